/*
 * Checks a started server end to end. It reads the start log from the deployed web folder named by
 * it.webapp and sends HTTP requests through the Http helper. Some cases first write files into
 * that folder and then request them, so the server must serve that same folder. Each test logs in
 * on its own.
 */
package com.fendavik.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** J1-J3: the start, the request pipeline of GezFilter and the generic JSON entry. */
public class StartIT {
	/**
	 * Deployed web application folder; the it.webapp system property overrides the relative
	 * default.
	 */
	static final File WEBAPP = new File(System.getProperty("it.webapp", "target/reportmis"));

	static String read(File f) throws Exception {
		// A missing file reads as empty, so the polling loop below can start before the logger has
		// created its file.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	@Test
	public void initializersRunAtStartAndEveryMinute() throws Exception {
		String log = read(new File(WEBAPP, "WEB-INF/logs/gez_common_lib.log"));
		assertTrue(log, log.contains("启动初始化程序：com.fendavik.initializers.DefaultInitializer"));
		assertTrue(log, log.contains("初始化全局配置完成"));
		// One T_SEQ message must be present and the two others in this condition must be absent.
		assertTrue(log, log.contains("重置T_SEQ完成") && !log.contains("重置T_SEQ失败") && !log.contains("重置T_CONFIGURATION失败"));
		assertTrue(log, log.contains("custom initializer initialized"));
		// the timer's execute() logs at debug level: listen to it with a debug output
		Http admin = new Http().login("root", "root");
		File timerLog = new File(WEBAPP, "WEB-INF/logs/it_timer.log");
		// A file left by an earlier run could already hold the timer line and end the wait at
		// once.
		timerLog.delete();
		admin.post("/commonServlet", "gezTarget", "GEZLoggerServlet", "action", "addLogger", "loggerName", Http.b64("it_timer"),
				"loggerLevel", Http.b64("debug"), "userId", "", "moduleName", Http.b64("INITIALIZER"), "useConsole", "false");
		// One check per second, at most 70 times, which outlasts a one-minute timer period; the
		// loop stops as soon as the line appears.
		for (int i = 0; i < 70 && !read(timerLog).contains("定时执行：class com.fendavik.initializers.DefaultInitializer"); i++) {
			Thread.sleep(1000);
		}
		assertTrue(read(timerLog), read(timerLog).contains("定时执行：class com.fendavik.initializers.DefaultInitializer"));
	}

	@Test
	public void validatorRefusesWithoutLogin() throws Exception {
		Http anonymous = new Http();
		anonymous.get("/commonServlet?gezTarget=Schema&action=load_js");
		// Without a session the request is expected to get a 302 to the login page instead of
		// reaching the servlet.
		assertEquals(302, anonymous.status);
		assertTrue(anonymous.location, anonymous.location.endsWith("/reportmis/mis2/login.jsp"));
	}

	@Test
	public void shortUrlIsForwardedToCommonServlet() throws Exception {
		Http admin = new Http().login("root", "root");
		String direct = admin.get("/commonServlet?gezTarget=Schema&action=load_js");
		// Any folder prefix followed by a target name must give the same body as naming that
		// target on the common servlet.
		String shortUrl = admin.get("/any/folder/Schema?action=load_js");
		assertEquals(200, admin.status);
		assertTrue(shortUrl, shortUrl.contains("SchemaUtils"));
		assertEquals(direct, shortUrl);
	}

	@Test
	public void jsGetsContextPathAndCacheRules() throws Exception {
		File js = new File(WEBAPP, "mis2/it/start.js");
		js.getParentFile().mkdirs();
		// The script carries the marker comment line; the assertions expect the original text kept
		// at the start, with the context path and a folder entry added.
		Files.write(js.toPath(), "var a = 1;\n/** inject icons **/\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(WEBAPP, "mis2/it/start.css").toPath(), "a{}".getBytes(StandardCharsets.UTF_8));
		Http admin = new Http().login("root", "root");
		String body = admin.get("/mis2/it/start.js");
		assertTrue(body, body.startsWith("var a = 1;\n"));
		assertTrue(body, body.contains("window.contextPath='/reportmis';"));
		assertTrue(body, body.contains("folder: '"));
		// Scripts must not be cached, while the stylesheet gets one day (86400 seconds).
		assertEquals("no-cache", admin.header("Cache-Control"));
		admin.get("/mis2/it/start.css");
		assertEquals("max-age=86400", admin.header("Cache-Control"));
	}

	@Test
	public void flexFilesGoToTheirFolders() throws Exception {
		File swf = new File(WEBAPP, "mis2/flex/gezSWFRuntimeEnvironment/framework_4.5.1.21328.swf");
		swf.getParentFile().mkdirs();
		Files.write(swf.toPath(), "swf".getBytes(StandardCharsets.UTF_8));
		Http admin = new Http().login("root", "root");
		// The file exists only under the flex runtime folder, yet the request path names another
		// folder.
		assertEquals("swf", admin.get("/any/folder/framework_4.5.1.21328.swf"));
	}

	@Test
	public void entryServletAnswersJson() throws Exception {
		Http admin = new Http().login("root", "root");
		// Trimmed so only the body text counts. The action parameter is echoed back, no module
		// class gives the plain Default answer, and a class without an action gives the error
		// JSON.
		assertEquals("{\"action\":\"x\"}", admin.get("/EntryServlet?moduleEntryClass=com.fendavik.common.ModuleEntryDemo&action=x").trim());
		assertEquals("Default", admin.get("/EntryServlet").trim());
		String error = admin.get("/EntryServlet?moduleEntryClass=com.fendavik.common.ModuleEntryDemo");
		assertTrue(error, error.startsWith("{\"errorMessage\":") && error.contains("\"status\":\"error\""));
	}
}
