/* Stand-in for the Flex designer's AMF context: holds the request and response of the AMF call per thread. */
package com.ixrotor.flexdesigner;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AMFContext {
	private static final ThreadLocal<Object[]> CURRENT = new ThreadLocal<Object[]>();

	public static void setCurrentContext(HttpServletRequest request, HttpServletResponse response) {
		CURRENT.set(new Object[] { request, response });
	}
}
