<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The deploy controller's input page (DEPLOY_INPUT in xconfig.xml): the first form keeps the Tomcat
     manager's user, password and port in the session bean the tc41 deploy handler reads, the second
     posts the war to the handler. --%>
<jsp:useBean id="Props" scope="session" class="com.syrorio.b2b.xs.deploy2.tc41.GXSTC41DeployInfoBean"/>
<jsp:setProperty name="Props" property="*"/>
<html>
<head><title>Deploy a war</title></head>
<body>
<form method="get" action="DeployController">
Tomcat manager: user <input name="system_user"> password <input type="password" name="system_pswd">
port <input name="serverPortNumber" value="<jsp:getProperty name="Props" property="serverPortNumber"/>">
<input type="submit" value="Set">
</form>
<form method="post" action="DeployHandler" enctype="multipart/form-data">
War <input type="file" name="archive"> <input type="submit" value="Deploy">
</form>
</body>
</html>
