/*
 * Builds the data for an expandable tree view as JSON arrays whose "text" fields carry HTML
 * markup, covering resources in t_res and a user's favourite folders in RT_HURDir and RT_HRRDir.
 * getTreeViewJson parses a node key and a JSON option string, then routes to the favourites
 * builders, to a flat menu query rendered by getSubMenuJson, or to the resource path. That path
 * loads child ids from a Node or privilege-type node, sorts them with getSortedNodeList and
 * renders each through createJsonContent, useCheckboxRadio and creatSpan. Every builder appends
 * one "{...}," per item and drops the last comma before closing the bracket. Most database errors
 * are printed, and the partial or empty result is returned.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.directorytree.Node;
import com.ixbeto.directorytree.NodeUtil;
import com.ixbeto.directorytree.OrgResNode;
import com.ixbeto.directorytree.PrivtypeUtil;
import com.ixbeto.directorytree.RoleResNode;
import com.ixbeto.directorytree.UserResNode;
import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixrotor.common.util.Base64Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

/**
 * The class keeps no fields and all its methods are static, so calls share nothing but the
 * database and the configuration read through ReadConfInfo.
 */
public class TreeViewUtil {

	/**
	 * nodeIdStr is either a plain integer or "prefix:integer", and only the prefixes "hurdir" and
	 * "hrrdir" change routing. The returned string is a JSON array, or "" when any step inside the
	 * main try fails, because nodeJson is only assigned at the end of each branch.
	 */
	public static String getTreeViewJson(String nodeIdStr,UserInfo ui,String userId,String basePath,String params) throws SQLException{

		int nodeId=0;
		String menuType = "";
		String nodeJson = "";
		String showLeaf = "";
		String excludeId = "";
		String showType = "";
		String privType = "";
		// The four keys are read one after another inside one try. A missing key (getString
		// throws) or an unparsable string stops reading there and leaves that option and every
		// later one as "". For example, params without "showType" keep showleaf and excludeId but
		// leave showType and privType empty, which selects the plain Node path.
		try{
			JSONObject json = new JSONObject(params);
			showLeaf = json.getString("showleaf");
			excludeId = json.getString("excludeId");
			showType = json.getString("showType");
			privType = json.getString("privType");
		}
		catch(Exception e){
		}
		
		// "hrrdir:12" gives menuType "hrrdir" and nodeId 12, while "10005" leaves menuType empty.
		// The parse happens before the try, so a non-numeric id throws NumberFormatException out
		// to the caller instead of returning "".
		if (nodeIdStr.split(":").length>1){
			menuType = nodeIdStr.split(":")[0];
			nodeIdStr=nodeIdStr.split(":")[1];
			nodeId=Integer.parseInt(nodeIdStr);
		}else{
			nodeId = Integer.parseInt(nodeIdStr);
		}
		DBAccess dba = null;
		try{
			dba = new DBAccess();
			// Node 20 is tested before the prefix, so "hurdir:20" also yields the favourites root
			// rather than the children of favourite folder 20.
			if (nodeId == 20){
				nodeJson = getInitHouseModuleJson(ui.getUserId());
			}else if("hurdir".equals(menuType)){
				nodeJson = getHouseModuleJsonById(basePath,dba,userId,"hurdir",nodeId);
			}else if("hrrdir".equals(menuType)){
				nodeJson = getHouseModuleJsonById(basePath,dba,userId,"hrrdir",nodeId);
			}else{
				// Ids 50, -1 and anything from 10000 up take the resource-tree path, with 50
				// rewritten to 10000. Every other unprefixed id, including 0 to 9999 and negatives
				// other than -1, is answered from getMenuNodes.
				if (nodeId == 50 || nodeId == 10000 || nodeId >= 10000 || nodeId == -1){
					if (nodeId == 50){
						nodeId = 10000;
					}
					if (userId == null || "".equals(userId)){
						userId = ui.getUserId();
					}
					Object node = null;

					// For "org" and "role" the userId string is parsed as an integer org or role
					// id, so it must be numeric there. A privType outside the four values leaves
					// node null.
					if("".equals(privType)){
						node = getNodeById(nodeId,userId);
					}else if ("org".equals(privType)){
						node = getOrgNodeById(nodeId,userId);
					}
					else if ("role".equals(privType)){
						node = getRoleNodeById(nodeId,userId);
					}else if ("user".equals(privType)){
						node = getUserNodeById(nodeId,userId);
					}
					ResInfo rif = null;
					// rif is loaded only for the plain Node case, so the per-resource res_showleaf
					// setting is consulted only when privType is empty.
					if("".equals(privType)){
						Node tempNode = (Node)node;
						rif = getResInfo(tempNode.getRes_id()+"");
					}
					ArrayList nextNodeIds = new ArrayList();
					// showleaf "true" asks for leaf children, any other non-empty value passes
					// false, and an empty value falls back to rif. With showleaf "true" and a
					// showType, the node is rebuilt as a plain Node whatever privType says, and
					// its children are filtered by that type.
					if (!"".equals(showLeaf)){
						if ("true".equals(showLeaf)){
							if (!"".equals(showType) && showType != null){
								node = getNodeById(nodeId,userId);
								Node tempNode = (Node)node;
								nextNodeIds = (ArrayList)tempNode.getNextNodeIDsByType(showType);
							}else{
								nextNodeIds = getNextIds( privType,node,nextNodeIds,true);
							}
						}else{
							nextNodeIds = getNextIds( privType,node,nextNodeIds,false);
						}
					}else{
						//默认条件，按节点配置的是否显示末级目录取子节点
						if (rif != null && 1 == rif.getResShowLeaf()){
							nextNodeIds = getNextIds( privType,node,nextNodeIds,true);
						}else{
							Node tempNode = (Node)node;
							nextNodeIds = (ArrayList)tempNode.getNextNodeIDs(false);
						}
					}
					// excludeId is one id or a comma list such as "3,7". remove(Object) with an
					// Integer drops the matching element, not the element at that index. A
					// non-numeric entry throws NumberFormatException, which is caught below, so
					// the whole call returns "".
					if (!"".equals(excludeId)){
						if (excludeId.indexOf(",")==-1){
							nextNodeIds.remove(new Integer(excludeId));
						}else{
							String[] excludeArray = excludeId.split(",");
							for (int i=0 ;i<excludeArray.length;i++){
								nextNodeIds.remove(new Integer(excludeArray[i]));
							}
						}
						
					}
					// nodeId is passed as the father id, so getJosn rebuilds the same node to find
					// which of these children have children of their own.
					nodeJson = getJosn(String.valueOf(nodeId),nextNodeIds,params,ui,userId,privType);
				}
				else {
					//如果节点id小于10000的，就查询t_res表
					Map<String, ResInfo> map=getMenuNodes(nodeId,ui,dba);
					nodeJson=getSubMenuJson(map);
				}
			}
		}catch(Exception ex ){
			ex.printStackTrace();
		}finally{
			if(dba != null){
				dba.close();
			}
		}
		return nodeJson;

	}

	/**
	 * Delegates to the node type chosen by privType, and the cast assumes each node returns an
	 * ArrayList. When privType matches none of the four values, the list passed in is returned
	 * unchanged.
	 */
	private static ArrayList getNextIds(String privType, Object node,
			ArrayList nextNodeIds,boolean flag) {
		if ("".equals(privType)){
			Node tempNode = (Node)node;

			// 得到子节点ID列表
			nextNodeIds = (ArrayList)tempNode.getNextNodeIDs(flag);
		}else if ("org".equals(privType)){
			OrgResNode tempNode = (OrgResNode)node;

			// 得到子节点ID列表
			nextNodeIds = (ArrayList)tempNode.getNextNodes(flag);
		}else if ("role".equals(privType)){
			RoleResNode tempNode = (RoleResNode)node;

			// 得到子节点ID列表
			nextNodeIds = (ArrayList)tempNode.getNextNodes(flag);
		}else if ("user".equals(privType)){
			UserResNode tempNode = (UserResNode)node;

			// 得到子节点ID列表
			nextNodeIds = (ArrayList)tempNode.getNextNodes(flag);
		}
		return nextNodeIds;
	}

	/**
	 * 获取菜单的JSON数据
	 * @param map
	 * @return
	 */
	private static String getSubMenuJson(Map<String, ResInfo> map) {
		// The map's iteration order decides the output order; getMenuNodes fills a LinkedHashMap
		// in Res_Order order. Keys are numeric ids, so "id" is written unquoted.
		Set<Map.Entry<String, ResInfo>> entrys=map.entrySet();
		String nodeJson = "";
		StringBuffer nodeBuf = new StringBuffer();
		nodeBuf.append("[");
		Iterator<Map.Entry<String, ResInfo>> iter=entrys.iterator();
		while(iter.hasNext()){
			Map.Entry<String, ResInfo> entry=iter.next();
			String resId=entry.getKey();
			ResInfo res = entry.getValue();
			nodeBuf.append("{");
			String cls = "file";
			String url = res.getResPath();
			String target = (res.getResUrlTarget() == null )?"":res.getResUrlTarget();
			// The span carries the resource attributes, and showDicFunc receives the span itself
			// as this. The HTML uses single quotes so that it fits inside the double-quoted JSON
			// string.
			nodeBuf.append(" \"text\": \"<span id='"+resId+"'"+"style='display: inline;cursor:pointer '" +
					" tar='"+target + "'"+" resType='"+res.getResType()+"'"+" openWith='"+res.getResOpenWith()+"'" +
					" url='"+ url + "'" +  " resName='" + res.getResName() + "'" + " appontid='" + res.getResappointResID() + "'" +
			" onclick='showDicFunc(this)' >"+res.getResName()+"</span>\" ,");
			nodeBuf.append(" \"id\":"+resId);
			nodeBuf.append("},");
		}
        // For an empty map the buffer is just "[" with no comma, so nothing is deleted and the
        // result is "[]". Otherwise the last character is the trailing comma of the final entry.
        if(nodeBuf.lastIndexOf(",") != -1){
           nodeBuf.deleteCharAt(nodeBuf.length()-1);
        }
        nodeBuf.append("]");

        nodeJson = nodeBuf.toString() ;
		return nodeJson;
	}

		/**
		 * 自由菜单指定节点的子节点JSON数据
		 * @param ui
		 * @param basePath 根路径
		 *
		 */
	    public static String getInitMenuJson(UserInfo ui,
	    		String basePath)
	    {
	        // The DBAccess is created before the try and closed in finally, and on error the
	        // result is "". NewMenuTree yields TreeInfo items, which getInitJson turns into
	        // expandable entries.
	        String nodeJson = "";
	        DBAccess dba =new DBAccess();
	        try
	        {
	            //得到指定子节点信息
	            NewMenuTree mt=new NewMenuTree(ui);
	            List menuList = mt.getMenuNodes(basePath,dba);
	            nodeJson = getInitJson(menuList);
	        }
	        catch (Exception ex) {
	            ex.printStackTrace();


	        }finally {
	          if (dba !=null)
	            {
	            dba.close();
	            }
	        }
	        return nodeJson;
	    }

		/**
		 * Both inherit flags are re-read from configuration on every call and parsed with
		 * Integer.parseInt, so a missing or non-numeric value throws. Directory inheritance is
		 * fixed at 1.
		 */
		private static Node getNodeById(int nodeId, String userId) {
			int conf_dicInherit_Status = 1;//目录属性是否继承
			int conf_orgInherit = Integer.parseInt(ReadConfInfo.getPropery("conf_orgInherit"));
			int conf_roleInherit = Integer.parseInt(ReadConfInfo.getPropery("conf_roleInherit"));
			Node node=new Node(conf_dicInherit_Status,conf_orgInherit,conf_roleInherit,nodeId,userId);
			return node;
		}

		private static OrgResNode getOrgNodeById(int nodeId, String orgId) {
			int conf_dicInherit_Status = 1;//目录属性是否继承
			int conf_orgInherit = Integer.parseInt(ReadConfInfo.getPropery("conf_orgInherit"));
			// The id that callers pass in as userId is parsed here as the organisation id.
			OrgResNode orgResNode=new OrgResNode(Integer.parseInt(orgId),nodeId,conf_dicInherit_Status,conf_orgInherit);
			return orgResNode;
		}

		private static RoleResNode getRoleNodeById(int nodeId, String roleId) {
			int conf_dicInherit_Status = 1;//目录属性是否继承
			int conf_roleInherit = Integer.parseInt(ReadConfInfo.getPropery("conf_roleInherit"));
			RoleResNode roleResNode=new RoleResNode(Integer.parseInt(roleId),nodeId,conf_dicInherit_Status,conf_roleInherit);
			return roleResNode;
		}

		private static UserResNode getUserNodeById(int nodeId, String userId) {
			int conf_dicInherit_Status = 1;//目录属性是否继承
			// Unlike the org and role variants, the user node takes the id as a string and no
			// inherit flag from configuration.
			UserResNode userResNode=new UserResNode(userId,nodeId,conf_dicInherit_Status);
			return userResNode;
		}

    /**
     * 获取资源信息
     * @param resID
     * @return ResInfo
     * @throws SQLException
     */
    private static ResInfo getResInfo(String resID) throws SQLException {
        // Returns null when no row matches or the query fails. Only eight columns are mapped onto
        // the ResInfo.
        String sql = "select * from t_res where res_id = "+resID;
        DBAccess dba = null;
        ResInfo res = null;

		try{
			dba = new DBAccess();

	        ResultSet rs = dba.executeQuery(sql);
	        if (rs.next()){
	            res = new ResInfo();
	            res.setResID(rs.getInt("res_id"));
	            res.setResName(rs.getString("res_name"));
	            res.setResType(rs.getInt("res_type"));
	            res.setResappointResID(rs.getInt("res_appointresid"));
	            res.setResUrlTarget(rs.getString("res_urltarget"));
	            res.setResOpenWith(rs.getInt("res_openwith"));
	            res.setResPath(rs.getString("res_path"));
	            res.setResShowLeaf(rs.getInt("res_showleaf"));

	            // Type-256 resources, which this file treats as folders, get their path replaced;
	            // resource 42 would get "/mis2/reportcenter/showDic.jsp?resID=42".
	            if (res.getResType() == 256){
	                res.setResPath("/mis2/reportcenter/showDic.jsp?resID=" + res.getResID());
	            }
	        }
            // The result set is closed only when the query succeeds, while the connection is
            // closed in finally either way.
            rs.close();

		}catch(Exception ex ){
			ex.printStackTrace();
		}finally{
			if(dba != null){
				dba.close();
			}
		}

        return res;
    }

		/**
		 * ids is the caller's list and is modified when fatherId is "-1", so a copy is taken first
		 * for getHasChildRes. For "-1" with children [10001, 10002], folder state is computed for
		 * those two, but the output is a single entry for 10000, which isFolderHasRes always marks
		 * as having children.
		 */
		private static String getJosn(String fatherId, ArrayList<Integer> ids,String params,UserInfo ui,String userId,String privType) throws Exception{
			List hasChildRes = new ArrayList();
			ArrayList<Integer> nodes = new ArrayList<Integer>(ids);
			hasChildRes = getHasChildRes(fatherId,params,ui,userId,nodes,privType);
			if ("-1".equals(fatherId)){
				ids.clear();
				ids.add(10000);
			}
			// The order of the rendered entries comes from getSortedNodeList: folders first, then
			// Res_Order, then id.
			List<ResInfo> resInfoList = getSortedNodeList(ids);

			String nodeJson = "";
			StringBuffer nodeBuf = new StringBuffer();
			nodeBuf.append("[");
			for (int i = 0; i<resInfoList.size();i++){
				// 节点拼装json
        		createJsonContent(hasChildRes, nodeBuf, resInfoList.get(i),params);
			}
			if(nodeBuf.lastIndexOf(",") != -1){
				nodeBuf = nodeBuf.deleteCharAt(nodeBuf.length()-1);
			}
			nodeBuf.append("]");

			nodeJson = nodeBuf.toString() ;
			return nodeJson;
		}



		/**
		 * 节点拼装json
		 * @param hasChildRes
		 * @param nodeBuf
		 * @param res
		 * @param params
		 * @return
		 * @throws Exception
		 */
		private static StringBuffer createJsonContent(List hasChildRes,
				StringBuffer nodeBuf, ResInfo res, String params) throws Exception {
			Base64Util b64Util = new Base64Util();
			String event = "";
			String method = "";
			String event2 = "";
			String method2 = "";
			String event3 = "";
			String method3 = "";
			String event4 = "";
			String method4 = "";
			String useCheckbox = "";
			String useRadio = "";
			String excludeId = "";
			String url = "";
			String urlTarget = "";
			String checkjs = "";
			String radiojs = "";
			String userId = "";

			String showLeaf = "";
			String showType = "";
			String removeFolderSelOrRadio = "";
			// When params is non-null, every listed key must be present, since getString throws
			// for a missing one. That exception reaches getTreeViewJson, which then returns "".
			// With null params all options stay "", and creatSpan adds the default showDicFunc
			// click handler.
			if (params != null ){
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
				excludeId = json.getString("excludeId");
				url = json.getString("url");
				urlTarget = json.getString("urlTarget");
				checkjs = json.getString("checkjs");
				radiojs = json.getString("radiojs");
				userId = json.getString("userId");
				showLeaf = json.getString("showleaf");
				showType = json.getString("showType");
				removeFolderSelOrRadio =  json.getString("removeFolderSelOrRadio");

			}
			String nodeId = res.getResID()+"";
			String cls = getStyle(hasChildRes, res, nodeId, userId, showLeaf, showType);

			nodeBuf.append("{");
			String hrefUrl = "";
			// A non-empty url or urlTarget option overrides the resource's own path or target for
			// every node in the response.
			if ("".equals(url)){
				hrefUrl = res.getResPath();
			}else{
				hrefUrl = url;
			}
			String target = "";
			if ("".equals(urlTarget)){
				target = (res.getResUrlTarget() == null )?"":res.getResUrlTarget();
			}else{
				target = urlTarget;
			}

			// The visible text is an HTML fragment inside the JSON string, so its attribute values
			// use single quotes.
			nodeBuf.append(" \"text\": \"<div style='display: inline; vertical-align:bottom;line-height:14px;'>");
			//生成复选框或单选框
			nodeBuf = useCheckboxRadio(nodeBuf,useCheckbox,nodeId,checkjs,removeFolderSelOrRadio,res,useRadio,radiojs);
			nodeBuf = creatSpan(nodeBuf,nodeId,res,cls,target,hrefUrl,event,event2,event3,event4,method,method2,method3,method4,params);
			nodeBuf.append("</div>\",");
			nodeBuf.append(" \"id\":"+nodeId);
			// hasChildren lets the tree offer expansion. It is set for ids returned by
			// getHasChildRes and always for 10000.
			if (isFolderHasRes(hasChildRes,nodeId)){
				nodeBuf.append(",\"hasChildren\":true");
			}
			nodeBuf.append("},");
			return nodeBuf;
		}

		/**
		 * 节点拼装json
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
		 * @param params
		 * @return
		 */
		private static StringBuffer creatSpan(StringBuffer nodeBuf,String nodeId,
				ResInfo res, String cls, String target, String hrefUrl,
				String event, String event2, String event3, String event4, String method,
				String method2,String method3,String method4,
				String params) {
			// The display URL comes from the configured type whose id equals the resource type. If
			// several types match, the last one wins.
			List<TypeInfo> typeList=TypeConfig.getTypeList();
			String resPath = "";
			String tempPath = hrefUrl;
			int resType = res.getResType();
			for (int j=0;j<typeList.size();j++){
				if (typeList.get(j).getTypeID() == resType){
	                // 添加与类型对应的显示 url
					resPath = typeList.get(j).getTypeShowUrl();
				}
			}

			String resPathParam = "";
			// The query string of hrefUrl is kept and appended to the type's URL: hrefUrl
			// "a.jsp?x=1" with type URL "view.jsp" gives "view.jsp?x=1". A type URL of
			// "fromDataBase", or no matching type, uses hrefUrl unchanged.
			if (tempPath!= null && tempPath.indexOf("?")!=-1){
				resPathParam = tempPath.substring(tempPath.indexOf("?"),tempPath.length());
			}
			if ("fromDataBase".equals(resPath) || "".equals(resPath)){
				resPath  = tempPath;
			}else{
				resPath  = resPath + resPathParam;
			}

			//showReport1.jsp 链接交给 ResUtil.doWithUrl 处理
			if (resPath != null && resPath.indexOf("showReport1.jsp")!=-1){
				resPath = ResUtil.doWithUrl(resPath);
			}
			if (hrefUrl != null && hrefUrl.indexOf("showReport1.jsp")!=-1 && hrefUrl.indexOf("raq=")!=-1){
				try {
					hrefUrl = ResUtil.doWithUrl(hrefUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The outer div calls changeStyle on click. The span's attributes are left for client
			// handlers, with url holding the resolved resPath.
			nodeBuf.append("<div style='display: inline;' onclick='changeStyle(this)'><span id='"+nodeId+"' style='display: inline;cursor:pointer'");
			nodeBuf.append(" name='"+res.getResName()+"'");
			nodeBuf.append(" tar='"+target+"'");
			nodeBuf.append(" resType='"+res.getResType()+"'");
			nodeBuf.append(" type='"+res.getResType()+"'");
			nodeBuf.append(" openWith='"+res.getResOpenWith()+"'");
			nodeBuf.append(" url='"+ resPath + "'");
			nodeBuf.append(" resName='" + res.getResName() + "'");
			nodeBuf.append(" appontid='" + res.getResappointResID() + "'");
			nodeBuf.append(" useTab='true'");
			// Each configured event becomes an attribute that calls its method with the span:
			// event "ondblclick" and method "openRes" give ondblclick='openRes(this)'. An event
			// that is empty, null or the literal "null" is skipped, and the fourth handler also
			// receives the DOM event.
			if(event !=null && !"".equals(event) && !"null".equals(event)){
				nodeBuf.append(" "+event+"='"+method+"(this)' ");
			}
			if(event2 !=null && !"".equals(event2) && !"null".equals(event2)){
				nodeBuf.append(" "+event2+"='"+method2+"(this)' ");
			}
			if(event3 !=null && !"".equals(event3) && !"null".equals(event3)){
				nodeBuf.append(" "+event3+"='"+method3+"(this)' ");
			}
			if(event4 !=null && !"".equals(event4) && !"null".equals(event4)){
				nodeBuf.append(" "+event4+"='"+method4+"(this,event)' ");
			}
			// The default handler is added only when no options were sent, so callers that send
			// params must supply their own click event.
			if(params == null){
				nodeBuf.append("  onclick='showDicFunc(this)' ");
			}
			// The label is fetched again by id through ResUtil and HTML-unescaped, rather than
			// taken from res.
			String name = ResUtil.getResName(Integer.parseInt(nodeId));
			name = StringEscapeUtils.unescapeHtml(name);
			nodeBuf.append(" title=" + name + " >"+name+"</span></div>");
			return nodeBuf;
		}

		/**
		 * 获取节点的样式
		 * @param hasChildRes
		 * @param res
		 * @param nodeId
		 * @param userId
		 * @param showLeaf
		 * @param showType
		 * @return cls
		 */
		private static String getStyle(List hasChildRes, ResInfo res,
				String nodeId, String userId, String showLeaf, String showType) {
			// Non-folder types are "resource". A type-256 folder is "folder" only when
			// getHasChildRes listed it or it is 10000; otherwise it is "file".
			String cls = "resource";
			if (res.getResType() == 256){
				cls = "folder";

				if (!isFolderHasRes(hasChildRes,nodeId) ){
					cls = "file";
				}
			}
			return cls;
		}

		/**
		 * 是否使用复选框或是单选框
		 * 使用checkbox 时，name 是 treeView ，id 是 res_id
		 * 使用radio 时，name 是 treeRadio ，id 是 res_id
		 * @param nodeBuf
		 * @param useCheckbox
		 * @param nodeId
		 * @param checkjs
		 * @param removeFolderSelOrRadio 是否移除文件夹的选择控件 true 移除（目录没有复选框或是单选框），false 不移除目录
		 * @param res
		 * @param useRadio
		 * @param radiojs
		 * @return
		 */
		private static StringBuffer useCheckboxRadio(StringBuffer nodeBuf,
				String useCheckbox, String nodeId, String checkjs,String removeFolderSelOrRadio,ResInfo res, String useRadio, String radiojs) {
			Base64Util b64Util = new Base64Util();
			// Checkbox wins over radio: radios are considered only when useCheckbox is not "true".
			// In both cases, only a removeFolderSelOrRadio of exactly "false" keeps the control on
			// type-256 folders; any other value, including "", omits it there. nodeName carries
			// the resource name Base64-encoded by Base64Util.
			if ("true".equals(useCheckbox)){
				String checkEvent = "";
				if (!"".equals(checkjs)){
					checkEvent = "onclick=\"" + checkjs + "(this)\"";
				}
				if("false".equals(removeFolderSelOrRadio)){
					nodeBuf.append(" <input name='treeView' type='checkbox' pid='"+nodeId+"' id='"+nodeId+"' nodeName ='" + Base64Util.Base64Encode(res.getResName())+  "' nodeType='"+res.getResType()+"'  value='"+nodeId +"' "+checkEvent+" style='display: inline' />");
				}else if(res.getResType()!=256){
					nodeBuf.append(" <input name='treeView' type='checkbox' pid='"+nodeId+"' id='"+nodeId+"' nodeName ='" + Base64Util.Base64Encode(res.getResName())+  "' nodeType='"+res.getResType()+"'  value='"+nodeId +"' "+checkEvent+" style='display: inline' />");
				}
			}else{
				String radioEvent = "";
				if (!"".equals(radiojs)){
					radioEvent = "onclick=\"" + radiojs + "(this)\"";
				}
				if ("true".equals(useRadio)){
					if("false".equals(removeFolderSelOrRadio)){
						nodeBuf.append(" <input type='radio'  name='treeRadio' value='" + nodeId + "' id='"+nodeId+"'  nodeName ='" + Base64Util.Base64Encode(res.getResName())+  "'   nodeType='"+res.getResType()+"'  " + radioEvent + " style='display: inline' />");
					}else if(res.getResType()!=256){
						nodeBuf.append(" <input type='radio'  name='treeRadio' value='" + nodeId + "' id='"+nodeId+"'  nodeName ='" + Base64Util.Base64Encode(res.getResName())+  "'   nodeType='"+res.getResType()+"'  " + radioEvent + " style='display: inline' />");
					}
				}
			}
			return nodeBuf;
		}

	    /**
	     * 根据节点信息获取json串
	     * @param menuList
	     * @return
	     */
	    private static String getInitJson(List menuList) {
	        String nodeJson = "";
            StringBuffer nodeBuf = new StringBuffer();
            nodeBuf.append("[");
            // Each element must be a TreeInfo. Every entry is marked hasChildren so the tree
            // always offers to expand it, and clicking calls the client function aa with the id.
            for (int i = 0; i<menuList.size();i++){
                // 节点拼装json
                TreeInfo ti = (TreeInfo)menuList.get(i);
                nodeBuf.append("{");
                nodeBuf.append(" \"text\": \"<a href='javaScript:void(0)' onclick='aa("+ti.getNodeId()+")'>"+ti.getNodeName()+"\" ,");
                nodeBuf.append(" \"id\":"+ti.getNodeId()+",");
                nodeBuf.append("\"hasChildren\":true");
                nodeBuf.append("},");
            }
            if(nodeBuf.lastIndexOf(",") != -1){
               nodeBuf.deleteCharAt(nodeBuf.length()-1);
            }
            nodeBuf.append("]");

            nodeJson = nodeBuf.toString() ;

	        return nodeJson;
	    }

		/**
		 * Rebuilds the parent node with the same privType dispatch as getTreeViewJson, then maps
		 * showleaf to the sType argument: "true" gives 1, another non-empty value gives 2, and
		 * empty gives 3. The comma string of ids is split into Strings, e.g. "10001,10005" becomes
		 * ["10001","10005"], so later membership checks compare ids as strings.
		 */
		private static List getHasChildRes(String fatherId, String params,
				UserInfo ui, String userId,ArrayList<Integer> ids,String privType) throws Exception {

			String showLeaf = "";
			if (params != null ){
				JSONObject json = new JSONObject(params);
				showLeaf = json.getString("showleaf");
			}
			Object node = null;
			if ("".equals(privType)){
				node = getNodeById(Integer.parseInt(fatherId),userId);
			}else if ("org".equals(privType)){
				node = getOrgNodeById(Integer.parseInt(fatherId),userId);
			}
			else if ("role".equals(privType)){
				node = getRoleNodeById(Integer.parseInt(fatherId),userId);
			}else if ("user".equals(privType)){
				node = getUserNodeById(Integer.parseInt(fatherId),userId);
			}
			String childRes = "";
			if (!"".equals(showLeaf)){
				if ("true".equals(showLeaf)){
					childRes = getChildRes(node,ids,privType,1);
				}else{
					childRes = getChildRes(node,ids,privType,2);
				}
			}else{
				childRes = getChildRes(node,ids,privType,3);
			}
			if (!"".equals(childRes) && childRes != null){
				String[] childArray = childRes.split(",");
				List childList = new ArrayList(Arrays.asList(childArray));
				return childList;
			}else{
				return new ArrayList();
			}
		}

		/**
		 * An unknown privType returns "", which getHasChildRes turns into an empty list.
		 */
		private static String getChildRes(Object node, List ids, String privType, int sType) {
			String childRes = "";
			if ("".equals(privType)){
				childRes = NodeUtil.getHasResNodeIdStr((Node)node,ids,sType);

			}else if ("org".equals(privType)){
				OrgResNode orgNode = (OrgResNode)node;
				childRes = orgNode.getHasResNodeIdStr(ids,sType);
			}
			else if ("role".equals(privType)){
				RoleResNode roleNode = (RoleResNode)node;
				childRes = roleNode.getHasResNodeIdStr(ids,sType);
			}else if ("user".equals(privType)){
				UserResNode userNode = (UserResNode)node;
				childRes = userNode.getHasResNodeIdStr(ids,sType);
			}
			return childRes;
		}

		/**
		 * 判断节点是否含有子节点(文件)
		 * @param hasChildRes
		 * @param resId
		 * @return
		 */
		private static boolean isFolderHasRes(List hasChildRes, String resId) {
			// contains compares Strings, matching the String ids produced by getHasChildRes.
			boolean hasRes = false;;
			hasRes = hasChildRes.contains(resId);
			if ("10000".equals(resId)){
				hasRes = true;
			}
			return hasRes;
		}

	    /**
	     * 获取收藏模块根节点json
	     * @return
	     */
	    private static String getInitHouseModuleJson(String userId){
	        // Returns one fixed root entry whose id "hurdir:1" routes later expansion back through
	        // getTreeViewJson into getHouseModuleJsonById, for the hurdir table with parent 1. The
	        // label calls showHr('hurdir').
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
            humBuf.append(" \"text\": \"<span  style='cursor:pointer'  onclick=showHr('hurdir')>收藏列表</span>\" ,");
            humBuf.append(" \"id\":\"hurdir:1\"");
            humBuf.append("}");
            humBuf.append("]");
            houseModuleJson = humBuf.toString();
	        return houseModuleJson;
	    }

		/**
		 * 获取指定层节点json
		 * @param userId
		 * @param nodeId
		 * @return
		 */
		public static String getHouseModuleJsonById(String basePath,
				DBAccess dba, String userId, String table, int nodeId) {
			// Each child id is written as "table:id", e.g. "hurdir:7", so expanding it returns
			// through the same prefix routing. Setting hasChildren costs one extra query per row,
			// each on its own connection.
			LinkedHashMap hmiMap = (LinkedHashMap)findHouserModuleInfo(dba,userId,table,nodeId);
		    Iterator iter = hmiMap.entrySet().iterator();
		    StringBuffer jsonBuf = new StringBuffer();
		    jsonBuf.append("[");
		    while (iter.hasNext()) {
		        Map.Entry entry = (Map.Entry) iter.next();
		        jsonBuf.append("{ \"text\": \"<span style='cursor:pointer'>" + entry.getValue() + "</span>\", \"id\":\"" + table + ":" + entry.getKey() + "\"");
		        jsonBuf.append(isHouseModuleHasFolder(entry.getKey().toString(), table, userId) ? ",\"hasChildren\":true}," : "},");
		    }
		    // A length above 1 means at least one entry and its trailing comma were appended; an
		    // empty result stays "[]".
		    if (jsonBuf.length() > 1) jsonBuf.deleteCharAt(jsonBuf.length() - 1);
	        return jsonBuf.append("]").toString();
		}

		/**
		 * 查询收藏数据
		 * @param dba
		 * @param userId
		 * @param table
		 * @param nodeId
		 * @return
		 */
		private static Map findHouserModuleInfo(DBAccess dba, String userId,
				String table, int nodeId) {
			// "hurdir" selects RT_HURDir, and any other table name selects RT_HRRDir. Rows come
			// back sorted by the order column, and the LinkedHashMap keeps that order, mapping id
			// to name. The connection belongs to the caller and is left open.
			LinkedHashMap hmiMap = new LinkedHashMap();
	        String sql = "";
	        if ("hurdir".equals(table)){
		        sql = "SELECT HURDir_ID,HURDir_Name FROM RT_HURDir WHERE HURDir_UserID='"+escapeSql(userId) + "' and HURDir_FatherID="+nodeId+" order by HURDir_Order";
	        }else{
		        sql = "SELECT HRRDir_ID,HRRDir_Name FROM RT_HRRDir WHERE HRRDir_UserID='"+escapeSql(userId) + "' and HRRDir_FatherID="+nodeId+" order by HRRDir_Order";
	        }
	        ResultSet rs;
			try {
				rs = dba.executeQuery(sql);
				while (rs.next()){
					if ("hurdir".equals(table)){
						hmiMap.put(rs.getString("HURDir_ID"),rs.getString("HURDir_Name"));
					}else{
						hmiMap.put(rs.getString("HRRDir_ID"),rs.getString("HRRDir_Name"));
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		        return hmiMap;
		}

		/**
		 * Returns true when at least one favourite folder of this user has id as its parent. The
		 * id is placed into the SQL unquoted, so it must be numeric. Uses its own connection,
		 * closed in finally.
		 */
		private static boolean isHouseModuleHasFolder(String id, String table, String userId){
			boolean b = false;
			String sql = "";
			DBAccess dba = null;
			ResultSet rs = null;
			if ("hurdir".equals(table)){
				sql = "select hurdir_id from rt_hurdir where hurdir_fatherid = "+id+" and hurdir_userid = '"+escapeSql(userId)+"' ";
			}else{
				sql = "select hrrdir_id from rt_hrrdir where hrrdir_fatherid = "+id+" and hrrdir_userid = '"+escapeSql(userId)+"' ";
			}

			try {
				dba = new DBAccess();
				rs = dba.executeQuery(sql);
				if (rs.next()){
					b = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if(dba !=null){
					dba.close();
				}
			}
			return b;
			}

		//单引号转义，防止拼接SQL时被注入
		private static String escapeSql(String value){
			// Each single quote is doubled, so "a'b" becomes "a''b". null is returned as null,
			// which string concatenation turns into the text null.
			return value == null ? null : value.replace("'", "''");
		}

		//得到子菜单节点
		public static Map<String, ResInfo> getMenuNodes(int menuId,UserInfo ui,DBAccess dba)
		{
			// Only rows with sys_statu 1 under the given parent are read, in Res_Order order. Keys
			// are the Res_ID values as strings, and the ResInfo objects themselves carry no id.
			// The connection belongs to the caller.
			Map<String, ResInfo> menuNodes = new LinkedHashMap<String, ResInfo>();
			try
			{
				String sql = "SELECT * FROM T_Res " +
						"WHERE sys_statu=1 and Res_FatherID=? " +
						"ORDER BY Res_Order ASC";
				List<Integer> paramList = new ArrayList<Integer>() ;
				paramList.add(menuId);
				ResultSet rs = dba.executeQuery(sql,paramList);
				while (rs.next())
				{
					int nodeId = rs.getInt("Res_ID");

	                // 非root用户跳过无访问权限的节点
	                if(!"root".equals(ui.getUserId()) &&
	                	!Privilege.hasPrivileges(ui,nodeId,1,dba))
	                {
	                	continue;
	                }
					ResInfo res = new ResInfo();
					res.setResName(rs.getString("res_name"));
					res.setResType(rs.getInt("res_type"));
					res.setResappointResID(rs.getInt("res_appointresid"));
					res.setResUrlTarget(rs.getString("res_urltarget"));
					res.setResOpenWith(rs.getInt("res_openwith"));
					res.setResPath(rs.getString("res_path"));
					menuNodes.put(String.valueOf(nodeId),res);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return menuNodes;
		}
		//得到指定节点
		public static Map<String, ResInfo> getRootNodes(int resId,UserInfo ui,DBAccess dba)
		{
			// Uses the same mapping as getMenuNodes for one resource id, without the status filter
			// or the privilege check. The map is empty when no row matches.
			Map<String, ResInfo> menuNodes = new LinkedHashMap<String, ResInfo>();
			try
			{
				String sql = "SELECT * FROM T_Res WHERE res_Id=? ";
				List<Integer> paramList = new ArrayList<Integer>() ;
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
					menuNodes.put(String.valueOf(nodeId),res);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return menuNodes;
		}

		/**
		 * 简单树包装JSON数据
		 * @param nextNodeIds
		 * @return
		 */
		private static String getSimpleTreeJson(ArrayList nextNodeIds) {
			// Produces HTML list items rather than JSON. Each id gets its name in a span and a
			// nested ul of class "ajax", holding a placeholder item with the SimpleTreeServlet URL
			// for that id. An empty list gives "".
			String nodeJson = "";

			StringBuffer nodeBuf = new StringBuffer();

			for (int i = 0; i<nextNodeIds.size();i++){
				nodeBuf.append("<li id='"+nextNodeIds.get(i).toString()+"'><span>" + ResUtil.getResName(Integer.parseInt(nextNodeIds.get(i).toString())) + "</span>");
				nodeBuf.append("<ul class=\"ajax\">");
				nodeBuf.append("<li id='"+nextNodeIds.get(i).toString()+"'>{url:../../../SimpleTreeServlet?id="+nextNodeIds.get(i).toString()+"}</li>");
				nodeBuf.append("</ul>");
				nodeBuf.append("</li>");
			}

			nodeJson = nodeBuf.toString() ;
			return nodeJson;
		}

		/**
		 * 根据节点ID，查询其子节点树
		 * @param menuId
		 * @param ui
		 * @param dba
		 * @return list
		 */
		public static List<ResInfo> getMenuNodesList(int menuId, UserInfo ui, DBAccess dba) {
			//通过父亲节点ID获取所有子结点ID
			Node node = getNodeById(menuId,ui.getUserId());
			// The no-argument getNextNodeIDs is used here, unlike the flagged overload used in
			// getNextIds.
			List<Integer> ids = node.getNextNodeIDs();
			List<ResInfo> resInfoList = getSortedNodeList(ids);
	        //设置各节点权限
	        setNodeListPrivtype(resInfoList, idListToString(ids), ui);
			return resInfoList;
		}

		//得到排序后的节点列表
		public static List<ResInfo> getSortedNodeList(List<Integer> ids) {
			List<ResInfo> sortedInfoList = new ArrayList<ResInfo>();
			// Returns early so that getResInfoList is never called with an empty id list.
			if (ids == null || ids.size() == 0) {
				return sortedInfoList;
			}
			List<ResInfo> nodeInfoList = getResInfoList(ids);;
			ResInfoComparator comparator = new ResInfoComparator();
			//目录结点的集合
			Set<ResInfo> setDir = new TreeSet<ResInfo>(comparator);
			//文件结点的集合
			Set<ResInfo> setRes = new TreeSet<ResInfo>(comparator);
			// Both sets use ResInfoComparator, whose compare never returns 0 for two non-null
			// items, so no entry is dropped as a duplicate.
			divideByOrder(setDir, setRes, nodeInfoList);
			// Folders come first, then other resources, each set already in comparator order.
			mergeSet(setDir, setRes, sortedInfoList);
			return sortedInfoList;
		}

		//得到资料树的子节点列表
	    public static List<ResInfo> getResInfoList(List<Integer> ids){
	    	DBAccess dba=new DBAccess();
	    	List<ResInfo> menuNodes=new ArrayList<ResInfo>();
	    	try {
	    		// The ids are joined into an IN list, such as "in (10001,10005)". Rows come back
	    		// in database order, so callers sort them. getSortedNodeList guards against an
	    		// empty list, because idListToString returns null for one.
	    		String sql="select res_ID,res_Name,t_res.res_gradepath,t_res.res_order,t_res.res_type,res_Urltarget,Res_Isinherit,Res_showleaf,Res_IsEncodePath,Res_Path,Res_Creator,t_res.res_fatherid ," +
	    				"t_res.res_createdate,t_res.res_modifydate,t_res.res_modifyuser,t_res.res_des,t_res.res_server_path,t_res.res_openwith from t_res where res_id in ("+idListToString(ids)+")";
	    		ResultSet rs=dba.executeQuery(sql);
	    		while(rs.next()){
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
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	} finally {
	    		if(dba != null){
	    			dba.close();
	    		}
	    	}

	    	return menuNodes;
	    }

		//资料树设置节点列表中的节点权限
	    private static void setNodeListPrivtype(List<ResInfo> nodeInfoList, String resIds, UserInfo ui){
			if (resIds == null || "".equals(resIds)){
				return;
			}
			// privtype is keyed by resource id. Every id in the list needs an entry, because the
			// lookups below unbox the value.
			Map privtype = PrivtypeUtil.getPrivtype(resIds, ui.getUserId());	//取子节点权限

			//父节点权限
			int parentPrivtype = 0;
			// All nodes share one parent, so the grade path of the first node is used to fetch the
			// parent's privilege value once. A blank path leaves it at 0.
			String gradePath = nodeInfoList.get(0).getResGradePath();
			if (gradePath != null && !"".equals(gradePath)){
				parentPrivtype = PrivtypeUtil.getParentPrivtype(gradePath, ui.getUserId());
			}	//取父节点权限

			//为结点列表节点权限赋值
			for (ResInfo resInfo: nodeInfoList){
				// The creator of a resource and the root user get the fixed value 31 outright.
				if (ui.getUserId().equals(resInfo.getResCreator()) || ui.getUserId().equals("root")){	//当前登录用户为资料的创建者或为root用户
					resInfo.setIsysBack(31);
				} else{		//用户非资料的创建者且非root用户
					//处理文件夹
					if(resInfo.getResType() == 256){
						// Values combine by bitwise OR, with 1 always set: own value 4 and parent
						// value 2 give 1|4|2 = 7. Folders always include the parent value.
						resInfo.setIsysBack(1 | ((Integer)privtype.get(resInfo.getResID())).intValue() | parentPrivtype);
					}

					//非文件夹的处理
					if(resInfo.getResType() != 256){
						//res_isinherit为1的文件，权限合并父节点的权限
						if(resInfo.getResIsInherit() == 1){
							resInfo.setIsysBack(1 | ((Integer)privtype.get(resInfo.getResID())).intValue() | parentPrivtype);
						}
						else{	//不继承的文件，权限取其自身
							// A file whose res_isinherit is not 1 uses only its own value, so own
							// value 4 gives 5.
							resInfo.setIsysBack(1 | ((Integer)privtype.get(resInfo.getResID())).intValue());
						}
					}
				}
			}
	    }

	    //得到资料ID串 e.g. 1,2,3,4,5
		private static String idListToString(List<Integer> ids){
			// [1, 2, 3] becomes "1,2,3". An empty list returns null, which setNodeListPrivtype
			// treats as nothing to do.
			if (ids.size() == 0){
				return null;
			}
			String s = "";
			for (int i = 0; i < ids.size(); i++){
				s = s + ids.get(i);
				if (i < ids.size() - 1){
					s = s + ",";
				}
			}
			return s;
		}

		//根据节点类型按order分两组
		private static void divideByOrder(Set<ResInfo> setDir, Set<ResInfo> setRes,
											List<ResInfo> nodeInfoList){
			// Splits on type only; the order inside each group comes from the TreeSet comparator.
			for (int i = 0; i < nodeInfoList.size(); i++){
				ResInfo nodeInfo = nodeInfoList.get(i);
				if (nodeInfo.getResType() == 256){
					setDir.add(nodeInfo);
				}
				else{
					setRes.add(nodeInfo);
				}
			}
		}

		private static void mergeSet(Set<ResInfo> setDir, Set<ResInfo> setRes,
										List<ResInfo> sortedInfoList){
			sortedInfoList.addAll(setDir);
			sortedInfoList.addAll(setRes);
		}

		/**
		 * Orders null last, then type-256 folders before other types, then ascending resOrder,
		 * then ascending resID. For example, two files with order 3 and ids 12 and 8 sort as 8,
		 * 12, and a folder with order 5 precedes a file with order 1. It is raw-typed and casts
		 * both arguments to ResInfo.
		 */
		private static class ResInfoComparator implements Comparator{
			@Override
			public int compare(Object o1, Object o2) {
				ResInfo r1 = (ResInfo)o1, r2 = (ResInfo)o2;

				if (r1 == null) return 1;
				if (r2 == null) return -1;

				//文件夹排在文件前面
				if (r1.getResType() == 256 && r2.getResType() != 256){
					return -1;
				}
				if (r1.getResType() != 256 && r2.getResType() == 256){
					return 1;
				}
				//按照order字段从小到大排列
				if (r1.getResOrder() > r2.getResOrder()){
					return 1;
				}
				else if (r1.getResOrder() == r2.getResOrder()){
					//资料号越小,越靠前
					if (r1.getResID() > r2.getResID()){
						return 1;
					}
					else{
						return -1;
					}
				}
				else{
					return -1;
				}
			}

		}

}
