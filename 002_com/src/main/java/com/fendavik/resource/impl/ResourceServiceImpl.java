/*
 * Serves the resource tree as JSON text, filtered by the user, org, role, type and display values
 * taken from the parameter map at construction. getAllResources builds a node for a fixed root id
 * and serializes it whole. getChildrenResources asks the resource cache for the entries under one
 * node and returns them as a flat JSON array. Both log the result at debug level before returning
 * it.
 */
package com.fendavik.resource.impl;

import com.fendavik.resource.ResourceService;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.cachedresource.ResourceNode;
import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.mis2.resourcetree.ResourceCacheUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 此类是ResourceService对外提供接口动作的具体实现。
 */
public class ResourceServiceImpl extends ResourceService {

	String userId = "";
	List<Integer> orgs = null;
	List<Integer> roles = null;
	List<Integer> types = null;
	int display = 0; 
	
	/**
	 * The userId and display keys are required: if either is missing, a NullPointerException is
	 * thrown. A non-numeric display throws NumberFormatException. orgs, roles and types are
	 * unchecked casts, so a wrong element type fails only when an element is later read.
	 */
	public ResourceServiceImpl(Map<String, Object> params){
		super(params);
		userId = params.get("userId").toString();
		orgs = (List<Integer>)params.get("orgs");
		roles = (List<Integer>)params.get("roles");
		types = (List<Integer>)params.get("types");
		display =  Integer.parseInt(params.get("display").toString());
	}
	
	@Override
	public String getAllResources() {
		// 资源树根节点的ID
		int rootId = 10000;
		ResourceNode node = getResourceNode(rootId);
		JSONObject object = resourceNode2JSONObject(node);
		String result = object.toString();
		GEZLoggerManager.log(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_DEBUG, "获得资源中心全部资源列表数据：" + result);
		return result;
	}


	@Override
	public String getChildrenResources(int nodeId) {
		DBAccess dba = new DBAccess();
		JSONArray children = new JSONArray();
		try {
			UserInfo ui = new UserInfo(userId , dba);
			getResourceNode(nodeId);
			ResourceCacheUtils resourceCacheUtils = new ResourceCacheUtils();
			// The node id is passed as its decimal string, for example 42 becomes "42". A null
			// return leaves the array empty.
			List<ResourceNode> childrenNodeList = resourceCacheUtils.getSameLevelResources(ui, "" + nodeId + "", 1, types);
			
			if(childrenNodeList != null){
				for(int i = 0; i<childrenNodeList.size(); i ++){
					children.put(resourceNode2SimpleJSONObject((ResourceNode)childrenNodeList.get(i)));
				}
			}
		} catch (Exception e) {
			// Any failure, including in the UserInfo lookup, is only printed. The caller still
			// gets the children added before it, possibly "[]".
			e.printStackTrace();
		} 
		String result = children.toString();
		GEZLoggerManager.log(MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_DEBUG, "获得资源ID为" + nodeId + "的下级资源列表数据：" + result);
		return result;
	}
	
	
	/**
	 * Each call builds a fresh ResourceNode from the stored filter fields; nothing is kept between
	 * calls.
	 */
	private ResourceNode getResourceNode(int nodeId){
		ResourceNode node = new ResourceNode(nodeId, userId, orgs, roles, display, types);
		return node;
	}

}
