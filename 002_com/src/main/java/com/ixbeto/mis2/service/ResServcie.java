/*
 * Loads the direct child resources of a node from t_res, filters them by the user's privileges or
 * by resource type, and renders folder nodes as a dTree JavaScript snippet. The static loader runs
 * one query through a caller-supplied DBAccess and closes only its ResultSet, so the caller owns
 * the connection. Privilege filtering merges a batch lookup for the children with the parent's
 * privileges when a child inherits, then keeps only resources whose bit 1 is set.
 * getLowerResTreeXml chains getLowerResMap, which starts from NewMenuTree.getLowerRes, into
 * getNodeXml.
 */
package com.ixbeto.mis2.service;

import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.NewMenuTree;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.publicpackage.PublicFunction;
import com.ixbeto.publicpackage.PublicFunctionImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class ResServcie {

    /**
     * 获取某个节点应有的资源列表(不包含树目录文件夹
     *
     * @param parentID
     * @param dba
     * @return
     */
    public static Map getCurrentLowerResInfoMap(int parentID, DBAccess dba) {
        // Keys are the res_ID column read as a String, so callers look entries up with
        // String.valueOf of an int id.
        Map map = new HashMap();
        // parentID is an int, so only digits reach the concatenated SQL; types 2 and 256 are
        // excluded in the query itself.
        String sql = "select res_ID,res_Name,t_res.res_gradepath,t_res.res_order," +
                     "t_res.res_type,res_Urltarget,Res_Isinherit,Res_showleaf,Res_IsEncodePath," +
                     "Res_Path,Res_Creator,t_res.res_fatherid ," +
                     "t_res.res_createdate,t_res.res_modifydate,t_res.res_modifyuser," +
                     "t_res.res_des  from t_res " +
                     "where res_type not in (2,256) and t_res.res_fatherid =" +
                     parentID + " ";
        ResultSet rs = null;
        try {

            rs = dba.executeQuery(sql);
            while (rs.next()) {
                String res_gradepath = rs.getString("res_gradepath");
                int res_id = rs.getInt("res_ID");
                ResInfo ri = new ResInfo();
                ri.setResName(rs.getString("res_Name"));
                ri.setResID(res_id);
                ri.setResUrlTarget(rs.getString("res_Urltarget"));
                ri.setResShowLeaf(rs.getInt("Res_showleaf"));
                ri.setResIsInherit(rs.getInt("Res_Isinherit"));
                ri.setResPath(rs.getString("Res_Path"));
                ri.setResIsEncodePath(rs.getInt("Res_IsEncodePath"));
                ri.setResCreator(rs.getString("Res_Creator"));
                ri.setResGradePath(res_gradepath);
                ri.setResType(rs.getInt("res_type"));
                ri.setResFatherID(rs.getInt("res_fatherid"));
                ri.setResOrder(rs.getInt("res_order"));
                ri.setResCreateDate(rs.getString("res_createdate"));
                ri.setResModifyDate(rs.getString("res_modifydate"));
                ri.setResModifyuser(rs.getString("res_modifyuser"));
                ri.setResDes(rs.getString("res_des"));
                //把结果集放入map中
                map.put(rs.getString("res_ID"), ri);
            }
        } catch (SQLException e) {
            // A SQLException is printed and swallowed, so the caller receives whatever rows were
            // mapped before the failure, possibly an empty map.
            e.printStackTrace();

        } finally {
            // Only the ResultSet is closed here; dba belongs to the caller.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }

        }
        return map;
    }

    /**
     * 获得直接下属资源列表（不包括文件夹，已排序
     * **/
    public static List getLowerResInfoList(int parentID, DBAccess dba) {

        // Because the query excludes type 256, the comparator's type rule never applies here and
        // the list is ordered by res order, then ID.
        Map map = getCurrentLowerResInfoMap(parentID, dba);
        List resList = new ArrayList(map.values());
        ComparatorOy comp = new ComparatorOy();
        Collections.sort(resList, comp);

        return resList;
    }

    /**
     * 获得某个节点应有的资源（包括树形目录文件夹）
     *
     * @param ui 当前登陆用户
     * @param parentID 父节点ID
     * @param dba 数据库连接
     * @return 本节点直接下属资源的Map
     * @throws Exception
     */
    public Map getCurrentLowerRes(UserInfo ui, int parentID,
                                  DBAccess dba) throws
            Exception {
        //获取直接下属的资源列表
        NewMenuTree nmt = new NewMenuTree(ui);
        // getLowerRes can hand back resources whose father is not parentID; the loop below keeps
        // only direct children.
        Map resMap = nmt.getLowerRes(ui, parentID, dba);
        // Iterating over a copied list lets entries be removed from resMap without disturbing the
        // loop.
        List resList = new ArrayList(resMap.values());
        //去除不是本节点直接下属的资源
        for (int i = 0; i < resList.size(); i++) {
            ResInfo ri = (ResInfo) resList.get(i);
            if (ri.getResFatherID() != parentID) {
                //不是本节点直接下属则去除,防止树形目录列表乱掉
                resMap.remove(String.valueOf(ri.getResID()));
            }
        }
        return resMap;
    }

    /**
     * 获取对该用户分配了该权限的直接下属资源列表
     *
     * @param ui 用戶信息
     * @param parentID 父資源节点ID
     * @param dba 数据库联接
     * @return 有查看权限的直接下属资源列表
     * @throws Exception
     */
    public List getLowerPrivilegeResInfoList(UserInfo ui, int parentID,
                                             DBAccess dba) throws Exception {
        PublicFunction pf = new PublicFunctionImpl();
        NewMenuTree nmt = new NewMenuTree(ui);

        List returnList = new ArrayList();
        List resList = null;
        String showDirectory = (String) ReadConfInfo.
                               getPropery("showDic_showDirectory");
        Map map = null;
        int parentPrivilege = 0;
        List resIdList = null;
        // With the showDic_showDirectory setting at "1", privileges are not looked up here; each
        // resource's existing isysBack decides visibility in the loop below.
        if (showDirectory != null && "1".equals(showDirectory)) {
            //显示目录
            Map resMap = getCurrentLowerRes(ui, parentID, dba);
            resList = new ArrayList(resMap.values());
            resIdList = new ArrayList(resMap.keySet());
        } else {
            //不显示目录
            resList = getLowerResInfoList(parentID, dba);
            resIdList = new ArrayList();
            for (int i = 0; i < resList.size(); i++) {
                resIdList.add(new Integer(((ResInfo) resList.get(i)).getResID()));
            }
            map = Privilege.getBatchPrivilegesImpl(ui, pf.listToString(resIdList), dba);
        }
        parentPrivilege = Privilege.getAllPrivileges(ui, parentID, dba);

        for (int i = 0; i < resList.size(); i++) {
            ResInfo ri = (ResInfo) resList.get(i);
            int privilege = 0;
            // Only the value "0" recomputes isysBack from the batch map; any other value keeps the
            // ResInfo's existing isysBack.
            if (showDirectory != null && "0".equals(showDirectory)) {
                //不显示目录  要判断权限
                privilege = ((Integer) map.get(String.valueOf(ri.getResID())));
                if (privilege == -1) {
                    continue;
                } else {
                    // Inheriting resources OR in the parent's bits: own 2 with parent 1 gives 3,
                    // which passes the bit-1 test below; without inheritance 2 fails it.
                    if (ri.getResIsInherit() == 1) {
                        privilege = privilege | parentPrivilege;
                        ri.setIsysBack(privilege);
                    } else {
                        ri.setIsysBack(privilege);
                    }
                }
            }
            if ((ri.getIsysBack() & 1) == 1) {
                returnList.add(ri); //排除掉没有查看权限的资源
            }

        }
        return returnList;

    }

    /**
     * 获取对该用户有查看权限的直接下属资源列表（不包括文件夹）
     *
     * @param ui 用戶信息
     * @param parentID 父資源节点ID
     * @param dba 数据库联接
     * @return 有查看权限的直接下属资源列表
     * @throws Exception
     */

    public List getLowerHasPrivilegeResInfoList(UserInfo ui, int parentID,
                                                DBAccess dba) throws Exception {

        PublicFunction pf = new PublicFunctionImpl();
        NewMenuTree nmt = new NewMenuTree(ui);

        List returnList = new ArrayList();
        List resList = null;
        Map map = null;
        int parentPrivilege = 0;
        List resIdList = null;
        //资源管理添加下级下属    资源列表不显示树形目录
        resList = getLowerResInfoList(parentID, dba);
        resIdList = new ArrayList();
        for (int i = 0; i < resList.size(); i++) {
            resIdList.add(new Integer(((ResInfo) resList.get(i)).getResID()));
        }
        map = Privilege.getBatchPrivilegesImpl(ui, pf.listToString(resIdList), dba);
        parentPrivilege = Privilege.getAllPrivileges(ui, parentID, dba);

        for (int i = 0; i < resList.size(); i++) {
            ResInfo ri = (ResInfo) resList.get(i);
            int privilege = 0;
            privilege = ((Integer) map.get(String.valueOf(ri.getResID())));
            // A batch value of -1 excludes the resource before the inheritance merge.
            if (privilege != -1) {
                if (ri.getResIsInherit() == 1) {
                    privilege = privilege | parentPrivilege;
                    ri.setIsysBack(privilege);
                } else {
                    ri.setIsysBack(privilege);
                }
                if ((ri.getIsysBack() & 1) == 1) {
                    returnList.add(ri);
                }
            }
        }
        return returnList;
    }

    /**
     * 查询资源类型表（查询结果未被收集）
     * @return 始终返回null
     */
    public List getResTypeList() {
        DBAccess dba = null;
        ResultSet rs = null;
        String sql_resType = null;
        try {
            // Opens its own DBAccess and closes it in finally, unlike the static loader that
            // borrows the caller's.
            dba = new DBAccess();
            sql_resType = "select res_type_id,res_type_name,res_type_page from t_res_type ";
            rs = dba.executeQuery(sql_resType);
            while (rs != null && rs.next()) {
            }
            if (rs != null) {
                rs.close();
                rs = null;
            }

        } catch (SQLException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (dba != null) {
                dba.close();
            }
        }
        return null;

    }

    /**
     * 获取直接下属资源 或  所有下级资源的列表
     * @param ui UserInfo
     * @param appointResID int
     * @param dba DBAccess
     * @param isAllRes boolean
     * @param resTypes int[]
     * @return Map
     * @throws Exception
     */
    public Map getLowerResMap(UserInfo ui, int appointResID,
                              DBAccess dba, boolean isAllRes,
                              int[] resTypes) throws Exception {
        // Filtering by type with no types given returns null instead of an empty map, so callers
        // must check for null.
        if (!isAllRes && (resTypes == null || resTypes.length == 0)) {
            return null;
        }
        NewMenuTree nmt = new NewMenuTree(ui);

        Map map = nmt.getLowerRes(ui, appointResID, dba);
        PublicFunction pf = new PublicFunctionImpl();
        if (!isAllRes) {
            // resTypes is flattened into one string and each resource's type is tested against it
            // with containString; entries that fail the test are removed.
            String restypes = pf.arrayToString(resTypes);
            // Keys are copied first so map.remove does not disturb the iteration.
            List resList = new ArrayList(map.keySet());
            for (int i = 0; i < resList.size(); i++) {
                String resID = (String) resList.get(i);
                ResInfo rInfo = (ResInfo) map.get(resID);
                if (!pf.containString(restypes, String.valueOf(rInfo.getResType()))) {
                    map.remove(resID);
                }

            }
        }
        return map;
    }


    /**
     * 生成下级资源树的脚本
     *
     * @param ui UserInfo
     * @param appointResID int
     * @param dba DBAccess
     * @param isAllRes boolean
     * @param resTypes int[]
     * @return String
     * @throws Exception
     */
    public String getLowerResTreeXml(UserInfo ui, int appointResID,
                                     DBAccess dba, boolean isAllRes,
                                     int[] resTypes,
                                     HttpServletRequest request, String url) throws Exception {
        // Repeats the guard of getLowerResMap and also passes through its null, so a null result
        // means nothing to render.
        if (!isAllRes && (resTypes == null || resTypes.length == 0)) {
            return null;
        }
        Map resMap = getLowerResMap(ui, appointResID, dba, isAllRes, resTypes);
        if (resMap == null) {
            return null;
        }
        return getNodeXml(resMap, request, url);
    }

    /**
     * 获取节点资源树
     * @param resMap Map
     * @param request HttpServletRequest
     * @param url String
     * @return String
     */
    public String getNodeXml(Map resMap, HttpServletRequest request, String url) {
        if (resMap == null) {
            return null;
        }
        // Values and key set come from the same map; the key set tells whether a node's parent is
        // also being rendered.
        List resList = new ArrayList(resMap.values());
        Set resSet = resMap.keySet();
        StringBuffer contents = new StringBuffer();
        String target = "insertsource";
        try {
            ResInfo info = null;
            // Output is JavaScript source, one statement per line, ending with document.write of
            // the finished tree.
            contents.append("resTree = new dTree('resTree','" + request.getContextPath() +
                            "/mis2/'); \n");
            contents.append("resTree.config.useSelection=true;\n");
            contents.append("resTree.config.useCookies=false;\n");
            // The icon path depends on the conf_style setting, so changing that setting points
            // every node at a different style folder.
            String leafPic = request.getContextPath() + "/mis2/style/" +
                             ReadConfInfo.getPropery("conf_style") + "/csh_bluebooks/iconText.gif";
            String dicUrl = "";
            for (int i = 0; i < resList.size(); i++) {
                info = (ResInfo) resList.get(i);
                String tempNodeId = new Integer(info.getResID()).toString();
                String tempParentId = new Integer(info.getResFatherID()).
                                      toString();

                dicUrl = request.getContextPath() +
                         "/mis2/resourcesTree/showSourceRadio.jsp?resID=" +
                         info.getResID();
                // Only type 256 resources become nodes; all other types are skipped.
                if (info.getResType() == 256) {

                    // A parent absent from the rendered keys is replaced by -1, so the node is
                    // placed at the top level of the tree.
                    if (!resSet.contains(tempParentId)) {
                        tempParentId = "-1";
                    }

                    //资源名放在脚本单引号字符串中，需转义
                    String resName = info.getResName();
                    if (resName != null) {
                        // Backslashes are doubled before quotes are escaped; the reverse order
                        // would double the backslash just added. Example: a\b's becomes a\\b\'s. A
                        // null name is appended as the text null.
                        resName = resName.replace("\\", "\\\\").replace("'", "\\'");
                    }

                    // Arguments in order: id, parent id, name, two zeros, the per-node
                    // showSourceRadio.jsp URL carrying resID, an empty string, the insertsource
                    // target and the icon path.
                    contents.append("resTree.add('");
                    contents.append(tempNodeId);
                    contents.append("','");
                    contents.append(tempParentId);
                    contents.append("','");
                    contents.append(resName);
                    contents.append("',");
                    contents.append(0);
                    contents.append(",");
                    contents.append(0);
                    contents.append(",'");
                    contents.append(dicUrl);
                    contents.append("','','");
                    contents.append(target);
                    contents.append("','" + leafPic + "');\n");
                }

            }
            contents.append("document.write(resTree.toString());");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contents.toString();
    }
}
