/*
 * Builds a per-user view of a resource tree and the permission values attached to it. One path
 * loads database rows into a local table cache: resTreeCache fills t_res_basic, DicIndex and the
 * user, org and role privilege tables, and the small put and remove helpers edit single entries.
 * Another path registers table definitions and builds H2 data-set caches through buildCache, and
 * the query methods then read those caches with SQL. A tree request enters getSameLevelResources,
 * which loads a node's children, the caller's combined value on that node, and the grants on its
 * descendants from user, role, organization and creator rows, then filters and orders the
 * children. Values from several sources are merged bit by bit in getPrivByTwoPriv, where -1 and 0
 * are handled separately.
 */
package com.ixrotor.mis2.resourcetree;

import com.fendavik.exception.FendavikException;
import com.fendavik.tools.util.GezDebugUtils;
import com.fendavik.tools.util.GezPerformance;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.cachedresource.ResourceNode;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.mis2.util.TypeConfig;
import com.ixbeto.mis2.util.TypeInfo;
import com.ixrotor.cache.h2.H2Utils;
import com.ixrotor.cacheManager.domain.DataSetCacheDefine;
import com.ixrotor.cacheManager.utils.CacheDataSetUtils;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.mis2.cache.IRowData;
import com.ixrotor.mis2.cache.client.AbstractTableCacheClient;
import com.ixrotor.mis2.cache.client.LocalTableCacheClient;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static members work on the caches directly. Instance members keep the display mode, resource
 * types and parameter map in fields. Several methods overwrite these fields, so an instance
 * carries the settings of whichever call last set them, and later SQL filters are built from those
 * settings.
 */
public class ResourceCacheUtils {

	/** 模块名称：缓存资源树 */
	public static final String MODULE_NAME = "resourceCache";

	/** 展示类型 */
	private int display;

	/** 展示资源类型 */
	private List<Integer> resourceTypes;

	/** 当前登录用户的userInfo. */
	private UserInfo userInfo;

	/** 公用对象：前台传来参数. */
	@SuppressWarnings("rawtypes")
	private Map paramMap;

	/**
	 * intArr2List:int型数组转换List. <br/>
	 * 
	 * @param arr
	 * @return 返回一个List
	 */
	public static List<Integer> intArr2List(int[] arr) {
		// Boxes each element in array order. An empty array gives an empty list; a null array
		// throws on arr.length.
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < arr.length; i++) {
			result.add(arr[i]);
		}
		return result;
	}

	/**
	 * merge:List合并. <br/>
	 * 
	 * @param resourceList
	 *            合并List<List<Integer>>
	 * @return 合并后的List<Integer>
	 */
	public static List<Integer> merge(List<List<Integer>> resourceList) {
		// Zero inner lists give a new empty list. Exactly one inner list is returned as the same
		// object, not a copy, so later changes to the result also change the argument.
		if (resourceList.size() == 0) {
			return new ArrayList<Integer>(0);
		} else if (resourceList.size() == 1) {
			return resourceList.get(0);
		}

		// With two or more lists, ids are appended in the order first seen and repeats are skipped
		// through a linear contains check. For [[3,1],[1,4]] the result is [3,1,4].
		List<Integer> result = new ArrayList<Integer>();
		for (List<Integer> ids : resourceList) {
			for (Integer id : ids) {
				if (!result.contains(id)) {
					result.add(id);
				}
			}
		}

		return result;
	}

	/**
	 * merge:合并多个List. <br/>
	 * 
	 * @param resourceList
	 *            资源列表 List类型,可以是多个List
	 * @return 返回一个合并过的List<Integer>
	 */
	public static List<Integer> merge(List<Integer> ... resourceList) {
		// Unlike the List<List> overload, a call with no arguments returns null rather than an
		// empty list. A single argument is returned as the same object.
		if (resourceList.length == 0) {
			return null;
		} else if (resourceList.length == 1) {
			return resourceList[0];
		}

		// Union in first-seen order with repeats skipped. For example, ([2,7],[7,9],[2]) gives
		// [2,7,9].
		List<Integer> result = new ArrayList<Integer>();
		for (List<Integer> ids : resourceList) {
			for (Integer id : ids) {
				if (!result.contains(id)) {
					result.add(id);
				}
			}
		}

		return result;
	}

	/**
	 * intersection:取多个List的交集. <br/>
	 * 
	 * @param resourceList
	 *            资源列表 List类型,可以是多个List
	 * @return 返回一个取交集后的List<Integer>
	 */
	public static List<Integer> intersection(List<Integer> ... resourceList) {
		// A call with no arguments returns null, and a single argument is returned unchanged.
		if (resourceList.length == 0) {
			return null;
		} else if (resourceList.length == 1) {
			return resourceList[0];
		}

		// Each later list is checked only against the first list. Every element of lists two to n
		// that is found in the first list is appended in the order it is met in the later list.
		// For example, ([1,2,3],[3,2,5]) gives [3,2].
		List<Integer> result = new ArrayList<Integer>();
		List<Integer> baseList = resourceList[0];
		for (int i = 1; i < resourceList.length; i++) {
			List<Integer> te = resourceList[i];

			for (Integer t : te) {
				if (baseList.contains(t)) {
					result.add(t);
				}
			}

		}
		return result;
	}

	/**
	 * resTypeList:资源树缓存. <br/>
	 * 
	 */
	public static void resTreeCache(String resTypeList) {
		// The DBAccess is closed in finally, whether loading succeeds or an SQLException is
		// printed and swallowed.
		DBAccess dba = null;
		try {
			dba = new DBAccess();

			// A null or blank list is replaced by every type in t_res_type except 10001, with 256
			// appended. The result is a comma-separated string that queryBasicRes pastes into its
			// IN clause.
			if (resTypeList == null || "".equals(resTypeList.trim())) {
				resTypeList = getResTypeForCache(dba);
			}

			// All four loaders write into this one local table cache client, which is opened with
			// an empty name here and closed after the last loader.
			AbstractTableCacheClient ltcc = new LocalTableCacheClient();
			ltcc.open("");
			// The order of the loaders matters. queryBasicRes fills t_res_basic and DicIndex
			// first, and the last block of queryUserPriv reads t_res_basic back to give root the
			// value 31 on every cached resource.
			queryBasicRes(dba, ltcc, resTypeList); // 资源
			queryUserPriv(dba, ltcc, resTypeList); // 用户权限+创建权限+超级管理员权限
			queryOrgPriv(dba, ltcc, resTypeList); // 组织权限
			queryRolePriv(dba, ltcc, resTypeList); // 角色权限
			ltcc.close();

		} catch (SQLException e) {
			// The error is printed and not rethrown, so entries already put by the earlier loaders
			// stay in the cache.
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
	}

	/**
	 * 增加缓存一条缓存资源
	 * 
	 * @param resId
	 *            资源id
	 * @param resName
	 *            资源名称
	 * @param resType
	 *            资源类型
	 * @param inherit
	 */
	public static void ResCache(int resId, String resName, int resType,
			int inherit) {
		// Opens its own cache client for each call. The ResourceInfo has only id, name, type and
		// inherit flag set, so the t_res_basic entry written below carries no other fields.
		AbstractTableCacheClient ltcc = new LocalTableCacheClient();
		ltcc.open("");
		ResourceInfo rti = new ResourceInfo();
		rti.setResId(resId);
		rti.setResName(resName);
		rti.setResType(resType);
		// The cached inherit flag is a string, so 1 becomes "1". getResourceShowList compares the
		// flag against that text.
		rti.setResIsInherit(inherit + "");

		// For a folder (type 256), its DicIndex entry must already exist, because it is read and
		// cast with no null check; its inherit value is updated to match the new flag.
		if (resType == 256) {
			ResourceIndex ri = (ResourceIndex) ltcc.get("DicIndex", resId + "");
			ri.setInherit(inherit);
			ltcc.put("DicIndex", ri);
		}
		ltcc.put("t_res_basic", rti);
	}

	/**
	 * 删除缓存一条缓存资源
	 * 
	 * @param resId
	 *            资源id
	 */
	public static void removeResCache(int resId, int fatherid, int resType) {
		// Removes the resource from t_res_basic and from its parent's DicIndex child list. The
		// parent's DicIndex entry must exist, because it is used with no null check.
		AbstractTableCacheClient ltcc = new LocalTableCacheClient();
		ltcc.open("");
		ltcc.remove("t_res_basic", resId + "");

		ResourceIndex ri = (ResourceIndex) ltcc.get("DicIndex", fatherid + "");
		ri.removeResID(resId);
		ltcc.put("DicIndex", ri);

		// For a folder, each id in the folder's own DicIndex list is also removed from
		// t_res_basic. Only the ids listed in that single index are touched, and the folder's
		// DicIndex entry itself stays in place.
		if (resType == 256) {
			ri = (ResourceIndex) ltcc.get("DicIndex", resId + "");
			List<Integer> resIds = ri.getResIDs();

			for (Integer resid : resIds) {
				ltcc.remove("t_res_basic", resid + "");
			}

			ltcc.remove("t_res_basic", resId + "");
		}

	}

	/**
	 * 添加或更新缓存权限
	 * 
	 * @param resId
	 *            资源id
	 * @param id
	 *            角色id，组织id，userid
	 * @param priv
	 *            权限值
	 * @param type
	 *            添加类型 user:用户权限缓存 org:组织权限缓存 role:角色权限缓存
	 */
	public static void updatePrivCache(int resId, String id, int priv,
			String type) {
		// Inside a Privilege, resIDs and privs are parallel lists: the value at position k belongs
		// to the resource id at position k. resId must already be present, because indexOf returns
		// -1 otherwise and set(-1, ...) throws.
		AbstractTableCacheClient ltcc = new LocalTableCacheClient();
		ltcc.open("");
		String tableName = getPrivTableName(type);

		// The cache key is the id as text. That matches the keys the loaders write: user ids as
		// they are, and org or role ids converted with + "".
		Privilege privilege = (Privilege) ltcc.get(tableName, id);
		List<Integer> resIds = privilege.getResIDs();
		int index = resIds.indexOf(resId);

		List<Integer> privs = privilege.getPrivs();
		privs.set(index, priv);

		ltcc.put(tableName, privilege);

	}

	/**
	 * 获取权限表名
	 * 
	 * @param type
	 *            资源类型
	 * @return 表名
	 */
	private static String getPrivTableName(String type) {
		// "role" and "org" select their tables. Any other value, including null, falls through to
		// user_res_priv.
		String tableName = "";
		if ("role".equals(type)) {
			tableName = "role_res_priv";
		} else if ("org".equals(type)) {
			tableName = "org_res_priv";
		} else {
			tableName = "user_res_priv";
		}
		return tableName;
	}

	/**
	 * 删除缓存权限
	 * 
	 * @param id
	 *            角色id，用户id，组织id
	 * @param resId
	 *            资源id
	 * @param type
	 *            类型，user role org
	 */
	public static void removePrivCache(String id, int resId, String type) {
		AbstractTableCacheClient ltcc = new LocalTableCacheClient();
		ltcc.open("");
		String tableName = getPrivTableName(type);

		Privilege privilege = (Privilege) ltcc.get(tableName, id);
		List<Integer> resIds = privilege.getResIDs();
		List<Integer> privs = privilege.getPrivs();

		// index is a primitive int, so List.remove(int) removes by position in both parallel lists
		// and keeps them aligned. A boxed Integer would remove by value instead.
		int index = resIds.indexOf(resId);
		privs.remove(index);
		resIds.remove(index);

		// A Privilege left with no resources is removed from its table by its key.
		if (resIds.size() == 0) {
			ltcc.remove(tableName, id);
		}

		ltcc.put(tableName, privilege);
	}

	/**
	 * queryBasicRes:t_res数据加载<br/>
	 * 
	 * @param dba
	 *            数据库连接
	 * @param ltcc
	 *            缓存
	 * @param resTypeList
	 *            资源类型
	 */
	private static void queryBasicRes(DBAccess dba,
			AbstractTableCacheClient ltcc, String resTypeList)
					throws SQLException {
		// Folder index entries are created first, so setDicIndex below finds an existing DicIndex
		// object, with the folder's own inherit flag, whenever the parent is a folder.
		queryDic(dba, ltcc); // 目录缓存

		// The type list is inserted as text, so it must be a comma-separated list of numbers. A
		// row is kept if it has a grade path, is type 2, or sits directly under -1. The ordering
		// by parent, order and id means each parent's DicIndex child list is built in display
		// order.
		String sql = "select res_id,res_order,res_fatherid,res_type,"
				+ "res_name,res_des,res_path,Res_HasPostil,res_isabsolute,res_isleaf,"
				+ "res_ismenu,res_creator,res_isencodepath,res_appointresid,res_gradepath,res_isinherit,"
				+ "res_hasarg,res_showleaf,res_openwith,res_urltarget,"
				+ "res_createdate,res_modifydate,res_modifyuser,res_alias,"
				+ "res_domain_id,res_server_path,res_json,res_infoStr,res_infoInt,"
				+ "res_updateTime from t_res where res_type in ("
				+ resTypeList + ") and (res_gradepath is not null "
				+ "or res_type=2 or res_fatherid=-1) order by "
				+ "res_fatherid,res_order,res_id";

		ResultSet rs = dba.executeQuery(sql);

		// Each row becomes one ResourceInfo in t_res_basic, keyed by its id. Its id is then
		// appended to the parent's DicIndex entry.
		while (rs.next()) {
			ResourceInfo rti = new ResourceInfo();

			rti.setResId(rs.getInt("res_id"));
			rti.setResOrder(rs.getInt("res_order"));
			rti.setResFatherId(rs.getInt("res_fatherid"));
			rti.setResType(rs.getInt("res_type"));

			rti.setResName(rs.getString("res_name"));
			rti.setResDes(rs.getString("res_des"));
			rti.setResPath(rs.getString("res_path"));
			rti.setResHasPostil(rs.getString("Res_HasPostil"));

			rti.setResIsAbsulute(rs.getInt("res_isabsolute"));
			rti.setResIsLeaf(rs.getInt("res_isleaf"));
			rti.setResIsMenu(rs.getInt("res_ismenu"));
			rti.setResCreator(rs.getString("res_creator"));

			rti.setResIsEncodePath(rs.getInt("res_isencodepath"));
			rti.setResAppointresId(rs.getInt("res_appointresid"));
			rti.setResGradePath(rs.getString("res_gradepath"));
			rti.setResIsInherit(rs.getString("res_isinherit"));

			rti.setResHasArg(rs.getInt("res_hasarg"));
			rti.setResShowLeaf(rs.getInt("res_showleaf"));
			rti.setResOpenWith(rs.getInt("res_openwith"));
			rti.setResUrlTarget(rs.getString("res_urltarget"));

			rti.setResCreateDate(rs.getString("res_createdate"));
			rti.setResModifyDate(rs.getString("res_modifydate"));
			rti.setResModifyUser(rs.getString("res_modifyuser"));
			rti.setResAlias(rs.getString("res_alias"));

			rti.setResDomainId(rs.getInt("res_domain_id"));
			rti.setResServerPath(rs.getString("res_server_path"));
			rti.setResJson(rs.getString("res_json"));
			rti.setResInfoStr(rs.getString("res_infoStr"));
			rti.setResInfoInt(rs.getInt("res_infoInt"));
			rti.setResUpdateTime(rs.getTimestamp("res_updateTime"));

			// Only type 10000 rows look up a static file id, with one extra query per such row
			// through the same DBAccess. A row with no match leaves the field unset.
			if (rti.getResType() == 10000) {
				String sqlstatic = "select p_staticfile_id from t_res_staticfile where f_res_id="
						+ rti.getResId();
				ResultSet rsstatic = dba.executeQuery(sqlstatic);
				if (rsstatic.next()) {
					rti.setStaticfile_id(rsstatic.getString("p_staticfile_id"));
				}

				rsstatic.close();
			}

			ltcc.put("t_res_basic", rti);
			// setDicIndex reads res_fatherid and res_isinherit from the current row, so it must
			// run before rs.next() moves the cursor.
			setDicIndex(ltcc, rs, rti.getResId());
		}
	}

	/**
	 * queryDic:查询目录索引. <br/>
	 * 
	 * @param dba
	 *            accessor
	 * @param ltcc
	 *            摘要缓存对象
	 * @throws SQLException
	 *             异常信息
	 */
	private static void queryDic(DBAccess dba, AbstractTableCacheClient ltcc)
			throws SQLException {
		// Each folder (type 256) gets a DicIndex entry holding its id and inherit flag, whether or
		// not its type is in the list that queryBasicRes filters on.
		String sql = "select res_id,res_name,res_isinherit from t_res where res_type=256 order by res_fatherid,res_order,res_id";
		ResultSet rs = dba.executeQuery(sql);

		while (rs.next()) {
			int resID = rs.getInt("res_id");
			int inherit = rs.getInt("res_isinherit");

			ResourceIndex ri = new ResourceIndex();
			ri.setDic_id(resID);
			ri.setInherit(inherit);

			ltcc.put("DicIndex", ri);
		}
	}

	/**
	 * queryOrgPriv:查询组织权限. <br/>
	 * 
	 * @param dba
	 *            accessor
	 * @param ltcc
	 *            摘要缓存对象
	 * @param resTypeList
	 *            资源ID列表
	 * @throws SQLException
	 *             异常信息
	 */
	private static void queryOrgPriv(DBAccess dba,
			AbstractTableCacheClient ltcc, String resTypeList)
					throws SQLException {

		// Each organization grant row is joined to t_res to get the grade path of the granted
		// resource.
		String sql = "select rto.org_id,rto.res_id,rto.privtype,rto.noprivtype,tr.res_gradepath from rt_orgres rto,t_res tr where rto.res_id=tr.res_id";
		ResultSet rs = dba.executeQuery(sql);

		while (rs.next()) {
			int orgID = rs.getInt("org_id");
			// Values are accumulated across rows. An existing cache entry for the org is fetched
			// and extended, so all rows for one org end up in one Privilege.
			Privilege priv = (Privilege) ltcc.get("org_res_priv", orgID
					+ "");

			if (priv == null) {
				priv = new Privilege();
				priv.setId(orgID);
			}
			priv.setId(orgID);

			priv.updateResource(rs.getInt("res_id"), rs.getInt("privtype"),
					rs.getInt("noprivtype"));

			String gradepath = rs.getString("res_gradepath");
			// null, an empty string and the literal text "null" are all treated as having no path,
			// and the ancestor step is skipped.
			if (!("null".equals(gradepath) || "".equals(gradepath)
					|| null == gradepath)) {
				// Each id on the grade path is an ancestor of the granted resource. An ancestor
				// with no entry, or with both privtype and noprivtype 0, gets -1 with noprivtype
				// 0, so it is visible. An ancestor with any other value is left as it is. Example:
				// a grant of 3 on resource 30 with path "0,5,12" adds -1 entries for 0, 5 and 12
				// when the org has none there.
				String[] resFatherId = gradepath.split(",");

				for (int i = 0; i < resFatherId.length; i++) {
					int index = priv.indexOfResourceId(Integer
							.parseInt(resFatherId[i]));

					if (index == -1) {
						// 资源无权限,增设可见权限
						priv.updateResource(Integer.parseInt(resFatherId[i]),
								-1, 0);
					} else if (priv.getPrivtypeAt(index) == 0
							&& priv.getNoPrivtypeAt(index) == 0) {
						// 权限与禁止权限均为空，赋予可见权限
						priv.updateResource(Integer.parseInt(resFatherId[i]),
								-1, 0);
					}
				}
			}

			// The Privilege is written back after every row. The next row for the same org
			// therefore fetches the running state again.
			ltcc.put("org_res_priv", priv);
		}
	}

	/**
	 * queryUserPriv:查询用户权限、用户创建权限+超级管理员权限. <br/>
	 * 
	 * @param dba
	 *            accessor
	 * @param ltcc
	 *            摘要缓存对象
	 * @param resTypeList
	 *            资源ID列表
	 * @throws SQLException
	 *             异常信息
	 */
	private static void queryUserPriv(DBAccess dba,
			AbstractTableCacheClient ltcc, String resTypeList)
					throws SQLException {

		// 用户权限
		String sql = "select rtu.user_id,rtu.res_id,rtu.privtype,rtu.noprivtype,tr.res_gradepath from rt_userres rtu, t_res tr where rtu.res_id=tr.res_id";
		// User ids are strings and are used as keys directly. The accumulation and ancestor rules
		// match queryOrgPriv.
		ResultSet rs = dba.executeQuery(sql);

		while (rs.next()) {
			String userID = rs.getString("user_id");
			Privilege priv = (Privilege) ltcc.get("user_res_priv", userID);

			if (priv == null) {
				priv = new Privilege();
				priv.setId(userID);
			}

			priv.updateResource(rs.getInt("res_id"), rs.getInt("privtype"),
					rs.getInt("noprivtype"));

			String gradepath = rs.getString("res_gradepath");
			if (!("null".equals(gradepath) || "".equals(gradepath) || null == gradepath)) {
				String[] resFatherId = gradepath.split(",");

				for (int i = 0; i < resFatherId.length; i++) {
					int index = priv.indexOfResourceId(Integer
							.parseInt(resFatherId[i]));

					if (index == -1) {
						// 资源无权限,增设可见权限
						priv.updateResource(Integer.parseInt(resFatherId[i]),
								-1, 0);
					} else if (priv.getPrivtypeAt(index) == 0
							&& priv.getNoPrivtypeAt(index) == 0) {
						// 权限与禁止权限均为空，赋予可见权限
						priv.updateResource(Integer.parseInt(resFatherId[i]),
								-1, 0);
					}
				}
			}

			ltcc.put("user_res_priv", priv);
		}

		// 资源创建者拥有指定权限
		sql = "select res_creator,res_id,res_gradepath from t_res";
		// Second pass: each resource's creator gets updateResource with 31 and noprivtype 0 on
		// that resource, applied after the explicit user grants, and the same ancestor rule
		// follows.
		rs = dba.executeQuery(sql);

		while (rs.next()) {
			String userId = rs.getString("res_creator");

			// Rows whose creator is null, empty or the text "null" are skipped.
			if (userId != null
					&& (!"".equals(userId) && !"null".equals(userId))) {
				Privilege priv = (Privilege) ltcc.get("user_res_priv",
						userId);

				if (priv == null) {
					priv = new Privilege();
					priv.setId(userId);
				}

				priv.updateResource(rs.getInt("res_id"),
						31, 0);
				String gradepath = rs.getString("res_gradepath");
				if (!("null".equals(gradepath) || "".equals(gradepath) || null == gradepath)) {
					String[] resFatherId = gradepath.split(",");

					for (int i = 0; i < resFatherId.length; i++) {
						int index = priv.indexOfResourceId(Integer
								.parseInt(resFatherId[i]));

						if (index == -1) {
							// 资源无权限,增设可见权限
							priv.updateResource(Integer
									.parseInt(resFatherId[i]), -1, 0);
						} else if (priv.getPrivtypeAt(index) == 0
								&& priv.getNoPrivtypeAt(index) == 0) {
							// 权限与禁止权限均为空，赋予可见权限
							priv.updateResource(Integer
									.parseInt(resFatherId[i]), -1, 0);
						}
					}
				}
				ltcc.put("user_res_priv", priv);
			}
		}

		// 超级管理员拥有所有资源的全部权限
		Privilege priv = new Privilege();
		// The root Privilege is built fresh from every resource already in t_res_basic, so this
		// step depends on queryBasicRes having run. It is not fetched from the cache first, so
		// earlier rows for "root" are not merged into it. An empty t_res_basic still writes a root
		// entry with no resources.
		List<IRowData> resList = ltcc.query("t_res_basic",
				new HashMap<String, Object>());

		for (IRowData rowData : resList) {
			priv.setId("root");
			priv.addResource(((ResourceInfo) rowData).getResId(),
					31, 0);
		}
		ltcc.put("user_res_priv", priv);
	}

	/**
	 * queryRolePriv:查询角色权限. <br/>
	 * 
	 * @param dba
	 *            accessor
	 * @param ltcc
	 *            摘要缓存对象
	 * @param resTypeList
	 *            资源ID列表
	 * @throws SQLException
	 *             异常信息
	 */
	private static void queryRolePriv(DBAccess dba,
			AbstractTableCacheClient ltcc, String resTypeList)
					throws SQLException {

		String sql = "select rtr.role_id,rtr.res_id,rtr.privtype,rtr.noprivtype,tr.res_gradepath from rt_roleres rtr,t_res tr where rtr.res_id=tr.res_id";
		// Role ids are read with getInt and used as text keys. The accumulation and ancestor rules
		// match queryOrgPriv.
		ResultSet rs = dba.executeQuery(sql);

		while (rs.next()) {
			int roleID = rs.getInt("role_id");
			Privilege priv = (Privilege) ltcc.get("role_res_priv", roleID
					+ "");

			if (priv == null) {
				priv = new Privilege();
				priv.setId(roleID);
			}
			priv.setId(roleID);

			priv.updateResource(rs.getInt("res_id"), rs.getInt("privtype"),
					rs.getInt("noprivtype"));

			String gradepath = rs.getString("res_gradepath");
			if (!("null".equals(gradepath) || "".equals(gradepath) || null == gradepath)) {
				String[] resFatherId = gradepath.split(",");

				for (int i = 0; i < resFatherId.length; i++) {
					int index = priv.indexOfResourceId(Integer
							.parseInt(resFatherId[i]));

					if (index == -1) {
						// 资源无权限,增设可见权限
						priv.updateResource(Integer.parseInt(resFatherId[i]),
								-1, 0);
					} else if (priv.getPrivtypeAt(index) == 0
							&& priv.getNoPrivtypeAt(index) == 0) {
						// 权限与禁止权限均为空，赋予可见权限
						priv.updateResource(Integer.parseInt(resFatherId[i]),
								-1, 0);
					}
				}
			}

			ltcc.put("role_res_priv", priv);
		}
	}

	/**
	 * setDicIndex:设置目录索引. <br/>
	 * 
	 * @param ltcc
	 *            缓存client
	 * @param rs
	 *            结果集对象
	 * @param resID
	 *            资源id
	 * @throws SQLException
	 *             异常信息
	 */
	private static void setDicIndex(AbstractTableCacheClient ltcc,
			ResultSet rs, int resID) throws SQLException {
		// The parent id comes from the row the caller is positioned on.
		int fatherid = rs.getInt("res_fatherid");

		ResourceIndex ri = (ResourceIndex) ltcc.get("DicIndex", fatherid + "");

		// A parent without a DicIndex entry (a non-folder, or the -1 top) gets a new one. The
		// first child row seen for that parent supplies the entry's inherit flag.
		if (ri == null) {
			ri = new ResourceIndex();
			ri.setDic_id(fatherid);
			ri.setInherit(rs.getInt("res_isinherit"));
		}

		ri.addResID(resID);

		ltcc.put("DicIndex", ri);
	}

	/**
	 * getResTypeForCache:获取需要缓存资源的类型. <br/>
	 * 
	 * @param dba
	 * @return
	 * @throws SQLException
	 */
	private static String getResTypeForCache(DBAccess dba) throws SQLException {

		// Builds, for example, "1,2,3,256" from types 1, 2 and 3. With no rows the result is just
		// "256". Type 10001 is left out.
		String sql = "select res_type_id from t_res_type where res_type_id!=10001";

		String resTypeList = "";
		ResultSet rs = dba.executeQuery(sql);

		while (rs.next()) {
			resTypeList += rs.getInt("res_type_id") + ",";
		}

		// 256 is always appended last, even if the table already listed it.
		resTypeList += 256;
		
		// 关闭结果集对象
		rs.close();
		return resTypeList;
	}

	public static void buildCache() throws FendavikException {
		// Registers any missing table definitions before the definition list is read, so on a
		// first run the list already includes them.
		CacheDataSetUtils cdsu = new CacheDataSetUtils();
		// 判断资源表数据缓存是否存在，如果不存在则创建此表的数据缓存
		hasAndAddCacheDefine();

		List<DataSetCacheDefine> dataSetDefines = cdsu.getDataSetCacheDefines();

		// 性能测试
		GezPerformance performance = GezPerformance.performanceStart();
		performance.performanceRecord("开始测试，准备计算报表");

		for (int i = 0; i < dataSetDefines.size(); i++) {
			DataSetCacheDefine dataSetDefine = dataSetDefines.get(i);
			performance.performanceRecord("开始测试："
					+ dataSetDefines.get(i).getCacheDataSetName() + "数据集缓存生成时间");
			JSONObject json = dataSetDefine.getCacheDataSetDefine();
			// Definitions with no JSON body are skipped, but their start and end are still
			// recorded in the timing log.
			if (json != null) {
				cdsu.createDataSetCache(dataSetDefine);
			}
			performance.performanceRecord("测试结束："
					+ dataSetDefines.get(i).getCacheDataSetName() + "的数据集缓存生成");
		}

		// 计算性能
		String log = performance.performanceEnd();
		try {
			GezDebugUtils.outputDebugText("debug1", "性能测试", log);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取一级资源节点列表.
	 * 带权限返回
	 * @param userInfo
	 *            用户信息.
	 * @param fatherResID
	 *            节点id.
	 * @param display
	 *            展示方式.
	 * @param resourceTypes
	 *            展示资源类型.
	 * @return 返回一级节点列表
	 * @throws FendavikException
	 *             异常信息
	 */
	public List<ResourceNode> getSameLevelResources(UserInfo userInfo,
			String fatherResID, int display, List<Integer> resourceTypes) throws FendavikException {
		// Stores display and types in the fields that getResourceByFatherID reads. A null paramMap
		// is passed on, so getResourceByFatherID keeps these values instead of parsing front-end
		// parameters. getResourceNode still reads the paramMap field, which an earlier
		// getSameLevelResourcesMap call may have set.
		this.display = display;
		this.resourceTypes = resourceTypes;
		List<ResourceNode> list = getSameLevelResources(null, userInfo,
				fatherResID);
		return list;
	}

	/**
	 * 根据前台参数获取带权限的一级子资源节点列表.
	 * @param paramMap
	 * @param userInfo
	 * @param fatherResID
	 * @return
	 * @throws FendavikException
	 */
	public List<ResourceNode> getSameLevelResources(Map paramMap,
			UserInfo userInfo, String fatherResID)
					throws FendavikException {
		// Three steps: load the children filtered by type and display, compute the caller's
		// combined value on the parent, then filter and order the children using that value.
		List<ResourceNode> resourceList = getResourceByFatherID(fatherResID,
				userInfo, paramMap); // 获取子节点
		int privilege = checkPriVByResID(userInfo, fatherResID);
		List<ResourceNode> dirlist = getResourceShowList(userInfo, fatherResID, resourceList, privilege);
		return dirlist;
	}
	
	private List<ResourceNode> getResourceShowList(UserInfo userInfo, String fatherResID, 
			List<ResourceNode> resourceList, int privilege) throws FendavikException{
		List<ResourceNode> showList = new ArrayList<ResourceNode>();
        // The user id "root" sees every child with value 31, and all grant lookups are skipped.
        if ("root".equals(userInfo.getUserId())) {
            // 超级管理员拥有全部权限
            for (int i = 0; i < resourceList.size(); i++) {
                ResourceNode resNode = resourceList.get(i);
                resNode.setPrivValue(31);
                showList.add(resNode);
            }
        } else {
            Map<Integer, AuthorityHelper> descendantsPrivList = null;
            // Grants under the parent are first looked up by grade-path prefix with no type
            // filter. Only when that lookup yields nothing is the direct-children lookup by father
            // id used.
            descendantsPrivList = getAllSonResByID(userInfo, fatherResID, null);
            if (descendantsPrivList == null || descendantsPrivList.size() == 0) {
                descendantsPrivList = getAllSonResByfatherID(userInfo, fatherResID);
            }
            ResourceCacheOperator oprator = new ResourceCacheOperator();
            // The parent's cached inherit flag decides the branch. When it is "1" and the parent
            // value is positive, children start out visible. Otherwise a child needs its own grant
            // or a granted descendant.
            ResourceInfo resource = oprator.getResource(fatherResID);
            boolean isInherited = false;
            if ("1".equals(resource.getResIsInherit())) {
                isInherited = true;
            }
            
            if (isInherited && privilege > 0) {
                showList = inheritResourceShowList(resourceList, privilege, descendantsPrivList);
            } else {
                showList  = noInheritResourceShowList(userInfo, resourceList, privilege,
                        descendantsPrivList, fatherResID);
            }
        }
        // Folders are placed before other types; see sort.
        List<ResourceNode> dirlist = sort(showList);
        return dirlist;
	}
	
	private List<ResourceNode> noInheritResourceShowList(UserInfo userInfo, List<ResourceNode> resourceList, int privilege, 
			Map<Integer, AuthorityHelper> descendantsPrivList, String fatherId) throws FendavikException{
		List<ResourceNode> showList = new ArrayList<ResourceNode>();
		// Each child is handled by whether it has its own merged entry and whether it is a folder
		// or type 2.
		for (ResourceNode resNode : resourceList) {
            int resType = resNode.getType();
            Integer sonResId = resNode.getId();
            // A child with its own merged entry takes that value and is shown unless its no-priv
            // flag is exactly 1. The continue skips the parent-value adjustment at the end of the
            // loop for these children.
            if (descendantsPrivList.containsKey(sonResId)) {
                AuthorityHelper authInfo = (AuthorityHelper) descendantsPrivList.get(sonResId);
                resNode.setPrivValue(authInfo.getPriv());
                if (!authInfo.isNoPriv()) {
                    showList.add(resNode);
                }
                continue;
            } else if (resType == 256 || resType == 2) {
                // gradePath becomes the child's own path prefix. For example, path "0,5" and id 12
                // give "0,5,12"; a child with no path gives "12".
                String levelGradePath = resNode.getGradePath();
                String gradePath = resNode.getGradePath();
                if (levelGradePath != null && !"".equals(levelGradePath)) {
                    gradePath = levelGradePath + "," + resNode.getId();
                } else {
                    gradePath = resNode.getId() + "";
                }
                List<AuthorityHelper> hasPrivResIDs = new ArrayList<AuthorityHelper>();
                List<AuthorityHelper> noPrivResIDs = new ArrayList<AuthorityHelper>();
                // Entries under this prefix are split into granted and forbidden lists and removed
                // from the map through the iterator, so later siblings do not scan them again.
                Set<Map.Entry<Integer, AuthorityHelper>> authorEntry = descendantsPrivList.entrySet();
                // 遍历所有权限，区分该节点下有权限的子孙节点和无权限的子孙节点
                Iterator<Map.Entry<Integer, AuthorityHelper>> it = authorEntry.iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, AuthorityHelper> entry = it.next();
                    AuthorityHelper authority = entry.getValue();
                    String authGradePath = "";
                    if (authority.getGradePath() != null) {
                        authGradePath = authority.getGradePath();
                    }
                    if (authGradePath.startsWith(gradePath)) {
                        if (authority.isNoPriv()) {
                            noPrivResIDs.add(authority);
                        } else {
                            hasPrivResIDs.add(authority);
                        }
                        it.remove();
                    }
                }
                // A folder shown this way gets value 1, whatever values its descendants hold.
                if (getGrandChildrenWithOutNoPriv(hasPrivResIDs, noPrivResIDs)) {
                    resNode.setPrivValue(1);
                    showList.add(resNode);
                }
            }
            // Runs for every child that reaches this point, shown or not. It changes the value
            // only when the child itself is marked inherited.
            resetResNodePrivByFPriv(resNode, privilege);
        }
		return showList;
	}
	
	private List<ResourceNode> inheritResourceShowList( List<ResourceNode> resourceList, int privilege, Map<Integer, AuthorityHelper> descendantsPrivList) {
		// Starts from all children and removes only those whose merged entry has no-priv flag 1;
		// children without an entry stay. remove(Object) finds the node through ResourceNode's
		// equals.
		List<ResourceNode> showList = new ArrayList<ResourceNode>(resourceList);
		for (ResourceNode resNode : resourceList) {
            Integer sonResId = resNode.getId();
            if (descendantsPrivList.containsKey(sonResId)) {
                AuthorityHelper authInfo = (AuthorityHelper) descendantsPrivList.get(sonResId);
                resNode.setPrivValue(authInfo.getPriv());
                if (authInfo.isNoPriv()) {
                    showList.remove(resNode);
                }
            }
            resetResNodePrivByFPriv(resNode, privilege);
		}
		return showList;
	}
	
	private void resetResNodePrivByFPriv(ResourceNode resNode, int privilege){
		// Only inherited children combine with the parent's value. If the child is negative and
		// the parent is at most 0, the child becomes -1. Otherwise the absolute values are ORed:
		// child -1 and parent 6 give 1|6 = 7, child 3 and parent 4 give 7, child 0 and parent -1
		// give 1.
		if (resNode.isInherited()) {
            if (resNode.getPrivValue() < 0 && privilege <= 0) {
                resNode.setPrivValue(-1);
            } else {
                resNode.setPrivValue(Math.abs(resNode.getPrivValue()) | Math.abs(privilege));
            }
        }
	}
	
	private boolean getGrandChildrenWithOutNoPriv(List<AuthorityHelper> hasPriv, List<AuthorityHelper> noPriv) {
        // Only granted descendants gives true. No granted descendants gives false, whatever is
        // forbidden. When both are present, the H2 cache is asked whether any granted id lies
        // outside every forbidden subtree.
        boolean trnFlag = false;
        // 子孙资源中只有有权限的资源
        if (hasPriv.size() > 0 && noPriv.size() < 1) {
            trnFlag = true;
        } else if (hasPriv.size() < 1) {
            trnFlag = false;
        } else {
            // Ids are joined with commas and the last comma is cut. One id gives "=40"; several
            // give "in (40,41)".
            String hasPrivResIdSql = "";
            for (AuthorityHelper hasPrivAuth : hasPriv) {
                String resID = hasPrivAuth.getResId();
                hasPrivResIdSql += resID + ",";
            }
            hasPrivResIdSql = hasPrivResIdSql.substring(0, hasPrivResIdSql.length() - 1);
            if (hasPriv.size() > 1) {
                hasPrivResIdSql = "in (" + hasPrivResIdSql + ")";
            } else {
                hasPrivResIdSql = "=" + hasPrivResIdSql;
            }

            String noPrivSonLikeSql = "";
            // Each forbidden node adds a NOT LIKE on its own path prefix. For example, forbidden
            // id 50 with path "0,5" adds RES_GRADEPATH not like '0,5,50%'. The substring after the
            // loop cuts the final "and".
            for (AuthorityHelper noPrivAuth : noPriv) {
                String noPrivGradePath = noPrivAuth.getGradePath();
                if (noPrivGradePath != null && !"".equals(noPrivGradePath)) {
                    noPrivGradePath = noPrivGradePath + "," + noPrivAuth.getResId();
                } else {
                    noPrivGradePath = noPrivAuth.getResId();
                }
                noPrivSonLikeSql += " RES_GRADEPATH not like '" + noPrivGradePath + "%' and";
            }
            if (noPrivSonLikeSql.length() > 0) {
                noPrivSonLikeSql = noPrivSonLikeSql.substring(0, noPrivSonLikeSql.length() - 3);
            } else {
                noPrivSonLikeSql = " 1=1 ";
            }
            // Example: SELECT count(RES_ID) FROM T_RES WHERE RES_ID in (40,41) and RES_GRADEPATH
            // not like '0,5,50%'. A count above zero means at least one grant lies outside the
            // forbidden subtrees.
            String sql = "SELECT count(RES_ID) FROM T_RES WHERE RES_ID " + hasPrivResIdSql + " and  " + noPrivSonLikeSql;
            H2Utils h2 = new H2Utils();
            ResultSet rs = null;
            int count;
            Connection conn = null;
            try {
                conn = h2.getConnection();
                rs = h2.selectSql(sql, conn);
                while (rs.next()) {
                    count = rs.getInt(1);
                    if (count > 0) {
                        trnFlag = true;
                    }
                }
            } catch (Exception e) {
                // Any exception, SQL errors included, gives false, so the folder is not shown.
                trnFlag = false;
            } finally {
                h2.close(conn);
            }
        }
		return trnFlag;
	}
	
	/**
	 * getNodeMap:按展示方式统计各子节点下的子资源数. <br/>
	 * 
	 * @param fatherId
	 * @param showTypeArr
	 * @param display
	 * @return
	 * @throws FendavikException
	 */
	private Map<String, Integer> getNodeMap(String fatherId, List showTypeArr, int display) throws FendavikException {
		// Chooses which grandchild types are counted per display mode. Mode 0 counts only folders,
		// mode 1 counts every type, and mode 2 counts the chosen types plus folders. Any other
		// mode returns null, and getResourceByFatherID then leaves each node's empty flag unset.
		// Example: mode 2 with types [3,5] counts grandchildren of type 3, 5 or 256.
		CacheDataSetUtils cdsu = new CacheDataSetUtils();
		Map<String, Integer> childResCount = null;
		if (display == 0) {
			List<Integer> _resourceTypes = new ArrayList<Integer>();
			_resourceTypes.add(256);
			childResCount = getChildrenResByFatherId(cdsu, fatherId, _resourceTypes);
		} else if (display == 1) {
			List<Integer> _resourceTypes = new ArrayList<Integer>();
			childResCount = getChildrenResByFatherId(cdsu, fatherId, _resourceTypes);
		} else if (display == 2) {
			List<Integer> _resourceTypes = new ArrayList<Integer>();
			for (Object data : showTypeArr) {
				// Entries may be Integer or String, so each is converted through its text form. A
				// non-numeric entry throws NumberFormatException.
				_resourceTypes.add(Integer.valueOf(String.valueOf(data)));
			}
			if (!_resourceTypes.contains(256)) {
				_resourceTypes.add(256);
			}
			childResCount = getChildrenResByFatherId(cdsu, fatherId, _resourceTypes);
		} 
		return childResCount;
	}
	
	/**
	 * 获取同级资源，返回结果为map.
	 * 
	 * @param userInfo
	 *            用户信息.
	 * @param fatherResID
	 *            节点id.
	 * @return 同级资源列表.
	 * @throws FendavikException
	 */
	public Map<String, ResInfo> getSameLevelResourcesMap(Map paramMap,
			UserInfo userInfo, String fatherResID)
					throws FendavikException {
		// Stores paramMap in the field that getResourceNode reads on later calls to this instance.
		// The child lookup filters each child through checkPriVByResID.
		this.paramMap=paramMap;
		Map<String, ResInfo> sonMap = getResourceByFatherIDMap(fatherResID,
				userInfo, this.paramMap); // 获取子节点

		return sonMap;
	}


	/**
	 * getAllSonResByfatherID:根据fatherID获取其所有子资源的权限和路径<br/>
	 * @param userInfo
	 * @param fatherResID
	 * @return
	 * @throws FendavikException
	 */
	private static Map<Integer, AuthorityHelper> getAllSonResByfatherID(UserInfo userInfo, String fatherResID) throws FendavikException{
		// Gathers entries for the direct children from four sources and merges them by resource
		// id. For an id found in several sources, the entry from the later source is kept and its
		// value and flag are combined with the earlier ones.
		Map<Integer, AuthorityHelper> sonUserResPrivAndPath = getSonUserResPrivAndPathByfatherID(userInfo, fatherResID);
		Map<Integer, AuthorityHelper> sonRoleResPrivAndPath = getSonRoleResPrivAndPathByfatherID(userInfo, fatherResID);
		Map<Integer, AuthorityHelper> sonOrgResPrivAndPath = getSonOrgResPrivAndPathByfatherID(userInfo, fatherResID);
		Map<Integer, AuthorityHelper> sonCreatePrivAndPath = getSonUserCreatePrivAndPathByfatherID(userInfo, fatherResID);
		List<Map<Integer, AuthorityHelper>> authMapList = new ArrayList<Map<Integer, AuthorityHelper>>();
		authMapList.add(sonUserResPrivAndPath);
		authMapList.add(sonRoleResPrivAndPath);
		authMapList.add(sonOrgResPrivAndPath);
		authMapList.add(sonCreatePrivAndPath);
		Map<Integer, AuthorityHelper> rtnMergeMap = mergeSort(authMapList);
		return rtnMergeMap;
	}

	/**
	 * getAllSonResByID:根据ID获取其所有子资源的权限和路径和资源名称<br/>
	 * 资源类型列表非空时会加上文件夹类型
	 * @param userInfo 用户信息
	 * @param fatherResID 获取其所有子资源的ID
	 * @param resTypeList 要用到的资源类型
	 * @return
	 * @throws FendavikException 
	 */
	private static Map<Integer, AuthorityHelper> getAllSonResByID(UserInfo userInfo, String fatherResID, List<Integer> resTypeList) throws FendavikException{
		// Builds the LIKE prefix. Path "0,5" and id 12 give "0,5,12", matched with a trailing %; a
		// resource with no path uses its id alone.
		String pathCode = getResPathCode(fatherResID);
		if (pathCode != null && !"".equals(pathCode) && !"null".equals(pathCode)) {
			pathCode = pathCode + "," + fatherResID;
		} else {
			pathCode = fatherResID;
		}
		// A null resTypeList gives each query the condition 1=1, so no type filter is applied.
		Map<Integer, AuthorityHelper> sonUserResPrivAndPath = getSonUserResPrivAndPath(userInfo, pathCode, resTypeList);
		Map<Integer, AuthorityHelper> sonRoleResPrivAndPath = getSonRoleResPrivAndPath(userInfo, pathCode, resTypeList);
		Map<Integer, AuthorityHelper> sonOrgResPrivAndPath = getSonOrgResPrivAndPath(userInfo, pathCode, resTypeList);
		Map<Integer, AuthorityHelper> sonCreatePrivAndPath = getSonUserCreatePrivAndPath(userInfo, pathCode, resTypeList);
		List<Map<Integer, AuthorityHelper>> authMapList = new ArrayList<Map<Integer, AuthorityHelper>>();
		authMapList.add(sonUserResPrivAndPath);
		authMapList.add(sonRoleResPrivAndPath);
		authMapList.add(sonOrgResPrivAndPath);
		authMapList.add(sonCreatePrivAndPath);
		// The list order (user, role, org, creator) decides which AuthorityHelper object survives
		// in the merged map.
		Map<Integer, AuthorityHelper> rtnMergeMap = mergeSort(authMapList);
		return rtnMergeMap;
	}
	
	/**
	 * mergeSort:把同一资源范围内的不同人，角色，组中关于该资源的权限合并(有权限就合并，无权限的不做处理).<br/>
	 * 
	 */
	private static List<AuthorityHelper> mergeSort(List<AuthorityHelper> list1, List<AuthorityHelper> list2){
		// Two-pointer merge of lists sorted by grade path and then resource id, both compared as
		// strings, so the order is lexicographic ("10" before "9"). Both inputs must be sorted by
		// that same rule.
		List<AuthorityHelper> list3 = new ArrayList<AuthorityHelper>();
		int n=0;
		// Both counters step on every pass. The side that was not consumed is stepped back by one
		// so it stays on its item. Example: with paths "0,1" and "0,2", "0,1" is added and n is
		// stepped back, so the next pass compares list1's next item against "0,2".
		for(int i=0; i < list1.size() || n < list2.size() ; i++, n++){
			if(i < list1.size() && n < list2.size()){//两个list同时遍历
				AuthorityHelper authority1 = list1.get(i);
				AuthorityHelper authority2 = list2.get(n);
				if(authority1.getGradePath().compareTo(authority2.getGradePath()) < 0){
					list3.add(authority1);
					n--;
				}
				if(authority1.getGradePath().compareTo(authority2.getGradePath()) > 0){
					list3.add(authority2);
					i--;
				}
				// When path and id are both equal, the values are combined into authority1, which
				// is added once while both lists advance.
				if(authority1.getGradePath().compareTo(authority2.getGradePath()) == 0){
					if(authority1.getResId().compareTo(authority2.getResId()) < 0){
						list3.add(authority1);
						n--;
					}
					if(authority1.getResId().compareTo(authority2.getResId()) > 0){
						list3.add(authority2);
						i--;
					}
					if(authority1.getResId().compareTo(authority2.getResId()) == 0){
						int privtype1 = authority1.getPriv();
						int privtype2 = authority2.getPriv();
						int privtype = getPrivByTwoPriv(privtype1, privtype2);
						authority1.setPriv(privtype);
						list3.add(authority1);
					}
				}
			}else{
				// When one list runs out, the rest of the other is copied in order and returned.
				if(i < list1.size()){//list2遍历完成
					for(int m=i;m<list1.size();m++){
						list3.add(list1.get(m));
					}
					return list3;
				}
				if(n < list2.size()){//list1遍历完成
					for(int m=n;m<list2.size();m++){
						list3.add(list2.get(m));
					}
					return list3;
				}
			}
			
		}
		return list3;
	}
	
	/**
	 * mergeSort1:把同一资源范围内的不同人，角色，组中关于该资源的权限合并(有权限就合并，无权限的不做处理).<br/>
	 * 
	 */
	private static List<AuthorityHelper> mergeSort1(List<AuthorityHelper> list1, List<AuthorityHelper> list2){
		// Same merge as the version above, but items are compared by resource id only.
		List<AuthorityHelper> list3 = new ArrayList<AuthorityHelper>();
		int n=0;
		for(int i=0; i < list1.size() || n < list2.size() ; i++, n++){
			if(i < list1.size() && n < list2.size()){//两个list同时遍历
				AuthorityHelper authority1 = list1.get(i);
				AuthorityHelper authority2 = list2.get(n);
				if(authority1.getResId().compareTo(authority2.getResId()) < 0){
					list3.add(authority1);
					n--;
				}
				if(authority1.getResId().compareTo(authority2.getResId()) > 0){
					list3.add(authority2);
					i--;
				}
				if(authority1.getResId().compareTo(authority2.getResId()) == 0){
					int privtype1 = Integer.valueOf(authority1.getPriv());
					int privtype2 = Integer.valueOf(authority2.getPriv());
					int privtype = getPrivByTwoPriv(privtype1, privtype2);
					authority1.setPriv(privtype);
					list3.add(authority1);
				}
			}else{
				if(i < list1.size()){//list2遍历完成
					for(int m=i;m<list1.size();m++){
						list3.add(list1.get(m));
					}
					return list3;
				}
				if(n < list2.size()){//list1遍历完成
					for(int m=n;m<list2.size();m++){
						list3.add(list2.get(m));
					}
					return list3;
				}
			}
			
		}
		return list3;
	}
	
	/**
	 * mergeSort:把同一资源范围内的不同人，角色，组中关于该资源的权限合并(有权限就合并，无权限的不做处理).<br/>
	 * 
	 */
	private static Map<Integer, AuthorityHelper> mergeSort(List<Map<Integer, AuthorityHelper>> authMapList){
		// Walks the maps in list order and keys the result by resource id.
		Map<Integer, AuthorityHelper> mergeMap = new HashMap<Integer, AuthorityHelper>();
		for(int i=0;i<authMapList.size();i++){
			Map<Integer, AuthorityHelper> authMap = authMapList.get(i);
			Set<java.util.Map.Entry<Integer, AuthorityHelper>> authorEntry = authMap.entrySet();
			Iterator<java.util.Map.Entry<Integer, AuthorityHelper>> it = authorEntry.iterator();
			while(it.hasNext()){
				Map.Entry<Integer, AuthorityHelper> entry = it.next();
				Integer resID = entry.getKey();
				AuthorityHelper authority = entry.getValue();
				
				// For an id already seen, the new entry receives the combined value and the OR of
				// both no-priv flags, then replaces the old entry; the later map's object is
				// changed in place. Example: user value 3 with flag 0, then role value 4 with flag
				// 1, end as value 7 with flag 1, which isNoPriv reads as forbidden.
				if(mergeMap.containsKey(resID)){
					AuthorityHelper tmpAuthority = mergeMap.get(resID);
					int privtype1 = Integer.valueOf(tmpAuthority.getPriv());
					int privtype2 = Integer.valueOf(authority.getPriv());
					int privtype = getPrivByTwoPriv(privtype1, privtype2);
					
					//合并禁止权限
					int noPriv1 = tmpAuthority.getNoPriv();
					int noPriv2 = authority.getNoPriv();
					int noPriv = noPriv1 | noPriv2;
					
					authority.setPriv(privtype);
					authority.setNoPriv(noPriv);
				}
				mergeMap.put(resID, authority);
			}
		}
		return mergeMap;
	}
	
	/**
	 * getPrivByTwoPriv:(通过两个权限获取新的权限). <br/>
	 * 
	 * @param privtype1
	 *            权限1
	 * @param privtype2
	 *            权限2
	 * @return 计算后的权限
	 */
	private static int getPrivByTwoPriv(int privtype1, int privtype2) {
		// A 0 on either side gives 0, so one 0 outweighs any other value. When neither side is 0
		// or -1, each of bits 1, 2, 4, 8 and 16 is set if either value has it: 5 and 3 give 7.
		// Bits above 16 are dropped, so 32 and 1 give 1.
		int privtype = 0;
		if (privtype1 != 0 && privtype2 != 0) {
			if (privtype1 != -1 && privtype2 != -1) {
				if ((1 & privtype1) > 0
						|| (1 & privtype2) > 0) {
					privtype = privtype + 1;
				}

				if ((2 & privtype1) > 0
						|| (2 & privtype2) > 0) {
					privtype = privtype + 2;
				}

				if ((4 & privtype1) > 0
						|| (4 & privtype2) > 0) {
					privtype = privtype + 4;
				}

				if ((8 & privtype1) > 0
						|| (8 & privtype2) > 0) {
					privtype = privtype + 8;
				}

				if ((16 & privtype1) > 0
						|| (16 & privtype2) > 0) {
					privtype = privtype + 16;
				}
			}

			// These checks run after the bit step, so a -1 side hands back the other value
			// unchanged: -1 with 6 gives 6, and -1 with -1 gives -1.
			if (privtype1 == -1) {
				privtype = privtype2;
			}

			if (privtype2 == -1) {
				privtype = privtype1;
			}
		}
		return privtype;
	}
	
	/**
	 * getSonUserResPrivAndPath:获取用户树上的的子资源的权限和路径和资源名称查询 <br/>
	 * @param userInfo 用户信息
	 * @param pathCode  该资源路径编码或资源ID
	 * @param resType 要过滤的资源类型列表
	 * @return
	 */
	private static Map<Integer, AuthorityHelper> getSonUserResPrivAndPath(UserInfo userInfo, String pathCode, List<Integer> resType) throws FendavikException {
		// Finds descendants under the path prefix that are granted directly to this user, ordered
		// by grade path.
		String userID = userInfo.getUserId();
		String resTypesFilter = createResTypeSonSql("T_RES.RES_TYPE", resType);
		// The placeholders are the LIKE prefix and the user id, bound in that order. The type
		// filter is pasted in as literal SQL.
		String sql = new StringBuilder().append(
				"SELECT RT_USERRES.PRIVTYPE,RT_USERRES.NOPRIVTYPE,T_RES.RES_ID,T_RES.RES_GRADEPATH,T_RES.RES_NAME")
				.append(" FROM RT_USERRES,T_RES").append(" WHERE T_RES.RES_GRADEPATH LIKE ? ")
				.append(" AND RT_USERRES.USER_ID = ? ")
				.append(" AND RT_USERRES.RES_ID = T_RES.RES_ID ")
				.append(" AND ").append(resTypesFilter).append(" ")
				.append(" ORDER BY T_RES.RES_GRADEPATH").toString();
		String[] dsNames = { "RT_USERRES", "T_RES" };
		CacheDataSetUtils cdsu = new CacheDataSetUtils();
		ResultSet rs = null;
		H2Utils h2 = new H2Utils();
		Map<Integer, AuthorityHelper> authMap = new HashMap<Integer, AuthorityHelper>();
		Connection conn = null;
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql, Arrays.asList(pathCode + "%", userID));
			// One resource can have several grant rows. They fold into one entry: the values are
			// combined, the no-priv flags are ORed, and the grade path of the last row is kept.
			while (rs.next()) {
				int privtype = Integer.valueOf(rs.getString("PRIVTYPE"));
				int noPrivtype = Integer.valueOf(rs.getString("NOPRIVTYPE"));
				int resID = Integer.valueOf(rs.getString("RES_ID"));
				String resName = rs.getString("res_name");
				String sonPathCode = rs.getString("RES_GRADEPATH");
				AuthorityHelper authority = null;
				if (authMap.containsKey(resID)) {
					authority = authMap.get(resID);
					privtype = getPrivByTwoPriv(authority.getPriv(), privtype);
					authority.setPriv(privtype);
					
					//无权限
					int noPrivValue = authority.getNoPriv();
					authority.setNoPriv(noPrivValue | noPrivtype);
					
				} else {
					authority = new AuthorityHelper();
					authority.setResId(String.valueOf(resID));
					authority.setPriv(privtype);
					authority.setResName(resName);
					//无权限
					authority.setNoPriv(noPrivtype);
				}
				authority.setGradePath(sonPathCode);
				authMap.put(resID, authority);
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR, "方法getSonUserResPrivAndPath数据库异常",
					e, "");
		} finally {
			h2.close(conn);
		}

		return authMap;
	}
	
	/**
	 * getSonUserResPrivAndPathByfatherID:根据父ID获取用户树上的的子资源的权限和路径和资源名称查询 <br/>
	 * @param userInfo 用户信息
	 * @param fatherID  该资源的fatherID
	 * @return
	 */
	private static Map<Integer, AuthorityHelper> getSonUserResPrivAndPathByfatherID(UserInfo userInfo, String fatherID) throws FendavikException {
		// Same folding as getSonUserResPrivAndPath, but limited to the direct children of fatherID
		// and ordered by id.
		String userID = userInfo.getUserId();
		String sql = "SELECT RT_USERRES.PRIVTYPE,RT_USERRES.NOPRIVTYPE,T_RES.RES_ID,T_RES.RES_GRADEPATH,T_RES.RES_NAME"
				+ " FROM RT_USERRES,T_RES"
				+ " WHERE T_RES.RES_FATHERID = ? AND RT_USERRES.USER_ID = ? "+
				"AND RT_USERRES.RES_ID = T_RES.RES_ID ORDER BY T_RES.RES_ID";
		String[] dsNames = { "RT_USERRES", "T_RES" };
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		Map<Integer, AuthorityHelper> authMap = new HashMap<Integer, AuthorityHelper>();
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql, Arrays.asList(fatherID, userID));
			while (rs.next()) {
				int privtype = Integer.valueOf(rs.getString("PRIVTYPE"));
				int noPrivtype = Integer.valueOf(rs.getString("NOPRIVTYPE"));
				int resID = Integer.valueOf(rs.getString("RES_ID"));
				String resName = rs.getString("res_name");
				String sonPathCode = rs.getString("RES_GRADEPATH");
				AuthorityHelper authority = null;
				if (authMap.containsKey(resID)) {
					authority = authMap.get(resID);
					privtype = getPrivByTwoPriv(authority.getPriv(), privtype);
					authority.setPriv(privtype);
					
					//无权限
					int noPrivValue = authority.getNoPriv();
					authority.setNoPriv(noPrivValue | noPrivtype);
					
				} else {
					authority = new AuthorityHelper();
					authority.setResId(String.valueOf(resID));
					authority.setPriv(privtype);
					authority.setResName(resName);
					
					//无权限
					authority.setNoPriv(noPrivtype);
				}
				authority.setGradePath(sonPathCode);
				authMap.put(resID, authority);
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR, "方法getSonUserResPrivAndPath数据库异常",
					e, "");
		} finally {
			h2.close(conn);
		}

		return authMap;
	}
	
	/**
	 * getSonUserCreatePrivAndPath:获取用户创建的子资源的权限和路径和资源名称查询<br/>
	 * @param userInfo 用户信息
	 * @param pathCode  该资源路径编码或资源ID
	 * @param resTypeList 要过滤的资源类型列表
	 * @return
	 */
	private static Map<Integer, AuthorityHelper> getSonUserCreatePrivAndPath(UserInfo userInfo, String pathCode, List<Integer> resTypeList) throws FendavikException {	
		// Resources the user created under the prefix get full value 31 and no-priv 0. The
		// placeholders are creator first, then the LIKE prefix, matching the order in the WHERE
		// clause.
		String resTypesFilter = createResTypeSonSql("T_RES.RES_TYPE", resTypeList);
		
		String userID = userInfo.getUserId();
		String sql = new StringBuilder().append(
				"select res_id,res_gradepath,res_name from  t_res")
				.append(" where RES_CREATOR=? ")
				.append(" AND ").append(resTypesFilter).append(" ")
				.append("and RES_GRADEPATH LIKE ? ").toString();
		
		String[] dsNames = { "T_RES"};
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		Map<Integer, AuthorityHelper> authMap = new HashMap<Integer, AuthorityHelper>();
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql, Arrays.asList(userID, pathCode + "%"));
			while (rs.next()) {
				int privtype = 31;
				int resID = Integer.valueOf(rs.getString("RES_ID"));
				String resName = rs.getString("res_name");
				String sonPathCode = rs.getString("RES_GRADEPATH");
				AuthorityHelper authority = null;
				// A repeated row just resets the entry to 31 and flag 0.
				if (authMap.containsKey(resID)) {
					authority = authMap.get(resID);
					authority.setPriv(privtype);
					authority.setNoPriv(0);
				} else {
					authority = new AuthorityHelper();
					authority.setResId(String.valueOf(resID));
					authority.setPriv(privtype);
					authority.setResName(resName);
					authority.setNoPriv(0);
				}
				authority.setGradePath(sonPathCode);
				authMap.put(resID, authority);
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR, "方法getSonUserResPrivAndPath数据库异常",e, "");
		} finally {
			h2.close(conn);
		}

		return authMap;
	}
	
	/**
	 * getSonUserCreatePrivAndPathByfatherID:根据父ID获取用户创建的子资源的权限和路径和资源名称查询<br/>
	 * @param userInfo 用户信息
	 * @param fatherID  该资源的fatherID
	 * @return
	 */
	private static Map<Integer, AuthorityHelper> getSonUserCreatePrivAndPathByfatherID(UserInfo userInfo, String fatherID) throws FendavikException{
		// Direct children created by the user. A repeated row combines with 31, which gives 31
		// again.
		String userID = userInfo.getUserId();
		String sql = "select res_id,res_gradepath,res_name from  t_res"
				+ " where RES_CREATOR=?" + " and RES_FATHERID = ?"
				+ "  ORDER BY RES_ID";
		String[] dsNames = { "T_RES"};
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		Map<Integer, AuthorityHelper> authMap = new HashMap<Integer, AuthorityHelper>();
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql, Arrays.asList(userID, fatherID));
			while (rs.next()) {
				int privtype = 31;
				int resID = Integer.valueOf(rs.getString("RES_ID"));
				String resName = rs.getString("res_name");
				String sonPathCode = rs.getString("RES_GRADEPATH");
				AuthorityHelper authority = null;
				if (authMap.containsKey(resID)) {
					authority = authMap.get(resID);
					privtype = getPrivByTwoPriv(authority.getPriv(), privtype);
					authority.setPriv(privtype);
					authority.setNoPriv(0);
				} else {
					authority = new AuthorityHelper();
					authority.setResId(String.valueOf(resID));
					authority.setPriv(privtype);
					authority.setResName(resName);
					authority.setNoPriv(0);
				}
				authority.setGradePath(sonPathCode);
				authMap.put(resID, authority);
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR, "方法getSonUserResPrivAndPath数据库异常",e, "");
		} finally {
			h2.close(conn);
		}

		return authMap;
	}
	
	/**
	 * getSonRoleResPrivAndPath:获取角色树上的的子资源的权限和路径和资源名称查询<br/>
	 * 
	 * @param userInfo 用户信息
	 * @param pathCode  该资源路径编码或资源ID
	 * @param resTypeList 要过滤的资源类型列表
	 * @return
	 */
	private static Map<Integer, AuthorityHelper> getSonRoleResPrivAndPath(UserInfo userInfo, String pathCode, List<Integer> resTypeList) throws FendavikException{
		// CACHEROLE is rewritten with this user's current roles before the join, because role
		// grants are matched through it by user id.
		String userID = userInfo.getUserId();
		int[] roles = userInfo.getRoles();
		addRoles(userID, roles);
		
		String resTypesFilter = createResTypeSonSql("T_RES.RES_TYPE", resTypeList);
		
		// The bound parameters are the LIKE prefix, then the user id; the type filter is inlined.
		String sql = new StringBuilder()
				.append("SELECT RT_ROLERES.PRIVTYPE,RT_ROLERES.NOPRIVTYPE,T_RES.RES_ID,T_RES.RES_GRADEPATH,T_RES.RES_NAME ")
				.append(" FROM RT_ROLERES,T_RES,CACHEROLE")
				.append(" WHERE T_RES.RES_GRADEPATH LIKE ? ")
				.append(" AND ").append(resTypesFilter).append(" ")
				.append(" AND RT_ROLERES.ROLE_ID = CACHEROLE.ROLE_ID ")
				.append(" AND RT_ROLERES.RES_ID = T_RES.RES_ID ")
				.append(" AND CACHEROLE.USER_ID = ? ")
				.append(" ORDER BY T_RES.RES_GRADEPATH").toString();
		String[] dsNames = { "RT_ROLERES", "T_RES" };

		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		Map<Integer, AuthorityHelper> authMap = new HashMap<Integer, AuthorityHelper>();
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql, Arrays.asList(pathCode + "%", userID));
			while (rs.next()) {
				int privtype = Integer.valueOf(rs.getString("PRIVTYPE"));
				int noPrivtype = Integer.valueOf(rs.getString("NOPRIVTYPE"));
				int resID = Integer.valueOf(rs.getString("RES_ID"));
				String resName = rs.getString("res_name");
				String sonPathCode = rs.getString("RES_GRADEPATH");
				AuthorityHelper authority = null;
				if (authMap.containsKey(resID)) {
					authority = authMap.get(resID);
					privtype = getPrivByTwoPriv(authority.getPriv(), privtype);
					authority.setPriv(privtype);
					
					//无权限
					int noPrivValue = authority.getNoPriv();
					authority.setNoPriv(noPrivValue | noPrivtype);
					
				} else {
					authority = new AuthorityHelper();
					authority.setResId(String.valueOf(resID));
					authority.setPriv(privtype);
					authority.setResName(resName);
					
					//无权限
					authority.setNoPriv(noPrivtype);
				}
				authority.setGradePath(sonPathCode);
				authMap.put(resID, authority);
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法getSonRoleResPrivAndPath数据库异常", e, "");
		} finally {
			h2.close(conn);
		}
		return authMap;
	}
	
	/**
	 * getSonRoleResPrivAndPathByfatherID:根据父ID获取角色树上的的子资源的权限和路径和资源名称查询<br/>
	 * 
	 * @param userInfo 用户信息
	 * @param fatherID  该资源的fatherID
	 * @return
	 */
	private static Map<Integer, AuthorityHelper> getSonRoleResPrivAndPathByfatherID(UserInfo userInfo, String fatherID) throws FendavikException{
		// Refreshes CACHEROLE as the path-based role lookup does, then reads the role grants on
		// the direct children of fatherID, folding repeated rows the same way.
		String userID = userInfo.getUserId();
		int[] roles = userInfo.getRoles();
		addRoles(userID, roles);
		String sql = "SELECT RT_ROLERES.PRIVTYPE,RT_ROLERES.NOPRIVTYPE,T_RES.RES_ID,T_RES.RES_GRADEPATH,T_RES.RES_NAME"
				+ " FROM RT_ROLERES,T_RES,CACHEROLE"
				+ " WHERE T_RES.RES_FATHERID = ?"
				+ " AND RT_ROLERES.ROLE_ID = CACHEROLE.ROLE_ID"
				+ " AND RT_ROLERES.RES_ID = T_RES.RES_ID"
				+ " AND CACHEROLE.USER_ID = ?"
				+ " ORDER BY T_RES.RES_ID";
		String[] dsNames = { "RT_ROLERES", "T_RES" };
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		Map<Integer, AuthorityHelper> authMap = new HashMap<Integer, AuthorityHelper>();
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql, Arrays.asList(fatherID, userID));
			while (rs.next()) {
				int privtype = Integer.valueOf(rs.getString("PRIVTYPE"));
				int noPrivtype = Integer.valueOf(rs.getString("NOPRIVTYPE"));
				int resID = Integer.valueOf(rs.getString("RES_ID"));
				String resName = rs.getString("res_name");
				String sonPathCode = rs.getString("RES_GRADEPATH");
				AuthorityHelper authority = null;
				if (authMap.containsKey(resID)) {
					authority = authMap.get(resID);
					privtype = getPrivByTwoPriv(authority.getPriv(), privtype);
					authority.setPriv(privtype);
					
					//无权限
					int noPrivValue = authority.getNoPriv();
					authority.setNoPriv(noPrivValue | noPrivtype);
					
				} else {
					authority = new AuthorityHelper();
					authority.setResId(String.valueOf(resID));
					authority.setPriv(privtype);
					authority.setNoPriv(noPrivtype);
					authority.setResName(resName);
					
				}
				authority.setGradePath(sonPathCode);
				authMap.put(resID, authority);
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法getSonRoleResPrivAndPath数据库异常", e, "");
		} finally {
			h2.close(conn);
		}
		return authMap;
	}
	
	/**
	 * getSonOrgResPrivAndPath:获取组织树上的的子资源的权限和路径和资源名称查询<br/>
	 * 
	 * @param userInfo 用户信息
	 * @param pathCode  该资源路径编码或资源ID
	 * @param resTypeList 要过滤的资源类型列表
	 * @return
	 */
	private static Map<Integer, AuthorityHelper> getSonOrgResPrivAndPath( UserInfo userInfo, String pathCode, List<Integer> resTypeList)
			throws FendavikException {
		String resTypesFilter = createResTypeSonSql("T_RES.RES_TYPE", resTypeList);
		
		// Org ids are inlined as quoted text: orgs [3,7] give RT_ORGRES.ORG_ID in ( '3', '7' ).
		// With no organizations the condition is 1=1, so org ids are not filtered. Only the LIKE
		// prefix is bound.
		int[] orgs = userInfo.getOrganizations();
		String sonSql = "RT_ORGRES.ORG_ID in (";
		String orgIds = "";
		for (int i = 0; i < orgs.length; i++) {
			orgIds += " '"+orgs[i]+"',";
		}
		if(orgs.length>0){
			orgIds = orgIds.substring(0, orgIds.length()-1);
			sonSql = " RT_ORGRES.ORG_ID in ( " + orgIds+" ) ";
		}else{
			sonSql = " 1=1 ";
		}
		String sql = new StringBuilder()
				.append("SELECT RT_ORGRES.PRIVTYPE,RT_ORGRES.NOPRIVTYPE,T_RES.RES_ID,T_RES.RES_GRADEPATH,T_RES.RES_NAME")
				.append(" FROM RT_ORGRES,T_RES").append(" WHERE T_RES.RES_GRADEPATH LIKE ? ")
				.append(" AND ")
				.append(resTypesFilter).append(" ").append(" AND ")
				.append(sonSql).append(" ")
				.append(" AND RT_ORGRES.RES_ID = T_RES.RES_ID ")
				.append(" ORDER BY T_RES.RES_GRADEPATH").toString();
		String[] dsNames = { "RT_ORGRES", "T_RES" };
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		Map<Integer, AuthorityHelper> authMap = new HashMap<Integer, AuthorityHelper>();
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql, Arrays.asList(pathCode + "%"));
			while (rs.next()) {
				int privtype = Integer.valueOf(rs.getString("PRIVTYPE"));
				int noPrivtype = Integer.valueOf(rs.getString("NOPRIVTYPE"));
				int resID = Integer.valueOf(rs.getString("RES_ID"));
				String resName = rs.getString("res_name");
				String sonPathCode = rs.getString("RES_GRADEPATH");
				AuthorityHelper authority = null;
				if (authMap.containsKey(resID)) {
					authority = authMap.get(resID);
					privtype = getPrivByTwoPriv(authority.getPriv(), privtype);
					authority.setPriv(privtype);
					
					//无权限
					int noPrivValue = authority.getNoPriv();
					authority.setNoPriv(noPrivValue | noPrivtype);
					
				} else {
					authority = new AuthorityHelper();
					authority.setResId(String.valueOf(resID));
					authority.setPriv(privtype);
					authority.setResName(resName);
					
					//无权限
					authority.setNoPriv(noPrivtype);
				}
				authority.setGradePath(sonPathCode);
				authMap.put(resID, authority);
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
							"方法getSonOrgResPrivAndPath数据库异常", e, "");
		} finally {
			h2.close(conn);
		}

		return authMap;
	}
	
	/**
	 * getSonOrgResPrivAndPathByfatherID:根据父ID获取组织树上的的子资源的权限和路径和资源名称查询<br/>
	 * 
	 * @param userInfo 用户信息
	 * @param fatherID  该资源的fatherID
	 * @return
	 */
	private static Map<Integer, AuthorityHelper> getSonOrgResPrivAndPathByfatherID( UserInfo userInfo, String fatherID)
			throws FendavikException {
		// Same org condition as the path-based version, with the direct children of fatherID as
		// the only bound parameter.
		int[] orgs = userInfo.getOrganizations();
		String sonSql = "";
		String orgIds = "";
		for (int i = 0; i < orgs.length; i++) {
			orgIds += " '"+orgs[i]+"',";
		}
		if(orgs.length>0){
			orgIds = orgIds.substring(0, orgIds.length()-1);
			sonSql = " RT_ORGRES.ORG_ID in ( " + orgIds+" ) ";
		}else{
			sonSql = " 1=1 ";
		}
		String sql = "SELECT RT_ORGRES.PRIVTYPE,RT_ORGRES.NOPRIVTYPE,T_RES.RES_ID,T_RES.RES_GRADEPATH,T_RES.RES_NAME"
				+ " FROM RT_ORGRES,T_RES" + " WHERE T_RES.RES_FATHERID = ? AND "
				+ sonSql
				+ " AND RT_ORGRES.RES_ID = T_RES.RES_ID ORDER BY T_RES.RES_ID";
		String[] dsNames = { "RT_ORGRES", "T_RES" };
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		Map<Integer, AuthorityHelper> authMap = new HashMap<Integer, AuthorityHelper>();
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql, Arrays.asList(fatherID));
			while (rs.next()) {
				int privtype = Integer.valueOf(rs.getString("PRIVTYPE"));
				int noPrivtype = Integer.valueOf(rs.getString("NOPRIVTYPE"));
				int resID = Integer.valueOf(rs.getString("RES_ID"));
				String resName = rs.getString("res_name");
				AuthorityHelper authority = null;
				String sonPathCode = rs.getString("RES_GRADEPATH");
				if (authMap.containsKey(resID)) {
					authority = authMap.get(resID);
					privtype = getPrivByTwoPriv(authority.getPriv(), privtype);
					authority.setPriv(privtype);
					
					//无权限
					int noPrivValue = authority.getNoPriv();
					authority.setNoPriv(noPrivValue | noPrivtype);
					
				} else {
					authority = new AuthorityHelper();
					authority.setResId(String.valueOf(resID));
					authority.setPriv(privtype);
					authority.setResName(resName);
					
					//无权限
					authority.setNoPriv(noPrivtype);
				}
				authority.setGradePath(sonPathCode);
				authMap.put(resID, authority);
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
							"方法getSonOrgResPrivAndPath数据库异常", e, "");
		} finally {
			h2.close(conn);
		}

		return authMap;
	}
	
	
	/**
	 * checkPriVByResID:根据资源ID获取该用户对此资源的最终权限<br/>
	 * 合并用户、角色、组织在该资源路径上的权限
	 * @param userInfo 用户信息
	 * @param resID  该资源ID
	 * @return 该权限值
	 * @throws FendavikException
	 */
	public static int checkPriVByResID(UserInfo userInfo, String resID) throws FendavikException{
		
		// Starts at -1, which is also the value returned for resource id "10000".
		int privtype = -1;
		
		// The user "root" or the node "-1" gets 31 without any query.
		if("root".equals(userInfo.getUserId()) || "-1".equals(resID)){
			return 31;// 超级管理员
		}else if ("10000".equals(resID)) { // 封面
			return privtype;
		}else{
			int[] orgs = userInfo.getOrganizations();
			int[] roles = userInfo.getRoles();
			String userID = userInfo.getUserId();
			
			// 将用户角色写入缓存角色表
			addRoles(userID, roles);	
			
			// The path plus the id lists the node and its ancestors. Example: path "0,5,12" and id
			// 30 give [0,5,12,30].
			String pathCode = getResPathCode(resID);
			String [] resIDs = null;
			if(pathCode != null && !"".equals(pathCode) && !"null".equals(pathCode)){
				pathCode = pathCode+","+resID;
				resIDs = pathCode.split(",");
			}else{
				resIDs = new String[1];
				resIDs[0] = resID;
			}
			// The first element is dropped, so [0,5,12,30] looks up 5, 12 and 30. With no path the
			// array is just [30] and becomes empty; each source then returns -1, and so does the
			// result.
			String [] newResIDs = new String[resIDs.length-1];
			for(int i=0;i<newResIDs.length;i++){
				newResIDs[i] = resIDs[i+1];
			}
			int userPrivtype = getPriVByUserAndRes(userID, newResIDs);
			int rolePrivtype = getPriVByRoleAndRes(userID, newResIDs);
			int orgPrivtype = getPriVByOrgAndRes(orgs, newResIDs);
			
			//将多个权限组合成一个
			privtype = getPrivByTwoPriv(userPrivtype,rolePrivtype);
			privtype = getPrivByTwoPriv(privtype,orgPrivtype);
			
		}
		return privtype;
	}
	
	/**
	 * getResPathCode:获取该资源的路径编码. <br/>
	 * 
	 * @param resID
	 *            资源ID
	 * @return String gradepath编码
	 * @throws FendavikException
	 *             通用异常
	 */
	private static String getResPathCode(String resID) throws FendavikException {
		// Returns "" when the id has no row in the H2 T_RES cache, and otherwise whatever the
		// column holds, which can be null. Callers therefore check for null, "" and "null".
		String pathCode = "";
		CacheDataSetUtils cdsu = new CacheDataSetUtils();
		String sql = "SELECT RES_GRADEPATH FROM T_RES WHERE RES_ID = ?"
				+ " ORDER BY RES_ID";
		String[] dsNames = { "T_RES" };
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql, Arrays.asList(resID));
			if (rs.next()) {
				pathCode = rs.getString("RES_GRADEPATH");
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法getResPathCode数据库异常", e, "");
		} finally {
			h2.close(conn);
		}
		return pathCode;
	}
	
	/**
	 * getPriVByOrgAndRes:获取组织在指定资源上的合并权限. <br/>
	 * 
	 * @param orgs
	 * @param resIDs
	 * @return
	 * @throws FendavikException
	 */
	private static int getPriVByOrgAndRes(int [] orgs, String [] resIDs) throws FendavikException {
		CacheDataSetUtils cdsu = new CacheDataSetUtils();
		int privtype = -1;
		// An empty id or org list returns -1 (no entry) without running a query.
		if(resIDs.length<1 || orgs.length<1){
			return -1;
		}
		// Org ids are inlined and resource ids are bound. Example: orgs [3,7] and ids [5,12] give
		// ( ORG_ID = '3' OR ORG_ID = '7' ) AND ( RES_ID = ? OR RES_ID = ? ). Each substring call
		// cuts a trailing OR.
		String sql = "SELECT PRIVTYPE FROM RT_ORGRES WHERE ";
		String sonSql1 = "(";
		for(int i =0;i<orgs.length;i++){
			sonSql1 += " ORG_ID = '"+orgs[i]+"' OR";
		}
		sonSql1 = sonSql1.substring(0, sonSql1.length()-2);
		sonSql1 += ")";
		sql += sonSql1+" AND ";
		String sonSql2 = "(";
		for(int i =0;i<resIDs.length;i++){
			sonSql2 += " RES_ID = ? OR";
		}
		sonSql2 = sonSql2.substring(0, sonSql2.length()-2);
		sonSql2 += ")";
		sql += sonSql2;
		String[] dsNames = { "RT_ORGRES" };
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql, Arrays.asList(resIDs));
			// Folding starts at -1, so the first row's value is taken as it is. Once any row
			// yields 0, the result stays 0, because 0 outweighs every later value.
			while(rs.next()){
				privtype = getPrivByTwoPriv(privtype, rs.getInt("PRIVTYPE"));
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法getPriVByOrgAndRes数据库异常", e, "");
		} finally {
			h2.close(conn);
		}
		return privtype;
		
	}
	
	private static int getPriVByRoleAndRes(String userID, String [] resIDs) throws FendavikException {
		// Role grants are matched through CACHEROLE, so the user's roles must have been written by
		// addRoles before this call, as checkPriVByResID does.
		CacheDataSetUtils cdsu = new CacheDataSetUtils();
		int privtype = -1;
		if(resIDs.length<1){
			return -1;
		}
		String sql = "SELECT PRIVTYPE FROM RT_ROLERES,CACHEROLE WHERE ";
		String sonSql1 = "RT_ROLERES.ROLE_ID = CACHEROLE.ROLE_ID AND CACHEROLE.USER_ID =? ";
		sql += sonSql1+" AND ";
		String sonSql2 = "(";
		for (int i = 0; i < resIDs.length; i++) {
			sonSql2 += " RES_ID = ? OR";
		}
		sonSql2 = sonSql2.substring(0, sonSql2.length() - 2);
		sonSql2 += ")";
		sql += sonSql2;
		// The user id fills the first placeholder, then one placeholder per resource id in path
		// order.
		List<Object> params = new ArrayList<Object>();
		params.add(userID);
		params.addAll(Arrays.asList(resIDs));
		String[] dsNames = { "RT_ROLERES" };
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql, params);
			while (rs.next()) {
				privtype = getPrivByTwoPriv(privtype, rs.getInt("PRIVTYPE"));
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法getPriVByRoleAndRes数据库异常", e, "");
		} finally {
			h2.close(conn);
		}

		return privtype;

	}
	
	private static int getPriVByUserAndRes(String userID, String [] resIDs) throws FendavikException {
		// Same folding as the role version, with grants read from RT_USERRES for this user.
		int privtype = -1;
		if (resIDs.length < 1) {
			return -1;
		}
		String sql = "SELECT PRIVTYPE  FROM RT_USERRES WHERE USER_ID = ?";
		
		String sonSql = " AND (";
		for (int i = 0; i < resIDs.length; i++) {
			sonSql += " RES_ID = ? OR";
		}
		sonSql = sonSql.substring(0, sonSql.length() - 2);
		sonSql += ")";
		sql += sonSql;
		List<Object> params = new ArrayList<Object>();
		params.add(userID);
		params.addAll(Arrays.asList(resIDs));
		String[] dsNames = { "RT_USERRES" };
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql, params);
			while (rs.next()) {
				privtype = getPrivByTwoPriv(privtype, rs.getInt("PRIVTYPE"));
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法getPriVByUserAndRes数据库异常", e, "");
		} finally {
			h2.close(conn);
		}
		return privtype;
	}
	
	/**
	 * getOrgsForResource:获取对该资源有权限的组织列表. <br/>
	 * 
	 * @param resID
	 * @return
	 * @throws FendavikException
	 */
	public static Map<String, List<String>> getOrgsForResource(String resID) throws FendavikException{
		
		// Unlike checkPriVByResID, the whole path is queried, including its first element.
		String pathCode = getResPathCode(resID);
		String [] resIDs = null;
		if(pathCode != null && !"".equals(pathCode) && !"null".equals(pathCode)){
			pathCode = pathCode+","+resID;
			resIDs = pathCode.split(",");
		}else{
			resIDs = new String[1];
			resIDs[0] = resID;
		}
		
		
		String sonSql = "(";
		for (int i = 0; i < resIDs.length; i++) {
			sonSql += " RES_ID = ? OR";
		}
		sonSql = sonSql.substring(0, sonSql.length() - 2);
		sonSql += ")";
		
		String sql = "SELECT ORG_ID,ORG_NAME,PRIVTYPE FROM RT_ORGRES WHERE "
				+ sonSql + " AND PRIVTYPE > 0 ORDER BY ORG_ID";
		String[] dsNames = { "RT_ORGRES" };
		List<String> list = new ArrayList<String>();
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql, Arrays.asList(resIDs));
			// Rows are ordered by org id, so rows for one org are adjacent. Each repeat removes
			// the last list entry and adds it back with the combined value. Example: org 3 with
			// value 1 and then 4 ends as one entry "3_name_5".
			String flagID = " ";
			int flagPriV = -1;
			while(rs.next()){
				String orgId = rs.getString("ORG_ID");
				String orgName = rs.getString("ORG_NAME");
				int pritype = rs.getInt("PRIVTYPE");
				if (orgId.equals(flagID)) {
					pritype = getPrivByTwoPriv(flagPriV, pritype);
					list.remove(list.size() - 1);
				}
				flagID = orgId;
				flagPriV = pritype;
				list.add((orgId + "_" + orgName + "_" + pritype));
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法getOrgsForResource数据库异常", e, "");
		} finally {
			h2.close(conn);
		}
		// The list is wrapped in a one-key map keyed by the requested id.
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		map.put(resID, list);
		return map;
	}
	
	/**
	 * getRolesForResource:获取对该资源有权限的角色列表. <br/>
	 * 
	 * @param resID
	 * @return
	 * @throws FendavikException
	 */
	public static Map<String, List<String>> getRolesForResource(String resID) throws FendavikException{
		// Same steps as getOrgsForResource, over RT_ROLERES, producing entries
		// "roleId_roleName_value".
		String pathCode = getResPathCode(resID);
		String [] resIDs = null;
		if(pathCode != null && !"".equals(pathCode) && !"null".equals(pathCode)){
			pathCode = pathCode+","+resID;
			resIDs = pathCode.split(",");
		}else{
			resIDs = new String[1];
			resIDs[0] = resID;
		}
		String sonSql = "(";
		for (int i = 0; i < resIDs.length; i++) {
			sonSql += " RES_ID = ? OR";
		}
		
		sonSql = sonSql.substring(0, sonSql.length() - 2);
		sonSql += ")";
		
		String sql = "SELECT ROLE_ID,ROLE_NAME,PRIVTYPE FROM RT_ROLERES WHERE "
				+ sonSql + " AND PRIVTYPE > 0 ORDER BY ROLE_ID";
		
		String[] dsNames = { "RT_ROLERES" };
		List<String> list = new ArrayList<String>();
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		try {
			String flagID = " ";
			int flagPriV = -1;
			conn = h2.getConnection();
			rs = querySql(conn, sql, Arrays.asList(resIDs));
			while(rs.next()){
				String roleId = rs.getString("ROLE_ID");
				String roleName = rs.getString("ROLE_NAME");
				int pritype = rs.getInt("PRIVTYPE");
				if (roleId.equals(flagID)) {
					pritype = getPrivByTwoPriv(flagPriV, pritype);
					list.remove(list.size() - 1);
				}
				flagID = roleId;
				flagPriV = pritype;
				list.add((roleId + "_" + roleName + "_" + pritype));
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法getRolesForResource数据库异常", e, "");
		} finally {
			h2.close(conn);
		}
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		map.put(resID, list);
		return map;
	}
	
	/**
	 * getResourceByUserID:这个方法用来获取该用户(非管理员)所拥有权限的所有资源.
	 * @param  userInfo 用户信息
	 * @return
	 * @throws FendavikException 
	 */
	public List<ResourceNode> getResourceByUserID(UserInfo userInfo) throws FendavikException {
		// Refreshes CACHEROLE first, so the role query sees the user's current roles.
		int[] orgs = userInfo.getOrganizations();
		int[] roles = userInfo.getRoles();
		String userID = userInfo.getUserId();
		
		// 将用户角色写入缓存角色表
		addRoles(userID, roles);	
		
		List<ResourceNode> userPrivRecource = getUserPrivRecource(userID);
		
		List<ResourceNode> rolePrivRecource = getRolePrivRecource(userID);
		
		List<ResourceNode> orgPrivRecource = getOrgPrivRecource(orgs);
		
		// Each list is ordered by resource id, as removeSameList's merge needs, and the merged
		// lists keep that order.
		List<ResourceNode> list1 = removeSameList(userPrivRecource, rolePrivRecource);
		
		List<ResourceNode> list2 = removeSameList(list1, orgPrivRecource);
		
		return list2;
		
	}
	
	/**
	 * removeSameList:合并两个按资源id排序的列表，同一资源同时存在在list1和list2中时合并权限<br/>
	 * @param list1
	 * @param list2
	 * @return
	 */
	private static List<ResourceNode> removeSameList(List<ResourceNode> list1, List<ResourceNode> list2){
		// Merges two id-sorted lists. A resource present in both appears once, with the combined
		// value stored in list1's node. Example: ids [1,4] and [4,6] give [1,4,6], where the 4 is
		// list1's node.
		List<ResourceNode> list3 = new ArrayList<ResourceNode>();
		int n=0;
		// Both counters step on every pass; stepping the other counter back keeps it on its
		// current item. When one list ends, the rest of the other is appended.
		for(int i=0; i < list1.size() || n < list2.size() ; i++, n++){
			if(i < list1.size() && n < list2.size()){//两个list同时遍历
				ResourceNode data1 = list1.get(i);
				ResourceNode data2 = list2.get(n);
				int data1ResId = data1.getId();
				int data2ResId = data2.getId();
				if(data1ResId < data2ResId){
					list3.add(data1);
					n--;
				}
				if(data1ResId > data2ResId){
					list3.add(data2);
					i--;
				}
				if(data1ResId == data2ResId){
					int privtype1 = data1.getPrivtype();
					int privtype2 = data2.getPrivtype();
					int privtype = getPrivByTwoPriv(privtype1, privtype2);
					data1.setPrivtype(privtype);
					list3.add(data1);
				}
			}else{
				if(i < list1.size()){//list2遍历完成
					for(int m=i;m<list1.size();m++){
						list3.add(list1.get(m));
					}
					return list3;
				}
				if(n < list2.size()){//list1遍历完成
					for(int m=n;m<list2.size();m++){
						list3.add(list2.get(m));
					}
					return list3;
				}
			}
		}
		return list3;
	}

	/**
	 * getOrgPrivRecource:这个方法用来获取用户的组织所拥有的权限的所有资源的节点.
	 * @param  orgs 该用户的所有组织的Id
	 * @return List  用户的组织所拥有的权限的所有资源节点
	 * @throws FendavikException
	 */
	private List<ResourceNode> getOrgPrivRecource(int[] orgs) throws FendavikException {
		// Org ids are inlined as an OR chain: orgs [3,7] give ( RT_ORGRES.ORG_ID = '3' OR
		// RT_ORGRES.ORG_ID = '7' ).
		String sonSql = "(";
		for(int i = 0; i < orgs.length; i++){
			sonSql += " RT_ORGRES.ORG_ID = '" + orgs[i] + "' OR";
		}
		sonSql = sonSql.substring(0, sonSql.length() - 2);
		sonSql += ")";
		
		String sql = "SELECT T_RES.*,RT_ORGRES.PRIVTYPE FROM T_RES,RT_ORGRES"
			  + " WHERE " + sonSql + " AND T_RES.RES_ID = RT_ORGRES.RES_ID"
			  + " ORDER BY RES_ID";
		String[] dsNames = {"RT_ORGRES", "T_RES"};
		List<ResourceNode> list = new ArrayList<ResourceNode>();
		int flagId = 0;
		int flagPriv = -1;
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = h2.getConnection();
			rs = h2.selectSql(sql, conn);
			while(rs.next()){
				int resID = rs.getInt("RES_ID");
				int privtype = rs.getInt("PRIVTYPE");
				// Rows are ordered by resource id. When two orgs grant the same resource, the node
				// built for the previous row is dropped and rebuilt with the combined value.
				if (flagId == resID) {
					list.remove(list.size() - 1);
					privtype = getPrivByTwoPriv(flagPriv, privtype);
				}
				flagId = resID;
				flagPriv = privtype;
				ResourceNode resourceNode = getResourceNode(resID, userInfo);
				resourceNode.setId(rs.getInt("RES_ID"));
				resourceNode.setName(rs.getString("RES_NAME"));
				resourceNode.setType(rs.getInt("RES_TYPE"));
				
				boolean flag = false;
				if ("1".equals(rs.getString("RES_ISINHERIT"))) {
					flag = true;
				} else {
					flag = false;
				}

				resourceNode.setInherited(flag);
				resourceNode.setUrl(rs.getString("RES_PATH"));
				resourceNode.setTarget(rs.getString("RES_URLTARGET"));
				resourceNode.setAppointId(rs.getInt("RES_APPOINTRESID"));
				resourceNode.setOpenWith(rs.getInt("RES_OPENWITH"));
				resourceNode.setOrder(rs.getInt("RES_ORDER"));
				resourceNode.setDescription(rs.getString("RES_DES"));
				resourceNode.setCreator(rs.getString("RES_CREATOR"));
				resourceNode.setCreateDate(rs.getString("RES_CREATEDATE"));
				resourceNode.setModifyUser(rs.getString("RES_MODIFYUSER"));
				resourceNode.setModifyDate(rs.getString("RES_MODIFYDATE"));
				resourceNode.setPath(rs.getString("RES_PATH"));
				resourceNode.setIsEncodePath(rs.getInt("RES_ISENCODEPATH"));
				resourceNode.setHasArg(rs.getInt("RES_HASARG"));
				resourceNode.setServerPath(rs.getString("RES_SERVER_PATH"));
				resourceNode.setFatherId(rs.getInt("RES_FATHERID"));
				resourceNode.setShowLeaf(rs.getInt("RES_SHOWLEAF"));
				resourceNode.setGradePath(rs.getString("RES_GRADEPATH"));
				// Type 10000 nodes get a static file id from the main database, with one query
				// each.
				if(rs.getInt("RES_TYPE")==10000)
					resourceNode.setStaticfile_id(getStaticDocID(resID));
				resourceNode.setResJson(rs.getString("RES_JSON"));
				resourceNode.setResInfoStr(rs.getString("RES_INFOSTR"));
				resourceNode.setResInfoInt(rs.getInt("RES_INFOINT"));
				resourceNode.setResUpdateTime(rs.getTimestamp("RES_UPDATETIME"));
				resourceNode.setPrivtype(privtype);
				list.add(resourceNode);
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法getOrgPrivRecource数据库异常", e, "");
		} finally {
			h2.close(conn);
		}
		return list;
	}


	/**
	 * getRolePrivRecource:这个方法用来获取用户的所有角色所拥有的权限的所有资源的节点.
	 * @param  userID 用户的userID
	 * @return List  用户的角色所拥有的权限的所有资源节点
	 * @throws FendavikException
	 */
	private List<ResourceNode> getRolePrivRecource(String userID) throws FendavikException {
		// Joins through CACHEROLE by user id. Rows for the same resource from different roles
		// collapse as in getOrgPrivRecource.
		String sql = "SELECT T_RES.*,RT_ROLERES.PRIVTYPE FROM T_RES,RT_ROLERES,CACHEROLE WHERE RT_ROLERES.ROLE_ID = CACHEROLE.ROLE_ID"
				+ " AND T_RES.RES_ID = RT_ROLERES.RES_ID AND CACHEROLE.USER_ID = ? ORDER BY RES_ID";
		String[] dsNames = new String[] {"RT_ROLERES", "T_RES"};
		CacheDataSetUtils cdsu = new CacheDataSetUtils();
		List<ResourceNode> list = new ArrayList<ResourceNode>();
		int flagId = 0;
		int flagPriv = -1;
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql, Arrays.asList(userID));
			while(rs.next()){
				int resID = rs.getInt("RES_ID");
				int privtype = rs.getInt("PRIVTYPE");
				if (flagId == resID) {
					list.remove(list.size() - 1);
					privtype = getPrivByTwoPriv(flagPriv, privtype);
				}
				flagId = resID;
				flagPriv = privtype;
				ResourceNode resourceNode = getResourceNode(resID, userInfo);
				resourceNode.setId(rs.getInt("RES_ID"));
				resourceNode.setName(rs.getString("RES_NAME"));
				resourceNode.setType(rs.getInt("RES_TYPE"));
				
				boolean flag = false;
				if ("1".equals(rs.getString("RES_ISINHERIT"))) {
					flag = true;
				} else {
					flag = false;
				}

				resourceNode.setInherited(flag);
				resourceNode.setUrl(rs.getString("RES_PATH"));
				resourceNode.setTarget(rs.getString("RES_URLTARGET"));
				resourceNode.setAppointId(rs.getInt("RES_APPOINTRESID"));
				resourceNode.setOpenWith(rs.getInt("RES_OPENWITH"));
				resourceNode.setOrder(rs.getInt("RES_ORDER"));
				resourceNode.setDescription(rs.getString("RES_DES"));
				resourceNode.setCreator(rs.getString("RES_CREATOR"));
				resourceNode.setCreateDate(rs.getString("RES_CREATEDATE"));
				resourceNode.setModifyUser(rs.getString("RES_MODIFYUSER"));
				resourceNode.setModifyDate(rs.getString("RES_MODIFYDATE"));
				resourceNode.setPath(rs.getString("RES_PATH"));
				resourceNode.setIsEncodePath(rs.getInt("RES_ISENCODEPATH"));
				resourceNode.setHasArg(rs.getInt("RES_HASARG"));
				resourceNode.setServerPath(rs.getString("RES_SERVER_PATH"));
				resourceNode.setFatherId(rs.getInt("RES_FATHERID"));
				resourceNode.setShowLeaf(rs.getInt("RES_SHOWLEAF"));
				resourceNode.setGradePath(rs.getString("RES_GRADEPATH"));
				if(rs.getInt("RES_TYPE")==10000)
					resourceNode.setStaticfile_id(getStaticDocID(resID));
				resourceNode.setResJson(rs.getString("RES_JSON"));
				resourceNode.setResInfoStr(rs.getString("RES_INFOSTR"));
				resourceNode.setResInfoInt(rs.getInt("RES_INFOINT"));
				resourceNode.setResUpdateTime(rs.getTimestamp("RES_UPDATETIME"));
				resourceNode.setPrivtype(privtype);
				list.add(resourceNode);
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法getRolePrivRecource数据库异常", e, "");
		} finally {
			h2.close(conn);
		}
		return list;
	}


	/**
	 * getUserPrivRecource:这个方法用来获取用户所拥有的权限的所有资源的节点.
	 * @param  userID 用户的userID
	 * @return List  用户所拥有的权限的所有资源节点
	 * @throws FendavikException 
	 */
	private List<ResourceNode> getUserPrivRecource(String userID) throws FendavikException {
		
		// Same row handling as the org and role versions, for grants made directly to the user.
		String sql = "SELECT T_RES.*,RT_USERRES.PRIVTYPE FROM T_RES,RT_USERRES"
					+ " WHERE T_RES.RES_ID = RT_USERRES.RES_ID AND RT_USERRES.USER_ID = ?"
					+ " ORDER BY RES_ID";
		String[] dsNames = new String[] {"RT_USERRES", "T_RES"};
		List<ResourceNode> list = new ArrayList<ResourceNode>();
		int flagId = 0;
		int flagPriv = -1;
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql, Arrays.asList(userID));
			while(rs.next()){
				int resID = rs.getInt("RES_ID");
				int privtype = rs.getInt("PRIVTYPE");
				if (flagId == resID) {
					list.remove(list.size() - 1);
					privtype = getPrivByTwoPriv(flagPriv, privtype);
				}
				flagId = resID;
				flagPriv = privtype;
				ResourceNode resourceNode = getResourceNode(resID, userInfo);
				resourceNode.setId(rs.getInt("RES_ID"));
				resourceNode.setName(rs.getString("RES_NAME"));
				resourceNode.setType(rs.getInt("RES_TYPE"));
				
				boolean flag = false;
				if ("1".equals(rs.getString("RES_ISINHERIT"))) {
					flag = true;
				} else {
					flag = false;
				}

				resourceNode.setInherited(flag);
				resourceNode.setUrl(rs.getString("RES_PATH"));
				resourceNode.setTarget(rs.getString("RES_URLTARGET"));
				resourceNode.setAppointId(rs.getInt("RES_APPOINTRESID"));
				resourceNode.setOpenWith(rs.getInt("RES_OPENWITH"));
				resourceNode.setOrder(rs.getInt("RES_ORDER"));
				resourceNode.setDescription(rs.getString("RES_DES"));
				resourceNode.setCreator(rs.getString("RES_CREATOR"));
				resourceNode.setCreateDate(rs.getString("RES_CREATEDATE"));
				resourceNode.setModifyUser(rs.getString("RES_MODIFYUSER"));
				resourceNode.setModifyDate(rs.getString("RES_MODIFYDATE"));
				resourceNode.setPath(rs.getString("RES_PATH"));
				resourceNode.setIsEncodePath(rs.getInt("RES_ISENCODEPATH"));
				resourceNode.setHasArg(rs.getInt("RES_HASARG"));
				resourceNode.setServerPath(rs.getString("RES_SERVER_PATH"));
				resourceNode.setFatherId(rs.getInt("RES_FATHERID"));
				resourceNode.setShowLeaf(rs.getInt("RES_SHOWLEAF"));
				resourceNode.setGradePath(rs.getString("RES_GRADEPATH"));
				if(rs.getInt("RES_TYPE")==10000)
					resourceNode.setStaticfile_id(getStaticDocID(resID));
				resourceNode.setResJson(rs.getString("RES_JSON"));
				resourceNode.setResInfoStr(rs.getString("RES_INFOSTR"));
				resourceNode.setResInfoInt(rs.getInt("RES_INFOINT"));
				resourceNode.setResUpdateTime(rs.getTimestamp("RES_UPDATETIME"));
				list.add(resourceNode);
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法getUserPrivRecource数据库异常", e, "");
		} finally {
			h2.close(conn);
		}
		return list;
	}
	
	private static String getStaticDocID(int resID){
		// Opens its own DBAccess on each call. Returns "" when there is no row or when any
		// exception occurs, and closes the result set and the DBAccess in finally.
		String sf_id = "";
		DBAccess dba = null;
		ResultSet rsstatic = null;
		try {
			dba = new DBAccess();
			String sqlstatic = "select p_staticfile_id from t_res_staticfile where f_res_id="+resID;
			rsstatic = dba.executeQuery(sqlstatic);
			if (rsstatic.next()) {
				sf_id = rsstatic.getString("p_staticfile_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rsstatic != null)
					rsstatic.close();
				if (dba != null)
					dba.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return sf_id;
	}

	/**
	 * getResourceByFatherIDMap:通过父节点，获取子节点资源. <br/>
	 * 
	 * @param resID
	 *            节点id
	 * @param userInfo
	 *            用户信息.
	 * @param paramMap
	 *            参数.
	 * @return 子节点资源map
	 * @throws FendavikException
	 *             通用异常
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Map<String, ResInfo> getResourceByFatherIDMap(String resID,
			UserInfo userInfo, Map paramMap) throws FendavikException {

		// The LinkedHashMap keeps children in the order their rows are read.
		Map<String, ResInfo> menuNodes = new LinkedHashMap<String, ResInfo>();
		String sql = "SELECT res_id,res_order,res_fatherid,res_type,res_name,res_des,res_path,"
				+ "Res_HasPostil,res_isabsolute,res_isleaf,res_ismenu,res_creator,res_isencodepath,"
				+ "res_appointresid,res_gradepath,res_isinherit,res_hasarg,res_showleaf,"
				+ "res_openwith,res_urltarget,res_createdate,res_modifydate,res_modifyuser,"
				+ "res_alias,res_domain_id,res_server_path,res_json,res_infoStr,res_infoInt,"
				+ "res_updateTime FROM T_RES WHERE RES_FATHERID = ?";

		String[] dsNames = { "T_RES" };
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;

		try {
			// 调用获取数据集方法
			conn = h2.getConnection();
			rs = querySql(conn, sql, Arrays.asList(resID));
			while (rs.next()) {
				// 获取资源id
				int nodeId = rs.getInt("Res_ID");

				// 判断权限
				if ("root".equals(userInfo.getUserId())) {
					// 判断超级管理员
				} else {
					// 判断用户组织角色
					int privValue = checkPriVByResID(userInfo, nodeId + "");
					// For callers other than root, checkPriVByResID runs once per child, which
					// means several queries and a rewrite of CACHEROLE each time. Only children
					// with value 1 or more are kept, so -1 and 0 are skipped.
					if (privValue >= 1) {
						// 有权限
					} else {
						// 无权限跳过
						continue;
					}
				}

				// 获得数据集里面的字段值并将其赋给节点对象
				ResInfo res = new ResInfo();
				// Only name, type, appointed id, URL target, open-with and path are copied into
				// ResInfo.
				res.setResName(rs.getString("res_name"));
				res.setResType(rs.getInt("res_type"));
				res.setResappointResID(rs.getInt("res_appointresid"));
				res.setResUrlTarget(rs.getString("res_urltarget"));
				res.setResOpenWith(rs.getInt("res_openwith"));
				res.setResPath(rs.getString("res_path"));

				menuNodes.put(String.valueOf(nodeId), res);
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法getResourceByFatherID数据库异常", e, "");
		} finally {
			h2.close(conn);
		}
		return menuNodes;
	}

	/**
	 * getResourceByFatherID:通过父节点，获取子节点资源. <br/>
	 * 
	 * @param resID
	 *            节点id
	 * @param userInfo
	 *            用户信息.
	 * @param paramMap
	 *            参数.
	 * @return 子节点资源列表
	 * @throws FendavikException
	 *             通用异常
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List<ResourceNode> getResourceByFatherID(String resID,
			UserInfo userInfo, Map paramMap) throws FendavikException {

		new CacheDataSetUtils();
		List<ResourceNode> list = new ArrayList<ResourceNode>();
		String params;
		JSONObject paramJson = null;
		String showType = null;
		String showLeaf = null;
		

		List<String> showTypeArr = null;
		Map<String, Integer> nodeMap = null;
		// When a parameter map is given, its customParams JSON replaces resourceTypes and display
		// for this instance before they are used below.
		if (paramMap != null) {
			params = (String) paramMap.get("customParams");

			try {

				paramJson = new JSONObject(params);
			
				// A missing showleaf or showType key makes getString throw JSONException. The
				// catch only prints it, so resourceTypes and display keep their previous values.
				showLeaf = paramJson.getString("showleaf");
				showType = paramJson.getString("showType");
				// An empty showType is replaced by every configured type id joined with commas.
				// split then drops the trailing empty piece.
				if (showType == null || "".equals(showType)) {
					showType = "";
					List<TypeInfo> typeList = TypeConfig.getTypeList();
					for (TypeInfo type : typeList) {
						showType += type.getTypeID() + ",";
					}
				}
				showTypeArr = new ArrayList<String>(
						Arrays.asList(showType.split(",")));
				List<Integer> tmpShowTypeArr = new ArrayList<Integer>();
				for (String showTypeString : showTypeArr) {
					// A non-numeric entry falls back to 256 instead of failing.
					int showTypeValue = 256;
					try {
						showTypeValue = Integer.parseInt(showTypeString);
					} catch (Exception e) {
					}
					tmpShowTypeArr.add(showTypeValue);
				}
				resourceTypes = tmpShowTypeArr;
				// The base display mode comes from the conf_showResource setting, and showleaf
				// "true" forces mode 2.
				int display = Integer.parseInt(ReadConfInfo
						.getPropery("conf_showResource"));
				if ("true".equals(showLeaf)) {
					display = 2;
				}
				this.display = display;

			}catch(JSONException e){
				e.printStackTrace();
			}
		}

		// nodeMap counts the matching grandchildren of each child. resourceTypes here is the
		// field, which may just have been replaced above.
		nodeMap = getNodeMap(resID, resourceTypes, display);
		// The SQL and its parameter list come from two methods working on the same inputs. Both
		// call getChildResTypes and both test display != 1, which keeps the number of ? marks
		// equal to the number of values.
		String sql = createChildResFilterSql(resID, showType, showLeaf,
				showTypeArr);

		String[] dsNames = { "T_RES" };
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;

		try {
			// 调用获取数据集方法
			conn = h2.getConnection();
			rs = querySql(conn, sql, getChildResFilterParams(resID, showType,
					showLeaf, showTypeArr));
			while (rs.next()) {
				ResourceNode resourceNode = getResourceNode(
						rs.getInt("RES_ID"), userInfo);
				// 获得数据集里面的字段值并将其赋给节点对象
				int resId = rs.getInt("RES_ID");
				resourceNode.setId(resId);
				resourceNode.setName(rs.getString("RES_NAME"));
				resourceNode.setType(rs.getInt("RES_TYPE"));

				boolean flag = false;
				if ("1".equals(rs.getString("RES_ISINHERIT"))) {
					flag = true;
				} else {
					flag = false;
				}

				resourceNode.setInherited(flag);
				resourceNode.setUrl(rs.getString("RES_PATH"));
				resourceNode.setTarget(rs.getString("RES_URLTARGET"));
				resourceNode.setAppointId(rs.getInt("RES_APPOINTRESID"));
				resourceNode.setOpenWith(rs.getInt("RES_OPENWITH"));
				resourceNode.setOrder(rs.getInt("RES_ORDER"));
				// A child missing from nodeMap, or with count 0, is marked empty. When nodeMap is
				// null the flag is not set.
				if (nodeMap != null) {
					if (nodeMap.get(resId + "") != null) {
						if (nodeMap.get(resId + "") > 0) {
							resourceNode.setEmpty(false);
						} else {
							resourceNode.setEmpty(true);
						}
					} else {
						resourceNode.setEmpty(true);
					}
				}
				resourceNode.setDescription(rs.getString("RES_DES"));
				resourceNode.setCreator(rs.getString("RES_CREATOR"));
				resourceNode.setCreateDate(rs.getString("RES_CREATEDATE"));
				resourceNode.setModifyUser(rs.getString("RES_MODIFYUSER"));
				resourceNode.setModifyDate(rs.getString("RES_MODIFYDATE"));
				resourceNode.setPath(rs.getString("RES_PATH"));
				resourceNode.setIsEncodePath(rs.getInt("RES_ISENCODEPATH"));
				resourceNode.setHasArg(rs.getInt("RES_HASARG"));
				resourceNode.setServerPath(rs.getString("RES_SERVER_PATH"));
				resourceNode.setFatherId(rs.getInt("RES_FATHERID"));
				resourceNode.setShowLeaf(rs.getInt("RES_SHOWLEAF"));
				resourceNode.setGradePath(rs.getString("RES_GRADEPATH"));
				if (rs.getInt("res_type") == 10000)
					resourceNode.setStaticfile_id(getStaticDocID(resId));
				resourceNode.setResJson(rs.getString("RES_JSON"));
				resourceNode.setResInfoStr(rs.getString("RES_INFOSTR"));
				resourceNode.setResInfoInt(rs.getInt("RES_INFOINT"));
				resourceNode
				.setResUpdateTime(rs.getTimestamp("RES_UPDATETIME"));
				list.add(resourceNode);
			}

		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法getResourceByFatherID数据库异常", e, "");
		} finally {
			h2.close(conn);
		}
		return list;
	}

	/**
	 * createChildResFilterSql:创建子资源筛选Sql. <br/>
	 * 
	 * @param resID
	 * @param showType
	 * @param showLeaf
	 * @param showTypeArr
	 * @return
	 */
	private String createChildResFilterSql(String resID, String showType,
			String showLeaf, List<String> showTypeArr) {
		// Example: types ["3","256"] in mode 2 add AND RES_TYPE in (?,?), and a single type adds
		// AND RES_TYPE = ?. An empty list, or mode 1, adds no type filter.
		String resTypes = "";
		List<String> tmpShowResType = getChildResTypes(showType, showLeaf,
				showTypeArr);

		for (int i = 0; i < tmpShowResType.size(); i++) {
			resTypes += "?,";
		}
		if (resTypes.length() > 0) {
			resTypes = resTypes.substring(0, resTypes.length() - 1);
		}
		String sql = "SELECT res_id,res_order,res_fatherid,res_type,res_name,res_des,res_path,Res_HasPostil,res_isabsolute,res_isleaf,"
				+ "res_ismenu,res_creator,res_isencodepath,res_appointresid,res_gradepath,res_isinherit,res_hasarg,res_showleaf,"
				+ "res_openwith,res_urltarget,res_createdate,res_modifydate,res_modifyuser,res_alias,res_domain_id,res_server_path,"
				+ "res_json,res_infoStr,res_infoInt,res_updateTime FROM T_RES WHERE RES_FATHERID = ? ";
		if (tmpShowResType.size() > 1
				&& display != 1) {
			sql += " AND RES_TYPE in (" + resTypes + ")";
		} else if (tmpShowResType.size() == 1
				&& display != 1) {
			sql += " AND RES_TYPE = " + resTypes;
		}

		String sqlOrder = " ORDER BY T_RES.RES_ID";

		// Under parent "0", only type 2 children are returned. This condition has no placeholder,
		// so the parameter list needs no extra value for it.
		if ("0".equals(resID)) {
			sql += " AND RES_TYPE = 2 ";
		}
		sql += sqlOrder;
		return sql;
	}

	/**
	 * getChildResTypes:按前台参数获取子资源筛选的资源类型. <br/>
	 * 
	 * @param showType
	 * @param showLeaf
	 * @param showTypeArr
	 * @return
	 */
	private List<String> getChildResTypes(String showType, String showLeaf,
			List<String> showTypeArr) {
		// A non-empty showType gives the parsed list plus "256". With no parameters (both values
		// null), the list is empty and no type filter is applied.
		List<String> tmpShowResType = new ArrayList<String>();
		if (showType != null && !"".equals(showType)) {
			tmpShowResType.addAll(showTypeArr);
			tmpShowResType.add(String.valueOf(256));
		}
		// showleaf "false", or an empty showleaf outside mode 1, narrows the list to folders only.
		if ("false".equals(showLeaf)
				|| ("".equals(showLeaf) && display != 1)) {
			tmpShowResType.clear();
			tmpShowResType.add(String.valueOf(256));
		}
		return tmpShowResType;
	}

	/**
	 * getChildResFilterParams:子资源筛选Sql的参数列表. <br/>
	 * 
	 * @param resID
	 * @param showType
	 * @param showLeaf
	 * @param showTypeArr
	 * @return
	 */
	private List<Object> getChildResFilterParams(String resID, String showType,
			String showLeaf, List<String> showTypeArr) {
		// The order matches the SQL: the parent id first, then one type string per ? in the type
		// filter. In mode 1 no type values are added, and the SQL then has no type filter either.
		List<Object> params = new ArrayList<Object>();
		params.add(resID);
		if (display != 1) {
			params.addAll(getChildResTypes(showType, showLeaf, showTypeArr));
		}
		return params;
	}
	
	/**
	 * createResTypeSonSql:创建资源类型过滤条件. <br/>
	 * 
	 * @param columnName
	 *            列名
	 * @param showTypes
	 *            展示类型
	 * @return
	 */
	private static String createResTypeSonSql(String columnName,
			List<Integer> showTypes) {
		String rtnSql = "";
		String resTypes = "";
		List<Integer> tmpShowResType = new ArrayList<Integer>();
		// null means no filter (1=1). Any non-null list, even an empty one, gets 256 added.
		// Example: [3,5] gives T_RES.RES_TYPE in (3,5,256), and [] gives T_RES.RES_TYPE = '256',
		// with the single value quoted.
		if (showTypes == null) {
			tmpShowResType = new ArrayList<Integer>();
		} else {
			tmpShowResType = new ArrayList<Integer>(showTypes);
			if (!tmpShowResType.contains(256)) {
				tmpShowResType.add(256);
			}
		}

		for (Integer res_type : tmpShowResType) {
			resTypes += res_type + ",";
		}
		if (resTypes.length() > 0) {
			resTypes = resTypes.substring(0, resTypes.length() - 1);
		}

		if (tmpShowResType.size() > 1) {
			rtnSql += " " + columnName + " in (" + resTypes + ") ";
		} else if (tmpShowResType.size() == 1) {
			rtnSql += " " + columnName + " = '" + resTypes + "' ";
		} else if (tmpShowResType.size() == 0) {
			rtnSql = " 1=1 ";
		}
		return rtnSql;
	}
	
	/**
	 * createResTypeSonSql:按当前展示方式创建资源类型过滤条件. <br/>
	 * 
	 * @param columnName
	 *            列名
	 * @return
	 */
	private String createResTypeSonSql(String columnName) {
		List<Integer> _resourceTypes = new ArrayList<Integer>();
		// Modes 0 and 1 both end as a folder-only filter, because the static overload adds 256 to
		// the empty list. Mode 2 uses a copy of resourceTypes, and any other mode also gives
		// folders only.
		if (display == 0) {
			_resourceTypes = new ArrayList<Integer>();
			_resourceTypes.add(256);
		} else if (display == 1) {
			_resourceTypes = new ArrayList<Integer>();

		} else if (display == 2) {
			_resourceTypes = new ArrayList<Integer>(resourceTypes);
		}
		return createResTypeSonSql(columnName, _resourceTypes);
	}

	/**
	 * getResourceNode:按用户信息和前台参数创建资源节点. <br/>
	 * 
	 * @param rootId
	 *            根节点id
	 * @param userInfo
	 * @return
	 */
	private ResourceNode getResourceNode(int rootId, UserInfo userInfo) {
		// Each node carries the user id, org list, role list and the display settings it was built
		// with.
		String userId = userInfo.getUserId();
		List orgsList = intArr2List(userInfo.getOrganizations());
		List rolesList = intArr2List(userInfo.getRoles());
		// 获取参数map是否为空
		List<Integer> types;
		// When the paramMap field is null, the node takes the current display and resourceTypes.
		if (paramMap == null) {
			ResourceNode resNode = new ResourceNode(rootId, userId, orgsList,
					rolesList);
			resNode.setDisplay(display);
			resNode.setResourceTypes(resourceTypes);
			return resNode;
		} else {
			String params = (String) paramMap.get("customParams");
			ResourceNode resNode = null;
			try {
				JSONObject paramJson;

				paramJson = new JSONObject(params);
				String showType = paramJson.getString("showType");
				types = null;
				// With parameters, display is recomputed from configuration on each call. showleaf
				// "true" gives mode 2 with types [256, then each showType id], or mode 1 when
				// showType is empty; otherwise types stay null. Example: showType "3,5" gives
				// [256,3,5].
				int display = Integer.parseInt(ReadConfInfo
						.getPropery("conf_showResource"));
				if ("true".equals(paramJson.get("showleaf"))) {
					display = 2;

					types = new ArrayList<Integer>();
					String[] typeArr = showType.split(",");
					types.add(256);
					if (showType != null && !"".equals(showType)) {
						for (int i = 0; i < typeArr.length; i++) {
							types.add(Integer.parseInt(typeArr[i]));
						}
					}else{
						display = 1;
					}
				}
				resNode = new ResourceNode(rootId, userId, orgsList, rolesList);
				// These values are written back into the instance fields, so building one node
				// changes the filters used by later calls on this instance.
				this.display = display;
				resourceTypes = types;
				resNode.setDisplay(display);
				resNode.setResourceTypes(types);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Returns null when the JSON could not be read.
			return resNode;
		}
	}
	

	/**
	 * hasAndAddCacheDefine:判断相关资源数据表缓存是否存在，若不存在则创建缓存. <br/>
	 * 
	 * @throws FendavikException
	 *             通用异常
	 */
	public static void hasAndAddCacheDefine() throws FendavikException {
		DBAccess dba = null;
		try {
			// Checks seven table names one by one against gez_DataSetCacheDefine and inserts a
			// definition for each missing one. An exception stops the remaining checks and is
			// printed, not rethrown, so buildCache carries on with whatever definitions exist.
			dba = new DBAccess();
			if (!hasCacheDefine(dba, "T_RES")) {
				addCacheDefine(dba, "T_RES");
			}
			if (!hasCacheDefine(dba, "T_ORG")) {
				addCacheDefine(dba, "T_ORG");
			}
			if (!hasCacheDefine(dba, "RT_ORGRES")) {
				addCacheDefine(dba, "RT_ORGRES");
			}
			if (!hasCacheDefine(dba, "RT_ROLERES")) {
				addCacheDefine(dba, "RT_ROLERES");
			}
			if (!hasCacheDefine(dba, "RT_USERRES")) {
				addCacheDefine(dba, "RT_USERRES");
			}
			if (!hasCacheDefine(dba, "T_ROLE")) {
				addCacheDefine(dba, "T_ROLE");
			}
			if (!hasCacheDefine(dba, "T_USER")) {
				addCacheDefine(dba, "T_USER");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}

	}
	
	/**
	 * getChildrenResByFatherId:根据父id获取所有子资源数. <br/>
	 * 
	 * @param cdsu
	 * @param itemKey
	 * @param resourceTypes
	 * @return 父id子节点数map
	 * @throws FendavikException 异常
	 */
	private Map<String, Integer> getChildrenResByFatherId(
			CacheDataSetUtils cdsu, String itemKey, List<Integer> resourceTypes) throws FendavikException {
		// The inner query picks the children of itemKey whose type is in the requested types plus
		// folders. The outer query counts each such child's own children of the requested types
		// only. Example: types [3] select children of type 3 or 256 and count their type-3
		// children. An empty list limits children to type 256 and counts every type.
		List<Integer> resourceFathersTypes = new ArrayList<Integer>(resourceTypes);
		if (!resourceFathersTypes.contains(256)) {
			resourceFathersTypes.add(256);
		}
		Map<String, Integer> map= new HashMap<String, Integer>();
		String[] dsNames = new String[] {"T_RES"};
		String gradesonSql = getGradeSonSqlByTypes(resourceTypes);
		String fatherSonSql = getGradeSonSqlByTypes(resourceFathersTypes);
		String sonSql = "SELECT RES_ID FROM T_RES WHERE RES_FATHERID = ? " + fatherSonSql;
		String sql = "SELECT RES_FATHERID, COUNT(RES_FATHERID) FROM T_RES WHERE RES_FATHERID in (" + sonSql + ") " + gradesonSql
				+ " GROUP BY RES_FATHERID";
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql, Arrays.asList(itemKey));
			while (rs.next()) {
				// The count is read by the label COUNT(RES_FATHERID). A child with no counted rows
				// gets no key in the map.
				map.put(rs.getString("RES_FATHERID"), rs.getInt("COUNT(RES_FATHERID)"));
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"getChildrenResByFatherId方法获取数据库数据异常", e, "");
		} finally {
			h2.close(conn);
		}
		return map;
	}
	
	/**
	 * getGradeSonSqlByTypes:按资源类型生成过滤条件. <br/>
	 * 
	 * @param resourceTypes
	 *            资源类型
	 * @return
	 */
	private String getGradeSonSqlByTypes(List<Integer> resourceTypes){
		// An empty list gives "", one type gives a quoted equality, and several give an unquoted
		// IN list: [3,256] gives " and res_type in (3,256)".
		String gradesonSql = "";
		String resTypes = "";
		for (int res_type : resourceTypes) {
			resTypes += res_type + ",";
		}
		if (resTypes.length() > 0) {
			resTypes = resTypes.substring(0, resTypes.length() - 1);
		}
		if (resourceTypes.size() > 1) {
			gradesonSql += " and res_type in (" + resTypes + ")";
		} else if (resourceTypes.size() == 1) {
			gradesonSql += " and res_type = '" + resTypes + "'";
		}
		return gradesonSql;
	}

	/**
	 * getAllChildrenResourceIdList:获取所有子节点资源id. <br/>
	 * 
	 * @param id
	 *            父节点id
	 * @param operator
	 *            缓存操作类
	 * @return
	 */
	@SuppressWarnings("unused")
	private List<Integer> getAllChildrenResourceIdList(String id,
			ResourceCacheOperator operator) {
		// 获取数据
		List<Integer> result = null;
		// Returns the ids listed in the DicIndex entry for id, or a new empty list when there is
		// none. The list returned is the one held by the index object.
		ResourceIndex rIndex = operator.getResourceIndex(id);
		if (rIndex != null) {
			result = rIndex.getResIDs();
		} else {
			result = new ArrayList<Integer>(0);
		}

		return result;
	}

	/**
	 * addCacheDefine:添加资源相关资源表数据集定义. <br/>
	 * 
	 * @param dba
	 *            数据库连接
	 * @param DataSetDefineName
	 *            数据集定义名称
	 * @throws FendavikException
	 *             异常
	 */
	private static void addCacheDefine(DBAccess dba, String DataSetDefineName)
			throws FendavikException {
		// Builds a definition that caches the whole table with SELECT *, using the column count
		// and names read from the live database, then inserts it as one row.
		CacheDataSetUtils dd = new CacheDataSetUtils();
		String CacheDataSetName = DataSetDefineName;// 数据集名称
		String Description = "资源表";
		JSONObject CacheDataSetDefine = new JSONObject();
		try {
			CacheDataSetDefine.put("dataSourceName", "mis2datasource");
			CacheDataSetDefine.put("datasetName", DataSetDefineName);
			CacheDataSetDefine.put("cacheClass",
					"com.ixrotor.cache.h2.H2CacheDataSetClass");
			// The JSON objects are stored as text inside single-quoted SQL literals in the insert
			// below.
			CacheDataSetDefine.put("sql", "SELECT * FROM " + DataSetDefineName);
			CacheDataSetDefine.put("cacheRowNum", 0);
			CacheDataSetDefine.put("fieldNum", getColNum(dba, DataSetDefineName));
			CacheDataSetDefine.put("fields", getCols(dba, DataSetDefineName));
			CacheDataSetDefine.put("cacheType", 0);

			JSONObject RefreshStrategy = new JSONObject();
			RefreshStrategy.put("refreshType", 1);
			RefreshStrategy.put("refreshTime", 60000);
			RefreshStrategy.put("refreshCondition", 0);

			JSONObject VisitStat = new JSONObject();
			VisitStat.put("NewCach", 0);
			VisitStat.put("Refresh", 0);

			String insertSql = "INSERT INTO GEZ_DATASETCACHEDEFINE"
					+ " (CACHEDATASETNAME, DESCRIPTION, CACHEDATASETDEFINE "
					+ ",REFRESHSTRATEGY,VISITSTAT)"
					+ " VALUES ('"
					+ CacheDataSetName
					+ "','"
					+ Description
					+ "','"
					+ CacheDataSetDefine.toString()
					+ "','"
					+ RefreshStrategy.toString()
					+ "','" + VisitStat.toString() + "')";
			dd.updateDB(insertSql);

		} catch (JSONException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法addCacheDefine数据库异常", e, "");
		}
	}
	
	/**
	 * addCacheDefine1:添加资源相关资源表数据集定义. <br/>
	 * 
	 * @param dba
	 *            数据库连接
	 * @param DataSetDefineName
	 *            数据集定义名称
	 * @throws FendavikException
	 *             异常
	 */
	private static void addCacheDefine1(DBAccess dba, String DataSetDefineName)
			throws FendavikException {
		// Same insert as addCacheDefine, with a different data source name and query text.
		CacheDataSetUtils dd = new CacheDataSetUtils();
		String CacheDataSetName = DataSetDefineName;// 数据集名称
		String Description = "资源表";
		JSONObject CacheDataSetDefine = new JSONObject();
		try {
			CacheDataSetDefine.put("dataSourceName", "demo");
			CacheDataSetDefine.put("datasetName", DataSetDefineName);
			CacheDataSetDefine.put("cacheClass",
					"com.ixrotor.cache.h2.H2CacheDataSetClass");
			CacheDataSetDefine.put("sql", "SELECT T_RES.RES_ FROM " + DataSetDefineName);
			CacheDataSetDefine.put("cacheRowNum", 0);
			CacheDataSetDefine.put("fieldNum", getColNum(dba, DataSetDefineName));
			CacheDataSetDefine.put("fields", getCols(dba, DataSetDefineName));
			CacheDataSetDefine.put("cacheType", 0);

			JSONObject RefreshStrategy = new JSONObject();
			RefreshStrategy.put("refreshType", 1);
			RefreshStrategy.put("refreshTime", 60000);
			RefreshStrategy.put("refreshCondition", 0);

			JSONObject VisitStat = new JSONObject();
			VisitStat.put("NewCach", 0);
			VisitStat.put("Refresh", 0);

			String insertSql = "INSERT INTO GEZ_DATASETCACHEDEFINE"
					+ " (CACHEDATASETNAME, DESCRIPTION, CACHEDATASETDEFINE "
					+ ",REFRESHSTRATEGY,VISITSTAT)"
					+ " VALUES ('"
					+ CacheDataSetName
					+ "','"
					+ Description
					+ "','"
					+ CacheDataSetDefine.toString()
					+ "','"
					+ RefreshStrategy.toString()
					+ "','" + VisitStat.toString() + "')";
			dd.updateDB(insertSql);

		} catch (JSONException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法addCacheDefine数据库异常", e, "");
		}
	}

	/**
	 * getColNum:通过表名获取字段数量.
	 * 
	 * @param dba
	 *            数据库连接
	 * @param tableName
	 *            表名
	 * @return 字段个数
	 * @throws FendavikException
	 *             异常信息
	 */
	private static int getColNum(DBAccess dba, String tableName) throws FendavikException {
		int colNum = 0;
		try {
			// WHERE 1=2 returns no rows but still provides the column metadata.
			ResultSet rs = dba.executeQuery("SELECT * FROM " + tableName
					+ " WHERE 1=2");
			ResultSetMetaData data = rs.getMetaData();
			colNum = data.getColumnCount();
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法getColNum数据库异常", e, "");
		}
		return colNum;

	}

	/**
	 * getCols:通过表名获取字段名称列表.
	 * 
	 * @param dba
	 *            数据库连接
	 * @param tableName
	 *            表名
	 * @return 字段名称列表
	 * @throws FendavikException
	 *             异常信息
	 */
	private static String getCols(DBAccess dba, String tableName) throws FendavikException {
		// Produces names such as [RES_ID,RES_NAME], without quotes; the substring cuts the last
		// comma.
		String cols = "[";
		try {
			ResultSet rs = dba.executeQuery("SELECT * FROM " + tableName
					+ " WHERE 1=2");
			ResultSetMetaData data = rs.getMetaData();
			for (int i = 1; i <= data.getColumnCount(); i++) {
				// 获得指定列的列名
				String columnName = data.getColumnName(i);
				cols += columnName + ",";
			}
			cols = cols.substring(0, cols.length() - 1);
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法getCols数据库异常", e, "");
		}
		cols += "]";
		return cols;
	}
	
	/**
	 * querySql:以参数方式在缓存库中执行查询. <br/>
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sql
	 *            带占位符的sql
	 * @param params
	 *            参数列表
	 * @return 结果集
	 * @throws SQLException
	 */
	private static ResultSet querySql(Connection conn, String sql, List<?> params)
			throws SQLException {
		// Binds parameters by position starting at 1 with setObject, so params must follow the
		// order of the ? marks in sql.
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			ps.setObject(i + 1, params.get(i));
		}
		return ps.executeQuery();
	}

	// 将用户的角色写入缓存库的CACHEROLE表
	private static void addRoles(String userID, int[] roles) throws FendavikException {
		// Writes the user's current roles into CACHEROLE in one transaction: create the table when
		// it is absent, delete this user's rows, insert one row per role, then commit.
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		try {
			conn = h2.getConnection();
			conn.setAutoCommit(false);
			if (!hasTableName("CACHEROLE", conn)) {
				String createTableSql = "CREATE TABLE CACHEROLE (USER_ID varchar(255) ,ROLE_ID INT)";
				h2.updateSQL(createTableSql, conn);
			}

			String deleteTableSql = "DELETE FROM CACHEROLE WHERE USER_ID = ?";
			List deleteParams = new ArrayList();
			deleteParams.add(userID);
			h2.updateSql(deleteTableSql, deleteParams, conn);

			for (int i = 0; i < roles.length; i++) {
				String insertTableSql = "INSERT INTO CACHEROLE (USER_ID,ROLE_ID)  VALUES (?, ?)";
				List list = new ArrayList();
				list.add(userID);
				list.add(roles[i]);
				h2.updateSql(insertTableSql, list, conn);
			}
			conn.commit();
		} catch (Exception e) {
			// Any failure is rolled back and swallowed. CACHEROLE keeps this user's previous rows,
			// and the caller is not told.
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
		} finally {
			h2.close(conn);
		}
	}
	
	/**
	 * hasTableName:判断数据缓存中某表是否存在. <br/>
	 * 
	 * @param tableName
	 *            表名
	 * @param conn
	 *            数据库连接
	 * @return true：存在 false：不存在
	 * @throws FendavikException
	 */
	private static boolean hasTableName(String tableName, Connection conn)
			throws FendavikException {
		// The name is upper-cased for the metadata lookup, and a TABLE match in any schema returns
		// true.
		String[] types = { "TABLE" };
		try {
			DatabaseMetaData meta = conn.getMetaData();
			ResultSet rsTables = meta.getTables(null, null,
					tableName.toUpperCase(), types);
			if (rsTables.next()) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法hasTableName数据库异常", e, "");
		}
	}

	/**
	 * hasCacheDefine:判断资源数据缓存是否存在. <br/>
	 * 
	 * @param dba
	 *            数据库连接
	 * @param cacheDataSetName
	 *            数据集名称
	 * @return
	 * @throws FendavikException
	 */
	private static boolean hasCacheDefine(DBAccess dba, String cacheDataSetName)
			throws FendavikException {
		// A definition exists if at least one row has this name.
		String sql = "SELECT * FROM gez_DataSetCacheDefine WHERE CACHEDATASETNAME = ?";
		List list = new ArrayList();
		list.add(cacheDataSetName);
		try {
			ResultSet rs = dba.executeQuery(sql, list);
			if (rs.next()) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME,
					GEZLoggerManager.LOGLEVEL_ERROR,
					"方法hasCacheDefine数据库异常", e, "");
		}
	}
	
	public static List<ResourceNode> getSearchResourcesPriv(UserInfo userInfo,String keyword, String resID) throws FendavikException {
		List<ResourceAndPriv> result = new ArrayList<ResourceAndPriv>();
		// Keywords are split on each separator in the character class (spaces, commas, the
		// enumeration comma and the semicolon), so "a,b" searches for "a" and "b".
		String[] keywords = keyword.split("[  、,，;]");
		
		// Matches are resources whose grade path contains fatherResID as text and whose name
		// contains any keyword.
		List<ResourceInfo> resList = getSearcheRes(keywords,resID);
		checkPriVByResID(userInfo, resID);
		
		// getNextPriv pairs each match with the grants on the match itself or on ids that appear
		// in its path.
		List<ResourceAndPriv> privList=getNextPriv(userInfo,resID,resList);
		List<ResourceAndPriv> forbbidenList = new ArrayList<ResourceAndPriv>();
		List<ResourceAndPriv> normalList = new ArrayList<ResourceAndPriv>();
		
		// Entries with value 0 count as forbidden; all others, including -1, count as normal.
		for(ResourceAndPriv rap:privList){
			if(rap.getPrivtype()==0){
				forbbidenList.add(rap);
			}else{
				normalList.add(rap);
			}
		}
		
		Collections.sort(normalList);
		
		// A match is dropped if any forbidden entry is the match itself or appears in its path.
		// Otherwise it takes the value of the first normal entry, in sorted order, that relates to
		// it and is positive. A match with no such entry is dropped.
		for(ResourceInfo resInfo:resList){
			int i = 0;
			for(ResourceAndPriv rap:forbbidenList){
				int resid=rap.getRecource().getResId();
				String gradPath=resInfo.getResGradePath();
				int crrResId=resInfo.getResId();
				if((gradPath.contains(resid+""))||crrResId==resid){
					break;
				}
				i++;
			}
			
			if(i==forbbidenList.size()){
				for(ResourceAndPriv rap:normalList){
					int resid=rap.getRecource().getResId();
					String gradPath=resInfo.getResGradePath();
					int crrResId=resInfo.getResId();
					if(((gradPath.contains(resid+""))||crrResId==resid)&& rap.getPrivtype() > 0){
						ResourceAndPriv rapp=new ResourceAndPriv();
						rapp.setPrivtype(rap.getPrivtype());
						rapp.setRecource(resInfo);
						result.add(rapp);
						break;
					}
				}
			}
		}
		
		// Converted to nodes that carry the chosen value.
		return resAndPriv2ResNode(result,userInfo) ;
	}
	
	/**
	 * getNextPriv:获取资源列表同级或下一级的资源和权限的关系
	 * @param userInfo
	 * @param fatherResID
	 * @param resList
	 * @return
	 * @throws FendavikException
	 */
	private static List<ResourceAndPriv> getNextPriv(UserInfo userInfo,String fatherResID,List<ResourceInfo> resList) throws FendavikException{
		
		// Grants come from all four sources under fatherResID, with no type filter.
		List<ResourceAndPriv> showList = new ArrayList<ResourceAndPriv>();
		
		Map<Integer, AuthorityHelper> authMap=getAllSonResByID(userInfo, fatherResID, null);
		
		for(ResourceInfo resInfo:resList){
			// relateSet keeps one grant id from being paired twice with the same match. Across
			// matches, the same grant is added again, once per match.
			Set<Integer> relateSet=new HashSet<Integer>();
			Set<java.util.Map.Entry<Integer, AuthorityHelper>> authorEntry = authMap.entrySet();
			Iterator<java.util.Map.Entry<Integer, AuthorityHelper>> it = authorEntry.iterator();
			// 遍历所有权限，取出与该资源本身或其上级相关的权限
			while(it.hasNext()){
				Map.Entry<Integer, AuthorityHelper> entry=it.next();
				Integer resID=entry.getKey();
				AuthorityHelper data=entry.getValue();
				int resId=Integer.valueOf(data.getResId());
				
				if((resId==resInfo.getResId()
						|| resInfo.getResGradePath().contains(resId+""))
						&&!relateSet.contains(resId)){
					relateSet.add(resId);
					
					ResourceAndPriv rap=new ResourceAndPriv();
					
					int rrivtype=Integer.valueOf(data.getPriv());
					
					// The ResourceInfo in each pair holds only the id, path and name taken from
					// the grant.
					ResourceInfo ri=new ResourceInfo();
					
					ri.setResId(resId);
					ri.setResGradePath(data.getGradePath());
					ri.setResName(data.getResName());
					
					rap.setRecource(ri);
					rap.setPrivtype(rrivtype);
					
					showList.add(rap);
				}
				
			}
			
		}
		
		return showList;
	}
	
	
	/**
	 * getSearcheRes:获取 搜索关键字 内的 资源信息  该资源列表 的 路径 包含有 限制路径
	 * @param keywords
	 * @param fatherResID
	 * @return
	 * @throws FendavikException
	 */
	private static List<ResourceInfo> getSearcheRes(String[] keywords, String fatherResID) throws FendavikException{
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		List<ResourceInfo> list = new ArrayList<ResourceInfo>();
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		// fatherResID is matched anywhere in the grade path through %id%. Each keyword adds a name
		// LIKE, joined by OR. Example: keywords ["a","b"] give (res_name like ? or res_name like
		// ?) bound to %a% and %b%.
		params.add("%" + fatherResID + "%");
		sql.append("SELECT res_id,res_order,res_fatherid,res_type,res_name,res_des,res_path,Res_HasPostil,res_isabsolute,res_isleaf,res_ismenu,res_creator,res_isencodepath,res_appointresid,res_gradepath,res_isinherit,res_hasarg,res_showleaf,res_openwith,res_urltarget,res_createdate,res_modifydate,res_modifyuser,res_alias,res_domain_id,res_server_path,res_json,res_infoStr,res_infoInt,res_updateTime FROM T_RES WHERE res_gradepath like ? and (");
		for (int i = 0; i < keywords.length; i++) {
			// 关键字以参数方式传入
			sql.append("res_name like ?");
			params.add("%" + keywords[i] + "%");
			if (i!=keywords.length-1) {
				sql.append(" or ");
			}
		}
		sql.append(")");
		String[] dsNames = { "T_RES" };
		H2Utils h2 = new H2Utils();
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = h2.getConnection();
			rs = querySql(conn, sql.toString(), params);
			while (rs.next()) {
				ResourceInfo resourceInfo = new ResourceInfo();
				resourceInfo.setResId(rs.getInt("RES_ID"));
				resourceInfo.setResOrder(rs.getInt("RES_ORDER"));
				resourceInfo.setResFatherId(rs.getInt("RES_FATHERID"));
				resourceInfo.setResType(rs.getInt("RES_TYPE"));
				resourceInfo.setResName(rs.getString("RES_NAME"));
				resourceInfo.setResDes(rs.getString("RES_DES"));
				resourceInfo.setResPath(rs.getString("RES_PATH"));
				resourceInfo.setResHasPostil(rs.getString("RES_HASPOSTIL"));
				resourceInfo.setResIsAbsulute(rs.getInt("RES_ISABSOLUTE"));
				resourceInfo.setResIsLeaf(rs.getInt("RES_ISLEAF"));
				resourceInfo.setResIsMenu(rs.getInt("RES_ISMENU"));
				resourceInfo.setResCreator(rs.getString("RES_CREATOR"));
				resourceInfo.setResIsEncodePath(rs.getInt("RES_ISENCODEPATH"));
				resourceInfo.setResAppointresId(rs.getInt("RES_APPOINTRESID"));
				resourceInfo.setResGradePath(rs.getString("RES_GRADEPATH"));
				resourceInfo.setResIsInherit(rs.getString("RES_ISINHERIT"));
				resourceInfo.setResHasArg(rs.getInt("RES_HASARG"));
				resourceInfo.setResShowLeaf(rs.getInt("RES_SHOWLEAF"));
				resourceInfo.setResOpenWith(rs.getInt("RES_OPENWITH"));
				resourceInfo.setResUrlTarget(rs.getString("RES_URLTARGET"));
				resourceInfo.setResCreateDate(rs.getString("RES_CREATEDATE"));
				resourceInfo.setResModifyDate(rs.getString("RES_MODIFYDATE"));
				resourceInfo.setResModifyUser(rs.getString("RES_MODIFYUSER"));
				resourceInfo.setResAlias(rs.getString("RES_ALIAS"));
				resourceInfo.setResDomainId(rs.getInt("RES_DOMAIN_ID"));
				resourceInfo.setResServerPath(rs.getString("RES_SERVER_PATH"));
				resourceInfo.setResJson(rs.getString("RES_JSON"));
				resourceInfo.setResInfoStr(rs.getString("RES_INFOSTR"));
				resourceInfo.setResInfoInt(rs.getInt("RES_INFOINT"));
				resourceInfo.setResUpdateTime(rs.getTimestamp("RES_UPDATETIME"));
				list.add(resourceInfo);
			}
		} catch (SQLException e) {
			throw new FendavikException(MODULE_NAME, GEZLoggerManager.LOGLEVEL_ERROR, "方法getResourceByFatherID数据库异常", e, "");
		} finally {
			h2.close(conn);
		}
		return list;
	}
	
	/**
	 * resAndPriv2ResNode:转化关系至资源权限
	 * @param list
	 * @return
	 */
	public static List<ResourceNode> resAndPriv2ResNode(List<ResourceAndPriv> list,UserInfo userInfo){
		// Each node is built through a fresh ResourceCacheUtils whose paramMap is null, so
		// getResourceNode gives it display 0 and null resource types.
		List<ResourceNode> result = new ArrayList<ResourceNode>();
		
		for(ResourceAndPriv rap:list){
			ResourceInfo ri = rap.getRecource();
			int resid = ri.getResId();
			ResourceNode rn= new ResourceCacheUtils().getResourceNode(resid, userInfo);
			rn.setId(resid);
			rn.setName(ri.getResName());
			rn.setType(ri.getResType());

			boolean flag = false;
			String resIsInherit = ri.getResIsInherit();

			if ("1".equals(resIsInherit)) {
				flag = true;
			} else {
				flag = false;
			}
			rn.setInherited(flag);
			rn.setUrl(ri.getResPath());
			rn.setTarget(ri.getResUrlTarget());
			rn.setAppointId(ri.getResAppointresId());
			rn.setOpenWith(ri.getResOpenWith());
			rn.setOrder(ri.getResOrder());
			rn.setDescription(ri.getResDes());
			rn.setCreator(ri.getResCreator());
			rn.setModifyUser(ri.getResModifyUser());
			rn.setModifyDate(ri.getResModifyDate());
			rn.setPath(ri.getResPath());
			rn.setIsEncodePath(ri.getResIsEncodePath());
			rn.setHasArg(ri.getResHasArg());
			rn.setServerPath(ri.getResServerPath());
			rn.setFatherId(ri.getResFatherId());
			rn.setShowLeaf(ri.getResShowLeaf());
			rn.setGradePath(ri.getResGradePath());
			rn.setResJson(ri.getResJson());
			rn.setResInfoStr(ri.getResInfoStr());
			rn.setResInfoInt(ri.getResInfoInt());
			rn.setResUpdateTime(ri.getResUpdateTime());
			// privValue comes from the search pair, not from the stored resource.
			rn.setPrivValue(rap.getPrivtype());
			
			result.add(rn);
		}
		
		return result;
	}
	
	/**
	 * getResourceByType:根据父节点信息和资源返回过滤后的部分资源. <br/>
	 * 
	 * @param childrenList
	 *            父节点信息
	 * @param resType
	 *            资源类型
	 * @return 返回过滤后的资源
	 */
	private List<ResourceNode> getResourceByType(List<ResourceNode> childrenList,
			int resType) {
		// A null input gives an empty list.
		List<ResourceNode> result = new ArrayList<ResourceNode>();
		if (childrenList != null) {
			for (ResourceNode resource : childrenList) {
				if (resource.getType() == resType) {
					result.add(resource);
				}
			}
		}
		return result;
	}
	
	/**
	 * sort:挑选出文件夹资源并重排. <br/>
	 * 
	 * @param childrenList
	 *            资源列表
	 * @return 重排后的资源
	 */
	private List<ResourceNode> sort(List<ResourceNode> childrenList) {
		// Folders come first, then all other nodes, each group in ResourceNode's natural order.
		// The input list is changed: its folders are removed from it.
		List<ResourceNode> dirList = new ArrayList<ResourceNode>();
		if (childrenList != null) {
			dirList = getResourceByType(childrenList, 256);
			childrenList.removeAll(dirList);
			Collections.sort(dirList);
			Collections.sort(childrenList);
			dirList.addAll(childrenList);
		}
		return dirList;
	}
	
	/**
	 * @category 测试方法.
	 * @param args
	 */
	public static void main(String[] args) {
		// Only fills a local map; no cache or database is touched.
		Map map = new HashMap();
		map.put("aa", "aa");
	}
	
	/**
	 * 资源权限辅助类.
	 */
	private static class AuthorityHelper {

		/** 资源id */
		private String resId;

		/** 权限 */
		private int priv;
		
		/** 禁止权限 */
		private int noPriv;

		/** 路径 */
		private String gradePath;

		/** 资源名 */
		private String resName;

	

		/**
		 * 获取资源id. <br/>
		 * 
		 * @return 资源id
		 */
		public String getResId() {
			// resId is held as text while the maps are keyed by Integer; getNextPriv converts it
			// with Integer.valueOf.
			return resId;
		}

		/**
		 * 设置资源id. <br/>
		 * 
		 * @param resId
		 *            资源id
		 */
		public void setResId(String resId) {
			this.resId = resId;
		}

		/**
		 * 获取权限 <br/>
		 * 
		 * @return 权限
		 */
		public int getPriv() {
			return priv;
		}

		/**
		 * 设置权限 <br/>
		 * 
		 * @param priv
		 *            权限
		 */
		public void setPriv(int priv) {
			this.priv = priv;
		}

		/**
		 * 获取路径. <br/>
		 * 
		 * @return 路径
		 */
		public String getGradePath() {
			return gradePath;
		}

		/**
		 * 设置路径. <br/>
		 * 
		 * @param gradePath
		 *            路径
		 */
		public void setGradePath(String gradePath) {
			this.gradePath = gradePath;
		}

		/**
		 * 获取资源名称. <br/>
		 * 
		 * @return 资源名称
		 */
		public String getResName() {
			return resName;
		}

		/**
		 * 设置资源名称. <br/>
		 * 
		 * @param resName
		 *            资源名称
		 */
		public void setResName(String resName) {
			this.resName = resName;
		}

		public boolean isNoPriv() {
			// Only the exact value 1 counts as forbidden; any other value reads as not forbidden.
			return noPriv==1;
		}

		public int getNoPriv() {
			return noPriv;
		}

		public void setNoPriv(int noPriv) {
			this.noPriv = noPriv;
		}
		
	}
}
