/*
 * Serves the resource centre as JSON strings: it reads the resource tree for the current user,
 * turns ResourceNode objects into JSON, searches the tree, and adds, updates or deletes resources.
 * The user, org list and role list come from getAttribute, which reads the HTTP session when a
 * request was given and otherwise the params map. Those values are used to build ResourceNode
 * objects and the permission parameter map. Each write goes to ResourceDAO first and then to
 * ResourceCacheOperator, so a failed database call leaves the cache untouched. Each write method
 * has an overload that takes a DBAccess the caller owns and must close, and an overload that opens
 * and closes its own DBAccess.
 */
package com.fendavik.resource;

import com.fendavik.exception.FendavikException;
import com.fendavik.userpreference.Preference;
import com.fendavik.userpreference.PreferenceImplement;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.cachedresource.ResourceNode;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.mis2.util.TypeConfig;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.fendavik.res.ResourceDAO;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;
import com.ixrotor.mis2.resourcetree.ResourceCacheUtils;
import com.ixrotor.mis2.resourcetree.ResourceIndex;
import com.ixrotor.mis2.resourcetree.ResourceInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源中心服务类
 */
public class ResourceService {
	
	/**
	 * Module key passed to every log call and every FendavikException raised in this class.
	 */
	public static String MODULE_RESOURCE_SERVICE = "MODULE_RESOURCE_SERVICE";

	/**
	 * Set only by the request constructor; when it is non-null, getAttribute reads from its
	 * session and never looks at params.
	 */
	private HttpServletRequest request;
	
	/**
	 * Set only by the map constructor; getAttribute reads it only when request is null.
	 */
	private Map<String, Object> params;
	
	public ResourceService() {
	}
	
	public ResourceService(HttpServletRequest request, HttpServletResponse response) {
		if (request == null) {
			GEZLoggerManager.log(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_ERROR, "HttpServletRequest对象为空！");
		}
		// A null request is logged but still stored, and params stays null, so getAttribute then
		// returns null and any method that calls getUserId on sys_UserInfo throws
		// NullPointerException.
		this.request = request;
	}
	
	/**
	 * 构造方法，属性从参数表中获取
	 * 
	 * @param params 参数表
	 */
	public ResourceService(Map<String, Object> params) {
		this.params = params;
	}
	
	/**
	 * 获取当前用户的收藏资源列表
	 * 
	 * @return 字符串形式的JSON对象
	 */
	public String getResBookmarks() {
		// Precondition: sys_UserInfo must resolve to a UserInfo, or getUserId below throws
		// NullPointerException before any lookup.
		Preference preference = new PreferenceImplement();
		UserInfo userInfo = (UserInfo) this.getAttribute("sys_UserInfo");
		String userId = userInfo.getUserId();
		String preferenceType = "RESBKMRK";
		String nodePath = "items";
		String result = null;
		try {
			// Failures are only printed, so result stays null and the second lookup still runs.
			result = preference.getPreference(userId, preferenceType, nodePath, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The second lookup differs only in its last argument and runs when the first gives null
		// or only whitespace.
		if (result == null || result.trim().length() == 0) {
			try {
				result = preference.getPreference(userId, preferenceType, nodePath, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only null becomes "[]"; a whitespace-only second result is returned unchanged.
		if (result == null) {
			result = "[]";
		}
		GEZLoggerManager.log(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_DEBUG, "获得用户收藏列表数据：" + result);
		return result;
	}
	
	/**
	 * 获取某个属性值
	 * 
	 * @param attribute 属性名
	 * @return Object
	 */
	protected Object getAttribute(String attribute) {
		// When neither request nor params is set, which is the case after the no-argument
		// constructor, this returns null for every name.
		Object obj = null;
		if (request != null) {
			obj = request.getSession().getAttribute(attribute);
		} else if (params != null) {
			obj = params.get(attribute);
		}
		return obj;
	}
	
	/**
	 * 获得资源中心所有的资源列表
	 * 
	 * @return 字符串形式的JSON对象
	 */
	public String getAllResources() {
		// Builds the full nested tree from node 10000 down, unlike getRootResource, which
		// serializes the same node without children.
		int rootId = 10000;
		ResourceNode node = this.getResourceNode(rootId);
		JSONObject object = resourceNode2JSONObject(node);
		String result = object.toString();
		GEZLoggerManager.log(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_DEBUG, "获得资源中心全部资源列表数据：" + result);
		return result;
	}
	
	public String getResource(int nodeId) {
		ResourceNode node = this.getResourceNode(nodeId);
		// Uses the flat form, so the JSON has no "children" key.
		JSONObject object = resourceNode2SimpleJSONObject(node);
		String result = object.toString();
		GEZLoggerManager.log(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_DEBUG, "获得资源ID为" + nodeId + "的资源数据：" + result);
		return result;
	}
	
	/**
	 * 获得资源中心根资源数据
	 * 
	 * @return 字符串形式的JSON对象
	 */
	public String getRootResource() {
		return this.getResource(10000);
	}
	
	/**
	 * 获得指定资源ID的资源下级资源列表
	 * 
	 * @param nodeId 资源ID
	 * @return 字符串形式的JSON对象
	 */
	public String getChildrenResources(int nodeId) {
		ResourceNode node = this.getResourceNode(nodeId);
		// Direct children only, serialized flat; a null list yields "[]".
		List<ResourceNode> childrenNodeList = node.childrenResourceList();
		JSONArray children = new JSONArray();
		if (childrenNodeList != null) {
			for (int i = 0; i < childrenNodeList.size(); i++) {
				children.put(resourceNode2SimpleJSONObject(childrenNodeList.get(i)));
			}
		}
		String result = children.toString();
		GEZLoggerManager.log(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_DEBUG, "获得资源ID为" + nodeId + "的下级资源列表数据：" + result);
		return result;
	}
	
	/**
	 * 根据资源ID，获得资源中心的资源对象
	 * 
	 * @param nodeId 资源ID
	 * @return ResourceNode
	 */
	@SuppressWarnings("unchecked")
	private ResourceNode getResourceNode(int nodeId) {
		UserInfo userInfo = (UserInfo) this.getAttribute("sys_UserInfo");
		String userId = userInfo.getUserId();
		// Both lists may be null when the session or map lacks them; they are passed to
		// ResourceNode unchanged.
		List<Integer> orgs = (List<Integer>) this.getAttribute("sys_Orgs_For_Cached_Resource");
		List<Integer> roles = (List<Integer>) this.getAttribute("sys_Roles_For_Cached_Resource");
		List<Integer> types = null;
		int display = Integer.parseInt(ReadConfInfo.getPropery("conf_showResource"));
		display = 2;
		types = new ArrayList<Integer>();
		types.add(256);
		display = 1;
		// Each call builds a new ResourceNode from the current user's attributes, so callers that
		// loop over IDs build one node per ID.
		ResourceNode node = new ResourceNode(nodeId, userId, orgs, roles, display, types);
		return  node;
	}
	
	/**
	 * 将ResourceNode节点对象转化为JSONObject对象
	 * 
	 * @param node
	 * @return JSONObject
	 */
	protected JSONObject resourceNode2JSONObject(ResourceNode node) {
		JSONObject object = new JSONObject();
		if (node == null) {
			return object;
		}
		try {
			// Reuses the flat serializer and then adds "children", built by recursing on each
			// child, so every level carries a nested "children" array.
			object = resourceNode2SimpleJSONObject(node);
			JSONArray children = new JSONArray();
			List<ResourceNode> childrenNodeList = node.childrenResourceList();
			if (childrenNodeList != null) {
				for (int i = 0; i < childrenNodeList.size(); i++) {
					children.put(resourceNode2JSONObject(childrenNodeList.get(i)));
				}
			}
			object.put("children", children);
		} catch (JSONException e) {
			// A JSONException is only logged, so the caller gets whatever fields were put before
			// it.
			GEZLoggerManager.log(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_ERROR, e.getMessage());
		}
		return object;
	}
	
	/**
	 * 将ResourceNode节点对象转化为部分属性的JSONObject对象
	 * 
	 * @param node
	 * @return JSONObject
	 */
	protected JSONObject resourceNode2SimpleJSONObject(ResourceNode node) {
		JSONObject object = new JSONObject();
		if (node == null) {
			return object;
		}
		try {
			object.put("id", node.getId());
			// Nullable strings are replaced by "" so that every string key appears with a string
			// value.
			object.put("name", node.getName() == null ? "" : node.getName());
			object.put("type", node.getType());
			object.put("order", node.getOrder());
			object.put("inherited", node.isInherited());
			object.put("privtype", node.getPrivtype());
			object.put("noPrivtype", node.isNoPrivtype());
			object.put("empty", node.isEmpty());
			object.put("url", node.getUrl() == null ? "" : node.getUrl());
			object.put("target", node.getTarget() == null ? "" : node.getTarget());
			object.put("appointId", node.getAppointId());
			object.put("openWith", node.getOpenWith());
			object.put("description", node.getDescription() == null ? "" : node.getDescription());
			object.put("creator", node.getCreator() == null ? "" : node.getCreator());
			object.put("createDate", node.getCreateDate() == null ? "" : node.getCreateDate());
			object.put("modifyDate", node.getModifyDate() == null ? "" : node.getModifyDate());
			object.put("modifyUser", node.getModifyUser() == null ? "" : node.getModifyUser());
			object.put("path", node.getPath() == null ? "" : node.getPath());
			object.put("isEncodePath", node.getIsEncodePath());
			object.put("hasArg", node.getHasArg());
			object.put("serverPath", node.getServerPath() == null ? "" : node.getServerPath());
			object.put("fatherId", node.getFatherId());
			object.put("showLeaf", node.getShowLeaf());
			object.put("privValue", node.getPrivValue());
			object.put("resJson", node.getResJson() == null ? "" : node.getResJson());
			object.put("gradePath", node.getGradePath() == null ? "" : node.getGradePath());
		} catch (JSONException e) {
			GEZLoggerManager.log(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_ERROR, e.getMessage());
		}
		return object;
	}
	
	/**
	 * 增加资源
	 * 
	 * @param dba
	 * @param json 表单属性数据的JSON格式
	 * @return 新增资源的ID，若为-1，则表示新增失败
	 * @throws FendavikException
	 */
	public int addResource(DBAccess dba, String json) throws FendavikException {
		// Blank input returns -1 without touching the database or the cache.
		if (json == null || json.trim().equals("")) {
			return -1;
		}
		try {
			JSONObject object = new JSONObject(json);
			Map<String, String> resourceProperties = new HashMap<String, String>();
			// getNames returns null for an empty JSON object, so "{}" throws here and surfaces as
			// FendavikException.
			String[] names = JSONObject.getNames(object);
			for (int i = 0; i < names.length; i++) {
				// Every top-level key of the JSON is copied into the property map as a string;
				// nested objects are not flattened.
				resourceProperties.put(names[i], object.getString(names[i]));
			}
			// The database insert happens before the cache update, so a failure here leaves the
			// cache unchanged.
			ResInfo ri = ResourceDAO.createResource(dba, resourceProperties);
			// 转换为缓存使用的资源模型
			ResourceInfo _ri = new ResourceInfo();
			// Copies each ResInfo field onto the cache model one by one; a new field added to
			// ResInfo must also be copied here and in updateResource.
			_ri.setResId(ri.getResID());
			_ri.setResOrder(ri.getResOrder());
			_ri.setResFatherId(ri.getResFatherID());
			_ri.setResType(ri.getResType());
			_ri.setResName(ri.getResName());
			_ri.setResDes(ri.getResDes());
			_ri.setResPath(ri.getResPath());
			_ri.setResHasPostil(ri.getResHaspostil());
			_ri.setResIsAbsulute(ri.getResIsAbsolute());
			_ri.setResIsLeaf(ri.getResIsLeaf());
			_ri.setResIsMenu(ri.getResIsMenu());
			_ri.setResCreator(ri.getResCreator());
			_ri.setResIsEncodePath(ri.getResIsEncodePath());
			_ri.setResAppointresId(ri.getResappointResID());
			_ri.setResGradePath(ri.getResGradePath());
			// The inherit flag is turned into its string form by concatenation, for example 1
			// becomes "1".
			_ri.setResIsInherit(ri.getResIsInherit()+"");
			_ri.setResHasArg(ri.getResHasArg());
			_ri.setResShowLeaf(ri.getResShowLeaf());
			_ri.setResOpenWith(ri.getResOpenWith());
			_ri.setResUrlTarget(ri.getResUrlTarget());
			_ri.setResCreateDate(ri.getResCreateDate());
			_ri.setResModifyDate(ri.getResModifyDate());
			_ri.setResModifyUser(ri.getResModifyuser());
			_ri.setResAlias(ri.getResAlias());
			_ri.setResDomainId(ri.getResDomainID());
			_ri.setResServerPath(ri.getResServerPath());
			_ri.setResJson(ri.getResJson());
			_ri.setResInfoStr(ri.getResInfoStr());
			_ri.setResInfoInt(ri.getResInfoInt());
			_ri.setResUpdateTime(ri.getResUpdateTime());
			// 刷新缓存
			ResourceCacheOperator operator = new ResourceCacheOperator();
			operator.addResource(_ri);
			return ri.getResID();
		} catch (Exception e) {
			GEZLoggerManager.log(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_ERROR, e.getMessage());
			throw new FendavikException(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_ERROR, e.getMessage(), e, "插入资源数据时出错！");
		}
	}
	
	/**
	 * 增加资源，此时自动释放DBAccess
	 * 
	 * @param json 表单属性数据的JSON格式
	 * @return 新增资源的ID，若为-1，则表示新增失败
	 */
	public int addResource(String json) {
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			// Owns the DBAccess it opens: the finally block closes it whether the insert succeeds
			// or throws.
			return addResource(dba, json);
		} catch (FendavikException e) {
			GEZLoggerManager.log(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_ERROR, e.getMessage());
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		// Reached only after a FendavikException, so -1 here means the insert failed.
		return -1;
	}
	
	/**
	 * 更新资源
	 * 
	 * @param dba
	 * @param resID 资源ID
	 * @param json 表单属性数据的JSON格式
	 * @return 更新的数据
	 * @throws FendavikException
	 */
	public String updateResource(DBAccess dba, int resID, String json) throws FendavikException {
		// A negative ID or blank JSON returns "" at once; ID 0 is allowed through.
		if (json == null || json.trim().equals("") || resID < 0) {
			return "";
		}
		try {
			JSONObject object = new JSONObject(json);
			// Starts from the stored properties and lays the JSON keys over them, so fields not
			// sent keep their stored values; for example {"name":"X"} changes only name.
			Map<String, String> resourceProperties = ResourceDAO.getResMap(resID + "");
			String[] names = JSONObject.getNames(object);
			// Unlike addResource, the null check on names lets "{}" through, and then the stored
			// properties are written back unchanged.
			for (int i = 0; names != null && i < names.length; i++) {
				resourceProperties.put(names[i], object.getString(names[i]));
			}
			ResInfo ri = ResourceDAO.updateResource(dba, resID, resourceProperties);
			// 转换为缓存使用的资源模型
			ResourceInfo _ri = new ResourceInfo();
			_ri.setResId(ri.getResID());
			_ri.setResOrder(ri.getResOrder());
			_ri.setResFatherId(ri.getResFatherID());
			_ri.setResType(ri.getResType());
			_ri.setResName(ri.getResName());
			_ri.setResDes(ri.getResDes());
			_ri.setResPath(ri.getResPath());
			_ri.setResHasPostil(ri.getResHaspostil());
			_ri.setResIsAbsulute(ri.getResIsAbsolute());
			_ri.setResIsLeaf(ri.getResIsLeaf());
			_ri.setResIsMenu(ri.getResIsMenu());
			_ri.setResCreator(ri.getResCreator());
			_ri.setResIsEncodePath(ri.getResIsEncodePath());
			_ri.setResAppointresId(ri.getResappointResID());
			_ri.setResGradePath(ri.getResGradePath());
			_ri.setResIsInherit(ri.getResIsInherit()+"");
			_ri.setResHasArg(ri.getResHasArg());
			_ri.setResShowLeaf(ri.getResShowLeaf());
			_ri.setResOpenWith(ri.getResOpenWith());
			_ri.setResUrlTarget(ri.getResUrlTarget());
			_ri.setResCreateDate(ri.getResCreateDate());
			_ri.setResModifyDate(ri.getResModifyDate());
			_ri.setResModifyUser(ri.getResModifyuser());
			_ri.setResAlias(ri.getResAlias());
			_ri.setResDomainId(ri.getResDomainID());
			_ri.setResServerPath(ri.getResServerPath());
			_ri.setResJson(ri.getResJson());
			_ri.setResInfoStr(ri.getResInfoStr());
			_ri.setResInfoInt(ri.getResInfoInt());
			_ri.setResUpdateTime(ri.getResUpdateTime());
			// 刷新缓存
			ResourceCacheOperator operator = new ResourceCacheOperator();
			operator.updateResource(_ri);
			// Returns the merged property map, not the ResInfo read back from the DAO.
			object = new JSONObject(resourceProperties);
			return object.toString();
		} catch (Exception e) {
			GEZLoggerManager.log(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_ERROR, e.getMessage());
			throw new FendavikException(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_ERROR, e.getMessage(), e, "更新资源数据时出错！");
		}
	}
	
	/**
	 * 更新资源，此时自动释放DBAccess
	 * 
	 * @param resID 资源ID
	 * @param json 表单属性数据的JSON格式
	 * @return 更新的数据
	 */
	public String updateResource(int resID, String json) {
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			// Closes its own DBAccess in finally; after a failure it returns "", the same value as
			// for rejected input.
			return updateResource(dba, resID, json);
		} catch (FendavikException e) {
			GEZLoggerManager.log(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_ERROR, e.getMessage());
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return "";
	}
	
	/**
	 * 删除资源
	 * 
	 * @param dba
	 * @param resID 资源ID
	 * @return 返回删除的数据
	 * @throws FendavikException
	 */
	public String removeResource(DBAccess dba, int resID) throws FendavikException {
		// A negative ID is rejected before any lookup.
		if (resID < 0) {
			return "";
		}
		try {
			// Stored properties are read before the delete so they can be returned as the deleted
			// data.
			Map<String, String> resourceProperties = ResourceDAO.getResMap(resID + "");
			int r = 0;
			if (resourceProperties != null && resourceProperties.size() > 0) {
				r = ResourceDAO.deleteResource(dba, resID);
			}
			// A missing resource leaves r at 0 and throws here; the catch below wraps that
			// exception once more.
			if (r <= 0) {
				throw new FendavikException(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_ERROR, "没有该资源", new Exception("操作失败！"), "删除资源数据时出错！");
			}
			// 刷新缓存
			new ResourceCacheOperator().removeResource(resID + "");
			// The cache is cleared only after the database delete reports at least one row.
			JSONObject object = new JSONObject(resourceProperties);
			return object.toString();
		} catch (Exception e) {
			GEZLoggerManager.log(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_ERROR, e.getMessage());
			throw new FendavikException(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_ERROR, e.getMessage(), e, "删除资源数据时出错！");
		}
	}
	
	/**
	 * 删除资源，此时自动释放DBAccess
	 * 
	 * @param resID 资源ID
	 * @return 返回删除的数据
	 */
	public String removeResource(int resID) {
		// Checks the ID before opening a connection, so invalid IDs never open a DBAccess.
		if (resID < 0) {
			return "";
		}
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			return removeResource(dba, resID);
		} catch (FendavikException e) {
			GEZLoggerManager.log(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_ERROR, e.getMessage());
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return "";
	}
	
	/**
	 * Depth-first walk over the cached ResourceIndex that adds resID and all its descendants to
	 * resIDs; the returned list holds only the direct children. Example: 5 has children [6,7] and
	 * 6 has [8], so resIDs becomes {5,6,7,8} and the method returns [6,7].
	 */
	private List<Integer> getAllResourceIDByResID(Set<Integer> resIDs, int resID){ 
		/*获取所有子资源resource子resource*/
		resIDs.add(resID);
		List<Integer> result = null;
		ResourceIndex rIndex = new ResourceCacheOperator().getResourceIndex(String.valueOf(resID));
		 
		// No index entry means no children, so the walk stops at this ID.
		if(rIndex != null){
			result = rIndex.getResIDs();
		}else{
			result = new ArrayList<Integer>(0);
		}
		for(Integer res : result){
			// The recursive call has already filled the set, so this addAll only adds IDs that are
			// already present.
			resIDs.addAll(getAllResourceIDByResID(resIDs,res));
		}
		return result;
	}
	
	/**
	 * 搜索资源
	 * 
	 * @param resID 资源ID
	 * @param words 搜索字符串
	 * @param range 搜索字段（'-_-'分隔）
	 * @return 字符串形式的JSON对象
	 */
	public String searchWords(int resID, String words, String range) {
		List<String> rangeArr = new ArrayList<String>();
		if (range != null && !"".equals(range)) {
			// For example "type-_-creator" gives ["type","creator"]; a null or empty range leaves
			// only the name check.
			rangeArr = Arrays.asList(range.split("-_-"));
		}
		
		//资源缓存的姓名转化工具  Map<user–id,name>
		Map<String,String> userNameMap = getUserNameMap();
		// Built once per search and used for the permission check on every match.
		Map paramMap = getParamMap();
		
		//获取所有子资源resource子resource
		Set<Integer> resIDs = new HashSet<Integer>();
		// The set includes resID itself, so the starting resource can also match.
		getAllResourceIDByResID(resIDs,resID);
		//所有满足条件的子资源
		Set<ResourceNode> matchResSet = new HashSet<ResourceNode>();
		boolean isMatch = false;
		for(Integer res : resIDs){
			
			// Each ID is matched against a freshly built node, and the substring tests are
			// case-sensitive.
			ResourceNode resNode = this.getResourceNode(res);
			isMatch = false;
			//开始匹配   判定isMatch
			//无论搜索条件是个名字包含 还是名字全称一样 都显示
			if(resNode.getName().contains(words)){
				isMatch = true;
			}
			// Each further field applies only when named in range and is ORed, so one matching
			// field is enough.
			if (rangeArr.contains("type")) {
				isMatch = isMatch || TypeConfig.getTypeName(resNode.getType()).contains(words);
			}
			if (rangeArr.contains("creator")) {
				// Creator and modifier are compared by display name, mapped from user ID; an ID
				// with no active user never matches.
				String creatorName = userNameMap.get(resNode.getCreator());
		    	isMatch = isMatch || (creatorName != null && creatorName.contains(words));
			}
			
			if (rangeArr.contains("modifyUser")) {
				String modifyUserName = userNameMap.get(resNode.getModifyUser());
				isMatch = isMatch || (modifyUserName != null && modifyUserName.contains(words));
			}
			// The modify date is matched as text, so words such as "2" can match part of a date.
			if (rangeArr.contains("modifyDate") && resNode.getModifyDate() != null && !"".equals(resNode.getModifyDate())) {
				isMatch = isMatch || resNode.getModifyDate().contains(words);
			}
			if (rangeArr.contains("description") && resNode.getDescription() != null) {
				isMatch = isMatch || resNode.getDescription().contains(words);
			}
			//判定是否匹配搜索条件
			if(isMatch){
				matchResSet.add(resNode);
			}
		}
		
		JSONArray js = new JSONArray();
		// The output order follows the HashSet, so the order of results is not fixed.
		for(ResourceNode res : matchResSet){
			//如果当前资源的权限 满足条件的才返回
			if(PrivilegeUtils.checkPriVByResID(res.getId(),paramMap)){
				// The privilege value is set only on nodes that pass the check, just before they
				// are serialized.
				PrivilegeUtils.setPrivValue(res, paramMap);
				js.put(resourceNode2SimpleJSONObject(res));
			}
		}
		return js.toString();
	}
	
	/**
	 * Hands matching to ResourceCacheUtils with the session user, the words and the ID as a
	 * string, then serializes the nodes in the order returned.
	 */
	public String searchWordsNew(int resID, String words, String range) throws FendavikException {
		UserInfo userInfo = (UserInfo) this.getAttribute("sys_UserInfo");
		List<ResourceNode> list = ResourceCacheUtils.getSearchResourcesPriv(userInfo, words, resID + "");
		JSONArray js = new JSONArray();
		for (ResourceNode rn : list) {
			js.put(resourceNode2SimpleJSONObject(rn));
		}
		return js.toString();
	}
	
	/*
	 * 获取有效用户的用户ID到用户名的映射
	 */
	 private Map<String,String> getUserNameMap(){
			DBAccess dba=null;
			Map<String,String> user_nameMap = new HashMap<String,String>();
			String userId = "";
			String userName ="";
			// Only rows with sys_statu=1 are read; if a user_id appears twice, the later row wins.
			String sqlName = "select user_id,User_name from t_user where sys_statu=1";
			ResultSet rs=null;
			try {
				dba = new DBAccess();
				rs = dba.executeQuery(sqlName);
				while(rs.next()){
					userId = rs.getString("user_id");
					userName = rs.getString("User_name");
					user_nameMap.put(userId, userName);
				}
				// The finally block still closes the result set and then the connection before
				// this map is returned.
				return user_nameMap;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(rs!=null){
					try {
						rs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				if(dba !=null){
					dba.close();
				}
			}
			// Any failure gives an empty map, so creator and modifyUser searches then match
			// nothing.
			return new HashMap<String,String>();
	 }
	
	public boolean checkPriv(String res) {

        getParamMap();
        
        return false;
    }
	
	/**
	 * 获得某个资源下的所有级联子集
	 * 
	 * @param resID 资源ID
	 * @return JSONObject
	 */
	public JSONObject getAllResourcesByResID(int resID) {
		// Builds one level and recurses into each permitted child; IDs below 1 return an empty
		// object with no children key.
		JSONObject object = new JSONObject();
		if (resID < 1) {
			return object;
		}
		JSONArray children = new JSONArray();
		try {
			// The permission map is rebuilt on each recursive call.
			Map paramMap = getParamMap();
			//过虑当前资源下的所有 满足条件的子资源
			ResourceNode resource = this.getResourceNode(resID);
			PrivilegeUtils.setPrivValue(resource, paramMap);
			object = resourceNode2SimpleJSONObject(resource);
			
			List<Integer> result = null;
			// Child IDs come from the cache index, the same source that getAllResourceIDByResID
			// walks.
			ResourceIndex rIndex = new ResourceCacheOperator().getResourceIndex(String.valueOf(resID));
			 
			if(rIndex != null){
				result = rIndex.getResIDs();
			}else{
				result = new ArrayList<Integer>(0);
			}
			
			List<ResourceNode> childrenNodeList = new ArrayList<ResourceNode>();
			//判断当前资源的权限是否符合条件（大于等于所配）
			for(Integer childres : result){
				
				// Children that fail the permission check are skipped along with their whole
				// subtrees.
				if(PrivilegeUtils.checkPriVByResID(childres,paramMap)){
					ResourceNode resNode = this.getResourceNode(childres);
					childrenNodeList.add(resNode);
				}
			}
			// 文件夹在前，其余资源在后
			childrenNodeList=sort(childrenNodeList);
			if (childrenNodeList != null) {
				for (int i = 0; i < childrenNodeList.size(); i++) {
					// Each child is built again by the recursive call, which also sets its
					// privValue.
					children.put(this.getAllResourcesByResID(childrenNodeList.get(i).getId()));
				}
			}
			object.put("children", children);
		} catch (Exception e) {
			// An exception is only logged, and the object built so far is returned, without
			// "children" if the failure came first.
			GEZLoggerManager.log(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_ERROR, e.getMessage());
		}
		return object;
	}
	
	/*
	 * 对resource中的两种类型模块 进行排序 1)文件夹 2)模块
	 */
	  private List<ResourceNode> sort(List<ResourceNode> childrenList){
	        // Puts type-256 nodes first and the rest after them, each group in ResourceNode's
	        // natural order; for example [A(1), B(256)] becomes [B, A]. The input list is changed,
	        // because the moved nodes are removed from it.
	        List<ResourceNode> dirList = new ArrayList<ResourceNode>();
	        if(childrenList!=null){
	        	dirList = getResourceByType(childrenList, 256);
	        	// removeAll relies on ResourceNode equality to take out exactly the nodes
	        	// collected above.
	        	childrenList.removeAll(dirList);
	        	Collections.sort(dirList);
	        	Collections.sort(childrenList);
	        	// dirList becomes the result, so a null input returns a new empty list and not
	        	// null.
	        	dirList.addAll(childrenList);
	        }
	        return dirList;
	    }
	   
	   /**
	    * Keeps the input order and compares types with ==, giving an empty list for a null or
	    * non-matching input.
	    */
	   private  List<ResourceNode> getResourceByType(List<ResourceNode> childrenList,int type){
		   List<ResourceNode> result = new ArrayList<ResourceNode>();
		   if(childrenList!=null){
			   for(ResourceNode resource : childrenList){
				   if(resource.getType() == type){
					   result.add(resource);
				   }
			   }
		   }
		   return result;
	   }
	/**
	 * 获取权限过滤所需参数表
	 * 
	 * @return 参数表
	 */
	@SuppressWarnings("unchecked")
	private Map getParamMap() {
		// Precondition: sys_UserInfo must resolve, or getUserId throws NullPointerException.
		UserInfo userInfo = (UserInfo) this.getAttribute("sys_UserInfo");
		String userId = userInfo.getUserId();
		List<Integer> orgs = (List<Integer>) this.getAttribute("sys_Orgs_For_Cached_Resource");
		List<Integer> roles = (List<Integer>) this.getAttribute("sys_Roles_For_Cached_Resource");
		List<Integer> types = null;
		int display = Integer.parseInt(ReadConfInfo.getPropery("conf_showResource"));
		display = 2;
		types = new ArrayList<Integer>();
		types.add(256);
		display = 1;
		Map paramMap = new HashMap();
		// Each key is added only when it has a value: a blank user ID or a null org or role list
		// leaves its key out.
		if (userId != null && !userId.trim().equals("")) {
			paramMap.put("userId", userId);
		}
		if (orgs != null) {
			paramMap.put("orgIdList", orgs);
		}
		if (roles != null) {
			paramMap.put("roleIdList", roles);
		}
		if (types != null) {
			paramMap.put("resourceTypes", types);
		}
		// display is put on every call, unlike the optional keys above.
		paramMap.put("display", display);
		return paramMap;
	}
	
}
