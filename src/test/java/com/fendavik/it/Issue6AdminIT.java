/*
 * Exercises the administration actions of ManagerFunctionServlet, mostly as root through one
 * session opened once before any test and shared by all of them. call turns an action and
 * name/value pairs into a POST and parses the answer as JSON. id reads a node id out of tree
 * markup, and addUser and addRole create the users and roles that each test needs, with names
 * ending in the run suffix S. Tests run in name order, so the flat-menu test runs first and the
 * custom-menu test last.
 */
package com.fendavik.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J22-J28: administration through /ManagerFunctionServlet. The flat-menu test runs first, as on a fresh start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Issue6AdminIT {
	static final String MFS = "/ManagerFunctionServlet";
	/**
	 * Writing the clock modulo 36^5 = 60466176 ms in base 36 keeps the suffix to at most five
	 * characters, and it repeats only about every 16.8 hours. Every fixture name in this run ends
	 * with it.
	 */
	static final String S = Long.toString(System.currentTimeMillis() % 60466176, 36);
	/**
	 * Set by login and reused by the root overload of call. It also holds the status and location
	 * of its last request, which the redirect checks read.
	 */
	static Http root;

	@BeforeClass
	public static void login() throws Exception {
		root = new Http().login("root", "root");
	}

	/**
	 * Puts the action pair in front of the given pairs, so call("loadTree") posts just
	 * action=loadTree. A body that is not a JSON object throws and fails the test.
	 */
	static JSONObject call(Http h, String action, String... nv) throws Exception {
		String[] p = new String[nv.length + 2];
		p[0] = "action";
		p[1] = action;
		System.arraycopy(nv, 0, p, 2, nv.length);
		return new JSONObject(h.post(MFS, p));
	}

	static JSONObject call(String action, String... nv) throws Exception {
		return call(root, action, nv);
	}

	static String b64(String s) {
		return Http.b64(s);
	}

	/** The id of the node with that name in a tree. */
	static String id(String tree, String name) {
		// Pattern.quote makes names with quotes or dots match literally. The closing quote after
		// the name keeps a name from matching a longer one that starts with it, and the first
		// match wins.
		Matcher m = Pattern.compile("id='(\\d+)' name='" + Pattern.quote(name) + "'").matcher(tree);
		assertTrue(name + " in " + tree, m.find());
		return m.group(1);
	}

	/**
	 * Without a password argument the user gets 123456, the password the tests log in with. The
	 * org id also serves as the org name, and the answer is not checked.
	 */
	static void addUser(String id, String org, String roles, String roleNames, String... password) throws Exception {
		call("doAddUser", "userID", id, "userName", id, "userOrder", "1", "positionID", "1", "positionName", "职员", "orgID", org,
				"orgName", org, "roleID", roles, "roleName", roleNames, "password", password.length > 0 ? password[0] : "123456", "email", id + "@t6");
	}

	static String addRole(String name) throws Exception {
		// The test requires 48 under falg. The role's id is then read from the role tree by its
		// name.
		assertEquals(48, call("addRole", "roleName", b64(name), "roleCode", b64(name), "roleDes", b64("d"), "upperRole", "1").getInt("falg"));
		return id(call("loadTree").getString("treeData"), name);
	}

	/**
	 * Searches each group of tiles in turn and fails with the missing id, so a tile that is absent
	 * fails the test instead of reading as not privileged.
	 */
	static JSONObject tile(JSONArray groups, String id) throws Exception {
		for (int i = 0; i < groups.length(); i++)
			for (int j = 0; j < groups.getJSONArray(i).length(); j++)
				if (id.equals(groups.getJSONArray(i).getJSONObject(j).getString("id"))) return groups.getJSONArray(i).getJSONObject(j);
		throw new AssertionError(id);
	}

	@Test
	public void a_j28FlatMenuSafeEntriesDemoAndDocuments() throws Exception {
		// nothing has read the flat menu yet: each safe entry reads it itself
		root.post(MFS, "action", "safeEntry", "id", "newReport", "resID", "10000", "raqName", "t6");
		// The safe entry answers with a redirect whose target carries the entry id and the
		// resource as fatherID; the quiee entry below carries the resource as resID instead.
		assertEquals(302, root.status);
		assertTrue(root.location, root.location.contains("patternID=newReport") && root.location.contains("fatherID=10000"));
		root.post(MFS, "action", "quieeSafeEntry", "id", "quieeReport", "resID", "10000", "raqName", "t6");
		assertTrue(root.location, root.location.contains("patternID=quieeReport") && root.location.contains("resID=10000"));
		root.post(MFS, "action", "rqSafeEntry", "id", "rqReport");
		assertTrue(root.location, root.location.endsWith("module.url?patternID=rqReport"));
		// This action takes the id under parttenID and appends notCheckparams to the redirect as
		// given.
		root.post(MFS, "action", "gsSafeEntry", "parttenID", "docCenter", "notCheckparams", "page=start");
		assertTrue(root.location, root.location.endsWith("patternID=docCenter&page=start"));

		JSONArray gez = call("getGezItems", "resID", "10000").getJSONArray("gezItems");
		assertTrue(tile(gez, "orgManager").getBoolean("isPriv") && tile(gez, "newReport").getBoolean("isPriv"));
		// A fresh user with only role 1 sees neither admin tile as privileged, but still sees
		// docCenter as privileged.
		String u = "t6f" + S;
		addUser(u, "1", "1", "所有用户");
		gez = call(new Http().login(u, "123456"), "getGezItems", "resID", "10000").getJSONArray("gezItems");
		assertFalse(tile(gez, "orgManager").getBoolean("isPriv") || tile(gez, "newReport").getBoolean("isPriv"));
		assertTrue(tile(gez, "docCenter").getBoolean("isPriv"));
		assertEquals("quieeReport", call("getQuiItems").getJSONArray("quiItems").getJSONArray(0).getJSONObject(0).getString("id"));
		assertEquals("rqReport", call("getRQItems").getJSONArray("rqItems").getJSONArray(0).getJSONObject(0).getString("id"));
		assertTrue(call("getResTree").getString("paramJson").contains("rootId:'-1'"));
		assertTrue(call("getResId").getInt("resId") >= 10000);
		assertTrue(call("getRes_name", "resID", "10000").getString("res_name").startsWith("新建报表_root_"));
		assertTrue(call("getComp_name", "resID", "10000").getString("res_name").startsWith("新建DBD组件_root_"));
		assertTrue(call("getDBD_name", "resID", "10000").getString("res_name").startsWith("新建DBD面板_root_"));
		assertTrue(call("getReport_name").getString("res_name").length() > 0);
		// The grade path for 10002 is expected to be the chain -1,10000.
		assertEquals("-1,10000", call("get_rootPath", "rootDir", "10002").getString("resGradePath"));
		JSONArray roots = call("get_rootsPath", "rootDirs", "10000,10002").getJSONArray("results");
		assertEquals("报表示例", roots.getJSONObject(1).getString("resName"));
		// the licence refuses the licensed demo and tag; the free ones are shown
		JSONArray demos = call("getDemoItems").getJSONArray("itemDatas");
		assertEquals(1, demos.length());
		assertEquals("销售报表", demos.getJSONObject(0).getString("title"));
		JSONArray tags = call("getTagItems").getJSONArray("tagItems");
		assertEquals("报表", tags.getJSONObject(0).getString("name"));
		// The second tag is the refused one and comes back without a name.
		assertFalse(tags.getJSONObject(1).has("name"));
		assertEquals("start", call("getDocItems").getJSONArray("docItems").getJSONObject(0).getString("id"));
		assertEquals("manual", call("getDocHelp").getJSONArray("docHelps").getJSONObject(0).getString("id"));
		assertTrue(call("dataManagerConfigSave", "datamanager_root", "/t6dm").getBoolean("operFlag"));
		// a tag name that is not Base64 is reported, not answered
		assertEquals(1, call("getDemoItems", "tagName", "%%%").getInt("resValue"));
	}

	@Test
	public void j22Users() throws Exception {
		String u = "t6u" + S;
		// Opening the add-user form for organisation 1 returns that organisation's name.
		assertEquals("总部", call("addUser", "orgID", "1").getString("orgName"));
		addUser(u, "1", "1", "所有用户", "t6x");
		assertEquals("总部", call("userInfo", "userID", u).getString("orgName"));
		// oldUserID equals userID, so the user keeps his id while name, order, email and QQ
		// change.
		call("modifyUser", "oldUserID", u, "userID", u, "userName", "改" + u, "userOrder", "2", "userLoginType", "0", "positionID", "1",
				"orgID", "1", "roleID", "1", "roleName", "所有用户", "email", "t6@x", "QQ", "6");
		JSONObject info = call("userInfo", "userID", u);
		// Joining three fields into one string checks them in a single assertion whose failure
		// shows all three.
		assertEquals("改" + u + " t6@x 6", info.getString("userName") + " " + info.getString("email") + " " + info.getString("QQ"));
		assertEquals("所有用户", call("personalInfo1", "userID", u).getString("roleName"));
		assertTrue(call("chooseOrg", "orgid", "1").getString("json").contains("总部"));
		assertTrue(call("chooseRole").getString("json").contains("所有用户"));
		String rights = call("userFuncPriv", "userID", u).getString("content");
		assertTrue(rights.contains("组织管理"));
		// [^>]* keeps the match inside one input tag, so disabled must belong to the read6160 box
		// itself.
		assertTrue(rights, Pattern.compile("name='read6160'[^>]*disabled").matcher(rights).find());
		assertTrue(call("getUserRes", "userID", u).getString("json").contains("userId:'" + u + "'"));
	}

	@Test
	public void j22UserWithoutRolesKeepsHisForm() throws Exception {
		String r = addRole("t6rn" + S), u = "t6n" + S;
		addUser(u, "1", r, "t6rn" + S);
		// roleIDS set to role with no id after it, together with removeRole, leaves the user with
		// no role at all.
		assertTrue(call("setCurrRole", "userID", u, "roleIDS", "role", "removeRole", r).getBoolean("flag"));
		JSONObject form = call("personalInfo1", "userID", u);
		// The form still loads, with the name and an empty role list between the brackets.
		assertEquals(u + "[]", form.getString("userName") + "[" + form.getString("roleName") + "]");
	}

	@Test
	public void j23Organisations() throws Exception {
		String a = "t6A" + S, b = "t6B" + S, u = "t6o" + S;
		// Organisation a goes under 1 and b under a. Names, codes, descriptions and order are sent
		// in Base64, while ids are sent plain.
		assertEquals("success", call("addOrg", "upperOrgID", "1", "newname", b64(a), "newCode", b64(a), "newStatus", "1",
				"description", b64("d"), "order", b64("1")).getString("success"));
		String ida = id(root.post(MFS, "action", "orgTree"), a);
		call("addOrg", "upperOrgID", ida, "newname", b64(b), "newCode", b64(b), "newStatus", "1", "description", b64(""), "order", b64("2"));
		String idb = id(root.post(MFS, "action", "orgTree"), b);
		// checkOrgID is asked with b's code, not its id.
		assertEquals("yes", call("checkOrgID", "orgId", b).getString("result"));
		assertEquals(a, call("orgName", "orgID", ida).getString("orgName"));
		assertEquals(ida, call("getOrgInfos", "orgID", idb).getString("org_fatherid"));
		// Renames b and its code to b plus c, sets status 0 and a Base64 description, and keeps a
		// as the parent.
		call("doModifyOrg", "orgID", idb, "upperOrgID", ida, "oldCode", b, "newCodeDis", b + "c", "newStatus", "0", "newOrder", "3",
				"newName", b64(b + "c"), "orgName", b64(b), "newDescr", b64("改"));
		JSONObject form = call("modifyOrg", "orgID", idb);
		assertEquals(b + "c " + b + "c 0 改", form.getString("orgName") + " " + form.getString("orgCode") + " " + form.getInt("flag") + " "
				+ form.getString("orgDescript"));
		// The tree offered as targets for moving b must not list b itself.
		assertFalse(root.post(MFS, "action", "getMoveOrgTree", "orgID", idb).contains("id='" + idb + "'"));
		call("doMoveOrg", "orgId", idb, "fatherID", "1");
		assertEquals("1", call("modifyOrg", "orgID", idb).getString("upperId"));
		// Likewise, the parent choices for a must not list a.
		assertFalse(root.post(MFS, "action", "getUpperOrgTree", "orgidStr", ida).contains("id='" + ida + "'"));
		addUser(u, ida, "1", "所有用户");
		assertTrue(call("getOrgDic", "orgID", ida).getString("rows").contains(u));
		// the search keeps to the chosen organisation
		JSONArray found = call("getOrgDic", "orgID", ida, "userIdOrName", b64(S)).getJSONArray("rows");
		assertEquals(1, found.length());
		assertTrue(found.getJSONObject(0).getString("userId").contains(u));
		assertTrue(call("searchDic", "idOrName", b64(u)).getString("rows").contains(u));
		assertTrue(call("orgPriv", "orgID", ida).getString("content").contains("系统管理"));
		// Deleting b, which by now sits under 1 and has no users, is expected to succeed.
		assertEquals("true", call("deleteOrg", "orgID", idb).getString("result"));
		assertFalse(root.post(MFS, "action", "orgTree").contains(b + "c"));
		// an empty name is sent back to the form
		root.post(MFS, "action", "addOrg", "upperOrgID", "1", "newname", "");
		assertTrue(root.location, root.status == 302 && root.location.endsWith("dataFormatError.jsp"));
	}

	@Test
	public void j24Roles() throws Exception {
		String n1 = "t6r" + S, n2 = n1 + "x", u = "t6m" + S; // n1 is part of n2
		// Both roles sit under role 1. Because id needs the closing quote after a name, looking up
		// n1 cannot return n2's node.
		String r1 = addRole(n1), r2 = addRole(n2);
		assertEquals(n1, call("getRoleCode", "roleID", r1).getString("roleCode"));
		// Makes r1 the parent of r2 and changes r2's code to n2 plus c.
		call("updateInfo", "roleIdStr", r2, "upperRole", r1, "roleName", b64(n2), "roleCode", b64(n2 + "c"), "roleDes", b64("dd"));
		JSONObject info = call("updateRoleInfo", "roleID", r2);
		assertEquals(r1 + " " + n2 + "c", info.getString("roleFatherId") + " " + info.getString("roleCode"));
		assertFalse(call("moveRoleTree", "roleId", r2).getString("treeData").contains("id='" + r2 + "'"));
		// Moves r2 back under role 1, the target given in targetIdStr.
		call("removeRole", "roleIdStr", r2, "targetIdStr", "1");
		assertEquals("1", call("updateRoleInfo", "roleID", r2).getString("roleFatherId"));
		assertTrue(call("addUserTree").getString("treeData").contains("总部"));
		addUser(u, "1", r1 + ",1", n1 + ",所有用户");
		// This action reports 48 under flag, unlike the falg key used by the others.
		assertEquals(48, call("addUserRole", "roleID", r2, "roleName", n2, "userIDS", u).getInt("flag"));
		// The role just added is listed first, ahead of the roles the user was created with.
		assertEquals(n2 + "," + n1 + ",所有用户", call("userInfo", "userID", u).getString("roleName"));
		assertEquals(48, call("removeUser", "roleID", r1, "roleName", n1, "userIDS", u).getInt("falg"));
		info = call("userInfo", "userID", u);
		assertEquals(r2 + ",1 " + n2 + ",所有用户", info.getString("roleID") + " " + info.getString("roleName"));
		// privs lists resource:value pairs separated by semicolons. The page read back must show
		// the grant box of 6010 checked.
		call("setFunPriv", "roleIdStr", r1, "privs", "60:1;6010:17");
		String rights = call("roleFuncPriv", "roleIdStr", r1, "base64_roleName", b64(n1)).getString("content");
		assertTrue(rights, Pattern.compile("name='grant6010'[^>]*checked").matcher(rights).find());
		assertTrue(rights, Pattern.compile("name='read6160'[^>]*disabled").matcher(rights).find());
		assertEquals(r2, call("getCurrRole", "userID", u).getString("roles"));
		// Here roleIDS names r1 after the role prefix, so r1 becomes the current role in place of
		// r2.
		assertTrue(call("setCurrRole", "userID", u, "roleIDS", "role" + r1, "removeRole", r2).getBoolean("flag"));
		assertEquals(n1, call("setRole", "userID", u).getString("roleNames"));
		assertEquals(48, call("delRole", "roleID", r2).getInt("falg"));
		// n1 is a prefix of n2, so a tree that still holds n1 cannot make this pass; only the
		// removal of n2 does.
		assertFalse(call("loadTree").getString("treeData").contains(n2));
		assertEquals(0, call("ifUser").getInt("resValue"));
	}

	@Test
	public void j24RemovingAUsersLastRoles() throws Exception {
		String r1 = addRole("t6ra" + S), r2 = addRole("t6rb" + S), u = "t6l" + S;
		addUser(u, "1", r1, "t6ra" + S);
		call("addUserRole", "roleID", r2, "userIDS", u);
		assertEquals(48, call("removeUser", "roleID", r1, "roleName", "t6ra" + S, "userIDS", u).getInt("falg"));
		// his role list is gone with his last listed role; the other role is removed all the same
		assertEquals(48, call("removeUser", "roleID", r2, "roleName", "t6rb" + S, "userIDS", u).getInt("falg"));
		// With both roles gone, the current roles come back empty.
		assertEquals("", call("getCurrRole", "userID", u).getString("roles"));
	}

	@Test
	public void j25ProfileSettingsAndPasswordEncoder() throws Exception {
		String u = "t6p" + S;
		addUser(u, "1", "1", "所有用户");
		Http me = new Http().login(u, "123456");
		// The operator is sent in Base64, and the session is the user's own, not root's.
		assertEquals(u, call(me, "personalmanage", "operator", b64(u)).getString("userName"));
		// The photo is staged as a file in the served webapp folder named by it.webapp, under a
		// directory specific to this run.
		File dir = new File(System.getProperty("it.webapp"), "mis2/t6photo" + S);
		dir.mkdirs();
		Files.write(new File(dir, "p.png").toPath(), "t6png".getBytes(StandardCharsets.UTF_8));
		call(me, "doEditPersonal", "userName", "我" + u, "email", "t6@me", "positionID", "1", "positionName", "职员",
				"photoPath", "/mis2/t6photo" + S + "/p.png", "isChangePhoto", "true");
		JSONObject mine = call(me, "personalmanage", "operator", b64(u));
		assertEquals("我" + u + " t6@me", mine.getString("userName") + " " + mine.getString("email"));
		assertTrue(mine.getString("photoPath").contains("getUserPhoto"));
		// The photo is now served by the servlet, and the staged file must be gone. That leaves
		// the directory empty, which File.delete needs in order to remove it.
		assertEquals("t6png", me.get(MFS + "?action=getUserPhoto&userID=" + u));
		assertEquals(0, dir.list().length);
		dir.delete();
		// confirmJson decodes the Base64 name and echoes it back.
		assertEquals("我", call(me, "confirmJson", "userName", b64("我")).getString("userName"));

		JSONObject param = call("getParam");
		assertEquals("com.ixbeto.mis2.util.EncodePassword 0", param.getString("encodePwdClass") + " " + param.getString("frame_MenuLayout"));
		JSONObject tab = call("resInTab", "template", "default", "interfaceStyle", "default", "tab", "true", "showSource", "true");
		assertEquals("success 0", tab.getString("result") + " " + tab.getString("conf_resUseTab"));
		// The system number is set to 2, read back, then set back to 1 so later tests see it
		// unchanged.
		call("alertSysno", "newSysno", "2");
		assertEquals("2", call("getSysno").getString("sysno"));
		assertEquals("success", call("alertSysno", "newSysno", "1").getString("result"));
		// a new encoder encodes every password anew; stored ones become the user's id
		assertEquals("error", call("updateParam", "encodePwdClass", "no.such.Encoder").getString("result"));
		// An empty class name is accepted, and u then logs in with the password u instead of
		// 123456.
		assertEquals("succeed", call("updateParam", "encodePwdClass", "").getString("result"));
		assertTrue(new Http().post("/mis2/login.jsp", "username", u, "password", u).contains("Logged in"));
		// After the encoder class is restored, root must still log in with root, as the other test
		// classes do.
		assertEquals("succeed", call("updateParam", "encodePwdClass", "com.ixbeto.mis2.util.EncodePassword").getString("result"));
		assertTrue(new Http().post("/mis2/login.jsp", "username", "root", "password", "root").contains("Logged in: root"));
	}

	@Test
	public void j26Menus() throws Exception {
		// Folder 0 offers the main-menu form for a new entry, and 6010 offers the sub-menu form
		// for editing.
		assertEquals("addMainMenu.jsp", call("menuPanelTop", "dicId", "0").getString("newMenuJspPage"));
		assertEquals("modifySubMenu.jsp", call("menuPanelTop", "dicId", "6010").getString("modifyMenuJspPage"));
		// the licence refuses the new-menu form
		assertFalse(call("add_mainMenu_getForm", "add_mainMenuGetForm", "MIS2_MENU").getBoolean("isInLicense"));
		String m = "t6m" + S;
		// The apostrophe in the name checks escaping: forms return it as &#39;. Target _blank
		// reads back as blankWin true.
		call("add_mainMenu", "path", "/", "name", m + "'s", "desc", "d", "order", "9", "rPath", "/mis2/t6.jsp", "encodePath", "0",
				"status", "1", "target", "_blank", "res_appointresid", "0");
		String main = id(call("resmanagerTree", "setUrl", "/x.jsp").getString("treeData"), m);
		JSONObject form = call("modifyMainMenuForm", "resId", main, "_res_appointresid", "0");
		assertEquals(m + "&#39;s true", form.getString("name") + " " + form.getBoolean("blankWin"));
		// status 2 takes the test menus out of the menus of the other tests
		call("modifyMainMenu", "path", "/", "order", "8", "encodePath", "0", "status", "2", "_res_appointresid", "0", "openNewWin", "_self",
				"resId", main, "name", m + "'t", "desc", "d", "rPath", "/mis2/t6.jsp");
		form = call("modifyMainMenuForm", "resId", main, "_res_appointresid", "0");
		assertEquals(m + "&#39;t true", form.getString("name") + " " + form.getBoolean("is_twoStatus"));
		call("addSubMenu", "path", "/", "name", m + "'u", "desc", "d", "order", "9", "rPath", "/mis2/t6u.jsp", "encodePath", "0",
				"status", "1", "Res_appointResID", "");
		// Finds, in root's rights page, the access box whose row is followed on the next line by
		// the submenu name at the 40px indent. Group 1 of the match is the submenu's id.
		Matcher sub = Pattern.compile("access(\\d+)'[^\\n]*\\n<td align='left' style='padding-left: 40px'>" + Pattern.quote(m + "'u<"))
				.matcher(call("userFuncPriv", "userID", "root").getString("content"));
		assertTrue(sub.find());
		assertEquals(m + "&#39;u", call("modifySubMenuForm", "resId", sub.group(1), "appResId", "0").getString("name"));
		// Status 2 again keeps the submenu out of the menus read by the other tests, and the form
		// reports it as twoStatus.
		call("modifySubMenu", "path", "/", "order", "8", "encodePath", "0", "status", "2", "tmpAppResId", "0", "resId", sub.group(1),
				"name", m + "'v", "desc", "d", "rPath", "/mis2/t6u.jsp");
		form = call("modifySubMenuForm", "resId", sub.group(1), "appResId", "0");
		assertEquals(m + "&#39;v true", form.getString("name") + " " + form.getBoolean("twoStatus"));
	}

	@Test
	public void j27AccessRights() throws Exception {
		JSONObject org = call("getPrivType", "orgID", "1", "resID", "10002");
		assertEquals("succeed 总部 4", org.getString("result") + " " + org.getString("orgName") + " " + org.getInt("resType"));
		assertEquals(1, call("getRolePrivType", "roleID", "1", "resID", "10000").getInt("privType"));
		JSONObject user = call("getUserPrivType", "userID", "root", "resID", "10002");
		// root is expected to be the creator of 10002, with privType 31.
		assertTrue(user.getBoolean("isCreator") && user.getInt("privType") == 31);
		assertEquals("总部", call("resTree", "id", "1", "type", "1").getString("resTree"));
		assertTrue(call("privType", "roleID", "1", "resID", "10000").getString("setRolePriv").startsWith("privType:1;"));
		// export rights over two reports: the first has none listed, the second excel and pdf
		assertEquals(5, call("getOrgExportPrivType", "orgID", "1", "resID", "10001,10002").getInt("privType"));
		assertEquals(5, call("getRoleExportPrivType", "roleID", "0", "resID", "10001,10002").getInt("privType"));
		assertEquals(5, call("getUserExportPrivType", "userID", "root", "resID", "10001,10002").getInt("privType"));
	}

	@Test
	public void k_customMenuFileServesEveryRightsPage() throws Exception {
		// Written under mis2/custom in the served webapp. The finally block removes it even when
		// an assertion fails, so later runs never see this one-group menu.
		File custom = new File(System.getProperty("it.webapp"), "mis2/custom/customMenuFlat.xml");
		Files.write(custom.toPath(), ("<menuFlat><fendavikItems><group><item id='sysGroup' name='系统管理' isGroup='1'/></group>"
				+ "</fendavikItems></menuFlat>").getBytes(StandardCharsets.UTF_8));
		try {
			// Each rights page must show the file's single group and no group from the default
			// menu.
			for (String page : new String[] { call("userFuncPriv", "userID", "root").getString("content"),
					call("roleFuncPriv", "roleIdStr", "1").getString("content"), call("orgPriv", "orgID", "1").getString("content") })
				assertTrue(page, page.contains("系统管理") && !page.contains("报表中心"));
		} finally {
			custom.delete();
		}
		// With the file gone, the next request is expected to show the default groups again.
		assertTrue(call("orgPriv", "orgID", "1").getString("content").contains("报表中心"));
	}
}
