/*
 * Looks up a data source by exact, case-sensitive name in DataSourceManager2's list. The first
 * match wins.
 */
package com.ixrotor.ngr.data.managers;

import com.ixbeto.report4.ide.base.DataSource;

public class DataSourceManager {
	/**
	 * @param name 数据源名称
	 * @return exampleSources.xml 中该名称的数据源，没有时为 null
	 */
	public static DataSource getDataSource(String name) {
		for (DataSource ds : DataSourceManager2.getDataSources()) {
			if (ds.getName() != null && ds.getName().equals(name))
				return ds;
		}
		return null;
	}
}
