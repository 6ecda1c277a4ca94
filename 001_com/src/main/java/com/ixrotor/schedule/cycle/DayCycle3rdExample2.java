/*
 * Computes a next run time by adding a count of units to a start time given as time text followed
 * by {count,unit}. The time is parsed with DateUtils.StringToDate and shifted with Calendar.add.
 * The units minute, hour, day, week, month and year are recognised; anything else returns null.
 * For example, {3,day} moves the time three days ahead.
 */
package com.ixrotor.schedule.cycle;

import com.ixrotor.schedule.interfaces.ICycle;
import com.ixrotor.schedule.utils.DateUtils;

import java.sql.Timestamp;
import java.util.Calendar;

public class DayCycle3rdExample2 implements ICycle {

	public Timestamp getNextTime(String timeAndArg) {
		String currTime = timeAndArg;
		String roles = "";
		String[] customSet = null;
		// Everything before the first brace is the time, and the text between the braces is split
		// on commas. The braces and at least two parts are expected, because both indexes are read
		// below.
		if(timeAndArg.indexOf("{") !=-1){
			currTime = timeAndArg.substring(0,timeAndArg.indexOf("{"));
			roles = timeAndArg.substring(timeAndArg.indexOf("{")+1,timeAndArg.indexOf("}"));
			customSet = roles.split(",");
		}
		if("minute".equals(customSet[1])){
			// parseInt accepts a leading minus, so {-1,day} moves the time one day back. A
			// non-integer count throws NumberFormatException.
			int num = Integer.parseInt(customSet[0]);
			Calendar cal = Calendar.getInstance();
			cal.setTime(DateUtils.StringToDate(currTime));
			cal.add(Calendar.MINUTE, num);
			return new Timestamp(cal.getTimeInMillis());
		}
		if("hour".equals(customSet[1])){
			int num = Integer.parseInt(customSet[0]);
			Calendar cal = Calendar.getInstance();
			cal.setTime(DateUtils.StringToDate(currTime));
			cal.add(Calendar.HOUR, num);
			return new Timestamp(cal.getTimeInMillis());
		}
		if("day".equals(customSet[1])){
			int num = Integer.parseInt(customSet[0]);
			Calendar cal = Calendar.getInstance();
			cal.setTime(DateUtils.StringToDate(currTime));
			cal.add(Calendar.DATE, num);
			return new Timestamp(cal.getTimeInMillis());
		}
		if("week".equals(customSet[1])){
			int num = Integer.parseInt(customSet[0]);
			Calendar cal = Calendar.getInstance();
			cal.setTime(DateUtils.StringToDate(currTime));
			cal.add(Calendar.WEEK_OF_YEAR, num);
			return new Timestamp(cal.getTimeInMillis());
		}
		if("month".equals(customSet[1])){
			int num = Integer.parseInt(customSet[0]);
			Calendar cal = Calendar.getInstance();
			cal.setTime(DateUtils.StringToDate(currTime));
			cal.add(Calendar.MONTH, num);
			return new Timestamp(cal.getTimeInMillis());
		}
		if("year".equals(customSet[1])){
			int num = Integer.parseInt(customSet[0]);
			Calendar cal = Calendar.getInstance();
			cal.setTime(DateUtils.StringToDate(currTime));
			cal.add(Calendar.YEAR, num);
			return new Timestamp(cal.getTimeInMillis());
		}
		return null;
	}
}
