package com.ixrotor.cache.h2;

import com.fendavik.exception.FendavikException;
import com.ixrotor.common.log.GEZLoggerManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Connections to the resource-tree cache: an in-memory H2 database of its own, never the system one.
 */
public class H2Utils {
	/** Oracle mode as the system database; the old information schema keeps H2's own tables out of getTables(.., {"TABLE"}), so the shutdown drops only the cache's tables. */
	private static final String URL = "jdbc:h2:mem:gezcache;DB_CLOSE_DELAY=-1;MODE=Oracle;OLD_INFORMATION_SCHEMA=TRUE";

	static {
		org.h2.Driver.load();
	}

	/** Opens the cache database; it lives until stopServer. */
	public void startServer() {
		try {
			close(getConnection());
		} catch (FendavikException e) {
			e.printStackTrace();
		}
	}

	/** Closes the cache database, and all its connections, for good. */
	public void stopServer() {
		Connection conn = null;
		try {
			conn = getConnection();
			updateSQL("SHUTDOWN", conn);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn);
		}
	}

	public Connection getConnection() throws FendavikException {
		try {
			return DriverManager.getConnection(URL, "sa", "");
		} catch (SQLException e) {
			throw new FendavikException("H2Utils", GEZLoggerManager.LOGLEVEL_ERROR, "缓存库连接失败", e, "");
		}
	}

	/** The statement stays open with the result set; closing the connection ends both. */
	public ResultSet selectSql(String sql, Connection conn) throws SQLException {
		return conn.createStatement().executeQuery(sql);
	}

	public void updateSQL(String sql, Connection conn) throws SQLException {
		Statement st = conn.createStatement();
		try {
			st.executeUpdate(sql);
		} finally {
			st.close();
		}
	}

	public void updateSql(String sql, List<?> params, Connection conn) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.size(); i++) {
				ps.setObject(i + 1, params.get(i));
			}
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	public void close(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
