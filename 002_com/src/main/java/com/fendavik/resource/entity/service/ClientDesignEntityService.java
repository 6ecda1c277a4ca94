/*
 * Saves report definitions to a server path. Only the map-based add and update do any work. Each
 * reads "serverPath" and "reportDefine" from the map, opens an output stream for that path through
 * the writer from IOManagerUtils.getWriter(), and writes the ReportDefine with Java object
 * serialization, returning "success" or "fail". Every other method returns null, where
 * DefaultEntityService returns the resource or an empty string.
 */
package com.fendavik.resource.entity.service;

import com.fendavik.exception.FendavikException;
import com.ixbeto.report4.model.ReportDefine;
import com.ixrotor.ngr.data.IOManagerUtils;
import com.ixrotor.utils.IDataWriter;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ClientDesignEntityService implements IEntityService {

	@Override
	public String add(HttpServletRequest request, HttpServletResponse response, String resource) throws FendavikException {
		return null;
	}

	@Override
	public String add(Map<String, Object> params) throws FendavikException {
		String filePath = (String) params.get("serverPath");
		// A missing key yields null here. A null report definition is still written, as a
		// serialized null reference.
		ReportDefine rd = (ReportDefine) params.get("reportDefine");
		OutputStream os = null;
		ObjectOutputStream oos = null;
		IDataWriter dw = null;
		try {
			// 将报表定义序列化写入服务器路径
			dw = IOManagerUtils.getWriter();
			os = dw.getOutputStream(filePath);
			oos = new ObjectOutputStream(os);
			// ReportDefine must be Serializable, or writeObject throws NotSerializableException
			// and the call returns "fail".
			oos.writeObject(rd);
			// Closing the ObjectOutputStream flushes its buffered bytes into os and also closes
			// os, so this close must come before reporting success.
			oos.close();
			os.close();
			return "success";
		} catch (Exception e) {
			// Every exception, including a failed cast of the map values, is swallowed and
			// reported only through the "fail" string, so FendavikException is never thrown here.
			e.printStackTrace();
			return "fail";
		}
	}

	@Override
	public String remove(HttpServletRequest request, HttpServletResponse response, String resource) throws FendavikException {
		return null;
	}

	@Override
	public String remove(Map<String, Object> params) throws FendavikException {
		return null;
	}

	@Override
	public String update(HttpServletRequest request, HttpServletResponse response, String resource) throws FendavikException {
		return null;
	}

	@Override
	public String update(Map<String, Object> params) throws FendavikException {
		// Takes the same steps as add, so callers get identical behaviour and results from either
		// map-based call.
		String filePath = (String) params.get("serverPath");
		ReportDefine rd = (ReportDefine) params.get("reportDefine");
		OutputStream os = null;
		ObjectOutputStream oos = null;
		IDataWriter dw = null;
		try {
			// 将报表定义序列化写入服务器路径
			dw = IOManagerUtils.getWriter();
			os = dw.getOutputStream(filePath);
			oos = new ObjectOutputStream(os);
			oos.writeObject(rd);
			oos.close();
			os.close();
			return "success";
		} catch (Exception e) {
			// Failures here are also reported only through the returned "fail" string.
			e.printStackTrace();
			return "fail";
		}
	}

	@Override
	public String get(HttpServletRequest request, HttpServletResponse response, String resource) throws FendavikException {
		return null;
	}

	@Override
	public String get(Map<String, Object> params) throws FendavikException {
		return null;
	}

	@Override
	public String list(HttpServletRequest request, HttpServletResponse response, String resourceList) throws FendavikException {
		return null;
	}

	@Override
	public String list(Map<String, Object> params) throws FendavikException {
		return null;
	}

}
