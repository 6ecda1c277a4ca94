/*
 * Both factories return the same disk-backed class, which resolves each path against the
 * application's physical root, so reads and writes share one tree. Each call yields a new object
 * holding no state.
 */
package com.ixrotor.ngr.data;

import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.utils.IDataReader;
import com.ixrotor.utils.IDataWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Gives readers and writers over the files under the web application root.
 */
public class IOManagerUtils {
	public static IDataReader getReader() {
		return new DiskData();
	}

	public static IDataWriter getWriter() {
		return new DiskData();
	}

	private static class DiskData implements IDataReader, IDataWriter {
		private File file(String path) {
			// Java resolves even a path starting with "/" as a child of the root folder.
			return new File(PathUtils.getAppPhyPath(), path);
		}

		public InputStream getInputStream(String path) throws IOException {
			File f = file(path);
			// A missing path or a folder gives null rather than an exception.
			return f.isFile() ? new FileInputStream(f) : null;
		}

		public OutputStream getOutputStream(String path) throws IOException {
			File f = file(path);
			// Missing parent folders are created first. If that fails, the FileOutputStream
			// constructor throws.
			f.getParentFile().mkdirs();
			return new FileOutputStream(f);
		}

		public boolean fileExists(String path) {
			return file(path).exists();
		}

		public boolean deleteFile(String path) {
			// Returns false when the file is missing or the folder is not empty.
			return file(path).delete();
		}

		public void updateFileLastModifyTime(String path, Date time) {
			// time must not be null. A refused timestamp change is silently ignored.
			file(path).setLastModified(time.getTime());
		}

		/** Holds nothing open: the streams handed out are closed by their users. */
		public void close() {
		}
	}
}
