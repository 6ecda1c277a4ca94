/*
 * Builds the HTML for one ETL resource row: a name link that does not navigate, plus edit, delete
 * and run anchors chosen by rptPric bits and by resType. Each options method appends to the
 * caller's buffer, or leaves it as it was when the bit or type does not match, so calling them in
 * turn builds one option cell.
 */
package com.ixrotor.fendavik.res.forresourcecenter;

import com.ixrotor.fendavik.res.AResourceCenterResouce;

/**
 * ETL对应资源中心的资源，重写getResName方法
 * */
public class ETLReportCenter extends AResourceCenterResouce{
    
    /**
     * 重写获取资源名称的方法
     * */
    public String getResName() {
	StringBuffer dicResName = new StringBuffer();
	String resName = getResInfo().getResName();
	// The one escaped name fills the title, alt and link text, so a name such as a<b shows as
	// literal text.
	resName = escapeHtml(resName);
	dicResName
		.append("<a href=\"javascript:void(0)\" ")
		.append("title=\"" + resName + "\" alt=\"名称："+resName+"\">" + resName+ "</a>");
	return dicResName.toString();
    }

    /**
     * Escapes the five HTML-significant characters, for example a&"b becomes a&amp;&quot;b; null
     * input gives null back.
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
	
	/**
	 * 重写计算修改选项的方法
	 * */
	protected void getEditOptions(int rptPric,int resType,StringBuffer options,String path,String resId,int id){
		// The positive check comes before the bit test because a negative int such as -4 still has
		// bit 4 set and would otherwise get a link.
		if ((rptPric) > 0) {
			if ((rptPric & 4) == 4 && resType == 22) {
				options.append("<a href=\"javascript:void(0)\"").append(
						"onclick=\"editEtlScript('" +resId + "')\">修改</a>");
				options.append("&nbsp;");
			}
		}
		if ((rptPric) > 0) {
			if ((rptPric & 4) == 4 && resType == 23) {
				options.append("<a href=\"javascript:void(0)\"").append(
						"onclick=\"editEtlAadapInst('" +resId + "')\">修改</a>");
				options.append("&nbsp;");
			}
		}
	}

	/**
	 * 重写计算删除选项的方法
	 * */
	protected void getDeleteOptions(int rptPric,int resType,StringBuffer options,String resName,String resId){
	    if ((rptPric) > 0) {
		// Both delete branches need bit 8. resType 22 passes 'script' and 23 passes 'adapter', so
		// rptPric 8 with resType 23 yields one adapter link.
		if ((rptPric & 8) == 8 && resType == 22) {
		    options.append("<a style=\"cursor: hand;\"").append("onClick=\"deleteRes("+resId+",'script');\" class=\"delete\">删除</a>");
		    options.append("&nbsp;");
		}
	    }
	    if ((rptPric) > 0) {
		if ((rptPric & 8) == 8 && resType == 23) {
		    options.append("<a style=\"cursor: hand;\"").append("onClick=\"deleteRes("+resId+",'adapter');\" class=\"delete\">删除</a>");
		    options.append("&nbsp;");
		}
	    }
	}
	
	/**
	 * 重写计算运行选项的方法
	 * */
	protected void getRunOptions(int rptPric,int resType,StringBuffer options,String path,String resId,int id){
		// Run reuses bit 8 and applies only to resType 22, so resType 23 gets a delete link but no
		// run link.
		if ((rptPric) > 0) {
			if ((rptPric & 8) == 8 && resType == 22) {
				options.append("<a style=\"cursor: hand;\"").append(
						"onClick=\"runScript(" + resId + ");\">运行</a>");
				options.append("&nbsp;");
			}
		}		
	}
	
	
}
