/*
 * Table client that forwards put, get, remove and query directly to the in-process
 * TableCacheServer singleton, so every instance shares the same tables. open must run before the
 * other methods, because server is null until then, and close releases nothing.
 */
package com.ixrotor.mis2.cache.client;

import com.ixrotor.mis2.cache.IRowData;
import com.ixrotor.mis2.cache.server.AbstractTableCacheServer;
import com.ixrotor.mis2.cache.server.TableCacheServer;

import java.util.List;
import java.util.Map;

/**
 * 类 LocalTableCacheClient
 * 
 */
public class LocalTableCacheClient extends AbstractTableCacheClient {
	private AbstractTableCacheServer server = null;

	@Override
	public void open(String connStr) {
		// 目前采用本地方式
		server = TableCacheServer.getInstance();
		// Runs on every open, so the shared server receives this call each time a client is
		// opened.
		TableCacheServer.setSync(false);
	}

	@Override
	public void close() {
		// do nothing
	}

	@Override
	public void put(String name, IRowData value) {
		server.put(name, value);
	}

	@Override
	public IRowData get(String name, String key) {
		return server.get(name, key);
	}

	@Override
	public void remove(String name, String key) {
		server.remove(name, key);
	}

	@Override
	public List<IRowData> query(String name, Map<String, Object> filters) {
		return server.query(name, filters);
	}
}
