/*
 * Handles client-design resources through map parameters only. add, remove and update each build a
 * ResourceService from the same map and forward to it, while every request-based method and both
 * get and list return null. add and update turn parameter keys into the res-prefixed field names,
 * serialize them as JSON and pass the text on. A negative id makes remove and update return an
 * empty string without calling the service.
 */
package com.fendavik.resource.service;

import com.fendavik.exception.FendavikException;
import com.fendavik.resource.ResourceService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientDesignResourceService implements IResourceService {

	@Override
	public String add(HttpServletRequest request, HttpServletResponse response)
			throws FendavikException {
		// The request-based entry points do no work in this class and return null.
		return null;
	}

	@Override
	public String add(Map<String, Object> params) throws FendavikException {
		// The whole map, not only the fields copied below, goes to the ResourceService
		// constructor.
		ResourceService rs = new ResourceService(params);
		JSONObject json = new JSONObject();
		try {
			// With org.json, putting a null value removes the key, so an absent parameter simply
			// does not appear in the JSON.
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
			json.put("resModifyuser", params.get("modifyUser") );
			// No dates are filled in here: createDate and modifyDate come only from the caller's
			// map.
			json.put("resCreateDate", params.get("createDate") );
			json.put("resModifyDate", params.get("modifyDate") );
			json.put("resOpenWith", params.get("openWith") );
			json.put("resAlias", params.get("alias") );
			json.put("resDomainID", params.get("domainId") );
			json.put("serverResPath", params.get("serverPath") );
			// addResource returns the new id, which is added to the returned JSON. On a
			// JSONException, the fields put so far are returned without an id.
			int id = rs.addResource(json.toString());
			json.put("id", id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public String get(HttpServletRequest request, HttpServletResponse response)
			throws FendavikException {
		return null;
	}

	@Override
	public String get(Map<String, Object> params) throws FendavikException {
		return null;
	}

	@Override
	public String list(HttpServletRequest request, HttpServletResponse response)
			throws FendavikException {
		return null;
	}

	@Override
	public String list(Map<String, Object> params) throws FendavikException {
		return null;
	}

	@Override
	public String remove(HttpServletRequest request,
			HttpServletResponse response) throws FendavikException {
		return null;
	}

	@Override
	public String remove(Map<String, Object> params) throws FendavikException {
		ResourceService rs = new ResourceService(params);
		// The id must be an Integer in the map. A missing id throws NullPointerException when
		// unboxed, and any other type throws ClassCastException.
		int id = (Integer)params.get("id");
		if(id>=0){
			return rs.removeResource(id);
		}
		return "";
	}

	@Override
	public String update(HttpServletRequest request,
			HttpServletResponse response) throws FendavikException {
		return null;
	}

	@Override
	public String update(Map<String, Object> params) throws FendavikException {
		ResourceService rs = new ResourceService(params);
		int id = (Integer)params.get("id");
		if(id>=0){
			JSONObject json = new JSONObject();
			try {
				// Only the modifier, modify date and server path are sent. The modifier is read
				// from the key modifyUser with a capital U.
				json.put("resModifyuser", params.get("modifyUser") );
				json.put("resModifyDate", params.get("modifyDate") );
				json.put("serverResPath", params.get("serverPath") );
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return rs.updateResource(id, json.toString());
		}
		return "";
	}

}
