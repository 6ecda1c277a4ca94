package com.ixrotor.cacheManager.utils;

import com.fendavik.exception.FendavikException;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.DataSetConfig;
import com.ixbeto.report4.usermodel.SQLDataSetConfig;
import com.ixrotor.cache.h2.H2Utils;
import com.ixrotor.cacheManager.domain.DataSetCacheDefine;
import com.ixrotor.cacheManager.domain.DataSetCacheInfo;
import com.ixrotor.common.log.GEZLoggerManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Copies of system tables kept in the cache database (H2Utils), as defined in gez_DataSetCacheDefine.
 * A copy is a table of the data set's name, filled from its define's sql run on the system database
 * (the dataSourceName the code writes, "mis2datasource", names that database).
 * DML given here changes the copy only.
 */
public class CacheDataSetUtils {
	private static final String MODULE = "CacheDataSetUtils";
	/** The copies loaded, by name. */
	private static final Map<String, DataSetCacheInfo> CACHES = new ConcurrentHashMap<String, DataSetCacheInfo>();
	private final H2Utils h2 = new H2Utils();

	public static Timestamp getTime() {
		return new Timestamp(System.currentTimeMillis());
	}

	public List<DataSetCacheDefine> getDataSetCacheDefines() throws FendavikException {
		List<DataSetCacheDefine> list = new ArrayList<DataSetCacheDefine>();
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery("SELECT CACHEDATASETNAME, CACHEDATASETDEFINE, REFRESHSTRATEGY FROM GEZ_DATASETCACHEDEFINE");
			while (rs.next()) {
				list.add(new DataSetCacheDefine(rs.getString(1), json(rs.getString(2)), json(rs.getString(3))));
			}
		} catch (Exception e) {
			throw error("读取数据集缓存定义失败", e);
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return list;
	}

	public List<DataSetCacheInfo> getDataSetCacheInfos() throws FendavikException {
		return new ArrayList<DataSetCacheInfo>(CACHES.values());
	}

	/** Loads (or reloads) every defined copy. */
	public void initDataSetCaches(List<DataSetCacheDefine> defines) throws FendavikException {
		for (DataSetCacheDefine define : defines) {
			if (define.getCacheDataSetDefine() != null) {
				createDataSetCache(define);
			}
		}
	}

	public void refreshDataSetCache(DataSetCacheDefine define, Context context) throws FendavikException {
		createDataSetCache(define);
	}

	/**
	 * Fills the copy from the system database in one transaction of the cache database, so readers see
	 * the old rows until the new ones are in.
	 */
	public void createDataSetCache(DataSetCacheDefine define) throws FendavikException {
		String name = define.getCacheDataSetName();
		DBAccess dba = null;
		Connection conn = null;
		synchronized (CACHES) {
			try {
				dba = new DBAccess();
				ResultSet rs = dba.executeQuery(define.getCacheDataSetDefine().getString("sql"));
				ResultSetMetaData md = rs.getMetaData();
				int n = md.getColumnCount();
				String cols = "", marks = "", ddl = "";
				for (int i = 1; i <= n; i++) {
					String col = (i > 1 ? "," : "") + '"' + md.getColumnName(i) + '"';
					cols += col;
					marks += i > 1 ? ",?" : "?";
					ddl += col + " " + type(md, i);
				}
				conn = h2.getConnection();
				h2.updateSQL("CREATE TABLE IF NOT EXISTS " + name + " (" + ddl + ")", conn);
				conn.setAutoCommit(false);
				h2.updateSQL("DELETE FROM " + name, conn);
				PreparedStatement ps = conn.prepareStatement("INSERT INTO " + name + " (" + cols + ") VALUES (" + marks + ")");
				while (rs.next()) {
					for (int i = 1; i <= n; i++) {
						ps.setObject(i, value(rs, md.getColumnType(i), i));
					}
					ps.addBatch();
				}
				ps.executeBatch();
				conn.commit();
				CACHES.put(name, new DataSetCacheInfo(define, getTime()));
			} catch (Exception e) {
				throw error("生成数据集缓存" + name + "失败", e);
			} finally {
				h2.close(conn);
				if (dba != null) {
					dba.close();
				}
			}
		}
	}

	/** Drops the copy of that name. */
	public void deleteDataSetByName(String name) throws FendavikException {
		updataDataSQL("DROP TABLE IF EXISTS " + name);
		CACHES.remove(name);
	}

	/** Drops the copies whose data set has that hash (getDataSetHashCode). */
	public void deleteDataSetCache(String md5) throws FendavikException {
		for (DataSetCacheInfo info : getDataSetCacheInfos()) {
			DataSetCacheDefine define = info.getDataSetCacheDefine();
			if (md5.equals(getDataSetHashCode(getDataSetConfig(define), null))) {
				deleteDataSetByName(define.getCacheDataSetName());
			}
		}
	}

	public DataSetConfig getDataSetConfig(DataSetCacheDefine define) {
		JSONObject json = define.getCacheDataSetDefine();
		return new SQLDataSetConfig(define.getCacheDataSetName(), json.optString("sql"), json.optString("dataSourceName"));
	}

	/** MD5 of the data source and SQL of the data set; its SQL takes no parameters from the context. */
	public String getDataSetHashCode(DataSetConfig config, Context context) throws FendavikException {
		SQLDataSetConfig sql = (SQLDataSetConfig) config;
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest((sql.getDataSourceName() + "\n" + sql.getSQL()).getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, b));
		} catch (Exception e) {
			throw error("计算数据集哈希失败", e);
		}
	}

	/** Runs DML on the cache database only. */
	public void updataDataSQL(String sql) throws FendavikException {
		Connection conn = null;
		try {
			conn = h2.getConnection();
			h2.updateSQL(sql, conn);
		} catch (SQLException e) {
			throw error("缓存库执行失败:" + sql, e);
		} finally {
			h2.close(conn);
		}
	}

	/** Runs DML with bound parameters on the cache database only. */
	public void updataDataSQLList(String sql, List<?> params) throws FendavikException {
		Connection conn = null;
		try {
			conn = h2.getConnection();
			h2.updateSql(sql, params, conn);
		} catch (SQLException e) {
			throw error("缓存库执行失败:" + sql, e);
		} finally {
			h2.close(conn);
		}
	}

	/** Runs an update on the system database. */
	public void updateDB(String sql) throws FendavikException {
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			dba.executeUpdate(sql);
		} catch (Exception e) {
			throw error("数据库执行失败:" + sql, e);
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
	}

	private static JSONObject json(String text) throws Exception {
		return text == null ? null : new JSONObject(text);
	}

	/** The column type of the copy, as the source reports it. */
	private static String type(ResultSetMetaData md, int i) throws SQLException {
		String t = md.getColumnTypeName(i);
		switch (md.getColumnType(i)) {
		case Types.CHAR:
			return t + "(" + md.getPrecision(i) + ")";
		case Types.NUMERIC:
		case Types.DECIMAL:
			return "DECFLOAT".equals(t) ? t : t + "(" + md.getPrecision(i) + "," + md.getScale(i) + ")";
		default:
			return t;
		}
	}

	/** Texts through getString, which gives stored compressed strings back whole. */
	private static Object value(ResultSet rs, int type, int i) throws SQLException {
		switch (type) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.CLOB:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.NCLOB:
			return rs.getString(i);
		case Types.BLOB:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return rs.getBytes(i);
		default:
			return rs.getObject(i);
		}
	}

	private static FendavikException error(String msg, Exception e) {
		return new FendavikException(MODULE, GEZLoggerManager.LOGLEVEL_ERROR, msg, e, "");
	}
}
