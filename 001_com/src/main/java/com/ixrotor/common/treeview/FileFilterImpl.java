/*
 * Keeps entries for the file tree listing. The filter 'folder' passes only directories, and a null
 * or empty filter passes everything. Any other filter passes directories and files ending with one
 * of its comma-separated suffixes, so 'a.txt' passes '.txt,.doc'.
 */
package com.ixrotor.common.treeview;

import java.io.File;
import java.io.FileFilter;

public class FileFilterImpl implements FileFilter{

	String filterStr = "";
	
	public FileFilterImpl(String filter){
		filterStr = filter;
	}
	
	public boolean accept(File pathname) {

		if("folder".equals(filterStr)){  //只过滤文件夹,不过滤文件
			if(pathname.isDirectory()){
				return true;
			}else{
				return false;
			}
		}else{//过滤文件夹和文件
			if(filterStr==null||"".equals(filterStr)){
				return true;
			}
			if(pathname.isDirectory()){
				return true;
			}
			
			String[] suffix = filterStr.split(",");
			for(String s: suffix){
				if(pathname.getName().endsWith(s)){
					return true;
				}
			}
		}
		return false;
	}

}
