/*
 * Generates the dTree "aa" script for picking a function button. Selection is enabled and cookies
 * are off. Every t_res resource the session user holds privilege type 1 on becomes a node.
 * Resources whose type passes nodeIsRes get a radio input named funcBtnRadio that calls _choose
 * with the resource id; other types are plain labels.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 根据用户权限生成树形菜单用户自定义按钮配置时选择功能按钮权限
 */
public class FuncBtnTree {
	private List coll = new ArrayList();
	private StringBuffer contents = new StringBuffer();
	private List nodesID = new ArrayList();
	/**
	 * Set by getFuncBtnTree from the session attribute sys_UserInfo; getAllTreeNodes reads it, so
	 * calling that method directly first passes null to the privilege check.
	 */
	private UserInfo userInfo = null;
	
	public FuncBtnTree(){
	}
	
	public String getFuncBtnTree(HttpServletRequest request){
		userInfo = (UserInfo)request.getSession().getAttribute("sys_UserInfo");
		getAllTreeNodes(request.getContextPath());
		try {
			TreeInfo info = null;
    		contents.append("aa = new dTree('aa','"+request.getContextPath()+"/mis2/style/s1'); \n");
    		contents.append("aa.config.useSelection=true;\n");
    		contents.append("aa.config.useCookies=false;\n");
    		for(int i=0; i<coll.size(); i++) {
    			info = (TreeInfo)coll.get(i);
    			contents.append("aa.add(");
    			contents.append(info.getNodeId());
    			contents.append(",");
    			contents.append(info.getParentId());
    			contents.append(",'");
    			contents.append(info.getNodeName());
    			// Only id, parent and name are written, so nodes have no link.
    			contents.append("');");	
            }         
            contents.append("document.write(aa);");   		
		}catch(Exception e){
			e.printStackTrace();
		}
        return contents.toString();
	}
	
	public void getAllTreeNodes(String webname){
		DBAccess dba = null;
		ResultSet rs =null;
		TreeInfo info = null;
		String sql ="";
		int fatherID=0;
		int resID=0;
		int resType=0;
		try{
			dba=new DBAccess();
			sql = "select res_id,res_name,res_fatherid,res_type from t_res order by res_order";
            rs = dba.executeQuery(sql);
            while(rs.next()){
            	resID = rs.getInt("res_id");	            	    
	            // Privilege is checked per row on the same open connection; rows that fail are
	            // dropped, while their children still refer to them as parent.
	            if(!Privilege.hasPrivileges(userInfo,resID,1,dba))continue;
	            fatherID = rs.getInt("res_fatherid");
	            resType = rs.getInt("res_type");
            	info = new TreeInfo();
            	info.setNodeId(resID);
            	if(nodeIsRes(resType)) info.setNodeName("<input type=radio name=funcBtnRadio id="+resID+" onclick=_choose(this.value) value="+resID+">"+rs.getString("res_name"));
            	else info.setNodeName(rs.getString("res_name"));
            	info.setParentId(fatherID);
            	coll.add(info);
            }
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(rs!=null)try{rs.close();}catch(SQLException e){e.printStackTrace();}//关闭rs
			if(dba!=null)dba.close();//关闭数据库连接
		}
	}
	
	/**
	 * Linear scan of a fixed type list; for example 16 gives true and 256 gives false.
	 */
	public boolean nodeIsRes(int resType){
		boolean result = false;
		int[] resTypes = {4,8,10,11,16,32,64,128,512,10000,10001};
		for(int i=0;i<resTypes.length;i++){
			if(resType==resTypes[i]){
				result = true;
				break;
			}
		}
		return result;
	}
}
