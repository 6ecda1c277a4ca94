/*
 * Covers row input, resource editing and lookup, the save dialog, the accordion, article storage
 * and operation-code signing, each on rows the test seeds itself. Seeded ids start with 109,
 * deleted before insert so the class can run again on the same in-memory database. Root's
 * UserInfo, loaded once in setup, is the acting user where one is needed.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixbeto.mis2.access.Article;
import com.ixbeto.mis2.access.ArticleRes;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.configmanager.res.operation.impls.FastAndPivotOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.FreeComplexCombineAndFlexGraphOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.ResourceOperationCoder;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.report4.usermodel.Context;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.dams.webui.AccordionUtils;
import com.ixrotor.input.RowInputProcessor;
import com.ixrotor.mis2.reportcenter.saveandload.SaveAndLoad;
import com.ixrotor.mis2.resourcetree.ResourceInfo;
import com.ixrotor.security.entry.sec.Security;
import com.ixrotor.utils.ResPageUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The slips mended on the row input, resource, save-dialog, article and operation-code paths. */
public class Issue9SlipsTest {
	private static UserInfo root;

	@BeforeClass
	public static void open() throws Exception {
		Issue9Env.open();
		root = Issue9Env.user("root");
	}

	@Test
	public void rowInputDeletesOnItsOwnDataSourceAndShowsNullCells() throws Exception {
		// A separate in-memory database, registered as data source t9ds with the report Context,
		// so the processor's query and delete run there and not on the schema database.
		final String url = "jdbc:h2:mem:t9rows;DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(url)) {
			c.createStatement().execute("DROP TABLE IF EXISTS T9; CREATE TABLE T9 (ID INT, NOTE VARCHAR); INSERT INTO T9 VALUES (1, NULL), (2, 'x')");
		}
		Context.getInitCtx().setConnectionFactory("t9ds", () -> DriverManager.getConnection(url));
		// The key ID uses data type 4, the JDBC integer code; the html field LINK fills ${NOTE},
		// so the row whose NOTE is null must render as <b></b>, with its slash escaped in the
		// JSON.
		RowInputProcessor p = new RowInputProcessor("{dataSource:'t9ds',mode:1,tableRelation:'',tables:[{name:'T9',title:'t'}],key:{field:'ID',dataType:4},"
				+ "fields:[{name:'ID',type:'db',table:'T9'},{name:'NOTE',type:'db',table:'T9'},{name:'LINK',type:'html',html:'<b>${NOTE}</b>'}]}");
		String rows = p.query("");
		assertTrue(rows, rows.contains("\"records\":2") && rows.contains("\"LINK\":\"<b><\\/b>\""));
		// Deleting key "1" reports one row removed, and the next query then counts 1 record.
		assertEquals(1, p.delete("1"));
		assertTrue(p.query("").contains("\"records\":1"));
	}

	@Test
	public void resourceCallsReportWhatTheyDid() throws Exception {
		Issue9Env.update("delete from t_res where res_id=10950");
		Issue9Env.update("insert into t_res (res_id, res_fatherid, res_type, res_name, sys_statu) values (10950, 10000, 4, 't9_old', 1)");
		ResInfo ri = new ResInfo();
		ri.setResID(10950);
		ri.setResFatherID(10000);
		ri.setResType(4);
		ri.setResName("t9_new");
		ri.setResModifyuser("root");
		// modifyResource returns the number of changed rows; the stored name then proves the
		// rename reached t_res.
		assertEquals(1, ResUtil.modifyResource(Issue9Env.request(), "", ri));
		assertEquals(Arrays.asList("t9_new"), Issue9Env.column("select res_name from t_res where res_id=10950"));

		// the father is the resource's own parent, also for root
		assertEquals(10000, find(ResPageUtils.getResList(), 10002).getResFatherID());
		// The per-user page list for root must give the same parent as the full list.
		assertEquals(10000, find(ResPageUtils.getPageParamsList("root"), 10002).getResFatherID());

		// a search by type alone
		assertTrue(new ResSearch().doSearch(root, "", "4", "", "", "", "", "", "", "").contains("10002"));

		// a user in two organisations sees what either is granted
		Issue9Env.update("delete from rt_orguser where user_id='t9_two'");
		// t9_two belongs to orgs 1 and 903, and org 903 is granted privilege type 1 on 10002.
		Issue9Env.update("insert into rt_orguser (user_id, org_id) values ('t9_two', 1), ('t9_two', 903)");
		Issue9Env.update("insert into rt_orgres (org_id, res_id, privtype, noprivtype) values (903, 10002, 1, 0)");
		assertTrue(new DocTree1().getDocTreeFromUserID1("t9_two", null, "10002", "_blank", Issue9Env.request(), "f", "s.jsp").contains("a.add(10002,"));
	}

	/**
	 * Fails with the id and the whole list, so a missing resource shows what was found instead.
	 */
	private static ResInfo find(List<?> list, int id) {
		for (Object o : list)
			if (((ResInfo) o).getResID() == id)
				return (ResInfo) o;
		throw new AssertionError(id + " not in " + list);
	}

	@Test
	public void saveDialogKeepsEachRequestsModeAndReadsEveryStoredFile() throws Exception {
		// The model parameter puts this object in file-only mode.
		SaveAndLoad files = new SaveAndLoad(Issue9Env.request("model", "FileOnly"));
		final String[] other = new String[1];
		// Another thread with no model parameter must still see resource-only, while the first
		// object keeps file-only afterwards.
		Thread t = new Thread(() -> other[0] = new SaveAndLoad(Issue9Env.request()).getModel());
		t.start();
		t.join();
		assertEquals(SaveAndLoad.MODEL_RES_ONLY, other[0]);
		assertEquals(SaveAndLoad.MODEL_FILE_ONLY, files.getModel());

		// Of the two stored paths, only the one in the /t9/rep/ folder whose name starts with the
		// prefix is returned, without folder and extension.
		Issue9Env.update("insert into t_binaryFile values ('/t9/other/x.raq'), ('/t9/rep/新建a.raq')");
		// getFileNameByTable is private and static, so it is reached by reflection and invoked
		// with a null target.
		Method byTable = SaveAndLoad.class.getDeclaredMethod("getFileNameByTable", String.class, String.class);
		byTable.setAccessible(true);
		assertEquals(Arrays.asList("新建a"), byTable.invoke(null, "新建", "/t9/rep/"));
	}

	@Test
	public void accordionWithoutMenusIsEmpty() {
		// With null menus and an empty second argument, the accordion is an empty string.
		assertEquals("", AccordionUtils.getROSMainAccordion(null, ""));
	}

	@Test
	public void articleImagesAreStoredAndTextlessRowsDoNotStopTheSave() throws Exception {
		// Temporary upload folder holding a 3-byte p.png that the article's image tag names.
		File tmp = Files.createTempDirectory("t9article").toFile();
		Files.write(new File(tmp, "p.png").toPath(), new byte[] { 1, 2, 3 });
		// The image_file, image_code and image_order values are each Base64-encoded with
		// Base64Util, as the handlers expect in the image URL.
		String article = "<p>t9</p><img src=\"ImageServlet?image_file=" + Base64Util.Base64Encode("p.png") + "&image_code=" + Base64Util.Base64Encode("c1")
				+ "&image_order=" + Base64Util.Base64Encode("1") + " width=10\" />";
		ArticleRes ar = new ArticleRes();
		ar.setArticleResID("10960");
		ar.setArticleFatherID("10000");
		ar.setArticleResType("10001");
		ar.setArticleResName("t9_article");
		ar.setArticleStatu("1");
		Issue9Env.update("delete from t_res where res_id=10960");
		// Saving article 10960 must store one row with binary content and then delete the upload
		// folder.
		assertTrue(new HandleUploadRes(tmp.getPath()).Handle(article, "10960", root, ar));
		assertEquals(Arrays.asList("1"), Issue9Env.column("select count(*) from t_res_article where f_res_id=10960 and bin_content is not null"));
		assertTrue(!tmp.exists());

		// The folder is recreated with a 2-byte image, so a stored length of 2 shows that
		// HandleModify replaced the first image.
		tmp.mkdir();
		Files.write(new File(tmp, "p.png").toPath(), new byte[] { 4, 5 });
		assertTrue(new HandleModifyRes(tmp.getPath()).HandleModify(article, "10960", root, ar));
		assertEquals(Arrays.asList("2"), Issue9Env.column("select length(bin_content) from t_res_article where f_res_id=10960 and bin_content is not null"));

		// Pass 0 saves through HandleUploadRes and pass 1 through HandleModifyRes, with
		// affiliation ids 900, 901, then 910, 911.
		for (int i = 0; i < 2; i++) {
			Article[] rows = { new Article(), new Article() };
			for (int r = 0; r < 2; r++) {
				rows[r].setP_affiliation_id("9" + i + r);
				rows[r].setF_res_id("10961");
				rows[r].setAffiliation_type("0");
			}
			// Only the second row has text, so its stored Base64 text shows that the textless
			// first row did not stop the save.
			rows[1].setText_content("t9");
			if (i == 0)
				new HandleUploadRes(tmp.getPath()).doSaveTheArticle(rows);
			else
				new HandleModifyRes(tmp.getPath()).doSaveTheArticle(rows);
			assertEquals(Arrays.asList(Base64Util.Base64Encode("t9")), Issue9Env.column("select text_content from t_res_article where p_affiliation_id=?", "9" + i + "1"));
		}
	}

	@Test
	public void operationCodesSignTheWholeBase64Values() throws Exception {
		ResourceInfo ri = new ResourceInfo();
		ri.setResId(10002);
		ri.setResType(12);
		ri.setResName("A");
		Map<String, String> params = new HashMap<String, String>();
		params.put("resID", "10002");
		params.put("resType", "12");
		params.put("resName", "QQ==");
		// The expected secInfo is generated from root's user name and the three parameters; the &
		// on both sides makes the match cover the whole value and not a prefix.
		String sec = "&secInfo=" + Security.generate(root.getUserName(), params) + "&";
		assertTrue(code(new FastAndPivotOperationCoder(), ri).contains(sec));
		assertTrue(code(new FreeComplexCombineAndFlexGraphOperationCoder(), ri).contains(sec));
	}

	/**
	 * Sets resource, user, context path and module use before asking a coder for its
	 * show-operation code.
	 */
	private static String code(ResourceOperationCoder c, ResourceInfo ri) {
		c.setResourceInfo(ri);
		c.setUserInfo(root);
		c.setContextPath("/reportmis");
		c.setUseModule(true);
		return c.getShowOperationCode();
	}
}
