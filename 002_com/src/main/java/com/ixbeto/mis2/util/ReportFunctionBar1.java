/*
 * Builds the HTML toolbar shown above a report page, choosing buttons by a numeric report type
 * code. The constructor reads the context path, the session user and the configured style folder,
 * and pre-renders one image tag per built-in action under that folder. The two-argument build
 * first loads database-defined buttons for the resource through getFuncBtn, which fills the shared
 * FuncBtnLst and runs link paths through doWithUrl, then appends fixed links whose onclick
 * handlers are page-side script functions. The three-argument build skips the database buttons and
 * uses its flag to hide the submit, subscription and homepage links.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.license.util.LicenseGezUtils;
import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixrotor.common.util.Base64Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>Title: 报表功能条类</p>
 * <p>Description: 主要根据报表类型来生成报表功能条</p>
 * <p>Details:
 * <ul>
 * <li>内部封装报表自身的功能按钮,比如打印等</li>
 * <li>根据资源ID(resId)到表T_FunctionButton、RT_ResButton来查找相关的功能按钮</li>
 * </ul>
 * </p>
 */
public class ReportFunctionBar1
{
	// 报表的种类
	private static final int TYPE_SIMPLE_REPORT = 4;

	/**
	 * Type codes are only ever compared with == or !=, so they act as distinct codes, not
	 * combinable bit flags.
	 */
	private static final int TYPE_SIMPLE_INPUT = 8;

	private static final int TYPE_DBD_COMPONENT = 11;

	private static final int TYPE_ROW_INPUT = 16;

	private static final int TYPE_INPUT_GROUP = 32;
	private static final int TYPE_SIMPLE_GROUP = 64;

	private static final int TYPE_CUSTOM_INPUT = 512;
	private static final int TYPE_FREE_REPORT = 128;

	/**
	 * Set by the constructor; every absolute link written by this class starts with it.
	 */
	private String root = "";
	private String style = "s1";
	/**
	 * Rebuilt on each getFuncBtn call and read right after by build, so an instance should not run
	 * two builds at once.
	 */
	private List FuncBtnLst = null;
	private String printImage = "";
	private String excelImage = "";
	private String pdfImage = "";
	private String wordImage = "";
	private String textImage = "";
	private String firstPageImage = "";
	private String lastPageImage = "";
	private String prevPageImage = "";
	private String nextPageImage = "";
	private String submitImage = "";
	private String importExcelImage = "";
	private String insertImage = "";
	private String appendImage = "";
	private String deleteImage = "";
	private String checkAll = "";
	private String homepageImage = "";
	private String orderImage = "";
	private String templateImage = "";
	private String resultImage = "";
	/**
	 * Read from the session attribute sys_UserInfo and passed to the privilege check for
	 * linked-resource buttons.
	 */
	private UserInfo userInfo = null;
  /**
   * Folder that all toolbar images load from; it ends with a slash so file names can be appended
   * directly.
   */
  String stylePath = "";

	/**
	 * Must run inside a request with a session, since it calls getSession and reads the user from
	 * it.
	 */
	public ReportFunctionBar1(HttpServletRequest request, String styleName)
	{
		root = request.getContextPath();
		userInfo = (UserInfo) request.getSession().getAttribute(
				"sys_UserInfo");
		//取当前样式
		style = ReadConfInfo.getPropery("conf_style");
		// Example: a context path of /app and a configured style of s1 give /app/mis2/style/s1/.
		stylePath = root+"/mis2/style/"+ style+"/";

		// Each of these fields holds a complete img tag, so the build methods only wrap it in an
		// anchor.
		printImage = "<img src=\"" + stylePath
		+ "print.gif\" border=\"no\" alt=\"打印\" title=\"打印\">";
		excelImage = "<img src=\"" + stylePath
		+ "excel.gif\" border=\"no\" alt=\"导出Excel\" title=\"导出Excel\">";
		pdfImage = "<img src=\"" + stylePath
		+ "pdf.gif\" border=\"no\" alt=\"导出PDF\" title=\"导出PDF\">";
		wordImage = "<img src=\"" + stylePath
		+ "doc.gif\" border=\"no\" alt=\"导出Word\" title=\"导出Word\">";
		textImage = "<img src=\"" + stylePath
		+ "text.gif\" border=\"no\" alt=\"导出Text\" title=\"导出Text\">";
		firstPageImage = "<img src=\"" + stylePath
		+ "firstpage.gif\" border=\"no\" alt=\"最前页\" title=\"最前页\">";
		lastPageImage = "<img src=\"" + stylePath
		+ "lastpage.gif\" border=\"no\" alt=\"最后页\" title=\"最后页\">";
		prevPageImage = "<img src=\"" + stylePath
		+ "prevpage.gif\" border=\"no\" alt=\"上一页\" title=\"上一页\">";
		nextPageImage = "<img src=\"" + stylePath
		+ "nextpage.gif\" border=\"no\" alt=\"下一页\" title=\"下一页\">";
		submitImage = "<img src=\"" + stylePath
		+ "savedata.gif\" border=\"no\" alt=\"提交\" title=\"提交\">";
		importExcelImage = "<img src=\"" + stylePath
		+ "excel-input.gif\" border=\"no\" alt=\"导入Excel\" title=\"导入Excel\">";
		insertImage = "<img src=\"" + stylePath
		+ "insert.gif\" border=\"no\" alt=\"插入\" title=\"插入\">";
		appendImage = "<img src=\"" + stylePath
		+ "addnode.gif\" border=\"no\" alt=\"添加\" title=\"添加\">";
		deleteImage = "<img src=\"" + stylePath
		+ "delnode.gif\" border=\"no\" alt=\"删除\" title=\"删除\">";
		homepageImage = "<img src=\"" + stylePath
		+ "add-to-home.gif\" border=\"no\" alt=\"添加到首页\" title=\"添加到首页\">";
		orderImage = "<img src=\"" + stylePath
		+ "subscribe.gif\" border=\"no\" alt=\"订阅\" title=\"订阅\">";
		templateImage = "<img src=\"" + stylePath
		+ "collection-template.gif\" border=\"no\" alt=\"收藏模板\" title=\"收藏模板\">";
		resultImage = "<img src=\"" + stylePath
		+ "collection-result.gif\" border=\"no\" alt=\"收藏结果\" title=\"收藏结果\">";
		// Unlike the other icons, this one sits in a subfolder of the style folder.
		checkAll = "<img src=\"" + stylePath+ "csh_bluebooks/iconCheckAll.gif\" border=\"no\" alt=\"全选\" title=\"全选\">";

	}

	/**
	 * Returns the toolbar markup for a resource; if anything throws, including a non-numeric
	 * resType, the partial output is dropped and an empty string is returned.
	 */
	public String build(String resType, String resId)
	{
		StringBuffer html = new StringBuffer();
		try
		{
			int type = Integer.parseInt(resType, 10);
			// Must run before the loop below, because it replaces FuncBtnLst; if the lookup fails
			// the list stays empty and no database buttons are drawn.
			getFuncBtn(resId);
			for(int i=0;i<FuncBtnLst.size();i++){
				ReportFuncIcon rfi = (ReportFuncIcon)FuncBtnLst.get(i);
				// Every database button uses the same configured image (conf_funcBtnImage) and
				// shows its title only as alt text; URL and target come from the row.
				html.append("   <a href=\"" + rfi.getURL()
						+ "\" target=\""+rfi.getTarget()+"\">"
						+ "<img src=\""+stylePath+ReadConfInfo.getPropery("conf_funcBtnImage")+"\" border=\"0\" alt=\""
						+ rfi.getTitle() + "\">"
						+"</a>\n");
			}
		

			// Worked case for type 8: a _submitTable submit link here, then print and four
			// exports, Excel import, the license-dependent links, the zoom select and the
			// page-count span, with no paging arrows since only types 4 and 11 get them.
			if ((type == TYPE_SIMPLE_INPUT)
					|| (type == TYPE_CUSTOM_INPUT))
			{
				html
				.append("	<a href=\"#\" onclick=\"_submitTable(report1); return false;\">"
						+ submitImage + "</a>\n");
			}
			// Row-input reports get row editing links; select-all and delete call selcheck and
			// deleteRows instead of the report1 helpers.
			if (type == TYPE_ROW_INPUT)
			{
				html
				.append("	<a href=\"#\" onclick=\"_submitRowInput(report1); return false;\">"
						+ submitImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"_insertRow(report1); return false;\">"
						+ insertImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"_appendRow(report1); return false;\">"
						+ appendImage + "</a>\n");
				html
				.append("	<a href=\"javascript:void(0)\" onclick=\"selcheck(); return false;\">"
						+ checkAll + "</a>\n"); //checkbox全选按钮
				html
				.append("	<a href=\"javascript:void(0)\" onclick=\"deleteRows(); return false;\">"
						+ deleteImage + "</a>\n"); //checkbox删除按钮

			}
			
			if (type == TYPE_SIMPLE_GROUP)
			{
				html
				.append("	<a href=\"#\" onclick=\"group_print(); return false;\">"
						+ printImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"group_saveAsExcel(); return false;\">"
						+ excelImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"group_saveAsPdf(); return false;\">"
						+ pdfImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"group_saveAsWord(); return false;\">"
						+ wordImage + "</a>\n");
			}
			
			// Input groups get their own submit, row, print, export and import set; the else
			// branch gives report1 print and exports only to types 4, 8, 512 and 16.
			if (type == TYPE_INPUT_GROUP)
			{
				html
				.append("	<a href=\"#\" onclick=\"group_submit();\">"
						+ submitImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"group_insertRow();\">"
						+ insertImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"group_appendRow();\">"
						+ appendImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"group_deleteRow();\">"
						+ deleteImage + "</a>\n");
				
				html
				.append("	<a href=\"#\" onclick=\"group_print(); return false;\">"
						+ printImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"group_saveAsExcel(); return false;\">"
						+ excelImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"group_saveAsPdf(); return false;\">"
						+ pdfImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"group_saveAsWord(); return false;\">"
						+ wordImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"group_importExcel();return false;\">"
						+ importExcelImage + "</a>\n");
			}
			else
			{
				if ( (type == TYPE_SIMPLE_REPORT || type == TYPE_SIMPLE_INPUT || type == TYPE_CUSTOM_INPUT || type == TYPE_ROW_INPUT
							) )
				{
					html
					.append("	<a href=\"#\" onclick=\"report1_print(); return false;\">"
							+ printImage + "</a>\n");
					html
					.append("	<a href=\"#\" onclick=\"report1_saveAsExcel(); return false;\">"
							+ excelImage + "</a>\n");
					html
					.append("	<a href=\"#\" onclick=\"report1_saveAsPdf(); return false;\">"
							+ pdfImage + "</a>\n");
					html
					.append("	<a href=\"#\" onclick=\"report1_saveAsWord(); return false;\">"
							+ wordImage + "</a>\n");
					html
					.append("	<a href=\"#\" onclick=\"report1_saveAsText(); return false;\">"
							+ textImage + "</a>\n");
				}
			}

			// Excel import for single-report input types; input groups already received
			// group_importExcel above.
			if ( (type == TYPE_SIMPLE_INPUT
					|| type == TYPE_ROW_INPUT
					|| type == TYPE_CUSTOM_INPUT))
			{
				html
				.append("	<a href=\"#\" onclick=\"report1_importExcel(); return false;\">"
						+ importExcelImage + "</a>\n");
			}

			// Subscription, result and template links appear only when the MIS2_ORDER license item
			// is present.
			if (LicenseGezUtils.isInLicense("MIS2_ORDER"))
			{
				if (LicenseGezUtils.isInLicense("报表订阅")&& type != TYPE_FREE_REPORT){
					// resId is URL-encoded so it is passed safely as the jobid query value.
					html.append( "	<a href=\"" + root + "/mis2/schedule/taskmanage/order.jsp?jobid="+ encodeParam(resId) +"\" target=\"_blank\">"
							+ orderImage + "</a>\n");
				}
				if (type != TYPE_FREE_REPORT && type != TYPE_SIMPLE_GROUP && type != TYPE_INPUT_GROUP && type !=TYPE_CUSTOM_INPUT) {
					html.append("	<a href=\"#\" onclick=\"reportmis_houseResult(); return false;\">"+ resultImage + "</a>\n");
				}
				  html.append("	<a href=\"#\" onclick=\"reportmis_houseTemplate(); return false;\">"+ templateImage + "</a>\n");
			}
			// The add-to-homepage link appears when the MIS2_DASHBOARD_HOMEPAGE item is not
			// licensed.
			if (!LicenseGezUtils.isInLicense("MIS2_DASHBOARD_HOMEPAGE"))
			{
				html.append("	<a href=\"#\" onclick=\"winOpen('"+root+"/mis2/homepage/addHP.jsp?sys_fid="+encodeParam(resId)+"','_blank',125,400,0,0);\">"
						+ homepageImage + "</a>\n");
			}
			if (type != TYPE_SIMPLE_GROUP && type != TYPE_INPUT_GROUP && type != TYPE_FREE_REPORT )// 如果不是组报表或自由报表 加入 缩放比例
			{
				// The select is left empty here; the zoom handler and any options belong to the
				// page script.
				html.append("	<span class=\"report-tools-span\">缩放比例：</span><select name=\"rq_scale_mode\" onchange=\"zoom(this.value);\"></select>\n");
			}

			if (type == TYPE_SIMPLE_REPORT
					|| type == TYPE_DBD_COMPONENT)
			{
				// Each paging call is wrapped in try/catch so a page without report1 paging
				// functions does not raise script errors.
				html
				.append("	<a href=\"#\" onclick=\"try{report1_toPage(1);}catch(e){} return false;\">"
						+ firstPageImage + "</a>");
				html
				.append("	<a href=\"#\" onclick=\"try{report1_toPage(report1_getCurrPage()-1);}catch(e){} return false;\">"
						+ prevPageImage + "</a>");
				html
				.append("	<a href=\"#\" onclick=\"try{report1_toPage(report1_getCurrPage()+1);}catch(e){} return false;\">"
						+ nextPageImage + "</a>");
				html
				.append("	<a href=\"#\" onclick=\"try{report1_toPage(report1_getTotalPage());}catch(e){} return false;\">"
						+ lastPageImage + "</a>");
			}
			// Group reports get no page-count span; every other type, including unknown codes,
			// gets one.
			if (type == TYPE_INPUT_GROUP || type == TYPE_SIMPLE_GROUP)
			{
			}
			else
			{
				html
				.append("	<span class=\"report-tools-span\">共<span id=\"t_page_span\"></span>页/第<span id=\"c_page_span\"></span>页</span>");
			}

		}catch (Exception e){
				html = new StringBuffer();
				e.printStackTrace();
		}
		return html.toString();
	}

	/**
	 * Fills FuncBtnLst with the buttons linked to resId; a null or non-numeric resId throws inside
	 * the try and leaves the list empty.
	 */
	private void getFuncBtn(String resId){
		DBAccess dba = null;
		DBAccess dba2 = null;
		java.sql.ResultSet rs = null;
		String qrySql = null;
		FuncBtnLst = new ArrayList();
		ReportFuncIcon rfi = null;
		int btnType = 0;
		try{
			dba = new DBAccess();
			long resIdValue = Long.parseLong(resId.trim());
			// resId is parsed to a long before being concatenated, so only a number reaches the
			// SQL text.
			qrySql = "select a.Btn_ID,a.Btn_Title,a.Btn_Type,a.Btn_ReferRes,a.Btn_ActionURL,a.Btn_Target from RT_ResButton b,T_FunctionButton a where a.Btn_ID=b.Btn_ID and b.Res_ID="+resIdValue;
			rs = dba.executeQuery(qrySql);
			while(rs!=null&&rs.next()){
			    rfi = new ReportFuncIcon();
          rfi.setTitle(rs.getString("Btn_Title"));
          rfi.setTarget(rs.getString("Btn_Target"));
          btnType = rs.getInt("Btn_Type");
          int ReferRes = rs.getInt("Btn_ReferRes");
          // Type 1 buttons point to another resource and take their URL from t_res; type 2 use the
          // stored action URL; any other type is added with no URL set.
          if(btnType == 1){//如果是关联资源
            // Buttons whose referenced resource fails the privilege check are skipped, not added.
            if(!Privilege.hasPrivileges(userInfo, ReferRes, 1, dba)) continue;
            String sql1 = "select Res_IsEncodePath,res_path from t_res where res_id="+ReferRes;
            // This second query reuses the same connection while the outer result set is still
            // being read.
            ResultSet rs1 = dba.executeQuery(sql1);
            if(rs1!=null&&rs1.next()){
              boolean encodePath = (rs1.getInt("Res_IsEncodePath")==1);
              // With Res_IsEncodePath equal to 1 the link goes through /function with sys_fid,
              // sys_pritype=1 and sys_mode=T_Res; otherwise it is the stored res_path with
              // &sys_fid appended, which assumes the path already holds a query string.
              String funcBtnPath = encodePath?root +
    						"/function?sys_fid=" + ReferRes + "&sys_pritype=1&sys_mode=T_Res":root+"/"+rs1.getString("res_path")+"&sys_fid="+ReferRes;
              //处理raq path
              funcBtnPath = doWithUrl(funcBtnPath);
              rfi.setURL(funcBtnPath);
            }
          }else if(btnType == 2){//如果是自定义
            rfi.setURL(rs.getString("Btn_ActionURL"));
          }
          // Added even when t_res had no row for the resource, in which case the URL stays unset.
          FuncBtnLst.add(rfi);
        }//end while
		}
		catch (Exception e){
			e.printStackTrace();
		}
    finally{
      // Closing the DBAccess is the only cleanup here; both result sets came from it.
      if(dba!=null) dba.close();
    }
	}
  
  /**
   * String.valueOf turns a null value into the text null before encoding; UTF-8 is a standard Java
   * charset, so the empty-string fallback should not be reached.
   */
  private static String encodeParam(String value){
    try {
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return "";
    }
  }

  /**
   * Base64-encodes up to three parts of a linked report URL: the template name, the arg value and
   * the rpg section.
   */
  private String doWithUrl(String url){
    // 在页标栏链接到报表，需要对报表模板和报表参数进行base64处理
    // 传给报表的模板名称进行base64处理
    if (url.toLowerCase().indexOf("raq") != -1 &&
        url.toLowerCase().indexOf("raq") != url.toLowerCase().lastIndexOf("raq")) {
      // Takes the text from four characters after the first raq, skipping raq and one separator,
      // through the end of the next raq; for a path ending in ?raq=sales.raq this is sales.raq.
      String oldRaqString = url.substring(url.indexOf("raq") + 4,
                                          url.indexOf("raq",
          url.indexOf("raq") + 3) + 3);
      String newRaqString = Base64Util.Base64Encode(oldRaqString);
      // replaceAll treats its first argument as a regular expression, so it replaces every match
      // of the extracted text, not only the first.
      url = url.replaceAll(oldRaqString, newRaqString);
    }
    // 传给报表的参数进行base64处理
    if (url.toLowerCase().indexOf("&arg=") != -1) {
      // The arg value runs from just after &arg= up to the end of the last raq in the URL.
      String oldArgString = url.substring(url.indexOf("&arg=") + 5,
                                          url.lastIndexOf("raq") + 3);
      String newArgString = Base64Util.Base64Encode(oldArgString);
      url = url.replaceAll(oldArgString, newArgString);
    }
    // Same extraction as for raq, applied to a second rpg occurrence.
    if (url.toLowerCase().indexOf("rpg") != -1 &&
        url.toLowerCase().indexOf("rpg") != url.toLowerCase().lastIndexOf("rpg")) {
      String oldRpgString = url.substring(url.indexOf("rpg") + 4,
                                          url.indexOf("rpg",
          url.indexOf("rpg") + 3) + 3);
      String newRpgString = Base64Util.Base64Encode(oldRpgString);
      url = url.replaceAll(oldRpgString, newRpgString);
    }
    return url;

  }

	/**
	 * Variant without database buttons; flag 1 enables submit links, and any nonzero flag enables
	 * the subscription and homepage links.
	 */
	public String build(String resType, String resId, int flag)
	{
		StringBuffer html = new StringBuffer();
		try
		{
			int type = Integer.parseInt(resType, 10);
			if (  (	type == TYPE_SIMPLE_INPUT
					|| type == TYPE_CUSTOM_INPUT
							)
					&& flag == 1)
			{
				html
				.append("	<a href=\"#\" onclick=\"_submitTable(report1); return false;\">"
						+ submitImage + "</a>\n");
			}
			if (type == TYPE_ROW_INPUT)
			{
				// Row editing links stay visible when flag is not 1; only submit is hidden, and
				// delete here calls _deleteRow.
				if (flag == 1)
				{
					html
					.append("	<a href=\"#\" onclick=\"_submitRowInput(report1); return false;\">"
							+ submitImage + "</a>\n");
				}
				html
				.append("	<a href=\"#\" onclick=\"_insertRow(report1); return false;\">"
						+ insertImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"_appendRow(report1); return false;\">"
						+ appendImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"_deleteRow(report1); return false;\">"
						+ deleteImage + "</a>\n");
			}
			if (type == TYPE_SIMPLE_GROUP)
			{
				html
				.append("	<a href=\"#\" onclick=\"group_print(); return false;\">"
						+ printImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"group_saveAsExcel(); return false;\">"
						+ excelImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"group_saveAsPdf(); return false;\">"
						+ pdfImage + "</a>\n");
				html
				.append("	<a href=\"#\" onclick=\"group_saveAsWord(); return false;\">"
						+ wordImage + "</a>\n");
			}
			// Only the group submit depends on the flag; the other group links are always shown
			// for input groups.
			if (type == TYPE_INPUT_GROUP)
			{
				if (flag == 1){
					html.append("	<a href=\"#\" onclick=\"group_submit();\">"+ submitImage + "</a>\n");
				}
				html.append("	<a href=\"#\" onclick=\"group_insertRow();\">"+ insertImage + "</a>\n");
				html.append("	<a href=\"#\" onclick=\"group_appendRow();\">"+ appendImage + "</a>\n");
				html.append("	<a href=\"#\" onclick=\"group_deleteRow();\">"+ deleteImage + "</a>\n");

				html.append("	<a href=\"#\" onclick=\"group_print(); return false;\">"+ printImage + "</a>\n");
				html.append("	<a href=\"#\" onclick=\"group_saveAsExcel(); return false;\">"+ excelImage + "</a>\n");
				html.append("	<a href=\"#\" onclick=\"group_saveAsPdf(); return false;\">"+ pdfImage + "</a>\n");
				html.append("	<a href=\"#\" onclick=\"group_saveAsWord(); return false;\">"+ wordImage + "</a>\n");
				html.append("	<a href=\"#\" onclick=\"group_importExcel();return false;\">"+ importExcelImage + "</a>\n");
			}
			else
			{
				if ( (type == TYPE_SIMPLE_REPORT || type == TYPE_SIMPLE_INPUT || type == TYPE_CUSTOM_INPUT || type == TYPE_ROW_INPUT
									) )
				{
					html.append("	<a href=\"#\" onclick=\"report1_print(); return false;\">"+ printImage + "</a>\n");
					html.append("	<a href=\"#\" onclick=\"report1_saveAsExcel(); return false;\">"+ excelImage + "</a>\n");
					html.append("	<a href=\"#\" onclick=\"report1_saveAsPdf(); return false;\">"+ pdfImage + "</a>\n");
					html.append("	<a href=\"#\" onclick=\"report1_saveAsWord(); return false;\">"+ wordImage + "</a>\n");
					html.append("	<a href=\"#\" onclick=\"report1_saveAsText(); return false;\">"+ textImage + "</a>\n");
				}
			}
			if (	(type == TYPE_SIMPLE_INPUT || type == TYPE_CUSTOM_INPUT || type == TYPE_ROW_INPUT
								) )
			{
					html.append("	<a href=\"#\" onclick=\"report1_importExcel(); return false;\">"+ importExcelImage+ "</a>\n");
			}
			// Unlike the two-argument build, this subscription link does not check MIS2_ORDER and
			// points to /mis2/order/order.jsp.
			if (LicenseGezUtils.isInLicense("报表订阅")&& type != TYPE_FREE_REPORT && flag!=0){
				html.append( "	<a href=\"" + root + "/mis2/order/order.jsp?jobid="+ encodeParam(resId) +"\" target=\"_blank\">"+ orderImage + "</a>\n");
			}
			// Result and template links share one type check here, whereas the two-argument build
			// always adds the template link once MIS2_ORDER is licensed.
			if (type != TYPE_FREE_REPORT && type != TYPE_SIMPLE_GROUP && type != TYPE_INPUT_GROUP&& type != TYPE_CUSTOM_INPUT) {
				html.append("	<a href=\"#\" onclick=\"reportmis_houseResult(); return false;\">"+ resultImage + "</a>\n");
				html.append("	<a href=\"#\" onclick=\"reportmis_houseTemplate(); return false;\">"+ templateImage + "</a>\n");
			}
			if (!LicenseGezUtils.isInLicense("MIS2_DASHBOARD_HOMEPAGE") && flag!=0)
			{
				html.append("	<a href=\"#\" onclick=\"winOpen('"+root+"/mis2/homepage/addHP.jsp?sys_fid="+encodeParam(resId)+"','_blank',125,400,0,0);\">"	+ homepageImage + "</a>\n");
			}

			if (type != TYPE_SIMPLE_GROUP && type != TYPE_INPUT_GROUP && type != TYPE_FREE_REPORT)
			{
				html.append("	<span class=\"report-tools-span\">缩放比例：</span><select name=\"rq_scale_mode\" onchange=\"zoom(this.value);\"></select>\n");
			}
			// All input types skip paging and page count here; simple groups and free reports
			// still get the page-count span, unlike in the two-argument build.
			if (type != TYPE_SIMPLE_INPUT
					&& type != TYPE_ROW_INPUT
					&& type != TYPE_CUSTOM_INPUT
					&& type != TYPE_INPUT_GROUP)
			{
				if (type == TYPE_SIMPLE_REPORT  || type == TYPE_DBD_COMPONENT)
				{
					html.append("	<a href=\"#\" onclick=\"try{report1_toPage(1);}catch(e){} return false;\">"+ firstPageImage + "</a>");
					html.append("	<a href=\"#\" onclick=\"try{report1_toPage(report1_getCurrPage()-1);}catch(e){} return false;\">"+ prevPageImage + "</a>");
					html.append("	<a href=\"#\" onclick=\"try{report1_toPage(report1_getCurrPage()+1);}catch(e){} return false;\">"+ nextPageImage + "</a>");
					html.append("	<a href=\"#\" onclick=\"try{report1_toPage(report1_getTotalPage());}catch(e){} return false;\">"+ lastPageImage + "</a>");
				}
				html.append("	<span class=\"report-tools-span\">共<span id=\"t_page_span\"></span>页/第<span id=\"c_page_span\"></span>页</span>");
			}
		}
		catch (Exception e)
		{
			// Any exception discards the partial toolbar, so the caller gets an empty string
			// instead of a half-built one.
			html = new StringBuffer();
			e.printStackTrace();
		}
		return html.toString();
	}
}
