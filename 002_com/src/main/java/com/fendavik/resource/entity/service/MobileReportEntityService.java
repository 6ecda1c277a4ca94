package com.fendavik.resource.entity.service;

import com.fendavik.exception.FendavikException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Each method writes a line to standard output, then passes its arguments unchanged to
 * DefaultEntityService and returns that result.
 */
public class MobileReportEntityService extends DefaultEntityService {

	@Override
	public String add(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 手机报表添加实体数据
		System.out.println("TODO: 手机报表添加实体数据...");
		// The message is printed first, so it still appears when the superclass call throws
		// FendavikException.
		return super.add(request, response, resource);
	}

	@Override
	public String remove(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 手机报表删除实体数据
		System.out.println("TODO: 手机报表删除实体数据...");
		return super.remove(request, response, resource);
	}

	@Override
	public String update(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 手机报表更新实体数据
		System.out.println("TODO: 手机报表更新实体数据...");
		return super.update(request, response, resource);
	}
	
	@Override
	public String get(HttpServletRequest request, HttpServletResponse response, String resource)
			throws FendavikException {
		//TODO: 手机报表获取实体数据信息
		System.out.println("TODO: 手机报表获取实体数据信息...");
		return super.get(request, response, resource);
	}
	
	@Override
	public String list(HttpServletRequest request, HttpServletResponse response, String resourceList)
			throws FendavikException {
		//TODO: 手机报表获取实体数据信息列表
		System.out.println("TODO: 手机报表获取实体数据信息列表...");
		// The list result and any FendavikException come directly from the superclass; this class
		// adds nothing to them.
		return super.list(request, response, resourceList);
	}
}
