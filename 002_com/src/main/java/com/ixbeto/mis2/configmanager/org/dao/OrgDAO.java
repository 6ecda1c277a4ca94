/*
 * Reads and writes organisation rows in t_org and organisation-user links in rt_orguser through
 * DBAccess, building every SQL statement by concatenating the caller's values into the text. The
 * read methods return Org or User objects filled column by column. The write methods return a
 * JSONObject whose "statu" key starts as "success" and becomes "fail", with the exception message
 * under "message", when a statement throws. No state is shared between calls, because every method
 * creates its own DBAccess instances.
 */
package com.ixbeto.mis2.configmanager.org.dao;

import com.ixbeto.mis2.configmanager.org.domain.Org;
import com.ixbeto.mis2.configmanager.user.domain.User;
import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrgDAO {
	/**
	 * A null or empty id returns null. Otherwise an Org always comes back, with every field left
	 * null when no row matches or the query throws. Columns are read by position 1 to 12, so the
	 * mapping depends on the column order of t_org.
	 */
	public Org getOrgById(String orgId){
		if(orgId != null && !orgId.equals("")){
			Org org = new Org();
			DBAccess dba = new DBAccess();
			try {
				// orgId goes into the statement unquoted, so it must be numeric text.
				String sql = "select * from t_org where org_Id = " + orgId;
				ResultSet rs = dba.executeQuery(sql);
				if(rs.next()){
					org.setId(rs.getString(1));
					org.setName(rs.getString(2));
					org.setDescription(rs.getString(3));
					org.setOrder(rs.getString(4));
					org.setFatherId(rs.getString(5));
					org.setPath(rs.getString(6));
					org.setSysBack1(rs.getString(7));
					org.setSysBack2(rs.getString(8));
					org.setSysBack3(rs.getString(9));
					org.setSysBack4(rs.getString(10));
					org.setSysBack5(rs.getString(11));
					org.setSysStatu(rs.getString(12));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			dba.close();
			return org;
		}
		return null;
	}
	
	/**
	 * Works in two passes: first it collects the user_id values linked to the org in rt_orguser,
	 * then it scans all of t_user and keeps the rows whose id is in that list. Exceptions in
	 * either pass are swallowed, so a failure gives a partial or empty list instead of throwing.
	 */
	public List<User> getUserList(String orgId){
		DBAccess dba = new DBAccess();
		String sql = "select * from rt_orguser where org_id = " + orgId;
		ResultSet rs = null;
		List<String> ids = new ArrayList<>();
		
		try{
			rs = dba.executeQuery(sql);
			while(rs.next()){
				ids.add(rs.getString("user_id"));
			}
		}catch(Exception ex) {
			
		}
		dba.close();
		
		DBAccess dba2 = new DBAccess();
		String sql2 = "select * from t_user";
		ResultSet rs2 = null;
		List<User> userList = new ArrayList<>();
		try {
			rs2 = dba2.executeQuery(sql2);
			while(rs2.next()) {
				// The test runs once per t_user row, so a user linked twice in rt_orguser is still
				// added once, and the result follows t_user's row order.
				if (!ids.contains(rs2.getString("user_id"))) continue;
				User user = new User(rs2.getString("user_id"));
				user.setName(rs2.getString("user_name"));
				user.setPassword(rs2.getString("user_password"));
				user.setLastLoginTime(rs2.getString("lastlogintime"));
				user.setCellphone(rs2.getString("user_cellphone"));
				user.setSumLoginTime(rs2.getString("sumlogintime"));
				user.setEmail(rs2.getString("user_email"));
				user.setOrder(rs2.getString("user_order"));
				user.setPhone(rs2.getString("user_phone"));
				user.setStyle(rs2.getString("user_style"));
				user.setSysBack1(rs2.getString("sys_back1"));
				user.setSysBack2(rs2.getString("sys_back2"));
				user.setSysBack3(rs2.getString("sys_back3"));
				user.setSysBack4(rs2.getString("sys_back4"));
				user.setSysBack5(rs2.getString("sys_back5"));
				user.setSysStatu(rs2.getString("sys_statu"));
				userList.add(user);
			}
		}catch(Exception e) {
			
		}
		return userList;
	}
	
	public JSONObject updateOrg(Org org) {
		JSONObject json = new JSONObject();
		// Only a null id is rejected here; an empty id goes on to the update.
		if(org.getId() == null){
			try {
				json.put("statu", "fail");
				json.put("message", "id不能为空");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
		try{
			json.put("statu", "success");
		}catch(JSONException jsonEx){
			jsonEx.printStackTrace();
		}
		DBAccess dba = new DBAccess();
		// validateVo changes the caller's Org in place. Its "0" defaults fill the unquoted numeric
		// positions, and its "" defaults fill the quoted text positions below.
		org = validateVo(org);
		String sql = "update t_org set org_id = "+org.getId()+", org_name = '"+org.getName()+
				"',org_descript = '"+org.getDescription()+"',org_order = "+org.getOrder()+
				",org_fatherid = "+org.getFatherId()+",org_path = '"+org.getPath()+
				"',sys_back1 ='"+org.getSysBack1()+"',sys_back2 = '"+org.getSysBack2()+
				"',sys_back3 = '"+org.getSysBack3()+"',sys_back4 = '"+org.getSysBack4()+
				"',sys_back5 = '"+org.getSysBack5()+"',sys_statu = "+org.getSysStatu()+
				" where org_id = "+ org.getId();
		try {
			dba.executeUpdate(sql);
		} catch (Exception e) {
			e.printStackTrace();
			try{
				json.put("statu", "fail");
				json.put("message", e.getMessage());
			}catch(JSONException jsonEx){
				
			}
		}
		dba.close();
		return json;
	}
	/**
	 * Unlike updateOrg, there is no id check, and validateVo leaves the id as given.
	 */
	public JSONObject addOrg(Org org) {
		JSONObject json = new JSONObject();
		try{
			json.put("statu", "success");
		}catch(JSONException jsonEx){
			jsonEx.printStackTrace();
		}
		DBAccess dba = new DBAccess();
		org = validateVo(org);
		String sql = "insert into t_org(org_id,org_name,org_descript,org_order,org_fatherid," +
				"org_path,sys_back1,sys_back2,sys_back3,sys_back4,sys_back5,sys_statu) values('"
				+org.getId()+"','"+org.getName()+"','"+org.getDescription()+"',"+org.getOrder()+","+
				org.getFatherId()+",'"+org.getPath()+"','"+org.getSysBack1()+"','"+
				org.getSysBack2()+"','"+org.getSysBack3()+"','"+org.getSysBack4()+"','"+
				org.getSysBack5()+"',"+org.getSysStatu()+")";
		try {
			dba.executeUpdate(sql);
		} catch (Exception e) {
			e.printStackTrace();
			try{
				json.put("statu", "fail");
				json.put("message",e.getMessage());
			}catch(JSONException jsonEx){
				jsonEx.printStackTrace();
			}
		}
		
		dba.close();
		return json;
	}
	
	public JSONObject removeOrg(String orgId) {
		JSONObject json = new JSONObject();
		try{
			json.put("statu", "success");
		}catch(JSONException jsonEx){
			jsonEx.printStackTrace();
		}
		DBAccess dba = new DBAccess();
		// With a null orgId the condition becomes "org_id = null", which matches no row under SQL
		// rules, so nothing is deleted and "statu" stays "success".
		String sql = "delete from t_org where org_id = " + orgId;
		try {
			dba.executeUpdate(sql);
		} catch (Exception e) {
			try{
				json.put("statu", "fail");
				json.put("message",e.getMessage());
			}catch(JSONException jsonEx){
				jsonEx.printStackTrace();
			}
		}
		dba.close();
		return json;
	}
	
	/**
	 * Inserts one rt_orguser row per user id, each with its own DBAccess. Null and empty ids are
	 * skipped, so ["a", "", "b"] gives two inserts. The loop stops at the first failure, and this
	 * method does not undo the rows it inserted before that.
	 */
	public JSONObject addUsers(String orgId,List<String> userIdList) {
		JSONObject json = new JSONObject();
		try{
			json.put("statu", "success");
		}catch(JSONException jsonEx){
			jsonEx.printStackTrace();
		}
		for(int i = 0; i < userIdList.size();i++){
			if(userIdList.get(i) == null || userIdList.get(i).equals(""))
				continue;
			DBAccess dba = new DBAccess();
			// The user id is quoted and the org id is not; the seven values after them fill the
			// table's remaining columns with NULL or ''.
			String sql = "insert into rt_orguser values('" + userIdList.get(i) + "'," + orgId
					+ ",NULL,'','','',NULL,'','')";
			try {
				dba.executeUpdate(sql);
			} catch (Exception e) {
				e.printStackTrace();
				try{
					json.put("statu", "fail");
					json.put("message",e.getMessage());
				}catch(JSONException jsonEx){
					jsonEx.printStackTrace();
				}
				dba.close();
				break;
			}
			dba.close();
		}
		
		return json;
	}
	
	/**
	 * Unlike addUsers, this rejects a null or empty orgId before touching the database, and it
	 * stops at the first delete that throws.
	 */
	public JSONObject removeUsers(String orgId,List<String> userIdList) {
		JSONObject json = new JSONObject();
		if(orgId == null || orgId.equals("")){
			try {
				json.put("statu", "fail");
				json.put("message", "组织id不能为空！");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
		try{
			json.put("statu", "success");
		}catch(JSONException jsonEx){
			jsonEx.printStackTrace();
		}
		for(int i = 0; i < userIdList.size();i++){
			if(userIdList.get(i) == null || userIdList.get(i).equals(""))
				continue;
			DBAccess dba = new DBAccess();
			String sql = "delete from rt_orguser where user_id = '" + userIdList.get(i) + "' and org_id = " + orgId;
			try {
				dba.executeUpdate(sql);
			} catch (Exception e) {
				try {
					json.put("statu", "fail");
					json.put("message", e.getMessage());
				}catch(JSONException jsonEx){
					jsonEx.printStackTrace();
				}
				break;
			}
			dba.close();
		}
		
		return json;
	}
	// Replaces null fields with defaults before they are written into SQL.
	public Org validateVo(Org org) {
		// The id is never defaulted. fatherId, order and sysStatu get "0" and the text fields get
		// "", so a quoted field never becomes the text 'null'. The same instance is returned.
		if(org.getDescription()==null){
			org.setDescription("");
		}
		if(org.getFatherId()==null){
			org.setFatherId("0");
		}
		if(org.getName()==null){
			org.setName("");
		}
		if(org.getPath()==null){
			org.setPath("");
		}
		if(org.getOrder()==null){
			org.setOrder("0");
		}
		if(org.getSysBack1()==null){
			org.setSysBack1("");
		}
		if(org.getSysBack2()==null){
			org.setSysBack2("");
		}
		if(org.getSysBack3()==null){
			org.setSysBack3("");
		}
		if(org.getSysBack4()==null){
			org.setSysBack4("");
		}
		if(org.getSysBack5()==null){
			org.setSysBack5("");
		}
		if(org.getSysStatu()==null){
			org.setSysStatu("0");
		}
		return org;
	}
}
