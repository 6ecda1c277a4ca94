/*
 * Routes requests whose last URI segment names a configured servlet to one common servlet
 * endpoint. init loads the servlet entries, orders them by sort value, keeps their names in a
 * static list, and moves names that contain other names ahead of the names they contain. dispatch
 * then takes the first listed name found in the segment as the gezTarget parameter of the forward.
 * init must run before dispatch.
 */
package com.fendavik.filter.dispatchers;

import com.ixrotor.common.loadresource.SourceUtil;
import com.ixrotor.common.servlet.GezServletEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CommonServletDispatcher extends DefaultDispatcher {

	/**
	 * Shared by all instances; each init call appends to it rather than replacing it.
	 */
	private static List<String> servletNames = new ArrayList<String>();

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		Map<String, GezServletEntry> servlets = SourceUtil.loadServletProp();
		List servletsSort = sortBySortValue(servlets);
		Iterator iter = servletsSort.iterator();
		while (iter.hasNext()) {
			GezServletEntry gezs = (GezServletEntry) iter.next();
			CommonServletDispatcher.servletNames.add(gezs.getName());
		}
		int count = CommonServletDispatcher.servletNames.size();
		// For each position, this follows a chain of later names that contain the current key and
		// swaps the last one forward. Example: [list, userlist] gives containIndex 1, so the list
		// becomes [userlist, list] and userlist is tested before list.
		for (int i = 0; i < count; i++) {
			String key = CommonServletDispatcher.servletNames.get(i);
			int containIndex = i;
			for (int j = i + 1; j < count; j++) {
				String key2 = CommonServletDispatcher.servletNames.get(j);
				if (key2.indexOf(key) != -1) {
					containIndex = j;
					key = key2;
				}
			}
			if (containIndex != i) {
				String tmp = CommonServletDispatcher.servletNames.get(i);
				CommonServletDispatcher.servletNames.set(i, CommonServletDispatcher.servletNames.get(containIndex));
				CommonServletDispatcher.servletNames.set(containIndex, tmp);
			}
		}
	}

	/**
	 * Selection sort, ascending by getSort; it returns the entries, not their names.
	 */
	private static List sortBySortValue(Map<String, GezServletEntry> servlets) {
		List<GezServletEntry> result = new ArrayList<GezServletEntry>();
		Set<Map.Entry<String, GezServletEntry>> entrys = servlets.entrySet();
		Iterator<Map.Entry<String, GezServletEntry>> iter = entrys.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, GezServletEntry> entry = iter.next();
			GezServletEntry gse = entry.getValue();
			result.add(gse);
		}
		int count = result.size();
		for (int i = 0; i < count; i++) {
			GezServletEntry gse = result.get(i);
			int minSortIndex = i;
			int minSortValue = gse.getSort();
			for (int j = i + 1; j < count; j++) {
				GezServletEntry gse2 = result.get(j);
				if (gse2.getSort() < minSortValue) {
					minSortIndex = j;
					minSortValue = gse2.getSort();
				}
			}
			if (minSortIndex != i) {
				GezServletEntry tmp = result.get(i);
				result.set(i, result.get(minSortIndex));
				result.set(minSortIndex, tmp);
			}
		}
		return result;
	}

	@Override
	public boolean dispatch(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		String uri = request.getRequestURI();
		// With no slash, lastIndexOf returns -1 and the whole URI is kept.
		uri = uri.substring(uri.lastIndexOf("/") + 1);
		boolean isServlet = false;
		String reqTarget = "";
		// Segments with a dot are skipped unless they end in .url, so report.jsp is never matched.
		if ((uri.indexOf(".") == -1) || (uri.endsWith(".url"))) {
			Iterator<String> iter = CommonServletDispatcher.servletNames.iterator();
			while (iter.hasNext()) {
				String name = iter.next();
				if (uri.indexOf(name) != -1) {
					isServlet = true;
					reqTarget = name;
					break;
				}
			}

		}

		if (isServlet) {
			// A match on the name .url itself forwards the whole segment, for example
			// gezTarget=sales.url.
			if (".url".equals(reqTarget)) {
				reqTarget = uri;
			}
			request.getRequestDispatcher("/commonServlet?gezTarget=" + reqTarget)
					.forward(request, response);
			return true;
		}
		return false;
	}
}
