/*
 * Mutable holder for one resource type item: numeric id, name, the new, edit and show page URLs,
 * page mode, group id and two service names. editUrl, newUrl, showUrl and pageMode have setters
 * but no getters, so other code cannot read them back through this class.
 */
package com.fendavik.resource.type;

/**
 * A {@code <resItem>} of resTypeConfig.xml.
 */
public class ResourceTypeItem {
	private int id;
	private String name;
	private String editUrl;
	private String newUrl;
	private String showUrl;
	/**
	 * Stored as given; no range is checked.
	 */
	private int pageMode;
	private int groupId;
	private String resourceService;
	private String entityService;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEditUrl(String editUrl) {
		this.editUrl = editUrl;
	}

	public void setNewUrl(String newUrl) {
		this.newUrl = newUrl;
	}

	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}

	public void setPageMode(int pageMode) {
		this.pageMode = pageMode;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getResourceService() {
		return resourceService;
	}

	public void setResourceService(String resourceService) {
		this.resourceService = resourceService;
	}

	public String getEntityService() {
		return entityService;
	}

	public void setEntityService(String entityService) {
		this.entityService = entityService;
	}
}
