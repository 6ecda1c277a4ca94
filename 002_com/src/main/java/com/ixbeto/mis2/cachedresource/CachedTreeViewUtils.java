/*
 * Builds the JSON strings, with HTML inside the node text, that a browser tree view loads for one
 * node's children. getTreeViewJson parses the node id and a JSON options string, then picks a
 * branch: the favourites root, favourites directories handled by TreeViewUtil, a resource subtree
 * built from ResourceNode children and rendered through getJson, createJsonContent, creatSpan and
 * useCheckboxRadio, the org, role and user trees of TreeViewUtil, or a privilege-filtered menu
 * listing read from T_Res. A second path, getMenuNodesList, takes child ids from Node, loads their
 * rows, sorts directories ahead of other resources with ResInfoComparator and stamps a permission
 * value on each. Helpers given a DBAccess leave closing it to the caller; the others open and
 * close their own. Most errors are printed and swallowed, so callers get empty strings, partial or
 * empty collections, or null rather than exceptions.
 */
package com.ixbeto.mis2.cachedresource;

import com.ixbeto.directorytree.Node;
import com.ixbeto.directorytree.NodeUtil;
import com.ixbeto.directorytree.OrgResNode;
import com.ixbeto.directorytree.PrivtypeUtil;
import com.ixbeto.directorytree.RoleResNode;
import com.ixbeto.directorytree.UserResNode;
import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.NewMenuTree;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.mis2.util.ResUtil;
import com.ixbeto.mis2.util.TreeInfo;
import com.ixbeto.mis2.util.TreeViewUtil;
import com.ixbeto.mis2.util.TypeConfig;
import com.ixbeto.mis2.util.TypeInfo;
import com.ixrotor.common.util.Base64Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * Static helpers only, with no fields, so calls share no state apart from what the database and
 * configuration hold.
 */
public class CachedTreeViewUtils
{
	
	/**
	 * 根据node id 生成树目录JSON字符串
	 * @param nodeIdStr
	 * @param ui
	 * @param userId
	 * @param basePath
	 * @param params
	 */
	public static String getTreeViewJson(String nodeIdStr,UserInfo ui,String userId,String basePath,String params,List<Integer> orgs,List<Integer> roles) throws SQLException
	{
		int nodeId = 0;
		String menuType = "";
		String nodeJson = "";
		//树是否显示叶子
		String showLeaf = "";
		//排除的id
		String excludeId = "";
		//显示的类型
		String showType = "";
		String privType = "";
		// Each option keeps its empty default if params is not valid JSON; getString throws on a
		// missing key, so one absent key also leaves it and every key read after it empty.
		try{
			JSONObject json = new JSONObject(params);
			showLeaf = json.getString("showleaf");
			excludeId = json.getString("excludeId");
			showType = json.getString("showType");
			privType = json.getString("privType");
		}catch(Exception e){
			e.printStackTrace();
		}
		// A prefix before a colon names the favourites table: "hurdir:5" gives menuType "hurdir"
		// and nodeId 5, while a plain "5" leaves menuType empty. A non-numeric id throws
		// NumberFormatException out of this method, because the parse runs before the try.
		if(nodeIdStr.split(":").length>1){
			menuType = nodeIdStr.split(":")[0];
			nodeIdStr = nodeIdStr.split(":")[1];
			nodeId = Integer.parseInt(nodeIdStr);
		}else{
			nodeId = Integer.parseInt(nodeIdStr);
		}
		DBAccess dba = null;
		try
		{
			dba = new DBAccess();
			// The order of these tests matters: id 20 always yields the favourites root, even when
			// it carries a prefix, because it is checked before menuType.
			if(nodeId == 20){
				nodeJson = getInitHouseModuleJson(ui.getUserId());
			}else if("hurdir".equals(menuType)){	
				nodeJson = getHouseModuleJsonById(basePath,dba,userId,"hurdir",nodeId);
			}else if("hrrdir".equals(menuType)){
				nodeJson = getHouseModuleJsonById(basePath,dba,userId,"hrrdir",nodeId);
			}else if(nodeId == 50 || nodeId == 10000 || nodeId >=10000 || nodeId == -1){
				//节点id为50时按10000处理
				if(nodeId == 50){
					// Id 50 is handled as the resource root 10000, so both ids return the same
					// children.
					nodeId = 10000;
				}
				// With no userId passed, the tree is built for the logged-in user.
				if(userId == null || "".equals(userId)){
					userId = ui.getUserId();
				}
				//未指定权限类型
				if("".equals(privType)){
					List<Integer> types = null;
					//资源展现方式
					int display = Integer.parseInt(ReadConfInfo.getPropery("conf_showResource"));
					if(showType == null || "".equals(showType)){
					}else{
						// With showType "1,3", types becomes [256, 1, 3] and display is forced to
						// 2, overriding the configured mode; 256 is added so that directories are
						// still listed next to the filtered types.
						types = new ArrayList<Integer>();
						String showTypeArray[] = showType.split(",");
						//目录类型(256)也要加上
						types.add(Integer.valueOf(256));
						for(int i=0;i<showTypeArray.length;i++){
							types.add(Integer.parseInt(showTypeArray[i]));
						}
						display = 2;
					}
					// The node is built from the user, org and role lists, and
					// childrenResourceList supplies the children that getJson renders in list
					// order.
					ResourceNode resNode = new ResourceNode(nodeId,userId,orgs,roles,display,types);
					long start = System.currentTimeMillis();
					List<ResourceNode> childrenList = resNode.childrenResourceList();
					long end = System.currentTimeMillis();
					nodeJson = getJson(params, childrenList);
				}else{
					//组织、角色、用户节点：与TreeViewUtil的树相同
					nodeJson = TreeViewUtil.getTreeViewJson(String.valueOf(nodeId), ui, userId, basePath, params);
				}
			}else{
				// Any other id is read as a menu directory: its children come straight from T_Res,
				// filtered by privilege, and are rendered as plain clickable spans.
				Map<String,ResInfo> map = getMenuNodes(nodeId,ui,dba);
				nodeJson = getSubMenuJson(map);
			}
		}
		catch(Exception ex){
			// A failure in any branch is printed and swallowed, so the caller gets whatever
			// nodeJson held at that point, usually "".
			ex.printStackTrace();
		}
		finally{
			// One DBAccess is opened for every branch and closed here, even when the branch chosen
			// never used it.
			if (dba != null)
			{
				dba.close();
			}
		}
		return nodeJson;
	}
	
	/**
	 * 获取次级目录json
	 * @param map
	 * @return
	 */
	private static String getSubMenuJson(Map<String,ResInfo> map){
		// Objects are written in the map's iteration order, which for the LinkedHashMap from
		// getMenuNodes is Res_Order ascending.
		Set<Map.Entry<String, ResInfo>> entrys = map.entrySet();
		String nodeJson = "";
		StringBuffer nodeBuf = new StringBuffer();
		nodeBuf.append("[");
		Iterator<Map.Entry<String,ResInfo>> iter = entrys.iterator();
		while(iter.hasNext()){
			Map.Entry<String,ResInfo> entry = iter.next();
			String resId = entry.getKey();
			ResInfo res = entry.getValue();
			nodeBuf.append("{");
			String cls = "file";
			String target = res.getResUrlTarget() == null ? "" : res.getResUrlTarget();
			// The span carries the resource fields as attributes and passes itself to showDicFunc
			// when clicked; the id key that follows is written unquoted, so resId must be numeric
			// for the JSON to parse.
			nodeBuf.append(" \"text\": \"<span id='" + resId + "'" + "style='display: inline;cursor:pointer '" + " tar='" + target + "'"
					+ " resType='" + res.getResType() + "'"
					+ " openWith='" + res.getResOpenWith() + "'" + " url='" + res.getResPath() + "'"
					+ " resName='" + res.getResName() + "'" + " appontid='" + res.getResappointResID() + "'"
					+ " onclick='showDicFunc(this)' >" + res.getResName() + "</span>" + "\" ,");
			nodeBuf.append(" \"id\":" + resId);
			nodeBuf.append("},");
		}
		// Removes the comma left after the last object; with no entries no comma was added, so the
		// result is "[]".
		if(nodeBuf.lastIndexOf(",")!=-1) {
			nodeBuf.deleteCharAt(nodeBuf.length() - 1); 
		}
		nodeBuf.append("]"); 
		nodeJson = nodeBuf.toString();
		return nodeJson;
	}
	
	/**
	 * 获取TreeView的初始节点
	 * @param ui
	 * @param basePath
	 * @return
	 */
	public static String getInitMenuJson(UserInfo ui,String basePath){
		String nodeJson = "";
		// The DBAccess is created outside the try, so a failure in its constructor reaches the
		// caller instead of being printed.
		DBAccess dba = new DBAccess();
		try{
			// NewMenuTree lists the top-level menu entries for this user, and getInitJson turns
			// each one into a node.
			NewMenuTree mt=new NewMenuTree(ui);
			List menuList = mt.getMenuNodes(basePath,dba);
			nodeJson = getInitJson(menuList);
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if (dba != null)
			{
				dba.close();
			}
		}
		return nodeJson;
	}
	
	/**
	 * 根据节点ID获取资源节点
	 * @param nodeId
	 * @return
	 */
	private static Node getNodeById(int nodeId,String userId){
		// Directory inheritance is fixed at 1, while org and role inheritance come from
		// configuration; a non-numeric setting throws NumberFormatException to the caller.
		int conf_dicInherit_Status = 1;
		int conf_orgInherit = Integer.parseInt(ReadConfInfo.getPropery("conf_orgInherit"));
		int conf_roleInherit = Integer.parseInt(ReadConfInfo.getPropery("conf_roleInherit"));
		//根据节点id生成节点
		Node node = new Node(conf_dicInherit_Status,conf_orgInherit,conf_roleInherit,nodeId,userId);
		return node;
	}
	
	/**
	 * Returns null when no row matches or on any error, including a resID that is not numeric.
	 */
	private static ResInfo getResInfo(String resID) throws SQLException{
		String sql = "select * from t_res where res_id = ?";
		DBAccess dba = null;
		ResInfo res = null;
		try
		{
			dba = new DBAccess();
			List<Integer> paramList = new ArrayList<Integer>();
			paramList.add(Integer.valueOf(resID));
			ResultSet rs = dba.executeQuery(sql,paramList);
			if(rs.next()){
				res = new ResInfo();
				res.setResID(rs.getInt("res_id"));
				res.setResName(rs.getString("res_name"));
				res.setResType(rs.getInt("res_type"));
				res.setResappointResID(rs.getInt("res_appointresid"));
				res.setResUrlTarget(rs.getString("res_urltarget"));
				res.setResOpenWith(rs.getInt("res_openwith"));
				res.setResPath(rs.getString("res_path"));
				res.setResShowLeaf(rs.getInt("res_showleaf"));
				// For rows of type 256 the stored path is replaced with the showDic page for that
				// id, so id 42 gives "/mis2/reportcenter/showDic.jsp?resID=42".
				if(res.getResType() == 256){
					res.setResPath("/mis2/reportcenter/showDic.jsp?resID="+res.getResID());
				}
			}
			rs.close();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if (dba != null)
			{
				dba.close();
			}
		}
		return res;
	}
	
	/**
	 * Each call to createJsonContent appends one object followed by a comma, and the trailing
	 * comma is removed below.
	 */
	private static String getJson(String params,List<ResourceNode> childrenList)throws Exception
	{
		String nodeJson = "";
		StringBuffer nodeBuf = new StringBuffer();
		nodeBuf.append("["); 
		for(int i=0;i<childrenList.size();i++)
		{
			// params is parsed again for every child, so a params string missing a key fails on
			// the first child and the whole list is lost.
			createJsonContent(nodeBuf,childrenList.get(i),params); 
		}	
		if(nodeBuf.lastIndexOf(",")!=-1) {
			nodeBuf =nodeBuf.deleteCharAt(nodeBuf.length() - 1); 
		}
		nodeBuf.append("]"); 
		nodeJson = nodeBuf.toString();
		return nodeJson;
	}
	
	/**
	 * 拼装json内容
	 * @param nodeBuf
	 * @param res
	 * @param params
	 * @return
	 * @throws Exception
	 */
	private static StringBuffer createJsonContent(StringBuffer nodeBuf,ResourceNode res,String params) throws Exception{
		//点击树节点前执行函数
		String event = "";
		//点击树节点前执行函数
		String method = "";
		//双击树节点前执行函数
		String event2 = "";
		//双击树节点前执行函数
		String method2 = "";
		//单击树节点后执行函数
		String event3 = "";
		//单击树节点后执行函数
		String method3 = "";
		//双击树节点后执行函数
		String event4 = "";
		//双击树节点后执行函数
		String method4 = "";
		//是否采用checkbox复选框
		String useCheckbox = "";
		//不采用checkbox时是否采用radio
		String useRadio = "";
		//请求地址
		String url = "";
		//请求地址的打开目标
		String urlTarget = "";
		//checked后的js
		String checkjs = "";
		//radio-select后的js
		String radiojs = "";
		//是否去除目录的复选框/单选框
		String removeFolderSelOrRadio = "";
		// When params is not null, every key must be present: getString throws on a missing key,
		// the exception travels through getJson, and getTreeViewJson then returns "". When params
		// is null, every option stays empty.
		if(params!=null){
			JSONObject json = new JSONObject(params);
			event = json.getString("event");
			method = json.getString("method");
			event2 = json.getString("event2");
			method2 = json.getString("method2");
			event3 = json.getString("event3");
			method3 = json.getString("method3");
			event4 = json.getString("event4");
			method4 = json.getString("method4");
			useCheckbox = json.getString("useCheckbox");
			useRadio = json.getString("useRadio");
			url = json.getString("url");
			urlTarget = json.getString("urlTarget");
			checkjs = json.getString("checkjs");
			radiojs = json.getString("radiojs");
			removeFolderSelOrRadio = json.getString("removeFolderSelOrRadio");
		}
		String nodeId = res.getId()+"";
		String cls = getStyle(res);
		nodeBuf.append("{");
		String hrefUrl = "";
		// A non-empty url option replaces the node's own URL for every node, and urlTarget
		// replaces its target the same way.
		if("".equals(url)){
			hrefUrl = res.getUrl();
		}else{
			hrefUrl = url;
		}
		String target = "";
		if("".equals(urlTarget)){
			target = res.getTarget() == null ? "" : res.getTarget();
		}else{
			target = urlTarget;
		}
		nodeBuf.append(" \"text\": \""+"<div style='display: inline; vertical-align:bottom;line-height:14px;'>");
		//增加复选框（checkbox）或单选框（radio）
		nodeBuf = useCheckboxRadio(nodeBuf,useCheckbox,nodeId,checkjs,removeFolderSelOrRadio,res,useRadio,radiojs);
		//拼装span内容
		nodeBuf = creatSpan(nodeBuf, nodeId, res, cls, target, hrefUrl, event, event2, event3, event4, method, method2, method3, method4,params);
		nodeBuf.append("</div>\",");
		nodeBuf.append(" \"id\":" + nodeId);
		// hasChildren is written only for nodes that have children; for leaves the key is left out
		// rather than set to false.
		if(!res.isEmpty())
		{
			nodeBuf.append(",\"hasChildren\":true");
		}
		// inherited is written as a bare JSON boolean.
		nodeBuf.append(",\"inherited\":" + res.isInherited() + "");
		nodeBuf.append("},"); 
		return nodeBuf;
	}
	
	/**
	 * 拼装span内容
	 * @param nodeBuf
	 * @param nodeId
	 * @param res
	 * @param cls
	 * @param target
	 * @param hrefUrl
	 * @param event
	 * @param event2
	 * @param event3
	 * @param event4
	 * @param method
	 * @param method2
	 * @param method3
	 * @param method4
	 * @return
	 */
	private static StringBuffer creatSpan(StringBuffer nodeBuf,String nodeId,ResourceNode res,String cls,String target,String hrefUrl,String event,String event2,String event3,String event4,String method,String method2,String method3,String method4,String params){		
		//根据资源类型获取展示url
		List<TypeInfo> typeList = TypeConfig.getTypeList();
		// resPath starts as the show URL configured for this node's type; the loop does not stop
		// at a match, so if several entries share the type id the last one wins.
		String resPath = "";
		String tempPath = hrefUrl;
		int resType = res.getType();
		for (int j= 0;j<typeList.size();j++)
		{
			if (typeList.get(j).getTypeID() == resType)
			{
				resPath=typeList.get(j).getTypeShowUrl();
			}
		}

		String resPathParam="";
		// Only the query part of the node URL is kept: "r.jsp?id=7" gives "?id=7", and with a type
		// URL of "show.jsp" the result is "show.jsp?id=7".
		if(tempPath!=null && tempPath.indexOf("?")!=-1) {
			resPathParam=tempPath.substring(tempPath.indexOf("?"),tempPath.length());
		}

		//类型配置的展示url不是fromDataBase且非空时使用它，否则使用资源自身的url
		if(!"fromDataBase".equals(resPath) &&  !"".equals(resPath))
		{
			resPath +=resPathParam;
		}
		else
		{
			resPath=tempPath;
		}
		// Any URL that points at showReport1.jsp goes through ResUtil.doWithUrl; hrefUrl is
		// rewritten only when it also holds "raq=", and a failure there is caught.
		if(resPath !=null && resPath.indexOf("showReport1.jsp") != -1){
			resPath= ResUtil.doWithUrl(resPath);
		}
		if(hrefUrl != null && hrefUrl.indexOf("showReport1.jsp") != -1 && hrefUrl.indexOf("raq=") != -1){
			try{
				hrefUrl = ResUtil.doWithUrl(hrefUrl);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		nodeBuf.append("<div style='display: inline;' onclick='changeStyle(this)'><span id='"+nodeId+"' "+"style='display: inline;cursor:pointer'");
		nodeBuf.append(" name='" + res.getName() + "'");
		nodeBuf.append(" tar='" + target +"'");
		nodeBuf.append(" resType='" + res.getType()+"'");
		nodeBuf.append(" type='" + res.getType()+"'");
		nodeBuf.append(" openWith='" + res.getOpenWith()+"'");
		nodeBuf.append(" url='" + resPath +"'");
		nodeBuf.append(" resName='" + res.getName() +"'");
		nodeBuf.append(" appontid='" + res.getAppointId() +"'");
		nodeBuf.append(" useTab='true'");
		// Each pair holds an attribute name taken from the options and the JavaScript call it
		// runs; the fourth handler also receives the DOM event.
		String[][] handlers = {{event, method + "(this)"}, {event2, method2 + "(this)"}, {event3, method3 + "(this)"}, {event4, method4 + "(this,event)"}};
		for (String[] h : handlers) {
			// An attribute is added only when its name is not null, not empty and not the text
			// "null".
			if (h[0] != null && !"".equals(h[0]) && !"null".equals(h[0])) nodeBuf.append(" " + h[0] + "='" + h[1] + "' ");
		}
		String name = res.getName();
		ResUtil.getResName(Integer.parseInt(nodeId));
		// A null name is displayed as the text "null".
		name = name == null ? "null" : name;
		String shortname = null;
		// Names longer than seven characters are cut to seven plus "...": "Quarterly Sales" shows
		// as "Quarter...", and the full name stays in the title attribute.
		if ((name.length())>7)
		{
			shortname = (name.substring(0,7)) +"...";
		}
		else
		{
			shortname = name;
		}
		nodeBuf.append(" title='"+name+"' >"+shortname+"</span></div>");
		return nodeBuf;
	}
	
	/**
	 * 判断节点样式 文件夹或者是资源
	 * @param res
	 * @return
	 */
	private static String getStyle(ResourceNode res){
		//资源type 256 为文件夹
		String cls = "resource";
		// Type 256 gives "folder", or "file" when it has no children; every other type gives
		// "resource".
		if(res.getType() == 256)
		{
			cls = "folder";
			if(res.isEmpty()) {
				cls="file";
			}
		}
		return cls;
	}
	
	private static StringBuffer useCheckboxRadio(StringBuffer nodeBuf,String useCheckbox,String nodeId,String checkjs,String removeFolderSelOrRadio,ResourceNode res,String useRadio,String radiojs) 
	{
		Base64Util b64Util = new Base64Util();
		//采用checkbox复选框
		if("true".equals(useCheckbox)){
			String checkEvent = "";
			if(!"".equals(checkjs)){
				checkEvent = "onclick=\"" + checkjs + "(this)\"";
			}
			// Only the exact string "false" keeps inputs on directories; any other value,
			// including "", leaves them out for type 256.
			if("false".equals(removeFolderSelOrRadio)){
				// pid, id and value all hold the node id, and nodeName holds the name in Base64.
				nodeBuf.append(" <input name='treeView' type='checkbox' pid='" + nodeId + "' id='" + nodeId + "' nodeName ='"+Base64Util.Base64Encode(res.getName())+"' nodeType='"+res.getType()+"'  value='" + nodeId + "' " + checkEvent + " style='display: inline' />");
			}else{
				//只有非目录才要放置checkbox
				if(res.getType() != 256){
					nodeBuf.append(" <input name='treeView' type='checkbox' pid='" + nodeId + "' id='" + nodeId + "' nodeName ='"+Base64Util.Base64Encode(res.getName())+"' nodeType='"+res.getType()+"'  value='" + nodeId + "' "+checkEvent+" style='display: inline' />");
				}
			}
		}else{
			String radioEvent = "";
			if(!"".equals(radiojs)){
				radioEvent = "onclick=\"" + radiojs + "(this)\"";
			}
			//采用单选按钮
			if("true".equals(useRadio)){
				if("false".equals(removeFolderSelOrRadio)){
					//nodeName为Base64编码的资源名
					nodeBuf.append(" <input type='radio'  name='treeRadio' value='" + nodeId + "' id='" + nodeId + "'  nodeName ='"+Base64Util.Base64Encode(res.getName())+"'   nodeType='"+res.getType()+"'  " + radioEvent + " style='display: inline' />");
				}else{
					//只有非目录才要放置radio
					if(res.getType() != 256){
						nodeBuf.append(" <input type='radio'  name='treeRadio' value='" + nodeId + "' id='" + nodeId + "'  nodeName ='"+Base64Util.Base64Encode(res.getName())+"'   nodeType='"+res.getType()+"'  " + radioEvent + " style='display: inline' />"); 
					}
				}
			}
		}
		
		return nodeBuf;
	}
	
	/**
	 * 拼装初始节点内容
	 * @param menuList节点
	 * @return
	 */
	private static String getInitJson(List menuList){
		String nodeJson = "";
		StringBuffer nodeBuf = new StringBuffer();
		nodeBuf.append("["); 
		for(int i=0;i<menuList.size();i++){
			// The list is raw, so each element must be a TreeInfo; otherwise a ClassCastException
			// is raised and getInitMenuJson catches it.
			TreeInfo ti = (TreeInfo)menuList.get(i);
			nodeBuf.append("{");
			// Each entry calls aa with its id when clicked and is always marked as having
			// children.
			nodeBuf.append(" \"text\": \""+"<a href='javaScript:void(0)' onclick='aa("+ti.getNodeId()+")'>"+ti.getNodeName()+"\" ,");
			nodeBuf.append(" \"id\":" + ti.getNodeId()+",");
			nodeBuf.append("\"hasChildren\":true");
			nodeBuf.append("},"); 
		}
		if(nodeBuf.lastIndexOf(",")!=-1) {
			nodeBuf.deleteCharAt(nodeBuf.length() - 1); 
		}
		nodeBuf.append("]"); 
		nodeJson = nodeBuf.toString();
		return nodeJson;
	}
	
	/**
	 * 找出拥有子节点的资源
	 * @param childrenList
	 * @return
	 * @throws Exception
	 */
	private static List getHasChildRes(List<ResourceNode> childrenList) throws Exception{
		// Collects the value of getId for every node that has children.
		List result = new ArrayList();
		for(ResourceNode resource : childrenList){
			if(!resource.isEmpty()){
				result.add(resource.getId());
			}
		}
		return result;
	}
	
	/**
	 * 按权限类型获取拥有资源的子节点id串
	 * @param node
	 * @param ids
	 * @param privType
	 * @param sType
	 * @return
	 */
	private static String getChildRes(Object node,List ids,String privType,int sType){
		// privType decides which node class the Object is cast to: an unknown value returns "",
		// and a node of the wrong class throws ClassCastException.
		String childRes = "";
		if("".equals(privType)){
			childRes = NodeUtil.getHasResNodeIdStr((Node) node, ids,sType);
		}else if("org".equals(privType)){
			OrgResNode orgNode = (OrgResNode) node;
			childRes = orgNode.getHasResNodeIdStr(ids,sType);
		}else if("role".equals(privType)){
			RoleResNode roleNode = (RoleResNode) node;
			childRes = roleNode.getHasResNodeIdStr(ids,sType);
		}else if("user".equals(privType)){
			UserResNode userNode = (UserResNode) node;
			childRes = userNode.getHasResNodeIdStr(ids,sType);
		}
		return childRes;
	}
	
	/**
	 * 文件夹是否有子资源节点
	 * @param hasChildRes
	 * @param resId
	 * @return
	 */
	private static boolean isFolderHasRes(List hasChildRes,String resId){
		boolean hasRes = false;
		// contains compares with equals, so the list must hold String ids for a match; "10000"
		// always counts as having resources.
		hasRes = hasChildRes.contains(resId);
		if("10000".equals(resId)){
			hasRes = true;
		}
		return hasRes;
	}
	
	/**
	 * 获取收藏列表初始节点json
	 * @param userId
	 * @return
	 */
	private static String getInitHouseModuleJson(String userId){
		// Returns a single root node whose id is the quoted string "hurdir:1", which
		// getTreeViewJson later splits back into table and id.
		String houseModuleJson = "";
		StringBuffer humBuf = new StringBuffer();
		String cls1 = "folder";
		String cls2 = "folder";
		if(!isHouseModuleHasFolder("1","rt_hurdir",userId)){
			cls1 = "file";
		}
		if(!isHouseModuleHasFolder("1","rt_hrrdir",userId)){
			cls2 = "file";
		}
		humBuf.append("[");
		humBuf.append("{");
		// Clicking the label calls showHr with 'hurdir'.
		humBuf.append(" \"text\": \""+"<span  style='cursor:pointer'  onclick=showHr('hurdir')>"+"收藏列表"+"</span>\" ,");
		humBuf.append(" \"id\":" + "\"hurdir:1\"");
		humBuf.append("}");
		humBuf.append("]"); 
		houseModuleJson = humBuf.toString();
		return houseModuleJson;
	}
	
	/**
	 * 根据节点id获取收藏/汇总目录json
	 * @param basePath
	 * @param dba
	 * @param userId
	 * @param table
	 * @param nodeId 
	 * @return
	 */
	private static String getHouseModuleJsonById(String basePath,DBAccess dba,String userId,String table,int nodeId){
		// Passes everything through unchanged; dba stays open because getTreeViewJson owns it and
		// closes it.
		return TreeViewUtil.getHouseModuleJsonById(basePath, dba, userId, table, nodeId);
	}
	
	/**
	 * 判断汇总及收藏夹是否有子目录
	 * @param id
	 * @param table
	 * @return
	 */
	private static boolean isHouseModuleHasFolder(String id,String table,String userId){
		boolean b = false;
		String sql = "";
		DBAccess dba = null;
		ResultSet rs = null;
		//转义单引号
		String safeUserId = userId == null ? null : userId.replace("'", "''");
		// Only the exact value "hurdir" selects rt_hurdir; any other table value queries
		// rt_hrrdir.
		if("hurdir".equals(table)){
			sql = "select hurdir_id from rt_hurdir where hurdir_fatherid = "+id+" and hurdir_userid = '"+safeUserId+"' ";
		}else{
			sql = "select hrrdir_id from rt_hrrdir where hrrdir_fatherid = "+id+" and hrrdir_userid = '"+safeUserId+"' ";
		}
		try
		{
			dba = new DBAccess();
			rs = dba.executeQuery(sql);
			// True as soon as one child row exists; on any error the answer stays false.
			if(rs.next()){
				b = true;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if (dba != null)
			{
				dba.close();
			}
		}
		return b;
	}
	
	/**
	 * Lists the children of a menu in Res_Order, using a DBAccess that the caller keeps open and
	 * later closes.
	 */
	public static Map<String,ResInfo> getMenuNodes(int menuId,UserInfo ui,DBAccess dba)
	{
		Map<String,ResInfo> menuNodes = new LinkedHashMap<String,ResInfo>();
		try
		{
			String sql = "SELECT * FROM T_Res WHERE sys_statu=1 and Res_FatherID=? ORDER BY Res_Order ASC";
			List<Integer> paramList = new ArrayList<Integer>();
			paramList.add(menuId);
			ResultSet rs = dba.executeQuery(sql,paramList);
			while (rs.next())
			{
				int nodeId = rs.getInt("Res_ID");
	
				// The user "root" skips the check; everyone else needs Privilege.hasPrivileges
				// with argument 1 to see the entry.
				if (!"root".equals(ui.getUserId()))
				{//如果不是系统管理员，则需判断是否拥有节点权限
					if (!Privilege.hasPrivileges(ui, nodeId, 1, dba))
					{
						continue;
					}
				}
				ResInfo res = new ResInfo();
				
				res.setResName(rs.getString("res_name"));
				res.setResType(rs.getInt("res_type"));
				res.setResappointResID(rs.getInt("res_appointresid"));
				res.setResUrlTarget(rs.getString("res_urltarget"));
				res.setResOpenWith(rs.getInt("res_openwith"));
				res.setResPath(rs.getString("res_path"));
				// ResInfo is not given its id here; the String map key is the only place the id is
				// kept.
				menuNodes.put(String.valueOf(nodeId), res);
			}
		} 
		catch (Exception e)
		{
			// An error partway through returns the entries read so far.
			e.printStackTrace();
		} 
		return menuNodes;
	}
	
	/**
	 * Maps the rows whose id matches resId in the same way as getMenuNodes, without any privilege
	 * filter.
	 */
	public static Map<String,ResInfo> getRootNodes(int resId,UserInfo ui,DBAccess dba)
	{
		Map<String,ResInfo> menuNodes = new LinkedHashMap<String,ResInfo>();
		try
		{
			String sql = "SELECT * FROM T_Res WHERE res_Id=? ";
			List<Integer> paramList = new ArrayList<Integer>();
			paramList.add(resId);
			ResultSet rs = dba.executeQuery(sql,paramList);
			while (rs.next())
			{
				int nodeId = rs.getInt("Res_ID");
				ResInfo res = new ResInfo();
				res.setResName(rs.getString("res_name"));
				res.setResType(rs.getInt("res_type"));
				res.setResappointResID(rs.getInt("res_appointresid"));
				res.setResUrlTarget(rs.getString("res_urltarget"));
				res.setResOpenWith(rs.getInt("res_openwith"));
				res.setResPath(rs.getString("res_path"));
				menuNodes.put(String.valueOf(nodeId), res);
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		return menuNodes;
	}
	
	/**
	 * Each id becomes an HTML list item with a nested "ajax" list whose placeholder item holds the
	 * SimpleTreeServlet URL for that id; the name is looked up once per id, and each id must parse
	 * as an int.
	 */
	private static String getSimpleTreeJson(ArrayList nextNodeIds){
		String nodeJson = "";
		StringBuffer nodeBuf = new StringBuffer();
		for(int i=0;i<nextNodeIds.size();i++){
			nodeBuf.append("<li id='"+nextNodeIds.get(i).toString()+"'><span>"+ResUtil.getResName(Integer.parseInt(nextNodeIds.get(i).toString()))+"</span>");
			nodeBuf.append("<ul class=\"ajax\">");
			nodeBuf.append("<li id='"+nextNodeIds.get(i).toString()+"'>{url:../../../SimpleTreeServlet?id="+nextNodeIds.get(i).toString()+"}</li>");
			nodeBuf.append("</ul>");
			nodeBuf.append("</li>");
		}	
		nodeJson = nodeBuf.toString();
		return nodeJson;
	}
	
	/**
	 * 获取目录的所有节点，并排列好顺序
	 * @param menuId
	 * @param ui
	 * @return
	 */
	public static List<ResInfo> getMenuNodesList(int menuId,UserInfo ui,DBAccess dba){
		// Child ids come from Node, rows are fetched and sorted with directories first, and each
		// entry then gets its permission value.
		Node node = getNodeById(menuId, ui.getUserId());
		List<Integer> ids = node.getNextNodeIDs();
		List<ResInfo> resInfoList = getSortedNodeList(ids);
		setNodeListPrivtype(resInfoList,idListToString(ids),ui);
		return resInfoList;
	}
	
	/**
	 * 获取子节点信息
	 * @param ids
	 * @return
	 */
	public static List<ResInfo> getSortedNodeList(List<Integer> ids) {
		// An empty list is returned before any query, so the IN clause below is never built empty.
		List<ResInfo> sortedInfoList=new ArrayList<ResInfo>() ;
		//这里进行一次判断，如果id为空，则直接返回空集合。否则Sql语句执行出错
		if(ids==null||ids.size()==0)
			return sortedInfoList;
		//1.获得信息
		List<ResInfo> nodeInfoList = getResInfoList(ids);
		//2.分开目录与资源
		Comparator comparator = new ResInfoComparator();
		// Both sets use ResInfoComparator, which never returns 0 for two non-null entries, so no
		// row is dropped as a duplicate.
		Set<ResInfo> setDir = new TreeSet<ResInfo>(comparator);
		Set<ResInfo> setRes = new TreeSet<ResInfo>(comparator);
		divideByOrder(setDir, setRes, nodeInfoList);
		//3.合并
		mergeSet(setDir, setRes, sortedInfoList);
		return sortedInfoList;
	}
	
	/**
	 * 获取子节点信息
	 * @param ids
	 * @return
	 */
	public static List<ResInfo> getResInfoList(List<Integer> ids){
		// Opens and closes its own DBAccess and returns rows in database order; on an error it
		// returns the rows read so far.
		DBAccess dba = new DBAccess();
		List<ResInfo> menuNodes = new ArrayList<ResInfo>();
		try{
			long start = System.currentTimeMillis();
			// The IN list comes from idListToString, so [3, 8] queries "res_id in (3,8)".
			String sql = "select res_ID,res_Name,t_res.res_gradepath,t_res.res_order,t_res.res_type,res_Urltarget,Res_Isinherit,Res_showleaf,Res_IsEncodePath,Res_Path,Res_Creator,t_res.res_fatherid ,t_res.res_createdate,t_res.res_modifydate,t_res.res_modifyuser,t_res.res_des,t_res.res_server_path,t_res.res_openwith from t_res where res_id in ("+idListToString(ids)+")";
			ResultSet rs = dba.executeQuery(sql);
			while (rs.next()){
				String res_gradepath = rs.getString("res_gradepath");
				int res_id = rs.getInt("res_ID");
				
				ResInfo ri = new ResInfo();
				ri.setResName(rs.getString("res_Name"));
				ri.setResID(res_id);
				ri.setResUrlTarget(rs.getString("res_Urltarget"));
				ri.setResShowLeaf(rs.getInt("Res_showleaf"));
				ri.setResIsInherit(rs.getInt("Res_Isinherit"));
				ri.setResType(rs.getInt("res_type"));
				ri.setResIsEncodePath(rs.getInt("Res_IsEncodePath"));
				ri.setResCreator(rs.getString("Res_Creator"));
				ri.setResGradePath(res_gradepath);
				ri.setResFatherID(rs.getInt("res_fatherid"));
				ri.setResOrder(rs.getInt("res_order"));
				ri.setResCreateDate(rs.getString("res_createdate"));
				ri.setResModifyDate(rs.getString("res_modifydate"));
				ri.setResModifyuser(rs.getString("res_modifyuser"));
				ri.setResDes(rs.getString("res_des"));
				ri.setResPath(rs.getString("res_path"));
				ri.setResServerPath(rs.getString("res_server_path"));
				ri.setResOpenWith(rs.getInt("res_openwith"));
				menuNodes.add(ri);
			}
			long end = System.currentTimeMillis();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (dba != null)
			{
				dba.close();
			}
		}
		return menuNodes;
	}
	
	//设置节点权限信息
	private static void setNodeListPrivtype(List<ResInfo> nodeInfoList,String resIds,UserInfo ui)
	{
		// Returns at once when there are no ids, which covers the null that idListToString gives
		// for an empty list.
		if("".equals(resIds)||resIds==null) return;//这里进行一次判断，如果没有子节点，这里获得的resIds为""，需要返回该情况
		Map privtype = PrivtypeUtil.getPrivtype(resIds, ui.getUserId()); 
		int parentPrivtype = 0;
		// The parent value comes from the first entry's grade path and is applied to every entry
		// in the list.
		String gradePath = nodeInfoList.get(0).getResGradePath();
		if(gradePath!=null && !"".equals(gradePath))
		{
			parentPrivtype = PrivtypeUtil.getParentPrivtype(gradePath, ui.getUserId());
		}
		//根据用户不同设置相关权限
		for (ResInfo resInfo : nodeInfoList) {
			// The creator of a row, or the user "root", gets the value 31 outright.
			if(ui.getUserId().equals(resInfo.getResCreator()) || ui.getUserId().equals("root"))
			{
				resInfo.setIsysBack(31); //管理员或创建者直接拥有所有权限
			}
			else
			{	
				//目录：合并自身权限与父目录权限
				if(resInfo.getResType()==256){
					// Directories combine 1, their own value and the parent value with OR: own 4
					// and parent 2 give 1|4|2 = 7.
					resInfo.setIsysBack(1|((Integer)privtype.get(resInfo.getResID())).intValue()|parentPrivtype);				
				}
				
				//资源节点：继承时合并父目录权限，否则只用自身权限
				if(resInfo.getResType()!=256){
					// Other resources add the parent value only when their inherit flag is 1, so
					// own 4, parent 2 and no inheritance give 5.
					if(resInfo.getResIsInherit()==1){
						resInfo.setIsysBack(1|((Integer)privtype.get(resInfo.getResID())).intValue()|parentPrivtype);
					}else{
						resInfo.setIsysBack(1|((Integer)privtype.get(resInfo.getResID())).intValue());
					}
				}
				

			}
		}
	}
	
	private static String idListToString(List<Integer> ids)
	{
		// An empty list gives null rather than "", and [3, 8, 15] gives "3,8,15".
		if(ids.size()==0) return null;
		String s="";
		for(int i = 0;i<ids.size();i++)
		{
			s+=ids.get(i);
			if(i<ids.size()-1)
				s+=",";
		}
		return s;
	}
	
	/**
	 * Puts directories before other types, then orders by Res_Order, then by id, with nulls last.
	 * Equal order and equal id still return -1, so two resources with order 2 and ids 5 and 9 sort
	 * 5 first.
	 */
	private static class ResInfoComparator implements Comparator
	{
		public int compare(Object o1, Object o2) 
		{
			ResInfo r1 = (ResInfo)o1;
			ResInfo r2 = (ResInfo)o2;
			if(r1==null)
				return 1;
			if(r2==null)
				return -1;
			//如果两个都是文件夹或者都不是文件夹，按节点顺序排列
			if(!(r1.getResType()==256&&r2.getResType()!=256||r1.getResType()!=256&&r2.getResType()==256)){
				return r1.getResOrder()>r2.getResOrder()?1:(r1.getResOrder()==r2.getResOrder()?
						(r1.getResID()>r2.getResID()?1:-1):-1);
			}
			else{//一个是文件夹，一个不是文件夹，文件夹放置在前面
				if(r1.getResType()==256&&r2.getResType()!=256)
					return -1;
				else return 1;
			}
		}
	}
	
	/**
	 * 将nodeInfoList按照文件夹和资源分开存放，并且分别按照序号排列
	 * @param setDir
	 * @param setRes
	 * @param nodeInfoList
	 */
	private static void divideByOrder(Set<ResInfo> setDir, Set<ResInfo> setRes, List<ResInfo> nodeInfoList) {
		// Splits by type 256; each set keeps itself sorted through its comparator as entries are
		// added.
		for (int i = 0; i < nodeInfoList.size(); i++) {
			ResInfo nodeInfo = nodeInfoList.get(i);
			if(nodeInfo.getResType()==256)
				setDir.add(nodeInfo);//目录类型的资源合并到一起
			else
				setRes.add(nodeInfo);
		}
	}
	
	/**
	 * 合并文件夹和资源
	 * @param setDir
	 * @param setRes
	 * @param sortedInfoList
	 */
	private static void mergeSet(Set<ResInfo> setDir, Set<ResInfo> setRes, List<ResInfo> sortedInfoList) {
		// Appends every directory first and then the other resources, each group in comparator
		// order.
		sortedInfoList.addAll(setDir);
		sortedInfoList.addAll(setRes);
	}

}
