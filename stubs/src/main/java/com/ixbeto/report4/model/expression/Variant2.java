/* Stand-in for the report engine's value helper: expression results here are plain values already. */
package com.ixbeto.report4.model.expression;

public class Variant2 {
	public static Object getValue(Object o, boolean b, boolean isLeft) {
		return o;
	}
}
