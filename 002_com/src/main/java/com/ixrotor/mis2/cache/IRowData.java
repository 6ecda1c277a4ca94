/*
 * Row contract for the table cache: serializable, identified by a string key.
 */
package com.ixrotor.mis2.cache;

import java.io.Serializable;

public interface IRowData extends Serializable {
	public String getKey();
}
