package com.ixrotor.utils;

import com.ixrotor.ngr.data.DataManagerUtils;
import com.ixrotor.ngr.data.IDBManager;

import javax.servlet.http.HttpServletRequest;

public class CustomReportUtils {

	/**
	 * Default name of a new report: "新建报表_<user>_<n>UNSAVED" with the first n not yet taken in
	 * the folder given by the request parameter resID.
	 */
	public static String getDefaultFileName(HttpServletRequest request) {
		IDBManager dbMgr = DataManagerUtils.newDBManager();
		try {
			String prefix = "新建报表_" + dbMgr.getUserId(request) + "_";
			String folder = request.getParameter("resID");
			long n = 1;
			while (ResourceNameUtils.checkName(prefix + n + "UNSAVED", folder) == 0) {
				n++;
			}
			return prefix + n + "UNSAVED";
		} finally {
			dbMgr.release();
		}
	}
}
