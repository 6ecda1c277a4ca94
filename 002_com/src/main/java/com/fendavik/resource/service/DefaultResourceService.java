/*
 * Handles a data-source resource by default, and every subclass that adds nothing inherits this.
 * Each request-based method copies HTTP parameters and three session attributes into a map, then
 * calls the map-based method of the same name. That method maps keys to res-prefixed JSON fields
 * and delegates to ResourceService. add and update stamp the current time and take the user id
 * from the session's sys_UserInfo. get, remove and update throw FendavikException on a bad id,
 * while list treats a bad id as a request for the whole tree.
 */
package com.fendavik.resource.service;

import com.fendavik.exception.FendavikException;
import com.fendavik.resource.ResourceService;
import com.ixbeto.mis2.access.UserInfo;
import com.ixrotor.common.log.GEZLoggerManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 此类描述了默认数据源资源的业务逻辑。 
 */
public class DefaultResourceService implements IResourceService{

	/**
	 * A session with sys_UserInfo is required; without it, ui.getUserId() throws
	 * NullPointerException. Create and modify dates share one computed timestamp, so a new
	 * resource starts with both fields holding the same yyyy-MM-dd HH:mm:ss string.
	 */
	@Override
	public String add(HttpServletRequest request, HttpServletResponse response)
			throws FendavikException {
		
		String currentDate = getSystemTimeNow();
		
		Map<String, Object> params = new HashMap<String, Object>();
		
		HttpSession session = request.getSession();
		UserInfo ui = (UserInfo)session.getAttribute("sys_UserInfo");
		// These three session attributes are passed on inside the map, because ResourceService is
		// built from the whole map.
		params.put("sys_UserInfo", session.getAttribute("sys_UserInfo"));
		params.put("sys_Orgs_For_Cached_Resource", session.getAttribute("sys_Orgs_For_Cached_Resource"));
		params.put("sys_Roles_For_Cached_Resource", session.getAttribute("sys_Roles_For_Cached_Resource"));
		params.put("order", request.getParameter("order"));
		params.put("fatherId", request.getParameter("fatherId"));
		params.put("type", request.getParameter("type"));
		params.put("name", request.getParameter("name"));
		params.put("description", request.getParameter("description"));
		params.put("path", request.getParameter("path"));
		params.put("isLeaf", request.getParameter("isLeaf"));
		params.put("isEncodePath", request.getParameter("isEncodePath"));
		params.put("hasArg", request.getParameter("hasArg"));
		params.put("inherited", request.getParameter("inherited"));
		params.put("sysStatus", request.getParameter("sysStatus"));
		params.put("haspostil", request.getParameter("haspostil"));
		params.put("isAbsolute", request.getParameter("isAbsolute"));
		params.put("isMenu", request.getParameter("isMenu"));
		// The creator is taken from the session user, not from the request, so a creator request
		// parameter is not read.
		params.put("creator", ui.getUserId());
		params.put("showLeaf", request.getParameter("showLeaf"));	
		params.put("urlTarget", request.getParameter("urlTarget"));
		params.put("appointResId", request.getParameter("appointResId"));		
		params.put("createDate", currentDate);
		params.put("modifyDate", currentDate);
		params.put("openWith", request.getParameter("openWith"));
		params.put("alias", request.getParameter("alias"));
		params.put("domainId", request.getParameter("domainId"));	
		params.put("serverPath", request.getParameter("serverPath"));
		// resJson is forwarded as the raw parameter string. In the JSON built by add(map), it
		// becomes a string value, not a nested object.
		params.put("resJson", request.getParameter("resJson"));
		
		return add(params);
	}

	/**
	 * Expects the keys that add(request) fills. The map itself is also changed: the new id is
	 * stored under "id", so the caller can read it from params after return.
	 */
	@Override
	public String add(Map<String, Object> params) throws FendavikException {
		ResourceService rs = new ResourceService(params);
		
		JSONObject json = new JSONObject();
		try {
			json.put("resOrder", params.get("order") );
			json.put("resFatherID", params.get("fatherId") );
			json.put("resType", params.get("type"));
			json.put("resName", params.get("name") );
			json.put("resDes", params.get("description") );
			json.put("resPath", params.get("path") );
			json.put("resIsLeaf", params.get("isLeaf") );
			json.put("resIsEncodePath", params.get("isEncodePath") );
			json.put("resHasArg", params.get("hasArg") );
			json.put("resIsInherit", params.get("inherited") );
			json.put("getSysStatu", params.get("sysStatus") );
			json.put("resHaspostil", params.get("haspostil") );
			json.put("resIsAbsolute", params.get("isAbsolute") );
			json.put("resIsMenu", params.get("isMenu") );
			json.put("resCreator", params.get("creator") );
			json.put("resShowLeaf", params.get("showLeaf") );
			json.put("resUrlTarget", params.get("urlTarget") );
			json.put("resappointResID", params.get("appointResId") );
			// The modifier is read from the lower-case key modifyuser. add(request) never sets it,
			// so on that path the value is null and the key is left out.
			json.put("resModifyuser", params.get("modifyuser") );
			json.put("resCreateDate", params.get("createDate") );
			json.put("resModifyDate", params.get("modifyDate") );
			json.put("resOpenWith", params.get("openWith") );
			json.put("resAlias", params.get("alias") );
			json.put("resDomainID", params.get("domainId") );
			json.put("serverResPath", params.get("serverPath") );
			json.put("resJson", params.get("resJson") );
			
			// The id from addResource goes both into the returned JSON and back into params. A
			// JSONException before this point returns the fields without an id.
			int id = rs.addResource(json.toString());
			json.put("id", id);
			params.put("id", id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
		return json.toString();
	}

	@Override
	public String remove(HttpServletRequest request,
			HttpServletResponse response) throws FendavikException {
		
		int id = -1;
		try{
			id = Integer.parseInt(request.getParameter("id"));
		}catch(Exception e){
			// A missing or non-numeric id becomes a FendavikException carrying the raw parameter
			// value in its message.
			throw new FendavikException("resource_module_entry", GEZLoggerManager.LOGLEVEL_ERROR, "参数错误：id=" + request.getParameter("id"), e, null);
		}
		// Only the session attributes and the parsed id are passed; no request fields are needed
		// for removal.
		Map<String, Object> params = new HashMap<String, Object>();
		HttpSession session = request.getSession();
		params.put("sys_UserInfo", session.getAttribute("sys_UserInfo"));
		params.put("sys_Orgs_For_Cached_Resource", session.getAttribute("sys_Orgs_For_Cached_Resource"));
		params.put("sys_Roles_For_Cached_Resource", session.getAttribute("sys_Roles_For_Cached_Resource"));
		params.put("id", id);	
		
		return remove(params);
	}

	@Override
	public String remove(Map<String, Object> params) throws FendavikException {
		ResourceService rs = new ResourceService(params);
		// A negative id, for example "-5" parsed from the request, never reaches the service; the
		// result is then an empty string.
		int id = (Integer)params.get("id");
		if(id>=0){
			return rs.removeResource(id);
		}
		return "";
	}

	/**
	 * Works like add(request), but also passes the parsed id. It writes modifyuser from the
	 * session instead of creator and createDate, so the update JSON carries neither creator nor
	 * create date.
	 */
	@Override
	public String update(HttpServletRequest request,
			HttpServletResponse response) throws FendavikException {
		String currentDate = getSystemTimeNow();
		
		int id = -1;
		try{
			id = Integer.parseInt(request.getParameter("id"));
		}catch(Exception e){
			throw new FendavikException("resource_module_entry", GEZLoggerManager.LOGLEVEL_ERROR, "参数错误：id=" + request.getParameter("id"), e, null);
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		
		HttpSession session = request.getSession();
		UserInfo ui = (UserInfo)session.getAttribute("sys_UserInfo");
		params.put("sys_UserInfo", session.getAttribute("sys_UserInfo"));
		params.put("sys_Orgs_For_Cached_Resource", session.getAttribute("sys_Orgs_For_Cached_Resource"));
		params.put("sys_Roles_For_Cached_Resource", session.getAttribute("sys_Roles_For_Cached_Resource"));
		
		params.put("id", id);
		params.put("order", request.getParameter("order"));
		params.put("fatherId", request.getParameter("fatherId"));
		params.put("type", request.getParameter("type"));
		params.put("name", request.getParameter("name"));
		params.put("description", request.getParameter("description"));
		params.put("path", request.getParameter("path"));
		params.put("isLeaf", request.getParameter("isLeaf"));
		params.put("isEncodePath", request.getParameter("isEncodePath"));
		params.put("hasArg", request.getParameter("hasArg"));
		params.put("inherited", request.getParameter("inherited"));
		params.put("sysStatus", request.getParameter("sysStatus"));
		params.put("haspostil", request.getParameter("haspostil"));
		params.put("isAbsolute", request.getParameter("isAbsolute"));
		params.put("isMenu", request.getParameter("isMenu"));
		params.put("showLeaf", request.getParameter("showLeaf"));	
		params.put("urlTarget", request.getParameter("urlTarget"));
		params.put("appointResId", request.getParameter("appointResId"));
		
		// Lower-case modifyuser is the key that update(map) reads.
		params.put("modifyuser", ui.getUserId());		
		
		params.put("modifyDate", currentDate);
		params.put("openWith", request.getParameter("openWith"));
		params.put("alias", request.getParameter("alias"));
		params.put("domainId", request.getParameter("domainId"));	
		params.put("serverPath", request.getParameter("serverPath"));
		params.put("resJson", request.getParameter("resJson"));
		
		return update(params);
	}

	@Override
	public String update(Map<String, Object> params) throws FendavikException {
		ResourceService rs = new ResourceService(params);
		// The same Integer rule as remove applies: the id key must hold an Integer, or unboxing or
		// the cast throws.
		int id = (Integer)params.get("id");
		if(id>=0){
			JSONObject json = new JSONObject();
			try {
				// These are the same key mappings as add(map), minus creator and create date. The
				// id is not in the JSON but is passed to updateResource as a separate argument.
				json.put("resOrder", params.get("order") );
				json.put("resFatherID", params.get("fatherId") );
				json.put("resType", params.get("type"));
				json.put("resName", params.get("name") );
				json.put("resDes", params.get("description") );
				json.put("resPath", params.get("path") );
				json.put("resIsLeaf", params.get("isLeaf") );
				json.put("resIsEncodePath", params.get("isEncodePath") );
				json.put("resHasArg", params.get("hasArg") );
				json.put("resIsInherit", params.get("inherited") );
				json.put("getSysStatu", params.get("sysStatus") );
				json.put("resHaspostil", params.get("haspostil") );
				json.put("resIsAbsolute", params.get("isAbsolute") );
				json.put("resIsMenu", params.get("isMenu") );
				json.put("resShowLeaf", params.get("showLeaf") );
				json.put("resUrlTarget", params.get("urlTarget") );
				json.put("resappointResID", params.get("appointResId") );
				json.put("resModifyuser", params.get("modifyuser") );
				json.put("resModifyDate", params.get("modifyDate") );
				json.put("resOpenWith", params.get("openWith") );
				json.put("resAlias", params.get("alias") );
				json.put("resDomainID", params.get("domainId") );
				json.put("serverResPath", params.get("serverPath") );
				json.put("resJson", params.get("resJson") );
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return rs.updateResource(id, json.toString());
		}
		return "";
	}

	/**
	 * A missing or non-numeric id throws FendavikException. A valid id goes to get(map), where a
	 * negative value such as -1 yields an empty string.
	 */
	@Override
	public String get(HttpServletRequest request, HttpServletResponse response)
			throws FendavikException {
		
		int id = -1;
		try{
			id = Integer.parseInt(request.getParameter("id"));
		}catch(Exception e){
			throw new FendavikException("resource_module_entry", GEZLoggerManager.LOGLEVEL_ERROR, "参数错误：id=" + request.getParameter("id"), e, null);
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		HttpSession session = request.getSession();
		params.put("sys_UserInfo", session.getAttribute("sys_UserInfo"));
		params.put("sys_Orgs_For_Cached_Resource", session.getAttribute("sys_Orgs_For_Cached_Resource"));
		params.put("sys_Roles_For_Cached_Resource", session.getAttribute("sys_Roles_For_Cached_Resource"));
		params.put("id", id);
		
		return get(params);
	}

	@Override
	public String get(Map<String, Object> params) throws FendavikException {
		ResourceService rs = new ResourceService(params);
		int id = (Integer)params.get("id");
		if(id>=0){
			return rs.getResource(id);
		}
		return "";
	}

	@Override
	public String list(HttpServletRequest request, HttpServletResponse response)
			throws FendavikException {
		
		int id = -1;		
		try{
			id = Integer.parseInt(request.getParameter("id"));
		}catch(Exception e){
			// Unlike get, remove and update, a bad id here is only logged at debug level. id stays
			// -1, which list(map) turns into the full tree.
			GEZLoggerManager.log("resource_module_entry", GEZLoggerManager.LOGLEVEL_DEBUG, "参数错误：id=" + request.getParameter("id"));
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		HttpSession session = request.getSession();
		params.put("sys_UserInfo", session.getAttribute("sys_UserInfo"));
		params.put("sys_Orgs_For_Cached_Resource", session.getAttribute("sys_Orgs_For_Cached_Resource"));
		params.put("sys_Roles_For_Cached_Resource", session.getAttribute("sys_Roles_For_Cached_Resource"));
		params.put("id", id);	
		
		return list(params);
	}

	@Override
	public String list(Map<String, Object> params) throws FendavikException {
		ResourceService rs = new ResourceService(params);
		int id = (Integer)params.get("id");
		// Worked case: id 7 returns the children of node 7 via getChildrenResources; id -1 returns
		// the whole tree via getAllResources.
		if(id>=0){
			return rs.getChildrenResources(id);
		}else{
			return rs.getAllResources();
		}
	}
	
	/**
	 * A new SimpleDateFormat is made on each call, so no formatter instance is shared across
	 * threads; SimpleDateFormat is not thread-safe. The time uses the JVM's default time zone.
	 */
	protected String getSystemTimeNow(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}
}
