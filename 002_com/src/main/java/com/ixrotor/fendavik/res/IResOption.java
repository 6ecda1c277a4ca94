package com.ixrotor.fendavik.res;

/** 资源中心加载资源后的操作接口
 */
public interface IResOption {
	/**
	 * 获得选项
	 */
	public String getResOption(int rptPric, int resType, String options,String path,String resName,String resId);
}
