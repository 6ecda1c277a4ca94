/*
 * Calls the designer server's private methods by reflection, and the resource service, against the
 * H2 system database that configure selects, with no servlet container. One test compares the H2
 * session count before and after a round of calls to show each connection was closed. The other
 * pushes sys_no out of range so that saving a report must answer fail, and it writes the old value
 * back in finally.
 */
package com.fendavik.remote.servlet;

import static org.junit.Assert.assertEquals;

import com.fendavik.resource.ResourceService;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.report4.model.ReportDefine;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The system-database side of the designer server and the resource service, on the configured H2 system database. */
public class DesignerServerRulesTest {
	@BeforeClass
	public static void configure() {
		// Application files are read from the source web folder.
		PathUtils.setAppRealPath(new File("src/main/webapp").getAbsolutePath());
		Map<String, String[]> conf = new HashMap<String, String[]>();
		// Each setting maps to an array that holds its value in the second and fourth places.
		conf.put("sys_datasourceName", new String[] { "12", "h2ds", "", "h2ds" });
		conf.put("conf_showResource", new String[] { "4", "1", "", "1" });
		ReadConfInfo.setPropertiesMap(conf);
	}

	/**
	 * Returns the first column of the first row. It closes its own DBAccess so these probes leave
	 * no open session to skew the count.
	 */
	static String query(String sql) throws Exception {
		DBAccess dba = new DBAccess();
		try {
			ResultSet rs = dba.executeQuery(sql);
			rs.next();
			return rs.getString(1);
		} finally {
			dba.close();
		}
	}

	static Object call(String name, Class<?> type, Object arg) throws Exception {
		// Both target methods take the JSON message plus one further argument. The message names
		// user root and carries resourceInfo as a JSON string, not as a nested object.
		Method m = RemoteServer.class.getDeclaredMethod(name, JSONObject.class, type);
		m.setAccessible(true);
		return m.invoke(new RemoteServer(), new JSONObject().put("userName", "root").put("resourceInfo", new JSONObject()
				.put("resName", "t8_remote").put("resDirId", "10000").put("resDesc", "").put("fileName", "t8_remote")
				.put("fileExtName", "raq").put("filePath", "/WEB-INF/t8").toString()), arg);
	}

	@Test
	public void everyConnectionIsGivenBack() throws Exception {
		String sessions = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS";
		String before = query(sessions);
		ResourceService rs = new ResourceService();
		rs.addResource("{\"resName\":\"t8_conn\",\"resFatherID\":\"10000\",\"resType\":\"4\"}");
		// MAX picks the newest row in case earlier runs left resources with the same name.
		int id = Integer.parseInt(query("SELECT MAX(RES_ID) FROM T_RES WHERE RES_NAME='t8_conn'"));
		rs.updateResource(id, "{\"resDes\":\"t8\"}");
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class }, (p, m, a) -> null);
		Object request = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class }, (p, m, a) -> session);
		call("getDatasourceList", HttpServletRequest.class, request);
		// Checked before removeResource, which is not part of the counted round.
		assertEquals(before, query(sessions));
		rs.removeResource(id);
	}

	@Test
	public void aReportIsNotSavedWhenItsResourceIsNotAdded() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(new ReportDefine());
		// Kept so finally can write it back and later tests see the original system number.
		String sysNo = query("SELECT CONF_VALUE FROM T_CONFIGURATION WHERE CONF_NAME='sys_no'");
		DBAccess dba = new DBAccess();
		try {
			// a system number past the id range: no resource id can be made
			dba.executeUpdate("UPDATE T_CONFIGURATION SET CONF_VALUE='3000' WHERE CONF_NAME='sys_no'");
			// The serialized empty report is read back through the stream type the private method
			// takes; its reply is JSON text.
			JSONObject reply = new JSONObject((String) call("saveResource", ObjectInputStream.class, new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
			assertEquals("fail", reply.getString("status"));
		} finally {
			dba.executeUpdate("UPDATE T_CONFIGURATION SET CONF_VALUE='" + sysNo + "' WHERE CONF_NAME='sys_no'");
			dba.close();
		}
	}
}
