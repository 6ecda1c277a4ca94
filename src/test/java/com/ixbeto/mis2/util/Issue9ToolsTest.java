/*
 * Checks ParamUtil's argument parsing by name and by position, including the exception raised for
 * unknown or missing arguments. It also checks the Oracle script tools on H2. OraClient splits a
 * script file into statements and runs them on one connection. ComSqlFile rewrites a script file
 * in place.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendavik.tools.util.ParamUtil;
import com.ixbeto.mis2.managefunction.sqlmanager.ComSqlFile;
import com.ixbeto.mis2.managefunction.sqlmanager.OraClient;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;

import org.junit.Test;

/** J42: the tool arguments, and the Oracle script tools followed on an H2 connection. */
public class Issue9ToolsTest {
	@Test
	public void namedAndPositionalArguments() throws Exception {
		// Named arguments match in any order, and everything after the first '=' is the value, so
		// dst=a=b gives a=b.
		Map<String, String> named = ParamUtil.parseParameters("src,dst", new String[] { "dst=a=b", "src=x" });
		assertEquals("x", named.get("src"));
		assertEquals("a=b", named.get("dst"));
		// Without names, values fill the listed names in order, so the second value goes to dst.
		assertEquals("y", ParamUtil.parseParameters("src,dst", new String[] { "x", "y" }).get("dst"));
		// An unknown name and too few positional values must both throw, with the fixed message
		// prefix.
		for (String[] wrong : new String[][] { { "other=1" }, { "x" } }) {
			try {
				ParamUtil.parseParameters("src,dst", wrong);
				// AssertionError is an Error, not an Exception, so the catch below does not
				// swallow it when no exception came.
				throw new AssertionError(Arrays.toString(wrong));
			} catch (Exception e) {
				assertTrue(e.getMessage().startsWith("异常信息："));
			}
		}
	}

	@Test
	public void scriptsAreSplitCleanedAndRunAsOneTransaction() throws Exception {
		File f = File.createTempFile("t9_", ".sql");
		// A function body ended by a lone "/" line, followed by ';'-ended statements, a trailing
		// comment and a commit.
		Files.write(f.toPath(), Arrays.asList("CREATE OR REPLACE FUNCTION t9_f RETURN NUMBER IS", "BEGIN RETURN 1; END;", "/", "drop table t9;",
				"create table t9 (id int); -- a table", "insert into t9 values (1);", "commit;"));
		// Gives 4 entries: the function block plus three statements, with semicolons and the
		// trailing comment removed and the commit left out.
		LinkedList sql = OraClient.getInitSqlSet(f.getPath(), 2);
		assertEquals(4, sql.size());
		assertEquals(Arrays.asList("drop table t9", "create table t9 (id int)", "insert into t9 values (1)"), sql.subList(1, 4));
		// A file that does not exist gives null.
		assertNull(OraClient.getInitSqlSet(f.getPath() + ".none", 2));
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:t9ora")) {
			sql.removeFirst(); // an Oracle function body
			// The three remaining statements run with argument 0; true is returned and the
			// inserted row is visible afterwards.
			assertTrue(OraClient.execute(c, sql, 0));
			ResultSet rs = c.createStatement().executeQuery("select count(*) from t9");
			rs.next();
			assertEquals(1, rs.getInt(1));
		}

		File script = File.createTempFile("t9_", ".sql"), out = new File(script.getPath() + ".out");
		Files.write(script.toPath(), Arrays.asList("prompt creating", "set echo on", " select 1 from dual; "));
		new ComSqlFile().editTxtFile(script.getPath(), out.getPath());
		// The prompt and set lines become empty lines, the select is trimmed, and every line ends
		// in CRLF; the output path is never created.
		assertEquals("\r\n\r\nselect 1 from dual;\r\n", new String(Files.readAllBytes(script.toPath()), "UTF-8"));
		assertFalse(out.exists());
	}
}
