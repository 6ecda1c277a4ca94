/*
 * Feeds a tree grid that shows, for each resource, its type and the privileges that one
 * organisation, role or user holds on it, with HTML links to change or remove them. getNodes reads
 * a JSON customParams string and asks TreeViewUtil for the children of either the configured root
 * or the expanded node. It turns each child into a four-column TreeGridNode. getLevel derives
 * depth from the grade path, and getPrivs reads privilege masks over the DBAccess that getNodes
 * opens and closes.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.UserInfo;
import com.ixrotor.common.treegrid.ITreeGrid;
import com.ixrotor.common.treegrid.TreeGridNode;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.utils.NGRPathUtils;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResTreeGrid implements ITreeGrid {
	public List<com.ixrotor.common.treegrid.TreeGridNode> getNodes(Map paramMap){
		String nodeid = paramMap.get("nodeid") == null?"":paramMap.get("nodeid").toString();
		String n_level = paramMap.get("n_level") == null?"":paramMap.get("n_level").toString();
		String parentid = paramMap.get("parentid") == null?"":paramMap.get("parentid").toString();
		String params = paramMap.get("customParams") == null?"":paramMap.get("customParams").toString();
		List<com.ixrotor.common.treegrid.TreeGridNode> nodes = new ArrayList<com.ixrotor.common.treegrid.TreeGridNode>();
		DBAccess dba = null;
		String userId="";
		String jsonStr="";
		UserInfo ui=(UserInfo)paramMap.get("sys_UserInfo");
		String path = PathUtils.getAppName()+NGRPathUtils.getSWFPath();
		String privType = "";
		try
		{
			dba =new DBAccess();
			// customParams must be JSON holding userId and privType, plus rootId on the first
			// load. A missing key throws, and the method returns whatever nodes were built so far.
			JSONObject paramJson = new JSONObject(params);
			userId=paramJson.getString("userId");
			privType = paramJson.getString("privType");
			// An empty nodeid marks the first load: the children of rootId become top rows with no
			// father. Later requests list the children of the expanded nodeid.
			if("".equals(nodeid)){
				String rootId = "10000";
				rootId = paramJson.getString("rootId");
				jsonStr = TreeViewUtil.getTreeViewJson(rootId, ui, userId, path, params);
				JSONArray nodeJsonArray = new JSONArray(jsonStr);
				int iSize = nodeJsonArray.length();
				for(int i=0;i<iSize;i++)
				{
					JSONObject jsonObj = nodeJsonArray.getJSONObject(i);
					String nodeText = (String)jsonObj.get("text");
					int chNodeId = jsonObj.getInt("id");
					boolean hasChildren = jsonObj.optBoolean("hasChildren");
					int resType = ResUtil.getResType(chNodeId);
					String flag="directory";
					if (resType!=256){
						flag = "report";
					}
					String typeName = TypeConfig.getTypeName(resType);
					int nodeLevel = this.getLevel(chNodeId);
					String privs = getPrivs(dba,privType,userId,chNodeId);
					String jspPath = "";
					String typeNum = "";
					// privType picks the dialog page and a type number. "org" gives 1, "role"
					// gives 2, and any other value, empty included, is treated as a user with 3.
					if("org".equals(privType)){
						jspPath = "setOrgPriv.jsp";
						typeNum = "1";
					}
					else if("role".equals(privType)){
						jspPath = "setRolePriv.jsp";
						typeNum = "2";
					}
					else{
						jspPath = "setUserPriv.jsp";
						typeNum = "3";
					}
					// The action column is raw HTML with two showDialog calls, one to set
					// privileges and one to remove them. Both carry the resource id, the subject
					// id and a flag, which is "directory" for type 256 and "report" otherwise.
					String action = "<span  style=\"cursor:hand;\"  onclick=\"showDialog('"+path+"managefunction/purviewmanager/orgRolePriv/"+jspPath+"?resID="+chNodeId+"&id="+userId+"&flag="+flag+"','','设置权限',300,235,success);\"><font color=\"red\">权限更改</font></span> <span  style=\"cursor:hand;\" onclick=\"showDialog('"+path+"managefunction/purviewmanager/orgRolePriv/privCallBack.jsp?resID="+chNodeId+"&id="+userId+"&flag="+flag+"&type="+typeNum+"','','移除',300,255,success);\"><font color=\"red\">移除</font></span> ";
					com.ixrotor.common.treegrid.TreeGridNode node = new com.ixrotor.common.treegrid.TreeGridNode();
					List datas = new ArrayList();
					datas.add(jsonObj.get("text"));
					datas.add(typeName);
					datas.add(privs);
					datas.add(action);
					node.setDataList(datas);
					node.setExtend(false);
					node.setFatherid(null);
					node.setHiddenAttr("aa=bb");
					// optBoolean yields false when hasChildren is absent, so such nodes become
					// leaves.
					node.setLeaf(!hasChildren);
					node.setLevel(nodeLevel);
					node.setNodeid(String.valueOf(chNodeId));
					nodes.add(node);
				}
			}
			else
			{
				jsonStr = TreeViewUtil.getTreeViewJson(nodeid, ui, userId, path, params);
				JSONArray nodeJsonArray = new JSONArray(jsonStr);
				int iSize = nodeJsonArray.length();
				for(int i=0;i<iSize;i++)
				{
					JSONObject jsonObj = nodeJsonArray.getJSONObject(i);
					String nodeText = (String)jsonObj.get("text");
					int chNodeId = jsonObj.getInt("id");
					boolean hasChildren = false;
					// A missing or non-boolean hasChildren is caught here and treated as false.
					try{
						hasChildren = jsonObj.getBoolean("hasChildren");
					}catch(Exception e){
						hasChildren = false;
					}
					int resType = ResUtil.getResType(chNodeId);
					String flag="directory";
					if (resType!=256){
						flag = "report";
					}
					String typeName = TypeConfig.getTypeName(resType);
					int nodeLevel = this.getLevel(chNodeId);
					// Nodes with no grade path, which getLevel reports as -1, are dropped only in
					// this branch.
					if(nodeLevel==-1){continue;}
					String privs = getPrivs(dba,privType,userId,chNodeId);
					String jspPath = "";
					String typeNum = "";
					if("org".equals(privType)){
						jspPath = "setOrgPriv.jsp";
						typeNum = "1";
					}
					else if("role".equals(privType)){
						jspPath = "setRolePriv.jsp";
						typeNum = "2";
					}
					else{
						jspPath = "setUserPriv.jsp";
						typeNum = "3";
					}
					String action = "<span  style=\"cursor:hand;\"  onclick=\"showDialog('"+path+"managefunction/purviewmanager/orgRolePriv/"+jspPath+"?resID="+chNodeId+"&id="+userId+"&flag="+flag+"','','设置权限',300,235,success);\"><font color=\"red\">权限更改</font></span> <span  style=\"cursor:hand;\" onclick=\"showDialog('"+path+"managefunction/purviewmanager/orgRolePriv/privCallBack.jsp?resID="+chNodeId+"&id="+userId+"&flag="+flag+"&type="+typeNum+"','','移除',300,255,success);\"><font color=\"red\">移除</font></span> ";
					com.ixrotor.common.treegrid.TreeGridNode node = new com.ixrotor.common.treegrid.TreeGridNode();
					List datas = new ArrayList();
					datas.add(nodeText);
					datas.add(typeName);
					datas.add(privs);
					datas.add(action);
					node.setDataList(datas);
					node.setExtend(false);
					node.setFatherid(nodeid);
					node.setHiddenAttr("aa=bb");
					node.setLeaf(!hasChildren);
					node.setLevel(nodeLevel);
					node.setNodeid(String.valueOf(chNodeId));
					nodes.add(node);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			return nodes;
		}		
		finally{
			if(dba!=null){
				dba.close();
			}
		}
		return nodes;
	}
	/**
	 * Depth is one more than the number of commas in the grade path, so a path of three
	 * comma-separated parts gives 3. Id 10000 with no path, or any empty path, gives 0. Any other
	 * id with no path gives -1.
	 */
	private int getLevel(int nodeId){
		String gradePath = ResUtil.getResGradePath(nodeId);
		if (nodeId!=10000 && gradePath==null){
			return -1;
		}
		else if ("".equals(gradePath) || gradePath==null){
			return 0;
		}
		else{
			Matcher m = Pattern.compile(",").matcher(gradePath);
			int i=1;
			while(m.find()){
				i++;
			}
			return i;
		}
	}
	/**
	 * Reads the single row for this subject and resource from the table matching type, binding
	 * both ids as strings. When there is no row, both masks stay 0.
	 */
	private String getPrivs(DBAccess dba,String type,String id,int resId) throws Exception{
		String priv = "";
		String sql = "";
		ResultSet rs = null;
		int privType = 0;
		int noPrivType = 0;
		List params = new ArrayList();
		params.add(id);
		params.add(String.valueOf(resId));
		if("org".equals(type)){
			sql = "select privType,noPrivType from rt_orgres where Org_ID=? and res_id=?";
		}
		else if("role".equals(type)){
			sql = "select privType,noPrivType from rt_roleres where role_id=? and res_id=?";
		}
		else{
			sql = "select privType,noPrivType from rt_userres where User_ID=? and res_id=?";
		}
		rs = dba.executeQuery(sql,params);
		if (rs.next()){
			privType = rs.getInt(1);
			noPrivType = rs.getInt(2);
		}
		// Each set bit among 1, 2, 4, 8 and 16 appends its label, so a mask of 5 yields the labels
		// for bits 1 and 4. noPrivType 1 adds another label, and an empty result falls back to a
		// default label.
		if ((privType & 1)==1){
			priv += "读取&nbsp;";
		}			
		if ((privType & 2)==2){
			priv += "新建&nbsp;";
		}			
		if ((privType & 4)==4){
			priv += "修改&nbsp;";
		}
		if ((privType & 8)==8){
			priv += "删除&nbsp;";
		}
		if ((privType & 16)==16){
			priv += "授权&nbsp;";
		}
		if (noPrivType==1){
			priv += "无权访问";
		}
		if ("".equals(priv)){
			priv = "继承";
		}
		return priv;
	}
}
