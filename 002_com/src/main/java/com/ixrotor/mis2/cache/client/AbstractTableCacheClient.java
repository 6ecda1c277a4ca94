package com.ixrotor.mis2.cache.client;

import com.ixrotor.mis2.cache.IRowData;

import java.util.List;
import java.util.Map;

/**
 * 类 AbstractTableCacheClient
 * 
 */
public abstract class AbstractTableCacheClient extends AbstractCacheClient {
	/**
	 * 添加行
	 * @param name
	 * @param value
	 */
	public abstract void put(String name, IRowData value);

	/**
	 * 取得对应名称的对应键的行
	 * 
	 * @param name
	 * @param key
	 * @return
	 */
	public abstract IRowData get(String name, String key);

	/**
	 * 移除对应名称的对应键的行
	 * 
	 * @param name
	 * @param key
	 */
	public abstract void remove(String name, String key);

	/**
	 * 查询对应名称的行
	 * 
	 * @param name
	 * @param filters
	 * @return
	 */
	public abstract List<IRowData> query(String name, Map<String, Object> filters);
}
