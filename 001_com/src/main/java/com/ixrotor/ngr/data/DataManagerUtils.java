/*
 * Builds an IDBManager that reads the user from the session and lists and finds data sources
 * through the two static managers.
 */
package com.ixrotor.ngr.data;

import com.ixbeto.report4.ide.base.DataSource;
import com.ixrotor.ngr.data.managers.DataSourceManager;
import com.ixrotor.ngr.data.managers.DataSourceManager2;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class DataManagerUtils {
	/** 基于 exampleSources.xml 数据源的管理器；不占用资源，release 无需释放什么。 */
	public static IDBManager newDBManager() {
		return new IDBManager() {
			public String getUserId(HttpServletRequest request) {
				// getSession() creates a session when none exists, so an anonymous request gets an
				// empty one and null. A non-String attribute throws ClassCastException.
				return (String) request.getSession().getAttribute("sys_UserID");
			}

			public List<String> getDataSources(HttpServletRequest request) {
				List<String> names = new ArrayList<String>();
				for (DataSource ds : DataSourceManager2.getDataSources())
					names.add(ds.getName());
				return names;
			}

			public DataSource getDataSource(String name) {
				return DataSourceManager.getDataSource(name);
			}

			public void release() {
			}
		};
	}
}
