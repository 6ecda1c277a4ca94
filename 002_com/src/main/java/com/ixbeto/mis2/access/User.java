/*
 * Handles sign-in, session setup and user administration as static methods over DBAccess queries.
 * login picks either the remote session check in respondWebService or the local password check in
 * loginSys. Both end in lginByUserName, which fills the HttpSession with the user id, role and
 * organisation data and a UserInfo holding computed macros; logout removes those attributes. Other
 * methods create, change and delete users, reset passwords through the encoder class named in
 * T_Var, and rewrite RT_OrgUser, RT_RoleUser, RT_UserRes and t_user_patch. Methods given a
 * DBAccess leave closing it to the caller, and the rest open and close their own. Many of them
 * treat the id "root" as a special case.
 */
package com.ixbeto.mis2.access;

import com.ixbeto.mis2.managefunction.sqlmanager.IdGenerator;
import com.ixbeto.mis2.pwdrule.domain.PWDRule;
import com.ixbeto.mis2.pwdrule.persistence.PwdRuleDao;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.EncodePWD;
import com.ixbeto.mis2.util.LogManager;
import com.ixbeto.mis2.util.MacroUtils;
import com.ixbeto.mis2.util.OrgTree;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.report4.usermodel.Context;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.common.log.Logger;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.eds.params.ParamUtils;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.schedule.utils.RequestUtil;

import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.rpc.ServiceException;

public class User {
	/**
	 * Module tag passed to GEZLoggerManager when the role and organisation lookups log a warning.
	 */
	private static final String MODULE_NAME = "UserInfo";
	
	/**
	 * 响应web-service请求
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public static void respondWebService(HttpServletRequest request,HttpServletResponse response) throws Exception{
//访问协同平台的接口
		String userID = request.getParameter("userID");
		// The session id is inserted as text into the XML body sent as the fourth call argument.
		// userID is not sent to the remote side and is used only after the remote side accepts the
		// session.
		String sessionID = request.getParameter("sessionID");
		String WSUrl = request.getParameter("WSUrl");
		String operationName = request.getParameter("operationName");
		boolean flag=false;
		// Builds an Axis dynamic call whose endpoint URL and operation name both come from request
		// parameters. The four string parameters declared next are positional and must stay in the
		// same order as the param array.
		org.apache.axis.client.Service service = new org.apache.axis.client.Service();
		try {
		org.apache.axis.client.Call call = (org.apache.axis.client.Call)service.createCall();
			call.setTargetEndpointAddress(WSUrl);
				//设置服务所在URL
			call.setOperationName(operationName); //设置要调用哪个方法
			call.addParameter( "packageName", org.apache.axis.encoding.XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN ); //设置要传入参数
			call.addParameter( "unitId", org.apache.axis.encoding.XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN ); //设置要传入参数
			call.addParameter( "processName", org.apache.axis.encoding.XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN );
			call.addParameter( "bizDataXML", org.apache.axis.encoding.XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN );
			call.setReturnType( org.apache.axis.encoding.XMLType.XSD_STRING); //要返回的数据类型
			String projectDetails = "<?xml version=\"1.0\" encoding=\"GBK\"?><root><data><sessionID>"+ sessionID + "</sessionID></data></root>";
			// Arguments in declaration order: package name "common", unit id "0", process name
			// "biz.bizCheckSessionID", and the XML body carrying the session id.
			String[] param = new String[]{ "common","0","biz.bizCheckSessionID", projectDetails};
			Object obj = call.invoke(param); //远程调用
			String msg = obj.toString();
			Logger.info("协同平台登录验证返回数据：》》"+msg);
			// Only the exact reply "true" signs the user in, through lginByUserName with a null
			// cache flag, so sys_isCacheResTree ends up null on this path. Any other reply, such
			// as "false" or an error text, first redirects to ssoError.jsp and then throws
			// SecurityException, so the caller still sees the failure after the redirect is sent.
			if ("true".equals(msg)) {
				flag=true;
				//验证通过调用登入程序
				lginByUserName(request,response,userID,null);
			}else {
				flag=false;
				response.sendRedirect(request.getContextPath() + "/mis2/ssoError.jsp");
				throw new SecurityException("协同平台验证失败：" + msg);
			}
		} catch (RemoteException e) {
			// RemoteException and ServiceException from the Axis call are rethrown unchanged, and
			// the SecurityException above is not caught here.
			throw e;
		} catch (ServiceException e) {
			throw e;
		}
	}
	
	/**
	 * 登录，包括本地验证和协同平台验证
	 * 
	 * @param request,
	 * @param response
	 * @throws Exception
	 */
	public static void login(HttpServletRequest request,HttpServletResponse response) throws Exception{
		// Stores the context path with PathUtils before the branch, so every verification mode
		// sets it.
		PathUtils.setAppName(request.getContextPath());
		//验证用户，本地验证、协同平台验证
		String verifyID=request.getParameter("verifyID");
		// A verifyID of "1" selects the remote session check. A missing verifyID, or any value
		// other than "1" and "2", goes to the local password check in loginSys.
		if ("1".equals(verifyID)) {
			respondWebService(request, response);
		}else if("2".equals(verifyID)){
			
		}else{
			loginSys(request, response);
		}
	}
	
	/**
	 * 用户登录
	 * 
	 * @param request
	 *            HttpServletRequest对象
	 * @param response
	 *            HttpServletResponse对象
	 * @exception Exception
	 */
	public static void loginSys(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Makes this request reachable through RequestUtil before any database work starts.
		RequestUtil.setRequest(request);
		DBAccess dba = null;
		// username and password are plain form fields. CacheResTree is read only so it can be
		// handed to lginByUserName, which stores it in the session.
		String userName = request.getParameter("username");
		String password = request.getParameter("password");
		//判断是否启用缓存资源树
		String useCache = request.getParameter("CacheResTree");
		// The empty-string test comes first so that a null username does not throw. In both cases
		// the credentials are then taken Base64-encoded from name64 and pwd64 instead.
		if ("".equals(userName) || userName == null) {
			userName = Base64Util.Base64Decode(request.getParameter("name64"));
			password = Base64Util.Base64Decode(request.getParameter("pwd64"));
		}
		userName=userName.indexOf(ReadConfInfo.getPropery("conf_email"))==-1?userName:userName.substring(0, userName.indexOf(ReadConfInfo.getPropery("conf_email")));

		String layout = "0";
		try {
			String sql;
			dba = new DBAccess();
			sql = "SELECT User_Password,sys_statu FROM T_User WHERE User_ID=?";
			List queryParams = new ArrayList();
			queryParams.add(userName);
			ResultSet rs = dba.executeQuery(sql, queryParams);
			if (rs.next()) {
				// A status other than 1 rejects the user before the password is compared, so
				// locked or unapproved accounts do not raise the failure counter.
				if(rs.getInt("sys_statu")!=1) throw new SecurityException("用户被锁定或未审批通过！");
				String temp = rs.getString("User_Password");	
				if (temp == null) {
					temp = "";
				}
				//加密算法
				EncodePWD encoder = getPasswordEncoder();
				// A stored value counts as encoded only when it is longer than 11 characters and
				// its first 11 are the marker "[EncodePWD]"; then the typed password is encoded
				// before comparing. Stored plain text is compared with the typed password as it
				// is, and so is any value when no encoder class is configured.
				String str="";
				if(temp.length()>11) str=temp.substring(0,11);
				if (encoder != null && "[EncodePWD]".equals(str)) {
					password = encoder.encodePWD(password);
				}
				// Exact string comparison. A mismatch adds one to the failure counter through
				// PwdRuleDao and throws. The counter is compared with a limit only later, after a
				// correct password, and only when a password rule applies to the user.
				if (!temp.equals(password)) {
					new PwdRuleDao().addLoginFailTimes(userName);
					throw new SecurityException("用户名或密码错误！");
				} 
				//密码规则的类
				PwdRuleDao ruleDao = new PwdRuleDao();
				// All password-rule checks run only while rules are switched on in PwdRuleDao.
				// Otherwise a correct password goes straight to lginByUserName.
				boolean isUse = ruleDao.isOpenStatu();
				if (isUse) {
					PWDRule pwdRule = new PWDRule(userName);
					//操作用户锁定等
					int remainDays =pwdRule.getValidDays(); //密码剩余有效天数   
					if(remainDays<0){
						//锁定用户登录
						boolean rtnbl=pwdRule.lockUser(pwdRule.getUserid());
						if(rtnbl){
							// The alert script is written to the response only when lockUser
							// reports success. The exception is thrown in either case, so an
							// expired password never reaches lginByUserName.
							StringBuffer html = new StringBuffer();
							html.append("<script>\n");
							html.append("	alert('密码到期,用户已锁定！')\n");					
							html.append("	window.navigate('mis2/index.jsp');\n");
							html.append("</script>");
							PrintWriter pw = response.getWriter();
							pw.print(html.toString());
							pw.flush();
						}	
						throw new SecurityException("密码到期,用户已锁定！");
					}
					//获取用户当前使用的密码规则和密码规则最大重试次数，进行比较
					pwdRule=ruleDao.queryOpenPwdRule();					
					int userPWDRuleId = ruleDao.getPWDRuleIdByUserId(userName);

					// The attempt limit, first-login and reminder logic apply only when an open
					// rule exists, its id is at least 1, and it equals the rule assigned to this
					// user. A value of -1 from getPWDRuleIdByUserId means no rule is assigned.
					if (pwdRule != null&&userPWDRuleId!=-1&&pwdRule.getPasswordruleId()>=1&&pwdRule.getPasswordruleId()==userPWDRuleId) {
						// isPR marks a session whose user is under the open rule; logout removes
						// it.
						request.getSession().setAttribute("isPR", "isPR");
						pwdRule.setUserid(userName);
						int loginFailTimes=ruleDao.getLoginFailTimes(pwdRule.getUserid());
						int pwdGuessTimes=pwdRule.getPwdGuessTimes();
						// The test is strictly greater. With a limit of 3, three stored failures
						// still let a correct password in. Four or more lock the account and
						// throw, even though the password just matched.
						if (loginFailTimes>pwdGuessTimes) {
							//锁定用户登录
							boolean rtnbl=pwdRule.lockUser(pwdRule.getUserid());
							if(rtnbl){
								StringBuffer html = new StringBuffer();
								html.append("<script>\n");
								html.append("	alert('密码重试次数超过密码规则的最大重试次数,用户已锁定！')\n");					
								html.append("	window.navigate('mis2/index.jsp');\n");
								html.append("</script>");
								PrintWriter pw = response.getWriter();
								pw.print(html.toString());
								pw.flush();
							}
							throw new SecurityException("密码重试次数超过密码规则的最大重试次数,用户已锁定！");
						} 
						//判断是否是第一次登录，并更新密码改动时间							
						int firstlogin=pwdRule.isFirst(userName); //判断是第一次登录，0不是，1是
						if (firstlogin==0) {//不是第一次登录
							pwdRule.modifyDate(userName);
						}
						//分配个session，用于登录成功后弹出提示信息子页面
						int pwdRemindDays=pwdRule.getPwdRemindDays(); //密码提醒允许有效天数
						// The reminder is stored as text and only inside the reminder window. With
						// a window of 7 days and 3 days left, remainDays is set to "3"; with 10
						// days left nothing is stored.
						if(remainDays<pwdRemindDays){
							request.getSession().setAttribute("remainDays", Integer.toString(remainDays));
						}
						//判断登录次数是否为0，弹出修改密码页面
						int logintimes=pwdRule.getLoginTimes(userName); //获得登录次数
						// On a login count of 0, a password equal to the rule default sets
						// firstLogin to "1" and leaves the count at 0. A different password
						// increments the count, as any later login does.
						if(logintimes==0){
							boolean isEqPwd=pwdRule.isEqDefaultPWD(password);
							if (isEqPwd) {
							   //如果初始化密码和默认密码相等，重定向登录成功界面，并弹出修改密码界面
							   request.getSession().setAttribute("firstLogin", Integer.toString(1));
							} else {
								pwdRule.addLoginTimes(userName);
							}
							Logger.debug("第一次登录");
						}else{
							 pwdRule.addLoginTimes(userName);//更新登录次数
						}
					}else{
						Logger.debug("当前用户的密码规则已经关闭。");
					}
				}
			} else {
				//密码规则的类
				PwdRuleDao ruleDao = new PwdRuleDao();
				// For an unknown user name the failure counter is still raised when an open rule
				// with id at least 1 exists. The same message as for a wrong password is thrown,
				// so the two cases look alike to the caller.
				boolean isUse = ruleDao.isOpenStatu();
				if (isUse) {
					PWDRule pwdRule=ruleDao.queryOpenPwdRule();
					if(pwdRule!=null){
						if(pwdRule.getPasswordruleId()>=1){
							//用户名错误时，累加该用户的登录失败次数
							ruleDao.addLoginFailTimes(userName);
						}	
					}					
				}
				throw new SecurityException("用户名或密码错误！");
			}

			// The result set is closed before lginByUserName opens its own DBAccess. This method's
			// connection is closed only in finally, after the session has been filled.
			if (rs != null) {
				rs.close();
			}

			lginByUserName(request, response, userName,useCache);
		}finally{
			if (dba != null) {
				dba.close();
			}
		}

	}
	
	/**
	 * 按用户名完成登录，把用户信息写入session
	 * @param request
	 * @param response
	 * @param userName
	 * @param useCache
	 */
	public static void lginByUserName(HttpServletRequest request,
			HttpServletResponse response, String userName,String useCache) {
		// The helper calls below that take a DBAccess all share this connection, which is closed
		// in finally. getDefaultOrgFromUser opens its own.
		DBAccess dba = new DBAccess();
		ResultSet rs = null;
		String layout = null;
		try {
			// 目前控制展开那种菜单
			String sql = "select Var_Value from t_var where Var_Name='frame_MenuLayout'";
			rs = dba.executeQuery(sql);
			if (rs.next())
				layout = rs.getString("Var_Value");
			if (rs != null) {
				rs.close();
				rs = null;
			}
			
			HttpSession session = request.getSession();
			// The organisation array is read once and reused for sys_Orgs and for the organisation
			// codes in sys_AuxOrgs.
			int orgsArray[] = getOrgsFromUser(userName, dba);
			// sys_Roles holds {1} for root and the user's distinct role ids otherwise. It is null
			// if the query failed.
			session.setAttribute("sys_UserID", userName);
			session.setAttribute("sys_Roles", getRoleFromUser(userName, dba));
			session.setAttribute("sys_Orgs", orgsArray);
			// getOrgCode turns the ids into a comma-separated code string. If orgsArray is null,
			// its loop throws inside its own try and it returns "".
			session.setAttribute("sys_AuxOrgs", getOrgCode(orgsArray,dba)); 
			// These two lists follow conf_roleInherit and conf_orgInherit. The DAUC entries are a
			// plain role list, empty for root, and a single organisation id, 0 when none is found.
			session.setAttribute("sys_Roles_For_Cached_Resource", getRoleListForResourceTree(userName, dba));
			session.setAttribute("sys_Orgs_For_Cached_Resource", getOrgListForResourceTree(userName, dba));
			session.setAttribute("sys_Roles_ForDAUC",getRoleListFromUser(userName,dba));
			session.setAttribute("sys_Orgs_ForDAUC", getOrgFromUser(userName,dba));
			//读取默认机构
			session.setAttribute("sys_DefaultOrg", new Integer(getDefaultOrgFromUser(userName)));
			session.setAttribute("layout", layout);// 目前控制展开那种
			// useCache is null when this method is called from respondWebService.
			session.setAttribute("sys_isCacheResTree", useCache);
			//缓 存 树 的 标 志
			session.setAttribute("sys_cachedResTree", "");
			// Macros are computed from the new UserInfo and attached to it before it is stored, so
			// the session object already carries them.
			UserInfo ui = new UserInfo(userName, dba);
			Map macros = MacroUtils.calcAllMacros(ui, request, response, dba);
			ui.putMacros(macros);
			session.setAttribute("sys_UserInfo", ui);
			//加载全局域参数
			//在调用登入程序时初始化
			try { 
				// The global parameter calculation gets a Context bound to this session. A failure
				// is logged with code 1010 and does not stop the login.
				Context ctx = new Context();
				ctx.setHttpSession(session);
				ParamUtils.calcGlobalDisLogin(ctx,true);
        } catch (Exception ex) {
				LogManager log = LogManager.getInstance();				
				log.write("ERROR", userName, "1010", "全局域参数计算失败",
						request.getRemoteAddr(), request.getRemoteHost(), dba);
        }
			
			//记入日志
			LogManager log = LogManager.getInstance();
			// Success is written to the log table with code 1010 and the client address, then to
			// the application log.
			log.write("INFO", userName, "1010", "登陆成功", request.getRemoteAddr(),
					request.getRemoteHost(), dba);
			Logger.info("[User] - 登陆用户: " + userName + ", 登陆IP: " + request.getRemoteAddr());
		} catch (Exception e) {
			// Any exception here is printed and not rethrown, so the caller cannot tell whether
			// the session was filled. Attributes set before the failure stay in place.
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		
	}
	/**
	 * 退出
	 * 
	 * @param userID
	 * @param request
	 */
	public static void logout(String userID, HttpServletRequest request) {
		//从在线用户中删除该用户
		if (userID != null) {
			// The online-user map is a HashMap in the servlet context keyed by user id. The entry
			// is removed when present.
			ServletContext sc = request.getSession().getServletContext();
			HashMap hm = (HashMap) sc.getAttribute("sys_OnlineUsers");
			if (hm != null && hm.containsKey(userID)) {
				hm.remove(userID);
			}
			// The map is written back even when it was null, which under the servlet API removes
			// the attribute.
			sc.setAttribute("sys_OnlineUsers", hm);
		}

		//在session中删除用户信息
		HttpSession session = request.getSession();	
		// Removes the login attributes one at a time. The session itself is not invalidated, so
		// any other attributes survive logout.
		session.removeAttribute("sys_UserID");
		session.removeAttribute("sys_Roles");
		session.removeAttribute("sys_Orgs");
		session.removeAttribute("sys_AuxOrgs");
		session.removeAttribute("sys_DefaultOrg");
		session.removeAttribute("sys_Fid");
		session.removeAttribute("sys_UserInfo");
		session.removeAttribute("givePrivFlag");
		session.removeAttribute("isPR");
		session.removeAttribute("remainDays");
		session.removeAttribute("firstLogin");
		session.removeAttribute("sys_Roles_For_Cached_Resource");
		session.removeAttribute("sys_Orgs_For_Cached_Resource");


		//记入日志
		DBAccess dba = null;
		try {
			// The log entry uses code 1020 and is written even when userID is null. Logging errors
			// are only printed.
			dba = new DBAccess();
			LogManager log = LogManager.getInstance();
			log.write("INFO", userID, "1020", "成功退出", request.getRemoteAddr(),
					request.getRemoteHost(), dba);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}

	}

	/**
	 * Root returns {1} without a query. Other users get their distinct Role_ID values from
	 * RT_RoleUser. A failure logs a warning and returns null, because the array is created only
	 * after the loop. The caller owns dba.
	 */
	public static int[] getRoleFromUser(String userID, DBAccess dba) {
		int roles[] = null;
		if ("root".equals(userID)) {
			roles = new int[1];
			roles[0] = 1;
			return roles;
		}
		try {
			String sql = "SELECT Role_ID FROM RT_RoleUser WHERE User_ID=? GROUP BY Role_ID";
			List queryParams = new ArrayList();
			queryParams.add(userID);
			ResultSet rs = dba.executeQuery(sql, queryParams);
			List roleList = new ArrayList();
			while (rs.next()) {
				roleList.add(new Integer(rs.getInt("Role_ID")));
			}
			roles = new int[roleList.size()];
			for (int i = 0; i < roleList.size(); i++) {
				roles[i] = ((Integer) roleList.get(i)).intValue();
			}
		} catch (Exception e) {
			GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_WARNING,
					"读取角色信息时失败：" + e.getMessage());
		}
		return roles;
	}

	/**
	 * Lists every Role_ID in T_Role in ascending order, on its own scrollable query and
	 * connection, and closes both in finally. Returns null after a failure.
	 */
	public static int[] getRoleFromUserForInfo() {
		int roles[] = null;
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			String sql = "SELECT Role_ID FROM T_Role order BY Role_ID";
			rs = dba.executeQueryCanScroll(sql);
			List roleList = new ArrayList();
			while (rs.next()) {
				roleList.add(new Integer(rs.getInt("Role_ID")));
			}
			roles = new int[roleList.size()];
			for (int i = 0; i < roleList.size(); i++) {
				roles[i] = ((Integer) roleList.get(i)).intValue();
			}
		} catch (Exception e) {
			GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_WARNING,
					"读取角色信息时失败：" + e.getMessage());
		}finally{
			 if (rs != null){
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (dba != null) {
				dba.close();
			}
		}
		return roles;
	}
	
	
	/**
	 * 列出用户所属机构列表
	 * 
	 * @param userID
	 *            用户ID
	 */
	public static int[] getOrgsFromUser(String userID, DBAccess dba) {
		int orgs[] = null;
		String sql = null;
		ResultSet rs = null;
		//当为管理员时，返回所有机构
		try{		
		// Root receives every organisation, ordered by Org_FatherID; other users receive their
		// distinct RT_OrgUser rows. Any failure logs a warning and yields null, which arrayToSet
		// turns into an empty set.
		if ("root".equals(userID)) {
			sql = "SELECT Org_ID FROM T_Org order by Org_FatherID";
			rs = dba.executeQueryCanScroll(sql);
		} else {
			sql = "SELECT Org_ID FROM RT_OrgUser WHERE User_ID=? GROUP BY Org_ID";
			List queryParams = new ArrayList();
			queryParams.add(userID);
			rs = dba.executeQuery(sql, queryParams);
		}
		List orgList = new ArrayList();
		while (rs.next()) {
			orgList.add(new Integer(rs.getInt("Org_ID")));
		}
		orgs = new int[orgList.size()];
		for (int i = 0; i < orgList.size(); i++) {
			orgs[i] = ((Integer) orgList.get(i)).intValue();
		}
	} catch (Exception e) {
		GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_WARNING,
				"读取机构用户信息时失败："+e.getMessage());
		orgs = null;
	}
		return orgs;
	}
	
	/**
	 * Looks up one t_org_patch row per organisation id and joins the org_code values with commas,
	 * in input order. Ids without a row add nothing: for {3,7} where only 7 has code "B02", the
	 * result is "B02". A query failure keeps the codes gathered so far, and no codes gives "".
	 */
	public static String getOrgCode(int[] orgs,DBAccess dba){
		
		List orgCodeList = new ArrayList();
		ResultSet rs = null;
		
		String sql = "select * from t_org_patch where org_id=?";
		
		try{
			for(int i=0;i<orgs.length;i++){
				List paramList = new ArrayList();
				paramList.add(orgs[i]);
				rs = dba.executeQuery(sql,paramList);
				if(rs.next()){
					orgCodeList.add(rs.getString("org_code"));
				}
			}
		}catch(Exception e){
			GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_WARNING,"读取t_org_patch时失败："+e.getMessage());
		}
		
		String orgCode = "";
		for(int j=0;j<orgCodeList.size();j++){
			orgCode = orgCode + (String)orgCodeList.get(j)+",";
		}
		// Drops the trailing comma left by the loop; an empty string is kept as "".
		if (orgCode.length() > 0) {
			orgCode = orgCode.substring(0,orgCode.length()-1);
		}
		
		return orgCode;
		
	}
	

	/**
	 * 通过userID获取机构
	 * @param userID
	 * @param dba
	 * @return int
	 */
	public static int getOrgFromUser(String userID, DBAccess dba) {
		// Returns the Org_ID of the first RT_OrgUser row the database yields for the user, with no
		// ordering. Returns 0 when there is no row or the query fails.
		int orgId = 0;
		String sql = null;
		sql = "SELECT Org_ID FROM RT_OrgUser WHERE User_ID=?";
		try{
			List queryParams = new ArrayList();
			queryParams.add(userID);
			ResultSet rs = dba.executeQuery(sql, queryParams);		
			if (rs.next()) {
				orgId = rs.getInt("org_id");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return orgId;
	}

	/**
	 * 列出用户所有子机构列表
	 * 
	 * @param userID
	 *            用户ID
	 */
	public static int[] getOrgsFromUser2(String userID) {
		DBAccess dba = null;
		ResultSet rs = null;
		int orgs[] = null;
		
		List childOrgList = new ArrayList();
		String condition = "";
		// OrgTree supplies the user's current organisation id and its child organisations. This
		// runs before the try, so its failures reach the caller.
		OrgTree ot = new OrgTree();
		String curOrgID = ot.getOrg(userID);
		
		String sql = null;
		List queryParams = new ArrayList();
		//当为管理员时，返回所有机构
		if ("root".equals(userID)) {
			sql = "SELECT Org_ID FROM T_Org order by Org_ID";
		} else {
			// curOrgID must be a numeric string, and parseInt also runs outside the try. Each
			// child id gets one placeholder: three children produce "?,?,?" with the three ids as
			// parameters. With no children, only the current organisation is queried.
			childOrgList = ot.getChildOrg(Integer.parseInt(curOrgID));
			if(childOrgList.size()!=0){					
				for(int i=0;i<childOrgList.size();i++){
					if(i==0){
						condition = condition +"?";
					}else{
						condition = condition + ",?";
					}
					queryParams.add(childOrgList.get(i));
				}
			}else{
				condition = "?";
				queryParams.add(curOrgID);
			}
			sql = "SELECT Org_ID FROM T_Org WHERE Org_ID in (" + condition + ") Order  BY Org_ID";
		}
		// For root the parameter list stays empty because the SQL has no placeholders. On failure,
		// null is returned after finally closes the result set and connection.
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql,queryParams);
			List orgList = new ArrayList();
			while (rs.next()) {
				orgList.add(new Integer(rs.getInt("Org_ID")));
			}
			orgs = new int[orgList.size()];
			for (int i = 0; i < orgList.size(); i++) {
				orgs[i] = ((Integer) orgList.get(i)).intValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			orgs = null;
			return orgs;
		}finally{
       	 if (rs != null){
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
       	 }
        if (dba != null)
       		 dba.close();
		}
		return orgs;
	}
	
	/**
	 * 列出机构列表
	 */
	public static int[] getOrgsFromUserForInfo() {
		// Lists every Org_ID in T_Org in ascending order on its own connection, and closes the
		// result set and connection in finally. Returns null after a failure.
		DBAccess dba = null;
		ResultSet rs = null;
		int orgs[] = null;
		
		String sql = null;
		sql = "SELECT Org_ID FROM T_Org order by Org_ID";
		try {
			dba = new DBAccess();
			rs = dba.executeQueryCanScroll(sql);
			List orgList = new ArrayList();
			while (rs.next()) {
				orgList.add(new Integer(rs.getInt("Org_ID")));
			}
			orgs = new int[orgList.size()];
			for (int i = 0; i < orgList.size(); i++) {
				orgs[i] = ((Integer) orgList.get(i)).intValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			orgs = null;
			return orgs;
		}finally{
       	 if (rs != null){
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
       	 }
        if (dba != null)
       		 dba.close();
		}
		return orgs;
	}
	
	/**
	 * 列出[用户所属机构列表]到字符串[以","分隔]
	 * 
	 * @param userID
	 *            用户ID
	 */
	public static String getOrgsFromUser3(String userID) {
		DBAccess dba = null;
		String sql = "SELECT Org_ID FROM RT_OrgUser WHERE User_ID=? GROUP BY Org_ID";
		List queryParams = new ArrayList();
		queryParams.add(userID);		
		String orgIDs = "";
		// Root gets the configured conf_rootorg value as it is. Other users get their distinct
		// organisation ids joined by commas, such as "4,9", or "" when they have none or the query
		// fails.
		if ("root".equals(userID)) {
			orgIDs=ReadConfInfo.getPropery("conf_rootorg");
		} else {			
			try {
				dba = new DBAccess();
				ResultSet rs = dba.executeQuery(sql,queryParams);
				while(rs!=null&&rs.next()){
					orgIDs += rs.getString("Org_ID")+",";
				}
				// Any non-empty result ends in a comma, so a length above 1 means at least one id:
				// "4," becomes "4".
				if(orgIDs.length()>1)
					orgIDs=orgIDs.substring(0,orgIDs.length()-1);
				else
					orgIDs="";
			} catch (Exception e) {
				e.printStackTrace();
				return orgIDs;
			}finally{
				if (dba != null)
					dba.close();
			}
		}
		return orgIDs;
	}

	/**
	 * 得到用户默认机构
	 * 当为管理员返回 0
	 * @param userID
	 * @return
	 */
	public static int getDefaultOrgFromUser(String userID){
		// The root test ignores case here, unlike most methods in this class, and root yields 0
		// without a query. Other users get the organisation flagged OrgUser_isDef=1, or -1 when
		// none exists.
		int deforg = -1;
		if(userID != null && userID.equalsIgnoreCase("root")) {
			//管理员返回默认0机构
			deforg = 0;
		}
		else{
			DBAccess dba = null;
			try { 
				dba = new DBAccess();
				String sql = "select org_id from rt_orguser where user_id=? and OrgUser_isDef=1";
				List queryParams = new ArrayList();
				queryParams.add(userID);
				 ResultSet rs = dba.executeQuery(sql,queryParams);
				 if(rs.next())
					 deforg = rs.getInt("org_id");
			 }
			 catch (SQLException se) {
				 // Only SQLException is caught, and it leaves the result at -1. Other exceptions
				 // propagate after the connection is closed.
				 se.printStackTrace();
			 }
			 finally {
				 if (dba != null) {
					 dba.close();
				 }
			 }
			return deforg;
		}
		 return deforg;	
	}

	/**
	 * 检查是否含有sql非法字符
	 * 
	 * @param str
	 * @return
	 */
	private static boolean checkValidate(String str) {
		// True for null or for text with no single quote: "abc" passes and "O'Neil" fails. The
		// create, modify and delete methods call it before any database work.
		return (str == null || str.indexOf('\'') == -1);
	}

	/**
	 * 判断字符串是否为空或空字符
	 * 
	 * @param str
	 * @return
	 */
	private static boolean isEmpty(String str) {
		// Null, "" and whitespace-only text such as "  " all count as empty.
		return (str == null || "".equals(str.trim()));
	}

	/**
	 * 获取用户密码加密类
	 * 
	 * @return
	 */
	public static EncodePWD getPasswordEncoder() {
		// Reads the class name stored under encodePwdClass in T_Var and creates a new instance by
		// reflection on each call; no instance is cached. It returns null when the row or name is
		// missing, when the class cannot be loaded or is not an EncodePWD, or when any other error
		// occurs. Only the class-not-found and wrong-type cases get a debug message.
		EncodePWD encoder = null;
		DBAccess dba = null;
		String className = null;
		try {
			dba = new DBAccess();
			ResultSet rs = dba
					.executeQuery("SELECT Var_Value FROM T_Var WHERE Var_Name='encodePwdClass'");
			if (rs != null && rs.next()) {
				className = rs.getString("Var_Value").trim();
				if (!isEmpty(className)) {
					encoder = (EncodePWD)Class.forName(className).newInstance();
				} else {
					// Thrown only to reach the catch below, which turns it into a null result.
					throw new RuntimeException("未设置口令加密类！");
				}
			} else {
				throw new RuntimeException("未设置口令加密类！");
			}
		} catch (Exception e) {
			//只记录调试信息，忽略错误不做处理
			if (e instanceof ClassNotFoundException) {
				Logger.debug("[User] - 未找到口令加密类<" + className + ">");
			} else if (e instanceof ClassCastException) {
				Logger.debug("[User] - 口令加密类<" + className + ">不符合规范！");
			}
			encoder = null;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return encoder;
	}

	/**
	 * 向用户库中增加一个用户
	 * 
	 * @param orgId
	 *            机构ID
	 * @param userId
	 *            将被增加的用户ID
	 * @param password
	 *            密码（为空时使用用户ID作为密码）
	 * @param userName
	 *            用户真名
	 * @param email
	 *            用户电子邮件(optional)
	 * @param mobile
	 *            用户手机号(optional)
	 * @param phone
	 *            用户电话号码(optional)
	 */
	public static boolean createUser(int orgId, String userId,
			String userName, String password, String email, String mobile,
			String phone) throws Exception {
		// Every text argument must be free of single quotes before anything else is checked. Root
		// and an empty id or name are then refused with RuntimeException, which propagates because
		// it is thrown outside the try.
		if (!(checkValidate(userId) && checkValidate(userName)
				&& checkValidate(password) && checkValidate(email)
				&& checkValidate(mobile) && checkValidate(phone))) {
			throw new SecurityException("参数不合法！");
		}
		if ("root".equals(userId)) {
			throw new RuntimeException("禁止创建root用户！");
		} else if (isEmpty(userId) || isEmpty(userName)) {
			throw new RuntimeException("用户ID和用户名称不能为空！");
		}

		DBAccess dba = null;
		try {
			String sql;
			dba = new DBAccess();

			sql = "SELECT User_ID FROM T_User WHERE User_ID=?";
			List checkParams = new ArrayList();
			// An existing row throws, and the catch below turns that into a false result instead
			// of an exception.
			checkParams.add(userId.trim());
			ResultSet rs = dba.executeQuery(sql, checkParams);
			if (rs != null && rs.next()) {
				throw new RuntimeException("用户已存在！");
			}
			if (rs != null) {
				rs.close();
			}

			EncodePWD encoder = getPasswordEncoder();
			// Only a null password falls back to the user id. An empty string is kept and, when an
			// encoder is configured, encoded like any other value.
			String pass = ((password == null) ? userId : password);
			if (encoder != null) {
				pass = encoder.encodePWD(pass);
			}

			// Optional fields get a placeholder only when non-empty and a literal null otherwise.
			// sys_statu is fixed at 1, so loginSys accepts the new user. With email and phone set
			// but mobile empty, the values part becomes "(?,?,?,?,null,?,1)" with five parameters.
			sql = "INSERT INTO T_User(User_ID,User_Name,User_Password,User_Email,User_CellPhone,User_Phone,sys_statu) VALUES(?,?,?,";
			List insertParams = new ArrayList();
			insertParams.add(userId);
			insertParams.add(userName);
			insertParams.add(pass);
			if (!isEmpty(email)) {
				sql += "?,";
				insertParams.add(email.trim());
			} else {
				sql += "null,";
			}
			if (!isEmpty(mobile)) {
				sql += "?,";
				insertParams.add(mobile.trim());
			} else {
				sql += "null,";
			}
			if (!isEmpty(phone)) {
				sql += "?,1)";
				insertParams.add(phone.trim());
			} else {
				sql += "null,1)";
			}
			// Only the T_User insert runs in this transaction. The role 1 and organisation links
			// are added afterwards on their own connections. Their boolean results are not
			// checked, so true is returned once the user row is committed.
			dba.startTransaction();
			dba.executeUpdate(sql, insertParams);
			dba.commit();
			dba.endTransaction();
			userAddRole(userId, 1);
			userAddOrg(userId, orgId);
			return true;
		} catch (Exception ex) {
			 dba.rollback();
			return false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
	}

	/**
	 * 创建用户并更新用户补丁表
	 * 
	 * @param orgId
	 *            机构ID
	 * @param userId
	 *            将被增加的用户ID
	 * @param userName
	 *            用户真名
	 * @param userOrder
	 *            用户排序
	 * @param password
	 *            密码（为空时使用用户ID作为密码，启用密码规则时使用规则的默认密码）
	 * @param Role_ID
	 *            用户的角色ID（以","分隔）
	 * @param Role_Name
	 *            用户的角色名称
	 * @param Org_Name
	 *            机构名称
	 * @param User_LoginType
	 *            用户登录方式
	 * @param position
	 *            职位编码
	 * @param user_cellphone
	 *            用户手机号
	 * @param userOuterTel
	 *            用户办公电话
	 * @param userInnerTel
	 *            用户的内线号
	 * @param user_email
	 *            用户的电子邮件
	 * @return
	 * @throws Exception
	 */
	public static boolean createUserWithPatch(int orgId, String userId,
			String userName, String userOrder,String password, String Role_ID, String Role_Name,
			String Org_Name, String User_LoginType, String position,
			String user_cellphone, String userOuterTel, String userInnerTel,
			String user_email) throws Exception {
	// Every text argument is checked for single quotes first. Root and an empty id or name are
	// then refused.
	if (!(checkValidate(userId) && checkValidate(userName)
				&& checkValidate(password) && checkValidate(Role_ID)
				&& checkValidate(Role_Name) && checkValidate(Org_Name)
				&& checkValidate(User_LoginType) && checkValidate(position)
				&& checkValidate(user_cellphone)
				&& checkValidate(userOuterTel) && checkValidate(userInnerTel)
				&& checkValidate(user_email))) {
			throw new SecurityException("参数不合法！");
		}
		if ("root".equals(userId)) {
			throw new RuntimeException("禁止创建root用户！");
		} else if (isEmpty(userId) || isEmpty(userName)) {
			throw new RuntimeException("用户ID和用户名称不能为空！");
		}

		DBAccess dba = null;
		ResultSet rs = null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		try {
			String sql;
			dba = new DBAccess();

			sql = "SELECT User_ID FROM T_User WHERE User_ID=?";
			List checkParams = new ArrayList();
			checkParams.add(userId);
			rs = dba.executeQuery(sql, checkParams);
			// Unlike createUser, the duplicate error propagates to the caller, because this method
			// has no catch.
			if (rs != null && rs.next()) {
				throw new RuntimeException("用户[" + userId + "]已存在！");
			}
			if (rs != null) {
				rs.close();
			}

			EncodePWD encoder = getPasswordEncoder();
			// A null password falls back to the user id. An open rule with id at least 1 replaces
			// whatever was given with the rule's default password, and the chosen value is then
			// encoded when an encoder exists.
			String pass = ((password == null) ? userId : password);		
			//获取默认密码规则
			PwdRuleDao ruleDao = new PwdRuleDao();
			boolean isUse = ruleDao.isOpenStatu();
			if (isUse) {
				PWDRule pwdRule=ruleDao.queryOpenPwdRule();
				if(pwdRule!=null){
					if(pwdRule.getPasswordruleId()>=1){
						pass = pwdRule.getDefaultPwd();
					}	
				}
			}
			
			if (encoder == null) {
			} else {
				pass = encoder.encodePWD(pass);
			}

			// The current time is formatted to milliseconds and parsed back into a Timestamp for
			// User_UpdateTime. The User_Phone column receives userInnerTel; userOuterTel goes to
			// t_user_patch instead.
			sql = "INSERT INTO T_User(User_ID,User_Name,User_Order,User_Password,User_UpdateTime,User_Email,User_CellPhone,User_Phone,sys_statu) VALUES(?,?,?,?,?,";
			List userParams = new ArrayList();
			userParams.add(userId);
			userParams.add(userName);
			userParams.add(userOrder);
			userParams.add(pass);
			userParams
					.add(Timestamp.valueOf(df.format(new java.util.Date())));
			if (!isEmpty(user_email)) {
				sql += "?,";
				userParams.add(user_email);
			} else {
				sql += "null,";
			}
			if (!isEmpty(user_cellphone)) {
				sql += "?,";
				userParams.add(user_cellphone);
			} else {
				sql += "null,";
			}
			if (!isEmpty(userInnerTel)) {
				sql += "?,1)";
				userParams.add(userInnerTel);
			} else {
				sql += "null,1)";
			}
			dba.startTransaction();
			dba.executeUpdate(sql, userParams);

			// The patch row id comes from IdGenerator for t_user_patch. Role_ID is stored here as
			// the whole comma-separated text.
			sql = "insert into t_user_patch (id,User_ID,Org_ID,Role_ID,Role_Name,User_OuterPhone,User_LoginType,position_code) values(?,?,?,?,?,?,?,?)";
			List patchParams = new ArrayList();
			patchParams.add(Integer.valueOf(IdGenerator.getId("t_user_patch").intValue()));
			patchParams.add(userId);
			patchParams.add(orgId);
			patchParams.add(Role_ID);
			patchParams.add(Role_Name);
			patchParams.add(userOuterTel);
			patchParams.add(User_LoginType);
			patchParams.add(position);
			dba.executeUpdate(sql, patchParams);
			// Each comma-separated role id becomes one rt_roleuser row, bound as text: "2,5"
			// inserts roles "2" and "5".
			String[] givePrivArr = Role_ID.split(",");
			
			for (int i = 0; i < givePrivArr.length; i++) {
				sql = "insert into rt_roleuser (Role_ID,User_ID) values(?,?)";
				List roleParams = new ArrayList();
				roleParams.add(givePrivArr[i]);
				roleParams.add(userId);
				dba.executeUpdate(sql, roleParams);
			}
			// The user, patch and role inserts commit together. The organisation link and the
			// user's password-rule row are added afterwards. The password-rule row is added only
			// when rules are on and an open rule with id above 0 exists.
			dba.commit();
			dba.endTransaction();
			userAddOrg(userId, orgId);
			if(isUse){
				PWDRule pwdRule=ruleDao.queryOpenPwdRule();
				if(pwdRule!=null){
					if(pwdRule.getPasswordruleId()>0){
						ruleDao.insertUserPWDRule(userId,pwdRule.getPasswordruleId());
					}	
				}
			}
			return true;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (dba != null) {
				dba.close();
			}
		}
	}
	
	/**
	 * 重置用户密码
	 */
	public static String restPwd(String userId, String password) {
		// Resets one user's password. Root and an empty id are refused before any database work.
		boolean b=false;
		String psd= null;
		DBAccess dba = null;
		StringBuffer sql = new StringBuffer();
		List sqlParams = new ArrayList();
		if (isEmpty(userId)) {
			throw new RuntimeException("未指定用户ID！");
		}if ("root".equals(userId)) {
			throw new SecurityException("禁止修改root用户！");
		}
		try {
			dba = new DBAccess();
			sql.append("UPDATE T_User SET ");
			// An empty password is replaced by the user id, so the block below runs for every
			// accepted call.
			if (isEmpty(password)) password = userId;
			if (!isEmpty(password)) {	
				//如果用户应用了密码规则，则使用密码规则的默认密码
				PwdRuleDao ruleDao = new PwdRuleDao();
				boolean isUse = ruleDao.isOpenStatu();
				boolean isusepwd=false;//即使用户是否应用了密码规则
				// With password rules switched off, the given password is ignored. updatePwdDef
				// sets it to the user id, encoded when possible, and the call returns
				// "restPwd-ok".
				if (isUse) {
					PWDRule pwdRule=ruleDao.queryOpenPwdRule();
					int userPWDRuleId=ruleDao.getPWDRuleIdByUserId(userId);
					if(pwdRule!=null&&userPWDRuleId!=-1){				
						// When the user's assigned rule is the open rule, the rule default is
						// written through PwdRuleDao.modifyPassword. The method then returns its
						// encoded form without updating T_User here.
						if(pwdRule.getPasswordruleId()>=1&&pwdRule.getPasswordruleId()==userPWDRuleId){
							isusepwd=true;
							password = pwdRule.getDefaultPwd();	 
							//modify user password rule these data
							ruleDao.modifyPassword(userId, password);
						}
					}					
				}else {
					updatePwdDef(userId, dba);
					return "restPwd-ok";
				}						
				EncodePWD encoder = getPasswordEncoder();
				String pass = password;
				if (encoder != null) {
					pass = encoder.encodePWD(pass);
				}
				// Otherwise the encoded password is written to T_User and also returned. Callers
				// therefore receive "restPwd-ok", an encoded password, or "restPwd-err" when the
				// update failed.
				if (isusepwd) {
					return pass;
				}else {
				 sql.append("User_Password=?");
				 sqlParams.add(pass);
				 psd = pass;
				}
			}
			sql.append(" WHERE User_ID=?");
			sqlParams.add(userId);
			dba.executeUpdate(sql.toString(), sqlParams);
			b=true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		if(b){
			return psd;
		}else{
			return "restPwd-err";
		}	
	}
	/**
	 * 批量重置用户密码（密码默认为登录名）
	 */
	public static void restPwd(List userIds) {	
		// Takes each element's toString as a user id. Root is skipped, and every other user is
		// reset to its own id, encoded when possible, on one shared connection. A null or empty
		// list throws RuntimeException; failures during the loop are printed and stop it.
		DBAccess dba = null;
		List sqlParams = new ArrayList();
		if(userIds!=null&&userIds.size()>0) {	
			try {
				dba = new DBAccess();
				for (int loop = 0; loop < userIds.size(); loop++) {
					String userId=userIds.get(loop).toString();
					String password = userId;
					if ("root".equals(userId)) {
					} else {
						updatePwdDef(userId, dba);
					}
				}			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (dba != null) {
					dba.close();
				}
			}
	
		}else {
			throw new RuntimeException("未指定用户ID！");
		}
	}

	/**
	 * 将所有用户的密码还原为明文的初始密码（用户ID）
	 * 
	 */
	public static void resetPwdAll() {
		// Flag 0 makes every stored password the plain user id.
		resetPwdByType(0);
	}
	
	/**
	 * 根据传递的加密类params修复密码
	 */
	public static void resetPwdByTypeAndEncoder(EncodePWD encoder) {
		// Re-encodes with the given encoder instead of the configured one. Values starting with
		// "[EncodePWD]" are reset to the user id, encoded; other values are treated as plain text
		// and encoded in place. With a null encoder, the first case stores the plain user id and
		// the second leaves the value unchanged.
		DBAccess dba = null;
		String sql = "";
		List pamList = new ArrayList();
		try {
			dba = new DBAccess();
			sql = "select User_ID,User_Password from T_User";
			ResultSet rs = dba.executeQuery(sql);
			while (rs.next()) {
				String userId = rs.getString("User_ID");
				String password = rs.getString("User_Password");
				String update = "UPDATE T_User SET User_Password =? where user_id=?";
				// A null User_Password throws here, which ends the loop and leaves later rows
				// untouched.
				if (password.startsWith("[EncodePWD]")) {// 已加密的密码
					//重置为用户ID并加密
					pamList = new ArrayList();
					String pass = (encoder == null ? userId : encoder
							.encodePWD(userId));
					pamList.add(pass);
					pamList.add(userId);
					dba.executeUpdate(update, pamList);
				} else {// 明文密码
					pamList = new ArrayList();
					String pass = (encoder == null ? password : encoder
							.encodePWD(password));
					pamList.add(pass);
					pamList.add(userId);
					dba.executeUpdate(update, pamList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}

	}

	/**
	 * 按照flag<br>
	 * 对于flag取值：<br>
	 * 0：将所有密码还原为明文的初始密码 <br>
	 * 1：对明文的密码加密，已加密的密码不修改<br>
	 * 2：将已加密的密码更新为加密后的初始密码，明文的密码不修改<br>
	 * 3：将已加密的密码更新为明文的初始密码，明文的密码不修改<br>
	 */
	public static void resetPwdByType(int flag) {
		// Runs over every T_User row. Flags outside 0 to 3 match no branch, so nothing is updated.
		DBAccess dba = null;
		
		String sql = "";
		List pamList = new ArrayList();
		try {
			dba = new DBAccess();
			sql = "select User_ID,User_Password from T_User";
			ResultSet rs = dba.executeQuery(sql);
			EncodePWD encoder=null;
			encoder=getPasswordEncoder();
			while (rs.next()) {
				String userId = rs.getString("User_ID");
				String password = rs.getString("User_Password");
				String str="";
				// Uses the same marker test as loginSys, so only values longer than 11 characters
				// can count as encoded.
				if(password.length()>11) str=password.substring(0, 11);
				// Flag 1 encodes plain-text passwords in place through updatePwdDef, which looks
				// up the configured encoder again for each row. With no encoder, the value is
				// rewritten unchanged.
				if (flag == 1) {// 对明文的密码加密，已加密的密码不修改
					if (!"[EncodePWD]".equals(str)) {
						//未加密的密码
						updatePwdDef(userId, dba, password);
					}
				} else if (flag == 2) {// 更新已加密的密码为加密后的初始密码
					// Flags 2 and 3 touch encoded passwords only. Flag 2 resets them to the user
					// id encoded, and flag 3 to the plain user id.
					if ("[EncodePWD]".equals(str)) {					
						updatePwdDef(userId, dba);
					} 
				}else if (flag == 3) {// 更新已加密的密码为明文的初始密码
					if ("[EncodePWD]".equals(str)) {
						updatePwdNoEncode(userId, dba);
					}
				}else if (flag == 0) {// 将密码还原到明文	
					// Flag 0 ignores the current value and writes the plain user id for every row.
					updatePwdNoEncode(userId, dba);					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}


	}
	//把密码更新为用户ID（有加密类时加密）
	private static void updatePwdDef(String userId,DBAccess dba) {
		// Resets the password to the user id, going through the encoder when one is configured.
		updatePwdDef(userId, dba, userId);
	}

	//把密码更新为明文， user_id=user_password
	private static void updatePwdNoEncode(String userId,DBAccess dba) {
		// Writes the user id as the plain password with no encoding. Failures are printed, not
		// thrown.
		String sql = "UPDATE T_User SET User_Password =? where user_id=?";
		List pamList = new ArrayList();
		pamList.add(userId);
		pamList.add(userId);
		try {
			dba.executeUpdate(sql, pamList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//加密默认密码（可以是初始密码或其它），并更新用户密码
	private static void updatePwdDef(String userId,DBAccess dba, String password) {
		String sql = "UPDATE T_User SET User_Password =? where user_id=?";
		List pamList = new ArrayList();
		EncodePWD encoder = getPasswordEncoder();
		// With no encoder, the password is stored as given. Failures are printed, not thrown, so
		// callers do not learn about them.
		String pass = (encoder == null ? password : encoder.encodePWD(password));
			pamList.add(pass);
		pamList.add(userId);
		try {
			dba.executeUpdate(sql, pamList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改用户
	 * 
	 * @param oldUserId
	 *            数据库中的用户ID(WHERE)
	 * @param userId
	 *            新用户ID
	 * @param userName
	 *            新用户姓名
	 * @param password
	 *            密码(optional)
	 * @param email
	 *            电子邮件
	 * @param userCellPhone
	 *            手机号码
	 * @param userPhone
	 *            电话号码
	 * @return 是否修改过
	 * @throws Exception
	 */
	public static boolean modifyUser(String oldUserId, String userId,
			String userName, String userOrder, String password, String email,
			String userCellPhone, String userPhone, String position,
			String Org_ID, String Role_ID, String Role_Name,
			String User_LoginType, String userOuterTel) throws Exception {
		// Text arguments are checked for single quotes first. Then the id, position, organisation,
		// role and login type must be non-empty. The root test looks at the new userId.
		if (!(checkValidate(userId) && checkValidate(userName)
				&& checkValidate(password) && checkValidate(email)
				&& checkValidate(userCellPhone) && checkValidate(userPhone)
				&& checkValidate(position) && checkValidate(Org_ID)
				&& checkValidate(Role_ID) && checkValidate(User_LoginType) && checkValidate(userOuterTel))) {
			throw new SecurityException("参数不合法！");
		}
		if (isEmpty(userId)) {
			throw new RuntimeException("未指定用户ID！");
		} else if ("root".equals(userId)) {
			throw new SecurityException("禁止修改root用户！");
		} else if (isEmpty(position)) {
			throw new RuntimeException("用户职务不能为空！");
		} else if (isEmpty(Org_ID)) {
			throw new RuntimeException("用户所属机构不能为空！");
		} else if (isEmpty(Role_ID)) {
			throw new RuntimeException("用户所属业务角色不能为空！");
		} else if (isEmpty(User_LoginType)) {
			throw new RuntimeException("用户登陆类型不能为空！");
		}

		DBAccess dba = null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		try {
			StringBuffer sql = new StringBuffer();
			List userParams = new ArrayList();
			// The user id itself may change. Each UPDATE below sets User_ID to the new value while
			// selecting rows by oldUserId, and role rows are deleted under the old id and
			// reinserted under the new one.
			sql.append("UPDATE T_User SET ");
			sql.append("User_ID=?,");
			sql.append("User_Name=?,");
			sql.append("User_Order=?,");
			sql.append("User_Email=?,");
			sql.append("User_CellPhone=?,");
			sql.append("User_Phone=?,");
			sql.append("User_UpdateTime=?,");
			userParams.add(userId);
			userParams.add(userName);
			userParams.add(userOrder);
			userParams.add(email);
			userParams.add(userCellPhone);
			userParams.add(userPhone);
			userParams.add(Timestamp.valueOf(df.format(new java.util.Date())));
			
			// The password changes only when one is given. If the user is under the open rule, the
			// rule default is written through PwdRuleDao and the T_User password column is left
			// out of this statement.
			if (!isEmpty(password)) {	
				//如果用户应用了密码规则，则使用密码规则的默认密码
				PwdRuleDao ruleDao = new PwdRuleDao();
				boolean isUse = ruleDao.isOpenStatu();
				boolean isusepwd=false;//即使用户是否应用了密码规则
				if (isUse) {
					PWDRule pwdRule=ruleDao.queryOpenPwdRule();
					int userPWDRuleId=ruleDao.getPWDRuleIdByUserId(userId);
					if(pwdRule!=null&&userPWDRuleId!=-1){				
						if(pwdRule.getPasswordruleId()>=1&&pwdRule.getPasswordruleId()==userPWDRuleId){
							isusepwd=true;
							password = pwdRule.getDefaultPwd();	 
							//modify user password rule these data
							ruleDao.modifyPassword(userId, password);
						}
					}					
				}						
				EncodePWD encoder = getPasswordEncoder();
				String pass = password;
				if (encoder != null) {
					pass = encoder.encodePWD(pass);
				}
				if (isusepwd) {//密码已在密码规则中修改
					
				}else {
				 sql.append("User_Password=?");
				 userParams.add(pass);
				}
			}
			// Removes the comma left after User_UpdateTime when no password clause was added:
			// "...User_UpdateTime=?," becomes "...User_UpdateTime=?" before the WHERE clause.
			if (sql.charAt(sql.length() - 1) == ',') {
				sql.deleteCharAt(sql.length() - 1);
			}
			sql.append(" WHERE User_ID=?");
			userParams.add(oldUserId);
			// The connection is opened only after the SQL is built, and all the updates share one
			// transaction.
			dba = new DBAccess();
			dba.startTransaction();
			dba.executeUpdate(sql.toString(), userParams);

			sql = new StringBuffer();
			List patchParams = new ArrayList();
			sql.append("UPDATE t_user_patch SET ");
			sql.append("User_ID=?,");
			sql.append("Org_ID=?,");
			sql.append("Role_ID=?,");
			sql.append("Role_Name=?,");
			sql.append("User_OuterPhone=?,");
			sql.append("User_LoginType=?,");
			sql.append("position_code=?,");
			patchParams.add(userId);
			patchParams.add(Org_ID);
			patchParams.add(Role_ID);
			patchParams.add(Role_Name);
			patchParams.add(userOuterTel);
			patchParams.add(User_LoginType);
			patchParams.add(position);

			if (sql.charAt(sql.length() - 1) == ',') {
				sql.deleteCharAt(sql.length() - 1);
			}
			sql.append(" WHERE User_ID=?");
			patchParams.add(oldUserId);
			dba.executeUpdate(sql.toString(), patchParams);

			sql = new StringBuffer();
			List orgParams = new ArrayList();
			// Every RT_OrgUser row of the old id receives the same Org_ID. With rows for
			// organisations 3 and 5 and an Org_ID of "7", both rows become 7.
			sql.append("UPDATE rt_orguser SET ");
			sql.append("User_ID=?,");
			sql.append("Org_ID=?,");
			orgParams.add(userId);
			orgParams.add(Org_ID);
			if (sql.charAt(sql.length() - 1) == ',') {
				sql.deleteCharAt(sql.length() - 1);
			}
			sql.append(" WHERE User_ID=?");
			orgParams.add(oldUserId);
			dba.executeUpdate(sql.toString(), orgParams);

			sql = new StringBuffer();
			List deleteParams = new ArrayList();
			sql.append("Delete from rt_roleuser ");
			sql.append("WHERE User_ID=?");
			deleteParams.add(oldUserId);
			dba.executeUpdate(sql.toString(), deleteParams);

			// Role_ID is split on commas and each id is inserted as text. commit is called after
			// every insert, so the first call also commits the earlier updates of this method.
			String[] roleArray = Role_ID.split(",");
			for (int k = 0; k < roleArray.length; k++) {
				sql = new StringBuffer();
				List roleParams = new ArrayList();
				sql.append("INSERT into rt_roleuser (Role_ID,User_ID) ");
				sql.append(" Values (?,");
				sql.append("?)");
				roleParams.add(roleArray[k]);
				roleParams.add(userId);
				dba.executeUpdate(sql.toString(), roleParams);
				dba.commit();
			}
			dba.endTransaction();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		// Returns true unless an exception escapes. There is no catch, so validation and database
		// errors reach the caller.
		return true;
	}

	/**
	 * 删除一个用户
	 * 
	 * @param userId
	 * @throws Exception
	 */
	public static boolean deleteUser(String userId) throws Exception {
		// The checks run in order: quotes first, then an empty id, then root.
		if (!checkValidate(userId)) {
			throw new SecurityException("参数不合法！");
		} else if (isEmpty(userId)) {
			throw new RuntimeException("未指定用户ID！");
		} else if ("root".equals(userId)) {
			throw new SecurityException("禁止删除root用户！");
		}

		DBAccess dba = null;
		try {
			dba = new DBAccess();
			List userParams = new ArrayList();
			userParams.add(userId);
			// Dependent rows are deleted first and the T_User row last. No startTransaction is
			// called here, and any failure triggers rollback and a false result.
			dba.executeUpdate("DELETE FROM RT_OrgUser WHERE User_ID=?",
					userParams);
			dba.executeUpdate("DELETE FROM RT_RoleUser WHERE User_ID=?",
					userParams);
			dba.executeUpdate("DELETE FROM RT_UserRes WHERE User_ID=?",
					userParams);
			dba.executeUpdate(
					"DELETE FROM RT_HousedUR WHERE HousedUR_UserID=?",
					userParams);
			dba.executeUpdate(
					"DELETE FROM T_HousedRR WHERE HousedRR_UserID=?",
					userParams);
			// Orders created by the user and info-board entries that name the user as operator are
			// deleted as well.
			dba.executeUpdate("DELETE FROM T_Order WHERE Order_CreatorID=?",
					userParams);
			dba
					.executeUpdate("DELETE FROM T_InfoBoard WHERE operator=?",
							userParams);
			dba.executeUpdate("DELETE FROM T_PersonalHP WHERE User_ID=?",
					userParams);
			dba.executeUpdate("DELETE FROM T_User WHERE User_ID=?", userParams);

		} catch (Exception ex) {
			dba.rollback();
			return false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return true;
	}
	
	/**
	 * 删除一个用户，并去除补丁表信息
	 * 
	 * @param userId
	 * @throws Exception
	 */
	public static boolean deleteUserWithPatch(String userId) throws Exception {
		// Runs the same checks as deleteUser.
		if (!checkValidate(userId)) {
			throw new SecurityException("参数不合法！");
		} else if (isEmpty(userId)) {
			throw new RuntimeException("未指定用户ID！");
		} else if ("root".equals(userId)) {
			throw new SecurityException("禁止删除root用户！");
		}

		DBAccess dba = null;
		try {
			dba = new DBAccess();
			List userParams = new ArrayList();
			userParams.add(userId);
			dba.executeUpdate("DELETE FROM RT_OrgUser WHERE User_ID=?",
					userParams);
			dba.executeUpdate("DELETE FROM RT_RoleUser WHERE User_ID=?",
					userParams);
			dba.executeUpdate("DELETE FROM RT_UserRes WHERE User_ID=?",
					userParams);
			dba.executeUpdate(
					"DELETE FROM RT_HousedUR WHERE HousedUR_UserID=?",
					userParams);
			dba.executeUpdate(
					"DELETE FROM T_HousedRR WHERE HousedRR_UserID=?",
					userParams);
			dba.executeUpdate("DELETE FROM T_Order WHERE Order_CreatorID=?",
					userParams);
			dba
					.executeUpdate("DELETE FROM T_InfoBoard WHERE operator=?",
							userParams);
			dba.executeUpdate("DELETE FROM T_PersonalHP WHERE User_ID=?",
					userParams);
			// Also clears the user's password-rule link and password history, and deletes the
			// t_user_patch row after T_User. Errors are printed and return false.
			dba.executeUpdate("DELETE FROM rt_user_passwordrule WHERE F_User_ID=?",
							userParams);
			dba.executeUpdate("DELETE FROM t_password_history WHERE F_User_ID=?",
					userParams);
			dba.executeUpdate("DELETE FROM T_User WHERE User_ID=?", userParams);
			dba.executeUpdate("DELETE FROM T_User_patch WHERE User_ID=?",
					userParams);

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return true;
	}

	/**
	 * 批量删除用户
	 * 
	 * @param userId
	 */
	public static boolean deleteMultipleUsers(String[] userId) {
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			// Ids that contain a quote, are empty, or equal root are skipped through the labelled
			// continue. The rest get the same delete sequence as deleteUserWithPatch.
			sentence: for (int i = 0; i < userId.length; i++) {
				if (checkValidate(userId[i])) {
					if (!isEmpty(userId[i])) {
						if ("root".equals(userId[i])) {
							continue sentence;
						}
					} else {
						continue sentence;
					}
				} else {
					continue sentence;
				}
				List userParams = new ArrayList();
				userParams.add(userId[i]);
				dba.executeUpdate("DELETE FROM RT_OrgUser WHERE User_ID=?",
						userParams);
				dba.executeUpdate("DELETE FROM RT_RoleUser WHERE User_ID=?",
						userParams);
				dba.executeUpdate("DELETE FROM RT_UserRes WHERE User_ID=?",
						userParams);
				dba
						.executeUpdate(
								"DELETE FROM RT_HousedUR WHERE HousedUR_UserID=?",
								userParams);
				dba
						.executeUpdate(
								"DELETE FROM T_HousedRR WHERE HousedRR_UserID=?",
								userParams);
				dba.executeUpdate(
						"DELETE FROM T_Order WHERE Order_CreatorID=?",
						userParams);
				dba.executeUpdate("DELETE FROM T_InfoBoard WHERE operator=?",
						userParams);
				dba.executeUpdate("DELETE FROM T_PersonalHP WHERE User_ID=?",
						userParams);
				dba.executeUpdate("DELETE FROM rt_user_passwordrule WHERE F_User_ID=?",
						userParams);
				dba.executeUpdate("DELETE FROM t_password_history WHERE F_User_ID=?",
						userParams);
				dba.executeUpdate("DELETE FROM T_User WHERE User_ID=?",
						userParams);
				dba.executeUpdate("DELETE FROM T_User_patch WHERE User_ID=?",
						userParams);
			}
		} catch (Exception ex) {
			// The first failure ends the loop and returns false; a null array also ends here.
			ex.printStackTrace();
			return false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return true;
	}

	/**
	 * 将用户userID加入机构orgID
	 * 
	 * @param userID,
	 *            userID
	 * @param orgID,
	 *            组ID
	 * @exception Exception
	 */
	public static boolean userAddOrg(String userID, int orgID)
			throws Exception {
		// Adds one RT_OrgUser link. An existing link throws inside the try, so it is caught,
		// rolled back and reported as false. The insert itself runs without startTransaction.
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			// 检查用户是否已存在
			String sql = "SELECT * FROM RT_OrgUser WHERE User_ID=? AND Org_ID=?";
			List queryParams = new ArrayList();
			queryParams.add(userID);
			queryParams.add(new Integer(orgID));
			ResultSet rs = dba.executeQuery(sql, queryParams);
			if (rs.next()) {
				throw new RuntimeException("用户已在机构中！");
			}
			if(rs!=null)
				rs.close();

			sql = "INSERT INTO RT_OrgUser(User_ID,Org_ID) VALUES(?,?)";
			List insertParams = new ArrayList();
			insertParams.add(userID);
			insertParams.add(new Integer(orgID));
			dba.executeUpdate(sql, insertParams);
		} catch (Exception ex) {
			 dba.rollback();
			return false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return true;
	}

	/**
	 * 将用户userID从机构orgID中去掉
	 * 
	 * @param userID
	 * @param orgID
	 * @exception Exception
	 */
	public static boolean userRemoveOrg(String userID, int orgID)
			throws Exception {
		// Refuses when the user has one organisation link or none, so a user keeps at least one.
		// If the user holds two or more, removing an organisation the user is not in deletes
		// nothing and still returns true.
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			// 检查用户是否存在以及机构个数是否大于1
			String sql = "SELECT COUNT(*) FROM RT_OrgUser WHERE User_ID=?";
			List queryParams = new ArrayList();
			queryParams.add(userID);
			ResultSet rs = dba.executeQuery(sql, queryParams);
			if (rs.next()) {
				int orgCount = rs.getInt(1);
				if (orgCount <= 1) {
					throw new RuntimeException("无法移除用户所属机构！");
				}
			} else {
				throw new RuntimeException("用户不存在或信息有误！");
			}
			if(rs!=null)
				rs.close();

			sql = "DELETE FROM RT_OrgUser WHERE User_ID=? AND Org_ID=?";
			List deleteParams = new ArrayList();
			deleteParams.add(userID);
			deleteParams.add(new Integer(orgID));
			dba.startTransaction();
			dba.executeUpdate(sql, deleteParams);
			dba.commit();
			dba.endTransaction();
		} catch (Exception ex) {
			 dba.rollback();
			return false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return true;
	}

	/**
	 * Null gives an empty set. Ids are boxed, and duplicates collapse.
	 */
	private static Set arrayToSet(int array[]) {
		HashSet set = new HashSet();
		for (int i = 0; array != null && i < array.length; i++) {
			set.add(new Integer(array[i]));
		}
		return set;
	}

	/**
	 * 将用户userID从addOrgs中加入机构, 从removeOrgs中去掉
	 * 
	 * @param userId
	 * @param addOrgs
	 * @param removeOrgs
	 * @exception Exception
	 */
	public static boolean userSetOrgs(String userId, int addOrgs[],
			int removeOrgs[]) throws Exception {
		// Computes the new set as current organisations minus removeOrgs plus addOrgs. Removals
		// apply first, so an id in both arrays is kept. With current {1,2}, add {3} and remove
		// {2,3}, the result is {1,3}. An empty result throws inside the try and returns false.
		DBAccess dba = null;
		try {
			dba = new DBAccess();

			// A failed lookup gives null, which arrayToSet treats as no current organisations. For
			// root, the lookup yields every organisation.
			Set orgs = arrayToSet(getOrgsFromUser(userId, dba));
			Set adds = arrayToSet(addOrgs);
			Set removes = arrayToSet(removeOrgs);

			orgs.removeAll(removes);
			orgs.addAll(adds);
			if (orgs.size() == 0) {
				throw new RuntimeException("用户至少要属于一个机构！");
			}

			dba.startTransaction();
			List deleteParams = new ArrayList();
			deleteParams.add(userId);
			dba.executeUpdate("DELETE FROM RT_OrgUser WHERE User_ID=?",
					deleteParams);
			// All links are rewritten: deleted, then inserted from the set. t_user_patch.org_id is
			// updated in each pass, so it ends with the last id in the set's iteration order.
			for (int i = 0; i < orgs.size(); i++) {
				int orgId = ((Integer) orgs.toArray()[i]).intValue();
				List insertParams = new ArrayList();
				List patchParams = new ArrayList();
				insertParams.add(userId);
				insertParams.add(new Integer(orgId));
				dba
						.executeUpdate(
								"INSERT INTO RT_OrgUser(User_ID,Org_ID) VALUES(?,?)",
								insertParams);
				patchParams.add(new Integer(orgId));
				patchParams.add(userId);
				dba.executeUpdate(
						"update t_user_patch set org_id=? where user_id=?",
						patchParams);
			}
			dba.commit();
			dba.endTransaction();
		} catch (Exception ex) {
			 dba.rollback();
			return false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return true;
	}

	/**
	 * 用户修改机构
	 * 
	 * @param userId
	 * @param addOrgs
	 * @exception Exception
	 */
	public static boolean userSetOrgs(String userId, int addOrgs[])
			throws Exception {
		// Replaces the user's organisations with addOrgs outright, using the same rewrite as the
		// three-argument form. An empty or null array returns false.
		DBAccess dba = null;
		try {
			dba = new DBAccess();

			Set orgs = arrayToSet(addOrgs);

			if (orgs.size() == 0) {
				throw new RuntimeException("用户至少要属于一个机构！");
			}

			dba.startTransaction();
			List deleteParams = new ArrayList();
			deleteParams.add(userId);
			dba.executeUpdate("DELETE FROM RT_OrgUser WHERE User_ID=?",
					deleteParams);
			for (int i = 0; i < orgs.size(); i++) {
				int orgId = ((Integer) orgs.toArray()[i]).intValue();
				List insertParams = new ArrayList();
				insertParams.add(userId);
				insertParams.add(new Integer(orgId));
				dba
						.executeUpdate(
								"INSERT INTO RT_OrgUser(User_ID,Org_ID) VALUES(?,?)",
								insertParams);
				List patchParams = new ArrayList();
				patchParams.add(new Integer(orgId));
				patchParams.add(userId);
				dba.executeUpdate(
						"update t_user_patch set org_id=? where user_id=?",
						patchParams);
			}
			dba.commit();
			dba.endTransaction();
		} catch (Exception ex) {
			 dba.rollback();
			return false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return true;
	}

	/**
	 * 向用户中增加一个角色
	 * 
	 * @param userID
	 * @param roleID
	 * @exception Exception
	 */
	public static boolean userAddRole(String userID, int roleID)
			throws Exception {
		// 禁止操作管理员角色
		if (roleID == 0)
			throw new RuntimeException("禁止对管理员角色操作！");
		// 增加角色
		DBAccess dba = null;
		// Role 0 is refused by an exception thrown before this try, so it reaches the caller. An
		// existing link throws inside the try and returns false.
		try {
			dba = new DBAccess();
			String sql = "SELECT * FROM RT_RoleUser WHERE User_ID=? AND Role_ID=?";
			List queryParams = new ArrayList();
			queryParams.add(userID);
			queryParams.add(new Integer(roleID));
			ResultSet rs = dba.executeQuery(sql, queryParams);
			if (rs.next()) {
				throw new RuntimeException("用户已属于该角色！");
			}
			if(rs!=null)
				rs.close();

			sql = "INSERT INTO RT_RoleUser(User_ID,Role_ID) VALUES(?,?)";
			List insertParams = new ArrayList();
			insertParams.add(userID);
			insertParams.add(new Integer(roleID));
			dba.startTransaction();
			dba.executeUpdate(sql, insertParams);
			dba.commit();
			dba.endTransaction();
		} catch (Exception ex) {
			 dba.rollback();
			return false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return true;
	}

	/**
	 * 从用户中删除一个角色
	 * 
	 * @param userID
	 * @param roleID
	 * @exception Exception
	 */
	public static boolean userRemoveRole(String userID, int roleID)
			throws Exception {
		// 全体用户角色和管理员角色不能删除
		if (roleID == 1) {
			throw new RuntimeException("任何用户都必须属于全体用户！");
		}
		if (roleID == 0) {
			throw new RuntimeException("禁止对管理员角色操作！");
		}
		// 删除角色
		DBAccess dba = null;
		// Roles 1 and 0 are refused by exceptions thrown before this try. The check below only
		// asks whether the user has any role row, not the one being removed.
		try {
			dba = new DBAccess();
			String sql = "SELECT * FROM RT_RoleUser WHERE User_ID=?";
			List queryParams = new ArrayList();
			queryParams.add(userID);
			ResultSet rs = dba.executeQuery(sql, queryParams);
			if (!rs.next()) {
				throw new RuntimeException("用户不存在或信息有误！");
			}
			if(rs!=null)
				rs.close();

			sql = "DELETE FROM RT_RoleUser WHERE User_ID=? AND Role_ID=?";
			List deleteParams = new ArrayList();
			deleteParams.add(userID);
			deleteParams.add(new Integer(roleID));
			dba.startTransaction();
			dba.executeUpdate(sql, deleteParams);
			dba.commit();
			dba.endTransaction();
		} catch (Exception ex) {
			 dba.rollback();
			return  false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return true;
	}

	/**
	 * 从用户中增加和删除角色
	 * 
	 * @param userId
	 * @param addRoles
	 * @param removeRoles
	 * @exception Exception
	 */
	public static boolean userSetRoles(String userId, int addRoles[],
			int removeRoles[]) throws Exception {
		// 增加角色
		DBAccess dba = null;
		try {
			dba = new DBAccess();

			// Role 0 in either array, or role 1 in removeRoles, throws inside the try. These cases
			// therefore return false after rollback.
			Set roles = arrayToSet(getRoleFromUser(userId, dba));
			Set adds = arrayToSet(addRoles);
			Set removes = arrayToSet(removeRoles);
			if (adds.contains(new Integer(0)) || removes.contains(new Integer(0)))
			{
				throw new RuntimeException("禁止对管理员角色进行操作！");
			}
			if(removes.contains(new Integer(1)))
				throw new RuntimeException("全体用户角色不可删除！");
			
			// Role 1 is taken out of the working set and excluded from the delete, so its row is
			// left as it is. Example: current {1,4,6}, add {7} and remove {6} give {4,7}; rows 4
			// and 6 are deleted, and 4 and 7 are inserted.
			roles.remove(new Integer(1));
			roles.removeAll(removes);
			roles.addAll(adds);
			
			
			dba.startTransaction();
		
			
			int roleIds[] = new int[roles.size()];
			String roleIdStr = "";
			List deleteParams = new ArrayList();
			deleteParams.add(userId);
			dba.executeUpdate(
					"DELETE FROM RT_RoleUser WHERE User_ID=? AND Role_ID NOT IN (1)",
					deleteParams);
			for (int i = 0; i < roles.size(); i++) {
				int roleId = ((Integer) roles.toArray()[i]).intValue();
				roleIds[i] = roleId;
				roleIdStr += String.valueOf(roleId) + ",";
				String sql = "INSERT INTO RT_RoleUser(User_ID,Role_ID) VALUES(?,?)";
				List insertParams = new ArrayList();
				insertParams.add(userId);
				insertParams.add(new Integer(roleId));
				dba.executeUpdate(sql, insertParams);
			}
			// t_user_patch gets the comma-joined ids and names, such as "4,7", in the set's
			// iteration order. When the set is empty, the patch row is not updated.
			if (roleIdStr.length() > 0) {
				roleIdStr = roleIdStr.substring(0, roleIdStr.length() - 1);
				String roleNames = getRoleNames(roleIds, dba);
				List patchParams = new ArrayList();
				patchParams.add(roleIdStr);
				patchParams.add(roleNames);
				patchParams.add(userId);
				dba.executeUpdate("update t_user_patch set role_id=?,role_name=? where user_id=?",
						patchParams);
			}
			dba.commit();
			dba.endTransaction();
		} catch (Exception ex) {
			
			dba.rollback();
			ex.printStackTrace();
			return false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return true;
	}

	/**
	 * 列出用户所属角色列表
	 * 
	 * @param userID
	 *            用户ID
	 */
	public static List getRoleListFromUser(String userID, DBAccess dba) {
		// Root yields an empty list. A failure is printed, and whatever was read so far is
		// returned.
		List roleList = new ArrayList();
		//当为管理员时，返回空列表
		if ("root".equals(userID)) {
			return roleList;
		}
		try {
			String sql = "SELECT Role_ID FROM RT_RoleUser WHERE User_ID=? GROUP BY Role_ID";
			List queryParams = new ArrayList();
			queryParams.add(userID);
			ResultSet rs = dba.executeQuery(sql, queryParams);
			while (rs.next()) {
				roleList.add(new Integer(rs.getInt("Role_ID")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			return roleList;
	}
	
	/**
	 * 为多个用户设置角色
	 * 
	 * @param roleID
	 * @param addUsers
	 * @param addRoles
	 * @exception Exception
	 */
	public static boolean setMoreUserRole(String roleID, String addUsers[], int addRoles[])
			throws Exception {
		// 增加角色
		DBAccess dba = null;
		// For each user, deletes the roleID row and inserts each id in addRoles that is missing,
		// all in one transaction. A null array or any failure rolls back and returns false.
		try {
			dba = new DBAccess();
			ResultSet rs=null;
			dba.startTransaction();
			for (int i = 0; i < addUsers.length; i++) {		
				String userId=addUsers[i];
				String sql="delete from RT_RoleUser where User_ID=? and Role_ID=?";
				List deleteParams = new ArrayList();
				deleteParams.add(userId);
				deleteParams.add(roleID);
				dba.executeUpdate(sql, deleteParams);
				// Because the delete runs first, roleID is reinserted when it is also in addRoles.
				// With roleID "5" and addRoles {5,8}, the user ends with roles 5 and 8.
				for(int j = 0; j < addRoles.length; j++){
					int roleid=addRoles[j];
					String sql1="select * from RT_RoleUser where User_ID=? and Role_ID=?";
					List queryParams = new ArrayList();
					queryParams.add(userId);
					queryParams.add(new Integer(roleid));
					rs = dba.executeQuery(sql1, queryParams);
					if(!rs.next()){
						String sql2 = "INSERT INTO RT_RoleUser(User_ID,Role_ID) VALUES(?,?)";
						List insertParams = new ArrayList();
						insertParams.add(userId);
						insertParams.add(new Integer(roleid));
						dba.executeUpdate(sql2, insertParams);
					}
				}						
			}			
			dba.commit();
			dba.endTransaction();
		} catch (Exception ex) {
			dba.rollback();
			return false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return true;
	}
		
	/**
	 * 角色添加多个用户
	 * 
	 * @param roleID
	 * @param addUsers
	 * @exception Exception
	 */
	public static boolean addUserToRole(String roleID, String addUsers[])
			throws Exception {
		// 增加角色
		DBAccess dba = null;
		// Adds roleID to each listed user that lacks it, in one transaction. Existing links are
		// left alone.
		try {
			dba = new DBAccess();
			ResultSet rs=null;
			
			dba.startTransaction();
			for (int i = 0; i < addUsers.length; i++) {		
				String userId=addUsers[i];
				String sql1="select * from RT_RoleUser where User_ID=? and Role_ID=?";
				List queryParams = new ArrayList();
				queryParams.add(userId);
				queryParams.add(roleID);
				rs = dba.executeQuery(sql1, queryParams);
				if(!rs.next()){
					String sql2 = "INSERT INTO RT_RoleUser(User_ID,Role_ID) VALUES(?,?)";
					List insertParams = new ArrayList();
					insertParams.add(userId);
					insertParams.add(roleID);
					dba.executeUpdate(sql2, insertParams);
				}				
			}			
			dba.commit();
			dba.endTransaction();
		} catch (Exception ex) {
			dba.rollback();
			return false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return true;
	}

	/**
	 * 判断是否当前用户的资源
	 * 
	 * @param resID
	 * @param userID
	 * @return
	 */

	public static boolean isCreator(int resID, String userID) {

		// Ids up to 10000 return false without a query. Above that, the result is true only when
		// T_Res has that id with userID as creator; errors give false.
		if (resID <= 10000)
			return false;

		DBAccess dba = null;
		boolean result = false;

		try {
			StringBuffer sql = new StringBuffer();

			sql.append("SELECT Res_ID FROM T_Res WHERE Res_Creator=?");
			sql.append(" AND Res_ID=?");

			List params = new ArrayList();
			params.add(userID);
			params.add(new Integer(resID));
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery(sql.toString(), params);

			result = rs.next();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return result;
	}

	/**
	 * 取用户对应资源（也可是目录）的权限
	 * 
	 * @param userID
	 *            用户ID
	 * @param resID
	 *            资源编号
	 * @exception Exception
	 */
	public static int getUserPrivileges(String userID, int resID)
			throws Exception {
		// A nonzero noPrivType wins and comes back negated, so noPrivType 1 gives -1; otherwise
		// privType is returned. No row gives 0, and errors are wrapped in a new Exception.
		int privileges = 0;
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			StringBuffer sql = new StringBuffer();

			sql.append("SELECT privType,noPrivType FROM RT_UserRes");
			sql.append(" WHERE User_ID=? AND Res_ID=?");

			List params = new ArrayList();
			params.add(userID);
			params.add(new Integer(resID));
			rs = dba.executeQuery(sql.toString(), params);

			if (rs.next()) {
				privileges = 0 - rs.getInt("noPrivType");
				if (privileges == 0) {
					privileges = rs.getInt("privType");
				}
			} else {
				privileges = 0;
			}
		} catch (Exception e) {
			privileges = 0;
			throw new Exception(e);
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return privileges;
	}

	/**
	 * 设置用户对某资源的权限，若用户对这个资源已经有过权限了，那么覆盖原有权限
	 * 
	 * @param userID
	 *            用户ID
	 * @param resID
	 *            资源编号
	 * @param privileges
	 *            权限
	 * @exception Exception
	 */
	public static boolean setUserPrivileges(String userID, int resID,
			int privileges, String isInhert) throws Exception {
		// Root is refused by an exception thrown before the try.
		if ("root".equals(userID)) {
			throw new RuntimeException("禁止修改管理员的权限！");
		}
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			StringBuffer deleteSQL = new StringBuffer();
			deleteSQL.append("DELETE FROM RT_UserRes WHERE User_ID=? ");
			deleteSQL.append("AND Res_ID=?");
			List deleteParams = new ArrayList();
			deleteParams.add(userID);
			deleteParams.add(new Integer(resID));

			StringBuffer insertSQL = new StringBuffer();
			List insertParams = new ArrayList();
			insertSQL.append("INSERT INTO RT_UserRes(User_ID,Res_ID,");
			insertSQL.append("privType,noPrivType) VALUES(?,?,");
			insertParams.add(userID);
			insertParams.add(new Integer(resID));

			StringBuffer changeResIsInhert = new StringBuffer();
			changeResIsInhert.append("update t_res set res_isinherit=? ");
			changeResIsInhert.append("  where res_id=? ");
			List resParams = new ArrayList();
			resParams.add(isInhert);
			resParams.add(new Integer(resID));

			// A value of -1 stores a deny row (privType 0, noPrivType 1), which getUserPrivileges
			// reads back as -1. Any other value is appended as privType with noPrivType 0. For 0
			// the insert is skipped, so the call only clears the user's row.
			if (privileges == -1) {
				insertSQL.append("0,1)");
			} else {
				insertSQL.append(privileges).append(",0)");
			}
			dba.startTransaction();
			dba.executeUpdate(deleteSQL.toString(), deleteParams);
			if (privileges != 0) {
				dba.executeUpdate(insertSQL.toString(), insertParams);
			}
			// res_isinherit on the resource is set from isInhert in the same transaction.
			dba.executeUpdate(changeResIsInhert.toString(), resParams);
			dba.commit();
			dba.endTransaction();

			// The resource cache is updated only after commit, with the same privType and
			// noPrivType pair. For 0 it receives (0,0).
			ResourceCacheOperator rco = new ResourceCacheOperator();
			// privType,noPrivType
			if (privileges == -1) {
				rco.updateUserResource(userID, resID, 0, 1);
			} else {
				rco.updateUserResource(userID, resID, privileges, 0);
			}
		} catch (Exception e) {
			dba.rollback();
			return false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return true;
	}

	/**
	 * 读取配置信息
	 */
	private static void loadConfig() {
		// Loads every t_var row named conf_... with sys_statu 1 into a map and hands the map to
		// ReadConfInfo. On error, the failure is printed and the map is not passed on.
		Map map = new HashMap();
		String sql = "select var_name ,var_value from t_var where var_name like 'conf_%' and sys_statu = 1";
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql);
			while (rs.next()) {
				map.put(rs.getString("var_name"), rs.getString("var_value"));
			}
			ReadConfInfo.setPropertiesMap(map);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			if (dba != null) {
				dba.close();
			}
		}
	}

	/**
	 * 返回用户名字
	 * 
	 * @param userID
	 *            用户id
	 * @param dba
	 * @return userName 用户名称
	 */
	public static String getUserName(String userID, DBAccess dba)
			throws SQLException {
		// Uses the caller's connection and does not close it. A missing user gives "", and SQL
		// errors propagate.
		ResultSet rs = null;
		String sql = "select user_name from t_user where user_id = ?";
		String userName = "";
		List params = new ArrayList();
		params.add(userID);
		rs = dba.executeQuery(sql, params);
		if (rs != null && rs.next()) {
			userName = rs.getString("user_name");
		} else {
			userName = "";
		}
		return userName;
	}

	/**
	 * 返回机构名字
	 * 
	 * @param orgID
	 *            机构id数组
	 * @param dba
	 * @return 机构名称（以","分隔）
	 */
	public static String getOrgNames(int[] orgID, DBAccess dba)
			throws SQLException {
		ResultSet rs = null;
		String sql = null;
		String orgNames = "";
		String result = "";
		// The ids are joined into the SQL text, so {4,9} gives "in (4,9)". A null or empty array
		// returns "" without a query.
		for (int i = 0; orgID != null && i < orgID.length; i++) {
			result += orgID[i] + ",";
		}
		if (result.length() > 1) {
			result = result.substring(0, result.length() - 1);
		} else {
			return "";
		}
		// Names come back ordered by org_fatherid, not in input order, and are joined with commas.
		sql = "select org_name from t_org  where org_id in (" + result
				+ ") order by org_fatherid";
		rs = dba.executeQuery(sql);
		while (rs != null && rs.next()) {
			orgNames += rs.getString("org_name") + ",";
		}
		if (orgNames.length() > 1) {
			orgNames = orgNames.substring(0, orgNames.length() - 1);
		} else {
			orgNames = "";
		}
		return orgNames;
	}

	/**
	 * 返回角色名称
	 * 
	 * @param roleID
	 *            角色id数组
	 * @param dba
	 * @return 角色名称（以","分隔）
	 */
	public static String getRoleNames(int[] roleID, DBAccess dba)
			throws SQLException {
		ResultSet rs = null;
		String sql = null;
		String roleNames = "";
		// Runs one query per id, so the names follow the input order. Ids with no T_Role row are
		// skipped, and {2,5} with names "A" and "B" gives "A,B".
		for (int i = 0; roleID != null && i < roleID.length; i++) {
			sql = "select role_name from t_role  where role_id = ? order by role_fatherid";
			List params = new ArrayList();
			params.add(new Integer(roleID[i]));
			rs = dba.executeQuery(sql, params);
			if (rs != null && rs.next()) {
				roleNames += rs.getString("role_name") + ",";
			}
		}
		if (roleNames.length() > 1) {
			roleNames = roleNames.substring(0, roleNames.length() - 1);
		} else {
			roleNames = "";
		}
		return roleNames;
	}

	/**
	 * 根据配置调用所有需要的角色信息（父节点也在其内）
	 * @param userName
	 * @param dba
	 * @return
	 * @throws SQLException
	 */
	private static List<Integer> getRoleListForResourceTree(String userName, DBAccess dba) throws SQLException {
		
		// Any conf_roleInherit value other than "1", including a missing one, is turned into "0"
		// here.
		String roleInherit = ReadConfInfo.getPropery("conf_roleInherit");
		if (!"1".equals(roleInherit)) {
			roleInherit = "0";
		}
		// Mode "0" returns only the user's own roles, which is [1] for root.
		if ("0".equals(roleInherit)) { // 只要本身
			return intArr2List(getRoleFromUser(userName, dba));
		} else if ("1".equals(roleInherit)) { // 继承所有父角色
			// Mode "1" reads each role of the user with its ROLE_PATH. It returns the role ids
			// together with every id listed in those paths, without duplicates.
			String sql = "SELECT ROLEUSER.ROLE_ID,ROLE.ROLE_PATH " + //
				"from RT_ROLEUSER ROLEUSER " + //
				"LEFT OUTER JOIN T_ROLE ROLE " + //
				"ON ROLEUSER.ROLE_ID=ROLE.ROLE_ID " + //
				"WHERE ROLEUSER.USER_ID=?";
			List params = new ArrayList();
			params.add(userName);
			ResultSet rs = dba.executeQuery(sql, params);
			return resultSet2List(rs);
		} else if ("2".equals(roleInherit)) { // 同时取一级子角色
			// The "2" branch adds the roles whose ROLE_FATHERID is one of the user's roles. Each
			// id becomes one placeholder, so "3,8" turns into "?,?" with "3" and "8" as
			// parameters, and duplicates are removed at the end.
			List<Integer> roles = intArr2List(getRoleFromUser(userName, dba));
			if (roles == null) {
				return new ArrayList<Integer>();
			} else {
				String fatherIds = "";
				for (int i = 0; i < roles.size(); i++) {
					fatherIds += roles.get(i);
					if (i < roles.size() - 1) {
						fatherIds += ",";
					}
				}
				
				String sql = "SELECT ROLE_ID from T_ROLE WHERE ROLE_FATHERID IN (" + fatherIds.replaceAll("[^,]+", "?") + ")";
				List params = new ArrayList(java.util.Arrays.asList(fatherIds.split(",")));
				ResultSet rs = dba.executeQuery(sql, params);
				while (rs.next()) {
					int roleId = rs.getInt(1);
					roles.add(roleId);	
				}
				return distinct(roles);
			}
		}// if
		return new ArrayList<Integer>();
	}

	/**
	 * 根据配置调用所有需要的机构信息（父节点也在其内）
	 * 
	 * @param userName
	 * @param dba
	 * @return
	 *
	 * @throws SQLException
	 */
	private static List<Integer> getOrgListForResourceTree(String userName, DBAccess dba) throws SQLException {

		// Maps conf_orgInherit the same way: anything other than "1" becomes "0".
		String orgInherit = ReadConfInfo.getPropery("conf_orgInherit");
		if (!"1".equals(orgInherit)) {
			orgInherit = "0";
		}
		if ("0".equals(orgInherit)) { // 只要本身
			return intArr2List(getOrgsFromUser(userName, dba));
		} else if ("1".equals(orgInherit)) { // 继承所有父机构
			// Mode "1" joins each organisation of the user to its ORG_PATH. It returns those ids
			// plus every id in the paths.
			String sql = "SELECT ORGUSER.ORG_ID,ORG.ORG_PATH " + //
			"from RT_ORGUSER ORGUSER " + //
			"LEFT OUTER JOIN T_ORG ORG " + //
				"ON ORGUSER.ORG_ID=ORG.ORG_ID " + //
				"where ORGUSER.USER_ID=?";
			List params = new ArrayList();
			params.add(userName);
			ResultSet rs = dba.executeQuery(sql, params);
			return resultSet2List(rs);
		} else if ("2".equals(orgInherit)) { // 同时取一级子机构
			List<Integer> orgs = intArr2List(getOrgsFromUser(userName, dba));
			if (orgs == null) {
				return new ArrayList<Integer>();
			} else {
				String fatherIds = "";
				for (int i = 0; i < orgs.size(); i++) {
					fatherIds += orgs.get(i);
					if (i < orgs.size() - 1) {
						fatherIds += ",";
					}
				}

				// Mode "2" adds the direct child organisations of the user's organisations, with
				// one placeholder per id.
				String sql = "SELECT ORG_ID from T_ORG WHERE ORG_FATHERID IN (" + fatherIds.replaceAll("[^,]+", "?") + ")";
				List params = new ArrayList(java.util.Arrays.asList(fatherIds.split(",")));
				ResultSet rs = dba.executeQuery(sql, params);
				while (rs.next()) {
					int orgId = rs.getInt(1);
					orgs.add(orgId);
				}
				return distinct(orgs);
			}
		}// if
		return new ArrayList<Integer>();
	}

	// 返回Resultset里的信息（结果集中要返回两列，其中第二列是路径）
	private static List<Integer> resultSet2List(ResultSet rs) throws SQLException {
		// Expects column 1 to be an id and column 2 a comma-separated id path, so a row (12,
		// "1,5,12") adds 1, 5 and 12. A null path adds only the id. A path segment that is not a
		// number, such as the empty first part of ",1", throws NumberFormatException. The set
		// drops duplicates and loses order.
		Set<Integer> result = new HashSet<Integer>();
		while (rs.next()) {
			result.add(rs.getInt(1));
			String path = rs.getString(2);
			if (path != null) {
				String[] gread = path.split(",");
				for (int i = 0; i < gread.length; i++) {
					result.add(Integer.parseInt(gread[i]));
				}
			}
		}
		return new ArrayList<Integer>(result);
	}


	/**
	 * Removes duplicates through a HashSet, so the original order is not kept.
	 */
	private static List<Integer> distinct(List<Integer> ids) {
		Set<Integer> idSet = new HashSet<Integer>(ids);
		return new ArrayList<Integer>(idSet);
	}

	/**
	 * Boxes each id into a new list. The array must not be null.
	 */
	private static List<Integer> intArr2List(int[] ids) {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < ids.length; i++) {
			result.add(ids[i]);
		}
		return result;
	}
}
