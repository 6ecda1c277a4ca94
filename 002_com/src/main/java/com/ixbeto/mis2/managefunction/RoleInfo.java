/*
 * Describes one role as a mutable bean: ID, name, description, order, parent role ID, path,
 * status, code and five generic string slots. Each is a public field with a plain getter and
 * setter.
 */
package com.ixbeto.mis2.managefunction;

public class RoleInfo {

	public int roleID;
	public String roleName;
	/**
	 * The field and its accessors spell it roleDescipt, so any mapping by property name must use
	 * that exact spelling.
	 */
	public String roleDescipt;
	public int roleOrder;
	/**
	 * The parent is an int ID that is 0 until set, and the class cannot tell that apart from a
	 * real ID of 0.
	 */
	public int roleFatherID;
	public String rolePath;
	public String sysBack1;
	public String sysBack2;
	public String sysBack3;
	public String sysBack4;
	public String sysBack5;
	/**
	 * sysStatu is an int here, whereas UserService compares its User status against the string
	 * "1".
	 */
	public int sysStatu;
	public String roleCode;
	
	public int getRoleID() {
		return roleID;
	}
	public void setRoleID(int roleID) {
		this.roleID = roleID;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public String getRoleDescipt() {
		return roleDescipt;
	}
	public void setRoleDescipt(String roleDescipt) {
		this.roleDescipt = roleDescipt;
	}
	public int getRoleOrder() {
		return roleOrder;
	}
	public void setRoleOrder(int roleOrder) {
		this.roleOrder = roleOrder;
	}
	public int getRoleFatherID() {
		return roleFatherID;
	}
	public void setRoleFatherID(int roleFatherID) {
		this.roleFatherID = roleFatherID;
	}
	public String getRolePath() {
		return rolePath;
	}
	public void setRolePath(String rolePath) {
		this.rolePath = rolePath;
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
	public int getSysStatu() {
		return sysStatu;
	}
	public void setSysStatu(int sysStatu) {
		this.sysStatu = sysStatu;
	}
	public String getRoleCode() {
		return roleCode;
	}
	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}
}
