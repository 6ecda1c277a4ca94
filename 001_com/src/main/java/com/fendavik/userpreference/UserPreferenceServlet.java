/*
 * Serves user preference requests. execute parses the numeric action and the shared parameters,
 * creates a PreferenceImplement for the call, and runs the Preference method that the action
 * selects for the user taken from RequestUtil. It prints the outcome as a JSON object with one
 * result key. Values to store come from getPreferenceValue, which prefers preferenceValueB64 and
 * otherwise Base64-decodes preferenceValue. Actions 101, 107 and 108 repeat 1, 7 and 8 but pass
 * the result through decodeJsonValues first. Errors raised inside the dispatch are printed as the
 * FendavikException error JSON.
 */
package com.fendavik.userpreference;

import com.fendavik.exception.FendavikException;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.common.servlet.AbstractGezServlet;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.schedule.utils.RequestUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户样式偏好servlet，按action参数分发偏好的读写请求
 * 
 */
public class UserPreferenceServlet extends AbstractGezServlet {

	/**
	 * Module key used when logging and when building every FendavikException in this package.
	 */
	public static String MODULE_USERPREFERENCE ="MODULE_USERPREFERENCE";
	/**
	 * Codes compared with the numeric action parameter; a number matching none of them runs no
	 * branch and prints nothing.
	 */
	private static final int ACTION_1 = 1;
	private static final int ACTION_2 = 2;
	private static final int ACTION_3 = 3;
	private static final int ACTION_4 = 4;
	private static final int ACTION_5 = 5;
	private static final int ACTION_6 = 6;
	private static final int ACTION_7 = 7;
	private static final int ACTION_8 = 8;
	private static final int ACTION_9 = 9;
	private static final int ACTION_101 = 101;
	private static final int ACTION_107 = 107;
	private static final int ACTION_108 = 108;

	/**
	 * User样式偏好servlet
	 * 
	 */
	@Override
	public void execute(final HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		GEZLoggerManager.logEnterMethod(MODULE_USERPREFERENCE, GEZLoggerManager.LOGLEVEL_DEBUG, "进入用户样式偏好servlet", new Object[] { request, response });
		request.setCharacterEncoding("UTF-8");
		response.setCharacterEncoding("UTF-8");
		// 获得参数
		String action = request.getParameter("action");
		// Parsed before the try block, so a missing or non-numeric action throws
		// NumberFormatException out of execute instead of producing the error JSON written by the
		// catch blocks below.
		int action_int = Integer.parseInt(action);
		// 偏好类型
		String preferenceType = request.getParameter("preferenceType");
		// 目标路径
		String nodePath = request.getParameter("nodePath");
		String nodeSize = request.getParameter("nodeSize");
		int nodeSizes; 
		// An absent or empty nodeSize becomes 5. A given value is also parsed outside the try.
		// Action 3 passes it as nodeSize, and action 4 passes the same number as appendNum.
		if(nodeSize==null||"".equals(nodeSize)){
			nodeSizes = 5;
		}else{
			nodeSizes = Integer.parseInt(nodeSize);
		}
		//添加大json的标识
		String bigJson = request.getParameter("bigJson");
		boolean bigJsons;
		// Boolean.valueOf is true only for "true" in any letter case, so text such as "1" or "yes"
		// selects the text column.
		if(bigJson==null||"".equals(bigJson)){
			bigJsons = false;
		}else{
			bigJsons = Boolean.valueOf(bigJson);
		}
		
		PrintWriter out = response.getWriter();
		Preference preference = new PreferenceImplement();

		// The user comes from RequestUtil, not from a request parameter, so every action works on
		// that user's rows.
		String userId = RequestUtil.getUserId();
		String resultStr = "";
		try
		{
			if (action_int == ACTION_1)
			{
				// /** action1--借口1 */
				resultStr = preference.getPreference(userId, preferenceType, nodePath, bigJsons);
				// resultStr is inserted without quotes, so it must already be JSON text for the
				// response to parse.
				out.print("{\"result\":" + resultStr + "}");
			}
			else if(action_int == ACTION_108)
			{
				// /** action108--借口108 */
				resultStr = preference.getPreference(userId, preferenceType);
				resultStr = decodeJsonValues(resultStr);
				out.print("{\"result\":" + resultStr + "}");
			}
			else if (action_int == ACTION_2)
			{
				// /** action2--借口2 */
				boolean result = false;
				String preferenceValue = this.getPreferenceValue(request);
				result = preference.setPreference(userId, preferenceType, nodePath, preferenceValue, bigJsons);
				// Write actions print their boolean as a quoted string, e.g. {"result":"true"},
				// unlike the read actions.
				resultStr = result + "";
				out.print("{\"result\":\"" + resultStr + "\"}");
			}
			else if (action_int == ACTION_3)
			{
				// /** action3--借口3 */
				String position = request.getParameter("position");
				int positions;
				// A missing position becomes 0, which the Preference contract describes as the
				// first slot, not an append.
				if(position==null||"".equals(position)){
				    positions = 0;
				}else{
					positions = Integer.parseInt(position);
				}
				boolean result = false;
				String preferenceValue = this.getPreferenceValue(request);
				result = preference.addPreference(userId, preferenceType, nodePath, positions, preferenceValue,nodeSizes,bigJsons);
				resultStr = result + "";
				out.print("{\"result\":\"" + resultStr + "\"}");
			
			}
			else if (action_int == ACTION_4)
			{
				// /** action4--借口4 */
				boolean result = false;
				String preferenceValue = this.getPreferenceValue(request);
				// nodeSizes fills the appendNum argument here.
				result = preference.addPreferenceCount(userId, preferenceType, nodePath, preferenceValue,nodeSizes,bigJsons);
				resultStr = result + "";
				out.print("{\"result\":\"" + resultStr + "\"}");
			}
			else if (action_int == ACTION_5)
			{
				// /** action5--借口5 */
				boolean result = false;
				result = preference.removePreference(userId, preferenceType, nodePath, bigJsons);
				resultStr = result + "";
				out.print("{\"result\":\"" + resultStr + "\"}");
			}
			else if (action_int == ACTION_6)
			{
				// /** action6--借口6 */
				boolean result = false;
				result = preference.removeAllPreferences(userId, preferenceType, nodePath, bigJsons);
				resultStr = result + "";
				out.print("{\"result\":\"" + resultStr + "\"}");
			}
			else if (action_int == ACTION_7)
			{
				// /** action7--借口7 */
				String criteria = request.getParameter("criteria");
				// criteria arrives Base64-encoded and is decoded before the search. The list's
				// toString joins the elements as [a, b], with each element written as returned.
				criteria = Base64Util.Base64Decode(criteria);
				resultStr = preference.searchPreferences(userId, preferenceType, nodePath, criteria, bigJsons).toString();
				out.print("{\"result\":" + resultStr + "}");
			}
			else if (action_int == ACTION_8)
			{
				// /** action8--借口8 */
				resultStr = preference.getPreference(userId, preferenceType);
				// An empty result is quoted so that the response stays valid JSON: {"result":""}.
				if ("".equals(resultStr))
				{
					out.print("{\"result\":\"" + resultStr + "\"}");
				}
				else
				{
					out.print("{\"result\":" + resultStr + "}");
				}
			}
			else if (action_int == ACTION_9)
			{
				// /** action9--借口9 */
				boolean result = false;
				String preferenceValue = this.getPreferenceValue(request);
				result = preference.setPreference(userId, preferenceType, preferenceValue);
				resultStr = result + "";
				out.print("{\"result\":\"" + resultStr + "\"}");
			}
			else if (action_int == ACTION_101)
			{
				// /** action101--借口101 */
				resultStr = preference.getPreference(userId, preferenceType, nodePath, bigJsons);
				resultStr = decodeJsonValues(resultStr);
				out.print("{\"result\":" + resultStr + "}");
			}
			else if (action_int == ACTION_107)
			{
				// /** action7--借口107 */
				String criteria = request.getParameter("criteria");
				criteria = Base64Util.Base64Decode(criteria);
				resultStr = preference.searchPreferences(userId, preferenceType, nodePath, criteria, bigJsons).toString();
				resultStr = decodeJsonValues(resultStr);
				out.print("{\"result\":" + resultStr + "}");
			} 
		} catch(NumberFormatException e){
			// Covers number parsing inside the try, such as a non-numeric position; the error is
			// built with "{}" as its last argument.
			FendavikException ge = new FendavikException(MODULE_USERPREFERENCE, GEZLoggerManager.LOGLEVEL_ERROR,"转换数字出错",e,"{}");
			out.print(ge.getErrorMessageJson());
		}catch (Exception e)
		{
			FendavikException ge = null;
			if (e instanceof FendavikException) {
				// A FendavikException from the Preference calls or the value helpers is printed
				// unchanged, keeping its own message and data.
				ge = (FendavikException) e;
			} else {
				// Errors other than FendavikException get a fixed error body, {"id":3}.
				ge = new FendavikException(MODULE_USERPREFERENCE, GEZLoggerManager.LOGLEVEL_ERROR,"偏好功能出错了",e, "{\"id\":3}");
			}
			out.print(ge.getErrorMessageJson());
		}
	}
	
	
	/**
	 * 判断请求中是否带有preferenceValueB64参数，并校验其是否为合法的base64串
	 * 
	 * @param request
	 * @return 带有该参数返回true，否则返回false
	 */
	private boolean isPreferenceValueB64Present(HttpServletRequest request) throws FendavikException {
		// Validated by round trip: the parameter is decoded and re-encoded, and the result must
		// equal the original string exactly, or a FendavikException is thrown. An absent parameter
		// returns false without any check.
		boolean havePreferenceValueB64 = true;
		String preferenceValueB64 = request.getParameter("preferenceValueB64");
		if(preferenceValueB64==null){
			havePreferenceValueB64 = false;
		}else{
			try{
				String preferenceValue_decode = Base64Util.Base64Decode(preferenceValueB64);
				String preferenceValue_encode = Base64Util.Base64Encode(preferenceValue_decode);
				if(!preferenceValueB64.equals(preferenceValue_encode)){
					throw new FendavikException(MODULE_USERPREFERENCE, GEZLoggerManager.LOGLEVEL_ERROR,"base64解密出错了，请检查需要解密的字符串是否经过base64加密了",null,"{}");
				}
			} catch(Exception e){
				throw new FendavikException(MODULE_USERPREFERENCE, GEZLoggerManager.LOGLEVEL_ERROR,"base64解密出错了，请检查需要解密的字符串是否经过base64加密了",e,"{}");
			}
		}
		return havePreferenceValueB64;
	}
	
	private String getPreferenceValue(HttpServletRequest request) throws FendavikException {
		String preferenceValue = "";
		// On this path the value is not decoded. It stays Base64 text wrapped as a JSON string,
		// e.g. abc= becomes "abc=", the form that decodeJsonValues decodes from value fields.
		if(isPreferenceValueB64Present(request)){
			//防止preferenceValueB64参数为诸如1111这样的数字，加上""即可
			preferenceValue = "\""+request.getParameter("preferenceValueB64")+"\"";
		}else{
			try{
				// When only preferenceValue is sent, it is decoded here. A missing or invalid
				// value is reported as a FendavikException.
				preferenceValue = Base64Util.Base64Decode(request.getParameter("preferenceValue"));
			} catch(Exception e){
				throw new FendavikException(MODULE_USERPREFERENCE, GEZLoggerManager.LOGLEVEL_ERROR,"base64解密出错了，请检查需要解密的字符串是否经过base64加密了",e,"{}");
			}
		}
		return preferenceValue;
	};
	/**
	 * Expects a JSON array whose elements are objects, each with a string value field holding
	 * Base64 text. The text "null" passes through unchanged. Any other shape, including "", raises
	 * FendavikException.
	 */
	private String decodeJsonValues(String jsonStr) throws FendavikException
	{
		GEZLoggerManager.logEnterMethod(MODULE_USERPREFERENCE, GEZLoggerManager.LOGLEVEL_DEBUG, "进入方法 jsonStrDB64(String jsonStr)", new Object[]{jsonStr});
		String json = "";
		try {
			// The literal text null is returned as is, without parsing.
			if (!"null".equals(jsonStr)){
				JSONArray jsonArray = new JSONArray(jsonStr);
				// Elements are changed in place, so fields other than value, such as id, are kept.
				// [{"id":"a","value":"<Base64 text>"}] comes back with value replaced by the
				// decoded text.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject valueObj = jsonArray.getJSONObject(i);
					String strB64 = valueObj.getString("value");
					String strDB64 = Base64Util.Base64Decode(strB64);
					valueObj.put("value", strDB64);
				}
				// toString writes compact JSON, so the input's spacing is not preserved.
				json = jsonArray.toString();
			} else {
				json = "null";
			}
		} catch (JSONException e) {
			throw new FendavikException(
					MODULE_USERPREFERENCE, GEZLoggerManager.LOGLEVEL_ERROR,
					"方法jsonStrDB64()中操作json出错了", e,"{}");
		}
		GEZLoggerManager.logEnterMethod(MODULE_USERPREFERENCE, GEZLoggerManager.LOGLEVEL_DEBUG, "方法 jsonStrDB64(String jsonStr)的返回值为", new Object[]{json});
		return json;
	}
}
