/*
 * Node counting only the user's own rt_userres rows. The creator is null, so created resources and
 * the root rule do not apply.
 */
package com.ixbeto.directorytree;

import java.util.Collections;

/**
 * 用户本人在rt_userres中授权可见的资源节点（不含机构、角色的授权）
 */
public class UserResNode extends Node {
	public UserResNode(String userId, int resId, int dicInherit) {
		super(dicInherit, resId, userId, null, Collections.<Integer>emptyList(), Collections.<Integer>emptyList());
	}
}
