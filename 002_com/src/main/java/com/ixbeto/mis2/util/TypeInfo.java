/*
 * Plain data holder for one resource type, filled by TypeConfig.getTypeInfo from the attributes of
 * a config element. It has no logic beyond getters and setters.
 */
package com.ixbeto.mis2.util;

import java.util.List;

/**
 * <p>
 * Title:类型信息
 * </p>
 * 
 */
public class TypeInfo {
	private int typeID; // 类型ID
	private String typeName; // 类型名称
	/**
	 * TypeConfig stores "" here, not null, when the attribute is absent, and the same holds for
	 * the new and edit URLs.
	 */
	private String typeShowUrl; // 查看页，为空则表示没有查看页
	private String typeNewUrl; // 新增页，为空则表示没有新增页
	private String typeEditUrl; // 编辑页，为空则表示没有编辑页
	/**
	 * TypeConfig sets 0 when the attribute is missing or not a number.
	 */
	private int typeGroup;// 资源分组：1 纯不规则报表 2 不规则与参数与分页的接口 3 应用或其它无参界面
	/**
	 * Kept as a string. TypeConfig defaults it to "0".
	 */
	private String typePageMode;// 0表示在主页面中打开，1表示新页面打开，2为弹出窗口
	/**
	 * TypeConfig sets true only when the attribute is absent.
	 */
	private boolean typeShowWhenNew;// 新建资源时，是否允许选择此类型

	/**
	 * 对于每个TypeInfo可以拥有多个资源操作(TypeOperation)
	 */
	private List<TypeOperation> typeOpList; // 目前有"新增、修改"等功能
	
	

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeNewUrl() {
		return typeNewUrl;
	}

	public void setTypeNewUrl(String typeNewUrl) {
		this.typeNewUrl = typeNewUrl;
	}

	public String getTypeEditUrl() {
		return typeEditUrl;
	}

	public void setTypeEditUrl(String typeEditUrl) {
		this.typeEditUrl = typeEditUrl;
	}

	public String getTypePageMode() {
		return typePageMode;
	}

	public void setTypePageMode(String typePageMode) {
		this.typePageMode = typePageMode;
	}

	public String getTypeShowUrl() {
		return typeShowUrl;
	}

	public void setTypeShowUrl(String typeShowUrl) {
		this.typeShowUrl = typeShowUrl;
	}

	public int getTypeGroup() {
		return typeGroup;
	}

	public void setTypeGroup(int typeGroup) {
		this.typeGroup = typeGroup;
	}

	public List<TypeOperation> getTypeOpList() {
		return typeOpList;
	}

	public void setTypeOpList(List<TypeOperation> typeOpList) {
		this.typeOpList = typeOpList;
	}

	public boolean isTypeShowWhenNew() {
		return typeShowWhenNew;
	}

	public void setTypeShowWhenNew(boolean typeShowWhenNew) {
		this.typeShowWhenNew = typeShowWhenNew;
	}	
}
