/*
 * Describes an organisation with a different field set from OrgInfo. Besides ID, name, order and
 * description, it has an org code, two integer status fields and five string slots, all exposed as
 * public fields with getters and setters.
 */
package com.ixbeto.mis2.managefunction;

public class OrgManager {
	public int orgID;
	public String orgName;
	public int orgOrder;
	/**
	 * The parent is a String here, unlike OrgInfo's int orgFather, so moving values between the
	 * two classes needs a conversion.
	 */
	public String orgFather;
	public String orgDescript;
	/**
	 * These are spelt sysbck rather than sysBack as in the sibling beans, so the accessors are
	 * getSysbck1 through getSysbck5.
	 */
	public String sysbck1;
	public String sysbck2;
	public String sysbck3;
	public String sysbck4;
	public String sysbck5;
	/**
	 * sysstatu and orgStatus are separate ints, both 0 by default, and setting one leaves the
	 * other unchanged.
	 */
	public int sysstatu;
	public String orgCode;
	public int orgStatus;
	public int getOrgID() {
		return orgID;
	}
	public void setOrgID(int orgID) {
		this.orgID = orgID;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getOrgDescript() {
		return orgDescript;
	}
	public void setOrgDescript(String orgDescript) {
		this.orgDescript = orgDescript;
	}
	public int getOrgOrder() {
		return orgOrder;
	}
	public void setOrgOrder(int orgOrder) {
		this.orgOrder = orgOrder;
	}
	public String getOrgFather() {
		return orgFather;
	}
	public void setOrgFather(String orgFather) {
		this.orgFather = orgFather;
	}
	public String getSysbck1() {
		return sysbck1;
	}
	public void setSysbck1(String sysbck1) {
		this.sysbck1 = sysbck1;
	}
	public String getSysbck2() {
		return sysbck2;
	}
	public void setSysbck2(String sysbck2) {
		this.sysbck2 = sysbck2;
	}
	public String getSysbck3() {
		return sysbck3;
	}
	public void setSysbck3(String sysbck3) {
		this.sysbck3 = sysbck3;
	}
	public String getSysbck4() {
		return sysbck4;
	}
	public void setSysbck4(String sysbck4) {
		this.sysbck4 = sysbck4;
	}
	public String getSysbck5() {
		return sysbck5;
	}
	public void setSysbck5(String sysbck5) {
		this.sysbck5 = sysbck5;
	}
	public int getSysstatu() {
		return sysstatu;
	}
	public void setSysstatu(int sysstatu) {
		this.sysstatu = sysstatu;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public int getOrgStatus() {
		return orgStatus;
	}
	public void setOrgStatus(int orgStatus) {
		this.orgStatus = orgStatus;
	}

	
	
}
