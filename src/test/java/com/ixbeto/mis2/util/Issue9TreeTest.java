/*
 * Checks the tree JSON of the cached tree utilities, CachedTreeView1 and ResTreeGrid, and how org
 * grants are merged in the resource cache. Setup grants role 901 privilege type 1 on 10002 and
 * adds folder 10900 holding report 10901. It also gives orgs 901 and 902 the values -4 and 2 on
 * 10901, then reloads the cache. The reload lets the cached builders, which read the cache and not
 * the tables, see these rows. The params helper turns TreeView's options object into the paramJson
 * a page would pass.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.cachedresource.CachedTreeView1;
import com.ixbeto.mis2.cachedresource.CachedTreeViewUtils;
import com.ixbeto.mis2.cachedresource.ResourceNode;
import com.ixrotor.common.treegrid.TreeGridNode;
import com.ixrotor.common.treeview.SynTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The tree JSON of the cached tree utilities, CachedTreeView1, ResTreeGrid and the cached privilege merge. */
public class Issue9TreeTest {
	private static UserInfo root;

	@BeforeClass
	public static void open() throws Exception {
		Issue9Env.open();
		root = Issue9Env.user("root");
		Issue9Env.update("delete from rt_roleres where role_id=901");
		Issue9Env.update("insert into rt_roleres (role_id, res_id, privtype, noprivtype) values (901, 10002, 1, 0)");
		Issue9Env.update("delete from t_res where res_id in (10900, 10901)");
		Issue9Env.update("insert into t_res (res_id, res_order, res_fatherid, res_type, res_name, res_isinherit, sys_statu, res_gradepath, res_creator) values "
				+ "(10900, 9, 10000, 256, 't9_dir', 0, 1, '-1,10000', 'x'), (10901, 1, 10900, 4, 't9_rep', 0, 1, '-1,10000,10900', 'x')");
		Issue9Env.update("delete from rt_orgres where org_id in (901, 902)");
		Issue9Env.update("insert into rt_orgres (org_id, res_id, privtype, noprivtype) values (901, 10901, -4, 0), (902, 10901, 2, 0)");
		// Without this reload the cache built at open would lack the seeded rows.
		Issue9Env.reloadCache();
	}

	/** The options object a page passes as paramJson (TreeView builds it), with the given privilege type. */
	private static String params(TreeParam tp, String privType) {
		// Replaces the empty privType, so passing "role" yields privType:'role'.
		return new TreeView().creatTree(tp).replace("privType:''", "privType:'" + privType + "'");
	}

	@Test
	public void cachedUtilsGiveHouseFoldersPrivilegeTreesAndClickHandlers() throws Exception {
		// Caller memberships: org 1 and role 0.
		List<Integer> orgs = Arrays.asList(1), roles = Arrays.asList(0);
		// Folder ids with the hrrdir prefix give their single child folder, id 2, with its text
		// wrapped in a pointer span.
		assertEquals("[{ \"text\": \"<span style='cursor:pointer'>常用结果</span>\", \"id\":\"hrrdir:2\"}]",
				CachedTreeViewUtils.getTreeViewJson("hrrdir:1", root, "root", "", null, orgs, roles));
		assertTrue(CachedTreeViewUtils.getTreeViewJson("hurdir:1", root, "root", "", null, orgs, roles).contains("\"id\":\"hurdir:2\""));
		TreeParam tp = new TreeParam();
		tp.setShowleaf(true);
		// With privType role and 901 as the id, only what role 901 was granted appears: 10002 but
		// not 10001.
		String roleTree = CachedTreeViewUtils.getTreeViewJson("10000", root, "901", "", params(tp, "role"), orgs, roles);
		assertTrue(roleTree, roleTree.contains("\"id\":10002") && !roleTree.contains("\"id\":10001"));
		tp.setEvent("onclick");
		tp.setJsmethod("pick");
		tp.setEvent2("ondblclick");
		tp.setJsmethod2("open");
		// Each event and method pair becomes an attribute that calls the method with this, such as
		// onclick='pick(this)'.
		String tree = CachedTreeViewUtils.getTreeViewJson("10000", root, "", "", params(tp, ""), orgs, roles);
		assertTrue(tree, tree.contains(" onclick='pick(this)' ") && tree.contains(" ondblclick='open(this)' "));
	}

	@Test
	public void cachedTreeView1ShowsTheRequestedTypes() throws Exception {
		// The parameter map stands in for the request, carrying user, orgs and roles under their
		// session keys.
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("root", "source");
		p.put("srcId", "t9");
		p.put("customParams", "{rootId:'10000',showType:'16',showleaf:'true',userId:''}");
		p.put("sys_UserInfo", root);
		p.put("sys_Orgs_For_Cached_Resource", Arrays.asList(1));
		p.put("sys_Roles_For_Cached_Resource", Arrays.asList(0));
		List<String> ids = new ArrayList<String>();
		for (SynTreeNode n : new CachedTreeView1().getTreeNodes(p))
			ids.add(n.getId());
		// With showType 16 the tree must hold 10001 and leave out 10002.
		assertTrue(ids.toString(), ids.contains("10001") && !ids.contains("10002"));
	}

	@Test
	public void resTreeGridUsesTheSessionUser() throws Exception {
		Map<String, Object> p = new HashMap<String, Object>();
		TreeParam tp = new TreeParam();
		tp.setShowleaf(true);
		// The options object has an empty userId, so the user must come from sys_UserInfo in the
		// map.
		p.put("customParams", params(tp, ""));
		p.put("sys_UserInfo", root);
		List<String> ids = new ArrayList<String>();
		for (TreeGridNode n : new ResTreeGrid().getNodes(p))
			ids.add(n.getNodeid());
		assertTrue(ids.toString(), ids.containsAll(Arrays.asList("10001", "10002")));
	}

	@Test
	public void orgGrantsMergeTheSameInEitherOrder() throws Exception {
		// Each pass records the privilege value of 10901, the only child seeded under folder
		// 10900, for user t9_nobody with no roles.
		int[] values = new int[2];
		List<List<Integer>> orders = Arrays.asList(Arrays.asList(901, 902), Arrays.asList(902, 901));
		for (int i = 0; i < 2; i++)
			for (ResourceNode n : new ResourceNode(10900, "t9_nobody", orders.get(i), new ArrayList<Integer>()).childrenResourceList())
				values[i] = n.getPrivValue();
		// the larger magnitude (a refused 4) wins over 2 whichever org comes first
		assertEquals(-1, values[0]);
		// The reversed order must give the same merged value.
		assertEquals(-1, values[1]);
	}
}
