/*
 * Looks up a class name by key in the tree-grid properties supplied by SourceUtil and creates an
 * ITreeGrid from it through its no-argument constructor.
 */
package com.ixrotor.common.treegrid;

import com.ixrotor.common.loadresource.SourceUtil;

import java.lang.reflect.Constructor;
import java.util.Properties;

/**
 * <p>
 * Title: ITreeGrid实现类的工厂方法
 * </p>
 */
public class TreeGridFactory {

	public static ITreeGrid getTreeGrid(String classKey) {
		ITreeGrid resultTreeView = null;
		// The properties are fetched again on every call, not cached here.
		Properties props = getSqlMapByPropsFile();
		String className = props.getProperty(classKey);

		// An unknown key (null class name), a missing class, no no-argument constructor, or a
		// class that is not an ITreeGrid all end in the same RuntimeException.
		try {
			Class clz = Class.forName(className);
			Constructor constructor = clz.getDeclaredConstructor();
			resultTreeView = (ITreeGrid) constructor.newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException("实例化异步树子类时出错");
		}

		return resultTreeView;
	}

	public static Properties getSqlMapByPropsFile() {
		return SourceUtil.loadTreeGridProp();
	}

}
