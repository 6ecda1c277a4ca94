/*
 * Lists template folders by resolving the web path through the servlet context.
 */
package com.ixbeto.mis2.util;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class TemplateUtil {
	/**
	 * 可选的报表样式模版：应用下mis2/template中的各模版文件夹名
	 */
	public List<String> getTemplateList(HttpServletRequest request) {
		// A null real path, as when the application is not deployed from a directory, gives an
		// empty list.
		return new FileUtils().getStyleList(request.getSession().getServletContext().getRealPath("/mis2/template"));
	}
}
