/*
 * Builds the JavaScript that draws a dTree resource tree for one user. getResTreeFromUserID first
 * calls getAllTreeNodes, which fills coll in a fixed order: license-filtered t_res rows, the fixed
 * root and menu nodes, house module directories and items, house analysis directories and items,
 * orders, and fast-menu entries. It then turns each collected TreeInfo into one aa.add(...) call
 * in contents. The helpers share the DBAccess opened in getAllTreeNodes, which closes it at the
 * end. coll and contents are only ever appended to, so each call adds to whatever an earlier call
 * on the same instance left.
 */
package com.ixbeto.mis2.sysmanage.resmanage.service;

import com.ixbeto.license.util.LicenseGezUtils;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.mis2.util.TreeInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ResTree {
	
	/**
	 * Nodes in the order they will be emitted; a dTree parent should appear before its children
	 * for the tree to link them.
	 */
	private List coll = new ArrayList();
	
	/**
	 * Script text returned by getResTreeFromUserID.
	 */
	private StringBuffer contents = new StringBuffer();
	
	private List nodesID = new ArrayList();
	
	
	/**
	 * 生成菜单树
	 * @param user_id
	 * @param mode
	 * @param request
	 * @return
	 */
	public String getResTreeFromUserID(String user_id,String mode,HttpServletRequest request){
		
		// Must run before the loop because it fills coll; the context path becomes the prefix of
		// every node URL.
		this.getAllTreeNodes(user_id,mode,request.getContextPath());
		try{
			
			TreeInfo info = null;
			
			// Creates the dTree object; its first argument is the object's own variable name, and
			// the style directory comes from the conf_style property.
			contents.append("aa = new dTree('aa','"+request.getContextPath()+"/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"'); \n");
			
			contents.append("aa.config.useSelection=true;\n");
			contents.append("aa.config.useCookies=false;\n");
			for(int i=0;i<coll.size();i++){
				info = (TreeInfo)coll.get(i);
				// By default ids stay plain numbers, as t_res, order and fast-menu nodes use.
				String tempNodeId = new Integer(info.getNodeId()).toString();
				String tempParentId = new Integer(info.getParentId()).toString();
				// The house helpers set resType to -1 for module directories, -2 for module items,
				// -3 for analysis directories and -4 for analysis items. Turning those ids into
				// prefixed quoted strings keeps them apart from numeric t_res ids and from each
				// other. For example, a module item with id 7 in directory 3 becomes 'mr7' with
				// parent 'md3'. Types 0 and -5 fall through with numeric ids.
				switch(info.getResType()){
					case -4:
						tempNodeId="'rr"+info.getNodeId()+"'";
						tempParentId="'rd"+info.getParentId()+"'";
						break;
					case -3:
						tempNodeId="'rd"+info.getNodeId()+"'";
						tempParentId="'rd"+info.getParentId()+"'";
						break;
					case -2:
						tempNodeId="'mr"+info.getNodeId()+"'";
						tempParentId="'md"+info.getParentId()+"'";
						break;
					case -1:
						tempNodeId="'md"+info.getNodeId()+"'";
						tempParentId="'md"+info.getParentId()+"'";
						break;
						
				}
				// A top-level house directory whose father id is -1 ends up as 'md-1' or 'rd-1'
				// and is hung under numeric node 20 instead.
				if(tempParentId.equals("'md-1'") || tempParentId.equals("'rd-1'"))
					tempParentId="20";
				
				// Emits add(id, pid, name, url, title, target, icon[, iconOpen]) in dTree's
				// argument order, with an empty title.
				contents.append("aa.add(");
				contents.append(tempNodeId);
				contents.append(",");
				contents.append(tempParentId);
				contents.append(",'");
				// Text values sit inside single-quoted JavaScript literals, so each is escaped
				// first.
				contents.append(escapeJs(info.getNodeName()));
				contents.append("','");
				contents.append(escapeJs(info.getUrl()));
				contents.append("','");
				contents.append("");
				contents.append("','");
				contents.append(escapeJs(info.getTarget()));
				
				// Only report resources get resType -5 in getAllTreeNodes. They get a single text
				// icon, while every other node gets the closed and open book icons.
				if(info.getResType()==-5){
					contents.append("','../../../mis2/style/"+ReadConfInfo.getPropery("conf_style")+"/iconText.gif');\n");
				}else{
					contents.append("','../../../mis2/style/"+ReadConfInfo.getPropery("conf_style")+"/csh_yellowbooks/books_close.gif',");
					contents.append("'../../../mis2/style/"+ReadConfInfo.getPropery("conf_style")+"/csh_yellowbooks/books_open.gif');\n");
				}
			}
			// dTree turns into HTML when converted to a string, so writing the object renders the
			// tree.
			contents.append("document.write(aa);");
			
		} catch (Exception e) {
			// On failure the partly built contents is still returned.
			e.printStackTrace();
		} 
		
		return contents.toString();
	}
	
	
	/**
	 * 生成资源树
	 * 
	 * 首先查询系统维护下的资源节点，并要进行edition license 控制
	 * 
	 * 然后加入固定的菜单节点，
	 * 
	 * 查询 家庭模块节点
	 * 
	 * 查询 家庭分析节点
	 * 
	 * 查询 定单节点
	 * 
	 * 查询 快捷菜单节点
	 * 
	 */
	public void getAllTreeNodes(String user_id,String mode,String webname){
		
		DBAccess dba = null;
		ResultSet rs = null;
		TreeInfo info = null;
		String sql = "";
		String url = "";
		int fatherID = 0;
		int resID = 0;
		int resType = 0;
		
		try{
			dba=new DBAccess();
			// Selects rows under parents 60, 250 and 260, plus menu rows and rows of type 2 or
			// 256, in res_order order.
			sql = "select res_id,res_name,res_fatherid,res_type from t_res where " +
					"res_fatherid in(60,250,260) or res_ismenu=1 or res_type =2  " +
					"or res_type=256  order by res_order";
			rs = dba.executeQuery(sql);
			while(rs.next()){
				fatherID = rs.getInt("res_fatherid");
				resID = rs.getInt("res_id");
				
				boolean showFlag = true;
				// These resource ids are dropped unless the named license feature is present; 6170
				// is dropped in every case.
				switch(resID){
					case 6070:
						if(!LicenseGezUtils.isInLicense("MIS2_SYSTEM_PASSWORD")) showFlag = false;
						break;
					case 6090:
						if(!LicenseGezUtils.isInLicense("MIS2_SYSTEM_SERVERPARAM")) showFlag = false;
						break;
					case 6120:
						if(!LicenseGezUtils.isInLicense("MIS2_SYSTEM_SCHEDULE")) showFlag = false;
						break;
					case 6140:
						if(!LicenseGezUtils.isInLicense("MIS2_ORDER")) showFlag = false;
						break;
					case 6150:
						if(!LicenseGezUtils.isInLicense("MIS2_SYSTEM_AREA")) showFlag = false;
						break;
					case 6170:
						showFlag = false;
						break;
					case 6180:
						if(!LicenseGezUtils.isInLicense("MIS2_SYSTEM_USERMANAGER")) showFlag = false;
						break;
					case 6190:
						if(!LicenseGezUtils.isInLicense("MIS2_SYSTEM_DSMANAGER")) showFlag = false;
						break;
				}
				if(!showFlag) continue;
				
				resType = rs.getInt("res_type");
				// Rows whose father id is -1 are skipped.
				if (fatherID == -1) continue; //去掉排头兵
				info = new TreeInfo();
				
				info.setNodeId(resID);
				info.setNodeName(rs.getString("res_name"));
				// A top-level row is kept only if its type is 2 and its license check passes. It
				// is then moved under the fixed main-menu node -5. For example, resource 30 with
				// father 0 and type 2 appears under -5 only when MIS2_ORDER is licensed.
				if(fatherID == 0){	//如果是一级菜单标签，把其父节点设为主菜单节点
					if (resType != 2)//资源二级分类
						continue;//过滤一级菜单标签
					boolean ngrFlag = true;
					switch(resID){
						case 20://家庭
							if(!LicenseGezUtils.isInLicense("MIS2_HOUSE"))
								ngrFlag = false;
							break;
						case 30://定单回收(定单管理)
							if(!LicenseGezUtils.isInLicense("MIS2_ORDER"))
								ngrFlag = false;
							break;
						case 250://定时推送
							if(!LicenseGezUtils.isInLicense("MIS2_PUSH"))
								ngrFlag = false;
							break;
						case 260://信息发送
							if(!LicenseGezUtils.isInLicense("MIS2_MESSAGE_SEND"))
								ngrFlag = false;
							break;
						case 280:
							if(!LicenseGezUtils.isInLicense("MIS2_DASHBOARD_MANAGER"))
								ngrFlag = false;
							break;
						default:break;
					}
					if(!ngrFlag) continue;
					info.setParentId(-5);
				} else {
					info.setParentId(fatherID);
				}
				
				info.setTarget(mode);
				// The URL is chosen in priority order: type 256 opens the directory panel, the
				// listed parents open the menu panel, a type found in t_res_type opens the report
				// panel, and anything else opens the blank right page.
				if(resType == 256){
					url = webname +"/mis2/managefunction/resmanager/showDirOperPanel.jsp"
						+"?resID="+resID;
				} else if(fatherID == 0||fatherID == 60 || fatherID == 250 || fatherID == 260){ //系统
					url = webname +"/mis2/managefunction/resmanager/showMenuOperPanel.jsp"
						+"?resID="+resID;
				}else if(nodeIsRes(resType)){//进行判断，资源时
					url = webname +"/mis2/managefunction/resmanager/showReportResOperPanel.jsp"
						+"?resID="+resID;
					// Marks the node as a report resource so getResTreeFromUserID gives it the
					// leaf icon.
					info.setResType(-5);
				}else{//纯目录节点右面什么都没有
					url = webname +"/mis2/managefunction/resmanager/showSysResRight.jsp";
				}
				info.setUrl(url);
				
				coll.add(info);
			}
			
			/*
			 * 固定的菜单节点
			 * 资源树
			 * 菜单管理（显示的名字）
			 * ----主菜单/
			 * ----快捷菜单/
			 * 
			 * 资源id=-2,资源父ID=-1
			 * 资源id=-4,资源父ID=-2
			 * 资源id=-5,资源父ID=-4 主菜单
			 * 资源id=-6,资源父ID=-4 快捷菜单
			 */
			getSpecialNodes(mode, webname, url, info);
			
			/**
			 * 家庭模块子树
			 */
			getHouseMouleNodes(user_id,mode,webname,url,info,dba,-1);
			
			/**
			 * 家庭分析子树
			 */
			getHouseResultNodes(user_id,mode,webname,url,info,dba,-3);
			
			/**
			 * 定单子树
			 */
			getOrderNodesForResTree(user_id,mode,webname,url,info,dba);
			
			/**
			 * 快捷菜单子树
			 */
			getFastMenuNodes(mode,webname,url,info,dba);
			
		}catch(Exception e){
			// An exception stops further loading, but nodes already in coll stay and are still
			// rendered.
			e.printStackTrace();
		}finally{
			// Closes the t_res result set, then the DBAccess that every helper used for its own
			// queries.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}if (dba != null){
				dba.close();
			}
		}
	}
	
	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value){
		// Doubles single quotes so user_id can sit inside a quoted SQL literal, turning O'Neil
		// into O''Neil. Null stays null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 转义JavaScript字符串常量中的特殊字符
	 */
	private static String escapeJs(String value){
		// String.valueOf turns a null value into the text "null".
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for(int i=0;i<s.length();i++){
			char c = s.charAt(i);
			switch(c){
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				// Writing angle brackets as Unicode escapes keeps a value such as "</script>" from
				// closing an enclosing script block.
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				// Older JavaScript treats these two characters as line breaks inside string
				// literals, so they must be escaped too.
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 取出特殊的节点，资源树、菜单管理、主菜单、快捷菜单
	 */
	private void getSpecialNodes(String mode,String webname,String url,TreeInfo info){
		/**
		 * 资源树
		 * 菜单管理（显示的名字）
		 * ----主菜单/
		 * ----快捷菜单/
		 * 资源id=-2,资源父ID=-1
		 * 资源id=-4,资源父ID=-2
		 * 资源id=-5,资源父ID=-4 主菜单
		 * 资源id=-6,资源父ID=-4 快捷菜单
		 */
		//            资源树
		info = new TreeInfo();
		// Parent -1 makes this node the dTree root; -4 hangs under it, and -5 and -6 under -4.
		info.setNodeId(-2);
		info.setNodeName("资源树");
		info.setParentId(-1);
		info.setTarget(mode);
		url = webname +"/mis2/managefunction/resmanager/showSysResRight.jsp";
		info.setUrl(url);
		coll.add(info);
		//            菜单管理
		info = new TreeInfo();
		info.setNodeId(-4);
		info.setNodeName("菜单管理");
		info.setParentId(-2);
		info.setTarget(mode);
		url = webname +"/mis2/managefunction/resmanager/showSysResRight.jsp";
		info.setUrl(url);
		coll.add(info);
		//            主菜单
		info = new TreeInfo();
		info.setNodeId(-5);
		info.setNodeName("主菜单");
		info.setParentId(-4);
		info.setTarget(mode);
		url = webname +"/mis2/managefunction/resmanager/showMenuOperPanel.jsp?resID=0";
		info.setUrl(url);
		coll.add(info);
		//            快捷菜单
		if(LicenseGezUtils.isInLicense("MIS2_SYSTEM_FASTMENU")){
			info = new TreeInfo();
			info.setNodeId(-6);
			info.setNodeName("快捷菜单");
			info.setParentId(-4);
			info.setTarget(mode);
			url = webname +"/mis2/managefunction/resmanager/showFastMenu.jsp?resID=-6";
			info.setUrl(url);
			coll.add(info);
		}
	}
	
	/**
	 * 家庭模块子树
	 * user_id表示当前用户，root取出所有节点；resType为目录节点的类型
	 */
	private void getHouseMouleNodes(String user_id,String mode, String webname, String url,
			TreeInfo info, DBAccess dba, int resType){
		
		String sql="";
		ResultSet rs = null;
		int hurdirId = -2;
		// The user id "root" (any case) sees every directory; other users see only rows whose
		// owner column matches their id.
		if ("root".equalsIgnoreCase(user_id)) {
			sql = "select hurdir_id,hurdir_name,hurdir_fatherid from " +
					"rt_hurdir order by hurdir_order";
		} else {
			sql = "select hurdir_id,hurdir_name,hurdir_fatherid from " +
					"rt_hurdir where hurdir_userid='"+escapeSql(user_id)+"' order by hurdir_order";
		}
		try {
			rs = dba.executeQuery(sql);
			// Guards against executeQuery returning null.
			while(rs != null && rs.next()){
				info = new TreeInfo();
				hurdirId = rs.getInt("hurdir_id");// 用户目录id
				info.setNodeId(hurdirId);
				info.setNodeName(rs.getString("hurdir_name"));
				info.setParentId(rs.getInt("hurdir_fatherid"));
				info.setTarget(mode);
				url = webname +"/mis2/managefunction/resmanager/showSysResRight.jsp";
				info.setUrl(url);
				// Directories take the type the caller passes (-1), while the items below always
				// get -2.
				info.setResType(resType);
				coll.add(info);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if ("root".equalsIgnoreCase(user_id)) {
			sql = "select housedur_id,housedur_dir,housedur_name from rt_housedur " +
					"order by housedur_order";
		} else {
			sql = "select housedur_id,housedur_dir,housedur_name from rt_housedur " +
					"where housedur_userid='"+escapeSql(user_id)+"' order by housedur_order";
		}
		try {
			// Reuses the shared dba; rs is simply reassigned to the new result.
			rs = dba.executeQuery(sql);
			while(rs != null && rs.next()){
				info = new TreeInfo();
				info.setNodeId(rs.getInt("housedur_id"));
				info.setNodeName(rs.getString("housedur_name"));
				info.setParentId(rs.getInt("housedur_dir"));
				info.setTarget(mode);
				info.setUrl(webname +"/mis2/managefunction/resmanager/showSysResRight.jsp");
				info.setResType(-2);
				coll.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 家庭分析子树
	 * user_id表示当前用户，root取出所有节点；resType为目录节点的类型
	 */
	private void getHouseResultNodes(String user_id,String mode, String webname, String url,
			TreeInfo info, DBAccess dba, int resType){
		String sql="";
		ResultSet rs = null;
		int hrrdir_id = -2;
		// Same owner rule as the house module queries.
		if ("root".equalsIgnoreCase(user_id)) {
			sql = "select hrrdir_id,hrrdir_name,hrrdir_fatherid from " +
					"rt_hrrdir order by hrrdir_order";
		} else {
			sql = "select hrrdir_id,hrrdir_name,hrrdir_fatherid from " +
					"rt_hrrdir where hrrdir_userid='"+escapeSql(user_id)+"' order by hrrdir_order";
		}
		try {
			rs = dba.executeQuery(sql);
			while(rs != null && rs.next()){
				info = new TreeInfo();
				hrrdir_id = rs.getInt("hrrdir_id");// 分析目录id
				info.setNodeId(hrrdir_id);
				info.setNodeName(rs.getString("hrrdir_name"));
				info.setParentId(rs.getInt("hrrdir_fatherid"));
				info.setTarget(mode);
				url = webname +"/mis2/managefunction/resmanager/showSysResRight.jsp";
				info.setUrl(url);
				// Directories get the caller's type (-3), while the analysis items below always
				// get -4.
				info.setResType(resType);
				coll.add(info);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if ("root".equalsIgnoreCase(user_id)) {
			sql = "select housedrr_id,housedrr_name,housedrr_dir from t_housedrr " +
					"order by housedrr_order";
		} else {
			sql = "select housedrr_id,housedrr_name,housedrr_dir from t_housedrr " +
					"where housedrr_userid='"+escapeSql(user_id)+"' order by housedrr_order";
		}
		try {
			rs = dba.executeQuery(sql);
			while(rs != null && rs.next()){
				info = new TreeInfo();
				info.setNodeId(rs.getInt("housedrr_id"));
				info.setNodeName(rs.getString("housedrr_name"));
				info.setParentId(rs.getInt("housedrr_dir"));
				info.setTarget(mode);
				info.setUrl(webname +"/mis2/managefunction/resmanager/showSysResRight.jsp");
				info.setResType(-4);
				coll.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	}
	
	/**
	 * 定单子树
	 * 定单节点挂在节点30下
	 */
	private void getOrderNodesForResTree(String user_id,String mode, String webname, String url,
			TreeInfo info, DBAccess dba){
		
		String sql="";
		ResultSet rs = null;
		/*---------------------------------------------
		 * 以下是定单的所有节点
		 ---------------------------------------------*/
		if ("root".equalsIgnoreCase(user_id)) {
			// Orders come newest id first, all as numeric children of node 30. A failure here adds
			// nothing and prints nothing.
			sql = "select order_id,order_name from t_order order by order_id desc";
		} else {
			sql = "select order_id,order_name from t_order where order_creatorid='"
				+escapeSql(user_id)+"' order by order_id desc";
		}
		try {
			rs = dba.executeQuery(sql);
			while(rs != null && rs.next()){
				info = new TreeInfo();
				info.setNodeId(rs.getInt("order_id"));
				info.setNodeName(rs.getString("order_name"));
				info.setParentId(30);
				info.setTarget(mode);
				url = webname +"/mis2/managefunction/resmanager/showSysResRight.jsp";
				info.setUrl(url);
				coll.add(info);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 快捷菜单子树
	 * 取出父节点为-6的资源，挂在快捷菜单节点下
	 */
	private void getFastMenuNodes(String mode, String webname, String url,
			TreeInfo info, DBAccess dba){
		
		// The starting value is overwritten by a fresh TreeInfo for each row.
		TreeInfo fastMenuInfo = info;
		StringBuffer strbuff = null;
		ResultSet rs = null;
		int res_id = 0;
		String res_name = "";
		try {
			strbuff = new StringBuffer();
			// Rows whose parent is -6 hang under the fixed fast-menu node, and each URL carries
			// its res_id.
			strbuff.append("select res_id,res_name from t_res where res_fatherid=-6 " +
					"order by res_order");

			rs =dba.executeQuery(new String(strbuff));
			while(rs.next()){
				res_id = rs.getInt("res_id");
				res_name = rs.getString("res_name");
				
				fastMenuInfo = new TreeInfo();
				fastMenuInfo.setNodeId(res_id);
				fastMenuInfo.setNodeName(res_name);
				fastMenuInfo.setParentId(-6);
				fastMenuInfo.setTarget(mode);
				fastMenuInfo.setUrl(webname +"/mis2/managefunction/resmanager/showFastMenu.jsp"
						+"?resID="+res_id);
				coll.add(fastMenuInfo);
			}
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println("[ResTree.jsp]:获取快捷菜单节点出错");
		}
		
	}
	
	/**
	 * 生成快捷菜单的链接路径
	 * 
	 * conf_frameMenuLayout=1时定位到/mis2/bottom.jsp?sys_fid=...&sys_pritype=1
	 * 其余定位到/function?sys_fid=...&sys_pritype=1
	 * 
	 * @param res_appointresid
	 * @return
	 */
	public String getFastMenuUrl(int res_appointresid){
		String fastMenuUrl = "";
		// Integer.parseInt throws if conf_frameMenuLayout is missing or not numeric. For example,
		// a layout of 1 with id 42 gives /mis2/bottom.jsp?sys_fid=42&sys_pritype=1, and any other
		// number gives /function?sys_fid=42&sys_pritype=1.
		if(Integer.parseInt(ReadConfInfo.getPropery("conf_frameMenuLayout")) == 1){
			fastMenuUrl = "/mis2/bottom.jsp?sys_fid="+res_appointresid+"&sys_pritype=1";
		}else{
			fastMenuUrl = "/function?sys_fid="+res_appointresid+"&sys_pritype=1";
		}
		return fastMenuUrl;
	}
	
	/**
	 * 判断节点是纯目录还是资源结点
	 */
	public boolean nodeIsRes(int resType){
		// Returns true at the first t_res_type row whose id equals resType. It returns false when
		// no row matches or the query fails.
		boolean result = false;
		DBAccess dba = null;
		
		try{
			dba = new DBAccess();
			String sql = "select res_type_id from t_res_type ";
			ResultSet rs = dba.executeQuery(sql);
			while(rs.next()){
				if(resType == rs.getInt("res_type_id")){
					result = true;
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(dba!=null) dba.close();
		}
		return result;
	}
	
	
}
