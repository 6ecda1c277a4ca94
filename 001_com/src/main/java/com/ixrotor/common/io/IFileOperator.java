/*
 * Contract for a file store addressed by name. Open it with its init string before use, then read
 * or write whole contents or streams, list names by filter, check existence, and close it when
 * done.
 */
package com.ixrotor.common.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 所有有关文件操作的接口
 * 
 *
 */
public interface IFileOperator {
	
	public void open(String initString) throws Exception;
	public void close() throws Exception;
	
	public byte[] getData(String fileName) throws IOException;
	public void setData(String fileName, byte[] data) throws IOException;
	
	public InputStream getInputStream(String fileName) throws IOException;
	public OutputStream getOutputStream(String fileName) throws IOException;
	
	public List<String> getNames(String filter) throws IOException;
	public boolean isExists(String fileName);
}
