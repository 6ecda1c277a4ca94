package com.fendavik.filter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Ant-style path matching: "*" matches within one segment, "**" across any number of segments,
 * "?" one character. A pattern without a leading "/" matches at any depth, so "*.js" takes every
 * .js path. Compiled patterns are kept for the filter's later requests.
 */
public class PathMatcher {
	private final Map<String, Pattern> compiled = new ConcurrentHashMap<String, Pattern>();

	public boolean match(String pattern, String path) {
		Pattern p = compiled.get(pattern);
		if (p == null) {
			p = compile(pattern);
			compiled.put(pattern, p);
		}
		return p.matcher(path).matches();
	}

	private static Pattern compile(String pattern) {
		if (!pattern.startsWith("/"))
			pattern = "**/" + pattern;
		StringBuilder re = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (pattern.startsWith("/**", i) && i + 3 == pattern.length()) {
				// a trailing "/**" also matches the folder itself
				re.append("(/.*)?");
				i += 2;
			} else if (pattern.startsWith("**/", i)) {
				re.append("(.*/)?");
				i += 2;
			} else if (pattern.startsWith("**", i)) {
				re.append(".*");
				i++;
			} else if (c == '*') {
				re.append("[^/]*");
			} else if (c == '?') {
				re.append("[^/]");
			} else {
				if (!Character.isLetterOrDigit(c))
					re.append('\\');
				re.append(c);
			}
		}
		return Pattern.compile(re.toString());
	}
}
