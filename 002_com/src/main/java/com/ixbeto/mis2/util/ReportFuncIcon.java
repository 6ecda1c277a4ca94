/*
 * Holder for one icon's title, target and URL strings, set and read without checks.
 */
package com.ixbeto.mis2.util;

/**
 * 报表功能栏上的一个图标：标题、目标窗口和链接
 */
public class ReportFuncIcon {
	private String title;
	private String target;
	private String URL;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
