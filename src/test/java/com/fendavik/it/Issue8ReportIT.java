/*
 * Tests the report configuration module and the remote designer endpoint. The first test points
 * the engine settings at a local HttpServer standing for a cluster node. It checks that saving
 * global settings writes the XML and that the node receives one reload request, and it restores
 * everything in finally. The designer helpers send one POST to /RemoteServer holding a JSON string
 * followed by any objects, all serialised. The reply is read back as serialised objects: a JSON
 * status string first, then for openResource the ReportDefine.
 */
package com.fendavik.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixbeto.report4.model.ReportDefine;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** J32 the global report settings and J33 the desktop designer's server. */
public class Issue8ReportIT {
	static final String CONFIG = "/EntryServlet?moduleEntryClass=com.fendavik.config.ReportConfigModuleEntry";

	@Test
	public void globalSettingsAreSavedAndTheReloadIsBroadcast() throws Exception {
		// Filled by the server's handler with each request URI it receives.
		List<String> calls = new ArrayList<String>();
		// Port 0 lets the system pick a free port, which is read back through getAddress to build
		// the cluster URL.
		HttpServer node = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		node.createContext("/", x -> {
			calls.add(x.getRequestURI().toString());
			// A length of -1 sends the 200 with no body.
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		node.start();
		File engine = new File(StartIT.WEBAPP, "WEB-INF/reportConfig.xml");
		String engineXml = StartIT.read(engine);
		Http root = new Http().login("root", "root");
		try {
			// the other node of the cluster, as the engine settings name it
			Files.write(engine.toPath(), engineXml.replace("</reportConfig>", "<config><name>cluster</name><value>http://127.0.0.1:"
					+ node.getAddress().getPort() + "/reportmis</value></config></reportConfig>").getBytes(StandardCharsets.UTF_8));
			// Reloading first puts the engine settings with the added cluster entry into effect
			// before the save.
			assertEquals("success", root.post(CONFIG, "action", "reload_report_config").trim());
			assertEquals("success", root.post(CONFIG, "action", "save_global_report_config", "maxCellNum", "777").trim());
			String saved = StartIT.read(new File(StartIT.WEBAPP, "WEB-INF/globalReportConfig.xml"));
			assertTrue(saved, saved.contains("<value>777</value>") && saved.contains("<name>logLevel</name>"));
			// Exactly one request reaches the node: reload_report_config on the node's /reportmis
			// path.
			assertEquals(calls.toString(), "[/reportmis/EntryServlet?moduleEntryClass=com.fendavik.config.ReportConfigModuleEntry&action=reload_report_config]", calls.toString());
		} finally {
			// Restores the original engine XML, reloads it and sets maxCellNum back to 100000, so
			// later tests see the usual settings.
			Files.write(engine.toPath(), engineXml.getBytes(StandardCharsets.UTF_8));
			root.post(CONFIG, "action", "reload_report_config");
			root.post(CONFIG, "action", "save_global_report_config", "maxCellNum", "100000");
			node.stop(0);
		}
	}

	/** One request as the designer sends it: the JSON text, then the objects; the reply is read from the stream. */
	static ObjectInputStream send(String action, JSONObject info, Object... objects) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Http.BASE + "/RemoteServer").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/octet-stream");
		// Closing the object stream before getInputStream completes the request body; the reply
		// can be read only after that.
		try (ObjectOutputStream out = new ObjectOutputStream(c.getOutputStream())) {
			out.writeObject(new JSONObject().put("action", action).put("info", info).toString());
			for (Object o : objects) out.writeObject(o);
		}
		return new ObjectInputStream(c.getInputStream());
	}

	static JSONObject remote(String action, JSONObject info, Object... objects) throws Exception {
		try (ObjectInputStream in = send(action, info, objects)) {
			// Only the first object, the JSON status, is read before the stream closes.
			return new JSONObject((String) in.readObject());
		}
	}

	static ReportDefine open(String path) throws Exception {
		try (ObjectInputStream in = send("openResource", new JSONObject().put("resourceInfo", new JSONObject().put("resServerPath", path).toString()))) {
			assertTrue(((String) in.readObject()).contains("success"));
			return (ReportDefine) in.readObject();
		}
	}

	static JSONObject file(String name, String path) throws Exception {
		JSONObject res = new JSONObject().put("resName", name).put("resDirId", "10000").put("resDesc", "t8")
				.put("fileName", name).put("fileExtName", "raq").put("filePath", path);
		// resourceInfo is sent as JSON text nested inside the info object, not as a nested object.
		return new JSONObject().put("userName", "root").put("resourceInfo", res.toString());
	}

	static ReportDefine report(int input) {
		ReportDefine rd = new ReportDefine();
		rd.setInput((byte) input);
		return rd;
	}

	@Test
	public void designerLogsInListsSourcesSavesOpensAndUpdatesReports() throws Exception {
		JSONObject user = new JSONObject().put("userName", "zhangsan").put("password", "1");
		assertEquals("success", remote("login", user).getString("status"));
		// put changes user itself, so the data source list below is requested with password 2.
		assertEquals("fail", remote("login", user.put("password", "2")).getString("status"));
		String sources = remote("getDatasourceList", user).toString();
		assertTrue(sources, sources.contains("\"name\":\"h2ds\""));
		// nanoTime keeps the name new on each run, since saved resources are not removed.
		String name = "t8_design" + System.nanoTime();
		JSONObject saved = remote("saveResource", file(name, "/mis2/reportFiles/t8"), report(1));
		assertEquals(saved.toString(), "success", saved.getString("status"));
		// The server path is filePath, then the name with .raq appended.
		assertEquals("/mis2/reportFiles/t8/" + name + ".raq", saved.getString("resServerPath"));
		assertEquals(1, open(saved.getString("resServerPath")).getInput());
		JSONObject update = new JSONObject().put("userName", "root").put("resourceInfo", new JSONObject().put("resID", saved.get("resID").toString()).toString());
		assertEquals("success", remote("updateResource", update, report(0)).getString("status"));
		assertEquals(0, open(saved.getString("resServerPath")).getInput());
		// a file that cannot be written: the update fails and the resource stays, a new save leaves nothing
		File target = new File(StartIT.WEBAPP, saved.getString("resServerPath"));
		// Replacing the file with a directory of the same name makes the next write fail.
		assertTrue(target.delete() && target.mkdir());
		assertEquals("fail", remote("updateResource", update, report(1)).getString("status"));
		Http root = new Http().login("root", "root");
		String search = "/EntryServlet?moduleEntryClass=com.ixrotor.common.treeSearch.TreeSearchModuleEntry&action=searchRes&keyword=";
		assertTrue(root.get(search + Http.b64(name)).contains(name));
		// A target under /WEB-INF is refused and no resource is created, so the search for that
		// name answers [].
		JSONObject failed = remote("saveResource", file(name + "x", "/WEB-INF/web.xml"), report(1));
		assertEquals("fail", failed.getString("status"));
		assertEquals("[]", root.get(search + Http.b64(name + "x")));
	}
}
