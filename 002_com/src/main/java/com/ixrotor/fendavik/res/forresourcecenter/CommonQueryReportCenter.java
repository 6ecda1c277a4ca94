/*
 * Formats common query resources. The show URL gets the report's server-side folder and file name
 * appended in Base64, and the modify link opens the common-query panel editor.
 */
package com.ixrotor.fendavik.res.forresourcecenter;

import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.fendavik.res.AResourceCenterResouce;

/**
 * 公共查询报表
 * 
 * 
 */
public class CommonQueryReportCenter extends AResourceCenterResouce {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ixrotor.fendavik.res.AResourceCenterResouce
	 * #getShowUrl(java.lang.String)
	 */
	@Override
	protected String getShowUrl(String resUrl) {
		ResInfo resInfo = getResInfo();
		// The server path is split at its last slash: for "/q/sales/r1.raq", raqPath becomes
		// "/q/sales" and raqName becomes "r1.raq", each Base64-encoded and appended with &. A
		// non-empty path with no slash makes substring(0, -1) throw.
		String showurl = super.getShowUrl(resUrl);
		String raqPath = resInfo.getResServerPath();
		if (!"".equals(raqPath) && raqPath != null) {
			raqPath = raqPath.substring(0, raqPath.lastIndexOf("/"));
			String comName = resInfo.getResServerPath().substring(
					resInfo.getResServerPath().lastIndexOf("/") + 1);
			showurl += '&' + "raqPath" + '=' + Base64Util.Base64Encode(raqPath)
					+ '&' + "raqName" + '=' + Base64Util.Base64Encode(comName);
		} else {
			showurl = super.getShowUrl(resUrl);
		}
		return showurl;
	}

	protected void getEditOptions(int rptPric, int resType,
			StringBuffer options, String path, String resId, int id) {
		String reportPath = getReportPath();
		if (rptPric > 0 && ((rptPric & 4) == 4)) {
			// The editor URL always carries resType 10008, the code the factory maps to this
			// class. It opens in modify mode with the report path Base64-encoded.
			String url = getContextPath() + "/mis2/"
					+ "commonQuery/createPanel.jsp?resID=" + resId
					+ "&curr_mode=modify&usemodel=integrat" + "&resType=" + 10008
					+ "&resName=" + Base64Util.Base64Encode(resId)
					+ "&reportPath=" + Base64Util.Base64Encode(reportPath);
			options.append("<a href=\"javascript:void(0)\"").append(
					" onclick=\"window.open('" + url + "');\">修改</a>");
			options.append("&nbsp;");
		}
	}

}
