/*
 * Turns a resource's info into client-side JavaScript or URLs for the show, edit, print-preview,
 * Excel-export and email-push operations on multi-report (type 13) and parameterised chart (type
 * 18) resources. When module mode is on, the show operation splits a query string into a parameter
 * map and signs it with Security.generate for the current user. It then wraps the result in a
 * doSafeRedirect.jsp URL opened by window.open or openTab. Print preview first reads "name=value;"
 * settings through getPrintSettings, then chooses applet or flash printing, defaults and a target
 * object per resource type.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

import com.ixrotor.common.util.Base64Util;
import com.ixrotor.mis2.resourcetree.ResourceInfo;
import com.ixrotor.ngr.data.IOManagerUtils;
import com.ixrotor.security.entry.sec.Security;
import com.ixrotor.utils.IDataReader;
import com.ixrotor.utils.NGRPathUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
	多报表报表资源 	            13
	参数化图表资源（FlexGraph资源） 18
 */
public class FreeComplexCombineAndFlexGraphOperationCoder extends ResourceOperationCoder{

	@Override
	public String getShowOperationCode() {
		if (isUseModule()) {
			// When false, the query string is taken from getShowUrl's showReport1.jsp URL; when
			// true, it is taken from resUrl itself.
			boolean isEncode = getResourceInfo().getResIsEncodePath() == 1; // 代表是否要验证	且展示加密 
			String resUrl = getResUrl();
			int resOpenWith = this.getResourceInfo().getResOpenWith();
			StringBuffer dicResName = new StringBuffer();
			String resName = escapeJsString(getResourceInfo().getResName());
			int resId = getResourceInfo().getResId();
			
			// Sent unchanged as parttenID in each doSafeRedirect.jsp URL built below.
			String parttenID = "1001"; // 展示样式
			if (!isEncode) { // 不需要验证
				String showurl = getShowUrl(resUrl);
				// Keeps only the text after the first '?'; a null URL or one without '?' gives an
				// empty string.
				String params = showurl!=null && showurl.indexOf("?")!=-1 ? showurl.substring(showurl.indexOf("?")+1) : "";
				String[] paramArr = params.split("&");
				Map<String, String> paramMap = new HashMap<String, String>();
				for (int i = 0; i < paramArr.length; i++) {
					// The limit of 2 keeps any further '=' inside the value, so "a=b=c" maps key
					// "a" to "b=c"; each pair must contain '=', since kv[1] is read
					// unconditionally.
					String[] kv = paramArr[i].split("=", 2);
					paramMap.put(kv[0], kv[1]);
				}
				
				// The signature covers this user and exactly these pairs; it travels as secInfo
				// only in the doSafeRedirect.jsp URLs.
				String secInfo = Security.generate(this.getUserInfo().getUserName(), paramMap);
				
				if (this.isTab()) { // 应用tab展示
					// A new-window setting opens the raw resUrl directly, without the signed
					// redirect.
					if (resOpenWith == 1) { // 0代表当前窗口展示，1代表新窗口展示报表
						dicResName.append("window.open('" + resUrl + "')");
					} else if (this.isTab()) {
						if (isUseModule()) {
							// Replacing '&' with "--" keeps the whole original query inside the
							// single params value, e.g. "resID=5&resType=13" becomes
							// "resID=5--resType=13".
							showurl = this.getContextPath() + "/mis2/reportcenter/doSafeRedirect.jsp?parttenID=" + parttenID + "&params=" + params.replaceAll("&", "--") + "&secInfo=" + secInfo + "&target=_self";
							// resName was escaped by escapeJsString, so quotes in the name cannot
							// end the single-quoted literal.
							dicResName.append("getHomeContentWindow(window).openTab('" + resId + "', '" + resName + "', '" + showurl + "');");
						}else{
							dicResName.append("parent.parent.parent.parent.postMessage('rbp_content','title:"+resName+"~url:"+showurl+"&resIdForTab="+resId+"~tab:true','9')");
						}
					} else {
						dicResName.append("window.open('" + showurl + "');");
					}
				} else {
					// Outside tab mode, the show operation always goes through the signed redirect
					// in a new window.
					showurl = this.getContextPath() + "/mis2/reportcenter/doSafeRedirect.jsp?parttenID=" + parttenID + "&params=" + params.replaceAll("&", "--") + "&secInfo=" + secInfo + "&target=_self";
					
					dicResName.append("window.open('" + showurl + "')");
				}
			} else {
				// Same parsing as the unencoded branch, but the pairs come from resUrl rather than
				// from getShowUrl.
				String params = resUrl!=null && resUrl.indexOf("?")!=-1 ? resUrl.substring(resUrl.indexOf("?")+1) : "";
				String[] paramArr = params.split("&");
				Map<String, String> paramMap = new HashMap<String, String>();
				for (int i = 0; i < paramArr.length; i++) {
					String[] kv = paramArr[i].split("=", 2);
					paramMap.put(kv[0], kv[1]);
				}
				
				String secInfo = Security.generate(this.getUserInfo().getUserName(), paramMap);
				
				if (this.isTab()) { // 应用tab展示
					if (resOpenWith == 1) { // 0代表当前窗口展示，1代表新窗口展示报表
						// Every '-' in the already-escaped name becomes '_' before it is passed as
						// the window name.
						dicResName.append("ModifyArticlewinOpen3('" + resUrl + "','" + resName.replaceAll("-", "_") + "','yes',0);");
					} else if (this.isTab()) {
						if (isUseModule()) {
							resUrl = this.getContextPath() + "/mis2/reportcenter/doSafeRedirect.jsp?parttenID=" + parttenID + "&params=" + params.replaceAll("&", "--") + "&secInfo=" + secInfo + "&target=_self";
							dicResName.append("getHomeContentWindow(window).openTab('" + resId + "', '" + resName + "', '" + resUrl + "');");
						}else{
							dicResName.append("parent.parent.parent.parent.postMessage('rbp_content','title:"+resName+"~url:"+resUrl+"&resIdForTab="+resId+"~tab:true','9')");
						}
					} else {
						dicResName.append("window.open('" + resUrl + "');");
					}
				} else {
					resUrl = this.getContextPath() + "/mis2/reportcenter/doSafeRedirect.jsp?parttenID=" + parttenID + "&params=" + params.replaceAll("&", "--") + "&secInfo=" + secInfo + "&target=_self";
					
					dicResName.append("window.open('" + resUrl + "')");
				}
			}
			
			return dicResName.toString();
		} else {
			// Without module mode, the parent coder's show script is used unchanged.
			return super.getShowOperationCode();
		}
	}
	
	private static String escapeJsString(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || (int) c == 0x2028 || (int) c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	@Override
	protected String getShowUrl(String resUrl) {
		String resName = getResourceInfo().getResName();
		int resId = getResourceInfo().getResId();
		int resType = getResourceInfo().getResType();
		String paramPath = NGRPathUtils.getSWFPath(); // 获取素材上下文
		// Context path plus SWF path plus the page, with the name Base64-encoded; e.g. id 7 and
		// type 13 give "...reportcenter/showReport1.jsp?resID=7&resType=13&resName=<base64>".
		String showurl = getContextPath() + paramPath + "reportcenter/showReport1.jsp?resID=" + resId + "&resType=" + resType + "&resName="+Base64Util.Base64Encode(resName);
		
		return showurl;
	}
	
	@Override
	public String getEditOperationCode() {
		ResourceInfo resInfo = getResourceInfo();
		String reportPath = getReportPath();
		// resPath gets "&resID=..." appended directly, so it must already carry a query string;
		// the resource id is also the second argument.
		return "open_ngr_source('"+getContextPath() + resInfo.getResPath()+"&resID=" + this.getResourceInfo().getResId() +
			   "&reportPath=" + reportPath+ "&fatherID=" + resInfo.getResFatherId()+"','"+this.getResourceInfo().getResId()+"'" + ");";
	}
	
	@Override
	public String getPrintPreviewOperationCode(){
		int resId=getResourceInfo().getResId();
		int resType = getResourceInfo().getResType();
		String resName = getResourceInfo().getResName();
		
		String patternID="";
		String directPrint = "";
		String printType = "";
		String isDirectPrint = "";
		String toolbarLocation = "";
		String directPreview = "";
		int bodyWidth = 0;
		int bodyHeight = 0;
		
		// A string of "name=value;" entries, possibly empty if the config could not be read.
		String params = this.getPrintSettings();
		
		String[] paramsArr = params.split(";");
		for (int i=0;i<paramsArr.length;i++){
			// Keys not listed below are ignored, and a later duplicate key overwrites an earlier
			// one.
			String[] kv = paramsArr[i].split("=");
			
			if("flashPrint".equals(kv[0])){
				printType = kv[1];
			}
			if("needPrint".equals(kv[0])){
				isDirectPrint = kv[1];
			}
			if("toolbarLocation".equals(kv[0])){
				toolbarLocation = kv[1];
			}
			if("reportAreaWidth".equals(kv[0])){
				// A non-numeric width or height makes Integer.parseInt throw
				// NumberFormatException.
				bodyWidth = Integer.parseInt(kv[1]);
			}
			if("reportAreaHeight".equals(kv[0])){
				bodyHeight = Integer.parseInt(kv[1]);
			}
		}
		
		// Only the exact value "no" selects applet printing; any other value, including an absent
		// setting, selects flash printing.
		if("no".equals(printType)){
			patternID = "mfg_appletPrint";
		}else{
			patternID = "mfg_flashPrint";
		}
		
		// The meaning is inverted: needPrint "no" gives directPrint "yes" and directPreview
		// "true"; any other or missing value gives "no" and "false".
		if(isDirectPrint == null || "".equals(isDirectPrint) || "null".equals(isDirectPrint)){ // 是否弹出打印面板，默认false弹出
			directPrint = "no";
			directPreview = "false";
		}else{
			if("no".equals(isDirectPrint)){ // 不弹出，直接打印
				directPrint = "yes";
				directPreview = "true";
			}else{
				directPrint = "no";
				directPreview = "false";
			}
		}
		
		if("".equals(toolbarLocation)){
			toolbarLocation = "top";
		}

		// Zero means either absent or explicitly 0; both fall back to a 1303 by 560 body.
		if(bodyWidth == 0){
			bodyWidth = 1303;
		}
		
		if(bodyHeight == 0){
			bodyHeight = 560;
		}

		String url = "";

		String object = "";
			// Fast and pivot types send the id in place of the name as raqName; unlisted types
			// leave object empty.
			if(resType == 12 || resType == 10011){ // 快速报表
				object = "fast";
				resName = resId+"";
			}else if(resType == 14){ // 透视分析
				object = "pivot";
				resName = resId+"";
			}else if(resType == 18 ){ // 参数化图表资源 
				object = "complex";
			}else if(resType == 13){ // 多报表资源 
				object = "complex";
			}else if(resType == 10010){ // 分组报表资源 
				object = "group";
			}
		
		this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
		
		// The applet URL carries no toolbar, preview or size settings.
		if("mfg_appletPrint".equals(patternID)){
			url = "/module.url?patternID="+patternID+"&object="+object+"&directPrint="+directPrint+"&reportType=5&resID="+resId;
		}else if("mfg_flashPrint".equals(patternID)){
			// Chart resources add empty raqCacheId, params and gez_appHttpPath fields.
			if(resType == 18 ){ // 参数化图表资源 
				url = "/module.url?patternID="+patternID
					+"&raqCacheId=&params=&gez_appHttpPath=http"
					+"&object="+object
					+"&directFlashPrint="+directPrint
					+"&flashFuncBarLocation="+toolbarLocation
					+"&reportType=5"
					+"&resID="+resId
					+"&raqName="+resName
					+"&directPreview="+directPreview
					+"&bodyWidth="+bodyWidth
					+"&bodyHeight="+bodyHeight;

			}else if(resType == 10010){ // 分组报表资源  ---可以打印指定的子报
				// Group resources add isRpg=true and empty group parameter fields.
				url = "/module.url?patternID="+patternID
					+"&isRpg=true"
					+"&gez_rpgParamsId=&groupCacheIds=&_subReports="
					+"&object="+object
					+"&directFlashPrint="+directPrint
					+"&flashFuncBarLocation="+toolbarLocation
					+"&reportType=5"
					+"&resID="+resId
					+"&raqName="+resName
					+"&directPreview="+directPreview
					+"&bodyWidth="+bodyWidth
					+"&bodyHeight="+bodyHeight;
			}else{ // 多报表资源 、 透视分析
				// This branch covers every other type, including 12, 10011, 13 and 14.
				url = "/module.url?patternID="+patternID
					+"&params=&gez_appHttpPath=http"
					+"&object="+object
					+"&directFlashPrint="+directPrint
					+"&flashFuncBarLocation="+toolbarLocation
					+"&reportType=5"
					+"&resID="+resId
					+"&raqName="+resName
					+"&directPreview="+directPreview
					+"&bodyWidth="+bodyWidth
					+"&bodyHeight="+bodyHeight;
			}
		}
		return url;
	}
	
	@Override
	public String getPrintSettings(){
		IDataReader dr = null;
		InputStream is = null;
		StringBuilder paramsString = new StringBuilder();
		SAXBuilder sax = new SAXBuilder();
		// 不加载外部实体和外部DTD
		sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		String filepath = "/mis2/vrsr/config/showReportStyleConfig.xml";
		Document doc = null;
		try{
			// Reads the config file through the IOManagerUtils reader; both the stream and the
			// reader are closed in finally, each only if it was obtained.
			dr = IOManagerUtils.getReader();
			is = dr.getInputStream(filepath);
			doc =sax.build(is);
			Element root = doc.getRootElement();
			
			List<Element> child = root.getChildren("config");
			for (int i = 0; i < child.size(); i++) { //遍历config元素，组合params参数串
				Element chiledElement = child.get(i);
				String name = chiledElement.getChildText("name");
				String value = chiledElement.getChildText("text");
				
				// Entries whose name text is literally "null" are skipped; e.g. name
				// "toolbarLocation" with text "bottom" adds "toolbarLocation=bottom;".
				if(!name.equals("null")){
					paramsString.append(name + "=" + value + ";");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(dr != null){
				dr.close();
			}
		}
		return paramsString.toString();
	}
	
	/**
	* 导出excel操作代码 */
	@Override
	public String getExportExcelOperationCode(){
		// Fast and pivot types send the id Base64-encoded, while types 13, 18 and 10010 send it
		// plain; any other type returns an empty string.
		int resId = getResourceInfo().getResId();
		
		int resType = getResourceInfo().getResType();
		
		String exportFomat = "excel";
		String url = "";
		
		if(resType == 12 || resType == 10011){
			url = "/module.url?patternID=mfg_exportReport&object=fast&reportType=5&format="+exportFomat+"&resID="+Base64Util.Base64Encode(resId+"")+"";
		}else if(resType == 14){
			url = "/module.url?patternID=mfg_exportReport&object=pivot&reportType=5&format="+exportFomat+"&resID="+Base64Util.Base64Encode(resId+"");
		}else if(resType == 18 || resType == 13){ // 参数化图表资源 、 多报表资源
			url = "/module.url?patternID=mfg_exportReport&object=complex&reportType=5&format="+exportFomat+"&resID="+resId+"";
		}else if(resType == 10010){ // 分组报表资源
			url = "/module.url?patternID=mfg_exportReport&object=group&reportType=5&format="+exportFomat+"&resID="+resId+"";
		}
		
		return url;
	}
	
	@Override
	public String getPushOperationCode() {
		
		String paramPath = NGRPathUtils.getSWFPath(); // 获取素材上下文
		
		// Opens emailConf.jsp in a dialog named email_conf, with the report name Base64-encoded.
		return "showDialog('" + this.getContextPath() + paramPath +"reportcenter/emailConf.jsp?reportID=" +
			this.getResourceInfo().getResId()+"&reportType=" + this.getResourceInfo().getResType() +
			"&reportName="+Base64Util.Base64Encode(this.getResourceInfo().getResName()) +
			 "','email_conf', '输出Email设置', 290, 521);";
	}
}
