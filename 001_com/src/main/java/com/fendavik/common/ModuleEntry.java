/*
 * Base request handler. processRawRequest reads the log label, hands the full parameter map to
 * processParameterMap, and writes the returned string to the response as text/html. Subclasses
 * override processParameterMap for their own logic, and every exception leaves as a
 * FendavikException so the servlet can render it.
 */
package com.fendavik.common;

import com.fendavik.exception.FendavikException;
import com.ixrotor.common.log.GEZLoggerManager;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * 入口对象的父类，完成的主要工作为：从request对象中提取参数信息交给处理方法，执行后台逻辑完成后，把结果返回给页面。
 * 
 */
public class ModuleEntry {

	/**
	 * Set again on each processRawRequest call; EntryServlet creates a new instance per request,
	 * so the value is not shared between requests.
	 */
	private String moduleName = "";

	public void processRawRequest(HttpServletRequest request, HttpServletResponse response) throws FendavikException {
			try {
			// 配置项的名字，为了打印日志用
			moduleName = request.getParameter(EntryServletConst.KEY_MODULEENTRY_NAME);
			if (moduleName == null)
				moduleName = request.getParameter(EntryServletConst.KEY_MODULEENTRY_CLASS);

			// Values are arrays, so a repeated parameter arrives with all of its values.
			Map<String, String[]> parameters = request.getParameterMap();

			String result = processParameterMap(parameters);

			// The content type is set before getWriter so that it applies. The writer is closed
			// afterwards, so nothing more can be appended to the response.
			response.setContentType("text/html");
			PrintWriter pw = response.getWriter();
			pw.println(result);
			pw.flush();
			pw.close();
		} catch (Exception e) {
			FendavikException ge = null;
			if (e instanceof FendavikException) {
				ge = (FendavikException) e;
			} else {
				ge = new FendavikException(moduleName, GEZLoggerManager.LOGLEVEL_ERROR, "统一servlet入口执行出错！", e, "{\"id\":\"3\"}");
			}
			throw ge;
		}
	}

	/**
	 * 缺省处理：尝试将内容解析为JSON（格式不正确时记录警告），并返回固定值"Default"。子类可覆盖此方法实现具体业务。
	 * 
	 * @param parameters
	 * @return
	 * @throws FendavikException
	 */
	public String processParameterMap(Map<String, String[]> parameters) throws FendavikException {

		String filePath = "";
		String defaultReturnValue = "Default";
		try {
			String content = readFileContent(filePath);

			JSONObject defaultJson = null;
			try {
				defaultJson = new JSONObject(content);
			} catch (Exception e) {
				String warningMsg = "[统一servlet]缺省处理数据格式不正确";
				GEZLoggerManager.log(moduleName, GEZLoggerManager.LOGLEVEL_WARNING, warningMsg);
			}
		} catch (Exception e) {

		}

		return defaultReturnValue;
	}

	/**
	 * 目前直接返回传入的路径本身，并不读取文件
	 * 
	 * @param filePath
	 * @return
	 * @throws Exception
	 */

	private String readFileContent(String filePath) throws Exception {

		return filePath;

	}

}
