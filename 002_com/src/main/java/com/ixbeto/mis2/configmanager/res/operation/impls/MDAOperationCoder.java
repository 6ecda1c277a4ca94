/*
 * Builds the show URL and the edit script for self-service analysis resources. Both pass the
 * resource id as mdaID, the Base64-encoded name as mdaExportName, the report path and the father
 * id.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

import com.ixrotor.common.util.Base64Util;
import com.ixrotor.mis2.resourcetree.ResourceInfo;

/***
 * 自助分析报表节点 的操作代码编码器。<br>
 */

public class MDAOperationCoder extends ResourceOperationCoder{

	@Override
	protected String getShowUrl(String resUrl) {
		ResourceInfo resInfo = getResourceInfo();
		String reportPath = getReportPath();
		// openType=3 opens mdaIndex.jsp for showing; the edit script below uses openType=1 on the
		// resource's own path.
		String showurl = this.getContextPath()+"/mis2/mda/mdaIndex.jsp?openType=3"+ "&mdaID=" + resInfo.getResId() + "&mdaExportName=" +
						 Base64Util.Base64Encode(resInfo.getResName()) + "&reportPath=" + reportPath + "&fatherID=" + resInfo.getResFatherId();
		return showurl;
	}
	
	@Override
	public String getEditOperationCode() {
		ResourceInfo resInfo = this.getResourceInfo();
		String reportPath = getReportPath();
		// resPath gets "&openType=1..." appended directly, so it must already contain a query
		// string.
		return "open_ngr_source('"+this.getContextPath() + resInfo.getResPath()+"&openType=1&mdaID=" + resInfo.getResId() + "&mdaExportName=" +
		 Base64Util.Base64Encode(resInfo.getResName()) + "&reportPath=" + reportPath + "&fatherID=" + resInfo.getResFatherId()+"','"+resInfo.getResId()+"'" + ");";

	}
}
