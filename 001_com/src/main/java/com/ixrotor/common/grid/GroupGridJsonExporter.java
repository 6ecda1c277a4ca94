/*
 * Exporter for grouped grids; its export string is null for any data set.
 */
package com.ixrotor.common.grid;

public class GroupGridJsonExporter extends IGridExporter {

	@Override
	public String getExportString() {
		return null;
	}

}
