/*
 * getConnection always returns null, so no connection comes from this provider.
 */
package com.ixbeto.mis2.util.impls;

import com.ixbeto.mis2.util.interfaces.AV5Connection;

import java.sql.Connection;

/**
 * 利用Spring来获取系统运行所需要的连接
 * 
 */
public class SpringConnection extends AV5Connection {
	public Connection getConnection() {
		return null;
	}
}
