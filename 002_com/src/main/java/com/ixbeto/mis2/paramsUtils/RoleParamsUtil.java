/*
 * Static handlers for role management, each reading servlet request parameters and reporting its
 * outcome by writing keys into a caller-supplied JSONObject instead of writing the response
 * itself. Role and user changes go through the Role and User model classes. Role membership is
 * also mirrored into the t_user_patch table, whose role_id and role_name columns hold
 * position-aligned comma-separated lists that addUserToRoleWidthPatch and userRemoveRoleWidthPatch
 * edit as strings. The session attribute "sys_UserInfo" is shared by all handlers, and the
 * handlers that receive the response call ifUser first so that a missing login stops them before
 * any work. roleFuncPriv renders HTML table rows of privilege checkboxes, and the tree handlers
 * configure a TreeParam and return the TreeView output.
 */
package com.ixbeto.mis2.paramsUtils;

import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.Role;
import com.ixbeto.mis2.access.User;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.HTMLEncodeUtil;
import com.ixbeto.mis2.util.LogManager;
import com.ixbeto.mis2.util.NewMenuTree;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.mis2.util.TreeInfo;
import com.ixbeto.mis2.util.TreeParam;
import com.ixbeto.mis2.util.TreeView;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.utils.NGRPathUtils;

import java.io.File;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class RoleParamsUtil {

	/**
	 * 给角色添加用户
	 * 
	 * @param req
	 * @param resp
	 * @throws Exception
	 */
	public static void addUserRole(HttpServletRequest req,
			HttpServletResponse resp, JSONObject resultJson) throws Exception {

		// Called outside the try block, so the IllegalStateException thrown for a missing session
		// user reaches the caller instead of becoming errMsg.
		ifUser(req, resp);
		String userIDS = req.getParameter("userIDS");
		String roleID = req.getParameter("roleID");
		String roleName = req.getParameter("roleName");
		try {
			// A blank or missing roleID is rejected; the thrown message is turned into errMsg by
			// the catch below.
			if (roleID == null || "".equals(roleID.trim())) {
				throw new RuntimeException("参数不正确！");
			}

			// An absent or blank userIDS is not an error: nothing changes, yet "flag" is still
			// set.
			if (userIDS != null && !"".equals(userIDS.trim())) {
				// Entries are split on commas and not trimmed, so "u1, u2" yields "u1" and " u2".
				String[] addUsers = userIDS.split(",");
				User.addUserToRole(roleID, addUsers);
				// t_user_patch is touched only when roleName is supplied; without it only
				// User.addUserToRole runs.
				if (roleName != null && !"".equals(roleName)) {
					addUserToRoleWidthPatch(roleID, roleName, addUsers);
				}
			}
			// Set only on success; on failure the caller receives errMsg instead.
			resultJson.put("flag", 48);
		} catch (Exception e) {
			e.printStackTrace();
			String errMsg = e.getMessage();
			if (errMsg != null) {
				// The replacement string produces a backslash before each quote, e.g. "it's"
				// becomes "it\'s". A null message falls back to the exception class name.
				errMsg = errMsg.replaceAll("'", "\\\\'");
			} else {
				errMsg = e.getClass().getName();
			}
			resultJson.put("errMsg", errMsg);
		}

	}

	/**
	 * 给用户分配角色
	 * 
	 * @param roleId
	 *            角色ID
	 * @param roleName
	 *            角色Name
	 * @param userIds
	 *            用户ID
	 * @return void
	 */
	public static void addUserToRoleWidthPatch(String roleId, String roleName,
			String[] userIds) {
		// One connection serves every user in the loop and is closed in finally even after a
		// failure.
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			for (int i = 0; i < userIds.length; i++) {
				// 查询该用户已分配的角色
				String querySql = "select role_id,role_name from t_user_patch where user_id='"
						+ escapeSql(userIds[i]) + "'";
				rs = dba.executeQuery(querySql);
				// Only the first row per user is read, and users without a t_user_patch row are
				// skipped; no row is inserted for them.
				if (rs.next()) {
					String role_id = rs.getString(1);
					String role_name = rs.getString(2);
					// Matches whole ids only: exact, leading "id,", inner ",id," or trailing
					// ",id". For role_id "21,3" and roleId "1" none match, so "1" is added; for
					// "3,12" and roleId "12" the suffix test matches and the row is left alone.
					if (roleId.equals(role_id) || role_id.indexOf(roleId + ",") == 0
							|| role_id.indexOf("," + roleId + ",") != -1
							|| role_id.endsWith("," + roleId)) {
						// 说明该用户已分配此角色
					} else {
						// 说明该用户还未分配此角色
						String newRoleId = roleId + "," + role_id;
						// The new id and name are both prepended, keeping the two lists aligned by
						// position: roleId "5" on "3" gives "5,3", and the names follow in the
						// same order.
						String newRoleName = roleName + "," + role_name;
						String updateSql = "update t_user_patch set role_id='"
								+ escapeSql(newRoleId) + "', role_name='"
								+ escapeSql(newRoleName)
								+ "' where user_id='" + escapeSql(userIds[i]) + "'";
						dba.executeUpdate(updateSql);
					}
				}
			}

		} catch (Exception e) {
			// Failures are printed and swallowed, so addUserRole still reports success after an
			// error here.
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles single quotes so a value can sit inside a SQL string literal: "O'Neil" becomes
		// "O''Neil"; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * The privs parameter is a list of "funcId:priv" pairs joined by ";". For example,
	 * "101:1;102:17" calls Role.setRolePrivileges(roleId, 101, 1) and then (roleId, 102, 17). The
	 * JSON key "privs" is 0 when the parameter is present and 1 when it is absent.
	 */
	public static void setFunPriv(HttpServletRequest req, JSONObject resultJson)
			throws Exception {
		String roleIdStr = req.getParameter("roleIdStr");
		String privs = req.getParameter("privs");

		// A missing or non-numeric roleIdStr throws NumberFormatException to the caller, because
		// this method has no catch.
		int roleId = Integer.parseInt(roleIdStr, 10);

		if (privs != null) {
			resultJson.put("privs", 0);
			String[] privList = privs.split(";");
			for (int i = 0; i < privList.length; i++) {
				// A pair without ":" throws ArrayIndexOutOfBoundsException at the next line; pairs
				// already applied stay applied.
				String[] funcPrivPair = privList[i].split(":");
				int funcId = Integer.parseInt(funcPrivPair[0]);
				int priv = Integer.parseInt(funcPrivPair[1]);
				Role.setRolePrivileges(roleId, funcId, priv);
			}
		}else{
			resultJson.put("privs", 1);
		}
	}

	/**
	 * 移动某个角色
	 * 
	 * @param req
	 * @param resp
	 * @throws Exception
	 */
	public static void removeRole(HttpServletRequest req,
			HttpServletResponse resp, JSONObject resultJson) throws Exception {

		// Moves role roleIdStr under targetIdStr.
		ifUser(req, resp);
		String roleIdStr = req.getParameter("roleIdStr");
		String targetIdStr = req.getParameter("targetIdStr");
		try {
			// Missing parameters become -1 so the range check rejects them; non-numeric text
			// throws NumberFormatException, which the catch turns into errMsg.
			int roleId = roleIdStr == null ? -1 : Integer.parseInt(roleIdStr);
			int targetId = targetIdStr == null ? -1 : Integer
					.parseInt(targetIdStr);
			if (roleId < 0 || targetId < 0) {
				throw new RuntimeException("无效参数，角色ID不正确！");
			}

			// The last argument is 10 here, while updateRole passes 0 for the same call.
			Role.moveRole(roleId, targetId, 10);
			// Success is reported under the key "falg" here and in most handlers below, but under
			// "flag" in addUserRole, so a client must read the key each handler writes.
			resultJson.put("falg", 48);
		} catch (Exception e) {
			String errMsg = e.getMessage();
			if (errMsg != null) {
				errMsg = errMsg.replaceAll("'", "\\\\'");
			}
			// A null message is put as is; org.json's put with a null value removes the key, so
			// neither key is then present.
			resultJson.put("errMsg", errMsg);
		}

	}

	/**
	 * 添加某个角色
	 * 
	 * @param req
	 * @param resp
	 * @throws Exception
	 */
	public static void addRole(HttpServletRequest req, HttpServletResponse resp,
			JSONObject resultJson) throws Exception {
		// Read before ifUser; if it is null, ifUser throws before ui is used.
		UserInfo ui = (UserInfo) req.getSession().getAttribute("sys_UserInfo");
		ifUser(req, resp);
		String roleName = req.getParameter("roleName");			//角色名称
		// Name, code and description arrive Base64-encoded and are decoded before use.
		roleName = Base64Util.Base64Decode(roleName);
		
		String roleCode = req.getParameter("roleCode");			//角色代码
		roleCode = Base64Util.Base64Decode(roleCode);
		
		String roleDes = req.getParameter("roleDes");			//角色详情
		roleDes = Base64Util.Base64Decode(roleDes);
		
		String upperRole = req.getParameter("upperRole");
		
		// A missing description is stored as an empty string.
		if(roleDes == null){
			roleDes = "";
		}
		// Without upperRole the new role goes under parent 1; non-numeric input throws outside the
		// try block.
		int upperId = upperRole == null ? 1 : Integer.parseInt(upperRole);
		try {
			// The name and a non-empty description are HTML-encoded before storage, so stored
			// values hold entities; roleCode is stored as decoded.
			roleName = HTMLEncodeUtil.HTMLEncode(roleName);
			if (!"".equals(roleDes) && roleDes != null) {
				roleDes = HTMLEncodeUtil.HTMLEncode(roleDes);
			}
			// createRole returns -1 on failure, which is turned into an error message.
			int roleId = Role.createRole(roleName, roleCode, roleDes, upperId);
			if (roleId == -1) {
				throw new RuntimeException("新建角色失败！");
			}

			// 记录日志
			LogManager log = LogManager.getInstance();
			log.write("INFO", ui.getUserId(),
					"6020",
					"新建" + ReadConfInfo.getPropery("conf_role") + "：" + roleName,
					req.getRemoteAddr(), req.getRemoteHost());
			// The session's UserInfo is told about the new role and then stored back, so later
			// requests see the updated object.
			ui.notifyRoleCreate(roleId, upperId);
			req.getSession().setAttribute("sys_UserInfo", ui);
			resultJson.put("falg", 48);
		} catch (Exception e) {
			String errMsg = e.getMessage();
			if (errMsg != null) {
				errMsg = errMsg.replaceAll("'", "\\\\'");
			}
			resultJson.put("errMsg", errMsg);
		}
	}

	/**
	 * 更新角色信息
	 * 
	 * @param req
	 * @param resp
	 * @throws Exception
	 */
	public static void updateRole(HttpServletRequest req,
			HttpServletResponse resp, JSONObject resultJson) throws Exception {
		// Read before ifUser; if it is null, ifUser throws before ui is used.
		UserInfo ui = (UserInfo) req.getSession().getAttribute("sys_UserInfo");

		ifUser(req, resp);
		String roleIdStr = req.getParameter("roleIdStr");
		String roleFatherId = req.getParameter("upperRole");
		
		String roleName = req.getParameter("roleName");
		roleName = Base64Util.Base64Decode(roleName);
		
		String roleCode = req.getParameter("roleCode");
		roleCode = Base64Util.Base64Decode(roleCode);
		
		String roleOrder = "0";
		String roleDes = req.getParameter("roleDes");
		roleDes = Base64Util.Base64Decode(roleDes);
		
		try {
			roleName = HTMLEncodeUtil.HTMLEncode(roleName);
			if (!"".equals(roleDes) && roleDes != null) {
				roleDes = HTMLEncodeUtil.HTMLEncode(roleDes);
			}
			// A missing roleIdStr becomes -1 and is rejected with the message below.
			int roleId = roleIdStr == null ? -1 : Integer.parseInt(roleIdStr);
			if (roleId < 0) {
				throw new RuntimeException("未指定上级角色ID");
			}

			Role.modifyRole(roleId, roleName, roleCode, roleDes);
			// An empty upperRole keeps the current parent; any other value moves the role there. A
			// missing upperRole gives a NullPointerException, which the catch reports by class
			// name.
			if (!roleFatherId.equals("")) {
				Role.moveRole(roleId, Integer.parseInt(roleFatherId), 0);
			}
			// 记录日志
			LogManager log = LogManager.getInstance();
			log.write("INFO", ui.getUserId(),
					"6020",
					"修改" + ReadConfInfo.getPropery("conf_role") + "：" + roleName,
					req.getRemoteAddr(), req.getRemoteHost());
			resultJson.put("falg", 48);

		} catch (Exception e) {
			String errMsg = e.getMessage();
			// Unlike removeRole, a null message falls back to the class name before quotes are
			// escaped.
			if (errMsg == null) {
				errMsg = e.getClass().getName();
			}
			errMsg = errMsg.replaceAll("'", "\\\\'");
			resultJson.put("errMsg", errMsg);
		}

	}

	/**
	 * 将用户从一个角色中移出
	 * 
	 * @param req
	 * @param resp
	 * @throws Exception
	 */
	public static void removeUser(HttpServletRequest req,
			HttpServletResponse resp, JSONObject resultJson) throws Exception {

		ifUser(req, resp);
		String roleID = req.getParameter("roleID");
		String roleName = req.getParameter("roleName");
		String userIDS = req.getParameter("userIDS");
		try {
			if (roleID == null || "".equals(roleID.trim())) {
				throw new RuntimeException("角色参数不正确！");
			}
			// A userIDS without a comma is treated as a single id. A missing userIDS throws
			// NullPointerException here, and the catch reports it by class name.
			if (!userIDS.contains(",")) {
				boolean result = User.userRemoveRole(userIDS,
						Integer.parseInt(roleID));
				// The patch table is updated before the result is checked, so t_user_patch changes
				// even when userRemoveRole returns false.
				userRemoveRoleWidthPatch(userIDS, roleID, roleName);
				if (result == false) {
					throw new RuntimeException("操作失败！");
				}
			} else if (userIDS.contains(",")) {
				// 批量移除角色
				boolean result = true;
				// The batch stops at the first failed user; users handled earlier stay removed.
				String[] uIDs = userIDS.split(",");
				for (int i = 0; i < uIDs.length; i++) {
					result = User.userRemoveRole(uIDs[i],
							Integer.parseInt(roleID));
					userRemoveRoleWidthPatch(uIDs[i], roleID, roleName);
					if (result == false) {
						throw new RuntimeException("操作失败！");
					}
				}
			} else {
				throw new RuntimeException("用户参数不正确！");
			}
			resultJson.put("falg", 48);
		} catch (Exception e) {
			String errMsg = e.getMessage();
			if (errMsg != null) {
				errMsg = errMsg.replaceAll("'", "\\\\'");
			} else {
				errMsg = e.getClass().getName();
			}
			resultJson.put("errMsg", errMsg);
		}
	}

	/**
	 * 给用户移出角色
	 * 
	 * @param userId
	 * @param roleId
	 * @param roleName
	 * @return boolean
	 */
	public static boolean userRemoveRoleWidthPatch(String userId, String roleId,
			String roleName) {
		// Rewrites the user's t_user_patch lists so they no longer contain roleId and roleName.
		// Returns true once a row has been deleted or updated, and false when no row exists or the
		// first row fails.
		DBAccess dba = null;
		ResultSet rs = null;
		boolean flag = false;
		try {
			dba = new DBAccess();
			// 查询该用户已分配的角色
			String querySql = "select role_id,role_name from t_user_patch where user_id='"
					+ escapeSql(userId) + "'";
			rs = dba.executeQuery(querySql);
			// Each matching row is rewritten; the connection is closed in finally.
			while (rs.next()) {
				String roleIds = rs.getString(1);
				String roleNames = rs.getString(2);
				String updateSql = "";
				// When the list holds only this role, the whole row is deleted.
				if (roleId.equals(roleIds)) {
					// 只有一个角色则
					updateSql = "delete from t_user_patch where user_id='"
							+ escapeSql(userId) + "'";
				} else {
					// 多个角色则要去掉要移出的角色
					if (roleIds.startsWith(roleId + ",")) {
						// 角色在开头
						roleIds = roleIds.substring(roleId.length() + 1);
						// The name list is cut by roleName's length, which relies on the name
						// sitting in the same position as the id. Example: "5,3" and
						// "Admin,Users", removing 5 and "Admin", gives "3" and "Users".
						roleNames = roleNames.substring(roleName.length() + 1);
					} else if (roleIds.endsWith("," + roleId)) {
						// 角色在末尾
						roleIds = roleIds.substring(0,
								roleIds.lastIndexOf(","));
						// The name list is cut at its last comma by position, without checking
						// that the last name equals roleName. Example: "3,5" and "Users,Admin"
						// become "3" and "Users".
						roleNames = roleNames.substring(0, roleNames
								.lastIndexOf(","));
					} else {
						// 角色在中间
						roleIds = roleIds.substring(0, roleIds
								.indexOf("," + roleId + ","))
								+ roleIds.substring(roleIds.indexOf("," + roleId + ",")
										+ roleId.length() + 1);
						// Names are located by ",roleName,". If the name or id is absent from its
						// list, indexOf gives -1 and substring throws; the exception is printed
						// and the row is left unchanged.
						roleNames = roleNames.substring(0, roleNames
								.indexOf("," + roleName + ","))
								+ roleNames.substring(roleNames
										.indexOf("," + roleName + ",")
										+ roleName.length() + 1);
					}
					updateSql = "update t_user_patch set role_id='" + escapeSql(roleIds)
							+ "',role_name='" + escapeSql(roleNames)
							+ "' where user_id='" + escapeSql(userId) + "'";
				}
				// Both the delete and the update statement are run through the same call.
				dba.executeUpdate(updateSql);
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return flag;
	}

	/**
	 * 删除某个角色
	 * 
	 * @param req
	 * @param resultJson
	 * @throws Exception
	 */
	public static void delRole(HttpServletRequest req, JSONObject resultJson)
			throws Exception {
		// This handler has no ifUser check and no catch: a missing session user or any failure
		// propagates to the caller, and only the connection is closed.
		String roleIdStr = req.getParameter("roleID");
		UserInfo ui = (UserInfo) req.getSession().getAttribute("sys_UserInfo");
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			// A missing roleID is passed on as -1.
			int roleId = roleIdStr == null ? -1 : Integer.parseInt(roleIdStr);
			// The name is fetched before deletion so that the log entry can include it.
			String roleName = Role.getRoleName(roleId, dba);
			Role.deleteRole(roleId);
			// 记录日志
			LogManager log = LogManager.getInstance();
			log.write("INFO", ui.getUserId(),
					"6020",
					"删除" + ReadConfInfo.getPropery("conf_role") + "：" + roleName,
					req.getRemoteAddr(), req.getRemoteHost());
			// Unlike addRole, the updated UserInfo is not set back into the session.
			ui.notifyRoleDelete(roleId);
			resultJson.put("falg", 48);
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
	}

	/**
	 * 角色配置功能权限
	 * 
	 * @param req
	 * @param resultJson
	 */
	public static void roleFuncPriv(HttpServletRequest req, JSONObject resultJson) {

		String groupInfo = "";
		String menuPath = "mis2/gezConfigManager/menuFlat.xml";
		String customMenuPath = "mis2/custom/customMenuFlat.xml";
		// A custom menu file in the web application root, if present, replaces the default menu
		// definition.
		File customMenuXml = new File(req.getSession().getServletContext().getRealPath("")+"/"+customMenuPath);
		if(customMenuXml.exists()){
			groupInfo = UserParamsUtil.readMenuXml(customMenuPath);
		}else{
			groupInfo = UserParamsUtil.readMenuXml(menuPath);
		}
		
		// The menu result is split on "-_-" into three parts: group ids, ids that skip the
		// privilege check, and group names.
		String groupIDs = groupInfo.split("-_-")[0];
		String newGroupIDs = groupInfo.split("-_-")[1];
		String groupNames = groupInfo.split("-_-")[2];

		// Each part loses its first and last character.
		groupIDs = groupIDs.substring(1, groupIDs.length() - 1);
		// The leading space gives every entry after split(",") the form " id", which is what
		// contains(" " + funcId) matches. For example, a part "[3, 7]" becomes " 3, 7" and splits
		// into " 3" and " 7".
		newGroupIDs = " " + newGroupIDs.substring(1, newGroupIDs.length() - 1);
		groupNames = groupNames.substring(1, groupNames.length() - 1);

		String roleIdStr = req.getParameter("roleIdStr");
		// Parsed outside the try block, so a missing or non-numeric roleIdStr throws to the
		// caller.
		int roleId = Integer.parseInt(req.getParameter("roleIdStr"));

		String newPath = req.getContextPath() + NGRPathUtils.getSWFPath();
		String path = req.getContextPath();
		String basePath = req.getScheme() + "://" + req.getServerName() + ":"
				+ req.getServerPort() + path + "/";
		String cssPath = newPath + "UORManager/rolemanager/img/";
		String roleName = Base64Util.Base64Decode("base64_roleName", req);
		if (roleName == null || "".equals(roleName)) {
			roleName = "角色" + roleIdStr;
		}

		// Rows alternate between the two colours by top-level index, and child rows reuse their
		// parent's colour.
		String[] bgColors = { "#F6F8FD", "#FFFFFF" };

		UserInfo ui = (UserInfo) req.getSession().getAttribute("sys_UserInfo");
		Privilege priv = new Privilege();
		DBAccess dba = null;

		String content = "";
		// 只显示xml菜单群中存在的菜单
		try {
			dba = new DBAccess();

			NewMenuTree mt = new NewMenuTree(ui);
			// Top-level menu nodes as seen by the session user; each is shown only if its name
			// appears among the group names.
			List menuList = mt.getMenuNodes(basePath, dba);
			String strTRFather = "";
			String strTDFather = "";
			String strTD2Father = "";
			String strTD3Father = "";
			String strTD4Father = "";
			for (int i = 0; i < menuList.size(); i++) {
				strTRFather = "<tr style='background-color:"
						+ bgColors[i % bgColors.length] + ";'>\n";
				strTDFather = "<td align='left' height='24' style='display: none;'>\n";

				TreeInfo ti = (TreeInfo) menuList.get(i);
				int funcId = ti.getNodeId();
				String funcName = ti.getNodeName();
				// 判断功能名称是否存在于menuFlat.xml中
				String[] groupArr = groupNames.split(",");
				boolean hasGroup = false;
				for (int m = 0; m < groupArr.length; m++) {
					// Names are compared after trimming, with an exact, case-sensitive match.
					if (groupArr[m].trim().equals(funcName))
						hasGroup = true;
				}
				if (hasGroup) {
					// Selects children of funcId that also fall within the group ids. An empty
					// groupIDs yields "in (null)", which matches no row, so no children are
					// listed.
					String sql = "SELECT * FROM " + "T_Res WHERE res_fatherid in ("
							+ ("".equals(groupIDs) ? "null" : groupIDs) + ")" + " and res_type=2 "
							+ "and res_fatherid=" + funcId+ " and sys_statu=1 " + "order by res_order ";
					ResultSet rsx = dba.executeQueryCanScroll(sql);
					// 判断是否还有下级功能或功能组
					boolean flag = false;
					// Checks for a first child to choose the expand icon, then beforeFirst rewinds
					// so the loop below still sees that child; this is why a scrollable result set
					// is used.
					if (rsx.next()) {
						rsx.beforeFirst();
						flag = true;
					}
					// Checkbox states come from this value: above 0 ticks access, bit 0x01 ticks
					// read, bit 0x10 ticks grant, and below 0 ticks deny. For example, 17 (0x11)
					// ticks access, read and grant, while -1 ticks only deny.
					int privs = Role.getRolePrivileges(roleId, funcId);
					// Ids listed in the second menu part skip the check for the current user;
					// other functions need mask 16 to be granted and mask 1 to be read.
					boolean canGrant = Arrays.asList(newGroupIDs.split(","))
							.contains(" " + funcId) ? true : priv.hasPrivileges(ui,
							funcId, 16, dba);
					boolean canRead = Arrays.asList(newGroupIDs.split(","))
							.contains(" " + funcId) ? true : priv.hasPrivileges(ui,
							funcId, 1, dba);
					// 判断当前用户是否有对应功能的查看权限，如果没有则不显示
					if (canRead) {
						if (canGrant) {
							strTDFather += "<input type='checkbox' name='access"
									+ funcId + "'";
							if (privs > 0) {
								strTDFather += " checked='true' ";
							}
							// Function 6160 is rendered with its checkboxes disabled, here and in
							// every column below.
							if (funcId == 6160) {
								strTDFather += " disabled='true' ";
							}
							strTDFather += " onclick='accessAction(this)'></td>\n";
						}
						if (flag) {
							strTD2Father = "<td align='left'>\n";
							strTD2Father += "<img alt='' src='"
									+ cssPath
									+ "/plusbottom.gif' flag='0' onclick=\"showLeaf('"
									+ funcId
									+ "',this)\" style='vertical-align:middle;'>"
									+ funcName + "</td>\n";
						} else {
							strTD2Father = "<td align='left' style='padding-left: 26px'>"
									+ funcName + "</td>\n";
						}
						strTD3Father = "<td align='left'>\n";
						// The read, grant and deny columns get checkboxes only when the current
						// user can grant this function.
						if (canGrant) {
							strTD3Father += "<input type='checkbox' name='read"
									+ funcId + "' value='1'";
							if (privs > 0 && (privs & 0x01) == 1) {
								strTD3Father += " checked='true' ";
							}
							if (funcId == 6160) {
								strTD3Father += " disabled='true' ";
							}
							strTD3Father += "onclick='readAction(this)'>\n"
									+ "读取"
									+ "<input type='checkbox' name='grant"
									+ funcId + "' value='16'";
							if (privs > 0 && (privs & 0x10) == 16) {
								strTD3Father += " checked='true' ";
							}
							if (funcId == 6160) {
								strTD3Father += " disabled='true' ";
							}
							strTD3Father += "onclick='grantAction(this)'>\n"
									+ "授权" + "</td>";
							strTD4Father = "<td align='left'>\n";
							if (canGrant) {
								strTD4Father += "<input type='checkbox' name='deny"
										+ funcId + "' value='-1'";
								if (privs < 0) {
									strTD4Father += " checked ='true' ";
								}
								if (funcId == 6160) {
									strTD4Father += " disabled='true' ";
								}
								strTD4Father += " onclick='denyAction(this)'>\n";
							}
							strTD4Father += "</td>\n";
						}
						// The parent row comes first; its child rows are appended after it with
						// display:none, and their id and name are the parent funcId, the same
						// value passed to showLeaf.
						strTRFather += strTDFather + strTD2Father + strTD3Father
								+ strTD4Father + "</tr>\n";
						String strTRChild = "";
						String strTDChild = "";
						String strTD2Child = "";
						String strTD3Child = "";
						String strTD4Child = "";

						int j = 0;
						while (rsx.next()) {
							strTRChild = "<tr id='" + funcId + "' name='"
									+ funcId + "' style='background-color:"
									+ bgColors[i % bgColors.length]
									+ "; display:none;'>\n";

							int childId = rsx.getInt("Res_ID");
							String childName = rsx.getString("Res_Name");

							// Child rows use only the current user's own privileges; the menu
							// bypass list does not apply to them.
							privs = Role.getRolePrivileges(roleId, childId);
							canGrant = priv.hasPrivileges(ui, childId,
									16, dba);
							canRead = priv.hasPrivileges(ui, childId,
									1, dba);
							// 判断当前用户是否有对应功能的查看权限，如果没有则不显示
							if (canRead) {
								strTDChild = "<td align='left' height='24' style='display: none;'>\n";
								if (canGrant) {
									strTDChild += "<input type='checkbox' name='access"
											+ childId + "'";
									if (privs > 0) {
										strTDChild += " checked='true' ";
									}
									if (childId == 6160) {
										strTDChild += " disabled='true' ";
									}
									strTDChild += " onclick='accessAction(this)'></td>\n";
								}
								strTD2Child = "<td align='left' style='padding-left: 40px'>"
										+ childName + "</td>\n<td align='left'>\n";
								if (canGrant) {
									strTD2Child += "<input type='checkbox' name='read"
											+ childId + "' value='1'";
									if (privs > 0 && (privs & 0x01) == 1) {
										strTD2Child += " checked='true' ";
									}
									if (childId == 6160) {
										strTD2Child += " disabled='true' ";
									}
									strTD2Child += " onclick='readAction(this)'>\n"
											+ "读取";
								}
								strTD3Child = "<input type='checkbox' name='grant"
										+ childId + "' value='16'";
								if (privs > 0 && (privs & 0x10) == 16) {
									strTD3Child += " checked='true' ";
								}
								if (childId == 6160) {
									strTD3Child += " disabled='true' ";
								}
								strTD3Child += " onclick='grantAction(this)'>"
										+ "授权" + "</td>\n";

								strTD4Child = "<td align='left'>\n";
								if (canGrant) {
									strTD4Child += "<input type='checkbox' name='deny"
											+ childId + "' value='-1'";
									if (privs < 0) {
										strTD4Child += " checked='true' ";
									}
									if (childId == 6160) {
										strTD4Child += " disabled='true' ";
									}
									strTD4Child += " onclick='denyAction(this)'>\n";
								}
								strTD4Child += "</td>\n";
								strTRChild += strTDChild + strTD2Child
										+ strTD3Child + strTD4Child + "</tr>\n";
								strTRFather += strTRChild;
							}
							j++;
						}
						content += strTRFather;
						// The content is stored again after each visible group so that the key
						// always holds every row built so far. If no group is visible the key is
						// never set, and after an exception it keeps the partial rows.
						resultJson.put("content",content);
					}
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

	public static void getTreeData(HttpServletRequest req, JSONObject resultJson)
			throws Exception {
		// Builds the role tree with leaves shown; each node links to showRole.jsp opened in the
		// "main" target.
		String path = req.getContextPath() + NGRPathUtils.getSWFPath();
		TreeParam tp = new TreeParam();
		tp.setTreeType("role");
		tp.setShowleaf(true);
		tp.setUrl(path + "managefunction/rolemanager/showRole.jsp");
		tp.setUrlTarget("main");
		TreeView dt = new TreeView();
		resultJson.put("treeData", dt.creatTree(tp));
	}
	/**
	 * 修改时读取角色信息到页面、
	 * @param req
	 * @param resultJson
	 * @throws Exception
	 */
	public static void getRoleCode(HttpServletRequest req, JSONObject resultJson)
			throws Exception {
		DBAccess dba = null;
		String roleID = req.getParameter("roleID");
		// A missing roleID throws NullPointerException, which propagates because this method has
		// no try block.
		int roleId = Integer.parseInt(roleID.trim());
		dba = new DBAccess();
		String sql = "select * from t_role where role_id=" + roleId;
		ResultSet rs = dba.executeQuery(sql);
		// Null columns are sent as empty strings. roleCode is added only when a t_role_patch row
		// exists for the role.
		if (rs.next()) {
			String roleName = rs.getString("Role_Name");
			if (roleName == null) {
				roleName = "";
			}
			resultJson.put("roleName", roleName);
			String roleDes = rs.getString("Role_Descipt");
			if (roleDes == null) {
				roleDes = "";
			}
			resultJson.put("roleDes",roleDes);
			String roleOrder = rs.getString("Role_Order");
			if (roleOrder == null) {
				roleOrder = "";
			}
			resultJson.put("roleOrder", roleOrder);
			sql = "select * from t_role_patch where role_id="+roleId;
			ResultSet rs_role = dba.executeQuery(sql);
			if(rs_role.next()){
				resultJson.put("roleCode", rs_role.getString("role_code"));
			}
			
		}
		// Reached only when no exception occurred above.
		dba.close();
	}
	/**
	 * 修改角色信息时，根据当前角色对应的id查询角色及上级角色信息。
	 * @param req
	 * @param resultJson
	 */
	public static void updateRoleInfo(HttpServletRequest req, JSONObject resultJson){
		String roleID = req.getParameter("roleID");

		DBAccess dba = null;
		try {
			// A missing or non-numeric roleID is printed and swallowed, and resultJson stays
			// untouched.
			int roleId = Integer.parseInt(roleID.trim());
			dba = new DBAccess();
			// The inner join returns nothing when the role has no t_role_patch row; the values
			// then stay null, and putting null removes those keys.
			String sql = "SELECT a.Role_Name,a.Role_Descipt,b.Role_Code,a.Role_Order,"
					+ "a.Role_FatherId FROM T_Role a,t_role_patch b WHERE a.Role_ID = b.Role_ID and  a.Role_ID="
					+ roleId;
			ResultSet rs = dba.executeQuery(sql);
			String roleName = null;		//角色名称
			String roleCode = null;		//角色代码
			String roleDes = null;		//角色详情
			String roleFatherId = null;
			int roleOrder = 0;
			if (rs.next()) {
				roleName = rs.getString("Role_Name");
				roleCode = rs.getString("Role_Code");
				roleFatherId = rs.getString("Role_FatherId");
				roleDes = rs.getString("Role_Descipt");
				if (roleName == null) {
					roleName = "";
				}
				if (roleDes == null) {
					roleDes = "";
				}

			}
			String sql2 = null;
			ResultSet rs2 = null;
			String roleFatherName = null;
			// Without a parent id the parent name is empty; otherwise it is looked up by id, and
			// it stays null if that role does not exist.
			if (roleFatherId == null) {
				roleFatherName = "";
			} else {
				sql2 = "SELECT Role_Name FROM T_Role " + "WHERE Role_ID = "
						+ roleFatherId;
				rs2 = dba.executeQuery(sql2);
				if (rs2.next()) {
					roleFatherName = rs2.getString("Role_Name");
				}
			}
			resultJson.put("roleName", roleName);
			resultJson.put("roleCode", roleCode);
			resultJson.put("roleDes", roleDes);
			resultJson.put("roleFatherId",roleFatherId);
			resultJson.put("roleFatherName",roleFatherName);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
	}

	public static void ifUser(HttpServletRequest req, HttpServletResponse resp)
			throws Exception {
		// The guard marks the session with "sys_Error", redirects to the error page and throws, so
		// the calling handler stops. Because the redirect is already sent, callers must not write
		// to the response after catching this.
		UserInfo ui = (UserInfo) req.getSession().getAttribute("sys_UserInfo");

		if (ui == null) {
			req.getSession().setAttribute("sys_Error", "loginOvertime");
			resp.sendRedirect(req.getContextPath() + "/mis2/error.jsp");
			throw new IllegalStateException("loginOvertime");
		}
	}
	/**
	 * 
	 * 角色移动获取树信息
	 * @param req
	 * @param resultJson
	 * @throws Exception
	 */
	public static void moveRroleTree(HttpServletRequest req,JSONObject resultJson) throws Exception{
			// Builds the role tree without leaves and excludes the role being moved, so it cannot
			// be chosen as its own new parent.
			String roleId = req.getParameter("roleId");
			TreeParam tp = new TreeParam();
			tp.setTreeType("role");
			tp.setShowleaf(false);
			tp.setExcludeId(roleId);	//不能是当前选中角色上移动
			TreeView dt = new TreeView();
			resultJson.put("treeData", dt.creatTree(tp));
	}
	/**
	 * 
	 * 获取要添加的用户树信息
	 * @param req
	 * @param resp
	 * @param resultJson
	 * @throws Exception
	 */
	public static void addUserTree(HttpServletRequest req, HttpServletResponse resp, JSONObject resultJson) throws Exception{
		// Builds an organisation tree with checkboxes and leaves for picking users to add.
		ifUser(req, resp);
		TreeParam tp = new TreeParam();
		tp.setTreeType("org");
		tp.setShowleaf(true);
		tp.setUseCheckbox(true);
		tp.setRemoveFolderSelOrRadio(true);
		TreeView dt = new TreeView();
		resultJson.put("treeData", dt.creatTree(tp));
	}
	
	/**
	 * Builds the same checkbox organisation tree as addUserTree, with the privilege flag enabled.
	 */
	public static void orderUser(HttpServletRequest req, HttpServletResponse resp, JSONObject resultJson ) throws Exception{
		ifUser(req, resp);
		TreeParam tp = new TreeParam();
		tp.setTreeType("org");
		tp.setShowleaf(true);
		tp.setUseCheckbox(true);
		tp.setRemoveFolderSelOrRadio(true);
		tp.setPrivilege(true);
		tp.setPrivilege(true);		//权限检查
		
		TreeView dt = new TreeView();
		resultJson.put("treeData", dt.creatTree(tp));
	}
}
