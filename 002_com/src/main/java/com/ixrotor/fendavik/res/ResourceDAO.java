/*
 * Creates, updates, reads and deletes rows of the T_Res table, converting between a string-keyed
 * map and ResInfo objects. createResource and updateResource both pass the input map through
 * mapToResInfo, compute a comma-separated grade path from the parent row with getResGradePath, and
 * bind parameters in the exact order of their SQL placeholders. New IDs come from getResourceID:
 * it marks the T_Seq row "T_Res.Res_ID" through lockSeq, finds the highest ID in the system-number
 * range, and moves the sequence counter forward. createResource clears that mark with unlockSeq
 * after its insert. getResMap and getResMapByResName return maps using the same keys mapToResInfo
 * reads, and each opens and closes its own DBAccess.
 */
package com.ixrotor.fendavik.res;

import com.fendavik.resource.ResourceService;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ResUtil;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.common.util.Base64Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ResourceDAO {
	
	/**
	 * Process-wide fallback counter for getResIDByNotInScope, used when the range query yields no
	 * usable maximum. It starts at zero and, once set, only grows, under the class lock.
	 */
	private static int TEMP_RESID = 0;
	
	/**
	 * Builds a ResInfo from the map and inserts one T_Res row. The flag records whether the ID
	 * came from getResourceID, and only then is unlockSeq called after the insert, clearing the
	 * mark written by lockSeq. If executeUpdate throws, the unlock is not reached. The returned
	 * ResInfo is the same object, now carrying its ID, grade path and create date.
	 */
	public static ResInfo createResource(DBAccess dba,Map resInfoMap) throws Exception{
		int resID=0;
		ResInfo resInfo = new ResInfo();
		
		resInfo = mapToResInfo(resInfoMap);
	    List<Object> paramList = new ArrayList<Object>();
	    boolean flag = true;
	    String sql=null;
	    
	   
    	// The 31 placeholders are bound by position from paramList below, so a new column needs a
    	// value added at the matching position or every later value shifts into the wrong column.
    	sql = "INSERT INTO T_Res(Res_ID,Res_Order,Res_FatherID,Res_Type,Res_Name,Res_Des,Res_Path,Res_IsLeaf,Res_IsEncodePath,Res_HasArg,res_isinherit,sys_statu,Res_gradepath,Res_HasPostil,res_isabsolute,res_ismenu,res_creator,res_showleaf,res_urltarget,res_appointresid,res_modifyuser,res_createdate,res_modifydate,res_openwith,res_alias,res_domain_id,res_server_path,res_json,res_infoStr,res_infoInt,res_updateTime) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    	//如果resID<=0，通过序列生成唯一的资源ID
		if(resInfo.getResID() <=0){
			resID=Integer.parseInt(String.valueOf(getResourceID(dba,0)));
			resInfo.setResID(resID);
			flag = true;
		}else{
			resID=resInfo.getResID();
			flag = false;
		}
		//计算一下资源全路径
		String tempResGradepath = getResGradePath(resInfo.getResFatherID(), dba);
		resInfo.setResGradePath(tempResGradepath);
		//prepare params
		paramList.add(resID);
		paramList.add(resInfo.getResOrder());
		paramList.add(resInfo.getResFatherID());
		paramList.add(resInfo.getResType());
		paramList.add(resInfo.getResName());
		paramList.add(resInfo.getResDes());
		paramList.add(resInfo.getResPath());
		paramList.add(resInfo.getResIsLeaf());
		paramList.add(resInfo.getResIsEncodePath());
		paramList.add(resInfo.getResHasArg());
		paramList.add(resInfo.getResIsInherit());
		paramList.add(resInfo.getSysStatu());
		paramList.add(tempResGradepath);
		paramList.add(resInfo.getResHaspostil());
		paramList.add(resInfo.getResIsAbsolute());
		paramList.add(resInfo.getResIsMenu());
		paramList.add(resInfo.getResCreator());
		paramList.add(resInfo.getResShowLeaf());
		paramList.add(resInfo.getResUrlTarget());
		paramList.add(resInfo.getResappointResID());
		// A missing modify user is stored as an empty string rather than SQL NULL.
		paramList.add(resInfo.getResModifyuser() == null ? "" :
			resInfo.getResModifyuser());
		// The default create date is the current time as a "yyyy-MM-dd HH:mm:ss" string. It is set
		// on resInfo itself, so the returned object shows the stored value.
		if(resInfo.getResCreateDate() ==null)
			resInfo.setResCreateDate(getSystemTimeNow());
		paramList.add(resInfo.getResCreateDate());
		paramList.add(resInfo.getResModifyDate());
		paramList.add(resInfo.getResOpenWith());
		paramList.add(resInfo.getResAlias());
		paramList.add(resInfo.getResDomainID());
		paramList.add(resInfo.getResServerPath());
		paramList.add(resInfo.getResJson());
		paramList.add(resInfo.getResInfoStr());
		paramList.add(resInfo.getResInfoInt());
		paramList.add(resInfo.getResUpdateTime());

		dba.executeUpdate(sql, paramList);
		if(flag)
		{
			unlockSeq(dba);
		}	
    	
		return resInfo;
	}
	
	/**
	 * Builds a partial UPDATE in which only map keys present with a non-null value become SET
	 * clauses, so absent keys leave their columns untouched. Presence is tested on the raw map
	 * rather than on the converted ResInfo. The returned ResInfo holds only what came from the
	 * map, plus the grade path and the resID argument.
	 */
	public static ResInfo updateResource(DBAccess dba,int resID,Map resInfoMap) throws SQLException{
		ResInfo resInfo =new ResInfo();
		resInfo  =mapToResInfo(resInfoMap);
		//update `T_Res` set xx where xxx
		//计算一下资源全路径
		String tempResGradepath = resInfoMap.get("resFatherID")==null ? null : getResGradePath(resInfo.getResFatherID(), dba);
		resInfo.setResGradePath(tempResGradepath);
		List<Object> paramList =new ArrayList<Object>();
		StringBuffer sqlSB= new StringBuffer(); 
		sqlSB.append("UPDATE T_Res SET ");
		if(resInfoMap.get("resOrder")!=null){
			sqlSB.append("Res_Order=? , ");
			paramList.add(resInfo.getResOrder());
		}
		if(resInfoMap.get("resFatherID")!=null){
			sqlSB.append("Res_FatherID=? , ");
			paramList.add(resInfo.getResFatherID());
		}
		if(resInfoMap.get("resType")!=null){
			sqlSB.append("Res_Type=? , ");
			paramList.add(resInfo.getResType());
		}
		if(resInfoMap.get("resName")!=null){
			sqlSB.append("Res_Name=? , ");
			paramList.add(resInfo.getResName());
		}
		if(resInfoMap.get("resDes")!=null){
			sqlSB.append("Res_Des=? , ");
			paramList.add(resInfo.getResDes());
		}
		if(resInfoMap.get("resPath")!=null){
			sqlSB.append("Res_Path=? , ");
			paramList.add(resInfo.getResPath());
		}
		if(tempResGradepath!= null)
		{
			sqlSB.append("Res_Gradepath=? , ");
			paramList.add(resInfo.getResGradePath());
		}
		if(resInfoMap.get("resIsLeaf")!=null){
			sqlSB.append("Res_IsLeaf=? , ");
			paramList.add(resInfo.getResIsLeaf());
		}
		if(resInfoMap.get("resIsEncodePath")!=null){
			sqlSB.append("Res_IsEncodePath=? , ");
			paramList.add(resInfo.getResIsEncodePath());
		}
		if(resInfoMap.get("resHasArg")!=null){
			sqlSB.append("Res_HasArg=? , ");
			paramList.add(resInfo.getResHasArg());
		}
		if(resInfoMap.get("resIsInherit")!=null){
			sqlSB.append("res_isinherit=? , ");
			paramList.add(resInfo.getResIsInherit());
		}
		if(resInfoMap.get("resHaspostil")!=null){
			sqlSB.append("Res_HasPostil=? , ");
			paramList.add(resInfo.getResHaspostil());
		}
		if(resInfoMap.get("resIsAbsolute")!=null){
			sqlSB.append("res_isabsolute=? , ");
			paramList.add(resInfo.getResIsAbsolute());
		}
		if(resInfoMap.get("resIsMenu")!=null){
			sqlSB.append("res_ismenu=? , ");
			paramList.add(resInfo.getResIsMenu());
		}
		if(resInfoMap.get("resShowLeaf")!=null){
			sqlSB.append("res_showleaf=? , ");
			paramList.add(resInfo.getResShowLeaf());
		}
		if(resInfoMap.get("resUrlTarget")!=null){
			sqlSB.append("res_urltarget=? , ");
			paramList.add(resInfo.getResUrlTarget());
		}
		if(resInfoMap.get("resappointResID")!=null){
			sqlSB.append("res_appointresid=? , ");
			paramList.add(resInfo.getResappointResID());
		}
		if(resInfoMap.get("resModifyuser")!=null){
			sqlSB.append("res_modifyuser=? , ");
			paramList.add(resInfo.getResModifyuser());
		}
		// The modify date is written on every call. Even an empty map therefore yields a valid
		// statement: "UPDATE T_Res SET res_modifydate=? ,  sys_back1=''  where res_id=?".
		sqlSB.append("res_modifydate=? , ");
		paramList.add(getSystemTimeNow());
		if(resInfoMap.get("resOpenWith")!=null){
			sqlSB.append("res_openwith=? , ");
			paramList.add(resInfo.getResOpenWith());
		}
		if(resInfoMap.get("resAlias")!=null){
			sqlSB.append("res_alias=? , ");
			paramList.add(resInfo.getResAlias());
		}
		if(resInfoMap.get("resDomainID")!=null){
			sqlSB.append("res_domain_id=? , ");
			paramList.add(resInfo.getResDomainID());
		}
		if(resInfoMap.get("serverResPath")!=null){
			sqlSB.append("res_server_path=? , ");
			paramList.add(resInfo.getResServerPath());
		}
		if(resInfoMap.get("resJson")!=null){
			sqlSB.append("res_json=? , ");
			paramList.add(resInfo.getResJson());
		}else{
			resInfo.setResJson(null);
		}
		if(resInfoMap.get("resInfoStr")!=null){
			sqlSB.append("res_infoStr=? , ");
			paramList.add(resInfo.getResInfoStr());
		}
		if(resInfoMap.get("resInfoInt")!=null){
			sqlSB.append("res_infoInt=? , ");
			paramList.add(resInfo.getResInfoInt());
		}
		if(resInfoMap.get("resUpdateTime")!=null){
			sqlSB.append("res_updateTime=? , ");
			paramList.add(resInfo.getResUpdateTime());
		}
		// Every optional clause ends in ", ", and this fixed final assignment absorbs the last
		// one. The resID added next fills the WHERE placeholder, which comes last.
		sqlSB.append(" sys_back1=''  where res_id=?");
		paramList.add(resID);
		
		
		
		dba.executeUpdate(sqlSB.toString(), paramList);
		
		// The row key is the resID argument, and any resID inside the map is ignored here.
		resInfo.setResID(resID);
		
		return resInfo;
	}

	/**
	 * Copies each known key into a new ResInfo. Numeric fields are parsed from toString, so both
	 * 12 and "12" give 12, while string fields are cast and throw if the value is not a String.
	 * The whole body sits in one try: the first failing field stops the copy, prints the stack
	 * trace and returns the partly filled object, so later keys are lost. The key names match
	 * those written by getResMap, so its maps can be fed back in.
	 */
	private static ResInfo mapToResInfo(Map resInfoMap) {
		ResInfo resInfo = new ResInfo();
		Object tempObj = null;
		try{
			tempObj = resInfoMap.get("resID");
			if(tempObj!=null){
				resInfo.setResID(Integer.parseInt(tempObj.toString()));
				tempObj = null;
			}
			tempObj = resInfoMap.get("resOrder");
			if(tempObj!=null){
				resInfo.setResOrder(Integer.parseInt(tempObj.toString()));
				tempObj = null;
			}
			tempObj = resInfoMap.get("resFatherID");
			if(tempObj!=null){
				resInfo.setResFatherID(Integer.parseInt(tempObj.toString()));
				tempObj = null;
			}
			tempObj = resInfoMap.get("resType");
			if(tempObj!=null){
				resInfo.setResType(Integer.parseInt(tempObj.toString()));
				tempObj = null;
			}
			tempObj = resInfoMap.get("resName");
			if(tempObj!=null){
				resInfo.setResName((String)tempObj);
				tempObj = null;
			}
			tempObj = resInfoMap.get("resDes");
			if(tempObj!=null){
				resInfo.setResDes((String)tempObj);
				tempObj = null;
			}
			tempObj = resInfoMap.get("resPath");
			if(tempObj!=null){
				
				resInfo.setResPath((String)tempObj);
				tempObj = null;
			}
			tempObj = resInfoMap.get("resIsLeaf");
			if(tempObj!=null){
				resInfo.setResIsLeaf(Integer.parseInt(tempObj.toString()));
				tempObj = null;
			}
			tempObj = resInfoMap.get("resIsEncodePath");
			if(tempObj!=null){
				resInfo.setResIsEncodePath(Integer.parseInt(tempObj.toString()));
				tempObj = null;
			}
			tempObj = resInfoMap.get("resHasArg");
			if(tempObj!=null){
				resInfo.setResHasArg(Integer.parseInt(tempObj.toString()));
				tempObj = null;
			}
			tempObj = resInfoMap.get("resIsInherit");
			if(tempObj!=null){
				resInfo.setResIsInherit(Integer.parseInt(tempObj.toString()));
				tempObj = null;
			}
			tempObj = resInfoMap.get("getSysStatu");
			if(tempObj!=null){
				resInfo.setSysStatu(Integer.parseInt(tempObj.toString()));
				tempObj = null;
			}
			tempObj = resInfoMap.get("resHaspostil");
			if(tempObj!=null){
				resInfo.setResHaspostil((String)tempObj);
				tempObj = null;
			}
			tempObj = resInfoMap.get("resIsAbsolute");
			if(tempObj!=null){
				resInfo.setResIsAbsolute(Integer.parseInt(tempObj.toString()));
				tempObj = null;
			}
			tempObj = resInfoMap.get("resIsMenu");
			if(tempObj!=null){
				resInfo.setResIsMenu(Integer.parseInt(tempObj.toString()));
				tempObj = null;
			}
			tempObj = resInfoMap.get("resCreator");
			if(tempObj!=null){
				resInfo.setResCreator((String)tempObj);
				tempObj = null;
			}
			tempObj = resInfoMap.get("resShowLeaf");
			if(tempObj!=null){
				resInfo.setResShowLeaf(Integer.parseInt(tempObj.toString()));
				tempObj = null;
			}
			tempObj = resInfoMap.get("resUrlTarget");
			if(tempObj!=null){
				resInfo.setResUrlTarget((String)tempObj);
				tempObj = null;
			}
			tempObj = resInfoMap.get("resappointResID");
			if(tempObj!=null){
				resInfo.setResappointResID(Integer.parseInt(tempObj.toString()));
				tempObj = null;
			}
			tempObj = resInfoMap.get("resModifyuser");
			if(tempObj!=null){
				resInfo.setResModifyuser((String)tempObj);
				tempObj = null;
			}
			//res_createdate, res_modifydate
			tempObj = resInfoMap.get("resCreateDate");
			if(tempObj!=null){
				resInfo.setResCreateDate((String)tempObj);
				tempObj = null;
			}
			tempObj = resInfoMap.get("resModifyDate");
			if(tempObj!=null){
				resInfo.setResModifyDate((String)tempObj);
				tempObj = null;
			}
			tempObj = resInfoMap.get("resOpenWith");
			if(tempObj!=null){
				resInfo.setResOpenWith(Integer.parseInt(tempObj.toString()));
				tempObj = null;
			}
			tempObj = resInfoMap.get("resAlias");
			if(tempObj!=null){
				resInfo.setResAlias((String)tempObj);
				tempObj = null;
			}
			tempObj = resInfoMap.get("resDomainID");
			if(tempObj!=null){
				resInfo.setResDomainID(Integer.parseInt(tempObj.toString()));
				tempObj = null;
			}
			tempObj = resInfoMap.get("serverResPath");
			if(tempObj!=null){
				resInfo.setResServerPath(tempObj.toString());
				tempObj = null;
			}
			tempObj = resInfoMap.get("resJson"); 
			if(tempObj!=null){
				resInfo.setResJson(tempObj.toString());
				tempObj = null;
			}
			tempObj = resInfoMap.get("resInfoStr");
			if(tempObj!=null){
				resInfo.setResInfoStr(tempObj.toString());
				tempObj = null;
			}
			tempObj = resInfoMap.get("resInfoInt");
			if(tempObj!=null){
				resInfo.setResInfoInt(Integer.parseInt(tempObj.toString()));
				tempObj = null;
			}
			tempObj = resInfoMap.get("resUpdateTime");
			if(tempObj!=null){
				// Timestamp.valueOf accepts only the "yyyy-mm-dd hh:mm:ss[.fffffffff]" form. Any
				// other text throws IllegalArgumentException, which the outer catch swallows.
				resInfo.setResUpdateTime(Timestamp.valueOf(tempObj.toString()));
				tempObj = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return resInfo;
	}

	/**
	 * 获得资源的全路径
	 * 例如：当前创建的资源的资源父ID传入的是20，我们从t_res表中select res_gradepath from t_res where res_id = 20
	 * 如果存在父路径，那么拼接为"父路径,20"，若不存在，那么为20
	 * @param resFatherID
	 * @param dba
	 * @throws SQLException 
	 */
	private static String getResGradePath(int resFatherID, DBAccess dba) throws SQLException {
		String resGradePath="";
		String sql="select res_gradepath from t_res where res_id = ?";
		List paramList = new ArrayList();
		paramList.add(resFatherID);
		ResultSet rs =dba.executeQuery(sql, paramList);
		// A parent whose path is null or empty yields just the parent ID. A parent row that does
		// not exist yields the same result, so parent 0 with no row gives "0".
		if(rs.next()){
			String tempGradePath = (rs.getString("res_gradepath")!=null && !"".equals(rs.getString("res_gradepath")))?rs.getString("res_gradepath")+",":"";
			resGradePath = tempGradePath+ resFatherID;
		}else{
			//若不存在父路径
			resGradePath = String.valueOf(resFatherID);
		}
		if(rs!=null){
			rs.close();
		}
		return resGradePath;
	}
	
	
	/**
	 * Turns a JSON attribute string into the map keys that mapToResInfo reads, keeping every value
	 * as a string. Name and description are Base64-decoded. Any missing JSON key makes getString
	 * throw, so all eleven fields are required. Create and modify date share one timestamp from
	 * ResUtil.
	 */
	public static Map setBaseAttrToMap(String baseAttr) throws Exception {
		new Base64Util();
		JSONObject json = new JSONObject(baseAttr);		
		Map resInfoMap = new HashMap();
		resInfoMap.put("resOrder", json.getString("order"));
		resInfoMap.put("resFatherID", json.getString("fatherID"));
		resInfoMap.put("resType", json.getString("resType"));
		resInfoMap.put("resName", Base64Util.Base64Decode(json.getString("resName")));
		resInfoMap.put("resDes", Base64Util.Base64Decode(json.getString("resDesc")));
		resInfoMap.put("resHaspostil", json.getString("hasPostil"));
		resInfoMap.put("resCreator", json.getString("creator"));
		resInfoMap.put("resIsEncodePath", json.getString("encodepath"));
		resInfoMap.put("resIsInherit", json.getString("inherit"));		
		String createDate = ResUtil.getSystemTimeNow();
		resInfoMap.put("resCreateDate", createDate);
		resInfoMap.put("resModifyDate", createDate);
		resInfoMap.put("resOpenWith", json.getString("openWith"));
		return resInfoMap;
	}
	
	/**
	 * A new formatter is built on each call, so no SimpleDateFormat instance is shared between
	 * threads. The time uses the JVM default time zone.
	 */
	public static String getSystemTimeNow()
	{
		SimpleDateFormat sdf = 
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String dateStr = sdf.format(date);
		return dateStr;
	}	
	/**
	 * Opens its own DBAccess and closes it in finally. If no row matches or any exception occurs,
	 * it prints the trace and returns an empty map. Values are raw JDBC objects, which
	 * mapToResInfo still handles because it parses numbers through toString.
	 */
	public static Map getResMap(String resID) {
		Map resInfo = new HashMap();
		DBAccess dba = null;
		String sql ="SELECT Res_ID,Res_Order,Res_FatherID,Res_Type,Res_Name,Res_Des,Res_Path,Res_IsLeaf,Res_IsEncodePath,Res_HasArg,res_isinherit,sys_statu,Res_gradepath,Res_HasPostil,res_isabsolute,res_ismenu,res_creator,res_showleaf,res_urltarget,res_appointresid,res_modifyuser,res_createdate,res_modifydate,res_json,res_openwith,res_alias,res_domain_id,res_server_path FROM T_RES where Res_ID=?";
		List params = new ArrayList();
		params.add(resID);
		try {
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery(sql, params);
			if(rs.next()){
				resInfo.put("resID", rs.getObject("Res_ID"));
				resInfo.put("resOrder", rs.getObject("Res_Order"));
				resInfo.put("resFatherID", rs.getObject("Res_FatherID"));
				resInfo.put("resType", rs.getObject("Res_Type"));
				resInfo.put("resName", rs.getObject("Res_Name"));
				resInfo.put("resDes", rs.getObject("Res_Des"));				
				resInfo.put("resPath", rs.getObject("Res_Path"));
				resInfo.put("resIsLeaf", rs.getObject("Res_IsLeaf"));
				resInfo.put("resIsEncodePath", rs.getObject("Res_IsEncodePath"));
				resInfo.put("resHasArg", rs.getObject("Res_HasArg"));
				resInfo.put("resIsInherit", rs.getObject("res_isinherit"));		
				resInfo.put("getSysStatu", rs.getObject("sys_statu"));
				resInfo.put("resHaspostil", rs.getObject("Res_HasPostil"));
				resInfo.put("resIsAbsolute", rs.getObject("res_isabsolute"));
				resInfo.put("resIsMenu", rs.getObject("res_ismenu"));
				resInfo.put("resCreator", rs.getObject("res_creator"));
				resInfo.put("resShowLeaf", rs.getObject("res_showleaf"));				
				resInfo.put("resUrlTarget", rs.getObject("res_urltarget"));				
				resInfo.put("resappointResID", rs.getObject("res_appointresid"));				
				resInfo.put("resModifyuser", rs.getObject("res_modifyuser"));				
				
				resInfo.put("resCreateDate", rs.getObject("res_createdate"));
				resInfo.put("resModifyDate", rs.getObject("res_modifydate"));
				resInfo.put("resOpenWith", rs.getObject("res_openwith"));				
				resInfo.put("resAlias", rs.getObject("res_alias"));				
				// The JSON column alone is read as a String, so resJson is null or text and never
				// a driver-specific object.
				resInfo.put("resJson", rs.getString("res_json"));
				resInfo.put("resDomainID", rs.getObject("res_domain_id"));
				resInfo.put("serverResPath", rs.getObject("res_server_path"));				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(dba !=null){
				dba.close();
			}
		}
		
		return resInfo;
	}
	
	/**
	 * 根据资源名称重资源表中查询出资源信息
	 * @param resName
	 * @return
	 */
	public static Map getResMapByResName(String resName) {
		Map resInfo = new HashMap();
		DBAccess dba = null;
		String sql ="SELECT Res_ID,Res_Order,Res_FatherID,Res_Type,Res_Name,Res_Des,Res_Path,Res_IsLeaf,Res_IsEncodePath,Res_HasArg,res_isinherit,sys_statu,Res_gradepath,Res_HasPostil,res_isabsolute,res_ismenu,res_creator,res_showleaf,res_urltarget,res_appointresid,res_modifyuser,res_createdate,res_modifydate,res_openwith,res_alias,res_domain_id,res_server_path FROM T_RES where Res_Name=?";
		List params = new ArrayList();
		params.add(resName);
		try {
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery(sql, params);
			if(rs.next()){
				resInfo.put("resID", rs.getObject("Res_ID"));
				resInfo.put("resOrder", rs.getObject("Res_Order"));
				resInfo.put("resFatherID", rs.getObject("Res_FatherID"));
				resInfo.put("resType", rs.getObject("Res_Type"));
				resInfo.put("resName", rs.getObject("Res_Name"));
				resInfo.put("resDes", rs.getObject("Res_Des"));				
				resInfo.put("resPath", rs.getObject("Res_Path"));
				resInfo.put("resIsLeaf", rs.getObject("Res_IsLeaf"));
				resInfo.put("resIsEncodePath", rs.getObject("Res_IsEncodePath"));
				resInfo.put("resHasArg", rs.getObject("Res_HasArg"));
				resInfo.put("resIsInherit", rs.getObject("res_isinherit"));		
				resInfo.put("getSysStatu", rs.getObject("sys_statu"));
				resInfo.put("resHaspostil", rs.getObject("Res_HasPostil"));
				resInfo.put("resIsAbsolute", rs.getObject("res_isabsolute"));
				resInfo.put("resIsMenu", rs.getObject("res_ismenu"));
				resInfo.put("resCreator", rs.getObject("res_creator"));
				resInfo.put("resShowLeaf", rs.getObject("res_showleaf"));				
				resInfo.put("resUrlTarget", rs.getObject("res_urltarget"));				
				resInfo.put("resappointResID", rs.getObject("res_appointresid"));				
				resInfo.put("resModifyuser", rs.getObject("res_modifyuser"));					
				resInfo.put("resCreateDate", rs.getObject("res_createdate"));
				resInfo.put("resModifyDate", rs.getObject("res_modifydate"));
				resInfo.put("resOpenWith", rs.getObject("res_openwith"));				
				resInfo.put("resAlias", rs.getObject("res_alias"));								
				resInfo.put("resDomainID", rs.getObject("res_domain_id"));
				resInfo.put("serverResPath", rs.getObject("res_server_path"));				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(dba !=null){
				dba.close();
			}
		}
		
		return resInfo;
		
		
	}

	/**
	 * Removes the resource's links from the three relation tables before deleting the T_Res row.
	 * The returned count comes from the last statement only, because r is overwritten each time.
	 * On SQLException the trace is printed and 0 is returned, and any earlier deletes are not
	 * undone by this method.
	 */
	public static int deleteResource(DBAccess dba,int resID){
		int r=0;
		try{
			r = dba.executeUpdate("DELETE FROM RT_OrgRes WHERE Res_ID="+resID);
			r = dba.executeUpdate("DELETE FROM RT_RoleRes WHERE Res_ID="+resID);
			r = dba.executeUpdate("DELETE FROM RT_UserRes WHERE Res_ID="+resID);
			r = dba.executeUpdate("DELETE FROM T_Res WHERE Res_ID="+resID);
		}catch(SQLException e){
			e.printStackTrace();
			r=0;
		}
		return r;
	}
	
	/**
	 * 获取序列的ID
	 * @return int:产生的ID
	 * @throws Exception:系统编号超出范围，或更新、查询T_Seq/T_Res时出现问题
	 */
	public static int getResourceID() throws Exception
	{
		DBAccess dba=new DBAccess();
		int rtnResID=getResourceID(dba,0);
		return rtnResID;
	}
	
	/**
	 * 采用序列锁的方式，保证每个系统的资源ID不会重复。
	 * 资源ID由系统编号和6位序号(最大999999，每个系统最多100W个资源ID)组成，即 系统编号*1000000 + 序号
	 * int的整型表数范围为 -2147483648~2147483647，系统编号为2146以上时，最大资源ID会超出int的范围
	 * 
	 * @param dba:数据库连接对象 retryCount:重试计数器
	 * @return int:产生的ID
	 * @throws Exception:系统编号超出范围，该系统编号下资源ID已用尽，或更新、查询T_Seq/T_Res时出现问题
	 */
	public static int getResourceID(DBAccess dba,int retryCount) throws Exception
	{		
		ResultSet rs=null;		
		int rtnResID=0;
		
		try{
			// 1.获取系统编号
			int sys_no = getSysNo();
			// The limit keeps the largest ID within int: 2146*1000000+999999 = 2146999999, which
			// is below 2147483647, while 2147 would give 2147999999 and overflow.
			if(sys_no>2146){
				throw new Exception("系统编号超出最大值2146，请重新设置系统编号！");
			}
			
			// 2.获取Res_ID序列。
			int ur=lockSeq(dba);
			if(retryCount>25){
				ur=1;
			}
			// A count below 1 means no T_Seq row was marked, so the method sleeps 300 ms and
			// recurses. Retry counts 0 through 25 can each wait, and the call with count 26 forces
			// ur to 1. At most 26 waits happen, about 7.8 seconds, before it goes on without the
			// mark.
			if(ur<1){
				retryCount++;
				try{
					Thread.sleep(300);
				}catch (InterruptedException e) {
				}
				return getResourceID(dba,retryCount);
			}	
			// 3.查询出t_res表中与系统编号对应的最大的资源ID。
			List params=new ArrayList();
			// Both bounds are strict. For sys_no 5 only IDs 5000001 through 5999998 are
			// considered.
			String sql="select max(res_ID) from t_res where res_ID >?*1000000 and res_ID<?*1000000 + 999999";
			params.add(sys_no);
			params.add(sys_no);
			rs=dba.executeQuery(sql,params);
			if(!rs.next()){
				rtnResID = getResIDByNotInScope(sys_no);
			}else{
				int _resId = rs.getInt(1);
				if(_resId == sys_no*1000000 + 999999){
					throw new Exception("该系统编号["+sys_no+"]下，已经使用资源ID的最大值["+_resId+"]，无法新建资源！");
				}
				// getInt returns 0 for SQL NULL, so an empty range, or a system number of 0, falls
				// back to the in-memory counter.
				if(_resId == 0||rs.getObject(1)==null){
					rtnResID = getResIDByNotInScope(sys_no);
				}else{
					// For example, a maximum of 5000042 gives 5000043.
					rtnResID=_resId+1;
				}
			}
			// 4.让T_Seq的计数跟上，DBAccess.getSeq("T_Res.Res_ID")不再取到已用的ID
			params.clear();
			// Only the six-digit part is stored, so 5000043 becomes 43. The "seq_lastseq<?"
			// condition means the counter is only raised and never lowered.
			params.add(rtnResID%1000000);
			params.add("T_Res.Res_ID");
			params.add(rtnResID%1000000);
			dba.executeUpdate("update t_seq set seq_lastseq=? where seq_id=? and seq_lastseq<?",params);
		}finally{
			if(rs != null){
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return rtnResID;
	}
	
	/**
	 * 序列锁定
	 * @param dba:数据库连接
	 * @return int:锁定成功返回值
	 * @throws SQLException 
	 */
	private static int lockSeq(DBAccess dba) throws SQLException {
		List params=new ArrayList();
		String updateSQl="update t_seq set sys_back1=? where seq_id=? ";
		params.add("lock");
		params.add("T_Res.Res_ID");
		int ur=dba.executeUpdate(updateSQl,params);
		params.clear();
		return ur;
	}
	
	/**
	 * 序列解锁
	 * @param dba:数据库连接
	 * @return int:解锁成功返回值
	 * @throws SQLException 
	 */
	private static int unlockSeq(DBAccess dba) throws SQLException {
		List params=new ArrayList();
		String updateSQl="update t_seq set sys_back1=? where seq_id=? ";
		params.add("");
		params.add("T_Res.Res_ID");
		int ur=dba.executeUpdate(updateSQl,params);
		params.clear();
		return ur;
	}
	
	/**
	 * 返回临时资源ID
	 * @param sys_no:系统编号
	 * @return int:资源ID 
	 */
	private static int getResIDByNotInScope(int sys_no){
		int rtnResID;
		synchronized (ResourceDAO.class) {
			if (TEMP_RESID != 0) {
				TEMP_RESID += 1;
			} else {
				TEMP_RESID = sys_no * 1000000 + 1;
			}
			rtnResID = TEMP_RESID;
		}
		return rtnResID;
	}

	
	//获取系统编号
	private static int getSysNo(){
		int rtnSysno = 0;
		DBAccess dba=new DBAccess();
		ResultSet rs=null;
		List params=new ArrayList();
		try {

			String sql = "select conf_value from t_configuration where conf_name=?";
			params.add("sys_no");
			rs = dba.executeQuery(sql,params);
			boolean flag = false;
			if(rs.next()){
				try{
					flag = true;
					rtnSysno = rs.getInt(1);
				}catch (Exception e) {
					GEZLoggerManager.log(ResourceService.MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_WARNING, "请检查sys_no配置是否为整数");
				}
			}
			if(!flag){
				GEZLoggerManager.log(ResourceService.MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_WARNING, "没有找到名为sys_no的配置");
			}
		} catch (Exception e) {
			GEZLoggerManager.log(ResourceService.MODULE_RESOURCE_SERVICE, GEZLoggerManager.LOGLEVEL_WARNING, "获取系统编号失败:"+e.getMessage());
		}finally{
			
			if (dba!=null) {
				dba.close();
			}
			if (rs!=null) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
		}
		return rtnSysno;
	}
	

}
