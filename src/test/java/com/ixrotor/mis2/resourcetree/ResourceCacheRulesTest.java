/*
 * Rebuilds the H2 cache database from the schema script and a few seed rows. It then checks the
 * grants ResourceCacheOperator writes, the privilege checks and searches of ResourceCacheUtils,
 * and the cache helpers on a local client. run() and rows() each open and close their own
 * connection.
 */
package com.ixrotor.mis2.resourcetree;

import static org.junit.Assert.assertEquals;

import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.cachedresource.ResourceNode;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.cache.h2.H2Utils;
import com.ixrotor.mis2.cache.IRowData;
import com.ixrotor.mis2.cache.client.LocalTableCacheClient;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Privileges and searches on the resource-tree cache, filled with the tables and seed rows of the system schema. */
public class ResourceCacheRulesTest {
	@BeforeClass
	public static void fillCache() throws Exception {
		Map<String, String[]> conf = new HashMap<String, String[]>();
		conf.put("conf_showResource", new String[] { "4", "1", "", "1" });
		ReadConfInfo.setPropertiesMap(conf);
		// Dropping all objects first means the schema script and the seed rows always start from
		// an empty database.
		run("DROP ALL OBJECTS", "RUNSCRIPT FROM 'classpath:/db/schema.sql' CHARSET 'UTF-8'",
				// folder 81 granted to t8_s, its child 83 forbidden to t8_s, its child 82 not named
				"INSERT INTO T_RES (RES_ID, RES_FATHERID, RES_TYPE, RES_NAME, RES_GRADEPATH, RES_ISINHERIT) VALUES (81, 10000, 256, 't8dir', '-1,10000', 1),"
						+ " (82, 81, 4, 't8k_a', '-1,10000,81', 1), (83, 81, 4, 't8k_b', '-1,10000,81', 1)",
				"INSERT INTO RT_USERRES VALUES ('t8_s', 81, 1, 0), ('t8_s', 83, 0, 0)");
	}

	static void run(String... sqls) throws Exception {
		H2Utils h2 = new H2Utils();
		Connection c = h2.getConnection();
		try {
			for (String sql : sqls) h2.updateSQL(sql, c);
		} finally {
			h2.close(c);
		}
	}

	/**
	 * Each row becomes its first three columns joined by '/', so every query passed here selects
	 * at least three columns.
	 */
	static List<String> rows(String sql) throws Exception {
		H2Utils h2 = new H2Utils();
		Connection c = h2.getConnection();
		try {
			List<String> rows = new ArrayList<String>();
			ResultSet rs = h2.selectSql(sql, c);
			while (rs.next()) rows.add(rs.getString(1) + "/" + rs.getString(2) + "/" + rs.getString(3));
			return rows;
		} finally {
			h2.close(c);
		}
	}

	@Test
	public void grantsAreWrittenForTheirItemAndGroupedPerItem() throws Exception {
		ResourceCacheOperator op = new ResourceCacheOperator();
		op.addUserResource("t8_u", 10002, 5, 2);
		// The query also asks for root, yet only the t8_u row with privilege 5 comes back.
		assertEquals(Arrays.asList("t8_u/10002/5"), rows("SELECT USER_ID, RES_ID, PRIVTYPE FROM RT_USERRES WHERE USER_ID IN ('t8_u', 'root')"));
		op.addOrgResource("7", 10001, 3, 0);
		op.addOrgResource("7", 10002, 1, 0);
		op.addRoleResource("9", 10002, 4, 0);
		assertEquals(Arrays.asList("9/10002/4"), rows("SELECT ROLE_ID, RES_ID, PRIVTYPE FROM RT_ROLERES WHERE ROLE_ID = 9"));
		int groups = 0;
		for (IRowData p : op.getAllOrgResource()) {
			// The org id was passed as "7" but compares equal to the integer 7. Exactly one group
			// must hold both grants, with ids and privileges in the order added: 10001 and 10002
			// with 3 and 1.
			if (((Privilege) p).getId().equals(7)) {
				groups++;
				assertEquals(Arrays.asList(10001, 10002), ((Privilege) p).getResIDs());
				assertEquals(Arrays.asList(3, 1), ((Privilege) p).getPrivs());
			}
		}
		assertEquals(1, groups);
		// root holds every right already: a grant update stores nothing for it, as it does for others
		op.updateUserResource("root", 81, 5, 0);
		op.updateUserResource("t8_v", 81, 5, 0);
		assertEquals(Arrays.asList("t8_v/81/5"), rows("SELECT USER_ID, RES_ID, PRIVTYPE FROM RT_USERRES WHERE USER_ID IN ('t8_v', 'root')"));
		// an update leaves the fields it does not set
		run("UPDATE T_RES SET RES_INFOINT = 7 WHERE RES_ID = 10002");
		ResourceInfo ri = new ResourceInfo();
		ri.setResId(10002);
		ri.setResDes("t8");
		op.updateResource(ri);
		// RES_INFOINT was set directly in SQL. It keeps its 7 after an update that only gave a
		// description.
		assertEquals(7, op.getResource("10002").getResInfoInt());
	}

	@Test
	public void forbiddenChildrenStayHiddenInListsAndSearches() throws Exception {
		UserInfo user = new UserInfo("t8_s", "no org");
		// Unnamed child 82 takes the grant of folder 81 and gives 1. Child 83, forbidden by name,
		// gives 0.
		assertEquals(1, ResourceCacheUtils.checkPriVByResID(user, "82"));
		assertEquals(0, ResourceCacheUtils.checkPriVByResID(user, "83"));
		// Listing the children of folder 81 shows only 82.
		assertEquals("[82]", new ResourceCacheUtils().getSameLevelResourcesMap(null, user, "81").keySet().toString());
		// A name search for "t8k_" under 10000 finds only 82, not the forbidden 83.
		List<ResourceNode> found = ResourceCacheUtils.getSearchResourcesPriv(user, "t8k_", "10000");
		assertEquals(1, found.size());
		assertEquals(82, found.get(0).getId());
		// orgIdList is private, so it is read through reflection. The found node carries an empty
		// list.
		Field orgs = ResourceNode.class.getDeclaredField("orgIdList");
		orgs.setAccessible(true);
		assertEquals(Collections.emptyList(), orgs.get(found.get(0)));
	}

	@Test
	public void tableCacheHelpersWorkOnAnOpenedClient() throws Exception {
		LocalTableCacheClient client = new LocalTableCacheClient();
		// The client is opened before the static helpers run. The checks read through this same
		// client what the helpers wrote.
		client.open("");
		ResourceIndex dir = new ResourceIndex();
		dir.setDic_id(81);
		dir.addResID(84);
		client.put("DicIndex", dir);
		Privilege grant = new Privilege();
		grant.setId("t8_u");
		grant.addResource(84, 1, 0);
		client.put("user_res_priv", grant);
		// This puts a basic row for 84 named "t8c" into t_res_basic.
		ResourceCacheUtils.ResCache(84, "t8c", 4, 1);
		assertEquals("t8c", ((ResourceInfo) client.get("t_res_basic", "84")).getResName());
		// The user's privilege on 84 changes from 1 to 5 in place, still as a single entry.
		ResourceCacheUtils.updatePrivCache(84, "t8_u", 5, "user");
		assertEquals(Arrays.asList(5), ((Privilege) client.get("user_res_priv", "t8_u")).getPrivs());
		ResourceCacheUtils.removePrivCache("t8_u", 84, "user");
		assertEquals(Collections.emptyList(), ((Privilege) client.get("user_res_priv", "t8_u")).getResIDs());
		// This drops row 84 and also removes 84 from folder 81's index.
		ResourceCacheUtils.removeResCache(84, 81, 4);
		assertEquals(null, client.get("t_res_basic", "84"));
		assertEquals(Collections.emptyList(), ((ResourceIndex) client.get("DicIndex", "81")).getResIDs());
	}
}
