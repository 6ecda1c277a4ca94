/*
 * Servlet driven by the action parameter. load_js streams the bundled schema.js resource, followed
 * by generated lines setting the servlet URL, the attribute prefix and the ID parameter name.
 * create_schema builds a SchemaDefine from the prefixed request parameters, registers it in
 * SchemaPool and returns its ID as JSON. The generated lines keep the client script in step with
 * the constants here.
 */
package com.ixrotor.common.schema;

import com.ixrotor.common.servlet.AbstractGezServlet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SchemaServlet extends AbstractGezServlet {
	private static final long serialVersionUID = 1L;
	
	static final String SCHEMA_ATTRINUTE_PREFIX = "_schema_attr_";
	static final String PARAM_SCHEMA_ID = "schemaId";
	
	private static final String LOAD_JS_ACTION = "load_js";
	private static final String CREATE_SCHEMA_ACTION = "create_schema";
	private static final String SCHEMA_JS_PATH = "/com/ixrotor/common/schema/schema.js";
	
	private void writeSchemaJs(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException{
		resp.setContentType("text/javascript; charset=utf-8");

		PrintWriter writer = resp.getWriter();

		// 加载源文件
		InputStream in = this.getClass().getResourceAsStream(SCHEMA_JS_PATH);
		// The resource is decoded with the platform default charset, while the response declares
		// UTF-8.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line;
		while ((line = reader.readLine()) != null) {
			writer.println(line);
		}
		reader.close();
		in.close();
		
		// 输出动态内容
		StringBuffer buf = new StringBuffer();
		// These assignments follow the resource text, so SchemaUtils must already be defined by
		// that text when the browser runs them.
		buf.append("SchemaUtils.SERVLET_URL = '").append(req.getContextPath())
				.append("/commonServlet?gezTarget=Schema").append("';\n");
		buf.append("SchemaUtils.ATTR_NAME_PREFIX = '").append(SCHEMA_ATTRINUTE_PREFIX).append("';\n");
		buf.append("SchemaUtils.PARAM_SCHEMA_ID = '").append(PARAM_SCHEMA_ID).append("';\n");
		writer.print(buf);
		writer.flush();
		writer.close();
	}

	private void createSchema(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		SchemaDefine define = new SchemaDefine(collectAttributes(req));
		String schemaId = SchemaPool.putSchema(define);
		StringBuffer buf = new StringBuffer();
		// Example: the first schema in a fresh pool produces {"schemaId":"10001"}.
		buf.append("{\"schemaId\":\"").append(schemaId).append("\"}");
		
		resp.setContentType("application/json");
		
		PrintWriter writer = resp.getWriter();
		writer.print(buf);
		writer.flush();
		writer.close();
	}
	
	private Map collectAttributes(HttpServletRequest req){
		Map result = new HashMap();
		Enumeration<String> names = req.getParameterNames();
		while(names!=null && names.hasMoreElements()){
			String attrName = names.nextElement();
			String attrValue = req.getParameter(attrName);
			// Only parameters carrying the prefix count, with the prefix stripped:
			// _schema_attr_color=red becomes color=red. Others, including action, are skipped.
			if(!attrName.startsWith(SCHEMA_ATTRINUTE_PREFIX)){
				continue;
			}
			attrName = attrName.substring(SCHEMA_ATTRINUTE_PREFIX.length());
			result.put(attrName, attrValue);
		}
		return result;
	}
	
	@Override
	public void service(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {
		String action = req.getParameter("action");
		// Any other or missing action writes no response body.
		if(LOAD_JS_ACTION.equals(action)){
			writeSchemaJs(req, resp);
		}else if(CREATE_SCHEMA_ACTION.equals(action)){
			createSchema(req, resp);
		}
	}

}
