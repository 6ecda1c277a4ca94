/*
 * Turns request parameters sent from browser-side scripts into log entries under the LogModule
 * entry. processRawRequest hands the request's parameter map to processParameterMap. That method
 * takes the first value of module, level and message, Base64-decodes the message, and logs it
 * through GEZLoggerManager.logEnterMethod at the matching level.
 */
package com.ixrotor.common.log;

import com.fendavik.common.ModuleEntry;
import com.fendavik.exception.FendavikException;
import com.ixrotor.common.util.Base64Util;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LogModuleEntry extends ModuleEntry {
	
	public static final String MODULE_NAME = "LogModule";
	
	/**
	 * servlet处理 
	 * 1、构造parameterMap
	 * 2、调用parameterMap处理 processParameterMap(Map<String,String[]>)
	 */
	@Override
	public void processRawRequest(HttpServletRequest request, HttpServletResponse response) throws FendavikException {
		// Any exception that is not already a FendavikException is wrapped with the module name
		// and error level before being rethrown.
		try{
			Map<String, String[]> parameters = request.getParameterMap();
			
			processParameterMap(parameters);
		} catch(Exception e) {
			FendavikException ge = null;
			if(e instanceof FendavikException) {
				ge = (FendavikException) e;
			} else {
				ge = new FendavikException(MODULE_NAME, GEZLoggerManager.LOGLEVEL_ERROR, "统一servlet入口执行出错！", e, "{\"id\":\"3\"}");
			}
			throw ge;
		}
	}

	@Override
	public String processParameterMap(Map<String, String[]> parameters) throws FendavikException {
		String result = "";
		try{
			// A missing parameter makes get return null so the [0] index throws. The catch below
			// turns that into a warning log instead of an error for the caller.
			String logModule = parameters.get("module")[0];//模块
			String logLevel = parameters.get("level")[0];//级别
			String message = parameters.get("message")[0];//消息
			message = Base64Util.Base64Decode(message);
			// Level strings match the LOGLEVEL_ constant values; an unrecognised level logs an
			// error-level note with an empty argument instead of the message.
			if("debug".equals(logLevel)) {
				GEZLoggerManager.logEnterMethod(logModule, GEZLoggerManager.LOGLEVEL_DEBUG, "前台js:", new Object[]{message});
			} else if("info".equals(logLevel)) {
				GEZLoggerManager.logEnterMethod(logModule, GEZLoggerManager.LOGLEVEL_INFO, "前台js:", new Object[]{message});
			} else if("warn".equals(logLevel)) {
				GEZLoggerManager.logEnterMethod(logModule, GEZLoggerManager.LOGLEVEL_WARNING, "前台js:", new Object[]{message});
			} else if("error".equals(logLevel)) {
				GEZLoggerManager.logEnterMethod(logModule, GEZLoggerManager.LOGLEVEL_ERROR, "前台js:", new Object[]{message});
			} else if("none".equals(logLevel)) {
				GEZLoggerManager.logEnterMethod(logModule, GEZLoggerManager.LOGLEVEL_NONE, "前台js:", new Object[]{message});
			} else {
				GEZLoggerManager.logEnterMethod(logModule, GEZLoggerManager.LOGLEVEL_ERROR, "日志级别设置出错", new Object[]{""});
			}
		} catch(Exception e) {
			GEZLoggerManager.log(LogModuleEntry.MODULE_NAME, GEZLoggerManager.LOGLEVEL_WARNING, "[统一servlet]缺省处理数据格式不正确");
		}
		// Always returns an empty string, whatever was logged.
		return result;
	}
	
}
