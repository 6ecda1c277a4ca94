/*
 * Pairs a resource with a privilege type so that pairs can be sorted by how deep each resource
 * sits in the tree.
 */
package com.ixrotor.mis2.resourcetree;

public class ResourceAndPriv implements Comparable<ResourceAndPriv> {
	private ResourceInfo recource;
	private int privtype;

	public ResourceInfo getRecource() {
		return recource;
	}

	public void setRecource(ResourceInfo recource) {
		this.recource = recource;
	}

	public int getPrivtype() {
		return privtype;
	}

	public void setPrivtype(int privtype) {
		this.privtype = privtype;
	}

	/**
	 * Depth is the number of comma-separated parts in the grade path, so "1,5,9" (3) sorts after
	 * "1,5" (2). Both resources must be set and have non-null paths.
	 */
	public int compareTo(ResourceAndPriv o) {
		int i = this.recource.getResGradePath().split(",").length;
		int j = o.getRecource().getResGradePath().split(",").length;
		return i - j;
	}

}
