/*
 * Handles password-rule administration and user password changes for one servlet endpoint: every
 * GET or POST is routed by the numeric "op" parameter to one private handler. Rule handlers read
 * form fields, build a PWDRule, call a new PwdRuleDao and forward to the rule list page when the
 * DAO returns 1, or to the error page otherwise. Enabling a rule first stops the currently open
 * rule through the same DAO. The password-change handler reads the logged-in user from the session
 * attribute sys_UserInfo and redirects instead of forwarding. The reuse check writes a bare yes/no
 * text body.
 */
package com.ixbeto.mis2.pwdrule.web;

import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.pwdrule.domain.PWDRule;
import com.ixbeto.mis2.pwdrule.persistence.PwdRuleDao;
import com.ixrotor.common.log.Logger;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PwdRuleServlet extends HttpServlet {
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // GET requests go through the same op dispatch as POST, so a handler can be reached with op in
    // the query string.
    doPost(request, response);

  }

  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // A missing op becomes "0", which matches no case and leaves the response untouched; a
    // non-numeric op makes Integer.parseInt throw NumberFormatException out of doPost.
    String opType = (request.getParameter("op") != null) ?
        request.getParameter("op") : "0";
    switch (Integer.parseInt(opType)) {
      case 1:
        doAddPwdRule(request, response);
        break;
      case 2:
        doDeletePwdRule(request, response);
        break;
      case 3:
        doModifyPwdRule(request, response);
        break;
      case 4:
        stopPwdRule(request, response); //停用
        break;
      case 5:
        usePwdRule(request, response);
        break;
      case 6:
        modifyUserPassword(request, response);
        break;
      case 7:
        isPwdrepeatetime(request, response); //判断新密码该用户是否能使用
        break;
      default:
    }
  }

  /** 执行添加密码规则的操作
   *
   * @param request 客户端请求包
   * @param response 服务端响应包
   * @throws IOException
   * @throws ServletException
   */
  private void doAddPwdRule(HttpServletRequest request,
                            HttpServletResponse response) throws IOException,
      ServletException {

    String path = "";
    String pwdDigit = request.getParameter("pwdDigit"); //密码位数
    String pwdValidDate = request.getParameter("pwdValidDate"); //密码有效期
    // Each flag defaults to "0" when absent, so it adds nothing to the sum below.
    String bynumber = request.getParameter("bynumber") != null ?
        request.getParameter("bynumber") : "0"; //根据数字
    String bychar = request.getParameter("bychar") != null ?
        request.getParameter("bychar") : "0"; //根据字母
    String byspecial = request.getParameter("byspecial") != null ?
        request.getParameter("byspecial") : "0"; //根据特殊字符
    // The flags are summed, so only the count survives: bynumber=1, bychar=1 and no byspecial give
    // 2, the same value as bychar=1 plus byspecial=1.
    int pwdcomponent = Integer.parseInt(bynumber) +
        Integer.parseInt(bychar) + Integer.parseInt(byspecial); //密码组分规则，3是数字字母和特殊字符三者必须都有
    String pwdRemindDays = request.getParameter("pwdRemindDays"); //到期提前通知
    String pwdGuessTimes = request.getParameter("pwdGuessTimes"); //密码允许猜测
    String pwdRepeatTimes = request.getParameter("pwdRepeatTimes"); //密码重用规则（使用过几次后才可以再使用）
    String defaultPwd = request.getParameter("defaultPwd"); //用户初始密码
    PWDRule pwdRule = new PWDRule();
    // The remaining numeric fields are parsed without a default; a missing or non-numeric value
    // throws NumberFormatException before anything is inserted.
    pwdRule.setPwdDigit(Integer.parseInt(pwdDigit));
    pwdRule.setPwdValidDate(Integer.parseInt(pwdValidDate));
    pwdRule.setPwdcomponent(pwdcomponent);
    pwdRule.setPwdRemindDays(Integer.parseInt(pwdRemindDays));
    pwdRule.setPwdGuessTimes(Integer.parseInt(pwdGuessTimes));
    pwdRule.setPwdRepeatTimes(Integer.parseInt(pwdRepeatTimes));
    pwdRule.setDefaultPwd(defaultPwd);
    PwdRuleDao ruleDao = new PwdRuleDao();
    // Only a return value of exactly 1 counts as success; any other count, including 0, selects
    // the error page.
    int rtnint = ruleDao.executeInsertForPwdRule(pwdRule);
    if (rtnint == 1) {
      path = "/mis2/managefunction/pwdmanager/pwdruleShow.jsp";
    }
    else {
      path = "/mis2/error.jsp";
    }
    // The "exception" attribute is set whichever page was chosen, so a forwarded error page can
    // read it.
    request.setAttribute("exception",
                         new Exception("执行密码处理操作失败！"));
    // Forwarding keeps the same request, so the attribute above and the submitted parameters stay
    // visible to the target page.
    RequestDispatcher dispatcher = request.getRequestDispatcher(path);
    dispatcher.forward(request, response);

  }

  /**  执行删除密码规则的操作
   *
   * @param request 客户端请求包
   * @param response 服务端响应包
   * @throws ServletException
   * @throws IOException
   */
  private void doDeletePwdRule(HttpServletRequest request,
                               HttpServletResponse response) throws
      ServletException, IOException {
    String path = "";
    String pwdRuleId = request.getParameter("pwdRuleId"); //密码ID
    // An empty or missing id is only logged; Integer.parseInt below then throws
    // NumberFormatException for it.
    if (pwdRuleId == null || "".equals(pwdRuleId)) {
     Logger.info("非法提交！请确认！            ==" + getClass());
    }
    PwdRuleDao ruleDao = new PwdRuleDao();
    // The DAO result must be exactly 1 for the list page to be shown.
    int rtnint = ruleDao.executeDelPwdRule(Integer.parseInt(pwdRuleId));
    if (rtnint == 1) {
      path = "/mis2/managefunction/pwdmanager/pwdruleShow.jsp";
    }
    else {
      path = "/mis2/error.jsp";
    }
    RequestDispatcher dispatcher = request.getRequestDispatcher(path);
    dispatcher.forward(request, response);

  }

  /** 执行密码规则修改操作
   *
   * @param request 客户端请求包
   * @param response 服务端响应包
   * @throws ServletException
   * @throws IOException
   */
  private void doModifyPwdRule(HttpServletRequest request,
                               HttpServletResponse response) throws
      ServletException, IOException {
    String path = "";
    String pwdDigit = request.getParameter("pwdDigit"); //密码位数
    String bynumber = request.getParameter("bynumber") != null ?
        request.getParameter("bynumber") : "0"; //根据数字
    String bychar = request.getParameter("bychar") != null ?
        request.getParameter("bychar") : "0"; //根据字母
    String byspecial = request.getParameter("byspecial") != null ?
        request.getParameter("byspecial") : "0"; //根据特殊字符
    int pwdcomponent = Integer.parseInt(bynumber) +
        Integer.parseInt(bychar) + Integer.parseInt(byspecial); //密码组分规则，3是数字字母和特殊字符三者必须都有
    String pwdValidDate = request.getParameter("pwdValidDate"); //密码有效期
    String pwdRemindDays = request.getParameter("pwdRemindDays"); //到期提前通知
    String pwdGuessTimes = request.getParameter("pwdGuessTimes"); //密码允许猜测
    String pwdRepeatTimes = request.getParameter("pwdRepeatTimes"); //密码重用规则（使用过几次后才可以再使用）
    String defaultPwd = request.getParameter("defaultPwd"); //用户初始密码
    // pwdRuleId selects which stored rule is updated; it is parsed like the other numbers, so it
    // must be present and numeric.
    String passwordruleId = request.getParameter("pwdRuleId"); //密码ID
    PWDRule pwdRule = new PWDRule();
    pwdRule.setPwdDigit(Integer.parseInt(pwdDigit));
    pwdRule.setPwdValidDate(Integer.parseInt(pwdValidDate));
    pwdRule.setPwdRemindDays(Integer.parseInt(pwdRemindDays));
    pwdRule.setPwdGuessTimes(Integer.parseInt(pwdGuessTimes));
    pwdRule.setPwdRepeatTimes(Integer.parseInt(pwdRepeatTimes));
    pwdRule.setDefaultPwd(defaultPwd);
    pwdRule.setPasswordruleId(Integer.parseInt(passwordruleId));
    pwdRule.setPwdcomponent(pwdcomponent);
    PwdRuleDao ruleDao = new PwdRuleDao();

    // As with insert, only a result of 1 leads to the list page.
    int rtnint = ruleDao.executeModifyPwdRule(pwdRule);

    if (rtnint == 1) {
      path = "/mis2/managefunction/pwdmanager/pwdruleShow.jsp";
    }
    else {
      path = "/mis2/error.jsp";
    }
    RequestDispatcher dispatcher = request.getRequestDispatcher(path);
    dispatcher.forward(request, response);
  }

  /** 执行停用密码规则操作
   *
   * @param request 客户端请求包
   * @param response 服务端响应包
   * @throws ServletException
   * @throws IOException
   */
  private void stopPwdRule(HttpServletRequest request,
                             HttpServletResponse response) throws
      ServletException, IOException {
    String path = "";
    // The submitted id is checked for presence but not passed on: executeStopPwdRule takes no
    // argument and stops whichever rule queryOpenPwdRule reports as open.
    String pwdRuleId = request.getParameter("pwdRuleId"); //密码ID
    int rtnstop = 0;
    if (pwdRuleId == null || "".equals(pwdRuleId)) {
      Logger.info("非法提交！请确认！            ==" + getClass());
    }
    PwdRuleDao ruleDao = new PwdRuleDao();
    PWDRule pwdRule = ruleDao.queryOpenPwdRule();
    if (pwdRule != null && pwdRule.getPasswordruleId() >= 1) {//有数据、且启用规则位置不空
      rtnstop = ruleDao.executeStopPwdRule();//停用已启用的规则
    }

    // With no open rule, rtnstop stays 0 and the error page is shown.
    if (rtnstop == 1) {
      path = "/mis2/managefunction/pwdmanager/pwdruleShow.jsp";
    } else {
      path = "/mis2/error.jsp";
    }
    RequestDispatcher dispatcher = request.getRequestDispatcher(path);
    dispatcher.forward(request, response);

  }

  /**　执行启用密码规则操作
   *
   * @param request 客户端请求包
   * @param response 服务端响应包
   * @throws ServletException
   * @throws IOException
   */
  private void usePwdRule(HttpServletRequest request,
                          HttpServletResponse response) throws
      ServletException, IOException {
    String path = "";
    String pwdRuleId = request.getParameter("pwdRuleId"); //密码ID
    int rtnstop = 0;
    int rtnopen = 0;
    if (pwdRuleId == null || "".equals(pwdRuleId)) {
      Logger.info("非法提交！请确认！            ==" + getClass());
    }
    PwdRuleDao ruleDao = new PwdRuleDao();
    // The currently open rule is looked up so it can be stopped before the requested one is
    // opened.
    PWDRule pwdRule = ruleDao.queryOpenPwdRule();
    if (pwdRule != null && pwdRule.getPasswordruleId() >= 1) {//有数据、且启用规则位置不空
      rtnstop = ruleDao.executeStopPwdRule();//停用已启用的规则
      // The new rule is opened only when the stop step returned 1; otherwise rtnopen stays 0.
      // Example: rule 5 open and pwdRuleId=7: the stop returns 1, then rule 7 is opened.
      if (rtnstop == 1) {
        rtnopen = ruleDao.executeOpenPwdRule(Integer.parseInt(pwdRuleId));//启用
      }
    }
    else {
      rtnopen = ruleDao.executeOpenPwdRule(Integer.parseInt(pwdRuleId)); //启用该规则
    }

    // Success is judged on the open step alone, so a successful stop followed by a failed open
    // still shows the error page.
    if (rtnopen == 1) {
      path = "/mis2/managefunction/pwdmanager/pwdruleShow.jsp";
    }
    else {
      path = "/mis2/error.jsp";
    }
    RequestDispatcher dispatcher = request.getRequestDispatcher(path);
    dispatcher.forward(request, response);

  }

  /** 用户强制修改密码
   *
   * @param request 客户端请求包
   * @param response 服务端响应包
   * @throws ServletException
   * @throws IOException
   */
  private void modifyUserPassword(HttpServletRequest request,
                                  HttpServletResponse response) throws
      ServletException, IOException {
    String path = "";
    String userId = "";
    HttpSession session = request.getSession();
    // Without a sys_UserInfo object in the session, userId stays "" and that empty id is what
    // reaches the DAO.
    UserInfo ui = (UserInfo) session.getAttribute("sys_UserInfo");
    if (ui != null) {
      userId = ui.getUserId();
    }
    String newPassword = (request.getParameter("newPWD1") != null) ?
        request.getParameter("newPWD1") : "";
    // An absent or empty newPWD1 goes straight to the error page without touching the DAO.
    if (!"".equals(newPassword)) {
      PwdRuleDao ruleDao = new PwdRuleDao();
      boolean rtnbl = ruleDao.modifyPassword(userId, newPassword);
      if (rtnbl) {
        String firstLogin = (String) session.getAttribute("firstLogin");
        // A non-empty firstLogin attribute marks this change as part of a first login, so the
        // user's login count is updated through PWDRule.
        if (firstLogin != null && !"".equals(firstLogin)) {
          PWDRule prule = new PWDRule(userId);
          prule.addLoginTimes(userId);
        }
        // Both session attributes are removed only after a successful change, so a failed attempt
        // keeps them for the next request.
        session.removeAttribute("firstLogin");
        session.removeAttribute("remainDays");

        path = "/mis2/homepage.jsp";
      }
      else {
        path = "/mis2/error.jsp";
      }
    }
    else {
      path = "/mis2/error.jsp";
    }
    // Unlike the rule handlers this redirects, so the browser issues a new request and nothing set
    // on this request survives; the context path is prefixed because the paths start at the
    // application root.
    response.sendRedirect(request.getContextPath() + path);

  }

  /**
   * 判断新密码是否能使用
   * @param request 客户端请求包
   * @param response 服务端响应包
   * @throws IOException
   */
  private void isPwdrepeatetime(HttpServletRequest request,
                                HttpServletResponse response) throws
      IOException {
    String userId = "";
    // The user comes from the same session attribute as in modifyUserPassword; without it the
    // lookups run with an empty id.
    UserInfo ui = (UserInfo) request.getSession().getAttribute("sys_UserInfo");
    if (ui != null) {
      userId = ui.getUserId();
    }
    String password = request.getParameter("password") != null ?
        request.getParameter("password") : ""; //客户端的新密码
    int changeTimes = 0;
    PwdRuleDao ruleDao = new PwdRuleDao();
    ruleDao.getPwdUseTimes(userId, password);
    changeTimes = ruleDao.getChangeTimes(userId, password); //获得规则表密码重复使用次数
    PWDRule pwdRule = ruleDao.queryOpenPwdRule(); //获得启用的密码规则
    int repeatTimes = pwdRule.getPwdRepeatTimes(); //密码设置值
    PrintWriter pWriter = response.getWriter();
    StringBuffer html = new StringBuffer();

    // The body is the literal text yes or no. A changeTimes of -1 is allowed outright; otherwise
    // the password is allowed once changeTimes reaches repeatTimes. Example: repeatTimes 3 with
    // changeTimes 2 gives no, with changeTimes 3 gives yes.
    if (changeTimes == -1) {
      html.append("yes");
    }
    else if (changeTimes >= repeatTimes) {
      html.append("yes");
    }
    else {
      html.append("no");
    }

    // Nothing else is written to the response, so the client receives only this single word.
    pWriter.print(html.toString());
    pWriter.flush();
  }

}
