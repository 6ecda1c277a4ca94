/*
 * Lists a directory with its visible subfolders first, followed by the regular files whose names
 * end with a given suffix, using this class as the FilenameFilter. accept matches every name when
 * the suffix is "*.*" and otherwise tests endsWith, so "raq" also matches a name such as "fooraq"
 * that has no dot. main runs one listing and prints only its files.
 */
package com.ixrotor.common.browserappfiles;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class Filter implements FilenameFilter {
	//实现扩展名过滤器
	String extension;
	public Filter(){}
	public Filter(String extension){
		this.extension = extension;
	}
	public static File[] Filter2(String FileURL,String FileType){
		List<File> list1 = new ArrayList<File>();
		List<File> list2 = new ArrayList<File>();
		File[] filelist = null;
		File[] all = null;
		File dir = new File(FileURL);
		// The directory is read twice, once unfiltered to collect folders and once through the
		// filter to collect files; listFiles returns null when dir is not a readable directory.
		all = dir.listFiles();
		Filter filter = new Filter(FileType);
		// 获得类型是指定类型的文件
		filelist = dir.listFiles(filter);
		// 先把文件夹（目录）名放到集合里面
		if (all != null) {
		for (int j = 0; j < all.length; j++) {
		// Hidden folders are left out.
		if (all[j].isDirectory() && (!all[j].isHidden())&& all[j] != null) {
		list1.add(all[j]);
		}
		}
		}
		// 然后把文件放在集合里面
		if (filelist != null) {
		for (int k = 0; k < filelist.length; k++) {
		if (filelist[k].isFile()) {
		list2.add(filelist[k]);
		}
		}
		}
		// 最后把放着“文件夹名”的list和放着“文件名”的list相加, 即先显示文件夹再显示文件
		list1.addAll(list2);
		File[] file =new File[list1.size()];
		for (int i=0;i<file.length;i++){
			file[i] = list1.get(i);
		}
		return file;
	}
	public boolean accept(File dir, String name) {
		return 	"*.*".equals(extension) || name.endsWith(extension);
	}
	public static void main(String[] args){
		// 定义一个集合，存放带有指定扩展名的文件
		File[] abc = null;
		abc = Filter2("c:\\", "raq");
		// 遍历该集合并打印
		for (int i = 0; i < abc.length; i++) {
			if(abc[i].isFile()){
			System.out.println(abc[i]);
			}
		}
		System.out.println("-----------------------------------");
	}
}
