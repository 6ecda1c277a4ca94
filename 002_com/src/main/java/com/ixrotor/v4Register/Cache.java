package com.ixrotor.v4Register;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The file behind each node of the register tree grid, kept for the life of the JVM.
 */
public class Cache {
	private static final Cache instance = new Cache();
	private final Map<String, Object> map = new ConcurrentHashMap<String, Object>();

	public static Cache getInstance() {
		return instance;
	}

	public void put(String nodeId, String path) {
		map.put(nodeId, path);
	}

	public Object get(String nodeId) {
		return map.get(nodeId);
	}
}
