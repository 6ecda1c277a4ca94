/*
 * Checks the upload servlet, two JSP tags and the base64 report function against the running
 * webapp. read loads a webapp file as UTF-8 so that uploaded content can be compared with what was
 * sent.
 */
package com.fendavik.it;

import static com.fendavik.it.Http.b64;
import static com.fendavik.it.Issue7ComponentsIT.WEBAPP;
import static com.fendavik.it.Issue7ComponentsIT.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.model.expression.Function;
import com.ixbeto.report4.model.expression.FunctionLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** J16-J18: upload, the JSP tags, the report function CusFuncBase64. */
public class Issue7UploadTagsIT {
	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(WEBAPP, path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void uploadToTempAndGivenFolder() throws Exception {
		Http h = new Http().login("root", "root");
		// limitsize=1 applies to every upload below; the only one rejected is the last, which is
		// one character over 1024*1024.
		String up = "/commonServlet?gezTarget=SWFUploadServlet&limitsize=1";
		String temp = h.upload(up, "f1", "t7a.txt", "a", "f2", "t7b.txt", "中文");
		// Without savePath, each file lands in its own numbered folder under /mis2/temp/upload.
		// The reply runs the stored paths together with no separator, so lastIndexOf picks the
		// second one.
		assertTrue(temp, temp.matches("/mis2/temp/upload/\\d+/t7a.txt/mis2/temp/upload/\\d+/t7b.txt"));
		assertEquals("中文", read(temp.substring(temp.lastIndexOf("/mis2/"))));
		// %user_id% in the base64 save path becomes the logged-in user's id, root.
		assertEquals("/t7up/root/t7a.txt", h.upload(up + "&savePath=" + b64("/t7up/%user_id%"), "f1", "t7a.txt", "a"));
		assertEquals("a", read("t7up/root/t7a.txt"));
		char[] big = new char[1024 * 1024 + 1];
		// The oversized upload answers with an empty string and leaves no file behind.
		assertEquals("", h.upload(up + "&savePath=" + b64("/t7up/big"), "f1", "big.txt", new String(big)));
		assertFalse(new File(WEBAPP, "t7up/big/big.txt").exists());
	}

	@Test
	public void tagsRenderInAPage() throws Exception {
		// The scriptlet sets conf_qtptest to true before the qtpTest tag renders. The tag's single
		// quotes must come out escaped inside confirm.
		write("t7/tags.jsp", "<%@ page contentType=\"text/html;charset=UTF-8\" %><%@ taglib uri=\"/WEB-INF/gez.tld\" prefix=\"gez\" %><% com.ixbeto.mis2.util.ReadConfInfo.setProperty(\"conf_qtptest\", \"true\"); %>"
				+ "<gez:qtpTest info=\"t7 'mark'\"/><gez:taskCycle cycleValue=\"com.ixrotor.schedule.cycle.DayCycle3rdExample2{3,hour}\" timeValue=\"2030-01-01 08:00:00\"/>");
		String page = new Http().get("/t7/tags.jsp");
		assertTrue(page, page.contains("<script type=\"text/javascript\">(function(){confirm('t7 \\'mark\\'');})();</script>"));
		// the cycle's own arguments go into the hidden input; a cycle with args and url is listed as class{args}, as ReadXml reads it
		assertTrue(page, page.contains("name=\"task_cycle_arg\" value=\"3,hour\""));
		assertTrue(page, page.contains("[\"com.ixrotor.schedule.cycle.DayCycle3rdExample{2,hour}\",\"每两小时\"]"));
		assertTrue(page, page.contains("value=\"2030-01-01 08:00:00\""));
	}

	@Test
	public void base64FunctionRegisteredAtStart() throws Exception {
		try (InputStream in = new FileInputStream(new File(WEBAPP, "WEB-INF/classes/config/customFunctions.properties"))) {
			FunctionLib.loadCustomFuctions(in);
		}
		Function f = FunctionLib.newFunction("base64");
		f.addParam(new Expression("t7"));
		f.addParam(new Expression(3));
		// The arguments are joined before encoding: "t7" and 3 give b64("t73").
		assertEquals(b64("t73"), f.calculate(null, false));
	}
}
