/*
 * Overrides the show operation, but the script it returns is always the parent coder's
 * getShowOperationCode result.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

public class ParamDomainOperationCoder extends ResourceOperationCoder{

	@Override
	public String getShowOperationCode() {
		StringBuffer dicResName = new StringBuffer();
		int resId = this.getResourceInfo().getResId();
		dicResName.append("showDialogTop('" + getContextPath() + "/eds/params/showDomain.jsp?reseditid=" +
				resId + "','查看域',450,870,success,cancle)");
		
		return super.getShowOperationCode();
	}
}
