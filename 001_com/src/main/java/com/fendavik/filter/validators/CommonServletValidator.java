/*
 * Lets any request whose gezTarget parameter equals "function", ignoring case, pass at once; every
 * other request gets the inherited DefaultValidator check.
 */
package com.fendavik.filter.validators;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CommonServletValidator extends DefaultValidator {
	@Override
	public boolean validate(HttpServletRequest request, HttpServletResponse response) throws IOException,
			ServletException {
		String gezTarget = request.getParameter("gezTarget");

		if ("function".equalsIgnoreCase(gezTarget)) {
			return true;
		}
		return super.validate(request, response);
	}
}
