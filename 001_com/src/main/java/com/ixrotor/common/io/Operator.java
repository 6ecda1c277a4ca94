/*
 * One entry from the operator configuration: the type used as lookup key, the implementation class
 * to instantiate, and the string handed to its open method.
 */
package com.ixrotor.common.io;

/**
 * 文件操作的类型,内容
 * 
 *
 */
public class Operator {

	//类型
	private String type;
	//类名
	private String className;
	//操作空间内容
	private String openString;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getOpenString() {
		return openString;
	}
	public void setOpenString(String openString) {
		this.openString = openString;
	}
}
