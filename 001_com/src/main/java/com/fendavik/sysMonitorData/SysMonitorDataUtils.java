/*
 * Stores system monitoring samples in T_GEZ_SYSMONITORDATA. addMonitorData packs one sample into a
 * one-element JSON array and passes it to judgeMonitorData. judgeMonitorData calls
 * writeMonitorData only while the instance flag isSysMonitorAvailable is still true, and stores
 * the write's result back into that flag. writeMonitorData first has InitializerDbUtil prepare the
 * table described by getTableStructure, then inserts each array element as its own row. After the
 * first failed or skipped write, the same instance stops writing and every later call returns
 * false.
 */
package com.fendavik.sysMonitorData;

import com.fendavik.exception.FendavikException;
import com.fendavik.initializers.InitializerDbUtil;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.common.log.GEZLoggerManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * isSysMonitorAvailable is an instance field, not static, so each instance decides separately
 * whether writes are still attempted.
 */
public class SysMonitorDataUtils {

	private static final String LOG_MODULE = "sysMonitorData";

	// 表是否可用
	boolean isSysMonitorAvailable = true;

	/**
	 * 方法功能:添加监控数据
	 * 
	 * @param serverId
	 *            服务器的ID，用以标识哪一台服务器产生的数据
	 * @param otherId
	 *            其他用以标识的ID，例如用户ID等
	 * @param monitorType
	 *            监控的类型，key-value,滚动记录
	 * @param monitorTag1
	 *            监控标签1
	 * @param monitorTag2
	 *            监控标签2
	 * @param monitorTags
	 *            监控标签多个，分别用逗号或分号分割或空格分割
	 * @param value1
	 *            监控的值1
	 * @param value2
	 *            监控的值2
	 * @param valueStr1
	 *            监控的字符串值1
	 * @param valueStr2
	 *            监控的字符串值2
	 * @return
	 */
	public boolean addMonitorData(String serverId, String otherId,
			String monitorType, String monitorTag1, String monitorTag2,
			String monitorTags, int value1, int value2, String valueStr1,
			String valueStr2) {
		/**
		 * 逻辑说明： 1、插入当前数据
		 */
		// 返回值
		boolean result = false;
		try {
			// Json对象
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			new ArrayList<Object>();
			try {
				// org.json's put with a null value removes the key, so a null String argument
				// leaves its key out. writeMonitorData's get on that key then throws, the write
				// returns false, and this instance stops writing.
				jsonObject.put("serverId", serverId);
				jsonObject.put("otherId", otherId);
				jsonObject.put("monitorType", monitorType);
				jsonObject.put("monitorTag1", monitorTag1);
				jsonObject.put("monitorTag2", monitorTag2);
				jsonObject.put("monitorTags", monitorTags);
				jsonObject.put("value1", value1);
				jsonObject.put("value2", value2);
				jsonObject.put("valueStr1", valueStr1);
				jsonObject.put("valueStr2", valueStr2);
			} catch (JSONException e) {
				new FendavikException(LOG_MODULE,
						GEZLoggerManager.LOGLEVEL_ERROR, "解析JSON字符串发生错误",
						e, "{}");
			}
			jsonArray.put(jsonObject);

			// Any exception from judgeMonitorData, including its declared Exception, is logged
			// here and leaves the result false.
			result = this.judgeMonitorData(jsonArray.toString());
		} catch (Exception e) {
			e.printStackTrace();
			GEZLoggerManager.log(LOG_MODULE,
					GEZLoggerManager.LOGLEVEL_WARNING, "[系统监测]记录监测数据时发生错误："
							+ e.getMessage());
		}
		// 返回值
		return result;
	}

	/**
	 * 方法功能:写入监控数据到数据库
	 * 
	 * @param jsonArrayString
	 *            监控数据JSONObject数组字符串，格式如下[{"monitorTag1":"value1","monitorTag1":"value2",....},{"monitorTag1":"value1","monitorTag1":"value2",....},...]
	 * @return
	 */
	public boolean writeMonitorData(String jsonArrayString) {
		String datasource = ReadConfInfo.getProperty("sys_datasourceName");
		// In "alone_model" mode the method returns false without touching the database. Through
		// judgeMonitorData, this also turns off all further writes for the instance.
		if("alone_model".equals(datasource)){
			return false;
		}
		
		DBAccess dba = new DBAccess();
		try {
			// 判断表结构是否存在，不存在则创建
			InitializerDbUtil dbUtil = new InitializerDbUtil();
			// The table structure is checked on every call, before any row is parsed or inserted.
			dbUtil.initDBStructure(getTableStructure());
			
			// 开始解析JSON
			JSONArray jsonArray = new JSONArray(jsonArrayString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Each row gets its own Timestamp, taken while it is parsed, so rows of one array
				// can differ slightly in recordTime.
				Date now = new Date();
				Timestamp recordTime = new Timestamp(now.getTime());
				String serverId = jsonObject.get("serverId").toString();
				String otherId = jsonObject.get("otherId").toString();
				String monitorType = jsonObject.get("monitorType").toString();
				String monitorTag1 = jsonObject.get("monitorTag1").toString();
				String monitorTag2 = jsonObject.get("monitorTag2").toString();
				String monitorTags = jsonObject.get("monitorTags").toString();
				// value1 and value2 are read back through their text form, so 42 or "42" both
				// parse to 42. Non-numeric text throws NumberFormatException and fails the whole
				// write.
				int value1 = Integer.valueOf(jsonObject.get("value1")
						.toString());
				int value2 = Integer.valueOf(jsonObject.get("value2")
						.toString());
				String valueStr1 = jsonObject.get("valueStr1").toString();
				String valueStr2 = jsonObject.get("valueStr2").toString();
				
				// 批量处理的数组
				List<Object> params = new ArrayList<Object>();
				// 插入数据库的语句
				// 逐条插入，避免报错
				String sql = "insert into T_GEZ_SYSMONITORDATA (recordTime,serverId,otherId,monitorType,monitorTag1,monitorTag2,monitorTags,value1,value2,valueStr1,valueStr2)values(?,?,?,?,?,?,?,?,?,?,?)";
				params.add(recordTime);
				params.add(serverId);
				params.add(otherId);
				params.add(monitorType);
				params.add(monitorTag1);
				params.add(monitorTag2);
				params.add(monitorTags);
				params.add(value1);
				params.add(value2);
				params.add(valueStr1);
				params.add(valueStr2);

				// Rows are sent one statement at a time through the same DBAccess. If a later row
				// fails, the earlier rows of the array have already been sent and the method
				// returns false.
				dba.executeUpdate(sql, params);
			}
		} catch (Exception e) {
			GEZLoggerManager.log(LOG_MODULE,
					GEZLoggerManager.LOGLEVEL_WARNING, "[系统监测]记录监测数据时发生错误："
							+ e.getMessage() + "；监测数据：" + jsonArrayString);
			// Every exception ends here, whether it comes from parsing, a missing key or the
			// database, and the log line includes the full input string.
			return false;
		}finally{
			if(dba != null){
				dba.close();
			}
		}
		return true;
	}
	
	/**
	 * 方法功能:获得表结构
	 * 
	 * @return
	 */
	private String getTableStructure() {
		// Describes the table as JSON for InitializerDbUtil. The id columns are declared at 40
		// characters, the type and the two single tags at 20, monitorTags at 100 and the two
		// string values at 2000, with VALUE1 and VALUE2 as int and every column marked isNull 1.
		String data = "{"
				+ "\"tableName\":\"T_GEZ_SYSMONITORDATA\","
				+ "\"fields\": ["
				+ "{" 
				+ "\"fieldName\":\"RECORDTIME\"," 
				+ "\"fieldType\": \"TIMESTAMP\"," 
				+ "\"defaultValue\": \"null\"," 
				+ "\"isNull\": 1" 
				+ "},"
				+ "{" 
				+ "\"fieldName\":\"SERVERID\"," 
				+ "\"fieldType\": \"varchar\"," 
				+ "\"isNull\": 1," 
				+ "\"defaultValue\": \"null\"," 
				+ "\"length\": \"40\"" 
				+ "},"
				+ "{" 
				+ "\"fieldName\":\"OTHERID\"," 
				+ "\"fieldType\": \"varchar\"," 
				+ "\"isNull\": 1," 
				+ "\"defaultValue\": \"null\"," 
				+ "\"length\": \"40\"" 
				+ "},"
				+ "{" 
				+ "\"fieldName\":\"SERVERID\"," 
				+ "\"fieldType\": \"varchar\"," 
				+ "\"isNull\": 1," 
				+ "\"defaultValue\": \"null\"," 
				+ "\"length\": \"40\"" 
				+ "},"
				+ "{" 
				+ "\"fieldName\":\"MONITORTYPE\"," 
				+ "\"fieldType\": \"varchar\"," 
				+ "\"isNull\": 1," 
				+ "\"defaultValue\": \"null\"," 
				+ "\"length\": \"20\"" 
				+ "},"
				+ "{" 
				+ "\"fieldName\":\"MONITORTAG1\"," 
				+ "\"fieldType\": \"varchar\"," 
				+ "\"isNull\": 1," 
				+ "\"defaultValue\": \"null\"," 
				+ "\"length\": \"20\"" 
				+ "},"
				+ "{" 
				+ "\"fieldName\":\"MONITORTAG2\"," 
				+ "\"fieldType\": \"varchar\"," 
				+ "\"isNull\": 1," 
				+ "\"defaultValue\": \"null\"," 
				+ "\"length\": \"20\"" 
				+ "},"
				+ "{" 
				+ "\"fieldName\":\"MONITORTAGS\"," 
				+ "\"fieldType\": \"varchar\","
				+ "\"isNull\": 1,"
				+ "\"defaultValue\": \"null\"," 
				+ "\"length\": \"100\"" 
				+ "},"
				+ "{" 
				+ "\"fieldName\":\"VALUE1\","
				+ "\"isNull\": 1,"
				+ "\"defaultValue\": \"null\"," 
				+ "\"fieldType\": \"int\"" 
				+ "},"
				+ "{" 
				+ "\"fieldName\":\"VALUE2\","
				+ "\"isNull\": 1,"
				+ "\"defaultValue\": \"null\"," 
				+ "\"fieldType\": \"int\"" 
				+ "},"
				+ "{" 
				+ "\"fieldName\":\"VALUESTR1\"," 
				+ "\"fieldType\": \"varchar\"," 
				+ "\"isNull\": 1," 
				+ "\"defaultValue\": \"null\"," 
				+ "\"length\": \"2000\"" 
				+ "},"
				+ "{" 
				+ "\"fieldName\":\"VALUESTR2\"," 
				+ "\"fieldType\": \"varchar\"," 
				+ "\"isNull\": 1," 
				+ "\"defaultValue\": \"null\"," 
				+ "\"length\": \"2000\"" 
				+ "},"
				+ "]}";
		return data;
	}

	/**
	 * 方法功能:判断当前的监测数据能否处理，若能处理则处理到数据库
	 * 
	 * @param jsonArrayString
	 *            监控数据JSONObject数组字符串，格式如下[{"monitorTag1":"value1","monitorTag1":"value2",....},{"monitorTag1":"value1","monitorTag1":"value2",....},...]
	 * @return
	 * @throws Exception
	 */
	public boolean judgeMonitorData(String jsonArrayString) throws Exception {
		/**
		 * 如何插入性能好 1、记录一组数据插入一次 2、分批插入
		 */
		
		if (isSysMonitorAvailable) {
			//可用则尝试进行插入，失败后不再尝试
			isSysMonitorAvailable = this.writeMonitorData(jsonArrayString);
		} 
		
		// For example, a first call that writes successfully returns true. Once any write returns
		// false, that call and every later call on the same instance return false without calling
		// writeMonitorData.
		return isSysMonitorAvailable;

	}
}
