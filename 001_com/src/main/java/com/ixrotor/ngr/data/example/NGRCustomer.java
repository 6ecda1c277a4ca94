/*
 * Implements ICustomer.execute by ignoring both parameters and always returning the fixed string
 * Success.
 */
package com.ixrotor.ngr.data.example;

import com.ixrotor.utils.ICustomer;

/**
 *
 * 说明：实现ICustomer接口，在其中编写数据处理逻辑。
 *
 */
public class NGRCustomer implements ICustomer {

	@Override
	public String execute(String param1, String param2) {
		// 返回处理成功标志
		String result =  "Success";
		
		return result;
	}

}
