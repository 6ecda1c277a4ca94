/*
 * Holds, for one key object, a table of resource IDs with a grant value and a deny value per
 * resource, stored as three parallel lists that share positions. addResource, removeResource and
 * updateResource change all three lists together. The getters read them by position, and
 * indexOfResourceId turns a resource ID into that position.
 */
package com.ixrotor.mis2.resourcetree;

import com.ixrotor.mis2.cache.IRowData;

import java.util.ArrayList;
import java.util.List;

public class Privilege implements IRowData {
	private static final long serialVersionUID = 3156975200524488722L;
	private Object id;
	/**
	 * Position i in resIDs, privs and noPrivs describes the same resource. The single-list add
	 * methods below change only one list, so they can leave the three lists unequal in length.
	 */
	private List<Integer> resIDs = new ArrayList<Integer>();
	private List<Integer> privs = new ArrayList<Integer>();
	private List<Integer> noPrivs = new ArrayList<Integer>();

	public Object getId() {
		return id;
	}

	public void setId(Object roleId) {
		this.id = roleId;
	}

	public List<Integer> getResIDs() {
		return resIDs;
	}

	public void setResIDs(List<Integer> resIDs) {
		this.resIDs = resIDs;
	}

	/**
	 * Unboxes the stored Integer; an index outside the list throws IndexOutOfBoundsException.
	 */
	public int getResIdAt(int index) {
		return resIDs.get(index);
	}

	/**
	 * The int is boxed, so indexOf matches by value and returns the first matching position, or -1
	 * when the ID is absent.
	 */
	public int indexOfResourceId(int resourceId) {
		return resIDs.indexOf(resourceId);
	}

	public List<Integer> getPrivs() {
		return privs;
	}

	public void setPrivs(List<Integer> privs) {
		this.privs = privs;
	}

	/**
	 * Positions past the end of privs give 0 rather than an exception, so a resource added only
	 * through addResID reads as 0. A negative index still throws.
	 */
	public int getPrivtypeAt(int index) {
		if (index >= privs.size()) {
			return 0;
		}
		return privs.get(index);
	}

	public int getNoPrivtypeAt(int index) {
		if (index >= noPrivs.size()) {
			return 0;
		}
		return noPrivs.get(index);
	}

	/**
	 * The key is the id's string form, so id must be set first or toString fails with a
	 * NullPointerException.
	 */
	public String getKey() {
		return id.toString();
	}

	public List<Integer> getNoPrivs() {
		return noPrivs;
	}

	public void setNoPrivs(List<Integer> noPrivs) {
		this.noPrivs = noPrivs;
	}

	public void addResID(int resID) {
		resIDs.add(resID);
	}

	public void addPrivtype(int Priv) {
		privs.add(Priv);
	}

	public void addNoPrivtype(int noPriv) {
		noPrivs.add(noPriv);
	}

	public void addResource(int resID, int priv, int noPriv) {
		resIDs.add(resID);
		privs.add(priv);
		noPrivs.add(noPriv);
	}

	/**
	 * index is a primitive int, so remove(int) drops the entry at that position in each list. An
	 * unknown resID leaves all three lists unchanged.
	 */
	public void removeResource(int resID) {
		int index = indexOfResourceId(resID);
		if (index >= 0) {
			resIDs.remove(index);
			privs.remove(index);
			noPrivs.remove(index);
		}
	}

	/**
	 * Works as an upsert: an existing resID has its two values replaced in place and keeps its
	 * position, while an unknown one is appended at the end.
	 */
	public void updateResource(int resID, int priv, int noPriv) {
		int index = indexOfResourceId(resID);
		if (index >= 0) {
			resIDs.set(index, resID);
			privs.set(index, priv);
			noPrivs.set(index, noPriv);
		} else {
			addResource(resID, priv, noPriv);
		}
	}

}
