/*
 * Handles HTTP requests for row-input grids, with GET forwarded to POST. A RowInputProcessor is
 * built from the Base64 inputJSON parameter or, if that is absent, from the stored config for
 * inputID. The action parameter then selects query, delete or saveRes; saveRes ignores the
 * processor and writes the resource and the rt_res_input row in one transaction. Whatever string
 * the action returns is written as the response body.
 */
package com.ixrotor.input;

import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ResUtil;
import com.ixrotor.common.log.Logger;
import com.ixrotor.common.util.Base64Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servlet implementation class RowInputServlet
 */
public class RowInputServlet extends HttpServlet {
	private static final long serialVersionUID = 6816227058017125150L;
	public static final String ACTION_QUERY = "query";
	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_SAVE_RES = "saveRes";
	/**
	 * @see HttpServlet#HttpServlet()
	 */
	public RowInputServlet() {
		super();
	}

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	public void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		this.doPost(request, response);
	}

	/**  
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)  
	 */
	public void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding("UTF-8");
		String inputID = request.getParameter("inputID");
		String inputJSON = request.getParameter("inputJSON");
		String action = request.getParameter("action");
		
		RowInputProcessor proc = null;
		// inputJSON takes precedence over inputID. A value that decodes to the text "null" counts
		// as absent.
		if (inputJSON!=null && !"null".equals(Base64Util.Base64Decode(inputJSON))) {
			inputJSON = Base64Util.Base64Decode(inputJSON);
			proc = new RowInputProcessor(inputJSON);
		}
		else if (inputID!=null) {
			RowInputEntity entity = new RowInputEntity();
			entity.buildProcessor(inputID);
			proc =  entity.getProcessor();
		}
	
		// result stays null for an unrecognized action, and PrintWriter.print writes that as the
		// text null.
		String result =null;
		if (ACTION_DELETE.equals(action)){
			result = this.deleteRowInputData(proc,request);
		}
		else if (ACTION_QUERY.equals(action)){
			result = this.queryRowInputData(proc,request);
		}
		else if (ACTION_SAVE_RES.equals(action)){
			result =  this.saveRes(request);
		}
		
		PrintWriter pw = response.getWriter();
		pw.print(result);
		pw.flush();
		pw.close();

	}
	
	/**
	 * Replies {"result":"success"} if at least one row was deleted. It replies {"result":"error"}
	 * when keys is missing or nothing was deleted.
	 */
	private String deleteRowInputData(RowInputProcessor proc,HttpServletRequest req){
		JSONObject obj = new JSONObject();
		String keys = req.getParameter("keys");
		try {
			if (keys!=null && !"".equals(keys)) {
				int delNum = proc.delete(keys);
				if (delNum>0)obj.put("result", "success");
				else obj.put("result", "error");
			}
			else {
				obj.put("result", "error");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return obj.toString();
	
	}
	
	private String queryRowInputData(RowInputProcessor proc,HttpServletRequest req){
		// The filters parameter is Base64-decoded here before parseQryJson reads it as JSON.
		String filters = Base64Util.Base64Decode(req.getParameter("filters"));
		String result ="";
		try {
			result =proc.query(filters);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Replies {"result":"success"}, or {"result":"error"} if any step throws, in which case the
	 * commit is never reached.
	 */
	private String saveRes(HttpServletRequest req) {
		String rtStr="success";
		String reseditid = req.getParameter("reseditid");
		String baseAttr = req.getParameter("baseAttr");
		String params = req.getParameter("params");
		RowInput rowInput = this.jsonToRowInput(params);
		ResInfo ri = new ResInfo();
		DBAccess dba = null;
		try {
			ResUtil.setBaseAttr(baseAttr, ri);
			dba = new DBAccess();
			dba.startTransaction();
			this.updateResAndRow(req, reseditid, rowInput, ri, dba);
			// The commit follows both writes, so the resource and the row are stored together.
			dba.commit();
			dba.endTransaction();
			dba.close();
		}  catch (Exception e) {
			rtStr="error";
			e.printStackTrace();
		} finally {
			if (dba!=null) {
				dba.close();
			}
		}

		JSONObject rtObj = new JSONObject();
		try {
			rtObj.put("result", rtStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rtObj.toString();
	}
	
	/**
	 * 修改或创建资源及录入行
	 * @param req
	 * @param reseditid
	 * @param rowInput
	 * @param ri
	 * @param dba
	 * @throws Exception
	 * @throws SQLException
	 */
	private void updateResAndRow(HttpServletRequest req,String reseditid,RowInput rowInput,ResInfo ri,DBAccess dba) throws Exception, SQLException {
		// An empty, null or "null" reseditid means create. In that case a new input_id is taken
		// from the sequence and the resource path points at showRowInput.jsp with that id. The row
		// is inserted only if createResource returns an id above 0. Otherwise the existing
		// resource and its row are modified by that res id.
		if (reseditid == null || "".equals(reseditid) || "null".equals(reseditid)) {
			String input_id = dba.getSeq("rt_res_input.input_id", 1)[0];
			rowInput.setInputID(input_id);
			ri.setResPath("/mis2/input/showRowInput.jsp?inputID="+input_id);
			int resID = ResUtil.createResource(req, ri,dba);
			if (resID>0){
				rowInput.setResID(String.valueOf(resID));
				RowInputEntity.addRowInput(rowInput,dba);
			}
		}else{
			ri.setResID(Integer.parseInt(reseditid));
			ri.setResPath(ResUtil.getResPath(Integer.parseInt(reseditid)));
			ResUtil.modifyResource(req, ri,dba);
			rowInput.setResID(reseditid);
			RowInputEntity.modifyRowInput(rowInput,dba);
		}
		
	}
	
	/**
	 * input_config and commqy_config arrive Base64-encoded and are decoded; res_raq and
	 * commqy_res_id are taken as is. On a JSON error, only the fields already set are returned.
	 */
	private RowInput jsonToRowInput(String params){
		RowInput rowInput = new RowInput();
		try {
			JSONObject json = new JSONObject(params);
			rowInput.setInputConfig(Base64Util.Base64Decode(json.getString("input_config")));
			rowInput.setResRaq(json.getString("res_raq"));
			rowInput.setCommqyResID(json.getString("commqy_res_id"));
			rowInput.setCommqyConfig(Base64Util.Base64Decode(json.getString("commqy_config")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rowInput;
	}
}
