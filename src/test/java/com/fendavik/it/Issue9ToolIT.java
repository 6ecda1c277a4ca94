/*
 * Starts a separate JVM with only WEB-INF/classes on the class path and runs the tool launcher
 * with ParamUtil as the class to run. The output must show the lib folder it scanned, the h2 jar
 * it loaded and the tool's own output.
 */
package com.fendavik.it;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Scanner;

import org.junit.Test;

/** J42: the tool launcher run from the exploded webapp. */
public class Issue9ToolIT {
	@Test
	public void launcherLoadsTheWebappJarsAndRunsTheTool() throws Exception {
		File webapp = new File(System.getProperty("it.webapp"));
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", new File(webapp, "WEB-INF/classes").getPath(),
				"com.fendavik.tools.util.ToolClassLoader", "classPath=com.fendavik.tools.util.ParamUtil").redirectErrorStream(true).start();
		// The \A delimiter makes next() return the whole output, with stderr merged in.
		String out = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		p.waitFor();
		assertTrue(out, out.contains("===" + new File(webapp, "WEB-INF/lib").getCanonicalPath()));
		assertTrue(out, out.contains("/WEB-INF/lib/h2-2.2.224.jar"));
		assertTrue(out, out.contains("srcFile=aaa"));
	}
}
