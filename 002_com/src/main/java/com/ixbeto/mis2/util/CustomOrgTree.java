/*
 * Builds organization-tree markup by setting up a TreeParam and passing it to
 * TreeView.creatTreeNew. The TreeParam sets click and double-click handlers, the org type, root 0
 * and shown leaves. Any exception is printed and an empty string is returned.
 */
package com.ixbeto.mis2.util;

import javax.servlet.http.HttpSession;

// 自定义拼写组织机构树数据
public class CustomOrgTree implements IOrgTree{

	public String getOrgTreeData(HttpSession session){
		String orgTreeData="";
		DBAccess dba =null;
		 try{
			dba=new DBAccess();
			TreeParam tp=new TreeParam();
			tp.setEvent("onclick");
			tp.setJsmethod("clickUser");
			tp.setEvent2("ondblclick");
			tp.setJsmethod2("dbClickUser");
			tp.setTreeType("org");
			tp.setTreeId("userTree");
			tp.setShowleaf(true);
			tp.setRootId(0);
			TreeView dt=new TreeView();
			orgTreeData=dt.creatTreeNew(tp);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(dba!=null)dba.close();
		}
		return orgTreeData;
	}
}
