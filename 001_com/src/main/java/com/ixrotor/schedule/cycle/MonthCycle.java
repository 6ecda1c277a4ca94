/*
 * Advances a parsed time string by one month. Calendar.add clamps the day, so the 31st plus one
 * month lands on the last day of a shorter month.
 */
package com.ixrotor.schedule.cycle;

import com.ixrotor.schedule.interfaces.ICycle;
import com.ixrotor.schedule.utils.DateUtils;

import java.sql.Timestamp;
import java.util.Calendar;

public class MonthCycle implements ICycle {

	public Timestamp getNextTime(String currTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateUtils.StringToDate(currTime));
		cal.add(Calendar.MONTH, 1);
		return new Timestamp(cal.getTimeInMillis());
	}

}
