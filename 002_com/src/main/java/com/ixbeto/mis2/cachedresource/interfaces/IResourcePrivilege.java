/*
 * Declares one method returning an int for a resource ID and parameter map.
 */
package com.ixbeto.mis2.cachedresource.interfaces;

import java.util.Map;

public interface IResourcePrivilege {
	public int getPrivValue(int resID,Map params);
}
