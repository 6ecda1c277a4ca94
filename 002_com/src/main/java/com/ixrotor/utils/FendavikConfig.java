/*
 * Keeps name/value settings from t_configuration in a static map that every instance shares, and
 * writes changes back to that table. The constructor fills the map from the database when the map
 * is null or empty; getConfig then reads only the map. The single-entry setConfig picks update or
 * insert by whether the map already holds a non-null value, then stores the value in the map. The
 * map form of setConfig asks the table about each name and then reloads the whole table. Loads
 * only add or overwrite entries, so a name removed from the table stays in the map.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.common.log.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FendavikConfig {
    /**
     * Static, so every instance and every caller of getPropertiesMap sees and changes this same
     * map; the getter returns the map itself.
     */
    private static Map<String, String> propertiesMap = new HashMap<String, String>();

    /**
     * 获取全部kv配置信息
     *
     * @return
     */
    public static Map<String, String> getPropertiesMap() {
        return propertiesMap;
    }

    public static void setPropertiesMap(Map<String, String> propertiesMap) {
        FendavikConfig.propertiesMap = propertiesMap;
    }

    /**
     * 配置信息为空时从数据库加载全部配置
     */
    public FendavikConfig() {
        try {
            // The map is loaded only while it is null or empty. A SQLException that reaches here
            // is printed, and the object is still constructed.
            if (propertiesMap == null || propertiesMap.size() == 0) {
                queryAllConfig();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取某一个具体配置的值
     *
     * @param configName 需要取值的configName
     * @return
     */
    public String getConfig(String configName) {
        // Returns null for a name not in the map; the database is not read here.
        return getPropertiesMap().get(configName);
    }

    /**
     * 修改某一项配置
     *
     * @param configName  配置名称
     * @param configValue 需要修改的值
     * @return updateFlag true 更新成功
     */
    public boolean setConfig(String configName, String configValue) {
        DBAccess dba = null;
        boolean operFlag = true;
        //判断是更新操作还是插入操作
        try {
            dba = new DBAccess();
            // The choice comes from the cached map, not the table, so it depends on the map
            // matching the table.
            if (isExist(configName)) {
                updateConfig(configName, configValue, dba);
            } else {
                insertConfig(configName, configValue, dba);
            }
            // Reached only when the write did not throw; on any exception the method returns false
            // and the map keeps its old value.
            propertiesMap.put(configName, configValue);
        } catch (Exception e) {
            operFlag = false;
            System.out.println(e.getMessage());
        } finally {
            if (dba != null) dba.close();
        }
        return operFlag;
    }

    /**
     * @param map key为配置名 value为修改的值
     * @return
     */
    public boolean setConfig(Map map) {
        DBAccess dba = null;
        boolean operFlag = true;
        try {
            dba = new DBAccess();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                String tempName = it.next().toString();
                //判断是执行更新操作还是插入操作
                if (isExist(tempName, dba)) {
                    updateConfig(tempName, map.get(tempName).toString(), dba);
                } else {
                    insertConfig(tempName, map.get(tempName).toString(), dba);
                }
            }
            // Reloads the whole table over a separate connection, so the map picks up every write
            // made in the loop.
            queryAllConfig();
        } catch (Exception e) {
            operFlag = false;
            System.out.println(e.getMessage());
        } finally {
            if (dba != null) dba.close();
        }
        return operFlag;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the text can sit inside a quoted SQL literal, e.g. O'Neil
        // becomes O''Neil; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 指定更新某一项配置
     *
     * @param configName  配置名称
     * @param configValue 配置值
     * @return 影响记录数
     * @throws SQLException
     */
    private int updateConfig(String configName, String configValue, DBAccess dba) throws SQLException {
        int recordCount = 0;
        String sql = "update t_configuration set Conf_Value='" + escapeSql(configValue) + "' where Conf_Name='" + escapeSql(configName) + "'";
        recordCount = dba.executeUpdate(sql);
        return recordCount;
    }

    /**
     * @param configName
     * @param configValue
     * @return
     * @throws SQLException
     */
    private int insertConfig(String configName, String configValue, DBAccess dba) throws SQLException {
        int recordCount = 0;
        String sql = "insert into t_configuration (Conf_Name, Conf_Value) values('" + escapeSql(configName) + "','" + escapeSql(configValue) + "')";
        recordCount = dba.executeUpdate(sql);
        return recordCount;
    }

    /**
     * 检查是否存在
     *
     * @param configName
     * @return true 存在 false 不存在
     * @throws SQLException
     */
    private boolean isExist(String configName, DBAccess dba) throws SQLException {
        boolean isExist = false;
        String sql = "select count(Conf_Name) as configNum from t_configuration where Conf_Name='" + escapeSql(configName) + "'";
        ResultSet rs = dba.executeQuery(sql);
        // A count query yields one row, so a single next() positions it; any non-zero count means
        // the name exists.
        rs.next();
        if (rs.getInt("configNum") != 0) {
            isExist = true;
        }
        return isExist;
    }

    /**
     * 检查是否存在
     *
     * @param configName
     * @return true 存在 false 不存在
     * @throws SQLException
     */
    private boolean isExist(String configName) throws SQLException {
        boolean isExist = false;
        // Checks only the in-memory map, so a name stored with a null value counts as absent.
        Object value = propertiesMap.get(configName);
        if (value != null) {
            isExist = true;
        }
        return isExist;
    }

    /**
     * 查询出全部配置
     *
     * @throws SQLException
     */
    public void queryAllConfig() throws SQLException {
        Logger.info("加载全部配置信息");
        String sql = "select Conf_Name, Conf_Value from t_configuration";
        DBAccess dba = null;
        ResultSet rs = null;
        try {
            dba = new DBAccess();
            rs = dba.executeQuery(sql);
            while (rs.next()) {
                // Each row adds or overwrites an entry; entries already in the map that are not in
                // the table are left in place.
                getPropertiesMap().put(rs.getString("Conf_Name"), rs.getString("Conf_Value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (dba != null) {
                dba.close();
            }
        }

    }

    /**
     * 查询出某一项配置
     *
     * @param configName
     * @throws SQLException
     */
    public void queryOneConfig(String configName) throws SQLException {
        Logger.info("加载全部配置信息");
        // Puts the matching row into the map in the same way queryAllConfig does, without clearing
        // other entries.
        String sql = "select Conf_Name, Conf_Value from t_configuration where Conf_Name='" + escapeSql(configName) + "'";
        DBAccess dba = new DBAccess();
        ResultSet rs = dba.executeQuery(sql);
        while (rs.next()) {
            getPropertiesMap().put(rs.getString("Conf_Name"), rs.getString("Conf_Value"));
        }
        if (rs != null) rs.close();
        dba.close();
    }
}
