/*
 * Builds report DataSource objects from the datasource elements of an XML file under the
 * application root, and registers a DataSource with the report engine's initial context under its
 * name. getDataSources parses the file again on every call and copies each element's attributes
 * onto a new DataSource. A missing file gives an empty list. Any parse error is rethrown
 * unchecked.
 */
package com.ixrotor.ngr.data.managers;

import com.ixbeto.base4.util.PwdUtils;
import com.ixbeto.report4.ide.base.DataSource;
import com.ixbeto.report4.usermodel.Context;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 数据源配置 mis2/dataManager/dsxml/exampleSources.xml 的读取与向报表全局环境的登记。
 */
public class DataSourceManager2 {
	/** dbType 名称，下标即类型编号（7 未用） */
	private static final List<String> DB_TYPES = Arrays.asList("UNKNOWN", "ORACLE", "SQLSVR", "SYBASE", "SQLANY",
			"INFMIX", "FOXPRO", null, "FOXBAS", "DB2", "MYSQL", "KINGBASE", "DERBY");

	/**
	 * 读取全部数据源，每次新建对象；密码按报表数据源的约定以 PwdUtils.encrypt 后的形式保存。
	 * @return 数据源列表，配置文件不存在时为空
	 */
	public static List<DataSource> getDataSources() {
		List<DataSource> list = new ArrayList<DataSource>();
		// The path is resolved against PathUtils.getAppRealPath(). A missing file, or a directory
		// at that path, fails isFile and returns the empty list.
		File file = new File(PathUtils.getAppRealPath(), "mis2/dataManager/dsxml/exampleSources.xml");
		if (!file.isFile())
			return list;
		try {
			for (Object o : new SAXBuilder().build(file).getRootElement().getChildren("datasource")) {
				Element ele = (Element) o;
				DataSource ds = new DataSource();
				ds.setName(ele.getAttributeValue("name"));
				ds.setClientCharset(ele.getAttributeValue("clientCharset"));
				ds.setDBCharset(ele.getAttributeValue("dbCharset"));
				// The upper-cased name's list index is the type code: "mysql" becomes "MYSQL",
				// index 10. An absent attribute becomes "NULL" through String.valueOf and is not
				// found, so -1 is clamped to 0 (UNKNOWN).
				ds.setDBType(Math.max(0, DB_TYPES.indexOf(String.valueOf(ele.getAttributeValue("dbType")).toUpperCase())));
				ds.setDriver(ele.getAttributeValue("driver"));
				ds.setPassword(PwdUtils.encrypt(ele.getAttributeValue("password")));
				ds.setUrl(ele.getAttributeValue("url"));
				ds.setUser(ele.getAttributeValue("user"));
				list.add(ds);
			}
		} catch (Exception e) {
			// One bad element aborts the whole read, so no partial list is returned.
			throw new RuntimeException("读取数据源配置出错：" + file, e);
		}
		return list;
	}

	public static void addDataSourceToGlobalConext(DataSource ds) {
		Context.getInitCtx().setConnectionFactory(ds.getName(), ds);
	}
}
