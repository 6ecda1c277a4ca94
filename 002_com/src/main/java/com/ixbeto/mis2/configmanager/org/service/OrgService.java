/*
 * Passes each call straight to one shared OrgDAO and returns its result unchanged. Null returns,
 * empty lists and the "statu" JSON all behave exactly as they do in OrgDAO.
 */
package com.ixbeto.mis2.configmanager.org.service;

import com.ixbeto.mis2.configmanager.org.dao.OrgDAO;
import com.ixbeto.mis2.configmanager.org.domain.Org;
import com.ixbeto.mis2.configmanager.user.domain.User;

import java.util.List;

import org.json.JSONObject;

public class OrgService {
	/**
	 * The DAO keeps no fields, so one instance can serve every call.
	 */
	private OrgDAO dao = new OrgDAO();
	public Org getOrg(String orgId){
		Org org = dao.getOrgById(orgId);
		return org;
	}
	public List<User> getUserList(String orgId){
		List<User> users = dao.getUserList(orgId);
		return users;
	}
	public JSONObject updateOrg(Org org){
		JSONObject rlt = dao.updateOrg(org);
		return rlt;
	}
	public JSONObject addOrg(Org org){
		// This variable holds the status JSON from addOrg, not an id.
		JSONObject orgId = dao.addOrg(org);
		return orgId;
	}
	public JSONObject removeOrg(String orgId){
		JSONObject rlt = dao.removeOrg(orgId);
		return rlt;
	}
	public JSONObject addUsers(String orgId,List<String> userIdList){
		JSONObject rlt = dao.addUsers(orgId, userIdList);
		return rlt;
	}
	public JSONObject removeUsers(String orgId,List<String> userIdList){
		JSONObject rlt = dao.removeUsers(orgId, userIdList);
		return rlt;
	}
}
