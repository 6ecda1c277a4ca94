/*
 * Renders a folder row: the name link, a closed-book icon, and edit, move, delete and grant
 * options gated by rptPric bits 4, 4, 8 and 16. Depending on the conf_tab setting, the name link
 * either expands the folder in place or loads reportCenterRight.jsp into the frame named right.
 * Where the name sits inside a script string within an HTML attribute, both private escapers are
 * applied.
 */
package com.ixrotor.fendavik.res.forresourcecenter;

import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.fendavik.res.AResourceCenterResouce;
import com.ixrotor.utils.NGRPathUtils;

/**
 * 目录对应资源中心的资源，重写getResName方法
 * */
public class FolderReportCenter extends AResourceCenterResouce{
    
    public String getResName() {
	StringBuffer dicResName = new StringBuffer();
	String resName = getResInfo().getResName();
	// Only the exact string "true" selects in-place expansion; null, "TRUE" or any other value
	// falls to the frame link.
	String tab = ReadConfInfo.getPropery("conf_tab");
	String path = getContextPath() + NGRPathUtils.getSWFPath();
	String resId = getResID();
	String dicUrl = path + "reportcenter/reportCenterRight.jsp?resID=" + resId;
	String htmlName = escapeHtml(resName);
	if ("true".equals(tab)) {
		 dicResName
			.append("<a href=\"javascript:void(0)\" ").append(
			"onclick=\"expandFolder(" + resId + ",'"+escapeHtml(escapeJs(resName))+"')\"")
			.append(
				"title=\"" + htmlName + "\" alt=\"名称："+htmlName+"\">" + htmlName
					+ "</a>");
   } else {
		dicResName
			.append("<a href='" + dicUrl + "' target='right' ")
			.append(
					"title=\"" + htmlName + "\" alt=\"名称："+htmlName+"\">" + htmlName + "</a>");
   }
	return dicResName.toString();
    }

    /**
     * Handles & in the same single pass, so text that is already escaped is escaped again: &amp;
     * becomes &amp;amp;. Null stays null.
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

    private static String escapeJs(String s) {
	if (s == null) {
	    return null;
	}
	StringBuffer sb = new StringBuffer(s.length());
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    switch (c) {
	    case '\\': sb.append("\\\\"); break;
	    case '\'': sb.append("\\'"); break;
	    case '"': sb.append("\\\""); break;
	    case '\n': sb.append("\\n"); break;
	    case '\r': sb.append("\\r"); break;
	    case '<': sb.append("\\u003c"); break;
	    case '>': sb.append("\\u003e"); break;
	    default: sb.append(c);
	    }
	}
	return sb.toString();
    }

    /**
     * 重写修改选项的方法
     * */
    protected void getEditOptions(int rptPric,int resType,StringBuffer options,String path,String resId,int id){
	if ((rptPric) > 0) {
	    if ((rptPric & 4) == 4) {
		// Needs bit 4: rptPric 6 (4|2) adds the rename dialog link, while 2 adds nothing.
		options.append("<a href=\"javascript:void(0)\"").append(
			"onclick=\"showDialogTop('" + path + NGRPathUtils.getSWFPath() + "reportcenter/reNameDic.jsp?resID=" + resId
				        + "&docId=" + id
				        + "&showLeaf=" + getResInfo().getResShowLeaf()
					+ "','修改',185,500,updateFile,cancle);\" class=\"edit\">修改</a>");
		options.append("&nbsp;");
	    }
	}
    }

    /**
     * 重写获取资源图标的方法
     * */
    public String getResIcon() {
	StringBuffer dicResIcon = new StringBuffer();
	String path = getContextPath() + NGRPathUtils.getSWFPath();
	dicResIcon
		.append("<img src=\"")
		.append(
			path + "style/" + ReadConfInfo.getPropery("conf_style")
					+ "/csh_yellowbooks/books_close.gif" + "\"" + ">");
	return dicResIcon.toString();
    }
    
    /**
     * 重写移动的方法
     * */
    protected void getMove2Options(int rptPric,int resType,StringBuffer options,String path,String resId,int id){
	ResInfo ri = getResInfo();
	if ((rptPric) > 0) {
		// Move shares bit 4 with edit, so a folder that shows 修改 also shows 移至. The link passes
		// flag=directory and the base class's dicPriv.
		if ((rptPric & 4) == 4) {
			options
					.append("<a href=\"javascript:void(0)\"")
					.append(
							"onclick=\"showDialogTop('" + path + NGRPathUtils.getSWFPath() + "reportcenter/moveDic.jsp?resID="+resId)									
							.append(
									"&docId=" + id + "&showLeaf=" + ri.getResShowLeaf() + "&flag=directory&dicPriv=" + getDicPriv()+ "','移至',300,250,deleteRow,cancle);\">移至</a>");
			options.append("&nbsp;");
		}
	}
    }
    
    protected void getDeleteOptions(int rptPric,int resType,StringBuffer options,String resName,String resId){
	ResInfo ri = getResInfo();
	if ((rptPric) > 0) {
			if ((rptPric & 8) == 8) {
				options
						.append("<a style=\"cursor: hand;\"").append(
								"onClick=\"deleteDirectory("+resId+","+ri.getResShowLeaf()+");\" class=\"delete\">删除</a>");
				options.append("&nbsp;");
			}
		}
    }
    
    protected void getPrivOptions(int rptPric,int resType,StringBuffer options,String path,String resName,String resId){
	if ((rptPric) > 0) {
			// Granting needs bit 16. rptPric 28 (16|8|4) yields edit, move, delete and grant links
			// once all four methods have run.
			if ((rptPric & 16) == 16) {
				options
						.append("<a style=\"cursor: hand;\"").append(
								"onClick=\"showDialogTop('" + path + NGRPathUtils.getSWFPath()
										+ "managefunction/purviewmanager/showPurview.jsp?resID="+resId+"&flag=directory','授权',450,842,success,cancle)\">授权</a>");
				options.append("&nbsp;");
			}
		}
    }
}
