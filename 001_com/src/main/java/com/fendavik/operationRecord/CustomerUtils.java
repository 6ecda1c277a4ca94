package com.fendavik.operationRecord;

public class CustomerUtils {

	/**
	 * 方法功能:返回其他用于标识的ID
	 * 
	 * @return
	 */
	public String getOtherId(){
		
		return null;
		
	}
	
	

	/**
	 * 方法功能:用于过滤记录是否需要被记录
	 * 
	 * @param module
	 * @param message
	 * @param otherId
	 * @param operationJson
	 * @param operationTag
	 * @return
	 */
	public boolean recordFilter(String module, String message, String otherId, String operationJson, String operationTag) {
		if ("b".equals(message)) {
			return false;
		}
		return true;
	}
	
}
