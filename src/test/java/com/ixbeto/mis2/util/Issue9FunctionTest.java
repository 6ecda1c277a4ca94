/*
 * Calls the Function servlet's doGet with proxy request, response and context from Issue9Env and
 * records what it decided. The record holds each value set as the sys_Error request attribute, in
 * order, then any redirect or forward. Setup adds a plain user t9_fn, deleting it first so the
 * insert can be repeated in the long-lived in-memory database.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

/** J21 from just behind the licence: what Function decides before the licence check refuses the final URL. */
public class Issue9FunctionTest {
	@BeforeClass
	public static void open() throws Exception {
		Issue9Env.open();
		Issue9Env.update("delete from t_user where user_id=?", "t9_fn");
		// t9_fn gets no grants, so asking for a function as this user ends in noPrivilege.
		Issue9Env.update("insert into t_user (user_id, user_name, sys_statu) values (?, ?, 1)", "t9_fn", "t9");
	}

	/** The sys_Error values set in order, and what was written or forwarded. */
	private static List<Object> open(String user, String... params) throws Exception {
		HttpServletRequest req = Issue9Env.request(params);
		// Without a user the session holds no sys_UserInfo, which is the lost-session case.
		if (user != null)
			req.getSession().setAttribute("sys_UserInfo", Issue9Env.user(user));
		List<String> out = new ArrayList<String>();
		// Function.sc is static, so it is replaced before each call to make forwards land in this
		// call's list.
		Function.sc = Issue9Env.context(out);
		new Function().doGet(req, Issue9Env.response(out));
		List<Object> seen = new ArrayList<Object>();
		if (req.getAttribute("history.sys_Error") != null)
			seen.addAll((List<?>) req.getAttribute("history.sys_Error"));
		// Entry 0 is the written page text kept by the response proxy; the sublist from 1 keeps
		// only redirect and forward entries.
		seen.addAll(out.subList(1, out.size()));
		return seen;
	}

	@Test
	public void errorsSetBeforeTheLicenceRefusal() throws Exception {
		// A non-numeric sys_fid such as "x" gives urlParameterError, then noLicense, then a
		// forward to the error page.
		assertEquals(Arrays.asList("urlParameterError", "noLicense", "forward:/mis2/error.jsp"), open("root", "sys_fid", "x"));
		assertEquals(Arrays.asList("noPrivilege", "noLicense", "forward:/mis2/error.jsp"), open("t9_fn", "sys_fid", "6010"));
		assertEquals(Arrays.asList("resInexistence", "noLicense", "forward:/mis2/error.jsp"), open("root", "sys_fid", "99999"));
		// root may see 10002: only the licence refuses its final URL
		assertEquals(Arrays.asList("noLicense", "forward:/mis2/error.jsp"), open("root", "sys_fid", "10002"));
	}

	@Test
	public void unlicensedIdsAndLostSessionsStopWithoutForward() throws Exception {
		// For 6180 nothing is set and nothing is forwarded, so the list is empty.
		assertEquals(Arrays.asList(), open("root", "sys_fid", "6180"));
		List<String> out = new ArrayList<String>();
		Function.sc = Issue9Env.context(out);
		new Function().doGet(Issue9Env.request("sys_fid", "10002"), Issue9Env.response(out));
		// The written text must point at the expiry page, and a size of 1 shows that no redirect
		// or forward was added.
		assertTrue(out.toString(), out.get(0).contains("/mis2/expire.jsp"));
		assertEquals(1, out.size());
	}
}
