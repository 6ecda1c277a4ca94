/*
 * Reads and writes password-policy rows in t_passwordrule, per-user policy state in
 * rt_user_passwordrule, the password column of t_user and the T_Password_History table. Most
 * methods open their own DBAccess, run one statement or a short sequence, print any SQLException
 * and return a fallback such as 0, -1, false, an empty object or an empty list instead of
 * throwing. The rule marked inUse=1 drives per-user dates: getEndtime reads it through
 * queryOpenPwdRule, and insertUserPWDRule and modifyPassword store the resulting end time.
 * Passwords pass through the encoder named in T_Var, from getPasswordEncoder, before they are
 * written or matched against history; when no encoder loads, the plain text is used.
 */
package com.ixbeto.mis2.pwdrule.persistence;

import com.ixbeto.mis2.pwdrule.domain.PWDRule;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.EncodePWD;
import com.ixrotor.common.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds no fields, so instances share no state; calls coordinate only through the database tables.
 */
public class PwdRuleDao {
	
	/**
	 * Inserts the rule with inUse fixed at 0, so a new rule is not active until executeOpenPwdRule
	 * marks it. Returns 1 when the insert affects a row, else 0, including after a SQLException.
	 */
	public int executeInsertForPwdRule(Object valueObject){
		int rtnint = 0;
		PWDRule pwdRule = (PWDRule)valueObject;

		DBAccess dba = null;
		
		String[] passwordrule_id = null;
		int int_passwordrule_id = 0;
		try {
			dba = new DBAccess();
			// The id lookup uses its own DBAccess, closed before the insert; if getSeq throws,
			// int_passwordrule_id stays 0 and the insert below still runs with that id.
			passwordrule_id = dba.getSeq("t_passwordrule.p_passwordrule_id",1);
			int_passwordrule_id = Integer.parseInt(passwordrule_id[0]);
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}	
		// Nine placeholders; the params list below must follow this column order, with inUse
		// supplied as the literal 0.
		String t_pwdRule = "INSERT INTO t_passwordrule(p_passwordrule_id,pwdnum,pwdruledate,pwdreminddays,pwdguesstimes,pwdrepeattimes,defaultpwd,createDateTime,inUse,pwdcomponent) VALUES(?,?,?,?,?,?,?,?,0,?)";
		
		List params = new ArrayList();
		// createDateTime is stored as text in yyyy-MM-dd HH:mm:ss form.
		String systime = getSystime();
        
        try {
        	int temp_t_passwordrule = 0;
        	dba = new DBAccess();
        	params = new ArrayList();
			params.add(int_passwordrule_id);
			params.add(pwdRule.getPwdDigit());
			params.add(pwdRule.getPwdValidDate());
			params.add(pwdRule.getPwdRemindDays());
			params.add(pwdRule.getPwdGuessTimes());
			params.add(pwdRule.getPwdRepeatTimes());
			params.add(pwdRule.getDefaultPwd());
			params.add(systime);
			params.add(pwdRule.getPwdcomponent());
			temp_t_passwordrule = dba.executeUpdate(t_pwdRule, params);
        	if(temp_t_passwordrule > 0){
        		rtnint = 1;
        	}else{
        		rtnint = 0;
        	}
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if(dba != null) {dba.close();}

        }
        return rtnint;
	}
	
	/**
	 * 
	 * @param pwdRule
	 * @return int 受影响的记录数
	 */
	public int executeModifyPwdRule(PWDRule pwdRule){
		// Overwrites every column of the rule picked by getPasswordruleId and resets
		// createDateTime to now; inUse is not touched. Returns the row count from
		// dba.executeUpdate rather than 0/1, and 0 after a failure.
		int rtnint = 0;
		Connection con = null;
		PreparedStatement pstm = null;
		DBAccess dba = null;
		int passwordrule_id = pwdRule.getPasswordruleId();
		
		String t_pwdRule =	"UPDATE t_passwordrule SET "+
							" pwdnum=?,pwdruledate=?,pwdreminddays=?,pwdguesstimes=?,pwdrepeattimes=?,defaultpwd=?,createDateTime=?,pwdcomponent=? WHERE p_passwordrule_id=?";
		List list1 = new ArrayList();
		String systime = getSystime();
        try {
        	dba = new DBAccess();
        	con =  dba.getConnectionFromDBA(); 
			
        	list1.add(pwdRule.getPwdDigit());
        	list1.add(pwdRule.getPwdValidDate());
        	list1.add(pwdRule.getPwdRemindDays());
        	list1.add(pwdRule.getPwdGuessTimes());
        	list1.add(pwdRule.getPwdRepeatTimes());
			list1.add(pwdRule.getDefaultPwd());
        	list1.add(systime);
        	list1.add(pwdRule.getPwdcomponent());
        	// The id goes last because it fills the WHERE placeholder after the eight SET values.
        	list1.add(passwordrule_id);
        	rtnint = dba.executeUpdate(t_pwdRule,list1);
            
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
				if(pstm != null){pstm.close();}
                if(con != null){con.close();}
                if(dba != null){dba.close();}
			} catch (SQLException e) {
				e.printStackTrace();
			}
            
        }
        return rtnint;
	}
	
	/**
	 * 
	 * @param valueObject
	 * @return PWDRule 
	 */
	public Object executeQueryForPwdRuleVO(Object valueObject){
		// A fresh PWDRule comes back even when no row matches or the query fails, so a missing id
		// is not signalled by null; passwordruleId and inUse are not selected and so are not
		// filled here.
		PWDRule pwdRule = new PWDRule();
		DBAccess dba = null;
		Connection con = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String sql = "SELECT pwdnum,pwdruledate,pwdreminddays,pwdguesstimes,pwdrepeattimes,defaultpwd,createDateTime,pwdcomponent FROM t_passwordrule Where p_passwordrule_id=?";
		
		List list1 = new ArrayList();
        try {
        	dba = new DBAccess();
        	
			// The id arrives as Object and is cast to String; any other type throws
			// ClassCastException, which the SQLException handler does not catch.
			list1.add((String)valueObject);
        	rs = dba.executeQuery(sql,list1);
        	
            // Each row overwrites the same object, so the last row read wins.
            while (rs.next()) {
				pwdRule.setPwdDigit(rs.getInt(1));        			
				pwdRule.setPwdValidDate(rs.getInt(2));        			
				pwdRule.setPwdRemindDays(rs.getInt(3));        			
				pwdRule.setPwdGuessTimes(rs.getInt(4));        			
				pwdRule.setPwdRepeatTimes(rs.getInt(5));        			
				pwdRule.setDefaultPwd(rs.getString(6));        			
				pwdRule.setCreateDateTime(rs.getString(7));        			
				pwdRule.setPwdcomponent(rs.getInt(8));        			
        	}
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if(pstm!= null){pstm.close();}
                if(rs!= null){rs.close();}
                if(dba != null){dba.close();}
            } catch (SQLException e) {
				e.printStackTrace();
			}
        }
        return pwdRule;
	}

	/**
	 * 
	 * @return PWDRule 
	 */
	public PWDRule queryOpenPwdRule(){
		// Loads the rule with inUse=1; if several rows are active the last one read is returned,
		// and if none is, the returned PWDRule has no fields set from the database. getEndtime
		// relies on this result.
		PWDRule pwdRule = new PWDRule();
		DBAccess dba = null;
		ResultSet rs = null;
		String sql = "SELECT pwdnum,pwdruledate,pwdreminddays,pwdguesstimes,pwdrepeattimes,defaultpwd,createDateTime,p_passwordrule_id,pwdcomponent FROM t_passwordrule Where inUse=1";
		
        try {
        	dba = new DBAccess();
        	
        	rs = dba.executeQuery(sql);
            while (rs.next()) {
            	pwdRule.setPwdDigit(rs.getInt(1));
            	pwdRule.setPwdValidDate(rs.getInt(2));        			
            	pwdRule.setPwdRemindDays(rs.getInt(3));        			
            	pwdRule.setPwdGuessTimes(rs.getInt(4));        			
            	pwdRule.setPwdRepeatTimes(rs.getInt(5));        			
            	pwdRule.setDefaultPwd(rs.getString(6));        			
            	pwdRule.setCreateDateTime(rs.getString(7));
            	pwdRule.setPasswordruleId(rs.getInt(8));
            	pwdRule.setPwdcomponent(rs.getInt(9));
        	}
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if(rs!= null){rs.close();}
                if(dba != null){dba.close();}
            } catch (SQLException e) {
				e.printStackTrace();
			}
        }
        return pwdRule;
	}
	

	
	
	public List queryPwdRuleList(){
		// Builds a new PWDRule per row ordered by id, including inUse but not pwdcomponent, which
		// this query does not select; returns an empty list when there are no rows or a
		// SQLException occurs.
		List rtnList = new ArrayList();
		PWDRule pwdRule = null;		
		DBAccess dba = null;
		ResultSet rs = null;
		String sql = "SELECT pwdnum,pwdruledate,pwdreminddays,pwdguesstimes,pwdrepeattimes,defaultpwd,createDateTime,p_passwordrule_id,inUse";
		
		sql = sql + " FROM t_passwordrule t order by p_passwordrule_id";
        try {
        	dba = new DBAccess();
        	rs = dba.executeQuery(sql);
            while (rs.next()) {
            	
				pwdRule = new PWDRule();
				pwdRule.setPwdDigit(rs.getInt(1));        			
				pwdRule.setPwdValidDate(rs.getInt(2));        			
				pwdRule.setPwdRemindDays(rs.getInt(3));        			
				pwdRule.setPwdGuessTimes(rs.getInt(4));        			
				pwdRule.setPwdRepeatTimes(rs.getInt(5));        			
				pwdRule.setDefaultPwd(rs.getString(6));        			
				pwdRule.setCreateDateTime(rs.getString(7));        			
				pwdRule.setPasswordruleId(rs.getInt(8));        								
				pwdRule.setInUse(rs.getInt(9));        												
				
				rtnList.add(pwdRule);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if(dba != null){dba.close();}
                if(rs!= null){rs.close();}
                
            } catch (SQLException e) {
				e.printStackTrace();
			}
        }
        return rtnList;
	}
	
	public int getPWDRuleIdByUserId(String userId){
		// -1 marks a user with no rt_user_passwordrule row or a failed query; otherwise the first
		// row's f_passwordrule_id is returned.
		int rtn = -1;
		DBAccess dba = null;
		Connection con = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String sql = "SELECT f_passwordrule_id FROM rt_user_passwordrule  WHERE f_user_id=?";
		
		List list1 = new ArrayList();
		list1.add(userId);
        try {
        	dba = new DBAccess();
        	rs = dba.executeQuery(sql,list1);
        	
            if(rs.next()){
				rtn = rs.getInt(1);
            }
            
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
				if(pstm != null){pstm.close();}
                if(rs != null){rs.close();}
                if(dba != null){dba.close();}
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
        return rtn;
	}
	
	public boolean modifyPassword(String userId, String newPassword){
		// Changes a user's password in one transaction: copies the stored password and its start
		// time into T_Password_History, writes the new password to t_user, then sets the user's
		// pwdstarttime to now, pwdendtime from the active rule and sys_back1 to '0'. Returns true
		// only if all three writes affect at least one row.
		boolean rtnbl = false;
		DBAccess dba = null;		
		Connection con =null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		EncodePWD encoder = getPasswordEncoder();		
		// The encoder lookup opens a separate DBAccess; when it returns null the new password is
		// stored as given.
		if(encoder != null) newPassword = encoder.encodePWD(newPassword); 		
		String coppysql = "INSERT INTO T_Password_History VALUES(?,?,?,?)";
		List list1 =  new ArrayList();		
		String his_pass_sql = "select user_password from t_user where user_id=?";
		List list4 = new ArrayList();
		list4.add(userId);
		String his_pass_star_sql = "select pwdstarttime from rt_user_passwordrule where f_user_id=?";
		List list5 = new ArrayList();
		list5.add(userId);
		String[] p_pwdhistory_id = null;
		int int_p_pwdhistory_id = 0;	
		
        try{
        	dba = new DBAccess();        	
        	
        	// The history row id is drawn from getSeq before the transaction starts.
        	p_pwdhistory_id = dba.getSeq("t_passwordrule.p_passwordrule_id",1);
        	int_p_pwdhistory_id = Integer.parseInt(p_pwdhistory_id[0]);
        	
        	String newPWDsql = "UPDATE t_user SET user_password=?  WHERE user_id=?";
        	List list2 = new ArrayList();
        	
        	String rt_userPWDruleSQL = "UPDATE rt_user_passwordrule SET pwdstarttime=?,pwdendtime=?,sys_back1='0' WHERE f_user_id=?";
        	List list3 = new ArrayList();
        	
        	// Both times are computed before the transaction; getEndtime queries the active rule
        	// through its own DBAccess.
        	String systime = getSystime();
        	String endtime = getEndtime();
        	
        	con = dba.getConnectionFromDBA();     	
        	// The two reads and three writes below run between startTransaction and commit, so a
        	// SQLException among them rolls all of them back in the catch.
        	dba.startTransaction();        	
        	
        	// If the t_user or rt_user_passwordrule row is missing, these empty strings go into
        	// the history row.
        	String his_pass = "";
        	String his_pass_str = "";
        	rs = dba.executeQuery(his_pass_sql, list4);
        	if(rs.next()){
        		his_pass = rs.getString("user_password");
        	}
        	rs = null;
        	rs = dba.executeQuery(his_pass_star_sql, list5);
        	if(rs.next()){
        		his_pass_str = rs.getString("pwdstarttime");
        	}
        	// Positional VALUES in table column order: history id, user id, the password before
        	// this change, and when that password started.
        	list1.add(int_p_pwdhistory_id);
        	list1.add(userId);
        	list1.add(his_pass);
        	list1.add(his_pass_str);
        	int coppy_int = dba.executeUpdate(coppysql,list1);
        	list2.add(newPassword);
        	list2.add(userId);
        	
        	int newPWDint = dba.executeUpdate(newPWDsql, list2);
        	list3.add(systime);
        	list3.add(endtime);
        	list3.add(userId);
        	int rt_userPWDruleint = dba.executeUpdate(rt_userPWDruleSQL,list3);
        	dba.commit();
        	dba.endTransaction();        	
        	// The counts are checked after commit, so a false result does not undo writes that did
        	// succeed.
        	if(coppy_int != 0 && newPWDint != 0 && rt_userPWDruleint != 0)
        		rtnbl = true;
        }catch(SQLException e){
        	dba.rollback();
        	e.printStackTrace();
        }finally{
        	try{
        		if(pstm != null){pstm.close();}
        		if(dba != null){dba.close();}
        	}catch(SQLException e){
        		e.printStackTrace();
        	}
        }
        return rtnbl;
	}
	
	/**
	 * 获取当前系统使用的密码加密规则
	 * @return
	 */
	public static EncodePWD getPasswordEncoder(){
		// Reads the class name stored under Var_Name 'encodePwdClass' in T_Var and instantiates it
		// through its no-argument constructor on every call, with no caching. Any failure,
		// including the RuntimeException thrown for a missing or blank setting or a null value
		// reaching trim, ends in the catch and yields null; only ClassNotFoundException and
		// ClassCastException are logged.
		EncodePWD encoder = null;
		DBAccess dba = null;
		String className = null;
		try{
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery("SELECT Var_Value FROM T_Var WHERE Var_Name='encodePwdClass'");
			if(rs != null && rs.next()){
				className = rs.getString("Var_Value").trim();
				if(className == null || "".equals(className)){
					throw new RuntimeException("未设置口令加密类！");
				}else{					
					encoder = (EncodePWD)Class.forName(className).newInstance();
				}
			}else{
				throw new RuntimeException("未设置口令加密类！");
			}
		}catch(Exception e){
			if(e instanceof ClassNotFoundException){
				Logger.debug("[User] - 未找到口令加密类<"+ className + ">");
			}else if(e instanceof ClassCastException){
				Logger.debug("[User] - 口令加密类<"+ className + ">不符合规范！");
			}
			encoder = null;
		}finally{
			if(dba != null) dba.close();
		}
		return encoder;
	}
	
	public int executeDelPwdRule(int pwdRuleId){
		// Returns 1 when at least one row was deleted, else 0; rt_user_passwordrule rows that
		// point at this rule are left as they are.
		int rtnint = 0;
		DBAccess dba = null;
		Connection con = null;
		PreparedStatement pstm = null;
		String sql = "DELETE FROM t_passwordrule WHERE p_passwordrule_id=?";
		List list1 = new ArrayList();
        try {
			dba = new DBAccess();        	
			list1.add(pwdRuleId);
			int rtn = dba.executeUpdate(sql, list1);
            if(rtn != 0)
            	rtnint = 1;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
				if(pstm != null){pstm.close();}
				if(dba != null){dba.close();}
			} catch (SQLException e) {
				e.printStackTrace();
			}
            
        }
        return rtnint;
		
	}
	
	public int executeStopPwdRule(){
		// Clears inUse on every active rule. Returns 1 only if some row changed, so 0 also results
		// when no rule was active, not only after a failure.
		int rtnint = 0;
		DBAccess dba = null;
		Connection con = null;
		PreparedStatement pstm = null;
		String sql = "UPDATE t_passwordrule SET  inUse=0 WHERE inUse=1";
		
        try {
			dba = new DBAccess();
			con = dba.getConnectionFromDBA();
			pstm = con.prepareStatement(sql);
			int rtn = pstm.executeUpdate();
            if(rtn != 0)
            	rtnint = 1;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
				if(pstm != null){pstm.close();}
				if(dba != null){dba.close();}
			} catch (SQLException e) {
				e.printStackTrace();
			}
            
        }
        return rtnint;
		
	}
	
	public int executeOpenPwdRule(int pwdRuleId){
		// Sets inUse=1 on the given rule without clearing others; calling executeStopPwdRule first
		// leaves this rule as the only active one, which keeps queryOpenPwdRule to a single row.
		int rtnint = 0;
		DBAccess dba = null;
		Connection con = null;
		PreparedStatement pstm = null;
		String sql = "UPDATE t_passwordrule SET  inUse=1 WHERE p_passwordrule_id=?";
		
        try {
			dba = new DBAccess();
			con = dba.getConnectionFromDBA();
			pstm = con.prepareStatement(sql);
			pstm.setInt(1, pwdRuleId);
			int rtn = pstm.executeUpdate();
            if(rtn != 0)
            	rtnint = 1;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
				if(pstm != null){pstm.close();}
				if(dba != null){dba.close();}
			} catch (SQLException e) {
				e.printStackTrace();
			}
            
        }
        return rtnint;
		
	}
	
	/**
	 * 
	 * @param userId
	 * @param pwdRuleId
	 * @return rtnint 执行结果 0-不成功 1-成功
	 */
	public int insertUserPWDRule(String userId, int pwdRuleId){
		// Links a user to a rule with fresh counters: loginedtimes and LOGINFAILTIMES 0, sys_statu
		// 1, sys_back1 '0', start time now. Returns 1 when a row is inserted, else 0.
		int rtnint = 0;
		DBAccess dba = null;
		Connection con = null;
		PreparedStatement pstm = null;
		String sql = "INSERT INTO rt_user_passwordrule(f_user_id,f_passwordrule_id,pwdstarttime,pwdendtime,loginedtimes,LOGINFAILTIMES,sys_statu,sys_back1)";
		sql = sql + " VALUES(?,?,?,?,0,0,1,'0')";
		String systime = this.getSystime();
		// getEndtime reads the active rule, not pwdRuleId, so the end time follows whichever rule
		// is open even when another id is being linked.
		String endtime = this.getEndtime();
        try {
        	dba = new DBAccess();
        	con =  dba.getConnectionFromDBA(); 

			pstm = con.prepareStatement(sql);

        	
        	
			pstm.setString(1, userId);
			pstm.setInt(2, pwdRuleId);
			pstm.setString(3, systime);
			pstm.setString(4, endtime);
			int rtn = 0;
			rtn = pstm.executeUpdate();
            if(rtn != 0){
            	rtnint = 1;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
				if(pstm != null){pstm.close();}
                if(dba != null){dba.close();}
			} catch (SQLException e) {
				e.printStackTrace();
			}
            
        }
        return rtnint;
	}
	
	public void addLoginFailTimes(String userName){
		// Reads the count through getLoginFailTimes and writes back that value plus one; a user
		// with no row reads 0 and the update then matches nothing.
		DBAccess dba = null;		
		Connection con = null;
		PreparedStatement pstm = null;
		String updateSQL = "UPDATE rt_user_passwordrule SET loginfailtimes=? WHERE f_user_id=?";
		int loginfailtimes = getLoginFailTimes(userName);
		loginfailtimes ++;
		try{
			dba = new DBAccess();
			con = dba.getConnectionFromDBA();
			pstm = con.prepareStatement(updateSQL);
			pstm.setInt(1,loginfailtimes);
			pstm.setString(2,userName);
			pstm.executeUpdate();			
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			try{
				if(pstm!= null)pstm.close();
				if(dba != null)dba.close();
			}catch(SQLException e){
				e.printStackTrace();				
			}
		}
	}
	
	public String getPwdendtime(String userName){
		// This literal is returned when the user has no row or the query fails, so a missing row
		// yields a far-future end time rather than null; otherwise the last row read replaces it.
		String rtnStr = "2970-1-1 0:0:0";
		DBAccess dba = null;		
		Connection con = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String querySQL = "SELECT pwdendtime FROM rt_user_passwordrule WHERE f_user_id=?";
		try{
			dba = new DBAccess();
			con = dba.getConnectionFromDBA();
			pstm = con.prepareStatement(querySQL);
			pstm.setString(1,userName);
			rs = pstm.executeQuery();
			while(rs.next()){
				rtnStr = rs.getString(1);
			}
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			try{
				if(rs!= null)rs.close();
				if(pstm != null)pstm.close();
				if(dba != null)dba.close();
			}catch(SQLException e){
				e.printStackTrace();				
			}
		}
		return rtnStr;
	}
	
	public int getLoginFailTimes(String userName){
		// 0 when the user has no row or the query fails; with several rows the last one read wins.
		int rtnint = 0;
		DBAccess dba = null;		
		Connection con = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String querySQL = "SELECT loginfailtimes FROM rt_user_passwordrule WHERE f_user_id=?";
		try{
			dba = new DBAccess();
			con = dba.getConnectionFromDBA();
			pstm = con.prepareStatement(querySQL);
			pstm.setString(1,userName);
			rs = pstm.executeQuery();
			while(rs.next()){
				rtnint = rs.getInt(1);
			}
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			try{
				if(rs!= null)rs.close();
				if(pstm != null)pstm.close();
				if(dba != null)dba.close();
			}catch(SQLException e){
				e.printStackTrace();				
			}
		}
		return rtnint;
	}
	
	private String getEndtime(){
		// Adds the active rule's pwdValidDate to now in calendar months, with -1 replaced by 120.
		// For example, a value of 3 makes Calendar.add move the current time three months forward,
		// rolling the year over when needed.
		PWDRule pwdrule = queryOpenPwdRule();		
		int pwdruledate = pwdrule.getPwdValidDate();
		if(pwdruledate==-1){
			pwdruledate = 120;		
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH,pwdruledate);
        Date enddate = calendar.getTime();
        String endtime = sdf.format(enddate);
        return endtime;
	}
	
	private String getSystime(){
		// Current local time in yyyy-MM-dd HH:mm:ss, the same pattern getEndtime uses, so stored
		// start and end times compare in one format.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String systime = sdf.format(new Date());
		return systime;
	}
	
	public int getPwdUseTimes(String userId,String password){
		// Counts history rows holding the encoded candidate for this user; 0 means it never
		// appears in T_Password_History. The current password in t_user is not checked here.
		int rtnint = 0;
		DBAccess dba = null;		
		Connection con = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		EncodePWD encoder = getPasswordEncoder();		
		if(encoder != null) password = encoder.encodePWD(password); 
		String querySQL = "SELECT count(*) FROM t_password_history WHERE f_user_id=? and pwd=?";
		try{
			dba = new DBAccess();			
			con = dba.getConnectionFromDBA();
			pstm = con.prepareStatement(querySQL);
			pstm.setString(1,userId);
			pstm.setString(2,password);
			rs = pstm.executeQuery();
			while(rs.next()){
				rtnint = rs.getInt(1);
			}
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			try{
				if(rs!= null)rs.close();
				if(pstm != null)pstm.close();
				if(dba != null)dba.close();
			}catch(SQLException e){
				e.printStackTrace();				
			}
		}
		return rtnint;
	}
	
	public int getChangeTimes(String userId,String password){
		// Reports how many changes ago the candidate was last in use: 0 if it equals the current
		// t_user password, -1 if it never appears in history, otherwise the number of later
		// history rows plus one.
		int rtnint = 0;
		int maxId = -1;
		DBAccess dba = null;		
		Connection con = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String thisUserPwd = null;
		EncodePWD encoder = getPasswordEncoder();		
		if(encoder != null) password = encoder.encodePWD(password);		
		// Descending createdatetime puts the most recent use of this password first; only that
		// row's id is read.
		String maxIdSQL = "SELECT p_pwdhistory_id FROM t_password_history WHERE f_user_id=? and pwd=? order by createdatetime desc";
		
		try{
			dba = new DBAccess();
			
			//根据用户ID得到当前用户的密码
			thisUserPwd = getUserPwd(userId,dba);
			con = dba.getConnectionFromDBA();
			pstm = con.prepareStatement(maxIdSQL);
			pstm.setString(1,userId);
			pstm.setString(2,password);
			rs = pstm.executeQuery();
			if(rs.next()){
				maxId = rs.getInt("p_pwdhistory_id");
			}
			
			// Example: history ids 10 (A), 11 (B), 12 (C) with current password D. Candidate A
			// gives maxId 10, two later rows, and a result of 2 + 1 = 3; candidate D finds no
			// history, takes -1, and then becomes 0 below.
			if(maxId != -1){
				// Later rows are picked by id, not by time, so the count relies on history ids
				// growing in creation order.
				String countSql = "select count(*) from t_password_history WHERE f_user_id=? and p_pwdhistory_id >?";
				pstm = con.prepareStatement(countSql);
				pstm.setString(1,userId);
				pstm.setString(2,String.valueOf(maxId));
				rs = pstm.executeQuery();
				if(rs.next()){
					rtnint = rs.getInt(1);
				}
			}else{
				rtnint = -1;
			}
			// The current-password check runs last and overrides both the -1 and the counted
			// value.
			if(password.equals(thisUserPwd)){
				rtnint = 0;
			}else if(rtnint == -1){
				rtnint = -1;
			}else{
				rtnint = rtnint + 1;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				if(rs!= null)rs.close();
				if(pstm != null)pstm.close();
				if(dba != null)dba.close();
			}catch(SQLException e){
				e.printStackTrace();				
			}
		}
		return rtnint;
	}
	
	private String getUserPwd(String userId,DBAccess dba)throws Exception{
		// Runs on the caller's DBAccess and leaves closing it to the caller; returns null when no
		// t_user row matches.
		String userPwd = null;
		String sql = "select user_password from t_user where user_id=?";
		List params = new ArrayList();
		params.add(userId);
		ResultSet rs = null;
			rs = dba.executeQuery(sql, params);
			if(rs.next()){
				userPwd = rs.getString("user_password");
			}
		return userPwd;
	}
	
	public boolean isOpenStatu(){
		// True only when the t_res row with res_id 6070 has sys_statu 1; a missing row or a failed
		// query gives false.
		boolean rtnbl = false;
		DBAccess dba = null;
		ResultSet rs = null;
		String querysql = "SELECT sys_statu FROM t_res WHERE res_id=6070";
		dba = new DBAccess();
		try {
			rs = dba.executeQuery(querysql);
			while (rs.next()) {
				int rtnint = rs.getInt(1);
				if(rtnint == 1) rtnbl = true;				
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return rtnbl;
	}
}
