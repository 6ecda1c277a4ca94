/*
 * Builds the view URL and the edit and save-as links shared by the fast and pivot report listings,
 * using the current resource's ResInfo and id from the base class.
 */
package com.ixrotor.fendavik.res.forresourcecenter;

import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.fendavik.res.AResourceCenterResouce;
import com.ixrotor.utils.NGRPathUtils;

/**
 * 对应快速和透视分析的资源中心
 * 重写show链接及修改、另存为选项
 * */
public class FastAndPivotReportCenter extends AResourceCenterResouce {
    /**
     * 获取数据展示地址
     * */
    protected String getShowUrl(String resUrl){
	
	getResInfo();
	
	String resId = super.getResID();
	
	String showurl = getContextPath()+ "/mis2/reportcenter/showReport1.jsp"
			+ "?sys_fid="+resId;
	
	return showurl;
    }
    
    protected void getEditOptions(int rptPric,int resType,StringBuffer options,String path,String resId,int id){
	
	ResInfo resInfo = getResInfo();
	
	String reportPath = getReportPath();
	
	if ((rptPric) > 0) {
		if ((rptPric & 4) == 4) {
			// The edit anchor passes open_ngr_source the path followed by the stored resource
			// path, then joins resID, reportPath and fatherID straight on with &, and gives resId
			// as a second argument.
			options
					.append("<a href=\"javascript:void(0)\"")
					.append(
							"onclick=\"open_ngr_source('" + path
									+ resInfo.getResPath() +"&resID="+resId+"&reportPath="+reportPath+"&fatherID="+resInfo.getResFatherID()+ "','" +resId+ "')\">修改</a>");
			options.append("&nbsp;");
		}
	}
    }
    
   protected void getSaveAsOptions(int rptPric,int resType,StringBuffer options,String path,String resId,int id){
       String resName = getResInfo().getResName();
       
	// Save-as has no rptPric check. The name goes as resNameShort, Base64-encoded, with showLeaf
	// and dicPriv from the base class, and copyFlag=copy closes the query.
	options.append("<a href=\"javascript:void(0);\"").append(
			"onclick=\"showDialogTop('" + path + NGRPathUtils.getSWFPath())
			.append(
					"reportcenter/customReportType.jsp?resID=" + resId)
			.append("&docId=" + id + "&showLeaf=" + getShowLeaf()
					+ "&dicPriv=" + getDicPriv()
					+ "&resType=" + resType+"&resNameShort="+Base64Util.Base64Encode(resName))
			.append(
					"&copyFlag=copy','另存为', 200,300,saveAs,cancle)\">另存为</a>");
	options.append("&nbsp;");
    }
    
}
