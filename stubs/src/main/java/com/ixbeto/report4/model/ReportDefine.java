/* Stand-in for the report engine's report definition: the settings the application reads, kept by Java serialization. */
package com.ixbeto.report4.model;

import com.ixbeto.report4.usermodel.DataSetMetaData;
import com.ixbeto.report4.usermodel.IReport;

import java.io.Serializable;

public class ReportDefine implements IReport {
	private static final long serialVersionUID = 1L;
	/** 1 when the report has input cells. */
	private byte input;
	/** The designer's report type code (0 or 1). */
	private byte reportType;
	private Serializable exportConfig;
	private final DataSetMetaData dataSetMetaData = new DataSetMetaData();

	public byte getInput() {
		return input;
	}

	public void setInput(byte input) {
		this.input = input;
	}

	public byte getReportType() {
		return reportType;
	}

	/** The export settings as the designer stored them, or null. */
	public Object getExportConfig() {
		return exportConfig;
	}

	public DataSetMetaData getDataSetMetaData() {
		return dataSetMetaData;
	}
}
