/*
 * Runs the web application's startup sequence. It sets the application path, reads global config,
 * starts the logger, loads license settings and custom report functions, repairs the sequence and
 * configuration tables, and widens one column. Early messages are logged and also buffered, then
 * replayed once GEZLoggerManager.init has run, after matching old log files are deleted. Each
 * database step catches and logs its own failure, so later steps still run. The two table repairs
 * run only when conf_appType is "1". execute and destory only write log lines.
 */
package com.fendavik.initializers;

import com.fendavik.config.utils.GezConfigUtil;
import com.fendavik.exception.FendavikException;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.report4.model.engine.ExtCellSet;
import com.ixbeto.report4.model.expression.FunctionLib;
import com.ixrotor.common.loadresource.SourceUtil;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.license.LicenseUtils;
import com.ixrotor.license.VersionInfo;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

public class DefaultInitializer implements IInitializer {
    /**
     * Module tag passed with every log line this class writes.
     */
    public final static String MODULE_NAME = "INITIALIZER";

    @Override
    public void init(ServletContext servletContext) throws ServletException {
        // Buffers the messages written before the logger is set up so writeTempLogs can replay
        // them.
        List<String> tempLogs = new ArrayList<String>();
        addLog(tempLogs, "启动初始化程序：" + this.getClass().getName());
        File logFile = null;
        addLog(tempLogs, "初始化应用路径...");
        // Must run before the steps below: the log folder and the license file path are built from
        // the physical path it sets.
        PathUtils.setAppAbsPath(servletContext);
        addLog(tempLogs, "初始化应用路径（" + PathUtils.getAppPhyPath() + "）完成");
        addLog(tempLogs, "初始化全局配置...");
        ReadConfInfo.init();
        // Any failure while building the folder path leaves logFile null, which only skips the
        // deletion of old log files.
        try {
            String appPhyPath = PathUtils.getAppPhyPath();
            String logfolder = appPhyPath + ReadConfInfo.getPropery("conf_logfolder");
            logFile = new File(logfolder);
        } catch (Throwable e) {
        }
        addLog(tempLogs, "初始化全局配置完成");
        addLog(tempLogs, "初始化日志组件...");
        try {
            // The logger is set up before the replay; if either throws, the error is logged and
            // startup goes on.
            GEZLoggerManager.init();
            // 临时日志输出
            writeTempLogs(tempLogs, logFile);
        } catch (Exception e) {
            GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_ERROR, "初始化日志组件出错：" + e.getMessage());
        }
        // This completion line is logged even when the step above failed.
        GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO, "初始化日志组件完成");

        // 初始化授权文件
        GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO, "初始化授权配置...");
        // Catches its own errors, so a bad license file never stops startup.
        initLicConfig();
        GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO,
                "初始化授权配置（" + ExtCellSet.getLicenseFileName() + "）完成");

        // 初始化自定义函数配置
        GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO, "初始化自定义函数...");
        initCustomFunction();
        GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO, "初始化自定义函数完成");

        // 修复T_SEQ中SEQ_ID重复的记录
        GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO, "重置T_SEQ...");
        // Read once and used as the gate for both the T_SEQ and the T_CONFIGURATION repairs; any
        // value but "1" skips both.
        String isGez = ReadConfInfo.getPropery("conf_appType");

        try {
            if ("1".equals(isGez)) {
                // Both calls share one try, so if merging duplicates throws, resetSeqID is skipped
                // as well.
                fixSeqDuplicates();
                // 按各表当前最大ID更新seq_lastseq
                resetSeqID();
            }
        } catch (Exception t) {
            GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_ERROR, "重置T_SEQ失败：" + t.getMessage());
        }
        // Logged whether the repair ran, was skipped or failed.
        GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO, "重置T_SEQ完成");


        // 清除T_CONFIGURATION中重复的配置
        GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO, "重置T_CONFIGURATION...");
        try {
            if ("1".equals(isGez)) {
                fixConfigDuplicates();
            }
        } catch (Exception t) {
            GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_ERROR, "重置T_CONFIGURATION失败：" + t.getMessage());
        }
        GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO, "重置T_CONFIGURATION完成");

        // 修改T_RES表SYS_BACK2字段长度,使之可以保存4k个字符
        GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO, "修改T_RES表字段SYS_BACK2字段长度...");
        try {
            // Not gated by conf_appType, unlike the two repairs above.
            alterSysBack2Length();
        } catch (Exception e) {
            GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_ERROR,
                    "修改T_RES表字段SYS_BACK2字段长度出错：" + e.getMessage());
        }
        GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO, "修改T_RES表字段SYS_BACK2字段长度完成");
    }

    /**
     * Deletes earlier files in the log folder whose names start with gez_common_lib and end with
     * log, then writes each buffered message through the logger.
     */
    private void writeTempLogs(List<String> tempLogs, File logFile) {
        if (logFile != null && logFile.exists()) {
            File[] fs = logFile.listFiles();
            for (File f : fs) {
                String name = f.getName();
                if (name.startsWith("gez_common_lib") && name.endsWith("log")) {
                    f.delete();
                }
            }
        }
        for (String log : tempLogs) {
            GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO, log);
        }
    }

    /**
     * Logs at INFO right away and also keeps the message so writeTempLogs can write it again after
     * the logger is set up.
     */
    private void addLog(List<String> tempLogs, String log) {
        GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO, log);
        tempLogs.add(log);
    }

    /**
     * Widens T_RES.SYS_BACK2 when the database reports a size of 3999 or less. It renames the old
     * column, adds a new 4000-character one, copies the values over and drops the renamed column.
     * Any error is rethrown to init, which logs it.
     */
    private void alterSysBack2Length() throws Exception {
        DBAccess dba = null;
        Connection conn = null;
        DatabaseMetaData dbmd = null;
        String dbNameString = "";
        ResultSet rs = null;
        try {
            dba = new DBAccess();
            conn = dba.getConnectionFromDBA();

            dbmd = conn.getMetaData();
            dbNameString = dbmd.getDatabaseProductName();

            String renameSql = "";
            String addSql = "";
            boolean needAlter = true;
            // Looked up by the upper-case names; if no row comes back, precision stays 0 and
            // needAlter stays true.
            rs = dbmd.getColumns(null, null, "T_RES", "SYS_BACK2");
            int precision = 0;
            while (rs.next()) {
                precision = rs.getInt("COLUMN_SIZE");
                // A size of 4000 or more already fits and nothing changes; for example 4000 stops
                // here, while 2048 goes on to the alter.
                if (precision > 3999) {
                    needAlter = false;
                    break;
                }
            }
            // MySQL's CHANGE must restate the column type, so the renamed column keeps its
            // reported size, or 2048 when none was found.
            if (precision == 0) {
                precision = 2048;
            }
            if (needAlter) {
                // Oracle, SQL Server and MySQL are matched on the exact product name; DB2 and HSQL
                // are matched by substring.
                if ("Oracle".equalsIgnoreCase(dbNameString)) {
                    renameSql = "alter table t_res rename column sys_back2 to resys_back2";
                    addSql = "alter table t_res add sys_back2 varchar2(4000)";
                } else if ("Microsoft SQL Server".equalsIgnoreCase(dbNameString)) {
                    renameSql = "EXEC sp_rename 't_res.[sys_back2]', 'resys_back2', 'column'";
                    addSql = "alter table t_res add sys_back2 varchar(4000)";
                } else if ("MySQL".equalsIgnoreCase(dbNameString)) {
                    renameSql = "alter table t_res change sys_back2 resys_back2 varchar(" + String.valueOf(precision)
                            + ")";
                    addSql = "alter table t_res add sys_back2 varchar(4000)";
                } else if (dbNameString.toUpperCase().indexOf("DB2") != -1) {
                    renameSql = "alter table t_res rename column sys_back2 to resys_back2";
                    addSql = "alter table t_res add sys_back2 varchar(4000)";
                } else if (dbNameString.toUpperCase().indexOf("HSQL") != -1) {
                    renameSql = "ALTER table t_res ALTER COLUMN sys_back2 RENAME TO resys_back2";
                    addSql = "alter table t_res add sys_back2 varchar(4000)";
                }
                // Any other database leaves renameSql empty, and the column is left alone.
                if (!"".equals(renameSql)) {
                    String updateSql = "update t_res set sys_back2 = resys_back2";
                    String deleteSql = "alter table t_res drop column resys_back2";
                    // 执行这几条sql在一个事务中
                    dba.startTransaction();
                    dba.executeUpdate(renameSql);
                    dba.executeUpdate(addSql);
                    dba.executeUpdate(updateSql);
                    dba.executeUpdate(deleteSql);
                    dba.endTransaction();
                }
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (dba != null) {
                dba.close();
            }
            // The connection taken from dba is closed as well, but only if it is still open.
            if (conn != null && !conn.isClosed()) {
                conn.close();
            }
        }
    }

    /**
     * 将t_seq中seq_id重复的记录合并为一条
     */
    private void fixSeqDuplicates() throws Exception {
        String sql = "select seq_id,count(*) from t_seq group by seq_id having count(*)>1";

        DBAccess dba = new DBAccess();
        try {
            ResultSet rs = dba.executeQuery(sql);
            // Each seq_id that has more than one row is merged in its own transaction and
            // committed before the next.
            while (rs.next()) {
                dba.startTransaction();
                String seq_id = rs.getString(1);
                List<Object> params = new ArrayList<Object>();
                params.add(seq_id);

                // Tags every row of this seq_id as 'bak' except rows already tagged 'insert'; the
                // is-null test is needed because a NULL never satisfies <>.
                String updateSql = "update t_seq set SYS_BACK2='bak' where seq_id=?"
                        + " and (SYS_BACK2<>'insert' or SYS_BACK2 is null)";
                dba.executeUpdate(updateSql, params);
                // Only the first distinct (last, start) pair is kept. If the duplicates disagree,
                // which pair wins depends on the order the database returns them in.
                String selSql = "select distinct Seq_LastSeq,Seq_StartSeq from t_seq where seq_id=?";

                ResultSet rs2 = dba.executeQuery(selSql, params);
                // Stay "0" when no row is returned.
                String Seq_LastSeq = "0";
                String Seq_StartSeq = "0";
                if (rs2.next()) {
                    Seq_LastSeq = rs2.getString(1);
                    Seq_StartSeq = rs2.getString(2);
                }
                rs2.close();

                // The merged row is tagged 'insert' so the delete below, which removes only 'bak'
                // rows, spares it.
                String insertSql = "insert into T_Seq(Seq_ID,Seq_LastSeq,Seq_StartSeq,SYS_BACK2) Values(?,?,?,'insert')";
                List<Object> insertParams = new ArrayList<Object>();
                insertParams.add(seq_id);
                insertParams.add(Seq_LastSeq);
                insertParams.add(Seq_StartSeq);
                dba.executeUpdate(insertSql, insertParams);
                String deleteSql = "delete from T_Seq where SYS_BACK2='bak' and seq_id=?";

                dba.executeUpdate(deleteSql, params);

                // Clears the tag on the surviving row, leaving one row for this seq_id.
                String reUpdateSql = "update t_seq set SYS_BACK2='' where seq_id=?"
                        + " and SYS_BACK2='insert' ";
                dba.executeUpdate(reUpdateSql, params);
                dba.commit();
                dba.endTransaction();
            }
            rs.close();

        } catch (Exception e) {
            // Rolls back only the seq_id being processed; those already committed stay merged.
            dba.rollback();
            throw e;
        } finally {
            if (dba != null) {
                dba.close();
            }
        }

    }

    /**
     * For every name and value pair that occurs more than once in t_configuration, deletes the
     * rows and inserts the pair again, each pair in its own commit.
     */
    private void fixConfigDuplicates() throws Exception {
        DBAccess dba = null;
        ResultSet rs = null;
        try {
            String cfSql = "select Conf_Name,Conf_Value from t_configuration group by Conf_Name,Conf_Value having count(*)>1";
            dba = new DBAccess();

            // 删除重复的配置后重新插入一条
            rs = dba.executeQuery(cfSql);
            dba.startTransaction();
            while (rs.next()) {
                try {
                    String Conf_Name = rs.getString(1);
                    String Conf_Value = rs.getString(2);

                    // Deletes every row with this name, so a row with the same name but a
                    // different value is removed too.
                    String deleteSql = "delete from t_configuration where Conf_Name=?";
                    List<Object> params = new ArrayList<Object>();
                    params.add(Conf_Name);
                    dba.executeUpdate(deleteSql, params);

                    String sql = "insert into t_configuration (Conf_Name, Conf_Value) values(?,?)";
                    // The same list is reused: it now holds the name and then the value, matching
                    // the insert's two placeholders.
                    params.add(Conf_Value);
                    dba.executeUpdate(sql, params);
                    dba.commit();

                } catch (Exception e) {
                    // A failure rolls back only the current pair, and the loop goes on to the next
                    // one.
                    dba.rollback();
                }
            }
            dba.endTransaction();
        } catch (Exception e) {
            throw e;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (dba != null) {
                dba.close();
            }
        }
    }

    /**
     * Merges the custom and system function property files into
     * WEB-INF/classes/config/customFunctions.properties, then loads the merged file into the
     * report function library.
     */
    public void initCustomFunction() {
        String customConfigFilePath = PathUtils.getAppRealPath() + "/mis2/custom/customFunctions.properties";
        String systemConfigFilePath = PathUtils.getAppRealPath() + "/WEB-INF/classes/config/FendavikFunctions.properties";
        String targetPath = PathUtils.getAppRealPath() + "/WEB-INF/classes/config/customFunctions.properties";
        InputStream in = null;
        try {
            GezConfigUtil.mergeFile(customConfigFilePath, systemConfigFilePath, targetPath);

            in = ReadConfInfo.class.getResourceAsStream("/config/customFunctions.properties");
            if (in != null) {
                FunctionLib.loadCustomFuctions(in);
            }
        } catch (Throwable e) {
            // Any error, a failed merge included, is only logged, and startup goes on without the
            // custom functions.
            GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_ERROR, "初始化自定义函数失败！");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 按各表当前最大ID修正t_seq
    public void resetSeqID() throws Exception {
        // 获取所有维护表的ID
        String sql = "select seq_id,seq_lastseq,seq_startseq from t_seq ";
        DBAccess dba = null;
        ResultSet rs = null;
        try {
            dba = new DBAccess();
            rs = dba.executeQuery(sql);
            // One list is cleared and refilled before each query in the loop below.
            List params = new ArrayList();
            while (rs.next()) {
                ResultSet rs1 = null;
                // Errors for one t_seq row are swallowed by the catch below, so a bad entry does
                // not stop the others.
                try {
                    String seq_id = rs.getString(1);
                    int seq_last = rs.getInt(2);
                    rs.getInt(3);

                    // 分割表名及字段名
                    String[] tableInfo = seq_id.split("\\.");
                    // seq_id must look like table.column, such as T_X.ID, with both parts
                    // non-blank; anything else is skipped, and T_Res and t_log entries are skipped
                    // as well.
                    if (tableInfo.length != 2 || "".equals(tableInfo[1].trim()) || "".equals(tableInfo[0].trim())) {
                        continue;
                    }
                    if (tableInfo[0].equalsIgnoreCase("T_Res")) {
                        continue;
                    }
                    if (tableInfo[0].equalsIgnoreCase("t_log")) {
                        continue;
                    }
                    // 查询该表当前的最大ID
                    String getTableLength = "select max(" + tableInfo[1] + ") from " + tableInfo[0] + " where "
                            + tableInfo[1] + " >? and " + tableInfo[1] + "<?";

                    // sys_no is read again for every t_seq row; it stays 0 when the row is missing
                    // or its value can't be read as an int.
                    int sys_no = 0;
                    String sql2 = "select conf_value from t_configuration where conf_name=?";
                    params.clear();
                    params.add("sys_no");
                    ResultSet rs2 = dba.executeQuery(sql2, params);
                    try {
                        if (rs2.next()) {
                            sys_no = rs2.getInt(1);
                        }
                    } catch (Exception e) {
                    } finally {
                        if (rs2 != null) {
                            rs2.close();
                        }
                    }

                    params.clear();
                    // Only IDs in this system's block of one million count. For sys_no 3, the
                    // bounds are 3000000 and 3999999, and only values strictly between them are
                    // considered.
                    params.add(sys_no * 1000000);
                    params.add(sys_no * 1000000 + 999999);
                    rs1 = dba.executeQuery(getTableLength, params);
                    while (rs1.next()) {
                        // 最大ID
                        int max = 0;
                        try {
                            max = rs1.getObject(1) != null ? rs1.getInt(1) : 0;
                            // Removes the block prefix, so 3000457 becomes 457 and can be compared
                            // with seq_lastseq.
                            if (max >= 1000000) {
                                max = max % 1000000;
                            }
                        } catch (Exception e) {
                        }
                        // The sequence only moves forward: a max of 457 over a seq_last of 400
                        // sets lastseq to 457 and startseq to 456, while a max of 0 or one at or
                        // below seq_last leaves the row alone.
                        if (max > 0 && max > seq_last) {
                            String updateSql = "update t_seq set seq_lastseq=?,seq_startseq=? where seq_id=?";
                            params.clear();
                            params.add(max);// 更新最大id
                            params.add(max - 1);// 更新起始id
                            params.add(seq_id);
                            dba.executeUpdate(updateSql, params);
                        }
                    }
                } catch (Exception e) {

                } finally {
                    if (rs1 != null) {
                        rs1.close();
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (dba != null) {
                dba.close();
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Points the report engine at the license file under the application's physical path. It sets
     * conf_enableDSPrivCtr to "0" when DBAccess.checkFunction rejects the code held in datastrut.
     */
    public void initLicConfig() {
        try {
            // 读取授权文件
            String license = SourceUtil.getLicense();
            GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO, "授权文件路径：" + license);
            ExtCellSet.setLicenseFileName(PathUtils.getAppPhyPath() + license);

            byte extendFuncs = 11;

            short quieeVersionCode = 30;
            boolean isQuiee = false;
            List vs = LicenseUtils.getAllVersions();
            if (vs != null && vs.size() == 1) {
                VersionInfo vi = (VersionInfo) vs.get(0);
                if (vi.getCode() == quieeVersionCode) {
                    isQuiee = true;
                }
            }
            // 无数据结构授权时禁用数据权限控制
            byte datastrut = 22;
            if (!DBAccess.checkFunction(datastrut)) {
                ReadConfInfo.setProperty("conf_enableDSPrivCtr", "0");
            }
        } catch (Throwable e) {
            // Any failure is logged with its message, and startup goes on.
            GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_ERROR, e.getMessage());
        }
    }

    @Override
    public void execute() throws FendavikException {
        // Only writes a debug line that names the class.
        GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_DEBUG, "定时执行：" + this.getClass());
    }

    @Override
    public void destory() throws FendavikException {
        // Only logs the class name; every database method above closes its own DBAccess.
        GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO, "销毁：" + this.getClass());
    }

}
