/*
 * Implements the comma-separated id conversions declared by PublicFunction.
 */
package com.ixbeto.publicpackage;

import java.util.List;

public class PublicFunctionImpl implements PublicFunction {
	public String[] StringToarray(String str) {
		return str == null || "".equals(str) ? null : str.split(",");
	}

	public String arrayToString(int[] array) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; array != null && i < array.length; i++) {
			sb.append(i > 0 ? "," : "").append(array[i]);
		}
		// A null or empty array gives "-1", so it never returns an empty string; for example {4,7}
		// gives "4,7".
		return sb.length() == 0 ? "-1" : sb.toString();
	}

	public boolean containString(String str, String item) {
		String[] items = StringToarray(str);
		for (int i = 0; items != null && i < items.length; i++) {
			// Each piece is trimmed but item is not, so containString("1, 2", "2") is true while
			// containString("1,2", " 2") is false. "1" never matches "11", because pieces are
			// compared whole.
			if (items[i].trim().equals(item)) {
				return true;
			}
		}
		return false;
	}

	public String listToString(List list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list != null && i < list.size(); i++) {
			sb.append(i > 0 ? "," : "").append(list.get(i));
		}
		// Unlike arrayToString, a null or empty list gives "" here, not "-1".
		return sb.toString();
	}
}
