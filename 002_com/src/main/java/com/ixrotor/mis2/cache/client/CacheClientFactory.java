/*
 * Builds cache clients by reflection from the class names in ClientConfig. Each call creates a
 * fresh instance through its no-argument constructor and opens it with the matching connection
 * command. Failures such as an absent or unknown class name, or a class of the wrong type, are
 * printed rather than thrown, so callers must check the result for null.
 */
package com.ixrotor.mis2.cache.client;

/**
 * 类 CacheClientFactory
 * 
 */
public class CacheClientFactory {
	/**
	 * 构造KV缓存客户端
	 * @return
	 */
	public static AbstractKVCacheClient getKVCacheClient(){
		AbstractKVCacheClient client = null;
		
		try {
			String clientClsName = ClientConfig.getKVClient();
			Class clientCls = Class.forName(clientClsName);
			client = (AbstractKVCacheClient)clientCls.newInstance();
			client.open(ClientConfig.getKVCacheConnCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return client;
	}
	
	/**
	 * 构造表格式缓存客户端
	 * @return
	 */
	public static AbstractTableCacheClient getTableCacheClient(){
		AbstractTableCacheClient client = null;
		
		try {
			String clientClsName = ClientConfig.getTableClient();
			Class clientCls = Class.forName(clientClsName);
			client = (AbstractTableCacheClient)clientCls.newInstance();
			client.open(ClientConfig.getTableCacheConnCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return client;
	}
}
