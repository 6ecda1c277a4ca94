/*
 * Orders resource id strings by their ResInfo in NewMenuTree's shared map. Ids missing from the
 * map go last, and type 256 entries come before others. Two type 256 entries go shallower grade
 * path first. After that, entries sort by ascending resOrder, then by numeric id.
 */
package com.ixbeto.mis2.cachedresource;

import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.util.NewMenuTree;
import com.ixbeto.publicpackage.PublicFunction;
import com.ixbeto.publicpackage.PublicFunctionImpl;

import java.util.Comparator;
import java.util.Map;

class ComparatorOy implements Comparator{
	
	//排序：
	//文件夹排在列表结果集前，再进去子文件夹的层次排序，相同层次的按sortid排序
	public int compare(Object o1, Object o2) {
		String s1 = (String) o1;
		String s2 = (String) o2;
		//获得与页面显示的树相匹配的总体的菜单结构树
		Map map = NewMenuTree.getMap();
		ResInfo r1 = (ResInfo) map.get(s1);
		ResInfo r2 = (ResInfo) map.get(s2);
		if(r1 == null) return 1;
		if(r2 == null) return -1;
		
		if(r1.getResType() == 256 && r2.getResType() != 256){
			return -1;
		}else if(r1.getResType() != 256 && r2.getResType() == 256){
			return 1;
		}
		
		if(r1.getResType() == 256 && r2.getResType() == 256){
			
			PublicFunction pf = new PublicFunctionImpl();
			
			// Depth is the element count of the grade path array, or 0 when StringToarray returns
			// null.
			int g1 = pf.StringToarray(r1.getResGradePath()) == null ? 0 : pf.StringToarray(r1.getResGradePath()).length;
			int g2 = pf.StringToarray(r2.getResGradePath()) == null ? 0 : pf.StringToarray(r2.getResGradePath()).length;
			
			//文件夹按层次深度排序
			if(g1 > g2){
				return 1;
			}else if(g1 < g2){				
				return -1;
			}
			
		}

		
			
		if(r1.getResOrder() > r2.getResOrder()){
			return 1;
		}else if(r1.getResOrder() == r2.getResOrder()){
			//排序相等则按id排序。
			if(Integer.parseInt(s1) > Integer.parseInt(s2)){
				return 1;
			}else{
				return -1;
			}
		}
		
		return -1;
	}
}
