/*
 * Wraps one database connection, obtained when the object is built, and runs SQL on it. Query
 * methods remember each statement so close() can release it, and return results through
 * getDAMSResultSet, which wraps them in a DAMSResultSet type built with the system and database
 * charset settings. Update methods close their statement at once and return the row count. The
 * getSeq overloads hand out blocks of numeric IDs from table T_Seq: they set a lock flag on the
 * row so concurrent callers wait, then build each ID from a system number and the stored counter.
 * Static methods separately check a function ID against a cached license whitelist.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.util.interfaces.AV5Connection;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.dams.DAMSResultSet;
import com.ixrotor.license.LicenseUtils;
import com.ixrotor.license.V5ExtCellSet;
import com.ixrotor.utils.GzipUtils;

import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class DBAccess {
       /**
        * Set by the constructor and nulled by close() or finalize(). The parameterized methods
        * check it for null and skip the SQL; the others use it directly.
        */
       private Connection connection = null;
       /**
        * Holds the statement of the latest query() call only; each call replaces it, and the
        * statement is also added to statements.
        */
       private PreparedStatement queryStatement = null;
       private boolean transactionFlag = false;
       private static boolean jdbc4Supported = false;
       static
       {
           try
           {
               // Probes once, at class load, for java.sql.NClob, a type added with JDBC 4;
               // getDAMSResultSet uses the flag to pick its wrapper. Any Throwable, not only
               // ClassNotFoundException, leaves the flag false.
               Class.forName("java.sql.NClob");
               jdbc4Supported = true;
           }
           catch (Throwable t)
           {
               jdbc4Supported = false;
           }
       }
        
       /**
        * Shared by all instances; close() removes this instance's key from it.
        */
       private static HashSet<String> activeKeys = new HashSet<String>();

       /**
        * 功能选项检查
        * @param funcID byte funcID 功能ID
        */
       public static boolean checkFunction(byte funcID) {
          V5ExtCellSet ecsTime = V5ExtCellSet.get();
          // When the license function list includes 52, the license must also be enabled;
          // otherwise only the validity period is checked. Every passing path ends in the
          // whitelist lookup, and every failed check returns false.
          if(LicenseUtils.getCurrentFunctions().contains(Short.valueOf((short)52))) {
              if(ecsTime.isLicEnabled()) {
                  if(isEffective(ecsTime)){
                      return containsFunction(funcID);
                  }else{
                      return false;
                  }
              }else{
                  return false;
              }
          }else{
              if(isEffective(ecsTime)){
                  return containsFunction(funcID);
              }else{
                  return false;
              }
          }
       }
    
       /**
        * 判断有效期
        * @param ecsTime V5ExtCellSet ecsTime 单元格集
        */
       private static boolean isEffective(V5ExtCellSet ecsTime) {
          int et = ecsTime.getEffectTime();
          int expT = ecsTime.getExpirationTime();
          // The license times are in seconds. Casting to long before multiplying by 1000 avoids
          // int overflow: 2,000,000,000 s is 2,000,000,000,000 ms, far past the int range.
          long effectTime = ((long) et)*1000;
          long expirationTime = ((long) expT)*1000;
          // -1 in either field means no limit, so the period counts as valid.
          if(et == -1 || expT == -1) {
    	   	  return true;
          }
          Calendar cld = Calendar.getInstance();
          // Both bounds are exclusive: the current time must be strictly after the start and
          // strictly before the end.
          if(effectTime<cld.getTimeInMillis() && expirationTime>cld.getTimeInMillis()){
              return true;
          }else{
              return false;
          }
       }
       
       /**
        * 初始化白名单列表
        */
       private static int[] functionIds;
       /**
        * Re-reads the license through V5ExtCellSet.set() and rebuilds functionIds, the cache that
        * containsFunction searches. Each list element must be a Short or the cast throws
        * ClassCastException.
        */
       public static void initWhiteArray() {
          V5ExtCellSet.set();
          functionIds = null;
          List whiteList = LicenseUtils.getCurrentFunctions();
          functionIds = new int[whiteList.size()];
          for(int i=0; i<functionIds.length; i++){
              functionIds[i] = ((Short) whiteList.get(i)).shortValue();
          }
       }
    
       /**
        * 判断是否含有该功能
        * @param funcID byte 功能ID
        * @return 是否含有该功能
        */
       private static boolean containsFunction(byte funcID) {
          boolean rlt = false;
          // Builds the cache lazily on first use if initWhiteArray has not run.
          if(functionIds==null){
              List whiteList = LicenseUtils.getCurrentFunctions();
              functionIds = new int[whiteList.size()];
              for(int i=0; i<functionIds.length; i++){
                  functionIds[i] = ((Short) whiteList.get(i)).shortValue();
              }
          }
          for(int i=0; i<functionIds.length; i++){
              // Linear search. The byte is widened to int, so ID 5 matches funcID 5, but IDs above
              // 127 can never match a byte argument.
              if(funcID == functionIds[i]){
                  rlt = true;
                  break;
              }
          }
          return rlt;
       }
       
	   private String key = "";
	   /**
	    * Statements whose result sets were handed to callers. They stay open until close(), since
	    * closing a statement also closes its result set.
	    */
	   private List<Statement> statements = new ArrayList<Statement>();

       /**
        * 构造方法
        */
       public DBAccess() {
		  // Each instance takes its own connection from ConnectionManager at construction.
		  AV5Connection v5Connection = ConnectionManager.createV5Connection();
		  connection = v5Connection.getConnection();
       }
       
       /**
        * 取得数据库连接
        * @return Connection 数据库连接
        */
       @Deprecated
       public Connection getConnectionFromDBA() {
    	   // Returns the connection itself, so closing it or changing its auto-commit affects this
    	   // object too.
    	   if(connection != null) {
    		   return connection;
    	   }else{
    		   return null;
    	   }
       }
       
       /**
        * 根据SQL语句查询结果
        * @return ResultSet 查询结果
        */
       public ResultSet executeQuery(String sql) throws SQLException {
    	   Statement stmt = null;
    	   String dbtype = AV5Connection.dbType;
    	   // DB2 gets a scroll-insensitive, updatable statement; other databases get the JDBC
    	   // default, which is forward-only and read-only.
    	   if("db2".equals(dbtype) || "DB2".equals(dbtype)){
    		   stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
    	   }else{
    		   stmt = connection.createStatement();
    	   }
    	   
             ResultSet rs = null;
             if(stmt!=null)
             {
                 try{
                     rs = stmt.executeQuery(sql);
                 }catch(Exception e){
                     // On failure the statement is closed, the SQL and the call stack are logged
                     // at debug level, and the error is rethrown unchecked. Callers therefore see
                     // a RuntimeException, not a SQLException.
                     stmt.close();
                     GEZLoggerManager.log("DBAcess", GEZLoggerManager.LOGLEVEL_DEBUG, "[DBAcess-executeQuery(String sql)]--sql:"+sql);
                     logStackTrace();
                     throw new RuntimeException(e);
                 }
                 // Only statements that executed are tracked; the result set needs them open until
                 // close().
                 statements.add(stmt);
             }
           
           ResultSet drs = getDAMSResultSet(rs);
           return drs;
       }
       
       public ResultSet executeQuery2(String sql) throws SQLException {
       	   Statement stmt = null;
          
               // Unlike executeQuery(String), always uses a default statement whatever the
               // database type.
               stmt = connection.createStatement();
            
             ResultSet rs = null;
             if(stmt!=null)
             {
                 try{
                     rs = stmt.executeQuery(sql);
                 }catch(Exception e){
                     stmt.close();
                     GEZLoggerManager.log("DBAcess", GEZLoggerManager.LOGLEVEL_DEBUG, "[DBAcess-executeQuery2(String sql)]--sql:"+sql);
                     logStackTrace();
                     throw new RuntimeException(e);
                 }
                 statements.add(stmt);
             }
           
           ResultSet drs = getDAMSResultSet(rs);
           return drs;
       }
       /**
        * 根据SQL语句查询结果
        * @return ResultSet 查询结果
        */
       public ResultSet executeQueryCanScroll(String sql) throws SQLException {
    	   Statement stmt = null;
    	   String dbtype = AV5Connection.dbType;
    	   // Every database gets a scrollable, updatable statement here, so the underlying result
    	   // set can be moved backwards and to absolute rows.
    	   if("db2".equals(dbtype) || "DB2".equals(dbtype)){
    		   stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
    	   }else{
    		   stmt = connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
    	   }
    	   
              ResultSet rs = null;
              if(stmt!=null)
              {
                  try{
                      rs = stmt.executeQuery(sql);
                  }catch(Exception e){
                      stmt.close();
                      GEZLoggerManager.log("DBAcess", GEZLoggerManager.LOGLEVEL_DEBUG, "[DBAcess-executeQuery(String sql)]--sql:"+sql);
                      logStackTrace();
                      throw new RuntimeException(e);
                  }
                  statements.add(stmt);
              }
            
            ResultSet drs = getDAMSResultSet(rs);
            return drs;
       }

       public ResultSet executeQueryForsm(String sql) throws SQLException {
    	   
    	   String dbtype = AV5Connection.dbType;
    	   Statement stmt = null;
    	   // Same statement choice as executeQueryCanScroll; only the logged method label differs.
    	   if("db2".equals(dbtype) || "DB2".equals(dbtype)){
    		   stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
    	   }else{
    		   stmt = connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
    	   }
       	   
           ResultSet rs = null;
           if(stmt!=null)
           {
               try{
                   rs = stmt.executeQuery(sql);
               }catch(Exception e){
                   stmt.close();
                   GEZLoggerManager.log("DBAcess", GEZLoggerManager.LOGLEVEL_DEBUG, "[DBAcess-executeQueryForsm(String sql)]--sql:"+sql);
                   logStackTrace();
                   throw new RuntimeException(e);
               }
               statements.add(stmt);
           }
         
         ResultSet drs = getDAMSResultSet(rs);
         return drs;
    }
       
       /**
        * 根据SQL语句执行更新操作
        * @return int 更新结果
        */
       public int executeUpdate(String sql) throws SQLException {
           int n = 0;
           Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
           if(stmt!=null)
           {
               try{
                   n = stmt.executeUpdate(sql);
               }catch(Exception e){
                    GEZLoggerManager.log("DBAcess", GEZLoggerManager.LOGLEVEL_DEBUG, "[DBAcess-executeUpdate(String sql)]--sql:"+sql);
                    logStackTrace();
                    throw new RuntimeException(e);
               }finally{
                   // The statement is closed at once and not tracked, since nothing refers to it
                   // after the count is read.
                   stmt.close();
               }
           }
           return n;
      }

       /**
        * 根据SQL语句带参数查询结果
        * @param sql String sql SQL语句
        * @param params List params 参数List
        * @return ResultSet 查询结果
        */
       public ResultSet executeQuery(String sql, List params)throws SQLException {
           ResultSet rs = null;
           // With no connection the SQL is skipped and getDAMSResultSet receives null.
           if(connection!=null){
             //根据数据库类型判断是否设置为支持滚动
             String dbtype=connection.getMetaData().getDatabaseProductName();
             PreparedStatement ps=null;
             if(dbtype.toUpperCase().indexOf("DB2")!=-1){  //db2若不支持可滚动，将会发生异常"游标无效"，datanavigator会出错
            	 ps = connection.prepareStatement(sql);
            	 
             }else{
            	 // Non-DB2 databases get a scroll-insensitive, read-only statement.
            	 ps = connection.prepareStatement(sql,
            			 ResultSet.TYPE_SCROLL_INSENSITIVE,
                    	 ResultSet.CONCUR_READ_ONLY);
             }
              
             // A null list binds nothing. JDBC parameter indexes start at 1, hence i + 1.
             for(int i=0;params!=null&&i< params.size(); i++){
              Object param = (Object) params.get(i);
              // Null values are bound as the empty string, so no SQL NULL is ever passed this way.
              if(param==null){
                param = "";
              }
              try{
                if (param != null && param.getClass().getName().equals("java.lang.String")){
                  String paramStr = (String)param;
                  // Strings are encoded with the systemBytes charset and the bytes are reread as
                  // databaseBytes. If that fails, the trace is printed and the original value is
                  // bound.
                  paramStr = new String(paramStr.getBytes(AV5Connection.systemBytes),AV5Connection.databaseBytes);
                  param = paramStr ;
                }
              }catch(Exception e){
                e.printStackTrace();
              }
              ps.setObject(i + 1, param);
             }
             try{
                 rs = ps.executeQuery();
             }catch(Exception e){
            	 ps.close();
                 GEZLoggerManager.log("DBAcess", GEZLoggerManager.LOGLEVEL_DEBUG, "[DBAcess-executeQuery(String sql, List params)]--sql:"+sql);
                 logStackTrace();
                 throw new RuntimeException(e);
             }
             // Tracked so that close() releases it once the caller is done with the result.
             statements.add(ps);
           }
           ResultSet drs = getDAMSResultSet(rs);
           return drs;
       }

       /**
        * 根据SQL语句带参数进行更新操作
        * @param sql String sql SQL语句
        * @param params List params 参数List
        * @return int 更新结果
        */
       public int executeUpdate(String sql, List params)throws SQLException{
         int result = 0;
         if(connection!=null){
          // A plain prepared statement, since only the update count is needed.
          PreparedStatement ps = connection.prepareStatement(sql);
          for(int i=0;params!=null&&i< params.size(); i++){
            Object param = (Object) params.get(i);
            if(param==null){
              param = "";
            }
            try{
                if (param != null && param.getClass().getName().equals("java.lang.String")){
                    String paramStr = (String)param;
                    paramStr = new String(paramStr.getBytes(AV5Connection.systemBytes),AV5Connection.databaseBytes);
                    // After recoding, strings whose GzipUtils.getParamLength exceeds 2000 are
                    // bound as the GzipUtils.compress output instead of the text.
                    if(GzipUtils.getParamLength(paramStr)>2000){
                    	paramStr=GzipUtils.compress(paramStr);
                    }
                    param = paramStr ;
                }
           }catch(Exception e){
              e.printStackTrace();
           }
            ps.setObject(i + 1, param);
          }
          try{
          result = ps.executeUpdate();
          }catch(Exception e){
              GEZLoggerManager.log("DBAcess", GEZLoggerManager.LOGLEVEL_DEBUG, "[DBAcess-executeUpdate(String sql, List params)]--sql:"+sql);
              logStackTrace();
              throw new RuntimeException(e);
          }finally{
              ps.close();
          }
         }
         return result;
       }
       
       /**
        * 根据SQL语句带String类型参数进行更新操作
        * @param sql String sql SQL语句
        * @param str String str String参数
        * @return int 更新结果
        */
       public int executeUpdate(String sql, String str)throws SQLException{
         // A null str throws NullPointerException here, before the connection check.
         CharArrayReader reader = new CharArrayReader(str.toCharArray());
         int result=0;
         if(connection!=null){
          PreparedStatement ps = connection.prepareStatement(sql);
          // Binds the whole text to the first placeholder as a character stream of str.length()
          // chars; no other parameter is bound.
          ps.setCharacterStream(1, reader, str.length());
          try{
             result = ps.executeUpdate();
          }catch(Exception e){
              GEZLoggerManager.log("DBAcess", GEZLoggerManager.LOGLEVEL_DEBUG, "[DBAcess-executeUpdate(String sql, String str)]--sql:"+sql);
              logStackTrace();
              throw new RuntimeException(e);
          }finally{
              ps.close();
          }
         }
         return result;
       }
       
       /**
        * 根据SQL语句带File类型参数进行更新操作
        * @param sql String sql SQL语句
        * @param file File file File参数
        * @return int 更新结果
        */
       public int executeUpdate(String sql, File file)throws Exception{
         int result=0;
         if(connection!=null){
              // The file is opened only when a connection exists; the InputStream overload closes
              // the stream in its finally block.
              InputStream fis = new FileInputStream(file);
              result = executeUpdate(sql,fis);
         }
         return result;
       }
       
       /**
        * 根据SQL语句带InputStream类型参数进行更新操作
        * @param sql String sql SQL语句
        * @param fis InputStream fis InputStream参数
        * @return int 更新结果
        */
       public int executeUpdate(String sql, InputStream fis)throws Exception{
         int result=0;
         if(connection!=null){
          PreparedStatement ps = connection.prepareStatement(sql);
          if(fis==null){
              // A null stream binds a null binary value of length 0.
              ps.setBinaryStream(1,null,0);
          }else{
        	  // The length comes from available(), which for a FileInputStream is the number of
        	  // bytes left in the file.
        	  ps.setBinaryStream(1,fis,fis.available());
          }
          try{
          result = ps.executeUpdate();
          }catch(Exception e){
              GEZLoggerManager.log("DBAcess", GEZLoggerManager.LOGLEVEL_DEBUG, "[DBAcess-executeUpdate(String sql,InputStream fis)]--sql:"+sql);
              logStackTrace();
              throw new RuntimeException(e);
          }finally{
        	  ps.close();
        	  // The method owns the stream: it is closed whether or not the update succeeds.
        	  if(fis!=null){
        		  fis.close();
        	  }
          }
         }
         return result;
       } 
       
       private void logStackTrace() {
           // A new Throwable captures the current call stack. The first frame logged is
           // logStackTrace itself, then the failing DBAccess method and its callers.
           StackTraceElement[] elements = new Throwable().getStackTrace();
           StackTraceElement ste = null;
           for(int i=0;i<elements.length;++i) {
               ste = elements[i];
               GEZLoggerManager.log("DBAcess", GEZLoggerManager.LOGLEVEL_DEBUG, "调用栈信息："+ste.getClassName()+"."+ste.getMethodName()+"().line number:"+ste.getLineNumber());
           }
       }
       
       /**
        * 开启事务
        */
       public void startTransaction() throws SQLException {
           // Turns off auto-commit so later statements stay uncommitted until commit() or
           // rollback().
           connection.setAutoCommit(false);
       }
       
       /**
        * 结束事务
        */
       public void endTransaction() throws SQLException {
           // Under JDBC rules, turning auto-commit back on also commits pending work. fetchSeq
           // relies on this to make its lock flag visible at once.
           connection.setAutoCommit(true);
       }
       
       /**
        * 提交事务
        */
       public void commit() throws SQLException {
           connection.commit();
       }

        /**
         * 释放资源，关闭Connection。
         */
        @Override
        public void finalize() {
                // Runs when the garbage collector reclaims the object. It closes the connection if
                // close() was not called, but leaves tracked statements alone.
                if (connection != null) {
            try {
                if (!connection.isClosed()) {
                    connection.close();
                }
                    } catch(SQLException se) {
                       	System.out.println("[DBAccess] - 关闭Connection时发生异常！");
                       	se.printStackTrace(); 
                	} finally {
                                connection = null;
                        }
          }
        }
        
        /**
         * close Connection 
         */
        public void close() {
        	// Each statement is closed on its own. An error is printed and the loop goes on, so
        	// one failure does not keep the connection open.
        	for(Statement stmt : statements) {
        		try {
        			stmt.close();
				} catch (SQLException e) {
					System.out.println("[DBAccess] - \u934f\u62bd\u68f4PreparedStatement\u93c3\u8dfa\u5f42\u9422\u71b7\u7d13\u752f\u9769\u7d12");
					e.printStackTrace();
				}
        	}
        	statements.clear();
            // The connection is nulled even if closing fails, so a second call finds nothing left
            // to close.
            if (connection != null) {
              try {
                  if (!connection.isClosed()) {
                      connection.close();
                  }
              } catch(SQLException se) {
            	  System.out.println("[DBAccess] - 关闭Connection时发生异常！");
            	  se.printStackTrace(); 
              } finally {
                  connection = null;
              }
            }
            
            if(transactionFlag) {
            	transactionFlag = false;
            }
            
            // Removes this instance's key from the shared set.
            if(activeKeys.contains(key)){
            	activeKeys.remove(key);
            }
        }
        
        /**
         * 回滚事务
         */
        public void rollback() {
        	try {
				// Rolls back only when auto-commit is off; errors are printed, not rethrown. The
				// connection must still be set, so this cannot follow close().
				if (!connection.getAutoCommit()) {
					connection.rollback();
				}
			} catch (SQLException se) {
				System.out.println("[DBAccess] - rollback - 回滚事务出错");
				se.printStackTrace(); 
			}
        }
        
        /**
         * 取多个序号
         * @param seqID  取的序号类型
         * @param count 取得序号的个数
         * @return 返回的序号
         * @throws SQLException
         */
        public synchronized String[] getSeq(String seqID,int count) throws SQLException{
            String[] id=new String[count];
                // Delegates through the Connection overload to getSeq(seqID, count, true), which
                // works on this instance's own connection.
                id = getSeq(seqID,count,connection);
            return id;
        }
        
        /**
         * Passes useTransaction = true.
         */
        public synchronized String[] getSeq(String seqID,int count,Connection conn) throws SQLException{
            return getSeq(seqID,count,true);
        }
        
        public synchronized String[] getSeq(String seqID,int count,boolean useTransaction) throws SQLException{
        	String[] str = new String[count];
        	ResultSet rs = null;
        	try{
        		String sql1 = "select * from T_Seq where Seq_ID=?";
        		List seqParams = new ArrayList();
        		seqParams.add(seqID);
        		// The else-if reruns the select, so an existing row costs two queries. A missing
        		// "T_Res.Res_ID" row starts at 10000; any other missing row starts at 0.
        		if (!executeQuery(sql1, seqParams).next()&&seqID.equals("T_Res.Res_ID"))
        		{
        			String sql2 = "insert into T_Seq(Seq_ID,Seq_LastSeq,Seq_StartSeq) Values('T_Res.Res_ID','10000','10000')";    		
        			executeUpdate(sql2);
        			// query() is used for the read-back because first() needs a scrollable result
        			// set, and query() always asks for one.
        			query(sql1, seqParams).first();
        		}
        		else if (!executeQuery(sql1, seqParams).next()&&!seqID.equals("T_Res.Res_ID"))
        		{
        			String sql2 = "insert into T_Seq(Seq_ID,Seq_LastSeq,Seq_StartSeq) Values(?,'0','0')";    		
        			executeUpdate(sql2, seqParams);
        			query(sql1, seqParams).first();
        		}
        		// The first fetch counts as try 1; fetchSeq adds one for each wait.
        		int retryCount = 1;
        		str = fetchSeq(seqID,count,retryCount,useTransaction);
        	}catch(Exception e){
        		// Any failure, including the RuntimeExceptions from the execute methods, is
        		// rethrown as a SQLException that carries only the message.
        		throw new SQLException(e.getMessage());
        	}finally{
        		if (rs!=null) rs.close();
        	}
        	return str;
        }
        
        public synchronized String[] getSeq(String seqID,int count,DBAccess dba) throws SQLException{
            return getSeq(seqID,count,dba,true);
        }
        
        /**
         * Same flow as the boolean overload, but all SQL runs on dba and its connection.
         */
        public synchronized String[] getSeq(String seqID,int count,DBAccess dba,boolean useTransaction) throws SQLException{
        	String[] str = new String[count];
            try{
            	// With useTransaction, the row check and insert run in dba's transaction; the
            	// first endTransaction in fetchSeq commits them.
            	if (useTransaction){
            		dba.startTransaction();
            	}
            	String sql1 = "select * from T_Seq where Seq_ID=?";
            	List seqParams = new ArrayList();
            	seqParams.add(seqID);
            	if (!dba.executeQuery(sql1, seqParams).next()&&seqID.equals("T_Res.Res_ID"))
            	{
            		String sql2 = "insert into T_Seq(Seq_ID,Seq_LastSeq,Seq_StartSeq) Values('T_Res.Res_ID','10000','10000')";    		
            		dba.executeUpdate(sql2);
            		dba.query(sql1, seqParams).first();
            	}
            	else if (!dba.executeQuery(sql1, seqParams).next()&&!seqID.equals("T_Res.Res_ID"))
            	{
            		String sql2 = "insert into T_Seq(Seq_ID,Seq_LastSeq,Seq_StartSeq) Values(?,'0','0')";    		
            		dba.executeUpdate(sql2, seqParams);
            		dba.query(sql1, seqParams).first();
            	}                
            	int retryCount = 1;
            	str = fetchSeq(seqID,count,dba,retryCount,useTransaction);
            }catch(Exception e){
            	// The rollback reaches only uncommitted work, since fetchSeq commits whenever it
            	// turns auto-commit back on.
            	if (useTransaction) dba.rollback();
            	throw new SQLException(e.getMessage());

            }
            return str;
        }
        
        /**
         * 取序号，通过给序号记录加锁标记控制并发，重试超过次数后不再等待锁。
         * @param seqID  定义的序号集合
         * @param count 取得序号的个数
         * @param dba 执行操作的DBAccess
         * @param retryCount 当前重试次数
         * @param useTransaction 是否使用事务
         * @return 取得的序号
         */
        private String[] fetchSeq(String seqID,int count,DBAccess dba,int retryCount,boolean useTransaction) throws SQLException{
        	// A negative count fails here with NegativeArraySizeException before any SQL runs.
        	String[] str = new String[count];
        	List seqParams = new ArrayList();
        	seqParams.add(seqID);
        	// The update changes the row only when it is not already flagged 'lock', so an update
        	// count of 0 means another caller holds the flag.
        	String lockSeq = "update T_Seq set sys_back1='lock' where Seq_ID=? and "
        			                +"(sys_back1<>'lock' or sys_back1 is null)";
        	// Turning auto-commit on commits earlier work, and the lock update then commits at
        	// once, so other callers see the flag.
        	if (useTransaction) dba.endTransaction();
        	int ur = dba.executeUpdate(lockSeq, seqParams);
        	// From the 26th call on (retryCount above 25, after 25 waits of 300 ms, about 7.5 s),
        	// the method proceeds as if it held the lock.
        	if(retryCount>25){    //重试此次数后，如果还没有设置锁，进行非锁处理
        		ur = 1;
        	}
        	if (ur<1)
        	{
        		retryCount=retryCount+1;
        		// Waits 300 ms and retries by recursion; an interrupt cuts the wait short and is
        		// otherwise ignored.
        		try{Thread.sleep(300);}catch(InterruptedException e){}
        		str = fetchSeq(seqID,count,dba,retryCount,useTransaction);
        	}        
        	else{
        		// With useTransaction, the counter read and update run in one transaction.
        		if (useTransaction) dba.startTransaction();
        		// 锁定 seq表，些时别的用户不能访问，否则等待
        		
        		String sql3 = "select Seq_LastSeq from T_Seq where Seq_ID=? and sys_back1='lock'";
        		// Reads the counter only from a row that carries the lock flag. If none is found,
        		// the method calls itself again with the same retry count.
        		ResultSet rs = dba.executeQuery(sql3, seqParams);
        		if (rs.next())
        		{
        			//提取出当前值
        			int currentValue = Integer.parseInt(rs.getString("Seq_LastSeq"));
        			//如果大于6位数，则截取后6位
        			if (currentValue >= 1000000){
        				// A counter of 1,000,000 or more keeps its last six digits, so 1,000,005
        				// becomes 5.
        				currentValue = currentValue % 1000000;
        			}

        			// With a stored value of 41 and count 3, Seq_LastSeq becomes 44 and
        			// Seq_StartSeq 41; the same update clears the lock flag.
        			int updatedValue = currentValue + count;    
        			String sqlupdate = "update t_seq set sys_back1='',Seq_LastSeq ='"+Integer.toString(updatedValue)+"',Seq_StartSeq='"+Integer.toString(currentValue)+"' where Seq_ID=?";

        			dba.executeUpdate(sqlupdate, seqParams);
        			if (useTransaction) {
        				dba.commit();
        				dba.endTransaction();
        			}
        			//生成序号
        			int sys_no = 0;
        			List params = new ArrayList();
        			String sql = "select conf_value from t_configuration where conf_name=?";
        			params.add("sys_no");
        			ResultSet rs2 = dba.executeQuery(sql,params);
        			if(rs2.next()){
        				try{
        					// A missing row or a non-integer value leaves sys_no at 0.
        					sys_no = rs2.getInt(1);
        				}catch(Exception e){
        					sys_no = 0;
        				}
        			}
        			// With a six-digit counter, 2146 keeps sys_no*1,000,000 + 999,999 =
        			// 2,146,999,999 below the int maximum 2,147,483,647. The check runs after the
        			// counter update is committed, so the counter has already advanced when this
        			// throws.
        			if(sys_no > 2146){
        				throw new SQLException("系统编号超出最大值2146，请重新设置系统编号！");
        			}
        			for(int i = 0;i<count;i++){
        				// Each ID is sys_no*1,000,000 + currentValue + 1 + i. For example, sys_no
        				// 3, counter 41 and count 3 give 3000042, 3000043 and 3000044.
        				str[i] = Integer.toString(sys_no*1000000+currentValue+1+i);
        			}
        		}
        		else
        			str = fetchSeq(seqID,count,dba,retryCount,useTransaction);
        	}
        	return str;
        }
        
        /**
         * Same lock-and-increment procedure as the overload above, run on this instance's own
         * connection.
         */
        private String[] fetchSeq(String seqID,int count,int retryCount,boolean useTransaction) throws SQLException{
        	String[] str = new String[count];
        	List seqParams = new ArrayList();
        	seqParams.add(seqID);
        	String lockSeq = "update T_Seq set sys_back1='lock' where Seq_ID=? and "
        			                +"(sys_back1<>'lock' or sys_back1 is null)";
        	// As above, turning auto-commit back on commits pending work so other callers see the
        	// lock flag.
        	if (useTransaction) endTransaction();
        	int ur = executeUpdate(lockSeq, seqParams);
        	if(retryCount>25){    //重试此次数后，如果还没有设置锁，进行非锁处理
        		ur = 1;
        	}
        	if (ur<1)
        	{
        		retryCount=retryCount+1;
        		try{Thread.sleep(300);}catch(InterruptedException e){}
        		str = fetchSeq(seqID,count,retryCount,useTransaction);
        	}        
        	else{
        		if (useTransaction) startTransaction();
        		// 锁定 seq表，些时别的用户不能访问，否则等待
        		
        		String sql3 = "select Seq_LastSeq from T_Seq where Seq_ID=? and sys_back1='lock'";
        		ResultSet rs = executeQuery(sql3, seqParams);
        		if (rs.next())
        		{
        			//提取出当前值
        			int currentValue = Integer.parseInt(rs.getString("Seq_LastSeq"));
        			//如果大于6位数，则截取后6位
        			if (currentValue >= 1000000){
        				currentValue = currentValue % 1000000;
        			}

        			int updatedValue = currentValue + count;    
        			String sqlupdate = "update t_seq set sys_back1='',Seq_LastSeq ='"+Integer.toString(updatedValue)+"',Seq_StartSeq='"+Integer.toString(currentValue)+"' where Seq_ID=?";

        			// This update both advances the counter and clears the flag, which releases
        			// waiting callers.
        			executeUpdate(sqlupdate, seqParams);
        			if (useTransaction) {
        				commit();
        				endTransaction();
        			}
        			//生成序号
        			int sys_no = 0;
        			List params = new ArrayList();
        			String sql = "select conf_value from t_configuration where conf_name=?";
        			params.add("sys_no");
        			ResultSet rs2 = executeQuery(sql,params);
        			if(rs2.next()){
        				try{
        					sys_no = rs2.getInt(1);
        				}catch(Exception e){
        					sys_no = 0;
        				}
        			}
        			if(sys_no > 2146){
        				throw new SQLException("系统编号超出最大值2146，请重新设置系统编号！");
        			}
        			for(int i = 0;i<count;i++){
        				// Builds the same IDs as the overload above: the system number times
        				// 1,000,000 plus the next counter values.
        				str[i] = Integer.toString(sys_no*1000000+currentValue+1+i);
        			}
        		}
        		else
        			str = fetchSeq(seqID,count,retryCount,useTransaction);
        	}
        	return str;
        }
        
        

        /**
         * 返回DAMSResultSet
         * @param rs ResultSet rs 原始ResultSet
         * @return ResultSet rs 转换之后的DAMSResultSet
         */
        public ResultSet getDAMSResultSet(ResultSet rs)
        {
            ResultSet resultSet = null;
            Class c = null;
            // Under JDBC 4 the wrapper class is loaded by name and built by reflection around the
            // driver's result set; a null result set is returned as null.
            if(jdbc4Supported)
            {
                try
                {
                    if(rs != null)
                    {
                        c = Class.forName("com.ixrotor.dams.DAMSResultSetForJDBC4");
                        Constructor[] cons = c.getConstructors();
                        // Uses the first public constructor that getConstructors() returns. Any
                        // reflection failure is printed and the method returns null.
                        resultSet = (ResultSet)cons[0].newInstance(new Object[] {rs});         
                    }
                    else
                    {
                        resultSet = rs;    
                    }
                }
                catch (ClassNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                catch (InstantiationException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e)
                {       
                    e.printStackTrace();
                }
                catch (InvocationTargetException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // Without JDBC 4, DAMSResultSet is built with the system and database charset
                // settings, even when rs is null.
                resultSet = (ResultSet)new DAMSResultSet(rs,AV5Connection.systemBytes,AV5Connection.databaseBytes);   
            }
            return resultSet;
        }
        
        
        /**
         * Like executeQuery(String, List), but it always uses a scroll-insensitive, read-only
         * statement on every database. On failure it closes the statement and rethrows unchecked
         * without logging.
         */
        public ResultSet query(String sql, List params)throws SQLException {
        	 
            ResultSet rs = null;
            if(connection!=null){
            	// The new statement replaces queryStatement and is also tracked in statements, so
            	// close() still releases earlier ones.
            	queryStatement = connection.prepareStatement(sql,
			                ResultSet.TYPE_SCROLL_INSENSITIVE,
			        		ResultSet.CONCUR_READ_ONLY);
              
              for(int i=0;params!=null&&i< params.size(); i++){
               Object param = (Object) params.get(i);
               if(param==null){
                 param = "";
               }
               try{
                 if (param != null && param.getClass().getName().equals("java.lang.String")){
                   String paramStr = (String)param;
                   paramStr = new String(paramStr.getBytes(AV5Connection.systemBytes),AV5Connection.databaseBytes);
                   param = paramStr ;
                 }
               }catch(Exception e){
                 e.printStackTrace();
               }
               queryStatement .setObject(i + 1, param);
              }
              try{
                  rs = queryStatement .executeQuery();
              }catch(Exception e){
            	  queryStatement.close();
                  throw new RuntimeException(e);
              }
              statements.add(queryStatement);
            }
            ResultSet drs = getDAMSResultSet(rs);
            return drs;
          }

        public static void main(String[] args){
        	// Prints the first two characters of the literal, then those two characters parsed as
        	// a base-16 short.
        	String ver = "64010203101130".substring(0, 2);
        	System.out.println(ver);
        	short verCode = Short.parseShort(ver, 16);
        	System.out.println(verCode);
        }
        
}
