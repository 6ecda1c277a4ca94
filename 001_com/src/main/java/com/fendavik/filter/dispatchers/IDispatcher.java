/*
 * Contract for filter dispatchers: init receives the filter configuration, dispatch returns true
 * when it has handled the request itself, and destory is the cleanup counterpart of init.
 */
package com.fendavik.filter.dispatchers;

import java.io.IOException;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IDispatcher {
	
	public void init(FilterConfig filterConfig) throws ServletException ;
	
	public boolean dispatch(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException;
	
	public void destory();
}
