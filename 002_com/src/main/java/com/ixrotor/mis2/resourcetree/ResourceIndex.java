/*
 * Links one dictionary entry ID to the list of resource IDs attached to it, with an inherit flag
 * stored alongside. The dictionary ID is also the cache key.
 */
package com.ixrotor.mis2.resourcetree;

import com.ixrotor.mis2.cache.IRowData;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源词典索引 词典索引和资源外键关联
 */
public class ResourceIndex implements IRowData {

	private static final long serialVersionUID = 3156975200524488722L;
	private List<Integer> reslist = new ArrayList<Integer>();
	private int dicID;
	private int inherit; // 是否继承上级

	public List<Integer> getResIDs() {
		return reslist;
	}

	public int getDic_id() {
		return dicID;
	}

	public void setDic_id(int dic_id) {
		this.dicID = dic_id;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String getKey() {
		// The key is dicID as decimal text, so 42 gives "42" and an index whose ID was never set
		// keys as "0".
		return this.dicID + "";
	}

	public void setInherit(int inherit) {
		this.inherit = inherit;
	}

	public int getInherit() {
		return this.inherit;
	}

	public void setResIDs(List<Integer> resIDs) {
		this.reslist = resIDs;
	}

	public void addResID(int resID) {
		reslist.add(resID);
	}

	/**
	 * indexOf boxes resID and matches it by value. remove then takes the int position, so only the
	 * first matching entry is removed.
	 */
	public void removeResID(int resID) {
		int index = reslist.indexOf(resID);
		if (index >= 0) {
			reslist.remove(index);
		}
	}

	/**
	 * Setting the same value at a found position leaves the list as it was, so in effect this only
	 * appends IDs that are not yet present.
	 */
	public void updateResID(int resID) {
		int index = reslist.indexOf((Integer) resID);
		if (index >= 0) {
			reslist.set(index, resID);
		} else {
			reslist.add(resID);
		}
	}

}
