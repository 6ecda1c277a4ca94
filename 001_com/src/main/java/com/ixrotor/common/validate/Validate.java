/*
 * Decodes a Base64 token of the form "realid#uid#" and compares its uid with the given one. The
 * result list starts as [false, ""] and becomes [true, realid] at indexes 0 and 1 on a match.
 */
package com.ixrotor.common.validate;

import com.ixrotor.common.util.Base64Util;

import java.util.ArrayList;
import java.util.List;

public class Validate {

	public static List hasPriv(String uid, String forcheck) {
		List result = new ArrayList();
		result.add(false);
		result.add("");
		//uid不合法
		if (uid == null || "".equals(uid)) {
			return result;
		}
		forcheck = Base64Util.Base64Decode(forcheck);
		int lastone = forcheck.lastIndexOf("#");
		int lastTwo = forcheck.lastIndexOf("#", lastone - 1);
		if (lastone >= 0 && lastTwo >= 0 && lastone > lastTwo) {
			String passuid = forcheck.substring(lastTwo + 1, lastone);
			if (uid.equals(passuid)) {
				// add(0, ...) inserts, so on a match the list grows to four entries; e.g.
				// "123123#demo_user#" gives lastone 16, lastTwo 6, passuid "demo_user" and realid
				// "123123".
				result.add(0, true);
				String realid = forcheck.substring(0, lastTwo);
				result.add(1, realid);
			}
		}
		return result;
	}

	public static void main(String[] args) {
		String cid = "123123#demo_user#";
		cid = Base64Util.Base64Encode(cid);
		List list = hasPriv("demo_user", cid);
		System.out.println(list.get(0));
		System.out.println(list.get(1));
	}
}
