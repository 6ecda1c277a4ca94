/*
 * Handles register requests by the "action" parameter. "regist" decodes a Base64 JSON array and
 * registers each item with one shared DBRegister, and "checkName" reports which requested names
 * already exist under their parent. Any exception is printed and answered with {"result":"error"},
 * while a successful regist answers with an empty body. GET is handled the same as POST.
 */
package com.ixrotor.v4Register;

import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.common.util.Base64Util;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;

public class RegisterServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	private static final String ACTION_REGIST = "regist";
	private static final String ACTION_CHECKNAME = "checkName";
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String rlt = "";
		String action = req.getParameter("action");
		try {
			if(ACTION_REGIST.equals(action)){
				doRegist(req);
			}
			if(ACTION_CHECKNAME.equals(action)){
				rlt = checkName(req);
			}
		} catch (Exception e) {
			rlt = "{\"result\":\"error\"}";
			e.printStackTrace();
		}
		
		resp.getWriter().print(rlt);
	}
	
	private void doRegist(HttpServletRequest req) throws JSONException{
		try {
			String json = Base64Util.Base64Decode("jsonStr", req);
			Register register = new DBRegister();
			JSONArray arr = new JSONArray(json);
			// Items are registered one at a time, so a parse error on a later item leaves the
			// earlier ones in the database.
			for(int i=0;i<arr.length();i++){
				register.regist(RegistObject.parse(arr.getString(i)));
			}
		} catch (JSONException e) {
			throw e;
		}
	}
	
	private String checkName(HttpServletRequest request){
		// The decoded text is "name,parentId" pairs separated by semicolons, such as "a,10;b,12".
		// A pair without a comma makes name[1] throw, which doPost answers as an error.
		String names = Base64Util.Base64Decode(request.getParameter("names"));
		String[] nameArr = names.split(";");
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<nameArr.length;i++){
			String[] nameItem = nameArr[i].split(",");
			if(!nameCanUse(nameItem)) {
				sb.append(nameItem[0]+ "、");
			}
		}
		if(sb.length()==0){
			//可以使用
			return "{\"nameCanUse\":true}";
		}else{
			//存在不能使用的资源
			StringBuffer json = new StringBuffer("{\"nameCanUse\":\"");
			// Drops the trailing "、" separator before the message text is appended.
			json.append(sb.substring(0,sb.length()-1));
			json.append("资源名称重复请更换！\"}");
			return json.toString();
		}
	}
	
	private boolean nameCanUse(String[] name){
		// a non-numeric parent id cannot match any resource
		if(!name[1].matches("\\s*-?\\d+\\s*")){
			return true;
		}
		DBAccess dba = new DBAccess();
		// Counts rows with the same name under the parent, ignoring type 256 folders; single
		// quotes in the name are doubled for the SQL literal.
		String sql = "select count(*) from t_res where res_name = '" + name[0].replace("'", "''") + "' and res_type != 256 and res_fatherid = " + name[1].trim();
		ResultSet rs2 = null;
		try {
			rs2 = dba.executeQuery(sql);
			// count(*) yields one row, so next() is not checked.
			rs2.next();
			if(rs2.getInt(1) > 0){
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			if(dba != null){
				dba.close();
			}
		}
		
		if(dba!=null){
			dba.close();
		}
		
		return true;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req,resp);
	}

}
