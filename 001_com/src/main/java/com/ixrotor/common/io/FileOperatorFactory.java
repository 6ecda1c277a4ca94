/*
 * Maps operator type names to IFileOperator implementations listed in WEB-INF/ioConfig.xml under
 * the application path. The map is loaded once when the class initializes and again on each
 * reloadConfig call. getFileOperator builds a fresh instance per call and opens it with the
 * configured open string, so callers receive a ready operator.
 */
package com.ixrotor.common.io;

import com.ixrotor.common.loadresource.SourceUtil;
import com.ixrotor.schedule.utils.PathUtils;

import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * 文件操作工厂
 * 
 *
 */
public class FileOperatorFactory {
	
	private static HashMap<String, Operator> operators = null;
	
	static {
		reloadConfig();
	}
	
	/**
	 * 重新加载文件操作配置信息
	 */
	public static void reloadConfig() {
		operators = new HashMap<String, Operator>();
		Document doc = SourceUtil.commonLoadXml(PathUtils.getAppPhyPath() + "/WEB-INF/ioConfig.xml");
		Element root = doc.getRootElement();
		List configs = root.getChildren("operator");
		for(Object object: configs){
			Element config = (Element) object;
			Operator operator = new Operator();
			operator.setType(config.getChild("type").getText());
			operator.setClassName(config.getChild("className").getText());
			operator.setOpenString(config.getChild("openString").getText());
			String key = config.getChild("type").getText();
			// Entries are keyed by type, so a later entry with the same type replaces an earlier
			// one.
			operators.put(key, operator);
		}
	}
	
	/**
	 * 创建IFileOperator
	 * @param type 类型
	 * @return IFileOperator 文件操作
	 * @throws Exception 
	 */
	public static IFileOperator getFileOperator(String type) throws Exception {
		// An unconfigured type yields null here, and the next line then throws
		// NullPointerException.
		Operator operator = operators.get(type);
		// Reflective creation needs a public no-argument constructor on the configured class.
		IFileOperator fileOperator = (IFileOperator) Class.forName(operator.getClassName()).newInstance();
		fileOperator.open(operator.getOpenString());
		return fileOperator;
	}
}
