/*
 * Folder coder. Show expands the folder in place when isTab is set, and otherwise opens the
 * report-centre right pane. It also supplies rename, move, delete and permission-dialog calls,
 * each keyed by the folder id.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

import com.ixrotor.mis2.resourcetree.ResourceInfo;
import com.ixrotor.utils.NGRPathUtils;

//------------------------------------------------------------------------------

public class FolderOperationCoder extends ResourceOperationCoder {

	@Override
	public String getShowOperationCode() {
		StringBuffer dicResName = new StringBuffer();
		String resName = jsEscape(this.getResourceInfo().getResName());
		String path = this.getContextPath() + NGRPathUtils.getSWFPath();
		int resId = this.getResourceInfo().getResId();
		String dicUrl = path
				+ "reportcenter/reportCenterRight.jsp?resID=" + resId;
		// In tab mode the folder opens in the current tree through expandFolder. Otherwise a new
		// window loads reportCenterRight.jsp?resID=id.
		if (this.isTab()) {
			dicResName.append("expandFolder(" + resId + ",'" + resName
					+ "');");
		} else {
			dicResName.append("window.open('" + dicUrl + "');");
		}
		return dicResName.toString();
	}

	/**
	 * The rename dialog gets the folder id, its parent as docId and its showLeaf flag, and calls
	 * updateFile on success.
	 */
	@Override
	public String getEditOperationCode() {
		return "showDialogTop('" + this.getContextPath() + NGRPathUtils.getSWFPath()
				+ "reportcenter/reNameDic.jsp?resID="
				+ this.getResourceInfo().getResId() + "&docId="
				+ this.getResourceInfo().getResFatherId() + "&showLeaf="
				+ this.getResourceInfo().getResShowLeaf()
				+ "','修改',185,500,updateFile,cancle);";
	}
	
	@Override
	public String getMoveOperationCode(){
		// The name is escaped because it sits inside a quoted JS argument next to the quoted id.
		return "moveReports('" + this.getResourceInfo().getResId()
				+ "','" + jsEscape(this.getResourceInfo().getResName()) + "')";
	}

	@Override
	public String getRemoveOperationCode() {
		// deleteDirectory receives the showLeaf value unquoted beside the id, so it arrives as a
		// JS literal rather than a string.
		ResourceInfo ri = this.getResourceInfo();
		return "deleteDirectory(" + this.getResourceInfo().getResId() + ","
				+ ri.getResShowLeaf() + ");";
	}

	/**
	 * flag=directory tells the permission page that the resource is a folder; the dialog is 450 by
	 * 800.
	 */
	@Override
	public String getPrivSettingOperationCode() {
		return "showDialogTop('" + this.getContextPath() + NGRPathUtils.getSWFPath()
				+ "UORManager/purviewmanager/showPurview.jsp?resID="
				+ this.getResourceInfo().getResId()
				+ "&flag=directory','授权',450,800);";
	}

	private static String jsEscape(String s) {
		String str = String.valueOf(s);
		StringBuilder sb = new StringBuilder(str.length());
		for (char c : str.toCharArray()) {
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append("\\u").append(String.format("%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
