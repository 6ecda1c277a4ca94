/*
 * Declares one check over a servlet request and response that returns a boolean verdict and may
 * throw I/O or servlet errors.
 */
package com.fendavik.filter.validators;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IValidator {
	 boolean validate(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException;
}
