/*
 * Builds the data for a client-side tree of resources, menus, organisations or roles, chosen by
 * the treeType of a TreeParam. For a resource tree, creatTree and creatTreeNew do no database work
 * and return only an object-literal string of escaped settings, so that the page can load nodes
 * from jsonPath itself. For the other tree types the matching getAll*Nodes method queries the
 * database through DBAccess and appends TreeViewInfo rows to the shared instance list resInfoList.
 * The create method then turns each row into a TreeNode in a LinkedHashMap, links the nodes with
 * TreeNode.buildTree or buildTreeNew, and prints the subtree under rootId as an array string.
 * Nothing in this class clears resInfoList, so rows loaded by an earlier call on the same instance
 * stay in it.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.license.util.LicenseGezUtils;
import com.ixrotor.schedule.utils.PathUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * description:产生左侧树的对象(可定制)
*/
public class TreeView{
	//资源根的id，为"10000",硬编码
	private final static int RESROOTID = 10000;
    //机构根的id，配在配置文件中
	private final static int ORGROOTID = Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"));
	//角色根的id，为"1",硬编码
	private final static int ROLEROOTID = 1;
    //菜单根的id
	private final static int MENUROOTID = -1;
    
	/**
	 * Type codes stored as resType and sent as nodeType in node URLs: 1 for organisations, 2 for
	 * roles and 3 for users; menu rows use res_type from t_res instead.
	 */
	private final static int ORGTYPE = 1;
	private final static int ROLETYPE = 2;
	private final static int USERTYPE = 3;
	
	/**
	 * Filled by getAllMenuNodes, getAllOrgNodes and getAllRoleNodes, and read in order by the
	 * create methods; its order becomes the order in which nodes are put into the map.
	 */
	private List resInfoList; //每个对象是一个TreeViewInfo对象
	/**
	 * Holds the ids as strings, exactly as returned by the query in getType; nodeIsRes parses each
	 * one to an int when it compares.
	 */
	private List type_list; //t_res_type表中所有资源类型的id

	private static Map[] maps = new Map[3];

	private List itemList = new ArrayList();
	private Set displayset = new HashSet();
	private List displayList = new ArrayList();
	private static Map saveResInfoMap = new LinkedHashMap();

	/**
	 * Every construction runs a database query through getType, so creating a TreeView costs one
	 * connection before any tree is built.
	 */
	public TreeView(){
		resInfoList = new ArrayList();
		type_list = new ArrayList();
		getType();
	}
	
	/**
	 * Returns either a settings literal for a resource tree or a printed node array for the menu,
	 * org and role trees; the other tree types need the loader calls below to fill resInfoList
	 * first.
	 */
	public String creatTree(TreeParam tp){
	    String treeId = tp.getTreeId();
	    if("".equals(treeId)||treeId==null){
            treeId="tree";
        }
	    String jsonPath = tp.getJsonPath();
		tp.getUserId();
		String jsmethod,event,jsmethod2,event2,jsmethod3,event3,jsmethod4,event4,checkjs,radiojs,treeType;
		boolean useCheckbox,useRadio,showleaf,showFastmenu,removeFolderSelOrRadio,showDisableNode;
		String url,urlTarget,excludeId;
		int rootId = 0;
		showleaf = tp.isShowleaf();
		url = tp.getUrl();
		urlTarget = tp.getUrlTarget();
		jsmethod = tp.getJsmethod();
		event = tp.getEvent();
		jsmethod2 = tp.getJsmethod2();
		event2 = tp.getEvent2();
		jsmethod3 = tp.getJsmethod3();
		event3 = tp.getEvent3();
		jsmethod4 = tp.getJsmethod4();
		event4 = tp.getEvent4();
		useCheckbox = tp.isUseCheckbox();
		checkjs = tp.getCheckjs();
		useRadio = tp.isUseRadio();
		radiojs = tp.getRadiojs();
		treeType = tp.getTreeType();
		showFastmenu = tp.isShowFastmenu();
		excludeId = tp.getExcludeId();
		tp.getShowType();
		removeFolderSelOrRadio = tp.isRemoveFolderSelOrRadio();
		showDisableNode = tp.isShowDisableNode();
		// An empty treeType is treated as "res"; this branch returns early, so resInfoList and the
		// node map are never touched for resource trees.
		if("".equals(treeType) || "res".equals(treeType)){//资源树
		    treeType = "res";
		    //rootId默认为10000
		    if(tp.getRootId() == 0){
		        rootId = RESROOTID;
		    }else{
		        rootId = tp.getRootId();
		    }
		    // For example, a jsonPath of "tree.jsp" with the default root becomes
		    // "tree.jsp?menuId=10000".
		    jsonPath = jsonPath+"?menuId="+rootId;
			String resUrl = url;
			// Only URLs that contain showReport1.jsp are rewritten by ResUtil.doWithUrl; all other
			// URLs pass through unchanged.
			if(resUrl.indexOf("showReport1.jsp")!= -1){
			    resUrl = ResUtil.doWithUrl(resUrl);
			}
			// Each text value goes through escapeJs and sits inside single quotes, so a quote or
			// backslash in a value cannot end the literal early. Booleans and rootId are also
			// quoted, so the client receives 'true' or 'false' as strings.
			String params = "{" + 
							"userId:'"+ escapeJs(tp.getUserId()) +"'," + 
							"rootId:'"+ rootId +"'," + 
							"useCheckbox:'"+ tp.isUseCheckbox() +"'," + 
							"excludeId:'"+ escapeJs(tp.getExcludeId()) +"'," + 
							"useRadio:'"+ tp.isUseRadio() +"'," + 
							"showType:'"+ escapeJs(tp.getShowType()) +"'," + 
							"privType:'"+ escapeJs(tp.getPrivType()) +"'," + 
							"url:'"+ escapeJs(resUrl) +"'," + 
							"urlTarget:'"+ escapeJs(tp.getUrlTarget()) +"'," + 
							"event:'"+ escapeJs(tp.getEvent()) +"'," + 
							"method:'"+ escapeJs(tp.getJsmethod()) +"'," + 
							"event2:'"+ escapeJs(tp.getEvent2()) +"'," + 
							"method2:'"+ escapeJs(tp.getJsmethod2()) +"'," + 
							"event3:'"+ escapeJs(tp.getEvent3()) +"'," + 
							"method3:'"+ escapeJs(tp.getJsmethod3()) +"'," + 
							"event4:'"+ escapeJs(tp.getEvent4()) +"'," + 
							"method4:'"+ escapeJs(tp.getJsmethod4()) +"'," + 
							"showleaf:'"+ tp.isShowleaf() +"',"+ 
							"checkjs:'"+ escapeJs(tp.getCheckjs()) +"',"+ 
							"radiojs:'"+ escapeJs(tp.getRadiojs()) +"'," + 
							"removeFolderSelOrRadio:'"+ tp.isRemoveFolderSelOrRadio() +"'" + 
							"}";
			return params;
		}else {
		    // These three checks are independent ifs; a treeType that matches none of them loads
		    // nothing, leaves rootId at 0 and prints from an empty map.
		    if("menu".equals(treeType)){//菜单树
		        if(tp.getRootId() == 0){//rootid默认为-1
		            rootId = MENUROOTID;
		        }else{
		            rootId = tp.getRootId();
		        }
			    this.getAllMenuNodes(rootId,url,urlTarget,showFastmenu,showDisableNode);
			}
			if("org".equals(treeType)){//机构树
			    if(tp.getRootId() == 0){//rootId默认配在配置文件中
		            rootId = ORGROOTID;
		        }else{
		            rootId = tp.getRootId();
		        }
				this.getAllOrgNodes(rootId, showleaf,url,urlTarget);
			}
			if("role".equals(treeType)){//角色树
			    if(tp.getRootId() == 0){//rootId默认为1
		            rootId = ROLEROOTID;
		        }else{
		            rootId = tp.getRootId();
		        }
				this.getAllRoleNodes(rootId ,showleaf,url,urlTarget);
			}
			// Keyed by node id alone, so a later row with the same id replaces an earlier one;
			// with showleaf, a user id equal to an organisation id would overwrite that
			// organisation's node.
			Map map = new LinkedHashMap();
			try{
				TreeViewInfo info = null;
				for (int i = 0 ; i < resInfoList.size() ; i++){
					if(i==3){
						String s="";
					}
					info = (TreeViewInfo)resInfoList.get(i);
					if(info != null){
						// Only the node whose id equals excludeId is dropped; its children are
						// still stored and keep a pid that now has no node in the map.
						if(!excludeId.equals(info.getNodeId())){
							String tempNodeId = info.getNodeId() ;
							String tempParentId = new Integer(info.getParentId()).toString();
							TreeNode tn = new TreeNode();
							tn.jsonPath = jsonPath;
							tn.id = tempNodeId ;
							tn.pid = tempParentId;
							tn.name = info.getNodeName();
							tn.url =info.getUrl();
							// Every node gets the request's urlTarget; the target stored on the
							// TreeViewInfo is not read here.
							tn.target = urlTarget;
							tn.type = info.getResType();
							tn.method = jsmethod;
							tn.event = event;
							tn.method2 = jsmethod2;
							tn.event2 = event2;
							tn.method3 = jsmethod3;
							tn.event3 = event3;
							tn.method4 = jsmethod4;
							tn.event4 = event4;
							tn.useCheckbox = useCheckbox;
							tn.checkjs = checkjs;
							tn.useRadio = useRadio;
							tn.radiojs = radiojs;
							tn.treeType = treeType;
							tn.setRadioSelectid(tp.getRadioSelectId());
							tn.removeFolderSelOrRadio = removeFolderSelOrRadio;
							map.put(tempNodeId, tn);
						}
					}
				}

				// If linking throws, the stack trace is printed and the method still prints
				// whatever the map holds.
				TreeNode.buildTree(map);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder sb = new StringBuilder();
			String appPath = PathUtils.getAppPhyPath();			
			int index = appPath.lastIndexOf("/");
			String contextPath = appPath.substring(index,appPath.length());
			sb.append("[");
			// Printing starts at the node whose key is rootId as text; for a default menu tree
			// that is "-1", the fixed 菜单管理 node added by getAllMenuNodes.
			TreeNode.printNode(map,(TreeNode)map.get(String.valueOf(rootId)),sb);
			// Removes the last character that printNode appended; if printNode appended nothing,
			// this removes the opening bracket instead, so the result is just "]".
			sb.deleteCharAt(sb.length()-1);
			sb.append("]");
			return sb.toString();
		}
	}
	
	/**
	 * 动态拼树
	 * @param tp
	 * @return params
	 */
	public String creatTreeNew(TreeParam tp){
	    // Works like creatTree except for how nodes are keyed: each key is id plus "_" plus parent
	    // id, so one id under two different parents gives two nodes. It then links them with
	    // buildTreeNew and takes the printed text from printNodeNew as a returned string.
	    String treeId = tp.getTreeId();
        if("".equals(treeId)||treeId==null){
            treeId="tree";
        }
	    String jsonPath = tp.getJsonPath();
		String jsmethod,event,jsmethod2,event2,jsmethod3,event3,jsmethod4,event4,checkjs,radiojs,treeType;
		boolean useCheckbox,useRadio,showleaf,showFastmenu,removeFolderSelOrRadio,showDisableNode;
		String url,urlTarget,excludeId;
		int rootId = 0;
		showleaf = tp.isShowleaf();
		url = tp.getUrl();
		urlTarget = tp.getUrlTarget();
		jsmethod = tp.getJsmethod();
		event = tp.getEvent();
		jsmethod2 = tp.getJsmethod2();
		event2 = tp.getEvent2();
		jsmethod3 = tp.getJsmethod3();
		event3 = tp.getEvent3();
		jsmethod4 = tp.getJsmethod4();
		event4 = tp.getEvent4();
		useCheckbox = tp.isUseCheckbox();
		checkjs = tp.getCheckjs();
		useRadio = tp.isUseRadio();
		radiojs = tp.getRadiojs();
		treeType = tp.getTreeType();
		showFastmenu = tp.isShowFastmenu();
		excludeId = tp.getExcludeId();
		tp.getShowType();
		removeFolderSelOrRadio = tp.isRemoveFolderSelOrRadio();
		showDisableNode = tp.isShowDisableNode();
		if("".equals(treeType) || "res".equals(treeType)){//资源树
		    treeType = "res";
		    //rootId默认为10000
		    if(tp.getRootId() == 0){
		        rootId = RESROOTID;
		    }else{
		        rootId = tp.getRootId();
		    }
		    jsonPath = jsonPath+"?menuId="+rootId;
			String resUrl = url;
			if(resUrl.indexOf("showReport1.jsp")!= -1){
			    resUrl = ResUtil.doWithUrl(resUrl);
			}
			String params = "{" + 
							"userId:'"+ escapeJs(tp.getUserId()) +"'," + 
							"rootId:'"+ rootId +"'," + 
							"useCheckbox:'"+ tp.isUseCheckbox() +"'," + 
							"excludeId:'"+ escapeJs(tp.getExcludeId()) +"'," + 
							"useRadio:'"+ tp.isUseRadio() +"'," + 
							"showType:'"+ escapeJs(tp.getShowType()) +"'," + 
							"privType:'"+ escapeJs(tp.getPrivType()) +"'," + 
							"url:'"+ escapeJs(resUrl) +"'," + 
							"urlTarget:'"+ escapeJs(tp.getUrlTarget()) +"'," + 
							"event:'"+ escapeJs(tp.getEvent()) +"'," + 
							"method:'"+ escapeJs(tp.getJsmethod()) +"'," + 
							"event2:'"+ escapeJs(tp.getEvent2()) +"'," + 
							"method2:'"+ escapeJs(tp.getJsmethod2()) +"'," + 
							"event3:'"+ escapeJs(tp.getEvent3()) +"'," + 
							"method3:'"+ escapeJs(tp.getJsmethod3()) +"'," + 
							"event4:'"+ escapeJs(tp.getEvent4()) +"'," + 
							"method4:'"+ escapeJs(tp.getJsmethod4()) +"'," + 
							"showleaf:'"+ tp.isShowleaf() +"',"+ 
							"checkjs:'"+ escapeJs(tp.getCheckjs()) +"',"+ 
							"radiojs:'"+ escapeJs(tp.getRadiojs()) +"'," + 
							"removeFolderSelOrRadio:'"+ tp.isRemoveFolderSelOrRadio() +"'" + 
							"}";
			return params;
		}else {
		    if("menu".equals(treeType)){//菜单树
		        if(tp.getRootId() == 0){//rootid默认为-1
		            rootId = MENUROOTID;
		        }else{
		            rootId = tp.getRootId();
		        }
			    this.getAllMenuNodes(rootId,url,urlTarget,showFastmenu,showDisableNode);
			}
			if("org".equals(treeType)){//机构树
			    if(tp.getRootId() == 0){//rootId默认配在配置文件中
		            rootId = ORGROOTID;
		        }else{
		            rootId = tp.getRootId();
		        }
				this.getAllOrgNodes(rootId, showleaf,url,urlTarget);
			}
			if("role".equals(treeType)){//角色树
			    if(tp.getRootId() == 0){//rootId默认为1
		            rootId = ROLEROOTID;
		        }else{
		            rootId = tp.getRootId();
		        }
				this.getAllRoleNodes(rootId ,showleaf,url,urlTarget);
			}
			Map map = new LinkedHashMap();
			// Holds the parent part of the root's map key; it stays empty unless the check below
			// finds the root row.
			String rootParent = "";
			try{
				TreeViewInfo info = null;
				for (int i = 0 ; i < resInfoList.size() ; i++){
					info = (TreeViewInfo)resInfoList.get(i);
					if(info != null){
						if(!excludeId.equals(info.getNodeId())){
							String tempNodeId = info.getNodeId() ;
							String tempParentId = new Integer(info.getParentId()).toString();
							// Only a row whose id equals rootId and whose resType is 1 (an
							// organisation) sets rootParent; for menu and role trees it stays "",
							// so the root is looked up as, for example, "-1_".
							if((rootId+"").equals(tempNodeId)&&info.getResType()== 1){
								rootParent = info.getParentId() + "";
							}
							TreeNode tn = new TreeNode();
							tn.jsonPath = jsonPath;
							tn.id = tempNodeId ;
							tn.pid = tempParentId;
							tn.name = info.getNodeName();
							tn.url =info.getUrl();
							tn.target = urlTarget;
							tn.type = info.getResType();
							tn.method = jsmethod;
							tn.event = event;
							tn.method2 = jsmethod2;
							tn.event2 = event2;
							tn.method3 = jsmethod3;
							tn.event3 = event3;
							tn.method4 = jsmethod4;
							tn.event4 = event4;
							tn.useCheckbox = useCheckbox;
							tn.checkjs = checkjs;
							tn.useRadio = useRadio;
							tn.radiojs = radiojs;
							tn.treeType = treeType;
							tn.setRadioSelectid(tp.getRadioSelectId());
							tn.removeFolderSelOrRadio = removeFolderSelOrRadio;
							// For example, node 12 under parent 5 is stored as "12_5", so a node
							// can be reached only with both ids.
							map.put(tempNodeId+"_"+tempParentId, tn);
						}
					}
				}
				TreeNode.buildTreeNew(map);
			}catch(Exception e){
				e.printStackTrace();
			}
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			// With organisation root 5 whose parent is 3, the lookup key is "5_3"; the same root
			// listed under another parent would not be printed from here.
			sb.append(TreeNode.printNodeNew((TreeNode)map.get(String.valueOf(rootId)+"_"+rootParent)));
			sb.deleteCharAt(sb.length()-1);
			sb.append("]");
			return sb.toString();
		}
	}
	

	/**
	 * String.valueOf turns a null into the text "null" before escaping, so null settings reach the
	 * client as the word null inside quotes.
	 */
	private static String escapeJs(Object value){
		return StringEscapeUtils.escapeJavaScript(String.valueOf(value));
	}

	/**
	 * 判断资源是符合给出的资源类型
	 * @param resType
	 * @param typeArray
	 * @return
	 */
	private boolean isInArray(String resType,String typeArray){
		boolean inArray = false;
		String[] tempArray = typeArray.split(",");
		for(String i:tempArray){
			if(i.equals(resType)){//相等有符合条件的资源类型
				inArray = true;
				break;
			}
		}
		return inArray;
	}

	/**
	 * 功能：获得机构树
	 * @param appointOrgID
	 * @param showleaf
	 */
	public void getAllOrgNodes(int appointOrgID, boolean showleaf,String url,String urlTarget){
		DBAccess dba = null;
		ResultSet rs = null;
		List itemList = new ArrayList();

		TreeViewInfo info = null;
		String nodeUrl = "";

		String sql = "select Org_ID,Org_Name,Org_FatherID from t_org where sys_statu = 1 order by " +
				" Org_order";
		try{
			dba = new DBAccess();
			rs = dba.executeQuery(sql);
			while(rs.next()){
				int orgId = rs.getInt("Org_ID");
				int fatherId = rs.getInt("Org_FatherID");
				String orgName = rs.getString("Org_Name");
				int type = this.ORGTYPE;
                info = new TreeViewInfo();
                info.setNodeId(String.valueOf(orgId));
                info.setNodeName(orgName);
                info.setResType(type);

                // Both branches set the parent to fatherId, so the only effect is that a fatherId
                // of 0 leaves the parent unset. The exception is an appointOrgID of 0, where a
                // fatherId of 0 is set explicitly.
                if(fatherId == appointOrgID){
                	info.setParentId(appointOrgID);
                }
                else if(fatherId != 0){
                    info.setParentId(fatherId);
                }
                info.setTarget(urlTarget);
                
				// With url "org.jsp" and orgId 7 the node URL is "org.jsp?nodeId=7&nodeType=1";
				// with "a.jsp?x=1" it becomes "a.jsp?x=1&nodeId=7&nodeType=1". An empty url, "#"
				// or "javascript:void(0)" gives a link that does nothing.
				if(!"".equals(url) && !"#".equals(url) && !"javascript:void(0)".equals(url)){
					if(url.indexOf("?")!= -1){
						nodeUrl = url+"&nodeId="+orgId+"&nodeType="+type;
					}else{
						nodeUrl = url+"?nodeId="+orgId+"&nodeType="+type;
					}
				}else{
					nodeUrl = "javascript:void(0)"; 
				}
				info.setUrl(nodeUrl);
                resInfoList.add(info);
                if(showleaf){
                    // Reuses the open dba for the user query, so this call must happen inside the
                    // loop, before the finally block closes the connection.
                    Map orgUserMap = getOrgUser(orgId,url,urlTarget, dba);
                    for(Object key:orgUserMap.keySet()){
                    	TreeViewInfo tvInfo = (TreeViewInfo) orgUserMap.get(key);
                    	if(tvInfo != null){
                    		resInfoList.add(tvInfo);
                    	}
                    }
                }
			}
		}catch(Exception e){
			// An exception ends the whole load, but the rows already added to resInfoList stay and
			// are still built into the tree.
			e.printStackTrace();
		}finally{
		    if(dba != null)
            dba.close();
		}

	}
	/**
	 * 功能：按照机构Id得到用户结点
	 * @param orgId
	 * @param dba
	 * @return
	 */
	private Map getOrgUser(int orgId,String url,String urlTarget, DBAccess dba){
		Map orgUserMap = new LinkedHashMap();
		TreeViewInfo info = null;
		ResultSet rs2 = null;
		String nodeUrl = "";
		String sql2 = "select * from t_user t, rt_orguser r where (r.Org_ID = " + orgId +
		        " and r.User_ID=t.User_ID and t.User_ID<>'root' )"
				    + "order by t.user_order,t.user_id";
		try{
			rs2 = dba.executeQuery(sql2);
			while(rs2.next()){
				String userId = rs2.getString("User_ID");
				// Also skips ids such as "Root", which differ only in case, if the SQL comparison
				// lets them through.
				if(userId.equalsIgnoreCase("root"))
					continue;
				String userName = rs2.getString("User_Name");

                info = new TreeViewInfo();
                info.setNodeId(userId);
                info.setNodeName(userName);
                info.setParentId(orgId);
                int type = this.USERTYPE;
                info.setResType(type);
                info.setTarget(urlTarget);
                
                if(!"".equals(url) && !"#".equals(url) && !"javascript:void(0)".equals(url)){
                	if(url.indexOf("?")!= -1){
                		nodeUrl = url+"&nodeId="+userId+"&nodeType="+type;
                	}else{
                		nodeUrl = url+"?nodeId="+userId+"&nodeType="+type;
                	}
                }else{
                	nodeUrl = "javascript:void(0)"; 
                }
				info.setUrl(nodeUrl);

				// The join can return the same user more than once; only the first row is kept,
				// and the LinkedHashMap keeps the query order.
				if(orgUserMap.get(userId) == null)
					orgUserMap.put(userId,info);
			}
		}catch(SQLException e){
			// On a database error the users collected so far are still returned, so a partial list
			// reaches the tree without any signal.
			e.printStackTrace();
		}
		return orgUserMap;
	}
	
	/**
	 * 功能：获得角色菜单树
	 * @param appointRoleID
	 * @param showleaf
	 */
	public void getAllRoleNodes(int appointRoleID, boolean showleaf,String url,String urlTarget){
		DBAccess dba = null;
		ResultSet rs = null;
		List itemList = new ArrayList();

		TreeViewInfo info = null;
		String nodeUrl = "";
		//查询出结果按照角色id进行排序
		String sql = "select role_id,role_name,role_fatherid from t_role order by role_id asc";
		try{
			dba = new DBAccess();
			rs = dba.executeQuery(sql);
			while(rs.next()){
				int roleId = rs.getInt("role_id");
				// getInt returns 0 for a NULL column, so the null check maps a missing parent to
				// -1 instead, keeping it apart from a stored 0.
				int fatherId = rs.getObject("role_fatherid") == null ? -1 : rs.getInt("role_fatherid");
				String roleName = rs.getString("role_name");
				// Decodes HTML entities in the stored name, so "&amp;" becomes "&" before the name
				// is sent to the tree.
				roleName = StringEscapeUtils.unescapeHtml(roleName);
                info = new TreeViewInfo();
                info.setNodeId(String.valueOf(roleId));
                info.setNodeName(roleName);
                int type = this.ROLETYPE;
                info.setResType(type);

                // Here too, both branches set the parent to fatherId, so only a fatherId of 0
                // leaves the parent unset; a NULL father ends up with parent -1.
                if(fatherId == appointRoleID){
                    info.setParentId(appointRoleID);
                }
                else if(fatherId != 0){
                    info.setParentId(fatherId);
                }
                info.setTarget(urlTarget);
                
                if(!"".equals(url) && !"#".equals(url) && !"javascript:void(0)".equals(url)){
					if(url.indexOf("?")!= -1){
						nodeUrl = url+"&nodeId="+roleId+"&nodeType="+type;
					}else{
						nodeUrl = url+"?nodeId="+roleId+"&nodeType="+type;
					}
				}else{
					nodeUrl = "javascript:void(0)"; 
				}
				info.setUrl(nodeUrl);
                resInfoList.add(info);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
            if(dba != null)
	            dba.close();
		}

	}
	
	/**
	 * 功能：获得菜单树
	 * @param appointRoleID
	 * @param showDisableNode
	 */
	public void getAllMenuNodes(int appointRoleID,String url,String urlTarget,boolean showFastmenu,boolean showDisableNode){
		DBAccess dba = null;
		ResultSet rs = null;

		TreeViewInfo info = null;
		String sql = "";
		int fatherID = 0;
		int resID = 0;
		int resType = 0;
		String nodeUrl = "";
		try
		{
			dba = new DBAccess();
			//菜单
			if(!showDisableNode){
				sql =  "select res_id,res_name,res_fatherid,res_type from t_res "
					+ " where res_type=2 and sys_statu=1 " 
					+ " order by res_order";
			}else{
				sql =  "select res_id,res_name,res_fatherid,res_type from t_res "
					+ " where res_type=2"
					+ " order by res_order";
			}
            rs = dba.executeQuery(sql);
			while(rs.next())
			{
				fatherID = rs.getInt("res_fatherid");
				resID = rs.getInt("res_id");

				boolean showFlag = true;
				// 以下根据授权控制菜单是否显示
				switch (resID){
					case 6070:
						//判断是否具有授权
						if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_PASSWORD")) {
							showFlag = false;
						}
						break;
					case 6090:
						//判断是否具有授权
						if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_SERVERPARAM")) {
							showFlag = false;
						}
						break;
					case 6120:
						//判断是否具有授权
						if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_SCHEDULE")) {
							showFlag = false;
						}
						break;
					case 6140:
						//判断是否具有授权
						if (!LicenseGezUtils.isInLicense("MIS2_ORDER")) {
							showFlag = false;
						}
						break;
					case 6150:
						//判断是否具有授权
						if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_AREA")) {
							showFlag = false;
						}
						break;
					case 6170:
						//始终不显示
						showFlag = false;
						break;
					case 6180:
						if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_USERMANAGER")) {
							showFlag = false;
						}
						break;
					case 6190:
						if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_DSMANAGER")) {
							showFlag = false;
						}
						break;
				}
				if(!showFlag){
					continue;
				}
				// Keeps this row's type so that nodeType in the URL matches the node's own type.
				resType = rs.getInt("res_type");
				info = new TreeViewInfo();
				info.setNodeId(String.valueOf(resID));
				info.setResType(rs.getInt("res_type"));
				info.setNodeName(rs.getString("res_name")) ;
				// A top-level entry (parent 0) goes through a second license check and is then
				// placed under the main-menu node -2 instead of 0. The resulting hierarchy is -1,
				// then -2, then the top-level menus, then their children.
				if(fatherID==0){
					// 顶层菜单同样按授权控制是否显示
					boolean menuFlag = true;
					switch (resID){
						case 20:
							if (!LicenseGezUtils.isInLicense("MIS2_HOUSE")) {
								menuFlag = false;
							}
							break;
						case 30:
							if (!LicenseGezUtils.isInLicense("MIS2_ORDER")) {
								menuFlag = false;
							}
							break;
						case 250:
							if (!LicenseGezUtils.isInLicense("MIS2_PUSH")) {
								menuFlag = false;
							}
							break;
						case 260:
							if (!LicenseGezUtils.isInLicense("MIS2_MESSAGE_SEND")) {
								menuFlag = false;
							}
							break;
						case 280:
							if (!LicenseGezUtils.isInLicense("MIS2_DASHBOARD_MANAGER")) {
								menuFlag = false;
							}
							break;
					}
					if(!menuFlag){
						continue;
					}
					info.setParentId(-2);//顶层菜单挂在“主菜单”节点(-2)下
				}else{
					info.setParentId(fatherID);
				}
				info.setTarget(urlTarget);
					
				info.setTarget(urlTarget);
				
				if(!"".equals(url) && !"#".equals(url) && !"javascript:void(0)".equals(url)){
					if(url.indexOf("?")!= -1){
						nodeUrl = url+"&nodeId="+resID+"&nodeType="+resType;
					}else{
						nodeUrl = url+"?nodeId="+resID+"&nodeType="+resType;
					}
				}else{
					nodeUrl = "javascript:void(0)"; 
				}
				info.setUrl(nodeUrl);
				resInfoList.add(info);
			}
			//添加一个“菜单管理”的根节点,固定id为-1
			info = new TreeViewInfo();
			info.setNodeId("-1");
			info.setNodeName("菜单管理");
			info.setParentId(0);
			info.setResType(256);
			
			if(!"".equals(url) && !"#".equals(url) && !"javascript:void(0)".equals(url)){
				if(url.indexOf("?")!= -1){
					nodeUrl = url+"&nodeId=-1&nodeType=256";
				}else{
					nodeUrl = url+"?nodeId=-1&nodeType=256";
				}
			}else{
				nodeUrl = "javascript:void(0)"; 
			}
			info.setUrl(nodeUrl);
			info.setTarget(urlTarget);
			resInfoList.add(info);
			//主菜单根节点
			info = new TreeViewInfo();
			info.setNodeId("-2");
			info.setNodeName("主菜单");
			info.setParentId(-1);
			info.setResType(256);
			if(!"".equals(url) && !"#".equals(url) && !"javascript:void(0)".equals(url)){
				if(url.indexOf("?")!= -1){
					// The main-menu node is -2 in the tree, but its link sends nodeId=0, the
					// fatherID value that top-level rows carry in t_res.
					nodeUrl = url+"&nodeId=0&nodeType=256";
				}else{
					nodeUrl = url+"?nodeId=0&nodeType=256";
				}
			}else{
				nodeUrl = "javascript:void(0)"; 
			}
			info.setUrl(nodeUrl);
			info.setTarget(urlTarget);
			resInfoList.add(info);
			//快捷菜单根节点
			if(showFastmenu&&LicenseGezUtils.isInLicense("MIS2_SYSTEM_FASTMENU")){
				info = new TreeViewInfo();
				info.setNodeId("-6");
				info.setNodeName("快捷菜单");
				info.setParentId(-1);
				info.setResType(256);
				if(!"".equals(url) && !"#".equals(url) && !"javascript:void(0)".equals(url)){
					if(url.indexOf("?")!= -1){
						nodeUrl = url+"&nodeId=-6&nodeType=256";
					}else{
						nodeUrl = url+"?nodeId=-6&nodeType=256";
					}
				}else{
					nodeUrl = "javascript:void(0)"; 
				}
				info.setUrl(nodeUrl);
				info.setTarget(urlTarget);
				resInfoList.add(info);
			}
        }
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
		    // Closes the result set first and then the connection; a failure to close the result
		    // set is printed and does not stop the connection from closing.
		    if(rs != null){
		        try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
		    if(dba != null)
			    dba.close();
		}

	}
	

	/**
	 * 功能：判断resType是否在t_res_type表的资源类型中；
	 * @param resType
	 * @return
	 */
	public boolean nodeIsRes(int resType){
		boolean result = false;

		for(int i = 0 ; i < this.type_list.size() ; i++){
			if(resType == Integer.parseInt((String)type_list.get(i))){
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 描述：
	 * 查询list中是否有与str相等的元素
	 * @param list
	 * @param str
	 * @return
	 * @throws Exception
	 */
	public static boolean isItEquals(List list, String str)throws Exception {
		boolean found = false;
		for (int i = 0; i < list.size(); i++) {
			if (str.equals(list.get(i).toString())) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * 功能：把t_res_type表中的所有资源类型的id放到List type_list中
	 */
	public void getType(){
		List<String> typeList = new ArrayList<String>();
		DBAccess dba = null;
		ResultSet rs = null;
		String sql = "select res_type_id from t_res_type";
		try
		{
			dba = new DBAccess();
            rs = dba.executeQuery(sql);
            while(rs.next()){
				typeList.add(rs.getString(1));
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(dba != null)
			dba.close();
		}

		this.type_list = typeList;
	}
	
}
