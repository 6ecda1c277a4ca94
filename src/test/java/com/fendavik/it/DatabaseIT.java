/*
 * Integration tests that post to EntryServlet as a logged-in root user through Http. The first
 * writes an operation record and checks both the success answer and the error answer when the
 * record's fields are left out. The second asks the JVM monitor for its report.
 */
package com.fendavik.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J4 and J5: operation records and the JVM monitor through EntryServlet, on the system database. */
public class DatabaseIT {
	@Test
	public void operationRecordIsWritten() throws Exception {
		Http admin = new Http().login("root", "root");
		String ok = admin.post("/EntryServlet", "moduleEntryClass", "com.fendavik.operationRecord.RecordUtils", "module", "it",
				"message", "record", "otherId", "o1", "userId", "root", "operationJson", "{}", "operationTag", "t");
		assertEquals("{\"status\":true}", ok.trim());
		// The same module class without message, userId or the other fields must answer with an
		// error status, not a success.
		String missing = admin.post("/EntryServlet", "moduleEntryClass", "com.fendavik.operationRecord.RecordUtils", "module", "it");
		assertTrue(missing, missing.contains("\"status\":\"error\""));
	}

	@Test
	public void jvmMonitorReportsMemory() throws Exception {
		String report = new Http().login("root", "root").post("/EntryServlet", "moduleEntryClass", "com.fendavik.tools.util.SystemMonitorJvm");
		// The report is checked only for two of its labels, maximum memory and total physical
		// system memory.
		assertTrue(report, report.contains("最大内存") && report.contains("系统物理内存总计"));
	}
}
