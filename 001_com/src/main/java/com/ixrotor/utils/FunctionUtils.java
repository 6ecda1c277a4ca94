/*
 * Checks whether a function id is in the list LicenseUtils returns for the current license. main
 * sets a license file and queries id 23.
 */
package com.ixrotor.utils;

import com.ixbeto.report4.model.engine.ExtCellSet;
import com.ixrotor.license.LicenseUtils;

import java.util.List;

/**
 * License中功能类
 *
 */
public final class FunctionUtils {

	/**
	 * 检查license中是否存在当前功能
	 * @param funcId 功能编号
	 * @return license中包含该功能时返回true
	 */
	public static boolean isAvailable(short funcId){
		List funcs = LicenseUtils.getCurrentFunctions();
		// The id is boxed as Short because contains uses equals, and a Short never equals an
		// Integer.
		Short obj = new Short(funcId);
		return  funcs.contains(obj);
	}
	
	public static void main(String[] args){
		ExtCellSet.setLicenseFileName("D:/apache-tomcat-5.5.23/webapps/reportmis/WEB-INF/Server2012-04-30V4.0Windows.lic");
		System.out.println(isAvailable((short) 23));
	}
}
