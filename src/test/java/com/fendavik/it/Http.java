/*
 * Acts as one browser session against the running web application. Each request goes through send,
 * which opens a connection to BASE plus the path and replays the stored cookie. It then writes any
 * body and records the status, Location, content type and connection for header(). Redirects are
 * not followed, so tests can assert on a 302 and its Location.
 */
package com.fendavik.it;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** A browser session against the war started by the build: keeps its cookies, follows no redirect. */
public class Http {
	public static final String BASE = "http://localhost:" + System.getProperty("it.port", "18080") + "/reportmis";

	private String cookie;
	public int status;
	public String location;
	public String contentType;
	private HttpURLConnection last;

	public String get(String path) throws Exception {
		return send("GET", path, null, null);
	}

	/** POSTs name/value pairs as a form. */
	public String post(String path, String... nameValues) throws Exception {
		StringBuilder form = new StringBuilder();
		// Arguments are read as name/value pairs, and a trailing name with no value is dropped.
		// Both parts are URL-encoded in UTF-8, e.g. ("a b", "x&y") gives a+b=x%26y.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			if (form.length() > 0) form.append('&');
			form.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		return send("POST", path, form.toString().getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded; charset=UTF-8");
	}

	/** POSTs files as multipart/form-data: field name, file name and text content of each. */
	public String upload(String path, String... nameFileContent) throws Exception {
		StringBuilder b = new StringBuilder();
		// Arguments are read in threes, and an incomplete last triple is dropped. The boundary is
		// the fixed string B, so no content may hold a line starting with --B.
		for (int i = 0; i + 2 < nameFileContent.length; i += 3)
			b.append("--B\r\nContent-Disposition: form-data; name=\"").append(nameFileContent[i]).append("\"; filename=\"")
					.append(nameFileContent[i + 1]).append("\"\r\n\r\n").append(nameFileContent[i + 2]).append("\r\n");
		return send("POST", path, b.append("--B--\r\n").toString().getBytes(StandardCharsets.UTF_8), "multipart/form-data; boundary=B");
	}

	/** Logs in through the login page, as a user's browser would. */
	public Http login(String user, String password) throws Exception {
		// The page's answer is discarded; a successful login shows only in the cookie kept for
		// later calls.
		post("/mis2/login.jsp", "username", user, "password", password);
		return this;
	}

	/** A header of the last answer. */
	public String header(String name) {
		// Valid only after a request, because last is set only in send; before that this call
		// throws NullPointerException.
		return last.getHeaderField(name);
	}

	public static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	private String send(String method, String path, byte[] body, String type) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod(method);
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		status = c.getResponseCode();
		location = c.getHeaderField("Location");
		contentType = c.getContentType();
		last = c;
		String setCookie = c.getHeaderField("Set-Cookie");
		// Keeps only the name=value part before the first ';' of the single Set-Cookie header
		// returned, dropping attributes such as Path. A later Set-Cookie replaces the stored
		// cookie.
		if (setCookie != null) cookie = setCookie.split(";", 2)[0];
		// For a status of 400 or above getInputStream would throw, so the error stream is read
		// instead; it can be null, hence the check below.
		InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[8192];
			// Copies 8 KB at a time until read returns 0 or -1.
			for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
			in.close();
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}
}
