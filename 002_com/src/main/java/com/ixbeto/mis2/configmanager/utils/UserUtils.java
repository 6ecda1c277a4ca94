/*
 * Reads and changes users, their organization and role memberships, their passwords and their
 * per-resource privileges, all through SQL run by DBAccess. Methods that take a DBAccess argument
 * use the caller's connection and leave closing it to the caller. The other methods open their own
 * DBAccess and close it in a finally block. Write methods usually screen text arguments with
 * checkValidate and isEmpty and refuse the "root" id before touching the database. Every password
 * write goes through getPasswordEncoder, and a null encoder means the value is stored as given.
 * createUser and createUserWithPatch commit the user row first and then call userAddRole or
 * userAddOrg, which each open a separate connection.
 */
package com.ixbeto.mis2.configmanager.utils;

import com.ixbeto.mis2.managefunction.sqlmanager.IdGenerator;
import com.ixbeto.mis2.pwdrule.domain.PWDRule;
import com.ixbeto.mis2.pwdrule.persistence.PwdRuleDao;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.EncodePWD;
import com.ixbeto.mis2.util.OrgTree;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.common.log.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no instance state: every member is static, so the public constructor only yields an empty
 * object and callers use the static methods directly.
 */
public class UserUtils {
    private static final String MODULE_NAME = "UserUtils";

    public UserUtils() {
    }

    /**
     * Returns the ids of the roles linked to userID in RT_RoleUser, using the caller's connection.
     * GROUP BY leaves one entry per role id. For "root" no query runs and the result is the single
     * role {1}. The result is null if the query or the read fails before the array is built. A
     * user with no rows gets an empty array.
     */
    public static int[] getRoleFromUser(String userID, DBAccess dba) {
        int[] roles = null;
        if ("root".equals(userID)) {
            roles = new int[1];
            roles[0] = 1;
            return roles;
        } else {
            try {
                String sql = "SELECT Role_ID FROM RT_RoleUser WHERE User_ID=? GROUP BY Role_ID";
                List params = new ArrayList();
                params.add(userID);
                ResultSet rs = dba.executeQuery(sql, params);
                List<Integer> roleList = new ArrayList();

                while(rs.next()) {
                    roleList.add(rs.getInt("Role_ID"));
                }

                // Copies the boxed list into a primitive array because callers such as arrayToSet
                // and intArr2List take int[]; each element is unboxed as it is copied.
                roles = new int[roleList.size()];

                for(int i = 0; i < roleList.size(); ++i) {
                    roles[i] = (Integer)roleList.get(i);
                }
            } catch (Exception e) {
                GEZLoggerManager.log("UserUtils", GEZLoggerManager.LOGLEVEL_WARNING, "读取角色表信息时失败：" + e.getMessage());
            }

            return roles;
        }
    }

    /**
     * Returns every role id in T_Role in ascending order on a connection it opens itself. No user
     * filter applies. On any failure it logs a warning and returns null, and the finally block
     * still closes the result set and the connection.
     */
    public static int[] getRoleFromUserForInfo() {
        int[] roles = null;
        DBAccess dba = null;
        ResultSet rs = null;

        try {
            dba = new DBAccess();
            String sql = "SELECT Role_ID FROM T_Role order BY Role_ID";
            rs = dba.executeQuery(sql);
            List<Integer> roleList = new ArrayList();

            while(rs.next()) {
                roleList.add(rs.getInt("Role_ID"));
            }

            roles = new int[roleList.size()];

            for(int i = 0; i < roleList.size(); ++i) {
                roles[i] = (Integer)roleList.get(i);
            }
        } catch (Exception e) {
            GEZLoggerManager.log("UserUtils", GEZLoggerManager.LOGLEVEL_WARNING, "读取角色表信息时失败：" + e.getMessage());
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (dba != null) {
                dba.close();
            }

        }

        return roles;
    }

    /**
     * Returns the org ids for userID on the caller's connection. For "root" it returns every row
     * of T_Org ordered by Org_FatherID. For any other user it returns the distinct Org_IDs from
     * RT_OrgUser. On failure it logs and returns an empty array instead of null, so callers can
     * still iterate over the result.
     */
    public static int[] getOrgsFromUser(String userID, DBAccess dba) {
        int[] orgs = null;
        String sql = null;
        ResultSet rs = null;

        try {
            if ("root".equals(userID)) {
                sql = "SELECT Org_ID FROM T_Org order by Org_FatherID";
                rs = dba.executeQuery(sql);
            } else {
                sql = "SELECT Org_ID FROM RT_OrgUser WHERE User_ID=? GROUP BY Org_ID";
                List params = new ArrayList();
                params.add(userID);
                rs = dba.executeQuery(sql, params);
            }

            List<Integer> orgList = new ArrayList();

            while(rs.next()) {
                orgList.add(rs.getInt("Org_ID"));
            }

            orgs = new int[orgList.size()];

            for(int i = 0; i < orgList.size(); ++i) {
                orgs[i] = (Integer)orgList.get(i);
            }
        } catch (Exception e) {
            GEZLoggerManager.log("UserUtils", GEZLoggerManager.LOGLEVEL_WARNING, "读取机构表信息时失败：" + e.getMessage());
            orgs = new int[0];
        }

        return orgs;
    }

    /**
     * Turns org ids into a comma-joined list of org_code values from t_org_patch. Because the ids
     * are ints, the text placed inside the IN list holds only digits, minus signs and commas.
     * Example: {3,7} builds "3,7," and then "3,7", which runs "... org_id in (3,7)"; codes A and B
     * come back as "A,B". An empty array returns "" without a query. orgs must not be null.
     */
    public static String getOrgCode(int[] orgs, DBAccess dba) {
        List orgCodeList = new ArrayList();
        String result = "";

        for(int i = 0; i < orgs.length; ++i) {
            result = result + orgs[i] + ",";
        }

        if (result.length() == 0) {
            return "";
        } else {
            // Drops the trailing comma that the loop leaves after the last id, so "3,7," becomes
            // "3,7".
            result = result.substring(0, result.length() - 1);
            ResultSet rs = null;
            String sql = "select * from t_org_patch where org_id in (" + result + ")";

            try {
                rs = dba.executeQuery(sql);

                while(rs.next()) {
                    orgCodeList.add(rs.getString("org_code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }

            // Joins the collected codes in the order the database returned the rows. When no row
            // matched, the result is "" rather than a lone comma.
            String orgCode = "";

            for(int j = 0; j < orgCodeList.size(); ++j) {
                orgCode = orgCode + (String)orgCodeList.get(j) + ",";
            }

            if (orgCode.length() == 0) {
                return "";
            } else {
                orgCode = orgCode.substring(0, orgCode.length() - 1);
                return orgCode;
            }
        }
    }

    /**
     * Returns the Org_ID of the first RT_OrgUser row for userID. It returns 0 when the user has no
     * row or when the query fails, so 0 cannot tell "no org" apart from "error".
     */
    public static int getOrgFromUser(String userID, DBAccess dba) {
        int orgId = 0;
        String sql = null;
        sql = "SELECT Org_ID FROM RT_OrgUser WHERE User_ID=?";

        try {
            List params = new ArrayList();
            params.add(userID);
            ResultSet rs = dba.executeQuery(sql, params);
            if (rs.next()) {
                orgId = rs.getInt("org_id");
            }
        } catch (Exception e) {
            GEZLoggerManager.log("UserUtils", GEZLoggerManager.LOGLEVEL_WARNING, "读取机构表信息时失败：" + e.getMessage());
        }

        return orgId;
    }

    /**
     * Resolves the user's org scope through OrgTree: getOrg gives the user's current org id as
     * text, and getChildOrg gives that org's child ids. Root skips the tree and selects every org,
     * with an empty parameter list. curOrgID is parsed with Integer.parseInt outside the try
     * block, so a non-numeric value throws NumberFormatException to the caller.
     */
    public static int[] getOrgsFromUser2(String userID) {
        DBAccess dba = null;
        ResultSet rs = null;
        int[] orgs = null;
        List arrayList = new ArrayList();
        String condition = "";
        OrgTree ot = new OrgTree();
        String curOrgID = ot.getOrg(userID);
        String sql = null;
        List params = new ArrayList();
        if ("root".equals(userID)) {
            sql = "SELECT Org_ID FROM T_Org order by Org_ID";
        } else {
            arrayList = ot.getChildOrg(Integer.parseInt(curOrgID));
            if (arrayList.size() != 0) {
                // Joins the child ids with commas and no trailing separator: children [4,9] give
                // "4,9". With no children the user's own org id is used on its own.
                for(int i = 0; i < arrayList.size(); ++i) {
                    if (i == 0) {
                        condition = condition + arrayList.get(i);
                    } else {
                        condition = condition + "," + arrayList.get(i);
                    }
                }
            } else {
                condition = curOrgID;
            }

            sql = "SELECT Org_ID FROM T_Org WHERE Org_ID in (?) Order  BY Org_ID";
            params.add(condition);
        }

        // Opens its own connection for the query and closes both the result set and the connection
        // in finally. On failure it logs and returns an empty array.
        try {
            dba = new DBAccess();
            rs = dba.executeQuery(sql, params);
            List<Integer> orgList = new ArrayList();

            while(rs.next()) {
                orgList.add(rs.getInt("Org_ID"));
            }

            orgs = new int[orgList.size()];

            for(int i = 0; i < orgList.size(); ++i) {
                orgs[i] = (Integer)orgList.get(i);
            }
        } catch (Exception e) {
            GEZLoggerManager.log("UserUtils", GEZLoggerManager.LOGLEVEL_WARNING, "读取角色表信息时失败：" + e.getMessage());
            orgs = new int[0];
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (dba != null) {
                dba.close();
            }

        }

        return orgs;
    }

    /**
     * Lists every org id in T_Org in ascending order through executeQueryCanScroll on its own
     * connection. Unlike getOrgsFromUser2, it returns null rather than an empty array when the
     * query fails.
     */
    public static int[] getOrgsFromUserForInfo() {
        DBAccess dba = null;
        ResultSet rs = null;
        int[] orgs = null;
        String sql = null;
        sql = "SELECT Org_ID FROM T_Org order by Org_ID";

        try {
            dba = new DBAccess();
            rs = dba.executeQueryCanScroll(sql);
            List<Integer> orgList = new ArrayList();

            while(rs.next()) {
                orgList.add(rs.getInt("Org_ID"));
            }

            orgs = new int[orgList.size()];

            for(int i = 0; i < orgList.size(); ++i) {
                orgs[i] = (Integer)orgList.get(i);
            }
        } catch (Exception e) {
            GEZLoggerManager.log("UserUtils", GEZLoggerManager.LOGLEVEL_WARNING, "读取机构表信息时失败：" + e.getMessage());
            orgs = null;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (dba != null) {
                dba.close();
            }

        }

        return orgs;
    }

    /**
     * Returns the user's org ids as a single comma-joined string. For root the value comes from
     * the conf_rootorg setting in ReadConfInfo and no query runs. For other users the RT_OrgUser
     * rows are read on a connection opened here. Rows 5 and 8 build "5,8," and then "5,8"; with no
     * rows the result is "".
     */
    public static String getOrgsFromUser3(String userID) {
        DBAccess dba = null;
        String sql = "SELECT Org_ID FROM RT_OrgUser WHERE User_ID=? GROUP BY Org_ID";
        List params = new ArrayList();
        params.add(userID);
        String orgIDs = "";
        if ("root".equals(userID)) {
            orgIDs = ReadConfInfo.getPropery("conf_rootorg");
        } else {
            try {
                dba = new DBAccess();
                ResultSet rs = dba.executeQuery(sql, params);

                while(rs != null && rs.next()) {
                    orgIDs = orgIDs + rs.getString("Org_ID") + ",";
                }

                // A length above 1 means at least one id plus its comma was appended, so removing
                // the last character leaves only the ids.
                if (orgIDs.length() > 1) {
                    orgIDs = orgIDs.substring(0, orgIDs.length() - 1);
                } else {
                    orgIDs = "";
                }

                return orgIDs;
            } catch (Exception e) {
                GEZLoggerManager.log("UserUtils", GEZLoggerManager.LOGLEVEL_WARNING, "读取机构用户信息时失败：" + e.getMessage());
            } finally {
                if (dba != null) {
                    dba.close();
                }

            }

            return orgIDs;
        }

        return orgIDs;
    }

    /**
     * Returns the org marked as default (OrgUser_isDef=1) for userID. "root" is matched without
     * regard to case here and gives 0 with no query. Without a default row, or on an SQLException,
     * the result is -1. Only SQLException is caught, so other exceptions reach the caller after
     * the connection closes.
     */
    public static int getDefaultOrgFromUser(String userID) {
        int deforg = -1;
        if (userID != null && userID.equalsIgnoreCase("root")) {
            deforg = 0;
        } else {
            DBAccess dba = null;

            try {
                dba = new DBAccess();
                String sql = "select org_id from rt_orguser where user_id=? and OrgUser_isDef=1";
                List params = new ArrayList();
                params.add(userID);
                ResultSet rs = dba.executeQuery(sql, params);
                if (rs.next()) {
                    deforg = rs.getInt("org_id");
                }
            } catch (SQLException e) {
                GEZLoggerManager.log("UserUtils", GEZLoggerManager.LOGLEVEL_WARNING, "读取机构用户信息时失败：" + e.getMessage());
            } finally {
                if (dba != null) {
                    dba.close();
                }

            }
        }

        return deforg;
    }

    /**
     * Accepts null, and accepts any string that does not contain character 39, the single quote.
     * Every create, modify and delete entry point applies this test to its text arguments before
     * it builds SQL.
     */
    private static boolean checkValidate(String value) {
        return value == null || value.indexOf(39) == -1;
    }

    /**
     * Treats null, "" and whitespace-only strings the same way, because trim() happens before the
     * comparison.
     */
    private static boolean isEmpty(String value) {
        return value == null || "".equals(value.trim());
    }

    /**
     * Loads the password encoder named by the encodePwdClass row of T_Var and builds it through
     * its no-argument constructor. Any problem gives null: a missing row, a blank or null value,
     * an unknown class, a class that is not an EncodePWD, or a constructor that throws. Only the
     * unknown-class and wrong-type cases are logged. Each call opens and closes its own
     * connection, so callers that loop pay that cost once per call.
     */
    private static EncodePWD getPasswordEncoder() {
        EncodePWD encoder = null;
        DBAccess dba = null;
        String className = null;

        try {
            dba = new DBAccess();
            ResultSet rs = dba.executeQuery("SELECT Var_Value FROM T_Var WHERE Var_Name='encodePwdClass'");
            if (rs == null || !rs.next()) {
                throw new RuntimeException("未设置口令加密类！");
            }

            // If Var_Value is NULL, getString returns null and trim() throws a
            // NullPointerException. The catch below then turns that into a null encoder.
            className = rs.getString("Var_Value").trim();
            if (isEmpty(className)) {
                throw new RuntimeException("未设置口令加密类！");
            }

            encoder = (EncodePWD)Class.forName(className).newInstance();
        } catch (Exception e) {
            if (e instanceof ClassNotFoundException) {
                Logger.debug("[User] - 未找到口令加密类<" + className + ">");
            } else if (e instanceof ClassCastException) {
                Logger.debug("[User] - 口令加密类<" + className + ">不符合规范！");
            }

            encoder = null;
        } finally {
            if (dba != null) {
                dba.close();
            }

        }

        return encoder;
    }

    /**
     * Checks run in this order: the quote test on every argument, a refusal of "root", then a
     * non-empty id and name. Those failures throw. After them the method checks for an existing
     * user, encodes the password, inserts the T_User row and commits. A duplicate id throws inside
     * the try, so the catch turns it into a false return. userAddRole and userAddOrg run after the
     * commit on their own connections, and their result is not checked, so the new user row stays
     * even if one of them returns false.
     */
    public static boolean createUser(int orgId, String userId, String userName, String password, String email, String mobile, String phone) throws Exception {
        if (checkValidate(userId) && checkValidate(userName) && checkValidate(password) && checkValidate(email) && checkValidate(mobile) && checkValidate(phone)) {
            if ("root".equals(userId)) {
                throw new RuntimeException("禁止创建root用户！");
            } else if (!isEmpty(userId) && !isEmpty(userName)) {
                DBAccess dba = null;

                boolean result;
                try {
                    dba = new DBAccess();
                    String sql = "SELECT User_ID FROM T_User WHERE User_ID=?";
                    List params = new ArrayList();
                    // The existence check uses the trimmed id, while the insert below uses userId
                    // exactly as passed.
                    params.add(userId.trim());
                    ResultSet rs = dba.executeQuery(sql, params);
                    if (rs != null && rs.next()) {
                        throw new RuntimeException("用户已存在！");
                    }

                    if (rs != null) {
                        rs.close();
                    }

                    EncodePWD encoder = getPasswordEncoder();
                    // A null password defaults to the user id. An empty string is kept as it is
                    // and is not replaced.
                    String pass = password == null ? userId : password;
                    if (encoder != null) {
                        pass = encoder.encodePWD(pass);
                    }

                    // Builds the VALUES list from the optional fields, using a placeholder when a
                    // field has a value and a literal null when it does not; values must receive
                    // entries in the same order as the placeholders. Example: email set, mobile
                    // blank, phone set gives VALUES(?,?,?,?,null,?,1) with five values: id, name,
                    // password, email, phone. sys_statu is always written as 1.
                    sql = "INSERT INTO T_User(User_ID,User_Name,User_Password,User_Email,User_CellPhone,User_Phone,sys_statu) VALUES(?,?,?,";
                    List values = new ArrayList();
                    values.add(userId);
                    values.add(userName);
                    values.add(pass);
                    if (!isEmpty(email)) {
                        sql = sql + "?,";
                        values.add(email.trim());
                    } else {
                        sql = sql + "null,";
                    }

                    if (!isEmpty(mobile)) {
                        sql = sql + "?,";
                        values.add(mobile.trim());
                    } else {
                        sql = sql + "null,";
                    }

                    if (!isEmpty(phone)) {
                        sql = sql + "?,1)";
                        values.add(phone.trim());
                    } else {
                        sql = sql + "null,1)";
                    }

                    dba.startTransaction();
                    dba.executeUpdate(sql, values);
                    dba.commit();
                    dba.endTransaction();
                    // Every new user is given role 1 after its row is committed.
                    userAddRole(userId, 1);
                    userAddOrg(userId, orgId);
                    return true;
                } catch (Exception e) {
                    dba.rollback();
                    result = false;
                } finally {
                    if (dba != null) {
                        dba.close();
                    }

                }

                return result;
            } else {
                throw new RuntimeException("用户ID和用户名称不能为空！");
            }
        } else {
            throw new SecurityException("参数不合法！");
        }
    }

    /**
     * Creates the T_User row, the t_user_patch row and one rt_roleuser row per comma-separated
     * Role_ID, all inside one transaction. After the commit it adds the org link and, when a
     * password rule is open, records that rule for the user. There is no catch block, so a
     * duplicate id or any SQL failure throws to the caller after the finally block closes the
     * connection. Role_ID must be non-null because it is split unconditionally. Org_Name and
     * Role_Name are only run through the quote check.
     */
    public static boolean createUserWithPatch(int orgId, String userId, String userName, String userOrder, String password, String Role_ID, String Role_Name, String Org_Name, String User_LoginType, String position, String user_cellphone, String userOuterTel, String userInnerTel, String user_email) throws Exception {
        if (checkValidate(userId) && checkValidate(userName) && checkValidate(password) && checkValidate(Role_ID) && checkValidate(Role_Name) && checkValidate(Org_Name) && checkValidate(User_LoginType) && checkValidate(position) && checkValidate(user_cellphone) && checkValidate(userOuterTel) && checkValidate(userInnerTel) && checkValidate(user_email)) {
            if ("root".equals(userId)) {
                throw new RuntimeException("禁止创建root用户！");
            } else if (!isEmpty(userId) && !isEmpty(userName)) {
                DBAccess dba = null;
                ResultSet rs = null;

                boolean result;
                try {
                    dba = new DBAccess();
                    String sql = "SELECT User_ID FROM T_User WHERE User_ID=?";
                    List params = new ArrayList();
                    params.add(userId);
                    rs = dba.executeQuery(sql, params);
                    if (rs != null && rs.next()) {
                        throw new RuntimeException("用户[" + userId + "]已存在！");
                    }

                    if (rs != null) {
                        rs.close();
                    }

                    EncodePWD encoder = getPasswordEncoder();
                    // The password is chosen in three steps. First comes the given value, or
                    // userId when it is null. If a password rule is open and its id is at least 1,
                    // the rule's default password replaces it. Finally the encoder, when one is
                    // configured, encodes the result.
                    String pass = password == null ? userId : password;
                    PwdRuleDao ruleDao = new PwdRuleDao();
                    boolean isUse = ruleDao.isOpenStatu();
                    if (isUse) {
                        PWDRule pwdRule = ruleDao.queryOpenPwdRule();
                        if (pwdRule != null && pwdRule.getPasswordruleId() >= 1) {
                            pass = pwdRule.getDefaultPwd();
                        }
                    }

                    pass = encoder == null ? pass : encoder.encodePWD(pass);
                    // Field mapping: user_cellphone goes to User_CellPhone, userInnerTel goes to
                    // User_Phone, and userOuterTel goes to t_user_patch.User_OuterPhone further
                    // down. Optional fields get a placeholder or a literal null in the same way as
                    // createUser.
                    sql = "INSERT INTO T_User(User_ID,User_Name,User_Order,User_Password,User_Email,User_CellPhone,User_Phone,sys_statu) VALUES(?,?,?,?,";
                    List values = new ArrayList();
                    values.add(userId);
                    values.add(userName);
                    values.add(userOrder);
                    values.add(pass);
                    if (!isEmpty(user_email)) {
                        sql = sql + "?,";
                        values.add(user_email);
                    } else {
                        sql = sql + "null,";
                    }

                    if (!isEmpty(user_cellphone)) {
                        sql = sql + "?,";
                        values.add(user_cellphone);
                    } else {
                        sql = sql + "null,";
                    }

                    if (!isEmpty(userInnerTel)) {
                        sql = sql + "?,1)";
                        values.add(userInnerTel);
                    } else {
                        sql = sql + "null,1)";
                    }

                    dba.startTransaction();
                    dba.executeUpdate(sql, values);
                    sql = "insert into t_user_patch (id,User_ID,Org_ID,Role_ID,Role_Name,User_OuterPhone,User_LoginType,position_code) values(?,?,?,?,?,?,?,?)";
                    List patchParams = new ArrayList();
                    // The patch row's primary key comes from IdGenerator for the t_user_patch
                    // table rather than from the database.
                    patchParams.add(IdGenerator.getId("t_user_patch").intValue());
                    patchParams.add(userId);
                    patchParams.add(orgId);
                    patchParams.add(Role_ID);
                    patchParams.add(Role_Name);
                    patchParams.add(userOuterTel);
                    patchParams.add(User_LoginType);
                    patchParams.add(position);
                    dba.executeUpdate(sql, patchParams);

                    // Each comma-separated entry of Role_ID becomes its own row: "2,5" inserts
                    // role 2 and then role 5 for the user. The string is split again on every
                    // pass, so the entries are read in their original order.
                    for(int i = 0; i < Role_ID.split(",").length; ++i) {
                        sql = "insert into rt_roleuser (Role_ID,User_ID) values(?,?)";
                        List roleParams = new ArrayList();
                        roleParams.add(Role_ID.split(",")[i]);
                        roleParams.add(userId);
                        dba.executeUpdate(sql, roleParams);
                    }

                    dba.commit();
                    dba.endTransaction();
                    // Runs after commit on a separate connection, so a failed org link does not
                    // undo the user, patch and role rows.
                    userAddOrg(userId, orgId);
                    // The open rule is queried a second time here, and the link to the user is
                    // only written when its id is positive.
                    if (isUse) {
                        PWDRule pwdRule = ruleDao.queryOpenPwdRule();
                        if (pwdRule != null && pwdRule.getPasswordruleId() > 0) {
                            ruleDao.insertUserPWDRule(userId, pwdRule.getPasswordruleId());
                        }
                    }

                    result = true;
                } finally {
                    if (rs != null) {
                        rs.close();
                    }

                    if (dba != null) {
                        dba.close();
                    }

                }

                return result;
            } else {
                throw new RuntimeException("用户ID和用户名称不能为空！");
            }
        } else {
            throw new SecurityException("参数不合法！");
        }
    }

    /**
     * Sets the password of one user and returns what was stored. The result is the encoded string
     * on success, "restPwd-ok" when the rule system is off, and "restPwd-err" when an exception
     * was caught. An empty id or "root" throws before the try block. When password rules are off,
     * the given password is ignored and the user is reset to their encoded id through
     * updatePwdDef.
     */
    public static String restPwd(String userId, String password) {
        boolean success = false;
        String psd = null;
        DBAccess dba = null;
        StringBuffer sql = new StringBuffer();
        List params = new ArrayList();
        if (isEmpty(userId)) {
            throw new RuntimeException("未指定用户ID！");
        } else if ("root".equals(userId)) {
            throw new SecurityException("禁止修改root用户！");
        } else {
            try {
                dba = new DBAccess();
                sql.append("UPDATE T_User SET ");
                if (!isEmpty(password)) {
                    PwdRuleDao ruleDao = new PwdRuleDao();
                    boolean isUse = ruleDao.isOpenStatu();
                    boolean isusepwd = false;
                    if (!isUse) {
                        updatePwdDef(userId, dba);
                        return "restPwd-ok";
                    }

                    PWDRule pwdRule = ruleDao.queryOpenPwdRule();
                    int userPWDRuleId = ruleDao.getPWDRuleIdByUserId(userId);
                    // The rule's default password applies only when an open rule exists, has an id
                    // of at least 1, and is the same rule recorded for this user; an unrecorded
                    // user yields -1 and fails the test. In that case ruleDao.modifyPassword
                    // stores the default, and the throw after encoding sends control to the catch.
                    // T_User is therefore left unchanged and the method returns "restPwd-err".
                    if (pwdRule != null && userPWDRuleId != -1 && pwdRule.getPasswordruleId() >= 1 && pwdRule.getPasswordruleId() == userPWDRuleId) {
                        isusepwd = true;
                        password = pwdRule.getDefaultPwd();
                        ruleDao.modifyPassword(userId, password);
                    }

                    EncodePWD encoder = getPasswordEncoder();
                    // When no encoder is configured the password is stored as given, and that
                    // plain text is also what the method returns.
                    String pass = encoder == null ? password : encoder.encodePWD(password);
                    if (isusepwd) {
                        throw new RuntimeException("使用加密类不可初始化！");
                    }

                    sql.append("User_Password=?");
                    params.add(pass);
                    psd = pass;
                }

                sql.append(" WHERE User_ID=?");
                params.add(userId);
                dba.executeUpdate(sql.toString(), params);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dba != null) {
                    dba.close();
                }

            }

            if (success) {
                return psd;
            } else {
                return "restPwd-err";
            }
        }
    }

    /**
     * Resets each listed user, except "root", to their own id as the password, encoded if an
     * encoder exists. Each element is turned into an id with toString(). updatePwdDef catches and
     * prints its own failures, so one bad user does not stop the loop. A null or empty list
     * throws.
     */
    public static void restPwd(List userIds) {
        DBAccess dba = null;
        new ArrayList();
        if (userIds != null && userIds.size() > 0) {
            try {
                dba = new DBAccess();

                for(int loop = 0; loop < userIds.size(); ++loop) {
                    String userId = userIds.get(loop).toString();
                    String password = userId;
                    if (!"root".equals(userId)) {
                        updatePwdDef(userId, dba);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dba != null) {
                    dba.close();
                }

            }

        } else {
            throw new RuntimeException("未指定用户ID！");
        }
    }

    /**
     * Same as resetPwdByType(0): every user's password becomes their plain, unencoded user id.
     */
    public static void resetPwdAll() {
        resetPwdByType(0);
    }

    /**
     * Rewrites stored passwords for every T_User row according to flag. With 1, values lacking the
     * "[EncodePWD]" prefix are encoded in place. With 2, prefixed values are reset to the encoded
     * user id. With 3, prefixed values are reset to the plain user id. With 0, every row is reset
     * to the plain user id. Any other flag reads the rows and changes nothing. Updates share the
     * connection that is still iterating the result set.
     */
    public static void resetPwdByType(int flag) {
        DBAccess dba = null;
        new ArrayList();

        try {
            dba = new DBAccess();
            String sql = "select User_ID,User_Password from T_User";
            ResultSet rs = dba.executeQuery(sql);
            getPasswordEncoder();

            while(rs.next()) {
                String userId = rs.getString("User_ID");
                String password = rs.getString("User_Password");
                String prefix = "";
                // "[EncodePWD]" is 11 characters long, so the first 11 characters are compared. A
                // stored "[EncodePWD]abc" (14 characters) yields that prefix. A value of 11
                // characters or fewer keeps prefix "", so it counts as unprefixed even when it is
                // exactly "[EncodePWD]". A NULL password throws here and the catch ends the whole
                // pass.
                if (password.length() > 11) {
                    prefix = password.substring(0, 11);
                }

                if (flag == 1) {
                    if (!"[EncodePWD]".equals(prefix)) {
                        updatePwdDef(userId, dba, password);
                    }
                } else if (flag == 2) {
                    if ("[EncodePWD]".equals(prefix)) {
                        updatePwdDef(userId, dba);
                    }
                } else if (flag == 3) {
                    if ("[EncodePWD]".equals(prefix)) {
                        updatePwdNoEncode(userId, dba);
                    }
                } else if (flag == 0) {
                    updatePwdNoEncode(userId, dba);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dba != null) {
                dba.close();
            }

        }

    }

    /**
     * Resets the user to their own id as password, encoded by the three-argument overload.
     */
    private static void updatePwdDef(String userId, DBAccess dba) {
        updatePwdDef(userId, dba, userId);
    }

    /**
     * Writes the user id as the stored password with no encoding, so the same value fills both
     * placeholders. A failed update is printed and not rethrown.
     */
    private static void updatePwdNoEncode(String userId, DBAccess dba) {
        String sql = "UPDATE T_User SET User_Password =? where user_id=?";
        List pamList = new ArrayList();
        pamList.add(userId);
        pamList.add(userId);

        try {
            dba.executeUpdate(sql, pamList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Encodes password when an encoder is configured and writes it for userId. The encoder is
     * looked up on every call, which opens a separate connection each time. Failures are printed
     * and not rethrown, so bulk callers carry on to the next user.
     */
    private static void updatePwdDef(String userId, DBAccess dba, String password) {
        String sql = "UPDATE T_User SET User_Password =? where user_id=?";
        List pamList = new ArrayList();
        EncodePWD encoder = getPasswordEncoder();
        String pass = encoder == null ? password : encoder.encodePWD(password);
        pamList.add(pass);
        pamList.add(userId);

        try {
            dba.executeUpdate(sql, pamList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates T_User, t_user_patch, the user's rt_orguser rows and their role rows in one
     * transaction. position, Org_ID, Role_ID and User_LoginType must be non-empty; these checks,
     * the quote check and the root refusal throw before any connection opens. There is no catch
     * block, so SQL failures reach the caller after the connection is closed. Name, order, email
     * and phones are bound as passed, so blanks are written as given.
     */
    public static boolean modifyUser(String userId, String userName, String userOrder, String password, String email, String userCellPhone, String userPhone, String position, String Org_ID, String Role_ID, String User_LoginType, String userOuterTel) throws Exception {
        if (checkValidate(userId) && checkValidate(userName) && checkValidate(password) && checkValidate(email) && checkValidate(userCellPhone) && checkValidate(userPhone) && checkValidate(position) && checkValidate(Org_ID) && checkValidate(Role_ID) && checkValidate(User_LoginType) && checkValidate(userOuterTel)) {
            if (isEmpty(userId)) {
                throw new RuntimeException("未指定用户ID！");
            } else if ("root".equals(userId)) {
                throw new SecurityException("禁止修改root用户！");
            } else if (isEmpty(position)) {
                throw new RuntimeException("用户职务不能为空！");
            } else if (isEmpty(Org_ID)) {
                throw new RuntimeException("用户所属机构不能为空！");
            } else if (isEmpty(Role_ID)) {
                throw new RuntimeException("用户所属业务角色不能为空！");
            } else if (isEmpty(User_LoginType)) {
                throw new RuntimeException("用户登陆类型不能为空！");
            } else {
                DBAccess dba = null;

                boolean result;
                try {
                    StringBuffer sql = new StringBuffer();
                    List params = new ArrayList();
                    sql.append("UPDATE T_User SET ");
                    sql.append("User_Name=?,");
                    sql.append("User_Order=?,");
                    sql.append("User_Email=?,");
                    sql.append("User_CellPhone=?,");
                    sql.append("User_Phone=?,");
                    params.add(userName);
                    params.add(userOrder);
                    params.add(email);
                    params.add(userCellPhone);
                    params.add(userPhone);
                    // An empty password leaves User_Password untouched. When the open rule matches
                    // the user's own rule, ruleDao.modifyPassword stores the rule default and
                    // T_User's password column is left out of this update. Otherwise the encoded
                    // new password is added.
                    if (!isEmpty(password)) {
                        PwdRuleDao ruleDao = new PwdRuleDao();
                        boolean isUse = ruleDao.isOpenStatu();
                        boolean isusepwd = false;
                        if (isUse) {
                            PWDRule pwdRule = ruleDao.queryOpenPwdRule();
                            int userPWDRuleId = ruleDao.getPWDRuleIdByUserId(userId);
                            if (pwdRule != null && userPWDRuleId != -1 && pwdRule.getPasswordruleId() >= 1 && pwdRule.getPasswordruleId() == userPWDRuleId) {
                                isusepwd = true;
                                password = pwdRule.getDefaultPwd();
                                ruleDao.modifyPassword(userId, password);
                            }
                        }

                        EncodePWD encoder = getPasswordEncoder();
                        String pass = encoder == null ? password : encoder.encodePWD(password);
                        if (!isusepwd) {
                            sql.append("User_Password=?");
                            params.add(pass);
                        }
                    }

                    // Without a password clause the statement ends in "User_Phone=?,", so the
                    // trailing comma is removed before the WHERE is appended. With a password
                    // clause the last character is "?" and nothing is removed.
                    char lastChar = sql.charAt(sql.length() - 1);
                    if (lastChar == ',') {
                        sql.deleteCharAt(sql.length() - 1);
                    }

                    sql.append(" WHERE User_ID=?");
                    params.add(userId);
                    dba = new DBAccess();
                    dba.startTransaction();
                    dba.executeUpdate(sql.toString(), params);
                    sql = new StringBuffer();
                    List patchParams = new ArrayList();
                    sql.append("UPDATE t_user_patch SET ");
                    sql.append("Org_ID=?,");
                    sql.append("Role_ID=?,");
                    sql.append("User_OuterPhone=?,");
                    sql.append("User_LoginType=?,");
                    sql.append("position_code=?,");
                    patchParams.add(Org_ID);
                    patchParams.add(Role_ID);
                    patchParams.add(userOuterTel);
                    patchParams.add(User_LoginType);
                    patchParams.add(position);
                    // The patch statement always ends with "position_code=?,", so this check
                    // always removes that comma.
                    lastChar = sql.charAt(sql.length() - 1);
                    if (lastChar == ',') {
                        sql.deleteCharAt(sql.length() - 1);
                    }

                    sql.append(" WHERE User_ID=?");
                    patchParams.add(userId);
                    dba.executeUpdate(sql.toString(), patchParams);
                    sql = new StringBuffer();
                    List orgParams = new ArrayList();
                    // Sets Org_ID on every rt_orguser row of the user, so after this update all of
                    // the user's org rows hold the same Org_ID text.
                    sql.append("UPDATE rt_orguser SET ");
                    sql.append("Org_ID=?,");
                    orgParams.add(Org_ID);
                    lastChar = sql.charAt(sql.length() - 1);
                    if (lastChar == ',') {
                        sql.deleteCharAt(sql.length() - 1);
                    }

                    sql.append(" WHERE User_ID=?");
                    orgParams.add(userId);
                    dba.executeUpdate(sql.toString(), orgParams);
                    sql = new StringBuffer();
                    List deleteParams = new ArrayList();
                    // Removes all of the user's role rows, including role 1, and then inserts
                    // exactly the comma-separated ids from Role_ID. Example: "3,7" leaves the user
                    // with roles 3 and 7 only.
                    sql.append("Delete from rt_roleuser ");
                    sql.append("WHERE User_ID=?");
                    deleteParams.add(userId);
                    dba.executeUpdate(sql.toString(), deleteParams);
                    String[] roleArray = Role_ID.split(",");

                    for(int k = 0; k < roleArray.length; ++k) {
                        sql = new StringBuffer();
                        List roleParams = new ArrayList();
                        sql.append("INSERT into rt_roleuser (Role_ID,User_ID) ");
                        sql.append(" Values (?,");
                        sql.append("?)");
                        roleParams.add(roleArray[k]);
                        roleParams.add(userId);
                        dba.executeUpdate(sql.toString(), roleParams);
                        dba.commit();
                    }

                    dba.endTransaction();
                    result = true;
                } finally {
                    if (dba != null) {
                        dba.close();
                    }

                }

                return result;
            }
        } else {
            throw new SecurityException("参数不合法！");
        }
    }

    /**
     * Refuses quoted, empty or "root" ids by throwing. It then deletes rows that reference the
     * user, covering org links, role links, resource privileges, the two housed tables, orders
     * they created, info board entries and personal pages, and deletes the T_User row last. Any
     * exception is caught and the method returns false.
     */
    public static boolean deleteUser(String userId) throws Exception {
        if (!checkValidate(userId)) {
            throw new SecurityException("参数不合法！");
        } else if (isEmpty(userId)) {
            throw new RuntimeException("未指定用户ID！");
        } else if ("root".equals(userId)) {
            throw new SecurityException("禁止删除root用户！");
        } else {
            DBAccess dba = null;

            boolean result;
            try {
                dba = new DBAccess();
                List params = new ArrayList();
                params.add(userId);
                dba.executeUpdate("DELETE FROM RT_OrgUser WHERE User_ID=?", params);
                dba.executeUpdate("DELETE FROM RT_RoleUser WHERE User_ID=?", params);
                dba.executeUpdate("DELETE FROM RT_UserRes WHERE User_ID=?", params);
                dba.executeUpdate("DELETE FROM RT_HousedUR WHERE HousedUR_UserID=?", params);
                dba.executeUpdate("DELETE FROM T_HousedRR WHERE HousedRR_UserID=?", params);
                dba.executeUpdate("DELETE FROM T_Order WHERE Order_CreatorID=?", params);
                dba.executeUpdate("DELETE FROM T_InfoBoard WHERE operator=?", params);
                dba.executeUpdate("DELETE FROM T_PersonalHP WHERE User_ID=?", params);
                dba.executeUpdate("DELETE FROM T_User WHERE User_ID=?", params);
                result = true;
            } catch (Exception e) {
                dba.rollback();
                result = false;
            } finally {
                if (dba != null) {
                    dba.close();
                }

            }

            return result;
        }
    }

    /**
     * Deletes the same dependent rows as deleteUser, plus password-rule links and password
     * history, then the T_User row and the T_User_patch row. Exceptions are printed and are not
     * passed to the caller.
     */
    public static boolean deleteUserWithPatch(String userId) throws Exception {
        if (!checkValidate(userId)) {
            throw new SecurityException("参数不合法！");
        } else if (isEmpty(userId)) {
            throw new RuntimeException("未指定用户ID！");
        } else if ("root".equals(userId)) {
            throw new SecurityException("禁止删除root用户！");
        } else {
            DBAccess dba = null;

            try {
                dba = new DBAccess();
                List params = new ArrayList();
                params.add(userId);
                dba.executeUpdate("DELETE FROM RT_OrgUser WHERE User_ID=?", params);
                dba.executeUpdate("DELETE FROM RT_RoleUser WHERE User_ID=?", params);
                dba.executeUpdate("DELETE FROM RT_UserRes WHERE User_ID=?", params);
                dba.executeUpdate("DELETE FROM RT_HousedUR WHERE HousedUR_UserID=?", params);
                dba.executeUpdate("DELETE FROM T_HousedRR WHERE HousedRR_UserID=?", params);
                dba.executeUpdate("DELETE FROM T_Order WHERE Order_CreatorID=?", params);
                dba.executeUpdate("DELETE FROM T_InfoBoard WHERE operator=?", params);
                dba.executeUpdate("DELETE FROM T_PersonalHP WHERE User_ID=?", params);
                dba.executeUpdate("DELETE FROM rt_user_passwordrule WHERE F_User_ID=?", params);
                dba.executeUpdate("DELETE FROM t_password_history WHERE F_User_ID=?", params);
                dba.executeUpdate("DELETE FROM T_User WHERE User_ID=?", params);
                dba.executeUpdate("DELETE FROM T_User_patch WHERE User_ID=?", params);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            } finally {
                if (dba != null) {
                    dba.close();
                }

            }

            return true;
        }
    }

    /**
     * Applies the deleteUserWithPatch sequence to each id in the array on a single shared
     * connection. Ids that contain a quote, are empty, or equal "root" are skipped without an
     * error.
     */
    public static boolean deleteMultipleUsers(String[] userId) {
        DBAccess dba = null;

        try {
            dba = new DBAccess();

            for(int i = 0; i < userId.length; ++i) {
                if (checkValidate(userId[i]) && !isEmpty(userId[i]) && !"root".equals(userId[i])) {
                    List params = new ArrayList();
                    params.add(userId[i]);
                    dba.executeUpdate("DELETE FROM RT_OrgUser WHERE User_ID=?", params);
                    dba.executeUpdate("DELETE FROM RT_RoleUser WHERE User_ID=?", params);
                    dba.executeUpdate("DELETE FROM RT_UserRes WHERE User_ID=?", params);
                    dba.executeUpdate("DELETE FROM RT_HousedUR WHERE HousedUR_UserID=?", params);
                    dba.executeUpdate("DELETE FROM T_HousedRR WHERE HousedRR_UserID=?", params);
                    dba.executeUpdate("DELETE FROM T_Order WHERE Order_CreatorID=?", params);
                    dba.executeUpdate("DELETE FROM T_InfoBoard WHERE operator=?", params);
                    dba.executeUpdate("DELETE FROM T_PersonalHP WHERE User_ID=?", params);
                    dba.executeUpdate("DELETE FROM rt_user_passwordrule WHERE F_User_ID=?", params);
                    dba.executeUpdate("DELETE FROM t_password_history WHERE F_User_ID=?", params);
                    dba.executeUpdate("DELETE FROM T_User WHERE User_ID=?", params);
                    dba.executeUpdate("DELETE FROM T_User_patch WHERE User_ID=?", params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            if (dba != null) {
                dba.close();
            }

        }

        return true;
    }

    /**
     * Links userID to orgID unless that exact pair already exists. A duplicate throws inside the
     * try, and the catch turns it into false. The insert runs without starting a transaction.
     */
    public static boolean userAddOrg(String userID, int orgID) throws Exception {
        DBAccess dba = null;

        boolean result;
        try {
            dba = new DBAccess();
            String sql = "SELECT * FROM RT_OrgUser WHERE User_ID=? AND Org_ID=?";
            List params = new ArrayList();
            params.add(userID);
            params.add(orgID);
            ResultSet rs = dba.executeQuery(sql, params);
            if (rs.next()) {
                throw new RuntimeException("用户已在机构中！");
            }

            if (rs != null) {
                rs.close();
            }

            sql = "INSERT INTO RT_OrgUser(User_ID,Org_ID) VALUES(?,?)";
            List insertParams = new ArrayList();
            insertParams.add(userID);
            insertParams.add(orgID);
            dba.executeUpdate(sql, insertParams);
            result = true;
        } catch (Exception e) {
            dba.rollback();
            result = false;
        } finally {
            if (dba != null) {
                dba.close();
            }

        }

        return result;
    }

    /**
     * Removes one org link but refuses to leave the user with none. COUNT(*) always yields one
     * row, and a count of 1 or less makes the method return false through the catch. Example: a
     * user in orgs 3 and 5 has count 2, so removing 5 proceeds. The count does not check that
     * orgID is one of the user's orgs, so an unrelated orgID deletes nothing and still returns
     * true.
     */
    public static boolean userRemoveOrg(String userID, int orgID) throws Exception {
        DBAccess dba = null;

        boolean result;
        try {
            dba = new DBAccess();
            String sql = "SELECT COUNT(*) FROM RT_OrgUser WHERE User_ID=?";
            List params = new ArrayList();
            params.add(userID);
            ResultSet rs = dba.executeQuery(sql, params);
            if (!rs.next()) {
                throw new RuntimeException("用户不存在或信息有误！");
            }

            int orgCount = rs.getInt(1);
            if (orgCount <= 1) {
                throw new RuntimeException("无法移除用户所属机构！");
            }

            if (rs != null) {
                rs.close();
            }

            sql = "DELETE FROM RT_OrgUser WHERE User_ID=? AND Org_ID=?";
            List removeParams = new ArrayList();
            removeParams.add(userID);
            removeParams.add(orgID);
            dba.startTransaction();
            dba.executeUpdate(sql, removeParams);
            dba.commit();
            dba.endTransaction();
            result = true;
        } catch (Exception e) {
            dba.rollback();
            result = false;
        } finally {
            if (dba != null) {
                dba.close();
            }

        }

        return result;
    }

    /**
     * Boxes the array into a HashSet, so duplicates collapse. A null array gives an empty set,
     * which lets callers pass null for "nothing to add" or "nothing to remove".
     */
    private static Set arrayToSet(int[] array) {
        HashSet set = new HashSet();

        for(int i = 0; array != null && i < array.length; ++i) {
            set.add(new Integer(array[i]));
        }

        return set;
    }

    /**
     * Computes the final org set as current minus removes plus adds. Because removal runs first,
     * an id in both lists ends up kept: current {2,5}, removes {5}, adds {5,8} gives {2,5,8}. An
     * empty result makes the method return false through the catch. Otherwise every RT_OrgUser row
     * of the user is deleted and the set is re-inserted in one transaction.
     */
    public static boolean userSetOrgs(String userId, int[] addOrgs, int[] removeOrgs) throws Exception {
        DBAccess dba = null;

        boolean result;
        try {
            dba = new DBAccess();
            Set orgs = arrayToSet(getOrgsFromUser(userId, dba));
            Set adds = arrayToSet(addOrgs);
            Set removes = arrayToSet(removeOrgs);
            orgs.removeAll(removes);
            orgs.addAll(adds);
            if (orgs.size() == 0) {
                throw new RuntimeException("用户至少要属于一个机构！");
            }

            dba.startTransaction();
            List params = new ArrayList();
            params.add(userId);
            dba.executeUpdate("DELETE FROM RT_OrgUser WHERE User_ID=?", params);

            // orgs is not modified inside the loop, so toArray() returns the same order on every
            // pass and index i always refers to a different element.
            for(int i = 0; i < orgs.size(); ++i) {
                int orgId = (Integer)orgs.toArray()[i];
                List insertParams = new ArrayList();
                List updateParams = new ArrayList();
                insertParams.add(userId);
                insertParams.add(orgId);
                dba.executeUpdate("INSERT INTO RT_OrgUser(User_ID,Org_ID) VALUES(?,?)", insertParams);
                updateParams.add(orgId);
                updateParams.add(userId);
                // t_user_patch.org_id is overwritten on every pass, so it ends with whichever id
                // the HashSet iterates last.
                dba.executeUpdate("update t_user_patch set org_id=? where user_id=?", updateParams);
            }

            dba.commit();
            dba.endTransaction();
            result = true;
        } catch (Exception e) {
            dba.rollback();
            result = false;
        } finally {
            if (dba != null) {
                dba.close();
            }

        }

        return result;
    }

    /**
     * Replaces the user's orgs with exactly addOrgs, ignoring current memberships. A null or empty
     * array gives an empty set, which makes the method return false before anything is deleted.
     */
    public static boolean userSetOrgs(String userId, int[] addOrgs) throws Exception {
        DBAccess dba = null;

        boolean result;
        try {
            dba = new DBAccess();
            Set orgs = arrayToSet(addOrgs);
            if (orgs.size() == 0) {
                throw new RuntimeException("用户至少要属于一个机构！");
            }

            dba.startTransaction();
            List params = new ArrayList();
            params.add(userId);
            dba.executeUpdate("DELETE FROM RT_OrgUser WHERE User_ID=?", params);

            for(int i = 0; i < orgs.size(); ++i) {
                int orgId = (Integer)orgs.toArray()[i];
                List insertParams = new ArrayList();
                insertParams.add(userId);
                insertParams.add(orgId);
                dba.executeUpdate("INSERT INTO RT_OrgUser(User_ID,Org_ID) VALUES(?,?)", insertParams);
                List updateParams = new ArrayList();
                updateParams.add(orgId);
                updateParams.add(userId);
                dba.executeUpdate("update t_user_patch set org_id=? where user_id=?", updateParams);
            }

            dba.commit();
            dba.endTransaction();
            result = true;
        } catch (Exception e) {
            dba.rollback();
            result = false;
        } finally {
            if (dba != null) {
                dba.close();
            }

        }

        return result;
    }

    /**
     * Role 0 is refused with an exception before any connection opens. An existing pair for this
     * user and role makes the method return false through the catch; otherwise the row is inserted
     * in its own transaction.
     */
    public static boolean userAddRole(String userID, int roleID) throws Exception {
        if (roleID == 0) {
            throw new RuntimeException("禁止对管理员角色操作！");
        } else {
            DBAccess dba = null;

            boolean result;
            try {
                dba = new DBAccess();
                String sql = "SELECT * FROM RT_RoleUser WHERE User_ID=? AND Role_ID=?";
                List params = new ArrayList();
                params.add(userID);
                params.add(roleID);
                ResultSet rs = dba.executeQuery(sql, params);
                if (rs.next()) {
                    throw new RuntimeException("用户已属于该角色！");
                }

                if (rs != null) {
                    rs.close();
                }

                sql = "INSERT INTO RT_RoleUser(User_ID,Role_ID) VALUES(?,?)";
                List insertParams = new ArrayList();
                insertParams.add(userID);
                insertParams.add(roleID);
                dba.startTransaction();
                dba.executeUpdate(sql, insertParams);
                dba.commit();
                dba.endTransaction();
                result = true;
            } catch (Exception e) {
                dba.rollback();
                result = false;
            } finally {
                if (dba != null) {
                    dba.close();
                }

            }

            return result;
        }
    }

    /**
     * Roles 1 and 0 cannot be removed, and asking throws. The method also returns false when the
     * user has no role rows at all. It does not check that the user holds roleID, so removing a
     * role they lack deletes zero rows and returns true.
     */
    public static boolean userRemoveRole(String userID, int roleID) throws Exception {
        if (roleID == 1) {
            throw new RuntimeException("任何用户都必须属于全体用户！");
        } else if (roleID == 0) {
            throw new RuntimeException("禁止对管理员角色操作！");
        } else {
            DBAccess dba = null;

            boolean result;
            try {
                dba = new DBAccess();
                String sql = "SELECT * FROM RT_RoleUser WHERE User_ID=?";
                List params = new ArrayList();
                params.add(userID);
                ResultSet rs = dba.executeQuery(sql, params);
                if (!rs.next()) {
                    throw new RuntimeException("用户不存在或信息有误！");
                }

                if (rs != null) {
                    rs.close();
                }

                sql = "DELETE FROM RT_RoleUser WHERE User_ID=? AND Role_ID=?";
                List removeParams = new ArrayList();
                removeParams.add(userID);
                removeParams.add(roleID);
                dba.startTransaction();
                dba.executeUpdate(sql, removeParams);
                dba.commit();
                dba.endTransaction();
                result = true;
            } catch (Exception e) {
                dba.rollback();
                result = false;
            } finally {
                if (dba != null) {
                    dba.close();
                }

            }

            return result;
        }
    }

    /**
     * Rebuilds the user's non-1 roles as current minus removes plus adds. Role 0 in either list,
     * or role 1 in removes, returns false through the catch. Role 1 is taken out of the working
     * set, and the delete spares its row, so an existing role-1 link is never touched. Example:
     * current {1,3,4}, adds {6}, removes {4} gives a working set of {3,6}, and afterwards the user
     * holds {1,3,6}.
     */
    public static boolean userSetRoles(String userId, int[] addRoles, int[] removeRoles) throws Exception {
        DBAccess dba = null;

        boolean result;
        try {
            dba = new DBAccess();
            Set roles = arrayToSet(getRoleFromUser(userId, dba));
            Set adds = arrayToSet(addRoles);
            Set removes = arrayToSet(removeRoles);
            if (adds.contains(new Integer(0)) || removes.contains(new Integer(0))) {
                throw new RuntimeException("禁止对管理员角色进行操作！");
            }

            if (removes.contains(new Integer(1))) {
                throw new RuntimeException("全体用户角色不可删除！");
            }

            roles.remove(new Integer(1));
            roles.removeAll(removes);
            roles.addAll(adds);
            dba.startTransaction();
            List params = new ArrayList();
            params.add(userId);
            dba.executeUpdate("DELETE FROM RT_RoleUser WHERE User_ID=? AND Role_ID NOT IN (1)", params);

            for(int i = 0; i < roles.size(); ++i) {
                int roleId = (Integer)roles.toArray()[i];

                String sql = "INSERT INTO RT_RoleUser(User_ID,Role_ID) VALUES(?,?)";
                List insertParams = new ArrayList();
                insertParams.add(userId);
                insertParams.add(roleId);
                dba.executeUpdate(sql, insertParams);
            }

            dba.commit();
            dba.endTransaction();
            result = true;
        } catch (Exception e) {
            dba.rollback();
            result = false;
        } finally {
            if (dba != null) {
                dba.close();
            }

        }

        return result;
    }

    /**
     * Returns the distinct role ids of userID as boxed Integers on the caller's connection. Unlike
     * getRoleFromUser, "root" gives an empty list here rather than {1}. On an error the rows read
     * so far are returned.
     */
    public static List getRoleListFromUser(String userID, DBAccess dba) {
        List roleList = new ArrayList();
        if ("root".equals(userID)) {
            return roleList;
        } else {
            try {
                String sql = "SELECT Role_ID FROM RT_RoleUser WHERE User_ID=? GROUP BY Role_ID";
                List params = new ArrayList();
                params.add(userID);
                ResultSet rs = dba.executeQuery(sql, params);

                while(rs.next()) {
                    roleList.add(rs.getInt("Role_ID"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return roleList;
        }
    }

    /**
     * For each user, deletes the row for roleID and then inserts one row for every id in addRoles.
     * All users share one transaction, so any failure rolls back every change and the method
     * returns false. roleID is only used for the delete.
     */
    public static boolean setMoreUserRole(String roleID, String[] addUsers, int[] addRoles) throws Exception {
        DBAccess dba = null;

        boolean result;
        try {
            dba = new DBAccess();
            ResultSet rs = null;
            dba.startTransaction();

            for(int i = 0; i < addUsers.length; ++i) {
                String userId = addUsers[i];
                String sql = "delete from RT_RoleUser where User_ID=? and Role_ID=?";
                List params = new ArrayList();
                params.add(userId);
                params.add(roleID);
                dba.executeUpdate(sql, params);

                for(int j = 0; j < addRoles.length; ++j) {
                    int roleid = addRoles[j];
                    String insertSql = "INSERT INTO RT_RoleUser(User_ID,Role_ID) VALUES(?,?)";
                    List insertParams = new ArrayList();
                    insertParams.add(userId);
                    insertParams.add(roleid);
                    dba.executeUpdate(insertSql, insertParams);
                }
            }

            dba.commit();
            dba.endTransaction();
            result = true;
        } catch (Exception e) {
            dba.rollback();
            result = false;
        } finally {
            if (dba != null) {
                dba.close();
            }

        }

        return result;
    }

    /**
     * Reads the current members of roleID once, then inserts a row for each id in addUsers that is
     * not already a member, all in one transaction. The membership list is not updated inside the
     * loop, so it only reflects the rows present before the call.
     */
    public static boolean addUserToRole(String roleID, String[] addUsers) throws Exception {
        DBAccess dba = null;

        boolean result;
        try {
            dba = new DBAccess();
            ResultSet rs = null;
            dba.startTransaction();
            String sql1 = "select User_ID from RT_RoleUser where ROLE_ID = ?";
            List params = new ArrayList();
            params.add(roleID);
            rs = dba.executeQuery(sql1, params);

            List userIdList;
            // The loop body is empty: each pass advances the cursor, and the update expression
            // adds that row's User_ID to userIdList.
            for(userIdList = new ArrayList(); rs.next(); userIdList.add(rs.getString("User_ID"))) {
                ;
            }

            for(int i = 0; i < addUsers.length; ++i) {
                String user_id = addUsers[i];
                if (!userIdList.contains(user_id)) {
                    String sql2 = "INSERT INTO RT_RoleUser(User_ID,Role_ID) VALUES(?,?)";
                    List insertParams = new ArrayList();
                    insertParams.add(user_id);
                    insertParams.add(roleID);
                    dba.executeUpdate(sql2, insertParams);
                }
            }

            dba.commit();
            dba.endTransaction();
            result = true;
        } catch (Exception e) {
            dba.rollback();
            result = false;
        } finally {
            if (dba != null) {
                dba.close();
            }

        }

        return result;
    }

    /**
     * Reports whether T_Res has a row with this Res_ID created by userID. A resID of 10000 or less
     * returns false without a query, and any error also returns false.
     */
    public static boolean isCreator(int resID, String userID) {
        if (resID <= 10000) {
            return false;
        } else {
            DBAccess dba = null;
            boolean result = false;

            try {
                StringBuffer sql = new StringBuffer();
                sql.append("SELECT Res_ID FROM T_Res WHERE Res_Creator=? AND Res_ID=?");
                List params = new ArrayList();
                params.add(userID);
                params.add(resID);
                dba = new DBAccess();
                ResultSet rs = dba.executeQuery(sql.toString(), params);
                result = rs.next();
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
                return result;
            } finally {
                if (dba != null) {
                    dba.close();
                }

            }

            return result;
        }
    }

    /**
     * Decodes the RT_UserRes pair into one number. A nonzero noPrivType comes back negated, and
     * otherwise privType is returned. Example: noPrivType 1 gives -1; noPrivType 0 with privType 6
     * gives 6. No row gives 0. Errors are rethrown wrapped in a plain Exception.
     */
    public static int getUserPrivileges(String userID, int resID) throws Exception {
        int privileges = 0;
        DBAccess dba = null;
        ResultSet rs = null;

        try {
            dba = new DBAccess();
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT privType,noPrivType FROM RT_UserRes WHERE User_ID=? AND Res_ID=?");
            List params = new ArrayList();
            params.add(userID);
            params.add(resID);
            rs = dba.executeQuery(sql.toString(), params);
            if (rs.next()) {
                privileges = 0 - rs.getInt("noPrivType");
                if (privileges == 0) {
                    privileges = rs.getInt("privType");
                }
            } else {
                privileges = 0;
            }
        } catch (Exception e) {
            privileges = 0;
            throw new Exception(e);
        } finally {
            if (dba != null) {
                dba.close();
            }

        }

        return privileges;
    }

    /**
     * Replaces the privilege row for the user and resource in one transaction. The existing row is
     * always deleted. 0 inserts nothing, -1 stores privType 0 and noPrivType 1, and any other
     * value v stores privType v and noPrivType 0. getUserPrivileges reads these rows back. "root"
     * is refused with an exception.
     */
    public static boolean setUserPrivileges(String userID, int resID, int privileges, String isInhert) throws Exception {
        if ("root".equals(userID)) {
            throw new RuntimeException("禁止修改管理员的权限！");
        } else {
            DBAccess dba = null;

            boolean result;
            try {
                dba = new DBAccess();
                StringBuffer deleteSQL = new StringBuffer();
                deleteSQL.append("DELETE FROM RT_UserRes WHERE User_ID=? AND Res_ID=?");
                List params = new ArrayList();
                params.add(userID);
                params.add(resID);
                StringBuffer insertSQL = new StringBuffer();
                List insertParams = new ArrayList();
                insertSQL.append("INSERT INTO RT_UserRes(User_ID,Res_ID,privType,noPrivType) VALUES(?,?,");
                insertParams.add(userID);
                insertParams.add(resID);
                StringBuffer changeResIsInhert = new StringBuffer();
                changeResIsInhert.append("update t_res set res_isinherit=?   where res_id=? ");
                List inheritParams = new ArrayList();
                inheritParams.add(isInhert);
                inheritParams.add(resID);
                // privileges is an int appended straight into the VALUES list: 6 gives
                // "VALUES(?,?,6,0)" and -1 gives "VALUES(?,?,0,1)".
                if (privileges == -1) {
                    insertSQL.append("0,1)");
                } else {
                    insertSQL.append(privileges).append(",0)");
                }

                dba.startTransaction();
                dba.executeUpdate(deleteSQL.toString(), params);
                if (privileges != 0) {
                    dba.executeUpdate(insertSQL.toString(), insertParams);
                }

                dba.commit();
                dba.endTransaction();
                result = true;
            } catch (Exception e) {
                dba.rollback();
                result = false;
                return result;
            } finally {
                if (dba != null) {
                    dba.close();
                }

            }

            return result;
        }
    }

    /**
     * Collects every active (sys_statu = 1) T_Var entry whose name starts with "conf_" into a map,
     * then passes the map to ReadConfInfo.setPropertiesMap. Because the hand-off comes after the
     * loop, a failure while reading leaves ReadConfInfo's current map in place.
     */
    private static void loadConfig() {
        Map map = new HashMap();
        String sql = "select var_name ,var_value from t_var where var_name like 'conf_%' and sys_statu = 1";
        DBAccess dba = null;
        ResultSet rs = null;

        try {
            dba = new DBAccess();
            rs = dba.executeQuery(sql);

            while(rs.next()) {
                map.put(rs.getString("var_name"), rs.getString("var_value"));
            }

            ReadConfInfo.setPropertiesMap(map);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (dba != null) {
                dba.close();
            }

        }

    }

    /**
     * Returns the user_name for userID, or "" when no row exists. The caller owns dba, and an
     * SQLException propagates to the caller.
     */
    public static String getUserName(String userID, DBAccess dba) throws SQLException {
        ResultSet rs = null;
        String sql = "select user_name from t_user where user_id = ?";
        String userName = "";
        List params = new ArrayList();
        params.add(userID);
        rs = dba.executeQuery(sql, params);
        if (rs != null && rs.next()) {
            userName = rs.getString("user_name");
        } else {
            userName = "";
        }

        return userName;
    }

    /**
     * Joins the org_name values for the given ids, ordered by org_fatherid, with commas. The ids
     * are ints, so the text placed inside the IN list holds only digits, minus signs and commas.
     * Example: {3,7} runs "... org_id in (3,7) ..." and might return "Head,Branch". A null or
     * empty array returns "" without a query.
     */
    public static String getOrgNames(int[] orgID, DBAccess dba) throws SQLException {
        ResultSet rs = null;
        String sql = null;
        String orgNames = "";
        String result = "";

        for(int i = 0; orgID != null && i < orgID.length; ++i) {
            result = result + orgID[i] + ",";
        }

        if (result.length() > 1) {
            result = result.substring(0, result.length() - 1);
            sql = "select org_name from t_org  where org_id in (" + result + ") order by org_fatherid";
            rs = dba.executeQuery(sql);

            while(rs != null && rs.next()) {
                orgNames = orgNames + rs.getString("org_name") + ",";
            }

            if (orgNames.length() > 1) {
                orgNames = orgNames.substring(0, orgNames.length() - 1);
            } else {
                orgNames = "";
            }

            return orgNames;
        } else {
            return "";
        }
    }

    /**
     * Works like getOrgNames but reads role_name from t_role, ordered by role_fatherid. A null or
     * empty array returns "" with no query.
     */
    public static String getRoleNames(int[] roleID, DBAccess dba) throws SQLException {
        ResultSet rs = null;
        String sql = null;
        String result = "";
        String roleNames = "";

        for(int i = 0; roleID != null && i < roleID.length; ++i) {
            result = result + roleID[i] + ",";
        }

        if (result.length() > 1) {
            result = result.substring(0, result.length() - 1);
            sql = "select role_name from t_role  where role_id in (" + result + ") order by role_fatherid";
            rs = dba.executeQuery(sql);

            while(rs != null && rs.next()) {
                roleNames = roleNames + rs.getString("role_name") + ",";
            }

            if (roleNames.length() > 1) {
                roleNames = roleNames.substring(0, roleNames.length() - 1);
            } else {
                roleNames = "";
            }

            return roleNames;
        } else {
            return "";
        }
    }

    /**
     * Chooses how role ids are gathered from the conf_roleInherit setting. Any value other than
     * "1" is treated as "0". With "0" only the roles linked directly to the user are returned.
     * With "1" every role on each linked role's ROLE_PATH is also included, so role 9 with path
     * "1,3" gives {9,1,3} in set order.
     */
    public static List<Integer> getRoleListForResourceTree(String userName, DBAccess dba) throws SQLException {
        String roleInherit = ReadConfInfo.getPropery("conf_roleInherit");
        if (!"1".equals(roleInherit)) {
            roleInherit = "0";
        }

        if ("0".equals(roleInherit)) {
            return intArr2List(getRoleFromUser(userName, dba));
        } else if ("1".equals(roleInherit)) {
            String sql = "SELECT ROLEUSER.ROLE_ID,ROLE.ROLE_PATH from RT_ROLEUSER ROLEUSER LEFT OUTER JOIN T_ROLE ROLE ON ROLEUSER.ROLE_ID=ROLE.ROLE_ID WHERE ROLEUSER.USER_ID=?";
            List params = new ArrayList();
            params.add(userName);
            ResultSet rs = dba.executeQuery(sql, params);
            return resultSet2List(rs);
        } else if ("2".equals(roleInherit)) {
            List<Integer> roles = intArr2List(getRoleFromUser(userName, dba));
            if (roles == null) {
                return new ArrayList();
            } else {
                String fatherIds = "";

                for(int i = 0; i < roles.size(); ++i) {
                    fatherIds = fatherIds + (Integer)roles.get(i);
                    if (i < roles.size() - 1) {
                        fatherIds = fatherIds + ",";
                    }
                }

                String sql = "SELECT ROLE_ID from T_ROLE WHERE ROLE_FATHERID IN (?)";
                List params = new ArrayList();
                params.add(fatherIds);
                ResultSet rs = dba.executeQuery(sql, params);

                while(rs.next()) {
                    int roleId = rs.getInt(1);
                    roles.add(roleId);
                }

                return distinct(roles);
            }
        } else {
            return new ArrayList();
        }
    }

    /**
     * Mirrors getRoleListForResourceTree for orgs, driven by conf_orgInherit. "0" returns the
     * direct orgs from getOrgsFromUser, so root gets every org. "1" adds each ORG_PATH ancestor.
     */
    public static List<Integer> getOrgListForResourceTree(String userName, DBAccess dba) throws SQLException {
        String orgInherit = ReadConfInfo.getPropery("conf_orgInherit");
        if (!"1".equals(orgInherit)) {
            orgInherit = "0";
        }

        if ("0".equals(orgInherit)) {
            return intArr2List(getOrgsFromUser(userName, dba));
        } else if ("1".equals(orgInherit)) {
            String sql = "SELECT ORGUSER.ORG_ID,ORG.ORG_PATH from RT_ORGUSER ORGUSER LEFT OUTER JOIN T_ORG ORG ON ORGUSER.ORG_ID=ORG.ORG_ID where ORGUSER.USER_ID=?";
            List params = new ArrayList();
            params.add(userName);
            ResultSet rs = dba.executeQuery(sql, params);
            return resultSet2List(rs);
        } else if ("2".equals(orgInherit)) {
            List<Integer> orgs = intArr2List(getOrgsFromUser(userName, dba));
            if (orgs == null) {
                return new ArrayList();
            } else {
                String fatherIds = "";

                for(int i = 0; i < orgs.size(); ++i) {
                    fatherIds = fatherIds + (Integer)orgs.get(i);
                    if (i < orgs.size() - 1) {
                        fatherIds = fatherIds + ",";
                    }
                }

                String sql = "SELECT ORG_ID from T_ORG WHERE ORG_FATHERID IN (?)";
                List params = new ArrayList();
                params.add(fatherIds);
                ResultSet rs = dba.executeQuery(sql, params);

                while(rs.next()) {
                    int orgId = rs.getInt(1);
                    orgs.add(orgId);
                }

                return distinct(orgs);
            }
        } else {
            return new ArrayList();
        }
    }

    /**
     * Reads column 1 as an id and column 2 as a comma-separated path of ids, then merges all of
     * them into a set. Example: rows (9,"1,3") and (3,"1") give {1,3,9}. A null or empty path adds
     * only the row's own id. A path element that is not numeric throws NumberFormatException. The
     * returned list's order follows HashSet iteration, not the order of the rows.
     */
    private static List<Integer> resultSet2List(ResultSet rs) throws SQLException {
        Set<Integer> result = new HashSet();

        while(rs.next()) {
            result.add(rs.getInt(1));
            String path = rs.getString(2);
            if (path != null && !"".equals(path)) {
                String[] gread = path.split(",");

                for(int i = 0; i < gread.length; ++i) {
                    result.add(Integer.parseInt(gread[i]));
                }
            }
        }

        return new ArrayList(result);
    }

    /**
     * Removes duplicates by passing the list through a HashSet, so the original order is not kept.
     */
    private static List<Integer> distinct(List<Integer> ids) {
        Set<Integer> idSet = new HashSet(ids);
        return new ArrayList(idSet);
    }

    /**
     * Boxes each int into a new ArrayList that callers may extend, as the inheritance branches do.
     * ids must not be null.
     */
    private static List<Integer> intArr2List(int[] ids) {
        List<Integer> result = new ArrayList();

        for(int i = 0; i < ids.length; ++i) {
            result.add(ids[i]);
        }

        return result;
    }
}
