/*
 * Builds and caches the static list of resource types from XML config, one TypeInfo per child
 * element of the root. getTypeList, getTypeName and getTypeInfoById call init lazily while
 * typeList is null, and setTypeList can replace the list outright. init first loads the built-in
 * configuration through GezConfigUtil. When DBAccess.checkFunction(11) allows, it then appends
 * customer types read from a file under the application path. Each element is turned into a
 * TypeInfo by getTypeInfo, and its itemOp children become TypeOperation entries through getOpList.
 */
package com.ixbeto.mis2.util;

import com.fendavik.config.utils.GezConfigUtil;
import com.ixrotor.common.log.Logger;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.utils.FunctionUtils;
import com.ixrotor.utils.JdomMather;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * <p>
 * Title:根据类型配置文件解析得到TypeInfo对象
 * </p>
 * 
 */
public class TypeConfig {
	/**
	 * Null until init or setTypeList runs, and shared by every caller of this class.
	 */
	public static List<TypeInfo> typeList;

	/**
	 * 获取系统预定义的资源类型清单
	 * 
	 * @return List<TypeInfo>
	 */
	public static List<TypeInfo> getTypeList() {
		if (typeList == null) {
			init();
		}
		return typeList;
	}

	/**
	 * A linear scan with no break, so when IDs repeat the last matching entry wins. An unknown ID
	 * gives "".
	 */
	public static String getTypeName(int resType) {
		if (typeList == null) {
			init();
		}
		String typeName = "";
		for (int j = 0; j < typeList.size(); j++) {
			if (typeList.get(j).getTypeID() == resType) {
				typeName = typeList.get(j).getTypeName();
			}
		}
		// The fixed names for 256 and 2 take precedence over any configured entry with the same
		// ID.
		if (resType == 256) {
			typeName = "目录";
		}
		if (resType == 2) {
			typeName = "菜单";
		}
		return typeName;
	}

	public static void setTypeList(List<TypeInfo> typeList) {
		TypeConfig.typeList = typeList;
	}

	/**
	 * 通过配置文件构造资源类型清单 通过init方法根据配置文件的结构构造TypeInfo列表
	 */
	@SuppressWarnings("unchecked")
	public static void init() {
		// A fresh list on each call, so calling init again rebuilds from config instead of
		// appending to the old list.
		typeList = new ArrayList<TypeInfo>();

		// 获取根节点
		Document doc = GezConfigUtil.loadXMLConfig("mis2/gezConfigManager/resTypeConfig.xml");
		// If the built-in config cannot be loaded, the list starts empty, but custom types may
		// still be added below.
		if (doc != null) {
			Element root = doc.getRootElement();
			List<Element> types = root.getChildren();
			for (Iterator<Element> it = types.iterator(); it.hasNext();) {
				Element resTypeItem = (Element) it.next();
				// 获取每一个resTypeItem的属性typeID、typeName值
				TypeInfo resType = getTypeInfo(resTypeItem);
				// 控制审计日志资源的显示
				if (resType.getTypeID() != 22 && resType.getTypeID() != 23) {
					typeList.add(resType);
				} else {
					if (FunctionUtils.isAvailable((short) 51)) {
						typeList.add(resType);
					}
				}				
			}
		}

		byte funs = 11;
		// Custom types go after the built-in ones, so for a duplicate ID getTypeInfoById returns
		// the built-in entry.
		if (DBAccess.checkFunction(funs)) {
			initCustomType();
		}
	}

	/**
	 * 初始化客户自定义的资源
	 */
	@SuppressWarnings("unchecked")
	private static void initCustomType() {
		String filePath = PathUtils.getAppRealPath() + "/mis2/custom/config/resTypeConfig.xml";
		// A missing custom file silently leaves only the built-in types.
		if (!(new File(filePath)).exists()) {
			return;
		}
		SAXBuilder sax = null;
		Document doc = null;
		try {
			sax = new SAXBuilder();
			// 禁止解析外部实体
			sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = sax.build(JdomMather.getFilePrefix()+filePath);
			Element root = doc.getRootElement();
			List<Element> types = root.getChildren();
			for (Iterator<Element> it = types.iterator(); it.hasNext();) {
				Element resTypeItem = (Element) it.next();
				// 获取每一个resTypeItem的属性typeID、typeName值
				TypeInfo resType = getTypeInfo(resTypeItem);
				typeList.add(resType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("错误信息：客户自定义资源类型配置文件mis2/custom/config/resTypeConfig.xml有错误！");
			Logger.error(e.getMessage());
		}
	}

	/**
	 * 通过配置文件中每条resTypeItem构造TypeInfo列表中的一个元素信息
	 * 
	 * @param resTypeItem
	 * @return TypeInfo
	 */
	private static TypeInfo getTypeInfo(Element resTypeItem) {
		TypeInfo resTypeInfo = null;
		String typeIDStr = resTypeItem.getAttributeValue("typeID");
		String typeName = resTypeItem.getAttributeValue("typeName");

		if (!(typeIDStr == null) && !(typeName == null)) {
			try {
				resTypeInfo = new TypeInfo();
				int typeID = Integer.parseInt(typeIDStr);
				resTypeInfo.setTypeID(typeID);
				resTypeInfo.setTypeName(typeName);

				resTypeInfo.setTypeShowUrl(resTypeItem.getAttributeValue("typeShowUrl") == null ? "" : resTypeItem
						.getAttributeValue("typeShowUrl"));
				resTypeInfo.setTypeEditUrl(resTypeItem.getAttributeValue("typeEditUrl") == null ? "" : resTypeItem
						.getAttributeValue("typeEditUrl"));
				resTypeInfo.setTypeNewUrl(resTypeItem.getAttributeValue("typeNewUrl") == null ? "" : resTypeItem
						.getAttributeValue("typeNewUrl"));
				int typeGroup = 0;
				// A non-numeric typeGroup falls back to 0 instead of rejecting the item, so
				// typeGroup="x" becomes 0.
				try {
					String typeGroupStr = resTypeItem.getAttributeValue("typeGroup") == null ? "0" : resTypeItem
							.getAttributeValue("typeGroup");
					typeGroup = Integer.parseInt(typeGroupStr);
				} catch (Exception e) {
					typeGroup = 0;
				}
				resTypeInfo.setTypeGroup(typeGroup);

				resTypeInfo.setTypePageMode(resTypeItem.getAttributeValue("typePageMode") == null ? "0" : resTypeItem
						.getAttributeValue("typePageMode"));
				// Boolean.parseBoolean gives false for any value other than "true" in any case, so
				// only a missing attribute yields true.
				resTypeInfo.setTypeShowWhenNew(resTypeItem.getAttributeValue("typeShowWhenNew") == null ? true
						: Boolean.parseBoolean(resTypeItem.getAttributeValue("typeShowWhenNew")));
				// Only itemOp children become operations. Other children give an empty list, and
				// no children at all give null.
				if (resTypeItem.getChildren().size() > 0) {
					resTypeInfo.setTypeOpList(getOpList(resTypeItem.getChildren("itemOp"), typeID));
				} else {
					resTypeInfo.setTypeOpList(null);
				}
			} catch (Exception e) {
				resTypeInfo = null;
				Logger.error("资源名称为\" " + typeName + "\" 的资源,资源ID设置有误！");
			}
		}
		return resTypeInfo;
	}

	/**
	 * 对于每个TypeInfo可以拥有多个资源操作(TypeOperation),通过配置文件构造类型的操作信息列表
	 * 
	 * @param opElementList
	 * @param typeID
	 * @return
	 */
	private static List<TypeOperation> getOpList(List<Element> opElementList, int typeID) {
		List<TypeOperation> typeOpList = new ArrayList<TypeOperation>();
		for (int i = 0; i < opElementList.size(); i++) {
			// 获取每条itemOp
			Element opElement = (Element) opElementList.get(i);

			TypeOperation op = new TypeOperation();
			op.setTypeID(typeID);
			op.setOpName(opElement.getAttributeValue("opName") == null ? "" : opElement.getAttributeValue("opName"));

			int opType = 1;
			try {
				String opTypeStr = opElement.getAttributeValue("opType") == null ? "1" : opElement
						.getAttributeValue("opType");
				opType = Integer.parseInt(opTypeStr);
			} catch (Exception e) {
				opType = 1;
			}
			op.setOpType(opType);
			op.setOpLink(opElement.getAttributeValue("opLink") == null ? "" : opElement.getAttributeValue("opLink"));

			int opTarget = 1;
			try {
				String opTargetStr = opElement.getAttributeValue("opTarget") == null ? "1" : opElement
						.getAttributeValue("opTarget");
				opTarget = Integer.parseInt(opTargetStr);
			} catch (Exception e) {
				opTarget = 1;
			}
			op.setOpTarget(opTarget);
			typeOpList.add(op);
		}
		return typeOpList;
	}

	/**
	 * 
	 * 根据typeid取typeinfo
	 * 
	 * @param typeId
	 * @return
	 */
	public static TypeInfo getTypeInfoById(int typeId) {
		if (typeList == null) {
			init();
		}
		int i = 0;
		TypeInfo result = null;
		for (i = 0; i < typeList.size(); i++) {
			if (typeId == typeList.get(i).getTypeID()) {
				result = typeList.get(i);
				break;
			}
		}
		return result;
	}
	/**
	 * 判断是否为表格设计器类型
	 * @param restype
	 * @return
	 */
	public static boolean isGridDesignerType(int restype){
		if(restype == 13 || restype == 18 || restype == 1024){
			return true;
		}
		return false;
	}
}
