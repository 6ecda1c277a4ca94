/*
 * Edit code for dashboard components. It registers successreload via setFunction for the resource,
 * then opens the edit page configured for the resource type in TypeConfig, passing the resource
 * id, type and parent id.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

import com.ixbeto.mis2.util.TypeConfig;
import com.ixbeto.mis2.util.TypeInfo;

//------------------------------------------------------------------------------

public class DashBoardCompnentOperationCoder extends
		DashBoardCompAndTempOperationCoder {

	@Override
	public String getEditOperationCode() {
		TypeInfo typeInfo = TypeConfig.getTypeInfoById(this.getResourceInfo()
				.getResType());
		// The edit URL is context path + "/" + the type's edit URL, so a type with no TypeInfo
		// entry cannot produce this string.
		return "setFunction('" + this.getResourceInfo().getResId()
				+ "',successreload);window.open('" + this.getContextPath()
				+ "/" + typeInfo.getTypeEditUrl() + "?reseditid="
				+ this.getResourceInfo().getResId() + "&resType="
				+ this.getResourceInfo().getResType() + "&resID="
				+ this.getResourceInfo().getResFatherId() + "');";
	}

}
