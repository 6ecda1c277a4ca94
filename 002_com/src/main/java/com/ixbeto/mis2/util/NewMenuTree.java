/*
 * Builds navigation trees from the T_Res resource table and from user, task and info-board tables,
 * filtered by the current user's privileges and by licence feature checks. Output takes two forms:
 * XML strings of nested item elements with userdata children, and JavaScript that fills a dTree
 * object for folder-picking pages. For privilege trees, Privilege fills the static maps array,
 * genShowNodeTree walks it to fill displayset and the static saveResInfoMap, and the set is copied
 * into displayList and sorted. genTree2, getHasPrivilegeLowerResMap or a JavaScript loop then
 * reads displayList. maps and saveResInfoMap are static, so all instances share them and entries
 * persist between calls.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.license.util.LicenseGezUtils;
import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.publicpackage.PublicFunction;
import com.ixbeto.publicpackage.PublicFunctionImpl;
import com.ixrotor.common.util.Base64Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Per-instance list and set fields are filled by one tree-building call and read by the rendering
 * step that follows it. displayList is meaningful only after getNodeXML(UserInfo,...), getLowerRes
 * or getNodeForMoveNode has run on the same instance.
 */
public class NewMenuTree {
  /**
   * Replaced on each privilege-tree call with the keys of maps[2]. genShowNodeTree uses it only as
   * a membership test against a resource id and the ids on its grade path.
   */
  private List         itemList    = new ArrayList(); //保存有权限的资源ID和文件夹ID
  /**
   * Static, so one call's Privilege result is seen by every instance until the next call reassigns
   * the whole array.
   */
  private static Map[] maps        = new Map[3];      //0:有权限的资源和文件夹，1:有权限的资源和文件夹的上级文件夹 2:所有有权限的资源	
  /**
   * Holds resource ids as strings; being a set, an ancestor folder shared by many resources is
   * recorded once. It is not cleared before genShowNodeTree adds to it.
   */
  private Set          displayset  = new HashSet();   //树形显示时用的hashset
  /**
   * Sorted snapshot of displayset. genTree2, getHasPrivilegeLowerResMap and the dTree builders
   * emit nodes in this order.
   */
  private List         displayList = new ArrayList(); //树形显示时用的list  
  /**
   * Keyed by resource id as a string, with ResInfo values, some of which may be null. No shown
   * method removes entries, and getMap hands this same map to callers.
   */
  private static Map   saveResInfoMap = new HashMap();//保存资源
  private Map          tempSaveResInfoMap;
  private List         initList;
  /**
   * Overwritten in the constructor by TreeUtil.typeList(). genTree and getNodesDown test it with
   * contains against res_type read as a String.
   */
  private List         resTypeList = new ArrayList();  
  /**
   * The user whose privileges filter getMenuNodes and getNodes, and whose id selects
   * house-directory and task rows.
   */
  UserInfo ui = null;
  
  public NewMenuTree(UserInfo ui){
    this.ui = ui; 
    // The resource type list is loaded once per instance, at construction.
    resTypeList = TreeUtil.typeList();
  }
  
  /**
   * 获得第一级节点的Array
   * @param webRoot   应用服务器路径前缀
   * @param dba       数据库连接
   * @return
   */
  public List getMenuNodes(String webRoot, DBAccess dba) {
    // Entries keep the SQL order of Res_Order ascending. Rows are dropped for missing privilege or
    // a failed licence check.
    List menuList = new ArrayList();
    DBAccess dba_priv = null;
    try {
      // A second DBAccess is used for privilege lookups while the ResultSet from dba is still
      // being iterated; it is closed in the finally block.
      dba_priv = new DBAccess();
      String sql = "SELECT * FROM T_Res WHERE Res_IsMenu=1 and sys_statu=1 ORDER BY Res_Order ASC";
      ResultSet rs = dba.executeQuery(sql);
      while (rs.next()) {
        int funcId = rs.getInt("Res_ID");
        // Privilege type 1 is required; a menu row without it is skipped before any URL is built.
        if (! Privilege.hasPrivileges(ui, funcId, 1, dba_priv))
          continue;

        String funcName = rs.getString("Res_Name");
        int isEncode = rs.getInt("Res_IsEncodePath");
        int showLeaf = rs.getInt("Res_ShowLeaf");
        int resType = rs.getInt("res_type");
        int appointresid = rs.getInt("res_appointresid");
        String target = rs.getString("res_urltarget");
        int openWith = rs.getInt("res_openwith");
        String funcUrl;
        // Encoded paths route through the /function dispatcher with the id. Others append Res_Path
        // to webRoot, e.g. webRoot "/app" and path "/x.jsp" give "/app/x.jsp".
        if (isEncode == 1)
          funcUrl = webRoot + "/function?sys_fid=" + funcId + "&sys_pritype=1";
        else
          funcUrl = webRoot + rs.getString("Res_Path");
        // Type 256 overrides the URL. With a null Res_Path it becomes showDic.jsp with resID, e.g.
        // id 40 under "/app" gives "/app/mis2/reportcenter/showDic.jsp?resID=40".
        if (resType == 256) {
          funcUrl = rs.getString("Res_Path") == null ? webRoot + "/mis2/reportcenter/showDic.jsp?resID=" + funcId : webRoot
              + rs.getString("Res_Path");
        }
        else {
          // Type 2 prefers a non-blank Res_Path and otherwise falls back to the dispatcher URL,
          // even when Res_IsEncodePath is 0.
          if (resType == 2) {
            funcUrl = (rs.getString("Res_Path") != null && !"".equals(rs.getString("Res_Path").trim())) ? webRoot + rs.getString("Res_Path")
                : webRoot + "/function?sys_fid=" + funcId + "&sys_pritype=1";
          }
        }

        // Only the five listed ids are licence-gated; any other id stays visible.
        boolean ngrFlag = true;
        switch (funcId) {
        case 20: //房屋信息库
          if (!LicenseGezUtils.isInLicense("MIS2_HOUSE")) ngrFlag = false;
          break;
        case 30: //订单任务
          if (!LicenseGezUtils.isInLicense("MIS2_ORDER")) ngrFlag = false;
          break;
        case 250: //推送
          if (!LicenseGezUtils.isInLicense("MIS2_PUSH")) ngrFlag = false;
          break;
        case 260: //站内消息
          if (!LicenseGezUtils.isInLicense("MIS2_MESSAGE_SEND")) ngrFlag = false;
          break;
        case 280: //仪表盘
          if (!LicenseGezUtils.isInLicense("MIS2_DASHBOARD_MANAGER")) ngrFlag = false;
          break;
        default:
          break;
        }

        // The TreeInfo carries both the raw row fields and the URL computed above.
        if (ngrFlag) {
          TreeInfo ti = new TreeInfo();
          ti.setNodeId(funcId);
          ti.setNodeName(funcName);
          ti.setUrl(funcUrl);
          ti.setShowLeaf(showLeaf);
          ti.setResType(resType);
          ti.setTarget(target);
          ti.setAppointresid(appointresid);
          ti.setOpenWith(openWith);
          menuList.add(ti);
        }
      }
      // The ResultSet is closed only on the normal path; an exception goes to the catch with the
      // list built so far.
      if (rs != null) {
        rs.close();
        rs = null;
      }
    }
    catch (Exception e) {
      // Errors are printed, not thrown, so callers get a possibly partial list rather than an
      // exception.
      e.printStackTrace();
    }
    finally {
      dba_priv.close();
    }
    return menuList;
  }

  /**
   * 获得整个树的所有节点的XML
   * @param webRoot   应用服务器路径前缀
   * @param menuId    需要获得子树的根节点ID
   * @param sb        要添加的xml
   * @param showLeaf
   * @param resType   只显示此资源类型
   * @param flag      1：以是否有访问权限为条件得树; 2只以是否存在为条件得树
   * @return
   */
  public String getNodes(String webRoot, int menuId, StringBuffer sb, int showLeaf, int resType, int flag, DBAccess dba) {
    // Recursive calls pass this same buffer, so child items are appended in place between their
    // parent's open and close tags.
    if (sb == null)
      sb = new StringBuffer();

    try {
      // Fetches only the direct active children of menuId, in Res_Order order; each deeper level
      // issues its own query on the same dba.
      String sql = "SELECT * FROM T_Res WHERE sys_statu=1 and Res_FatherID=" + menuId + " ORDER BY Res_Order ASC";
      ResultSet rs = dba.executeQuery(sql);

      while (rs.next()) {
        String funcName = rs.getString("Res_Name");
        int isEncode = rs.getInt("Res_IsEncodePath");
        int sub_showLeaf = rs.getInt("Res_ShowLeaf");
        int res_type = rs.getInt("Res_Type");
        int openWith = rs.getInt("res_openwith");
        String target = rs.getString("Res_UrlTarget");
        int funcId = rs.getInt("Res_ID");
        String resPath = rs.getString("Res_Path");
        int res_isLeaf = rs.getInt("Res_IsLeaf");
        // flag 1 enforces privilege type 1 per row. Any other value, such as the 0 that getNodeXML
        // passes for menus 250, 260 and 300, includes every active row.
        if (flag == 1) {
          if (!Privilege.hasPrivileges(ui, funcId, 1, dba))
            continue;
        }

        // An empty or null target defaults to the frame name "right".
        if (target == null || "".equals(target))
          target = "right";

        String funcUrl;
        // The first character of Res_Path is dropped, e.g. webRoot "/app/" and path "/x/a.jsp"
        // give "/app/x/a.jsp".
        if (isEncode == 1)
          funcUrl = webRoot + "/function?sys_fid=" + funcId + "&sys_pritype=1";
        else
          funcUrl = webRoot + resPath.substring(1);

        // The URL is placed as text inside userdata, so ampersands must be entities for the XML to
        // parse.
        funcUrl = funcUrl.replaceAll("&", "&amp;"); //用于xml格式的转义

        //如果URL是老报表，则加密参数
        if (funcUrl.indexOf("showReport1.jsp") != -1 || funcUrl.indexOf("showpersonal.jsp") != -1
            || funcUrl.indexOf("showReportFlow_arg.jsp") != -1 || funcUrl.indexOf("showReportFlowjsp") != -1
            || funcUrl.indexOf("showReport2.jsp") != -1) {
          // doWithUrl runs after the ampersand escaping, which is why it searches for "&amp;arg="
          // rather than "&arg=".
          funcUrl = doWithUrl(funcUrl);
        }

        // Used only for folder items: showDic.jsp for the resource when Res_Path is null,
        // otherwise the path with its first character dropped.
        String funcUrlForRes;

        if (resPath == null) {
          funcUrlForRes = webRoot + "mis2/reportcenter/showDic.jsp?resID=" + funcId;
        }
        else {
          funcUrlForRes = webRoot + resPath.substring(1);
        }
        funcUrlForRes = funcUrlForRes.replaceAll("&", "&amp;"); //用于xml格式的转义

        // A non-leaf row opens an item, writes its userdata, recurses with its own id, show-leaf
        // and type, then closes. The XML nesting therefore mirrors the Res_FatherID links.
        if (res_isLeaf != 1) {
          //父节点
          sb.append("<item text=\"" + funcName + "\" id=\"" + funcId + "\" im0=\"books_close.gif\" im1=\"books_open.gif\" im2=\"books_close.gif\">");
          sb.append("<userdata name=\"file\">" + funcUrlForRes + "</userdata>");
          sb.append("<userdata name=\"tar\">" + target + "</userdata>");
          sb.append("<userdata name=\"restype\">123</userdata>"); //父节点不需要资源类型，任意写个中断的资源类型数字即可
          sb.append("<userdata name=\"openWith\">" + openWith + "</userdata>");
          // The child call receives this row's Res_ShowLeaf and Res_Type as showLeaf and resType,
          // so leaf handling below depends on the parent's values, not the leaf's.
          getNodes(webRoot, funcId, sb, sub_showLeaf, res_type, flag, dba);
          sb.append("</item>");
        }
        else {
          //子节点
          if (256 == resType && 0 == showLeaf) {
            // When the parent is type 256 with show-leaf 0, leaves are written without the licence
            // switch below.
            sb.append("<item text=\"" + funcName + "\" id=\"" + funcId
                + "\" im0=\"iconText.gif\" im1=\"book_titel.gif\" im2=\"book_titel.gif\">");
            sb.append("<userdata name=\"tar\">" + target + "</userdata>");
            sb.append("<userdata name=\"file\">" + funcUrl + "</userdata>");
            sb.append("<userdata name=\"restype\">" + res_type + "</userdata>");
            sb.append("<userdata name=\"openWith\">" + openWith + "</userdata>");
            sb.append("</item>");
          }
          else {
            // Licence gate for specific leaf ids; id 6170 is hidden unconditionally in this
            // branch, and unlisted ids stay visible.
            boolean showFlag = true;
            switch (funcId) {
            case 6070: //密码功能
              if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_PASSWORD")) showFlag = false;
              break;

            case 6090: //服务器参数配置
              if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_SERVERPARAM")) showFlag = false;
              break;

            case 6120: //任务管理
              if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_SCHEDULE")) showFlag = false;
              break;

            case 6140: //订单任务类型
              if (!LicenseGezUtils.isInLicense("MIS2_ORDER")) showFlag = false;
              break;

            case 6150: //收藏板块
              if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_AREA")) showFlag = false;
              break;

            case 6170: //外汇数据
              showFlag = false;
              break;

            case 6180: //用户权限管理
              if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_USERMANAGER")) showFlag = false;
              break;

            case 6190: //数据连接管理
              if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_DSMANAGER")) showFlag = false;
              break;

            default:
              break;
            }

            // The leaf item format matches the one above and carries the row's own res_type in
            // restype.
            if (showFlag) {
              sb.append("<item text=\"" + funcName + "\" id=\"" + funcId
                  + "\" im0=\"iconText.gif\" im1=\"book_titel.gif\" im2=\"book_titel.gif\">");
              sb.append("<userdata name=\"tar\">" + target + "</userdata>");
              sb.append("<userdata name=\"file\">" + funcUrl + "</userdata>");
              sb.append("<userdata name=\"restype\">" + res_type + "</userdata>");
              sb.append("<userdata name=\"openWith\">" + openWith + "</userdata>");
              sb.append("</item>");
            }
          }
        }
      }
    }
    catch (Exception e) {
      // On error the method still returns whatever was appended before the failure.
      e.printStackTrace();
    }
    // Returns the entire buffer, including any content the caller put in it before this call.
    return sb.toString();
  }

  /**
   * 获得menuId下的子树的XML
   * @param webRoot   应用服务器路径前缀
   * @param menuId    需要获得子树的根节点ID
   * @return
   */
  public String getNodeXML(String webRoot, int menuId, int showLeaf, int resType, DBAccess dba) {
    StringBuffer sb = new StringBuffer();
    // Every XML tree builder wraps its items in this gbk declaration and a tree element with id 0.
    sb.append("<?xml version=\"1.0\" encoding=\"gbk\"?>");
    sb.append("<tree id=\"0\" radio=\"1\">");
    // Menu ids 250, 260 and 300 get flag 0, so nothing beneath them is privilege-filtered; every
    // other menu id gets flag 1.
    int flag = 0;
    if(menuId!=250&&menuId!=260&&menuId!=300){
      flag = 1;
    }
    // A null buffer makes getNodes start its own, so the returned string holds only this subtree's
    // items.
    String str = getNodes(webRoot, menuId, null, showLeaf, resType, flag, dba);
    sb.append(str);
    sb.append("</tree>");
    return sb.toString();
  }
  
  /**
   * 获得房屋目录,用户收藏模板的子树的XML
   * @param webRoot   应用服务器路径前缀
   * @param sb        要添加的xml
   * @param menuId    需要获得子树的根节点ID
   * @param table     手动生成的表名
   * @return
   */
  public String getHouseModuleNodes(String webRoot, String userId, StringBuffer sb, int menuId, String table,  DBAccess dba) { //用户收藏模板
    // As in getNodes, one buffer is shared down the recursion.
    if (sb == null)
      sb = new StringBuffer();
    try {
      String sql = "";
      // Single quotes are doubled so the user id stays inside the SQL literal, e.g. "o'k" becomes
      // "o''k". A null id concatenates as the text null.
      String safeUserId = userId == null ? null : userId.replace("'", "''"); //转义单引号
      // "hurdir" selects the RT_HURDir table; any other value, including null, selects RT_HRRDir.
      if("hurdir".equals(table)){
        sql = "SELECT HURDir_ID,HURDir_Name,HURDir_FatherID FROM RT_HURDir WHERE HURDir_UserID='" + safeUserId + "' and HURDir_FatherID="+ menuId+" order by HURDir_Order" ;
      }
      else{
        sql = "SELECT HRRDir_ID,HRRDir_Name,HRRDir_FatherID FROM RT_HRRDir WHERE HRRDir_UserID='" + safeUserId + "' and HRRDir_FatherID="+ menuId+" order by HRRDir_Order" ;
      }
      // One query per directory level, children of menuId for this user only, ordered by the
      // directory order column.
      ResultSet rs = dba.executeQuery(sql);
      while (rs.next()) {
        int id = 0;
        String funcId  = "";
        String funcName = "";
        String url = "";
        if("hurdir".equals(table)){
          id = rs.getInt("HURDir_ID");
          // The table prefix keeps ids from the two directory tables distinct in one tree, e.g.
          // row 5 becomes "hurdir5" or "hrrdir5".
          funcId = "hurdir" + id;
          funcName = rs.getString("HURDir_Name");
          url = webRoot +  "/mis2/housedirectory/houseHMRight.jsp?hurID=" + id;
        }
        else{
          id = rs.getInt("HRRDir_ID");
          funcId = "hrrdir" + id;
          funcName = rs.getString("HRRDir_Name");
          url = webRoot +  "/mis2/housedirectory/houseHRRight.jsp?hrrID=" + id;
        }
        
        sb.append("<item text=\"" + funcName + "\" id=\"" + funcId + "\" im0=\"books_close.gif\" im1=\"books_open.gif\" im2=\"books_close.gif\">");
        sb.append("<userdata name=\"file\">" + url + "</userdata>");
        // Recursion uses the numeric row id as the next father id, so depth follows the directory
        // nesting.
        getHouseModuleNodes(webRoot,userId,sb,id, table, dba);
        sb.append("</item>");
        
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return sb.toString();
  }
  
  /**
   * 获得房屋目录,用户收藏模板树形图
   * @param webRoot   应用服务器路径前缀
   * @return
   */
  public String getHouseModuleNodeXML(String webRoot, DBAccess dba) {
    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\" encoding=\"gbk\"?>");
    sb.append("<tree id=\"0\" radio=\"1\">");
    // Each of the two fixed top items has numeric id 1, and its children are fetched with father
    // id 1 from the matching table.
    sb.append("<item text=\"收藏模板\" id=\"hurdir1\" im0=\"books_close.gif\" im1=\"books_open.gif\" im2=\"books_close.gif\">");
    sb.append("<userdata name=\"file\">" + webRoot + "/mis2/housedirectory/houseHMRight.jsp?hurID=1</userdata>");
    // ui must be non-null here, since its user id scopes both directory queries.
    String str = getHouseModuleNodes(webRoot,ui.getUserId(),null,1,"hurdir",dba);
    sb.append(str);
    sb.append("</item>");
    sb.append("<item text=\"收藏结果\" id=\"hrrdir1\" im0=\"books_close.gif\" im1=\"books_open.gif\" im2=\"books_close.gif\">");
    sb.append("<userdata name=\"file\">" + webRoot + "/mis2/housedirectory/houseHRRight.jsp?hrrID=1</userdata>");
    // The second subtree reuses the same pattern with the other table and its own right-hand page.
    str = getHouseModuleNodes(webRoot,ui.getUserId(),null,1,"hrrdir",dba);
    sb.append(str);
    sb.append("</item>");
    sb.append("</tree>");
    return sb.toString();
  }
  
  /**
   * 获得订单,用户订单的XML
   * @param webRoot   应用服务器路径前缀
   * @param userId    用户ID
   * @param dba       数据库的连接
   * @return
   */
  public String getOrderNodes(String webRoot, String userId, DBAccess dba) {
    StringBuffer sb = new StringBuffer();
    try {
      String safeUserId = userId == null ? null : userId.replace("'", "''"); //转义单引号
      // Lists every task created by this user, highest Task_ID first; the id is quote-escaped as
      // in getHouseModuleNodes.
      String sql = "select * from t_task where Task_CreateUser='" + safeUserId + "' order by Task_ID desc" ;
      ResultSet rs = dba.executeQuery(sql);
      while (rs.next()) {
        String orderId = rs.getString("Task_ID");
        String orderName = rs.getString("Task_Name");
        // Tasks whose name contains the substring "后置任务" are left out of the tree.
        if(orderName.indexOf("后置任务")==-1){
          sb.append("<item text=\"" + orderName + "\" id=\"" + orderId + "\" im0=\"books_close.gif\" im1=\"books_open.gif\" im2=\"books_close.gif\">");
          sb.append("<userdata name=\"file\">" + webRoot +  "/mis2/schedule/taskmanage/order.jsp?task_id=" + orderId + "</userdata>");
          sb.append("</item>");
        }
      }
      // The ResultSet is closed only when the loop finishes without error.
      if (rs != null) {
        rs.close();
        rs = null;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return sb.toString();
  }

  /**
   * 获得订单树形图
   * @param webRoot   应用服务器路径前缀
   * @param dba       数据库的连接
   * @return
   */
  public String getOrderNodeXML(String webRoot, DBAccess dba) {
    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\" encoding=\"gbk\"?>");
    sb.append("<tree id=\"0\" radio=\"1\">");
    String str = getOrderNodes(webRoot,ui.getUserId(),dba);
    sb.append(str);
    sb.append("</tree>");
    return sb.toString();
  }

  /**
   * 获得信息板节点的XML
   * @param webRoot   应用服务器路径前缀
   * @param dba       数据库的连接
   * @return
   */
  public String getInfoNodes(String webRoot, DBAccess dba) {
    StringBuffer sb = new StringBuffer();
    try {
      // Reads every board row, newest lastTime first; visibility is decided per row in Java rather
      // than in SQL.
      String sql = "select InfoBoard_Title,InfoBoard_ID,lastTime,InfoBoard_Time from t_infoboard order by lastTime desc" ;
      ResultSet rs = dba.executeQuery(sql);
      while (rs.next()) {
        String title = rs.getString("InfoBoard_Title");
        String id = rs.getString("InfoBoard_ID");
        String lastTime = rs.getString("lastTime");
        String startTime = rs.getString("InfoBoard_Time");
        // Only a yyyy-MM-dd prefix is parsed. A value that fails to parse throws, and the catch
        // below ends the whole list at that row.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date lastDate = df.parse(lastTime);
        Date startDate = df.parse(startTime);
        Date currentDate = new Date();
        String showTitle;
        // Titles longer than 8 characters become the first 8 plus "...", e.g. a 10-character title
        // shows 8 characters and the ellipsis.
        if(title.length()>8){
          showTitle = title.substring(0,8) +  "...";
        }
        else{
          showTitle = title;
        }
        // Both bounds are exclusive and parse to midnight, so a board whose lastTime is today's
        // date is already hidden for the rest of today.
        if(currentDate.before(lastDate) && currentDate.after(startDate)){
          sb.append("<item text=\"" + showTitle + "\" id=\"" + id + "\" im0=\"books_close.gif\" im1=\"books_open.gif\" im2=\"books_close.gif\">");
          sb.append("<userdata name=\"file\">" + webRoot +  "/mis2/infoboard/infoboardSelect.jsp?infoID=" + id + "</userdata>");
          sb.append("</item>");
        }
      }
      if (rs != null) {
        rs.close();
        rs = null;
      }
    }
    catch (Exception e) {
      // Errors are printed and the items gathered so far are returned.
      e.printStackTrace();
    }
    return sb.toString();
  }

  /**
   * 获得信息板树形图
   * @param webRoot   应用服务器路径前缀
   * @param dba       数据库的连接
   * @return
   */
  public String getInfoNodeXML(String webRoot, DBAccess dba) {
    StringBuffer sb = new StringBuffer();
    // Same wrapper as the other XML builders around the info-board items.
    sb.append("<?xml version=\"1.0\" encoding=\"gbk\"?>");
    sb.append("<tree id=\"0\" radio=\"1\">");
    String str = getInfoNodes(webRoot,dba);
    sb.append(str);
    sb.append("</tree>");
    return sb.toString();
  }

  /**
   * 获得整个树的所有节点的XML流
   * @param ui         
   * @param basePath
   * @param isShowLeaf
   * @param dba
   * @return xml
   * @throws Exception 
   */
  public String getNodeXML(UserInfo ui, String basePath, int isShowLeaf, int appointResID, DBAccess dba) throws Exception {
    StringBuffer sb = new StringBuffer();
    // This call is outside the try, so its exceptions reach the caller; it replaces the static
    // maps array for every instance.
    maps = Privilege.genAllFolderResMap2(ui, dba); // 得到权限map的map
    try {
      // A missing maps[2] yields an empty itemList, so no entry is excluded by the itemList test
      // in genShowNodeTree.
      if(maps[2]==null){
        itemList = new ArrayList();
      }
      else{
        itemList = new ArrayList(maps[2].keySet());
      }
      // Fills displayset and saveResInfoMap; it must run before the copy below.
      genShowNodeTree(ui, appointResID, dba); //生成整棵树需要显示节点的list
      // Copying into a list allows sorting; the set keeps no order of its own.
      displayList = new ArrayList(displayset);
      ComparatorOy comp = new ComparatorOy();
      // genTree2 emits siblings in this sorted order.
      Collections.sort(displayList, comp);
      sb.append("<?xml version=\"1.0\" encoding=\"gbk\"?>");
      sb.append("<tree id=\"0\" radio=\"1\">");
      // Only descendants of appointResID are emitted; the appointed node itself gets no item.
      genTree2(appointResID, basePath, sb);
      sb.append("</tree>");
    }
    catch (Exception e) {
      // An error after the header leaves the returned XML without its closing tree tag.
      e.printStackTrace();
    }
    return sb.toString();
  }

  /**
   * 获得appointResID节点下面的有权限的第一层的资源、文件夹
   * AvailableRes_type + 1层文件夹
   * @param ui         
   * @param appointResID
   * @param dba
   * @return map
   * @throws Exception 
   */
  public Map getLowerRes(UserInfo ui, int appointResID, DBAccess dba) throws Exception { 
    // Unlike getNodeXML, the privilege maps here come from genDirectoryAndResMap scoped to
    // appointResID.
    maps = Privilege.genDirectoryAndResMap(ui, dba, appointResID); // 得到权限map
    Map map = null;
    try {
      // maps[2] is used without a null test. Any exception inside this try is printed, and the
      // method then returns null.
      itemList = new ArrayList(maps[2].keySet()); //所有有权限的资源和文件夹序号
      genShowNodeTree(ui, appointResID, dba); //生成整棵树需要显示节点的list
      displayList = new ArrayList(displayset);      
      ComparatorOy comp = new ComparatorOy();
      Collections.sort(displayList, comp);
      // The ResInfo objects in saveResInfoMap are mutated in place while the result is built.
      map = getHasPrivilegeLowerResMap(appointResID); //得到appointResID点下面有权限的节点(1层)
    }
    catch (Exception e) {
      // On failure the caller receives null, not an empty map.
      e.printStackTrace();
    }
    return map;
  }
  
  /**
   * Makes two passes over saveResInfoMap. The first recomputes privileges for ancestors on
   * appointResID's grade path; the second gives each displayList node whose father is known a
   * privilege and an IsysBack value. Nodes are collected in displayList order into a LinkedHashMap
   * keyed by id string.
   */
  private Map getHasPrivilegeLowerResMap(int appointResID){
    Map map = new LinkedHashMap(); 
    ResInfo resInfo = (ResInfo) saveResInfoMap.get("" + appointResID); //根据资源号得到资源信息
    int parentPrivilege=0;
    ResInfo ri = (ResInfo) saveResInfoMap.get(String.valueOf(appointResID));//根据资源号得到此节点的资源
    Map tepmap = saveResInfoMap;
    PublicFunction pf = new PublicFunctionImpl();
    String [] id = null;
    if(ri!=null){
      // Splits the appointed node's grade path into ancestor ids with
      // PublicFunction.StringToarray; with no ResInfo for appointResID the first pass is skipped.
      id = pf.StringToarray(ri.getResGradePath());
    }
    // The loop also stops if the split yields null.
    for(int i =0 ;ri!=null && id!=null && i<id.length;i++){
      ResInfo fri = (ResInfo) saveResInfoMap.get(id[i]);//得到父类资源
      if(fri==null) continue;//路径中的-1等不是资源
      // Privilege of the ancestor's own father, or 0 when that father has no entry.
      parentPrivilege = (ResInfo) saveResInfoMap.get(String.valueOf(fri.getResFatherID()))==null?0:((ResInfo) saveResInfoMap.get(String.valueOf(fri.getResFatherID()))).getPrivilege();//根据父类资源得到父类资源的父类的权限
      // An inheriting ancestor combines the appointed node's IsysBack with its father's privilege,
      // e.g. 4 | 2 gives 6; a non-inheriting one takes the father's privilege alone.
      if(fri.getResIsInherit()==1){//得到当前资源的权限
        fri.setPrivilege(ri.getIsysBack() | parentPrivilege);
      }else{
        fri.setPrivilege(parentPrivilege);
      }
      // The key already maps to this same object; the put keeps that mapping.
      saveResInfoMap.put(id[i], fri);
    }
    // Ancestors come before descendants only if the sort in displayList puts them first, since
    // each node reads its father's privilege as already set.
    for(int i =0;i<displayList.size();i++){
      String resid = (String)displayList.get(i);
      ri = (ResInfo) saveResInfoMap.get(resid);//得到此节点的资源
      if(ri!=null){
        // Nodes whose father has no entry are skipped and left out of the result map.
        ResInfo fri = (ResInfo) saveResInfoMap.get(String.valueOf(ri.getResFatherID()));//根据资源号得到父类亲点信息
        if(fri!=null){
          // Only folders (type 256) get a new privilege: father's privilege OR own IsysBack when
          // inheriting, father's privilege alone otherwise.
          if(ri.getResType()==256 && ri.getResIsInherit()==1){
            ri.setPrivilege(fri.getPrivilege() | ri.getIsysBack()); //文件夹及文件夹 
          }
          else if(ri.getResType()==256 && ri.getResIsInherit()!=1){
            ri.setPrivilege(fri.getPrivilege());
            
          }
          // Non-inheriting non-folders keep their IsysBack; every other node gets IsysBack OR
          // father privilege, e.g. 0 | 3 gives 3.
          if(ri.getResType()!=256 && ri.getResIsInherit()!=1){
            ri.setIsysBack(ri.getIsysBack()); 
          }
          else{
            ri.setIsysBack(ri.getIsysBack() | fri.getPrivilege()); 
          }
          // A zero IsysBack is raised to 1, so every collected node reports a nonzero value.
          if(ri.getIsysBack()==0){
            ri.setIsysBack(1);
          }
          // The map key is the id as a string, matching saveResInfoMap's keys.
          if(ri!=null)map.put(ri.getResID()+"", ri);
          saveResInfoMap.put(String.valueOf(ri.getResID()), ri);
        } 
      }
  }
    return map;
  }
  /**
   * 获得移动节点时树中需要显示的节点列表
   * @param ui
   * @param basePath
   * @param isShowLeaf
   * @param appointResID
   * @param dba
   * @throws Exception
   */
  public List getNodeForMoveNode(UserInfo ui, String basePath, int isShowLeaf, int appointResID, DBAccess dba) throws Exception {
    StringBuffer sb = new StringBuffer();
    // 得到权限map
    maps = Privilege.genAllFolderResMap2(ui, dba);
    try {
      // Keys of maps[2] are used directly, with no null fallback.
      itemList = new ArrayList(maps[2].keySet());
      genShowNodeTree(ui, appointResID, dba); //生成整棵树需要显示节点的list
      displayList = new ArrayList(displayset);
      // Id "10000" is added after the copy, so the root is in the list even when genShowNodeTree
      // did not add it.
      displayList.add("10000");//将根目录加入
      ComparatorOy comp = new ComparatorOy();
      Collections.sort(displayList, comp);
     
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Returns the instance field itself; callers look each id up in saveResInfoMap.
    return displayList;
  }
  
  /**
   * 创建移动文档树
   * @param moveResId
   * @param webRoot
   * @param flag
   * @param refresh
   * @param curMainMenu
   * @param docId
   * @param showLeaf
   * @return
   */
  public String createMoveDocTree(int moveResId, String webRoot, String flag, String refresh, int curMainMenu, int docId, int showLeaf, String resRefresh, String dicPriv, UserInfo ui, String basePath){
    DBAccess dba = null;
    // Each dTree builder opens its own DBAccess and closes it in finally.
    dba = new DBAccess();
    StringBuffer html = new StringBuffer();
    try{
      ResInfo ri;
      // The tree is built from root 10000, so every folder the user can reach is a candidate
      // target.
      List nodes = getNodeForMoveNode(ui, basePath, 2, 10000, dba);
      if(nodes==null){
        return "";
      }
      // The emitted script constructs a dTree with the style directory named by the conf_style
      // property.
      html.append("docTree = new dTree('docTree','").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "');\n");
      html.append("docTree.config.useSelection = true;\n");
      html.append("docTree.config.useCookies = false;\n");
      // List order, set by the sort in getNodeForMoveNode, is the order of the add calls.
      for (int i = 0; i < nodes.size(); i++) {
        
        ri = (ResInfo) saveResInfoMap.get(nodes.get(i));
        //系统中的资源在进行移动时，树只显示文件夹
        if(ri!=null && ri.getResType()==256 && ri.getResID()!=moveResId)
        {
          // Only folders appear, and the folder being moved is excluded from the targets.
          int tempNodeId = ri.getResID();
          if(ri.getResID()==10000){
            tempNodeId = 50;
          }
          // String parameters go through encodeParam and numbers are appended as is, e.g. a flag
          // of "a b" becomes "a+b".
          String url = webRoot + "/mis2/reportcenter/doMoveDic.jsp?resID="+ moveResId + "&targetDir=" + ri.getResID() + "&flag=" + encodeParam(flag) + "&refresh=" + encodeParam(refresh) + "&docId=" + docId + "&showLeaf="+showLeaf+"&resRefresh="+encodeParam(resRefresh)+"&dicPriv=" + encodeParam(dicPriv);
          // Emits docTree.add(id, fatherId, 'label', 'url', '', '_self'); dTree links nodes by
          // these id and father pairs.
          html.append("docTree.add(").append(ri.getResID()).append(",");
          if ("root".equalsIgnoreCase(ui.getUserId())) {
            html.append(ri.getResFatherID()).append(",'");
          }
          else {
            html.append(ri.getResFatherID()).append(",'");
          }
          // The name sits inside a single-quoted JavaScript literal whose value is later written
          // as HTML, so jsHtmlText handles both contexts.
          html.append(jsHtmlText(ri.getResName())).append("','");
          html.append(url).append("','','_self');\n");
          
        }
      }
      html.append("document.write(docTree.toString());");
      
    }
    catch (Exception e) {
      // Any failure discards the partial script and returns an empty string.
      e.printStackTrace();
      html = new StringBuffer();
    }
    finally{
      if(dba!=null)dba.close();
    }
    return html.toString();    
  }
  /**
   * 创建移动多个文档的树 //根据选择的文档
   * @param moveResIds
   * @param webRoot
   * @param flag
   * @param refresh
   * @param curMainMenu
   * @param docId
   * @param showLeaf
   * @return
   */
  public String createMoveMoreDocTree(String moveResIds, String webRoot, String flag, String refresh, int curMainMenu, int docId, int showLeaf, String resRefresh, String dicPriv, UserInfo ui, String basePath){
    DBAccess dba = null;
    dba = new DBAccess();
    StringBuffer html = new StringBuffer();
    try{
      ResInfo ri;
      List nodes = getNodeForMoveNode(ui, basePath, 2, 10000, dba);
      if(nodes==null){
        return "";
      }
      html.append("docTree = new dTree('docTree','").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "');\n");
      html.append("docTree.config.useSelection = true;\n");
      html.append("docTree.config.useCookies = false;\n");
      // moveResIds must be a comma-separated list of integers such as "12,15". An empty or
      // non-numeric item throws NumberFormatException, which the catch turns into an empty result.
      String [] ids =moveResIds.split(",");
      for (int i = 0; i < nodes.size(); i++) {
        
        ri = (ResInfo) saveResInfoMap.get(nodes.get(i));
        //去掉选择的资源在移动的树中
        boolean isTarget = true;
        // A node is a target only if it is a folder and differs from every moving id, e.g. with
        // "12,15" folder 15 is dropped and folder 20 kept.
        for(int j=0;j<ids.length;j++){
          int moveResId = Integer.parseInt(ids[j]);
          if(!(ri!=null && ri.getResType()==256 && ri.getResID()!=moveResId))
          {
            isTarget = false;
            break;
          }
        }
        // isTarget can only stay true when ri is non-null, because every moving id must pass the
        // non-null check.
        if(isTarget){
          int tempNodeId = ri.getResID();
          if(ri.getResID()==10000){
            tempNodeId = 50;
          }
          // The whole id list goes in resIDS, encoded, e.g. "12,15" becomes "12%2C15".
          String url = webRoot + "/mis2/reportcenter/doMoveDic.jsp?resIDS="+ encodeParam(moveResIds) + "&targetDir=" + ri.getResID() + "&flag=" + encodeParam(flag) + "&refresh=" + encodeParam(refresh) + "&docId=" + docId + "&showLeaf="+showLeaf+"&resRefresh="+encodeParam(resRefresh)+"&dicPriv=" + encodeParam(dicPriv);
          html.append("docTree.add(").append(ri.getResID()).append(",");
          if ("root".equalsIgnoreCase(ui.getUserId())) {
            html.append(ri.getResFatherID()).append(",'");
          }
          else {
            html.append(ri.getResFatherID()).append(",'");
          }
          html.append(jsHtmlText(ri.getResName())).append("','");
          html.append(url).append("','','_self');\n");  
        }
      }
      html.append("document.write(docTree.toString());");     
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    finally{
      if(dba!=null)dba.close();
    }
    return html.toString();    
  }
  public String selectDocTree(String webRoot,UserInfo ui, String basePath){
    DBAccess dba = null;
    dba = new DBAccess();
    StringBuffer html = new StringBuffer();
    try{
      ResInfo ri;
      // Lists every folder, with no moved-node exclusion; each link carries only targetDir.
      List nodes = getNodeForMoveNode(ui, null, 2, 10000, dba);
      if(nodes==null){
        return "";
      }
      html.append("docTree = new dTree('docTree','").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "');\n");
      html.append("docTree.config.useSelection = true;\n");
      html.append("docTree.config.useCookies = false;\n");
      for (int i = 0; i < nodes.size(); i++) {
        
        ri = (ResInfo) saveResInfoMap.get(nodes.get(i));
        //系统中的资源在进行移动时，树只显示文件夹
        if(ri!=null && ri.getResType()==256)
        {
          int tempNodeId = ri.getResID();
          if(ri.getResID()==10000){
            tempNodeId = 50;
          }
          // Unlike the move links, no parameters other than targetDir are added.
          String url = new StringBuilder().append(webRoot).append("/mis2/reportcenter/doSelectDic.jsp?").append("targetDir=").append(ri.getResID()).toString();

          html.append("docTree.add(").append(ri.getResID()).append(",");
          if ("root".equalsIgnoreCase(ui.getUserId())) {
            html.append(ri.getResFatherID()).append(",'");
          }
          else {
            html.append(ri.getResFatherID()).append(",'");
          }
          html.append(jsHtmlText(ri.getResName())).append("','");
          html.append(url).append("','','_self');\n");
          
        }
      }
      html.append("document.write(docTree.toString());");
      
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    finally{
      if(dba!=null)dba.close();
    }
    return html.toString();
  }
  /**
   * 创建的复制发布文章 文档树
   * 
   * @param moveResId
   * @param webRoot
   * @param flag
   * @param refresh
   * @param curMainMenu
   * @param docId
   * @param showLeaf
   * @return
   */
  public String createSendArticleDocTree(int moveResId, String webRoot, String flag, String refresh, int curMainMenu,
          int docId, int showLeaf, String resRefresh, String dicPriv, UserInfo ui, String basePath) {
      DBAccess dba = null;
      dba = new DBAccess();
      StringBuffer html = new StringBuffer();
      try {
          ResInfo ri;
          List nodes = getNodeForMoveNode(ui, basePath, 2, 10000, dba);
          if (nodes == null) {
              return "";
          }
          html.append("docTree = new dTree('docTree','").append(webRoot)
                  .append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "');\n");
          html.append("docTree.config.useSelection = true;\n");
          html.append("docTree.config.useCookies = false;\n");
          for (int i = 0; i < nodes.size(); i++) {
              ri = (ResInfo) saveResInfoMap.get(nodes.get(i));
              //系统中的资源在进行移动时，树只显示文件夹
              if (ri != null && ri.getResType() == 256 && ri.getResID() != moveResId)
              {
                  int tempNodeId = ri.getResID();
                  if (ri.getResID() == 10000) {
                      tempNodeId = 50;
                  }

                  html.append("docTree.add(").append(ri.getResID()).append(",");
                  if ("root".equalsIgnoreCase(ui.getUserId())) {
                      html.append(ri.getResFatherID()).append(",'");
                  } else {
                      html.append(ri.getResFatherID()).append(",'");
                  }

                  // One privilege query per listed folder, each made through this method's own
                  // DBAccess.
                  int pri = Privilege.getAllPrivileges(ui, ri.getResID(), dba);
                  // When the privilege bit with value 2 is set, the label is prefixed with a
                  // chkRes checkbox whose value is the folder id.
                  if ((pri & 2) == 2) {
                      html.append(
                              "<input type=\"checkbox\" name=\"chkRes\" value =\"" + ri.getResID() + "\">" + jsHtmlText(ri
                                      .getResName())).append("','','','');\n");
                  } else {
                      // Both label forms leave the URL, title and target arguments of docTree.add
                      // empty.
                      html.append(jsHtmlText(ri.getResName())).append("','','','');\n");
                  }

              }
          }
          html.append("document.write(docTree.toString());");

      } catch (Exception e) {
          e.printStackTrace();
          html = new StringBuffer();
      } finally {
          if (dba != null) dba.close();
      }
      return html.toString();
  }
  /**
   * Builds a fresh id-string-keyed map of ResInfo for resources whose type is listed in
   * t_res_type, plus type 256.
   */
  private Map genAllFolderResMap(UserInfo ui, DBAccess dba) throws SQLException {
    Map map = new HashMap();

    ResInfo ri;
    // The same type filter as getSortedByResGradePath, but with no sys_statu condition.
    String sql = "select res_ID,res_Name,res_Urltarget,Res_Isinherit,Res_showleaf,Res_IsEncodePath,Res_Path,Res_Creator from t_res where res_type in (select res_type_id from t_res_type)  or res_type=256";
    ResultSet rs = dba.executeQuery(sql);
    while (rs.next()) {
      ri = new ResInfo();
      ri.setResName(rs.getString("res_Name"));
      ri.setResID(rs.getInt("res_ID"));
      ri.setResUrlTarget(rs.getString("res_Urltarget"));
      ri.setResShowLeaf(rs.getInt("Res_showleaf"));
      ri.setResIsInherit(rs.getInt("Res_Isinherit"));
      ri.setResPath(rs.getString("Res_Path"));
      ri.setResIsEncodePath(rs.getInt("Res_IsEncodePath"));
      ri.setResCreator(rs.getString("Res_Creator"));
      map.put(rs.getString("res_ID"), ri);
    }
    if (rs != null) {
      rs.close();
      rs = null;
    }
    return map;
  }
  /**
   * Maps running positions "1", "2", ... to res_ID in res_gradepath order, e.g. the first row gets
   * key "1".
   */
  private Map getSortedByResGradePath(DBAccess dba) throws SQLException{
    Map map = new HashMap();
    String sql = "select res_ID from t_res where ( res_type in (select res_type_id from t_res_type) or res_type=256) order by res_gradepath";
    Connection con = dba.getConnectionFromDBA();
    Statement smt = con.createStatement();
    ResultSet rs = smt.executeQuery(sql);
    // Positions start at 1 and increase by one per row, so they can be sorted numerically later.
    int sort = 1;
    while(rs.next()){
      map.put(String.valueOf(sort), rs.getString("res_ID"));
      sort += 1;
    }
    if(rs!=null) rs.close();
    if(smt!=null) smt.close();
    return map;
  }
  /**
   * Reorders the ids in iList by their grade-path position. Each sortedMap entry whose value
   * appears in iList contributes its position key; the keys are sorted with SortByInt and mapped
   * back to ids. E.g. iList ["7","3"] with {"1":"3","2":"7"} gives ["3","7"]; ids absent from
   * sortedMap are dropped.
   */
  private List genSortedListByResGradePath(Map sortedMap, List iList){
    List tempList = new ArrayList();
    List dispList = new ArrayList();
    Object key = null;
    if(sortedMap!=null && iList!=null){
      Iterator ite = sortedMap.entrySet().iterator();
      while(ite.hasNext()){
        Map.Entry entry = (Map.Entry)ite.next();
        for(int i=0;i<iList.size();i++){
          // Nested scan costs the product of the two sizes; the break records each map entry at
          // most once.
          if(entry.getValue().equals(iList.get(i))){
            key = entry.getKey();
            tempList.add(key);
            break;
          }
        }
      }
      // Sorting is needed because HashMap iteration yields keys in no particular order.
      SortByInt sbi = new SortByInt();
      Collections.sort(tempList, sbi);
      for(int i=0;i<tempList.size();i++){
        dispList.add(sortedMap.get(tempList.get(i)));
      }
    }
    return dispList;
  }
  

  /**
   * For each entry of maps[1], decides from its grade path whether it is shown, then adds the id
   * and the needed ancestor ids to displayset with their ResInfo in saveResInfoMap.
   */
  private void genShowNodeTree(UserInfo ui, int appointResID, DBAccess dba) throws Exception {
    String resID = "";
    boolean addSource = false;
    boolean noPrivilege = false; //权限标识
    // maps[1] must be non-null here, or the iterator call throws.
    Iterator iterator = maps[1].entrySet().iterator(); //获取有权限的所有资源和文件夹的上级文件夹
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      String key = (String) entry.getKey();
      ResInfo res = (ResInfo) entry.getValue();
      resID = key;//有权限的资源或文件夹
      String[] resIDArray = null;
      // A null or empty grade path leaves the array null, so the path loops below do nothing for
      // that entry.
      if(res.getResGradePath()!=null && !"".equals(res.getResGradePath())){
        resIDArray = res.getResGradePath().split(",");
      }      
      // The entry is excluded when itemList contains its own id or any id on its path; noPrivilege
      // is cleared at the end of each entry.
      for (int i = 0; resIDArray != null && i < resIDArray.length; i++) {
        String resFatherID = resIDArray[i];
        if (itemList.contains(resFatherID) || itemList.contains(resID)) //没权限移除
        {
          noPrivilege = true;  
        }
      }
      // Both branches below only add to displayset and saveResInfoMap; nothing is removed.
      if (!noPrivilege) //有权限
      {
        //如果资源ID有权限
        if (maps[0].get(String.valueOf(res.getResID())) != null) {
          // For an entry present in maps[0], every ancestor except appointResID is added first,
          // then the entry itself.
          for (int i = 0; resIDArray != null && i < resIDArray.length; i++) {
            String resFatherID = resIDArray[i];
            if (!resFatherID.equals(String.valueOf(appointResID))) {
              //如果displayset中不存在资源的父资源的ID
              if (!displayset.contains(resFatherID)) {
                ResInfo ri = new ResInfo();
                // The ancestor's ResInfo comes from maps[1] and may be null for a path id that has
                // no entry; that null is stored as well.
                if(maps[1]!=null)ri = (ResInfo) maps[1].get(resFatherID);
                displayset.add(resFatherID);
                saveResInfoMap.put(resFatherID, ri);
              }
            }
          }
          // The contains test makes repeated entries add nothing.
          if (!displayset.contains(resID)) {
            saveResInfoMap.put(resID, res);
            displayset.add(resID);
          }
        }
        else {
          // For an entry absent from maps[0], it is added when some path ancestor in maps[0] has
          // inherit 1 and the entry is a folder or itself inherits.
          for (int i = 0; resIDArray != null && i < resIDArray.length; i++) { //清空权限时,在判断是否是继承清空权限的
            String resFatherID = resIDArray[i];
            // Reads the ancestor from maps[0] three times; the result is the same object each
            // time.
            if (maps[0].get(String.valueOf(resFatherID)) != null && ((ResInfo) maps[0].get(String.valueOf(resFatherID)))!=null && ((ResInfo) maps[0].get(String.valueOf(resFatherID))).getResIsInherit() == 1) { //权限是否继承
              if (res.getResType() == 256) { //文件夹排除
                addSource = true;

              }
              else if (res.getResIsInherit() == 1) { //资源判断是否继承
                addSource = true;
              }
              if (!displayset.contains(resID) && addSource) {
                saveResInfoMap.put(resID, res);
                displayset.add(resID);
              }
            }
            else {
              addSource = false;
            }
          }
        }
      }
      noPrivilege = false;
    }
  }

  /**
   * Returns true when the child's privilege bits are a subset of the father's, e.g. 3 & 7 equals 3
   * gives true, while 5 & 3 equals 1 gives false.
   */
  private boolean comparePrivilege(int childResID, int fatherResID, UserInfo ui, DBAccess dba) throws Exception {
    boolean result = false; //父节点和此节点的权限标识
    int childPrivilege = Privilege.getPrivileges(ui, childResID, dba);
    int fatherPrivilege = Privilege.getPrivileges(ui, fatherResID, dba);

    //如果childPrivilege是fatherPrivilege的子集合，返回true
    if ((childPrivilege & fatherPrivilege) == childPrivilege)
      result = true;

    return result;
  }

  /**
   * Returns the bitwise union of both privileges, e.g. 5 | 3 gives 7; each side costs one
   * Privilege query.
   */
  private int getUnionPrivilege(int childResID, int fatherResID, UserInfo ui, DBAccess dba) throws Exception {
    int childPrivilege = Privilege.getPrivileges(ui, childResID, dba);
    int fatherPrivilege = Privilege.getPrivileges(ui, fatherResID, dba);
    int newPrivilege = 0;

    //取两者权限的并集
    newPrivilege |= childPrivilege;
    newPrivilege |= fatherPrivilege;

    return newPrivilege;
  }
  
  /**
   * Recursive XML builder over displayList. At each level it scans the whole list for nodes whose
   * father is appointResID. Folders are opened, filled by recursion and closed; resources appear
   * only when the parent's ResInfo has show-leaf 1.
   */
  private StringBuffer genTree2(int appointResID,String basePath,StringBuffer sb) throws NumberFormatException, Exception {
    ResInfo resInfo = (ResInfo) saveResInfoMap.get("" + appointResID);
    for (int i = 0; i < displayList.size(); i++) {
      String resid = (String) displayList.get(i);
      ResInfo ri = (ResInfo) saveResInfoMap.get(resid); //得到此节点的资源
      // Null entries, such as ancestors stored without a ResInfo, are skipped.
      if (ri != null && ri.getResFatherID()==appointResID) {
        
        String tempUrl = genUrl(basePath, ri); //获得url的地址
        // type 256为文件夹
        if (ri.getResType()==256) { //如果是文件夹
          // genFolderBranch2 leaves the item open, and the recursive call plus the append below
          // close it.
          sb = genFolderBranch2(sb, ri,basePath);
          sb = genTree2(ri.getResID(),basePath,sb);
          sb.append("</item>");
        }
        else { //资源
          // A parent missing from saveResInfoMap hides its resources, while its folders are still
          // emitted.
          if (resInfo!=null && resInfo.getResShowLeaf() == 1) sb = genSourceBranch2(sb, ri, tempUrl);
        }
      }
    }
    return sb;
  }
  
  /**
   * Child-folder builder driven by SQL rather than by displayList. It queries active type 256
   * children of resID with their parent's show-leaf, emits those in displayList, and emits other
   * inheriting children from tempSaveResInfoMap. Exceptions are swallowed, and items go into the
   * shared buffer.
   */
  private String genTree(String resID, String basePath, StringBuffer sb, Connection con) throws NumberFormatException, Exception {
    Statement stmt = null;
    ResultSet rs = null;
    try {
      stmt = con.createStatement();
      ResInfo ri = (ResInfo) saveResInfoMap.get(resID);
      // The join to row b supplies the parent's res_showleaf for each child row.
      String sql = "SELECT a.res_ID,a.res_type,b.res_showleaf,a.res_isinherit FROM T_Res a, T_Res b WHERE a.res_fatherid = b.res_id and a.sys_statu=1 and a.res_type=256 and a.Res_FatherID=" + resID + " ORDER BY a.Res_order";
      rs = stmt.executeQuery(sql);
      while (rs.next()) {
        String subResID = rs.getString("Res_ID");
        String subResType = rs.getString("res_type");
        int fatherResShowLeaf = rs.getInt("res_showleaf");
        int subResIsInHerit = rs.getInt("res_isinherit");
        // Children already chosen for display use saveResInfoMap; folders recurse through
        // genFolderBranch.
        if (displayList.contains(subResID)) {
          ResInfo tempRi = (ResInfo) saveResInfoMap.get(subResID);
          String tempUrl = genUrl(basePath, tempRi); //获得url的地址
          if (resTypeList.contains(subResType) && fatherResShowLeaf == 1 ) { //如果是资源
              sb = genSourceBranch(sb, tempRi, tempUrl);
           
          }
          else if (Integer.parseInt(subResType) == 256) { //如果是文件夹
            sb = genFolderBranch(sb, tempRi, basePath,con,subResID);
          }
        }
        else {
           // A child not in the display list is still shown if its type is listed, its parent
           // shows leaves, it inherits, and the parent entry has nonzero IsysBack.
           if(resTypeList.contains(subResType) && fatherResShowLeaf==1 && subResIsInHerit==1 && ri.getIsysBack()!=0){//判断是否有父权限继承这个资源 
             ResInfo tempRei = (ResInfo) tempSaveResInfoMap.get(subResID);
             String tempUrl = genUrl(basePath, tempRei);
             sb = genSourceBranch(sb, tempRei, tempUrl);
           }
        }
      }
    }
    catch (Exception e) {
    }
    finally {
      if (rs != null) rs.close();
      if (stmt != null) stmt.close();
    }
    return  sb.toString();
  } 
  /**
   * Collects ids of rows whose res_gradepath contains ri's id as text: every folder, plus
   * inheriting resources of a listed type.
   */
  private Set getNodesDown(ResInfo ri, DBAccess dba) throws SQLException{
    String sql = "select res_ID,res_isinherit,res_type from t_res where res_gradepath like '%" + ri.getResID() + "%'";
    Connection con = dba.getConnectionFromDBA();
    Statement smt = con.createStatement();
    ResultSet rs = smt.executeQuery(sql);
    Set subSet = new HashSet();
    while(rs.next()){
      if(rs.getInt("res_type")==256){//包含所有文件夹
        subSet.add(rs.getString("res_ID"));
      }
      else if(resTypeList.contains(rs.getString("res_type")) && rs.getInt("res_isinherit")==1){//资源且是继承
        subSet.add(rs.getString("res_ID"));
      }
    }
    if(rs!=null) rs.close();
    if(smt!=null) smt.close();
    return subSet;
  }
  /**
   * Base64-encodes the report file parameters of old report URLs. Each of three steps acts only
   * when its marker is present, and replaceAll treats each old value as a regular expression.
   */
  private String doWithUrl(String url) {
    if (url.toLowerCase().indexOf("raq") != -1
        && url.toLowerCase().indexOf("raq") != url.toLowerCase().lastIndexOf("raq")) {
      // Needs "raq" twice. It takes from 4 characters after the first occurrence through the end
      // of the next one, e.g. "?raq=a.raq" yields "a.raq".
      String oldRaqString = url.substring(url.indexOf("raq") + 4, url.indexOf("raq", url.indexOf("raq") + 3) + 3);
      String newRaqString = Base64Util.Base64Encode(oldRaqString);
      // Every occurrence of the old text is replaced, not only the one extracted.
      url = url.replaceAll(oldRaqString, newRaqString);
    }
    if (url.toLowerCase().indexOf("&amp;arg=") != -1) {
      // Skips the 9 characters of "&amp;arg=" and takes text up to the end of the last "raq".
      String oldArgString = url.substring(url.indexOf("&amp;arg=") + 9, url.lastIndexOf("raq") + 3);
      String newArgString = Base64Util.Base64Encode(oldArgString);
      url = url.replaceAll(oldArgString, newArgString);
    }
    // The same extraction as the raq step, applied to "rpg" file names.
    if (url.toLowerCase().indexOf("rpg") != -1
        && url.toLowerCase().indexOf("rpg") != url.toLowerCase().lastIndexOf("rpg")) {
      String oldRpgString = url.substring(url.indexOf("rpg") + 4, url.indexOf("rpg", url.indexOf("rpg") + 3) + 3);
      String newRpgString = Base64Util.Base64Encode(oldRpgString);
      url = url.replaceAll(oldRpgString, newRpgString);
    }
    return url;
  }
  /**
   * Leaf item: target defaults to "right", and useTab is always "true".
   */
  private StringBuffer genSourceBranch(StringBuffer sb, ResInfo ri, String tempUrl) {
    sb.append("<item text=\"" + ri.getResName() + "\" id=\"" + ri.getResID() + "\" im0=\"iconText.gif\" im1=\"book_titel.gif\" im2=\"book_titel.gif\">");
    sb.append("<userdata name=\"tar\">").append(ri.getResUrlTarget() != null && !"".equals(ri.getResUrlTarget()) ? ri.getResUrlTarget() : "right").append("</userdata>");
    sb.append("<userdata name=\"file\">").append(tempUrl).append("</userdata>");
    sb.append("<userdata name=\"restype\">").append(ri.getResType()).append("</userdata>");
    sb.append("<userdata name=\"useTab\">").append("true").append("</userdata>");
    sb.append("<userdata name=\"openWith\">").append(ri.getResOpenWith()).append("</userdata>");
    sb.append("</item>");
    return sb;
  }
  
  /**
   * Folder item whose showDic link carries IsysBack as dicPriv; genTree fills its children before
   * the item is closed.
   */
  private StringBuffer genFolderBranch(StringBuffer sb, ResInfo ri, String basePath,Connection con,String subResID) throws Exception {
    sb.append("<item text=\"" + ri.getResName() + "\" id=\"" + ri.getResID() + "\" im0=\"books_close.gif\" im1=\"books_open.gif\" im2=\"books_close.gif\">");
    sb.append("<userdata name=\"file\">").append(basePath).append("mis2/reportcenter/showDic.jsp?resID=").append(ri.getResID()+"&amp;dicPriv=" + ri.getIsysBack()).append("</userdata>");
    sb.append("<userdata name=\"tar\">").append(ri.getResUrlTarget() != null && !"".equals(ri.getResUrlTarget()) ? ri.getResUrlTarget() : "right").append("</userdata>");
    sb.append("<userdata name=\"restype\">").append(ri.getResType()).append("</userdata>");
    sb.append("<userdata name=\"useTab\">").append("true").append("</userdata>");
    sb.append("<userdata name=\"openWith\">").append(ri.getResOpenWith()).append("</userdata>");
    // genTree appends to sb directly, so its returned string is not needed.
    genTree(subResID, basePath, sb, con);
    sb.append("</item>");
    return sb;
  }
  
  /**
   * Same leaf markup as genSourceBranch, used by genTree2.
   */
  private StringBuffer genSourceBranch2(StringBuffer sb, ResInfo ri, String tempUrl) {
    sb.append("<item text=\"" + ri.getResName() + "\" id=\"" + ri.getResID() + "\" im0=\"iconText.gif\" im1=\"book_titel.gif\" im2=\"book_titel.gif\">");
    sb.append("<userdata name=\"tar\">").append(ri.getResUrlTarget() != null && !"".equals(ri.getResUrlTarget()) ? ri.getResUrlTarget() : "right").append("</userdata>");
    sb.append("<userdata name=\"file\">").append(tempUrl).append("</userdata>");
    sb.append("<userdata name=\"restype\">").append(ri.getResType()).append("</userdata>");
    sb.append("<userdata name=\"useTab\">").append("true").append("</userdata>");
    sb.append("<userdata name=\"openWith\">").append(ri.getResOpenWith()).append("</userdata>");
    sb.append("</item>");
    return sb;
  }
  
  /**
   * Unlike genFolderBranch, the item is left open; genTree2 appends the children and the closing
   * tag.
   */
  private StringBuffer genFolderBranch2(StringBuffer sb, ResInfo ri, String basePath) throws Exception {
    sb.append("<item text=\"" + ri.getResName() + "\" id=\"" + ri.getResID() + "\" im0=\"books_close.gif\" im1=\"books_open.gif\" im2=\"books_close.gif\">");
    sb.append("<userdata name=\"file\">").append(basePath).append("mis2/reportcenter/showDic.jsp?resID=").append(ri.getResID()+"&amp;dicPriv=" + ri.getIsysBack()).append("</userdata>");
    sb.append("<userdata name=\"tar\">").append(ri.getResUrlTarget() != null && !"".equals(ri.getResUrlTarget()) ? ri.getResUrlTarget() : "right").append("</userdata>");
    sb.append("<userdata name=\"restype\">").append(ri.getResType()).append("</userdata>");
    sb.append("<userdata name=\"useTab\">").append("true").append("</userdata>");
    sb.append("<userdata name=\"openWith\">").append(ri.getResOpenWith()).append("</userdata>");
    return sb;
  }
  
  private String genUrl(String basePath, ResInfo ri) {
    String tempUrl = "";
    // Encoded paths use the dispatcher with the ampersand already written as an entity.
    if (ri.getResIsEncodePath() == 1) {
      tempUrl = basePath + "function?sys_fid=" + ri.getResID() + "&amp;sys_pritype=1";
    }
    else {
      // Type 10 keeps the path up to '?' under /mis2/dbd/, e.g. "view.jsp?x=1" with basePath
      // "/app" and id 7 gives "/app/mis2/dbd/view.jsp?dbdID=7".
      if (ri.getResType() == 10) {
        // Res_Path for type 10 is expected to contain '?', since the cut point is its index.
        String dbdpath = ri.getResPath().substring(0,ri.getResPath().indexOf("?"));
        tempUrl = basePath + "/mis2/dbd/" +dbdpath+"?dbdID="+ri.getResID();
      }
      else {
        String tUrl="";
        // A null or empty path falls back to mis2/error.jsp; otherwise ampersands are escaped and
        // the first character dropped.
        if(!"".equals(ri.getResPath()) && ri.getResPath()!=null){
          tUrl = ri.getResPath().replaceAll("&", "&amp;").substring(1);
        }else{
          tUrl = "mis2/error.jsp";
        }
        tempUrl = basePath + tUrl;
      }
      // Old report pages also get their parameters encoded and sys_fid appended; encoded-path
      // resources skip this check.
      if (tempUrl.indexOf("showReport1.jsp") != -1 || tempUrl.indexOf("showpersonal.jsp") != -1
              || tempUrl.indexOf("showReportFlow_arg.jsp") != -1
              || tempUrl.indexOf("showReportFlowjsp") != -1
              || tempUrl.indexOf("showReport2.jsp") != -1) {
            tempUrl = doWithUrl(tempUrl) + "&amp;sys_fid="+ ri.getResID();
         }
    }
    return tempUrl;
  }
  
  
  /**
   * Returns the live static map, so changes by callers are seen by every instance.
   */
  public static Map getMap(){
    return saveResInfoMap;
  }

  /**
   * Encodes as UTF-8 form data, e.g. "a&b" becomes "a%26b".
   */
  private static String encodeParam(String value) {
    // Null becomes the literal text null in the URL.
    if (value == null) return "null";
    try {
      return URLEncoder.encode(value, "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      return "";
    }
  }

  /**
   * Escapes HTML-special characters as entities and backslash, CR and LF as JavaScript escapes, so
   * the text fits inside a single-quoted script string that is written as HTML, e.g. "a'b" becomes
   * "a&#39;b".
   */
  private static String jsHtmlText(String text) {
    if (text == null) return "null";
    StringBuffer out = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
      case '&': out.append("&amp;"); break;
      case '<': out.append("&lt;"); break;
      case '>': out.append("&gt;"); break;
      case '"': out.append("&quot;"); break;
      case '\'': out.append("&#39;"); break;
      case '\\': out.append("\\\\"); break;
      case '\n': out.append("\\n"); break;
      case '\r': out.append("\\r"); break;
      default: out.append(c);
      }
    }
    return out.toString();
  }
  
  /**
   * 专为文档系统服务
   * @MethodName     getDocTree
   * @Return Type:   String
   */
  public String getDocTree(String webRoot,UserInfo ui, String basePath){
    // Every listed folder becomes a checkbox. Its id attribute holds the father id, its value the
    // folder id, and its onclick calls checkStatus with the folder id.
    DBAccess dba = null;
    dba = new DBAccess();
    StringBuffer html = new StringBuffer();
    try{
      ResInfo ri;
      // The same folder list as the move trees, rooted at 10000.
      List nodes = getNodeForMoveNode(ui, basePath, 2, 10000, dba);
      if(nodes==null){
        return "";
      }
      html.append("docTree = new dTree('docTree','").append(webRoot).append("/mis2/style/" + ReadConfInfo.getPropery("conf_style") + "');\n");
      html.append("docTree.config.useSelection = true;\n");
      html.append("docTree.config.useCookies = false;\n");
      for (int i = 0; i < nodes.size(); i++) {
        
        ri = (ResInfo) saveResInfoMap.get(nodes.get(i));
        //系统中的资源在进行移动时，树只显示文件夹
        if(ri!=null && ri.getResType()==256)
        {
          String url = "";
          html.append("docTree.add(").append(ri.getResID()).append(",");
          if ("root".equalsIgnoreCase(ui.getUserId())) {
            html.append(ri.getResFatherID()).append(",'");
          }
          else {
            html.append(ri.getResFatherID()).append(",'");
          }
          // Attribute values use double quotes, so the markup does not close the surrounding
          // single-quoted JavaScript string; only the name is escaped.
          html.append("<input type=\"checkbox\" id=\"" + ri.getResFatherID() + "\"  name=\"check\"  value=\"" + ri.getResID() + "\"  onclick=checkStatus(\"" + ri.getResID() + "\",this)>" + jsHtmlText(ri.getResName()) + "").append("','");
          html.append(url).append("','','_self');\n");
        }
      }
      html.append("document.write(docTree.toString());");
      
    }
    catch (Exception e) {
      e.printStackTrace();
      html = new StringBuffer();
    }
    finally{
      if(dba!=null)dba.close();
    }
    return html.toString();
  }
}
