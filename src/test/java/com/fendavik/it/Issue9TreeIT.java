/*
 * Queries TreeViewRes for the top node, the children of 10000, the menus and the favourite
 * folders, then checks SimpleTreeServlet with and without a session. tree URL-encodes root and
 * paramJson so that colons and braces survive the query string.
 */
package com.fendavik.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Test;

/** J40: the resource tree JSON of TreeViewRes, and SimpleTreeServlet. */
public class Issue9TreeIT {
	private static String tree(Http h, String root, String paramJson) throws Exception {
		return h.get("/servlet/TreeViewRes?root=" + URLEncoder.encode(root, "UTF-8") + "&paramJson=" + URLEncoder.encode(paramJson, "UTF-8"));
	}

	@Test
	public void rootChildrenMenusAndFavouriteFolders() throws Exception {
		Http h = new Http().login("root", "root");
		// root=source with menuId -1 gives the top node, 10000, marked as having children.
		String top = h.get("/servlet/TreeViewRes?root=source&menuId=-1");
		assertTrue(top, top.contains("name='资源中心'") && top.contains("\"id\":10000,\"hasChildren\":true"));
		String children = h.get("/servlet/TreeViewRes?root=10000");
		assertTrue(children.contains("\"id\":10001") && children.contains("resName='报表示例'"));
		// a user id in paramJson still leaves the session user to the menu nodes
		assertTrue(tree(h, "0", "{userId:'root'}").contains("resName='报表中心'"));
		// hurdir:1 and hrrdir:1 each have exactly one child, whose id ends in :2.
		assertEquals("[{ \"text\": \"<span style='cursor:pointer'>常用模板</span>\", \"id\":\"hurdir:2\"}]", tree(h, "hurdir:1", "{userId:'root'}"));
		assertEquals("[{ \"text\": \"<span style='cursor:pointer'>常用结果</span>\", \"id\":\"hrrdir:2\"}]", tree(h, "hrrdir:1", "{userId:'root'}"));

		// A logged-in user gets an empty body, while a request without a session is redirected
		// with a 302.
		assertEquals("", h.get("/SimpleTreeServlet?id=root"));
		Http anonymous = new Http();
		anonymous.get("/SimpleTreeServlet?id=root");
		assertEquals(302, anonymous.status);
	}
}
