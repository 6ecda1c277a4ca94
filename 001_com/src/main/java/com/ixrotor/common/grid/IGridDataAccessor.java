/*
 * Contract for a grid data source: initConfig takes its configuration element, and the query and
 * change methods then run against that configuration.
 */
package com.ixrotor.common.grid;

import org.jdom.Element;

/**
 * 数据访问对象必须存在的相应的方法
 */
public interface IGridDataAccessor {
	public IGridDataSet queryDataSet();		  //直接查询一个表格
	
	public String insertDataSet();
	
	public String deleteDataSet();
	
	public String updateDataSet();

	public void initConfig(Element gridElement);

	public void setCalcContext(GridDataCalcContext ctx);

}
