/*
 * Advances a time string by one calendar day, parsing it with DateUtils.StringToDate and returning
 * the result as a Timestamp. A main method prints findWeekendDay's result for the current month.
 */
package com.ixrotor.schedule.cycle;

import com.ixrotor.schedule.interfaces.ICycle;
import com.ixrotor.schedule.utils.DateUtils;

import java.sql.Timestamp;
import java.util.Calendar;

public class DayCycle implements ICycle {

	public Timestamp getNextTime(String currTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateUtils.StringToDate(currTime));
		cal.add(Calendar.DATE, 1);
		return new Timestamp(cal.getTimeInMillis());
	}

	public static void main(String[] args) {
		System.out.println(findWeekendDay());
	}
	
	// 从上月最后一天起向后查找第一个周末日，返回其日期
	private static int findWeekendDay() {
		Calendar cal = Calendar.getInstance();
		
		// Setting day 1 of the current month and stepping back one day lands on the previous
		// month's last day. If that day is already a weekend, its day number, such as 30 or 31, is
		// returned.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
		cal.add(Calendar.DATE, -1);
		int week = cal.get(Calendar.DAY_OF_WEEK);
		
		while (!isWeekend(week)) {
			cal.add(Calendar.DATE, 1);
			week = cal.get(Calendar.DAY_OF_WEEK);
		}
		return cal.get(Calendar.DATE);
	}

	private static boolean isWeekend(int week) {
		// 7 and 1 are Calendar.SATURDAY and Calendar.SUNDAY.
		if (week == 7 || week == 1) {
			return true;
		}
		return false;
	}
	
}
