<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" isErrorPage="true"
	import="org.apache.commons.lang.StringEscapeUtils"%><%
	// The common error page: the error the code left in the request or the session.
	Object error = request.getAttribute("sys_Error");
	if (error == null) error = session.getAttribute("sys_Error");
	if (error == null) error = exception != null ? exception : request.getAttribute("exception");
	if (error == null) error = session.getAttribute("exception");
%><html>
<head><title>Error</title></head>
<body><p id="error"><%= StringEscapeUtils.escapeHtml(String.valueOf(error)) %></p></body>
</html>
