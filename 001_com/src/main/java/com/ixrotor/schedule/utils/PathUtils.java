/*
 * Keeps the application root directory and name as static state shared by every caller, and builds
 * URLs and file paths from it. setAppAbsPath fills the root once from the servlet context, falling
 * back to the class location; setAppRealPath overwrites it; the getters only read it. A setter
 * must therefore run before the root is read, including by the fallback in getGezRealPath. The URL
 * builders join a prefix (report prefix, scheme and host, or context path), optionally the
 * configured conf_dictionary folder, and the given path, then collapse repeated slashes while
 * keeping the scheme's "//".
 */
package com.ixrotor.schedule.utils;

import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.report4.view.ReportServlet;
import com.ixrotor.common.log.GEZLoggerManager;

import java.io.File;
import java.net.URLDecoder;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * <p/>
 * 处理路径的工具类
 */
public class PathUtils {
	
	/**
	 * Stored with forward slashes and no trailing slash; null until a setter runs.
	 */
	private static String appAbsPath = null;
	private static String appName = null;
	
	/**
	 * 设置根路径
	 * @param sc
	 */
	public static void setAppAbsPath(ServletContext sc){
		// Acts only while no root is set, so later calls leave the first value in place.
		if (appAbsPath == null){
    		appAbsPath = sc.getRealPath("/");
    		if (appAbsPath == null){
    			// When the container gives no real path, the root is derived from the file URL of
    			// this class's package.
    			appAbsPath = PathUtils.class.getResource("").getPath();
        		//如果是windows路径开头的/去掉
        		String osName = System.getProperty("os.name");
        		// A Windows file URL path looks like "/C:/...", so the leading slash is removed to
        		// get a usable drive path.
        		if (osName.toLowerCase().startsWith("win")){
        			if (appAbsPath.startsWith("/")){
        				appAbsPath = appAbsPath.substring(1);
        			}
        		}
        		// Everything from the last "WEB-INF" on is cut off: ".../app/WEB-INF/classes/..."
        		// becomes ".../app/".
        		int lastIndex = appAbsPath.lastIndexOf("WEB-INF");
        		appAbsPath = appAbsPath.substring(0, lastIndex);
        		try {
					// The resource path is percent-encoded, so "%20" and similar sequences are
					// decoded back to real characters.
					appAbsPath = URLDecoder.decode(appAbsPath, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    		File file = new File(appAbsPath);
    		if(file.exists()){
    			try{
    				// The canonical form resolves ".." and links; if that fails, the absolute path
    				// is used instead.
    				appAbsPath = file.getCanonicalPath();
    			}catch(Exception e){
    				appAbsPath = file.getAbsolutePath();
    			}
    		}
    		// The regex "\\\\" matches one backslash, turning Windows separators into '/'.
    		appAbsPath = appAbsPath.replaceAll("\\\\", "/");
    		//去掉 最后一个/字符
    		if (appAbsPath.endsWith("/")){
    			appAbsPath = appAbsPath.substring(0, appAbsPath.length()-1);
    		}
		}
		
	}
	
	/**
	 * 获得根路径
	 * @return
	 */
	public static String getAppPhyPath(){
		return appAbsPath;
		
	}
	
	/**
	 * 获得根路径
	 * @return
	 */
	public static String getAppRealPath(){
		return appAbsPath;
		
	}
	
	/**
	 * 设置根路径
	 * @param ap 必须为全路径,变成标准格式的 路径
	 */
	public static void setAppRealPath(String ap) {
		// A null argument is ignored and the previous root is kept.
		if (ap != null){
			ap = ap.replaceAll("\\\\", "/");
    		//去掉 最后一个/字符
    		if (ap.endsWith("/")){
    			ap = ap.substring(0, ap.length()-1);
    		}
    		appAbsPath = ap;
		}
	}

	/**
	 * @return the appName
	 */
	public static String getAppName() {
		return appName;
	}

	/**
	 * @param appName the appName to set
	 */
	public static void setAppName(String appName) {
		PathUtils.appName = appName;
	}
	
	
	/**
	 * 得到绝对路径的硬编码的URL(属于正向代理的路径)](链接，图片)
	 * 
	 * @param request
	 * @param url /common/demo/1.jpg 
	 * @return 以ReportServlet的url前缀开头并规范化后的路径
	 */
	public static String getAbsoluteUrl(HttpServletRequest request,String url){
			
		// The extra "/" guarantees a separator; any doubled slash it creates is removed by
		// normalizePath.
		url = ReportServlet.getUrlPrefix(request)   + "/" + url;
		url = normalizePath(url);
		
		GEZLoggerManager.log("通用组件模块",
				GEZLoggerManager.LOGLEVEL_DEBUG, "使用getAbsoluteUrl方法处理的路径后为:" + url);

		return url;
	}
	
	/**
	 * 得到相对路径的硬编码的URL(属于反向代理的路径)](链接)
	 * 
	 * @param request
	 * @param url
	 *            /common/demo/1.jpg
	 * @return 以应用上下文路径开头并规范化后的路径
	 */
	public static String getRelativeUrl(HttpServletRequest request, String url) {
		url = request.getContextPath()   + "/" + url;
		url = normalizePath(url);
		
		GEZLoggerManager.log("通用组件模块",
				GEZLoggerManager.LOGLEVEL_DEBUG, "使用getRelativeUrl方法处理的路径后为:" + url);

		return url;
	}
	
	/**
	 * 得到绝对路径的硬编码的URL(属于正向代理的路径)【配置文件的访问路径】
	 * 
	 * @param request
	 * @param url /common/demo/1.jpg 
	 * @return 应用根地址加上配置目录后规范化的路径
	 */
	public static String getAbsoluteJspUrl(HttpServletRequest request,String url){
		String appRoot= "";
		// A configured report prefix takes priority; otherwise the root is built from the request,
		// leaving out the port when it is 80.
		if(ReportServlet.appUrlPrefix != null){
    		appRoot = ReportServlet.getUrlPrefix(request);
    	}else if(request.getServerPort() == 80){
    		appRoot = request.getScheme() + "://" + request.getServerName() + request.getContextPath();
    	}else{
    		appRoot = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
    	}
		url = appRoot   + "/" + ReadConfInfo.getPropery("conf_dictionary") + "/" + url;
		url = normalizePath(url);
		
		GEZLoggerManager.log("通用组件模块",
				GEZLoggerManager.LOGLEVEL_DEBUG, "使用getAbsoluteJspUrl方法处理的路径后为:" + url);

		return url;
	}
	
	/**
	 * 得到相对路径的硬编码的URL(属于反向代理的路径)[配置文件的访问路径]
	 * 
	 * @param request
	 * @param url  /common/demo/1.jpg
	 * @return 应用上下文路径加上配置目录后规范化的路径
	 */
	public static String getRelativeJspUrl(HttpServletRequest request, String url) {
		url = request.getContextPath()   + "/" + ReadConfInfo.getPropery("conf_dictionary") + "/" + url;
		url = normalizePath(url);
		
		GEZLoggerManager.log("通用组件模块",
				GEZLoggerManager.LOGLEVEL_DEBUG, "使用getRelativeJspUrl方法处理的路径后为:" + url);

		return url;
	}
	
	
	/**
	 * 规范url,即http://sss///ssss////sfdf--->http://sss/ssss/sfdf
	 * @param url
	 * @return
	 */
	private static String normalizePath(String url){
		String dowithString = url;
		String prePart = "";
		// Also matches "https"; everything up to and including the first "//" is set aside, so the
		// scheme separator survives.
		if (url.startsWith("http")){//去掉http开头
			int index = url.indexOf("//");
			prePart = url.substring(0,index+2);
			dowithString = url.substring(index+2);
		}
		dowithString = dowithString.replaceAll("//", "/");
		// One replaceAll pass turns "///" into "//", so it repeats until no double slash is left.
		while (dowithString.indexOf("//") != -1){
			dowithString = dowithString.replaceAll("//", "/");
		}
		return prePart + dowithString;

	}
	/**
	 * 定义一个获取getRealPath的方法
	 * 1、如果传入的是类似/gezComponents/...的路径，用sc.getRealPath返回为空，则取得
	 * getAppRealPath的路径+path作为通用组件的绝对路径，这个时候要注意相对路径的问题
	 * @param sc
	 * @param path 一般为GEZ_COMPONENTS_PATH/...
	 * @return
	 */
	public static String getGezRealPath(ServletContext sc,String path){
		//取得的绝对路径是系统(/)的，改为标准格式
		path = path.replace("\\", "/");
		path = path.replace("\\\\", "/");
		String tempPath = new String(path);
		// getRealPath can return null or empty when the path is not mapped to a directory, which
		// triggers the fallback to the stored root.
		String scPath = sc.getRealPath(path);
		if (scPath == null || "".equals(scPath)){
			String appPath = getAppRealPath();
			// A slash is added only when neither side supplies one: "/srv/app" and "gez/x" become
			// "/srv/app/gez/x".
			if (!appPath.endsWith("/") && !tempPath.startsWith("/")){
				tempPath = "/" + tempPath;
			}
			scPath = appPath+tempPath;
		}
		scPath = scPath.replace("\\\\", "/");
		return scPath;
	}
	/**
	 * 定义一个获取getRealPath的方法
	 * 1、如果传入的是类似/gezComponents/...的路径，用sc.getRealPath返回为空，则取得
	 * getAppRealPath的路径+path作为通用组件的绝对路径，这个时候要注意相对路径的问题
	 * @param request
	 * @param path
	 * @return
	 */
	public static String getGezRealPath(HttpServletRequest request,String path){
		// request.getSession() creates a session if the request has none.
		ServletContext sc = request.getSession().getServletContext();
		return getGezRealPath(sc,path);
	}
	
	public static void main(String[] args) {
		String url = "http://saaa/adfsdf///b";
		System.out.println(normalizePath(url));
	}
	
	
}
