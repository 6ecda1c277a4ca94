/*
 * Exporter for tree grids; getExportString returns null whatever the data set holds.
 */
package com.ixrotor.common.grid;

public class TreeGridJsonExporter extends IGridExporter {

	@Override
	public String getExportString() {
		return null;
	}

}
