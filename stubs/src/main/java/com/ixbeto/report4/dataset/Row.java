/* Stand-in for the report engine's data set row. */
package com.ixbeto.report4.dataset;

public class Row {
	private final Object[] data;

	Row(int cols) {
		data = new Object[cols];
	}

	/** @param col 1-based column */
	public void setData(int col, Object value) {
		data[col - 1] = value;
	}
}
