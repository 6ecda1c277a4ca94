/*
 * Reads and writes rows of rt_res_input. The instance methods look up one row by input_id and
 * store its input_config, commqy_config and res_raq in the props map under the keys config,
 * qryPanel and resRaq. That map is then either passed to a RowInputProcessor or merged into the
 * processor's column-model JSON. The static methods insert a row, read one by res_id and update
 * one. Insert and update take the caller's DBAccess and do not close it, so the caller owns the
 * transaction. buildProcessor must run before getProcessor, because getProcessor reads config from
 * props.
 */
package com.ixrotor.input;

import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.common.log.Logger;
import com.ixrotor.entity.BusinessEntity;
import com.ixrotor.entity.Filter;
import com.ixrotor.entity.SQLCommand;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RowInputEntity extends BusinessEntity{
	protected String tableName = "rt_res_input";		// 表名
	protected String keyField ="res_id";
	@Override
	public boolean build(Map params) {
		return false;
	}

	@Override
	public boolean build(ResultSet rs) {
		return false;
	}

	@Override
	public List<SQLCommand> getDeleteSQLs() {
		return null;
	}

	@Override
	public List<SQLCommand> getInsertSQLs() {
		return null;
	}

	@Override
	public SQLCommand getSelectSQL(List<Filter> filters) {
		return null;
	}

	@Override
	public List<SQLCommand> getUpdateSQLs() {
		return null;
	}
	
	/**
	 * Fills props from the row for inputID, which is what getProcessor needs afterwards.
	 */
	public void buildProcessor(String inputID){
		this.getInputInfo(inputID);
	}
	
	/**
	 * Returns the row's input_config. It returns "" when no row matches or the query fails, and in
	 * that case props is left as it was.
	 */
	private String getInputInfo(String inputID){
		DBAccess dba = null;
		String input_config="";
		String commqy_config="";
		try {
			dba = new DBAccess();
			String sql = "select input_config, commqy_config,res_raq from rt_res_input where input_id=?";
			List params = new ArrayList();
			params.add(inputID);
			ResultSet rs = dba.executeQuery(sql, params);
			if(rs.next()) {
				input_config= rs.getString("input_config");
				// props is created only when missing, so entries already in it survive; the three
				// keys below are overwritten on each hit.
				if (props==null) props = new HashMap();
				props.put("config", input_config);
				commqy_config = rs.getString("commqy_config");
				// A null commqy_config becomes "", so qryPanel always holds a string once a row
				// has been found.
				if (commqy_config==null || "".equals(commqy_config)) commqy_config="";
				props.put("qryPanel", commqy_config);
				props.put("resRaq", rs.getString("res_raq"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e.getMessage());
		} finally {
			if (dba!=null) {
				dba.close();
			}
		}
		return input_config;
	}
	
	public JSONObject getFiledInfoByID(String inputID){
		String input_config = this.getInputInfo(inputID);
		return this.getFiledInfoByJson(input_config);
	}
	
	public JSONObject getFiledInfoByJson(String json){
		RowInputProcessor proc = new RowInputProcessor(json);
		JSONObject jsonObj=null;
		try {
			jsonObj = proc.getFields();
			if (props!=null){
				// Copies the query-panel config (stored as qryPanel) and resRaq into the column
				// model as panelJson and resRaq. The method returns null if getFields throws.
				if (props.containsKey("qryPanel")) jsonObj.put("panelJson", props.get("qryPanel"));
				if (props.containsKey("resRaq")) jsonObj.put("resRaq", props.get("resRaq"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e.getMessage());
		}
		return jsonObj;
		
	}
	
	public RowInputProcessor getProcessor(){
		// The processor gets the same props map object, so its query call can substitute the
		// resRaq placeholder.
		String config = (String)props.get("config");
		RowInputProcessor obj = new RowInputProcessor(config);
		obj.props =  props;
		return obj;
	}
	
	/**
	 * 保存 RowInput到数据行
	 * @param rowInput
	 * @return
	 */
	public static int addRowInput(RowInput rowInput,DBAccess dba)throws SQLException{
		// Returns the affected-row count from executeUpdate. The connection stays open for the
		// caller's commit or rollback.
		String sql = "INSERT INTO rt_res_input(res_id,input_id,input_config,res_raq,commqy_res_id,commqy_config) values(?,?,?,?,?,?)";
		List params = new ArrayList();
		params.add(rowInput.getResID());
		params.add(rowInput.getInputID());
		params.add(rowInput.getInputConfig());
		params.add(rowInput.getResRaq());
		params.add(rowInput.getCommqyResID());
		params.add(rowInput.getCommqyConfig());
		int rtint = dba.executeUpdate(sql, params);
		return rtint;
	}
	
	
	/**
	 * 根据resID查询成 RowInput对象返回
	 * @param resID
	 * @return
	 */
	public static RowInput getRowInputByResID(String resID){
		// Opens and closes its own DBAccess. If several rows match, the last one read wins; it
		// returns null when none match or an error occurs.
		String sql = "SELECT res_id,input_id,input_config,res_raq,commqy_res_id,commqy_config FROM rt_res_input WHERE res_id=?";
		List params = new ArrayList();
		params.add(resID);
		DBAccess dba = null;
		RowInput rtRow=null;
		try {
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery(sql, params);
			while (rs.next()){
				rtRow =new RowInput(rs.getString("res_id"),
						rs.getString("input_id"),
						rs.getString("input_config"),
						rs.getString("res_raq"),
						rs.getString("commqy_res_id"),
						rs.getString("commqy_config"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba!=null) {
				dba.close();
			}
		}
		
		return rtRow;
	}
	
	
	/**
	 * 更新RowInput数据到数据库
	 * @param rowInput
	 * @param dba
	 * @throws SQLException
	 */
	public static void modifyRowInput(RowInput rowInput,DBAccess dba)throws SQLException{
		// Matches on res_id. input_id is not part of the SET list, so an update never changes it.
		String sql = "UPDATE rt_res_input set input_config=?,res_raq=?,commqy_res_id=?,commqy_config=? WHERE res_id=?";
		List params = new ArrayList();
		params.add(rowInput.getInputConfig());
		params.add(rowInput.getResRaq());
		params.add(rowInput.getCommqyResID());
		params.add(rowInput.getCommqyConfig());
		params.add(rowInput.getResID());
		dba.executeUpdate(sql, params);
	}
}
