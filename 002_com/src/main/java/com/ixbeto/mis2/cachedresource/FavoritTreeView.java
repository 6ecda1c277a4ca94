/*
 * Builds one level of a favorites tree from the user's stored preference, which is a JSON array
 * whose entries each hold a "value" object. getTreeNodes first stores the parameter map in a
 * field, because getRootId and getCurrLevel read "root" and "customParams" from it. With a root id
 * of -1 it returns only the top node "我的收藏". Otherwise it returns one node for each favorite whose
 * favoritParentId equals the root id, placed one level below the current level.
 */
package com.ixbeto.mis2.cachedresource;

import com.fendavik.exception.FendavikException;
import com.fendavik.userpreference.Preference;
import com.fendavik.userpreference.PreferenceImplement;
import com.ixbeto.mis2.access.UserInfo;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.common.treeview.ITreeView;
import com.ixrotor.common.treeview.SynTree;
import com.ixrotor.common.treeview.SynTreeNode;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritTreeView implements ITreeView {

	private static final String MODULE_FAVORIT = "favorit";
	/**
	 * Assigned by getTreeNodes on each call and read by the private helpers, so those helpers work
	 * only after that assignment; all calls on one instance share it.
	 */
	private Map paramMap;

	public List<SynTreeNode> getTreeNodes(Map paramMap) {
		GEZLoggerManager.log(MODULE_FAVORIT, GEZLoggerManager.LOGLEVEL_DEBUG, "进入方法：FavoritTreeView.getTreeNodes");
		List<SynTreeNode> result = null;
		this.paramMap = paramMap;

		// Stays -1 if getRootId throws a JSONException, which is only printed.
		int rootId = -1;
		try {
			rootId = getRootId();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String srcId = paramMap.get("srcId").toString();
		String params = (String) paramMap.get("customParams");

		JSONObject paramsJson = null;
		try {
			result = new ArrayList<SynTreeNode>();
			paramsJson = new JSONObject(params);

			int action = paramsJson.getInt("action");

			String userId = paramsJson.getString("userId");
			UserInfo sessionUser = (UserInfo) paramMap.get("sys_UserInfo");
			// A session user with an id overrides the userId sent in customParams.
			if (sessionUser != null && sessionUser.getUserId() != null) {
				userId = sessionUser.getUserId();
			}
			String preferenceType = paramsJson.getString("preferenceType");
			String nodePath = paramsJson.getString("nodePath");
			boolean bigJson = paramsJson.has("bigJson") ? paramsJson
					.getBoolean("bigJson") : false;
			Preference preference = new PreferenceImplement();
			String resultStr = preference.getPreference(userId, preferenceType,
					nodePath, bigJson);

			// A missing, "null" or empty preference is treated as an empty array, so the parse
			// below succeeds with zero entries.
			resultStr = resultStr == null || "null".equals(resultStr)
					|| "".equals(resultStr) ? "[]" : resultStr;
			JSONArray resultArray = new JSONArray(resultStr);

			int currLevel = getCurrLevel();
			boolean isMultiSelect = "true".equals((String) paramMap
					.get("isMultiSelect")) ? true : false;

			SynTree st = new SynTree();
			st.setMultiSelect(false);
			st.setSrcId(srcId);

			// Builds the single top node with id "-2" and level 1, and returns before reading any
			// entry; hasChildren is true only when the preference holds at least one entry.
			if (rootId == -1 && resultArray.length() >= 0) {
				SynTreeNode stn = new SynTreeNode(st);
				stn.setTreeType("cache");
				stn.setId("-2");
				stn.setText("");
				stn.setDispHtml("我的收藏");
				stn.setHasChildren(resultArray.length() > 0 ? true : false);
				stn.setType("1");
				stn.setResType("256");
				stn.setNodeLevel(1);
				stn.setModule("favorit");
				result.add(stn);
				return result;
			}

			// Two passes: first keep the entries directly under rootId, then turn each one into a
			// node, so that hasChildren can still scan the full array for entries beneath it.
			List<JSONObject> childrendNode = new ArrayList<JSONObject>();

			// 取得根目录子目录
			ResourceCacheOperator operator = new ResourceCacheOperator();
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject favoritObj = resultArray.getJSONObject(i)
						.getJSONObject("value");
				String resId = favoritObj.getString("resId");
				int favoritParentId = favoritObj.getInt("favoritParentId");
				// For example, root "2_15" gives rootId 15, and only entries with favoritParentId
				// 15 are kept.
				if (favoritParentId == rootId) {
					childrendNode.add(favoritObj);
				}
			}
			for (JSONObject favoritObj : childrendNode) {
				String resId = favoritObj.getString("resId");
				String favoritName = favoritObj.getString("bkmk");
				String favoritPath = favoritObj.getString("parentPath");
				String favoritType = favoritObj.getString("resType");
				String fatherId = favoritObj.getString("resParentId");

				SynTreeNode stn = new SynTreeNode(st);
				stn.setTreeType("cache");
				stn.setId(resId);
				stn.setText(favoritPath);
				stn.setDispHtml(favoritName);
				// Only resType "256" entries can show children, and only when some entry names
				// this resId as its resParentId.
				stn
						.setHasChildren("256".equals(favoritType)
								&& hasChildren(resultArray, resId));
				// resType "256" maps to node type "1"; every other resType maps to "2".
				stn.setType("256".equals(favoritType) ? "1" : "2");
				stn.setResType(favoritType);
				// For root "2_15" the current level is 2, so these nodes get level 3.
				stn.setNodeLevel(currLevel + 1);
				stn.setModule("favorit");
				stn.setFatherId(fatherId);
				result.add(stn);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {

			try {
				throw new FendavikException(MODULE_FAVORIT,
						GEZLoggerManager.LOGLEVEL_ERROR, "", ex, ex
								.getMessage());
			} catch (FendavikException e) {
				e.printStackTrace();
			}
		}

		GEZLoggerManager.log(MODULE_FAVORIT, GEZLoggerManager.LOGLEVEL_DEBUG,
				"退出方法：FavoritTreeView.getTreeNodes");

		return result;
	}

	/**
	 * Linear scan of every entry, comparing resId as a string with each entry's resParentId, so
	 * building a level costs one full scan per node.
	 */
	private boolean hasChildren(JSONArray resultArray, String resId)
			throws JSONException {

		for (int i = 0; i < resultArray.length(); i++) {
			JSONObject favoritObj = resultArray.getJSONObject(i)
					.getJSONObject("value");
			if (resId.equals(favoritObj.getString("resParentId"))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A root of "source" means level 1. Any other root has the form "<level>_<id>", and the part
	 * before the first underscore is parsed, so "2_15" gives 2.
	 */
	private int getCurrLevel() {
		String currLevel = "0";

		String root = paramMap.get("root").toString();

		if ("source".equals(root)) {
			currLevel = "1";
		} else {
			currLevel = root.substring(0, root.indexOf("_"));
		}

		return Integer.parseInt(currLevel);
	}

	/**
	 * For root "source" the id comes from customParams.rootId. Otherwise it is the text after the
	 * first underscore, so "2_15" gives 15. A blank id or "50" becomes -1, which makes
	 * getTreeNodes return only the top node.
	 */
	private int getRootId() throws JSONException {
		String rootId = "-1";
		String root = paramMap.get("root").toString();
		String params = (String) paramMap.get("customParams");
		JSONObject paramJson = new JSONObject(params);
		if ("source".equals(root)) {
			rootId = paramJson.getString("rootId");
		} else {
			rootId = root.substring(root.indexOf("_") + 1);
		}

		if (rootId == null || "".equals(rootId.trim()) || "50".equals(rootId)) {
			rootId = "-1";
		}
		return Integer.parseInt(rootId);
	}

	/**
	 * Prefers customParams.userId and reads the session UserInfo only when that id is blank.
	 */
	private String getUserId() throws JSONException {
		String params = (String) paramMap.get("customParams");
		JSONObject paramJson = new JSONObject(params);
		String userId = paramJson.getString("userId");
		if (userId == null || "".equals(userId.trim())) {
			UserInfo ui = (UserInfo) paramMap.get("sys_UserInfo");
			userId = ui.getUserId();
		}
		return userId;
	}

	/**
	 * A HashSet drops duplicates, so the output order is not row order. Each row adds its
	 * first-column int and every comma-separated number in its second column; rows (3,"1,2") and
	 * (4,"1") give 1, 2, 3 and 4 in some order.
	 */
	private static List<Integer> resultSet2List(ResultSet rs)
			throws SQLException {
		Set<Integer> result = new HashSet<Integer>();
		while (rs.next()) {
			result.add(rs.getInt(1));
			String path = rs.getString(2);
			if (path != null) {
				String[] gread = path.split(",");
				for (int i = 0; i < gread.length; i++) {
					result.add(Integer.parseInt(gread[i]));
				}
			}
		}
		return new ArrayList<Integer>(result);
	}

}
