/* Stand-in for the report engine's function library: the custom functions registered by name. */
package com.ixbeto.report4.model.expression;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class FunctionLib {
	private static final Map<String, String> customFunctions = new ConcurrentHashMap<String, String>();

	/** Registers each function of a properties stream (name=class). */
	public static void loadCustomFuctions(InputStream in) throws IOException {
		Properties p = new Properties();
		p.load(in);
		for (String name : p.stringPropertyNames()) {
			customFunctions.put(name.trim(), p.getProperty(name).trim());
		}
	}

	/** A new instance of the custom function of that name, or null when none is registered. */
	public static Function newFunction(String name) throws Exception {
		String cls = customFunctions.get(name);
		return cls == null ? null : (Function) Class.forName(cls).newInstance();
	}
}
