/*
 * Turns a JSON input configuration into grid metadata, a data query and key-based deletes. The
 * constructor parses dataSource, mode, tables, tableRelation, key and fields once into fields of
 * this object. getFields builds a column model from the field list. query builds a select from the
 * fields and tables plus optional filters and runs it on the named data source. While building the
 * select list, getSelectField stores html-type field templates in htmlFieldMap, and
 * encodeResultSetToJSON fills those templates from each row, so it depends on that earlier step.
 * props, when set, supplies the value for the ${resRaq} placeholder.
 */
package com.ixrotor.input;

import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.IConnectionFactory;
import com.ixrotor.common.log.Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RowInputProcessor{
	private String dataSourceName = "";
	private int mode = 0;
	private List<RowInputTableInfo> tableList = null;
	private String tableRelation = "";
	private String key_field = "";
	private int key_field_dataType = 1;
	private List<RowInputFieldInfo> fieldList = null;
	public Map props=null;
	
	/**
	 * Maps field name to html template. It is filled during getSelectField and never cleared, so
	 * repeated queries put the same keys again.
	 */
	private Map<String, String> htmlFieldMap = new HashMap<String, String>();
	
	/**
	 * Parsing runs in the order shown. org.json getters throw on a missing key, so one failure
	 * stops every later step; for example, a missing tableRelation leaves the key info and
	 * fieldList unset. The error is only logged.
	 */
	public RowInputProcessor(String jsonStr){
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			this.dataSourceName = jsonObj.getString("dataSource");
			this.mode = jsonObj.getInt("mode");
			this.tableList = this.getTableList(jsonObj);
			this.tableRelation = jsonObj.getString("tableRelation");
			this.getKeyInfo(jsonObj);
			this.fieldList = this.getFiledList(jsonObj);
			
		}
		catch (Exception e) {
			Logger.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Every entry of tables must carry both name and title, or getString throws.
	 */
	private List<RowInputTableInfo> getTableList(JSONObject jsonObj) throws Exception{
		List<RowInputTableInfo> allTableList = new ArrayList<RowInputTableInfo>();
		JSONArray tableArray = jsonObj.getJSONArray("tables");
		for (int i = 0;i< tableArray.length();i++){
			JSONObject oneTbale = (JSONObject)tableArray.get(i);
			allTableList.add(new RowInputTableInfo(oneTbale.getString("name"),oneTbale.getString("title")));
		}
		return allTableList;
	}
	
	private void getKeyInfo(JSONObject jsonObj) throws Exception{
		JSONObject keyJson = jsonObj.getJSONObject("key");
		this.key_field = keyJson.getString("field");
		this.key_field_dataType = keyJson.getInt("dataType");
	}
	
	/**
	 * Each field key is optional; only the keys present are copied onto the RowInputFieldInfo.
	 */
	private List<RowInputFieldInfo> getFiledList(JSONObject jsonObj) throws Exception{
		List<RowInputFieldInfo> fieldInfoList = new ArrayList<RowInputFieldInfo>();
		JSONArray fieldArr = jsonObj.getJSONArray("fields");
		for (int i =0;i< fieldArr.length();i++){
			RowInputFieldInfo fieldInfo = new RowInputFieldInfo();
			JSONObject fieldObj = fieldArr.getJSONObject(i);
			if (fieldObj.has("name")) fieldInfo.setName(fieldObj.getString("name"));
			if (fieldObj.has("title")) fieldInfo.setTitle(fieldObj.getString("title"));
			if (fieldObj.has("type")) fieldInfo.setType(fieldObj.getString("type"));
			if (fieldObj.has("dataType")) fieldInfo.setDataType(fieldObj.getInt("dataType"));
			if (fieldObj.has("table")) fieldInfo.setTable(fieldObj.getString("table"));
			if (fieldObj.has("exp")) fieldInfo.setExp(fieldObj.getString("exp"));
			if (fieldObj.has("url")) fieldInfo.setUrl(fieldObj.getString("url"));
			if (fieldObj.has("html")) fieldInfo.setHtml(fieldObj.getString("html"));
			if (fieldObj.has("hidden")) fieldInfo.setHidden(fieldObj.getBoolean("hidden"));
			if (fieldObj.has("editable")) fieldInfo.setEditable(fieldObj.getBoolean("editable"));
			if (fieldObj.has("autoCommit")) fieldInfo.setAutoCommit(fieldObj.getBoolean("autoCommit"));
			if (fieldObj.has("width")) 	fieldInfo.setWidth(fieldObj.getString("width"));
			fieldInfoList.add(fieldInfo);
		}
		return fieldInfoList;
	}
	
	/**
	 * 输出列信息，构成表格列模型的json
	 * @return
	 * @throws Exception
	 */
	public JSONObject getFields() throws Exception{
		// colNames is a string, not a JSON array. For titles A and B the buffer holds 'A','B', and
		// after the trailing comma is dropped the value becomes "['A','B']".
		StringBuffer colName = new StringBuffer();
		JSONArray colMode = new JSONArray();
		for (int i=0;i<this.fieldList.size();i++){
			RowInputFieldInfo field = this.fieldList.get(i);
			JSONObject fieldObj = new JSONObject();
			colName.append("'"+field.getTitle()+"',");
			fieldObj.put("name", field.getName());
			fieldObj.put("index", field.getName());
			fieldObj.put("width", field.getWidth());
			fieldObj.put("hidden", field.isHidden());
			colMode.put(fieldObj);
		}
		JSONObject resultObj = new JSONObject();
		String colNames = colName.toString().length()>0?colName.toString().substring(0,colName.toString().length()-1):colName.toString();
		resultObj.put("colNames", "["+colNames+"]");
		resultObj.put("colMode", colMode);
		resultObj.put("key_field", this.key_field);
		return resultObj;
	}
	
	/**
	 * For db field t1.a, comp field x+1 as b and relation r, the SQL reads "select t1.a,x+1 as b
	 * from t1 where 1=1  and r" followed by any filter clauses.
	 */
	public String query(String filters) throws Exception{
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("select ");
		sqlBuffer.append(this.getSelectField());
		sqlBuffer.append(" from ");
		sqlBuffer.append(this.getTableNames());
		//filters
		sqlBuffer.append(" where 1=1 ");
		if (!"".equals(this.tableRelation)) sqlBuffer.append(" and "+this.tableRelation);
		if (filters!=null && !"".equals(filters)) sqlBuffer.append(this.parseQryJson(filters));
		
		String resultJson = this.getResultData(sqlBuffer.toString());
		if (props!=null) {
			String resRaq = (String)props.get("resRaq");
			// The pattern [$][{]resRaq[}] matches the literal text ${resRaq} anywhere in the
			// serialized result.
			resultJson=resultJson.replaceAll("[$][{]resRaq[}]", resRaq);
			
		}
		return resultJson;
	}
	
	private String getSelectField() throws Exception{
		
		StringBuffer colName = new StringBuffer();
		for (int i=0;i<this.fieldList.size();i++){
			RowInputFieldInfo field = this.fieldList.get(i);
			String colType = field.getType();
			// db fields select table.name, and comp fields select their expression aliased to the
			// field name. html fields add no column but store their template. Any other type is
			// ignored.
			if ("db".equals(colType)) colName.append(field.getTable()+"."+field.getName()).append(",");
			else if ("comp".equals(colType)) colName.append(field.getExp()+" as "+field.getName()).append(",");
			else if("html".equals(colType)) htmlFieldMap.put(field.getName(), field.getHtml());
		}
		String colNames = colName.toString().length()>0?colName.toString().substring(0,colName.toString().length()-1):colName.toString();
		
		
		return colNames;
	}
	
	private String getTableNames() throws Exception{
		StringBuffer tableName = new StringBuffer();
		for (int i=0;i<this.tableList.size();i++){
			RowInputTableInfo table = this.tableList.get(i);
			String name = table.getTableName();
			tableName.append(name+",");
		}
		String tableNames = tableName.toString().length()>0?tableName.toString().substring(0,tableName.toString().length()-1):tableName.toString();
		return tableNames;
	}
	
	/**
	 * Returns null after logging if the lookup or query fails. The connection is closed in finally
	 * either way.
	 */
	private String getResultData(String sql) throws Exception{
		Connection conn=null;
		String result=null;
		try {
			Context ctx = Context.getInitCtx();
			IConnectionFactory cf = ctx.getConnectionFactory(dataSourceName.trim());
			conn = cf.getConnection();
			Statement pmd = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			ResultSet rs = pmd.executeQuery(sql);
			result = this.encodeResultSetToJSON(rs);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e.getMessage());
		} finally {
			if (conn!=null) {
				conn.close();
			}
		}
		return result;
	}
	
	/**
	 * Produces {"records":n,"rows":[...]} with one object per row, keyed by the column names as
	 * the driver reports them.
	 */
	private String encodeResultSetToJSON(ResultSet rs) throws Exception {
 		int recordsNum =0;
		ResultSetMetaData rsmd = rs.getMetaData();
		List<String> colNameList = new ArrayList<String>();
		for (int i=0;i<rsmd.getColumnCount();i++){
			colNameList.add(rsmd.getColumnName(i+1));
		}
		JSONArray JSONarr = new JSONArray();
		while (rs.next()) {
			JSONObject cell = new JSONObject();
			// Each ${COLUMN} in a template is replaced by that row's value, with null written as
			// "". For example, "<a href='v?id=${ID}'>" with ID 7 becomes "<a href='v?id=7'>".
			for (Map.Entry<String, String> fieldMap:this.htmlFieldMap.entrySet()){
				String key = fieldMap.getKey();
				String value = fieldMap.getValue();
				for(int i=0;i<colNameList.size();i++){
					Object cellValue = rs.getObject(i+1);
					value =value.replaceAll("[$][{]"+colNameList.get(i)+"[}]", cellValue == null ? "" : cellValue.toString());
				}
				cell.put(key, value);
			}
			// Raw column values are written after the templates, so a column with the same name as
			// an html field overwrites it. org.json drops a key put with a null value, so null
			// columns are left out.
			for (int i=0;i<colNameList.size();i++){
				cell.put(colNameList.get(i), rs.getObject(i+1));
			}
			JSONarr.put(cell);
			recordsNum++;
		}

		JSONObject resultObj = new JSONObject();
		resultObj.put("records", recordsNum);
		resultObj.put("rows", JSONarr);


		return resultObj.toString();

	}
	
	/**
	 * Deletes from the first configured table by key_field, binding each key as a parameter.
	 * Returns the deleted count, or 0 for empty input, no usable keys or an error.
	 */
	public int delete(String ids){
		int updateNum = 0;
		if (ids!=null && !"".equals(ids)){
			List params = new ArrayList();
			StringBuffer marks = new StringBuffer();
			for (String key : splitKeys(ids)) {
				// Empty pieces, for example from "1,,2", are skipped.
				if (key.length()==0) continue;
				if (marks.length()>0) marks.append(",");
				marks.append("?");
				params.add(toKeyParam(key));
			}
			if (params.isEmpty()) return updateNum;
			String sql = "delete from "+this.tableList.get(0).getTableName()+" where "+this.key_field+" in ("+marks.toString()+")";
			Connection conn=null;
			try {
				conn = Context.getInitCtx().getConnectionFactory(dataSourceName.trim()).getConnection();
				System.out.println(sql);
				PreparedStatement ps = conn.prepareStatement(sql);
				for (int i=0;i<params.size();i++) ps.setObject(i+1, params.get(i));
				updateNum = ps.executeUpdate();
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				try { if (conn!=null) conn.close(); } catch (Exception e) { }
			}
		}
		return updateNum;

	}
	
	/**
	 * Splits on commas outside single quotes and keeps the quotes. "'a,b', 3" gives "'a,b'" and
	 * "3". A doubled quote toggles twice, so the state is unchanged. The last piece is always
	 * added, even when empty.
	 */
	private static List<String> splitKeys(String ids){
		List<String> keys = new ArrayList<String>();
		StringBuffer cur = new StringBuffer();
		boolean inQuote = false;
		for (int i=0;i<ids.length();i++){
			char c = ids.charAt(i);
			if (c=='\'') inQuote = !inQuote;
			if (c==',' && !inQuote) {
				keys.add(cur.toString().trim());
				cur.setLength(0);
			} else {
				cur.append(c);
			}
		}
		keys.add(cur.toString().trim());
		return keys;
	}
	
	/**
	 * A quoted key is unwrapped and '' is turned into '; for example 'O''Neil' becomes O'Neil.
	 * Numeric text such as -12.5 becomes a BigDecimal, and anything else is passed through as is.
	 */
	private static Object toKeyParam(String key){
		if (key.length()>=2 && key.startsWith("'") && key.endsWith("'")) {
			return key.substring(1, key.length()-1).replace("''", "'");
		}
		if (key.matches("-?\\d+(\\.\\d+)?")) return new BigDecimal(key);
		return key;
	}
	
	public String update(String json){
		return null;
	}
	
	public String create(String json){
		return null;
	}
	
	/**
	 * 解析json为查询语句条件
	 * @param json
	 * @return
	 */
	public String parseQryJson(String json){
		String result= "";
		JSONArray arr = null;
		JSONObject obj = null;
		try {
			arr = new JSONArray(json);
			for (int i=0;i<arr.length();i++){
				obj = arr.getJSONObject(i);
				if (obj.getString("editorArg")==null || "".equals(obj.getString("editorArg"))) continue;
				result+=" and "+obj.getString("name");
				result+="=";
				result+="'"+obj.getString("editorArg").replace("'", "''")+"' ";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
