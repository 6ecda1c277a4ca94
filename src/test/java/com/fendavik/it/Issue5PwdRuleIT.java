/*
 * Drives password rules through PwdRuleServlet. One test walks a rule from add to delete, reading
 * back the list page that each op returns. The other checks a fresh user's password change and
 * that an earlier password is turned down.
 */
package com.fendavik.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** J29: password rules through PwdRuleServlet and their list page. */
public class Issue5PwdRuleIT {
	static String row(String list, String id) {
		// The id must be followed by a closing td, so asking for 1 cannot match the row of 10 or
		// 12. Without DOTALL the match also stays on one line.
		Matcher m = Pattern.compile("<tr><td>" + id + "</td>.*</tr>").matcher(list);
		return m.find() ? m.group() : "";
	}

	@Test
	public void rulesAreAddedModifiedActivatedStoppedAndDeleted() throws Exception {
		Http admin = new Http().login("root", "root");
		String tag = "t5_" + Long.toString(System.nanoTime(), 36);
		String list = admin.post("/PwdRuleServlet", "op", "1", "pwdDigit", "8", "pwdValidDate", "6", "bynumber", "1", "pwdRemindDays", "5",
				"pwdGuessTimes", "3", "pwdRepeatTimes", "2", "defaultPwd", tag);
		// The new rule is found by its digit count 8, the unique tag and a last cell of 0; its id
		// is taken from the first cell.
		Matcher m = Pattern.compile("<tr><td>(\\d+)</td><td>8</td>.*<td>" + tag + "</td>.*<td>0</td></tr>").matcher(list);
		assertTrue(list, m.find());
		String id = m.group(1);
		list = admin.post("/PwdRuleServlet", "op", "3", "pwdRuleId", id, "pwdDigit", "9", "pwdValidDate", "6", "pwdRemindDays", "5",
				"pwdGuessTimes", "3", "pwdRepeatTimes", "2", "defaultPwd", tag);
		assertTrue(list, row(list, id).startsWith("<tr><td>" + id + "</td><td>9</td>"));
		list = admin.post("/PwdRuleServlet", "op", "5", "pwdRuleId", id);
		// Activating the new rule must set its last cell to 1 and clear that of seeded rule 1, so
		// only one rule is in force.
		assertTrue(list, row(list, id).endsWith("<td>1</td></tr>") && row(list, "1").endsWith("<td>0</td></tr>"));
		list = admin.post("/PwdRuleServlet", "op", "4");
		assertTrue(list, row(list, id).endsWith("<td>0</td></tr>"));
		list = admin.post("/PwdRuleServlet", "op", "5", "pwdRuleId", "1"); // the seeded rule is in force again
		assertTrue(list, row(list, "1").endsWith("<td>1</td></tr>"));
		list = admin.post("/PwdRuleServlet", "op", "2", "pwdRuleId", id);
		assertEquals(list, "", row(list, id));
	}

	@Test
	public void firstLoginChangesThePasswordAndReuseIsChecked() throws Exception {
		String id = Issue5LoginIT.newUser(new Http().login("root", "root"), "1");
		Http user = new Http();
		Issue5LoginIT.login(user, id, "123456");
		// Op 7 answers no for the current password and yes for one not used before.
		assertEquals("no", user.post("/PwdRuleServlet", "op", "7", "password", "123456"));
		assertEquals("yes", user.post("/PwdRuleServlet", "op", "7", "password", "n3w-" + id));
		user.post("/PwdRuleServlet", "op", "6", "newPWD1", "n3w-" + id);
		assertTrue(user.location, user.location.endsWith("/reportmis/mis2/homepage.jsp"));
		// After the change the first password is still refused as a reused one.
		assertEquals("no", user.post("/PwdRuleServlet", "op", "7", "password", "123456"));
		assertTrue(Issue5LoginIT.login(new Http(), id, "n3w-" + id).contains("Logged in: " + id));
	}
}
