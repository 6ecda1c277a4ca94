package com.ixrotor.common.util;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON参数文件读取工具类</br>
 * 参数存储格式说明：</br>
 * 参每个参数是一个键值对，即：参数项名和参数值</br>
 * 参数值为JSON类型，使用中建议使用JSON方式获取对应类型</br>
 */
public class JsonParamsReadUtil {
	private static JSONObject jsonDocument = null;
	private static String filePath = "d:/testJsonFiles/testReadJson.json";

	/**
	 * 当调用当前类方法时，首先需要调用此方法设定读取JSON数据的文件位置</br>
	 * 
	 * @param jsonFilePaht
	 *            要读取的文件路径
	 * @throws Exception
	 */
	public static void setJsonFilePath(String jsonFilePaht) throws Exception {
		JsonParamsReadUtil.filePath = jsonFilePaht;
		File jsonFile = new File(JsonParamsReadUtil.filePath);
		if (!jsonFile.exists()) {
			throw new Exception(jsonFilePaht + " 文件不存在！");
		}
		String fileContent = readFile(jsonFile);
		try {
			jsonDocument = new JSONObject(fileContent);
		} catch (Exception e) {
			System.out.println("文档内容转换为json对象出错！");
			e.printStackTrace();
			throw e;
		}
	}

	private static String readFile(File jsonFile) throws Exception {
		java.io.BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		try {
			br = new java.io.BufferedReader(new java.io.InputStreamReader(
					new java.io.FileInputStream(jsonFile), "UTF-8"));
			String line = br.readLine();
			while (line != null) {
				sb.append(line).append("\r\n");
				line = br.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("读取文件内容出错！");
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

	/**
	 * 从文件中读取指定 functionName 中的JSON参数值，并转换为JSONObject对象</br>
	 * 
	 * @param functionName
	 *            读取指定参数项名
	 * @return 对应参数值将存储为 JSONObject对象
	 * @throws Exception
	 */
	public static JSONObject getJsonObject(String functionName) throws Exception {
		JsonParamsReadUtil.setJsonFilePath(filePath);
		String jsonStr = jsonDocument.getString(functionName);
		return new JSONObject(jsonStr);
	}

	/**
	 * 从文件中读取指定 functionName 中的JSON参数值，并转换为JSONArray对象</br>
	 * 
	 * @param functionName
	 *            读取指定参数项名
	 * @return 对应参数值将存储为 JSONArray对象
	 * @throws Exception
	 */
	public static JSONArray getJsonArray(String functionName) throws Exception {
		JsonParamsReadUtil.setJsonFilePath(filePath);
		String jsonArrStr = jsonDocument.getString(functionName);
		return new JSONArray(jsonArrStr);
	}

	/**
	 * 从文件中读取指定 functionName 中的JSON参数值，并转换为String字符串对象</br>
	 * 
	 * @param functionName
	 *            读取指定参数项名
	 * @return 对应参数值将存储为 String字符串对象
	 * @throws Exception
	 */
	public static String getJsonString(String functionName) throws Exception {
		JsonParamsReadUtil.setJsonFilePath(filePath);
		return jsonDocument.getString(functionName);
	}

	/**
	 * 从文件中读取指定 functionName 中的JSON参数值，并转换为int整形对象</br>
	 * 
	 * @param functionName
	 *            读取指定参数项名
	 * @return 对应参数值将存储为 int整形对象
	 * @throws Exception
	 */
	public static int getJsonInt(String functionName) throws Exception {
		JsonParamsReadUtil.setJsonFilePath(filePath);
		return jsonDocument.getInt(functionName);
	}

	/**
	 * 从文件中读取指定 functionName 中的JSON参数值，并转换为boolean类型(true/false)对象</br>
	 * 
	 * @param functionName
	 *            读取指定参数项名
	 * @return 对应参数值将存储为 boolean类型(true/false)对象
	 * @throws Exception
	 */
	public static boolean getJsonBoolean(String functionName) throws Exception {
		JsonParamsReadUtil.setJsonFilePath(filePath);
		return jsonDocument.getBoolean(functionName);
	}

	/**
	 * 从文件中读取指定 functionName 中的JSON参数值，并转换为Object对象</br>
	 * 当有些参数值需要灵活的将数据展现出来，基础JSON格式不那么明显时可视情况使用</br>
	 * 
	 * @param functionName
	 *            读取指定参数项名
	 * @return 对应参数值将以Object对象方式储存
	 * @throws Exception
	 */
	public static Object getJsonOtherTypeData(String functionName)
			throws Exception {
		JsonParamsReadUtil.setJsonFilePath(filePath);
		return jsonDocument.get(functionName);
	}

}
