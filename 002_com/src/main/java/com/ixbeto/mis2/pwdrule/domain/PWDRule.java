/*
 * Holds one user's password-rule settings as a bean, and reads and updates that user's row in
 * rt_user_passwordrule (login count, failed-login count, the sys_back1 flag, and password start
 * and end times) and the sys_statu column in t_user. Each database method opens its own DBAccess
 * and closes it before returning. isNotUpdatedDays, isEqDefaultPWD and getValidDays use the
 * in-memory defaultPwd, createDateTime and userid, so the setters or the userid constructor must
 * fill those first. Database and parse errors are printed and become default results (0, false, -1
 * or no change) instead of being thrown.
 */
package com.ixbeto.mis2.pwdrule.domain;

import com.ixbeto.mis2.pwdrule.persistence.PwdRuleDao;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.EncodePWD;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PWDRule {

	private int pwdDigit;                                                         //密码：最小位数
	private int pwdValidDate;                                                    //密码：有效天数
	private int pwdcomponent;                                                   //密码：组成成分
	private int pwdRemindDays;                                                    //密码：提前通知天数
	private int pwdGuessTimes;                                                    //密码：猜测次数
	private int pwdRepeatTimes;                                                   //密码：最大重复次数
	private String defaultPwd;                                                    //密码：默认密码
	private String userid;                                                        //用户名
	/**
	 * Kept as text; isNotUpdatedDays parses it, so it must hold both a date and a time of day.
	 */
	private String createDateTime;                                                //创建时间
	private int passwordruleId;                                                   //主键
	private int inUse;                                                            //该密码规则是否正在使用


	/**
	 * @return pwdDigit
	 */
	public int getPwdDigit() {
		return pwdDigit;
	}

	/**
	 * @param pwdDigit
	 */
	public void setPwdDigit(int pwdDigit) {
		this.pwdDigit = pwdDigit;
	}

	/**
	 * @return pwdValidDate
	 */
	public int getPwdValidDate() {
		return pwdValidDate;
	}

	/**
	 * @param pwdValidDate
	 */
	public void setPwdValidDate(int pwdValidDate) {
		this.pwdValidDate = pwdValidDate;
	}

	/**
	 * @return pwdcomponent
	 */
	public int getPwdcomponent() {
		return pwdcomponent;
	}

	/**
	 * @param pwdcomponent
	 */
	public void setPwdcomponent(int pwdcomponent) {
		this.pwdcomponent = pwdcomponent;
	}

	/**
	 * @return pwdRemindDays
	 */
	public int getPwdRemindDays() {
		return pwdRemindDays;
	}

	/**
	 * @param pwdRemindDays
	 */
	public void setPwdRemindDays(int pwdRemindDays) {
		this.pwdRemindDays = pwdRemindDays;
	}

	/**
	 * @return pwdGuessTimes
	 */
	public int getPwdGuessTimes() {
		return pwdGuessTimes;
	}

	/**
	 * @param pwdGuessTimes
	 */
	public void setPwdGuessTimes(int pwdGuessTimes) {
		this.pwdGuessTimes = pwdGuessTimes;
	}

	/**
	 * @return pwdRepeatTimes
	 */
	public int getPwdRepeatTimes() {
		return pwdRepeatTimes;
	}

	/**
	 * @param pwdRepeatTimes
	 */
	public void setPwdRepeatTimes(int pwdRepeatTimes) {
		this.pwdRepeatTimes = pwdRepeatTimes;
	}

	/**
	 * @return defaultPwd
	 */
	public String getDefaultPwd() {
		return defaultPwd;
	}

	/**
	 * @param defaultPwd
	 */
	public void setDefaultPwd(String defaultPwd) {
		this.defaultPwd = defaultPwd;
	}

	/**
	 * @return userid
	 */
	public String getUserid() {
		return userid;
	}

	/**
	 * @param userid
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * @return createDateTime
	 */
	public String getCreateDateTime() {
		return createDateTime;
	}

	/**
	 * @param createDateTime
	 */
	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}

	/**
	 * @return PasswordruleId
	 */
	public int getPasswordruleId() {
		return passwordruleId;
	}

	/**
	 * @param passwordruleId
	 */
	public void setPasswordruleId(int passwordruleId) {
		this.passwordruleId = passwordruleId;
	}

	/**
	 * @return 返回 inUse。
	 */
	public int getInUse() {
		return inUse;
	}

	/**
	 * @param inUse 要设置的 inUse。
	 */
	public void setInUse(int inUse) {
		this.inUse = inUse;
	}

	public PWDRule() {
	}

	/**
	 * 构造函数
	 */
	public PWDRule(String userid) {
		this.userid = userid;
	}

	/**
	 * Returns sys_back1 for the user as an int, or 0 when no row matches or the query fails;
	 * modifyDate writes '1' into this column.
	 */
	public int isFirst(String userid) {
		int rtnint = 0;

		DBAccess dba = null;
		Connection con = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		String sql = "SELECT sys_back1 FROM rt_user_passwordrule WHERE f_user_id=?";
		List list1 = new ArrayList();
		list1.add(userid);

		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql, list1);

			if (rs.next()) {
				rtnint = Integer.parseInt(rs.getString("sys_back1"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstm != null) {
					pstm.close();
				}
				if (dba != null) {
					dba.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return rtnint;
	}

	public void modifyDate(String userid) {
		String starttime = null;
		String endtime = null;
		String sql = null;
		sql = "select pwdstarttime,pwdendtime from rt_user_passwordrule where f_user_id=?";
		List list1 = new ArrayList();
		list1.add(userid);
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql, list1);
			if (rs.next()) {
				starttime = rs.getString("pwdstarttime");
				endtime = rs.getString("pwdendtime");
			}

			// Keeps the length of the stored validity window; for example, a stored start and end
			// 90 days apart gives days = 90. With no matching row both strings stay null, parsing
			// throws, the catch below takes it, and no update is made.
			int days = getBetweenDays(endtime, starttime);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String newStarttime = sdf.format(new Date());
			Calendar calendar = Calendar.getInstance();
			// The new end is the current moment plus the same number of days, including the
			// current time of day, so the window is shifted to start now without changing its
			// length.
			calendar.add(Calendar.DAY_OF_YEAR, days);
			Date enddate = calendar.getTime();
			String newEndtime = sdf.format(enddate);
			// Sets sys_back1 to 1 in the same statement, so isFirst returns 1 for this user
			// afterwards.
			sql = "UPDATE rt_user_passwordrule SET pwdstarttime=?,pwdendtime=?,sys_back1='1' WHERE f_user_id=?";
			List list2 = new ArrayList();
			list2.add(newStarttime);
			list2.add(newEndtime);
			list2.add(userid);
			dba.executeUpdate(sql, list2);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
	}

	/**
	 * Returns whole days from t2 to t1, negative when t1 is earlier, and 0 if either string fails
	 * to parse. Only the leading yyyy-MM-dd is used, because DateFormat.parse stops at the end of
	 * the pattern and ignores any time after it. For example, the 10th minus the 1st of the same
	 * month gives 9. Integer division truncates any remainder.
	 */
	public static int getBetweenDays(String t1, String t2) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		int day = 0;
		try {
			day = new Long((format.parse(t1).getTime() - format.parse(t2).getTime()) / (1000 * 60 * 60 * 24)).intValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}

	/**
	 * Returns loginedtimes for the user, or 0 when no row matches or the query fails.
	 */
	public int getLoginTimes(String userid) {
		int rtnint = 0;
		//  1，先从数据库中取出该用户的登录次数
		DBAccess dba = null;
		Connection con = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String sql = "SELECT loginedtimes FROM rt_user_passwordrule  WHERE f_user_id=?";
		List list1 = new ArrayList();
		list1.add(userid);
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql, list1);
			if (rs.next()) {
				rtnint = rs.getInt(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstm != null) {
					pstm.close();
				}
				if (dba != null) {
					dba.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return rtnint;
	}

	public boolean addLoginTimes(String userid){
		boolean rtnbl = false;
		//  1，先从数据库中取出该用户的登录次数
		DBAccess dba = null;
		Connection con = null;
		PreparedStatement pstm = null;
		// The count is read over a separate connection and then written back in another statement,
		// so the read and the increment are not one database operation. The result is true only
		// when the UPDATE changes a row, so a user with no rule row gets false.
		int loginedtimes = getLoginTimes(userid);
		loginedtimes = loginedtimes + 1;
		//2，把该次数加1,并保存回数据库
		String sql="UPDATE rt_user_passwordrule SET loginedtimes=? WHERE f_user_id=?";
		List list1 = new ArrayList();
		list1.add(loginedtimes);
		list1.add(userid);
		try {
			dba = new DBAccess();
			int rtnint = dba.executeUpdate(sql , list1);
			if(rtnint != 0){
				rtnbl = true;
			}
		}catch (SQLException e) {
			e.printStackTrace();
		}finally {
			try {
				if (pstm != null) {
					pstm.close();
				}
				if (dba != null) {
					dba.close();
				}
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return rtnbl;
	}

	/**
	 * Compares the argument with defaultPwd as plain text, with no encoding step, unlike
	 * isEqDefaultPWD. Returns -1 for a null, empty or different password. Otherwise it returns
	 * whole days since createDateTime, truncated; for example, 36 hours gives 1.
	 */
	public int isNotUpdatedDays(String password) {
		// 若密码为默认密码，返回自创建以来未更改密码的天数
		long rtnint = 0;
		if (password != null && !"".equals(password) && password.equals(defaultPwd)) {
			// The same pattern PwdRuleDao writes createDateTime with; any other shape fails to
			// parse and the method returns 0.
			SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date nowDate = new Date();
			String createDateTime = this.createDateTime;
			try {
				Date createDate = ft.parse(createDateTime);
				rtnint = nowDate.getTime() - createDate.getTime();
				rtnint = rtnint / 1000 / 60 / 60 / 24;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			// 代表该密码不是默认密码
			rtnint = -1;
		}
		return (int) rtnint;
	}

	/**
	 * Sets sys_statu to 2 for the user in t_user. Returns true only when at least one row was
	 * updated, and false when no row matched or the statement failed.
	 */
	public boolean lockUser(String userid) {
		boolean rtnbl = false;
		DBAccess dba = null;
		Connection con = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String sql = "UPDATE t_user SET sys_statu=2 WHERE user_id=?";
		List list1 = new ArrayList();
		list1.add(userid);
		try {
			dba = new DBAccess();
			int rtn = dba.executeUpdate(sql, list1);
			if (rtn != 0) {
				rtnbl = true;

			} else {
				rtnbl = false;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (dba != null) {
					dba.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (pstm != null) {
					pstm.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return rtnbl;
	}

	// 返回密码有效天数
	public int getValidDays() {
		long rtnint = 0;
		// 获取当前时间、数据库中保存的密码结束时间：数据库中时间-当前时间
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowDate = new Date();
		// 查询数据库中密码结束时间
		PwdRuleDao ruleDao = new PwdRuleDao();
		String pwdendtime = ruleDao.getPwdendtime(this.getUserid());
		try {
			Date pwdValid = ft.parse(pwdendtime);
			rtnint = pwdValid.getTime() - nowDate.getTime();
			rtnint = rtnint / 1000 / 60 / 60 / 24;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return (int) rtnint;
	}

	/**
	 * When PwdRuleDao supplies an encoder, defaultPwd is encoded before the comparison, so the
	 * caller must pass the password already encoded the same way. With no encoder, both are
	 * compared as plain text. A null or empty argument always gives false.
	 */
	public boolean isEqDefaultPWD(String password) {
		boolean rtn = false;
		String defpwd = this.defaultPwd;
		EncodePWD encoder = PwdRuleDao.getPasswordEncoder();
		if (encoder != null) {
			defpwd = encoder.encodePWD(defpwd);
		}
		if (password != null && !"".equals(password)
				&& password.equals(defpwd)) {
			rtn = true;
		}
		return rtn;
	}

	//登陆成功后，清除错误登陆次数
	public void removeLoginFallTimes(String userName) {
		DBAccess dba = null;
		Connection con = null;
		PreparedStatement pstm = null;
		String updateSQL = "UPDATE rt_user_passwordrule SET loginfailtimes=? WHERE f_user_id=?";
		int loginfailtimes = 0;
		List list1 = new ArrayList();
		list1.add(loginfailtimes);
		list1.add(userName);
		try {
			dba = new DBAccess();
			dba.executeUpdate(updateSQL, list1);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (pstm != null) {
					pstm.close();
				}
				if (dba != null) {
					dba.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
