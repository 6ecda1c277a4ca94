/*
 * Compares numeric strings by value instead of text.
 */
package com.ixbeto.mis2.util;

import java.util.Comparator;

/**
 * 按数值大小排列数字字符串键（"2"排在"10"之前）
 */
public class SortByInt implements Comparator<Object> {
	public int compare(Object o1, Object o2) {
		// Both sides are trimmed first, so " 2" comes before "10". Non-numeric or null values
		// throw.
		return Integer.compare(Integer.parseInt(o1.toString().trim()), Integer.parseInt(o2.toString().trim()));
	}
}
