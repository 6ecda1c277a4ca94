/*
 * Creates the tree view for a key. The class name comes from the properties returned by
 * SourceUtil.loadTreeViewProp, falls back to RaqFileTreeView when absent or empty, and is
 * instantiated through its no-argument constructor.
 */
package com.ixrotor.common.treeview;

import com.ixrotor.common.loadresource.SourceUtil;

import java.lang.reflect.Constructor;
import java.util.Properties;

public class TreeViewFactory {
	public static ITreeView getTreeView(String classKey) {
		ITreeView resultTreeView = null;
		Properties props = getSqlMapByPropsFile();
		String className = props.getProperty(classKey);
		if (className == null || "".equals(className)) {
			className = "com.ixrotor.common.treeview.RaqFileTreeView";
		}
		try {
			Class clz = Class.forName(className);
			Constructor constructor = clz.getDeclaredConstructor();
			resultTreeView = (ITreeView) constructor.newInstance();
			return resultTreeView;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException("实例化异步树子类时出错");
		}
	}

	/**
	 * 读取配置文件
	 */
	public static Properties getSqlMapByPropsFile() {
		return SourceUtil.loadTreeViewProp();
	}
}
