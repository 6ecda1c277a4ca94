/* Stand-in for the ETL engine's table description: a name and its columns. */
package com.ixrotor.etl.iadapterInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class TableInfo {
	private String tableName;
	private Map<String, ColumnInfo> cols = new LinkedHashMap<String, ColumnInfo>();

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/** Read from a database, the keys are the lower-case column names. */
	public Map<String, ColumnInfo> getCols() {
		return cols;
	}

	public void setCols(Map<String, ColumnInfo> cols) {
		this.cols = cols;
	}
}
