/*
 * Looks up stored privilege bitmasks that link organisations, roles or users to resources, and
 * turns them into text or JSON for a privilege-assignment page. Every method builds its SQL by
 * concatenating request values into the query text: numeric ids pass through sqlNumber and user
 * ids through sqlString first. The servlet-facing methods read ids from request parameters and
 * fill the caller's JSONObject with a name, the stored mask, an HTML checkbox fragment whose
 * values are the mask bits, and a result of "succeed" or "error". privType and getName return
 * strings instead. Masks use the five bits 1, 2, 4, 8 and 16, and 31 is all of them together.
 */
package com.ixbeto.mis2.paramsUtils;

import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.sysmanage.resmanage.persistence.ResDao;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ResUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceAccessParamsUtil {

	/**
	 * Accepts only text that Long.parseLong can read after trimming; otherwise the
	 * NumberFormatException (or a NullPointerException for null) aborts the caller. The original
	 * untrimmed text is returned, so " 42" goes into the SQL as " 42".
	 */
	private static String sqlNumber(String value) {
		Long.parseLong(value.trim());
		return value;
	}

	/**
	 * Doubles every single quote so the value can sit between quotes in SQL, e.g. a'b becomes
	 * a''b. Null comes back as null, which string concatenation then writes as the text null.
	 */
	private static String sqlString(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns a semicolon-separated summary of one role's mask on one resource together with the
	 * role and resource names. Unlike the other methods it lets every exception propagate to the
	 * caller.
	 */
	public static String privType(String roleID, String resID) throws Exception {
		DBAccess dba = new DBAccess();
		String sql = "";
		ResultSet rs = null;
		StringBuffer privBuffer = new StringBuffer();
		int privType = 0;
		int noPrivType = -1;
		ResDao rd = new ResDao();
		ResInfo ri = rd.getResInfoVO(resID, dba);
		// A resource id with no row in T_res gives an empty name rather than an error.
		rs = dba.executeQuery("select res_Name from T_res WHERE res_ID=" + sqlNumber(resID));
		String resName = (rs.next()) ? rs.getString("res_Name") : "";
		rs.close();
		rs = dba.executeQuery("select Role_Name from T_Role WHERE Role_ID=" + sqlNumber(roleID));
		String roleName = (rs.next()) ? rs.getString("Role_Name") : "";
		// With no row for the role/resource pair, privType stays 0 and noPrivType stays -1, and
		// those defaults appear in the result.
		sql = "select privType,noPrivType from rt_roleres where role_id=" + sqlNumber(roleID) + " and res_id=" + sqlNumber(resID) + "";
		rs = dba.executeQuery(sql);
		if (rs.next()) {
			privType = rs.getInt(1);
			noPrivType = rs.getInt(2);
		}
		// Each set bit is listed by its value, and only the bit-1 entry has no leading comma. A
		// mask of 13 (1+4+8) gives "1,4,8", while 6 (2+4) gives ",2,4".
		if ((privType & 0x01) == 1)
			privBuffer.append("1");
		if ((privType & 0x02) == 2)
			privBuffer.append(",2");
		if ((privType & 0x04) == 4)
			privBuffer.append(",4");
		if ((privType & 0x08) == 8)
			privBuffer.append(",8");
		if ((privType & 0x10) == 16)
			privBuffer.append(",16");
		dba.close();
		// For mask 13, noPrivType -1, role R and resource S, the result is
		// "privType:1,4,8;noprivType:-1;roleName:R;res_Name:S".
		return "privType:" + privBuffer.toString() + ";" + "noprivType:" + noPrivType + ";" + "roleName:" + roleName + ";" + "res_Name:" + resName;
	}

	/**
	 * Resolves a display name by type code: "1" looks in T_org, "2" in T_Role and "3" in T_user.
	 * Any other code leaves name unset. Errors are printed, not thrown, and the connection is
	 * closed in finally.
	 */
	public static String getName(String id, String type) {
		DBAccess dba = null;
		ResultSet rs = null;
		String name = null;
		if (id != null) {
			try {
				dba = new DBAccess();
				if (type.equals("1")) {
					rs = dba.executeQuery("select org_Name from T_org WHERE org_ID=" + sqlNumber(id));
					name = (rs.next()) ? rs.getString("org_Name") : "";
				}
				if (type.equals("2")) {
					rs = dba.executeQuery("select Role_Name from T_Role WHERE Role_ID=" + sqlNumber(id));
					name = (rs.next()) ? rs.getString("Role_Name") : "";
				}
				if (type.equals("3")) {
					// User ids are compared as quoted text, while org and role ids are checked as
					// numbers by sqlNumber.
					rs = dba.executeQuery("select user_Name from T_user WHERE user_ID='" + sqlString(id) + "'");
					name = (rs.next()) ? rs.getString("user_Name") : "";
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (dba != null)
					dba.close();
			}

		}
		// Appending "" turns an unset name into the text "null". That happens for a null id, an
		// unknown type code or a failed query, while a missing row gives "".
		return name + "";
	}

	/**
	 * Fills resultJson with one organisation's mask on one resource from rt_orgres, plus the
	 * organisation name, the resource type, a checkbox fragment and the resource's inherit flag.
	 */
	public static void getPrivType(HttpServletRequest req, HttpServletResponse resp, JSONObject resultJson) throws JSONException, SQLException {
		String flag = "";
		String orgID = req.getParameter("orgID");
		HttpSession session = req.getSession();
		if (session.getAttribute("givePrivFlag") != null) {
			flag = session.getAttribute("givePrivFlag").toString();
		}
		String resID = req.getParameter("resID");
		// The resID parse runs before the try block. A missing or non-numeric resID therefore
		// throws out of the method, and no "result" key is written.
		int resType = ResUtil.getResType(Integer.parseInt(resID));
		String strCheckBox = "";
		DBAccess dba = new DBAccess();
		String sql = "";
		ResultSet rs = null;
		int privType = 0;
		int noPrivType = -1;
		ResDao rd = new ResDao();
		// Also runs outside the try. The object it returns supplies resIsInherit further down.
		ResInfo ri = rd.getResInfoVO(resID, dba);
		try {
			rs = dba.executeQuery("select Org_Name from T_Org WHERE Org_ID=" + sqlNumber(orgID));
			String orgName = (rs.next()) ? rs.getString("Org_Name") : "";
			rs.close();
			sql = "select privType,noPrivType from rt_orgres where Org_ID=" + sqlNumber(orgID) + " and res_id=" + sqlNumber(resID) + "";
			rs = dba.executeQuery(sql);
			if (rs.next()) {
				privType = rs.getInt(1);
				noPrivType = rs.getInt(2);
			}
			resultJson.put("orgName", orgName);
			resultJson.put("resType", resType);
			// When resType is not 0x02, the fragment offers values 4, 8 and 16 plus a select-all
			// box worth 31. Value 2 is added in front only when resType is exactly 0x100. When
			// resType is 0x02, only the value-16 box is offered.
			if (resType != 0x02) {
				if (resType == 0x100) {
					strCheckBox += "<input name=\"pid\" id=\"add\" type=\"checkbox\" value=\"2\" onclick=\"checkchange1()\" />新建\n";
				}
				strCheckBox += "<input name=\"pid\" id=\"alter\" type=\"checkbox\" value=\"4\" onclick=\"checkchange1()\" />修改\n" + "<input name=\"pid\" id=\"del\" type=\"checkbox\" value=\"8\" onclick=\"checkchange1()\" />删除\n" + "<input name=\"pid\" id=\"grant\" type=\"checkbox\" value=\"16\" onclick=\"checkchange1()\" />授权\n" + "<input name=\"allchk\" type=\"checkbox\" value=\"31\" onclick=\"checkAll()\" />全选\n";
			} else {
				strCheckBox = "<input name=\"pid\" id=\"grant\" type=\"checkbox\" value=\"16\" onclick=\"checkchange1()\" />授权";
			}
			resultJson.put("strCheckBox", strCheckBox);
			resultJson.put("privType", privType);
			resultJson.put("noPrivType", noPrivType);
			resultJson.put("resIsInherit", ri.getResIsInherit());
			resultJson.put("result", "succeed");
		} catch (Exception e) {
			e.printStackTrace();
			resultJson.put("result", "error");
		} finally {
			if (dba != null)
				dba.close();
		}
	}

	/**
	 * Role counterpart of getPrivType. It reads rt_roleres and returns the role name, checkbox
	 * fragment, resource type and mask, but no inherit flag.
	 */
	public static void getRolePrivType(HttpServletRequest request, HttpServletResponse resp, JSONObject resultJson) throws JSONException, SQLException {
		String flag = "";
		HttpSession session = request.getSession();
		if (session.getAttribute("givePrivFlag") != null) {
			flag = session.getAttribute("givePrivFlag").toString();
		}
		String roleID = request.getParameter("roleID");
		String resID = request.getParameter("resID");

		// As in getPrivType, the resID parse sits outside the try, so a bad value throws instead
		// of producing result "error".
		int resType = ResUtil.getResType(Integer.parseInt(resID));
		DBAccess dba = new DBAccess();
		String sql = "";
		String strCheckBox = "";
		ResultSet rs = null;
		int privType = 0;
		int noPrivType = -1;
		try {
			rs = dba.executeQuery("select Role_Name from T_Role WHERE Role_ID=" + sqlNumber(roleID));
			String roleName = (rs.next()) ? rs.getString("Role_Name") : "";
			sql = "select privType,noPrivType from rt_roleres where role_id=" + sqlNumber(roleID) + " and res_id=" + sqlNumber(resID) + "";
			rs = dba.executeQuery(sql);
			if (rs.next()) {
				privType = rs.getInt(1);
				noPrivType = rs.getInt(2);
			}
			if (resType != 0x02) {
				if (resType == 0x100) {
					strCheckBox += "<input name=\"pid\" id=\"add\" type=\"checkbox\" value=\"2\" onclick=\"checkchange1()\" />新建\n";
				}
				strCheckBox += "<input name=\"pid\" id=\"alter\" type=\"checkbox\" value=\"4\" onclick=\"checkchange1()\" />修改\n" + "<input name=\"pid\" id=\"del\" type=\"checkbox\" value=\"8\" onclick=\"checkchange1()\" />删除\n" + "<input name=\"pid\" id=\"grant\" type=\"checkbox\" value=\"16\" onclick=\"checkchange1()\" />授权\n" + "<input name=\"allchk\" type=\"checkbox\" value=\"31\" onclick=\"checkAll()\" />全选\n";
			} else {
				strCheckBox = "<input name=\"pid\" id=\"grant\" type=\"checkbox\" value=\"16\" onclick=\"checkchange1()\" />授权";
			}
			resultJson.put("roleName", roleName);
			resultJson.put("strCheckBox", strCheckBox);
			resultJson.put("resType", resType);
			resultJson.put("privType", privType);
			resultJson.put("noPrivType", noPrivType);
			resultJson.put("result", "succeed");
		} catch (Exception e) {
			e.printStackTrace();
			resultJson.put("result", "error");
		} finally {
			if (dba != null)
				dba.close();
		}
	}

	/**
	 * User counterpart. The mask comes from rt_userres, but a user recorded as the resource's
	 * creator in t_res is reported with all bits and with checkboxes that cannot be toggled.
	 */
	public static void getUserPrivType(HttpServletRequest request, HttpServletResponse resp, JSONObject resultJson) throws JSONException, SQLException {
		String flag = "";
		boolean isCreator = false;
		HttpSession session = request.getSession();
		// A missing givePrivFlag only records "loginOvertime" under sys_Error in the session. The
		// lookup still runs and can still report "succeed".
		if (session.getAttribute("givePrivFlag") == null) {
			session.setAttribute("sys_Error", "loginOvertime");
		} else {
			flag = session.getAttribute("givePrivFlag").toString();
		}
		String userID = request.getParameter("userID");
		String resID = request.getParameter("resID");
		int resType = ResUtil.getResType(Integer.parseInt(resID));
		DBAccess dba = null;
		String sql = "";
		String strCheckBox = "";
		ResultSet rs = null;
		int privType = 0;
		int noPrivType = -1;
		ResDao rd = new ResDao();
		ResInfo ri = null;
		try {
			dba = new DBAccess();
			ri = rd.getResInfoVO(resID, dba);
			// The creator check below runs after this lookup, so for a creator it overrides
			// whatever row was read here.
			sql = "select privType,noPrivType from rt_userres where User_ID='" + sqlString(userID) + "' and res_id=" + sqlNumber(resID);
			rs = dba.executeQuery(sql);
			if (rs.next()) {
				privType = rs.getInt(1);
				noPrivType = rs.getInt(2);
			}
			// the creator of a resource always holds every privilege on it
			sql = "select res_id  from  t_res where res_creator='" + sqlString(userID) + "' and res_id=" + sqlNumber(resID);
			rs = dba.executeQuery(sql);
			if (rs.next()) {
				// 31 is 1+2+4+8+16, every bit the fragment can show, and -1 matches the default
				// used when no row exists.
				privType = 31;
				noPrivType = -1;
				isCreator = true;
			}
			String clickFun = "checkchange1();";
			if (isCreator == true) {
				// Returning false from an onclick handler cancels the click, so the creator's
				// boxes keep the state the page gives them.
				clickFun = "notChange();return false;";
			}
			resultJson.put("resType", resType);
			if (resType != 0x02) {
				if (resType == 0x100) {
					strCheckBox += "<input name=\"pid\" id=\"add\" type=\"checkbox\" value=\"2\" onclick=\"" + clickFun + "\" />新建\n";
				}
				strCheckBox += "<input name=\"pid\" id=\"alter\" type=\"checkbox\" value=\"4\" onclick=\"" + clickFun + "\" />修改\n" + "<input name=\"pid\" id=\"del\" type=\"checkbox\" value=\"8\" onclick=\"" + clickFun + "\" />删除\n" + "<input name=\"pid\" id=\"grant\" type=\"checkbox\" value=\"16\" onclick=\"" + clickFun + "\" />授权\n";
				// The select-all box follows the same rule: it is locked for a creator and calls
				// checkAll otherwise.
				if (isCreator == true) {
					strCheckBox += "<input name=\"allchk\" type=\"checkbox\" value=\"31\" onclick=\"notChange();return false;\" />全选\n";
				} else {
					strCheckBox += "<input name=\"allchk\" type=\"checkbox\" value=\"31\" onclick=\"checkAll();\" />全选\n";
				}
			} else {
				strCheckBox = "<input name=\"pid\" id=\"grant\" type=\"checkbox\" value=\"16\" onclick=\"" + clickFun + "\" />授权";
			}

			resultJson.put("strCheckBox", strCheckBox);
			resultJson.put("privType", privType);
			resultJson.put("noPrivType", noPrivType);
			resultJson.put("isCreator", isCreator);
			resultJson.put("result", "succeed");
		} catch (Exception e) {
			e.printStackTrace();
			resultJson.put("result", "error");
		} finally {
			if (dba != null)
				dba.close();
		}
	}

	// 返回机构数据导出权限
	public static void getOrgExportPrivType(HttpServletRequest req, HttpServletResponse resp, JSONObject resultJson) throws JSONException, SQLException {
		// Computes one organisation's export mask over a comma-separated list of resources from
		// DCFUND_EXPORT_PRIVILEGE_ORG and returns it with the organisation name and a fixed
		// checkbox fragment. Unlike getPrivType it does not parse resID as an integer before the
		// try.
		String flag = "";
		String orgID = req.getParameter("orgID");
		HttpSession session = req.getSession();
		if (session.getAttribute("givePrivFlag") != null) {
			flag = session.getAttribute("givePrivFlag").toString();
		}
		String resID = req.getParameter("resID");
		// "5,7" yields two ids. Every id, including a blank one from a trailing comma, goes
		// through sqlNumber inside the try.
		String[] resIDs = resID.split(",");
		String strCheckBox = "";
		DBAccess dba = new DBAccess();
		String sql = "";
		ResultSet rs = null;
		int privType = 0;
		int noPrivType = -1;
		try {
			rs = dba.executeQuery("select Org_Name from T_Org WHERE Org_ID=" + sqlNumber(orgID));
			String orgName = (rs.next()) ? rs.getString("Org_Name") : "";
			rs.close();
			int priv = 0;
			boolean found = false;
			// intersect the privileges of all selected resources
			for (int i = 0; i < resIDs.length; i++) {
				// Resources with no row are skipped and do not narrow the result. The first row
				// found sets the mask, and each later row is ANDed in, e.g. 13 and then 6 leave 4.
				sql = "select privType from DCFUND_EXPORT_PRIVILEGE_ORG where Org_ID=" + sqlNumber(orgID) + " and res_id="
						+ sqlNumber(resIDs[i]);
				rs = dba.executeQuery(sql);
				if (rs.next()) {
					priv = rs.getInt("PRIVTYPE");
					if (!found) {
						found = true;
						privType = rs.getInt("PRIVTYPE");
					} else {
						// As soon as the running mask and a row share no bit (e.g. 1 and 2), the
						// loop stops with 0.
						if ((privType & priv) != 0) {
							privType = privType & priv;
						} else {
							privType = 0;
							break;
						}
					}
				}
			}
			// nothing in common: fall back to all privileges
			if (privType == 0) {
				// Besides disjoint masks, this also covers lists where no resource has a row and a
				// first row whose stored mask is 0, so all three cases report 31.
				privType = 31;
			}
			resultJson.put("orgName", orgName);
			// The five export boxes carry the values 1, 2, 4, 8 and 16, and the select-all box
			// carries their sum, 31. This fragment does not depend on the resource type.
			strCheckBox += "<input name=\"pid\" id=\"exportExcel\" type=\"checkbox\" value=\"1\" onclick=\"checkchange1()\" />导出excel\n" +
					"<input name=\"pid\" id=\"exportWord\" type=\"checkbox\" value=\"2\" onclick=\"checkchange1()\" />导出word\n" +
					"<input name=\"pid\" id=\"exportPdf\" type=\"checkbox\" value=\"4\" onclick=\"checkchange1()\" />导出pdf\n" +
					"<input name=\"pid\" id=\"exportTxt\" type=\"checkbox\" value=\"8\" onclick=\"checkchange1()\" />导出txt\n" +
					"<input name=\"pid\" id=\"print\" type=\"checkbox\" value=\"16\" onclick=\"checkchange1()\" />打印\n" +
					"<input name=\"allchk\" id=\"allchk\" type=\"checkbox\" value=\"31\" onclick=\"checkAll()\" />全选";
			resultJson.put("strCheckBox", strCheckBox);
			resultJson.put("privType", privType);
			resultJson.put("result", "succeed");
		} catch (Exception e) {
			e.printStackTrace();
			resultJson.put("result", "error");
		} finally {
			if (dba != null)
				dba.close();
		}
	}

	//返回角色数据导出权限
	public static void getRoleExportPrivType(HttpServletRequest request, HttpServletResponse resp, JSONObject resultJson) throws JSONException, SQLException {
		// Role version of the export lookup. It intersects rows from DCFUND_EXPORT_PRIVILEGE_ROLE
		// in the same way and returns the role name with the mask and fragment.
		String flag = "";
		HttpSession session = request.getSession();
		if (session.getAttribute("givePrivFlag") != null) {
			flag = session.getAttribute("givePrivFlag").toString();
		}
		String roleID = request.getParameter("roleID");
		String resID = request.getParameter("resID");
		// A missing resID parameter makes split throw here, before the try, so no "result" key is
		// set.
		String[] resIDs = resID.split(",");

		DBAccess dba = new DBAccess();
		String sql = "";
		String strCheckBox = "";
		ResultSet rs = null;
		int privType = 0;
		int noPrivType = -1;
		try {
			rs = dba.executeQuery("select Role_Name from T_Role WHERE Role_ID=" + sqlNumber(roleID));
			String roleName = (rs.next()) ? rs.getString("Role_Name") : "";
			int priv = 0;
			boolean found = false;
			// intersect the privileges of all selected resources
			for (int i = 0; i < resIDs.length; i++) {
				// The same rules as the organisation loop apply: missing rows are skipped and the
				// first row found seeds the mask.
				sql = "select privType from DCFUND_EXPORT_PRIVILEGE_ROLE where role_id=" + sqlNumber(roleID) + " and res_id="
						+ sqlNumber(resIDs[i]);
				rs = dba.executeQuery(sql);
				if (rs.next()) {
					priv = rs.getInt("PRIVTYPE");
					if (!found) {
						found = true;
						privType = rs.getInt("PRIVTYPE");
					} else {
						if ((privType & priv) != 0) {
							privType = privType & priv;
						} else {
							privType = 0;
							break;
						}
					}
				}
			}
			// nothing in common: fall back to all privileges
			if (privType == 0) {
				// As with organisations, 31 also results when no selected resource has a row at
				// all.
				privType = 31;
			}
			strCheckBox += "<input name=\"pid\" id=\"exportExcel\" type=\"checkbox\" value=\"1\" onclick=\"checkchange1()\" />导出excel\n" +
					"<input name=\"pid\" id=\"exportWord\" type=\"checkbox\" value=\"2\" onclick=\"checkchange1()\" />导出word\n" +
					"<input name=\"pid\" id=\"exportPdf\" type=\"checkbox\" value=\"4\" onclick=\"checkchange1()\" />导出pdf\n" +
					"<input name=\"pid\" id=\"exportTxt\" type=\"checkbox\" value=\"8\" onclick=\"checkchange1()\" />导出txt\n" +
					"<input name=\"pid\" id=\"print\" type=\"checkbox\" value=\"16\" onclick=\"checkchange1()\" />打印\n" +
					"<input name=\"allchk\" id=\"allchk\" type=\"checkbox\" value=\"31\" onclick=\"checkAll()\" />全选";
			resultJson.put("roleName", roleName);
			resultJson.put("strCheckBox", strCheckBox);
			resultJson.put("privType", privType);
			resultJson.put("result", "succeed");
		} catch (Exception e) {
			e.printStackTrace();
			resultJson.put("result", "error");
		} finally {
			if (dba != null)
				dba.close();
		}
	}

	//返回用户数据导出权限
	public static void getUserExportPrivType(HttpServletRequest request, HttpServletResponse resp, JSONObject resultJson) throws JSONException, SQLException {
		// User version of the export lookup. It intersects rows from DCFUND_EXPORT_PRIVILEGE_USER
		// and returns only the mask and the fragment. There is no creator override here, unlike
		// getUserPrivType.
		String flag = "";
		boolean isCreator = false;
		HttpSession session = request.getSession();
		// As in getUserPrivType, a missing flag only marks sys_Error and the lookup continues.
		if (session.getAttribute("givePrivFlag") == null) {
			session.setAttribute("sys_Error", "loginOvertime");
		} else {
			flag = session.getAttribute("givePrivFlag").toString();
		}
		String userID = request.getParameter("userID");
		String resID = request.getParameter("resID");
		String[] resIDs = resID.split(",");

		DBAccess dba = null;
		String sql = "";
		String strCheckBox = "";
		ResultSet rs = null;
		int privType = 0;
		int noPrivType = -1;
		try {
			dba = new DBAccess();
			int priv = 0;
			boolean found = false;
			// intersect the privileges of all selected resources
			for (int i = 0; i < resIDs.length; i++) {
				// The user id is quoted text passed through sqlString, and each resource id is
				// checked numerically.
				sql = "select privType from DCFUND_EXPORT_PRIVILEGE_USER where User_ID='" + sqlString(userID)
						+ "' and res_id="
						+ sqlNumber(resIDs[i]);
				rs = dba.executeQuery(sql);
				if (rs.next()) {
					priv = rs.getInt("PRIVTYPE");
					if (!found) {
						found = true;
						privType = rs.getInt("PRIVTYPE");
					} else {
						if ((privType & priv) != 0) {
							privType = privType & priv;
						} else {
							privType = 0;
							break;
						}
					}
				}
			}

			// nothing in common: fall back to all privileges
			if (privType == 0) {
				// 31 is reported for disjoint masks, for a stored 0, and when the user has no row
				// for any listed resource.
				privType = 31;
			}
			strCheckBox += "<input name=\"pid\" id=\"exportExcel\" type=\"checkbox\" value=\"1\" onclick=\"checkchange1()\" />导出excel\n" +
					"<input name=\"pid\" id=\"exportWord\" type=\"checkbox\" value=\"2\" onclick=\"checkchange1()\" />导出word\n" +
					"<input name=\"pid\" id=\"exportPdf\" type=\"checkbox\" value=\"4\" onclick=\"checkchange1()\" />导出pdf\n" +
					"<input name=\"pid\" id=\"exportTxt\" type=\"checkbox\" value=\"8\" onclick=\"checkchange1()\" />导出txt\n" +
					"<input name=\"pid\" id=\"print\" type=\"checkbox\" value=\"16\" onclick=\"checkchange1()\" />打印\n" +
					"<input name=\"allchk\" id=\"allchk\" type=\"checkbox\" value=\"31\" onclick=\"checkAll()\" />全选";
			resultJson.put("strCheckBox", strCheckBox);
			resultJson.put("privType", privType);
			resultJson.put("result", "succeed");
		} catch (Exception e) {
			e.printStackTrace();
			resultJson.put("result", "error");
		} finally {
			if (dba != null)
				dba.close();
		}
	}
}
