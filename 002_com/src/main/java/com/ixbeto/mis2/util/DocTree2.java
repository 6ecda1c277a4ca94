/*
 * Produces dTree JavaScript for all active non-leaf folder resources (type 256). Each node links
 * to controlReportRight.jsp and is kept only if the user has privilege type 1 on it. Nodes are
 * collected into coll, then written as a.add calls followed by document.write(a). coll and
 * contents accumulate across calls on one instance.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.Privilege;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class DocTree2 {

	/**
	 * Never cleared, so reusing an instance repeats earlier nodes.
	 */
	private List coll = new ArrayList();

	private StringBuffer contents = new StringBuffer();

	private Privilege pri = new Privilege();

	// 函数参数是用户的用户id，角色列表，资源ID，目标窗口和请求
	public String getDocTreeFromUserID(String userID, int[] roles, String resID,
			String mode, HttpServletRequest request) throws Exception {
		// resID is not used by getTreeNotes; the whole folder set is loaded.
		getTreeNotes( resID, mode, request.getContextPath());

		try {
			TreeInfo info = null;

			contents.append("a = new dTree('a'); \n");
			for (int i = 0; i < coll.size(); i++) {
				info = (TreeInfo) coll.get(i);
				// A skipped node's children still name it as parent.
				if (pri.hasUserPrivilege(userID, roles, info.getNodeId(), 1)) {
					contents.append("a.add(");
					contents.append(info.getNodeId());
					contents.append(",");
					contents.append(info.getParentId());
					contents.append(",'");
					contents.append(info.getNodeName());
					contents.append("','");
					contents.append(info.getUrl());

					contents.append("','");
					contents.append("");
					contents.append("','");
					contents.append(info.getTarget());
					contents.append("');\n");
				}
			}
			contents.append("document.write(a);");

		} catch (SQLException se) {
			se.printStackTrace();
		}

		return contents.toString();
	}

	/* 获得系统树节点，并将其放到集合中 */
	private void getTreeNotes(String resID, String mode, String webname) {

		DBAccess dba = null;
		ResultSet rs = null;
		String sql = "";
		String url = "";
		try {
			dba = new DBAccess();
			sql = "select * " + "from t_res where res_type=256 "
					+ "and Res_isLeaf=0 " + "and sys_statu=1 "
					+ " order by res_order";
			rs = dba.executeQuery(sql);
			TreeInfo info = null;
			while (rs.next()) {
				info = new TreeInfo();
				info.setNodeId(rs.getInt("res_id"));
				info.setNodeName(rs.getString("res_name"));
				info.setParentId(rs.getInt("Res_FatherID"));
				info.setTarget(mode);
				// The link carries the node's res_id as the resID parameter.
				url = webname
						+ "/mis2/dynamicControl/controlReportRight.jsp?resID="
						+ rs.getInt("res_id") + "";
				info.setUrl(url);
				coll.add(info);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			if (dba != null)
				dba.close();
		}
	}
	 
}
