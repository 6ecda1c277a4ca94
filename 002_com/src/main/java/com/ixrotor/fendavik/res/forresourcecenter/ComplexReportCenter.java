/*
 * Formats complex and free-combination reports as the shared
 * FreeComplexCombineAndFlexGraphReportCenter does, replacing only the save-as link with a dialog
 * on complexSaveAs.jsp.
 */
package com.ixrotor.fendavik.res.forresourcecenter;

import com.ixrotor.common.util.Base64Util;
import com.ixrotor.utils.NGRPathUtils;

/**
 * 复杂报表，自由组合报表资源中心格式化类
 * 
 * 
 */
public class ComplexReportCenter extends
		FreeComplexCombineAndFlexGraphReportCenter {

	protected void getSaveAsOptions(int rptPric, int resType,
			StringBuffer options, String path, String resId, int id) {
		String resName = getResInfo().getResName();
		// The dialog URL carries the string and numeric ids, the current showLeaf and dicPriv, a
		// fixed resType of 18 even for type 10010, and the resource name Base64-encoded.
		// copyFlag=copy is appended last.
		options
				.append("<a href=\"javascript:void(0);\"")
				.append(
						"onclick=\"showDialogTop('"
								+ path
								+ NGRPathUtils.getSWFPath()
								+ "reportcenter/complexSaveAs.jsp?resID="
								+ resId)
				.append(
						"&docId=" + id + "&showLeaf=" + getShowLeaf()
								+ "&dicPriv=" + getDicPriv() + "&resType="
								+ 18
								+ "&resNameShort="
								+ Base64Util.Base64Encode(resName))
				.append(
						"&copyFlag=copy','另存为', 300,550,saveAs,cancle)\">另存为</a>");
		options.append("&nbsp;");
	}
}
