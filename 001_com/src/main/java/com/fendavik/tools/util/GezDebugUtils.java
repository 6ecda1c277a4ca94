/*
 * Writes debugging output under PathUtils.getAppPhyPath() in mis2/custom/debug/{debugId}/. Text is
 * appended to a .debug file, data-set text replaces a .txt file, and report objects are passed to
 * ReportUtils according to their type. Both text writers call addDebugFile to create the folder
 * and the empty file before they open a FileWriter.
 */
package com.fendavik.tools.util;

import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.usermodel.ReportGroup;
import com.ixbeto.report4.util.ReportUtils;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 调试文件输出工具，文件写入应用目录下的 mis2/custom/debug/{debugId} 目录。
 *
 */
public class GezDebugUtils {

	/**
	 * 写调试信息
	 * 
	 * @param debugFileName	文件名	dataSet_Qry
	 * @param debugText		调试信息	"要写入的字符！"
	 */
	public static void outputDebugText(String debugId, String debugFileName,
			String debugText) throws IOException {
		String debugFilePath = PathUtils.getAppPhyPath()
				+ "/mis2/custom/debug/" + debugId + "/" + debugFileName
				+ ".debug";
		File debugFile = new File(debugFilePath);
		// A missing file goes through addDebugFile, which receives the name with the .debug suffix
		// so that it resolves to this same path.
		if (!debugFile.exists()) {
			debugFile = addDebugFile(debugId, debugFileName + ".debug");
		}
		FileWriter fw = null;
		try {
			// 如果文件存在，则追加内容；如果文件不存在，则创建文件
			fw = new FileWriter(debugFile, true);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.append(debugText);
			bw.flush();
			bw.close();
		} catch (IOException e) {
			// A write failure is printed and not rethrown; only the close in the finally block can
			// still throw IOException to the caller.
			e.printStackTrace();
		} finally {
			if (fw != null)
				fw.close();
		}
	}

	/**
	 * 新增一个调试文件，主要用于存放客户调试信息。
	 * 
	 * @param debugFileName	文件名	dataSet_Qry.debug
	 */
	public static File addDebugFile(String debugId, String debugFileName) {
		String debugFilePath = PathUtils.getAppPhyPath()
				+ "/mis2/custom/debug/" + debugId + "/" + debugFileName;
		File debugFile = new File(debugFilePath);
		if (!debugFile.getParentFile().exists()) {
			debugFile.getParentFile().mkdirs();
		}
		try {
			// createNewFile leaves an existing file as it is; a failure here is only printed, so
			// the returned File may not exist on disk.
			debugFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return debugFile;
	}

	/**
	 * 新增一个报表文件。
	 * 
	 * @param reportType
	 *            类型raq 或 rgf
	 */
	public static void addReportFile(String debugId, String debugReportName,
			Object reportObj, String reportType) {
		String debugFilePath = PathUtils.getAppPhyPath()
				+ "/mis2/custom/debug/" + debugId + "/" + debugReportName;
		try {
			// Only the exact string raq selects the IReport writer; any other value, null
			// included, casts to ReportGroup, and a mismatched object ends in a ClassCastException
			// that the catch prints.
			if ("raq".equals(reportType)) {
				ReportUtils.write(debugFilePath, (IReport) reportObj);
			} else {
				ReportUtils.writeReportGroup(debugFilePath, (ReportGroup) reportObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新增一个dataSet debug 文件
	 */
	public static void addDataSetFile(String debugId, String dataSetFileName,
			String dataSetText) throws IOException {
		String debugFilePath = PathUtils.getAppPhyPath()
				+ "/mis2/custom/debug/" + debugId + "/" + dataSetFileName
				+ ".txt";

		File debugFile = new File(debugFilePath);
		if (!debugFile.exists()) {
			debugFile = addDebugFile(debugId, dataSetFileName + ".txt");
		} else {
			// An existing file is deleted and recreated, so each call leaves only the latest
			// dataSetText, unlike the appending outputDebugText.
			debugFile.delete();
			debugFile = addDebugFile(debugId, dataSetFileName + ".txt");
		}
		FileWriter fw = null;
		try {
			// 如果文件存在，则追加内容；如果文件不存在，则创建文件
			fw = new FileWriter(debugFile, true);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.append(dataSetText);
			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null)
				fw.close();
		}
	}

	public static void main(String[] args) throws IOException {
		outputDebugText("idd", "file2", "要写入的字符！\r\n");
		System.out.println("success");
	}

}
