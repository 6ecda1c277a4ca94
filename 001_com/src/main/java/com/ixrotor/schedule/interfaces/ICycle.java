package com.ixrotor.schedule.interfaces;

import java.sql.Timestamp;

/**
 * Implementations receive the current run time as a string parsed by DateUtils.StringToDate and
 * return the next run time.
 */
public interface ICycle {
	
	/**
	 * 取得给定的时间的规则时间
	 * @param currTime  当前时间
	 * @return  下一次执行任务的时间
	 */
	public Timestamp getNextTime(String currTime);
}
