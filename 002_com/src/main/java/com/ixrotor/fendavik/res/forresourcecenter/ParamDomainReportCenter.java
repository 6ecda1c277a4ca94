/*
 * Renders the name of a parameter or ordinary domain as a link that opens showDomain.jsp in a
 * viewing dialog, keyed by the resource id.
 */
package com.ixrotor.fendavik.res.forresourcecenter;

import com.ixrotor.fendavik.res.AResourceCenterResouce;

/**
 * 对应参数域和普通域
 * 重写show连接的弹出地址为查看地址
 * */
public class ParamDomainReportCenter extends AResourceCenterResouce{
    
        /**
         * 重写获取资源名称的方法
         * */
	public String getResName() {
		StringBuffer dicResName = new StringBuffer();
		// The name is escaped once and reused in title, alt and link text. A null name stays null,
		// and string concatenation then writes it as the text null.
		String resName = escapeHtml(getResInfo().getResName());
		String resId = super.getResID();
		dicResName
				.append("<a href=\"javascript:void(0)\" ").append(
						"onclick=\"showDialogTop('"
								+ (this.getContextPath())+"/eds/params/showDomain.jsp?reseditid=" +resId   
								+ "','查看域',450,870,success,cancle)\"").append(
						"title=\"" + resName + "\" alt=\"名称："+resName+"\">" + resName + "</a>");
		return dicResName.toString();
	}

	/**
	 * Same five-character entity escaping as the other listings, in one pass.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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
