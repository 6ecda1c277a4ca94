package com.ixrotor.common.junit;

/**
 * 状态枚举
 * 
 *
 */
enum ParseStatus {
	// 开始状态
	BEGIN,
	// 处于字母状态
	IN_WORD,
	// 找到点状态
	FIND_DOT,
	// 括号状态
	IN_BRACE;

	/**
	 * This array is private and is read nowhere in the enum.
	 */
	private static final ParseStatus[] statuses = { BEGIN, IN_WORD, FIND_DOT,
			IN_BRACE };
}
