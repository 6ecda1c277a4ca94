/*
 * Builds the nodes of a synchronous resource tree view, one level per call. The root request loads
 * the children of the configured rootId, and each later request names the node to expand as
 * level_id. Node JSON from TreeViewUtil is split into SynTreeNode objects that share one SynTree
 * carrying the multi-select flag and srcId.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.UserInfo;
import com.ixrotor.common.treeview.ITreeView;
import com.ixrotor.common.treeview.SynTree;
import com.ixrotor.common.treeview.SynTreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ResTreeView implements ITreeView {
	private Map paramMap;

	public List<SynTreeNode> getTreeNodes(Map paramMap)
	{
		List<SynTreeNode> results = new ArrayList<SynTreeNode>();

		this.paramMap = paramMap;
		// srcId, root and sys_UserInfo are read before the try block, so if one of them is missing
		// the method throws.
		String srcId = paramMap.get("srcId").toString();
        String root = paramMap.get("root").toString();
		UserInfo ui = null;
		ui=(UserInfo)paramMap.get("sys_UserInfo");
		String jsonStr = "";		
	    String userId = "";
	    String path ="";	
	    userId=ui.getUserId();	
		String params = (String)paramMap.get("customParams");
		String isMultiSelect = (String)paramMap.get("isMultiSelect");
		boolean isMulti = false;
		if ("true".equals(isMultiSelect)){
			isMulti = true;
		}
		else{
			isMulti = false;
		}
		String currLevel = "0";
		try
		{
			JSONObject paramJson = new JSONObject(params);
			if(!"".equals(paramJson.getString("userId")))
				userId = paramJson.getString("userId");
	        if ("source".equals(root))
	        {
	        	String rootId = "10000";
	    		rootId = paramJson.getString("rootId");
	        	currLevel="1";
	        	jsonStr =TreeViewUtil.getTreeViewJson(rootId, ui, userId, path,params);
	        } 
	        else
	        {
	            // A root such as "3_1024" gives level 3 and id 1024.
	            currLevel=root.substring(0, root.indexOf("_"));
	            String realId = root.substring(root.indexOf("_")+1);
	            jsonStr =TreeViewUtil.getTreeViewJson(realId, ui, userId, path,params);
	        }
			
			if ("".equals(jsonStr)||"[]".equals(jsonStr)){
				return results;
			}
			// Splits the array text on '}' instead of parsing it, so each element must be a flat
			// object with no '}' inside its values. Every piece after the first starts with the
			// separating comma, which is cut off before the '}' is restored.
			String[] jsonArray = jsonStr.substring(1,jsonStr.length()-1).split("}");

			SynTree st = new SynTree();
			
			st.setMultiSelect(isMulti);

			st.setSrcId(srcId);


			for (int i = 0; i < jsonArray.length; i++)
			{
				String tempJson = "";
				if (i==0)
				{
					tempJson = jsonArray[i] + "}";
				} else
				{
					tempJson = jsonArray[i].substring(1) + "}";
				}
				JSONObject json = new JSONObject(tempJson);

				ResUtil resUtil = new ResUtil();
				int type = 1;
				// Ids containing ':' skip the type lookup and keep type 1. Types 256, 2 and 1 get
				// node type "1", and all others get "2".
				if (json.getString("id").indexOf(":")==-1){
					type = resUtil.getResType(Integer.parseInt(json.getString("id")));
				}
				
				SynTreeNode stn = new SynTreeNode(st);
				
				try
				{
					stn.setHasChildren(json.getBoolean("hasChildren"));

				} catch (Exception e)
				{
					stn.setHasChildren(false);
				}
				stn.setId(json.getString("id"));

				stn.setNodeLevel(Integer.parseInt(currLevel));
				
				stn.setDispHtml(json.getString("text"));

				if (type==256||type==2||type==1)
				{
					stn.setType("1");

				} else
				{
					stn.setType("2");

				}
				results.add(stn);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return results;
	}

}
