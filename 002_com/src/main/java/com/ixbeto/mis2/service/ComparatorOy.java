/*
 * Orders ResInfo objects for display: a null sorts after everything, resources of type 256 come
 * before all other types, and the rest are ranked by ascending res order, then by ascending
 * resource ID.
 */
package com.ixbeto.mis2.service;

import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;

import java.util.Comparator;

class ComparatorOy implements Comparator{

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 * 返回值  >=0:o1>o2;  <0 : o1<o2
	 */
	public int compare(Object o1, Object o2) {
		ResInfo r1=(ResInfo)o1;
		ResInfo r2=(ResInfo)o2;
		if(r1==null){
			return 1;
		}else if(r2==null){
			return -1;
		}
		if(r1.getResType()==256&&r2.getResType()!=256){  //文件夹永远排在最前面
            return -1;
        }else{
             if(r1.getResType()!=256&&r2.getResType()==256){
                 return 1; 
             }
        }
		if(r1.getResOrder()>r2.getResOrder()){
			return 1;
		}else if(r1.getResOrder()==r2.getResOrder()){
			if(r1.getResID()>r2.getResID()){
				return 1;
			}else{
				return -1;
			}
		}else{
			return -1;
		}
	}

}
