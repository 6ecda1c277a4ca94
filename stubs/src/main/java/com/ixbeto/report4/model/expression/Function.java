/* Stand-in for the report engine's function base class: a function computes from its parameter expressions. */
package com.ixbeto.report4.model.expression;

import com.ixbeto.report4.usermodel.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class Function {
	/** The parameters, as Expression objects in call order. */
	protected List paramList = new ArrayList();

	@SuppressWarnings("unchecked")
	public void addParam(Expression param) {
		paramList.add(param);
	}

	public abstract Object calculate(Context ctx, boolean isLeft);
}
