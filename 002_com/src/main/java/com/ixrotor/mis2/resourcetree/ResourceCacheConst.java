/*
 * Collects the table names and numeric type and display codes that the resource cache code shares.
 */
package com.ixrotor.mis2.resourcetree;

/**
 * 资源缓存定义的常量
 */
public class ResourceCacheConst {

	/** 资源表 */
	public static final String TABLE_RES = "t_res_basic";
	/** 词典表 */
	public static final String TABLE_RES_INDEXES = "DicIndex";
	/** 资源权限用户表 */
	public static final String TABLE_USER_RES = "user_res_priv";
	/** 资源权限组织表 */
	public static final String TABLE_ORG_RES = "org_res_priv";
	/** 资源权限角色表 */
	public static final String TABLE_ROLE_RES = "role_res_priv";

	/** 资源类型：目录 */
	public static final int TYPE_DIR = 256;
	/** 资源类型：组件 */
	public static final int TYPE_COMPONENT = 11;

	/**
	 * These three display-mode codes are not numbered in their declaration order, so compare a
	 * value against the constants and never against a position.
	 */
	public static final int SHOW_ALL_TYPES = 1;
	public static final int SHOW_ONLY_DIRECTORY = 0;
	public static final int SHOW_SOME_TYPES = 2;

}
