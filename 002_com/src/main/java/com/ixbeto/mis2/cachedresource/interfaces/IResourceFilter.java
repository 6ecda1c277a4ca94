/*
 * Declares one method that returns a ResourceNode list from given nodes and a parameter map.
 */
package com.ixbeto.mis2.cachedresource.interfaces;

import com.ixbeto.mis2.cachedresource.ResourceNode;

import java.util.List;
import java.util.Map;

public interface IResourceFilter {
	public List<ResourceNode> filter(List<ResourceNode> nodes,Map params);

}
