package com.fendavik.it;

import com.fendavik.initializers.IInitializer;
import com.ixrotor.common.log.GEZLoggerManager;

import javax.servlet.ServletContext;

/** A custom initializer, loaded at start from mis2/custom/init/classes as initializers.properties names it. */
public class CustomInitializer implements IInitializer {
	public void init(ServletContext servletContext) {
		GEZLoggerManager.log("INITIALIZER", GEZLoggerManager.LOGLEVEL_INFO, "custom initializer initialized");
	}

	public void execute() {
	}

	public void destory() {
	}
}
