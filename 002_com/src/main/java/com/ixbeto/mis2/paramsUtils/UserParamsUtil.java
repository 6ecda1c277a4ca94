/*
 * Server-side helpers for a user-management screen. Each public static method reads request
 * parameters, reads or writes user, personal-info, role and resource tables through DBAccess or
 * helper classes, and reports by filling the caller's JSONObject instead of returning a value.
 * Adding or editing a user first writes the core record through User, then inserts or updates
 * t_user_personal_info on its own DBAccess transaction. The privilege page runs userFuncPriv,
 * readMenuXml, reSetMenuGroup, then setROU: menu XML groups are synced into t_res as top-level
 * groups, and the ID lists come back packed into one "-_-"-separated string that userFuncPriv
 * splits before building HTML rows. The tree methods only configure a TreeParam and hand it to
 * TreeView.
 */
package com.ixbeto.mis2.paramsUtils;

import com.fendavik.config.utils.GezConfigUtil;
import com.ixbeto.mis2.access.Organization;
import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.User;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.managefunction.OrgInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.NewMenuTree;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.mis2.util.TreeInfo;
import com.ixbeto.mis2.util.TreeParam;
import com.ixbeto.mis2.util.TreeView;
import com.ixbeto.report4.model.engine.ExtCellSet;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.utils.NGRPathUtils;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so calls share no state; each method that touches the database opens its own
 * DBAccess and closes it in a finally block.
 */
public class UserParamsUtil {
	// 获取编辑用户的信息
	public static void getUserInfo(HttpServletRequest request, HttpServletResponse response, JSONObject resultJson)
			throws Exception {
		// The requested ID is echoed into the result first, so the caller gets userID even when no
		// row matches.
		String user_id = request.getParameter("userID");
		resultJson.put("userID", user_id);
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			// Inner joins across user, patch and org: a user without a patch row, or whose patch
			// points to a missing org, yields no row and the JSON holds only userID.
			String sql = "select a.User_ID,a.User_Name,a.User_Order,a.User_Phone,a.User_CellPhone,a.User_Email,b.position_code,b.Org_ID,b.Role_ID,b.Role_Name,b.User_LoginType,b.User_OuterPhone,c.Org_Name from t_user a , t_user_patch b,t_org c where a.User_ID=b.User_ID and b.Org_ID=c.Org_ID and a.User_ID=?";
			List queryParams = new ArrayList();
			queryParams.add(user_id);
			rs = dba.executeQuery(sql, queryParams);
			// Only the first joined row is used; any further rows are ignored.
			boolean isTrue = rs.next();
			if (isTrue) {
				String user_name = rs.getString("User_Name") == null ? "" : rs.getString("User_Name");
				String user_order = rs.getString("User_Order") == null ? "" : rs.getString("User_Order");
				String orgName = rs.getString("Org_Name");
				String orgID = rs.getString("Org_ID");
				String roleName = rs.getString("Role_Name");
				String roleID = rs.getString("Role_ID");
				int userLoginType = rs.getInt("User_LoginType");
				// SQL NULL and the literal text "null" are both turned into an empty string for
				// the phone and email fields.
				String cellPhone = rs.getString("User_CellPhone") == null
						|| "null".equals(rs.getString("User_CellPhone")) ? "" : rs.getString("User_CellPhone");
				String innerPhone = rs.getString("User_Phone") == null || "null".equals(rs.getString("User_Phone"))
						? "" : rs.getString("User_Phone");
				String outerPhone = rs.getString("User_OuterPhone") == null
						|| "null".equals(rs.getString("User_OuterPhone")) ? "" : rs.getString("User_OuterPhone");
				String email = rs.getString("User_Email") == null || "null".equals(rs.getString("User_Email")) ? ""
						: rs.getString("User_Email");
				resultJson.put("userName", user_name);
				resultJson.put("userOrder", user_order);
				resultJson.put("userLoginType", userLoginType);
				resultJson.put("orgName", orgName);
				resultJson.put("orgID", orgID);

				resultJson.put("roleID", roleID);
				resultJson.put("roleName", roleName);
				resultJson.put("cellPhone", cellPhone);
				resultJson.put("innerPhone", innerPhone);
				resultJson.put("outerPhone", outerPhone);
				resultJson.put("email", email);

				// Reuses queryParams, which still holds just the user ID, for the personal-info
				// lookup.
				sql = "select USER_POSITION,QQ,weChat,User_Sex,User_Nation,User_Birthday,User_Area,introduction,User_Photo from t_user_personal_info where user_id=?";
				rs = dba.executeQuery(sql, queryParams);
				// With several personal-info rows, later rows overwrite the same keys; with none,
				// photoPath and the personal keys are left out of the JSON.
				while (rs.next()) {
					String positionName = rs.getString("USER_POSITION");
					String QQ = rs.getString("QQ") == null ? "" : rs.getString("QQ");
					String weChat = rs.getString("weChat") == null ? "" : rs.getString("weChat");
					String sex = rs.getString("User_Sex") == null ? "" : rs.getString("User_Sex");
					String nation = rs.getString("User_Nation") == null ? "" : rs.getString("User_Nation");
					String birthday = rs.getString("User_Birthday") == null ? "" : rs.getString("User_Birthday");
					String area = rs.getString("User_Area") == null ? "" : rs.getString("User_Area");
					String introduction = rs.getString("introduction") == null ? "" : rs.getString("introduction");
					// Stored text keeps line breaks as "&#10;" (see modifyUserInfo and doAddUser),
					// so they are turned back into <br/> for display.
					if (!"".equals(introduction)) {
						introduction = introduction.replaceAll("&#10;", "<br/>");
					}
					// The bytes are only checked for presence; the image itself is served by the
					// servlet URL, otherwise a default picture path is used.
					byte[] photoBytes = rs.getBytes("User_Photo");
					if (photoBytes != null) {
						resultJson.put("photoPath", PathUtils.getAbsoluteUrl(request,
								"/ManagerFunctionServlet?action=getUserPhoto&userID=" + user_id));
					} else {
						resultJson.put("photoPath",
								PathUtils.getAbsoluteUrl(request, "/mis2/UORManager/usermanager/image/userPhoto.png"));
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
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (dba != null) {
				dba.close();
			}
		}
	}

	// 修改用户信息
	public static void modifyUserInfo(HttpServletRequest request, JSONObject resultJson) {
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			// oldUserID names the existing record and userID its possibly new ID; both go to
			// User.modifyUser so the ID can be changed.
			String oldUserID = request.getParameter("oldUserID");
			String userID = request.getParameter("userID");
			String userName = request.getParameter("userName");
			String userOrder = request.getParameter("userOrder");
			String userLoginType = request.getParameter("userLoginType");
			// Position code falls back to "0" when positionID is missing or empty.
			String position = "0";
			if (request.getParameter("positionID") != null && !"".equals(request.getParameter("positionID"))) {
				position = request.getParameter("positionID");
			}
			String positionName = request.getParameter("positionName");
			String orgID = request.getParameter("orgID");
			String roleID = request.getParameter("roleID");
			String roleName = request.getParameter("roleName");
			String userCellPhone = request.getParameter("cellPhone");
			String userPhone = request.getParameter("innerPhone");
			String userOuterPhone = request.getParameter("outerPhone");
			String userEmail = request.getParameter("email");
			String QQ = request.getParameter("QQ");
			String weChat = request.getParameter("weChat");
			String sex = request.getParameter("sex");
			String nation = request.getParameter("nation");
			String birthday = request.getParameter("birthday");
			String area = request.getParameter("area");
			String introduction = request.getParameter("introduction");
			// CRLF is replaced before lone LF, so "a\r\nb" becomes "a&#10;b" instead of
			// "a\r&#10;b"; <br/> from the display form maps to the same entity.
			if (introduction != null && !"".equals(introduction)) {
				introduction = introduction.replaceAll("<br/>", "&#10;").replaceAll("\r\n", "&#10;").replaceAll("\n",
						"&#10;");
			}
			String photoPath = request.getParameter("photoPath");
			String isChangePhoto = request.getParameter("isChangePhoto");
			// The core user record is written here, before dba.startTransaction and without being
			// passed dba.
			User.modifyUser(oldUserID, userID, userName, userOrder, null, userEmail, userCellPhone, userPhone, position,
					orgID, roleID, roleName, userLoginType, userOuterPhone);

			dba.startTransaction();
			byte[] photoBytes = null;
			// The photo is re-read only when isChangePhoto is exactly "true"; otherwise the stored
			// photo is left alone and no photoPath is returned.
			if ("true".equals(isChangePhoto)) {
				photoBytes = SysConfigParamsUtil.getPhotoBytes(photoPath);
				resultJson.put("photoPath",
					PathUtils.getAbsoluteUrl(request, "/ManagerFunctionServlet?action=getUserPhoto&userID=" + userID));
			}
			// Whether a personal-info row already exists for the new userID decides between UPDATE
			// and INSERT below.
			String sql = "select user_id from t_user_personal_info where user_id=?";
			List queryParams = new ArrayList();
			queryParams.add(userID);
			ResultSet rs = dba.executeQuery(sql, queryParams);
			// Parameters must follow placeholder order: photo bytes first when present, then the
			// eight personal fields, then userID last, which fits both the UPDATE's WHERE clause
			// and the INSERT's final USER_ID column.
			List paramList = new ArrayList();
			if (rs.next()) {
				if (photoBytes != null) {
					sql = "update t_user_personal_info set USER_PHOTO=?,USER_POSITION=?,QQ=?,WECHAT=?,USER_SEX=?,USER_NATION=?,USER_BIRTHDAY=?,USER_AREA=?,INTRODUCTION=? where user_id=?";
					paramList.add(photoBytes);
				} else {
					sql = "update t_user_personal_info set USER_POSITION=?,QQ=?,WECHAT=?,USER_SEX=?,USER_NATION=?,USER_BIRTHDAY=?,USER_AREA=?,INTRODUCTION=? where user_id=?";
				}
			} else {
				if (photoBytes != null) {
					sql = "insert into t_user_personal_info(USER_PHOTO,USER_POSITION,QQ,WECHAT,USER_SEX,USER_NATION,USER_BIRTHDAY,USER_AREA,INTRODUCTION,USER_ID) VALUES(?,?,?,?,?,?,?,?,?,?)";
					paramList.add(photoBytes);
				} else {
					sql = "insert into t_user_personal_info(USER_POSITION,QQ,WECHAT,USER_SEX,USER_NATION,USER_BIRTHDAY,USER_AREA,INTRODUCTION,USER_ID) VALUES(?,?,?,?,?,?,?,?,?)";
				}
			}
			paramList.add(positionName);
			paramList.add(QQ);
			paramList.add(weChat);
			paramList.add(sex);
			paramList.add(nation);
			paramList.add(birthday);
			paramList.add(area);
			paramList.add(introduction);
			paramList.add(userID);
			dba.executeUpdate(sql, paramList);
			dba.commit();
			dba.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
	}

	// 增加用户，获取信息
	public static void getAddUser(HttpServletRequest request, JSONObject resultJson) throws Exception {
		String orgIDStr = request.getParameter("orgID");
		// The conf_email configuration value is passed to the page unchanged.
		String conf_email = ReadConfInfo.getPropery("conf_email");
		resultJson.put("conf_email", conf_email);
		// -1 marks "no org given"; a non-numeric orgID makes Integer.parseInt throw out of this
		// method.
		int orgID = -1;
		if (orgIDStr != null && !"".equals(orgIDStr)) {
			orgID = Integer.parseInt(orgIDStr);
		}
		OrgInfo org = null;
		if (orgID != -1) {
			org = Organization.getOrgById(orgID);
		}
		if (org != null) {
			String orgName = org.getOrgName();
			resultJson.put("orgName", orgName);
			// When the org is found, its own ID replaces the parsed one in the result.
			orgID = org.getOrgID();
		}
		resultJson.put("orgID", orgID);
		resultJson.put("org", org);
	}

	// 增加用户信息
	public static void doAddUser(HttpServletRequest request, JSONObject resultJson) {
		DBAccess dba = null;
		try {
			dba = new DBAccess();

			String userID = request.getParameter("userID");
			String userName = request.getParameter("userName");
			String userOrder = request.getParameter("userOrder"); // 排序
			// New users always get login type "0"; unlike modifyUserInfo, no request parameter is
			// read for it.
			String userLoginType = "0"; // 登录方式
			String position = "0";
			if (request.getParameter("positionID") != null && !"".equals(request.getParameter("positionID"))) {
				position = request.getParameter("positionID");
			}
			String positionName = request.getParameter("positionName");
			String orgID = request.getParameter("orgID"); // 所属组织
			String orgName = request.getParameter("orgName"); // 所属组织
			String roleID = request.getParameter("roleID"); // 角色
			String roleName = request.getParameter("roleName");
			String password = request.getParameter("password");
			String userCellPhone = request.getParameter("cellPhone"); // 手机号
			String userPhone = request.getParameter("innerPhone"); // 内线
			String userOuterPhone = request.getParameter("outerPhone"); // 外线
			String userEmail = request.getParameter("email"); // 邮件地址
			String QQ = request.getParameter("QQ");
			String weChat = request.getParameter("weChat");
			String sex = request.getParameter("sex");
			String nation = request.getParameter("nation");
			String birthday = request.getParameter("birthday");
			String area = request.getParameter("area");
			String introduction = request.getParameter("introduction");
			if (introduction != null && !"".equals(introduction)) {
				introduction = introduction.replaceAll("<br/>", "&#10;").replaceAll("\r\n", "&#10;").replaceAll("\n",
						"&#10;");
			}

			String photoPath = request.getParameter("photoPath");

			// Integer.parseInt throws on a missing or non-numeric orgID; the catch below swallows
			// it, so neither the user nor the personal-info row is written.
			User.createUserWithPatch(Integer.parseInt(orgID), userID, userName, userOrder, password, roleID, roleName,
					orgName, userLoginType, position, userCellPhone, userOuterPhone, userPhone, userEmail);

			dba.startTransaction();
			byte[] photoBytes = null;
			// The photo is optional; a non-empty photoPath alone decides whether bytes are loaded
			// and the photo column is included.
			if (photoPath != null && !"".equals(photoPath)) {
				photoBytes = SysConfigParamsUtil.getPhotoBytes(photoPath);
			}
			String sql = "";
			List params = new ArrayList();
			// Always an INSERT with no existence check, unlike modifyUserInfo, so an existing
			// personal-info row for this userID is not updated here.
			if (photoBytes != null) {
				sql = "insert into t_user_personal_info(USER_PHOTO,USER_POSITION,QQ,WECHAT,USER_SEX,USER_NATION,USER_BIRTHDAY,USER_AREA,INTRODUCTION,USER_ID) VALUES(?,?,?,?,?,?,?,?,?,?)";
				params.add(photoBytes);
			} else {
				sql = "insert into t_user_personal_info(USER_POSITION,QQ,WECHAT,USER_SEX,USER_NATION,USER_BIRTHDAY,USER_AREA,INTRODUCTION,USER_ID) VALUES(?,?,?,?,?,?,?,?,?)";
			}
			params.add(positionName);
			params.add(QQ);
			params.add(weChat);
			params.add(sex);
			params.add(nation);
			params.add(birthday);
			params.add(area);
			params.add(introduction);
			params.add(userID);
			dba.executeUpdate(sql, params);
			dba.commit();
			dba.endTransaction();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
	}

	// 获取组织树
	public static void getChooseOrg(HttpServletRequest request, JSONObject resultJson) throws Exception {
		String orgidStr = request.getParameter("orgid");
		TreeParam tp = new TreeParam();
		tp.setTreeType("org");
		tp.setShowleaf(false);
		int orgid = -1;
		// The text "null" is treated like a missing value, leaving -1 as the radio selection.
		if (orgidStr != null && !"".equals(orgidStr) && !"null".equals(orgidStr)) {
			orgid = Integer.parseInt(orgidStr);
		}
		tp.setRadioSelectId(orgid);
		TreeView dt = new TreeView();
		// The tree comes back as a JSON string and is stored as a string value, not a nested
		// object.
		String json = dt.creatTree(tp);
		resultJson.put("json", json);
	}

	// 获取角色树
	public static void getChooseRole(HttpServletRequest request, JSONObject resultJson) throws Exception {
		TreeParam tp = new TreeParam();
		tp.setTreeType("role");
		tp.setShowleaf(false);
		// Checkboxes allow several roles to be picked; no role is preselected here.
		tp.setUseCheckbox(true);
		TreeView dt = new TreeView();
		String json = dt.creatTree(tp);
		resultJson.put("json", json);
	}

	// 资源使用者维护——编辑人员信息
	public static void getPersonalInfo1(HttpServletRequest request, HttpServletResponse response, JSONObject resultJson)
			throws Exception {
		String user_id = request.getParameter("userID");
		// appPath is the prefix for the error.jsp redirect used when a role subquery fails.
		String path = request.getParameter("appPath");
		resultJson.put("userID", user_id);
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			String Role_Name = "";
			// Here the org comes from rt_orguser and the position from t_position; a user missing
			// from either table yields no row and only userID is returned.
			String sql = "select a.User_ID,a.User_Name,a.User_Password,a.User_Phone,a.User_CellPhone,a.User_Email,b.position_code,e.Org_ID,b.Role_ID,b.User_LoginType,b.User_OuterPhone,c.Org_Name,d.position_des from t_user a , t_user_patch b,t_org c,t_position d ,rt_orguser e where a.User_ID=b.User_ID and  b.User_ID=e.User_ID and e.Org_ID=c.Org_ID and b.position_code=d.id and a.User_ID=?";
			List queryParams = new ArrayList();
			queryParams.add(user_id);
			rs = dba.executeQuery(sql, queryParams);
			boolean isTrue = rs.next();
			if (isTrue) {
				String user_name = rs.getString("User_Name") == null ? "" : rs.getString("User_Name");
				rs.getString("position_code");
				String Org_Name = rs.getString("Org_Name");
				String Org_ID = rs.getString("Org_ID");
				resultJson.put("userName", user_name);
				resultJson.put("orgName", Org_Name);
				resultJson.put("orgID", Org_ID);
				String Role_ID = "";
				DBAccess dba22 = null;
				ResultSet rs22 = null;
				try {
					dba22 = new DBAccess();
					// Role lookups use separate DBAccess objects while the outer result set stays
					// open.
					String sql22 = "select Role_ID from rt_roleuser where user_id=? order by role_id";
					rs22 = dba22.executeQuery(sql22, queryParams);
					while (rs22.next()) {
						// IDs build up with a trailing comma, e.g. roles 3 and 7 give "3,7," and
						// are trimmed to "3,7" below.
						Role_ID = Role_ID + rs22.getInt("Role_ID") + ",";
					}
					// The length check skips trimming when no role was found and Role_ID is still
					// empty.
					if (Role_ID != null && Role_ID.length() > 1) {
						Role_ID = Role_ID.substring(0, Role_ID.length() - 1);
					}
					rs22.close();
					dba22.close();
				} catch (Exception e) {
					e.printStackTrace();
					// After redirecting, the method does not return; it goes on to the name lookup
					// and JSON filling.
					response.sendRedirect(path + "error.jsp");
				} finally {
					if (rs22 != null) {
						rs22.close();
					}
					if (dba22 != null) {
						dba22.close();
					}
				}
				resultJson.put("roleID", Role_ID);
				rs.getInt("User_LoginType");
				DBAccess dba2 = null;
				ResultSet rs2 = null;
				try {
					dba2 = new DBAccess();
					// An empty role list becomes "in (null)", which matches no rows, so roleName
					// ends up empty.
					String sql2 = "select Role_Name from t_role where Role_ID in (" + ("".equals(Role_ID) ? "null" : Role_ID) + ")";
					rs2 = dba2.executeQuery(sql2);
					while (rs2.next()) {
						Role_Name = Role_Name + rs2.getString("Role_Name") + ",";
					}
					rs2.close();
					dba2.close();
				} catch (Exception e) {
					e.printStackTrace();
					response.sendRedirect(path + "error.jsp");
				} finally {
					if (rs2 != null) {
						rs2.close();
					}
					if (dba2 != null) {
						dba2.close();
					}
				}
				// Drops the trailing comma left by the loop, e.g. "Admin,Audit," becomes
				// "Admin,Audit".
				if (Role_Name.length() > 0) {
					Role_Name = Role_Name.substring(0, Role_Name.length() - 1);
				}
				// Only SQL NULL is replaced with ""; unlike getUserInfo, the text "null" passes
				// through.
				String User_CellPhone = rs.getString("User_CellPhone") == null ? "" : rs.getString("User_CellPhone");
				String userPhone = rs.getString("User_Phone") == null ? "" : rs.getString("User_Phone");
				String userOuterTel = rs.getString("User_OuterPhone") == null ? "" : rs.getString("User_OuterPhone");
				String user_email = rs.getString("User_Email") == null ? "" : rs.getString("User_Email");
				resultJson.put("roleName", Role_Name);
				resultJson.put("userCellPhone", User_CellPhone);
				resultJson.put("userPhone", userPhone);
				resultJson.put("userOuterTel", userOuterTel);
				resultJson.put("userEmail", user_email);
			}
		} catch (Exception e) {
			e.printStackTrace();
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
	 * 读取菜单流xml
	 * 
	 * @param path
	 *            路径
	 * @return
	 */
	public static String readMenuXml(String path) {
		// The result packs the synced group IDs, the newly created group IDs and the group names
		// into one string, which userFuncPriv splits on "-_-".
		Document doc = GezConfigUtil.loadXMLConfig(path);
		String groupIDs = "";
		Map menuMap = new HashMap();
		List groups = new ArrayList();
		try {
			Element rootElement = doc.getRootElement();
			Element items = null;
			ExtCellSet ecs = ExtCellSet.get();
			// The provider logo picks which of two item lists under the root is read: if it
			// contains a certain substring, the first list is used, otherwise the second.
			String procductName = ecs.getProviderLogo().trim();
			String moreInfoUrl = "dc_gezMoreFunction";
			String procductType = "fendavik";
			if (procductName.toLowerCase().indexOf("quiee") >= 0) {
				items = rootElement.getChild("quieeItems");
			} else {
				items = rootElement.getChild("fendavikItems");
			}
			// If the chosen child element is missing, items is null; the exception is caught and
			// printed, and groupIDs stays "".
			List<Element> itemList = items.getChildren();
			for (int i = 0; i < itemList.size(); i++) {
				Element item = itemList.get(i);
				// Inside each item, an element with an isGroup attribute sets the current group
				// name, and each later element with a resID is assigned to that group.
				List<Element> bigItems = item.getChildren();
				List groupChildrenIDs = new ArrayList();
				String groupName = "";
				for (int j = 0; j < bigItems.size(); j++) {
					Element bigitem = bigItems.get(j);
					String menuID = bigitem.getAttributeValue("resID");
					String isGroup = bigitem.getAttributeValue("isGroup");
					if (isGroup != null && !"".equals(isGroup)) {// 获取分组名称
						groupName = bigitem.getAttributeValue("name");
					} else {
						// Empty or missing resIDs and a fixed set of four resource IDs are skipped
						// and belong to no group.
						if (menuID == null || "".equals(menuID) || "6498".equals(menuID) || "6499".equals(menuID)
								|| "6608".equals(menuID) || "6605".equals(menuID)) {
						} else {
							// menuMap mixes three kinds of keys: menuID to group name, group name
							// to its list of IDs, and "groups" to the ordered list of names.
							menuMap.put(menuID, groupName);
							groupChildrenIDs.add(menuID);
						}
					}

				}
				// One name is added per item; an item without a group marker adds "", or repeats
				// the previous item's name when one was set earlier.
				groups.add(groupName);
				menuMap.put(groupName, groupChildrenIDs);
			}
			menuMap.put("groups", groups);
			groupIDs = reSetMenuGroup(menuMap);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: group IDs [12, 15], new IDs [15] and names [A, B] give "[12, 15]-_-[15]-_-[A,
		// B]".
		return groupIDs + "-_-" + menuMap.get("groups").toString();
	}

	/**
	 * 重置分组ID
	 * 
	 * @param menuMap
	 * @return
	 */
	public static String reSetMenuGroup(Map menuMap) {
		List groupIDs = new ArrayList();
		List groups = (List) menuMap.get("groups");
		List newGroups = new ArrayList();
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			for (int i = 0; i < groups.size(); i++) {
				String groupName = groups.get(i).toString();
				// A group is matched by name among top-level (father 0) resources of type 2.
				String querySql = "select res_id from t_res where res_name=? and res_fatherid=0 and res_type=2";
				List list = new ArrayList();
				list.add(groupName);
				rs = dba.executeQuery(querySql, list);
				int groupID = 0;
				// List.toString gives "[6101, 6102]"; removing the brackets leaves "6101, 6102"
				// for the IN list, while an empty list "[]" gives "" and the update is skipped.
				String menuIDs = menuMap.get(groupName).toString();
				menuIDs = menuIDs.substring(1, menuIDs.length() - 1);
				if (rs.next()) {
					// An existing group keeps its ID and only has its menu IDs moved under it.
					groupID = rs.getInt("res_id");
					if (!"".equals(menuIDs)) {
						String updateSql = "update t_res set res_fatherid=" + groupID + " where res_id in (" + menuIDs
								+ ")";
						dba.executeUpdate(updateSql);
					}
				} else {
					// A new group ID is the largest top-level res_id plus one; with no top-level
					// rows, getInt returns 0 for SQL NULL, giving 1.
					String getMaxIDSql = "select max(res_id) from t_res where res_fatherid=0";
					rs = dba.executeQuery(getMaxIDSql);
					if (rs.next()) {
						groupID = rs.getInt(1) + 1;
					}
					// 添加分组
					String insertSql = "insert into T_RES (RES_ID, RES_ORDER, RES_FATHERID, RES_TYPE, RES_NAME, RES_DES, RES_PATH, RES_HASPOSTIL, RES_ISABSOLUTE, RES_ISLEAF, RES_ISMENU, RES_CREATOR, RES_ISENCODEPATH, RES_APPOINTRESID, RES_GRADEPATH, RES_ISINHERIT, SYS_BACK1, SYS_BACK2, SYS_BACK3, SYS_BACK4, SYS_BACK5, SYS_STATU, RES_HASARG, RES_SHOWLEAF, RES_URLTARGET) values ("
							+ groupID + ", " + 8 + ", 0, 2, '" + groupName
							+ "', null, '', null, 0, 1, 1, null, 1, 0, null, null, null, null, null, null, null, 1, 0, 0, 0)";
					dba.executeUpdate(insertSql);
					if (!"".equals(menuIDs)) {
						String updateSql = "update t_res set res_fatherid=" + groupID + " where res_id in (" + menuIDs
								+ ")";
						dba.executeUpdate(updateSql);
					}
					// A newly created group gets entries for all users, roles and orgs, one per
					// row of their tables.
					setROU(dba, rs, "user", groupID);
					setROU(dba, rs, "role", groupID);
					setROU(dba, rs, "org", groupID);
					// newGroups lists only groups created in this call, while groupIDs lists every
					// group in XML order.
					newGroups.add(groupID);
				}
				groupIDs.add(groupID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		// Same bracketed-list format as readMenuXml, e.g. "[12, 15]-_-[15]".
		return groupIDs.toString() + "-_-" + newGroups.toString();
	}

	/**
	 * 
	 * @param dba
	 * @param rs
	 * @param type      权限类型
	 * @param resId     资源id
	 */
	public static void setROU(DBAccess dba, ResultSet rs, String type, int resId) {
		try {
			// type supplies the table and column names: "role" reads role_id from t_role and
			// inserts into rt_roleres.
			String sql = "select " + type + "_id from t_" + type;
			// The rs parameter is just reassigned locally; the caller's variable is not changed.
			rs = dba.executeQuery(sql);
			while (rs.next()) {
				String insertSql = "insert into rt_" + type + "res (" + type + "_id,res_id,privtype,noprivtype) values ('"
						+ rs.getString(type + "_id") + "'," + resId + "," + 17 + ",0)";
				dba.executeUpdate(insertSql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description：给用户赋权限
	 * @param req
	 * @param resp
	 * @param resultJson
	 * @throws JSONException
	 */
	public static void userFuncPriv(HttpServletRequest req, HttpServletResponse resp, JSONObject resultJson)
			throws JSONException {
		String groupInfo = "";
		String menuPath = "mis2/gezConfigManager/menuFlat.xml";
		String customMenuPath = "mis2/custom/customMenuFlat.xml";
		// A custom menu file under the web application's real path overrides the default one when
		// it exists.
		File customMenuXml = new File(req.getSession().getServletContext().getRealPath("") + "/" + customMenuPath);
		if (customMenuXml.exists()) {
			groupInfo = readMenuXml(customMenuPath);
		} else {
			groupInfo = readMenuXml(menuPath);
		}
		// Expects three parts; for example "[12, 15]-_-[15]-_-[A, B]" splits into "[12, 15]",
		// "[15]" and "[A, B]".
		String groupIDs = groupInfo.split("-_-")[0];
		String newGroupIDs = groupInfo.split("-_-")[1];
		String groupNames = groupInfo.split("-_-")[2];
		groupIDs = groupIDs.substring(1, groupIDs.length() - 1);
		// A leading space is added so that every split entry has one: "[15, 20]" becomes " 15,
		// 20", which splits into " 15" and " 20", matching the " " + funcId checks below.
		newGroupIDs = " " + newGroupIDs.substring(1, newGroupIDs.length() - 1);
		groupNames = groupNames.substring(1, groupNames.length() - 1);
		// This session check runs after the menu sync above, so t_res may already have changed
		// when an expired session returns an error.
		UserInfo ui = (UserInfo) req.getSession().getAttribute("sys_UserInfo");
		String newPath = req.getContextPath() + NGRPathUtils.getSWFPath();
		String path = req.getContextPath();
		String basePath = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + path + "/";
		String cssPath = newPath + "UORManager/usermanager/image/";
		String userId = req.getParameter("userID");
		if (ui == null) {
			req.getSession().setAttribute("sys_Error", "loginOvertime");
			resultJson.put("result", "error");
			return;
		}
		// Child rows alternate these two backgrounds based on their parent's position i in the
		// menu list.
		String[] bgColors = { "#F6F8FD", "#FFFFFF" };
		DBAccess dba = null;
		String content = "";
		try {
			dba = new DBAccess();

			NewMenuTree mt = new NewMenuTree(ui);
			List menuList = mt.getMenuNodes(basePath, dba);
			String strTRFather = "";
			String strTDFather = "";
			String strTD2Father = "";
			String strTD3Father = "";
			String strTD4Father = "";
			for (int i = 0; i < menuList.size(); i++) {
				TreeInfo ti = (TreeInfo) menuList.get(i);
				int funcId = ti.getNodeId();
				String funcName = ti.getNodeName();
				// Only menu nodes whose name matches a synced group name (after trimming) produce
				// rows.
				String[] groupArr = groupNames.split(",");
				boolean hasGroup = false;
				for (int m = 0; m < groupArr.length; m++) {
					if (groupArr[m].trim().equals(funcName)) {
						hasGroup = true;
					}
				}
				if (hasGroup) {
					strTRFather = "<tr class='list-table-row " + funcId + "'>\n";
					strTDFather = "<td align='left' height='24' style='display: none;'>\n";
					boolean flag = false;
					// Children are taken only when funcId is one of the synced group IDs; an empty
					// list becomes "in (null)" and gives no children.
					String sql = "SELECT * FROM T_Res WHERE res_fatherid in (" + ("".equals(groupIDs) ? "null" : groupIDs)
							+ ") and res_type=2 and res_fatherid=" + funcId + " and sys_statu=1 order by res_order ";
					// A scrollable result lets the code test for children with next() and then
					// rewind with beforeFirst so the child loop sees every row.
					ResultSet rsx = dba.executeQueryCanScroll(sql);
					if (rsx.next()) {
						rsx.beforeFirst();
						flag = true;
					}
					// privs is read as flags: bit 1 checks the read box, bit 16 (0x10) the grant
					// box, and a negative value the deny box.
					int privs = User.getUserPrivileges(userId, funcId);
					// Groups created in this call skip the privilege check and count as both
					// grantable and readable for the current user.
					boolean canGrant = (Arrays.asList(newGroupIDs.split(",")).contains(" " + funcId)) ? true
							: Privilege.hasPrivileges(ui, funcId, 16, dba);

					boolean canRead = (Arrays.asList(newGroupIDs.split(",")).contains(" " + funcId)) ? true
							: Privilege.hasPrivileges(ui, funcId, 1, dba);

					if (canRead) {
						if (canGrant) {
							strTDFather += "<input type='checkbox' name='access" + funcId + "'";
							if (privs > 0) {
								strTDFather += " checked='true' ";
							}
							// One fixed resource ID always gets disabled checkboxes.
							if (funcId == 6160) {
								strTDFather += " disabled='true' ";
							}
							strTDFather += " onclick='accessAction(this)'></td>\n";
						}
						if (flag) {
							strTD2Father = "<td align='left'>\n";
							strTD2Father += "<img alt='' src='" + cssPath
									+ "/plusbottom.gif' flag='0' onclick=\"showLeaf('" + funcId
									+ "',this)\" style='vertical-align:middle;'>" + funcName + "</td>\n";
						} else {
							strTD2Father = "<td align='left' style='padding-left: 26px'>" + funcName + "</td>\n";
						}
						strTD3Father = "<td align='left'>\n";
						if (canGrant) {
							strTD3Father += "<input type='checkbox' name='read" + funcId + "' value='1'";
							if ((privs > 0 && (privs & 0x1) == 1)
									|| Arrays.asList(newGroupIDs.split(",")).contains(" " + funcId)) {
								strTD3Father += " checked='true' ";
							}
							if (funcId == 6160) {
								strTD3Father += " disabled='true' ";
							}
							strTD3Father += "onclick='readAction(this)'>\n读取<input type='checkbox' name='grant" + funcId
									+ "' value='16'";
							if ((privs > 0 && (privs & 0x10) == 16)
									|| Arrays.asList(newGroupIDs.split(",")).contains(" " + funcId)) {
								strTD3Father += " checked='true' ";
							}
							if (funcId == 6160) {
								strTD3Father += " disabled='true' ";
							}
							strTD3Father += "onclick='grantAction(this)'>\n授权</td>";

							strTD4Father = "<td align='left'>\n";
							if (canGrant) {
								strTD4Father += "<input type='checkbox' name='deny" + funcId + "' value='-1'";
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
						strTRFather += strTDFather + strTD2Father + strTD3Father + strTD4Father + "</tr>\n";
						String strTRChild = "";
						String strTDChild = "";
						String strTD2Child = "";
						String strTD3Child = "";
						String strTD4Child = "";
						int j = 0;
						// Each child row's id is its parent's funcId so showLeaf can show or hide
						// all children of one group together.
						while (rsx.next()) {
							strTRChild = "<tr id='" + funcId + "' class='" + rsx.getInt("Res_ID") + "' name='" + funcId
									+ "' style='background-color:" + bgColors[i % bgColors.length]
									+ "; display:none;'>\n";
							int childId = rsx.getInt("Res_ID");
							String childName = rsx.getString("Res_Name");
							privs = User.getUserPrivileges(userId, childId);
							// Children get no new-group bypass; the current user's own read and
							// grant rights decide what is shown.
							canGrant = Privilege.hasPrivileges(ui, childId, 16, dba);
							canRead = Privilege.hasPrivileges(ui, childId, 1, dba);
							if (canRead) {
								strTDChild = "<td align='left' height='24' style='display: none;'>\n";
								if (canGrant) {
									strTDChild += "<input type='checkbox' name='access" + childId + "'";
									if (privs > 0) {
										strTDChild += " checked='true' ";
									}
									if (childId == 6160) {
										strTDChild += " disabled='true' ";
									}
									strTDChild += " onclick='accessAction(this)'></td>\n";
								}
								strTD2Child = "<td align='left' style='padding-left: 40px'>" + childName
										+ "</td>\n<td align='left'>\n";
								if (canGrant) {
									strTD2Child += "<input type='checkbox' name='read" + childId + "' value='1'";
									if (privs > 0 && (privs & 0x1) == 1) {
										strTD2Child += " checked='true' ";
									}
									if (childId == 6160) {
										strTD2Child += " disabled='true' ";
									}
									strTD2Child += " onclick='readAction(this)'>\n读取";
								}
								strTD3Child = "<input type='checkbox' name='grant" + childId + "' value='16'";
								if (privs > 0 && (privs & 0x10) == 16) {
									strTD3Child += " checked='true' ";
								}
								if (childId == 6160) {
									strTD3Child += " disabled='true' ";
								}
								strTD3Child += " onclick='grantAction(this)'>授权</td>\n";

								strTD4Child = "<td align='left'>\n";
								if (canGrant) {
									strTD4Child += "<input type='checkbox' name='deny" + childId + "' value='-1'";
									if (privs < 0) {
										strTD4Child += " checked='true' ";
									}
									if (childId == 6160) {
										strTD4Child += " disabled='true' ";
									}
									strTD4Child += " onclick='denyAction(this)'>\n";
								}
								strTD4Child += "</td>\n";
								strTRChild += strTDChild + strTD2Child + strTD3Child + strTD4Child + "</tr>\n";
								strTRFather += strTRChild;
							}
							j++;
						}
						// content keeps growing and is put again after each group, so the final
						// JSON holds every group's rows.
						content += strTRFather;
						resultJson.put("content", content);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure sets result to "error", but rows put into content before the failure
			// stay in the JSON.
			resultJson.put("result", "error");
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
	}

	/**
	 * Passes only the requested user ID to TreeParam and returns TreeView's tree string under
	 * "json".
	 */
	public static void getUserRes(HttpServletRequest req, HttpServletResponse resp, JSONObject resultJson)
			throws JSONException {
		String userId = req.getParameter("userID");
		TreeParam tp = new TreeParam();
		tp.setUserId(userId);
		TreeView dt = new TreeView();
		resultJson.put("json", dt.creatTree(tp));
	}
}
