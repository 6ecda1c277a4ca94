/*
 * Holds the data of one node of an asynchronous tree and renders it as a single JSON object string
 * in toJsonString, which the tree servlet joins into an array. The shape depends on treeType. "db"
 * yields an id built from nodeLevel and treeNodeIndex, plus a "text" value holding an HTML
 * fragment with selection markup. Any other value yields a flat object with short keys. Both forms
 * read multi-select mode and srcId from the owning SynTree given to the constructor. treeNodeIndex
 * should be set before rendering, because the db form builds every element id from it.
 */
package com.ixrotor.common.treeview;

public class SynTreeNode {
	private String id;// 节点id
	private String text;// 节点对应文字
	private String dispHtml;// 节点显示的HTML
	private String type;// 节点类型
	private int nodeLevel;// 节点级别
	private boolean hasChildren;// 是否有子节点

	private boolean checked;// 是否被选择
	/**
	 * Starts as an empty string, so the db form writes "maxRow":"" rather than the word null when
	 * it is never set.
	 */
	private String maxRow = "";
	private String tar;// 树节点的目标打开方式
	private String useTab;// 是否使用页签
	private String resType;// 资源类型
	private String openWith;// 资源的打开方式
	private String url;// 节点的链接

	private SynTree tree;// 此节点所属的树形结构实例
	private String treeType = "db";// 树类型，默认为db
	private String module = "";// 节点所属子系统id
	private String fatherId = "";// 父节点id
	private boolean editStyle;// 是否是在编辑状态中使用，编辑状态下按照相应的编辑样式展现
	private boolean autoSelectChildren;// 是否自动选择子节点
	/**
	 * Used as the suffix of each element id in the db form (rqtreespan, rqtreenode,
	 * rqtreenodeselect) and as the argument passed to the client click handlers. With the default
	 * empty value the span id is just rqtreespan.
	 */
	private String treeNodeIndex = "";// 节点在树中的索引
	private String parentsNodeIndex = "";// 父节点索引，包括祖先节点
	private String dataResJson = "";

	/**
	 * The tree must not be null, because both branches of toJsonString call isMultiSelect and
	 * getSrcId on it.
	 */
	public SynTreeNode(SynTree st) {
		tree = st;
	}

	public String toJsonString() {
		StringBuffer resultCenter = new StringBuffer();

		if (treeType.equals("db")) {
			// The id joins level and index with no separator, e.g. nodeLevel 2 and treeNodeIndex
			// "_0_3" give "2_0_3".
			resultCenter.append("{\"id\":\"" + nodeLevel + treeNodeIndex
					+ "\",\"maxRow\":\"" + maxRow + "\",");
			// The icon class starts from hasChildren; then a type of "1" forces folder, and "2" or
			// "3" force resource. For example, a node with children and type "2" shows as
			// resource, while any other type keeps the hasChildren choice.
			String className = "folder";
			if (!hasChildren) {
				className = "resource";
			}

			if (type != null && !"".equals(type)) {
				if (type.equals("1")) {
					className = "folder";
				} else if (type.equals("2") || type.equals("3")) {
					className = "resource";
				}
			}
			resultCenter.append("\"text\":\"<span id='rqtreespan"
					+ treeNodeIndex + "' isLeaf='" + !hasChildren
					+ "' treeNodeIndex='" + treeNodeIndex + "' realvalue='"
					+ id + "' dispvalue='" + text + "'");
			if (!tree.isMultiSelect()) {// 单选模式在本身添加单击事件，而多选模式在选择框单击事件中有动作
				// Each \\\" in the source emits a backslash and a quote, which stays valid inside
				// the JSON string. Once parsed, with srcId s and index "_0_1", the attribute reads
				// singleNodeClick("s","rqtreespan_0_1",this).
				resultCenter.append(" onclick='singleNodeClick(\\\"" + tree.getSrcId()
						+ "\\\",\\\"rqtreespan" + treeNodeIndex + "\\\",this);'");
			}
			resultCenter.append(">");

			if (tree.isMultiSelect()) {
				String checkStyle = "";
				if (editStyle) {
					resultCenter.append("<span class='"
									+ (checked ? "rqTreeNodeSelected"
											: "rqTreeNodeSelect")
									+ "' id='rqtreenodeselect"
									+ treeNodeIndex
									+ "' value='"
									+ id
									+ "' onclick='selectAllChildrenCheckedNew(\\\"" + treeNodeIndex + "\\\", null, "
									+ autoSelectChildren + ")'>&nbsp;</span>");
					checkStyle = " style='width:0px;margin:0px;' class='rqTreealign' ";
				}
				String checkStr = checked ? " checked='checked'" : "";
				resultCenter.append("<input id='rqtreenode"+ treeNodeIndex+ "' type='checkbox'"
						+ checkStr
						+ " value='"
						+ id
						+ "' "
						+ checkStyle
						+ " "
						+ "nodeType='" + resType + "' " + "nodeName='" + text + "' "
						+ "onclick='selectAllChildrenCheckedNew(\\\"" + treeNodeIndex + "\\\", null, " + autoSelectChildren + ")'></input>");
			}

			if (!editStyle) {
				resultCenter.append("<span class='" + className + "' module='"
						+ module + "'" + " resType='" + resType
						+ "' style='display:inline-block;overflow:hidden;'>");
				resultCenter.append("</span>");
			}
			resultCenter.append("<span style='display:inline-block;overflow:hidden;' onclick='changeStyle(this);'>");
			resultCenter.append(dispHtml);
			resultCenter.append("</span>");
			// hasChildren is written as an unquoted JSON boolean, unlike checked in the flat form,
			// which is quoted.
			resultCenter.append("</span>\",\"hasChildren\":" + hasChildren
					+ ",");
			resultCenter.append("\"treeType\":\"" + treeType + "\"}");
		} else {
			// The flat form builds its id from level and the raw id, e.g. level 1 and id "A7" give
			// "1_A7", and it does not use treeNodeIndex.
			resultCenter.append("{\"id\":\"" + nodeLevel + "_" + id + "\",");
			resultCenter.append("\"nid\":\"" + id + "\",");
			// A null, empty or literal "null" value is left as is. Otherwise each double quote
			// becomes backslash-quote so the nested JSON fits inside a string value, and the
			// escaped text is stored back into the field.
			if (dataResJson != null && !"null".equals(dataResJson)
					&& !"".equals(dataResJson)) {
				dataResJson = dataResJson.replaceAll("\"", "\\\\\"");
			}
			resultCenter.append("\"resJson\":\"" + dataResJson + "\",");

			// dispHtml must not be null here. When it starts with "<" it is treated as markup: the
			// plain text is sent and ish marks the node; otherwise dispHtml itself is the text. A
			// string with no "<" gives -1 and takes the first branch.
			if (dispHtml.indexOf("<") != 0) {
				resultCenter.append("\"text\":\"" + dispHtml + "\",");
			}else if(dispHtml.indexOf("<") == 0){
				resultCenter.append("\"text\":\"" + text + "\",");
				resultCenter.append("\"ish\":\"true\",");
			}
			// Unset String fields below come out as null inside quotes, since concatenation turns
			// null into "null".
			resultCenter.append("\"sec\":" + tree.isMultiSelect() + ",");
			resultCenter.append("\"cid\":\"" + tree.getSrcId() + "\",");
			resultCenter.append("\"nt\":\"" + type + "\",");
			resultCenter.append("\"nc\":\"" + checked + "\",");
			resultCenter.append("\"na\":\"" + tar + "\",");
			resultCenter.append("\"nb\":\"" + useTab + "\",");
			resultCenter.append("\"ng\":\"" + resType + "\",");
			resultCenter.append("\"nd\":\"" + openWith + "\",");
			resultCenter.append("\"nf\":\"" + url + "\",");
			resultCenter.append("\"md\":\"" + module + "\",");
			resultCenter.append("\"fid\":\"" + fatherId + "\",");
			resultCenter.append("\"hasChildren\":" + hasChildren + "}");
		}
		return resultCenter.toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public int getNodeLevel() {
		return nodeLevel;
	}

	public void setNodeLevel(int nodeLevel) {
		this.nodeLevel = nodeLevel;
	}

	public String getDispHtml() {
		return dispHtml;
	}

	public void setDispHtml(String dispHtml) {
		this.dispHtml = dispHtml;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean isChecked) {
		this.checked = isChecked;
	}

	public String getTar() {
		return tar;
	}

	public void setTar(String tar) {
		this.tar = tar;
	}

	public String getUseTab() {
		return useTab;
	}

	public void setUseTab(String useTab) {
		this.useTab = useTab;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public String getOpenWith() {
		return openWith;
	}

	public void setOpenWith(String openWith) {
		this.openWith = openWith;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTreeType() {
		return treeType;
	}

	public void setTreeType(String treeType) {
		this.treeType = treeType;
	}

	public String getMaxRow() {
		return maxRow;
	}

	public void setMaxRow(String maxRow) {
		this.maxRow = maxRow;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getFatherId() {
		return fatherId;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	public boolean isEditStyle() {
		return editStyle;
	}

	public void setEditStyle(boolean isEditStyle) {
		this.editStyle = isEditStyle;
	}

	public boolean isAutoSelectChildren() {
		return autoSelectChildren;
	}

	public void setAutoSelectChildren(boolean autoSelectChildren) {
		this.autoSelectChildren = autoSelectChildren;
	}

	public String getTreeNodeIndex() {
		return treeNodeIndex;
	}

	public void setTreeNodeIndex(String treeNodeIndex) {
		this.treeNodeIndex = treeNodeIndex;
	}

	public String getParentsNodeIndex() {
		return parentsNodeIndex;
	}

	public void setParentsNodeIndex(String parentsNodeIndex) {
		this.parentsNodeIndex = parentsNodeIndex;
	}

	public String getDataResJson() {
		return dataResJson;
	}

	public void setDataResJson(String dataResJson) {
		this.dataResJson = dataResJson;
	}

}
