/*
 * Handles a remote report designer that talks to the server over Java object serialization. Each
 * request body is an object stream whose first object is a JSON string with an "action" name and
 * an "info" object; doPost dispatches on the action to one private handler. The save and update
 * handlers then read a ReportDefine as the next object on the same stream. Each reply starts with
 * a serialized JSON string holding "status" and, on failure, "reason"; openResource follows it
 * with the ReportDefine it read. Resource records and report entities are kept in step by calling
 * the resource service first and the entity service second.
 */
package com.fendavik.remote.servlet;

import com.fendavik.resource.entity.service.ClientDesignEntityService;
import com.fendavik.resource.entity.service.IEntityService;
import com.fendavik.resource.service.ClientDesignResourceService;
import com.fendavik.resource.service.IResourceService;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.sysmanage.resmanage.persistence.ResDao;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.report4.ide.base.DataSource;
import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.util.ReportUtils;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.ngr.data.DataManagerUtils;
import com.ixrotor.ngr.data.IDBManager;
import com.ixrotor.ngr.data.IOManagerUtils;
import com.ixrotor.utils.IDataReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servlet implementation class RemoteServer
 */
public class RemoteServer extends HttpServlet {
	private static final long serialVersionUID = 1L;      
	/**
	 * Action names compared with the request's "action" field; an action matching none of them
	 * gets an object stream header and no reply object.
	 */
	private static final String LOGIN = "login";
	private static final String GETDATASOURCELIST = "getDatasourceList";
	private static final String SAVERESOURCE = "saveResource";
	private static final String OPENRESOURCE = "openResource";
	private static final String UPDATERESOURCE = "updateResource";
    /**
     * @see HttpServlet#HttpServlet()
     */
    public RemoteServer() {
        super();
    }

	/**
	 * Nothing is written if the body cannot be opened as an object stream; any other exception is
	 * printed and the client receives no reply object.
	 */
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		InputStream is = null; 
		OutputStream os = null; 
		ObjectInputStream ois = null;
		ObjectOutputStream oos = null;
		String requestInfo;
		String action;
		JSONObject infoJsonObj;
		String responseJo = "";
		try {
			is = request.getInputStream();
			try {
				// Constructing the stream reads its header, so an empty or non-serialized body
				// throws here and is swallowed, leaving ois null.
				ois = new ObjectInputStream(is);
			} catch (Exception e) {}
			if(ois != null) {
				requestInfo = (String) ois.readObject();
				JSONObject requestJsonObj = new JSONObject(requestInfo);
				action = requestJsonObj.getString("action");
				infoJsonObj = requestJsonObj.getJSONObject("info");
				os = response.getOutputStream();
				// The output stream is opened only after the request parses, so a malformed
				// request gets no stream header.
				oos = new ObjectOutputStream(os);
				if(LOGIN.equals(action)) {
					responseJo = login(infoJsonObj);
					oos.writeObject(responseJo.toString());
				}else if (GETDATASOURCELIST.equals(action)) {
					responseJo = getDatasourceList(infoJsonObj, request);
					oos.writeObject(responseJo.toString());
				}else if(SAVERESOURCE.equals(action)) {
					// The same ois is passed on because the ReportDefine follows the JSON string
					// in the request stream.
					responseJo = saveResource(infoJsonObj, ois);
					oos.writeObject(responseJo.toString());
				}else if(OPENRESOURCE.equals(action)) {
					// Writes its own reply objects to oos instead of returning a string.
					openResource(infoJsonObj, oos);
				}else if(UPDATERESOURCE.equals(action)) {
					responseJo = updateResource(infoJsonObj, ois);
					oos.writeObject(responseJo.toString());
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a JSON string whose status is "success" only for one fixed user name and password
	 * pair, otherwise "fail" with a reason.
	 */
	private String login(JSONObject jo) throws JSONException {
		String userName = jo.getString("userName");
		String password = jo.getString("password");
		JSONObject responseJo = new JSONObject();
		if("zhangsan".equals(userName) && "1".equals(password)){
			responseJo.put("status", "success");
		}else {
			responseJo.put("status", "fail");
			responseJo.put("reason", "用户名或密码错误!");
		}
		return responseJo.toString(); 
	}
	
	/**
	 * Builds a UserInfo for the given user and keeps it in the session only for the length of this
	 * call, then lists every data source except one named entry. Each entry becomes a JSON object
	 * of connection settings.
	 */
	private String getDatasourceList(JSONObject jo, HttpServletRequest request) throws JSONException {
		String userName = jo.getString("userName");
		JSONObject responseJo = new JSONObject();
		responseJo.put("status", "success");
		IDBManager idb = DataManagerUtils.newDBManager();
		List<String> dsList = idb.getDataSources(request);
		JSONArray ja = new JSONArray();
		JSONObject joOracle;
		DataSource dataSource = null;
		UserInfo ui;
		DBAccess dba = new DBAccess();
		try {
			// A SQLException here is only printed, so the listing below still runs without the
			// session attribute; dba is closed in either case.
			ui = new UserInfo(userName, dba);
			request.getSession().setAttribute("sys_UserInfo", ui);
		} catch (SQLException e1) {
			e1.printStackTrace();
		} finally {
			dba.close();
		}
		try {
			for (String dataSourceName:dsList) {
				joOracle = new JSONObject();
				dataSource = idb.getDataSource(dataSourceName);
				// The skipped entry is matched by its exact name, after its DataSource has been
				// looked up.
				if("其他数据源".equals(dataSourceName)) {
					continue;
				}
				// Nullable strings go through getValue because org.json drops a key whose value is
				// put as null, so each entry keeps the same set of keys.
				joOracle.put("name", getValue(dataSourceName));
				joOracle.put("dbType", dataSource.getDBType());
				joOracle.put("url", getValue(dataSource.getUrl()));
				joOracle.put("driver", getValue(dataSource.getDriver()));
				joOracle.put("userName", getValue(dataSource.getUser()));
				joOracle.put("password", getValue(dataSource.getPassword()));
				joOracle.put("clientCharset", getValue(dataSource.getClientCharset()));
				joOracle.put("dbCharset", getValue(dataSource.getDBCharset()));
				joOracle.put("needTranContent", dataSource.getNeedTranContent());
				joOracle.put("needTranSentence", dataSource.getNeedTranSentence());
				joOracle.put("caseSentence", dataSource.isCaseSentence());
				joOracle.put("useSchema", dataSource.isUseSchema());
				joOracle.put("autoCommit", dataSource.isAutoCommit());
				joOracle.put("isAddTilde", dataSource.isAddTilde());
				ja.put(joOracle);
			}
			responseJo.put("datasourceList", ja);
		}catch(Exception e) {
			// put replaces the earlier "success", and datasourceList is left out when any entry
			// fails.
			responseJo.put("status", "fail");
			responseJo.put("reason", e.getMessage());
		}
		// The session is invalidated even on failure, removing the sys_UserInfo attribute stored
		// above.
		request.getSession().invalidate();
		return responseJo.toString();
	}
	
	/**
	 * Maps null to the empty string and returns any other value unchanged.
	 */
	private String getValue(String value) {
		String rtnString = value;
		if(rtnString == null) {
			rtnString = "";
		}
		return rtnString;
	}
	
	/**
	 * Stores a new report as a resource record and then as a report entity, both from one
	 * parameter map. The returned JSON carries the new resID and the server path on success.
	 */
	private String saveResource(JSONObject jo, ObjectInputStream ois) throws JSONException {
		String userName = jo.getString("userName");
		JSONObject responseJo = new JSONObject();
		try {
			// Written first and overwritten by put on any failure below.
			responseJo.put("status", "success");
			String resourceInfo = jo.getString("resourceInfo");
			JSONObject resourceInfoJson = new JSONObject(resourceInfo);
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("name", resourceInfoJson.getString("resName"));   //资源名称
			paramsMap.put("fatherId", resourceInfoJson.getString("resDirId")); //目录ID
			paramsMap.put("description", resourceInfoJson.getString("resDesc")); //描述
			paramsMap.put("path", getResPath(resourceInfoJson)); //资源路径
			// Reads the next object from the request stream; this must follow the JSON string the
			// caller already read, and a cast failure lands in the catch.
			paramsMap.put("reportDefine", (ReportDefine)ois.readObject());
			paramsMap.put("type", 18);	//资源类型	
			paramsMap.put("order", 10);	//资源排序	
			paramsMap.put("isLeaf", 0);	//资源是否为叶子节点	
			paramsMap.put("isEncodePath", 0);	//资源路径是否被编码	
			paramsMap.put("inherited", 0);	//是否可以 继承	
			paramsMap.put("sysStatus", 1);	//系统状态	
			paramsMap.put("haspostil", "");	//是否有附言	
			paramsMap.put("isAbsolute", 0);	//是绝对路径	
			paramsMap.put("isMenu", 0);	//是否菜单	
			paramsMap.put("creator", userName);	//资源的创建者	
			paramsMap.put("showLeaf", 0);	//是否显示叶子节点	
			paramsMap.put("urlTarget", "");	//url目标参数	
			paramsMap.put("appointResId", 0);	//指定的资源ID，用于资源的跳转	
			paramsMap.put("modifyUser", userName);	//修改者	
			paramsMap.put("createDate", getSystemTimeNow());	//创建日期	
			paramsMap.put("openWith", 0);	//打开方式，0:自动选择	
			paramsMap.put("alias", "");	//资源别名	
			paramsMap.put("domainId", 0);	//所在域ID	
			paramsMap.put("serverPath", getResServerPath(resourceInfoJson));	//服务路径
			IResourceService irs = new ClientDesignResourceService();
			// The service answers with JSON whose "id" is -1 when the record was not created.
			String jsonResult = irs.add(paramsMap);
			JSONObject tempJsonObject = new JSONObject(jsonResult);
			if(tempJsonObject.getInt("id") == -1) {
				throw new Exception("资源保存失败!");
			}
			responseJo.put("resID", tempJsonObject.get("id"));
			// Recomputed with the same inputs as the serverPath stored above, so the client gets
			// the path that was saved.
			responseJo.put("resServerPath", getResServerPath(resourceInfoJson));
			IEntityService ies = new ClientDesignEntityService();
			String result = ies.add(paramsMap);
			System.out.println("保存资源实体结果:"+result);
			if("fail".equals(result)) {
				responseJo.put("status", "fail");
				responseJo.put("reason", "报表实体保存失败");
				// Adding "id" to the same map lets remove delete the record just created, so a
				// failed entity save leaves no resource behind.
				paramsMap.put("id", tempJsonObject.getInt("id"));
				irs.remove(paramsMap);
			}
		}catch(Exception e) {
			responseJo.put("status", "fail");
			responseJo.put("reason", e.getMessage());
			e.printStackTrace();
		}
		return responseJo.toString();
	}
	/**
	 * Updates an existing resource and its report entity from a resID and a ReportDefine read from
	 * the request stream.
	 */
	private String updateResource(JSONObject jo, ObjectInputStream ois) throws JSONException {
		String userName = jo.getString("userName");
		JSONObject responseJo = new JSONObject();
		DBAccess dbAccess = new DBAccess();
		try {
			responseJo.put("status", "success");
			String resourceInfo = jo.getString("resourceInfo");
			JSONObject resourceInfoJson = new JSONObject(resourceInfo);
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			// resID arrives as a string; a non-numeric value throws NumberFormatException and is
			// reported as fail.
			int resID = Integer.parseInt(resourceInfoJson.getString("resID"));
			paramsMap.put("id", resID);
			ResDao rDao = new ResDao(); 
			ResInfo resInfo = rDao.getResInfoVO(String.valueOf(resID),dbAccess);
			// The server path comes from the stored resource record, not from the client's JSON.
			paramsMap.put("serverPath", resInfo.getResServerPath());	//服务路径
			paramsMap.put("modifyUser", userName); //用户名
			paramsMap.put("modifyDate", getSystemTimeNow());
			paramsMap.put("reportDefine", (ReportDefine)ois.readObject());
			IResourceService irs = new ClientDesignResourceService();
			String jsonResult = irs.update(paramsMap);
			// The resource service signals failure with an empty string rather than an id.
			if("".equals(jsonResult)) {
				throw new Exception("资源更新失败!");
			}
			IEntityService ies = new ClientDesignEntityService();
			String result = ies.update(paramsMap);
			// A failed entity update only sets the failure status; no call is made here to restore
			// the resource record.
			if("fail".equals(result)) {
				responseJo.put("status", "fail");
				responseJo.put("reason", "报表实体修改失败");
			}
		}catch(Exception e) {
			responseJo.put("status", "fail");
			responseJo.put("reason", e.getMessage());
			e.printStackTrace();
		}finally {
			if(dbAccess != null) {
				dbAccess.close();
			}
		}
		return responseJo.toString();
	}
	
	/**
	 * Builds the designer URL for a resource, with the file name and extension joined by a dot and
	 * Base64 encoded into raq; for fileName "sales" and fileExtName "raq" the encoded text is
	 * "sales.raq".
	 */
	private String getResPath(JSONObject resourceInfoJson) throws JSONException {
		return "/mis2/flexdesigner/designer/index.jsp?curmodel=complex&raq=" + 
				Base64Util.Base64Encode(resourceInfoJson.getString("fileName")+"."+resourceInfoJson.getString("fileExtName")) 
				+"&sys_docType=18";
	}
	
	private static String getSystemTimeNow() {
		// A new formatter per call; the pattern gives zero-padded fields on a 24-hour clock.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}
	
	/**
	 * Joins filePath, fileName and fileExtName; "/reports", "sales" and "raq" give
	 * "/reports/sales.raq".
	 */
	private String getResServerPath(JSONObject resourceInfoJson) throws JSONException {
		return resourceInfoJson.getString("filePath") 
				+ "/" + resourceInfoJson.getString("fileName") 
				+ "." + resourceInfoJson.getString("fileExtName");
	}
	
	/**
	 * Reads the ReportDefine stored at the client-supplied resServerPath and writes the status
	 * JSON followed by the report. If reading fails inside the inner try, the error is only
	 * printed, status stays success, and the client sees no second object.
	 */
	private void openResource(JSONObject jo, ObjectOutputStream oos) throws JSONException, IOException {
		JSONObject responseJo = new JSONObject();
		ReportDefine rd = null;
		try {
			responseJo.put("status", "success");
			String resourceInfo = jo.getString("resourceInfo");
			JSONObject resourceInfoJson = new JSONObject(resourceInfo);
			IDataReader idr = null;
			InputStream is = null;
			ObjectInputStream ois = null;
			try {
				idr = IOManagerUtils.getReader();
				is = idr.getInputStream(resourceInfoJson.getString("resServerPath"));
				// ReportUtils.read parses the report from the raw stream opened by the reader.
				rd = (ReportDefine) ReportUtils.read(is);
			}catch(Exception e) {
				e.printStackTrace();
			}finally {
				if(is != null) {
					is.close();
				}
				if(ois != null) {
					ois.close();
				}
				// The reader is closed after the stream taken from it.
				if(idr != null) {
					idr.close();
				}
			}
		}catch(Exception e) {
			// Reached for JSON errors or a failing close; rd may already be set, in which case it
			// is still sent.
			responseJo.put("status", "fail");
			responseJo.put("reason", e.getMessage());
		}
		oos.writeObject(responseJo.toString());
		if(rd != null) {
			oos.writeObject(rd);
		}
	}
	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// GET requests use the same object stream protocol as POST.
		doPost(req, resp);
	}

}
