/*
 * Contract for tabular grid data with column metadata and row, cell and multi-row access.
 * NormalGridDataSet treats indexes as 1-based, and its setters return null rather than a status.
 */
package com.ixrotor.common.grid;

import java.util.List;

/**
 * 表格数据接口
 */
public interface IGridDataSet {
	public List<GridColModel> getColMeta();		//获取元数据
	
	public List<ListGridRow> getRowsData(int[]index); //支持获取多行的操作
	
	public ListGridRow getRowData(int index);	//获取一行的数据
	
	public Object getCellData(int rowindex,int colindex); //获取单元格的数据
	
	public String clearData();
	
	public String setColMetaData(List<GridColModel> collist); //设置元数据列表
	
	public String setRowsData(int[]index,List<ListGridRow> rowDatas);//支持设置多行
	
	public String setRowData(int index,ListGridRow rowData); //设置一行的数据
	
	public String setCellData(int rowindex,int colindex,Object celldata); //设置单元格的数据
	
	public int getNextRowId();	//获取可用的下一个ID戳
}
