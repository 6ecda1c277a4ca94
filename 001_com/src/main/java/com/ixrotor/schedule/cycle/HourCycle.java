/*
 * Advances a parsed time string by one hour and returns it as a Timestamp. Adding an hour past
 * 23:00 rolls over into the next day.
 */
package com.ixrotor.schedule.cycle;

import com.ixrotor.schedule.interfaces.ICycle;
import com.ixrotor.schedule.utils.DateUtils;

import java.sql.Timestamp;
import java.util.Calendar;

public class HourCycle implements ICycle {

	public Timestamp getNextTime(String currTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateUtils.StringToDate(currTime));
		cal.add(Calendar.HOUR_OF_DAY, 1);
		return new Timestamp(cal.getTimeInMillis());
	}

}
