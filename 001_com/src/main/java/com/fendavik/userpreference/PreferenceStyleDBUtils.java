/*
 * Reads and writes one row per user and preference type in t_gez_user_preferences, keeping the
 * JSON either as text in preferenceJson or as UTF-8 bytes in preferenceBlob, with the isBigJson
 * flag choosing the column. Each method opens its own DBAccess and closes it in finally. Each also
 * catches its own exceptions, printing a FendavikException and returning "", false or its initial
 * value instead of throwing. The same string rewrite is applied before writing and after reading.
 * judgeExist is the check meant to precede addPreferences, which inserts a new row.
 */
package com.fendavik.userpreference;

import com.fendavik.exception.FendavikException;
import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.common.log.GEZLoggerManager;

import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PreferenceStyleDBUtils {

	/**
	 * Last step of the rewrite: the regex matches a run of one or more backslashes and the
	 * replacement writes a single literal backslash, so three backslashes in a row become one.
	 */
	static String reg = "\\\\+"; // 匹配一个或多个连续的反斜杠，替换时合并为一个反斜杠

	/**
	 * 从指定的偏好表中按照用户id与偏好类型确定出唯一的的偏好记录的偏好值json
	 *
	 * @param userId
	 *            用户id，必须传递进来
	 * @param preferenceType
	 *            偏好类型，该类型在系统中已被定义，且分为不同的偏好种类，必须传递进来
	 * @param isBigJson
	 *            是否是大json
	 * @return 返回从指定偏好类型对应的偏好表中存储的json，根节点即偏好类型preferenceType，若获取json失败，则返回""
	 */
	public static String getPreferenceJson(String userId, String preferenceType, boolean isBigJson) {
		String result = "";
		DBAccess dba = null;
		String sql = null;
		// The flag selects which column is read; the other column of the same row is ignored.
		if (isBigJson) {
			sql = "select preferenceBlob from t_gez_user_preferences where userId=? and preferenceType=?";
		} else {
			sql = "select preferenceJson from t_gez_user_preferences where userId=? and preferenceType=?";
		}
		try {
			dba = new DBAccess();
			List params = new ArrayList();
			params.add(userId);
			params.add(preferenceType);
			ResultSet rs = dba.executeQuery(sql, params);
			if (rs.next()) {
				if (isBigJson) {
					// The product name from JDBC metadata picks the read path. Only the exact name
					// "Oracle" uses getBlob; every other database reads raw bytes and decodes them
					// as UTF-8, and null bytes leave result as "".
					String databaseName = dba.getConnectionFromDBA().getMetaData().getDatabaseProductName();
					if ("Oracle".equals(databaseName)) {
						// Oracle通过getBlob读取blob字段
						Blob blob = rs.getBlob("preferenceBlob");
						result = convertBlobToString(blob);
					} else {// 其他数据库直接通过getBytes读取blob字段
						if (rs.getBytes("preferenceBlob") != null) {
							result = new String(rs.getBytes("preferenceBlob"), "UTF-8");
						}
					}
				} else {
					result = rs.getString("preferenceJson");
				}
			}
			rs.close();
		} catch (Exception e) {
			FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, GEZLoggerManager.LOGLEVEL_ERROR,
					"获得用户指定偏好类型偏好值的json失败", e, null);
			ge.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}

		// Drops a double quote directly before [ or { or directly after ] or }, then turns single
		// quotes into double quotes, then collapses backslash runs. For example "[{'id':'x'}]"
		// wrapped in double quotes becomes [{"id":"x"}]. The quote stripping runs first, so double
		// quotes produced from single quotes are not stripped.
		result = result.replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]").replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}").replaceAll("'", "\"")
				.replaceAll(reg, "\\\\");
		return result;
	}

	/**
	 * 在指定的偏好表中更新用户的指定偏好类型的偏好值
	 *
	 * @param userId
	 *            用户id，必须传递进来
	 * @param preferenceType
	 *            偏好类型，该类型在系统中已被定义，且分为不同的偏好种类，必须传递进来
	 * @param preferenceJson
	 *            指定偏好类型的偏好json字符串，该json字符串中的根节点必须与preferenceType一致
	 * @param isBigJson
	 *            是否是大json
	 * @return 该方法操作成功返回true，否则返回false
	 */
	public static boolean setPreferenceJson(String userId, String preferenceType, String preferenceJson, boolean isBigJson) {
		boolean result = false;
		DBAccess dba = new DBAccess();
		String sql = "";
		// The same rewrite as in getPreferenceJson, applied before storing.
		preferenceJson = preferenceJson.replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]").replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}")
				.replaceAll("'", "\"").replaceAll(reg, "\\\\");

		if (isBigJson) {
			sql = "update t_gez_user_preferences set preferenceBlob=?,preference_updateTime=? where userId=? and preferenceType=?";
		} else {
			sql = "update t_gez_user_preferences set preferenceJson=?,preference_updateTime=? where userId=? and preferenceType=?";
		}
		try {
			List params = new ArrayList();
			if (isBigJson) {
				params.add(preferenceJson.getBytes("UTF-8"));
			} else {
				params.add(preferenceJson);
			}
			// The update time comes from the application clock at call time, not from the
			// database.
			params.add(new Timestamp(new Date().getTime()));
			params.add(userId);
			params.add(preferenceType);
			dba.executeUpdate(sql, params);
			// Set once executeUpdate returns without throwing; the affected row count is not
			// checked here.
			result = true;
		} catch (Exception e) {
			FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, GEZLoggerManager.LOGLEVEL_ERROR, "更新用户的偏好json失败", e,
					null);
			ge.printStackTrace();
			return false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return result;
	}

	/**
	 * 给指定的偏好表中添加针对指定用户的偏好类型，完成该方法前，确保该条信息是查询过的，不能再存在用户的该偏好类型
	 *
	 * @param userId
	 *            用户id，必须传递进来，用于在特定偏好表中存储自动为用户id
	 * @param preferenceType
	 *            偏好类型，该类型在系统中已被定义，且分为不同的偏好种类，必须传递进来
	 * @param preferenceJson
	 *            用户的偏好类型对应的偏好值
	 * @param isBigJson
	 *            是否是大json
	 * @return 该方法操作成功返回true，否则返回false
	 */
	public static synchronized boolean addPreferences(String userId, String preferenceType, String preferenceJson, boolean isBigJson) {
		// Synchronized on the class, so within one JVM concurrent calls to this method run one at
		// a time.
		boolean result = false;
		DBAccess dba = new DBAccess();
		preferenceJson = preferenceJson.replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]").replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}")
				.replaceAll("'", "\"").replaceAll(reg, "\\\\");
		// Both JSON columns are written. The one not chosen by isBigJson gets an empty string or
		// an empty byte array, so at insert time only the chosen column holds the JSON.
		String sql = "insert into t_gez_user_preferences(id,userId,preferenceType,preferenceJson,preferenceBlob,preference_updateTime) values(?,?,?,?,?,?)";
		try {

			// One key is requested from the sequence and parsed as an int. A value that is not
			// numeric or exceeds the int range lands in the catch, and the method returns false.
			String[] ids = dba.getSeq("t_gez_user_preferences.id", 1);
			int id = Integer.parseInt(ids[0]);
			List params = new ArrayList();
			params.add(id);
			params.add(userId);
			params.add(preferenceType);
			if (isBigJson) {
				params.add("");
				params.add(preferenceJson.getBytes("UTF-8"));
			} else {
				params.add(preferenceJson);
				params.add("".getBytes("UTF-8"));
			}
			params.add(new Timestamp(new Date().getTime()));
			dba.executeUpdate(sql, params);
			result = true;
		} catch (Exception e) {
			FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, GEZLoggerManager.LOGLEVEL_ERROR, "指定样式类型中增加指定的样式信息失败", e,
					null);
			ge.printStackTrace();
			return false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return result;
	}

	/**
	 * 判断偏好表中是否存在指定用户的指定偏好类型的记录
	 *
	 * @param userId
	 *            用户id，必须传递进来
	 * @param preferenceType
	 *            偏好类型，该类型在系统中已被定义，且分为不同的偏好种类，必须传递进来
	 * @return 存在返回true，否则返回false
	 */
	public static boolean judgeExist(String userId, String preferenceType) {
		boolean result = false;
		DBAccess dba = null;
		String sql = null;
		sql = "select * from t_gez_user_preferences where userId=? and preferenceType=?";

		try {
			dba = new DBAccess();
			// Uses a PreparedStatement on the DBAccess connection directly. Only whether a first
			// row exists matters, and the columns fetched by select * are never read.
			PreparedStatement ps = dba.getConnectionFromDBA().prepareStatement(sql);
			ps.setString(1, userId);
			ps.setString(2, preferenceType);
			ResultSet rs = ps.executeQuery();

			if (rs.next()) {
				result = true;
			}

			rs.close();
			ps.close();
		} catch (Exception e) {
			FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, GEZLoggerManager.LOGLEVEL_ERROR, "判断数据库中有无指定用户偏好失败", e,
					null);
			ge.printStackTrace();
			// result is still false here, so a failed query reads the same as a missing row.
			return result;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return result;
	}

	public static String convertBlobToString(Blob blob) {
		String str = null;
		try {
			byte[] inbyte = null;
			if (blob != null) {
				// Blob positions start at 1. The length is cast to int, so the whole blob is read
				// into one array.
				inbyte = blob.getBytes(1, (int) blob.length());
				str = new String(inbyte, "UTF-8");
			} else {
				str = "";
			}

		} catch (Exception e) {
			// Any read or decoding error yields "", the same as a null blob.
			str = "";
		}
		return str;

	}
}
