/*
 * Writes a small script that calls confirm with a given text into a JSP page, but only when
 * tracing is on. The on/off flag is read once from the conf_qtptest property in the static
 * initializer, so a changed setting takes effect only after the class is loaded again. trace
 * checks the flag, builds the escaped script and prints it to the page writer.
 */
package com.ixrotor.common.test;

import com.ixbeto.mis2.util.ReadConfInfo;

import javax.servlet.jsp.PageContext;

/**
 * <p>
 * Title:QTP工具类
 * </p>
 */
public class QTPUtils {

    private static boolean enabled = false;

    static {
        String qtptest = ReadConfInfo.getPropery("conf_qtptest");
        // Only the exact string "true" enables tracing; "TRUE" or a value with spaces leaves it
        // off.
        if (qtptest != null && "true".equals(qtptest)) {
            enabled = true;
        }
    }

    /**
     * QTP标记追踪是否打开
     *
     * @return
     */
    private static boolean isEnabled() {
        return enabled;
    }

    /**
     * 在界面上显示用于QTP识别的标记 方式为：<script>confirm('')</script>
     *
     * @param context
     *            PageContext
     * @param info
     *            标记内容
     */
    public static void trace(PageContext context, String info) {
        if (!isEnabled()) {
            return;
        }

        // Any exception here, including a null info inside buildScript, is caught and ignored, and
        // the page renders without the marker.
        try {
            context.getOut().println(buildScript(info));
        } catch (Exception e) {
        }
    }

    /**
     * 构造JS脚本
     *
     * @param info
     * @return
     */
    private static String buildScript(String info) {
        StringBuffer buf = new StringBuffer();
        // Backslashes are doubled before single quotes are escaped, so the backslash added for a
        // quote is not doubled again; for example, a\b's becomes a\\b\'s inside the single-quoted
        // JS string.
        buf.append("<script type=\"text/javascript\">");
        // 转义反斜杠和单引号后放入confirm
        buf.append(
                "(function(){confirm('").append(
                info.replaceAll("\\\\", "\\\\\\\\").replaceAll("'", "\\\\'")).append(
                "');})();");
        buf.append("</script>");
        return buf.toString();
    }
}
