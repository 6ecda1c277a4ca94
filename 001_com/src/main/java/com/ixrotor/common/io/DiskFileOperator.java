/*
 * Gives file access under one base directory chosen by open. Names passed to the read, write,
 * stream and existence methods are resolved against that base and rejected if they lead outside
 * it. The base is kept in the file field, so open must run before the other calls. getNames is the
 * exception: it lists whatever path its JSON filter names.
 */
package com.ixrotor.common.io;

import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 磁盘文件操作类
 *
 */
public class DiskFileOperator implements IFileOperator {
	/**
	 * Base directory set by open. Until then it is null, and resolveFile returns names relative to
	 * the working directory without checking them.
	 */
	File file = null;
	
	public void open(String openStr) throws Exception {
		// Drops the first five characters of the open string and appends the rest to the
		// application's physical path. For example, "abcde/data" becomes appPath + "/data".
		String path = PathUtils.getAppPhyPath() + openStr.substring(5, openStr.length());
		file = new File(path);
	}

	/**
	 * Holds no open resources between calls, so there is nothing to release.
	 */
	public void close() throws Exception {
		
	}

	private File resolveFile(String fileName) throws IOException {
		File target = new File(file, fileName);
		if (file == null) {
			return target;
		}
		// Canonical paths collapse ".." and links. For example, "../x" from base /app/data becomes
		// /app/x and fails the prefix test below.
		String base = file.getCanonicalPath();
		String path = target.getCanonicalPath();
		// Adding the separator stops a sibling such as /app/data2 from passing as inside
		// /app/data.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new FileNotFoundException(fileName);
		}
		return target;
	}

	public byte[] getData(String fileName) throws IOException {
		InputStream inputStream = null;
		byte[] b = null;
		try {
			// A name outside the base throws FileNotFoundException here. The handler below catches
			// it, so the method returns null instead of throwing.
			inputStream = new FileInputStream(resolveFile(fileName));
			b = new byte[inputStream.available()];
			inputStream.read(b);
		} catch (FileNotFoundException e) {
			System.out.println("文件未找到");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("文件读取错误");
			e.printStackTrace();
			// 转为运行时异常抛出
			throw new RuntimeException(e);
		}finally{
			if(inputStream != null){
				inputStream.close();
			}
		}
		return b;
	}

	public void setData(String fileName, byte[] data) throws IOException {
		OutputStream outputStream = null;
		try {
			// Creates or overwrites the file. A missing or outside path is only printed, and the
			// call returns normally without writing.
			outputStream = new FileOutputStream(resolveFile(fileName));
			outputStream.write(data);
		} catch (FileNotFoundException e) {
			System.out.println("文件未找到");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("文件读写错误");
			e.printStackTrace();
			// 转为运行时异常抛出
			throw new RuntimeException(e);
		}finally{
			if(outputStream != null){
				outputStream.close();
			}
		}
	}

	/**
	 * Unlike getData, a missing or outside file surfaces as a RuntimeException. The stream is
	 * returned open, and the caller must close it.
	 */
	public InputStream getInputStream(String fileName) throws IOException {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(resolveFile(fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// 转为运行时异常抛出
			throw new RuntimeException(e);
		}
		return inputStream;
	}

	public OutputStream getOutputStream(String fileName) throws IOException {
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(resolveFile(fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// 转为运行时异常抛出
			throw new RuntimeException(e);
		}
		return outputStream;
	}
	
	public List<String> getNames(String filter) throws IOException {
		List list = new ArrayList();
		try {
			// The filter is JSON with "path" and "type" keys. The path is used as given, not
			// against the base from open. A type other than folder, file or all leaves the list
			// empty.
			JSONObject jsonFilter = new JSONObject(filter);
			File f = new File(jsonFilter.getString("path"));
			String type = jsonFilter.getString("type");
			if ("folder".equals(type)) {
				File[] files = f.listFiles();
				for(File child : files){
					if(child.isDirectory()){
						list.add(child.getName());
					}
				}
			} else if ("file".equals(type)) {
				File[] files = f.listFiles();
				for(File child : files){
					if(child.isFile()){
						list.add(child.getName());
					}
				}
			} else if ("all".equals(type)) {
				File[] files = f.listFiles();
				for(File child : files){
					list.add(child.getName());
				}
			}
		} catch (JSONException e) {
			// Malformed JSON is only printed, and the names gathered so far, possibly none, are
			// returned.
			e.printStackTrace();
		}
		return list;
	}
	
	public boolean isExists(String fileName) {
		try {
			File f = resolveFile(fileName);
			return f.exists();
		} catch (IOException e) {
			// Any resolution failure, including a name that leaves the base, reads as not
			// existing.
			return false;
		}
	}
}
