/*
 * Gets connections from a container DataSource found through JNDI under the sys_datasourceName
 * setting, looked up lazily on the first call and cached in the instance. The lookup also fills
 * the inherited type and charset fields from configuration. Failures are logged and yield a null
 * connection instead of an exception.
 */
package com.ixbeto.mis2.util.impls;

import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.mis2.util.interfaces.AV5Connection;
import com.ixrotor.common.loadresource.SourceUtil;
import com.ixrotor.common.log.GEZLoggerManager;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.jdom.JDOMException;

/**
 * 利用数据库连接池来获取系统运行所需要的连接
 * 
 */
public class ConnectionPool extends AV5Connection {
	/**
	 * Stays null after a failed lookup, so the next getConnection tries the lookup again.
	 */
	private DataSource dataSource = null;
	
	public Connection getConnection() {
		Connection con = null;
		int flag = 0;
		if(dataSource == null){
			this.initDataSource(ReadConfInfo.getProperty("sys_datasourceName"));
			// Marks a call that ran the lookup, so the success message is logged only by such a
			// call.
			flag =1;
		}
		try {
			con = dataSource.getConnection();
			if(con!=null && flag == 1){
				GEZLoggerManager.log("", GEZLoggerManager.LOGLEVEL_DEBUG, "获取数据库连接成功");
			}
		}catch(SQLException se){
			GEZLoggerManager.log("", GEZLoggerManager.LOGLEVEL_DEBUG,"获取数据库连接失败");
			se.printStackTrace();
		}catch(Exception e){
			// When the lookup failed, dataSource is still null and the call above throws, landing
			// here; the alone_model name turns that into a debug note.
			if("alone_model".equals(ReadConfInfo.getProperty("sys_datasourceName"))){
				GEZLoggerManager.log("", GEZLoggerManager.LOGLEVEL_DEBUG,"当前为裸用模式，没有配置数据库连接");
			}else{
				e.printStackTrace();
			}
		}
		return con;
	}
	
	private void initDataSource(String dsName){
		
		String jndiName = dsName;
		try{
			String jndiPrefix = SourceUtil.getJNDIPrefix();
			
			// A prefix p and name ds give the JNDI name "p/ds"; an empty prefix leaves the bare
			// name.
			if(jndiPrefix != null && !"".equals(jndiPrefix))
				jndiName = jndiPrefix + "/" + dsName;
			
			dbType = ReadConfInfo.getProperty("datasource_Type");
			// The charset fields keep their earlier values unless the setting is non-empty.
			if(ReadConfInfo.getProperty("conf_systemBytes") != null && !"".equals(ReadConfInfo.getProperty("conf_systemBytes")))
				systemBytes = ReadConfInfo.getProperty("conf_systemBytes");
			if(ReadConfInfo.getProperty("conf_databaseBytes") != null && !"".equals(ReadConfInfo.getProperty("conf_databaseBytes")))
				databaseBytes = ReadConfInfo.getProperty("conf_databaseBytes");
			GEZLoggerManager.log("", GEZLoggerManager.LOGLEVEL_DEBUG,"数据源名称："+dsName);
			GEZLoggerManager.log("", GEZLoggerManager.LOGLEVEL_DEBUG,"数据源JNDI前缀："+jndiPrefix);
			GEZLoggerManager.log("", GEZLoggerManager.LOGLEVEL_DEBUG,"数据源JNDI名称："+jndiName);
			Context ctx = new InitialContext();
			GEZLoggerManager.log("", GEZLoggerManager.LOGLEVEL_DEBUG,"开始查找数据源......");
			dataSource = (DataSource)ctx.lookup(jndiName);
			GEZLoggerManager.log("", GEZLoggerManager.LOGLEVEL_DEBUG,"已经找到数据源");
		}catch(Exception e){
			if(e instanceof JDOMException){
				GEZLoggerManager.log("", GEZLoggerManager.LOGLEVEL_DEBUG,"读取配置文件出错！");
			}
			if(e instanceof NamingException){
				GEZLoggerManager.log("", GEZLoggerManager.LOGLEVEL_DEBUG,"没有找到数据源");
			}
			if("alone_model".equals(ReadConfInfo.getProperty("sys_datasourceName"))){
				GEZLoggerManager.log("", GEZLoggerManager.LOGLEVEL_DEBUG,"当前为裸用模式，没有配置数据库连接");
			}else{
				e.printStackTrace();
			}
		}
	}
}
