package com.ixrotor.cacheManager.domain;

import java.sql.Timestamp;

/** A data set now held in the cache database, and when it was loaded. */
public class DataSetCacheInfo {
	private DataSetCacheDefine dataSetCacheDefine;
	private Timestamp dsLastModifyTime;

	public DataSetCacheInfo(DataSetCacheDefine dataSetCacheDefine, Timestamp dsLastModifyTime) {
		this.dataSetCacheDefine = dataSetCacheDefine;
		this.dsLastModifyTime = dsLastModifyTime;
	}

	public DataSetCacheDefine getDataSetCacheDefine() {
		return dataSetCacheDefine;
	}

	public Timestamp getDSLastModifyTime() {
		return dsLastModifyTime;
	}
}
