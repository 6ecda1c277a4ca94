/*
 * Drives the tree grid servlet, the tree view servlet and the Flex file browser of the running
 * webapp over HTTP as root, and checks labels and ids in their JSON or HTML replies. The tree
 * helper posts a tree view request made of five fixed name/value pairs plus any extra ones. The
 * files helper lays out a folder holding one report, one text file and one sub-folder. assertShows
 * accepts a label in either HTML or JSON form. Tests that add a user or a favourite undo them in
 * finally blocks, while the files written under the webapp stay in place.
 */
package com.fendavik.it;

import static com.fendavik.it.Http.b64;
import static com.fendavik.it.Issue7ComponentsIT.WEBAPP;
import static com.fendavik.it.Issue7ComponentsIT.entity;
import static com.fendavik.it.Issue7ComponentsIT.item;
import static com.fendavik.it.Issue7ComponentsIT.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.usermodel.SQLDataSetConfig;
import com.ixbeto.report4.util.ReportUtils;

import java.io.File;

import org.junit.Test;

/** J13-J15: tree grid, tree views, the Flex file picker. */
public class Issue7TreesIT {
	/**
	 * DS and JNDI are sent together as one name/value pair in the table-based tree requests.
	 */
	static final String DS = "treedatasource", JNDI = "java:comp/env/jdbc/reportmis";
	/**
	 * Custom parameters for the resource trees: root id -1 with leaves shown and every other
	 * option empty. Tests derive variants by replacing an exact empty pair, such as "userId":""
	 * becoming "userId":"1".
	 */
	static final String TREE_PARAMS = "{\"rootId\":\"-1\",\"userId\":\"\",\"showleaf\":\"true\",\"showType\":\"\",\"privType\":\"\",\"excludeId\":\"\","
			+ "\"event\":\"\",\"method\":\"\",\"event2\":\"\",\"method2\":\"\",\"event3\":\"\",\"method3\":\"\",\"event4\":\"\",\"method4\":\"\",\"useCheckbox\":\"\","
			+ "\"useRadio\":\"\",\"url\":\"\",\"urlTarget\":\"\",\"checkjs\":\"\",\"radiojs\":\"\",\"removeFolderSelOrRadio\":\"\"}";

	/**
	 * Builds a new array with the ten fixed strings first and the caller's params after them, so
	 * extra params must also alternate name and value. With the twelve-entry single array, the
	 * post carries 22 strings.
	 */
	static String tree(Http h, String cls, String root, String... params) throws Exception {
		String[] all = new String[params.length + 10];
		System.arraycopy(new String[] { "gezTarget", "TreeViewServlet", "treeviewclass", cls, "root", root, "srcId", "t7", "isMultiSelect", "false" }, 0, all, 0, 10);
		System.arraycopy(params, 0, all, 10, params.length);
		return h.post("/commonServlet", all);
	}

	/** A folder with a report, a text file and a sub-folder. */
	static String files() throws Exception {
		// The files are empty because only the listing is asserted: the .raq file and the
		// sub-folder should show, and the .txt file should be filtered out.
		write("t7files/a.raq", "");
		write("t7files/b.txt", "");
		write("t7files/sub/c.rpg", "");
		return new File(WEBAPP, "t7files").getCanonicalPath();
	}

	/**
	 * A label passes if it appears as element text (>label</) or as a JSON text field, so one
	 * helper covers trees that answer in either form. The whole reply serves as the failure
	 * message.
	 */
	static void assertShows(String json, String... labels) {
		for (String label : labels)
			assertTrue(json, json.contains(">" + label + "</") || json.contains("\"text\":\"" + label + "\""));
	}

	@Test
	public void treeGrids() throws Exception {
		Http h = new Http().login("root", "root");
		String grid = "/commonServlet?gezTarget=TreeGridServlet&classKey=";
		// Without nodeid the grid returns its root row. With nodeid=rootid and isMulti=true, each
		// child row starts with a checkbox whose id joins the grid prefix, the parent id and the
		// node id.
		assertTrue(h.get(grid + "ExampleTreeGrid").contains("\"rows\":[{\"id\":\"rootid\",\"cell\":[\"演示\","));
		String multi = h.get(grid + "ExampleTreeGrid&nodeid=rootid&isMulti=true");
		assertTrue(multi, multi.contains("{\"id\":\"level1node1\",\"cell\":[\"<input id=\\\"rqtreegrid_rootid_level1node1\\\" type=\\\"checkbox\\\""));
		String role = h.post(grid + "ResTreeGrid", "customParams", TREE_PARAMS.replace("\"userId\":\"\"", "\"userId\":\"1\"").replace("\"privType\":\"\"", "\"privType\":\"role\""));
		assertTrue(role, role.contains("\"id\":\"10000\"") && role.contains("\",\"目录\",\"读取&nbsp;\","));
		String dir = files();
		// The folder path goes base64-encoded in the parameter named localtions, and the grid's
		// top row gets id 1 and the folder's name.
		assertTrue(h.post(grid + "FileTreeGrid", "localtions", b64(dir)).contains("{\"id\":\"1\",\"cell\":[\"t7files\","));
		String files = h.get(grid + "FileTreeGrid&nodeid=1&parentid=1&n_level=0");
		// Expanding row 1 lists a.raq and sub but not b.txt.
		assertTrue(files, files.contains("\"cell\":[\"a.raq\",") && files.contains("\"cell\":[\"sub\",") && !files.contains("b.txt"));
	}

	@Test
	public void treeViewsOverTablesAndFiles() throws Exception {
		Http h = new Http().login("root", "root");
		// The root value source requests the top level; the other root values name a node to
		// expand.
		assertShows(tree(h, "ExampleTreeView", "source"), "中国");
		assertShows(tree(h, "ExampleTreeView", "1_a1"), "华北", "东北");
		String[] single = { "rootsql", "roleRoot", "tablename", "T_ROLE", "fcol", "ROLE_FATHERID", "idcol", "ROLE_ID", "dispcol", "ROLE_NAME", DS, JNDI };
		assertShows(tree(h, "SingleTableTreeView", "source", single), "所有用户");
		assertShows(tree(h, "SingleTableTreeView", "1_1", single), "管理员");
		assertShows(tree(h, "MultiTableTreeView", "source", "sqldiv", "x-roles-roleUsers", DS, JNDI), "管理员", "所有用户");
		assertShows(tree(h, "MultiTableTreeView", "1_0", "sqldiv", "x-roles-roleUsers", DS, JNDI), "系统管理员");
		ReportDefine report = new ReportDefine();
		// The report's only data set takes one ? parameter. The raq pairs below name it rid and
		// give it the value 1, so the data set selects the row with ROLE_ID 1.
		report.getDataSetMetaData().addDataSetConfig(new SQLDataSetConfig("ds1", "select ROLE_ID, ROLE_NAME from T_ROLE where ROLE_ID = ?", null));
		ReportUtils.write(new File(WEBAPP, "mis2/reportFiles/t7_tree.raq").getPath(), report);
		String[] raq = { "raqname", "t7_tree.raq", "dsname", "ds1", "dsparamnames", "rid", "rid", "1", "idcol", "ROLE_ID", "dispcol", "ROLE_NAME",
				"tablename", "T_ROLE", "fcol", "ROLE_FATHERID" };
		assertShows(tree(h, "RaqFileTreeView", "source", raq), "所有用户");
		assertShows(tree(h, "RaqFileTreeView", "1_1", raq), "管理员");
		// an unknown class name falls back to RaqFileTreeView
		assertShows(tree(h, "t7_none", "source", raq), "所有用户");
		// customParams packs the folder and the allowed extension as folder;raq in base64, which
		// is why the listing keeps a.raq and drops b.txt.
		String dir = files(), custom = b64(dir + ";raq");
		assertShows(tree(h, "FileTreeImpl", "source", "customParams", custom), "t7files");
		// The node to open is 1_ followed by the base64 of the folder path.
		String files = tree(h, "FileTreeImpl", "1_" + b64(dir), "customParams", custom);
		assertShows(files, "a.raq", "sub");
		assertFalse(files.contains("b.txt"));
	}

	@Test
	public void treeViewsOfOrgsRolesAndResources() throws Exception {
		Http h = new Http().login("root", "root");
		String user = item("USER_ID", "=", "t7_user", 12);
		entity(h, "create", "T_USER", user + "," + item("USER_NAME", "=", "t7_用户", 12));
		// Linking the new user to org 1 lets it appear as a leaf under that org once showLeaf is
		// true.
		entity(h, "create", "RT_ORGUSER", user + "," + item("ORG_ID", "=", "1", 4));
		try {
			assertShows(tree(h, "AddUserTree", "source"), "总部");
			assertShows(tree(h, "AddUserTree", "1_1", "showLeaf", "true"), "t7_用户");
		} finally {
			// The link row is removed before the user row, the reverse of creation. This runs in
			// finally, so a failed assertion does not leave the rows behind.
			entity(h, "delete", "RT_ORGUSER", user);
			entity(h, "delete", "T_USER", user);
		}
		assertShows(tree(h, "AddRoleTree", "source", "showLeaf", "true"), "所有用户");
		assertShows(tree(h, "AddRoleTree", "1_1", "showLeaf", "true"), "管理员");
		// The three resource tree classes get identical requests and must give the same top node
		// and the same children of node 10000.
		for (String cls : new String[] { "ResTreeView", "CachedTreeView", "CachedTreeView1" }) {
			assertShows(tree(h, cls, "source", "customParams", TREE_PARAMS), "资源中心");
			assertShows(tree(h, cls, "1_10000", "customParams", TREE_PARAMS), "逐行录入示例", "报表示例");
		}
		String pref = "/commonServlet?gezTarget=UserPreferenceServlet&preferenceType=t7_fav&nodePath=favorit&action=";
		String fav = "{\"rootId\":\"-1\",\"action\":1,\"userId\":\"\",\"preferenceType\":\"t7_fav\",\"nodePath\":\"favorit\"}";
		// Action 2 stores one favourite for resource 10002 under parent -2, with the preference
		// value base64-encoded. FavoritTreeView then shows it when node 1_-2 is opened.
		h.post(pref + "2", "preferenceValue", b64("[{\"value\":{\"resId\":\"10002\",\"favoritParentId\":-2,\"bkmk\":\"t7_收藏\",\"parentPath\":\"/\","
				+ "\"resType\":\"4\",\"resParentId\":\"-2\"}}]"));
		try {
			assertShows(tree(h, "FavoritTreeView", "source", "customParams", fav), "我的收藏");
			assertShows(tree(h, "FavoritTreeView", "1_-2", "customParams", fav), "t7_收藏");
		} finally {
			h.get(pref + "6");
		}
	}

	@Test
	public void flexFilePicker() throws Exception {
		Http h = new Http().login("root", "root");
		write("t7flex/说明.txt", "");
		write("t7flex/a.js", "");
		write("t7flex/sub/x.txt", "");
		String dir = new File(WEBAPP, "t7flex").getCanonicalPath();
		assertTrue(h.get("/t7/FLEXBrowserAppFiles?flag=partition").contains("<Node label=\"/\" checkbox=\"null\" value=\"" + b64("/") + "\" type=\"folder\"/>"));
		String txt = h.get("/t7/FLEXBrowserAppFiles?flag=startPath&path=/t7flex&fileFilter=txt&checkbox=true");
		// Listing /t7flex with fileFilter txt and checkbox true gives exactly the sub-folder and
		// then the .txt file, each value being the base64 of its absolute path. a.js is filtered
		// out and sub/x.txt is not listed. The expected text has two spaces before type.
		assertEquals("<Node label=\"sub\" checkbox=\"true\" value=\"" + b64(dir + "/sub") + "\"  type=\"folder\" /><Node label=\"说明.txt\" checkbox=\"true\" value=\""
				+ b64(dir + "/说明.txt") + "\"  type=\"file\" />", txt);
		// With onlyShowFolder true, the listing of the folder keeps sub and drops both files.
		String folders = h.post("/commonServlet", "gezTarget", "FLEXBrowserAppFiles", "flag", "file", "value", b64(dir), "onlyShowFolder", "true");
		assertTrue(folders, folders.contains("label=\"sub\"") && !folders.contains("a.js") && !folders.contains("说明"));
	}
}
