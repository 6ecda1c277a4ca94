/*
 * Appends one operation record row to T_GEZ_OPERATIONRECORD through DBAccess and stamps it with
 * the current time. When the insert throws SQLException, write tries to create the table and then
 * calls itself to retry the insert, so a first write against a schema without the table can both
 * create it and store the row. Each call, including the retry, opens its own DBAccess and closes
 * it in finally.
 */
package com.fendavik.operationRecord;

import com.fendavik.exception.FendavikException;
import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.common.log.GEZLoggerManager;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OutputRecord {
	
	private static final String LOG_MODULE = "operationRecord";
	
	/**
	 * The parameter order is module, message, userId, otherId, which differs from
	 * addOperationRecord's order, so callers must pass userId before otherId.
	 */
	public void write(String module, String message,String userId, String otherId, String operationJson,String operationTag){
		GEZLoggerManager.log(LOG_MODULE, GEZLoggerManager.LOGLEVEL_DEBUG,
				"进入方法write(String module,String message,String otherId,String userId,String operationJson,String operationTag)"
						+" 参数: "
						+ "操作的模块:" + module
						+ ", 操作的模块信息:" + message
						+ ", 其他用于标识的ID:" + otherId
						+ ", 操作记录JSON:" + operationJson
						+ ", 用于过滤用的标签:" + operationTag);
		List<Object> params = new ArrayList<Object>();
		// 获取数据库连接
		DBAccess dba = new DBAccess();
		// 插入数据库
		String sql = "insert into t_gez_operationRecord (operationTime,operationModule,operationMessage,userId,otherId,operationJson,operationTag)values(?,?,?,?,?,?,?)";
		Date now = new Date();
		Timestamp time = new Timestamp(now.getTime());
		params.add(time);
		params.add(module);
		params.add(message);
		params.add(userId);
		params.add(otherId);
		params.add(operationJson);
		params.add(operationTag);
		try {
			dba.executeUpdate(sql, params);
		} catch (SQLException e) {
			// The exception object is constructed but not thrown, so control moves straight on to
			// the create-table attempt.
			new FendavikException(LOG_MODULE, GEZLoggerManager.LOGLEVEL_ERROR, "插入数据库发生错误", e, "{}");
			// 插入失败时尝试建表后重新写入
			sql = "CREATE TABLE T_GEZ_OPERATIONRECORD(" 
					+ "USERID VARCHAR(50)," 
					+ "OPERATIONTIME TIMESTAMP," 
					+ "OTHERID VARCHAR(50)," 
					+ "OPERATIONMODULE VARCHAR(255)," 
					+ "OPERATIONMESSAGE VARCHAR(255)," 
					+ "OPERATIONJSON VARCHAR(255)," 
					+ "OPERATIONTAG VARCHAR(255)" 
					+ ")";
			try {
				dba.executeUpdate(sql);
				// The retry repeats the whole method. A further level of recursion happens only if
				// the retried insert fails again and its own create statement succeeds.
				this.write(module, message, userId, otherId, operationJson, operationTag);
			} catch (SQLException e2) {
				new FendavikException(LOG_MODULE, GEZLoggerManager.LOGLEVEL_ERROR, "数据库建表发生错误", e2, "{}");
			}
		}finally{
			if(dba != null){
				dba.close();
			}
		}
		GEZLoggerManager.log(LOG_MODULE, GEZLoggerManager.LOGLEVEL_DEBUG, "方法write出口 返回值:无");
		
	};
}
