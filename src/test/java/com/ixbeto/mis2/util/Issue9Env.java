package com.ixbeto.mis2.util;

import com.fendavik.initializers.DataSetCacheManagerInitializer;
import com.ixbeto.mis2.access.User;
import com.ixbeto.mis2.access.UserInfo;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.h2.tools.RunScript;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * The application as its pages see it, for calls made where a missing page would make them: the webapp's files through
 * a folder of links, whose data source h2ds is an in-memory database made from the schema (no test touches a database
 * file), the settings of misInitConfig.xml, the resource cache, and requests whose session the login fills.
 */
public class Issue9Env {
	private static File root;

	public static synchronized void open() throws Exception {
		if (root == null) {
			String url = "jdbc:h2:mem:issue9;MODE=Oracle;DB_CLOSE_DELAY=-1";
			root = Files.createTempDirectory("issue9").toFile();
			File web = new File("src/main/webapp").getAbsoluteFile();
			Files.createSymbolicLink(new File(root, "WEB-INF").toPath(), new File(web, "WEB-INF").toPath());
			new File(root, "mis2").mkdir();
			for (File f : new File(web, "mis2").listFiles())
				if (!f.getName().equals("dataManager"))
					Files.createSymbolicLink(new File(root, "mis2/" + f.getName()).toPath(), f.toPath());
			File ds = new File(root, "mis2/dataManager/dsxml/exampleSources.xml");
			ds.getParentFile().mkdirs();
			Files.write(ds.toPath(), ("<datasources><datasource name=\"h2ds\" dbType=\"UNKNOWN\" driver=\"org.h2.Driver\" url=\"" + url
					+ "\" user=\"sa\" password=\"\" clientCharset=\"UTF-8\" dbCharset=\"UTF-8\"/></datasources>").getBytes("UTF-8"));
			try (Connection c = DriverManager.getConnection(url, "sa", "")) {
				RunScript.execute(c, new InputStreamReader(Issue9Env.class.getResourceAsStream("/db/schema.sql"), "UTF-8"));
			}
			settings();
			reloadCache();
		}
		settings();
	}

	/** Loads the resource cache again from the system tables. */
	public static void reloadCache() throws Exception {
		new DataSetCacheManagerInitializer().init(null);
	}

	private static void settings() throws Exception {
		PathUtils.setAppRealPath(root.getPath());
		Method build = ReadConfInfo.class.getDeclaredMethod("buildPropertiesMap", Document.class);
		build.setAccessible(true);
		ReadConfInfo.setPropertiesMap((Map) build.invoke(null, new SAXBuilder().build(new File(root, "WEB-INF/misInitConfig.xml"))));
		// config files are read two folders above the class folder, as in the webapp
		final URL classes = new File(root, "WEB-INF/classes/").toURI().toURL();
		Thread.currentThread().setContextClassLoader(new ClassLoader(Issue9Env.class.getClassLoader()) {
			public URL getResource(String name) {
				return "/".equals(name) ? classes : super.getResource(name);
			}
		});
	}

	public static UserInfo user(String id) throws Exception {
		DBAccess dba = new DBAccess();
		try {
			return new UserInfo(id, dba);
		} finally {
			dba.close();
		}
	}

	public static int update(String sql, Object... params) throws Exception {
		DBAccess dba = new DBAccess();
		try {
			return dba.executeUpdate(sql, Arrays.asList(params));
		} finally {
			dba.close();
		}
	}

	/** The first column of the query's rows, as text. */
	public static List<String> column(String sql, Object... params) throws Exception {
		DBAccess dba = new DBAccess();
		try {
			List<String> l = new ArrayList<String>();
			for (ResultSet rs = dba.executeQuery(sql, Arrays.asList(params)); rs.next();)
				l.add(rs.getString(1));
			return l;
		} finally {
			dba.close();
		}
	}

	/** A request with the given parameters (name, value, ...) whose session the login fills for the given user. */
	public static HttpServletRequest login(String user, String... params) {
		HttpServletRequest req = request(params);
		User.lginByUserName(req, null, user, "false");
		return req;
	}

	/**
	 * A request with the given parameters (name, value, ...) and a session; attributes are kept, and each value set is
	 * also added to the list "history.name".
	 */
	public static HttpServletRequest request(String... params) {
		final Map<String, Object> session = new HashMap<String, Object>();
		final Map<String, Object> attrs = new HashMap<String, Object>();
		final Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i + 1 < params.length; i += 2)
			p.put(params[i], params[i + 1]);
		final HttpSession s = (HttpSession) Proxy.newProxyInstance(Issue9Env.class.getClassLoader(), new Class[] { HttpSession.class },
				(o, m, a) -> m.getName().equals("getAttribute") ? session.get(a[0]) : m.getName().equals("setAttribute") ? session.put((String) a[0], a[1]) : null);
		return (HttpServletRequest) Proxy.newProxyInstance(Issue9Env.class.getClassLoader(), new Class[] { HttpServletRequest.class }, (o, m, a) -> {
			switch (m.getName()) {
			case "getParameter": return p.get(a[0]);
			case "getSession": return s;
			case "getContextPath": return "/reportmis";
			case "getAttribute": return attrs.get(a[0]);
			case "setAttribute":
				attrs.put((String) a[0], a[1]);
				((List<Object>) attrs.computeIfAbsent("history." + a[0], k -> new ArrayList<Object>())).add(a[1]);
				return null;
			case "getScheme": return "http";
			case "getServerName": return "localhost";
			case "getServerPort": return 80;
			default: return null;
			}
		});
	}

	/** A response whose text goes to result[0] at each line or flush, and whose redirects are added to result as "redirect:url". */
	public static HttpServletResponse response(final List<String> result) {
		final StringWriter w = new StringWriter() {
			public void flush() {
				result.set(0, toString());
			}
		};
		result.add("");
		return (HttpServletResponse) Proxy.newProxyInstance(Issue9Env.class.getClassLoader(), new Class[] { HttpServletResponse.class }, (o, m, a) -> {
			if (m.getName().equals("getWriter"))
				return new PrintWriter(w, true);
			if (m.getName().equals("sendRedirect"))
				result.add("redirect:" + a[0]);
			return null;
		});
	}

	/** A servlet context whose forwards are added to out as "forward:url". */
	public static ServletContext context(final List<String> out) {
		final RequestDispatcher d = (RequestDispatcher) Proxy.newProxyInstance(Issue9Env.class.getClassLoader(), new Class[] { RequestDispatcher.class }, (o, m, a) -> null);
		return (ServletContext) Proxy.newProxyInstance(Issue9Env.class.getClassLoader(), new Class[] { ServletContext.class }, (o, m, a) -> {
			if (!m.getName().equals("getRequestDispatcher"))
				return null;
			out.add("forward:" + a[0]);
			return d;
		});
	}
}
