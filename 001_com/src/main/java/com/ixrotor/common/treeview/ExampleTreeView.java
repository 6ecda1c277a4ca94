/*
 * Serves a fixed three-level demo tree one level per call: each call reads srcId and root from the
 * map, builds one multi-select SynTree shared by all nodes it returns, and answers either the top
 * level or the children of one known id.
 */
package com.ixrotor.common.treeview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExampleTreeView implements ITreeView{

	private Map params;

	public List<SynTreeNode> getTreeNodes(Map paramMap) {
//		多选记忆JavaScript框实例代码
		List<SynTreeNode> results = new ArrayList<SynTreeNode>();
		
		this.params = paramMap;
		//--------------- 系统必须传参 -------------------------
		String srcId = paramMap.get("srcId").toString();// 内容源id
		String root = paramMap.get("root").toString(); 	 // 当前请求的父树节点id，为source或者 树的层级+"_"+树节点id
		// -------------- 多选记忆JavaScript框 传参 ---------------
        SynTree st = new SynTree();
        st.setMultiSelect(true);// 是否多选
		
        st.setSrcId(srcId); //  必传
		
		// The value 'source' asks for the top level, which here is only node a1 at level 1.
		if("source".equals(root)){ 
			
			SynTreeNode stn = new SynTreeNode(st);

			stn.setHasChildren(true); //注意有子节点的一定要设置为true
			stn.setId("a1");
			stn.setNodeLevel(1); //	注意层级必须从1开始
			stn.setText("中国");
			stn.setDispHtml("中国"); //可以是html格式的，比如<font color=red>中国</font>
			results.add(stn); 
		}else{
			// Any other root reads as level_id split at the first underscore, so '1_a1' gives
			// level '1' and id 'a1'; a root without '_' makes substring throw.
			String currLevelStr = root.substring(0,root.indexOf("_"));
			String realId = root.substring(root.indexOf("_")+1);
			
			// Known ids return their fixed children one level deeper; any other id returns an
			// empty list.
			if("a1".equals(realId)){
				SynTreeNode stn = new SynTreeNode(st);

				stn.setHasChildren(true); //注意有子节点的一定要设置为true
				stn.setId("a2");
				stn.setNodeLevel(2);
				stn.setText("华北");
				stn.setDispHtml("华北"); 
				results.add(stn);
				
				SynTreeNode stn2 = new SynTreeNode(st);
				stn2.setHasChildren(true); //注意有子节点的一定要设置为true
				stn2.setId("a3");
				stn2.setNodeLevel(2);
				stn2.setText("东北");
				stn2.setDispHtml("东北"); 
				results.add(stn2);
			}
			else if("a2".equals(realId)){
				SynTreeNode stn = new SynTreeNode(st);

				// a4 and a5 are leaves, so hasChildren is false for them.
				stn.setHasChildren(false); //注意有子节点的一定要设置为true
				stn.setId("a4");
				stn.setNodeLevel(3);
				stn.setText("北京");
				stn.setDispHtml("北京"); 
				results.add(stn);
			}else if("a3".equals(realId)){
				SynTreeNode stn = new SynTreeNode(st);

				stn.setHasChildren(false); //注意有子节点的一定要设置为true
				stn.setId("a5");
				stn.setNodeLevel(3);
				stn.setText("辽宁");
				stn.setDispHtml("辽宁"); 
				results.add(stn);
				
			}

		}
		 
		return results;
	}

}
