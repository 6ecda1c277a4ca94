/*
 * Holds the options that tree-building code reads when it draws a tree, as a plain mutable bean
 * with no logic of its own. The string options start as empty strings rather than null, jsonPath
 * starts at the resource-tree servlet path, the boolean switches start false and the integer ids
 * start at 0. A caller therefore sets only what differs from those defaults before handing the
 * object on.
 */
package com.ixbeto.mis2.util;

/**
 * 生成树（TreeView、TreeNode、机构树等）的参数。字符串参数默认为""，
 * jsonPath默认为取资源树子节点的TreeViewRes的地址。
 */
public class TreeParam {
	/**
	 * Starts empty, not null; it becomes null only if a caller passes null to setTreeId.
	 */
	private String treeId = "";
	/**
	 * The servlet path that child nodes of the resource tree are read from. No method here writes
	 * this field, so getJsonPath always returns this value.
	 */
	private String jsonPath = "/servlet/TreeViewRes";
	private String userId = "";
	private String url = "";
	private String urlTarget = "";
	private String jsmethod = "";
	private String event = "";
	private String jsmethod2 = "";
	private String event2 = "";
	/**
	 * Pairs 3 and 4 of jsmethod/event, like checkjs, radiojs, showType and privType below, have
	 * getters only, so they read back as empty strings.
	 */
	private String jsmethod3 = "";
	private String event3 = "";
	private String jsmethod4 = "";
	private String event4 = "";
	private String checkjs = "";
	private String radiojs = "";
	private String treeType = "";
	private String excludeId = "";
	private String showType = "";
	private String privType = "";
	/**
	 * Every boolean switch here starts false, the Java default for an unset field.
	 */
	private boolean showleaf;
	private boolean useCheckbox;
	/**
	 * Has a getter but no setter in this class, so it stays false; useCheckbox is the selection
	 * switch a caller can turn on.
	 */
	private boolean useRadio;
	private boolean showFastmenu;
	private boolean removeFolderSelOrRadio;
	private boolean showDisableNode;
	private boolean privilege;
	/**
	 * rootId and radioSelectId read back as 0 until their setters are called.
	 */
	private int rootId;
	private int radioSelectId;

	public String getTreeId() {
		return treeId;
	}

	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	public String getJsonPath() {
		return jsonPath;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlTarget() {
		return urlTarget;
	}

	public void setUrlTarget(String urlTarget) {
		this.urlTarget = urlTarget;
	}

	public String getJsmethod() {
		return jsmethod;
	}

	public void setJsmethod(String jsmethod) {
		this.jsmethod = jsmethod;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getJsmethod2() {
		return jsmethod2;
	}

	public void setJsmethod2(String jsmethod2) {
		this.jsmethod2 = jsmethod2;
	}

	public String getEvent2() {
		return event2;
	}

	public void setEvent2(String event2) {
		this.event2 = event2;
	}

	public String getJsmethod3() {
		return jsmethod3;
	}

	public String getEvent3() {
		return event3;
	}

	public String getJsmethod4() {
		return jsmethod4;
	}

	public String getEvent4() {
		return event4;
	}

	public String getCheckjs() {
		return checkjs;
	}

	public String getRadiojs() {
		return radiojs;
	}

	public String getTreeType() {
		return treeType;
	}

	public void setTreeType(String treeType) {
		this.treeType = treeType;
	}

	public String getExcludeId() {
		return excludeId;
	}

	public void setExcludeId(String excludeId) {
		this.excludeId = excludeId;
	}

	public String getShowType() {
		return showType;
	}

	public String getPrivType() {
		return privType;
	}

	public boolean isShowleaf() {
		return showleaf;
	}

	public void setShowleaf(boolean showleaf) {
		this.showleaf = showleaf;
	}

	public boolean isUseCheckbox() {
		return useCheckbox;
	}

	public void setUseCheckbox(boolean useCheckbox) {
		this.useCheckbox = useCheckbox;
	}

	public boolean isUseRadio() {
		return useRadio;
	}

	public boolean isShowFastmenu() {
		return showFastmenu;
	}

	public void setShowFastmenu(boolean showFastmenu) {
		this.showFastmenu = showFastmenu;
	}

	public boolean isRemoveFolderSelOrRadio() {
		return removeFolderSelOrRadio;
	}

	public void setRemoveFolderSelOrRadio(boolean removeFolderSelOrRadio) {
		this.removeFolderSelOrRadio = removeFolderSelOrRadio;
	}

	public boolean isShowDisableNode() {
		return showDisableNode;
	}

	public void setShowDisableNode(boolean showDisableNode) {
		this.showDisableNode = showDisableNode;
	}

	public void setPrivilege(boolean privilege) {
		this.privilege = privilege;
	}

	public int getRootId() {
		return rootId;
	}

	public void setRootId(int rootId) {
		this.rootId = rootId;
	}

	public int getRadioSelectId() {
		return radioSelectId;
	}

	public void setRadioSelectId(int radioSelectId) {
		this.radioSelectId = radioSelectId;
	}
}
