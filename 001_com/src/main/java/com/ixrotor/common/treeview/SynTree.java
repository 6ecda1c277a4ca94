/*
 * Holds the settings shared by all nodes of one response: whether multiple selection is on, and
 * the content source id.
 */
package com.ixrotor.common.treeview;

public class SynTree {

	 //多选键
	private boolean multiSelect;
	private String srcId;//内容源id
	
	public boolean isMultiSelect() {
		return multiSelect;
	}
	public void setMultiSelect(boolean isMultiSelect) {
		this.multiSelect = isMultiSelect;
	}
	public String getSrcId() {
		return srcId;
	}
	public void setSrcId(String srcId) {
		this.srcId = srcId;
	}
}
