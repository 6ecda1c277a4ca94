package com.fendavik.resource.entity.service;

import com.fendavik.exception.FendavikException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 通用查询实体服务
 */
public class CommonQueryEntityService extends DefaultEntityService {

	/**
	 * 保存实体信息
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param resource 请求资源描述
	 * @return 结果
	 */
	@Override
	public String add(HttpServletRequest request, HttpServletResponse response, String resource) throws FendavikException {
		// TODO: 通用查询添加实体数据
		System.out.println("TODO: 通用查询添加实体数据...");
		// Echoes resource back unchanged through the default add.
		return super.add(request, response, resource);
	}

	/**
	 * 删除实体信息
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param resource 请求资源描述
	 * @return 结果
	 */
	@Override
	public String remove(HttpServletRequest request, HttpServletResponse response, String resource) throws FendavikException {
		// TODO: 通用查询删除实体数据
		System.out.println("TODO: 通用查询删除实体数据...");
		// Echoes resource back unchanged through the default remove.
		return super.remove(request, response, resource);
	}

	/**
	 * 更新实体信息
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param resource 请求资源描述
	 * @return 结果
	 */
	@Override
	public String update(HttpServletRequest request, HttpServletResponse response, String resource) throws FendavikException {
		// TODO: 通用查询更新实体数据
		System.out.println("TODO: 通用查询更新实体数据...");
		// Echoes resource back unchanged through the default update.
		return super.update(request, response, resource);
	}

	/**
	 * 查询实体信息
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param resource 请求资源描述
	 * @return 结果
	 */
	@Override
	public String get(HttpServletRequest request, HttpServletResponse response, String resource) throws FendavikException {
		System.out.println("TODO: 通用查询获取实体数据信息...");
		// Always an empty string, as the default get ignores resource.
		return super.get(request, response, resource);
	}

	/**
	 * 查询实体列表
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param resourceList 请求资源描述
	 * @return 结果
	 */
	@Override
	public String list(HttpServletRequest request, HttpServletResponse response, String resourceList) throws FendavikException {
		// The list result is always an empty string, whatever resourceList holds.
		System.out.println("TODO: 通用查询获取实体数据信息列表...");
		// TODO 查询出数据
		return super.list(request, response, resourceList);
	}
}
