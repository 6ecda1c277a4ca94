/*
 * Serves logger administration requests by choosing an operation from the action parameter and
 * forwarding it to the static GEZLoggerManager methods. Text parameters arrive Base64-encoded and
 * are decoded before use. The add and delete actions answer with a small JSON object, while
 * getLoggerInfos writes the implementation's text unchanged.
 */
package com.ixrotor.common.log;

import com.ixrotor.common.servlet.AbstractGezServlet;
import com.ixrotor.common.util.Base64Util;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GEZLoggerServlet extends AbstractGezServlet {
	
	private static final String ACTION_GET_LOGGER_INFOS = "getLoggerInfos";
	private static final String ACTION_ADD_LOGGER = "addLogger";
	private static final String ACTION_DELETE_LOGGER = "deleteLogger";
	private static final String ACTION_DELETE_CONSOLE_APPENDER = "deleteConsoleAppender";

	/**
	 * Overriding service directly means every HTTP method is handled alike. A missing or unknown
	 * action writes nothing, and any exception is printed rather than turned into an error
	 * response.
	 */
	@Override
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		try {
			String action = request.getParameter("action");
			PrintWriter out = response.getWriter();
			if(ACTION_GET_LOGGER_INFOS.equals(action)) {
				String loggerInfos = GEZLoggerManager.getLoggerInfos();
				out.print(loggerInfos);
			} else if(ACTION_ADD_LOGGER.equals(action)) {
				String loggerName = request.getParameter("loggerName");
				loggerName = Base64Util.Base64Decode(loggerName);
				
				String loggerLevel = request.getParameter("loggerLevel");
				loggerLevel = Base64Util.Base64Decode(loggerLevel);
				
				String userId = request.getParameter("userId");
				userId = Base64Util.Base64Decode(userId);
				
				String moduleName = request.getParameter("moduleName");
				moduleName = Base64Util.Base64Decode(moduleName);
				
				// useConsole is sent plain rather than Base64-encoded; parseBoolean gives false
				// for a missing value or anything other than true in any letter case.
				boolean useConsole = Boolean.parseBoolean(request.getParameter("useConsole"));
				boolean result = GEZLoggerManager.addLogOutput(loggerName, userId, moduleName, loggerLevel, useConsole);
				// The boolean is written as a quoted string, giving for example {"result":"true"},
				// so clients compare against the text true.
				String json = "{\"result\":\""+result+"\"}";
				out.print(json);
			} else if(ACTION_DELETE_LOGGER.equals(action)) {
				String loggerName = request.getParameter("loggerName");
				loggerName = Base64Util.Base64Decode(loggerName);
				boolean result = GEZLoggerManager.removeLogOutput(loggerName);
				String json = "{\"result\":\""+result+"\"}";
				out.print(json);
			} else if(ACTION_DELETE_CONSOLE_APPENDER.equals(action)) {
				String loggerName = request.getParameter("loggerName");
				loggerName = Base64Util.Base64Decode(loggerName);
				boolean result = GEZLoggerManager.removeConsoleOutput(loggerName);
				String json = "{\"result\":\""+result+"\"}";
				out.print(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
