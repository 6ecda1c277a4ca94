/*
 * Builds dTree JavaScript for a directory tree stored in rt_hrrdir. getDocTreeFromUserID first
 * loads the root row for the given id, then recursively loads that user's descendants level by
 * level, collecting TreeInfo nodes in coll. It then writes one a.add call per node into contents.
 * Each node links to doModifyHR.jsp with its id plus the caller's param suffix, opened in the
 * target given by mode. coll and contents live on the instance and are never cleared, so one
 * instance builds one tree.
 */
package com.ixbeto.mis2.util;

public class ModifyHRDicTree{
 private java.util.List coll = new java.util.ArrayList();
 private StringBuffer contents=new StringBuffer();

  public ModifyHRDicTree(){
  }

 /**
  * Parses each trimmed comma-separated part as a long and rejoins them, e.g. " 3, 7" becomes
  * "3,7". A non-numeric part throws NumberFormatException, which the callers' catch blocks print.
  */
 private static String toIdList(String ids){
  String[] parts=ids.split(",");
  StringBuffer sb=new StringBuffer();
  for(int i=0;i<parts.length;i++){
   if(i>0){
    sb.append(",");
   }
   sb.append(Long.parseLong(parts[i].trim()));
  }
  return sb.toString();
 }

public String getDocTreeFromUserID(String userID,String hrrID,String mode,javax.servlet.http.HttpServletRequest request,String param){
  // The root is added before the children, so in coll and in the emitted script every parent
  // precedes its children.
  getTreeRootNote(hrrID,mode,request.getContextPath(),param);
  getTreeChildNotes(userID,hrrID,mode,request.getContextPath(),param);

  request.getSession();

  TreeInfo info=null;

  contents.append("a = new dTree('a','"+request.getContextPath()+"/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"'); \n");
  contents.append("a.config.useSelection=false;\n");
  contents.append("a.config.useCookies=false;\n");
  // Each node becomes a.add(id, parentId, 'name', 'url', '', 'target'); the name and url are
  // placed between single quotes exactly as stored.
  for(int i=0;i<coll.size();i++){
   info=(TreeInfo)coll.get(i);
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
  contents.append("document.write(a);");
  return contents.toString();
 }

 /**
  获取树的根节点信息
 */
  private void getTreeRootNote(String hrrID,String mode,String webname,String param){
  DBAccess dba=null;
  java.sql.ResultSet rs=null;
  String sql="";
  String url="";
  try{
   dba=new DBAccess();
   sql="select * from rt_hrrdir where HRRDir_ID="+toIdList(hrrID)+"";
   rs=dba.executeQuery(sql);
   com.ixbeto.mis2.util.TreeInfo info=null;
   if(rs.next()){
    info=new com.ixbeto.mis2.util.TreeInfo();
    info.setNodeId(rs.getInt("HRRDir_ID"));
    info.setNodeName(rs.getString("HRRDir_Name"));
    // Parent -1 makes this the top node; only the first matching row is used.
    info.setParentId(-1);
    info.setTarget(mode);
    url=webname+"/mis2/housedirectory/doModifyHR.jsp?hrrdirID="+rs.getInt("HRRDir_ID")+""+param;
    info.setUrl(url);
    coll.add(info);
   }
  }
  catch(Exception e){
   e.printStackTrace();
  }
  finally{
   dba.close();
  }
 }
 /**
  获取树的子节点信息
 */
  private void getTreeChildNotes(String userID,String hrrID,String mode,String webname,String param){
  DBAccess dba=null;
  java.sql.ResultSet rs=null;
  String sql="";
  String str="";
  String url="";
  try{
   dba=new DBAccess();
   // 转义单引号，防止SQL注入
   String safeUserID=(userID==null)?null:userID.replace("'","''");
   // Selects children of every id in hrrID that belong to userID, ordered by HRRDir_Order.
   sql="select * from rt_hrrdir where HRRDir_FatherID in("+toIdList(hrrID)+") and HRRDir_UserID='"+safeUserID+"' order by HRRDir_Order";
   rs=dba.executeQuery(sql);
   com.ixbeto.mis2.util.TreeInfo info=null;
   while(rs.next() ){
    info=new com.ixbeto.mis2.util.TreeInfo();
    info.setNodeId(rs.getInt("HRRDir_ID"));
    info.setNodeName(rs.getString("HRRDir_Name"));
    info.setParentId(rs.getInt("HRRDir_FatherID"));
    info.setTarget(mode);
    url=webname+"/mis2/housedirectory/doModifyHR.jsp?hrrdirID="+rs.getInt("HRRDir_ID")+""+param;
    info.setUrl(url);
    coll.add(info);
    // This level's ids are joined into str, e.g. rows 4 and 9 give "4,9", which becomes the parent
    // list of the next recursive call. Recursion stops at a level that returns no rows, so nodes
    // are added level by level.
    if(rs.isFirst()){
     str+=Integer.toString(rs.getInt("HRRDir_ID"));
    }
    else{
     str+=","+Integer.toString(rs.getInt("HRRDir_ID"));
    }
   }
   if(!str.equals("")){
    getTreeChildNotes(userID, str, mode,webname,param);
   }
  }
  catch(Exception e){
   e.printStackTrace();
  }
  finally{
   dba.close();
  }
 }
}
