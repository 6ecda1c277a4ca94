package com.ixrotor.input;

/**
 * 页面录入 配置中 所对应的表的信息
 *
 */
public class RowInputTableInfo {
	private String tableName="";		//表名
	private String tableTile="";		//表的中文名
	
	public RowInputTableInfo(String tableName,String tableTile){
		this.tableName = tableName;
		this.tableTile = tableTile;
	}
	
	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}
	/**
	 * @param tableName the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	/**
	 * @return the tableTile
	 */
	public String getTableTile() {
		return tableTile;
	}
	/**
	 * @param tableTile the tableTile to set
	 */
	public void setTableTile(String tableTile) {
		this.tableTile = tableTile;
	}
}
