package com.ixbeto.mis2.util;

import com.ixbeto.license.util.LicenseGezUtils;
import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.User;
import com.ixbeto.mis2.access.UserInfo;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.utils.NGRPathUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Function是主功能入口，定位资源、跳转页面均由它来处理。
 */
public class Function extends HttpServlet {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set in init and shared by every request for forwarding; it stays null until the servlet is
	 * first initialised.
	 */
	public static ServletContext sc = null;

	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occure
	 */
	public void init() throws ServletException {
		super.init();
		sc = this.getServletContext();
	}

	/**
	 * The doGet method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// GET and POST share one path, so sys_fid and the other parameters work the same on either
		// method.
		doPost(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		HttpSession session = request.getSession();

		int resID = -1;					// 资源ID
		
		String url = "";				// 资源对应的url
		String userID = "";				// 用户ID
		int resIsInherit = 0; //资源是否继承 1表示继承
		DBAccess dba = null;
		String hostName = "";
		PrintWriter out = response.getWriter();
		List<TypeInfo> typeList = TypeConfig.getTypeList();
		//--- 定位资源 ---
		try {
			// A missing or non-numeric sys_fid throws NumberFormatException and ends at the URL
			// parameter error page, not the database error.
			resID = Integer.parseInt(request.getParameter("sys_fid"));
			hostName = request.getParameter("hostName");
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery("SELECT Res_Path,Res_Type,Res_IsInherit FROM T_Res WHERE Res_ID="+resID);
			if (rs.next()){
				url = rs.getString("Res_Path");
				resIsInherit = rs.getInt("Res_IsInherit");
				int resType = rs.getInt("Res_Type");
				// Type IDs above 10000 are configured types; a matching type with a non-empty show
				// URL replaces the stored Res_Path, and a later match wins over an earlier one.
				if (resType >10000){
					for (int j = 0; j < typeList.size(); j++) {
						if (typeList.get(j).getTypeID()==resType){
							String tempUrl = typeList.get(j).getTypeShowUrl();
							if (!"".equals(tempUrl)){
								url = tempUrl;
							}
						}
					}
				}
				// 特定报表页面的路径需要转换
				if (url.indexOf("showReport1.jsp")!=-1 || url.indexOf("showpersonal.jsp")!=-1
						|| url.indexOf("showReportFlow_arg.jsp")!=-1 || url.indexOf("showReportFlowjsp")!=-1
						|| url.indexOf("showReport2.jsp")!=-1){
					url = ResUtil.doWithUrl(url);				
				}
			}
			if (rs!= null){
				rs.close();
			}

			//--- 检查用户的资源访问权限 ---
			// 资源1010、1020不进行资源权限的检查
			if(resID != 1010 && resID != 1020){
				if(resID == 6180 && !LicenseGezUtils.isInLicense("MIS2_SYSTEM_USERMANAGER")){
					// An unlicensed 6180, 6070 or 6260 returns with an empty response and no
					// forward or error page.
					return;
				}	
				if(resID == 6070 && !LicenseGezUtils.isInLicense("MIS2_SYSTEM_PASSWORD")){
					return;
				}
				if(resID == 6260 && !LicenseGezUtils.isInLicense("MIS2_MESSAGE_SEND")){
					return;
				}
				
				// 用户登陆后取得用户信息，session过期或者session为空，跳转到过期页面，重新登录
				UserInfo ui = (UserInfo)session.getAttribute("sys_UserInfo");
				// With no session user the browser's top frame is sent to the expire page by
				// script, since a plain redirect would only load inside the inner frame.
				if (ui == null) {
					out.println("<script  type=\"text/javascript\">");
					out.println("	window.parent.parent.location=\"http://"+ request.getServerName() + ":" + request.getServerPort()+request.getContextPath()+"/mis2/expire.jsp\";");
					out.println("</script>");
					response.flushBuffer();
					return;
				} else {
					userID = ui.getUserId();
					// 获取需要判断的权限类型，默认为1
					int privType = 1;
					// A blank or absent sys_pritype keeps privilege type 1; a non-numeric value
					// goes to the parameter error page.
					if (!"".equals(request.getParameter("sys_pritype")) && request.getParameter("sys_pritype") != null) {
						
						privType = Integer.parseInt(request.getParameter("sys_pritype"));
					}
					// The listed IDs and any inherited resource are opened without a privilege
					// check once the user is logged in.
					if(resID!=6300&&resID!=6310&&resID!=6320&&resID!=6330&&resID!=6260&&resID!=6270&&resID!=6280&&resID!=6290&&resIsInherit!=1){ //这些资源及继承的资源不需要验证
						if (!Privilege.hasPrivileges(ui, resID, privType, dba)) {
							request.setAttribute("sys_Error", "noPrivilege");
							// Caught by the generic handler below, which keeps this sys_Error.
							throw new Exception("当前用户没有访问该资源的权限");
						}
					}
				}
				// end: 检查用户的资源访问权限
			}
			
			// An unknown sys_fid leaves url empty, and this sends the request to the error page
			// instead of forwarding to an empty path.
			if (url == null || url.equals("")) {
				request.setAttribute("sys_Error", "resInexistence");
				request.setAttribute("exception",new Exception("没有找到用户请求的资源"));
				url = "/mis2/error.jsp";
				System.out.println("[Function] - 没有找到用户请求的资源");
			}
			// Stored even when url has fallen back to the error page, so the session records the
			// last requested ID, not the last one shown.
			session.setAttribute("sys_Fid", new Integer(resID));
			session.setAttribute("sys_FidForTopMenu", new Integer(resID));
			session.setAttribute("hostName", hostName);
			
			LogManager log = LogManager.getInstance();
			
			// 资源1010、1020不做日志记录
			if (resID != 1010 && resID != 1020){
				log.write("INFO", userID,String.valueOf(resID), "访问资源", request.getRemoteAddr(), request.getRemoteHost(), dba);
			}
		} catch (NumberFormatException nfe) {
			request.setAttribute("sys_Error", "urlParameterError");
			request.setAttribute("exception", new Exception("URL参数错误：用户请求的资源ID或资源的权限类型参数格式不正确"));
			url = "/mis2/error.jsp";
			System.out.println("[Function] - URL参数错误：用户请求的资源ID或资源的权限类型参数格式不正确");
			nfe.printStackTrace();
		} catch (SQLException e) {
			request.setAttribute("exception", e);
			url = "/mis2/error.jsp";
			request.setAttribute("sys_Error", "noDatabase");
			System.out.println("[Function] - 连接数据库失败");
			e.printStackTrace();
		} catch (Exception e) {
			request.setAttribute("exception", e);
			url = "/mis2/error.jsp";
			if (request.getAttribute("sys_Error") == null)
				request.setAttribute("sys_Error", "noDatabase");
			System.out.println("[Function] - 访问资源失败");
			e.printStackTrace();
		}finally{
			if (dba != null) {
				dba.close();
			}
		}

		// The licence check runs on the final url, including error pages; only 1010 is exempt,
		// while 1020 is still checked.
		if (resID != 1010) {
			if(!LicenseGezUtils.isInLicense(url)){
				request.setAttribute("sys_Error", "noLicense");
				request.setAttribute("exception",new Exception("授权不支持此功能"));
				url = NGRPathUtils.getSWFPath()+"error.jsp";
			}
		}
		
		//--- 页面跳转 ---
		String regex="^http(s)?://.*$";
		// Absolute http or https URLs cannot go through the request dispatcher, so they get a
		// client redirect.
		if(url.matches(regex)){
			response.sendRedirect(url);
			return;
		}
		
		String close = request.getParameter("close");//用来控制登出的时候关闭窗口，不是登出的时候重定向到主页面
		// A logout with close=true writes no forward at all, leaving the page to close the window;
		// any other 1020 request forwards like a normal resource.
		if(resID == 1020&&"true".equals(close)){
			if(session.getAttribute("sys_UserID")!=null){
				userID = session.getAttribute("sys_UserID").toString();
				User.logout(userID, request);
			}
		}else{	
			sc.getRequestDispatcher(url).forward(request,response);
		}
	}
	/**
	 * 
	 * <p>方法描述 : 初始化配置文件中的资源类型</p>   
	 * <p>@return</p>   
	 */
	private String initResTypes(){
		StringBuffer result = new StringBuffer();
		//读取配置文件
		SAXBuilder sb = null;
		Document doc = null;
		Element root = null;
		try {
			sb = new SAXBuilder();
			doc = sb.build("file:///"+PathUtils.getGezRealPath(this.getServletContext(), "/WEB-INF/gezConfig/resTypeConfig.xml"));
			//获取根节点		
			root = doc.getRootElement();
			List<Element> nodes = root.getChildren("resItem");
			int len = nodes.size();
			for (int i = 0; i < len; i++) {
				Element ele = nodes.get(i);
				result.append(ele.getAttributeValue("typeID")).append(",");
			}
			// 256 is always appended last, so the result is never empty even with no resItem
			// nodes; on a parse error the list is cut short and may lack it.
			result.append("256");
		} catch (JDOMException e) {			
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

}
