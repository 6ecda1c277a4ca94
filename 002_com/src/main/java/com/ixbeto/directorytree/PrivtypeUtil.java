/*
 * Answers privilege-bit questions by building a Node with resId 0 and dicInherit 1 and calling
 * bits or inherited on it. Org and role inheritance modes come from the conf_orgInherit and
 * conf_roleInherit settings, unless the caller passes lists it has already widened. Each call
 * builds a new Node, so grants are read from the database again.
 */
package com.ixbeto.directorytree;

import com.ixbeto.mis2.util.ReadConfInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户对资源的权限位（privType）：本人、所属机构及角色的授权合并
 */
public class PrivtypeUtil {
	/**
	 * @param resIds 逗号分隔的资源ID
	 * @return 每个资源ID -> 权限位（root或创建者31，禁止或无授权0）
	 */
	public static Map<Integer, Integer> getPrivtype(String resIds, String userId) {
		Node node = node(userId);
		List<Integer> ids = new ArrayList<Integer>();
		// Duplicate ids collapse to one map key. A null or empty resIds gives an empty map.
		NodeUtil.addIds(ids, resIds);
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (Integer id : ids) {
			map.put(id, node.bits(id));
		}
		return map;
	}

	/** gradePath上可继承（res_isinherit为1）的各级目录的权限位合并 */
	public static int getParentPrivtype(String gradePath, String userId) {
		return node(userId).inherited(gradePath);
	}

	/** 同上，机构、角色（已按继承方式扩展）由调用者给出 */
	public static int getParentPrivtype(String gradePath, String userId, List<Integer> orgs, List<Integer> roles) {
		// The user is also the creator here, so their own resources give 31.
		return new Node(1, 0, userId, userId, orgs, roles).inherited(gradePath);
	}

	private static Node node(String userId) {
		return new Node(1, NodeUtil.num(ReadConfInfo.getPropery("conf_orgInherit")),
				NodeUtil.num(ReadConfInfo.getPropery("conf_roleInherit")), 0, userId);
	}
}
