package com.ixrotor.cacheManager.domain;

import org.json.JSONObject;

/** One row of gez_DataSetCacheDefine: a data set kept in the cache database, and when to refresh it. */
public class DataSetCacheDefine {
	private String cacheDataSetName;
	/** {dataSourceName, datasetName, sql, ...} */
	private JSONObject cacheDataSetDefine;
	/** {refreshType: 0 none, 1 reload every refreshTime seconds, 2 delete} */
	private JSONObject refreshStrategy;

	public DataSetCacheDefine(String cacheDataSetName, JSONObject cacheDataSetDefine, JSONObject refreshStrategy) {
		this.cacheDataSetName = cacheDataSetName;
		this.cacheDataSetDefine = cacheDataSetDefine;
		this.refreshStrategy = refreshStrategy;
	}

	public String getCacheDataSetName() {
		return cacheDataSetName;
	}

	public JSONObject getCacheDataSetDefine() {
		return cacheDataSetDefine;
	}

	public JSONObject getRefreshStrategy() {
		return refreshStrategy;
	}
}
