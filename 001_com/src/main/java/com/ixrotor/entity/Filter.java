/*
 * Builds one WHERE condition with placeholders, plus the value to bind; tableName only carries the
 * CommonEntity table to EntityManager.
 */
package com.ixrotor.entity;

public class Filter
{
	private String sql;

	private Object value;
	
	private String tableName;

	public Filter(String name, String compare, Object value)
	{
		if ("like".equals(compare))
		{
			this.sql = name + " like ?";
			// like wraps the value for a contains match, so ab binds as %ab%.
			this.value = "%" + value.toString() + "%";
		}
		else if ("in".equals(compare)
				|| "not in".equals(compare))
		{
			this.sql = name
					+ " "
					+ compare
					+ " (";

			// 每个逗号分隔的值对应一个占位符
			String[] arr = value.toString().split(",");
			int len = arr.length;
			for (int i = 0; i < len; i++)
			{
				this.sql += "?";
				if (i != len - 1)
				{
					this.sql += ",";
				}
			}

			this.sql += ")";
			this.value = value;
		}
		else
		{
			// Other operators sit between the name and the placeholder with no spaces, so age with
			// >= gives age>=?.
			this.sql = name + compare + "?";
			this.value = value;
		}

	}

	public String getSql()
	{
		return sql;
	}

	public Object getValue()
	{
		return value;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
