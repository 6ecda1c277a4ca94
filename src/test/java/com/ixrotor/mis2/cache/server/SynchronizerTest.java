/*
 * Runs table-cache nodes side by side in one JVM. Each node is a class loader with a null parent,
 * so it gets its own TableCacheServer singleton and reads its own config/cacheServer.properties.
 * Node b stores a row, and node a is polled for it. Every call goes through reflection, because a
 * node's classes differ from the ones this test was compiled against.
 */
package com.ixrotor.mis2.cache.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixrotor.mis2.cache.IRowData;
import com.ixrotor.mis2.resourcetree.ResourceIndex;

import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** Table-cache nodes on this machine, each with the cache classes of its own and its own cacheServer.properties. */
public class SynchronizerTest {
	/**
	 * The temporary directory is searched before the code location, so its config file is the one
	 * the node loads. The null parent keeps the node from sharing classes with this test.
	 */
	static ClassLoader node(String config) throws Exception {
		Path dir = Files.createTempDirectory("t8node");
		Files.createDirectories(dir.resolve("config"));
		Files.write(dir.resolve("config/cacheServer.properties"), config.getBytes(StandardCharsets.UTF_8));
		URL classes = TableCacheServer.class.getProtectionDomain().getCodeSource().getLocation();
		return new URLClassLoader(new URL[] { dir.toUri().toURL(), classes }, null);
	}

	/** Puts the index of folder 42 into the node's table cache; gives the node's server. */
	static Object put(ClassLoader node) throws Exception {
		// getMethod needs the node's own IRowData class as the parameter type; the test's IRowData
		// would not match.
		Object server = node.loadClass(TableCacheServer.class.getName()).getMethod("getInstance").invoke(null);
		Object row = node.loadClass(ResourceIndex.class.getName()).newInstance();
		row.getClass().getMethod("setDic_id", int.class).invoke(row, 42);
		server.getClass().getMethod("put", String.class, node.loadClass(IRowData.class.getName())).invoke(server, "DicIndex", row);
		return server;
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void aChangeOnOneNodeReachesTheOther() throws Exception {
		int portA = freePort(), portB = freePort();
		String clusters = "clusters=a,127.0.0.1," + portA + ";b,127.0.0.1," + portB + "\n";
		ClassLoader a = node("id=a\nport=" + portA + "\n" + clusters);
		// Node a is started first, so it is listening before node b sends its change.
		Object serverA = a.loadClass(TableCacheServer.class.getName()).getMethod("getInstance").invoke(null);
		put(node("id=b\nport=" + portB + "\n" + clusters));
		Object got = null;
		// Polls up to 50 times at 100 ms, so about five seconds, until the row for folder 42
		// appears.
		for (int i = 0; i < 50 && got == null; i++) {
			Thread.sleep(100);
			got = serverA.getClass().getMethod("get", String.class, String.class).invoke(serverA, "DicIndex", "42");
		}
		assertNotNull(got);
		// The row belongs to node a's class loader, so it was rebuilt on a and is not b's object.
		assertEquals(a, got.getClass().getClassLoader());
		// a node alone in its cluster sends nothing
		put(node("id=solo\nport=0\n"));
	}
}
