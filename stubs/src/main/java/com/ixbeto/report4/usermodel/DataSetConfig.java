/* Stand-in for the report engine's data set definition: a named data set. */
package com.ixbeto.report4.usermodel;

import java.io.Serializable;

public class DataSetConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;

	public DataSetConfig(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
