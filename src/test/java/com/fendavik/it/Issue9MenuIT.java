/*
 * Fetches the admin's main menu as root and checks which accordion sections and iframes it
 * contains; any other id answers with an empty page.
 */
package com.fendavik.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J37: the main-menu accordion of the admin. */
public class Issue9MenuIT {
	@Test
	public void accordionShowsTheMenusOutsideTheLicence() throws Exception {
		Http root = new Http().login("root", "root");
		String html = root.get("/MainMenuServlet?id=root");
		assertTrue(html, html.contains(">报表中心</a></h3>") && html.contains(">系统管理</a></h3>"));
		// Section 10 is rendered as an iframe 200px high.
		assertTrue(html.contains("<iframe id='10'") && html.contains("height='200px'"));
		// 20 and 30 need licensed functions
		assertFalse(html.contains("房屋信息库") || html.contains("订单任务"));
		assertEquals("", root.get("/MainMenuServlet?id=other"));
	}
}
