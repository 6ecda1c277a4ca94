/*
 * Builds lists of leaf resources from T_Res, each labelled with a readable path made of its
 * ancestors' names, and a report data set built from them. getResList and getPageParamsList run
 * the same two queries: first the non-leaf rows of type 256 go into child-to-father and id-to-name
 * maps, then the leaf rows of the listed types are read and each walks its father chain.
 * createDataSet takes getResList and expands each resource into one row per user id that
 * getUserSetByResId returns. getPageParamsList also keeps only resources for which
 * Privilege.hasPrivileges grants the given user access.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.managefunction.purviewManager.UserPurviewService;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.report4.dataset.DataSet;
import com.ixbeto.report4.dataset.IDataSetFactory;
import com.ixbeto.report4.dataset.Row;
import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.DataSetConfig;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 权限设置导入资源树------回填数据
 *
 */
public class ResPageUtils implements IDataSetFactory {

    /**
     * Produces a data set named ds2 with columns resname, url, fatherid and userid. A resource
     * with three users gives three rows, and one with no users gives none.
     */
    public DataSet createDataSet(Context context, DataSetConfig config, boolean flag) {
        DataSet ds = new DataSet("ds2");
        new ResInfo();
        ds.addCol("resname");
        ds.addCol("url");
        ds.addCol("fatherid");
        ds.addCol("userid");
        List list = ResPageUtils.getResList();
        int num = 0;
        //资源
        for (int i = 0; i < list.size(); i++) {
            ResInfo resInfo = (ResInfo)list.get(i);
            // The integer resource id is turned into a string by appending an empty string.
            Set userSet = ResPageUtils.getUserSetByResId(resInfo.getResID() + "");
            System.out.println("userSet:" + userSet.size());
            for (Iterator iter = userSet.iterator(); iter.hasNext(); ) {
                String userid = (String) iter.next();
                Row row = ds.addRow();
                // Positions 1 to 4 follow the order in which the columns were added. The url
                // column gets the ancestor path built in getResList, not a stored path.
                row.setData(1, resInfo.getResName());
                row.setData(2, resInfo.getResPath());
                row.setData(3, resInfo.getResFatherID());
                row.setData(4, userid);
                num++;
            }

        }
        return ds;
    }



    public static List<ResInfo> getResList(){
        List<ResInfo> list = new ArrayList<ResInfo>();
        DBAccess dba = null;
        ResultSet rs = null;

        try {
            dba = new DBAccess();

            // pathMap maps each non-leaf id to its father id and nameMap maps it to its name; only
            // these non-leaf rows can appear in a leaf's path.
            HashMap pathMap = new HashMap();
            HashMap nameMap = new HashMap();
            rs = dba.executeQuery(
                    "SELECT Res_ID,Res_FatherID,Res_Name FROM T_Res " +
                    "WHERE Res_Type=256 AND Res_IsLeaf=0 AND sys_statu=1");
            while (rs.next()) {
                int resId = rs.getInt("Res_ID");
                int fatherId = rs.getInt("Res_FatherID");
                String resName = rs.getString("Res_Name");
                pathMap.put(new Integer(resId), new Integer(fatherId));
                nameMap.put(new Integer(resId), resName);
            }
            if (rs != null) rs.close();

            //遍历0级到N级父节点得到"根路径";取得所有资源
            rs = dba.executeQuery(
                    "SELECT Res_ID,Res_Type,Res_Name,Res_Des,Res_FatherID,Res_HasArg,res_path FROM T_Res " +
                    "WHERE Res_ID>10000 AND Res_Type IN (4,8,16,32,64,128,512,10000,10001) AND Res_IsLeaf=1 AND sys_statu=1");
            ResInfo rif = null;
            int i = 0;
            while (rs.next()) {
                rif = new ResInfo();
                int resId = rs.getInt("Res_ID");
                // These columns are read, but their values are discarded.
                rs.getInt("Res_Type");
                String resName = rs.getString("Res_Name");
                rs.getString("Res_Des");
                Integer fatherId = new Integer(rs.getInt("Res_FatherID"));
                rs.getInt("Res_HasArg");
                rs.getString("res_path");
                String dirName = "";
                // Walks upward from the direct father, putting each name in front of the text so
                // far. It stops at father id -1 or at an id with no entry in pathMap. E.g. with
                // 20→10, 10→-1 and names B and A, a leaf C under 20 gets dirName A>B> and path
                // A>B>C.
                for (Integer f = fatherId; f != null; f = (Integer) pathMap.get(f)) {
                    if (f.intValue() == -1) {
                        break;
                    }
                    dirName = (String) nameMap.get(f) + ">" + dirName;
                }
                rif.setResID(resId);
                rif.setResFatherID(fatherId);
                rif.setResName(resName);
                rif.setResPath(dirName + resName);
                list.add(rif);
                i++;
            }
            if (rs != null) rs.close();
        }catch (Exception e) {
            e.printStackTrace();
            // On any exception the caller gets null instead of a partial list.
            list = null;
        } finally {
            if (dba != null) dba.close();
        }
        return list;
    }


    /**
     * 根据资源id  返回拥有此资源的用户id列表
     *
     * @param resID
     * @return
     */
    public static Set getUserSetByResId(String resID) {
        // Only the keys of the map from getResUserInfo are used, and createDataSet casts each of
        // them to String.
        UserPurviewService ups = new UserPurviewService();
        Map userMap = ups.getResUserInfo(resID, false);
        Set keySets = userMap.keySet();
        return keySets;
    }

    /**
     * 根据登录用户userId得到拥有权限的资源列表
     *
     * @param userId
     * @return
     */
    public static List getPageParamsList(String userId){
        List<ResInfo> list = new ArrayList<ResInfo>();
        DBAccess dba = null;
        ResultSet rs = null;
        try {
            dba = new DBAccess();
            // The user is built on the same connection that the privilege checks below use.
            UserInfo user = new UserInfo(userId, dba);
            HashMap pathMap = new HashMap();
            HashMap nameMap = new HashMap();
            rs = dba.executeQuery(
                    "SELECT Res_ID,Res_FatherID,Res_Name FROM T_Res " +
                    "WHERE Res_Type=256 AND Res_IsLeaf=0 AND sys_statu=1");
            while (rs.next()) {
                int resId = rs.getInt("Res_ID");
                int fatherId = rs.getInt("Res_FatherID");
                String resName = rs.getString("Res_Name");
                pathMap.put(new Integer(resId), new Integer(fatherId));
                nameMap.put(new Integer(resId), resName);
            }
            if (rs != null) rs.close();
            // 只容许查询最后一层的资源节点
            //遍历0级到N级父节点得到"根路径";取得所有资源
            rs = dba.executeQuery(
                    "SELECT Res_ID,Res_Type,Res_Name,Res_Des,Res_FatherID,Res_HasArg,res_path FROM T_Res " +
                    "WHERE Res_ID>10000 AND Res_Type IN (4,8,16,32,64,128,512,10000,10001) AND Res_IsLeaf=1 AND sys_statu=1");
            ResInfo rif = null;
            int i = 0;
            while (rs.next()) {
                rif = new ResInfo();
                int resId = rs.getInt("Res_ID");
                int resType = rs.getInt("Res_Type");
                String resName = rs.getString("Res_Name");
                String resDesc = rs.getString("Res_Des");
                Integer fatherId = new Integer(rs.getInt("Res_FatherID"));
                rs.getInt("Res_HasArg");
                rs.getString("res_path");
                // The parent path is built only for resources the user may access.
                if (Privilege.hasPrivileges(user, resId, 1, dba)) {
                    String dirName = "";
                    for (Integer f = fatherId; f != null; f = (Integer) pathMap.get(f)) {
                        if (f.intValue() == -1) {
                            break;
                        }
                        dirName = (String) nameMap.get(f) + ">" + dirName;
                    }
                    rif.setResID(resId);
                    rif.setResFatherID(fatherId);
                    // Unlike getResList, the type and description are also copied into each
                    // result.
                    rif.setResType(resType);
                    rif.setResDes(resDesc);
                    rif.setResName(resName);
                    rif.setResPath(dirName + resName);
                    list.add(rif);
                }
                i++;
            }
            if (rs != null) rs.close();
        } catch (Exception e) {
            // Any failure returns null, and unlike getResList the exception is not printed.
            list = null;
        } finally {
            if (dba != null) dba.close();
        }
        return list;
    }



}
