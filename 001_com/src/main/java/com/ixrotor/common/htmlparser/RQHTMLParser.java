package com.ixrotor.common.htmlparser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 用于解析html模板的检测，设计思路：参照js的DOM解析
 * @Title: RQHTMLParser.java
 * @Package com.ixrotor.common.htmlparser
 * @Description: template的检测设计
 */
public class RQHTMLParser {
	
	/**
	 * @Methods Name parse
	 * @param html
	 * @return RQHTMLDocument
	 */
	public static RQHTMLDocument parse(String html) {
		// Jsoup.parse always builds a full html, head and body skeleton, even from a fragment.
		Document doc = Jsoup.parse(html);
		RQHTMLDocument docResult = new RQHTMLDocument();
		docResult.setDoc(doc);
		return docResult;
	}
}
