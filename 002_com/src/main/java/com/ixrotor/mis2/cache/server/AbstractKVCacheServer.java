package com.ixrotor.mis2.cache.server;

import java.io.Serializable;

/**
 * 类 AbstractKVCacheServer
 * 
 */
public abstract class AbstractKVCacheServer {
	/**
	 * 服务器标识
	 */
	protected String serverId = null;

	/**
	 * 生成键
	 * @return
	 */
	public String generateKey() {
		return null;
	}

	/**
	 * 通过键解析出服务器标识
	 * @param key
	 * @return
	 */
	protected String parseServerId(String key) {
		return null;
	}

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
