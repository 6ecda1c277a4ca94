/*
 * Builds JavaScript that draws organization trees with the dTree script from rows of the t_org
 * table, and walks or deletes the org hierarchy level by level. Each tree method asks a private
 * loader for a List of TreeInfo nodes (id, parent id, name, url, target). It then writes one dTree
 * add call per node and a final document.write. Loaders that test the field userInfo need the
 * UserInfo constructor, while getOrgTreeForMove, getAllTreeNodesForMove, getOrg and the
 * getTreeChildNodes pair append to contents, coll or nodesID, which only the no-argument
 * constructor creates. The recursive walkers pass a comma-joined id string from one level to the
 * next and keep adding ids to nodesID or orgID, so those lists grow with every call on the same
 * instance.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.Organization;
import com.ixbeto.mis2.access.UserInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class OrgTree{
	/**
	 * TreeInfo nodes gathered by getAllTreeNodesForMove; only the no-argument constructor creates
	 * this list.
	 */
	private List coll;
	/**
	 * Script buffer that getOrgTreeForMove appends to and returns; it is never cleared, so a
	 * second call on one instance returns both scripts.
	 */
	private StringBuffer contents;
	/**
	 * Org ids as strings, added by getOrg and the getTreeChildNodes pair in read order, one level
	 * after another; duplicates are kept.
	 */
	private List nodesID;
	/**
	 * Descendant ids collected by getChildOrg in depth-first order; it is created at declaration,
	 * so it exists with either constructor.
	 */
	private List orgID = new ArrayList();
	private UserInfo userInfo = null;//用户信息
	private boolean isRoot = false;//是否系统用户
	/**
	 * Read by getMoveOrgNodes to limit the move tree; stays null when no UserInfo is given.
	 */
	private int[] orgs = null;//该用户可访问的部门

	/**
	 * Caches root status and the accessible org ids once; coll, contents and nodesID stay null
	 * here.
	 */
	public OrgTree(UserInfo ui)
	{
		this.userInfo = ui;
		if(ui != null)
		{
			this.isRoot = "root".equals(ui.getUserId());//若为系统用户root则isRoot为true
			this.orgs = ui.getOrganizations((byte) 5);//获取该用户可访问的部门
		}

	}
	/**
	 * userInfo stays null here, so getAllOrgNodes, getAllOrgNodes2 and getMoveOrgNodes return null
	 * on an instance built this way.
	 */
	public OrgTree(){
		coll = new ArrayList();
		contents = new StringBuffer();
		nodesID =  new ArrayList();
	}

	/**
	 * 构造部门树
	 * @param target：点击部门树上的项之后的目标
	 * @param webRoot：web server根路径
	 * @return：部门树的String形式
	 */
	public String createOrgTree(String target, String webRoot)
	{
		StringBuffer html = new StringBuffer();
		//构造部门树中各项的url
		String orgUrl = webRoot + "/mis2/managefunction/orgmanager/showDic.jsp?orgID=";
		List nodes = getAllOrgNodes(target,orgUrl);//从部门的上下级关系数据表中获取树的节点信息
		try
		{
			// The script holds a dTree constructor with the configured style folder, two config
			// flags, one add call per node and then document.write. The six add arguments are id,
			// parent id, quoted name, url, an empty title and the target.
			html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "');\n");
			html.append("orgTree.config.useSelection = true;\n");
			html.append("orgTree.config.useCookies = false;\n");
			// With no user, getAllOrgNodes returns null, nodes.size() throws inside this try, and
			// the method returns an empty string.
			for(int i=0; i < nodes.size(); i++)
			{
				TreeInfo ti = (TreeInfo) nodes.get(i);
				html.append("orgTree.add(").append(ti.getNodeId()).append(",");
				html.append(ti.getParentId()).append(",'");
				html.append(ti.getNodeName()).append("','");
				String url = ti.getUrl();
				html.append(url).append("','','").append(ti.getTarget()).append("');\n");
			}
			html.append("document.write(orgTree.toString());\n");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any failure, including a missing style property, throws away the partial output, so
			// callers get either a whole script or an empty string.
			html = new StringBuffer();
		}
		return html.toString();
	}

	/**
	 * 构造部门树
	 * @param target：点击部门树上的项之后的目标
	 * @param webRoot：web server根路径
	 * @param jumpUrl：树节点的url
	 * @return：部门树的String形式
	 */
	public String createOrgTree(String target, String webRoot, String jumpUrl)
	{
		StringBuffer html = new StringBuffer();
		// jumpUrl is joined to webRoot as given and the org id goes right after it, so it must end
		// where the id belongs, for example with orgID=.
		String orgUrl = webRoot + jumpUrl;
		List nodes = getAllOrgNodes(target,orgUrl);//从部门的上下级关系数据表中获取树的节点信息
		try
		{
			html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "');\n");
			html.append("orgTree.config.useSelection = true;\n");
			html.append("orgTree.config.useCookies = false;\n");
			for(int i=0; i < nodes.size(); i++)
			{
				TreeInfo ti = (TreeInfo) nodes.get(i);
				html.append("orgTree.add(").append(ti.getNodeId()).append(",");
				html.append(ti.getParentId()).append(",'");
				html.append(ti.getNodeName()).append("','");
				String url = ti.getUrl();
				html.append(url).append("','','").append(ti.getTarget()).append("');\n");
			}
			html.append("document.write(orgTree.toString());\n");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			html = new StringBuffer();
		}
		return html.toString();
	}

	public String selectOrgTree(String target, String webRoot)
	{
		StringBuffer html = new StringBuffer();
		// Same script as createOrgTree, but each node links to the upper-org selection page with
		// its id.
		String orgUrl = webRoot + "/mis2/managefunction/orgmanager/selectUpperOrg.jsp?orgID=";
		List nodes = getAllOrgNodes(target,orgUrl);//从部门的上下级关系数据表中获取树的节点信息
		try
		{
			html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "');\n");
			html.append("orgTree.config.useSelection = true;\n");
			html.append("orgTree.config.useCookies = false;\n");
			for(int i=0; i < nodes.size(); i++)
			{
				TreeInfo ti = (TreeInfo) nodes.get(i);
				html.append("orgTree.add(").append(ti.getNodeId()).append(",");
				html.append(ti.getParentId()).append(",'");
				html.append(ti.getNodeName()).append("','");
				String url = ti.getUrl();
				html.append(url).append("','','").append(ti.getTarget()).append("');\n");
			}
			html.append("document.write(orgTree.toString());\n");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			html = new StringBuffer();
		}
		return html.toString();
	}

	/**
	 * 从部门的上下级关系数据表中获取树的节点信息（严格按权限定制）
	 * 只从数据库中获取当前用户能访问的节点，若其父节点不在当前用户能访问的范围内，则以根结点做为父节点
	 * @param target：点击树节点后的target
	 * @param webRoot：WebServer根路径
	 * @return：树的所有节点
	 */
	private List getOrgNodes(String target, String webRoot)
	{
		//用户信息为空
		if(userInfo == null)
			return null;

		// Unlike getAllOrgNodes, this loader filters by permission and rewrites parents so the
		// tree stays connected.
		DBAccess dba = null;
		List nodes = new ArrayList();

		// Reads a fresh org list from the user rather than the cached field.
		int[] orgs = userInfo.getOrganizations((byte) 5);

		StringBuffer sql = new StringBuffer();
		sql.append("SELECT a.Org_ID,a.Org_Name,a.Org_FatherID FROM T_Org a , t_org_patch b");
		// parseInt runs before the try, so a non-numeric conf_rootorg throws to the caller. The
		// root org is selected in every case, and every selected row also needs a t_org_patch row
		// and sys_statu 1.
		sql.append(" WHERE a.Org_ID = b.Org_Code and a.sys_statu = 1 and ( a.Org_ID=")
			.append(Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"))).append(" OR a.Org_ID IN (");
		// Joins the ids with commas, and the break skips the comma after the last one, so {3,7,9}
		// gives IN (3,7,9).
		for (int i=0;i<orgs.length;i++){
			sql.append(orgs[i]);
			if (i == orgs.length-1){
				break;
			}
			sql.append(",");//避免拼出来的sql在最后一个机构后面有个逗号ID
		}
		sql.append(") ) ");
		sql.append(" order by a.Org_order, a.Org_FatherID,a.Org_ID");

		try
		{
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery(sql.toString());
			while(rs.next())
			{
				int orgId = rs.getInt("Org_ID");
				String orgName = rs.getString("Org_Name");
				int fatherId = rs.getInt("Org_FatherID");

				// Root-user and other node links both start from webRoot, but the root node's link
				// may be replaced below.
				String url = webRoot + "/mis2/managefunction/orgmanager/showDic.jsp?orgID=" + orgId;
				//如果父节点不在当前用户能管辖的范围内，则以根结点做为父节点
				if(!isInArray(orgs, fatherId))
					fatherId = Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"));

				// This runs after the reparenting, so the root always ends with parent -1, which
				// dTree takes as the top level. Example: root 1 and accessible {5}; org 5 with
				// father 2 gets parent 1, and org 1 gets -1.
				if(orgId == Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg")))//根结点
				{
					fatherId = -1;
					if(!isRoot)//非root用户，url应为"showNotInMsg.jsp"
						url = "showNotInMsg.jsp";
				}
				TreeInfo ti = new TreeInfo();
				ti.setNodeId(orgId);
				ti.setNodeName(orgName);
				ti.setParentId(fatherId);
				ti.setTarget(target);
				ti.setUrl(url);
				nodes.add(ti);
			}

		}
		catch(Exception e)
		{
			// A failed query yields null rather than a partial list.
			nodes = null;
			e.printStackTrace();
		}
		finally
		{
			if(dba != null)	dba.close();
		}
		return nodes;
	}

	/**
	 * 从部门的上下级关系数据表中获取所有树的节点信息
	 * @param target：点击树节点后的target
	 * @param orgUrl：树节点url的前缀，其后拼接机构ID
	 * @return：树的所有节点
	 */

	private List getAllOrgNodes(String target,String orgUrl)
	{
		//用户信息为空
		if(userInfo == null)
			return null;
		// Reads every active org with no permission filter and keeps each stored parent id. Rows
		// come ordered by Org_order, then parent, then id, and that order becomes the add order in
		// the script.
		DBAccess dba = null;
		List nodes = new ArrayList();
		String sql = "select Org_ID,Org_Name,Org_FatherID from t_org where sys_statu = 1"+
		" order by Org_order, Org_FatherID, Org_ID";
		try
		{
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery(sql);
			while(rs.next())
			{
				int orgId = rs.getInt("Org_ID");
				String orgName = rs.getString("Org_Name");
				int fatherId = rs.getInt("Org_FatherID");

				String url = orgUrl + orgId;


				TreeInfo ti = new TreeInfo();
				ti.setNodeId(orgId);
				ti.setNodeName(orgName);
				ti.setParentId(fatherId);
				ti.setTarget(target);
				ti.setUrl(url);
				nodes.add(ti);
			}

		}
		catch(Exception e)
		{
			// On a failure the nodes read so far are still returned, so the tree can be partial
			// rather than empty.
			e.printStackTrace();
		}
		finally
		{
			if(dba != null)	dba.close();
		}
		return nodes;
	}
	private List getAllOrgNodes2(String target, String webRoot,String resid)
	{
		//用户信息为空
		if(userInfo == null)
			return null;
		// Same query and null check as getAllOrgNodes, using the field userInfo; only the url
		// differs.
		DBAccess dba = null;
		List nodes = new ArrayList();
		String sql = "select Org_ID,Org_Name,Org_FatherID from t_org where sys_statu = 1"+
		" order by Org_order, Org_FatherID, Org_ID";
		try
		{
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery(sql);
			while(rs.next())
			{
				int orgId = rs.getInt("Org_ID");
				String orgName = rs.getString("Org_Name");
				int fatherId = rs.getInt("Org_FatherID");

				// For example, webRoot /app, org 4 and resid 10 give
				// /app/mis2/reportcenter/giveOrgPrivDicRight.jsp?orgID=4&resID=10.
				String url = webRoot + "/mis2/reportcenter/giveOrgPrivDicRight.jsp?orgID=" + orgId + "&resID=" + resid;
				TreeInfo ti = new TreeInfo();
				ti.setNodeId(orgId);
				ti.setNodeName(orgName);
				ti.setParentId(fatherId);
				ti.setTarget(target);
				ti.setUrl(url);
				nodes.add(ti);
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(dba != null)	dba.close();
		}
		return nodes;
	}

	/**
	 * 为报表中心构造机构树
	 * @param resid：用户选择的报表中心的资源ID
	 * @param target：点击树节点后的target
	 * @param webRoot：WebServer根路径
	 * @return：构造好的机构树html代码
	 */
	public String createRcenterOrgTree(UserInfo info,String resid,String target,String webRoot)
	{
		StringBuffer html = new StringBuffer();
		// Nodes come from getAllOrgNodes2, whose null check uses the instance's userInfo.
		List nodes = getAllOrgNodes2(target, webRoot,resid);//从部门的上下级关系数据表中获取树的节点信息
		try
		{
			html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "');\n");
			// Selection highlighting is off here, unlike the other trees.
			html.append("orgTree.config.useSelection = false;\n");
			html.append("orgTree.config.useCookies = false;\n");
			for(int i=0; i < nodes.size(); i++)
			{
				TreeInfo ti = (TreeInfo) nodes.get(i);
				html.append("orgTree.add(").append(ti.getNodeId()).append(",");
				html.append(ti.getParentId()).append(",'");
				html.append(ti.getNodeName()).append("','");
				String url = ti.getUrl();
				html.append(url).append("','','").append(ti.getTarget()).append("');\n");
			}
			html.append("document.write(orgTree.toString());\n");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			html = new StringBuffer();
		}
		return html.toString();
	}

	/**
	 * 为报表中心从部门的上下级关系数据表中获取树的节点信息
	 * 只从数据库中获取当前用户能访问的节点，若其父节点不在当前用户能访问的范围内，则以根结点做为父节点
	 * @param userInfo：当前用户信息
	 * @param resid：选择的报表中心资源ID
	 * @param target：点击树节点后的target
	 * @param webRoot：WebServer根路径
	 * @return：树的所有节点
	 */
	private List getRcenterOrgNodes(UserInfo userInfo,String resid,String target, String webRoot)
	{
		//用户信息为空
		if(userInfo == null)
			return null;

		// The userInfo parameter shadows the field, so the null check and org list come from the
		// argument, while isRoot still comes from the instance.
		DBAccess dba = null;
		List nodes = new ArrayList();

		int[] orgs = userInfo.getOrganizations((byte) 5);

		StringBuffer sql = new StringBuffer();
		sql.append("SELECT Org_ID,Org_Name,Org_FatherID FROM T_Org");
		// No t_org_patch join or status filter here, unlike getOrgNodes; the root and the
		// accessible orgs are chosen by id alone.
		sql.append(" WHERE Org_ID=").append(Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg")))
			.append(" OR Org_ID IN (");
		for (int i=0;i<orgs.length;i++){
			sql.append(orgs[i]);
			if (i == orgs.length-1){
				break;
			}
			sql.append(",");//避免拼出来的sql在最后一个机构后面有个逗号ID
		}
		// Sorted by parent and then id, with no Org_order.
		sql.append(") order by Org_FatherID,Org_ID");

		try
		{
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery(sql.toString());
			while(rs.next())
			{
				int orgId = rs.getInt("Org_ID");
				String orgName = rs.getString("Org_Name");
				int fatherId = rs.getInt("Org_FatherID");

				String url = webRoot + "/mis2/reportcenter/giveOrgPrivDicRight.jsp?orgID=" + orgId + "&resID=" + resid;
				//如果父节点不在当前用户能管辖的范围内，则以根结点做为父节点
				if(!isInArray(orgs, fatherId))
					fatherId = Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"));

				// Same root handling as getOrgNodes, but a root seen by a non-root user links to
				// the no-privilege page.
				if(orgId == Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg")))//根结点
				{
					fatherId = -1;
					if(!isRoot)//非root用户，url应为"noOrgPrivilege.jsp"
						url = "noOrgPrivilege.jsp";
				}
				TreeInfo ti = new TreeInfo();
				ti.setNodeId(orgId);
				ti.setNodeName(orgName);
				ti.setParentId(fatherId);
				ti.setTarget(target);
				ti.setUrl(url);
				nodes.add(ti);
			}

		}
		catch(Exception e)
		{
			nodes = null;
			e.printStackTrace();
		}
		finally
		{
			if(dba != null)	dba.close();
		}
		return nodes;
	}

	/**
	 * 为机构移动构造机构树
	 * @param orgToMove：机构项要移动的机构id
	 * @param webRoot：WebServer根路径
	 * @return：构造好的机构树html代码
	 */
	public String createMoveOrgTree(int orgToMove, String webRoot)
	{
		StringBuffer html = new StringBuffer();
		// Returns an empty string at once when getMoveOrgNodes yields null, which happens without
		// a user or on a query failure.
		List nodes = getMoveOrgNodes(orgToMove);//从部门的上下级关系数据表中获取树的节点信息
		if(nodes == null)
		{
			return "";
		}
		try
		{
			html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "');\n");
			html.append("orgTree.config.useSelection = true;\n");
			html.append("orgTree.config.useCookies = false;\n");
			for(int i=0; i < nodes.size(); i++)
			{
				TreeInfo ti = (TreeInfo) nodes.get(i);
				html.append("orgTree.add(").append(ti.getNodeId()).append(",");
				html.append(ti.getParentId()).append(",'");
				html.append(ti.getNodeName()).append("','");
				// The url is the relative domoveConfirm link fixed by getMoveOrgNodes; webRoot
				// only sets the style path.
				html.append(ti.getUrl()).append("','','").append(ti.getTarget()).append("');\n");
			}
			html.append("document.write(orgTree.toString());\n");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			html = new StringBuffer();
		}
		return html.toString();
	}
	public String modifyUpperOrgTree(int orgToMove, String webRoot)
	{
		StringBuffer html = new StringBuffer();
		// Uses the same nodes as createMoveOrgTree, but the stored url is not used; each link is
		// rebuilt below.
		List nodes = getMoveOrgNodes(orgToMove);//从部门的上下级关系数据表中获取树的节点信息
		if(nodes == null)
		{
			return "";
		}
		try
		{
			html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "');\n");
			html.append("orgTree.config.useSelection = true;\n");
			html.append("orgTree.config.useCookies = false;\n");
			for(int i=0; i < nodes.size(); i++)
			{
				TreeInfo ti = (TreeInfo) nodes.get(i);
				html.append("orgTree.add(").append(ti.getNodeId()).append(",");
				html.append(ti.getParentId()).append(",'");
				html.append(ti.getNodeName()).append("','");
				// Org 8 named Sales links to selectUpperOrg.jsp?orgID=8&orgName=Sales, relative to
				// the current page.
				html.append("selectUpperOrg.jsp?orgID="+ti.getNodeId()+"&orgName="+ti.getNodeName()).append("','','").append(ti.getTarget()).append("');\n");
			}
			html.append("document.write(orgTree.toString());\n");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			html = new StringBuffer();
		}
		return html.toString();
	}

	/**
	 * 为机构移动从部门的上下级关系数据表中获取树的节点信息
	 * 此树不包括机构项本身及其节点下属部门
	 * @param orgToMove：机构项要移动的机构id
	 * @return：树的所有节点
	 */
	private List getMoveOrgNodes(int orgToMove)
	{
		//用户信息为空
		if(userInfo == null)
			return null;

		DBAccess dba = null;
		List nodes = new ArrayList();

		//机构项本身应该隐藏，其所有子节点都不在分支中显示
		int[] exceptOrgs = null;
		try
		{
			// If the lookup fails, exceptOrgs stays null and only orgToMove itself is removed
			// below.
			exceptOrgs = Organization.getLowerOrgs(orgToMove);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			dba = new DBAccess();

			// 构造节点列表
			HashSet moveOrgs = new HashSet();
			moveOrgs.add(new Integer(0));//列表中始终包含机构0
			// The candidates are org 0 plus the cached orgs field; the HashSet drops duplicate
			// ids.
			for(int i=0; orgs != null && i < orgs.length; i++)
				moveOrgs.add(new Integer(orgs[i]));

			//从列表中删除要移动的机构项
			moveOrgs.remove(new Integer(orgToMove));

			//从列表中删除要移动机构的所有下属机构
			for(int i=0; exceptOrgs != null && i < exceptOrgs.length; i++)
				moveOrgs.remove(new Integer(exceptOrgs[i]));

			//构造sql语句
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT Org_ID,Org_Name,Org_FatherID FROM t_org WHERE Org_ID IN (");
			// The set does not change inside this loop, so each toArray call gives the same order
			// and each id is written once. Example: orgs {2,3,4}, orgToMove 3 and descendants {4}
			// leave {0,2}, giving IN (0,2) in set order.
			for(int i=0; i < moveOrgs.size(); i++)
			{
				int orgId = ((Integer) moveOrgs.toArray()[i]).intValue();
				sql.append(orgId);
				if(i == moveOrgs.size() - 1)break;
				sql.append(",");
			}
			sql.append(")");
			sql.append(" order by Org_FatherID,Org_ID");

			ResultSet rs = dba.executeQuery(sql.toString());
			while(rs != null && rs.next())
			{
				int orgId = rs.getInt("Org_ID");
				String orgName = rs.getString("Org_Name");
				int fatherId = rs.getInt("Org_FatherID");

				//如果父节点不在当前用户能管辖的范围内，则以根结点做为父节点
				if(!isInArray(orgs, fatherId))
					fatherId = Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"));

				if(orgId == Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg")))//根结点
					fatherId = -1;

				TreeInfo ti = new TreeInfo();
				ti.setNodeId(orgId);
				ti.setNodeName(orgName);
				ti.setParentId(fatherId);
				// Target and link are fixed for every node, so the move page always opens in the
				// same frame.
				ti.setTarget("_self");
				ti.setUrl("domoveConfirm.jsp?orgID=" + orgId);
				nodes.add(ti);
			}
			// The result set is closed only on success; dba.close in finally runs in either case.
			if(rs != null) rs.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			nodes = null;
		}
		finally
		{
			if(dba != null)	dba.close();
		}
		return nodes;

	}

	/**
	 * 构造用于机构移动的机构树
	 * 用户能否查看到本机构下的机构与当前用户的权限有关
	 * @param ui:用户信息
	 * @param mode：机构树的展开方式
	 * @param webRoot：web server上的根路径
	 * @param currentOrgID;作用域内的当前选中机构ID
	 * @return：构造好的机构树的String形式代码
	 */
	public String getOrgTreeForMove(UserInfo ui,String mode,String webRoot,int currentOrgID)
	{
		// mode is passed as getOrgNodesForMove's target, so it becomes every node's link target.
		// The output goes into the shared contents buffer, so this needs the no-argument
		// constructor.
		List nodes = getOrgNodesForMove(ui,mode,webRoot);
		try {
			TreeInfo info = null;
			contents.append("treeForMove = new dTree('treeForMove','"+webRoot+"/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "'); \n");
			contents.append("treeForMove.config.useSelection=false;\n");
			contents.append("treeForMove.config.useCookies=false;\n");
			for(int i=0;i<nodes.size();i++)
			{
				info = (TreeInfo) nodes.get(i);
				contents.append("treeForMove.add(");
				contents.append(info.getNodeId());
				contents.append(",");
				contents.append(info.getParentId());
				contents.append(",'");
				contents.append(info.getNodeName());
				contents.append("','");
				contents.append(info.getUrl());
				contents.append("','");
				contents.append(""); //此处可放提示信息
				contents.append("','");
				contents.append(info.getTarget());
				contents.append("');\n");
			}
			// Writes the dTree object itself, and document.write turns it into text through its
			// toString.
			contents.append("document.write(treeForMove);");
		}
		catch(Exception e) {
			// Unlike createOrgTree, nothing is reset on failure, so whatever was already appended
			// to contents is returned.
			e.printStackTrace();
		}
		return contents.toString();
	}

	/**
	 * 获取当前用户能看到的所有机构，作为机构移动树的节点
	 * @param userInfo：用户信息
	 * @return：返回树节点的List对象
	 */
	private List getOrgNodesForMove(UserInfo userInfo, String target, String webRoot) {
		//用户信息为空
		if(userInfo == null)
			return null;

		DBAccess dba = null;
		List nodes = new ArrayList();

		// As in getRcenterOrgNodes, the parameter shadows the field, so the null check and the org
		// list come from the argument.
		int[] orgs = userInfo.getOrganizations((byte) 5);

		StringBuffer sql = new StringBuffer();
		sql.append("SELECT Org_ID,Org_Name,Org_FatherID FROM T_Org");
		sql.append(" WHERE Org_ID=").append(Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg")))
			.append(" OR Org_ID IN (");
		for (int i=0;i<orgs.length;i++){
			sql.append(orgs[i]);
			if (i == orgs.length-1){
				break;
			}
			sql.append(",");//避免拼出来的sql在最后一个机构后面有个逗号ID
		}
		// There is no ORDER BY, so node order follows the database.
		sql.append(")");

		try
		{
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery(sql.toString());
			while(rs.next())
			{
				int orgId = rs.getInt("Org_ID");
				String orgName = rs.getString("Org_Name");
				int fatherId = rs.getInt("Org_FatherID");


				//如果父节点不在当前用户能管辖的范围内，则以根结点做为父节点
				if(!isInArray(orgs, fatherId))
					fatherId = Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"));

				if(orgId == Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg")))//根结点
					fatherId = -1;

				TreeInfo ti = new TreeInfo();
				ti.setNodeId(orgId);
				ti.setNodeName(orgName);
				ti.setParentId(fatherId);
				ti.setTarget(target);
				// Each link points to the move confirmation page under webRoot with the node's id.
				ti.setUrl(webRoot + "/mis2/managefunction/orgmanager/domoveConfirm.jsp?orgID=" + orgId);
				nodes.add(ti);
			}

		}
		catch(Exception e)
		{
			// A failed query yields null; getOrgTreeForMove then throws on nodes.size() and logs
			// it.
			nodes = null;
			e.printStackTrace();
		}
		finally
		{
			if(dba != null)	dba.close();
		}
		return nodes;
	}

	/**
	 * 将以逗号分隔的机构ID串逐项解析为整数后重新拼接
	 * @param ids：以逗号分隔的机构ID
	 * @return：以逗号分隔的整数ID
	 */
	private String toIdList(String ids)
	{
		// Each part is trimmed and parsed, so " 3, 4" gives 3,4. An empty or non-numeric part
		// throws NumberFormatException, which every caller catches in its own try.
		StringBuffer sb = new StringBuffer();
		String[] parts = ids.split(",");
		for(int i=0; i < parts.length; i++)
		{
			if(i > 0)
				sb.append(",");
			sb.append(Integer.parseInt(parts[i].trim()));
		}
		return sb.toString();
	}

	/**
	 * 若一个数在一个整数数组中，则返回true，否则返回false
	 * @param array：一个整数数组
	 * @param item：一个整数
	 */
	private boolean isInArray(int[] array, int item)
	{
		// A null array counts as not containing the item; {2,5} with 5 gives true, and with 6
		// gives false.
		if(array == null)
			return false;
		for(int i=0; i < array.length; i++)
		{
			if(item == array[i])
				return true;
		}
		return false;
	}


	/**
	 * 获取除orgID外的所有机构节点对象，存入coll
	 * @param orgID为排除项
	 */
	public void getAllTreeNodesForMove(String mode,String webname,int orgID) {
		// Loads every org except orgID into coll with mode as the target. coll is never cleared,
		// so repeated calls add the same nodes again.
		DBAccess dba = null;
		String sql = "";
		String url = "";
		try {
			dba = new DBAccess();
			// Unlike the tree loaders, there is no sys_statu filter, so inactive orgs are
			// included.
			sql = "select Org_ID,Org_Name,Org_FatherID from t_org where not(Org_ID='"+orgID+"') order by Org_FatherID,Org_ID";
			ResultSet rs = dba.executeQuery(sql);
			TreeInfo info = null;
			while(rs.next()) {
				info = new TreeInfo();
				info.setNodeId(rs.getInt("Org_ID"));
				info.setNodeName(rs.getString("Org_Name"));
				info.setParentId(rs.getInt("Org_FatherID"));
				info.setTarget(mode);
				url = webname+"/mis2/managefunction/orgmanager/showDic.jsp?orgID="+rs.getInt("Org_ID")+"";
				info.setUrl(url);
				coll.add(info);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			dba.close();
		}
	}



	/**
	 * 查询用户信息,获得当前用户所属机构[合并字符串]
	 * @param user_id当前用户id
	 * @return：返回当前用户所属机构ID，以逗号分隔
	 */
	public String getOrg(String user_id) {
		// Adds each membership id to nodesID and returns the ids joined by commas; rows 3 and 8
		// give "3,8", and no rows give an empty string.
		DBAccess dba = null;
		String sql = "";
		String str = "";
		try {
			dba = new DBAccess();
			//转义单引号，防止SQL注入
			String safeUserId = user_id == null ? null : user_id.replace("'", "''");
			sql = "select Org_ID from rt_orguser where User_ID ='"+safeUserId+"'";
			ResultSet rs = dba.executeQuery(sql);
			while(rs.next()) {
				// rs.isFirst decides whether a comma comes before the id, which keeps the joined
				// string free of a leading comma.
				nodesID.add(Integer.toString(rs.getInt("Org_ID")));
				//合并
				if(rs.isFirst())
					str += Integer.toString(rs.getInt("Org_ID"));
				else
					str += ","+Integer.toString(rs.getInt("Org_ID"));
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			dba.close();
		}
		return str;
	}

	//递归，获取当前树节点的所有子节点，str作参数
	public void getTreeChildNodes(String rootusers) {
		DBAccess dba = null;
		String sql = "";
		String str = "";
		try {
			dba = new DBAccess();
			// Null or empty input skips the query and leaves str empty, so the recursion stops.
			if(!(rootusers==null || "".equals(rootusers))) {
				sql = "select Org_ID from t_org where Org_FatherID in("+toIdList(rootusers)+")";
				ResultSet rs = dba.executeQuery(sql);
				while(rs.next()) {
					nodesID.add(Integer.toString(rs.getInt("Org_ID")));
					//合并
					if(rs.isFirst())
						str += Integer.toString(rs.getInt("Org_ID"));
					else
						str += ","+Integer.toString(rs.getInt("Org_ID"));
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			// The connection is closed before the recursive call, so only one is open at a time.
			dba.close();
		}
		//递归调用
		if(!str.equals("")) getTreeChildNodes(str);
	}



	/**
	 * 返回rootusers下的所有子节点，第一层排除resID
	 * @param rootusers父节点id，以逗号分隔
	 * @param resID要排除的节点id
	 */
	public void getTreeChildNodesForMove(String rootusers,int resID) {
		// resID is left out only among the direct children of rootusers, so its own subtree is
		// never expanded. Deeper levels go through getTreeChildNodes, which has no exclusion.
		DBAccess dba = null;
		String sql = "";
		String str = "";
		try {
			dba = new DBAccess();

			if(!(rootusers==null || "".equals(rootusers))) {
				//获取rootusers的子节点,排除resID
				sql = "select Org_ID from t_org where Org_FatherID in("+toIdList(rootusers)+") and not(Org_ID="+resID+")";
				ResultSet rs = dba.executeQuery(sql);
				while(rs.next()) {
					nodesID.add(Integer.toString(rs.getInt("Org_ID")));
					//合并
					if(rs.isFirst())
						str += Integer.toString(rs.getInt("Org_ID"));
					else
						str += ","+Integer.toString(rs.getInt("Org_ID"));
				}
			}
			// The deeper walk runs while this method's connection is still open and before it is
			// closed in finally.
			if(!str.equals(""))  getTreeChildNodes(str);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			dba.close();
		}
	}

	/**
	 * 递归调用，删除rootNodeIds下的所有子孙机构及其用户关系
	 * @param rootNodeIds父节点id，以逗号分隔
	 */
	public void delTreeChildNodes(String rootNodeIds) {
		// Deletes the descendants of rootNodeIds one level at a time, but not the listed ids
		// themselves. Each child gets its own connection, which deletes its t_org row and then its
		// rt_orguser rows; recursion then continues with the ids just deleted. The outer result
		// set is read while the deletes run on other connections.
		DBAccess dbaget = null;
		DBAccess dbadel = null;
		String sqlgetids = "";
		String sqldelids = "";
		String sqldelrelations = "";
		String str = "";
		try {
			dbaget = new DBAccess();
			// An empty rootNodeIds makes toIdList throw, and the outer catch logs it; recursive
			// calls always pass a non-empty list.
			sqlgetids = "select Org_ID from t_org where Org_FatherID in("+toIdList(rootNodeIds)+")";
			ResultSet rs = dbaget.executeQuery(sqlgetids);
			while(rs.next()) {
				//合并
				if(rs.isFirst())
					str += Integer.toString(rs.getInt("Org_ID"));
				else
					str += ","+Integer.toString(rs.getInt("Org_ID"));

				try {
					dbadel = new DBAccess();
					// Each delete is committed on its own, so a rollback after a failure only
					// undoes work since the last commit.
					dbadel.startTransaction();
					sqldelids = "delete from t_org where Org_ID="+rs.getInt("Org_ID")+"";
					dbadel.executeUpdate(sqldelids);
					dbadel.commit();
					sqldelrelations = "delete from rt_orguser where Org_ID ="+rs.getInt("Org_ID")+"";
					dbadel.executeUpdate(sqldelrelations);
					dbadel.commit();
					dbadel.endTransaction();
				}
				catch(Exception e) {
					e.printStackTrace();
					dbadel.rollback();
				}
				finally {
					dbadel.close();
				}
			}
			//递归调用
			if(!str.equals("")) delTreeChildNodes(str);
		}
		catch(Exception e) {
			e.printStackTrace();

		}
		finally {
			dbaget.close();
		}
	}

	//递归获取OrgID的所有下级机构ID，累积到orgID中
	public List getChildOrg(int OrgID) {
		List list = new ArrayList();
		DBAccess dba = null;
		ResultSet rs = null;
		String sql = "";
		String str = "";
		try{
			dba = new DBAccess();
			sql = "select Org_ID from t_org where Org_FatherID ="+OrgID+"";
			rs = dba.executeQuery(sql);
			while(rs.next()){

				String tempOrg = rs.getString("Org_ID");
                  orgID.add(tempOrg);
				  getChildOrg(Integer.parseInt(tempOrg));
			}
			if(!str.equals("")) getTreeChildNodes(str);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(rs != null){
				try{
					rs.close();
				}catch(SQLException se){
					se.printStackTrace();
				}
			}
			if(dba != null){
				dba.close();
			}
		}
		// Every call returns the shared orgID list itself, so the result keeps everything gathered
		// by earlier calls on this instance.
		list = orgID;
		return list;
	}

}
