package com.ixrotor.common.treeview;

import java.util.List;
import java.util.Map;

/** 
 * 生成树控件的接口 .<br> 
 */
public interface ITreeView {

	/**
	 * 获取树节点 .<br>
	 * 
	 * @param paramMap 表格获取的参数
	 * @return List<SynTreeNode> 树节点的List
	 */
	public List<SynTreeNode> getTreeNodes(Map paramMap);

}
