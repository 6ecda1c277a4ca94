/*
 * Serves the organization-management screens. Each public static method reads request parameters,
 * queries or changes organizations, users and roles through DBAccess and the access classes, and
 * then either puts its answer into the passed JSONObject or returns a tree string built by
 * TreeView. Each database-backed method opens its own DBAccess and closes it in a finally block,
 * so no connection is shared between calls. Methods that change data or need the current operator
 * read the UserInfo stored in the session under sys_UserInfo. After a create, modify or delete
 * they notify that UserInfo and write a LogManager entry. Several inputs arrive Base64-encoded and
 * are decoded before use, and user and privilege rows come back as ready-made HTML fragments.
 */
package com.ixbeto.mis2.paramsUtils;

import com.fendavik.icon.IconFactory;
import com.ixbeto.mis2.access.Organization;
import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.Role;
import com.ixbeto.mis2.access.User;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.HTMLEncodeUtil;
import com.ixbeto.mis2.util.LogManager;
import com.ixbeto.mis2.util.NewMenuTree;
import com.ixbeto.mis2.util.OrgTree;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.mis2.util.TreeInfo;
import com.ixbeto.mis2.util.TreeParam;
import com.ixbeto.mis2.util.TreeView;
import com.ixbeto.mis2.util.UserTree;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.utils.NGRPathUtils;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so the only state shared between calls is the session and the database.
 */
public class OrgsParamsUtil {
	
	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays one literal inside a quoted SQL string; for
		// example, it's becomes it''s. A null passes through unchanged, and the callers' string
		// concatenation then writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Looks up one organization's name by the orgID parameter and stores it under orgName; when no
	 * row matches, the key is left out. Any failure, including a missing or non-numeric orgID,
	 * redirects to error.jsp under the SWF path instead of throwing.
	 */
	public static void getOrgName(HttpServletRequest req, HttpServletResponse resp ,JSONObject json ) throws SQLException, IOException{
		String orgID = req.getParameter("orgID") ;
		String path = req.getContextPath() + NGRPathUtils.getSWFPath() ;
		DBAccess dba = null;
		ResultSet rs = null;
		String orgName = null ;
		try{
			dba = new DBAccess();
			// Parsing to int before concatenation means only a number reaches the SQL text; a
			// non-numeric value throws and is handled by the catch below.
			String sql = "select org_name from t_org where org_id =" + Integer.parseInt(orgID.trim()) ;
			rs = dba.executeQuery(sql);
			if(rs.next()){
				orgName = rs.getString("org_name") ;
				json.put("orgName", orgName);
			}
		}catch(Exception e){
			// The redirect is the only signal of failure here; json is left without orgName.
			resp.sendRedirect(path + "error.jsp");
		}finally{
			// The result set is closed before the DBAccess that produced it.
			if(rs!=null)rs.close();
			if(dba!=null)dba.close();
		}
	}
	
	
	
// 新建机构：检查机构ID是否已存在
	public static void checkOrgID(HttpServletRequest req,JSONObject json){
		DBAccess dba = null;
		ResultSet rs = null;
		String result = "";
		try{
			String orgId = req.getParameter("orgId");
			dba = new DBAccess();
			// Whatever the parameter name suggests, the value is compared with ORG_CODE in
			// t_org_patch, so this answers whether an organization code is already taken. result
			// is yes when any row matches and no otherwise; on a database error the key is not set
			// at all.
			String sql = "select ORG_ID from t_org_patch where ORG_CODE='"+escapeSql(orgId)+"'";
			rs = dba.executeQuery(sql);
			if(rs.next()){
				result = "yes";
			}else{
				result = "no";
			}
			json.put("result",result);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(rs!=null){
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(dba!=null)dba.close();
		}
	}
	
//	获得待修改的信息
	public static void getModifyOrgInfo(HttpServletRequest req, JSONObject resultJson) throws Exception {
		// Gathers the edit form's data from three queries on one DBAccess: the org's own row, its
		// parent's name, and its code and status from t_org_patch. Keys go into resultJson only
		// after all three succeed, because any exception is printed and leaves every key unset.
		DBAccess dba = null;
		ResultSet rsBase = null;
		ResultSet rsUpperOrgName = null;
		ResultSet rsFlag = null;

		String orgID = req.getParameter("orgID");
		String orgName = "";
		String upperName = "";
		String upperId = "";
		String orgDescript = "";
		String orgCode = "";
		String orgOrder = "";

		int flag = 0;

		try {
			// Parsing and re-stringifying normalizes the id, so ' 007 ' becomes 7, and a
			// non-numeric value fails before any query is built.
			orgID = String.valueOf(Integer.parseInt(orgID.trim()));
			dba = new DBAccess();

			String sql1 = "select Org_Name,org_fatherid,Org_Descript,Org_Order from t_org where Org_ID=" + orgID;
			rsBase = dba.executeQuery(sql1);
			if (rsBase.next()) {
				orgName = rsBase.getString("Org_Name");
				orgDescript = (rsBase.getString("Org_Descript") == null ? "" : rsBase.getString("Org_Descript")
						.trim());
				// getInt turns a SQL NULL parent into 0, so upperId is then 0 rather than empty;
				// it stays empty only when no org row exists.
				upperId = String.valueOf(rsBase.getInt("org_fatherid"));
				orgOrder = (rsBase.getString("Org_Order") == null ? "" : rsBase.getString("Org_Order").trim());
			}

			// The parent lookup uses the upperId read above; an id with no matching row leaves
			// upperName empty.
			String sql2 = "select Org_Name from t_org where Org_ID=" + upperId + "";
			rsUpperOrgName = dba.executeQuery(sql2);
			if (rsUpperOrgName.next()) {
				upperName = rsUpperOrgName.getString("Org_Name");
			}

			String sql3 = "select org_code,Org_Status from t_org_patch where Org_ID=" + orgID + "";
			rsFlag = dba.executeQuery(sql3);
			if (rsFlag.next()) {
				// flag becomes 3 only for Org_Status 3. It is 0 for any other status and for a
				// missing patch row, matching the create and modify paths, which store a newStatus
				// of 1 as 3.
				if (rsFlag.getInt("Org_Status") == 3) {
					flag = 3;
				}
				orgCode = rsFlag.getString("org_code");
			}

			resultJson.put("orgName", (orgName == null ? "" : orgName.trim()));
			resultJson.put("upperId", upperId);
			resultJson.put("upperName", upperName);
			resultJson.put("orgDescript", orgDescript);
			resultJson.put("orgOrder", orgOrder);
			resultJson.put("orgCode", orgCode);
			resultJson.put("flag", flag);
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (rsBase != null) {
				rsBase.close();
			}
			if (rsUpperOrgName != null) {
				rsUpperOrgName.close();
			}
			if (rsFlag != null) {
				rsFlag.close();
			}
			if (dba != null) {
				dba.close();
			}
		}
	}
	
	
// 修改机构
	public static void doModifyOrg(HttpServletRequest request, HttpServletResponse response,
			JSONObject jsonObj) throws Exception{

		String path = request.getContextPath() + NGRPathUtils.getSWFPath() ;
		String orgID = request.getParameter("orgID");
		
		// getSession(false) returns null when no session exists, so this method needs a live
		// session before the UserInfo check can run.
		HttpSession session = request.getSession(false);
		UserInfo ui = (UserInfo) session.getAttribute("sys_UserInfo");
		// Without a logged-in operator, the session is tagged loginOvertime and the caller is
		// redirected to error.jsp; nothing is changed.
		if (ui == null) {
			session.setAttribute("sys_Error", "loginOvertime");
			response.sendRedirect(path+"error.jsp");
			return;
		}
		try {
			String oldCode = request.getParameter("oldCode");
			
			String newname = request.getParameter("newName");
			// newName, newDescr and orgName are Base64-decoded, while newOrder is used as sent.
			// The description and order are HTML-encoded only when non-empty.
			newname = Base64Util.Base64Decode(newname);
			String newCode = request.getParameter("newCodeDis");
			String newStatus = request.getParameter("newStatus");
			int newOrgStatus = 0;
			if (newStatus != null) {
				// Status mapping: an absent newStatus keeps 0, the value 1 becomes 3, and any
				// other value becomes 2; for example, newStatus=0 yields 2.
				newOrgStatus = newStatus.equals("1") ? 3 : 2;
			}

			String newdescr = request.getParameter("newDescr");
			newdescr = Base64Util.Base64Decode(newdescr);
			if (!"".equals(newdescr) && newdescr != null) {
				newdescr = HTMLEncodeUtil.HTMLEncode(newdescr);
			}
			String neworder = request.getParameter("newOrder");
			if (!"".equals(neworder) && neworder != null) {
				neworder = HTMLEncodeUtil.HTMLEncode(neworder);
			}
			
			String orgName = request.getParameter("orgName");
			orgName = Base64Util.Base64Decode(orgName);
			String org_fatherid_str = request.getParameter("upperOrgID");
			// A missing upperOrgID falls back to -1, the same value getOrgTree(int, StringBuffer)
			// treats as having no parent.
			if (org_fatherid_str == null) {
				org_fatherid_str = "-1";
			}
			int Org_FatherID = Integer.parseInt(org_fatherid_str);

			// orgName is the current name sent back by the page. When it equals the new name, null
			// goes in the new-name slot; otherwise the new name is passed. Both branches then call
			// notifyOrgCreate on the session UserInfo with the org and its parent.
			if (orgName.equals(newname)) {
				Organization.modifyOrgWithPatch(Integer.valueOf(orgID),
						Org_FatherID, null, orgName, newCode, newdescr,
						neworder, newOrgStatus, oldCode, "0");
				ui.notifyOrgCreate(new Integer(orgID), Org_FatherID);

			} else {
				Organization.modifyOrgWithPatch(Integer.valueOf(orgID),
						Org_FatherID, newname, orgName, newCode, newdescr,
						neworder, newOrgStatus, oldCode, "0");
				ui.notifyOrgCreate(new Integer(orgID), Org_FatherID);

			}
			
			// The log entry uses code 6010 and the configured organization label, as the create
			// and delete paths do.
			LogManager log = LogManager.getInstance();
			log.write("INFO", ui.getUserId(), "6010", "修改"
					+ ReadConfInfo.getPropery("conf_org") + "："+newname, request.getRemoteAddr(),request.getRemoteHost());

		} catch (Exception e) {
			// Any failure is rethrown as a plain Exception whose message has each backslash
			// doubled and each single quote prefixed by a backslash; for example, a\b'c becomes
			// a\\b\'c. A null message is replaced by the exception class name.
			String errMsg = e.getMessage();
			if (errMsg == null) {
				errMsg = e.getClass().getName();
			}
			errMsg = errMsg.replaceAll("\\\\", "\\\\\\\\");
			errMsg = errMsg.replaceAll("'", "\\\\'");
			throw new Exception(errMsg);
		}
	}
	
//	获得机构树
	public static String getMoveOrgTree(HttpServletRequest req){
		String path = req.getContextPath() + NGRPathUtils.getSWFPath() ;
		String orgId = req.getParameter("orgID") ;
		// Builds the org tree without leaf nodes, with the org being moved passed as the excluded
		// id, and returns TreeView's string unchanged.
		TreeParam tp = new TreeParam();
		tp.setTreeType("org");
		tp.setShowleaf(false);
		tp.setExcludeId(orgId);		
		TreeView dt = new TreeView();	
		return dt.creatTree(tp);
	}
	
// 移动机构
	public static void doMoveOrg(HttpServletRequest request){
		String fatherID = request.getParameter("fatherID") ;
		String thisID = request.getParameter("orgId") ;
		// Both ids are parsed inside the try, so a missing or non-numeric parameter is only
		// printed, like any failure in moveOrg, and the caller receives no indication of it.
		try {
			Organization.moveOrg(Integer.valueOf(thisID), Integer.valueOf(fatherID), 0) ;
		} catch (Exception e) {
			e.printStackTrace() ;
		}
	}
	
// 机构授权页面资源树
	public static void orgPriv(HttpServletRequest req,
			HttpServletResponse resp, JSONObject resultJson) throws JSONException {


		// Builds the HTML rows of the organization privilege table. There is one row per menu
		// group whose name is listed in the menu XML, followed by hidden rows for its child
		// resources. Each row carries access, read, grant and deny checkboxes that reflect the
		// org's current privileges. The rows accumulate in content, which is stored under the
		// content key.
		String groupInfo = "";
		String menuPath = "mis2/gezConfigManager/menuFlat.xml";
		String customMenuPath = "mis2/custom/customMenuFlat.xml";

		// A custom menu file under the web application's real path takes precedence over the
		// default one; either is then read through UserParamsUtil.readMenuXml with its relative
		// path.
		File customMenuXml = new File(req.getSession().getServletContext()
				.getRealPath("")
				+ "/"
				+ customMenuPath);
		if (customMenuXml.exists()) {
			groupInfo = UserParamsUtil.readMenuXml(customMenuPath);
		} else {
			groupInfo = UserParamsUtil.readMenuXml(menuPath);
			// 路径为 mis2/gezConfigManager/menuFlat.xml
		}
		// The readMenuXml result must hold at least three pieces separated by -_-: group ids, ids
		// that are granted read and grant without a privilege check, and group names. Fewer pieces
		// throw ArrayIndexOutOfBoundsException, which is not caught in this method.
		String groupIDs = groupInfo.split("-_-")[0];
		String newGroupIDs = groupInfo.split("-_-")[1];
		String groupNames = groupInfo.split("-_-")[2];

		// 去掉首尾各一个字符
		groupIDs = groupIDs.substring(1, groupIDs.length() - 1);
		// Each piece loses its first and last character. newGroupIDs also gets a leading space so
		// its first entry matches the space-plus-id form tested below; for example, inner text 5,
		// 7 becomes ' 5, 7' and splits into ' 5' and ' 7'.
		newGroupIDs = " " + newGroupIDs.substring(1, newGroupIDs.length() - 1);
		groupNames = groupNames.substring(1, groupNames.length() - 1);

		UserInfo ui = (UserInfo) req.getSession().getAttribute("sys_UserInfo");
		String newPath = req.getContextPath() + NGRPathUtils.getSWFPath();
		String path = req.getContextPath();
		String basePath = req.getScheme() + "://" + req.getServerName() + ":"
				+ req.getServerPort() + path + "/";
		String cssPath = newPath + "UORManager/orgmanager/img/";
		// orgID is parsed before the login check, so a missing or non-numeric orgID throws
		// NumberFormatException out of the method even when nobody is logged in.
		int orgID = Integer.parseInt(req.getParameter("orgID"));


		if (ui == null) {
			req.getSession().setAttribute("sys_Error", "loginOvertime");
			resultJson.put("result", "error");
		} else {
			// Rows alternate background by menu index: even indexes get #F6F8FD, odd ones #FFFFFF.
			// Child rows reuse their group's color.
			String[] bgColors = { "#F6F8FD", "#FFFFFF" };
			DBAccess dba = null;
			String content = "";
			try {
				dba = new DBAccess();
				NewMenuTree mt = new NewMenuTree(ui);
				// menuList holds TreeInfo nodes. Each node's id serves both as the resource father
				// id in the child query and as the suffix of every checkbox name.
				List menuList = mt.getMenuNodes(basePath, dba);

				String strTRFather = "";
				String strTDFather = "";
				String strTD2Father = "";
				String strTD3Father = "";
				String strTD4Father = "";
				String sql = "";
				for (int i = 0; i < menuList.size(); i++) {
					strTRFather = "<tr style='background-color:"
							+ bgColors[i % bgColors.length] + ";'>\n";
					strTDFather = "<td align='left' height='24' style='display: none;'>\n";
					TreeInfo ti = (TreeInfo) menuList.get(i);
					int funcId = ti.getNodeId();
					String funcName = ti.getNodeName();

					String[] groupArr = groupNames.split(",");// 从xml文件获取的分组列表；
					boolean hasGroup = false;// 是否找到了分组；
					// A group is shown only when its name equals, after trimming, one of the
					// comma-separated names from the menu XML.
					for (int m = 0; m < groupArr.length; m++) {
						if (groupArr[m].trim().equals(funcName)) {
							hasGroup = true;
						}
					}
					if (hasGroup) {// 找到分组才显示；
						boolean flag = false;
						// Child resources must have res_type 2, sys_statu 1 and this group as
						// father, and the father must also appear in the group id list. An empty
						// list is written as in (null), which matches no row, so the group then
						// has no children.
						sql = "SELECT * FROM T_Res WHERE res_fatherid in ("
								+ ("".equals(groupIDs) ? "null" : groupIDs)
								+ ") and res_type=2 and res_fatherid="
								+ funcId
								+ " and sys_statu=1 order by res_order ";
						// A scrollable result set lets next() test for children and beforeFirst()
						// rewind, so the later while loop still starts at the first child. flag
						// records whether the expand icon is drawn.
						ResultSet rsx = dba.executeQueryCanScroll(sql);
						if (rsx.next()) {
							rsx.beforeFirst();
							flag = true;
						}
						int privs = Organization.getOrgPrivileges(orgID, funcId);
						// Ids listed in newGroupIDs are readable and grantable without consulting
						// Privilege. Otherwise, grant needs privilege bit 16 and read needs bit 1
						// for the current operator.
						boolean canGrant = Arrays.asList(newGroupIDs.split(","))
								.contains(" " + funcId) ? true : Privilege
								.hasPrivileges(ui, funcId, 16,
										dba);
						boolean canRead = Arrays.asList(newGroupIDs.split(","))
								.contains(" " + funcId) ? true : Privilege
								.hasPrivileges(ui, funcId, 1,
										dba);

						if (canRead) {
							if (canGrant) {
								strTDFather += "<input type='checkbox' name='access"
										+ funcId + "'";
								// Checkbox states come from privs: access is checked when privs is
								// positive, read when bit 1 is set, grant when bit 16 is set, and
								// deny when privs is negative. For example, privs 17 checks
								// access, read and grant; privs 1 checks access and read; privs -1
								// checks deny only.
								if (privs > 0) {
									strTDFather += " checked='true' ";
								}

								// Every checkbox for resource id 6160 is rendered disabled, for
								// groups and children alike.
								if (funcId == 6160) {
									strTDFather += " disabled='true' ";
								}

								strTDFather += " onclick='accessAction(this)'></td>\n";
							}
							// Groups with children get an icon that calls showLeaf with the group
							// id; the others are indented 26px so their names line up with the
							// icon rows.
							if (flag == true) {
								strTD2Father = "<td align='left'>\n";
								strTD2Father += "<img alt='' src='" + cssPath
										+ "/plusbottom.gif' flag='0' onclick=\"showLeaf('"
										+ funcId
										+ "',this)\" style='vertical-align:middle;'>"
										+ funcName + "</td>\n";
							} else {
								strTD2Father = "<td align='left' style='padding-left: 26px'>"
										+ funcName + "</td>\n";
							}

							strTD3Father = "<td align='left'>\n";
							if (canGrant) {
								strTD3Father += "<input type='checkbox' name='read"
										+ funcId + "' value='1'";

								if (privs > 0
										&& (privs & 1) == 1) {
									strTD3Father += " checked='true' ";

								}
								if (funcId == 6160) {
									strTD3Father += " disabled='true' ";
								}
								strTD3Father += "onclick='readAction(this)'>\n读取";

								strTD3Father += "<input type='checkbox' name='grant"
										+ funcId + "' value='16'";
								if (privs > 0
										&& (privs & 16) == 16)
									strTD3Father += " checked='true' ";
								if (funcId == 6160) {
									strTD3Father += " disabled='true' ";
								}
								strTD3Father += "onclick='grantAction(this)'>\n授权</td>";

								strTD4Father = "<td align='left'>\n";
								if (canGrant) {
									strTD4Father += "<input type='checkbox' name='deny"
											+ funcId + "' value='-1'";
									if (privs < 0)
										strTD4Father += " checked ='true' ";
									if (funcId == 6160) {
										strTD4Father += " disabled='true' ";
									}
									strTD4Father += " onclick='denyAction(this)'>\n";
								}
								strTD4Father += "</td>\n";

							}
							strTRFather += strTDFather + strTD2Father
									+ strTD3Father + strTD4Father + "</tr>\n";
							String strTRChild = "";
							String strTDChild = "";
							String strTD2Child = "";
							String strTD3Child = "";
							String strTD4Child = "";
							int j = 0;
							// Child rows carry the group id as both id and name and start hidden.
							// Unlike groups, their read and grant rights always come from
							// Privilege, with no newGroupIDs shortcut.
							while (rsx.next()) {
								strTRChild = "<tr id='"
										+ funcId
										+ "' name='"
										+ funcId
										+ "' style='background-color:"
										+ bgColors[i % bgColors.length]
										+ "; display:none;'>\n";
								int childId = rsx.getInt("Res_ID");
								String childName = rsx.getString("Res_Name");

								privs = Organization.getOrgPrivileges(orgID,
										childId);
								canGrant = Privilege.hasPrivileges(ui, childId,
										16, dba);
								canRead = Privilege.hasPrivileges(ui, childId,
										1, dba);

								// Children the operator cannot read produce no row at all.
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
											+ childName + "</td>\n";
									strTD2Child += "<td align='left'>\n";
									if (canGrant) {
										strTD2Child += "<input type='checkbox' name='read"
												+ childId + "' value='1'";
										if (privs > 0
												&& (privs & 1) == 1) {
											strTD2Child += " checked='true' ";
										}

										if (childId == 6160) {
											strTD2Child += " disabled='true' ";
										}
										strTD2Child += " onclick='readAction(this)'>\n读取";
									}
									strTD3Child = "<input type='checkbox' name='grant"
											+ childId + "' value='16'";
									if (privs > 0
											&& (privs & 16) == 16)
										strTD3Child += " checked='true' ";
									if (childId == 6160) {
										strTD3Child += " disabled='true' ";
									}
									strTD3Child += " onclick='grantAction(this)'>授权</td>\n";

									strTD4Child = "<td align='left' >\n";
									if (canGrant) {
										strTD4Child += "<input type='checkbox' name='deny"
												+ childId + "' value='-1'";
										if (privs < 0)
											strTD4Child += " checked='true' ";
										if (childId == 6160) {
											strTD4Child += " disabled='true' ";
										}
										strTD4Child += " onclick='denyAction(this)'>\n";
									}
									strTD4Child += "</td>\n";
									strTRChild += strTDChild + strTD2Child
											+ strTD3Child + strTD4Child
											+ "</tr>\n";
									strTRFather += strTRChild;
								}
								j++;
							}
							// content is rewritten into resultJson after every shown group, so the
							// key ends up holding all rows. If no group is shown, the key is never
							// set.
							content += strTRFather;
							resultJson.put("content", content);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failure marks result as error, but any rows already stored under content
				// remain in resultJson.
				resultJson.put("result", "error");
			} finally {
				if (dba != null) {
					dba.close();
				}
			}
		}

	}
	
//	获得机构树
	public static String getOrgTree(HttpServletRequest req){
		String path = req.getContextPath() + NGRPathUtils.getSWFPath() ;
		UserInfo ui = (UserInfo) req.getSession().getAttribute("sys_UserInfo");
		// Builds the org tree without leaves; its nodes link to showDic.jsp under the SWF path and
		// open in the target named operater.
		TreeParam tp = new TreeParam();
		tp.setTreeType("org");
		tp.setShowleaf(false);
		tp.setUrl(path + "managefunction/orgmanager/showDic.jsp");
		tp.setUrlTarget("operater");
		TreeView dt = new TreeView();	
		return dt.creatTree(tp);
	}
	
	/**
	 * Prepends the names of orgId and each ancestor to sb, joined by '-', and returns orgId's own
	 * name. It recurses on org_fatherid until it reaches a parent of -1, opening a separate
	 * DBAccess per level and closing it in that level's finally. Example: org 3 C under 2 B under
	 * 1 A, whose father is -1, leaves A-B-C in sb and returns C. An unknown orgId leaves sb
	 * unchanged and returns null.
	 */
	public static String getOrgTree(int orgId,StringBuffer sb){
		String orgName = null;
		DBAccess dba = null;
		ResultSet rs = null;
		String sql = "select * from t_org where org_id = " + orgId;
			try{
				dba = new DBAccess();
				rs = dba.executeQuery(sql);
				if(rs.next()){
					orgName = rs.getString("org_name");
					sb.insert(0,rs.getString("org_name"));
					if(rs.getInt("org_fatherid") !=-1){
						sb.insert(0,"-");
						OrgsParamsUtil.getOrgTree(rs.getInt("org_fatherid"), sb);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(rs!=null){
					try {
						rs.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(dba!=null)dba.close();
			}
			return orgName ;
	}
	
	// 查询用户字典
	public static void searchDic(HttpServletRequest request, JSONObject jsonObj) throws SQLException {

		// Searches users across every organization whose id or name contains the Base64-decoded
		// idOrName. It stores one JSON row per user-org link under rows, each holding HTML for the
		// id link, name, action links, org path and status.
		String hasRPFuncNum = request.getParameter("hasRPFuncNum");
		String idOrName = Base64Util.Base64Decode("idOrName", request);
		DBAccess dba = null;
		ResultSet rs2 = null;
		// i counts every fetched row, including skipped root rows, and orderId is i - 1. The
		// number shown is therefore the row's position in the query result; for example, rows a,
		// root, b give a the number 1 and b the number 3.
		int i = 1;
		try {
			JSONArray jsonArray = new JSONArray();
			dba = new DBAccess();
			// A user linked to several organizations appears once per rt_orguser row, each time
			// with that org's path.
			String sql2 = "select * from t_user t, rt_orguser r where (r.User_ID=t.User_ID)and (t.USER_ID like '%"
					+ escapeSql(idOrName)
					+ "%'or t.USER_NAME like '%"
					+ escapeSql(idOrName)
					+ "%') order by t.user_order,t.user_id";
			rs2 = dba.executeQuery(sql2);
			int index = 0;
			while (rs2.next()) {
				StringBuffer orgTree = new StringBuffer();
				// The org path is looked up for every row, including ones skipped as root just
				// below.
				String orgName = getOrgTree(rs2.getInt("ORG_ID"), orgTree);
				JSONObject orgJson = new JSONObject();
				i++;
				// The first check skips exactly root; the second also skips case variants such as
				// ROOT.
				if (rs2.getString("User_ID").equals("root")) {
					continue;
				}
				String user_id = rs2.getString("User_ID");
				if(user_id.equalsIgnoreCase("root")){
					continue;
				}
				String user_name = rs2.getString("User_Name");
				int sys_statu = rs2.getInt("sys_statu");
				orgJson.put("userId", user_id);
				
				String path = request.getContextPath() + NGRPathUtils.getSWFPath();
				String imgPath = request.getContextPath() + "/mis2/UORManager/orgmanager/img/"+ (sys_statu==1?"green.png":"red.png");
				// User ids longer than 11 characters are shown as their first 11 plus ..., and
				// names longer than 9 as their first 9 plus .... The dialog links still receive
				// the full id.
				String orgId = "<a href=\"javascript:void(0);\" onclick=\"showDialog('"+ path+ "UORManager/usermanager/personalInfo.jsp?userId="+user_id+"','','个人信息',310,370,success,cancle)\">"
					+ (user_id.length()>11?user_id.substring(0,11)+"...":user_id) +"</a>";

				orgJson.put("orderId", "<a href='javascript:void(0);'>" + String.valueOf(i - 1) + "</a>"); // 序号

				orgJson.put("orgId", orgId);
				orgJson.put("orgName", "<a>" + (user_name.length() > 9 ? user_name.substring(0, 9) + "..." : user_name) + "</a>");
				
				StringBuffer options = new StringBuffer();
				options.append("<a href=\"javascript:void(0);\" onclick=\"showDialog('"+ path+ "UORManager/usermanager/userInfo.jsp?userID="+ user_id+ "','','用户信息',410,600,success,cancle)\">修改</a>").append("&nbsp;")
						.append("<a href=\"javascript:void(0);\" onclick=\"deleteUser('"+user_id +"','"+ user_name+"');\"><font color=\"red\">删除</font></a>").append("&nbsp;")
						.append("<a href=\"javascript:void(0);\" onclick=\"showDialog('"+ path+ "UORManager/usermanager/userOrg.jsp?userID="+ user_id+ "','moveOrg','"+user_id+"所属机构',330,350,success,cancle)\">转出</a>").append("&nbsp;")
						.append("<a href=\"javascript:void(0);\" onclick=\"resPass('"+user_id+"')\">密码初始化</a>").append("&nbsp;")
						.append("<a href=\"javascript:void(0);\" onclick=\"showDialog('"+path+"UORManager/usermanager/getUserRes.jsp?userID="+ user_id+"','','用户["+user_id+"]资源列表',400,350,success,cancle)\">资源列表</a>").append("&nbsp;");
						
						// The grant link is added only when the page passes hasRPFuncNum=true; the
						// role link follows it in either case.
						if ("true".equals(hasRPFuncNum)) {// 存在报表功能？
							options.append("<a href=\"javascript:void(0);\" title='用户"+user_name+"拥有权限的目录与资源列表' onclick=\"showDialog('"+ path+ "UORManager/usermanager/userFuncPriv.jsp?userID="
									+ user_id+ "','userPriv','用户 "+user_id+" 的功能权限',420,650,success,cancle)\">授权</a>");				
						}
						options.append("&nbsp;").append("<a href=\"javascript:void(0);\" onclick=\"showDialog('"+ path + "UORManager/orgmanager/setRole.jsp?userID="+ user_id+"','userRole','为用户["+user_id+"]设置角色',400,460,success,cancle)\">角色设置</a>");
				orgJson.put("option", options.toString());

				// The full ancestor path goes into the title attribute, and only the org's own
				// name is displayed.
				orgJson.put("orgTree", "<a title='"+orgTree+"'>" + orgName + "</a>");
				orgJson.put("isUse","<a href=\"javascript:void(0);\" onclick=\"setUserStatu('"+ user_id + "','"+ sys_statu + "','" +rs2.getInt("ORG_ID")+ "');\">"
						+(sys_statu==1 ? "禁用" : "启用") + "</a>");
				
				orgJson.put("status", "<img alt='"+(sys_statu == 1 ? "已启用" : "已禁用") +  "' src='"+imgPath+"'>");
				// index advances only for kept rows, so rows stays a dense array even when root
				// rows are skipped.
				jsonArray.put(index, orgJson);
				index++;
			}
			jsonObj.put("rows", jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (rs2 != null)
				rs2.close();
			if (dba != null)
				dba.close();
		}
	}
//	删除组织
	public static void deleteOrg(HttpServletRequest request, JSONObject jsonObj) throws JSONException {
		// getSession(false) must find a session. Without a logged-in UserInfo, result is false and
		// nothing is deleted.
		HttpSession session = request.getSession(false);
		UserInfo ui = (UserInfo) session.getAttribute("sys_UserInfo");
		String result = "";
		if (ui == null) {
			jsonObj.put("result", "false");
			return;
		}
		int orgID = Integer.parseInt(request.getParameter("orgID"));
		
		DBAccess dba = null ;
		String orgName = null ;
		// The name is read first so the log entry can still show it after Organization.deleteOrg
		// runs.
		String sql = "select org_name from t_org where org_id="+orgID ;
		try {
			dba = new DBAccess() ;
			ResultSet rs = dba.executeQuery(sql) ;
			if(rs.next()){
				orgName = rs.getString(1) ;
			}
			// Deletion runs in this order: the organization through Organization, its child nodes
			// in OrgTree, the notification to the session UserInfo, then the log entry. result
			// true is set only after all of them succeed; on failure the key is left unset.
			Organization.deleteOrg(orgID) ;

			OrgTree ot = new OrgTree() ;
			ot.delTreeChildNodes(orgID + "") ;
			
			ui.notifyOrgDelete(orgID);
			
			LogManager log = LogManager.getInstance();
			log.write("INFO", ui.getUserId(), "6010", "删除"
					+ ReadConfInfo.getPropery("conf_org") + "："+orgName, request.getRemoteAddr(),request.getRemoteHost());
			
			result = "true";
			jsonObj.put("result", result);
		} catch (Exception e) {
			e.printStackTrace() ;
		} finally{
			if(dba!=null)dba.close() ;
		}
	}

//	获得当前角色
	public static void getCurrRole(HttpServletRequest req,
			HttpServletResponse resp, JSONObject resultJson) throws JSONException {
		// The role tree is built and stored under json before the login check, so it is returned
		// even when the session has no UserInfo.
		TreeParam tp = new TreeParam();
		tp.setEvent("onclick");
		tp.setJsmethod("clickUser");
		tp.setEvent2("ondblclick");
		tp.setJsmethod2("dbClickUser");
		tp.setTreeType("role");
		tp.setShowleaf(false);
		TreeView dt = new TreeView();
		String json = dt.creatTree(tp);
		resultJson.put("json", json);

		UserInfo ui = (UserInfo) req.getSession().getAttribute("sys_UserInfo");
		if (ui == null) {
			req.getSession().setAttribute("sys_Error", "loginOvertime");
			resultJson.put("result", "error");
		} else {

			String userID = req.getParameter("userID");
			UserTree ut = new UserTree(ui);
			String roles = "";
			String roleNames = "";
			DBAccess dba = null;
			try {
				dba = new DBAccess();
				int[] roleArray = User.getRoleFromUser(userID, dba);

				// Role id 1 is left out of both lists. The rest are joined by commas and the
				// leading comma is dropped; for example, roles 1, 4 and 7 give roles 4,7 and their
				// names in the same order.
				for (int i = 0; i < roleArray.length; i++) {
					if (roleArray[i] == 1)
						continue;
					roles += "," + roleArray[i];
					roleNames += "," + Role.getRoleName(roleArray[i], dba);
				}

				// A user with no roles besides 1 gets empty strings rather than missing keys.
				if (roles.length() > 0) {
					roles = roles.substring(1, roles.length());
					resultJson.put("roles", roles);
				} else {
					resultJson.put("roles", "");
				}

				if (roleNames.length() > 0) {
					roleNames = roleNames.substring(1, roleNames.length());
					resultJson.put("roleNames", roleNames);
				} else
					resultJson.put("roleNames", "");

			} catch (Exception e) {
				e.printStackTrace();
				resultJson.put("result", "error");
			} finally {
				if (dba != null)
					dba.close();
			}
		}

	}

	// 为用户设置当前角色
	public static void setCurrRole(HttpServletRequest request,JSONObject jsonObj) {

		String roleIds = request.getParameter("roleIDS");
		String userId = request.getParameter("userID");
		String removeRole = request.getParameter("removeRole");
		// removeRole must be present, because split is called on it before the try; a missing
		// value throws out of the method.
		String[] rmvArrayStr = removeRole.split(",");
		int[] rmvArrayInt = new int[rmvArrayStr.length];
		// Splitting an empty string still yields one empty element, so the empty case is replaced
		// by a zero-length array instead of being parsed.
		if("".equals(removeRole)){
			rmvArrayInt = new int[0];
		}else{
			for(int i = 0;i < rmvArrayStr.length;i++){
				rmvArrayInt[i] = Integer.parseInt(rmvArrayStr[i]);
			}
		}
		String[] roleArrayStr = roleIds.split(",");
		
		try {
			boolean flag = false;
			List roleListInt = new ArrayList();
			for (int i = 0; i < roleArrayStr.length; i++) {
				// Selected ids arrive as role followed by digits. The bare entry role is skipped,
				// and the first four characters are cut from the others; for example, role12
				// becomes 12.
				if (!"role".equalsIgnoreCase(roleArrayStr[i])) {
					roleListInt.add(Integer.parseInt(roleArrayStr[i].substring(4,roleArrayStr[i].length())));
				}
			}
			int[] roleArrayInt = new int[roleListInt.size()];
			int i = 0;
			// Copies the Integer list into an int array in order, unboxing each element, with i
			// counting positions.
			for (Iterator iter = roleListInt.iterator(); iter.hasNext();i++) {
				roleArrayInt[i] = (Integer) iter.next();
			}
			// flag holds the result of userSetRoles for the added and removed ids. On any
			// exception, including a malformed role id, the key is not set.
			flag = User.userSetRoles(userId, roleArrayInt,rmvArrayInt);
			jsonObj.put("flag", flag);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 点击左边的组织树获得最基础的机构信息
	 * @param request
	 * @param response
	 * @param jsonObj
	 * @throws IOException 
	 * @throws SQLException 
	 * @throws JSONException 
	 */
	public static void getOrgInfo(HttpServletRequest request,HttpServletResponse response,JSONObject jsonObj) throws IOException, SQLException, JSONException{
		HttpSession session = request.getSession(false);
		String path = request.getContextPath() + NGRPathUtils.getSWFPath() ;
		UserInfo ui = (UserInfo) session.getAttribute("sys_UserInfo");
		// When there is no UserInfo, the method redirects to error.jsp and then continues with the
		// lookup below.
		if (ui == null) {
			session.setAttribute("sys_Error", "loginOvertime");
			response.sendRedirect(path+"error.jsp");
		}
		
		String orgID = request.getParameter("orgID") ;
		// The id is stored in the session as sys_orgID before the null check; a request without
		// orgID clears that attribute, since setting a null attribute removes it.
		session.setAttribute("sys_orgID", orgID) ;
		if(orgID != null){	
			DBAccess dba =null;
			ResultSet rs=null;
			String sql =null;
			
				try {
					dba = new DBAccess();
					// The inner join means an org without a t_org_patch row returns nothing,
					// leaving jsonObj unchanged.
					sql = "select t.Org_ID,t.Org_Name,Org_fatherid,t.Org_Order,t.Org_Descript,tp.Org_Code,tp.Org_Status from t_org "
						+" t , t_org_patch tp where t.Org_ID=tp.Org_ID and t.Org_ID="+Integer.parseInt(orgID.trim());
					rs = dba.executeQuery(sql);
					if(rs.next()){
						String org_name = rs.getString("Org_Name");
						String org_code = rs.getString("Org_Code");
						// A missing description is shown as the placeholder 无, and nameLength is
						// the character count of the name.
						String org_descript = rs.getString("Org_Descript") == null ? "无" : rs.getString("Org_Descript");
						int nameLength = org_name.length() ;
						int org_fatherid = rs.getInt("Org_fatherid") ;
					
						jsonObj.put("orgID", orgID);
						jsonObj.put("org_name", org_name);
						jsonObj.put("org_code", org_code);
						jsonObj.put("org_descript", org_descript);
						jsonObj.put("org_fatherid", org_fatherid);
						jsonObj.put("nameLength", nameLength);
						
						String orgFatherNameSql = "select org_name from t_org where org_id=" + org_fatherid;
						ResultSet orgFatherNameResultSet = dba.executeQuery(orgFatherNameSql);
						// If several rows match, the last parent name wins; with none,
						// org_fatherName is left out.
						while(orgFatherNameResultSet.next()){
							String fatherName = orgFatherNameResultSet.getString("org_name");
							
							jsonObj.put("org_fatherName", fatherName);
						}
						if(orgFatherNameResultSet!=null)orgFatherNameResultSet.close();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(rs!=null)rs.close();
					if(dba!=null)dba.close();
				}
		}
		
	}
	
	/**
	 * 根据传递过来的orgID显示字典所需要显示的内容+搜索字典
	 * @param request
	 * @param jsonObj
	 * @throws SQLException 
	 */
	public static void getOrgDic(HttpServletRequest request,JSONObject jsonObj) throws SQLException{
		// Lists the users of one organization, optionally filtered, and stores one JSON row per
		// user under rows. Nothing happens when orgID is absent.
		String orgID = request.getParameter("orgID");
		String hasRPFuncNum = request.getParameter("hasRPFuncNum") ;
		String userIdOrName = request.getParameter("userIdOrName");
		if(orgID !=null){
			ResultSet rs2=null;
			DBAccess dba = null;
			int i = 1 ;
			try{
				JSONArray jsonArray = new JSONArray();
				dba = new DBAccess();
				String sql2 = "select * from t_user t, rt_orguser r where (r.Org_ID = "+ Integer.parseInt(orgID.trim()) +" and r.User_ID=t.User_ID) order by t.user_order,t.user_id";
				// A non-empty userIdOrName switches to the filtered query, which matches user id
				// or name; the value is Base64-decoded first and then quote-escaped.
				if(userIdOrName!=null && !"".equals(userIdOrName)){
					userIdOrName = Base64Util.Base64Decode(userIdOrName) ;
					sql2 = "select * from t_user t, rt_orguser r where (r.Org_ID = "+ Integer.parseInt(orgID.trim()) +" and r.User_ID=t.User_ID and (t.user_id like '%"+escapeSql(userIdOrName)+"%' or t.user_name like '%"+escapeSql(userIdOrName)+"%')) order by t.user_order,t.user_id";
				}
				rs2=dba.executeQuery(sql2);
				int index = 0;
				while(rs2.next()){	
					StringBuffer orgTree = new StringBuffer();
					// The path is built from the request's orgID, so every row gets the same path.
					String orgName = getOrgTree(Integer.parseInt(orgID), orgTree);
					JSONObject orgJson = new JSONObject();
					i++ ;
					if(rs2.getString("User_ID").equals("root")){
						continue;
					}
					String user_id = rs2.getString("User_ID");
					if(user_id.equalsIgnoreCase("root")){
						continue;
					}
					String user_name = rs2.getString("User_Name");
					// Names longer than 12 characters are cut to their first 11 for the
					// resource-list dialog title. Shorter names get the id in parentheses; for
					// example, alice with id a01 becomes alice(a01).
					String user_nameC = (user_name.length() > 12 ? user_name.substring(0,11) :  user_name + "(" +user_id+")") ;
					int sys_statu = rs2.getInt("sys_statu");
					orgJson.put("userId", "<font color=\"#999999\">"+user_id+"</font>");
					
					String path = request.getContextPath() + NGRPathUtils.getSWFPath();
					String orgId = "<a href=\"javascript:void(0);\" onclick=\"showDialog('"+ path+ "UORManager/usermanager/personalInfo.jsp?userId="+user_id+"','','个人信息',310,370,success,cancle)\">"
						+ (user_id.length()>11?user_id.substring(0,11)+"...":user_id) +"</a>";

					// orderId is the plain number i - 1, and skipped root rows are counted as in
					// searchDic.
					orgJson.put("orderId",i - 1);
					
					String imgPath = request.getContextPath() + "/mis2/UORManager/orgmanager/img/"+ (sys_statu==1?"green.png":"red.png");

					orgJson.put("orgId",orgId) ;
					orgJson.put("orgName","<span title='"+user_name+"' style='cursor:hand;' onclick=showUserInfo(this,'"+user_id+"')>"+user_name+"</span>"); 
					StringBuffer options = new StringBuffer();
					

					options.append("<a href=\"javascript:void(0);\" title=\"删除用户\" onclick=\"deleteUser('"+user_id +"','"+ user_name+"');\"><font color=\"red\">删除</font></a>").append("&nbsp;&nbsp;&nbsp;&nbsp;")
						.append("<a href=\"javascript:void(0);\" title=\"可将用户转移至其它机构\" onclick=\"showDialog('"+ path+ "UORManager/usermanager/userOrg.jsp?userID="+ user_id+ "&orgID="+orgID+"','','"+user_id+"所属机构',330,350,ajaxsuccess,cancle)\"><font color=\"#333333\">转出</font></a>").append("&nbsp;&nbsp;&nbsp;&nbsp;")
						.append("<span>|</span>").append("&nbsp;&nbsp;&nbsp;&nbsp;")
						.append("<a href=\"javascript:void(0);\" title=\"修改用户信息\" onclick=\"modifyUser('"+ user_id+"');\"><font color=\"#333333\">修改</font></a>").append("&nbsp;&nbsp;&nbsp;&nbsp;")
						.append("<a href=\"javascript:void(0);\" title=\"可设置当前用户所属于的角色\" onclick=\"showDialog('"+ path + "UORManager/orgmanager/setRole.jsp?userID="+ user_id+"&orgID="+rs2.getInt("ORG_ID")+"','userRole','为用户["+user_id+"]设置角色',400,460,success,cancle)\"><font color=\"#333333\">角色设置</font></a>").append("&nbsp;&nbsp;&nbsp;&nbsp;")
						.append("<a href=\"javascript:void(0);\" title=\"将用户密码重置为初始状态\" onclick=\"resPass('"+user_id+"')\">密码初始化</a>").append("&nbsp;&nbsp;&nbsp;&nbsp;")
						.append("<a href=\"javascript:void(0);\" title=\"可查看当前用户有读取权限的系统资源\" onclick=\"showDialog('"+path+"UORManager/usermanager/getUserRes.jsp?userID="+ user_id+"','','用户["+user_nameC+"]资源列表',400,350,success,cancle)\"><font color=\"#333333\">资源列表</font></a>").append("&nbsp;&nbsp;&nbsp;&nbsp;");
					if ("true".equals(hasRPFuncNum)) {// 存在报表功能？
						options.append("<a href=\"javascript:void(0);\" title=\"对用户的功能授权\" onclick=\"showDialog('"+ path+ "UORManager/usermanager/userFuncPriv.jsp?userID="
								+ user_id + "&orgID="+orgID+"','','用户 "+user_id+" 的功能权限',420,650,ajaxsuccess,cancle)\"><font color=\"#333333\">授权</font></a>");				
					}
					
										
					orgJson.put("option", options.toString());

					orgJson.put("orgTree","<span title='"+orgTree+"'>"+orgName+"</span>") ;
					orgJson.put("isUse","<a href=\"javascript:void(0);\" onclick=\"setUserStatu('"+ user_id + "','"+ sys_statu + "','" +orgID+ "');\"><font color=\"#333333\">"+(sys_statu==1 ? "禁用" : "启用") + "</font></a>");
					
					// The status cell uses one of two IconFactory icons chosen by sys_statu: 1
					// shows the enabled icon, anything else the disabled one.
					orgJson.put("status","<span class=\"statuSpan\" title=\""+(sys_statu == 1 ? "已启用" : "已禁用")+"\">"+ (sys_statu == 1 ? IconFactory.getIcon("gezico_p_yonghuqiyong"):IconFactory.getIcon("gezico_p_yonghujinyong")) + "</span>");
				
					jsonArray.put(index, orgJson);
					index++;
				}
				jsonObj.put("rows", jsonArray);
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(rs2!=null)rs2.close();
				if(dba!=null)dba.close();
			}
		}
		
	}
	
	// 获得上级机构tree
	public static String getUpperOrgTree(HttpServletRequest req){

		// With no orgidStr, nothing is excluded and the radio selection id is -1. With one, that
		// org is excluded from the tree and also passed as the radio selection id. A non-numeric
		// value throws NumberFormatException.
		String orgidStr = req.getParameter("orgidStr");
		TreeParam tp = new TreeParam();
		tp.setTreeType("org");
		tp.setShowleaf(false);
	   	int orgid = -1;
    	if (orgidStr != null && !"".equals(orgidStr)){
    		orgid = Integer.parseInt(orgidStr);
    		tp.setExcludeId(orgidStr);
    	}
    	tp.setRadioSelectId(orgid);		
		TreeView dt = new TreeView();	
		return dt.creatTree(tp);
	}
	
	// 获得待修改的机构信息
	public static void getOrgInfo(HttpServletRequest req, JSONObject resultJson)
			throws Exception {
		// Performs the same three lookups and fills the same keys as getModifyOrgInfo: the org
		// row, the parent name, and the code with its status flag.
		DBAccess dba = null;
		ResultSet rsBase = null;
		ResultSet rsUpperOrgName = null;
		ResultSet rsFlag = null;

		String orgID = req.getParameter("orgID");
		String orgName = "";
		String upperName = "";
		String upperId = "";
		String orgDescript = "";
		String orgCode = "";
		String orgOrder = "";

		int flag = 0;

		try {
			// When no org row exists, upperId stays empty and the parent query ends with Org_ID=
			// and no value. The resulting exception is printed, and resultJson receives none of
			// the keys.
			orgID = String.valueOf(Integer.parseInt(orgID.trim()));
			dba = new DBAccess();

			String sql1 = "select Org_Name,org_fatherid,Org_Descript,Org_Order from t_org where Org_ID=" + orgID;
			rsBase = dba.executeQuery(sql1);
			if (rsBase.next()) {
				orgName = rsBase.getString("Org_Name");
				orgDescript = (rsBase.getString("Org_Descript") == null ? "" : rsBase.getString("Org_Descript")
						.trim());
				upperId = String.valueOf(rsBase.getInt("org_fatherid"));
				orgOrder = (rsBase.getString("Org_Order") == null ? "" : rsBase.getString("Org_Order").trim());
			}

			String sql2 = "select Org_Name from t_org where Org_ID=" + upperId + "";
			rsUpperOrgName = dba.executeQuery(sql2);
			if (rsUpperOrgName.next()) {
				upperName = rsUpperOrgName.getString("Org_Name");
			}

			String sql3 = "select org_code,Org_Status from t_org_patch where Org_ID=" + orgID + "";
			rsFlag = dba.executeQuery(sql3);
			if (rsFlag.next()) {
				if (rsFlag.getInt("Org_Status") == 3) {
					flag = 3;
				}
				orgCode = rsFlag.getString("org_code");
			}

			resultJson.put("orgName", (orgName == null ? "" : orgName.trim()));
			resultJson.put("upperId", upperId);
			resultJson.put("upperName", upperName);
			resultJson.put("orgDescript", orgDescript);
			resultJson.put("orgOrder", orgOrder);
			resultJson.put("orgCode", orgCode);
			resultJson.put("flag", flag);
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (rsBase != null) {
				rsBase.close();
			}
			if (rsUpperOrgName != null) {
				rsUpperOrgName.close();
			}
			if (rsFlag != null) {
				rsFlag.close();
			}
			if (dba != null) {
				dba.close();
			}
		}
	}
	
	// 获得角色树及用户当前角色
	public static void setRole(HttpServletRequest req, HttpServletResponse resp,
			JSONObject resultJson) throws JSONException {

		// Builds the same role tree and role lists as getCurrRole, except that a database failure
		// here is only printed and result is not set to error.
		TreeParam tp = new TreeParam();
		tp.setEvent("onclick");
		tp.setJsmethod("clickUser");
		tp.setEvent2("ondblclick");
		tp.setJsmethod2("dbClickUser");
		tp.setTreeType("role");// 设置树的类别
		tp.setShowleaf(false);
		TreeView dt = new TreeView();
		String json = dt.creatTree(tp);
		resultJson.put("json", json);

		UserInfo ui = (UserInfo) req.getSession().getAttribute("sys_UserInfo");
		if (ui == null) {
			req.getSession().setAttribute("sys_Error", "loginOvertime");
			resultJson.put("result", "error");
		} else {

			String userID = req.getParameter("userID");
			UserTree ut = new UserTree(ui);
			String roles = "";
			String roleNames = "";
			DBAccess dba = null;
			try {
				dba = new DBAccess();
				int[] roleArray = User.getRoleFromUser(userID, dba);

				// Role id 1 is skipped here as well.
				for (int i = 0; i < roleArray.length; i++) {
					if (roleArray[i] == 1)
						continue;
					roles += "," + roleArray[i];
					roleNames += "," + Role.getRoleName(roleArray[i], dba);
				}

				if (roles.length() > 0) {
					roles = roles.substring(1, roles.length());
					resultJson.put("roles", roles);
				} else {
					resultJson.put("roles", "");
				}

				if (roleNames.length() > 0) {
					roleNames = roleNames.substring(1, roleNames.length());
					resultJson.put("roleNames", roleNames);
				} else
					resultJson.put("roleNames", "");

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (dba != null)
					dba.close();
			}
		}

	}

	/**
	 * Builds a one-element array holding an object with test set to 111 and prints it after a
	 * fixed prefix, so the output ends with [{"test":"111"}].
	 */
	public static void main(String[] args) throws JSONException{
		String aaa = "{\"args\":[]}";
		JSONObject orgJson = new JSONObject();
		JSONArray ja = new JSONArray();
		orgJson.put("test", "111");
		ja.put(0, orgJson);
		System.out.println("000000000>>"+ja.toString());
	}
	
	// 新建机构
	public static void addOrg(HttpServletRequest req, HttpServletResponse resp,JSONObject resultJson) throws IOException,JSONException {
		// upperOrgID names the parent of the new organization and must parse as an integer.
		String orgID = req.getParameter("upperOrgID");
		String newOrgId = null;
		String newname = req.getParameter("newname");
		newname = Base64Util.Base64Decode(newname);
		// An empty or blank decoded name redirects to dataFormatError.jsp relative to the current
		// URL, before any login check.
		if (null == newname || "".equals(newname.trim())) {
			resp.sendRedirect("dataFormatError.jsp");
		} else {
			String description = req.getParameter("description");
			description = Base64Util.Base64Decode(description);
			String order = req.getParameter("order");
			order = Base64Util.Base64Decode(order);
			String newCode = req.getParameter("newCode");

			newCode = Base64Util.Base64Decode(newCode);
			String newStatus = req.getParameter("newStatus");

			UserInfo ui = (UserInfo) req.getSession().getAttribute(
					"sys_UserInfo");
			// Without a UserInfo, the session is tagged loginOvertime and the redirect goes to
			// error.jsp resolved by PathUtils; nothing is created.
			if (ui == null) {
				req.getSession().setAttribute("sys_Error", "loginOvertime");
				resp.sendRedirect(PathUtils.getRelativeJspUrl(req, "error.jsp"));
				return;
			}
			try {
				int newOrgStatus = 0;
				if (newStatus != null) {
					// Uses the same status mapping as doModifyOrg: absent stays 0, 1 becomes 3,
					// and anything else becomes 2.
					newOrgStatus = newStatus.equals("1") ? 3 : 2;
				}
				if (!"".equals(description) && description != null) {
					description = HTMLEncodeUtil.HTMLEncode(description);
				}
				if (!"".equals(order) && order != null) {
					order = HTMLEncodeUtil.HTMLEncode(order);
				}
				// createOrg returns the new id as a string. After the log entry is written, that
				// id is parsed for notifyOrgCreate together with the parent id.
				newOrgId = Organization.createOrg(newname, description, order,
						Integer.valueOf(orgID).intValue(), newCode,
						newOrgStatus, "0");
				
				LogManager log = LogManager.getInstance();
				log.write("INFO", ui.getUserId(), "6010", "新建"
						+ ReadConfInfo.getPropery("conf_org") + "："+newname, req.getRemoteAddr(),req.getRemoteHost());
				ui.notifyOrgCreate(new Integer(newOrgId), Integer
						.valueOf(orgID));
				resultJson.put("success", "success");
			} catch (Exception e) {
						// Any failure, including a non-numeric upperOrgID, sets success to error
						// instead of throwing.
						resultJson.put("success", "error");
			  e.printStackTrace();
			}	
		}
		
	}
}
