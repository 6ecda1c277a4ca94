package com.ixrotor.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

/**
 * Base64 of UTF-8 text as the pages send it: standard alphabet, "=" padding, one line. Decoding
 * also takes unpadded text and throws IllegalArgumentException on text that is not Base64.
 */
public class Base64Util {
	public static String Base64Encode(String s) {
		return s == null ? null : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	public static String Base64Decode(String s) {
		return s == null ? null : new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
	}

	/**
	 * Decodes the request parameter of that name.
	 */
	public static String Base64Decode(String paramName, HttpServletRequest request) {
		return Base64Decode(request.getParameter(paramName));
	}
}
