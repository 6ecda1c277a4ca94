/*
 * Exposes a static logging facade whose work is done by a class named GEZLoggerManagerImpl. That
 * class is loaded through a separate URLClassLoader built from every file in a mis2/alterLib
 * folder under the web root. Each delegating method builds that loader into the shared classLoader
 * field on first use, loads the implementation class, then looks up and invokes a static method of
 * the same name by reflection. Failures are printed rather than thrown, so boolean methods answer
 * false and lookups answer null. logEnterMethodDetail formats its arguments locally into one debug
 * message before handing it to log.
 */
package com.ixrotor.common.log;

import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 通用日志组件
 * 对外接口，实际实现通过单独的类加载器反射调用com.ixrotor.common.log.GEZLoggerManagerImpl。
 */
public class GEZLoggerManager {
	//日志级别常量
	public static String LOGLEVEL_NONE = "none";
	public static String LOGLEVEL_DEBUG = "debug";
	public static String LOGLEVEL_INFO = "info";
	public static String LOGLEVEL_WARNING = "warn";
	public static String LOGLEVEL_ERROR = "error";
	//模块常量
	public static final String MODULE_COMMON = "MODULE_COMMON";
	private static final String MIS2_DIR = "mis2";
	private static final String ALTER_LIB_DIR = "alterLib";
	/**
	 * Shared by all delegating methods; it stays null until initClassLoader succeeds, so each
	 * public call retries initialisation while it is null.
	 */
	private static ClassLoader classLoader = null;
	
	/**
	 * 初始化类加载器
	 * <p>从WebRoot下的mis2/alterLib文件夹加载jar</p>
	 */
	private static void initClassLoader() {
		// The web root is derived from the location this class was loaded from, not from any
		// servlet context.
		String webRoot = getWebRootPath();
	    String jarFolder = webRoot + File.separator + MIS2_DIR + File.separator + ALTER_LIB_DIR;
	    try {
	    	URL[] urls = getJarUrls(jarFolder);
			// The parent is this class's own loader, so classes not found in the jar folder still
			// resolve from the application.
			classLoader = URLClassLoader.newInstance(urls, GEZLoggerManager.class.getClassLoader());
			// Setting the context loader lets code on this thread that consults it find classes
			// from the jar folder.
			Thread.currentThread().setContextClassLoader(classLoader);
		} catch (Exception e) {
			//改用应用实际路径下的jar
			try {
				// Reached when building the loader from the code-location path throws; it retries
				// with the application's real path.
				String webRootPath = PathUtils.getAppRealPath();
				String jarFolder2 = webRootPath + File.separator + MIS2_DIR + File.separator + ALTER_LIB_DIR;
				URL[] urls = getJarUrls(jarFolder2);
		    	classLoader = URLClassLoader.newInstance(urls, GEZLoggerManager.class.getClassLoader());
		    	//此处不设置线程上下文类加载器
			} catch (Exception e2) {
				// When both paths fail, classLoader is left null and the next public call attempts
				// initialisation again.
				System.out.println("[日志组件初始化]初始化该路径下的log4j失败"+jarFolder);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取jar包列表
	 * @param jarFolder
	 * @return
	 */
	private static URL[] getJarUrls(String jarFolder) {
		// Creates the folder if absent so that listFiles below reads a directory; a newly created
		// folder yields an empty URL array.
		File f = new File(jarFolder);
		//防错
		if(!f.exists()){
			f.mkdir();
		}
		File folder = new File(jarFolder);
		File[] jarFiles = folder.listFiles();
		int size = jarFiles.length;
		URL[] urls = new URL[size];
		try {
			// Every entry in the folder becomes a URL, whatever its extension, in the order
			// listFiles returns them.
			for (int i = 0; i < size; i++)
				urls[i] = jarFiles[i].toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return urls;
	}

	/**
	 * 获取web项目的WebRoot路径。如E:\javaProjects\MIS2\WebRoot\
	 * @return
	 */
	private static String getWebRootPath() {
		//获取path
		URL url = GEZLoggerManager.class.getProtectionDomain().getCodeSource().getLocation();
		// Worked example on Linux: file:/opt/app/WEB-INF/classes/ is cut before WEB-INF to
		// file:/opt/app/. Dropping the file:/ prefix leaves opt/app/, and restoring the leading
		// slash gives /opt/app/.
		String path = url.toString();
		boolean isWin = isWindows();
		//去除WEB-INF
		int index = path.indexOf("WEB-INF");
		if (index == -1) {
			index = path.indexOf("classes");
		}
		if (index == -1) {
			index = path.indexOf("bin");
		}
		if (index == -1) {
			//日志组件的文件夹名字
			index = path.lastIndexOf("gez_common_rqLib");
		}
		if (index == -1) {
			// No marker found, so the whole location string is kept.
			index = path.length();
		}
		path = path.substring(0, index);
		//去除各种平台jar包前缀
		if (path.startsWith("zip")) {
			path = path.substring(4);
		} else if (path.startsWith("file")) {
			path = path.substring(6);
		} else if (path.startsWith("jar")) {
			path = path.substring(10);
		}
		//兼容linux
		if (!isWin && path.indexOf("/") != 0) {
			path = "/" + path;
		}
		//URL解码（如空格）
		try {
			// Decodes percent escapes such as %20 back to spaces; URLDecoder also turns any + into
			// a space.
			path = URLDecoder.decode(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return path;
	}
	
	/**
	 * 判断当前操作系统是否为Windows
	 * @return
	 */
	private static boolean isWindows(){
		boolean isWin = false;
		Properties prop = System.getProperties();
		String os = prop.getProperty("os.name");
		// Matches any os.name value containing win or Win, such as the Windows family.
		if(os.indexOf("win")!=-1 || os.indexOf("Win")!=-1){
			isWin = true;
		} else {
			isWin = false;
		}
		return isWin;
	}
	
	/**
	 * 初始化日志组件
	 * @throws IOException 
	 */
	public static void init() throws IOException {
		if(classLoader==null){
			initClassLoader();
		}
		try {
			// The class is loaded by name on every call, and it must expose a public static method
			// matching the lookup. The Class object passed to invoke is ignored as the receiver of
			// a static method.
			Class<?> c = classLoader.loadClass("com.ixrotor.common.log.GEZLoggerManagerImpl");
			Method m = c.getMethod("init");
			m.invoke(c);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 根据日志配置文件的路径初始化日志组件
	 * @param loggerFilePath
	 * @throws IOException 
	 */
	public static void setLoggerFile(String loggerFilePath) throws IOException {
		if(classLoader==null){
			initClassLoader();
		}
		try {
			Class<?> c = classLoader.loadClass("com.ixrotor.common.log.GEZLoggerManagerImpl");
			// Any failure, including an implementation class that cannot be found, is printed and
			// swallowed.
			Method m = c.getMethod("setLoggerFile", new Class[] { String.class });
			m.invoke(c, new Object[] { loggerFilePath });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 日志
	 * @param module
	 * @param level
	 * @param message
	 */
	public static void log(String module, String level, String message) {
		if(classLoader==null){
			initClassLoader();
		}
		try {
			Class<?> c = classLoader.loadClass("com.ixrotor.common.log.GEZLoggerManagerImpl");
			Method m = c.getMethod("log", new Class[] { String.class, String.class, String.class });
			m.invoke(c, new Object[] { module, level, message });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 使用名称参数，用户，模块,等级，是否使用控制台输出,初始化日志参数
	 * @param logOutputName
	 * @param userid
	 * @param module
	 * @param level
	 * @param useConsole
	 */
	public static boolean addLogOutput(String logOutputName, String userid, String module, String level, boolean useConsole) throws Exception {
		if(classLoader==null){
			initClassLoader();
		}
		try {
			Class<?> c = classLoader.loadClass("com.ixrotor.common.log.GEZLoggerManagerImpl");
			// The primitive boolean.class must match the implementation's parameter type for
			// getMethod to find it; the returned Boolean is unboxed.
			Method m = c.getMethod("addLogOutput", new Class[] { String.class, String.class, String.class, String.class, boolean.class });
			return (Boolean) m.invoke(c, new Object[] { logOutputName, userid, module, level, useConsole });
		} catch (Exception ex) {
			ex.printStackTrace();
			// A reflection or implementation failure reports false, indistinguishable from a false
			// result returned by the implementation.
			return false;
		}
	}

	/**
	 * 获取Logger列表
	 * @return
	 */
	public static Map<String, JSONObject> getLoggerMap() {
		if(classLoader==null){
			initClassLoader();
		}
		try {
			Class<?> c = classLoader.loadClass("com.ixrotor.common.log.GEZLoggerManagerImpl");
			Method m = c.getMethod("getLoggerMap");
			// Unchecked cast: the returned map's key and value types are not verified here.
			return (Map<String, JSONObject>) m.invoke(c);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * 删除一个日志输出目的地
	 * @param logOutputName
	 * @return return true:删除成功,false:删除失败
	 */
	public static boolean removeLogOutput(String logOutputName) {
		if(classLoader==null){
			initClassLoader();
		}
		try {
			Class<?> c = classLoader.loadClass("com.ixrotor.common.log.GEZLoggerManagerImpl");
			Method m = c.getMethod("removeLogOutput", new Class[] { String.class });
			return (Boolean) m.invoke(c, new Object[] { logOutputName });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * 添加控制台输出目标
	 * @param logOutputName
	 */
	public static void addConsoleOutput(String logOutputName) {
		if(classLoader==null){
			initClassLoader();
		}
		try {
			Class<?> c = classLoader.loadClass("com.ixrotor.common.log.GEZLoggerManagerImpl");
			Method m = c.getMethod("addConsoleOutput", new Class[] { String.class });
			m.invoke(c, new Object[] { logOutputName });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 删除控制台输出目标
	 * @param logOutputName
	 */
	public static boolean removeConsoleOutput(String logOutputName) {
		if(classLoader==null){
			initClassLoader();
		}
		try {
			Class<?> c = classLoader.loadClass("com.ixrotor.common.log.GEZLoggerManagerImpl");
			Method m = c.getMethod("removeConsoleOutput", new Class[] { String.class });
			return (Boolean) m.invoke(c, new Object[] { logOutputName });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * 目前不执行任何操作
	 */
	public static void removeAllConsoleOutputs() {
	}

	/**
	 * Forwards to the implementation's four-argument logEnterMethod. The varargs array is placed
	 * as a single Object[] element so that invoke passes it as one argument instead of spreading
	 * it.
	 */
	public static void logEnterMethod(String module, String level, String message, Object... parameters) {
		if(classLoader==null){
			initClassLoader();
		}
		try {
			Class<?> c = classLoader.loadClass("com.ixrotor.common.log.GEZLoggerManagerImpl");
			Method m = c.getMethod("logEnterMethod", new Class[] { String.class, String.class, String.class, Object[].class });
			m.invoke(c, new Object[] { module, level, message, parameters });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 入口日志组件记录
	 * @param module
	 * @param message
	 * @param parameters
	 */
	public static void logEnterMethod(String module, String message, Object... parameters) {
		if(classLoader==null){
			initClassLoader();
		}
		try {
			Class<?> c = classLoader.loadClass("com.ixrotor.common.log.GEZLoggerManagerImpl");
			// The three-argument variant passes no level, leaving that choice to the
			// implementation.
			Method m = c.getMethod("logEnterMethod", new Class[] { String.class, String.class, Object[].class });
			m.invoke(c, new Object[] { module, message, parameters });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 将入口参数以debug级别显示到日志中
	 * 支持:String , Number, Map, List, 对象（只取一级属性）
	 * @param module
	 * @param message
	 * @param parameters
	 */
	public static void logEnterMethodDetail(String module, String message, Object... parameters) {
		// Always logs at debug level, whatever the module.
		String level = LOGLEVEL_DEBUG;
		StringBuffer sb = new StringBuffer();
		// Example: message save with arguments x and 5 builds save(x,5, and the trailing comma is
		// then trimmed to give save(x,5).
		sb.append(message + "(");
		//如果是java bean 打印一级属性
		for(int i=0,length=parameters.length; i<length; i++) {
			if(parameters[i]==null) {
				sb.append("null,");					//null先输出，等下影响下面的instanceof
			} else if(parameters[i] instanceof java.util.List) {
				sb.append(listToLogString((List) parameters[i]));
			} else if(parameters[i] instanceof java.util.Map) {
				sb.append(mapToLogString((Map) parameters[i]));
			} else if(parameters[i] instanceof String || parameters[i] instanceof Number) {				// 字符串类
				sb.append(parameters[i].toString() + ",");
			} else if(parameters[i] instanceof Object) {	// bean 类型，通过反射取出属性（只有一级属性）
				sb.append(objectToLogString(parameters[i]));
			} else {
				sb.append(parameters[i].toString() + ",");
			}
		}
		String logMessage = sb.toString();
		// Each appended piece ends with a comma, so only the last one is dropped; with no
		// arguments the result is message().
		if(logMessage.endsWith(",")) {
			logMessage = logMessage.substring(0, logMessage.length()-1);
		}
		GEZLoggerManager.log(module, level, logMessage + ")");
	}
	
	private static String listToLogString(List list) {
		StringBuffer logStr = new StringBuffer();
		logStr.append("    [");
		int size = list.size();
		// Up to five elements are listed in full; for example, [a,b,c] gives     [a,b,c].length=3,
		if(size <= 5) {
			for(int i=0; i<size; i++) {
				Object obj = list.get(i);
				if(obj != null) {
					logStr.append(obj.toString());
				} else {
					logStr.append("null");
				}
				if(i<size-1) {
					logStr.append(",");
				}
			}
		} else {
			// Longer lists show the first four elements and the last one; seven elements a to g
			// give     [a,b,c,d, .... g].length=7,
			for(int i=0; i<4; i++) {
				Object obj = list.get(i);
				if(obj != null) {
					logStr.append(obj.toString());
				} else {
					logStr.append("null");
				}
				if(i<4) {
					logStr.append(",");
				}
			}
			logStr.append(" .... " + String.valueOf(list.get(size-1)));
		}
		logStr.append("].length=" + size + ",");
		return logStr.toString();
	}
	
	private static String mapToLogString(Map map) {
		StringBuffer logStr = new StringBuffer();
		logStr.append("    [");
		Iterator it = map.entrySet().iterator();    
		int size = map.size();
		int i=0;
		Map.Entry entry = null;
		while(it.hasNext()){   
			entry = (Map.Entry) it.next(); 
			i++;
			// Entries follow the map's own iteration order, so which ones appear depends on the
			// map implementation.
			if(size <= 5) {
				logStr.append(String.valueOf(entry.getKey()) + "=" + String.valueOf(entry.getValue()));
				if(it.hasNext()) {
					logStr.append(",");
				}
			} else {
				// i is incremented before this test, so the first three entries are shown; six
				// entries k1 to k6 give     [k1=v1,k2=v2,k3=v3, ... k6=v6].length=6,
				if(i<4) {
					logStr.append(String.valueOf(entry.getKey()) + "=" + String.valueOf(entry.getValue()) + ",");
				}
				if(!it.hasNext()) {
					logStr.append(" ... " + String.valueOf(entry.getKey()) + "=" + String.valueOf(entry.getValue()));
				}
			}
		}
		logStr.append("].length=" + size + ",");
		return logStr.toString();
	}
	
	private static String objectToLogString(Object obj) {
		StringBuffer logStr = new StringBuffer();
		logStr.append("    [");
		logStr.append(obj + " ");
		List list = getFieldInfos(obj);
		// At most ten fields are printed, each as type:name=value, after the object's own
		// toString.
		int size = list.size()>10?10:list.size();
		for(int i=0; i<size; i++) {
			Map map = (Map)list.get(i);
			logStr.append(map.get("type") + ":" + map.get("name") + "=" + map.get("value"));
			if(i<size-1) {
				logStr.append(",");
			}
		}
		logStr.append("],");
		return logStr.toString();
	}
	
	/**
	 * 获取对象的属性名和值
	 * @param o
	 * @return
	 */
	private static List getFieldInfos(Object o){
		// getDeclaredFields covers only the object's own class, not inherited fields, and includes
		// private and static ones.
		Field[] fields = o.getClass().getDeclaredFields();
		String[] fieldNames = new String[fields.length];
		List list = new ArrayList();
		Map infoMap = null;
		for(int i=0; i<fields.length; i++){
			infoMap = new HashMap();
			// Class.toString gives int for primitives and class x.y.Z for classes; interface types
			// keep their interface prefix.
			String type = fields[i].getType().toString();				//String简写为String，其余类去掉"class "前缀
			if(type.equals("class java.lang.String")) {
				type = "String";
			}
			if(type.startsWith("class ")) {
				type = type.substring(6).trim();
			}
			infoMap.put("type", type);
			infoMap.put("name", fields[i].getName());
			infoMap.put("value", getFieldValue(fields[i].getName(), o));
			list.add(infoMap);
		}
		return list;
	}
	
	/*
	 * 根据属性名获取属性值
	 * */
	private static Object getFieldValue(String fieldName, Object o){
		try{
			// Builds a bean getter name, so field age becomes getAge. isX-style getters are not
			// tried, and a getter that is missing or throws yields null.
			String firstLetter = fieldName.substring(0, 1).toUpperCase();
			String getter = "get" + firstLetter + fieldName.substring(1);
			Method method = o.getClass().getMethod(getter);
			Object value = method.invoke(o);
			return value;
		}catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * 一般在servlet中,获取显示错误信息的script.
	 * @param msg
	 * @return
	 * <br/> 使用
	 * <br/> String msg = "<script type=\"text/javascript\">";
	 * <br/> msg += "window.onload=function(){";
	 * <br/> msg += "showErrorMsg('"+errMsg+"');";
	 * <br/> msg += "}";
	 * <br/> msg += "</script>";
	 */
	public String getShowErrorMsgHtml(String msg) {
		//转义后放入js字符串
		String safeMsg = msg == null ? null : msg.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3C");
		// Unlike the other members, this is an instance method. Backslashes are escaped first so
		// that the later escapes are not doubled, and < becomes \x3C so no literal < from the
		// message appears inside the script block.
		StringBuffer msgStr = new StringBuffer();
		msgStr.append("<script type=\"text/javascript\">");
		msgStr.append("window.onload=function(){");
		msgStr.append("showErrorMsg('"+safeMsg+"');");
		msgStr.append("}");
		msgStr.append("</script>");
		return msgStr.toString();
	}

	/**
	 * 获取所有日志Appenders信息
	 * @return
	 */
	public static String getLoggerInfos(){
		if(classLoader==null){
			initClassLoader();
		}
		try {
			Class<?> c = classLoader.loadClass("com.ixrotor.common.log.GEZLoggerManagerImpl");
			Method m = c.getMethod("getLoggerInfos");
			// A null result from the implementation is returned as an empty string, while a
			// failure returns null.
			return (String) (m.invoke(c)==null?"":m.invoke(c));
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	public static void main(String[] args) throws IOException {	
	}
	
}
