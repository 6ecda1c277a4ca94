package com.ixrotor.fendavik.res;

/** 删除资源之后的操作接口
 */
public interface IResOperator {
	
	/**
	 * 删除资源之后执行的操作
	 */
	public String afterDeleteRes(int resId);
}
