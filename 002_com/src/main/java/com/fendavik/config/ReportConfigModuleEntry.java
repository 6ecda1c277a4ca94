/*
 * Saves and reloads the global report settings XML for the report engine, driven by the "action"
 * request parameter. On save, the stored XML is read (through the data reader, or else from the
 * application's real path), each setting's value is replaced by the matching request parameter,
 * and the result is written back as UTF-8. When the "cluster" init parameter lists node URLs,
 * every node is then asked by HTTP POST to run the reload action. Reload clears the engine's init
 * context and has the report servlet reload its configuration from the previously configured file
 * path.
 */
package com.fendavik.config;

import com.fendavik.common.ModuleEntry;
import com.fendavik.exception.FendavikException;
import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.view.ReportServlet;
import com.ixbeto.report4.view.ServletMappings;
import com.ixrotor.ngr.data.IOManagerUtils;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.utils.IDataReader;
import com.ixrotor.utils.IDataWriter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ReportConfigModuleEntry extends ModuleEntry {
	private static String ACTION_SAVE_GLOBAL_REPORT_CONFIG = "save_global_report_config";
	private static String ACTION_RELOAD_REPORT_CONFIG = "reload_report_config";
	private static String GLOBALREPORTCONFIGPATH = "/WEB-INF/globalReportConfig.xml";
	public static final String ACTION_GET_GLOBAL_REPORT_CONFIG = "get_global_report_config";
	
	@Override
	public String processParameterMap(Map<String, String[]> parameters) throws FendavikException {
		// Only the first value of "action" is used; an action other than save or reload does
		// nothing, and both branches still return "success".
		String action = parameters.get("action") [0];
		if(ACTION_SAVE_GLOBAL_REPORT_CONFIG.equals(action)){//保存报表参数设置
			saveConfig(parameters);
			
			//集群时，循环所有集群地址，重新加载报表参数设置
			String cluster = (String) Context.getInitCtx().getParamValue("cluster");
			if(cluster != null && !"".equals(cluster)){
				String [] urls = cluster.trim().split(";");
				for(String url : urls){
					//发送请求
					sendReloadRequest(url);
				}
			}
		}else if(ACTION_RELOAD_REPORT_CONFIG.equals(action)){//重新加载报表参数设置
			Context.getReportConfigModel();
			try {
				// The path is read before the init context is cleared on the next line, because
				// the reload needs it.
				String configFilePath = (String) Context.getInitCtx().getParamValue("configFilePath");
				Context.setInitCtx(null);
				ServletContext application = ServletMappings.application;
				ReportServlet.reloadConfig(application, configFilePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "success";
	}
	
	private void saveConfig(Map<String, String[]> parameters){
		OutputStream os = null;
		String filePath = GLOBALREPORTCONFIGPATH;
		String xmlStr = getXMLFromParams(parameters);
		try {
			IDataWriter idw = IOManagerUtils.getWriter();
			os = idw.getOutputStream(filePath);
			// Encoded as UTF-8 to match the encoding declared by doc2Strng's pretty format.
			os.write(xmlStr.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(os!=null){
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private String getXMLFromParams(Map<String, String[]> parameters){
		InputStream is = getGlobalReportConfig();
		Document doc = transXML(is);
		Element root = doc.getRootElement();
		// Each direct child of the root is taken as one setting holding a name and a value
		// element.
		List<Element> configs = root.getChildren();
		for(Element config : configs){
			String name = config.getChild("name").getText();
			// A setting is changed only when a request parameter has exactly its name text; e.g.
			// name pageSize with parameter pageSize=50 sets its value to 50, and settings with no
			// matching parameter keep their stored value.
			if(parameters.containsKey(name)){
				String value = parameters.get(name) [0];
				config.getChild("value").setText(value);
			}
		}
		if(is != null){
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The stream is closed before serializing, since the parsed document no longer needs it.
		return doc2Strng(doc);
	}
	
	public String doc2Strng(Object doc) {
		// Pretty-printed output with a UTF-8 declaration; if writing fails, the empty initial
		// string is returned.
		XMLOutputter xo = new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8"));
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		String xmlStr = "";
		try {
			if(doc instanceof Document){
				xo.output((Document)doc, bo);
			}else{
				// Anything that is not a Document is cast to Element, so other types throw
				// ClassCastException.
				xo.output((Element)doc, bo);
			}
			xmlStr =  bo.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				bo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return xmlStr;
	}
	
	private Document transXML(InputStream is){
		SAXBuilder sb = new SAXBuilder();
		// 禁止解析外部实体
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = null;
		try {
			doc = sb.build(is);
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when the stream cannot be parsed or read.
		return doc;
	}
	
	private InputStream getGlobalReportConfig(){
		String filePath = GLOBALREPORTCONFIGPATH;
		InputStream is = null;
		try {
			// Any Throwable from the data reader is caught so the file-system fallback below still
			// runs.
			IDataReader idr = IOManagerUtils.getReader();
			is = idr.getInputStream(filePath);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Fallback: the settings path under the application's real path; null is returned if that
		// file is missing too.
		if(is == null){
			try {
				filePath = PathUtils.getAppRealPath() + "/" + filePath;
				is = new FileInputStream(new File(filePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return is;
	}
	//发送Http请求
	private String sendReloadRequest(String URL) {
		HttpClient httpClient = new HttpClient();
		PostMethod postMethod = new PostMethod(URL+"/EntryServlet?moduleEntryClass=com.fendavik.config.ReportConfigModuleEntry&action=reload_report_config");
		StringBuffer contentBuffer = new StringBuffer();
		try {
			int statuCode = httpClient.executeMethod(postMethod);
			// The body is read only on HTTP 200, with lines joined without separators; other
			// statuses return an empty string.
			if(statuCode == HttpStatus.SC_OK){
				InputStream in = postMethod.getResponseBodyAsStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in,postMethod.getResponseCharSet()));
				String inputLine = null;
                while ((inputLine = reader.readLine()) != null) {
                    contentBuffer.append(inputLine);
                }
                in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (postMethod != null) {
				// Runs in finally so the connection is released even after an IOException.
				postMethod.releaseConnection();
			}
		}
		return contentBuffer.toString();
	}
}
