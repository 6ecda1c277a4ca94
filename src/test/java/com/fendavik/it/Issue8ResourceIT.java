/*
 * Exercises the resource module, its grid servlet, the cache refresh and the tree search as root.
 * The constructor logs in once per instance, and JUnit 4 makes a new instance for each test, so
 * each test has its own session. add posts an add action and unwraps the new id from resource JSON
 * that arrives nested as a string. children lists one folder's resources as a JSON array string.
 * Each test builds its own folder under resource 10000 and leaves it in place.
 */
package com.fendavik.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** J31, J34, J35, J36: the resource centre, its cache, its grid rows and the tree search, as root. */
public class Issue8ResourceIT {
	static final String RES = "/EntryServlet?moduleEntryClass=com.fendavik.resource.ResourceModuleEntry";
	static final String SEARCH = "/EntryServlet?moduleEntryClass=com.ixrotor.common.treeSearch.TreeSearchModuleEntry";
	static final String GRID = "/commonServlet?gezTarget=ResourceCenterGridOperateServlet";
	final Http root;

	public Issue8ResourceIT() throws Exception {
		root = new Http().login("root", "root");
	}

	/** Adds a resource of that type under that folder and gives its id. */
	int add(String type, int father, String name, String... more) throws Exception {
		// Extra pairs in more are appended after the fixed ones, such as isLeaf and inherited for
		// a folder.
		String[] p = { "action", "add", "type", type, "fatherId", "" + father, "name", name };
		String[] all = new String[p.length + more.length];
		System.arraycopy(p, 0, all, 0, p.length);
		System.arraycopy(more, 0, all, p.length, more.length);
		// The reply's resource field is a JSON string, so it is parsed a second time to read the
		// id.
		return new JSONObject(new JSONObject(root.post(RES, all)).getString("resource")).getInt("id");
	}

	String children(int id) throws Exception {
		return new JSONObject(root.post(RES, "action", "list", "id", "" + id)).getString("resources");
	}

	@Test
	public void resourceCentreAddsGetsListsUpdatesAndRemoves() throws Exception {
		int dir = add("256", 10000, "t8_dir", "isLeaf", "0", "inherited", "1");
		int report = add("4", dir, "t8_report", "order", "1");
		int input = add("16", dir, "t8_input", "order", "2");
		JSONObject got = new JSONObject(new JSONObject(root.post(RES, "action", "get", "id", "" + report)).getString("resource"));
		assertEquals("t8_report", got.getString("name"));
		// gradePath lists the ancestors, from -1 through 10000 to the new folder.
		assertEquals("-1,10000," + dir, got.getString("gradePath"));
		JSONArray list = new JSONArray(children(dir));
		assertEquals(2, list.length());
		// Children come back in order, so the second entry is the one added with order 2.
		assertEquals(16, list.getJSONObject(1).getInt("type"));
		// Without an id, list returns the whole tree, holding both new and existing resources.
		String tree = new JSONObject(root.post(RES, "action", "list")).getString("resources");
		assertTrue(tree, tree.contains("t8_input") && tree.contains("报表示例"));
		root.post(RES, "action", "update", "type", "4", "id", "" + report, "name", "t8_report2");
		assertTrue(children(dir).contains("t8_report2"));
		root.post(RES, "action", "remove", "type", "16", "id", "" + input);
		assertFalse(children(dir).contains("t8_input"));
		// type 15 names no service classes: the default ones add it
		add("15", dir, "t8_graph");
		assertTrue(children(dir).contains("t8_graph"));
	}

	@Test
	public void cacheFollowsChangesAndRefreshRebuildsIt() throws Exception {
		assertTrue(children(10000).contains("报表示例"));
		int dir = add("256", 10000, "t8_cache");
		int report = add("4", dir, "t8_cached");
		assertTrue(children(dir).contains("t8_cached"));
		// the grid's delete drops the row from the cache only; refresh loads it again from the tables
		assertEquals("deleteComplete", root.post(GRID, "type", "delete", "resId", "" + report).trim());
		assertEquals("[]", children(dir));
		root.post("/CachedResourceServlet", "action", "refresh");
		assertTrue(children(dir).contains("t8_cached"));
	}

	@Test
	public void gridRowsCarryTheRowHtmlOfTheirType() throws Exception {
		int dir = add("256", 10000, "t8_grid");
		int fast = add("12", dir, "t8_fast");
		int complex = add("18", dir, "t8_complex", "resourceService", "com.fendavik.resource.service.DefaultResourceService");
		// saveAs and refresh answer with the grid row for one resource: fName is the parent
		// folder's name, and operation carries the privilege and the type.
		JSONObject row = new JSONObject(root.post(GRID, "type", "saveAs", "resId", "" + fast));
		assertEquals("t8_grid", row.getString("fName"));
		assertTrue(row.getString("type"), row.getString("type").contains("快速报表"));
		assertTrue(row.getString("operation"), row.getString("operation").contains("&dicPriv=31&resType=12&"));
		row = new JSONObject(root.post(GRID, "type", "refresh", "resId", "" + complex));
		assertTrue(row.getString("operation"), row.getString("operation").contains("complexSaveAs.jsp?resID=" + complex + "&docId=" + dir));
		assertTrue(row.getString("operation"), row.getString("operation").contains("&dicPriv=31&resType=18&"));
		row = new JSONObject(root.post(GRID, "type", "edit", "resId", "" + complex));
		// edit answers with the name cell only, without an operation field.
		assertTrue(row.getString("name"), row.getString("name").contains("t8_complex") && !row.has("operation"));
	}

	@Test
	public void treeSearchFindsResourcesUsersOrgsRolesAndMovesNodes() throws Exception {
		// A unique keyword makes the search count only this run's resources.
		String k = "t8s" + System.nanoTime();
		int dir = add("256", 10000, k + "dir");
		int alpha = add("4", dir, k + "alpha", "order", "1");
		int beta = add("4", dir, k + "beta", "order", "2");
		String all = root.post(SEARCH, "action", "searchRes", "keyword", Http.b64(k));
		// The folder and both reports contain k, giving 3 hits.
		assertEquals(all, 3, new JSONArray(all).length());
		String inDir = root.post(SEARCH, "action", "searchCurrDir", "fid", "" + dir, "keyword", Http.b64("alpha"));
		assertEquals(alpha, new JSONArray(inDir).getJSONObject(0).getInt("id"));
		// range dir keeps only folders, so just the new folder is found.
		String dirsOnly = root.post(SEARCH, "action", "searchCurrDir", "range", "dir", "keyword", Http.b64(k));
		assertEquals(dirsOnly, 1, new JSONArray(dirsOnly).length());
		assertTrue(root.post(SEARCH, "action", "searchOrgOrUser", "searchRange", "orgOrUser", "keyword", Http.b64("root")).contains("\"type\":\"user\""));
		assertTrue(root.post(SEARCH, "action", "searchOrgOrUser", "searchRange", "org", "keyword", Http.b64("总部")).contains("\"id\":\"1\""));
		assertTrue(root.post(SEARCH, "action", "searchRole", "keyword", Http.b64("管理")).contains("\"id\":\"0\""));
		// Moving beta onto alpha in the same folder reports a change and puts beta first in the
		// listing.
		String moved = root.post(SEARCH, "action", "moveTreeNode", "currid", "" + beta, "moveid", "" + alpha, "fid", "" + dir);
		assertTrue(moved, moved.contains("\"isChange\":true"));
		assertEquals(beta, new JSONArray(children(dir)).getJSONObject(0).getInt("id"));
	}
}
