/*
 * Gzips strings and marks the result with a text prefix, so compress and uncompress can each
 * return input they must not touch. Compressed bytes are carried as ISO-8859-1 text, which maps
 * each byte 0-255 to one char and back. getParamLength counts CJK ideographs twice.
 */
package com.ixrotor.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 压缩与解压缩包
 *
 */
public class GzipUtils {
	/**
	 * compress returns input that already has this prefix unchanged, and uncompress returns input
	 * without it unchanged.
	 */
	private final static String GZIP_PREFIX = "[GZIP_STRING]";

	/**
	 * 压缩字符串
	 * 
	 * @param str 待压缩的字符串
	 * @return 带前缀的压缩结果
	 */
	public static String compress(String str) {
		String zipStr = "";
		try {
			if (str == null || str.length() == 0) {
				return str;
			}
			if(str.startsWith(GZIP_PREFIX)){
				return str;//if the string is compressed ,don't compress it again
			}
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			// getBytes() here and out.toString() in uncompress both use the platform default
			// charset. Text round-trips only under the same default.
			gzip.write(str.getBytes());
			gzip.close();
			// On an IOException, zipStr is still "", so the method returns an empty string.
			zipStr = out.toString("ISO-8859-1");
			//add the prefix
			zipStr = GZIP_PREFIX + zipStr;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return zipStr;
	}

	/**
	 * 解压缩字符串
	 * 
	 * @param str 待解压缩的字符串
	 * @return 解压后的字符串，失败时返回原字符串
	 */
	public static String uncompress(String str) {
		String uncompressString = "";
		try {
			String waitUnComp = str;
			if (waitUnComp == null || waitUnComp.length() == 0) {
				return waitUnComp;
			}
			if(!waitUnComp.startsWith(GZIP_PREFIX)){
				return waitUnComp;//if the string is not compressed,don't uncompress it
			}
			
			//remove the prefix
			waitUnComp = waitUnComp.substring(GZIP_PREFIX.length());
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayInputStream in = new ByteArrayInputStream(waitUnComp
					.getBytes("ISO-8859-1"));
			GZIPInputStream gunzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			// toString()使用平台默认编码，也可以显式的指定如toString("GBK")
			uncompressString = out.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as corrupt gzip data, returns the original prefixed input.
			uncompressString = str;
		}
		return uncompressString;
	}

	/**
	 * 获取字符串长度，中文字符按2计算
	 * 
	 * @param param
	 * @return 字符串长度
	 */
	public static int getParamLength(String param) {
		int chineseWords = 0;

		try {
			String pattern = "[\u4e00-\u9fff]";
			// Spaces at both ends keep split from dropping trailing empty pieces, so pieces minus
			// one equals the ideograph count. " 中中 " splits into three pieces, giving 2. "a中b"
			// gives 3-1+2 = 4.
			String temp = " " + param + " ";
			String [] tempArray = temp.split(pattern);
			chineseWords = tempArray.length - 1;
		} catch (Exception ex) {
		}

		return (param.length() - chineseWords) + chineseWords * 2;
	}
}
