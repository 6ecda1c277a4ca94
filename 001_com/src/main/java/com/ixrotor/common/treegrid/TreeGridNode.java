/*
 * Mutable holder for one tree row: its id, father id, zero-based level, leaf and expand flags,
 * display strings, and semicolon-separated extra attributes. TreeGrid reads these through the
 * getters to build each JSON row. Nothing is validated, so every value is set directly by the
 * ITreeGrid implementation.
 */
package com.ixrotor.common.treegrid;

import java.util.List;

/**
 * <p>
 * Title: 异步树中的节点
 * </p>
 * <p>
 * Description: 异步树中的节点
 * </p>
 */
public class TreeGridNode {

	/**
	 * 本节点的id
	 */
	private String nodeid;

	/**
	 * 节点信息
	 */
	private List<String> dataList;

	/**
	 * 节点所在层级，从0开始
	 */
	private int level;

	/**
	 * 父节点id
	 */
	private String fatherid;

	/**
	 * 是否叶子节点
	 */
	private boolean leaf;

	/**
	 * 是否展开
	 */
	private boolean extend;

	/**
	 * 被隐藏的属性
	 */
	private String hiddenAttr;

	public List<String> getDataList() {
		return dataList;
	}

	/**
	 * The given list reference is stored as is, and TreeGrid iterates it; a null list makes
	 * node2Json fail.
	 */
	public void setDataList(List<String> dataList) {
		this.dataList = dataList;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getFatherid() {
		return fatherid;
	}

	/**
	 * ExampleTreeGrid sets null for its root; the value also becomes part of the checkbox id in
	 * multi-select output.
	 */
	public void setFatherid(String fatherid) {
		this.fatherid = fatherid;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean isLeaf) {
		this.leaf = isLeaf;
	}

	public boolean isExtend() {
		return extend;
	}

	public void setExtend(boolean isExtend) {
		this.extend = isExtend;
	}

	public String getHiddenAttr() {
		return hiddenAttr;
	}

	/**
	 * Each part separated by ';' is inserted unchanged into the checkbox tag, so a part must
	 * already be valid attribute text such as aa=bb.
	 */
	public void setHiddenAttr(String hiddenAttr) {
		this.hiddenAttr = hiddenAttr;
	}

	public String getNodeid() {
		return nodeid;
	}

	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}

}
