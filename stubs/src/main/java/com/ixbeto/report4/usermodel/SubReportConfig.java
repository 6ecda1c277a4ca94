/* Stand-in for the report engine's sub-report entry: where the sub-report file is. */
package com.ixbeto.report4.usermodel;

import java.io.Serializable;

public class SubReportConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	/** 0: relative to the report folder, 1: a file path, 2: a URL. */
	private byte urlType;

	public String getURL() {
		return url;
	}

	public byte getURLType() {
		return urlType;
	}
}
