/*
 * Maintains a tree of organizations in t_org. Each row keeps its parent ID in Org_FatherID and its
 * ancestor IDs as a comma-separated Org_Path; companion tables hold the code and status
 * (t_org_patch), area links (rt_orgarea), user links (rt_orguser) and resource privileges
 * (rt_orgres). Every method is static, and the database methods open their own DBAccess, so calls
 * share only database rows; a method that calls another here (moveOrg calling getLowerOrgs,
 * getUpperOrgPath and setNewOrgPath) runs those steps on separate connections and separate
 * transactions. Creating or moving an org builds its path from the parent's path, and descendants
 * are then found by matching path prefixes. Privilege writes also push the new value into a
 * resource cache.
 */
package com.ixbeto.mis2.access;

import com.ixbeto.mis2.managefunction.OrgInfo;
import com.ixbeto.mis2.managefunction.sqlmanager.IdGenerator;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 机构管理中的各个操作的实现
 */
public class Organization {
    /**
     * Module name passed to the logger when getUpperOrgs fails to read a path.
     */
    private static final String MODULE_NAME = "UserInfo";

    /**
     * Private, so instances come only from getInstance; an instance holds no fields, and every
     * operation is a static call.
     */
    private Organization() {
    }

    /**
     * Organization的实例化方法。
     * 
     * @return Organization
     */
    public static Organization getInstance() {
        // Builds a new object on each call rather than handing out a shared one.
        return new Organization();
    }

    /**
     * 增加一个机构。
     * 
     * @param orgName
     *            String 新增加机构的名字。
     * @param orgDesc
     *            String 新增加机构的描述名。
     * @param order
     *            String 新增加机构的显示顺序。
     * @param upperOrg
     *            int 新增加机构的上级机构号。
     * @return int 返回新增加机构的机构ID。
     * @throws Exception
     *             SQL语句错误，查询语句错误等
     */
    public static int createOrg(String orgName, String orgDesc, String order, int upperOrg) throws Exception {
        // Refuses a duplicate name under the same parent, then takes an ID from the "T_Org.Org_ID"
        // sequence and inserts the row. Top-level orgs (upperOrg 0) get Org_Path 0; others get the
        // parent's path with the parent ID appended. Returns the new ID as an int.
        DBAccess dba = null;
        ResultSet rs = null;
        ResultSet rs2 = null;
        String orgPath;
        String[] orgsep = null;
        try {
            dba = new DBAccess();
            String sql0 = "SELECT * FROM t_org WHERE Org_FatherID=? AND Org_Name=?";
            List list0 = new ArrayList();
            list0.add(upperOrg);
            list0.add(orgName);
            rs = dba.executeQuery(sql0, list0);
            // Any existing row with this name under the same parent stops the call before a
            // sequence value is taken; the message uses the configured conf_org label.
            if (rs.next())
                throw new Exception("该" + ReadConfInfo.getPropery("conf_org") + "已经存在");

            // A parent of 0 is treated as "no parent", so the path literal 0 is written by the SQL
            // itself instead of being read from a parent row.
            if (upperOrg == 0) {
                // 得到新添加机构的ID
                orgsep = dba.getSeq("T_Org.Org_ID", 1);
                String sql = "INSERT INTO t_org(Org_ID,Org_Name,Org_Descript,Org_Order,Org_FatherID,Org_Path) VALUES(?,?,?,?,?,0)";
                List list1 = new ArrayList();
                list1.add(orgsep[0]);
                list1.add(orgName);
                list1.add(orgDesc);
                list1.add(order);
                list1.add(upperOrg);

                // Only the insert sits inside the transaction; the duplicate check and the
                // sequence fetch above it have already run.
                dba.startTransaction();
                dba.executeUpdate(sql, list1);
                dba.commit();
                dba.endTransaction();

            } else {
                // 得到上级机构的路径信息
                String sql = "SELECT Org_Path FROM t_org WHERE Org_ID=?";
                orgPath = "";
                List list02 = new ArrayList();
                list02.add(upperOrg);
                rs2 = dba.executeQuery(sql, list02);
                // If the parent row is missing, there is no path to extend, so creation fails
                // instead of writing a child without ancestors.
                if (rs2.next())
                    orgPath = rs2.getString(1);
                else {
                    throw new Exception("查询数据库失败!");
                }

                // Example: parent 12 whose path is "0,3" gives the new row the path "0,3,12".
                orgPath = orgPath + "," + upperOrg;
                // 得到新添加机构的ID
                orgsep = dba.getSeq("T_Org.Org_ID", 1);
                String sql2 = "INSERT INTO t_org(Org_ID,Org_Name,Org_Descript,Org_Order,Org_FatherID,Org_Path) VALUES(?,?,?,?,?,?)";
                // 参数
                List list2 = new ArrayList();
                list2.add(orgsep[0]);
                list2.add(orgName);
                list2.add(orgDesc);
                list2.add(order);
                list2.add(upperOrg);
                list2.add(orgPath);
                dba.startTransaction();
                dba.executeUpdate(sql2, list2);
                dba.commit();
                dba.endTransaction();
            }
            if (rs != null)
                rs.close();
            if (rs2 != null)
                rs2.close();
        } catch (Exception e) {
            // Every failure, including the duplicate-name exception, is printed, a rollback is
            // requested, and the error is rethrown as a plain Exception that carries only the
            // message.
            e.printStackTrace();
            dba.rollback();
            throw new Exception(e.getMessage());
        } finally {
            if (dba != null)
                dba.close();
        }
        // Both branches assign orgsep before they reach this line, so the value returned is the ID
        // that was inserted.
        return Integer.valueOf(orgsep[0]).intValue();
    }

    /**
     * Creates an org whose primary key is the caller's orgCode. It first checks that the ID is
     * free and that the name is unique under the parent. It then records the code and status in
     * t_org_patch, giving that row an ID from IdGenerator. Both inserts run between one
     * startTransaction and one commit.
     */
    public static void createOrg(String orgName, String orgDesc, String order,
            int upperOrg, String orgCode, int orgStatus) throws Exception {
        DBAccess dba = null;
        ResultSet rs = null;
        ResultSet rs2 = null;
        String orgPath;
        try {
            dba = new DBAccess();
            // orgCode is bound as Org_ID, so in this variant the code also serves as the org's
            // key; it is stored again as Org_Code in the patch row.
            String sql0 = "SELECT * FROM t_org WHERE Org_ID=?";
            List list01 = new ArrayList();
            list01.add(orgCode);
            rs = dba.executeQuery(sql0, list01);
            if (rs.next()) {
                // The first result set is closed here because rs is reassigned below. The finally
                // block may close it again, which JDBC treats as a no-op for a closed ResultSet.
                rs.close();
                throw new Exception("该" + ReadConfInfo.getPropery("conf_org") + "编号已经存在");
            }
            String sql02 = "SELECT * FROM t_org WHERE Org_FatherID=? and Org_Name =?";
            List list02 = new ArrayList();
            list02.add(upperOrg);
            list02.add(orgName);
            rs = dba.executeQuery(sql02, list02);
            if (rs.next()) {
                rs.close();
                throw new Exception("该" + ReadConfInfo.getPropery("conf_org") + "名称已经存在");
            }

            // When the parent is the configured root org, the path is the root ID alone and is not
            // read from the database. With root 1, the new row's path is "1".
            if (upperOrg == Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"))) {
                String sql = "INSERT INTO t_org(Org_ID,Org_Name,Org_Descript,Org_Order,Org_FatherID,Org_Path,sys_statu) VALUES(?,?,?,?,?,?,1)";
                dba.startTransaction();

                List list1 = new ArrayList();
                list1.add(orgCode);
                list1.add(orgName);
                list1.add(orgDesc);
                list1.add(order);
                list1.add(upperOrg);
                list1.add(Integer
                        .parseInt(ReadConfInfo.getPropery("conf_rootorg")));
                dba.executeUpdate(sql, list1);

                sql = "insert into t_org_patch(id,Org_ID,Org_Code,Org_Status) Values(?,?,?,?)";
                List list2 = new ArrayList();
                // The patch row's own key comes from IdGenerator, keyed by table name, and is
                // drawn before the transaction commits.
                list2.add(IdGenerator.getId("t_org_patch").intValue());
                list2.add(orgCode);
                list2.add(orgCode);
                list2.add(orgStatus);
                dba.executeUpdate(sql, list2);

                dba.commit();
                dba.endTransaction();
                // The connection is closed here on success and again in the finally block.
                dba.close();

            } else {
                // 得到上级机构的路径信息
                String sql = "SELECT Org_Path FROM t_org WHERE Org_ID=?";
                List list03 = new ArrayList();
                list03.add(upperOrg);
                orgPath = "";
                // Reads the parent's stored path so that the parent ID can be appended to it
                // below.
                rs2 = dba.executeQuery(sql, list03);
                if (rs2.next()) {
                    orgPath = rs2.getString(1);
                    rs2.close();
                } else {
                    throw new Exception("查询数据库失败!");
                }

                // Example: parent 4 with path "1" gives the new org the path "1,4".
                orgPath = orgPath + "," + upperOrg;
                String sql2 = "INSERT INTO t_org(Org_ID,Org_Name,Org_Descript,Org_Order,Org_FatherID,Org_Path,sys_statu) VALUES(?,?,?,?,?,?,1)";
                dba.startTransaction();

                // In this branch the patch row is inserted before the t_org row, the reverse of
                // the root branch. Both inserts still fall inside the same transaction.
                sql = "insert into t_org_patch(id,Org_ID,Org_Code,Org_Status) Values(?,?,?,?)";
                List list3 = new ArrayList();
                list3.add(IdGenerator.getId("t_org_patch").intValue());
                list3.add(orgCode);
                list3.add(orgCode);
                list3.add(orgStatus);
                dba.executeUpdate(sql, list3);
                // 参数

                List list4 = new ArrayList();
                list4.add(orgCode);
                list4.add(orgName);
                list4.add(orgDesc);
                list4.add(order);
                list4.add(upperOrg);
                list4.add(orgPath);
                dba.executeUpdate(sql2, list4);
                dba.commit();
                dba.endTransaction();
                dba.close();
            }
        } finally {
            if (rs2 != null)
                rs2.close();
            if (rs != null)
                rs.close();
            if (dba != null)
                dba.close();
        }
    }

    /**
     * Variant that takes the ID from the sequence and checks the code only against patch rows that
     * still join to a t_org row. It stamps Org_UpdateTime, links the new org to every area in the
     * comma-separated areaId, and returns the new ID as a String.
     */
    public static String createOrg(String orgName, String orgDesc, String order,
            int upperOrg, String orgCode, int orgStatus, String areaId)
            throws Exception 
    {
        DBAccess dba = null;
        ResultSet rs = null;
        ResultSet rs2 = null;
        String orgPath;
        String orgId = null;
        // Timestamp.valueOf expects the form yyyy-mm-dd hh:mm:ss[.fffffffff]; formatting the
        // current Date with this pattern produces that form with millisecond precision.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        try {
            dba = new DBAccess();
            // The sequence value is drawn before the duplicate-code check, so a rejected call
            // still uses up an ID.
            orgId = dba.getSeq("T_Org.Org_ID", 1)[0];
            // Because of the join, a patch row whose org no longer exists in t_org does not block
            // reuse of its code.
            String sql01 = "SELECT * FROM t_org_patch tp,t_org t WHERE tp.Org_code=? and (tp.org_id=t.org_id)";
            List list01 = new ArrayList();
            list01.add(orgCode);
            rs = dba.executeQuery(sql01, list01);
            if (rs.next()) {
                rs.close();
                throw new Exception("该" + ReadConfInfo.getPropery("conf_org")
                        + "编号已经存在");
            }
            // Under the root, the path comes from getOrgPath on the same connection; every other
            // parent is read inline in the else branch.
            if (upperOrg == Integer.parseInt(ReadConfInfo
                    .getPropery("conf_rootorg"))) {
                String sql = "INSERT INTO t_org(Org_ID,Org_Name,Org_Descript,Org_Order,Org_FatherID,Org_Path,Org_UpdateTime,sys_statu) VALUES(?,?,?,?,?,?,?,1)";
                dba.startTransaction();

                List list1 = new ArrayList();
                list1.add(orgId);
                list1.add(orgName);
                list1.add(orgDesc);
                list1.add(order);
                list1.add(upperOrg);
                // getOrgPath appends the parent ID to the parent's path. If the root's path is
                // empty or null, it yields just the root ID, for example "1".
                list1.add(getOrgPath(upperOrg, dba));
                list1.add(Timestamp.valueOf(df.format(new Date())));
                dba.executeUpdate(sql, list1);

                sql = "insert into t_org_patch(id,Org_ID,Org_Code,Org_Status) Values(?,?,?,?)";
                List list2 = new ArrayList();
                list2.add(IdGenerator.getId("t_org_patch").intValue());
                list2.add(orgId);
                list2.add(orgCode);
                list2.add(orgStatus);
                dba.executeUpdate(sql, list2);

                // areaId must not be null because length() is called on it; an empty string skips
                // the linking. "5,7" adds two rt_orgarea rows, one for area 5 and one for area 7.
                // String.split drops trailing empty pieces, so "5,7," also adds two rows, while
                // "5,,7" passes an empty middle entry through.
                if(areaId.length() > 0) {
                	String[] arrayAreaId = areaId.split(",");
					
					for(int j=0;j<arrayAreaId.length;j++)
					{
						sql = "insert into rt_orgarea (OrgArea_OrgID,OrgArea_AreaID)values(?,?)";
						List list3 = new ArrayList();
						list3.add(orgId);
						list3.add(arrayAreaId[j]);
						dba.executeUpdate(sql, list3);
					}
                }	
                
                // The single commit covers the t_org row, the patch row and all area rows inserted
                // above.
                dba.commit();
                dba.endTransaction();
                dba.close();

            } else {
                // 得到上级机构的路径信息
                String sql = "SELECT Org_Path FROM t_org WHERE Org_ID=?";
                List list02 = new ArrayList();
                list02.add(upperOrg);
                orgPath = "";
                rs2 = dba.executeQuery(sql, list02);
                if (rs2.next()) {
                    orgPath = rs2.getString(1);
                    rs2.close();
                } else {
                    // A parent with no row stops creation before the transaction starts, so
                    // nothing is written in that case.
                    throw new Exception("查询数据库失败!");
                }

                // Example: parent 9 whose path is "1,4" gives the child the path "1,4,9".
                orgPath = orgPath + "," + upperOrg;
                String sql2 = "INSERT INTO t_org(Org_ID,Org_Name,Org_Descript,Org_Order,Org_FatherID,Org_Path,Org_UpdateTime,sys_statu) VALUES(?,?,?,?,?,?,?,1)";
                dba.startTransaction();

                // As in the root branch, the patch row precedes the t_org insert, but this variant
                // links it by the sequence-generated orgId instead of by the code.
                sql = "insert into t_org_patch(id,Org_ID,Org_Code,Org_Status) Values(?,?,?,?)";
                List list1 = new ArrayList();
                list1.add(IdGenerator.getId("t_org_patch").intValue());
                list1.add(orgId);
                list1.add(orgCode);
                list1.add(orgStatus);
                dba.executeUpdate(sql, list1);

                // 参数
                List list2 = new ArrayList();
                list2.add(orgId);
                list2.add(orgName);
                list2.add(orgDesc);
                list2.add(order);
                list2.add(upperOrg);
                list2.add(orgPath);
                list2.add(Timestamp.valueOf(df.format(new Date())));
                dba.executeUpdate(sql2, list2);

                // The area links are inserted with the same connection and inside the same
                // transaction as the org rows, unlike modifyOrgWithPatch, which uses insertArea.
                if(areaId.length() > 0) {
                	String[] arrayAreaId = areaId.split(",");
					
					for(int j=0;j<arrayAreaId.length;j++)
					{
						sql = "insert into rt_orgarea (OrgArea_OrgID,OrgArea_AreaID)values(?,?)";
						List list3 = new ArrayList();
						list3.add(orgId);
						list3.add(arrayAreaId[j]);
						dba.executeUpdate(sql, list3);
					}
                }	
                
                
                dba.commit();
                dba.endTransaction();
                dba.close();
            }
        } finally {
            if (rs2 != null)
                rs2.close();
            if (rs != null)
                rs.close();
            if (dba != null)
                dba.close();
        }
        return orgId;

    }

    /**
     * Runs on the caller's DBAccess, so the lookup takes part in whatever transaction the caller
     * has open. It returns the parent's path plus the parent ID, or just the parent ID when the
     * parent has no row or an empty or null path. Example: parent 4 with path "1" gives "1,4"; a
     * missing parent 4 gives "4".
     */
    private static String getOrgPath(int upperOrg, DBAccess dba)
            throws Exception {
        ResultSet rs = null;
        String orgPath;
        // 得到上级机构的路径信息
        String sql = "SELECT Org_Path FROM t_org WHERE Org_ID=?";
        List list02 = new ArrayList();
        list02.add(upperOrg);
        orgPath = "";
        rs = dba.executeQuery(sql, list02);
        if (rs.next()) {
            orgPath = rs.getString(1);
        }

        // Treating null and "" alike avoids a leading comma such as ",4" when the parent is the
        // top of the tree.
        if ((orgPath != null) && (!"".equals(orgPath)))
            orgPath = orgPath + "," + upperOrg;
        else
            orgPath = "" + upperOrg;

        return orgPath;
    }

    /**
     * 修改机构名称和描述。
     * 
     * @param orgId
     *            int 修改机构的ID号。
     * @param orgName
     *            String 修改后的机构名称,null时为没有修改。
     * @param orgDesc
     *            String 修改后的机构描述。
     * @param order
     *            String 修改后的机构排列顺序。
     * @return boolean 修改成功返回true,修改失败返回false。自定义异常
     * @throws Exception
     *             数据库语句错误执行错误等
     */
    public static boolean modifyOrg(int orgId, int orgFatherID,
            String orgName, String orgDesc, String order) throws Exception {
        // Updates an org's description and order, and its name too when orgName is non-null. Any
        // failure, including a validation error, is reported as false instead of being thrown.
        DBAccess dba = null;
        ResultSet rs = null;
        try {
            // A null description becomes empty, and a blank or null order falls back to "10".
            // Values are trimmed before they are stored.
            if (orgDesc == null)
                orgDesc = "";
            if (order == null || "".equals(order.trim())) {
                order = "10";
            }
            dba = new DBAccess();
            String sql = null;

            List list1 = new ArrayList();
            // Passing null for orgName leaves the name untouched; passing a blank name is rejected
            // below.
            if (orgName == null) {
                // 不修改名称
                sql = "UPDATE T_Org SET Org_Descript=?,Org_Order=? WHERE Org_ID=?";
                list1.add(orgDesc.trim());
                list1.add(order.trim());
                list1.add(orgId);

            } else {
                if ("".equals(orgName.trim()))
                    throw new Exception(ReadConfInfo.getPropery("conf_org")
                            + "名称不能为空！");
                // 同一上级机构下不能有同名机构
                sql = "SELECT Org_ID FROM T_Org WHERE Org_Name=? AND Org_ID!=? AND Org_FatherID=(SELECT Org_FatherID FROM T_Org WHERE Org_ID=?)";
                List list01 = new ArrayList();
                list01.add(orgName.trim());
                list01.add(orgId);
                list01.add(orgId);
                rs = dba.executeQuery(sql, list01);
                if (rs.next())
                    throw new Exception("存在名称为“" + orgName.trim() + "”的"
                            + ReadConfInfo.getPropery("conf_org") + "，修改失败！");
                if (rs != null)
                    rs.close();
                sql = "UPDATE T_Org SET Org_Name=?,Org_Descript=?,Org_Order=? WHERE Org_ID=?";
                list1.add(orgName.trim());
                list1.add(orgDesc.trim());
                list1.add(order.trim());
                list1.add(orgId);
            }
            if (sql == null)
                throw new Exception("构造更新语句失败！");
            // Only the final UPDATE runs inside the transaction; the sibling-name query has
            // already finished.
            dba.startTransaction();
            dba.executeUpdate(sql, list1);
            dba.commit();
            dba.endTransaction();
        } catch (Exception e) {
            // The error is only printed. Callers see false and must read the log to learn the
            // cause, which may be a blank or duplicate name.
            e.printStackTrace();
            dba.rollback();
            return false;
        } finally {
            if (dba != null)
                dba.close();
        }
        return true;
    }

    /**
     * Updates an org's row and its patch code and status, re-links its areas, and moves it under
     * orgFatherID unless that is -1. Errors are thrown, not turned into a return value. areaId
     * must be non-null.
     */
    public static void modifyOrgWithPatch(int orgId, int orgFatherID,
            String orgName, String oldName, String orgCode, String orgDesc,
            String order, int orgStatus, String oldCode,String areaId) throws Exception {
        DBAccess dba = null;
        ResultSet rs = null;
        // define time format
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        try {
            if (orgDesc == null)
                orgDesc = "";
            if (order == null || "".equals(order.trim())) {
                order = "10";
            }
            // Both the old and new codes must be non-empty, or the call fails before it opens a
            // connection.
            if (oldCode == null || "".equals(oldCode))
                throw new Exception("传递旧的机构编码错误！");
            if (orgCode == null || "".equals(orgCode))
                throw new Exception("传递机构编码错误！");
            dba = new DBAccess();
            String sql = null;
            String sql2 = null;

            String sql_rtorgarea = "";
            String sql_rtorgres = "";
            String sql_rtorguser = "";
            String sql_torg = "";
            String sql_torgfatherid = "";
            String sql_torgpatch = "";

            List list0 = null;
            List list00 = null;

            // check org_code only
            String sqlCode = "select * from t_org_patch where org_code=? and org_id!=?";
            List listParam = new ArrayList();
            listParam.add(orgCode);
            listParam.add(orgId);
            rs = dba.executeQuery(sqlCode, listParam);
            if (rs.next()) {
                rs.close();
                throw new Exception("该" + ReadConfInfo.getPropery("conf_org")
                        + "编码已经存在");
            }

            if (orgName == null) {
                // 不修改名称
                list0 = new ArrayList();
                sql = "UPDATE T_Org SET Org_Descript=?,Org_Order=?,Org_UpdateTime=? WHERE Org_ID=?";

                list0.add(orgDesc.trim());
                list0.add(order.trim());
                list0.add(Timestamp.valueOf(df.format(new Date())));
                list0.add(orgId);

            } else {
                if ("".equals(orgName.trim()))
                    throw new Exception(ReadConfInfo.getPropery("conf_org")
                            + "名称不能为空！");
                // The name is checked against the parent passed in, and the org itself is not
                // excluded. Resending the org's current name with its current parent therefore
                // matches its own row and fails; pass null to keep the name.
                String sql03 = "SELECT * FROM t_org WHERE Org_FatherID=? and Org_Name =?";
                List list03 = new ArrayList();
                list03.add(orgFatherID);
                list03.add(orgName);
                rs = dba.executeQuery(sql03, list03);
                if (rs.next()) {
                    rs.close();
                    throw new Exception("该"
                            + ReadConfInfo.getPropery("conf_org") + "名称已经存在");
                }

                if (rs != null)
                    rs.close();
                sql = "UPDATE T_Org SET Org_Name=?,Org_Descript=?,Org_Order=?,Org_UpdateTime=? WHERE Org_ID=?";

                list0 = new ArrayList();
                list0.add(orgName.trim());
                list0.add(orgDesc.trim());
                list0.add(order.trim());
                list0.add(Timestamp.valueOf(df.format(new Date())));
                list0.add(orgId);

            }

            // The code and status update is prepared here but runs only inside the transaction
            // below.
            sql2 = "update t_org_patch set Org_Code =?,Org_Status =? where Org_ID=?";

            list00 = new ArrayList();
            list00.add(orgCode);
            list00.add(orgStatus);
            list00.add(orgId);

            // 删除机构原有的地区对应，再重新增加
            String sql3 = "delete from rt_orgarea where OrgArea_OrgID=?";
            List list2 = new ArrayList();
            list2.add(orgId);
            dba.executeUpdate(sql3, list2);

			if(areaId.length() > 0) {
            	
				String[] arrayAreaId = areaId.split(",");
                
				// Each area goes through insertArea. It uses its own connection, skips pairs
				// already present, and only prints its errors, so a failed link does not stop the
				// update.
				for(int j=0;j<arrayAreaId.length;j++)
				{
					insertArea(String.valueOf(orgId),arrayAreaId[j]); 
				}
			}
			
            
            
            // update paths
            if (orgFatherID != -1) {
                setUpperOrg(orgId, orgFatherID, 0);
            }

            if (sql == null && sql2 == null)
                throw new Exception("构造更新语句失败！");
            // Only the t_org and t_org_patch updates share this transaction.
            dba.startTransaction();
            if (sql != null) {
                dba.executeUpdate(sql, list0);
            }
            if (sql2 != null) {
                dba.executeUpdate(sql2, list00);
            }
            dba.commit();
            dba.endTransaction();

        } finally {
            if (rs != null)
                rs.close();
            if (dba != null)
                dba.close();
        }

    }

    /**
     * 设置机构转移，
     * 
     * @param orgId
     *            int 被移动机构的机构号。
     * @param destOrg
     *            int 目标机构号。
     * @param newOrder
     *            int 新被移到的机构的显示顺序。
     * @return boolean 总是返回false。
     * @throws Exception
     *             数据库更新错误
     */
    public static boolean setUpperOrg(int orgId, int destOrg, int newOrder)
            throws Exception {
        // Re-parents orgId under destOrg and rewrites its path and its descendants' paths. Unlike
        // moveOrg, it does not reject a destination equal to the current parent. Its clash query
        // excludes the org itself, so re-parenting to the same parent passes. The getUpperOrg call
        // only surfaces a query failure, and its value is not kept.
        getUpperOrg(String.valueOf(orgId));
        // 检查目标机构下是否已有同名的下级机构
        String chcksql = "SELECT Org_ID,Org_Name FROM t_org WHERE Org_FatherID=? AND Org_Name = (SELECT Org_Name FROM t_org WHERE Org_ID=?) AND Org_ID!=?";
        DBAccess chckdba = null;
        try {
            chckdba = new DBAccess();
            List list1 = new ArrayList();
            list1.add(destOrg);
            list1.add(orgId);
            list1.add(orgId);
            ResultSet chckrs = chckdba.executeQuery(chcksql, list1);
            if (chckrs.next()) {
                String chckname = chckrs.getString("Org_Name");
                chckrs.close();
                // 得到目标机构的名称
                chcksql = "SELECT Org_Name FROM t_org WHERE Org_ID=?";
                List list2 = new ArrayList();
                list2.add(destOrg);
                chckrs = chckdba.executeQuery(chcksql, list2);
                String destName = "";
                if (chckrs.next()) {
                    destName = chckrs.getString("Org_Name");
                    chckrs.close();
                }
                // This RuntimeException is caught just below and rethrown as an Exception that
                // carries only the message.
                throw new RuntimeException("待转移到的"
                        + ReadConfInfo.getPropery("conf_org") + " [" + destName
                        + "] 下面已经有名为 [" + chckname + "] 的子"
                        + ReadConfInfo.getPropery("conf_org") + "，请修改"
                        + ReadConfInfo.getPropery("conf_org") + "名字之后再转移!");
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (chckdba != null)
                chckdba.close();
        }
        DBAccess dba = null;
        String newOrgPath = null;

        // get the all lower orgs
        int[] lowerOrgs = getLowerOrgs(orgId);
        String oldOrgPath = getUpperOrgPath(orgId);
        // get the destOrg path
        newOrgPath = getUpperOrgPath(destOrg);

        try {
            dba = new DBAccess();
            // update the father orgID of orgId
            String sql = "update t_org set Org_FatherID =" + destOrg
                    + ",Org_Path='";
            // getUpperOrgPath returns null only when the stored path column is null; a missing row
            // gives "". Example: destination 8 with path "1,3" gives the moved org "1,3,8".
            if (newOrgPath == null)
                sql = sql + "0' WHERE Org_ID=" + orgId;
            if (newOrgPath != null)
                sql = sql + newOrgPath + "," + destOrg + "' WHERE Org_ID="
                        + orgId;

            dba.startTransaction();
            dba.executeUpdate(sql);
            dba.executeUpdate(sql);
            dba.commit();
            dba.endTransaction();

        } catch (Exception e) {
            e.printStackTrace();
            dba.rollback();
            throw new Exception(e.getMessage());
        } finally {
            if (dba != null)
                dba.close();
        }

        // Each descendant's path gets the moved org's new path in place of its old one.
        if (lowerOrgs != null) {
            // change the orgID orgPath
            String destOrgPath = getUpperOrgPath(orgId);
            for (int i = 0; i < lowerOrgs.length; i++) {
                // Example: org 5 moved from path "1,2" under 8 with path "1,3" now has path
                // "1,3,8". Its grandchild "1,2,5,9" keeps ",5,9" after the old prefix of three
                // characters, giving "1,3,8,5,9".
                newOrgPath = destOrgPath + getUpperOrgPath(lowerOrgs[i]).substring(oldOrgPath.length());
                // set the new info
                setNewOrgPath(lowerOrgs[i], newOrgPath);
            }
        } else {// change the orgID Path
            // With no descendants, the org's path is rebuilt from the destination's path, so a "0"
            // written above for a null destination path becomes just the destination ID, for
            // example "8".
            String destOrgPath = getUpperOrgPath(destOrg);
            String newDestOrgPath = null;
            if (destOrgPath == null) {
                newDestOrgPath = String.valueOf(destOrg);
            } else
                newDestOrgPath = destOrgPath + "," + destOrg;

            setNewOrgPath(orgId, newDestOrgPath);
        }

        // The method always returns false; a failure is signalled only by an exception.
        return false;
    }

    /**
     * 增加机构ID与地区编码之间的对应
     * 
     * @param orgId
     * @param areaId
     * @return void
     */
    private static void insertArea(String orgId, String areaId) {
        // Links one org to one area, skipping a pair that already exists. It uses its own
        // connection and no transaction, and exceptions are printed rather than thrown.
        DBAccess dba = null;
        ResultSet rs = null;
        try {
            dba = new DBAccess();
            String sql = "select * from rt_orgarea where OrgArea_OrgID=? and OrgArea_areaId=?";
            List list1 = new ArrayList();
            list1.add(orgId);
            list1.add(areaId);
            rs = dba.executeQuery(sql, list1);
            if (!rs.next()) {
                sql = "insert into rt_orgarea (OrgArea_OrgID,OrgArea_AreaID)values(?,?)";
                List list2 = new ArrayList();
                list2.add(orgId);
                list2.add(areaId);
                dba.executeUpdate(sql, list2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dba != null)
                dba.close();
        }

    }

    // 记录机构编码发生变化时需要改的机构路径（不是其下所有机构的路径）。
    private static void changeOrgPath(String org_id, String org_path,
            String orgCode, String oldCode) {
        // Replaces every path entry equal to oldCode with orgCode and writes the new path to this
        // one org only, with no effect on descendants. Example: path "1,20,35" with old "20" and
        // new "22" becomes "1,22,35". If nothing matched, it returns without touching the
        // database.
        String[] oid = org_path.split(",");
        String newOrgPath = "";
        boolean change = false;
        for (int i = 0; i < oid.length; i++) {
            if (oldCode.equals(oid[i])) {
                oid[i] = orgCode;
                change = true;
            }
        }

        if (change) {
            for (int i = 0; i < oid.length; i++) {
                newOrgPath = newOrgPath + oid[i];
				// The break before the last comma keeps the rebuilt path from ending in a
				// separator.
				if(i == oid.length - 1) break;
                newOrgPath = newOrgPath + ",";

            }

        } else
            return;

        DBAccess dba = null;
        String sql = null;
        ResultSet rs = null;
        try {
            dba = new DBAccess();
            String sql_temp = "update t_org set org_path=? where org_id=?";
            dba.startTransaction();
            List list1 = new ArrayList();
            list1.add(newOrgPath);
            // org_id must parse as an int. If it does not, the NumberFormatException is caught, a
            // rollback is requested and the error is printed.
            list1.add(Integer.parseInt(org_id));
            dba.executeUpdate(sql_temp, list1);
            dba.commit();
            dba.endTransaction();
        } catch (Exception ex) {
            if (dba != null)
                dba.rollback();
            ex.printStackTrace();
        } finally {
            if (dba != null)
                dba.close();
        }

    }

    /**
     * 删除一个机构，同时删除该机构的用户关联、资源权限、地区对应和补充信息。
     * 
     * @param orgId
     *            int 删除机构的ID号。
     * @return boolean 总是返回false。删除失败时抛出异常
     * @throws Exception
     *             数据库语句错误执行错误等
     */
    public static boolean deleteOrg(int orgId) throws Exception {
        // The checks run in order: the configured root is refused with a SecurityException, then
        // an org with descendants, then an org with users. All three checks happen before any
        // connection is opened for the delete.
        if (orgId == Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg"))) {
            // 这是系统保留机构不能删除
            throw new SecurityException("系统保留" + ReadConfInfo.getPropery("conf_org")
                    + "禁止删除！");
        }
        // 查看下面是否还有下级机构
        int[] lowerOrgs = getLowerOrgs(orgId);
        // getLowerOrgs returns null when no rows match, so the null check is what lets a leaf
        // pass.
        if (lowerOrgs != null && lowerOrgs.length > 0) {
            throw new RuntimeException("该" + ReadConfInfo.getPropery("conf_org")
                    + "有下级" + ReadConfInfo.getPropery("conf_org") + "，不能删除! ");
        }
        // 查看该机构下面是否有用户
        if (OrghasUsers(orgId)) {
            throw new RuntimeException("该" + ReadConfInfo.getPropery("conf_org")
                    + "下面有用户，不能删除! ");
        }
        DBAccess dba = null;
        try {
            dba = new DBAccess();
            // The org row and its user, resource, area and patch rows are deleted inside one
            // transaction, so a failure rolls back all five deletes together.
            String sql = "DELETE FROM t_org WHERE Org_ID=?";
            dba.startTransaction();
            List list1 = new ArrayList();
            list1.add(orgId);
            dba.executeUpdate(sql, list1);

            String sql1 = "DELETE FROM rt_orguser WHERE Org_ID=?";
            dba.executeUpdate(sql1, list1);

            String sql2 = "DELETE FROM rt_orgres WHERE Org_ID=?";
            dba.executeUpdate(sql2, list1);

            sql = "DELETE FROM rt_orgarea WHERE OrgArea_OrgID=?";
            dba.executeUpdate(sql, list1);

            String sql4 = "DELETE FROM t_org_patch WHERE Org_ID=?";
            dba.executeUpdate(sql4, list1);

            dba.commit();
            dba.endTransaction();

        } catch (Exception e) {
            e.printStackTrace();
            if (dba != null)
                dba.rollback();
            // The original exception type is not kept; callers receive an Exception with the same
            // message.
            throw new Exception(e.getMessage());
        } finally {
            if (dba != null)
                dba.close();
        }
        // The method always returns false; callers must treat the absence of an exception as
        // success.
        return false;
    }

    // check org'users
    private static boolean OrghasUsers(int orgId) throws Exception {
        // Reports true as soon as one rt_orguser row links a user to the org. Only SQLException is
        // rewrapped; other exceptions propagate unchanged.
        DBAccess dba = null;
        String sql = "SELECT User_ID FROM rt_orguser WHERE Org_ID=?";
        try {
            dba = new DBAccess();
            List list1 = new ArrayList();
            list1.add(orgId);
            ResultSet rs = dba.executeQuery(sql, list1);
            if (!rs.next())
                return false;
            else
                // 存在用户
                return true;
        } catch (SQLException e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        } finally {
            if (dba != null)
                dba.close();
        }
    }

    /**
     * 设置机构转移，
     * 
     * @param orgId
     *            int 被移动机构的机构号。
     * @param destOrg
     *            int 目标机构号。
     * @param newOrder
     *            int 新被移到的机构的显示顺序。
     * @return boolean 总是返回false。
     * @throws Exception
     *             数据库更新错误
     */

    // 机构转移
    public static boolean moveOrg(int orgId, int destOrg, int newOrder)
            throws Exception {
        // Moves orgId under destOrg after refusing a move to its current parent and a name clash
        // under the destination. It then updates the org row in one transaction and rewrites the
        // descendants' paths on separate connections, so a failure partway leaves the earlier path
        // writes in place.
        int fatherId = getUpperOrg(String.valueOf(orgId));
        if (fatherId == destOrg)
            throw new RuntimeException("待转移到的"
                    + ReadConfInfo.getPropery("conf_org") + "就是这个子"
                    + ReadConfInfo.getPropery("conf_org") + "目前所在的"
                    + ReadConfInfo.getPropery("conf_org") + ",不需要转移!");
        // 检查目标机构下是否已有同名的下级机构
        String chcksql = "SELECT Org_ID,Org_Name FROM t_org WHERE Org_FatherID=? AND Org_Name = (SELECT Org_Name FROM t_org WHERE Org_ID=?)";
        DBAccess chckdba = null;
        try {
            chckdba = new DBAccess();
            List list1 = new ArrayList();
            list1.add(destOrg);
            list1.add(orgId);
            ResultSet chckrs = chckdba.executeQuery(chcksql, list1);
            if (chckrs.next()) {
                String chckname = chckrs.getString("Org_Name");
                chckrs.close();
                // 得到目标机构的名称
                chcksql = "SELECT Org_Name FROM t_org WHERE Org_ID=?";
                List list2 = new ArrayList();
                list2.add(destOrg);
                chckrs = chckdba.executeQuery(chcksql, list2);
                String destName = "";
                if (chckrs.next()) {
                    destName = chckrs.getString("Org_Name");
                    chckrs.close();
                }
                throw new RuntimeException("待转移到的"
                        + ReadConfInfo.getPropery("conf_org") + " [" + destName
                        + "] 下面已经有名为 [" + chckname + "] 的子"
                        + ReadConfInfo.getPropery("conf_org") + "，请修改"
                        + ReadConfInfo.getPropery("conf_org") + "名字之后再转移!");
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            if (chckdba != null)
                chckdba.close();
        }
        DBAccess dba = null;
        String newOrgPath = null;

        // get the all lower orgs
        int[] lowerOrgs = getLowerOrgs(orgId);
        String oldOrgPath = getUpperOrgPath(orgId);
        // get the destOrg path
        newOrgPath = getUpperOrgPath(destOrg);

        try {
            dba = new DBAccess();
            // update the father orgID of orgId
            String sql = "update t_org set Org_FatherID =?,Org_Path=";
            List list1 = new ArrayList();
            list1.add(destOrg);
            if (newOrgPath == null) {
                sql = sql + "'0' WHERE Org_ID=?";
                list1.add(orgId);
            }
            if (newOrgPath != null) {
                sql = sql + "? WHERE Org_ID=?";
                // Example: destination 8 with path "1,3" stores "1,3,8" for the moved org.
                list1.add(newOrgPath + "," + destOrg);
                list1.add(orgId);
            }

            dba.startTransaction();
            dba.executeUpdate(sql, list1);
            dba.commit();
            dba.endTransaction();

        } catch (Exception e) {
            e.printStackTrace();
            dba.rollback();
            throw new Exception(e.getMessage());
        } finally {
            if (dba != null)
                dba.close();
        }

        if (lowerOrgs != null) {
            // change the orgID orgPath
            String destOrgPath = getUpperOrgPath(orgId);
            for (int i = 0; i < lowerOrgs.length; i++) {
                newOrgPath = destOrgPath + getUpperOrgPath(lowerOrgs[i]).substring(oldOrgPath.length());
                // set the new info
                setNewOrgPath(lowerOrgs[i], newOrgPath);
            }
        } else {// change the orgID Path
            // With no descendants, the org's path is set again from the destination. A null
            // destination path becomes just the destination ID instead of the "0" written above.
            String destOrgPath = getUpperOrgPath(destOrg);
            String newDestOrgPath = null;
            if (destOrgPath == null) {
                newDestOrgPath = String.valueOf(destOrg);
            } else
                newDestOrgPath = destOrgPath + "," + destOrg;

            setNewOrgPath(orgId, newDestOrgPath);
        }

        return false;
    }

    // 得到机构的路径
    public static String getUpperOrgPath(int orgId) {
        // Returns the org's stored Org_Path, which lists its ancestors but not the org itself. It
        // gives "" when no row exists and null when the column is null. A SQLException is printed
        // and the value read so far is returned.
        ResultSet rs;
        DBAccess dba = null;
        String sql = "SELECT Org_Path FROM t_org WHERE Org_ID=?";
        String OrgPath = "";

        try {

            dba = new DBAccess();
            List list1 = new ArrayList();
            list1.add(orgId);
            rs = dba.executeQuery(sql, list1);
            if (rs.next()) {
                OrgPath = rs.getString(1);
            }
            if (rs != null)
                rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
            return OrgPath;
        } finally {
            if (dba != null)
                dba.close();
        }
        return OrgPath;
    }

    // 设置机构的父路径
    public static boolean setNewOrgPath(int orgId, String newOrgPath) {
        // Sets one org's path in its own transaction. It returns true after the commit, or false
        // after a SQLException, once a rollback has been requested.
        DBAccess dba = null;
        String sql = "UPDATE t_org SET Org_Path=? WHERE Org_ID=?";
        try {
            dba = new DBAccess();
            dba.startTransaction();
            List list1 = new ArrayList();
            list1.add(newOrgPath);
            list1.add(orgId);
            dba.executeUpdate(sql, list1);
            dba.commit();
            dba.endTransaction();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();

            dba.rollback();
        } finally {
            if (dba != null)
                dba.close();
        }
        return false;
    }

    /**
     * 获取机构对资源的操作权限。
     * 
     * @param orgId
     *            int 机构的ID号。
     * @param resId
     *            int 资源的ID号。
     * @return int 获取权限成功返回资源的操作值，禁止时返回-1，没有记录时返回0 自定义异常
     * @throws Exception
     *             数据库语句错误执行错误等
     */
    public static int getOrgPrivileges(int orgId, int resId) throws Exception {
        // Reads the org's row for the resource. A non-zero noPrivType means the resource is
        // forbidden and gives -1; otherwise privType is returned; no row gives 0. Example:
        // (privType 7, noPrivType 0) gives 7, and (0, 1) gives -1.
        int privType = 0;
        DBAccess dba = null;
        String sql = "SELECT privType,noPrivType FROM rt_orgres WHERE Org_ID=? AND Res_ID=?";
        try {
            dba = new DBAccess();
            List list1 = new ArrayList();
            list1.add(orgId);
            list1.add(resId);
            ResultSet rs = dba.executeQuery(sql, list1);
            if (rs.next()) {
                privType = rs.getInt(2);
                if (privType == 0)
                    privType = rs.getInt(1);
                else
                    privType = -1;
            } else {
                privType = 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            privType = 0;
            // A database error is thrown, wrapped with its cause, instead of being reported as 0.
            throw new Exception(e);
        } finally {
            if (dba != null)
                dba.close();
        }
        return privType;
    }

    /**
     * 为机构分配对某种资源的某种操作权限。
     * 
     * @param orgId
     *            int 机构的ID号。
     * @param resId
     *            int 资源的ID号。
     * @param privileges
     *            int 添加给机构的权限,-1为禁止某资源。
     * @return boolean 添加权限成功返回true,添加权限失败返回false。自定义异常
     * @throws Exception
     *             SQL语句执行错误，设置对象错误等
     */
    public static boolean setOrgPrivileges(int orgId, int resId, int privileges)
            throws Exception {
        // Replaces the org's row for the resource. An existing row is deleted, then a new one is
        // inserted: -1 is stored as privType 0 with noPrivType 1, the pair getOrgPrivileges reads
        // back as -1, and any other value, 0 included, is stored as allowed. The same pair is then
        // sent to ResourceCacheOperator.
        DBAccess dba = null;
        boolean b = false;
        String sql = "SELECT * FROM rt_orgres WHERE Org_ID=? AND Res_ID=?";
        ResultSet rs = null;
        try {
            dba = new DBAccess();
            List list1 = new ArrayList();
            list1.add(orgId);
            list1.add(resId);
            rs = dba.executeQuery(sql, list1);
            if (rs.next()) {
                String sql2 = "DELETE FROM rt_orgres WHERE Org_ID=? AND Res_ID=?";
                // The delete is committed in its own transaction before the insert starts, so the
                // two steps are not atomic.
                dba.startTransaction();
                List list2 = new ArrayList();
                list2.add(orgId);
                list2.add(resId);
                dba.executeUpdate(sql2, list2);
                dba.commit();
                dba.endTransaction();
                b = true;
            }
            if (privileges == -1) {
                String sql3 = "INSERT INTO rt_orgres(Org_ID,Res_ID,privType,noPrivType) VALUES(?,?,0,1)";
                dba.startTransaction();
                List list3 = new ArrayList();
                list3.add(orgId);
                list3.add(resId);
                dba.executeUpdate(sql3, list3);
                dba.commit();
                dba.endTransaction();
                b = true;
            } else {
                String sql4 = "INSERT INTO rt_orgres(Org_ID,Res_ID,privType,noPrivType) VALUES(?,?,?,0)";
                dba.startTransaction();
                List list4 = new ArrayList();
                list4.add(orgId);
                list4.add(resId);
                list4.add(privileges);
                dba.executeUpdate(sql4, list4);
                dba.commit();
                dba.endTransaction();
                b = true;
            }
            if (rs != null)
                rs.close();

            // The cache is updated only after both database steps succeed; any exception skips
            // this block.
            ResourceCacheOperator rco = new ResourceCacheOperator();
            if (privileges == -1) {
                // 禁止该资源
                rco.updateOrgResource(orgId + "", resId, 0, 1);
            } else {
                rco.updateOrgResource(orgId + "", resId, privileges, 0);
            }
        } catch (SQLException e) {
            // Only SQLException leads to a rollback request and rewrapping; other exceptions leave
            // through the finally block unchanged.
            e.printStackTrace();
            dba.rollback();
            throw new Exception(e.getMessage());
        } finally {
            if (dba != null)
                dba.close();
        }
        return b;
    }

    /**
     * 获取机构对资源(包括其下属)的完整操作权限。
     * 
     * @param orgId
     *            int 机构的ID号。
     * @param resId
     *            int 资源的ID号。
     * @return int 总是返回0
     */
    public static int getOrgWholePrivileges(int orgId, int resId) {
        // Returns 0 without reading the database.
        int privileges = 0;
        return privileges;
    }

    // 用于获取该机构的所有的上级机构返回的是一个数组对象，该数组下的元素是机构ID号
    public static int[] getUpperOrgs(int orgId) {
        // Splits the org's path into ints, in ancestor order; for example "1,3,8" gives [1, 3, 8].
        // It returns null when the org has no row or a null path. Any error is logged as a warning
        // under MODULE_NAME instead of being thrown.
        DBAccess dba = null;
        String orgPath = null;
        String[] temp = null;
        int[] upperOrgsID = null;
        int length = 0;

        String sql = "SELECT Org_Path FROM t_org WHERE Org_ID=?";
        try {
            dba = new DBAccess();
            List list1 = new ArrayList();
            list1.add(orgId);
            ResultSet rs = dba.executeQuery(sql, list1);
            if (rs.next()) {
                orgPath = rs.getString(1);
                if (orgPath != null) {
                    length = orgPath.length();
                    temp = new String[(length + 1) / 2];
                    temp = orgPath.split(",");
                    upperOrgsID = new int[temp.length];
                    // If an entry is not numeric, Integer.valueOf throws and the loop stops; the
                    // array already assigned is returned with the remaining slots at 0. An empty
                    // path, for example, gives [0].
                    for (int i = 0; i < temp.length; i++) {
                        upperOrgsID[i] = Integer.valueOf(temp[i]).intValue();
                    }
                }
            }
            if (rs != null)
                rs.close();
        } catch (Exception e) {
            GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_WARNING, "读取角色信息时失败："
                    + e.getMessage());
        } finally {
            if (dba != null)
                dba.close();
        }
        return upperOrgsID;
    }

    /**
     * 得到下级机构的ID号给调用程序。
     * 
     * @param orgId
     *            int 机构的ID号。
     * @return int[] 得到的下级机构号数组。
     * @throws Exception
     *             查询语句错误等
     */
    public static int[] getLowerOrgs(int orgId) throws Exception {
        // Returns the IDs of every org below orgId, or null when there are none. For the
        // configured root, it returns every row in t_org, the root's own row included.
        DBAccess dba = null;
        String sql = "SELECT Org_Path FROM t_org WHERE Org_ID=?";
        String root_sql = "";
        String orgPath = "";
        ResultSet rs2;
        int[] lowerOrgs = null;
        int row = 0;
        int root_row = 0;
        try {
            dba = new DBAccess();

            if (orgId == Integer.parseInt(ReadConfInfo
                    .getPropery("conf_rootorg"))) {
                root_sql = "SELECT Org_ID FROM t_org";
                // A scrollable result set is needed so that last() and getRow() can count the rows
                // before the array is sized; beforeFirst() then rewinds it for the copy loop.
                ResultSet rs3 = dba.executeQueryCanScroll(root_sql);
                // In an empty table, lowerOrgs stays null and the loop below runs zero times.
                if (rs3.next()) {
                    rs3.last();
                    root_row = rs3.getRow();
                    rs3.beforeFirst();
                    lowerOrgs = new int[root_row];
                }
                for (int i = 0; i < root_row; i++) {
                    rs3.next();
                    lowerOrgs[i] = rs3.getInt(1);
                }
                // The early return still runs the finally block, so the connection is closed.
                return lowerOrgs;
            }

            List list1 = new ArrayList();
            list1.add(orgId);
            ResultSet rs = dba.executeQuery(sql, list1);

            if (rs.next()) {
                orgPath = rs.getString(1);
            }
            // 直接下级按父机构查，更深的下级按路径前缀查
            String sql2 = "SELECT Org_ID FROM t_org WHERE Org_FatherID=? OR Org_Path LIKE ?";
            List list2 = new ArrayList();
            list2.add(orgId);
            list2.add(orgPath + "," + orgId + ",%");
            rs2 = dba.executeQuery(sql2, list2);

            // The row count comes from last() and getRow(), and the cursor is rewound with
            // beforeFirst() before the IDs are copied.
            if (rs2.next()) {
                rs2.last();
                row = rs2.getRow();
                lowerOrgs = new int[row];
                rs2.beforeFirst();
                for (int i = 0; i < row; i++) {
                    rs2.next();
                    lowerOrgs[i] = rs2.getInt(1);
                }
            }
        } catch (SQLException e) {
            throw new Exception(e);
        } finally {
            if (dba != null)
                dba.close();
        }
        return lowerOrgs;
    }

    // 机构转移时要用到的函数，得到原机构的父节点的函数。
    public static int getUpperOrg(String orgId) throws Exception {
        // Returns the org's Org_FatherID, or 0 when no row exists. The ID is passed as a String
        // and bound in that form.
        int orgFatherID = 0;
        DBAccess dba = null;
        String sql = "SELECT Org_FatherID FROM t_org WHERE Org_ID=?";
        ResultSet rs;
        try {
            dba = new DBAccess();
            List list1 = new ArrayList();
            list1.add(orgId);
            rs = dba.executeQuery(sql, list1);
            if (rs.next()) {
                orgFatherID = rs.getInt(1);
            }
            if (rs != null)
                rs.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        } finally {
            if (dba != null)
                dba.close();
        }

        return orgFatherID;
    }

    public static OrgInfo getOrgById(int orgid) {
        // Maps the org's row to an OrgInfo, taking the ID from the argument. It returns null when
        // the row is missing or when any exception occurs, and exceptions are only printed.
        DBAccess dba = null;

        String sql = "SELECT org_id,org_name,org_descript,org_order,org_fatherid,org_path,sys_statu FROM t_org WHERE org_id=?";
        OrgInfo oi = null;
        try {
            dba = new DBAccess();
            List list1 = new ArrayList();
            list1.add(orgid);
            ResultSet rs = dba.executeQuery(sql, list1);
            if (rs.next()) {
                oi = new OrgInfo();
                oi.setOrgDescript(rs.getString("org_descript"));
                oi.setOrgFather(rs.getInt("org_fatherid"));
                oi.setOrgID(orgid);
                oi.setOrgName(rs.getString("org_name"));
                oi.setOrgOrder(rs.getInt("org_order"));
                oi.setOrgPath(rs.getString("org_path"));
                oi.setOrgStatus(rs.getInt("sys_statu"));
            }
            rs.close();
            return oi;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dba != null)
                dba.close();
        }
        return null;
    }

    /**
     * 判断这个机构是否能删除。
     * 
     * @param orgId
     *            int 机构号。
     * @return boolean true可以删除，false不可以删除。
     * @throws Exception
     *             异常错误情况抛出
     */
    public static boolean canDelete(int orgId) throws Exception {
        // 查看下面是否有用户
        if (OrghasUsers(orgId))
            return false;
        // Applies the same three conditions as deleteOrg but answers false instead of throwing,
        // and checks users first. Database errors raised by the checks still propagate.
        if (orgId == Integer.parseInt(ReadConfInfo.getPropery("conf_rootorg")))
            return false;

        int[] lowerOrgs = getLowerOrgs(orgId);
        if (lowerOrgs != null && lowerOrgs.length > 0)
            return false;
        return true;
    }
}
