/*
 * Static helpers around the T_Macro table: reading and rewriting one macro's parameter text,
 * computing macro values, and listing the macro ids for a resource. A value is computed by loading
 * the class named in Macro_ClassName, which must implement IMacro, and calling calculate with the
 * stored parameters. calcAllMacros runs on the caller's DBAccess and leaves it open; each other
 * query method opens and closes its own. Most failures are printed and turned into a null result;
 * only saveParams throws.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.UserInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MacroUtils {

	/**
	 * No instances; every member is static.
	 */
	private MacroUtils(){
		
	}
	
	/**
	 * Returns null for a negative id without touching the database, and also when the row is
	 * missing, the query fails or the stored value is NULL.
	 */
	public static String loadParams(int macroId){
		if (macroId < 0){
			return null;
		}
		String params = null;
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery("SELECT Macro_Params FROM T_Macro WHERE Macro_ID="+macroId);
			if (rs.next()){
				params = rs.getString("Macro_Params");
			} else {
				throw new RuntimeException("该自定义宏不存在！");
			}
			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			params = null;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		
		return params;
	}
	
	public static void saveParams(int macroId, String params) throws Exception{
		// A negative id or null params returns without any change or error.
		if(macroId < 0||params==null) return;
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery("SELECT Macro_Params FROM T_Macro WHERE Macro_ID="+macroId);
			if (!rs.next()){
				throw new RuntimeException("该自定义宏不存在！");
			}
			if (rs != null) {
				rs.close();
			}
			// Quotes are doubled so the text fits the SQL literal, e.g. a'b is stored as a''b.
			String macroParams = processParams(params);
			String sql = "UPDATE T_Macro SET Macro_Params='"+macroParams+"' WHERE Macro_ID="+macroId;
			System.out.println("[MacroUtils] - 保存个性化参数："+sql);
			dba.startTransaction();
			dba.executeUpdate(sql);
			dba.commit();
			dba.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			if (dba != null) {
				// Any failure rolls back and is rethrown as a plain Exception carrying only the
				// message.
				dba.rollback();
			}
			throw new Exception(e.getMessage());
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
	}
	
	private static String processParams(String params){
		//转义params中的'
		StringBuffer result = new StringBuffer();
		for (int i=0;i<params.length();i++){
			char c = params.charAt(i);
			if (c=='\''){
				result.append("''");
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}
	
	public static Map calcAllMacros(UserInfo ui, HttpServletRequest request, 
									HttpServletResponse response, DBAccess dba) {
		
		Map macros = new HashMap();
		
		try {
			// Every registered macro is computed; a class that cannot be loaded or a null value
			// just leaves that id out of the map, keyed by Integer id.
			ResultSet rs = dba.executeQuery("SELECT Macro_ID,Macro_ClassName,Macro_Params FROM T_Macro");
			while (rs.next()){
				int macroId = rs.getInt("Macro_ID");
				String className = rs.getString("Macro_ClassName");
				String params = rs.getString("Macro_Params");
				IMacro macro = loadMacro(className);
				if (macro==null){continue;}
				String value = macro.calculate(ui,request,response,params);
				if (value==null){continue;}
				macros.put(new Integer(macroId),value);
			}
		}catch(Exception e){
			e.printStackTrace();
			// An exception from the query or any calculate call discards values already gathered
			// and returns null.
			macros = null;
		}
		
		return macros;
	}
	
	public static String calcMacro(int macroId,UserInfo ui, HttpServletRequest request, HttpServletResponse response){
		String result = null;
		DBAccess dba = null;
		String className = null;
		String params = null;
		
		try {
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery("SELECT Macro_ClassName,Macro_Params FROM T_Macro WHERE Macro_ID="+macroId);
			if (rs.next()){
				className = rs.getString("Macro_ClassName");
				params = rs.getString("Macro_Params");
			} else {
				throw new Exception("找不到编号为 "+macroId+" 的自定义宏！");
			}
			if (rs != null) {
				rs.close();
			}
			
			IMacro macro = loadMacro(className);
			// A missing row, a class that fails to load and an exception inside calculate all end
			// as a null result, like a macro that returns null itself.
			if (macro==null)throw new Exception("载入自定义宏 "+className+" 失败！");
			result = macro.calculate(ui,request,response,params);
			
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}

		return result;
	}
	
	private static IMacro loadMacro(String className){
		IMacro macro = null;
		try {
			// Needs a public no-argument constructor; a missing class, a null name or a class that
			// is not an IMacro all give null.
			macro = (IMacro)Class.forName(className).newInstance();
		} catch (Exception e) {
		}
		return macro;
	}
	
	public static List getResourceMacros(String resId){
		if (resId==null || "".equals(resId))return null;
		
		DBAccess dba = null;
		List macros = null;
		
		try {
			dba = new DBAccess();
			// 资源ID按整数拼接，防止SQL注入
			ResultSet rs = dba.executeQueryCanScroll("SELECT Macro_ID FROM RT_MacroRes WHERE Res_ID="+Integer.parseInt(resId.trim()));
			// The first next() uses up a row only to test for emptiness, so the set is scrollable
			// and beforeFirst rewinds it; a resource with no linked macros falls back to every
			// macro id.
			if (!rs.next()){
				rs.close();
				rs = dba.executeQueryCanScroll("SELECT Macro_ID FROM T_Macro");
			}
			rs.beforeFirst();
			macros = new ArrayList();
			while (rs!=null && rs.next()){
				int macroId = rs.getInt("Macro_ID");
				macros.add(new Integer(macroId));
			}
			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			macros = null;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		
		return macros;
	}
}
