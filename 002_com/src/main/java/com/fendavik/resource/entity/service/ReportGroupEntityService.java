/*
 * Passes each of five entity operations to DefaultEntityService unchanged, after writing a fixed
 * console line for the operation. No fields are kept, so add, remove, update, get and list share
 * no state here, and any call order rules are those of the superclass. Results and exceptions come
 * straight from the superclass methods.
 */
package com.fendavik.resource.entity.service;

import com.fendavik.exception.FendavikException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportGroupEntityService extends DefaultEntityService {

	@Override
	public String add(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 报表组添加实体数据
		System.out.println("TODO: 报表组添加实体数据...");
		// Printing comes before delegation, so the line appears even when the superclass throws
		// FendavikException.
		return super.add(request, response, resource);
	}

	@Override
	public String remove(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 报表组删除实体数据
		System.out.println("TODO: 报表组删除实体数据...");
		return super.remove(request, response, resource);
	}

	@Override
	public String update(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 报表组更新实体数据
		System.out.println("TODO: 报表组更新实体数据...");
		// Whatever string super.update returns, null included, reaches the caller unaltered.
		return super.update(request, response, resource);
	}
	
	@Override
	public String get(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 报表组获取实体数据信息
		System.out.println("TODO: 报表组获取实体数据信息...");
		return super.get(request, response, resource);
	}
	
	@Override
	public String list(HttpServletRequest request, HttpServletResponse response, String resourceList)
			throws FendavikException {
		//TODO: 报表组获取实体数据信息列表
		System.out.println("TODO: 报表组获取实体数据信息列表...");
		// The resourceList argument is forwarded untouched to super.list.
		return super.list(request, response, resourceList);
	}
}
