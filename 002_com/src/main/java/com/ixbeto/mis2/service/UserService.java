/*
 * Loads every user's id and name from t_user into a HashMap, using a DBAccess the caller owns and
 * closes.
 */
package com.ixbeto.mis2.service;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class UserService {
	/**
	 * 所有用户：用户ID -> 用户名（T_User）
	 */
	public Map<String, String> getUserName(DBAccess dba) throws SQLException {
		Map<String, String> map = new HashMap<String, String>();
		ResultSet rs = dba.executeQuery("select user_id,user_name from t_user");
		while (rs.next()) {
			// A repeated id keeps the last name read.
			map.put(rs.getString(1), rs.getString(2));
		}
		rs.close();
		return map;
	}
}
