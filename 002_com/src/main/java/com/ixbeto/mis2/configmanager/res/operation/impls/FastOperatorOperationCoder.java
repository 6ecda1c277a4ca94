/*
 * Edit code for shortcut resources: it opens modifyShortcut.jsp for the resource id in a 450 by
 * 800 dialog with success and cancle callbacks. Other operations are inherited.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

import com.ixrotor.utils.NGRPathUtils;

//------------------------------------------------------------------------------

public class FastOperatorOperationCoder extends ResourceOperationCoder {

	@Override
	public String getEditOperationCode() {

		return "showDialogTop('" + this.getContextPath() + NGRPathUtils.getSWFPath()
				+ "reportcenter/modifyShortcut.jsp?resId="
				+ this.getResourceInfo().getResId()
				+ "','修改快捷方式', 450,800,success,cancle);";
	}
	

}
