/*
 * ETL coder for scripts (type 22) and adapters (type 23). Show only raises an alert, while edit
 * and remove pick a script or adapter call by type. Run emits runScript with the resource id
 * whatever the type.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

//------------------------------------------------------------------------------

public class ETLOperationCoder extends ResourceOperationCoder {

	/**
	 * Always returns the same alertClose call; no show URL is built for ETL resources.
	 */
	@Override
	public String getShowOperationCode() {
		StringBuffer dicResName = new StringBuffer();
		dicResName.append("alertClose('ETL脚本不能查看!');");
		return dicResName.toString();
	}

	@Override
	public String getEditOperationCode() {
		// Type 22 edits through editEtlScript and type 23 through editEtlAadapInst. Any other type
		// returns an empty string, so nothing is run.
		int resType = getResourceInfo().getResType(); 
		/** ETL 脚本*/
        if(resType == 22)
        {  
          return "editEtlScript('"+this.getResourceInfo().getResId()+"');";
        }  
        /** ETL 适配器*/
        else if(resType == 23)
        {  
          return "editEtlAadapInst('"+this.getResourceInfo().getResId()+"');";
        } 
        else {
          return "";
        } 

	}
	
	@Override
	public String getRemoveOperationCode(){
		// The second argument of deleteRes tells the client which kind to delete: 'script' for 22,
		// 'adapter' for 23. Other types yield an empty string.
		int resType = getResourceInfo().getResType(); 
		/** ETL 脚本*/
        if(resType == 22)
        {  
          return "deleteRes("+this.getResourceInfo().getResId()+",'script');";
        }  
        /** ETL 适配器*/
        else if(resType == 23)
        {  
          return "deleteRes("+this.getResourceInfo().getResId()+",'adapter');";
        } 
        else {
          return "";
        } 
	}
	
	@Override
	public String getRunOperationCode(){
		return "runScript(" + this.getResourceInfo().getResId()
				+ ");";
	}

}
