/*
 * Holds one table row as a column-to-value map and turns it into parameterized SQL commands. The
 * map is filled either from request parameters or from the current row of a JDBC result set.
 * Subclasses or callers supply tableName and keyField, which the generators concatenate directly
 * into the SQL text. Each generator returns SQLCommand objects whose parameter list follows the
 * order of the ? placeholders, for EntityManager to run.
 */
package com.ixrotor.entity;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 业务实体类<br>
 * 保存实体属性，并根据属性生成查询、插入、更新和删除的SQL命令
 */
public abstract class BusinessEntity
{

	/**
	 * Column name to value. It stays null until a build method runs, and the generators return
	 * null while it is null or empty.
	 */
	protected Map<String, Object> props = null;

	// 表名
	protected String tableName = null;

	// 主键
	protected String keyField = null;

	/**
	 * 根据参数创建实体属性
	 */
	public boolean build(Map params)
	{
		// Null or empty input returns false before props is reassigned, so any earlier props stay
		// as they were.
		if (params == null || params.isEmpty())
			return false;

		props = new HashMap();

		Iterator iterator = params.keySet().iterator();

		while (iterator.hasNext())
		{
			Object key = iterator.next();

			if (key == null)
				continue;
			Object val = params.get(key);

			props.put(key.toString(), val);
		}

		return true;
	}

	/**
	 * 根据结果集创建实体属性
	 */
	public boolean build(ResultSet rs)
	{
		boolean result = false;
		try
		{
			props = new HashMap();

			ResultSetMetaData rsmd = rs.getMetaData();
			// JDBC columns are 1-based and only the current row is read, so the caller must
			// already have positioned rs with next().
			for (int i = 1; i <= rsmd.getColumnCount(); i++)
			{
				String colName = rsmd.getColumnName(i);

				Object val = rs.getObject(i);
				props.put(colName, val);
			}
			result = true;
		}
		catch (Exception e)
		{
			// On failure false is returned, and props may hold only the columns read so far.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取查询SQL
	 */
	public SQLCommand getSelectSQL(List<Filter> filters)
	{
		StringBuffer sqlBuf = new StringBuffer();
		List<Object> paramsList = new ArrayList<Object>();

		sqlBuf.append("SELECT * FROM ");
		sqlBuf.append(tableName);

		if (filters != null && filters.size() > 0)
		{
			sqlBuf.append(" WHERE ");

			String and = "";
			for (Filter filter : filters)
			{
				sqlBuf.append(and);
				sqlBuf.append(filter.getSql());
				and = " AND ";

				Object fv = filter.getValue();

				// A Collection value, which Filter keeps for in/not in, adds one parameter per
				// element so the count matches that filter's placeholders.
				if (fv instanceof Collection)
				{
					paramsList.addAll((Collection) fv);
				}
				else
				{
					paramsList.add(fv);
				}
			}
		}

		SQLCommand command = new SQLCommand(sqlBuf.toString(), paramsList);

		return command;
	}

	/**
	 * 获取插入SQL
	 */
	public List<SQLCommand> getInsertSQLs()
	{
		if (props == null || props.isEmpty())
			return null;

		StringBuffer colBuf = new StringBuffer();
		StringBuffer valBuf = new StringBuffer();
		List<Object> params = new ArrayList<Object>();

		String sep = "";
		// The column list, the placeholder list and params are built in the same pass over the
		// HashMap, so they line up even though the column order is unspecified.
		for (String col : props.keySet())
		{
			colBuf.append(sep).append(col);
			valBuf.append(sep).append("?");
			sep = ",";

			params.add(props.get(col));
		}

		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append(("INSERT INTO ")).append(tableName).append("(").append(colBuf).append(") VALUES(")
				.append(valBuf).append(")");

		List<SQLCommand> cmds = new ArrayList<SQLCommand>();
		cmds.add(new SQLCommand(sqlBuf.toString(), params));

		return cmds;
	}

	/**
	 * 获取更新SQL
	 */
	public List<SQLCommand> getUpdateSQLs()
	{
		if (props == null || props.isEmpty())
			return null;

		StringBuffer sqlBuf = new StringBuffer();
		List<Object> params = new ArrayList<Object>();

		sqlBuf.append("UPDATE ").append(tableName).append(" SET ");

		String sep = "";
		for (String col : props.keySet())
		{
			// The key column is left out of SET and added last to bind the WHERE placeholder. For
			// example, props {id=1, name=a} with keyField id gives UPDATE t SET name=? WHERE id=?
			// with params [a, 1].
			if (keyField.equals(col))
				continue;
			sqlBuf.append(sep).append(col).append("=?");
			sep = ",";

			params.add(props.get(col));
		}

		sqlBuf.append(" WHERE ").append(keyField).append("=?");
		params.add(props.get(keyField));

		List<SQLCommand> cmds = new ArrayList<SQLCommand>();
		cmds.add(new SQLCommand(sqlBuf.toString(), params));

		return cmds;
	}

	/**
	 * 获取删除SQL
	 */
	public List<SQLCommand> getDeleteSQLs()
	{
		if (props == null || props.isEmpty())
			return null;

		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("DELETE FROM ").append(tableName).append(" WHERE ").append(keyField)
				.append("=?");

		List<Object> params = new ArrayList<Object>();
		params.add(props.get(keyField));

		List<SQLCommand> cmds = new ArrayList<SQLCommand>();
		cmds.add(new SQLCommand(sqlBuf.toString(), params));

		return cmds;
	}
}
