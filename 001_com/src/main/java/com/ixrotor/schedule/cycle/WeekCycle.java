/*
 * Advances a parsed time string by one week. Adding one WEEK_OF_YEAR moves the time seven days
 * ahead, crossing month and year ends as needed.
 */
package com.ixrotor.schedule.cycle;

import com.ixrotor.schedule.interfaces.ICycle;
import com.ixrotor.schedule.utils.DateUtils;

import java.sql.Timestamp;
import java.util.Calendar;

public class WeekCycle implements ICycle {

	public Timestamp getNextTime(String currTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateUtils.StringToDate(currTime));
		cal.add(Calendar.WEEK_OF_YEAR, 1);
		return new Timestamp(cal.getTimeInMillis());
	}

}
