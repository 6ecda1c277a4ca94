/*
 * Reads and writes user records in T_USER through DBAccess, and resolves a user's organisation and
 * role ids from link tables. getAllOrgId and getAllRoleId read a mode from ReadConfInfo and build
 * on the single-level lookups getOrgId and getRoleId, adding either ids listed in a stored
 * comma-separated path or direct children found by a father-id column. addUser and updateUser
 * first run validateUser so that no bound parameter is null, then report the outcome as a
 * JSONObject with a "statu" key. Each method opens its own DBAccess and closes it in a finally
 * block, so no connection state is shared between calls.
 */
package com.ixbeto.mis2.configmanager.user.dao;

import com.ixbeto.mis2.configmanager.user.domain.User;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDAO {
	/**
	 * Returns null both when no row matches USER_ID and when the query throws SQLException; only
	 * the first matching row is read. The User is built with the id that was passed in, not one
	 * read from the row.
	 */
	public User getUserById(String userId) {
		User user = null;
		String sql = "SELECT USER_NAME,USER_PASSWORD," + 
					   "LASTLOGINTIME,SUMLOGINTIME,USER_STYLE," +
					   "USER_EMAIL,USER_CELLPHONE,USER_PHONE," +
					   "SYS_BACK1,SYS_BACK2,SYS_BACK3,SYS_BACK4," +
					   "SYS_BACK5,SYS_STATU,USER_ORDER " +
					 "FROM T_USER " +
					 "WHERE USER_ID=?"; 
		List params = new ArrayList();
		params.add(userId);
		DBAccess dba = null;
		try {
			dba = new DBAccess(); 
			ResultSet rs = dba.executeQuery(sql, params);
			if (rs.next()) {
				user = new User(userId);
				user.setName(rs.getString("USER_NAME"));
				user.setPassword(rs.getString("USER_PASSWORD"));
				user.setLastLoginTime(rs.getString("LASTLOGINTIME"));
				user.setSumLoginTime(rs.getString("SUMLOGINTIME"));
				user.setStyle(rs.getString("USER_STYLE"));
				user.setEmail(rs.getString("USER_EMAIL"));
				user.setCellphone(rs.getString("USER_CELLPHONE"));
				user.setPhone(rs.getString("USER_PHONE"));
				user.setSysBack1(rs.getString("SYS_BACK1"));
				user.setSysBack2(rs.getString("SYS_BACK2"));
				user.setSysBack3(rs.getString("SYS_BACK3"));
				user.setSysBack4(rs.getString("SYS_BACK4"));
				user.setSysBack5(rs.getString("SYS_BACK5"));
				user.setSysStatu(rs.getString("SYS_STATU"));
				user.setOrder(rs.getString("USER_ORDER"));
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// dba stays null if the DBAccess constructor throws, so the guard avoids a
			// NullPointerException inside finally.
			if(dba != null) dba.close();
		}
		return user;
	}
	
	/**
	 * Returns null for a null or empty id, when the user has no rt_orguser row, and on any
	 * exception; if several rows exist only the first one's org_id is used.
	 */
	public String getOrgId(String id){
		if(id==null||id.equals("")){
			return null;
		}
		DBAccess dba = new DBAccess();
		String sql="select org_id from rt_orguser where user_id = ?";
		List params = new ArrayList();
		params.add(id);
		String orgId = null;
		try {
			ResultSet rs = dba.executeQuery(sql, params);
			if(!rs.next())
				return null;
			orgId = rs.getString("org_id");
		} catch (Exception e) {
			return null;
		} finally {
			dba.close();
		}
		return orgId;
	}
	
	/**
	 * The returned list always begins with getOrgId's result, which may be null. Mode "0" returns
	 * only that entry. Mode "1" appends the entries of the org's own org_path. Every other value
	 * lists direct children through org_fatherid. No duplicates are removed.
	 */
	public List<String> getAllOrgId(String id){
		String confValue = ReadConfInfo.getPropery("conf_orgInherit");
		List<String> orgList = new ArrayList<String>();
 		if(confValue.equals("0")){					//不继承
			orgList.add(getOrgId(id));
		}else if(confValue.equals("1")){			//继承向上
			String orgId = getOrgId(id);
			orgList.add(orgId);
			// With no org id there is nothing to look up in t_org, so the list is returned holding
			// only that null or empty entry.
			if(orgId==null||orgId.equals("")){
				return orgList;
			}
			DBAccess dba = new DBAccess();
			String sql = "select org_path from t_org where org_id = ?";
			List params = new ArrayList();
			params.add(orgId);
			ResultSet rs = null;
			try {
				rs = dba.executeQuery(sql, params);
				if(rs.next()){
					String orgPath = rs.getString("org_path");
					// A path that is empty or equal to the org's own id means the org has no
					// ancestors, so nothing is appended.
					if(orgPath==null||orgPath.equals("")||orgPath.equals(orgId)){
						return orgList;
					}
					// Example: orgId "12" with org_path "1,5,12" gives the list
					// ["12","1","5","12"], because the path can hold the org's own id as well.
					String[] orgids = orgPath.split(",");
					for(int i=0;i<orgids.length;i++){
						orgList.add(orgids[i]);
					}
				}
				// If SQLException is thrown, this return is skipped; the exception is printed and
				// control reaches the final return with whatever was collected.
				return orgList;
			} catch (SQLException e) {
				e.printStackTrace();
			}finally{
				dba.close();
				try {
					if(rs!=null){
						rs.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}else{						//继承向下
			String orgId = getOrgId(id);
			orgList.add(orgId);
			if(orgId==null||orgId.equals("")){
				return orgList;
			}
			DBAccess dba = new DBAccess();
			String sql = "select org_id from t_org where org_fatherid = ?";
			List params = new ArrayList();
			params.add(orgId);
			ResultSet rs = null;
			try {
				rs = dba.executeQuery(sql, params);
				// Only one level is read: each row is an org whose org_fatherid equals the user's
				// org, and grandchildren are not followed.
				while(rs.next()){
					String orgIdStrId = rs.getString("org_id");
					orgList.add(orgIdStrId);
				}
				return orgList;
				
			}catch (Exception e) {
				return orgList;
			}finally{
				dba.close();
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
	
		}
		
		return orgList;
			
	}
	
	/**
	 * Unlike getOrgId, this collects every rt_roleuser row for the user; it returns null for a
	 * null or empty id and a possibly partial list if the query fails.
	 */
	public List<String> getRoleId(String id) {
		if(id==null||id.equals("")){
			return null;
		}
		List<String> list = new ArrayList<String>();
		DBAccess dba = new DBAccess();
		String sql = "select role_id  from rt_roleuser where user_id = ?";
		List params = new ArrayList();
		params.add(id);
		ResultSet rs = null;
		try {
			rs = dba.executeQuery(sql, params);
			while(rs.next()){
				list.add(rs.getString("role_id"));
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			dba.close();
			if(rs!=null){
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	/**
	 * Same three modes as getAllOrgId, read from conf_roleInherit, but applied to every role the
	 * user holds. Mode "0" copies getRoleId's list. Mode "1" collects path entries from each held
	 * role's row. Any other value lists the held roles followed by their direct children.
	 */
	public List<String> getAllRoleId(String id){
		String confValue = ReadConfInfo.getPropery("conf_roleInherit");
		List<String> roleList = new ArrayList<String>();
		if(confValue.equals("0")){					//不继承
			roleList.addAll(getRoleId(id));
		}else if(confValue.equals("1")){			//继承向上
			List<String> roleids = getRoleId(id);
			String result = "";
			for(int i=0;i<roleids.size();i++){
				result = result + roleids.get(i) + ",";
			}
			if(result.length()>1){
				// drop the trailing comma
				result = result.substring(0, result.length() - 1);
			}else{
				result = "";
			}
			DBAccess dba = new DBAccess();
			// The IN list gets one "?" per held role, and params is a copy of roleids, so
			// placeholders and values line up one to one.
			String sql = "select role_id,role_path from t_role where role_id in (" + placeholders(roleids.size()) + ")";
			List params = new ArrayList(roleids);
			ResultSet rs = null;
			try {
				rs = dba.executeQuery(sql, params);
				while(rs.next()){
					// Each path row is compared with its own role id.
					String rolePath = rs.getString("role_path");
					if(rolePath==null||rolePath.equals("")||rolePath.equals(rs.getString("role_id"))){
						continue;
					}
					// Only entries split from role_path are added in this mode. Example: role "7"
					// with path "2,7" adds "2" and "7".
					String[] roleidArray = rolePath.split(",");
					for(int j=0;j<roleidArray.length;j++){
						roleList.add(roleidArray[j]);
					}
				}
				return roleList;
			} catch (SQLException e) {
				e.printStackTrace();
			}finally{
				dba.close();
				try {
					if(rs!=null){
						rs.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{						//继承向下
			List<String> roleids = getRoleId(id);
			String result = "";
			for(int j=0;j<roleids.size();j++){
				result = result + roleids.get(j) + ",";
			}
			if(result.length()>1){
				// drop the trailing comma
				result = result.substring(0, result.length() - 1);
			}else{
				result = "";
			}
			DBAccess dba = new DBAccess();
			// Only direct children are found, one level down, by matching role_fatherid against each
			// of the user's own role ids.
			String sql = "select role_id from t_role where role_fatherid in (" + placeholders(roleids.size()) +") ";
			List params = new ArrayList(roleids);
			ResultSet rs = null;
			// The user's own roles are added before any children, so they come first in the result
			// even if the query fails.
			for(int j=0;j<roleids.size();j++){
				String roleId = roleids.get(j);
				roleList.add(roleId);
			}
			// result is empty when the user holds no roles; returning here keeps an empty IN list
			// from reaching the query.
			if(result==null||result.equals("")){
				return roleList;
			}
			try {
				rs = dba.executeQuery(sql, params);
				while(rs.next()){
					String roleIdStr = rs.getString("role_id");
					roleList.add(roleIdStr);
				}	
			}catch (Exception e) {
				return roleList;
			}finally{
				dba.close();
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return roleList;
	}
	
	/**
	 * The JSON starts as a failure with a message for a null user, and that is what comes back
	 * when user is null. validateUser changes the caller's User object before the insert.
	 */
	public JSONObject addUser(User user) {
		JSONObject json = new JSONObject();
		try {
			json.put("statu", "fail");
			json.put("message", "user为空！");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (user != null) {
			validateUser(user);
			DBAccess dba = new DBAccess();
			// The 15 parameters below name their columns: the table also holds USER_ORDER and USER_UPDATETIME.
			String sql = "insert into t_user (USER_ID, USER_NAME, USER_PASSWORD, LASTLOGINTIME, SUMLOGINTIME, USER_STYLE, USER_EMAIL, USER_CELLPHONE, USER_PHONE, SYS_BACK1, SYS_BACK2, SYS_BACK3, SYS_BACK4, SYS_BACK5, SYS_STATU) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			List params = new ArrayList();
			params.add(user.getId());
			params.add(user.getName());
			params.add(user.getPassword());
			params.add(user.getLastLoginTime());
			params.add(user.getSumLoginTime());
			params.add(user.getStyle());
			params.add(user.getEmail());
			params.add(user.getCellphone());
			params.add(user.getPhone());
			params.add(user.getSysBack1());
			params.add(user.getSysBack2());
			params.add(user.getSysBack3());
			params.add(user.getSysBack4());
			params.add(user.getSysBack5());
			params.add(user.getSysStatu());
		
			try {
				// "statu" is set to success before the update runs and is replaced by fail and the
				// exception message if executeUpdate throws.
				json.put("statu", "success");
				dba.executeUpdate(sql, params);
			} catch (Exception e) {
				try {
					json.put("statu", "fail");
					json.put("message", e.getMessage());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}finally{
				dba.close();
			}
		}
		return json;
	}

	/**
	 * Sets all 15 columns, including user_id, from the User, and matches the row by the same id.
	 * It binds 16 parameters in total, the last one for the WHERE clause. Reports errors the same
	 * way as addUser.
	 */
	public JSONObject updateUser(User user) {
		JSONObject json = new JSONObject();
		try {
			json.put("statu", "fail");
			json.put("message", "user为空！");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (user != null) {
			validateUser(user);
			DBAccess dba = new DBAccess();
			String sql = "update t_user set " +
						"user_id = ?, user_name = ?, " +
						"user_password = ?, lastlogintime = ?, "+
						"sumlogintime = ?, user_style = ?, " +
						"user_email = ?, user_cellphone = ?, "+
						"user_phone = ?, sys_back1 = ?, " +
						"sys_back2 = ?, sys_back3 = ?, " +
						"sys_back4 = ?, sys_back5 = ?, " +
						"sys_statu = ? "+
						"where user_id = ?";
			List params = new ArrayList();
			params.add(user.getId());
			params.add(user.getName());
			params.add(user.getPassword());
			params.add(user.getLastLoginTime());
			params.add(user.getSumLoginTime());
			params.add(user.getStyle());
			params.add(user.getEmail());
			params.add(user.getCellphone());
			params.add(user.getPhone());
			params.add(user.getSysBack1());
			params.add(user.getSysBack2());
			params.add(user.getSysBack3());
			params.add(user.getSysBack4());
			params.add(user.getSysBack5());
			params.add(user.getSysStatu());
			params.add(user.getId());
			try {
				json.put("statu", "success");
				dba.executeUpdate(sql, params);
			} catch (Exception e) {
				try {
					json.put("statu", "fail");
					json.put("message", e.getMessage());
				} catch (Exception e1) {
				}
			}finally{
				dba.close();
			}
		}
		return json;
	}
	/**
	 * A null or empty id skips the database and returns the preset failure JSON. The response does
	 * not say whether any row was actually deleted.
	 */
	public JSONObject removeUser(String userId) {
		JSONObject json = new JSONObject();
		try {
			json.put("statu", "fail");
			json.put("message", "userId不能为空！");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (userId !=  null && !userId.equals("")) {
			DBAccess dba = new DBAccess();
			String sql = "delete from t_user where user_id = ?";
			List params = new ArrayList();
			params.add(userId);
			try {
				json.put("statu", "success");
				dba.executeUpdate(sql, params);
			} catch (Exception e) {
				try {
					json.put("statu", "fail");
					json.put("message", e.getMessage());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}finally{
				dba.close();
			}
		}
		return json;
	}
	
	/**
	 * Builds the comma-separated "?" list for an IN clause: a count of 3 gives "?,?,?" and a count
	 * of 0 gives an empty string.
	 */
	private String placeholders(int count){
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<count;i++){
			if(i>0){
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
	
	/**
	 * Changes the given User in place so that every bound field is non-null: text fields that are
	 * null become "". Order and status default to "0" when they are null or empty.
	 */
	private void validateUser(User user){
		if(user.getName()==null){
			user.setName("");
		}
		if(user.getEmail()==null){
			user.setEmail("");
		}
		if(user.getLastLoginTime()==null){
			user.setLastLoginTime("");
		}
		if(user.getCellphone()==null){
			user.setCellphone("");
		}
		if(user.getPassword()==null){
			user.setPassword("");
		}
		if(user.getPhone()==null){
			user.setPhone("");
		}
		if(user.getOrder()==null||user.getOrder().equals("")){
			user.setOrder("0");
		}
		if(user.getStyle()==null){
			user.setStyle("");
		}
		if(user.getSysStatu()==null||user.getSysStatu().equals("")){
			user.setSysStatu("0");
		}
		if(user.getSysBack1()==null){
			user.setSysBack1("");
		}
		if(user.getSysBack2()==null){
			user.setSysBack2("");
		}
		if(user.getSysBack3()==null){
			user.setSysBack3("");
		}
		if(user.getSysBack4()==null){
			user.setSysBack4("");
		}
		if(user.getSysBack5()==null){
			user.setSysBack5("");
		}
		if(user.getSumLoginTime()==null){
			user.setSumLoginTime("");
		}
	}
}
