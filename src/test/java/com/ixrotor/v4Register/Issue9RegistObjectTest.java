/*
 * Checks that RegistObject.parse, given a file, father id and old directory but no target, leaves
 * the server path null and the file type empty.
 */
package com.ixrotor.v4Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A registration item without a target folder. */
public class Issue9RegistObjectTest {
	@Test
	public void itemWithoutTarget() throws Exception {
		RegistObject plain = RegistObject.parse("{file:'a.raq',fatherId:'10000',oldDir:'/t9/a.raq'}");
		assertNull(plain.getServerPath());
		assertEquals("", plain.getFileType());
	}
}
