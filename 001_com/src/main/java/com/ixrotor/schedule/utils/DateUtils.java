/*
 * Splits text in the form "yyyy-MM-dd HH:mm:ss" into numeric fields by finding its '-', ' ' and
 * ':' separators, without parsing it as a date. It also converts between such text, Date and
 * Timestamp. Each field getter returns -1 when the text between its separators is not an integer.
 * Each conversion builds a new SimpleDateFormat on every call.
 */
package com.ixrotor.schedule.utils;

import com.ixrotor.common.log.GEZLoggerManager;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 功能描述：系统时间相关的小时分钟天等
 */
public class DateUtils {
	 /**
	  * @param theTime
	  * @return theTime格式"yyyy-MM-dd HH:mm:ss"
	  * return theTime中的分钟
	  */
	 public static int getMinute(String theTime){
		 // The minute lies between the first colon after the space and the last colon: with a
		 // ten-character date part and time 07:08:09, the colons sit at 13 and 16, so
		 // substring(14, 16) gives "08" and the result is 8.
		 int indexFirst = theTime.indexOf("-");
		 int indexSecond = theTime.indexOf("-",indexFirst + 1);
		 int indexSpace = theTime.indexOf(" ", indexSecond + 1);
		 int indexHour = theTime.indexOf(":", indexSpace + 1);
		 int indexMinute = theTime.lastIndexOf(":");
		 try {
			// With only one colon, as in "HH:mm", the two indexes are equal, the substring is
			// empty, parsing throws and -1 is returned.
			return Integer.parseInt(theTime.substring(indexHour + 1, indexMinute));
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return -1;
	 }
	 /**
	  * @param theTime
	  * @return theTime(格式"yyyy-MM-dd HH:mm:ss")中的小时
	  */
	 public static int getHour(String theTime){
		 int indexFirst = theTime.indexOf("-");
		 int indexSecond = theTime.indexOf("-",indexFirst + 1);
		 int indexSpace = theTime.indexOf(" ", indexSecond + 1);
		 // The hour ends at the first colon anywhere in the string, not the first colon after the
		 // space.
		 int indexHour = theTime.indexOf(":");
		 try {
			return Integer.parseInt(theTime.substring(indexSpace + 1, indexHour));
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return -1;
	 }
	 /**
		 * @param theTime
		 * @return theTime(格式"yyyy-MM-dd HH:mm:ss")中的日期
		 */
	 public static int getDay(String theTime){
		 int indexFirst = theTime.indexOf("-");
		 int indexSecond = theTime.indexOf("-",indexFirst + 1);
		 // The day runs from after the second '-' up to the first space, so the string must
		 // contain a time part.
		 int indexSpace = theTime.indexOf(" ");
		 try {
			return Integer.parseInt(theTime.substring(indexSecond + 1, indexSpace));
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return -1;
	 }
	 /**
		 * @param theTime
		 * @return theTime(格式"yyyy-MM-dd HH:mm:ss")中的年
		 */
	 public static int getYear(String theTime){
		 int indexFirst = theTime.indexOf("-");
		 try {
			// Without any '-', indexFirst is -1, substring throws, and the catch turns that into
			// -1.
			return Integer.parseInt(theTime.substring(0, indexFirst));
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return -1;
	 }
	 /**
		 * @param theTime
		 * @return theTime(格式"yyyy-MM-dd HH:mm:ss")中的月
		 */
	public static int getMonth(String theTime){
		 int indexFirst = theTime.indexOf("-");
		 int indexSecond = theTime.indexOf("-",indexFirst + 1);
		 try {
			return Integer.parseInt(theTime.substring(indexFirst + 1, indexSecond));
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return -1;
	 }
    /**
     * @function 字符串转日期型
     * @param startTime
     * @return
     */
    public static Date StringToDate(String startTime){
    	SimpleDateFormat sdf = null;
    	Date tempDate = null;
    	String tempStartTime = "";
    	// Null or empty input is replaced by a fixed default time string, so parse always receives
    	// text in the expected pattern.
    	if (startTime != null && !"".equals(startTime)){
    		tempStartTime = startTime;
    	}else{
    		tempStartTime = "1900-01-01 00:00:00";
    	}
    	sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
    	try {
			// On a ParseException the error is logged and null is returned.
			tempDate = sdf.parse(tempStartTime);
		} catch (ParseException e) {
			GEZLoggerManager.log("通用组件", GEZLoggerManager.LOGLEVEL_ERROR, "字符串转换为日期型出现问题!");
		}
    	return tempDate;
    }
    
    /**
	 * @function 将时间戳转时间
	 * @param l
	 * @return
	 */
    public static Timestamp LongToTimestamp(long l){
    	// l is read as milliseconds since the epoch.
    	Timestamp ts = new Timestamp(l);       
        return ts; 
    }
    
    /**
	 * @function 将时间转字符串
	 * @param currDate
	 * @return
	 */
    public static String DateToString(Date currDate){
    	return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currDate);
    }
    
    /**
	 * @function 将时间转字符串
	 * @param currDate
	 * @return yyyy-MM-dd HHmmss
	 */
    public static String DateToStringNoSymbol(Date currDate){
    	// Only the colons of the time part are dropped: 07:08:09 becomes 070809, and the date
    	// keeps its hyphens.
    	return new SimpleDateFormat("yyyy-MM-dd HHmmss").format(currDate);
    }
    
}
