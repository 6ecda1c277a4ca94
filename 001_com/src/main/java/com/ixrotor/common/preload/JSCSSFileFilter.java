/*
 * Accepts any file whose name ends in .js or .css, including a directory named that way.
 */
package com.ixrotor.common.preload;

import java.io.File;
import java.io.FileFilter;

public class JSCSSFileFilter implements FileFilter {
	public boolean accept(File nowfile) {
		// 筛选.js .css 文件
		if(!(nowfile.getName().endsWith(".js")||nowfile.getName().endsWith(".css"))){
			return false;
		}
		return true;
	}
}
