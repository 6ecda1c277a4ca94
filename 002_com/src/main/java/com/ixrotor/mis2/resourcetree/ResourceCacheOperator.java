/*
 * Keeps resource records and their user, organisation and role grants in the H2 cache tables
 * T_RES, RT_USERRES, RT_ORGRES and RT_ROLERES, and reads them back. Each public method builds its
 * own CacheDataSetUtils and hands it to a private SQL helper. Reads open a connection through
 * H2Utils and close it in a finally block. Writes pass a parameter list to cdsu.updataDataSQLList.
 * A grant table name picks its key column through getKeyByTable. FendavikException is printed and
 * swallowed at the public layer, so callers see null, an empty or partial list, or true rather
 * than an exception.
 */
package com.ixrotor.mis2.resourcetree;

import com.fendavik.exception.FendavikException;
import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.cache.h2.H2Utils;
import com.ixrotor.cacheManager.utils.CacheDataSetUtils;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.mis2.cache.IRowData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state beyond the constant tag, so each call works only on the cache tables and
 * the objects it creates itself.
 */
public class ResourceCacheOperator {

	/**
	 * Tag passed to every GEZLoggerManager.log call and FendavikException built here.
	 */
	private static final String MODULE = "ResourceCacheOperator";

	/**
	 * 对资源树进行缓存
	 */
	public void initResourceCache(String resTypes) {
		GEZLoggerManager.log(MODULE,GEZLoggerManager.LOGLEVEL_DEBUG,"初始化资源缓存 读取数据库，相关信息加载到内存中 进入方法 initResourceCache");
		// Loads every data-set cache definition and initialises those caches in one pass. The
		// resTypes argument does not take part, and a failure is only printed.
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		try{
			List list=cdsu.getDataSetCacheDefines();
			cdsu.initDataSetCaches(list);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		GEZLoggerManager.log(MODULE,GEZLoggerManager.LOGLEVEL_DEBUG,"方法 initResourceCache()结束");
	}
	/**
	 * 根据资源ID返回一个ResourceInfo类型的对象
	 */
	public ResourceInfo getResource(String resId) {
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		ResourceInfo result = null;
		try {
			// Returns null only for a null id or a caught exception. An id with no row still
			// yields a non-null ResourceInfo whose fields were never set by a query.
			result = getT_RESInfo(cdsu,"T_RES",resId);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 返回一个ResourceInfo类型对象组成的集合
	 */
	public List<IRowData> getResourceList(List<? extends Object> resIdList) {
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		// Stays null if the lookup throws FendavikException, so callers must handle null as well as
		// an empty list.
		List<IRowData> list=null;
		try{
			list = getT_RESItemList(cdsu, "T_RES", resIdList);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 从数据库读取所有资源
	 */
	public List<IRowData> getAllResource() {
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		List<IRowData> list=null;
		try{
			list = getT_RESInfos(cdsu);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据资源ID得到ResourceIndex缓存对象
	 */
	public ResourceIndex getResourceIndex(String resId) {
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		ResourceIndex result = null;
		try {
			result =  getResourceIndexSQL(cdsu,resId);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据资源ID得到ResourceIndex缓存对象
	 */
	public List<IRowData> getResourceIndexList(List<? extends Object> resIdList) {
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		List<IRowData> list=null;
		try{
			// Takes the same path as getResourceList, so the list holds full ResourceInfo rows
			// from T_RES, one per id, in input order.
			list = getT_RESItemList(cdsu, "T_RES", resIdList);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 得到所有资源
	 */
	public List<IRowData> getAllResourceIndex() {
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		List<IRowData> list=null;
		try{
			// Reads the same full T_RES listing as getAllResource.
			list = getT_RESInfos(cdsu);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 增加资源 修改资源
	 */
	public boolean addResource(ResourceInfo rti) {
		// Add and modify share one path: updateResource chooses between insert and partial update
		// by looking the id up first.
		return updateResource(rti);
	}


	/**
	 * 删除资源
	 */
	public boolean removeResource(String resId) {
		boolean result = false;
		if(resId == null ){
			return result;
		}
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		try{
			// Integer.parseInt is outside the FendavikException handler, so a non-numeric id throws
			// NumberFormatException before anything is deleted.
			removeResourcePrivilege(cdsu,"RT_USERRES",Integer.parseInt(resId));
			removeResourcePrivilege(cdsu, "RT_ORGRES", Integer.parseInt(resId));
			removeResourcePrivilege(cdsu, "RT_ROLERES",Integer.parseInt(resId));
			// The grant rows in all three privilege tables are removed before the T_RES row
			// itself.
			removeResourceInfo(cdsu, resId);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		// true is returned even when a FendavikException was caught above. Only a null id gives
		// false.
		result = true;
		return result;
	}

	/**
	 * 修改资源
	 */
	public boolean updateResource(ResourceInfo rti) {
		boolean result = false;
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		// The id is turned into a string for the lookup. getResource returns a blank ResourceInfo
		// when no row matches.
		ResourceInfo oldRes = getResource(rti.getResId() + "");
		// An id of -1 on the looked-up object is taken to mean no row was found, which selects the
		// insert branch. For any other id only the fields set on rti are updated.
		if(oldRes.getResId() != -1){
			//原来的资源存在  修改原来的资源
			try{
				updateResourceInfo(cdsu,rti);
			}catch (FendavikException e) {
				e.printStackTrace();
			}
		}else{
			//原来的资源不存在  添加一个新的资源
			try{
				addResourceInfo(cdsu,rti);
			}catch (FendavikException e) {
				e.printStackTrace();
			}
			// 27 + 4 is 31, the same privtype that getPrivByItem gives a creator for resources
			// they made. It is written as a row in RT_USERRES keyed by the creator, so a null
			// creator makes addUserResource return false without writing.
			addUserResource(rti.getResCreator(),rti.getResId(), 27 + 4,0); // 为用户添加属于自己的资源权限
		}
		result = true;
		return result;
	}

	/**
	 * 某个用户管理的资源 返回一个Privilege类型的对象 结合 rt_userres表
	 */
	public Privilege getUserResource(String userId) {
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		Privilege priv=null;
		try{
			priv=getPrivByItem(cdsu,"RT_USERRES",userId);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return priv;
	}

	/**
	 * 一批用户所管理的资源
	 */
	public List<IRowData> getUserResourceList(List<? extends Object> userIdList) {
		List<IRowData> list = new ArrayList<IRowData>();
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		try{
			for(int i=0;i<userIdList.size();i++){
				// One Privilege is built per id, and toString is called on each element, so a null
				// element throws NullPointerException. A FendavikException stops the loop and returns
				// the entries gathered so far.
				Privilege priv = getPrivByItem(cdsu, "RT_USERRES", userIdList.get(i).toString());
				list.add(priv);
			}
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取 rt_userres 表中所有用户与资源的权限关系
	 */
	public List<IRowData> getAllUserResource() {
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		List<IRowData> list = new ArrayList<IRowData>();
		try{
			// The empty list set above is replaced by getAllPriv's result, so it survives only
			// when getAllPriv throws.
			list=getAllPriv(cdsu,"RT_USERRES");
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 增加用户管理的资源权限
	 */
	public boolean addUserResource(String userId, int resId, int privtype,int noprivtype) {
		boolean result = false;
		if(userId == null ){
			return result;
		}
		String tableName = "RT_USERRES";
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		try{
			// A failed write is only printed, and the method still returns true.
			addResourcePrivilege(cdsu,tableName, userId, resId, privtype, noprivtype);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		result = true;
		return result;
	}

	/**
	 * 删除用户管理的资源权限
	 */
	public boolean removeUserResource(String userId, int resId) {
		if(userId == null ){
			GEZLoggerManager.log(MODULE,GEZLoggerManager.LOGLEVEL_DEBUG,"方法 removeUserResource()结束 返回值：boolean = false");
			return false;
		}
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		try{
			// Deletes the user's grant for this one resource. A row for the same resource under
			// another user is untouched.
			removeResourcePrivilegeByKey(cdsu,"RT_USERRES",userId,resId);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 修改用户管理的资源权限
	 */
	public boolean updateUserResource(String userId, int resId, int privtype,int noprivtype) {
		if(userId == null ){
			GEZLoggerManager.log(MODULE,GEZLoggerManager.LOGLEVEL_DEBUG,"方法 updateUserResource()结束 返回值：boolean = false");
			return false;
		}
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		try{
			// Acts as an upsert. When both privtype and noprivtype are 0, an existing row is
			// deleted and no new row is inserted.
			updateResourcePrivilege(cdsu,"RT_USERRES",userId,resId,privtype,noprivtype);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 机构管理的资源
	 */
	public Privilege getOrgResource(String orgId) {
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		Privilege priv=null;
		try{
			priv=getPrivByItem(cdsu,"RT_ORGRES",orgId);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return priv;
	}

	/**
	 *  一批机构管理的资源
	 */
	public List<IRowData> getOrgResourceList(List<? extends Object> orgIdList) {
		List<IRowData> list = new ArrayList<IRowData>();
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		try{
			for(int i=0;i<orgIdList.size();i++){
				// Unlike the user version, organisation lookups have no creator or root handling,
				// so only RT_ORGRES rows appear in each Privilege.
				Privilege priv = getPrivByItem(cdsu, "RT_ORGRES", orgIdList.get(i).toString());
				list.add(priv);
			}
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取 rt_orgres 表中所有机构与资源的权限关系
	 */
	public List<IRowData> getAllOrgResource() {
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		List<IRowData> list = new ArrayList<IRowData>();
		try{
			list = getAllPriv(cdsu, "RT_ORGRES");
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 增加机构管理的资源
	 */
	public boolean addOrgResource(String orgId, int resId, int privtype,int noprivtype) {
		boolean result = false;
		if(orgId == null ){
			return result;
		}
		String tableName = "RT_ORGRES";
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		try{
			// Inserts a new RT_ORGRES row or overwrites the flags of the existing one for the same
			// organisation and resource.
			addResourcePrivilege(cdsu,tableName, orgId, resId, privtype, noprivtype);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		result = true;
		return result;
	}

	/**
	 * 删除机构管理的资源
	 */
	public boolean removeOrgResource(String orgId, int resId) {
		if(orgId == null ){
			GEZLoggerManager.log(MODULE,GEZLoggerManager.LOGLEVEL_DEBUG,"方法 removeOrgResource()结束 返回值：boolean = false");
			return false;
		}
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		try{
			removeResourcePrivilegeByKey(cdsu,"RT_ORGRES",orgId,resId);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 修改机构管理的资源
	 */
	public boolean updateOrgResource(String orgId, int resId, int privtype,int noprivtype) {
		if(orgId == null ){
			GEZLoggerManager.log(MODULE,GEZLoggerManager.LOGLEVEL_DEBUG,"方法 updateOrgResource()结束 返回值：boolean = false");
			return false;
		}
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		try{
			updateResourcePrivilege(cdsu,"RT_ORGRES",orgId,resId,privtype,noprivtype);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 某个角色管理的资源
	 */
	public Privilege getRoleResource(String roleId) {
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		Privilege priv=null;
		try{
			priv=getPrivByItem(cdsu,"RT_ROLERES",roleId);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return priv;
	}

	/**
	 * 角色管理的资源
	 */
	public List<IRowData> getRoleResourceList(List<? extends Object> roleIdList) {
		List<IRowData> list = new ArrayList<IRowData>();
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		try{
			for(int i=0;i<roleIdList.size();i++){
				// Builds one Privilege per role id in input order. A FendavikException ends the
				// loop and keeps the entries already built.
				Privilege priv = getPrivByItem(cdsu, "RT_ROLERES", roleIdList.get(i).toString());
				list.add(priv);
			}
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取 rt_roleres 表中所有角色与资源的权限关系
	 */
	public List<IRowData> getAllRoleResource()  {
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		List<IRowData> list = new ArrayList<IRowData>();
		try{
			list = getAllPriv(cdsu, "RT_ROLERES");
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 增加角色管理的资源
	 */
	public boolean addRoleResource(String roleId, int resId, int privtype,int noprivtype) {
		boolean result = false;
		if(roleId == null ){
			return result;
		}
		String tableName = "RT_ROLERES";
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		try{
			// Same upsert as for users and organisations, against RT_ROLERES keyed by ROLE_ID.
			addResourcePrivilege(cdsu,tableName, roleId, resId, privtype, noprivtype);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		result = true;
		return result;
	}


	/**
	 * 删除角色管理的资源
	 */
	public boolean removeRoleResource(String roleId, int resId) {
		if(roleId == null ){
			GEZLoggerManager.log(MODULE,GEZLoggerManager.LOGLEVEL_DEBUG,"方法 removeRoleResource()结束 返回值：boolean = false");
			return false;
		}
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		try{
			removeResourcePrivilegeByKey(cdsu,"RT_ROLERES",roleId,resId);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 修改角色管理的资源
	 */
	public boolean updateRoleResource(String roleId, int resId, int privtype,int noprivtype) {
		if(roleId == null ){
			GEZLoggerManager.log(MODULE,GEZLoggerManager.LOGLEVEL_DEBUG,"方法 updateRoleResource()结束 返回值：boolean = false");
			return false;
		}
		CacheDataSetUtils cdsu=new CacheDataSetUtils();
		try{
			updateResourcePrivilege(cdsu,"RT_ROLERES",roleId,resId,privtype,noprivtype);
		}catch (FendavikException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	
	
	/**底层数据信息*/
	
	private void addResourceInfo(CacheDataSetUtils cdsu,ResourceInfo rti) throws FendavikException{
		// Writes every column, including unset ones. Values are bound by position, so each
		// list.add below must stay in the same order as the column list.
		String sql = "INSERT INTO T_RES (res_id,res_order,res_fatherid," +
	  	"res_type,res_name,res_des,res_path,Res_HasPostil,res_isabsolute,res_isleaf," +
	    "res_ismenu,res_creator,res_isencodepath," +
	    "res_appointresid,res_gradepath,res_isinherit," +
	    "res_hasarg,res_showleaf," +
	    "res_openwith,res_urltarget,res_createdate," +
	    "res_modifydate,res_modifyuser," +
	    "res_alias,res_domain_id,res_server_path," +
	    "res_json,res_infoStr,res_infoInt,res_updateTime)" +
	    " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		List list=new ArrayList();
		list.add(rti.getResId());
		list.add(rti.getResOrder());
		list.add(rti.getResFatherId());
		list.add(rti.getResType());
		list.add(rti.getResName());
		list.add(rti.getResDes());
		list.add(rti.getResPath());
		list.add(rti.getResHasPostil());
		list.add(rti.getResIsAbsulute());
		list.add(rti.getResIsLeaf());
		list.add(rti.getResIsMenu());
		list.add(rti.getResCreator());
		list.add(rti.getResIsEncodePath());
		list.add(rti.getResAppointresId());
		list.add(rti.getResGradePath());
		list.add(rti.getResIsInherit());
		list.add(rti.getResHasArg());
		list.add(rti.getResShowLeaf());
		list.add(rti.getResOpenWith());
		list.add(rti.getResUrlTarget());
		list.add(rti.getResCreateDate());
		list.add(rti.getResModifyDate());
		list.add(rti.getResModifyUser());
		list.add(rti.getResAlias());
		list.add(rti.getResDomainId());
		list.add(rti.getResServerPath());
		list.add(rti.getResJson());
		list.add(rti.getResInfoStr());
		list.add(rti.getResInfoInt());
		list.add(rti.getResUpdateTime());
		// All 30 values go to cdsu in one parameterised statement.
		cdsu.updataDataSQLList(sql,list);
	}
	
	
	
  	/**
  	 * 将资源信息更新到数据库
  	 */
	private void updateResourceInfo(CacheDataSetUtils cdsu,ResourceInfo rti) throws FendavikException{
		if(rti == null){
			return;
		}
		// Builds a partial UPDATE. An int field equal to -1 or an object field equal to null is
		// skipped, so only set fields change. For example, rti with only resName "A" gives "UPDATE
		// T_RES SET res_name = ? WHERE res_id = ?".
		String sql = "UPDATE T_RES SET ";
		String sonSql = "";
		List list=new ArrayList();
		if(rti.getResOrder()!=-1){
			sonSql += "res_order = ?,";
			list.add(rti.getResOrder());
		}
		if(rti.getResFatherId()!=-1){
			sonSql += "res_fatherid = ?,";
			list.add(rti.getResFatherId());
		}
		if(rti.getResType()!=-1){
			sonSql += "res_type = ?,";
			list.add(rti.getResType());
		}
		if(rti.getResName()!=null){
			sonSql += "res_name = ?,";
			list.add(rti.getResName());
		}
		if(rti.getResDes()!=null){
			sonSql += "res_des = ?,";
			list.add(rti.getResDes());
		}
		if(rti.getResPath()!=null){
			sonSql += "res_path = ?,";
			list.add(rti.getResPath());
		}
		if(rti.getResHasPostil()!=null){
			sonSql += "Res_HasPostil = ?,";
			list.add(rti.getResHasPostil());
		}
		if(rti.getResIsAbsulute()!=-1){
			sonSql += "res_isabsolute = ?,";
			list.add(rti.getResIsAbsulute());
		}
		if(rti.getResIsLeaf()!=-1){
			sonSql += "res_isleaf = ?,";
			list.add(rti.getResIsLeaf());
		}
		if(rti.getResIsMenu()!=-1){
			sonSql += "res_ismenu = ?,";
			list.add(rti.getResIsMenu());
		}
		if(rti.getResCreator()!=null){
			sonSql += "res_creator = ?,";
			list.add(rti.getResCreator());
		}
		if(rti.getResIsEncodePath()!=-1){
			sonSql += "res_isencodepath = ?,";
			list.add(rti.getResIsEncodePath());
		}
		if(rti.getResAppointresId()!=-1){
			sonSql += "res_appointresid = ?,";
			list.add(rti.getResAppointresId());
		}
		if(rti.getResGradePath()!=null){
			sonSql += "res_gradepath = ?,";
			list.add(rti.getResGradePath());
		}
		if(rti.getResIsInherit()!=null){
			sonSql += "res_isinherit = ?,";
			list.add(rti.getResIsInherit());
		}
		if(rti.getResHasArg()!=-1){
			sonSql += "res_hasarg = ?,";
			list.add(rti.getResHasArg());
		}
		if(rti.getResShowLeaf()!=-1){
			sonSql += "res_showleaf = ?,";
			list.add(rti.getResShowLeaf());
		}
		if(rti.getResOpenWith()!=-1){
			sonSql += "res_openwith = ?,";
			list.add(rti.getResOpenWith());
		}
		if(rti.getResUrlTarget()!=null){
			sonSql += "res_urltarget = ?,";
			list.add(rti.getResUrlTarget());
		}
		if(rti.getResCreateDate()!=null){
			sonSql += "res_createdate = ?,";
			list.add(rti.getResCreateDate());
		}
		if(rti.getResModifyDate()!=null){
			sonSql += "res_modifydate = ?,";
			list.add(rti.getResModifyDate());
		}
		if(rti.getResModifyUser()!=null){
			sonSql += "res_modifyuser = ?,";
			list.add(rti.getResModifyUser());
		}
		if(rti.getResAlias()!=null){
			sonSql += "res_alias = ?,";
			list.add(rti.getResAlias());
		}
		if(rti.getResDomainId()!=-1){
			sonSql += "res_domain_id = ?,";
			list.add(rti.getResDomainId());
		}
		if(rti.getResServerPath()!=null){
			sonSql += "res_server_path = ?,";
			list.add(rti.getResServerPath());
		}
		if(rti.getResJson()!=null){
			sonSql += "res_json = ?,";
			list.add(rti.getResJson());
		}
		if(rti.getResInfoStr()!=null){
			sonSql += "res_infoStr = ?,";
			list.add(rti.getResInfoStr());
		}
		if(rti.getResInfoInt()!=-1){
			sonSql += "res_infoInt = ?,";
			list.add(rti.getResInfoInt());
		}
		if(rti.getResUpdateTime()!=null){
			sonSql += "res_updateTime = ?,";
			list.add(rti.getResUpdateTime());
		}

		// Drops the comma after the last assignment. At least one field must be set, because this
		// trim needs a non-empty sonSql.
		sonSql = sonSql.substring(0,sonSql.length()-1);
		sql += sonSql+" WHERE res_id = ?";
		// The id is bound after all SET values so that it lines up with the final placeholder.
		list.add(rti.getResId());
		cdsu.updataDataSQLList(sql,list);
	}
	
	/**
	 * 将资源从数据库中删掉
	 */
	private void removeResourceInfo(CacheDataSetUtils cdsu,String resId) throws FendavikException{
		String sql = "DELETE FROM T_RES WHERE RES_ID = ?";
		List list=new ArrayList();
		// The id is bound as the string it arrived as.
		list.add(resId);
		cdsu.updataDataSQLList(sql,list);
	}
	//操作权限方法
	
	
	private void addResourcePrivilege(CacheDataSetUtils cdsu,String tableName, String itemId, int resId, int privtype,int noprivtype) throws FendavikException{
		// getResourcePrivilege returns -1 both for a missing row and for a stored privtype of -1,
		// so either case takes the insert branch.
		int pri = getResourcePrivilege(cdsu,tableName, itemId, resId);
		if(pri == -1){
			addRt_XXXRes(cdsu,tableName, itemId, resId, privtype, noprivtype);
		}else{
			updateRt_XXXRes(cdsu,tableName, itemId, resId, privtype, noprivtype);
		}
	}

	private void updateRt_XXXRes(CacheDataSetUtils cdsu,String tableName, String itemId, int resId, int privtype,int noprivtype) throws FendavikException{
		// An unrecognised table name maps to "", and the update is then skipped without any error.
		String key = getKeyByTable(tableName);
		if("".equals(key)){
			return;
		}
		String sql = "UPDATE "+tableName+" SET PRIVTYPE = ? , NOPRIVTYPE = ?" +
				" WHERE "+key+" = ? AND RES_ID = ?";
		List list=new ArrayList();
		list.add(privtype);
		list.add(noprivtype);
		list.add(itemId);
		list.add(resId);
		cdsu.updataDataSQLList(sql,list);
	}

	private void addRt_XXXRes(CacheDataSetUtils cdsu,String tableName, String itemId, int resId, int privtype,int noprivtype) throws FendavikException{
		String key = getKeyByTable(tableName);
		if("".equals(key)){
			return;
		}
		String sql = "INSERT INTO "+tableName+" ("+key+",RES_ID,PRIVTYPE,NOPRIVTYPE)" +
				" VALUES (?,?,?,?)";
		List list=new ArrayList();
		list.add(itemId);
		list.add(resId);
		list.add(privtype);
		list.add(noprivtype);
		cdsu.updataDataSQLList(sql,list);
	}

	private int getResourcePrivilege(CacheDataSetUtils cdsu,String tableName, String itemId, int resId) throws FendavikException{
		String key = getKeyByTable(tableName);
		if("".equals(key)){
			return -1;
		}
		// Reads the privtype of the first matching row for this key and resource.
		String sql = "SELECT privtype from "+tableName+" WHERE "+key+" = ? AND RES_ID = ?";
		H2Utils h2=new H2Utils();
		Connection conn=null;
		ResultSet rs=null;
		try {
			conn=h2.getConnection();
			PreparedStatement ps=conn.prepareStatement(sql);
			ps.setString(1, itemId);
			ps.setInt(2, resId);
			rs=ps.executeQuery();
			if(rs.next()){
				// The first row's privtype is returned at once. The finally block still closes the
				// connection.
				return rs.getInt("privtype");
			}
		} 
		catch(FendavikException e){
			// FendavikException from getConnection is rethrown unchanged. Only SQLException is
			// wrapped.
			throw e;
		}
		catch (SQLException e) {
			// SQL errors are wrapped in FendavikException, which the public callers catch and
			// print.
			throw new FendavikException(MODULE,GEZLoggerManager.LOGLEVEL_ERROR,"DataSetCacheInfo对象refreshStrategy JSON格式错误错误",e,"");
		}
		finally{
			h2.close(conn);
		}
		// Reached when the query returns no row, giving the same -1 as an unknown table.
		return -1;
	}

	
	/**
	 * Maps each grant table to its key column: RT_USERRES to USER_ID, RT_ORGRES to ORG_ID,
	 * RT_ROLERES to ROLE_ID. Any other name, including null, gives "".
	 */
	private String getKeyByTable(String tableName){
		String key = "";
		if("RT_USERRES".equals(tableName)){
			key = "USER_ID";
		}
		if("RT_ORGRES".equals(tableName)){
			key = "ORG_ID";
		}
		if("RT_ROLERES".equals(tableName)){
			key = "ROLE_ID";
		}
		return key;
	}
	
	
	/**
	 * 更新 或者新增
	 * @param tableName
	 * @param itemName
	 * @param resId
	 * @param privtype
	 * @param noprivtype
	 */
	private void updateResourcePrivilege(CacheDataSetUtils cdsu,String tableName, String itemName, int resId, int privtype,int noprivtype) throws FendavikException{
		// Looks only at the single row for this item and resource. For the user "root", and for a
		// user who created the resource, the result already holds an entry, so the existing-row
		// branch is taken.
		Privilege priv = getPrivByItemAndResID(cdsu,tableName,itemName,resId);
		List list = priv.getResIDs();
		if(list.size() > 0){
			// Both flags at 0 means the grant is withdrawn, so the row is deleted. The update call
			// that follows then finds no row to change.
			if(privtype == 0 && noprivtype == 0){
				removeResourcePrivilegeByKey(cdsu,tableName,itemName,resId);
			}
			updateRt_XXXRes(cdsu,tableName, itemName, resId, privtype, noprivtype);//更新指定资源 的资源权限
		}else{
			// With no existing row, a 0/0 request writes nothing. Any other pair goes through
			// addResourcePrivilege, which checks again and inserts.
			if(!(privtype == 0 && noprivtype == 0)){
				addResourcePrivilege(cdsu,tableName, itemName, resId, privtype, noprivtype);//插入指定资源的资源权限
			}
		}
		String gradePath = "";
		// The grade path is read from the resource's T_RES row. A missing or blank path ends the
		// method here.
		ResourceInfo ri = getResource(resId+"");
		if(ri != null){
			gradePath = ri.getResGradePath();
		}
		if(gradePath == null || "".equals(gradePath.trim())){
			return;
		}
		// Each comma-separated part must parse as an int, or NumberFormatException escapes. For
		// "1,4,9", each of 1, 4 and 9 that has no entry in priv, or has 0/0, gets (-1, 0) in the
		// in-memory priv.
		String[] gradeArr = gradePath.split(",");
		for (String grade : gradeArr) {
			int gradeId = Integer.parseInt(grade);
			int index = priv.indexOfResourceId(gradeId);
			if(index == -1){
				priv.updateResource(gradeId, -1, 0);
			}else if(priv.getPrivtypeAt(index) == 0 && priv.getNoPrivtypeAt(index) == 0){
				priv.updateResource(gradeId, -1, 0);
			}
		}
	}

	private void removeResourcePrivilege(CacheDataSetUtils cdsu,String tableName,int resId) throws FendavikException{
		// The id is joined into the text in quotes, not bound, and every grant row for that
		// resource in the table is deleted whatever its key.
		String sql = "DELETE FROM "+tableName+" WHERE RES_ID = '"+resId+"'";
		cdsu.updataDataSQL(sql);
	}
	
	private void removeResourcePrivilegeByKey(CacheDataSetUtils cdsu,String tableName,String itemId,int resId) throws FendavikException{
		String key = getKeyByTable(tableName);
		// RES_ID is the first placeholder and the key column the second, so resId is added to the
		// list before itemId.
		String sql = "DELETE FROM "+tableName+" WHERE RES_ID = ? AND "+key+" = ?";
		List list=new ArrayList();
		list.add(resId);
		list.add(itemId);
		cdsu.updataDataSQLList(sql,list);
		cdsu.updataDataSQLList(sql,list);
	}
	
	/**
	 * Reads all of T_RES into ResourceInfo objects in the order the database returns them. Unlike
	 * getT_RESInfo it does no static-file lookup, so the static file id stays unset here.
	 */
	private List<IRowData> getT_RESInfos(CacheDataSetUtils cdsu)throws FendavikException{
		List<IRowData> list=new ArrayList<IRowData>();
		ResourceInfo rti=null;
		String sql = "select res_id,res_order,res_fatherid,res_type,res_name,res_des,res_path,Res_HasPostil," +
		"res_isabsolute,res_isleaf,res_ismenu,res_creator,res_isencodepath,res_appointresid,res_gradepath," +
		"res_isinherit,res_hasarg,res_showleaf,res_openwith,res_urltarget,res_createdate,res_modifydate," +
		"res_modifyuser,res_alias,res_domain_id,res_server_path,res_json,res_infoStr,res_infoInt,res_updateTime" +
		" from t_res";
		H2Utils h2=new H2Utils();
		Connection conn=null;
		ResultSet rs=null;
		try{
			conn=h2.getConnection();
			rs=h2.selectSql(sql, conn);
			while(rs.next()){
				rti = new ResourceInfo();
				rti.setResId(rs.getInt("res_id"));
				rti.setResOrder(rs.getInt("res_order"));
				rti.setResFatherId(rs.getInt("res_fatherid"));
				rti.setResType(rs.getInt("res_type"));
				rti.setResName(rs.getString("res_name"));
				rti.setResDes(rs.getString("res_des"));
				rti.setResPath(rs.getString("res_path"));
				rti.setResHasPostil(rs.getString("Res_HasPostil"));
				rti.setResIsAbsulute(rs.getInt("res_isabsolute"));
				rti.setResIsLeaf(rs.getInt("res_isleaf"));
				rti.setResIsMenu(rs.getInt("res_ismenu"));
				rti.setResCreator(rs.getString("res_creator"));
				rti.setResIsEncodePath(rs.getInt("res_isencodepath"));
				rti.setResAppointresId(rs.getInt("res_appointresid"));
				rti.setResGradePath(rs.getString("res_gradepath"));
				rti.setResIsInherit(rs.getString("res_isinherit"));
				rti.setResHasArg(rs.getInt("res_hasarg"));
				rti.setResShowLeaf(rs.getInt("res_showleaf"));
				rti.setResOpenWith(rs.getInt("res_openwith"));
				rti.setResUrlTarget(rs.getString("res_urltarget"));
				rti.setResCreateDate(rs.getString("res_createdate"));
				rti.setResModifyDate(rs.getString("res_modifydate"));
				rti.setResModifyUser(rs.getString("res_modifyuser"));
				rti.setResAlias(rs.getString("res_alias"));
				rti.setResDomainId(rs.getInt("res_domain_id"));
				rti.setResServerPath(rs.getString("res_server_path"));
				rti.setResJson(rs.getString("res_json"));
				rti.setResInfoStr(rs.getString("res_infoStr"));
				rti.setResInfoInt(rs.getInt("res_infoInt"));
				// res_updateTime is read as a Timestamp, while the create and modify dates are
				// read as strings.
				rti.setResUpdateTime(rs.getTimestamp("res_updateTime"));
				list.add(rti);
			}
		}catch(SQLException e){
			throw new FendavikException(MODULE,GEZLoggerManager.LOGLEVEL_ERROR,"getTableItem方法获取数据库数据异常",e,"");
		}finally{
			h2.close(conn);
		} 
		return list;
	}

	/**
	 * A null key returns null before any query runs. Otherwise the caller always gets an object,
	 * filled only if a row matched.
	 */
	private ResourceInfo getT_RESInfo(CacheDataSetUtils cdsu,String tableName ,String itemKey) throws FendavikException{
		if(itemKey == null){
			return null;
		}
		String sql = "select res_id,res_order,res_fatherid,res_type,res_name,res_des,res_path,Res_HasPostil," +
		"res_isabsolute,res_isleaf,res_ismenu,res_creator,res_isencodepath,res_appointresid,res_gradepath," +
		"res_isinherit,res_hasarg,res_showleaf,res_openwith,res_urltarget,res_createdate,res_modifydate," +
		"res_modifyuser,res_alias,res_domain_id,res_server_path,res_json,res_infoStr,res_infoInt,res_updateTime" +
		" from "+tableName+" where res_id = ?";
		H2Utils h2=new H2Utils();
		Connection conn=null;
		ResultSet rs=null;
		// Created before the query, so a missing row returns this unfilled instance rather than
		// null.
		ResourceInfo rti=new ResourceInfo();
		try{
			conn=h2.getConnection();
			PreparedStatement ps=conn.prepareStatement(sql);
			ps.setString(1, itemKey);
			rs=ps.executeQuery();
			if(rs.next()){
				rti.setResId(rs.getInt("res_id"));
				rti.setResOrder(rs.getInt("res_order"));
				rti.setResFatherId(rs.getInt("res_fatherid"));
				rti.setResType(rs.getInt("res_type"));
				rti.setResName(rs.getString("res_name"));
				rti.setResDes(rs.getString("res_des"));
				rti.setResPath(rs.getString("res_path"));
				rti.setResHasPostil(rs.getString("Res_HasPostil"));
				rti.setResIsAbsulute(rs.getInt("res_isabsolute"));
				rti.setResIsLeaf(rs.getInt("res_isleaf"));
				rti.setResIsMenu(rs.getInt("res_ismenu"));
				rti.setResCreator(rs.getString("res_creator"));
				rti.setResIsEncodePath(rs.getInt("res_isencodepath"));
				rti.setResAppointresId(rs.getInt("res_appointresid"));
				rti.setResGradePath(rs.getString("res_gradepath"));
				rti.setResIsInherit(rs.getString("res_isinherit"));
				rti.setResHasArg(rs.getInt("res_hasarg"));
				rti.setResShowLeaf(rs.getInt("res_showleaf"));
				rti.setResOpenWith(rs.getInt("res_openwith"));
				rti.setResUrlTarget(rs.getString("res_urltarget"));
				rti.setResCreateDate(rs.getString("res_createdate"));
				rti.setResModifyDate(rs.getString("res_modifydate"));
				rti.setResModifyUser(rs.getString("res_modifyuser"));
				rti.setResAlias(rs.getString("res_alias"));
				rti.setResDomainId(rs.getInt("res_domain_id"));
				rti.setResServerPath(rs.getString("res_server_path"));
				// Only resources whose type is 10000 get an extra lookup in t_res_staticfile, made
				// through a separate DBAccess connection.
				if(rs.getInt("res_type")==10000){
					//取静态页相关属性
					DBAccess dba=null;
					ResultSet rsstatic=null;
					try{
						dba = new DBAccess();
						// Errors in this side query are printed and ignored, so the main row is
						// still returned without a static file id.
						String sqlstatic="select p_staticfile_id from t_res_staticfile where f_res_id="+rs.getInt("res_id");
						rsstatic = dba.executeQuery(sqlstatic);
						if(rsstatic.next()){
							rti.setStaticfile_id(rsstatic.getString("p_staticfile_id"));
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						try {
							if(rsstatic!=null){
								rsstatic.close();
							}
							if(dba!=null){
								dba.close();
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				rti.setResJson(rs.getString("res_json"));
				rti.setResInfoStr(rs.getString("res_infoStr"));
				rti.setResInfoInt(rs.getInt("res_infoInt"));
				rti.setResUpdateTime(rs.getTimestamp("res_updateTime"));
			}
		}catch(SQLException e){
			throw new FendavikException(MODULE,GEZLoggerManager.LOGLEVEL_ERROR,"getTableItem方法获取数据库数据异常",e,"");
		}finally{
			h2.close(conn);
		} 
		// When several rows share the id, only the first is read, because of the single rs.next().
		return rti;
	}

	/**
	 * 获取权限表中的所有权限加载到内存当中
	 */
	private List<IRowData> getAllPriv(CacheDataSetUtils cdsu,String tableName) throws FendavikException{
		// Groups grant rows into one Privilege per key value. A Privilege is created up front so
		// that the final add after the loop always has an object.
		List<IRowData> list=new ArrayList<IRowData>();
		String key = getKeyByTable(tableName);
		Privilege priv = new Privilege();
		if("".equals(key)){
			return list;
		}
		// The ORDER BY on the key column puts all rows of one user, organisation or role next to
		// each other, and the grouping loop depends on that.
		String sql = "SELECT "+key+",RES_ID,PRIVTYPE,NOPRIVTYPE FROM "+tableName+" ORDER BY "+key+"";

		H2Utils h2=new H2Utils();
		Connection conn=null;
		ResultSet rs=null;
		// flagId holds the previous row's key and flag counts rows seen. A Privilege is stored
		// only when the key changes after at least one row.
		Object flagId="";
		int flag=0;
		try {
			conn=h2.getConnection();
			rs=h2.selectSql(sql, conn);
			while( rs.next()) {
				Object id = rs.getObject(key);
				int resId = rs.getInt("RES_ID");
				int privtype = rs.getInt("PRIVTYPE");
				int noPriv = rs.getInt("NOPRIVTYPE");
				// Example: rows (u1,5), (u1,7), (u2,5). Row 1 starts u1. Row 2 adds 7 to u1. Row 3
				// stores u1{5,7} and starts u2. The add after the loop stores u2{5}.
				if(!(id.equals(flagId))){
					if(flag!=0){
						list.add(priv);
					}
					priv=new Privilege();
					priv.setId(id);
				}
				flagId=id;
				flag++;
				priv.addResource(resId, privtype, noPriv);
			}
		} catch (SQLException e) {
			// An SQL error is only printed, so the groups read so far, plus the one still open,
			// are returned.
			e.printStackTrace();
		}finally{
			h2.close(conn);
		} 
		//循环结束时应该把priv放入list中
		list.add(priv);
		// The final add runs unconditionally, so an empty table returns one Privilege with no id
		// and no resources.
		return list;
	}

	/**
	 * 根据ID 和ResID获取一个用户所拥有的 访问权限和不能访问权限
	 * @param tableName
	 * @param itemId
	 * @param resID
	 * @return
	 * @throws FendavikException 
	 */
	private Privilege getPrivByItemAndResID(CacheDataSetUtils cdsu,String tableName, String itemId,int resID) throws FendavikException{
		// Returns at most the grants for one item and one resource. The user "root" and a user who
		// created the resource get privtype 31 (27 + 4) without any grant table being read.
		H2Utils h2=new H2Utils();
		Connection conn=null;
		Privilege priv=null;
		try {
			conn=h2.getConnection();
			String key = getKeyByTable(tableName);
			priv = new Privilege();
			boolean flag = false;
			if("RT_USERRES".equals(tableName)){
				// "root" is answered before any query and before setId, so the returned Privilege
				// has no id set.
				if("root".equals(itemId)){
					priv.addResource(resID, 27+4, 0);
					return priv;
				}
				//判断含有的资源是否是自己创建的资源
				String sql1 = "SELECT RES_ID FROM T_RES WHERE res_creator = ? AND RES_ID = ?";
				ResultSet rs = null;
				try {
					PreparedStatement ps1 = conn.prepareStatement(sql1);
					ps1.setString(1, itemId);
					ps1.setInt(2, resID);
					rs = ps1.executeQuery();
					// Any matching T_RES row marks itemId as the creator of resID.
					while( rs.next()) {
						flag=true;
					}
				} 
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
			priv.setId(itemId);
			// A creator gets the fixed full grant, and any RT_USERRES row for that pair is not
			// read.
			if(flag){
				priv.addResource(resID, 27+4, 0);//itemId是该资源的创建者，拥有全部权限
			}
			else if(!"".equals(key)){
				// For organisations, roles and non-creator users, each stored row for the pair is
				// added with its own flags.
				String sql = "SELECT RES_ID,PRIVTYPE,NOPRIVTYPE FROM "+tableName+" WHERE "+key+" = ? AND RES_ID = ?";
				PreparedStatement ps = conn.prepareStatement(sql);
				ps.setString(1, itemId);
				ps.setInt(2, resID);
				ResultSet rs = ps.executeQuery();
				try {
					while( rs.next()) {
						int resId = rs.getInt("RES_ID");
						int privtype = rs.getInt("PRIVTYPE");
						int noPriv = rs.getInt("NOPRIVTYPE");
						priv.addResource(resId,privtype, noPriv);
					}
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			// Any exception is printed. If getConnection itself failed, priv is still null and
			// null is returned.
			return priv;
		}finally{
			h2.close(conn);
		}
		return priv;
	}

	/**
	 * 根据ID 获取一个用户所拥有的 访问权限和不能访问权限
	 */
	private Privilege getPrivByItem(CacheDataSetUtils cdsu,String tableName, String itemId) throws FendavikException{
		// Builds all grants for one item. For RT_USERRES, resources created by the user are merged
		// in with privtype 31 whether or not a grant row exists.
		String key = getKeyByTable(tableName);
		Map<Integer, Integer> map = new HashMap<Integer,Integer>(); 
		Privilege priv = new Privilege();
		priv.setId(itemId);
		H2Utils h2=new H2Utils();
		Connection conn=null;
		try {
			conn=h2.getConnection();
			//root用户拥有所有资源的全部权限
			if("RT_USERRES".equals(tableName)){
				// "root" gets (31, 0) on every resource id in T_RES, and the grant table is never
				// read.
				if("root".equals(itemId)){
					String sql0 = "SELECT RES_ID FROM T_RES";
					ResultSet rs = null;
					try {
						rs = h2.selectSql(sql0, conn);
						while( rs.next()) {
							int resId = rs.getInt("RES_ID");
							priv.addResource(resId, 31, 0);
						}
						// Returns from inside the try, so the finally block closes the connection.
						// If the root query fails, control falls through to the ordinary user
						// path.
						return priv;
					}
					catch (SQLException e) {
						e.printStackTrace();
					}
				}
				//判断含有的资源是否是自己创建的资源
				String sql1 = "SELECT RES_ID FROM T_RES WHERE res_creator = ?";
				// Collects the ids of resources this user created into the map, where key and
				// value are both the resource id.
				PreparedStatement ps1 = conn.prepareStatement(sql1);
				ps1.setString(1, itemId);
				ResultSet rs1 = ps1.executeQuery();
				try {
					while( rs1.next()) {
						int resId = rs1.getInt("RES_ID");
						map.put(resId, resId);
					}
				} 
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(!"".equals(key)){
				String sql = "SELECT RES_ID,PRIVTYPE,NOPRIVTYPE FROM "+tableName+" WHERE "+key+" = ?";
				PreparedStatement ps = conn.prepareStatement(sql);
				ps.setString(1, itemId);
				ResultSet rs = ps.executeQuery();
				try {
					while( rs.next()) {
						int resId = rs.getInt("RES_ID");
						int privtype = rs.getInt("PRIVTYPE");
						int noPriv = rs.getInt("NOPRIVTYPE");

						// Example: the user created 5 and 9, and RT_USERRES holds (5, 2, 0) and
						// (7, 1, 0). Resource 5 is replaced by (31, 0) and leaves the map, and 7
						// keeps (1, 0).
						if(map.get(resId) == null){
							priv.addResource(resId,privtype, noPriv);
						}else{
							priv.addResource(resId,31,0);//itemId是该资源的创建者，拥有全部权限
							map.remove(resId);
						}
					}
					// Created resources with no grant row, such as 9 in the example, are added
					// last with (31, 0), in HashMap iteration order.
					if(map.size() > 0){
						for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
							priv.addResource(entry.getKey(), 31,0);
						}
					}
				} 
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			// Any failure returns whatever was gathered before it, and the connection is still
			// closed.
			return priv;
		}finally{
			h2.close(conn);
		}
		return priv;
	}

	
	/**
	 * Builds a ResourceIndex for one resource: its inherit flag from its own row and the ids of
	 * its direct children.
	 */
	private ResourceIndex getResourceIndexSQL(CacheDataSetUtils cdsu,String resId)
			throws FendavikException{
		ResourceIndex ri=new ResourceIndex();
		// resId must parse as an integer, or NumberFormatException is thrown before any query
		// runs.
		ri.setDic_id(Integer.valueOf(resId));
		// Both queries compare the id as a quoted literal rather than a bound parameter.
		String sql = "SELECT RES_ISINHERIT FROM T_RES WHERE RES_ID = '"+resId+"'";
		String sql1 = "SELECT RES_ID FROM T_RES WHERE RES_FATHERID = '"+resId+"'";

		H2Utils h2=new H2Utils();
		Connection conn=null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		try {
			conn=h2.getConnection();
			rs = h2.selectSql(sql, conn);
			rs1 = h2.selectSql(sql1, conn);
			// If several rows match, the last one's inherit flag is kept. No row leaves the flag
			// unset.
			while( rs.next()) {
				ri.setInherit(rs.getInt("RES_ISINHERIT"));
			}
			List<Integer> list = new ArrayList();
			// Direct children are the rows whose RES_FATHERID equals resId. Deeper descendants are
			// not followed.
			while( rs1.next()) {
				list.add(rs1.getInt("RES_ID"));
			}
			ri.setResIDs(list);
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally{
			h2.close(conn);
		}
		return ri;
	}

	/**
	 * A null key list gives an empty list. Otherwise one T_RES query runs per key, and the results
	 * keep the input order.
	 */
	private List<IRowData> getT_RESItemList(CacheDataSetUtils cdsu,String tableName ,List<? extends Object> itemKeyList) throws FendavikException{
		List<IRowData> result = new ArrayList<IRowData>();
		if(itemKeyList == null){
			return result;
		}
		for (Object key : itemKeyList) {
			// toString is called on each key, so a null element throws NullPointerException. A key
			// with no row still adds an unfilled ResourceInfo.
			ResourceInfo rti = getT_RESInfo(cdsu,tableName, key.toString());
			result.add(rti);
		}
		return result;
	}

}
