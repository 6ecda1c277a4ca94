/*
 * Intercepts requests and turns a last path segment of the form "/RBP-<id>" into a redirect to the
 * resource page for that id. Requests whose URI contains RemoteServlet, or with no RBP- in the
 * last segment, pass down the chain. An RBP- marker elsewhere in the segment forwards the request
 * to its own servlet path. For an RBP- id, getResInfo reads the resource type and name;
 * report-type resources go to showReport1.jsp, and the rest go through getUrl, which checks the
 * session user's read privilege and builds the link from res_path. The original query parameters
 * are then appended and the browser is redirected to an absolute URL.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixrotor.common.util.Base64Util;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ShowReportFilter implements Filter {

  public ShowReportFilter() {
  }

  public void destroy() {
  }

  public void doFilter(ServletRequest req, ServletResponse resp,
                       FilterChain chain) throws IOException, ServletException {
    HttpServletRequest httpReq = (HttpServletRequest)req;
    String servletPath = httpReq.getRequestURI().toString(); //请求的 URI 路径
    // Requests whose URI contains RemoteServlet pass through before any parsing or database work.
    if(servletPath.indexOf("RemoteServlet")!=-1){
	    chain.doFilter(req, resp);
	    return;
    }	
    // Only the last path segment is examined, e.g. "/app/rpt/RBP-105" becomes "/RBP-105".
    servletPath = servletPath.substring(servletPath.lastIndexOf("/"));
    boolean hasArg = false;
    String param = "";
    // The query is rebuilt from the parameters with only each name's first value, e.g. a=1 and b=2
    // give "a=1&b=2&", trimmed to "a=1&b=2" below.
    Enumeration em = httpReq.getParameterNames();
    while(em.hasMoreElements()) {
      hasArg = true;
      String name = (String)em.nextElement();
      if(httpReq.getParameter(name)!=null)
        param += name + "=" + httpReq.getParameter(name) + "&";
    }
    if(param.indexOf("&")!=-1)
    	param = param.substring(0,param.length()-1);
    
    if(servletPath.indexOf("RBP-")==-1) {//非 RBP- 请求直接放行
      chain.doFilter(req, resp);
    }else if(servletPath.indexOf("RBP-")==1) {
      String resId = servletPath.substring(servletPath.indexOf("RBP-")+4,servletPath.length());
      String[] resInfo = getResInfo(resId);
      String url = "";
      // Types 12, 14, 17 and grid designer types open showReport1.jsp with the Base64-encoded
      // resource name; every other type takes its link from getUrl.
      if(!"12".equals(resInfo[0]) && !"14".equals(resInfo[0])  && !"17".equals(resInfo[0])  && !TypeConfig.isGridDesignerType(Integer.parseInt(resInfo[0])))
    	  url = getUrl(resId,httpReq);
      else
        url = "/mis2/reportcenter/showReport1.jsp?resName="+Base64Util.Base64Encode(resInfo[1])+"&resID="+resId+"&resType="+resInfo[0];
      // The carried-over parameters are joined with "&" if the url already has a query, otherwise
      // with "?".
      if(hasArg){
        if(url.indexOf("?")!=-1)
          url = url + "&" + param;
        else
          url = url + "?" + param;
      }
      url = req.getScheme() + "://" +
      req.getServerName() + ":" + req.getServerPort() +
      ((HttpServletRequest) req).getContextPath() + url;
      ((HttpServletResponse) resp).sendRedirect(url);
    }else {
      // When RBP- appears in the segment but not at its start, the request is forwarded to its own
      // servlet path plus path info rather than passed down the chain.
      String path = httpReq.getServletPath();
      if (httpReq.getPathInfo() != null) {
        path += httpReq.getPathInfo();
      }

      httpReq.getRequestDispatcher(path).forward(req, resp);
    }
  }

  public void init(FilterConfig config) throws ServletException {
  }

  /**
   * @param resId
   * @return 返回 url
   */
  private String getUrl(String resId,HttpServletRequest httpReq) {
    String resPath = "";
    String resUrl = "";
    DBAccess dba = null;
    ResultSet rs = null;
    String sql = "select res_path from t_res where res_id="+resId;
    // A missing session user means a timeout, and the error is recorded in the session for
    // error.jsp to show.
    HttpSession session = httpReq.getSession();
    UserInfo ui = (UserInfo)session.getAttribute("sys_UserInfo");
    if(ui == null){
      session.setAttribute("sys_Error", "loginOvertime");
      session.setAttribute("sys_Exception", new Exception("登陆超时"));
      resUrl = "/mis2/error.jsp";
      return resUrl;
    }
    try {
      dba = new DBAccess();
      // Access requires the lowest bit of the user's privilege mask on this resource.
      int priv = Privilege.getAllPrivileges(ui, Integer.parseInt(resId), dba);
      if ( (priv & 1) != 1) {
        session.setAttribute("sys_Error", "noPrivilege");
        session.setAttribute("sys_Exception", new Exception("没有权限访问"));
        resUrl = "/mis2/error.jsp";
        return resUrl;
      }
      rs = dba.executeQuery(sql);
      if(rs.next()){
        resPath = rs.getString("res_path");
      }

      // The resource id is added as sys_fid, e.g. res_path "/rpt/a.jsp?x=1" and id 7 give
      // "/rpt/a.jsp?x=1&sys_fid=7"; an exception leaves the url empty.
      if (resPath.indexOf("?") != -1)
        resUrl = resPath + "&sys_fid=" + resId;
      else
        resUrl = resPath + "?sys_fid=" + resId;
    }catch (Exception e) {
      e.printStackTrace();
    }finally {
      if(dba!=null)dba.close();
    }

    // Only these report pages have their file-name and argument parts Base64-encoded.
    if (resUrl.indexOf("showReport1.jsp") != -1 ||
        resUrl.indexOf("showpersonal.jsp") != -1 ||
        resUrl.indexOf("showReportFlow_arg.jsp") != -1 ||
        resUrl.indexOf("showReportFlowjsp") != -1 ||
        resUrl.indexOf("showReport2.jsp")!= -1)
      resUrl = doWithUrl(resUrl);

    return resUrl;
  }

  private String doWithUrl(String url) {
    //对 url 中 raq 文件名部分进行 Base64 编码
    if(url.toLowerCase().indexOf("raq")!=-1 && url.toLowerCase().indexOf("raq")!=url.toLowerCase().lastIndexOf("raq")){
      String oldRaqString = url.substring(url.indexOf("raq")+4,url.indexOf("raq", url.indexOf("raq")+3)+3);
      String newRaqString = Base64Util.Base64Encode(oldRaqString);
      url = url.replaceAll(oldRaqString, newRaqString);
    }
    if(url.toLowerCase().indexOf("&arg=")!=-1){
      //有参数
      String oldArgString = url.substring(url.indexOf("&arg=")+5,url.lastIndexOf("raq")+3);
      String newArgString = Base64Util.Base64Encode(oldArgString);
      url = url.replaceAll(oldArgString, newArgString);
    }
    if(url.toLowerCase().indexOf("rpg")!=-1 && url.toLowerCase().indexOf("rpg")!=url.toLowerCase().lastIndexOf("rpg")){
      // Same extraction as for raq, applied to "rpg" names.
      String oldRpgString = url.substring(url.indexOf("rpg")+4,url.indexOf("rpg", url.indexOf("rpg")+3)+3);
      String newRpgString = Base64Util.Base64Encode(oldRpgString);
      url = url.replaceAll(oldRpgString, newRpgString);
    }
    return url;
  }

  /**
   * @param resID
   * @return rlt - [0] = res_type
   * 			[1] = res_name
   *            [2] = res_fatherID
   */
  private String[] getResInfo(String resID) {
    // Fields stay null when no row matches; the caller parses element 0 as an integer.
    String[] rlt = new String[3];
    DBAccess dba = null;
    ResultSet rs = null;
    String sql = null;

    try {
      dba = new DBAccess();
      // A non-numeric resID makes parseInt throw, and the catch returns the still-empty array.
      sql = "select * from t_res where res_id = " + Integer.parseInt(resID);
      rs = dba.executeQuery(sql);
      if (rs.next()) {
        rlt[0] = rs.getInt("res_type") + "";
        rlt[1] = rs.getString("res_name");
        rlt[2] = rs.getInt("res_fatherid") + "";
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      return rlt;
    }finally {
      dba.close();
    }
    return rlt;
  }

}
