/*
 * Keeps an in-memory cache of row objects grouped by entity class name and then by key, answers
 * key lookups and field-equality queries, and mirrors each change to other nodes. Public put and
 * remove pass to private overloads that update the nested maps and, when the static sync flag is
 * on, encode the change as a length-prefixed byte message broadcast through the shared
 * Synchronizer. Messages received under the same id come back through process and are decoded.
 * They are applied with sync off, so a received change is not broadcast again. A null value in a
 * message means removal.
 */
package com.ixrotor.mis2.cache.server;

import com.ixrotor.mis2.cache.IRowData;
import com.ixrotor.mis2.cache.SerializeUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表缓存服务器.
 */
public class TableCacheServer extends AbstractTableCacheServer implements IBroadcastProcessor {

	/**
	 * Created eagerly, so the constructor's registration with the Synchronizer runs when the class
	 * is first loaded.
	 */
	private static TableCacheServer instance = new TableCacheServer();
	/**
	 * Static and read on every public put and remove, so changing it affects all later calls.
	 */
	private static boolean isSync = true; // 缓存是否同步

	/**
	 * @return 缓存是否同步.
	 * <p>返回类型 : boolean</p>
	 */
	public static boolean isSync() {
		return isSync;
	}

	/**
	 * 设置缓存是否同步.
	 * <p>返回类型 : void</p>
	 * @param is_sync 缓存是否同步
	 */
	public static void setSync(boolean is_sync) {
		isSync = is_sync;
	}

	/**
	 * @return 表缓存服务器.
	 * <p>返回类型 : TableCacheServer</p>
	 */
	public static TableCacheServer getInstance() {
		return instance;
	}

	// 映射 <实体类名称, <关键字, 实体对象>>
	private Map<String, Map<String, IRowData>> cache = null;

	private Synchronizer syncor = null;

	/**
	 * 构造一个表缓存服务器.
	 */
	private TableCacheServer() {
		super();
		cache = new HashMap<String, Map<String, IRowData>>();
		syncor = Synchronizer.getInstance();
		// Registers under the same id that sync broadcasts with, so this instance receives the
		// messages other nodes send.
		syncor.addBroadcastProcessor(131073, this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrotor.mis2.cache.server.AbstractTableCacheServer#get(java.lang.String, java.lang.String)
	 */
	@Override
	public IRowData get(String clsName, String key) {
		Map<String, IRowData> entry = cache.get(clsName);
		return entry == null ? null : entry.get(key);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrotor.mis2.cache.server.AbstractTableCacheServer#put(java.lang.String, com.ixrotor.mis2.cache.IRowData)
	 */
	@Override
	public void put(String clsName, IRowData value) {
		// Uses the current value of the static flag, so it broadcasts only while sync is enabled.
		put(clsName, value, isSync);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrotor.mis2.cache.server.AbstractTableCacheServer#remove(java.lang.String, java.lang.String)
	 */
	@Override
	public void remove(String clsName, String key) {
		remove(clsName, key, isSync);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrotor.mis2.cache.server.AbstractTableCacheServer#query(java.lang.String, java.util.Map)
	 */
	@Override
	public List<IRowData> query(String clsName, Map<String, Object> filters) {
		// An unknown class name yields an empty list rather than null. An empty filters map
		// matches every row of the class.
		Map<String, IRowData> entry = cache.get(clsName);
		List<IRowData> result = new ArrayList<IRowData>();
		if (entry != null) {
			for (IRowData value : entry.values()) {
				if (match(value, filters)) {
					result.add(value);
				}
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrotor.mis2.cache.server.IBroadcastProcessor#process(byte[])
	 */
	public void process(byte[] message) {
		processSyncMessage(message);
	}

	/*
	 * 设置一个实体缓存.
	 * <p>返回类型 : void</p>
	 * @param clsName 实体名称
	 * @param value 实体对象
	 * @param needSync 是否要同步
	 */
	private void put(String clsName, IRowData value, boolean needSync) {
		Map<String, IRowData> entry = cache.get(clsName);
		if (entry == null) {
			// The new inner map only becomes visible once it is stored back into cache a few lines
			// later.
			entry = new HashMap<String, IRowData>();
		}
		String key = value.getKey();
		entry.put(key, value);
		cache.put(clsName, entry);
		if (needSync) {
			sync(clsName, key, value);
		}
	}

	/*
	 * 移除一个实体缓存.
	 * <p>返回类型 : void</p>
	 * @param clsName 实体名称
	 * @param key 关键字
	 * @param needSync 是否要同步
	 */
	private void remove(String clsName, String key, boolean needSync) {
		Map<String, IRowData> entry = cache.get(clsName);
		if (entry != null) {
			entry.remove(key);
		}

		if (needSync) {
			// Broadcasts a null value, which receivers read as a removal, even if the key was not
			// cached here.
			sync(clsName, key, null);
		}
	}

	/*
	 * 判断实体是否匹配过滤条件.
	 * <p>返回类型 : boolean</p>
	 * @param obj 实体
	 * @param filters 过滤条件
	 * @return
	 */
	private boolean match(IRowData obj, Map<String, Object> filters) {
		// A row matches only if, for every filter, the derived getter exists and the filter value
		// equals its result. For example, filter status=1 needs getStatus() to return a value
		// equal to 1.
		Class cls = obj.getClass();
		boolean isMatch = true;
		for (String fieldName : filters.keySet()) {
			String methodName = getMethodName(fieldName);
			try {
				Method method = cls.getMethod(methodName);
				Object fieldValue = method.invoke(obj);
				Object filterValue = filters.get(fieldName);
				isMatch = (filterValue.equals(fieldValue));
				if (!isMatch) {
					break;
				}
			} catch (Exception e) {
				// A missing getter, an invocation error or a null filter value all make the row
				// not match.
				isMatch = false;
				break;
			}
		}
		return isMatch;
	}

	/*
	 * 根据字段名称获取反射方法名称.
	 * <p>返回类型 : String:</p>
	 * @param fieldName 字段名称
	 * @return
	 */
	private String getMethodName(String fieldName) {
		StringBuffer buf = new StringBuffer();
		buf.append("get");
		// For example, "userName" becomes "getUserName". The field name must have at least one
		// character.
		buf.append(fieldName.substring(0, 1).toUpperCase());
		buf.append(fieldName.substring(1));
		return buf.toString();
	}

	/*
	 * 同步缓存到集群其他节点.
	 * <p>返回类型 : void</p>
	 * @param clsName 实体名称
	 * @param key 关键字
	 * @param value 实体
	 */
	private void sync(String clsName, String key, Serializable value) {
		byte[] syncMsg = buildSyncMessage(clsName, key, value);
		syncor.broadcast(131073, syncMsg);
	}

	/*
	 * 构建同步消息.
	 * <p>返回类型 : byte[]</p>
	 * @param clsName 实体名称
	 * @param key 关键字
	 * @param value 实体
	 * @return
	 */
	private byte[] buildSyncMessage(String clsName, String key, Serializable value) {
		byte[] msg = null;
		try {
			byte[] nameBuf = SerializeUtils.serializeString(clsName);
			byte[] keyBuf = SerializeUtils.serializeString(key);
			byte[] valueBuf = SerializeUtils.serializeObject(value);
			int nameLen = nameBuf.length;
			byte[] nameLenBuf = SerializeUtils.serializeInt(nameLen);
			int keyLen = keyBuf.length;
			byte[] keyLenBuf = SerializeUtils.serializeInt(keyLen);
			int valueLen = valueBuf.length;
			byte[] valueLenBuy = SerializeUtils.serializeInt(valueBuf.length);
			// The layout is a 12-byte header holding three 4-byte lengths (name, key, value), then
			// the three bodies in that order. For example, lengths 5, 3 and 40 give 60 bytes, with
			// the key at offset 17 and the value at offset 20.
			msg = new byte[12 + nameLen + keyLen + valueLen];
			// 写入实体名称长度
			System.arraycopy(nameLenBuf, 0, msg, 0, 4);
			// 写入关键字对象串长度
			System.arraycopy(keyLenBuf, 0, msg, 4, 4);
			// 写入实体对象串长度
			System.arraycopy(valueLenBuy, 0, msg, 8, 4);
			System.arraycopy(nameBuf, 0, msg, 12, nameLen);
			System.arraycopy(keyBuf, 0, msg, 12 + nameLen, keyLen);
			System.arraycopy(valueBuf, 0, msg, 12 + nameLen + keyLen, valueLen);
		} catch (Exception e) {
			// On any serialization error, the stack trace is printed and null is returned.
			e.printStackTrace();
		}

		return msg;
	}

	/*
	 * 处理同步消息
	 * <p>返回类型 : void</p>
	 * @param message
	 */
	private void processSyncMessage(byte[] message) {
		byte[] lenBuf = new byte[4];
		// Reads the header with the same offsets buildSyncMessage writes, then decodes each body
		// from its running offset.
		System.arraycopy(message, 0, lenBuf, 0, 4); // 读取实体名称长度
		int nameLen = SerializeUtils.unserializeInt(lenBuf);
		System.arraycopy(message, 4, lenBuf, 0, 4); // 读取关键字长度
		int keyLen = SerializeUtils.unserializeInt(lenBuf);
		System.arraycopy(message, 8, lenBuf, 0, 4); // 读取实体对象串长度
		int valueLen = SerializeUtils.unserializeInt(lenBuf);
		try {
			// 读取实体名称
			byte[] nameBuf = new byte[nameLen];
			System.arraycopy(message, 12, nameBuf, 0, nameLen);
			String name = SerializeUtils.unserializeString(nameBuf);
			// A name or key that fails to decode ends processing without touching the cache.
			if (name == null) {
				return;
			}
			// 读取关键字
			byte[] keyBuf = new byte[keyLen];
			System.arraycopy(message, 12 + nameLen, keyBuf, 0, keyLen);
			String key = SerializeUtils.unserializeString(keyBuf);
			if (key == null) {
				return;
			}
			// 读取实体对象
			byte[] valueBuf = new byte[valueLen];
			System.arraycopy(message, 12 + nameLen + keyLen, valueBuf, 0, valueLen);
			IRowData value = (IRowData) SerializeUtils.unserializeObject(valueBuf);
			if (value != null) {
				// The false flag stops a received change from being broadcast back to the cluster.
				put(name, value, false);
			} else {
				remove(name, key, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
