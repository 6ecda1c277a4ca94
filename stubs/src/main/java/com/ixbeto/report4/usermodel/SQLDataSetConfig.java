/* Stand-in for the report engine's SQL data set: its SQL and the data source it runs on (null for the default one). */
package com.ixbeto.report4.usermodel;

public class SQLDataSetConfig extends DataSetConfig {
	private static final long serialVersionUID = 1L;
	private final String sql;
	private final String dataSourceName;

	public SQLDataSetConfig(String name, String sql, String dataSourceName) {
		super(name);
		this.sql = sql;
		this.dataSourceName = dataSourceName;
	}

	public String getSQL() {
		return sql;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}
}
