/*
 * Returns a new exporter on each call, one class per grid kind: normal, tree or grouped.
 */
package com.ixrotor.common.grid;

public class GridExportJsonFactory implements IGridExportFactory {

	@Override
	public IGridExporter getGroupGridExport() {
		return new GroupGridJsonExporter();
	}

	@Override
	public IGridExporter getNormalGridExport() {
		return new NormalGridJsonExporter();
	}

	@Override
	public IGridExporter getTreeGridExport() {
		return new TreeGridJsonExporter();
	}

}
