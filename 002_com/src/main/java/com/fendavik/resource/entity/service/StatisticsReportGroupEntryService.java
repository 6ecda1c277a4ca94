/*
 * Wraps the five DefaultEntityService operations, add, remove, update, get and list, with a
 * console print before each delegation. Each override keeps the superclass signature and passes
 * its three arguments on unchanged. It returns the superclass string without change. No fields are
 * declared, so calls share no state in this class, and any order a caller must follow comes from
 * the superclass.
 */
package com.fendavik.resource.entity.service;

import com.fendavik.exception.FendavikException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StatisticsReportGroupEntryService extends DefaultEntityService {

	@Override
	public String add(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 统计报表组添加实体数据
		System.out.println("TODO: 统计报表组添加实体数据...");
		// The message is written before delegating, so it shows even when the superclass call
		// throws FendavikException.
		return super.add(request, response, resource);
	}

	@Override
	public String remove(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 统计报表组删除实体数据
		System.out.println("TODO: 统计报表组删除实体数据...");
		// A FendavikException from super.remove propagates out of this method, after the line has
		// already been printed.
		return super.remove(request, response, resource);
	}

	@Override
	public String update(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 统计报表组更新实体数据
		System.out.println("TODO: 统计报表组更新实体数据...");
		return super.update(request, response, resource);
	}
	
	@Override
	public String get(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 统计报表组获取实体数据信息
		System.out.println("TODO: 统计报表组获取实体数据信息...");
		return super.get(request, response, resource);
	}
	
	@Override
	public String list(HttpServletRequest request, HttpServletResponse response, String resourceList)
			throws FendavikException {
		//TODO: 统计报表组获取实体数据信息列表
		System.out.println("TODO: 统计报表组获取实体数据信息列表...");
		// The resourceList argument goes unchanged to super.list.
		return super.list(request, response, resourceList);
	}
}
