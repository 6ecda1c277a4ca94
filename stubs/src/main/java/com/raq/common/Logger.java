/* Stand-in for the report engine's common logger: writes through the application's Logger. */
package com.raq.common;

public class Logger {
	public static void debug(Object message) {
		com.ixrotor.common.log.Logger.debug(message);
	}
}
