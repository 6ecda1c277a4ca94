/*
 * Reads and writes roles and their user links in the t_role, t_user and rt_roleuser tables by
 * building SQL text and running it through a new DBAccess per statement, closed in a finally
 * block. Lookups return domain objects, or null for a blank id. Each write returns a JSONObject
 * whose "statu" key is "success" or "fail", with "message" holding the failure text. Before add
 * and update, validateRole fills missing Role fields in place with empty strings or "0". The class
 * has no fields, so calls share no state.
 */
package com.ixbeto.mis2.configmanager.role.dao;

import com.ixbeto.mis2.configmanager.role.domain.Role;
import com.ixbeto.mis2.configmanager.user.domain.User;
import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleDAO {
	
	/**
	 * Returns null for a null or empty id. Otherwise it always returns a Role, which keeps unset
	 * fields when no row matches or the query throws, since the exception is only printed.
	 */
	public Role getRoleById(String roleId){
		if(roleId == null || roleId.equals("")){
			return null;
		}
		else{
			Role role = new Role();
			DBAccess dba = new DBAccess();
			// The id is appended without quotes, so it is compared as written against role_id.
			String sql = "select * from t_role where role_id = " + roleId;
			ResultSet rs = null;
			try {
				rs = dba.executeQuery(sql);
				if(rs.next()){
					role.setId(rs.getString("role_id"));
					role.setDescription(rs.getString("role_descript"));
					role.setName(rs.getString("role_name"));
					role.setFatherId(rs.getString("role_fatherid"));
					role.setOrder(rs.getString("role_order"));
					role.setPath(rs.getString("role_path"));
					role.setSysBack1(rs.getString("sys_back1"));
					role.setSysBack2(rs.getString("sys_back2"));
					role.setSysBack3(rs.getString("sys_back3"));
					role.setSysBack4(rs.getString("sys_back4"));
					role.setSysBack5(rs.getString("sys_back5"));
					role.setSysStatu(rs.getString("sys_statu"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				dba.close();
				if(rs != null){
					try {
						rs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			return role;
		}
	}

	/**
	 * Users are found through rt_roleuser, which links roles to users. A blank id gives null, and
	 * a role with no links gives an empty list.
	 */
	public List<User> getUserList(String roleId){
		if(roleId == null || roleId.equals("")){
			return null;
		}
		List<User> list = new ArrayList<User>();
		DBAccess dba = new DBAccess();
		ResultSet rs = null;
		String sql = "select * from t_user where user_id in (select user_id from rt_roleuser where role_id = " + roleId + ")";
		try {
			rs = dba.executeQuery(sql);
			while(rs.next()){
				User user = new User(rs.getString("user_id"));
				user.setName(rs.getString("user_name"));
				user.setPassword(rs.getString("user_password"));
				user.setLastLoginTime(rs.getString("lastlogintime"));
				user.setCellphone(rs.getString("user_cellphone"));
				user.setSumLoginTime(rs.getString("sumlogintime"));
				user.setEmail(rs.getString("user_email"));
				user.setOrder(rs.getString("user_order"));
				user.setPhone(rs.getString("user_phone"));
				user.setStyle(rs.getString("user_style"));
				user.setSysBack1(rs.getString("sys_back1"));
				user.setSysBack2(rs.getString("sys_back2"));
				user.setSysBack3(rs.getString("sys_back3"));
				user.setSysBack4(rs.getString("sys_back4"));
				user.setSysBack5(rs.getString("sys_back5"));
				user.setSysStatu(rs.getString("sys_statu"));
				list.add(user);
			}
		} catch (Exception e) {
			// on failure the users read so far are returned
		}
		finally{
			if(rs != null){
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			dba.close();
		}
		return list;
	}
	
	/**
	 * Writes every column of the row whose role_id equals the role's id, including role_id itself.
	 * An empty id becomes "0" in validateRole, so the row with id 0 is updated.
	 */
	public JSONObject updateRole(Role role){
		JSONObject json = new JSONObject();
		if(role == null){
			try {
				json.put("statu", "fail");
				json.put("message", "role不能为空");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
		DBAccess dba = new DBAccess();
		// Mutates the caller's Role, so the defaults stay on it after the call.
		validateRole(role);
		// role_order is spliced unquoted, so a missing order is sent as the number 0 rather than
		// left empty.
		String sql = "update t_role set role_id = '"+ role.getId() + "', role_name = '"
		+ role.getName() + "', role_descript = '"+ role.getDescription() + "',role_order = "
		+ role.getOrder() + ",role_fatherid = '"+ role.getFatherId() + "', role_path = '"
		+ role.getPath() + "',sys_back1 = '"+ role.getSysBack1() + "',sys_back2 = '"
		+ role.getSysBack2() + "',sys_back3 = '"+ role.getSysBack3() + "',sys_back4 = '"
		+ role.getSysBack4() + "',sys_back5 = '"+ role.getSysBack5() + "',sys_statu = '"
		+ role.getSysStatu() + "' where role_id = " + role.getId();
		try {
			// Success is set before executing. JSONObject.put replaces the key, so a thrown
			// exception turns it into fail with the exception's message.
			json.put("statu", "success");
			dba.executeUpdate(sql);
		} catch (Exception e) {
			try {
				json.put("statu", "fail");
				json.put("message", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		finally{
			dba.close();
		}
		return json;
	}
	
	/**
	 * Inserts a new t_role row with the same defaults as updateRole, so a role without an id is
	 * inserted with id "0".
	 */
	public JSONObject addRole(Role role){
		JSONObject json = new JSONObject();
		if(role == null){
			try {
				json.put("statu", "fail");
				json.put("message", "role不能为空");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
		DBAccess dba = new DBAccess();
		validateRole(role);
		// sys_statu is spliced without quotes and is not defaulted by validateRole, so a null
		// status becomes the SQL NULL literal and a status of 1 ends the values list with ,1).
		String sql = "insert into t_role (ROLE_ID, ROLE_NAME, ROLE_DESCRIPT, ROLE_ORDER, ROLE_FATHERID, ROLE_PATH, SYS_BACK1, SYS_BACK2, SYS_BACK3, SYS_BACK4, SYS_BACK5, SYS_STATU) values('" + role.getId() + "','" + role.getName()
		+ "','" + role.getDescription() + "'," + role.getOrder() + ",'"
		+ role.getFatherId() + "','" + role.getPath() + "','" + role.getSysBack1() + "','"
		+ role.getSysBack2() + "','" + role.getSysBack3() + "','" + role.getSysBack4()
		+ "','" + role.getSysBack5() + "'," + role.getSysStatu() + ")"; 
		try {
			json.put("statu", "success");
			dba.executeUpdate(sql);
		} catch (Exception e) {
			try {
				json.put("statu", "fail");
				json.put("message", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		finally{
			dba.close();
		}
		return json;
	}
	
	/**
	 * Deletes only the t_role row; rt_roleuser rows for the role are not touched here.
	 */
	public JSONObject removeRole(String roleId){
		JSONObject json = new JSONObject();
		if(roleId == null || roleId.equals("")){
			try {
				json.put("statu", "fail");
				json.put("message", "roleId不能为空");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
		DBAccess dba = new DBAccess();
		String sql = "delete from t_role where role_id = " + roleId;
		try {
			json.put("statu", "success");
			dba.executeUpdate(sql);
		} catch (Exception e) {
			try {
				json.put("statu", "fail");
				json.put("message", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		finally{
			dba.close();
		}
		return json;
	}
	/**
	 * Inserts one rt_roleuser row per user id, each with its own DBAccess, and userIdList must not
	 * be null. Null or empty ids are skipped, e.g. ["7", "", "9"] inserts rows for 7 and 9. The
	 * first failing insert returns fail at once, and rows inserted before it are not removed here.
	 */
	public JSONObject addUsers(String roleId, List<String> userIdList){
		JSONObject json = new JSONObject();
		if(roleId == null || roleId.equals("")){
			try {
				json.put("statu", "fail");
				json.put("message", "roleId不能为空");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
		try {
			json.put("statu", "success");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		for(int i = 0;i < userIdList.size();i++){
			if(userIdList.get(i) == null || userIdList.get(i).equals("")){
				continue;
			}
			else{
				DBAccess dba = new DBAccess();
				// Positional insert of user id, role id, five empty strings and NULL, matching
				// eight rt_roleuser columns in this order.
				String sql = "insert into rt_roleuser values('" + userIdList.get(i) + "','" + roleId
				+ "','','','','','',NULL)";
				try {
					dba.executeUpdate(sql);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						json.put("statu", "fail");
						json.put("message", e.getMessage());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					return json;
				}
				finally{
					dba.close();
				}
			}
		}
		return json;
	}
	
	/**
	 * Deletes the link for each non-empty user id and this role, and userIdList must not be null.
	 * The first failure returns fail while earlier deletes stay done. A user not linked to the
	 * role deletes nothing and still counts as success.
	 */
	public JSONObject removeUsers(String roleId, List<String> userIdList){
		JSONObject json = new JSONObject();
		if(roleId == null || roleId.equals("")){
			try {
				json.put("statu", "fail");
				json.put("message", "角色id不能为空！");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
		try {
			json.put("statu", "success");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		for(int i = 0;i < userIdList.size();i++){
			if(userIdList.get(i) == null || userIdList.get(i).equals("")){
				continue;
			}
				DBAccess dba = new DBAccess();
				String sql = "delete from rt_roleuser where user_id = '" + userIdList.get(i) 
				+ "' and role_id = " +  roleId;
				try {
					dba.executeUpdate(sql);
				} catch (Exception e) {
					try {
						json.put("statu", "fail");
						json.put("message", e.getMessage());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					return json;
				}
				finally{
					dba.close();
				}
		}
		return json;
	}
	
	/**
	 * Replaces null text fields with "". Id and order are also reset to "0" when empty, because
	 * order and the update's where clause splice them unquoted. Sys status is left as given.
	 * Example: id "" and order null become "0" and "0".
	 */
	private void validateRole(Role role){
		if(role.getId() == null || role.getId().equals("")){
			role.setId("0");
		}
		if(role.getName() == null){
			role.setName("");
		}
		if(role.getOrder() == null || role.getOrder().equals("")){
			role.setOrder("0");
		}
		if(role.getPath() == null){
			role.setPath("");
		}
		if(role.getSysBack1() == null){
			role.setSysBack1("");
		}
		if(role.getSysBack2() == null){
			role.setSysBack2("");
		}
		if(role.getSysBack3() == null){
			role.setSysBack3("");
		}
		if(role.getSysBack4() == null){
			role.setSysBack4("");
		}
		if(role.getSysBack5() == null){
			role.setSysBack5("");
		}
		if(role.getDescription() == null){
			role.setDescription("");
		}
		if(role.getFatherId() == null){
			role.setFatherId("");
		}
	}
}
