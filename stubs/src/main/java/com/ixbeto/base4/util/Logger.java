/* Stand-in for the report engine's base logger: writes through the application's Logger. */
package com.ixbeto.base4.util;

public class Logger {
	public static void error(Object message) {
		com.ixrotor.common.log.Logger.error(message);
	}
}
