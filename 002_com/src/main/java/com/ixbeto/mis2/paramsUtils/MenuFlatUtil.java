/*
 * Builds the data for a flat menu with three item lists (gez, quiee and RQ) that are all read from
 * one XML config file, and sends clicks on those items to ModuleEntry with parameters built from
 * the item config and the request. Each list is parsed once into a static JSON array of groups of
 * item objects by a readXml*Config method, then copied per user through setObjAttr and cached in
 * the HTTP session. For the gez list, getGezPriv must run before getPriv, because getPriv reads
 * the user_gez_priv_map that getGezPriv stores in the session, and getGezPriv2 supplies the
 * directory permission bits. The remaining helpers query t_res and t_seq through DBAccess to
 * produce unused default names, resource names and breadcrumb paths.
 */
package com.ixbeto.mis2.paramsUtils;

import com.fendavik.config.utils.GezConfigUtil;
import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.cachedresource.MenuTreeViewUtils;
import com.ixbeto.mis2.cachedresource.ResourceNode;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.TreeParam;
import com.ixbeto.mis2.util.TreeView;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.license.FunctionInfo;
import com.ixrotor.license.LicenseUtils;
import com.ixrotor.ngr.data.DataManagerUtils;
import com.ixrotor.ngr.data.IDBManager;
import com.ixrotor.security.entry.ModuleEntry;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jdom.Document;
import org.jdom.Element;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuFlatUtil {
	
	/**
	 * Parsed gez list from the fendavikItems element: an array of groups, each an array of item
	 * objects. It is shared by every session, stays null until first use, and is only reloaded
	 * when a readXmlFendavikConfig call replaces it.
	 */
	private static JSONArray fendavikJson=null;
	private static JSONArray fendavikSafeJson=null;
	
	/**
	 * Parsed quiee list from the quieeItems element, with the same group shape as fendavikJson. It
	 * is loaded lazily by getQuiItems or quieeEntry and shared by all sessions.
	 */
	private static JSONArray quieeJson=null;
	private static JSONArray quieeSafeJson=null;
	/**
	 * Parsed RQ list from the rqItems element, with the same shape. It is loaded lazily by
	 * getRQItems or rqEntry.
	 */
	private static JSONArray rqJson=null;
	
	private static Map<String,JSONObject> safeMap=new HashMap<String,JSONObject>();
	private static Map<String,JSONObject> quieeSafeMap=new HashMap<String,JSONObject>();
	
	private static Map privMap=new HashMap();
	
	/**
	 * Asks TreeView for a "res" tree rooted at -1 with leaves hidden, and puts the returned string
	 * into jsonObj under paramJson.
	 */
	public static void getResTree(JSONObject jsonObj) throws Exception{
		TreeParam tp = new TreeParam();
		TreeView dt = new TreeView();
		tp.setTreeType("res");
		tp.setRootId(-1);
		tp.setShowleaf(false);
		String paramJson = dt.creatTree(tp);
		jsonObj.put("paramJson", paramJson);
	}
	
	/**
	 * Returns the list from LicenseUtils.getAllFunctions as it is. The loop casts each element to
	 * FunctionInfo, so any element of another type throws ClassCastException.
	 */
	public static List<String> getFuncMarks() throws Exception{
		// 查询所有功能
				List listall = LicenseUtils.getAllFunctions();
				FunctionInfo fun2 = null;
				for (int j = 0; j < listall.size(); j++) {
					fun2 = (FunctionInfo) listall.get(j);
				}
		return listall;
	}
	/**
	 * Puts the gez item list, with an isPriv flag on each item, into jsonObj under gezItems. The
	 * session cache is reused only while the requested resID equals the directory it was built
	 * for.
	 */
	public static void getGezItems(HttpServletRequest request,JSONObject jsonObj) throws Exception{
		String resID = request.getParameter("resID");
		UserInfo ui = (UserInfo) request.getSession().getAttribute("sys_UserInfo");
		HttpSession session = request.getSession();
		JSONArray gezItems=null;
		
		// equals is called on the resID parameter, so the parameter must be present whenever a
		// cached list exists.
		if(session.getAttribute("user_gez_items")!=null&&resID.equals(session.getAttribute("user_gez_curr_dir"))){//获取到了session中保存的数据
			gezItems=(JSONArray) session.getAttribute("user_gez_items");
		}else{//重新从配置文件中获取数据,并放到session中相应位置
			session.setAttribute("user_gez_curr_dir",resID);//把刚操作的当前目录设置到session中
			// Must run before getGezItemsJson, because the getPriv calls inside it read the
			// user_gez_priv_map that this call refreshes for the current menuID.
			getGezPriv(request);
			int dicPriv=getGezPriv2(resID,ui);
			// The custom file, when it exists under the web app root, takes precedence over the
			// default config. The check is made only while fendavikJson is still null, so a custom
			// file added later is picked up only when a readXml call replaces the cache.
			if(fendavikJson==null){
				//从配置文件中加载JSON串
				String path="mis2/gezConfigManager/menuFlat.xml";
				String customPath="mis2/custom/customMenuFlat.xml";
				File customMenuXml=new File(request.getSession().getServletContext().getRealPath("")+"/"+customPath);
				if(customMenuXml.exists()){
					readXmlFendavikConfig(customPath);
				}else{
					readXmlFendavikConfig(path);
				}
			}
			//根据权限标记geeznJson中的各栏目
			gezItems=getGezItemsJson(request,resID,dicPriv,fendavikJson);
			if(gezItems!=null){
				session.setAttribute("user_gez_items",gezItems);
			}
		}
		jsonObj.put("gezItems", gezItems);
	}

	/**
	 * Produces a copy of jarr with the same group nesting. Each item is copied through setObjAttr
	 * and gets an isPriv boolean from getPriv, using its userFunc and resID together with the
	 * directory bits in dicPriv. The shared static array is never modified.
	 */
	private static JSONArray getGezItemsJson(HttpServletRequest request,
			String resID,int dicPriv,JSONArray jarr) throws Exception {//为geeznJson各栏目标记权限
		JSONArray jsonArr=new JSONArray();
		try {
				for(int i=0;i<jarr.length();i++){
					JSONArray jobjs=new JSONArray();
					jobjs=jarr.getJSONArray(i);
					JSONArray ja=new JSONArray();
					
					for(int j=0;j<jobjs.length();j++){
						JSONObject jo=new JSONObject();
						jo=jobjs.getJSONObject(j);
						JSONObject json=setObjAttr(jo);
						//判断目录权限
						boolean isPriv=getPriv(request,"-1",json.getString("userFunc"),json.getString("resID"),dicPriv);
							json.put("isPriv",  isPriv);
							ja.put(json);
					}
					jsonArr.put(ja);
				}
			return jsonArr;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Reads root > fendavikItems > group elements > item elements and turns each item's attributes
	 * into an object through setXMLAttr. Groups and items keep their document order.
	 */
	public static void readXmlFendavikConfig(String path) throws Exception {
		Document doc = GezConfigUtil.loadXMLConfig(path);
		// The cache is replaced before parsing. If an exception occurs part way through,
		// fendavikJson is left non-null and holds only the groups read so far, so the lazy-load
		// checks will not retry.
		fendavikJson=new JSONArray();
		try {
			Element rootElement = doc.getRootElement();
			Element fendavikItems = rootElement.getChild("fendavikItems");			
				List<Element> itemList = fendavikItems.getChildren();
				for(int i=0;i<itemList.size();i++){
					Element item = (Element) itemList.get(i);
					List<Element> bigItems = item.getChildren();
					JSONArray jsonBig=new JSONArray();
					for(int j=0;j<bigItems.size();j++){
						Element bigitem = (Element) bigItems.get(j);
						JSONObject jsonObj=setXMLAttr(bigitem);
						jsonBig.put(jsonObj);
					}
					fendavikJson.put(jsonBig);
			}				
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Puts the quiee items into jsonObj under quiItems. Unlike the gez list, the session copy is
	 * not tied to a directory, so after the first call it is reused for the rest of the session.
	 */
	public static void getQuiItems(HttpServletRequest request,JSONObject jsonObj) throws Exception{
		HttpSession session = request.getSession();
		JSONArray quiItems=new JSONArray();		
		if(session.getAttribute("user_quiee_items")!=null){//获取到了session中保存的数据
			quiItems=(JSONArray) session.getAttribute("user_quiee_items");
		}else{//重新从配置文件中获取数据,并放到session中相应位置
			if(quieeJson==null){
				//从配置文件中加载JSON串
				String path="mis2/gezConfigManager/menuFlat.xml";
				String customPath="mis2/custom/customMenuFlat.xml";
				File customMenuXml=new File(request.getSession().getServletContext().getRealPath("")+"/"+customPath);
				if(customMenuXml.exists()){
					readXmlQuieeConfig(customPath);
				}else{
					readXmlQuieeConfig(path);
				}
			}
			//由quieeJson生成栏目列表
			quiItems=getRQItemsJson(request,quieeJson);
			session.setAttribute("user_quiee_items",quiItems);
		}
		jsonObj.put("quiItems", quiItems);
	}
	
	/**
	 * Copies every item of jarr1 through setObjAttr and keeps the group nesting. It adds no
	 * permission flag and serves both the quiee and RQ lists.
	 */
	private static JSONArray getRQItemsJson(HttpServletRequest request,JSONArray jarr1) throws Exception{
		JSONArray jsonAll=new JSONArray();
		try {
				for(int i=0;i<jarr1.length();i++){
					JSONArray jobjs=new JSONArray();
					jobjs=jarr1.getJSONArray(i);
					JSONArray ja=new JSONArray();
					
					for(int j=0;j<jobjs.length();j++){
						JSONObject jo=new JSONObject();
						jo=jobjs.getJSONObject(j);
						JSONObject json=setObjAttr(jo);
						ja.put(json);
					}
					jsonAll.put(ja);
				}
			return jsonAll;
		}catch(Exception e) {
			throw e;
		}
	}

	/**
	 * Same traversal as readXmlFendavikConfig, but it reads the quieeItems element and fills
	 * quieeJson.
	 */
	public static void readXmlQuieeConfig(String path) throws Exception {
		Document doc = GezConfigUtil.loadXMLConfig(path);
		quieeJson=new JSONArray();
		try {
			Element rootElement = doc.getRootElement();
			Element fendavikItems = rootElement.getChild("quieeItems");
			List<Element> itemList = fendavikItems.getChildren();
			for(int i=0;i<itemList.size();i++){
				Element item = (Element) itemList.get(i);
				List<Element> bigItems = item.getChildren();
				JSONArray jsonBig=new JSONArray();
				for(int j=0;j<bigItems.size();j++){
					Element bigitem = (Element) bigItems.get(j);
					JSONObject jsonObj=setXMLAttr(bigitem);
					// Writes params again from the same attribute with the same default of "", so
					// the value matches what setXMLAttr already stored.
					String notCheckparams = bigitem.getAttributeValue("params");
					if(notCheckparams!=null&&!"".equals(notCheckparams)){
						jsonObj.put("params", notCheckparams);
					}else{
						jsonObj.put("params", "");
					}					
					jsonBig.put(jsonObj);
				}
				quieeJson.put(jsonBig);
		}				
	} catch (Exception e) {
		throw e;
	}
	}
	
	/**
	 * Puts the RQ items into jsonObj under rqItems. The session cache is kept for the whole
	 * session, as with the quiee list.
	 */
	public static void getRQItems(HttpServletRequest request,JSONObject jsonObj) throws Exception{
		HttpSession session = request.getSession();
		JSONArray rqItems=new JSONArray();		
		if(session.getAttribute("user_RQ_items")!=null){//获取到了session中保存的数据
			rqItems=(JSONArray) session.getAttribute("user_RQ_items");
		}else{//重新从配置文件中获取数据,并放到session中相应位置
			if(rqJson==null){
				//从配置文件中加载JSON串
				String path="mis2/gezConfigManager/menuFlat.xml";
				String customPath="mis2/custom/customMenuFlat.xml";
				File customMenuXml=new File(request.getSession().getServletContext().getRealPath("")+"/"+customPath);
				if(customMenuXml.exists()){
					readXmlRQConfig(customPath);
				}else{
					readXmlRQConfig(path);
				}
			}
			//由rqJson生成栏目列表
			rqItems=getRQItemsJson(request,rqJson);
			session.setAttribute("user_RQ_items",rqItems);
		}
		jsonObj.put("rqItems", rqItems);
	}
	
	/**
	 * Same traversal as the other readers, but it reads the rqItems element into rqJson.
	 */
	public static void readXmlRQConfig(String path) throws Exception {
		Document doc = GezConfigUtil.loadXMLConfig(path);
		rqJson=new JSONArray();
		try {
			Element rootElement = doc.getRootElement();
			Element fendavikItems = rootElement.getChild("rqItems");			
				List<Element> itemList = fendavikItems.getChildren();
				for(int i=0;i<itemList.size();i++){
					Element item = (Element) itemList.get(i);
					List<Element> bigItems = item.getChildren();
					JSONArray jsonBig=new JSONArray();
					for(int j=0;j<bigItems.size();j++){
						Element bigitem = (Element) bigItems.get(j);
						JSONObject jsonObj=setXMLAttr(bigitem);
						jsonBig.put(jsonObj);
					}
					rqJson.put(jsonBig);
			}				
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * Maps one item element's attributes to JSON keys. Every optional attribute that is missing or
	 * empty becomes "", so later getString calls on those keys return a string and do not throw.
	 * The XML attribute "type" is stored under the key "type".
	 */
	public static JSONObject setXMLAttr(Element bigitem){
		JSONObject jsonObj=new JSONObject();
		try{
				// name, like id at the end, is stored without a default. org.json's put removes a
				// key when the value is null, so an element without these attributes produces an
				// object that lacks the key.
				jsonObj.put("name", bigitem.getAttributeValue("name"));
					String level=bigitem.getAttributeValue("level");		
					if(level!=null&&!"".equals(level)){
						jsonObj.put("level", level);
					}else{
						jsonObj.put("level", "");
					}
			//栏目权限
					String userFunc=bigitem.getAttributeValue("userFunc");
					if(userFunc!=null&&!"".equals(userFunc)){
						jsonObj.put("userFunc", userFunc);
					}else{
						jsonObj.put("userFunc", "");
					}
				String onlyRec=bigitem.getAttributeValue("onlyRec");
				if(onlyRec!=null&&!"".equals(onlyRec)){
					jsonObj.put("onlyRec", onlyRec);
				}else{
						jsonObj.put("onlyRec", "");
				}
			String fontSize=bigitem.getAttributeValue("fontSize");
			if(fontSize!=null&&!"".equals(fontSize)){
				jsonObj.put("fontSize", fontSize);
			}else{
				jsonObj.put("fontSize", "");
			}
			//栏目对应资源ID
			String resID=bigitem.getAttributeValue("resID");
			if(resID!=null&&!"".equals(resID)){
				jsonObj.put("resID", resID);
			}else{
				jsonObj.put("resID", "");
			}
			//栏目简述
			String desc=bigitem.getAttributeValue("desc");
			if(desc!=null&&!"".equals(desc)){
				jsonObj.put("desc", desc);
			}else{
				jsonObj.put("desc", "");
			}
			//知识中心指向网页网址
			String docLink=bigitem.getAttributeValue("docLink");
			if(docLink!=null&&!"".equals(docLink)){
				jsonObj.put("docLink", docLink);
			}else{
				jsonObj.put("docLink", "");
			}
			//知识中心指向网页标题
			String docTitle=bigitem.getAttributeValue("docTitle");
			if(docTitle!=null&&!"".equals(docTitle)){
				jsonObj.put("docTitle", docTitle);
			}else{
				jsonObj.put("docTitle", "");
			}
			String recommended=bigitem.getAttributeValue("recommended");
			if(recommended!=null&&!"".equals(recommended)){
				jsonObj.put("recommended", recommended);
			}else{
				jsonObj.put("recommended", "");
			}
			String icon=bigitem.getAttributeValue("icon");
			if(icon!=null&&!"".equals(icon)){
				jsonObj.put("icon", icon);
			}else{
				jsonObj.put("icon", "");
			}			
			//不需要校验参数
			String notCheckparams=bigitem.getAttributeValue("notCheckparams");
			if(notCheckparams!=null&&!"".equals(notCheckparams)){
				jsonObj.put("notCheckparams", notCheckparams);
			}else{
				jsonObj.put("notCheckparams", "");
			}			
			//校验参数
			String checkparams=bigitem.getAttributeValue("checkparams");
			if(checkparams!=null&&!"".equals(checkparams)){
				jsonObj.put("checkparams", checkparams);
			}else{
				jsonObj.put("checkparams", "");
			}
			//仅校验"是否有权限参数"
			String params=bigitem.getAttributeValue("params");
			if(params!=null&&!"".equals(params)){
				jsonObj.put("params", params);
			}else{
				jsonObj.put("params", "");
			}
			//校验对应模块(去登陆,取相应的权限)
			String parttenID=bigitem.getAttributeValue("parttenID");
			if(parttenID!=null&&!"".equals(parttenID)){
				jsonObj.put("parttenID", parttenID);
			}else{
				jsonObj.put("parttenID", "");
			}
			String isGroup=bigitem.getAttributeValue("isGroup");
			if(isGroup!=null&&!"".equals(isGroup)){
				jsonObj.put("isGroup", isGroup);
			}else{
				jsonObj.put("isGroup", "");
			}
			String target=bigitem.getAttributeValue("target");
			if(target!=null&&!"".equals(target)){
				jsonObj.put("target", target);
			}else{
				jsonObj.put("target", "");
			}
			String resType=bigitem.getAttributeValue("type");
			if(resType!=null&&!"".equals(resType)){
				jsonObj.put("type", resType);
			}else{
				jsonObj.put("type", "");
			}
			jsonObj.put("id", bigitem.getAttributeValue("id"));
	}catch (JSONException e) {
		e.printStackTrace();
	}
		return jsonObj;
	}	
	/**
	 * Copies the item fields into a new object, so per-user flags such as isPriv are never written
	 * into the shared static arrays.
	 */
	public static JSONObject setObjAttr(JSONObject jo) {
		JSONObject json=new JSONObject();
		try {
		json.put("name", jo.get("name"));
		json.put("fontSize", jo.get("fontSize"));
		json.put("id", jo.get("id"));
		json.put("desc", jo.get("desc"));
		json.put("icon",  jo.get("icon"));
		json.put("onlyRec", jo.get("onlyRec"));
		json.put("level",  jo.get("level"));
		json.put("recommended", jo.get("recommended"));
		json.put("docLink", jo.get("docLink"));
		json.put("docTitle", jo.get("docTitle"));
		json.put("target", jo.get("target"));
		json.put("checkparams", jo.get("checkparams"));
		json.put("notCheckparams", jo.get("notCheckparams"));
		json.put("params", jo.get("params"));
		json.put("notCheckparams", jo.get("notCheckparams"));			
		json.put("isGroup", jo.get("isGroup"));
			// getString throws if userFunc, resID, parttenID or type is missing. The same happens
			// with get for the earlier keys, such as name or id.
			String userFunc=jo.getString("userFunc");
			String res_ID=jo.getString("resID");
			json.put("parttenID",jo.getString("parttenID"));
			json.put("resID", res_ID);
			json.put("userFunc", userFunc);
			json.put("type",jo.getString("type"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 取当前用户在当前菜单下的子菜单资源,存入privMap
	 */
	public static void getGezPriv(HttpServletRequest request){
		// Builds a map of the user's grandchild menu resources under menuID, from resource id to
		// name, and stores it in the session for getPriv.
		JSONArray jsonArr = new JSONArray();
		DBAccess dba=null;
		UserInfo ui=null;
		  Map userPrivMap = new HashMap();
		try {
			dba=new DBAccess();
			ui=(UserInfo) request.getSession().getAttribute("sys_UserInfo");	   
			String uid=ui.getUserId();
			String menuID=request.getParameter("menuID");
			// A missing or empty menuID parameter means menu 0.
			if(menuID==null||"".equals(menuID)){
				menuID="0";
			}
			
			List orgs = (List) request.getSession().getAttribute("sys_Orgs_For_Cached_Resource");
			List roles =(List) request.getSession().getAttribute("sys_Roles_For_Cached_Resource");
			// Goes two levels down: it asks for the children of menuID, then for the children of
			// each child. Only the second-level nodes are added to the map.
			List childrenMenu = MenuTreeViewUtils.childrenMenu(Integer.parseInt(menuID),uid,orgs,roles);			
			if(childrenMenu!=null){
				for (Iterator iterator = childrenMenu.iterator(); iterator.hasNext();) {
					ResourceNode node = (ResourceNode) iterator.next();
					List<ResourceNode> grandChildMenu = MenuTreeViewUtils.childrenMenu(node.getId(),uid,orgs,roles);
					if(grandChildMenu!=null&&grandChildMenu!=null){
						for (ResourceNode grandNode : grandChildMenu) {
							userPrivMap.put(grandNode.getId(), grandNode.getName());
						}
					}					
				}				
			}			
		} catch (Exception e) {
			// Exceptions are only printed. The map gathered up to that point is still stored
			// below, so a failure leaves a partial or empty map in place of the previous one.
			e.printStackTrace();
		}
		// Each call replaces the session map, so getPriv always sees the grants for the most
		// recent menuID.
		request.getSession().setAttribute("user_gez_priv_map", userPrivMap);
		if(ui!=null){
			ui=null;
		}
		if(dba!=null){
			dba.close();
		}
	}
	/**
	 * 目录权限
	 * 
	 * @param dirResID
	 *            目录ResID
	 * @param ui
	 *            当前用户
	 * @return 当前用户在当前目录下面的所有权限
	 */
	public static int getGezPriv2(String dirResID, UserInfo ui)
	 {
	     // -1 is returned if dirResID cannot be parsed or the privilege lookup fails. In getPriv
	     // both the "new" and "edit" checks require dicPriv > 0, so -1 grants neither.
	     int dicPriv = -1;
	     DBAccess dba = null;
	     try
	     {
	    	dba=new DBAccess();
	        int dicId = Integer.parseInt(dirResID, 10); 	        
	         dicPriv = Privilege.getAllPrivileges(ui, dicId,dba);
	     } catch (Exception e)
	     {
	        e.printStackTrace();
	     }finally{
	    	 if(dba!=null){
	    		 dba.close();
	    	 } 
	     }
	     
	     return dicPriv;
	 }  
	/**
	 * 判断权限
	 * @param request
	 * @param licNumber
	 * @param userFunc 栏目操作(new 新建, edit 编辑)
	 * @param resID    栏目对应资源ID
	 * @param dicPriv  目录权限
	 * @return true 拥有该权限
	 * @throws SQLException 
	 */
	public static boolean getPriv(HttpServletRequest request,String licNumber,String userFunc,String resID,int dicPriv) throws SQLException
	  {
		  // Decides permission in three cases. A non-empty resID is looked up in the session map;
		  // an empty resID with userFunc "new" or "edit" is checked against the bits of dicPriv;
		  // an empty resID with an empty userFunc is always allowed. Any other userFunc with an
		  // empty resID returns false.
		  boolean isHasPri=false;
		  if(!"".equals(resID)){		//栏目权限				  
			  Map userPrivMap=(Map) request.getSession().getAttribute("user_gez_priv_map");
			  if(userPrivMap==null){
				  userPrivMap=new HashMap();
			  }
			  // Looks up the key Integer.parseInt(resID). A non-numeric resID throws
			  // NumberFormatException. The permission holds only if an entry exists and its value
			  // is not "".
			  isHasPri=userPrivMap.get(Integer.parseInt(resID))!=null&&!"".equals(userPrivMap.get(Integer.parseInt(resID)));
		  }else if("".equals(resID)&&!"".equals(userFunc)){
			  if("new".equals(userFunc)){//新建权限
				  // Bit 2 grants "new". For example, dicPriv 3 gives 3 & 2 = 2, so the result is
				  // true, while dicPriv 4 gives 0, so it is false.
				  if(dicPriv>0&&(dicPriv&2) == 2){
					  isHasPri=true;
				  }
			  }else if("edit".equals(userFunc)){//编辑权限
				  // "edit" needs both dicPriv > 4 and bit 4 set. For example, 6 gives true, while
				  // exactly 4 gives false because it is not greater than 4.
				  if(dicPriv>4&&dicPriv>0&&(dicPriv&4) == 4){
					  isHasPri=true;
				  }
			  }
		  }else if("".equals(resID)&&"".equals(userFunc)){//第三方入口
			  isHasPri=true;
		  }
		  return isHasPri;
	  }
	
	/**
	 * 取资源ID序列的当前值,放入json
	 */
	public static void getResId( JSONObject json){
		DBAccess dba=null;
		try {
			dba = new DBAccess();
			// Reads the last value of the T_Res.Res_ID sequence and stores it under resId. If no
			// row exists the value is -1. Errors are printed and no resId key is written.
			String sql="select seq_lastseq from t_seq where seq_id='T_Res.Res_ID'";
			ResultSet rs = dba.executeQuery(sql);
			int lastseq=-1;
			if(rs.next()){
				lastseq=rs.getInt("seq_lastseq");
			}
			json.put("resId", lastseq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(dba!=null){
			dba.close();
		}
	}	
	
	/**
	 * Proposes a name of the form prefix, user id, "_", counter and "UNSAVED" that is not yet used
	 * under the parent directory given by the resID parameter. The result is stored under
	 * res_name.
	 */
	public static void getDefaultFileName(JSONObject json,HttpServletRequest req) throws JSONException {
		// 根据用户名和序号拼出当前目录下未重名的默认报表名称
	    long fileNum = 1;
	    StringBuffer sb = new StringBuffer();
	    IDBManager dbMgr = DataManagerUtils.newDBManager();
	    sb.append("新建报表_").append(dbMgr.getUserId(req)).
	        append("_").append(fileNum).append("UNSAVED");
	    String resName = sb.toString();
	    // Starts the counter at 1 and increments it while checkName reports a clash. For example,
	    // if the names with counters 1 and 2 exist, the result uses 3. checkName returns 1 on a
	    // database error, so an error ends the loop at the current counter.
	    while(checkName(resName, req.getParameter("resID"))==0){
	      fileNum++;
	      sb = new StringBuffer();
	      resName = sb.append("新建报表_").append(dbMgr.getUserId(req)).
		        append("_").append(fileNum).append("UNSAVED").toString();
	    }
	    // Releases the manager only after the loop, because each retry calls getUserId on it
	    // again.
	    dbMgr.release();
	    json.put("res_name", resName );
	  }	
	/**
	 * Same naming loop as getDefaultFileName, with the DBD panel prefix.
	 */
	public static void getDefaultDbdFileName(JSONObject json,HttpServletRequest req) throws JSONException {
		// 根据用户名和序号拼出当前目录下未重名的默认DBD面板名称
		long fileNum = 1;
		StringBuffer sb = new StringBuffer();
		IDBManager dbMgr = DataManagerUtils.newDBManager();
		sb.append("新建DBD面板_").append(dbMgr.getUserId(req))
		.append("_").append(fileNum).append("UNSAVED");
		String resName = sb.toString();
		// Prints the first candidate name and the resID parameter to standard output.
		System.out.println(resName+":"+req.getParameter("resID"));
		while(checkName(resName, req.getParameter("resID"))==0){
			fileNum++;
			sb = new StringBuffer();
			resName = sb.append("新建DBD面板_").append(dbMgr.getUserId(req)).
			append("_").append(fileNum).append("UNSAVED").toString();
		}
		dbMgr.release();
		json.put("res_name", resName );
	}	
	/**
	 * Same naming loop with the DBD component prefix.
	 */
	public static void getDefaultCompFileName(JSONObject json,HttpServletRequest req) throws JSONException {
		// 根据用户名和序号拼出当前目录下未重名的默认DBD组件名称
		long fileNum = 1;
		StringBuffer sb = new StringBuffer();
		IDBManager dbMgr = DataManagerUtils.newDBManager();
		sb.append("新建DBD组件_").append(dbMgr.getUserId(req))
		.append("_").append(fileNum).append("UNSAVED");
		String resName = sb.toString();
		while(checkName(resName, req
				.getParameter("resID"))==0){
			fileNum++;
			sb = new StringBuffer();
			resName = sb.append("新建DBD组件_").append(dbMgr.getUserId(req)).
			append("_").append(fileNum).append("UNSAVED").toString();
		}
		dbMgr.release();
		json.put("res_name", resName );
	}	
	/**
	 * Returns 0 if a t_res row already has this name under parent id, and 1 otherwise, including
	 * when the query fails.
	 */
	public static int checkName(String name,String id){
		DBAccess dba=null;
		ResultSet rs=null;
		int flag=1;
		String sql="select res_id from t_res where res_name=? and res_fatherid=?";
		List params=new ArrayList();
		params.add(name);
		params.add(id);
		try {
			dba=new DBAccess();
			rs=dba.executeQuery(sql,params);
			if(rs.next()){
				flag=0;
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(dba!=null){
				dba.close();
			}
		}
		return flag;
	}

	/**
	 * 取资源名称
	 * 
	 * @return 资源名称
	 */
	public static String getResName(int resId) {
		// Returns "" when no row matches resId or when the query fails.
		String res_name="";
		DBAccess dba=null;
		try {
			dba=new DBAccess();
			String sql = "select res_name from t_res where res_id=?";
			List params=new ArrayList();
			params.add(resId);
			ResultSet rs = dba.executeQuery(sql,params);
			if (rs.next()) {
				res_name = rs.getString("res_name");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(dba!=null){
				dba.close();
			}
		}
		return res_name;
	}
	
	//gez入口事件
	public static void entry(HttpServletRequest request,HttpServletResponse response,JSONObject json) throws Exception{
		// Finds the gez item whose id matches the id parameter, checks permission with the bits of
		// the resID directory, and then runs ModuleEntry or writes the no-access message into
		// result.
		String id=request.getParameter("id");
		String resID=request.getParameter("resID");
		String resId=request.getParameter("resId");
		String raqName=request.getParameter("raqName");
		
		JSONObject obj=null;
		// Loads the gez config if needed, preferring the custom file as getGezItems does.
		if(fendavikJson==null){
			String customPath="mis2/custom/customMenuFlat.xml";
			readXmlFendavikConfig(new File(request.getSession().getServletContext().getRealPath("")+"/"+customPath).exists()?customPath:"mis2/gezConfigManager/menuFlat.xml");
		}
		// The scan does not stop at the first match, so when ids repeat the last matching item is
		// used.
		for(int i=0;i<fendavikJson.length();i++){
			JSONArray group=fendavikJson.getJSONArray(i);
			for(int j=0;j<group.length();j++){
				if(group.getJSONObject(j).getString("id").equals(id)){
					obj=group.getJSONObject(j);
				}
			}
		}
		boolean isOpen=true;
		UserInfo ui = (UserInfo) request.getSession().getAttribute("sys_UserInfo");
		int dicPriv=getGezPriv2(resID, ui);
		//判断权限
			 boolean hasPriv=getPriv(request,"-1",obj.getString("userFunc"),obj.getString("resID"),dicPriv);
			 if(!hasPriv){
				 json.put("result", "无权访问");
				 isOpen=false;
			 }
		if(isOpen){
			json.put("result", "");
			Map<String,String> paramMap=new HashMap<String,String>();
			String parttenID=obj.getString("parttenID");
			String notCheckparams=obj.getString("notCheckparams");
			String checkparams=obj.getString("checkparams");
			
			String params="";
			// Combines the two parameter strings. Only notCheckparams set gives notCheckparams; an
			// empty notCheckparams gives checkparams, which may also be empty; both set gives
			// checkparams, "&" and notCheckparams, for example "a=1&b=2".
			if((checkparams==null||"".equals(checkparams))&&(notCheckparams!=null&&!"".equals(notCheckparams))){
				params=notCheckparams;
			}else if(notCheckparams==null||("".equals(notCheckparams) && ((checkparams!=null)||!"".equals(checkparams)))){
				params=checkparams;
			}else if((notCheckparams!=null&&!"".equals(notCheckparams))&&(checkparams!=null||!"".equals(checkparams))){
				params=checkparams+"&"+notCheckparams;
			}
			
			// Splits params into paramMap and swaps in request values for the special keys. A
			// success result of "" is written first, before ModuleEntry runs.
			splitParams(paramMap,params,resID,resId,raqName);
			
			new ModuleEntry(parttenID, paramMap, request,response).entry();
		}
	}
	//quiee快速入口事件
	public static void quieeEntry(HttpServletRequest request,HttpServletResponse response,JSONObject json) throws Exception{
		// Quick-entry variant for the quiee list. It skips the permission check and passes a null
		// parameter map when the item has no params.
		String id=request.getParameter("id");
		String resID=request.getParameter("resID");
		String resId=request.getParameter("resId");
		String raqName=request.getParameter("raqName");
		
		JSONObject obj=null;
		if(quieeJson==null){
			String customPath="mis2/custom/customMenuFlat.xml";
			readXmlQuieeConfig(new File(request.getSession().getServletContext().getRealPath("")+"/"+customPath).exists()?customPath:"mis2/gezConfigManager/menuFlat.xml");
		}
		for(int i=0;i<quieeJson.length();i++){
			JSONArray group=quieeJson.getJSONArray(i);
			for(int j=0;j<group.length();j++){
				if(group.getJSONObject(j).getString("id").equals(id)){
					obj=group.getJSONObject(j);
				}
			}
		}
		Map<String,String> paramMap=new HashMap<String,String>();
		String parttenID=obj.getString("parttenID");
		String params=obj.getString("params");
		// "undefiend" is compared literally, with that spelling, and is treated like an empty
		// value.
		if(params==null||"".equals(params)||"undefiend".equals(params)){
			new ModuleEntry(parttenID, null, request,response).entry();
		}else{
			splitParams(paramMap,params,resID,resId,raqName);
			new ModuleEntry(parttenID, paramMap, request,response).entry();
		}
		
		
	}
	//热点报表入口事件
	public static void rqEntry(HttpServletRequest request,HttpServletResponse response,JSONObject json) throws Exception{
		// Same flow as quieeEntry, but it uses the RQ list.
		String id=request.getParameter("id");
		String resID=request.getParameter("resID");
		String resId=request.getParameter("resId");
		String raqName=request.getParameter("raqName");
		JSONObject obj=null;
		if(rqJson==null){
			String customPath="mis2/custom/customMenuFlat.xml";
			readXmlRQConfig(new File(request.getSession().getServletContext().getRealPath("")+"/"+customPath).exists()?customPath:"mis2/gezConfigManager/menuFlat.xml");
		}
		for(int i=0;i<rqJson.length();i++){
			JSONArray group=rqJson.getJSONArray(i);
			for(int j=0;j<group.length();j++){
				if(group.getJSONObject(j).getString("id").equals(id)){
					obj=group.getJSONObject(j);
				}
			}
		}
		Map<String,String> paramMap=new HashMap<String,String>();
		String parttenID=obj.getString("parttenID");
		String params=obj.getString("params");
		if(params==null||"".equals(params)||"undefiend".equals(params)){
			new ModuleEntry(parttenID, null, request,response).entry();
		}else{
			splitParams(paramMap,params,resID,resId,raqName);
			new ModuleEntry(parttenID, paramMap, request,response).entry();
		}
		
		
	}
	/**
	 * 分解参数
	 * @param paramMap
	 * @param params
	 * @param resID
	 * @param resId
	 * @param raqName
	 * @throws Exception 
	 */
	private static void splitParams(Map<String, String> paramMap, String params,String resID,String resId,String raqName) throws Exception {
		// Turns a string such as "a=1&b=2" into map entries, replacing the values of some known
		// keys with request data. isFatherID counts the well-formed fatherID pairs.
		int isFatherID=0;
		// An empty params string adds nothing to the map.
		if(!"".equals(params)){
			String[] paramArr=params.split("&");
			
			
			for (int m = 0; m < paramArr.length; m++) {
				String paramOne = paramArr[m];
				// The first pass only counts fatherID pairs, because that decides how resID is
				// filled in the second pass, whatever the pair order.
				String[] oneParam0=paramOne.split("=");
				if(oneParam0.length==2){
					if("fatherID".equals(oneParam0[0])){
						isFatherID=isFatherID+1;
					}
				}				
			}
			
			for (int i = 0; i < paramArr.length; i++) {
				String paramOne = paramArr[i];
				String[] oneParam=paramOne.split("=");
				if(oneParam.length==2){
					if("fatherID".equals(oneParam[0])){
						// A fatherID value becomes the request's resID parameter.
						oneParam[1]=resID;
					}
					// When a fatherID exists, the resID and mdaID pairs take the request's resId
					// parameter; otherwise resID takes resID. For example, "fatherID=x&resID=y"
					// with resID 12 and resId 34 gives fatherID=12 and resID=34.
					if(isFatherID>0){
						if("resID".equals(oneParam[0])||"mdaID".equals(oneParam[0])){
							oneParam[1]=resId;
						}
					}
					else{
						if("resID".equals(oneParam[0])){
							oneParam[1]=resID;
						}
					}
					
					if("raq".equals(oneParam[0])||"ngr_raqname".equals(oneParam[0])||"resName".equals(oneParam[0])||"xml_name".equals(oneParam[0])
							||"mdaExportName".equals(oneParam[0])){
						// These name keys get the Base64 encoding of raqName followed by ".raq".
						// Java string concatenation turns a null raqName into "null.raq".
						oneParam[1]=Base64Util.Base64Encode(raqName+".raq");
					}					
					if("tmpResName".equals(oneParam[0])){
						// An empty or missing resId looks up resource 0. A non-numeric resId
						// throws from Integer.valueOf.
						int res_id=(resId!=null&&!"".equals(resId))?Integer.valueOf(resId):0;
						oneParam[1]=Base64Util.Base64Encode(getResName(res_id));
					}
					
					paramMap.put(oneParam[0], oneParam[1]);
				}else{
					// A piece that does not split into exactly two parts, such as "flag" or
					// "a=b=c", is stored under its first part with the value "".
					paramMap.put(oneParam[0], "");
				}
			}
		}
	}
	
	/**
	 * Builds a breadcrumb for the resource given by rootDir and writes the path fields into
	 * jsonObj. rootPath and resGradePathName are Base64 encoded.
	 */
	public static void getRootPath(JSONObject jsonObj,HttpServletRequest request) {
		String rlt = "";
		String rootDir = request.getParameter("rootDir");
		DBAccess dba = null;
		String sql=null;
		ResultSet rs=null;
		
		String resPath="";
		String resServerPath="";
		String resGradePath="";
		String resGradePathName="";
		String resJson="";
		
		String[] fatherIdArr=null;
		String selfResName=null;
		try {
			dba=new DBAccess();
			// Id 10000 is read on its own. The breadcrumb is just its name, and it has no grade
			// path or server path.
			if("10000".equals(rootDir)){			
				sql = "select res_name,res_path,res_json,res_server_path from t_res where res_id=10000";
				rs = dba.executeQuery(sql);
				if(rs.next()){
					selfResName =rs.getString("res_name");
					resPath =rs.getString("res_path");
					resJson =rs.getString("res_json");
					resServerPath ="";
					resGradePath ="";
					resGradePathName = "";
				}
				rlt =  selfResName;
			}else{
				sql = "select res_name,res_type,res_gradepath,res_path,res_json,res_server_path from t_res where res_id=?";
				List params=new ArrayList();
				params.add(rootDir);
				rs = dba.executeQuery(sql,params);
				if (rs.next()) {
					selfResName =rs.getString("res_name");
					resGradePath =rs.getString("res_gradepath");
					resPath =rs.getString("res_path");
					resJson =rs.getString("res_json");
					resServerPath =rs.getString("res_server_path");
				}
				
				// res_gradepath is a comma-separated list of ancestor ids. Each id is looked up
				// separately, and the names are joined with "," for resGradePathName and with " >
				// " for rootPath.
				if(resGradePath!=null){
					fatherIdArr=resGradePath.split(",");
					for (int i=0;i<fatherIdArr.length;i++) {
						String everyFather=fatherIdArr[i];
						// Each piece goes through Integer.parseInt before it is concatenated into
						// the SQL. An empty grade path, including the case where no row was found,
						// throws here, and the handler then leaves jsonObj without any of these
						// keys.
						sql = "select res_name from t_res where res_id=" + Integer.parseInt(everyFather);
						rs = dba.executeQuery(sql);
						if (rs.next()) {
							if(i==0){
								resGradePathName=rs.getString(1);
								rlt = rs.getString(1);
							}else{
								resGradePathName=resGradePathName+","+rs.getString(1);
								rlt = rlt + " > " + rs.getString(1);
							}
						}
					}
					// Example: grade path "1,5" naming A and B, for resource C, gives the rootPath
					// "A > B > C" and the resGradePathName "A,B".
					rlt = rlt + " > " + selfResName;
				}
			}
			jsonObj.put("resPath", resPath);
			jsonObj.put("resServerPath", resServerPath);
			jsonObj.put("resGradePath", resGradePath);
			jsonObj.put("resJson", resJson);
			
			// Encoded as Base64 before being sent.
			jsonObj.put("resGradePathName", Base64Util.Base64Encode(resGradePathName));
			jsonObj.put("rootPath", Base64Util.Base64Encode(rlt));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null)
				dba.close();
		}
	}
	
			/**
			 * Batch form of getRootPath. For each id in the comma-separated rootDirs parameter it
			 * adds one object with name, type, paths and a derived real name to results. Unlike
			 * getRootPath, it stores the grade path names without encoding and puts no rootPath.
			 */
			public static void getRootsPath(JSONObject jsonResult,HttpServletRequest request) {
				// The rootDirs parameter must be present, because split runs before the try block
				// and a missing value throws from here.
				String[] rootDirs = request.getParameter("rootDirs").split(",");
				DBAccess dba = null;
				String sql=null;
				ResultSet rs=null;
				JSONArray results=new JSONArray();
				JSONObject jsonObj = null;
				try {
					dba=new DBAccess();
					for (int m = 0; m < rootDirs.length; m++) {
						jsonObj=new JSONObject();
						String rlt = "";
						String resPath="";
						String resServerPath="";
						String resGradePath="";
						String resGradePathName="";
						String resRealName="";
						String resJson="";
						String resType="";
						String[] fatherIdArr=null;
						String selfResName=null;
						String rootDir=rootDirs[m];
						if("10000".equals(rootDir)){			
							sql = "select res_name,res_type,res_path,res_json,res_server_path from t_res where res_id=10000";
							rs = dba.executeQuery(sql);
							if(rs.next()){
								selfResName =rs.getString("res_name");
								resType =rs.getString("res_type");
								resPath =rs.getString("res_path");
								resJson =rs.getString("res_json");
								resServerPath ="";
								resGradePath ="";
								resGradePathName = "";
							
							}
							rlt =  selfResName;
						}else{
							sql = "select res_name,res_type,res_gradepath,res_path,res_json,res_server_path,res_json from t_res where res_id=?";
							List params=new ArrayList();
							params.add(rootDir);
							rs = dba.executeQuery(sql,params);
							if (rs.next()) {
								selfResName =rs.getString("res_name");
								resType =rs.getString("res_type");
								resGradePath =rs.getString("res_gradepath");
								resPath =rs.getString("res_path");
								resJson =rs.getString("res_json");
								resServerPath =rs.getString("res_server_path");
								// For these two resource types the real name is read from
								// res_json, the tableName field for one and the dataSetName field
								// for the other. Other types keep "".
								if("10023".equals(resType)){
									resRealName=new JSONObject(rs.getString("res_json")).get("tableName").toString();
								}else if("10024".equals(resType)){
									resRealName=new JSONObject(rs.getString("res_json")).get("dataSetName").toString();
								}
							}
							if(resGradePath!=null){
								fatherIdArr=resGradePath.split(",");
								for (int i=0;i<fatherIdArr.length;i++) {
									String everyFather=fatherIdArr[i];
									sql = "select res_name from t_res where res_id=" + Integer.parseInt(everyFather);
									rs = dba.executeQuery(sql);
									if (rs.next()) {
										if(i==0){
											resGradePathName=rs.getString(1);
											rlt = rs.getString(1);
										}else{
											resGradePathName=resGradePathName+","+rs.getString(1);
											rlt = rlt + " > " + rs.getString(1);
										}
									}
								}
								rlt = rlt + " > " + selfResName;
							}
						}
						
						jsonObj.put("resID", rootDir);
						jsonObj.put("resName", selfResName);
						jsonObj.put("resType", resType);
						jsonObj.put("resPath", resPath);
						jsonObj.put("resServerPath", resServerPath);
						jsonObj.put("resGradePath", resGradePath);
						jsonObj.put("resGradePathName", resGradePathName);
						jsonObj.put("resRealName", resRealName);
						jsonObj.put("resJson", resJson);
						
						results.put(jsonObj);
					}
					// results is attached only after every id succeeds. An exception for any id is
					// printed and leaves jsonResult without results.
					jsonResult.put("results", results);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (dba != null)
						dba.close();
				}
			}
}
