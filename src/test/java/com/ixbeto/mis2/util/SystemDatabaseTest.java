/*
 * Integration tests that run DBAccess against the H2 system database. Each test writes through
 * DBAccess or the record utilities, then reads the row back. The reads go through first(), which
 * opens and closes its own DBAccess, so the check never reuses the writer's connection. Names and
 * tags carry System.nanoTime(), so reruns on the same database write fresh rows.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendavik.operationRecord.RecordUtils;
import com.fendavik.sysMonitorData.SysMonitorDataUtils;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the database jobs rest on, through DBAccess on the configured H2 system database. */
public class SystemDatabaseTest {
	@BeforeClass
	public static void configure() {
		PathUtils.setAppRealPath(new File("src/main/webapp").getAbsolutePath());
		// ReadConfInfo is handed a map with only this one entry, before any DBAccess in the class
		// is created.
		Map<String, String[]> conf = new HashMap<String, String[]>();
		conf.put("sys_datasourceName", new String[] { "12", "h2ds", "", "h2ds" });
		ReadConfInfo.setPropertiesMap(conf);
	}

	/**
	 * Gives the first column of the first row, or null when the query returns no rows. The
	 * parameters fill the placeholders in order, and the DBAccess is closed even when the query
	 * throws.
	 */
	private static String first(String sql, Object... params) throws Exception {
		DBAccess dba = new DBAccess();
		try {
			ResultSet rs = dba.executeQuery(sql, Arrays.asList(params));
			return rs.next() ? rs.getString(1) : null;
		} finally {
			dba.close();
		}
	}

	@Test
	public void seqIdsFollowEachOtherUnderTheSystemNumber() throws Exception {
		// A fresh sequence name makes both calls below count from the start of a new sequence.
		String seq = "it_seq." + System.nanoTime();
		DBAccess dba = new DBAccess();
		try {
			String[] a = dba.getSeq(seq, 3);
			String[] b = dba.getSeq(seq, 2);
			int sysNo = Integer.parseInt(first("select conf_value from t_configuration where conf_name=?", "sys_no"));
			// The sum is worked out as an int before + "" turns it into a string. With sys_no 3,
			// the first call gives 3000001 to 3000003 and the second continues with 3000004 and
			// 3000005.
			assertEquals(Arrays.asList(sysNo * 1000000 + 1 + "", sysNo * 1000000 + 2 + "", sysNo * 1000000 + 3 + ""), Arrays.asList(a));
			assertEquals(Arrays.asList(sysNo * 1000000 + 4 + "", sysNo * 1000000 + 5 + ""), Arrays.asList(b));
		} finally {
			dba.close();
		}
	}

	@Test
	public void longStringIsStoredCompressedAndReadBackWhole() throws Exception {
		StringBuilder text = new StringBuilder();
		// Each entry is "报表-", the number and ';', so 5 to 7 characters. The total is 10×5 + 90×6
		// + 300×7 = 2690 characters.
		for (int i = 0; i < 400; i++) text.append("报表-").append(i).append(';');
		String name = "it_long." + System.nanoTime();
		DBAccess dba = new DBAccess();
		try {
			List<Object> params = Arrays.asList(name, text.toString());
			dba.executeUpdate("insert into T_VAR (Var_Name, Var_Value) values (?, ?)", params);
			// A plain JDBC statement on the same connection shows the value exactly as stored,
			// with its prefix.
			ResultSet raw = dba.getConnectionFromDBA().createStatement().executeQuery("select Var_Value from T_VAR where Var_Name='" + name + "'");
			raw.next();
			assertTrue(raw.getString(1).startsWith("[GZIP_STRING]"));
		} finally {
			dba.close();
		}
		// This runs after close(), so a separate DBAccess reads the value back and must give the
		// whole original text.
		assertEquals(text.toString(), first("select Var_Value from T_VAR where Var_Name=?", name));
	}

	@Test
	public void operationRecordAndMonitorDataAreWritten() throws Exception {
		String tag = "it" + System.nanoTime();
		// DatabaseIT reaches RecordUtils over HTTP; here the row it writes is read back
		assertTrue(new RecordUtils().addOperationRecord("itModule", "msg", "o1", "root", "{}", tag));
		assertEquals("itModule", first("select operationModule from t_gez_operationRecord where operationTag=?", tag));
		assertTrue(new SysMonitorDataUtils().addMonitorData("s1", tag, "kv", "heap", "", "", 7, 8, "a", "b"));
		// The int 7 passed above comes back as the string "7".
		assertEquals("7", first("select value1 from T_GEZ_SYSMONITORDATA where otherId=?", tag));
	}
}
