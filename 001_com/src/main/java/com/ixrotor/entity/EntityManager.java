/*
 * Runs entity queries and writes against the database through DBAccess, opening a new DBAccess for
 * each call. Queries build the SELECT from the entity's filters and turn every returned row into a
 * fresh entity of the requested class. save, update and remove fetch the entity's command list and
 * run it as one transaction.
 */
package com.ixrotor.entity;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体操作管理类 用于查询，修改，保存以及删除实体对象
 */
public class EntityManager
{

	/**
	 * 关闭管理对象 释放资源
	 */
	public void close()
	{
	}

	public List<BusinessEntity> query(Class entityClass, List<Filter> filters) throws Exception
	{
		List<BusinessEntity> entities = null;

		try
		{
			BusinessEntity entity = (BusinessEntity) entityClass.newInstance();
			// A CommonEntity has no fixed table, so it is taken from the first filter. This needs
			// a non-empty filter list, or get(0) throws.
			if (entity instanceof CommonEntity)
			{
				entity.tableName = filters.get(0).getTableName();
			}

			SQLCommand cmd = entity.getSelectSQL(filters);

			entities = query(entityClass, cmd.getSql(), cmd.getParams());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		return entities;
	}

	/**
	 * 数据库行转换为对象实体
	 * 
	 * @param entityClass 【由于行】转换为对象实体
	 * @param sql SQL语句
	 * @param params SQL参数
	 */
	public List<BusinessEntity> query(Class entityClass, String sql, List params) throws Exception
	{
		List<BusinessEntity> entities = new ArrayList<BusinessEntity>();
		DBAccess dba = null;
		ResultSet rs = null;

		try
		{
			dba = new DBAccess();
			rs = dba.executeQuery(sql, params);

			while (rs.next())
			{
				BusinessEntity be = (BusinessEntity) entityClass.newInstance();

				// Rows whose build fails are skipped rather than aborting the query.
				if (be.build(rs))
				{
					entities.add(be);
				}
			}
			rs.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if (dba != null)
			{
				dba.close();
			}
		}

		return entities;
	}

	/**
	 * 保存实体
	 */
	public void save(BusinessEntity entity) throws Exception
	{
		List<SQLCommand> cmds = entity.getInsertSQLs();
		executeCommands(cmds, true);
	}

	/**
	 * 更新实体
	 */
	public void update(BusinessEntity entity) throws Exception
	{
		List<SQLCommand> cmds = entity.getUpdateSQLs();
		executeCommands(entity.getUpdateSQLs(), true);
	}

	/**
	 * 删除实体
	 */
	public void remove(BusinessEntity entity) throws Exception
	{

		List<SQLCommand> cmds = entity.getDeleteSQLs();
		executeCommands(cmds, true);
	}

	/**
	 * 执行SQL命令集
	 * 
	 * @param cmds SQL命令集
	 * @param rollback 回滚标志
	 */
	private void executeCommands(List<SQLCommand> cmds, boolean rollback) throws Exception
	{
		DBAccess dba = null;

		try
		{
			dba = new DBAccess();

			// All commands run inside one transaction and are committed only after the last one
			// succeeds. On an exception the work is rolled back when the flag is set, and the
			// exception is rethrown.
			dba.startTransaction();

			for (SQLCommand cmd : cmds)
			{
				String sql = cmd.getSql();
				List<Object> params = cmd.getParams();

				dba.executeUpdate(sql, params);
			}

			dba.commit();
		}
		catch (Exception e)
		{
			if (rollback)
			{
				dba.rollback();
			}

			throw e;
		}
		finally
		{
			if (dba != null)
			{
				// Once a DBAccess was created, the transaction is ended and the connection closed
				// on both success and failure.
				dba.endTransaction();
				dba.close();
			}
		}
	}
}
