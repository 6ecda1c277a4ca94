package com.ixrotor.common.log;

import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.schedule.utils.RequestUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logger behind GEZLoggerManager, which calls it by reflection. Each named output takes the
 * lines that pass its user, module (empty = all) and level filters and writes them to
 * &lt;log folder&gt;/&lt;name&gt;.log (once init has set the folder) and, if asked, to the console.
 */
public class GEZLoggerManagerImpl {
	private static final List<String> LEVELS = Arrays.asList("debug", "info", "warn", "error", "none");
	private static final Map<String, JSONObject> outputs = new LinkedHashMap<String, JSONObject>();
	private static String folder = null;

	static {
		addLogOutput("gez_common_lib", "", "", "info", true);
	}

	/**
	 * Sets the log folder from conf_logfolder (under the application root).
	 */
	public static synchronized void init() {
		folder = PathUtils.getAppPhyPath() + ReadConfInfo.getPropery("conf_logfolder");
		new File(folder).mkdirs();
	}

	/**
	 * Replaces the outputs by those of a properties file: name=userId,module,level,useConsole.
	 */
	public static synchronized void setLoggerFile(String path) throws IOException {
		Properties p = new Properties();
		InputStream in = new FileInputStream(path);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		outputs.clear();
		for (String name : p.stringPropertyNames()) {
			String[] v = (p.getProperty(name) + ",,,").split(",", -1);
			addLogOutput(name, v[0].trim(), v[1].trim(), v[2].trim(), Boolean.parseBoolean(v[3].trim()));
		}
	}

	private static int rank(String level) {
		int r = LEVELS.indexOf(level);
		return r < 0 ? 0 : r;
	}

	public static synchronized void log(String module, String level, String msg) {
		int r = rank(level);
		if (r == LEVELS.size() - 1)
			return;
		String user = "";
		try {
			user = RequestUtil.getUserId();
		} catch (Exception e) {
			// the thread holds a finished request
		}
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + LEVELS.get(r)
				+ "] [" + module + "] [" + user + "] " + msg;
		for (JSONObject o : outputs.values()) {
			String u = o.optString("userId"), m = o.optString("module");
			if (r < rank(o.optString("level")) || !(u.length() == 0 || u.equals(user))
					|| !(m.length() == 0 || m.equals(module)))
				continue;
			if (o.optBoolean("useConsole"))
				System.out.println(line);
			if (folder == null)
				continue;
			try {
				Writer w = new OutputStreamWriter(new FileOutputStream(new File(folder, o.optString("name") + ".log"), true), "UTF-8");
				try {
					w.write(line + System.lineSeparator());
				} finally {
					w.close();
				}
			} catch (IOException e) {
				System.err.println(e);
			}
		}
	}

	/**
	 * Adds or replaces an output; false when the name is empty or the level unknown.
	 */
	public static synchronized boolean addLogOutput(String name, String userId, String module, String level,
			boolean useConsole) {
		if (name == null || name.length() == 0 || !LEVELS.contains(level))
			return false;
		JSONObject o = new JSONObject();
		try {
			// only the last part of the name, so the file stays in the log folder
			o.put("name", new File(name).getName());
			o.put("userId", userId);
			o.put("module", module);
			o.put("level", level);
			o.put("useConsole", useConsole);
		} catch (JSONException e) {
			return false;
		}
		outputs.put(name, o);
		return true;
	}

	public static synchronized Map<String, JSONObject> getLoggerMap() {
		return new LinkedHashMap<String, JSONObject>(outputs);
	}

	public static synchronized boolean removeLogOutput(String name) {
		return outputs.remove(name) != null;
	}

	public static synchronized void addConsoleOutput(String name) throws JSONException {
		if (outputs.containsKey(name))
			outputs.get(name).put("useConsole", true);
	}

	public static synchronized boolean removeConsoleOutput(String name) throws JSONException {
		JSONObject o = outputs.get(name);
		if (o == null || !o.optBoolean("useConsole"))
			return false;
		o.put("useConsole", false);
		return true;
	}

	public static void logEnterMethod(String module, String level, String message, Object[] parameters) {
		log(module, level, message + Arrays.deepToString(parameters));
	}

	public static void logEnterMethod(String module, String message, Object[] parameters) {
		logEnterMethod(module, "debug", message, parameters);
	}

	/**
	 * @return the outputs as a JSON array
	 */
	public static synchronized String getLoggerInfos() {
		return new JSONArray(outputs.values()).toString();
	}
}
