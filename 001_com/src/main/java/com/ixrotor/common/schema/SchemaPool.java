/*
 * Gives string IDs to SchemaDefine objects and keeps them in a static registry. Definitions with
 * equal hash codes share one ID, so submitting the same attributes again returns the existing ID.
 */
package com.ixrotor.common.schema;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class SchemaPool {
	private static Map<String, SchemaDefine> schemas = new Hashtable<String, SchemaDefine>();
	private static Map<Integer, String> idByHash = new HashMap<Integer, String>();
	private static long idCounter = 10000L;
	
	public synchronized static String putSchema(SchemaDefine schema){
		int hashCode = schema.hashCode();
		String schemaId = idByHash.get(hashCode);
		if(schemaId == null){
			// IDs are sequential, starting at 10001.
			schemaId = String.valueOf(++idCounter);
			schemas.put(schemaId, schema);
			idByHash.put(hashCode, schemaId);
		}
		return schemaId;
	}
	
	public static SchemaDefine getSchema(String schemaId){
		SchemaDefine schema = schemas.get(schemaId);
		// An unknown ID yields a new empty SchemaDefine instead of null.
		if(schema == null)
		{
			// 返回缺省schema(标记schema)，防止schema id赋值错误
			schema = new SchemaDefine("");
		}
		return schema;
	}

	/**
	 * 删除schema
	 */
	public static void removeScheme(String schemaId) {
		schemas.remove(schemaId);
		
	}
	

}
