/*
 * Builds the view URL and edit link for free-format, complex-combination and flex graph listings.
 * The view URL points at showReport1.jsp under the getSWFPath() prefix and passes resID, resType
 * and the Base64-encoded name; FastAndPivotReportCenter passes sys_fid alone.
 */
package com.ixrotor.fendavik.res.forresourcecenter;

import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.fendavik.res.AResourceCenterResouce;
import com.ixrotor.utils.NGRPathUtils;

/**
 * 对应自由格式,复合组合和flex图表的资源中心
 * 重写show链接中showreport1方法
 * */
public class FreeComplexCombineAndFlexGraphReportCenter extends AResourceCenterResouce{
    
    /**
     * 获取数据展示地址
     * */
    protected String getShowUrl(String resUrl){
	String resName = getResInfo().getResName();
	
	String resId = super.getResID();
	
	int resType = getResInfo().getResType();
	
	String paramPath = NGRPathUtils.getSWFPath();
	
	String showurl = getContextPath()+ paramPath + "reportcenter/showReport1.jsp"
			+ "?resID="+resId+"&resType="+resType+"&resName="+Base64Util.Base64Encode(resName);
	
	return showurl;
    }
    /**
     * 重写计算修改选项的方法
     * */
    protected void getEditOptions(int rptPric,int resType,StringBuffer options,String path,String resId,int id){
	ResInfo resInfo = getResInfo();
	String reportPath = getReportPath();
	// Positive rptPric with bit 4 set adds an open_ngr_source anchor. It gets the stored resource
	// path with resID, reportPath and fatherID joined on with &.
	if ((rptPric) > 0) {
		if ((rptPric & 4) == 4) {
			options.append("<a href=\"javascript:void(0)\"").append(
							"onclick=\"open_ngr_source('" + path
									+ resInfo.getResPath() +"&resID="+resId+"&reportPath="+reportPath+"&fatherID="+resInfo.getResFatherID()+ "','" +resId+ "')\">修改</a>");
			options.append("&nbsp;");
		}
	}
    }
}
