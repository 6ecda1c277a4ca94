package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.UserInfo;

import java.util.Map;

public interface IResourcesTree{
	/**
	 * 获取指定资源ID指定用户的目录的下级资源
	 * @param ui 用户信息
	 * @param resId 资源ID
	 * @param dba 数据库连接
	 * @param isGetDefaultPri 是否只获取默认权限
	 * @return 下级目录的资源
	 * @throws Exception
	 */
	Map getLowerResMap(UserInfo ui,int resId,DBAccess dba,int[] isGetDefaultPri) throws Exception;
	
	/**
	 * The same lookup without the isGetDefaultPri argument.
	 */
	Map getLowerResMap(UserInfo ui,int resId,DBAccess dba) throws Exception;
}
