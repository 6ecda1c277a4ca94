/* Stand-in for the report engine's data set list of a report: its data set definitions by name. */
package com.ixbeto.report4.usermodel;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataSetMetaData implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Map<String, DataSetConfig> configs = new LinkedHashMap<String, DataSetConfig>();

	public void addDataSetConfig(DataSetConfig config) {
		configs.put(config.getName(), config);
	}

	/** The data set of that name, or null. */
	public DataSetConfig getDataSetConfig(String name) {
		return configs.get(name);
	}
}
