/*
 * Loads SQL scripts into an Oracle database and stores workflow files as BLOBs. main lists a fixed
 * directory, turns each file into statements through getInitSqlSet and getInitSqlList, and runs
 * them over a fresh connection with execute. getInitSqlList2 applies the same splitting rules to
 * script text already in memory. insertBytes reads a file's payload with getByte and readLength,
 * finds its wf_id with getWfID, and fills a new BLOB row in one transaction.
 */
package com.ixbeto.mis2.managefunction.sqlmanager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import oracle.sql.BLOB;

public class OraClient {
	public static void main(String args[]) {
		LinkedList list = new LinkedList();
		String strpath = "D:\\sql";
		File[] filelist = getFileList(strpath);
		if (filelist.length > 0) {
			for (int k = 0; k < filelist.length; k++) {
				list = getInitSqlSet(filelist[k].getPath(), 2);
				Connection conn = null;
				try {
					Class.forName("oracle.jdbc.driver.OracleDriver")
							.newInstance();
					try {
						conn = DriverManager.getConnection(
								"jdbc:oracle:thin:@10.32.4.8:1521:ora10g",
								"db_user", "db_password");
						execute(conn, list, 0);
					} catch (SQLException ex1) {
						ex1.printStackTrace();
					}
				} catch (ClassNotFoundException ex) {
					ex.printStackTrace();
				} catch (IllegalAccessException ex) {
					ex.printStackTrace();
				} catch (InstantiationException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns false only when something outside the per-statement handlers throws, such as
	 * createStatement, commit or a non-String element, and that path rolls back. A failing
	 * statement is otherwise skipped, so true does not mean every statement succeeded. Autocommit
	 * is turned back on in every case.
	 */
	public static boolean execute(Connection connection, LinkedList sqlList,
			int exceutType) throws SQLException {
		// 是否成功
		boolean success = true;
		String sql = "";
		try {
			connection.setAutoCommit(false);
			Statement stmt = connection.createStatement();
			// Statements are removed from the head of the caller's list, so the list is empty
			// afterwards; a null list runs nothing but still commits.
			while ((sqlList != null) && (sqlList.size() > 0)) {
				sql = (String) sqlList.removeFirst();

				// 如果执行删除，则不去判断上下文中是否有这些表
				if (exceutType == 1) {
					excuteIgnoreError(stmt, sql);
				} else {
					// 执行脚本的时候忽略以 DROP 开头的异常得到的消息
					String sqlTemp = sql.trim().toUpperCase();
					if (sqlTemp.startsWith("DROP")) {
						if (sqlTemp.indexOf("sys_SiteGroup") >= 0) {
							;
						}
						excuteIgnoreError(stmt, sql);
					} else {
						try {
							stmt.executeUpdate(sql);
						} catch (SQLException e) {
						}
					}
				}
			}
			connection.commit();
		} catch (Exception e) {
			// 回滚预处理中已经成功运行的SQL
			try {
				connection.rollback();
				;
			} catch (SQLException sqle) {
				e.printStackTrace();
			}
			e.printStackTrace();
			success = false;
		} finally {
			connection.setAutoCommit(true);
		}
		return success;
	}

	/**
	 * Returns null when the file does not exist or checking it throws, an empty list when iDBNum
	 * is anything other than 2, and the parsed statements otherwise.
	 */
	public static LinkedList getInitSqlSet(String initFile, int iDBNum) {
		LinkedList resultSql = new LinkedList();

		try {
			File file = new File(initFile);
			if (file.exists()) {
				if (iDBNum == 2) { // oracle
					resultSql = getInitSqlList(initFile);
				}

			} else {
				resultSql = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultSql = null;
		}
		return resultSql;
	}

	/**
	 * 从文件中获取初始化的SQL到一个LinkedList中, SQL语句是用';'作为间隔, 特殊情况是function和procedure是用';'
	 * '/'间隔
	 * @param initFile 初始化信息的文件路径
	 * @return SQL语句的集合
	 */
	private static LinkedList getInitSqlList(String initFile) {
		// Lines accumulate in strSql until the buffer reaches a terminator suited to its kind;
		// each cut resets the buffer, and text left after the last terminator is never added. Any
		// exception returns null.
		LinkedList resultSql = new LinkedList();
		try {
			// Each line is appended with one trailing space, so a line ending in ';' leaves the
			// buffer ending in "; " and one ending in '/' leaves "/ "; a semicolon in mid-line
			// never splits.
			String endFont = "; ";
			String endTriggerFont = "/ ";
			String strLine = null;
			String strSql = "";
			String functionStr = "";
			String packageStr = "";
			BufferedReader in = new BufferedReader(new FileReader(initFile));
			while ((strLine = in.readLine()) != null) {
				strLine = strLine.trim();

				//				 处理以/*  */')注释掉的
				if (strLine.startsWith("/*") && strLine.endsWith("*/")) {
					strLine = "";
				} else if (strLine.indexOf("--") >= 0) // 处理以--为注释
					strLine = strLine.substring(0, strLine.indexOf("--"));

				// SQL语句组合起来
				strSql += strLine.trim() + " ";

				//以下处理/*  ....  */ 注释掉的，这样注释的往往是多行的
				int index1 = strSql.indexOf("/*");
				int index2 = strSql.indexOf("*/");
				if (index1 >= 0 && index2 > 0 && index1 < index2) {
					String str1 = strSql.substring(0, index1);
					String str2 = strSql.substring(index2 + 2);
					strSql = str1.trim() + " " + str2.trim() + " ";
				}

				// 判断是否是function
				functionStr = "";
				packageStr = "";
				// Kinds are found by fixed offsets: 17 is the length of "CREATE OR REPLACE", so
				// for "CREATE OR REPLACE FUNCTION f" characters 17 to 27 are " FUNCTION ", and 17
				// to 25 give " PACKAGE" or " TRIGGER"; other spacing between the words misses
				// these checks.
				if (strSql.trim().length() > 27)
					functionStr = strSql.trim().substring(17, 27);
				if (strSql.trim().length() > 25)
					packageStr = strSql.trim().substring(17, 25);
				if (functionStr.trim().equalsIgnoreCase("function")) {
					if (strSql.endsWith(endTriggerFont)) {
						strSql = strSql.trim();
						// These four kinds wait for a line ending in '/': a trimmed "... END; /"
						// loses two characters and keeps "... END;" with its semicolon.
						strSql = strSql.substring(0, strSql.length() - 2);
						// 把proeural和function加入进来
						resultSql.addLast(strSql);
						strSql = "";
					}
				} else if (packageStr.trim().equalsIgnoreCase("package")) {
					if (strSql.endsWith(endTriggerFont)) {
						strSql = strSql.trim();
						strSql = strSql.substring(0, strSql.length() - 2);
						// 把package加入进来
						resultSql.addLast(strSql);
						strSql = "";
					}
				} else if (functionStr.trim().equalsIgnoreCase("procedure")) {
					if (strSql.endsWith(endTriggerFont)) {
						strSql = strSql.trim();
						strSql = strSql.substring(0, strSql.length() - 2);
						// 把proeural和function加入进来
						resultSql.addLast(strSql);
						strSql = "";
					}
				} else if (packageStr.trim().equalsIgnoreCase("trigger")) {
					if (strSql.endsWith(endTriggerFont)) {
						strSql = strSql.trim();
						strSql = strSql.substring(0, strSql.length() - 2);
						// 把trigger加入进来
						resultSql.addLast(strSql);
						strSql = "";
					}
				} else if (strSql.trim().length() > 17
						&& strSql.trim().substring(0, 17)
								.equalsIgnoreCase("CREATE OR REPLACE")) {
					if (strSql.endsWith(endTriggerFont)) {
						strSql = strSql.trim();
						strSql = strSql.substring(0, strSql.length() - 1);
						// 把procedure加入进来
						resultSql.addLast(strSql);
						strSql = "";
					} else if (strSql.endsWith(endFont)) {
						strSql = strSql.trim();
						strSql = strSql.substring(0, strSql.length() - 1);
						resultSql.addLast(strSql);
						strSql = "";
					}
				} else if (strSql.trim().startsWith("declare")
						|| strSql.trim().startsWith("DECLARE")) {
					// A buffer starting with declare in all lower or all upper case waits for '/',
					// and only the slash is dropped, keeping the END; before it.
					if (strSql.endsWith(endTriggerFont)) {
						strSql = strSql.trim();
						strSql = strSql.substring(0, strSql.length() - 1);
						// 把declare块加入进来
						resultSql.addLast(strSql);
						strSql = "";
					}
				} else if (strSql.endsWith(endFont)) {
					strSql = strSql.trim();
					// 去掉以/*开头的SQL语句
					if (strSql.startsWith("/*")) {
						continue;
					}

					// 去掉spool,commit,execute等不需要执行的语句
					if ((strSql.length() > 5 && strSql.substring(0, 5)
							.equalsIgnoreCase("spool"))
							|| (strSql.length() > 6 && strSql
									.substring(0, 6).equalsIgnoreCase(
											"commit"))
							|| (strSql.length() > 7 && strSql.substring(0, 7)
									.equalsIgnoreCase("execute"))
							|| (strSql.length() > 4 && strSql.substring(0, 4)
									.equalsIgnoreCase("exit"))) {
						// spool, commit, execute and exit statements are dropped by
						// case-insensitive prefix when the buffer is longer than the word.
						strSql = "";
						continue;
					}
					// delete ";"
					strSql = strSql.substring(0, strSql.length() - 1);
					resultSql.addLast(strSql);
					strSql = "";
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			resultSql = null;
		}
		return resultSql;
	}
	
	/**
	 * Applies the same kind detection, terminators and skips as getInitSqlList to text split on
	 * "\n" by Parse.parseString2. Lines are not trimmed before the comment checks. Returns null on
	 * any exception.
	 */
	public static LinkedList getInitSqlList2(String sql_vale) {
		LinkedList resultSql = new LinkedList();
		try {
			String endFont = "; ";
			String endTriggerFont = "/ ";
			String strLine = null;
			String strSql = "";
			String functionStr = "";
			String packageStr = "";
			List list = Parse.parseString2(sql_vale, "\n");//解析
			for (int i = 0; i < list.size(); i++) {
				strLine = list.get(i).toString();
				
//				 处理以/*  */')注释掉的
				if (strLine.startsWith("/*") && strLine.endsWith("*/")) {
					strLine = "";
				} else if (strLine.indexOf("--") >= 0){ // 处理以--为注释
					strLine = strLine.substring(0, strLine.indexOf("--"));
				}else if(strLine.indexOf("procedure")>=0){
					strSql+="\n";
				}else if(strLine.indexOf("function")>=0){
					strSql+="\n";
				}
				
				
				// SQL语句组合起来
				strSql += strLine.trim() + " ";

				//以下处理/*  ....  */ 注释掉的，这样注释的往往是多行的
				int index1 = strSql.indexOf("/*");
				int index2 = strSql.indexOf("*/");
				if (index1 >= 0 && index2 > 0 && index1 < index2) {
					String str1 = strSql.substring(0, index1);
					String str2 = strSql.substring(index2 + 2);
					strSql = str1.trim() + " " + str2.trim() + " ";
				}

				// 判断是否是function
				functionStr = "";
				packageStr = "";
				if (strSql.trim().length() > 27)
					functionStr = strSql.trim().substring(17, 27);
				if (strSql.trim().length() > 25)
					packageStr = strSql.trim().substring(17, 25);
				if (functionStr.trim().equalsIgnoreCase("function")) {
					if (strSql.endsWith(endTriggerFont)) {
						strSql = strSql.trim();
						strSql = strSql.substring(0, strSql.length() - 2);
						// 把proeural和function加入进来
						resultSql.addLast(strSql);
						strSql = "";
					}
				} else if (packageStr.trim().equalsIgnoreCase("package")) {
					if (strSql.endsWith(endTriggerFont)) {
						strSql = strSql.trim();
						strSql = strSql.substring(0, strSql.length() - 2);
						// 把package加入进来
						resultSql.addLast(strSql);
						strSql = "";
					}
				} else if (functionStr.trim().equalsIgnoreCase("procedure")) {
					if (strSql.endsWith(endTriggerFont)) {
						strSql = strSql.trim();
						strSql = strSql.substring(0, strSql.length() - 2);
						// 把proeural和function加入进来
						resultSql.addLast(strSql);
						strSql = "";
					}
				} else if (packageStr.trim().equalsIgnoreCase("trigger")) {
					if (strSql.endsWith(endTriggerFont)) {
						strSql = strSql.trim();
						strSql = strSql.substring(0, strSql.length() - 2);
						// 把trigger加入进来
						resultSql.addLast(strSql);
						strSql = "";
					}
				} else if (strSql.trim().length() > 17
						&& strSql.trim().substring(0, 17)
								.equalsIgnoreCase("CREATE OR REPLACE")) {
					if (strSql.endsWith(endTriggerFont)) {
						strSql = strSql.trim();
						strSql = strSql.substring(0, strSql.length() - 1);
						// 把procedure加入进来
						resultSql.addLast(strSql);
						strSql = "";
					} else if (strSql.endsWith(endFont)) {
						strSql = strSql.trim();
						strSql = strSql.substring(0, strSql.length() - 1);
						resultSql.addLast(strSql);
						strSql = "";
					}
				} else if (strSql.trim().startsWith("declare")
						|| strSql.trim().startsWith("DECLARE")) {
					if (strSql.endsWith(endTriggerFont)) {
						strSql = strSql.trim();
						strSql = strSql.substring(0, strSql.length() - 1);
						// 把declare块加入进来
						resultSql.addLast(strSql);
						strSql = "";
					}
				} else if (strSql.endsWith(endFont)) {
					strSql = strSql.trim();
					// 去掉以/*开头的SQL语句
					if (strSql.startsWith("/*")) {
						continue;
					}

					// 去掉spool,commit,execute等不需要执行的语句
					if ((strSql.length() > 5 && strSql.substring(0, 5)
							.equalsIgnoreCase("spool"))
							|| (strSql.length() > 6 && strSql
									.substring(0, 6).equalsIgnoreCase(
											"commit"))
							|| (strSql.length() > 7 && strSql.substring(0, 7)
									.equalsIgnoreCase("execute"))
							|| (strSql.length() > 4 && strSql.substring(0, 4)
									.equalsIgnoreCase("exit"))) {
						strSql = "";
						continue;
					}
					// delete ";"
					strSql = strSql.substring(0, strSql.length() - 1);
					resultSql.addLast(strSql);
					strSql = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultSql = null;
		}
		return resultSql;
	}

	/**
	 * 使用stmt去执行sql语句,忽略异常; 以DROP开头的语句不打印异常.
	 */
	private static void excuteIgnoreError(Statement stmt, String strSql) {
		// Any exception is swallowed; its stack trace is printed unless the statement starts with
		// DROP in any case, so dropping an object that does not exist fails quietly.
		try {
			stmt.executeUpdate(strSql);
		} catch (Exception e) {
			if (!strSql.trim().toUpperCase().startsWith("DROP"))
				e.printStackTrace();
		}
	}

	// 获取文件列表
	public static File[] getFileList(String filePath) {
		// Returns null when the path does not exist; File.listFiles also gives null for a
		// non-directory and lists in no guaranteed order.
		File[] list = null;
		File file = new File(filePath);
		if (file.exists()) {
			list = file.listFiles();
		}
		return list;
	}

	// 执行dmp文件
	public static String executeDmpFile(String filePath) {
	 return "";
	}

	
	// 将文件导入到数据库表中，BLOB
	public static void insertBytes(Connection conn,File file) throws Exception{
		// Follows the Oracle locator steps: insert a row holding empty_blob(), select it for
		// update to lock the row and get the locator, write the bytes through its stream, write
		// the locator back, then commit. An exception leaves the transaction uncommitted for the
		// caller.
		BLOB blob=null;
		
		String sSql="insert into SYS_WF_FLOWS_BYTE(wf_id ,wf_byte) values(?,empty_blob())";
		conn.setAutoCommit(false);
		
		byte[] bytes=getByte(file.toString());//文件
		
		String fileName = file.getName();
		// The code is the file name up to its first dot, so "leave.v2.flow" gives "leave"; a name
		// without a dot makes substring(0, -1) throw. An unknown code yields an empty wf_id.
		String wf_code = fileName.substring(0,fileName.indexOf(".")); //工作流代码
		String wf_id =  getWfID(wf_code,conn);
		
		PreparedStatement pstmt=conn.prepareStatement(sSql.toString());
		pstmt.setString(1,wf_id);
		pstmt.executeUpdate();
		pstmt.close();
		
		pstmt=conn.prepareStatement("select wf_byte from SYS_WF_FLOWS_BYTE where wf_id= ? for update");
		pstmt.setString(1,wf_id);
		ResultSet rt=pstmt.executeQuery();
		
		if(rt.next()){
			blob=(BLOB)rt.getBlob(1);
		}		
		
		// When the select finds no row, nothing is written, yet the inserted row is still
		// committed below.
		if(null!=blob){
			//得到写入流
			OutputStream out=null;
			out=blob.getBinaryOutputStream();
			out.write(bytes);
			out.close();			
			pstmt=conn.prepareStatement("update SYS_WF_FLOWS_BYTE set wf_byte=? where wf_id=?");
			
			pstmt.setBlob(1,blob);
			pstmt.setString(2,wf_id);
			int num=pstmt.executeUpdate();
			
			if(num==0){
				throw new Exception("更新失败！");
			}
			pstmt.close();
		}
		conn.commit();
	}
	
	public static byte[] getByte(String fileName){
		// The first byte must be 100, followed by a length field read by readLength and then the
		// payload. Returns null when that byte differs or the file cannot be opened or read; a bad
		// length field throws NumberFormatException, which is not caught here.
		byte[] b=null;
		try {
			FileInputStream filestream=new FileInputStream(fileName);
			int checkcode=filestream.read();
			if(checkcode==100){
				int length=readLength(filestream);
				b=new byte[length];
				filestream.read(b,0,length);
				filestream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return b;
	}
	
	//读取字节的长度
	private static int readLength(FileInputStream filestream) throws IOException{
		
		// The field is one byte giving a digit count n, then n bytes of decimal text in the
		// platform charset: bytes 3, '1', '2', '8' give the text "128", so 128. End of stream on
		// the first read gives -1 and an array-size exception.
		byte[] bLen=null;
		int iLength = filestream.read();

		bLen=new byte[iLength];
		filestream.read(bLen);

		String str=new String(bLen);
		return Integer.parseInt(str);
	}
	
	private static String getWfID(String wf_code,Connection connection){
		// Returns the wf_id of the last matching row, or an empty string when none match or the
		// query throws an SQLException, which is ignored.
		String wf_id = "";
		String sql = "select wf_id from sys_wf_flows where wf_code=?";
		Statement state = null;
		ResultSet set = null;
		
		try {
			 PreparedStatement pstate = connection.prepareStatement(sql);
			 state = pstate;
			 pstate.setString(1, wf_code);
			 set = pstate.executeQuery();
			 while(set.next()){
				 wf_id = set.getString("wf_id");
			 }
		} catch (SQLException e1) {

		}finally {					
				try {
					if (state != null)
						state.close();
					if (set != null)
						set.close();
				} catch (SQLException e) {					
					e.printStackTrace();
				}				
		}
		return wf_id;
	}
}
