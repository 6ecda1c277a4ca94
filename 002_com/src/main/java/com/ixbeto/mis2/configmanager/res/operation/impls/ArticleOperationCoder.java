/*
 * Builds the show and edit JavaScript for article resources. The show code either calls the pop-up
 * helper or asks the home page to open a tab, depending on the tab flag and the open-with setting.
 * Edit opens the resource creation page for the article's parent folder.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

import com.ixrotor.utils.NGRPathUtils;

//------------------------------------------------------------------------------

public class ArticleOperationCoder extends ResourceOperationCoder {

	/**
	 * A tab resource whose open-with value is 1 is shown in a pop-up. Other tab resources open in
	 * a tab, using openTab when modules are in use and postMessage otherwise. Non-tab resources
	 * also go to the pop-up helper.
	 */
	@Override
	public String getShowOperationCode() {
		StringBuffer dicResName = new StringBuffer();
		int resOpenWith = this.getResourceInfo().getResOpenWith();
		String resName = jsEscape(this.getResourceInfo().getResName());
		String resUrl = this.getResUrl();
		int resId = this.getResourceInfo().getResId();
		if (this.isTab()) {
			if (resOpenWith == 1) {// 打开方式是弹出时，在弹出窗口打开
				// Hyphens in the already-escaped name become underscores before the pop-up helper
				// gets it, for example "a-b" becomes "a_b".
				dicResName.append("ModifyArticlewinOpen3('" + resUrl + "','" + resName.replaceAll("-", "_") + "','yes',0);");
			} else {
				String editable = "1";
				if(this.isTab()){
					if(this.isUseModule()){
						dicResName.append("getHomeContentWindow(window).openTab('" + resId + "', '" + resName + "', '" + resUrl + "');");						
					}else{
						// The message packs title, url and tab fields separated by '~'. editable=1
						// and resIdForTab are appended to the URL inside it.
						dicResName.append("parent.parent.parent.parent.postMessage('rbp_content','title:" + resName
								+ "~url:" + resUrl + "&editable=" + editable + "&resIdForTab=" + resId + "~tab:true','9')");
					}
				}else{
					dicResName.append("window.open('" + resUrl + "');");
				}
			}
		} else {
			dicResName.append("ModifyArticlewinOpen3('" + resUrl + "','" + resName.replaceAll("-", "_") + "','yes',0);");
		}
		return dicResName.toString();
	}

	/**
	 * The page receives the parent folder id as resID and the article's own id as reseditid.
	 */
	@Override
	public String getEditOperationCode() {
		return "window.open('" + this.getContextPath() + NGRPathUtils.getSWFPath()
				+ "reportcenter/resource_create.jsp?resID="
				+ this.getResourceInfo().getResFatherId()
				+ "&reseditid=" + this.getResourceInfo().getResId() + "');";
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
