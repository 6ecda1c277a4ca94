/* Stand-in for the report schedule's UI helper: text made safe to show in a page. */
package com.ixbeto.report.schedule;

public class UIManager {
	/** Escapes the HTML characters, and turns blanks into &amp;nbsp; and line breaks into &lt;br&gt;; null gives "". */
	public static String getHtmlString(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&#39;"); break;
			case ' ': b.append("&nbsp;"); break;
			case '\r':
				if (i + 1 < s.length() && s.charAt(i + 1) == '\n') {
					i++;
				}
				// fall through: \r\n and \r are one line break
			case '\n': b.append("<br>"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}
}
