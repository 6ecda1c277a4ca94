/*
 * Ties the wrapper to AV5Connection's static charset names, copying them when each instance is
 * built.
 */
package com.ixrotor.dams;

import com.ixbeto.mis2.util.interfaces.AV5Connection;

import java.sql.ResultSet;

/**
 * JDBC 4 下的结果集包装（DBAccess 按类名加载，用其第一个公有构造方法），字符集取系统连接的设置。
 */
public class DAMSResultSetForJDBC4 extends DAMSResultSet {
	/**
	 * Later changes to the static fields do not affect instances already built.
	 */
	public DAMSResultSetForJDBC4(ResultSet rs) {
		super(rs, AV5Connection.systemBytes, AV5Connection.databaseBytes);
	}
}
