/*
 * Loads configuration resources: property sets and XML fetched through GezConfigUtil, entity and
 * servlet maps built from XML, and report settings read from an XML file. The report file's path
 * is found by scanning web.xml for a servlet's configFile init parameter, with a fixed default.
 * Lookups fall back to localReportConfig.xml and globalReportConfig.xml, and the global file is
 * always read with database lookup enabled. XML this class parses itself goes through
 * commonLoadXml, which closes the stream it is given. It also feeds JS and CSS file contents to
 * FileMerger and opens config output streams on disk or through an IDataWriter.
 */
package com.ixrotor.common.loadresource;

import com.fendavik.config.utils.GezConfigUtil;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.common.preload.FileMerger;
import com.ixrotor.common.servlet.GezServletEntry;
import com.ixrotor.ngr.data.IOManagerUtils;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.utils.IDataWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 用来加载系统常用配置资源文件
 */
public class SourceUtil {
	
	
	//系统配置文件夹路径
	public final static String SYSTEM_CONFIG_FOLDER ="/WEB-INF/gezConfig";
	//系统自定义配置文件夹路径
	public final static String CUSTOMER_CONFIG_FOLDER ="/WEB-INF/gezCustomConfig";
	
	//sql的正则配置文件相对路径
	public static final String TREEGRID_CONFIG_FILE = "/gezComponents/treeGrid/classMap.properties";
	
	//直接读取sql的树配置文件相对路径
	public static final String TREEVIEW_CONFIG_FILE = "/gezComponents/gezTree/sqlMap.properties";
	
	public static final String GEZENTITY_CONFIG_FILE = "/gezComponents/gezEntity/entityDefine.xml";
	
	//servlet配置文件相对路径
	public static final String SERVLET_CONFIG_FOLDER = "/gezComponents/commonServlet";
	
	//配置的缓存
	private static Map<String,String> configCache  = new HashMap<String, String>();
	
	/**
	 * 加载加载动态grid(sql型)的基本正则
	 * @return	所有的配置
	 */
	public static Properties loadTreeGridProp(){
		return GezConfigUtil.loadProperties("mis2/gezComponents/config/treeGrid/classMap.properties");
	}
	
	/**
	 * 加载树的基本sql
	 * @return	所有的sql
	 */
	public static Properties loadTreeViewProp(){
		return GezConfigUtil.loadProperties("mis2/gezComponents/config/gezTree/sqlMap.properties");
	}
	
	/**
	 * 加载用户自定义的GEZEntity映射配置
	 * @return 所有的映射
	 */
	public static Map<String,Class> loadGezEntityMap(){
		Document sysdoc  = GezConfigUtil.loadXMLConfig("mis2/gezComponents/config/gezEntity/entityDefine.xml");
		Map<String,Class> sysmap = buildEntityClassMap(sysdoc);
			
		return sysmap;
	}
		

	/**
	 * Maps each entity's <name> text to the Class named by its <class> text. For example, name
	 * "user" with class "a.b.User" gives "user" -> User.class. A class that cannot be loaded is
	 * printed and skipped, and a repeated name keeps the last class.
	 */
	private static Map<String,Class> buildEntityClassMap(Document doc){
		Map<String,Class> result = new HashMap<String,Class>();
		Element root = doc.getRootElement();
		// getChildren without a namespace matches only no-namespace elements, unlike the servlet
		// and report readers, which use the root's namespace.
		List entitys = root.getChildren("entity");
		Iterator iter = entitys.iterator();
		while(iter.hasNext()){
			Element entity = (Element)iter.next();
			String name = entity.getChildText("name");
			String className = entity.getChildText("class");
			try {
				Class<?> clz = Class.forName(className);
				result.put(name,clz);
			}
			catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 加载系统自带的servlet列表
	 * @return servlets
	 */
	public static Map<String,GezServletEntry> loadServletProp(){
		// Each <servlet> in the root namespace becomes a GezServletEntry keyed by the name it
		// reports after setSelf.
		Map<String,GezServletEntry> results = new HashMap<String,GezServletEntry>();
		Document doc = GezConfigUtil.loadXMLConfig("mis2/gezComponents/config/gezServlet/gez-servlet.xml");
		Element root = doc.getRootElement();
		Namespace ns = root.getNamespace();
		List servlets = root.getChildren("servlet",ns);
		// Incremented before use, so the first servlet in document order gets sort 1, the second
		// 2, and so on. An entry with a repeated name replaces the earlier one.
		int sortIndex = 0;
		Iterator iter = servlets.iterator();
		while(iter.hasNext()){
			sortIndex++;
			Element servlet = (Element)iter.next();
			GezServletEntry gse = new GezServletEntry();
			gse.setSort(sortIndex);
			gse.setSelf(servlet);
			results.put(gse.getName(),gse);
		}
		return results;
	}
	/**
	 * 加载指定文件夹下的属性文件
	 * @param folders	文件夹集合
	 * @return	所有的配置
	 */
	private static Properties loadPropertiesFromFolders(List<File> folders){
		// One Properties object gathers every file, so a key read later overrides the same key
		// read earlier. Null list entries are skipped.
		Properties result = new Properties();
		Iterator<File> iter = folders.iterator();
		while(iter.hasNext()){
			File file_now = iter.next();
			if(file_now==null)continue;
			if(file_now.isDirectory()){
				// Only the folder's direct children are scanned, with no recursion into
				// subfolders.
				File[] files = file_now.listFiles(new PropFileFilter());
				int count = files.length;
				for(int i=0;i<count;i++){
					File sub_file = files[i];
					result = loadPropertiesFile(sub_file,result);
				}
			}else if(file_now.isFile()){
				String fileName = file_now.getName();
				if(fileName.endsWith(".properties")){
					result = loadPropertiesFile(file_now, result);
				}
				
			}
		}
		return result;
	}
	
	/**
	 * 加载指定属性文件文件
	 * @param file	文件对象
	 * @return	所有的配置
	 */
	private static Properties loadPropertiesFile(File file,Properties props){
		// Loads into the caller's props and returns that same object, so chained calls overlay
		// keys. An open or read failure becomes a RuntimeException naming the absolute path.
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			props.load(in);
		}
		catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			throw new RuntimeException("找不到"+file.getAbsolutePath()+"配置文件");
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
			throw new RuntimeException("读取"+file.getAbsolutePath()+"配置文件时发生IO错误");
		}finally{
			if(in!=null){
				try {
					in.close();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return props;
	}
	
	/**
	 * 加载指定路径的系统配置及自定义配置
	 * @return	所有的配置
	 */
	@SuppressWarnings("unused")
	private static Properties loadConfigProperties(String path){
		// The system file under WEB-INF/gezConfig must exist, since a missing file throws. The
		// custom file under WEB-INF/gezCustomConfig is optional and, loaded second, overrides
		// system keys.
		Properties props = new Properties();
		//系统配置
		File sysFile = new File(PathUtils.getAppPhyPath()+SYSTEM_CONFIG_FOLDER+path);
		props = loadPropertiesFile(sysFile,props);
		//用户自定义的配置
		File customFile = new File(PathUtils.getAppPhyPath()+CUSTOMER_CONFIG_FOLDER+path);
		if(customFile.exists()){
			props = loadPropertiesFile(customFile,props);
		}
		return props;
	}
	
	/**
	 * Synchronized on the class. The config path comes from ReportServlet's configFile param in
	 * web.xml, then SetContextServlet's, then "/WEB-INF/reportConfig.xml". A cached value skips
	 * all of this.
	 */
	public static synchronized String getJNDIPrefix(){
		String jndi = configCache.get("JNDIPrefix");
		if(jndi!=null)return jndi;
		
		String paramValue = findServletInitParam("com.ixbeto.report4.view.ReportServlet","configFile");
		if(paramValue==null)paramValue = findServletInitParam("com.ixbeto.util.webutil.SetContextServlet","configFile");
		if(paramValue==null)paramValue = "/WEB-INF/reportConfig.xml";
		
		InputStream ris = loadConfigInputStream(paramValue,false);
		if(ris!=null){
			Map configmap = parseReportConfig(ris);
			jndi = (String)configmap.get("JNDIPrefix");
		}
		// localReportConfig.xml is consulted only when the main file is absent or gives a null or
		// empty prefix, and the result may still be null.
		if(jndi==null||"".equals(jndi)){
			String lpath = "/WEB-INF/localReportConfig.xml";
			InputStream lis = loadConfigInputStream(lpath,false);
			if(lis!=null){
				Map configmap = parseReportConfig(lis);
				jndi = (String)configmap.get("JNDIPrefix");
			}
		}
		return jndi;
	}
	
	/**
	 * Same resolution and fallback as getJNDIPrefix, applied to the "license" key.
	 */
	public static synchronized String getLicense(){
		String license = configCache.get("license");
		if(license!=null)return license;
		
		String paramValue = findServletInitParam("com.ixbeto.report4.view.ReportServlet","configFile");
		if(paramValue==null)paramValue = findServletInitParam("com.ixbeto.util.webutil.SetContextServlet","configFile");
		if(paramValue==null)paramValue = "/WEB-INF/reportConfig.xml";
		
		InputStream ris = loadConfigInputStream(paramValue,false);
		if(ris!=null){
			Map configmap = parseReportConfig(ris);
			license = (String)configmap.get("license");
		}
		if(license==null||"".equals(license)){
			String lpath = "/WEB-INF/localReportConfig.xml";
			InputStream lis = loadConfigInputStream(lpath,false);
			if(lis!=null){
				Map configmap = parseReportConfig(lis);
				license = (String)configmap.get("license");
			}
		}
		return license;
	}
	
	/**
	 * 加载Report的配置文件
	 * @return	配置文件的键值对
	 */
	public static Map<String,String> loadReportConfig(){
		// A non-empty cache is returned as the same map object, not a copy.
		if(configCache!=null&&configCache.size()>0)return configCache;
		String paramValue = findServletInitParam("com.ixbeto.report4.view.ReportServlet","configFile");
		if(paramValue==null)paramValue = findServletInitParam("com.ixbeto.util.webutil.SetContextServlet","configFile");
		if(paramValue==null)paramValue = "/WEB-INF/reportConfig.xml";
		
		Map<String,String> reportConfigMap = new HashMap<String, String>();
		InputStream ris = loadConfigInputStream(paramValue,false);
		if(ris!=null){
            Map configmap = parseReportConfig(ris);
			reportConfigMap.putAll(configmap);
		}else{
			// When the main file cannot be opened, global (database allowed) is read before local
			// (disk only). Local values therefore win for shared keys, and if neither opens the
			// map stays empty.
			String lpath = "/WEB-INF/localReportConfig.xml";
			String gpath = "/WEB-INF/globalReportConfig.xml";
			InputStream gis = loadConfigInputStream(gpath,true);
			if(gis!=null){
					Map configmap = parseReportConfig(gis);
				reportConfigMap.putAll(configmap);
			}
			InputStream lis = loadConfigInputStream(lpath,false);
			if(lis!=null){
				Map configmap = parseReportConfig(lis);
				reportConfigMap.putAll(configmap);
			}
		}
		return reportConfigMap;
	}
	
	public static Map<String,String> getReportConfigMap(){
		return loadReportConfig();
	}
	
	/**
	 * 解析Report的配置文件
	 * @param is 输入流
	 * @return key/value形式的配置列表
	 */
	@SuppressWarnings("unchecked")
	private static Map parseReportConfig(InputStream is){
		// Each <config> contributes its <name> text as key and <value> text as value, and a
		// repeated name keeps the last value.
		Map rtnMap = new HashMap();
		try{
			// A parse failure arrives as a RuntimeException, is caught and printed below, and
			// leaves the caller an empty or partial map instead of an exception.
			Document doc = commonLoadXml(is);
			Element root = doc.getRootElement();
			Namespace ns = root.getNamespace();
			List configs = root.getChildren("config",ns);
			Iterator iter = configs.iterator();
			while(iter.hasNext()){
				Element config = (Element)iter.next();
				rtnMap.put(config.getChildText("name",ns),config.getChildText("value",ns));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try {
				is.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return rtnMap;
	}
	
	/**
	 * 根据文件相对路径来获取文件输入流
	 * @param path 文件的相对路径
	 * @return 文件的输入流
	 */
	public static InputStream getConfigInputStream(String path){
		return getConfigInputStream(path,true);
	}
	
	/**
	 * 根据文件相对路径来获取文件输入流
	 * @param path 文件的相对路径
	 * @param isConfigDb 是否从数据库读取配置
	 * @return 文件的输入流
	 */
	public static InputStream getConfigInputStream(String path,boolean isConfigDb){
		path = path.replace("\\","/");
		InputStream is = loadConfigInputStream(path,isConfigDb);
		// Keeps the trailing slash. For example, "conf\\report.xml" becomes "conf/report.xml" with
		// pathString "conf/". With no slash, lastIndexOf gives -1 and pathString is "".
		String pathString = path.substring(0,path.lastIndexOf("/")+1);
		// If the requested file won't open, localReportConfig.xml in the same directory is tried
		// from disk only, then globalReportConfig.xml with database lookup. Null means all three
		// failed.
		if(is==null){
			path = pathString+"localReportConfig.xml";
			is = loadConfigInputStream(path,false);
		}
		if(is==null){
			path = pathString+"globalReportConfig.xml";
			is = loadConfigInputStream(path,true);
		}
		return is;
	}
	
	/**
	 * 根据文件相对路径来获取输出流
	 * @param path 文件的相对路径
	 * @return 文件的输出流
	 */
	public static OutputStream getConfigOutStream(String path){
		// Same fallback chain as getConfigInputStream, but the requested path is opened without
		// database lookup.
		path = path.replace("\\","/");
		OutputStream os = loadConfigOutStream(path,false);
		String pathString = path.substring(0,path.lastIndexOf("/")+1);
		if(os==null){
			path = pathString+"localReportConfig.xml";
			os = loadConfigOutStream(path,false);
		}
		if(os==null){
			path = pathString+"globalReportConfig.xml";
			os = loadConfigOutStream(path,true);
		}
		return os;
	}
	
	/**
	 * 根据输入流来获取相应的JDom格式文档对象
	 * @param in	Xml配置文件的输入流
	 * @return	JDom的文档对象
	 */
	public static Document commonLoadXml(InputStream in){
		// The stream is closed in finally on success or failure, so callers must not reuse it.
		Document result = null;
		try {
			SAXBuilder sax = new SAXBuilder();
			// With validation off, the custom EntityResolver supplies external entity content such
			// as a DOCTYPE's DTD, rather than the parser resolving it by system id.
			sax.setValidation(false);
			sax.setEntityResolver(new EntityResolver(){

				@Override
				public InputSource resolveEntity(String publicId, String systemId) throws FileNotFoundException {
					//本地的tld暂时没有
					String localTLDPath = "";
					InputSource is = null;
					if(!"".equals(localTLDPath)){
						is = new InputSource(new FileInputStream(localTLDPath));
						is.setPublicId(publicId);
						is.setSystemId(systemId);
					}else{
						is = new InputSource(new StringReader(""));
					}
					return is;
				}
				
			});
			result = sax.build(in);
		} catch (Exception ex) {
			// The failure is logged at debug level: the message between separator lines, then one
			// line per stack frame with file, class, method and line. It is then rethrown as a
			// RuntimeException carrying only the message text.
			StackTraceElement[] st = ex.getStackTrace();
			GEZLoggerManager.log("信息",GEZLoggerManager.LOGLEVEL_DEBUG,"==================" + ex.getMessage() + "=================");
			int len = st.length;
			for(int i=0;i<len;i++){
				GEZLoggerManager.log("信息",GEZLoggerManager.LOGLEVEL_DEBUG, "|- 在"+ st[i].getFileName() + "文件的" + st[i].getClassName() + "类的" + st[i].getMethodName() + "方法的"+ st[i].getLineNumber() + "行" + "-|");
			}
			GEZLoggerManager.log("信息",GEZLoggerManager.LOGLEVEL_DEBUG,"==================" + ex.getMessage() + "=================");
			
			ex.printStackTrace();
			throw new RuntimeException(ex.getMessage());
		}finally{
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * 根据文档路径来获取相应的JDom格式文档对象
	 * @param xmlPath	Xml配置文件的路径，采用全路径，而不是相对路径
	 * @return	JDom的文档对象
	 */
	public static Document commonLoadXml(String xmlPath){
		// xmlPath is a full filesystem path. If the file is missing, the error is printed and the
		// null stream is handed to the stream overload.
		InputStream in = null;
		try {
			in = new FileInputStream(xmlPath);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return commonLoadXml(in);
	}
	
	/**
	 * 通过className和paramName来遍历web.xml找到所需的参数值
	 * @param className	servlet类的名称
	 * @param paramName 参数的名称
	 * @return 参数的值
	 */
	@SuppressWarnings("unchecked")
	private static String findServletInitParam(String className,String paramName){
		// Parses web.xml again on every call. Servlets are scanned in document order, and the
		// first init-param named paramName under a servlet whose trimmed servlet-class equals
		// className gives the result. Param names are compared untrimmed. Returns null if either
		// argument is null or nothing matches.
		String reportConfigPath = null;
		if(className!=null && paramName!=null){
			if(reportConfigPath == null){
				String webxmlPath = PathUtils.getAppPhyPath()+"/WEB-INF/web.xml";
				Document doc = commonLoadXml(webxmlPath);
				Element root = doc.getRootElement();
				Namespace ns = root.getNamespace();
				List servlets = root.getChildren("servlet",ns);
				Iterator iter = servlets.iterator();
				while(iter.hasNext()){
					Element servlet = (Element)iter.next();
					Element classEle = servlet.getChild("servlet-class",ns);
					String classNow = classEle.getText().trim();
					if(classNow.equals(className)){
						List params = servlet.getChildren("init-param",ns);
						Iterator pIter = params.iterator();
						while(pIter.hasNext()){
							Element paramEle = (Element)pIter.next();
							String paramNameNow = paramEle.getChildText("param-name",ns);
							if(paramNameNow.equals(paramName)){
								reportConfigPath = paramEle.getChildText("param-value",ns);
								return reportConfigPath;
							}
						}
					}
				}
			}
		}else{
			return null;
		}
		return reportConfigPath;
	}
	
	/**
	 * 加载项目中所有的js和css到合并器中
	 * @param root 当前项目的根路径
	 */
	public static void loadAlljscssFiles(String root){
		// FileMerger.allJS and allCSS hold paths relative to root; each file is read from
		// root+path and stored under that relative key.
		addFilesToMerger(FileMerger.allJS,root,1);
		addFilesToMerger(FileMerger.allCSS,root,2);
	}
	
	/**
	 * 加载项目中所有的js和css到合并器中
	 * @param root 当前项目的根路径
	 */
	public static void loadAlljscssByFolder(File folder,String root){
		// Walks the tree depth-first, adding files whose path ends in "js" as scripts and in "css"
		// as styles.
		File[] files = folder.listFiles();
		int len = files.length;
		for(int i=0;i<len;i++){
			File item = files[i];
			if(item.isDirectory()){
				loadAlljscssByFolder(item,root);
			}else{
				String filepath = item.getAbsolutePath();
				filepath = filepath.replaceAll("\\\\", "/");
				// The key is what follows the first occurrence of root in the slash-normalised
				// path. For example, root "/web" and file "D:\\srv\\web\\js\\a.js" give
				// "D:/srv/web/js/a.js", then "/js/a.js", so root must use forward slashes.
				filepath = filepath.substring(filepath.indexOf(root)+root.length());
				if(filepath.endsWith("js")){
					FileMerger.addJs(filepath,readFile(item));
				}else if(filepath.endsWith("css")){
					FileMerger.addCss(filepath, readFile(item));
				}
			}
		}
	}
	
	/**
	 * 加载指定文件列表到合并器中
	 * @param files 文件列表
	 * @param root 当前项目跟路径
	 */
	private static void addFilesToMerger(String[] files,String root,int type){
		// type 1 adds JavaScript and 2 adds CSS; any other value reads nothing. Paths are plain
		// root+key concatenation.
		int len = files.length;
		for(int i=0;i<len;i++){
			String filekey = files[i];
			File file = new File(root+filekey);
			if(type==1){
				FileMerger.addJs(filekey,readFile(file));
			}else if(type==2){
				FileMerger.addCss(filekey,readFile(file));
			}
		}
	}
	
	/**
	 * 读取本地文件内容
	 */
	public static StringBuffer readFile(File file){
		// A missing or unreadable file yields an empty or partial buffer rather than an exception;
		// content is decoded as UTF-8.
		StringBuffer result = new StringBuffer("");
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String tmp = null; 
			// readLine drops line breaks, so each line gets "\n" back; a read error leaves the
			// partial content read so far.
			while((tmp=in.readLine())!=null){
				result.append(tmp).append('\n');
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(in!=null){
				try {
					in.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}

	/**
	 * 读取本地配置文件
	 * @param serverPath 相对路径
	 * @param isloadFromDb 是否从数据库中读取 
	 */
	public static InputStream loadConfigInputStream(String serverPath,boolean isloadFromDb){
		// Callers in this class treat null as "not available" and move on to their fallbacks.
		return GezConfigUtil.loadFile(serverPath, isloadFromDb);
	}

	/**
	 * 输出本地配置文件
	 * @param serverPath 相对路径
	 * @param isloadFromDb 是否从数据库中读取 
	 */
	public static OutputStream loadConfigOutStream(String serverPath,boolean isloadFromDb){
		return loadConfigOutStream(serverPath, isloadFromDb,false);
	}
	
	
	/**
	 * An existing file at serverPath is opened directly. Otherwise, only when isloadFromDb is
	 * true, the IDataWriter is asked first for the path with the app's physical path removed, then
	 * for the full path. Errors are printed and yield null.
	 */
	public static OutputStream loadConfigOutStream(String serverPath,boolean isloadFromDb,boolean isWrite){
		IDataWriter idw = null;
		OutputStream os = null;
		try {
			File file = new File(serverPath);
			if(file.exists()){
				// FileOutputStream truncates the existing file, so the caller must write the whole
				// content.
				os = new FileOutputStream(file);
				if(os!=null&&isWrite){
					// With isWrite, the modification time is set to now when the stream opens,
					// before any data is written.
					file.setLastModified(new Date().getTime());
				}
			}else if(isloadFromDb){
				idw = IOManagerUtils.getWriter();
				String filePath = serverPath.replace(PathUtils.getAppPhyPath(), "");
				os = idw.getOutputStream(filePath);
				if(os==null){
					filePath = serverPath;
					os = idw.getOutputStream(filePath);
				}
				if(os!=null&&isWrite){
					idw.updateFileLastModifyTime(filePath, new Date());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(idw!=null)idw.close();
		}
		return os;
	}
}
