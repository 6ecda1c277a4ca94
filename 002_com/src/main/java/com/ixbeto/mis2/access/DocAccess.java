/*
 * Writes document resources to the T_Res table through DBAccess. saveDoc inserts one row built
 * from a DocRes, but only when LicenseGezUtils.isInLicense accepts "MIS2_RES_DOC", and stamps
 * creation and modification with one shared current time. updateRes resets only the modification
 * time of the row with the given id. Each call opens its own DBAccess and closes it in finally,
 * and exceptions are printed rather than thrown, so callers get no sign of a failure.
 */
package com.ixbeto.mis2.access;

import com.ixbeto.license.util.LicenseGezUtils;
import com.ixbeto.mis2.util.DBAccess;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//用于对文档工程的外部支持
public class DocAccess {
	
	public void saveDoc(DocRes docRes) {
		//判断license是否符合规则
		 boolean license = LicenseGezUtils.isInLicense("MIS2_RES_DOC");
		 // A refused license returns silently: nothing is written and the caller gets no error.
		 if (license!= true) {
			 return;
		 } 
		String sql=null;
		String createDate=null;
		DBAccess dba=null;
		try {
			dba=new DBAccess();
			// One timestamp fills both res_createdate and res_modifydate, so a new row starts with
			// equal values.
			createDate=getSystemTimeNow();
			sql = "INSERT INTO T_Res(Res_ID,Res_Order,Res_FatherID,Res_Type,Res_Name,Res_Des,Res_Path,Res_IsLeaf,Res_Creator,Res_IsEncodePath,Res_HasArg,sys_statu,res_ismenu,Res_HasPostil,res_isinherit,res_gradepath,res_createdate,res_modifydate,res_openwith) ";
	    	sql += "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	    	// Values must follow the column order of the INSERT: 19 columns, 19 placeholders and
	    	// 19 values, so adding a column means adding its value at the same position.
	    	List list = new ArrayList();
	    	list.add(docRes.getDocResID());//Res_ID
			list.add(docRes.getDocOrder());//Res_Order	  				
			list.add(docRes.getDocFatherID());//Res_FatherID
			list.add(docRes.getDocResType());//Res_Type	
			list.add(docRes.getDocResName());//Res_Name
			list.add(docRes.getDocResDesc());//Res_Des	   					       					     
	        list.add(docRes.getDocResPath());//Res_Path
	        list.add(docRes.getDocResisLeaf());//Res_IsLeaf
	        list.add(docRes.getDocResCreator());//Res_Creator
	        list.add(docRes.getDocIsEncodepath());//Res_IsEncodePath	    	        
			list.add(docRes.getDocHasarg());//Res_HasArg
			list.add(docRes.getDocStatu());//sys_statu
			list.add(docRes.getDocIsMenu());//res_ismenu
			list.add(docRes.getRes_HasPostil());//Res_HasPostil
			list.add(docRes.getDocIsInherit());//res_isinherit
			list.add(docRes.getDocResGradePath());//res_gradepath
			list.add(createDate);//res_createDate
			list.add(createDate);//res_modifyDate
	        list.add(docRes.getDocOpenWith());//res_openwith
			
			dba.executeUpdate(sql, list);			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(dba!=null){
				dba.close();
			}
		}
	}

	public void updateRes(String resId) {
		DBAccess dba=null;
		String modifyDate=null;
		try {
			modifyDate=getSystemTimeNow();
			dba=new DBAccess();
			String sql="update t_res set res_modifyDate=? where res_id=?";
			List list=new ArrayList();
			list.add(modifyDate);
			list.add(resId);
			dba.executeUpdate(sql, list);			
		} catch (SQLException e) {
			dba.rollback();
			e.printStackTrace();
		}finally{
			if(dba!=null){
				dba.close();
			}
		}		
	}
	
	/**取得时间的格式化,格式:yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	private static String getSystemTimeNow(){
		// A new formatter is built on each call, so concurrent callers share no SimpleDateFormat
		// state; the JVM default time zone applies.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}

}
