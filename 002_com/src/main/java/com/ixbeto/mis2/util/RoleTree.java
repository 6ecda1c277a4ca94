/*
 * Builds JavaScript that draws role hierarchies with the dTree script for one user. The
 * constructor records the user, whether its id is "root", and the role ids the user holds. Each
 * create method calls a private loader, which reads t_role through its own DBAccess into a list of
 * TreeInfo nodes. The create method then turns each node into a roleTree.add call and ends with
 * document.write. A loader returns null on any database error, and the create method then returns
 * an empty string, so callers get either a whole script or nothing.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.Role;
import com.ixbeto.mis2.access.UserInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 *	角色树
 */
public class RoleTree {

    /**
     * 用户对象
     */
    private UserInfo ui = null;

    /**
     * 是否为管理员
     */
    private boolean isRoot = false;
    /**
     * 用户权限角色
     */
    private int[] roles = null;

    /**
     * 构造
     */
    public RoleTree(UserInfo userInfo) {
        // A null user leaves isRoot false and roles null; every create method except
        // createRcenterRoleTree checks ui first and returns an empty string for it.
        ui = userInfo;
        if (ui != null) {
            // Only an exact, case-sensitive match on the user id "root" gives the administrator
            // behaviour in the filtered loaders.
            isRoot = "root".equals(ui.getUserId());
            // These role ids drive the IN lists and the re-parenting in getRoleNodes,
            // getRcenterRoleNodes and getMoveRoleNodes.
            roles = ui.getRoles((byte) 5);
        }
    }

    /**
     * 创建显示角色的js树
     * @param target 资源树按此target来展开子资源
     * @return String
     */
    public String createRoleTree(String target, String webRoot) {
        if (ui == null) {
            return "";
        }

        StringBuffer html = new StringBuffer();
        // This variant loads every role in t_role, not just the user's, so the user's roles affect
        // nothing here beyond the ui check.
        List nodes = getAllRoleNodes(target);
        if (nodes == null)
            return "";

        // Any exception while building, for example from reading the style setting, discards the
        // partial text so the page gets no half-built tree.
        try {
            // The style folder comes from the conf_style setting; with webRoot "/app" and a style
            // "blue" the tree base path is "/app/mis2/style/blue".
            html.append("roleTree = new dTree('roleTree','").append(webRoot).
                    append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "');\n");
            html.append("roleTree.config.useSelection = true;\n");
            html.append("roleTree.config.useCookies = false;\n");
            // Only this variant sets icon.root; the other builders set only the folder, folderOpen
            // and node icons.
            html.append("roleTree.icon.root='").append(webRoot).append(
                "/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
            html.append("roleTree.icon.folder='").append(webRoot).append(
                "/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
            html.append("roleTree.icon.folderOpen='").append(webRoot).append(
                "/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
            html.append("roleTree.icon.node='").append(webRoot).append(
                "/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
            for (int i = 0; i < nodes.size(); i++) {
                TreeInfo ti = (TreeInfo) nodes.get(i);
                // Each node becomes roleTree.add(id,parent,'name','url','','target'), with the
                // name and url written between single quotes as they are.
                html.append("roleTree.add(").append(ti.getNodeId()).append(",");
                html.append(ti.getParentId()).append(",'");
                html.append(ti.getNodeName()).append("','");
                html.append(ti.getUrl()).append("','','").append(ti.getTarget()).
                        append("');\n");
            }

            // document.write must come after every add call so the script renders the complete
            // tree.
            html.append("document.write(roleTree.toString());\n");
        } catch (Exception e) {
            e.printStackTrace();
            html = new StringBuffer();
        }

        return html.toString();
    }

    /**
     * 创建显示角色的js树
     * @param target 资源树按此target来展开子资源
     * @return String
     */
    public String createRoleTree(String target, String webRoot, String jumpUrl) {
        if (ui == null) {
            return "";
        }

        StringBuffer html = new StringBuffer();
        // Node urls come from jumpUrl with the role id appended, instead of the fixed showRole.jsp
        // link.
        List nodes = getAllRoleNodes(target, jumpUrl);
        if (nodes == null)
            return "";

        try {
            html.append("roleTree = new dTree('roleTree','").append(webRoot).
                    append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "');\n");

            html.append("roleTree.config.useSelection = true;\n");
            html.append("roleTree.config.useCookies = false;\n");
            html.append("roleTree.icon.folder='").append(webRoot).append(
                "/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
            html.append("roleTree.icon.folderOpen='").append(webRoot).append(
                "/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
            html.append("roleTree.icon.node='").append(webRoot).append(
                "/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
            for (int i = 0; i < nodes.size(); i++) {
                TreeInfo ti = (TreeInfo) nodes.get(i);
                html.append("roleTree.add(").append(ti.getNodeId()).append(",");
                html.append(ti.getParentId()).append(",'");
                html.append(ti.getNodeName()).append("','");
                // Unlike the two-argument variant, the url is prefixed with webRoot: with jumpUrl
                // "editRole.jsp?roleID=", role 12 and webRoot "/app" the link is
                // "/app/editRole.jsp?roleID=12".
                html.append(webRoot + "/" + ti.getUrl()).append("','','").
                        append(ti.getTarget()).
                        append("');\n");
            }

            html.append("document.write(roleTree.toString());\n");
        } catch (Exception e) {
            e.printStackTrace();
            html = new StringBuffer();
        }
        return html.toString();
    }

    /**
     * 获取角色的所有节点信息(用于首页和角色管理的角色树显示)<br>
     */
    private List getAllRoleNodes(String target, String jumpUrl) {
        DBAccess dba = null;
        List nodes = new ArrayList();
        // Ordering by Role_Order makes the tree add, and so show, siblings in that order.
        String sql = "select role_id,role_name,role_fatherid from t_role ORDER BY Role_Order";
        try {
            dba = new DBAccess();
            ResultSet rs = dba.executeQuery(sql);
            while (rs != null && rs.next()) {
                int roleId = rs.getInt("Role_ID");
                String roleName = rs.getString("Role_Name");
                int fatherId = rs.getInt("Role_FatherID");
                // The role id is appended directly, so jumpUrl must end with something like
                // "roleID=" for the link to carry it.
                String url = jumpUrl + roleId;
                TreeInfo ti = new TreeInfo();
                ti.setNodeId(roleId);
                ti.setNodeName(roleName);
                // A stored parent of 0 becomes -1, the parent value dTree takes as a top-level
                // node.
                ti.setParentId( (fatherId == 0) ? -1 : fatherId);
                ti.setTarget(target);
                ti.setUrl(url);
                nodes.add(ti);
            }
            if (rs != null)
                rs.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Null, rather than an empty list, tells the caller the read failed, and the caller
            // then emits no script at all.
            nodes = null;
        } finally {
            if (dba != null)
                dba.close();
        }
        return nodes;
    }

    /**
     * 获取角色的节点信息(用于首页和角色管理的角色树显示)<br>
     * 此方法的用处在于页面上显示的角色树上，如果含增、删、改、查权限时, isRoot == true 可做相应的
     * 操作代码控制，如果调用 getAllRoleNodes()方法也可以, 因为对于 ROOT 用户，那些操作会被忽略
     */
    private List getRoleNodes(String target) {
        DBAccess dba = null;
        List nodes = new ArrayList();

        try {
            StringBuffer sql = new StringBuffer();
            // The join keeps roles with a t_role_patch row plus role 1, distinct removes the
            // repeats caused by several patch rows, and the IN list below limits rows to the
            // user's roles, so role 1 appears only when the user holds it.
            sql.append("SELECT distinct a.Role_ID,a.Role_Name,a.Role_FatherID , a.role_order FROM T_Role a , t_role_patch b");
            sql.append(" WHERE (a.Role_ID = b.Role_ID or a.Role_ID=1)  and  a.Role_ID IN (");//根组(1 号)总是包含在内
            // The user's roles are joined with commas, e.g. {3,7,9} gives "IN (3,7,9)"; if roles
            // is null the loop throws and the catch returns null.
            for (int i = 0; i < this.roles.length; i++) {
                sql.append(this.roles[i]);
                if (i == this.roles.length - 1) {
                    break;
                }
                sql.append(",");
            }
            sql.append(")");
            sql.append(" ORDER BY Role_Order");

            dba = new DBAccess();
            ResultSet rs = dba.executeQuery(sql.toString());

            while (rs != null && rs.next()) {
                int roleId = rs.getInt("Role_ID");
                String roleName = rs.getString("Role_Name");
                int fatherId = rs.getInt("Role_FatherID");
                String url = "showRole.jsp?roleID=" + roleId;
                //不在合集中的角色归属于 1 号
                if (!isInArray(this.roles, fatherId)) {
                    fatherId = 1;
                }
                //1 号即根组 (管理员)根组是不能被任何人修改的. 只有管理员可以访问
                if (roleId == 1) {
                    fatherId = -1;
                    if (! (this.isRoot)) { //非管理员
                        url = "noPrivilege.jsp";
                    }
                }

                TreeInfo ti = new TreeInfo();
                ti.setNodeId(roleId);
                ti.setNodeName(roleName);
                ti.setParentId(fatherId);
                ti.setTarget(target);
                ti.setUrl(url);
                nodes.add(ti);
            }
            if (rs != null)
                rs.close();
            // The result is returned from inside try; finally still runs and closes the connection
            // before the caller receives it.
            return nodes;
        } catch (Exception e) {
            e.printStackTrace();
            nodes = null;
            return nodes;
        } finally {
            if (dba != null)
                dba.close();
        }
    }

    /**
     * 获取角色的所有节点信息(用于首页和角色管理的角色树显示)<br>
     */
    private List getAllRoleNodes(String target) {
        // Same read as the jumpUrl overload, but every link is the fixed showRole.jsp page for
        // that role.
        DBAccess dba = null;
        List nodes = new ArrayList();
        String sql = "select role_id,role_name,role_fatherid from t_role ORDER BY Role_Order";
        try {
            dba = new DBAccess();
            ResultSet rs = dba.executeQuery(sql);
            while (rs != null && rs.next()) {
                int roleId = rs.getInt("Role_ID");
                String roleName = rs.getString("Role_Name");
                int fatherId = rs.getInt("Role_FatherID");
                String url = "showRole.jsp?roleID=" + roleId;
                TreeInfo ti = new TreeInfo();
                ti.setNodeId(roleId);
                ti.setNodeName(roleName);
                ti.setParentId( (fatherId == 0) ? -1 : fatherId);
                ti.setTarget(target);
                ti.setUrl(url);
                nodes.add(ti);
            }
            if (rs != null)
                rs.close();
        } catch (Exception e) {
            e.printStackTrace();
            nodes = null;
        } finally {
            if (dba != null)
                dba.close();
        }
        return nodes;
    }

    /**
     * 获取角色的所有节点信息(用于资源中心)<br>
     */
    private List getAllRoleNodes2(String target, String resid) {
        DBAccess dba = null;
        List nodes = new ArrayList();
        String sql = "select role_id,role_name,role_fatherid from t_role ORDER BY Role_Order";
        try {
            dba = new DBAccess();
            ResultSet rs = dba.executeQuery(sql);
            while (rs != null && rs.next()) {
                int roleId = rs.getInt("Role_ID");
                String roleName = rs.getString("Role_Name");
                int fatherId = rs.getInt("Role_FatherID");
                // Each link carries both ids, e.g. role 4 and resid "20" give
                // "giveRolePrivDicRight.jsp?roleID=4&resID=20".
                String url = "giveRolePrivDicRight.jsp?roleID=" + roleId + "&resID=" + resid;
                TreeInfo ti = new TreeInfo();
                ti.setNodeId(roleId);
                ti.setNodeName(roleName);
                ti.setParentId( (fatherId == 0) ? -1 : fatherId);
                ti.setTarget(target);
                ti.setUrl(url);
                nodes.add(ti);
            }
            if (rs != null)
                rs.close();
        } catch (Exception e) {
            e.printStackTrace();
            nodes = null;
        } finally {
            if (dba != null)
                dba.close();
        }
        return nodes;
    }


    /**
     * 创建资源中心显示角色的js树
     * @param target 资源树按此target来展开子资源
     * @return String
     */
    public String createRcenterRoleTree(String target, String resID,
                                        String webRoot) {
        StringBuffer html = new StringBuffer();
        // Unlike the other builders there is no ui check, and all roles are loaded whatever the
        // user holds.
        List nodes = getAllRoleNodes2(target, resID);
        if (nodes == null)
            return "";
        try {
            html.append("roleTree = new dTree('roleTree','").append(webRoot).
                    append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "');\n");
            html.append("roleTree.config.useSelection = true;\n");
            html.append("roleTree.config.useCookies = false;\n");
            html.append("roleTree.icon.folder='").append(webRoot).append(
                "/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
            html.append("roleTree.icon.folderOpen='").append(webRoot).append(
                "/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
            html.append("roleTree.icon.node='").append(webRoot).append(
                "/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
            for (int i = 0; i < nodes.size(); i++) {
                TreeInfo ti = (TreeInfo) nodes.get(i);
                html.append("roleTree.add(").append(ti.getNodeId()).append(",");
                html.append(ti.getParentId()).append(",'");
                html.append(ti.getNodeName()).append("','");
                html.append(ti.getUrl()).append("','','").append(ti.getTarget()).
                        append("');\n");
            }

            html.append("document.write(roleTree.toString());\n");
        } catch (Exception e) {
            e.printStackTrace();
            html = new StringBuffer();
        }

        return html.toString();
    }

    /**
     * 获取角色的节点信息(用于资源中心角色树显示)<br>
     * 此方法的用处在于页面上显示的角色树上，如果含增、删、改、查权限时, isRoot == true 可做相应的
     * 操作代码控制，如果调用 getAllRoleNodes()方法也可以, 因为对于 ROOT 用户，那些操作会被忽略
     */
    private List getRcenterRoleNodes(String target, String resID) {
        // A missing user yields null, which a create method would turn into an empty string.
        if (ui == null)
            return null;

        DBAccess dba = null;
        List nodes = new ArrayList();

        try {
            StringBuffer sql = new StringBuffer();
            // Unlike getRoleNodes there is no t_role_patch join; any of the user's roles found in
            // T_Role is listed.
            sql.append("SELECT Role_ID,Role_Name,Role_FatherID FROM T_Role");
            sql.append(" WHERE Role_ID IN (");
            for (int i = 0; i < this.roles.length; i++) {
                sql.append(this.roles[i]);
                if (i == this.roles.length - 1) {
                    break;
                }
                sql.append(",");
            }
            sql.append(")");
            sql.append(" ORDER BY Role_Order");

            dba = new DBAccess();
            ResultSet rs = dba.executeQuery(sql.toString());
            while (rs != null && rs.next()) {
                int roleId = rs.getInt("Role_ID");
                String roleName = rs.getString("Role_Name");
                int fatherId = rs.getInt("Role_FatherID");
                String url = "giveRolePrivDicRight.jsp?roleID=" + roleId +
                             "&resID=" + resID;

                //不在合集中的角色归属于 1 号
                if (!isInArray(this.roles, fatherId)) {
                    fatherId = 1;
                }
                //1 号即根组 (管理员)根组是不能被任何人修改的. 只有管理员可以访问
                if (roleId == 1) {
                    fatherId = -1;
                    if (! (this.isRoot)) { //非管理员
                        // Non-root users get noRolePrivilege.jsp here, a different page from the
                        // one getRoleNodes uses.
                        url = "noRolePrivilege.jsp";
                    }
                }

                TreeInfo ti = new TreeInfo();
                ti.setNodeId(roleId);
                ti.setNodeName(roleName);
                ti.setParentId(fatherId);
                ti.setTarget(target);
                ti.setUrl(url);
                nodes.add(ti);
            }
            if (rs != null)
                rs.close();

            // Success returns here; on an exception the catch sets nodes to null and the final
            // return passes that null on.
            return nodes;
        } catch (Exception e) {
            e.printStackTrace();
            nodes = null;
        } finally {
            if (dba != null)
                dba.close();
        }
        return nodes;
    }

    /**
     * 创建角色移动树
     * @param roleToMove 被移动的角色
     * @return String
     */
    public String createMoveRoleTree(int roleToMove, String webRoot) {
        if (ui == null) {
            return "";
        }

        StringBuffer html = new StringBuffer();
        // Targets exclude the role being moved and its lower roles, so a role cannot be moved
        // under itself or its own descendants.
        List nodes = getMoveRoleNodes(roleToMove);
        if (nodes == null)
            return "";

        try {
            html.append("roleTree = new dTree('roleTree','").append(webRoot).
                    append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "');\n");
            html.append("roleTree.config.useSelection = true;\n");
            html.append("roleTree.config.useCookies = false;\n");
            html.append("roleTree.icon.folder='").append(webRoot).append(
                "/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
            html.append("roleTree.icon.folderOpen='").append(webRoot).append(
                "/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
            html.append("roleTree.icon.node='").append(webRoot).append(
                "/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "/role-icon.gif';\n");
            for (int i = 0; i < nodes.size(); i++) {
                TreeInfo ti = (TreeInfo) nodes.get(i);
                html.append("roleTree.add(").append(ti.getNodeId()).append(",");
                html.append(ti.getParentId()).append(",'");
                html.append(ti.getNodeName()).append("','");
                html.append(ti.getUrl()).append("','','").append(ti.getTarget()).
                        append("');\n");
            }

            html.append("document.write(roleTree.toString());\n");
        } catch (Exception e) {
            e.printStackTrace();
            html = new StringBuffer();
        }

        return html.toString();
    }

    /**
     * 获取移动角色的目标的节点信息<br>
     * 返回当前用户的角色中除被移动角色及其下级角色以外的角色
     * @param roleToMove 被移动的角色
     * @return List
     */
    private List getMoveRoleNodes(int roleToMove) {
        DBAccess dba = null;
        List nodes = new ArrayList();

        // If the lower roles cannot be read, exceptRoles stays null and only the moved role itself
        // is removed from the targets.
        int[] exceptRoles = null;
        try {
            exceptRoles = Role.getLowerRoles(roleToMove);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            dba = new DBAccess();
            // A set drops duplicate role ids and allows removal by value; e.g. roles {1,4,5,6},
            // moving 5 whose lower roles are {6}, leaves {1,4}.
            HashSet moveRoles = new HashSet();

            for (int i = 0; roles != null && i < roles.length; i++) {
                moveRoles.add(new Integer(roles[i]));
            }
            //去除被移动的角色
            moveRoles.remove(new Integer(roleToMove));
            //去除被移动角色的下级角色
            for (int i = 0; exceptRoles != null && i < exceptRoles.length; i++) {
                moveRoles.remove(new Integer(exceptRoles[i]));
            }

            StringBuffer sql = new StringBuffer();
            sql.append("SELECT Role_ID,Role_Name,Role_FatherID FROM T_Role WHERE Role_ID IN (");
            // The remaining ids are joined with commas in the set's iteration order; the ORDER BY,
            // not this order, decides the tree order.
            for (int i = 0; i < moveRoles.size(); i++) {
                int roleId = ( (Integer) moveRoles.toArray()[i]).intValue();
                sql.append(roleId);
                if (i == moveRoles.size() - 1) {
                    break;
                }
                sql.append(",");
            }
            sql.append(") ORDER BY Role_Order");

            ResultSet rs = dba.executeQuery(sql.toString());

            while (rs != null && rs.next()) {
                int roleId = rs.getInt("Role_ID");
                String roleName = rs.getString("Role_Name");
                int fatherId = rs.getInt("Role_FatherID");
                //不在合集中的角色归属于 1 号
                if (!isInArray(roles, fatherId)) {
                    fatherId = 1;
                }
                //1 号即根组
                if (roleId == 1) {
                    fatherId = -1;
                }

                TreeInfo ti = new TreeInfo();
                ti.setNodeId(roleId);
                ti.setNodeName(roleName);
                ti.setParentId(fatherId);
                // Clicking a node loads the move request in the frame named hidden_frame; moving 5
                // onto 4 requests "doMoveRole.jsp?roleID=5&targetID=4".
                ti.setTarget("hidden_frame");
                ti.setUrl("doMoveRole.jsp?roleID=" + roleToMove + "&targetID=" +
                          roleId);

                nodes.add(ti);
            }
            if (rs != null)
                rs.close();

            return nodes;
        } catch (Exception e) {
            e.printStackTrace();
            nodes = null;
            return nodes;
        } finally {
            if (dba != null)
                dba.close();
        }
    }

    /**
     * 判断某个元素是否在数组中
     * @param array int[] 数组，可以为空
     * @param item int 待查找的目标元素
     * @return boolean
     */
    private boolean isInArray(int[] array, int item) {
        // A null array counts as containing nothing; otherwise this is a linear scan that stops at
        // the first match.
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

}
