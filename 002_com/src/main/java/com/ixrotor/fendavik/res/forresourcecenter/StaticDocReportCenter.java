/*
 * Renders a static document's name as a link whose href is the stored resource URL. When
 * t_res_staticfile has a row for the resource, that file's id is added to the URL.
 */
package com.ixrotor.fendavik.res.forresourcecenter;

import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.fendavik.res.AResourceCenterResouce;

import java.sql.ResultSet;

/**
 * 对应word和pdf报表的资源中心
 * 重写getResName方法
 * */
public class StaticDocReportCenter extends AResourceCenterResouce{
    
     public String getResName() {
 	StringBuffer dicResName = new StringBuffer();
 	String resUrl = getResUrl();
 	String  resName = escapeHtml(getResInfo().getResName());
 
 	dicResName.append("<a href=\"" + getFileNewPath(resUrl) + "\" ").append(
			"title=\"" + resName + "\">" + resName + "</a>");
 	return dicResName.toString();
     }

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
      * 获取文件下载的路径
      * */
     
     private String getFileNewPath(String fileDownloadPath){
	 
	// The id is the text between res_ID= (7 characters, hence +7) and &sys_docType, so the URL
	// needs both in that order; ...res_ID=42&sys_docType=pdf yields 42.
	String fileResID = fileDownloadPath.substring(fileDownloadPath.indexOf("res_ID=") +7,fileDownloadPath.indexOf("&sys_docType"));
	// the id is concatenated into SQL unquoted, so only plain numbers are allowed
	if (!fileResID.matches("\\d+")) {
	    return fileDownloadPath;
	}
	DBAccess dba = null;
	try {
	    dba = new DBAccess();
	    String sql = "select p_staticfile_id,bin_filename from t_res_staticfile where f_res_id=" + fileResID;
	    ResultSet rs = dba.executeQuery(sql);
	    // Only the first matching row is used. With no row, the URL comes back unchanged, as it
	    // also does after any exception, which is only printed.
	    if(rs.next()){
	        String resultFileId = rs.getString("p_staticfile_id");
	        
	        fileDownloadPath+="&p_staticfile_id="+resultFileId+"&op=1";	        
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}finally{
	    // The close runs on both the success and the error path; dba is null here only if the
	    // DBAccess constructor threw.
	    if(dba!=null)
		dba.close();
	}
	 return fileDownloadPath;
     }
    
}
