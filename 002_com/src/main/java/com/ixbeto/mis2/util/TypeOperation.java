/*
 * Data holder for one operation of a resource type, built by TypeConfig.getOpList from an itemOp
 * element.
 */
package com.ixbeto.mis2.util;

/**
 * <p>
 * Title:类型的具体操作的信息
 * </p>
 * 
 */
public class TypeOperation {
	/**
	 * Repeats the ID of the owning TypeInfo.
	 */
	private int typeID;
	private String opName; // 操作名称，如:"新增"
	/**
	 * TypeConfig defaults this to 1, and opTarget as well, when the value is missing or not a
	 * number.
	 */
	private int opType; // 操作类型：1:普通链接;2:函数调用
	private String opLink; // 链接页或者函数名
	private int opTarget; // 目标框架,0:隐藏框架;1:主框架

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public String getOpName() {
		return opName;
	}

	public void setOpName(String opName) {
		this.opName = opName;
	}

	public int getOpType() {
		return opType;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public String getOpLink() {
		return opLink;
	}

	public void setOpLink(String opLink) {
		this.opLink = opLink;
	}

	public int getOpTarget() {
		return opTarget;
	}

	public void setOpTarget(int opTarget) {
		this.opTarget = opTarget;
	}
}
