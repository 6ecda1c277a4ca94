package com.ixrotor.common.grid;

/**
 * Holds one grid column's descriptive fields. SQLGridAccessor fills the name, label and database
 * type name from result set metadata and leaves the style unset.
 */
public class GridColModel {
	private String colName;		//列名
	private String colLabel;	//列标签
	private String colType;		//列类型
	private String colStyle;	//列样式
	
	public String getColName() {
		return colName;
	}
	public void setColName(String colName) {
		this.colName = colName;
	}
	public String getColLabel() {
		return colLabel;
	}
	public void setColLabel(String colLabel) {
		this.colLabel = colLabel;
	}
	public String getColType() {
		return colType;
	}
	public void setColType(String colType) {
		this.colType = colType;
	}
	public String getColStyle() {
		return colStyle;
	}
	public void setColStyle(String colStyle) {
		this.colStyle = colStyle;
	}
	

}
