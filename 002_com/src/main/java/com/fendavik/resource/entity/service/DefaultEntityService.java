package com.fendavik.resource.entity.service;

import com.fendavik.exception.FendavikException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 默认实体服务
 */
public class DefaultEntityService implements IEntityService {

	/**
	 * 添加实体信息
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param resource 请求资源描述
	 * @return 结果
	 */
	@Override
	public String add(HttpServletRequest request, HttpServletResponse response, String resource) throws FendavikException {
		// Request-based add, remove and update return the incoming resource as is, so callers
		// receive what they sent, null included.
		return resource;
	}

	/**
	 * 添加实体信息
	 * @param params 参数列表
	 * @return 结果
	 */
	@Override
	public String add(Map<String, Object> params) throws FendavikException {
		// All map-based methods return an empty string rather than null, so callers relying on a
		// non-null result must keep this.
		return "";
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
		return resource;
	}

	/**
	 * 删除实体信息
	 * @param params 参数列表
	 * @return 结果
	 */
	@Override
	public String remove(Map<String, Object> params) throws FendavikException {
		return "";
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
		return resource;
	}

	/**
	 * 更新实体信息
	 * @param params 参数列表
	 * @return 结果
	 */
	@Override
	public String update(Map<String, Object> params) throws FendavikException {
		return "";
	}

	/**
	 * 获取实体信息
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param resource 请求资源描述
	 * @return 结果
	 */
	@Override
	public String get(HttpServletRequest request, HttpServletResponse response, String resource) throws FendavikException {
		// Unlike add, remove and update, the request-based get ignores resource and returns an
		// empty string.
		return "";
	}

	/**
	 * 获取实体信息
	 * @param params 参数列表
	 * @return 结果
	 */
	@Override
	public String get(Map<String, Object> params) throws FendavikException {
		return "";
	}

	/**
	 * 获取所有实体列表
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param resourceList 请求资源描述
	 * @return 结果
	 */
	@Override
	public String list(HttpServletRequest request, HttpServletResponse response, String resourceList) throws FendavikException {
		// Subclasses that defer here for listing always get an empty string back.
		return "";
	}

	/**
	 * 获取所有实体列表
	 * @param params 参数列表
	 * @return 结果
	 */
	@Override
	public String list(Map<String, Object> params) throws FendavikException {
		return "";
	}
}
