/*
 * Parses the time string and returns that same instant as a Timestamp, with no offset added.
 */
package com.ixrotor.schedule.cycle;

import com.ixrotor.schedule.interfaces.ICycle;
import com.ixrotor.schedule.utils.DateUtils;

import java.sql.Timestamp;
import java.util.Calendar;

public class OnceCycle implements ICycle {

	public Timestamp getNextTime(String currTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateUtils.StringToDate(currTime));
		return new Timestamp(cal.getTimeInMillis());
	}

}
