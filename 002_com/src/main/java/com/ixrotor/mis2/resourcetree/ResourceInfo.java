/*
 * Holds one row of resource data as a mutable bean keyed by its resource ID, for use as cached row
 * data. Every int field starts at -1 and every reference field at null. update relies on these
 * defaults as "no value" markers. It merges another instance into this one field by field, taking
 * the other's value only where that value is non-negative or non-null. A caller can therefore fill
 * in just the changed fields of a fresh instance and apply it as a partial update to an existing
 * one.
 */
package com.ixrotor.mis2.resourcetree;

import com.ixrotor.mis2.cache.IRowData;

import java.sql.Timestamp;

/**
 * 资源Bean
 */
public class ResourceInfo implements IRowData {

	private static final long serialVersionUID = 3156975200524488722L;

	/** 资源ID */
	private int resId = -1;
	/** 资源列表序号 */
	private int resOrder = -1;
	/** 父资源ID */
	private int resFatherId = -1;
	/** 资源类型 */
	private int resType = -1;
	/** 资源名称 */
	private String resName;
	/** 资源描述 */
	private String resDes;
	/** 资源路径 */
	private String resPath;
	/** 资源批注 */
	private String resHasPostil;
	/** 资源绝对位置 */
	private int resIsAbsulute = -1;
	/** 是否为叶子 */
	private int resIsLeaf = -1;
	/** 页面上是否显示菜单 */
	private int resIsMenu = -1;
	/** 资源创建者 */
	private String resCreator;
	/**
	 * Int fields without a comment follow the same -1 default. A partial update built from a new
	 * instance skips them until they are set to zero or more.
	 */
	private int resIsEncodePath = -1;
	private int resAppointresId = -1;
	/** 资源层级路径，以逗号分隔 */
	private String resGradePath;
	/**
	 * Unlike the neighbouring int fields this one is a String, so update applies the null rule to
	 * it rather than the negative rule.
	 */
	private String resIsInherit;
	private int resHasArg = -1;
	private int resShowLeaf = -1;
	private int resOpenWith = -1;
	/** 资源打开方式目标 */
	private String resUrlTarget;

	/** 资源创建日期 */
	private String resCreateDate;
	/** 资源修改日期 */
	private String resModifyDate;
	/** 资源修改用户（登陆名） */
	private String resModifyUser;
	/** 资源别名 */
	private String resAlias;
	private int resDomainId = -1;

	/**
	 * Defaults to null like the other reference fields. It is merged by update, but staticfile_id
	 * below is not listed in update at all, so it keeps its value whatever ri holds.
	 */
	private String resServerPath;
	private String staticfile_id;
	/** 扩展为json资源数据 */
	private String resJson;
	/** 自定义字符型数据 */
	private String resInfoStr;
	/** 自定义数字型数据 */
	private int resInfoInt = -1;
	/** 记录资源修改时间 */
	private Timestamp resUpdateTime;

	/**
	 * The key is resId as decimal text. An instance whose resId was never set keys as "-1", so
	 * several such instances share the same key.
	 */
	public String getKey() {
		return this.resId + "";
	}

	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getResPath() {
		return resPath;
	}

	public void setResPath(String resPath) {
		this.resPath = resPath;
	}

	public String getResUrlTarget() {
		return resUrlTarget;
	}

	public void setResUrlTarget(String resUrlTarget) {
		this.resUrlTarget = resUrlTarget;
	}

	public int getResAppointresId() {
		return resAppointresId;
	}

	public void setResAppointresId(int resAppointresId) {
		this.resAppointresId = resAppointresId;
	}

	public int getResOpenWith() {
		return resOpenWith;
	}

	public void setResOpenWith(int resOpenWith) {
		this.resOpenWith = resOpenWith;
	}

	public int getResOrder() {
		return resOrder;
	}

	public void setResOrder(int resOrder) {
		this.resOrder = resOrder;
	}

	public int getResFatherId() {
		return resFatherId;
	}

	public void setResFatherId(int resFatherId) {
		this.resFatherId = resFatherId;
	}

	public String getResCreator() {
		return resCreator;
	}

	public void setResCreator(String resCreator) {
		this.resCreator = resCreator;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getResDes() {
		return resDes;
	}

	public void setResDes(String resDes) {
		this.resDes = resDes;
	}

	public String getResHasPostil() {
		return resHasPostil;
	}

	public void setResHasPostil(String resHasPostil) {
		this.resHasPostil = resHasPostil;
	}

	public int getResIsAbsulute() {
		return resIsAbsulute;
	}

	public void setResIsAbsulute(int resIsAbsulute) {
		this.resIsAbsulute = resIsAbsulute;
	}

	public int getResIsLeaf() {
		return resIsLeaf;
	}

	public void setResIsLeaf(int resIsLeaf) {
		this.resIsLeaf = resIsLeaf;
	}

	public int getResIsMenu() {
		return resIsMenu;
	}

	public void setResIsMenu(int resIsMenu) {
		this.resIsMenu = resIsMenu;
	}

	public int getResIsEncodePath() {
		return resIsEncodePath;
	}

	public void setResIsEncodePath(int resIsEncodePath) {
		this.resIsEncodePath = resIsEncodePath;
	}

	public String getResGradePath() {
		return resGradePath;
	}

	public void setResGradePath(String resGradePath) {
		this.resGradePath = resGradePath;
	}

	public String getResIsInherit() {
		return resIsInherit;
	}

	public void setResIsInherit(String resIsInherit) {
		this.resIsInherit = resIsInherit;
	}

	public int getResHasArg() {
		return resHasArg;
	}

	public void setResHasArg(int resHasArg) {
		this.resHasArg = resHasArg;
	}

	public int getResShowLeaf() {
		return resShowLeaf;
	}

	public void setResShowLeaf(int resShowLeaf) {
		this.resShowLeaf = resShowLeaf;
	}

	public String getResCreateDate() {
		return resCreateDate;
	}

	public void setResCreateDate(String resCreateDate) {
		this.resCreateDate = resCreateDate;
	}

	public String getResModifyDate() {
		return resModifyDate;
	}

	public void setResModifyDate(String resModifyDate) {
		this.resModifyDate = resModifyDate;
	}

	public String getResModifyUser() {
		return resModifyUser;
	}

	public void setResModifyUser(String resModifyUser) {
		this.resModifyUser = resModifyUser;
	}

	public String getResAlias() {
		return resAlias;
	}

	public void setResAlias(String resAlias) {
		this.resAlias = resAlias;
	}

	public int getResDomainId() {
		return resDomainId;
	}

	public void setResDomainId(int resDomainId) {
		this.resDomainId = resDomainId;
	}

	public String getResServerPath() {
		return resServerPath;
	}

	public void setResServerPath(String resServerPath) {
		this.resServerPath = resServerPath;
	}

	public String getResJson() {
		return resJson;
	}

	public void setResJson(String resJson) {
		this.resJson = resJson;
	}

	public String getResInfoStr() {
		return resInfoStr;
	}

	public void setResInfoStr(String resInfoStr) {
		this.resInfoStr = resInfoStr;
	}

	public int getResInfoInt() {
		return resInfoInt;
	}

	public void setResInfoInt(int resInfoInt) {
		this.resInfoInt = resInfoInt;
	}

	/**
	 * 获取资源的更新时间
	 */
	public Timestamp getResUpdateTime() {
		return resUpdateTime;
	}

	public void setResUpdateTime(Timestamp resUpdateTime) {
		this.resUpdateTime = resUpdateTime;
	}

	/**
	 * 更新资源相关
	 * 
	 * @param ri 提供新值的对象，其中为null或负数的字段不覆盖当前值
	 */
	public void update(ResourceInfo ri) {
		// resId is merged like any other int, so a non-negative ID in ri replaces this bean's ID
		// and therefore its getKey value. ri must not be null.
		resId = getNewValue(ri.getResId(), resId);
		resOrder = getNewValue(ri.getResOrder(), resOrder);
		resFatherId = getNewValue(ri.getResFatherId(), resFatherId);
		resType = getNewValue(ri.getResType(), resType);
		// An empty string is not null, so "" in ri overwrites resName; only null keeps the old
		// text. All String fields follow this rule.
		resName = getNewValue(ri.getResName(), resName);
		resDes = getNewValue(ri.getResDes(), resDes);
		resPath = getNewValue(ri.getResPath(), resPath);
		resHasPostil = getNewValue(ri.getResHasPostil(), resHasPostil);
		resIsAbsulute = getNewValue(ri.getResIsAbsulute(), resIsAbsulute);
		resIsLeaf = getNewValue(ri.getResIsLeaf(), resIsLeaf);
		resIsMenu = getNewValue(ri.getResIsMenu(), resIsMenu);
		resCreator = getNewValue(ri.getResCreator(), resCreator);
		resIsEncodePath = getNewValue(ri.getResIsEncodePath(), resIsEncodePath);
		resAppointresId = getNewValue(ri.getResAppointresId(), resAppointresId);
		// Replacing the grade path also changes the depth that ResourceAndPriv sorts by.
		resGradePath = getNewValue(ri.getResGradePath(), resGradePath);
		resIsInherit = getNewValue(ri.getResIsInherit(), resIsInherit);
		resHasArg = getNewValue(ri.getResHasArg(), resHasArg);
		resShowLeaf = getNewValue(ri.getResShowLeaf(), resShowLeaf);
		resOpenWith = getNewValue(ri.getResOpenWith(), resOpenWith);
		resUrlTarget = getNewValue(ri.getResUrlTarget(), resUrlTarget);
		resCreateDate = getNewValue(ri.getResCreateDate(), resCreateDate);
		resModifyDate = getNewValue(ri.getResModifyDate(), resModifyDate);
		resModifyUser = getNewValue(ri.getResModifyUser(), resModifyUser);
		resAlias = getNewValue(ri.getResAlias(), resAlias);
		resDomainId = getNewValue(ri.getResDomainId(), resDomainId);
		resServerPath = getNewValue(ri.getResServerPath(), resServerPath);
		resJson = getNewValue(ri.getResJson(), resJson);
		resInfoStr = getNewValue(ri.getResInfoStr(), resInfoStr);
		resInfoInt = getNewValue(ri.getResInfoInt(), resInfoInt);
		// Timestamp has no helper overload, so the same null rule is written inline here.
		resUpdateTime = ri.getResUpdateTime() == null ? resUpdateTime : ri.getResUpdateTime();
	}

	/**
	 * Returns value unless it is null. For example, (null, "A") gives "A" and ("B", "A") gives
	 * "B".
	 */
	private String getNewValue(String value, String defaultValue) {
		return value == null ? defaultValue : value;
	}

	/**
	 * Only a negative value counts as absent. For example, (0, 5) gives 0 and (-1, 5) gives 5, so
	 * update can never set an int field back to -1.
	 */
	private int getNewValue(int value, int defaultValue) {
		return value < 0 ? defaultValue : value;
	}

	public String getStaticfile_id() {
		return staticfile_id;
	}

	public void setStaticfile_id(String staticfile_id) {
		this.staticfile_id = staticfile_id;
	}

}
