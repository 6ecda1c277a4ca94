/*
 * Brings a database table's structure and seed rows in line with JSON descriptions, using the data
 * source named by the sys_datasourceName setting. initDBStructure and initData each resolve that
 * data source, build a DatabaseAdapter from its driver, user, password and URL, open a connection
 * and parse the JSON. Structure work creates the table from the fields array when the table is
 * absent, and otherwise adds only the fields the table lacks. Data work inserts the values row
 * unless an identical row already exists, then deletes the rows that match deleteData.
 */
package com.fendavik.initializers;

import com.fendavik.etl.utils.AdapterUtil;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.report4.ide.base.DataSource;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.etl.adapter.DatabaseAdapter;
import com.ixrotor.etl.iadapterInfo.ColumnInfo;
import com.ixrotor.etl.iadapterInfo.TableInfo;
import com.ixrotor.ngr.data.managers.DataSourceManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * dbUtil用于系统启动时，初始化表结构与数据；
 * 字段json对象中有fieldName：字段名，fieldType：字段类型
 */

public class InitializerDbUtil {
	/**
	 * 初始化表结构，如果不存在表，创建之；如果存在表，依次校验每个字段，如果有新字段，则新增之
	 * @param jsonObj 表的json对象
	 * @param conn
	 * @param adatper
	 * @return 表结构是否发生变化了
	 * @throws Exception
	 */
	private boolean initTable(JSONObject jsonObj, Connection conn, DatabaseAdapter adatper) throws Exception {
		boolean isTableChange=false;
		
		String tableName = jsonObj.getString("tableName");
		JSONArray fieldsArr = jsonObj.getJSONArray("fields");
		
		// Built before the existence check because both branches need it: the create script uses
		// every column, and the add path compares against them.
		Map<String, ColumnInfo> colMap = buildColumnMap(fieldsArr);
		
		//如果表已经存在，则检查每个字段是否存在
		if (adatper.existTable(conn, tableName)){
			// Existing columns are read back from the database so the comparison uses the table as
			// it stands now; columns the JSON no longer lists are left in place.
			TableInfo tableInfo = adatper.getTableInfo(conn, null, tableName);
			Map<String, ColumnInfo> oldColMap = tableInfo.getCols();
			isTableChange = addNewColumns(oldColMap, colMap,adatper,tableName,conn);
		}else{
			// The whole column map goes into a fresh TableInfo so the adapter emits one create
			// statement covering every field.
			TableInfo tableInfo = new TableInfo();
			tableInfo.setTableName(tableName);
			tableInfo.setCols(colMap);
			String script = adatper.getCreateTableScript(tableInfo, null);
			
			PreparedStatement ps = conn.prepareStatement(script);
			ps.executeUpdate();
			ps.close();
			
			isTableChange=true;
		}
		return isTableChange;
	}
	
	/**
	 * 初始化表结构，如果不存在表，创建之；如果存在表，依次校验每个字段，如果有新字段，则新增之
	 * @param dbStructureJson 一张表的json对象
	 * @return 表结构是否发生变化了
	 * @throws Exception
	 */
	public boolean initDBStructure(String dbStructureJson) throws Exception{
		//1. 数据源 
		boolean isTableChange=false;
		// Each call resolves the data source and opens its own connection through the adapter; the
		// JSON must hold tableName and fields.
		DataSource dataSource = getCurrentDataSource();
		
		//2. adapter和connection
		DatabaseAdapter adatper = getDatabaseAdapter(dataSource);
		Connection conn = adatper.getConnection();
		
		JSONObject jsonObj = new JSONObject(dbStructureJson);
		isTableChange = initTable(jsonObj,conn,adatper);
		return isTableChange;
	}

	/**
	 * 用json对象数组构建为字段信息的map(key:字段名，value：ColumnInfo)
	 * @param fieldsArr 字段json对象数组
	 * @return map(key:字段名，value：ColumnInfo)
	 * @throws Exception
	 */
	private Map<String, ColumnInfo> buildColumnMap(JSONArray fieldsArr) throws Exception {
		// Keyed by fieldName as written, so a repeated fieldName keeps only its last definition.
		Map<String, ColumnInfo> colMap = new HashMap<String, ColumnInfo>();
		
		for(int i=0;i<fieldsArr.length();i++){
			ColumnInfo col = new ColumnInfo();
			JSONObject filedOobj = fieldsArr.getJSONObject(i);
			String fieldName = filedOobj.getString("fieldName");
			col.setColName(fieldName);
			col.setName(fieldName);
			
			String fieldType = filedOobj.getString("fieldType");
			col.setDataTypeName(fieldType);
			
			// length becomes the column precision only when it is non-empty, so an empty string
			// leaves it unset; a non-numeric length makes parseInt throw NumberFormatException and
			// aborts the whole build.
			if(filedOobj.has("length")){
				String length = filedOobj.getString("length");
				if(!"".equals(length)){
					col.setPrecision(Integer.parseInt(length));
				}
				
			}
			
			// Optional flags are copied only when present, otherwise the ColumnInfo defaults stay;
			// isNull is read as an integer, and the key and auto-increment flags as booleans.
			if(filedOobj.has("isNull")){
				col.setIsNull(filedOobj.getInt("isNull"));
			}
			if(filedOobj.has("isAutoIncrement")){
				col.setAutoIncrement(filedOobj.getBoolean("isAutoIncrement"));
			}
			if(filedOobj.has("isKey")){
				col.setKey(filedOobj.getBoolean("isKey"));
			}
			
			if(filedOobj.has("defaultValue")){
				col.setDefaultValue(filedOobj.getString("defaultValue"));
			}
			
			colMap.put(fieldName, col);
		}
		
		return colMap;
	}

	/**
	 * 检查字段是否已存在，如果有新的字段，则执行ddl增加这些新字段
	 * @param oldColMap 表中已有的字段
	 * @param colMap 期望的字段
	 * @param adatper
	 * @param tableName
	 * @param conn
	 * @return 是否增加了字段
	 * @throws Exception
	 */
	private boolean addNewColumns(Map<String, ColumnInfo> oldColMap, Map<String, ColumnInfo> colMap,DatabaseAdapter adatper,String tableName,Connection conn) throws Exception {
		boolean isAddCol=false;
		
		Iterator<String> it = colMap.keySet().iterator();
		while(it.hasNext()){
			String colName = it.next();
			// Each expected name is lowercased before lookup, so an existing column matches only
			// if the table info lists it under its lowercase name; e.g. expected UserId matches an
			// existing key userid.
			if(oldColMap.containsKey(colName.toLowerCase())){
				continue;
				
			}else{
				ColumnInfo col = colMap.get(colName);
				// One add-column script runs per missing column, and the result becomes true as
				// soon as any column has been added.
				String sql = adatper.getAddColScript(col, tableName);
				PreparedStatement ps = conn.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();
				isAddCol=true;
			}
		}
		return isAddCol;
	}
	
	private DataSource getCurrentDataSource() throws Exception{
		
		// The data source name is read from configuration on every call and then looked up in
		// DataSourceManager.
		String currentDataSourceName = ReadConfInfo.getPropery("sys_datasourceName");
		DataSource currentDataSource = DataSourceManager.getDataSource(currentDataSourceName);
		return currentDataSource;
	}

	private DatabaseAdapter getDatabaseAdapter(DataSource dataSource) throws Exception{
		String username = dataSource.getUser();
		String password = dataSource.getPassword();
		String driver = dataSource.getDriver();
		String url = dataSource.getUrl();
		String dbType = getDbType(driver);
		// For a MySQL driver this gives a string of the form mysql-_-user||password||driver||url:
		// dbType first, then the four connection fields in that fixed order.
		String adapterStr = dbType+"-_-"+username+"||"+password+"||"+driver+"||"+url;
		DatabaseAdapter adapter = AdapterUtil.getDBAdapter(adapterStr);
		return adapter;
	}

	/**
	 * 根据driver判断出数据库的类型，便于获取DatabaseAdapeter
	 * @param driver
	 * @return 数据库类型，无法识别时为空串
	 */
	private String getDbType(String driver) {
		// Matching is a case-insensitive substring search tested in a fixed order, and the first
		// hit wins; e.g. com.mysql.jdbc.Driver gives mysql, and a driver containing sqlserver or
		// jturbo gives sqlServer.
		driver = driver.toLowerCase();
		String dbType = "";
		if(driver.indexOf("hsql")!=-1){
			dbType = "hsql";
		}else if(driver.indexOf("db2")!=-1){
			dbType ="db2";
		}else if(driver.indexOf("mysql")!=-1){
			dbType ="mysql";
		}else if(driver.indexOf("oracle")!=-1){
			dbType ="oracle";
		}else if(driver.indexOf("sqlserver")!=-1||driver.indexOf("jturbo")!=-1){
			dbType ="sqlServer";
		}
		
		return dbType;
	}
	
	private boolean initDataRecords(JSONObject jsonObj,Connection conn, DatabaseAdapter adatper) throws Exception {
		boolean isDataChange=false;
		
		String tableName = jsonObj.getString("tableName");
		// Both values and deleteData must be present as arrays, since getJSONArray throws when a
		// key is missing.
		JSONArray valuesArr = jsonObj.getJSONArray("values");//待插入的字段与值
		Map<String, String> valueMap = buildValueMap(valuesArr);
		
		JSONArray deleteDataArr = jsonObj.getJSONArray("deleteData");//待删除的字段与值
		Map<String, String> deleteValueMap = buildValueMap(deleteDataArr);
		
		//根据判据，不存在对应记录则插入数据
		TableInfo tableInfo = adatper.getTableInfo(conn, null, tableName);
		Map<String, ColumnInfo> oldColMap = tableInfo.getCols();
		isDataChange = insertIfNotExists(valueMap,tableName,oldColMap,conn);
		
		//删除记录，如果要删除
		deleteRows(deleteValueMap,tableName,oldColMap,conn);
		
		return isDataChange;
	}
	
	/**
	 * 初始化数据，没有记录则插入，有记录则忽略
	 * @param dataJson 一张表的数据json对象
	 * @return 数据是否发生了变化
	 * @throws Exception
	 */
	public boolean initData(String dataJson) throws Exception{
		boolean isDataChange=false;
		//1. 数据源
		DataSource dataSource = getCurrentDataSource();
		
		//2. adapter和connection
		DatabaseAdapter adatper = getDatabaseAdapter(dataSource);
		Connection conn = adatper.getConnection();
		JSONObject jsonObj = new JSONObject(dataJson);
		isDataChange = initDataRecords(jsonObj,conn,adatper);
		return isDataChange;
	}
	
	
	private Map<String, String> buildValueMap(JSONArray valuesArr) throws Exception {
		Map<String, String> valueMap = new HashMap<String, String>();
		for(int i=0;i<valuesArr.length();i++){
			JSONObject jsonObj = valuesArr.getJSONObject(i);
			// Field names are lowercased to match the column lookup keys; a field with neither
			// value nor valueB64 maps to the empty string.
			String fieldName = jsonObj.getString("fieldName").toLowerCase();
			String value = "";
			if(jsonObj.has("value")){
				value = jsonObj.getString("value");
			}
			// valueB64 is checked last, so when both keys appear its Base64-decoded text replaces
			// the plain value.
			if(jsonObj.has("valueB64")){
				value = jsonObj.getString("valueB64");
				Base64Util b64 = new Base64Util();
				value=b64.Base64Decode(value);
			}
			
			valueMap.put(fieldName, value);
		}
		
		return valueMap;
	}
	
	
	/**
	 * 根据字段名与值，如果对应记录不存表在，则插入
	 * @param valueMap 字段名与值
	 * @param tableName
	 * @param oldColMap 表中已有的字段
	 * @param conn
	 * @return 是否发生了变化
	 * @throws Exception
	 */
	private boolean insertIfNotExists(Map<String, String> valueMap,
			String tableName, Map<String, ColumnInfo> oldColMap,
			Connection conn) throws Exception {
		boolean isExist=false;
		List valueList = new ArrayList();
		// Starting from where 1=1 lets every condition be appended as and key=?; e.g. values
		// code=A, name=B give select * from T where 1=1 and code=? and name=?, and if nothing
		// matches, insert into T (code,name) values (?,?), in map iteration order.
		String sql = "select * from "+tableName+" where 1=1 ";
		String whereStr = "";
		
		String insertSql = "insert into "+tableName+" (";
		String fieldNameStrs = "";
		String valuesStrs = "";
		
		Iterator<String> it = valueMap.keySet().iterator();
		while(it.hasNext()){
			String key = it.next();
			whereStr+= " and "+key+"=?";
			
			fieldNameStrs+=key+",";
			valuesStrs+="?,";
			// Every value field must be a column of the table under its lowercase name, otherwise
			// the lookup returns null and reading its type throws.
			ColumnInfo col = oldColMap.get(key);
			String fieldTypeName = col.getDataTypeName();
			if(fieldTypeName.equalsIgnoreCase("timestamp")){
				valueList.add(valueMap.get(key));
			}else{
				valueList.add(valueMap.get(key));
			}
		}
		
		System.out.println("selectSql============================="+sql+whereStr);
		
		PreparedStatement ps = conn.prepareStatement(sql+whereStr);
		// Parameters are bound in the same order the keys were appended, so position i+1 matches
		// both the i-th condition and the i-th inserted column.
		for(int i=0;i<valueList.size();i++){
			ps.setObject(i+1, valueList.get(i));
		}
		ResultSet rs = ps.executeQuery();
		// No matching row means the seed row is missing: the trailing commas are trimmed, the
		// insert runs with the same values, and true is returned.
		if(!rs.next()){
			isExist=true;
			//没有找到数据，插入
			if(fieldNameStrs.endsWith(",")){
				fieldNameStrs = fieldNameStrs.substring(0, fieldNameStrs.length()-1);
			}
			if(valuesStrs.endsWith(",")){
				valuesStrs = valuesStrs.substring(0, valuesStrs.length()-1);
			}
			
			insertSql += (fieldNameStrs+") values ("+valuesStrs+")");
			System.out.println("insertSql ======================"+insertSql);
			PreparedStatement ps2 = conn.prepareStatement(insertSql);
			for(int i=0;i<valueList.size();i++){
				ps2.setObject(i+1, valueList.get(i));
			}
			ps2.executeUpdate();
			ps2.close();
		}
		rs.close();
		ps.close();
		return isExist;
	}

	private void deleteRows(Map<String, String> valueMap, String tableName,
			Map<String, ColumnInfo> oldColMap, Connection conn) throws Exception {
		List valueList = new ArrayList();
		// Built like the select in insertIfNotExists, with the listed fields joined by and; an
		// empty deleteData array leaves only where 1=1, which matches every row.
		String sql = "delete from "+tableName+" where 1=1 ";
		String whereStr = "";
		
		Iterator<String> it = valueMap.keySet().iterator();
		while(it.hasNext()){
			String key = it.next();
			whereStr+= " and "+key+"=?";
			
			ColumnInfo col = oldColMap.get(key);
			String fieldTypeName = col.getDataTypeName();
			if(fieldTypeName.equalsIgnoreCase("timestamp")){
				valueList.add(valueMap.get(key));
			}else{
				valueList.add(valueMap.get(key));
			}
		}
		
		System.out.println("deleteSql============================="+sql+whereStr);
		
		PreparedStatement ps = conn.prepareStatement(sql+whereStr);
		for(int i=0;i<valueList.size();i++){
			ps.setObject(i+1, valueList.get(i));
		}
		ps.executeUpdate();
		ps.close();
		
	}
	
	private String readFileContent(String sourceUrl) throws IOException{
		StringBuffer fileContent=new StringBuffer();
		BufferedReader readFile = null;
		InputStreamReader inStrRead = null;
		try {
			// Reads the file as UTF-8 and joins its lines without separators, so line breaks are
			// dropped from the result.
			inStrRead = new InputStreamReader(new FileInputStream(sourceUrl),"UTF-8");
			readFile = new BufferedReader(inStrRead);
			String string;
			while ((string = readFile.readLine())!=null) {
				fileContent.append(string);
			}
		} catch (IOException e) {
			
			throw e;
		}finally {
			// Closing the BufferedReader also closes the wrapped reader and the file stream.
			if(readFile!=null){
				readFile.close();
			}
		}
		return fileContent.toString();
	}
	
}
