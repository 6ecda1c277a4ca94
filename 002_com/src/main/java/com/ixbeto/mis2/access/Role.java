/*
 * Manages a role tree stored in T_Role, where each row keeps its parent id and a comma-separated
 * path of ancestor ids. The role code lives in t_role_patch, keyed by Role_ID, and privileges live
 * in rt_roleres as a privType/noPrivType pair. The create, modify, move and delete methods run
 * their checks as queries first and then write inside a DBAccess transaction that is committed
 * before the connection is closed. The four-argument create and modify overloads keep T_Role and
 * t_role_patch in step. deleteRole calls getLowerRoles to refuse roles that have descendants, and
 * setRolePrivileges mirrors each stored pair into ResourceCacheOperator.
 */
package com.ixbeto.mis2.access;

import com.ixbeto.mis2.managefunction.sqlmanager.IdGenerator;
import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Role {

    /**
     * The private constructor leaves the class usable only through its static methods.
     */
    private Role() {}

    /**
     * Rejects a null or empty name and rejects a name already used under the same parent. It
     * builds the path from the parent's path, takes a sequence id other than "1", and inserts the
     * row with sys_statu 1. It returns the new id. On failure it prints the trace, rolls back and
     * rethrows a plain Exception that carries only the original message.
     */
    public static int createRole(String roleName, String roleDesc, int upperRole)
            throws Exception {
        DBAccess dba = null;
        int roleId = -1;
        try {
            if (roleName == null || "".equals(roleName)) {
                throw new RuntimeException("角色名称不能为空！");
            }
            if (roleDesc == null) {
                roleDesc = "";
            }
            dba = new DBAccess();
            String sql = "SELECT * FROM T_Role WHERE Role_Name=? AND Role_FatherID=?";
            List list = new ArrayList();
            // The duplicate check and the insert both use the trimmed name, so " Sales" and
            // "Sales" count as the same name under one parent.
            list.add(roleName.trim());
            list.add(Integer.valueOf(upperRole));
            ResultSet rs = dba.executeQuery(sql, list);
            if (rs.next()) {
                throw new RuntimeException("存在名称为“" + roleName.trim() + "”的角色，无法创建！");
            }
            if (rs != null) {
                rs.close();
            }
            String path = "";
            sql = "SELECT Role_Path FROM T_Role WHERE Role_ID=?";
            List list1 = new ArrayList();
            list1.add(Integer.valueOf(upperRole));
            rs = dba.executeQuery(sql, list1);
            if (rs.next()) {
                path = rs.getString("Role_Path");
            }
            // Example: parent path "0,3" with upperRole 5 gives "0,3,5". A parent with no row, a
            // null path or an empty path gives just "5".
            path = path != null && !"".equals(path) ? (path + "," + upperRole) : ("" + upperRole);
            if (rs != null) {
                rs.close();
            }
            // The loop discards the sequence value "1" and asks again until another id comes back,
            // so a new role never takes that id.
            String[] id = dba.getSeq("T_Role.Role_ID", 1);
            while (id != null && "1".equals(id[0])) {// 跳过保留的ID 1
                id = dba.getSeq("T_Role.Role_ID", 1);
            }
            sql = "INSERT INTO T_Role(Role_ID,Role_Name,Role_Descipt,Role_FatherID,Role_Path,sys_statu) VALUES(?,?,?,?,?,1)";
            // The transaction starts only after every read has passed, so a rejected request
            // writes nothing.
            dba.startTransaction();
            List list2 = new ArrayList();
            list2.add(id[0]);
            list2.add(roleName.trim());
            list2.add(roleDesc.trim());
            list2.add(Integer.valueOf(upperRole));
            list2.add(path);
            dba.executeUpdate(sql, list2); 
            dba.commit();
            dba.endTransaction();
            roleId = Integer.parseInt(id[0]);
        } catch (Exception e) {
            e.printStackTrace();
            dba.rollback();
            throw new Exception(e.getMessage());
        } finally {
            if (dba != null) {
                dba.close();
            }
        }
        return roleId;
    }

    /**
     * The same as the three-argument createRole, but also stores a role code in t_role_patch and
     * sets Role_UpdateTime. There is no catch block, so exceptions reach the caller unchanged. The
     * finally block still closes the last result set and the connection.
     */
    public static int createRole(String roleName, String roleCode, String roleDesc, int upperRole)
            throws Exception {
        DBAccess dba = null;
        ResultSet rs = null;
        int roleId = -1;
        // This pattern produces text that Timestamp.valueOf accepts, so formatting and then
        // parsing gives the current time to the millisecond.
        SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS" ); 
        try {
            if (roleName == null || "".equals(roleName)) {
                throw new RuntimeException("角色名称不能为空！");
            }
            if (roleCode == null) {
               roleCode = "";
            }
            if (roleDesc == null) {
                roleDesc = "";
            }
            dba = new DBAccess();
            // Rejects only an exact pair of trimmed name and trimmed code that already exists. The
            // next query checks the code on its own.
            String sql = "SELECT * FROM T_ROLE ,T_ROLE_PATCH where T_ROLE.ROLE_ID = T_ROLE_PATCH.ROLE_ID and T_ROLE.ROLE_NAME = ? and T_ROLE_PATCH.ROLE_CODE = ? ";
            List list = new ArrayList();
            list.add(roleName.trim());
            list.add(roleCode.trim());
            rs = dba.executeQuery(sql, list);
            if (rs.next()) {
                throw new RuntimeException("角色已存在！");
            }
            if (rs != null) {
                rs.close();
            }
            // This check and the t_role_patch insert use the code untrimmed, while the pair check
            // above trims it.
            String sqlcode = "select * from t_role_patch where role_code=?";
            List list1 = new ArrayList();
            list1.add(roleCode);
            rs = dba.executeQuery(sqlcode, list1);
            if (rs.next()) {
                throw new RuntimeException("角色编码已存在！");
            }
            if (rs != null) {
                rs.close();
            }
            String path = "";
            sql = "SELECT Role_Path FROM T_Role WHERE Role_ID=?";
            List list2 = new ArrayList();
            list2.add(Integer.valueOf(upperRole));
            rs = dba.executeQuery(sql, list2);
            if (rs.next()) {
                path = rs.getString("Role_Path");
            }
            path = path != null && !"".equals(path) ? (path + "," + upperRole) : ("" + upperRole);
            if (rs != null) {
                rs.close();
            }
            String[] id = dba.getSeq("T_Role.Role_ID", 1);
            while (id != null && "1".equals(id[0])) {// 跳过保留的ID 1
                id = dba.getSeq("T_Role.Role_ID", 1);
            }
            sql = "INSERT INTO T_Role(Role_ID,Role_Name,Role_Descipt,Role_FatherID,Role_Path,Role_UpdateTime,sys_statu) VALUES(?,?,?,?,?,?,1)";
            dba.startTransaction();
            List list3 = new ArrayList();
            list3.add(id[0]);
            list3.add(roleName.trim());
            list3.add(roleDesc.trim());
            list3.add(Integer.valueOf(upperRole));
            list3.add(path);
            list3.add(Timestamp.valueOf(df.format(new Date())));
            dba.executeUpdate(sql, list3); 
            sql = "INSERT INTO t_role_patch(id,Role_ID,Role_Code) values(?,?,?)";
            List list4 = new ArrayList();
            // The printed id comes from a separate IdGenerator call, not from the call whose
            // result is stored below.
            System.out.println(IdGenerator.getId("t_role_patch").intValue());
            System.out.println(id[0]);
            System.out.println(roleCode);
            
            // The t_role_patch row gets its own id. Its Role_ID column links it to the T_Role row
            // inserted just before, in the same transaction.
            list4.add(IdGenerator.getId("t_role_patch").intValue());
            
            list4.add(id[0]);
            list4.add(roleCode);
            dba.executeUpdate(sql,list4);
            dba.commit();
            dba.endTransaction();
            roleId = Integer.parseInt(id[0]);
        } 
        finally {
            if (rs != null) {
                rs.close();
            }
            if (dba != null) {
                dba.close();
            }
        }
        return roleId;
    }

    /**
     * The name must be non-blank after trimming and must be unique among the role's siblings. The
     * siblings are found through a subquery on this role's own Role_FatherID. The name check runs
     * outside the try, so it throws. Any failure inside the try rolls back and returns false
     * instead of throwing.
     */
    public static boolean modifyRole(int roleId, String roleName, String roleDesc)
            throws Exception {
        DBAccess dba = null;
        if (roleName == null || "".equals(roleName.trim())) {
            throw new RuntimeException("角色名称不能为空！");
        }
        if (roleDesc == null) {
            roleDesc = "";
        }
        try {
            dba = new DBAccess();
            //同父节点下是否有同名角色
            String sql = "SELECT Role_ID FROM T_Role WHERE Role_Name=? AND Role_ID!=? AND Role_FatherID=" + "(SELECT Role_FatherID FROM T_Role WHERE Role_ID=?)";
            List list1 = new ArrayList(); 
            list1.add(roleName.trim());
            // roleId is bound twice. The first binding excludes the role itself from the duplicate
            // search, and the second locates its parent in the subquery.
            list1.add(Integer.valueOf(roleId)); 
            list1.add(Integer.valueOf(roleId)); 
            ResultSet rs = dba.executeQuery(sql,list1);
            if (rs.next()) {
                throw new RuntimeException("存在名称为“" + roleName.trim() + "”的角色，无法修改！");
            }
            if (rs != null) {
                rs.close();
            }
            sql = "UPDATE T_Role SET Role_Name=?,Role_Descipt=? WHERE Role_ID=?";
            dba.startTransaction(); 
            List list = new ArrayList(); 
            list.add(roleName.trim());
            list.add(roleDesc.trim()); 
            list.add(Integer.valueOf(roleId)); 
            dba.executeUpdate(sql,list);
            dba.commit();
            dba.endTransaction();
            return true;
        } catch (Exception e) {
            dba.rollback();
            return false;
        } finally {
            if (dba != null) {
                dba.close();
            }
        }
    }
    
    /**
     * Unlike the three-argument overload, the name must be unique across the whole table, not only
     * among siblings. The code must be non-empty and unused by any other role. Both updates share
     * one transaction, and any exception is rethrown after rollback.
     */
    public static boolean modifyRole(int roleId, String roleName, String roleCode,String roleDesc)
            throws Exception {
        DBAccess dba = null;
        ResultSet rs = null;
        SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS" ); 
        try {
            if (roleName == null || "".equals(roleName)) {
                throw new RuntimeException("角色名称不能为空！");
            }
            if(roleCode == null || "".equals(roleCode)){
                   throw new RuntimeException("角色编码不能为空！");
            }
            if (roleDesc == null) {
                roleDesc = "";
            }
            dba = new DBAccess();
            //是否有同名角色
            String sql = "SELECT Role_ID FROM T_Role WHERE Role_Name=? AND Role_ID!=?";
            List list1 = new ArrayList(); 
            list1.add(roleName.trim());
            list1.add(Integer.valueOf(roleId)); 
            rs = dba.executeQuery(sql,list1);
            if (rs.next()) {  //判断名字是否重复
                throw new RuntimeException("存在名称为“" + roleName.trim() + "”的角色，无法修改！");
            }
            if (rs != null) {
                rs.close();
            }
            String sqlcode = "select * from t_role_patch where role_code=? and role_id!=?";
            List listcode = new ArrayList(); 
            // The uniqueness check uses the code as given, but the stored value is trimmed.
            listcode.add(roleCode);
            listcode.add(Integer.valueOf(roleId)); 
            rs = dba.executeQuery(sqlcode,listcode);
            if (rs.next()) {
                throw new RuntimeException("角色编码已存在！");
            }
            if (rs != null) {
                rs.close();
            }
            sql = "UPDATE T_Role SET Role_Name=?,Role_Descipt=?,Role_UpdateTime=? WHERE Role_ID=?";
            dba.startTransaction();
            List list2 = new ArrayList(); 
            list2.add(roleName.trim());
            list2.add(roleDesc.trim()); 
            list2.add(Timestamp.valueOf(df.format(new Date())));
            list2.add(Integer.valueOf(roleId)); 
            dba.executeUpdate(sql,list2);
            // This only updates an existing t_role_patch row. A role without one keeps no code,
            // because no row is inserted here.
            sql = "UPDATE t_role_patch set Role_Code =? WHERE Role_ID =?";
            List list3 = new ArrayList(); 
            list3.add(roleCode.trim());
            list3.add(Integer.valueOf(roleId)); 
            dba.executeUpdate(sql,list3);
            dba.commit();
            dba.endTransaction();
            return true;
        } catch (Exception e) {
            dba.rollback();
            throw e;
        } finally {
            if (dba != null) {
                dba.close();
            }
        }
    }

    /**
     * Ids 0 and 1 are refused outright. Roles that have descendants or assigned users are refused.
     * The role's privileges, user links, custom variables, T_Role row and code row are then
     * deleted in one transaction. There is no catch block, so failures propagate to the caller.
     */
    public static boolean deleteRole(int roleId) throws Exception {
        DBAccess dba = null;
        ResultSet rs = null;
        try {

            if (roleId == 0 || roleId == 1)
            {
                throw new SecurityException("系统保留角色禁止删除！");
            }
            //下级是否有角色
            int[] lowers = getLowerRoles(roleId);
            if (lowers != null && lowers.length > 0) {
                throw new Exception("无法删除有下级角色的角色！");
            }
            dba = new DBAccess();
            String sql = "select user_id from rt_roleuser where role_id =?";
            List list = new ArrayList(); 
            list.add(Integer.valueOf(roleId));
            rs = dba.executeQuery(sql,list);
            if (rs.next()) {
                throw new RuntimeException("无法删除有用户的角色");
            }
            //先移除角色的资源权限
            dba.startTransaction();
            sql = "delete from rt_roleres where Role_ID=?";
            // The same one-element list serves every delete, since each statement binds only the
            // role id.
            dba.executeUpdate(sql,list);
            //先删除角色用户的关系
            sql = "delete from rt_roleuser where Role_ID=?";
            dba.executeUpdate(sql,list);
            //删除角色相关的参数定义
            sql = "delete from RT_ROLECUSVAR where ROLE_ID=?";
            dba.executeUpdate(sql,list);
            //删除角色
            sql = "delete from t_role where Role_ID=?";
            dba.executeUpdate(sql,list);
            //删除角色编码
            sql = "delete from t_role_patch where Role_ID=?";
            dba.executeUpdate(sql,list);
            dba.commit();
            dba.endTransaction();
            return true;
        } finally {
            if (dba != null) {
                dba.close();
            }
        }
    }

    /**
     * Moves a role under destRole and rewrites the stored paths of the role and of all its
     * descendants in one transaction. Any failure rolls back and returns false. The SQL here is
     * built by string concatenation rather than bound parameters.
     */
    public static boolean moveRole(int roleId, int destRole, int newOrder)
            throws Exception {
        DBAccess dba = null;
        try {
            dba = new DBAccess();
            //判断要移动的目标角色下是否有同名
            String sql = "SELECT Role_ID FROM T_Role WHERE Role_FatherID=" + destRole + " AND Role_Name=(SELECT Role_Name FROM T_Role WHERE Role_ID=" + roleId + ")";
            ResultSet rs = dba.executeQuery(sql);
            if (rs.next()) {
                throw new RuntimeException("目标角色下存在同名角色，无法转移！");
            }
            if (rs != null) {
                rs.close();
            }

            //获取要转移的角色的旧路径
            sql = "SELECT Role_Path FROM T_Role WHERE Role_ID=" + roleId;
            rs = dba.executeQuery(sql);
            String oldPath = null;
            if (rs.next()) {
                oldPath = rs.getString("Role_Path");
            }
            if (rs != null) {
                rs.close();
            }
            // oldPath is the role's own path plus its id. This is the prefix that every
            // descendant's path starts with, for example "0,3,7" for role 7 whose path is "0,3".
            if (oldPath != null) {
                oldPath = oldPath + "," + roleId;
            } else {
                oldPath = roleId + "";
            }

            //获取要转移的角色的新路径
            sql = "SELECT Role_Path FROM T_Role WHERE Role_ID=" + destRole;
            rs = dba.executeQuery(sql);
            String newPath = null;
            if (rs.next()) {
                newPath = rs.getString("Role_Path");
            }
            if (rs != null) {
                rs.close();
            }
            // newPath becomes the moved role's own path. For destination 5 with path "0,2", it is
            // "0,2,5".
            if (newPath != null) {
                newPath = newPath + "," + destRole;
            } else {
                newPath = destRole + "";
            }

            // The map is keyed by role id, so each row gets exactly one UPDATE even if the query
            // returns it through both conditions.
            HashMap sqls = new HashMap();
            sql = "UPDATE T_Role SET Role_FatherID=" + destRole + ",Role_Path='" + newPath + "' WHERE Role_ID=" + roleId;
            sqls.put(Integer.valueOf(roleId), sql);

            //先获取该节点下的所有子节点
            sql = "SELECT Role_ID,Role_Path FROM T_Role WHERE Role_FatherID=" + roleId + " OR Role_Path LIKE '" + oldPath + ",%'";
            rs = dba.executeQuery(sql);

            // From here on, newPath is the prefix for descendants: "0,2,5,7" in the example above.
            newPath = newPath + "," + roleId;
            while (rs.next()) {
                int id = rs.getInt("Role_ID");
                String path = rs.getString("Role_Path");
                // Replaces the old prefix with the new one. Example: a grandchild path "0,3,7,9"
                // becomes "0,2,5,7,9", and a direct child path "0,3,7" becomes "0,2,5,7".
                path = (newPath + path.substring(oldPath.length()));
                sql = "UPDATE T_Role SET Role_Path='" + path + "' WHERE Role_ID=" + id;
                sqls.put(Integer.valueOf(id), sql);
            }
            if (rs != null) {
                rs.close();
            }
            //先把所有的SQL拿到，然后开始事务，一块提交
            dba.startTransaction();
            // The order of the updates does not matter, because each statement changes a different
            // row.
            for (int i = 0; sqls != null && i < sqls.size(); i++) {
                sql = (String) sqls.values().toArray()[i];
                dba.executeUpdate(sql);
            }
            dba.commit();
            dba.endTransaction();
            return true;
        } catch (Exception e) {
            dba.rollback();
            return false;
        } finally {
            if (dba != null) {
                dba.close();
            }
        }
    }

    /**
     * Returns the negated noPrivType when it is non-zero, otherwise privType. A missing row gives
     * 0. Example: the pair (0,1) written for a denial comes back as -1. Errors are printed and
     * rethrown wrapped in a new Exception.
     */
    public static int getRolePrivileges(int roleId, int resId)
            throws Exception {

        DBAccess dba = null;
        int priv = 0;

        try {
            ResultSet rs;
            dba = new DBAccess();
            String sql = null;
            sql = "SELECT privType,noPrivType FROM RT_RoleRes WHERE Role_ID=? AND Res_ID=?";
            List list1 = new ArrayList();
            list1.add(roleId);
            list1.add(resId);
            rs = dba.executeQuery(sql,list1);
            if (rs.next()) {
                priv = 0 - rs.getInt("noPrivType");
                if (priv == 0) {
                    priv = rs.getInt("privType");
                }
            } else {
                priv = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            priv = 0;
            throw new Exception(e);
        } finally {
            if (dba != null) {
                dba.close();
            }
        }
        return priv;
    }

    /**
     * 设置角色的资源权限
     */
    public static boolean setRolePrivileges(int roleId, int resId,
                                            int privileges) throws Exception {
        DBAccess dba = null;
        StringBuffer deleteSQL = new StringBuffer();
        // Deleting and then inserting replaces any existing row for this role and resource. A
        // value of 0 leaves no row, -1 is stored as (0,1), and any other value is stored as
        // (privileges,0).
        deleteSQL.append("DELETE FROM rt_roleres WHERE Role_ID=").append(roleId).append(" AND Res_ID=").append(resId);


        StringBuffer insertSQL = new StringBuffer();
        insertSQL.append("INSERT INTO rt_roleres(Role_ID,Res_ID,privType,noPrivType) VALUES(");
        insertSQL.append(roleId).append(",").append(resId).append(",");
        if (privileges == -1) {
            insertSQL.append("0,1)");
        } else {
            insertSQL.append(privileges).append(",0)");
        }
        try {
            dba = new DBAccess();
            dba.startTransaction();
            dba.executeUpdate(deleteSQL.toString());
            // With privileges 0 only the delete runs, and the cache below then receives the pair
            // (0,0).
            if (privileges != 0) {
                dba.executeUpdate(insertSQL.toString());
            }
            dba.commit();
            dba.endTransaction();
            // The cache is updated only after the commit. An exception it throws is handled like
            // any other failure, and the method returns false.
            ResourceCacheOperator rco = new ResourceCacheOperator();
            if (privileges == -1) {
                rco.updateRoleResource(roleId + "", resId, 0, 1);
            } else {
                rco.updateRoleResource(roleId + "", resId, privileges, 0);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            dba.rollback();
            return false;
        } finally {
            if (dba != null) {
                dba.close();
            }
        }
    }

    public static int getRoleWholePrivileges(int roleId, int resId) {
        return 0;
    }

    /**
     * 获取角色的上级角色ID
     */
    public static int[] getUpperRoles(int roleId) {
        // Splits the stored Role_Path into ancestor ids in path order, for example "0,3" becomes
        // {0, 3}. Errors are printed, not thrown. The method then returns whatever count holds,
        // which is null when no row was found, because splitting a null path throws before the
        // array exists.
        int count[] = null;
        DBAccess dba = null;
        ResultSet rs = null;
        String path = null;
        String sql = "";
        sql = "select Role_Path from t_role where role_id=?";
        List list = new ArrayList(); 
        list.add(Integer.valueOf(roleId));
        try {
            dba = new DBAccess();
            rs = dba.executeQuery(sql,list);
            if (rs.next()) {
                path = rs.getString("Role_Path");
            }
            String bbb[] = path.split(",");
            count = new int[bbb.length];
            for (int i = 0; i < bbb.length; i++) {
                count[i] = Integer.parseInt(bbb[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dba != null) {
                dba.close();
            }
        }
        return count;
    }

    /**
     * 获取角色的下级角色ID
     */
    public static int[] getLowerRoles(int roleId) throws Exception {
        // Collects direct children through Role_fatherID and deeper descendants through the path
        // prefix. Example: role 7 with path "0,3" matches paths like "0,3,7,9". Any error is
        // rethrown wrapped in a new Exception.
        DBAccess dba = null;
        int cou = 0;
        int count[] = null;
        ResultSet rs = null;
        String sql = "";
        String sql1 = "";
        String path = "";
        sql1 = "select Role_Path from t_role where Role_ID=?";
        List list = new ArrayList(); 
        list.add(Integer.valueOf(roleId));
        try {
            dba = new DBAccess();
            rs = dba.executeQuery(sql1,list);
            if (rs.next()) {
                path = rs.getString("Role_Path");
            }
            sql = "select Role_ID from t_role where Role_fatherID=? or Role_Path like ?";
            List list2 = new ArrayList(); 
            list2.add(Integer.valueOf(roleId));
            list2.add(path+","+roleId+",%");
            rs = dba.executeQuery(sql,list2);
            // The rows are counted by jumping to the last row and reading its row number. The
            // cursor is then rewound so the loop can read the ids from the first row.
            if (rs.next()) {
                rs.last();
                cou = rs.getRow();
                rs.beforeFirst();
            }
            count = new int[cou];
            for (int i = 0; i < cou; i++) {
                rs.next();
                count[i] = rs.getInt(1);
            }
        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (dba != null) {
                dba.close();
            }
        }
        return count;
    }

    /**
     * 获取所有的角色ID
     */
    public static int[] getAllRoles() {
        // Uses the scrollable query because the array is sized by moving to the last row first.
        // Returns null when the table is empty or when an error is caught and printed.
        int[] roles = null;
        DBAccess dba = null;
        try {
            String sql = "SELECT Role_ID FROM T_Role";
            dba = new DBAccess();
            ResultSet rs = dba.executeQueryCanScroll(sql);
            rs.last();
            int count = rs.getRow();
            if (count <= 0) {
                return null;
            }
            roles = new int[count];
            rs.beforeFirst();
            int i = 0;
            while (rs.next()) {
                roles[i] = rs.getInt("Role_ID");
                i++;
            }
            if (rs != null) {
                rs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dba != null) {
                dba.close();
            }
        }
        return roles;
    }
    /**
     * Runs on the caller's connection and leaves it open. Returns "" when no role has this id.
     */
    public static String getRoleName(int roleId,DBAccess dba)throws Exception{
    	String roleName="";
    	String sql="SELECT Role_name FROM T_Role where role_id=?";
    	List list1 = new ArrayList();
    	list1.add(roleId);
    	ResultSet rs=dba.executeQuery(sql,list1);
    	if(rs.next())roleName=rs.getString("role_name");
    	return roleName;
    }
}
