/*
 * Collects the resources below a given resource through NewMenuTree, optionally narrowed to a set
 * of types, and renders them as dTree JavaScript. getLowerResTreeXml chains the filtering overload
 * to the script builder. The three-argument overload returns the unfiltered map.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.publicpackage.PublicFunction;
import com.ixbeto.publicpackage.PublicFunctionImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ResourcesTreeImpl {
	public Map getLowerResMap(UserInfo ui,int appointResID,DBAccess dba,boolean allRes,int[] resTypes)throws Exception {
		// A null or empty type list returns null, even when allRes is true.
		if (resTypes ==null || resTypes.length==0){
			return null;
		}
		NewMenuTree mt = new NewMenuTree(ui);
		Map map;
		map = mt.getLowerRes(ui,appointResID,dba);
		if (allRes){
			return map;
		}
		PublicFunction pf = new PublicFunctionImpl();
		String restypes = pf.arrayToString(resTypes);
		
		// Keys are copied first so that entries can be removed while iterating. The filter changes
		// the map NewMenuTree returned, keeping only entries whose type pf.containString finds in
		// the joined type string.
		List<String> resList = new ArrayList<String>(map.keySet());
		for (int i=0;i<resList.size();i++){
			String resID = resList.get(i);
			
			ResInfo rInfo = (ResInfo)map.get(resID);
			
			if (!pf.containString(restypes, String.valueOf(rInfo.getResType()))){
				map.remove(resID);
			}
		}
		return map;
	}
	/**
	 * Returns dTree script text, not XML, or null when no types are given.
	 */
	public String getLowerResTreeXml(UserInfo ui,int appointResID,DBAccess dba,int[] resTypes,HttpServletRequest request,String url) throws Exception {
		if (resTypes ==null || resTypes.length==0){
			return null;
		}
		Map resMap = getLowerResMap(ui,appointResID,dba,false,resTypes);
		if (resMap==null){
			return null;
		}
		return getNodeXml(resMap,request,url);
	}
	public Map getLowerResMap(UserInfo ui,int appointResID,DBAccess dba) throws Exception {
		NewMenuTree mt = new NewMenuTree(ui);
		return mt.getLowerRes(ui,appointResID,dba);
	}
	public String getNodeXml(Map resMap,HttpServletRequest request,String url) {
		List<ResInfo> resList = new ArrayList<ResInfo>(resMap.values());
		
		StringBuffer contents=new StringBuffer();
		String target="";
		try{
			ResInfo info = null;
			// The script creates tree object aa with icons under the configured style folder,
			// selection on and cookies off. It adds one node per resource in map order and ends
			// with document.write.
			contents.append("aa = new dTree('aa','"+request.getContextPath()+"/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"'); \n");
			contents.append("aa.config.useSelection=true;\n");
			contents.append("aa.config.useCookies=false;\n");
			
			String tempNodeId="";
			String tempParentId="";
			
			for (int i=0;i<resList.size();i++) {
				info = (ResInfo)resList.get(i);
				
				tempNodeId = new Integer(info.getResID()).toString();
				tempParentId = new Integer(info.getResFatherID()).toString();
				// Ids get an "md" prefix, so resource 12 under father 5 becomes
				// add('md12','md5',...). Each node links to url followed by '?'.
				tempNodeId = "'md"+info.getResID()+"'";
				tempParentId = "'md"+info.getResFatherID()+"'";

				contents.append("aa.add(");				
				contents.append(tempNodeId);				
				contents.append(",");
				contents.append(tempParentId);
				contents.append(",'");
				
				
				contents.append(info.getResName());
				contents.append("','");
				contents.append(url+"?");
				contents.append("','");
				contents.append("");
				contents.append("','");
				contents.append(target);
				contents.append("','"
					+request.getContextPath() +"/mis2/style/"+ReadConfInfo.getPropery("conf_style")+ "/csh_yellowbooks/books_close.gif',"
					+ "'"
					+ request.getContextPath()
					+ "/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"/csh_yellowbooks/books_open.gif');\n");
				
			}
			contents.append("document.write(aa);");
		}
		catch(Exception e){
			e.printStackTrace();
	}
		return contents.toString();
	}
}
