/* Stand-in for the report engine's data types: the type codes are those of java.sql.Types. */
package com.ixbeto.report4.usermodel;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class Types {
	/** The text as a value of the type code's type; other codes, and empty text, give the text itself (never null). */
	public static Object getProperData(byte type, String value) {
		if (value == null || value.trim().length() == 0) {
			return value == null ? "" : value;
		}
		String v = value.trim();
		switch (type) {
		case java.sql.Types.TINYINT:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.INTEGER:
			return Integer.valueOf(v);
		case java.sql.Types.BIGINT:
			return Long.valueOf(v);
		case java.sql.Types.REAL:
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
			return Double.valueOf(v);
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
			return new BigDecimal(v);
		case java.sql.Types.BIT:
		case java.sql.Types.BOOLEAN:
			return Boolean.valueOf(v);
		case java.sql.Types.DATE:
			return Date.valueOf(v);
		case java.sql.Types.TIME:
			return Time.valueOf(v);
		case java.sql.Types.TIMESTAMP:
			return Timestamp.valueOf(v);
		default:
			return value;
		}
	}
}
