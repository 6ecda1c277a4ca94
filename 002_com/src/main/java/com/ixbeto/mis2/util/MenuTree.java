/*
 * Builds menu and tree data for the user held in the ui field, mostly from the T_Res resource
 * table and a few side tables. getMenuNodes returns a flat list of TreeInfo objects. The other
 * public methods return XML strings of nested item elements with userdata children, and the *XML
 * methods wrap them in a gbk-declared tree root. getNodes, getHouseModuleNodes and genTree recurse
 * by parent id, appending into one shared StringBuffer so that children nest inside their parent's
 * item. The getNodeXML overload that takes a UserInfo runs in a fixed order: permitted ids,
 * gradepath sort, folder map, genShowNodeTree filling displayset and saveResInfoMap, and finally
 * genTree, which reads those maps.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixrotor.common.util.Base64Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MenuTree {
	/**
	 * Ids, as strings, of every node the privilege tree will show; genShowNodeTree fills it and
	 * nothing resets it, so entries carry over to later calls on the same instance.
	 */
	private Set displayset = new HashSet();
	/**
	 * List copy of displayset taken in getNodeXML before genTree runs; genTree checks child
	 * membership here.
	 */
	private List displayList = new ArrayList();
	/**
	 * ResInfo for each shown id, keyed by the id string; genTree and genFolderBranch read names,
	 * targets and the IsysBack privilege from it.
	 */
	private Map saveResInfoMap = new HashMap();
	/**
	 * ResInfo for every folder or typed resource, from Privilege.genAllFolderResMap;
	 * saveResInfoMap takes its entries from here.
	 */
	private Map tempSaveResInfoMap;
	/**
	 * Permitted resource ids in gradepath order; genShowNodeTree checks ancestors against it.
	 */
	private List initList;
	/**
	 * Resource type ids counted as leaf resources; genTree and getNodesDown test res_type strings
	 * against it with contains, so matches need equal String values.
	 */
	private List resTypeList = new ArrayList();
	/**
	 * Set by the constructor; the menu, house and order methods read the user from here.
	 */
	UserInfo ui = null;

	
	/**
	 * The user passed here is the one whose privileges the menu methods check and whose id the
	 * house and order trees query.
	 */
	public MenuTree(UserInfo ui) {
		this.ui = ui;
		this.resTypeList = TreeUtil.typeList();
	}
	
	/**
	 * Returns one TreeInfo per active menu resource the user holds privilege type 1 on, in
	 * Res_Order order. The URL is the encoded function link when Res_IsEncodePath is 1, else
	 * webRoot plus Res_Path. On any exception the rows read so far are returned and the trace is
	 * printed.
	 */
	public List getMenuNodes(String webRoot,DBAccess dba){
		List menuList = new ArrayList();
		try {
			String sql = "SELECT * FROM T_Res WHERE Res_IsMenu=1 and sys_statu=1 ORDER BY Res_Order ASC";
			ResultSet rs = dba.executeQuery(sql);
			while(rs.next()){
				int funcId = rs.getInt("Res_ID");
				if(!Privilege.hasPrivileges(ui,funcId,1,dba))
					continue;
				String funcName = rs.getString("Res_Name");
				int isEncode = rs.getInt("Res_IsEncodePath");
				int showLeaf = rs.getInt("Res_ShowLeaf");
				int resType = rs.getInt("res_type");
				int appointresid = rs.getInt("res_appointresid");
				String target = rs.getString("res_urltarget");
				String funcUrl = (isEncode==1)?
						webRoot+"/function?sys_fid="+funcId+"&sys_pritype=1"
						:((webRoot) +rs.getString("Res_Path"));
						// Type 256 with a null path points to the showDic page for its id, e.g. id
						// 42 gives webRoot+"mis2/reportcenter/showDic.jsp?resID=42"; type 2 falls
						// back to the function link when the path is null or blank after trimming.
						if(256 == resType){
							funcUrl = (rs.getString("Res_Path")==null ? webRoot+"mis2/reportcenter/showDic.jsp?resID="+funcId:webRoot+rs.getString("Res_Path"));
						}else if(2 == resType){
							funcUrl = (rs.getString("Res_Path")==null || "".equals(rs.getString("Res_Path").trim()) ? webRoot+"/function?sys_fid="+funcId+"&sys_pritype=1":webRoot+rs.getString("Res_Path"));
						}

						TreeInfo ti = new TreeInfo();
						ti.setNodeId(funcId);
						ti.setNodeName(funcName);
						ti.setUrl(funcUrl);
						ti.setShowLeaf(showLeaf);
						ti.setResType(resType);
						ti.setTarget(target);
						ti.setAppointresid(appointresid);
						menuList.add(ti);
			}
			if(rs != null){
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return menuList;
	}

	/**
	 * Appends one item per active child of menuId in Res_Order order, recursing into each non-leaf
	 * child so its items nest inside it. Returns the whole buffer, including anything the caller
	 * put in sb. flag 1 keeps only children with privilege type 1; showLeaf and resType are the
	 * parent's values and only choose the leaf branch.
	 */
	public String getNodes(String webRoot,int menuId,StringBuffer sb,int showLeaf,int resType,int flag,DBAccess dba){
		if(sb==null)sb = new StringBuffer();
		try{
			String sql = "SELECT * FROM T_Res WHERE sys_statu=1 and Res_FatherID="+menuId+" ORDER BY Res_Order ASC";
			ResultSet rs = dba.executeQuery(sql);
			while(rs.next()){
				int funcId = rs.getInt("Res_ID");
				if(flag==1 && !Privilege.hasPrivileges(ui,funcId,1,dba))
					continue;
				String funcName = escapeXml(rs.getString("Res_Name"));
				int isEncode = rs.getInt("Res_IsEncodePath");
				int sub_showLeaf = rs.getInt("Res_ShowLeaf");
				int res_type = rs.getInt("Res_Type");
				String target = rs.getString("Res_UrlTarget");
				// A null or empty target defaults to "right".
				if(target==null || "".equals(target)){
					target = "right";
				}
				// Non-encoded paths drop their first character before webRoot is prefixed; a null
				// Res_Path throws here, which ends the loop with earlier items kept.
				String funcUrl = (isEncode==1)?webRoot+"/function?sys_fid="+funcId+"&sys_pritype=1":(webRoot + rs.getString("Res_Path").substring(1));
				// '&' is escaped before doWithUrl runs, so doWithUrl sees "&amp;".
				funcUrl=funcUrl.replaceAll("&", "&amp;");
				// Only these report pages have their raq, arg and rpg segments rewritten by
				// doWithUrl.
				if(funcUrl.indexOf("showReport1.jsp")!=-1||
					funcUrl.indexOf("showpersonal.jsp")!=-1||
					funcUrl.indexOf("showReportFlow_arg.jsp")!=-1||
					funcUrl.indexOf("showReportFlowjsp")!=-1||
					funcUrl.indexOf("showReport2.jsp")!=-1){
					funcUrl = this.doWithUrl(funcUrl);
				}
				// Folder items link to Res_Path when it is set, else to the showDic page for the
				// id.
				String funcUrlForRes = (rs.getString("Res_Path")==null ? webRoot+"mis2/reportcenter/showDic.jsp?resID="+funcId:webRoot+rs.getString("Res_Path").substring(1));
				funcUrlForRes=funcUrlForRes.replaceAll("&", "&amp;");
				// Non-leaf rows become folder items tagged restype 123, and the recursive call
				// passes this child's own showLeaf and type so that they decide its leaves.
				if(rs.getInt("Res_IsLeaf")!=1){//目录
					sb.append("<item text=\""+funcName+"\" id=\""+funcId+"\" im0=\"books_close.gif\" im1=\"books_open.gif\" im2=\"books_close.gif\">");
					sb.append("<userdata name=\"file\">"+funcUrlForRes+"</userdata>");
					sb.append("<userdata name=\"tar\">"+target+"</userdata>");
					sb.append("<userdata name=\"restype\">123</userdata>");
					getNodes(webRoot,funcId,sb,sub_showLeaf,res_type,flag,dba);
					sb.append("</item>");
				}else if(256 == resType && 0==showLeaf){
					sb.append("<item text=\""+funcName+"\" id=\""+funcId+"\" im0=\"iconText.gif\" im1=\"book_titel.gif\" im2=\"book_titel.gif\">");
					sb.append("<userdata name=\"tar\">"+target+"</userdata>");
					sb.append("<userdata name=\"file\">"+funcUrl+"</userdata>");
					sb.append("<userdata name=\"restype\">"+res_type+"</userdata>");
					sb.append("</item>");
				}else{
					sb.append("<item text=\""+funcName+"\" id=\""+funcId+"\" im0=\"iconText.gif\" im1=\"book_titel.gif\" im2=\"book_titel.gif\">");
					sb.append("<userdata name=\"tar\">"+target+"</userdata>");
					sb.append("<userdata name=\"file\">"+funcUrl+"</userdata>");
					sb.append("<userdata name=\"restype\">"+res_type+"</userdata>");
					sb.append("</item>");
				}
			}
			if(rs != null){
				rs.close();
				rs = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Wraps getNodes output in the tree root. Menus 250, 260 and 300 are built with flag 0, so
	 * their items skip the privilege check; every other menu uses flag 1.
	 */
	public String getNodeXML(String webRoot,int menuId,int showLeaf,int resType,DBAccess dba){
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"gbk\"?>");
		sb.append("<tree id=\"0\" radio=\"1\">");
		int flag = 0;
			if(menuId!=250&&menuId!=260&&menuId!=300)
				flag = 1;
		String str = getNodes(webRoot,menuId,null,showLeaf,resType,flag,dba);
		sb.append(str);
		sb.append("</tree>");
		return sb.toString();
	}

	/**
	 * 房屋模板目录结点
	 * @param userId String
	 * @param sb StringBuffer
	 * @param menuId int
	 * @return String
	 */
	public String getHouseModuleNodes(String webRoot,String userId,StringBuffer sb,int menuId,String table,DBAccess dba){
		// Recurses by father id through RT_HURDir when table is "hurdir" and through RT_HRRDir for
		// any other value, limited to userId's rows. Ids get a "hurdir" or "hrrdir" prefix, so
		// both trees can share one XML document without id clashes.
		if(sb==null)sb = new StringBuffer();
		try{
			String sql="";
			if("hurdir".equals(table)){
				sql = "SELECT HURDir_ID,HURDir_Name,HURDir_FatherID FROM RT_HURDir WHERE HURDir_UserID=? and HURDir_FatherID="+menuId+" order by HURDir_Order";
			}else{
				sql = "SELECT HRRDir_ID,HRRDir_Name,HRRDir_FatherID FROM RT_HRRDir WHERE HRRDir_UserID=? and HRRDir_FatherID="+menuId+" order by HRRDir_Order";
			}
			// Each level prepares its own statement and closes it after its rows, so the recursion
			// holds one open statement per depth.
			PreparedStatement ps = dba.getConnectionFromDBA().prepareStatement(sql);
			ps.setString(1, userId);
			ResultSet rs = ps.executeQuery();
			while(rs.next()){
				int id = 0;
				String funcId = "";
				String funcName = "";
				String url = "";
				if("hurdir".equals(table)){
					id = rs.getInt("HURDir_ID");
					funcId="hurdir"+id;
					funcName = escapeXml(rs.getString("HURDir_Name"));
					url = webRoot+"/mis2/housedirectory/houseHMRight.jsp?hurID="+id;
				}else{
					id = rs.getInt("HRRDir_ID");
					funcId="hrrdir"+id;
					funcName = escapeXml(rs.getString("HRRDir_Name"));
					url = webRoot+"/mis2/housedirectory/houseHRRight.jsp?hrrID="+id;
				}
				sb.append("<item text=\""+funcName+"\" id=\""+funcId+"\" im0=\"books_close.gif\" im1=\"books_open.gif\" im2=\"books_close.gif\">");
				sb.append("<userdata name=\"file\">"+url+"</userdata>");
				// The recursive call nests the child's subdirectories inside its item before the
				// closing tag.
				getHouseModuleNodes(webRoot,userId,sb,id,table,dba);
				sb.append("</item>");
			}
			if(rs != null){
				rs.close();
				rs = null;
			}
			ps.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 房屋模板目录XML
	 * @param webRoot String
	 * @param dba DBAccess
	 * @return String
	 */
	public String getHouseModuleNodeXML(String webRoot,DBAccess dba){
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"gbk\"?>");
		sb.append("<tree id=\"0\" radio=\"1\">");
		// Both roots use the fixed id 1 in their tables; their children are the rows whose father
		// id is 1.
		sb.append("<item text=\"收藏模板\" id=\"hurdir1\" im0=\"books_close.gif\" im1=\"books_open.gif\" im2=\"books_close.gif\">");
		sb.append("<userdata name=\"file\">"+webRoot+"/mis2/housedirectory/houseHMRight.jsp?hurID=1</userdata>");
		String str = getHouseModuleNodes(webRoot,ui.getUserId(),null,1,"hurdir",dba);
		sb.append(str);
		sb.append("</item>");

		sb.append("<item text=\"收藏结果\" id=\"hrrdir1\" im0=\"books_close.gif\" im1=\"books_open.gif\" im2=\"books_close.gif\">");
		sb.append("<userdata name=\"file\">"+webRoot+"/mis2/housedirectory/houseHRRight.jsp?hrrID=1</userdata>");
		str = getHouseModuleNodes(webRoot,ui.getUserId(),null,1,"hrrdir",dba);
		sb.append(str);
		sb.append("</item>");
		sb.append("</tree>");
		return sb.toString();
	}

	/**
	 * 订单分类节点
	 * @param userId String
	 * @return String
	 */
	public String getOrderNodes(String webRoot,String userId,DBAccess dba){
		// One flat item per order created by userId, highest order_id first; the escaped orderId
		// is used in both the id attribute and the modify link.
		StringBuffer sb = new StringBuffer();
		try{
			String sql = "select * from t_order where Order_CreatorID=? order by order_id desc";
			PreparedStatement ps = dba.getConnectionFromDBA().prepareStatement(sql);
			ps.setString(1, userId);
			ResultSet rs = ps.executeQuery();
			while(rs.next()){
				String orderId = escapeXml(rs.getString("order_id"));
				String orderName = escapeXml(rs.getString("order_name"));

				sb.append("<item text=\""+orderName+"\" id=\""+orderId+"\" im0=\"books_close.gif\" im1=\"books_open.gif\" im2=\"books_close.gif\">");
				sb.append("<userdata name=\"file\">"+webRoot+"/mis2/order/modify.jsp?order_id="+orderId+"</userdata>");
				sb.append("</item>");
			}
			if(rs != null){
				rs.close();
				rs = null;
			}
			ps.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 订单分类节点
	 * @param webRoot String
	 * @param dba DBAccess
	 * @return String
	 */
	public String getOrderNodeXML(String webRoot,DBAccess dba){
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"gbk\"?>");
		sb.append("<tree id=\"0\" radio=\"1\">");
		String str = getOrderNodes(webRoot,ui.getUserId(),dba);
		sb.append(str);
		sb.append("</tree>");
		return sb.toString();
	}

	/**
	 * 公告显示节点
	 * @param webRoot String
	 * @param dba DBAccess
	 * @return String
	 */
	public String getInfoNodes(String webRoot,DBAccess dba){
		// Lists board entries, latest lastTime first. An entry is shown only while the current
		// time is strictly after InfoBoard_Time and before lastTime; both are parsed with the
		// yyyy-MM-dd pattern, so each is midnight of its day.
		StringBuffer sb = new StringBuffer();
		try{
			String sql="select InfoBoard_Title,InfoBoard_ID,lastTime,InfoBoard_Time from t_infoboard order by lastTime desc";
			ResultSet rs = dba.executeQuery(sql);
			while(rs.next()){
				String title = rs.getString("InfoBoard_Title");
				String id = rs.getString("InfoBoard_ID");
				String lastTime = rs.getString("lastTime");
				String startTime = rs.getString("InfoBoard_Time");
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				// A parse failure or a null column throws and stops the loop; items already
				// appended are still returned.
				Date lastDate = df.parse(lastTime);
				Date startDate = df.parse(startTime);
				Date currentDate = new Date();
				// Titles longer than eight characters keep their first eight plus "...", so a
				// ten-character title becomes eleven characters before escaping.
				if(title.length()>8){
					title=title.substring(0,8)+"...";
				}
				title = escapeXml(title);
				if(currentDate.before(lastDate) && currentDate.after(startDate)){
					sb.append("<item text=\""+title+"\" id=\""+id+"\" im0=\"books_close.gif\" im1=\"books_open.gif\" im2=\"books_close.gif\">");
					sb.append("<userdata name=\"file\">"+webRoot+"/mis2/infoboard/infoboardSelect.jsp?infoID="+id+"</userdata>");
					sb.append("</item>");
				}
			}
			if(rs != null){
				rs.close();
				rs = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 公告信息XML
	 * @param webRoot String
	 * @param dba DBAccess
	 * @return String
	 */
	public String getInfoNodeXML(String webRoot,DBAccess dba){
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"gbk\"?>");
		sb.append("<tree id=\"0\" radio=\"1\">");
		String str = getInfoNodes(webRoot,dba);
		sb.append(str);
		sb.append("</tree>");
		return sb.toString();
	}

	/**
	 * 生成树xml
	 * @param basePath String
	 * @param isShowLeaf int
	 * @param appointResID int
	 * @return String
	 * @throws Exception
	 */
	public String getNodeXML(UserInfo ui,String basePath,int isShowLeaf,int appointResID,DBAccess dba)throws Exception{
		// The ui parameter, not the field, drives the privilege lookups in this overload.
		StringBuffer sb = new StringBuffer();
		try {
			long begTime = System.currentTimeMillis();
			Privilege p = new Privilege();
			// Ids permitted for privilege type 0 under appointResID, then reordered by gradepath.
			initList = p.permitedResList(ui, 0, appointResID, dba);
			Map sortMap = this.getSortedByResGradePath(dba);
			initList = this.genSortedListByResGradePath(sortMap, initList);
			tempSaveResInfoMap = Privilege.genAllFolderResMap(ui,dba);
			System.out.println("list size="+initList.size()+"=");
			long time1 = System.currentTimeMillis();
			// Fills displayset and saveResInfoMap, which genTree relies on; this must finish
			// before displayList is copied on the next line.
			this.genShowNodeTree(initList,ui,appointResID, dba);
			long time2 = System.currentTimeMillis();
			displayList = new ArrayList(displayset);
			sb.append("<?xml version=\"1.0\" encoding=\"gbk\"?>");
			sb.append("<tree id=\"0\" radio=\"1\">");
			
			// genTree appends to the header already in sb and returns the whole buffer as a
			// string, so the new StringBuffer keeps the header in front of the closing tag.
			sb = new StringBuffer(this.genTree(String.valueOf(appointResID), basePath,sb, dba.getConnectionFromDBA()));
			sb.append("</tree>");
			long end = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}


	/**
	 * Loads name, target, inherit flag, showleaf, encode flag, path and creator in one query for
	 * every resource whose type is in t_res_type or is 256, keyed by the res_ID string.
	 */
	private Map genAllFolderResMap(UserInfo ui,DBAccess dba)throws SQLException{

		//查询一次，存到MAP中
		Map map = new HashMap();
		String sql = "select res_ID,res_Name,res_Urltarget,Res_Isinherit,Res_showleaf,Res_IsEncodePath,Res_Path,Res_Creator from t_res where res_type in (select res_type_id from t_res_type)  or res_type=256";
		ResultSet rs = dba.executeQuery(sql);
		while(rs.next()){
			ResInfo ri = new ResInfo();
			ri.setResName(rs.getString("res_Name"));
			ri.setResID(rs.getInt("res_ID"));
			ri.setResUrlTarget(rs.getString("res_Urltarget"));
			ri.setResShowLeaf(rs.getInt("Res_showleaf"));
			ri.setResIsInherit(rs.getInt("Res_Isinherit"));
			ri.setResPath(rs.getString("Res_Path"));
			ri.setResIsEncodePath(rs.getInt("Res_IsEncodePath"));
			ri.setResCreator(rs.getString("Res_Creator"));
			map.put(rs.getString("res_ID"), ri);
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
		return map;
	}

	/**
	 * 根据计算好的res分层路径排序
	 * @param dba DBAccess
	 * @return Map
	 * @throws SQLException
	 */
	private Map getSortedByResGradePath(DBAccess dba)throws SQLException{
		// Maps a 1-based position string to res_ID, numbering rows in res_gradepath order: the
		// first row gets key "1", the next "2".
		Map map = new HashMap();
		String sql = "select res_ID from t_res where (res_type in (select res_type_id from t_res_type) or res_type=256) order by res_gradepath";
		Connection con = dba.getConnectionFromDBA();
		Statement smt = con.createStatement();
		ResultSet rs = smt.executeQuery(sql);
		int sort = 1;
		while(rs.next()){
			map.put(String.valueOf(sort), rs.getString("res_ID"));
			sort++;
		}
		if(rs!=null)
		rs.close();
		if(smt!=null)
		smt.close();
		return map;
	}

	/**
	 * 与排序号对照，生成最终list
	 * @param sortedMap Map
	 * @param iList List
	 * @return List
	 */
	private List genSortedListByResGradePath(Map sortedMap,List iList){
		// Keeps only ids found both in iList and as values in sortedMap, then orders them by their
		// position keys. Each map entry is added at most once, so duplicate ids in iList collapse,
		// and matching uses equals, so iList values must be strings to match.
		List tempList = new ArrayList();
		List dispList = new ArrayList();
		Object key = null;
		if(sortedMap!=null && iList!=null){
			Iterator ite = sortedMap.entrySet().iterator();
			while(ite.hasNext()){
				Map.Entry entry = (Map.Entry)ite.next();
				for(int i=0;i<iList.size();i++){
					if(entry.getValue().equals(iList.get(i))){
						key = entry.getKey();
						tempList.add(key);
						break;
					}
				}
			}
			// HashMap iteration has no defined order, so the collected keys are sorted with
			// SortByInt and turned back into ids. With sortedMap {1→10, 2→7, 3→42} and iList [42,
			// 10], keys 1 and 3 are collected and looked up in the order SortByInt leaves them.
			SortByInt sbi = new SortByInt();
			Collections.sort(tempList, sbi);
			for(int i=0;i<tempList.size();i++){
				dispList.add(sortedMap.get(tempList.get(i)));
			}
		}
		return dispList;
	}

	/**
	 * 根据resID计算显示目录
	 * @param list List
	 * @param ui UserInfo
	 * @param appointResID int
	 * @param dba DBAccess
	 * @throws Exception
	 */
	private void genShowNodeTree(List list,UserInfo ui,int appointResID, DBAccess dba)throws Exception{
		// Joins the ids with commas and no trailing comma, so [10, 42] becomes "10,42". An empty
		// or null list yields "", and the overload then returns at once.
		StringBuffer tempResID = new StringBuffer();
		for(int i=0;list!=null && i<list.size();i++){
			System.out.println(list.get(i));
			tempResID.append(list.get(i));
			if(i==list.size()-1)break;
			tempResID.append(",");
		}
		this.genShowNodeTree(tempResID.toString(),ui,dba,appointResID);
	}

	/**
	 * For each resource id, marks its gradepath ancestors as shown, and also its descendants when
	 * it inherits, putting their ResInfo into saveResInfoMap.
	 */
	private void genShowNodeTree(String resIDs,UserInfo ui,DBAccess dba,int appointResID)throws Exception{
		if(resIDs.length()==0)return;
		boolean isSearchDown = true;//默认寻找下级，不用与用户权限比较

		StringBuffer sql = new StringBuffer();
		sql.append("select res_gradepath from t_res where res_id in (");

		//每800个id拼成一组in条件
		String[] ids = resIDs.split(",");
		StringBuffer id = new StringBuffer();
		int idsize = 800;
		// idsLength counts full 800-id groups. With fewer than 800 ids it is 0 and a is the id
		// count, so a single pass builds one IN list: ids 5,9 give "in (5,9 ) ".
		int idsLength = ids.length/idsize;
		int a = 0;
		if(idsLength>0){
			a = idsize;
		}else{
			a = ids.length;
		}
		for(int i = 0;i<=idsLength;i++){
			for(int j = 0;j<a;j++){
				id.append(ids[j]);
				if(j==a-1){
					break;
				}else{
					id.append(",");
				}
			}
			if(i==0){
				sql.append(id.toString());
				sql.append(" ) ");
				id = new StringBuffer();
			}else{
					sql.append(" or res_id in ( ");
					sql.append(id.toString());
					sql.append(" ) ");
					id = new StringBuffer();
			}
			if(idsLength>i+1){
				a = 800;
			}else{
				a = ids.length-idsize;
			}
			idsize=idsize+800;
		}

		Connection con = dba.getConnectionFromDBA();
		Statement smt = con.createStatement();
		System.out.println(sql.toString());
		ResultSet rs = smt.executeQuery(sql.toString());
		// Rows are paired with ids by position, with resid counting the rows read.
		String[] AllresID = resIDs.split(",");
		int resid = 0;
		String resID = "";
		while(rs.next()){
			resID = AllresID[resid++];
			String[] resIDArray = null;
			if(rs.getString("res_gradepath")!=null && !"".equals(rs.getString("res_gradepath")))
				resIDArray = rs.getString("res_gradepath").split(",");//注意：筛选出来的结果对应着resIDs里面的排序

			for(int i=0;resIDArray!=null && i<resIDArray.length;i++){
				String resFatherID = resIDArray[i];
				// The appointed root and ancestors already shown are skipped, so each ancestor is
				// added only once.
				if(resFatherID.equals(String.valueOf(appointResID)) || displayset.contains(resFatherID))continue;
				ResInfo ri = new ResInfo();
				if(tempSaveResInfoMap!=null){
					ri = (ResInfo)tempSaveResInfoMap.get(resFatherID);
				}

				if(initList.contains(resFatherID)){//比较与用户权限的大小
					if(ri.getResIsInherit()==1){
						if(comparePrivilege(Integer.parseInt(resID),Integer.parseInt(resFatherID),ui,dba)){
							isSearchDown = false;
						}else{
							isSearchDown =true;
						}
					}
				}

				// Every other ancestor is marked shown, with the ResInfo looked up for it in
				// tempSaveResInfoMap.
				displayset.add(resFatherID);
				saveResInfoMap.put(resFatherID,ri);
			}
			ResInfo selfri = new ResInfo();
			// An id not yet shown takes its ResInfo from the full folder map; an id already added
			// as an ancestor reuses the entry stored at that point.
			if(!displayset.contains(resID)){
				selfri = (ResInfo)tempSaveResInfoMap.get(resID);
				saveResInfoMap.put(resID, selfri);
				displayset.add(resID);
			}else{
				selfri = (ResInfo)saveResInfoMap.get(resID);
			}
			Set subset = new HashSet();
			// Only inheriting resources pull in their descendants from getNodesDown.
			if(selfri.getResIsInherit()==1){
				subset = getNodesDown(selfri,dba);
			}
			displayset.addAll(subset);
			Iterator it = subset.iterator();
			while(subset!= null && it.hasNext()){
				String tempSubResID = (String)it.next();
				ResInfo subri = (ResInfo)tempSaveResInfoMap.get(tempSubResID);
				// setIsysBack changes the object held in tempSaveResInfoMap, and saveResInfoMap
				// stores that same object, so both maps see the union of the descendant's and this
				// resource's privileges.
				subri.setIsysBack(getUnionPrivilege(Integer.parseInt(tempSubResID),Integer.parseInt(resID),ui,dba));
				saveResInfoMap.put(tempSubResID, subri);
			}

		}
		if(rs!=null)
		rs.close();
		if(smt!=null)
		smt.close();
		long time1 = System.currentTimeMillis();


	}

	/**
	 * 遍历某一结点的权限是否子结点的权限
	 * @param childResID int
	 * @param fatherResID int
	 * @param ui UserInfo
	 * @param dba DBAccess
	 * @return boolean
	 * @throws Exception
	 */
	private boolean comparePrivilege(int childResID,int fatherResID,UserInfo ui,DBAccess dba)throws Exception{
		// True when every bit of the child's privilege is also set in the father's. Child 5 and
		// father 7 give 5&7=5, true; child 6 and father 5 give 4, false; a child with 0 always
		// passes.
		boolean result = false;
		int childPrivilege = Privilege.getPrivileges(ui, childResID, dba);
		int fatherPrivilege = Privilege.getPrivileges(ui, fatherResID, dba);
		if((childPrivilege & fatherPrivilege)==childPrivilege){//完全包含
			result = true;
		}
		return result;
	}

	/**
	 * 取得子父结点的并集权限
	 * @param childResID int
	 * @param fatherResID int
	 * @param ui UserInfo
	 * @param dba DBAccess
	 * @return int
	 * @throws Exception
	 */
	private int getUnionPrivilege(int childResID,int fatherResID,UserInfo ui,DBAccess dba)throws Exception{
		// Bitwise OR of both privilege masks, e.g. child 4 and father 1 give 5.
		int childPrivilege = Privilege.getPrivileges(ui, childResID, dba);
		int fatherPrivilege = Privilege.getPrivileges(ui, fatherResID, dba);
		int newPrivilege = 0;
		newPrivilege |= childPrivilege;
		newPrivilege |= fatherPrivilege;
		return newPrivilege;
	}

	/**
	 * 递归生成树
	 * @param resID String
	 * @param basePath String
	 * @param sb StringBuffer
	 * @param con Connection
	 * @return String
	 * @throws Exception
	 */
	private String genTree(String resID,String basePath,StringBuffer sb,Connection con)throws NumberFormatException,Exception{
		// Emits the children of resID in Res_order order, joining each child to its parent row to
		// read the parent's res_showleaf. A shown child becomes a leaf when its type is in
		// resTypeList and the parent shows leaves. A shown type-256 child becomes a folder that
		// recurses through genFolderBranch. Exceptions are swallowed and the buffer built so far
		// is returned.
		Statement stmt =null;
		ResultSet rs = null;

		try {
			stmt = con.createStatement();
			// ri is resID's own entry; its IsysBack decides whether the inherited leaves below
			// appear.
			ResInfo ri = (ResInfo)saveResInfoMap.get(resID);
			String sql = "SELECT a.res_ID,a.res_type,b.res_showleaf,a.res_isinherit FROM T_Res a, T_Res b WHERE a.res_fatherid = b.res_id and a.sys_statu=1 and a.Res_FatherID="+resID+" ORDER BY a.Res_order";
			rs = stmt.executeQuery(sql);

			while(rs.next()){
				String subResID = rs.getString("Res_ID");//子节点的ID
				String subResType = rs.getString("res_type");
				int fatherResShowLeaf = rs.getInt("res_showleaf");
				int subResIsInHerit = rs.getInt("res_isinherit");

				if(displayList.contains(subResID)){//直接读取里面的
					//先生成自身的原始节点
					ResInfo tempRi = (ResInfo)saveResInfoMap.get(subResID);
					String tempUrl = genUrl(basePath,tempRi);
					if(resTypeList.contains(subResType) && fatherResShowLeaf==1){
						sb = genSourceBranch(sb,tempRi,tempUrl);
					}else if(Integer.parseInt(subResType) == 256){
						sb = genFolderBranch(sb,tempRi,basePath,con,subResID);
					}//if 是目录 继续递归

				}else{//不显示的将继承权限显示出来
					// A child not marked shown still appears when it is a resource under a
					// leaf-showing parent, it inherits, and the parent's IsysBack is nonzero; its
					// ResInfo comes from tempSaveResInfoMap.
					if(resTypeList.contains(subResType) && fatherResShowLeaf==1 && subResIsInHerit==1 && ri.getIsysBack()!=0){//资源 并且继承了权限
						ResInfo tempRei = (ResInfo)tempSaveResInfoMap.get(subResID);
						String tempUrl = genUrl(basePath,tempRei);
						sb = genSourceBranch(sb,tempRei,tempUrl);
					}
				}
			}
		} catch (Exception e) {
		}finally{
			if(rs != null)rs.close();
			if(stmt != null)stmt.close();
		}
		System.out.println(sb.toString());
		return sb.toString();
	}

	/**
	 * 查询下线结点
	 * @param ri ResInfo
	 * @param dba DBAccess
	 * @return Set
	 * @throws SQLException
	 */
	private Set getNodesDown(ResInfo ri,DBAccess dba)throws SQLException{
		// Collects the ids of rows whose res_gradepath text contains ri's id: every type-256 row,
		// and rows of a resTypeList type that inherit.
		String sql = "select res_ID,res_isinherit,res_type from t_res where res_gradepath like '%"+ri.getResID()+"%'";
			Connection con = dba.getConnectionFromDBA();
			Statement smt = con.createStatement();
			ResultSet rs = smt.executeQuery(sql);
			Set subSet = new HashSet();
			while(rs.next()){
				if(rs.getInt("res_type")==256){
					subSet.add(rs.getString("res_ID"));
				}else if(resTypeList.contains(rs.getString("res_type")) && rs.getInt("res_isinherit")==1){
					subSet.add(rs.getString("res_ID"));
				}
			}
			if(rs!=null)
			rs.close();
			if(smt!=null)
			smt.close();
			return subSet;
	}

	/**
	 * 特殊处理模板报表的网址
	 * @param url String
	 * @return String
	 */
	private String doWithUrl(String url){
		// When "raq" occurs at least twice, the text from four characters after the first "raq"
		// through the end of the next "raq" is Base64-encoded and every match of it is replaced.
		// For "...?raq=r1.raq" that text is "r1.raq".
		if(url.toLowerCase().indexOf("raq")!=-1 && url.toLowerCase().indexOf("raq")!=url.toLowerCase().lastIndexOf("raq")){
			String oldRaqString = url.substring(url.indexOf("raq")+4,url.indexOf("raq",url.indexOf("raq")+3)+3);
			String newRaqString = Base64Util.Base64Encode(oldRaqString);
			url = url.replaceAll(oldRaqString, newRaqString);
		}
		// Encodes the text after "&amp;arg=" up to the last "raq"; this runs on a url whose '&'
		// has already been escaped.
		if(url.toLowerCase().indexOf("&amp;arg=")!=-1){
			String oldArgString = url.substring(url.indexOf("&amp;arg=")+9,url.lastIndexOf("raq")+3);
			String newArgString = Base64Util.Base64Encode(oldArgString);
			url = url.replaceAll(oldArgString, newArgString);
		}
		// The same rewrite applies to the text between two "rpg" occurrences.
		if(url.toLowerCase().indexOf("rpg")!=-1 && url.toLowerCase().indexOf("rpg")!=url.toLowerCase().lastIndexOf("rpg")){
			String oldRpgString = url.substring(url.indexOf("rpg")+4,url.indexOf("rpg",url.indexOf("rpg")+3)+3);
			String newRpgString = Base64Util.Base64Encode(oldRpgString);
			url = url.replaceAll(oldRpgString, newRpgString);
		}
		return url;
	}

	/**
	 * 生成树资源分支节点
	 * @param sb StringBuffer
	 * @param ri ResInfo
	 * @param tempUrl String
	 * @return StringBuffer
	 */
	private StringBuffer genSourceBranch(StringBuffer sb,ResInfo ri,String tempUrl){
		// Leaf item whose target falls back to "right" when it is null or empty; useTab is always
		// "true".
		sb.append("<item text=\""+escapeXml(ri.getResName())+"\" id=\""+ri.getResID()+"\" im0=\"iconText.gif\" im1=\"book_titel.gif\" im2=\"book_titel.gif\">");
		sb.append("<userdata name=\"tar\">").append((ri.getResUrlTarget() != null && !"".equals(ri.getResUrlTarget()))?ri.getResUrlTarget():"right").append("</userdata>");
		sb.append("<userdata name=\"file\">").append(tempUrl).append("</userdata>");
		sb.append("<userdata name=\"restype\">").append(ri.getResType()).append("</userdata>");
		sb.append("<userdata name=\"useTab\">").append("true").append("</userdata>");
		sb.append("</item>");
		return sb;
	}

	/**
	 * 生成目录分支节点
	 * @param sb StringBuffer
	 * @param ri ResInfo
	 * @param basePath String
	 * @return StringBuffer
	 */
	private StringBuffer genFolderBranch(StringBuffer sb,ResInfo ri,String basePath,Connection con,String subResID)throws Exception{
		// Folder item linking to the showDic page with dicPriv set to its IsysBack; genTree
		// appends this folder's children before the closing tag.
		sb.append("<item text=\""+escapeXml(ri.getResName())+"\" id=\""+ri.getResID()+"\" im0=\"books_close.gif\" im1=\"books_open.gif\" im2=\"books_close.gif\">");
		sb.append("<userdata name=\"file\">").append(basePath).append("mis2/reportcenter/showDic.jsp?resID=").append(ri.getResID()).append("&amp;dicPriv=").append(ri.getIsysBack()).append("</userdata>");
		sb.append("<userdata name=\"tar\">").append((ri.getResUrlTarget() != null && !"".equals(ri.getResUrlTarget()))?ri.getResUrlTarget():"right").append("</userdata>");
		sb.append("<userdata name=\"restype\">").append(ri.getResType()).append("</userdata>");
		sb.append("<userdata name=\"useTab\">").append("true").append("</userdata>");
		this.genTree(subResID, basePath, sb, con);
		sb.append("</item>");
		return sb;
	}

	/**
	 * 生成资源Url
	 * @param basePath String
	 * @param ri ResInfo
	 * @return String
	 */
	private String genUrl(String basePath,ResInfo ri){
		// Encoded paths get a function link with sys_pritype=1, joined to basePath with no added
		// "/", unlike getNodes. Other paths have '&' escaped and lose their first character.
		// Report pages among them pass through doWithUrl and then get "&amp;sys_fid=" plus the id
		// appended.
		String tempUrl = "";
		if(ri.getResIsEncodePath()==1){
			tempUrl = basePath +"function?sys_fid="+ri.getResID()+"&amp;sys_pritype=1";
		}else{
			tempUrl = (basePath +ri.getResPath().replaceAll("&","&amp;").substring(1));
			if(tempUrl.indexOf("showReport1.jsp")!=-1||
				tempUrl.indexOf("showpersonal.jsp")!=-1||
				tempUrl.indexOf("showReportFlow_arg.jsp")!=-1||
				tempUrl.indexOf("showReportFlowjsp")!=-1||
				tempUrl.indexOf("showReport2.jsp")!=-1){
				tempUrl = this.doWithUrl(tempUrl);//特殊处理模板报表的网址
				tempUrl = tempUrl + "&amp;sys_fid="+ri.getResID();
			}
		}
		return tempUrl;
	}

	/**
	 * XML字符转义
	 * @param s String
	 * @return String
	 */
	private static String escapeXml(String s){
		// Null passes through as null; otherwise the five XML special characters become entities,
		// e.g. "A&B<C" becomes "A&amp;B&lt;C". Text that is already escaped is escaped again.
		if(s==null) return null;
		StringBuffer out = new StringBuffer(s.length());
		for(int i=0;i<s.length();i++){
			char c = s.charAt(i);
			switch(c){
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

}
