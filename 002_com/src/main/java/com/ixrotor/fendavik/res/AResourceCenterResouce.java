/*
 * Builds the HTML fragments for one row of the resource center: the name link, icon, type label,
 * date tooltip, creator and modifier names, and the action links. Everything is read from the
 * fields, so resInfo, contextPath, ui, dicPriv and showLeaf must be set through the setters before
 * any getter runs. getOptions runs the protected get*Options steps in a fixed order into one
 * StringBuffer, with several steps gated by privilege bits from getResPriv. It then hands that
 * string to an IResOption class named under "ResOption" in ResOperatorConfigBuilder. getModifyUser
 * relies on getCreatorName having filled the two user-name fields.
 */
package com.ixrotor.fendavik.res;

import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.service.UserService;
import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.mis2.util.ResUtil;
import com.ixbeto.mis2.util.TypeConfig;
import com.ixbeto.mis2.util.TypeInfo;
import com.ixbeto.mis2.util.TypeOperation;
import com.ixbeto.report4.model.engine.ExtCellSet;
import com.ixrotor.common.log.Logger;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.utils.NGRPathUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class AResourceCenterResouce implements IResourceCenterResource {  
	private ResInfo resInfo;      // 文件对象
	/**
	 * Filled only by getCreatorName; getModifyUser treats an empty or null value here as "names
	 * not loaded yet".
	 */
	private String createUserName = ""; // 对应该文件的创建用户名
	/**
	 * Stays empty until getCreatorName succeeds; then holds either the mapped user name or the raw
	 * modifier code.
	 */
	private String modifyUserName = ""; // 对应该文件的修改用户名
	private String contextPath;        // 服务器上下文
	private UserInfo ui;        // 用户信息对象
	/**
	 * Not read by any check here; it is only copied into the move-to dialog URL.
	 */
	private int dicPriv;       // 所在目录权限
	/**
	 * Copied into the move-to dialog URL through getShowLeaf.
	 */
	private int showLeaf;      // 树型显示结构
	
	/**
	 * Uses the modify date when it is non-null, otherwise the create date, and returns a span
	 * whose alt shows the full value and whose text shows only the date part.
	 */
	public String getCreateDate() {
        String resModifyDate = resInfo.getResModifyDate();
        String resCreateDate = resInfo.getResCreateDate();
        String resDate = "";
        String resTime = "";
        if(resModifyDate == null) {
            resDate = resCreateDate;
            resTime = resCreateDate;
        }else {
            resDate = resModifyDate;
            resTime = resModifyDate;
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if(resDate == null || "".equals(resDate)) {
            //如果文件创建时间为空的话，显示空
        }else {
            // The date part is the first space-separated token; a 10-character token is taken as
            // already yyyy-MM-dd, so the text keeps that token and the alt keeps the whole string.
            String[] dates = resDate.split(" ");
            if (dates[0].length() == 10) {
                resTime = resDate;
                resDate = dates[0];
            }else {
                // A shorter token is parsed with the "dd-MM月 -yy" pattern and reformatted through
                // sdf2; on a parse failure the exception is dropped and both values stay raw. A
                // token longer than 10 characters is left unchanged in both values.
                if (dates[0].length() < 10) {
                    try {
                        SimpleDateFormat sdf=new SimpleDateFormat("dd-MM月 -yy");
                        resDate = sdf2.format(sdf.parse(resDate));
                        resTime = resDate;
                        // sdf2 output starts with the 10-character yyyy-MM-dd part, so this cut
                        // keeps only the date while resTime keeps the full timestamp.
                        resDate = resDate.substring(0,10);
                    }catch (Exception ee) {
                    }
                }
            }  
        }  
        return "<span style=\"behavior: url(hint.htc)\" son=\"divtip\" " + "alt=\"" + resTime + "\">" + resDate + "</span>";
    }  
	
	/**
	 * 返回创建用户名
	 */
	public String getCreatorName() {
		// Looks up the creator's and modifier's codes in a map of every user code to name, which
		// UserService loads through a fresh DBAccess on each call; the connection is closed in
		// finally.
		String resCreator = resInfo.getResCreator();
        String res_modifyuser = resInfo.getResModifyuser();
        //如果当前修改人信息为null，修改为空串
        if (res_modifyuser == null) {
        	res_modifyuser = "";
        }
        UserService us = new UserService();
        DBAccess dba = null;
        String creatorName = "";
        try {
            dba = new DBAccess();
            Map userNameMap = us.getUserName(dba);
            // A creator code missing from the map gives null, and that null is stored and
            // returned, so getModifyUser will trigger this lookup again.
            creatorName = (String)userNameMap.get(resCreator);
            createUserName = creatorName;
            
            // 如果找不到对应的名字，则将原值（即代码值）设置进去
            modifyUserName = (userNameMap.get(res_modifyuser) == null) ? res_modifyuser : (String)userNameMap.get(res_modifyuser);
        }catch (Exception ex) {
            // On failure the error is only logged at debug level, and the method returns "" with
            // both name fields left as they were.
            Logger.debug(ex.getMessage());
        }finally {
            if(dba != null) {
              dba.close();
            }
        }
        return creatorName;
	}
	
	/**
	 * modifyUserName只在 getCreatorName() 中初始化，这里手工调用一下，保证字段被初始化。
	 */
	public String getModifyUser() {
		// Loads the names lazily. If the creator has no mapped name, the whole user map is fetched
		// again on every call.
		if (createUserName == null || "".equals(createUserName)) {
			getCreatorName();
		}
		return modifyUserName;
	}
	
	/**
	 * 获取功能按钮
	 */
	public String getOptions() {
		StringBuffer options = new StringBuffer();
        // -1 when the read bit is missing, which makes every rptPric>0 test in the steps below
        // fail.
        int rptPric = getResPriv();
        String resId = getResID();
        String path = getContextPath();
        int resType = resInfo.getResType();
        int _docId = resInfo.getResFatherID(); //获得文件父目录的id
        String resName = getResInfo().getResName();
        ExtCellSet ecs = ExtCellSet.get();
        // The project name enables the push and store links only when it equals one specific
        // value.
        String productName = ecs.getProjectName();
        String Base64ResName = Base64Util.Base64Encode(resName);
        // The order of these calls is the order of the links in the output; getRunOptions and
        // getSaveAsOptions add nothing here and exist as override points.
        getEditOptions(rptPric,resType,options,path,resId,_docId);
        getMove2Options(rptPric,resType,options,path,resId,_docId);
        getDeleteOptions(rptPric,resType,options,resName,resId);
        getRenameOptions(rptPric,resType,options,path,resName,resId,productName);
        getSaveAsOptions(rptPric,resType,options,path,resId,_docId);
        getRunOptions(rptPric,resType,options,path,resId,_docId);
        getPrivOptions(rptPric,resType,options,path,resName,resId);
        getPushOptions(rptPric,resType,options,path,resName,resId,productName);
        getStoreOptions(rptPric,resType,options,path,resName,resId,productName,Base64ResName);
        getExtendOptions(rptPric,resType,options,path,resName,resId,productName);
        
        try {
			// A new instance of the configured class is created on every call. ResOptionImpl, for
			// instance, returns the options string unchanged.
			IResOption resOption = (IResOption) Class.forName(new ResOperatorConfigBuilder().getImplClassPath("ResOption")).newInstance();
			return resOption.getResOption(rptPric, resType, options.toString(), path, resName, resId);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only when one of the three caught reflection errors occurs; the links built
		// above are then returned without the hook.
		return options.toString();
	}

	protected void getPrivOptions(int rptPric, int resType, StringBuffer options, String path, String resName, String resId) {
		// Bit 16 (value 16) gates the authorization links; type 256 is the directory type, as
		// getTypeNameNotHtml also shows.
		if(rptPric>0 && (rptPric & 16) == 16){
			   if((resType != 256)){ //不是目录的时候有授权功能
			       // Only these types get a display-settings link, and it comes before the
			       // authorization link.
			       if((resType == 18) || (resType==13) || (resType==4) || (resType==8) || (resType==16) || (resType==32) || (resType==64)) {
			           options.append("<a href=\"javascript:void(0)\"").append("onclick=\"showDialogTop('" + path
			           + NGRPathUtils.getSWFPath()
			           + "proconsole/setGlobalshow/onlyparam.jsp?resID=" + resId + "&flag=report','展现设置',410,1000,success,cancle);\">展现设置</a>");
			           options.append("&nbsp;");
			       }
		             // Unlike the other steps, no &nbsp; is appended after this link.
		             options.append("<a href=\"javascript:void(0)\"")
		             .append("onclick=\"showDialogTop('" + path + NGRPathUtils.getSWFPath() 
		                     + "managefunction/purviewmanager/showPurview.jsp?resID="+ resId + "&flag=report','授权',500,800,success,cancle);\">授权</a>");
			   }
			  }
	}

	protected void getRunOptions(int rptPric, int resType, StringBuffer options, String path, String resId, int id) {
    }

	protected void getEditOptions(int rptPric, int resType, StringBuffer options, String path, String resId, int _docId) {
		// Bit 4 (value 4) gates editing, except for the listed types. The dialog gets the parent
		// directory id as resID and the resource's own id as reseditid.
		if (rptPric > 0 && (rptPric & 4) == 4 
			   && (resType != 512) && (resType!=10) && (resType != 12) && (resType != 13) && (resType != 14) 
			   && (resType !=17) && (resType !=18) && (resType != 11) && (resType != 256) && (resType != 9) 
			   && (resType != 10008) && (resType != 10009) && (resType != 22)&& (resType != 23) && (resType != 1024)) {
			   options.append("<a href=\"javascript:void(0)\"").append("onclick=\"showDialogTop('" + path 
					    + NGRPathUtils.getSWFPath() + "reportcenter/resource_create.jsp?resID="+_docId+"&reseditid="+resId+"','修改资源',450,870,success,cancle);\">修改</a>");
			   options.append("&nbsp;");
			  }
	}

	protected void getSaveAsOptions(int rptPric, int resType, StringBuffer options, String path, String resId, int _docId) {
    }

	protected void getMove2Options(int rptPric, int resType, StringBuffer options, String path, String resId, int _docId) {
		 // Same bit 4 as editing, but only directories are excluded; the dialog gets the parent id
		 // (as both dirID and docId) plus showLeaf and dicPriv, and calls deleteRow when it
		 // finishes.
		 if(rptPric>0 && (rptPric & 4) == 4 && resType != 256 ){//Move2             
            options.append("<a href=\"javascript:void(0)\"")
                .append("onclick=\"showDialogTop('" + path + NGRPathUtils.getSWFPath() + "reportcenter/moveDic.jsp?dirID=" + _docId)
                .append("&resID=" + resId + "&flag=report&docId=" + _docId + "&showLeaf=" + getShowLeaf() + "&dicPriv=" + dicPriv + "','移至',300,250,deleteRow,cancle);\">移至</a>");
            options.append("&nbsp;");
         }
	}

	protected void getDeleteOptions(int rptPric, int resType, StringBuffer options, String resName, String resId) {
		// Bit 8 gates deletion, and types 256, 22 and 23 never get it.
		if(rptPric>0 &&(rptPric & 8) == 8 && resType != 256 && resType!=22 && resType!= 23 ){// Delete
            options.append("<a href=\"javascript:void(0)\"")
                    .append("onclick=\"deleteReport("+resId+",'"+escapeHtml(escapeJs(resName))+"','"+ getTypeNameNotHtml() + "');\" class=\"delete\">删除</a>");
            options.append("&nbsp;");
        }
	}

	protected void getPushOptions(int rptPric, int resType, StringBuffer options, String path, String resName, String resId, String productName) {
		 if(rptPric>0 &&(rptPric & 16) == 16 && resType != 256 ){ //推送
             // Push needs bit 16, type 10001 and the matching project name, all together.
             if((resType == 10001) && ("ROS".equals(productName))){
                 options.append("<a href=\"javascript:void(0)\" onclick=\"pushOne("+ resId + ")\">推送</a>");
                 options.append("&nbsp;");
             }  
         }
	}

	protected void getStoreOptions(int rptPric, int resType, StringBuffer options, String path, String resName, String resId, String productName, String Base64ResName) {
		 // No privilege bit is checked; only the project name decides. The name travels
		 // Base64-encoded.
		 if("ROS".equals(productName)){ //收藏
             options.append("<a href=\"javascript:void(0)\"")
             .append(" onclick=\"showDialogTop('"+ path + NGRPathUtils.getSWFPath()
                         + "housedirectory/housemodule.jsp?sys_fid="+resId+"&res_name="+Base64ResName+"','收藏',150,420,'','');\">收藏</a>");
             options.append("&nbsp;");
         }
	}

	protected void getRenameOptions(int rptPric, int resType, StringBuffer options, String path, String resName, String resId, String productName) {
		// No privilege bit is checked here; only the resource type decides, including any type
		// TypeConfig marks as a grid-designer type.
		if(resType==17 || resType ==12 ||  TypeConfig.isGridDesignerType(resType) || resType==14 || resType==15 || resType == 10008 || resType == 10009){
	           options.append("<a href=\"javascript:void(0);\"")
	            .append("onclick=\"showDialogTop('" + path + NGRPathUtils.getSWFPath())
	            .append("reportcenter/reNameRaq.jsp?resId=" + resId)
	            .append("&resName=" + Base64Util.Base64Encode(resName))
	            .append("','重命名', 130,300,successreload,cancle)\">重命名</a>");
	           options.append("&nbsp;");
	       }// RENAME
	}

	public String getResDesc() {
		String resDesc = resInfo.getResDes();
        // A null description is returned as "".
        if(resDesc==null) resDesc = "";
        return resDesc;
	}

	public String getResID() {
		return String.valueOf(resInfo.getResID());
	}

	public String getResIcon() {
		StringBuffer resIcon = new StringBuffer();
        int typeGroup = ResUtil.getResTypeGroup(resInfo.getResType());
        // Type group 0 falls back to the generic icon 4.gif; any other group uses an icon file
        // named after the type number under the configured conf_style directory.
        if(typeGroup == 0) {
            resIcon.append("<img border=\"0\" src=\"../style/"+ ReadConfInfo.getPropery("conf_style") + "/createRes16/4.gif\">");
        }else {
            resIcon.append("<img border=\"0\" src=\"../style/"+ ReadConfInfo.getPropery("conf_style") + "/createRes16/"+  resInfo.getResType() + ".gif\">");
        }
        return resIcon.toString();
	}
	
	public String getReportPath() {
	    String reportPath = resInfo.getResServerPath();
	    // Keeps the directory of the server path by cutting at the last '/' or, when there is
	    // none, the last '\'; for example a/b/c.raq gives a/b. A null or empty path falls back to
	    // the default argument-file path.
	    if(null != reportPath && !"".equals(reportPath)) {
	        if(reportPath.lastIndexOf("/") != -1) {
	            reportPath = reportPath.substring(0,reportPath.lastIndexOf("/"));
	        }else if(reportPath.lastIndexOf("\\") != -1) {
	            reportPath = reportPath.substring(0,reportPath.lastIndexOf("\\"));
	        }
	    }else {
	        reportPath = NGRPathUtils.getFreedomOrComplexRaqArgFilePath();
	    }
		return reportPath;
	}

	protected String getShowUrl(String resUrl) {
		// Assumes resUrl starts with contextPath plus one separator: with contextPath /app and
		// resUrl /app/x.jsp?sys_fid=5, substring(5) is x.jsp?sys_fid=5 and the result is
		// /app/x.jsp?sys_fid=5. A resUrl shorter than contextPath + 1 throws.
		int length = contextPath.length();
        String showurl = contextPath + "/" + resUrl.substring(length + 1, resUrl.length());
        return showurl;
	}

	public String getResName() {
		//获得系统配置信息
        String tab = ReadConfInfo.getPropery("conf_tab");
        //资源管理例用tab的否是生效
        String useTab = ReadConfInfo.getPropery("conf_resUseTab");
        boolean flag= false;
        if("1".equals(useTab)) {
            flag = true;
        }  
       // Both branches below choose the link form from conf_tab being "true", conf_resUseTab being
       // "1" and resOpenWith being 1.
       boolean  isEncode = (resInfo.getResIsEncodePath() == 1) ? true : false;
       String resUrl = getResUrl();
        int resOpenWith = getResInfo().getResOpenWith();
        StringBuffer dicResName = new StringBuffer();
        String resName = getResInfo().getResName();
        String resId = this.getResID();
        // htmlName is for text and attributes; jsName is for JS string literals inside attributes.
        String htmlName = escapeHtml(resName);
        String jsName = escapeHtml(escapeJs(resName));
        // Every character that is not a letter, digit, _ or $ becomes _, so the result can be used
        // as a form name in submitShow; for example a b-c gives namea_b_c.
        String showFormName = "name" + resName.replaceAll("[^\\p{L}\\p{N}_$]", "_");
        if(isEncode == false) {
            String showurl = getShowUrl(resUrl);
            if("true".equals(tab)) {
               if(flag) {
                   if(resOpenWith==1) {//不用tab打开
                       dicResName.append("<a href=\""+resUrl+"\" target=\"_blank\"")
                               .append(" title=\"" + htmlName + "\">" + htmlName +"</a>");
                   }else {
                        dicResName.append("<a href=\"javascript:void(0)\" ")
                          .append("onclick=\"operate("+resId+",'3')\" ")
                          .append("title=\"" + htmlName + "\">" + htmlName +"</a>");
                   } 
               }else {
                   // Without the tab setting, the row posts a hidden form to ../../RBP-<id> in a
                   // new window, with the display name and the context-relative URL as fields.
                   dicResName.append("<form name=\"" + showFormName + "\"" + " action=\"../../RBP-"  + resId + "\" method=\"post\" target=\"_blank\">")
                     .append("<input type=\"hidden\" name=\"showName\" value=\"" + htmlName + "\">")
                     .append("<a href=\"#\" onclick=\"submitShow(" + showFormName + ")\"")
                     .append(" title=\"" + htmlName + "\" alt=\"名称：" + htmlName + "\">" + htmlName + "</a>")
                     .append("<input type=hidden name=\"url\" value=\"" + showurl + "\"></form>");
               }
            }else {
                dicResName.append("<a href=\"" + resUrl + "\" target=\"_blank\"")
                .append(" title=\"" + htmlName + "\" alt=\"名称："+ htmlName + "\">" + htmlName + "</a>");
            }
        }else {
            if("true".equals(tab)) { 
               if(flag) {
                   if(resOpenWith==1) {//不用tab打开
                       // Hyphens in the name become underscores before escaping, only for this
                       // window-open call.
                       dicResName.append("<a href=\"javascript:void(0)\" ")
                                   .append("onclick=\"ModifyArticlewinOpen3('"+resUrl+"','"+escapeHtml(escapeJs(resName.replaceAll("-","_")))+"','yes',0);\" ")
                                   .append("title=\"" + htmlName + "\" alt=\"名称："+ htmlName + "\">" + htmlName + "</a>");
                    }else {
                        // Sends the title, URL and resIdForTab to a frame four levels up with
                        // postMessage, as one "~"-separated string.
                        dicResName.append("<a href=\"javascript:void(0)\" ")
                        .append("onclick=\"parent.parent.parent.parent.postMessage(\'rbp_content\',\'title:"+jsName+"~url:"+resUrl+"&resIdForTab="+resId+"~tab:true\',\'9\')\" ")
                        .append("title=\"" + htmlName + "\" alt=\"名称："+ htmlName + "\">" + htmlName + "</a>");  
                    } 
               }else {
                   // Same form post as the non-encoded branch, but it carries resUrl itself
                   // instead of showurl.
                   dicResName.append("<form name=\"" + showFormName + "\"" + " action=\"../../RBP-"  + resId + "\" method=\"post\" target=\"_blank\">")
                     .append("<input type=\"hidden\" name=\"showName\" value=\"" + htmlName + "\">")
                     .append("<a href=\"#\"  onclick=\"submitShow(" + showFormName + ")\" ")
                     .append("alt=\"名称：" + htmlName + "\">" + htmlName + "</a>")
                     .append("<input type=hidden name=\"url\" value=\"" + resUrl + "\"></form>");
               }
            }else {
                dicResName.append("<a href=\"" + resUrl + "\" target=\"_blank\"")
                .append(" title=\"" + htmlName + "\" alt=\"名称："+ htmlName + "\">" + htmlName +"</a>");
            } 
        }
        return dicResName.toString();
	}

	private static String escapeHtml(String s) {
		// Null is returned as null. Each of & < > " ' becomes its entity, so the result is safe to
		// place inside a double- or single-quoted attribute.
		if (s == null) return s;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escapeJs(String s) {
		if (s == null) return s;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public int getResPriv() {
		// The permission value is a bit set: 1 read, 4 edit/move, 8 delete, 16 authorize/push. For
		// example 21 (16+4+1) is kept, while 20 lacks bit 1 and becomes -1.
		int rptPric = resInfo.getIsysBack();
        if(rptPric<=0 || (rptPric & 1) == 0) {
            rptPric = -1;  //如果权限小于0或者读取标志没有的话
        }
        return rptPric;
	}

	/**
	 * 得资源类型名称
	 */
	protected String getTypeNameNotHtml() {
		String resTypeName = "";
        resTypeName = TypeConfig.getTypeName(resInfo.getResType());
        // Any type name containing "文章" collapses to that single word; type 256 is then forced to
        // "目录" whatever the config says.
        if (resTypeName != null && resTypeName.contains("文章")) {
            resTypeName = "文章";
        }
        if(resInfo.getResType() == 256) {
            resTypeName = "目录";
        }
		return resTypeName;
	}

	public String getResTypeName() {
		String resTypeName = getTypeNameNotHtml();
		// &#10; puts the type and the resource ID on separate lines of the tooltip.
		return  "<span son=\"divtip\" alt=\"资源类型：" + resTypeName + "&#10;"
                + "资源编号：" + resInfo.getResID() + "\">" + resTypeName + "</span>";
	}

	public String getResPath() {
		String resPath = "";
        // Starts from the type's show-URL template; when it is empty, the resource's own path is
        // used. Otherwise the query part of the resource path is appended, so template t.jsp with
        // path x.jsp?a=1 gives t.jsp?a=1.
        resPath = TypeConfig.getTypeInfoById(getResInfo().getResType()).getTypeShowUrl();
        //判断是否要匹配类型信息中的模板
        String tempPath = getResInfo().getResPath();
        //判断tempPath里是否包含参数
        String resPathParam = "";
        if(tempPath!=null&&tempPath.indexOf("?")!=-1){
            resPathParam = tempPath.substring(tempPath.indexOf("?"),tempPath.length());
        }
        
        if ("".equals(resPath))
        {
            resPath =  tempPath;
        }
        else
        {
            resPath = resPath + resPathParam;
        }
        // A shortcut resource gets its URL from ResUtil using the current user; if that fails, the
        // stack trace is printed and the template-based path is returned.
        if (getResInfo().getResType() == 10002/*快捷方式*/)
        {
    
            DBAccess dba = null;
            try {
                dba = new DBAccess();
                
                resPath = ResUtil.getShortcutUrl(this.ui, getResInfo().getResID(), dba);
            }catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(dba!=null) {
                  dba.close();
                }
            }
            return resPath;
        }
		return resPath;
	}

	public String getResUrl() {
		// getResPath gives a path relative to the context, which is prefixed here.
		String resUrl = getContextPath() + getResPath();
		boolean isEncode = (resInfo.getResIsEncodePath() == 1) ? true : false;
        int resType = resInfo.getResType();
        String resId = this.getResID();
        // Encoded resources are routed through /function by ID, except types 10000, 21 and 10005,
        // which keep their real path.
        if (isEncode && resType != 10000 && resType != 21 && resType != 10005)  //这几类资源的链接不作加密
        {
            resUrl = getContextPath() + "/function?sys_fid=" + resId + "&sys_pritype=1" + "&sys_mode=T_Res";
        }
        
        //将资源ID传给程序
        if (resUrl.indexOf("?") != -1){
            resUrl = resUrl + "&sys_fid=" + resId;
        }else{
            resUrl = resUrl + "?sys_fid=" + resId;
        }
        
        //权限综合报表和个人任务需要替换显示参数中的关键字。
        if(resUrl.indexOf("showReport1.jsp") != -1 ||
        		resUrl.indexOf("showpersonal.jsp") != -1 ||
        		resUrl.indexOf("showReportFlow_arg.jsp") != -1||
        		resUrl.indexOf("showReportFlowjsp") != -1 ||
        		resUrl.indexOf("showReport2.jsp") != -1){
            resUrl = ResUtil.doWithUrl(resUrl);
        }
        
		return resUrl;
	}

	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo res) {
		this.resInfo = res;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String appname) {
		this.contextPath = appname;
	}

	public UserInfo getUserInfo() {
		return ui;
	}

	public void setUserInfo(UserInfo ui) {
		this.ui = ui;
	}
	
	public int getDicPriv() {
		return dicPriv;
	}
	
	public void setDicPriv(int priv) {
		dicPriv = priv;
	}

	public int getShowLeaf() {
		return showLeaf;
	}

	public void setShowLeaf(int showLeaf) {
		this.showLeaf = showLeaf;
	}

	protected void getExtendOptions(int rptPric, int resType, StringBuffer options,String path, String resName, String resId, String productName) {
		//扩展类型的操作按钮
        TypeInfo typeInfo = TypeConfig.getTypeInfoById(resType); 
        if (typeInfo != null) {
            List typeOpList =  typeInfo.getTypeOpList();
            if(typeOpList != null){
                for (int k = 0; k < typeOpList.size(); k++) {
                    TypeOperation typeOp = (TypeOperation) typeOpList.get(k);
                    String link = typeOp.getOpLink() + "?resID=" + resId +"&model=" + typeOp.getOpType(); 
                    // Operation type 2 is additionally gated on bit 4, the same bit as the edit
                    // link.
                    if (typeOp.getOpType()==2){ //修改按钮再加一个成对的修改权限的校验
                        if ( (rptPric & 4) != 4) {
                            continue;
                        }
                    }     
                    // Target 1 opens a 400x870 dialog; any other target opens a 500x750 window
                    // through winOpen.
                    if (typeOp.getOpTarget()==1){
                        options.append("&nbsp;<a href=\"javascript:void(0)\"").append("id=" + typeOp.getOpName() + " onclick=showDialog('"
                        		+ link + "','','',400,870,'','')>" + typeOp.getOpName() + "</a>");							                      
                    }else{
                        options.append("&nbsp;<a href=\"javascript:void(0)\"").append("id=" + typeOp.getOpName() + " onclick= winOpen('"
                        		+ link + "','',500,750,0,0) >" + typeOp.getOpName() + "</a>");
                    }
                }
            }
        }
	}
}
