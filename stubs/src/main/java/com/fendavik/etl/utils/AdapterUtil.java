/* Stand-in for the ETL engine's adapter factory: builds the database adapter from a connection spec. */
package com.fendavik.etl.utils;

import com.ixrotor.etl.adapter.DatabaseAdapter;

public class AdapterUtil {
	/**
	 * spec is {@code <dbType>-_-user||password||driver||url}. The one adapter serves every type
	 * (the system database is H2; its driver gives an empty type).
	 */
	public static DatabaseAdapter getDBAdapter(String spec) {
		String[] p = spec.substring(spec.indexOf("-_-") + 3).split("\\|\\|", 4);
		return new DatabaseAdapter(p[0], p[1], p[2], p[3]);
	}
}
