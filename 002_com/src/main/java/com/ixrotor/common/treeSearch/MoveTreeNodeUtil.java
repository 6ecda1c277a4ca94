/*
 * Swaps the display order of two sibling tree nodes stored in t_res, then refreshes both nodes in
 * the resource cache. changeNodeOrder reads the node ids from the request, fetches each node's
 * res_order with getOrder, writes the swapped values with setOrder, and calls updateTreeCache once
 * per node so the cached copy matches the table. Each helper opens and closes its own DBAccess, so
 * the reads, the two updates and the cache refresh are separate database accesses.
 */
package com.ixrotor.common.treeSearch;

import com.fendavik.resource.ResourceService;
import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveTreeNodeUtil {
	/**
	 * @Description: 交换同一父目录下的树节点顺序
	 * @return JSONObject
	 */
	public static JSONObject changeNodeOrder(HttpServletRequest request,
			HttpServletResponse response) throws JSONException {
		boolean isChange = false;
		// Integer.parseInt throws NumberFormatException when a parameter is missing or not
		// numeric; it is not caught here and reaches the caller.
		int currid = Integer.parseInt(request.getParameter("currid"));
		int moveid = Integer.parseInt(request.getParameter("moveid"));
		int fid = Integer.parseInt(request.getParameter("fid"));
		// Both orders are read before anything is written, because reading after the first update
		// would return a value that has already been swapped.
		int currOrder = getOrder(currid,fid);
		int moveOrder = getOrder(moveid,fid);
		// isChange is true only when each of the two updates matched at least one row.
		isChange = setOrder(currid,moveid,fid,currOrder,moveOrder);
		//更新缓存中的数据
		updateTreeCache(request, response, currid, fid);
		updateTreeCache(request, response, moveid, fid);
		JSONObject json = new JSONObject();
		json.put("isChange", isChange);
		json.put("currid", currid);
		return json;
	}
	
	/**
	 * Returns res_order of the node with this id under parent fid. It returns 0 when no row
	 * matches or the query throws. If several rows match, the last row read wins.
	 */
	public static int getOrder(int id,int fid){
		int order = 0;
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			String sql = "select res_order from t_res where res_id="+id+" and res_fatherid="+fid;
			rs = dba.executeQuery(sql);
			while (rs.next()) {
				order = rs.getInt("res_order");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (dba != null) {
					dba.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return order;
	}
	
	/**
	 * Writes the orders crosswise: moveid receives currOrder and currid receives moveOrder, so
	 * orders 3 and 5 become 5 and 3. Returns false on any exception or when either update affected
	 * no rows.
	 */
	public static boolean setOrder(int currid,int moveid,int fid,int currOrder, int moveOrder){
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			String sql1 = "update t_res set res_order="+currOrder+" where res_id="+moveid+" and res_fatherid="+fid;
			int curr = dba.executeUpdate(sql1);
			String sql2 = "update t_res set res_order="+moveOrder+" where res_id="+currid+" and res_fatherid="+fid;
			int move = dba.executeUpdate(sql2);
			if (curr > 0 && move > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (dba != null) {
					dba.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Re-reads the node's full row and passes it to ResourceService.updateResource as a JSON
	 * string with camel-case keys. If no row matches, an empty JSON object is still sent for that
	 * id.
	 */
	public static void updateTreeCache(HttpServletRequest request,
			HttpServletResponse response, int id,int fid){
		ResourceService service = new ResourceService(request, response);
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			String sql = "select * from t_res where res_id="+id+" and res_fatherid="+fid;
			rs = dba.executeQuery(sql);
			JSONObject json = new JSONObject();
			// If several rows match, each later row overwrites the same keys, so only the last row
			// is sent.
			while (rs.next()) {
				int resOrder = rs.getInt("res_order");
				int resFatherID = rs.getInt("res_fatherid");
				int resType = rs.getInt("res_type");
				String resName = rs.getString("res_name");
				String resDes = rs.getString("res_des");
				String resPath = rs.getString("res_path");
				String resCreator = rs.getString("res_creator");
				int resIsEncodePath = rs.getInt("res_isencodePath");
				int resIsInherit = rs.getInt("res_isinherit");
				String resCreateDate = rs.getString("res_createDate");
				String resModifyDate = rs.getString("res_modifydate");
				String serverResPath = rs.getString("res_server_Path");
				String resJson = rs.getString("res_json");
				json.put("resOrder", resOrder);
				json.put("resFatherID", resFatherID);
				json.put("resType", resType);
				json.put("resName", resName);
				json.put("resDes", resDes);
				json.put("resPath", resPath);
				json.put("resCreator", resCreator);
				json.put("resIsEncodePath", resIsEncodePath);
				json.put("resIsInherit", resIsInherit);
				json.put("resCreateDate", resCreateDate);
				json.put("resModifyDate", resModifyDate);
				json.put("serverResPath", serverResPath);
				json.put("resJson", resJson);
			}
			service.updateResource(id, json+"");
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (dba != null) {
					dba.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}	
	}
}
