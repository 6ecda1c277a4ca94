/*
 * Reads every res_type_id from t_res_type through DBAccess and returns the ids as strings. On any
 * failure it prints the stack trace and returns the ids read so far, which may be none.
 */
package com.ixbeto.mis2.util;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class TreeUtil {
	/**
	 * t_res_type表中所有资源类型的id（字符串）；查询失败时为已读到的部分
	 */
	public static List<String> typeList() {
		List<String> typeList = new ArrayList<String>();
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery("select res_type_id from t_res_type");
			while (rs.next()) {
				typeList.add(rs.getString(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) dba.close();
		}
		return typeList;
	}
}
