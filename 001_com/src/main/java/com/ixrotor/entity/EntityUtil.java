/*
 * Converts form strings into JDBC-typed Java values according to a java.sql.Types code.
 */
package com.ixrotor.entity;

import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 实体工具类 用于根据不同的数据库类型生成相应的数据库格式数据
 */
public class EntityUtil
{
	/**
	 * 按java.sql.Types类型代码把字符串值转换为对应的Java对象
	 */
	public static Object getRealValueByType(String value, String dbtype, String dateformat)
			throws ParseException
	{
		// dbtype must be a numeric Types code as text, and a non-number throws
		// NumberFormatException. For example, dbtype "4" is Types.INTEGER, so value "42" becomes
		// Integer 42.
		int dbtypeint = Integer.parseInt(dbtype);

		// Date, time and timestamp values use this pattern unless the item supplies a dateformat.
		if (dateformat == null)
			dateformat = "yyyy-MM-dd HH:mm:ss";

		SimpleDateFormat df = new SimpleDateFormat(dateformat);
		Object result = null;
		switch (dbtypeint)
		{
			case Types.TINYINT:
				result = Byte.parseByte(value);
				break;
			case Types.BIGINT:
				result = Long.parseLong(value);
				break;
			case Types.DECIMAL:
				result = new java.math.BigDecimal(value);
				break;
			// NUMERIC falls through to FLOAT, so both yield a Float.
			case Types.NUMERIC:
			case Types.FLOAT:
				result = Float.parseFloat(value);
				break;
			case Types.INTEGER:
				result = Integer.parseInt(value);
				break;
			case Types.SMALLINT:
				result = Short.parseShort(value);
				break;
			case Types.DOUBLE:
				result = Double.parseDouble(value);
				break;
			case Types.DATE:
				Date date = df.parse(value);
				result = new java.sql.Date(date.getTime());
				break;
			case Types.TIME:
				Date time = df.parse(value);
				result = new Time(time.getTime());
				break;
			case Types.TIMESTAMP:
				Date timestamp = df.parse(value);
				result = new Timestamp(timestamp.getTime());
				break;
			// Types not listed, such as character types, keep the original string.
			default:
				result = value;
				break;
		}

		return result;
	}
}
