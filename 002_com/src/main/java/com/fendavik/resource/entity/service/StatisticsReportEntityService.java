package com.fendavik.resource.entity.service;

import com.fendavik.exception.FendavikException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Every method prints a line to standard output, then forwards the request, response and resource
 * unchanged to DefaultEntityService.
 */
public class StatisticsReportEntityService extends DefaultEntityService {

	@Override
	public String add(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 统计报表添加实体数据
		System.out.println("TODO: 统计报表添加实体数据...");
		// Because the print comes first, the line appears even when the superclass throws
		// FendavikException.
		return super.add(request, response, resource);
	}

	@Override
	public String remove(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 统计报表删除实体数据
		System.out.println("TODO: 统计报表删除实体数据...");
		return super.remove(request, response, resource);
	}

	@Override
	public String update(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 统计报表更新实体数据
		System.out.println("TODO: 统计报表更新实体数据...");
		return super.update(request, response, resource);
	}
	
	@Override
	public String get(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 统计报表获取实体数据信息
		System.out.println("TODO: 统计报表获取实体数据信息...");
		return super.get(request, response, resource);
	}
	
	@Override
	public String list(HttpServletRequest request, HttpServletResponse response, String resourceList)
			throws FendavikException {
		//TODO: 统计报表获取实体数据信息列表
		System.out.println("TODO: 统计报表获取实体数据信息列表...");
		// The list value returned and any FendavikException raised are exactly those of the
		// superclass call.
		return super.list(request, response, resourceList);
	}
}
