/*
 * Overrides request-based add, remove and update for extension-module resources, building
 * ResourceService from the request and response instead of a map. add and update take the field
 * JSON ready-made from the request attribute moduleJsonObj. They only stamp user and time fields
 * on it before handing its text to the service. remove reads the id from the resId attribute,
 * while update reads it from the resID parameter. get, list and the map-based methods stay
 * inherited.
 */
package com.fendavik.resource.service;

import com.fendavik.exception.FendavikException;
import com.fendavik.resource.ResourceService;
import com.ixbeto.mis2.access.UserInfo;
import com.ixrotor.common.log.GEZLoggerManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 此类描述了扩展模块资源的业务逻辑。 
 */
public class Module2ResourceService extends DefaultResourceService{

	@Override
	public String add(HttpServletRequest request, HttpServletResponse response)
			throws FendavikException {
		ResourceService rs = new ResourceService(request, response);
		HttpSession session = request.getSession();
		UserInfo ui = (UserInfo)session.getAttribute("sys_UserInfo");
		
		// moduleJsonObj must already be set on the request. If it is absent, json is null and the
		// first put throws NullPointerException.
		JSONObject json = (JSONObject)request.getAttribute("moduleJsonObj");
		
		String currentDate = getSystemTimeNow();
		
		try {
			json.put("resCreator", ui.getUserId());
			json.put("resModifyuser", ui.getUserId());	
			json.put("resCreateDate", currentDate);
			json.put("resModifyDate", currentDate);
			// resUpdateTime gets the same timestamp as the create and modify dates; the default
			// service never writes this field.
			json.put("resUpdateTime", currentDate);
			
			int id = rs.addResource(json.toString());
			json.put("id", id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
		return json.toString();
	}

	@Override
	public String remove(HttpServletRequest request,
			HttpServletResponse response) throws FendavikException {
		ResourceService rs = new ResourceService(request, response);
		int id = -1;
		try{
			// resId is a request attribute, not a parameter. If it is null, toString throws inside
			// the try, and the catch turns that into a FendavikException.
			id = Integer.parseInt(request.getAttribute("resId").toString());
		}catch(Exception e){
			throw new FendavikException("resource_module_entry", GEZLoggerManager.LOGLEVEL_ERROR, "参数错误：id=" + request.getAttribute("resId"), e, null);
		}
		if(id>=0){
			return rs.removeResource(id);
		}
		return "";
	}

	@Override
	public String update(HttpServletRequest request,
			HttpServletResponse response) throws FendavikException {
		ResourceService rs = new ResourceService(request, response);
		
		int id = -1;
		try{
			id = Integer.parseInt(request.getParameter("resID"));
		}catch(Exception e){
			throw new FendavikException("resource_module_entry", GEZLoggerManager.LOGLEVEL_ERROR, "参数错误：id=" + request.getParameter("resID"), e, null);
		}
		if(id>=0){
			JSONObject json = (JSONObject)request.getAttribute("moduleJsonObj");
			HttpSession session = request.getSession();
			UserInfo ui = (UserInfo)session.getAttribute("sys_UserInfo");
			String currentDate = getSystemTimeNow();
			
			try {
				json.put("resModifyuser", ui.getUserId());
				json.put("resModifyDate", currentDate);
				json.put("resUpdateTime", currentDate);	
				// The id field is set to the literal text "resID", not the parsed number. The
				// number reaches updateResource as its separate first argument.
				json.put("id", "resID");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			return rs.updateResource(id, json.toString());
		}
		return "";
	}

}
