/*
 * Tests paramsUtils helpers and one servlet directly, on a private in-memory H2 database in Oracle
 * mode built from /db/schema.sql. The application path is moved to a temporary folder whose data
 * source file points h2ds at that database. The global path and settings map are saved before
 * being replaced and are restored when the class ends, after ConnectionManager's provider field is
 * cleared, so other tests in the JVM go back to their own setup. Requests, sessions and responses
 * are dynamic proxies. The session attributes and recorded redirects are instance fields, fresh
 * for each test because JUnit makes a new instance per test method.
 */
package com.ixbeto.mis2.paramsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixbeto.mis2.cachedresource.servlet.ManagerFunctionServlet;
import com.ixbeto.mis2.util.ConnectionManager;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.common.treeview.SynTreeNode;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.h2.tools.RunScript;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rules of the paramsUtils classes that the started application cannot reach, on a private in-memory system database. */
public class Issue6ParamsTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the code under
	 * test reaches the same data.
	 */
	private static final String URL = "jdbc:h2:mem:issue6;DB_CLOSE_DELAY=-1;MODE=Oracle";
	/**
	 * Held open for the whole class, for direct setup inserts and for counting sessions.
	 */
	private static Connection db;
	private static String appPath;
	private static Map<?, ?> conf;
	private final Map<String, Object> session = new HashMap<String, Object>();
	private final List<String> redirects = new ArrayList<String>();

	@BeforeClass
	public static void database() throws Exception {
		File app = Files.createTempDirectory("issue6").toFile();
		// Data source file in the temporary application folder, naming h2ds with the in-memory
		// URL.
		File ds = new File(app, "mis2/dataManager/dsxml/exampleSources.xml");
		ds.getParentFile().mkdirs();
		Files.write(ds.toPath(), ("<datasources><datasource name=\"h2ds\" dbType=\"UNKNOWN\" driver=\"org.h2.Driver\" url=\"" + URL
				+ "\" user=\"sa\" password=\"\" clientCharset=\"UTF-8\" dbCharset=\"UTF-8\"/></datasources>").getBytes(StandardCharsets.UTF_8));
		// Saved before being replaced so restore can put them back.
		appPath = PathUtils.getAppRealPath();
		conf = ReadConfInfo.getPropertiesMap();
		PathUtils.setAppRealPath(app.getPath());
		Map<String, String[]> settings = new HashMap<String, String[]>();
		settings.put("sys_datasourceName", new String[] { "12", "h2ds", "", "h2ds" });
		ReadConfInfo.setPropertiesMap(settings);
		db = DriverManager.getConnection(URL, "sa", "");
		// Tables and seed rows come from the schema script on the test classpath.
		RunScript.execute(db, new InputStreamReader(Issue6ParamsTest.class.getResourceAsStream("/db/schema.sql"), StandardCharsets.UTF_8));
	}

	/** Gives the system database settings back to the other tests of this JVM. */
	@AfterClass
	public static void restore() throws Exception {
		Field provider = ConnectionManager.class.getDeclaredField("provider");
		provider.setAccessible(true);
		provider.set(null, null);
		PathUtils.setAppRealPath(appPath);
		ReadConfInfo.setPropertiesMap(conf);
		db.close();
	}

	@SuppressWarnings("unchecked")
	private static <T> T mock(Class<T> type, InvocationHandler h) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, h);
	}

	/** A request with these name/value parameters in a session of {@link #session}. */
	private HttpServletRequest request(final String... nv) {
		// Session backed by the session map: getAttribute and setAttribute work on it, and every
		// other method answers null.
		final HttpSession s = mock(HttpSession.class, (p, m, a) -> {
			if (m.getName().equals("getAttribute")) return session.get(a[0]);
			if (m.getName().equals("setAttribute")) session.put((String) a[0], a[1]);
			return null;
		});
		return mock(HttpServletRequest.class, (p, m, a) -> {
			if (m.getName().equals("getSession")) return s;
			if (m.getName().equals("getContextPath")) return "/ctx";
			// Scans the pairs for getParameter; a name that is not present gives null.
			for (int i = 0; m.getName().equals("getParameter") && i < nv.length; i += 2)
				if (nv[i].equals(a[0])) return nv[i + 1];
			return null;
		});
	}

	/**
	 * Records every redirect target. Each getWriter call wraps the same StringWriter, so all
	 * output lands in body.
	 */
	private HttpServletResponse response(final StringWriter body) {
		return mock(HttpServletResponse.class, (p, m, a) -> {
			if (m.getName().equals("sendRedirect")) redirects.add((String) a[0]);
			if (m.getName().equals("getWriter")) return new PrintWriter(body);
			return null;
		});
	}

	/**
	 * Runs setup SQL on the held connection and returns the affected row count.
	 */
	private static int update(String sql) throws Exception {
		return db.createStatement().executeUpdate(sql);
	}

	/**
	 * Number of open sessions in the in-memory database, compared before and after a call.
	 */
	private static int sessions() throws Exception {
		ResultSet rs = db.createStatement().executeQuery("select count(*) from information_schema.sessions");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void withoutLoginTheCallerStopsAfterTheRedirect() throws Exception {
		try {
			// No user is in the session, so the call must redirect to the error page and then stop
			// by throwing, instead of going on to give the role.
			RoleParamsUtil.addUserRole(request("roleID", "1", "userIDS", "nobody"), response(new StringWriter()), new JSONObject());
			fail("the role was given without a login");
		} catch (IllegalStateException e) {
			assertEquals(Arrays.asList("/ctx/mis2/error.jsp"), redirects);
		}
		JSONObject json = new JSONObject();
		// Without a login, deleteOrg reports result false in the JSON.
		OrgsParamsUtil.deleteOrg(request("orgID", "1"), json);
		assertEquals("false", json.getString("result"));
	}

	@Test
	public void photoErrorWritesNoJson() throws Exception {
		HttpServletRequest req = mock(HttpServletRequest.class, (p, m, a) -> {
			// Answers by first argument: action gives getUserPhoto and reading userID throws. a is
			// null for calls without arguments.
			if ("action".equals(a == null ? null : a[0])) return "getUserPhoto";
			if ("userID".equals(a == null ? null : a[0])) throw new IllegalStateException("broken request");
			return null;
		});
		StringWriter body = new StringWriter();
		new ManagerFunctionServlet().doPost(req, response(body));
		// The error must leave the response body empty.
		assertEquals("", body.toString());
	}

	@Test
	public void addTreesShowEveryTopNodeAndUsersAsUsers() throws Exception {
		// Org 9601 with father -1 and role 9601 with a null father are both top nodes beside id 1;
		// t6leaf is put into role 1.
		update("insert into t_org (org_id, org_name, org_order, org_fatherid) values (9601, 't6org', 9, -1)");
		update("insert into t_role (role_id, role_name, role_order, role_fatherid) values (9601, 't6role', 9, null)");
		update("insert into t_user (user_id, user_name) values ('t6leaf', 't6leaf')");
		update("insert into rt_roleuser (user_id, role_id) values ('t6leaf', 1)");
		Map<String, String> source = new HashMap<String, String>();
		source.put("srcId", "t");
		source.put("root", "source");
		source.put("showLeaf", "true");
		// Both trees list ids 1 and 9601 at the top.
		assertEquals("[1, 9601]", ids(new AddUserTree().getTreeNodes(source)));
		assertEquals("[1, 9601]", ids(new AddRoleTree().getTreeNodes(source)));
		// Opening role 1 gives t6leaf first, and its HTML marks it with the user node type.
		source.put("root", "role_1");
		SynTreeNode leaf = new AddRoleTree().getTreeNodes(source).get(0);
		assertEquals("t6leaf", leaf.getId());
		assertTrue(leaf.getDispHtml(), leaf.getDispHtml().contains("type='" + AddRoleTree.TREE_NODETYPE_USER + "'"));
	}

	/**
	 * Sorted, so the order in which the tree returns nodes does not matter.
	 */
	private static String ids(List<SynTreeNode> nodes) {
		List<String> ids = new ArrayList<String>();
		for (SynTreeNode n : nodes) ids.add(n.getId());
		Collections.sort(ids);
		return ids.toString();
	}

	@Test
	public void rootsPathStartsEachIdAfresh() throws Exception {
		// Resource 9602 carries its table name in RES_JSON; the second root, 10002, has none.
		update("insert into t_res (res_id, res_fatherid, res_type, res_name, res_gradepath, res_json) values (9602, 10000, 10023, 't6tab', '-1,10000', '{\"tableName\":\"T6TAB\"}')");
		JSONObject json = new JSONObject();
		// Each id in rootDirs gets its own result, in order. The second must come back with an
		// empty real name, not T6TAB.
		MenuFlatUtil.getRootsPath(json, request("rootDirs", "9602,10002"));
		JSONArray results = json.getJSONArray("results");
		assertEquals("T6TAB", results.getJSONObject(0).getString("resRealName"));
		assertEquals("", results.getJSONObject(1).getString("resRealName"));
	}

	@Test
	public void rightsLookupsCloseTheirConnections() throws Exception {
		// Session counts before and after must match, which shows both lookups close what they
		// open.
		int before = sessions();
		// Expected for role 1 on 10000 with the seed data.
		assertTrue(SourceAccessParamsUtil.privType("1", "10000").startsWith("privType:1;"));
		JSONObject json = new JSONObject();
		RoleParamsUtil.getRoleCode(request("roleID", "1"), json);
		assertEquals("all", json.getString("roleCode"));
		assertEquals(before, sessions());
	}

	@Test
	public void aMenuGroupMadeNowIsReportedAsNew() throws Exception {
		Map<String, Object> menu = new HashMap<String, Object>();
		// One new group with an empty item list.
		menu.put("groups", Arrays.asList("t6组"));
		menu.put("t6组", new ArrayList<String>());
		// The answer is two parts joined by -_-; on the first call the two parts are equal.
		String[] first = UserParamsUtil.reSetMenuGroup(menu).split("-_-");
		assertEquals(first[0], first[1]);
		// A second call returns the same first part, with an empty list as the second part.
		assertEquals(first[0] + "-_-[]", UserParamsUtil.reSetMenuGroup(menu));
	}
}
