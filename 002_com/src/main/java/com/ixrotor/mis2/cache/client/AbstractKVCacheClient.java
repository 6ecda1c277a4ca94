package com.ixrotor.mis2.cache.client;

import java.io.Serializable;

/**
 * 类 AbstractKVCacheClient
 * 
 */
public abstract class AbstractKVCacheClient extends AbstractCacheClient{
	/**
	 * 添加V对象
	 * @param key
	 * @param value
	 */
	public abstract void put(String key, Serializable value);
	
	/**
	 * 取得对应键的V对象
	 * @param key
	 * @return
	 */
	public abstract Serializable get(String key);
	
	/**
	 * 移除对应键的V对象
	 * @param key
	 */
	public abstract void remove(String key);
}
