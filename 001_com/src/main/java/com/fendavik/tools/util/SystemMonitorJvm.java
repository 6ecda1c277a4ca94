/*
 * Reports JVM heap figures, physical memory and, on Windows, a CPU usage percentage, as a module
 * entry whose processParameterMap joins the three parts into one text. CPU usage comes from
 * running wmic twice, SAMPLE_INTERVAL_MS apart, and slicing its fixed-width output at the column
 * positions found in the header. The static memory getters supply GezPerformance with physical
 * memory in whole megabytes.
 */
package com.fendavik.tools.util;

import com.fendavik.common.ModuleEntry;
import com.fendavik.exception.FendavikException;
import com.sun.management.OperatingSystemMXBean;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Map;
import java.util.Properties;

import java.lang.management.ManagementFactory;

public class SystemMonitorJvm extends ModuleEntry {

	// 计算CPU使用率时两次采样之间的间隔（毫秒）
	private static final int SAMPLE_INTERVAL_MS = 5000;
	private static final int PERCENT_SCALE = 100;
	// wmic输出表头的最小长度，不足则视为无效输出
	private static final int MIN_HEADER_LENGTH = 10;

	@Override
	public String processParameterMap(Map<String, String[]> parameters)
			throws FendavikException {

		// The parameters map is not read, and the Windows branch blocks for at least the sampling
		// interval.
		Properties props = System.getProperties(); // 获取系统属性
		StringBuffer resultStr = new StringBuffer();
		// 应用程序可以使用的最大内存。
		resultStr.append(getJvmUsage());
		resultStr.append("\n");
		resultStr.append(getPhysicalMemoryUsage());
		resultStr.append("\n");
		if (props.getProperty("os.name").contains("Windows")) {
			resultStr.append("CPU的使用率为：" + getCpuRatioForWindows() + "%");
		} else {
			resultStr.append("无法获取非windows操作系统的CPU使用率");
		}

		return resultStr.toString();
	}

	/**
	 * 取得当前Windows系统，利用率%。 区别为用了wmic命令 获取
	 * 
	 * @return
	 */
	public static double getCpuRatioForWindows() {
		try {
			String procCmd = System.getenv("windir")
					+ "//system32//wbem//wmic.exe process get Caption,CommandLine,"
					+ "KernelModeTime,ReadOperationCount,ThreadCount,UserModeTime,WriteOperationCount";
			// 取进程信息
			long[] c0 = readCpu(Runtime.getRuntime().exec(procCmd));
			// Each sample holds cumulative times, so only the difference between two samples taken
			// apart describes the load in between.
			Thread.sleep(SAMPLE_INTERVAL_MS);
			long[] c1 = readCpu(Runtime.getRuntime().exec(procCmd));
			if (c0 != null && c1 != null) {
				// Long arithmetic truncates the percentage, e.g. busy 1 and idle 2 give 100*1/3 =
				// 33; identical samples divide by zero, and the catch then returns 0.0.
				long idletime = c1[0] - c0[0];
				long busytime = c1[1] - c0[1];
				return Double.valueOf(
						PERCENT_SCALE * busytime / (busytime + idletime))
						.doubleValue();
			} else {
				return 0.0;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0.0;
		}
	}

	/**
	 * 读取CPU信息
	 * 
	 * @param proc
	 * @return
	 */
	public static long[] readCpu(final Process proc) {
		long[] retn = new long[2];
		try {
			proc.getOutputStream().close();
			InputStreamReader ir = new InputStreamReader(proc.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String line = input.readLine();
			if (line == null || line.length() < MIN_HEADER_LENGTH) {
				return null;
			}
			// The column start offsets from the header are reused for every data row, so a field
			// runs from its own start to the character before the start of the next column.
			int capidx = line.indexOf("Caption");
			int cmdidx = line.indexOf("CommandLine");
			int rocidx = line.indexOf("ReadOperationCount");
			int umtidx = line.indexOf("UserModeTime");
			int kmtidx = line.indexOf("KernelModeTime");
			int wocidx = line.indexOf("WriteOperationCount");
			long idletime = 0;
			long kneltime = 0;
			long usertime = 0;
			while ((line = input.readLine()) != null) {
				// Rows shorter than the start of WriteOperationCount, such as blank lines, are
				// skipped before slicing.
				if (line.length() < wocidx) {
					continue;
				}
				// 字段出现顺序：Caption,CommandLine,KernelModeTime,ReadOperationCount,
				// ThreadCount,UserModeTime,WriteOperationCount
				String caption = SystemMonitorJvm.substring(line, capidx, cmdidx - 1).trim();
				String cmd = SystemMonitorJvm.substring(line, cmdidx, kmtidx - 1).trim();
				// The wmic process taking the sample is left out of both totals.
				if (cmd.indexOf("wmic.exe") >= 0) {
					continue;
				}
				// Kernel and user time of the idle and System entries count as idle time; every
				// other process counts as busy time.
				if (caption.equals("System Idle Process") || caption.equals("System")) {
					idletime += Long.valueOf(SystemMonitorJvm.substring(line, kmtidx, rocidx - 1).trim());
					idletime += Long.valueOf(SystemMonitorJvm.substring(line, umtidx, wocidx - 1).trim());
					continue;
				}

				kneltime += Long.valueOf(SystemMonitorJvm.substring(line, kmtidx, rocidx - 1).trim());
				usertime += Long.valueOf(SystemMonitorJvm.substring(line, umtidx, wocidx - 1).trim());
			}
			// Index 0 holds idle time and index 1 holds busy time; any exception yields null,
			// which the caller turns into 0.0.
			retn[0] = idletime;
			retn[1] = kneltime + usertime;
			return retn;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				proc.getInputStream().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * java虚拟机 当前内存使用情况
	 * 
	 * @return
	 * 
	 */
	public String getJvmUsage() {
		Runtime run = Runtime.getRuntime();
		long max = run.maxMemory() / 1024L / 1024L;
		long total = run.totalMemory() / 1024L / 1024L;
		long free = run.freeMemory() / 1024L / 1024L;
		// Headroom is the unallocated part of the maximum plus the free space already allocated,
		// e.g. max 1024, total 256 and free 100 give 868 MB.
		long usable = max - total + free;
		return "最大内存 ：" + max + "MB" + "\n" + "已分配内存 ： " + total + "MB"
				+ "\n" + "已分配内存中的剩余空间 ： " + free + "MB" + "\n" + "最大可用内存 = "
				+ usable + "MB";
	}

	/**
	 * 获取系统物理内存使用情况
	 */
	public String getPhysicalMemoryUsage() {
		OperatingSystemMXBean osmb = (OperatingSystemMXBean) ManagementFactory
				.getOperatingSystemMXBean();
		String TotalPhysicalMemorySize = osmb.getTotalPhysicalMemorySize()
				/ 1024L / 1024L + "MB";
		String FreePhysicalMemorySize = osmb.getFreePhysicalMemorySize() / 1024L
				/ 1024L + "MB";
		return "系统物理内存总计：" + TotalPhysicalMemorySize + "\n" + "系统物理可用内存总计："
				+ FreePhysicalMemorySize;
	}
	
	/**
	 * 当前已使用内存/MB
	 * 
	 * @return
	 */
	public static double getMemoryUsed() {
		OperatingSystemMXBean osmb = (OperatingSystemMXBean) ManagementFactory
				.getOperatingSystemMXBean();
		// Long division to whole megabytes happens before widening to double, so the results carry
		// no fractional part.
		double TotalPhysicalMemorySize = osmb.getTotalPhysicalMemorySize()
				/ 1024L / 1024L;
		double FreePhysicalMemorySize = osmb.getFreePhysicalMemorySize() / 1024L
				/ 1024L;
		return TotalPhysicalMemorySize - FreePhysicalMemorySize;
	}
	
	/**
	 * 当前剩余内存/MB
	 * 
	 * @return
	 */
	public static double getMemoryFree() {
		OperatingSystemMXBean osmb = (OperatingSystemMXBean) ManagementFactory
				.getOperatingSystemMXBean();
		double FreePhysicalMemorySize = osmb.getFreePhysicalMemorySize() / 1024L
				/ 1024L;
		return FreePhysicalMemorySize;
	}

	/**
	 * substring
	 * 
	 * @param src
	 * @param start_idx
	 * @param end_idx
	 * @return
	 */
	public static String substring(String src, int start_idx, int end_idx) {
		// Offsets index the bytes of the line in the platform charset, and end_idx is inclusive,
		// e.g. substring("abcdef", 1, 3) returns "bcd"; each byte is cast to one char.
		byte[] b = src.getBytes();
		String tgt = "";
		for (int i = start_idx; i <= end_idx; i++) {
			tgt += (char) b[i];
		}
		return tgt;
	}

}
