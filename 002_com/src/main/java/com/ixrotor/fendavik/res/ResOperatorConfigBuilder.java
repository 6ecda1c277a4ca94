/*
 * Loads config/resOperator.properties from the classpath into a static Properties object shared by
 * all instances, on first construction. It maps keys such as "ResOption" to implementation class
 * names; a missing key gives null.
 */
package com.ixrotor.fendavik.res;

import java.io.IOException;
import java.util.Properties;

public class ResOperatorConfigBuilder {
	private static Properties prop = null;
	public ResOperatorConfigBuilder() {
		if (prop == null) {
			prop = new Properties();
			try {
				prop.load(ResOperatorConfigBuilder.class.getClassLoader().getResourceAsStream("config/resOperator.properties"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getImplClassPath(String key) {
		String configClassPath = prop.getProperty(key);
		return configClassPath;
	}
}
