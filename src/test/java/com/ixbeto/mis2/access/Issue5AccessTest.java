/*
 * Builds one tree of orgs, roles, users and resources in the shared H2 system database once per
 * class, with names made unique per run. The tests then check privilege lookups, inheritance
 * modes, the config-manager services, org moves, password rules and login refusals against that
 * tree. Setup order matters: users need their org and roles, grants need the resources, and the
 * resource cache is built last. Tests that switch inheritance to mode 2 put mode 1 back in
 * finally, so every other test sees mode 1 whatever the run order. Requests and responses are
 * dynamic proxies that answer by method name.
 */
package com.ixbeto.mis2.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendavik.resource.PrivilegeUtils;
import com.ixbeto.mis2.configmanager.org.service.OrgService;
import com.ixbeto.mis2.configmanager.priv.service.PrivilegeService;
import com.ixbeto.mis2.configmanager.role.service.RoleService;
import com.ixbeto.mis2.configmanager.user.service.UserService;
import com.ixbeto.mis2.managefunction.UserInfo2;
import com.ixbeto.mis2.managefunction.purviewManager.UserPurviewService;
import com.ixbeto.mis2.paramsUtils.PurviewUtil;
import com.ixbeto.mis2.pwdrule.domain.PWDRule;
import com.ixbeto.mis2.pwdrule.persistence.PwdRuleDao;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;
import com.ixrotor.schedule.utils.PathUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J30, the privilege engine and user model as the missing pages call them, on the system database: org A with org B
 * under it, role P with role C under it and role X; user u in B with roles C and X, user w in A with role P, user v
 * with neither org nor role; folder F under 10000 holding R1..R4. Grants: A on F 1, P on R1 2, u on R2 4 (inherited),
 * v on R1 1, B on R3 8, C on R3 16.
 */
public class Issue5AccessTest {
	/**
	 * Handed to ReadConfInfo once. conf keeps writing into this same map, and the tests expect
	 * those later writes to take effect.
	 */
	static final Map<String, String[]> CONF = new HashMap<String, String[]>();
	/**
	 * s is the per-run name prefix; u, v and w are user ids built from it.
	 */
	static String s, u, v, w;
	/**
	 * Ids of the orgs, roles and resources made in data, named as in the class comment; f2 and f3
	 * are extra folders.
	 */
	static int a, b, p, c, x, f, r1, r2, r3, r4, f2, f3;
	static DBAccess dba;
	/**
	 * Granter passed to the Privilege grant calls.
	 */
	static UserInfo root;

	static void conf(String key, String value) {
		// The value is stored in the second and fourth places of the array.
		CONF.put(key, new String[] { "12", value, "", value });
	}

	static String one(String sql, Object... params) throws Exception {
		ResultSet rs = dba.executeQuery(sql, Arrays.asList(params));
		// Returns null when no row matches, so callers can also use it as an existence test.
		return rs.next() ? rs.getString(1) : null;
	}

	/**
	 * Inserts one resource row and returns its id. The name is s plus the id, the description is d
	 * plus the id and the server path is /t5/ plus the id, so tests can predict all three.
	 */
	static int res(int father, int type, String gradePath, int inherit) throws Exception {
		int id;
		// Draws sequence numbers until one is not already a RES_ID, because rows may exist that
		// the sequence has not yet passed.
		do id = Integer.parseInt(dba.getSeq("T_Res.Res_ID", 1)[0]); while (one("select 1 from t_res where res_id=?", id) != null);
		dba.executeUpdate("INSERT INTO T_RES (RES_ID, RES_FATHERID, RES_TYPE, RES_NAME, RES_DES, RES_SERVER_PATH, RES_GRADEPATH, RES_ISINHERIT, RES_CREATOR, SYS_STATU)"
				+ " VALUES (?,?,?,?,?,?,?,?,'root',1)", Arrays.<Object>asList(id, father, type, s + id, "d" + id, "/t5/" + id, gradePath, inherit));
		return id;
	}

	@BeforeClass
	public static void data() throws Exception {
		PathUtils.setAppRealPath(new File("src/main/webapp").getAbsolutePath());
		conf("sys_datasourceName", "h2ds");
		conf("conf_rootorg", "1");
		conf("conf_orgInherit", "1");
		conf("conf_roleInherit", "1");
		conf("conf_email", "@");
		conf("conf_org", "机构");
		conf("conf_showResource", "1");
		ReadConfInfo.setPropertiesMap(CONF);
		dba = new DBAccess();
		// nanoTime in base 36 keeps names from clashing with rows left by earlier runs in the
		// shared database.
		s = "t5" + Long.toString(System.nanoTime(), 36);
		u = s + "u";
		v = s + "v";
		w = s + "w";
		// The last argument is the father: A is under org 1 and B under A; roles P and X are under
		// 1, and C is under P.
		a = Organization.createOrg(s + "A", "", "1", 1);
		b = Organization.createOrg(s + "B", "", "1", a);
		p = Role.createRole(s + "P", s + "P", "", 1);
		c = Role.createRole(s + "C", s + "C", "", p);
		x = Role.createRole(s + "X", s + "X", "", 1);
		// u joins B and gets roles C and X; w joins A with role P.
		User.createUser(b, u, u, "pw", "", "", "");
		User.userAddRole(u, c);
		User.userAddRole(u, x);
		User.createUser(a, w, w, "pw", "", "", "");
		User.userAddRole(w, p);
		User.createUser(a, v, v, "pw", "", "", "");
		dba.executeUpdate("delete from rt_orguser where user_id=?", Arrays.<Object>asList(v)); // v has neither org nor role
		dba.executeUpdate("delete from rt_roleuser where user_id=?", Arrays.<Object>asList(v));
		// F is a type 256 folder under 10000. R1 to R4 are type 4 under F, and only R1 starts with
		// RES_ISINHERIT 1.
		f = res(10000, 256, "-1,10000", 1);
		r1 = res(f, 4, "-1,10000," + f, 1);
		r2 = res(f, 4, "-1,10000," + f, 0);
		r3 = res(f, 4, "-1,10000," + f, 0);
		r4 = res(f, 4, "-1,10000," + f, 0);
		// F2 later receives a -1 grant. F3 gets a grant for P only, which the PrivilegeUtils check
		// relies on.
		f2 = res(10000, 256, "-1,10000", 0);
		f3 = res(10000, 256, "-1,10000", 0);
		root = new UserInfo("root", dba);
		// Each grant call must report true. The user grant on R2 also switches R2 to inherit,
		// which a test reads back.
		assertTrue(Privilege.giveOrgPrivileges(root, a, f, 1, true, dba));
		assertTrue(Privilege.giveRolePrivileges(root, p, r1, 2, true, dba));
		assertTrue(Privilege.giveUserPrivileges(root, u, r2, 4, true, dba));
		assertTrue(Privilege.giveUserPrivileges(root, v, r1, 1, true, dba));
		assertTrue(Privilege.giveRolePrivileges(root, p, f3, 1, true, dba));
		// These two set their values directly, without a granter.
		assertTrue(Organization.setOrgPrivileges(b, r3, 8));
		assertTrue(Role.setRolePrivileges(c, r3, 16));
		// Run last, after every row and grant above exists.
		new ResourceCacheOperator().initResourceCache(null);
	}

	@AfterClass
	public static void close() {
		dba.close();
	}

	@Test
	public void grantsMergeAlongTheOrgRoleAndGradePaths() throws Exception {
		UserInfo ui = new UserInfo(u, dba);
		// u holds bits 1 and 2 on R1, so asking for 3 passes and asking for 4 fails.
		assertTrue(Privilege.hasPrivileges(ui, r1, 3, dba));
		assertFalse(Privilege.hasPrivileges(ui, r1, 4, dba));
		assertEquals(3, Privilege.getPrivileges(ui, r1, dba)); // A on F, P on R1 through role C
		assertEquals(5, Privilege.getPrivileges(ui, r2, dba)); // the user's grant made R2 inherit from F
		assertEquals("1", one("select res_isinherit from t_res where res_id=?", r2));
		assertEquals(2, Privilege.getPrivileges2(ui, r1, dba)); // several orgs and roles in the IN lists
		// B's 8 and C's 16 combine into 24.
		assertEquals(24, Privilege.getPrivileges2(ui, r3, dba));
		// Keys are resource id strings and values are boxed ints. R2 shows 4 here, without F's bit
		// 1.
		Map batch = Privilege.getBatchPrivilegesImpl(ui, r1 + "," + r2, dba);
		assertEquals(2, batch.get("" + r1));
		assertEquals(4, batch.get("" + r2));
		List permitted = new Privilege().permitedResList2(ui, 0, f, dba);
		assertTrue(permitted.toString(), permitted.containsAll(Arrays.asList("" + r1, "" + r2)));
		// With type 2 and the role list C,P, only R1 (granted to P) appears; R2's grant belongs to
		// the user.
		List byRoles = new Privilege().permitedResList3(ui, 0, f, dba, "2", c + "," + p);
		assertTrue(byRoles.contains("" + r1) && !byRoles.contains("" + r2));
		// With type 1 and the orgs A,B, the child list is exactly R3, which B holds; A's grant
		// sits on F itself.
		assertEquals(Arrays.asList("" + r3), new Privilege().permitedResList3(ui, 0, f, dba, "1", a + "," + b));
		List<Integer> listed = new ArrayList<Integer>();
		// This variant returns ResInfo beans rather than id strings.
		for (Object ri : new Privilege().permitedResList(ui, 0, f, dba)) listed.add(((ResInfo) ri).getResID());
		assertTrue(listed.toString(), listed.containsAll(Arrays.asList(r1, r2, r3)));
	}

	@Test
	public void resUserInfoMergesUsersWithoutOrgOrRole() throws Exception {
		// Keys are user ids, and each user's bits are merged over both resources.
		Map users = new UserPurviewService().getResUserInfo(r1 + "," + r2, true);
		assertEquals(6, ((UserInfo2) users.get(u)).getPrivilege()); // 4 own, 2 from P through C
		assertEquals(1, ((UserInfo2) users.get(v)).getPrivilege()); // v has no org row
		assertEquals(2, ((UserInfo2) users.get(w)).getPrivilege());
	}

	@Test
	public void lowerOrgsAndRolesAddTheirGrantsInMode2() throws Exception {
		// Switches both orgs and roles to mode 2; finally puts mode 1 back.
		conf("conf_orgInherit", "2");
		conf("conf_roleInherit", "2");
		try {
			Map users = new UserPurviewService().getResUserInfo("" + r3, true);
			assertEquals(24, ((UserInfo2) users.get(w)).getPrivilege()); // w is in A above B, and in P above C
		} finally {
			conf("conf_orgInherit", "1");
			conf("conf_roleInherit", "1");
		}
	}

	@Test
	public void configManagerServicesReadTheSameData() throws Exception {
		UserService users = new UserService();
		assertEquals(u, users.getUser(u).getName());
		assertEquals(1, Collections.frequency(users.getAllRoleId(u), "" + p)); // C's path holds P once
		conf("conf_orgInherit", "2");
		conf("conf_roleInherit", "2");
		try {
			// In mode 2, w's orgs come back as A followed by B, the org below it.
			assertEquals(Arrays.asList("" + a, "" + b), users.getAllOrgId(w));
			assertTrue(users.getAllRoleId(w).contains("" + c)); // C is under w's role P
		} finally {
			conf("conf_orgInherit", "1");
			conf("conf_roleInherit", "1");
		}
		// Lists direct members only: u sits in B, and v's org row was deleted.
		assertEquals(Arrays.asList(w), ids(new OrgService().getUserList("" + a)));
		RoleService roles = new RoleService();
		assertEquals(Arrays.asList(u), ids(roles.getUserList("" + c)));
		assertEquals(u, roles.getUserList("" + c).get(0).getName());
		// Adding w to X and removing w again leaves u as X's only user; statu carries each
		// outcome.
		assertEquals("success", roles.addUsers("" + x, Arrays.asList(w)).getString("statu"));
		assertEquals("success", roles.removeUsers("" + x, Arrays.asList(w)).getString("statu"));
		assertEquals(Arrays.asList(u), ids(roles.getUserList("" + x)));
		PrivilegeService privs = new PrivilegeService();
		// Gives the same 3 that Privilege.getPrivileges gives for u on R1.
		assertEquals(3, privs.getPrivValue("" + r1, u, null, null));
		Object r = privs.getResourceByResId(r1); // the bean has setters only
		// field reads these values by reflection and finds only fields declared on the bean's own
		// class.
		assertEquals(Arrays.asList("root", "d" + r1, "/t5/" + r1), Arrays.asList(field(r, "creator"), field(r, "description"), field(r, "serverPath")));
		List<String> ids = new ArrayList<String>();
		// The org and role lists are passed lower org or role first; the result must cover F, R1
		// and R2.
		for (Object res : privs.getResourceList(null, u, Arrays.asList("" + b, "" + a), Arrays.asList("" + c, "" + p))) {
			ids.add(field(res, "id"));
		}
		assertTrue(ids.toString(), ids.containsAll(Arrays.asList("" + f, "" + r1, "" + r2)));
		Map params = new HashMap();
		params.put("userId", u);
		params.put("orgIdList", new ArrayList());
		// The role list holds P as an Integer, not as a string.
		params.put("roleIdList", Arrays.asList(p));
		assertTrue(PrivilegeUtils.checkPriVByResID(f3, params)); // F3 is reached through the role's grant only
	}

	@Test
	public void configManagerServicesWrite() throws Exception {
		String z = s + "z";
		// z is made in B for this test and removed again at the end.
		User.createUser(b, z, z, "pw", "", "", "");
		UserService users = new UserService();
		com.ixbeto.mis2.configmanager.user.domain.User user = users.getUser(z);
		user.setName(s + "Z2");
		assertEquals("success", users.updateUser(user).getString("statu"));
		assertEquals(s + "Z2", users.getUser(z).getName());
		OrgService orgs = new OrgService();
		assertEquals("success", orgs.addUsers("" + a, Arrays.asList(z)).getString("statu"));
		// Members come back in the order w, then z.
		assertEquals(Arrays.asList(w, z), ids(orgs.getUserList("" + a)));
		assertEquals("success", orgs.removeUsers("" + a, Arrays.asList(z)).getString("statu"));
		com.ixbeto.mis2.configmanager.org.domain.Org org = orgs.getOrg("" + b);
		org.setName(s + "B2");
		assertEquals("success", orgs.updateOrg(org).getString("statu"));
		assertEquals(s + "B2", one("select org_name from t_org where org_id=?", b));
		org = new com.ixbeto.mis2.configmanager.org.domain.Org();
		// Takes a fresh id from the Org sequence and sets no name.
		org.setId(dba.getSeq("T_Org.Org_ID", 1)[0]);
		assertEquals("success", orgs.addOrg(org).getString("statu"));
		assertEquals("1", one("select count(*) from t_org where org_id=? and org_name is null", org.getId())); // no name: stored empty
		assertEquals("success", orgs.removeOrg(org.getId()).getString("statu"));
		RoleService roles = new RoleService();
		com.ixbeto.mis2.configmanager.role.domain.Role role = roles.getRole("" + c);
		role.setName(s + "C2");
		assertEquals("success", roles.updateRole(role).getString("statu"));
		assertEquals(s + "C2", one("select role_name from t_role where role_id=?", c));
		// Creates role Q and removes it in one step.
		assertEquals("success", roles.removeRole("" + Role.createRole(s + "Q", s + "Q", "", 1)).getString("statu"));
		assertEquals("success", users.removeUser(z).getString("statu"));
		// A removed user reads back as null.
		assertEquals(null, users.getUser(z));
		// the DAOs' inserts name their columns: T_USER and T_ROLE have more
		assertEquals("success", users.addUser(new com.ixbeto.mis2.configmanager.user.domain.User(z)).getString("statu"));
		assertEquals(z, users.getUser(z).getId());
		role = new com.ixbeto.mis2.configmanager.role.domain.Role();
		// A new role under P with no name; the stored father id is read back from t_role.
		role.setId(dba.getSeq("T_Role.Role_ID", 1)[0]);
		role.setFatherId("" + p);
		assertEquals("success", roles.addRole(role).getString("statu"));
		assertEquals("" + p, one("select role_fatherid from t_role where role_id=?", role.getId()));
		// Removes the rows added in this test.
		users.removeUser(z);
		roles.removeRole(role.getId());
	}

	@Test
	public void inheritanceAndDenialQueriesKeepTheirScope() throws Exception {
		assertTrue(Privilege.privHasInherit("org", "" + b, "" + r1, 1)); // A's grant on F reaches R1
		// R4 has RES_ISINHERIT 0, so A's grant on F stops there.
		assertFalse(Privilege.privHasInherit("org", "" + b, "" + r4, 1));
		// X, which u holds, is given -1 on R4 and on F2.
		Role.setRolePrivileges(x, r4, -1);
		Role.setRolePrivileges(x, f2, -1);
		List denied = Privilege.getNoPrivilegeItem(new UserInfo(u, dba), dba);
		assertTrue(denied.toString(), denied.contains("" + f2) && !denied.contains("" + r4)); // folders only
		// A fresh child of F; cloning R1's grants onto it must copy P's 2.
		int target = res(f, 4, "-1,10000," + f, 0);
		assertTrue(Privilege.cloneResPrivileges(root, r1, target, dba));
		assertEquals("2", one("select privtype from rt_roleres where role_id=? and res_id=?", p, target));
	}

	@Test
	public void movedSubtreeGetsTheNewPathWhateverTheReadOrder() throws Exception {
		// M, G and F start under org 1, and T under A.
		int m = Organization.createOrg(s + "M", "", "1", 1), g = Organization.createOrg(s + "G", "", "1", 1);
		int fa = Organization.createOrg(s + "F", "", "1", 1), t = Organization.createOrg(s + "T", "", "1", a);
		Organization.moveOrg(fa, m, 1);
		Organization.moveOrg(g, fa, 1); // M > F > G, G's id below its father's
		// Moving M under T must rewrite the path of G two levels down, to 0,1,A,T,M,F.
		Organization.moveOrg(m, t, 1);
		assertEquals("0,1," + a + "," + t + "," + m + "," + fa, Organization.getUpperOrgPath(g));
		// Setting M's upper org to A drops T from G's path.
		Organization.setUpperOrg(m, a, 1);
		assertEquals("0,1," + a + "," + m + "," + fa, Organization.getUpperOrgPath(g));
	}

	@Test
	public void userRulesOnRolesPasswordsAndDeletes() throws Exception {
		try {
			// A second role with P's name is refused with this message.
			Role.createRole(s + "P", s + "P", "", 1);
			fail();
		} catch (RuntimeException e) {
			assertEquals("角色已存在！", e.getMessage());
		}
		// The unknown id -5 is skipped, and the names are joined by commas in the given order.
		assertEquals(s + "P," + s + "X", User.getRoleNames(new int[] { p, -5, x }, dba));
		// Links w to the open password rule, so the reset uses the rule's default instead of the
		// given text.
		new PwdRuleDao().insertUserPWDRule(w, new PwdRuleDao().queryOpenPwdRule().getPasswordruleId());
		String rulePwd = User.getPasswordEncoder().encodePWD(new PwdRuleDao().queryOpenPwdRule().getDefaultPwd());
		assertEquals(rulePwd, User.restPwd(w, "given")); // w is under the rule: it gets the rule's default
		assertEquals(rulePwd, one("select user_password from t_user where user_id=?", w));
		// With no rule link, an empty given password resets v to the encoded login name.
		dba.executeUpdate("delete from rt_user_passwordrule where f_user_id=?", Arrays.<Object>asList(v));
		assertEquals(User.getPasswordEncoder().encodePWD(v), User.restPwd(v, "")); // empty: the login name
		// A null user list is refused with false.
		assertFalse(User.deleteMultipleUsers(null));
		// The father path starts with the root label, then F's name, which is s plus F's id.
		assertEquals("资源中心 > " + s + f, PurviewUtil.getResFatherPath(dba, r1));
		PWDRule rule = new PWDRule();
		rule.setDefaultPwd("d");
		rule.setCreateDateTime("2024-01-01 13:00:00"); // as PwdRuleDao writes it
		// A creation time long past gives a day count above 300.
		assertTrue(rule.isNotUpdatedDays("d") > 300);
	}

	@Test
	public void expiredPasswordLocksTheUserAndRefuses() throws Exception {
		String e = s + "e";
		// e gets the open rule, and its end time is moved into the past before the login.
		User.createUser(b, e, e, "pw", "", "", "");
		new PwdRuleDao().insertUserPWDRule(e, new PwdRuleDao().queryOpenPwdRule().getPasswordruleId());
		dba.executeUpdate("update rt_user_passwordrule set pwdendtime='2020-01-01 00:00:00' where f_user_id=?", Arrays.<Object>asList(e));
		try {
			// The proxy response discards any written output; login must throw with this message.
			User.login(request("username", e, "password", "pw"), response(new String[1]));
			fail();
		} catch (SecurityException ex) {
			assertEquals("密码到期,用户已锁定！", ex.getMessage());
		}
		// The refused login also leaves e's status at 2.
		assertEquals("2", one("select sys_statu from t_user where user_id=?", e));
	}

	@Test
	public void failedRemoteSessionCheckIsNoLogin() throws Exception {
		// Port 0 lets the system pick a free port. The stub answers a SOAP envelope whose return
		// is true only when the request body contains live.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			boolean live = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next().contains("live");
			byte[] out = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><r><return>" + live
					+ "</return></r></soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/xml");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		String url = "http://localhost:" + server.getAddress().getPort() + "/";
		String[] redirect = new String[1];
		HttpServletResponse response = response(redirect);
		try {
			// Registers u with session live on the stub service.
			assertEquals("success", new UserService().singleSignOn(u, "live", url, "check").getString("statu"));
			// A session id the stub answers false to must redirect to the SSO error page under
			// /ctx and then throw.
			User.login(request("verifyID", "1", "userID", u, "sessionID", "forged", "WSUrl", url, "operationName", "check"), response);
			fail();
		} catch (SecurityException e) {
			assertEquals("/ctx/mis2/ssoError.jsp", redirect[0]);
		} finally {
			server.stop(0);
		}
		// With the server stopped, even the live session id ends in RemoteException.
		try {
			User.login(request("verifyID", "1", "userID", u, "sessionID", "live", "WSUrl", url, "operationName", "check"), response);
			fail();
		} catch (RemoteException e) { // the service is gone
		}
	}

	/**
	 * Dynamic proxy that hands each call's method name and arguments to answer.
	 */
	static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (o, m, a) -> answer.apply(m.getName(), a)));
	}

	static HttpServletResponse response(String[] redirect) {
		// getWriter gives a writer over a throwaway buffer. Every other call records
		// sendRedirect's target in redirect[0] and returns the value recorded so far, which is
		// null before any redirect.
		return proxy(HttpServletResponse.class, (m, a) -> "getWriter".equals(m) ? new PrintWriter(new StringWriter())
				: (redirect[0] = "sendRedirect".equals(m) ? (String) a[0] : redirect[0]));
	}

	/**
	 * Arguments are name/value pairs read by getParameter. getContextPath answers /ctx and any
	 * other method answers null.
	 */
	static HttpServletRequest request(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) map.put(params[i], params[i + 1]);
		return proxy(HttpServletRequest.class, (m, a) -> "getParameter".equals(m) ? map.get(a[0]) : "getContextPath".equals(m) ? "/ctx" : null);
	}

	/**
	 * Finds only fields declared on the object's own class, and reads each one as a String.
	 */
	static String field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (String) f.get(o);
	}

	/**
	 * Returns user ids in list order, so assertions on it also check the order.
	 */
	static List<String> ids(List<com.ixbeto.mis2.configmanager.user.domain.User> list) {
		List<String> ids = new ArrayList<String>();
		for (com.ixbeto.mis2.configmanager.user.domain.User one : list) ids.add(one.getId());
		return ids;
	}
}
