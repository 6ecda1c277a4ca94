/*
 * Carries one organisation record as a mutable bean: ID, name, description, sort order, parent ID,
 * path, status and five generic string slots. All are public fields with plain accessors.
 */
package com.ixbeto.mis2.managefunction;

public class OrgInfo {
	
	
	/**
	 * The field is capitalised, and getOrgID/setOrgID are its bean-property accessors; the setter
	 * can assign it without this because the parameter orgID differs in case from the field.
	 */
	public int OrgID;
	public String orgName;
	public String orgDescript;
	public int    orgOrder;
	/**
	 * The parent is an int ID here, 0 when unset, whereas OrgManager keeps orgFather as a String.
	 */
	public int    orgFather;
	public String orgPath;
	public int    orgStatus;
	public String sysBack1;
	public String sysBack2;
	public String sysBack3;
	public String sysBack4;
	public String sysBack5;
	public String getOrgDescript() {
		return orgDescript;
	}
	public void setOrgDescript(String orgDescript) {
		this.orgDescript = orgDescript;
	}
	public int getOrgFather() {
		return orgFather;
	}
	public void setOrgFather(int orgFather) {
		this.orgFather = orgFather;
	}
	public int getOrgID() {
		return OrgID;
	}
	public void setOrgID(int orgID) {
		OrgID = orgID;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public int getOrgOrder() {
		return orgOrder;
	}
	public void setOrgOrder(int orgOrder) {
		this.orgOrder = orgOrder;
	}
	public String getOrgPath() {
		return orgPath;
	}
	public void setOrgPath(String orgPath) {
		this.orgPath = orgPath;
	}
	public int getOrgStatus() {
		return orgStatus;
	}
	public void setOrgStatus(int orgStatus) {
		this.orgStatus = orgStatus;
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
