/*
 * Renders a NormalGridDataSet as text: each row becomes the literal prefix "1 :", then its cells
 * joined with no separator, then a newline. Every cell must be a String.
 */
package com.ixrotor.common.grid;

import java.util.List;

public class NormalGridJsonExporter  extends IGridExporter{

	@Override
	public String getExportString() {
		StringBuffer sb=new StringBuffer();
		List list=((NormalGridDataSet)dataset).getRowList();
		for (Object object : list) {
			List l=(List)object;
			sb.append("1 :");
			for (Object object2 : l) {
					String str=(String)object2;
					sb.append(str);
			}
			sb.append("\n");
		}
		
		return sb.toString();
	}

}
