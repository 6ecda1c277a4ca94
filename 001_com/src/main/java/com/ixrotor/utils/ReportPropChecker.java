/*
 * Reads two report definitions from paths given through the setters and prints each listed
 * property whose values differ between them. checkAll loads the reports once and then runs the
 * check steps. checkReportBasic and checkExportConfig pass getter names to compareProperties,
 * which calls each getter by reflection on both objects. The public check methods dereference
 * srcReport, so they need loadReports to have run through checkAll first.
 */
package com.ixrotor.utils;

import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.util.ReportUtils;

import java.lang.reflect.Method;

/**
 * 比较两张报表的一级布局属性,输出相异的结果
 * 
 */
public class ReportPropChecker {
	private String srcReportPath;
	private String compReportPath;
	/**
	 * Both reports are cached. Setting new paths after a load does not reread them while both are
	 * non-null.
	 */
	private ReportDefine srcReport;
	private ReportDefine compReport;

	private void loadReports() throws Exception {

		// Both paths must be set and non-empty before the first load, or a RuntimeException is
		// thrown.
		if (compReport == null || srcReport == null) {
			if (srcReportPath == null || "".equals(srcReportPath)
					|| compReportPath == null || "".equals(compReportPath)) {
				throw new RuntimeException("还未设置报表路径");
			}
			srcReport = (ReportDefine) ReportUtils.read(srcReportPath);
			compReport = (ReportDefine) ReportUtils.read(compReportPath);

		}

	}

	public void checkAll() throws Exception {
		loadReports();
		checkReportBasic();
		checkExportConfig();
		checkPageSettings();
		checkCellFormats();
		checkCellData();

		checkMergedCells();
		checkCellConditions();

	}

	private void checkCellConditions() {

	}

	private void checkMergedCells() {

	}

	private void checkCellFormats() {

	}

	private void checkCellData() {

	}

	private void checkPageSettings() {

	}

	private void checkExportConfig() {
		// Names are looked up at runtime. A name the export config class lacks throws inside
		// compareProperties, is swallowed there, and that property is skipped without output.
		String[] m = new String[] { "getExcelHiddenRowExported",
				"getExcelHiddenColExported", "getExcelURLExported",
				"getFullyPaged", "isPDFAssembly", "isPDFDegradedPrinting",
				"isPDFModifyAnnotations", "isPDFCopy", "isPDFFillIn",
				"isPDFModifyContents", "isPDFScreenReaders" };
		compareProperties(m, srcReport.getExportConfig(), compReport
				.getExportConfig());
	}

	/**
	 * 报表基本属性,位于报表配置一级菜单下的属性
	 */
	public void checkReportBasic() {
		// These are the top-level report settings, called on the ReportDefine objects themselves.
		String[] m = new String[] { "getReportType", "getUnit", "getDispRatio" };
		compareProperties(m, srcReport, compReport);
	}

	// 通过反射调用各个取值方法，打印两边不相同的值
	private void compareProperties(String[] methods, Object instsrc,
			Object instdes) {

		if (methods != null) {
			int count = methods.length;
			for (int i = 0; i < count; i++) {
				String method = methods[i];
				try {
					// The getter is found on the source object's class and invoked on both
					// objects. If compReport's object is not compatible, invoke throws, the catch
					// swallows it and nothing is printed for that name.
					Method m = instsrc.getClass().getMethod(method);
					Object resultSrc = m.invoke(instsrc);
					Object resultDes = m.invoke(instdes);

					boolean isSame = false;
					// Values are compared by toString, so Integer 1 and String "1" count as equal.
					// Two nulls are equal, and one null against a value is a difference.
					if (resultDes != null && resultSrc != null) {
						if (resultSrc.toString().equals(resultDes.toString())) {
							isSame = true;
						}
					} else if (resultSrc == resultDes) {
						isSame = true;
					}
					if (!isSame) {
						System.out.println(method + "方法不同,值为"
								+ resultSrc + "和" + resultDes);
					}

				} catch (Exception ex) {
				}
			}
		}
	}
	public void checkCell(int row, short col) {

	}

	public void checkRowCell(int row) {

	}

	public void checkColCell(short col) {

	}

	public String getSrcReportPath() {
		return srcReportPath;
	}

	public void setSrcReportPath(String srcReportPath) {
		this.srcReportPath = srcReportPath;
	}

	public String getCompReportPath() {
		return compReportPath;
	}

	public void setCompReportPath(String compReportPath) {
		this.compReportPath = compReportPath;
	}

	public static void main(String[] args) throws Exception {
		String r4 = "E:/我的桌面/11782v4.raq";
		String r5 = "E:/我的桌面/11785.raq";
		ReportPropChecker prc = new ReportPropChecker();
		prc.setSrcReportPath(r4);
		prc.setCompReportPath(r5);
		prc.checkAll();
	}
}
