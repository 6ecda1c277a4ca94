/*
 * Adds a modify link to the non-opening name link inherited from DashBoardReportCompAndTempCenter.
 * The link appears when the privilege is positive and has the 4 bit set. It registers
 * successreload on the top window under the resource id, then opens the edit page configured in
 * TypeInfo for the resource type, passing both ids and the type.
 */
package com.ixrotor.fendavik.res.forresourcecenter;

import com.ixbeto.mis2.util.TypeConfig;
import com.ixbeto.mis2.util.TypeInfo;

/**
 * 
 * DashBoard组件 
 *
 */
public class DashBoardReportCompnentReportCenter extends DashBoardReportCompAndTempCenter {	

	protected void getEditOptions(int rptPric, int resType,
			StringBuffer options,String path , String resId,int id) {		
		TypeInfo typeInfo = TypeConfig.getTypeInfoById(resType);
		//修改
		if (rptPric > 0 && ((rptPric & 4) == 4)) {
			options.append("<a href=\"javascript:void(0)\"")
			.append("onclick=\"top.setFunction('" + resId + "',successreload);"
					+ "window.open('" + path + "/" + typeInfo.getTypeEditUrl()
					+ "?reseditid=" + resId + "&resType=" + resType
					+ "&resID=" + id
					+ "');\">修改</a>");		       	
			options.append("&nbsp;");
		}
	}
}
