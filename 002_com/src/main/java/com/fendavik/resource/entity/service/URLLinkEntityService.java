/*
 * Delegates add, remove, update, get and list to DefaultEntityService, printing a fixed console
 * message before each call. Arguments are forwarded as received. The superclass string or
 * FendavikException is returned or thrown unchanged. No fields are held, so nothing carries
 * between calls in this class, and the superclass alone decides what the resource string must
 * contain.
 */
package com.fendavik.resource.entity.service;

import com.fendavik.exception.FendavikException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class URLLinkEntityService extends DefaultEntityService {

	@Override
	public String add(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: URL链接添加实体数据
		System.out.println("TODO: URL链接添加实体数据...");
		// The print runs first, so the line still appears when the superclass call throws
		// FendavikException.
		return super.add(request, response, resource);
	}

	@Override
	public String remove(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: URL链接删除实体数据
		System.out.println("TODO: URL链接删除实体数据...");
		return super.remove(request, response, resource);
	}

	@Override
	public String update(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: URL链接更新实体数据
		System.out.println("TODO: URL链接更新实体数据...");
		// The printed line goes to standard output, so the HTTP response carries only what
		// super.update writes.
		return super.update(request, response, resource);
	}
	
	@Override
	public String get(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: URL链接获取实体数据信息
		System.out.println("TODO: URL链接获取实体数据信息...");
		return super.get(request, response, resource);
	}
	
	@Override
	public String list(HttpServletRequest request, HttpServletResponse response, String resourceList)
			throws FendavikException {
		//TODO: URL链接获取实体数据信息列表
		System.out.println("TODO: URL链接获取实体数据信息列表...");
		// Here the third argument is called resourceList, and it goes unchanged to super.list.
		return super.list(request, response, resourceList);
	}
}
