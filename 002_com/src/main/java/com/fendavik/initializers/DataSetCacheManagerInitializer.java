/*
 * Manages the H2-backed data set caches across the application's lifecycle, sharing two static
 * fields between its lifecycle methods. init starts the H2 server, registers every known data
 * source in the global report context, resets the resource caches and builds caches from every
 * stored cache define; execute, called repeatedly, runs update at most once per five minutes
 * measured from lastTime. update applies each cache's refresh strategy, either regenerating or
 * deleting its cache. destory drops every table in the H2 database and stops the server. In
 * standalone mode init returns early and the update flag is cleared, so execute never runs update.
 */
package com.fendavik.initializers;

import com.fendavik.exception.FendavikException;
import com.raq.common.Logger;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.report4.ide.base.DataSource;
import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.DataSetConfig;
import com.ixrotor.cache.h2.H2Utils;
import com.ixrotor.cacheManager.domain.DataSetCacheDefine;
import com.ixrotor.cacheManager.domain.DataSetCacheInfo;
import com.ixrotor.cacheManager.utils.CacheDataSetUtils;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.mis2.resourcetree.ResourceCacheUtils;
import com.ixrotor.ngr.data.managers.DataSourceManager2;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSetCacheManagerInitializer implements IInitializer {
	/** 模块名 */
	public static final String MODULE_NAME = "resourceCache";
	/** 开关 */
	private static boolean EXECUTE_UPDATE = true;
	
	/**
	 * Null until init runs; afterwards the time of init or of the last update that execute
	 * started.
	 */
	private static Date lastTime;
	
	/* destroy the h2 database manager instance */
	@Override
	public void destory() throws FendavikException {
		GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_DEBUG, "进入方法 destory()");
		H2Utils h2 = new H2Utils();
		Connection conn = null;
		try {
			conn = h2.getConnection();
			List<String> list = getTableList(conn);
			for (int i=0; i<list.size(); i++) {
				// Table names come straight from the connection metadata and are appended
				// unquoted.
				String sql = "DROP TABLE" + " " + list.get(i);
				h2.updateSQL(sql,conn);
			}
			// 关闭h2数据库
			h2.stopServer();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally so the connection is closed whether or not dropping and stopping
			// succeeded.
			h2.close(conn);
		}
		GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_DEBUG, "方法 destory()结束");
	}
	
	/** 执行定时(每五分钟更新一次)更新内容 */
	@Override
	public void execute() throws FendavikException {
		if (EXECUTE_UPDATE) {
			Date dt = new Date();
			// 5*60*1000 is 300000 ms and the test is strictly greater: with lastTime 10:00:00, a
			// call at 10:04:59 does nothing, while one at 10:05:01 resets lastTime and updates.
			if(dt.getTime()-lastTime.getTime() > (5*60*1000)){
				GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_DEBUG, "进入定时更新方法 execute()");
				lastTime = dt;
				update();
				GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_DEBUG, "进入定时更新方法 execute()结束");
			}
		}
	}
	
	/* initialize the h2 database manager instance */
	@Override
	public void init(ServletContext servletContext) throws ServletException {
		//单机版一次不做加载
		if("alone_model".equals(ReadConfInfo.getProperty("sys_datasourceName"))){
			// Standalone mode skips H2 startup and cache loading entirely.
			EXECUTE_UPDATE=false;
			return;
		}
		lastTime = new Date();
		// 启动h2数据库
		H2Utils h2 = new H2Utils();
		h2.startServer();
		GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_DEBUG, "进入初始化缓存方法 init()");
		
		Logger.debug("向全局Context中设置已有数据源开始。。。");
		List<DataSource> dataSourceList=DataSourceManager2.getDataSources();
		for(DataSource dataSource:dataSourceList){
			dataSource.setPassword(dataSource.getPassword());
			DataSourceManager2.addDataSourceToGlobalConext(dataSource);
		}
		Logger.debug("向全局Context中设置已有数据源结束。。。");
		
		CacheDataSetUtils cdsu = new CacheDataSetUtils();
		// 初始化资源相关的缓存
		new ResourceCacheUtils();
		try {
			//判断是否已有缓存定义，没有则添加
			ResourceCacheUtils.hasAndAddCacheDefine();
			// The seven named data sets are deleted before initDataSetCaches builds caches from
			// every stored define.
			cdsu.deleteDataSetByName("RT_ORGRES");
			cdsu.deleteDataSetByName("RT_ROLERES");
			cdsu.deleteDataSetByName("RT_USERRES");
			cdsu.deleteDataSetByName("T_ORG");
			cdsu.deleteDataSetByName("T_RES");
			cdsu.deleteDataSetByName("T_ROLE");
			cdsu.deleteDataSetByName("T_USER");
			List<DataSetCacheDefine> list = cdsu.getDataSetCacheDefines();
			cdsu.initDataSetCaches(list);
		} catch (FendavikException e) {
			e.printStackTrace();
		}
		GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_DEBUG, "初始化缓存方法 init()结束");
	}
	
	/** 更新内容 */
	private void update(){
		//单机版一次不做加载
		if("alone_model".equals(ReadConfInfo.getProperty("sys_datasourceName"))){
			EXECUTE_UPDATE=false;
			return;
		}
		CacheDataSetUtils cdsu = new CacheDataSetUtils();
		try {
			// A failure in this first fetch goes to the outer catch and skips every entry.
			List<DataSetCacheInfo> list = cdsu.getDataSetCacheInfos();
			try {
				list = cdsu.getDataSetCacheInfos();
			} catch (FendavikException e1) {
				e1.printStackTrace();
			}
			for (DataSetCacheInfo dataSetCacheInfo:list) {
				DataSetCacheDefine dataSetCacheDefine = dataSetCacheInfo.getDataSetCacheDefine();
				JSONObject refreshStrategy = dataSetCacheDefine.getRefreshStrategy();
				try {
					// Per the log text, type 0 does nothing, 1 regenerates the cache once it is
					// old enough, and 2 deletes it; a refreshStrategy lacking either key is
					// skipped.
					int refreshType = refreshStrategy.getInt("refreshType");
					long refreshTime = refreshStrategy.getLong("refreshTime");
					// 更新数据缓存的日志
					GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_DEBUG, "判断定时更新更新类型：" + refreshType + "（0：不处理；1：定期重新生成缓存；2：删除缓存）");
					if(refreshType == 1){
						Timestamp dsLastModifyTime = dataSetCacheInfo.getDSLastModifyTime();
						Timestamp nowTime = com.ixrotor.cacheManager.utils.CacheDataSetUtils.getTime();
						// Age in whole seconds: modified at 10:00:00 and now 10:12:00 gives 720,
						// which with refreshTime 600 triggers a refresh.
						long between = (nowTime.getTime() - dsLastModifyTime.getTime())/1000;//除以1000是为了转换成秒
						if(between >= refreshTime){
							GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_DEBUG, "更新缓存操作");
							cdsu.refreshDataSetCache(dataSetCacheDefine,new Context());
							GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_DEBUG, "更新缓存操作结束");
						}
						
					}else if(refreshType == 2){
						GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_DEBUG, "删除缓存操作");
						DataSetConfig dataSetConfig = cdsu.getDataSetConfig(dataSetCacheDefine);
						// The cache key is the data set's hash computed with a fresh Context, and
						// that key is what gets deleted.
						String md5 = cdsu.getDataSetHashCode(dataSetConfig,new Context());
						cdsu.deleteDataSetCache(md5);
						GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_DEBUG, "删除缓存操作结束");
					}
				} catch (JSONException e) {
					// A malformed strategy affects only this entry; the loop continues with the
					// next cache.
					new FendavikException(MODULE_NAME, GEZLoggerManager.LOGLEVEL_ERROR, "refreshStrategy JSON格式错误", e, "");
				} catch (FendavikException e) {
					e.printStackTrace();
				}
			}
		} catch (FendavikException e) {
			e.printStackTrace();
		}
	}
	/** 获取表 */
	private List<String> getTableList(Connection conn) {
		List<String> list = new ArrayList<String>();
		// Only plain tables across all catalogs and schemas are listed; an SQLException returns
		// whatever names were gathered before it.
		String[] types = {"TABLE"};
		try {
			DatabaseMetaData dmd = conn.getMetaData();
			ResultSet rs = dmd.getTables(null, null,null,types);
			while (rs.next()) {
				list.add(rs.getString("TABLE_NAME"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
