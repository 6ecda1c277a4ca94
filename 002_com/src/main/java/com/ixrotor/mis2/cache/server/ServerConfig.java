/*
 * Loads this node's cache-server settings from config/cacheServer.properties on the classpath: its
 * id, its listening port and its list of cluster nodes. Synchronizer reads these when it is
 * created. The static block loads the file on first use, and reload reads it again.
 */
package com.ixrotor.mis2.cache.server;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 类 ServerConfig
 * 
 */
public class ServerConfig {
	private static final String KEY_ID = "id";
	private static final String KEY_PORT = "port";
	private static final String KEY_CLUSTERS = "clusters";

	private static String id = null;
	private static int port = 0;
	private static List<Cluster> clusters = null; // 集群服务器信息

	static {
		reload();
	}

	public static void reload() {
		try {
			InputStream in = ServerConfig.class.getClassLoader()
					.getResourceAsStream("config/cacheServer.properties");
			Properties props = new Properties();
			props.load(in);

			parseConfig(props);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void parseConfig(Map configs) {
		id = (String) configs.get(KEY_ID);
		String portStr = (String) configs.get(KEY_PORT);
		try {
			// A missing or non-numeric port falls back to 0.
			port = Integer.parseInt(portStr, 10);
		} catch (Exception e) {
			port = 0;
		}
		String clusterCfg = (String) configs.get(KEY_CLUSTERS);
		parseClusters(clusterCfg);
	}

	private static void parseClusters(String config) {
		// A blank or absent value returns early and leaves clusters as it was, which is null on
		// the first load.
		if (config == null || "".equals(config.trim())) {
			return;
		}

		String[] cfgs = config.split(";");
		int len = cfgs.length;
		clusters = new ArrayList<Cluster>(len);
		for (int i = 0; i < len; i++) {
			// Entries are separated by ';' and fields by ',' as id,host,port, so
			// "s1,host1,7001;s2,host2,7002" yields two Cluster objects. Each entry needs all three
			// fields and an integer port.
			String[] tmp = cfgs[i].split(",");
			String servId = tmp[0];
			String servIP = tmp[1];
			int servPort = Integer.parseInt(tmp[2], 10);
			Cluster c = new Cluster(servId, servIP, servPort);
			clusters.add(c);
		}
	}

	public static String getId(){
		return id;
	}
	
	public static int getPort(){
		return port;
	}
	
	public static List<Cluster> getClusters(){
		return clusters;
	}
}
