/*
 * Serves a single Base64-wrapped JSON endpoint that creates, updates, deletes or queries entities
 * by name. The request parameter formdata is decoded and parsed; its entity field picks a class
 * from the map loaded in init, and its oper field picks the handler. Each handler turns the
 * formitems array into a column map through buildParams, builds the entity, sets table and key
 * from the form when it is a CommonEntity, and calls EntityManager. The handler's JSON string, or
 * a failure object on an exception, is Base64-encoded and written back.
 */
package com.ixrotor.entity;

import com.ixrotor.common.loadresource.SourceUtil;
import com.ixrotor.common.servlet.AbstractGezServlet;
import com.ixrotor.common.util.Base64Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 后台生成SQL的简易实现类，用于快速功能开发
 */
public class EntityServlet extends AbstractGezServlet
{

	private static final long serialVersionUID = -344440747208227028L;

	public static final String ACTION_CREATE = "create";

	public static final String ACTION_UPDATE = "update";

	public static final String ACTION_DELETE = "delete";

	public static final String ACTION_QUERY = "query";
	
	/**
	 * Entity name to entity class, loaded once in init and only read afterwards.
	 */
	private Map<String, Class> entityMap = null;

	/**
	 * 初始化函数，加载实体名称与实体类的映射
	 */
	@Override
	public void init(ServletConfig config) throws ServletException
	{
		entityMap = SourceUtil.loadGezEntityMap();
	}

	/**
	 * 服务人口
	 */
	@Override
	public void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
			IOException
	{
		String formdata = Base64Util.Base64Decode("formdata", req);
		JSONObject jsonform = null;
		String entityName = null;
		String action = null;
		try
		{
			// Parse errors are swallowed here. entityName then stays null, and the check below
			// reports the missing entity as a failure.
			jsonform = new JSONObject(formdata);
			entityName = jsonform.getString("entity");
			action = jsonform.getString("oper");

		}
		catch (Exception e)
		{
		}

		String result = null;

		try
		{
			if (entityName == null || "".equals(entityName))
				throw new Exception("未指明实体！");

			Class cls = entityMap.get(entityName);
			if (cls == null)
				throw new Exception("实体未定义！");

			if (ACTION_CREATE.equals(action))
			{
				result = createEntity(cls, jsonform);
			}
			else if (ACTION_UPDATE.equals(action))
			{
				result = updateEntity(cls, jsonform);
			}
			else if (ACTION_QUERY.equals(action))
			{
				result = queryEntity(cls, jsonform);
			}
			else if (ACTION_DELETE.equals(action))
			{
				result = deleteEntity(cls, jsonform);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// An exception becomes a failure object echoing the requested oper, so errors are
			// reported in the response body rather than as an HTTP error.
			result = "{\"result\":\"faild\",\"oper\":\"" + action + "\"}";
		}

		result = Base64Util.Base64Encode(result);
		resp.setContentLength(result.length());

		PrintWriter pw = resp.getWriter();

		pw.print(result);
		pw.flush();
	}

	/**
	 * Converts formitems into a map of column name to typed value, keeping only items whose
	 * isdbcol is the string true. With needCmp, each column also gets a name+"compare" entry
	 * holding its operator, which queryEntity reads back. Repeated names are merged: for ordinary
	 * operators the new raw value is appended after a comma, and for in/not in the values collect
	 * into one list. Any failure is rethrown as a RuntimeException carrying only the message.
	 */
	private Map<String, Object> buildParams(JSONObject form, boolean needCmp)
	{
		Map<String, Object> result = new HashMap<String, Object>();
		try
		{
			JSONArray items = form.getJSONArray("formitems");
			if (items != null)
			{
				int count = items.length();
				for (int i = 0; i < count; i++)
				{
					JSONObject item = items.getJSONObject(i);

					if (item.has("isdbcol"))
					{
						String isdbcol = item.getString("isdbcol");
						if ("true".equals(isdbcol))
						{
							String name = item.getString("name");
							String isencode = item.has("isencode") ? item.getString("isencode") : null;
							String value = item.getString("value");
							String dbtype = item.getString("dbtype");
							String dateformat = item.has("dateformat") ? item
									.getString("dateformat") : null;

							String cmp = item.getString("compare");

							if (needCmp)
							{
								result.put(name + "compare", cmp);
							}
							// Values flagged isencode are Base64-decoded before type conversion.
							if ("true".equals(isencode))
							{
								value = Base64Util.Base64Decode(value);
							}

							Object valuehas = result.get(name);
							Object realvalue = null;
							if (valuehas != null)
							{
								if (!"in".equals(cmp) && !"not in".equals(cmp))
								{
									realvalue = valuehas.toString() + ","
											+ value;
								}
								else
								{
									if(valuehas instanceof Collection){
										((Collection) valuehas).add(EntityUtil.getRealValueByType(value, dbtype,
												dateformat));
										realvalue = valuehas;
									}else{
										realvalue = new ArrayList();
										((Collection) realvalue).add(valuehas);
										((Collection) realvalue).add(EntityUtil.getRealValueByType(value, dbtype,
												dateformat));
									}
								}
							}
							else
							{
								if (!"in".equals(cmp) && !"not in".equals(cmp))
								{
									realvalue = EntityUtil.getRealValueByType(value, dbtype,
											dateformat);
								}
								else
								{
									realvalue = new ArrayList();
									// A first in/not in value is split on commas and each piece is
									// converted. For example, value "1,2" with dbtype 4 becomes
									// the list [1, 2].
									String[] arr = value.toString().split(
											",");
									int len = arr.length;
									for (int k = 0; k < len; k++)
									{
										((Collection) realvalue).add(EntityUtil.getRealValueByType(
												arr[k], dbtype, dateformat));
									}
								}
							}

							result.put(name, realvalue);
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new RuntimeException(ex.getMessage());
		}
		return result;
	}

	/**
	 * 创建实体对象
	 */
	public String createEntity(Class entityClass, JSONObject form) throws Exception
	{
		BusinessEntity entity = (BusinessEntity) entityClass.newInstance();

		if (entity.build(buildParams(form, false)))
		{
			if (entity instanceof CommonEntity)
			{
				// Table and key are set after build because build only fills props; other entity
				// classes must provide their own.
				entity.tableName = form.getString("name");
				entity.keyField = form.getString("pk");
			}

			EntityManager em = new EntityManager();
			em.save(entity);
			em.close();

			return "{\"result\":\"success\",\"oper\":\"create\"}";
		}
		else
		{
			return "{\"result\":\"faild\"}";
		}

	}

	/**
	 * 更新实体对象
	 */
	public String updateEntity(Class entityClass, JSONObject form) throws Exception
	{
		BusinessEntity be = (BusinessEntity) entityClass.newInstance();

		String result = "";

		if (be.build(buildParams(form, false)))
		{
			if (be instanceof CommonEntity)
			{
				be.tableName = form.getString("name");
				be.keyField = form.getString("pk");
			}

			EntityManager em = new EntityManager();
			em.update(be);
			em.close();

			return "{\"result\":\"success\",\"oper\":\"update\"}";
		}
		else
		{
			return "{\"result\":\"faild\",\"oper\":\"update\"}";
		}
	}

	/**
	 * 根据条件获取实体对象
	 */
	public String queryEntity(Class entityClass, JSONObject form) throws Exception
	{
		EntityManager em = new EntityManager();
		Map<String, Object> paramMap = buildParams(form, true);
		List<Filter> filterList = new ArrayList<Filter>();

		Iterator iterator = paramMap.keySet().iterator();

		while (iterator.hasNext())
		{
			Object key = iterator.next();
			String keyName = key.toString();

			// Operator entries added by buildParams are skipped, and each column's own operator is
			// looked up under its name plus compare.
			if (keyName.endsWith("compare"))
				continue;

			Object value = paramMap.get(key);
			String cmp = paramMap.get(keyName + "compare").toString();

			Filter filter = new Filter(keyName, cmp, value);

			// Each filter gets the form's table name, since EntityManager reads it from the first
			// filter for a CommonEntity.
			if (entityClass == CommonEntity.class)
			{
				filter.setTableName(form.getString("name"));
			}

			filterList.add(filter);
		}

		List<BusinessEntity> businessEntityList = em.query(entityClass, filterList);
		em.close();

		return toJson(businessEntityList);
	}

	/**
	 * 转换实体对象为JSON[JavaScript标准对象表示法]格式
	 */
	private String toJson(List<BusinessEntity> businessEntityList) throws Exception
	{
		JSONObject resultJson = new JSONObject();
		resultJson.put("result", "success");
		resultJson.put("oper", "query");
		JSONArray jsonArr = new JSONArray();
		if (businessEntityList != null)
		{
			int size = businessEntityList.size();
			for (int i = 0; i < size; i++)
			{
				BusinessEntity entity = businessEntityList.get(i);
				JSONObject jsonObj = new JSONObject();
				for (String name : entity.props.keySet())
				{
					Object value = entity.props.get(name);
					// Null and empty-string values are left out of the row object, and the rest
					// are sent as strings.
					if (value == null || "".equals(value))
						continue;
					jsonObj.put(name, value.toString());
				}
				jsonArr.put(jsonObj);
			}
			resultJson.put("data", jsonArr);
		}
		else
		{
			// With no list, data is the string [] rather than a JSON array.
			resultJson.put("data", "[]");
		}

		return resultJson.toString();
	}

	/**
	 * 删除实体对象
	 */
	public String deleteEntity(Class entityClass, JSONObject form) throws Exception
	{
		BusinessEntity be = (BusinessEntity) entityClass.newInstance();
		Map<String, Object> map = buildParams(form, false);
		String result = "";

		// Only the key column is used for the delete, but build still needs at least one db column
		// in the map to succeed.
		if (be.build(map))
		{
			if (be instanceof CommonEntity)
			{
				be.tableName = form.getString("name");
				be.keyField = form.getString("pk");
			}

			EntityManager em = new EntityManager();
			em.remove(be);
			em.close();
			result = "{\"result\":\"success\",\"oper\":\"delete\"}";
		}
		else
		{
			result = "{\"result\":\"faild\",\"oper\":\"delete\"}";
		}

		return result;
	}
}
