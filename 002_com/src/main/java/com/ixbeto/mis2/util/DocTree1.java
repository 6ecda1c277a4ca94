/*
 * Produces dTree JavaScript for folder resources (type 256, not leaf, status 1) in t_res. Nodes
 * are first collected into coll as TreeInfo, then each is written as a.add(id, parent, name, url,
 * '', target), followed by document.write(a). coll and contents are never cleared, so a second
 * call on the same instance appends a second tree to the first; use one instance per call. The
 * first public method checks privilege per node, while the second delegates to getAll, which
 * checks privilege in SQL and recurses into child folders.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.Privilege;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class DocTree1 {

	/**
	 * Filled by getTreeNotes or getAll and read by the public methods; it keeps growing across
	 * calls.
	 */
	private List coll = new ArrayList();

	private StringBuffer contents = new StringBuffer();

	private Privilege pri = new Privilege();

	// 函数参数是用户的用户id，角色列表，资源ID，目标窗口和请求
	public String getDocTreeFromUserID(String userID, int[] roles, String resID,
			String mode, HttpServletRequest request) throws Exception {
		// getTreeNotes does not use resID, so every active folder resource is loaded, not just
		// those under resID.
		getTreeNotes( resID, mode, request.getContextPath());

		try {
			TreeInfo info = null;

			contents.append("a = new dTree('a'); \n");
			for (int i = 0; i < coll.size(); i++) {
				info = (TreeInfo) coll.get(i);
				// Nodes failing the privilege-type-1 check are skipped, but their children are
				// still emitted with that node as parent.
				if (pri.hasUserPrivilege(userID, roles, info.getNodeId(), 1)) {
					contents.append("a.add(");
					contents.append(info.getNodeId());
					contents.append(",");
					contents.append(info.getParentId());
					contents.append(",'");
					contents.append(info.getNodeName());
					contents.append("','");
					contents.append(info.getUrl());

					contents.append("','");
					contents.append("");
					contents.append("','");
					contents.append(info.getTarget());
					contents.append("');\n");
				}
			}
			contents.append("document.write(a);");

		} catch (SQLException se) {
			se.printStackTrace();
		}

		return contents.toString();
	}

	/**
	 * 包含从当前节点以下的所有树节点.
	 */
	public String getDocTreeFromUserID1(String userID, int[] roles,
			String resID, String mode, HttpServletRequest request,String folder,String showFile) {
		// getAll fills coll depth-first starting from resID.
		getAll(userID,resID, mode, request.getContextPath(),folder,showFile);
		try {
			TreeInfo info = null;

			// There is no per-node privilege call here; filtering for ordinary users happens
			// inside getAll's SQL.
			contents.append("a = new dTree('a'); \n");
			for (int i = 0; i < coll.size(); i++) {
				info = (TreeInfo) coll.get(i);
				contents.append("a.add(");
				contents.append(info.getNodeId());
				contents.append(",");
				contents.append(info.getParentId());
				contents.append(",'");
				contents.append(info.getNodeName());
				contents.append("','");
				contents.append(info.getUrl());

				contents.append("','");
				contents.append("");
				contents.append("','");
				contents.append(info.getTarget());
				contents.append("');\n");
			}

			contents.append("document.write(a);");

		} catch (Exception se) {
			se.printStackTrace();
		}

		return contents.toString();
	}

	/* 获得系统树节点，并将其放到集合中 */
	private void getTreeNotes(String resID, String mode, String webname) {

		DBAccess dba = null;
		ResultSet rs = null;
		String sql = "";
		String url = "";
		try {
			dba = new DBAccess();
			sql = "select * " + "from t_res where res_type=256 "
					+ "and Res_isLeaf=0 " + "and sys_statu=1 "
					+ " order by res_order";
			rs = dba.executeQuery(sql);
			TreeInfo info = null;
			while (rs.next()) {
				info = new TreeInfo();
				info.setNodeId(rs.getInt("res_id"));
				info.setNodeName(rs.getString("res_name"));
				info.setParentId(rs.getInt("Res_FatherID"));
				info.setTarget(mode);
				// Each node links to analyseReportRight.jsp with its own res_id.
				url = webname
						+ "/mis2/synthesizeAnalyse/analyseReportRight.jsp?resID="
						+ rs.getInt("res_id") + "";
				info.setUrl(url);
				coll.add(info);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			if (dba != null)
				dba.close();
		}
	}

	/**
	 * Loads only the active folder row whose id equals resID, with a URL built from folder and
	 * showFile. A resID that is not numeric throws at parseInt, which is caught and leaves coll
	 * unchanged.
	 */
	private void getTreeNotes1(String resID, String mode, String webname,String folder,String showFile) {

		DBAccess dba = null;
		ResultSet rs = null;
		String sql = "";
		String url = "";
		try {
			int resNo = Integer.parseInt(resID.trim());
			dba = new DBAccess();
			sql = "select * " + "from t_res where res_type=256 "
					+ "and Res_isLeaf=0 " + "and sys_statu=1 "
					+ " and resId =" + resNo+"  order by res_order ";
			rs = dba.executeQuery(sql);
			TreeInfo info = null;
			while (rs.next()) {
				info = new TreeInfo();
				info.setNodeId(rs.getInt("res_id"));
				info.setNodeName(rs.getString("res_name"));
				info.setParentId(rs.getInt("Res_FatherID"));
				info.setTarget(mode);
				url = webname+"/mis2/"+folder+"/"+showFile+"?resID="
				+ rs.getInt("res_id") + "";
				
				info.setUrl(url);
				coll.add(info);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			if (dba != null)
				dba.close();
		}
	}
	/**
	 * Adds the resource resID to coll, then calls itself for each active child folder, so coll
	 * ends up in preorder. For example, 5 with child folders 7 then 9 gives 5, the subtree of 7,
	 * then the subtree of 9. For a user other than empty or root, the row only appears if an org,
	 * role or direct user grant with privtype not 0 exists. If it does not, that folder and
	 * everything below it are left out.
	 */
	private void getAll(String userID, String resID, String mode, String webname,String folder,String showFile) {
		DBAccess dba = null;
		DBAccess dba2 = null;
		ResultSet rs = null ;
		ResultSet rs2 = null ;
		String sql = "";
		String sql2 = "";
		String url = "";
		try {
			// Parsing first means only an integer is placed into the SQL text; a non-numeric resID
			// ends the call at the outer catch.
			int resNo = Integer.parseInt(resID.trim());
			String userLiteral = quoteLiteral(userID);
			dba = new DBAccess();
			// A null userID throws here and is caught below, adding nothing.
			if(!userID.equals("")&&!userID.equalsIgnoreCase("root")){	
				sql="select  distinct temp.res_id,temp.res_order ,temp.res_fatherid ,temp.res_type,temp.res_name ,temp.res_des,temp.res_path,temp.res_isabsolute,temp.res_isleaf,temp.res_ismenu,temp.res_creator,temp.res_isencodepath,temp.sys_statu  from ( ";
			//合并机构、角色和用户三方面授予的资源权限
			sql+="select a.res_id,a.res_order ,a.res_fatherid ,a.res_type,a.res_name ,a.res_des,a.res_path,a.res_isabsolute,a.res_isleaf,a.res_ismenu,a.res_creator,a.res_isencodepath,a.sys_statu from t_res a , rt_orgres b where a.res_id = b.res_id and a.sys_statu=1 and b.org_id in ( select org_id from rt_orguser where user_id='"+userLiteral+"' ) and a.res_id='"+resNo+"' and b.privtype!=0  ";
			sql+=" union all ";
			sql +="select a.res_id,a.res_order ,a.res_fatherid ,a.res_type,a.res_name ,a.res_des,a.res_path,a.res_isabsolute,a.res_isleaf,a.res_ismenu,a.res_creator,a.res_isencodepath,a.sys_statu from t_res a , rt_roleres b where a.res_id = b.res_id and a.sys_statu=1 and b.role_id in ( select role_id from rt_roleuser where user_id='"+userLiteral+"') and a.res_id='"+resNo+"' and b.privtype!=0  ";
			sql+=" union all ";
			sql+="select a.res_id,a.res_order ,a.res_fatherid ,a.res_type,a.res_name ,a.res_des,a.res_path,a.res_isabsolute,a.res_isleaf,a.res_ismenu,a.res_creator,a.res_isencodepath,a.sys_statu from t_res a , rt_userres b where a.res_id = b.res_id and a.sys_statu=1 and b.user_id='"+userLiteral+"' and a.res_id= '"+resNo+"' and b.privtype!=0  ";
			sql+= " order by res_order ) temp";
			}else{				
				sql = "select * " + "from t_res where res_type=256 "
						+ "and Res_isLeaf=0 " + "and sys_statu=1 "
						+ " and res_Id =" + resNo+"  order by res_order ";
			}
			rs = dba.executeQuery(sql);
			TreeInfo info = null;
			while (rs.next()) {
				info = new TreeInfo();
				info.setNodeId(rs.getInt("res_id"));
				info.setNodeName(rs.getString("res_name"));
                //如果父节点的id是10000,则将其置为-1
				info.setParentId(rs.getInt("Res_FatherID")==10000?-1: rs.getInt("Res_FatherID"));
				info.setTarget(mode);
				url = webname+"/mis2/"+folder+"/"+showFile+"?resID="
				+ rs.getInt("res_id") + "";
				
				info.setUrl(url);
				coll.add(info);
				
				// Uses resNo rather than the row's id; both branches select only the row with
				// res_id = resNo, so they are the same.
				sql2 = "select * "
					+ "from t_res where res_type=256 "
					+ "and Res_isLeaf=0 " + "and sys_statu=1 "
					+ " and Res_FatherID =" + resNo+"  order by res_order ";
				
				try {
					// A new DBAccess is opened per row, and each recursive call opens its own
					// before this one is closed, so open connections grow with tree depth.
					dba2= new DBAccess();
				 
					rs2 = dba2.executeQuery(sql2);
					while (rs2.next()) {
						getAll(userID,rs2.getString("res_id"), mode, webname,folder,showFile);
					}
				 
			    }catch(Exception ee){
				    ee.printStackTrace();
			   }finally{
				// An exception from closing here is not caught locally and reaches the outer
				// catch.
				if(rs2!=null)
					rs2.close();
				if(dba2!=null)
					dba2.close();
			}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			if (dba != null)
				dba.close();
		}
	}

	/**
	 * Doubles single quotes for use inside an SQL string literal, for example a'b becomes a''b;
	 * null becomes an empty string.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? "" : value.replaceAll("'", "''");
	}
	
}
