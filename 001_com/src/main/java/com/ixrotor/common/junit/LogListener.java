/*
 * Run listener that writes the description of each failed test to the junit log at error level.
 */
package com.ixrotor.common.junit;

import com.ixrotor.common.log.GEZLoggerManager;

import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

/**
 * junit监听类--添加监听--捕获错误信息
 * 
 *
 */
public class LogListener extends RunListener {

	 public void testFailure(Failure failure) {
		 GEZLoggerManager.log("junit", "error", "junit测试失败，信息："+failure.toString());
     }
}
