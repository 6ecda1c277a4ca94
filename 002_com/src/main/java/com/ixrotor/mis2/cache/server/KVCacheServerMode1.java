/*
 * In-memory key-value cache kept in step across cluster nodes. A local put or remove changes the
 * Hashtable and then broadcasts a KV sync message through Synchronizer. Messages from other nodes
 * arrive through process and are applied with innerPut or innerRemove, which change the table
 * without broadcasting again, so updates do not echo back. Building the singleton also creates the
 * Synchronizer singleton and registers this object as the handler for KV sync messages.
 */
package com.ixrotor.mis2.cache.server;

import com.ixrotor.mis2.cache.SerializeUtils;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * 类 KVCacheServerMode1
 * 
 */
public class KVCacheServerMode1 extends AbstractKVCacheServer implements
		IBroadcastProcessor {
	private static KVCacheServerMode1 instance = new KVCacheServerMode1();

	/**
	 * 获取单例对象
	 * 
	 * @return
	 */
	public static KVCacheServerMode1 getInstance() {
		return instance;
	}

	/**
	 * Hashtable methods are synchronized, which matters because sync messages are applied on
	 * Synchronizer connection threads while callers use get and put.
	 */
	private Hashtable<String, Serializable> cache = null;
	private Synchronizer syncor = null;

	private KVCacheServerMode1() {
		cache = new Hashtable<String, Serializable>();
		syncor = Synchronizer.getInstance();
		syncor.addBroadcastProcessor(Synchronizer.MESSAGE_TYPE_KV_SYNC, this);
	}

	/**
	 * 获取对应键的缓存的对象
	 * 
	 * @param key
	 * @return
	 */
	@Override
	public Serializable get(String key) {
		return cache.get(key);
	}

	/**
	 * 添加缓存对象
	 * 
	 * @param key
	 * @param value
	 */
	@Override
	public void put(String key, Serializable value) {
		innerPut(key, value);

		// 同步操作
		sync(key, value);
	}

	/**
	 * 移除缓存对象
	 * 
	 * @param key
	 */
	@Override
	public void remove(String key) {
		innerRemove(key);

		// 同步操作
		sync(key, null);
	}

	private void innerPut(String key, Serializable value) {
		cache.put(key, value);
	}

	private void innerRemove(String key) {
		cache.remove(key);
	}

	/**
	 * 同步到其它集群服务器节点
	 * 
	 * @param key
	 * @param value
	 */
	private void sync(String key, Serializable value) {
		byte[] syncMsg = buildSyncMessage(key, value);
		syncor.broadcast(Synchronizer.MESSAGE_TYPE_KV_SYNC, syncMsg);
	}

	private byte[] buildSyncMessage(String key, Serializable value) {
		byte[] msg = null;

		try {
			byte[] keyBuf = SerializeUtils.serializeString(key);
			byte[] valueBuf = SerializeUtils.serializeObject(value);
			int keyLen = keyBuf.length;
			byte[] keyLenBuf = SerializeUtils.serializeInt(keyLen);
			int valueLen = valueBuf.length;
			byte[] valueLenBuy = SerializeUtils.serializeInt(valueBuf.length);

			// Layout: key length and value length as 4-byte little-endian ints, then the key
			// bytes, then the value bytes. A 2-byte key and a 50-byte value give 60 bytes, with
			// the value starting at offset 10.
			msg = new byte[keyLen + valueLen + 8];
			System.arraycopy(keyLenBuf, 0, msg, 0, 4);
			System.arraycopy(valueLenBuy, 0, msg, 4, 4);
			System.arraycopy(keyBuf, 0, msg, 8, keyLen);
			System.arraycopy(valueBuf, 0, msg, 8 + keyLen, valueLen);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return msg;
	}

	private void processSyncMessage(byte[] message) {
		byte[] lenBuf = new byte[4];
		System.arraycopy(message, 0, lenBuf, 0, 4);
		int keyLen = SerializeUtils.unserializeInt(lenBuf);
		System.arraycopy(message, 4, lenBuf, 0, 4);
		int valueLen = SerializeUtils.unserializeInt(lenBuf);
		
		try {
			byte[] keyBuf = new byte[keyLen];
			System.arraycopy(message, 8, keyBuf, 0, keyLen);
			String key = SerializeUtils.unserializeString(keyBuf);
			if(key == null){
				//序列化键失败或键为null(删除整表功能)
				//因目前没有整表删除的功能实现，所以直接返回
				return;
			}
			
			byte[] valueBuf = new byte[valueLen];
			System.arraycopy(message, keyLen + 8, valueBuf, 0, valueLen);
			// A removal is sent as a null value, which serializeObject encodes as zero bytes
			// (valueLen 0). unserializeObject turns that back into null, which selects
			// innerRemove.
			Serializable value = SerializeUtils.unserializeObject(valueBuf);
			if(value != null){
				innerPut(key, value);
			}else{
				innerRemove(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void process(byte[] message) {
		processSyncMessage(message);
	}
}
