/*
 * Renders article resources in the resource-center list. getResName builds the clickable name
 * anchor. It chooses between a window-opening call and a tab message posted to the outer frame,
 * based on two configuration properties and the resource's open mode. getEditOptions adds a modify
 * link when the privilege allows it. The private escapeHtml and escapeJs helpers escape the name
 * wherever it lands in HTML attributes or JavaScript strings.
 */
package com.ixrotor.fendavik.res.forresourcecenter;

import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.mis2.util.TypeConfig;
import com.ixrotor.fendavik.res.AResourceCenterResouce;
import com.ixrotor.utils.NGRPathUtils;

/**
 * 
 * 文章报表资源中心格式化类
 * 
 */
public class ArticleReportCenter extends AResourceCenterResouce {

	@Override
	public String getResName() {
		StringBuffer dicResName = new StringBuffer();
		String tab = ReadConfInfo.getPropery("conf_tab");// 读取配置文件是否有选项卡配置
		String useTab = ReadConfInfo.getPropery("conf_resUseTab");
		boolean flag = false;
		// Only the exact string "1" enables tabs; a missing property counts as off.
		flag = "1".equals(useTab) ? true : false;// 是否使用选项卡,"1"使用
		int resOpenWith = getResInfo().getResOpenWith();// 获取报表打开方式
		String resName = getResInfo().getResName();// 获取报表名称
		String resUrl = getResUrl();
		String resId = super.getResID();
		int rptPric = getResPriv();// 资源权限
		dicResName.append("<a href=\"javascript:void(0)\" ");
		// The tab message is used only when conf_tab is "true", conf_resUseTab is "1" and the open
		// mode is not 1. Every other combination renders the same ModifyArticlewinOpen3 call.
		if ("true".equals(tab)) {
			if (flag) {
				// 如果打开方式为窗口打开
				if (resOpenWith == 1) {
					// The name is JS-escaped first and HTML-escaped second, because the browser
					// decodes entities in the onclick attribute before running the script. For
					// example, O'Neil becomes O\'Neil and then O\&#39;Neil.
					dicResName
					.append("onclick=\"ModifyArticlewinOpen3('" + resUrl + "','"
							+ escapeHtml(escapeJs(resName.replaceAll("-", "_")))
							+ "','yes',0);\"")
							.append("title=\"" + escapeHtml(resName) + "\" alt=\"名称：" + escapeHtml(resName) + "\">"
									+ escapeHtml(resName) + "</a>");
				} else {// 否则 为选项卡方式打开
					String editable = "";
					// The edit flag is "1" only for a positive privilege with the 4 bit set: 6
					// gives "1" and 3 gives an empty value. The flag travels to the tab as the
					// editable parameter, together with the resource id.
					if (rptPric > 0 && ((rptPric & 4) == 4)) {
						editable = "1";
					}

					dicResName
					.append("onclick=\"parent.parent.parent.parent.postMessage('rbp_content','title:"
							+ escapeHtml(escapeJs(resName))
							+ "~url:"
							+ resUrl
							+ "&editable="
							+ editable + "&resIdForTab=" + resId + "~tab:true','9')\"")
							.append("title=\"" + escapeHtml(resName) + "\" alt=\"名称：" + escapeHtml(resName) + "\">"
									+ escapeHtml(resName) + "</a>");
				}
			} else {
				dicResName
				.append("onclick=\"ModifyArticlewinOpen3('" + resUrl + "','"
						+ escapeHtml(escapeJs(resName.replaceAll("-", "_")))
						+ "','yes',0);\"")
						.append("title=\"" + escapeHtml(resName) + "\" alt=\"名称：" + escapeHtml(resName) + "\">"
								+ escapeHtml(resName) + "</a>");
			}
		} else {
			dicResName
			.append("onclick=\"ModifyArticlewinOpen3('" + resUrl + "','"
					+ escapeHtml(escapeJs(resName.replaceAll("-", "_")))
					+ "','yes',0);\"")
					.append("title=\"" + escapeHtml(resName) + "\" alt=\"名称：" + escapeHtml(resName) + "\">"
							+ escapeHtml(resName) + "</a>");
		}

		return dicResName.toString();
	}

	/**
	 * The icon path takes its style folder from the conf_style property.
	 */
	public String getResIcon() {
		return "<img border=\"0\" src=\"../style/"
				+ ReadConfInfo.getPropery("conf_style") + "/res_article.png\">";
	}

	protected void getEditOptions(int rptPric, int resType,
			StringBuffer options, String path, String resId, int id) {
		TypeConfig.getTypeInfoById(resType);
		// The positive check excludes negative values that still have the 4 bit set, such as -1.
		// The link opens resource_create.jsp with the numeric id as resID and the string id as
		// reseditid.
		if (rptPric > 0 && ((rptPric & 4) == 4)) {
			options.append("<a href=\"javascript:void(0)\"")
			.append("onclick=\"window.open('"
					+ path
					+ NGRPathUtils.getSWFPath()
					+ "reportcenter/resource_create.jsp?resID=" + id
					+ "&reseditid=" + resId
					+ "');\">修改</a>");
			options.append("&nbsp;");
		}
	}

	/**
	 * Replaces the five HTML-significant characters with entities and leaves every other character
	 * as it is; null returns null.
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

	/**
	 * Backslashes are doubled first, so the backslashes added for quotes and line breaks are not
	 * doubled again; for example, a'b becomes a\'b.
	 */
	private static String escapeJs(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\r", "\\r").replace("\n", "\\n");
	}
}
