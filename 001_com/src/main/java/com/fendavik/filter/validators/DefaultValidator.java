package com.fendavik.filter.validators;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Login gate: passes a request whose session holds a logged-in user (sys_UserID). Otherwise an
 * AJAX call gets a 401 with the error JSON and a page request is redirected to the login page.
 */
public class DefaultValidator implements IValidator {
	public boolean validate(HttpServletRequest request, HttpServletResponse response) throws IOException,
			ServletException {
		HttpSession session = request.getSession(false);
		if (session != null && session.getAttribute("sys_UserID") != null) {
			return true;
		}
		if ("XMLHttpRequest".equals(request.getHeader("X-Requested-With"))) {
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			response.setContentType("application/json;charset=UTF-8");
			response.getWriter().print("{\"errorMessage\":\"未登录或登录已超时\",\"status\":\"error\"}");
		} else {
			response.sendRedirect(request.getContextPath() + "/mis2/login.jsp");
		}
		return false;
	}
}
