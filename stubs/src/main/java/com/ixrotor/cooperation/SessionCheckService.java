/* Stand-in for the collaboration platform's sign-in service (an outside system): GET issues a session id,
 * and the SOAP check (User.respondWebService, UserService.singleSignOn) answers "true" only for an issued id. */
package com.ixrotor.cooperation;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SessionCheckService extends HttpServlet {
	private static final Set<String> SESSIONS = Collections.synchronizedSet(new HashSet<String>());

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String id = UUID.randomUUID().toString();
		SESSIONS.add(id);
		resp.getWriter().print(id);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		Scanner in = new Scanner(req.getInputStream(), "UTF-8").useDelimiter("\\A");
		String body = in.hasNext() ? in.next().replace("&lt;", "<").replace("&gt;", ">") : "";
		Matcher m = Pattern.compile("<sessionID>(.*?)</sessionID>").matcher(body);
		boolean live = m.find() && SESSIONS.contains(m.group(1));
		resp.setContentType("text/xml;charset=UTF-8");
		resp.getWriter().print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soapenv:Body><ns1:checkResponse xmlns:ns1=\"urn:standin\""
				+ " soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
				+ "<return xsi:type=\"xsd:string\">" + live + "</return></ns1:checkResponse></soapenv:Body></soapenv:Envelope>");
	}
}
