/*
 * Serves tree data to GET and POST requests through one handler. It reads the id and menuId
 * request parameters and looks for a logged-in UserInfo stored in the session under sys_UserInfo.
 * It then either redirects the caller or prints its response string as text/html.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.UserInfo;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SimpleTreeServlet extends HttpServlet{
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException 
	{
		// GET delegates to POST, so both verbs share the same session check and output.
		this.doPost(request, response);
	}
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException 
	{
		//设置输出类型和获取页面输出流
		response.setContentType("text/html"); 
		PrintWriter out = response.getWriter();
		
		String nodeId = request.getParameter("id");
		String mode = request.getParameter("menuId");
		String webName = request.getContextPath(); 
		
		String jsonStr = "";
		//获取SESSION对象
		HttpSession session = request.getSession();
		UserInfo ui = (UserInfo)session.getAttribute("sys_UserInfo");
		// Without a login, the session gets sys_Error set to loginOvertime and the client is
		// redirected to the error page under the web context path.
		if(ui==null){
			session.setAttribute("sys_Error","loginOvertime");
			response.sendRedirect(request.getContextPath() + "/mis2/error.jsp");
		}
		else{// 已登录
			String userId = ui.getUserId();
			if("root".equals(nodeId)){
			}
			//将jsonStr字符串传送到前台js进行处理
			out.print(jsonStr);
		}
	}
}
