/*
 * Lists the names of a directory's subfolders, skipping plain files.
 */
package com.ixbeto.mis2.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileUtils {
	/**
	 * 目录下的子文件夹名（如mis2/style下的各页面风格），按名称排序；目录不存在时为空
	 */
	public List<String> getStyleList(String dir) {
		List<String> list = new ArrayList<String>();
		// A null dir, a missing path or a file path makes files null, giving an empty list.
		File[] files = dir == null ? null : new File(dir).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				list.add(files[i].getName());
			}
		}
		// Natural String order, so "Blue" comes before "red".
		Collections.sort(list);
		return list;
	}
}
