/*
 * Reads and updates rows of the t_res table through a caller-supplied DBAccess. The caller owns
 * that connection, and none of these methods open or release it. Lookups embed the resource id
 * directly in the SQL text; the string id taken by getResInfoVO is first checked by parseResID.
 * getResInfoVO maps a full row onto a ResInfo. updateResInfo writes most of those fields back,
 * binding the text values as parameters.
 */
package com.ixbeto.mis2.sysmanage.resmanage.persistence;

import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ResDao {
	
	/**
	 * 根据resId获得respath
	 * @param resID
	 * @param dba
	 * @return
	 * @throws SQLException
	 */
	public String getRespath(int resID,DBAccess dba) throws SQLException {
		// Rejects a missing DBAccess with an unchecked exception whose message is empty. This
		// happens before any SQL is built.
		if (dba == null) {
			throw new RuntimeException("");
		}
		
		//定义一个变量，用来记录respath
		String result_res_path = "";
		
		int temp_res_id = resID;
		
		//根据resid查出respath的sql
		String sql = "select res_path from t_res where res_id="+temp_res_id;
		
		//获得resultSet
		ResultSet rs = dba.executeQuery(sql);
		
		//遍历resultSet
		if(rs.next()){
			// Only the first matching row is read. With no match the result stays "", and a SQL
			// NULL column gives null, following the JDBC getString contract.
			result_res_path = rs.getString("res_path");
		}	
		
		//返回trespath
		return result_res_path;
	}
	
	/**
	 * 根据resId获得指定资源ID，出错时返回0
	 * @param resID
	 * @param dba
	 * @return
	 * @throws SQLException
	 */
	public int getAppointResID(int resID, DBAccess dba) throws SQLException {
		// This 0 is also the result when the row is missing, and when any exception occurs,
		// because the catch block is empty. A caller cannot tell those cases apart from a stored
		// value of 0.
		int tempResID = 0;
		try {
			String sql = "select Res_appointResID from t_res where res_id="
					+ resID;
			ResultSet rs = dba.executeQuery(sql);
			if (rs.next()) {
				tempResID = rs.getInt("Res_appointResID");
			}
		} catch (Exception e) {

		}

		return tempResID;
	}

	/**
	 *	根据父节点路径，得到资源路径
	 */
		public String getResGradePath(int resFatherID, DBAccess dba) throws SQLException {
			String resGradePath = "";
			// The father's own path plus the father id becomes the new path, so ancestors are
			// listed from the root down.
			String sql = "select res_gradepath from t_res where res_id = " + resFatherID;
			
			ResultSet rs = dba.executeQuery(sql);
			if(rs.next()) {
				// A null or empty stored path adds no comma. For example, stored "1,5" with father
				// 12 gives "1,5," and then "1,5,12", while an empty path gives just "12".
				String tempGradePath = rs.getString("res_gradepath") != null && !"".equals(rs.getString("res_gradepath")) ? rs.getString("res_gradepath") + "," : "";  
				resGradePath = tempGradePath + resFatherID;
			} else {
				// With no matching father row, such as father id 0 for a top-level resource, the
				// path is only the id, for example "0".
				resGradePath = String.valueOf(resFatherID);
			}
			
			// The result set is closed on the normal path only. An SQLException from next or
			// getString skips this close.
			if( rs != null ) rs.close();
		
			return resGradePath;
		}

	/**
	 * 通过主键得到资源信息
	 * 
	 * @param resID
	 *            资源id
	 * @param dba
	 * @return resInfo
	 */
	public ResInfo getResInfoVO(String resID, DBAccess dba) throws SQLException {
		// If no row matches, this object is returned still holding constructor defaults, for
		// example resID 0, rather than null.
		ResInfo ri = new ResInfo();
		// 获得ResInfo对象
		String sql = "select res_id,res_order,res_fatherid,res_type,res_name,res_des,res_path,res_isabsolute,"
				+ "res_isleaf,res_ismenu,res_creator,res_isencodepath,sys_statu,res_hasarg,res_showleaf,res_urltarget,res_haspostil,res_appointresid,res_gradepath,res_isinherit,res_domain_id,res_alias,res_openwith, res_server_path ,res_json from t_res where res_id =" + parseResID(resID);

		// parseResID has already turned the id into a long, so only digits and an optional sign
		// reach the SQL text. A bad id throws before any query runs.
		ResultSet rs = dba.executeQuery(sql);
		// 遍历记录集对象
		if (rs.next()) {
			ri.setResID(rs.getInt("res_id"));
			ri.setResOrder(rs.getInt("res_order"));
			ri.setResFatherID(rs.getInt("res_fatherid"));
			ri.setResType(rs.getInt("res_type"));
			// String columns up to res_gradepath map SQL NULL to "", which keeps those getters
			// non-null.
			ri.setResName(rs.getString("res_name") == null ? "" : rs.getString("res_name"));
			ri.setResDes(rs.getString("res_des") == null ? "" : rs.getString("res_des"));
			ri.setResPath(rs.getString("res_path") == null ? "" : rs.getString("res_path"));
			ri.setResIsAbsolute(rs.getInt("res_isabsolute"));
			ri.setResIsLeaf(rs.getInt("res_isleaf"));
			ri.setResIsMenu(rs.getInt("res_ismenu"));
			ri.setResCreator(rs.getString("res_creator") == null ? "" : rs.getString("res_creator"));
			ri.setResIsEncodePath(rs.getInt("res_isencodepath"));
			ri.setSysStatu(rs.getInt("sys_statu"));
			ri.setResHasArg(rs.getInt("res_hasarg"));
			ri.setResShowLeaf(rs.getInt("res_showleaf"));
			ri.setResUrlTarget(rs.getString("res_urltarget") == null ? "" : rs.getString("res_urltarget"));
			ri.setResHaspostil(rs.getString("res_haspostil") == null ? "" : rs.getString("res_haspostil"));
			ri.setResappointResID(rs.getInt("res_appointresid"));
			ri.setResGradePath(rs.getString("res_gradepath") == null ? "" : rs.getString("res_gradepath"));
			ri.setResIsInherit(rs.getInt("res_isinherit"));
			ri.setResDomainID(rs.getInt("res_domain_id"));
			// Alias, server path and JSON are stored as read. A NULL column here replaces the
			// constructor's "" default with null.
			ri.setResAlias(rs.getString("res_alias"));
			ri.setResOpenWith(rs.getInt("res_openwith"));
			ri.setResServerPath(rs.getString("res_server_path"));
			ri.setResJson(rs.getString("res_json"));
		}
        if (rs != null)
            rs.close();
		// 返回ResInfo对象
		return ri;

	}
	
	/**
	 * Trims and parses the id before it is used in SQL. For example, " 42 " becomes 42, while null
	 * or "4a" raises SQLException and the input appears in the message.
	 */
	private static long parseResID(String resID) throws SQLException {
		if (resID == null) {
			throw new SQLException("Invalid res_id: null");
		}
		try {
			return Long.parseLong(resID.trim());
		} catch (NumberFormatException e) {
			throw new SQLException("Invalid res_id: " + resID);
		}
	}
	
	/**
	 * 修改资源信息
	 * @param ri 实体类
	 * @return 是否成功
	 */
	public boolean updateResInfo(ResInfo ri, DBAccess dba) {
		boolean flag = true;
		// Numeric fields are concatenated into the SQL, and the seven text fields use ?
		// placeholders. The isinherit, domain, alias, openwith, server path and json columns are
		// not in this statement, so they keep their stored values.
		String sql = "update t_res set res_order="+ri.getResOrder()+",res_fatherid="+ri.getResFatherID()+",res_type="+ri.getResType()+",res_name=?,res_des=?,res_path=?,res_isabsolute="+ri.getResIsAbsolute()+",res_isleaf="
		+ri.getResIsLeaf()+",res_ismenu="+ri.getResIsMenu()+",res_creator=?,res_isencodepath="+ri.getResIsEncodePath()+",sys_statu="+ri.getSysStatu()+",res_hasarg="+ri.getResHasArg()+
		",res_showleaf="+ri.getResShowLeaf()+",res_urltarget=?,res_haspostil=?"+
		",res_appointresid="+ri.getResappointResID()+",res_gradepath=? "+
		" where res_id = "+ri.getResID();
		try {
			// The order here must match the ? order in sql: name, des, path, creator, urltarget,
			// haspostil, gradepath.
			List params = new ArrayList();
			params.add(ri.getResName());
			params.add(ri.getResDes());
			params.add(ri.getResPath());
			params.add(ri.getResCreator());
			params.add(ri.getResUrlTarget());
			params.add(ri.getResHaspostil());
			params.add(ri.getResGradePath());
			dba.executeUpdate(sql, params);
		} catch (SQLException e) {
			// Only SQLException is caught and turned into false, after printing its stack trace.
			// Unchecked exceptions still reach the caller.
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

}
