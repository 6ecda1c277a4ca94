<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
	import="com.ixbeto.mis2.access.User,org.apache.commons.lang.StringEscapeUtils"%><%
	// The login page: a post signs in through User.login, then the page shows who is logged in, or the error.
	String error = null;
	if ("POST".equals(request.getMethod())) {
		try {
			User.login(request, response);
		} catch (Exception e) {
			error = e.getMessage() == null ? e.toString() : e.getMessage();
		}
	}
	Object user = session.getAttribute("sys_UserID");
%><html>
<head><title>Login</title></head>
<body>
<% if (error != null) { %><p id="error"><%= StringEscapeUtils.escapeHtml(error) %></p><% } %>
<% if (error == null && user != null) { %><p id="user">Logged in: <%= StringEscapeUtils.escapeHtml(user.toString()) %></p><% } %>
<form method="post" action="login.jsp">
	<input name="username"/> <input type="password" name="password"/> <input type="submit" value="Log in"/>
</form>
</body>
</html>
