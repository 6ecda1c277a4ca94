/*
 * Mutable holder for one tree node's display data. The numeric fields default to 0 and the strings
 * to null until set. Nothing is validated.
 */
package com.ixbeto.mis2.util;

/**
 * 树节点信息（资源、机构、角色等树共用）
 */
public class TreeInfo {
	private int nodeId;
	private int parentId;
	/**
	 * Stored as given. Node treats resource type 256 specially, but no such rule applies here.
	 */
	private int resType;
	/**
	 * Setter only, so this value cannot be read back through this class.
	 */
	private int showLeaf;
	private int appointresid;
	private int openWith;
	private int isLeaf;
	/**
	 * Carries a status value for org trees; it is not interpreted here.
	 */
	private int orgstatus;
	private String nodeName;
	/**
	 * Kept verbatim; any encoding is left to the page that renders it.
	 */
	private String url;
	private String target;

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public void setShowLeaf(int showLeaf) {
		this.showLeaf = showLeaf;
	}

	public int getAppointresid() {
		return appointresid;
	}

	public void setAppointresid(int appointresid) {
		this.appointresid = appointresid;
	}

	public int getOpenWith() {
		return openWith;
	}

	public void setOpenWith(int openWith) {
		this.openWith = openWith;
	}

	public int getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(int isLeaf) {
		this.isLeaf = isLeaf;
	}

	public int getOrgstatus() {
		return orgstatus;
	}

	public void setOrgstatus(int orgstatus) {
		this.orgstatus = orgstatus;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
