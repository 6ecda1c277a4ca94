/*
 * Builds show and edit code for dashboard panels. Show reads the linked dashboard id from the
 * database and points the page part of the resource path at it, then wraps that URL in pop-up, tab
 * or window-open JavaScript. Edit registers successreload and opens the edit page that TypeConfig
 * gives for the resource type.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.TypeConfig;
import com.ixbeto.mis2.util.TypeInfo;

import java.sql.ResultSet;

//------------------------------------------------------------------------------

public class DashBoardPanelOperationCoder extends ResourceOperationCoder {

	/**
	 * Result depends on isTab and the open-with value. The path parse and database lookup run
	 * before the branch is chosen, on every call.
	 */
	@Override
	public String getShowOperationCode() {
		int resOpenWith = this.getResourceInfo().getResOpenWith();
		StringBuffer dicResName = new StringBuffer();
		String resName = jsEscape(this.getResourceInfo().getResName());
		int resId = this.getResourceInfo().getResId();
		String resPath = this.getResPath();
		String resUrl = this.getResUrl();
		// The resource path must contain '?'. "/mis2/dashboard/show.jsp?x=1" gives
		// "/mis2/dashboard/show.jsp". Without '?', indexOf returns -1 and substring throws.
		String dbdPath = resPath.substring(0, resPath.indexOf("?"));
		int dbdId = 0;
		String dbdName = "";
		DBAccess dba = null;
		try {
			// The inner select maps the resource id to a dashboard id through rt_dbd_res. With no
			// row, dbdId stays 0.
			String sqlDBD = " SELECT DBD_ID, name,style,layout from T_Dashboard where Dbd_id =(select dbd_id from rt_dbd_res where res_id="
					+ resId + ")";
			dba = new DBAccess();
			ResultSet rsDBD = dba.executeQuery(sqlDBD);
			if (rsDBD.next()) {
				dbdId = rsDBD.getInt("DBD_id");
				dbdName = rsDBD.getString("name");
			}
			rsDBD.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the connection whether or not the query worked.
			if (dba != null) {
				dba.close();
			}
		}
		String dbdNameShort = dbdName;
		// With context "/app", path "/mis2/dashboard/show.jsp" and dashboard 3 this yields
		// "/app/mis2/dashboard/show.jsp?dbdid=3".
		String dbdUrl = this.getContextPath() + dbdPath + "?dbdid=" + dbdId;
		if (this.isTab()) {
			if (resOpenWith == 1) {// 打开方式是弹出时，在弹出窗口打开
				// An open-with value of 1 uses the resource URL in a pop-up, not the dashboard
				// URL, with hyphens in the name turned into underscores.
				dicResName.append("ModifyArticlewinOpen3('" + resUrl + "','" + resName.replaceAll("-", "_") + "','yes',0);");
			} else {
				if (this.isTab()) {// 当资源打开方式是标签页打开，使用新的机制打开页面
					if(this.isUseModule()){
						// Unlike the postMessage path below, the openTab URL gets no resIdForTab
						// parameter; the id goes as openTab's first argument instead.
						dicResName.append("getHomeContentWindow(window).openTab('" + resId + "', '" + resName + "', '" + dbdUrl + "');");
					}else{						
						//在标签页中打开
						dicResName.append("parent.parent.parent.parent.postMessage('rbp_content'," + "'title:" + resName + "~"
								+ "url:" + dbdUrl + "&resIdForTab=" + resId + "~tab:true','1')");
					}
				} else {
					dicResName.append("window.open('" + dbdUrl + "')");
				}
			}
		} else {
			// Non-tab panels open through winOpen2 with the window name showArticle.
			dicResName.append("winOpen2('" + dbdUrl + "','showArticle');");
		}
		return dicResName.toString();
	}

	/**
	 * setFunction binds successreload to this resource id before the edit window opens. The page
	 * is found by the type's configured edit URL.
	 */
	@Override
	public String getEditOperationCode() {
		TypeInfo typeInfo = TypeConfig.getTypeInfoById(this.getResourceInfo()
				.getResType());
		return "setFunction('" + this.getResourceInfo().getResId()
				+ "',successreload);window.open('" + this.getContextPath()
				+ "/" + typeInfo.getTypeEditUrl() + "?reseditid="
				+ this.getResourceInfo().getResId() + "&resType="
				+ this.getResourceInfo().getResType() + "&resID="
				+ this.getResourceInfo().getResFatherId() + "');";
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
