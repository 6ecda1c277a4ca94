package com.ixrotor.utils;

import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;

/**
 * Path rules shared by the writers of stored files (paths relative to the application root, also
 * kept in t_binaryFile).
 */
public abstract class AbstractRollbackableDataWriter {

	/** When false, a file missing from t_binaryFile is read from the local disk instead. */
	public static boolean executeStrictFlag = false;

	/** The path with "/" only and no doubled separators: "a\\b//c" gives "a/b/c". */
	public static String proDiagonals(String path) {
		return path.replace('\\', '/').replaceAll("/{2,}", "/");
	}

	/** The local file path, in the system's form, of a path relative to the application root. */
	public static String proPathBySYS(String path) {
		return new File(PathUtils.getAppRealPath(), proDiagonals(path)).getPath();
	}
}
