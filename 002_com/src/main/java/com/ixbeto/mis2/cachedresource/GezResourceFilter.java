/*
 * Narrows the child resources of a tree node to those the current user may see, using cached user,
 * organization and role privilege rows. filter copies the parent node, user id, org and role
 * lists, display mode and resource types from the map into fields that every helper reads, so it
 * must run first. It computes the parent's privilege value. If the parent does not pass privileges
 * down, or has none, a child is kept only when it is granted to the user, one of the orgs or one
 * of the roles. The kept ids are rebuilt as nodes, filtered by type and by noPrivtype flag, and
 * given privilege values. checkPriVByResID walks from a resource up to its top ancestor and checks
 * that each step down is visible.
 */
package com.ixbeto.mis2.cachedresource;

import com.ixbeto.directorytree.PrivtypeUtil;
import com.ixbeto.mis2.cachedresource.interfaces.IResourceFilter;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.mis2.cache.IRowData;
import com.ixrotor.mis2.resourcetree.Privilege;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;
import com.ixrotor.mis2.resourcetree.ResourceCacheUtils;
import com.ixrotor.mis2.resourcetree.ResourceIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GezResourceFilter implements IResourceFilter {

	private String userId;
	private List<Integer> orgIdList;
	private List<Integer> roleIdList;
	private Integer display;
	private List<Integer> resourceTypes;
	private ResourceNode parentNode;

	/**
	 * One cache operator per filter instance serves every privilege and index lookup.
	 */
	private ResourceCacheOperator operator = new ResourceCacheOperator();

	public List<ResourceNode> filter(List<ResourceNode> childrenList, Map paramMap) {
		parentNode = (ResourceNode) paramMap.get("parentNode");
		userId = (String) paramMap.get("userId");
		orgIdList = (List<Integer>) paramMap.get("orgIdList");
		roleIdList = (List<Integer>) paramMap.get("roleIdList");
		display = (Integer) paramMap.get("display");
		resourceTypes = (List<Integer>) paramMap.get("resourceTypes");

		//设置父节点的权限值，noPrivtype值
		List<ResourceNode> temp = new ArrayList<ResourceNode>();
		// setPrivValues takes a list, so the parent is wrapped in a one-element list.
		temp.add(parentNode);
		temp = setPrivValues(temp);
		parentNode.setPrivValue(temp.get(0).getPrivValue());
		parentNode.setNoPrivtype(getNoPrivtypeValue(parentNode.getId()));

		List<Integer> childrenResourceIds = getChilrenResourceIds(childrenList);//子资源ID列表

		// When the parent passes privileges down and has a positive value, every incoming child id
		// is kept without checking grants.
		if (!parentNode.isInherited() || parentNode.getPrivValue() <= 0) {//不继承或继承但父节点无权限
			List<Integer> userResourceIds = getUserResourceIdList(userId, childrenResourceIds);
			List<Integer> orgResourceIds = getOrgResourceIdList(orgIdList, childrenResourceIds);
			List<Integer> roleResourceIds = getRoleResourceIdList(roleIdList, childrenResourceIds);

			//取并集
			childrenResourceIds = ResourceCacheUtils.merge(userResourceIds, orgResourceIds, roleResourceIds);
		}

		// Nodes are rebuilt from the id list. The steps then run in order: type filter, noPrivtype
		// removal, the optional type-256 filter, and privilege values.
		childrenList = getChildrenResourceListById(childrenResourceIds);
		childrenList = getChildrenResourceListByType(childrenList);
		childrenList = removeNoPrivtypeResource(childrenList);
		// display is unboxed here, so the map must contain it. With display 0, only type-256
		// children remain.
		if (display == 0) {
			childrenList = getResourceByType(childrenList, 256);
		}
		childrenList = setPrivValues(childrenList);
		return childrenList;
	}

	/**
	 * Each node is built from its id and the shared user, org, role, display and type settings,
	 * and gets its own noPrivtype flag.
	 */
	private List<ResourceNode> getChildrenResourceListById(List<Integer> idList) {
		List<ResourceNode> result = new ArrayList<ResourceNode>();
		for (Integer id : idList) {
			ResourceNode node = new ResourceNode(id, userId, orgIdList, roleIdList, display, resourceTypes);
			node.setNoPrivtype(getNoPrivtypeValue(node.getId()));
			result.add(node);
		}
		return result;
	}

	/**
	 * 获取一项资源是否是noPrivtype资源
	 */
	private boolean getNoPrivtypeValue(int id) {
		//依次检查用户、部门、角色的授权定义
		IRowData rowData = operator.getUserResource(userId);
		// One flag of 1 from the user, any org or any role is enough, and the lookups stop at the
		// first hit.
		if (getNoPrivtypeValueFromRowData(id, rowData)) {
			return true;
		}
		for (Integer orgId : orgIdList) {
			IRowData rowData2 = operator.getOrgResource(orgId + "");
			if (getNoPrivtypeValueFromRowData(id, rowData2)) {
				return true;
			}
		}
		for (Integer roleId : roleIdList) {
			IRowData rowData3 = operator.getRoleResource(roleId + "");
			if (getNoPrivtypeValueFromRowData(id, rowData3)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null row, or a resource missing from the row, counts as not flagged; only a noPrivtype of
	 * exactly 1 counts.
	 */
	private boolean getNoPrivtypeValueFromRowData(int resId, IRowData rowData) {
		if (rowData != null) {
			Privilege priv = (Privilege) rowData;
			int resIndex = priv.indexOfResourceId(resId);
			if (resIndex >= 0) {
				int noPrivtype = priv.getNoPrivtypeAt(resIndex);
				if (noPrivtype == 1) {
					return true;
				}
			}
		}
		return false;
	}

	private List<ResourceNode> getResourceByType(List<ResourceNode> childrenList, int type) {
		List<ResourceNode> result = new ArrayList<ResourceNode>();
		for (ResourceNode resource : childrenList) {
			if (resource.getType() == type) {
				result.add(resource);
			}
		}
		return result;
	}

	// 按资源类型过滤
	// display为2时只保留resourceTypes中的类型，否则直接返回
	private List<ResourceNode> getChildrenResourceListByType(List<ResourceNode> childrenList) {
		// Iterates backwards so that removing by index does not skip the element that shifts into
		// the freed slot. resourceTypes is needed only when display is 2.
		if (display == 2) {
			for (int i = childrenList.size() - 1; i >= 0; i--) {
				if (!resourceTypes.contains(childrenList.get(i).getType())) {
					childrenList.remove(i);
				}
			}
		}
		return childrenList;
	}

	//去掉noPrivtype资源
	private List<ResourceNode> removeNoPrivtypeResource(List<ResourceNode> childrenList) {
		// root用户保留所有节点
		if (!userId.equals("root")) {
			// Same backward removal; the user id "root" keeps flagged resources.
			for (int i = childrenList.size() - 1; i >= 0; i--) {
				ResourceNode res = childrenList.get(i);
				if (res.isNoPrivtype()) {
					childrenList.remove(i);
				}
			}
		}
		return childrenList;
	}

	private List<Integer> getChilrenResourceIds(List<ResourceNode> childrenList) {
		List<Integer> ids = new ArrayList<Integer>();
		if (childrenList != null) {
			for (ResourceNode resourceNode : childrenList) {
				ids.add(resourceNode.getId());
			}
		}
		return ids;
	}

	/**
	 * Returns null, not an empty list, for a null or empty input, so callers that call get(0) on
	 * the result need a non-empty list. The parent value comes from the first node's grade path
	 * only and is applied to every node in the list.
	 */
	private List<ResourceNode> setPrivValues(List<ResourceNode> childrenList) {
		if (childrenList == null || childrenList.size() == 0) {
			return null;
		}
		String resIds = "";
		for (ResourceNode res : childrenList) {
			resIds += res.getId() + ",";
		}
		if (resIds.endsWith(",")) {
			resIds = resIds.substring(0, resIds.length() - 1);
		}
		Map privtype = getPrivtypeMap(childrenList, userId, orgIdList, roleIdList);//<resId, privValue>
		int parentPrivtype = 0;
		String gradePath = childrenList.get(0).getGradePath();
		if (gradePath != null && !"".equals(gradePath)) {//有父节点权限
			parentPrivtype = PrivtypeUtil.getParentPrivtype(gradePath, userId, orgIdList, roleIdList);
		}
		for (ResourceNode res : childrenList) {

			// A resource's creator and the user "root" get 31 whatever the grants are.
			if (this.userId.equals(res.getCreator()) || this.userId.equals("root")) {//拥有所有权限
				res.setPrivValue(31);
			} else if (res.isInherited()) {//继承
				// For an inherited node, its own value is ORed with the parent's when either one
				// grants something. Own 0 and parent 5 give 5. Own -3 and parent 5 give 3|5 = 7.
				// Own -3 and parent 0 give -1.
				if ((Integer) privtype.get(res.getId()) >= 0 || parentPrivtype > 0) {//单有和继承有权限
					res.setPrivValue(Math.abs((Integer) privtype.get(res.getId())) | Math.abs(parentPrivtype));
				} else {
					res.setPrivValue(-1);//无权限
				}
			} else {//不继承
				// A non-inherited node takes its own combined value unchanged: -1, 0 or a positive
				// mask.
				res.setPrivValue((Integer) privtype.get(res.getId()));
			}
			
		}
		return childrenList;
	}

	/**
	 * For each node, the user value comes from the user row, and the org and role values are the
	 * entries with the largest magnitude across all orgs and all roles. If any of the three is
	 * positive, the result is the OR of their absolute values. If all three are 0, it is 0.
	 * Otherwise it is -1. User -2, org 0 and role 4 give 2|4 = 6; user -2 with org and role 0
	 * gives -1.
	 */
	private Map getPrivtypeMap(List<ResourceNode> resNodeList, String userId, List<Integer> orgIdList, List<Integer> roleIdList) {
		Map privtypeMap = new HashMap();

		for (int i = 0; i < resNodeList.size(); i++) {
			Privilege privUser = operator.getUserResource(userId);
			int userPrivValue = 0;
			if (privUser != null) {
				List resIdLists = privUser.getResIDs();
				int resIdIndex = resIdLists.indexOf(resNodeList.get(i).getId());
				if (resIdIndex != -1) {
					List userPrivsList = privUser.getPrivs();
					userPrivValue = (Integer) userPrivsList.get(resIdIndex);
				}
			}
			int orgPrivValue = 0;
			for (int j = 0; j < orgIdList.size(); j++) {
				Privilege privOrg = operator.getOrgResource(orgIdList.get(j) + "");
				if (privOrg != null) {
					List resIdLists = privOrg.getResIDs();
					int resIdIndex = resIdLists.indexOf(resNodeList.get(i).getId());
					if (resIdIndex != -1) {
						List orgPrivsList = privOrg.getPrivs();
						int tempOrgPrivValue = (Integer) orgPrivsList.get(resIdIndex);
						// The org value is replaced when a larger magnitude is found.
						if (Math.abs(tempOrgPrivValue) > Math.abs(orgPrivValue)) {
							orgPrivValue = tempOrgPrivValue;
						}
					}
				}
			}
			int rolePrivValue = 0;
			for (int k = 0; k < roleIdList.size(); k++) {
				Privilege privRole = operator.getRoleResource(roleIdList.get(k) + "");
				if (privRole != null) {
					List resIdLists = privRole.getResIDs();
					int resIdIndex = resIdLists.indexOf(resNodeList.get(i).getId());
					if (resIdIndex != -1) {
						List rolePrivsList = privRole.getPrivs();
						int tempRolePrivValue = (Integer) rolePrivsList.get(resIdIndex);
						// As with orgs, a tie in magnitude keeps the earlier role, so -4 found
						// before 4 stays -4.
						if (Math.abs(tempRolePrivValue) > Math.abs(rolePrivValue)) {
							rolePrivValue = tempRolePrivValue;
						}
					}
				}
			}

			int privValue = -1;
			if (userPrivValue > 0 || orgPrivValue > 0 || rolePrivValue > 0) {
				privValue = Math.abs(userPrivValue) | Math.abs(orgPrivValue) | Math.abs(rolePrivValue);
			} else if (userPrivValue == 0 && orgPrivValue == 0 && rolePrivValue == 0) {
				privValue = 0;
			}
			privtypeMap.put(resNodeList.get(i).getId(), privValue);
		}
		return privtypeMap;
	}

	//取出userID权限范围内的子目录ID列表
	private List<Integer> getUserResourceIdList(String userId, List<Integer> resourceIds) {
		List<Integer> userResIds = new ArrayList<Integer>();
		// Collects the ids the user row grants with a non-zero privtype, then intersects them with
		// the child ids so that only children remain.
		Privilege priv = operator.getUserResource(userId);
		if (priv != null) {
			List<Integer> resIds = priv.getResIDs();
			for (Integer id : resIds) {
				int index = priv.indexOfResourceId(id);
				if (priv.getPrivtypeAt(index) != 0) {
					userResIds.add(id);
				}
			}
		}
		return ResourceCacheUtils.intersection(resourceIds, userResIds);
	}

	//取出userID在所属部门权限范围内的子目录ID列表
	private List<Integer> getOrgResourceIdList(List<Integer> orgIdList, List<Integer> resourceIds) {
		// Null org rows are skipped. Each other row contributes its non-zero ids, and all of them
		// are merged before the intersection with the child ids.
		List<IRowData> privList = operator.getOrgResourceList(orgIdList);
		List<List<Integer>> idsList = new ArrayList<List<Integer>>();
		for (IRowData rowData : privList) {
			if (rowData != null) {
				Privilege priv = (Privilege) rowData;
				List<Integer> privResIds = new ArrayList<Integer>();
				List<Integer> resIds = priv.getResIDs();
				for (Integer id : resIds) {
					int index = priv.indexOfResourceId(id);
					if (priv.getPrivtypeAt(index) != 0) {
						privResIds.add(id);
					}
				}
				idsList.add(privResIds);
			}
		}
		return ResourceCacheUtils.intersection(resourceIds, ResourceCacheUtils.merge(idsList));
	}

	//取出userID在所属角色权限范围内的子目录ID列表
	private List<Integer> getRoleResourceIdList(List<Integer> roleIdList, List<Integer> resourceIds) {
		// Same steps as the org lookup, applied to role rows.
		List<IRowData> privList = operator.getRoleResourceList(roleIdList);
		List<List<Integer>> idsList = new ArrayList<List<Integer>>();
		for (IRowData rowData : privList) {
			if (rowData != null) {
				Privilege priv = (Privilege) rowData;
				List<Integer> privResIds = new ArrayList<Integer>();
				List<Integer> resIds = priv.getResIDs();
				for (Integer id : resIds) {
					int index = priv.indexOfResourceId(id);
					if (priv.getPrivtypeAt(index) != 0) {
						privResIds.add(id);
					}
				}
				idsList.add(privResIds);
			}
		}
		return ResourceCacheUtils.intersection(resourceIds, ResourceCacheUtils.merge(idsList));
	}

	/**
	 * Fills the shared fields from the map the same way filter does, except parentNode, then runs
	 * the check.
	 */
	public boolean checkPriVByResID(int resID, Map paramMap) {
		userId = (String) paramMap.get("userId");
		orgIdList = (List<Integer>) paramMap.get("orgIdList");
		roleIdList = (List<Integer>) paramMap.get("roleIdList");
		display = (Integer) paramMap.get("display");
		resourceTypes = (List<Integer>) paramMap.get("resourceTypes");

		return this.checkPriVByResID(resID);
	}

	private boolean checkPriVByResID(int resID) {

		// The user "root" passes every check.
		if ("root".equals(userId))
			return true;

		List<Integer> types = null;

		int display = Integer.parseInt(ReadConfInfo.getPropery("conf_showResource"));

		display = 2;
		// Nodes built for this check use display 2 with types 256 and 2.
		types = new ArrayList<Integer>();
		types.add(Integer.valueOf(256));
		types.add(Integer.valueOf(2));

		boolean isNoPrv = false;
		boolean rtnFlag = true;
		ResourceNode node = null;
		//取得父目录ID，用于检查是否有子目录结构
		node = new ResourceNode(resID, userId, orgIdList, roleIdList, display, types);

		List<Integer> fatherDirs = new ArrayList<Integer>();

		// Holds the resource first, then each ancestor up to the node whose father id is not
		// positive: 300 under 200 under 10000 gives [300, 200, 10000].
		fatherDirs.add(resID);

		while (node.getFatherId() > 0) {
			fatherDirs.add(node.getFatherId());
			node = new ResourceNode(node.getFatherId(), userId, orgIdList, roleIdList, display, types);
		}

		// A noPrivtype flag on the resource or on any ancestor fails the check.
		for (int dirID : fatherDirs) {
			isNoPrv |= getNoPrivtypeValue(dirID);

		}

		// A resource with no positive father id fails, except id 10000, which passes with no
		// further check.
		if (isNoPrv || fatherDirs.size() < 2) {//指定目录权限为-1，或者没有父级结构（资源10000除外），返回false
			if (isNoPrv || (resID != 10000)) {
				rtnFlag = false;
			}
			return rtnFlag;
		}

		//检查是否有访问该目录的完整父级目录结构权限
		for (int j = fatherDirs.size() - 1; j >= 1; j--) {

			ResourceNode pnode = null;

			int currResId = fatherDirs.get(j);
			int childResId = fatherDirs.get(j - 1);

			pnode = new ResourceNode(currResId, userId, orgIdList, roleIdList, display, types);

			//设置父节点的权限值
			List<ResourceNode> temp = new ArrayList<ResourceNode>();
			temp.add(pnode);
			//设置权限值，这里已经考虑的继承问题，因此不用再处理
			temp = setPrivValues(temp);
			ResourceIndex rIndex = operator.getResourceIndex(currResId + "");
			List<Integer> childrenResourceIds = rIndex.getResIDs();//子资源ID列表，从缓存中获取

			if (!pnode.isInherited() || temp.get(0).getPrivValue() <= 0) {//不继承或继承但父节点无权限

				List<Integer> userResourceIds = getUserResourceIdList(userId, childrenResourceIds);
				List<Integer> orgResourceIds = getOrgResourceIdList(orgIdList, childrenResourceIds);
				List<Integer> roleResourceIds = getRoleResourceIdList(roleIdList, childrenResourceIds);

				//取并集
				childrenResourceIds = ResourceCacheUtils.merge(userResourceIds, orgResourceIds, roleResourceIds);
			}

			if (!childrenResourceIds.contains(childResId)) {
				rtnFlag = false;
				break;
			}

		}
		return rtnFlag;
	}

}
