/*
 * Answers whether a user may act on a resource and grants role rights on resources. A check runs
 * in a fixed order: the user named root passes, then the resource's creator passes, then the
 * rights held in rt_roleres for each of the user's roles decide. getPrivilegesFromRoles follows
 * the same order but returns a combined bit value instead of a yes or no. The grant methods write
 * rt_roleres rows inside one transaction, reaching child resources through the res_FatherID links
 * in t_res. The childResID field carries the collected resource ids between giveRolesDocPrivilege
 * and its recursive helper.
 */
package com.ixbeto.mis2.access;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PrivilegeRep {
    /**
     * Filled by getChildResID and read by giveRolesDocPrivilege; nothing in this class empties it.
     */
    private List childResID = new ArrayList();

    /**
     * 判断当前用户对某个资源是否有权
     * @param userID 用户ID
     * @param fid 资源ID
     * @param priType 权限值
     * @return 如果有权返回true，否则返回false
     */
    public boolean hasUserPrivilege(String userID, int fid, int priType) throws Exception {
  int roles[] = null;
  if (userID == null ) { //用户ID不能为空
      return false;
  }
  // The match ignores case, so "ROOT" passes as well.
  if(userID.equalsIgnoreCase("root")) {//ROOT用户有所有权限
      return true;
  }

  DBAccess dba = null;
  String sql = "";
  ResultSet rs = null;

  //判断资源是否为当前用户的
  sql = "select * from t_res where res_id=?";
  List list = new ArrayList();
  list.add(new Integer(fid));
  try {
      dba = new DBAccess();
      // Roles are fetched on the same connection before it is closed in the finally block, so
      // hasRolesPrivilege can use them after the try ends.
      roles = User.getRoleFromUser(userID, dba); //取得用户所拥有的角色
      rs = dba.executeQuery(sql, list);
      if (rs.next()) { //找到了资源
    String dealFlag = rs.getString("Res_Creator"); //取得资源的创建者用户ID

      // A missing resource, or one with no creator, falls through to the role check rather than
      // failing.
      if( dealFlag != null && dealFlag.equals(userID) ) { //资源的创建用户和当前用户一致
    return true;
      }
  }
  }
  catch ( Exception e ) {
      e.printStackTrace();
      // Any failure is rethrown as a plain Exception that keeps only the message.
      throw new Exception(e.getMessage());
  }
  finally {
          if(dba != null) dba.close();
  }

  //判断资源与角色的关系
  return hasRolesPrivilege(roles, fid, priType);
    }

    /**
     * Opens a new connection for each role. The first role whose row has noPrivType 1 denies
     * access at once, even if another role would grant it. Otherwise every requested bit must
     * appear in one role's value: stored 5 with priType 4 gives 5&4=4 and true, but priType 6
     * gives 5&6=4, which is not 6, so false.
     */
    private boolean hasRolesPrivilege(int roles[], int fid, int priType) throws Exception {
  DBAccess dba = null;
  String sql = "";
  ResultSet rs = null;
  List privTypeList = new ArrayList();
  int priv;
  for (int i = 0; i < roles.length; i++) {
      sql = "select * from rt_roleres where role_id=? and res_id=?";
      List list = new ArrayList();
      list.add(new Integer(roles[i]));
      list.add(new Integer(fid));
      try {
          dba = new DBAccess();
          rs = dba.executeQuery(sql, list);
          if (rs.next()) {
  if(rs.getInt("noPrivType") != 1) {
      privTypeList.add(new Integer(rs.getInt("sys_back1"))); //取得角色权限
  }else {
      return false;
  }
      }

  }
  catch ( Exception e ) {
      e.printStackTrace();
      throw new Exception(e.getMessage());
  }
  finally {
          if(dba != null) dba.close();
  }
  }
  // Values are tested one role at a time and are not merged, so bits split across two roles do not
  // satisfy the request.
  for(int i = 0; i < privTypeList.size(); i++) {
      priv = ( (Integer) privTypeList.get(i)).intValue();
      priv = priv & priType;
      if (priv == priType) {
  return true;
      }
  }
  return false;
    }

    /**
     * Returns 0 for a null user, a missing resource or a role row with noPrivType 1. Root and the
     * creator get a fixed value that depends on res_type. Anyone else gets the bitwise OR of all
     * matching role values. SQL errors are printed and yield the value collected so far.
     */
    public int getPrivilegesFromRoles(String userID, int fid) {
  int roles[] = null;
  if (userID == null) return 0; //用户ID不能为空
  DBAccess dba = null;
  String sql = "";
  ResultSet rs = null;
  List privTypeList = null;
  int priv = 0;
  try {
      dba = new DBAccess();
      roles = User.getRoleFromUser(userID, dba); //取得用户所拥有的角色
      privTypeList = new ArrayList();
      sql = "select * from t_res where res_id=?";
      List list = new ArrayList();
      list.add(new Integer(fid));
      rs = dba.executeQuery(sql,list);
      // This check reads the role list, not the user name as hasUserPrivilege does.
      if(roles.length == 1 && roles[0] == 0) {//是ROOT用户
          if (rs.next()) { //公共目录或共享目录返回17，其它资源返回全权
              int resType = rs.getInt("res_type");
              if(resType == 1 || resType ==2) {
                return 17;
             }else  {
                return 511;
              }
            }else {
                return 0;
            }
      }
      //判断资源是否为当前用户的
      if (rs.next()) { //找到了资源
  String dealFlag = rs.getString("Res_Creator"); //取得资源的创建者用户ID

  if( dealFlag != null && dealFlag.equals(userID) ) { //资源的创建用户和当前用户一致
      int resType = rs.getInt("res_type");
              if(resType == 1 || resType ==2) {
                return 17;
             }else {
                return 511;
              }
  }
      }else {
          return 0;
      }
      // Unlike the boolean check, all roles here share one connection.
      for(int i = 0; i < roles.length; i++) {
          sql = "select * from rt_roleres where role_id=? and res_id=?";
          List list1 = new ArrayList();
          list1.add(new Integer(roles[i]));
          list1.add(new Integer(fid));
          rs = dba.executeQuery(sql, list1);

          if (rs.next()) {
  if(rs.getInt("noPrivType") == 1 ) {
     return 0;
  }else {
      privTypeList.add(new Integer(rs.getInt("sys_back1"))); //取得角色权限
  }
      }
      }
      for(int i = 0; i < privTypeList.size(); i++) {
  // The role values are merged. For example, roles holding 1 and 4 give 1|4=5.
  priv = priv | ( (Integer) privTypeList.get(i)).intValue();
      }
      return priv;
  }
  catch ( SQLException se ) {
      se.printStackTrace();
  }
  finally {
          if(dba != null) dba.close();
  }
  return priv;
    }

    /**
     * 赋予某个角色组对某个红头文档特定权限
     * @param userRoles 当前角色组ID
     * @param targetRoleIDs 其它角色组ID
     * @param docIDs 资源ID
     * @param privTypes 权限值
     * @return 赋权成功返回true，否则返回false
     */
    public boolean giveRolesDocPrivilege(int[] userRoles, int[] targetRoleIDs, int docIDs, int privTypes, int isNoPriv, int isInherit) {
        DBAccess dba = null;
        try{
            dba = new DBAccess();
            dba.startTransaction();
            if(isInherit == 0) {//不继承
                for(int i = 0; i < targetRoleIDs.length; i++){
                    //根据角色ID和资源ID判断是否有角色
                    if(!getPrivByRoleIDAndResID(targetRoleIDs[i], docIDs, dba)) {
                        //插入一条记录到权限角色资源表
                        insertPrivilege(targetRoleIDs[i], docIDs, privTypes, isNoPriv, dba);
                    } else {
                        //跟新一条权限角色资源表中的记录
                        updatePrivilege(targetRoleIDs[i], docIDs, privTypes, isNoPriv, dba);
                    }
                }
            }else if(isInherit == 1){//继承
                this.childResID.add(new Integer(docIDs));
                // Seeds the list with the root id before the walk appends the descendants.
                getChildResID(Integer.toString(docIDs), dba);
                for(int i = 0; i < targetRoleIDs.length; i++){
                    for(int j = 0; j < this.childResID.size(); j++){
                        //根据角色ID和资源ID判断是有有此纪录
                        if(!getPrivByRoleIDAndResID(targetRoleIDs[i], ((Integer)this.childResID.get(j)).intValue(), dba)) {
                            //插入一条记录到权限角色资源表
                            insertPrivilege(targetRoleIDs[i], ((Integer)this.childResID.get(j)).intValue(), privTypes, isNoPriv, dba);
                        } else {
                            //跟新一条权限角色资源表中的记录
                            updatePrivilege(targetRoleIDs[i], ((Integer)this.childResID.get(j)).intValue(), privTypes, isNoPriv, dba);
                        }
                    }
                }
            }
            dba.commit();
            dba.endTransaction();
        }
        catch(SQLException se){
            se.printStackTrace();
            // Only SQLException is caught here, so other exceptions leave the transaction without
            // an explicit rollback.
            dba.rollback();
            return false;
        }
        finally{
            if(dba != null) dba.close();
        }
        return true;
    }

    /**
     * Walks the tree one level per call. The comma-separated ids of the current level select their
     * children with sys_statu 1, and those children become the next level. Example: from 10 with
     * children 11 and 12 and grandchild 20, the list grows by 11, 12, then 20. The walk ends when
     * a level has no rows.
     */
    private List getChildResID(String resID, DBAccess dba) throws SQLException{
        String str = "";
        String sql = "select res_id from t_res where res_FatherID in(" + resID + ") and sys_statu=1";
        ResultSet rs = dba.executeQuery(sql);
        while(rs.next()){
            this.childResID.add(new Integer(rs.getInt(1)));
            // The comma goes before every id except the first row, so the IN list stays well
            // formed.
            if(rs.isFirst()){
                str = str + Integer.toString(rs.getInt(1));
            } else{
                str = str + "," + Integer.toString(rs.getInt(1));
            }
        }
        if(!str.equals("")){
            getChildResID(str, dba);
        }
        return this.childResID;
    }

    private void insertPrivilege(int roleID, int resID, int privTypes, int isNoPriv, DBAccess dba) throws SQLException{
        // New rows always start with sys_statu 1.
        String sql = "insert into rt_roleres(Role_ID,Res_ID,sys_back1,noPrivType,sys_statu) values(?,?,?,?,1)";
        List list = new ArrayList();
        list.add(new Integer(roleID));
        list.add(new Integer(resID));
        list.add(new Integer(privTypes));
        list.add(new Integer(isNoPriv));
        dba.executeUpdate(sql, list);
    }

    private void updatePrivilege(int roleID, int resID, int privTypes, int isNoPriv, DBAccess dba) throws SQLException{
        // Only the value and noPrivType change; sys_statu keeps what it had.
        String sql = "update rt_roleres set sys_back1=?,noPrivType=? where Role_ID=? and Res_ID=?";
        List list = new ArrayList();
        list.add(new Integer(privTypes));
        list.add(new Integer(isNoPriv));
        list.add(new Integer(roleID));
        list.add(new Integer(resID));
        dba.executeUpdate(sql, list);
    }

    /**
     * Reports only whether a row exists. Its contents are not read.
     */
    private boolean getPrivByRoleIDAndResID(int roleID, int resID, DBAccess dba) throws SQLException{
        String sql = "select * from rt_roleres where Role_ID=? and Res_ID=?";
        List list = new ArrayList();
        list.add(new Integer(roleID));
        list.add(new Integer(resID));
        ResultSet rs = dba.executeQuery(sql, list);
        if(rs.next()) return true;
        return false;
    }

    /**
     * 赋予某个角色组对某个功能特定权限
     * @param userRoles 当前角色组ID
     * @param TargetRoleIDs 其它角色组ID
     * @param docIDs 功能权限ID
     * @param privTypes 功能权限值
     * @return 赋权成功返回true，否则返回false
     */
    public boolean giveRolesFuncPrivilege(int[] userRoles, int[] TargetRoleIDs, int docIDs, int privTypes, int isNoPriv, int isInherit) {
        // 代码实现和"giveRolesDocPrivilege"一样，所以在此直接调用
        return giveRolesDocPrivilege(userRoles, TargetRoleIDs, docIDs, privTypes, isNoPriv, isInherit);
    }
}
