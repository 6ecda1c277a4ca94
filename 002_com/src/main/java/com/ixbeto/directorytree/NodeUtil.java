/*
 * Static helpers shared by Node and its subclasses. Every query goes through rows, which opens and
 * closes its own DBAccess per call and returns the leading columns as strings. The other helpers
 * turn those strings and comma lists into ints, build the placeholder list for IN clauses, gather
 * and widen a user's org or role ids, and ask child nodes whether they have visible children.
 */
package com.ixbeto.directorytree;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NodeUtil {
	/**
	 * ids（node的下级）中有可见下级的节点，逗号分隔
	 * @param sType 1：资源也算，2：只算目录，3：按各节点的res_showleaf
	 */
	public static String getHasResNodeIdStr(Node node, List ids, int sType) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; ids != null && i < ids.size(); i++) {
			// at() shares the parent's grant data, so checking many ids loads it only once.
			Node n = node.at(num(String.valueOf(ids.get(i))));
			// sType 1 counts resources, and sType 3 counts them only where that child's
			// res_showleaf is 1. Any other value counts only directories.
			if (!n.getNextNodeIDs(sType == 1 || sType == 3 && n.showLeaf()).isEmpty()) {
				sb.append(sb.length() > 0 ? "," : "").append(ids.get(i));
			}
		}
		return sb.toString();
	}

	/** 所属机构（t为"org"）或角色（"role"）的ID */
	static List<Integer> userIds(String t, String userId) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String[] r : rows("select " + t + "_id from rt_" + t + "user where user_id=?", Collections.singletonList(userId), 1)) {
			ids.add(num(r[0]));
		}
		return ids;
	}

	/**
	 * 按继承方式扩展机构或角色：1加上级（t_org.org_path、t_role.role_path），2加下一级
	 */
	static List<Integer> inherit(String t, List<Integer> own, int inherit) {
		// The set keeps the caller's ids first and drops any id reached twice through paths or
		// children.
		Set<Integer> ids = new LinkedHashSet<Integer>(own);
		for (Integer id : own) {
			if (inherit == 1) {
				for (String[] r : rows("select " + t + "_path from t_" + t + " where " + t + "_id=?", Collections.singletonList(id), 1)) {
					addIds(ids, r[0]);
				}
			} else if (inherit == 2) {
				for (String[] r : rows("select " + t + "_id from t_" + t + " where " + t + "_fatherid=?", Collections.singletonList(id), 1)) {
					ids.add(num(r[0]));
				}
			}
		}
		return new ArrayList<Integer>(ids);
	}

	/** 查询结果的前cols列（字符串）；出错时打印并返回已读到的行 */
	static List<String[]> rows(String sql, List<?> params, int cols) {
		List<String[]> rows = new ArrayList<String[]>();
		DBAccess dba = new DBAccess();
		try {
			ResultSet rs = dba.executeQuery(sql, params);
			while (rs.next()) {
				String[] r = new String[cols];
				for (int i = 0; i < cols; i++) {
					r[i] = rs.getString(i + 1);
				}
				rows.add(r);
			}
		} catch (Exception e) {
			// On error, the rows read so far are returned, and the connection is still closed in
			// finally.
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return rows;
	}

	static String marks(int n) {
		// marks(3) gives "?,?,?". marks(0) gives an empty string, which is why callers check for
		// empty lists first.
		return String.join(",", Collections.nCopies(n, "?"));
	}

	static int num(String s) {
		// Null or blank reads as 0. Any other non-numeric text throws NumberFormatException.
		return s == null || s.trim().length() == 0 ? 0 : Integer.parseInt(s.trim());
	}

	/** 把逗号分隔的ID串加入c */
	static void addIds(Collection<Integer> c, String csv) {
		String[] ids = csv == null ? new String[0] : csv.split(",");
		for (String id : ids) {
			// Empty segments are skipped: " 1,,2" adds 1 and 2.
			if (id.trim().length() > 0) {
				c.add(num(id));
			}
		}
	}
}
