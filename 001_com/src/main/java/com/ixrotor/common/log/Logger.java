package com.ixrotor.common.log;

/**
 * For common Logging
 */
public class Logger {
	/**
	 * Predefined log levels
	 */
	public static final int LEVEL_OFF = 0, LEVEL_ERROR = 1, LEVEL_WARN = 2, LEVEL_INFO = 3, LEVEL_DEBUG = 4;
	
	private static int level = LEVEL_DEBUG;

	/**
	 * @param level
	 */
	@SuppressWarnings("static-access")
	public static void setLevel(int level) {
		Logger.level = level;
	}

	/**
	 * Logs error messages
	 * 
	 * @param message
	 *            Message to log
	 */
	public static void error(Object message) {
		if(Logger.level < Logger.LEVEL_ERROR){
			return;
		}
		GEZLoggerManager.log("日志", GEZLoggerManager.LOGLEVEL_ERROR, message==null ? "" : message.toString());
	}

	/**
	 * Logs warn messages
	 * 
	 * @param message
	 *            Message to log
	 */
	public static void warn(Object message) {
		if(Logger.level < Logger.LEVEL_WARN){
			return;
		}
		GEZLoggerManager.log("日志", GEZLoggerManager.LOGLEVEL_WARNING, message==null ? "" : message.toString());
	}

	/**
	 * Logs info messages
	 * 
	 * @param message
	 *            Message to log
	 */
	public static void info(Object message) {
		if(Logger.level < Logger.LEVEL_INFO){
			return;
		}
		GEZLoggerManager.log("日志", GEZLoggerManager.LOGLEVEL_INFO, message==null ? "" : message.toString());
	}

	/**
	 * Logs debug messages
	 * 
	 * @param message
	 *            Message to log
	 */
	public static void debug(Object message) {
		if(Logger.level < Logger.LEVEL_DEBUG){
			return;
		}
		GEZLoggerManager.log("日志", GEZLoggerManager.LOGLEVEL_DEBUG, message==null ? "" : message.toString());
	}

	/**
	 * @return level
	 */
	public static int getLevel() {
		return level;
	}
	
	/**
	 * File names
	 */
	public static final String LOG_NAME = "rq_Logger";
	public static final String FILE_PATH_RELATIVE = "/WEB-INF/gez_common_log/";
}
