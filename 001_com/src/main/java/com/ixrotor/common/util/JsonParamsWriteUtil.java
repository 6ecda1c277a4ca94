/*
 * Stores parameters as key/value pairs in one JSON file by reading the whole file, merging in one
 * key and rewriting the whole file. saveJsonObject goes through getDocumentJson and
 * readDocumentContent before writeFile, so the read always comes before the truncating write and
 * other keys survive. The target path is static state shared by all calls; setFilePath changes it
 * for later reads and writes.
 */
package com.ixrotor.common.util;

import com.ixrotor.common.log.GEZLoggerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.json.JSONObject;

/**
 * JSON参数文件写入工具类</br>
 * 参数存储格式说明：</br>
 * 每个参数是一个键值对，即：参数项名和参数值</br>
 * 参数值为JSON类型，使用中建议JSONObject类作为参数传入</br>
 */
public class JsonParamsWriteUtil {
	/**
	 * An empty string means no path was set; readDocumentContent replaces it with a default path
	 * on first use, and writeFile then writes to that same path.
	 */
	private static String filePath = "";

	/**
	 * 当调用当前类方法时，首先需要调用此方法设定读取JSON数据的文件位置</br>
	 * 
	 * @param filePath
	 *            要写入的文件路径
	 */
	public static void setFilePath(String filePath) {
		JsonParamsWriteUtil.filePath = filePath;
	}

	/**
	 * 将 functionName 中的数据存入 JSON 文件中
	 * 
	 * @param functionName
	 *            需要将obj对象做为键值对中键的那个值
	 * @param obj
	 *            需要将obj对象做为键值对中 functionName 键的值
	 * @throws Exception
	 */
	public static void saveJsonObject(String functionName, Object obj)
			throws Exception {
		JSONObject allDocument = JsonParamsWriteUtil.getDocumentJson();
		// put replaces any existing value under the same key and leaves other keys alone, e.g. a
		// file holding {"a":1} saved with ("b",2) becomes {"a":1,"b":2}.
		allDocument.put(functionName, obj);
		String fileContent = allDocument.toString();
		JsonParamsWriteUtil.writeFile(JsonParamsWriteUtil.filePath,
				fileContent);
	}

	/**
	 * 将 fileContent 文本内容存入 filePath 文件中
	 * 
	 * @param filePath
	 *            写入文件路径
	 * @param fileContent
	 *            写入文件内容
	 * @throws Exception
	 */
	private static void writeFile(String filePath, String fileContent)
			throws Exception {
		PrintWriter pw = null;
		try {
			// FileOutputStream without append truncates the file, so the whole merged document is
			// written back each time.
			pw = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(filePath), "UTF-8"), false);
			pw.println(fileContent);
		} catch (Exception e) {
			e.printStackTrace();
			GEZLoggerManager.log("通用组件",
					GEZLoggerManager.LOGLEVEL_DEBUG,
					"写入文件出错！");
			throw e;
		} finally {
			if (pw != null) {
				try {
					pw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 从当前文件中读取文档中原有所有json字符串，并转换成对象
	 * 
	 * @return 原有文档配置及设置信息，将作为json对象
	 * @throws Exception
	 */
	public static JSONObject getDocumentJson() throws Exception {
		String fileContent = JsonParamsWriteUtil.readDocumentContent();
		JSONObject jsonObj = null;
		try {
			// A file just created by readDocumentContent has no lines and reads as "", which
			// JSONObject cannot parse, so it is treated as an empty object.
			if ("".equals(fileContent)) {
				fileContent = "{}";
			}
			jsonObj = new JSONObject(fileContent);
		} catch (Exception e) {
			System.out.println("文件内容转为json对象出错！");
			throw e;
		}
		return jsonObj;
	}

	private static String readDocumentContent() throws Exception {
		if ("".equals(JsonParamsWriteUtil.filePath)) {
			JsonParamsWriteUtil.filePath = "d:/testJsonFiles/testWriteJson.json";
		}
		File file = new File(JsonParamsWriteUtil.filePath);
		if (!file.exists()) {
			// The directory created here is the default directory, then the empty file is created
			// so the read below finds it.
			new File("d:/testJsonFiles/").mkdirs();
			file.createNewFile();
		}
		java.io.BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		try {
			// read with the same charset the file is written in
			br = new java.io.BufferedReader(new java.io.InputStreamReader(
					new java.io.FileInputStream(JsonParamsWriteUtil.filePath), "UTF-8"));
			String line = br.readLine();
			while (line != null) {
				// Lines are rejoined with CRLF; the extra whitespace does not change how the JSON
				// parses.
				sb.append(line).append("\r\n");
				line = br.readLine();
			}

		} catch (Exception e) {
			System.out.println("读取文件出错");
			throw e;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
