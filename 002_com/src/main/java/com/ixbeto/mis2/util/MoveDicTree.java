/*
 * Builds dTree JavaScript listing non-leaf resources from t_res. Both public methods first call
 * getTreeNotes, which loads every row with res_type 256, Res_isLeaf 0 and sys_statu 1 into coll as
 * TreeInfo nodes. They then emit one a.add call per node that the Privilege check allows.
 * getDocTreeFromUserID also leaves out the node whose id equals currentResID. coll and contents
 * are instance fields that are never cleared, so a second call on the same instance appends to the
 * earlier results.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.Privilege;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

public class MoveDicTree{

   private java.util.List coll = new java.util.ArrayList();
   private StringBuffer contents = new StringBuffer();
   /**
    * Consulted for every collected node, each time with 1 as the last argument.
    */
   private Privilege pri = new Privilege();

   public String getDocTreeFromUserID(String userID,int roles[],String resID,
                                      String mode,HttpServletRequest request, String currentResID, String flag,String refresh) throws Exception {
       // Every node is loaded before any output is written; coll is read only after this returns.
       getTreeNotes(resID, mode,request.getContextPath(),currentResID,flag,refresh);

       com.ixbeto.mis2.util.TreeInfo info = null;

       contents.append("a = new dTree('a'); \n");

       try {
           for (int i = 0; i < coll.size(); i++) {
               info = (com.ixbeto.mis2.util.TreeInfo) coll.get(i);
               // Compares the id as a string, so currentResID "12" leaves out node 12 itself;
               // nodes whose parent is 12 are still added.
               if (!String.valueOf(info.getNodeId()).equals(currentResID)) {
                   // Only nodes that the user or the given roles pass are written. An SQLException
                   // from this check ends the loop and is printed, and the partial script is
                   // returned without the closing document.write.
                   if (pri.hasUserPrivilege(userID, roles, info.getNodeId(), 1)) {
                       contents.append("a.add(");
                       contents.append(info.getNodeId());
                       contents.append(",");
                       contents.append(info.getParentId());
                       contents.append(",'");
                       contents.append(info.getNodeName());
                       contents.append("','");
                       contents.append(info.getUrl());
                       contents.append("','");
                       contents.append(""); //title
                       contents.append("','");
                       contents.append(info.getTarget());
                       contents.append("');\n");
                   }
               }
            }

           contents.append("document.write(a);");
         }
       catch (SQLException se) {
           se.printStackTrace();
         }
       return contents.toString();
     }

   /**
    获取目录节点信息
   */
  private void getTreeNotes(String resID, String mode,String webname,String currentResID, String flag,String refresh) {
      DBAccess dba = null;
      java.sql.ResultSet rs = null;
      String sql = "";
      String url = "";
      try {
          dba = new DBAccess();
          // The filter is fixed text with nothing bound from the caller, and rows come back in
          // res_order.
          sql =
                  "select * from t_res where res_type=256 and Res_isLeaf=0 and sys_statu=1 order by res_order";
          rs = dba.executeQuery(sql);
          com.ixbeto.mis2.util.TreeInfo info = null;
          while (rs.next()) {
              info = new com.ixbeto.mis2.util.TreeInfo();
              info.setNodeId(rs.getInt("res_id"));
              info.setNodeName(rs.getString("res_name"));
              info.setParentId(rs.getInt("Res_FatherID"));
              info.setTarget(mode);

              // The link carries currentResID, the row's res_id as resID, and flag and refresh,
              // e.g. moveDicAffirm.jsp?currentResID=12&resID=30&flag=1&refresh=0.
              url = webname +
                    "/mis2/reportcenter/moveDicAffirm.jsp?currentResID=" +
                    currentResID + "&resID=" + rs.getInt("res_id")+"&flag="+flag+"&refresh="+refresh+ ""; //资料夹页面
              info.setUrl(url);

            coll.add(info);
          }
      } catch (Exception e) {
          e.printStackTrace();
      } finally {
          // The result set and the connection wrapper are closed separately, each only if it was
          // created.
          if (rs!=null){
              try {
                  rs.close();
              } catch (SQLException ex) {
                  ex.printStackTrace();
              }
          }
          if (dba!=null){
              dba.close();
          }
      }
  }

   /*
   获取绝对树型结构 条件为用户ID或角色ID
  */
  public String getTreeFromUserID(String userID,int roles[],String resID,
                                  String mode,HttpServletRequest request, String currentResID, String flag, String refresh) throws Exception {
      // Same steps as getDocTreeFromUserID, except that the node equal to currentResID is kept in
      // the output.
      getTreeNotes(resID, mode,request.getContextPath(), currentResID, flag, refresh);

       com.ixbeto.mis2.util.TreeInfo info = null;

       contents.append("a = new dTree('a'); \n");
       try {
           for (int i = 0; i < coll.size(); i++) {
               info = (com.ixbeto.mis2.util.TreeInfo) coll.get(i);
               if (pri.hasUserPrivilege(userID, roles, info.getNodeId(), 1)) {
                   contents.append("a.add(");
                   contents.append(info.getNodeId());
                   contents.append(",");
                   contents.append(info.getParentId());
                   contents.append(",'");
                   contents.append(info.getNodeName());
                   contents.append("','");
                   contents.append(info.getUrl());
                   contents.append("','");
                   contents.append("");
                   contents.append("','");
                   contents.append(info.getTarget());
                   contents.append("');\n");
               }
           }

           contents.append("document.write(a);");
       }
       catch (SQLException se) {
           se.printStackTrace();
       }

       return contents.toString();
  }



}
