/*
 * Builds the settings for a unified save/open dialog from HTTP request parameters, and offers
 * static helpers that propose default names. The constructor reads each parameter and treats null,
 * "null" and "undefined" (and for some, "") as absent. It Base64-decodes encoded values and fills
 * in defaults, completing the directory path and its display names from the resource cache. The
 * dialog mode is kept per thread, not per instance, and the static lookups read it. So the
 * constructor or setModel must run on the request thread before getFileNameStartWith chooses where
 * to search. Candidate names are checked against cached resources, a local directory, or the
 * t_binaryFile table.
 */
package com.ixrotor.mis2.reportcenter.saveandload;

import com.fendavik.resource.type.ResourceTypeItem;
import com.fendavik.resource.type.ResourceTypeService;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.common.log.Logger;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.mis2.cache.IRowData;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;
import com.ixrotor.mis2.resourcetree.ResourceIndex;
import com.ixrotor.mis2.resourcetree.ResourceInfo;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.utils.AbstractRollbackableDataWriter;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class SaveAndLoad
{
	/**
	 * Module tag passed to every GEZLoggerManager.log call in the constructor.
	 */
	private static final String MODULE_NAME = "统一保存框";
	/** 仅资源 */
	public static final String MODEL_RES_ONLY = "ResOnly";
	/** 仅文件 */
	public static final String MODEL_FILE_ONLY = "FileOnly";
	/** 资源和文件 */
	public static final String MODEL_RES_AND_FILE = "ResAndFile";
	/** 自定义JSP */
	public static final String MODEL_CUSTOM_JSP = "CustomJSP";
	/**
	 * 是否显示资源保存树<br>
	 * 默认：true
	 */
	private String isShowDir = null;
	/**
	 * 统一保存框使用模式（保存和打开）<br>
	 * 1.仅资源<br>
	 * 2.仅文件<br>
	 * 3.资源和文件<br>
	 * 4.自定义JSP<br>
	 * 按请求线程保存，静态方法也据此判断
	 */
	private static final ThreadLocal<String> model = ThreadLocal.withInitial(() -> MODEL_RES_ONLY);
	/** 资源名称 */
	private String resName = null;
	/** 文件名称 */
	private String fileName = null;
	/** 文件扩展名，默认无扩展名（值：""） */
	private String fileExtName = null;
	/** 资源保存路径ID */
	private String resGradePath = null;
	/** 资源保存路径名称 */
	private String resGradePathName = null;
	/** 文件路径 */
	private String filePath = null;
	
	/** 资源类型 */
	private String resType = "-1";
	/** 资源类型名称 */
	private String resTypeName = null;
	/** JavaScript回调函数 */
	private String callback = null;
	/** 取消/关闭窗口按钮的js回调函数名称 */
	private String cancelCallback = null;
	/** 资源描述 */
	private String resDesc = null;
	
	/**
	 * Read once when the class loads; getFileNameStartWith compares it with "0" to choose the
	 * standalone lookup paths, so a config change needs a reload.
	 */
	private static String isAlone = ReadConfInfo.getPropery("conf_appType");//是否单机
	
	/**
	 * Field order matters here: resType and dirId must be parsed before resName is generated, and
	 * filePath must be set before fileName is generated from it.
	 */
	public SaveAndLoad(HttpServletRequest request)
	{
		//是否显示选择目录
		isShowDir = request.getParameter("isShowDir");
		// An absent parameter, or one of the placeholder strings a browser may send ("null",
		// "undefined", ""), means the directory tree is shown.
		if (isShowDir == null
			|| (isShowDir != null
				&& (isShowDir.equals("null")
					|| isShowDir.equals("undefined")
					|| isShowDir.equals(""))))
		{
			isShowDir = "true";
		}
		GEZLoggerManager.log(
			MODULE_NAME,
			GEZLoggerManager.LOGLEVEL_INFO,
			"是否显示选择目录：" + isShowDir);

		String mode = request.getParameter("model");
		// The mode goes into the ThreadLocal, so static helpers called later on this thread see
		// this request's mode.
		if (mode == null || mode.equals("null") || mode.equals("undefined") || mode.equals(""))
		{
			mode = MODEL_RES_ONLY;
		}
		model.set(mode);
		GEZLoggerManager.log(
			MODULE_NAME,
			GEZLoggerManager.LOGLEVEL_INFO,
			"保存（打开）模式为：" + mode);

		//资源类型
		resType = request.getParameter("resType");
		if (resType == null
			|| (resType != null
				&& (resType.equals("null")
					|| resType.equals("undefined")
					|| resType.equals(""))))
		{
			// A missing type becomes "0", which is later passed to parseInt and to the type-name
			// lookup.
			resType = "0";
		}
		GEZLoggerManager.log(
			MODULE_NAME,
			GEZLoggerManager.LOGLEVEL_INFO,
			"资源类型为：" + resType);
		//根据资源类型获取资源类型名称
		try
		{
			// A non-numeric resType throws NumberFormatException, which is swallowed, so
			// resTypeName stays null.
			resTypeName = getResourceTypeName(Integer.parseInt(resType));
			GEZLoggerManager.log(
				MODULE_NAME,
				GEZLoggerManager.LOGLEVEL_INFO,
				"资源类型名称为：" + resTypeName);
		}
		catch (Exception ex)
		{

		}

		//资源路径
		resGradePath = request.getParameter("resGradePath");
		// The parameter carries a Base64-encoded, comma-separated list of directory IDs; when
		// absent, the default directory ID is used.
		if (resGradePath != null && !"".equals(resGradePath) && !resGradePath.equals("null") && !resGradePath.equals("undefined"))
		{
			resGradePath = Base64Util.Base64Decode(resGradePath);
		}
		else
		{
			// 默认目录
			resGradePath = "10000";
		}
		GEZLoggerManager.log(
			MODULE_NAME,
			GEZLoggerManager.LOGLEVEL_INFO,
			"资源保存路径为：" + resGradePath);
		// The last ID is the target directory; for "10000,10023" dirId is "10023".
		String[] resGradeIdArr = resGradePath.split(",");
		String dirId = resGradeIdArr[resGradeIdArr.length - 1];
		// With a single ID, the cached ancestor path is prepended unless it already ends with that
		// ID; for example "10023" whose cached grade path is "10000" becomes "10000,10023".
		if (resGradeIdArr.length == 1)
		{
			// 只传入了目录ID时，补全其上级路径
			ResourceCacheOperator operator = new ResourceCacheOperator();
			ResourceInfo ri = operator.getResource(dirId);
			String gradePath = ri.getResGradePath();
			// A cached grade path of "0" is treated like an empty one, meaning no ancestors are
			// added.
			if (!(gradePath == null || gradePath.equals("null") || gradePath.equals("") || gradePath.equals("0")))
			{
				if (!gradePath.endsWith(resGradePath))
				{
					resGradePath = gradePath + "," + resGradePath;
				}
			}
		}
		GEZLoggerManager.log(
			MODULE_NAME,
			GEZLoggerManager.LOGLEVEL_INFO,
			"自动修正资源保存路径为：" + resGradePath);
		//资源路径名称		
		resGradePathName = "";
		// Builds display names parallel to the IDs; an ID missing from the cache adds an empty
		// name but keeps its comma, so "A,,C" still lines up with three IDs.
		String[] gradePathArr = resGradePath.split(",");
		ResourceCacheOperator rco = new ResourceCacheOperator();
		for (int i = 0; i < gradePathArr.length; i++)
		{
			String gradePath = gradePathArr[i];
			ResourceInfo ri = rco.getResource(gradePath);
			if (ri != null)
			{
				resGradePathName += ri.getResName();
			}
			if (i < gradePathArr.length - 1)
			{
				resGradePathName += ",";
			}
		}
		GEZLoggerManager.log(
			MODULE_NAME,
			GEZLoggerManager.LOGLEVEL_INFO,
			"资源保存路径为：" + resGradePathName);
		//资源名称
		resName = request.getParameter("resName");
		// If the parameter is absent, a free default name is generated, and parse failures leave
		// resName null. A supplied value that decodes to a placeholder is regenerated without a
		// try block, so a non-numeric type or dirId throws out of the constructor.
		if (resName == null)
		{
			try
			{
				resName = genResourceName(Integer.parseInt(resType), Integer.parseInt(dirId));
			}
			catch (Exception ex)
			{

			}
		}
		else
		{
			resName = Base64Util.Base64Decode(resName);
			if (resName.equals("")
				|| resName.equals("null")
				|| resName.equals("undefined"))
			{
				resName = genResourceName(Integer.parseInt(resType), Integer.parseInt(dirId));
			}
		}
		GEZLoggerManager.log(
			MODULE_NAME,
			GEZLoggerManager.LOGLEVEL_INFO,
			"资源名称为：" + resName);

		//文件路径
		filePath = request.getParameter("filePath");
		// An empty string is still passed to the decoder; only null and the two placeholder
		// strings fall back to "".
		if (filePath != null
			&& !filePath.equals("null")
			&& !filePath.equals("undefined"))
		{
			filePath = Base64Util.Base64Decode(filePath);
		}
		else
		{
			filePath = "";
		}
		GEZLoggerManager.log(
			MODULE_NAME,
			GEZLoggerManager.LOGLEVEL_INFO,
			"文件路径为：" + filePath);

		//文件名称
		fileName = request.getParameter("fileName");
		// Same rule as resName, but uniqueness is checked against files under filePath rather than
		// a resource directory.
		if (fileName == null)
		{
			try
			{
				fileName = genFileName(Integer.parseInt(resType), filePath);
			}
			catch (Exception ex)
			{

			}
		}
		else
		{
			fileName = Base64Util.Base64Decode(fileName);
			if (fileName.equals("")
				|| fileName.equals("null")
				|| fileName.equals("undefined"))
			{
				fileName = genFileName(Integer.parseInt(resType), filePath);
			}
		}
		GEZLoggerManager.log(
			MODULE_NAME,
			GEZLoggerManager.LOGLEVEL_INFO,
			"文件名称为：" + fileName);

		//文件扩展名
		fileExtName = request.getParameter("fileExtName");
		// Only an absent or placeholder value gets a type-based default: "raq" for the listed
		// types, "json" for 10008, otherwise "". An explicit "" is kept as is.
		if (fileExtName == null
			|| fileExtName.equals("null")
			|| fileExtName.equals("undefined"))
		{
			fileExtName = "";
			if("4".equals(resType)
			|| "8".equals(resType)
			|| "13".equals(resType)
			|| "16".equals(resType)
			|| "18".equals(resType)
			|| "17".equals(resType)){
				fileExtName = "raq";
			}else if("10008".equals(resType)){
				fileExtName = "json";//JSON
			}
		}
		GEZLoggerManager.log(
			MODULE_NAME,
			GEZLoggerManager.LOGLEVEL_INFO,
			"文件扩展名为：" + fileExtName);

		//回调函数
		callback = request.getParameter("callback");
		// Callback names default to "" so the page can test for an empty string instead of null.
		if (callback == null
			|| callback.equals("null")
			|| callback.equals("undefined"))
		{
			callback = "";
		}
		GEZLoggerManager.log(
			MODULE_NAME,
			GEZLoggerManager.LOGLEVEL_INFO,
			"js回调函数名称为：" + callback);
		
		//取消按钮回调函数
		cancelCallback = request.getParameter("cancelCallback");
		if (cancelCallback == null
			|| cancelCallback.equals("null")
			|| cancelCallback.equals("undefined"))
		{
			cancelCallback = "";
		}
		GEZLoggerManager.log(
			MODULE_NAME,
			GEZLoggerManager.LOGLEVEL_INFO,
			"取消按钮的js回调函数名称为：" + cancelCallback);
		
		//资源描述
		resDesc = request.getParameter("resDesc");
		// The description arrives Base64-encoded like the other free-text parameters.
		if (resDesc != null
			&& !resDesc.equals("null")
			&& !resDesc.equals("undefined"))
		{
			resDesc = Base64Util.Base64Decode(resDesc);
		}
		else
		{
			resDesc = "";
		}
		GEZLoggerManager.log(
			MODULE_NAME,
			GEZLoggerManager.LOGLEVEL_INFO,
			"资源描述为：" + resDesc);
	}

	/**
	 * Returns the same field as getIsShowDir.
	 */
	public String getShowDir()
	{
		return isShowDir;
	}

	public void setShowDir(String isShowDir)
	{
		this.isShowDir = isShowDir;
	}

	public String getModel()
	{
		// Reads the thread's value, so two instances used on one thread share a mode, and setModel
		// on either changes both.
		return model.get();
	}

	public void setModel(String model)
	{
		SaveAndLoad.model.set(model);
	}
	public String getResName()
	{
		return resName;
	}

	public void setResName(String resName)
	{
		this.resName = resName;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getFileExtName()
	{
		return fileExtName;
	}

	public void setFileExtName(String fileExtName)
	{
		this.fileExtName = fileExtName;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public String getResType()
	{
		return resType;
	}

	public void setResType(String resType)
	{
		this.resType = resType;
	}

	public String getResTypeName()
	{
		return resTypeName;
	}

	public void setResTypeName(String resTypeName)
	{
		this.resTypeName = resTypeName;
	}

	public String getCallback()
	{
		return callback;
	}

	public void setCallback(String callback)
	{
		this.callback = callback;
	}

	public String getResDesc()
	{
		return resDesc;
	}

	public void setResDesc(String resDesc)
	{
		this.resDesc = resDesc;
	}

	public String getIsShowDir()
	{
		return isShowDir;
	}

	public void setIsShowDir(String isShowDir)
	{
		this.isShowDir = isShowDir;
	}

	public String getResGradePath()
	{
		return resGradePath;
	}

	public void setResGradePath(String resGradePath)
	{
		this.resGradePath = resGradePath;
	}

	public String getResGradePathName()
	{
		return resGradePathName;
	}

	public void setResGradePathName(String resGradePathName)
	{
		this.resGradePathName = resGradePathName;
	}
	
	/**
	 * Read from configuration on every call, not cached.
	 */
	public String getIntoDB(){
		return ReadConfInfo.getPropery("conf_intoDB");
	}
	
	
	/**
	 * Yields "新建" plus the type name, adding the lowest free "(n)" from 1 upward. For type name T,
	 * if the directory holds 新建T and 新建T(1), the result is 新建T(2). If only 新建T and 新建T(2) exist,
	 * it is 新建T(1).
	 */
	public static String genResourceName(int resType, int dirId)
	{
		String name = "新建" + getResourceTypeName(resType);
		List<String> list = getResourceNameStartWith(name, dirId);
		if (!list.contains(name))
		{
			return name;
		}
		int no = 1;
		while (list.contains(name + "(" + no + ")"))
		{
			no++;
		}
		name = name + "(" + no + ")";
		return name;
	}
	
	/**
	 * Same numbering as genResourceName, but compared against file names with their last extension
	 * removed.
	 */
	public static String genFileName(int resType, String path)
	{
		String name = "新建" + getResourceTypeName(resType);
		List<String> list = getFileNameStartWith(name, path);
		if (!list.contains(name))
		{
			return name;
		}
		int no = 1;
		while (list.contains(name + "(" + no + ")"))
		{
			no++;
		}
		name = name + "(" + no + ")";
		return name;
	}
	
	/**
	 * The list is filtered by prefix, so contains() is needed for an exact match.
	 */
	public static boolean isExistResourceName(String name, int dirId)
	{
		List<String> list = getResourceNameStartWith(name, dirId);
		return list.contains(name);
	}

	public static boolean isExistFileName(String name, String path){
		List<String> list = getFileNameStartWith(name, path);
		return list.contains(name);
	}

	/**
	 * Only direct children listed in the directory's cached index are checked. A missing or empty
	 * index yields an empty list, so any name counts as free.
	 */
	private static List<String> getResourceNameStartWith(String name, int dirId)
	{
		List<String> list = new ArrayList<String>();
		
		ResourceCacheOperator operator = new ResourceCacheOperator();
		ResourceIndex resourceIndex = operator.getResourceIndex(dirId + "");
		ResourceInfo ri = null;
		if (resourceIndex != null
				&& resourceIndex.getResIDs() != null
				&& resourceIndex.getResIDs().size() > 0)
		{
			List<Integer> ids = resourceIndex.getResIDs();
			for(Integer id : ids){
				ri = operator.getResource(id + "");
				if (ri != null){
					if(ri.getResName().startsWith(name)){
						list.add(ri.getResName());
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Normalizes the path so prefix tests match stored paths: "C:\rep" becomes "C:/rep/", with
	 * backslashes turned to slashes, doubled slashes collapsed, and a trailing slash added.
	 */
	private static List<String> getFileNameStartWith(String name, String path)
	{
		path = path.replace("\\", "/");
		path = path.replace("//", "/");
		if(!path.endsWith("/")){
			path += "/";
		}
		List<String> list = new ArrayList<String>();
		// Standalone FileOnly mode searches a local directory when no inputProvider is configured,
		// or the t_binaryFile table otherwise. Every other case scans the server paths of all
		// cached resources.
		if("0".equals(isAlone)&&"FileOnly".equals(model.get())){//文件保存、打开，且单机模式
			String fileNameMethod=getFileNameMethod();
			if(fileNameMethod==null || "".equals(fileNameMethod))
				list = getFileNameByLocal(name,path);//1.文件保存框--单机--本地
			else
				list = getFileNameByTable(name,path);//2.文件保存框--单机--表
		}else{//3.分布式
			ResourceCacheOperator operator = new ResourceCacheOperator();
			List<IRowData> allResource = operator.getAllResource();
			
			ResourceInfo ri = null;
			for (IRowData rowData : allResource)
			{
				ri = (ResourceInfo) rowData;
				String serverPath = ri.getResServerPath();
				if (serverPath != null) {
					// For path "/r/", the server path "/r/新建X(1).raq" is reduced to "新建X(1)".
					// Entries in subfolders keep the "sub/" prefix and so rarely match the name.
					serverPath = serverPath.replace("//", "/");
					if (serverPath.startsWith(path)) {
						serverPath = serverPath.replace(path, "");
						if (serverPath.indexOf(".") >= 0) {
							serverPath = serverPath.substring(0, serverPath.lastIndexOf("."));
						}
						if (serverPath.startsWith(name)) {
							list.add(serverPath);
						}
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * 读取GlobalServer.xml中IOReport节点的inputProvider配置
	 * */
	public static String getFileNameMethod(){
		String frReaderClassName = null;
		try
		{
			String cfgXML = PathUtils.getAppPhyPath() + "/WEB-INF/GlobalServer.xml";
			File cfgFile = new File(cfgXML);
			if (!cfgFile.exists())
			{
				throw new Exception("找不到配置文件 GlobalServer.xml");
			}
			SAXBuilder sax = new SAXBuilder();
			Document doc = sax.build(cfgFile);
			Element frNode = (Element) doc.getRootElement().getChild("IOReport");
			frReaderClassName = frNode.getChildText("inputProvider");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return frReaderClassName;
	}
	
	/**
	 *   从t_binaryFile表中查找文件名
	 * */
	private static List<String> getFileNameByTable(String name,String filePath){
	
		List<String> list = new ArrayList<String>();
		
		// The converted path is used both for the table comparison and for any fallback to the
		// local directory.
		filePath=AbstractRollbackableDataWriter.proDiagonals(filePath);
		
		String fp = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DBAccess dba = new DBAccess();
		try {
			conn = dba.getConnectionFromDBA();
			pstmt = conn.prepareStatement("select filePath from t_binaryFile");
			rs = pstmt.executeQuery();
			// Set when any row lies under the path, even if no name matches; only an empty folder
			// in the table triggers the fallback.
			boolean found = false;
			while(rs.next()){
				fp = rs.getString("filePath");
				fp = fp.replace("//", "/");
				if (fp.startsWith(filePath)) {
					found = true;
					fp = fp.replace(filePath, "");
					if (fp.indexOf(".") >= 0) {
						fp = fp.substring(0, fp.lastIndexOf("."));
					}
					if(fp.startsWith(name)){
						list.add(fp);
					}
				}
			}
			// When the strict flag is off, a folder absent from the table, or a failed query,
			// falls back to the file system. When it is on, an empty list is returned.
			if(!found){
				Logger.debug("数据库中无["+filePath+"]此文件,出库失败!");
				if(!AbstractRollbackableDataWriter.executeStrictFlag){
					Logger.debug("文件["+filePath+"],将采取直接读取文件方式!");
					list=getFileNameByLocal(name,filePath);
				}
			}
		} catch (Exception e){
			Logger.debug("文件["+filePath+"],出库失败!");
			e.printStackTrace();
			if(!AbstractRollbackableDataWriter.executeStrictFlag){
				Logger.debug("文件["+filePath+"],将采取直接读取文件方式!");
				list=getFileNameByLocal(name,filePath);
			}
		}
		return list;
	}
	
	/**
	 *    从本地目录中查找文件名
	 * */
	private static List<String> getFileNameByLocal(String name,String filePath){
		List<String> list = new ArrayList<String>();
		try {
			// Keeps only entries that start with the name and contain a dot, removing the last
			// extension. If the path is not a directory, list() returns null and the caught
			// exception yields an empty list.
			File f = new File(AbstractRollbackableDataWriter.proPathBySYS(filePath));
			if(f.exists()){
				for(int i=0;i<f.list().length;i++){
					String fn=f.list()[i];
				    if(fn.startsWith(name) && (fn.indexOf(".")>=0)){
				    	list.add(fn.substring(0, fn.lastIndexOf(".")));//去掉扩展名
				    }
				  }
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * An unknown type ID gives "未知类型", so generated names then read "新建未知类型".
	 */
	private static String getResourceTypeName(int resType)
	{
	  ResourceTypeService service = ResourceTypeService.getInstance();
	  ResourceTypeItem typeItem =  service.getResourceTypeItemById(resType);
	  if(typeItem==null){
		  return "未知类型";
	  }
	  String resTypeName = typeItem.getName();
	  return resTypeName;
	}

	public String getCancelCallback() {
		return cancelCallback;
	}

	public void setCancelCallback(String cancelCallback) {
		this.cancelCallback = cancelCallback;
	}
}
