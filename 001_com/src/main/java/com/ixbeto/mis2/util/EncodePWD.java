/*
 * Abstract base whose subclasses encode a text; they can read one string parameter, which starts
 * empty.
 */
package com.ixbeto.mis2.util;

public abstract class EncodePWD {
	protected String param="";
	public abstract String encodePWD(String text);
	
	public String getParam()
	{
		return param;
	}
	
	public void setParam(String param)
	{
		this.param=param;
	}
}
