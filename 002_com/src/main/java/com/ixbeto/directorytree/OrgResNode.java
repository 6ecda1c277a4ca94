/*
 * Node counting only the org's grants, widened by orgInherit. With no user or creator, the root
 * rule and creator rows never apply.
 */
package com.ixbeto.directorytree;

import java.util.Collections;

/**
 * 机构（及按orgInherit继承的机构）在rt_orgres中授权可见的资源节点
 */
public class OrgResNode extends Node {
	public OrgResNode(int orgId, int resId, int dicInherit, int orgInherit) {
		super(dicInherit, resId, null, null, NodeUtil.inherit("org", Collections.singletonList(orgId), orgInherit),
				Collections.<Integer>emptyList());
	}
}
