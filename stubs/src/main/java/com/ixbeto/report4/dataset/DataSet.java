/* Stand-in for the report engine's data set: named columns and rows of values. */
package com.ixbeto.report4.dataset;

import java.util.ArrayList;
import java.util.List;

public class DataSet {
	private final List<String> cols = new ArrayList<String>();
	private final List<Row> rows = new ArrayList<Row>();

	public DataSet(String name) {
	}

	public void addCol(String col) {
		cols.add(col);
	}

	/** A new empty row with a cell for each column added so far. */
	public Row addRow() {
		Row row = new Row(cols.size());
		rows.add(row);
		return row;
	}

	public int getRowCount() {
		return rows.size();
	}
}
