package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 自定义宏的接口。
 * 用户在自定义宏中只要实现这个接口，并在T_Macro表中登记自定义宏的信息即可
 */
public interface IMacro {

	/**
	 * 计算自定义宏的返回值（字符串）
	 * @param ui 用户信息
	 * @param request
	 * @param response
	 * @param params 从T_Macro表中获得的自定义宏参数
	 * @return 自定义宏的返回值，为null时表示此时不实现自定义宏的功能
	 */
	public String calculate(UserInfo ui,HttpServletRequest request,HttpServletResponse response,String params);
}
