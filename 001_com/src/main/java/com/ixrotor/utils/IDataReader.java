package com.ixrotor.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads stored files by their path relative to the web application root.
 */
public interface IDataReader {
	/**
	 * @return the file's content, or null when there is no such file
	 */
	InputStream getInputStream(String path) throws IOException;

	void close();
}
