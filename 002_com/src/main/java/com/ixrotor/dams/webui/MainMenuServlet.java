/*
 * Serves the main-menu accordion HTML to the signed-in user, with GET and POST handled the same
 * way. The user comes from the session attribute "sys_UserInfo" and the context path is passed on
 * as the base path for menu links.
 */
package com.ixrotor.dams.webui;

import com.ixbeto.mis2.access.UserInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MainMenuServlet extends HttpServlet {
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String id = request.getParameter("id");
		String path = request.getContextPath();
		String jsonStr = "";
		HttpSession session = request.getSession();
		UserInfo ui = (UserInfo)session.getAttribute("sys_UserInfo");
		// Any id other than "root", including a missing one, leaves the body empty.
		if("root".equals(id)) {
			jsonStr = AccordionUtils.getROSMainAccordion(ui, path);
		}
		response.getWriter().print(jsonStr);
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
	
}
