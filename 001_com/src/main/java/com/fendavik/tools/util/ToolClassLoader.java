/*
 * Launches another program's main method through a URLClassLoader built from every jar in the
 * application's WEB-INF/lib folder, or in tools-dependency when that folder is absent. The
 * application root is derived from the location this class was loaded from, two directory levels
 * up.
 */
package com.fendavik.tools.util;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ToolClassLoader {

	/**
	 * 要执行的主类，是主方法类，全路径。eg：com.fendavik.tools.util.APaasToIFlex
	 * 通过控制台给classPath传递一个值 配置：classPath=com.fendavik.tools.util.APaasToIFlex
	 */
	public static void main(String[] args) {
		try {
			String classPath = "";// 要执行的主类，是主方法类，全路径
			// Arguments are read as name=value and the last classPath= wins; the full args array,
			// classPath included, is passed on to the target main.
			for (int i = 0; i < args.length; i++) {
				if ("classPath".equals(args[i].split("=")[0]))
					classPath = args[i].split("=")[1];
			}

			URL[] urls = getJarsUrl(); // 从外部加载jar包
			URLClassLoader classLoader = URLClassLoader.newInstance(urls);
			// The context class loader is set so that target code loading classes through the
			// thread also sees the external jars.
			Thread.currentThread().setContextClassLoader(classLoader);
			Class<?> c = classLoader.loadClass(classPath);
			Method m = c.getMethod("main", new Class[] { String[].class });
			// newInstance needs a public no-argument constructor, although a static main ignores
			// the instance.
			m.invoke(c.newInstance(), new Object[] { args });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取外部jar包列表
	 * @return
	 * @throws Exception
	 */
	public static URL[] getJarsUrl() throws Exception {
		String path = getAppRootPath() + "/WEB-INF/lib"; // 先判断是否有WEB-INF/lib，没有再查找tools-dependency目录
		File file = new File(path);
		if (!file.exists()) {
			path = getAppRootPath() + "/tools-dependency";
			file = new File(path);
		}
		System.out.println("外部jar包路径===" + path);
		if (!file.exists()) {
			throw new Exception("没有对应的外部jar包路径！");
		}
		File[] files = file.listFiles();
		List<URL> fliePathList = new ArrayList<URL>();
		for (File f : files) {
			// Any file name ending in jar is taken, and subfolders are not searched.
			if (f.getName().endsWith("jar")) {
				fliePathList.add(f.toURI().toURL());
			}
		}
		URL[] urls = new URL[fliePathList.size()];
		for (int i = 0; i < urls.length; i++) {
			System.out.println(fliePathList.get(i).toString());
			urls[i] = new URL(fliePathList.get(i).toString());
		}
		return urls;
	}

	/**
	 * 获取应用根路径
	 * 
	 * @return
	 * @throws Exception
	 */
	private static String getAppRootPath() throws Exception {
		ToolClassLoader rdm = new ToolClassLoader();
		// 获取当前类所在的代码位置
		String path = rdm.getClass().getProtectionDomain().getCodeSource()
				.getLocation().getPath();
		// 操作系统名称
		String osName = System.getProperty("os.name");
		int firstIndex = 0;
		// 判断操作系统是否是以Windows开头
		if (osName.toLowerCase().startsWith("win")) {
			// 如果操作系统是Windows,则系统返回的根目录中会在根目录前面多个个"/",先删除改路径中的第一个"/"
			firstIndex = path.indexOf("/") + 1;
		}

		// 去除请求的jar包中的文件名,否则返回的字符串中会包含jar包的名称信息
		int lastIndex = path.lastIndexOf("/") + 1;
		// 去除请求路径中的无关部分
		path = path.substring(firstIndex, lastIndex);
		// 解码路径中的中文等字符
		path = URLDecoder.decode(path, "UTF-8");
		// 按照原始的方式返回web应用在当前系统中的路径
		String[] paths = path.split("/");
		// Dropping the last two segments turns /D:/app/WEB-INF/classes/ into D:/app on Windows.
		// Elsewhere, /opt/app/WEB-INF/classes/ splits with an empty first segment, which is
		// skipped but still leaves the leading slash, giving /opt/app.
		String subPath = "";
		// 去除最后两级目录
		for (int i = 0; i < paths.length - 2; i++) {
			if (!"".equals(paths[i])) {
				if (i == 0) {
					subPath = subPath + paths[i];
				} else {
					subPath = subPath + "/" + paths[i];
				}
			}
		}
		return subPath;
	}
}
