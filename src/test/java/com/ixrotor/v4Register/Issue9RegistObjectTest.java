package com.ixrotor.v4Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixbeto.mis2.util.Issue9Env;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;

/** What a registration item and the children of a registered folder carry. */
public class Issue9RegistObjectTest {
	@Test
	public void itemsWithoutTargetAndFolderChildren() throws Exception {
		Issue9Env.open();
		RegistObject plain = RegistObject.parse("{file:'a.raq',fatherId:'10000',oldDir:'/t9/a.raq'}");
		assertNull(plain.getServerPath());
		assertEquals("", plain.getFileType());

		File dir = Files.createTempDirectory("t9dir").toFile();
		new File(dir, "c.raq").createNewFile();
		RegistObject folder = RegistObject.parse(new JSONObject().put("file", dir.getName()).put("fatherId", "10000").put("oldDir", dir.getPath())
				.put("newDir", "/reportFiles/t9").put("fileType", "server").toString());
		folder.setResId("77");
		RegistObject child = folder.listRegistObjects().get(0);
		assertEquals("77", child.getFatherId());
		assertEquals(dir.getPath() + "/c.raq", child.getOldDir());
		assertEquals("/reportFiles/t9/" + dir.getName(), child.getNewDir());
		assertEquals("/mis2/reportFiles/t9/" + dir.getName() + "/c.raq", child.getServerPath());
		assertEquals("server", child.getFileType());
	}
}
