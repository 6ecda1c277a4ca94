/*
 * Implementations turn a resource into the code string for each operation button it can show.
 * ResourceOperateService gets one from a factory for a single resource. It sets context path,
 * user, showLeaf, tab and useModule on it, then calls exactly one get...OperationCode getter, so
 * the setters have to run before that getter.
 */
package com.ixbeto.mis2.configmanager.res.operation.interfaces;

import com.ixbeto.mis2.access.UserInfo;
import com.ixrotor.mis2.resourcetree.ResourceInfo;

public interface IResourceOperationCoder {

	public String getShowOperationCode();

	public String getEditOperationCode();

	public String getMoveOperationCode();

	public String getRemoveOperationCode();

	public String getRenameOperationCode();

	public String getSaveAsOperationCode();

	/**
	 * 函数配置设定按钮。
	 */
	public String getShowConfigSettingOperationCode(); 
	
	/**
	 * 权限设定按钮
	 */
	public String getPrivSettingOperationCode();
	
	/**
	 * PUSH按钮
	 */
	public String getPushOperationCode();
	
	/**
	 * Store按钮
	 */
	public String getStoreOperationCode();
	
	/**
	 * RUN按钮
	 */
	public String getRunOperationCode();
	
	/**
	 * 打印预览按钮
	 */
	public String getPrintPreviewOperationCode();
	
	/**
	 * 导出Excel按钮
	 */
	public String getExportExcelOperationCode();
	
	/**
	 * 推送报表邮件按钮。
	 */
	public String getPushMailOperationCode();
	
	public ResourceInfo getResourceInfo();

	public void setResourceInfo(ResourceInfo resourceInfo);

	public String getContextPath();

	public void setContextPath(String contextPath);

	public UserInfo getUserInfo();

	public void setUserInfo(UserInfo userInfo);
	
	/**
	 * Dictionary privilege value; ResourceOperateService never sets it, so any value comes from
	 * the factory or the implementation.
	 */
	public int getDicPriv();

	public void setDicPriv(int dicPriv);

	/**
	 * ResourceOperateService always passes -1 here.
	 */
	public int getShowLeaf();

	public void setShowLeaf(int showLeaf);

	/**
	 * 锁定按钮的开关
	 * @param tab
	 */
	public void setTab(boolean tab);
	/**
	 * 模板为xml文件还是unv文件（false为xml,true为unv）
	 * @param useModule
	 */
	public void setUseModule(boolean useModule);
}
