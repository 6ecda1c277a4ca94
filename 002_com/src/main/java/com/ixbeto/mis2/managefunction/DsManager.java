/*
 * Holds one data-source record as a plain mutable bean: a name, driver, URL, user and password, an
 * owning organisation ID, and a set of integer codes and flags. Each value is a public field with
 * a matching getter and setter that read or write it directly. Nothing is validated or derived, so
 * callers may use the field or the accessor interchangeably.
 */
package com.ixbeto.mis2.managefunction;

public class DsManager {


	/**
	 * Fields take Java defaults, with ints starting at 0 and strings at null, so an unset code or
	 * flag reads as 0 rather than as absent.
	 */
	public int id;
	public String dsName;
	public int dsType;
	public String dsDriver;
	public String  dsUrl;
	public int orgID;
	public String dsUser;
	/**
	 * The password is stored and returned exactly as set; this class applies no encoding.
	 */
	public String dsPassword;
	public int dsSysType;
	public String dsClientCode;
	public String dsDbcode;
	public int dbTurnCode;
	public int dbSqlTurnCode;
	public int sensitivity;

	/**
	 * isModel and isComma are ints, not booleans, and the class puts no limit on their values, so
	 * callers decide which numbers mean set.
	 */
	public int isModel;
	public int isComma;

	/**
	 * Generic string slots that this class only stores and returns; it gives them no meaning.
	 */
	public String sysBack1; 
	public String sysBack2; 
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDsName() {
		return dsName;
	}
	public void setDsName(String dsName) {
		this.dsName = dsName;
	}
	public int getDsType() {
		return dsType;
	}
	public void setDsType(int dsType) {
		this.dsType = dsType;
	}
	public String getDsDriver() {
		return dsDriver;
	}
	public void setDsDriver(String dsDriver) {
		this.dsDriver = dsDriver;
	}
	public String getDsUrl() {
		return dsUrl;
	}
	public void setDsUrl(String dsUrl) {
		this.dsUrl = dsUrl;
	}
	public int getOrgID() {
		return orgID;
	}
	public void setOrgID(int orgID) {
		this.orgID = orgID;
	}
	public String getDsUser() {
		return dsUser;
	}
	public void setDsUser(String dsUser) {
		this.dsUser = dsUser;
	}
	public String getDsPassword() {
		return dsPassword;
	}
	public void setDsPassword(String dsPassword) {
		this.dsPassword = dsPassword;
	}
	public int getDsSysType() {
		return dsSysType;
	}
	public void setDsSysType(int dsSysType) {
		this.dsSysType = dsSysType;
	}
	public String getDsClientCode() {
		return dsClientCode;
	}
	public void setDsClientCode(String dsClientCode) {
		this.dsClientCode = dsClientCode;
	}
	public String getDsDbcode() {
		return dsDbcode;
	}
	public void setDsDbcode(String dsDbcode) {
		this.dsDbcode = dsDbcode;
	}
	public int getDbTurnCode() {
		return dbTurnCode;
	}
	public void setDbTurnCode(int dbTurnCode) {
		this.dbTurnCode = dbTurnCode;
	}
	public int getDbSqlTurnCode() {
		return dbSqlTurnCode;
	}
	public void setDbSqlTurnCode(int dbSqlTurnCode) {
		this.dbSqlTurnCode = dbSqlTurnCode;
	}
	public int getSensitivity() {
		return sensitivity;
	}
	public void setSensitivity(int sensitivity) {
		this.sensitivity = sensitivity;
	}
	public int getIsModel() {
		return isModel;
	}
	public void setIsModel(int isModel) {
		this.isModel = isModel;
	}
	public int getIsComma() {
		return isComma;
	}
	public void setIsComma(int isComma) {
		this.isComma = isComma;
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




}
