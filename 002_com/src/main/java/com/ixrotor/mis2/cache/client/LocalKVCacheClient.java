/*
 * Key-value client that forwards put, get and remove directly to the in-process KVCacheServerMode1
 * singleton, so every instance shares one cache. open must be called first, since server stays
 * null until then.
 */
package com.ixrotor.mis2.cache.client;

import com.ixrotor.mis2.cache.server.AbstractKVCacheServer;
import com.ixrotor.mis2.cache.server.KVCacheServerMode1;

import java.io.Serializable;

/**
 * 类 LocalKVCacheClient
 * 
 */
public class LocalKVCacheClient extends AbstractKVCacheClient {
	private AbstractKVCacheServer server = null;
	
	@Override
	public void open(String connStr){
		//目前采用本地方式
		server = KVCacheServerMode1.getInstance();
	}
	
	@Override
	public void close(){
		//do nothing
	}
	
	@Override
	public void put(String key, Serializable value){
		server.put(key, value);
	}
	
	@Override
	public Serializable get(String key){
		return server.get(key);
	}
	
	@Override
	public void remove(String key){
		server.remove(key);
	}
}
