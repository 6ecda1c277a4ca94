/*
 * Keeps a logged-in user's identity together with the organizations and roles reachable through
 * configured inheritance, and is kept in the HTTP session (the servlet reads it as
 * "sys_UserInfo"). The database constructor loads the direct orgs and roles. Each
 * addOrgToUser/addRoleToUser call records upper and lower relatives in RelatedEntities sets,
 * tagged with the direct id that reaches them. getOrganizations and getRoles then merge the direct
 * ids with upper or lower relatives, as chosen by conf_orgInherit and conf_roleInherit. The notify
 * methods patch these relation sets when the org or role tree changes, and the user id "root" is
 * handled apart throughout.
 */
package com.ixbeto.mis2.access;

import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.common.log.GEZLoggerManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 用户信息类，包含登录用户的ID、用户名、所属机机构等属性。 其中的许多属性可以由需要的模块自由添加，
 * 只需要将这些属性的变化通知到此类，那么有关的属性值会动态发生变化。
 * 
 * 此类由于保存于Session当中，需要考虑性能问题，其中应当只保存用户的一些常用的属性， 避免由于Session过大而影响性能。
 */
public class UserInfo implements Serializable
{
	
	/**
	 * Module tag passed to the logger when a lower-relative lookup fails.
	 */
	private static final String MODULE_NAME = "UserInfo";
	/**
	 * 属性继承控制开关，继承同辈关系
	 */
	public static final byte RELATION_BROTHER = 0x01;

	/**
	 * 属性继承控制开关，继承上级关系
	 */
	public static final byte RELATION_PARENT = 0x02;

	/**
	 * 属性继承控制开关，继承下级关系
	 */
	public static final byte RELATION_CHILD = 0x04;

	/**
	 * 用户ID
	 */
	private String userId = null;

	/**
	 * 用户的名称
	 */
	private String userName = null;

	/**
	 * 用户所属机构。注意，每个用户可以同时属于多个机构。
	 */
	private HashSet orgs = null;
	
	/**
	 * 用户所属机构,单机构情况
	 */
	private HashSet org=null;
	/**
	 * 用户所属机构名称，多个机构名称以空格隔开
	 */
	private String orgNames=null;

	/**
	 * 用户所属机构的的上级机构。
	 */
	private RelatedEntities upperOrgs = null;

	/**
	 * 用户所属机构的的下级机构。在用户配置在某机构的情况下，可以属于其直接或间接的下属机构。
	 */
	private RelatedEntities lowerOrgs = null;

	/**
	 * 用户所属角色。注意，每个用户可以同时属于多个角色。
	 */
	private HashSet roles = null;
	
	/**
	 * 用户所属角色名称，多个角色名称以空格隔开
	 */
	private String roleNames=null;

	/**
	 * 用户所属角色的的上级角色。
	 */
	private RelatedEntities upperRoles = null;

	/**
	 * 用户所属角色的的下级角色。在用户配置在某角色的情况下，可以继承其直接或间接的下属角色。
	 */
	private RelatedEntities lowerRoles = null;

	/**
	 * Hidden no-arg constructor; instances come from the two public constructors.
	 */
	private UserInfo()
	{
	}

	/**
	 * 通过用户ID、用户名初始化用户对象。
	 * 
	 * @param userId
	 *            用户ID
	 * @param userName
	 *            用户名
	 */
	public UserInfo(String userId, String userName)
	{
		// Only id and name are set here; org and role sets stay null until something is added, and
		// the getters replace a null set with an empty one.
		this.userId = userId;
		this.userName = userName;
	}

	/**
	 * Order matters: name and org names are read first, then each direct org is added with its
	 * relatives. For "root", role 0 is added before the looked-up roles, which makes every role
	 * from Role.getAllRoles a lower relative referenced by 0.
	 */
	public UserInfo(String uesrId,DBAccess dba) throws SQLException{
		this.userId=uesrId;
		//用户user的用户名
		this.userName=User.getUserName(userId, dba);
		//用户user的多个直接机构，返回机构代码数组
		int[] orgs=User.getOrgsFromUser(userId, dba);
		//用户user的多个直接机构，返回机构名称
		this.orgNames=User.getOrgNames(orgs, dba);
		// A null array from the lookup adds nothing.
		for(int i=0;orgs!=null&&i<orgs.length;i++)
		{
			addOrgToUser(orgs[i]);
		}
		
		if("root".equals(userId))
		{
			addRoleToUser(0);
		}
		//用户user的多个直接角色，返回角色代码数组
		int[] roles=User.getRoleFromUser(userId, dba);
		//用户user的多个直接角色，返回角色名称
		this.roleNames=User.getRoleNames(roles, dba);
		for(int i=0;roles!=null&&i<roles.length;i++)
		{
			addRoleToUser(roles[i]);
		}
	}
	/**
	 * 获取用户名称
	 * @return 用户名
	 */
	public String getUserName(){
		return userName;
	}
	
	/**
	 * 设置用户名称
	 */
	public void setUserName(String userName){
		this.userName = userName;
	}
	/**
	 * 获取用户所属机构名称
	 * @return 机构名称
	 */
	public String getOrgNames(){
		return orgNames;
	}
	/**
	 * 设置用户所属机构名称
	 */
	public void setOrgNames(String orgNames){
		this.orgNames = orgNames;
	}
	/**
	 * 获取用户所属角色名称
	 * @return 角色名称
	 */
	public String getRoleNames(){
		return roleNames;
	}
	/**
	 * 设置用户所属角色名称
	 */
	public void setRoleNames(String roleNames){
		this.roleNames = roleNames;
	}
	/**
	 * 加入机构关联关系。
	 * @param orgId
	 *            加入用户的机构
	 */
	void addOrgToUser(int orgId)
	{
		if (orgs == null)
		{
			orgs = new HashSet();
		}
		// Ids are boxed as Integer so the contains and remove calls elsewhere, which also box,
		// match by value.
		orgs.add(new Integer(orgId));

		//root用户，不需要处理上下级的引用关系
		if ("root".equals(userId))
		{
			// For root only the direct id is kept; no upper or lower org sets are built.
			return;
		}

		int[] upOrgs = Organization.getUpperOrgs(orgId);
		for (int i = 0; upOrgs != null && i < upOrgs.length; i++)
		{
			if (upperOrgs == null)
			{
				upperOrgs = new RelatedEntities(UserInfo.RELATION_PARENT);
			}
			// Each upper org is recorded with the direct org that reaches it, so
			// deleteReference(orgId) can later drop just the relatives that came through that org.
			upperOrgs.addReference(upOrgs[i], orgId);
		}

		int[] lowOrgs = null;
		try 
		{
			// A failed lower lookup is logged as a warning and leaves lowOrgs null. The loop below
			// then adds nothing, while the direct org and its uppers stay recorded.
			lowOrgs = Organization.getLowerOrgs(orgId);
		} 
		catch (Exception e) 
		{
			GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_WARNING, "读取角色信息时失败：" + e.getMessage());
		}
		for (int i = 0; lowOrgs != null && i < lowOrgs.length; i++)
		{
			if (lowerOrgs == null)
			{
				lowerOrgs = new RelatedEntities(UserInfo.RELATION_CHILD);
			}
			lowerOrgs.addReference(lowOrgs[i], orgId);
		}

	}

	/**
	 * 加入角色关联关系。
	 * @param roleId
	 *            加入用户的角色
	 */
	void addRoleToUser(int roleId)
	{
		if (roles == null)
		{
			this.roles = new HashSet();
		}
		this.roles.add(new Integer(roleId));

		//根节点，需要处理所有的引用关系
		if ("root".equals(userId))
		{
			int[] allRoles = Role.getAllRoles();
			//所有的角色都是root的下级
			for (int i = 0; allRoles != null && i < allRoles.length; i++)
			{
				if (lowerRoles == null)
				{
					lowerRoles = new RelatedEntities(UserInfo.RELATION_CHILD);
				}
				// Every root relative is referenced by 0, the role given to root in the
				// constructor; this loop runs again each time root gets another role.
				lowerRoles.addReference(allRoles[i], 0);
			}
			return;
		}

		// Role 1 is kept as a direct role but gets no upper or lower relatives.
		if (roleId == 1)
		{
			return;
		}
		//只有子节点向上引用父节点
		int[] upRoles = Role.getUpperRoles(roleId);
		for (int i = 0; upRoles != null && i < upRoles.length; i++)
		{
			if (upperRoles == null)
			{
				upperRoles = new RelatedEntities(UserInfo.RELATION_PARENT);
			}
			upperRoles.addReference(upRoles[i], roleId);
		}

		int[] lowRoles = null;
		try 
		{
			lowRoles = Role.getLowerRoles(roleId);
		} 
		catch (Exception e) 
		{
			GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_WARNING, "读取角色信息时失败：" + e.getMessage());
		}
		for (int i = 0; lowRoles != null && i < lowRoles.length; i++)
		{
			if (lowerRoles == null)
			{
				lowerRoles = new RelatedEntities(UserInfo.RELATION_CHILD);
			}
			lowerRoles.addReference(lowRoles[i], roleId);
		}
	}

	/**
	 * 获取用户的ID。
	 * @return 用户ID
	 */
	public String getUserId()
	{
		return userId;
	}

	/**
	 * 获取用户所属机构。
	 * @return 机构ID的数组
	 */
	public int[] getOrganizations()
	{
		int[] result = getOrganizations((byte) 0);
		return result;
	}

	/**
	 * 获取用户所属机构。
	 * @param level
	 *            继承属性控制参数，当前未使用，继承方式由配置决定。
	 * @return 机构ID的数组
	 */
	public int[] getOrganizations(byte level)
	{
		return getOrganizations(level, false);
	}

	/**
	 * 获取用户所属机构。
	 * @param level
	 *            继承属性控制参数，当前未使用，继承方式由配置决定。
	 * @param isRootSameOther
	 *            为true时root用户按普通用户处理。
	 * @return 机构ID的数组
	 */
	public int[] getOrganizations(byte level, boolean isRootSameOther)
	{
		// A user built without orgs gets an empty set here, so the result is an empty array.
		if (orgs == null) orgs = new HashSet();

		String orgInherit = ReadConfInfo.getPropery("conf_orgInherit");
		//特殊用户root不需要处理
		String user = userId;
		HashSet orgSet = new HashSet();
		//继承范围总是用配置的orgInherit的值，但可以通过参数控制实现其它的可能
		if (user.equals("root") && !isRootSameOther)
		{
			// Root, unless isRootSameOther is true, gets only its direct orgs, whatever the
			// configuration says.
			orgSet.addAll(orgs);
		}
		else
		{
			//此时需要进行同辈，向上引用、向下引用
			if (orgInherit.equals("0"))
			{
				// Value "0" gives direct orgs only, "1" adds upper relatives and "2" adds lower
				// relatives; any other value leaves orgSet empty for non-root users. Example:
				// direct org 5 with uppers 1 and 2 under "1" yields {1, 2, 5}.
				orgSet.addAll(orgs);
			}
			if (orgInherit.equals("1"))
			{
				if (upperOrgs != null )
				{
					orgSet.addAll(upperOrgs.entities());
				}
				orgSet.addAll(orgs);
			}
			if (orgInherit.equals("2"))
			{
				if (lowerOrgs != null )
				{
					orgSet.addAll(lowerOrgs.entities());
				}
				orgSet.addAll(orgs);
			}
		}
		
		// Array order follows HashSet iteration, so callers cannot rely on it.
		int[] result = new int[orgSet.size()];
		Object[] orgArray = orgSet.toArray();
		for (int i = 0; i < orgSet.size(); i++)
		{
			result[i] = ((Integer) orgArray[i]).intValue();
		}
		return result;
	}

	/**
	 * 获取用户所属角色。
	 * @return 角色ID的数组
	 */
	public int[] getRoles()
	{
		int[] result = getRoles((byte) 0);
		return result;
	}

	/**
	 * 获取用户所属角色。
	 * @param level
	 *            继承属性控制参数，当前未使用，继承方式由配置决定。
	 * @return 角色ID的数组
	 */
	public int[] getRoles(byte level)
	{
		return getRoles(level, false);
	}

	/**
	 * 获取用户所属角色。
	 * @param level
	 *            继承属性控制参数，当前未使用，继承方式由配置决定。
	 * @param isRootSameOther
	 *            为true时root用户按普通用户处理。
	 * @return 角色ID的数组
	 */
	public int[] getRoles(byte level, boolean isRootSameOther)
	{
		if (roles == null) roles = new HashSet();

		//获取配置信息，是否继承主从关系的配置
		String roleInherit = ReadConfInfo.getPropery("conf_roleInherit");
		HashSet roleSet = new HashSet();
		//root用户的角色不需要进行查找
		String user = userId;
		if (user.equals("root") && !isRootSameOther)
		{
			// Root's roles are its direct ones plus lowerRoles, which the constructor filled with
			// every role, so root sees all roles regardless of conf_roleInherit.
			roleSet.addAll(roles);
			if (lowerRoles != null )
			{
				roleSet.addAll(lowerRoles.entities());
			}
		}
		else
		{
			//同级继承
			if (roleInherit.equals("0"))
			{
				// Same three-way choice as for orgs, driven by conf_roleInherit.
				roleSet.addAll(roles);
			}
			//父级继承
			if (roleInherit.equals("1"))
			{
				if (upperRoles != null )
				{
					roleSet.addAll(upperRoles.entities());
				}
				roleSet.addAll(roles);
			}
			//子级继承
			if (roleInherit.equals("2"))
			{
				if (lowerRoles != null)
				{
					roleSet.addAll(lowerRoles.entities());
				}
				roleSet.addAll(roles);
			}
		}
		int[] result = new int[roleSet.size()];
		Object[] roleArray = roleSet.toArray();
		for (int i = 0; roleArray != null && i < roleArray.length; i++)
		{
			result[i] = ((Integer) roleArray[i]).intValue();
		}
		return result;
	}

	/**
	 * 从用户中删除部分机构。
	 * @param orgId
	 *            删除的机构ID
	 */
	public void deleteOrgFromUser(int orgId)
	{
		// Ids not among the direct orgs are ignored. For a direct org, only the relatives it
		// referenced are dropped from the upper and lower sets; the orgs set itself is left as is.
		if (!orgs.contains(new Integer(orgId))) return;
		if (upperOrgs != null )
		{
			upperOrgs.deleteReference(orgId);
		}
		if (lowerOrgs != null )
		{
			lowerOrgs.deleteReference(orgId);
		}
	}

	/**
	 * 从用户中删除部分角色。
	 * @param roleId
	 *            删除的角色ID
	 */
	public void deleteRoleFromUser(int roleId)
	{
		if (!roles.contains(new Integer(roleId))) return;
		if (upperRoles != null )
		{
			upperRoles.deleteReference(roleId);
		}
		if (lowerRoles != null)
		{
			lowerRoles.deleteReference(roleId);
		}
	}

	/**
	 * 新建机构时需要发出本调用，以通知UserInfo对象针对此机构的属性处理。
	 * @param orgId
	 *            新建机构的ID
	 * @param upperOrgId
	 *            父级机构的ID
	 */
	public void notifyOrgCreate(int orgId, int upperOrgId)
	{
		//特殊用户
		if ("root".equals(userId))
		{
			// Root just gains the new id directly, since it keeps no org relative sets.
			orgs.add(new Integer(orgId));
			return;
		}

		//父机构在登录用户的可属机构内，则子机构也属于这部分机构
		if (orgs.contains(new Integer(upperOrgId)))
		{
			// A new child of a direct org becomes a lower relative referenced by that parent.
			if (lowerOrgs == null)
			{
				lowerOrgs = new RelatedEntities(UserInfo.RELATION_CHILD);
			}
			lowerOrgs.addReference(orgId, upperOrgId);
		}
		// If the parent is itself a lower relative, the child also inherits every direct org that
		// reaches the parent. Example: direct org 10 reaches lower org 20; creating 30 under 20
		// records 30 as referenced by 10.
		if (lowerOrgs != null && lowerOrgs.contains(upperOrgId))
		{
			Set refers = lowerOrgs.getReferences(upperOrgId);
			for (int i = 0; refers != null && i < refers.size(); i++)
			{
				Integer refer = (Integer) refers.toArray()[i];
				lowerOrgs.addReference(orgId, refer.intValue());
			}
		}
	}

	/**
	 * 删除机构时需要发出本调用，以通知UserInfo对象针对此机构的属性处理。
	 * @param orgId
	 *            删除机构的ID
	 */
	public void notifyOrgDelete(int orgId)
	{
		//特殊用户
		if ("root".equals(userId))
		{
			// For root the id simply leaves the direct set.
			orgs.remove(new Integer(orgId));
			return;
		}
		//对下级使用关系删除
		if (lowerOrgs != null && lowerOrgs.contains(orgId))
		{
			// The deleted org stops being a lower relative; if it was also direct, the upper
			// relatives it referenced are dropped below.
			lowerOrgs.removeEntity(orgId);
		}

		//对属机构使用删除操作
		if (orgs.contains(new Integer(orgId)) && upperOrgs != null)
		{
			upperOrgs.deleteReference(orgId);
		}

	}

	/**
	 * 移动机构时需要发出本调用，以通知UserInfo对象针对此机构的属性处理。
	 * @param orgId
	 *            移动机构的ID
	 * @param srcOrgId
	 *            移动原父级机构的ID
	 * @param destOrgId
	 *            移动目标父级机构的ID
	 */
	public void notifyOrgMove(int orgId, int srcOrgId, int destOrgId)
	{
		//移动属机构，以移动前的父机构为准，而非继承关系
		if (orgs.contains(new Integer(orgId)))
		{
			// The three checks are independent, so one move can run delete and create more than
			// once; a moved direct org is re-attached under destOrgId.
			notifyOrgDelete(orgId);
			notifyOrgCreate(orgId, destOrgId);
		}
		//移动上级机构，标准相同，也是删除然后创建
		//上级节点有可能不是自己的属机构，找不到也不需要操作
		if (orgs.contains(new Integer(srcOrgId)))
		{
			notifyOrgDelete(orgId);
		}
		//移动下级机构,因为是下属节点，加入自有属性也有
		if (orgs.contains(new Integer(destOrgId)))
		{
			notifyOrgCreate(orgId, destOrgId);
		}
	}

	/**
	 * 新建角色时需要发出本调用，以通知UserInfo对象针对此角色的属性处理。
	 * @param roleId
	 *            新建角色的ID
	 * @param upperRoleId
	 *            父级角色的ID
	 */
	public void notifyRoleCreate(int roleId, int upperRoleId)
	{
		//特殊用户
		if ("root".equals(userId))
		{
			// For root the new role joins lowerRoles under referrer 0, matching how the
			// constructor seeded all roles.
			lowerRoles.addReference(roleId, 0);
			return;
		}

		//父角色在登录用户的可属角色内，则子角色也属于这部分角色
		if (roles.contains(new Integer(upperRoleId)))
		{
			if (lowerRoles == null)
			{
				lowerRoles = new RelatedEntities(UserInfo.RELATION_CHILD);
			}
			lowerRoles.addReference(roleId, upperRoleId);
		}
		//父角色有子节点的引用关系，则应该包含子节点
		if (lowerRoles != null && lowerRoles.contains(upperRoleId))
		{
			Set refers = lowerRoles.getReferences(upperRoleId);
			for (int i = 0; refers != null && i < refers.size(); i++)
			{
				Integer refer = (Integer) refers.toArray()[i];
				lowerRoles.addReference(roleId, refer.intValue());
			}
		}
	}

	/**
	 * 删除角色时需要发出本调用，以通知UserInfo对象针对此角色的属性处理。
	 * @param roleId
	 *            删除角色的ID
	 */
	public void notifyRoleDelete(int roleId)
	{
		//特殊用户
		if ("root".equals(userId))
		{
			// For root the deleted role is removed from the lower relatives that the constructor
			// seeded.
			lowerRoles.removeEntity(roleId);
			return;
		}
		//对下级使用关系删除
		if (lowerRoles != null && lowerRoles.contains(roleId))
		{
			lowerRoles.removeEntity(roleId);
		}
		
		//对属角色使用删除操作
		if (roles.contains(new Integer(roleId)) && upperRoles != null) 
		{
			upperRoles.deleteReference(roleId);
		}
	}

	/**
	 * 移动角色时需要发出本调用，以通知UserInfo对象针对此角色的属性处理。
	 * @param roleId
	 *            移动角色的ID
	 * @param srcRoleId
	 *            移动原父级角色的ID
	 * @param destRoleId
	 *            移动目标父级角色的ID
	 */
	public void notifyRoleMove(int roleId, int srcRoleId, int destRoleId)
	{
		//移动属角色，以移动前的父角色为准，而非继承关系
		if (roles.contains(new Integer(roleId)))
		{
			// Same independent delete-then-create checks as notifyOrgMove, applied to roles.
			notifyRoleDelete(roleId);
			notifyRoleCreate(roleId, destRoleId);
		}
		//移动上级角色，标准相同，也是删除然后创建
		//上级节点有可能不是自己的属角色，找不到也不需要操作
		if (roles.contains(new Integer(srcRoleId)))
		{
			notifyRoleDelete(roleId);
		}
		//移动下级角色,因为是下属节点，加入所属也有
		if (roles.contains(new Integer(destRoleId)))
		{
			notifyRoleCreate(roleId, destRoleId);
		}
	}

	//宏ID到宏值的映射
	private Map macros = null;
	public void putMacro(int macroId, String macroValue)
	{
		if (macros == null)
		{
			macros = new HashMap();
		}
		macros.put(new Integer(macroId), macroValue);
	}
	public void putMacros(java.util.Map macroMap)
	{
		if (macroMap == null) return;
		if (macros == null)
		{
			// The caller's map is stored itself, not copied, so later changes to it show through
			// getMacroValue, and later calls merge into that same map.
			macros = macroMap;
		}
		else
		{
			macros.putAll(macroMap);
		}
	}
	public String getMacroValue(int macroId)
	{
		// A negative id, an empty or missing map, or an unknown id all give null.
		if(macros == null || macros.isEmpty() || macroId < 0)
		{
			return null;
		}
		return (String) macros.get(new Integer (macroId));
	}

	
}
