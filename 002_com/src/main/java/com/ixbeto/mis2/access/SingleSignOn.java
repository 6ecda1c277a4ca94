package com.ixbeto.mis2.access;

import com.ixbeto.mis2.util.TreeViewUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

public class SingleSignOn extends HttpServlet {
	// 入口判断，是菜单树还是报表查询平台
	private String ACTION_TREE="tree";
	private String ACTION_REPORT="report";
	
	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * The doGet method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		boolean isLogin=false;
		isLogin=LoginCheck(request);
		if (!isLogin)
		{
			isLogin=sysLogin(request,response);
		}
		
		executeAction(request,response,isLogin);
		

	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request,response);
	}

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occors
	 */
	public void init() throws ServletException {
	}
	


	/**
	 * 单点登录系统验证，判断此用户是否属于该系统
	 */
	private boolean LoginCheck(HttpServletRequest request)
	{
		boolean isLogin=false;
		UserInfo ui =(UserInfo)request.getSession().getAttribute("sys_UserInfo");
		if (ui!=null)
		{
			String userId =request.getParameter("userID");
			if (userId != null && userId.equals(ui.getUserId()))
				isLogin=true;
		}
		else
			isLogin=false;
		
		return isLogin;
	}
	
	/**
	 * 从请求参数中获取用户信息并登录
	 */
	private boolean sysLogin(HttpServletRequest request, HttpServletResponse response)
	{
		boolean loginSuccess=false;
		try{
			User.login(request, response);
			loginSuccess=true;
		}catch (Exception e){
			loginSuccess=false;
			e.printStackTrace();
		}
		return loginSuccess;
	}
	
	private void executeAction(HttpServletRequest request,HttpServletResponse response,boolean isLogin)
	{
		String action=request.getParameter("action");
		if (ACTION_TREE.equals(action))
		{
			createTree(request,response,isLogin);
		}
		if (ACTION_REPORT.equals(action))
		{
			showReport(response,isLogin);
		}
		
	}
	
	/**
	 * 创建菜单树
	 * @param response
	 */
	private void createTree(HttpServletRequest request, HttpServletResponse response, boolean isLogin)
	{
		try {
			PrintWriter out=response.getWriter();
			String treeJson ="";
			if (isLogin)
				treeJson = treeJson(request);
			else
				treeJson = "[]";

			String callback = request.getParameter("callback");
			if (!"".equals(callback) && callback!=null){
				if (callback.indexOf("(")!= -1)
					callback = callback.replace("(", "");
				if (callback.indexOf(")")!= -1)
					callback = callback.replace(")", "");
				// 回调函数名只保留合法的JavaScript标识符字符
				callback = callback.replaceAll("[^\\w$.]", "");
				treeJson = callback.trim() + "(" + treeJson +")";
			}
			out.println(treeJson);
			out.flush();
			out.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	private String treeJson(HttpServletRequest request)
	{
		String jsonStr="";
		String menuId = request.getParameter("menuId");
		String nodeIdStr =request.getParameter("root");
		String path = request.getContextPath();
		HttpSession session =request.getSession();
		String params =request.getParameter("paramJson");
		String userId = "";
		try{
			if (params != null){
				JSONObject json = new JSONObject(params);
				userId = json.getString("userId");
			}
		}catch (Exception e){
			
		}
		UserInfo ui = null;
		if (null == userId || "".equals(userId)){
			ui =(UserInfo)session.getAttribute("sys_UserInfo");
		}
		try {
			if ("source".equals(nodeIdStr)){
				session.setAttribute("sys_Fid", menuId);
				jsonStr = TreeViewUtil.getTreeViewJson(menuId, ui, userId, path, params);
			}else{
				session.setAttribute("sys_Fid", nodeIdStr);
				jsonStr = TreeViewUtil.getTreeViewJson(nodeIdStr, ui, userId, path, params);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			jsonStr="[]";
		}
		
		
		
		return jsonStr;
	}

	private void showReport(HttpServletResponse response, boolean isLogin)
	{
		
	}
}
