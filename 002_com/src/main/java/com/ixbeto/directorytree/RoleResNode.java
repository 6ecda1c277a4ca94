/*
 * Node counting only the role's grants, widened by roleInherit. No user, org or creator grants
 * apply, so nothing is visible through root.
 */
package com.ixbeto.directorytree;

import java.util.Collections;

/**
 * 角色（及按roleInherit继承的角色）在rt_roleres中授权可见的资源节点
 */
public class RoleResNode extends Node {
	public RoleResNode(int roleId, int resId, int dicInherit, int roleInherit) {
		super(dicInherit, resId, null, null, Collections.<Integer>emptyList(),
				NodeUtil.inherit("role", Collections.singletonList(roleId), roleInherit));
	}
}
