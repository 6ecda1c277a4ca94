package com.ixbeto.mis2.util;

import javax.servlet.http.HttpSession;

/**
 * Source of the organisation tree data, taken from the user's session.
 */
public interface IOrgTree{
	/**
	 * 获取OrgTree数据
	 * @param session 
	 * @return 树数据
	 */
	String getOrgTreeData(HttpSession session);
}
