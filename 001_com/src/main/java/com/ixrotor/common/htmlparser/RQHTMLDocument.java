package com.ixrotor.common.htmlparser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 用于解析html模板的检测，设计思路：参照js的DOM解析
 * @Title: RQHTMLDocument.java
 * @Package com.ixrotor.common.htmlparser
 * @Description: html解析的接口的实现
 */
public class RQHTMLDocument {
	/**
	 * Null until a constructor parses successfully or setDoc is called; every query method
	 * dereferences it without a check.
	 */
	private Document document;

	public void setDoc(Document doc){
		this.document = doc;
	}
	
	/**
	 * @Description: 根据html路径，构造Document属性
	 * @param filePath
	 */
	public RQHTMLDocument(String filePath) {
		File file = new File(filePath);
        Document doc = null;
		try {
			// On IOException the stack trace is printed and document stays null, so later calls
			// throw NullPointerException.
			doc = Jsoup.parse(file, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.document = doc;
	}
	
	/**
	 * @Description: 根据html IO流，构造Document属性
	 * @param in
	 */
	public RQHTMLDocument(InputStream in) {
		Document doc = null;
		try {
			// The empty base URI means relative links in the stream cannot be resolved to absolute
			// URLs.
			doc = Jsoup.parse(in, "UTF-8", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.document = doc;
	}
	
	/**
	 * @Description: Document为空构造method
	 */
	public RQHTMLDocument() {
		
	}
	
	/**
	 * @Methods Name body
	 * @return RQHTMLElement
	 */
	public RQHTMLElement body() {
		Element bodyElement = document.body();
		RQHTMLElement rqHTMLElement = new RQHTMLElement();
		rqHTMLElement.setElement(bodyElement);
		return rqHTMLElement;
	}
	
	/**
	 * @Methods Name head
	 * @return RQHTMLElement
	 */
	public RQHTMLElement head() {
		// get(0) throws IndexOutOfBoundsException when no head element matches.
		Element headElement = document.select("head").get(0);
		RQHTMLElement rqHTMLElement = new RQHTMLElement();
		rqHTMLElement.setElement(headElement);
		return rqHTMLElement;
	}
	
	public void head(String newHead) {
		document.select("head").get(0).html(newHead);
	}
	
	/**
	 * @Methods Name html
	 * @return String
	 */
	public String html() {
		String html = document.html();
		return html;
	}
	
	/**
	 * @Methods Name title
	 * @return String
	 */
	public String title() {
		// Throws IndexOutOfBoundsException when the page has no title element.
		String titleName = document.select("title").get(0).text();
		return titleName;
	}
	
	public void title(String newtitle) {
		// text() replaces the title's content with a plain escaped text node.
		document.select("title").get(0).text(newtitle);
	}
	
	/**
	 * @Methods Name getAttrValue
	 * @param findAttrName
	 * @param findAttrValue
	 * @param getAttrName
	 * @return String
	 */
	public String getAttrValue(String findAttrName, String findAttrValue, String getAttrName) {
		// The selector is built by concatenation, e.g. ("id","main","class") gives "[id=main]". A
		// value with spaces or brackets produces a different or invalid selector. With no match,
		// get(0) throws IndexOutOfBoundsException.
		return document.select("[" + findAttrName + "=" + findAttrValue + "]").get(0).attr(getAttrName);
	}
	
	/**
	 * @Methods Name getAttrValue
	 * @param findAttrName
	 * @param findAttrValue
	 * @param getAttrName
	 * @param index
	 * @return String
	 */
	public String getAttrValue(String findAttrName, String findAttrValue, String getAttrName, int index) {
		// index counts matches in document order, starting at 0.
		return document.select("[" + findAttrName + "=" + findAttrValue + "]").get(index).attr(getAttrName);
	}
	
	/**
	 * @Methods Name setAttrValue
	 * @param findAttrName
	 * @param findAttrValue
	 * @param setAttrName
	 * @param setAttrvalue
	 * @return void
	 */
	public void setAttrValue(String findAttrName, String findAttrValue, String setAttrName, String setAttrvalue) {
		document.select("[" + findAttrName + "=" + findAttrValue + "]").get(0).attr(setAttrName,setAttrvalue);
	}
	
	/**
	 * @Methods Name setAttrValue
	 * @param findAttrName
	 * @param findAttrValue
	 * @param setAttrName
	 * @param setAttrvalue
	 * @param index
	 * @return void
	 */
	public void setAttrValue(String findAttrName, String findAttrValue, String setAttrName, String setAttrvalue, Integer index) {
		// The Integer index is unboxed, so a null index throws NullPointerException.
		document.select("[" + findAttrName + "=" + findAttrValue + "]").get(index).attr(setAttrName,setAttrvalue);
	}

	
	/**
	 * @Methods Name getElement
	 * @param selector
	 * @return Element
	 */
	public Element getElement(String selector) {
		// Returns the raw jsoup Element, not a wrapper, and throws when nothing matches.
		return document.select(selector).get(0);
	}
	
	/**
	 * @Methods Name getElement
	 * @param selector
	 * @param index
	 * @return Element
	 */
	public Element getElement(String selector, int index) {
		return document.select(selector).get(index);
	}

	/**
	 * @Methods Name getElements
	 * @param selector
	 * @return Elements
	 */
	public Elements getElements(String selector) {
		return document.select(selector);
	}
	
	
	
	/**
	 * @Methods Name hasElement
	 * @param selector
	 * @return int 匹配的元素个数
	 */
	public int hasElement(String selector) {
		// Despite the name, this returns the match count; 0 means no element was found.
		return document.select(selector).size();
	}
	
	/**
	 * @Methods Name hasElement
	 * @param findAttrName
	 * @param findAttrValue
	 * @return int 匹配的元素个数
	 */
	public int hasElement(String findAttrName, String findAttrValue) {
		return document.select("[" + findAttrName + "=" + findAttrValue + "]").size();
	}
	
	/**
	 * @Title: select 
	 * @Description: 直接用select的功能
	 * @param selector
	 * @return Elements  
	 */
	public Elements select(String selector) {
		return document.select(selector); 
	}
}
