/*
 * Creates the exporter that matches a grid kind: normal, tree or grouped.
 */
package com.ixrotor.common.grid;

public interface IGridExportFactory {
	public IGridExporter getNormalGridExport();
	
	public IGridExporter getTreeGridExport();
	
	public IGridExporter getGroupGridExport();

}
