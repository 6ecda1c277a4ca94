package com.ixrotor.common.treegrid;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: 异步树接口
 * </p>
 * <p>
 * Description: 所有异步树的实现类都要实现的接口
 * </p>
 */
public interface ITreeGrid {

	/**
	 * Returns the child nodes for the request parameters; the servlet passes session attributes
	 * and request parameters merged into one map.
	 */
	List<TreeGridNode> getNodes(Map paramMap);
}
