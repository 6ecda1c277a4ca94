/*
 * No-op base dispatcher: init and destory do nothing and dispatch returns false, so subclasses
 * override only the steps they need and unhandled requests fall through.
 */
package com.fendavik.filter.dispatchers;

import java.io.IOException;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefaultDispatcher implements IDispatcher{

	@Override
	public void destory() {
	}

	@Override
	public boolean dispatch(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		return false;
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

}
