/*
 * Lists the type-2 children of a menu item for a user through ResourceCacheUtils, opening a
 * DBAccess to build the UserInfo.
 */
package com.ixbeto.mis2.cachedresource;

import com.fendavik.exception.FendavikException;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.mis2.resourcetree.ResourceCacheUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MenuTreeViewUtils {

	public MenuTreeViewUtils() {
		super();
	}

	/**
	 * 根据ID获取菜单项所有子菜单
	 * @return List<ResourceNode>
	 */
	public static List<ResourceNode> childrenMenu(int menuID, String userID, List<Integer> orgs, List<Integer> roles) {
		List<Integer> types = new ArrayList<Integer>();
		types.add(Integer.valueOf(2));
		ResourceCacheUtils rcu = new ResourceCacheUtils();

		DBAccess dba = new DBAccess();
		List<ResourceNode> children = null;
		try {
			UserInfo userInfo = new UserInfo(userID, dba);
			children = rcu.getSameLevelResources(userInfo, menuID + "", 2, types);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (FendavikException e) {
			e.printStackTrace();
		}
		// Runs after the catches, so an SQLException or FendavikException is printed, leaves
		// children null, and the connection is still closed.
		dba.close();
		return children;
	}

}
