/*
 * Exercises the tree, menu, picker, toolbar, privilege, resource-type and save-dialog builders as
 * root, and checks a telling fragment of each generated script, JSON or HTML. The class setup
 * opens the shared environment once and loads root's UserInfo. It also makes a request whose
 * session the login filled, and one DBAccess that every test shares until the class teardown
 * closes it. The expected fragments depend on the seeded schema data, such as resource 10000 with
 * children 10001 and 10002 and menu 60, and on which functions the licence allows.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendavik.resource.ResourceService;
import com.fendavik.resource.service.ResAndFuncPrivilege;
import com.fendavik.userpreference.PreferenceImplement;
import com.ixbeto.mis2.access.DocAccess;
import com.ixbeto.mis2.access.DocRes;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.cachedresource.MenuTreeViewUtils;
import com.ixbeto.mis2.configmanager.res.service.ResourceOperateService;
import com.ixbeto.mis2.service.ResServcie;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.sysmanage.resmanage.service.ResTree;
import com.ixbeto.report4.dataset.DataSet;
import com.ixrotor.mis2.reportcenter.saveandload.SaveAndLoad;
import com.ixrotor.utils.ResPageUtils;
import com.ixrotor.utils.ResourceNameUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J41: the tree and page builders, called as the pages that are missing would call them, for the logged-in admin. */
public class Issue9BuildersTest {
	/**
	 * Root's UserInfo, read once from the database, for the builders that take a user object
	 * rather than a request.
	 */
	private static UserInfo root;
	/**
	 * Request whose proxied session was filled by the login for root, for the builders that find
	 * the user through the request.
	 */
	private static HttpServletRequest req;
	/**
	 * Shared by all tests, so no test may close it; only close does, after the last test.
	 */
	private static DBAccess dba;

	@BeforeClass
	public static void open() throws Exception {
		// Repeated opens reuse the one in-memory database and only reapply the settings, so
		// running after other classes is harmless.
		Issue9Env.open();
		root = Issue9Env.user("root");
		req = Issue9Env.login("root");
		dba = new DBAccess();
	}

	@AfterClass
	public static void close() {
		dba.close();
	}

	/**
	 * TreeInfo elements give their node id and every other element is cast to ResInfo, so a list
	 * of any other type fails with ClassCastException.
	 */
	private static List<Integer> ids(List<?> infos) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object o : infos)
			ids.add(o instanceof TreeInfo ? ((TreeInfo) o).getNodeId() : ((ResInfo) o).getResID());
		return ids;
	}

	@Test
	public void treeViewsAndTheirJson() throws Exception {
		TreeParam tp = new TreeParam();
		// The org tree is built with creatTreeNew, while the role and res trees below go through
		// creatTree.
		tp.setTreeType("org");
		tp.setShowleaf(true);
		assertTrue(new TreeView().creatTreeNew(tp).contains("name='总部'"));
		tp.setTreeType("role");
		assertTrue(new TreeView().creatTree(tp).contains("name='所有用户'"));
		tp.setTreeType("res");
		// For the res type, creatTree returns the options object rooted at 10000 with an empty
		// userId, which is then passed to getTreeViewJson as its params.
		String params = new TreeView().creatTree(tp);
		assertTrue(params.startsWith("{userId:'',rootId:'10000',"));
		assertTrue(TreeViewUtil.getTreeViewJson("10000", root, "", "", params).contains("\"id\":10002"));
		assertTrue(ids(TreeViewUtil.getMenuNodesList(10000, root, dba)).containsAll(Arrays.asList(10001, 10002)));
		assertTrue(TreeViewUtil.getInitMenuJson(root, "").contains("onclick='aa(60)'>系统管理"));
		// Starting from parent 0 with org list [1] and role list [0], the child menus must include
		// menu 60 with its name.
		assertTrue(MenuTreeViewUtils.childrenMenu(0, "root", Arrays.asList(1), Arrays.asList(0)).toString().contains("60,系统管理"));
	}

	@Test
	public void menuTrees() throws Exception {
		// getNodeXML under menu 60 must emit organisation management as item 6010.
		assertTrue(new MenuTree(root).getNodeXML("/reportmis", 60, 1, 0, dba).contains("<item text=\"组织管理\" id=\"6010\""));
		// the house (20) and order (30) menus need licensed functions
		assertEquals(Arrays.asList(10, 60), ids(new NewMenuTree(root).getMenuNodes("/reportmis", dba)));
	}

	@Test
	public void documentAndSourceTrees() throws Exception {
		// The first builder adds 10002 beneath 10000; the next two take the user id as text with a
		// null second argument, and the first of them roots at 10000 with parent -1.
		assertTrue(new DocTree(root).createDocTree(req, "_blank", 10000, 1).contains("docTree.add(10002,10000,'报表示例'"));
		assertTrue(new DocTree1().getDocTreeFromUserID("root", null, "10000", "_blank", req).contains("a.add(10000,-1,'资源中心'"));
		assertTrue(new DocTree2().getDocTreeFromUserID("root", null, "10000", "_blank", req).contains("controlReportRight.jsp?resID=10000"));
		String source = new SourceTree().getResTreeFromUserID("root", "_blank", req);
		// password rules (6070) and user admin (6180) need licensed functions
		assertTrue(source.contains("aa.add(6010,60,'组织管理'") && !source.contains("'密码规则'") && !source.contains("'用户管理'"));
		// The ResTree variant starts its script from node 10 under parent -5.
		assertTrue(new ResTree().getResTreeFromUserID("root", "_blank", req).contains("aa.add(10,-5,'报表中心'"));
	}

	@Test
	public void organisationRoleAndUserPickers() {
		// OrgTree and RoleTree take the target before the context path, while UserTree and
		// UserTreeOrg take the context path first.
		assertTrue(new OrgTree(root).createOrgTree("_blank", "/reportmis").contains("orgTree.add(1,-1,'总部'"));
		assertTrue(new RoleTree(root).createRoleTree("_blank", "/reportmis").contains("'所有用户'"));
		assertTrue(new UserTree(root).createOrgTree("/reportmis", "_blank").contains("showUsers.jsp?orgID=1"));
		assertTrue(new UserTreeOrg(root).createOrgTree("/reportmis", "_blank").contains("orgTree.add(1,-1,'总部'"));
	}

	@Test
	public void functionMoveAndFavouriteTrees() throws Exception {
		// Function links go through the function servlet with sys_fid, here 6010 under menu 60.
		assertTrue(new FuncTree(root).createFuncTree("/reportmis", "_blank").contains("funcTree.add(6010,60,'组织管理','/reportmis/function?sys_fid=6010"));
		assertTrue(new FuncBtnTree().getFuncBtnTree(req).contains("aa.add(10000,-1,'资源中心')"));
		// Moving 10002 must point at the confirm page with currentResID set to the moved resource.
		assertTrue(new MoveDicTree().getDocTreeFromUserID("root", null, "10000", "_blank", req, "10002", "move", "true").contains("moveDicAffirm.jsp?currentResID=10002"));
		assertTrue(new ModifyHRDicTree().getDocTreeFromUserID("root", "1", "_blank", req, "").contains("a.add(1,-1,'收藏结果'"));
		assertTrue(new HouseModuleTree("root").createHMTree(req, "_blank").contains("hmTree.add(1,-1,'收藏模板'"));
		assertTrue(new HouseResultTree("root").createHRTree(req, "_blank").contains("hrTree.add(1,-1,'收藏结果'"));
		// With the type filter {4}, node ids carry the md prefix, both for 10002 and for its
		// parent 10000.
		assertTrue(new ResourcesTreeImpl().getLowerResTreeXml(root, 10000, dba, new int[] { 4 }, req, "/x.jsp").contains("aa.add('md10002','md10000','报表示例'"));
		assertTrue(ids(new ResServcie().getLowerPrivilegeResInfoList(root, 10000, dba)).containsAll(Arrays.asList(10001, 10002)));
	}

	@Test
	public void privilegesSearchesAndBookmarks() throws Exception {
		// Both services are built from the logged-in request with a null second argument, so they
		// read root from its session.
		ResAndFuncPrivilege rf = new ResAndFuncPrivilege(req, null);
		assertTrue(rf.getAllResources().contains("\"id\":10002"));
		assertTrue(rf.checkPrivByResId("10002"));
		ResourceService rs = new ResourceService(req, null);
		assertTrue(rs.searchWords(10000, "示例", "all").contains("\"id\":10002"));
		// Stores 10002 as root's RESBKMRK items preference first, so getResBookmarks has something
		// to return.
		new PreferenceImplement().setPreference("root", "RESBKMRK", "items", "[{\"resId\":10002}]", false);
		assertTrue(rs.getResBookmarks().contains("10002"));
	}

	@Test
	public void reportToolbarsWithTheirFunctionButtons() {
		// Both toolbar variants get the same request, style and arguments; each must hold the 6010
		// function link with sys_pritype=1 and the login-page button, and the bar text is the
		// failure message.
		for (String bar : new String[] { new ReportFunctionBar(req, "default").build("4", "10002"), new ReportFunctionBar1(req, "default").build("4", "10002") })
			assertTrue(bar, bar.contains("/reportmis/function?sys_fid=6010&sys_pritype=1") && bar.contains("alt=\"登录页\""));
	}

	@Test
	public void resourceTypesAndMacros() throws Exception {
		assertEquals("报表示例", ResUtil.getResName(10002));
		// Only the raq parameter value is rewritten into an encoded form; the path and parameter
		// name stay as given.
		assertEquals("/mis2/reportcenter/showReport1.jsp?raq=ZGVtby5yYXE=", ResUtil.doWithUrl("/mis2/reportcenter/showReport1.jsp?raq=demo.raq"));
		// the licence leaves the report group its unlicensed types
		assertTrue(new ResUtil().getResType("1").containsKey("4"));
		// Type 4 and type 256 both resolve to names through TypeConfig, which shows the folder
		// type is known alongside the report types.
		assertEquals("简单报表", TypeConfig.getTypeName(4));
		assertEquals("目录", TypeConfig.getTypeName(256));
		assertEquals("[1]", MacroUtils.getResourceMacros("10002").toString());
		// Stores the parameter text for macro 1, so loadParams must return exactly what was saved.
		MacroUtils.saveParams(1, "userId,t9");
		assertEquals("userId,t9", MacroUtils.loadParams(1));
		// With no macros configured for root and a null third argument, the result is empty.
		assertTrue(MacroUtils.calcAllMacros(root, req, null, dba).isEmpty());
	}

	@Test
	public void saveDialogNamesPagesAndOperations() throws Exception {
		// The default name for a new type 4 resource under 10000 comes from the type name; the
		// existing name 报表示例 is then reported as present.
		assertEquals("新建简单报表", SaveAndLoad.genResourceName(4, 10000));
		assertTrue(SaveAndLoad.isExistResourceName("报表示例", 10000));
		assertEquals(0, ResourceNameUtils.checkName("报表示例", "10000"));
		// The schedule default name includes the user id and a counter, ending with the UNSAVED
		// suffix.
		assertEquals("新建调度任务_root_1UNSAVED", ResourceNameUtils.getMoudleDefaultFileName(req, "schedule"));
		DataSet ds = new ResPageUtils().createDataSet(null, null, false);
		assertTrue(ds.getRowCount() > 0);

		// saveDoc is behind the licence: nothing is stored; updateRes is not
		DocRes doc = new DocRes();
		doc.setDocResID("10970");
		new DocAccess().saveDoc(doc);
		// column reads the count back as text, so the count comes back as "0" and not as a number.
		assertEquals(Arrays.asList("0"), Issue9Env.column("select count(*) from t_res where res_id=10970"));
		new DocAccess().updateRes("10001");
		// updateRes must move the modify date of 10001 away from the fixed timestamp the assertion
		// names.
		assertFalse(Issue9Env.column("select res_modifydate from t_res where res_id=10001").contains("2024-01-01 00:00:00"));

		ResourceOperateService ops = new ResourceOperateService();
		ops.setUserInfo(root);
		// Set before asking for operations, so the generated links start with /reportmis.
		ops.setContextPath("/reportmis");
		assertTrue(ops.getOperationList(4, 31).length() > 0);
		assertTrue(ops.getOperationCode("10002", 1).contains("/reportmis/function?sys_fid=10002"));
	}
}
