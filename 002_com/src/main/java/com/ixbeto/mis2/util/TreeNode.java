/*
 * Builds a tree of resource, menu, organization or role nodes from a map keyed by id, and renders
 * it for a browser either as nested HTML list items or as JSON-like text with embedded HTML.
 * buildTree or buildTreeNew links each node to its parent through pid, filling parent and
 * children. printNode2, printNode and printNodeNew then walk children recursively from a root. For
 * the JSON forms, getNodeContent or getNodeContentNew builds each node's markup with single-quoted
 * attributes, so the markup can sit inside a double-quoted JSON value. printResNode instead emits
 * a jQuery treeview setup that loads nodes asynchronously, and hasNode queries the database to
 * pick folder icons.
 */
package com.ixbeto.mis2.util;

import com.ixrotor.common.util.Base64Util;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.utils.NGRPathUtils;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TreeNode {
	/**
	 * Node type code for resource folders. It also appears in the hasNode query as res_type, so
	 * the rendering checks and the database must agree on it.
	 */
	private static final int RESTYPE = 256;

	String jsonPath;

	String id = "";

	String pid = "";

	String name = "";

	String url = "";

	String target = "";

	String method;

	String event;

	String method2;

	String event2;

	String method3;

	String event3;

	String method4;

	String event4;

	String treeType;

	/**
	 * Set by buildTree or buildTreeNew; it stays null for nodes whose pid matches no map entry,
	 * which act as roots.
	 */
	TreeNode parent = null;

	List<TreeNode> children;

	int type = 0;

	boolean useCheckbox;

	String checkjs;

	boolean useRadio;

	String radiojs;

	int resPriv=0;
	/**
	 * Compared against id as its decimal string, so with the default 0 only a node whose id is "0"
	 * is pre-checked.
	 */
	private int radioSelectid;
	boolean removeFolderSelOrRadio;

	TreeNode() {
		children = new ArrayList<TreeNode>();
	}

	/**
	 * Links every node to the entry whose map key equals its pid and appends it to that entry's
	 * children; nodes with no such entry stay roots. Keys must therefore be the node ids, and
	 * running this twice adds each child twice. Children follow the map's iteration order, and the
	 * same map is returned.
	 */
	static Map<String, TreeNode> buildTree(Map<String, TreeNode> map) {
		for (TreeNode tn : map.values()) {
			String pid = tn.pid;
			TreeNode p = map.get(pid);
			if (p != null) {
				tn.parent = p;
				p.children.add(tn);
			}
		}
		return map;
	}

	/* 父节点按 id 查找，且只取类型为 1 的节点 */
	static Map<String, TreeNode> buildTreeNew(Map<String, TreeNode> map) {
		for (TreeNode tn : map.values()) {
			String pid = tn.pid;
			// getParent scans every value, so linking costs a full pass per node. When no type 1
			// node has this id it returns a new empty node rather than null, so this node gets
			// that detached node as parent and appears in no child list of the map.
			TreeNode p = getParent(map,pid);
			if (p != null) {
				tn.parent = p;
				p.children.add(tn);
			}
		}
		return map;
	}

	/**
	 * Returns the first value, in iteration order, whose id equals pid and whose type is 1. pid
	 * must be non-null because equals is called on it.
	 */
	private static TreeNode getParent(Map<String, TreeNode> map, String pid) {
		TreeNode rlt = new TreeNode();
		for (TreeNode tn : map.values()) {
			//todo:获取菜单树时，id，pid都为空的情况
			if (pid.equals(tn.id) && tn.type == 1) {
				rlt = tn;
				break;
			}

		}
		return rlt;
	}

	/**
	 * Writes tn as an li element into sb, with its children written recursively inside a ul. The
	 * map argument is only passed down.
	 */
	static void printNode2(Map<String, TreeNode> map, TreeNode tn,
			StringBuilder sb) {
		if(tn==null) {
			return;
		}
		
		// Strips the marker from the id in place, so the node keeps the shortened id for every
		// later call as well.
		if(tn.id.indexOf("_containsKey")!=-1){
			tn.id = tn.id.replace("_containsKey", "");
		}

		String base64Name  = Base64Util.Base64Encode(tn.name);
		
		// A root written into an empty sb sees length 0 and gets a plain, expanded li. Nodes
		// written once sb holds more than 32 characters start collapsed if they are resource
		// folders or belong to org, role or menu trees.
		if (sb.length() > 32
					&&(tn.type==RESTYPE||"org".equals(tn.treeType)||"role".equals(tn.treeType)||"menu".equals(tn.treeType))) { 
						sb.append("<li class=closed>");
		} 
		else {
			sb.append("<li >");
		}
        String cssName="folder";

		// Resource folders show folder when hasNode finds a subfolder and folderClose otherwise,
		// and other resource nodes show file. In org trees, type 1 maps to org, type 3 to user,
		// and other types keep folder.
		if("res".equals(tn.treeType)){
			if(tn.type==RESTYPE){
				boolean b=hasNode(tn.id); //如果该目录下有分组
				if(b){
					cssName="folder";
				}else{
					cssName="folderClose";
				}
			}else{
				cssName="file";
			}
				
		}else if("menu".equals(tn.treeType)){
			cssName="folder";
		}else if("org".equals(tn.treeType)){
			if(tn.type==1){
				cssName="org";
			}
			if(tn.type==3){
				cssName="user";
			}

		}else if("role".equals(tn.treeType)){
			cssName="role";
		}
		
		sb.append("<span class=\""+cssName+"\">");

			// A checkbox takes precedence over a radio when both flags are set.
			if(tn.useCheckbox) {
				String checkEvent="";
				if(!"".equals(tn.checkjs)){
					checkEvent="onclick=\""+ tn.checkjs+"(this)\"";
				}
				sb.append("<input type=\"checkbox\"  name=\"treeView\" pid="+tn.pid+"   value=\""+tn.id+"\" id=\""+tn.id+"\"   nodeName ="+tn.name+"  nodeType=\""+tn.type+"\"  "+checkEvent+">"); 
			} else  if(tn.useRadio) {
				String radioEvent="";
				if(!"".equals(tn.radiojs)){
					radioEvent="onclick=\""+ tn.radiojs+"(this)\"";
				}
				
				// Folders get a radio only when removeFolderSelOrRadio is false, with their raw
				// name in nodeName. Other nodes always get one, with their name Base64 encoded.
				if(tn.type==RESTYPE&& !tn.removeFolderSelOrRadio){
					sb.append("<input type=\"radio\"  name=\"treeRadio\" value=\""+tn.id+"\" id=\""+tn.id+"\" ");
					
					if(tn.id.equals(tn.getRadioSelectid()+"")){
						sb.append("checked=\"checked\"");
					}
					
					sb.append(" nodeName ="+tn.name+"   nodeType=\""+tn.type+"\"  "+radioEvent+">"); 
				}else if(tn.type!=RESTYPE){
					sb.append("<input type=\"radio\"  name=\"treeRadio\" value=\""+tn.id+"\" id=\""+tn.id+"\" ");
					
					if(tn.id.equals(tn.getRadioSelectid()+"")){
						sb.append("checked=\"checked\"");
					}
					
					sb.append(" nodeName =\""+base64Name+"\"   nodeType=\""+tn.type+"\"  "+radioEvent+">"); 
				}
			
			}
		String event ="";
		// Extra handlers are added only when the first event and method are both non-empty. For
		// example, event "ondblclick" with method "openReport" yields
		// ondblclick="openReport(this)".
		if(!"".equals(tn.event)&&!"".equals(tn.event)&&!"".equals(tn.method)){//注册事件给在tree上，用于打开在线分析报表等
			event=tn.event+"=\""+ tn.method + "(this)\" ";
			if(tn.event2!=null&&!"".equals(tn.event2)&&!"".equals(tn.method2)){//注册事件给在tree上，用于打开在线分析报表等
				event+=tn.event2+"=\""+ tn.method2 + "(this)\" ";
			}
			if(tn.event3!=null&&!"".equals(tn.event3)&&!"".equals(tn.method3)){//注册事件给在tree上，用于打开在线分析报表等
				event+=tn.event3+"=\""+ tn.method3 + "(this)\" ";
			}
			if(tn.event4!=null&&!"".equals(tn.event4)&&!"".equals(tn.method4)){//注册事件给在tree上，用于打开在线分析报表等
				event+=tn.event4+"=\""+ tn.method4 + "(this)\" ";
			}
		}
		
		// A null url gives a link to "#", leaving the node to its event handlers; otherwise the
		// link opens url in target.
		if (tn.url == null) { // 对于表报文件夹不给链接
				sb
						.append("<span id=\""+tn.id+"\" onclick=\"changeStyle(this)\" >");
				sb.append("<a onfocus=\"this.blur()\" href=\"#\" id=\""
								+ tn.id + "\" name=\""+tn.name+"\"  type=\""+tn.type+"\"   " + event
								+ " >");
		} else {
				sb
						.append("<span id=\""+tn.id+"\" onclick=\"changeStyle(this)\" >");
				sb.append("<a onfocus=\"this.blur()\" href=\"" + tn.url + "\"  id=\""
								+ tn.id + "\" name=\""+tn.name+"\" type=\""+tn.type+"\"  target=\"" + tn.target + "\" " + event
								+ " >");
		}

		sb.append(tn.name);
		sb.append("</a>");
		sb.append("</span>");

		sb.append("</span>");
		if (tn.children.size() > 0) {
			sb.append("<ul>");
			for (TreeNode stn : tn.children) {
				printNode2(map, stn, sb);
			}
			sb.append("</ul>");
		}
		sb.append("</li>");
		sb.append("\n");
	}

	/**
	 * Produces the same JSON-like text as printNode, but each call returns a string and the parent
	 * appends its children's strings.
	 */
	static String printNodeNew(TreeNode tn) {
		StringBuilder rlt = new StringBuilder();
		if(tn==null) {
			return rlt.toString();
		}

		// Cleared before the HTML is built, so getNodeContentNew writes no checkbox for type 1
		// nodes, matching the noCheckbox flag.
		if(tn.type==1) {
			tn.useCheckbox = false;
		}
		
		if(tn.id.indexOf("_containsKey")!=-1){
			tn.id = tn.id.replace("_containsKey", "");
		}
		String id = tn.id;
		
		String html = getNodeContentNew(tn);
		
		//格式开始
		rlt.append("{");
		
		rlt.append("\"type\":");
		rlt.append("\""+tn.type+"\",");
		
		rlt.append("\"id\":");
		rlt.append("\""+id+"\",");
		
		if(tn.type==1) {  
			rlt.append("\"noCheckbox\":");
			rlt.append("\"true\",");
		}
		
		rlt.append("\"htmltext\":");
		rlt.append("\""+html+"\",");
		
		rlt.append("\"children\":");
		if (tn.children.size() > 0) {
			rlt.append("[");
			for (int i=0;i<tn.children.size();i++) {
				TreeNode stn = tn.children.get(i);
				rlt.append(printNodeNew(stn));
			}
			// Every child ends with a comma, so removing the last character drops the comma after
			// the final child: two leaves become "{...},{...}" before the bracket. The returned
			// text keeps its own trailing comma for the caller to remove.
			rlt.deleteCharAt(rlt.length()-1);
			rlt.append("]");
		} else {
			rlt.append("[]");
		}
		
		//格式结束
		rlt.append("}");
		rlt.append(",");
		return rlt.toString();
	}

	/**
	 * Appends tn and its subtree to sb as objects with type, id, optional noCheckbox, htmltext and
	 * children keys, all values as quoted strings. The map is only forwarded to getNodeContent.
	 */
	static void printNode(Map<String, TreeNode> map, TreeNode tn,
			StringBuilder sb) {
		if(tn==null) {
			return;
		}

		if(tn.type==1) {
			tn.useCheckbox = false;
		}
		
		if(tn.id.indexOf("_containsKey")!=-1){
			tn.id = tn.id.replace("_containsKey", "");
		}
		String id = tn.id;
		
		String html = getNodeContent(map,tn);
		
		//格式开始
		sb.append("{");
		
		sb.append("\"type\":");
		sb.append("\""+tn.type+"\",");
		
		sb.append("\"id\":");
		sb.append("\""+id+"\",");
		
		if(tn.type==1) {  // 类型为1的节点没有checkbox
			sb.append("\"noCheckbox\":");
			sb.append("\"true\",");
		}
		
		sb.append("\"htmltext\":");
		sb.append("\""+html+"\",");
		
		sb.append("\"children\":");
		if (tn.children.size() > 0) {
			sb.append("[");
			for (int i=0;i<tn.children.size();i++) {
				TreeNode stn = tn.children.get(i);
				printNode(map,stn, sb);
			}
			// Drops the comma left by the last child; the root's own trailing comma stays in sb
			// for the caller to remove.
			sb.deleteCharAt(sb.length()-1);
			sb.append("]");
		} else {
			sb.append("[]");
		}
		
		//格式结束
		sb.append("}");
		sb.append(",");
	}
	
	/**
	 * Builds the markup for one node without its children. It uses only single quotes so the
	 * result can be placed inside the double-quoted htmltext value.
	 */
	private static String getNodeContentNew(TreeNode tn) {
		StringBuilder rlt = new StringBuilder(); 
		if(tn==null) {
			return "";
		}
		
		if(tn.id.indexOf("_containsKey")!=-1){
			tn.id = tn.id.replace("_containsKey", "");
		}

		String base64Name  = Base64Util.Base64Encode(tn.name);

		String cssName="folder";
		if("res".equals(tn.treeType)){
			if(tn.type==RESTYPE){
				boolean b=hasNode(tn.id); //如果该目录下有分组
				if(b){
					cssName="folder";
				}else{
					cssName="folderClose";
				}
			}else{
				cssName="file";
			}
		}else if("menu".equals(tn.treeType)){
			cssName="folder";
		}else if("org".equals(tn.treeType)){
			if(tn.type==1){
				cssName="org";
			}
			if(tn.type==3){
				cssName="user";
			}
		}else if("role".equals(tn.treeType)){
			cssName="role";
		}
		
		rlt.append("<span style='display:inline'>");
		
		if(tn.useCheckbox) {
			String checkEvent="";
			if(!"".equals(tn.checkjs)){
				checkEvent="onclick='" + tn.checkjs + "(this)'";
			}
			rlt.append("<input type='checkbox'  name='treeView' pid='"+tn.pid+"' value='"+tn.id+"' id='"+tn.id
					+"'   nodeName ='"+tn.name+"'  nodeType='"+tn.type+"'  "+checkEvent+">"); 
		} 
		else  if(tn.useRadio) {
			String radioEvent="";
			if(!"".equals(tn.radiojs)){ //radio的点击事件
				radioEvent="onclick='" + tn.radiojs + "(this)'";
			}
			
			if(tn.type==RESTYPE && !tn.removeFolderSelOrRadio){  //目录时，并且并不隐藏radio
				rlt.append("<input type='radio'  name='treeRadio' value='"+tn.id+"' id='"+tn.id+"' ");
				
				if(tn.id.equals(tn.getRadioSelectid()+"")){  //默认选中
					rlt.append("checked='checked'");
				}  
				rlt.append(" nodeName =" + tn.name + "   nodeType='"+tn.type+"'  " + radioEvent+ ">"); 
			}else if(tn.type!=RESTYPE){ //节点时
				rlt.append("<input type='radio'  name='treeRadio' value='"+tn.id+"' id='"+tn.id+"' ");
				
				if(tn.id.equals(tn.getRadioSelectid()+"")){  //默认选中
					rlt.append("checked='checked'");
				}
				
				rlt.append(" nodeName ='" + base64Name + "'   nodeType='"+tn.type+"'  " + radioEvent + ">"); 
			}
		
		}
		String event ="";
		if(!"".equals(tn.event)&&!"".equals(tn.event)&&!"".equals(tn.method)){//注册事件给在tree上，用于打开在线分析报表等
			event=tn.event+"='"+ tn.method + "(this)' ";
			if(tn.event2!=null&&!"".equals(tn.event2)&&!"".equals(tn.method2)){//注册事件给在tree上，用于打开在线分析报表等
				event+=tn.event2+"='"+ tn.method2 + "(this)' ";
			}
			if(tn.event3!=null&&!"".equals(tn.event3)&&!"".equals(tn.method3)){//注册事件给在tree上，用于打开在线分析报表等
				event+=tn.event3+"='"+ tn.method3 + "(this)' ";
			}
			if(tn.event4!=null&&!"".equals(tn.event4)&&!"".equals(tn.method4)){//注册事件给在tree上，用于打开在线分析报表等
				event+=tn.event4+"='"+ tn.method4 + "(this)' ";
			}
		}
		
		// A nine-character name such as "Quarterly" shows as "Quarte...", while the name and title
		// attributes keep it whole.
		String name = null;
		if(tn.name.length()>6){
			name = tn.name.substring(0, 6)+"...";   //树的节点名只显示6个字符，全名在title中悬浮显示
		}else{
			name = tn.name;
		}
		
		if (tn.url == null) { // 对于表报文件夹不给链接
			rlt.append("<span id='"+tn.id+"' onclick='changeStyle(this)' style='display:inline'>");
			rlt.append("<a onfocus='this.blur()' href='#' id='" + tn.id + "' name='"+tn.name+"'  type='"+tn.type+"'   " + event + " title='"+tn.name+"'>");
		} else {
			rlt.append("<span id='"+tn.id+"' onclick='changeStyle(this)' style='display:inline'>");
			rlt.append("<a onfocus='this.blur()' href='" + tn.url + "'  id='" + tn.id + "' name='"+tn.name+"' type='"+tn.type+"'  target='"+tn.target+"' "
									+ event + "title='"+tn.name+"'"+">");
		}

		rlt.append(name);
		rlt.append("</a>");
		rlt.append("</span>");
		rlt.append("</span>");
		
		return rlt.toString();
	}
	
	/**
	 * Takes the map but reads only tn, producing the same markup as getNodeContentNew.
	 */
	private static String getNodeContent(Map<String, TreeNode> map,TreeNode tn) {
		StringBuilder sb = new StringBuilder(); 
		if(tn==null) {
			return "";
		}
		
		if(tn.id.indexOf("_containsKey")!=-1){
			tn.id = tn.id.replace("_containsKey", "");
		}

		String base64Name  = Base64Util.Base64Encode(tn.name);

		String cssName="folder";
		if("res".equals(tn.treeType)){
			if(tn.type==RESTYPE){
				boolean b=hasNode(tn.id); //如果该目录下有分组
				if(b){
					cssName="folder";
				}else{
					cssName="folderClose";
				}
			}else{
				cssName="file";
			}
		}else if("menu".equals(tn.treeType)){
			cssName="folder";
		}else if("org".equals(tn.treeType)){
			if(tn.type==1){
				cssName="org";
			}
			if(tn.type==3){
				cssName="user";
			}
		}else if("role".equals(tn.treeType)){
			cssName="role";
		}
		
		sb.append("<span style='display:inline'>");
		
		if(tn.useCheckbox) {
			String checkEvent="";
			if(!"".equals(tn.checkjs)){
				checkEvent="onclick='" + tn.checkjs + "(this)'";
			}
			sb.append("<input type='checkbox'  name='treeView' pid='"+tn.pid+"' value='"+tn.id+"' id='"+tn.id
					+"'   nodeName ='"+tn.name+"'  nodeType='"+tn.type+"'  "+checkEvent+">"); 
		} 
		else  if(tn.useRadio) {
			String radioEvent="";
			if(!"".equals(tn.radiojs)){ //radio的点击事件
				radioEvent="onclick='" + tn.radiojs + "(this)'";
			}
			
			if(tn.type==RESTYPE && !tn.removeFolderSelOrRadio){  //目录时，并且并不隐藏radio
				sb.append("<input type='radio'  name='treeRadio' value='"+tn.id+"' id='"+tn.id+"' ");
				
				if(tn.id.equals(tn.getRadioSelectid()+"")){  //默认选中
					sb.append("checked='checked'");
				}  
				sb.append(" nodeName =" + tn.name + "   nodeType='"+tn.type+"'  " + radioEvent+ ">"); 
			}else if(tn.type!=RESTYPE){ //节点时
				sb.append("<input type='radio'  name='treeRadio' value='"+tn.id+"' id='"+tn.id+"' ");
				
				if(tn.id.equals(tn.getRadioSelectid()+"")){  //默认选中
					sb.append("checked='checked'");
				}
				
				sb.append(" nodeName ='" + base64Name + "'   nodeType='"+tn.type+"'  " + radioEvent + ">"); 
			}
		
		}
		String event ="";
		if(!"".equals(tn.event)&&!"".equals(tn.event)&&!"".equals(tn.method)){//注册事件给在tree上，用于打开在线分析报表等
			event=tn.event+"='"+ tn.method + "(this)' ";
			if(tn.event2!=null&&!"".equals(tn.event2)&&!"".equals(tn.method2)){//注册事件给在tree上，用于打开在线分析报表等
				event+=tn.event2+"='"+ tn.method2 + "(this)' ";
			}
			if(tn.event3!=null&&!"".equals(tn.event3)&&!"".equals(tn.method3)){//注册事件给在tree上，用于打开在线分析报表等
				event+=tn.event3+"='"+ tn.method3 + "(this)' ";
			}
			if(tn.event4!=null&&!"".equals(tn.event4)&&!"".equals(tn.method4)){//注册事件给在tree上，用于打开在线分析报表等
				event+=tn.event4+"='"+ tn.method4 + "(this)' ";
			}
		}
		
		String name = null;
		if(tn.name.length()>6){
			name = tn.name.substring(0, 6)+"...";   //树的节点名只显示6个字符，全名在title中悬浮显示
		}else{
			name = tn.name;
		}
		
		if (tn.url == null) { // 对于表报文件夹不给链接
			sb.append("<span id='"+tn.id+"' onclick='changeStyle(this)' style='display:inline'>");
			sb.append("<a onfocus='this.blur()' href='#' id='" + tn.id + "' name='"+tn.name+"'  type='"+tn.type+"'   " + event + " title='"+tn.name+"'>");
		} else {
			sb.append("<span id='"+tn.id+"' onclick='changeStyle(this)' style='display:inline'>");
			sb.append("<a onfocus='this.blur()' href='" + tn.url + "'  id='" + tn.id + "' name='"+tn.name+"' type='"+tn.type+"'  target='"+tn.target+"' "
									+ event + "title='"+tn.name+"'"+">");
		}

		sb.append(name);
		sb.append("</a>");
		sb.append("</span>");
		sb.append("</span>");
		
		return sb.toString();
	}

	/**
	 * Writes the treeview plugin's stylesheet and scripts, an init script bound to the element
	 * with treeId, and the empty ul it fills. The plugin requests nodes from jsonPath, with the
	 * tree parameters appended as paramJson; TreeViewRes parses that value for userId.
	 */
	static void printResNode(String jsonPath, StringBuilder sb, TreeParam tp) {
		String treeId = tp.getTreeId();
		// Empty or null ids fall back to resTreeView, so the script selector and the ul id always
		// match.
		if ("".equals(treeId) || treeId == null) {
			treeId = "resTreeView";
		}
		String resUrl= tp.getUrl();
		// Report page urls pass through ResUtil.doWithUrl before being embedded.
		if (resUrl.indexOf("showReport1.jsp") != -1) {
			resUrl = ResUtil.doWithUrl(resUrl); //处理url
		}
		
		// Boolean flags are written as the quoted strings 'true' or 'false'.
		String params = "{userId:'"+tp.getUserId()+"',"
		+"useCheckbox:'"+tp.isUseCheckbox()+"',"
		+"excludeId:'"+tp.getExcludeId()+"',useRadio:'"+tp.isUseRadio()+"',"
		+"showType:'"+tp.getShowType()+"',privType:'"+tp.getPrivType()+"',"
		+"url:'"+resUrl+"',urlTarget:'"+tp.getUrlTarget()+"',"
		+"event:'"+tp.getEvent()+"',method:'"+tp.getJsmethod()+"',"
			+"event2:'"+tp.getEvent2()+"',method2:'"+tp.getJsmethod2()+"',"
				+"event3:'"+tp.getEvent3()+"',method3:'"+tp.getJsmethod3()+"',"
					+"event4:'"+tp.getEvent4()+"',method4:'"+tp.getJsmethod4()+"',"	
		+"showleaf:'"+tp.isShowleaf()+"',checkjs:'"+tp.getCheckjs()+"',"
		+"radiojs:'"+tp.getRadiojs()+"',removeFolderSelOrRadio:'"+tp.isRemoveFolderSelOrRadio()+"'"  //目录的选中和radio框是否隐藏
		+"}";
		
		String paramJson = "&paramJson="+params;
		
		// Asset paths are the application name followed by the path from NGRPathUtils.
		String basePath = PathUtils.getAppName()+NGRPathUtils.getSWFPath();
		sb
				.append("<link rel=\"stylesheet\" href=\""+basePath+"gezComponents/gezTree/resTreeJs/css/jquery.treeview.css\" type=\"text/css\" />");
		sb
				.append("<script type=\"text/javascript\" src=\""+basePath+"gezComponents/gezTree/resTreeJs/jquery.treeview.js\"></script>");
		sb
				.append("<script type=\"text/javascript\" src=\""+basePath+"gezComponents/gezTree/resTreeJs/jquery.treeview.async.js\"></script>");
		sb
				.append("\t<script type=\"text/javascript\" src=\""+basePath+"gezComponents/gezTree/resTreeJs/jquery.treeview.edit.js\"></script>");
		sb.append("<script type=\"text/javascript\">");
		sb.append(" $(document).ready(function(){");
		sb.append(" $(\"#" + treeId  + "\").treeview({");
		sb.append(" \tcollapsed: true,");
		sb.append(" unique: false,");
		sb.append(" showcheck: false,");
		sb.append(" clicktoggle: true, ");
		sb.append(" animated: \"fast\",");

		sb.append("  url:\"" + jsonPath + "&"+paramJson+"\"");
		sb.append("\t\t\t});");
		sb.append("\t\t});");
		
		sb.append("</script>");
		sb.append("<ul id=\"" + treeId  + "\" class=\"filetree treeview-famfamfam\" >");
		sb.append("</ul>");

	}
	
	public int getRadioSelectid() {
		return radioSelectid;
	}

	public void setRadioSelectid(int radioSelectid) {
		this.radioSelectid = radioSelectid;
	}

	/**
	 * Returns true when t_res holds at least one folder-type row whose res_fatherid is id. Any
	 * exception yields false, and the DBAccess is closed in every case.
	 */
	public static boolean hasNode(String id) {
		String sql = "select res_id from t_res where res_fatherid=? and res_type="
				+ RESTYPE ;
		boolean hasNode = false;
		List parList = new ArrayList();
		parList.add(id);
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql, parList);
			if (rs.next()) {
				hasNode = true;
			}

		} catch (Exception e) {
			return hasNode;
		} finally {
			if (dba != null) {
				dba.close();
			}

		}
		return hasNode;
	}
	
	public static void main(String[] args){
		StringBuilder sbb = new StringBuilder();
	}
	

}
