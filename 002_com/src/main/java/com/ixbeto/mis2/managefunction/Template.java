/*
 * Holds one template record together with fields about an instance built from it. These cover
 * resource, type, note, status, creation time and creator, owning organisation and role with their
 * display names, assignment type, document status, instance ID and document type. Times are kept
 * as strings rather than date types. temId, instanceID and docType start at -1, while the other
 * ints start at Java's 0, so an unset ID or document type reads as -1.
 */
package com.ixbeto.mis2.managefunction;

public class Template {

	
	/**
	 * -1 marks a template that has no ID yet, until setTemId replaces it.
	 */
	public int temId = -1;
	public String temName;
	public int resId;
	public int temType;
	/**
	 * Warning and creation times are plain strings; no format is checked or parsed here.
	 */
	public String temWarningTime;
	public String temNote;
	public int temStatus;
	public String temCreateTime;
	public String temCreateor;
	public String temCreateorName;
	/**
	 * The organisation is a String ID paired with temOrgName for display, while the role is an int
	 * ID paired with tempRoleName, note the extra p in that name.
	 */
	public String temOrg;
	public String temOrgName;
	public int temGiveType;	
	public int temRole;
	public String tempRoleName;
	/**
	 * instanceStatus and temDocStatus are ints left at 0 until set, unlike instanceID and docType
	 * below.
	 */
	public int instanceStatus;
	public String temGetTemUser;
	public int temDocStatus;
	
	/**
	 * Starting at -1 lets an unset instance ID or document type be told apart from 0.
	 */
	public int instanceID = -1;
	public int docType = -1;

	
	
	public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	public String getTemCreateor() {
		return temCreateor;
	}
	public void setTemCreateor(String temCreateor) {
		this.temCreateor = temCreateor;
	}
	public String getTemCreateTime() {
		return temCreateTime;
	}
	public void setTemCreateTime(String temCreateTime) {
		this.temCreateTime = temCreateTime;
	}
	public void setTemWarningTime(String temWarningTime) {
		this.temWarningTime = temWarningTime;
	}
	public int getTemGiveType() {
		return temGiveType;
	}
	public void setTemGiveType(int temGiveType) {
		this.temGiveType = temGiveType;
	}
	public int getTemId() {
		return temId;
	}
	public void setTemId(int temId) {
		this.temId = temId;
	}
	public String getTemName() {
		return temName;
	}
	public void setTemName(String temName) {
		this.temName = temName;
	}
	public String getTemNote() {
		return temNote;
	}
	public void setTemNote(String temNote) {
		this.temNote = temNote;
	}
	public String getTemOrg() {
		return temOrg;
	}
	public void setTemOrg(String temOrg) {
		this.temOrg = temOrg;
	}
	public int getTemRole() {
		return temRole;
	}
	public void setTemRole(int temRole) {
		this.temRole = temRole;
	}
	public int getTemStatus() {
		return temStatus;
	}
	public void setTemStatus(int temStatus) {
		this.temStatus = temStatus;
	}
	public int getTemType() {
		return temType;
	}
	public void setTemType(int temType) {
		this.temType = temType;
	}
	public String getTemWarningTime() {
		return temWarningTime;
	}

	public int getTemDocStatus() {
		return temDocStatus;
	}

	public void setTemDocStatus(int temDocStatus) {
		this.temDocStatus = temDocStatus;
	}
	public String getTemGetTemUser() {
		return temGetTemUser;
	}
	public void setTemGetTemUser(String temGetTemUser) {
		this.temGetTemUser = temGetTemUser;
	}

	public String getTemCreateorName() {
		return temCreateorName;
	}
	public void setTemCreateorName(String temCreateorName) {
		this.temCreateorName = temCreateorName;
	}
	
	public String getTemOrgName() {
		return temOrgName;
	}
	public void setTemOrgName(String temOrgName) {
		this.temOrgName = temOrgName;
	}
	public int getInstanceStatus() {
		return instanceStatus;
	}
	public void setInstanceStatus(int instanceStatus) {
		this.instanceStatus = instanceStatus;
	}
	
	public String getTempRoleName() {
		return tempRoleName;
	}
	public void setTempRoleName(String tempRoleName) {
		this.tempRoleName = tempRoleName;
	}
	public int getInstanceID() {
		return instanceID;
	}
	public void setInstanceID(int instanceID) {
		this.instanceID = instanceID;
	}

	public int getDocType() {
		return docType;
	}
	public void setDocType(int docType) {
		this.docType = docType;
	}
	
}
