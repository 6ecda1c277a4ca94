/*
 * Escapes the five HTML-special characters < > & " ' in a single string, in every value of a
 * string map, or in every string of a JSON object, where nested objects and arrays are handled by
 * recursing through HTMLEncodeJSON.
 */
package com.ixbeto.mis2.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于进行HTML编码的工具类
 */
public class HTMLEncodeUtil {
	/**
	 * HTML编码
	 * @param originalString
	 * @return
	 * @throws Exception
	 */
	public static String HTMLEncode(String originalString) throws Exception{
		// Null and the empty string are both rejected with an exception rather than returned
		// unchanged.
		if(originalString != null && !"".equals(originalString)){
			return encodeHtml(originalString);
		}
		throw new Exception(" 需要进行HTML编码的字符串不可以为空");
	}
	
	/**
	 * 对Map中所有value进行HTML编码
	 * @param originalMap
	 * @return
	 * @throws Exception
	 */
	public static Map<String,String> HTMLEncodeMap(Map<String, String> originalMap) throws Exception{
		if(originalMap == null){
			throw new Exception("需要进行HTML编码的map不可以为空");
		}
		// The result is a new HashMap, so the caller's map is left as it was and key order is not
		// kept; null values stay null.
		Map<String, String> map = new HashMap<String, String>();
		Set<String> set = originalMap.keySet();
		for (String key : set) {
			String value = originalMap.get(key);
			map.put(key,encodeHtml(value));
		}
		return map;
	}
	
	/**
	 * 对需要输出到客户端原始JSON串中的每个字符串依次HTML编码，
	 * 返回一个HTML编码后的json串。
	 * @param originalJSONString
	 * @return
	 * @throws JSONException 
	 */
	public static String HTMLEncodeJSON(String originalJSONString) throws JSONException{
		Map<String,Object> map = new LinkedHashMap<String,Object>();
		JSONObject jsonObj = new JSONObject(originalJSONString);
		String[] names = JSONObject.getNames(jsonObj);
		if(names == null){// 空对象没有键
			names = new String[0];
		}
		for(String key : names){// 对每层进行HTML编码，返回一个map
			Object value = jsonObj.get(key);
			if(value instanceof String){
				map.put(key, encodeHtml((String) value));
			}
			else if(value instanceof JSONArray){
				JSONArray array = (JSONArray)value;
				int length = array.length();
				Object[] values = new Object[length];
				for(int i=0;i<length;i++){
					Object object = array.get(i);
					// Every array element is rebuilt as a JSONObject from its text, so arrays are
					// expected to hold objects; a plain string element such as "a" fails to parse
					// and raises JSONException.
					values[i]= new JSONObject(HTMLEncodeJSON(object.toString()));
				}
				map.put(key, values);
			}
			else if(value instanceof JSONObject){
				JSONObject jsonObject = new JSONObject(HTMLEncodeJSON(value.toString()));
				map.put(key, jsonObject);
			}
			else{
				// Numbers, booleans and JSON null pass through unencoded.
				map.put(key, value);
			}
		}
		return new JSONObject(map).toString();
	}
	private static String encodeHtml(String str) {
	    if (str == null) {
	        return null;
	    }
	    int len = str.length();

	    StringBuffer sb = new StringBuffer();
	    for (int i = 0; i < len; i++) {
	        char ch = str.charAt(i);
	        // Example: the input a<"b"> becomes a&lt;&quot;b&quot;&gt;; all other characters,
	        // including non-ASCII ones, are copied as they are.
	        switch (ch) {
	        case '<': sb.append("&lt;"); break;
	        case '>': sb.append("&gt;"); break;
	        case '&': sb.append("&amp;"); break;
	        case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
	        default: sb.append(ch); break;
	        }
	    }

	    return sb.toString();
	}
}
