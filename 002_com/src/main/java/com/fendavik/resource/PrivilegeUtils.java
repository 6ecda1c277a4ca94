/*
 * Decides whether a user, together with their org ids and role ids, may reach a resource in a
 * cached resource tree, and computes a node's privilege bit value. Every method reads "userId",
 * "orgIdList" and "roleIdList" from the same parameter map and queries one shared static cache
 * operator for user, org and role privilege rows. checkPriVByResID collects the resource's
 * ancestors and rejects the request if any of them carries a no-privilege flag. It then checks
 * each parent-child link through checkInList, which calls setPrivValue on the parent.
 */
package com.fendavik.resource;

import com.ixbeto.mis2.cachedresource.ResourceNode;
import com.ixrotor.mis2.cache.IRowData;
import com.ixrotor.mis2.resourcetree.Privilege;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;
import com.ixrotor.mis2.resourcetree.ResourceIndex;
import com.ixrotor.mis2.resourcetree.ResourceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrivilegeUtils {
	
	/**
	 * Returns true only when nothing in the chain is flagged and every link from the top ancestor
	 * down to resID passes checkInList. A resource whose father id is not positive passes only
	 * when it is 10000. "display" and "resourceTypes" are read from the map, but the nodes are
	 * built with display 2 and types 256 and 2.
	 */
	public static boolean checkPriVByResID(int resID, Map paramMap) {
		String userId = (String)paramMap.get("userId");
		List orgIdList = (List)paramMap.get("orgIdList");
		List roleIdList = (List)paramMap.get("roleIdList");
		Integer display = (Integer)paramMap.get("display");
		List resourceTypes = (List)paramMap.get("resourceTypes");
		resourceTypes = null;
		display = 2;
		resourceTypes = new ArrayList();
		resourceTypes.add(256);
		resourceTypes.add(2);
		boolean isNoPrv = false;
		boolean rtnFlag = true;
		ResourceNode node = new ResourceNode(resID, userId, orgIdList, roleIdList, display.intValue(), resourceTypes);
		List<Integer> fatherDirs = new ArrayList<Integer>();
		// Index 0 is the resource itself and later entries move toward the root, e.g. [42, 7, 1]
		// when 42 sits under 7 and 7 under 1.
		fatherDirs.add(resID);
		// collect the chain of ancestor directories, from the resource up to the root
		while(node.getFatherId() > 0){
			fatherDirs.add(node.getFatherId());
			node = new ResourceNode(node.getFatherId(), userId, orgIdList, roleIdList, display.intValue(), resourceTypes);
		}
		for(int dirID : fatherDirs){
			// The OR keeps isNoPrv true once any resource in the chain, including resID itself, is
			// flagged for the user, an org or a role.
			isNoPrv |= getNoPrivtypeValue(dirID, paramMap);
		}
		if(!isNoPrv && fatherDirs.size() >= 2){
			// Walks from the root end downward, so with [42, 7, 1] it checks 7 under 1 first and
			// then 42 under 7, stopping at the first failing link.
			for(int j = fatherDirs.size() - 1; j >= 1; j--){
				int currResId = fatherDirs.get(j);
				int childResId = fatherDirs.get(j-1);
				ResourceNode pnode = new ResourceNode(currResId, userId, orgIdList, roleIdList, display.intValue(), resourceTypes);
				ResourceIndex rIndex = operator.getResourceIndex(currResId+"");
				List<Integer> childrenResourceIds = rIndex.getResIDs();
				rtnFlag = checkInList(childResId, pnode, childrenResourceIds, paramMap);
				if (rtnFlag == false){
					break;
				}
			}
		} else {
			// Reached when a flag was found, or when the chain holds only resID.
			if (isNoPrv || resID != 10000) {
				rtnFlag = false;
			}
		}
		return rtnFlag;
	}
	
	/**
	 * Stores the result on res and also returns res. For a non-inherited node the value is its own
	 * merged value. For an inherited node it is -1 when its own value is negative and its
	 * ancestors give nothing positive. Otherwise it is the OR of both absolute values, e.g. own 4
	 * and parent 3 give 7. "userId" must be non-null.
	 */
	public static ResourceNode setPrivValue(ResourceNode res, Map paramMap){
		String userId = (String)paramMap.get("userId");
		List orgIdList = (List)paramMap.get("orgIdList");
		List roleIdList = (List)paramMap.get("roleIdList");
		Integer display = (Integer)paramMap.get("display");
		List resourceTypes = (List)paramMap.get("resourceTypes");
		int rtn = -1;
		List<ResourceNode> list = new ArrayList<ResourceNode>();
		list.add(res);
		// Only res is in the list, so the map holds a single entry keyed by its id.
		Map privtype = getPrivtypeMap(list, userId, orgIdList, roleIdList);
		int parentPrivtype = getPrivForParent(res.getGradePath(), paramMap);
		if (userId.equals(res.getCreator()) || userId.equals("root")) {
	           res.setPrivValue(31);
		}
		if (res.isInherited()) {
	           if ((((Integer)privtype.get(res.getId())).intValue() < 0) && (parentPrivtype <= 0))
	             rtn = -1;
	           else
	             rtn = Math.abs(((Integer)privtype.get(Integer.valueOf(res.getId()))).intValue()) | Math.abs(parentPrivtype);
		} else {
	           rtn = ((Integer)privtype.get(res.getId())).intValue();
		 }
	    res.setPrivValue(rtn);
		return res;
	}
	
	/**
	 * For each node, combines the user's entry for its id with one org value and one role value
	 * picked from the matching entries across all listed org and role ids. If any of the three is
	 * positive, the result is the OR of their absolute values, e.g. user 0, org 4, role -2 give 6.
	 * If all three are zero, the result is 0.
	 */
	private static Map getPrivtypeMap(List<ResourceNode> resNodeList, String userId, 
			List orgIdList, List roleIdList) {
		Map privtypeMap = new HashMap();
		for (int i = 0; i < resNodeList.size(); i++) {
			// user 权限
			Privilege privUser = operator.getUserResource(userId);
			int userPrivValue = 0;
			if (privUser != null) {
				List resIdLists = privUser.getResIDs();
				int resIdIndex = resIdLists.indexOf(resNodeList.get(i).getId());
				if (resIdIndex != -1) {
					List userPrivsList = privUser.getPrivs();
					userPrivValue = ((Integer)userPrivsList.get(resIdIndex)).intValue();
				} 
			} 
			// org 权限
			int orgPrivValue = 0;
			for (int j = 0; j < orgIdList.size(); j++) {
				Privilege privOrg = operator.getOrgResource(orgIdList.get(j) + "");
				if (privOrg != null) {
					List resIdLists = privOrg.getResIDs();
					int resIdIndex = resIdLists.indexOf(resNodeList.get(i).getId());
					if (resIdIndex != -1) {
						List orgPrivsList = privOrg.getPrivs();
						int tempOrgPrivValue = ((Integer)orgPrivsList.get(resIdIndex)).intValue();
						if (Math.abs(tempOrgPrivValue) > orgPrivValue) {
							orgPrivValue = tempOrgPrivValue;
						}
					} 
				} 
			} 
            // role 权限
			int rolePrivValue = 0;
			for (int k = 0; k < roleIdList.size(); k++) {
				Privilege privRole = operator.getRoleResource(roleIdList.get(k) + "");
		        if (privRole != null) {
		        	List resIdLists = privRole.getResIDs();
		        	int resIdIndex = resIdLists.indexOf(resNodeList.get(i).getId());
		        	if (resIdIndex != -1) {
		        		List rolePrivsList = privRole.getPrivs();
		        		int tempRolePrivValue = ((Integer)rolePrivsList.get(resIdIndex)).intValue();
		        		if (Math.abs(tempRolePrivValue) > rolePrivValue) {
		        			rolePrivValue = tempRolePrivValue;
		        		}
					} 
		        } 
			} 
			// Stays -1 only when at least one value is negative and none is positive.
			int privValue = -1;
			if ((userPrivValue > 0) || (orgPrivValue > 0) || (rolePrivValue > 0)) {
				privValue = Math.abs(userPrivValue) | Math.abs(orgPrivValue) | Math.abs(rolePrivValue);
			} else if ((userPrivValue == 0) && (orgPrivValue == 0) && (rolePrivValue == 0)) {
				privValue = 0;
			} 
			privtypeMap.put(resNodeList.get(i).getId(), privValue);
		}
		return privtypeMap;
	}
	
	/**
	 * resID must appear among the parent's child ids for any true result. If the parent, after
	 * setPrivValue, is inherited with a positive value, membership alone decides. Otherwise resID
	 * also needs a nonzero privtype entry in the user row, an org row or a role row. Any exception
	 * is printed and the result falls back to membership.
	 */
	private static boolean checkInList(int resID, ResourceNode pnode, List<Integer> childrenResourceIds, Map paramMap) {
		String userId = (String)paramMap.get("userId");
		List orgIdList = (List)paramMap.get("orgIdList");
		List roleIdList = (List)paramMap.get("roleIdList");
		Integer display = (Integer)paramMap.get("display");
		List resourceTypes = (List)paramMap.get("resourceTypes");
		boolean isInChildren = false;
		 try {
			   if (childrenResourceIds.contains(Integer.valueOf(resID))) {
				   isInChildren = true;
			   }
			   // The value is stored on pnode itself, which the next test reads.
			   setPrivValue(pnode, paramMap);
			   if((pnode.isInherited()) && (pnode.getPrivValue() > 0)){
				   return isInChildren;
			   }
				   IRowData userrowData = operator.getUserResource(userId);
				   if (userrowData != null) {
			              Privilege userpriv = (Privilege)userrowData;
			              int userindex = userpriv.indexOfResourceId(resID);
			              if ((userindex != -1) && (userpriv.getPrivtypeAt(userindex) != 0) && isInChildren) {
			            	  return true;
			              }
			            }
			            List<IRowData> orgprivList = operator.getOrgResourceList(orgIdList);
			            for (IRowData orgrowData : orgprivList) {
			              if (orgrowData != null)
			              {
			                Privilege orgpriv = (Privilege)orgrowData;
			                int index = orgpriv.indexOfResourceId(resID);
			                if ((index != -1) && (orgpriv.getPrivtypeAt(index) != 0) && isInChildren)
			                {
			                  return true;
			                }
			              }
			            }
			            List<IRowData> roleprivList = operator.getRoleResourceList(roleIdList);
			            for (IRowData rolerowData : roleprivList) {
			              if (rolerowData != null)
			              {
							  Privilege rolepriv = (Privilege)rolerowData;
			                  int roleindex = rolepriv.indexOfResourceId(resID);
			                  if ((roleindex != -1) && (rolepriv.getPrivtypeAt(roleindex) != 0) && isInChildren)
			                  {
			                    return true;
			                  }
			              }
			            }
			            return false;
		 }catch (Exception e) {
			e.printStackTrace();
		}
		 return isInChildren;
	}
	
	/**
	 * One cache accessor, created when the class loads and shared by every static method.
	 */
	private static ResourceCacheOperator operator = new ResourceCacheOperator();
	
	/**
	 * Checks the user row first, then each org row, then each role row, and returns true at the
	 * first row that flags id. Both lists must be non-null lists of Integer, because their items
	 * are unboxed here.
	 */
	private static boolean getNoPrivtypeValue(int id, Map paramMap)  {
		String userId = (String)paramMap.get("userId");
		List orgIdList = (List)paramMap.get("orgIdList");
		List roleIdList = (List)paramMap.get("roleIdList");
		Integer display = (Integer)paramMap.get("display");
		List resourceTypes = (List)paramMap.get("resourceTypes");
		IRowData rowData = operator.getUserResource(userId);
		if (getNoPrivtypeValueFromRowData(id, rowData)) {
			return true;
		}

		Iterator orgIdItr = orgIdList.iterator();
		while (orgIdItr.hasNext()) {
			int orgId = ((Integer)orgIdItr.next()).intValue();
			IRowData rowData2 = operator.getOrgResource(orgId+"");
			if (getNoPrivtypeValueFromRowData(id, rowData2)) {
				return true;
			}
		}

		Iterator roleIdItr = roleIdList.iterator();
		while (roleIdItr.hasNext()) {
			int roleId = ((Integer)roleIdItr.next()).intValue();
			IRowData rowData3 = operator.getRoleResource(roleId+"");
			if (getNoPrivtypeValueFromRowData(id, rowData3)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when the row exists, lists resId, and holds 1 as its no-privtype value at that
	 * position. A null row or an unlisted id counts as not flagged.
	 */
	private static boolean getNoPrivtypeValueFromRowData(int resId, IRowData rowData)  {
		if (rowData != null) {
			Privilege priv = (Privilege)rowData;
			int resIndex = priv.indexOfResourceId(resId);
			if (resIndex >= 0) {
				int noPrivtype = priv.getNoPrivtypeAt(resIndex);
				if (noPrivtype == 1) {
					return true;
				}
				return false;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Uses only those grade path ids whose cached resource has the inherit flag "1". A null or
	 * empty path gives 0. Negative user entries count as 0, and negative org and role entries are
	 * skipped, while the other org and role entries are ORed across all used ids.
	 */
	private static int getPrivForParent(String gradePath, Map paramMap) {
		String userId = (String)paramMap.get("userId");
		List orgIdList = (List)paramMap.get("orgIdList");
		List roleIdList = (List)paramMap.get("roleIdList");
		Integer display = (Integer)paramMap.get("display");
		List resourceTypes = (List)paramMap.get("resourceTypes");
		if (gradePath == null || "".equals(gradePath)) {
			return 0;
		}
	    // For example, "1,7" yields ids 1 and 7, and each is looked up in the cache before it is
	    // used.
	    String[] gradepath = gradePath.split(",");
	    List<Integer> gradepathList = new ArrayList<Integer>();
	    for (String gradeId : gradepath) {
	      ResourceInfo resInfo = operator.getResource(String.valueOf(gradeId));
	      if ((resInfo != null) && ("1".equals(resInfo.getResIsInherit())))
	      	gradepathList.add(Integer.valueOf(gradeId));
	    } 
	    // user 权限
	    Privilege privUser = operator.getUserResource(userId);
		int userPrivValue = 0;
		for (int gradeID : gradepathList) {
			if (privUser != null) {
				List resIdLists = privUser.getResIDs();
				int resIdIndex = resIdLists.indexOf(gradeID);
				if (resIdIndex != -1) {
					List userPrivsList = privUser.getPrivs();
					userPrivValue = ((Integer)userPrivsList.get(resIdIndex)).intValue() > 0 ? ((Integer)userPrivsList.get(resIdIndex)).intValue() : 0;
				}
			} 
		}
		if (userPrivValue == 31) {
			String resIds = "";
			for (int gradeID : gradepathList) {
				resIds = resIds + gradeID + ",";
				if (resIds.endsWith(",")) {
					resIds = resIds.substring(0, resIds.length() - 1);
				}
			}
		}
		
		// org 权限
		int orgPrivValue = 0;
		for (int gradeID : gradepathList) {
			for (int j = 0; j < orgIdList.size(); j++) {
				Privilege privOrg = operator.getOrgResource(orgIdList.get(j) + "");
				if (privOrg != null) {
					List resIdLists = privOrg.getResIDs();
					int resIdIndex = resIdLists.indexOf(gradeID);
					if (resIdIndex != -1) {
						List orgPrivsList = privOrg.getPrivs();
						int tempOrgPrivValue = ((Integer)orgPrivsList.get(resIdIndex)).intValue();
						if (tempOrgPrivValue >= 0) {
							orgPrivValue |= tempOrgPrivValue;
						}
					} 
				} 
			} 
		}
		// role 权限
		int rolePrivValue = 0;
		for (int gradeID : gradepathList) {
			for (int k = 0; k < roleIdList.size(); k++) {
				Privilege privRole = operator.getRoleResource(roleIdList.get(k) + "");
			    if (privRole != null) {
			    	List resIdLists = privRole.getResIDs();
			    	int resIdIndex = resIdLists.indexOf(gradeID);
			    	if (resIdIndex != -1) {
			    		List rolePrivsList = privRole.getPrivs();
			    		int tempRolePrivValue = ((Integer)rolePrivsList.get(resIdIndex)).intValue();
			    		if (tempRolePrivValue >= 0) {
			    			orgPrivValue |= tempRolePrivValue;
			    		}
			    	} 
			    } 
			} 
		}
		return userPrivValue | orgPrivValue | rolePrivValue;
	}
}
