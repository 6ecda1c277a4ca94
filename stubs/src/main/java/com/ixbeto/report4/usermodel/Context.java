/* Stand-in for the report engine's calculation context: the engine settings, the data sources and the session. */
package com.ixbeto.report4.usermodel;

import com.ixrotor.common.loadresource.SourceUtil;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.jdom.Element;
import org.jdom.Namespace;

public class Context {
	private static String configFile = "/WEB-INF/reportConfig.xml";
	private static Context initCtx;
	/** Data sources serve every context and outlive a reload of the settings. */
	private static final Map<String, IConnectionFactory> factories = Collections.synchronizedMap(new HashMap<String, IConnectionFactory>());

	private Map<String, Object> params;
	private HttpSession session;

	/** The global context; a fresh one reads the settings file again. */
	public static synchronized Context getInitCtx() {
		if (initCtx == null) {
			initCtx = new Context();
		}
		return initCtx;
	}

	public static synchronized void setInitCtx(Context ctx) {
		initCtx = ctx;
	}

	/** Names the settings file (relative to the webapp) and drops the global context, so it is read again. */
	public static synchronized void setConfigFile(String file) {
		if (file != null) {
			configFile = file;
		}
		initCtx = null;
	}

	/** The settings of the global context: each name/value of the settings file, plus its path as configFilePath. */
	public static synchronized Map<String, Object> getReportConfigModel() {
		Context ctx = getInitCtx();
		if (ctx.params == null) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("configFilePath", configFile);
			File f = new File(PathUtils.getAppPhyPath() + configFile);
			if (f.isFile()) {
				Element root = SourceUtil.commonLoadXml(f.getPath()).getRootElement();
				Namespace ns = root.getNamespace();
				for (Object o : root.getChildren("config", ns)) {
					Element e = (Element) o;
					m.put(e.getChildText("name", ns), e.getChildText("value", ns));
				}
			}
			ctx.params = m;
		}
		return ctx.params;
	}

	/** A setting of the engine; every context sees those of the global one. */
	public Object getParamValue(String name) {
		return getReportConfigModel().get(name);
	}

	/** The report folder, relative to the webapp (setting mainDir). */
	public static String getMainDir() {
		return (String) getInitCtx().getParamValue("mainDir");
	}

	/** The data source used where none is named (setting defDataSourceName). */
	public String getDefDataSourceName() {
		return (String) getParamValue("defDataSourceName");
	}

	public IConnectionFactory getConnectionFactory(String name) {
		return factories.get(name);
	}

	public void setConnectionFactory(String name, IConnectionFactory factory) {
		factories.put(name, factory);
	}

	public void setHttpSession(HttpSession session) {
		this.session = session;
	}
}
