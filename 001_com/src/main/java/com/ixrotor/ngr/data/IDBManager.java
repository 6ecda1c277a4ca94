/*
 * Contract for a data-source provider: user lookup, name listing and lookup by name, then release.
 */
package com.ixrotor.ngr.data;

import com.ixbeto.report4.ide.base.DataSource;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 数据源与当前用户的访问接口，用完调用 release。
 */
public interface IDBManager {
	/** 会话中登录用户的 ID（sys_UserID），未登录为 null */
	String getUserId(HttpServletRequest request);

	/** 可用数据源的名称 */
	List<String> getDataSources(HttpServletRequest request);

	DataSource getDataSource(String name);

	void release();
}
