/*
 * Answers a tree-node request with a JSON array. It merges session attributes, a stored parameter
 * map and request parameters, then picks an ITreeView by the treeviewclass parameter, asks it for
 * nodes and joins their toJsonString output. initTreeView is a separate, earlier call that saves
 * one request's parameters in the session under customTreeViewMap for later node requests.
 */
package com.ixrotor.common.treeview;

import com.ixrotor.common.servlet.AbstractGezServlet;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TreeViewServlet extends AbstractGezServlet {

	public static void initTreeView(HttpServletRequest req) {
		Map newMap = new HashMap();
		Enumeration names = req.getParameterNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			if (name != null && !"".equals(name)) {
				newMap.put(name, req.getParameter(name));
			}
		}
		req.getSession().setAttribute("customTreeViewMap", newMap);
	}

	/**
	 * Later puts win, so request parameters override the stored map, which in turn overrides
	 * session attributes. A key set to 1, 2 and 3 in those three places ends as 3.
	 */
	private Map getRequestMap(HttpServletRequest req) {
		Map result = new HashMap();
		Enumeration names = req.getSession().getAttributeNames();
		while (names.hasMoreElements()) {
			String ne = names.nextElement().toString();
			result.put(ne, req.getSession().getAttribute(ne));
		}
		Object treeViewMap = req.getSession().getAttribute("customTreeViewMap");
		if (treeViewMap != null) {
			result.putAll((Map) treeViewMap);
		}
		Enumeration reqnames = req.getParameterNames();
		while (reqnames.hasMoreElements()) {
			String ne = reqnames.nextElement().toString();
			result.put(ne, req.getParameter(ne));
		}
		return result;
	}

	private String toJsonArray(List<SynTreeNode> nodes) {
		StringBuffer sb = new StringBuffer("[");
		int nodeIndex = 0;
		Iterator<SynTreeNode> iter = nodes.iterator();
		while (iter.hasNext()) {
			SynTreeNode node = iter.next();
			String parentNodeIndex = node.getParentsNodeIndex();
			// The index is the parent index plus "_" plus the position in this list counted from
			// 0, e.g. the third child of "_0" gets "_0_2". It overwrites any value the tree view
			// set and must come before toJsonString.
			node.setTreeNodeIndex(parentNodeIndex + "_" + nodeIndex);
			nodeIndex++;
			sb.append(node.toJsonString());
			sb.append(",");
		}
		String result = sb.toString();
		// Drops the trailing comma; an empty list gives "[]".
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		result = result + "]";
		return result;
	}

	public void service(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp.setContentType("text/html;charset=UTF-8");
		Map map = this.getRequestMap(req);
		ITreeView itreeView = TreeViewFactory.getTreeView(req
				.getParameter("treeviewclass"));
		// Put after the merge, so it replaces any parameter of that name.
		map.put("webAbsPath", req.getSession().getServletContext()
				.getRealPath("").replace("\\", "/"));
		List<SynTreeNode> nodes = itreeView.getTreeNodes(map);
		String result = toJsonArray(nodes);
		resp.getWriter().print(result);
	}
}
