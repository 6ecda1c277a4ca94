/*
 * Holds the cache client settings read from config/cacheClient.properties on the classpath. For
 * the key-value cache and the table cache, it keeps the client class name and the connection
 * command that CacheClientFactory passes to open. The static block loads the file on first use of
 * the class, and reload can be called later to read it again.
 */
package com.ixrotor.mis2.cache.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * 类 ClientConfig
 * 
 */
public class ClientConfig {
	private static final String KEY_KV_CLIENT = "KVCacheClient";
	private static final String KEY_KV_CONN_COMMAND = "KVCacheConnectCommand";
	private static final String KEY_TABLE_CLIENT = "TableCacheClient";
	private static final String KEY_TABLE_CONN_COMMAND = "TableCacheConnectCommand";
	
	private static String kvClientClass = null;
	private static String kvCacheConnStr = null;
	private static String tableClientClass = null;
	private static String tableCacheConnStr = null;
	
	static{
		reload();
	}
	
	public static void reload(){
		try {
			InputStream in = ClientConfig.class.getClassLoader().getResourceAsStream("config/cacheClient.properties");
			Properties props = new Properties();
			props.load(in);
			
			parseConfig(props);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * All four fields are overwritten on every load, so a key absent from the file makes its
	 * getter return null.
	 */
	private static void parseConfig(Map configs){
		kvClientClass = (String)configs.get(KEY_KV_CLIENT);
		kvCacheConnStr = (String)configs.get(KEY_KV_CONN_COMMAND);
		tableClientClass = (String)configs.get(KEY_TABLE_CLIENT);
		tableCacheConnStr = (String)configs.get(KEY_TABLE_CONN_COMMAND);
	}
	
	public static String getKVClient(){
		return kvClientClass;
	}
	
	public static String getKVCacheConnCommand(){
		return kvCacheConnStr;
	}
	
	public static String getTableClient(){
		return tableClientClass;
	}
	
	public static String getTableCacheConnCommand(){
		return tableCacheConnStr;
	}
}
