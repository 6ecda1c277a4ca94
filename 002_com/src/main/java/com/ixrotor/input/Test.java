/*
 * Manual test harness for the input configuration: it reads a sample JSON file as UTF-8 through
 * readFile and passes it to RowInputEntity, or stores the raw text as a configuration row through
 * DBAccess. Each public method catches and prints its own exceptions.
 */
package com.ixrotor.input;

import com.ixbeto.mis2.util.DBAccess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类Test.java的实现描述：报表录入表配置测试类
 */
public class Test {

	public static void main(String[] args) {
		File file = new File("D:\\workspace\\reportmisA\\src\\com\\runqianapp\\input\\sample\\aaa.json");
		String json;
		try {
			json = readFile(file);
			RowInputEntity entity =new RowInputEntity();
			JSONObject obj =entity.getFiledInfoByJson(json);
			System.out.println(obj.toString()); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		
	}
	
	public static JSONObject getJSON(){
		String json = "";
		File file = new File("D:\\workspace\\reportmisA\\src\\com\\runqianapp\\input\\sample\\aaa.json");
		RowInputEntity entity =new RowInputEntity();
		JSONObject obj =null;
		try {
			json = readFile(file);
			obj =entity.getFiledInfoByJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when reading or parsing throws, because obj keeps its initial value.
		return obj ;
	}
	
	public static String getJsonStr(){
		String json = "";
		File file = new File("D:\\workspace\\reportmisA\\src\\com\\runqianapp\\input\\sample\\aaa.json");
		try {
			json = readFile(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty string rather than null on read failure, since json starts as "".
		return json ;
	}
	
	/**
	 * 插入一条录入配置数据
	 */
	public static void insertOneData(){
		DBAccess dba =null;
		try {
			dba = new DBAccess();
			String  sql ="insert into rt_res_input (res_id,input_id,input_config) values (?,?,?)";
			List paramList = new ArrayList();
			paramList.add("6678");
			paramList.add("1");
			paramList.add(getJsonStr());
			// The values bind to the placeholders in order: res_id, input_id, then the file text
			// as input_config.
			dba.executeUpdate(sql, paramList);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (dba != null) {
				dba.close();
			}
		}
	}
	
	
	/**
	 * 从文本文件中读取对应内容
	 * @param commFile
	 * @return
	 * @throws IOException
	 */
	private static String readFile(File commFile) throws IOException {
		StringBuffer temp = new StringBuffer();
		FileInputStream fis = new FileInputStream(commFile);
		InputStreamReader reader = new InputStreamReader(fis, "UTF-8");
		Reader in = new BufferedReader(reader);
		int ch;

		// read returns -1 at end of stream; any other value is one decoded char, appended as is,
		// so line breaks are kept.
		while ((ch = in.read()) > -1) {
			temp.append((char) ch);
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return temp.toString();
	}
}
