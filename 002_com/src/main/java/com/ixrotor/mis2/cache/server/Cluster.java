package com.ixrotor.mis2.cache.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A node of the cache cluster (an entry "id,ip,port" of cacheServer.properties).
 */
public class Cluster {
	private String id;
	private String ip;
	private int port;

	public Cluster(String id, String ip, int port) {
		this.id = id;
		this.ip = ip;
		this.port = port;
	}

	public String getId() {
		return id;
	}

	/**
	 * Sends one message (4-byte type, then the body) to the node; the receiver reads until the
	 * connection closes. A node that cannot be reached is reported and skipped.
	 */
	public void send(byte[] message) {
		try (Socket socket = new Socket(ip, port)) {
			OutputStream out = socket.getOutputStream();
			out.write(message);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
