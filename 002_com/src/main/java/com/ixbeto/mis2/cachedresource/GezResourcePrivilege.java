/*
 * Gets a resource's privilege value for the session user in the map by opening a DBAccess, calling
 * Privilege.getAllPrivileges and closing the connection in finally; an SQLException is printed and
 * leaves the result 0.
 */
package com.ixbeto.mis2.cachedresource;

import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.cachedresource.interfaces.IResourcePrivilege;
import com.ixbeto.mis2.util.DBAccess;

import java.sql.SQLException;
import java.util.Map;

/**
 * 提供资源权限值的扩展接口。
 */
public class GezResourcePrivilege implements IResourcePrivilege {

	public int getPrivValue(int resId, Map paramMap) {
		int dicPriv = 0;
		UserInfo ui = (UserInfo) paramMap.get("sys_UserInfo");

		DBAccess dba = null;
		try {
			dba = new DBAccess();
			dicPriv = Privilege.getAllPrivileges(ui, resId, dba);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (dba != null)
				dba.close();
		}
		return dicPriv;
	}

}
