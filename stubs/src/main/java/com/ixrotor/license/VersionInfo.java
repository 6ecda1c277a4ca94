/* Stand-in for the licence engine's version entry (the licence stand-in lists none). */
package com.ixrotor.license;

public class VersionInfo {
	private short code;

	public short getCode() {
		return code;
	}
}
