/*
 * Builds the edit link for mobile reports. For positive rptPric with bit 4 set, it opens add.jsp
 * with window.open instead of a dialog, passing id as resID and resId as reseditid.
 */
package com.ixrotor.fendavik.res.forresourcecenter;

import com.ixrotor.fendavik.res.AResourceCenterResouce;
import com.ixrotor.utils.NGRPathUtils;

/**
 * 手机报表资源中心的操作
 * 重写修改按钮的操作
 * */
public class MobileReportCenter extends AResourceCenterResouce{
    
    /**
     * 重写修改按钮的方式
     * */
    protected void getEditOptions(int rptPric,int resType,StringBuffer options,String path,String resId,int id){
	if ((rptPric) > 0) {
		if ((rptPric & 4) == 4) {
			options.append("<a href=\"javascript:void(0)\"")
			.append("onclick=\"window.open('"+path + NGRPathUtils.getSWFPath()
			+ "geeznmobile/add.jsp?resID="+id+"&reseditid="+resId+"');\""+">修改</a>");
			options.append("&nbsp;");
		}
	}
    }

}
