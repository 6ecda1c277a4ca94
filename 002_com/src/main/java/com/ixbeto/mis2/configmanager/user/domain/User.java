/*
 * Mutable holder for one user row. The id is fixed by the constructor and has no setter. Every
 * other field is text with a getter and a setter, and nothing is checked.
 */
package com.ixbeto.mis2.configmanager.user.domain;

/**
 * One row of T_USER.
 */
public class User {
	private String id;
	private String name;
	/**
	 * Kept as whatever string is set; this class neither encodes nor compares it.
	 */
	private String password;
	/**
	 * Times and counts are stored as strings, so arithmetic or comparison needs parsing by the
	 * caller.
	 */
	private String lastLoginTime;
	private String sumLoginTime;
	private String style;
	private String email;
	private String cellphone;
	private String phone;
	/**
	 * As text, "10" sorts before "2".
	 */
	private String order;
	private String sysStatu;
	private String sysBack1;
	private String sysBack2;
	private String sysBack3;
	private String sysBack4;
	private String sysBack5;

	/**
	 * A null id is accepted and cannot be replaced later.
	 */
	public User(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getSumLoginTime() {
		return sumLoginTime;
	}

	public void setSumLoginTime(String sumLoginTime) {
		this.sumLoginTime = sumLoginTime;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getSysStatu() {
		return sysStatu;
	}

	public void setSysStatu(String sysStatu) {
		this.sysStatu = sysStatu;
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
}
