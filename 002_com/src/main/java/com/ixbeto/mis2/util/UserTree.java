/*
 * Builds JavaScript source that draws organization and role trees with the dTree library, for a
 * page to run inside a script block. The constructor caches the current user's organization ids,
 * role ids and whether the user id is exactly "root". Loader methods query the org, role and user
 * tables through DBAccess and turn each row into a TreeInfo node. Builder methods walk those nodes
 * in list order, emit one add(...) call per node, and finish with document.write of the rendered
 * tree. getOrgNodes and getRoleNodes narrow rows to the cached ids and reparent nodes whose parent
 * is outside them, while getAllOrgNodes and getRoleNodes2 keep the stored parents. Names and user
 * ids pass through escapeHtml before they enter the generated literals.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.User;
import com.ixbeto.mis2.access.UserInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserTree {
  /**
   * Current user's session data. The public builders mostly return "" when it is null, but the
   * constructor already dereferences it, so a null here fails at construction.
   */
  private UserInfo ui = null;
  /**
   * Role and organization ids of the current user, fetched once in the constructor. isInArray
   * tests membership in these arrays; the loaders also join them into SQL IN lists, so they must
   * be set before any loader runs.
   */
  private int[] roles = null, orgs = null;
  /**
   * True only when the current user id is exactly "root". getRoleNodes then lists every role
   * instead of just the cached ones.
   */
  private boolean isRoot = false;

  /**
   * Captures all per-user state at construction. Later changes to the UserInfo's organizations or
   * roles are not seen by this instance, so a new UserTree is needed to pick them up.
   */
  public UserTree(UserInfo userInfo) {
    this.ui = userInfo;
    orgs = ui.getOrganizations((byte) 5);
    roles = ui.getRoles((byte) 5);
    isRoot = "root".equals(ui.getUserId());
  }

  /**
   * The result is placed inside single-quoted JavaScript string literals and double-quoted HTML
   * attributes. Escaping the quote characters, the backslash and the line breaks keeps such a
   * literal from ending early. For example, a'b becomes a&#39;b. A null input returns null, which
   * appends as the text "null".
   */
  private String escapeHtml(String text) {
    if (text == null) {
      return null;
    }
    // Sized to the input length as a starting capacity; each escaped character adds several
    // characters, and the buffer grows as needed.
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        case '\\': sb.append("&#92;"); break;
        case '\n': sb.append("&#10;"); break;
        case '\r': sb.append("&#13;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Linear scan that returns true on the first equal element. A null array counts as containing
   * nothing, so callers may pass arrays that a lookup left null.
   */
  private boolean isInArray(int[] array, int item) {
    if (array == null) {
      return false;
    }
    for (int i = 0; i < array.length; i++) {
      if (item == array[i]) {
        return true;
      }
    }
    return false;
  }

  /**
   * Loads the organizations the current user can see: the configured root organization plus every
   * id in orgs, limited to rows with sys_statu 1 that also appear in t_org_patch. Returns null
   * when ui is null or when anything in the query or the row loop throws, so callers must check
   * for null.
   */
  private List getOrgNodes() {
    if (ui == null) {
      return null;
    }
    DBAccess dba = null;
    List nodes = new ArrayList();
    try {
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT a.Org_ID,a.Org_Name,a.Org_FatherID FROM T_Org a , t_org_patch b");
      // The root organization id is read from configuration and parsed as an int. It is ORed into
      // the filter so the top node is fetched even when the user does not belong to it; a missing
      // or non-numeric value throws and makes the method return null.
      sql.append(" WHERE a.Org_ID = b.Org_id and a.sys_statu = 1 and ( a.Org_ID="+Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"))+" OR a.Org_ID IN (");
      // Joins the ids with commas and stops before a trailing comma, so {3, 7} yields "3,7". A
      // null orgs array throws here and leads to a null result.
      for (int i = 0; i < orgs.length; i++) {
        sql.append(orgs[i]);
        if (i == orgs.length - 1) {
          break;
        }
        sql.append(",");
      }
      // Ordering by parent and then id groups siblings together in the generated add(...) calls.
      sql.append(")) order by a.Org_FatherID,a.Org_ID");
      dba = new DBAccess();
      ResultSet rs = dba.executeQuery(sql.toString());
      while (rs.next()) {
        int orgId = rs.getInt("Org_ID");
        String orgName = rs.getString("Org_Name");
        int fatherId = rs.getInt("Org_FatherID");
        // A parent outside the user's organizations would leave the node with no visible parent in
        // the tree, so the node is hung under the configured root. With root 1 and orgs {5, 9},
        // org 9 whose stored father is 4 gets parent 1, while org 5 with father 9 keeps 9.
        if (!isInArray(orgs, fatherId)) {
          fatherId = Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"));
        }
        // Runs after the reparenting above, so the root organization always ends up with parent
        // -1, which dTree treats as a top-level node.
        if (orgId == Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"))) {
          fatherId = -1;
        }

        TreeInfo ti = new TreeInfo();
        ti.setNodeId(orgId);
        ti.setNodeName(orgName);
        ti.setParentId(fatherId);
        nodes.add(ti);
      }
    }
    catch (Exception e) {
      // Discards any nodes already collected, so a caller never receives a partial list from this
      // loader.
      nodes = null;
      e.printStackTrace();
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }

    return nodes;
  }
  /**
   * <p>Description: 返回所有的组织类型数据</p>
   */
  public List getAllOrgNodes()
  {
    // Loads every active organization with its stored parent and no filtering by the current user.
    // The list is created up front and never replaced, so after a failure the caller gets the rows
    // read so far rather than null.
    DBAccess dba = null;
    List nodes = new ArrayList();
    // Org_order comes first, so siblings appear in their configured display order rather than by
    // id.
    String sql = "select Org_ID,Org_Name,Org_FatherID from t_org where sys_statu = 1 order by Org_order, Org_FatherID, Org_ID";
    try {
      dba = new DBAccess();
      ResultSet rs = dba.executeQuery(sql);
      while (rs.next()) {
        int orgId = rs.getInt("Org_ID");
        String orgName = rs.getString("Org_Name");
        int fatherId = rs.getInt("Org_FatherID");

        TreeInfo ti = new TreeInfo();
        ti.setNodeId(orgId);
        ti.setNodeName(orgName);
        ti.setParentId(fatherId);
        nodes.add(ti);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }

    return nodes;
  }

  /**
   * Loads roles for the tree of the current user. root gets every role; anyone else gets only the
   * cached role ids. Returns null when the query or the row loop throws.
   */
  private List getRoleNodes() {
    DBAccess dba = null;
    List nodes = new ArrayList();
    try {
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT Role_ID,Role_Name,Role_FatherID FROM T_Role");
      // For a non-root user, the cached ids are joined with commas into an IN list in the same way
      // as the organization ids in getOrgNodes.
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
      ResultSet rs = dba.executeQuery(sql.toString());
      // The null check lets an executeQuery that returns no result set yield an empty list instead
      // of throwing.
      while (rs != null && rs.next()) {
        int roleId = rs.getInt("Role_ID");
        String roleName = rs.getString("Role_Name");
        int fatherId = rs.getInt("Role_FatherID");
        // Three steps run in this order. First, a parent outside the cached roles becomes role 1.
        // Second, role 1 itself becomes a top node. Third, for a non-root user, anything whose
        // parent is now 1 becomes a top node too. A non-root user with roles {4, 6}, where 6 has
        // father 4 and 4 has father 2, gets 6 under 4 and 4 at the top.
        if (!isInArray(roles, fatherId)) {
          fatherId = 1;
        }
        if (roleId == 1) {
          fatherId = -1;
        }
         // A non-root user does not get role 1 from the query unless it is among the cached roles.
         // Lifting its children to -1 keeps them visible as roots instead of pointing at a missing
         // node.
         if (!isRoot && fatherId == 1) {
          fatherId = -1;
        }

        TreeInfo ti = new TreeInfo();
        ti.setNodeId(roleId);
        ti.setNodeName(roleName);
        ti.setParentId(fatherId);
        nodes.add(ti);
      }
      if (rs != null) {
        rs.close();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      nodes = null;
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }

    return nodes;
  }
  /**
   * Public loader that builds the same list as getOrgNodes: the same query, the same reparenting
   * under the configured root, and null on failure.
   */
  public List getOrgAllNodes() {
    if (ui == null) {
      return null;
    }
    DBAccess dba = null;
    List nodes = new ArrayList();
    try {
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT a.Org_ID,a.Org_Name,a.Org_FatherID FROM T_Org a , t_org_patch b");
      sql.append(" WHERE a.Org_ID = b.Org_id and a.sys_statu = 1 and ( a.Org_ID="+Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"))+" OR a.Org_ID IN (");
      for (int i = 0; i < orgs.length; i++) {
        sql.append(orgs[i]);
        if (i == orgs.length - 1) {
          break;
        }
        sql.append(",");
      }
      sql.append(")) order by a.Org_FatherID,a.Org_ID");
      dba = new DBAccess();
      ResultSet rs = dba.executeQuery(sql.toString());
      while (rs.next()) {
        int orgId = rs.getInt("Org_ID");
        String orgName = rs.getString("Org_Name");
        int fatherId = rs.getInt("Org_FatherID");
        if (!isInArray(orgs, fatherId)) {
          fatherId = Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"));
        }
        if (orgId == Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"))) {
          fatherId = -1;
        }

        TreeInfo ti = new TreeInfo();
        ti.setNodeId(orgId);
        ti.setNodeName(orgName);
        ti.setParentId(fatherId);
        nodes.add(ti);
      }
    }
    catch (Exception e) {
      nodes = null;
      e.printStackTrace();
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }

    return nodes;
  }

  /**
   * Loads every role ordered by Role_Order. Only role 1 is changed, to parent -1; every other role
   * keeps its stored father, whatever the current user's roles are. Returns null on failure.
   */
  private List getRoleNodes2() {
    DBAccess dba = null;
    List nodes = new ArrayList();
    try {
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT Role_ID,Role_Name,Role_FatherID FROM T_Role");
      sql.append(" ORDER BY Role_Order");
      dba = new DBAccess();
      ResultSet rs = dba.executeQuery(sql.toString());
      while (rs != null && rs.next()) {
        int roleId = rs.getInt("Role_ID");
        String roleName = rs.getString("Role_Name");
        int fatherId = rs.getInt("Role_FatherID");
        if (roleId == 1) {
          fatherId = -1;
        }
        TreeInfo ti = new TreeInfo();
        ti.setNodeId(roleId);
        ti.setNodeName(roleName);
        ti.setParentId(fatherId);
        nodes.add(ti);
      }
      if (rs != null) {
        rs.close();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      nodes = null;
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }
    return nodes;
  }

  /**
   * Loads every role ordered by id, not by Role_Order. Parents outside the cached roles become
   * role 1, and role 1 becomes the top node. Returns null on failure.
   */
  private List getRoleNodesForInfo() {
    DBAccess dba = null;
    ResultSet rs = null;
    List nodes = new ArrayList();
    try {
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT Role_ID,Role_Name,Role_FatherID FROM T_Role Order by role_id");
      dba = new DBAccess();
      rs = dba.executeQuery(sql.toString());
      while (rs != null && rs.next()) {
        int roleId = rs.getInt("Role_ID");
        String roleName = rs.getString("Role_Name");
        int fatherId = rs.getInt("Role_FatherID");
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
    catch (Exception e) {
      e.printStackTrace();
      nodes = null;
    }
    finally {
      // The result set and the DBAccess are both released in finally, so they are closed on
      // success and on failure. A failure while closing the result set is only printed.
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
      if (dba != null) {
        dba.close();
      }
    }
    return nodes;
  }

  /**
   * Emits a plain organization tree for the current user's organizations. Each node links to the
   * user list of that organization and opens in the given target frame or window. A null node list
   * makes nodes.size() throw, and the catch below turns that into an empty string.
   */
  public String createOrgTree(String webRoot, String target) {
    StringBuffer html = new StringBuffer();
    List nodes = getOrgNodes();
    try {
      // webRoot and the configured style name form the image folder that dTree loads its icons
      // from. The first argument must match the variable name orgTree, because dTree uses it in
      // the event handlers it generates.
      html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
      html.append("orgTree.config.useSelection=true;\n");
      html.append("orgTree.config.useCookies=false;\n");
      for (int i = 0; i < nodes.size(); i++) {
        TreeInfo ti = (TreeInfo) nodes.get(i);
        int orgId = ti.getNodeId();
        html.append("orgTree.add(").append(orgId).append(",");
        html.append(ti.getParentId()).append(",'");
        html.append(escapeHtml(ti.getNodeName())).append("','");
        String url = webRoot + "/mis2/managefunction/usermanager/showUsers.jsp?orgID=" + orgId;
        // The root organization is always in the list, even for users who do not belong to it. In
        // that case its link goes to a message page instead of the user list.
        if (orgId == Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg")) && !isInArray(orgs, Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg")))) {
          url = "showNotInMsg.jsp";
        }
        // The URL and target are written into single-quoted literals without escaping, so neither
        // may contain a single quote or a line break.
        html.append(url).append("','','").append(target).append("');\n");
      }
      html.append("document.write(orgTree.toString());\n");
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    return html.toString();
  }

  /**
   * Emits an organization tree with a checkbox named belongOrg per organization, pre-checked where
   * the given user already belongs. It is meant for a form that edits that user's memberships and
   * opens every branch. The DBAccess is opened first so that the early returns still pass through
   * finally and close it.
   */
  public String createUserOrgTree(String userId, String webRoot) {
    DBAccess dba = null;
    StringBuffer html = new StringBuffer();
    try {
      dba = new DBAccess();
      if (ui == null) {
        return "";
      }
      int[] userOrgs = User.getOrgsFromUser(userId, dba);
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
        // Organization 0 gets no checkbox unless the current user's own organizations include 0,
        // so only such users can assign it. Every other organization is always selectable.
        boolean canOperate = (orgId != 0) || isInArray(orgs, 0);
        html.append("orgTree.add(").append(orgId).append(",");
        html.append(ti.getParentId()).append(",'");
        // The checkbox markup uses double quotes, so it can sit inside the single-quoted dTree
        // name literal. The organization id is an int and needs no escaping.
        String checkBoxHtml = "<input type=\"checkbox\" name=\"belongOrg\" value=\"" + orgId + "\"";
        if (isInArray(userOrgs, orgId)) {
          checkBoxHtml += " checked";
        }
        checkBoxHtml += ">";
        if (canOperate == false) {
          checkBoxHtml = "";
        }
        html.append(checkBoxHtml).append(escapeHtml(ti.getNodeName())).append("','#','','');\n");
      }
      html.append("document.write(orgTree.toString());\n");
      // Runs after document.write, because openAll acts on a tree that has already been rendered.
      html.append("orgTree.openAll();");
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }
    return html.toString();
  }
  /**
   * <p>Function  : createUserOrgTree2</p>
   * <p>Description: 显示所有组织</p>
   */
  public String createUserOrgTree2(String userId, String webRoot) {
    // Same layout as createUserOrgTree, but over every active organization and with radio buttons.
    // All inputs share the name belongOrg, so only one organization can be picked. The given
    // user's current organizations start checked.
    if (ui == null) {
      return "";
    }
    DBAccess dba = null;
    StringBuffer html = new StringBuffer();
    try {
      dba = new DBAccess();
      int[] userOrgs = User.getOrgsFromUser(userId, dba);
      List nodes = getAllOrgNodes();
      if (nodes == null) {
        return "";
      }
      html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
      html.append("orgTree.config.useSelection=true;\n");
      html.append("orgTree.config.useCookies=false;\n");
      for (int i = 0; i < nodes.size(); i++) {
        TreeInfo ti = (TreeInfo) nodes.get(i);
        int orgId = ti.getNodeId();
        boolean canOperate = (orgId != 0) || isInArray(orgs, 0);
        html.append("orgTree.add(").append(orgId).append(",");
        html.append(ti.getParentId()).append(",'");
        // Because radio inputs share one name, a user listed in several organizations has several
        // checked radios in the markup; the browser keeps only the last one selected.
        String checkBoxHtml = "<input type=\"radio\" name=\"belongOrg\" value=\"" + orgId + "\"";
        if (isInArray(userOrgs, orgId)) {
              checkBoxHtml += " checked";
            }
        checkBoxHtml += ">";

        if (canOperate == false) {
          checkBoxHtml = "";
        }
        html.append(checkBoxHtml).append(escapeHtml(ti.getNodeName())).append("','#','','');\n");
      }
      html.append("document.write(orgTree.toString());\n");
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }
    return html.toString();
  }
  /**
   * <p>Function  : createUserOrgTree3</p>
   * <p>Description: 显示所有组织和用户，多选</p>
   */
  public String createUserOrgTree3(String webRoot) {
    // Emits every active organization, each followed by the users assigned to it. It runs one user
    // query per organization through the shared DBAccess, so the number of queries grows with the
    // number of organizations.
    if (ui == null) {
      return "";
    }
    DBAccess dba = null;
    StringBuffer html = new StringBuffer();
    try {
      dba = new DBAccess();
      List nodes = getAllOrgNodes();
      if (nodes == null) {
        return "";
      }
      html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
      html.append("orgTree.config.useSelection=true;\n");
      html.append("orgTree.config.useCookies=false;\n");
      int num=0;
      for (int i = 0; i < nodes.size(); i++) {
        TreeInfo ti = (TreeInfo) nodes.get(i);
        int orgId = ti.getNodeId();
        boolean canOperate = (orgId != 0) || isInArray(orgs, 0);
        html.append("orgTree.add(").append(orgId).append(",");
        html.append(ti.getParentId()).append(",'");
        // The checkbox of an organization is named by its own id and calls a page-side checkAll
        // with its state and id. The boxes of its users are named "C" plus that id, so that script
        // can find them by name.
        String checkBoxHtml = "<input type=\"checkbox\" name=\""+orgId+"\" onclick=\"checkAll(this.checked,this.value);\" value=\"" + orgId + "\"";
        checkBoxHtml += ">";
        if (canOperate == false) {
          checkBoxHtml = "";
        }
        html.append(checkBoxHtml).append(escapeHtml(ti.getNodeName())).append("','#','','');\n");
              //*********************用户区
        try {
           ResultSet rs2 = null;
           // One query per organization joins users to their organization links. A user linked to
           // several organizations appears once under each of them.
           String sql2 = "select * from t_user t, rt_orguser r where "+
                         "(r.Org_ID = "+orgId+" and r.User_ID=t.User_ID )";
           rs2 = dba.executeQuery(sql2);

           while (rs2.next()) {
             checkBoxHtml="";
             // The root account is left out of every user list. The second, case-insensitive test
             // also skips ids such as "ROOT".
             if (rs2.getString("User_ID").equals("root")) {
               continue;
             }
             String user_id = rs2.getString("User_ID");
             if (user_id.equalsIgnoreCase("root")) {
               continue;
             }
             String user_name = rs2.getString("User_Name");
             rs2.getInt("sys_statu");
             // User nodes get the id "." plus a running counter, a JavaScript numeric literal such
             // as .1 or .2. Because it is fractional, it differs from any integer organization id,
             // and the node's parent is the organization it was listed under.
             html.append("orgTree.add(").append(".").append(++num).append(",");
             html.append(orgId).append(",'");
             // User id and name are escaped before going into attribute values, because unlike
             // organization ids they are free text.
             checkBoxHtml="<input type=\"checkbox\" name=\"C"+orgId+"\" userName=\""+escapeHtml(user_name)+"\"  value=\"" + escapeHtml(user_id) + "\"";
             checkBoxHtml += ">";
             // The icon path is relative, so it resolves against the URL of the page that runs the
             // script and assumes a fixed folder depth.
             html.append(checkBoxHtml).append(escapeHtml(user_name)).append("','#','','','../../style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif');\n");
             checkBoxHtml="";
            }
        }
        catch (SQLException ex) {
          // A failure in one organization's user query is printed and skipped. The loop goes on,
          // so only that organization's users are missing from the output.
          ex.printStackTrace();
        }
      }
      html.append("document.write(orgTree.toString());\n");
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }
    return html.toString();
  }

  /**
   * <p>Function  : createUserOrgTree4</p>
   * <p>Description: 显示所有组织和用户，用户带有URL链接</p>
   */
  public String createUserOrgTree4(String webRoot) {
    // Like createUserOrgTree3 but without any inputs. Organizations are plain labels, and each
    // user links to the privilege configuration page with type=3 and the user's id, opened in the
    // frame named rightFrame.
    if (ui == null) {
      return "";
    }
    DBAccess dba = null;
    StringBuffer html = new StringBuffer();
    try {
      dba = new DBAccess();
      List nodes = getAllOrgNodes();
      if (nodes == null) {
        return "";
      }
      html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
      html.append("orgTree.config.useSelection=true;\n");
      html.append("orgTree.config.useCookies=false;\n");
      int num=0;
      for (int i = 0; i < nodes.size(); i++) {
        TreeInfo ti = (TreeInfo) nodes.get(i);
        int orgId = ti.getNodeId();
        boolean canOperate = (orgId != 0) || isInArray(orgs, 0);
        html.append("orgTree.add(").append(orgId).append(",");
        html.append(ti.getParentId()).append(",'");
        html.append(escapeHtml(ti.getNodeName())).append("','#','','');\n");
              //*********************用户区
        try {
           ResultSet rs2 = null;
           String sql2 = "select * from t_user t, rt_orguser r where "+
                         "(r.Org_ID = "+orgId+" and r.User_ID=t.User_ID )";
           rs2 = dba.executeQuery(sql2);

           while (rs2.next()) {
             if (rs2.getString("User_ID").equals("root")) {
               continue;
             }
             String user_id = rs2.getString("User_ID");
             if (user_id.equalsIgnoreCase("root")) {
               continue;
             }
             String user_name = rs2.getString("User_Name");
             rs2.getInt("sys_statu");
             html.append("orgTree.add(").append(".").append(++num).append(",");
             html.append(orgId).append(",'");
             // The escaped user id goes into a URL inside a JavaScript literal. Characters with
             // special meaning in URLs are not percent-encoded.
             String href = "../orgRolePriv/config.jsp?type=3&id="+escapeHtml(user_id);
             html.append(escapeHtml(user_name)).append("','"+href+"','','rightFrame','../../../style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif');\n");
            }
        }
        catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
      html.append("document.write(orgTree.toString());\n");
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }
    return html.toString();
  }
  /**
   * <p>Function  : userOrgTree</p>
   * <p>Description: orgUrl：组织链接地址，userUrl：用户链接地址，两地址后面需接参数</p>
   */
  public String userOrgTree(String webRoot, String orgUrl, String userUrl) {
    // Generic form of createUserOrgTree4. Both link bases are passed in and opened in rightFrame,
    // so that one tree can drive different pages. The organization id or user id is appended
    // directly to the matching base.
    if (ui == null) {
      return "";
    }
    DBAccess dba = null;
    StringBuffer html = new StringBuffer();
    try {
      dba = new DBAccess();
      List nodes = getAllOrgNodes();
      if (nodes == null) {
        return "";
      }
      html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
      html.append("orgTree.config.useSelection=true;\n");
      html.append("orgTree.config.useCookies=false;\n");
      int num=0;
      for (int i = 0; i < nodes.size(); i++) {
        TreeInfo ti = (TreeInfo) nodes.get(i);
        int orgId = ti.getNodeId();
        boolean canOperate = (orgId != 0) || isInArray(orgs, 0);
        html.append("orgTree.add(").append(orgId).append(",");
        html.append(ti.getParentId()).append(",'");
        // With orgUrl "list.jsp?orgID=" and organization 12, the link becomes list.jsp?orgID=12.
        // The base is used as given, not escaped.
        String orgHref = orgUrl+orgId;
        html.append(escapeHtml(ti.getNodeName())).append("','"+orgHref+"','','rightFrame');\n");
              //*********************用户区
        try {
           ResultSet rs2 = null;
           String sql2 = "select * from t_user t, rt_orguser r where "+
                         "(r.Org_ID = "+orgId+" and r.User_ID=t.User_ID )";
           rs2 = dba.executeQuery(sql2);

           while (rs2.next()) {
             if (rs2.getString("User_ID").equals("root")) {
               continue;
             }
             String user_id = rs2.getString("User_ID");
             if (user_id.equalsIgnoreCase("root")) {
               continue;
             }
             String user_name = rs2.getString("User_Name");
             rs2.getInt("sys_statu");
             html.append("orgTree.add(").append(".").append(++num).append(",");
             html.append(orgId).append(",'");
             // The user link gets the escaped id, so a user id containing & is sent as &amp; in
             // the URL.
             String userHref = userUrl+escapeHtml(user_id);
             html.append(escapeHtml(user_name)).append("','"+userHref+"','','rightFrame','../../../style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif');\n");
            }
        }
        catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
      html.append("document.write(orgTree.toString());\n");
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }
    return html.toString();
  }

  public String createUserOrgTree5(String webRoot) {
    // Emits every active organization and its users as span elements rather than inputs.
    // Attributes type, parentid, userid and userName let page scripts clickUser and dbClickUser
    // read the selection from the clicked element.
    if (ui == null) {
      return "";
    }
    DBAccess dba = null;
    StringBuffer html = new StringBuffer();
    try {
      dba = new DBAccess();
      List nodes = getAllOrgNodes();
      if (nodes == null) {
        return "";
      }
      html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
      html.append("orgTree.config.useSelection=true;\n");
      html.append("orgTree.config.useCookies=false;\n");
      int num=0;
      for (int i = 0; i < nodes.size(); i++) {
        TreeInfo ti = (TreeInfo) nodes.get(i);
        int orgId = ti.getNodeId();
        boolean canOperate = (orgId != 0) || isInArray(orgs, 0);
        html.append("orgTree.add(").append(orgId).append(",");
        html.append(ti.getParentId()).append(",'");
        String checkBoxHtml="";
        if (canOperate == false) {
          checkBoxHtml = "";
        }
        // The organization span has the organization id as its DOM id, and its parentid is the
        // parent taken as stored, because getAllOrgNodes does not rewrite parents.
        String userNameString="<span id=\""+orgId+"\" type=\"org\" parentid=\""+ti.getParentId()+"\" >"+escapeHtml(ti.getNodeName())+"</span>";
        // Organizations get an empty URL argument while users get '#', which decides how dTree
        // renders each node's link.
        html.append(checkBoxHtml).append(userNameString).append("','','','');\n");
              //*********************用户区
        try {
           ResultSet rs2 = null;
           String sql2 = "select * from t_user t, rt_orguser r where "+
                         "(r.Org_ID = "+orgId+" and r.User_ID=t.User_ID )";
           rs2 = dba.executeQuery(sql2);

           while (rs2.next()) {
             checkBoxHtml="";
             if (rs2.getString("User_ID").equals("root")) {
               continue;
             }
             String user_id = rs2.getString("User_ID");
             if (user_id.equalsIgnoreCase("root")) {
               continue;
             }
             String user_name = rs2.getString("User_Name");
             rs2.getInt("sys_statu");
             html.append("orgTree.add(").append(".").append(++num).append(",");
             html.append(orgId).append(",'");
             // The span of a user carries its organization id as parentid, so a handler can tell
             // which organization the click came from.
             checkBoxHtml="<span  type=\"user\"  parentid=\""+orgId+"\" userid=\"" + escapeHtml(user_id) + "\" userName=\""+escapeHtml(user_name)+"\"  " +
                     "onclick=\"clickUser(this);\"  ondblclick=\"dbClickUser(this);\" ";

             checkBoxHtml += ">";
             checkBoxHtml +=  escapeHtml(user_name)+"</span>"   ;
             // Unlike createUserOrgTree3, the icon path is built from webRoot, so it does not
             // depend on the folder depth of the page.
             html.append("").append(checkBoxHtml).append("','#','','','" + webRoot + "/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif');\n");
             checkBoxHtml="";
            }
        }
        catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
      html.append("document.write(orgTree.toString());\n");
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }
    return html.toString();
  }

    /**
     * Like createUserOrgTree5, but organizations are clickable too. Their spans carry orgName and
     * call clickOrg and dbClickOrg, so a page can pick either an organization or a user.
     */
    public String createUserOrgTree7(String webRoot) {
      if (ui == null) {
        return "";
      }
      DBAccess dba = null;
      StringBuffer html = new StringBuffer();
      try {
        dba = new DBAccess();
        List nodes = getAllOrgNodes();
        if (nodes == null) {
          return "";
        }
        html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
        html.append("orgTree.config.useSelection=true;\n");
        html.append("orgTree.config.useCookies=false;\n");
        int num=0;
        for (int i = 0; i < nodes.size(); i++) {
          TreeInfo ti = (TreeInfo) nodes.get(i);
          int orgId = ti.getNodeId();
          boolean canOperate = (orgId != 0) || isInArray(orgs, 0);
          html.append("orgTree.add(").append(orgId).append(",");
          html.append(ti.getParentId()).append(",'");
          String checkBoxHtml="";
          if (canOperate == false) {
            checkBoxHtml = "";
          }
          // The organization name is escaped twice, once for the orgName attribute and once for
          // the visible text.
          String userNameString="<span id=\""+orgId+"\" orgName=\""+escapeHtml(ti.getNodeName())+"\"  type=\"org\" parentid=\""+ti.getParentId()+"\" " +
                  "onclick=\"clickOrg(this);\"  ondblclick=\"dbClickOrg(this);\"  >"+escapeHtml(ti.getNodeName())+" </span>";

          html.append(checkBoxHtml).append(userNameString).append("','#','','');\n");
                //*********************用户区
          try {
             ResultSet rs2 = null;
             String sql2 = "select * from t_user t, rt_orguser r where "+
                           "(r.Org_ID = "+orgId+"  and r.User_ID=t.User_ID )";
             rs2 = dba.executeQuery(sql2);
             while (rs2.next()) {
               checkBoxHtml="";
               if (rs2.getString("User_ID").equals("root")) {
                 continue;
               }
               String user_id = rs2.getString("User_ID");
               if (user_id.equalsIgnoreCase("root")) {
                 continue;
               }
               String user_name = rs2.getString("User_Name");
               rs2.getInt("sys_statu");
               html.append("orgTree.add(").append(".").append(++num).append(",");
               html.append(orgId).append(",'");
               checkBoxHtml="<span  type=\"user\"  parentid=\""+orgId+"\" userid=\"" + escapeHtml(user_id) + "\" userName=\""+escapeHtml(user_name)+"\"  " +
                       "onclick=\"clickUser(this);\"  ondblclick=\"dbClickUser(this);\" ";
               checkBoxHtml += ">";
               checkBoxHtml +=  escapeHtml(user_name)+"</span>";
               html.append("").append(checkBoxHtml).append("','#','','','" + webRoot + "/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif');\n");
               checkBoxHtml="";
              }
          }
          catch (SQLException ex) {
            ex.printStackTrace();
          }
        }
        html.append("document.write(orgTree.toString());\n");
      }
      catch (Exception e) {
        e.printStackTrace();
        html = new StringBuffer();
      }
      finally {
        if (dba != null) {
          dba.close();
        }
      }
      return html.toString();
    }

    // 数据源选择时使用
    public String createUserOrgTreeNgrDatasource(String webRoot) {
      // Picker used when choosing a data source. Organizations and users both respond to single
      // clicks only, with no double-click handlers.
      if (ui == null) {
        return "";
      }
      DBAccess dba = null;
      StringBuffer html = new StringBuffer();
      try {
        dba = new DBAccess();
        // Unlike the other user pickers, this one uses getOrgNodes, so only the current user's
        // organizations and the configured root are listed. Their parents are rewritten as in that
        // method.
        List nodes = getOrgNodes();
        if (nodes == null) {
          return "";
        }
        html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
        html.append("orgTree.config.useSelection=true;\n");
        html.append("orgTree.config.useCookies=false;\n");
        int num=0;
        for (int i = 0; i < nodes.size(); i++) {
          TreeInfo ti = (TreeInfo) nodes.get(i);
          int orgId = ti.getNodeId();
          boolean canOperate = (orgId != 0) || isInArray(orgs, 0);
          html.append("orgTree.add(").append(orgId).append(",");
          html.append(ti.getParentId()).append(",'");
          String checkBoxHtml="";
          if (canOperate == false) {
            checkBoxHtml = "";
          }
          String userNameString="<span id=\""+orgId+"\" orgName=\""+escapeHtml(ti.getNodeName())+"\"  type=\"org\" parentid=\""+ti.getParentId()+"\" " +
                  "onclick=\"clickOrg(this);\" >"+escapeHtml(ti.getNodeName())+" </span>";
          html.append(checkBoxHtml).append(userNameString).append("','#','','');\n");
                //*********************用户区
          try {
             ResultSet rs2 = null;
             String sql2 = "select * from t_user t, rt_orguser r where "+
                           "(r.Org_ID = "+orgId+"  and r.User_ID=t.User_ID )";
             rs2 = dba.executeQuery(sql2);

             while (rs2.next()) {
               checkBoxHtml="";
               if (rs2.getString("User_ID").equals("root")) {
                 continue;
               }
               String user_id = rs2.getString("User_ID");
               if (user_id.equalsIgnoreCase("root")) {
                 continue;
               }
               String user_name = rs2.getString("User_Name");
               rs2.getInt("sys_statu");
               html.append("orgTree.add(").append(".").append(++num).append(",");
               html.append(orgId).append(",'");
               checkBoxHtml="<span  type=\"user\"  parentid=\""+orgId+"\" userid=\"" + escapeHtml(user_id) + "\" userName=\""+escapeHtml(user_name)+"\"  " +
                       "onclick=\"clickUser(this);\" ";
               checkBoxHtml += ">";
               checkBoxHtml +=  escapeHtml(user_name)+"</span>"   ;
               html.append("").append(checkBoxHtml).append("','#','','','" + webRoot + "/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif');\n");
               checkBoxHtml="";
              }
          }
          catch (SQLException ex) {
            ex.printStackTrace();
          }
        }
        html.append("document.write(orgTree.toString());\n");
      }
      catch (Exception e) {
        e.printStackTrace();
        html = new StringBuffer();
      }
      finally {
        if (dba != null) {
          dba.close();
        }
      }
      return html.toString();
    }

      /**
       * Emits every active organization, with no users, as spans carrying orgid and orgName. They
       * call clickUser and dbClickUser, the same handler names that the user nodes of the other
       * trees use.
       */
      public String createUserOrgTree6(String webRoot) {
        if (ui == null) {
          return "";
        }
        DBAccess dba = null;
        StringBuffer html = new StringBuffer();
        try {
          dba = new DBAccess();
          List nodes = getAllOrgNodes();
          if (nodes == null) {
            return "";
          }
          html.append("orgTree = new dTree('orgTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
          html.append("orgTree.config.useSelection=true;\n");
          html.append("orgTree.config.useCookies=false;\n");
          int num=0;
          for (int i = 0; i < nodes.size(); i++) {
            TreeInfo ti = (TreeInfo) nodes.get(i);
            int orgId = ti.getNodeId();
            boolean canOperate = (orgId != 0) || isInArray(orgs, 0);
            html.append("orgTree.add(").append(orgId).append(",");
            html.append(ti.getParentId()).append(",'");
            String checkBoxHtml="";
            if (canOperate == false) {
              checkBoxHtml = "";
            }
            String userNameString="<span id=\""+orgId+"\" type=\"org\" parentid=\""+ti.getParentId()+"\"  orgid=\""+orgId+"\" orgName=\""+escapeHtml(ti.getNodeName())+"\"  " +
                    "onclick=\"clickUser(this);\"  ondblclick=\"dbClickUser(this);\"  >"+escapeHtml(ti.getNodeName())+"</span>";
            html.append("").append(userNameString).append("','#','','');\n");
          }
          html.append("document.write(orgTree.toString());\n");
        }
        catch (Exception e) {
          e.printStackTrace();
          html = new StringBuffer();
        }
        finally {
          if (dba != null) {
            dba.close();
          }
        }
        return html.toString();
      }

  /**
   * Emits the current user's organizations with unchecked belongOrg checkboxes. Organization 0
   * gets none unless the current user's organizations contain 0. Nothing here pre-checks a box,
   * whatever the given userId.
   */
  public String createCheckBoxOrgTree(String userId, String webRoot) {
    if (ui == null) {
      return "";
    }
    DBAccess dba = null;
    StringBuffer html = new StringBuffer();
    try {
      dba = new DBAccess();
      User.getOrgsFromUser(userId, dba);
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
        boolean canOperate = (orgId != 0) || isInArray(orgs, 0);
        html.append("orgTree.add(").append(orgId).append(",");
        html.append(ti.getParentId()).append(",'");
        // The checked attribute is never added in this method, so every box starts cleared.
        String checkBoxHtml = "<input type=\"checkbox\" name=\"belongOrg\" value=\"" + orgId + "\"";
        checkBoxHtml += ">";
        if (canOperate == false) {
          checkBoxHtml = "";
        }
        html.append(checkBoxHtml).append(escapeHtml(ti.getNodeName())).append("','#','','');\n");
      }
      html.append("document.write(orgTree.toString());\n");
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }
    return html.toString();
  }

  /**
   * Emits the role tree for the current user with a belongRole checkbox per role, pre-checked
   * where the given user holds that role. All branches are opened after rendering.
   */
  public String createUserRoleTree(String userId, String webRoot) {
    if (ui == null) {
      return "";
    }

    DBAccess dba = null;
    StringBuffer html = new StringBuffer();
    try {
      dba = new DBAccess();
      int[] userRoles = User.getRoleFromUser(userId, dba);
      List nodes = getRoleNodes();
      if (nodes == null) {
        return "";
      }
      html.append("roleTree = new dTree('roleTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
      html.append("roleTree.config.useSelection = true;\n");
      html.append("roleTree.config.useCookies = false;\n");
      // Folder, open-folder and leaf icons are all set to the same role image, so roles look alike
      // whether or not they have children.
      html.append("roleTree.icon.folder='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      html.append("roleTree.icon.folderOpen='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      html.append("roleTree.icon.node='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      for (int i = 0; i < nodes.size(); i++) {
        TreeInfo ti = (TreeInfo) nodes.get(i);
        int roleId = ti.getNodeId();
        html.append("roleTree.add(").append(roleId).append(",");
        html.append(ti.getParentId()).append(",'");
        String checkBoxHtml = "<input type=\"checkbox\" name=\"belongRole\" value=\"" + roleId + "\"";
        if (isInArray(userRoles, roleId)) {
          checkBoxHtml += " checked";
        }
        checkBoxHtml += ">";
        // Role 1 is shown as a label without a checkbox, so it cannot be assigned here.
        if (roleId == 1) {
          checkBoxHtml = "";
        }
        html.append(checkBoxHtml).append(escapeHtml(ti.getNodeName())).append("','#','','');\n");
      }
      html.append("document.write(roleTree.toString());\n");
      html.append("roleTree.openAll();");
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }
    return html.toString();
  }
  /**
   * @param userId String
   * @param webRoot String
   * @return String
   */
  public String createUserRoleTree2(String userId, String webRoot) {
    // Like createUserRoleTree, but over every role with stored parents from getRoleNodes2. It has
    // no ui check and no special case for role 1, so every role, role 1 included, gets a checkbox.
    DBAccess dba = null;
    StringBuffer html = new StringBuffer();
    try {
      dba = new DBAccess();
      int[] userRoles = User.getRoleFromUser(userId, dba);
      List nodes = getRoleNodes2();
      if (nodes == null) {
        return "";
      }
      html.append("roleTree = new dTree('roleTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
      html.append("roleTree.config.useSelection = true;\n");
      html.append("roleTree.config.useCookies = false;\n");
      html.append("roleTree.icon.folder='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      html.append("roleTree.icon.folderOpen='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      html.append("roleTree.icon.node='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      for (int i = 0; i < nodes.size(); i++) {
        TreeInfo ti = (TreeInfo) nodes.get(i);
        int roleId = ti.getNodeId();
        html.append("roleTree.add(").append(roleId).append(",");
        html.append(ti.getParentId()).append(",'");
        String checkBoxHtml = "<input type=\"checkbox\" name=\"belongRole\" value=\"" + roleId + "\"";
        if (isInArray(userRoles, roleId)) {
          checkBoxHtml += " checked";
        }
        checkBoxHtml += ">";
        html.append(checkBoxHtml).append(escapeHtml(ti.getNodeName())).append("','#','','');\n");
      }
      html.append("document.write(roleTree.toString());\n");
      html.append("roleTree.openAll();");
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }
    return html.toString();
  }

  /**
   * Emits every role as a span with roleid and roleName attributes. Clicks call clickUser and
   * dbClickUser, the same handler names as the organization and user spans above. The given user's
   * roles do not change the output.
   */
  public String createUserRoleTree3(String userId, String webRoot) {
    DBAccess dba = null;
    StringBuffer html = new StringBuffer();
    try {
      dba = new DBAccess();
      int[] userRoles = User.getRoleFromUser(userId, dba);
      List nodes = getRoleNodes2();
      if (nodes == null) {
        return "";
      }
      html.append("roleTree = new dTree('roleTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
      html.append("roleTree.config.useSelection = true;\n");
      html.append("roleTree.config.useCookies = false;\n");
      html.append("roleTree.icon.folder='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      html.append("roleTree.icon.folderOpen='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      html.append("roleTree.icon.node='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      for (int i = 0; i < nodes.size(); i++) {
        TreeInfo ti = (TreeInfo) nodes.get(i);
        int roleId = ti.getNodeId();
        html.append("roleTree.add(").append(roleId).append(",");
        html.append(ti.getParentId()).append(",'");
        String checkBoxHtml = "<input type=\"checkbox\" name=\"belongRole\" value=\"" + roleId + "\"";
        if (isInArray(userRoles, roleId)) {
          checkBoxHtml += " checked";
        }
        checkBoxHtml += ">";
        // The span's parentid is the stored parent, or -1 for role 1, as getRoleNodes2 sets it.
        String roleSpanString="<span id=\""+roleId+"\" type=\"role\" parentid=\""+ti.getParentId()+"\"  roleid=\""+roleId+"\" roleName=\""+escapeHtml(ti.getNodeName())+"\"  " +
        "onclick=\"clickUser(this);\"  ondblclick=\"dbClickUser(this);\"  >"+escapeHtml(ti.getNodeName())+"</span>";
        html.append("").append(roleSpanString).append("','#','','');\n");
      }
      html.append("document.write(roleTree.toString());\n");
      html.append("roleTree.openAll();");
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }
    return html.toString();
  }

  /**
   * Same role spans as createUserRoleTree3, but they call clickRole and dbClickRole.
   */
  public String createUserRoleTree4(String userId, String webRoot) {
    DBAccess dba = null;
    StringBuffer html = new StringBuffer();
    try {
      dba = new DBAccess();
      int[] userRoles = User.getRoleFromUser(userId, dba);
      List nodes = getRoleNodes2();
      if (nodes == null) {
        return "";
      }
      html.append("roleTree = new dTree('roleTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
      html.append("roleTree.config.useSelection = true;\n");
      html.append("roleTree.config.useCookies = false;\n");
      html.append("roleTree.icon.folder='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      html.append("roleTree.icon.folderOpen='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      html.append("roleTree.icon.node='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      for (int i = 0; i < nodes.size(); i++) {
        TreeInfo ti = (TreeInfo) nodes.get(i);
        int roleId = ti.getNodeId();
        html.append("roleTree.add(").append(roleId).append(",");
        html.append(ti.getParentId()).append(",'");
        String checkBoxHtml = "<input type=\"checkbox\" name=\"belongRole\" value=\"" + roleId + "\"";
        if (isInArray(userRoles, roleId)) {
          checkBoxHtml += " checked";
        }
        checkBoxHtml += ">";
        String roleSpanString="<span id=\""+roleId+"\" type=\"role\" parentid=\""+ti.getParentId()+"\"  roleid=\""+roleId+"\" roleName=\""+escapeHtml(ti.getNodeName())+"\"  " +
        "onclick=\"clickRole(this);\"  ondblclick=\"dbClickRole(this);\"  >"+escapeHtml(ti.getNodeName())+"</span>";
        html.append("").append(roleSpanString).append("','#','','');\n");
      }
      html.append("document.write(roleTree.toString());\n");
      html.append("roleTree.openAll();");
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }
    return html.toString();
  }
  //role for dataSource
  public String createUserRoleTreeNgrDatasource(String userId, String webRoot) {
    // Role picker used when choosing a data source. It matches createUserRoleTree4 except that the
    // spans respond to single clicks only.
    DBAccess dba = null;
    StringBuffer html = new StringBuffer();
    try {
      dba = new DBAccess();
      int[] userRoles = User.getRoleFromUser(userId, dba);
      List nodes = getRoleNodes2();
      if (nodes == null) {
        return "";
      }
      html.append("roleTree = new dTree('roleTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
      html.append("roleTree.config.useSelection = true;\n");
      html.append("roleTree.config.useCookies = false;\n");
      html.append("roleTree.icon.folder='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      html.append("roleTree.icon.folderOpen='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      html.append("roleTree.icon.node='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      for (int i = 0; i < nodes.size(); i++) {
        TreeInfo ti = (TreeInfo) nodes.get(i);
        int roleId = ti.getNodeId();
        html.append("roleTree.add(").append(roleId).append(",");
        html.append(ti.getParentId()).append(",'");
        String checkBoxHtml = "<input type=\"checkbox\" name=\"belongRole\" value=\"" + roleId + "\"";
        if (isInArray(userRoles, roleId)) {
          checkBoxHtml += " checked";
        }
        checkBoxHtml += ">";
        String roleSpanString="<span id=\""+roleId+"\" type=\"role\" parentid=\""+ti.getParentId()+"\"  roleid=\""+roleId+"\" roleName=\""+escapeHtml(ti.getNodeName())+"\"  " +
        "onclick=\"clickRole(this);\" >"+escapeHtml(ti.getNodeName())+"</span>";
        html.append("").append(roleSpanString).append("','#','','');\n");
      }
      html.append("document.write(roleTree.toString());\n");
      html.append("roleTree.openAll();");
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    finally {
      if (dba != null) {
        dba.close();
      }
    }
    return html.toString();
  }

  /**
   * Emits every role ordered by id with unchecked belongRole checkboxes. Role 1 is a plain label.
   * Parents outside the current user's roles are moved under role 1 by getRoleNodesForInfo.
   */
  public String createUserRoleTreeForInfo(String webRoot) {
    if (ui == null) {
      return "";
    }

    // This call and the node loading run before the try block, so a runtime exception from either
    // one escapes instead of turning into an empty string.
    User.getRoleFromUserForInfo();
    List nodes = getRoleNodesForInfo();
    if (nodes == null) {
      return "";
    }
    StringBuffer html = new StringBuffer();
    try {
      html.append("roleTree = new dTree('roleTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
      html.append("roleTree.config.useSelection = true;\n");
      html.append("roleTree.config.useCookies = false;\n");
      html.append("roleTree.icon.folder='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      html.append("roleTree.icon.folderOpen='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      html.append("roleTree.icon.node='").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
      for (int i = 0; i < nodes.size(); i++) {
        TreeInfo ti = (TreeInfo) nodes.get(i);
        int roleId = ti.getNodeId();
        html.append("roleTree.add(").append(roleId).append(",");
        html.append(ti.getParentId()).append(",'");
        String checkBoxHtml = "<input type=\"checkbox\" name=\"belongRole\" value=\"" + roleId + "\"";
        checkBoxHtml += ">";
        // Role 1 is the top node of this tree and, as in createUserRoleTree, it is shown without a
        // checkbox.
        if (roleId == 1) {
          checkBoxHtml = "";
        }
        html.append(checkBoxHtml).append(escapeHtml(ti.getNodeName())).append("','#','','');\n");
      }
      html.append("document.write(roleTree.toString());\n");
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    return html.toString();
  }
}
