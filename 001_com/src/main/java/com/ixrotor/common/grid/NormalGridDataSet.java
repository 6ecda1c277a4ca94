/*
 * Keeps a grid in memory as a list of rows, each a raw list of cell values, together with a list
 * of column models. Every row and column index its methods take is 1-based and becomes a list
 * position by subtracting 1. ListGridRow wrappers share the stored row lists, so changing a
 * returned row's data changes the set.
 */
package com.ixrotor.common.grid;

import java.util.ArrayList;
import java.util.List;

public class NormalGridDataSet implements IGridDataSet{
	List<List> rowList=new ArrayList<List>();
	List<GridColModel> colModelList=new ArrayList<GridColModel>();
	
	public List<List> getRowList() {
		return rowList;
	}
	public void setRowList(List<List> rowList) {
		this.rowList = rowList;
	}

	@Override
	public String setCellData(int rowindex, int colindex, Object celldata) {
		// Replaces the cell by removing and then inserting at the same position, so later cells
		// keep their order; an index of 0 or past the end throws IndexOutOfBoundsException.
		List list=rowList.get(rowindex-1);
		list.remove(colindex-1);
		list.add(colindex-1, celldata);
		return null;
	}
	/**
	 * This raw-list overload is separate from the interface method; unlike that method it never
	 * appends, so the index must name an existing row.
	 */
	public String setRowData(int index, List<Object> rowData) {
		rowList.remove(index-1);
		rowList.add(index-1, rowData);
		return null;
	}
	@Override
	public String clearData() {
		rowList.clear();
		return null;
	}
	@Override
	public Object getCellData(int rowindex, int colindex) {
		List list=rowList.get(rowindex-1);
		Object object=list.get(colindex-1);
		return object;
	}
	public List<GridColModel> getColMeta() {
		return colModelList;
	}
	@Override
	public int getNextRowId() {
		return 0;
	}
	@Override
	public String setColMetaData(List<GridColModel> collist) {
		colModelList=collist;
		return null;
	}
	@Override
	public String setRowData(int index, ListGridRow rowData) {
		// An index up to the size replaces that row, and a larger index appends instead, so index
		// 5 on a 3-row set adds row 4.
		if (index<=rowList.size()) {
			rowList.remove(index-1);
			rowList.add(index-1, rowData.getData());
		}else {
			rowList.add(rowData.getData());
		}
		return null;
	}
	@Override
	public String setRowsData(int[] indexs, List<ListGridRow> rowDatas) {
		// Pairs indexs[i] with rowDatas.get(i), so both must have the same length and each index
		// must name an existing row.
		for (int i = 0; i < indexs.length; i++) {
			rowList.remove(indexs[i]-1);
			rowList.add(indexs[i]-1, rowDatas.get(i).getData());
		}
		return null;
	}
	@Override
	public ListGridRow getRowData(int rowindex) {
		ListGridRow listGridRow=new ListGridRow();
		listGridRow.setData(rowList.get(rowindex-1));
		return listGridRow;
	}
	@Override
	public List<ListGridRow> getRowsData(int[] indexs) {
		List list=new ArrayList();
		for (int i = 0; i < indexs.length; i++) {
			ListGridRow listGridRow=new ListGridRow();
			listGridRow.setData(rowList.get(indexs[i]-1));
			list.add(listGridRow);
		}
		return list;
	}
	

}
