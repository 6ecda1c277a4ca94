/*
 * Builds JavaScript that draws organization and role trees with the dTree library, with checkboxes
 * in some variants, for the user passed to the constructor. The constructor loads that user's
 * organization and role ids once, and the private query methods turn T_Org / t_org_patch or T_Role
 * rows into TreeInfo nodes, changing parent ids so that each tree has exactly one root (-1). The
 * public create methods take a node list and write one add() call per node, in query order,
 * followed by a document.write of the tree. Any failure while querying or building gives null
 * nodes inside and an empty string to the caller.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.User;
import com.ixbeto.mis2.access.UserInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的显示特殊结构数的类
 *
 */

public class UserTreeOrg {

  /**
   * Set once in the constructor; most methods return null or an empty string when it is null.
   */
  private UserInfo ui = null; //登录用户的信息
  /**
   * Role ids of the logged-in user; getRoleNodes uses them to filter and re-parent role nodes.
   */
  private int[] roles = null; //用户角色
  /**
   * Organization ids of the logged-in user; they drive the IN filter, re-parenting in getOrgNodes,
   * and the canOperate checks that hide checkboxes.
   */
  private int[] orgs = null; //用户所属机构

  /**
   * True only when the user id is exactly "root"; such a user sees every role in getRoleNodes.
   */
  private boolean isRoot = false;

  /**
   *  构造函数
   *  @para ui 用户信息
   */

  public UserTreeOrg(UserInfo ui) {
    this.ui = ui;
    orgs = ui.getOrganizations((byte) 5);
    roles = ui.getRoles((byte) 5);
    isRoot = "root".equals(ui.getUserId());
    
  }

  /**
   * Linear scan, so the cost grows with the array length; a null array counts as not containing
   * the value.
   */
  private boolean isInArray(int[] array, int val) {
    if (array == null) {
      return false;
    }
    for (int i = 0; i < array.length; i++) {
      if (val == array[i]) {
        return true;
      }
    }
    return false;
  }

  /**
   *  从数据库中获取根机构及当前用户所属机构的结点信息
   */
 
  private List getOrgNodes()
  {
	  // The SQL selects the configured root organization plus every organization in orgs, ordered
	  // by father id and then id, so parents usually come before their children.
	  if (ui == null) {
		      return null;
		    }
		    DBAccess dba = null;
		    ResultSet rs = null;
		    List nodes = new ArrayList();
		    try {
		      StringBuffer sql = new StringBuffer();
		      sql.append("SELECT a.Org_ID,a.Org_Name,a.Org_FatherID,b.org_status FROM T_Org a , t_org_patch b");
		      sql.append(" WHERE a.Org_ID = b.Org_Code and a.sys_statu = 1 and ( a.Org_ID="+Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"))+" OR a.Org_ID IN (");
		      for (int i = 0; i < orgs.length; i++) {
		        sql.append(orgs[i]);
		        if (i == orgs.length - 1) {
		          break;
		        }
		        sql.append(",");
		      }
		      sql.append(")) order by a.Org_FatherID,a.Org_ID");
		      dba = new DBAccess();
		      rs = dba.executeQuery(sql.toString());
		      while (rs.next()) {
		        int orgId = rs.getInt("Org_ID");
		        String orgName = rs.getString("Org_Name");
		        int fatherId = rs.getInt("Org_FatherID");
		        int status = rs.getInt("org_status");
		        // Re-parents nodes whose father is not one of the user's organizations to 0.
		        // Example with orgs={12,15} and root 1: a row 15 with father 12 keeps 12, a row 12
		        // with father 3 becomes 0, and row 1 becomes -1.
		        if (!isInArray(orgs, fatherId)) {
		        	fatherId = 0;
		        }
		        // The root check runs after the re-parenting, so the configured root always ends
		        // with parent -1 even when its father was reset to 0.
		        if (orgId == Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"))) {
		        	fatherId = -1;
		        }
		        TreeInfo ti = new TreeInfo();
		        ti.setNodeId(orgId);
		        ti.setNodeName(orgName);
		        ti.setParentId(fatherId);
		        ti.setOrgstatus(status);
		        nodes.add(ti);
		      }

		    }
		    catch (Exception rex) {
		      // Callers treat null as failure; createOrgTree then fails on nodes.size() and
		      // returns an empty string.
		      nodes = null;
		      rex.printStackTrace();
		    }
		    finally {
		      if (rs != null) {
		        try {
		          rs.close();
		        }
		        catch (SQLException se) {
		          se.printStackTrace();
		        }
		      }
		      if (dba != null) {
		        dba.close();
		      }
		    }
		    return nodes;
		  }
  
  
  
  /**
   * Like getOrgNodes, but the root is mainOrg rather than the configured root, and other fathers
   * are kept as stored. A mainOrg that is not numeric throws NumberFormatException, which is
   * caught and gives null.
   */
  private List getOrgNodes2(int[] userOrgs,String mainOrg) {
	    if (ui == null) {
	      return null;
	    }
	    DBAccess dba = null;
	    ResultSet rs = null;
	    List nodes = new ArrayList();
	    try {
	      StringBuffer sql = new StringBuffer();
	      sql.append("SELECT a.Org_ID,a.Org_Name,a.Org_FatherID,b.org_status FROM T_Org a , t_org_patch b");
	      int mainOrgId = Integer.parseInt(mainOrg);
	      sql.append(" WHERE a.Org_ID = b.Org_ID and a.sys_statu = 1 and ( a.Org_ID="+mainOrgId+" OR a.Org_ID IN (");
	      for (int i = 0; i < userOrgs.length; i++) {
	        sql.append(userOrgs[i]);
	        if (i == userOrgs.length - 1) {
	          break;
	        }
	        sql.append(",");
	      }
	      sql.append(")) order by a.Org_FatherID,a.Org_ID");
	      dba = new DBAccess();
	      rs = dba.executeQuery(sql.toString());
	      while (rs.next()) {
	        int orgId = rs.getInt("Org_ID");
	        String orgName = rs.getString("Org_Name");
	        int fatherId = rs.getInt("Org_FatherID");
	        int status = rs.getInt("org_status");
	        if (orgId == mainOrgId) {
	        	fatherId = -1;
	        }
	        TreeInfo ti = new TreeInfo();
	        ti.setNodeId(orgId);
	        ti.setNodeName(orgName);
	        ti.setParentId(fatherId);
	        ti.setOrgstatus(status);
	        nodes.add(ti);
	      }
	    }
	    catch (Exception rex) {
	      nodes = null;
	      rex.printStackTrace();
	    }
	    finally {
	      if (rs != null) {
	        try {
	          rs.close();
	        }
	        catch (SQLException se) {
	          se.printStackTrace();
	        }
	      }
	      if (dba != null) {
	        dba.close();
	      }
	    }
	    return nodes;
	  }
  
  /**
   * Loads every active organization with no filter by the user; only the configured root is
   * changed, to parent -1.
   */
  private List getOrgNodesForInfo() {
    if (ui == null) {
      return null;
    }
    DBAccess dba = null;
    ResultSet rs = null;
    List nodes = new ArrayList();
    try {
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT a.Org_ID,a.Org_Name,a.Org_FatherID,b.org_status FROM T_Org a , t_org_patch b WHERE a.Org_ID = b.Org_ID and a.sys_statu = 1 "); 
      
      sql.append(" order by a.Org_FatherID,a.Org_ID");
      dba = new DBAccess();
      rs = dba.executeQuery(sql.toString());
      while (rs.next()) {
        int orgId = rs.getInt("Org_ID");
        String orgName = rs.getString("Org_Name");
        int fatherId = rs.getInt("Org_FatherID");
        int status = rs.getInt("org_status");
        if (orgId == Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"))) {
        	fatherId = -1;
        }
        TreeInfo ti = new TreeInfo();
        ti.setNodeId(orgId);
        ti.setNodeName(orgName);
        ti.setParentId(fatherId);
        ti.setOrgstatus(status);
        nodes.add(ti);
      }
    }
    catch (Exception rex) {
      nodes = null;
      rex.printStackTrace();
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException se) {
          se.printStackTrace();
        }
      }
      if (dba != null) {
        dba.close();
      }
    }
    return nodes;
  }

  /**
   * 获取角色树信息
   * root 用户可以访问所有角色结点，其他用户只能访问自己的角色
   */
  private List getRoleNodes() {
    // There is no ui check here; for a user other than root, a null roles array throws when its
    // length is read, and the catch returns null.
    DBAccess dba = null;
    ResultSet rs = null;
    List nodes = new ArrayList();
    try {
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT Role_ID,Role_Name,Role_FatherID FROM T_Role");
      if (!isRoot) {
        sql.append(" WHERE Role_ID IN (");
        for (int i = 0; i < roles.length; i++) {
          sql.append(roles[i]);
          if (i == roles.length - 1) {
            break;
          }
          sql.append(",");
        }
        sql.append(")");
      }

      sql.append(" ORDER BY Role_Order");
      dba = new DBAccess();
      rs = dba.executeQuery(sql.toString());
      while (rs != null && rs.next()) {
        int roleId = rs.getInt("Role_ID");
        String roleName = rs.getString("Role_Name");
        int fatherId = rs.getInt("Role_FatherID");
        // Re-parents roles whose father is outside the user's roles to role 1, then role 1 itself
        // becomes the root (-1). The order of these two checks keeps role 1 as the single top
        // node.
        if (!isInArray(roles, fatherId)) {
          fatherId = 1;
        }
        if (roleId == 1) {
          fatherId = -1;
        }
        TreeInfo ti = new TreeInfo();
        ti.setNodeId(roleId);
        ti.setNodeName(roleName);
        ti.setParentId(fatherId);
        nodes.add(ti);
      }
    }
    catch (Exception rex) {
      rex.printStackTrace();
      nodes = null;
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException se) {
          se.printStackTrace();
        }
      }
      if (dba != null) {
        dba.close();
      }
    }
    return nodes;
  }

  /**
   * 创建组织机构树用于显示
   * picTarget 点击结点时打开链接的目标的名称
   */
  public String createOrgTree(String webRoot,String picTarget) {
    // The nodes come from getOrgNodes, so the tree shows the configured root and the user's own
    // organizations.
    StringBuffer html = new StringBuffer();
    List nodes = getOrgNodes();
    try {
      html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
      html.append("orgTree.config.useSelection=true;\n");
      html.append("orgTree.config.useCookies=false;\n");
      for (int i = 0; i < nodes.size(); i++) {
        TreeInfo ti = (TreeInfo) nodes.get(i);
        int orgId = ti.getNodeId();
        // Arguments are id, parent id, name, link URL, an empty title and picTarget, as one dTree
        // add() call per node.
        html.append("orgTree.add(").append(orgId).append(",");
        html.append(ti.getParentId()).append(",'");
        html.append(ti.getNodeName()).append("','");
        String url = webRoot + "/mis2/managefunction/usermanager/showUsers.jsp?orgID=" +
            orgId;
        // Node 0 links to showNotInMsg.jsp unless the user belongs to organization 0; every other
        // node links to the user list of that organization.
        if (orgId == 0 && !isInArray(orgs, 0)) {
			  url = "showNotInMsg.jsp";
       }
        html.append(url).append("','','").append(picTarget).append("');\n");
      }
      html.append("document.write(orgTree.toString());\n");
    }
    catch (Exception ex) {
      ex.printStackTrace();
      html = new StringBuffer();
    }
    return html.toString();
  }
 
 
  /**
   * 根据用户userId指定的用户，显示他所在的组织机构
   * webRoot 应用根目录名
   */
  public String createUserOrgTree(String userId,String webRoot) {
    // The user being edited (userId) decides which checkboxes start checked, and the viewer's orgs
    // decide which nodes get a checkbox at all.
    if (ui == null) {
      return "";
    }
    DBAccess dba = null;
    StringBuffer html = new StringBuffer();
    try {
      // dba is still null when passed here, and the finally block closes it only if it was set.
      int[] userOrgs = User.getOrgsFromUser(userId,dba);
      List nodes = getOrgNodes();
      if (nodes == null) {
        return "";
      }
      html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
      html.append("orgTree.config.useSelection=true;\n");
      html.append("orgTree.config.useCookies=false;\n");
      for (int i = 0; i < nodes.size(); i++) {
        TreeInfo ti = (TreeInfo) nodes.get(i);
        int orgId = ti.getNodeId();
        // Only organization 0 is restricted: its checkbox is dropped unless the viewer belongs to
        // organization 0 too.
        boolean canOperate = (orgId != 0 || isInArray(orgs, 0));
         html.append("orgTree.add(").append(orgId).append(",");
        html.append(ti.getParentId()).append(",'");
       
        // The element id uses the list index i rather than the organization id, so the ids follow
        // query order.
        String checkBoxHtml = "<input type=\"checkbox\" name=\"belongOrg\" value=\""+orgId+"\" id=\"corgTree"+i+"\"";
        if(isInArray(userOrgs, orgId))
        	checkBoxHtml += " checked";
        checkBoxHtml += ">";
        if (!canOperate) {
          checkBoxHtml = "";
        }
        // The link is '#', and the status from t_org_patch goes in as an extra add() argument
        // after the empty title and target.
        html.append(checkBoxHtml).append(ti.getNodeName()).append("','#','','','").append(ti.getOrgstatus()).append("','','');\n");
      
      }
      html.append("document.write(orgTree.toString());\n");
    } catch (Exception ex) {
      ex.printStackTrace();
      html = new StringBuffer();
    } finally {
      if (dba != null)
        dba.close();
    }
    return html.toString();
  }
  
  
  /**
   *  以用户当前机构为根，显示该用户的机构树（复选框均不选中）
   *  @return html
   *  @param userId
   */
  public String createUserOrgTree2(String userId,String webRoot){
	if(ui == null){
		return "";
	}
	// The tree is rooted at the user's current organization from OrgTree.getOrg, or at the
	// configured root when that is an empty string.
	int[] userOrgs = User.getOrgsFromUser2(userId);
	OrgTree ot = new OrgTree();
	String curOrgID = ot.getOrg(userId);
	if(curOrgID.equals("")){
		curOrgID = ReadConfInfo.getPropery("conf_rootorg");
	}
	List nodes = getOrgNodes2(userOrgs, curOrgID);
      if (nodes == null) {
        return "";
      }
    StringBuffer html = new StringBuffer();
    try {
    	html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
        html.append("orgTree.config.useSelection=true;\n");
        html.append("orgTree.config.useCookies=false;\n");
        for (int i = 0; i < nodes.size(); i++) {
          TreeInfo ti = (TreeInfo) nodes.get(i);
          int orgId = ti.getNodeId();
          // Unlike createUserOrgTree, the restricted node here is the configured root
          // organization, not organization 0; it keeps its checkbox only if the viewer belongs to
          // it.
          boolean canOperate = (orgId != Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg")) || isInArray(orgs, Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"))));
           html.append("orgTree.add(").append(orgId).append(",");
          html.append(ti.getParentId()).append(",'");
          
          // No checkbox is ever pre-checked in this variant, even though the user's organizations
          // were loaded.
          String checkBoxHtml = "<input type=\"checkbox\" name=\"belongOrg\" value=\""+orgId+"\" id=\"corgTree"+i+"\"";
          checkBoxHtml += ">";
          if (!canOperate) {
            checkBoxHtml = "";
          }
          html.append(checkBoxHtml).append(ti.getNodeName()).append("','#','','','").append(ti.getOrgstatus()).append("','','');\n");
        }
        html.append("document.write(orgTree.toString());\n");
      } catch (Exception ex) {
        ex.printStackTrace();
        html = new StringBuffer();
      }
      return html.toString();
  }
  
  
  /**
   * Shows every active organization from getOrgNodesForInfo, with no pre-checked boxes; the
   * organization-0 rule is the same as in createUserOrgTree.
   */
  public String createUserOrgTreeForInfo(String webRoot) {
    if (ui == null) {
      return "";
    }
    User.getOrgsFromUserForInfo();
    List nodes = getOrgNodesForInfo();
    if (nodes == null) {
      return "";
    }
    StringBuffer html = new StringBuffer();
    try {
      html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
      html.append("orgTree.config.useSelection=true;\n");
      html.append("orgTree.config.useCookies=false;\n");
      for (int i = 0; i < nodes.size(); i++) {
        TreeInfo ti = (TreeInfo) nodes.get(i);
        int orgId = ti.getNodeId();
        // Example: a viewer with orgs={5} gets no checkbox on node 0 but does get one on node 5.
        boolean canOperate = (orgId != 0 || isInArray(orgs, 0));
        html.append("orgTree.add(").append(orgId).append(",");
        html.append(ti.getParentId()).append(",'");
        String checkBoxHtml =
            "<input type=\"checkbox\" name=\"belongOrg\" value=\"" + orgId +
            "\" id=\"corgTree" + i + "\"";
        checkBoxHtml += ">";
        if (!canOperate) {
          checkBoxHtml = "";
        }
        html.append(checkBoxHtml).append(ti.getNodeName()).append(
            "','#','','','").append(ti.getOrgstatus()).append("','','');\n");
      }
      html.append("document.write(orgTree.toString());\n");
    }
    catch (Exception ex) {
      ex.printStackTrace();
      html = new StringBuffer();
    }
    return html.toString();
  }
  /**
   * 根据用户userId指定的用户，显示他所属的角色
   * webRoot 应用根目录名
   */
  public String createUserRoleTree(String userId,String webRoot) {
    // A DBAccess is opened here so that User.getRoleFromUser can read the edited user's roles; the
    // finally block closes it on every path, including the early return when nodes is null.
    if (ui == null) {
      return "";
    }

    StringBuffer html = new StringBuffer();
    DBAccess dba = null;
    try {
      dba = new DBAccess();
      int[] userRoles = User.getRoleFromUser(userId,dba);
      List nodes = getRoleNodes();
      if (nodes == null) {
        return "";
      }
      html.append("roleTree = new dTree('roleTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
      html.append("roleTree.config.useSelection = true;\n");
      html.append("roleTree.config.useCookies = false;\n");
      // All three icons (folder, open folder and leaf) point to the same role-icon.gif, so role
      // nodes look alike whatever their depth.
      html.append("roleTree.icon.folder='").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"/role-icon.gif';\n");
      html.append("roleTree.icon.folderOpen='").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"/role-icon.gif';\n");
      html.append("roleTree.icon.node='").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"/role-icon.gif';\n");
      for (int i = 0; i < nodes.size(); i++) {
        TreeInfo ti = (TreeInfo) nodes.get(i);
        int roleId = ti.getNodeId();
        html.append("roleTree.add(").append(roleId).append(",");
        html.append(ti.getParentId()).append(",'");

        // The checkbox is checked when the edited user holds the role; the role id is its value
        // under the name belongRole.
        String checkBoxHtml = "<input type=\"checkbox\" name=\"belongRole\" value=\""+
            roleId + "\"";
        if (isInArray(userRoles, roleId)) {
          checkBoxHtml += " checked";
        }
        checkBoxHtml += ">";
        // Role 1, the tree root set in getRoleNodes, never gets a checkbox, so it cannot be ticked
        // or unticked here.
        if (roleId == 1) {
          checkBoxHtml = "";
        }
        // Unlike the organization trees, role nodes get no status argument, only name, '#', and
        // empty title and target.
        html.append(checkBoxHtml).append(ti.getNodeName()).append("','#','','');\n");
      }
      html.append("document.write(roleTree.toString());\n");
    }
    catch (Exception ex) {
      ex.printStackTrace();
      html = new StringBuffer();
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }
    return html.toString();
  }
}
