/*
 * Static string helpers for SQL scripts and error text. They split a script on a separator, remove
 * line breaks, and split an error message into code and description after decoding a fixed set of
 * HTML entities and stripping a fixed set of tags. The private constructor blocks instantiation
 * from outside.
 */
package com.ixbeto.mis2.managefunction.sqlmanager;

import java.util.ArrayList;
import java.util.LinkedList;

public class Parse {
	public static char LF = 0x0A;

	public static char CR = 0x0D;

	public static char NULL = 0x00;

	/**
	 * Matched case-sensitively, so only these exact spellings are removed.
	 */
	public static final String[] UNWANTED_HTML_TAGS = { "<BR>", "<br>", "<p>",
			"<P>", "</p>", "</P>" };

	/**
	 * Row 0 holds characters and row 1 the entity for each, paired by column.
	 */
	public static final String[][] HTML_MAPPINGS = {
			{ "<", ">", "\"", "&", " " },
			{ "&lt;", "&gt;", "&quot;", "&amp;", "&nbsp;" } };

	private Parse() {
	}

	/*
	 * 把一个字符串script用seperator间隔的SQL存放到ArrayList中
	 */
	public static ArrayList parseString(String script, char seperator) {
		// Each piece keeps its trailing separator, and text after the last separator becomes a
		// final piece; pieces that are empty or a single space are dropped. With ';', "a;b;c"
		// gives "a;", "b;", then "c" from the tail branch.
		ArrayList queries = new ArrayList();
		int currentOccurance = script.indexOf(seperator);

		// 判断是否只有一条SQL
		if (currentOccurance == -1) {
			if (script.length() > 0 && !script.equals(" "))
				queries.add(script);
		} else {
			// 循环取出SQL
			int previousOccurance = -1;
			int lastOccruance = script.lastIndexOf(seperator);
			int len = script.length();

			while (currentOccurance != -1) {
				String token = script.substring(previousOccurance + 1,
						currentOccurance + 1);
				if (token.length() > 0 && !token.equals(" ")) {
					queries.add(token);
				}
				previousOccurance = currentOccurance;
				if (lastOccruance == previousOccurance
						&& lastOccruance != len - 1) {
					token = script.substring(currentOccurance + 1, len);
					if (token.length() > 0 && !token.equals(" ")) {
						queries.add(token);
					}
					break;
				}
				currentOccurance = script.indexOf(seperator, currentOccurance + 1);
			}
		}
		return queries;
	}

	public static LinkedList parseString2(String script, String seperator) {
		// The separator is a regular expression for String.split, and trailing empty strings are
		// dropped.
		String[] sa = script.split(seperator);//分隔，各个次存在数组里面
		LinkedList list = new LinkedList();
		for (int i = 0; i < sa.length; i++) {
			list.add(sa[i]);
		}
		return list;
	}

	public static String stripControlCharacters(String script) {
		StringBuffer orig = new StringBuffer(script);
		int len = orig.length();
		StringBuffer amended = new StringBuffer(len);
		for (int i = 0; i < len; i++) {
			char ch = orig.charAt(i);
			if ((ch != '\n') && (ch != '\r')) {
				amended.append(ch);
			}
		}
		return amended.toString();
	}

	// 把一个字符串分解成CODE和DESC放入code和desc
	public static void fillError(String errmsg, StringBuffer code,
			StringBuffer desc) {
		if (errmsg == null)
			return;
		errmsg = removeHTML(errmsg);
		// Splits at the first colon only when at least two characters precede it and something
		// follows: "E12: bad" appends "E12" to code and " bad", leading space kept, to desc. Both
		// buffers are appended to, not cleared.
		int colLoc = errmsg.indexOf(":");
		if (colLoc > 1 && colLoc + 1 < errmsg.length()) {
			code.append(errmsg.substring(0, colLoc));
			desc.append(errmsg.substring(colLoc + 1));
		} else {
			desc.append(errmsg);
		}
	}

	// 去掉HTML标签
	public static String removeTags(String orig) {
		int pos = 0;
		StringBuffer amended = new StringBuffer(orig);

		for (int i = 0; i < UNWANTED_HTML_TAGS.length; i++) {
			pos = 0;
			while ((pos = orig.indexOf(UNWANTED_HTML_TAGS[i])) != -1) {
				String temp = orig.substring(0, pos);
				if (pos + UNWANTED_HTML_TAGS[i].length() < orig.length()) {
					orig = temp
							+ orig.substring(pos + UNWANTED_HTML_TAGS[i]
									.length(), orig.length());
				} else {
					orig = temp;
				}
			}
		}

		return orig;
	}

	// 对一个HTML格式的字符进行解码
	public static String removeHTMLEntityMapping(String orig) {
		int pos = 0;
		StringBuffer amended = new StringBuffer(orig);

		for (int i = 0; i < HTML_MAPPINGS[0].length; i++) {
			pos = 0;
			// The search restarts from the start after every replacement, so text that re-forms
			// the same entity is decoded again: "&amp;amp;" ends as "&".
			while ((pos = orig.indexOf(HTML_MAPPINGS[1][i])) != -1) {
				String temp = orig.substring(0, pos) + HTML_MAPPINGS[0][i];
				if (pos + HTML_MAPPINGS[1][i].length() < orig.length()) {
					orig = temp
							+ orig.substring(pos + HTML_MAPPINGS[1][i].length(),
									orig.length());
				} else {
					orig = temp;
				}
			}
		}

		return orig;
	}

	// 解码HTML实体并去掉HTML标签
	public static String removeHTML(String orig) {
		// Entities are decoded first, so "&lt;br&gt;" becomes "<br>" and is then stripped as a
		// tag.
		orig = removeHTMLEntityMapping(orig);

		return removeTags(orig);
	}

}
