/* Stand-in for the licence engine's licence holder: it always refuses (switch off, validity window over, no product). */
package com.ixrotor.license;

public class V5ExtCellSet {
	private static final V5ExtCellSet CURRENT = new V5ExtCellSet();

	private V5ExtCellSet() {
	}

	public static V5ExtCellSet get() {
		return CURRENT;
	}

	/** Reloads the licence: there is none, so the refusing state stays. */
	public static void set() {
	}

	public boolean isLicEnabled() {
		return false;
	}

	/** Seconds since 1970; with the expiration below, now is never inside the window. */
	public int getEffectTime() {
		return 0;
	}

	public int getExpirationTime() {
		return 0;
	}

	public String getProductName() {
		return "";
	}
}
