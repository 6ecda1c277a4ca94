/*
 * Defines what a resource-center row exposes: strings for name, description, ID, user names, type,
 * date, icon and action links. It also has setters for the resource, context path, user, directory
 * privilege and tree display mode those strings are built from.
 */
package com.ixrotor.fendavik.res;

import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;

/**
 * In AResourceCenterResouce, several of these getters return HTML fragments rather than plain
 * values.
 */
public interface IResourceCenterResource {
	/**
	 * 得到资源名称
	 */
	public String getResName();
	
	/**
	 * 得到资源描述
	 */
	public String getResDesc();
	
	/**
	 * 得到资源ID
	 */
	public String getResID();
	
	/**
	 * 得到修改用户名称
	 */
	public String getModifyUser();
	
	/**
	 * 得到资源类型名称
	 */
	public String getResTypeName();
	
	/**
	 * 获得选项
	 */
	public String getOptions();
	
	/**
	 * 得到创建用户名称
	 */
	public String getCreatorName();

	/**
	 * 获得创建日期
	 */
	public String getCreateDate();
	
	/**
	 * 得到资源图标
	 */
	public String getResIcon();
	
	/**
	 * 得到资源对象
	 */
	public ResInfo getResInfo();
	
	/**
	 * 设置资源对象
	 */
	public void setResInfo(ResInfo res);
	
	/**
	 * 得到系统上下文
	 */
	public String getContextPath();
	
	/**
	 * 设置系统上下文
	 */
	public void setContextPath(String appname);
	
	/**
	 * 得到用户信息对象
	 */
	public UserInfo getUserInfo();
	
	/**
	 *设置用户信息对象
	 */
	public void setUserInfo(UserInfo ui);
	
	/**
	 * 得到所在目录的权限
	 */
	public int getDicPriv();
	
	/**
	 * 设置所在目录的权限
	 */
	public void setDicPriv(int priv);
	
	/**
	 * 得到树型显示类型
	 */
	public int getShowLeaf();
	
	/**
	 * 设置树型显示类型
	 */
	public void setShowLeaf(int showLeaf);
}
