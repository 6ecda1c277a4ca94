/*
 * Formats dashboard instance resources. getResName looks up the dashboard linked to the resource
 * in the database and builds a dashboard URL from the resource path and that dashboard id. It
 * renders the name anchor as a window call, a tab message or a winOpen2 call, depending on
 * configuration and open mode. getEditOptions adds a modify link to the type's edit page, and the
 * link registers a reload callback on the top window before the page opens.
 */
package com.ixrotor.fendavik.res.forresourcecenter;

import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.mis2.util.TypeConfig;
import com.ixbeto.mis2.util.TypeInfo;
import com.ixrotor.fendavik.res.AResourceCenterResouce;

import java.sql.ResultSet;

/**
 * 
 * DashBoardRaq实例资源中心格式化类
 * 
 */
public class DashBoardPanelReportCenter extends AResourceCenterResouce {

    @Override
    public String getResName() {
    	String tab = ReadConfInfo.getPropery("conf_tab");//读取配置文件是否有选项卡配置
    	String useTab = ReadConfInfo.getPropery("conf_resUseTab");
    	boolean flag = false;
    	flag = "1".equals(useTab)?true:false;//是否使用选项卡,"1"使用
    	int resOpenWith =this.getResInfo().getResOpenWith();//获取报表打开方式

    	StringBuffer dicResName = new StringBuffer();
    	String resName = getResInfo().getResName();
    	String resId = super.getResID();
    	String resPath = getResPath();
    	String resUrl = getResUrl();
    	// The page part is everything before the first "?": "/dbd/view.jsp?a=1" gives
    	// "/dbd/view.jsp". A path with no "?" makes substring(0, -1) throw.
    	String dbdPath = resPath.substring(0,resPath.indexOf("?"));

    	// If the query finds no row or fails, dbdId stays 0 and dbdName stays empty, so the link
    	// points at dbdid=0.
    	int dbdId = 0;
    	String dbdName = "";
    	DBAccess dba = null;
    	try{
    		//获取DashBoard名，dbdid
    		String sqlDBD = " SELECT DBD_ID, name,style,layout from T_Dashboard where Dbd_id =(select dbd_id from rt_dbd_res where res_id="+resId+")";

    		dba = new DBAccess();
    		ResultSet rsDBD = dba.executeQuery(sqlDBD);
    		if(rsDBD.next()){
    			dbdId = rsDBD.getInt("DBD_id");
    			dbdName = rsDBD.getString("name");
    		}
    		rsDBD.close();
    	} catch(Exception e) {
    		e.printStackTrace();
    	} finally {
    		// The connection is closed in finally whether or not the query throws.
    		if(dba != null) {
    			dba.close();
    		}
    	}
    	String dbdNameShort = dbdName;

    	// For context /app and dashboard 7 this yields "/app/dbd/view.jsp?dbdid=7", which the tab
    	// link and the winOpen2 links use.
    	String dbdUrl = getContextPath() + dbdPath +"?dbdid="+dbdId;
    	if("true".equals(tab)){
    		if (flag){
        		//如果打开方式为窗口打开
        		if(resOpenWith == 1){		      
        			// Window mode opens the resource URL rather than the dashboard URL, with the
        			// name JS-escaped and then HTML-escaped for the onclick attribute.
        			dicResName.append("<a href=\"javascript:void(0)\" ")
        			.append("onclick=\"ModifyArticlewinOpen3('"+resUrl+"','"+escapeHtml(escapeJs(resName.replaceAll("-","_")))+"','yes',0);\"")
        			.append("title=\"" + escapeHtml(resName) + "\" alt=\"名称：" + escapeHtml(resName) + "\">"
        					+  escapeHtml(resName)
        					+ "</a>");
        		} else {//否则 为选项卡方式打开        		
        			// The tab message sends the dashboard URL plus resIdForTab, with '1' as the
        			// second postMessage argument.
        			dicResName.append("<a href=\"javascript:void(0)\" ")
        			.append("onclick=\"parent.parent.parent.parent.postMessage('rbp_content','title:" + escapeHtml(escapeJs(resName)) + "~url:" + dbdUrl
        					+ "&resIdForTab=" + resId
        					+ "~tab:true','1')\"")
        					.append("title=\"" + escapeHtml(resName) + "\" alt=\"名称：" + escapeHtml(resName) + "\">"
        							+  escapeHtml(resName)
        							+ "</a>");
        		}
        	} else {
        		// Without tabs, the visible text and alt show the dashboard name from the query,
        		// while title keeps the resource name.
        		dicResName.append("<a href=\"javascript:void(0)\" ")
        		.append("onclick=\"winOpen2('" + dbdUrl + "','showArticle');\"")
        		.append("title=\"" + escapeHtml(resName) + "\" alt=\"名称：" +  escapeHtml(dbdName) +"\">"
        				+  escapeHtml(dbdNameShort)
        				+ "</a>");
        	}
    	}else{
    		dicResName.append("<a href=\"javascript:void(0)\" ")
    		.append("onclick=\"winOpen2('" + dbdUrl + "','showArticle');\"")
    		.append("title=\"" + escapeHtml(resName) + "\" alt=\"名称：" +  escapeHtml(dbdName) +"\">"
    				+  escapeHtml(dbdNameShort)
    				+ "</a>");
    	}

    	return dicResName.toString();
    }

    protected void getEditOptions(int rptPric, int resType,
    		StringBuffer options,String path , String resId,int id) {		
    	// The edit URL comes from the TypeInfo configured for the resource type. top.setFunction
    	// registers successreload under the resource id before the editor window opens.
    	TypeInfo typeInfo = TypeConfig.getTypeInfoById(resType);
    	if (rptPric > 0 && ((rptPric & 4) == 4)) {
    		options.append("<a href=\"javascript:void(0)\"")
    		.append("onclick=\"top.setFunction('" + resId + "',successreload);"		
    				+ "window.open('" + path + "/" + typeInfo.getTypeEditUrl()
    				+ "?reseditid=" + resId
    				+ "&resType=" + resType
    				+ "&resID=" + id
    				+ "');\">修改</a>");	        	
    		options.append("&nbsp;");
    	}
    }

    /**
     * Converts &, <, >, " and ' to entities, leaves other characters unchanged and returns null
     * for null.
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
     * Backslashes are doubled before quotes and line breaks are escaped, so the added backslashes
     * are not doubled again.
     */
    private static String escapeJs(String s) {
    	if (s == null) {
    		return null;
    	}
    	return s.replace("\\", "\\\\").replace("'", "\\'")
    			.replace("\r", "\\r").replace("\n", "\\n");
    }
}
