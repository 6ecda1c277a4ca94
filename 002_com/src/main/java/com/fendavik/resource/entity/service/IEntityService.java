package com.fendavik.resource.entity.service;

import com.fendavik.exception.FendavikException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 实体服务
 */
public interface IEntityService {
	// 实体资源
	/**
	 * 添加实体信息
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param resource 请求资源描述
	 * @return 结果
	 */
	public String add(HttpServletRequest request, HttpServletResponse response, String resource) throws FendavikException;
	/**
	 * 添加实体信息
	 * @param params 参数列表
	 * @return 结果
	 */
	public String add(Map<String, Object> params) throws FendavikException;
	/**
	 * 删除实体信息
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param resource 请求资源描述
	 * @return 结果
	 */
	public String remove(HttpServletRequest request, HttpServletResponse response, String resource) throws FendavikException;
	/**
	 * 删除实体信息
	 * @param params 参数列表
	 * @return 结果
	 */
	public String remove(Map<String, Object> params) throws FendavikException;
	/**
	 * 更新实体信息
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param resource 请求资源描述
	 * @return 结果
	 */
	public String update(HttpServletRequest request, HttpServletResponse response, String resource) throws FendavikException;
	/**
	 * 更新实体信息
	 * @param params 参数列表
	 * @return 结果
	 */
	public String update(Map<String, Object> params) throws FendavikException;
	/**
	 * 获取实体信息
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param resource 请求资源描述
	 * @return 结果
	 */
	public String get(HttpServletRequest request, HttpServletResponse response, String resource) throws FendavikException;
	/**
	 * 获取实体信息
	 * @param params 参数列表
	 * @return 结果
	 */
	public String get(Map<String, Object> params) throws FendavikException;
	/**
	 * 获取所有实体列表
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param resourceList 请求资源描述
	 * @return 结果
	 */
	public String list(HttpServletRequest request, HttpServletResponse response, String resourceList) throws FendavikException;
	/**
	 * 获取所有实体列表
	 * @param params 参数列表
	 * @return 结果
	 */
	public String list(Map<String, Object> params) throws FendavikException;
}
