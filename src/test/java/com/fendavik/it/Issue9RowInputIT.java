/*
 * Saves a row input resource whose configuration edits RT_RES_INPUT itself. Each save therefore
 * adds a row that the same row input can then query and delete. query posts the base64
 * configuration with a filter of RES_RAQ = t9_raq and returns the rows array.
 */
package com.fendavik.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** J38: row input saved as a resource, queried with a filter and its rows deleted, on the data source it names. */
public class Issue9RowInputIT {
	// the row input edits the rows of rt_res_input itself, on h2ds
	private static final String CONFIG = "{\"dataSource\":\"h2ds\",\"mode\":1,\"tableRelation\":\"\",\"tables\":[{\"name\":\"RT_RES_INPUT\",\"title\":\"t9\"}],"
			+ "\"key\":{\"field\":\"INPUT_ID\",\"dataType\":4},\"fields\":[{\"name\":\"INPUT_ID\",\"title\":\"id\",\"type\":\"db\",\"dataType\":4,\"table\":\"RT_RES_INPUT\"},"
			+ "{\"name\":\"RES_RAQ\",\"title\":\"raq\",\"type\":\"db\",\"dataType\":12,\"table\":\"RT_RES_INPUT\"}]}";

	private static JSONArray query(Http h) throws Exception {
		return new JSONObject(h.post("/RowInputServlet", "action", "query", "inputJSON", Http.b64(CONFIG), "filters",
				Http.b64("[{\"name\":\"RES_RAQ\",\"editorArg\":\"t9_raq\"}]"))).getJSONArray("rows");
	}

	@Test
	public void saveQueryAndDeleteRows() throws Exception {
		Http h = new Http().login("root", "root");
		// Resource attributes in loose JSON, with the name base64-encoded. params carries the
		// configuration and t9_raq as the RES_RAQ value.
		String base = "{order:'1',fatherID:'10000',resType:'16',resName:'" + Http.b64("t9_录入") + "',resDesc:'',hasPostil:'0',creator:'root',encodepath:'0',inherit:'1',openWith:'0'}";
		String params = "{input_config:'" + Http.b64(CONFIG) + "',res_raq:'t9_raq',commqy_res_id:'',commqy_config:''}";
		for (int i = 0; i < 2; i++)
			assertEquals("{\"result\":\"success\"}", h.post("/RowInputServlet", "action", "saveRes", "reseditid", "", "baseAttr", base, "params", params));
		JSONArray rows = query(h);
		// Each of the two saves adds a row with RES_RAQ t9_raq; the >= allows for rows left by
		// earlier runs.
		assertTrue(rows.length() >= 2);
		String keys = "";
		for (int i = 0; i < rows.length(); i++)
			keys += (i > 0 ? "," : "") + rows.getJSONObject(i).getInt("INPUT_ID");
		assertEquals("{\"result\":\"success\"}", h.post("/RowInputServlet", "action", "delete", "inputJSON", Http.b64(CONFIG), "keys", keys));
		assertEquals(0, query(h).length());
		// nothing left to delete
		assertEquals("{\"result\":\"error\"}", h.post("/RowInputServlet", "action", "delete", "inputJSON", Http.b64(CONFIG), "keys", keys));
	}
}
