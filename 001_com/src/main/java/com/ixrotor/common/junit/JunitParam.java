/*
 * Holds positional test parameters as a raw list and hands them out by index, cast to the
 * requested type.
 */
package com.ixrotor.common.junit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 参数类
 * 
 *
 */
public class JunitParam {
	private List params = new ArrayList();

	/**
	 * 设置参数
	 */
	public void setParams(List params) {
		this.params = params;
	}

	/**
	 * 获取参数的个数
	 */
	public int getCount() {
		return params.size();
	}

	/**
	 * 获取int类型的参数
	 */
	public int getInt(int idx) throws Exception {
		Object param = getParam(idx);
		// Only this getter parses. The element must be a String such as "42", which gives 42; any
		// other element raises ClassCastException or NumberFormatException.
		return Integer.parseInt((String) param);
	}

	/**
	 * 获取String类型的参数
	 */
	public String getString(int idx) throws Exception {
		Object param = getParam(idx);
		return (String) param;
	}

	/**
	 * 获取布尔类型的参数
	 */
	public Boolean getBoolean(int idx) throws Exception {
		Object param = getParam(idx);
		// The other getters cast directly, so the stored object must already have that type, for
		// example a Boolean rather than the string "true".
		return (Boolean) param;
	}

	/**
	 * 获取Map类型的参数
	 */
	public Map getMap(int idx) throws Exception {
		Object param = getParam(idx);
		return (Map) param;
	}

	/**
	 * 获取Double类型的参数
	 */
	public Double getDouble(int idx) throws Exception {
		Object param = getParam(idx);
		return (Double) param;
	}

	/**
	 * 获取Float类型的参数
	 */
	public Float getFloat(int idx) throws Exception {
		Object param = getParam(idx);
		return (Float) param;
	}

	/**
	 * 根据索引获取参数
	 */
	private Object getParam(int idx) throws Exception {
		Object param = null;
		try {
			param = params.get(idx);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			// Rethrown with the index and the list size in the message, so index 5 on two
			// parameters reports both numbers.
			throw new IndexOutOfBoundsException("索引  " + idx + " 越界,总个数为"
					+ params.size() + "个。");
		}
		return param;
	}
}
