/*
 * Turns a tip text and an optional cause into one readable message, writes it to the log and wraps
 * it in a JSON string for the page. When a cause is given, the constructor asks buildMessage for a
 * short text chosen by the cause's type. It puts that text in front of the tip and prints the
 * cause's stack trace. The message is logged only when a level is given. It is then stored with a
 * status of "error" and the optional front-end JSON in errorJson. getMessage returns this composed
 * text in place of Exception's own message, and getErrorMessageJson returns the JSON.
 */
package com.fendavik.exception;

import com.ixrotor.common.log.GEZLoggerManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class FendavikException extends Exception {

    /**
     * Shadows Exception's message: the constructor never passes text to super, so only this field
     * holds the composed message.
     */
    private String message;
    /**
     * Stays null when building the JSON throws JSONException.
     */
    private String errorJson;

    /**
     * @param jsonMessage2FrontEnd 传递给页面的异常信息。
     * @param tipMessage 异常信息。
     * @param e 异常。
     */
    public FendavikException(String module, String level, String tipMessage, Exception e, String jsonMessage2FrontEnd) {

        //根据exception判断message
        if (e == null) {
            this.message = tipMessage;
        } else {
            // The cause text comes first and the tip is joined straight after it with no
            // separator, e.g. "空指针异常：..." followed by the tip.
            String easyMessage = buildMessage(e);
            message = easyMessage + tipMessage;
            e.printStackTrace();

        }

        //写入日志
        if (level != null) {
            // With a null level nothing is logged, but the message still goes into errorJson
            // below.
            GEZLoggerManager.log(module, level, message);
        }

        //输出到页面
        try {
            // Starts as an empty object so that a null or unparsable jsonMessage2FrontEnd leaves
            // an empty object; the parse error is swallowed on purpose.
            JSONObject jsonFrontEnd = new JSONObject();
            try {
                jsonFrontEnd = new JSONObject(jsonMessage2FrontEnd);
            } catch (Exception e1) {

            }
            JSONObject json = new JSONObject();
            
            json.put("errorMessage", message);
            json.put("status", "error");
            // The key is added only when the caller passed a string, so an unparsable string still
            // yields an empty object under it.
            if (jsonMessage2FrontEnd != null) {
                json.put("jsonMessage2FrontEnd", jsonFrontEnd);
            }
            this.errorJson = json.toString();

        } catch (JSONException e1) {

            e1.printStackTrace();
        }

    }

    public String getMessage() {
        return message;
    }

    /**
     * 
     * @return 异常信息的Json字符串。
     */
    public String getErrorMessageJson() {
        return errorJson;
    }

    /**
     * Branch order matters: FileNotFoundException must be tested before IOException, and
     * ArrayIndexOutOfBoundsException before IndexOutOfBoundsException, because each is a subclass
     * and would otherwise take the general branch; anything else falls back to the localized
     * message.
     */
    private String buildMessage(Exception e) {
        String message = null;

        if (e instanceof SQLException) {
                message = sqlMessage(e);
            
        } else if (e instanceof NullPointerException) {
            message = nullPointerMessage(e);
        } else if (e instanceof ClassNotFoundException) {
            message = classNotFoundMessage(e);
        } else if (e instanceof FileNotFoundException) {
            message = fileNotFoundMessage(e);
        } else if (e instanceof ClassCastException) {
            message = classCastMessage(e);
        } else if (e instanceof IOException) {
            message = ioMessage(e);
        } else if (e instanceof ArrayIndexOutOfBoundsException) {
            message = "数组越界，当前的index为：" + e.getLocalizedMessage();
        } else if (e instanceof IndexOutOfBoundsException) {
            message = "索引越界：" + e.getLocalizedMessage();
        } else if (e instanceof NumberFormatException) {
            message = numberFormatMessage(e);
        } else {
            message = e.getLocalizedMessage();
        }

        return message;
    }

    private static String formatIndexMessage(Exception e) {

        String message = e.getLocalizedMessage();
        if (message.startsWith("Index:")) {
            message = "index越界，当前的index为：" + message.substring(message.indexOf(":") + 1, message.indexOf(",")) + "容器的容量是：" + message.substring(message.lastIndexOf(":") + 1);
        }
        return message;

    }

    private String sqlSyntaxMessage(Exception e) {
        String errorMessage = e.getMessage();
        if (errorMessage.startsWith("You have an error")) {
            errorMessage = errorMessage + "sql有语法错误，在" + errorMessage.substring(errorMessage.indexOf("near") + 4);
        } else {
            errorMessage = e.getLocalizedMessage();
        }
        return errorMessage;

    }

    private String sqlMessage(Exception e) {
        String errorMessage = e.getMessage();
        if (errorMessage.startsWith("You have an error")) {
            errorMessage = errorMessage + "sql有语法错误，在" + errorMessage.substring(errorMessage.indexOf("near") + 4);
        } else {
            errorMessage = e.getLocalizedMessage();
            if (errorMessage.contains("\n")) {
                errorMessage = errorMessage.replaceAll("\n", " ");
            }
        }
        return errorMessage;
    }

    private String nullPointerMessage(Exception e) {
        String message = "空指针异常：" + e.getMessage() + "\n";

        StackTraceElement[] arr = e.getStackTrace();

        // Takes at most three stack frames: 2 frames gives 2 lines, 3 gives 3, and 10 gives 3.
        for (int i = 0; i < (arr.length < 4 ? arr.length : 3); i++) {
            message += arr[i].getClassName() + "(" + arr[i].getMethodName() + ":" + arr[i].getLineNumber() + ")\n";
        }

        return message;
    }

    private String fileNotFoundMessage(Exception e) {
        return e.getLocalizedMessage() + "文件找不到！";
    }

    private String classCastMessage(Exception e) {
        String message;

        message = e.getLocalizedMessage();

        // Splits the runtime's "A cannot be cast to B" text into its two class names and then adds
        // the top stack frame.
        String[] arr = message.split("cannot be cast to");

        message = arr[0] + "不能强转为：" + arr[1];

        StackTraceElement st = e.getStackTrace()[0];

        message += "\n " + st.getClassName() + "(" + st.getMethodName() + ":" + st.getLineNumber() + ")";

        return message;
    }

    private String classNotFoundMessage(Exception e) {
        return "缺少" + e.getLocalizedMessage() + "类，请查找是否存在相关jar或者class文件!";
    }

    private String numberFormatMessage(Exception e) {
        String message = e.getLocalizedMessage();
        // E.g. For input string: "abc" becomes the Chinese prefix followed by "abc" in quotes with
        // its leading space; other texts pass through unchanged.
        if (message.startsWith("For input string:")) {
            message = "数字格式异常,输入的字符串为：" + message.replace("For input string:", "");
        }
        return message;
    }

    private static String ioMessage(Exception e) {
        String message = e.getLocalizedMessage();

        // Only messages starting with Read error or Write error are replaced with fixed text; any
        // other IO message is kept as is.
        if (message.startsWith("Read error")) {
            message = "文件读取失败！输入流可能已经关闭！";
        } else if (message.startsWith("Write error")) {
            message = "文件写入失败！输出流可能已经关闭！";
        }

        return message;
    }
}
