/*
 * Supplies only the edit script: open_ngr_source on resPath plus resID, reportPath and fatherID,
 * with the id as the second argument.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

import com.ixrotor.mis2.resourcetree.ResourceInfo;

public class MobileReportOperationCoder extends ResourceOperationCoder{

	@Override
	public String getEditOperationCode() {
		ResourceInfo resInfo = this.getResourceInfo();
		String reportPath = getReportPath();
		return "open_ngr_source('"+this.getContextPath() + resInfo.getResPath()+"&resID=" + this.getResourceInfo().getResId() +
				   "&reportPath=" + reportPath+"&fatherID=" + resInfo.getResFatherId()+"','"+this.getResourceInfo().getResId()+"'" + ");";
	}
}
