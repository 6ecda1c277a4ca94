/*
 * Builds the node list for an organization tree view, one level per call, by querying t_org and
 * t_user through DBAccess. With root equal to "source" it returns the organizations whose father
 * id is -1, sorted by org_order and then org_id. Otherwise it reads the id after the first
 * underscore in root. It returns the users linked through rt_orguser (only when showLeaf is true),
 * followed by the child organizations in the same order, leaving out the id given in "remove".
 * Link HTML is built as in AddRoleTree, using AddRoleTree's node-type constants. main only prints
 * the Base64 decoding of a fixed string and is not used by the tree.
 */
package com.ixbeto.mis2.paramsUtils;

import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.common.treeview.ITreeView;
import com.ixrotor.common.treeview.SynTree;
import com.ixrotor.common.treeview.SynTreeNode;
import com.ixrotor.common.util.Base64Util;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddUserTree implements ITreeView {
	private Map paramMap;
	
	public List<SynTreeNode> getTreeNodes(Map paramMap) {
		List<SynTreeNode> results = new ArrayList<SynTreeNode>();
		this.paramMap = paramMap;
		//获得参数
		String srcId = paramMap.get("srcId").toString();
		String root = paramMap.get("root").toString();
		boolean showLeaf=false;
		String remove = "";
		if(paramMap.get("remove")!=null){
			remove=paramMap.get("remove").toString();
			
		}
		// Unlike the role tree, showLeaf is optional here and defaults to false.
		if(paramMap.get("showLeaf")!=null){
			showLeaf = Boolean.parseBoolean(paramMap.get("showLeaf").toString());
		}
		String dispHtml = "";
		String target = "operater";
		String jsEvent="";
		if(paramMap.get("jsEvent")!=null){
			jsEvent = paramMap.get("jsEvent").toString();
		}
		if(paramMap.get("dispHtml")!=null){
			dispHtml= paramMap.get("dispHtml").toString();
		}
		if(paramMap.get("target")!=null){
			target=paramMap.get("target").toString();
		}
		
		SynTree st = new SynTree();
		st.setSrcId(srcId);
		st.setMultiSelect(Boolean.parseBoolean((String) paramMap.get("isMultiSelect")));
	
		DBAccess dba = null;		
		ResultSet rs = null;
		ResultSet urs = null;
		if ("source".equals(root)) {
			//首次显示顶级组织
			String sql = "select org_id,org_name from t_org WHERE org_fatherid = -1 order by org_order,org_id";
			try {
				dba = new DBAccess();
				List<String> params = new ArrayList<String>();
				rs = dba.executeQuery(sql,params);
				while (rs.next()) {		
					SynTreeNode stn = new SynTreeNode(st);
					stn.setHasChildren(isHasChildren(rs.getString("org_id")));
					stn.setId(rs.getString("org_id"));
					stn.setNodeLevel(1);
					stn.setText(rs.getString("org_name"));
					// The constants are reused from AddRoleTree, so organizations get resType -2
					// and users get 3.
					stn.setResType(""+AddRoleTree.TREE_NODETYPE_ORG);
					
					if(dispHtml.equals("")){
						stn.setDispHtml("<a id='"+rs.getString("org_id")+"' href='javascript:void(0);' "+jsEvent+" name='"
								+rs.getString("org_name")+"' type='"+AddRoleTree.TREE_NODETYPE_ORG+"'>"
								+rs.getString("org_name")+"</a>");
					}else{
						// Organization links use nodeType=1.
						stn.setDispHtml("<a href='"+dispHtml+"?nodeType=1&nodeId="+rs.getString("org_id")+"' target='"+target
								+"'>"+rs.getString("org_name")+"</a>");
					}
					results.add(stn);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{				
				dba.close();
			}
			return results;
		}
		//获得temp的id  temp_id
		root.substring(0,root.indexOf("_"));
		String realId = root.substring(root.indexOf("_")+1);
		
		//显示下级组织机构以及用户
		String csql = "select org_id,org_name from t_org WHERE org_fatherid = ?";
		List<String> child_list = new ArrayList<String>();
		child_list.add(realId);
		if (!remove.equals("")) {
			csql = csql + " and org_id != ?";
			child_list.add(remove);
		}
		// The ORDER BY is appended after the optional exclusion so that the "and org_id != ?"
		// clause stays inside the WHERE.
		csql = csql + " order by org_order,org_id";
		String usql = "select user_id,user_name from t_user WHERE user_id in"
			 +"(select user_id from rt_orguser where org_id=?)";
		List<String> user_list = new ArrayList<String>();
		user_list.add(realId);
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(csql,child_list );
			if(showLeaf){
				urs = dba.executeQuery(usql,user_list);
				while(urs.next()){
					// The user with id "root" is skipped, and every user node gets a separate
					// SynTree without srcId.
					if(!"root".equals(urs.getString("user_id"))){
						SynTree stu = new SynTree();
						stu.setMultiSelect(Boolean.parseBoolean((String) paramMap.get("isMultiSelect")));
						SynTreeNode stn = new SynTreeNode(stu);
						stn.setHasChildren(false);
						stn.setId(urs.getString("user_id"));
						stn.setText(urs.getString("user_name"));
						stn.setResType(""+AddRoleTree.TREE_NODETYPE_USER);
						if(dispHtml.equals("")){
							stn.setDispHtml("<a id='"+urs.getString("user_id")+"' href='javascript:void(0);' "+jsEvent+" name='"
									+urs.getString("user_name")+"' type='"+AddRoleTree.TREE_NODETYPE_USER+"'>"
									+urs.getString("user_name")+"</a>");
						}else{
							stn.setDispHtml("<a href='"+dispHtml+"?nodeType=3&nodeId="+urs.getString("user_id")+"' target='"+target
									+"'>"+urs.getString("user_name")+"</a>");
						}
						results.add(stn);
					}
					
				}
			}
			while (rs.next()) {		
				SynTreeNode stn = new SynTreeNode(st);
				// Both branches build the same node; only leaf organizations also get type "1".
				if(isHasChildren(rs.getString("org_id"))){
					stn.setHasChildren(true);
					stn.setId(rs.getString("org_id"));
					stn.setText(rs.getString("org_name"));
					stn.setResType(""+AddRoleTree.TREE_NODETYPE_ORG);
					if(dispHtml.equals("")){
						stn.setDispHtml("<a id='"+rs.getString("org_id")+"' href='javascript:void(0);' "+jsEvent+" name='"
								+rs.getString("org_name")+"' type='"+AddRoleTree.TREE_NODETYPE_ORG+"'>"
								+rs.getString("org_name")+"</a>");
					}else{
						stn.setDispHtml("<a href='"+dispHtml+"?nodeType=1&nodeId="+rs.getString("org_id")+"' target='"+target
								+"'>"+rs.getString("org_name")+"</a>");
					}
					results.add(stn);
					// The continue skips the add after the if/else, so an organization with
					// children is added only once.
					continue;
				}else{
					stn.setHasChildren(false);
					stn.setId(rs.getString("org_id"));
					stn.setType("1");
					stn.setText(rs.getString("org_name"));
					stn.setResType(""+AddRoleTree.TREE_NODETYPE_ORG);
					if(dispHtml.equals("")){
						stn.setDispHtml("<a id='"+rs.getString("org_id")+"' href='javascript:void(0);' "+jsEvent+" name='"
								+rs.getString("org_name")+"' type='"+AddRoleTree.TREE_NODETYPE_ORG+"'>"
								+rs.getString("org_name")+"</a>");
					}else{
						stn.setDispHtml("<a href='"+dispHtml+"?nodeType=1&nodeId="+rs.getString("org_id")+"' target='"+target
								+"'>"+rs.getString("org_name")+"</a>");
					}
				}
				results.add(stn);
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}finally{
			
			dba.close();
		}

		return results;
	}

	/**
	 * Returns true if the organization has at least one child organization or at least one user in
	 * rt_orguser. Only the first row of each query is checked, so the ORDER BY does not change the
	 * result, and errors are printed and read as no children.
	 */
	private boolean isHasChildren(String fatherId)throws Exception{
		Boolean hasChildrenOrg = false;
		Boolean hasChildrenUser =false;
		DBAccess dba = null;		
		ResultSet rs = null;
		ResultSet rs1 = null;
		try {
			dba = new DBAccess();
			String sql ="select org_id from t_org WHERE org_fatherid = ?"+
					" order by org_order,org_id";
			String sqlu ="select user_id from t_user WHERE user_id in (select user_id from rt_orguser WHERE org_id =?)";
			List<String> params = new ArrayList<String>();
			params.add(fatherId);
			List<String> uparams = new ArrayList<String>();
			uparams.add(fatherId);
			rs = dba.executeQuery(sql,params);	
			rs1 = dba.executeQuery(sqlu,uparams);
			if(rs.next()){				
				hasChildrenOrg = true;				
			}
			if(rs1.next()){
				hasChildrenUser = true;				
			}
		} catch (Exception e) {
			e.printStackTrace();		
		}finally{			
			dba.close();
		}
		return hasChildrenOrg||hasChildrenUser;
	}

	public static void main(String[] args) {
		String name = "L21pczIvcmVwb3J0Y2VudGVyL3Nob3dSZXBvcnQxLmpzcD9yYXE9dGVzdDIwMTMucmFxJnN5c19kb2NUeXBlPTgmYXJnPXRlc3QyMDEzX2FyZy5yYXEmcGFycG9zPTE";
		System.out.println(Base64Util.Base64Decode(name));
	}
}
