/* Stand-in for the report engine's servlet: its URL prefix and the reload of its settings. */
package com.ixbeto.report4.view;

import com.ixbeto.report4.usermodel.Context;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class ReportServlet {
	/** The application's address from outside (setting appUrlPrefix), or null. */
	public static String appUrlPrefix = (String) Context.getInitCtx().getParamValue("appUrlPrefix");

	/** appUrlPrefix, else the address the request came to, with the context path. */
	public static String getUrlPrefix(HttpServletRequest request) {
		if (appUrlPrefix != null) {
			return appUrlPrefix;
		}
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
	}

	/** Reads the settings again from that file (relative to the webapp). */
	public static void reloadConfig(ServletContext application, String configFile) {
		Context.setConfigFile(configFile);
		appUrlPrefix = (String) Context.getInitCtx().getParamValue("appUrlPrefix");
	}
}
