/*
 * Single servlet entry point for GET and POST. It takes a log label from moduleEntryName or
 * moduleEntryClass, logs every parameter at debug level, and instantiates the ModuleEntry subclass
 * named by moduleEntryClass through reflection, falling back to ModuleEntry itself. The chosen
 * instance handles the request and writes the response. Any exception becomes a FendavikException
 * whose JSON message is printed to the response.
 */
package com.fendavik.common;

import com.fendavik.exception.FendavikException;
import com.ixrotor.common.log.GEZLoggerManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * request请求入口，该类作为统一的后台处理入口，通过参数中的moduleEntryClass 值，反射机制实例化入口对象，执行相关的后台处理逻辑
 */
public class EntryServlet extends HttpServlet {


	private static final long serialVersionUID = -1108476200564941057L;
	// 缺省的入口类
	private static final String DEFAULT_ENTRY_CLASS = "com.fendavik.common.ModuleEntry";

	public EntryServlet() {
		super();
	}

	public void destroy() {
		super.destroy();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// Starts as an empty string so the error handler below still has a log label if a failure
		// happens before the parameter is read.
		String moduleName = "";
		try {
			// 配置项的名字，为了打印日志用
			moduleName = request.getParameter("moduleEntryName");
			if (moduleName == null)
				moduleName = request.getParameter(EntryServletConst.KEY_MODULEENTRY_CLASS);

			// 打印输入参数字符串
			String paramString = buildParamString(request);
			GEZLoggerManager.log(moduleName, GEZLoggerManager.LOGLEVEL_DEBUG, "[统一servlet]接收到的参数列表为：" + paramString);

			// 根据请求的参数，获取到入口类名，如果没有指定入口类，使用缺省类名
			String moduleEntryClassName = request.getParameter(EntryServletConst.KEY_MODULEENTRY_CLASS);
			// Only an absent parameter counts here; an empty value reaches Class.forName and takes
			// the not-found fallback instead.
			if (moduleEntryClassName == null) {
				String warningMsg = "[统一servlet]没有指定入口类，将使用使用缺省入口类，请检查参数：" + EntryServletConst.KEY_MODULEENTRY_CLASS + "的值";
				GEZLoggerManager.log(moduleName, GEZLoggerManager.LOGLEVEL_WARNING, warningMsg);
				moduleEntryClassName = DEFAULT_ENTRY_CLASS;
			}

			// 根据入口类的名字，反射生成入口对象
			ModuleEntry entryInstance = null;
			try {
				// Only ClassNotFoundException triggers the fallback. A class that exists but does
				// not extend ModuleEntry fails the cast, and that failure and instantiation errors
				// go to the outer handler.
				entryInstance = (ModuleEntry) (Class.forName(moduleEntryClassName).newInstance());
			} catch (ClassNotFoundException e) {
				String warningMsg = "[统一servlet]未找到类名为：" + moduleName + "的入口类，将使用使用缺省入口类";
				GEZLoggerManager.log(moduleName, GEZLoggerManager.LOGLEVEL_WARNING, warningMsg);
				entryInstance = (ModuleEntry) (Class.forName(DEFAULT_ENTRY_CLASS).newInstance());
			}

			// 使用实例化的入口对象，执行具体的后台逻辑操作，并返回结果
			entryInstance.processRawRequest(request, response);
		} catch (Exception e) {
			FendavikException ge;
			// Exceptions already of the framework type keep their own message; anything else is
			// wrapped with the extra JSON {"id":"3"}.
			if (e instanceof FendavikException) {
				ge = (FendavikException) e;
			} else {
				ge = new FendavikException(moduleName, GEZLoggerManager.LOGLEVEL_ERROR, "--统一servlet入口执行出错！", e, "{\"id\":\"3\"}");
			}
			PrintWriter out = response.getWriter();
			String rtnJson = ge.getErrorMessageJson();

			out.print(rtnJson);

		}
	}

	/**
	 * Renders parameters as {key=value,...,} with a trailing comma, keeping only the first value
	 * of each; a=1&b=2 gives {a=1,b=2,}, and no parameters give {}.
	 */
	private String buildParamString(HttpServletRequest request) {
		StringBuilder paramString = new StringBuilder("{");
		Enumeration eu = request.getParameterNames();
		while (eu.hasMoreElements()) {
			Object object = eu.nextElement();
			String key = (String) object;
			String value = request.getParameter(key);
			paramString.append(key + "=" + value + ",");
		}
		paramString.append("}");
		return paramString.toString();
	}

	public void init() throws ServletException {

	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		doPost(request, response);
	}

}
