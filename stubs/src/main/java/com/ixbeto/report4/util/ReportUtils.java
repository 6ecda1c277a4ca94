/* Stand-in for the report engine's report file reader and writer: a report (.raq) or group (.rpg) file is the Java serialization of the object. */
package com.ixbeto.report4.util;

import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.usermodel.ReportGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ReportUtils {
	public static IReport read(String file) throws Exception {
		return read(new FileInputStream(file));
	}

	/** Reads a report written by write (or any serialized report) and closes the stream. */
	public static IReport read(InputStream in) throws Exception {
		return (IReport) readObject(in);
	}

	public static ReportGroup readReportGroup(InputStream in) throws Exception {
		return (ReportGroup) readObject(in);
	}

	public static void write(String file, IReport report) throws Exception {
		writeObject(file, report);
	}

	public static void writeReportGroup(String file, ReportGroup group) throws Exception {
		writeObject(file, group);
	}

	private static Object readObject(InputStream in) throws Exception {
		try (ObjectInputStream ois = new ObjectInputStream(in)) {
			return ois.readObject();
		}
	}

	private static void writeObject(String file, Object o) throws Exception {
		File f = new File(file);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f))) {
			oos.writeObject(o);
		}
	}
}
