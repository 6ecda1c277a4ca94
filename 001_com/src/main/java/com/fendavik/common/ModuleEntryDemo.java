/*
 * Sample entry subclass that echoes the first 'action' request value back as a one-field JSON
 * string, such as {"action":"list"} for action=list.
 */
package com.fendavik.common;

import com.fendavik.exception.FendavikException;

import java.util.Map;

/**
 * 这是一个入口类的示例，该示例只是简单的将传递过来的请求参数中的'action'参数的值进行了返回
 * 
 * 
 */
public class ModuleEntryDemo extends ModuleEntry {

	/**
	 * 以JSON形式返回请求参数'action'的第一个值。
	 */
	public String processParameterMap(Map<String, String[]> parameters) throws FendavikException {

		String[] strings = parameters.get("action");
		String result = "{\"action\":\"" + strings[0] + "\"}";
		return result;
	}

}
