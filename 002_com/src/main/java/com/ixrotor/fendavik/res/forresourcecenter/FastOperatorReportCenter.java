/*
 * Builds the edit link for shortcut resources. With rptPric positive and bit 4 set, it appends an
 * anchor that opens modifyShortcut.jsp for resId in a 450 by 800 dialog; otherwise the buffer is
 * left as it was.
 */
package com.ixrotor.fendavik.res.forresourcecenter;

import com.ixrotor.fendavik.res.AResourceCenterResouce;
import com.ixrotor.utils.NGRPathUtils;

/**
 * 对应快捷操作资源中心
 * 重写修改快捷操作的方式
 * */
public class FastOperatorReportCenter extends AResourceCenterResouce{
    
    /**
     * 重写快捷操作的修改方式
     * */
    protected void getEditOptions(int rptPric,int resType,StringBuffer options,String path,String resId,int id){
	if ((rptPric) > 0) {
		if ((rptPric & 4) == 4) {
			options.append("<a href=\"javascript:void(0)\"").append(
							"onclick=\"showDialogTop('" + path + NGRPathUtils.getSWFPath()
									+ "reportcenter/modifyShortcut.jsp?resId="+resId+"','修改快捷方式', 450,800,success,cancle);\" class=\"edit\">修改</a>");
			options.append("&nbsp;");
		}
	}
   }
}
