/*
 * Holds a document resource's attributes for DocAccess.saveDoc. All of them are strings except
 * docID, which is a String array, and each is read and written through an unchecked getter and
 * setter pair.
 */
package com.ixbeto.mis2.access;

//用于资源传递的相应实体
public class DocRes {

	/**
	 * The array is stored and returned by reference, and saveDoc never reads it.
	 */
	private String[] docID=null;
	/**
	 * saveDoc writes this as Res_ID; the other fields it reads go to the T_Res column named beside
	 * each value in its list.
	 */
	private String docResID=null;
	/**
	 * Order is text, so saveDoc hands Res_Order a string; nothing here checks that it is numeric.
	 */
	private String docOrder=null;
	private String docFatherID=null;
	private String docResType=null;
	private String docResName=null;
	private String docResDesc=null;
	private String docResPath=null;
	/**
	 * The capitalised name matches the T_Res column Res_HasPostil; its setter assigns without
	 * this. because the parameter name differs in case.
	 */
	private String Res_HasPostil=null;
	/**
	 * docIsAbsolute, docShowleaf and docUrltarget are not among the values saveDoc inserts, so
	 * setting them has no effect on the saved row.
	 */
	private String docIsAbsolute=null;
	private String docResisLeaf=null;
	private String docIsMenu=null;
	private String docResCreator=null;
	private String docIsEncodepath=null;
	/**
	 * saveDoc passes flags and status through as unconverted strings, so an unset one goes into
	 * its parameter list as null.
	 */
	private String docStatu=null;
	private String docHasarg=null;
	private String docShowleaf=null;
	private String docUrltarget=null;
	private String docIsInherit=null;
	/**
	 * saveDoc stores the grade path as given; nothing here builds it from the parent id or checks
	 * it against that id.
	 */
	private String docResGradePath=null;
	/**
	 * saveDoc writes this as its last value, res_openwith.
	 */
	private String docOpenWith=null;
	public String getDocOpenWith() {
		return docOpenWith;
	}
	public void setDocOpenWith(String docOpenWith) {
		this.docOpenWith = docOpenWith;
	}
	public String getDocResGradePath() {
		return docResGradePath;
	}
	public void setDocResGradePath(String docResGradePath) {
		this.docResGradePath = docResGradePath;
	}
	public String getDocIsInherit() {
		return docIsInherit;
	}
	public void setDocIsInherit(String docIsInherit) {
		this.docIsInherit = docIsInherit;
	}
	public String[] getDocID() {
		return docID;
	}
	/**
	 * Keeps the caller's array, not a copy.
	 */
	public void setDocID(String[] docID) {
		this.docID = docID;
	}
	public String getDocResID() {
		return docResID;
	}
	public void setDocResID(String docResID) {
		this.docResID = docResID;
	}
	public String getDocOrder() {
		return docOrder;
	}
	public void setDocOrder(String docOrder) {
		this.docOrder = docOrder;
	}
	public String getDocFatherID() {
		return docFatherID;
	}
	public void setDocFatherID(String docFatherID) {
		this.docFatherID = docFatherID;
	}
	public String getDocResType() {
		return docResType;
	}
	public void setDocResType(String docResType) {
		this.docResType = docResType;
	}
	public String getDocResName() {
		return docResName;
	}
	public void setDocResName(String docResName) {
		this.docResName = docResName;
	}
	public String getDocResDesc() {
		return docResDesc;
	}
	public void setDocResDesc(String docResDesc) {
		this.docResDesc = docResDesc;
	}
	public String getDocResPath() {
		return docResPath;
	}
	public void setDocResPath(String docResPath) {
		this.docResPath = docResPath;
	}
	public String getRes_HasPostil() {
		return Res_HasPostil;
	}
	public void setRes_HasPostil(String resHasPostil) {
		Res_HasPostil = resHasPostil;
	}
	public String getDocIsAbsolute() {
		return docIsAbsolute;
	}
	public void setDocIsAbsolute(String docIsAbsolute) {
		this.docIsAbsolute = docIsAbsolute;
	}
	public String getDocResisLeaf() {
		return docResisLeaf;
	}
	public void setDocResisLeaf(String docResisLeaf) {
		this.docResisLeaf = docResisLeaf;
	}
	public String getDocIsMenu() {
		return docIsMenu;
	}
	public void setDocIsMenu(String docIsMenu) {
		this.docIsMenu = docIsMenu;
	}
	public String getDocResCreator() {
		return docResCreator;
	}
	public void setDocResCreator(String docResCreator) {
		this.docResCreator = docResCreator;
	}
	public String getDocIsEncodepath() {
		return docIsEncodepath;
	}
	public void setDocIsEncodepath(String docIsEncodepath) {
		this.docIsEncodepath = docIsEncodepath;
	}
	public String getDocStatu() {
		return docStatu;
	}
	public void setDocStatu(String docStatu) {
		this.docStatu = docStatu;
	}
	public String getDocHasarg() {
		return docHasarg;
	}
	public void setDocHasarg(String docHasarg) {
		this.docHasarg = docHasarg;
	}
	public String getDocShowleaf() {
		return docShowleaf;
	}
	public void setDocShowleaf(String docShowleaf) {
		this.docShowleaf = docShowleaf;
	}
	public String getDocUrltarget() {
		return docUrltarget;
	}
	public void setDocUrltarget(String docUrltarget) {
		this.docUrltarget = docUrltarget;
	}
	
}
