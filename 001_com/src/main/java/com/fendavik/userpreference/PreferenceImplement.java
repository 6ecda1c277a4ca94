/*
 * Stores and edits per-user preference documents, kept as JSON text through
 * PreferenceStyleDBUtils, and addresses nodes inside them by a dotted path. Each public operation
 * reads the stored text with getPreferenceJson and hands it to a private helper. The helper parses
 * it with org.json, walks the path and edits the tree, and the result is written back with
 * setPreferenceJson. A path segment is a plain key, name[n] for the n-th array element, or
 * name["key"="val"] for the element whose "value" object holds that pair. Array elements keep
 * their payload under "value". The helpers signal through strings: "" from the store means no
 * record, "null" means the node is absent, and "false" means nothing should be written.
 */
package com.fendavik.userpreference;

import com.fendavik.exception.FendavikException;
import com.ixrotor.common.log.GEZLoggerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so every method works only on the text it loads or is given, and calls share
 * state only through the store.
 */
public class PreferenceImplement implements Preference {
	
	/**
	 * 获取用户样式偏好，如果是json的直接返回json
	 * 如果值类型是字段串之类的会返回具体的值
	 * @param userId 用户id
	 * @param perferenceType 应用类型
	 * @param nodePath 路径，示例：attr.dwid
	 * @param bigJson 大字段表还是小字段，true：大字段表
	 * @return String json或String
	 * @throws FendavikException 异常
	 */
	public String getPreference(String userId, String perferenceType, String nodePath,
			boolean bigJson) throws FendavikException {
		
		GEZLoggerManager.logEnterMethod(UserPreferenceServlet.MODULE_USERPREFERENCE,
				GEZLoggerManager.LOGLEVEL_DEBUG, "进入用户样式偏好方法getPreference",
				new Object[]{userId, perferenceType, nodePath, bigJson});
			
		String result = "";	
		
		// An empty string from the store means there is no record for this user, type and table.
		String preferenceJson = PreferenceStyleDBUtils.getPreferenceJson(userId, 
					perferenceType, bigJson);	
	
		if (!"".equals(preferenceJson)) {
			
			// The result is the JSON text of an object or array node, or the string of a scalar
			// node; getNodeJson explains what a path ending in a bracket returns.
			result = getNodeJson(preferenceJson, nodePath);
			
		} else {
			// A missing record yields the four-character text "null", the same marker getNodeJson
			// uses for a missing node, so callers get one answer for both cases.
			return "null";
		}
	
		return result;
	}
	
	/**
	 * 设置用户偏好，如果原值存在则覆盖原值
	 * 如果传的是json则原值也是json，则做合并
	 * @param userId 用户id
	 * @param perferenceType 应用类型
	 * @param nodePath 路径，示例：attr.dwid
	 * @param jsonValue 值
	 * @param bigJson 大字段表还是小字段，true：大字段表
	 * @return boolean 设置后运行是否成功
	 * @throws FendavikException 异常
	 */
	public boolean setPreference(String userId, String perferenceType, String nodePath,
			String jsonValue, boolean bigJson) throws FendavikException {
		
		GEZLoggerManager.logEnterMethod(UserPreferenceServlet.MODULE_USERPREFERENCE,
				GEZLoggerManager.LOGLEVEL_DEBUG, "进入用户样式偏好方法setPreference",
				new Object[]{userId, perferenceType, nodePath, jsonValue, bigJson});
		
		boolean result = false;
	
		// Read, edit and write are separate steps, and the write stores the whole document
		// returned by setNodeValue, not just the node.
		String preferenceJson = PreferenceStyleDBUtils.getPreferenceJson(userId, 
					perferenceType, bigJson);
		
		preferenceJson = setNodeValue(userId, perferenceType, preferenceJson, 
				nodePath, jsonValue, bigJson);
		
		// setNodeValue returns "false" when inserting a first record fails, and then nothing is
		// written. When there was no record, setNodeValue has already inserted one, and this write
		// stores the same text again.
		if(!"false".equals(preferenceJson)){
			
			result = PreferenceStyleDBUtils.setPreferenceJson(userId, perferenceType, 
					preferenceJson, bigJson);
		}
		
		return result;
	}
	
	/**
	 * 数据块进行添加操作
	 * @param userId 用户id
	 * @param perferenceType 应用类型
	 * @param nodePath 路径，示例：attr.dwid
	 * @param position 添加的位置，如果大于数据已有的块数则是追加
	 * @param jsonValue 值
	 * @param listSizeLimit 添加的块上限
	 * @param bigJson 大字段表还是小字段，true：大字段表
	 * @return boolean 设置后运行是否成功
	 * @throws FendavikException 异常
	 */
	public boolean addPreference(String userId, String perferenceType, String nodePath,
			int position, String jsonValue, int listSizeLimit, boolean bigJson) throws FendavikException {
		
		GEZLoggerManager.logEnterMethod(UserPreferenceServlet.MODULE_USERPREFERENCE,
				GEZLoggerManager.LOGLEVEL_DEBUG, "进入用户样式偏好方法addPreference",
				new Object[]{userId, perferenceType, nodePath, position, jsonValue, 
				listSizeLimit, bigJson});
		
		boolean result = false;
	
		String preferenceJson = PreferenceStyleDBUtils.getPreferenceJson(userId, 
					perferenceType, bigJson);
		
		// position and listSizeLimit only matter when the whole path already exists; a missing
		// path gets a one-element array built by addNodeValue.
		preferenceJson = addNodeValue(userId, perferenceType, preferenceJson, 
				nodePath, position, jsonValue, listSizeLimit, bigJson);
		
		if (!"false".equals(preferenceJson)) {
			result = PreferenceStyleDBUtils.setPreferenceJson(userId, perferenceType, 
					preferenceJson, bigJson);
		}
		
		return result;
	}
	
	/**
	 * 数据块进行添加，优先使用频率最高的
	 * @param userId 用户id
	 * @param perferenceType 应用类型
	 * @param nodePath 路径，属性名，示例：attr
	 * @param jsonValue 值
	 * @param listSizeLimit 数据块数上限
	 * @param bigJson 大字段表还是小字段，true：大字段表
	 * @return boolean 设置后运行是否成功
	 * @throws FendavikException 异常
	 */
	public boolean addPreferenceCount(String userId, String perferenceType, String nodePath, String jsonValue,
			int listSizeLimit, boolean bigJson) throws FendavikException {
		
		GEZLoggerManager.logEnterMethod(UserPreferenceServlet.MODULE_USERPREFERENCE,
				GEZLoggerManager.LOGLEVEL_DEBUG, "进入用户样式偏好方法addPreferenceCount",
				new Object[]{userId, perferenceType, nodePath, jsonValue, 
				listSizeLimit, bigJson});
		
		boolean result = false;
	
		String preferenceJson = PreferenceStyleDBUtils.getPreferenceJson(userId, 
					perferenceType, bigJson);
		
		// Counts are stored as strings: each entry equal to jsonValue gains 10 and each other
		// entry loses 1, as done in updateCountJson.
		preferenceJson = addNodeCount(userId, perferenceType, preferenceJson, nodePath, 
				jsonValue, listSizeLimit, bigJson);
		
		if (!"false".equals(preferenceJson)) {
			result = PreferenceStyleDBUtils.setPreferenceJson(userId, perferenceType, 
					preferenceJson, bigJson);
		}
		
		return result;

	}
	
	/**
	 * 删除偏好
	 * @param userId 用户id
	 * @param perferenceType 用户偏好类型
	 * @param nodePath 路径，示例：attr.dwid
	 * @param bigJson 大字段表还是小字段
	 * @return boolean 设置后运行是否成功
	 * @throws FendavikException 异常
	 */
	public boolean removePreference(String userId, String perferenceType, String nodePath,
			boolean bigJson) throws FendavikException {
		
		GEZLoggerManager.logEnterMethod(UserPreferenceServlet.MODULE_USERPREFERENCE,
				GEZLoggerManager.LOGLEVEL_DEBUG, "进入用户样式偏好方法removePreference",
				new Object[]{userId, perferenceType, nodePath, bigJson});
		
		boolean result = false;
		
		String preferenceJson = PreferenceStyleDBUtils.getPreferenceJson(userId, 
					perferenceType, bigJson);
	
		preferenceJson = removeNode(preferenceJson, nodePath, 0);
		
		// removeNode returns "false" only when there is no record, so a path that does not exist
		// still leads to a write of the unchanged document.
		if(!"false".equals(preferenceJson)){
			
			result = PreferenceStyleDBUtils.setPreferenceJson(userId, perferenceType, 
					preferenceJson, bigJson);
		}
		
		return result;
	}
	
	/**
	 * 删除全部偏好
	 * @param userId 用户id
	 * @param perferenceType 用户偏好类型
	 * @param nodePath 路径，示例：attr.dwid
	 * @param bigJson 大字段表还是小字段
	 * @return boolean 设置后运行是否成功
	 * @throws FendavikException 异常
	 */
	public boolean removeAllPreferences(String userId, String perferenceType, String nodePath,
			boolean bigJson) throws FendavikException {
		
		GEZLoggerManager.logEnterMethod(UserPreferenceServlet.MODULE_USERPREFERENCE,
				GEZLoggerManager.LOGLEVEL_DEBUG, "进入用户样式偏好方法removeAllPreferences",
				new Object[]{userId, perferenceType, nodePath, bigJson});
		
		boolean result = false;
	
		String preferenceJson = PreferenceStyleDBUtils.getPreferenceJson(userId, 
					perferenceType, bigJson);
	
		// Same read, remove and write sequence as removePreference, passing 1 as the flag.
		preferenceJson = removeNode(preferenceJson, nodePath, 1);
		
		if(!"false".equals(preferenceJson)){
			
			result = PreferenceStyleDBUtils.setPreferenceJson(userId, perferenceType, 
					preferenceJson, bigJson);
		}
		
		return result;
	}
	
	/**
	 * 搜索偏好
	 * @param userId 用户id
	 * @param perferenceType 用户偏好类型
	 * @param nodePath 路径，目前只支持数组格式如： attr
	 * @param criteria 按偏好中的value传入
	 * @param bigJson 大字段表还是小字段
	 * @return List<String> 偏好
	 * @throws FendavikException 异常
	 */
	public List<String> searchPreferences(String userId, String perferenceType, String nodePath,
			String criteria, boolean bigJson) throws FendavikException {
		
		GEZLoggerManager.logEnterMethod(UserPreferenceServlet.MODULE_USERPREFERENCE,
				GEZLoggerManager.LOGLEVEL_DEBUG, "进入用户样式偏好方法searchPreferences",
				new Object[]{userId, perferenceType, nodePath, criteria, bigJson});
		
		String preferenceJson = PreferenceStyleDBUtils.getPreferenceJson(userId, 
				perferenceType, bigJson);	
		
		// Gives an empty list when there is no record or the path is absent; each hit is the JSON
		// text of the whole array element.
		List<String> result = searchNodes(preferenceJson, nodePath, criteria);
				
		return result;

		
	}
	
	/**
	 * 设置偏好
	 * @param userId 用户id
	 * @param perferenceType 用户偏好类型
	 * @param jsonValue 字特征json,例如：[{"project":[{"count":"8","value":"current"},{"count":"9","value":"search"}]},{"attr":[{"count":"8","value":{"dwid":"92153233792556612s6"}},{"count":"9","value":{"dwid":"20016482942516sB7iDLC"}}]}]
	 * @return boolean 设置后运行是否成功
	 * @throws FendavikException 异常
	 */
	public boolean setPreference(String userId, String perferenceType, String jsonValue) 
			throws FendavikException {
		
		GEZLoggerManager.logEnterMethod(UserPreferenceServlet.MODULE_USERPREFERENCE,
				GEZLoggerManager.LOGLEVEL_DEBUG, "进入用户样式偏好方法setPreference",
				new Object[]{userId, perferenceType, jsonValue});
		
		boolean result = false;

		// Replaces the whole document rather than a node, so jsonValue must be the complete
		// preference JSON. Both the write and the insert pass true for bigJson.
		boolean judge = PreferenceStyleDBUtils.judgeExist(userId, perferenceType);
		
		if(judge){
			
			result = PreferenceStyleDBUtils.setPreferenceJson(userId, perferenceType, 
					jsonValue, true);
			
		}else{
			
			// With no record, one is inserted; unlike the node-level methods, a failed insert
			// throws instead of returning false.
			boolean addJson = PreferenceStyleDBUtils.addPreferences(userId, 
					perferenceType, jsonValue, true);
			result = addJson;
			
			if(!addJson){
				
				FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE,
						GEZLoggerManager.LOGLEVEL_ERROR, "初始化用户偏好json失败", null, null);
				throw ge;
			}
		}
		
		return result;
	}
	
	/**
	 * 查询用户偏好json全部数据
	 * @param userId 用户id
	 * @param perferenceType 用户偏好类型
	 * @return String 返回的json数据
	 */
	public String getPreference(String userId, String perferenceType) {
		
		GEZLoggerManager.logEnterMethod(UserPreferenceServlet.MODULE_USERPREFERENCE,
				GEZLoggerManager.LOGLEVEL_DEBUG, "进入用户样式偏好方法setPreference",
				new Object[]{userId, perferenceType});
		
		String result = "";
		
		// Reads only the big-field table and returns the store's text as it is, with no "null"
		// substitution for a missing record.
		result = PreferenceStyleDBUtils.getPreferenceJson(userId, perferenceType, true);
		
		return result;
	}
	
	
	
	/**
	 * 获取指定的json节点。
	 *  如果包含中括号[]则说明同名节点在数组中，需要进行处理。
	 * @param preferenceJson 用户偏好json
	 * @param nodePath json节点路径。用"."分割，如果同名节点为数组，第几个节点在节点名后添加，如：attr[0]
	 * @return String 节点的json或值，节点不存在时返回"null"
	 * @throws FendavikException 异常
	 */
	private String getNodeJson(String preferenceJson, String nodePath) 
			throws FendavikException {
		
		String result = "";
		// Splits on literal dots, so neither key names nor bracket values may contain '.'. For
		// example, "attr.dwid" gives ["attr","dwid"].
		String[] nodes = nodePath.split("\\.");
		
		try {
			JSONObject preJsonObj = null;
			
			try {
				preJsonObj = new JSONObject(preferenceJson);
			} catch (Exception e) {
				FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
						GEZLoggerManager.LOGLEVEL_ERROR, 
						"解析JSON："+preferenceJson+"出错。请检查是否有特殊字符，"
						+ "如有请用base64编码2次。", e, null);
				throw ge;
			}
			
			// prefJson is the cursor object and prefJsonArray holds the last array met. result is
			// assigned only on plain segments, so a path whose last segment is bracketed returns
			// the text from the previous plain segment, or "" when there is none.
			JSONObject prefJson = preJsonObj;
			JSONArray prefJsonArray = null;
			
			for (int i = 0; i < nodes.length; i++) {
				String tempNode = nodes[i];
				// Plain segment: an absent key ends the walk with "null". An object value moves
				// the cursor into it. An array value is recorded but the cursor stays, so the next
				// plain key is looked up in the same object. Any other value is read with
				// getString.
				if (tempNode.indexOf("[") == -1) {
					
					if (!prefJson.has(tempNode)) {
						return "null";
					}
					// 判断prefJson.get是数组还是对象
					if (prefJson
							.get(tempNode) instanceof JSONObject) {
						prefJson = prefJson.getJSONObject(tempNode);
						result = prefJson.toString();
					} else if (prefJson
							.get(tempNode) instanceof JSONArray) {
						prefJsonArray = prefJson.getJSONArray(tempNode);
						result = prefJsonArray.toString();
						
					} else {
						result = prefJson.getString(tempNode);
					}
					
					continue;
				}
	
				//　如果包含双引号，说明传的是条件存储格式，将取下来的值和传过来的进行对比
				if (tempNode.indexOf("[\"") != -1) {
					String jsonName = tempNode.substring(0,
							tempNode.indexOf("["));
					String jsonKey = tempNode.substring(
							tempNode.indexOf("[") + 2,
							tempNode.indexOf("=") - 1);
					String jsonValue = tempNode.substring(tempNode
							.indexOf("=") + 2, tempNode.indexOf("]") - 1);
	
					prefJsonArray = prefJson.getJSONArray(jsonName);
					JSONObject jsonTemp = null;
					// Elements are scanned in order, and each must be an object with a "value"
					// object or getJSONObject throws. The first element whose value holds the key
					// with an equal string becomes the cursor. Reaching the last element without a
					// match returns "null".
					for (int j = 0; j < prefJsonArray.length(); j++) {
						
						jsonTemp = prefJsonArray.getJSONObject(j);
						jsonTemp = jsonTemp.getJSONObject("value");
						
						// json对比
						if (jsonTemp.has(jsonKey) && jsonTemp.getString(jsonKey).equals(jsonValue)) {
							prefJson = jsonTemp;
							break;
						}
						
						if(j == prefJsonArray.length() - 1){
							return "null";
						}
					}
					continue;
				}
	
				// 不包含双引号才是取按序号从小到大的数组方式存储的json
				String jsonName = tempNode.substring(0,
						tempNode.indexOf("["));
				String jsonIndex = tempNode.substring(tempNode.indexOf("[") + 1,
						tempNode.indexOf("]"));
				int indexJson = Integer.valueOf(jsonIndex);
	
				prefJsonArray = prefJson.getJSONArray(jsonName);
				JSONObject jsonTemp = prefJsonArray.getJSONObject(indexJson);
				prefJson = jsonTemp.getJSONObject("value");
			}
			
		} catch (Exception e) {
			// FendavikExceptions raised above are rethrown as they are. Any other failure is reported
			// under one generic message.
			FendavikException ge;
			if (e instanceof FendavikException) {
				ge = (FendavikException) e;
			} else {
				ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
						GEZLoggerManager.LOGLEVEL_ERROR, "指定的用户偏好类型数据库记录不存在", e, null);
			}
			throw ge;
		}
		
		return result;
	}
	
	
	/**
	 * 设置节点值。
	 * 用[""]存储的先取同名数组，在里面找匹配的key，如果都没找到就添加一个新json件。
	 * @param userId 用户id
	 * @param perferenceType 用户偏好类型
	 * @param preferenceJson 用户偏好json
	 * @param nodePath 路径
	 * @param jsonValue 要设置的值
	 * @param bigJson 是否是大字段存储用户偏好
	 * @return json字符串
	 * @throws FendavikException 异常
	 */
	private String setNodeValue(String userId, String perferenceType, 
			String preferenceJson, String nodePath, String jsonValue, 
			boolean bigJson) throws FendavikException {
		
		String result = "";
		
		String[] nodes = nodePath.split("\\.");
		// Before any other work, jsonValue becomes a JSONArray or a JSONObject, or stays a String,
		// through parseJsonValue.
		Object jsonObject = parseJsonValue(jsonValue);
		if(jsonObject == null){
			return "false";
		}

		try {
			
			if(!"".equals(preferenceJson)){
				
				JSONObject preJsonObj = null;
				
				try {
					preJsonObj = new JSONObject(preferenceJson);
				} catch (Exception e) {
					FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
							GEZLoggerManager.LOGLEVEL_ERROR, 
							"解析JSON："+preferenceJson+"出错。请检查是否有特殊字符，"
							+ "如有请用base64编码2次。", e, null);
					throw ge;
				}
				
				JSONObject prefJson = preJsonObj;
				JSONArray prefJsonArray = null;
				
				int missnode = -1;
				// Gives the index of the first path segment that getNodeJson cannot find, or -1
				// when the whole path resolves. For path "a.b.c" over {"a":{}}, prefix "a"
				// resolves and "a.b" gives "null", so missnode is 1 and only b and c are built.
				missnode = getNeedAddStation(preferenceJson, nodePath);
				
				if (missnode != -1) {
					
					// addMissingNodes walks to the parent of segment missnode and grafts on a
					// subtree built by creatJSONObjectForSet.
					addMissingNodes(prefJson, prefJsonArray, nodes, missnode, jsonObject);
					
				} else {
					
					// With the full path present, putJsonValue replaces the value at a final plain
					// key, or merges the keys of a JSONObject into the element matched by a
					// key=value segment.
					putJsonValue(prefJson, prefJsonArray, nodes, jsonObject);
					
				}
				
				// Both helpers edit preJsonObj in place through the prefJson alias, so serialising
				// the root gives the whole edited document.
				result = preJsonObj.toString();
				
			}else{
				
				// With no stored record, the document is built from the path alone and inserted
				// first; the caller then writes the same text with setPreferenceJson.
				result = creatJSONObjectForSet(nodes, jsonObject);
				boolean addJson = PreferenceStyleDBUtils.addPreferences(userId, 
						perferenceType, result, bigJson);
				
				if(!addJson){
					new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE,
							GEZLoggerManager.LOGLEVEL_ERROR, "初始化用户偏好json失败", null, null);
					return "false";
				}
				
			}
			
		} catch (Exception e) {
			FendavikException ge;
			if (e instanceof FendavikException) {
				ge = (FendavikException) e;
			} else {
				ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
						GEZLoggerManager.LOGLEVEL_ERROR, "用户偏好方法setPreference失败", e, null);
			}
			throw ge;
		}
		
		return result;
		
	}
	
	
	/**
	 * 添加节点值。
	 * 路径中缺失的节点一次补上，否则按位置添加到节点数组中。
	 * @param userId 用户id
	 * @param perferenceType 用户偏好类型
	 * @param preferenceJson 用户偏好json
	 * @param nodePath 路径
	 * @param position 指定第几个开始
	 * @param jsonValue 要设置的值
	 * @param nodeSize 节点数量上限
	 * @param bigJson 是否是大字段存储用户偏好
	 * @return json字符串
	 * @throws FendavikException 异常
	 */
	private String addNodeValue(String userId, String perferenceType, String preferenceJson,
			String nodePath, int position, String jsonValue, int nodeSize, boolean bigJson) 
			throws FendavikException {
		
		String result = "";
		String[] nodes = nodePath.split("\\.");

		try {
			
			if(!"".equals(preferenceJson)){
				
				JSONObject preJsonObj = null;
				
				try {
					preJsonObj = new JSONObject(preferenceJson);
				} catch (Exception e) {
					FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
							GEZLoggerManager.LOGLEVEL_ERROR, 
							"解析JSON："+preferenceJson+"出错。请检查是否有特殊字符，"
							+ "如有请用base64编码2次。", e, null);
					throw ge;
				}
				
				JSONObject prefJson = preJsonObj;
				JSONArray prefJsonArray = null;
				
				int missnode = -1;
				missnode = getNeedAddStation(preferenceJson, nodePath);
				
				if (missnode != -1) {
					
					// When part of the path is absent, the value is wrapped as
					// [{"value":jsonValue}], so the new leaf is a one-element array and neither
					// position nor nodeSize is consulted. The early return keeps dealAddJson away
					// from the grafted array.
					JSONArray jsonArr = new JSONArray();
					
					// jsonValue is spliced into the text as is, so it must be valid JSON value
					// text. A parse error here escapes as a JSONException, and the outer catch
					// reports it under the generic addPreference message.
					JSONObject value = new JSONObject("{\"value\":"+jsonValue+"}");
					jsonArr.put(value);
					
					addMissingNodes(prefJson, prefJsonArray, nodes, missnode, jsonArr);
					
					result = prefJson.toString();
					return result;
					
				} 

				// With the path present, dealAddJson moves or inserts the value within the array
				// the path ends at.
				result = dealAddJson(prefJson, nodes, jsonValue, position, nodeSize);
				
			}else{
				JSONObject value = null;
				
				try {
					// A parse failure here is thrown as its own FendavikException naming the text,
					// and the outer catch passes it on unchanged.
					value = new JSONObject("{\"value\":"+jsonValue+"}");
				} catch (Exception e) {
					FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
							GEZLoggerManager.LOGLEVEL_ERROR, 
							"解析JSON："+jsonValue+"出错。请检查是否有特殊字符，"
							+ "如有请用base64编码2次。", e, null);
					throw ge;
				}
				
				// A plain last segment receives the single {"value":...} element inside an array;
				// for example, nodes ["attr"] give {"attr":[{"value":...}]}.
				result = creatJSONObjectForAdd(nodes, value);
				
				boolean addJson = PreferenceStyleDBUtils.addPreferences(userId, perferenceType, 
						result, bigJson);
				
				if(!addJson){
					new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE,
							GEZLoggerManager.LOGLEVEL_ERROR, "初始化用户偏好json失败", null, null);
					return "false";
				}
				
			}
			
		} catch (Exception e) {
			FendavikException ge;
			if (e instanceof FendavikException) {
				ge = (FendavikException) e;
			} else {
				ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
						GEZLoggerManager.LOGLEVEL_ERROR, "用户偏好方法addPreference失败", e, null);
			}
			throw ge;
		}
		
		return result;
		
	}
	
	
	/**
	 * 添加方法，如果value值已存在则把这个值移动到position位置。
	 * 不存在时插入到position位置，达到节点上限时丢弃最后一个。
	 * @param prefJson 数据库结果的json
	 * @param nodes 多级路径
	 * @param newValue 新传入的值
	 * @param position 应该放到那个位置
	 * @param nodeSize 最多几个节点
	 * @return json字符串
	 * @throws FendavikException 异常
	 * @throws JSONException JSONException
	 */
	public String dealAddJson(JSONObject prefJson, String[] nodes, String newValue, 
			int position, int nodeSize) throws FendavikException, JSONException {
		
		// The path must end at an array, because findNodeArray returns null when no segment
		// reaches one.
		JSONArray jsonArray = findNodeArray(prefJson, nodes);
		
		boolean exit = false;
		int sameIndex = 0;
		// Looks for an element whose "value", read as a string, equals newValue exactly. Only the
		// first match is used, and sameIndex stays 0 when nothing matches.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject temp0 = jsonArray.getJSONObject(i);
			String val = temp0.getString("value");
			
			if (val.equals(newValue)) {
				exit = true;
				sameIndex = i;
				break;
			}
		}
		JSONObject tempMove = null;
		// If the value is already present at another index, the elements between the two indexes
		// are copied one slot toward sameIndex, overwriting the entry at sameIndex. The parsed
		// value is then put into the element at position.
		if (exit && sameIndex != position) {
			
			if (sameIndex > position) {
				for (int k = 0; k < sameIndex - position; k++) {
					tempMove = jsonArray.getJSONObject(sameIndex - k - 1);
					jsonArray.put(sameIndex - k, tempMove);
				}
				
			} else {
				
				// When moving toward the end, position is clamped to the last index, so a position
				// past the end moves the entry to the last slot.
				if (position > jsonArray.length()-1) {
					position = jsonArray.length()-1;
				}
				
				for (int j = 0; j < position - sameIndex; j++) {
					tempMove = jsonArray.getJSONObject(sameIndex + j + 1);
					jsonArray.put(sameIndex + j, tempMove);
				}
				
			}

			// The value goes back in parsed, so text for an object or array is stored as that
			// structure rather than as a string.
			Object jsonObject = parseJsonValue(newValue);
			jsonArray.getJSONObject(position).put("value", jsonObject);
			
			return prefJson.toString();
		} else if (exit && sameIndex == position) {
			// 位置不变
			return prefJson.toString();
		}

		// 位置不存在时，如果这个节点下没有记录，就加第一个为当前传入的。
		if (jsonArray.length() == 0) {
			// For an empty array, the value becomes the only element, whatever position says.
			JSONObject tempFir = null;
			try {
				tempFir = new JSONObject("{\"value\":"+newValue+"}");
			} catch (Exception e) {
				FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
						GEZLoggerManager.LOGLEVEL_ERROR, 
						"解析JSON："+newValue+"出错。请检查是否有特殊字符，"
						+ "如有请用base64编码2次。", e, null);
				throw ge;
			}
			jsonArray.put(tempFir);

		} else {

			// With room left and position inside the array, each element from the end down to
			// position is copied one slot up, growing the array by one, and the new element then
			// takes position. With 3 elements, position 1 and nodeSize 5: put(3,e2), put(2,e1),
			// put(1,new) gives [e0,new,e1,e2].
			if (jsonArray.length() > position && jsonArray.length() < nodeSize) {
	
				JSONObject tempLimit = null;
				for (int i = jsonArray.length(); i > position; i--) {
					tempLimit = jsonArray.getJSONObject(i - 1);
					jsonArray.put(i, tempLimit);
				}
				JSONObject addLast = null;
				
				try {
					addLast = new JSONObject("{\"value\":"+newValue+"}");
				} catch (Exception e) {
					FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
							GEZLoggerManager.LOGLEVEL_ERROR, 
							"解析JSON："+newValue+"出错。请检查是否有特殊字符，"
							+ "如有请用base64编码2次。", e, null);
					throw ge;
				}
				jsonArray.put(position, addLast);
	
			} else if (jsonArray.length() > position
					&& jsonArray.length() >= nodeSize) {
	
				// With the array full and position inside it, copying starts one slot lower, so
				// the last element is overwritten and the length stays the same. With [e0,e1,e2],
				// nodeSize 3 and position 0: put(2,e1), put(1,e0), put(0,new) gives [new,e0,e1],
				// and e2 is dropped.
				JSONObject tempLimit = null;
				for (int i = jsonArray.length(); i > position + 1; i--) {
					tempLimit = jsonArray.getJSONObject(i - 2);
					jsonArray.put(i - 1, tempLimit);
				}
				JSONObject addLast = null;
				
				try {
					addLast = new JSONObject("{\"value\":"+newValue+"}");
				} catch (Exception e) {
					FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
							GEZLoggerManager.LOGLEVEL_ERROR, 
							"解析JSON："+newValue+"出错。请检查是否有特殊字符，"
							+ "如有请用base64编码2次。", e, null);
					throw ge;
				}
				jsonArray.put(position, addLast);
	
			} else if (jsonArray.length() <= position
					&& jsonArray.length() < nodeSize) {
	
				// For a position at or past the end with room left, the value is appended, so it
				// lands at the current length rather than at position.
				JSONObject tempLast = null;
				
				try {
					tempLast = new JSONObject("{\"value\":"+newValue+"}");
				} catch (Exception e) {
					FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
							GEZLoggerManager.LOGLEVEL_ERROR, 
							"解析JSON："+newValue+"出错。请检查是否有特殊字符，"
							+ "如有请用base64编码2次。", e, null);
					throw ge;
				}
				jsonArray.put(tempLast);
	
			} else if (jsonArray.length() == nodeSize && position >= nodeSize) {
				// 最后位置忽略
				
			}
		}
		
		// A full array with position at or past nodeSize, or any combination no branch matches,
		// leaves the array unchanged; the document text is returned either way.
		return prefJson.toString();
	}
	
	
	/**
	 * 添加次数方法，如果value值已存在则使这个值的次数加10，其余的减1。
	 * 不存在时，如果达到了节点上限则把次数少的换掉。否则添加进去
	 * @param userId 用户id
	 * @param perferenceType 用户偏好类型
	 * @param preferenceJson 用户偏好json
	 * @param nodePath 路径
	 * @param jsonValue 值
	 * @param nodeSize 节点上限
	 * @param bigJson 是否是大字段存储用户偏好
	 * @return json字符串
	 * @throws FendavikException 异常
	 */
	private String addNodeCount(String userId, String perferenceType, String preferenceJson,
			String nodePath, String jsonValue, int nodeSize, boolean bigJson) 
			throws FendavikException {
		
		String result = "";
		String[] nodes = nodePath.split("\\.");
		try {
			
			if(!"".equals(preferenceJson)){
				
				JSONObject preJsonObj = null;
				
				try {
					preJsonObj = new JSONObject(preferenceJson);
				} catch (Exception e) {
					FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
							GEZLoggerManager.LOGLEVEL_ERROR, 
							"解析JSON："+preferenceJson+"出错。请检查是否有特殊字符，"
							+ "如有请用base64编码2次。", e, null);
					throw ge;
				}
				
				JSONObject prefJson = preJsonObj;
				JSONArray prefJsonArray = null;
				
				int missnode = -1;
				// Same missing-segment check as addNodeValue. A missing tail gets one entry
				// {"count":"10","value":jsonValue}, with jsonValue spliced in unquoted, so it must
				// be JSON value text.
				missnode = getNeedAddStation(preferenceJson, nodePath);
				
				if (missnode != -1) {
					JSONObject value = null;
					try {
						value = new JSONObject("{\"count\" : \"10\",\"value\":"+jsonValue+"}");
					} catch (Exception e) {
						FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
								GEZLoggerManager.LOGLEVEL_ERROR, 
								"解析JSON："+jsonValue+"出错。请检查是否有特殊字符，"
								+ "如有请用base64编码2次。", e, null);
						throw ge;
					}
					addMissingNodes(prefJson, prefJsonArray, nodes, missnode, value);
					
					result = prefJson.toString();
					return result;
				} 
				
				// With the path present, updateCountJson changes the count of every entry in the
				// array the path reaches, then adds the value or writes it over another entry.
				result = updateCountJson(prefJson, nodes, jsonValue, nodeSize);
				
			}else{
				JSONObject value = null;
				
				try {
					// For a new record the value is wrapped in quotes and stored as a JSON string,
					// so an unescaped double quote inside jsonValue makes the parse fail, and the
					// error names that text.
					value = new JSONObject("{\"count\" : \"10\",\"value\":\""+jsonValue+"\"}");
				} catch (Exception e) {
					FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
							GEZLoggerManager.LOGLEVEL_ERROR, 
							"解析JSON："+jsonValue+"出错。请检查是否有特殊字符，"
							+ "如有请用base64编码2次。", e, null);
					throw ge;
				}
				
				// Builds {last:[entry]} under the path, then inserts it as the first record.
				result = creatJSONObjectForAdd(nodes, value);
				
				boolean addJson = PreferenceStyleDBUtils.addPreferences(userId, perferenceType, 
						result, bigJson);
				
				if(!addJson){
					new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE,
							GEZLoggerManager.LOGLEVEL_ERROR, "初始化用户偏好json失败", null, null);
					return "false";
				}
				
			}
			
		} catch (Exception e) {
			FendavikException ge;
			if (e instanceof FendavikException) {
				ge = (FendavikException) e;
			} else {
				ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
						GEZLoggerManager.LOGLEVEL_ERROR, "用户偏好方法addPreferenceCount失败", e, null);
			}
			throw ge;
		}
		
		return result;
	}

	
	/**
	 * 删除节点
	 * @param preferenceJson 用户偏好json
	 * @param nodePath 路径
	 * @param all 删除方式标记（0或1），处理时未区分
	 * @return json字符串
	 * @throws FendavikException 异常
	 */
	private String removeNode(String preferenceJson, String nodePath, int all) 
			throws FendavikException {
		
		String result = "";
		String[] nodes = nodePath.split("\\.");

		// With no record, "false" tells the caller to skip the write.
		if("".equals(preferenceJson)){
			return "false";
		}
		
		try {
			
			// If the path is not found, the original text is returned unchanged, and the caller
			// rewrites the same document.
			if("null".equals(getNodeJson(preferenceJson, nodePath))){
				return preferenceJson;
			}
			
			JSONObject prefJson = null;
			
			try {
				prefJson = new JSONObject(preferenceJson);
			} catch (Exception e) {
				FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
						GEZLoggerManager.LOGLEVEL_ERROR, 
						"解析JSON："+preferenceJson+"出错。请检查是否有特殊字符，"
						+ "如有请用base64编码2次。", e, null);
				throw ge;
			}
			
			JSONArray prefJsonArray = null;
			
			// removeFromJson edits the parsed tree in place; prefJson still refers to the root
			// afterwards, because the helper only reassigns its own parameter.
			removeFromJson(prefJson, prefJsonArray, nodes, all);
			
			result = prefJson.toString();
			
		} catch (Exception e) {
			FendavikException ge;
			if (e instanceof FendavikException) {
				ge = (FendavikException) e;
			} else {
				ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
						GEZLoggerManager.LOGLEVEL_ERROR, "用户偏好方法removePreference失败", e, null);
			}
			throw ge;
		}

		return result;
	}

	
	/**
	 * 按路径从json中删除节点
	 * @param prefJson preJsonObj
	 * @param prefJsonArray preJsonArray
	 * @param nodes 数组路径
	 * @param all 删除方式标记（0或1），处理时未区分
	 * @throws JSONException JSONException
	 */
	private void removeFromJson(JSONObject prefJson, JSONArray prefJsonArray,
			String[] nodes, int all) throws JSONException {
		
		// last records the kind of the previous segment: 0 for plain, 1 for key=value, 2 for
		// indexed.
		int last = 0;
		for (int i = 0; i < nodes.length; i++) {
			String tempNode = nodes[i];
			
			if (tempNode.indexOf("[") == -1) {
				
				// A final plain key is removed only when it is the only segment or the segment
				// before it was plain; after a bracketed segment it goes to the lookup branches
				// instead, which remove nothing. Earlier plain keys move into an object value, or
				// record an array without moving.
				if (i == nodes.length - 1 && last == 0) {
					// 没有数组括号，清空
					prefJson.remove(tempNode);

				} else if (prefJson.get(tempNode) instanceof JSONObject) {
					prefJson = prefJson.getJSONObject(tempNode);
				} else if (prefJson.get(tempNode) instanceof JSONArray) {
					prefJsonArray = prefJson.getJSONArray(tempNode);
				}
				last = 0;
				continue;
			}

			// Key=value segment: the first element whose "value" object holds the pair is dropped
			// by rebuilding the array without it and putting the copy back under jsonName. This
			// happens wherever the segment stands in the path, and the walk continues from the
			// same object.
			if (tempNode.indexOf("[\"") != -1) {
				// 新样式，通过数值对比删除
				String jsonName = tempNode.substring(0,
						tempNode.indexOf("["));
				String jsonKey = tempNode.substring(
						tempNode.indexOf("[") + 2,
						tempNode.indexOf("=") - 1);
				String jsonValues = tempNode.substring(tempNode
						.indexOf("=") + 2, tempNode.indexOf("]") - 1);

				prefJsonArray = prefJson.getJSONArray(jsonName);
				JSONObject jsonTemp = null;
				boolean removed = false;
				for (int j = 0; j < prefJsonArray.length(); j++) {
					jsonTemp = prefJsonArray.getJSONObject(j);
					jsonTemp = jsonTemp.getJSONObject("value");
					if (jsonTemp.has(jsonKey)
							&& jsonTemp.getString(jsonKey).equals(
									jsonValues)) {
						// this JSONArray has no remove: put back a copy without element j
						JSONArray kept = new JSONArray();
						for (int k = 0; k < prefJsonArray.length(); k++) {
							if (k != j) kept.put(prefJsonArray.get(k));
						}
						prefJson.put(jsonName, kept);
						break;
					}
				}

				if (removed) {
					return;
				}
				last = 1;
			} else {
				//　按序号定位到数组中的节点
				String jsonName = tempNode.substring(0,
						tempNode.indexOf("["));
				String jsonIndex = tempNode.substring(
						tempNode.indexOf("[") + 1,
						tempNode.indexOf("]"));
				// Indexed segment: only moves into that element's "value" object; nothing is
				// removed at this step.
				int indexJson = Integer.valueOf(jsonIndex);

				prefJsonArray = prefJson.getJSONArray(jsonName);
				JSONObject jsonTemp = prefJsonArray
						.getJSONObject(indexJson);
				prefJson = jsonTemp.getJSONObject("value");

				last = 2;

			}
		}
	
	}
	
	
	/**
	 * 判断路径是否能属于传入的json, 并返回那个节点缺失
	 * @param preferenceJson preJsonObj
	 * @param nodePath 路径
	 * @return int 第几个节点失效
	 * @throws Exception 异常
	 */
	public int getNeedAddStation(String preferenceJson, String nodePath) 
			throws Exception{
		
		int missnode = -1;
		String[] nodes = nodePath.split("\\.");
		
		// Prefixes are tried shortest first, and each one is a full getNodeJson call that parses
		// the document again, so the cost grows with the square of the segment count. For "a.b.c"
		// the tries are "a", "a.b" and "a.b.c".
		for(int i=0; i<nodes.length; i++){
			
			String TempNodePath = "";
			
			for(int j=0; j<=i; j++){
				TempNodePath  = TempNodePath + nodes[j] + ".";
			}
			
			// Drops the trailing dot added by the inner loop.
			TempNodePath  = TempNodePath.substring(0, TempNodePath.length()-1);
			
			// Only the "null" marker counts as missing. A prefix that resolves but ends in a
			// bracketed segment returns other text and counts as present, while a parse error or a
			// bad index throws instead.
			if("null".equals(getNodeJson(preferenceJson, TempNodePath))){
				missnode = i;
				break;
			}
			
		}
		
		return missnode;
	}

	
	/**
	 * 构建{"04":[{"02":"6574889"}]}这样的json。目前只有按此要求格式创建
	 * @param nodes 多个节点的名称
	 * @param value 值
	 * @return json字符串
	 * @throws JSONException JSONException
	 */
	public String creatJSONObjectForSet(String[] nodes, Object value) 
			throws JSONException{
		
		// Builds from the innermost segment outward. With nodes ["a","b[0]","c"] and value 5 the
		// steps are {"c":5}, then {"b":[{"value":{"c":5}}]}, then {"a":{"b":[{"value":{"c":5}}]}}.
		JSONObject prefJson = new JSONObject();
				
		for(int i=nodes.length; i>0; i--){
			
			String tempNode = nodes[i-1];
			
			if (tempNode.indexOf("[") == -1) {
				
				// Only a plain last segment receives value; an earlier plain segment wraps the
				// object built so far under its own key.
				if(i==nodes.length){
					
					prefJson.put(tempNode, value);
					
				}else{
					
					JSONObject temp = new JSONObject();
					temp.put(tempNode, prefJson);
					
					prefJson = temp;
				}
				
				continue;
			}
			
			if (tempNode.indexOf("[\"") != -1) {
				
				String jsonName = tempNode.substring(0,	tempNode.indexOf("["));
				String jsonKey = tempNode.substring( 
						tempNode.indexOf("[") + 2, tempNode.indexOf("=") - 1);
				String jsonValue = tempNode.substring(tempNode.indexOf("=") + 2, 
						tempNode.indexOf("]") - 1);
				
				// The pair itself is added to the object built so far, so the same path can find
				// the new element again, and the object is then wrapped as {name:[{"value":...}]}.
				// For example, attr["dwid"="x"] over {"n":1} gives
				// {"attr":[{"value":{"n":1,"dwid":"x"}}]}.
				prefJson.put(jsonKey, jsonValue);
						
				prefJson = wrapJsonNode(prefJson, jsonName);
				
			} else {
				String jsonName = tempNode.substring(0,	tempNode.indexOf("["));
				String jsonIndex = tempNode.substring(tempNode.indexOf("[") + 1, 
						tempNode.indexOf("]"));
				// The index only has to parse as an integer, or NumberFormatException is thrown;
				// the new array holds one element at 0 whatever the index says.
				Integer.valueOf(jsonIndex);
				
				prefJson = wrapJsonNode(prefJson, jsonName);
			}
		}
		
		return prefJson.toString();
	}
	
	
	/**
	 * 构建{"04":[{"02":"6574889"}]}这样的json。目前只有按此要求格式创建
	 * @param nodes 多个节点的名称
	 * @param value jsonvalue
	 * @return json字符串
	 * @throws JSONException JSONException
	 */
	public String creatJSONObjectForAdd(String[] nodes, JSONObject value) 
			throws JSONException{
		
		// Same outward construction as creatJSONObjectForSet, except that a plain last segment
		// gets [value], a one-element array, so dealAddJson and updateCountJson can later treat
		// the leaf as a list.
		JSONObject prefJson = new JSONObject();
				
		for(int i=nodes.length; i>0; i--){
			
			String tempNode = nodes[i-1];
			
			if (tempNode.indexOf("[") == -1) {
				
				if(i==nodes.length){
					
					JSONArray arr = new JSONArray();
					arr.put(value);
					prefJson.put(tempNode, arr);
					
				}else{
					
					JSONObject temp = new JSONObject();
					temp.put(tempNode, prefJson);
					
					prefJson = temp;
				}
				
				continue;
			}
			
			if (tempNode.indexOf("[\"") != -1) {
				
				String jsonName = tempNode.substring(0,	tempNode.indexOf("["));
				String jsonKey = tempNode.substring( 
						tempNode.indexOf("[") + 2, tempNode.indexOf("=") - 1);
				String jsonValue = tempNode.substring(tempNode.indexOf("=") + 2, 
						tempNode.indexOf("]") - 1);
				
				prefJson.put(jsonKey, jsonValue);
						
				prefJson = wrapJsonNode(prefJson, jsonName);
				
			} else {
				String jsonName = tempNode.substring(0,	tempNode.indexOf("["));
				String jsonIndex = tempNode.substring(tempNode.indexOf("[") + 1, 
						tempNode.indexOf("]"));
				Integer.valueOf(jsonIndex);
				
				prefJson = wrapJsonNode(prefJson, jsonName);
			}
		}
		
		return prefJson.toString();
	}

	
	/**
	 * 构建{jsonName:[{value:prefJson}]}
	 * @param prefJson preJsonObj
	 * @param jsonName key节点
	 * @return json对象
	 * @throws JSONException JSONException
	 */
	private JSONObject wrapJsonNode(JSONObject prefJson, String jsonName) throws JSONException{
		
		// The {"value":...} element shape matches what the bracketed path segments read in every
		// walker in this class.
		JSONObject jsonTemp = new JSONObject();
		jsonTemp.put("value", prefJson);
		prefJson = jsonTemp;
		
		JSONArray prefJsonArray = new JSONArray();
		prefJsonArray.put(prefJson);
		
		JSONObject jsonTemp2 = new JSONObject();
		jsonTemp2.put(jsonName, prefJsonArray);
		
		return jsonTemp2;
	}

	

	/**
	 * 把值放进路径指定的节点里
	 * @param prefJson preJsonObj
	 * @param prefJsonArray preJsonArray
	 * @param nodes 节点
	 * @param jsonValue jsonObject值
	 * @throws JSONException JSONException
	 */
	private void putJsonValue(JSONObject prefJson, JSONArray prefJsonArray, 
			String[] nodes, Object jsonValue) throws JSONException {
		
		// Walks like getNodeJson but edits; the value goes in only at a final plain key or at an
		// element matched by a key=value segment.
		for (int i = 0; i < nodes.length; i++) {
			String tempNode = nodes[i];
			
			if (tempNode.indexOf("[") == -1) {

				// A final plain key is overwritten whole with put, so an object or array stored
				// there is replaced, not merged. An intermediate plain key moves the cursor only
				// when it holds an object.
				if (i == nodes.length - 1) {
					prefJson.put(nodes[i], jsonValue);

				} else if (prefJson.get(tempNode) instanceof JSONObject) {
					prefJson = prefJson.getJSONObject(tempNode);
				}

				continue;
			}

			if (tempNode.indexOf("[\"") != -1) {
				
				String jsonName = tempNode.substring(0, tempNode.indexOf("["));
				String jsonKey = tempNode.substring(tempNode.indexOf("[") + 2,
						tempNode.indexOf("=") - 1);
				String jsonValues = tempNode.substring(tempNode.indexOf("=") + 2,
						tempNode.indexOf("]") - 1);

				prefJsonArray = prefJson.getJSONArray(jsonName);
				JSONObject jsonTemp = null;
				for (int j = 0; j < prefJsonArray.length(); j++) {
					jsonTemp = prefJsonArray.getJSONObject(j);
					jsonTemp = jsonTemp.getJSONObject("value");

					// json对比
					if (jsonTemp.has(jsonKey) && jsonTemp.getString(jsonKey).equals(jsonValues)) {

						// jsonValue must be a JSONObject here, or the cast throws
						// ClassCastException, which setNodeValue reports under its generic
						// message. Each of its keys except the matching key is copied into the
						// matched "value" object, read with getString.
						JSONObject newObj = (JSONObject) jsonValue;
						Iterator iter = newObj.keys();
						// 遍历key值，多节点显示
						while (iter.hasNext()) {
							String key = (String) iter.next();
							String value = newObj.getString(key);
							
							// 传进来的key值不能是匹配的json value的key，否则会叠加这个json
							if (!jsonKey.equals(key)) {
								jsonTemp.put(key, value);
							}
							
						}

						// Only the first matching element is merged, and the cursor does not move
						// into it, so later segments resolve against the object holding the array.
						break;
					}
				}

			} else {
				// 不包含双引号才是取按序号从小到大的数组方式存储的json
				String jsonName = tempNode.substring(0,tempNode.indexOf("["));
				String jsonIndex = tempNode.substring(tempNode.indexOf("[") + 1,tempNode.indexOf("]"));
				int indexJson = Integer.valueOf(jsonIndex);

				prefJsonArray = prefJson.getJSONArray(jsonName);
				JSONObject jsonTemp = prefJsonArray.getJSONObject(indexJson);
				prefJson = jsonTemp.getJSONObject("value");
			}
		}

		return ;
	}

	
	/**
	 * 更新节点数组中各值的次数，值不存在时添加或替换次数最少的
	 * @param styleJson preJsonObj
	 * @param nodes 节点
	 * @param jsonValue jsonObject值
	 * @param nodeSize 节点数限制
	 * @return json字符串
	 * @throws JSONException JSONException
	 */
	private String updateCountJson(JSONObject styleJson, String[] nodes,
			String jsonValue, int nodeSize) throws JSONException {
		
		// Every element must hold a "count" string that parses as an int and a "value" read with
		// getString, or the call throws.
		JSONArray jsonArray = findNodeArray(styleJson, nodes);
		
		boolean exist = false;
		int minIndex = 0;
		int minCount = 0;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			String value = jsonObject.getString("value");
			int count = Integer.parseInt(jsonObject.getString("count"));
			if (i==0) {
				minCount = count;
			}
			// Each matching entry gains 10 and each other entry loses 1. count+10+"" adds first
			// and then converts to a string, so counts stay stored as strings.
			if (value.equals(jsonValue)) {
				exist = true;
				jsonObject.put("count", count+10+"");
			} else {
				jsonObject.put("count", count-1+"");
			}
			
			// The eviction candidate uses each count from before this call's change. Index 0
			// serves only as the seed, and a later entry qualifies only if it is below 10 and
			// below the current minimum. With counts [12,8,5]: the seed is 12, index 1 gives 8,
			// index 2 gives 5, so minIndex is 2.
			if (count < 10 && count < minCount && i!=0) {
				minIndex = i;
				minCount = count;
			}
		}

		// A new value is appended with count 10 while there is room; otherwise it is written over
		// the entry at minIndex, which stays 0 when no later entry qualified. Continuing [12,8,5]
		// with nodeSize 3, the counts become [11,7,4] and entry 2 is replaced with count 10.
		if (!exist) {
			Object jsonObj = parseJsonValue(jsonValue);
			if (jsonArray.length() < nodeSize) {
				JSONObject tempLess = new JSONObject();
				tempLess.put("count", "10");
				tempLess.put("value", jsonObj);
				jsonArray.put(tempLess);
			} else {
				JSONObject jsonObject = jsonArray.getJSONObject(minIndex);
				jsonObject.put("count", "10");
				jsonObject.put("value", jsonObj);
			}
		}
		
		return styleJson.toString();
	}
	
	
	/**
	 * 返回节点JSONArry
	 * @param prefJson json
	 * @param nodes 路径
	 * @return JSONArry
	 * @throws JSONException JSONException
	 */
	private JSONArray findNodeArray(JSONObject prefJson, String[] nodes) throws JSONException {
		// Returns the array last reached, either by a plain key holding an array (the cursor stays
		// put) or by a bracketed segment, and null when no segment reaches one. For "attr" over
		// {"attr":[...]} it is that array.
		JSONObject jsonTemp;
		JSONArray prefJsonArray = null;
		for (int i = 0; i < nodes.length; i++) {
			String tempNode = nodes[i];
			if (tempNode.indexOf("[") == -1) {

				if (prefJson.get(tempNode) instanceof JSONObject) {
					prefJson = prefJson.getJSONObject(tempNode);
				} else if (prefJson.get(tempNode) instanceof JSONArray) {
					prefJsonArray = prefJson.getJSONArray(tempNode);
				}

				continue;
			}

			if (tempNode.indexOf("[\"") != -1) {

				String jsonName = tempNode.substring(0, tempNode.indexOf("["));
				String jsonKey = tempNode.substring(tempNode.indexOf("[") + 2,
						tempNode.indexOf("=") - 1);
				String jsonValues = tempNode.substring(tempNode.indexOf("=") + 2,
						tempNode.indexOf("]") - 1);

				prefJsonArray = prefJson.getJSONArray(jsonName);

				for (int j = 0; j < prefJsonArray.length(); j++) {
					jsonTemp = prefJsonArray.getJSONObject(j);
					jsonTemp = jsonTemp.getJSONObject("value");

					// 比较键值
					if (jsonTemp.has(jsonKey) && jsonTemp.getString(jsonKey).equals(jsonValues)) {
						// A key=value match moves the cursor; without a match the cursor stays,
						// and prefJsonArray still refers to the scanned array.
						prefJson = jsonTemp;
						break;
					}

				}

			} else {
				// 不包含双引号才是取按序号从小到大的数组方式存储的json
				String jsonName = tempNode.substring(0, tempNode.indexOf("["));
				String jsonIndex = tempNode.substring(tempNode.indexOf("[") + 1, tempNode.indexOf("]"));
				int indexJson = Integer.valueOf(jsonIndex);

				prefJsonArray = prefJson.getJSONArray(jsonName);
				jsonTemp = prefJsonArray.getJSONObject(indexJson);
				prefJson = jsonTemp.getJSONObject("value");
			}
		}
		
		return prefJsonArray;
	}
	
	
	/**
	 * 一次性把缺失的节点补上
	 * @param prefJson json
	 * @param prefJsonArray preJsonArray
	 * @param nodes 缺失路径
	 * @param missnode 缺失位点
	 * @param jsonValue 值
	 * @throws JSONException JSONException
	 */
	private void addMissingNodes(JSONObject prefJson, JSONArray prefJsonArray,
			String[] nodes,int missnode, Object jsonValue) throws JSONException{
		
		// Segments before missnode are walked as in the other walkers to reach the parent; at
		// missnode the rest of the path is built and attached once, and the loop stops.
		for (int j = 0; j < nodes.length; j++) {
			String tempNode = nodes[j];

			if (j < missnode) {

				if (tempNode.indexOf("[") == -1) {

					// A plain key holding something other than an object leaves the cursor where
					// it is.
					if (prefJson.get(tempNode) instanceof JSONObject) {
						prefJson = prefJson.getJSONObject(tempNode);
					}

					continue;
				}

				if (tempNode.indexOf("[\"") != -1) {

					String jsonName = tempNode.substring(0, tempNode.indexOf("["));
					String jsonKey = tempNode.substring(tempNode.indexOf("[") + 2, 
							tempNode.indexOf("=") - 1);
					String jsonValues = tempNode.substring(tempNode.indexOf("=") + 2, 
							tempNode.indexOf("]") - 1);

					prefJsonArray = prefJson.getJSONArray(jsonName);
					JSONObject jsonTemp = null;
					for (int k = 0; k < prefJsonArray.length(); k++) {

						jsonTemp = prefJsonArray.getJSONObject(k);
						jsonTemp = jsonTemp.getJSONObject("value");

						// 比较键值
						if (jsonTemp.has(jsonKey) && 
								jsonTemp.getString(jsonKey).equals(jsonValues)) {
							prefJson = jsonTemp;
							break;
						}
					}

				} else {
					// 不包含双引号才是取按序号从小到大的数组方式存储的json
					String jsonName = tempNode.substring(0, tempNode.indexOf("["));
					String jsonIndex = tempNode.substring(tempNode.indexOf("[") + 1, 
							tempNode.indexOf("]"));
					int indexJson = Integer.valueOf(jsonIndex);

					prefJsonArray = prefJson.getJSONArray(jsonName);
					JSONObject jsonTemp = prefJsonArray.getJSONObject(indexJson);
					prefJson = jsonTemp.getJSONObject("value");

				}
				
			} else {
				
				// Copies nodes[missnode..] so that the new subtree starts at the missing segment.
				String[] tempNodes = new String[nodes.length - missnode];

				for (int i = 0; i < nodes.length - missnode; i++) {
					tempNodes[i] = nodes[missnode + i];
				}
				
				JSONObject addJson = new JSONObject(creatJSONObjectForSet(tempNodes, jsonValue));
				String key = "";
				
				// For a bracketed missing segment, the array under its name must already exist in
				// the parent, and the single element built for it is appended. For example,
				// attr["dwid"="x"].name over {"attr":[...]} appends
				// {"value":{"name":v,"dwid":"x"}}. A plain missing segment is put into the parent
				// under its own key.
				if (nodes[missnode].indexOf("[") != -1) {

					key = nodes[missnode].substring(0, nodes[missnode].indexOf("["));
					JSONArray tempArr = addJson.getJSONArray(key);
					
					JSONObject tempJs = tempArr.getJSONObject(0);
					
					prefJsonArray = prefJson.getJSONArray(key);
					prefJsonArray.put(tempJs);
					
				} else {
					
					key = nodes[missnode];
					prefJson.put(key, addJson.get(key));
					
				} 

				break;
			}
		}

		return;
	}
	

	/**
	 * 根据条件搜索
	 * @param preferenceJson json
	 * @param nodePath 路径
	 * @param criteria 条件
	 * @return List<String> 满足条件的json数据
	 * @throws FendavikException Exception
	 */
	private List<String> searchNodes(String preferenceJson, String nodePath,
			String criteria) throws FendavikException {
		
		List<String> result = new ArrayList<String>();
		
		// A missing record and a missing path both give a new empty list rather than an error.
		if("".equals(preferenceJson)){
			return new ArrayList<String>();
		}
		
		try {
			
			String nodeJson = getNodeJson(preferenceJson, nodePath);
			
			if("null".equals(nodeJson)){
				return new ArrayList<String>();
			}
			
			// The path must end at an array node; any other node text fails to parse and is
			// reported as a search failure.
			JSONArray prefJsonArray = new JSONArray(nodeJson);
			
			// % marks a wildcard at either end, tested in this order: %x% and a plain x both mean
			// contains, %x means ends with, and x% means starts with. For example, criteria "ab%"
			// keeps the elements whose value string starts with "ab".
			if (criteria.startsWith("%") && criteria.endsWith("%")) {
				
				criteria = criteria.substring(1);
				criteria = criteria.substring(0, criteria.length() - 1);
				
				for (int i = 0; i < prefJsonArray.length(); i++) {
					JSONObject temp = prefJsonArray.getJSONObject(i);
					// Each element's "value" is read with getString, and the whole element's JSON
					// text is returned, not just the value.
					if (temp.getString("value").indexOf(criteria) != -1) {
						result.add(temp.toString());
					}
				} 
				
			} else if (criteria.startsWith("%")) {
				
				criteria = criteria.substring(1);
				
				for (int i = 0; i < prefJsonArray.length(); i++) {
					JSONObject temp = prefJsonArray.getJSONObject(i);
					if (temp.getString("value").endsWith(criteria)) {
						result.add(temp.toString());
					}
				} 
				
			} else if (criteria.endsWith("%")) {
				
				criteria = criteria.substring(0, criteria.length() - 1);
				
				for (int i = 0; i < prefJsonArray.length(); i++) {
					JSONObject temp = prefJsonArray.getJSONObject(i);
					if (temp.getString("value").startsWith(criteria)) {
						result.add(temp.toString());
					}
				} 
				
			} else {
				
				for (int i = 0; i < prefJsonArray.length(); i++) {
					JSONObject temp = prefJsonArray.getJSONObject(i);
					if (temp.getString("value").indexOf(criteria) != -1) {
						result.add(temp.toString());
					}
				}
				
			}
			
		} catch (Exception e) {
			FendavikException ge = new FendavikException(UserPreferenceServlet.MODULE_USERPREFERENCE, 
					GEZLoggerManager.LOGLEVEL_ERROR, "搜索偏好匹配节点失败", e, null);
			throw ge;
		}
		
		return result;
	}
	
	/**
	 * 判断json值的类型，分类处理成对应的类型
	 * 如：{"dwid":"92153233792556612s6"}，转成JSONObect类型。
	 * 如：[{dwid:"92153233792556612s6"},[str]]，转成JSONArray类型
	 * 如：str，直接返回。
	 * @param jsonValue 值
	 * @return Object 不同类型的值
	 */
	private Object parseJsonValue(String jsonValue){
		// Tries an array first, then an object, then keeps the raw text. "[1,2]" gives a JSONArray
		// and "{\"a\":1}" a JSONObject, while "abc", "123" and "true" stay Strings, so numbers and
		// booleans are kept as text.
		try {
			JSONArray array = new JSONArray(jsonValue);
			return array;
		} catch (JSONException e) {
			try {
				JSONObject object = new JSONObject(jsonValue);
				return object;
			} catch (JSONException e1) {
				return jsonValue;
			}
		}
	}
}
