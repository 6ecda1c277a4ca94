/*
 * Builds the node list for a role tree view, one level per call, by querying t_role and t_user
 * through DBAccess. With root equal to "source" it returns the roles that have no father role.
 * Otherwise root is read as "prefix_id"; it returns the users linked to that role through
 * rt_roleuser (only when showLeaf is true), followed by that role's child roles, leaving out the
 * role id given in "remove". Each node's HTML is either a script anchor carrying jsEvent, or a
 * link to dispHtml with nodeType and nodeId that opens in target. isHasChildren sets each role
 * node's expand flag with two further queries.
 */
package com.ixbeto.mis2.paramsUtils;

import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.common.treeview.ITreeView;
import com.ixrotor.common.treeview.SynTree;
import com.ixrotor.common.treeview.SynTreeNode;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddRoleTree implements ITreeView {
	private Map paramMap;

	/**
	 * These values go into each node's resType and its type attribute; AddUserTree reads them too,
	 * so changing one changes both trees.
	 */
	public static int TREE_NODETYPE_ROLE = -1;
	public static int TREE_NODETYPE_ORG = -2;
	public static int TREE_NODETYPE_USER = 3;
	
	/**
	 * Implements interface function.
	 * 
	 * Get tree nodes, create data passed to front module.
	 */
	public List<SynTreeNode> getTreeNodes(Map paramMap) {
		List<SynTreeNode> results = new ArrayList<SynTreeNode>();
		this.paramMap = paramMap;

		// srcId, root and showLeaf are required; if any is missing, toString throws a
		// NullPointerException before any query runs.
		String srcId = paramMap.get("srcId").toString();
		String root = paramMap.get("root").toString();
		boolean showLeaf = Boolean.parseBoolean(paramMap.get("showLeaf").toString());
		String dispHtml = "";
		String target = "main";
		String jsEvent="";
		String remove = "";
		if(paramMap.get("jsEvent")!=null){
			jsEvent = paramMap.get("jsEvent").toString();
		}
		if(paramMap.get("target")!=null){
			target=paramMap.get("target").toString();
		}
		if(paramMap.get("dispHtml")!=null){
			dispHtml= paramMap.get("dispHtml").toString();
		}
		if(paramMap.get("remove")!=null){
			remove=paramMap.get("remove").toString();
		}
		
		SynTree st = new SynTree();
		st.setSrcId(srcId);
		// A missing isMultiSelect gives parseBoolean(null), which is false.
		st.setMultiSelect(Boolean.parseBoolean((String) paramMap.get("isMultiSelect")));

		DBAccess dba = null;
		ResultSet rs = null;
		ResultSet urs = null;
		if ("source".equals(root)) {
			// show first role
			String sql = "select role_id,role_name from t_role WHERE role_fatherid is null";
			try {
				dba = new DBAccess();
				List<String> params = new ArrayList<String>();
				rs = dba.executeQuery(sql, params);
				while (rs.next()) {
					SynTreeNode stn = new SynTreeNode(st);
					stn.setType("2");
					// isHasChildren opens its own DBAccess, so each top-level role costs two extra
					// queries.
					stn.setHasChildren(isHasChildren(rs.getString("role_id")));
					stn.setId(rs.getString("role_id"));
					stn.setNodeLevel(1);
					stn.setText(rs.getString("role_name"));
					stn.setResType(""+AddRoleTree.TREE_NODETYPE_ROLE);
					
					// An empty dispHtml selects a script anchor whose id, name and type attributes
					// carry the role data for jsEvent; otherwise the role becomes a plain link
					// with nodeType=2.
					if(dispHtml.equals("")){
						stn.setDispHtml("<a id='"+rs.getString("role_id")+"' href='javascript:void(0);' "+jsEvent+" name='"
								+rs.getString("role_name")+"' type='"+AddRoleTree.TREE_NODETYPE_ROLE+"'>"
								+rs.getString("role_name")+"</a>");
					}else{
						stn.setDispHtml("<a href='"+dispHtml+"?nodeType=2&nodeId="+rs.getString("role_id")+"' target='"+target
								+"'>"+rs.getString("role_name")+"</a>");
					}
					results.add(stn);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dba.close();
			}
			return results;
		}

		// The result is discarded, but a root with no underscore makes indexOf return -1 and this
		// call throw. realId is everything after the first underscore, e.g. "r_12" gives "12".
		root.substring(0, root.indexOf("_"));
		String realId = root.substring(root.indexOf("_") + 1);

		// show son role and user
		String csql = "select role_id,role_name from t_role WHERE role_fatherid = ?";
		List<String> child_list = new ArrayList<String>();
		child_list.add(realId);
		// A non-empty remove adds a second bound parameter that excludes that one child role.
		if (!remove.equals("")) {
			csql = csql + " and role_id != ?";
			child_list.add(remove);
		}
		String usql = "select user_id,user_name from t_user WHERE user_id in" + "(select user_id from rt_roleuser where role_id="
				+ "?)";
		List<String> user_list = new ArrayList<String>();
		user_list.add(realId);
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(csql, child_list);
			// Users are added to results before the child roles, so leaves come first in each
			// level.
			if (showLeaf) {
				urs = dba.executeQuery(usql, user_list);
				while (urs.next()) {
					// The user with id "root" is never listed.
					if(!"root".equals(urs.getString("user_id"))){
						// Each user node gets its own SynTree, which carries the multi-select flag
						// but no srcId.
						SynTree stu = new SynTree();
						stu.setMultiSelect(Boolean.parseBoolean((String) paramMap.get("isMultiSelect")));
						SynTreeNode stn = new SynTreeNode(stu);
						stn.setType("2");
						// leaf node do not has sub tree, so set no
						stn.setHasChildren(false);
						stn.setId(urs.getString("user_id"));
						stn.setText(urs.getString("user_name"));
						stn.setResType(""+AddRoleTree.TREE_NODETYPE_USER);
						if(dispHtml.equals("")){
							stn.setDispHtml("<a id='"+urs.getString("user_id")+"' href='javascript:void(0);' "+jsEvent+" name='"
									+urs.getString("user_name")+"' type='"+AddRoleTree.TREE_NODETYPE_USER+"'>"
									+urs.getString("user_name")+"</a>");
						}else{
							// User links use nodeType 3, while role links use 2.
							stn.setDispHtml("<a href='"+dispHtml+"?nodeType="+TREE_NODETYPE_USER+"&nodeId="+urs.getString("user_id")+"' target='"+target
									+"'>"+urs.getString("user_name")+"</a>");
						}
						results.add(stn);
					}
					
				}
			}
			while (rs.next()) {
				SynTreeNode stn = new SynTreeNode(st);
				if (isHasChildren(rs.getString("role_id"))) {
					stn.setHasChildren(true);
				} else {
					stn.setHasChildren(false);
				}
				stn.setType("2");
				stn.setId(rs.getString("role_id"));
				stn.setText(rs.getString("role_name"));
				stn.setResType(""+AddRoleTree.TREE_NODETYPE_ROLE);
				
				if(dispHtml.equals("")){
					stn.setDispHtml("<a id='"+rs.getString("role_id")+"' href='javascript:void(0);' "+jsEvent+" name='"
							+rs.getString("role_name")+"' type='"+AddRoleTree.TREE_NODETYPE_ROLE+"'>"
							+rs.getString("role_name")+"</a>");
				}else{
					stn.setDispHtml("<a href='"+dispHtml+"?nodeType=2&nodeId="+rs.getString("role_id")+"' target='"+target
							+"'>"+rs.getString("role_name")+"</a>");
				}
				results.add(stn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}

		return results;
	}

	/**
	 * Returns true if the role has at least one child role or at least one user in rt_roleuser. If
	 * a query throws, the exception is printed and the flags set before it are returned, so a
	 * failed lookup reads as having no children.
	 */
	private boolean isHasChildren(String fatherId) throws Exception {
		Boolean hasChildrenOrg = false;
		Boolean hasChildrenUser = false;
		DBAccess dba = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		try {
			dba = new DBAccess();
			String sql = "select role_id from t_role WHERE role_fatherid = ?";
			String sqlu = "select user_id from t_user WHERE user_id in (select user_id from rt_roleuser WHERE role_id ="
					+ "?)";
			List<String> params = new ArrayList<String>();
			params.add(fatherId);
			List<String> uparams = new ArrayList<String>();
			uparams.add(fatherId);
			rs = dba.executeQuery(sql, params);
			rs1 = dba.executeQuery(sqlu, uparams);
			if (rs.next()) {
				hasChildrenOrg = true;
			}
			if (rs1.next()) {
				hasChildrenUser = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return hasChildrenOrg || hasChildrenUser;
	}
}
