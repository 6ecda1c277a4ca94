/*
 * Opens a JDBC connection without a container: it parses mis2/dataManager/dsxml/exampleSources.xml
 * under the application path, finds the datasource element whose name equals the
 * sys_datasourceName setting, copies its attributes into a DataSource and connects. Finding a
 * match also stores the database type code and both charsets in the inherited fields.
 */
package com.ixbeto.mis2.util.impls;

import com.ixbeto.base4.util.PwdUtils;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.mis2.util.interfaces.AV5Connection;
import com.ixbeto.report4.ide.base.DataSource;
import com.ixrotor.schedule.utils.PathUtils;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 利用单机模式来获取系统运行所需要的连接
 * 
 */
public class AloneConnection extends AV5Connection {
	public Connection getConnection() {
		Connection con = null;
		SAXBuilder sax = null;
		Document doc = null;
		Element root = null;
		
		try{
			sax = new SAXBuilder();
			doc = sax.build("file:///"+PathUtils.getAppRealPath() + "/mis2/dataManager/dsxml/exampleSources.xml");
			root = doc.getRootElement();
			
			String datasourceName = ReadConfInfo.getPropery("sys_datasourceName");
			
			DataSource ds = findDataSource(root, datasourceName);
			if(ds != null){
				// The password read from the file is replaced by the output of PwdUtils.encrypt
				// before getConnection is called.
				ds.setPassword(PwdUtils.encrypt(ds.getPassword()));
				con = ds.getConnection();
			}
		}catch(Exception e){
			e.printStackTrace();
			// Any failure is rethrown with only its message, while a name with no match returns
			// null without error.
			throw new RuntimeException(e.getMessage());
		}
		return con;
	}
	
	private DataSource findDataSource(Element root, String name){
		DataSource result = null;
		List eles = root.getChildren("datasource");
		Iterator iter = eles.iterator();
		while(iter.hasNext()){
			Element ele = (Element)iter.next();
			if(ele.getAttributeValue("name").equals(name)){
				result = new DataSource();
				result.setClientCharset(ele.getAttributeValue("clientCharset"));
				result.setDBCharset(ele.getAttributeValue("dbCharset"));
				result.setDBType(toDbType(ele.getAttributeValue("dbType")));
				result.setDriver(ele.getAttributeValue("driver"));
				result.setPassword(ele.getAttributeValue("password"));
				result.setUrl(ele.getAttributeValue("url"));
				result.setUser(ele.getAttributeValue("user"));
				// The first element whose name matches wins; later duplicates are ignored.
				break;
			}
		}
		if(result != null){
			// Set only on a match, so a failed lookup leaves the inherited values untouched;
			// dbType holds the code as text, e.g. "10".
			dbType = (new StringBuilder()).append(result.getDBType()).toString();
			systemBytes = result.getClientCharset();
			databaseBytes = result.getDBCharset();
		}
		return result;
	}
	
	// 将数据库类型名称转换为对应的类型编号
	private int toDbType(String type){
		int result = 0;
		if ("UNKNOWN".equalsIgnoreCase(type)) 
			result = 0;
		else if ("ORACLE".equalsIgnoreCase(type)) 
			result = 1;
		else if ("SQLSVR".equalsIgnoreCase(type)) 
			result = 2;
		else if ("SYBASE".equalsIgnoreCase(type)) 
			result = 3;
		else if ("SQLANY".equalsIgnoreCase(type)) 
			result = 4;
		else if ("INFMIX".equalsIgnoreCase(type)) 
			result = 5;
		else if ("FOXPRO".equalsIgnoreCase(type)) 
			result = 6;
		else if ("FOXBAS".equalsIgnoreCase(type)) 
			result = 8;
		else if ("DB2".equalsIgnoreCase(type)) 
			result = 9;
		else if ("MYSQL".equalsIgnoreCase(type))
			result = 10;
		else if ("KINGBASE".equalsIgnoreCase(type)) 
			result = 11;
		else if ("DERBY".equalsIgnoreCase(type))
			result = 12;
		return result;
	}
}
