/* Stand-in for the licence engine's function and version lists: no licence is read, so nothing is granted. */
package com.ixrotor.license;

import java.util.ArrayList;
import java.util.List;

public class LicenseUtils {
	/** The licensed function numbers: always none. */
	public static List<Short> getCurrentFunctions() {
		return new ArrayList<Short>();
	}

	/** The licensed product versions: always none. */
	public static List<VersionInfo> getAllVersions() {
		return new ArrayList<VersionInfo>();
	}

	/** The functions the licence knows: always none. */
	public static List<FunctionInfo> getAllFunctions() {
		return new ArrayList<FunctionInfo>();
	}
}
