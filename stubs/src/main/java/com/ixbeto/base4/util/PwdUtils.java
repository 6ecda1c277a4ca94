/* Stand-in for the report engine's password codec: a reversible Base64 encoding of the UTF-8 bytes. */
package com.ixbeto.base4.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class PwdUtils {
	public static String encrypt(String pwd) {
		return pwd == null ? null : Base64.getEncoder().encodeToString(pwd.getBytes(StandardCharsets.UTF_8));
	}

	public static String decrypt(String pwd) {
		return pwd == null ? null : new String(Base64.getDecoder().decode(pwd), StandardCharsets.UTF_8);
	}
}
