package com.ixrotor.common.grid;

import java.util.List;

/**
 * Wraps one row's cell values; NormalGridDataSet hands out its stored row list itself rather than
 * a copy.
 */
public class ListGridRow {

	private List<Object> data;

	public List<Object> getData() {
		return data;
	}

	public void setData(List<Object> data) {
		this.data = data;
	}	
	
	
}
