/*
 * Accepts a file only when its name ends with ".properties", so folder listings yield just
 * property files.
 */
package com.ixrotor.common.loadresource;

import java.io.File;
import java.io.FileFilter;

/**
 * 用于过滤出属性文件
 */
public class PropFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		if(file.getName().endsWith(".properties"))return true;
		return false;
	}

}
