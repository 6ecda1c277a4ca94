/*
 * Static servlet helpers for personal settings, system parameters and the menu resource table.
 * Each method reads request parameters and sometimes session attributes, queries or updates tables
 * through its own DBAccess, and puts its results into the JSONObject the caller passes in. The
 * class has no fields, so methods share state only through the database, the session and
 * ReadConfInfo properties. getPersonalManager builds a photo URL for the ManagerFunctionServlet
 * getUserPhoto action, and getUserPhoto streams those stored bytes. doEditPersonalJson calls
 * getPhotoBytes to load a new picture, and updateParam runs initPWD and then getCurrentFunc inside
 * one transaction.
 */
package com.ixbeto.mis2.paramsUtils;

import com.ixbeto.license.util.LicenseGezUtils;
import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.User;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.cachedresource.servlet.ManagerFunctionServlet;
import com.ixbeto.mis2.pwdrule.domain.PWDRule;
import com.ixbeto.mis2.pwdrule.persistence.PwdRuleDao;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.EncodePWD;
import com.ixbeto.mis2.util.FileUtils;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.mis2.util.TemplateUtil;
import com.ixbeto.mis2.util.TreeParam;
import com.ixbeto.mis2.util.TreeView;
import com.ixbeto.report.schedule.UIManager;
import com.ixrotor.common.log.Logger;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.ngr.data.IOManagerUtils;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.utils.IDataReader;
import com.ixrotor.utils.NGRPathUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: SysConfigParamsUtil.java （系统配置模块json公用类）</p>
 * <p>Description: MIS</p>
 */
public class SysConfigParamsUtil {
	
	/**
	 * 个人设置信息json
	 * @param request
	 * @param response
	 * @param resultJson
	 * @throws Exception
	 */
	public static void getPersonalManager(HttpServletRequest request, HttpServletResponse response, JSONObject resultJson) throws Exception{
		// The message parameter is echoed back into the JSON unchanged, and appPath is used only
		// to build the redirect target on failure.
		String message = request.getParameter("message");
		String operator = request.getParameter("operator");
		// The operator parameter arrives Base64-encoded, and its decoded value is the User_ID that
		// both queries below are keyed on.
		operator=Base64Util.Base64Decode(operator);
		String path = request.getParameter("appPath");
		resultJson.put("message",message);
		String userID = "";
		boolean isPR = false;
		int pwdcomponent=0;
		PWDRule pwdRule = null;
		PwdRuleDao ruleDao = new PwdRuleDao();
		// A password rule is looked up only when the rule feature is switched on, so pwdRule stays
		// null and pwdcomponent stays 0 otherwise.
		boolean isUse = ruleDao.isOpenStatu();// 判读启用状态是否开启
		if(isUse){//密码一致性验证开启
			pwdRule = ruleDao.queryOpenPwdRule();//获取已启动密码规则
			if(pwdRule !=null){
				// A returned rule counts as active only when its id is positive; isPR is therefore
				// true only when pwdRule is non-null.
				if(pwdRule.getPasswordruleId()>0){
					isPR = true;
					pwdcomponent = pwdRule.getPwdcomponent();
				}				
			}	
		}
		resultJson.put("isPR",isPR);
		if(isPR){
			String number="";
			String letters="";
			String str="";
			// pwdcomponent is a bit mask: 1 requires digits, 2 letters and 4 special characters.
			// For example, 5 sets number and str but leaves letters empty.
			if((pwdcomponent&1)==1){
				number = "数字 ";
			}
			if((pwdcomponent&2)==2){
				letters = "字母 ";
			}
			if((pwdcomponent&4)==4){
				str = "字符";
			}		
			// Because isPR is true here, pwdRule is non-null. With a digit count of 8 and a mask
			// of 3, the text reads 至少8位数字 字母 .
			String pwdValue = "至少"+pwdRule.getPwdDigit()+"位"+number+letters+str;
			resultJson.put("pwdValue",pwdValue);
		}
		// These flags are written even when no rule applies. A mask of 0 then yields "false" for
		// all three.
		String bynumber = ((pwdcomponent&1)==1)?"true":"false";
		String bychar = ((pwdcomponent&2)==2)?"true":"false";
		String byspecial =((pwdcomponent&4)==4)?"true":"false";
		// The minimum length defaults to 6 only when no rule object was found. A rule with a
		// non-positive id still supplies its digit count here, even though isPR is false.
		int validCount = (pwdRule!=null)?pwdRule.getPwdDigit():6;
		resultJson.put("bynumber",bynumber);
		resultJson.put("bychar",bychar);
		resultJson.put("byspecial",byspecial);
		resultJson.put("validCount",validCount);
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			// The inner join across t_user, t_user_patch and t_org returns no row for a user who
			// lacks a patch or org row. In that case none of the user keys are put into the JSON.
			String sql = "select a.User_ID,a.User_Name,a.User_Password,a.User_Phone,a.User_CellPhone,"
					+ "a.User_Email,b.position_code,b.Org_ID,b.Role_ID,b.Role_Name,b.User_LoginType,b.User_OuterPhone,c.Org_Name"
					+ " from t_user a , t_user_patch b,t_org c where a.User_ID=b.User_ID and b.Org_ID=c.Org_ID and a.User_ID=?";
			// This single-element parameter list is reused for the personal-info query, which is
			// keyed on the same user id.
			List params = new ArrayList();
			params.add(operator);
			rs = dba.executeQuery(sql, params);
			// Only the first joined row is read. Every column is mapped to "" when it is null, so
			// the JSON never carries a JSON null for these keys.
			boolean isTrue=rs.next();
			if(isTrue){
				userID=rs.getString("User_ID") == null ? "" : rs.getString("User_ID");
				String userName = rs.getString("User_Name") == null ? "" : rs
						.getString("User_Name");
				String orgID = rs.getString("Org_ID") == null ? "" : rs
						.getString("Org_ID");
				String orgName = rs.getString("Org_Name") == null ? "" : rs
						.getString("Org_Name");
				String roleID = rs.getString("Role_ID") == null ? "" : rs
						.getString("Role_ID");
				String roleName = rs.getString("Role_Name") == null ? "" : rs
						.getString("Role_Name");
				// The stored User_Password value is put into the JSON as read, with no
				// transformation applied here.
				String password = rs.getString("User_Password")==null?"":rs.getString("User_Password");
				String cellPhone=rs.getString("User_CellPhone")==null?"":rs.getString("User_CellPhone");
				String innerPhone=rs.getString("User_Phone")==null?"":rs.getString("User_Phone");
				String outerPhone=rs.getString("User_OuterPhone")==null?"":rs.getString("User_OuterPhone");
				String email=rs.getString("User_Email")==null?"":rs.getString("User_Email");
				resultJson.put("userID", userID);
				resultJson.put("userName", userName);
				resultJson.put("orgID", orgID);
				resultJson.put("orgName", orgName);
				resultJson.put("roleID", roleID);
				resultJson.put("roleName", roleName);
				resultJson.put("cellPhone", cellPhone);
				resultJson.put("innerPhone", innerPhone);
				resultJson.put("outerPhone", outerPhone);
				resultJson.put("email", email);
				resultJson.put("password",password);
				String queryPersonalSql="select USER_POSITION,QQ,weChat,User_Sex,User_Nation,User_Birthday,User_Area,introduction,User_Photo from t_user_personal_info where user_id=?";
				// rs is reassigned to the second query. The finally block closes whichever result
				// set is current at the end.
				rs=dba.executeQuery(queryPersonalSql, params);
				// If several personal-info rows exist, each later row overwrites the same keys. If
				// there are none, photoPath and the other personal keys are absent from the JSON.
				while(rs.next()){
					String positionName=rs.getString("USER_POSITION")==null?"":rs.getString("USER_POSITION");
					String QQ=rs.getString("QQ")==null?"":rs.getString("QQ");
					String weChat=rs.getString("weChat")==null?"":rs.getString("weChat");
					String sex=rs.getString("User_Sex")==null?"":rs.getString("User_Sex");
					String nation=rs.getString("User_Nation")==null?"":rs.getString("User_Nation");
					String birthday=rs.getString("User_Birthday")==null?"":rs.getString("User_Birthday");
					String area=rs.getString("User_Area")==null?"":rs.getString("User_Area");
					String introduction=rs.getString("introduction")==null?"":rs.getString("introduction");
					// Line breaks are stored as the entity &#10; (see doEditPersonalJson) and are
					// turned into <br/> here for display.
					if(!"".equals(introduction)){
						introduction=introduction.replaceAll("&#10;","<br/>");
					}
					// When photo bytes exist, photoPath points at the servlet action that streams
					// them back through getUserPhoto. Otherwise it points at a fixed default
					// image.
					byte[] photoBytes=rs.getBytes("User_Photo");
					if(photoBytes!=null){
						resultJson.put("photoPath", PathUtils.getAbsoluteUrl(request,"/ManagerFunctionServlet?action=getUserPhoto&userID=" + userID));
					}else{
						resultJson.put("photoPath", PathUtils.getAbsoluteUrl(request,"/mis2/UORManager/usermanager/image/userPhoto.png"));
					}
					resultJson.put("positionName", positionName);
					resultJson.put("QQ", QQ);
					resultJson.put("weChat", weChat);
					resultJson.put("sex", sex);
					resultJson.put("birthday", birthday);
					resultJson.put("nation", nation);
					resultJson.put("area", area);
					resultJson.put("introduction", introduction);
				}
			}
			rs.close();
			dba.close();
		} catch (Exception e) {
			// On any failure the response is redirected to the data-format error page under
			// appPath, and resultJson may already hold some of the keys.
			e.printStackTrace();
			response.sendRedirect(path+"/mis2/managefunction/personalmanager/dataFormatError.jsp");
		}finally{
			if(rs!=null){
				rs.close();
			}
			if(dba!=null){
				dba.close();
			}
		}
	}
	/**
	 * 确认修改信息json
	 */
	public static void getConfirmJson (HttpServletRequest request, HttpServletResponse response,JSONObject resultJson) throws Exception{
		// Submitted edit values are echoed back for a confirmation step and nothing is written to
		// the database. userName is returned both decoded and as the raw Base64 string userName64.
		String path = request.getParameter("appPath");
		try {
			String userName64=request.getParameter("userName");
			String userName=Base64Util.Base64Decode(request.getParameter("userName"));
			String userPassword=request.getParameter("userPassword");
			String userCellPhone=request.getParameter("userCellPhone");
			String userEmail=request.getParameter("userEmail");
			String userPhone=request.getParameter("userPhone");
			String userOuterPhone=request.getParameter("userOuterPhone");
			resultJson.put("userName",userName);
			resultJson.put("userName64",userName64);
			resultJson.put("userPassword",userPassword);
			resultJson.put("userCellPhone",userCellPhone);
			resultJson.put("userEmail",userEmail);
			resultJson.put("userPhone",userPhone);
			resultJson.put("userOuterPhone",userOuterPhone);
		} catch (Exception e) {
			e.printStackTrace();
			response.sendRedirect(path+"/mis2/managefunction/personalmanager/dataFormatError.jsp");
		}
	}
	/**
	 * 保存修改json
	 */
	public static void doEditPersonalJson(HttpServletRequest request, HttpServletResponse response, JSONObject resultJson) throws Exception{
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			//密码加密
			String userPassword = "", password="", oldPassword="";
			// Every write below is keyed on sys_UserID taken from the session, not on any request
			// parameter.
			String operator=(String)request.getSession().getAttribute("sys_UserID");
			String userName=request.getParameter("userName");
			userPassword=request.getParameter("userPassword");
			oldPassword=request.getParameter("oldPassword");
			password=request.getParameter("password");
			// A missing or empty positionID stores position_code "0".
			String position="0";//保存职务id
			if(request.getParameter("positionID")!=null&&!"".equals(request.getParameter("positionID"))){
				position=request.getParameter("positionID");
			}
			String positionName=request.getParameter("positionName");
			String userCellPhone = request.getParameter("cellPhone");
			String userPhone = request.getParameter("innerPhone");
			String userOuterPhone = request.getParameter("outerPhone");
			String userEmail = request.getParameter("email");
			String QQ=request.getParameter("QQ");
			String weChat=request.getParameter("weChat");
			String sex=request.getParameter("sex");
			String nation=request.getParameter("nation");
			String birthday=request.getParameter("birthday");
			String area=request.getParameter("area");
			String introduction=request.getParameter("introduction");	
			// Line breaks are normalised to &#10; before saving. \r\n is replaced before \n, so
			// "a\r\nb" becomes "a&#10;b" rather than "a\r&#10;b".
			if(introduction!=null&&!"".equals(introduction)){
				introduction=introduction.replaceAll("<br/>","&#10;")
									.replaceAll("\r\n", "&#10;").replaceAll("\n", "&#10;");
			}
			String photoPath=request.getParameter("photoPath");
			String isChangePhoto=request.getParameter("isChangePhoto");
			String sql = "";
			List params1 = new ArrayList();
			// An empty or missing userPassword means the password is not being changed, so only
			// name, phones and email are updated in t_user.
			if (userPassword == null || "".equals(userPassword)) {
				//不修改密码
				sql = "update t_user set User_Name=?,User_CellPhone=?,User_Phone=?,User_Email=? where User_ID=?";
				params1.add(userName);
				params1.add(userCellPhone);
				params1.add(userPhone);
				params1.add(userEmail);
				params1.add(operator);
			} else {
				//修改了密码
				//更新到t_user表的字段:User_Name, User_CellPhone, User_Phone, User_Email, User_Password
				//编码器
				String encodePwdClass = "";
				// The encoder class name is read from the t_var row encodePwdClass and
				// instantiated reflectively. A blank value leaves both passwords as submitted.
				sql = "select var_name,var_value from t_var where var_name='encodePwdClass'";
				rs = dba.executeQuery(sql);
				//获得编码器类路径
				if (rs.next()) {
					encodePwdClass = rs.getString(2);
					//查询编码器
					if (encodePwdClass == null || encodePwdClass.trim().equals("")) {
					} else {
						EncodePWD encoder = null;
						try {
							// If the class cannot be found or created, encoder stays null and the
							// passwords below are used unencoded.
							encoder = (EncodePWD) Class.forName(encodePwdClass).newInstance();
						} catch (ClassNotFoundException e) {
							Logger.info("类名为" + encodePwdClass + "的口令加密类不存在！");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (encoder != null) {
							//编码器不为空
							userPassword = encoder.encodePWD(userPassword);
							// The re-entered current password is encoded with the same encoder as
							// the new one, so it can be compared against the oldPassword
							// parameter.
							password = encoder.encodePWD(password);
						}
					}
				}
				//验证原密码
				if (!password.equals(oldPassword)) {
					// A mismatch records the message and clears sql. The empty sql then skips
					// every write at the guarded block below.
					resultJson.put("resultInfo","输入的原密码不正确!");
					sql = "";
				} else {
					String isPRstr=(String)request.getSession().getAttribute("isPR");
					// When the session marks the password rule as active,
					// PwdRuleDao.modifyPassword stores the password. If it reports success, the
					// t_user update leaves out User_Password.
					if(isPRstr!=null&&"isPR".equals(isPRstr)){
						PwdRuleDao ruleDao = new PwdRuleDao();
						boolean rtnbl = ruleDao.modifyPassword(operator,userPassword);
						if(rtnbl){
							sql = "update t_user set User_Name=?,User_CellPhone=?,User_Phone=?,User_Email=? where User_ID=?";
							params1.add(userName);			
							params1.add(userCellPhone);
							params1.add(userPhone);
							params1.add(userEmail);
							params1.add(operator);
						}	
					}else{
						// Without an active rule, the possibly encoded new password is written
						// directly to User_Password together with the profile fields.
						sql = "update t_user set User_Name=?,User_Password=?,User_CellPhone=?,User_Phone=?,User_Email=? where User_ID=?";
						params1.add(userName);
						params1.add(userPassword);			
						params1.add(userCellPhone);
						params1.add(userPhone);
						params1.add(userEmail);
						params1.add(operator);
					}
					
				}
			}
			// A non-empty statement starts one transaction covering t_user, t_user_patch and
			// t_user_personal_info. All three are committed together at the end.
			if (!"".equals(sql)) {
				//开启事务
				dba.startTransaction();	
				dba.executeUpdate(sql, params1);
				sql = "update t_user_patch set user_outerphone=?,position_code=? where User_ID=?";
				params1.clear();
				params1.add(userOuterPhone);
				params1.add(position);
				params1.add(operator);
				dba.executeUpdate(sql, params1);
				//保存图片
				byte[] photoBytes=null;
				// Photo bytes are loaded only when isChangePhoto is exactly "true". getPhotoBytes
				// also clears the directory holding the uploaded file.
				if("true".equals(isChangePhoto)){
					photoBytes=getPhotoBytes(photoPath);
				}
				//判断是否有上传个人信息，有数据更新；反之插入，数据
				sql="select user_id from t_user_personal_info where user_id=?";
				// An existing personal-info row selects an update; otherwise a row is inserted.
				params1.clear();
				params1.add(operator);
				rs=dba.executeQuery(sql, params1);
				params1.clear();
				if(rs.next()){
					// USER_PHOTO appears in the statement only when new bytes were read. When no
					// new picture is supplied, an existing stored photo is left untouched.
					if(photoBytes!=null){
						sql="update t_user_personal_info set USER_PHOTO=?,USER_POSITION=?,QQ=?,WECHAT=?,"
								+ "USER_SEX=?,USER_NATION=?,USER_BIRTHDAY=?,USER_AREA=?,INTRODUCTION=? where user_id=?";
						// The photo goes first because USER_PHOTO is the first placeholder. The
						// nine parameters added below are shared by all four statements and end
						// with user_id, matching both the where clause and the insert's last
						// column.
						params1.add(photoBytes);
					}else{
						sql="update t_user_personal_info set USER_POSITION=?,QQ=?,WECHAT=?,"
								+ "USER_SEX=?,USER_NATION=?,USER_BIRTHDAY=?,USER_AREA=?,INTRODUCTION=? where user_id=?";
					}
				}else{
					if(photoBytes!=null){
						sql="insert into t_user_personal_info(USER_PHOTO,USER_POSITION,QQ,WECHAT,USER_SEX,USER_NATION,"
								+ "USER_BIRTHDAY,USER_AREA,INTRODUCTION,USER_ID) VALUES(?,?,?,?,?,?,?,?,?,?)";
						params1.add(photoBytes);
					}else{
						sql="insert into t_user_personal_info(USER_POSITION,QQ,WECHAT,USER_SEX,USER_NATION,"
								+ "USER_BIRTHDAY,USER_AREA,INTRODUCTION,USER_ID) VALUES(?,?,?,?,?,?,?,?,?)";
					}
				}
				params1.add(positionName);
				params1.add(QQ);
				params1.add(weChat);
				params1.add(sex);
				params1.add(nation);
				params1.add(birthday);
				params1.add(area);
				params1.add(introduction);
				params1.add(operator);
				dba.executeUpdate(sql, params1);
				dba.commit();
				//关闭事务
				dba.endTransaction();	
			}	
		} catch (Exception e) {
			// Failures are only printed, and no result key is written to resultJson.
			e.printStackTrace();	
		}finally{
			if(rs!=null){
				rs.close();
			}
			if(dba!=null){
				dba.close();
			}
		}
	}
	
	/**
	 * 密码编码器信息
	 */
	public static void getParam(HttpServletRequest req, HttpServletResponse resp,JSONObject resultJson) throws Exception {
		//密码编码器类路径
		String encodePwdClass="";
		//memory、cpu使用率、并发数
		String criticalMemSize="900";
		//前台页面菜单显示风格
		String frame_MenuLayout="0";
		String path=req.getContextPath()+NGRPathUtils.getSWFPath();
		//模版
		List templList=new ArrayList();
		TemplateUtil tu = new TemplateUtil();
		templList = tu.getTemplateList(req);
		DBAccess dba = null;
		String sql = "";
		ResultSet rs = null;
		
		FileUtils fu = new FileUtils();
		List styleList = new ArrayList();
		String stylePath="style";
		styleList = fu.getStyleList(PathUtils.getAppPhyPath()+ NGRPathUtils.getSWFPath()+ stylePath);
		
		try {
			dba = new DBAccess();
			//密码编码器,菜单布局
			sql = "select var_name,var_value from t_var where var_name in('encodePwdClass','frame_MenuLayout')";
			// Each t_var row is matched by its name. A null value keeps the defaults: "" for the
			// encoder class and "0" for the menu layout.
			rs = dba.executeQuery(sql);			
			while (rs.next()) {
				if(rs.getString(1).equals("encodePwdClass")&&rs.getString(2) != null)
					encodePwdClass = rs.getString(2);
				else if(rs.getString(1).equals("frame_MenuLayout")&&rs.getString(2) != null)
					frame_MenuLayout = rs.getString(2);
			}
			resultJson.put("encodePwdClass",encodePwdClass);
			resultJson.put("frame_MenuLayout",frame_MenuLayout);
			//返回配置文件的值
			ManagerFunctionServlet.getReadConfPropery(resultJson);
			// result is "succeed" only when both the t_var read and the configuration-file read
			// complete. Any exception sets it to "error".
			resultJson.put("result","succeed");
		} catch (Exception e) {
			e.printStackTrace();
			try {
				resultJson.put("result","error");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}finally{
			dba.close();
		}
	}
	/**
	 * 页面其他配置信息
	 */
	public static void resInTab(HttpServletRequest req, HttpServletResponse resp,JSONObject resultJson) throws Exception {
		//template:报表样式
		String template= req.getParameter("template");
		//页面风格
		String interfaceStyle= req.getParameter("interfaceStyle");
		//用户感受窗口tab形式
		String tab  = req.getParameter("tab");
		//资源中心功能用tab显示
		String resTab= req.getParameter("resTab");
		//showSource源码显示
		String showSource=req.getParameter("showSource");
		
		// Missing flags default to "false" for tab and showSource and to "0" for resTab. resTab
		// "true" is stored as "1", and any other value passes through unchanged.
		if(tab == null)tab="false";
		if(resTab == null)resTab="0";
		if("true".equals(resTab))
			resTab = "1";
		if(showSource == null)showSource="false";
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			dba.startTransaction();
			// The values go into ReadConfInfo properties, not into SQL. A missing interfaceStyle
			// makes trim throw, which ends in the catch with result "error". template is the only
			// value stored untrimmed.
			ReadConfInfo.setProperty("conf_style", interfaceStyle.trim());
			ReadConfInfo.setProperty("conf_template",template);
			ReadConfInfo.setProperty("conf_tab", tab.trim());
			ReadConfInfo.setProperty("conf_resUseTab", resTab.trim());
			ReadConfInfo.setProperty("conf_showSource", showSource.trim());
			//保存更新到配置变量中
			dba.commit();
			//关闭事务
			dba.endTransaction();
			resultJson.put("result", "success");
		} catch (Exception e) {
			try {
				resultJson.put("result", "error");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			dba.rollback();
		}finally{
			if (dba != null) {
				dba.close();
			}
		}
	}
	public static void getSysno(HttpServletRequest req, HttpServletResponse resp,JSONObject resultJson) throws Exception {
		DBAccess dba = null;
		ResultSet rs = null;
		String sysno = "";
		try {
			dba = new DBAccess();
			// sys_no is read from t_configuration, and sysno stays "" when no such row exists.
			String sql = "select conf_value from t_configuration where conf_name='sys_no'";			
			rs = dba.executeQuery(sql);	
			if (rs.next()) {
				sysno = rs.getString("conf_value");			
			}
			resultJson.put("sysno", sysno);
			resultJson.put("result", "success");
		} catch (Exception e) {
			try {
				resultJson.put("result", "error");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			dba.rollback();
		}finally{
			if(rs!=null){
				rs.close();
			}
			if (dba != null) {
				dba.close();
			}
		}
	}
	public static void alertSysno(HttpServletRequest req, HttpServletResponse resp,JSONObject resultJson) throws Exception {
		String newSysno = req.getParameter("newSysno");
		// A missing or empty value becomes the text "null", which sqlParam turns into SQL NULL
		// when it is stored.
		if("".equals(newSysno) || newSysno==null){
			newSysno = "null";
		}
		DBAccess dba = null;
		ResultSet rs = null;
		String flag = "success";
		try {
			dba = new DBAccess();
			String sql = "select conf_value from t_configuration where conf_name='sys_no'";			
			rs = dba.executeQuery(sql);	
			if (rs.next()) {
				// The update runs only when the new value differs from the stored one, so
				// resubmitting the same number still reports success. Any update count other than
				// 1 marks the result "error".
				if(!newSysno.equals(rs.getString("conf_value"))){
					String updateSql = "update t_configuration set conf_value=? where conf_name='sys_no'";
					List params = new ArrayList();
					params.add(sqlParam(newSysno));
					int result = dba.executeUpdate(updateSql, params);
					if(result != 1){
						flag = "error";
					}
				}
				
			}else{
				// With no sys_no row yet, one is inserted carrying the description 系统编号. The
				// insert count is checked the same way as the update count.
				String insertSql = "insert into t_configuration (conf_name,conf_desc,conf_value) values " +
						"('sys_no','系统编号',?)";
				List params = new ArrayList();
				params.add(sqlParam(newSysno));
				int result = dba.executeUpdate(insertSql, params);
				if(result != 1){
					flag = "error";
				}
			}
			resultJson.put("result", flag);
		} catch (Exception e) {
			try {
				resultJson.put("result", "error");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			dba.rollback();
		}finally{
			if(rs!=null){
				rs.close();
			}
			if (dba != null) {
				dba.close();
			}
		}
	}
	
	public static void updateParam(HttpServletRequest req, HttpServletResponse resp,JSONObject resultJson) throws Exception {
		// A missing encodePwdClass parameter makes trim throw, which sets result "error" and rolls
		// back.
		String encodePwdClass = req.getParameter("encodePwdClass");
		HttpSession session=req.getSession();
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			dba.startTransaction();
			// initPWD runs first: it checks that the class can be instantiated and may reset
			// passwords for the new encoder. Only then does getCurrentFunc store the class name in
			// t_var.
			boolean hasClass = initPWD("encodePwdClass",
					encodePwdClass.trim(), dba, rs);
			if (!hasClass) {
				dba.rollback();
				// When the class cannot be loaded, the rejected name is kept in the session as
				// encodePWDClass and the work is rolled back.
				session.setAttribute("encodePWDClass",encodePwdClass);
				resultJson.put("result", "error");
			} else {
				getCurrentFunc("encodePwdClass", encodePwdClass.trim(), dba, rs);
				resultJson.put("result", "succeed");
			}		
			dba.commit();
			dba.endTransaction();
		} catch (Exception e) {
			try {
				resultJson.put("result", "error");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			dba.rollback();
		}finally{
			if (dba != null) {
				dba.close();
			}
		}
	}
	/**
	 * The value is trimmed, and null or any case of "null" becomes SQL NULL. For example, " 12 "
	 * gives "12" and "NULL" gives null.
	 */
	private static Object sqlParam(String value) {
		if (value == null || "null".equalsIgnoreCase(value.trim())) {
			return null;
		}
		return value.trim();
	}
	/**
	 * An empty encoderName is allowed and leaves encoder null. A non-empty name that fails to
	 * instantiate returns false before anything is read or changed.
	 */
	private static boolean initPWD(String varName, String encoderName,
			DBAccess dba, ResultSet rs) throws Exception {
		EncodePWD encoder = null;
		if (encoderName != null && !encoderName.equals("")) {
			try {
				encoder = (EncodePWD) Class.forName(encoderName).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		String sql = "select * from t_var where var_name=?";
		List params = new ArrayList();
		params.add(varName);
		// The rs argument is only a local variable here. Assigning it does not change the caller's
		// variable.
		rs = dba.executeQuery(sql, params);
		String initClassName = "";
		while (rs.next()) {
			// The second t_var column holds the stored class name. If several rows match, the last
			// one read wins, and null is treated as "".
			String dbName = rs.getString(2);
			initClassName = dbName == null ? "" : dbName;
		}
		// Passwords are reset only when the stored class differs from the requested one. The reset
		// receives a null encoder when the class name is being cleared.
		if (!initClassName.trim().equals(encoderName)) {
			User.resetPwdByTypeAndEncoder(encoder);
		}
		return true;
	}
	private static void getCurrentFunc(String varName, String varValue,
			DBAccess dba, ResultSet rs) throws Exception {
		// Upserts the t_var row: it is updated when varName exists and inserted with sys_statu 1
		// otherwise.
		String sql = "select * from t_var where var_name=?";
		List params1 = new ArrayList();
		params1.add(varName);
		rs = dba.executeQuery(sql, params1);
		List params2 = new ArrayList();
		if (rs.next()) {// 更新
			// The update binds value then name, while the insert binds name then value, so each
			// parameter list follows its own placeholder order.
			sql = "update t_var set var_value=? where var_name=?";
			params2.add(varValue);
			params2.add(varName);
		} else {// 插入
			sql = "insert into t_var(var_name,var_value,sys_statu) values(?,?,1)";
			params2.add(varName);
			params2.add(varValue);
		}
		dba.executeUpdate(sql, params2);
	}
	/**
	 * 功能管理——资源树
	 * **/
	public static void getResTreeData(HttpServletRequest request, HttpServletResponse response, JSONObject resultJson) throws Exception{
		String setUrl = request.getParameter("setUrl");
		
		TreeParam tp = new TreeParam();
		TreeView dt = new TreeView();
		
		String json = "";
		tp = new TreeParam();
		// The menu tree is configured to show the quick-menu section and disabled nodes. setUrl
		// becomes each node's link, opened in the operater frame.
		tp.setTreeType("menu");//菜单树类型
		tp.setShowFastmenu(true);
		tp.setUrl(setUrl);
		tp.setUrlTarget("operater");
		tp.setShowDisableNode(true);//是否显示禁用节点
		// creatTree returns the tree as a string, which is stored as treeData instead of being
		// nested as a JSON object.
		json = dt.creatTree(tp);
		
		resultJson.put("treeData", json);
	}
	/**
	 * 功能管理——panelTop
	 * **/
	public static void getPanelTopData(HttpServletRequest request, HttpServletResponse response, JSONObject resultJson) throws Exception{
		// A missing or non-numeric dicId throws before anything is written to resultJson.
		int dicId = Integer.parseInt(request.getParameter("dicId"));
		//用户信息
		UserInfo ui = (UserInfo) request.getSession().getAttribute("sys_UserInfo");
		//拖动类型调度
		boolean scheduled = false;
		//add
		String newMenuJspPage = "";
		//modify
		String modifyMenuJspPage = "";
		
		resultJson.put("dicId", dicId);
		// scheduled is true only when dicId equals one of these fixed resource ids.
		int[] scheduledMenuId = { 0, 20, 30, 40, 50, 60, 100, 250, 260 };
		for (int i = 0; i < scheduledMenuId.length; i++) {
			if (dicId == scheduledMenuId[i]) {
				// 拖动类型调度
				scheduled = true;
				break;
			}
		}
		resultJson.put("scheduled", scheduled);
		DBAccess dba = null;
		ResultSet rs = null;
		// These defaults are returned if the lookup fails or finds no row: dicPriv -1, menuStatus
		// 1, resName "" and fatherId 0.
		int dicPriv = -1;
		int menuStatus = 1; //资源状态
		String resName = "";
		StringBuffer strbuff = null;
		int fatherId = 0;
		try {
			dba = new DBAccess();
			strbuff = new StringBuffer();
			strbuff.append("select res_name,sys_statu,res_fatherid from t_res where res_id=" + dicId);
			rs = dba.executeQuery(new String(strbuff));
			if (rs.next()) {
				menuStatus = rs.getInt("sys_statu");
				resName = rs.getString("res_name");
				fatherId = rs.getInt("res_fatherid");
			}
			// The privilege value is a bit mask: 2 grants add and 4 grants modify. For example, 6
			// grants both, and any value of 0 or below grants neither.
			dicPriv = Privilege.getPrivileges(ui, dicId, dba);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null)
				dba.close();
		}
		resultJson.put("menuStatus", menuStatus);
		resultJson.put("resName", resName);
		resultJson.put("fatherId", fatherId);
		resultJson.put("dicPriv", dicPriv);
		//添加页面选择
		if (dicPriv > 0 && (dicPriv & 2) == 2
				// 使用该条件可以在没有总权限的情况下判断是否有增加权限
				&& (dicId == 0 || dicId == 60)) {
			// The add page is chosen only with the add bit set and dicId 0 or 60. dicId 0 selects
			// addMainMenu.jsp and 60 selects addSubMenu.jsp.
			if (dicId == 0) {
				// 菜单显示框架权限
				newMenuJspPage = "addMainMenu.jsp";
			}
			if (dicId == 60) {
				newMenuJspPage = "addSubMenu.jsp";
			}
		}
		resultJson.put("newMenuJspPage", newMenuJspPage);
		//修改页
		if (dicPriv > 0 && (dicPriv & 4) == 4
				// 使用该条件可以在没有总权限的情况下判断是否有修改权限
				&& dicId != 0
				&& fatherId != 20) {
				//20 协同拖动跳页面

			if (fatherId == 0) {
				// With the modify bit set, a dicId other than 0 and a parent other than 20, a
				// root-level item gets the main-menu page and any other parent gets the sub-menu
				// page.
				modifyMenuJspPage = "modifyMainMenu.jsp";
			} else {
				modifyMenuJspPage = "modifySubMenu.jsp";
			}
			// A parent of -6 overrides the sub-menu choice, so fatherId -6 yields
			// modifyFastMenu.jsp.
			if (fatherId == -6) // 快捷菜单
			{
				modifyMenuJspPage = "modifyFastMenu.jsp";
			}
		}
		resultJson.put("modifyMenuJspPage", modifyMenuJspPage);
	}
	/**
	 * 功能管理——panelTop——主菜单管理——new
	 * **/
	public static void getMainMenuFormData(HttpServletRequest request, HttpServletResponse response, JSONObject resultJson) throws Exception{
		// isInLicense reports whether the code passed in add_mainMenuGetForm is covered by the
		// licence.
		String new_mainMenu_getForm = request.getParameter("add_mainMenuGetForm");
		//license
		resultJson.put("isInLicense", LicenseGezUtils.isInLicense(new_mainMenu_getForm));
	}
	//panelTop——主菜单管理——new_ok
	public static void getMainMenuData(HttpServletRequest request, HttpServletResponse response, JSONObject resultJson) throws Exception{
		String path = request.getParameter("path");
		String name = request.getParameter("name");
		String desc = request.getParameter("desc");
		String order = request.getParameter("order");
		
		String rPath = request.getParameter("rPath");
		String encodePath = request.getParameter("encodePath");
		String status = request.getParameter("status");
		String target = request.getParameter("target");
		String res_appointresid = request.getParameter("res_appointresid");
		DBAccess dba = null;
		ResultSet rs = null;
		// The subquery removes every id that is smaller than some other id below 1000, leaving the
		// largest Res_ID under 1000.
		String sql = "select Res_ID from t_res where Res_ID < 1000 and Res_ID not in (select a.Res_ID from t_res a,t_res b where a.Res_ID < b.Res_ID and a.Res_ID < 1000 and b.Res_ID < 1000)";
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql);
			// With no row under 1000, reading column 1 fails and the catch redirects to the error
			// page.
			rs.next();
			int maxId = rs.getInt(1);
			// New main-menu ids step by 10 from the current maximum. For example, ids 10, 20 and
			// 300 give a new id of 310.
			int nextId = maxId + 10;
			// The new row is inserted as a top-level menu leaf: father 0, type 2, leaf 1 and menu
			// 1.
			sql = "insert into t_res(Res_ID,Res_Order,Res_FatherID,Res_Type,Res_Name,Res_Des,Res_Path,Res_IsLeaf,Res_IsMenu,Res_IsEncodePath,sys_statu," +
					"res_urltarget,res_appointresid) values(?,?,0,2,?,?,?,1,1,?,?,?,?)";
			List params = new ArrayList();
			params.add(nextId);
			params.add(order);
			params.add(name);
			params.add(desc);
			params.add(rPath);
			params.add(encodePath);
			params.add(status);
			params.add(target);
			params.add(res_appointresid);
			dba.executeUpdate(sql, params);
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The redirect goes to the path parameter plus error.jsp. The menu-style flags below
			// are still written because they sit outside the try block.
			response.sendRedirect(path + "error.jsp");
		} finally {
			if (dba != null) {
				dba.close();
				dba = null;
			}
		}
		// is_oneStyle and is_zeroStyle reflect the configured conf_frameMenuLayout value, and both
		// are false for any other value.
		String menuStyle = ReadConfInfo.getPropery("conf_frameMenuLayout");
		resultJson.put("is_oneStyle","1".equals(menuStyle));
	    resultJson.put("is_zeroStyle","0".equals(menuStyle));
	}
	/**
	 * 功能管理——panelTop——子菜单管理——new
	 * **/
	public static void getSubMenuData(HttpServletRequest request, HttpServletResponse response, JSONObject resultJson) throws Exception{
		String path = request.getParameter("path");
		String name = request.getParameter("name");
		String desc = request.getParameter("desc");
		String order = request.getParameter("order");
		
		String rPath = request.getParameter("rPath");
		String status = request.getParameter("status");
		String encodePath = request.getParameter("encodePath");
		String Res_appointResID = request.getParameter("Res_appointResID");
		DBAccess dba = null;
		ResultSet rs = null;
		// The same largest-id pattern applies, here to rows whose parent id lies between 1 and
		// 999. The new sub-menu id is that maximum plus 10.
		String sql = "select Res_ID from t_res where Res_FatherID <1000 and Res_FatherID >0 and Res_ID not in (select a.Res_ID from t_res a,t_res b where a.Res_ID < b.Res_ID and a.Res_FatherID<1000 and a.Res_FatherID>0 and b.Res_FatherID<1000 and b.Res_FatherID>0)";
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql);
			rs.next();
			int maxId = rs.getInt(1);
			int nextId = maxId + 10;
			
			List params = new ArrayList();
			// Only an empty string omits res_appointresid from the insert. A missing parameter
			// takes the other branch and binds null.
			if("".equals(Res_appointResID)){
				// Sub-menu rows are always placed under parent 60 with Res_IsMenu 0.
				sql = "insert into t_res(Res_ID,res_type,Res_Order,Res_FatherID,Res_Name,Res_Des,Res_Path,Res_IsLeaf,Res_IsMenu,Res_IsEncodePath,sys_statu) values(?,2,?,60,?,?,?,1,0,?,?)";
				params.add(nextId);
				params.add(order);
				params.add(name);
				params.add(desc);
				params.add(rPath);
				params.add(encodePath);
				params.add(status);
			}else{
				sql = "insert into t_res(Res_ID,res_type,Res_Order,Res_FatherID,Res_Name,Res_Des,Res_Path,Res_IsLeaf,Res_IsMenu,Res_IsEncodePath,sys_statu,res_appointresid) " +
						"values(?,2,?,60,?,?,?,1,0,?,?,?)";
				params.add(nextId);
				params.add(order);
				params.add(name);
				params.add(desc);
				params.add(rPath);
				params.add(encodePath);
				params.add(status);
				params.add(Res_appointResID);
			}
			dba.executeUpdate(sql, params);
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			dba.rollback();
			response.sendRedirect(path + "error.jsp");
		} finally {
			if (dba != null) {
				dba.close();
				dba = null;
			}
		}
		String menuStyle = ReadConfInfo.getPropery("conf_frameMenuLayout");
		resultJson.put("is_oneStyle","1".equals(menuStyle));
		resultJson.put("is_zeroStyle","0".equals(menuStyle));
	}
	
	/**
	 * 功能管理——panelTop——修改主菜单_ok
	 * **/
	public static void getModifyMenuData(HttpServletRequest request, HttpServletResponse response, JSONObject resultJson) throws Exception{
		String path = request.getParameter("path");
		String order = request.getParameter("order");
		String encodePath = request.getParameter("encodePath");	
		String status = request.getParameter("status");
		String _res_appointresid = request.getParameter("_res_appointresid");
		String openNewWin = request.getParameter("openNewWin");
		String resId = request.getParameter("resId");
		String name = request.getParameter("name");
		String desc = request.getParameter("desc");
		String rPath = request.getParameter("rPath");
		String sql = "";
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			sql = "update t_res set Res_Order = ?,Res_Name = ?,Res_Des = ?,Res_Path = ?,Res_IsEncodePath = ?,sys_statu = ?,res_appointresid=?,res_urltarget=? where Res_ID = ?";
			List params = new ArrayList();
			// Numeric-looking fields pass through sqlParam, so blanks and "null" become SQL NULL.
			// name, desc, rPath and openNewWin are bound exactly as received.
			params.add(sqlParam(order));
			params.add(name);
			params.add(desc);
			params.add(rPath);		
			params.add(sqlParam(encodePath));
			params.add(sqlParam(status));
			params.add(sqlParam(_res_appointresid));
			params.add(openNewWin);
			params.add(sqlParam(resId));
			// The debug log records the SQL text only, not the bound values.
			Logger.debug("[SysConfigParamsUtil][getModifyMenuData]获取系统菜单管理页面修改主菜单获取表单显示sql:" + sql);
			dba.executeUpdate(sql, params);
			//菜单风格
			String menuStyle = ReadConfInfo.getPropery("conf_frameMenuLayout");
	        resultJson.put("one_menuStyle","1".equals(menuStyle));
	        resultJson.put("zero_menuStyle","0".equals(menuStyle));
		} catch (Exception e) {
			e.printStackTrace();
			dba.rollback();
			response.sendRedirect(path + "error.jsp");
		} finally {
			if (dba != null) {
				dba.close();
				dba = null;
			}
		}
	}
	//panelTop——修改子菜单
	public static void getModifySubData(HttpServletRequest request, HttpServletResponse response, JSONObject resultJson) throws Exception{
		String path = request.getParameter("path");
		String order = request.getParameter("order");
		String encodePath = request.getParameter("encodePath");
		String status = request.getParameter("status");
		String tmpAppResId = request.getParameter("tmpAppResId");
		String resId = request.getParameter("resId");
		String name = request.getParameter("name");
		String desc = request.getParameter("desc");
		String rPath = request.getParameter("rPath");
		String sql = "";
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			// This update matches the main-menu one except that it leaves res_urltarget unchanged
			// and takes the appointed id from tmpAppResId.
			sql = "update t_res set Res_Order = ?,Res_Name = ?,Res_Des = ?,Res_Path = ?,Res_IsEncodePath = ?,sys_statu = ?,res_appointresid=? where Res_ID = ?";
			List params = new ArrayList();
			params.add(sqlParam(order));
			params.add(name);
			params.add(desc);
			params.add(rPath);
			params.add(sqlParam(encodePath));
			params.add(sqlParam(status));
			params.add(sqlParam(tmpAppResId));
			params.add(sqlParam(resId));
			dba.executeUpdate(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
			dba.rollback();
			response.sendRedirect(path + "error.jsp");
		} finally {
			if (dba != null) {
				dba.close();
				dba = null;
			}
		}
	}
	//panelTop——修改子菜单  获取表单
	public static void getModifySubFormData(HttpServletRequest request, HttpServletResponse response, JSONObject resultJson) throws Exception{
		String path = request.getParameter("path");
		String resId = request.getParameter("resId");
		String name = request.getParameter("name");
		
		String appResIdStr = request.getParameter("appResIdStr");
		// appResId must be a numeric parameter. A missing value throws before the database is
		// touched.
		int appResId = Integer.parseInt(request.getParameter("appResId"));
		
		String desc = request.getParameter("desc");
		String order = request.getParameter("order");
		String rPath = request.getParameter("rPath");
		String status = request.getParameter("status");
		String encodePath = request.getParameter("encodePath");
		String appResName = request.getParameter("appResName");
 
		String sql = "";
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			sql = "select * from t_res where Res_ID = ?";
			List params = new ArrayList();
			params.add(sqlParam(resId));
			rs = dba.executeQuery(sql, params);
			// The request values act as fallbacks and are replaced by the stored row when resId is
			// found. Text fields pass through UIManager.getHtmlString for display.
			if (rs.next()) {
				name = rs.getString("Res_Name");
				appResIdStr=rs.getString("res_appointresid");
				// A stored null appointed id keeps the request's appResId. A non-numeric stored
				// value throws and ends in the redirect.
				if(appResIdStr!=null){
					appResId = Integer.parseInt(appResIdStr);
				}
				// 替换空格、回车字符等
				name = UIManager.getHtmlString(name);
				desc = rs.getString("Res_Des");
				// 替换空格、回车字符等
				desc = UIManager.getHtmlString(desc);
				order = rs.getInt("Res_Order") + "";
				rPath = rs.getString("Res_Path");
				rPath = UIManager.getHtmlString(rPath);
				status = rs.getInt("sys_statu") + "";
				encodePath = rs.getString("Res_IsEncodePath");
			}
			if (rs != null) {
				rs.close();
				rs = null;
			}
			// 取指定资源名
			sql = "select res_name from t_res where res_id=" + appResId;
			rs = dba.executeQuery(sql);
			if (rs != null) {
				if (rs.next()) {
					appResName = rs.getString("res_name");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			dba.rollback();
			response.sendRedirect(path + "error.jsp");
		} finally {
			if (dba != null) {
				dba.close();
				dba = null;
			}
		}
		// b_r_resId is false for these eight fixed ids and true for all others, while r_resId is
		// true only for 6160.
		Boolean bo=!"6160".equals(resId)&&!"6300".equals(resId)&&!"6310".equals(resId)&&!"6320".equals(resId)&&
				!"6330".equals(resId)&&!"6260".equals(resId)&&!"6270".equals(resId)&&!"6280".equals(resId);
		resultJson.put("name",name);
		resultJson.put("desc",desc);
		resultJson.put("rPath",rPath);
		resultJson.put("order",order);
		
	    resultJson.put("r_resId","6160".equals(resId));
	    resultJson.put("b_r_resId",bo);
	      
	    resultJson.put("oneStatus","1".equals(status));
	    resultJson.put("twoStatus","2".equals(status));
	      
	    // An appResId of 0 means no appointed resource: isAppResId is false and res_appidVal is
	    // "". choResVal is true when no name was found.
	    resultJson.put("isAppResId",appResId!=0);
	    resultJson.put("res_appidVal", appResId==0?"":String.valueOf(appResId));
	    resultJson.put("choResVal", appResName==null||"".equals(appResName));
	    
	}
	//panelTop——修改主菜单  获取表单
	public static void getModifyMainMenuFormData(HttpServletRequest request, HttpServletResponse response, JSONObject resultJson) throws Exception{
		String resId = request.getParameter("resId");
		String name = request.getParameter("name");
		String desc = request.getParameter("desc");
		String order = request.getParameter("order");
		String rPath = request.getParameter("rPath");
		String status = request.getParameter("status");
		String encodePath = request.getParameter("encodePath");
		
		// _res_appointresid must be numeric in the request, although a found row replaces it with
		// the stored value.
		int _res_appointresid = Integer.parseInt(request.getParameter("_res_appointresid"));
		String openNewWin = request.getParameter("openNewWin");
		String _res_appointresname = request.getParameter("_res_appointresname");
		
		DBAccess dba = null;
		ResultSet rs = null;
		String appResID="";
		int appResIDIT=0;
		String sql = "";
		sql = "select * from t_res where Res_ID = ?";
		try {
			dba = new DBAccess();
			List params = new ArrayList();
			params.add(sqlParam(resId));
			rs = dba.executeQuery(sql, params);
			if (rs.next()) {
				name = rs.getString("Res_Name");
				// 替换空格、回车字符等
				name = UIManager.getHtmlString(name);
				// The same column is read twice: as text into appResIDIT, where only non-empty
				// values are parsed, and with getInt into _res_appointresid.
				appResID=rs.getString("res_appointresid");
				if(appResID!=null&&!"".equals(appResID)){
					appResIDIT=Integer.parseInt(appResID);
				}
				desc = rs.getString("Res_Des");
				// 替换空格、回车字符等
				desc = UIManager.getHtmlString(desc);
				order = rs.getInt("Res_Order") + "";
				rPath = rs.getString("Res_Path");
				rPath = UIManager.getHtmlString(rPath);
				status = rs.getInt("sys_statu") + "";
				encodePath = rs.getString("Res_IsEncodePath");
				_res_appointresid = rs.getInt("res_appointresid");
				openNewWin = rs.getString("res_urltarget");
			}
			if (rs != null) {
				rs.close();
				rs = null;
			}
			// 取指定资源名
			if (_res_appointresid != 0){
				// The appointed resource's name is fetched only for a non-zero id. Otherwise the
				// request's _res_appointresname is kept.
				sql = "select res_name from t_res where res_id=" + _res_appointresid;
				rs = dba.executeQuery(sql);
				if (rs.next())
					_res_appointresname = rs.getString("res_name");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null)
				dba.close();
		}
		resultJson.put("name", name);
		resultJson.put("desc", desc);
		resultJson.put("rPath", rPath);
		resultJson.put("sixtyResId", "60".equals(resId));

		resultJson.put("order", order);
		resultJson.put("is_oneStatus","1".equals(status));
        resultJson.put("is_twoStatus","2".equals(status));
        //资源中心路径展示
        resultJson.put("isInLicense",!LicenseGezUtils.isInLicense("MIS2_RESCENTER_SHOWLEAF"));
        // isInLicense is negated here, so it is true when MIS2_RESCENTER_SHOWLEAF is not licensed.
        resultJson.put("isAppResId",_res_appointresid!=0);
        // resId is parsed outside the try block, so a non-numeric value throws from the method.
        // intResId is true only for ids above 260.
        resultJson.put("intResId",Integer.parseInt(resId)>260);
	    // blankWin compares the stored target with _blank ignoring case.
	    resultJson.put("blankWin", "_blank".equalsIgnoreCase(openNewWin));
	    resultJson.put("isAppIDIT",appResIDIT==0?"":String.valueOf(appResIDIT));
	}
	
	public static void getDataSourceList(HttpServletRequest request, HttpServletResponse response, JSONObject resultJson) throws Exception {
        
        try {
        	  //获取数据源列表
        	  resultJson.put("nowDB", "testDB");
        	  // The three values are fixed literals. sourceList is a single bracketed string, not
        	  // a JSON array.
        	  resultJson.put("nowUseSource", "mis2Datasource");
        	  resultJson.put("sourceList", "[mis2Datasource,demo,demoV4]");
        } catch (Exception e) {
            System.out.println(e);
        }
 
    }
    public static void initDBData(HttpServletRequest request, HttpServletResponse response, JSONObject resultJson) throws Exception { 
    			String sourceName = request.getParameter("sourceName");
                 
                 try {
                 	  // The reply message is constant, and the submitted sourceName is only
                 	  // printed to standard output.
                 	  resultJson.put("sourceName", "初始化数据成功");
                 	  System.out.println(sourceName);
                 } catch (Exception e) {
                     System.out.println(e);
                 }
         
    }
    
    public static void changeSysDB(HttpServletRequest request, HttpServletResponse response, JSONObject resultJson) throws Exception { 
		String sourceName = request.getParameter("sourceName");
         
         try {
         	// Every name except mis2Datasource is reported as the new source, and mis2Datasource
         	// is answered with "error". Nothing else is changed by this method, and a missing
         	// sourceName throws inside the try, where it is only printed.
         	if(!sourceName.equals("mis2Datasource")) {
         		resultJson.put("sourceName", "数据源已更改为："+sourceName);
             	System.out.println(sourceName);
         	} else {
         		resultJson.put("sourceName", "error");
         		System.out.println("不可更改");
         	}
         } catch (Exception e) {
             System.out.println(e);
         }
 
}
    
    /**
	 * 获取用户图片
	 * @param request
	 * @param response
	 */
	public static void getUserPhoto(HttpServletRequest request, HttpServletResponse response) {
		// The stored photo for userID is written as raw bytes to the response body. If several
		// rows match, the last one wins, and when there is no photo nothing is written.
		String userID = request.getParameter("userID");
		byte[] photoBytes=null;
		byte[] photoByte=new byte[1024];//读取图片缓存
		ByteArrayInputStream photoByteStream =null;//字节输入流
		OutputStream outPhoto =null;//输出流
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			String sql="select user_photo from t_user_personal_info where user_id=?";
			List params = new ArrayList();
			params.add(userID);
			rs=dba.executeQuery(sql, params);
			while(rs.next()){
				photoBytes=rs.getBytes("user_photo");
			}
			if(photoBytes!=null){
				photoByteStream = new ByteArrayInputStream(photoBytes);
				outPhoto= response.getOutputStream(); // 定义输出流
				int len = 0;  //每次读取的字节数
				// Bytes are copied in 1024-byte chunks. For example, a 2500-byte photo is written
				// as 1024, 1024 and 452 bytes.
				while((len = photoByteStream.read(photoByte)) != -1){
					outPhoto.write(photoByte,0,len);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(dba!=null){
				dba.close();
			}
			// The output stream is closed only when it was opened, that is, only when photo bytes
			// existed.
			if(outPhoto!=null){
				try {
					outPhoto.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	//存储图片
	public static byte[] getPhotoBytes(String photoPath){
		// The initial array is the read buffer. It is replaced by the complete image bytes, or by
		// null when there is nothing to read.
		byte[] photoBytes= new byte[1024];
		IDataReader iReader=null;
		InputStream in=null;
		try {
			if(photoPath!=null&&!"".equals(photoPath)){
				// Existence is checked on the application's physical path plus photoPath, while
				// the bytes themselves are read through the IDataReader using the relative
				// photoPath.
				File photoFile = new File(PathUtils.getAppPhyPath()+photoPath);
				if(photoFile.exists()){
					iReader=IOManagerUtils.getReader();
					in = iReader.getInputStream(photoPath);
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					int n = 0;
					while (-1 != (n = in.read(photoBytes))) {
						output.write(photoBytes, 0, n);
					}		
					// The whole file is collected in memory before it is returned.
					photoBytes = output.toByteArray();
					in.close();
					output.close();
				}else{
					photoBytes=null;
				}
				//获得路径名称
				String  dirPath = PathUtils.getAppPhyPath()+photoPath.substring(0,photoPath.lastIndexOf("/"));
				//创建目录对象
				File dirFile = new File(dirPath);
				//判断目录是否存在
				if(dirFile.exists()){
					//获取目录下的子文件
					File[] files= dirFile.listFiles();
					// After the read, every direct child of the photo's directory is deleted,
					// whether or not the file existed. A path without "/" makes substring throw,
					// and the catch then returns photoBytes as it stood.
					for(int i =0; i < files.length;i++){
						//删除文件
						files[i].delete();
					}
				}
			}else{
				// A null or empty path returns null, and no files are touched.
				photoBytes=null;
			}
		} catch (Exception e) {
			// Exceptions are printed, and the method returns whatever photoBytes held when the
			// failure happened.
			e.printStackTrace();
		}
		return photoBytes;
	}
}
