package com.fendavik.common;

/**
 * EntryServlet预定义常量
 * 
 */
public class EntryServletConst {
	/**
	 * 请求入口类名字，request参数名，参数值为入口类的名字
	 */
	public static final String KEY_MODULEENTRY_CLASS = "moduleEntryClass";
	
	/**
	 * 请求参数的名字，用于日志打印
	 */
	public static final String KEY_MODULEENTRY_NAME = "moduleEntryName";

}
