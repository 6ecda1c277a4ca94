/*
 * Dashboard template coder. It keeps the component-lookup show code of its parent and edits
 * through a 450 by 870 resource creation dialog with success and cancle callbacks.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

import com.ixrotor.utils.NGRPathUtils;

//------------------------------------------------------------------------------

public class DashBoardTempleteOperationCoder extends
		DashBoardCompAndTempOperationCoder {

	@Override
	public String getEditOperationCode() {
		return "showDialogTop('" + this.getContextPath() + NGRPathUtils.getSWFPath()
				+ "reportcenter/resource_create.jsp?resID="
				+ this.getResourceInfo().getResFatherId()
				+ "&reseditid=" + this.getResourceInfo().getResId()
				+ "','修改资源',450,870,success,cancle);";
	}

}
