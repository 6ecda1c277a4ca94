/*
 * Works out which children of a t_res resource a grant holder may see, and what privilege bits it
 * holds on resources. next reads this node's own row through self and decides whether the node is
 * open by inheritance using bits and inherited, then filters the children. grants fills the grant
 * map and the opened set once, from the user, org and role grant tables and the holder's own
 * created resources. Nodes made with at share both objects, so a whole tree walk reads them only
 * once.
 */
package com.ixbeto.directorytree;

import com.ixbeto.publicpackage.PublicFunctionImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 资源树节点：按t_res及rt_userres、rt_orgres、rt_roleres的授权求可见的下级资源ID。
 * 规则同资源缓存（GezResourceFilter）：root可见全部；创建者可见自己的资源；
 * 有授权（privType非0且noPrivType不为1）的资源及其路径上的各级目录可见；
 * 继承（res_isinherit为1）且有权限的目录，其下级全部可见；被禁止（noPrivType为1）的不可见。
 */
public class Node {
	private final int dicInherit;
	private final int resId;
	private final String userId;
	private final String creator;
	private final List<Integer> orgs;
	private final List<Integer> roles;
	/** 资源ID -> {合并的privType, 是否禁止, 是否创建者}；首次用到时读取，下级节点共用 */
	private Map<Integer, int[]> grants;
	/** 有授权的资源及其路径上的各级目录 */
	private Set<Integer> opened;
	/** 本节点的res_isinherit, res_gradepath, res_showleaf */
	private String[] self;

	/**
	 * @param dicInherit 目录权限是否向下继承（1继承）
	 * @param orgInherit 机构继承：0仅所属机构，1加上级机构，2加下一级机构
	 * @param roleInherit 角色继承，取值同orgInherit
	 * @param resId 资源ID
	 * @param userId 用户ID，其本人、所属机构及角色的授权都计入
	 */
	public Node(int dicInherit, int orgInherit, int roleInherit, int resId, String userId) {
		// The user's orgs and roles are looked up and then widened by the inherit modes. The user
		// is also passed as creator, so resources they created count as fully granted.
		this(dicInherit, resId, userId, userId, NodeUtil.inherit("org", NodeUtil.userIds("org", userId), orgInherit),
				NodeUtil.inherit("role", NodeUtil.userIds("role", userId), roleInherit));
	}

	/**
	 * @param userId 计入其rt_userres授权的用户，可为null
	 * @param creator 视为创建者的用户（为root时全部可见），可为null
	 */
	Node(int dicInherit, int resId, String userId, String creator, List<Integer> orgs, List<Integer> roles) {
		this.dicInherit = dicInherit;
		this.resId = resId;
		this.userId = userId;
		this.creator = creator;
		this.orgs = orgs;
		this.roles = roles;
	}

	public int getRes_id() {
		return resId;
	}

	/** 可见的全部下级（目录及资源） */
	public List<Integer> getNextNodeIDs() {
		return next(true, null);
	}

	/** 可见的下级目录，showLeaf时也含资源 */
	public List<Integer> getNextNodeIDs(boolean showLeaf) {
		return next(showLeaf, null);
	}

	/** 可见的下级目录，以及类型在types（逗号分隔）中的资源 */
	public List<Integer> getNextNodeIDsByType(String types) {
		return next(true, types);
	}

	/** 同getNextNodeIDs(boolean) */
	public List<Integer> getNextNodes(boolean showLeaf) {
		return next(showLeaf, null);
	}

	/** 见NodeUtil.getHasResNodeIdStr */
	public String getHasResNodeIdStr(List ids, int sType) {
		return NodeUtil.getHasResNodeIdStr(this, ids, sType);
	}

	/** 同样授权下的另一节点 */
	Node at(int id) {
		Node n = new Node(dicInherit, id, userId, creator, orgs, roles);
		// grants() runs before opened is copied because it is what creates opened; copying first
		// could hand the new node a null set.
		n.grants = grants();
		n.opened = opened;
		return n;
	}

	boolean showLeaf() {
		// A missing row or an empty res_showleaf reads as 0, so showLeaf is false.
		return NodeUtil.num(self()[2]) == 1;
	}

	/** 资源的权限位：root或创建者31，禁止或无授权0 */
	int bits(int id) {
		if (all()) {
			return 31;
		}
		int[] g = grants().get(id);
		// The creator flag wins over a deny, and a deny wins over the merged privType. For
		// example, privtype 1 from a user row and 4 from a role row give 5, but any noprivtype 1
		// row gives 0.
		return g == null ? 0 : g[2] == 1 ? 31 : g[1] == 1 ? 0 : g[0];
	}

	/** 路径上可继承（res_isinherit为1）的各级目录的权限位合并 */
	int inherited(String gradePath) {
		List<Integer> ids = new ArrayList<Integer>();
		NodeUtil.addIds(ids, gradePath);
		int p = 0;
		// An empty or null gradePath skips the query and gives 0. With path "1,5,9", where only 5
		// is inheritable and holds bits 3, the result is 3.
		if (!ids.isEmpty()) {
			for (String[] r : NodeUtil.rows("select res_id,res_isinherit from t_res where res_id in (" + NodeUtil.marks(ids.size()) + ")", ids, 2)) {
				if (NodeUtil.num(r[1]) == 1) {
					p |= bits(NodeUtil.num(r[0]));
				}
			}
		}
		return p;
	}

	private boolean all() {
		return "root".equals(creator);
	}

	private List<Integer> next(boolean leaves, String types) {
		// When open, every child without a deny is visible. Open needs dicInherit 1, this node's
		// res_isinherit 1, and some bits on the node itself or on its inheritable ancestors.
		boolean open = all() || dicInherit == 1 && NodeUtil.num(self()[0]) == 1 && (bits(resId) | inherited(self()[1])) > 0;
		List<Integer> ids = new ArrayList<Integer>();
		for (String[] r : NodeUtil.rows("select res_id,res_type from t_res where res_fatherid=? order by res_order,res_id", Collections.singletonList(resId), 2)) {
			int id = NodeUtil.num(r[0]);
			int type = NodeUtil.num(r[1]);
			// Children of type 256 always pass the type test. Other types pass only when leaves is
			// set and types is null or contains the type.
			if ((type == 256 || leaves && (types == null || new PublicFunctionImpl().containString(types, String.valueOf(type))))
					&& visible(id, open)) {
				ids.add(id);
			}
		}
		return ids;
	}

	private boolean visible(int id, boolean open) {
		if (all()) {
			return true;
		}
		int[] g = grants().get(id);
		// grants() is called before opened is read, which also makes sure opened is loaded. A
		// creator row shows the resource even if it is denied.
		return g != null && g[2] == 1 || (g == null || g[1] == 0) && (open || opened.contains(id));
	}

	private String[] self() {
		if (self == null) {
			List<String[]> l = NodeUtil.rows("select res_isinherit,res_gradepath,res_showleaf from t_res where res_id=?", Collections.singletonList(resId), 3);
			// A missing row becomes three nulls, which NodeUtil.num reads as 0.
			self = l.isEmpty() ? new String[3] : l.get(0);
		}
		return self;
	}

	private Map<Integer, int[]> grants() {
		if (grants == null) {
			grants = new HashMap<Integer, int[]>();
			opened = new HashSet<Integer>();
			if (userId != null) {
				load("rt_userres", "user_id", Collections.singletonList(userId));
			}
			load("rt_orgres", "org_id", orgs);
			load("rt_roleres", "role_id", roles);
			if (creator != null) {
				// The holder's own resources enter as privtype 31 with the creator flag 1. Their
				// gradepaths also go into opened, so the parent directories show.
				put(NodeUtil.rows("select res_id,31,0,res_gradepath,1 from t_res where res_creator=?", Collections.singletonList(creator), 5));
			}
		}
		return grants;
	}

	private void load(String table, String key, List<?> keys) {
		// An empty key list is skipped, since "in ()" with no placeholders is not a valid query.
		if (!keys.isEmpty()) {
			put(NodeUtil.rows("select g.res_id,g.privtype,g.noprivtype,r.res_gradepath,0 from " + table + " g,t_res r where g.res_id=r.res_id and g."
					+ key + " in (" + NodeUtil.marks(keys.size()) + ")", keys, 5));
		}
	}

	/** 行：res_id, privtype, noprivtype, res_gradepath, 是否创建者 */
	private void put(List<String[]> rows) {
		for (String[] r : rows) {
			int id = NodeUtil.num(r[0]);
			int priv = NodeUtil.num(r[1]);
			// Only a noprivtype of exactly 1 counts as a deny.
			int deny = NodeUtil.num(r[2]) == 1 ? 1 : 0;
			int[] g = grants.get(id);
			if (g == null) {
				grants.put(id, g = new int[3]);
			}
			// Rows for the same resource are merged with OR, so one deny row or one creator row is
			// enough to set that flag.
			g[0] |= priv;
			g[1] |= deny;
			g[2] |= NodeUtil.num(r[4]);
			// A granted resource without a deny is added to opened together with every id in its
			// res_gradepath. Resource 9 with gradepath "1,5" adds 9, 1 and 5.
			if (priv != 0 && deny == 0) {
				opened.add(id);
				NodeUtil.addIds(opened, r[3]);
			}
		}
	}
}
