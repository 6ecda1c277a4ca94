/*
 * Accessor whose methods do nothing: configuration and context are ignored, the query returns null
 * and the change methods return null.
 */
package com.ixrotor.common.grid;

import org.jdom.Element;

public class RAQGridAccessor implements IGridDataAccessor {

	@Override
	public String deleteDataSet() {
		return null;
	}

	@Override
	public void initConfig(Element gridElement) {

	}

	@Override
	public String insertDataSet() {
		return null;
	}

	@Override
	public IGridDataSet queryDataSet() {
		return null;
	}

	@Override
	public void setCalcContext(GridDataCalcContext ctx) {

	}

	@Override
	public String updateDataSet() {
		return null;
	}

}
