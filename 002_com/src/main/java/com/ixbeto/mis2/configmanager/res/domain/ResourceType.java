/*
 * Write-only holder of a type's id, name and group. The operation list is kept as the very object
 * passed in, not a copy.
 */
package com.ixbeto.mis2.configmanager.res.domain;

import java.util.List;

/**
 * A {@code <type>} of WEB-INF/resourceType.xml.
 */
public class ResourceType {
	private String id;
	private String name;
	private String group;
	private List<ResourceOperation> operationList;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setOperationList(List<ResourceOperation> operationList) {
		// Later changes to the caller's list show through here, and null is stored as is.
		this.operationList = operationList;
	}
}
