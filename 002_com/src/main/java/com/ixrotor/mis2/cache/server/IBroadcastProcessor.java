package com.ixrotor.mis2.cache.server;

/**
 * 接口 IBroadcastProcessor
 * 
 */
public interface IBroadcastProcessor {
	/**
	 * 处理接收到的数据
	 * @param message
	 */
	public void process(byte[] message);
}
