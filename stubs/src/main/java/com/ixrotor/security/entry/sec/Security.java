/* Stand-in for the engine's parameter signing: an HMAC-SHA256 over the user and the parameters, with a key made per JVM. */
package com.ixrotor.security.entry.sec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Security {
	private static final byte[] KEY = new byte[32];
	static {
		new SecureRandom().nextBytes(KEY);
	}

	/**
	 * Signs the user name and the parameters (taken in key order, so the map's order does not
	 * matter). The result is URL-safe Base64 without padding: callers put it into a URL as it is.
	 */
	public static String generate(String userName, Map<String, String> params) {
		StringBuilder text = new StringBuilder(String.valueOf(userName));
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			text.append('&').append(e.getKey()).append('=').append(e.getValue());
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
			byte[] sig = mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(sig);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
