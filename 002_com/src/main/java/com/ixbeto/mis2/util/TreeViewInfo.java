/*
 * Carries one node of a tree view: a string node id, which can be a user id, an int parent id, the
 * display name, the resource type, and a link url with its target. It is a plain mutable bean;
 * strings left unset are null and ints are 0.
 */
package com.ixbeto.mis2.util;

/**
 * TreeView的节点信息，节点ID为字符串（可为用户ID）
 */
public class TreeViewInfo {
	private String nodeId;
	private int parentId;
	private String nodeName;
	private int resType;
	private String url;
	private String target;

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
