/*
 * Mutable holder for one organization row with a getter and setter per field. Every field is text,
 * and nothing is converted or validated.
 */
package com.ixbeto.mis2.configmanager.org.domain;

/**
 * One row of T_ORG.
 */
public class Org {
	private String id;
	private String name;
	private String description;
	/**
	 * Kept as text, so ordering by it as a string puts "10" before "2".
	 */
	private String order;
	/**
	 * Not checked against id, so a node can name itself or a missing org as its parent.
	 */
	private String fatherId;
	/**
	 * NodeUtil.inherit reads t_org.org_path as a comma-separated id list, and this holds the same
	 * column's text unparsed.
	 */
	private String path;
	private String sysBack1;
	private String sysBack2;
	private String sysBack3;
	private String sysBack4;
	private String sysBack5;
	private String sysStatu;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getFatherId() {
		return fatherId;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSysBack1() {
		return sysBack1;
	}

	public void setSysBack1(String sysBack1) {
		this.sysBack1 = sysBack1;
	}

	public String getSysBack2() {
		return sysBack2;
	}

	public void setSysBack2(String sysBack2) {
		this.sysBack2 = sysBack2;
	}

	public String getSysBack3() {
		return sysBack3;
	}

	public void setSysBack3(String sysBack3) {
		this.sysBack3 = sysBack3;
	}

	public String getSysBack4() {
		return sysBack4;
	}

	public void setSysBack4(String sysBack4) {
		this.sysBack4 = sysBack4;
	}

	public String getSysBack5() {
		return sysBack5;
	}

	public void setSysBack5(String sysBack5) {
		this.sysBack5 = sysBack5;
	}

	public String getSysStatu() {
		return sysStatu;
	}

	public void setSysStatu(String sysStatu) {
		this.sysStatu = sysStatu;
	}
}
