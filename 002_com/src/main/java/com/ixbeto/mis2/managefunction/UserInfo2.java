/*
 * Carries one user account as a mutable bean: ID, name, password, login history, contact numbers
 * and e-mail, status, organisation and role IDs, login type, position code, privilege levels and
 * five generic string slots. Every field is public, with a getter and setter that copy the value
 * straight in or out without checks.
 */
package com.ixbeto.mis2.managefunction;

public class UserInfo2 {

	public String userID;
	public String userName;
	/**
	 * The password is stored exactly as set; this class neither encodes nor compares it, unlike
	 * UserService.login, which encodes the given password when the stored one starts with
	 * [EncodePWD].
	 */
	public String userPassword;
	/**
	 * lastLoginTime is kept as a string, while sumLoginTime is an int that stays 0 until set.
	 */
	public String lastLoginTime;
	public int sumLoginTime;
	public String userStyle;
	/**
	 * The name is useEmail, without the r, so the accessors are getUseEmail and setUseEmail.
	 */
	public String useEmail;
	public String userCellPhone;
	public String userPhone;
	public String sysBack1;
	public String sysBack2;
	public String sysBack3;
	public String sysBack4;
	public String sysBack5;
	/**
	 * sysStatu is an int here, but UserService checks its User status against the string "1", so
	 * values need converting between the two.
	 */
	public int sysStatu;
	/**
	 * orgID and roleID each hold a single String, while UserService can fetch several org and role
	 * IDs for one user.
	 */
	public String orgID;
	public String roleID;
	public String userOuterPhone;
	/**
	 * userLoginType is an int with no range enforced here.
	 */
	public int userLoginType;
	public String positionCode;
	/**
	 * Both privilege fields are explicitly set to 0, the same as Java's default, so an unset bean
	 * reports 0 for each.
	 */
	public int privilege = 0;
	public int inheritPrivilege = 0;
	
	public int getPrivilege() {
		return privilege;
	}

	public void setPrivilege(int privilege) {
		this.privilege = privilege;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public int getSumLoginTime() {
		return sumLoginTime;
	}

	public void setSumLoginTime(int sumLoginTime) {
		this.sumLoginTime = sumLoginTime;
	}

	public String getUserStyle() {
		return userStyle;
	}

	public void setUserStyle(String userStyle) {
		this.userStyle = userStyle;
	}

	public String getUseEmail() {
		return useEmail;
	}

	public void setUseEmail(String useEmail) {
		this.useEmail = useEmail;
	}

	public String getUserCellPhone() {
		return userCellPhone;
	}

	public void setUserCellPhone(String userCellPhone) {
		this.userCellPhone = userCellPhone;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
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

	public String getOrgID() {
		return orgID;
	}

	public void setOrgID(String orgID) {
		this.orgID = orgID;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getUserOuterPhone() {
		return userOuterPhone;
	}

	public void setUserOuterPhone(String userOuterPhone) {
		this.userOuterPhone = userOuterPhone;
	}

	public int getUserLoginType() {
		return userLoginType;
	}

	public void setUserLoginType(int userLoginType) {
		this.userLoginType = userLoginType;
	}
	
	public String getPositionCode() {
		return positionCode;
	}

	public void setPositionCode(String positionCode) {
		this.positionCode = positionCode;
	}

	public int getInheritPrivilege() {
		return inheritPrivilege;
	}

	public void setInheritPrivilege(int inheritPrivilege) {
		this.inheritPrivilege = inheritPrivilege;
	}
}
