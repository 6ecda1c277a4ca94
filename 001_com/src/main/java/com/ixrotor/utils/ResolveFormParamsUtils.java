/*
 * Flattens a request parameter map from String→String[] to String→String by keeping the first
 * value of each array. It then Base64-decodes the fields listed in the encodeFields parameter: for
 * each name X it reads X_encoded, removes that key and stores the decoded text under X. printMap
 * prints a map for testing.
 */
package com.ixrotor.utils;

import com.ixrotor.common.util.Base64Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 解析Form表单中传递来的参数
 *
 */
public class ResolveFormParamsUtils {
	
	/**
	 * 
	 * @param params
	 * <pre>
	 *        例：参数 encodeFields=criteria1,criteria2
	 *        由于criteria1和criteria2存在中文编码的问题，则制定criteria1、criteria2采取Base64对其编码
	 *        后台会到对应criteria1_encoded，criteria2_encoded找相应的值并进行相应Base64解码
	 * </pre>
	 * @return Map 方法已经对Base64字段解码，直接根据key取出就是正常的编码。
	 */
	public static Map getParamsMap(Map params){
		 Map param = formatMap(params);//转换类型，把String[] 的长度就是1，转換成String
	        // encodeFields is read from the flattened map, so it must arrive as an ordinary
	        // request parameter, e.g. "criteria1,criteria2".
	        String encodefields = (String)param.get("encodeFields"); 
	        decodeMap(param,encodefields);//对base64的参数解码，形如criteria1_encoded类型，key一定要按照参数中的进行编码
	        return param;
	}
	
	 /****
	  * 把参数Map格式：(String--String[])
	  * 返回形如(String--String)的形式
	  * @param params
	  * @return Map
	  */
	public static Map formatMap(Map params){
		String key = "";
		Map map = new HashMap();
		Set set = params.keySet();
		Iterator iterator = set.iterator();
		
		while(iterator.hasNext()){
			key = (String)iterator.next();
			// Only index 0 is kept. Every value must be a String[] with at least one element, or
			// the cast or the index throws.
			map.put(key, ((String[])params.get(key))[0]);
		}
		return map;
	}
	
    /******
     * 对一些字段解码
     * @param map 原始参数列表
     * @param fields  需要解码的字段名
     */
    public static void decodeMap(Map map,String fields){ 
        String value = "";  
        // Null is treated as empty. "".split(",") yields one empty name, so the loop still runs
        // once and looks up "_encoded".
        if(fields == null) fields = "";
        String[] encodeFields = fields.split(",");
        for(int i=0;i<encodeFields.length;i++){ 
        	String nameitem = encodeFields[i];
            String nameencode = encodeFields[i] + "_encoded"; 
            String valueencode = (String)map.get(nameencode);//Base64编码后的值
            value = Base64Util.Base64Decode(valueencode); 
            // The decoded value replaces any value already stored under the plain name X.
            map.remove(nameencode);
            map.put(encodeFields[i], value);
        } 
    }
    
    /*****
     * 测试用，打印输出参数Map
     * @param map
     */
    public static void printMap(Map map){ 
        String key = "";
        Set keys = map.keySet(); 
        Iterator<String> it = keys.iterator(); 
        System.out.println("********Map********");
        while (it.hasNext()) { 
            // The cast assumes every key is a String.
            key = (String)it.next();
            System.out.println("key:" + key + "  value:" + map.get(key)); 
        }
    }
}
