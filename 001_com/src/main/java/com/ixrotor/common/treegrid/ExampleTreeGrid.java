/*
 * Serves a fixed sample tree one level at a time, keyed by the nodeid of the node being expanded.
 * An empty or missing nodeid returns the single root "rootid". "rootid" returns two level-1 nodes,
 * and each of those returns one leaf at level 2. Any other id returns an empty list. Every node
 * carries two display strings: a label, then HTML with two checkboxes.
 */
package com.ixrotor.common.treegrid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: 异步树查询类
 * </p>
 */
public class ExampleTreeGrid implements ITreeGrid {

	/**
	 * Missing keys are turned into "", so a first request that sends no nodeid falls into the root
	 * branch below.
	 */
	public List<TreeGridNode> getNodes(Map paramMap) {
		// 父节点的id
		String nodeid = paramMap.get("nodeid") == null ? "" : paramMap.get(
				"nodeid").toString();
		String n_level = paramMap.get("n_level") == null ? "" : paramMap.get(
				"n_level").toString();
		String parentid = paramMap.get("parentid") == null ? "" : paramMap
				.get("parentid").toString();

		// 根据父节点的id获取它的子节点列表
		List<TreeGridNode> nodes = new ArrayList<TreeGridNode>();// 需要显示的节点

		// The nodeid passed in is the id of the node being expanded, and each returned node sets
		// that same id as its father id.
		if ("".equals(nodeid)) {
			// 第一次请求 获取树的根节点，即展开一次是自动执行的方法
			TreeGridNode node = new TreeGridNode();
			List datas = new ArrayList();
			String firstLabel = "演示";
			datas.add(firstLabel);
			String secondLabel = "<input type=\"checkbox\">使用</input> <input type=\"checkbox\">无权</input>";
			datas.add(secondLabel);
			node.setDataList(datas);
			node.setExtend(false);
			node.setFatherid(null);
			// TreeGrid splits this on ';' and appends aa=bb as a raw attribute of the multi-select
			// checkbox tag.
			node.setHiddenAttr("aa=bb");
			// Non-leaf nodes report leaf false in their JSON cell; only the level-2 nodes below
			// are marked as leaves.
			node.setLeaf(false);
			node.setLevel(0);
			node.setNodeid("rootid");
			nodes.add(node);
		} else if ("rootid".equals(nodeid)) {
			// 第二次请求 获取这个根节点的子节点
			// 第一个子节点
			TreeGridNode node = new TreeGridNode();
			List datas = new ArrayList();
			String firstLabel = "数据集目录";
			datas.add(firstLabel);
			String secondLabel = "<input type=\"checkbox\">使用</input> <input type=\"checkbox\">无权</input>";
			datas.add(secondLabel);
			node.setDataList(datas);
			node.setExtend(false);
			node.setFatherid("rootid");
			node.setHiddenAttr("aa=bb");
			node.setLeaf(false);
			node.setLevel(1);
			node.setNodeid("level1node1");
			nodes.add(node);
			// 第二个子节点
			TreeGridNode node2 = new TreeGridNode();
			List datas2 = new ArrayList();
			String firstLabel2 = "模式目录";
			datas2.add(firstLabel2);
			String secondLabel2 = "<input type=\"checkbox\">使用</input> <input type=\"checkbox\">无权</input>";
			datas2.add(secondLabel2);
			node2.setDataList(datas2);
			node2.setExtend(false);
			node2.setFatherid("rootid");
			// With a null hiddenAttr, the checkbox gets no extra attributes.
			node2.setHiddenAttr(null);
			node2.setLeaf(false);
			node2.setLevel(1);
			node2.setNodeid("level1node2");
			nodes.add(node2);
		} else if ("level1node1".equals(nodeid)) {
			// 第三次请求 获取1层1节点的节点
			// 第一个子节点
			TreeGridNode node = new TreeGridNode();
			List datas = new ArrayList();
			String firstLabel = "演示_订单";
			datas.add(firstLabel);
			String secondLabel = "<input type=\"checkbox\">使用</input> <input type=\"checkbox\">无权</input>";
			datas.add(secondLabel);
			node.setDataList(datas);
			node.setExtend(false);
			node.setFatherid("level1node1");
			node.setHiddenAttr(null);
			node.setLeaf(true);
			node.setLevel(2);
			node.setNodeid("level2node1");
			nodes.add(node);
		} else if ("level1node2".equals(nodeid)) {
			// 第三次请求 获取1层2节点的节点
			TreeGridNode node = new TreeGridNode();
			List datas = new ArrayList();
			String firstLabel = "全部";
			datas.add(firstLabel);
			String secondLabel = "<input type=\"checkbox\">使用</input> <input type=\"checkbox\">无权</input>";
			datas.add(secondLabel);
			node.setDataList(datas);
			node.setExtend(false);
			node.setFatherid("level1node2");
			node.setHiddenAttr(null);
			node.setLeaf(true);
			node.setLevel(2);
			node.setNodeid("level2node2");
			nodes.add(node);
		}

		// If no branch matched, this list is still empty, never null.
		return nodes;
	}

}
