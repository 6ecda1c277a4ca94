/*
 * Serves a resource tree's operation menus. getOperationList turns a resource type and a privilege
 * bit mask into a comma-separated list of numeric operation codes. getOperationCode later takes
 * one of those codes and returns the matching button code from a per-resource coder. addResource
 * builds the dialog link used when a resource is created. The service holds contextPath, userInfo,
 * tab and useModule, and getOperationCode passes them to the coder on every call, so they must be
 * set first.
 */
package com.ixbeto.mis2.configmanager.res.service;

import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.configmanager.res.operation.factory.ResourceOperationCoderFactory;
import com.ixbeto.mis2.configmanager.res.operation.interfaces.IResourceOperationCoder;
import com.ixbeto.mis2.util.TypeConfig;
import com.ixbeto.report4.model.engine.ExtCellSet;
import com.ixrotor.fendavik.res.IResOption;
import com.ixrotor.fendavik.res.ResOperatorConfigBuilder;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;
import com.ixrotor.mis2.resourcetree.ResourceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceOperateService {

	/**
	 * These numbers are shared by both methods: getOperationList emits them and getOperationCode
	 * dispatches on them. Codes 16 to 18 are only emitted; getOperationCode has no branch for
	 * them, so they fall through to the show code.
	 */
	private static final int RESOURCE_OPERATION_EDIT = 2;

	private static final int RESOURCE_OPERATION_SHOW = 3;

	private static final int RESOURCE_OPERATION_MOVE = 4;

	private static final int RESOURCE_OPERATION_REMOVE = 5;

	private static final int RESOURCE_OPERATION_RENAME = 6;

	private static final int RESOURCE_OPERATION_SAVE_AS = 7;

	/**
	 * 查看参数，函数按钮。
	 */
	private static final int RESOURCE_OPERATION_SHOW_CONFIG_SETTING= 8; 
	
	/**
	 * 设定权限
	 */
	private static final int RESOURCE_OPERATION_PRIVILEGE_SETTING= 9; 
	
	private static final int RESOURCE_OPERATION_PUSH= 10;
	
	private static final int RESOURCE_OPERATION_STORE= 11;	
	private static final int RESOURCE_OPERATION_RUN= 12;
	
	private static final int RESOURCE_OPERATION_PRINT_PREVIEW= 13;
	
	private static final int RESOURCE_OPERATION_EXPORT_EXCEL= 14;
	
	private static final int RESOURCE_OPERATION_PUSH_MAIL= 15;
	
	/**
	 * 执行调度
	 */
	private static final int RESOURCE_OPERATION_SCHEDULE_PERFORM= 16;
	/**
	 * 停止调度
	 */
	private static final int RESOURCE_OPERATION_SCHEDULE_STOP= 17;
	/**
	 * 显示调度
	 */
	private static final int RESOURCE_OPERATION_SCHEDULE_SHOW= 18;

	// 增加资源操作时的链接
	public JSONObject addResource(String type,String resId)
	{
		JSONObject rlt=new JSONObject();
		
		// The constant comes first in the comparison, so a null type throws NullPointerException.
		// For type "256" and resId "abc" the url is
		// "mis2/reportcenter/newDic.jsp?resId=abc&docId=-1&showleaf=-1"; any other type opens the
		// public-info page for the id.
		if (type.equals("256")) {
			String basePath="mis2/reportcenter/newDic.jsp?resId=";
			String docId="-1";
			String showLeaf="-1";
			try {
				rlt.put("url", basePath+resId+"&docId="+docId+"&showleaf="+showLeaf);
				rlt.put("target", "_dialog");
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}else{
			String basePath="mis2/reportcenter/resource_publicInfo.jsp?resID=";
			try {
				rlt.put("url", basePath+resId);
				rlt.put("target", "_dialog");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return rlt;
	}
	
	public String getOperationList(int resType, int resPriv) {
		// Each granted code is appended with a trailing comma, and the last comma is removed at
		// the end. Schedule codes 16 to 18 are added for type 10020 whatever the privileges are.
		String rlt = "";
		if(resType==10020){
			rlt += RESOURCE_OPERATION_SCHEDULE_PERFORM+",";
			rlt += RESOURCE_OPERATION_SCHEDULE_STOP+",";
			rlt += RESOURCE_OPERATION_SCHEDULE_SHOW+",";
			
		}
		// 编辑
		if(resPriv>0 && (resPriv & 4)==4){
			rlt += RESOURCE_OPERATION_EDIT + ",";
		}
		// 移动
		if(resPriv>0 && (resPriv & 4)==4){
			rlt += RESOURCE_OPERATION_MOVE + ",";
		}
		// 删除
		if(resPriv>0 && (resPriv & 8)==8){
			rlt += RESOURCE_OPERATION_REMOVE + ",";
		}
		// 重命名
		if(resPriv>0 && (resPriv & 4)==4){
			if(resType==17 || resType==12
					|| TypeConfig.isGridDesignerType(resType)
					|| resType==10 || resType==11 || resType==14 || resType==15
					|| resType==10008 || resType==10009 || resType==10010
					|| resType==10011 || resType==10012
					|| resType==10020 || resType==10021 || resType==10022
					|| resType==10023 || resType==10024 || resType==10025
					|| resType==10026 || resType==10027
					)
				rlt += RESOURCE_OPERATION_RENAME + ",";
		}
		// 另存为
		if(resPriv>0 && (resPriv & 4)==4){
			if(resType==18 || resType==12
					|| resType==14 || resType==10011)
				rlt += RESOURCE_OPERATION_SAVE_AS + ",";
		}
		
		//增加是否显示 “编辑参数” 按钮的，这个选项
		if(resPriv>0 && (resPriv & 4)==4 && resType != 256){
			if(resType==18 
					|| resType==13
					|| resType==4
					|| resType==8
					|| resType==16 
					|| resType==32 
					|| resType==64
					|| resType==10009
					|| resType==10011
					)
				rlt += RESOURCE_OPERATION_SHOW_CONFIG_SETTING + ",";			
		}
		// 设定权限
		if(resPriv>0 && (resPriv & 0x10)==0x10)
			rlt += RESOURCE_OPERATION_PRIVILEGE_SETTING + ",";
		
		//推送
		ExtCellSet ecs = ExtCellSet.get();
		String productName = ecs.getProjectName();
		if (resPriv>0 && (resPriv & 0x10)==0x10 && resType != 256 && resType==10001 && "ROS".equals(productName)) {
			rlt += RESOURCE_OPERATION_PUSH + ",";
		}	
		//只有ROS中有
		if ("ROS".equals(productName)) {
			rlt += RESOURCE_OPERATION_STORE + ",";
		}
		
		//运行
		if (resPriv>0 && (resPriv & 8)==8 && resType==22) {
			rlt += RESOURCE_OPERATION_RUN + ",";
		}
		
		//打印预览和导出EXCEL
		if (resPriv>0 && (resPriv & 1)==1 && (resType==18 || resType==12 || resType==13 || resType==14 || resType==10010 || resType==10011)) {
			rlt += RESOURCE_OPERATION_PRINT_PREVIEW + ",";
			rlt += RESOURCE_OPERATION_EXPORT_EXCEL + ",";
		}
		
		//推送邮件
		if (resPriv>0 && (resPriv & 1)==1 && (resType==18 || resType==12 || resType==13 || resType==14 || resType==10010)) {
			rlt += RESOURCE_OPERATION_PUSH_MAIL + ",";
		}
		//调用配置的实现类来调整操作列表
		try {
			// The hook's class name is read under the key "ResOption". Its return value replaces
			// the whole list, trailing comma included. If the class can't be found or
			// instantiated, the list built so far is kept; other runtime exceptions, such as a
			// failed cast, are not caught here.
			IResOption resOption=(IResOption)Class.forName( new ResOperatorConfigBuilder().getImplClassPath("ResOption")).newInstance();
			rlt = resOption.getResOption(resPriv,resType,rlt,null,null,null);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		// Only the final comma is removed, so an empty list stays "".
		if (rlt.endsWith(",")) {
			rlt = rlt.substring(0, rlt.lastIndexOf(","));
		}

		return rlt;
	}

	/**
	 * Returns null for a null or empty resId. Otherwise it reads the resource from the resource
	 * cache and asks the factory for its coder. It copies this service's settings onto that coder,
	 * then picks the getter matching oprType; any unmatched code returns the show code.
	 */
	public String getOperationCode(String resId, int oprType) {
		if (resId == null || resId.equals("")) {
			return null;
		}

		// 获得资源信息
		ResourceCacheOperator rco = new ResourceCacheOperator();
		ResourceInfo ri = rco.getResource(resId);

		// 获得操作代码生成器
		IResourceOperationCoder rcr = ResourceOperationCoderFactory.getResourceOperationCoder(ri);
		// 设置语境路径
		rcr.setContextPath(contextPath);

		// 设置用户信息
		rcr.setUserInfo(userInfo);

		// 显示叶子参数固定设置为-1
		rcr.setShowLeaf(-1);
		//锁定按钮的开关
		rcr.setTab(tab);
		rcr.setUseModule(useModule);
		// 生成操作代码
		if (oprType == RESOURCE_OPERATION_EDIT) {
			return rcr.getEditOperationCode();
		} else if (oprType == RESOURCE_OPERATION_SHOW) {
			return rcr.getShowOperationCode();
		} else if (oprType == RESOURCE_OPERATION_MOVE) {
			return rcr.getMoveOperationCode();
		} else if (oprType == RESOURCE_OPERATION_REMOVE) {
			return rcr.getRemoveOperationCode();
		} else if (oprType == RESOURCE_OPERATION_RENAME) {
			return rcr.getRenameOperationCode();
		} else if (oprType == RESOURCE_OPERATION_SAVE_AS) {
			return rcr.getSaveAsOperationCode();
		}else if (oprType == RESOURCE_OPERATION_SHOW_CONFIG_SETTING) {
			return rcr.getShowConfigSettingOperationCode();			
		} 
		else if (oprType == RESOURCE_OPERATION_PRIVILEGE_SETTING) {
			return rcr.getPrivSettingOperationCode();
		}else if (oprType == RESOURCE_OPERATION_PUSH) {
			return rcr.getPushOperationCode();
		}else if (oprType == RESOURCE_OPERATION_STORE) {
			return rcr.getStoreOperationCode();
		}else if (oprType == RESOURCE_OPERATION_RUN) {
			return rcr.getRunOperationCode();
		}else if (oprType == RESOURCE_OPERATION_PRINT_PREVIEW) {
			return rcr.getPrintPreviewOperationCode();
		}else if (oprType == RESOURCE_OPERATION_EXPORT_EXCEL) {
			return rcr.getExportExcelOperationCode();
		}else if (oprType == RESOURCE_OPERATION_PUSH_MAIL) {
			return rcr.getPushMailOperationCode();
		}

		return rcr.getShowOperationCode();
	}


	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Passed to every coder by getOperationCode; it stays null unless setContextPath is called
	 * first.
	 */
	private String contextPath;

	private UserInfo userInfo;
	
	private	int currDicPriv;
	/**
	 * 启用锁定按钮,默认是关。
	 */
	private boolean tab=false;
	
	public int getCurrDicPriv() {
		return currDicPriv;
	}



	public void setCurrDicPriv(int currDicPriv) {
		this.currDicPriv = currDicPriv;
	}



	public boolean isTab() {
		return tab;
	}



	public void setTab(boolean tab) {
		this.tab = tab;
	}



	public boolean isUseModule() {
		return useModule;
	}



	public void setUseModule(boolean useModule) {
		this.useModule = useModule;
	}

	/**
	 * 模板为xml文件还是unv文件（false为xml,true为unv）
	 */
	private boolean useModule=false;

}
