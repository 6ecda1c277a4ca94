package com.ixrotor.common.test;

/**
 * <p>
 * Title:日志输出测试示例
 * </p>
 */
public class LogTest {

	/**
	 * Empty entry point; running it produces no output.
	 */
	public static void main(String[] args) {
	}

}
