/*
 * Extends the inherited show URL of common-query resources with the report's directory and file
 * name, both Base64-encoded. It also builds the edit code that opens the common-query panel in
 * modify mode.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

import com.ixrotor.common.util.Base64Util;
import com.ixrotor.mis2.resourcetree.ResourceInfo;

//------------------------------------------------------------------------------

public class CommonQueryOperationCoder extends ResourceOperationCoder {

	/**
	 * With an empty or null server path the inherited URL is returned as is. Otherwise the path is
	 * split at its last '/': "a/b/c.raq" gives raqPath "a/b" and raqName "c.raq". The path must
	 * contain '/', because otherwise substring(0, -1) throws.
	 */
	@Override
	protected String getShowUrl(String resUrl) {
		ResourceInfo resInfo = this.getResourceInfo();
		String showurl = super.getShowUrl(resUrl);
		String raqPath = resInfo.getResServerPath();
		if ("".equals(raqPath) || raqPath == null) {
			showurl = super.getShowUrl(resUrl);
		} else {
			raqPath = raqPath.substring(0, raqPath.lastIndexOf("/"));
			String comName = resInfo.getResServerPath().substring(
					resInfo.getResServerPath().lastIndexOf("/") + 1);
			showurl = showurl + "&raqPath=" + Base64Util.Base64Encode(raqPath)
					+ "&raqName=" + Base64Util.Base64Encode(comName);
		}
		return showurl;
	}

	/**
	 * The resName parameter carries the Base64 of the resource id as text, not the name.
	 * reportPath comes from getReportPath, also Base64-encoded.
	 */
	@Override
	public String getEditOperationCode() {
		return "window.open('" + this.getContextPath()
				+ "/mis2/commonQuery/createPanel.jsp?resID="
				+ this.getResourceInfo().getResId()
				+ "&curr_mode=modify&usemodel=integrat&resType=10008&resName="
				+ Base64Util.Base64Encode(this.getResourceInfo().getResId() + "")
				+ "&reportPath=" + Base64Util.Base64Encode(this.getReportPath())
				+ "');";
	}

}
