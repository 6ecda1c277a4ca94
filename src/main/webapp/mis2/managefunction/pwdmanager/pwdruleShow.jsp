<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
	import="com.ixbeto.mis2.pwdrule.domain.PWDRule,com.ixbeto.mis2.pwdrule.persistence.PwdRuleDao,org.apache.commons.lang.StringEscapeUtils"%><html>
<head><title>Password rules</title></head>
<body>
<table border="1">
<tr><th>id</th><th>digits</th><th>valid months</th><th>remind days</th><th>guesses</th><th>repeats</th><th>default</th><th>created</th><th>in use</th></tr>
<% for (Object o : new PwdRuleDao().queryPwdRuleList()) { PWDRule r = (PWDRule) o; %>
<tr><td><%= r.getPasswordruleId() %></td><td><%= r.getPwdDigit() %></td><td><%= r.getPwdValidDate() %></td><td><%= r.getPwdRemindDays() %></td><td><%= r.getPwdGuessTimes() %></td><td><%= r.getPwdRepeatTimes() %></td><td><%= StringEscapeUtils.escapeHtml(r.getDefaultPwd()) %></td><td><%= StringEscapeUtils.escapeHtml(r.getCreateDateTime()) %></td><td><%= r.getInUse() %></td></tr>
<% } %>
</table>
</body>
</html>
