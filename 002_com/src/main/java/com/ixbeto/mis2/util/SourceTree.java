/*
 * Builds a resource tree for a web page in two forms: a dTree script string, and treeView markup
 * rendered through TreeNode. Each public tree method first fills the shared list coll with
 * TreeInfo rows read from t_res through DBAccess, plus a few synthetic nodes with negative ids. It
 * then maps each row to a client-side node id and parent id and renders the result. The
 * constructor loads the registered resource type ids into type_list, which nodeIsRes consults
 * while rows are read. coll and contents are only ever appended to, so a further tree call on the
 * same instance also carries the nodes of earlier calls.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.license.util.LicenseGezUtils;
import com.ixbeto.mis2.access.UserInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 生成资源树(dTree及treeView形式)
 **/
public class SourceTree {
	//存放查询数据库后的信息
	private List coll = new ArrayList();
	//存放最终dTree树结构代码
	private StringBuffer contents = new StringBuffer();
	//存放拥有权限的节点信息
	private List nodesID = new ArrayList();
	/**
	 * Resource type ids from t_res_type, kept as strings. The list is replaced on each getType
	 * call and read by nodeIsRes.
	 */
	private List type_list = new ArrayList();
	/**
	 * Runs one t_res_type query at construction, before any tree is built.
	 */
	public SourceTree(){
		//初始化type_list,资源类型id列表
		getType();
	}
	/**
	 * 方法名称:getResTreeFromUserID
	 * 用途:返回以dTree代码形式表现的整个资源树
	 **/
	public String getResTreeFromUserID(String user_id, String mode, HttpServletRequest request)
	{
		long start = System.currentTimeMillis();
		// Fills coll first. The loop below only renders what it holds, in insertion order: t_res
		// rows in res_order, then the synthetic nodes.
		getAllTreeNodes(user_id,mode,request.getContextPath());
		long end = System.currentTimeMillis();
		try {
			TreeInfo info = null;			
            // Script header: creates the dTree object aa with its image folder taken from the
            // conf_style setting, selection turned on and cookies turned off.
            contents.append("aa = new dTree('aa','"+ request.getContextPath() +"/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"'); \n");
            contents.append("aa.config.useSelection=true;\n");
            contents.append("aa.config.useCookies=false;\n");
			for (int i = 0; i < coll.size(); i++) {
				info = (TreeInfo) coll.get(i);				
				// Ids default to bare numbers. The four negative types below turn them into quoted
				// JavaScript strings with a two-letter prefix. For example, type -3 with node 7
				// and parent 2 gives 'rd7' under 'rd2'; type -4 children point at 'rd' parents and
				// type -2 children at 'md' parents.
				String tempNodeId = new Integer(info.getNodeId()).toString();	
				String tempParentId = new Integer(info.getParentId()).toString();
				switch (info.getResType()){
				case -4: tempNodeId = "'rr" + info.getNodeId()+"'";
						 tempParentId = "'rd" + info.getParentId()+"'";	                    
				            break;
				case -3: tempNodeId = "'rd" + info.getNodeId()+"'";
						 tempParentId = "'rd" + info.getParentId()+"'";
		                    break;					
				case -2: tempNodeId = "'mr" + info.getNodeId()+"'";
						 tempParentId = "'md" + info.getParentId()+"'";
			                break;
				case -1: tempNodeId = "'md" + info.getNodeId()+"'";
						 tempParentId = "'md" + info.getParentId()+"'";
				            break;				
				default: 
				}
				// A type -1 or -3 node whose parent is -1 yields 'md-1' or 'rd-1'. Such nodes are
				// attached under the plain numeric id 20 instead.
				if(tempParentId.equals("'md-1'") || tempParentId.equals("'rd-1'"))
				{
					tempParentId = "20";
				}
				
				// Emits aa.add(id, pid, 'name', 'url', '', 'target', icon[, openIcon]). Text
				// fields go through escapeJs because they sit inside single-quoted literals; a
				// null value is appended as the text null.
				contents.append("aa.add(");					//增加一个节点
				contents.append(tempNodeId);				//增加ID号
				contents.append(",");						//字符串以","分隔基数据
				contents.append(tempParentId);				//父ID号
				contents.append(",'");							
				contents.append(escapeJs(info.getNodeName()));		//节点名称                     				                                                                 
				contents.append("','");
				if (!nodesID.contains(info.getNodeId()+"")&&!user_id.equalsIgnoreCase("root")){
					contents.append(escapeJs(info.getUrl()));
				}else{
					contents.append(escapeJs(info.getUrl()));
				}

				contents.append("','");
				contents.append("");                  //标题
				contents.append("','");
				contents.append(escapeJs(info.getTarget()));       //打开方式
				// Type -5 is assigned in getAllTreeNodes to registered resources below a menu.
				// Those nodes get a single text icon; every other node gets a closed and an open
				// book icon.
				if(info.getResType()==-5){
					contents.append("','"+ request.getContextPath() +"/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"/iconText.gif');\n");    //图标
				}else{
				contents.append(new StringBuilder().append("','").append(request.getContextPath())
				.append("/mis2/style/").append(ReadConfInfo.getPropery("conf_style")).append("/csh_yellowbooks/books_close.gif',").
				append("'").append(request.getContextPath())
				.append("/mis2/style/").append(ReadConfInfo.getPropery("conf_style")).append("/csh_yellowbooks/books_open.gif');\n").toString());    //图标
				}
			}
			// The finished script writes the tree into the page. An exception above is only
			// printed, and the string built so far is still returned.
			contents.append("document.write(aa);");
		}catch (Exception e) {
			e.printStackTrace();
		}
		long end2 = System.currentTimeMillis();
		return contents.toString();
	}
	/**
	 * 方法名称:getResTreeFromUserID_treeView
	 * 用途:返回以treeView代码形式表现的整个资源树
	 **/
	public String getResTreeFromUserID_treeView(String user_id, String mode, HttpServletRequest request)
	{
		// Uses the same id mapping as the dTree builder, but nodes go into a map keyed by the
		// mapped id and are rendered by TreeNode.
		getAllTreeNodes(user_id,mode,request.getContextPath());
		
		Map<String, TreeNode> map = new HashMap<String, TreeNode>();
		try {
			TreeInfo info = null;			
			for (int i = 0; i < coll.size(); i++) {
				info = (TreeInfo) coll.get(i);				
				String tempNodeId = new Integer(info.getNodeId()).toString();	
				String tempParentId = new Integer(info.getParentId()).toString();
				switch (info.getResType()){
				case -4: tempNodeId = "'rr" + info.getNodeId()+"'";
						 tempParentId = "'rd" + info.getParentId()+"'";	                    
				            break;
				case -3: tempNodeId = "'rd" + info.getNodeId()+"'";
						 tempParentId = "'rd" + info.getParentId()+"'";
		                    break;					
				case -2: tempNodeId = "'mr" + info.getNodeId()+"'";
						 tempParentId = "'md" + info.getParentId()+"'";
			                break;
				case -1: tempNodeId = "'md" + info.getNodeId()+"'";
						 tempParentId = "'md" + info.getParentId()+"'";
				            break;				
				default: 
				}
				
				if(tempParentId.equals("'md-1'") || tempParentId.equals("'rd-1'"))
				{
					tempParentId = "20";
				}
				
				// The first row with a given mapped id is kept; later rows with the same id are
				// dropped.
				if(!map.containsKey(tempNodeId)) {
					TreeNode tn = new TreeNode();
					
					tn.id = tempNodeId;
					tn.pid = tempParentId;
					tn.name = info.getNodeName();
					tn.url = info.getUrl();
					tn.target = info.getTarget();
					tn.type = info.getResType();
					map.put(tempNodeId, tn);
				}
			}
			TreeNode.buildTree(map);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		// Rendering starts at key -2 because the synthetic root has type 256. That type takes the
		// default case, so its id stays the bare string -2.
		TreeNode.printNode(map, map.get("-2"), sb);
		return sb.toString();
	}
	/**
	 * 方法名称:getResTreeForShortcut
	 * 用途:返回以treeView代码形式表现的资源树,用于快捷方式
	 **/
	public String getResTreeForShortcut(String user_id, String mode, HttpServletRequest request)
	{
		// Reads only registered resource types and type 256, and uses the resource-centre node -2
		// as root instead of the menu skeleton.
		getAllResNodes(user_id,mode,request.getContextPath());
		
		Map<String, TreeNode> map = new HashMap<String, TreeNode>();
		try {
			TreeInfo info = null;			
			for (int i = 0; i < coll.size(); i++) {
				info = (TreeInfo) coll.get(i);				
				String tempNodeId = new Integer(info.getNodeId()).toString();	
				String tempParentId = new Integer(info.getParentId()).toString();
				switch (info.getResType()){
				case -4: tempNodeId = "'rr" + info.getNodeId()+"'";
						 tempParentId = "'rd" + info.getParentId()+"'";	                    
				            break;
				case -3: tempNodeId = "'rd" + info.getNodeId()+"'";
						 tempParentId = "'rd" + info.getParentId()+"'";
		                    break;					
				case -2: tempNodeId = "'mr" + info.getNodeId()+"'";
						 tempParentId = "'md" + info.getParentId()+"'";
			                break;
				case -1: tempNodeId = "'md" + info.getNodeId()+"'";
						 tempParentId = "'md" + info.getParentId()+"'";
				            break;				
				default: 
				}
				
				if(tempParentId.equals("'md-1'") || tempParentId.equals("'rd-1'"))
				{
					tempParentId = "20";
				}
				
				if(!map.containsKey(tempNodeId)) {
					TreeNode tn = new TreeNode();
					
					tn.id = tempNodeId;
					tn.pid = tempParentId;
					tn.name = info.getNodeName();
					tn.url = info.getUrl();
					tn.target = info.getTarget();
					tn.type = info.getResType();
					map.put(tempNodeId, tn);
				}
			}
			TreeNode.buildTree(map);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		TreeNode.printNode(map, map.get("-2"), sb);
		return sb.toString();
	}
    //获得所有树节点
    public void getAllTreeNodes(String user_id,String mode,String webname)
    {
    	DBAccess dba = null;
		ResultSet rs = null;
		TreeInfo info = null;
		String sql="",url="";
		int fatherID = 0,resID=0;
		int resType = 0;
		// Reads every t_res row in res_order and drops rows hidden by the licence checks or with
		// parent -1. Each kept row gets its parent, URL and type set and is appended to coll, and
		// the synthetic nodes are added after the loop.
		try{
			dba = new DBAccess();
			UserInfo userInfo = new UserInfo(user_id,dba);
			//查询资源树节点
				sql = "select res_id,res_name,res_fatherid,res_type from t_res   order by res_order";
			rs = dba.executeQuery(sql);
			//迭代获取查询结果
			while(rs.next()){
				//读取结果集(树版型)
				fatherID = rs.getInt("res_fatherid");//res_fatherid
				resID = rs.getInt("res_id");//res_id
				// Licence gates per resource id: each listed id is kept only when its licence key
				// is present, and 6170 is always hidden. Ids not listed pass.
				boolean showFlag = true;
				//证书处理
				switch(resID){
					case 6070: //密码
					if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_PASSWORD")) {
						showFlag = false;
					}
					break;
					case 6090: //服务器参数设置
					if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_SERVERPARAM")) {
						showFlag = false;
					}
					break;
					case 6120: 
					if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_SCHEDULE")) {
						showFlag = false;
					}
					break;
					case 6150:  //地区管理
					if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_AREA")) {
						showFlag = false;
					}
					break;
					case 6180: //用户管理
					if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_USERMANAGER")) {
						showFlag = false;
					}
					break;
					case 6140: //订单管理
					if (!LicenseGezUtils.isInLicense("MIS2_ORDER")) {
						showFlag = false;
					}
					break;
					case 6170: //数据回收站
						showFlag = false;
					break;
					case 6190: //数据源管理
					if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_DSMANAGER")) {
						showFlag = false;
					}
					break;
				}
				if(showFlag){
					resType = rs.getInt("res_type");//res_type				
					// Rows whose parent is -1 never enter the tree; the synthetic node -2 takes
					// that place.
					if(fatherID==-1) continue;  
					info = new TreeInfo();
					info.setNodeId(resID);
					info.setResType(rs.getInt("res_type"));
					info.setNodeName(rs.getString("res_name"));//res_name
					// Children of 10000 move under the synthetic node -3. Top-level rows of type 2
					// move under -5 when the licence for their id allows. Every other row keeps
					// its own parent.
					if(fatherID==10000) info.setParentId(-3);//报表管理(非资源)作为子节点
					else if(fatherID==0&&resType==2) { //路径表达式菜单 = 一级蓝色菜单（非资源）
						boolean ngrFlag = true;
						switch(resID){
							case 30: //订单管理
								if (!LicenseGezUtils.isInLicense("MIS2_ORDER")) {
									ngrFlag = false;
								}
								break;
							case 20: //通用套餐
								if (!LicenseGezUtils.isInLicense("MIS2_HOUSE")) {
									ngrFlag = false;
								}
								break;
							case 250: //推广与检测
								if (!LicenseGezUtils.isInLicense("MIS2_PUSH")) {
									ngrFlag = false;
								}
								break;
							case 260: //消息管理
								if (!LicenseGezUtils.isInLicense("MIS2_MESSAGE_SEND")) {
									ngrFlag = false;
								}
								break;
							case 280: //仪表盘管理
								if (!LicenseGezUtils.isInLicense("MIS2_DASHBOARD_MANAGER")) {
									ngrFlag = false;
								}
								break;
						}
						if(ngrFlag) {
							info.setParentId(-5);//资源树版作为子节点
						}
					}
					else info.setParentId(fatherID);
					info.setTarget(mode);		 

					// Picks the URL. Type 256 opens the item view, and children of 0, 60, 250 or
					// 260 open the plain view. Registered resource types open the source view and
					// are retyped to -5 for the icon. For example, resId 42 of a registered type
					// under parent 500 gets ...showPurview.jsp?resId=42&type=source.
					if(resType==256){
						url = webname+"/mis2/managefunction/purviewmanager/showPurview.jsp?type=item&resId="+resID;
						
					}
					else if(fatherID==0||fatherID==60||fatherID==250||fatherID==260){
						url = webname+"/mis2/managefunction/purviewmanager/showPurview.jsp?resId="+resID;
						
					}else{
						if(nodeIsRes(resType)){
							url = webname+"/mis2/managefunction/purviewmanager/showPurview.jsp?resId="+resID+"&type=source";	
							info.setResType(-5);
						}
						else{
							url = webname+"/mis2/managefunction/purviewmanager/showPurview.jsp?resId="+resID;	//其他资源
							
						}
					}
					info.setUrl(url);	
					//处理资源类型不显示的资源
					if(nodeIsRes(resType)){
						// Filtering uses the type read from the row, not the -5 set above.
						// Registered resource types are left out only when conf_showSource is
						// exactly the string false.
						if(ReadConfInfo.getPropery("conf_showSource").equals("false")){
							
						}else{
							coll.add(info);//获得结果
						}
					}else{
						coll.add(info);//获得结果
					}

				}
			}
			//get特殊节点列表
			getSpecialNodes(mode,webname,url,info);
		}
		catch(Exception e){
			// An exception stops reading at that row and skips the synthetic nodes. The finally
			// block still closes the result set and DBAccess.
			e.printStackTrace();
		}finally{
			if(rs != null){
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(dba!=null)dba.close();
			
		}
    }
    //获得所有资源节点
    public void getAllResNodes(String user_id,String mode,String webname)
    {
    	DBAccess dba = null;
		ResultSet rs = null;
		TreeInfo info = null;
		String sql="",url="";
		int fatherID = 0,resID=0;
		int resType = 0;
		try{
			dba = new DBAccess();
			//查询资源树节点
				sql = "select res_id,res_name,res_fatherid,res_type from t_res  where(res_type in(select res_type_id from t_res_type) or res_type =256) and res_type is not null  order by res_order";
			// The query keeps only types registered in t_res_type, plus 256, and excludes rows
			// with a null type.
			rs = dba.executeQuery(sql);
			//迭代获取查询结果
			while(rs.next()){
				//读取结果集(树版型)
				fatherID = rs.getInt("res_fatherid");//res_fatherid
				resID = rs.getInt("res_id");//res_id
				boolean showFlag = true;
				
				if(showFlag){
					resType = rs.getInt("res_type");//res_type
					
					if(fatherID==-1) continue;  
					info = new TreeInfo();
					info.setNodeId(resID);
					info.setNodeName(rs.getString("res_name"));//res_name
					info.setResType(rs.getInt("res_type"));
					// Here children of 10000 go straight under the resource-centre node -2. Every
					// top-level row goes under -5, with no licence check.
					if(fatherID==10000) info.setParentId(-2);//资源中心作为父节点
					else if(fatherID==0) { //路径表达式菜单 = 一级蓝色菜单（非资源）
						boolean ngrFlag = true;

						if(ngrFlag) {
							info.setParentId(-5);//资源树版作为子节点
						}
					}
					else info.setParentId(fatherID);
					info.setTarget("hidden");		 

					// url is only reassigned for type 256. Other rows take the value left by an
					// earlier row, or the empty string before the first such row.
					if(resType==256){

						url = "http://www.baidu.com";

					}

					info.setUrl(url);	
				
					//处理资源类型不显示的资源
					if(nodeIsRes(resType) ){
						if(ReadConfInfo.getPropery("conf_showSource").equals("false")){
							
						}else{
							coll.add(info);//获得结果
						}
					}else{
						coll.add(info);//获得结果
					}

				}
			}
			//添加资源中心根节点
			
			info = new TreeInfo();
			// The resource-centre root is added last, with id -2 and parent -1, so
			// getResTreeForShortcut can start rendering from key -2.
			info.setNodeId(-2);
			info.setNodeName("资源中心");
			info.setParentId(-1);
			info.setTarget("hidden");
			info.setResType(256);
			url = webname + "/mis2/managefunction/purviewmanager/showPurview.jsp?";

			info.setUrl(url);
			coll.add(info);
		}
		catch(Exception e){
			e.printStackTrace();
		}finally{
			if(rs != null){
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(dba!=null)dba.close();
			
		}
    }
	//处理特殊节点资源
	private void getSpecialNodes(String mode,String webname,String url,TreeInfo info){
		//添加特殊树树根(模拟节点在资源树里的-1的父ID)
		info = new TreeInfo();
		// The url and info values passed in are overwritten here. This builds the fixed skeleton:
		// -2 is the root under -1, -3 and -4 hang under -2, and -5 hangs under -4, so rows moved
		// to -3 or -5 have a parent.
		info.setNodeId(-2);
		info.setNodeName("资源树");
		info.setParentId(-1);
		info.setTarget(mode);
		info.setResType(256);//非资源
		url = webname+"/mis2/managefunction/purviewmanager/showPurview.jsp?";
	
		info.setUrl(url);
		coll.add(info);
		
		//添加报表文件树根(模拟节点在资源树里的10000的父ID)
		info = new TreeInfo();
		info.setNodeId(-3);
		info.setNodeName("报表管理");
		info.setParentId(-2);
		info.setTarget(mode);
		url = webname + "/mis2/managefunction/purviewmanager/showPurview.jsp?resId=10000&type=item";
		info.setUrl(url);
		coll.add(info);
		
		//添加菜单树根
		info = new TreeInfo();
		info.setNodeId(-4);
		info.setNodeName("菜单管理");
		info.setParentId(-2);
		info.setTarget(mode);
		url = webname + "/mis2/managefunction/purviewmanager/showPurview.jsp";
		info.setUrl(url);
		coll.add(info);
				
		//添加主菜单
		info = new TreeInfo();
		info.setNodeId(-5);
		info.setNodeName("主菜单");
		info.setParentId(-4);
		info.setTarget(mode);
		url = webname + "/mis2/managefunction/purviewmanager/showPurview.jsp";
		info.setUrl(url);
		coll.add(info);
	}
	//转义SQL字符串中的单引号
	private static String escapeSql(String value){
		// Doubles single quotes so a value can sit inside a single-quoted SQL literal; for example
		// a'b becomes a''b. Null stays null.
		return value == null ? null : value.replace("'", "''");
	}
	//转义JavaScript字符串中的特殊字符
	private static String escapeJs(String value){
		// Escapes one character at a time so the result can sit inside a quoted JavaScript string
		// in a script block; for example it's becomes it\'s. Null is returned unchanged.
		if(value == null) return null;
		StringBuilder sb = new StringBuilder(value.length());
		for(int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			switch(c){
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				// Angle brackets are escaped as Unicode sequences so a value holding a closing
				// script tag does not end the surrounding script block.
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				// U+2028 and U+2029 count as line terminators inside older JavaScript string
				// literals, so they are escaped like \n.
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	//获得别墅模式模块树
	private void getHouseMouleNodes(String user_id,String mode,String webname,String url,TreeInfo info,DBAccess dba,int resType){
		String sql = "";
		//查询别墅报表目录  
		ResultSet rs = null;
		
		//向资源树里添加别墅目录
		if("root".equalsIgnoreCase(user_id)){
			// The root user sees all directories; any other user sees only rows whose
			// hurdir_userid matches the quote-escaped id. Directories get the caller's resType.
			// Houses get type -2, which the tree builders map to an 'mr' id under an 'md' parent.
			sql = "select hurdir_id,hurdir_name,hurdir_fatherid from rt_hurdir order by hurdir_order";	
		}else{
			sql = "select hurdir_id,hurdir_name,hurdir_fatherid from rt_hurdir where hurdir_userid='"+escapeSql(user_id)+"' order by hurdir_order";	
		}
		try{			
			rs = dba.executeQuery(sql);
			while(rs!=null && rs.next()){
				info = new TreeInfo();
				int hurdirId = rs.getInt("hurdir_id");
				info.setNodeId(hurdirId);
				info.setNodeName(rs.getString("hurdir_name"));//hurdir_name
				info.setParentId(rs.getInt("hurdir_fatherid"));
				info.setTarget(mode);
				url = webname+"/mis2/managefunction/resmanager/showSysResRight.jsp";
				info.setUrl(url);
				info.setResType(resType);
				coll.add(info);
			}
		}catch(SQLException e){
			e.printStackTrace();
		}
		if("root".equalsIgnoreCase(user_id)){
			sql = "select housedur_id,housedur_dir,housedur_name from rt_housedur order by housedur_order";	
		}else{
			sql = "select housedur_id,housedur_dir,housedur_name from rt_housedur where housedur_userid='"+escapeSql(user_id)+"' order by housedur_order";	
		}		
		try{
			rs = dba.executeQuery(sql);
			while(rs!=null && rs.next()){ 	
				info = new TreeInfo();
				info.setNodeId(rs.getInt("housedur_id"));
				info.setNodeName(rs.getString("housedur_name"));//housedur_name
				//向资源树里添加别墅节点
				info.setParentId(rs.getInt("housedur_dir"));
				info.setTarget(mode);
				info.setUrl(webname+"/mis2/managefunction/resmanager/showSysResRight.jsp");
			
				info.setResType(-2);
				coll.add(info);
			}		
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	//获得别墅模式结果树
	private void getHouseResultNodes(String user_id,String mode,String webname,String url,TreeInfo info,DBAccess dba,int resType){
		String sql = "";
		//查询别墅报表目录  
		ResultSet rs = null;
		//向资源树里添加别墅目录
		if("root".equalsIgnoreCase(user_id)){
			sql = "select hrrdir_id,hrrdir_name,hrrdir_fatherid from rt_hrrdir order by hrrdir_order";	
		}else{
			sql = "select hrrdir_id,hrrdir_name,hrrdir_fatherid from rt_hrrdir where hrrdir_userid='"+escapeSql(user_id)+"' order by hrrdir_order";	
		}
		try{			
			rs = dba.executeQuery(sql);
			while(rs!=null && rs.next()){
				info = new TreeInfo();
				int hrrdir_id = rs.getInt("hrrdir_id");
				info.setNodeId(hrrdir_id);
				info.setNodeName(rs.getString("hrrdir_name"));//hrrdir_name
				info.setParentId(rs.getInt("hrrdir_fatherid"));
				info.setTarget(mode);
				url = webname+"/mis2/managefunction/resmanager/showSysResRight.jsp";
				info.setUrl(url);
				info.setResType(resType);
				coll.add(info);
			}
		}catch(SQLException e){
			e.printStackTrace();
		}
		if("root".equalsIgnoreCase(user_id)){
			sql = "select housedrr_id,housedrr_name,housedrr_dir from t_housedrr order by housedrr_order";	
		}else{
			sql = "select housedrr_id,housedrr_name,housedrr_dir from t_housedrr where housedrr_userid='"+escapeSql(user_id)+"' order by housedrr_order";	
		}		
		try{
			rs = dba.executeQuery(sql);
			while(rs!=null && rs.next()){ 	
				info = new TreeInfo();
				info.setNodeId(rs.getInt("housedrr_id"));
				info.setNodeName(rs.getString("housedrr_name"));//housedrr_name
				//向资源树里添加别墅节点
				info.setParentId(rs.getInt("housedrr_dir"));
				info.setTarget(mode);
				info.setUrl(webname+"/mis2/managefunction/resmanager/showSysResRight.jsp");
			
				// Type -4 makes the tree builders give these items an 'rr' id under an 'rd' parent
				// id.
				info.setResType(-4);
				coll.add(info);
			}		
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	//获得订单模式模块树(父ID为30)
	private void getOrderNodesForResTree(String user_id,String mode,String webname,String url,TreeInfo info,DBAccess dba){
		String sql = "";
		//查询订单  
		ResultSet rs = null;
		// Every order is placed under the fixed parent 30, newest order_id first. Non-root users
		// see only the orders they created.
		final int hd_fatherID = 30;
		if("root".equalsIgnoreCase(user_id)){
			sql = "select order_id,order_name from t_order order by order_id desc";	
		}else{
			sql = "select order_id,order_name from t_order where order_creatorid='"+escapeSql(user_id)+"' order by order_id desc";	
		}
		try{			
			rs = dba.executeQuery(sql);
			while(rs!=null && rs.next()){
				info = new TreeInfo();
				int hurdirId = rs.getInt("order_id");
				info.setNodeId(hurdirId);
				info.setNodeName(rs.getString("order_name"));//order_name
				info.setParentId(hd_fatherID);
				info.setTarget(mode);
				url = webname+"/mis2/managefunction/resmanager/showSysResRight.jsp";
				info.setUrl(url);
				coll.add(info);
			}
		}
		catch(Exception e){
			
		}
			
	}
	//获得快捷菜单文件夹主节点
	private void getFastMenuNodes(String mode,String webname,String url,TreeInfo info,DBAccess dba)
	{
		StringBuffer strbuff = null;
		ResultSet rs = null;
		int res_id=0;
		String res_name="";
		try{
			strbuff = new StringBuffer();
			// Reads the children of the fixed parent -6; each links to the fast-menu page with its
			// res_id.
			strbuff.append("select res_id,res_name from t_res where res_fatherid=-6 order by res_order");
			rs = dba.executeQuery(new String(strbuff));
			while(rs.next()){
				res_id = rs.getInt("res_id");
				res_name = rs.getString("res_name");
				info = new TreeInfo();
				info.setNodeId(res_id);
				info.setNodeName(res_name);
				info.setParentId(-6);		  
				info.setTarget(mode);
				info.setUrl(webname+"/mis2/managefunction/resmanager/showFastMenu.jsp?resID="+res_id);
				coll.add(info);
			}
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("[ResTree.jsp]:获取快捷菜单节点出错");
		}
	}

	//获得快捷菜单路径表达式
	public String getFastMenuUrl(int res_appointresid) {
		String fastMenuUrl="";
		// conf_frameMenuLayout must parse as an integer, or a NumberFormatException reaches the
		// caller. For id 5, layout 1 gives /mis2/bottom.jsp?sys_fid=5&sys_pritype=1 and any other
		// layout gives /function?sys_fid=5&sys_pritype=1.
		if(Integer.parseInt(ReadConfInfo.getPropery("conf_frameMenuLayout"))==1){//框架菜单布局为1
			fastMenuUrl = "/mis2/bottom.jsp?sys_fid="+res_appointresid+"&sys_pritype=1";
		    
		}else{//其他布局
			fastMenuUrl = "/function?sys_fid="+res_appointresid+"&sys_pritype=1";
		}
		return fastMenuUrl;


	}
	/**
	 * 辅助方法,判断资源类型是否在t_res_type登记的资源类型中
	 **/
	public boolean nodeIsRes(int resType){
	
		boolean result = false; 
		for(int i =0;i<type_list.size();i++){
			// Linear scan that parses each stored string on every call. An empty type_list yields
			// false for every type, and a non-numeric entry throws.
			if(resType == Integer.parseInt((String)type_list.get(i))){
				result = true;
				break;
			}
		}
		return result;
	}
	public void getType(){
		List typeList = new ArrayList();
		DBAccess dba = null;
		ResultSet rs = null;
		String sql = "select res_type_id from t_res_type";//获得资源类型id
		try{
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
		  	 if(dba!=null)dba.close();
		  }
		  // Assigned even when the query failed partway, so type_list then holds only the ids read
		  // before the failure.
		  type_list = typeList;
	}

}
