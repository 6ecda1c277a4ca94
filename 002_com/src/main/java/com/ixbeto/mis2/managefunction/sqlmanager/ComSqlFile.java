/*
 * Rewrites SQL script files in place. main derives a second path for each file in a fixed
 * directory and calls editTxtFile. That method copies the source line by line, trimming each line
 * and emptying lines that start with prompt or set, and writes the result to the second path. It
 * then deletes the source and renames the copy onto the source's path.
 */
package com.ixbeto.mis2.managefunction.sqlmanager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ComSqlFile {

	public static void main(String[] args) {
		ComSqlFile xx = new ComSqlFile();
		String strpath = "D:\\sql1";
		File[] filelist = OraClient.getFileList(strpath);
		if (filelist.length > 0) {
			for (int k = 0; k < filelist.length; k++) {
				String firstName = filelist[k].getPath(); //D:\sql1\broad1.sql
				// Assumes exactly drive, directory and file name between backslashes; a deeper
				// path shifts every index used below.
				String[] nameArray = firstName.split("\\\\");
				String name0 = nameArray[1].replaceFirst("1", "");
				
				String[] name1 = nameArray[2].split("\\.");//name1[0]=broad1  
				String name11 = name1[0].substring(0, name1[0].length()-1);
				
				String changeName = "D:\\" + name0 +"\\"+name11+".sql"; //D:\sql\broad.sql
				xx.editTxtFile(firstName, changeName);
			}
		}

	}
	 
	public void editTxtFile(String firstName, String changeName) {
		String pm_sFileName = firstName;
		// 读入
		File file = new File(pm_sFileName);
		FileReader rd = null;
		File outFile = new File(changeName);
		FileWriter b = null;
		try {
			rd = new FileReader(file);
			BufferedReader br = new BufferedReader(rd);
			b = new FileWriter(outFile, true);// 追加的方式写入

			String rowStr = null;
			while ((rowStr = br.readLine()) != null) {
				rowStr = rowStr.trim();
				if(rowStr.startsWith("prompt") || rowStr.startsWith("set")){
					rowStr = "";   
				}
				b.write(rowStr);
				b.write("\r\n"); // 换行
			}
			b.flush();
			// Deleting first frees the source path for the rename; emptied lines stay as blank
			// lines, so the line count is kept.
			file.delete();
			outFile.renameTo(new File(pm_sFileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (b != null)
					b.close();
				if (rd != null)
					rd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
