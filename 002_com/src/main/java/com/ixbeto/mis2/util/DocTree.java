/*
 * Builds the JavaScript that drives a client-side dTree menu for the resource center. Most public
 * methods write a `docTree = new dTree(...)` header, one `docTree.add(...)` call per visible node
 * and a closing `document.write`. Nodes come either from direct T_Res or favourites-table reads,
 * or from a two-phase privilege pass. In that pass a genShowNodeTree variant walks each permitted
 * resource's res_gradepath into displayset and saveResInfoMap, displayList is copied from
 * displayset, and a genTree or genResTree variant writes the nodes. Within one build, initList and
 * tempSaveResInfoMap must be set before the selection pass and displayList after it.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixrotor.common.util.Base64Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Per-build working state lives in the fields below, and displayset and saveResInfoMap are only
 * ever added to. A second build on the same instance therefore merges with the first. The UserInfo
 * given to the constructor is the one used by the instance-level privilege checks and the
 * favourites queries.
 */
public class DocTree {
	/**
	 * Two-element array replaced by Privilege.genAllFolderResMap2 in getNodeXML and
	 * createDocTree2. genShowNodeTree iterates maps[1] as resource ID string to ResInfo. It uses
	 * maps[0] as a lookup by the same string key, both to see whether an ID or an ancestor is
	 * listed and whether it inherits.
	 */
	private Map[] maps = new Map[2]; // 存放所有文件夹资源和权限对象的maps
	private UserInfo ui = null;
	/**
	 * Call counter for the recursive getAllNodes and getAllReportNodesForInsertSource. It is
	 * incremented on every call and never decreased, so it equals 1 only during the first of those
	 * calls on this instance, which is how top-level rows are recognised.
	 */
	private int deep = 0;
	/**
	 * String resource IDs picked for display by the genShowNodeTree variants. Being a HashSet it
	 * drops duplicates and keeps no order, which is why the recursive emitters walk the database
	 * in Res_Order and only test membership here.
	 */
	private Set displayset = new HashSet(); //存放有权限的上二级文件夹和自己的资源
	/**
	 * Resource ID string to the ResInfo written when a selected node is emitted; its IsysBack
	 * holds the privilege figure computed during selection.
	 */
	private Map saveResInfoMap = new HashMap(); //存放要显示的所有资源的map,包含上二级文件夹的所有资源
	/**
	 * Resource ID string to ResInfo for every row of one of the genAllFolderResMap loaders; the
	 * selection passes copy entries from here into saveResInfoMap, so it has to be filled first.
	 */
	private Map tempSaveResInfoMap; //存放从数据库取得的资源信息
	/**
	 * Permitted resource IDs from Privilege; the selection passes call contains on it with String
	 * IDs taken from res_gradepath.
	 */
	private List initList;
	/**
	 * Snapshot of displayset taken after the selection pass; the genTree, genResTree and
	 * genTree2/3 emitters iterate it or test membership in it.
	 */
	private List displayList = new ArrayList(); //存放要显示出来的节点
	/**
	 * Type codes from TreeUtil.typeList(); every contains check in this class passes the type as a
	 * String, from getString or String.valueOf.
	 */
	private List resTypeList = new ArrayList();

	/**
	 * A null user makes createDocTree and createDocTreeForInsertSource return an empty string.
	 */
	public DocTree(UserInfo userInfo) {
		this.ui = userInfo;
		this.resTypeList = TreeUtil.typeList();
	}
/**
 * @param request
 * @param target
 * @param docId 用作显示菜单的根目录
 * @param showLeaf
 * @return
 */
	public String createDocTree(HttpServletRequest request, String target,
			int docId, int showLeaf) {
		if (this.ui == null) {
			return "";
		}
		HttpSession session = request.getSession();
		// Passing clearcache=1 blanks the cached script, so the cache test below fails and the
		// tree is rebuilt, and stored again when caching is on.
		String isClear = request.getParameter("clearcache");// 外部传参，是否清理资源模板
		if ("1".equals(isClear)) {
			session.setAttribute("sys_cachedResTree", "");
		}
		// With sys_isCacheResTree equal to 1 and a non-empty stored script, that script is
		// returned as is and no node or privilege query runs.
		String useCache = (String) session.getAttribute("sys_isCacheResTree");// 控制资源树加载判断，0：实时加载，1：缓存到session
		String docTreeCache = (String) session
				.getAttribute("sys_cachedResTree");// 资源树模板

		if ("1".equals(useCache) && !"".equals(docTreeCache)) {
			return docTreeCache;
		}

		String webRoot = request.getContextPath();
		List nodes = getDocTreeNodes(webRoot, target, docId, showLeaf);
		if (nodes == null) {
			return "";
		}
		StringBuffer html = new StringBuffer();
		DBAccess dba = null;

		try {
			dba = new DBAccess();
			// The second dTree argument is the style folder under /mis2/style named by the
			// conf_style setting.
			html.append("docTree = new dTree('docTree','").append(webRoot)
					.append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
			html.append("docTree.config.useSelection = true;\n");
			html.append("docTree.config.useCookies = false;\n");
			for (int i = 0; i < nodes.size(); i++) {
				TreeInfo ti = (TreeInfo) nodes.get(i);
				// Only nodes for which Privilege.hasPrivileges(ui, id, 1, dba) holds are written;
				// one DBAccess serves all checks and is closed in finally.
				if (Privilege.hasPrivileges(ui, ti.getNodeId(),
						1, dba)) {
					// Form: docTree.add(id,parentId,'name','url','','target'), with unquoted
					// integer IDs and the name escaped so quotes cannot end the script string.
					// Example: node 10010 under 10000 named A'B gives
					// docTree.add(10010,10000,'A&#39;B','url','','target').
					html.append("docTree.add(").append(ti.getNodeId())
							.append(",");
					html.append(ti.getParentId()).append(",'");
					html.append(escapeNodeName(ti.getNodeName())).append("','");
					html.append(ti.getUrl()).append("','','").append(
							ti.getTarget()).append("');\n");
				}
			}
			html.append("document.write(docTree.toString());");
			// Caching happens only after the whole loop has succeeded; on an exception the buffer
			// is replaced and nothing is stored.
			if ("1".equals(useCache)) {
				session.setAttribute("sys_cachedResTree", html.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure discards the partly built script, so the caller gets an empty string
			// rather than a truncated tree.
			html = new StringBuffer();
		} finally {
			if (dba != null)
				dba.close();
		}
		return html.toString();
	}

	/**
	 * 生成插入资源用的收藏夹树
	 */
	public String createDocTreeForInsertSource(HttpServletRequest request,
			DBAccess dba) {
		if (this.ui == null) {
			return "";
		}
		String webRoot = request.getContextPath();
		// Collects the user's favourites folders and entries from the module and result tables.
		List nodes = getDocTreeNodesForInsertSource(webRoot, dba);
		if (nodes == null) {
			return "";
		}
		StringBuffer html = new StringBuffer();
		try {
			html.append("docTree = new dTree('docTree','").append(webRoot)
					.append("/mis2/');\n");
			// This tree shows checkboxes, so its add calls carry two extra numeric arguments after
			// the name: the resource type and the leaf flag.
			html.append("docTree.config.useCheckbox = true;\n");
			// Fixed root with ID '0' and parent '-1'; favourites folders whose own parent is -1
			// are re-parented to it below.
			html
					.append(
							"docTree.add('0','-1','收藏夹',-1,0,'','null','','null');");
			for (int i = 0; i < nodes.size(); i++) {
				TreeInfo ti = (TreeInfo) nodes.get(i);
				// hasPrivileges2 is asked about the favourites node ID itself, with the same
				// argument 1 as the other checks.
				if (Privilege.hasPrivileges2(this.ui, ti.getNodeId(),
						1, dba)) {
					String tempNodeId = new Integer(ti.getNodeId()).toString();
					String tempParentId = new Integer(ti.getParentId())
							.toString();
					// IDs from the two favourites tables can overlap, so types -1 to -4 (set by
					// the loaders) get distinct prefixes. Module folders become md and module
					// entries mr under md; result folders become rd and result entries rr under
					// rd. Example: folder 5 of type -1 with parent -1 becomes md5 under md-1, and
					// entry 7 of type -3 in folder 5 becomes mr7 under md5.
					switch (ti.getResType()) {
					case -4:
						tempNodeId = "rr" + ti.getNodeId();
						tempParentId = "rd" + ti.getParentId();
						break;
					case -3:
						tempNodeId = "mr" + ti.getNodeId();
						tempParentId = "md" + ti.getParentId();
						break;
					case -2:
						tempNodeId = "rd" + ti.getNodeId();
						tempParentId = "rd" + ti.getParentId();
						break;
					case -1:
						tempNodeId = "md" + ti.getNodeId();
						tempParentId = "md" + ti.getParentId();
						break;
					}
					// A top-level folder's parent becomes md-1 or rd-1; mapping both to '0' hangs
					// it under the favourites root.
					if (tempParentId.equals("md-1")
							|| tempParentId.equals("rd-1")) {
						tempParentId = "0";
					}
					html.append("docTree.add('").append(tempNodeId).append(
							"','");
					html.append(tempParentId).append("','");
					html.append(escapeNodeName(ti.getNodeName())).append("',");
					html.append(ti.getResType()).append(",");
					html.append(ti.getIsLeaf()).append(",'','");
					// Entry URLs are stored without the context path, so webRoot is prefixed here.
					html.append(webRoot + ti.getUrl()).append("','','").append(
							ti.getTarget()).append("');\n");
				}
			}
			html.append("document.write(docTree.toString());");
		} catch (Exception e) {
			e.printStackTrace();
			html = new StringBuffer();
		}
		return html.toString();
	}

	/**
	 * Builds a checkbox tree with two roots, favourites '0' and resource center '10000'. The
	 * folder maps from Privilege feed genShowNodeTree, displayList is copied from displayset,
	 * houseModuleTree writes the favourites part and genTree3 adds the resource nodes. isShowLeaf
	 * is not read.
	 */
	public String getNodeXML(UserInfo ui, String basePath, int isShowLeaf,
			int appointResID, DBAccess dba) throws Exception {

		StringBuffer sb = new StringBuffer();
		// Called before the try, so an SQLException from loading the maps reaches the caller
		// instead of being printed.
		this.maps = Privilege.genAllFolderResMap2(ui, dba);

		try {
			// 获得要显示的节点的集合
			genShowNodeTree(ui, appointResID, dba);
			// Must follow genShowNodeTree; genTree3 walks this list, so resource nodes come out in
			// the HashSet's iteration order.
			this.displayList = new ArrayList(this.displayset);
			// 头部的生成
			sb.append("docTree = new dTree('docTree','").append(basePath)
					.append("/mis2/');\n");
			sb.append("docTree.config.useCheckbox = true;\n");
			sb
					.append(
							"docTree.add('0','-1','收藏夹',-1,0,'','null','','null');");
			// Second root, ID 10000 under -1, linking to /reportmis.
			sb
					.append(
							"docTree.add('10000','-1','资源中心',0,0,'','/reportmis','','null');");
			// 设置模块资源及分析查询
			sb.append(houseModuleTree(basePath, sb, dba));
			// 生成树
			genTree3(appointResID, basePath, sb);
			sb.append("document.write(docTree.toString());");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * 获取资源树节点，以及节点的所有从根节点到其父节点的树路径
	 * @param ui
	 * @param appointResID
	 * @param dba
	 * @throws Exception
	 */
	private void genShowNodeTree(UserInfo ui, int appointResID, DBAccess dba) throws Exception {
		// 获得资源中心所有有权限的文件夹和有继承属性的报表及需要特殊处理的文件夹
		String resID = "";
		// addSource is declared outside the loop, so once set true it stays true for later
		// ancestors and later resources until an ancestor fails the inherit test and resets it.
		boolean addSource = false;
		// Each maps[1] entry is one candidate. A candidate present in maps[0] is shown with all
		// its ancestors; otherwise only the candidate itself can be shown, when an ancestor listed
		// in maps[0] inherits.
		Iterator iterator = this.maps[1].entrySet().iterator();

		while (iterator.hasNext()) {
			// 遍历出相应的资源达到分析的目的
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			ResInfo res = (ResInfo) entry.getValue();
			resID = key;

			// 获得该资源的资源树路径，并缓存于resIDArray数组中
			String[] resIDArray = null;
			// res_gradepath is a comma-separated ancestor ID list; a null or empty path leaves
			// resIDArray null and both loops below do nothing.
			if (res.getResGradePath() != null
					&& !"".equals(res.getResGradePath()))
				resIDArray = res.getResGradePath().split(",");
			// 判别是否为文件夹，有权限的文件夹
			if (this.maps[0].get(String.valueOf(res.getResID())) != null) {
				// Every ancestor except appointResID is added once, with its ResInfo looked up in
				// maps[1]. Example: path 10000,10005 with appointResID 10000 adds only 10005, then
				// the resource itself.
				for (int i = 0; resIDArray != null && i < resIDArray.length; i++) {
					// 获得每一个父文件夹的id号
					String resFatherID = resIDArray[i];
					if (!resFatherID.equals(String.valueOf(appointResID))
							&& !this.displayset.contains(resFatherID)) {
						ResInfo ri = new ResInfo();
						if (this.maps[1] != null)
							ri = (ResInfo) maps[1].get(resFatherID);
						// 将父文件夹放入到展示集合中
						this.displayset.add(resFatherID);
						// 保存要显示资源的信息(相应的来自于资源中心Map中)
						this.saveResInfoMap.put(resFatherID, ri);
					}
				}
				// 将要显示的资源放入到展示结合中
				if (!this.displayset.contains(resID)) {
					// The contains check keeps an entry stored earlier, for example as someone's
					// ancestor, from being overwritten.
					this.saveResInfoMap.put(resID, res);
					this.displayset.add(resID);
				}
			} else {
				// Candidates absent from maps[0] never add their ancestors.
				for (int i = 0; resIDArray != null && i < resIDArray.length; i++) {
					// 获得每一个父文件夹的id号
					String resFatherID = resIDArray[i];
					// An ancestor qualifies when maps[0] holds it with ResIsInherit 1; the
					// candidate then also needs type 256 or its own inherit flag of 1.
					if (this.maps[0].get(String.valueOf(resFatherID)) != null
							&& ((ResInfo) this.maps[0].get(String.valueOf(resFatherID))).getResIsInherit() == 1) {
						if (res.getResType() == 256) {
							addSource = true;
						} else if (res.getResIsInherit() == 1) {
							addSource = true;
						}
						if (!this.displayset.contains(resID) && addSource) {
							// 保存要显示资源的信息(相应的来自于资源中心Map中)
							this.saveResInfoMap.put(resID, res);
							// 将要显示的资源放入到展示结合中
							this.displayset.add(resID);
						}
					} else {
						addSource = false;
					}
				}
			}
		}
	}

	/**
	 *  根取树结点入口
	 * @param ui
	 * @param basePath
	 * @param isShowLeaf
	 * @param appointResID
	 * @param dba
	 * @param type
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public String getResTree(UserInfo ui, String basePath, int isShowLeaf,
			int appointResID, DBAccess dba, String type, String id)
			throws Exception {
		// A blank, null or literal "null" id gives no tree. type picks the organisation (1), role
		// (2) or user (3) page and privilege lookups, and id is that subject's ID.
		if ("".equals(id) || id == null || "null".equals(id)) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		try {
			Privilege p = new Privilege();
			/* 获得资源中心所有有权限的文件夹和有继承属性的报表及需要特殊处理的文件夹 */
			this.initList = p.permitedResList3(ui, 0, appointResID, dba, type,
					id);
			
			// No permitted resources means no tree at all, not even the root line.
			if(this.initList.size() == 0) {
				return "";
			}
			// genShowNodeTree3 reads ancestors and the resource itself from this map, and
			// genResTree falls back to it for unselected inheriting nodes.
			this.tempSaveResInfoMap = this.genAllFolderResMapPriv(dba);
			// 获得要显示的节点的集合
			this.genShowNodeTree3(this.initList, ui, appointResID, dba, type,
					id);
			// Snapshot after selection; genResTree tests each child against it.
			this.displayList = new ArrayList(this.displayset);
			// 头部的生成
			sb.append("docTree = new dTree('docTree','").append(basePath)
					.append("/mis2/');\n");
			sb.append("docTree.config.useCheckbox = false;\n");
			// genResTree writes children with their real father IDs, so only nodes whose father is
			// 10000 attach directly to this root.
			sb
					.append(
							"docTree.add('10000','-1','<img src=\"../../../style/"+ReadConfInfo.getPropery("conf_style")+"/csh_yellowbooks/books_close.gif\"></img>资源树',0,0,'','/reportmis','','null');");
			// 生成树
			this.genResTree(String.valueOf(appointResID), basePath, sb, dba,
					type, id);
			sb.append("document.write(docTree.toString());");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 *  根取树结点入口 (资源树)
	 * @param ui
	 * @param basePath
	 * @param isShowLeaf
	 * @param appointResID
	 * @param dba
	 * @param type
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public String getResTree2(UserInfo ui, String basePath, int isShowLeaf,
			int appointResID, DBAccess dba, String type, String id)
			throws Exception {
		// Same guard as getResTree. This variant selects with permitedResList for the current
		// user, orders the IDs by res_gradepath and writes checkbox nodes through genResTree2.
		if ("".equals(id) || id == null || "null".equals(id)) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		try {
			Privilege p = new Privilege();
			/* 获得资源中心所有有权限的文件夹和有继承属性的报表及需要特殊处理的文件夹 */
			this.initList = p.permitedResList(ui, 0, appointResID, dba);
			// 解决目录排序的问题
			Map sortMap = this.getSortedByResGradePath(dba);
			this.initList = this.genSortedListByResGradePath(sortMap,
					this.initList);
			// The private one-argument genAllFolderResMap2, not the static one, loads type,
			// father, name, ID and inherit flag for every row.
			this.tempSaveResInfoMap = this.genAllFolderResMap2(dba);
			// 获得要显示的节点的集合
			this.genShowNodeTree2(this.initList, ui, appointResID, dba);
			this.displayList = new ArrayList(this.displayset);
			// 头部的生成
			sb.append("docTree = new dTree('docTree','").append(basePath)
					.append("/mis2/');\n");
			sb.append("docTree.config.useCheckbox = false;\n");
			sb
					.append(
							"docTree.add('10000','-1','<img src=\"../../../style/"+ReadConfInfo.getPropery("conf_style")+"/csh_yellowbooks/books_close.gif\"></img>资源中心',0,0,'','/reportmis','','null');");
			// 生成树
			this.genResTree2(String.valueOf(appointResID), basePath, sb, dba,
					type, id);
			sb.append("document.write(docTree.toString());");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * Loads every T_Res row keyed by the res_ID string, copying type, father, name, ID and inherit
	 * flag.
	 */
	private Map genAllFolderResMap2(DBAccess dba) throws SQLException {
		Map map = new HashMap();
		String sql = "select res_ID,res_Name,Res_Isinherit,RES_FATHERID,Res_type from t_res ";
		ResultSet rs = dba.executeQuery(sql);
		while (rs.next()) {
			ResInfo ri = new ResInfo();
			ri.setResType(rs.getInt("Res_type"));
			ri.setResFatherID(rs.getInt("RES_FATHERID"));
			ri.setResName(rs.getString("res_Name"));
			ri.setResID(rs.getInt("res_ID"));
			ri.setResIsInherit(rs.getInt("Res_Isinherit"));
			map.put(rs.getString("res_ID"), ri);
		}
		return map;
	}

	/**
	 * 获取所有资源的继承属性信息
	 * @param dba
	 * @return
	 * @throws SQLException
	 */
	private Map genAllFolderResMapPriv(DBAccess dba) throws SQLException {
		// Copies father, name, ID and inherit flag, keyed by the res_ID string; no type is copied.
		Map map = new HashMap();
		String sql = "select res_ID,res_IsInherit,res_Name,RES_FATHERID from t_res ";

		ResultSet rs = dba.executeQuery(sql);
		while (rs.next()) {
			ResInfo ri = new ResInfo();
			ri.setResFatherID(rs.getInt("RES_FATHERID"));
			ri.setResName(rs.getString("res_Name"));
			ri.setResID(rs.getInt("res_ID"));
			ri.setResIsInherit(rs.getInt("res_IsInherit"));
			map.put(rs.getString("res_ID"), ri);
		}
		return map;
	}

	/**
	 * Depth-first writer for the privilege-assignment tree. It reads the children of resID and
	 * writes each selected child, or, under a parent with non-zero IsysBack, an unselected
	 * inheriting child whose type is in resTypeList. It then recurses into each written node, and
	 * every link opens the chosen subject's detail page in privFrame.
	 */
	private String genResTree(String resID, String basePath, StringBuffer html,
			DBAccess dba, String type, String id) throws NumberFormatException,
			Exception {
		Statement stmt = null;

		try {
			// Entry of the node being expanded; null when that node was never selected, which
			// turns off the fallback branch below.
			ResInfo ri = (ResInfo) this.saveResInfoMap.get(resID);

			// Unlike genResTree2 and genTree, this query neither filters sys_statu nor orders by
			// Res_Order.
			String sql = "SELECT res_ID,res_type,res_path,res_name,res_isinherit FROM T_Res "
					+ " WHERE Res_FatherID=" + resID;
			ResultSet rs = dba.executeQuery(sql);
			int i = 0;
			while (rs.next()) {
				String subResID = rs.getString("Res_ID");
				String subResType = rs.getString("res_type");
				int subResIsInHerit = rs.getInt("res_isinherit");
				int dicPriv = 0;
				String dicUrl = null;
				// Selected child: its data comes from saveResInfoMap, which the selection pass
				// filled.
				if (this.displayList.contains(subResID)) {
					ResInfo ti = (ResInfo) this.saveResInfoMap.get(subResID);
					String tempNodeId = new Integer(ti.getResID()).toString();
					String tempParentId = new Integer(ti.getResFatherID())
							.toString();
					ti.setResUrlTarget("insertsource");
					String flag = "0";

					String tempUrl = "";
					// Any type other than 1, 2 or 3 leaves tempUrl empty, and the link is then
					// basePath followed directly by the type value and the query parts.
					if (type.equals("1")) {// 显示某个机构的全选框页面
						tempUrl = "/mis2/managefunction/purviewmanager/orgRolePriv/orgPrivDetail.jsp?type=";
					}
					if (type.equals("2")) {// 显示某个角色的全选框页面
						tempUrl = "/mis2/managefunction/purviewmanager/orgRolePriv/rolePrivDetail.jsp?type=";
					}
					if (type.equals("3")) {// 显示某个用户的全选框页面
						tempUrl = "/mis2/managefunction/purviewmanager/orgRolePriv/userPrivDetail.jsp?type=";
					}
					// A row without a type is skipped entirely, together with its subtree.
					if (subResType == null) {
						continue;
					}
					// Non-directory resources get flag 1 and flag=report, and type 256 gets flag 0
					// and flag=directory. Example: type 1, id 9, report 10020 gives
					// basePath/mis2/managefunction/purviewmanager/orgRolePriv/orgPrivDetail.jsp?type=1&id=9&resID=10020&flag=report.
					if (!subResType.equals("256")) {
						flag = "1";
						dicUrl = basePath + tempUrl + type + "&id=" + id
								+ "&resID=" + subResID + "&flag=report";
					}// 报表
					else {
						flag = "0";// 目录
						// 获取文件夹的权限
						dicPriv = Privilege.getPrivileges(ui, Integer
								.parseInt(subResID), dba);
						dicUrl = basePath + tempUrl + type + "&id=" + id
								+ "&resID=" + subResID + "&flag=directory";
					}

					try {
						if (tempParentId.equals("md-1")
								|| tempParentId.equals("rd-1")) {
							tempParentId = "0";
						}
						html.append("docTree.add('").append(tempNodeId).append(
								"','");
						// Directories get the closed-book image and reports the text icon, both
						// under the configured style. The image tag is part of the label, so
						// escapeNodeName is applied only to the name.
						if (subResType.equals("256")) {
							html
									.append(tempParentId)
									.append(
											"','<img src=\"../../../style/"+ReadConfInfo.getPropery("conf_style")+"/csh_yellowbooks/books_close.gif\"></img>");
						} else {
							html
									.append(tempParentId)
									.append(
											"','<img src=\"../../../style/"+ReadConfInfo.getPropery("conf_style")+"/iconText.gif\"></img>");
						}
						html.append(escapeNodeName(ti.getResName())).append("',");
						// The two numeric arguments after the label are 0 and flag, followed by
						// the link and the fixed target privFrame.
						html.append(0).append(",");
						html.append(flag).append(",'");
						html.append(dicUrl).append("','','").append("privFrame")
								.append("');\n");
						// Recursion runs below every written node, so the selected part of a
						// folder's subtree is written right after it.
						genResTree(subResID, basePath, html, dba, type, id);
					} catch (Exception e) {
						e.printStackTrace();
						html = new StringBuffer();
					}

				} else {
					// Fallback for unselected children: written only when their type is in
					// resTypeList, they inherit and the parent has a non-zero IsysBack.
					if (this.resTypeList.contains(subResType)
							&& subResIsInHerit == 1 && ri != null
							&& ri.getIsysBack() != 0) {
						// Unselected children are not in saveResInfoMap, so their data comes from
						// tempSaveResInfoMap.
						ResInfo ti = (ResInfo) this.tempSaveResInfoMap
								.get(subResID);
						String tempNodeId = new Integer(ti.getResID())
								.toString();
						String tempParentId = new Integer(ti.getResFatherID())
								.toString();
						String flag = "1";

						String tempUrl = "";
						if (type.equals("1")) {// 显示某个机构的全选框页面
							tempUrl = "/mis2/managefunction/purviewmanager/orgRolePriv/orgPrivDetail.jsp?type=";
						}
						if (type.equals("2")) {// 显示某个角色的全选框页面
							tempUrl = "/mis2/managefunction/purviewmanager/orgRolePriv/rolePrivDetail.jsp?type=";
						}
						if (type.equals("3")) {// 显示某个用户的全选框页面
							tempUrl = "/mis2/managefunction/purviewmanager/orgRolePriv/userPrivDetail.jsp?type=";
						}
						if (!subResType.equals("256")) {
							flag = "1";
							dicUrl = basePath + tempUrl + type + "&id=" + id
									+ "&resID=" + subResID + "&flag=report";
						}// 报表
						else {
							flag = "0";// 目录
							// 获取文件夹的权限
							dicPriv = Privilege.getPrivileges(ui, Integer
									.parseInt(subResID), dba);
							dicUrl = basePath + tempUrl + type + "&id=" + id
									+ "&resID=" + subResID + "&flag=directory";
						}

						try {
							html.append("docTree.add('").append(tempNodeId)
									.append("','");
							html
									.append(tempParentId)
									.append("','")
									.append(
											"<img src=\"../../../style/"+ReadConfInfo.getPropery("conf_style")+"/iconText.gif\"></img>");
							html.append(escapeNodeName(ti.getResName())).append("',");
							html.append(0).append(",");
							html.append(flag).append(",'");
							html.append(dicUrl).append("','','").append(
									"privFrame").append("');\n");
							// The same two rules apply again to the children of an inherited node.
							genResTree(subResID, basePath, html, dba, type, id);
						} catch (Exception e) {
							e.printStackTrace();
							html = new StringBuffer();
						}
					}
				}
			}// while结束

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stmt != null)
				stmt.close();
		}
		return html.toString();
	}

	/**
	 * Checkbox variant of genResTree. It does the same depth-first walk over active children
	 * (sys_statu=1) in Res_Order, but every label starts with a chkRes checkbox whose value is the
	 * resource ID. type and id are only passed on to the recursion.
	 */
	private String genResTree2(String resID, String basePath,
			StringBuffer html, DBAccess dba, String type, String id)
			throws NumberFormatException, Exception {
		try {
			ResInfo ri = (ResInfo) this.saveResInfoMap.get(resID);

			// Joining T_Res to itself on the father ID keeps only children whose parent row
			// exists.
			String sql = "SELECT a.res_ID,a.res_type,b.res_showleaf,a.res_path,a.res_name,a.res_isinherit,a.res_isinherit FROM T_Res a, T_Res b "
					+ " WHERE a.res_fatherid = b.res_id and a.sys_statu=1 and a.Res_FatherID="
					+ resID + " ORDER BY a.Res_Order";
			ResultSet rs = dba.executeQuery(sql);

			while (rs.next()) {
				String subResID = rs.getString("Res_ID");
				String subResType = rs.getString("res_type");
				int subResIsInHerit = rs.getInt("res_isinherit");
				int dicPriv = 0;
				String dicUrl = null;

				if (this.displayList.contains(subResID)) {
					ResInfo ti = (ResInfo) this.saveResInfoMap.get(subResID);
					String tempNodeId = new Integer(ti.getResID()).toString();
					String tempParentId = new Integer(ti.getResFatherID())
							.toString();
					ti.setResUrlTarget("insertsource");
					String flag = "0";

					String tempUrl = "";

					// Both branches leave the link empty; the choice is carried by the checkbox.
					if (!subResType.equals("256")) {
						flag = "1";
						dicUrl = "";
					}// 报表
					else {
						flag = "0";// 目录
						// 获取文件夹的权限
						dicPriv = Privilege.getPrivileges(ui, Integer
								.parseInt(subResID), dba);
						dicUrl = "";
					}

					try {
						if (tempParentId.equals("md-1")
								|| tempParentId.equals("rd-1")) {
							tempParentId = "0";
						}
						html.append("docTree.add('").append(tempNodeId).append(
								"','");
						html.append(tempParentId).append("','");
						if (subResType.equals("256")) {
							// The label is raw HTML: an input named chkRes with the resource ID as
							// value, the type icon, then the escaped name.
							html
									.append(
											"<input type=\"checkbox\" name=\"chkRes\" value =\""
													+ ti.getResID()
													+ "\"><img src=\"../../../style/"+ReadConfInfo.getPropery("conf_style")+"/csh_yellowbooks/books_close.gif\"></img>"
													+ escapeNodeName(ti.getResName())).append(
											"',");
						} else {
							html
									.append(
											"<input type=\"checkbox\" name=\"chkRes\" value =\""
													+ ti.getResID()
													+ "\"><img src=\"../../../style/"+ReadConfInfo.getPropery("conf_style")+"/iconText.gif\"></img>"
													+ escapeNodeName(ti.getResName())).append(
											"',");
						}
						html.append(0).append(",");
						html.append(flag).append(",'");
						html.append(dicUrl).append("','','").append("privFrame")
								.append("');\n");
						genResTree2(subResID, basePath, html, dba, type, id);
					} catch (Exception e) {
						e.printStackTrace();
						html = new StringBuffer();
					}

				} else {
					// The parent's null check comes first here, so an unselected parent simply
					// stops the fallback.
					if (ri != null
							&& this.resTypeList.contains(subResType)
							&& subResIsInHerit == 1
							&& ri.getIsysBack() != 0) {
						ResInfo ti = (ResInfo) this.tempSaveResInfoMap
								.get(subResID);
						String tempNodeId = new Integer(ti.getResID())
								.toString();
						String tempParentId = new Integer(ti.getResFatherID())
								.toString();
						String flag = "1";
						try {
							dicUrl = genUrl(basePath, ti);
							html.append("docTree.add('").append(tempNodeId)
									.append("','");
							html.append(tempParentId).append("','");
							if (subResType.equals("256")) {
								html
										.append(
												"<input type=\"checkbox\" name=\"chkRes\" value =\""
														+ ti.getResID()
														+ "\"><img src=\"../../../style/"+ReadConfInfo.getPropery("conf_style")+"/csh_yellowbooks/books_close.gif\"></img>"
														+ escapeNodeName(ti.getResName()))
										.append("',");
							} else {
								html
										.append(
												"<input type=\"checkbox\" name=\"chkRes\" value =\""
														+ ti.getResID()
														+ "\"><img src=\"../../../style/"+ReadConfInfo.getPropery("conf_style")+"/iconText.gif\"></img>"
														+ escapeNodeName(ti.getResName()))
										.append("',");
							}
							html.append(0).append(",");
							html.append(flag).append(",'");
							// Inherited nodes get an empty link and the target stored on their
							// ResInfo.
							html.append("").append("','','").append(
									ti.getResUrlTarget()).append("');\n");
							genResTree2(subResID, basePath, html, dba, type, id);
						} catch (Exception e) {
							e.printStackTrace();
							html = new StringBuffer();
						}
					}
				}
			}// while结束

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
		return html.toString();
	}

	/**
	 * 将叶子节点的集合的生成权限树所必须要保存的信息保存到要显示的树集合中
	 * @param list
	 * @param ui
	 * @param appointResID
	 * @param dba
	 * @throws Exception
	 */
	private void genShowNodeTree3(List list, UserInfo ui, int appointResID,
			DBAccess dba, String type, String id) throws Exception {
		// Joins the list into one comma-separated string; the break before the separator avoids a
		// trailing comma. Example: [10005, 10010] gives 10005,10010.
		StringBuffer tempResID = new StringBuffer();
		for (int i = 0; list != null && i < list.size(); i++) {
			tempResID.append(list.get(i));
			// 最后一个逗号不要
			if (i == list.size() - 1) {
				break;
			}
			tempResID.append(",");
		}
		this.genShowNodeTree3(tempResID.toString(), ui, dba, appointResID,
				type, id);
	}

	/**
	 * 将叶子节点的集合的生成权限树所必须要保存的信息保存到要显示的树集合中
	 * @param resIDs
	 * @param ui
	 * @param dba
	 * @param appointResID
	 * @throws Exception
	 */
	private void genShowNodeTree3(String resIDs, UserInfo ui, DBAccess dba,
			int appointResID, String type, String oruid) throws Exception {
		// isSearchDown is shared by all result rows. An inheriting permitted ancestor sets it, and
		// its last value also applies to later rows whose ancestors do not change it.
		boolean isSearchDown = true;
		StringBuffer sql = new StringBuffer();
		sql.append("select res_gradepath from t_res where res_id in (");
		String[] ids = resIDs.split(",");
		StringBuffer id = new StringBuffer();
		// The IN list is split into groups of 800 joined with OR res_id in (...). Example with
		// 1000 IDs: idsLength is 1 and the first batch is 800. The next batch becomes 1000 - 800 =
		// 200, and after that 1000 - 1600 is negative and the loop ends. With 5 IDs, one group of
		// 5 is written.
		int idsize = 800;
		int idsLength = ids.length / idsize;
		int batch = 0;
		if(idsLength > 0) {
			batch = idsize;
		} else {
			batch = ids.length;
		}
		
		// 每800个id分为一组，避免in列表过长
		for(int i = 0; i <= idsLength; i++) {
			if (batch <= 0) {
				break;
			}
			for(int j = 0; j < batch; j++) {
				// i * 800 + j is the absolute index into ids, since every group except the last
				// holds exactly 800.
				id.append(ids[i * 800 + j]);
				if (j == batch - 1) {
					break;
				}
				id.append(",");
			}
			if(i == 0) {
				sql.append(id.toString());
				sql.append(" ) ");
				id = new StringBuffer();
			} else {
				sql.append(" or res_id in ( ");
				sql.append(id.toString());
				sql.append(" ) ");
				id = new StringBuffer();
			}
			// While more full groups remain the next batch is 800; otherwise it is the total minus
			// idsize, which already counts every earlier group. Example with 1600 IDs: the
			// remainder is 0 and the third pass breaks at once.
			if(idsLength > i + 1) {
				batch = 800;
			} else {
				batch = ids.length - idsize;
			}
			idsize += 800;
			 
		}
		
		// Rows are paired with input IDs by position: the n-th row returned is taken as the path
		// of the n-th ID in resIDs.
		String[] AllresID = resIDs.split(",");
		int resid = 0;
		String resID = "";

		ResultSet rs = dba.executeQuery(sql.toString());
		while (rs.next()) {
			// 获得当前的资源id
			resID = AllresID[resid++];
			String[] resIDArray = null;
			// A null or all-blank res_gradepath gives no ancestors, and the row still adds its own
			// ID below.
			if (rs.getString("res_gradepath") != null
					&& !"".equals(rs.getString("res_gradepath")
							.replaceAll(" ", "")))
				resIDArray = rs.getString("res_gradepath").split(",");
			for (int i = 0; resIDArray != null && i < resIDArray.length; i++) {
				String resFatherID = resIDArray[i];
				// 保存到一个要显示的Map之中
				if (!resFatherID.equals(String.valueOf(appointResID))) {
					ResInfo ri = new ResInfo();
					if (this.tempSaveResInfoMap != null)
						ri = (ResInfo) this.tempSaveResInfoMap.get(resFatherID);

					// A permitted inheriting ancestor decides whether descendants are expanded.
					// When the resource's privileges are a subset of that ancestor's
					// (comparePrivilege2), isSearchDown becomes false and getNodesDown is skipped.
					if (this.initList.contains(resFatherID)
							&& ri.getResIsInherit() == 1) {
						if (this.comparePrivilege2(Integer.parseInt(resID),
								Integer.parseInt(resFatherID), ui, dba)) {
							// 下层节点全部显示
							isSearchDown = false;
						} else {
							isSearchDown = true;
						}
					}
					// Ancestors already shown, and blank or "null" path entries, are left
					// untouched.
					if (displayset.contains(resFatherID)
							|| "null".equals(resFatherID)
							|| resFatherID == null || "".equals(resFatherID)) {

					} else {
						// IsysBack comes from getPrivilegesType with the subject type and ID. The
						// outer call's resource argument is 0 for an ancestor ID of 0 or less, and
						// otherwise the result of the inner getPrivilegesType call on the
						// ancestor.
						ri.setIsysBack(Privilege.getPrivilegesType(ui,
								Integer.parseInt(resFatherID) <= 0 ? 0 : Privilege.getPrivilegesType(ui,
										Integer.parseInt(resFatherID), dba,
										type, oruid), dba, type, oruid));
						this.displayset.add(resFatherID);
						this.saveResInfoMap.put(resFatherID, ri);
					}
				}
			}
			// A resource not yet shown is taken from tempSaveResInfoMap; one already added as
			// another row's ancestor keeps its saveResInfoMap entry.
			ResInfo selfri = new ResInfo();
			if (!this.displayset.contains(resID)) {
				selfri = (ResInfo) this.tempSaveResInfoMap.get(resID);
				this.saveResInfoMap.put(resID, selfri);
				this.displayset.add(resID);
			} else {
				selfri = (ResInfo) this.saveResInfoMap.get(resID);
			}

			Set subset = new HashSet();
			// Only an inheriting resource with isSearchDown still true pulls in the descendant
			// folders and inheritable resources found by getNodesDown.
			if (selfri.getResIsInherit() == 1 && isSearchDown) {
				subset = this.getNodesDown(selfri, dba);
			}

			// 把子树放进总展示树中
			this.displayset.addAll(subset);

			Iterator it = subset.iterator();
			while (subset != null && it.hasNext()) {
				String tempSubResID = (String) it.next();
				ResInfo subri = (ResInfo) this.tempSaveResInfoMap
						.get(tempSubResID);
				// Each descendant's IsysBack is the OR of its own and the resource's privilege
				// type for the subject. A descendant reached from two resources keeps the value
				// from the last one processed.
				subri.setIsysBack(this.getUnionPrivilegeType(Integer
						.parseInt(tempSubResID), Integer.parseInt(resID), ui,
						dba, type, oruid));
				this.saveResInfoMap.put(tempSubResID, subri);
			}

		}
	}

	/**
	 * 合并子节点与父节点的权限
	 * @param childResID
	 * @param fatherResID
	 * @param ui
	 * @param dba
	 * @param type 1-机构，2-角色，3-用户
	 * @param id 对应type的id
	 * @return
	 * @throws Exception
	 */
	private int getUnionPrivilegeType(int childResID, int fatherResID,
			UserInfo ui, DBAccess dba, String type, String id) throws Exception {
		// Bitwise union of the two privilege types. Example: child 3 (binary 011) and father 4
		// (100) give 7 (111).
		int childPrivilege = Privilege.getPrivilegesType(ui, childResID, dba,
				type, id);
		int fatherPrivilege = Privilege.getPrivilegesType(ui, fatherResID, dba,
				type, id);
		int newPrivilege = 0;
		newPrivilege |= childPrivilege;
		newPrivilege |= fatherPrivilege;
		return newPrivilege;
	}

	/**
	 * 生成功能按钮使用的单选资源树
	 * @param ui
	 * @param basePath
	 * @param isShowLeaf
	 * @param appointResID
	 * @param dba
	 * @return
	 * @throws Exception
	 */
	public String getNodeXMLForFuncBtn(UserInfo ui, String basePath,
			int isShowLeaf, int appointResID, DBAccess dba) throws Exception {
		// Radio variant. Permitted IDs are ordered by res_gradepath, genAllFolderResMap supplies
		// names and fathers, and genShowNodeTree2 selects the nodes. houseModuleTree writes the
		// favourites nodes and genTree writes resources from appointResID down in Res_Order.
		StringBuffer sb = new StringBuffer();
		try {
			Privilege p = new Privilege();
			/* 获得资源中心所有有权限的文件夹和有继承属性的报表及需要特殊处理的文件夹 */
			this.initList = p.permitedResList(ui, 0, appointResID, dba);

			// 解决目录排序的问题
			Map sortMap = this.getSortedByResGradePath(dba);
			this.initList = this.genSortedListByResGradePath(sortMap,
					this.initList);

			// Loads name, ID and father ID for rows whose type is listed in t_res_type or is 256.
			this.tempSaveResInfoMap = this.genAllFolderResMap(dba);
			// 获得要显示的节点的集合
			this.genShowNodeTree2(this.initList, ui, appointResID, dba);
			this.displayList = new ArrayList(this.displayset);
			// 头部的生成
			sb.append("docTree = new dTree('docTree','").append(basePath)
					.append("/mis2/');\n");
			// Sets useRadio on the client tree instead of useCheckbox.
			sb.append("docTree.config.useRadio = true;\n");
			sb
					.append(
							"docTree.add('10000','-1','资源中心',0,0,'','/reportmis','','null');");
			// 设置模块资源及分析查询
			sb.append(houseModuleTree(basePath, sb, dba));
			// 生成树
			this.genTree(String.valueOf(appointResID), basePath, sb, dba);
			sb.append("document.write(docTree.toString());");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * 生成模块资源及分析查询树
	 * @param basePath
	 * @param sb
	 * @param dba
	 * @return
	 * @throws Exception
	 */
	private String houseModuleTree(String basePath, StringBuffer sb,
			DBAccess dba) throws Exception {
		// Reuses the favourites loaders; nodes pass hasPrivileges2 and are prefixed exactly as in
		// createDocTreeForInsertSource.
		List nodes = this.getDocTreeNodesForInsertSource(basePath, dba);
		for (int i = 0; i < nodes.size(); i++) {
			TreeInfo ti = (TreeInfo) nodes.get(i);
			if (Privilege.hasPrivileges2(this.ui, ti.getNodeId(),
					1, dba)) {
				String tempNodeId = new Integer(ti.getNodeId()).toString();
				String tempParentId = new Integer(ti.getParentId()).toString();
				switch (ti.getResType()) {
				case -4:
					tempNodeId = "rr" + ti.getNodeId();
					tempParentId = "rd" + ti.getParentId();
					break;
				case -3:
					tempNodeId = "mr" + ti.getNodeId();
					tempParentId = "md" + ti.getParentId();
					break;
				case -2:
					tempNodeId = "rd" + ti.getNodeId();
					tempParentId = "rd" + ti.getParentId();
					break;
				case -1:
					tempNodeId = "md" + ti.getNodeId();
					tempParentId = "md" + ti.getParentId();
					break;
				}
				if (tempParentId.equals("md-1") || tempParentId.equals("rd-1")) {
					tempParentId = "0";
				}
				sb.append("docTree.add('").append(tempNodeId).append("','");
				sb.append(tempParentId).append("','");
				sb.append(escapeNodeName(ti.getNodeName())).append("',");
				sb.append(ti.getResType()).append(",");
				sb.append(ti.getIsLeaf()).append(",'','");
				sb.append(basePath + ti.getUrl()).append("','','").append(
						ti.getTarget()).append("');\n");
			}
		}
		// Appends into the given buffer and also returns its whole contents.
		return sb.toString();
	}

	/**
	 * Builds the per-user map of all resources whose type appears in t_res_type or is 256, keyed
	 * by res_ID string. root gets 31 on every row; other users get a value merged from their
	 * organisation, role and user grants.
	 */
	public static Map genAllFolderResMap2(UserInfo userInfo, DBAccess dba)
			throws SQLException {
		Map map = new HashMap();
		String userId = userInfo.getUserId();
		int[] orgs = userInfo.getOrganizations((byte) 3);
		int[] roles = userInfo.getRoles((byte) 3);
		StringBuffer orgList = new StringBuffer();
		// Comma-joins the organisation IDs for the IN list; roles follow the same pattern.
		// Example: {3, 8} gives 3,8.
		for (int i = 0; i < orgs.length; i++) {
			orgList.append(orgs[i]);
			if (i == orgs.length - 1) {
				break;
			}
			orgList.append(",");
		}
		StringBuffer roleList = new StringBuffer();
		for (int i = 0; i < roles.length; i++) {
			roleList.append(roles[i]);
			if (i == roles.length - 1) {
				break;
			}
			roleList.append(",");
		}
		int privileges = 0;

		// root skips the grant tables entirely, and every loaded row gets IsysBack 31.
		if ("root".equals(userId)) {
			privileges = 31;
			String sql = "select res_ID,res_Name,res_Urltarget,Res_Isinherit,Res_showleaf,Res_IsEncodePath,Res_Path,Res_Creator,RES_FATHERID,Res_type"
					+ " from t_res where res_type in (select res_type_id from t_res_type)  or res_type=256";
			ResultSet rs = dba.executeQuery(sql);
			while (rs.next()) {
				ResInfo ri = new ResInfo();
				ri.setResType(rs.getInt("Res_type"));
				ri.setResFatherID(rs.getInt("RES_FATHERID"));
				ri.setResName(rs.getString("res_Name"));
				ri.setResID(rs.getInt("res_ID"));
				ri.setResUrlTarget(rs.getString("res_Urltarget"));
				ri.setResShowLeaf(rs.getInt("Res_showleaf"));
				ri.setResIsInherit(rs.getInt("Res_Isinherit"));
				ri.setResPath(rs.getString("Res_Path"));
				ri.setResIsEncodePath(rs.getInt("Res_IsEncodePath"));
				ri.setResCreator(rs.getString("Res_Creator"));
				// 当前方法获取的为权限合并后最终值
				ri.setIsysBack(privileges);
				map.put(rs.getString("res_ID"), ri);
			}
		} else {
			// Left joins keep resources without grants. A resource can appear on several rows when
			// more than one of the user's organisations or roles match, and map.put keeps the last
			// row's value.
			String sql = "select t_res.res_ID ,t_res.res_Name ,t_res.res_Urltarget ,t_res.Res_Isinherit ,"
					+ "t_res.Res_showleaf ,t_res.Res_IsEncodePath ,t_res.Res_Path ,t_res.Res_Creator,t_res.RES_FATHERID,t_res.Res_type,"
					+ "RT_OrgRes.privType as org_privType,RT_RoleRes.privType as role_privType,RT_UserRes.privType as user_privType,"
					+ "RT_OrgRes.noPrivType as org_noPrivType,RT_RoleRes.noPrivType as role_noPrivType,RT_UserRes.noPrivType as user_noPrivType "
					+ ""
					+ " from t_res left join RT_OrgRes  on t_res.res_ID=RT_OrgRes.res_ID AND RT_OrgRes.Org_ID  IN("
					+ orgList
					+ ")  left join  RT_RoleRes on t_res.res_ID=RT_RoleRes.res_ID AND RT_RoleRes.Role_ID IN("
					+ roleList
					+ ") left join RT_UserRes on t_res.res_ID=RT_UserRes.res_ID AND RT_UserRes.User_ID='"
					+ userId
					+ "'  "
					+ "where t_res.res_type in (select res_type_id from t_res_type)  or t_res.res_type=256    ";
			ResultSet rs = dba.executeQuery(sql);
			int i = 0;
			int orgPriv = 0;
			int rolePriv = 0;
			int userPriv = 0;
			while (rs.next()) {
				ResInfo ri = new ResInfo();
				ri.setResType(rs.getInt("Res_type"));
				ri.setResFatherID(rs.getInt("RES_FATHERID"));
				ri.setResName(rs.getString("res_Name"));
				ri.setResID(rs.getInt("res_ID"));
				ri.setResUrlTarget(rs.getString("res_Urltarget"));
				ri.setResShowLeaf(rs.getInt("Res_showleaf"));
				ri.setResIsInherit(rs.getInt("Res_Isinherit"));
				ri.setResPath(rs.getString("Res_Path"));
				ri.setResIsEncodePath(rs.getInt("Res_IsEncodePath"));
				ri.setResCreator(rs.getString("Res_Creator"));
				// Precedence per row: the creator gets 31, then any noPrivType of 1 gives -1,
				// otherwise the three privType values are ORed.
				if (userId.equals(ri.getResCreator())) {
					ri.setIsysBack(31);
				} else if (rs.getInt("org_noPrivType") == 1
						|| rs.getInt("role_noPrivType") == 1
						|| rs.getInt("user_noPrivType") == 1) {
					ri.setIsysBack(-1);
				} else {
					// getInt returns 0 for the NULL columns of an unmatched left join, so a
					// missing grant adds no bits. Example: org 1, role 2, no user row gives 3, and
					// privileges is reset to 0 before the next row.
					orgPriv = rs.getInt("org_privType");
					rolePriv = rs.getInt("role_privType");
					userPriv = rs.getInt("user_privType");
					//权限合并
					privileges |= orgPriv;
					privileges |= rolePriv;
					privileges |= userPriv;
					ri.setIsysBack(privileges);
				}
				// 重置合并权限
				privileges = 0;
				map.put(rs.getString("res_ID"), ri);
			}
			if (rs != null) {
				rs.close();
			}
		}
		return map;
	}

	/**
	 * 获取按照根目录顺序排好的资源树ID集合
	 * @param dba
	 * @return
	 * @throws SQLException
	 */
	private Map getSortedByResGradePath(DBAccess dba) throws SQLException {
		// Numbers every T_Res row in res_gradepath order: key "1" maps to the first res_ID, "2" to
		// the next, all as Strings.
		Map map = new HashMap();
		String sql = "select res_ID from t_res order by res_gradepath";
		ResultSet rs = dba.executeQuery(sql);
		int sort = 1;
		while (rs.next()) {
			map.put(String.valueOf(sort), rs.getString("res_ID"));
			sort++;
		}
		return map;
	}

	/**
	 * Returns the IDs of iList ordered by their position in sortedMap. Each map entry whose value
	 * matches an iList element contributes its key; the keys are sorted with SortByInt and mapped
	 * back to IDs. IDs missing from the map are dropped, and null input gives an empty list.
	 */
	private List genSortedListByResGradePath(Map sortedMap, List iList) {
		List tempList = new ArrayList();
		List dispList = new ArrayList();
		Object key = null;
		if (sortedMap == null || iList == null) {
			return dispList;
		}

		Iterator ite = sortedMap.entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry entry = (Map.Entry) ite.next();
			for (int i = 0; i < iList.size(); i++) {
				String res_id = null;
				// Elements may be String IDs or ResInfo objects; both are reduced to the ID string
				// before comparing.
				if (iList.get(i) instanceof String) {
					res_id = (String) iList.get(i);
				} else {
					ResInfo ri = (ResInfo) iList.get(i);
					res_id = String.valueOf(ri.getResID());
				}

				// The map values are Strings from getString, so equals compares the ID text.
				if (entry.getValue().equals(res_id)) {
					key = entry.getKey();
					tempList.add(key);
					break;
				}
			}
		}
		// HashMap iteration gives keys in no set order, so they are sorted explicitly before being
		// mapped back.
		SortByInt sbi = new SortByInt();
		Collections.sort(tempList, sbi);
		for (int i = 0; i < tempList.size(); i++) {
			dispList.add(sortedMap.get(tempList.get(i)));
		}
		return dispList;
	}

	/**
	 * 将叶子节点的集合的生成权限树所必须要保存的信息保存到要显示的树集合中
	 * @param list
	 * @param ui
	 * @param appointResID
	 * @param dba
	 * @throws Exception
	 */
	private void genShowNodeTree2(List list, UserInfo ui, int appointResID,
			DBAccess dba) throws Exception {
		// Same joining as the list overload of genShowNodeTree3, without subject type and ID.
		StringBuffer tempResID = new StringBuffer();
		for (int i = 0; list != null && i < list.size(); i++) {
			tempResID.append(list.get(i));
			// 最后一个逗号不要
			if (i == list.size() - 1) {
				break;
			}
			tempResID.append(",");
		}
		this.genShowNodeTree2(tempResID.toString(), ui, dba, appointResID);
	}

	/**
	 * 将叶子节点的集合的生成权限树所必须要保存的信息保存到要显示的树集合中
	 * @param resIDs
	 * @param ui
	 * @param dba
	 * @param appointResID
	 * @throws Exception
	 */
	private void genShowNodeTree2(String resIDs, UserInfo ui, DBAccess dba,
			int appointResID) throws Exception {
		// Works like the String overload of genShowNodeTree3. It uses Privilege.getPrivileges for
		// the current user instead of per-subject types, and checks each ancestor's ResInfo for
		// null before storing a privilege.
		boolean isSearchDown = true;
		StringBuffer sql = new StringBuffer();
		sql.append("select res_gradepath from t_res where res_id in (");
		String[] ids = resIDs.split(",");
		StringBuffer id = new StringBuffer();
		int idsize = 800;
		int idsLength = ids.length / idsize;
		int batch = 0;
		if(idsLength > 0) {
			batch = idsize;
		} else {
			batch = ids.length;
		}
		
		// 每800个id分为一组，避免in列表过长
		for(int i = 0; i <= idsLength; i++) {
			if (batch <= 0) {
				break;
			}
			for(int j = 0; j < batch; j++) {
				id.append(ids[i * 800 + j]);
				if (j == batch - 1) {
					break;
				}
				id.append(",");
			}
			if(i == 0) {
				sql.append(id.toString());
				sql.append(" ) ");
				id = new StringBuffer();
			} else {
				sql.append(" or res_id in ( ");
				sql.append(id.toString());
				sql.append(" ) ");
				id = new StringBuffer();
			}
			if(idsLength > i + 1) {
				batch = 800;
			} else {
				batch = ids.length - idsize;
			}
			idsize += 800;
			 
		}
		String[] AllresID = resIDs.split(",");
		int resid = 0;
		String resID = "";

		ResultSet rs = dba.executeQuery(sql.toString());
		while (rs.next()) {
			// 获得当前的资源id
			resID = AllresID[resid++];
			String[] resIDArray = null;
			if (rs.getString("res_gradepath") != null
					&& !"".equals(rs.getString("res_gradepath")
							.replaceAll(" ", "")))
				resIDArray = rs.getString("res_gradepath").split(",");
			for (int i = 0; resIDArray != null && i < resIDArray.length; i++) {
				String resFatherID = resIDArray[i];
				// 保存到一个要显示的Map之中
				if (!resFatherID.equals(String.valueOf(appointResID))) {
					ResInfo ri = new ResInfo();
					if (this.tempSaveResInfoMap != null)
						ri = (ResInfo) this.tempSaveResInfoMap.get(resFatherID);

					if (this.initList.contains(resFatherID)
							&& ri.getResIsInherit() == 1) {
						if (this.comparePrivilege2(Integer.parseInt(resID),
								Integer.parseInt(resFatherID), ui, dba)) {
							// 下层节点全部显示
							isSearchDown = false;
						} else {
							isSearchDown = true;
						}
					}
					if (!displayset.contains(resFatherID)) {
						// An ancestor missing from tempSaveResInfoMap is still added to
						// displayset, with a null entry in saveResInfoMap.
						if (ri != null) {
							// The outer call's resource argument is 0 for IDs of 0 or less and
							// otherwise the inner getPrivileges result.
							ri.setIsysBack(Privilege.getPrivileges(ui,
									Integer.parseInt(resFatherID) <= 0 ? 0
											: Privilege.getPrivileges(ui,
													Integer
															.parseInt(resFatherID),
													dba), dba));
						}
						this.displayset.add(resFatherID);
						this.saveResInfoMap.put(resFatherID, ri);
					}
				}
			}
			ResInfo selfri = new ResInfo();
			if (!this.displayset.contains(resID)) {
				selfri = (ResInfo) this.tempSaveResInfoMap.get(resID);
				this.saveResInfoMap.put(resID, selfri);
				this.displayset.add(resID);
			} else {
				selfri = (ResInfo) this.saveResInfoMap.get(resID);
			}

			Set subset = new HashSet();
			if (selfri.getResIsInherit() == 1 && isSearchDown) {
				subset = this.getNodesDown(selfri, dba);
			}

			// 把子树放进总展示树中
			this.displayset.addAll(subset);

			Iterator it = subset.iterator();
			while (subset != null && it.hasNext()) {
				String tempSubResID = (String) it.next();
				ResInfo subri = (ResInfo) this.tempSaveResInfoMap
						.get(tempSubResID);
				// Descendants get the OR of their own and the resource's privileges, from
				// getUnionPrivilege2.
				subri.setIsysBack(this.getUnionPrivilege2(Integer
						.parseInt(tempSubResID), Integer.parseInt(resID), ui,
						dba));
				this.saveResInfoMap.put(tempSubResID, subri);
			}

		}
	}

	/**
	 * 子节点权限包含于父节点权限时返回TRUE,否则返回FALSE
	 * @param childResID
	 * @param fatherResID
	 * @param ui
	 * @param dba
	 * @return
	 * @throws Exception
	 */
	private boolean comparePrivilege2(int childResID, int fatherResID,
			UserInfo ui, DBAccess dba) throws Exception {

		// True when every bit of the child's privilege is also set in the father's. Example: child
		// 3 and father 7 give 3 & 7 = 3, true; child 5 and father 3 give 1, false; a child of 0 is
		// always true.
		boolean result = false;
		int childPrivilege = Privilege.getPrivileges(ui, childResID, dba);
		int fatherPrivilege = Privilege.getPrivileges(ui, fatherResID, dba);
		if ((childPrivilege & fatherPrivilege) == childPrivilege) {
			result = true;
		}

		return result;
	}

	/**
	 * Same OR merge as getUnionPrivilegeType, using getPrivileges for the current user. Example: 1
	 * and 2 give 3.
	 */
	private int getUnionPrivilege2(int childResID, int fatherResID,
			UserInfo ui, DBAccess dba) throws Exception {
		int childPrivilege = Privilege.getPrivileges(ui, childResID, dba);
		int fatherPrivilege = Privilege.getPrivileges(ui, fatherResID, dba);
		int newPrivilege = 0;
		newPrivilege |= childPrivilege;
		newPrivilege |= fatherPrivilege;
		return newPrivilege;
	}

	/**
	 * 根据显示的节点和要显示的节点的集合生成树
	 * @param resID
	 * @param basePath
	 * @param html
	 * @return
	 * @throws NumberFormatException
	 * @throws Exception
	 */
	private String genTree(String resID, String basePath, StringBuffer html,
			DBAccess dba) throws NumberFormatException, Exception {
		// Depth-first writer for getNodeXMLForFuncBtn. It lists active children of resID in
		// Res_Order and writes selected ones from saveResInfoMap. Under a parent with non-zero
		// IsysBack it also writes unselected inheriting children of a resTypeList type, then
		// recurses into each written node. Exceptions at this level are swallowed and what was
		// written stays.
		try {
			// The parent's entry supplies the IsysBack tested in the fallback branch.
			ResInfo ri = (ResInfo) this.saveResInfoMap.get(resID);

			String sql = "SELECT a.res_ID,a.res_type,b.res_showleaf,a.res_path,a.res_name,a.res_isinherit,a.res_isinherit FROM T_Res a, T_Res b "
					+ " WHERE a.res_fatherid = b.res_id and a.sys_statu=1 and a.Res_FatherID="
					+ resID + " ORDER BY a.Res_Order";
			ResultSet rs = dba.executeQuery(sql);

			while (rs.next()) {
				String subResID = rs.getString("Res_ID");
				String subResType = rs.getString("res_type");
				int subResIsInHerit = rs.getInt("res_isinherit");
				int dicPriv = 0;
				String dicUrl = null;

				if (this.displayList.contains(subResID)) {
					ResInfo ti = (ResInfo) this.saveResInfoMap.get(subResID);
					String tempNodeId = new Integer(ti.getResID()).toString();
					String tempParentId = new Integer(ti.getResFatherID())
							.toString();

					// Every selected node targets insertsource, and this setter changes the
					// ResInfo object held in saveResInfoMap.
					ti.setResUrlTarget("insertsource");

					String flag = "0";
					// Reports link through genUrl, and folders link to showSource.jsp with the
					// current user's privilege on them. Example: folder 10005 with privilege 3
					// gives basePath/mis2/reportcenter/showSource.jsp?resID=10005&dicPriv=3.
					if (!subResType.equals("256")) {
						flag = "1";
						dicUrl = this.genUrl(basePath, ti);
					}// 报表
					else {
						flag = "0";// 目录
						// 获取文件夹的权限
						dicPriv = Privilege.getPrivileges(ui, Integer
								.parseInt(subResID), dba);
						dicUrl = basePath
								+ "/mis2/reportcenter/showSource.jsp?resID="
								+ subResID + "&dicPriv=" + dicPriv;
					}
					try {
						if (tempParentId.equals("md-1")
								|| tempParentId.equals("rd-1")) {
							tempParentId = "0";
						}
						html.append("docTree.add('").append(tempNodeId).append(
								"','");
						html.append(tempParentId).append("','");
						html.append(escapeNodeName(ti.getResName())).append("',");
						html.append(0).append(",");
						html.append(flag).append(",'");
						html.append(dicUrl).append("','','").append(
								ti.getResUrlTarget()).append("');\n");
						genTree(subResID, basePath, html, dba);
					} catch (Exception e) {
						e.printStackTrace();
						html = new StringBuffer();
					}

				} else {
					if (this.resTypeList.contains(subResType)
							&& subResIsInHerit == 1
							&& ri.getIsysBack() != 0) {
						ResInfo ti = (ResInfo) this.tempSaveResInfoMap
								.get(subResID);
						String tempNodeId = new Integer(ti.getResID())
								.toString();
						String tempParentId = new Integer(ti.getResFatherID())
								.toString();
						String flag = "1";
						try {
							// Inherited nodes always link through genUrl and use the target stored
							// on their ResInfo.
							dicUrl = this.genUrl(basePath, ti);
							html.append("docTree.add('").append(tempNodeId)
									.append("','");
							html.append(tempParentId).append("','");
							html.append(escapeNodeName(ti.getResName())).append("',");
							html.append(0).append(",");
							html.append(flag).append(",'");
							html.append(dicUrl).append("','','").append(
									ti.getResUrlTarget()).append("');\n");
							genTree(subResID, basePath, html, dba);
						} catch (Exception e) {
							e.printStackTrace();
							html = new StringBuffer();
						}
					}
				}
			}// while结束

		} catch (Exception e) {
		} finally {
		}
		return html.toString();
	}

	/**
	 * 循环生成父文件夹和自己的资源的树展开
	 * @param appointResID
	 * @param basePath
	 * @param sb
	 * @return
	 * @throws NumberFormatException
	 * @throws Exception
	 */
	private StringBuffer genTree3(int appointResID, String basePath, StringBuffer sb)
			throws NumberFormatException, Exception {

		// 要显示的父亲节点的所有信息
		ResInfo resInfo = (ResInfo) this.saveResInfoMap.get("" + appointResID);

		// Flat writer for getNodeXML. It walks displayList once, skips appointResID and writes
		// each entry with its stored father ID, so the client tree rebuilds the hierarchy. docId
		// is fixed at 1 for genUrl2 and dicPriv at 0 for folder links.
		int docId = 1;
		String target = "insertsource";
		int dicPriv = 0;
		String dicUrl = null;
		String leafPic = "";
		for (int i = 0; i < displayList.size(); i++) {
			String flag = "0";
			String resid = (String) displayList.get(i);
			if (!String.valueOf(appointResID).equals(resid)) {
				ResInfo ri = (ResInfo) saveResInfoMap.get(resid);
				if (ri != null) {
					String tempUrl = this.genUrl(basePath, ri);
					if (ri.getResType() != 256) {//报表
						flag = "1";
						dicUrl = this.genUrl2(basePath, ri, docId);
						leafPic = basePath + "/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"/csh_bluebooks/iconText.gif";
					} else {
						flag = "0";
						dicUrl = basePath
								+ "/mis2/reportcenter/showSource.jsp?resID="
								+ ri.getResID() + "&dicPriv=" + dicPriv;
					}
					// 如果不需要在却显示的下一级显示的过程中显示所有资源，只需显示报表和目录资源
					if (ri.getResType() == 256
							|| (resInfo.getResShowLeaf() == 1 && this.resTypeList
									.contains(String.valueOf(ri.getResType())))) {
						// Reached for folders (type 256) and, when the root's ResShowLeaf is 1,
						// for resources whose type is in resTypeList.
						sb.append("docTree.add('").append(ri.getResID()).append(
								"','");
						sb.append(ri.getResFatherID()).append("','");
						sb.append(escapeNodeName(ri.getResName())).append("',");
						sb.append(0).append(",").append(flag).append(",'");
						sb.append(dicUrl).append("','','").append(target)
								.append("','").append(leafPic).append("');\n");
					}
				}
				}
		}

		return sb;
	}


	/**
	 * 生成资源的链接
	 * @param basePath
	 * @param ri
	 * @return
	 */
	private String genUrl(String basePath, ResInfo ri) {
		// Encoded resources go through /function with sys_fid and sys_pritype=1. Others use the
		// stored path with & escaped as &amp;, drop its first character and append the rest to
		// basePath. Example: encoded ID 10020 gives
		// basePath/function?sys_fid=10020&amp;sys_pritype=1.
		String tempUrl = "";
		if (ri.getResIsEncodePath() == 1) {
			// 设置成加密方式 function
			tempUrl = basePath + "/function?" + "sys_fid=" + ri.getResID()
					+ "&amp;sys_pritype=" + 1;
		} else {
			tempUrl = basePath + ri.getResPath().replaceAll("&", "&amp;")
					.substring(1);
			// 某些报表添加一个资源ID
			if (tempUrl.indexOf("showReport1.jsp") != -1
					|| tempUrl.indexOf("showpersonal.jsp") != -1
					|| tempUrl.indexOf("showReportFlow_arg.jsp") != -1
					|| tempUrl.indexOf("showReportFlowjsp") != -1
					|| tempUrl.indexOf("showReport2.jsp") != -1) {
				// For the listed report pages the path parameters are Base64-encoded by doWithUrl
				// and sys_fid is appended.
				tempUrl = this.doWithUrl(tempUrl) + "&amp;sys_fid="
						+ ri.getResID();
			}
		}
		return tempUrl;
	}

	/**
	 * Selection tree over the maps from Privilege. genShowNodeTree picks nodes, a root with ID
	 * appointResID and parent -1 is written, then genTree2 writes the rest flat. isShowLeaf is not
	 * read.
	 */
	public String createDocTree2(UserInfo ui, String basePath, int isShowLeaf,
			int appointResID, DBAccess dba, String target) throws Exception {
		if (ui == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		this.maps = Privilege.genAllFolderResMap2(ui, dba);

		try {
			// 获得要显示的节点的集合
			this.genShowNodeTree(ui, appointResID, dba);
			this.displayList = new ArrayList(this.displayset);
			ResInfo ri = (ResInfo) this.saveResInfoMap.get(String
					.valueOf(appointResID));
			// 头部的生成
			sb.append("docTree = new dTree('docTree','").append(basePath)
					.append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
			sb.append("docTree.config.useSelection = true;\n");
			sb.append("docTree.config.useCookies = false;\n");
			// Root link example for appointResID 10000:
			// basePath/mis2/reportcenter/reportCenterRight.jsp?resID=10000&dicPriv=1&docId=-1&showLeaf=-1.
			sb.append("docTree.add('").append(appointResID).append("','-1','")
					.append("资源中心").append(
							"','").append(basePath).append(
							"/mis2/reportcenter/reportCenterRight.jsp?resID=")
					.append(appointResID).append("&dicPriv=").append(1)
					.append("&docId=").append(-1).append("&showLeaf=").append(
							-1).append("','','").append(target).append("');");
			// 生成树
			this.genTree2(appointResID, basePath, sb, target);
			sb.append("document.write(docTree.toString());");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	private StringBuffer genTree2(int appointResID, String basePath,
			StringBuffer sb, String target) throws NumberFormatException,
			Exception {
		// 要显示的父亲节点的所有信息
		ResInfo resInfo = (ResInfo) this.saveResInfoMap.get("" + appointResID);
		// When 10000 is the root but was not selected, a placeholder with ResShowLeaf -1 stands
		// in, so only folders pass the filter below.
		if (resInfo == null && 10000 == appointResID) {
			resInfo = new ResInfo();
			resInfo.setResShowLeaf(-1);
		}
		int docId = 1;
		int dicPriv = 0;
		String dicUrl = null;
		String leafPic = "";
		for (int i = 0; i < displayList.size(); i++) {
			String resid = (String) displayList.get(i);
			// Skips both 10000 and the root already written, so neither appears twice.
			if (!"10000".equals(resid) && !String.valueOf(appointResID).equals(resid)) {
				ResInfo ri = (ResInfo) saveResInfoMap.get(resid);
				if (ri != null) {
					String tempUrl = this.genUrl(basePath, ri);
					if (ri.getResType() != 256) {// 报表
						dicUrl = this.genUrl2(basePath, ri, docId);
						leafPic = basePath + "/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"/csh_bluebooks/iconText.gif";
					} else {
						// Folders link to reportCenterRight.jsp with dicPriv 0, docId 1 and their
						// own ResShowLeaf; reports link through genUrl2.
						leafPic = basePath + "/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"/csh_bluebooks/folder.gif";
						dicUrl = basePath
								+ "/mis2/reportcenter/reportCenterRight.jsp?resID="
								+ ri.getResID() + "&dicPriv=" + dicPriv
								+ "&docId=" + docId + "&showLeaf="
								+ ri.getResShowLeaf();
					}
					// 如果不需要在却显示的下一级显示的过程中显示所有资源，只需显示报表和目录资源
					if (ri.getResType() == 256
							|| (resInfo.getResShowLeaf() == 1 && this.resTypeList
									.contains(String.valueOf(ri.getResType())))) {
						// Arguments: id, parent, name, link, an empty field, target and icon path.
						sb.append("docTree.add('").append(ri.getResID()).append(
								"','");
						sb.append(ri.getResFatherID()).append("','");
						sb.append(escapeNodeName(ri.getResName())).append("','");
						sb.append(dicUrl).append("','','").append(target)
								.append("','").append(leafPic).append("');\n");
					}
				}
			}
		}
		return sb;
	}

	/**
	 * 点击资源名称，资源链接
	 * @param basePath
	 * @param ri
	 * @param docId
	 * @return
	 */
	private String genUrl2(String basePath, ResInfo ri, int docId) {
		// Encoded resources get the /function link as in genUrl. Others get a
		// reportCenterRight.jsp link appended to basePath without a leading slash. Example: ID
		// 10020 with docId 1 gives basePath +
		// mis2/reportcenter/reportCenterRight.jsp?resID=10020&docId=1&showLeaf=0.
		String tempUrl = "";
		if (ri.getResIsEncodePath() == 1) {
			// 设置成加密方式 function
			tempUrl = basePath + "/function?" + "sys_fid=" + ri.getResID()
					+ "&amp;sys_pritype=" + 1;
		} else {

			tempUrl = basePath
					+ "mis2/reportcenter/reportCenterRight.jsp?resID="
					+ ri.getResID() + "&docId=" + docId + "&showLeaf=" + 0;

			// 某些报表添加一个资源ID
			if (tempUrl.indexOf("showReport1.jsp") != -1
					|| tempUrl.indexOf("showpersonal.jsp") != -1
					|| tempUrl.indexOf("showReportFlow_arg.jsp") != -1
					|| tempUrl.indexOf("showReportFlowjsp") != -1
					|| tempUrl.indexOf("showReport2.jsp") != -1) {
				tempUrl = this.doWithUrl(tempUrl) + "&amp;sys_fid="
						+ ri.getResID();
			}

		}
		return tempUrl;
	}

	/**
	 * 对链接中的raq、rpg及arg参数做Base64编码
	 * @param url
	 * @return
	 */
	private String doWithUrl(String url) {
		// Needs at least two occurrences of raq. The text from four characters after the first one
		// (past raq=) up to and including the second raq is Base64-encoded and swapped in.
		// Example: ...?raq=a/b.raq&x=1 encodes a/b.raq. The test is case-insensitive, but the
		// positions come from the original text.
		if (url.toLowerCase().indexOf("raq") != -1
				&& url.toLowerCase().indexOf("raq") != url.toLowerCase()
						.lastIndexOf("raq")) {
			String oldRaqString = url.substring(
					url.indexOf("raq") + 4,
					url.indexOf("raq", url.indexOf("raq") + 3) + 3);
			String newRaqString = Base64Util.Base64Encode(oldRaqString);
			url = url.replaceAll(oldRaqString, newRaqString);
		}

		// The arg value runs from just after &amp;arg= to the end of the last raq, and is encoded
		// the same way.
		if (url.toLowerCase().indexOf("&amp;arg=") != -1) {
			String oldArgString = url.substring(url.indexOf("&amp;arg=") + 9,
					url.lastIndexOf("raq") + 3);
			String newArgString = Base64Util.Base64Encode(oldArgString);
			url = url.replaceAll(oldArgString, newArgString);
		}

		// Same rule as for raq, applied to rpg.
		if (url.toLowerCase().indexOf("rpg") != -1
				&& url.toLowerCase().indexOf("rpg") != url.toLowerCase()
						.lastIndexOf("rpg")) {
			String oldRpgString = url.substring(
					url.indexOf("rpg") + 4,
					url.indexOf("rpg", url.indexOf("rpg") + 3) + 3);
			String newRpgString = Base64Util.Base64Encode(oldRpgString);
			url = url.replaceAll(oldRpgString, newRpgString);
		}
		return url;
	}

	/**
	 * 将节点名称转为可放入脚本字符串及页面中显示的文本
	 * @param name
	 * @return
	 */
	private static String escapeNodeName(String name) {
		// Returns null for null; otherwise each character that is special in HTML or could end or
		// break a single-quoted script string becomes a character reference.
		if (name == null) {
			return null;
		}
		StringBuffer out = new StringBuffer(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Example: A&B's becomes A&amp;B&#39;s, and a line break becomes &#10;, so the output
			// stays on one script line.
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			case '\\':
				out.append("&#92;");
				break;
			case '\n':
				out.append("&#10;");
				break;
			case '\r':
				out.append("&#13;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * 获取指定目录下的所有树节点
	 * @param webRoot
	 * @param target
	 * @param docId
	 * @param showLeaf
	 * @return
	 */
	private List getDocTreeNodes(String webRoot, String target, int docId,
			int showLeaf) {
		// Collects the active descendants of docId through getAllNodes, starting with type 256 and
		// using docId as the root father in every folder link.
		List nodes = new ArrayList();
		getAllNodes(webRoot, docId, nodes, showLeaf, 256, target,
				docId);
		return nodes;
	}

	/**
	 *  按新的资源树算法生成资源树
	 * @param ui
	 * @param request
	 * @param target
	 * @param docId
	 * @param showLeaf
	 * @return
	 * @throws Exception
	 */
	public String getDocTreeNodesForNewAlgorithm(UserInfo ui,
			HttpServletRequest request, String target, int docId, int showLeaf)
			throws Exception {
		// Alternative resource-center tree. Permitted IDs come from permitedResList with 256, and
		// names and fathers from genAllFolderResMap. Each ID goes through the single-ID
		// genShowNodeTree, then a node for docId is written, followed by every selected node
		// sorted by ID text. It opens and closes its own DBAccess and writes no document.write
		// line.
		DBAccess dba = null;
		StringBuffer html = new StringBuffer();

		try {
			dba = new DBAccess();
			Privilege p = new Privilege();
			// 获得资源中心所有有权限的文件夹和有继承属性的报表
			this.initList = p.permitedResList(ui, 256, docId, dba);
			this.tempSaveResInfoMap = this.genAllFolderResMap(dba);
			// Entry for docId itself; its father becomes the docId parameter of its own link.
			ResInfo selfRi = (ResInfo) this.tempSaveResInfoMap.get(String
					.valueOf(docId));

			this.genShowNodeTree(this.initList, ui, docId, dba);
			int selfPrivilege = Privilege.getPrivileges(ui, docId, dba);
			String webRoot = request.getContextPath();
			String selfUrl = webRoot
					+ "/mis2/reportcenter/reportCenterRight.jsp?resID=" + docId
					+ "&docId=" + selfRi.getResFatherID() + "&showLeaf="
					+ showLeaf + "&dicPriv=" + selfPrivilege;

			html.append("docTree = new dTree('docTree','").append(webRoot)
					.append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
			html.append("docTree.config.useSelection = true;\n");
			html.append("docTree.config.useCookies = false;\n");

			// 根得到权限节点
			html.append("docTree.add(").append(selfRi.getResID()).append(",");
			html.append(selfRi.getResFatherID()).append(",'");
			html.append(escapeNodeName(selfRi.getResName())).append("','");
			html.append(selfUrl).append("','','").append(target).append(
					"');\n");

			// 有权限的节点
			List displayList = new ArrayList(this.displayset);
			// Strings sort lexicographically, so 10010 comes before 9 and 100000 before 10001.
			Collections.sort(displayList);
			Iterator it = displayList.iterator();

			while (it.hasNext()) {
				// Each node's dicPriv is the IsysBack set during selection, and the link's docId
				// is the root docId.
				ResInfo tempRi = (ResInfo) this.saveResInfoMap.get(it.next());
				// 设置Url
				String docUrl = webRoot
						+ "/mis2/reportcenter/reportCenterRight.jsp?resID="
						+ tempRi.getResID() + "&docId=" + docId + "&showLeaf="
						+ showLeaf + "&dicPriv=" + tempRi.getIsysBack();

				html.append("docTree.add(").append(tempRi.getResID()).append(
						",");
				html.append(tempRi.getResFatherID()).append(",'");
				html.append(escapeNodeName(tempRi.getResName())).append("','");
				html.append(docUrl).append("','','").append(target).append(
						"');\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null)
				dba.close();
		}

		return html.toString();
	}

	/**
	 * Module favourites are read with root -1 and type -1, result favourites with root -1 and type
	 * -2, both into the same list.
	 */
	private List getDocTreeNodesForInsertSource(String webRoot, DBAccess dba) {
		List nodes = new ArrayList();
		getAllHouseModuleNodesForInsertSource(-1, nodes, -1, webRoot, dba);
		getAllHouseResultNodesForInsertSource(-1, nodes, -2, webRoot, dba);
		return nodes;
	}

	/**
	 * Recursive reader with one query and one DBAccess per level. Each row becomes a TreeInfo,
	 * then recursion follows into the row's ID with that row's own ResShowLeaf and type.
	 * rootFather is passed unchanged into every folder link.
	 */
	private List getAllNodes(String webRoot, int menuId, List nodes,
			int showLeaf, int resType, String target, int rootFather) {
		this.deep++;
		if (nodes == null) {
			nodes = new ArrayList();
		}
		String sql = "SELECT * FROM T_Res WHERE sys_statu=1 and Res_FatherID=" + menuId
				+ " ORDER BY Res_Order ASC";
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery(sql);

			while (rs != null && rs.next()) {
				int docId = rs.getInt("Res_ID");
				int fatherId = rs.getInt("Res_FatherID");
				String docName = rs.getString("Res_Name");
				int _showLeaf = rs.getInt("Res_ShowLeaf");
				int _resType = rs.getInt("Res_Type");
				String _target = rs.getString("Res_UrlTarget");
				String url = rs.getString("Res_Path");
				int isLeaf = rs.getInt("Res_IsLeaf");

				TreeInfo ti = new TreeInfo();
				ti.setNodeId(docId);
				ti.setParentId(fatherId);
				// Children read by the first call get parent -1, so they become roots on the
				// client; see the deep field.
				if (fatherId == menuId && this.deep == 1) {
					ti.setParentId(-1);
				}
				ti.setNodeName(docName);

				// A row's own Res_UrlTarget wins, and a blank one falls back to the caller's
				// target.
				if (_target != null && !"".equals(_target)) {
					ti.setTarget(_target);
				} else {
					ti.setTarget(target);
				}
				String docUrl = webRoot
						+ "/mis2/reportcenter/reportCenterRight.jsp?resID="
						+ docId + "&docId=" + rootFather + "&showLeaf="
						+ showLeaf;
				// Leaf non-folder rows link to their stored path; everything else links to
				// reportCenterRight.jsp. Example: folder 10005 with root 10000 and showLeaf 1
				// gives
				// webRoot/mis2/reportcenter/reportCenterRight.jsp?resID=10005&docId=10000&showLeaf=1.
				if (isLeaf == 1 && _resType != 256) {
					ti.setUrl(url);
				} else {
					ti.setUrl(docUrl);
				}
				// With showLeaf 0 from the caller, leaf non-folder rows are left out of the list,
				// but the recursion below still runs for them.
				if (showLeaf == 0 && isLeaf == 1 && _resType != 256) {
				} else {
					nodes.add(ti);
				}

				getAllNodes(webRoot, docId, nodes, _showLeaf, _resType, target,
						rootFather);
			}
			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			nodes = null;

			return nodes;
		} finally {
			if (dba != null)
				dba.close();
		}
		return nodes;
	}

	/**
	 * Reads favourites folders from RT_HURDir whose father is menuId or whose owner is the current
	 * user, tagging them with resType. It then adds the user's active rt_housedur entries as type
	 * -3 leaves.
	 */
	private List getAllHouseModuleNodesForInsertSource(int menuId, List nodes,
			int resType, String webRoot, DBAccess dba) {
		if (nodes == null) {
			nodes = new ArrayList();
		}
		try {

			String sql = "SELECT HURDir_ID,HURDir_Name,HURDir_FatherID FROM RT_HURDir WHERE HURDir_FatherID="
					+ menuId
					+ " OR HURDir_UserID='"
					+ ui.getUserId()
					+ "' order by HURDir_Order";
			ResultSet rs = dba.executeQuery(sql);

			while (rs != null && rs.next()) {
				int docId = rs.getInt("HURDir_ID");
				int fatherId = rs.getInt("HURDir_FatherID");
				String docName = rs.getString("HURDir_Name");

				TreeInfo ti = new TreeInfo();
				ti.setNodeId(docId);
				ti.setParentId(fatherId);
				ti.setResType(resType);
				ti.setNodeName(docName);

				nodes.add(ti);
			}
			sql = "select housedur_id,housedur_resid,housedur_dir,housedur_userid,housedur_order,housedur_name,housedur_time,sys_statu from rt_housedur where sys_statu=1 and housedur_userid = '"
					+ ui.getUserId() + "'";
			rs = dba.executeQuery(sql);
			while (rs != null && rs.next()) {
				int docId = rs.getInt("housedur_id");
				int fatherId = rs.getInt("housedur_dir");
				String docName = rs.getString("housedur_name");
				// The entry's link is the res_path of the T_Res row it points to; getUrl opens a
				// separate DBAccess for each entry.
				String url = getUrl(rs.getString("housedur_resid"));

				TreeInfo ti = new TreeInfo();
				ti.setNodeId(docId);
				ti.setParentId(fatherId);
				ti.setNodeName(docName);
				ti.setUrl(url);
				ti.setResType(-3);
				ti.setIsLeaf(1);

				nodes.add(ti);
			}

			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			nodes = null;
		}
		return nodes;
	}

	/**
	 * Returns the res_path for resid (the last one if several rows come back), or an empty string
	 * when none is found or the read fails.
	 */
	private String getUrl(String resid) {
		DBAccess dba = null;
		ResultSet rs = null;
		String sql = "";
		String url = "";
		try {
			dba = new DBAccess();
			sql = "select res_path from t_res where res_id = " + resid;
			rs = dba.executeQuery(sql);
			while (rs != null && rs.next()) {
				url = rs.getString("res_path");
			}
		} catch (Exception e) {
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			if (dba != null)
				dba.close();
		}
		return url;
	}

	/**
	 * Result-favourites counterpart: RT_HRRDir folders get resType, and t_housedrr entries become
	 * type -4 leaves whose URL is stored in the row.
	 */
	private List getAllHouseResultNodesForInsertSource(int menuId, List nodes,
			int resType, String webRoot, DBAccess dba) {
		if (nodes == null) {
			nodes = new ArrayList();
		}
		try {
			String sql = "SELECT HRRDir_ID,HRRDir_Name,HRRDir_FatherID FROM RT_HRRDir WHERE HRRDir_FatherID="
					+ menuId
					+ " OR HRRDir_UserID='"
					+ ui.getUserId()
					+ "' order by HRRDir_Order";
			ResultSet rs = dba.executeQuery(sql);

			while (rs != null && rs.next()) {
				int docId = rs.getInt("HRRDir_ID");
				int fatherId = rs.getInt("HRRDir_FatherID");
				String docName = rs.getString("HRRDir_Name");

				TreeInfo ti = new TreeInfo();
				ti.setNodeId(docId);
				ti.setParentId(fatherId);
				ti.setResType(resType);
				ti.setNodeName(docName);

				nodes.add(ti);
			}

			sql = "select housedrr_id,housedrr_url,housedrr_dir,housedrr_userid,housedrr_order,housedrr_name,housedrr_time,sys_statu from t_housedrr where sys_statu=1 and housedrr_userid = '"
					+ ui.getUserId() + "'";
			rs = dba.executeQuery(sql);
			while (rs != null && rs.next()) {
				int docId = rs.getInt("housedrr_id");
				int fatherId = rs.getInt("housedrr_dir");
				String docName = rs.getString("housedrr_name");
				String url = rs.getString("housedrr_url");

				TreeInfo ti = new TreeInfo();
				ti.setNodeId(docId);
				ti.setParentId(fatherId);
				ti.setNodeName(docName);
				ti.setUrl(url);
				ti.setResType(-4);
				ti.setIsLeaf(1);

				nodes.add(ti);
			}

			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			nodes = null;
		}
		return nodes;
	}

	/**
	 * Recursive T_Res reader like getAllNodes, but using the caller's DBAccess, with no link
	 * building and no leaf filtering; it shares the deep counter with getAllNodes.
	 */
	private List getAllReportNodesForInsertSource(int menuId, List nodes,
			int resType, DBAccess dba) {
		this.deep++;
		if (nodes == null) {
			nodes = new ArrayList();
		}
		try {
			String sql = "SELECT Res_ID,Res_FatherID,Res_Name,Res_Type,Res_Path,Res_IsLeaf FROM T_Res WHERE sys_statu=1 and Res_FatherID="
					+ menuId + " ORDER BY Res_Order ASC";
			ResultSet rs = dba.executeQuery(sql);

			while (rs != null && rs.next()) {
				int docId = rs.getInt("Res_ID");
				int fatherId = rs.getInt("Res_FatherID");
				String docName = rs.getString("Res_Name");
				String url = rs.getString("Res_Path");
				int _resType = rs.getInt("Res_Type");
				int isLeaf = rs.getInt("Res_IsLeaf");

				TreeInfo ti = new TreeInfo();
				ti.setNodeId(docId);
				ti.setParentId(fatherId);
				ti.setUrl(url);
				ti.setIsLeaf(isLeaf);
				if (fatherId == menuId && this.deep == 1) {
					ti.setParentId(-1);
				}
				ti.setNodeName(docName);

				nodes.add(ti);

				getAllReportNodesForInsertSource(docId, nodes, _resType, dba);
			}

			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			nodes = null;
		}
		return nodes;
	}

	/**
	 * 生成移动资源时选择目标目录的树
	 * @param moveResId 被移动的资源目录id
	 * @param webRoot 应用上下文路径
	 * @return
	 */
	public String createMoveDocTree(int moveResId, String webRoot,
			String flag, String refresh, int curMainMenu, int docId,
			int showLeaf, String resRefresh, String dicPriv) {
		// Move-target tree: every active folder except the moved one and its descendant folders,
		// each linking to doMoveDic.jsp with the move parameters. Nodes are filtered with
		// hasPrivileges for the current user.
		List nodes = getMoveDocTreeNodes(moveResId);
		if (nodes == null) {
			return "";
		}
		StringBuffer html = new StringBuffer();
		DBAccess dba = null;

		try {
			dba = new DBAccess();
			html.append("docTree = new dTree('docTree','").append(webRoot)
					.append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
			html.append("docTree.config.useSelection = true;\n");
			html.append("docTree.config.useCookies = false;\n");

			for (int i = 0; i < nodes.size(); i++) {
				TreeInfo ti = (TreeInfo) nodes.get(i);
				// Privilege for node 10000 is checked against ID 50 instead, while the node keeps
				// ID 10000 in the output.
				int tempNodeId = ti.getNodeId() == 10000 ? 50
						: ti.getNodeId();

				if (Privilege.hasPrivileges(ui, tempNodeId,
						1, dba)) {
					// 设置Url
					String url = webRoot
							+ "/mis2/reportcenter/doMoveDic.jsp?resID="
							+ moveResId + "&targetDir=" + ti.getNodeId()
							+ "&flag=" + flag + "&refresh=" + refresh
							+ "&docId=" + docId + "&showLeaf=" + showLeaf
							+ "&resRefresh=" + resRefresh + "&dicPriv="
							+ dicPriv;

					html.append("docTree.add(").append(ti.getNodeId()).append(
							",");
					// root keeps the real parent IDs; for other users the curMainMenu node is
					// written with parent -1 and so becomes a root.
					if ("root".equalsIgnoreCase(ui.getUserId())) {
						html.append(ti.getParentId()).append(",'");
					} else {
						html.append(
								ti.getNodeId() == curMainMenu ? -1 : ti
										.getParentId()).append(",'");
					}
					html.append(escapeNodeName(ti.getNodeName())).append("','");
					html.append(url).append("','','_self');\n");
				}
			}
			html.append("document.write(docTree.toString());");
		} catch (Exception e) {
			e.printStackTrace();
			html = new StringBuffer();
		} finally {
			if (dba != null)
				dba.close();
		}
		return html.toString();
	}

	// 找出不属于被移动资源的所有资源目录节点
	private List getMoveDocTreeNodes(int moveResId) {
		DBAccess dba = null;
		List nodes = new ArrayList();
		List excepts = new ArrayList();
		// Excluding the moved folder and everything below it keeps a folder from being offered as
		// a target inside its own subtree. Example: moving 10005, whose child 10010 has child
		// 10020, gives NOT IN(10005,10010,10020).
		excepts.add(new Integer(moveResId));
		List subs = getSubDirectories(moveResId, null);
		if (subs != null && subs.size() > 0) {
			excepts.addAll(subs);
		}
		// Only active non-leaf folders (type 256, Res_IsLeaf 0) are offered, in Res_Order.
		StringBuffer sql = new StringBuffer(
				"SELECT Res_ID,Res_FatherID,Res_Name FROM T_Res WHERE Res_Type=256 AND Res_IsLeaf=0 AND sys_statu=1 AND Res_ID NOT IN(");
		for (int i = 0; i < excepts.size(); i++) {
			int dirId = ((Integer) excepts.get(i)).intValue();
			sql.append(dirId);
			if (i == excepts.size() - 1) {
				break;
			}
			sql.append(",");
		}
		sql.append(") ORDER BY Res_Order");

		try {
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery(sql.toString());

			while (rs != null && rs.next()) {
				int docId = rs.getInt("Res_ID");
				int fatherId = rs.getInt("Res_FatherID");
				String docName = rs.getString("Res_Name");

				TreeInfo ti = new TreeInfo();
				ti.setNodeId(docId);
				ti.setParentId(fatherId);
				ti.setNodeName(docName);

				nodes.add(ti);
			}
			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			nodes = null;
			return nodes;
		} finally {
			if (dba != null)
				dba.close();
		}
		return nodes;
	}

	// 取得当前目录的所有后代目录
	// param：传入的map可以从getAllDirectories()方法中取得
	private static List getSubDirectories(int parentId, HashMap map) {
		// Depth-first list of descendant folder IDs, each child followed by its own descendants.
		// Example: map {10005: "10010,10011", 10010: "10020"} gives [10010, 10020, 10011]. Returns
		// null for an empty map or a parent without children.
		if (map == null) {
			map = getAllDirectories();
		}
		if (map.size() == 0) {
			return null;
		}
		String resList = (String) map.get(new Integer(parentId));
		if (resList == null) {
			return null;
		}
		String[] resIds = resList.split(",");
		if (resIds == null || resIds.length == 0) {
			return null;
		}

		List result = new ArrayList();
		for (int i = 0; i < resIds.length; i++) {
			int resId = Integer.parseInt(resIds[i], 10);
			result.add(new Integer(resId));// 加到要返回的列表中
			// The same map is passed down, so the folder table is read only once per top-level
			// call.
			List sub = getSubDirectories(resId, map);// 递归取得下一级子目录
			if (sub != null && sub.size() > 0) {
				result.addAll(sub);
			}
		}

		return result;
	}

	// 取得所有目录结构信息，所有信息仅仅限于目录
	private static HashMap getAllDirectories() {
		// Maps each father ID (Integer) to a comma-joined String of its active folder children
		// with IDs of 10000 or more. Example: rows (10010, father 10005) and (10011, father 10005)
		// give 10005 -> "10010,10011".
		HashMap map = new HashMap();

		DBAccess dba = null;

		try {
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery("SELECT Res_ID,Res_FatherID FROM T_Res WHERE Res_ID>=10000 AND Res_Type=256 AND sys_statu=1");

			while (rs != null && rs.next()) {
				Integer key = new Integer(rs.getInt("Res_FatherID"));
				int resId = rs.getInt("Res_ID");
				String value = (String) map.get(key);

				if (value == null || "".equals(value)) {
					value = String.valueOf(resId);
				} else {
					value = value + "," + resId;
				}

				map.put(key, value);
			}

			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
			return map;
		} finally {
			if (dba != null)
				dba.close();
		}

		return map;
	}

	/**
	 * Loads every type 256 row with the full field set, keyed by the res_ID string, without any
	 * privilege value.
	 */
	private Map genAllFolderResMap3(DBAccess dba) throws SQLException {
		Map map = new HashMap();
		String sql = "select res_ID,res_Name,res_Urltarget,Res_Isinherit,Res_showleaf,Res_IsEncodePath,Res_Path,Res_Creator,RES_FATHERID,Res_type from t_res where res_type = 256  ";
		ResultSet rs = dba.executeQuery(sql);
		while (rs.next()) {
			ResInfo ri = new ResInfo();
			ri.setResType(rs.getInt("Res_type"));
			ri.setResFatherID(rs.getInt("RES_FATHERID"));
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
		return map;
	}

	/**
	 * Copies name, ID and father ID for rows whose type is listed in t_res_type or is 256, keyed
	 * by the res_ID string.
	 */
	private Map genAllFolderResMap(DBAccess dba) throws SQLException {
		Map map = new HashMap();
		String sql = "select res_ID,res_fatherID,res_Name,Res_Isinherit from t_res where res_type in (select res_type_id from t_res_type) or res_type=256";
		ResultSet rs = dba.executeQuery(sql);
		while (rs.next()) {
			ResInfo ri = new ResInfo();
			ri.setResName(rs.getString("res_Name"));
			ri.setResID(rs.getInt("res_ID"));
			ri.setResFatherID(rs.getInt("res_fatherID"));
			map.put(rs.getString("res_ID"), ri);
		}
		return map;
	}

	/**
	 * Runs the single-ID genShowNodeTree for each element in list order. The returned string is
	 * always empty, since all results land in displayset and saveResInfoMap.
	 */
	private String genShowNodeTree(List list, UserInfo ui, int appointResID,
			DBAccess dba) throws Exception {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; list != null && i < list.size(); i++) {
			String tempResID = String.valueOf(list.get(i));
			this.genShowNodeTree(tempResID, ui, dba, appointResID);
		}
		return sb.toString();
	}

	/**
	 * 将单个资源及其父文件夹、可继承的下层资源保存到要显示的树集合中
	 * @param resID
	 * @param ui
	 * @param dba
	 * @param appointResID
	 * @throws Exception
	 */
	private void genShowNodeTree(String resID, UserInfo ui, DBAccess dba,
			int appointResID) throws Exception {
		// Selects one resource, its ancestors and, if it inherits, its descendants. Each call
		// issues its own query, and every newly shown ancestor gets IsysBack 1.
		boolean isSearchDown = true;
		String sql = "select res_gradepath from t_res where res_id = " + resID;
		ResultSet rs = dba.executeQuery(sql);
		// Only the first row is used.
		rs.next();
		String[] resIDArray = rs.getString("res_gradepath").split(",");
		for (int i = 0; resIDArray != null && i < resIDArray.length; i++) {
			String resFatherID = resIDArray[i];
			if (!resFatherID.equals(String.valueOf(appointResID))) {
				ResInfo ri = new ResInfo();
				if (this.tempSaveResInfoMap != null)
					ri = (ResInfo) this.tempSaveResInfoMap.get(resFatherID);

				if (this.initList.contains(resFatherID)
						&& ri.getResIsInherit() == 1) {
					// When the resource's privileges are a subset of an inheriting permitted
					// ancestor's, descendants are not expanded; otherwise the ancestor's IsysBack
					// becomes the union of both.
					if (this.comparePrivilege(Integer.parseInt(resID),
							Integer.parseInt(resFatherID), ui, dba)) {
						isSearchDown = false;
					} else {
						ri.setIsysBack(this.getUnionPrivilege(Integer
								.parseInt(resID), Integer.parseInt(resFatherID),
								ui, dba));
						isSearchDown = true;
					}
				}
				if (!this.displayset.contains(resFatherID)) {
					// A newly shown ancestor gets IsysBack 1, which replaces any union set just
					// above.
					ri.setIsysBack(1);
					this.displayset.add(resFatherID);
					this.saveResInfoMap.put(resFatherID, ri);
				}
			}
		}
		// The resource's own IsysBack is the current user's privilege on it, and every descendant
		// found below copies that value.
		ResInfo selfri = (ResInfo) this.tempSaveResInfoMap.get(resID);
		selfri.setIsysBack(Privilege.getPrivileges(ui, Integer.parseInt(resID),
				dba));
		this.saveResInfoMap.put(resID, selfri);
		this.displayset.add(resID);

		Set subset = new HashSet();
		if (selfri.getResIsInherit() == 1 && isSearchDown) {
			subset = this.getNodesDown(selfri, dba);
		}

		// 把子树放进总展示树中
		this.displayset.addAll(subset);

		Iterator it = subset.iterator();
		while (subset != null && it.hasNext()) {
			String tempSubResID = (String) it.next();
			ResInfo subri = (ResInfo) this.tempSaveResInfoMap
					.get(tempSubResID);
			subri.setIsysBack(selfri.getIsysBack());
			this.saveResInfoMap.put(tempSubResID, subri);
		}
	}

	/**
	 * OR of the current user's privileges on child and father. Example: 4 and 1 give 5.
	 */
	private int getUnionPrivilege(int childResID, int fatherResID,
			UserInfo ui, DBAccess dba) throws Exception {
		int childPrivilege = Privilege.getPrivileges(ui, childResID, dba);
		int fatherPrivilege = Privilege.getPrivileges(ui, fatherResID, dba);
		int newPrivilege = 0;
		newPrivilege |= childPrivilege;
		newPrivilege |= fatherPrivilege;
		return newPrivilege;
	}

	/**
	 * 子节点权限包含于父节点权限时返回TRUE,否则返回FALSE
	 */
	private boolean comparePrivilege(int childResID, int fatherResID,
			UserInfo ui, DBAccess dba) throws Exception {
		// Same subset test as comparePrivilege2. Example: child 1 and father 5 give 1 & 5 = 1,
		// true.
		boolean result = false;
		int childPrivilege = Privilege.getPrivileges(ui, childResID, dba);
		int fatherPrivilege = Privilege.getPrivileges(ui, fatherResID, dba);
		if ((childPrivilege & fatherPrivilege) == childPrivilege) {
			result = true;
		}
		return result;
	}

	/**
	 * 取得节点下的所有目录及可继承的资源
	 * @param ri
	 * @param dba
	 * @return
	 * @throws SQLException
	 */
	private Set getNodesDown(ResInfo ri, DBAccess dba) throws SQLException {
		// Matches rows whose res_gradepath contains a comma followed by the ID's digits. Folders
		// (256) are always kept; other rows only when their type is in resTypeList and they
		// inherit. Returns String IDs.
		String sql = "select res_ID,res_isinherit,res_type from t_res where res_gradepath like '%,"
				+ ri.getResID() + "%'";
		ResultSet rs = dba.executeQuery(sql);
		Set subSet = new HashSet();
		while (rs.next()) {
			if (rs.getInt("res_type") == 256) {
				subSet.add(rs.getString("res_ID"));
				continue;
			}
			if (this.resTypeList.contains(rs.getString("res_type"))
					&& rs.getInt("res_isinherit") == 1) {
				subSet.add(rs.getString("res_ID"));
			}
		}
		return subSet;
	}
}
