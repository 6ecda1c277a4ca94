/* Stand-in for the report engine's servlet registry: the web application it runs in, when one has set it. */
package com.ixbeto.report4.view;

import javax.servlet.ServletContext;

public class ServletMappings {
	public static ServletContext application;
}
