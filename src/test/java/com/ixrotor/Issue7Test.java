/*
 * Checks the next run time each schedule cycle gives from one fixed start, and the clean-up of
 * dated upload folders. For that clean-up, the application path is moved to a temporary directory.
 * The finally block restores the old path, so later tests keep theirs.
 */
package com.ixrotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixrotor.common.upload.SWFUploadServlet;
import com.ixrotor.schedule.cycle.DayCycle;
import com.ixrotor.schedule.cycle.DayCycle3rdExample;
import com.ixrotor.schedule.cycle.DayCycle3rdExample2;
import com.ixrotor.schedule.cycle.HourCycle;
import com.ixrotor.schedule.cycle.MonthCycle;
import com.ixrotor.schedule.cycle.OnceCycle;
import com.ixrotor.schedule.cycle.WeekCycle;
import com.ixrotor.schedule.cycle.YearCycle;
import com.ixrotor.schedule.interfaces.ICycle;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;

import org.junit.Test;

/** J16 clean-up and J17 cycles: the rules behind the upload folders and the schedule cycles. */
public class Issue7Test {
	/**
	 * getNextTime takes the start as text. A failed check is labelled with the cycle's class name.
	 */
	static void next(ICycle cycle, String from, String expected) {
		assertEquals(cycle.getClass().getSimpleName(), Timestamp.valueOf(expected), cycle.getNextTime(from));
	}

	@Test
	public void eachCycleGivesItsNextRunTime() {
		String t = "2024-01-31 10:00:00";
		next(new OnceCycle(), t, t);
		// Adding an hour to 23:30 on the last day of January rolls over into February.
		next(new HourCycle(), "2024-01-31 23:30:00", "2024-02-01 00:30:00");
		next(new DayCycle(), t, "2024-02-01 10:00:00");
		next(new WeekCycle(), t, "2024-02-07 10:00:00");
		// In 2024, a month after January 31 is February 29, the last day of the shorter month.
		next(new MonthCycle(), t, "2024-02-29 10:00:00");
		next(new YearCycle(), t, "2025-01-31 10:00:00");
		// The two example cycles read a {count,unit} suffix on the start time, here two hours and
		// three minutes.
		next(new DayCycle3rdExample(), t + "{2,hour}", "2024-01-31 12:00:00");
		next(new DayCycle3rdExample2(), t + "{3,minute}", "2024-01-31 10:03:00");
	}

	@Test
	public void cleanUpRemovesOldUploadFoldersWithTheirFiles() throws Exception {
		File root = Files.createTempDirectory("t7app").toFile(), upload = new File(root, "mis2/temp/upload");
		new File(upload, "100").mkdirs();
		Files.write(new File(upload, "100/a.txt").toPath(), new byte[] { 1 });
		new File(upload, "300").mkdirs();
		String before = PathUtils.getAppRealPath();
		PathUtils.setAppRealPath(root.getPath());
		try {
			// Of the folders named 100 and 300, the one below the argument 200 goes together with
			// its file, and the one above stays.
			new SWFUploadServlet().removeTempFiles(200);
		} finally {
			PathUtils.setAppRealPath(before);
		}
		assertFalse(new File(upload, "100").exists());
		assertTrue(new File(upload, "300").exists());
	}
}
