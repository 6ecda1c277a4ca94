/*
 * Serves one request of the asynchronous resource tree, returning the JSON that TreeViewUtil
 * builds for the requested node and user. GET and POST behave the same.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.UserInfo;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

public class TreeViewRes extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String menuId = request.getParameter("menuId");
		String type = request.getParameter("root");
		String path = request.getContextPath();
		String jsonStr = "";
		HttpSession session = request.getSession();
		
		
		String params = request.getParameter("paramJson");
	
		String userId = "";
		// userId stays empty if paramJson is missing, is not valid JSON, or has no userId.
		try {
			JSONObject json = new JSONObject(params);
			userId = json.getString("userId");
		} catch (Exception e){
			
		}
		UserInfo ui = (UserInfo) session.getAttribute("sys_UserInfo");
		try {
			// When root is "source" the tree starts from menuId; any other root value is itself
			// the node id. Whichever id is used is stored in the session as sys_Fid.
			if ("source".equals(type)) {
				session.setAttribute("sys_Fid", menuId);
				 jsonStr = TreeViewUtil.getTreeViewJson(menuId, ui,userId,path,params);
			} else{
				session.setAttribute("sys_Fid",type);
				 jsonStr = TreeViewUtil.getTreeViewJson(type,ui,userId,path,params);
			}
		} catch (SQLException e) {		
			e.printStackTrace();
			jsonStr = "[]";
		}
		response.getWriter().print(jsonStr);
	}
	


	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request,response);	
	}
	


}
