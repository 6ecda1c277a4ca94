/*
 * Forwards add, remove, update, get and list for this entity type to DefaultEntityService after
 * printing one fixed message per operation to standard output. No fields exist, so nothing is
 * shared between calls here. The request, response and resource string reach the superclass
 * exactly as received, and its return value or FendavikException goes back to the caller.
 */
package com.fendavik.resource.entity.service;

import com.fendavik.exception.FendavikException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StaticDocumentEntityService extends DefaultEntityService {

	@Override
	public String add(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 静态文档添加实体数据
		System.out.println("TODO: 静态文档添加实体数据...");
		// The print happens first, so output is seen even if the superclass call fails with
		// FendavikException.
		return super.add(request, response, resource);
	}

	@Override
	public String remove(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 静态文档删除实体数据
		System.out.println("TODO: 静态文档删除实体数据...");
		return super.remove(request, response, resource);
	}
	
	@Override
	public String update(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 静态文档更新实体数据
		System.out.println("TODO: 静态文档更新实体数据...");
		// The console message never reaches the HTTP response; only super.update can write to the
		// client.
		return super.update(request, response, resource);
	}
	
	@Override
	public String get(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 静态文档获取实体数据信息
		System.out.println("TODO: 静态文档获取实体数据信息...");
		return super.get(request, response, resource);
	}
	
	@Override
	public String list(HttpServletRequest request, HttpServletResponse response, String resourceList)
			throws FendavikException {
		//TODO: 静态文档获取实体数据信息列表
		System.out.println("TODO: 静态文档获取实体数据信息列表...");
		// The list result is the superclass value unchanged.
		return super.list(request, response, resourceList);
	}
}
