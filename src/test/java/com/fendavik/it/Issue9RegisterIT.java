/*
 * Writes three empty reports into a source folder of the webapp. It registers two of them plus the
 * folder through RegisterServlet, then checks the copies, the name check and the resource tree.
 */
package com.fendavik.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.util.ReportUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** J39: report files and a folder on the server registered as resources and copied into the report folder. */
public class Issue9RegisterIT {
	/**
	 * One register entry as a JSON string: the server file, parent 10000, its absolute source
	 * path, target /reportFiles/t9 and the resource name.
	 */
	private static String item(File f, String name) throws Exception {
		return new JSONObject().put("file", f.getName()).put("fatherId", "10000").put("oldDir", f.getPath()).put("newDir", "/reportFiles/t9")
				.put("fileType", "server").put("name", name).put("creator", "root").toString();
	}

	@Test
	public void registerTwoReportsAndAFolder() throws Exception {
		File webapp = new File(System.getProperty("it.webapp"));
		File src = new File(webapp, "mis2/t9src");
		for (String f : new String[] { "a.raq", "b.raq", "dir/c.raq" })
			ReportUtils.write(new File(src, f).getPath(), new ReportDefine());
		Http h = new Http().login("root", "root");
		JSONArray items = new JSONArray().put(item(new File(src, "a.raq"), "t9_a.raq")).put(item(new File(src, "b.raq"), "t9_b.raq"))
				.put(item(new File(src, "dir"), "t9_dir"));
		// An empty reply means success, and the folder is copied along with its c.raq.
		assertEquals("", h.post("/RegisterServlet", "action", "regist", "jsonStr", Http.b64(items.toString())));
		for (String f : new String[] { "a.raq", "b.raq", "dir/c.raq" })
			assertTrue(f, new File(webapp, "mis2/reportFiles/t9/" + f).isFile());
		// names holds name,fatherId entries separated by semicolons, and only the taken name t9_b
		// is reported.
		assertEquals("{\"nameCanUse\":\"t9_b资源名称重复请更换！\"}", h.post("/RegisterServlet", "action", "checkName", "names", Http.b64("t9_b,10000;t9_new,10000")));
		assertEquals("{\"nameCanUse\":true}", h.post("/RegisterServlet", "action", "checkName", "names", Http.b64("t9_new,10000")));
		String tree = h.get("/servlet/TreeViewRes?root=10000");
		// The tree lists registered reports without .raq, so t9_a.raq shows as t9_a.
		assertTrue(tree, tree.contains("resName='t9_a'") && tree.contains("resName='t9_dir'"));
	}
}
