/*
 * Checks that two sessions storing under the same preference type each see only their own entries.
 * Root creates a fresh user, and the loop runs one sequence first for root and then for the user:
 * insert into and read a list node, search it, remove a tab by id, delete the node, count repeated
 * hits, and save and read a whole document. The last post checks that a value which is not Base64
 * is refused with an error.
 */
package com.fendavik.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J6: user preferences through CommonServlet's UserPreferenceServlet, kept apart for two users. */
public class Issue5PreferenceIT {
	static final String P = "/commonServlet?gezTarget=UserPreferenceServlet";

	@Test
	public void eachUserKeepsOwnPreferences() throws Exception {
		Http admin = new Http().login("root", "root");
		String id = Issue5LoginIT.newUser(admin, "1");
		Http user = new Http().login(id, "123456");
		// Both users share this type, so if preferences were not kept per user, the second pass
		// would read six list entries instead of three.
		String type = "t5_" + Long.toString(System.nanoTime(), 36);
		StringBuilder big = new StringBuilder(); // long enough to be stored compressed
		for (int i = 0; i < 1500; i++) big.append('x');
		for (Http h : new Http[] { admin, user }) {
			String me = h == admin ? "root" : id;
			String ok = "{\"result\":\"true\"}";
			// The stored value is Base64 of a list whose one entry is itself Base64 of the
			// caller's id. Action 101 later shows that entry decoded, while action 7 leaves it
			// encoded.
			assertEquals(ok, h.post(P, "action", "2", "preferenceType", type, "nodePath", "recent", "preferenceValue", Http.b64("[{'value':'" + Http.b64(me) + "'}]")));
			assertEquals(ok, h.post(P, "action", "3", "preferenceType", type, "nodePath", "recent", "position", "0", "preferenceValueB64", Http.b64(big.toString())));
			assertEquals(ok, h.post(P, "action", "3", "preferenceType", type, "nodePath", "recent", "position", "1", "preferenceValueB64", Http.b64("mid")));
			// Position 0 puts the long value first and position 1 puts mid after it, which pushes
			// the entry saved by action 2 to the end.
			assertEquals("{\"result\":[{\"value\":\"" + big + "\"},{\"value\":\"mid\"},{\"value\":\"" + me + "\"}]}",
					h.post(P, "action", "101", "preferenceType", type, "nodePath", "recent"));
			assertEquals("{\"result\":[{\"value\":\"" + Http.b64(me) + "\"}]}",
					h.post(P, "action", "7", "preferenceType", type, "nodePath", "recent", "criteria", Http.b64("%" + Http.b64(me))));
			assertEquals("{\"result\":[{\"value\":\"mid\"}]}", h.post(P, "action", "107", "preferenceType", type, "nodePath", "recent", "criteria", Http.b64("bWlk")));
			for (String tab : new String[] { "a", "b" }) {
				assertEquals(ok, h.post(P, "action", "3", "preferenceType", type, "nodePath", "tabs", "preferenceValue", Http.b64("{'id':'" + tab + "'}")));
			}
			// The path picks out the tabs entry whose id is a, so only b is left.
			assertEquals(ok, h.post(P, "action", "5", "preferenceType", type, "nodePath", "tabs[\"id\"=\"a\"]"));
			assertEquals("{\"result\":[{\"value\":{\"id\":\"b\"}}]}", h.post(P, "action", "1", "preferenceType", type, "nodePath", "tabs"));
			assertEquals(ok, h.post(P, "action", "6", "preferenceType", type, "nodePath", "recent"));
			assertEquals("{\"result\":null}", h.post(P, "action", "1", "preferenceType", type, "nodePath", "recent"));
			for (String hit : new String[] { "h1", "h2", "h2" }) {
				// A type of its own keeps these hits apart from the recent and tabs nodes; h2 is
				// sent twice and h1 once.
				assertEquals(ok, h.post(P, "action", "4", "preferenceType", type + "c", "nodePath", "hits", "preferenceValue", Http.b64(hit)));
			}
			assertEquals("{\"result\":[{\"count\":\"8\",\"value\":\"h1\"},{\"count\":\"20\",\"value\":\"h2\"}]}",
					h.post(P, "action", "1", "preferenceType", type + "c", "nodePath", "hits"));
			// whole document: the first save already answers true
			assertEquals(ok, h.post(P, "action", "9", "preferenceType", type + "w", "preferenceValue", Http.b64("[{'id':'a','value':'" + Http.b64(me) + "'}]")));
			assertEquals("{\"result\":[{\"id\":\"a\",\"value\":\"" + Http.b64(me) + "\"}]}", h.post(P, "action", "8", "preferenceType", type + "w"));
			assertEquals("{\"result\":[{\"id\":\"a\",\"value\":\"" + me + "\"}]}", h.post(P, "action", "108", "preferenceType", type + "w"));
		}
		// The value %%% is not valid Base64, so the body must report an error that names base64.
		String bad = user.post(P, "action", "2", "preferenceType", type, "nodePath", "recent", "preferenceValue", "%%%");
		assertTrue(bad, bad.contains("\"status\":\"error\"") && bad.contains("base64"));
	}
}
