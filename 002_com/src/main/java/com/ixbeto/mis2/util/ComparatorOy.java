/*
 * Sorts resource IDs given as strings by looking each one up in the map from NewMenuTree.getMap().
 * IDs with no entry go last. Type-256 resources come before all others, and two type-256 resources
 * are ordered by grade-path depth, shallower first. After that, ties are broken by resource order
 * and then by numeric ID.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.publicpackage.PublicFunction;
import com.ixbeto.publicpackage.PublicFunctionImpl;

import java.util.Comparator;
import java.util.Map;

//同一级的顺序按照排序号 排列 ,排序号相同的按照资源号
class ComparatorOy implements Comparator {
	public int compare(Object o1, Object o2) {
		String resID1 = (String) o1;
		String resID2 = (String) o2;
		Map map = NewMenuTree.getMap();
		ResInfo res1 = (ResInfo)( map.get(resID1));
		ResInfo res2 = (ResInfo)(map.get(resID2));
		// If both IDs are missing from the map this still returns 1, so no call ever returns 0.
		if ( null == res1  ) {
			return 1;
		}
		if ( null == res2  )
		{
			return -1;
		}
		
		//按照资源的类型 资源类型为目录(256)的排在前面
		if (res1.getResType() == 256 && res2.getResType() != 256) {
			return -1;
		}
		if (res1.getResType() != 256 && res2.getResType() == 256) {
			return 1;
		}
		//菜单目录按照级别顺序显示 级别深的在后面
		if (res1.getResType() == 256 && res2.getResType() == 256) {
			PublicFunction pf = new PublicFunctionImpl();
			// Depth is the length of the array StringToarray makes from the grade path, with null
			// counted as 0; equal depths fall through to the order comparison.
			int len1 = pf.StringToarray(res1.getResGradePath()) == null ? 0
					: pf.StringToarray(res1.getResGradePath()).length;
			int len2 = pf.StringToarray(res2.getResGradePath()) == null ? 0
					: pf.StringToarray(res2.getResGradePath()).length;
			if (len1 > len2) {
				return 1;
			}
			if (len1 < len2) {
				return -1;
			}
		}

		//按照排序号排序,排序号相同的按照资源号排序
		if (res1.getResOrder() > res2.getResOrder()) {
			return 1;
		} else if (res1.getResOrder() == res2.getResOrder()) {
			// Equal orders are settled by the numeric ID, and equal IDs give -1 rather than 0; an
			// ID that is not numeric throws NumberFormatException.
			if (Integer.parseInt(resID1) > Integer.parseInt(resID2)) {
				return 1;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}
}
