/*
 * Abstract supplier of system-database connections whose subclasses share static type and charset
 * settings read by the result-set wrappers.
 */
package com.ixbeto.mis2.util.interfaces;

import java.sql.Connection;

/**
 * 系统库连接的提供方。数据库类型与字符集为全局设置，由实现类在取连接时写入；
 * 两个字符集默认相同，DBAccess 对字符串参数的转码因而不改变内容。
 */
public abstract class AV5Connection {
	public static String dbType;
	public static String systemBytes = "UTF-8";
	public static String databaseBytes = "UTF-8";

	public abstract Connection getConnection();
}
