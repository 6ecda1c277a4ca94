/*
 * Handles grid actions on one resource of the resource center: deletion, save-as, edit and a
 * default refresh. execute reads the resource id and action type from the request and loads the
 * record through getResInfoForId. It converts the record with convertResInfoToResourceInfo and
 * writes it into the ResourceCacheOperator cache. It then answers with a plain marker or with a
 * JSON row built by getJosnStrForResInfo. The JSON builder reads the resource back from that
 * cache, so each branch updates the cache before asking for JSON. convertResourceNodesToResInfos
 * is a static helper that copies cached tree nodes into ResInfo objects without any privilege
 * filtering.
 */
package com.ixrotor.fendavik.res;

import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.cachedresource.ResourceNode;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.TreeViewUtil;
import com.ixrotor.common.log.Logger;
import com.ixrotor.common.servlet.AbstractGezServlet;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;
import com.ixrotor.mis2.resourcetree.ResourceInfo;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * 资源中心的列表中资源删除，另存为，修改操作
 * 
 */
public class ResourceCenterGridOperateServlet extends AbstractGezServlet {

	@Override
	public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The user comes from the session and is passed on to the privilege lookup and the
		// formatter; it is not checked here.
		UserInfo ui = (UserInfo) request.getSession().getAttribute("sys_UserInfo");
		// A missing or non-numeric resId makes parseInt throw NumberFormatException before any
		// action runs.
		int resId = Integer.parseInt(request.getParameter("resId"));// 资源id
		ResourceCacheOperator operator = new ResourceCacheOperator();
		String type = request.getParameter("type");// 操作类型
		PrintWriter printWriter = response.getWriter();
		if ("delete".equals(type)) {
			// Deletion only removes the cache entry keyed by the id as a string, and it answers
			// with the fixed text deleteComplete instead of JSON.
			operator.removeResource(resId + "");
			printWriter.print("deleteComplete");// 删除操作
		} else if ("saveAs".equals(type)) {// 另存为
			ResInfo resInfo = getResInfoForId(resId);
			if (resInfo == null) {
				return;
			}
			// The value 31 is set on the record that is later handed to the formatter in
			// getJosnStrForResInfo; the cache conversion does not copy this field. The JSON is
			// built with isAdd true, so the client also receives operations, type, creator and
			// icon.
			resInfo.setIsysBack(31);// 另存为赋予所有操作
			ResourceInfo resourceInfo = convertResInfoToResourceInfo(resInfo);
			operator.addResource(resourceInfo);

			String jsonStr = getJosnStrForResInfo(resInfo, request.getContextPath(), ui, true);
			printWriter.print(jsonStr);
		} else if ("edit".equals(type)) {// 修改后在更新
			// Edit replaces the existing cache entry and builds the JSON with isAdd false, so only
			// the name, description, dates, ids and parent fields are sent. The record keeps the
			// privilege value it was loaded with.
			ResInfo resInfo = getResInfoForId(resId);
			if (resInfo == null) {
				return;
			}
			ResourceInfo resourceInfo = convertResInfoToResourceInfo(resInfo);
			operator.updateResource(resourceInfo);
			String jsonStr = getJosnStrForResInfo(resInfo, request.getContextPath(), ui, false);
			printWriter.print(jsonStr);
		} else {// 默认状态:刷新
			ResInfo resInfo = getResInfoForId(resId);
			if (resInfo == null) {
				return;
			}
			resInfo.setIsysBack(31);// 添加所有权限操作
			ResourceInfo resourceInfo = convertResInfoToResourceInfo(resInfo);
			// Refresh works whether or not the resource is already cached: a missing entry is
			// added and an existing one is replaced, so the JSON step below can read it back.
			ResourceInfo ri = operator.getResource(resId + "");
			if (ri == null) {
				operator.addResource(resourceInfo);
			} else {
				operator.updateResource(resourceInfo);
			}
			String jsonStr = getJosnStrForResInfo(resInfo, request.getContextPath(), ui, true);
			printWriter.print(jsonStr);
		}
		if (printWriter != null) {
			printWriter.close();
		}
	}

	/**
	 * 将资源列表转换为可显示的资源信息列表，该方法不做任何权限过滤
	 * 
	 * @param ResourceNodes
	 *            资源列表
	 * @return 可显示的资源信息列表
	 */
	public static List<ResInfo> convertResourceNodesToResInfos(List ResourceNodes) {
		// A null list yields an empty list; every element must be a ResourceNode or the cast
		// throws ClassCastException.
		List<ResInfo> resInfos = new ArrayList<ResInfo>();
		if (ResourceNodes != null) {
			for (int i = 0; i < ResourceNodes.size(); i++) {
				ResourceNode node = (ResourceNode) ResourceNodes.get(i);
				ResInfo resInfo = new ResInfo();
				resInfo.setResID(node.getId());
				resInfo.setResName(node.getName());
				resInfo.setResType(node.getType());
				resInfo.setResPath(node.getUrl());
				resInfo.setResUrlTarget(node.getTarget());
				resInfo.setResappointResID(node.getAppointId());
				resInfo.setResOpenWith(node.getOpenWith());
				resInfo.setResOrder(node.getOrder());
				resInfo.setResDes(node.getDescription());
				resInfo.setResCreator(node.getCreator());
				resInfo.setResCreateDate(node.getCreateDate());
				resInfo.setResModifyuser(node.getModifyUser());
				resInfo.setResModifyDate(node.getModifyDate());
				resInfo.setResIsEncodePath(node.getIsEncodePath());
				resInfo.setResHasArg(node.getHasArg());
				resInfo.setResServerPath(node.getServerPath());
				resInfo.setResFatherID(node.getFatherId());
				resInfo.setResShowLeaf(node.getShowLeaf());
				resInfo.setResGradePath(node.getGradePath());
				// The node's privilege value is carried over in IsysBack, the same field execute
				// overwrites with 31.
				resInfo.setIsysBack(node.getPrivValue());
				resInfos.add(resInfo);
			}
		}
		return resInfos;
	}

	/**
	 * Copies the fields the cache stores into a new ResourceInfo; IsysBack, the URL target and the
	 * appoint id are not among them. The inherit flag is turned into its decimal string, so 1
	 * becomes "1".
	 */
	public static ResourceInfo convertResInfoToResourceInfo(ResInfo resInfo) {
		ResourceInfo res = new ResourceInfo();
		res.setResId(resInfo.getResID());
		res.setResOpenWith(resInfo.getResOpenWith());
		res.setResName(resInfo.getResName());
		res.setResDes(resInfo.getResDes());
		res.setResCreator(resInfo.getResCreator());
		res.setResModifyDate(resInfo.getResModifyDate());
		res.setResCreateDate(resInfo.getResCreateDate());
		res.setResModifyUser(resInfo.getResModifyuser());
		res.setResPath(resInfo.getResPath());
		res.setResIsEncodePath(resInfo.getResIsEncodePath());
		res.setResHasArg(resInfo.getResHasArg());
		res.setResServerPath(resInfo.getResServerPath());
		res.setResFatherId(resInfo.getResFatherID());
		res.setResShowLeaf(resInfo.getResShowLeaf());
		res.setResOrder(resInfo.getResOrder());
		res.setResType(resInfo.getResType());
		res.setResGradePath(resInfo.getResGradePath());
		res.setResIsInherit(resInfo.getResIsInherit() + "");// 是否继承转换
		return res;
	}

	/**
	 * 根据id获取资源信息
	 * 
	 * @return 该id存在返回对应的Resinfo，否则返回null
	 */
	public static ResInfo getResInfoForId(int resId) {
		// The id is wrapped in a one-element list because TreeViewUtil.getResInfoList takes a
		// list; only the first result is used.
		List ids = new ArrayList();
		ids.add(resId);
		List<ResInfo> resInfos = TreeViewUtil.getResInfoList(ids);// 根据id获取资源信息
		if (resInfos.size() == 0) {
			return null;
		}
		ResInfo resInfo = resInfos.get(0);
		return resInfo;
	}

	/**
	 * Builds the JSON row for one resource from three sources. Privileges on the parent folder
	 * come from the database, a formatter from ResourceCenterFactory renders the display fields,
	 * and the parent name comes from the cache.
	 */
	public String getJosnStrForResInfo(ResInfo resInfo, String contextPath, UserInfo ui, boolean isAdd) {
		int dicPriv = 0;
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			// If the privilege lookup fails, the error is printed and dicPriv stays 0; the
			// connection is closed in finally either way.
			dicPriv = Privilege.getAllPrivileges(ui, resInfo.getResFatherID(), dba);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}

		IResourceCenterResource res = ResourceCenterFactory.getResource(resInfo);
		res.setContextPath(contextPath);
		res.setUserInfo(ui);
		res.setDicPriv(dicPriv);
		res.setShowLeaf(-1);
		ResourceCacheOperator operator = new ResourceCacheOperator();
		ResourceInfo ri = operator.getResource("" + resInfo.getResID());// 根据id获取资源信息
		JSONObject json = new JSONObject();
		try {
			// The grade path is a comma list of ancestor ids whose last entry is used as the
			// parent. For "0,5,12" the parent id is "12", and its name is looked up in the cache.
			String[] gradePath = ri.getResGradePath().split(",");// 资源的层级路径
			json.put("fName", operator.getResource(gradePath[gradePath.length - 1]).getResName());// 获取父资源名称
			json.put("fid", gradePath[gradePath.length - 1]);// 获取父id的最后一个id(唯一)
			json.put("name", res.getResName());// 获取资源名称
			json.put("desc", res.getResDesc());// 获取资源描述
			json.put("id", res.getResID());// 获取资源id
			json.put("modifyUser", res.getModifyUser());
			// modifyDate is the server's current time when the response is built, not the date
			// stored on the resource.
			json.put("modifyDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));// 取得系统当前时间
			json.put("creatDate", res.getCreateDate());
			if (isAdd) {
				json.put("operation", res.getOptions());
				json.put("type", res.getResTypeName());// 获取资源类型
				json.put("creator", res.getCreatorName());// 获取资源创建者
				json.put("icon", res.getResIcon());
			}
		} catch (Exception ex) {
			// Any failure while filling the object, such as a resource absent from the cache, is
			// only logged; keys put before the failure are still returned.
			Logger.debug(ex.getMessage());
		}
		return json.toString();
	}
}
