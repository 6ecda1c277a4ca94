/*
 * Produces a default, not-yet-saved resource name of the form prefix + user id + "_" + number +
 * "UNSAVED" that no row in t_res already uses under the same parent.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.ngr.data.DataManagerUtils;
import com.ixrotor.ngr.data.IDBManager;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 资源名称相关的工具
 *
 */
public class ResourceNameUtils {
	
	/**
	 * 获取要保存的资源的默认名 
	 * @param req
	 * @param moduleName 模块名称 schedule调度任务，workflow_process流程，workflow_node节点
	 * @return
	 */
	public static String getMoudleDefaultFileName(HttpServletRequest req, String moduleName) {
		long fileNum = 1;
		StringBuffer sb = new StringBuffer();
		IDBManager dbMgr = null;
		String resName = "";
		String prefix = "";
		// A module name that matches none of the three leaves the prefix empty.
		if ("schedule".equals(moduleName)) {
			prefix = "新建调度任务_";
		} else if ("workflow_process".equals(moduleName)) {
			prefix = "新建流程_";
		}else if ("workflow_node".equals(moduleName)) {
			prefix = "新建节点_";
		}
		try {
			dbMgr = DataManagerUtils.newDBManager();
			sb.append(prefix).append(dbMgr.getUserId(req)).append("_").append(fileNum).append("UNSAVED");
			resName = sb.toString();
			StringBuffer temp;
			// Tries numbers 1, 2, … until checkName finds no such name under the parent given by
			// the resID request parameter. E.g. for schedule and user u1, if the _u1_1UNSAVED name
			// is taken, the result ends in _u1_2UNSAVED.
			while (checkName(resName, req.getParameter("resID")) == 0) {
				fileNum++;
				temp = new StringBuffer();
				resName = temp.append(prefix).append(dbMgr.getUserId(req)).append("_").append(fileNum).append("UNSAVED").toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(dbMgr!= null){
				dbMgr.release();
			}
		}
		// After an exception this returns the last name built, or an empty string if none was
		// built.
		return resName;
	}
	
	/**
	 * 检查重名， 0表示已经存在，1表示不存在
	 * @return
	 */
	public static int checkName(String name, String id) {
		DBAccess dba = null;
		ResultSet rs = null;
		// Stays 1 when the query throws, so an error is reported the same as a free name.
		int flag = 1;

		String sql = "select res_id from t_res where res_name=? and res_fatherid=?";
		List params = new ArrayList();
		params.add(name);
		params.add(id);
		
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql, params);			
			if (rs.next()) {
				flag = 0;				
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null)
				dba.close();
		}
		return flag;

	}
}
