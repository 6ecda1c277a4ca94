/*
 * Hands out one shared supplier of system-database connections and makes sure the system tables
 * exist. The first call with the configuration loaded picks the supplier class, keeps it and
 * checks the schema. Later calls return the kept supplier.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.util.impls.AloneConnection;
import com.ixbeto.mis2.util.impls.ConnectionPool;
import com.ixbeto.mis2.util.interfaces.AV5Connection;
import com.ixrotor.ngr.data.managers.DataSourceManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;

import org.h2.tools.RunScript;

/**
 * 系统库连接的提供方：exampleSources.xml 中有 sys_datasourceName 数据源时为单机连接，否则为 JNDI 连接池。
 */
public class ConnectionManager {
	private static AV5Connection provider;

	/**
	 * 取提供方。配置读入后选定一次并保留，同时在系统表 T_SEQ 不存在时执行 /db/schema.sql 建库。
	 */
	public static synchronized AV5Connection createV5Connection() {
		if (provider != null)
			return provider;
		AV5Connection p = DataSourceManager.getDataSource(ReadConfInfo.getProperty("sys_datasourceName")) != null
				? new AloneConnection() : new ConnectionPool();
		// When the configuration map is still null, the new supplier is returned but neither kept
		// nor checked, so each such call builds another one and skips the schema step.
		if (ReadConfInfo.getPropertiesMap() != null) {
			provider = p;
			initSchema(p);
		}
		return p;
	}

	private static void initSchema(AV5Connection p) {
		Connection con = null;
		try {
			con = p.getConnection();
			if (con == null)
				return;
			try {
				// The condition 1=0 returns no rows, so only whether T_SEQ exists is tested. Any
				// SQLException here, for any reason, runs the schema script.
				con.createStatement().executeQuery("select 1 from T_SEQ where 1=0").close();
			} catch (SQLException e) {
				InputStream in = ConnectionManager.class.getResourceAsStream("/db/schema.sql");
				if (in != null)
					RunScript.execute(con, new InputStreamReader(in, "UTF-8"));
			}
		} catch (Exception e) {
			// Errors from getting the connection, reading the script or running it are printed and
			// swallowed, so the caller still receives the supplier.
			e.printStackTrace();
		} finally {
			try {
				if (con != null)
					con.close();
			} catch (SQLException e) {
			}
		}
	}
}
