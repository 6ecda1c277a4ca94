/*
 * Shared punctuation constants: a single quote, double quotes for both sides, a full-width colon
 * and ASCII parentheses.
 */
package com.ixrotor.common.appconst;

public class CommonConst {

	//''
	public static final String ONLY_MARKS = "'";
	//""
	public static final String LEFT_MARKS = "\"";
	public static final String RIGHT_MARKS = "\"";
	//：
	public static final String COLON = "：";
	//(
	public static final String LEFT_PARENTHESIS = "(";
	//)
	public static final String RIGHT_PARENTHESIS = ")";
}
