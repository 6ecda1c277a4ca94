/*
 * Turns a list of nodes into one JSON page object with total 1, page 1, records equal to the node
 * count, and a rows array. Each row holds the node id and a cell array. That array starts with
 * checkbox HTML when multi is set, continues with the node's data strings, and ends with level,
 * father id, leaf flag and extend flag. multi defaults to false and must be set before node2Json
 * is called.
 */
package com.ixrotor.common.treegrid;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * Title: 异步树封装类
 * </p>
 * <p>
 * Description: 异步树封装类
 * </p>
 */
public class TreeGrid {

	/**
	 * 封装的节点对象集合
	 */
	private List<TreeGridNode> nodes;

	/**
	 * 是否为多选
	 */
	private boolean multi;

	public TreeGrid(List<TreeGridNode> nodes) {
		super();
		this.nodes = nodes;
	}

	/**
	 * 将节点信息转成json串
	 * 
	 * @return
	 */
	public String node2Json() {
		JSONObject json = new JSONObject();
		try {
			json.put("total", 1);
			json.put("page", 1);
			// A null node list throws here, and the catch below rethrows it unchecked.
			json.put("records", nodes.size());

			JSONArray rows = new JSONArray(); // 行数据
			// 生成每行的数据
			Iterator<TreeGridNode> iter = nodes.iterator();
			TreeGridNode node = null;
			while (iter.hasNext()) {
				node = iter.next();
				JSONObject row = new JSONObject();
				row.put("id", node.getNodeid());

				// 该行数据，包含复选框数据(若是多选)和其他数据
				JSONArray cells = new JSONArray();
				// For father rootid, node level1node1 and hiddenAttr "aa=bb;cc=dd", this gives
				// <input id="rqtreegrid_rootid_level1node1" type="checkbox"
				// onclick="checkChild(this)" aa=bb cc=dd></input>.
				if (multi) {
					// 如果为多选情况
					String checkboxString = "<input id=\"rqtreegrid_"
							+ node.getFatherid() + "_" + node.getNodeid()
							+ "\" type=\"checkbox\" onclick=\"checkChild(this)\"";
					String hides = node.getHiddenAttr();
					// A null or empty hiddenAttr adds nothing between the onclick attribute and
					// the closing >.
					if (hides != null && !"".equals(hides)) {
						String[] attrs = hides.split(";");
						for (int i = 0; i < attrs.length; i++) {
							checkboxString += (" " + attrs[i]);
						}
					}
					checkboxString += "></input>";
					cells.put(checkboxString);
				}
				List<String> datas = node.getDataList();
				Iterator<String> dataiter = datas.iterator();
				while (dataiter.hasNext()) {
					String htmldata = dataiter.next();
					cells.put(htmldata);
				}
				// These four cells follow a variable number of data cells, so their positions
				// shift with the length of the data list.
				cells.put(node.getLevel());
				cells.put(node.getFatherid());
				cells.put(node.isLeaf());
				cells.put(node.isExtend());

				row.put("cell", cells);
				rows.put(row);
			}
			json.put("rows", rows);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, such as a null data list, is printed and then rethrown as a
			// RuntimeException that carries only the message.
			throw new RuntimeException(ex.getMessage());
		}
		return json.toString();
	}

	public boolean isMulti() {
		return multi;
	}

	public void setMulti(boolean isMulti) {
		this.multi = isMulti;
	}

}
