package com.ixrotor.utils;

import com.ixbeto.report4.usermodel.Context;

/**
 * Paths of the application's pages and report files.
 */
public class NGRPathUtils {

	/** The pages' folder between the context path and a page, e.g. ctx + "/mis2/" + "reportcenter/x.jsp". */
	public static String getSWFPath() {
		return "/mis2/";
	}

	/** The folder of a free or complex report (and its argument file) whose resource has no server path: the report root. */
	public static String getFreedomOrComplexRaqArgFilePath() {
		return Context.getMainDir();
	}
}
