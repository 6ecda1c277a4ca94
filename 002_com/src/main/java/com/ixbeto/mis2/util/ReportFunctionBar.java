/*
 * Builds the HTML toolbar shown above a report page: a string of anchor and image tags whose
 * onclick handlers call page-side JavaScript such as report1_print or group_submit. The
 * constructor reads the context path, the session user and the configured style once, and
 * precomputes the img tag for each standard icon. The build methods then pick which tags to emit
 * from the numeric resource type. The two-argument build first calls getFuncBtn, which queries the
 * custom buttons linked to the resource, drops internal ones the user may not use, rewrites their
 * URLs through doWithUrl and leaves them in FuncBtnLst for build to render. The three-argument
 * build skips custom buttons and uses a flag to hide the submit and add-to-homepage links, and any
 * exception inside either build yields an empty string.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.license.util.LicenseGezUtils;
import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixrotor.common.util.Base64Util;

import java.net.URLEncoder;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 此类主要用于为报表页面生成功能条。<br>
 * 按钮的生成主要基于报表类型和资源权限。<br>
 */
public class ReportFunctionBar {
	/**
	 * Type codes compared against the integer parsed from resType; a value matching none of them
	 * still gets the generic parts of the bar, such as the feed link, the zoom select and the page
	 * counter.
	 */
	private static final int TYPE_SIMPLE_REPORT = 4;// 简单报表

	private static final int TYPE_SIMPLE_INPUT = 8;// 简单录入

	private static final int TYPE_DBD_COMPONENT = 11;// dbd组件类型

	private static final int TYPE_ROW_INPUT = 16;// 逐行录入

	private static final int TYPE_INPUT_GROUP = 32;// 录入组

	private static final int TYPE_SIMPLE_GROUP = 64;// 简单组

	private static final int TYPE_CUSTOM_INPUT = 512;// 自定义录入

	private static final int TYPE_FREE_REPORT = 128;// 自由报表

	/**
	 * Context path, prefixed to every generated link and image path so the markup works under any
	 * deployment path.
	 */
	private String root = "";

	private String style = "s1";

	/**
	 * Filled by getFuncBtn with ReportFuncIcon entries and read right after by the two-argument
	 * build; getFuncBtn assigns a fresh list on each load, so a bar never shows buttons from an
	 * earlier call.
	 */
	private List FuncBtnLst = null;// 自定义按钮列表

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

	private String homepageImage = "";

	private String orderImage = "";

	private String templateImage = "";

	private String resultImage = "";

	/**
	 * Session user read in the constructor; passed to the privilege check for internal custom
	 * buttons.
	 */
	private UserInfo userInfo = null;

	private String feedImage = "";

	/**
	 * Directory URL of the style's icons, e.g. "/app/mis2/style/s1/" for context path "/app" and
	 * style "s1"; every image tag, including the custom button icon, is resolved against it.
	 */
	String stylePath = "";

	/**
	 * constructor
	 * 
	 * @param request
	 *            current request
	 * @param styleName
	 *            style name
	 */
	public ReportFunctionBar(HttpServletRequest request, String styleName) {
		root = request.getContextPath();
		// If the session holds no sys_UserInfo attribute, userInfo is null and is handed as is to
		// the privilege check.
		userInfo = (UserInfo) request.getSession().getAttribute("sys_UserInfo");
		// The style is taken from the configuration property conf_style rather than from the
		// styleName argument.
		style = ReadConfInfo.getPropery("conf_style");

		stylePath = root + "/mis2/style/" + style + "/";// style path

		// Each icon is stored as a complete img tag with the same text in alt and title, so build
		// only has to wrap it in an anchor.
		printImage = "<img src=\"" + stylePath + "print.gif" + "\" border=\"no\" alt=\"打印\" title=\"打印\">";

		excelImage = "<img src=\"" + stylePath + "excel.gif"
				+ "\" border=\"no\" alt=\"导出Excel\" title=\"导出Excel\">";

		pdfImage = "<img src=\"" + stylePath + "pdf.gif"
				+ "\" border=\"no\" alt=\"导出PDF\" title=\"导出PDF\">";

		wordImage = "<img src=\"" + stylePath + "doc.gif"
				+ "\" border=\"no\" alt=\"导出Word\" title=\"导出Word\">";

		textImage = "<img src=\"" + stylePath + "text.gif"
				+ "\" border=\"no\" alt=\"导出Text\" title=\"导出Text\">";

		firstPageImage = "<img src=\"" + stylePath + "firstpage.gif"
				+ "\" border=\"no\" alt=\"最前页\" title=\"最前页\">";

		lastPageImage = "<img src=\"" + stylePath + "lastpage.gif"
				+ "\" border=\"no\" alt=\"最后页\" title=\"最后页\">";

		prevPageImage = "<img src=\"" + stylePath + "prevpage.gif"
				+ "\" border=\"no\" alt=\"上一页\" title=\"上一页\">";

		nextPageImage = "<img src=\"" + stylePath + "nextpage.gif"
				+ "\" border=\"no\" alt=\"下一页\" title=\"下一页\">";

		submitImage = "<img src=\"" + stylePath + "savedata.gif"
				+ "\" border=\"no\" alt=\"提交\" title=\"提交\">";

		importExcelImage = "<img src=\"" + stylePath + "excel-input.gif"
				+ "\" border=\"no\" alt=\"导入Excel\" title=\"导入Excel\">";

		insertImage = "<img src=\"" + stylePath + "insert.gif"
				+ "\" border=\"no\" alt=\"插入\" title=\"插入\">";

		appendImage = "<img src=\"" + stylePath + "addnode.gif"
				+ "\" border=\"no\" alt=\"添加\" title=\"添加\">";

		deleteImage = "<img src=\"" + stylePath + "delnode.gif"
				+ "\" border=\"no\" alt=\"删除\" title=\"删除\">";

		homepageImage = "<img src=\"" + stylePath + "add-to-home.gif"
				+ "\" border=\"no\" alt=\"添加到首页\" title=\"添加到首页\">";

		orderImage = "<img src=\"" + stylePath + "subscribe.gif"
				+ "\" border=\"no\" alt=\"订阅\" title=\"订阅\">";

		templateImage = "<img src=\"" + stylePath + "collection-template.gif"
				+ "\" border=\"no\" alt=\"收藏模板\" title=\"收藏模板\">";

		resultImage = "<img src=\"" + stylePath + "collection-result.gif"
				+ "\" border=\"no\" alt=\"收藏结果\" title=\"收藏结果\">";

		feedImage = "<img src=\"" + stylePath + "feed.png"
				+ "\" border=\"no\" alt=\"订阅\" title=\"订阅\">";
	}

	/**
	 * 
	 * @param resType
	 *            资源类型
	 * @param resId
	 *            资源ID
	 * @return 功能条HTML，出错时为空串
	 */
	public String build(String resType, String resId) {
		StringBuffer html = new StringBuffer();
		try {
			// Base 10 parse; a non-numeric resType throws NumberFormatException, which the catch
			// below turns into an empty result.
			int type = Integer.parseInt(resType, 10);
			// 自定义报表按钮
			getFuncBtn(resId);
			// getFuncBtn assigns a new list before anything in it can fail, so FuncBtnLst is
			// non-null here even when the query failed; it may then be empty or hold only the rows
			// read before the error.
			for (int i = 0; i < FuncBtnLst.size(); i++) {
				ReportFuncIcon rfi = (ReportFuncIcon) FuncBtnLst.get(i);
				// Every custom button uses the single icon file named by conf_funcBtnImage, so
				// buttons differ only by their alt text; URL and target are inserted as stored.
				html.append("   <a" + " href=\"" + rfi.getURL() + "\"" + " target=\""
						+ rfi.getTarget() + "\">" + "<img" + " src=\"" + stylePath
						+ ReadConfInfo.getPropery("conf_funcBtnImage") + "\""
						+ " border=\"0\"" + " alt=\"" + rfi.getTitle() + "\">"
						+ "</a>\n");
			}			
			// The feed link is emitted for every type, ahead of the type-specific buttons.
			html.append("\t<a href=\"javaScript:void(0)\" onclick=\"subReport()\">" + feedImage
							+ "</a>\n");
			// Types 8 and 512 submit the whole table through _submitTable; row input (16) uses its
			// own submit plus the row editing links below.
			if (type == TYPE_SIMPLE_INPUT || type == TYPE_CUSTOM_INPUT) {
				html.append("\t<a href=\"#\" onclick=\"_submitTable(report1); return false;\">"
						+ submitImage + "</a>\n");
			}
			if (type == TYPE_ROW_INPUT) {
				html.append("\t<a href=\"#\" onclick=\"_submitRowInput(report1); return false;\">"
						+ submitImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"_insertRow(report1); return false;\">"
						+ insertImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"_appendRow(report1); return false;\">"
						+ appendImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"_deleteRow(report1); return false;\">"
						+ deleteImage + "</a>\n");
			}
			if (type == TYPE_SIMPLE_GROUP) {
				html.append("\t<a href=\"#\" onclick=\"group_print(); return false;\">"
						+ printImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_saveAsExcel(); return false;\">"
						+ excelImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_saveAsPdf(); return false;\">"
						+ pdfImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_saveAsWord(); return false;\">"
						+ wordImage + "</a>\n");
			}
			// Input group (32) combines group submit, row editing, print, Excel/PDF/Word export
			// and Excel import; Text export is offered only to the single-report types in the
			// branch below.
			if (type == TYPE_INPUT_GROUP) {
				html.append("\t<a href=\"#\" onclick=\"group_submit();\">"
						+ submitImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_insertRow();\">"
						+ insertImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_appendRow();\">"
						+ appendImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_deleteRow();\">"
						+ deleteImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_print(); return false;\">"
						+ printImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_saveAsExcel(); return false;\">"
						+ excelImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_saveAsPdf(); return false;\">"
						+ pdfImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_saveAsWord(); return false;\">"
						+ wordImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_importExcel();return false;\">"
						+ importExcelImage + "</a>\n");
			} else if (type == TYPE_SIMPLE_REPORT || type == TYPE_SIMPLE_INPUT
					|| type == TYPE_CUSTOM_INPUT || type == TYPE_ROW_INPUT) {
				// Single-report types (4, 8, 16, 512) get print plus Excel, PDF, Word and Text
				// export; simple group received the group versions above, while free report (128)
				// and dbd component (11) get none.
				html.append("\t<a href=\"#\" onclick=\"report1_print(); return false;\">"
						+ printImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"report1_saveAsExcel(); return false;\">"
						+ excelImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"report1_saveAsPdf(); return false;\">"
						+ pdfImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"report1_saveAsWord(); return false;\">"
						+ wordImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"report1_saveAsText(); return false;\">"
						+ textImage + "</a>\n");
			}
			// Excel import for the three single-table input types; input group already received
			// group_importExcel above.
			if (type == TYPE_SIMPLE_INPUT || type == TYPE_ROW_INPUT
					|| type == TYPE_CUSTOM_INPUT) {
				html.append("\t<a href=\"#\" onclick=\"report1_importExcel(); return false;\">"
						+ importExcelImage + "</a>\n");
			}


			// The add-to-homepage link is emitted when isInLicense returns false for
			// MIS2_DASHBOARD_HOMEPAGE; resId is URL-encoded as UTF-8 for the sys_fid query
			// parameter.
			if (!LicenseGezUtils.isInLicense("MIS2_DASHBOARD_HOMEPAGE"))
				html.append("\t<a href=\"#\" onclick=\"winOpen('" + root
						+ "/mis2/homepage/addHP.jsp?sys_fid="
						+ URLEncoder.encode(String.valueOf(resId), "UTF-8")
						+ "','_blank',125,400,0,0);\">" + homepageImage
						+ "</a>\n");
			// The select is emitted without options and calls zoom on change; it is left out for
			// both group types and for free report.
			if (type != TYPE_SIMPLE_GROUP && type != TYPE_INPUT_GROUP
					&& type != TYPE_FREE_REPORT)
				html
						.append("\t<span class=\"report-tools-span\">缩放比例：</span><select name=\"rq_scale_mode\" onchange=\"zoom(this.value);\"></select>\n");
			// Paging arrows only for simple report (4) and dbd component (11); each call sits in
			// try/catch, so a page without report1_toPage raises no script error, and Previous on
			// page 1 calls report1_toPage(0), leaving the range check to that function.
			if (type == TYPE_SIMPLE_REPORT || type == TYPE_DBD_COMPONENT) {
				html.append("\t<a href=\"#\" onclick=\"try{report1_toPage(1);}catch(e){} return false;\">"
						+ firstPageImage + "</a>");
				html.append("\t<a href=\"#\" onclick=\"try{report1_toPage(report1_getCurrPage()-1);}catch(e){} return false;\">"
						+ prevPageImage + "</a>");
				html.append("\t<a href=\"#\" onclick=\"try{report1_toPage(report1_getCurrPage()+1);}catch(e){} return false;\">"
						+ nextPageImage + "</a>");
				html.append("\t<a href=\"#\" onclick=\"try{report1_toPage(report1_getTotalPage());}catch(e){} return false;\">"
						+ lastPageImage + "</a>");
			}
			// The t_page_span and c_page_span counters are emitted for every type except the two
			// groups, so the input types show a counter without arrows.
			if (type != TYPE_INPUT_GROUP && type != TYPE_SIMPLE_GROUP) {
				html.append("\t<span class=\"report-tools-span\">共<span id=\"t_page_span\"></span>页/第<span id=\"c_page_span\"></span>页</span>");
			}
		} catch (Exception e) {
			// Discards any partly built bar so a half-finished toolbar is never returned.
			html = new StringBuffer();
			e.printStackTrace();
		}
		return html.toString();
	}
	/**
	 * 取得当前用户自定义按钮
	 * 
	 * @param resId :
	 *            当前页面的资源ID
	 */
	private void getFuncBtn(String resId) {
		DBAccess dba = null;
		DBAccess dba2 = null;
		ResultSet rs = null;
		String qrySql = null;
		// Reset before the try so build always finds a non-null list, even when the connection or
		// the parse of resId fails.
		FuncBtnLst = new ArrayList();
		ReportFuncIcon rfi = null;
		/* 按钮类型 */
		int btnType = 0;
		try {
			dba = new DBAccess();
			/* 查询自定义按钮表 */
			qrySql = "select a.Btn_ID,a.Btn_Title,a.Btn_Type,a.Btn_ReferRes,a.Btn_ActionURL,a.Btn_Target from RT_ResButton b,T_FunctionButton a "
					+ "where a.Btn_ID=b.Btn_ID and b.Res_ID=" + Long.parseLong(resId.trim());
			// resId is parsed to long before it is joined into the SQL, so a non-numeric id throws
			// NumberFormatException and leaves the list empty instead of running a query.
			rs = dba.executeQuery(qrySql);
			// One ReportFuncIcon per button row linked to the resource through RT_ResButton; the
			// loop also tolerates a null ResultSet.
			while (rs != null && rs.next()) {
				/* 循环按钮列表设置按钮属性 */
				rfi = new ReportFuncIcon();
				/* 设置按钮标题 */
				rfi.setTitle(rs.getString("Btn_Title"));
				/* 设置打开窗口 */
				rfi.setTarget(rs.getString("Btn_Target"));
				/* 设置按钮类型 */
				btnType = rs.getInt("Btn_Type");
				/* 设置链接资源ID */
				int ReferRes = rs.getInt("Btn_ReferRes");
				// Type 1 buttons point at another resource: they are skipped when
				// Privilege.hasPrivileges returns false for ReferRes with argument 1, and
				// otherwise take their URL from that resource's t_res row.
				if (btnType == 1/* 内部执行 */) {
					if (!Privilege.hasPrivileges(userInfo, ReferRes, 1,
							dba)) {// 没有该资源权限则不显示此按钮
						continue;
					}
					// The same connection serves this lookup; if t_res has no row for ReferRes,
					// the button is still added, with no URL set.
					String sql1 = "select Res_IsEncodePath,res_path from t_res where res_id="
							+ ReferRes;
					// Res_IsEncodePath==1 的资源通过 /function 访问，否则使用 res_path
					ResultSet rs1 = dba.executeQuery(sql1);
					if (rs1 != null && rs1.next()) {
						boolean encodePath = rs1.getInt("Res_IsEncodePath") == 1;
						// For ReferRes 42 and root "/app", an encoded path gives
						// "/app/function?sys_fid=42&sys_pritype=1&sys_mode=T_Res"; otherwise
						// res_path "rep/show.jsp?x=1" gives "/app/rep/show.jsp?x=1&sys_fid=42",
						// since sys_fid is joined with "&".
						String funcBtnPath = encodePath ? root
								+ "/function?sys_fid=" + ReferRes
								+ "&sys_pritype=1&sys_mode=T_Res" : root
								+ "/" + rs1.getString("res_path") + "&sys_fid="
								+ ReferRes;
						// Both forms go through doWithUrl, which Base64-encodes the raq, arg and
						// rpg segments of the path.
						funcBtnPath = this.doWithUrl(funcBtnPath);
						rfi.setURL(funcBtnPath);
					}
				} else if (btnType == 2) {/* 链接执行 */
					// Type 2 buttons use the stored action URL as is, with no privilege check and
					// no encoding; buttons of any other type are added without a URL.
					rfi.setURL(rs.getString("Btn_ActionURL"));
				}
				FuncBtnLst.add(rfi);
			}
		} catch (Exception e) {
			// Errors are only printed; buttons added before the failure stay in FuncBtnLst and are
			// still rendered by build.
			e.printStackTrace();
			return;
		} finally {
			// Being in finally, the close runs on success, on error and after the early return in
			// the catch.
			if (dba != null)
				dba.close();
		}
	}

	// 将URL中的 raq、&arg=、rpg 路径片段替换为Base64编码
	private String doWithUrl(String url) {

		// This step runs only when "raq" occurs at least twice, counted case-insensitively on the
		// lowercased URL.
		if (url.toLowerCase().indexOf("raq") != -1
				&& url.toLowerCase().indexOf("raq") != url.toLowerCase()
						.lastIndexOf("raq")) {
			// Example: in "show.jsp?raq=/r/a.raq&x=1" the first "raq" is at 9 and the second at
			// 18, so the substring from 13 (just past "raq=") to 21 (the end of the second "raq")
			// is "/r/a.raq".
			String oldRaqString = url.substring(url.indexOf("raq") + 4, url.indexOf("raq", url.indexOf("raq") + 3) + 3);
			String newRaqString = Base64Util.Base64Encode(oldRaqString);
			// replaceAll treats the old text as a regular expression and replaces every match in
			// the URL with its Base64 form.
			url = url.replaceAll(oldRaqString, newRaqString);
		}

		if (url.toLowerCase().indexOf("&arg=") != -1) {
			// Takes the text after "&arg=" up to the end of the last "raq"; e.g. a URL ending in
			// "&arg=d/r.raq" yields "d/r.raq", which is then Base64-encoded in place.
			String oldArgString = url.substring(url.indexOf("&arg=") + 5, url.lastIndexOf("raq") + 3);
			String newArgString = Base64Util.Base64Encode(oldArgString);
			url = url.replaceAll(oldArgString, newArgString);
		}

		// Same two-occurrence rule and offsets as the raq step, applied to "rpg" paths.
		if (url.toLowerCase().indexOf("rpg") != -1
				&& url.toLowerCase().indexOf("rpg") != url.toLowerCase()
						.lastIndexOf("rpg")) {
			String oldRpgString = url.substring(url.indexOf("rpg") + 4, url.indexOf("rpg", url.indexOf("rpg") + 3) + 3);
			String newRpgString = Base64Util.Base64Encode(oldRpgString);
			url = url.replaceAll(oldRpgString, newRpgString);
		}

		return url;
	}

	/**
	 * 按 flag 生成功能条：flag==1 时显示“提交”按钮，flag==0 时不显示“添加到首页”。
	 * 
	 */
	public String build(String resType, String resId, int flag) {
		StringBuffer html = new StringBuffer();
		try {
			// Unlike the two-argument build, no custom buttons and no feed link are emitted; flag
			// gates only the submit and homepage links, and the page counter rule below differs.
			int type = Integer.parseInt(resType, 10);

			if ((type == TYPE_SIMPLE_INPUT || type == TYPE_CUSTOM_INPUT)
					&& flag == 1) {// 只有flag==1才有“提交”按钮
				html.append("\t<a href=\"#\" onclick=\"_submitTable(report1); return false;\">"
						+ submitImage + "</a>\n");
			}
			if (type == TYPE_ROW_INPUT) {
				if (flag == 1) {// 只有flag==1才有“提交”按钮
					html.append("\t<a href=\"#\" onclick=\"_submitRowInput(report1); return false;\">"
							+ submitImage + "</a>\n");
				}

				html.append("\t<a href=\"#\" onclick=\"_insertRow(report1); return false;\">"
						+ insertImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"_appendRow(report1); return false;\">"
						+ appendImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"_deleteRow(report1); return false;\">"
						+ deleteImage + "</a>\n");
			}
			if (type == TYPE_SIMPLE_GROUP) {
				html.append("\t<a href=\"#\" onclick=\"group_print(); return false;\">"
						+ printImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_saveAsExcel(); return false;\">"
						+ excelImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_saveAsPdf(); return false;\">"
						+ pdfImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_saveAsWord(); return false;\">"
						+ wordImage + "</a>\n");
			}
			if (type == TYPE_INPUT_GROUP) {
				if (flag == 1) {// 只有flag==1才有“提交”按钮
					html.append("\t<a href=\"#\" onclick=\"group_submit();\">"
							+ submitImage + "</a>\n");
				}
				html.append("\t<a href=\"#\" onclick=\"group_insertRow();\">"
						+ insertImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_appendRow();\">"
						+ appendImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_deleteRow();\">"
						+ deleteImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_print(); return false;\">"
						+ printImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_saveAsExcel(); return false;\">"
						+ excelImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_saveAsPdf(); return false;\">"
						+ pdfImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_saveAsWord(); return false;\">"
						+ wordImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"group_importExcel();return false;\">"
						+ importExcelImage + "</a>\n");
			} else if (type == TYPE_SIMPLE_REPORT || type == TYPE_SIMPLE_INPUT
					|| type == TYPE_CUSTOM_INPUT || type == TYPE_ROW_INPUT) {
				html.append("\t<a href=\"#\" onclick=\"report1_print(); return false;\">"
						+ printImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"report1_saveAsExcel(); return false;\">"
						+ excelImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"report1_saveAsPdf(); return false;\">"
						+ pdfImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"report1_saveAsWord(); return false;\">"
						+ wordImage + "</a>\n");
				html.append("\t<a href=\"#\" onclick=\"report1_saveAsText(); return false;\">"
						+ textImage + "</a>\n");
			}
			if (type == TYPE_SIMPLE_INPUT || type == TYPE_CUSTOM_INPUT
					|| type == TYPE_ROW_INPUT) {
				html.append("\t<a href=\"#\" onclick=\"report1_importExcel(); return false;\">"
						+ importExcelImage + "</a>\n");
			}

			// Both conditions must hold; any flag other than 0, such as 2, keeps this link while
			// still hiding the submit links, which need exactly 1.
			if (!LicenseGezUtils.isInLicense("MIS2_DASHBOARD_HOMEPAGE")
					&& flag != 0) { // flag==0 时不显示“添加到首页”
				html.append("\t<a href=\"#\" onclick=\"winOpen('" + root
						+ "/mis2/homepage/addHP.jsp?sys_fid="
						+ URLEncoder.encode(String.valueOf(resId), "UTF-8")
						+ "','_blank',125,400,0,0);\">" + homepageImage
						+ "</a>\n");
			}
			if (type != TYPE_SIMPLE_GROUP && type != TYPE_INPUT_GROUP
					&& type != TYPE_FREE_REPORT)
				html
						.append("\t<span class=\"report-tools-span\">缩放比例：</span><select name=\"rq_scale_mode\" onchange=\"zoom(this.value);\"></select>\n");
			// The outer check drops the counter for the three input types and input group only, so
			// simple group (64), free report (128) and dbd component (11) do show it here, unlike
			// the two-argument build, which hides it for simple group.
			if (type != TYPE_SIMPLE_INPUT && type != TYPE_CUSTOM_INPUT
					&& type != TYPE_ROW_INPUT && type != TYPE_INPUT_GROUP) {
				// The paging arrows are still limited to simple report (4) and dbd component (11).
				if (type == TYPE_SIMPLE_REPORT || type == TYPE_DBD_COMPONENT) {
					html.append("\t<a href=\"#\" onclick=\"try{report1_toPage(1);}catch(e){} return false;\">"
							+ firstPageImage + "</a>");
					html.append("\t<a href=\"#\" onclick=\"try{report1_toPage(report1_getCurrPage()-1);}catch(e){} return false;\">"
							+ prevPageImage + "</a>");
					html.append("\t<a href=\"#\" onclick=\"try{report1_toPage(report1_getCurrPage()+1);}catch(e){} return false;\">"
							+ nextPageImage + "</a>");
					html.append("\t<a href=\"#\" onclick=\"try{report1_toPage(report1_getTotalPage());}catch(e){} return false;\">"
							+ lastPageImage + "</a>");
				}
				html.append("\t<span class=\"report-tools-span\">共<span id=\"t_page_span\"></span>页/第<span id=\"c_page_span\"></span>页</span>");
			}
		} catch (Exception e) {
			// Same fallback as the two-argument build: any failure, including a non-numeric
			// resType, returns an empty string.
			html = new StringBuffer();
			e.printStackTrace();
		}
		return html.toString();
	}
}
