/*
 * Loads configuration resources as a JDOM Document, a JSONObject, text or Properties, all through
 * loadFile. loadFile tries an existing absolute disk file, then the file part of a URL, and
 * otherwise loadFromSource. loadFromSource asks the IOManagerUtils data reader when db is set and
 * the system is not in alone_model, and otherwise falls back to three classpath or web-root
 * lookups. Every loader returns null when no stream is found and closes the stream it opened.
 * mergeFile separately merges key=value files into one.
 */
package com.fendavik.config.utils;

import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.ngr.data.IOManagerUtils;
import com.ixrotor.utils.IDataReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.json.JSONObject;

public class GezConfigUtil {

	/**
	 * 读取xml文件
	 * 
	 * @param path 文件路径
	 * @return 文件内容
	 */
	public static Document loadXMLConfig(String path) {
		// Overloads without a charset use UTF-8, and those without db pass false, which skips the
		// data reader.
		return loadXMLConfig(path, "UTF-8", false);
	}

	public static Document loadXMLConfig(String path, boolean db) {
		return loadXMLConfig(path, "UTF-8", db);
	}
	
	/**
	 * 读取xml文件
	 * 
	 * @param path 文件路径
	 * @param charset 字符编码
	 * @return 文件内容
	 */
	public static Document loadXMLConfig(String path, String charset) {
		return loadXMLConfig(path, charset, false);
	}
	
	public static Document loadXMLConfig(String path, String charset, boolean db) {
		
		InputStream in = loadFile(path, db);
		if(in == null){
			return null;
		}
		Document doc = null;
		try {
			SAXBuilder sb = new SAXBuilder();
			// 不解析外部实体和外部DTD
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The reader applies charset, so it decides the decoding rather than the XML
			// declaration.
			doc = sb.build(new InputStreamReader(in, charset));
		} catch (UnsupportedEncodingException e) {
			// Parse and read errors are only printed, so callers get null rather than an
			// exception.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		} finally{
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return doc;
	}

	/**
	 * 读取json文件
	 * 
	 * @param path 文件路径
	 * @return 文件内容
	 */
	public static JSONObject loadJSONConfig(String path) {
		return loadJSONConfig(path, "UTF-8", false);
	}

	public static JSONObject loadJSONConfig(String path, boolean db) {
		return loadJSONConfig(path, "UTF-8", db);
	}
	
	/**
	 * 读取json文件
	 * 
	 * @param path 文件路径
	 * @param charset 字符编码
	 * @return 文件内容
	 */
	public static JSONObject loadJSONConfig(String path, String charset) {
		return loadJSONConfig(path, charset, false);
	}
	
	public static JSONObject loadJSONConfig(String path, String charset, boolean db) {

		InputStream in = loadFile(path, db);
		if(in == null){
			return null;
		}
		JSONObject json = null;
		try {
			// Any error while parsing, including a bad charset name, yields null.
			json = new JSONObject(new org.json.JSONTokener(new InputStreamReader(in, charset)));
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * 读取text文件
	 * 
	 * @param path 文件路径
	 * @return 文件内容
	 */
	public static String loadTextConfig(String path) {
		return loadTextConfig(path, "UTF-8", false);
	}
	
	public static String loadTextConfig(String path, boolean db) {
		return loadTextConfig(path, "UTF-8", db);
	}
	
	public static String loadTextConfig(String path, String charset) {
		return loadTextConfig(path, charset, false);
	}
	
	public static String loadTextConfig(String path, String charset, boolean db) {
		
		InputStream in = loadFile(path, db);
		if(in == null){
			return null;
		}
		String text = null;
		try {
			// The bytes are decoded with charset; an unsupported charset name or a read error
			// leaves the result null.
			byte[] bytes = new byte[in.available()];
			in.read(bytes);
			text = new String(bytes, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return text;
	}

	/**
	 * 读取properties文件
	 * 
	 * @param path 文件路径
	 * @return 文件内容
	 */
	public static Properties loadProperties(String path) {
		return loadProperties(path, false);
	}
	
	public static Properties loadProperties(String path, boolean db) {
		
		InputStream in = loadFile(path, db);
		if(in == null){
			return null;
		}
		// Properties.load reads the stream as ISO-8859-1. On a read error the object built so far
		// is returned rather than null.
		Properties properties = new Properties();
		try {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return properties;
	}

	
	public static void main(String[] args) {
		File file = new File("file:/D:/快盘/工作目录/A-日常/task.txt");
		System.out.println(file.getParentFile().getPath());
		
	}
	
	/**
	 * 读取文件
	 * 
	 * @param path 文件路径
	 *
	 * @return 文件输入流
	 */
	public static InputStream loadFile(String path) {
		return loadFile(path, false);
	}
	
	public static InputStream loadFile(String path, boolean db) {
		// 兼容处理
		path = path.replace("\\", "/");
		path = path.replace("//", "/");
		
		// 本地绝对路径
		File file = new File(path);
		// An absolute path that does not exist falls through to the URL and source lookups instead
		// of returning null.
		if(file.isAbsolute() && file.exists()){
			return loadFromDisk(file.getPath());
		}
		
		// URL路径，按其文件部分从磁盘读取
		URL url = null;
		try{
			url = new URL(path);
		}catch(MalformedURLException e){
		}
		if(url != null){
			// Whatever the protocol, only the URL's file part is read from local disk, and a
			// missing file returns null without trying other sources.
			file = new File(url.getFile());
			return loadFromDisk(file.getPath());
		}
		return loadFromSource(path, db);
	}

	private static InputStream loadFromDisk(String path){
		path = path.replace("\\", "/");
		path = path.replace("//", "/");
		File file = new File(path);
		// Directories and missing files give null; a file that cannot be opened prints its stack
		// trace and also gives null.
		if(file.exists() && !file.isDirectory()){
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return in;
		}else{
			return null;
		}
	}

	private static InputStream loadFromSource(String path, boolean db){
		InputStream in = null;
		
		// A sys_datasourceName setting of alone_model overrides the caller and forces the
		// classpath route.
		if("alone_model".equals(ReadConfInfo.getProperty("sys_datasourceName"))){
			db = false;
		}
		if(!db){
			in = loadFromClassPath(path);
			return in;
		}
		
		IDataReader idr = null;
		try{
			idr = IOManagerUtils.getReader();
			in = idr.getInputStream(path);
			// A null stream or any error from the data reader falls back to the classpath lookups.
			if (in == null) {
				in = loadFromClassPath(path);
			}
		}catch(Exception e){
			in = loadFromClassPath(path);
		}
		return in;
	}

	private static InputStream loadFromClassPath(String path){
		// Tries three places in order and returns the first stream found: resource '../../'+path,
		// the file two directories above the context loader's '/' location, then resource
		// '/'+path. For 'conf/a.xml' that is '../../conf/a.xml', then that directory plus
		// '/conf/a.xml', then '/conf/a.xml'. Errors at each step are swallowed, and null means all
		// three failed.
		InputStream in = null;
		// 相对路径
		try {
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream("../../" + path);
		} catch (Exception e) {

		}
		if (in == null) {
			try {
				URL url = Thread.currentThread().getContextClassLoader().getResource("/");
				in = loadFromDisk(new File(url.getFile()).getParentFile().getParentFile().getPath() + "/" + path);
			} catch (Exception e) {

			}
		}
		if (in == null) {
			try {
				in = Thread.currentThread().getContextClassLoader().getResourceAsStream("/" + path);
			} catch (Exception e) {

			}
		}
		return in;
	}
	
	/**
	 * 将两个文件中的kv文件以k为key统一合并到指定文件
	 * @param filePath1
	 * @param filePath2
	 * @param targetPath
	 * @throws IOException 
	 */
	public static void mergeFile(String filePath1,String filePath2,String targetPath) throws IOException{
		FileReader fr = null;
		BufferedReader br = null;
		FileWriter fw = null;
		BufferedWriter bw = null;
		String line = null;
		try{
			Map<String,String> map = new HashMap<String,String>();
			// Files are read target first, then filePath2, then filePath1. For a duplicate key,
			// filePath1's value therefore wins over filePath2's, which wins over the target's.
			String[] filePaths = {targetPath,filePath2,filePath1};
			for(String filePath : filePaths){
				File file = new File(filePath);
				if(!file.exists()){
					// A missing target is created empty; missing source files are skipped.
					if(filePath.equals(filePaths[0])){
						file.createNewFile();
					}else{
						continue;
					}
				}
				fr = new FileReader(filePath); //读入文件
				br = new BufferedReader(fr);
				// 读到第一个空行为止
				while((line = br.readLine())!=null && !"".equals(line)){
					// Lines are expected as key=value. Reading stops at the first empty line or
					// end of file, so later lines in that file are ignored.
					String arry[] = line.split("=");
					map.put(arry[0],arry[1]);
				}
				br.close();
			}
			// The target is rewritten only when some pair was read, and it is written in HashMap
			// order rather than input order.
			if(!map.isEmpty()){
				fw = new FileWriter(targetPath,false); 
				bw = new BufferedWriter(fw);
				for (Map.Entry<String, String> entry : map.entrySet()) {
					line = entry.getKey()+"="+entry.getValue();
					bw.write(line);
					bw.flush();
					bw.newLine();
				}
			}
		}catch(FileNotFoundException e){ 
			throw e; 
		}catch(IOException e){
			throw e;
		}finally{
			// Earlier readers are closed inside the loop; closing bw also closes the FileWriter
			// under it.
			if(br!=null)br.close();
			if(bw!=null)bw.close();
		}
		
	}

}
