package com.ixrotor.mis2.cache.client;

/**
 * 类 AbstractCacheClient
 * 
 */
public abstract class AbstractCacheClient {
	/**
	 * 初始化客户端
	 * @param connStr
	 */
	public abstract void open(String connStr);
	
	/**
	 * 关闭客户端
	 */
	public abstract void close();
}
