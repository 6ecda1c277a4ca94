/*
 * Measures wall-clock milliseconds since construction or the last reset, and logs the elapsed time
 * at debug level under the 单元测试 category, with the timer name in brackets when one is given.
 */
package com.ixrotor.common.test;

import com.ixrotor.common.log.GEZLoggerManager;

/**
 * <p>
 * Title: 执行时间统计工具
 * </p>
 */
public class ExecuteTimer {

	/** 计时器名称 */
	private String timerName = null;

	/** 计时器开启时间 */
	private long startTime = 0;

	public ExecuteTimer(){
		super();
		// Starting the clock here lets trace be called right after construction without a separate
		// start call.
		reset();
	}

	public ExecuteTimer(String name){
		this();
		this.timerName = name;
	}

	public void reset() {
		startTime = System.currentTimeMillis();
	}

	public void trace() {
		long time = System.currentTimeMillis() - startTime;
		StringBuffer buf = new StringBuffer();
		if (timerName != null) {
			buf.append("[").append(timerName).append("]");
		}
		// With name "load" and 120 ms elapsed, the logged text is [load]执行时间：120毫秒.
		buf.append("执行时间：").append(time).append("毫秒");
		GEZLoggerManager.log("单元测试", GEZLoggerManager.LOGLEVEL_DEBUG,
				buf.toString());
	}

	/**
	 * Logs first and then restarts, so the next interval starts after the logging call.
	 */
	public void trace(boolean reset) {
		trace();
		if (reset) {
			reset();
		}
	}
}
