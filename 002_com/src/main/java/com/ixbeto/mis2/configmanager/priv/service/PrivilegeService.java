/*
 * Works out what a user may access. getPrivValue loads a UserInfo for the user and asks
 * Privilege.getAllPrivileges for the value on one resource. getResourceList merges the resource
 * ids that ResourceCacheOperator reports for the user, its organisations and its roles, removes
 * duplicates, and loads each id from t_res through getResourceByResId.
 */
package com.ixbeto.mis2.configmanager.priv.service;

import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.configmanager.res.domain.Resource;
import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PrivilegeService {
	public int getPrivValue(String resId, String userId, List<String> orgs, List<String> roles){
		DBAccess dba = new DBAccess();
		// UserInfo reads through the first DBAccess and the privilege lookup through this second
		// one.
		DBAccess dba2 = new DBAccess();
		UserInfo ui = null;
		int priv = 0;
		try {
			ui = new UserInfo(userId,dba);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A non-numeric resId such as "abc", or an SQLException from the lookup, leaves priv at 0,
		// so the caller gets 0 instead of an exception.
		try {
			priv = Privilege.getAllPrivileges(ui, Integer.parseInt(resId), dba2);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return priv;
	}
	public List<Resource> getResourceList(List<String> types, String userId, List<String> orgs, List<String> roles){
		List<Resource> resList = new ArrayList<>();
		ResourceCacheOperator rco = new ResourceCacheOperator();
		List<Integer> userList = rco.getUserResource(userId).getResIDs();
		List<Integer> orgList = new ArrayList<>();
		// The cache returns plain Objects, which are cast to the resourcetree Privilege type. That
		// type is not the access Privilege imported above, and its getResIDs lists the granted
		// ids.
		for (Object p : rco.getOrgResourceList(orgs)) orgList.addAll(((com.ixrotor.mis2.resourcetree.Privilege) p).getResIDs());
		List<Integer> roleList = new ArrayList<>();
		for (Object p : rco.getRoleResourceList(roles)) roleList.addAll(((com.ixrotor.mis2.resourcetree.Privilege) p).getResIDs());
		// The set merges the three sources, so user [3,5] and role [5,7] give {3,5,7}. The result
		// follows the HashSet's iteration order, not the order of the grants.
		Set<Integer> hashset = new HashSet<>();
		for(int i = 0; i < userList.size();i++){
			hashset.add(userList.get(i));
		}
		for(int i = 0; i < orgList.size();i++){
			hashset.add(orgList.get(i));
		}
		for(int i = 0; i < roleList.size();i++){
			hashset.add(roleList.get(i));
		}
		Iterator<Integer> it = hashset.iterator();
		while(it.hasNext()){
			Integer resid = it.next();
			// The result may include null for id 0, and an empty Resource for an id with no t_res
			// row.
			resList.add(getResourceByResId(resid));
		}
		return resList;
	}
	/**
	 * Returns null for a null or 0 id, and an unfilled Resource when no row matches. If reading a
	 * column throws, the Resource comes back partly filled. The finally block closes dba on every
	 * path, including the early return.
	 */
	public Resource getResourceByResId(Integer resId){
		if(resId == null || resId.equals(0))
		{
			return null;
		}
		Resource res = new Resource();
		ResultSet rs = null;
		DBAccess dba = new DBAccess();
		String sql = "select * from t_res where res_id = "+resId;
		try {
			rs = dba.executeQuery(sql);
			if(!rs.next()){
				return res;
			}
			res.setId(rs.getString("res_id"));
			res.setAlias(rs.getString("res_alias"));
			res.setAppointResId(rs.getString("res_appointresid"));
			res.setCreateDate(rs.getString("res_createdate"));
			res.setCreator(rs.getString("res_creator"));
			res.setDescription(rs.getString("res_des"));
			res.setDomainId(rs.getString("res_domain_id"));
			res.setFatherId(rs.getString("res_fatherid"));
			res.setGradePath(rs.getString("res_gradepath"));
			res.setHasArg(rs.getString("res_hasarg"));
			res.setHasPostil(rs.getString("res_haspostil"));
			res.setIsAbsolute(rs.getString("res_isabsolute"));
			res.setIsEncodePath(rs.getString("res_isencodepath"));
			res.setIsInherit(rs.getString("res_isinherit"));
			res.setIsLeaf(rs.getString("res_isleaf"));
			res.setIsMenu(rs.getString("res_ismenu"));
			res.setModifyDate(rs.getString("res_modifydate"));
			res.setModifyUser(rs.getString("res_modifyuser"));
			res.setName(rs.getString("res_name"));
			res.setOpenWith(rs.getString("res_openwith"));
			res.setOrder(rs.getString("res_order"));
			res.setPath(rs.getString("res_path"));
			res.setServerPath(rs.getString("res_server_path"));
			res.setShowLeaf(rs.getString("res_showleaf"));
			res.setSysBack1(rs.getString("sys_back1"));
			res.setSysBack2(rs.getString("sys_back2"));
			res.setSysBack3(rs.getString("sys_back3"));
			res.setSysBack4(rs.getString("sys_back4"));
			res.setSysBack5(rs.getString("sys_back5"));
			res.setSysStatu(rs.getString("sys_statu"));
			res.setType(rs.getString("res_type"));
			res.setUrlTarget(rs.getString("res_urltarget"));
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			dba.close();
		}
		return res;
	}
}
