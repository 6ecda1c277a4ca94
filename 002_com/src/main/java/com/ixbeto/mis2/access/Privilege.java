/*
 * Computes and assigns access rights on the nodes of a resource tree stored in t_res, with grants
 * held per role, organization and user in rt_roleres, RT_OrgRes and RT_UserRes as a privType bit
 * value plus a noPrivType flag, where 1 marks a denial. Readers combine grants with bitwise OR,
 * give the user id "root" and a node's Res_Creator fixed full values, and walk comma-separated
 * res_gradepath lists to pick up rights from ancestor nodes. Writers run their statements inside
 * one DBAccess transaction and roll back on failure. None of the methods given a DBAccess close
 * it, while those that create one close it in a finally block. The instance field childResID is
 * state filled during inheriting grants.
 */
package com.ixbeto.mis2.access;

import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.sysmanage.resmanage.persistence.ResDao;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.publicpackage.PublicFunction;
import com.ixbeto.publicpackage.PublicFunctionImpl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限类
 */
public class Privilege {

	/**
	 * 存储递归过程中所有子资源节点ID
	 */
	private List childResID = new ArrayList();

	/**
	 * 判断用户或者用户所属的任何角色是否有某结点之权（或不允许的权限）。
	 * @param userID 用户的ID
	 * @param roles 用户所属的所有角色编号
	 * @param fid 结点的ID
	 * @param priType 权限的类型
	 * @return 有权限(或不允许的权限)或为管理员则返回真，否则返回假
	 * @throws Exception
	 */
	public boolean hasUserPrivilege(String userID, int[] roles, int fid,
			int priType) throws Exception {
		// A null or empty user id is rejected before any query, so no DBAccess is opened for it.
		if (userID == null || "".equals(userID)) {
			return false;
		}
		// The literal id "root" skips both the creator lookup and the role check.
		if (userID.equals("root")) {
			return true;
		}
		// 判断是否为创建人
		DBAccess dba = null;
		String sql = "";
		ResultSet rs = null;
		// The creator of the node passes whatever priType is asked, so this lookup runs before any
		// role table is read.
		sql = "select Res_Creator from t_res where res_id=?";
		List list1 = new ArrayList();
		list1.add(new Integer(fid));
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql, list1);
			// A missing t_res row is not an error here; control falls through to the role check.
			if (rs.next()) {
				String creator = rs.getString("Res_Creator");
				if (creator != null && creator.equals(userID)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A database failure reaches the caller as a plain Exception carrying only the
			// message, after the finally block has released the result set and the connection.
			throw new Exception(e.getMessage());
		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (dba != null) {
				dba.close();
			}
		}
		// 如果不是创建人再判断是否有权限
		return hasRolesPrivilege(roles, fid, priType);
	}

	/**
	 * 判断某个结点是否允许对某角色进行某个权限的操作(即有某权限且没有与这权限冲突的权限)。
	 * 角色编号为0表示系统管理员，则返回true
	 * @param roleIDs 角色的编号
	 * @param fid 文档编号
	 * @param priType 权限类型
	 * @return boolean 有则返回true，否则返回false
	 * @throws Exception
	 */
	private boolean hasRolesPrivilege(int[] roleIDs, int fid, int priType)
			throws Exception {
		// Without roles no grant can exist, so the answer is false without touching the database.
		if (roleIDs == null || roleIDs.length == 0) {
			return false;
		}
		// Role 0 short-circuits only when it is the sole entry; an array such as {0, 5} goes
		// through the table lookups like any other.
		if (roleIDs.length == 1 && roleIDs[0] == 0) { // 角色编号为0的是系统管理员
			return true;
		}
		DBAccess dba = null;
		String sql = "";
		ResultSet rs = null;

		List privTypeList = new ArrayList(); // 存储角色对资源的权限类型
		// A new DBAccess is opened and closed for each role, and each role contributes at most one
		// row because rs.next() is read once.
		for (int i = 0; i < roleIDs.length; i++) {
			sql = "select privType,noPrivType from rt_roleres where role_id=? and res_id=?";
			List list1 = new ArrayList();
			list1.add(new Integer(roleIDs[i]));
			list1.add(new Integer(fid));
			try {
				dba = new DBAccess();
				rs = dba.executeQuery(sql, list1);
				if (rs.next()) {
					// A denial row for any role ends the whole check with false, even if an
					// earlier role matched; roles without a row are skipped.
					if (rs.getInt("noPrivType") != 1) { // 问文档权权限表中是否有不允许的权限
						privTypeList.add(new Integer(rs.getInt("privType")));
					} else {
						return false; // 只要有一个角色没有权限则返回假
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception(e.getMessage());
			} finally {
				if (dba != null) {
					dba.close();

				}
			}
		}
		// Each role's privType is tested on its own rather than combined: with stored values 3 and
		// 4 and priType 6, 3&6 gives 2 and 4&6 gives 4, neither equals 6, so the result is false
		// although 3|4 would cover it.
		for (int i = 0; i < privTypeList.size(); i++) {
			int priv = ( ( (Integer) privTypeList.get(i)).intValue()) & priType;
			if (priv == priType) {
				return true;
			}
		}
		// Also the result when no role has a row for the node.
		return false;
	}

	/**
	 * 得到用户或者用户所属的任何角色在文档结点上之权的和（或不允许的权限）。
	 * @param userID 用户的ID
	 * @param roles 用户所属的所有角色
	 * @param fid 文档的ID
	 * @param dba 数据库存取器
	 * @return 权限值
	 */
	public int getPrivilegesFromUser(String userID, int[] roles, int fid,
			DBAccess dba) {
		// The dba belongs to the caller; nothing here closes it, and the same connection is reused
		// for the role lookups.
		if (userID == null || "".equals(userID)) {
			return 0;
		}

		String sql = "";
		ResultSet rs = null;
		try {
			sql = "select Res_Type,Res_Creator from t_res where res_id=?";
			List list1 = new ArrayList();
			list1.add(new Integer(fid));
			rs = dba.executeQuery(sql, list1);
			// For root the result depends only on Res_Type: 17 for types 1 and 2, 31 for any other
			// type, and 0 if the node does not exist.
			if (userID.equals("root")) {// 用户ID为root的是系统管理员
				if (rs.next()) {
					int resType = rs.getInt("res_type");
					if (resType == 1
							|| resType == 2) {
						return 17;
					} else {
						return 31;
					}
				} else {
					return 0;
				}
			} else {
				// For other users a missing node returns 0 at once, while an existing node with a
				// different creator falls out of this block into the role computation.
				if (rs.next()) {
					String creator = rs.getString("Res_Creator");
					// The creator receives the same type-based value as root, not a value read
					// from a grant table.
					if (creator != null && creator.equals(userID)) {
						int resType = rs.getInt("Res_Type");
						if (resType == 1
								|| resType == 2) {
							return 17;
						} else {
							return 31;
						}
					}
				} else {
					return 0;
				}
			}
		} catch (SQLException se) {
			System.out
					.println("[Privilege] - getPrivilegesFromUser - 判断用户权限时出错");
			se.printStackTrace();
		}
		return getPrivilegesFromRoles(roles, fid, dba);
	}

	/**
	 * 得到如果某个结点对某角色的权限的和（或不允许的权限）。
	 * 角色编号为0（系统管理员）表示为最大。
	 * @param roles 角色的编号
	 * @param fid 文档编号
	 * @param dba 数据库存取器
	 * @return int 有则返回权限值，否则返回0
	 */
	public int getPrivilegesFromRoles(int[] roles, int fid, DBAccess dba) {
		// Null or empty roles yield 0, the value for no rights.
		if (roles == null || roles.length == 0) {
			return 0;
		}
		String sql = "";
		ResultSet rs = null;
		ResultSet rs2 = null;
		List privTypeList = null;
		int priv = 0; // 该角色对文档资源的权限
		try {
			privTypeList = new ArrayList(); // 存储角色对资源的权限类型
			sql = "select * from t_res where res_id=?";
			List list1 = new ArrayList();
			list1.add(new Integer(fid));
			rs = dba.executeQuery(sql, list1);
			// The sole-role-0 case mirrors root in getPrivilegesFromUser: 17 for Res_Type 1 or 2,
			// 31 otherwise, 0 when the node is missing.
			if (roles.length == 1 && roles[0] == 0) { // 角色编号为0的是系统管理员
				if (rs.next()) {
					int resType = rs.getInt("res_type");
					if (resType == 1
							|| resType == 2) {
						return 17;
					} else {
						return 31;
					}
				} else {
					return 0;
				}
			} else {
				// Each role's row is read on the shared dba; a role without a row adds nothing.
				for (int i = 0; i < roles.length; i++) {
					sql = "select * from rt_roleres where role_id=? and res_id=?";
					List list2 = new ArrayList();
					list2.add(new Integer(roles[i]));
					list2.add(new Integer(fid));
					rs2 = dba.executeQuery(sql, list2);
					if (rs2.next()) {
						// A single denial row makes the total 0, whatever grants earlier roles
						// already supplied.
						if (rs2.getInt("noPrivType") != 1) {
							privTypeList.add(new Integer(rs2
									.getInt("privType")));
						} else {
							return 0; // 只要其中一个角色的权限是不允许的就返回权限值为0
						}
					}
				}
				// Grants are unioned with OR: role rows holding 3 and 4 give 7.
				for (int i = 0; i < privTypeList.size(); i++) {
					priv |= ( (Integer) privTypeList.get(i)).intValue();
				}
			}
		} catch (SQLException se) {
			System.out
					.println("[Privilege] - getPrivilegesFromRoles - 判断用户权限时出错");
			se.printStackTrace();
		}
		return priv;
	}

	/**
	 * 赋予角色文档型资源的权限
	 * @param userRoles 用户的角色
	 * @param targetRoleIDs 要授权给的目标角色ID编号
	 * @param docIDs 文档ID，即文档结点ID
	 * @param privTypes 权表列表 0表示无允许权限，如果isNoPriv为1则表示拒绝该权限
	 * @param isNoPriv 是或否禁止权限，1表示如果privType权限为0也禁止， 0表示如果privType权限为0删除原来的禁止权限
	 * @param isInherit 是或否权限继承，1表示权限继承需要递归下级，0表示权限不继承
	 * @return boolean 成功则返回真，否则返回假
	 */
	public boolean giveRolesDocPrivilege(int[] userRoles,
			int[] targetRoleIDs, int docIDs, int privTypes, int isNoPriv,
			int isInherit) {
		DBAccess dba = null;
		try {
			dba = new DBAccess(); // 新建一个dba，不在外面使用事务
			// All inserts, updates and deletes below share this one transaction, so a failure on
			// any node or role undoes the whole grant.
			dba.startTransaction();
			// isInherit 0 changes only the given node and 1 also every active descendant; any
			// other value changes nothing but still commits and returns true.
			if (isInherit == 0) { // 若权限不继承
				for (int i = 0; i < targetRoleIDs.length; i++) {
					// Per role: an existing row is deleted when privTypes is 0 and isNoPriv is not
					// 1, otherwise overwritten; a missing row is inserted unless that same empty,
					// non-denying case applies. For example privTypes 0 with isNoPriv 1 stores a
					// denial row whose privType is 0.
					if (getPrivByRoleIDAndResID(targetRoleIDs[i], docIDs, dba)) { // 数据库里有角色ID和资源ID的记录
						if (privTypes == 0 && isNoPriv != 1) { // 如果权限类型为0，都不是禁止权限，则删除该记录
							deletePrivilege(targetRoleIDs[i], docIDs, dba);
						} else {
							updatePrivilege(targetRoleIDs[i], docIDs, privTypes,
									isNoPriv, dba);
						}
					} else { // 数据库里没有角色ID和资源ID的记录
						if (privTypes == 0 && isNoPriv != 1) { // 权限类型为0，不是禁止权限，则什么都不用做
						} else {
							insertPrivilege(targetRoleIDs[i], docIDs, privTypes,
									isNoPriv, dba);
						}
					}
				}
			} else if (isInherit == 1) {
				// The starting node is added first so it gets the same treatment as its
				// descendants.
				childResID.add(new Integer(docIDs));
				// getChildResID has to finish before the loops, which iterate over whatever
				// childResID holds when it returns.
				getChildResID(Integer.toString(docIDs), dba);
				for (int i = 0; i < targetRoleIDs.length; i++) {
					// Roles form the outer loop, so each role is applied to the whole node set
					// before the next role starts.
					for (int j = 0; j < childResID.size(); j++) { // 循环给子资源权限
						if (getPrivByRoleIDAndResID(targetRoleIDs[i],
								( (Integer) childResID.get(j)).intValue(), dba)) { // 数据库里有角色ID和资源ID的记录
							if (privTypes == 0 && isNoPriv != 1) { // 如果权限类型为0，都不是禁止权限，则删除该记录
								deletePrivilege(targetRoleIDs[i],
										( (Integer) childResID.get(j)).intValue(),
										dba);
							} else {
								updatePrivilege(targetRoleIDs[i],
										( (Integer) childResID.get(j)).intValue(),
										privTypes, isNoPriv, dba);
							}
						} else { // 数据库里没有角色ID和资源ID的记录
							if (privTypes == 0 && isNoPriv != 1) { // 权限类型为0，不是禁止权限，则什么都不用做
							} else {
								insertPrivilege(targetRoleIDs[i],
										( (Integer) childResID.get(j)).intValue(),
										privTypes, isNoPriv, dba);
							}
						}
					}
				}
			}
			// Commit and endTransaction run only when every statement succeeded.
			dba.commit();
			dba.endTransaction();
		} catch (Exception se) {
			System.out
					.println("[Privilege] - giveRolesDocPrivilege - 授权文档型资源时出错");
			se.printStackTrace();
			dba.rollback();
			return false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return true;
	}

	/**
	 * 递归取得所有子资源节点ID，存入childResID
	 * @param resID 资源ID，多个以逗号分隔
	 * @param dba
	 * @throws Exception
	 */
	private void getChildResID(String resID, DBAccess dba) throws Exception {
		// Collects this level's ids as the IN list for the next query.
		String str = "";
		// resID is a comma list inside IN(...), so each call fetches the whole next level at once;
		// only children with sys_statu 1 are followed.
		String sql = "select res_id from t_res where res_FatherID in("
				+ resID + ") and sys_statu=1";
		ResultSet rs = dba.executeQuery(sql);
		// Each child is appended to childResID before recursing, giving level order: from 100 with
		// children 101 and 102 and grandchild 103, the list grows 100, 101, 102, then 103.
		while (rs.next()) {
			childResID.add(new Integer(rs.getInt(1)));
			// isFirst decides whether a separating comma is needed, so str never starts with one.
			if (rs.isFirst()) {
				str += Integer.toString(rs.getInt(1));
			} else {
				str += "," + Integer.toString(rs.getInt(1));
			}
		}
		// An empty level ends the recursion; otherwise the next call queries the children of all
		// ids just found.
		if (!str.equals("")) {
			getChildResID(str, dba);
		}
	}

	/**
	 * Inserts a new grant row with sys_statu 1; the four list entries fill the placeholders in
	 * column order.
	 */
	private void insertPrivilege(int roleID, int resID, int privTypes,
			int isNoPriv, DBAccess dba) throws SQLException {
		String sql = "insert into rt_roleres(Role_ID,Res_ID,privType,noPrivType,sys_statu) values(?,?,?,?,1)";
		List list1 = new ArrayList();
		list1.add(new Integer(roleID));
		list1.add(new Integer(resID));
		list1.add(new Integer(privTypes));
		list1.add(new Integer(isNoPriv));

		dba.executeUpdate(sql, list1);
	}

	/**
	 * Overwrites both privType and noPrivType of the row for this role and node; the list follows
	 * the SQL order, new values first and key columns after.
	 */
	private void updatePrivilege(int roleID, int resID, int privTypes,
			int isNoPriv, DBAccess dba) throws SQLException {
		String sql = "update rt_roleres set privType=?,noPrivType=? where Role_ID=? and Res_ID=?";
		List list1 = new ArrayList();
		list1.add(new Integer(privTypes));
		list1.add(new Integer(isNoPriv));
		list1.add(new Integer(roleID));
		list1.add(new Integer(resID));

		dba.executeUpdate(sql, list1);
	}

	/**
	 * Removes the row for this role and node entirely, leaving neither a grant nor a denial.
	 */
	private void deletePrivilege(int roleID, int resID, DBAccess dba)
			throws SQLException {
		String sql = "delete from rt_roleres where Role_ID=? and Res_ID=?";
		List list1 = new ArrayList();
		list1.add(new Integer(roleID));
		list1.add(new Integer(resID));
		dba.executeUpdate(sql, list1);
	}

	/**
	 * Tests only whether a row exists; its column values are not read.
	 */
	private boolean getPrivByRoleIDAndResID(int roleID, int resID, DBAccess dba)
			throws SQLException {
		String sql = "select * from rt_roleres where Role_ID=? and Res_ID=?";
		List list1 = new ArrayList();
		list1.add(new Integer(roleID));
		list1.add(new Integer(resID));
		ResultSet rs = dba.executeQuery(sql, list1);
		if (rs.next()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 赋予角色功能型资源的权限
	 * @param userRoles 用户的角色
	 * @param TargetRoleIDs 要授权给的目标角色ID编号
	 * @param docIDs 资源ID
	 * @param privTypes 权表列表
	 * @param isNoPriv 是或否禁止权限
	 * @param isInherit 是或否权限继承
	 * @return boolean 成功则返回真，否则返回假
	 */
	public boolean giveRolesFuncPrivilege(int[] userRoles,
			int[] TargetRoleIDs, int docIDs, int privTypes, int isNoPriv,
			int isInherit){
		// Function resources go through exactly the same row logic as document resources.
		return giveRolesDocPrivilege(userRoles, TargetRoleIDs, docIDs,
				privTypes, isNoPriv, isInherit);
	}

	/**
	 * 判断用户拥有某资源的某种权限
	 * @param userInfo - UserInfo 用户信息对象
	 * @param resId - int 资源ID
	 * @param privType - int 权限类型
	 * @return boolean 有权限返回真否则返回假
	 */
	public static boolean hasPrivileges1(UserInfo userInfo, int resId, int privType) {
		// userInfo must be non-null, since its id is read before any other check.
		String userId = userInfo.getUserId();
		if ("root".equals(userId)) { // root用户默认拥有所有权限
			// Root and creators answer true for any positive privType and false for 0 or negative
			// queries, since they have no denial to report.
			return privType > 0;
		}
		if (User.isCreator(resId, userId)) { // 是创建者，默认拥有所有权限
			return privType > 0;
		}
		DBAccess dba = null;
		ResultSet rs = null;
		boolean hasPriv = false;
		// Organization and role ids fetched with the argument 3 are joined into comma lists for
		// the IN clauses.
		int[] orgs = userInfo.getOrganizations((byte) 3);
		int[] roles = userInfo.getRoles((byte) 3);
		StringBuffer orgList = new StringBuffer();
		// Breaking before the comma after the last element yields, for {4,7,9}, the text "4,7,9".
		for (int i = 0; i < orgs.length; i++) {
			orgList.append(orgs[i]);
			if (i == orgs.length-1) {
				break;
			}
			orgList.append(",");
		}
		StringBuffer roleList = new StringBuffer();
		for (int i = 0; i < roles.length; i++) {
			roleList.append(roles[i]);
			if (i == roles.length - 1) {
				break;
			}
			roleList.append(",");
		}
		StringBuffer sql1 = new StringBuffer(); // SQL1查询被禁止的权限
		sql1.append("SELECT t1.privType FROM RT_OrgRes t1 WHERE t1.noPrivType=1 AND t1.Res_ID=? AND t1.Org_ID IN(" +
						orgList.toString() + ") UNION ALL\n");
		sql1.append("SELECT t2.privType FROM RT_RoleRes t2 WHERE t2.noPrivType=1 AND t2.Res_ID=? AND t2.Role_ID IN(" +
						roleList.toString() + ") UNION ALL\n");
		sql1.append("SELECT t3.privType FROM RT_UserRes t3 WHERE t3.noPrivType=1 AND t3.Res_ID=? AND t3.User_ID=?");
		// Four bound values: resId for each of the three UNION branches, then the user id for the
		// last branch; the org and role ids are part of the SQL text.
		List list1 = new ArrayList();
		list1.add(new Integer(resId));
		list1.add(new Integer(resId));
		list1.add(new Integer(resId));
		list1.add(userId);
		StringBuffer condition = new StringBuffer(); // SQL2查询条件
		// privType 0 asks whether any nonzero grant exists; any other value asks for a row whose
		// privType contains all its bits, so privType 6 matches a stored 7 because 7&6 equals 6.
		if (privType == 0) { // 查询是否有权限
			condition.append("privType!=0");
		} else {
			condition.append("privType&").append(privType).append("=").append(privType);
		}
		StringBuffer sql2 = new StringBuffer(); // SQL2查询允许的权限
		sql2.append("SELECT t1.privType FROM RT_OrgRes t1 WHERE t1." + condition.toString() + " AND t1.Res_ID=? AND t1.Org_ID IN(" +
						orgList.toString() + ") UNION ALL\n");
		sql2.append("SELECT t2.privType FROM RT_RoleRes t2 WHERE t2." + condition.toString() + " AND t2.Res_ID=? AND t2.Role_ID IN(" +
						roleList.toString() + ") UNION ALL\n");
		sql2.append("SELECT t3.privType FROM RT_UserRes t3 WHERE t3." + condition.toString() + " AND t3.Res_ID=? AND t3.User_ID=?");
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql1.toString(), list1);
			// A denial row from any source decides at once: true only when the caller asked with
			// -1.
			if (rs.next()) { // 如果有则根据传递过来的权限类型进行判断
				return privType == -1;
			} else {
				List list2=new ArrayList();
				list2.add(new Integer(resId));
				list2.add(new Integer(resId));
				list2.add(new Integer(resId));
				list2.add(userId);
				rs = dba.executeQuery(sql2.toString(),list2);
				// The XOR inverts the answer for privType 0: with no matching grant rs.next() is
				// false, so the result is true, meaning the user has no rights; for other values
				// the result is true exactly when a grant row matched.
				hasPriv = (privType == 0) ^ rs.next();
				if (rs != null) {
					rs.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			hasPriv = false;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return hasPriv;
	}

	/**
	 * 判断用户是否有该权限
	 * @param userInfo - UserInfo 用户信息
	 * @param resId - int 资源ID
	 * @param privType - int 权限
	 * @param dba - DBAccess 数据库连接封装对象
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean hasPrivileges(UserInfo userInfo, int resId,
			int privType, DBAccess dba) throws Exception {
		// privs stays 0 if getPrivileges throws, because the exception is only printed.
		int privs = 0;
		try {
			privs = getPrivileges(userInfo, resId,dba);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Totals of 0 or less are matched exactly, so asking with 0 is true when no bits were
		// found; positive totals are tested by containment, e.g. privs 6 with privType 2 gives 6&2
		// = 2, true, while privType 1 gives 0, false.
		if (privs <= 0) {
			return (privs == privType);
		} else {
			return (privs & privType) == privType;
		}
	}

	/**
	 * 判断用户是否有该权限
	 * @param userInfo - UserInfo
	 * @param resId - int
	 * @param privType - int
	 * @param dba - DBAccess
	 * @return boolean
	 */
	public static boolean hasPrivileges2(UserInfo userInfo, int resId,
			int privType, DBAccess dba) throws Exception {
		int privs = 0;
		try {
			privs = getPrivileges2(userInfo, resId, dba);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getPrivileges2 returns -1 for a denial, so asking with -1 here is true exactly when some
		// denial row applies; a failed lookup leaves privs at 0.
		if (privs <= 0) {
			return (privs == privType);
		} else {
			return (privs & privType) == privType;
		}
	}

	/**
	 * 根据用户权限生成文件夹资源权限表
	 * @param userInfo - UserInfo 用户信息对象
	 * @param dba - DBAccess 数据库连接封装对象
	 * @return Map [0]:有权限而且允许权限;[1]:全部文件夹;[2]:需要禁止的权限
	 * @throws SQLException
	 */
	public static Map[] genAllFolderResMap2(UserInfo userInfo, DBAccess dba)
			throws SQLException {
		// Delegates with a fixed parentID of 10000, so the result is filtered against that node.
		return genDirectoryAndResMap(userInfo, dba, 10000);
	}

	/**
	 * 根据资源ID,若为 10000 则生成所有文件夹资源权限表，
	 * 若是非 10000 , 则生成当前资源节点下的文件夹资源权限表
	 * @param userInfo - UserInfo 用户信息对象
	 * @param dba - DBAccess 数据库连接封装对象
	 * @param parentID - 资源节点ID
	 * @return Map [0]:有权限而且允许权限;[1]:全部文件夹;[2]:需要禁止的权限
	 * @throws SQLException
	 */
	public static Map[] genDirectoryAndResMap(UserInfo userInfo, DBAccess dba
			, int parentID)
			throws SQLException {
		String userId = userInfo.getUserId(); //用户ID
		int[] orgs = userInfo.getOrganizations((byte) 3); //用户组织机构
		int[] roles = userInfo.getRoles((byte) 3); //用户角色
		PublicFunction pf = new PublicFunctionImpl();
		// The joined strings are split on commas again by the overload this delegates to.
		String orgList = pf.arrayToString(orgs);
		String roleList = pf.arrayToString(roles);
		return genDirectoryAndResMap(orgList, roleList, userId, parentID, dba);
	}

	/**
	 * 根据资源ID,若为 10000 则生成所有文件夹资源权限表，
	 * 若是非 10000 , 则生成当前资源节点下的文件夹资源权限表
	 * @param orgList - String 用户组织机构，逗号分隔
	 * @param roleList - String 用户角色，逗号分隔
	 * @param userId - String 用户ID
	 * @param parentID - 资源节点ID
	 * @param dba - DBAccess 数据库连接封装对象
	 * @return Map [0]:有权限而且允许权限;[1]:全部文件夹;[2]:需要禁止的权限
	 * @throws SQLException
	 */
	public static Map[] genDirectoryAndResMap(String orgList, String roleList,
			String userId, int parentID, DBAccess dba) throws SQLException {
		// maps[0] holds nodes with positive rights plus, for non-root users, nodes they created;
		// maps[1] every node passing the tree filter; maps[2] nodes denied to the user. Keys are
		// res_ID strings and values ResInfo objects carrying the rights in IsysBack.
		Map[] maps = new Map[3];
		Map map = new HashMap();
		Map map1 = new HashMap();
		Map map2 = new HashMap();
		PublicFunction pf = new PublicFunctionImpl();
		// parentID's own path is read once so that each row can also be kept when it is an
		// ancestor of parentID.
		String parentGradph = getResGradepath(parentID, dba); //根节点的资源全路径
		int privileges = 0; //权限累加，初始值为无权限
		// Root reads t_res directly without any grant table and gives every kept node 31.
		if ("root".equals(userId)) { //如果是系统管理员
			privileges = 31;
			// Rows with res_type 2 are left out for root, as in the non-root query.
			String sql = "select res_ID,res_Name,t_res.res_gradepath,t_res.res_order,t_res.res_type," +
					"res_Urltarget,Res_Isinherit,Res_showleaf,Res_IsEncodePath,Res_Path,Res_Creator," +
					"t_res.res_fatherid ,t_res.res_createdate,t_res.res_modifydate,t_res.res_modifyuser," +
					"t_res.res_des,t_res.res_openwith from t_res where res_type !=2" +
					"  ";
			ResultSet rs = dba.executeQuery(sql);
			while (rs.next()) {
				// A row is skipped only when all three tests fail: parentID is not found in its
				// gradepath, its id is not found in parentID's gradepath, and it is not parentID
				// itself; descendants, ancestors and the node remain.
				String res_gradepath = rs.getString("res_gradepath");
				int res_id = rs.getInt("res_ID");
				//保证节点path中包含此节点id,或此节点path中包含树节点id
				if (!pf.containString(res_gradepath, String.valueOf(parentID))
						&& !pf.containString(parentGradph, String.valueOf(res_id))
						&& parentID != res_id) {
					continue;
				}
				ResInfo ri = new ResInfo();
				ri.setResName(rs.getString("res_Name"));
				ri.setResID(res_id);
				ri.setResUrlTarget(rs.getString("res_Urltarget"));
				ri.setResShowLeaf(rs.getInt("Res_showleaf"));
				ri.setResIsInherit(rs.getInt("Res_Isinherit"));
				ri.setResPath(rs.getString("Res_Path"));
				ri.setResIsEncodePath(rs.getInt("Res_IsEncodePath"));
				ri.setResCreator(rs.getString("Res_Creator"));
				ri.setResGradePath(res_gradepath);
				ri.setResType(rs.getInt("res_type"));
				ri.setResFatherID(rs.getInt("res_fatherid"));
				ri.setResOrder(rs.getInt("res_order"));
				ri.setResCreateDate(rs.getString("res_createdate"));
				ri.setResModifyDate(rs.getString("res_modifydate"));
				ri.setResModifyuser(rs.getString("res_modifyuser"));
				ri.setResDes(rs.getString("res_des"));
				ri.setIsysBack(privileges);
				ri.setResOpenWith(rs.getInt("res_openwith"));
				map.put(String.valueOf(rs.getInt("res_ID")), ri);
			}
			// For root, maps[0] and maps[1] are the same map instance, and maps[2] stays empty.
			map1 = map;
		} else {
			// params must receive the org ids, then the role ids, then the user id, matching the
			// placeholder order of the three joins.
			List params = new ArrayList();
			// Each id becomes its own Org_ID = ? term joined with or; the list "3,5" yields
			// "RT_OrgRes.Org_ID = ? or RT_OrgRes.Org_ID = ?".
			String[] orgArray = orgList.split(",");
			String orgSql = "";
			for (int i = 0; i < orgArray.length; i++) {
				orgSql += "RT_OrgRes.Org_ID = ?";
				params.add(orgArray[i]);
				if (i != orgArray.length - 1) {
					orgSql += " or ";
				}
			}
			String[] roleArray = roleList.split(",");
			String roleSql = "";
			for (int i = 0; i < roleArray.length; i++) {
				roleSql += "RT_roleRes.role_ID = ?";
				params.add(roleArray[i]);
				if (i != roleArray.length - 1) {
					roleSql += " or ";
				}
			}
			// Left joins keep every non-type-2 node even when no grant matches; when several orgs
			// or roles match one node, that node comes back in several rows.
			String sql = "select t_res.res_ID ,t_res.res_Name ," +
					"t_res.res_fatherid,t_res.res_order," +
					"t_res.res_gradepath,t_res.res_type," +
					"t_res.res_Urltarget ,t_res.Res_Isinherit ,t_res.Res_showleaf ," +
					"t_res.Res_IsEncodePath ,t_res.Res_Path ,t_res.Res_Creator," +
					"t_res.res_createdate,t_res.res_modifydate,t_res.res_modifyuser,t_res.res_des,t_res.res_openwith," +
					"RT_OrgRes.privType as org_privType,RT_RoleRes.privType as role_privType," +
					"RT_UserRes.privType as user_privType," +
					"RT_OrgRes.noPrivType as org_noPrivType,RT_RoleRes.noPrivType as role_noPrivType," +
					"RT_UserRes.noPrivType as user_noPrivType  " +
					"from t_res left join RT_OrgRes  on t_res.res_ID=RT_OrgRes.res_ID AND (" +
					orgSql + ") left join  RT_RoleRes " +
					"on t_res.res_ID=RT_RoleRes.res_ID AND  (" + roleSql +
					")  left join RT_UserRes on " +
					"t_res.res_ID=RT_UserRes.res_ID AND RT_UserRes.User_ID=?  " +
					"where t_res.res_type !=2" +
					" ";
			params.add(userId);
			ResultSet rs = dba.executeQuery(sql, params);
			int i = 0;
			int a = 0, b = 0, c = 0; //a、b、c依次代表组织机构、角色和用户对该资源的权限
			while (rs.next()) {
				String res_gradepath = rs.getString("res_gradepath");
				int res_id = rs.getInt("res_ID");
				//保证节点path中包含此节点id,或此节点path中包含树节点id
				if (!pf.containString(res_gradepath, String.valueOf(parentID))
						&& !pf.containString(parentGradph, String.valueOf(res_id))
						&& parentID != res_id) {
					continue;
				}
				ResInfo ri = new ResInfo();
				ri.setResName(rs.getString("res_Name"));
				ri.setResID(res_id);
				ri.setResUrlTarget(rs.getString("res_Urltarget"));
				ri.setResShowLeaf(rs.getInt("Res_showleaf"));
				ri.setResIsInherit(rs.getInt("Res_Isinherit"));
				ri.setResPath(rs.getString("Res_Path"));
				ri.setResIsEncodePath(rs.getInt("Res_IsEncodePath"));
				ri.setResCreator(rs.getString("Res_Creator"));
				ri.setResGradePath(res_gradepath);
				ri.setResFatherID(rs.getInt("res_fatherid"));
				ri.setResOrder(rs.getInt("res_order"));
				ri.setResType(rs.getInt("res_type"));
				ri.setResCreateDate(rs.getString("res_createdate"));
				ri.setResModifyDate(rs.getString("res_modifydate"));
				ri.setResModifyuser(rs.getString("res_modifyuser"));
				ri.setResDes(rs.getString("res_des"));
				ri.setResOpenWith(rs.getInt("res_openwith"));
				// Creators get 31 without the denial columns being checked; such nodes enter
				// maps[0] but never maps[2].
				if (userId.equals(ri.getResCreator())) { //如果是该资源的创建人则不需考虑权限的继承和禁止
					ri.setIsysBack(31);
					map.put(String.valueOf(rs.getInt("res_ID")), ri);
				} else {
					// getInt returns 0 for the SQL NULL of an unmatched join, so a missing grant
					// row counts as no denial and adds no bits.
					if (rs.getInt("org_noPrivType") != 1 &&
							rs.getInt("role_noPrivType") != 1 &&
							rs.getInt("user_noPrivType") != 1) { //没有一项的noPrivType为1，即没有不允许权限
						a = rs.getInt("org_privType");
						b = rs.getInt("role_privType");
						c = rs.getInt("user_privType");
						// Bits from the three sources are unioned: org 1, role 4 and no user row
						// give 5.
						privileges |= a;
						privileges |= b;
						privileges |= c;
						ri.setIsysBack(privileges);
						// Nodes whose total is 0 stay out of maps[0] but still reach maps[1]
						// below.
						if (privileges > 0) {
							map.put(String.valueOf(rs.getInt("res_ID")), ri);
						}
					} else { //使用-1来表示禁止的权限
						// -1 in IsysBack marks the denial for callers reading maps[2].
						ri.setIsysBack( -1);
						map2.put(String.valueOf(rs.getInt("res_ID")), ri);
					}
				}
				// The reset is needed because privileges accumulates with OR and would otherwise
				// carry one row's bits into the next.
				privileges = 0; //权限累加恢复初始值
				// Every kept row, granted, empty or denied, lands here; a later row for the same
				// res_ID replaces the earlier ResInfo under that key in each map it is put into.
				map1.put(String.valueOf(rs.getInt("res_ID")), ri);
			}
			if (rs != null) {
				rs.close();
			}
		}
		maps[0] = map;
		maps[1] = map1;
		maps[2] = map2;
		return maps;
	}

	/**
	 * Returns null when dba is null, when the node does not exist, or when the query fails, since
	 * the SQLException is only printed.
	 */
	private static String getResGradepath(int parentID, DBAccess dba) throws
			SQLException {
		if (dba == null) {
			return null;
		}
		String sql = "select res_gradepath from t_res where res_id=?";
		ResultSet rs = null;
		String gradepath = null;
		try {
			List list1 = new ArrayList();
			list1.add(new Integer(parentID));
			rs = dba.executeQuery(sql, list1);
			if (rs.next()) {
				gradepath = rs.getString("res_gradepath");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				// Only the result set is closed; the connection stays with the caller.
				rs.close();
			}
		}
		return gradepath;
	}

	/**
	 * Builds one map keyed by res_ID string for nodes whose res_type is listed in t_res_type or
	 * equals 256; unlike genDirectoryAndResMap there is no subtree filter, and denied nodes stay
	 * in the same map with IsysBack -1.
	 */
	public static Map genAllFolderResMap(UserInfo userInfo, DBAccess dba) throws
			SQLException {
		Map map = new HashMap();
		String userId = userInfo.getUserId();
		int[] orgs = userInfo.getOrganizations((byte) 3);
		int[] roles = userInfo.getRoles((byte) 3);
		PublicFunction pf = new PublicFunctionImpl();
		String orgList = pf.arrayToString(orgs);
		String roleList = pf.arrayToString(roles);
		int privileges = 0;
		if ("root".equals(userId)) { //如果是系统管理员
			// Root gets 31 on every listed node without consulting grants.
			privileges = 31;
			String sql = "select res_ID,res_Name,res_Urltarget,Res_Isinherit,Res_showleaf,Res_IsEncodePath," +
					"Res_Path,Res_Creator from t_res where res_type " +
					"in (select res_type_id from t_res_type)  or res_type=256";
			ResultSet rs = dba.executeQuery(sql);
			while (rs.next()) {
				ResInfo ri = new ResInfo();
				ri.setResName(rs.getString("res_Name"));
				ri.setResID(rs.getInt("res_ID"));
				ri.setResUrlTarget(rs.getString("res_Urltarget"));
				ri.setResShowLeaf(rs.getInt("Res_showleaf"));
				ri.setResIsInherit(rs.getInt("Res_Isinherit"));
				ri.setResPath(rs.getString("Res_Path"));
				ri.setResIsEncodePath(rs.getInt("Res_IsEncodePath"));
				ri.setResCreator(rs.getString("Res_Creator"));
				ri.setIsysBack(privileges);
				map.put(String.valueOf(rs.getInt("res_ID")), ri);
			}
		} else {
			// Org and role ids are written into the SQL text here; only the user id is bound, as
			// the single parameter.
			String[] orgArray = orgList.split(",");
			String orgSql = "";
			for (int i = 0; i < orgArray.length; i++) {
				orgSql += "RT_OrgRes.Org_ID = " + orgArray[i];
				if (i != orgArray.length - 1) {
					orgSql += " or ";
				}
			}
			String[] roleArray = roleList.split(",");
			String roleSql = "";
			for (int i = 0; i < roleArray.length; i++) {
				roleSql += "RT_roleRes.role_ID = " + roleArray[i];
				if (i != roleArray.length - 1) {
					roleSql += " or ";
				}
			}
			String sql = "select t_res.res_ID ,t_res.res_Name ," +
					"t_res.res_type ,t_res.res_Urltarget ,t_res.Res_Isinherit ," +
					"t_res.Res_showleaf ,t_res.Res_IsEncodePath ,t_res.Res_Path ," +
					"t_res.Res_Creator," +
					"RT_OrgRes.privType as org_privType," +
					"RT_RoleRes.privType as role_privType," +
					"RT_UserRes.privType as user_privType," +
					"RT_OrgRes.noPrivType as org_noPrivType," +
					"RT_RoleRes.noPrivType as role_noPrivType," +
					"RT_UserRes.noPrivType as user_noPrivType  " +
					"from t_res left join RT_OrgRes  on t_res.res_ID=RT_OrgRes.res_ID " +
					"AND (" + orgSql + ") " +
					" left join  RT_RoleRes on t_res.res_ID=RT_RoleRes.res_ID AND  (" +
					roleSql + ") " +
					"left join RT_UserRes on t_res.res_ID=RT_UserRes.res_ID AND " +
					"RT_UserRes.User_ID=?  " +
					"where t_res.res_type in (select res_type_id from t_res_type)   or t_res.res_type=256" +
					"   ";
			List params = new ArrayList();
			params.add(userId);
			ResultSet rs = dba.executeQuery(sql, params);
			int i = 0;
			int a = 0, b = 0, c = 0; //a、b、c依次代表组织机构、角色和用户对该资源的权限
			while (rs.next()) {
				ResInfo ri = new ResInfo();
				ri.setResName(rs.getString("res_Name"));
				ri.setResID(rs.getInt("res_ID"));
				ri.setResType(rs.getInt("res_type"));
				ri.setResUrlTarget(rs.getString("res_Urltarget"));
				ri.setResShowLeaf(rs.getInt("Res_showleaf"));
				ri.setResIsInherit(rs.getInt("Res_Isinherit"));
				ri.setResPath(rs.getString("Res_Path"));
				ri.setResIsEncodePath(rs.getInt("Res_IsEncodePath"));
				ri.setResCreator(rs.getString("Res_Creator"));
				// Creators get 31 and skip the denial checks, as in genDirectoryAndResMap.
				if (userId.equals(ri.getResCreator())) { //如果是该资源的创建人则不需考虑权限的继承和禁止
					ri.setIsysBack(31);
				} else {
					if (rs.getInt("org_noPrivType") != 1 &&
							rs.getInt("role_noPrivType") != 1 &&
							rs.getInt("user_noPrivType") != 1) { //没有一项的noPrivType为1，即没有不允许权限
						a = rs.getInt("org_privType");
						b = rs.getInt("role_privType");
						c = rs.getInt("user_privType");
						privileges |= a;
						privileges |= b;
						privileges |= c;
						ri.setIsysBack(privileges);
					} else { //使用-1来表示禁止的权限
						ri.setIsysBack( -1);
					}
				}
				// Cleared per row so one node's bits never carry into the next; a later row for
				// the same res_ID overwrites the map entry.
				privileges = 0; //权限累加恢复初始值
				map.put(String.valueOf(rs.getInt("res_ID")), ri);
			}
			if (rs != null) {
				rs.close();
			}
		}
		return map;
	}

	/**
	 * Wrapper passing isInclude false to getAllPrivilegesImpl.
	 */
	public static int getAllPrivileges(UserInfo userInfo,int resId,DBAccess dba)
			throws SQLException {
		int privileges = getAllPrivilegesImpl(userInfo, resId, dba, false);
		return privileges;
	}

	/**
	 * Same computation with isInclude true.
	 */
	public static int getAllPrivilegesItem(UserInfo userInfo, int resId,
			DBAccess dba) throws SQLException {
		int privileges = getAllPrivilegesImpl(userInfo, resId, dba, true);
		return privileges;
	}

	/**
	 * 根据资源节点及其继承的上级节点获取权限
	 * @param userInfo 用户信息
	 * @param resId 资源ID
	 * @param dba 数据库连接封装对象
	 * @param isInclude 是否包含当前节点
	 * @return 权限值
	 */
	public static int getAllPrivilegesImpl(UserInfo userInfo, int resId,
			DBAccess dba, boolean isInclude) throws SQLException {
		String userId = userInfo.getUserId();
		int[] orgs = userInfo.getOrganizations((byte) 3);
		int[] roles = userInfo.getRoles((byte) 3);
		PublicFunction pf = new PublicFunctionImpl();
		String orgList = pf.arrayToString(orgs);
		String roleList = pf.arrayToString(roles);
		int privileges = 0;
		// Root short-circuits to 31 before the node is even looked up.
		if ("root".equals(userId)) { //如果是系统管理员
			privileges = 31;
		} else {
			String gradpath = null;
			String sqlString = "select res_ID,res_gradepath,res_isinherit," +
					"res_type  from t_res where res_ID=?";
			List list1 = new ArrayList();
			list1.add(new Integer(resId));
			ResultSet rs = dba.executeQuery(sqlString, list1);
			String res_isinherit = "";
			// The node's gradepath, with spaces removed, is kept only when not empty;
			// "".endsWith(x) is true only for an empty x, so the negation means non-empty.
			if (rs.next()) {
				if (rs.getString("res_gradepath") != null &&
						!"".endsWith(rs.getString("res_gradepath")
						.replaceAll(" ", ""))) {
					gradpath = rs.getString("res_gradepath")
							.replaceAll(" ", "");
				}
				// Spaces are stripped from res_isinherit as well, while a null value stays null.
				res_isinherit = rs.getString("res_isinherit") == null ?
						rs.getString("res_isinherit") : rs.getString("res_isinherit")
						.replaceAll(" ", "");
				// These branches choose which ids are queried. With isInclude true: a non-256 node
				// that does not inherit uses only itself; one that inherits, or a type 256 node
				// that inherits, uses its ancestors plus itself; a type 256 node that does not
				// inherit uses only its ancestors. Node 30 with gradepath "10,20" that inherits
				// gives "10,20,30".
				if (isInclude) {
					if (rs.getInt("res_type") != 256
							&& !"1".equals(res_isinherit)) {
						gradpath = String.valueOf(resId);
					} else if (rs.getInt("res_type") !=
							256 && "1".equals(res_isinherit)) {
						gradpath = (null != gradpath && !"".equals(gradpath)) ?
								gradpath + "," + String.valueOf(resId)
								: String.valueOf(resId);
					} else if (rs.getInt("res_type") ==
							256 && "1".equals(res_isinherit)) {
						gradpath = (null != gradpath && !"".equals(gradpath)) ?
								gradpath + "," + String.valueOf(resId)
								: String.valueOf(resId);
					} else if (rs.getInt("res_type") ==
							256 && !"1".equals(res_isinherit)) {
						gradpath = gradpath == null ? "" : gradpath;
					}
				} else {
					// With isInclude false a type 256 node always adds itself after its ancestors,
					// whatever its inherit flag; a non-inheriting non-256 node again uses only
					// itself.
					if (rs.getInt("res_type") != 256
							&& !"1".equals(res_isinherit)) {
						gradpath = String.valueOf(resId);
					} else if (rs.getInt("res_type") !=
							256 && "1".equals(res_isinherit)
							|| rs.getInt("res_type") == 256) {
						gradpath = (null != gradpath && !"".equals(gradpath)) ?
								gradpath + "," + String.valueOf(resId)
								: String.valueOf(resId);
					} else if (rs.getInt("res_type") ==
							256) {
						gradpath = (null != gradpath && !"".equals(gradpath)) ?
								gradpath + "," + String.valueOf(resId)
								: String.valueOf(resId);
					}
				}
				// With no ids to query, such as a non-inheriting type 256 node without ancestors
				// under isInclude true, the result is 0.
				if (null == gradpath || "".equals(gradpath)) {
					return 0;
				}
			} else {
				// A node missing from t_res also yields 0.
				return 0;
			}
			// Org and role ids go into the SQL text; the single bound parameter is the user id.
			String[] orgArray = orgList.split(",");
			String orgSql = "";
			for (int i = 0; i < orgArray.length; i++) {
				orgSql += "RT_OrgRes.Org_ID = " + orgArray[i];
				if (i != orgArray.length - 1) {
					orgSql += " or ";
				}
			}
			String[] roleArray = roleList.split(",");
			String roleSql = "";
			for (int i = 0; i < roleArray.length; i++) {
				roleSql += "RT_roleRes.role_ID = " + roleArray[i];
				if (i != roleArray.length - 1) {
					roleSql += " or ";
				}
			}
			// gradpath fills the IN list, so each id in it returns at least one row, or several
			// when several grants match.
			String sql = "select t_res.res_ID ,t_res.Res_Isinherit ," +
					"t_res.res_type,t_res.Res_Creator," +
					"RT_OrgRes.privType as org_privType," +
					"RT_RoleRes.privType as role_privType," +
					"RT_UserRes.privType as user_privType," +
					"RT_OrgRes.noPrivType as org_noPrivType," +
					"RT_RoleRes.noPrivType as role_noPrivType," +
					"RT_UserRes.noPrivType as user_noPrivType  " +
					"from t_res left join RT_OrgRes  on t_res.res_ID=RT_OrgRes.res_ID " +
					"AND (" + orgSql + ") " +
					" left join  RT_RoleRes on t_res.res_ID=RT_RoleRes.res_ID AND  (" +
					roleSql + ")  left join RT_UserRes on t_res.res_ID=RT_UserRes.res_ID " +
					"AND RT_UserRes.User_ID=?  " +
					"where t_res.res_id in (" + gradpath + ")  ";
			List list2 = new ArrayList();
			list2.add(userId);
			rs = dba.executeQuery(sql, list2);
			int i = 0;
			int a = 0, b = 0, c = 0; //a、b、c依次代表组织机构、角色和用户对该资源的权限
			while (rs.next()) {
				String creator = rs.getString("Res_Creator");
				String isinherit = rs.getString("Res_Isinherit");
				int res_ID = rs.getInt("res_ID");
				// A type 256 row counts only if it inherits, unless it is the queried node itself
				// under isInclude false, which falls to the unconditional branch below; non-256
				// rows always count.
				if ("256".equals(rs.getString("res_type"))
						&& (res_ID != resId || isInclude)) {
					if (isinherit != null && "1".equals(isinherit)) {
						if (userId.equals(creator)) { //如果是该资源的创建人则不需考虑权限的继承和禁止
							privileges |= 31;
						} else {
							if (rs.getInt("org_noPrivType") != 1 &&
									rs.getInt("role_noPrivType") != 1 &&
									rs.getInt("user_noPrivType") != 1) { //没有一项的noPrivType为1，即没有不允许权限
								a = rs.getInt("org_privType");
								b = rs.getInt("role_privType");
								c = rs.getInt("user_privType");
								privileges |= a;
								privileges |= b;
								privileges |= c;
							} else {
								// A denial on any counted row resets the running total to 0; rows
								// read after it still OR their bits in.
								privileges = 0;
							}
						}
					}
				} else {
					if (userId.equals(creator)) { //如果是该资源的创建人则不需考虑权限的继承和禁止
						privileges |= 31;
					} else {
						if (rs.getInt("org_noPrivType") != 1 &&
								rs.getInt("role_noPrivType") != 1 &&
								rs.getInt("user_noPrivType") != 1) { //没有一项的noPrivType为1，即没有不允许权限
							a = rs.getInt("org_privType");
							b = rs.getInt("role_privType");
							c = rs.getInt("user_privType");
							privileges |= a;
							privileges |= b;
							privileges |= c;
						} else {
							privileges = 0;
						}
					}
				}
			}
			if (rs != null) {
				rs.close();
			}
		}
		// The total is the OR over the node and its counted ancestors: ancestor grant 1 and node
		// grant 4 give 5.
		return privileges;
	}

	public static Map getBatchPrivilegesImpl(UserInfo userInfo, String resids,
			DBAccess dba) throws SQLException {
		// Null or empty input returns null, not an empty map.
		if (resids == null || resids.equals("")) {
			return null;
		}
		String userId = userInfo.getUserId();
		int[] orgs = userInfo.getOrganizations((byte) 3);
		int[] roles = userInfo.getRoles((byte) 3);
		PublicFunction pf = new PublicFunctionImpl();
		String orgList = pf.arrayToString(orgs);
		String roleList = pf.arrayToString(roles);
		Map map = new HashMap();
		int privileges = 0; //权限累加，初始值为无权限
		if ("root".equals(userId)) { //如果是系统管理员
			privileges = 31;
			// Root gets 31 for every id in the string without a query, including ids with no t_res
			// row; the values are boxed Integers.
			String[] id = pf.StringToarray(resids);
			for (int i = 0; id != null && i < id.length; i++) {
				map.put(String.valueOf(id[i]), privileges);
			}
		} else {
			String[] orgArray = orgList.split(",");
			String orgSql = "";
			// list1 is filled in placeholder order: org ids, role ids, the user id, and last the
			// resource ids that inPlaceholders adds while building the IN list.
			List list1 = new ArrayList();
			for (int i = 0; i < orgArray.length; i++) {
				orgSql += "RT_OrgRes.Org_ID = ?";
				list1.add(orgArray[i]);
				if (i != orgArray.length - 1) {
					orgSql += " or ";
				}
			}
			String[] roleArray = roleList.split(",");
			String roleSql = "";
			for (int i = 0; i < roleArray.length; i++) {
				roleSql += "RT_roleRes.role_ID = ?";
				list1.add(roleArray[i]);
				if (i != roleArray.length - 1) {
					roleSql += " or ";
				}
			}
			list1.add(userId);
			String sql = "select t_res.res_ID ,t_res.Res_Isinherit ," +
					"t_res.res_type,t_res.Res_Creator," +
					"RT_OrgRes.privType as org_privType," +
					"RT_RoleRes.privType as role_privType," +
					"RT_UserRes.privType as user_privType," +
					"RT_OrgRes.noPrivType as org_noPrivType," +
					"RT_RoleRes.noPrivType as role_noPrivType," +
					"RT_UserRes.noPrivType as user_noPrivType  " +
					"from t_res left join RT_OrgRes  on t_res.res_ID=RT_OrgRes.res_ID " +
					"AND (" + orgSql + ") " +
					" left join  RT_RoleRes on t_res.res_ID=RT_RoleRes.res_ID AND (" +
					roleSql + ") left join RT_UserRes on t_res.res_ID=RT_UserRes.res_ID " +
					"AND RT_UserRes.User_ID=?  " +
					"where t_res.res_id in (" + inPlaceholders(resids, list1) + ")  ";
			ResultSet rs = dba.executeQuery(sql, list1);
			int i = 0;
			int a = 0, b = 0, c = 0;
			while (rs.next()) {
				String creator = rs.getString("Res_Creator");
				rs.getInt("res_ID");
				if (userId.equals(creator)) { //如果是该资源的创建人则不需考虑权限的继承和禁止
					privileges |= 31;
				} else {
					if (rs.getInt("org_noPrivType") != 1 &&
							rs.getInt("role_noPrivType") != 1 &&
							rs.getInt("user_noPrivType") != 1) { //没有一项的noPrivType为1，即没有不允许权限
						a = rs.getInt("org_privType");
						b = rs.getInt("role_privType");
						c = rs.getInt("user_privType");
						privileges |= a;
						privileges |= b;
						privileges |= c;
					} else {
						// A denial is stored here as -1, whereas getAllPrivilegesImpl uses 0.
						privileges = -1;
					}
				}
				// Keys are res_ID strings; ids absent from t_res get no entry, and a node returned
				// in several joined rows keeps the value of its last row.
				map.put("" + String.valueOf(rs.getInt("res_ID")), privileges);
				// All accumulators are cleared so each row is judged alone.
				privileges = 0; //权限累加恢复初始值
				a = 0;
				b = 0;
				c = 0;
			}
			if (rs != null) {
				rs.close();
			}
		}
		return map;
	}

	/**
	 * Returns the org_id of the first row found for the user, or 0 when there is no row or the
	 * query fails; Integer.parseInt needs org_id to be numeric text.
	 */
	public static int getOrgId(UserInfo userInfo, DBAccess dba) {
		int orgId = 0;
		String sql = "select org_id from rt_orguser where user_id=? ";
		try {
			List list1 = new ArrayList();
			list1.add(userInfo.getUserId());
			ResultSet rs = dba.executeQuery(sql, list1);
			if (rs.next()) { //只取第一个组织机构
				orgId = Integer.parseInt(rs.getString("org_id"));
			}
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return orgId;
	}

	/**
	 * Same as getAllPrivileges but declared to throw Exception; hasPrivileges calls this.
	 */
	public static int getPrivileges(UserInfo userInfo, int resId, DBAccess dba) throws
			Exception {
		return getAllPrivilegesImpl(userInfo, resId, dba, false);
	}

	/**
	 * 获得指定类型的指定用户对资源重复叠加后的权限
	 * @param userInfo - UserInfo:当前登录用户信息对象
	 * @param resId - int:资源id
	 * @param dba - DBAccess:数据库连接封装对象
	 * @param type - String:执行权限操作的类型：1=组织 2=角色 3=用户
	 * @param id - String:组织、角色或用户的ID
	 * @return int 权限值，如果等于-1则表示禁止所有权限
	 * @throws Exception
	 */
	public static int getPrivilegesType(UserInfo userInfo, int resId,
			DBAccess dba, String type,
			String id) throws Exception {
		// For type 3 this is replaced by id, so the queries concern that user rather than the
		// logged-in one.
		String userId = userInfo.getUserId();
		ResultSet rs = null;
		int privileges = 0;
		StringBuffer sql1 = new StringBuffer(); //SQL1查询是否有禁止的权限
		StringBuffer sql2 = new StringBuffer(); //SQL2查询允许的权限
		List list1 = new ArrayList();
		List list2 = new ArrayList();
		// type selects one grant table: "1" organizations, "2" roles, "3" a user; for orgs and
		// roles id may hold several comma-separated ids, which inPlaceholders binds one by one
		// after resId.
		if (type.equals("1")) { //1:组织机构
			StringBuffer orgList = new StringBuffer();
			orgList.append(id);
			list1.add(new Integer(resId));
			list2.add(new Integer(resId));
			sql1.append("SELECT t1.privType FROM RT_OrgRes t1" +
					" WHERE t1.noPrivType=1 AND t1.Res_ID=? AND t1.Org_ID IN(" +
					inPlaceholders(orgList.toString(), list1) + ")");
			sql2.append("SELECT t1.privType FROM RT_OrgRes t1" +
					" WHERE t1.Res_ID=? AND t1.Org_ID IN(" +
					inPlaceholders(orgList.toString(), list2) + ")");
		}
		if (type.equals("2")) { //2:角色
			StringBuffer roleList = new StringBuffer();
			roleList.append(id);
			list1.add(new Integer(resId));
			list2.add(new Integer(resId));
			sql1.append("SELECT t2.privType FROM RT_RoleRes t2" +
					" WHERE t2.noPrivType=1 AND t2.Res_ID=? AND t2.Role_ID IN(" +
					inPlaceholders(roleList.toString(), list1) + ")");
			sql2.append("SELECT t2.privType FROM RT_RoleRes t2" +
					" WHERE t2.Res_ID=? AND t2.Role_ID IN(" +
					inPlaceholders(roleList.toString(), list2) + ")");
		}
		if (type.equals("3")) { //3:用户
			userId = id;
			sql1.append("SELECT t3.privType FROM RT_UserRes t3" +
					" WHERE t3.noPrivType=1 AND t3.Res_ID=? AND t3.User_ID=?");
			sql2.append("SELECT t3.privType FROM RT_UserRes t3" +
					" WHERE t3.Res_ID=? AND t3.User_ID=?");
			list1.add(new Integer(resId));
			list1.add(userId);
			list2.add(new Integer(resId));
			list2.add(userId);
		}
		try {
			// Any denial row among the selected subjects returns -1 before grants are read.
			rs=dba.executeQuery(sql1.toString(),list1);
			if (rs.next()) { //如果有禁止的权限则返回-1
				return -1;
			}else{
				rs=dba.executeQuery(sql2.toString(),list2);
				// Grants are ORed over all matching rows: rows 2 and 8 give 10.
				while (rs.next()) { //累加所有权限
					privileges |= rs.getInt(1);
				}
			}
		} catch (Exception e) {
			// A SecurityException is rethrown without a printed stack trace; every failure leaves
			// wrapped in a new Exception.
			if (!(e instanceof SecurityException)) {
				e.printStackTrace();
			}
			privileges = 0;
			throw new Exception(e);
		}finally{
			if (rs!=null){
				rs.close();
			}
		}
		return privileges;
	}

	/**
	 * 将逗号分隔的ID串转换为占位符串，并把各ID依次加入参数列表
	 */
	private static String inPlaceholders(String csv, List params) {
		// Blank tokens and the text "null" are dropped, so "3, ,null,7" yields "?,?" and adds "3"
		// and "7"; a null or empty csv yields an empty string and adds nothing.
		StringBuffer sb = new StringBuffer();
		String[] values = csv != null ? csv.split(",") : new String[] {};
		for (int i = 0; i < values.length; i++) {
			String value = values[i].trim();
			if ("".equals(value) || "null".equals(value)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append("?");
			// Values are added as trimmed strings in the order of their placeholders, so callers
			// must invoke this exactly where the IN list sits in their SQL.
			params.add(value);
		}
		return sb.toString();
	}

	public static int getPrivileges2(UserInfo userInfo, int resId, DBAccess dba) throws
			Exception {
		String userId = userInfo.getUserId();
		if ("root".equals(userId)) { //root用户默认拥有所有权限
			return 31;
		}
		if (User.isCreator(resId, userId)) { //是创建者，默认拥有所有权限
			return 31;
		}
		ResultSet rs = null;
		Connection con = null;
		Statement smt = null;
		int privileges = 0;
		int[] orgs = userInfo.getOrganizations((byte) 3);
		int[] roles = userInfo.getRoles((byte) 3);
		PublicFunction pf = new PublicFunctionImpl();
		String orgList = pf.arrayToString(orgs);
		String roleList = pf.arrayToString(roles);
		StringBuffer sql = new StringBuffer();
		// list1 must follow placeholder order: resId, org ids, resId, role ids, resId, user id;
		// each resId is added just before the inPlaceholders call of its branch.
		List list1=new ArrayList();
		list1.add(new Integer(resId));
		sql.append("SELECT t1.privType, t1.noPrivType FROM RT_OrgRes t1" +
				" WHERE t1.Res_ID=? AND t1.Org_ID IN(" + inPlaceholders(orgList, list1) + ") UNION ALL\n");
		list1.add(new Integer(resId));
		sql.append("SELECT t2.privType, t2.noPrivType FROM RT_RoleRes t2" +
				" WHERE t2.Res_ID=? AND t2.Role_ID IN(" + inPlaceholders(roleList, list1) + ") UNION ALL\n");
		sql.append("SELECT t3.privType, t3.noPrivType FROM RT_UserRes t3" +
				" WHERE t3.Res_ID=? AND t3.User_ID=?");
		try {
			list1.add(new Integer(resId));
			list1.add(userId);
			rs = dba.executeQuery(sql.toString(), list1);
			// Rows of all three tables arrive in one UNION ALL result; the first denial seen
			// returns -1 even after grants were ORed, otherwise all grants are unioned.
			while (rs.next()) { //有禁止权限则返回-1，否则累加权限
				if (rs.getInt("noPrivType") == 1) {
					return -1;
				} else {
					privileges |= rs.getInt("privType");
				}
			}
			return privileges;
		} catch (Exception e) {
			// Failures propagate wrapped in a new Exception; the finally block still closes the
			// result set.
			if (!(e instanceof SecurityException)) {
				e.printStackTrace();
			}
			privileges = 0;
			throw new Exception(e);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (smt != null) {
				smt.close();
			}
		}
	}

	/**
	 * 赋予组织机构资源的权限
	 * @param userInfo 用户信息
	 * @param orgId 要授权给的目标组织机构编号
	 * @param resId 资源ID
	 * @param privType 权限类型
	 * @return 成功则返回真，否则返回假
	 */
	public static boolean giveOrgPrivileges(UserInfo userInfo, int orgId,
			int resId, int privType, boolean isInhert, DBAccess dba) throws
			Exception {
		// The loop runs once, for resId; the result is the boolean from
		// Organization.setOrgPrivileges ANDed into true.
		boolean successed = true;
		try {
			List resList = new ArrayList();
			resList.add(new Integer(resId));
			if (resList == null || resList.size() == 0) {
				throw new RuntimeException("没有要授权的资源！");
			}
			for (int i = 0; i < resList.size(); i++) {
				int res = ( (Integer) resList.get(i)).intValue();
				successed &= Organization.setOrgPrivileges(orgId, res, privType);
			}
		} catch (Exception e) {
			// On failure the caller's dba is rolled back before the exception is rethrown.
			successed = false;
			if (dba != null) {
				dba.rollback();
			}
			throw e;
		}
		return successed;
	}

	public static boolean giveRolePrivileges(UserInfo userInfo, int roleId,
			int resId, int privType, boolean isInhert, DBAccess dba) throws
			Exception {
		// Works like giveOrgPrivileges through Role.setRolePrivileges, but on failure it only
		// rethrows, without calling dba.rollback.
		boolean successed = true;
		try {
			List resList = new ArrayList();
			resList.add(new Integer(resId));
			if (resList == null || resList.size() == 0) {
				throw new RuntimeException("没有要授权的资源！");
			}
			for (int i = 0; i < resList.size(); i++) {
				int res = ( (Integer) resList.get(i)).intValue();
				successed &= Role.setRolePrivileges(roleId, res, privType);
			}
		} catch (Exception e) {
			successed = false;
			throw e;
		}
		return successed;
	}

	public static boolean giveUserPrivileges(UserInfo userInfo, String userId,
			int resId, int privType, boolean isInhert, DBAccess dba) throws
			Exception {
		// Works like giveOrgPrivileges through User.setUserPrivileges, passing isInhert as the
		// string "1" or "0"; on failure dba is rolled back and the exception rethrown.
		boolean successed = true;
		try {
			List resList = new ArrayList();
			resList.add(new Integer(resId));
			if (resList == null || resList.size() == 0) {
				throw new RuntimeException("没有要授权的资源！");
			}
			for (int i = 0; i < resList.size(); i++) {
				int res = ( (Integer) resList.get(i)).intValue();
				String inhert = (isInhert ? "1" : "0") + "";
				successed &= User.setUserPrivileges(userId, res, privType,
						inhert);
			}
		} catch (Exception e) {
			successed = false;
			if (dba != null) {
				dba.rollback();
			}
			throw e;
		}
		return successed;
	}

	/**
	 * Matches every node whose gradepath contains the decimal text of resID anywhere, returning
	 * ids as strings; errors are printed and the ids collected so far are returned.
	 */
	public static List getResID(int resID) {
		List resList = new ArrayList();
		DBAccess dba = null;
		ResultSet rs = null;
		String gradePath = null;
		try {
			dba = new DBAccess();
			String sql = "select res_id from t_res where res_gradepath like ?";
			List list1 = new ArrayList();
			list1.add("%" + resID + "%");
			rs = dba.executeQuery(sql, list1);
			while (rs.next()) {
				resList.add(String.valueOf(rs.getInt("res_id")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return resList;
	}

	/**
	 * Depth-first listing of descendants from a father-to-children map: with 10000 mapped to
	 * "10001,10002" and 10001 to "10003", the result is 10001, 10003, 10002. Returns null when the
	 * node has no children or the map is empty; a null map is first loaded from the database.
	 */
	private static List getSubResources(int parentId, HashMap map) {
		if (map == null) {
			map = getAllResources();
		}
		if (map.size() == 0) {
			return null;
		}
		// Keys are Integer objects, matching how getAllResources stores them.
		String resList = (String) map.get(new Integer(parentId));
		if (resList == null) {
			return null;
		}
		String[] resIds = resList.split(",");
		if (resIds == null || resIds.length == 0) {
			return null;
		}
		List result = new ArrayList();
		for (int i = 0; i < resIds.length; i++) {
			int resId = Integer.parseInt(resIds[i], 10);
			result.add(new Integer(resId));
			List subList = getSubResources(resId, map);
			if (subList != null && subList.size() > 0) {
				result.addAll(subList);
			}
		}
		return result;
	}

	/**
	 * Builds the map for getSubResources: each Res_FatherID maps to a comma list of its active
	 * children with Res_ID of at least 10000, so rows (10001,10000) and (10002,10000) give 10000
	 * -> "10001,10002"; on error it returns null.
	 */
	private static HashMap getAllResources() {
		HashMap map = new HashMap();
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery(
					"SELECT Res_ID,Res_FatherID FROM T_Res WHERE Res_ID>=10000 AND sys_statu=1");
			while (rs != null && rs.next()) {
				Integer key = new Integer(rs.getInt("Res_FatherID"));
				int resId = rs.getInt("Res_ID");
				String value = (String) map.get(key);
				if (value != null && !"".equals(value)) {
					value += "," + resId;
				} else {
					value = String.valueOf(resId);
				}
				map.put(key, value);
			}
			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return map;
	}

	/**
	 * 作用：将targetResId的授权信息是srcResId的授权信息，而targetResId
	 * 的其它资源节点不变。被克隆资源节点的权限不变。
	 * 做法：将Resource 中srcResId的在权限表中的所有授权信息列出。然后
	 * 将targetResId中的对应授权信息删除再照srcResId的克隆过一次
	 * @param userInfo UserInfo
	 * @param srcResId int
	 * @param targetResId int
	 * @param dba DBAccess
	 * @return boolean
	 * @throws java.lang.Exception
	 */
	public static boolean cloneResPrivileges(UserInfo userInfo, int srcResId,
			int targetResId, DBAccess dba) throws
			Exception {
		// The caller must hold privType 16 on the target; a refusal is thrown as
		// SecurityException, but the catch below turns it into a false result.
		try {
			// sqls and changes are parallel lists: changes entry i is the parameter list of
			// statement i, and each source grant adds a delete and then an insert for the target.
			ArrayList sqls = new ArrayList();
			List changes = new ArrayList();
			if (!hasPrivileges(userInfo, targetResId,
					16, dba)) {
				throw new SecurityException("无权对资源进行授权！");
			}
			/**
			 * 将对组织机构的授权信息过一次
			 */
			String sql0 = "SELECT Org_ID,privType,noPrivType FROM RT_OrgRes" +
					" WHERE Res_ID=?";
			List list0=new ArrayList();
			list0.add(new Integer(srcResId));
			ResultSet rs = dba.executeQuery(sql0, list0);
			// All three tables are read before the transaction starts; only the collected writes
			// run inside it.
			while (rs.next()) {
				int orgId = rs.getInt("Org_ID");
				int privType = rs.getInt("privType");
				int noPrivType = rs.getInt("noPrivType");
				sqls.add("DELETE FROM RT_OrgRes WHERE Org_ID=? AND Res_ID=?");
				List listc1=new ArrayList();
				listc1.add(new Integer(orgId));
				listc1.add(new Integer(targetResId));
				sqls.add("INSERT INTO RT_OrgRes(Org_ID,Res_ID,privType,"+
						"noPrivType) VALUES(?,?,?,?)");
				List listc2=new ArrayList();
				listc2.add(new Integer(orgId));
				listc2.add(new Integer(targetResId));
				listc2.add(new Integer(privType));
				listc2.add(new Integer(noPrivType));
				changes.add(listc1);
				changes.add(listc2);
			}
			if (rs != null) {
				rs.close();
			}
			/**
			 * 将对角色的授权信息过一次
			 */
			String sql1 = "SELECT Role_ID,privType,noPrivType FROM RT_RoleRes" +
					" WHERE Res_ID=?";
			List list1=new ArrayList();
			list1.add(new Integer(srcResId));
			rs = dba.executeQuery(sql1,list1);
			while (rs.next()) {
				int roleId = rs.getInt("Role_ID");
				int privType = rs.getInt("privType");
				int noPrivType = rs.getInt("noPrivType");
				sqls.add("DELETE FROM RT_RoleRes WHERE Role_ID=?" +
						" AND Res_ID=?");
				List listc1=new ArrayList();
				listc1.add(new Integer(roleId));
				listc1.add(new Integer(targetResId));
				sqls.add("INSERT INTO RT_RoleRes(Role_ID,Res_ID,privType,"+
						"noPrivType) VALUES(?,?,?,?)");
				List listc2=new ArrayList();
				listc2.add(new Integer(roleId));
				listc2.add(new Integer(targetResId));
				listc2.add(new Integer(privType));
				listc2.add(new Integer(noPrivType));
				changes.add(listc1);
				changes.add(listc2);
			}
			if (rs != null) {
				rs.close();
			}
			/**
			 * 将对用户的授权信息过一次
			 */
			String sql2 = "SELECT User_ID,privType,noPrivType FROM RT_UserRes" +
					" WHERE Res_ID=?";
			List list2=new ArrayList();
			list2.add(new Integer(srcResId));
			rs = dba.executeQuery(sql2,list2);
			while (rs.next()) {
				String userId = rs.getString("User_ID");
				int privType = rs.getInt("privType");
				int noPrivType = rs.getInt("noPrivType");
				sqls.add("DELETE FROM RT_UserRes WHERE User_ID=?" +
						" AND Res_ID=?");
				List listc1=new ArrayList();
				listc1.add(userId);
				listc1.add(new Integer(targetResId));
				sqls.add("INSERT INTO RT_UserRes(User_ID,Res_ID,privType,"+
						"noPrivType) VALUES(?,?,?,?)");
				List listc2=new ArrayList();
				listc2.add(userId);
				listc2.add(new Integer(targetResId));
				listc2.add(new Integer(privType));
				listc2.add(new Integer(noPrivType));
				changes.add(listc1);
				changes.add(listc2);
			}
			if (rs != null) {
				rs.close();
			}
			/**
			 * 开始事务.保存数据据
			 */
			dba.startTransaction();
			// Deleting first means a subject already granted on the target is replaced by the
			// source's values; subjects granted only on the target keep their rows.
			for (int i = 0; i < sqls.size(); i++) {
				String sql = (String) sqls.get(i);
				if (sql != null) {
					dba.executeUpdate(sql, (List)changes.get(i));
				}
			}
			dba.commit();
			dba.endTransaction();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			dba.rollback();
		}
		return false;
	}

	/**
	 * Runs one query that unions org, role, user and creator matches; the four builders append to
	 * list1 in the order their SQL is concatenated, so their call order must match the union
	 * order.
	 */
	public List permitedResList(UserInfo userInfo, int resType,
			int appointResID, DBAccess dba) throws SQLException {
		List initlist = new ArrayList();
		List list1=new ArrayList();
		String sql_org = permitedOrgResList(userInfo, resType,
				appointResID, list1);
		String sql_role = permitedRoleResList(userInfo, resType,
				appointResID, list1);
		String sql_user = permitedUserResList(userInfo, resType,
				appointResID, list1);
		String sql_creator = permitedCreatorResList(userInfo, resType,
				appointResID, list1);
		// UNION drops duplicate rows, so a node reached through several paths with equal selected
		// columns appears once.
		String sql = sql_org + " union " +
				sql_role + " union " +
				sql_user + " union " +
				sql_creator + " order by res_order";
		ResultSet rs = dba.executeQuery(sql, list1);
		ResInfo ri = null;
		while (rs.next()) {
			ri = new ResInfo();
			ri.setResID(rs.getInt("res_ID"));
			// A null or blank res_isinherit becomes 0; IsysBack is set to 1 for every row, not to
			// the granted bits.
			ri.setResIsInherit(rs.getString("res_isinherit") != null &&
					!"".equals(rs.getString("res_isinherit").trim()) ?
					Integer.parseInt(rs.getString("res_isinherit")) : 0);
			ri.setIsysBack(1);
			ri.setResGradePath(rs.getString("res_gradepath"));
			initlist.add(ri);
		}
		return initlist;
	}

	/**
	 * Same union as permitedResList, but the *2 builders filter on types listed in t_res_type or
	 * type 256 instead of resType, and only ids are returned, as strings.
	 */
	public List permitedResList2(UserInfo userInfo, int resType,
			int appointResID, DBAccess dba) throws SQLException {
		List initlist = new ArrayList();
		List list1=new ArrayList();
		String sql_org = permitedOrgResList2(userInfo, resType,
				appointResID, list1);
		String sql_role = permitedRoleResList2(userInfo, resType,
				appointResID, list1);
		String sql_user = permitedUserResList2(userInfo, resType,
				appointResID, list1);
		String sql_creator = permitedCreatorResList2(userInfo, resType,
				appointResID, list1);
		String sql = sql_org + " union " +
				sql_role + " union " +
				sql_user + " union " +
				sql_creator + " order by res_order";
		ResultSet rs = dba.executeQuery(sql, list1);
		while (rs.next()) {
			initlist.add(String.valueOf(rs.getInt("res_ID")));
		}
		return initlist;
	}

	/**
	 * 根据类型、id去查询相关资源
	 */
	public List permitedResList3(UserInfo userInfo, int resType,
			int appointResID, DBAccess dba, String type, String id) throws SQLException {
		// type picks one builder per subject kind; the String overloads are chosen because id is a
		// String, and no creator branch is added.
		List initlist = new ArrayList();
		List list1=new ArrayList();
		String sql = "";
		if (type.equals("1")) { //1:组织机构
			String sql_org = permitedOrgResList(id, resType,
					appointResID, list1);
			sql=sql_org+" order by res_order";
		}
		if (type.equals("2")) { //2:角色
			String sql_role = permitedRoleResList(id, resType,
					appointResID, list1);
			sql=sql_role+" order by res_order";
		}
		if (type.equals("3")) { //3:用户
			String sql_user = permitedUserResList(id, resType,
					appointResID, list1);
			sql=sql_user+" order by res_order";
		}
		ResultSet rs = dba.executeQuery(sql, list1);
		while (rs.next()) {
			initlist.add(String.valueOf(rs.getInt("res_ID")));
		}
		return initlist;

	}

	/**
	 * Parameters go in SQL order: the gradepath pattern, the org ids, then resType when nonzero;
	 * resType 0 means no type filter.
	 */
	private String permitedOrgResList(String orgId, int resType,
			int appointResID, List list) throws SQLException {
		list.add("%"+appointResID+"%");
		String sql_org = "select a.res_ID,b.res_order from rt_orgres a , t_res b "+
				"where b.res_gradepath like ? and a.privtype!=0 and a.noprivtype!=1 " +
				" and a.res_id = b.res_id and a.org_id in (" + inPlaceholders(orgId, list) + ")";
		if (resType != 0) {
			sql_org += " and b.res_Type = ?";
			list.add(new Integer(resType));
		}
		return sql_org;
	}

	/**
	 * Adds the pattern and then the user id, matching the two placeholders, and resType last when
	 * nonzero.
	 */
	private String permitedUserResList(String userId, int resType,
			int appointResID, List list) throws SQLException {
		String sql_user = "select a.res_ID,b.res_order from rt_userres a , t_res b" +
				" where b.res_gradepath like ? and a.privtype!=0 and a.noprivtype!=1 and a.res_id = b.res_id and a.user_id = ?";
		list.add("%"+appointResID+"%");
		list.add(userId);
		if (resType != 0) {
			sql_user += " and b.res_Type = ?";
			list.add(new Integer(resType));
		}
		return sql_user;
	}

	/**
	 * Same shape as the organization variant, over rt_roleres and role ids.
	 */
	private String permitedRoleResList(String roleId, int resType,
			int appointResID, List list) throws SQLException {
		list.add("%"+appointResID+"%");
		String sql_role = "select a.res_ID,b.res_order from rt_roleres a , t_res b" +
				" where b.res_gradepath like ? and a.privtype!=0 and a.noprivtype!=1 and" +
				" a.res_id = b.res_id and a.role_id in (" + inPlaceholders(roleId, list) + ")";
		if (resType != 0) {
			sql_role += " and b.res_Type = ?";
			list.add(new Integer(resType));
		}
		return sql_role;
	}

	/**
	 * Builds a comma list from the user's orgs and binds it twice, once in the main filter and
	 * once in the trailing or-clause, each inPlaceholders call appending the ids again.
	 */
	private String permitedOrgResList2(UserInfo userInfo, int resType,
			int appointResID, List list) throws SQLException {

		StringBuffer orgList = new StringBuffer();
		int[] orgs = userInfo.getOrganizations((byte) 3);
		for (int i = 0; i < orgs.length; i++) {
			orgList.append(orgs[i]);
			if (i == orgs.length - 1) {
				break;
			}
			orgList.append(",");
		}
		list.add("%"+appointResID+"%");
		String sql_org = "select a.res_ID,b.res_order from rt_orgres a , t_res b" +
				" where b.res_gradepath like ? and a.privtype!=0 and a.noprivtype!=1 " +
				" and a.res_id = b.res_id and a.org_id in (" + inPlaceholders(orgList.toString(), list) + ")";
		// resType is not used; the type filter comes from t_res_type plus type 256.
		sql_org += " and ( b.res_Type in (select res_type_id from t_res_type) " +
				"or b.res_type=256)  ";
		// Since AND binds tighter than OR, this clause stands apart from the earlier conditions:
		// node 10000 is returned for a granting org even when it fails the gradepath pattern or
		// the type filter.
		sql_org += " or ( b.res_ID=10000 " +
				" and a.privtype!=0 and a.noprivtype!=1 " +
				" and a.res_id = b.res_id and a.org_id in (" + inPlaceholders(orgList.toString(), list) + ") )";
		return sql_org;
	}

	private String permitedUserResList2(UserInfo userInfo, int resType,
			int appointResID, List list) throws SQLException {
		String sql_user = "";
		// Root gets only type 256 nodes under the pattern, without grant tables.
		if (userInfo.getUserId().equalsIgnoreCase("root")) { //如果是root用户
			sql_user = "select res_ID,res_order from t_res ";
			sql_user += " where res_gradepath like ? and  res_Type = 256  ";
			list.add("%"+appointResID+"%");
		} else {
			sql_user = "select a.res_ID,b.res_order from rt_userres a , t_res b" +
					" where b.res_gradepath like ? and a.privtype!=0 and a.noprivtype!=1 and a.res_id = b.res_id and a.user_id = ?";
			sql_user += " and (b.res_Type in (select res_type_id from t_res_type)  or b.res_type=256) ";
			list.add("%"+appointResID+"%");
			list.add(userInfo.getUserId());
		}
		return sql_user;
	}

	/**
	 * Nodes created by the user, limited to the same type set; appointResID is not bound here, so
	 * created nodes outside the subtree are returned too.
	 */
	private String permitedCreatorResList2(UserInfo userInfo, int resType,
			int appointResID, List list) {
		String sql_creator = "";
		sql_creator = "select res_id,res_order from t_res where res_creator = ?";
		list.add(userInfo.getUserId());
		sql_creator += " and ( res_Type in (select res_type_id from t_res_type) or res_type=256)  ";
		return sql_creator;
	}

	/**
	 * Role counterpart of permitedOrgResList2, without the trailing node-10000 clause.
	 */
	private String permitedRoleResList2(UserInfo userInfo, int resType,
			int appointResID, List list) throws SQLException {
		int[] roles = userInfo.getRoles((byte) 3);
		StringBuffer roleList = new StringBuffer();
		for (int i = 0; i < roles.length; i++) {
			roleList.append(roles[i]);
			if (i == roles.length - 1) {
				break;
			}
			roleList.append(",");
		}
		list.add("%"+appointResID+"%");
		String sql_role = "select a.res_ID,b.res_order from rt_roleres a , t_res b" +
				" where b.res_gradepath like ? and a.privtype!=0 and a.noprivtype!=1 and " +
				"a.res_id = b.res_id and a.role_id in (" + inPlaceholders(roleList.toString(), list) + ")";

		sql_role += " and  (b.res_Type in (select res_type_id from t_res_type)  or b.res_type=256) ";

		return sql_role;
	}

	/**
	 * Parameter order: pattern, org ids, resType when nonzero, then org ids again for the trailing
	 * clause; the four selected columns must match the other union branches.
	 */
	private String permitedOrgResList(UserInfo userInfo, int resType,
			int appointResID, List list) throws SQLException {
		StringBuffer orgList = new StringBuffer();
		int[] orgs = userInfo.getOrganizations((byte) 3);
		for (int i = 0; i < orgs.length; i++) {
			orgList.append(orgs[i]);
			if (i == orgs.length - 1) {
				break;
			}
			orgList.append(",");
		}
		list.add("%"+appointResID+"%");
		String sql_org = "select a.res_ID,b.res_isinherit,b.res_gradepath,b.res_order" +
				" from rt_orgres a , t_res b" +
				" where b.res_gradepath like ? and a.privtype!=0 and a.noprivtype!=1 " +
				" and a.res_id = b.res_id and a.org_id in (" + inPlaceholders(orgList.toString(), list) + ")";
		if (resType != 0) {
			sql_org += " and b.res_Type = ? ";
			list.add(new Integer(resType));
		}
		// As in the *2 variant, this or-clause applies on its own, so node 10000 granted to one of
		// the orgs is returned regardless of pattern and type.
		sql_org += " or ( b.res_ID=10000 " +
				" and a.privtype!=0 and a.noprivtype!=1  and a.res_id = b.res_id and a.org_id in (" + inPlaceholders(orgList.toString(), list) + ") )";
		return sql_org;
	}

	//目前关于root的权限功能也在这
	private String permitedUserResList(UserInfo userInfo, int resType,
			int appointResID, List list) throws SQLException {
		String sql_user = "";
		// For root with resType 0 there is no where clause and no parameter, so every t_res row is
		// returned whatever appointResID is; with a nonzero resType the pattern and type are both
		// bound.
		if (userInfo.getUserId().equalsIgnoreCase("root")) { //如果是root用户
			sql_user = "select b.res_ID,b.res_isinherit,b.res_gradepath,b.res_order " +
					" from t_res b ";
			if (resType != 0) {
				sql_user += " where res_gradepath like ? " +
						"and  res_Type = ?";
				list.add("%"+appointResID+"%");
				list.add(new Integer(resType));
			}
		} else {
			// Non-root binds pattern, user id, optional resType, and the user id again for the
			// trailing node-10000 clause.
			sql_user = "select a.res_ID,b.res_isinherit,b.res_gradepath,b.res_order " +
					"from rt_userres a , t_res b" +
					" where b.res_gradepath like ? and a.privtype!=0 and a.noprivtype!=1 " +
					"and a.res_id = b.res_id and a.user_id = ?";
			list.add("%"+appointResID+"%");
			list.add(userInfo.getUserId());
			if (resType != 0) {
				sql_user += " and b.res_Type = ? ";
				list.add(new Integer(resType));
			}
			sql_user += " or ( b.res_ID=10000 and a.privtype!=0 and a.noprivtype!=1 " +
					"and a.res_id = b.res_id and a.user_id = ? )";
			list.add(userInfo.getUserId());
		}
		return sql_user;
	}

	/**
	 * Creator rows ignore appointResID; resType narrows them only when nonzero.
	 */
	private String permitedCreatorResList(UserInfo userInfo, int resType,
			int appointResID, List list) {
		String sql_creator = "";
		sql_creator = "select b.res_id,b.res_isinherit,b.res_gradepath,res_order from t_res b "+
				"where res_creator = ?";
		list.add(userInfo.getUserId());
		if (resType != 0) {
			sql_creator += " and res_Type = ?";
			list.add(new Integer(resType));
		}
		return sql_creator;
	}

	/**
	 * Role counterpart of permitedOrgResList, with the same parameter order and trailing
	 * node-10000 clause.
	 */
	private String permitedRoleResList(UserInfo userInfo, int resType,
			int appointResID, List list) throws SQLException {
		int[] roles = userInfo.getRoles((byte) 3);
		StringBuffer roleList = new StringBuffer();
		for (int i = 0; i < roles.length; i++) {
			roleList.append(roles[i]);
			if (i == roles.length - 1) {
				break;
			}
			roleList.append(",");
		}
		list.add("%"+appointResID+"%");
		String sql_role = "select a.res_ID,b.res_isinherit,b.res_gradepath,b.res_order " +
				"from rt_roleres a , t_res b" +
				" where b.res_gradepath like ? and a.privtype!=0 and a.noprivtype!=1 and " +
				"a.res_id = b.res_id and a.role_id in (" + inPlaceholders(roleList.toString(), list) + ")";
		if (resType != 0) {
			sql_role += " and b.res_Type = ?";
			list.add(new Integer(resType));
		}
		sql_role += " or ( b.res_ID=10000 and a.privtype!=0 and a.noprivtype!=1 " +
				"and a.res_id = b.res_id and a.role_id in (" + inPlaceholders(roleList.toString(), list) + ") )";

		return sql_role;
	}

	/**
	 * 取得子孙节点和父节点的权限并集
	 * @param childPrivilege int 子孙节点资源的权限
	 * @param fatherPrivilege int 父节点所对应的权限
	 * @return int
	 * @throws Exception
	 */
	public static int getUnionPrivilege(int childPrivilege,
			int fatherPrivilege) throws Exception {
		// Plain bitwise OR: child 5 and father 10 give 15, and shared bits are kept once.
		int newPrivilege = 0;
		newPrivilege |= childPrivilege;
		newPrivilege |= fatherPrivilege;
		return newPrivilege;
	}

	/**
	 * 获得资源id及其继承权限的上级资源id
	 * @param resId String
	 * @param dba DBAccess
	 * @return String
	 * @throws java.lang.NumberFormatException
	 * @throws java.sql.SQLException
	 */
	public static String getAllResID(String resId,
			DBAccess dba) throws NumberFormatException, SQLException {

		// The result starts with resId itself and gets ancestors appended only when the node
		// inherits.
		StringBuffer sb=new StringBuffer();
		sb.append(resId);
		ResDao rd=new ResDao();
		ResInfo ri=rd.getResInfoVO(resId, dba);
		if(ri.getResIsInherit()==1){
			String tempResGradePath=ri.getResGradePath();
			// Each ancestor id from the node's gradepath is loaded and appended only if its own
			// inherit flag is 1: node "30" with gradepath "10,20", where 10 inherits and 20 does
			// not, gives "30,10".
			String[]tempArray= tempResGradePath.split(",");
			if(tempArray!=null&&tempArray.length>0){


				for(int i=0;i<tempArray.length;i++){

					ResInfo tempri=rd.getResInfoVO(tempArray[i], dba);
					if(tempri.getResIsInherit()==1){
						sb.append(",").append(tempri.getResID());
					}
				}
			}
		}

		return sb.toString();
	}

	/**
	 * 获得条目禁止权限
	 * @param userInfo
	 * @param dba
	 * @return 被禁止的资源ID列表
	 */
	public static List getNoPrivilegeItem(UserInfo userInfo, DBAccess dba) {
		// Root gets an empty list without a query.
		List itemList = new ArrayList();
		String userId = userInfo.getUserId();
		int[] orgs = userInfo.getOrganizations((byte) 3);
		int[] roles = userInfo.getRoles((byte) 3);
		PublicFunction pf = new PublicFunctionImpl();
		String orgList = pf.arrayToString(orgs);
		String roleList = pf.arrayToString(roles);
		if (!"root".equals(userId)) {
			// Only type 256 nodes are listed, and a node appears when any of the user's orgs,
			// roles or the user directly holds a denial row on it; org and role ids go into the
			// SQL text and only the user id is bound.
			String sql = " select t_res.res_ID  from t_res  where t_res.res_type=256"
					+	"  and ("
					+	" t_res.res_id in  (select RT_OrgRes.res_id from RT_OrgRes where "
					+	" RT_OrgRes.Org_ID  IN("+orgList.toString()+") and RT_OrgRes.noPrivType=1 )"
					+	"  or t_res.res_id in  (select RT_RoleRes.res_id from RT_RoleRes where "
					+	" RT_RoleRes.Role_ID IN("
					+	roleList.toString()
					+	") and RT_RoleRes.noPrivType=1 )  or t_res.res_id in  (select RT_UserRes.res_id from RT_UserRes where "
					+	" RT_UserRes.User_ID=?"
					+	" and RT_UserRes.noPrivType=1  ) )  ";
			try {
				List list=new ArrayList();
				list.add(userId);
				ResultSet rs = dba.executeQuery(sql,list);
				while (rs.next()) {
					int res_id = rs.getInt("res_id");
					itemList.add("" + res_id);
				}
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return itemList;
	}

	/**
	 * type "org", "role" or "user" chooses which lookup runs; the answer is true when that lookup
	 * listed any name, and false for any other type.
	 */
	public static boolean privHasInherit(String type,String id,String resId,int priv) {
		boolean b = false;
		if("org".equals(type)) {
			Map privMap = Privilege.getOrgInheritPriv(id,resId,priv);
			List orgList = (List)privMap.get("orgList");
			List dicList = (List)privMap.get("dicList");
			// Both lists count: a grant on the resource held by a related org, or a grant on an
			// inheriting ancestor node.
			if(orgList.isEmpty() && dicList.isEmpty()) {
				b = false;
			}else {
				b = true;
			}
		}
		if("role".equals(type)) {
			Map privMap = Privilege.getRoleInheritPriv(id,resId,priv);
			List roleList = (List)privMap.get("roleList");
			List dicList = (List)privMap.get("dicList");
			if(roleList.isEmpty() && dicList.isEmpty()) {
				b =  false;
			}else {
				b = true;
			}
		}

		if("user".equals(type)) {
			Map privMap = Privilege.getUserInheritPriv(id,resId,priv);
			List dicList = (List)privMap.get("dicList");
			if(dicList.isEmpty()) {
				b =  false;
			}else {
				b = true;
			}
		}
		return b;
	}

	/**
	 * 通过组织机构家谱来获取继承权限
	 * @param orgId
	 * @param resId
	 * @param priv
	 * @return
	 */
	public static Map getOrgInheritPriv(String orgId, String resId, int priv) {
		// Builds two name lists for the bits priv on resId: orgList gets names of related orgs
		// holding those bits on resId itself, dicList names of ancestor nodes with res_isinherit 1
		// on which the org or a related org holds them. The conf_orgInherit setting decides which
		// orgs are related.
		Map orgInheritPriv = new HashMap();
		DBAccess dba = null;
		ResultSet rs = null;
		String sql = null;
		String allOrgs = "";
		List upperOrgs = new ArrayList();
		List dicList = new ArrayList();
		List orgList = new ArrayList();
		String isinherit = null;
		String gradepath = null;
		StringBuffer parameters = new StringBuffer();
		try {
			dba = new DBAccess();
			String orgInherit = ReadConfInfo.getPropery("conf_orgInherit");
			// Mode 0 uses only the org itself in the ancestor-node step and leaves upperOrgs
			// empty, so orgList stays empty.
			if ("0".equals(orgInherit)) { // 只继承本身
				allOrgs = orgId;
			}
			// Mode 1 uses the org_path ancestors and appends orgId, so path "1,2" with org 5 gives
			// "1,2,5"; with no row allOrgs becomes ",5", with a null org_path "null,5", and
			// inPlaceholders drops the empty and "null" tokens.
			if ("1".equals(orgInherit)) { // 继承祖先家谱
				sql = "select org_path from t_org where org_id=?";
				List list1=new ArrayList();
				list1.add(orgId);
				rs = dba.executeQuery(sql,list1);
				if (rs.next()) {
					allOrgs = rs.getString(1);
				}
				String[] orgArray = allOrgs != null ? allOrgs.split(",")
				: new String[] {}; // 获取上级组织机构
				allOrgs += "," + orgId;
				upperOrgs = Arrays.asList(orgArray);
			}
			// Mode 2 collects descendants, rows whose org_path holds the id between commas or
			// whose father is the id; they fill upperOrgs and, followed by orgId, allOrgs, for
			// example "7,8,5".
			if ("2".equals(orgInherit)) { // 继承子孙家谱
				sql = "select org_id from t_org where org_path like ? or org_fatherid=?";
				List list=new ArrayList();
				list.add("%," + orgId + ",%");
				list.add(orgId);
				rs = dba.executeQuery(sql, list);
				while (rs.next()) {
					allOrgs += rs.getString(1) + ",";
					upperOrgs.add(rs.getString(1));
				}
				allOrgs += orgId;
			}

			// Tokens equal to "null" are skipped before binding.
			for (int i = 0; i < upperOrgs.size(); i++) {
				String orgid = (String) upperOrgs.get(i);
				if ("null".equals(orgid)) {
					continue;
				}
				sql = "SELECT t1.privType,t2.org_name FROM RT_OrgRes t1,t_org t2"
					+ " WHERE t1.org_id=t2.org_id and t1.noPrivType!=1 AND t1.Res_ID=?"
					+ " AND t1.Org_ID=?";
				List list3=new ArrayList();
				list3.add(resId);
				list3.add(upperOrgs.get(i));
				rs = dba.executeQuery(sql,list3); // 查询该组织机构对资源的权限
				while (rs.next()) {
					int privType = rs.getInt(1);
					// A grant qualifies only if it contains every bit of priv: stored 7 with priv
					// 3 matches, stored 4 with priv 3 does not.
					if ((privType & priv) == priv) {
						orgList.add(rs.getString(2));
					}
				}
			}
			sql = "select res_isinherit,res_gradepath,res_type from t_res where res_id=?";
			List list4=new ArrayList();
			list4.add(resId);
			rs = dba.executeQuery(sql, list4);
			if (rs.next()) {
				// Type 256 nodes are treated as inheriting whatever res_isinherit says.
				if (rs.getInt("res_type") == 256) {
					isinherit = "1"; // 该类型资源节点总是继承权限
				} else {
					isinherit = rs.getString("res_isinherit");
				}
				gradepath = rs.getString("res_gradepath");
			}
			// 判断资源节点是否有父节点
			if ("1".equals(isinherit) && !"".equals(gradepath)) {
				// Ancestors are checked only for inheriting nodes; a null gradepath passes the
				// empty test and yields no ids.
				String[] graArray = gradepath != null ? gradepath.split(",") // 获取父节点
				: new String[] {};
				for (int i = 0; i < graArray.length; i++) {
					List list5=new ArrayList();
					list5.add(graArray[i]);
					// Each ancestor id is bound first and the allOrgs ids after it, matching the
					// placeholder order; the ancestor must itself have res_isinherit 1 to be
					// listed.
					sql = "SELECT t1.privType,t2.res_name FROM RT_OrgRes t1,t_res t2"
						+ " WHERE t1.res_id=t2.res_id and t1.noPrivType!=1 AND t1.Res_ID=?"
						+ " AND t2.res_isinherit=1 AND t1.Org_ID IN("
						+ inPlaceholders(allOrgs, list5)
						+ ")";
					rs = dba.executeQuery(sql, list5);
					while (rs.next()) {
						int privType = rs.getInt(1);
						if ((privType & priv) == priv) {
							dicList.add(rs.getString(2));
						}
					}

				}
			}
			// Both keys are put only after every query succeeded, so after an exception the
			// returned map has no entries.
			orgInheritPriv.put("orgList", orgList);
			orgInheritPriv.put("dicList", dicList);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return orgInheritPriv;
	}

	/**
	 * 通过角色家谱来获取继承权限
	 * @param roleId
	 * @param resId
	 * @param priv
	 * @return
	 */
	public static Map getRoleInheritPriv(String roleId, String resId, int priv) {
		// Role counterpart of getOrgInheritPriv, driven by conf_roleInherit and returning roleList
		// and dicList.
		Map roleInheritPriv = new HashMap();
		String isinherit = null;
		String gradepath = null;
		List upperRoles = new ArrayList();
		List dicList = new ArrayList();
		List roleList = new ArrayList();
		DBAccess dba = null;
		ResultSet rs = null;
		String roles = "";
		String sql = "";
		StringBuffer parameters = new StringBuffer();
		try {
			dba = new DBAccess();
			String roleInherit = ReadConfInfo.getPropery("conf_roleInherit");
			if ("0".equals(roleInherit)) { // 只继承本身
				roles = roleId;
			}
			// In mode 1 a null role_path leaves roles as just roleId, and a missing row gives
			// ",roleId", whose empty token inPlaceholders drops.
			if ("1".equals(roleInherit)) { // 继承祖先家谱
				sql = "select role_path from t_role where role_id=?";
				List list1=new ArrayList();
				list1.add(roleId);
				rs = dba.executeQuery(sql, list1);
				if (rs.next()) {
					roles = rs.getString(1);
				}
				String[] roleArray = roles != null ? roles.split(",")
				: new String[] {};
				if (roles != null) {
					roles += "," + roleId;
				} else {
					roles = roleId;
				}
				upperRoles = Arrays.asList(roleArray);
			}

			// Mode 2 gathers descendant roles the same way as the org version.
			if ("2".equals(roleInherit)) { // 继承子孙家谱
				sql = "select role_id from t_role where role_path like ? or role_fatherid=?";
				List list2=new ArrayList();
				list2.add("%," + roleId + ",%");
				list2.add(roleId);
				rs = dba.executeQuery(sql, list2);
				while (rs.next()) {
					roles += rs.getString(1) + ",";
					upperRoles.add(rs.getString(1));
				}
				roles += roleId;
			}
			sql = "select res_isinherit,res_gradepath,res_type from t_res where res_id=?";
			List<Integer> parList=new ArrayList<Integer>();
			// new Integer(resId) parses the string and throws NumberFormatException for
			// non-numeric text, which the catch turns into an empty map.
			parList.add(new Integer(resId));
			rs = dba.executeQuery(sql, parList);
			if (rs.next()) {
				if (rs.getInt("res_type") == 256) {
					isinherit = "1"; // 该类型资源节点总是继承权限
				} else {
					isinherit = rs.getString("res_isinherit");
				}
				gradepath = rs.getString("res_gradepath");
			}
			// 判断资源节点是否有父节点
			if ("1".equals(isinherit) && !"".equals(gradepath)) {
				String[] graArray = gradepath != null ? gradepath.split(",")
				: new String[] {};
				for (int i = 0; i < graArray.length; i++) {
					List list=new ArrayList();
					list.add(graArray[i]);
					sql = "SELECT t1.privType,t2.res_name FROM RT_roleRes t1,t_res t2"
						+ " WHERE t1.res_id=t2.res_id and t1.noPrivType!=1 AND t1.Res_ID=?"
						+ " AND t2.res_isinherit=1 AND t1.role_ID IN("
						+ inPlaceholders(roles, list)
						+ ")";
					rs = dba.executeQuery(sql, list);
					while (rs.next()) {
						int privType = rs.getInt(1);
						if ((privType & priv) == priv) {
							dicList.add(rs.getString(2));
						}
					}
				}
			}
			// Same bit test as for ancestors: each related role's own grant on resId must contain
			// all bits of priv.
			for (int i = 0; i < upperRoles.size(); i++) {
				sql = "SELECT t1.privType,t2.role_name FROM RT_RoleRes t1,t_role t2"
					+ " WHERE t1.role_id=t2.role_id and t1.noPrivType!=1 AND t1.Res_ID=?"
					+ " AND t1.role_ID=?";
				List list=new ArrayList();
				list.add(resId);
				list.add(upperRoles.get(i));
				rs = dba.executeQuery(sql, list);
				while (rs.next()) {
					int privType = rs.getInt(1);
					if ((privType & priv) == priv) {
						roleList.add(rs.getString(2));
					}
				}
			}
			// As in the org version, the keys exist only when every query succeeded.
			roleInheritPriv.put("roleList", roleList);
			roleInheritPriv.put("dicList", dicList);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return roleInheritPriv;
	}

	/**
	 * 通过对用户的直接授权来查询继承权限
	 * @param userId
	 * @param resId
	 * @param priv
	 * @return
	 */
	public static Map getUserInheritPriv(String userId, String resId, int priv) {
		// User version with no configuration setting and no type 256 rule: only the node's own
		// res_isinherit decides whether ancestors are checked, and only direct user grants on
		// inheriting ancestors are listed.
		Map userInheritPriv = new HashMap();
		List dicList = new ArrayList();
		String isinherit = null;
		String gradepath = null;
		DBAccess dba = null;
		ResultSet rs = null;
		StringBuffer parameters = new StringBuffer();
		try {
			dba = new DBAccess();
			String sql = "select res_isinherit,res_gradepath from t_res where res_id=?";
			List parList=new ArrayList();
			// resId must be numeric text, or the resulting NumberFormatException leaves the map
			// without its dicList key.
			parList.add(new Integer(resId));
			rs = dba.executeQuery(sql, parList);
			if (rs.next()) {
				isinherit = rs.getString("res_isinherit");
				gradepath = rs.getString("res_gradepath");
			}
			// 判断资源节点是否有父节点
			if ("1".equals(isinherit) && !"".equals(gradepath)) {
				String[] graArray = gradepath != null ? gradepath.split(",")
				: new String[] {};
				for (int i = 0; i < graArray.length; i++) {
					sql = "SELECT t1.privType,t2.res_name FROM RT_userRes t1,t_res t2"
						+ " WHERE t1.res_id=t2.res_id and t1.noPrivType!=1 AND t1.Res_ID=?"
						+ " AND t2.res_isinherit=1 AND t1.user_ID =?";
					List list=new ArrayList();
					list.add(graArray[i]);
					list.add(userId);
					rs = dba.executeQuery(sql, list);
					while (rs.next()) {
						int privType = rs.getInt(1);
						if ((privType & priv) == priv) {
							dicList.add(rs.getString(2));
						}
					}
				}
			}
			// Put only after all ancestor queries succeeded.
			userInheritPriv.put("dicList", dicList);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return userInheritPriv;
	}

}
