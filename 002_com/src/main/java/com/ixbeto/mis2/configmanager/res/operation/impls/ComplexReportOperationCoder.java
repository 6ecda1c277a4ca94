/*
 * Complex-report coder that changes only save-as. The print-preview, export-Excel and push codes
 * pass straight through to the shared parent.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

import com.ixrotor.common.util.Base64Util;

/**
 * 返回复杂报表操作接口实现
 */
public class ComplexReportOperationCoder extends FreeComplexCombineAndFlexGraphOperationCoder {

	/**
	 * Builds commonSaveAs(id,18,'name','desc','path'). The name is Base64-encoded, while the
	 * description and grade path go through jsEscape. The type argument is fixed at 18, so codes
	 * 18 and 10010 produce the same call.
	 */
	@Override
	public String getSaveAsOperationCode(){
		return new StringBuilder().append("commonSaveAs(").append(this
				.getResourceInfo().getResId()).append(",").append(18).append(",'")
				.append(Base64Util.Base64Encode(this
						.getResourceInfo().getResName())).append("','")
				.append(
						jsEscape(this.getResourceInfo().getResDes())).append("','")
				.append(
						jsEscape(this.getResourceInfo().getResGradePath())).append("')")
				.toString();
	}
	
	/**
	 * These three overrides return the parent's result unchanged, so behaviour follows the shared
	 * free/complex/combine/graph coder.
	 */
	@Override
	public String getPrintPreviewOperationCode(){
		return super.getPrintPreviewOperationCode();
	}
	
	@Override
	public String getExportExcelOperationCode(){
		return super.getExportExcelOperationCode();
	}
	
	@Override
	public String getPushOperationCode(){
		return super.getPushOperationCode();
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
