/*
 * Works out, for a comma-separated list of resource IDs, each user's permission bit mask by ORing
 * together the bits granted to the user, to the user's organization and to each of the user's
 * roles, as read from the relation tables. getResUserInfo opens one DBAccess and hands it to
 * getAllUserInfo and to the org, role and user grant queries, then folds the org and role masks
 * into each user. When inheritance is requested, the org and role grants are first widened by
 * mergeOrgPrivilege or mergeRolePrivilege over lists chosen by the conf_orgInherit and
 * conf_roleInherit settings. Org and role masks travel as decimal strings in sysBack3, user masks
 * as ints. Every ID list is bound through idPlaceholders rather than pasted into the SQL.
 */
package com.ixbeto.mis2.managefunction.purviewManager;

import com.ixbeto.mis2.managefunction.OrgInfo;
import com.ixbeto.mis2.managefunction.RoleInfo;
import com.ixbeto.mis2.managefunction.UserInfo2;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.common.log.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

 /**
 * 判别用户对资源权限的服务。
 * 获取资源与用户关系信息
 * 输入：        资源ID列表(resIDS),是否继承(isInherit)
 * 返回值：      Map，key为用户ID String类型，value为UserInfo2对象
 */

public class UserPurviewService {
    
    public UserPurviewService() {
    }

    /**获取指定资源，有权限的用户信息。
     * @param resIDS 资源ID号，多个ID号，以逗号隔开。
     * @param isInherit true:合并机构粒度和角色粒度上继承的权限；false:权限不会继承。
     * @return Map 资源与用户信息的关系集合,key为user_id ,value 为UserInfo2对象，对象中存放用户享有的权限信息（按位合并）
     */
    public Map getResUserInfo(String resIDS, boolean isInherit) {
        // A null or empty list returns null before any connection is opened.
        if (resIDS == null || resIDS.equals("")) {
            return null;
        }
        Map userMap = null;
        DBAccess dba = null;
        try {
            // This one connection serves the user, org, role and user-grant queries below and is
            // closed in the finally block; the inheritance lists open their own connections.
            dba = new DBAccess();
            // The class has no fields, so calling through this second instance behaves the same as
            // calling on this object.
            UserPurviewService ups = new UserPurviewService();
            //用户信息集合
            userMap = ups.getAllUserInfo(dba);//Map key user_id ,value=UserInfo
            Map orgMap = ups.getOrgPrivilege(resIDS, dba, isInherit); //机构的权限
            Map roleMap = ups.getRolePrivilege(resIDS, dba, isInherit); //角色的权限
            Map user2Map = ups.getUserPrivilege(resIDS, dba); //用户的权限
             // The keys are copied into a list so the loop can put entries back into userMap while
             // it walks them.
             List linshiUserlist =new ArrayList(user2Map.keySet() );
            for(int i=0;i<linshiUserlist.size();i++){
                UserInfo2 user=(UserInfo2)userMap.get(linshiUserlist.get(i));
                UserInfo2  user1=(UserInfo2)user2Map.get(linshiUserlist.get(i));
                // A user with grants but no row in getAllUserInfo's org query is absent from
                // userMap, so the grant object itself becomes the entry.
                if (user == null) user = user1;
                // The direct mask replaces the stored one rather than being ORed, so it becomes
                // the starting mask for the org and role merge below.
                user.setPrivilege(user1.getPrivilege());
                // The user ID is already a String, so appending "" leaves the key unchanged and
                // the entry replaces the one it came from.
                userMap.put(user.getUserID()+"",user);
            }
            int privilege = 0;
            OrgInfo linshiOrgInfo = null;
            RoleInfo linshiRoleInfo = null;
            // This pass covers every user in userMap, including users with no direct grant, who
            // can still gain bits through their org or roles.
            List u2List = new ArrayList(userMap.keySet());
            for (int i = 0; i < u2List.size(); i++) {
                UserInfo2 user2 = (UserInfo2) userMap.get(u2List.get(i));
                // orgMap keys are org IDs as decimal strings, while the user's org ID is the raw
                // column text, so a lookup only hits when the two spell the number the same way.
                linshiOrgInfo = (OrgInfo) orgMap.get(user2.getOrgID());
                // Example: a direct mask of 1 and an org mask of 6 give 1|6 = 7.
                privilege = user2.getPrivilege() |
                            (linshiOrgInfo == null ? 0 :Integer.parseInt(linshiOrgInfo.getSysBack3())) ;
                user2.setPrivilege(privilege);
                privilege = 0;
                // Role IDs are the comma-joined list built by getAllUserInfo. For "3,5", with role
                // 3 at 8 and role 5 at 2, a mask of 7 becomes 7|8|2 = 15.
                String[] roles = user2.getRoleID() == null ? new String[0] : user2.getRoleID().split(",");
                for (int j = 0; j < roles.length; j++) {
                    linshiRoleInfo = (RoleInfo) roleMap.get(roles[j]);
                    privilege = user2.getPrivilege() | (linshiRoleInfo == null ? 0 : Integer.parseInt(linshiRoleInfo.getSysBack3()));
                    user2.setPrivilege(privilege);
                }
                userMap.put(user2.getUserID() + "", user2);
            }

        } catch (Exception ex3) {
            // On any exception the map is returned as far as it was built, possibly null or only
            // partly merged; the finally block still closes the connection.
            return userMap;
        } finally {
            if (dba != null) {
                dba.close();
            }
        }
        return userMap;
    }

    /**
     * 获取指定ID 资源机构的权限
     * @param ids String    指定资源id号
     * @param dba DBAccess
     * @param isInherit boolean 是否继承权限
     * @return Map  机构集合,key为org_id,value 为OrgInfo对象，对象中存放有具体权限信息（按位合并）
     */
    public Map getOrgPrivilege(String ids, com.ixbeto.mis2.util.DBAccess dba,
                               boolean isInherit) {
        // Null or empty IDs return null instead of an empty map.
        if (ids == null || "".equals(ids)) {
            return null;
        }
        List params = new ArrayList();
        // params is filled in the same order as the ? marks, one per ID.
        String resids = idPlaceholders(ids, params);
        // Only grant rows with privtype not 0 and noprivtype not 1 count. An org linked to several
        // of the resources comes back once per resource, and those rows are ORed together below.
        String sql = "select a.org_id ,a.org_name,b.privtype  from  t_org a,rt_orgres b " +
                     "where   b.privtype!=0 and b.noprivtype!=1  " +
                     "and  a.org_id=b.org_id and b.res_id in (" + resids + ") ";
        ResultSet rs = null;
        Map orgMap = new HashMap();
        try {
            rs = dba.executeQuery(sql, params);
            OrgInfo org = null;
            int privilege = 0;
            while (rs.next()) {
                // Entries are keyed by the org ID as a decimal string, the form mergeOrgPrivilege
                // also uses for its lookups.
                if (orgMap.get(rs.getInt("org_id") + "") != null) {
                    org = (OrgInfo) orgMap.get(rs.getInt("org_id") + "");
                } else {
                    org = new OrgInfo();
                    org.setOrgID(rs.getInt("org_id"));

                }
                org.setOrgName(rs.getString("org_name"));
                // The conditional binds loosest, so a new org with no stored mask yields 0 here
                // and only gets the row's bits on the next line. Example: rows with privtype 4
                // then 2 give 0|4 = 4, then (4|2)|2 = 6.
                privilege = org.getSysBack3() == null ||
                            "".equals(org.getSysBack3()) ? 0 :
                            Integer.parseInt(org.getSysBack3()) |
                            (rs.getString("privtype") == null || "".equals(rs.getString("privtype")) ?
                             0 : Integer.parseInt(rs.getString("privtype")));
                privilege = privilege | (rs.getString("privtype") == null || "".equals(rs.getString("privtype")) ?
                                         0 : Integer.parseInt(rs.getString("privtype")));
                org.setSysBack3(privilege + "");
                orgMap.put(org.getOrgID() + "", org);
            }
        } catch (SQLException ex) {
            // A database error is only printed; whatever rows were already read are kept and still
            // go through the inheritance merge.
            ex.printStackTrace();
        } finally {
            if (rs != null) {

                try {
                    rs.close();

                } catch (SQLException ex1) {
                    ex1.printStackTrace();
                }
            }
        }
        // Inheritance is applied after the grants are read, using org lists that getInheritOrg
        // builds over a separate connection.
        if (isInherit) {//如果继承权限
            orgMap = this.mergeOrgPrivilege(this.getInheritOrg(), orgMap);
        }
        return orgMap;
    }

    /**
     * 自动合并资源权限的机构权限
     * @param orgList List 要合并的机构集合
     * @param orgMap Map  机构集合，key为org_id  ;value为OrgInfo对象
     * @return Map
     */
    public Map mergeOrgPrivilege(List orgList, Map orgMap) {
        // A null list means inheritance is off or not configured, and the map is returned
        // unchanged.
        if (orgList != null) {
            int overPrivilege = 0;
            for (int i = 0; i < orgList.size(); i++) {
                OrgInfo orgInfo = (OrgInfo) orgList.get(i);
                // If the org has its own grant, its map entry is widened in place; otherwise the
                // list element is used and is only put into the map if it gains bits.
                OrgInfo saveOrgInfo = (OrgInfo) orgMap.get(orgInfo.getOrgID() +
                        "");
                if (saveOrgInfo == null) { //如果在资源集合中没有查到该机构资源的话，将原机构赋值给saveOrgInfo
                    saveOrgInfo = orgInfo;
                }
                // With no path there is nothing to merge; overPrivilege is still 0 here because it
                // is reset after each org.
                if (orgInfo.getOrgPath() == null ||
                    "".equals(orgInfo.getOrgPath())) { //如果机构粒度为空，跳过本次循环进行下一次循环
                    continue;
                }
                // Each ID in the path that has a grant in orgMap is ORed into this org. Example:
                // org 7 with path "1,3", org 1 at 2 and org 3 at 4, and no grant of its own, ends
                // with 0|2 = 2, then 2|4 = 6.
                String[] paths = orgInfo.getOrgPath().split(",");
                for (int j = 0; j < paths.length; j++) {
                    OrgInfo linshiOrgInfo = (OrgInfo) orgMap.get(paths[j] +
                            "");
                    if (linshiOrgInfo != null) {
                        // Entries are changed in place, so an org handled later sees masks already
                        // widened earlier in the loop, and the result can depend on list order.
                        overPrivilege = (saveOrgInfo.getSysBack3() == null ? 0 :
                                         Integer.parseInt(saveOrgInfo.
                                getSysBack3())) |
                                        (linshiOrgInfo.getSysBack3() == null ?
                                0 : Integer.
                                parseInt(linshiOrgInfo.getSysBack3()));
                        saveOrgInfo.setSysBack3(overPrivilege + "");
                    }
                }

                // An org that picked up nothing from its path is not added, which keeps orgs with
                // no grants out of the map.
                if (overPrivilege != 0) { //合并到权限时才放回集合
                    orgMap.put(saveOrgInfo.getOrgID() + "", saveOrgInfo);
                }
                overPrivilege = 0;
            }
        }
        return orgMap;
    }

    /**
     * 获取指定资源权限下的角色
     * @param ids String
     * @param dba DBAccess
     * @param isInherit boolean
     * @return Map RoleInfo集合，key为role_id ,value=RoleInfo对象
     */
    public Map getRolePrivilege(String ids, com.ixbeto.mis2.util.DBAccess dba,
                                boolean isInherit) {
        // Null or empty IDs return null, as in getOrgPrivilege.
        if (ids == null || "".equals(ids)) {
            return null;
        }
        List params = new ArrayList();
        String resids = idPlaceholders(ids, params);
        // Same filter as the org query; a role linked to several of the resources comes back once
        // per resource.
        String sql = "select a.role_id,a.role_name,b.privtype from  " +
                     "t_role a,rt_roleres b " +
                     "where b.privtype!=0 and b.noprivtype!=1 " +
                     "and a.role_id=b.role_id and b.res_id  in (" + resids +
                     ") ";
        ResultSet rs = null;
        Map roleMap = new HashMap();
        try {
            rs = dba.executeQuery(sql, params);
            RoleInfo role = null;
            int privilege = 0;
            while (rs.next()) {
                // Entries are keyed by the role ID as a decimal string, matching the pieces split
                // from each user's role list.
                if (roleMap.get(rs.getInt("role_id") + "") != null) {
                    role = (RoleInfo) roleMap.get(rs.getInt("role_id") + "");
                } else {
                    role = new RoleInfo();
                    role.setRoleID(rs.getInt("role_id"));

                }
                role.setRoleName(rs.getString("role_name"));
                // As with orgs, a new role yields 0 here and takes the row's privtype on the next
                // line, so rows 1 then 8 give 1, then 9.
                privilege = role.getSysBack3() == null ||
                            "".equals(role.getSysBack3()) ? 0 :
                            Integer.parseInt(role.getSysBack3()) |
                            (rs.getString("privtype") == null || "".equals(rs.getString("privtype")) ?
                             0 : Integer.parseInt(rs.getString("privtype")));
                privilege = privilege | (rs.getString("privtype") == null || "".equals(rs.getString("privtype")) ?
                                         0 : Integer.parseInt(rs.getString("privtype")));
                role.setSysBack3(privilege + "");
                roleMap.put(role.getRoleID() + "", role);
            }
        } catch (SQLException ex) {
            // A database error is only printed, and the partial map still goes through the
            // inheritance merge.
            ex.printStackTrace();
        } finally {
            if (rs != null) {

                try {
                    rs.close();

                } catch (SQLException ex1) {
                    ex1.printStackTrace();
                }
            }
        }
        // Inheritance lists come from getInheritRole, which opens its own connection.
        if (isInherit) { //如果继承权限，则合并继承的权限
            roleMap = this.mergeRolePrivilege(this.getInheritRole(), roleMap);
        }
        return roleMap;
    }

    /**
     * 合并的资源权限中，角色的权限
     * @param roleList List 需要合并的角色集合
     * @param roleMap Map 初始角色集合
     * @return Map
     */
    private Map mergeRolePrivilege(List roleList, Map roleMap) {
        // A null list leaves the map as read from the grant query.
        if (roleList != null) {
            int overPrivilege = 0;
            for (int i = 0; i < roleList.size(); i++) {
                RoleInfo roleInfo = (RoleInfo) roleList.get(i);
                RoleInfo saveRoleInfo = (RoleInfo) roleMap.get(roleInfo.
                        getRoleID() +
                        "");
                // A role without its own grant uses the list element and only enters the map if
                // its path adds bits.
                if (saveRoleInfo == null) { //如果在资源集合中没有查到该角色资源的话，将原角色赋值给saveRoleInfo
                    saveRoleInfo = roleInfo;
                }
                if (roleInfo.getRolePath() == null ||
                    "".equals(roleInfo.getRolePath())) {
                    continue;
                }
                // Each role in the path that has a grant is ORed in. Example: role 5 at 1 with
                // path "2", role 2 at 4, gives 1|4 = 5. In-place changes make later roles see
                // earlier results.
                String[] paths = roleInfo.getRolePath().split(",");
                for (int j = 0; j < paths.length; j++) {
                    RoleInfo linshiRoleInfo = (RoleInfo) roleMap.get(paths[j] + "");
                    if (linshiRoleInfo != null) {
                        overPrivilege = (saveRoleInfo.getSysBack3() == null ? 0 :
                                         Integer.parseInt(saveRoleInfo.getSysBack3())) |
                                        (linshiRoleInfo.getSysBack3() == null ? 0: Integer.parseInt(linshiRoleInfo.getSysBack3()));

                        saveRoleInfo.setSysBack3(overPrivilege + "");

                    }
                }
                // Only roles that gained bits from their path are stored back.
                if (overPrivilege != 0) {
                    roleMap.put(String.valueOf(saveRoleInfo.getRoleID()), saveRoleInfo);
                }
                overPrivilege = 0;
            }
        }
        return roleMap;

    }

    /**
     * 获取指定资源下，用户的权限
     * @param ids String
     * @param dba DBAccess
     * @return Map  key为 user_id ,value 为UserInfo2对象，对象中存放用户享有的权限信息（按位合并）
     */
    public Map getUserPrivilege(String ids, com.ixbeto.mis2.util.DBAccess dba) {
        // Null or empty IDs return null.
        if (ids == null || "".equals(ids)) {
            return null;
        }
        // Splitting and rejoining drops trailing empty pieces, so "5,9," becomes "5,9" before the
        // placeholders are built.
        String[] resIDS = ids.split(",");
        String resids = "";
        for (int i = 0; i < resIDS.length; i++) {
            resids = resids + resIDS[i] + ",";
        }
        resids = resids.substring(0, resids.length() - 1);
        List params = new ArrayList();
        // The same placeholders and parameter list serve both queries below, so both bind the same
        // IDs in the same order.
        resids = idPlaceholders(resids, params);
        String sql = "select a.user_id ,a.user_name,b.privtype from  " +
                     "t_user a,rt_userres b " +
                     "where  b.privtype!=0 and b.noprivtype!=1 " +
                     "and a.user_id=b.user_id and b.res_id in (" + resids +
                     ") ";
        ResultSet rs = null;
        Map userMap = new HashMap();
        try {
            rs = dba.executeQuery(sql, params);
            UserInfo2 user = null;
            int privilege = 0;

            while (rs.next()) {
                // Keys are the user_id text as returned, the same form getAllUserInfo uses.
                if (userMap.get(rs.getString("user_id")) != null) {
                    user = (UserInfo2) userMap.get(rs.getString("user_id"));
                } else {
                    user = new UserInfo2();
                    user.setUserID(rs.getString("user_id"));
                }
                user.setUserName(rs.getString("user_name"));
                // Grants from several resources are ORed. Example: privtype 1 on one resource and
                // 4 on another give 5.
                privilege = user.getPrivilege() | (rs.getString("privtype") ==
                        null || "".equals(rs.getString("privtype")) ? 0 :
                                                   Integer.parseInt(rs.
                        getString("privtype")));
                user.setPrivilege(privilege);
                userMap.put(user.getUserID() + "", user);
            }
     //增加：资源创建者的权限
               sql = "select a.user_id ,a.user_name, b.res_creator from t_user a, t_res b " +
					 "where a.user_id=b.res_creator and b.res_id in (" + resids+")";
                rs=dba.executeQuery(sql, params);
               while(rs.next()){
                   // A fresh object is put for each creator, so it replaces any entry built from
                   // the grant rows above for that user.
                   user = new UserInfo2();
		   user.setUserID(rs.getString("user_id"));
		   user.setUserName(rs.getString("user_name"));
		   user.setPrivilege(31);//资源创建者默认拥有全部权限位 31=1+2+4+8+16
		   userMap.put(rs.getString("user_id"),user);
             }

        } catch (SQLException ex) {
            // A database error is only printed, and the map is returned with whatever was read.
            ex.printStackTrace();
        } finally {
            if (rs != null) {

                try {
                    rs.close();

                } catch (SQLException ex1) {
                    ex1.printStackTrace();
                }
            }
        }
        return userMap;
    }

    /**
     * 获取全部用户的信息（用户，机构和角色）
     * @param dba DBAccess
     * @return Map  key为 user_id ,value 为UserInfo2对象，对象中存放用户所在机构、角色的id和名称信息
     */
    public Map getAllUserInfo(com.ixbeto.mis2.util.DBAccess dba) {
        Map userMap = new HashMap();
        UserInfo2 ui2 = null;
        // One row per user-org link; a user in several orgs keeps only the last row's org, because
        // put replaces the entry.
        String userOrgSql =
                "select u.user_id,u.user_name, o.org_id,o.org_name "
                +
                "from t_user u,t_org o,rt_orguser ro  where u.user_id=ro.user_id and ro.org_id=o.org_id ";
        String userRoleSql =
                "select u.user_id,u.user_name ,r.role_id,r.role_name " +
                "from t_user u,t_role r,rt_roleuser rr  " +
                "where u.user_id=rr.user_id and rr.role_id=r.role_id ";
        ResultSet rs = null;
        try {
            // The org name is kept in sysBack1, and role names are added to sysBack2 below.
            rs = dba.executeQuery(userOrgSql);
            while (rs.next()) {
                ui2 = new UserInfo2();
                ui2.setUserID(rs.getString("user_id"));
                ui2.setUserName(rs.getString("user_name"));
                ui2.setOrgID(rs.getString("org_id"));
                ui2.setSysBack1(rs.getString("org_name"));
                userMap.put(ui2.getUserID(), ui2);
            }
            // Roles are only attached to users already found by the org query; a user with no org
            // link gets no entry here.
            rs = dba.executeQuery(userRoleSql);
            while (rs.next()) {
                if (userMap.get(rs.getString("user_id")) != null) {
                    ui2 = (UserInfo2) userMap.get(rs.getString("user_id"));
                    // Role IDs are joined with commas in row order, for example "3", then "3,5",
                    // the form getResUserInfo splits.
                    ui2.setRoleID(ui2.getRoleID() == null ? rs.getString(
                            "role_id") :
                                  (ui2.getRoleID() + "," + rs.getString(
                            "role_id")));
                    ui2.setSysBack2(ui2.getSysBack2() + "," +
                                    rs.getString("role_name"));
                }
            }
        } catch (SQLException ex) {
            // A database error is only printed, and the users read so far are returned.
            ex.printStackTrace();
        } finally {
            if (rs != null) {

                try {
                    rs.close();

                } catch (SQLException ex5) {
                    ex5.printStackTrace();
                }

            }
        }
        return userMap;
    }

    /**
     * 获取指定资源的上级资源中设置为继承的资源ID
     * @param resid String 资源ID
     * @return String 以逗号隔开的资源ID；资源不继承或没有上级资源时返回null
     */

    public String getResGradepath(String resid) {
        // Null or empty input returns null without opening a connection.
        if (resid == null || "".equals(resid)) {
            return null;
        }
        DBAccess dba = null;
        ResultSet rs = null;
        String ids = "";
        try {
            dba = new DBAccess();
            String gradepathSql =
                    "select res_gradepath,res_isinherit ,res_type from t_res where res_id=? ";
            List list1 = new ArrayList();
            list1.add(resid);
            rs = dba.executeQuery(gradepathSql, list1);
            String gradepath = null;
            String resType = null;
			String res_isinherit = null;
            while (rs.next()) {
                gradepath = rs.getString("res_gradepath");
                resType = rs.getString("res_type");
				res_isinherit = rs.getString("res_isinherit");
                // Parent resources are only looked up when res_type is "256" or res_isinherit is
                // "1"; otherwise null is returned straight away.
                if ((resType == null || !"256".equals(resType)) &&
					(res_isinherit == null || !"1".equals(res_isinherit)) ) { //资源类型不是256且不继承时,不取上级资源
                    return null;
                }
            }
            // No row, or a row with no grade path, also gives null.
            if (gradepath == null || "".equals(gradepath)) {
                return null;
            }
            List gradeParams = new ArrayList();
            // Only parents in the grade path whose own res_isinherit is '1' are kept. Example:
            // path "1,4,9" where only 1 and 9 inherit gives "1,9".
            String sql = "select r.res_id from t_res r where r.res_id in (" +
                         idPlaceholders(gradepath.toString(), gradeParams) + ") and res_isinherit='1' ";
            rs = dba.executeQuery(sql, gradeParams);
            while (rs.next()) {
                ids = ids + rs.getString("res_id") + ",";
            }
            // The trailing comma is dropped, and finding no parents gives null rather than "".
            if (ids.length() > 0) {
                ids = ids.substring(0, ids.length() - 1);

            } else {
                ids = null;
            }
        } catch (SQLException ex3) {
            // If the database fails, the error is printed and ids keeps the value it had, possibly
            // "".
            ex3.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex5) {
                    ex5.printStackTrace();
                }
            }
            if (dba != null) {
                dba.close();
            }
        }

        return ids;
    }

    /**
     * 获取指定资源的资源ID，包括本身和继承的上级资源
     * @param resid String 资源ID
     * @return String 以逗号隔开的资源ID
     */
    public String getResIdAndGradepath(String resid) {
        String ids = this.getResGradepath(resid);
        // A null or empty result, or one equal to the resource itself, gives just the resource ID;
        // otherwise the parents come first. Example: "1,9" and "12" give "1,9,12".
        if (ids == null || "".equals(ids) || resid.equals(ids)) {
            ids = resid;
        } else {
            ids = ids + "," + resid;
        }
        return ids;
    }

    /**
     * 从配制文件中判断机构是否需要继承，如果继承的话，那么将合并那些机构的权限。
     * @return List合并的机构集合（List  内部元素为：OrgInfo对象） 如果为空，则表示不继承任何机构的权限
     */
    public List getInheritOrg(){
            List orgList = null;
            // conf_orgInherit selects the list: "1" uses each org's stored path, "2" derives lower
            // orgs, and "0", a missing value or any other value gives null.
            String org = ReadConfInfo.getPropery("conf_orgInherit");
            if (org == null || "".equals(org)) {
                // A missing setting is only logged, and null is returned, which turns merging off.
                Logger.debug("读取配置文件出错！未找到机构继承设置");
            } else if ("0".equals(org)) {
                    return null;
             }else if ("1".equals(org)) {
                 orgList =
                            this.getOrgGradepath(); //取机构粒度
                }else if ("2".equals(org)){
                orgList = this.getOrgAndLower();
            }
        return orgList;
    }

    /**
     * 获取全部机构及其上级机构Id号（机构粒度），
     *
     * @return List 机构集合（List  内部元素为：OrgInfo对象）
     */
    public List getOrgGradepath() {
        DBAccess dba = null;
        ResultSet rs = null;
        List orgList = new ArrayList();
        OrgInfo orgInfo = null;
        try {
            // This opens its own connection, separate from the one passed through getResUserInfo.
            dba = new DBAccess();
            String gradepathSql =
                    "select org_id,org_name,org_path from t_org  ";
            // Every org is returned with its org_path exactly as stored, for mergeOrgPrivilege to
            // split.
            rs = dba.executeQuery(gradepathSql);
            String gradepath = null;
            while (rs.next()) {
                orgInfo = new OrgInfo();
                orgInfo.setOrgID(rs.getInt("org_id"));
                orgInfo.setOrgName(rs.getString("org_name"));
                orgInfo.setOrgPath(rs.getString("org_path"));
                orgList.add(orgInfo);
            }
        } catch (SQLException ex3) {
            ex3.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex5) {
                    ex5.printStackTrace();
                }
            }
            if (dba != null) {
                dba.close();
            }
        }

        return orgList;
    }
    /**
     * 获取本级机构和本机构下级机构号
     *
     * @return List 合并机构集合（List  内部元素为：OrgInfo对象）
     */
    public List getOrgAndLower(){
        DBAccess dba = null;
        ResultSet rs = null;
        List orgList = new ArrayList();
        List  returnOrgList = new ArrayList();
        OrgInfo orgInfo = null;
        try {
            dba = new DBAccess();
            String gradepathSql =
                    "select org_id,org_name from t_org ";
            // The first pass collects org IDs and names only; the paths are rebuilt below.
            rs = dba.executeQuery(gradepathSql);
            while(rs.next()){
                orgInfo =new OrgInfo();
                orgInfo.setOrgID(rs.getInt("org_id"));
                orgInfo.setOrgName(rs.getString("org_name"));
                orgList.add(orgInfo);
            }
            String[] gradepath=null;
            String gradepaths="";
            // The whole t_org table is queried again for each org, so n orgs take n+1 queries on
            // one connection.
            for(int i=0;i<orgList.size();i++){
                String sql= "select org_id,org_name,org_path from t_org  ";
                rs=dba.executeQuery(sql);
                orgInfo=(OrgInfo)orgList.get(i);
                while(rs.next()){
                    // Orgs with no path cannot list anyone, so they are skipped.
                    if(rs.getString("org_path")==null||"".equals(rs.getString("org_path"))){
                        continue;
                    }
                    // The id of each organization whose path contains this one is appended. The
                    // break stops duplicates within a single path.
                    gradepath=rs.getString("org_path").split(",");
                    for(int j=0;j<gradepath.length;j++){
                        if(orgInfo.getOrgID()==Integer.parseInt(gradepath[j])){
                            gradepaths=gradepaths+rs.getString("org_id")+",";
                            break;
                        }
                    }
                }
                // Example: for org 3, rows with paths "1,3" for org 7 and "3" for org 8 give a
                // path of "7,8". Orgs that no path names keep a null path, and merging skips them.
                if(!"".equals(gradepaths)){
                    orgInfo.setOrgPath(gradepaths.substring(0,gradepaths.length()-1));
                }
                returnOrgList.add(orgInfo);
                // The buffer is cleared so each org's path is built from scratch.
                gradepaths="";
            }
        }catch (SQLException ex3) {
            ex3.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex5) {
                    ex5.printStackTrace();
                }
            }
            if (dba != null) {
                dba.close();
            }
        }

        return returnOrgList;

    }
    /**
     * 从配制文件中判断角色是否需要继承，如果继承的话，那么将合并那些角色的权限。
     * @return List合并的角色集合（List  内部元素为：RoleInfo对象）如果为空，则表示不继承任何角色的权限
     */
    public List getInheritRole() {
        List roleList = null;
        // conf_roleInherit works like conf_orgInherit: "1" uses stored role paths, "2" derives
        // lower roles, and other values give null.
        String role = ReadConfInfo.getPropery("conf_roleInherit");
        if (role == null || "".equals(role)) {
            // After a missing setting is logged, the checks below match nothing, so null is
            // returned.
            Logger.debug("读取配置文件出错！未找到机构继承设置");

        } else if ("0".equals(role)) {
            return null;

        }
        if ("1".equals(role)) {
            roleList = this.getRoleGradepath(); //取角色粒度合并
        } else if ("2".equals(role)) {
            roleList = this.getRoleAndLower(); //取角色和下级角色的粒度
        }
        return roleList;
    }
    /**
     * 获取全部角色及其上级角色ID号,即角色粒度ID号，
     *
     * @return List 角色集合（List  内部元素为：RoleInfo对象）
     */
    public List getRoleGradepath() {
        DBAccess dba = null;
        ResultSet rs = null;
        List roleList = new ArrayList();
        RoleInfo roleInfo = null;
        try {
            // This runs on its own connection, separate from the one getRolePrivilege received.
            dba = new DBAccess();
            String gradepathSql =
                    "select role_id,role_name,role_path from t_role ";
            // Every role is returned with role_path as stored, for mergeRolePrivilege to split.
            rs = dba.executeQuery(gradepathSql);
            String gradepath = null;
            while (rs.next()) {
                roleInfo = new RoleInfo();
                roleInfo.setRoleID(rs.getInt("role_id"));
                roleInfo.setRoleName(rs.getString("role_name"));
                roleInfo.setRolePath(rs.getString("role_path"));
                roleList.add(roleInfo);
            }

        } catch (SQLException ex3) {
            ex3.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex5) {
                    ex5.printStackTrace();
                }
            }
            if (dba != null) {
                dba.close();
            }
        }

        return roleList;
    }


    /**
     * 获取本角色和本角色下级角色号
     *
     * @return List 合并角色集合（List  内部元素为：RoleInfo对象）
     */
    public List getRoleAndLower(){
        DBAccess dba = null;
        ResultSet rs = null;
        List roleList = new ArrayList();
        List  returnRoleList = new ArrayList();
        RoleInfo roleInfo = null;
        try {
            dba = new DBAccess();
            String gradepathSql =
                    "select role_id,role_name from t_role ";
            // The first pass collects role IDs and names; the paths are rebuilt below.
            rs = dba.executeQuery(gradepathSql);
            while(rs.next()){
                roleInfo =new RoleInfo();
                roleInfo.setRoleID(rs.getInt("role_id"));
                roleInfo.setRoleName(rs.getString("role_name"));
                roleList.add(roleInfo);
            }
            String[] gradepath=null;
            String gradepaths="";
            // As with orgs, t_role is queried again for every role, giving n+1 queries.
            for(int i=0;i<roleList.size();i++){
                String sql= "select role_id,role_name,role_path from t_role  ";
                rs=dba.executeQuery(sql);
                roleInfo=(RoleInfo)roleList.get(i);
                while(rs.next()){
                    // Roles with empty paths are skipped, as they name no one.
                    if(rs.getString("role_path")==null||"".equals(rs.getString("role_path"))){
                        continue;
                    }
                    gradepath=rs.getString("role_path").split(",");
                    for(int j=0;j<gradepath.length;j++){
                        // Same rule as for organizations: the id of each role whose path contains
                        // this one is added.
                        if(roleInfo.getRoleID()==Integer.parseInt(gradepath[j])){
                            gradepaths=gradepaths+rs.getString("role_id")+",";
                            break;
                        }
                    }
                }
                // Roles that no path names keep a null path and are skipped when merging.
                if(!"".equals(gradepaths)){
                    roleInfo.setRolePath(gradepaths.substring(0,gradepaths.length()-1));
                }
                returnRoleList.add(roleInfo);
                // The buffer is cleared before the next role.
                gradepaths="";
            }

        }catch (SQLException ex3) {
            ex3.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex5) {
                    ex5.printStackTrace();
                }
            }
            if (dba != null) {
                dba.close();
            }
        }

        return returnRoleList;
    }

    /**
     * 将逗号隔开的ID串拆分为参数，返回对应的占位符串
     * @param ids String 逗号隔开的ID
     * @param params List 存放拆分出的参数
     * @return String 形如 ?,?,? 的占位符串
     */
    private static String idPlaceholders(String ids, List params) {
        // Each piece is trimmed and appended to params in order, so the count of ? marks always
        // equals the count of added values. Example: " 5, 9" gives "?,?" with "5" and "9". Values
        // are appended, so each query needs a fresh list.
        String[] parts = ids.split(",");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
            params.add(parts[i].trim());
        }
        return sb.toString();
    }

}
