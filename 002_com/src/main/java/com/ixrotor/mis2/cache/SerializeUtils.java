/*
 * Byte codecs shared by the cache servers: ints as 4 little-endian bytes, strings as UTF-8, and
 * objects through Java serialization. Each encoder pairs with a decoder. The empty cases line up:
 * a null object encodes to an empty array, and an empty array decodes back to null, which KV sync
 * messages use to signal a removal.
 */
package com.ixrotor.mis2.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 类 SerializeUtils
 * 
 */
public class SerializeUtils {
	public static final String SERIALIZE_CHARSET = "utf-8";

	/**
	 * 序列化数字
	 * 
	 * @param num
	 * @return
	 */
	public static byte[] serializeInt(int num) {
		byte[] result = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Lowest byte first: 258 gives {2, 1, 0, 0}, and -1 gives four 0xFF bytes.
			result[i] = (byte) ((num >> (i * 8)) & 0xFF);
		}

		return result;
	}

	/**
	 * 反序列化数字
	 * 
	 * @param b
	 * @return
	 */
	public static int unserializeInt(byte[] b) {
		int result = 0;
		int len = Math.min(b.length, 4);
		for (int i = 0; i < len; i++) {
			// Masking with 0xFF stops sign extension, so four 0xFF bytes decode back to -1. Arrays
			// shorter than 4 leave the high bytes zero, so {2, 1} gives 258.
			result |= ((b[i] & 0xFF) << (8 * i));
		}

		return result;
	}

	/**
	 * 序列化字符串
	 * 
	 * @param str
	 * @return
	 */
	public static byte[] serializeString(String str) {
		byte[] buf = null;

		try {
			buf = str.getBytes(SERIALIZE_CHARSET);
		} catch (Exception e) {
		}

		return buf;
	}

	/**
	 * 反序列化字符串
	 * 
	 * @param b
	 * @return
	 */
	public static String unserializeString(byte[] b) {
		// Both null and zero-length input give null, never an empty string.
		if (b == null || b.length == 0) {
			return null;
		}

		String str = null;

		try {
			str = new String(b, SERIALIZE_CHARSET);
		} catch (Exception e) {
			str = null;
		}

		return str;
	}

	/**
	 * 序列化Java对象
	 * 
	 * @param obj
	 * @return
	 * @throws IOException
	 */
	public static byte[] serializeObject(Serializable obj) throws IOException {
		byte[] result = null;

		if (obj == null) {
			result = new byte[0];
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);

			try {
				oos.writeObject(obj);
				oos.flush();

				result = baos.toByteArray();
			} finally {
				oos.close();
				baos.close();
			}
		}

		return result;
	}

	/**
	 * 反序列化Java对象
	 * 
	 * @param buf
	 * @return
	 * @throws Exception
	 */
	public static Serializable unserializeObject(byte[] buf) throws Exception {
		if (buf == null || buf.length == 0) {
			return null;
		}

		Serializable obj = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
		ObjectInputStream ois = new ObjectInputStream(bais);

		try {
			obj = (Serializable) ois.readObject();
		} finally {
			ois.close();
			bais.close();
		}

		return obj;
	}

}
