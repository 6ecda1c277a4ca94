package com.fendavik.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J21: opening resources through /function and RBP-&lt;resId&gt; links. */
public class Issue9OpenIT {
	@Test
	public void functionForwardsAndRbpLinksRedirectToTheResource() throws Exception {
		Http root = new Http().login("root", "root");
		// 1010 (log-in page) is opened without the licence check: a forward to the page
		assertTrue(root.get("/function?sys_fid=1010").contains("Logged in: root"));
		// every other final URL is behind the licence, which refuses
		assertTrue(root.get("/function?sys_fid=10002").contains("noLicense"));
		root.get("/x/RBP-10002");
		assertEquals(302, root.status);
		assertEquals(Http.BASE + "/mis2/reportcenter/showReport1.jsp?raq=ZGVtby5yYXE=&sys_fid=10002", root.location);
		root.get("/x/RBP-10001?t=1");
		assertEquals(Http.BASE + "/mis2/input/rowInput.jsp?inputID=1&sys_fid=10001&t=1", root.location);
	}

	@Test
	public void rbpLinkSendsAnUnknownOrRefusedUserToTheErrorPage() throws Exception {
		Http anonymous = new Http();
		anonymous.get("/x/RBP-10002");
		assertEquals(Http.BASE + "/mis2/error.jsp", anonymous.location);
		assertTrue(anonymous.get("/mis2/error.jsp").contains("loginOvertime"));

		new Http().login("root", "root").post("/ManagerFunctionServlet", "action", "doAddUser", "userID", "t9_u1", "userName", "t9",
				"userOrder", "9", "orgID", "1", "orgName", "t9", "roleID", "1", "roleName", "t9", "password", "t9");
		Http user = new Http().login("t9_u1", "123456"); // the password rule's default password
		user.get("/x/RBP-10002");
		assertEquals(Http.BASE + "/mis2/error.jsp", user.location);
		assertTrue(user.get("/mis2/error.jsp").contains("noPrivilege"));
	}
}
