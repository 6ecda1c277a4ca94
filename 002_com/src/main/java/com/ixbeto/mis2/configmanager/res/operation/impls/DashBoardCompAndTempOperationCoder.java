/*
 * Builds the show code for dashboard components and templates. It looks up the component linked to
 * the resource in the database, then builds a showComponent.jsp URL with that component id and
 * wraps it in pop-up, tab or window-open JavaScript. Subclasses add their own edit codes. A
 * database round trip happens on every call.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;

//------------------------------------------------------------------------------

public class DashBoardCompAndTempOperationCoder extends ResourceOperationCoder {

	/**
	 * Result depends on isTab and the open-with value. The database lookup runs first, even when
	 * the pop-up branch ends up using resUrl instead of the component URL.
	 */
	@Override
	public String getShowOperationCode() {
		int resOpenWith = this.getResourceInfo().getResOpenWith();
		StringBuffer dicResName = new StringBuffer();
		String resName = jsEscape(this.getResourceInfo().getResName());
		int resId = this.getResourceInfo().getResId();
		String resPath = this.getResPath();
		String resUrl = this.getResUrl();
		String compPath = "/mis2/dashboard/showComponent.jsp";
		int compId = 0;
		String compName = "";
		DBAccess dba = null;
		try {
			// The inner select maps the resource id to a component id through rt_component_res.
			// When no row comes back, compId stays 0 and compName stays empty.
			String sqlComp = " SELECT component_id,title from t_component where component_id =(select component_id from rt_component_res where res_id="
					+ resId + ")";
			dba = new DBAccess();
			ResultSet rsComp = dba.executeQuery(sqlComp);
			if (rsComp.next()) {
				compId = rsComp.getInt("component_id");
				compName = rsComp.getString("title");
			}
			rsComp.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is closed in finally, so it is released on both success and failure.
			if (dba != null) {
				dba.close();
			}
		}
		String compNameShort = compName;
		// With context "/app" and component 5 this gives
		// "/app/mis2/dashboard/showComponent.jsp?compId=5". Later steps append parameters with
		// '&'.
		String compUrl = this.getContextPath() + compPath + "?compId="
				+ compId;
		if (this.isTab()) {
			// An open-with value of 1 sends the resource's own URL, not the component URL, to the
			// pop-up helper, with hyphens in the name turned into underscores.
			if (resOpenWith == 1) {// 打开方式是弹出时，在弹出窗口打开
				dicResName.append("ModifyArticlewinOpen3('" + resUrl + "','" + resName.replaceAll("-", "_") + "','yes',0);");
			} else {
				if (this.isTab()) {// 当资源打开方式是标签页打开，使用新的机制打开页面
					if(this.isUseModule()){
						// The module path passes the component URL with resIdForTab added, while
						// openTab also receives resId as its own first argument.
						dicResName.append("getHomeContentWindow(window).openTab('" + resId + "', '" + resName + "', '" + compUrl + "&resIdForTab=" + resId + "');");
					}else{						
						//在标签页中打开
						dicResName.append("parent.parent.parent.parent.postMessage('rbp_content',"
								+ "'title:" + resName + "~url:" + compUrl + "&resIdForTab=" + resId + "~tab:true','1')");
					}
				} else {
					dicResName.append("window.open('" + compUrl + "');");
				}
			}
		} else {
			// Non-tab resources open the component URL through winOpen2 with the window name
			// showArticle.
			dicResName.append("winOpen2('" + compUrl + "','showArticle');");
		}
		return dicResName.toString();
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
