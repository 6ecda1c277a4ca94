/* Stand-in for the report engine's expression: a given value, or a function call computed when asked. */
package com.ixbeto.report4.model.expression;

import com.ixbeto.report4.usermodel.Context;

public class Expression {
	private final Object value;

	/** @param value a constant, or a Function with its parameters */
	public Expression(Object value) {
		this.value = value;
	}

	public Object calculate(Context ctx, boolean isLeft) {
		return value instanceof Function ? ((Function) value).calculate(ctx, isLeft) : value;
	}
}
