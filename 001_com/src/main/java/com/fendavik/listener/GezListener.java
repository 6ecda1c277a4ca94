/*
 * Runs the application's startup initializers as a servlet context listener. At context start it
 * records the application path, creates an instance of each class named in a fixed list, and calls
 * init on each in list order. It then loads extra initializer classes named in a custom properties
 * file and initializes those too. A timer then calls execute on the listed initializers every
 * minute. At shutdown it stops the timer, calls destory on each listed initializer and clears its
 * state.
 */
package com.fendavik.listener;

import com.fendavik.config.utils.GezClassUtil;
import com.fendavik.config.utils.GezConfigUtil;
import com.fendavik.initializers.DefaultInitializer;
import com.fendavik.initializers.IInitializer;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class GezListener implements ServletContextListener {
	/**
	 * 所有希望启动时初始化的程序类名，启动时根据此列表分别创建并初始化
	 */
	private static final List<String> initializerClassNames = new ArrayList<String>();
	
	/**
	 * One timer per listener instance, cancelled in contextDestroyed.
	 */
	private Timer timer=new Timer();
	
	public void contextInitialized(ServletContextEvent sce) {
		ServletContext servletContext = sce.getServletContext();
		initInitializers(servletContext);
		loadCustomInitializers(servletContext);
		
		//定时执行
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				Iterator<IInitializer> it = initializers.values().iterator();
				while(it.hasNext()){
					IInitializer initializer = it.next();
					try{
						initializer.execute();
					}catch(Exception e){
						GEZLoggerManager.log("INITIALIZER",GEZLoggerManager.LOGLEVEL_ERROR,"初始化程序"+initializer+"执行时出错："+e.getMessage());
					}
				}
			}
		},60*1000,60*1000);
	}
	
	static{
		initializerClassNames.add("com.ixrotor.common.upload.SWFUploadServlet");
		initializerClassNames.add("com.fendavik.initializers.DefaultInitializer");
		initializerClassNames.add("com.fendavik.initializers.DataSetCacheManagerInitializer");
		initializerClassNames.add("com.fendavik.initializers.AliasManagerInitializer");
		initializerClassNames.add("com.fendavik.initializers.CombineReportInitializer");
		initializerClassNames.add("com.fendavik.initializers.CombineReportDesignerInitializer");
		initializerClassNames.add("com.fendavik.initializers.CommonQueryInitializer");
		initializerClassNames.add("com.fendavik.initializers.DashBoardInitializer");
		initializerClassNames.add("com.fendavik.initializers.DataManagerInitializer");
		initializerClassNames.add("com.fendavik.initializers.FastPivotInitializer");
		initializerClassNames.add("com.fendavik.initializers.FlexDesignerInitializer");
		initializerClassNames.add("com.fendavik.initializers.GraphDesignerInitializer");
		initializerClassNames.add("com.fendavik.initializers.LinkManagerInitializer");
		initializerClassNames.add("com.fendavik.initializers.MobileServerInitializer");
		initializerClassNames.add("com.fendavik.initializers.NetMonitorInitializer");
		initializerClassNames.add("com.fendavik.initializers.NoticeManagerInitializer");
		initializerClassNames.add("com.fendavik.initializers.ParamManagerInitializer");
		initializerClassNames.add("com.fendavik.initializers.RQLibraryInitializer");
		initializerClassNames.add("com.fendavik.initializers.StyleManagerInitializer");
		initializerClassNames.add("com.fendavik.initializers.UORManagerInitializer");
		initializerClassNames.add("com.fendavik.initializers.ViewReportInitializer");
		initializerClassNames.add("com.fendavik.initializers.GezConfigManagerInitializer");
		initializerClassNames.add("com.fendavik.initializers.ScheduleInitializer");
		initializerClassNames.add("com.fendavik.initializers.TableManagerInitializer");
		initializerClassNames.add("com.fendavik.initializers.WorkFlowInitializer");
		initializerClassNames.add("com.fendavik.initializers.MDAInitializer");
		initializerClassNames.add("com.fendavik.initializers.SecurityInitializer");
		initializerClassNames.add("com.fendavik.mobile.task.SendTokenMessages");
	}
	
	
	
	/**
	 * Keyed by the created instance's class name, so every fallback DefaultInitializer shares one
	 * key: a later fallback replaces the earlier entry, while LinkedHashMap keeps that key's
	 * original position.
	 */
	private Map<String, IInitializer> initializers=new LinkedHashMap<String, IInitializer>();
	
	/**
	 * 初始化所有初始化程序
	 */
	private void initInitializers(ServletContext servletContext){
		PathUtils.setAppAbsPath(servletContext);
		
		//创建默认的初始化程序
		IInitializer initializerInstance;
		// A Throwable during creation is printed and that name is skipped; instances are created
		// for all names before any init runs.
		for(String s:initializerClassNames){
			try{
				initializerInstance = createInitializer(s);
				initializers.put(initializerInstance.getClass().getName(), initializerInstance);
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
		//初始化
		for(IInitializer initializer:initializers.values()){
			try{
				initializer.init(servletContext);
			}catch(Exception e){
				GEZLoggerManager.log("INITIALIZER",GEZLoggerManager.LOGLEVEL_ERROR,"初始化程序"+initializer+"初始化时出错："+e.getMessage());
			}
		}
	}
	
	/**
	 * 初始化所有自定义初始化程序
	 * @param servletContext
	 */
	private void loadCustomInitializers(ServletContext servletContext){
		try {
			//加载配置信息
			String customInitFileName = "mis2/custom/init/initializers.properties";
			String customInitClassUrl = "mis2/custom/init/classes";
			Properties props = GezConfigUtil.loadProperties(customInitFileName);
			if(props==null){//配置文件为空，不进行初始化
				return;
			}
			//创建类加载器
			URL url = Thread.currentThread().getContextClassLoader()
					.getResource("/");
			String fileName = url.getFile();
			File f = new File(fileName);
			url = f.getParentFile().getParentFile().toURL();
			// Custom classes come from a class loader over the configured classes folder; the cast
			// throws if another loader type is returned, and the outer catch logs that.
			URLClassLoader classLoader = (URLClassLoader) GezClassUtil.getClassLoader(customInitClassUrl);
			//排序
			Set<Object> propKeys = props.keySet();
			List<String> keys = new ArrayList<String>();
			for(Object propKey:propKeys){
				keys.add((String) propKey);
			}
			// Keys are sorted as strings, so init10 comes before init2; this sorted order is the
			// init sequence.
			Collections.sort(keys);
			//初始化
			for(String key:keys){
				String className = props.getProperty(key);
				if(className==null || "".equals(className.trim())) continue;
				//加载初始化程序
				IInitializer customInitializerInstance = null;
				try {
					customInitializerInstance = (IInitializer)classLoader.loadClass(className).newInstance();
				} catch (Throwable e) {//加载失败不致失败
					GEZLoggerManager.log("",GEZLoggerManager.LOGLEVEL_WARNING,"客户初始化程序加载失败："+e.getMessage());
				}
				if(customInitializerInstance!=null){
					// An exception from init leaves the loop for the outer catch, so later keys
					// are not initialized; custom instances are not kept, so they are neither
					// executed nor destroyed.
					customInitializerInstance.init(servletContext);
				}
			}
		} catch (Exception e) {
			GEZLoggerManager.log("INITIALIZER",GEZLoggerManager.LOGLEVEL_ERROR,"初始化自定义程序时出错："+e.getMessage());
		}
	}
	
	/**
	 * 创建初始化程序，创建失败时使用默认初始化程序
	 */
	private IInitializer createInitializer(String className){
		IInitializer result = null;
		try {
			// Any Exception from lookup or construction, such as a missing class, falls back to
			// DefaultInitializer; Errors pass up to initInitializers.
			result = (IInitializer) Class.forName(className).newInstance();
		} catch (Exception e) {
		}
		if(result==null){
			result = new DefaultInitializer();
		}
		return result;
	}
	

	/**
	 * 销毁所有定时器与初始化程序
	 */
	public void contextDestroyed(ServletContextEvent sce) {
		// Cancelling first stops further scheduled runs before the initializers are torn down.
		timer.cancel();
		for(IInitializer initializer:initializers.values()){
			try{
				initializer.destory();
			}catch(Exception e){
				GEZLoggerManager.log("INITIALIZER",GEZLoggerManager.LOGLEVEL_ERROR,"初始化程序"+initializer+"销毁时出错："+e.getMessage());
			}
		}
		initializers.clear();
		// The class-name list is static, so clearing it here empties it for every instance of this
		// listener loaded by the same class loader.
		initializerClassNames.clear();
	}

}
