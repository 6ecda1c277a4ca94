package com.ixrotor.common.htmlparser;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 用于解析html模板的检测，设计思路：参照js的DOM解析
 * @Title: RQHTMLElement.java
 * @Package com.ixrotor.common.htmlparser
 * @Description: html解析的RQHTMLElement
 */
public class RQHTMLElement {
	/**
	 * @Fields element : .
	 * Document的元素
	 */
	private Element element;

	/**
	 * @Methods Name setElement  为元素赋值调用的函数
	 * @param el
	 * @return void
	 */
	public void setElement(Element el) {
		// A null element is accepted here, but any later call on this wrapper then throws
		// NullPointerException.
		this.element = el;
	}

	/**
	 * @Methods Name getElementById
	 * @param id
	 * @return RQHTMLElement
	 */
	public RQHTMLElement getElementById(String id) {
		// jsoup returns null when no descendant has this id. The result is wrapped anyway, so the
		// emptiness only shows up on the next call.
		Element e = element.getElementById(id);

		RQHTMLElement rqHTMLElement = new RQHTMLElement();
		rqHTMLElement.setElement(e);
		return rqHTMLElement;
	}

	/**
	 * @Methods Name getChildren
	 * @return List<RQHTMLElement>
	 */
	public List<RQHTMLElement> getChildren() {
		List<RQHTMLElement> elementsList = new ArrayList<RQHTMLElement>();
		// Only direct child elements are returned; text nodes are skipped.
		Elements elements = element.children();
		for (int i = 0; i < elements.size(); i++) {
			RQHTMLElement rqHTMLElement = new RQHTMLElement();
			rqHTMLElement.setElement(elements.get(i));
			elementsList.add(rqHTMLElement);
		}
		return elementsList;
	}

	/**
	 * @Methods Name getChildren
	 * @param tagName
	 * @return List<RQHTMLElement>
	 */
	public List<RQHTMLElement> getChildren(String tagName) {
		List<RQHTMLElement> elementsList = new ArrayList<RQHTMLElement>();
		// Unlike the no-argument overload, this matches descendants at any depth and includes this
		// element itself if its tag matches.
		Elements elements = element.getElementsByTag(tagName);
		for (int i = 0; i < elements.size(); i++) {
			RQHTMLElement rqHTMLElement = new RQHTMLElement();
			rqHTMLElement.setElement(elements.get(i));
			elementsList.add(rqHTMLElement);
		}
		return elementsList;
	}
	
	/**
	 * @Methods Name parent
	 * @return RQHTMLElement
	 */
	public RQHTMLElement parent() {
		// The root has no parent, so this returns a wrapper around null.
		Element parentElement = element.parent();
		RQHTMLElement rqHTMLElement = new RQHTMLElement();
		rqHTMLElement.setElement(parentElement);
		return rqHTMLElement;
	}
	
	/**
	 * @Methods Name siblingElements
	 * @return List<RQHTMLElement>
	 */
	public List<RQHTMLElement> siblingElements() {
		List<RQHTMLElement> elementsList = new ArrayList<RQHTMLElement>();
		// Excludes this element itself; an element with no parent yields an empty list.
		Elements sibling = element.siblingElements();
		for (int i = 0; i < sibling.size(); i++) {
			RQHTMLElement rqHTMLElement = new RQHTMLElement();
			rqHTMLElement.setElement(sibling.get(i));
			elementsList.add(rqHTMLElement);
		}
		return elementsList;
	}

	/**
	 * @Methods Name hasText
	 * @return boolean
	 */
	public boolean hasText() {
		boolean isHasText = element.hasText();
		return isHasText;
	}
	
	/**
	 * @Methods Name ownText
	 * @return String 元素的文本
	 */
	public String ownText() {
		// Despite the name, this uses text(), which includes the text of all descendants, not only
		// the element's own text.
		String strText = element.text();
		return strText;
	}

	/**
	 * @Methods Name html
	 * @return String
	 */
	public String html() {
		String strHtml = element.html();
		return strHtml;
	}
	
	/**
	 * @Methods Name html
	 * @param html
	 * @return void
	 */
	public void html(String html) {
	    // Replaces all existing children with the parsed fragment.
	    element.html(html);
	}
	
	/**
	 * @Methods Name append
	 * @param html
	 * @return void
	 */
	public void append(String html) {
	    element.append(html);
	}
}
