/*
 * Returns the next id for the named table as its current maximum id plus one, opening and closing
 * its own DBAccess on each call.
 */
package com.ixbeto.mis2.managefunction.sqlmanager;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.SQLException;

public class IdGenerator {
	public synchronized static Integer getId(String name)
			throws java.sql.SQLException {
		DBAccess dba=null;
		String sql="";
		ResultSet rs = null;
		Integer i = new Integer(1);
		try{
			dba=new DBAccess();
			sql="select max(id) from "+name;
			rs=dba.executeQuery(sql);
			if(rs.next()){
				// On an empty table max(id) is SQL NULL, which getInt reads as 0, so the result is
				// 1; a max of 41 gives 42.
				i = new Integer(rs.getInt(1) + 1);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			/**
			 * 在finally中关闭连接 防止连接泄露
			 * */
			
			if(rs != null){
				rs.close();
			}
			rs = null;
			
			if (dba!=null) dba.close();
			dba=null;
		}	
		return i;
	}
}
