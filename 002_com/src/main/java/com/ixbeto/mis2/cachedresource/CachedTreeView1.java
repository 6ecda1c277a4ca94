/*
 * Builds one level of tree nodes for a tree widget from the request parameters given to
 * getTreeNodes. getTreeNodes stores those parameters in paramMap for every helper, so it must be
 * called first. A root id of -1, 50, or 10000 and up takes the resource path: the user id, the
 * cached org and role lists in paramMap, and customParams feed getResourceNode, and
 * resourceList2SynTreeNode converts that node's children. Any other root id reads active child
 * rows of that id from T_Res, filtered by privilege in getMenuNodes, and getMenuTree converts
 * them. Both converters use the level parsed from "root" and map resource types to node types.
 */
package com.ixbeto.mis2.cachedresource;

import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.common.log.Logger;
import com.ixrotor.common.treeview.ITreeView;
import com.ixrotor.common.treeview.SynTree;
import com.ixrotor.common.treeview.SynTreeNode;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CachedTreeView1 implements ITreeView {

	/**
	 * Parameters of the latest getTreeNodes call; the helpers read srcId, root, isMultiSelect,
	 * customParams, sys_UserInfo and the cached org and role lists from it.
	 */
	private Map paramMap;
	public List<SynTreeNode> getTreeNodes(Map paramMap) {
		List<SynTreeNode> result = null;
		this.paramMap = paramMap;
		// Default root. It is kept when customParams is not valid JSON or lacks rootId, so such a
		// request takes the resource-tree branch.
		int rootId = 10000;
		try {
			rootId = getRootId();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 根节点为 50、-1 或不小于 10000 时取资源树，否则从数据库查询该菜单的子菜单
		if (rootId == 50 || rootId == 10000 || rootId >= 10000 || rootId == -1) {
			result = getResourceTree(rootId);
		} else {
			// getMenuNodes returns a map even when its query fails, so this branch yields a list,
			// possibly empty.
			Map<String, ResInfo> map = getMenuNodes(rootId);
			result = getMenuTree(map);
		}
		return result;
	}
	
	/**
	 * 从Map<String, ResInfo>中获得菜单树
	 */
	private List<SynTreeNode> getMenuTree(Map<String, ResInfo> map){
		List<SynTreeNode> result = new ArrayList<SynTreeNode>();
		String srcId = paramMap.get("srcId").toString();
		int currLevel = getCurrLevel();
		// Multi-select is on only when the parameter is exactly the string "true"; any other
		// value, or a missing one, turns it off.
		boolean isMulti = "true".equals((String)paramMap.get("isMultiSelect"));
		// One SynTree carries srcId and the multi-select flag, and every node built below shares
		// it.
		SynTree st = new SynTree();
		st.setMultiSelect(isMulti);
		st.setSrcId(srcId);
		Set<Map.Entry<String, ResInfo>> entrys = map.entrySet();
		Iterator<Map.Entry<String, ResInfo>> iter = entrys.iterator();
		while(iter.hasNext()){
			
			Map.Entry<String, ResInfo> entry = iter.next();
			String resId = entry.getKey();
			ResInfo res = entry.getValue();
			SynTreeNode stn = new SynTreeNode(st);
			stn.setTreeType("cache");
			stn.setId(resId);
			
			stn.setNodeLevel(currLevel);
			stn.setText(res.getResName());
			stn.setDispHtml("<>");
			stn.setUrl(res.getResPath());
			stn.setOpenWith(res.getResOpenWith() + "");
			// A null target becomes an empty string.
			stn.setTar(res.getResUrlTarget() == null?"":res.getResUrlTarget());
			
			// Menu nodes get useTab "false" and leave hasChildren unset, while resource nodes
			// built further down get useTab "true".
			stn.setUseTab("false");
			int type = res.getResType();
			stn.setResType(type + "");
			// Types 256, 2 and 1 map to node type "1" and all others to "2"; for example, 2 gives
			// "1" and 16 gives "2".
			if (type == 256 || type == 2 || type == 1) {
				stn.setType("1");
			} else {
				stn.setType("2");
			}
			result.add(stn);
		}
		return result;
		
	}
	/**
	 * 
	 * 查询菜单信息
	 * @param menuId
	 */
	private Map<String, ResInfo> getMenuNodes(int menuId) {
		// The LinkedHashMap keeps the Res_Order sort of the query in the returned map.
		Map<String, ResInfo> menuNodes = new LinkedHashMap<String, ResInfo>();
		UserInfo ui = (UserInfo) paramMap.get("sys_UserInfo");
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			String sql = "SELECT * FROM T_Res WHERE sys_statu=1 and Res_FatherID=? ORDER BY Res_Order ASC";
			List<Integer> paramList = new ArrayList<Integer>();
			paramList.add(menuId);
			ResultSet rs = dba.executeQuery(sql, paramList);
			while (rs.next()) {
				int nodeId = rs.getInt("Res_ID");	// 一级菜单的ID
				//权限过滤
				if (!"root".equals(ui.getUserId()) && !Privilege.hasPrivileges(ui, nodeId, 1, dba)){
					continue;	// 没有权限，就不继续添加菜单
				}
				ResInfo res = new ResInfo();
				res.setResName(rs.getString("res_name"));//菜单文件夹名
				res.setResType(rs.getInt("res_type"));
				res.setResappointResID(rs.getInt("res_appointresid"));
				res.setResUrlTarget(rs.getString("res_urltarget"));
				res.setResOpenWith(rs.getInt("res_openwith"));
				res.setResPath(rs.getString("res_path"));
				menuNodes.put(String.valueOf(nodeId), res);
			}
		} catch (Exception e) {
			// Any failure is printed, and the rows gathered so far are returned.
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return menuNodes;
	}

	/**
	 * 获得资源树
	 */
	private List<SynTreeNode> getResourceTree(int rootId) {
		List<SynTreeNode> result = null;
		try {
			String userId = getUserId();
			// Unchecked casts: both entries are expected to hold Integer lists, and a missing key
			// hands null on to ResourceNode.
			List<Integer> orgs = (List<Integer>) paramMap
			.get("sys_Orgs_For_Cached_Resource");
			List<Integer> roles = (List<Integer>) paramMap
			.get("sys_Roles_For_Cached_Resource");
			ResourceNode resNode = getResourceNode(rootId, userId, orgs, roles);
			long t1 = System.currentTimeMillis();
			// The time spent collecting children is logged at debug level in milliseconds.
			List<ResourceNode> childrenList = resNode.childrenResourceList();
			long t2 = System.currentTimeMillis();
			Logger.debug("============获得下级资源列表耗时："
					+ (t2 - t1) + "(ms)============");
			result = resourceList2SynTreeNode(childrenList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 资源节点转树节点
	 */
	private List<SynTreeNode> resourceList2SynTreeNode(
			List<ResourceNode> childrenList) {
		List<SynTreeNode> result = new ArrayList<SynTreeNode>();
		// Null or empty input yields an empty list before any parameter is read.
		if (childrenList == null || childrenList.size() == 0)
			return result;
		String srcId = paramMap.get("srcId").toString();
		int currLevel = getCurrLevel();
		boolean isMulti = "true".equals((String)paramMap.get("isMultiSelect"));
		
		SynTree st = new SynTree();
		st.setMultiSelect(isMulti);
		st.setSrcId(srcId);
		for (ResourceNode resourceNode : childrenList) {
			SynTreeNode stn = new SynTreeNode(st);
			stn.setTreeType("cache");
			stn.setId(resourceNode.getId() + "");
			// A node is marked as having children when its ResourceNode is not empty.
			stn.setHasChildren(!resourceNode.isEmpty());
			stn.setNodeLevel(currLevel);
			stn.setText(resourceNode.getName());
			stn.setDispHtml("<>");
			stn.setUrl(resourceNode.getUrl());
			stn.setOpenWith(resourceNode.getOpenWith() + "");
			stn.setTar(resourceNode.getTarget());
			stn.setUseTab("true");

			int type = resourceNode.getType();
			stn.setResType(type + "");
			if (type == 256 || type == 2 || type == 1) {
				stn.setType("1");
			} else {
				stn.setType("2");
			}
			result.add(stn);
		}
		return result;

	}

	private ResourceNode getResourceNode(int rootId, String userId, List<Integer> orgs,
			List<Integer> roles) throws JSONException {
		// customParams must be a JSON object string with a showType key; otherwise JSONException
		// is thrown.
		String params = (String) paramMap.get("customParams");
		JSONObject paramJson = new JSONObject(params);
		String showType = paramJson.getString("showType");
		List<Integer> types = null;
		// The base display mode comes from the conf_showResource setting and must parse as an int.
		int display = Integer.parseInt(ReadConfInfo
				.getPropery("conf_showResource"));
		
		// Only the JSON string "true" matches. A JSON boolean true comes back from get as a
		// Boolean, which never equals the String.
		if ("true".equals(paramJson.get("showleaf"))) {
			display = 2;
			types = new ArrayList<Integer>();
			types.add(256);
			// An empty showType falls back to "4,8,16,18", giving types [256, 4, 8, 16, 18], and
			// display stays 2.
			if ("".equals(showType)) showType = "4,8,16,18";
			// Parts are trimmed, so "4, 8" gives [256, 4, 8]; a non-numeric part throws
			// NumberFormatException.
			for (String t : showType.split(",")) types.add(Integer.valueOf(t.trim()));
		}

		ResourceNode resNode = new ResourceNode(rootId, userId, orgs, roles, display, types);
		return resNode;
	}

	/**
	 * 取得当前级别
	 */
	private int getCurrLevel() {
		String currLevel = "0";
		// root is either "source", meaning level 1, or "<level>_<id>"; for example, "3_205" gives
		// level 3. A value other than "source" that has no "_" makes substring throw.
		String root = paramMap.get("root").toString();
		if("source".equals(root)){
			currLevel = "1";
		}else{
			currLevel = root.substring(0,root.indexOf("_"));
		}
		return Integer.parseInt(currLevel);
	}

	private int getRootId() throws JSONException {
		String rootId = "10000";
		String root = paramMap.get("root").toString();
		String params = (String) paramMap.get("customParams");
		// customParams is parsed even when root is not "source", so invalid JSON throws
		// JSONException in both cases.
		JSONObject paramJson = new JSONObject(params);
		if("source".equals(root)){
			rootId = paramJson.getString("rootId");
		}else{
			// The text after the first "_" is the id, so "3_205" yields 205.
			rootId = root.substring(root.indexOf("_") + 1);
		}
		// Blank and "50" both become 10000. A non-numeric id makes parseInt throw
		// NumberFormatException, which the caller does not catch.
		if (rootId == null || "".equals(rootId.trim()) || "50".equals(rootId)) {
			rootId = "10000";
		}
		return Integer.parseInt(rootId);
	}

	/**
	 * 获得userId 默认userId为当前用户登录名
	 * @throws JSONException
	 */
	private String getUserId() throws JSONException {
		String params = (String) paramMap.get("customParams");
		JSONObject paramJson = new JSONObject(params);
		// getString throws if the userId key is absent; a present but blank value falls back to
		// the logged-in user's id.
		String userId = paramJson.getString("userId");
		if (userId == null || "".equals(userId.trim())) {
			UserInfo ui = (UserInfo) paramMap.get("sys_UserInfo");
			userId = ui.getUserId();
		}
		return userId;
	}

	@SuppressWarnings("unused")
	private static List<Integer> getRoleList(String userName,DBAccess dba) throws SQLException {

		Set<Integer> userRoleResIds = new HashSet<Integer>();

		// Selects each role of the user with its ROLE_PATH; the outer join gives a null path when
		// no T_ROLE row matches.
		String sql = "SELECT ROLEUSER.ROLE_ID,ROLE.ROLE_PATH "
				+ "from RT_ROLEUSER ROLEUSER "
				+ "LEFT OUTER JOIN T_ROLE ROLE ON ROLEUSER.ROLE_ID=ROLE.ROLE_ID "
				+ "where ROLEUSER.USER_ID=?";
		List params = new ArrayList();
		params.add(userName);
		ResultSet rs = dba.executeQuery(sql, params);
		return resultSet2List(rs);
	}

	@SuppressWarnings("unused")
	private static List<Integer> getOrgList(String userName,DBAccess dba) throws SQLException {

		// Same shape as the role query, for the user's organisations and their ORG_PATH.
		String sql = "SELECT ORGUSER.ORG_ID,ORG.ORG_PATH "
				+ "from RT_ORGUSER ORGUSER "
				+ "LEFT OUTER JOIN T_ORG ORG ON ORGUSER.ORG_ID=ORG.ORG_ID "
				+ "where ORGUSER.USER_ID=?";
		List params = new ArrayList();
		params.add(userName);
		ResultSet rs = dba.executeQuery(sql, params);
		return resultSet2List(rs);
	}

	/**
	 * Collects column 1 of every row plus each comma-separated number of column 2 into one set, so
	 * duplicates collapse and order is lost. For example, rows (4,"2,4") and (5,"2,5") give
	 * {2,4,5}.
	 */
	private static List<Integer> resultSet2List(ResultSet rs) throws SQLException {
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
