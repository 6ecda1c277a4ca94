package com.ixbeto.mis2.sysmanage.resmanage.service;

import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Request-driven contract for adding, updating, deleting and querying resources, where each
 * implementation reads its parameters from the HTTP request.
 */
public interface ResOperateUtil {
	
	/**
	 * 增加资源
	 * @param request
	 * @return
	 */
	public boolean insertRes(HttpServletRequest request);
	
	/**
	 * 更新资源
	 * @param request
	 * @return
	 */
	public boolean updateRes(HttpServletRequest request);

	/**
	 * 删除资源
	 * @param request
	 * @return
	 */
	public boolean deleteRes(HttpServletRequest request);
	
	/**
	 * 查询资源
	 * @param request
	 * @return
	 */
	public ResInfo queryResVO(HttpServletRequest request);
	
	/**
	 * 查询资源列表
	 * @param request
	 * @return
	 */
	public List queryResList(HttpServletRequest request);
}
