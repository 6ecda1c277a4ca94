/*
 * Write-only holder for one resource row. Every field is a string set without checks, and no
 * getters exist, so the values cannot be read back through this class.
 */
package com.ixbeto.mis2.configmanager.res.domain;

/**
 * One row of T_RES.
 */
public class Resource {
	private String id;
	private String alias;
	private String appointResId;
	/**
	 * Dates are plain strings here; no format is enforced.
	 */
	private String createDate;
	/**
	 * Node.grants matches res_creator against the user id, and it treats a creator of "root" as
	 * seeing everything.
	 */
	private String creator;
	private String description;
	private String domainId;
	private String fatherId;
	/**
	 * Node and NodeUtil.addIds read res_gradepath as comma-separated ids, skipping blanks. A grant
	 * on a resource opens every id on this path.
	 */
	private String gradePath;
	private String hasArg;
	private String hasPostil;
	private String isAbsolute;
	private String isEncodePath;
	/**
	 * Node treats only a res_isinherit of 1 as inheritable: it opens the directory's children and
	 * adds its bits to descendants.
	 */
	private String isInherit;
	private String isLeaf;
	private String isMenu;
	private String modifyDate;
	private String modifyUser;
	private String name;
	private String openWith;
	/**
	 * Node sorts children by res_order, then res_id.
	 */
	private String order;
	private String path;
	private String serverPath;
	/**
	 * Node.showLeaf reads res_showleaf 1 as true; null or blank read as 0.
	 */
	private String showLeaf;
	private String sysBack1;
	private String sysBack2;
	private String sysBack3;
	private String sysBack4;
	private String sysBack5;
	private String sysStatu;
	/**
	 * Node.next filters children by res_type; type 256 passes regardless of the leaf and type
	 * filters.
	 */
	private String type;
	private String urlTarget;

	public void setId(String id) {
		this.id = id;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setAppointResId(String appointResId) {
		this.appointResId = appointResId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	public void setGradePath(String gradePath) {
		this.gradePath = gradePath;
	}

	public void setHasArg(String hasArg) {
		this.hasArg = hasArg;
	}

	public void setHasPostil(String hasPostil) {
		this.hasPostil = hasPostil;
	}

	public void setIsAbsolute(String isAbsolute) {
		this.isAbsolute = isAbsolute;
	}

	public void setIsEncodePath(String isEncodePath) {
		this.isEncodePath = isEncodePath;
	}

	public void setIsInherit(String isInherit) {
		this.isInherit = isInherit;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	public void setIsMenu(String isMenu) {
		this.isMenu = isMenu;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public void setModifyUser(String modifyUser) {
		this.modifyUser = modifyUser;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOpenWith(String openWith) {
		this.openWith = openWith;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public void setShowLeaf(String showLeaf) {
		this.showLeaf = showLeaf;
	}

	public void setSysBack1(String sysBack1) {
		this.sysBack1 = sysBack1;
	}

	public void setSysBack2(String sysBack2) {
		this.sysBack2 = sysBack2;
	}

	public void setSysBack3(String sysBack3) {
		this.sysBack3 = sysBack3;
	}

	public void setSysBack4(String sysBack4) {
		this.sysBack4 = sysBack4;
	}

	public void setSysBack5(String sysBack5) {
		this.sysBack5 = sysBack5;
	}

	public void setSysStatu(String sysStatu) {
		this.sysStatu = sysStatu;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrlTarget(String urlTarget) {
		this.urlTarget = urlTarget;
	}
}
