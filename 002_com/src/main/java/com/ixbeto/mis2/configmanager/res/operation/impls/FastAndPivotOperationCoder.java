/*
 * Show, edit and save-as code shared by the fast-report and pivot coders. The show URL always
 * points at showReport1.jsp with id, type and Base64 name. When modules are in use, the URL's
 * query is turned into a map, signed for the current user by Security.generate, and sent through
 * doSafeRedirect.jsp instead of being opened directly. Edit hands the resource path to
 * open_ngr_source, and save-as passes the real type code.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

import com.ixrotor.common.util.Base64Util;
import com.ixrotor.mis2.resourcetree.ResourceInfo;
import com.ixrotor.security.entry.sec.Security;

import java.util.HashMap;
import java.util.Map;

//------------------------------------------------------------------------------

public class FastAndPivotOperationCoder extends ResourceOperationCoder {

	/**
	 * The resUrl argument is not read; the URL is rebuilt from the resource. For id 7, type 12 and
	 * name "A" it ends "?resID=7&resType=12&resName=QQ==".
	 */
	@Override
	protected String getShowUrl(String resUrl) {
		ResourceInfo resInfo = this.getResourceInfo();
		int resId = resInfo.getResId();
		String showurl = this.getContextPath()
				+ "/mis2/reportcenter/showReport1.jsp?resID=" + resId
				+ "&resType=" + this.getResourceInfo().getResType()
				+ "&resName=" + Base64Util.Base64Encode(this.getResourceInfo()
						.getResName());
		return showurl;
	}

	@Override
	public String getShowOperationCode() {
		StringBuffer dicResName = new StringBuffer();
		if(this.isUseModule()){
			String resUrl = this.getResUrl();
			String showurl = this.getShowUrl(resUrl);
			// params is the text after the first '?'. With no '?' it becomes empty, and splitting
			// that gives one empty element.
			String params = showurl == null || showurl.indexOf("?") == -1 ? "" : showurl.substring(showurl.indexOf("?")+1);
			String[] paramArr = params.split("&");
			Map<String, String> paramMap = new HashMap<String, String>();
			for(int i=0; i<paramArr.length; i++){
				// Each parameter must contain "="; a bare key makes kv[1] throw. The value keeps
				// its Base64 padding: resName=QQ== stores QQ==.
				String[] kv = paramArr[i].split("=", 2);
				paramMap.put(kv[0], kv[1]);
			}
			// The signature covers the same key/value pairs that travel in params, so both must
			// come from one parsed query.
			String secInfo = Security.generate(this.getUserInfo().getUserName(), paramMap);
			
			// '&' becomes "--" so that params stays a single query value: "resID=7&resType=12"
			// becomes "resID=7--resType=12".
			showurl = this.getContextPath() + "/mis2/reportcenter/doSafeRedirect.jsp?parttenID=" + 1001
					+ "&params=" + params.replaceAll("&", "--") + "&secInfo=" + secInfo + "&target=_self";
			dicResName.append("window.open('" + showurl + "')");
		}else{
			// Without modules the showReport1.jsp URL is opened directly, unsigned.
			String resUrl = this.getResUrl();
			String showurl = this.getShowUrl(resUrl);
			dicResName.append("window.open('" + showurl + "')");
		}
		return dicResName.toString();
	}

	/**
	 * The resource path is expected to already hold a query, since the extra parameters are joined
	 * with '&'. The resource id is passed again as the second argument.
	 */
	@Override
	public String getEditOperationCode() {
		ResourceInfo resInfo = this.getResourceInfo();
		String reportPath = getReportPath();
		return "open_ngr_source('" + this.getContextPath()
				+ resInfo.getResPath() + "&resID=" + resInfo.getResId()
				+ "&reportPath=" + reportPath + "&fatherID="
				+ resInfo.getResFatherId() + "','" + resInfo.getResId() + "');";
	}

	/**
	 * Unlike the complex-report coder, the type argument is the resource's own type. The name is
	 * Base64-encoded, while the description and grade path are escaped.
	 */
	@Override
	public String getSaveAsOperationCode() {
		String oldname = this.getResourceInfo().getResName();
		return "commonSaveAs(" + this.getResourceInfo().getResId() + ","
				+ this.getResourceInfo().getResType() + ",'"
				+ Base64Util.Base64Encode(this.getResourceInfo().getResName())
				+ "','" + jsEscape(this.getResourceInfo().getResDes()) + "','"
				+ jsEscape(this.getResourceInfo().getResGradePath()) + "')";
	}

	private static String jsEscape(String s) {
		String str = String.valueOf(s);
		StringBuilder sb = new StringBuilder(str.length());
		for (char c : str.toCharArray()) {
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append("\\u").append(String.format("%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
