/*
 * Lifecycle contract: init gets the ServletContext, while execute and destory take no arguments
 * and may throw FendavikException.
 */
package com.fendavik.initializers;

import com.fendavik.exception.FendavikException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

public interface IInitializer {
	void init(ServletContext servletContext) throws ServletException;
	void execute() throws FendavikException;
	void destory() throws FendavikException;
}
