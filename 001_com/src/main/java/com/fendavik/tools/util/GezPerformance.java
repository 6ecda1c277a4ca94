/*
 * Collects timestamped checkpoints of physical memory use and renders them as a text report, with
 * time and memory deltas between neighbouring checkpoints. Create the instance with
 * performanceStart, since only that method sets up the record list. performanceRecord adds
 * checkpoints, and performanceEnd formats them and drops the list, so any later checkpoint fails
 * with NullPointerException.
 */
package com.fendavik.tools.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于统计一个处理过程中的性能。
 * 
 */
public class GezPerformance {
	
	/**
	 * Ordered checkpoints; each is a map with recordTitle, currentTime, memoryUsed and memoryFree,
	 * and from the second checkpoint on also timeAdd and memoryAdd.
	 */
	private List<Map<String, Object>> records = null;
	
	/**
	 * 增加一条信息
	 * @param recordTitle
	 * @return
	 */
	private Map<String, Object> addRecord(String recordTitle){
		Map<String, Object> record = new HashMap<String, Object>();
		Long currentTime = System.currentTimeMillis();
		record.put("recordTitle", recordTitle);
		record.put("currentTime", currentTime);
		double memoryUsed = SystemMonitorJvm.getMemoryUsed();
		record.put("memoryUsed", memoryUsed);
		double memoryFree = SystemMonitorJvm.getMemoryFree();
		record.put("memoryFree", memoryFree);
		// Deltas are taken only against the previous checkpoint, e.g. 1200 MB followed by 1250 MB
		// gives memoryAdd 50.0.
		if(records.size()>0){
			Map<String, Object> last = records.get(records.size()-1);
			double lastMem = (Double) last.get("memoryUsed");
			record.put("memoryAdd", memoryUsed-lastMem);
			Long lastTime = (Long) last.get("currentTime");
			record.put("timeAdd", currentTime-lastTime);
		}
		
		records.add(record);
		return record;
	}
	
	/**
	 * 性能测试开始
	 * @return
	 */
	public static GezPerformance performanceStart(){
		GezPerformance per = new GezPerformance();
		per.records = new ArrayList<Map<String, Object>>();
		return per;
	}
	
	/**
	 * 性能打点，默认打点标题为“记录x”
	 * @return
	 */
	public Map<String, Object> performanceRecord(){
		// Default titles count from one: with two records already held, the next one is titled
		// 记录3.
		return addRecord("记录"+(records.size()+1));
	}
	
	/**
	 * 性能打点，指定打点标题
	 * @return
	 */
	public Map<String, Object> performanceRecord(String recordTitle){
		return addRecord(recordTitle);
	}
	
	/**
	 * 性能打点，结束记录，输出结果
	 * @return
	 */
	public String performanceEnd(){
		StringBuffer result = new StringBuffer();
		
		if(null != records && records.size()>0){
			Map<String, Object> first = records.get(0);
			result.append("【"+first.get("recordTitle")+"】\t");
			result.append("记录时间为："+ first.get("currentTime") +"\t");
			result.append("已用内存："+ first.get("memoryUsed") +"MB"+"\t");
			result.append("剩余内存："+ first.get("memoryFree") +"MB"+"\t");
			result.append("\r\n");// 定义换行
			
			// 首条记录没有增量信息，其余记录从下标1开始输出
			for (int i = 1; i < records.size(); i++) {
				Map<String, Object> record = records.get(i);
				result.append("【"+record.get("recordTitle")+"】\t");
				result.append("记录时间为："+ record.get("currentTime") +"\t");
				result.append("距上次记录："+ record.get("timeAdd") +"ms"+"\t");
				result.append("已用内存："+ record.get("memoryUsed") +"MB"+"\t");
				result.append("剩余内存："+ record.get("memoryFree") +"MB"+"\t");
				result.append("内存消耗增加："+ record.get("memoryAdd") +"MB"+"\t");
				result.append("\r\n");// 定义换行
			}
		}
		
		// Clearing the list ends the run; a second call returns an empty string.
		records = null;
		return result.toString();
	}
	
	public static void main(String[] args) {
		GezPerformance per = performanceStart();
		
		per.performanceRecord();
		per.performanceRecord();
		
		System.out.println(per.performanceEnd());
	}
	
}
