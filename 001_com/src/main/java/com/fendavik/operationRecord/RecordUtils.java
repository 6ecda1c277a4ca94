/*
 * Decides whether an operation should be recorded and hands accepted ones to OutputRecord.
 * processParameterMap takes the first value of each request parameter and calls
 * addOperationRecord. That method skips writing in "alone_model" data source mode, then applies
 * the module check in isModuleRecordable and the message check in CustomerUtils.recordFilter, and
 * writes the row only when both pass. getOtherId supplies an identifier: the CustomerUtils value
 * if it is non-null, otherwise the x-forwarded-for header, otherwise the remote address.
 */
package com.fendavik.operationRecord;

import com.fendavik.common.ModuleEntry;
import com.fendavik.exception.FendavikException;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.common.log.GEZLoggerManager;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordUtils extends ModuleEntry {
	
	private static final String LOG_MODULE = "operationRecord";
	/**
	 * Shared by addOperationRecord and getOtherId for the customizable filter and the customizable
	 * identifier.
	 */
	CustomerUtils ctu = new CustomerUtils();

	@SuppressWarnings("deprecation")
	@Override
	public String processParameterMap(Map<String, String[]> parameters) {
		// Each parameter must be present with at least one value, because a missing key makes get
		// return null and the [0] index then throws NullPointerException. Only the first value of
		// a repeated parameter is used.
		String module = parameters.get("module")[0];
		String message = parameters.get("message")[0];
		String otherId = parameters.get("otherId")[0];
		String userId = parameters.get("userId")[0];
		String operationJson = parameters.get("operationJson")[0];
		String operationTag = parameters.get("operationTag")[0];
		
		boolean bool = this.addOperationRecord(module,message,otherId,userId,operationJson,operationTag);
		
		JSONObject result = new JSONObject();
		try {
			// The response is a JSON object such as {"status":true}. If put fails, the error is
			// handed to a FendavikException constructor and the object is still returned as a
			// string.
			result.put("status", bool);
		} catch (JSONException e) {
			new FendavikException(LOG_MODULE, GEZLoggerManager.LOGLEVEL_ERROR, "解析json发生错误", e, "{}");
		}
		return result.toString();
	}
	
	/**
	 * 方法功能:创建一条操作记录
	 * 
	 * @param module
	 *            操作的模块
	 * @param message
	 *            操作的模块信息
	 * @param otherId
	 *            其他用于标识的ID
	 * @param userId
	 *            用户ID
	 * @param operationJson
	 *            操作记录JSON
	 * @param operationTag
	 *             用于过滤用的标签
	 */
	public boolean addOperationRecord(String module, String message, String otherId, String userId,String operationJson, String operationTag) {
		
		String dataSource = ReadConfInfo.getProperty("sys_datasourceName");
		GEZLoggerManager.log(LOG_MODULE, GEZLoggerManager.LOGLEVEL_DEBUG,
				"进入方法addOperationRecord(String module,String message,String otherId,String userId,String operationJson,String operationTag)"
						+" 参数: "
						+ "操作的模块:" + module
						+ ", 操作的模块信息:" + message
						+ ", 其他用于标识的ID:" + otherId 
						+ ", 用户ID:" + userId
						+ ", 操作记录JSON:" + operationJson
						+ ", 用于过滤用的标签:" + operationTag);
		// With sys_datasourceName set to "alone_model", nothing is written and false is returned
		// before either filter runs.
		if("alone_model".equals(dataSource)){
			GEZLoggerManager.log(LOG_MODULE, GEZLoggerManager.LOGLEVEL_DEBUG,
					"裸用模式数据未被记录");
			return false;
		}
		
		boolean bool = false;//返回值
		// Both filters must pass: module "a" is rejected here and message "b" is rejected by
		// recordFilter. For example, module "x" with message "b" returns false without writing.
		boolean boolRecond = this.isModuleRecordable(module,message,otherId,operationJson,operationTag);
		if(boolRecond){
			//继续自定义的判断
			boolean boolCustomer = ctu.recordFilter(module, message, otherId, operationJson, operationTag);
			if(boolCustomer){
				//类库进行输出操作
				OutputRecord opr = new OutputRecord();
				// otherId and userId are swapped here to match write's parameter order. The method
				// returns true once write has been called, and because write handles SQLException
				// itself, true does not show that the row was stored.
				opr.write(module,message,userId,otherId,operationJson,operationTag);
				bool = true;
			}
		}
		
		GEZLoggerManager.log(LOG_MODULE, GEZLoggerManager.LOGLEVEL_DEBUG, "addOperationRecord出口 返回值:boolean:" + bool);
		return bool;

	};
	
	/**
	 * 方法功能:备份操作记录
	 * 
	 * @param beforeDate
	 * @param afterDate
	 * @param backupPath
	 *             备份路径
	 */
	public boolean backupOperationRecord(String beforeDate,String afterDate,String backupPath) {
		
		return false;
		
	};

	/**
	 * 方法功能:删除操作记录
	 * 
	 * @param beforeDate
	 *            时间，删除此时间之前(包含此时间)的数据
	 * @param afterDate
	 *            时间，删除此时间之后(包含此时间)的数据
	 */
	public boolean deleteOperationRecord(String beforeDate,String afterDate) {
		
		return false;
		
	};

	/**
	 * 方法功能:获得标识ID
	 * 
	 * @param request
	 * @return
	 */
	public String getOtherId(HttpServletRequest request) {
		GEZLoggerManager.log(LOG_MODULE, GEZLoggerManager.LOGLEVEL_DEBUG,
				"进入方法getOtherId(HttpServletRequest request)"
						+ "入口 参数:HttpServletRequest:" + request);
		
		String otherId = ctu.getOtherId();
		if(otherId == null){
			// When x-forwarded-for is present, it is returned whole, exactly as the header gives
			// it, and takes priority over the socket's remote address.
			if (request.getHeader("x-forwarded-for") == null) {
				otherId =  request.getRemoteAddr();
			} else {
				otherId = request.getHeader("x-forwarded-for");
			};	
		}
		
		GEZLoggerManager.log(LOG_MODULE, GEZLoggerManager.LOGLEVEL_DEBUG,
				"方法getOtherId出口 返回值 HttpServletRequest:" + request);

		return otherId;
	};
	
	/**
	 * 方法功能:用于判断记录是否可以被记录
	 * 
	 * @param module
	 * @param message
	 * @param otherId
	 * @param operationJson
	 * @param operationTag
	 * @return
	 */
	private boolean isModuleRecordable(String module,String message,String otherId,String operationJson,String operationTag){
		GEZLoggerManager.log(LOG_MODULE, GEZLoggerManager.LOGLEVEL_DEBUG,
				"进入方法recordFilter(String module,String message,String otherId,String userId,String operationJson,String operationTag)"
						+" 参数: "
						+ "操作的模块:" + module
						+ ", 操作的模块信息:" + message
						+ ", 其他用于标识的ID:" + otherId
						+ ", 操作记录JSON:" + operationJson
						+ ", 用于过滤用的标签:" + operationTag);
		
		boolean bool = true;
		
		// module must be non-null, since equals is called on it; a null module throws
		// NullPointerException out of addOperationRecord.
		if(module.equals("a")){
			bool = false;
		}
		
		GEZLoggerManager.log(LOG_MODULE, GEZLoggerManager.LOGLEVEL_DEBUG,
				"方法recordFilter出口 返回值 boolean:" + bool);
		
		return bool;
	}


}
