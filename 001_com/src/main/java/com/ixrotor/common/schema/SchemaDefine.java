/*
 * Holds attributes built from a map or from a name=value&... string, plus a hash computed once
 * from them. Attributes are copied in and copied out and are never changed after construction.
 * merge returns a new map.
 */
package com.ixrotor.common.schema;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class SchemaDefine {
	private Map attributes = new HashMap();
	private int hash = 0;
	public SchemaDefine(Map attrs) {
		super();
		attributes.putAll(attrs);
		// 计算HASH code
		computeHash();
	}
	
	public SchemaDefine(String attrString){
		if(attrString == null){
			return;
		}
		// Pairs without '=' are dropped, and a repeated name keeps its last value: 'a=1&b&a=2'
		// yields {a=2}.
		String[] pairs = attrString.split("&");
		for(String pair:pairs){
			int p = pair.indexOf('=');
			if(p>=0){
				String name = pair.substring(0, p);
				String value = pair.substring(p +1);
				attributes.put(name, value);
			}
		}
		computeHash();
	}
	
	/**
	 * Names are sorted so map order does not matter: {b=2,a=1} always hashes the string
	 * 'a=1&b=2&'.
	 */
	private void computeHash(){
		Set<String> nameSet = attributes.keySet();
		String[] names = nameSet.toArray(new String[0]);
		Arrays.sort(names);
		StringBuffer buf = new StringBuffer();
		for(String name: names){
			buf.append(name).append("=").append(attributes.get(name)).append("&");
		}
		names = null;
		hash = buf.toString().hashCode();
	}
	
	@Override
	public int hashCode() {
		return hash;
	}
	
	
	public Map getAttributes() {
		Map result = new HashMap();
		result.putAll(attributes);
		return result;
	}

	public Map merge(Map map){
		Map result = new HashMap();
		result.putAll(attributes);
		if(map != null)
			result.putAll(map);
		return result;
	}
	
	/**
	 * Request parameters override stored attributes of the same name, taking the first value of
	 * each.
	 */
	public Map<String, Object> merge(HttpServletRequest req){
		Map map = new HashMap();
		Enumeration<String> names = req.getParameterNames();
		while(names.hasMoreElements()){
			String name = names.nextElement();
			String value = req.getParameter(name);
			map.put(name, value);
		}
		return merge(map);
	}
	
	
}
