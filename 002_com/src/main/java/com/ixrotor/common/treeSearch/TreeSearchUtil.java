/*
 * Keyword searches for a tree UI. Resources are searched in JSON trees returned by
 * ResourceService, while users, organisations and roles are searched with LIKE queries against
 * database tables. Each search decodes a Base64 keyword from the request and returns a JSONArray
 * of flat objects holding id, name and type or description fields. searchRes walks the whole
 * resource tree recursively through setResJsonArr and searchCurrDir scans one level. The user, org
 * and role searches pass the keyword through escapeSql before putting it into SQL text.
 */
package com.ixrotor.common.treeSearch;

import com.fendavik.resource.ResourceService;
import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.common.util.Base64Util;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 树搜索服务
 */
public class TreeSearchUtil {
	/**
	 * @Description: 搜索资源
	 * @param request
	 * @param response
	 * @return JSONArray
	 * @throws Exception
	 */
	public static JSONArray searchRes(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		JSONArray resJsonArr = new JSONArray();
		String keyword = Base64Util.Base64Decode(request.getParameter("keyword"));
		ResourceService rs = new ResourceService(request, response);
		String resources = rs.getAllResources();
		JSONObject resourcesJson = new JSONObject(resources);
		// The root is matched on name only, while descendants in setResJsonArr also match on
		// description; matching is a case-sensitive substring test.
		if(resourcesJson.getString("name").indexOf(keyword) != -1){
			JSONObject json = new JSONObject();
			json.put("id", resourcesJson.getString("id"));
			json.put("name", resourcesJson.getString("name"));
			json.put("desc", resourcesJson.getString("description"));
			json.put("fId", resourcesJson.getString("fatherId"));
			json.put("type", resourcesJson.getString("type"));
			resJsonArr.put(json);
		}
		// The root has already been handled above, so only its descendants go to the recursive
		// walk.
		JSONArray children = new JSONArray(resourcesJson.getString("children"));
		setResJsonArr(children,keyword,resJsonArr);
		return resJsonArr;
	}
	/**
	 * @Description: 递归收集名称或描述包含关键字的资源
	 * @param children
	 * @param keyword
	 * @param resJsonArr
	 * @throws JSONException 
	 */
	public static void setResJsonArr(JSONArray children,String keyword,JSONArray resJsonArr) throws JSONException{
		
		// The walk is depth-first and pre-order: a matching node is appended before any of its
		// descendants, so results follow tree order.
		for (int i = 0; i < children.length(); i++) {
			JSONObject json = new JSONObject();
			// Each element is converted to a string and parsed again so that it can be read as a
			// JSONObject.
			JSONObject child = new JSONObject(children.get(i)+"");
			String resourceName = child.getString("name");	
			String desc = child.getString("description");
			if(resourceName.indexOf(keyword) != -1 || desc.indexOf(keyword) != -1){
				json.put("id", child.getString("id"));
				json.put("name", resourceName);
				json.put("desc", desc);
				json.put("fId", child.getString("fatherId"));
				json.put("type", child.getString("type"));
				resJsonArr.put(json);
			}
			// The recursion runs for every child whether or not it matched, so matches under
			// non-matching parents are still found. getString throws JSONException on a missing
			// key, so every node needs name, description and children entries.
			setResJsonArr(new JSONArray(child.getString("children")),keyword,resJsonArr);
		}
	}
	
	/**
	 * @Description: 搜索当前目录下的资源
	 * @param request
	 * @param response
	 * @return JSONArray
	 * @throws Exception
	 */
	public static JSONArray searchCurrDir(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		JSONArray resJsonArr = new JSONArray();
		String keyword = Base64Util.Base64Decode(request.getParameter("keyword"));
		String fid = request.getParameter("fid");
		String range = request.getParameter("range");
		// A missing or empty fid falls back to node id 10000.
		if(fid == null || "".equals(fid)){
			fid = "10000";
		}
		ResourceService rs = new ResourceService(request, response);
		// Only the direct children of that parent are scanned. Unlike searchRes, there is no
		// recursion and the description is not matched.
		String resources = rs.getChildrenResources(Integer.parseInt(fid));
		JSONArray resourcesArr = new JSONArray(resources);
		for (int i = 0; i < resourcesArr.length(); i++) {
			// The cast requires each element to already be a JSONObject.
			JSONObject resource = (JSONObject)resourcesArr.get(i);
			if(resource.getString("name").indexOf(keyword) != -1){
				JSONObject json = new JSONObject();
				json.put("id", resource.getString("id"));
				json.put("name", resource.getString("name"));
				json.put("desc", resource.getString("description"));
				json.put("fId", resource.getString("fatherId"));
				json.put("type", resource.getString("type"));
				//仅搜索目录
				if("dir".equals(range)){
					// With range "dir", only entries whose type string is "256" are kept. Any
					// other range value, including null, keeps every name match.
					if("256".equals(resource.getString("type"))){
						resJsonArr.put(json);
					}
				}
				//搜索该目录下的所有资源
				else{
					resJsonArr.put(json);
				}
			}
		}
		return resJsonArr;
	}
	
	/**
	 * @Description: 搜索组织或人员
	 * @param request
	 * @return JSONArray
	 */
	public static JSONArray searchOrgOrUser(HttpServletRequest request){
		JSONArray orgOrUserJsonArr = new JSONArray();
		JSONArray userJsonArr = new JSONArray();
		JSONArray orgJsonArr = new JSONArray();
		// escapeSql doubles each single quote, so a quote in the keyword is read as a literal
		// character of the quoted LIKE pattern.
		String keyword = escapeSql(Base64Util.Base64Decode(request.getParameter("keyword")));
		String searchRange = request.getParameter("searchRange");
		DBAccess dba = null;
		ResultSet rs = null;
		int i = 1;
		try {
			dba = new DBAccess();
			//SQL
			String sql = "";
			String sql1 = "";
			//仅搜索人员
			if("user".equals(searchRange)){
				// The user query joins rt_orguser, so only users with at least one organisation
				// link are returned, and a user with several links appears once per link.
				sql = "select t.user_id,t.user_name from t_user t, rt_orguser r where (r.User_ID=t.User_ID)"+
						"and (t.USER_ID like '%"+keyword+
						"%'or t.USER_NAME like '%"+keyword+
						"%') order by t.user_order,t.user_id";
			}
			//仅搜索组织
			else if("org".equals(searchRange)){
				sql ="select t.org_id,t.org_name from t_org t where (t.org_id like '%"+keyword+
						"%'or t.org_name like '%"+keyword+
						"%') order by t.org_order,t.org_id";
			}
			//搜索人员和组织
			else if("orgOrUser".equals(searchRange)){
				sql = "select t.user_id,t.user_name from t_user t, rt_orguser r where (r.User_ID=t.User_ID)"+
						"and (t.USER_ID like '%"+keyword+
						"%'or t.USER_NAME like '%"+keyword+
						"%') order by t.user_order,t.user_id";
				sql1 ="select t.org_id,t.org_name from t_org t where (t.org_id like '%"+keyword+
						"%'or t.org_name like '%"+keyword+
						"%') order by t.org_order,t.org_id";
			}
			// For "user" or "org", one query fills the array and searchRange selects which columns
			// are read. Any other or missing searchRange runs no query and returns an empty array.
			if("user".equals(searchRange) || "org".equals(searchRange)){
				rs = dba.executeQuery(sql);
				while (rs.next()) {
					JSONObject json = new JSONObject();
					i++;
					String id = "";
					String name = "";
					String type = "";
					//组织
					if("org".equals(searchRange)){						
						id = rs.getString("org_ID");
						name = rs.getString("org_Name");
						type = "org";
					}
					//人员
					else if("user".equals(searchRange)){
						id = rs.getString("User_ID");
						name = rs.getString("User_Name");
						type = "user";
					}							
					json.put("id", id);
					json.put("name", name);
					json.put("type", type);
					orgOrUserJsonArr.put(json);
				}
				
			}else if("orgOrUser".equals(searchRange)){
				// For "orgOrUser", all matching users are appended first and then all matching
				// organisations, each tagged by type.
				rs = dba.executeQuery(sql);
				while (rs.next()) {
					JSONObject json = new JSONObject();
					//人员
					String id = rs.getString("User_ID");
					String name = rs.getString("User_Name");
					String type = "user";							
					json.put("id", id);
					json.put("name", name);
					json.put("type", type);
					orgOrUserJsonArr.put(json);
				}
				rs = dba.executeQuery(sql1);
				while (rs.next()) {
					JSONObject json = new JSONObject();
					//组织
					String id = rs.getString("org_ID");
					String name = rs.getString("org_Name");
					String type = "org";							
					json.put("id", id);
					json.put("name", name);
					json.put("type", type);
					orgOrUserJsonArr.put(json);
				}
			}
		} catch (Exception e) {
			// On a database error the stack trace is printed and the rows collected so far are
			// returned.
			e.printStackTrace();
		}finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (dba != null) {
					dba.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return orgOrUserJsonArr;
	}
	
	/**
	 * @Description: 搜索角色
	 * @param request
	 * @return JSONArray
	 */
	public static JSONArray searchRole(HttpServletRequest request){
		JSONArray roleJsonArr = new JSONArray();
		String keyword = escapeSql(Base64Util.Base64Decode(request.getParameter("keyword")));
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			// Matches either the role name or role_descipt and orders the results by role_order,
			// then role_id. Each hit yields id, name and desc.
			String sql = "select * from t_role where role_name like '%"+keyword+"%' or role_descipt like '%"+keyword+"%' order by role_order,role_id";
			rs = dba.executeQuery(sql);
			while (rs.next()) {
				JSONObject json = new JSONObject();
				String id = rs.getString("role_id");
				String name = rs.getString("role_name");
				String desc = rs.getString("role_descipt");
				json.put("id", id);
				json.put("name", name);
				json.put("desc", desc);
				roleJsonArr.put(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (dba != null) {
					dba.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return roleJsonArr;
	}
	
	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value) {
		// Null passes through unchanged; otherwise each ' becomes '', so it's becomes it''s.
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}
}
