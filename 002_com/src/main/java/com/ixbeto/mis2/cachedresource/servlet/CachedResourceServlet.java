/*
 * Builds a comma-separated list of resource type IDs from two XML config files and passes it to
 * ResourceCacheOperator.initResourceCache at startup. The same call is repeated by a Timer every
 * conf_refreshMinute minutes, and by any POST whose action parameter is refresh. The static
 * resTypes string is set once in init and read by all these paths, and destroy cancels the timer.
 */
package com.ixbeto.mis2.cachedresource.servlet;

import com.fendavik.config.utils.GezConfigUtil;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.common.log.Logger;
import com.ixrotor.mis2.cache.client.LocalTableCacheClient;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;

public class CachedResourceServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so every instance and the timer task read the value written by the last init.
	 */
	public static String resTypes = ""; // 缓存的资源类型
	private Timer timer = new Timer();
	public final static String ACTION_REFRESH = "refresh";

	/**
	 * init函数
	 * 
	 * @throws ServletException
	 */
	public void init() throws ServletException {
		super.init();
		Logger.info("初始化资源树缓存...");
		ResourceCacheOperator operator = new ResourceCacheOperator();
		resTypes = initResTypes();
		if (resTypes == null || "".equals(resTypes)) {
			Logger
					.info("从resTypeConfig.xml获取资源类型失败，将从t_res_type表中查询资源类型。");
		}
		operator.initResourceCache(resTypes);
		LocalTableCacheClient ltcc = new LocalTableCacheClient();
		ltcc.open("");
		ltcc.close();
		Logger.info("初始化资源树缓存完成！");
		// Started only after the first load, so the first timed refresh comes one full period
		// after init.
		this.startResourceTreeCacheRefresher();
	}

	private void startResourceTreeCacheRefresher() {
		Logger.info("初始化Servlet...启动资源树定时刷新器");
		// A missing or non-numeric property makes parseInt throw NumberFormatException, which
		// propagates out of init.
		int refreshMinute = Integer.parseInt(ReadConfInfo
				.getPropery("conf_refreshMinute"));
		// For example, 5 minutes gives 300000 ms; a zero or negative result makes Timer.schedule
		// throw IllegalArgumentException.
		final long timePeriod = 60000 * refreshMinute;
		timer.schedule(new TimerTask() {

			public void run() {
				ResourceCacheOperator operator = new ResourceCacheOperator();
				operator.initResourceCache(resTypes);
			}

		}, timePeriod, timePeriod);
	}

	/**
	 * Appends each resItem typeID followed by a comma and skips a file whose document is null;
	 * typeIDs 1 and 2 in the first file and 5 in the second give "1,2,5,256".
	 */
	private String initResTypes() {
		StringBuffer result = new StringBuffer();
		Document doc = GezConfigUtil.loadXMLConfig("mis2/gezConfigManager/resTypeConfig.xml");
		if (doc != null) {
			List<Element> nodes = doc.getRootElement().getChildren("resItem");
			Element ele = null;
			int len = nodes.size();
			for (int i = 0; i < len; i++) {
				ele = (Element) nodes.get(i);
				result.append(ele.getAttributeValue("typeID"))
						.append(",");
			}
		}
		
		doc = GezConfigUtil.loadXMLConfig("mis2/custom/config/resTypeConfig.xml");
		if (doc != null) {
			List<Element> nodes = doc.getRootElement().getChildren("resItem");
			Element ele = null;
			int len = nodes.size();
			for (int i = 0; i < len; i++) {
				ele = (Element) nodes.get(i);
				result.append(ele.getAttributeValue("typeID"))
						.append(",");
			}
		}
		// Always appended last, so the result never ends with a comma.
		result.append("256");
		return result.toString();
	}

	/**
	 * destroy函数
	 */
	public void destroy() {
		super.destroy();
		// Stops future refreshes; a task already running still finishes.
		timer.cancel();
	}

	/**
	 * doGet的包装函数
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param resp
	 *            HttpServletResponse
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
	}

	/**
	 * doPost的包装函数
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param resp
	 *            HttpServletResponse
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String action = req.getParameter("action");
		// Any other action does nothing, and the reload runs in the request thread.
		if (ACTION_REFRESH.equals(action)) {
			ResourceCacheOperator operator = new ResourceCacheOperator();
			operator.initResourceCache(resTypes);
		}
	}

}
