/*
 * Handles add, remove, update, get and list by printing one fixed line to the JVM's standard
 * output and then passing the same request, response and resource string to the matching
 * DefaultEntityService method, returning its string as is. The class holds no fields, so all
 * behaviour past the printed line comes from the superclass.
 */
package com.fendavik.resource.entity.service;

import com.fendavik.exception.FendavikException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LineInputReportEnittyService extends DefaultEntityService {

	@Override
	public String add(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 行式填报表添加实体数据
		System.out.println("TODO: 行式填报表添加实体数据...");
		// The print runs before this call, so the line shows even when the superclass throws
		// FendavikException.
		return super.add(request, response, resource);
	}

	@Override
	public String remove(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 行式填报表删除实体数据
		System.out.println("TODO: 行式填报表删除实体数据...");
		// The printed text goes to System.out, not to the servlet response, so the client sees
		// only what super.remove writes.
		return super.remove(request, response, resource);
	}

	@Override
	public String update(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 行式填报表更新实体数据
		System.out.println("TODO: 行式填报表更新实体数据...");
		return super.update(request, response, resource);
	}
	
	@Override
	public String get(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 行式填报表获取实体数据信息
		System.out.println("TODO: 行式填报表获取实体数据信息...");
		return super.get(request, response, resource);
	}
	
	@Override
	public String list(HttpServletRequest request, HttpServletResponse response, String resourceList)
			throws FendavikException {
		//TODO: 行式填报表获取实体数据信息列表
		System.out.println("TODO: 行式填报表获取实体数据信息列表...");
		// The third argument here is named resourceList but is forwarded in the same position to
		// super.list.
		return super.list(request, response, resourceList);
	}
}
