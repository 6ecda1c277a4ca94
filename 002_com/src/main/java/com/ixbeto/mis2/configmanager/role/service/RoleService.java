/*
 * Passes each role request straight to one RoleDAO created with the service and returns the DAO's
 * result unchanged. Blank-id nulls and the JSON status objects reach callers exactly as the DAO
 * builds them, with no checks, caching or transactions added here.
 */
package com.ixbeto.mis2.configmanager.role.service;

import com.ixbeto.mis2.configmanager.role.dao.RoleDAO;
import com.ixbeto.mis2.configmanager.role.domain.Role;
import com.ixbeto.mis2.configmanager.user.domain.User;

import java.util.List;

import org.json.JSONObject;

public class RoleService {

	/**
	 * The DAO holds no fields, so this one instance is reused across calls.
	 */
	private RoleDAO dao = new RoleDAO();
	
	public Role getRole(String roleId){
		Role role = dao.getRoleById(roleId);
		return role;
	}
	
	public List<User> getUserList(String roleId){
		List<User> users = dao.getUserList(roleId);
		return users;
	}
	
	public JSONObject updateRole(Role role){
		JSONObject rlt = dao.updateRole(role);
		return rlt;
	}
	
	public JSONObject addRole(Role role){
		JSONObject rlt = dao.addRole(role);
		return rlt;
	}
	
	public JSONObject removeRole(String roleId){
		JSONObject rlt = dao.removeRole(roleId);
		return rlt;
	}
	
	public JSONObject addUsers(String roleId, List<String> userIdList){
		JSONObject rlt = dao.addUsers(roleId,userIdList);
		return rlt;
	}
	
	public JSONObject removeUsers(String roleId, List<String> userIdList){
		JSONObject rlt = dao.removeUsers(roleId,userIdList);
		return rlt;
	}
	
}
