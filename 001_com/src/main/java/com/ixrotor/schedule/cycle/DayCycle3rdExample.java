/*
 * Computes a next run time by adding a configurable amount to a start time. The argument is the
 * time text followed by {count,unit}. The time part is parsed with DateUtils.StringToDate and
 * count units are added with Calendar.add. For example, a time followed by {5,minute} yields five
 * minutes later, and {2,month} yields two months later. Accepted units are minute, hour, day,
 * week, month and year; any other unit returns null.
 */
package com.ixrotor.schedule.cycle;

import com.ixrotor.schedule.interfaces.ICycle;
import com.ixrotor.schedule.utils.DateUtils;

import java.sql.Timestamp;
import java.util.Calendar;

public class DayCycle3rdExample implements ICycle {

	public Timestamp getNextTime(String timeAndArg) {
		String currTime = timeAndArg;
		String roles = "";
		String[] customSet = null;
		// The argument is expected to contain the braces with at least two comma-separated parts,
		// because customSet[0] and customSet[1] are read below. Text after the closing brace is
		// ignored.
		if(timeAndArg.indexOf("{") !=-1){
			currTime = timeAndArg.substring(0,timeAndArg.indexOf("{"));
			roles = timeAndArg.substring(timeAndArg.indexOf("{")+1,timeAndArg.indexOf("}"));
			customSet = roles.split(",");
		}
		// Only customSet[1] chooses the unit. A count that is not an integer makes parseInt throw
		// NumberFormatException.
		if("minute".equals(customSet[1])){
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
