/*
 * Keeps the current HTTP request in a per-thread slot, so code without a request parameter can
 * read the client host and the session user id. Defaults are returned when the thread has no
 * request, as in background task threads.
 */
package com.ixrotor.schedule.utils;

import javax.servlet.http.HttpServletRequest;

public class RequestUtil {
	/**
	 * Each thread sees only the request it set itself.
	 */
	private static ThreadLocal<HttpServletRequest> requestHolder = new ThreadLocal<HttpServletRequest>();

	public static HttpServletRequest getRequest() {
		HttpServletRequest request = requestHolder.get();
		return request;
	}

	public static void setRequest(HttpServletRequest request) {
		requestHolder.set(request);
	}
	
	//如果request为空则返回127.0.0.1,这里一般使用线程运行多任务是request为null,这样我们让其返回默认系统的ip
	public static String getRemoteHost(){
		return getRequest()!=null ? getRequest().getRemoteHost() : "127.0.0.1";
	}
	
	//为了避免request为空，我们不是每次都用 (String)getRequest().getSession().getAttribute("sys_UserID");
	public static String getUserId() {
		String userId = "";
		HttpServletRequest request = getRequest();
		// Returns an empty string when there is no request, no session, or no "sys_UserID"
		// attribute.
		if (request != null && request.getSession() != null) {
			Object userIdOjb = request.getSession().getAttribute("sys_UserID");
			if (userIdOjb != null) {
				// The cast assumes the attribute was stored as a String.
				userId = (String) userIdOjb;
			}
		}

		return userId;
	}
}
