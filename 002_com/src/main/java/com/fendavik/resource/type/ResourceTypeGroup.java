package com.fendavik.resource.type;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@code <group>} of resourceTypeGroup.xml with the items that belong to it.
 */
public class ResourceTypeGroup {
	private int id;
	private String name;
	private List<ResourceTypeItem> items = new ArrayList<ResourceTypeItem>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ResourceTypeItem> getItems() {
		return items;
	}
}
