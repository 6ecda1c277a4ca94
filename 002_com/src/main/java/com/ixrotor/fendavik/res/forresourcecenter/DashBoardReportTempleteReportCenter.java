/*
 * Builds the edit link for dashboard and template resources. When rptPric is positive and has bit
 * 4 set, it appends an anchor that opens resource_create.jsp in a dialog, with id as resID and
 * resId as reseditid.
 */
package com.ixrotor.fendavik.res.forresourcecenter;

import com.ixrotor.utils.NGRPathUtils;

/**
 * DashBoardReport和Template在dicPric=4时，即修改操作是其右侧链接功能一致
 * */
public class DashBoardReportTempleteReportCenter extends DashBoardReportCompAndTempCenter {

    protected void getEditOptions(int rptPric,int resType,StringBuffer options,String path,String resId,int id){
	if ((rptPric) > 0) {
		if ((rptPric & 4) == 4) {
			options.append("<a href=\"javascript:void(0)\"").append(
					"onclick=\"showDialogTop('" + path
							+ NGRPathUtils.getSWFPath()
							+ "reportcenter/resource_create.jsp?resID="+id+"&reseditid=" + resId
							+ "','修改资源',450,870,success,cancle);\">修改</a>");
			options.append("&nbsp;");
		}
	}
    }
    
}
