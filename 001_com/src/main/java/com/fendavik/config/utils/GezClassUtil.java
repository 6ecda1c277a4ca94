/*
 * Builds URLClassLoader instances from a path string or URL and loads classes through them.
 * getClassLoader(String) tries the path first as a local absolute path, then as a URL, then as
 * relative to a directory two levels above the context class loader's root resource.
 * getClassLoader(URL) then builds the loader with the thread's context class loader as parent.
 */
package com.fendavik.config.utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;

public class GezClassUtil {
	
	
	/**
	 * 通过URLClassLoader加载类
	 * 
	 * @param path
	 *            jar路径
	 * @param clazz
	 *            内部类路径如：cn.abc.External$Inner
	 * @return
	 * @throws Exception 
	 */
	public static Class<?> loadClass(String path, String clazz) throws Exception{
		return getClassLoader(path).loadClass(clazz);
	}
	
	/**
	 * 通过URLClassLoader加载类
	 * 
	 * @param url
	 *            路径
	 * @param clazz
	 *            内部类路径如：cn.abc.External$Inner
	 * @return
	 * @throws Exception 
	 */
	public static Class<?> loadClass(URL url, String clazz) throws Exception{
		return getClassLoader(url).loadClass(clazz);
	}

	/**
	 * 获取URLClassLoader,任何字符串都会自动获取响应的ClassLoader
	 * 
	 * @param path
	 *			路径，可为http或file绝对路径或相对路径，相对路径相对于项目根目录（WEB-INF的上级目录）
	 * @return classloader 
	 * @throws Exception
	 */
	public static ClassLoader getClassLoader(String path)throws Exception{
		// 兼容处理
		path = path.replace("\\", "/");
		// This is a single replace pass, so '///' becomes '//' while '//' becomes '/'.
		path = path.replace("//", "/");
		
		// 本地绝对路径
		File file = new File(path);
		if(file.isAbsolute()){
			return getClassLoader(file.toURL());
		}
		
		// web绝对路径
		URL url = null;
		try{
			url = new URL(path);
		}catch(MalformedURLException e){
		}
		if(url != null){
			return getClassLoader(url);
		}
		
		// 相对路径
		url = Thread.currentThread().getContextClassLoader().getResource("/");
		// Climbs two directories above where the context class loader reports '/' and appends the
		// relative path, so 'lib/x.jar' ends up as that directory plus /lib/x.jar.
		url = new File(url.getFile()).getParentFile().getParentFile().toURL();
		
		url = new File((url.getFile() + "/" + path).replace("//", "/")).toURL();
		return getClassLoader(url);
	}

	/**
	 * 获取URLClassLoader,任何字符串都会自动获取响应的ClassLoader
	 * 
	 * @param url
	 *            路径
	 * @return classloader 
	 */
	public static ClassLoader getClassLoader(URL url){
			// 目录时，url必须以/结尾
			try {
				String urlStr = URLDecoder.decode(url.toString(),"UTF-8");
				
				// On a decoding or URL parsing error the stack trace is printed and the loader is
				// built from the URL as passed in.
				if(!urlStr.endsWith("/")){
					urlStr += "/";
				}
				url = new URL(urlStr);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// Each call makes a new loader, so loading the same class through two calls yields two
			// distinct Class objects.
			URLClassLoader classLoader = URLClassLoader.newInstance(new URL[] { url },
										Thread.currentThread().getContextClassLoader());
			return classLoader;
	}
	
	public static void main(String[] args) {
		
		
	}
}
