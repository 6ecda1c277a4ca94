/*
 * Pairs an SQL string containing ? placeholders with the parameter list to bind in placeholder
 * order; the list is kept as passed, not copied.
 */
package com.ixrotor.entity;

import java.util.List;

/**
 * SQL命令对象
 *
 */
public class SQLCommand
{
	
	//SQL语句
	private String sql;
	
	//SQL参数
	private List<Object> params;

	/**
	 * 构造函数
	 *
	 */
	public SQLCommand(String sql,List<Object> params){
		this.sql=sql;
		this.params=params;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public List<Object> getParams() {
		return params;
	}

	public void setParams(List<Object> params) {
		this.params = params;
	}
}
