/*
 * Creates an object from a fully qualified class name through its declared no-argument
 * constructor. Any failure is printed and rethrown as a RuntimeException with a fixed message.
 */
package com.ixrotor.common.util;

import java.lang.reflect.Constructor;

public class ReflectUtil {

	/**
	 * 通过无参构造函数实例化一个对象。
	 * 
	 * @param className 实例化对象的类名，包含路径
	 * @return 返回实例化对象。
	 */
	public static Object newInstance(String className) {

		Object result = null;
		try { //实例化类。
			Class clazz = Class.forName(className);
			Constructor constructor = clazz.getDeclaredConstructor();
			result = constructor.newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException("实例化异步树子类时出错");
		}
		return result;
	}

}
