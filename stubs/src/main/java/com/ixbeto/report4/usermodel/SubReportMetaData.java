/* Stand-in for the report engine's sub-report list of a report group. */
package com.ixbeto.report4.usermodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubReportMetaData implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<SubReportConfig> configs = new ArrayList<SubReportConfig>();

	public int getSubReportCount() {
		return configs.size();
	}

	public SubReportConfig getSubReportConfig(int index) {
		return configs.get(index);
	}
}
