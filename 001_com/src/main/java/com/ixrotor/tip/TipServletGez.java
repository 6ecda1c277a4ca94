/*
 * Answers a request for one help tip. It gets the tipId parameter decoded through Base64Util and
 * looks it up in the shared TipMap. The tip content is written back Base64-encoded as the response
 * body, and the body is empty when no tip is found.
 */
package com.ixrotor.tip;

import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.common.servlet.AbstractGezServlet;
import com.ixrotor.common.util.Base64Util;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p/>
 * 获取TipMap中的TipObj的Servlet，请求参数为tipId<br>
 */

public class TipServletGez extends AbstractGezServlet {

	@Override
	public void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		PrintWriter out = resp.getWriter();
		Tip tip = findTip(req);
		if (tip != null) {
			out.write(Base64Util.Base64Encode(tip.getContent()));
		}
		// The writer is closed even when nothing was written, so the client receives an empty
		// body.
		out.close();
	}

	private Tip findTip(HttpServletRequest req) {
		Tip tip = null;
		// Base64Util reads and decodes the tipId parameter; a null result skips the lookup and
		// leaves tip null.
		String tipId = Base64Util.Base64Decode("tipId", req);

		GEZLoggerManager.log("通用组件",
				GEZLoggerManager.LOGLEVEL_DEBUG, "接收到的TipId为：" + tipId);
		if (tipId != null) {
			TipMap map = TipFactory.getTips();
			tip = map.query(tipId);
			GEZLoggerManager.log("通用组件",
					GEZLoggerManager.LOGLEVEL_DEBUG, "返回的tip内容为：" + tip);
		}

		return tip;
	}
}
