package com.ixrotor.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * Writes stored files by their path relative to the web application root. Streams it gives stay
 * usable after close().
 */
public interface IDataWriter {
	OutputStream getOutputStream(String path) throws IOException;

	boolean fileExists(String path);

	boolean deleteFile(String path);

	void updateFileLastModifyTime(String path, Date time);

	void close();
}
