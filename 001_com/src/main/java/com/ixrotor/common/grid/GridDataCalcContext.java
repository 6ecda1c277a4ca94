/*
 * Bundles the inputs a grid data accessor may compute with: a parameter map, the HTTP session and
 * a data source name. It is plain state with no checks, and accessors receive it through
 * setCalcContext.
 */
package com.ixrotor.common.grid;

import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * 表格数据运算上下文的信息，包括：1.参数数据 2.Session信息 3.数据源
 */
public class GridDataCalcContext {
	private Map<String, Object> params;
	private HttpSession session;
	private String dbsource;

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public HttpSession getSession() {
		return session;
	}

	

	public void setSession(HttpSession session) {
		this.session = session;
	}

	public String getDbsource() {
		return dbsource;
	}

	public void setDbsource(String dbsource) {
		this.dbsource = dbsource;
	}
	
	
	
	

}
