/* Stand-in for the report engine's licence holder: no licence is ever accepted here, so its provider and project are empty. */
package com.ixbeto.report4.model.engine;

public class ExtCellSet {
	private static final ExtCellSet instance = new ExtCellSet();
	private static String licenseFileName;

	public static void setLicenseFileName(String name) {
		licenseFileName = name;
	}

	public static String getLicenseFileName() {
		return licenseFileName;
	}

	public static ExtCellSet get() {
		return instance;
	}

	public String getProviderLogo() {
		return "";
	}

	public String getProjectName() {
		return "";
	}
}
