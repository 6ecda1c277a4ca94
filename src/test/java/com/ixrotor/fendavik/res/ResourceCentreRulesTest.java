package com.ixrotor.fendavik.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/** The option links of a resource-centre row, and the id and grade path of a resource made and updated through ResourceDAO. */
public class ResourceCentreRulesTest {
	/** The option hook named in resOperator.properties: marks what it was given. */
	public static class MarkOptions implements IResOption {
		public String getResOption(int rptPric, int resType, String options, String path, String resName, String resId) {
			return options + "<!--hook-->";
		}
	}

	@Test
	public void optionLinksCarryTheFolderRightsAndPassTheHook() throws Exception {
		new ResOperatorConfigBuilder();
		Field prop = ResOperatorConfigBuilder.class.getDeclaredField("prop");
		prop.setAccessible(true);
		Properties saved = (Properties) prop.get(null);
		Properties hook = new Properties();
		hook.setProperty("ResOption", MarkOptions.class.getName());
		prop.set(null, hook);
		try {
			ResInfo res = new ResInfo();
			res.setResID(5);
			res.setResFatherID(4);
			res.setResType(18);
			res.setResName("t8");
			res.setIsysBack(31);
			IResourceCenterResource row = ResourceCenterFactory.getResource(res);
			row.setDicPriv(7);
			String options = row.getOptions();
			assertTrue(options, options.contains("&dicPriv=7&resType=18&") && options.endsWith("<!--hook-->"));
		} finally {
			prop.set(null, saved);
		}
	}

	@Test
	public void updateWithoutFatherKeepsTheGradePath() throws Exception {
		PathUtils.setAppRealPath(new File("src/main/webapp").getAbsolutePath());
		Map<String, String[]> conf = new HashMap<String, String[]>();
		conf.put("sys_datasourceName", new String[] { "12", "h2ds", "", "h2ds" });
		ReadConfInfo.setPropertiesMap(conf);
		DBAccess dba = new DBAccess();
		try {
			Map<String, Object> res = new HashMap<String, Object>();
			res.put("resFatherID", "10000");
			res.put("resName", "t8_dao");
			// a resource made with an id from DBAccess.getSeq, then one made here (the largest id + 1)
			int taken = Integer.parseInt(dba.getSeq("T_Res.Res_ID", 1)[0]);
			dba.executeUpdate("insert into t_res (res_id, res_fatherid, res_name) values (?, 10000, 't8_seq')", Arrays.asList((Object) taken));
			int id = ResourceDAO.createResource(dba, res).getResID();
			ResourceDAO.updateResource(dba, id, Collections.singletonMap("resName", "t8_dao2"));
			ResultSet rs = dba.executeQuery("select res_name, res_gradepath from t_res where res_id=?", Arrays.asList((Object) id));
			rs.next();
			assertEquals("t8_dao2 -1,10000", rs.getString(1) + " " + rs.getString(2));
			// the sequence that DBAccess hands out for T_Res follows the ids taken here
			assertTrue(Integer.parseInt(dba.getSeq("T_Res.Res_ID", 1)[0]) > id);
			ResourceDAO.deleteResource(dba, id);
			ResourceDAO.deleteResource(dba, taken);
		} finally {
			dba.close();
		}
	}
}
