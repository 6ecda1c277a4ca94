/*
 * Advances a parsed time string by one year. Calendar.add clamps the day, so a leap day moves to
 * the last day of February.
 */
package com.ixrotor.schedule.cycle;

import com.ixrotor.schedule.interfaces.ICycle;
import com.ixrotor.schedule.utils.DateUtils;

import java.sql.Timestamp;
import java.util.Calendar;

public class YearCycle implements ICycle {

	public Timestamp getNextTime(String currTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateUtils.StringToDate(currTime));
		cal.add(Calendar.YEAR, 1);
		return new Timestamp(cal.getTimeInMillis());
	}

}
