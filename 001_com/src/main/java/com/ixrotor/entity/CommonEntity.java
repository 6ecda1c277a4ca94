/*
 * Entity whose table name is read, after the base build, from the result-set metadata of its first
 * column; keyField is left for the caller to set.
 */
package com.ixrotor.entity;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * 通用业务实体，表名取自结果集或请求参数，用于功能的简易快速开发
 */
public class CommonEntity extends BusinessEntity
{

	@Override
	public boolean build(ResultSet rs)
	{
		boolean result = super.build(rs);

		try
		{
			ResultSetMetaData rsmd = rs.getMetaData();
			
			tableName = rsmd.getTableName(1);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return result;
	}

}
