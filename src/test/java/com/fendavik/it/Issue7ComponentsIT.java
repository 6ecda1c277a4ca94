/*
 * Runs, as root, the component servlets reached through commonServlet or a /t7/ path. The tests
 * cover a logger that is created and fed browser messages, schema ids built from request
 * attributes, and tips looked up by id. They also cover CommonEntity create, query, update and
 * delete on T_ORDER, a SQL grid over orders, and the merging of JS and CSS files that write puts
 * into the webapp folder. Each test logs in on its own, and the logger, entity and grid tests
 * remove what they add.
 */
package com.fendavik.it;

import static com.fendavik.it.Http.b64;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** J7-J12: logger admin, schema ids, tips, entity CRUD, SQL grid, merged JS/CSS under /commonServlet. */
public class Issue7ComponentsIT {
	/**
	 * Falls back to target/reportmis when it.webapp is not set.
	 */
	static final File WEBAPP = new File(System.getProperty("it.webapp", "target/reportmis"));

	static void write(String path, String text) throws Exception {
		File f = new File(WEBAPP, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void loggerAdminAndBrowserLog() throws Exception {
		Http h = new Http().login("root", "root");
		// The logger name is sent in Base64, and each call appends its action name.
		String log = "/commonServlet?gezTarget=GEZLoggerServlet&loggerName=" + b64("t7_log") + "&action=";
		assertEquals("{\"result\":\"true\"}", h.post(log + "addLogger", "loggerLevel", b64("info"), "userId", b64("root"),
				"moduleName", b64("t7_mod"), "useConsole", "true"));
		assertTrue(h.get(log + "getLoggerInfos").contains("\"name\":\"t7_log\""));
		// Each level is posted as a browser message for module t7_mod, with the text in Base64.
		for (String level : new String[] { "warn", "debug" })
			h.post("/EntryServlet", "moduleEntryClass", "com.ixrotor.common.log.LogModuleEntry", "module", "t7_mod", "level", level,
					"message", b64("浏览器" + level));
		String text = new String(Files.readAllBytes(new File(WEBAPP, "WEB-INF/logs/t7_log.log").toPath()), StandardCharsets.UTF_8);
		// The logger was added at level info, so the warn message is written and the debug message
		// is not.
		assertTrue(text, text.contains("[warn] [t7_mod] [root] 前台js:[浏览器warn]") && !text.contains("浏览器debug"));
		assertEquals("{\"result\":\"true\"}", h.get(log + "deleteConsoleAppender"));
		// A second delete finds nothing left and answers false.
		assertEquals("{\"result\":\"false\"}", h.get(log + "deleteConsoleAppender"));
		assertEquals("{\"result\":\"true\"}", h.get(log + "deleteLogger"));
		assertEquals("{\"result\":\"false\"}", h.get(log + "deleteLogger"));
		assertFalse(h.get(log + "getLoggerInfos").contains("t7_log"));
	}

	@Test
	public void schemaJsAndIds() throws Exception {
		Http h = new Http().login("root", "root");
		String js = h.get("/commonServlet?gezTarget=Schema&action=load_js");
		assertTrue(js, js.contains("var SchemaUtils") && js.contains("SchemaUtils.SERVLET_URL = '/reportmis/commonServlet?gezTarget=Schema';"));
		String s = "/commonServlet?gezTarget=Schema&action=create_schema&_schema_attr_t7a=1";
		// Only _schema_attr_ parameters count, so other is ignored. The id is 1 followed by at
		// least four digits.
		String id = h.get(s + "&_schema_attr_t7b=2&other=x");
		assertTrue(id, id.matches("\\{\"schemaId\":\"1\\d{4,}\"\\}"));
		// The same attributes in another order, and without other, give the same id; a changed
		// value gives a new one.
		assertEquals(id, h.get("/commonServlet?gezTarget=Schema&action=create_schema&_schema_attr_t7b=2&_schema_attr_t7a=1"));
		assertFalse(id.equals(h.get(s + "&_schema_attr_t7b=3")));
	}

	@Test
	public void tipsById() throws Exception {
		Http h = new Http().login("root", "root");
		String tip = "/commonServlet?gezTarget=TipServletGez&tipId=";
		assertEquals(b64("该时间需为系统当前时间之后的时间，否则该任务不会被执行。"), h.get(tip + b64("task_starttime")));
		// An unknown tip id answers with an empty body.
		assertEquals("", h.get(tip + b64("t7_none")));
	}

	/** A CommonEntity call on a table whose key is the first item. */
	static String entity(Http h, String oper, String table, String items) throws Exception {
		// Splitting the first item on quotes puts its name at index 7: {, isdbcol, :, true, the
		// comma, name, :, then for example ORDER_ID, which becomes pk.
		String form = "{\"entity\":\"CommonEntity\",\"oper\":\"" + oper + "\",\"name\":\"" + table + "\",\"pk\":\"" + items.split("\"")[7]
				+ "\",\"formitems\":[" + items + "]}";
		// The answer body is Base64 and is decoded as UTF-8.
		return new String(java.util.Base64.getDecoder().decode(h.post("/commonServlet", "gezTarget", "EntityServlet", "formdata", b64(form))),
				StandardCharsets.UTF_8);
	}

	static String item(String name, String cmp, String value, int type) {
		return "{\"isdbcol\":\"true\",\"name\":\"" + name + "\",\"compare\":\"" + cmp + "\",\"value\":\"" + value + "\",\"dbtype\":\"" + type + "\"}";
	}

	@Test
	public void entityCrudWithDecimalFilter() throws Exception {
		Http h = new Http().login("root", "root");
		// The filter value 7001.5 is not an integer and is sent with dbtype 3, so the query must
		// accept a decimal bound.
		String id = item("ORDER_ID", "=", "7002", 4), above = item("ORDER_ID", ">", "7001.5", 3);
		assertEquals("{\"result\":\"success\",\"oper\":\"create\"}",
				entity(h, "create", "T_ORDER", id + "," + item("ORDER_NAME", "=", "t7_实体", 12) + "," + item("ORDER_CREATORID", "=", "root", 12)));
		assertTrue(entity(h, "query", "T_ORDER", above).contains("{\"ORDER_NAME\":\"t7_实体\",\"ORDER_ID\":\"7002\",\"ORDER_CREATORID\":\"root\"}"));
		assertEquals("{\"result\":\"success\",\"oper\":\"update\"}", entity(h, "update", "T_ORDER", id + "," + item("ORDER_NAME", "=", "t7_改", 12)));
		assertTrue(entity(h, "query", "T_ORDER", item("ORDER_NAME", "like", "t7_改", 12)).contains("\"ORDER_ID\":\"7002\""));
		assertEquals("{\"result\":\"success\",\"oper\":\"delete\"}", entity(h, "delete", "T_ORDER", id));
		assertFalse(entity(h, "query", "T_ORDER", above).contains("7002"));
		// An unknown entity name is expected to answer with result faild.
		assertEquals("{\"result\":\"faild\",\"oper\":\"query\"}", new String(java.util.Base64.getDecoder().decode(
				h.post("/commonServlet", "gezTarget", "EntityServlet", "formdata", b64("{\"entity\":\"t7_none\",\"oper\":\"query\"}")))));
	}

	@Test
	public void sqlGridOverOrders() throws Exception {
		Http h = new Http().login("root", "root");
		String grid = "/t7/GridCommonServlet?gridname=order&gridoper=";
		// gridname picks a SQL grid and gridoper picks its statement; insert adds the row that the
		// queries below look for.
		h.get(grid + "insert");
		// multi-line SQL keeps its words apart; DECIMAL and NULL DATE cells keep their places
		assertTrue(h.get(grid + "query").contains("1 :70013500.500订单7001null\n"));
		h.get(grid + "update");
		assertTrue(h.get(grid + "query").contains("1 :70013500.500订单7001改null\n"));
		h.get(grid + "delete");
		assertFalse(h.get(grid + "query").contains("订单7001"));
		// An unknown grid name is expected to end in status 500.
		h.get("/commonServlet?gezTarget=GridCommonServlet&gridname=t7_none&gridoper=query");
		assertEquals(500, h.status);
	}

	@Test
	public void mergedJsKeepsLineBreaks() throws Exception {
		Http h = new Http().login("root", "root");
		write("t7/a.js", "var a = 1; // 第一\nvar b = 2;\n");
		write("t7/b.js", "var c = 3;\n");
		// Files are joined in the order listed. The newline that ends a.js keeps its // comment
		// from swallowing the first statement of b.js.
		assertTrue(h.get("/t7/PreLoadJSCSSServlet?js=/t7/a.js,/t7/b.js").startsWith("var a = 1; // 第一\nvar b = 2;\nvar c = 3;\n"));
		write("t7/a.css", "a{color:red}\n");
		write("t7/b.css", "b{}\n");
		// The same merge is reached through commonServlet, with css in place of js.
		assertTrue(h.get("/commonServlet?gezTarget=PreLoadJSCSSServlet&css=/t7/a.css,/t7/b.css").startsWith("a{color:red}\nb{}\n"));
	}
}
