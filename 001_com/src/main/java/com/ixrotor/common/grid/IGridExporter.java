/*
 * Base for exporters; setDataSet must be called before getExportString reads the protected dataset
 * field.
 */
package com.ixrotor.common.grid;

public abstract class IGridExporter {
	protected IGridDataSet dataset;
	
	public abstract String getExportString();
	
	public void setDataSet(IGridDataSet dataset)
	{
		this.dataset=dataset;
	}

}
