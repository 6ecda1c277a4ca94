/*
 * Answers tree-grid requests by merging session attributes and request parameters into one map and
 * choosing the ITreeGrid named by the classKey parameter through TreeGridFactory. It then asks
 * that implementation for the nodes and writes them back as JSON. Checkbox cells are added when
 * the merged map's isMulti value equals the string "true".
 */
package com.ixrotor.common.treegrid;

import com.ixrotor.common.servlet.AbstractGezServlet;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * Title: 获取异步树数据的servlet
 * </p>
 */
public class TreeGridServlet extends AbstractGezServlet {

	/**
	 * 从web环境中收集查询参数
	 * 
	 * @param req
	 * @return
	 */
	private Map collectParams(HttpServletRequest req) {
		Map result = new HashMap();

		// Session attributes are added first, so they win over request parameters with the same
		// name.
		Enumeration names = req.getSession().getAttributeNames();
		while (names.hasMoreElements()) {
			String ne = names.nextElement().toString();
			result.put(ne, req.getSession().getAttribute(ne));
		}

		Enumeration reqnames = req.getParameterNames();
		while (reqnames.hasMoreElements()) {
			String ne = reqnames.nextElement().toString();
			if (!result.containsKey(ne)) {
				// For a parameter with several values, getParameter gives only the first.
				result.put(ne, req.getParameter(ne));
			}
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ixrotor.common.servlet.AbstractGezServlet#service(javax.servlet
	 * .http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void service(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Set before getWriter is called, so the writer encodes the Chinese labels as UTF-8.
		resp.setContentType("text/html;charset=UTF-8");

		// 从session和请求参数中获取查询参数
		Map map = collectParams(req);

		// 根据classKey参数，去获得对应的异步树子类
		ITreeGrid itreeGrid = TreeGridFactory.getTreeGrid(req
				.getParameter("classKey"));

		// The class is picked by the raw classKey parameter, not the merged map, so a session
		// attribute named classKey does not change which class is chosen.
		List<TreeGridNode> nodes = itreeGrid.getNodes(map);

		TreeGrid tg = new TreeGrid(nodes);
		// A session attribute that is a Boolean rather than the String "true" does not match here,
		// and checkboxes stay off.
		if (map.get("isMulti") != null && "true".equals(map.get("isMulti"))) {
			tg.setMulti(true);
		}
		// 将节点信息转成json串
		String jsonStr = tg.node2Json();

		resp.getWriter().print(jsonStr);
	}

}
