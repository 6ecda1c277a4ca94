package com.ixrotor.utils;

import java.io.File;

public class JdomMather {

	/** Prefix that makes an absolute file path (with "/") a file URL for SAXBuilder.build(String). */
	public static String getFilePrefix() {
		return File.separatorChar == '/' ? "file://" : "file:///";
	}
}
