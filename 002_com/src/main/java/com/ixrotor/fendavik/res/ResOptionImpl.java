/*
 * Passes the already built option links back unchanged and ignores every other argument.
 */
package com.ixrotor.fendavik.res;

public class ResOptionImpl implements IResOption {
	public String getResOption(int rptPric, int resType, String options,String path,String resName,String resId){		
		return options;
	}
}
