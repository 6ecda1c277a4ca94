/*
 * Shared single instance that writes log rows. The six-argument write opens its own DBAccess and
 * always closes it. The seven-argument write uses the caller's DBAccess and leaves it open, so
 * several rows can share one connection.
 */
package com.ixbeto.mis2.util;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 访问日志：每次调用在T_Log中记一行（序号取自T_Seq的T_Log.Log_ID）。
 * 写日志失败只打印异常，不影响调用者。
 */
public class LogManager {
	private static final LogManager instance = new LogManager();

	public static LogManager getInstance() {
		return instance;
	}

	/**
	 * @param level INFO或ERROR
	 * @param userId 用户ID
	 * @param code 功能号或资源ID（如1010登录、1020退出）
	 * @param msg 日志内容
	 * @param ip 客户端地址
	 * @param host 客户端主机名
	 */
	public void write(String level, String userId, String code, String msg, String ip, String host) {
		DBAccess dba = new DBAccess();
		try {
			write(level, userId, code, msg, ip, host, dba);
		} finally {
			dba.close();
		}
	}

	public void write(String level, String userId, String code, String msg, String ip, String host, DBAccess dba) {
		try {
			List<Object> params = new ArrayList<Object>();
			// Takes one new value from the named sequence.
			params.add(Integer.valueOf(dba.getSeq("T_Log.Log_ID", 1, false)[0]));
			params.add(level);
			params.add(userId);
			params.add(code);
			params.add(msg);
			params.add(ip);
			params.add(host);
			// The timestamp is the moment of writing, not of the logged event.
			params.add(new Timestamp(System.currentTimeMillis()));
			// The code argument is stored in the Res_ID column.
			dba.executeUpdate("insert into T_Log(Log_ID,Log_Level,User_ID,Res_ID,Log_Text,Remote_Addr,Remote_Host,Log_Time) values(?,?,?,?,?,?,?,?)", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
