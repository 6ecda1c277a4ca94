/*
 * Report expression function that evaluates its first two parameters, joins their string forms and
 * returns the Base64Util encoding of the joined string. Any further parameters are ignored.
 */
package com.ixrotor.common.rqcusfunction;

import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.model.expression.Function;
import com.ixbeto.report4.model.expression.Variant2;
import com.ixbeto.report4.usermodel.Context;
import com.ixrotor.common.util.Base64Util;

public class CusFuncBase64 extends Function {
	public Object calculate(Context ctx, boolean isLeft){
		// Fewer than two parameters fails the calculation with a runtime exception.
		if(paramList.size() < 2){
			throw new RuntimeException("base64加密自定义函数，参数个数错误");
		}
		Expression param1 = (Expression) paramList.get(0);
		Object result1 = Variant2.getValue(param1.calculate(ctx, isLeft), false , isLeft);
		Expression param2 = (Expression) paramList.get(1);
		Object result2 = Variant2.getValue(param2.calculate(ctx, isLeft), false , isLeft);
		return Base64Util.Base64Encode(result1.toString()+result2.toString());
	}
}
