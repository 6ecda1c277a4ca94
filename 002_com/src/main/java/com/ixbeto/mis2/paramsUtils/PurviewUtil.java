/*
 * Grants, denies and removes resource privileges for organizations, roles and users, each held in
 * its own table (rt_orgres, rt_roleres, rt_userres) keyed by owner id and res_id. The set methods
 * upsert a row with the given privtype and noprivType 0. The NoPriv methods change existing rows
 * to privtype 0 and noprivType 1. The remove methods delete one row and then update
 * ResourceCacheOperator for that owner. All database access goes through the caller's DBAccess,
 * and getResFatherPath walks t_res parents to build a readable ancestor path.
 */
package com.ixbeto.mis2.paramsUtils;

import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class PurviewUtil {

    /**
     * For each id, a select decides between update and insert. Ids must be numeric strings, and a
     * bad one throws NumberFormatException after the earlier ids have already been sent to the
     * database.
     */
    public static void setOrgPriv(String[] resIds, int orgId, int privValue, DBAccess dba) throws Exception {
        for (int i = 0; i < resIds.length; i++) {
            int resId = Integer.parseInt(resIds[i]);
            String sql = "select * from rt_orgres where org_id=? and res_id=?";
            List paramList = new ArrayList();
            paramList.add(Integer.valueOf(orgId));
            paramList.add(Integer.valueOf(resId));
            ResultSet rs = dba.executeQuery(sql, paramList);
            if (rs.next()) {
                // An existing row also has noprivType reset to 0, so an earlier denial is replaced
                // by the grant.
                String sql2 = "update rt_orgres set privtype=?,noprivType=0 where org_id=? and res_id=?";
                List paramList2 = new ArrayList();
                paramList2.add(Integer.valueOf(privValue));
                paramList2.add(Integer.valueOf(orgId));
                paramList2.add(Integer.valueOf(resId));
                dba.executeUpdate(sql2, paramList2);
            } else {
                String sql2 = "insert into rt_orgres (privtype,noprivType,org_id,res_id) values (?,0,?,?)";
                List paramList2 = new ArrayList();
                paramList2.add(Integer.valueOf(privValue));
                paramList2.add(Integer.valueOf(orgId));
                paramList2.add(Integer.valueOf(resId));
                dba.executeUpdate(sql2, paramList2);
            }
        }
    }

    /**
     * Only rows that already exist are changed; an id with no row for this organization gets no
     * row inserted.
     */
    public static void setOrgNoPriv(String[] resIds, int orgId, DBAccess dba) throws Exception {
        for (int i = 0; i < resIds.length; i++) {
            int resId = Integer.parseInt(resIds[i]);
            String sql = "update rt_orgres set privtype=0,noprivType=1 where org_id=? and res_id=?";
            List paramList = new ArrayList();
            paramList.add(Integer.valueOf(orgId));
            paramList.add(Integer.valueOf(resId));
            dba.executeUpdate(sql, paramList);
        }
    }

    /**
     * resId is bound as a string in the delete but parsed to int for the cache call, which runs
     * after the delete, so it must be numeric.
     */
    public static void removeOrgPriv(String resId, int orgId, DBAccess dba) throws Exception {
        String sql = "delete from rt_orgres where org_id=? and res_id=?";
        List paramList = new ArrayList();
        paramList.add(Integer.valueOf(orgId));
        paramList.add(resId);
        dba.executeUpdate(sql, paramList);

        // Only the remove methods update the cache; the set and NoPriv methods do not call it.
        ResourceCacheOperator rco = new ResourceCacheOperator();
        rco.updateOrgResource("" + orgId, Integer.parseInt(resId), 0, 1);
    }

    /**
     * Runs the same select-then-update-or-insert as setOrgPriv, against rt_roleres keyed by
     * role_id.
     */
    public static void setRolePriv(String[] resIds, int roleId, int privValue, DBAccess dba) throws Exception {
        for (int i = 0; i < resIds.length; i++) {
            int resId = Integer.parseInt(resIds[i]);
            String sql = "select * from rt_roleres where role_id=? and res_id=?";
            List paramList = new ArrayList();
            paramList.add(Integer.valueOf(roleId));
            paramList.add(Integer.valueOf(resId));
            ResultSet rs = dba.executeQuery(sql, paramList);
            if (rs.next()) {
                String sql2 = "update rt_roleres set privtype=?,noprivType=0 where role_id=? and res_id=?";
                List paramList2 = new ArrayList();
                paramList2.add(Integer.valueOf(privValue));
                paramList2.add(Integer.valueOf(roleId));
                paramList2.add(Integer.valueOf(resId));
                dba.executeUpdate(sql2, paramList2);
            } else {
                String sql2 = "insert into rt_roleres (privtype,noprivType,role_id,res_id) values (?,0,?,?)";
                List paramList2 = new ArrayList();
                paramList2.add(Integer.valueOf(privValue));
                paramList2.add(Integer.valueOf(roleId));
                paramList2.add(Integer.valueOf(resId));
                dba.executeUpdate(sql2, paramList2);
            }
        }
    }

    /**
     * Like setOrgNoPriv, this changes only existing role rows and inserts none.
     */
    public static void setRoleNoPriv(String[] resIds, int roleId, DBAccess dba) throws Exception {
        for (int i = 0; i < resIds.length; i++) {
            int resId = Integer.parseInt(resIds[i]);
            String sql = "update rt_roleres set privtype=0,noprivType=1 where role_id=? and res_id=?";
            List paramList = new ArrayList();
            paramList.add(Integer.valueOf(roleId));
            paramList.add(Integer.valueOf(resId));
            dba.executeUpdate(sql, paramList);
        }
    }

    /**
     * Deletes the role row first, then updates the role cache with the parsed id.
     */
    public static void removeRolePriv(String resId, int roleId, DBAccess dba) throws Exception {
        String sql = "delete from rt_roleres where role_id=? and res_id=?";
        List paramList = new ArrayList();
        paramList.add(Integer.valueOf(roleId));
        paramList.add(resId);
        dba.executeUpdate(sql, paramList);

        ResourceCacheOperator rco = new ResourceCacheOperator();
        rco.updateRoleResource("" + roleId, Integer.parseInt(resId), 0, 1);
    }

    /**
     * userId is bound as a string, unlike the numeric org and role ids.
     */
    public static void setUserPriv(String[] resIds, String userId, int privValue, DBAccess dba) throws Exception {
        for (int i = 0; i < resIds.length; i++) {
            int resId = Integer.parseInt(resIds[i]);
            String sql = "select * from rt_userres where user_id=? and res_id=?";
            List paramList = new ArrayList();
            paramList.add(userId);
            paramList.add(Integer.valueOf(resId));
            ResultSet rs = dba.executeQuery(sql, paramList);
            if (rs.next()) {
                String sql2 = "update rt_userres set privtype=?,noprivType=0 where user_id=? and res_id=?";
                List paramList2 = new ArrayList();
                paramList2.add(Integer.valueOf(privValue));
                paramList2.add(userId);
                paramList2.add(Integer.valueOf(resId));
                dba.executeUpdate(sql2, paramList2);
            } else {
                String sql2 = "insert into rt_userres (privtype,noprivType,user_id,res_id) values (?,0,?,?)";
                List paramList2 = new ArrayList();
                paramList2.add(Integer.valueOf(privValue));
                paramList2.add(userId);
                paramList2.add(Integer.valueOf(resId));
                dba.executeUpdate(sql2, paramList2);
            }
        }
    }

    /**
     * Like the other NoPriv methods, this changes only existing user rows.
     */
    public static void setUserNoPriv(String[] resIds, String userId, DBAccess dba) throws Exception {
        for (int i = 0; i < resIds.length; i++) {
            int resId = Integer.parseInt(resIds[i]);
            String sql = "update rt_userres set privtype=0,noprivType=1 where user_id=? and res_id=?";
            List paramList = new ArrayList();
            paramList.add(userId);
            paramList.add(Integer.valueOf(resId));
            dba.executeUpdate(sql, paramList);
        }
    }

    /**
     * Deletes the user row, then updates the user cache keyed by the same userId string.
     */
    public static void removeUserPriv(String resId, String userId, DBAccess dba) throws Exception {
        String sql = "delete from rt_userres where user_id=? and res_id=?";
        List paramList = new ArrayList();
        paramList.add(userId);
        paramList.add(resId);
        dba.executeUpdate(sql, paramList);

        ResourceCacheOperator rco = new ResourceCacheOperator();
        rco.updateUserResource(userId, Integer.parseInt(resId), 0, 1);
    }

    /**
     * Returns the names of res_id's ancestors from the top down, joined by " > ", without the
     * resource's own name, or an empty string when res_id has no row. For example, res 5 with
     * parent 3 "B", 3 with parent 1 "A", and no row for 1's parent gives " > A > B", trimmed to "A
     * > B".
     */
    public static String getResFatherPath(DBAccess dba, int res_id) throws Exception {
        String resFatherPath = "";
        String sql = "select res_fatherid from t_res where res_id=" + res_id;
        ResultSet rs = dba.executeQuery(sql);
        if (rs.next()) {
            resFatherPath = getResFatherPathStr(dba, rs.getInt("res_fatherid"), resFatherPath);
        }
        // Removes the leading " > " left when the recursion starts from "".
        if (resFatherPath.startsWith(" >")) {
            resFatherPath = resFatherPath.substring(3, resFatherPath.length());
        }
        return resFatherPath;
    }

    /**
     * Recurses to the parent before appending, so names come out top first. The recursion stops
     * only at an id with no row in t_res, so each chain of parents must reach such an id.
     */
    private static String getResFatherPathStr(DBAccess dba, int res_id, String resFatherPath) throws Exception {
        String sql = "select res_fatherid,res_name from t_res where res_id=" + res_id;
        ResultSet rs = dba.executeQuery(sql);
        if (rs.next()) {
            return getResFatherPathStr(dba, rs.getInt("res_fatherid"), resFatherPath) + " > " + rs.getString("res_name");
        }
        return resFatherPath;
    }

}
