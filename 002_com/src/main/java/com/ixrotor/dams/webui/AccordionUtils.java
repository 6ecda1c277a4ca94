/*
 * Builds the HTML for a collapsible main menu. getROSMainAccordion takes the user's top-level
 * nodes from queryROSMainMenu, calls queryNodeCount on each to count its visible children, and
 * sizes an empty iframe from that count. Each of these calls opens its own DBAccess and closes it
 * in finally, so one render opens one DBAccess for the menu plus one per node.
 */
package com.ixrotor.dams.webui;

import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.NewMenuTree;
import com.ixbeto.mis2.util.TreeInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class AccordionUtils {
	
	//builds the accordion HTML for the main menu, one iframe per top-level node
	public static String getROSMainAccordion(UserInfo userInfo,String basePath) {
		StringBuffer jsonBuf = new StringBuffer("");
		List folds = queryROSMainMenu(userInfo,basePath);
		for (int i = 0; i < folds.size(); i++) {
			TreeInfo ti = (TreeInfo) folds.get(i);
			String target = ti.getTarget() == null ? "" : ti.getTarget();
			// The child count only sets the iframe height below; no child nodes are rendered here.
			int count = queryNodeCount(userInfo, ti.getNodeId());
			jsonBuf.append("<h3>");
			jsonBuf.append("<a href=\"javascript:void(0)\" onclick=\"showChildMenu('" + ti.getNodeId() + "')\">" + ti.getNodeName() + "</a>");
			jsonBuf.append("</h3>");
			jsonBuf.append("<div style='background:#FFFFFF'>");
			// Height rule: an appointresid of 10000 always gets 200px; otherwise a count of 1
			// gives 30, 2 gives 48, 3 gives 69, 4 gives 92 and 5 gives 110. A count of 0 falls
			// into the count*23 branch and yields 0px.
			jsonBuf.append("<iframe " 
					+ "id='" + ti.getNodeId() + "'" 
					+ " tar='" + target + "'" 
					+ " resType='" + ti.getResType() + "'" 
					+ " openWith='" + ti.getOpenWith() + "'" 
					+ " url='" + ti.getUrl() + "'" 
					+ " resName='" + ti.getNodeName() + "'" 
					+ " appontid='" + ti.getAppointresid() + "'" 
					+ " name='" + ti.getNodeId() + "'" 
					+ " src='about:blank'" 
					+ " width='100%' height='" + (ti.getAppointresid() == 10000 ? 200 : count == 1 ? 30 : count == 2 ? 48 : count <= 4 ? count * 23 : count * 22) + "px'"
					+ " frameborder='0'"
					+ "></iframe>");
			jsonBuf.append("</div>");
		}
		return jsonBuf.toString();
	}

	public static int queryNodeCount(UserInfo userInfo, int menuId) {
		int rsCount = 0;
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			// Only active rows (sys_statu=1) whose parent is menuId are counted; the ordering does
			// not affect the total.
			String sql = "SELECT * FROM T_Res WHERE sys_statu=1 and Res_FatherID=? ORDER BY Res_Order ASC";
			List<Integer> paramList = new ArrayList<Integer>();
			paramList.add(menuId);
			ResultSet rs = dba.executeQuery(sql, paramList);
			while (rs.next()) {
				int nodeId = rs.getInt("Res_ID");
				// The user id "root" counts every active child; other users count only children
				// that pass the privilege check at level 1.
				if ("root".equals(userInfo.getUserId()) || Privilege.hasPrivileges(userInfo, nodeId, 1, dba)) {
					rsCount++;
				}
			}
		} catch (Exception e) {
			// On a failure midway, the count of rows read so far is returned rather than an error.
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return rsCount;
	}
	
	/**
	 * Returns whatever NewMenuTree yields, or an empty list if it throws.
	 */
	private static List queryROSMainMenu(UserInfo userInfo,String basePath) {
		String nodeJson = "";
		DBAccess dba = new DBAccess();
		List menuList = new ArrayList();
		try {
			NewMenuTree mt = new NewMenuTree(userInfo);
			menuList = mt.getMenuNodes(basePath, dba);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return menuList;
	}	
	
}
