/*
 * Renders a name link that never opens the resource: clicking it only calls alertClose with a
 * message saying component resources cannot be opened. The resource name is HTML-escaped for the
 * title, the alt and the link text.
 */
package com.ixrotor.fendavik.res.forresourcecenter;

import com.ixrotor.fendavik.res.AResourceCenterResouce;

/**
 * 
 * DashBoard组件以及DashBoard模板 
 *
 */
public class DashBoardReportCompAndTempCenter extends AResourceCenterResouce {

	public String getResName() {
		StringBuffer dicResName = new StringBuffer();		
		String resName = getResInfo().getResName();
		dicResName.append("<a href=\"javascript:void(0)\" ")
		.append("onclick=\"alertClose('组件资源不可打开')\"")
		.append("title=\"" + escapeHtml(resName) + "\" alt=\"名称：" + escapeHtml(resName) + "\">"
				+  escapeHtml(resName)
				+ "</a>");
		return dicResName.toString();
	}

	/**
	 * Converts &, <, >, " and ' to entities; other characters pass through unchanged, and null
	 * returns null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
