/* Stand-in for the ETL engine's column description: what a DDL column definition needs. */
package com.ixrotor.etl.iadapterInfo;

public class ColumnInfo {
	private String colName;
	private String name;
	private String dataTypeName;
	private int precision;
	/** 1 when the column takes nulls (as JDBC's columnNullable), 0 when not. */
	private int isNull = 1;
	private boolean autoIncrement;
	private boolean key;
	private String defaultValue;

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	/** The column's display name. */
	public void setName(String name) {
		this.name = name;
	}

	public String getDataTypeName() {
		return dataTypeName;
	}

	public void setDataTypeName(String dataTypeName) {
		this.dataTypeName = dataTypeName;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getIsNull() {
		return isNull;
	}

	public void setIsNull(int isNull) {
		this.isNull = isNull;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}

	public boolean isKey() {
		return key;
	}

	public void setKey(boolean key) {
		this.key = key;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
