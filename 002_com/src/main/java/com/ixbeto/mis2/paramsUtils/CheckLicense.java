/*
 * Checks whether funcNum matches an entry from LicenseUtils.getCurrentFunctions, comparing against
 * each entry's trimmed string.
 */
package com.ixbeto.mis2.paramsUtils;

import com.ixrotor.license.LicenseUtils;

import java.util.List;

public class CheckLicense {
	public static boolean CheckFuncMarks(String funcNum)throws Exception {
		
		boolean hasFuncNum = false;
		
		List funcs = LicenseUtils.getCurrentFunctions();
		
		for (int i=0; i<funcs.size(); i++) {
			
			// funcNum itself is not trimmed.
			if (funcNum.equals(funcs.get(i).toString().trim())) {
				hasFuncNum = true;
			}
		}
		
		return hasFuncNum;
	}
}
