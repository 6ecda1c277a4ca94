/*
 * Static and instance helpers around the t_res and t_res_type tables: reading single columns of a
 * resource, building the URL a desk shortcut opens, filtering resource types by granted function
 * codes, and inserting or updating resource rows and their detail text. Most readers open their
 * own DBAccess and close it in finally, returning a default on failure, while the methods that
 * take a DBAccess leave closing to the caller and let failures reach it. getShortcutUrl follows
 * shortcut rows recursively and hands report URLs to doWithUrl, which Base64-encodes the report,
 * argument and rpg paths inside them. getCode maps a resource type id to the byte checked by
 * DBAccess.checkFunction, and the two map-returning getResType methods use it to drop types whose
 * function is not granted.
 */
package com.ixbeto.mis2.util;

import com.fendavik.config.utils.GezConfigUtil;
import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.sysmanage.resmanage.persistence.ResDao;
import com.ixrotor.common.util.Base64Util;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResUtil {
	
	/**
	 * 将URL中的报表路径、参数及rpg路径替换为Base64编码
	 * @param url
	 * @return
	 */
	public static String doWithUrl(String url) {
		//logic: url中有raq字符串就替换成base64
    	//判断报表路径、位置
    	String oldRaqString = "";
    	// A .rat path takes precedence: the text from just after "raq=" through the end of the
    	// first ".rat" after it is cut out, so "show.jsp?raq=/a/T.rat&x=1" yields "/a/T.rat".
    	if((url.toLowerCase()).indexOf(".rat") != -1){
    		oldRaqString = url.substring(url.indexOf("raq=") + 4, 
    								     url.indexOf(".rat", url.indexOf("raq=") + 4) + 4);
    	}else if((url.toLowerCase()).indexOf("raq") != -1){
    		//raq出现多次的时候
    		if((url.toLowerCase()).indexOf("raq") != (url.toLowerCase()).lastIndexOf("raq")){
    			// Only when "raq" occurs at least twice, as in "showReport1.jsp?raq=/r/T.raq"
    			// where it appears in the key and in the extension, is the span from after "raq="
    			// through ".raq" taken, giving "/r/T.raq".
    			oldRaqString = url.substring(url.indexOf("raq=") + 4, 
    										 url.indexOf(".raq", url.indexOf("raq=") + 4) + 4);
    		}
    	}
    	String newRaqString = Base64Util.Base64Encode(oldRaqString);
    	// replaceFirst reads the old path as a regular expression, so dots in it match any
    	// character, and only the first match in the URL is swapped for the encoded text.
    	url = url.replaceFirst(oldRaqString, newRaqString);
    	// The argument path is encoded only when "&arg=" is followed somewhere by ".raq"; the span
    	// runs from after "&arg=" to the end of the last "raq" in the URL, so "...&arg=/p/A.raq"
    	// gives "/p/A.raq".
    	if(((url.toLowerCase()).indexOf("&arg=") != -1)
			&& (url.indexOf(".raq", url.indexOf("&arg=")) != -1)){
    		String oldArgString = url.substring(url.indexOf("&arg=") + 5,
    										    url.lastIndexOf("raq") + 3);
    		String newArgString = Base64Util.Base64Encode(oldArgString);
    		url = url.replaceFirst(oldArgString, newArgString);
    	}
    	//针对RPG文件处理
    	if((url.toLowerCase().indexOf("rpg")) != -1 && 
			(url.toLowerCase()).indexOf("rpg") != (url.toLowerCase()).lastIndexOf("rpg")){
    		// With at least two "rpg" occurrences, the span starts four characters after the first
    		// one, skipping "rpg=", and ends after the second, so "rpg=/g/a.rpg" yields
    		// "/g/a.rpg".
    		String oldRpgString = url.substring(url.indexOf("rpg") + 4, 
    													 url.indexOf("rpg", url.indexOf("rpg") + 3) + 3);
    		String newRpgString = Base64Util.Base64Encode(oldRpgString);
    		url = url.replaceFirst(oldRpgString, newRpgString);
    	}
		return url;
	}
	
	/**
	 * Result holder shared by every call of getShortcutUrl, including its recursive calls: the
	 * innermost call writes the target path here and the outer calls read it back instead of using
	 * the recursive return value. Being static, it keeps its value between unrelated calls.
	 */
	private static String resPath = null;
	/**
	 * 点击用户的Desk时产生的递归类
	 * 点击快捷方式是判断权限在产生原始ID的连接
	 * @param ui
	 * @param resId
	 * @param dba
	 * @return
	 * @throws Exception
	 */
	public static String getShortcutUrl(UserInfo  ui, int resId, DBAccess dba) throws Exception {
		String res_path = "";
		//查出类型
		String sqlShortcut = "select res_type,res_appointresid,res_path from t_res where res_id=" + resId;
		// Reads type, shortcut target and stored path of one resource through the caller's
		// DBAccess, which this method never closes.
		ResultSet rsSt = dba.executeQuery(sqlShortcut);
		int res_appointresid = 0;
		if(rsSt.next()) {
			int resType = rsSt.getInt("res_type");
			// Type 10002 marks a shortcut: the method recurses on res_appointresid, so a chain of
			// shortcuts is followed until a non-shortcut row sets resPath.
			if(resType == 10002) { //res_type为10002说明是快捷方式
				res_appointresid = rsSt.getInt("res_appointresid");
				ResUtil.getShortcutUrl(ui, res_appointresid, dba);
			}else {
				// Access is checked on the resolved id through Privilege.hasPrivileges with
				// argument 1; without it the path becomes the noPrivilege error page.
				boolean b = Privilege.hasPrivileges(ui, resId, 1, dba);
				if(b) {
					// Type 256 opens the report centre page keyed by resID instead of the stored
					// res_path.
					if(resType == 256) {//如果是报表中心
						resPath = "/mis2/reportcenter/reportCenterRight.jsp?resID=" + resId;
					}else {
						// Other types use the stored res_path with the id appended after
						// "&sys_fid=", joined with "&" and never "?".
						resPath = (String) rsSt.getString("res_path") + "&sys_fid=" + resId;
					}
				}else {
					resPath ="/mis2/error.jsp?message=noPrivilege";
				}
			}
 		}
		//拼接url在调用处理解析类取到解析URL，否则还是【ReportTest.raq】格式的
		if(resPath.indexOf("showReport1.jsp") != -1 || resPath.indexOf("showpersonal.jsp") != -1 || resPath.indexOf("showReportFlow_arg.jsp") != -1 || resPath.indexOf("showReportFlowjsp") != -1 || resPath.indexOf("showReport2.jsp") != -1){
			// Only URLs naming one of the listed report pages are passed to doWithUrl; others are
			// returned as stored. When no t_res row matches, resPath keeps whatever an earlier
			// call left in it.
			resPath = doWithUrl(resPath);
		}
		return resPath;
	}
	
	/**
	 * Reads res_name for one id with its own DBAccess; returns null when no row exists or the
	 * query throws, since the exception is only printed and the connection is closed in finally.
	 */
	public static String getResName(int resId){
		DBAccess dba = null;
        ResultSet rs = null;
        String resName = null;
        List paramList = new ArrayList();
		String sql = "select res_name from t_res where res_id=?";
		paramList.add(Integer.valueOf(resId));
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql,paramList);
			
			if(rs.next())
			{
				resName = rs.getString("res_name");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
            if (dba != null)dba.close();
        }
		return resName;
	}
	
	/**
	 * Same pattern as getResName, returning 0 for a missing row or a failed query.
	 */
	public static int getResType(int resId){
		DBAccess dba = null;
        ResultSet rs = null;
        int resType = 0;
        List paramList = new ArrayList();
		String sql = "select res_type from t_res where res_id=?";
		paramList.add(Integer.valueOf(resId));
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql,paramList);
			
			if(rs.next())
			{
				resType = rs.getInt("res_type");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
            if (dba != null)dba.close();
        }
		return resType;
	}
	
	/**
	 * Returns the raw res_path, or null; unlike getShortcutUrl it applies no privilege check and
	 * no URL encoding.
	 */
	public static String getResPath(int resId){
		DBAccess dba = null;
        ResultSet rs = null;
        String resPath = null;
        List paramList = new ArrayList();
		String sql = "select res_path from t_res where res_id=?";
		paramList.add(Integer.valueOf(resId));
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql,paramList);
			
			if(rs.next())
			{
				resPath = rs.getString("res_path");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
            if (dba != null)dba.close();
        }
		return resPath;
	}
	
	/**
	 * Reads res_gradepath, the value createResource and modifyResource derive from the parent
	 * through ResDao.getResGradePath; null when absent or on failure.
	 */
	public static String getResGradePath(int resId){
		DBAccess dba = null;
        ResultSet rs = null;
        String resPath = null;
        List paramList = new ArrayList();
		String sql = "select res_gradepath from t_res where res_id=?";
		paramList.add(Integer.valueOf(resId));
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql,paramList);
			
			if(rs.next())
			{
				resPath = rs.getString("res_gradepath");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
            if (dba != null)dba.close();
        }
		return resPath;
	}
	
	/**
	 * Reads res_server_path with the same null-on-missing-or-failure result.
	 */
	public static String getResServerPath(int resId){
		DBAccess dba = null;
        ResultSet rs = null;
        String resPath = null;
        List paramList = new ArrayList();
		String sql = "select res_server_path from t_res where res_id=?";
		paramList.add(Integer.valueOf(resId));
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql,paramList);
			
			if(rs.next())
			{
				resPath = rs.getString("res_server_path");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
            if (dba != null)dba.close();
        }
		return resPath;
	}
	
	/**
	 * Looks up the group of a type id in t_res_type, not t_res; 0 is returned both for a missing
	 * row and a failed query, so it cannot be told apart from a stored group 0.
	 */
	public static int getResTypeGroup(int resType){
		DBAccess dba = null;
		ResultSet rs = null;
		int resTypeGroup = 0;
		List paramList = new ArrayList();
		String sql = "select res_type_group  from t_res_type where res_type_id=?";
		paramList.add(Integer.valueOf(resType));
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql, paramList);
			if (rs.next())
				resTypeGroup = rs.getInt("res_type_group");
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(dba != null){
				dba.close();
			}
		}
		return resTypeGroup;
	}
	
	/**
	 * Function codes passed to DBAccess.checkFunction; getCode pairs each with one of the type ids
	 * below, and DBD_CODE is shared by two types.
	 */
	private static final byte FUZA_CODE		 	= 1;
	private static final byte FENZU_CODE		= 2;
	private static final byte JIAOCHA_CODE		= 3;
	private static final byte ZIYOU_CODE		= 4;
	private static final byte ZUHE_CODE		 	= 5;
	private static final byte MDA_CODE		 	= 6;
	private static final byte KUOZHAN_CODE		 = 15;
	private static final byte COMMONQUERY_CODE	 = 16;
	private static final byte MOBILESERVER_CODE  = 7;
	private static final byte SUBJECTANALYSIS_CODE = 8;
	private static final byte DBD_CODE = 43;

	/**
	 * Resource type ids as stored in res_type and t_res_type.res_type_id; only the ids handled in
	 * getCode trigger a function check.
	 */
	private static final int DBDPANEL_TYPE = 10;
	private static final int DBDCOMPONENT_TYPE = 11;
	
	private static final int FENZU_TYPE = 12;
	private static final int ZIYOU_TYPE = 13;
	private static final int JIAOCHA_TYPE = 14;
	private static final int KUOZHAN_TYPE = 15;
	private static final int ZUHE_TYPE = 17;
	private static final int FUZA_TYPE = 18;
	private static final int COMMONQUERY_TYPE = 10008;
	private static final int MOBILESERVER_TYPE = 10009;
	private static final int REPORTGROUP_TYPE = 10010;
	private static final int SUBJECTANALYSIS_TYPE = 10011;
	private static final int MDA_TYPE = 10012;
	
	/**
	 * Loads resourceTypeGroup.xml through GezConfigUtil and flattens it into an ordered map: the
	 * iconSize element's text under "iconSize", and each column element as "id=name;" pairs of its
	 * children under "column" plus that element's position among all root children.
	 */
	public Map readResTypeConfig() {
		Map paramMap = new LinkedHashMap();
		SAXBuilder jdomBuilder = new SAXBuilder();
		Document doc = GezConfigUtil.loadXMLConfig("mis2/gezConfigManager/resourceTypeGroup.xml");
		List configs = doc.getRootElement().getChildren();
		for(int i=0;i<configs.size();i++){
			Element config = (Element)configs.get(i);
			if("iconSize".equals(config.getName())){
				paramMap.put("iconSize", config.getText());
			}
			if("column".equals(config.getName())){
				List childs = config.getChildren();
				String paramStr = "";
				for(int j=0;j<childs.size();j++){
					Element child = (Element)childs.get(j);
					String groupId = child.getAttributeValue("id");
					String groupName = child.getAttributeValue("name");
					// Children with id 1 name A and id 2 name B give "1=A;2=B;".
					paramStr += groupId+"="+groupName+";";
				}
				// Because i counts every root child, a root holding iconSize, column, column
				// produces keys column1 and column2, not column0 and column1.
				paramMap.put("column"+i, paramStr);
			}
		}		
		return paramMap;
	}
	
	/**
	 * Returns type id to {res_type_name, res_type_page} for one group, in query order thanks to
	 * the LinkedHashMap, skipping types whose function code is not granted.
	 */
	public Map getResType(String groupId) {
		Map typeMap = new LinkedHashMap();
		List param = new ArrayList();
		param.add(groupId);
		DBAccess dba = null;
		ResultSet rs = null;
		String sql = "select res_type_id,res_type_name,res_type_page from t_res_type where res_type_group=?";

		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql, param);
			while (rs.next()) {
				int type_id = rs.getInt("res_type_id");
				byte checkCode = this.getCode(type_id);
				
				// Types with code 0 are kept. A refused code drops the type, except for the two
				// DBD types, which stay when function 44 is granted instead; for example type 10
				// maps to 43, and with 43 refused but 44 granted it is still returned.
				if(checkCode != 0 && !DBAccess.checkFunction(checkCode)) {
					//存在查找(typeId)的checkCode，但登记没有权限，则不返回
					//注： 缺省情况（checkCode==0） 或 有权限 , 返回
					if(checkCode != DBD_CODE) {
						continue;
					}else {
						if(!DBAccess.checkFunction((byte) 44)) {
							continue;
						}
					}
				}
				
				String typeId = String.valueOf(type_id);
				String[] typeInfo = new String[2];
				typeInfo[0] = rs.getString("res_type_name");
				typeInfo[1] = rs.getString("res_type_page");
				typeMap.put(typeId, typeInfo);
			}
		} catch (Exception e) {
			// A query failure is only printed, and the types collected up to that point are
			// returned.
			e.printStackTrace();
		}finally {
			if(dba != null){
				dba.close();
			}
		}
		return typeMap;
	}
	
	/**
	 * Same filtering as the query-based overload but over an in-memory TypeInfo list, keeping
	 * entries whose getTypeGroup equals groupId; map values are the TypeInfo objects themselves
	 * rather than name/page arrays.
	 */
	public Map getResType(int groupId,List<TypeInfo> typeList) {
		Map typeMap = new LinkedHashMap();
		List param = new ArrayList();
		param.add(groupId);
		
		try {
			for(int i=0;i<typeList.size();i++){
				TypeInfo typeInfo = typeList.get(i);
				int typeGroup = typeInfo.getTypeGroup();
				if(typeGroup == groupId){
					int type_id = typeInfo.getTypeID();
					byte checkCode = this.getCode(type_id);
					
					if(checkCode != 0 && !DBAccess.checkFunction(checkCode)) {
						//存在查找(typeId)的checkCode，但登记没有权限，则不返回
						//注： 缺省情况（checkCode==0） 或 有权限 , 返回
						if(checkCode != DBD_CODE) {
							continue;
						}else {
							if(!DBAccess.checkFunction((byte) 44)) {
								continue;
							}
						}
					}
					String typeId = String.valueOf(type_id);
					typeMap.put(typeId, typeInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return typeMap;
	}

	/**
	 * 根据资源类型获取功能校验码
	 * @param id
	 * @return
	 */
	public byte getCode(int id) {
		// For example type 18 yields 1 and type 11 yields 43; any id not listed, such as 10010,
		// yields 0, which both getResType filters treat as needing no check.
		byte code = 0;
		switch (id) {
		case FUZA_TYPE: {
			code = FUZA_CODE;
			break;
		}
		case FENZU_TYPE: {
			code = FENZU_CODE;
			break;
		}
		case JIAOCHA_TYPE: {
			code = JIAOCHA_CODE;
			break;
		}
		case ZIYOU_TYPE: {
			code = ZIYOU_CODE;
			break;
		}
		case ZUHE_TYPE: {
			code = ZUHE_CODE;
			break;
		}		
		case MDA_TYPE: {
			code = MDA_CODE;
			break;
		}		
		case KUOZHAN_TYPE: {
			code = KUOZHAN_CODE;
			break;
		}
		case COMMONQUERY_TYPE: {
			code = COMMONQUERY_CODE;
			break;
		}
		case MOBILESERVER_TYPE: {
			code = MOBILESERVER_CODE;
			break;
		}
		case SUBJECTANALYSIS_TYPE: {
			code = SUBJECTANALYSIS_CODE;
			break;
		}
		case DBDPANEL_TYPE: {
			code = DBD_CODE;
			break;
		}
		case DBDCOMPONENT_TYPE: {
			code = DBD_CODE;
			break;
		}
		default: {
			code = 0;
		}
		}
		return code;
	}
	
	/**
	 * 创建资源
	 * @param req
	 * @param entryUrl
	 * @param resinfo
	 * @return
	 * @throws Exception
	 */
	public static int createResource(HttpServletRequest req,String entryUrl,ResInfo resinfo) throws Exception{
		int resID = 0;
		List<Object> paramList = new ArrayList<Object>();
		DBAccess dba = null;
		String sql = null;
		//1，存入资源表，资源基本信息
		if (resinfo.getResID() <= 0) {
			// A resID of zero or less selects an INSERT of a new row; otherwise the row with that
			// id is updated. Both statements set the same 25 columns, but INSERT takes res_id as
			// its first parameter and UPDATE as its last, which is why the id is added at the
			// start or at the end of paramList.
			sql = "INSERT INTO T_Res(Res_ID,Res_Order,Res_FatherID,Res_Type,Res_Name,Res_Des,Res_Path,Res_IsLeaf,Res_IsEncodePath,Res_HasArg,res_isinherit,sys_statu,Res_gradepath,Res_HasPostil,res_isabsolute,res_ismenu,res_creator,res_showleaf,res_urltarget,res_appointresid,res_modifyuser,res_createdate,res_modifydate,res_openwith,res_alias,res_domain_id) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		} else {
			sql = "UPDATE T_Res SET Res_Order=?,Res_FatherID=?,Res_Type=?,Res_Name=?,Res_Des=?,Res_Path=?,Res_IsLeaf=?,Res_IsEncodePath=?,Res_HasArg=?,res_isinherit=?,sys_statu=?,Res_gradepath=?,Res_HasPostil=?,res_isabsolute=?,res_ismenu=?,res_creator=?,res_showleaf=?,res_urltarget=?,res_appointresid=?,res_modifyuser=?,res_createdate=?,res_modifydate=?,res_openwith=?,res_alias=?,res_domain_id=? WHERE res_id=?";
		}
		try {
			dba = new DBAccess();
			ResDao rd = new ResDao();
			// New ids come from dba.getSeq for "T_Res.Res_ID": the first element of the returned
			// array is parsed as an int.
			if (resinfo.getResID() <= 0) {
				// create a uniqid for the resource
				resID = Integer.parseInt(dba.getSeq("T_Res.Res_ID", 1)[0]);
			} else {
				resID = resinfo.getResID();
			}
			// update the grade path for the resource
			String tempResGradepath = rd.getResGradePath(resinfo
					.getResFatherID(), dba);

			if (resinfo.getResID() <= 0) {// save
				paramList.add(Integer.valueOf(resID));
			}

			// The adds below must follow the placeholder order of sql exactly; reordering a column
			// in one without the other binds values to the wrong fields.
			paramList.add(Integer.valueOf(resinfo.getResOrder()));
			paramList.add(Integer.valueOf(resinfo.getResFatherID()));
			paramList.add(Integer.valueOf(resinfo.getResType()));
			paramList.add(resinfo.getResName());
			paramList.add(resinfo.getResDes());
			paramList.add(resinfo.getResPath());
			paramList.add(Integer.valueOf(resinfo.getResIsLeaf()));
			paramList.add(Integer.valueOf(resinfo.getResIsEncodePath()));
			paramList.add(Integer.valueOf(resinfo.getResHasArg()));
			paramList.add(Integer.valueOf(resinfo.getResIsInherit()));
			paramList.add(Integer.valueOf(resinfo.getSysStatu()));
			// The stored grade path is computed from the parent id, not read from resinfo, so
			// changing the father recomputes it.
			paramList.add(tempResGradepath);
			paramList.add(resinfo.getResHaspostil());
			paramList.add(Integer.valueOf(resinfo.getResIsAbsolute()));
			paramList.add(Integer.valueOf(resinfo.getResIsMenu()));
			paramList.add(resinfo.getResCreator());
			paramList.add(Integer.valueOf(resinfo.getResShowLeaf()));
			paramList.add(resinfo.getResUrlTarget());
			paramList.add(Integer.valueOf(resinfo.getResappointResID()));
			//设置最后修改人
			paramList.add((resinfo.getResModifyuser() != null)?resinfo.getResModifyuser():"");
			//设置创建时间
			paramList.add(resinfo.getResCreateDate());
			//设置最后修改时间
			paramList.add(resinfo.getResModifyDate());
			//设置打开方式
			paramList.add(resinfo.getResOpenWith());
			// resalias 资源别名
			paramList.add(resinfo.getResAlias());
			//域ID
			paramList.add(resinfo.getResDomainID());

			// For an update the id fills the WHERE placeholder last; an insert already received it
			// first.
			if (resinfo.getResID() <= 0) {
			} else {
				paramList.add(Integer.valueOf(resID));
			}
			dba.executeUpdate(sql, paramList);
		} catch (Exception e) {
			// Any failure, including the sequence or grade path lookup, is printed rather than
			// thrown, and the id chosen so far is still returned, 0 if none was assigned.
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return resID;
	}
	
	/**
	 * 创建资源
	 * @param req
	 * @param resinfo
	 * @param dba
	 * @return
	 * @throws Exception
	 */
	public static int createResource(HttpServletRequest req,ResInfo resinfo,DBAccess dba) throws Exception{
		// Same insert-or-update as the overload above but on the caller's DBAccess: nothing here
		// closes it, and exceptions reach the caller.
		int resID = 0;
		List<Object> paramList = new ArrayList<Object>();
		String sql = null;
		//1，存入资源表，资源基本信息
		if (resinfo.getResID() <= 0) {
			sql = "INSERT INTO T_Res(Res_ID,Res_Order,Res_FatherID,Res_Type,Res_Name,Res_Des,Res_Path,Res_IsLeaf,Res_IsEncodePath,Res_HasArg,res_isinherit,sys_statu,Res_gradepath,Res_HasPostil,res_isabsolute,res_ismenu,res_creator,res_showleaf,res_urltarget,res_appointresid,res_modifyuser,res_createdate,res_modifydate,res_openwith,res_alias,res_domain_id) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		} else {
			sql = "UPDATE T_Res SET Res_Order=?,Res_FatherID=?,Res_Type=?,Res_Name=?,Res_Des=?,Res_Path=?,Res_IsLeaf=?,Res_IsEncodePath=?,Res_HasArg=?,res_isinherit=?,sys_statu=?,Res_gradepath=?,Res_HasPostil=?,res_isabsolute=?,res_ismenu=?,res_creator=?,res_showleaf=?,res_urltarget=?,res_appointresid=?,res_modifyuser=?,res_createdate=?,res_modifydate=?,res_openwith=?,res_alias=?,res_domain_id=? WHERE res_id=?";
		}
		ResDao rd = new ResDao();
		if (resinfo.getResID() <= 0) {
			// create a uniqid for the resource
			resID = Integer.parseInt(dba.getSeq("T_Res.Res_ID", 1)[0]);
		} else {
			resID = resinfo.getResID();
		}
		// update the grade path for the resource
		String tempResGradepath = rd.getResGradePath(resinfo
				.getResFatherID(), dba);

		if (resinfo.getResID() <= 0) {// save
			paramList.add(Integer.valueOf(resID));
		}

		paramList.add(Integer.valueOf(resinfo.getResOrder()));
		paramList.add(Integer.valueOf(resinfo.getResFatherID()));
		paramList.add(Integer.valueOf(resinfo.getResType()));
		paramList.add(resinfo.getResName());
		paramList.add(resinfo.getResDes());
		paramList.add(resinfo.getResPath());
		paramList.add(Integer.valueOf(resinfo.getResIsLeaf()));
		paramList.add(Integer.valueOf(resinfo.getResIsEncodePath()));
		paramList.add(Integer.valueOf(resinfo.getResHasArg()));
		paramList.add(Integer.valueOf(resinfo.getResIsInherit()));
		paramList.add(Integer.valueOf(resinfo.getSysStatu()));
		paramList.add(tempResGradepath);
		paramList.add(resinfo.getResHaspostil());
		paramList.add(Integer.valueOf(resinfo.getResIsAbsolute()));
		paramList.add(Integer.valueOf(resinfo.getResIsMenu()));
		paramList.add(resinfo.getResCreator());
		paramList.add(Integer.valueOf(resinfo.getResShowLeaf()));
		paramList.add(resinfo.getResUrlTarget());
		paramList.add(Integer.valueOf(resinfo.getResappointResID()));
		//设置最后修改人
		paramList.add((resinfo.getResModifyuser() != null)?resinfo.getResModifyuser():"");
		//设置创建时间
		paramList.add(resinfo.getResCreateDate());
		//设置最后修改时间
		paramList.add(resinfo.getResModifyDate());
		//设置打开方式
		paramList.add(resinfo.getResOpenWith());
		// resalias 资源别名
		paramList.add(resinfo.getResAlias());
		//域ID
		paramList.add(resinfo.getResDomainID());

		if (resinfo.getResID() <= 0) {
		} else {
			paramList.add(Integer.valueOf(resID));
		}
		// Unlike the overload above, a failing statement here throws to the caller, and no id is
		// returned.
		dba.executeUpdate(sql, paramList);

		return resID;
	}
	
	/**
	 * 更新资源
	 * @param req
	 * @param entryUrl
	 * @param resinfo
	 * @return
	 * @throws Exception
	 */
	public static int modifyResource(HttpServletRequest req,String entryUrl,ResInfo resinfo) throws Exception{
		// Always updates the row identified by resinfo.getResID(), recomputing the grade path from
		// the parent. The value returned is whatever dba.executeUpdate returns, held in resID, and
		// stays 0 when anything throws, since the exception is only printed.
		int resID = 0;
		List<Object> paramList = new ArrayList<Object>();
		DBAccess dba = null;
		String sql = null;
		//1，存入资源表，资源基本信息
		//创建SQL
		sql = "UPDATE T_Res SET  Res_Order=?,Res_FatherID=?,Res_Type=?,Res_Name=?,Res_Des=?,Res_Path=?,Res_IsLeaf=?,Res_IsEncodePath=?,Res_HasArg=?,res_isinherit=?,sys_statu=?,Res_gradepath=?,Res_HasPostil=?,res_isabsolute=?,res_ismenu=?,res_creator=?,res_showleaf=?,res_urltarget=?,res_appointresid=?,res_modifyuser=?,res_createdate=?,res_modifydate=?,res_openwith=?,res_alias=?,res_domain_id=? where res_id=?";
		try {
			dba = new DBAccess();

			ResDao rd = new ResDao();
			// update the grade path for the resource
			String tempResGradepath = rd.getResGradePath(resinfo.getResFatherID(), dba);
			
			paramList.add(Integer.valueOf(resinfo.getResOrder()));
			paramList.add(Integer.valueOf(resinfo.getResFatherID()));
			paramList.add(Integer.valueOf(resinfo.getResType()));
			paramList.add(resinfo.getResName());
			paramList.add(resinfo.getResDes());
			paramList.add(resinfo.getResPath());
			paramList.add(Integer.valueOf(resinfo.getResIsLeaf()));
			paramList.add(Integer.valueOf(resinfo.getResIsEncodePath()));
			paramList.add(Integer.valueOf(resinfo.getResHasArg()));
			paramList.add(Integer.valueOf(resinfo.getResIsInherit()));
			paramList.add(Integer.valueOf(resinfo.getSysStatu()));
			paramList.add(tempResGradepath);
			paramList.add(resinfo.getResHaspostil());
			paramList.add(Integer.valueOf(resinfo.getResIsAbsolute()));
			paramList.add(Integer.valueOf(resinfo.getResIsMenu()));
			paramList.add(resinfo.getResCreator());//动作，参数，快捷，国际要需要初始值
			paramList.add(Integer.valueOf(resinfo.getResShowLeaf()));
			paramList.add(resinfo.getResUrlTarget());
			paramList.add(Integer.valueOf(resinfo.getResappointResID()));
			//设置最后修改人
			if (resinfo.getResModifyuser() != null && !"".equals(resinfo.getResModifyuser())) {
				// A null or empty modify user falls back to the id of the UserInfo in the session
				// attribute "sys_UserInfo", so in that case req must carry a session holding that
				// attribute.
				paramList.add(resinfo.getResModifyuser());	
			} else {
				UserInfo ui = (UserInfo) req.getSession().getAttribute("sys_UserInfo");
				paramList.add(ui.getUserId());
			}
			//设置创建时间
			paramList.add(resinfo.getResCreateDate());
			//设置最后修改时间
			paramList.add(resinfo.getResModifyDate());
			//设置打开方式
			paramList.add(resinfo.getResOpenWith());
			// resalias 资源别名
			paramList.add(resinfo.getResAlias());
			//域ID
			paramList.add(resinfo.getResDomainID());
			
			// res_id is added last, matching the WHERE clause.
			paramList.add(Integer.valueOf(resinfo.getResID()));
			resID = dba.executeUpdate(sql, paramList);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		
		return resID;
	}
	
	/**
	 * 更新资源
	 * @param req
	 * @param resinfo
	 * @param dba
	 * @return
	 * @throws Exception
	 */
	public static int modifyResource(HttpServletRequest req,ResInfo resinfo,DBAccess dba) throws Exception{
		// Same update as the overload above on the caller's DBAccess, which stays open; failures
		// propagate instead of being printed.
		int resID = 0;
		List<Object> paramList = new ArrayList<Object>();
		String sql = null;
		//1，存入资源表，资源基本信息
		//创建SQL
		sql = "UPDATE T_Res SET  Res_Order=?,Res_FatherID=?,Res_Type=?,Res_Name=?,Res_Des=?,Res_Path=?,Res_IsLeaf=?,Res_IsEncodePath=?,Res_HasArg=?,res_isinherit=?,sys_statu=?,Res_gradepath=?,Res_HasPostil=?,res_isabsolute=?,res_ismenu=?,res_creator=?,res_showleaf=?,res_urltarget=?,res_appointresid=?,res_modifyuser=?,res_createdate=?,res_modifydate=?,res_openwith=?,res_alias=?,res_domain_id=? where res_id=?";
		
		ResDao rd = new ResDao();
		// update the grade path for the resource
		String tempResGradepath = rd.getResGradePath(resinfo.getResFatherID(), dba);
		
		paramList.add(Integer.valueOf(resinfo.getResOrder()));
		paramList.add(Integer.valueOf(resinfo.getResFatherID()));
		paramList.add(Integer.valueOf(resinfo.getResType()));
		paramList.add(resinfo.getResName());
		paramList.add(resinfo.getResDes());
		paramList.add(resinfo.getResPath());
		paramList.add(Integer.valueOf(resinfo.getResIsLeaf()));
		paramList.add(Integer.valueOf(resinfo.getResIsEncodePath()));
		paramList.add(Integer.valueOf(resinfo.getResHasArg()));
		paramList.add(Integer.valueOf(resinfo.getResIsInherit()));
		paramList.add(Integer.valueOf(resinfo.getSysStatu()));
		paramList.add(tempResGradepath);
		paramList.add(resinfo.getResHaspostil());
		paramList.add(Integer.valueOf(resinfo.getResIsAbsolute()));
		paramList.add(Integer.valueOf(resinfo.getResIsMenu()));
		paramList.add(resinfo.getResCreator());//动作，参数，快捷，国际要需要初始值
		paramList.add(Integer.valueOf(resinfo.getResShowLeaf()));
		paramList.add(resinfo.getResUrlTarget());
		paramList.add(Integer.valueOf(resinfo.getResappointResID()));
		//设置最后修改人
		if (resinfo.getResModifyuser() != null && !"".equals(resinfo.getResModifyuser())) {
			paramList.add(resinfo.getResModifyuser());	
		} else {
			UserInfo ui = (UserInfo) req.getSession().getAttribute("sys_UserInfo");
			paramList.add(ui.getUserId());
		}
		//设置创建时间
		paramList.add(resinfo.getResCreateDate());
		//设置最后修改时间
		paramList.add(resinfo.getResModifyDate());
		//设置打开方式
		paramList.add(resinfo.getResOpenWith());
		// resalias 资源别名
		paramList.add(resinfo.getResAlias());
		//域ID
		paramList.add(resinfo.getResDomainID());
		
		paramList.add(Integer.valueOf(resinfo.getResID()));
		resID = dba.executeUpdate(sql, paramList);
		
		return resID;
	}
	
	/**
	 * 获取系统的当前时间
	 * @return
	 */
	public static String getSystemTimeNow(){
		// The pattern gives a 19-character 24-hour timestamp; a new SimpleDateFormat is built per
		// call, which avoids sharing that class across threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}
	
	/**
	 * 解析JSON字符串中的基本信息，并设置到ResInfo对象中
	 * @param baseAttr
	 * @param ri
	 * @throws Exception
	 */
	public static void setBaseAttr(String baseAttr,ResInfo ri) throws Exception{
		Base64Util bu = new Base64Util();
		// A missing key makes JSONObject.getString throw, and non-numeric text makes
		// Integer.parseInt throw; both reach the caller, leaving ri partly filled.
		JSONObject json = new JSONObject(baseAttr);
		//设置资源的基本属性
		ri.setResOrder(Integer.parseInt(json.getString("order")));
		ri.setResFatherID(Integer.parseInt(json.getString("fatherID")));
		ri.setResType(Integer.parseInt(json.getString("resType")));
		// Name and description arrive Base64-encoded and are decoded here; the other string fields
		// are stored as given.
		ri.setResName(Base64Util.Base64Decode(json.getString("resName")));
		ri.setResDes(Base64Util.Base64Decode(json.getString("resDesc")));
		ri.setResHaspostil(json.getString("hasPostil"));
		ri.setResCreator(json.getString("creator"));
		ri.setResIsEncodePath(Integer.parseInt(json.getString("encodepath")));
		ri.setResIsInherit(Integer.parseInt(json.getString("inherit")));
		//添加创建时间
		String createDate = ResUtil.getSystemTimeNow();
		ri.setResCreateDate(createDate);
		ri.setResModifyDate(createDate);
		//资源打开方式
		ri.setResOpenWith(Integer.parseInt(json.getString("openWith")));
	}

	/**
	 * String-keyed variant: binds resId as a string, keeps the last row if several match, and
	 * returns "" rather than null when none does.
	 */
	public static String getResName(String resId) {
		String result = "";
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			String sql = "select res_name from t_res where res_id=?";
			List paramList = new ArrayList();
			paramList.add(resId);
			ResultSet rs = dba.executeQuery(sql, paramList);
			while(rs.next()){
				result = rs.getString("res_name"); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(dba != null){
				dba.close();
			}
		}
		return result;
	}

	/**
	 * Builds {"result":[{"resId","resName","resDes"},...]} from every t_res row of the given type
	 * and returns it serialized as a string.
	 */
	public static String getResByType(String resType) {
		DBAccess dba = null;
		JSONObject result = null;
		JSONArray arr = null;
		try {
			arr = new JSONArray();
			dba = new DBAccess();
			String sql = "select distinct * from t_res where res_type=?";
			List paramList = new ArrayList();
			paramList.add(resType);
			ResultSet rs = dba.executeQuery(sql, paramList);
			while(rs.next()){
				JSONObject obj = new JSONObject();
				obj.put("resId", rs.getString("res_id"));
				obj.put("resName", rs.getString("res_name"));
				obj.put("resDes", rs.getString("res_des"));
				arr.put(obj);
			}
			result = new JSONObject();
			result.put("result", arr);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(dba != null){
				dba.close();
			}
		}
		return result.toString();
	}

	/**
	 * Inserts one detail row on the caller's DBAccess; any failure is replaced by a generic
	 * Exception with a fixed message, so the original cause is not passed on, and true is returned
	 * only after the insert succeeds.
	 */
	public static boolean creatResDetails(DBAccess dba, int resId,
			String resDetails) throws Exception {
		boolean success = false;
		String sql = "";
		List paramList = new ArrayList();
		try {
			sql = "insert into t_res_details (res_id,res_details) values (?,?)";
			paramList.add(Integer.valueOf(resId));
			paramList.add(resDetails);
			dba.executeUpdate(sql, paramList);
			success = true;
		} catch (Exception e) {
			throw new Exception("增加资源详细说明失败,请检查t_res_details表是否存在");
		}
		return success;
	}

	/**
	 * Writes the detail text: an existing row for res_id means UPDATE, otherwise INSERT, both on
	 * the caller's DBAccess.
	 */
	public static boolean updateResDetails(DBAccess dba, int resId,
			String resDetails) throws Exception {
		boolean success = false;
		ResultSet rs = null;
		String sql = "select * from t_res_details where res_id="+resId;
		String actionSql = "";
		List paramList = new ArrayList();
		try {
			rs = dba.executeQuery(sql);
			if(rs.next()){
				actionSql = "update t_res_details set res_details=? where res_Id=?";
			}else{
				// The INSERT lists res_details before res_id so both statements bind the same
				// paramList order, details then id.
				actionSql = "insert into t_res_details (res_details,res_id) values (?,?)";
			}
			paramList.add(resDetails);
			paramList.add(Integer.valueOf(resId));
			dba.executeUpdate(actionSql, paramList);
			success = true;
		} catch (Exception e) {
			throw new Exception("修改详细说明失败,请检查t_res_details表是否存在");
		}
		return success;
	}

	/**
	 * Uses its own DBAccess, closed in finally; returns "" when no detail row exists and rethrows
	 * any failure as a generic Exception.
	 */
	public static String getResDetails(int resId) throws Exception {
		String resDetails = "";
		DBAccess dba = null;
		String sql = "";
		ResultSet rs = null;
		List paramList = new ArrayList();
		try {
			dba = new DBAccess();
			sql = "select * from t_res_details where res_id="+resId;
			rs = dba.executeQuery(sql);
			if(rs.next()){
				resDetails = rs.getString("res_details");
			}
		} catch (Exception e) {
			throw new Exception("请检查t_res_details表是否存在");
		}finally{
			if(dba != null){
				dba.close();
			}
		}
		return resDetails;
	}
}
