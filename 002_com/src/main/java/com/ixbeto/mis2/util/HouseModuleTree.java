/*
 * Builds the JavaScript that draws one user's house-module directory as a dTree for a page to
 * embed. Both public builders load the same rows through getHMTreeNodes, which opens and closes
 * its own DBAccess on each call, and pass every node name through encodeNodeName before putting it
 * in a single-quoted literal; they differ only in what goes in each node's url slot. The userId
 * given to the constructor is the only state and decides which directory rows are loaded.
 */
package com.ixbeto.mis2.util;

import com.ixrotor.common.util.Base64Util;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class HouseModuleTree {
	private String userId;
	
	public HouseModuleTree(String userId) {
		this.userId = userId;
	}
	
	public String createHMTree(HttpServletRequest request, String target) {
		String webRoot = request.getContextPath();
		StringBuffer html = new StringBuffer();
		// hmTree is assigned without var, so it becomes a page-level variable; the style path is
		// the context path plus /mis2/style/ plus the configured conf_style value.
		html.append("hmTree = new dTree('hmTree','" + webRoot + "/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
		html.append("hmTree.config.useSelection=false;\n");
		html.append("hmTree.config.useCookies=false;\n");

		// If the query fails the list comes back empty or partly filled, and the output is then
		// only the setup lines and the document.write call.
		List nodes = getHMTreeNodes(userId);
		for (int i=0;i<nodes.size();i++){
			TreeInfo ti = (TreeInfo)nodes.get(i);
			// For example, node 7 under context /app links to
			// /app/mis2/housedirectory/houseHMRight.jsp?hurID=7.
			String url = webRoot + "/mis2/housedirectory/houseHMRight.jsp?hurID=" + ti.getNodeId();
			// Emits hmTree.add(id, parentId, 'name', 'url', '', 'target'); the ids are ints and
			// need no quotes, while target is written as passed in.
			html.append("hmTree.add(").append(ti.getNodeId()).append(",");
			html.append(ti.getParentId()).append(",'");
			html.append(encodeNodeName(ti.getNodeName())).append("','");
			html.append(url).append("','','");
			html.append(target).append("');\n");
		}
		
		html.append("document.write(hmTree.toString());\n");

		return html.toString();
	}
	
	public String createSelectHMTree(HttpServletRequest request, String target) {
		String webRoot = request.getContextPath();
		StringBuffer html = new StringBuffer();
		html.append("hmTree = new dTree('hmTree','" + webRoot + "/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
		html.append("hmTree.config.useSelection=false;\n");
		html.append("hmTree.config.useCookies=false;\n");
		String fid = request.getParameter("fid");
		String resName = Base64Util
				.Base64Decode("base64_resname", request);
		String order = request.getParameter("order");							// 升降序
		String param = "&fid="+fid+"&resname="+Base64Util.Base64Encode(resName)+"&order="+order;
		
		List nodes = getHMTreeNodes(userId);
		for (int i=0;i<nodes.size();i++){
			TreeInfo ti = (TreeInfo)nodes.get(i);
			// In this variant the url slot holds a token such as forHouse7 rather than a page
			// address.
			String url = "forHouse"+ti.getNodeId();
			html.append("hmTree.add(").append(ti.getNodeId()).append(",");
	       	html.append(ti.getParentId()).append(",'");
	       	html.append(encodeNodeName(ti.getNodeName())).append("','");
	       	html.append(url).append("','','");
	       	html.append(target).append("');\n");
		}
        
		html.append("document.write(hmTree.toString());\n");

		return html.toString();
	}
	
	private List getHMTreeNodes(String userId) {
		DBAccess dba = null;
		List nodes = new ArrayList();

		try {
			dba = new DBAccess();
			// 转义单引号，防止SQL注入
			String safeUserId = userId == null ? null : userId.replace("'", "''");
			// Row 1 is selected for every user, so every tree has that node; rows arrive in
			// HURDir_Order, which is the order they are added to the tree. A user id such as
			// O'Neil is sent as O''Neil.
			ResultSet rs = dba.executeQuery("SELECT HURDir_ID,HURDir_Name,HURDir_FatherID FROM RT_HURDir WHERE HURDir_ID=1 OR HURDir_UserID='"+safeUserId+"' order by HURDir_Order");
			while (rs.next()){
				int nodeId = rs.getInt("HURDir_ID");
				String nodeName = rs.getString("HURDir_Name");
				int fatherId = rs.getInt("HURDir_FatherID");
				TreeInfo ti = new TreeInfo();
				ti.setNodeId(nodeId);
				ti.setNodeName(nodeName);
				ti.setParentId(fatherId);
				nodes.add(ti);
			}
			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) { 
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}

		return nodes;
	}

	/**
	 * The name goes inside a single-quoted JavaScript string within HTML, so it gets both escapes;
	 * for example a'b becomes a&#39;b. U+2028 and U+2029 end a line in older JavaScript and are
	 * escaped as well.
	 */
	private static String encodeNodeName(String name) {
		// A null name gives null, which the callers' StringBuffer.append writes as the text null.
		if (name == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Each character is mapped on its own, so text that already holds an entity is escaped
			// again: &lt; becomes &amp;lt;.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			// An entity rather than \' leaves no quote character in the JavaScript literal; the
			// apostrophe only comes back when the written markup is parsed as HTML.
			case '\'': sb.append("&#39;"); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
