/*
 * Integration tests of login, single sign-on and logout, each using fresh Http sessions. newUser
 * creates a uniquely named user through the admin session, and login returns the login page's
 * answer with HTML entities decoded. The tests check login messages, the lockout after repeated
 * wrong passwords, and the menu tree served as JSON and JSONP. They also check the remote session
 * check and logging out through a function call.
 */
package com.fendavik.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.Test;

/** J19 log in, J20 single sign-on, J21 log out. */
public class Issue5LoginIT {
	/** Adds a user in role roleId the way the admin's user page does: the password rule in force gives it the rule's default password. */
	static String newUser(Http admin, String roleId) throws Exception {
		// The base-36 form of nanoTime gives each call a distinct id, "t5_" followed by a short
		// lowercase code.
		String id = "t5_" + Long.toString(System.nanoTime(), 36);
		// The posted password pw is not the one used later; the tests log the new user in with
		// 123456.
		admin.post("/ManagerFunctionServlet", "action", "doAddUser", "userID", id, "userName", id, "userOrder", "1", "orgID", "1",
				"orgName", "总部", "roleID", roleId, "roleName", "", "password", "pw");
		return id;
	}

	static String login(Http h, String user, String password) throws Exception {
		// Entities are decoded so Chinese messages in the page can be matched as plain text.
		return StringEscapeUtils.unescapeHtml(h.post("/mis2/login.jsp", "username", user, "password", password));
	}

	@Test
	public void adminAndSecondUserLogInWithTheirRoles() throws Exception {
		Http admin = new Http();
		assertTrue(login(admin, "root", "root").contains("Logged in: root"));
		String id = newUser(admin, "1");
		Http user = new Http();
		assertTrue(login(user, id, "123456").contains("Logged in: " + id));
		// the session's roles decide the menu tree: role 1 (all users) holds menu 10, not the system menu 60
		String tree = user.get("/SingleSignOn?action=tree&root=0&userID=" + id);
		assertTrue(tree, tree.contains("\"id\":10}") && !tree.contains("\"id\":60}"));
		assertTrue(admin.get("/SingleSignOn?action=tree&root=0&userID=root").contains("\"id\":60}"));
		// An empty user name must render the error element and no logged-in line.
		String empty = login(new Http(), "", "root");
		assertTrue(empty, empty.contains("id=\"error\"") && !empty.contains("Logged in"));
	}

	@Test
	public void wrongPasswordsAreCountedUntilTheRuleLocksTheUser() throws Exception {
		String id = newUser(new Http().login("root", "root"), "1");
		for (int i = 0; i < 6; i++) { // the rule in force allows 5 guesses
			assertTrue(login(new Http(), id, "wrong").contains("用户名或密码错误"));
		}
		// After the sixth failure even the right password is refused: first with "用户已锁定", then
		// with "用户被锁定" on the next try.
		String locked = login(new Http(), id, "123456");
		assertTrue(locked, locked.contains("用户已锁定") && !locked.contains("Logged in"));
		assertTrue(login(new Http(), id, "123456").contains("用户被锁定"));
	}

	@Test
	public void singleSignOnGivesTheMenuTreeAsJsonAndJsonp() throws Exception {
		Http admin = new Http().login("root", "root");
		String json = admin.get("/SingleSignOn?action=tree&root=60&userID=root").trim();
		assertTrue(json, json.startsWith("[") && json.contains("\"id\":6070}") && json.contains("密码规则"));
		// The callback is reduced to cbx, dropping the parentheses, and wraps exactly the JSON of
		// the plain call.
		String jsonp = admin.get("/SingleSignOn?action=tree&root=60&userID=root&callback=cb(x)").trim();
		assertEquals("cbx(" + json + ")", jsonp);
	}

	@Test
	public void remoteSessionCheckSignsOnOnlyALiveSession() throws Exception {
		String check = "/SingleSignOn?action=tree&root=0&verifyID=1&operationName=check&userID=root&WSUrl=" + Http.BASE + "/standin/sessionCheck&sessionID=";
		Http remote = new Http();
		assertTrue(remote.get(check + new Http().get("/standin/sessionCheck")).contains("\"id\":60}"));
		Http forged = new Http();
		forged.get(check + "forged");
		// An unknown id gets a redirect to ssoError.jsp and leaves the session without a login.
		assertEquals(302, forged.status);
		assertTrue(forged.location, forged.location.endsWith("/reportmis/mis2/ssoError.jsp"));
		assertFalse(forged.get("/mis2/login.jsp").contains("Logged in"));
	}

	@Test
	public void functionLogsOut() throws Exception {
		Http admin = new Http().login("root", "root");
		// Function 1020 with close=true ends the session, so the login page then shows no
		// logged-in user.
		admin.get("/function?sys_fid=1020&close=true");
		assertEquals(200, admin.status);
		assertFalse(admin.get("/mis2/login.jsp").contains("Logged in"));
	}
}
