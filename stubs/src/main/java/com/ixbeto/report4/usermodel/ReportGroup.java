/* Stand-in for the report engine's report group (.rpg): a list of sub-reports. */
package com.ixbeto.report4.usermodel;

import java.io.Serializable;

public class ReportGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private final SubReportMetaData reportMetaData = new SubReportMetaData();

	public SubReportMetaData getReportMetaData() {
		return reportMetaData;
	}
}
