/*
 * Answers every after-delete call with an empty string and has no other effect.
 */
package com.ixrotor.fendavik.res;

/**
 * 删除资源之后操作的默认实现，不做任何处理。
 */
public class ResOperatorImpl implements IResOperator{
	public String afterDeleteRes(int resId) {
		return "";
	}
}
