/* Stand-in for the engine's module entry: opens the module page of a pattern by a redirect to module.url. */
package com.ixrotor.security.entry;

import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ModuleEntry {
	private final String patternId;
	private final Map<String, String> params;
	private final HttpServletRequest request;
	private final HttpServletResponse response;

	/** params may be null. */
	public ModuleEntry(String patternId, Map<String, String> params, HttpServletRequest request, HttpServletResponse response) {
		this.patternId = patternId;
		this.params = params;
		this.request = request;
		this.response = response;
	}

	/** Redirects to {@code <context>/module.url?patternID=<id>&<params>}. */
	public void entry() throws Exception {
		StringBuilder url = new StringBuilder(request.getContextPath()).append("/module.url?patternID=")
				.append(URLEncoder.encode(patternId, "UTF-8"));
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				url.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		response.sendRedirect(url.toString());
	}
}
