/*
 * Searches resources by optional name, description, creator, modifier, date-range and type
 * filters. It then keeps only the ids that the given user passes a privilege check on. doSearch
 * builds a parameterised WHERE clause from the non-blank inputs. It runs the query through one
 * DBAccess, hands that same DBAccess to Privilege for each row, and closes it in finally.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;

import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ResSearch{
	public List doSearch(UserInfo ui,String name,String type,String crtTimeStr,String crtTimeEnd,String mdfTimeStr,String mdfTimeEnd,
			String crtUser,String mdfUser,String des){
		// Stays true while every filter is blank, so an unfiltered search returns an empty list
		// without running any query.
		boolean paramNull=true;
		List resList=new ArrayList();
		DBAccess dba=null;
		ResultSet rs=null;
		String sql =null;
		try{
			// Each end date is moved one day forward before use, so the <= comparison below still
			// admits rows from the entered end day. A date that cannot be parsed throws, and the
			// search returns an empty list.
			if(crtTimeEnd!=null&&!"".equals(crtTimeEnd.trim())){
				crtTimeEnd = dateFormat(crtTimeEnd);

				paramNull=false;
			}
			if(mdfTimeEnd!=null&&!"".equals(mdfTimeEnd.trim())){
				mdfTimeEnd = dateFormat(mdfTimeEnd);

				paramNull=false;
			}
			dba=new DBAccess();
			List params=new ArrayList();
			// Every appended clause ends with 'and ', and the fixed status and parent tail
			// completes the WHERE clause.
			sql = "select res_id from t_res where ";
			if(name!=null&&!"".equals(name.trim())){
				sql+="Res_Name like ? and ";
				params.add("%"+name+"%");
				paramNull=false;
			}
			if(des!=null&&!"".equals(des.trim())){
				sql+="Res_Des like ? and ";
				params.add("%"+des+"%");
				paramNull=false;
			}
			if(crtUser!=null&&!"".equals(crtUser.trim())){
				sql+="res_creator = ? and ";
				params.add(crtUser);
				paramNull=false;
			}
			if(mdfUser!=null&&!"".equals(mdfUser.trim())){
				sql+="res_modifyuser = ? and ";
				params.add(mdfUser);
				paramNull=false;
			}
			if(crtTimeStr!=null&&!"".equals(crtTimeStr.trim())){
				sql+="res_createdate >=? and ";
				params.add(crtTimeStr);
				paramNull=false;
			}					
			if(crtTimeEnd!=null&&!"".equals(crtTimeEnd.trim())){
				sql+="res_createdate <=? and ";
				params.add(crtTimeEnd);
				paramNull=false;
			}					
			if(mdfTimeStr!=null&&!"".equals(mdfTimeStr.trim())){
				sql+="res_modifydate >=? and ";
				params.add(mdfTimeStr);
				paramNull=false;
			}					
			if(mdfTimeEnd!=null&&!"".equals(mdfTimeEnd.trim())){
				sql+="res_modifydate <=? and ";
				params.add(mdfTimeEnd);
				paramNull=false;
			}
			if(type!=null&&!"".equals(type.trim())){
				paramNull=false;
				// A non-numeric type throws here and yields an empty result. Type 0 excludes type
				// 2, type 4 selects a group of types, and every other value matches exactly.
				switch(Integer.parseInt(type)){
				case 0: {
					sql +="Res_Type != 2 and ";
					break;
				}
				case 4: {
					sql +="Res_Type in(4,8,16,32,64,128,512,12,13,14,15,17,18) and ";
					break;
				}
				case 10: {
					sql +="Res_Type =10 and ";
					break;
				}
				case 11: {
					sql +="Res_Type =11 and ";
					break;
				}
				case 256: {
					sql +="Res_Type =256 and ";
					break;
				}
				case 10000: {
					sql +="Res_Type =10000 and ";
					break;
				}
				case 10001: {
					sql +="Res_Type =10001 and ";
					break;
		
				}
				default:{
					sql +="Res_Type ="+type+" and ";
					break;
				}
				}
			}
			if(paramNull==true){
				return resList;
			}
			sql+=" sys_statu=1 and  res_fatherid!=99999 order by res_id desc";
			
			rs = dba.executeQuery(sql,params);
			while (rs.next()) {
				int res_id=rs.getInt(1);
				// Rows that fail the level-1 privilege check for ui are skipped. The kept ids are
				// stored as strings in descending id order.
				if (!Privilege.hasPrivileges(ui, res_id, 1,dba)){
					continue;
				}
				resList.add(String.valueOf(res_id));
			}
		}catch(Exception e){
			e.printStackTrace();
			return resList;
		}finally{
			if (dba !=null){
				dba.close();
			}
		}
		return resList;
	}
	/**
	 * Parses a yyyy-MM-dd date and returns the next day in the same format, rolling over month and
	 * year ends.
	 */
	private String dateFormat(String data) throws Exception {
		String d = data;
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date dd = format.parse(d);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dd);
		calendar.add(Calendar.DATE, 1);
		data = format.format(calendar.getTime()).toString();
		return data;
	}
}
