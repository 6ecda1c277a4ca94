/*
 * Prints one fixed line per operation to standard output, then hands add, remove, update, get and
 * list to DefaultEntityService with the same request, response and resource string. The superclass
 * result is returned unchanged, and its FendavikException passes through. Since the class has no
 * fields, the only effect added here is the printed line.
 */
package com.fendavik.resource.entity.service;

import com.fendavik.exception.FendavikException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SubjectReportEntityService extends DefaultEntityService {

	@Override
	public String add(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 主题分析添加实体数据
		System.out.println("TODO: 主题分析添加实体数据...");
		// Output is printed before the superclass call, so it appears even if that call throws
		// FendavikException.
		return super.add(request, response, resource);
	}

	@Override
	public String remove(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 主题分析删除实体数据
		System.out.println("TODO: 主题分析删除实体数据...");
		// The printed line goes to System.out, separate from anything super.remove writes to the
		// response.
		return super.remove(request, response, resource);
	}

	@Override
	public String update(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 主题分析更新实体数据
		System.out.println("TODO: 主题分析更新实体数据...");
		return super.update(request, response, resource);
	}
	
	@Override
	public String get(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 主题分析获取实体数据信息
		System.out.println("TODO: 主题分析获取实体数据信息...");
		// A null or empty result from super.get is passed back unchanged.
		return super.get(request, response, resource);
	}
	
	@Override
	public String list(HttpServletRequest request, HttpServletResponse response, String resourceList)
			throws FendavikException {
		//TODO: 主题分析获取实体数据信息列表
		System.out.println("TODO: 主题分析获取实体数据信息列表...");
		return super.list(request, response, resourceList);
	}
}
