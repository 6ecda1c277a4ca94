/*
 * Implements IGridDataSet without keeping any data: every getter returns null or 0, and every
 * setter and clearData return null without storing anything. It also has the same raw-list
 * setRowData overload as NormalGridDataSet, which likewise stores nothing.
 */
package com.ixrotor.common.grid;

import java.util.List;

public class TreeGridDataSet implements IGridDataSet{

	@Override
	public String setCellData(int rowindex, int colindex, Object celldata) {
		
		return null;
	}

	public String setRowData(int index, List<Object> rowData) {
		return null;
	}
	
	@Override
	public String clearData() {

		return null;
	}

	@Override
	public Object getCellData(int rowindex, int colindex) {

		return null;
	}

	@Override
	public List<GridColModel> getColMeta() {

		return null;
	}

	@Override
	public int getNextRowId() {

		return 0;
	}

	@Override
	public String setColMetaData(List<GridColModel> collist) {

		return null;
	}

	@Override
	public String setRowData(int index, ListGridRow rowData) {
		return null;
	}

	@Override
	public String setRowsData(int[] indexs, List<ListGridRow> rowDatas) {
		return null;
	}

	@Override
	public ListGridRow getRowData(int rowindex) {
		return null;
	}

	@Override
	public List<ListGridRow> getRowsData(int[] indexs) {
		return null;
	}


}
