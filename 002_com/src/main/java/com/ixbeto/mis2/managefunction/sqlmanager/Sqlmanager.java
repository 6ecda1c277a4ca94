/*
 * Holds one stored SQL statement record (id, comment text, database name, numeric type, creation
 * and last-modification timestamps, SQL text) along with a set of Sqlmanagervar children. addVar
 * and removeVar change both sides of that parent-child link together, so the set and each child's
 * back-reference stay in step.
 */
package com.ixbeto.mis2.managefunction.sqlmanager;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

/**
 *
 * This is the pojo class of Sqlmanager
 */
public class Sqlmanager implements Serializable {
    private Integer id;
    private String comments;
    private String data_base;
    private int data_type;
    private Timestamp create_time;
    private Timestamp lastmodify_time;
    private String sql_value;
    /**
     * Starts as an empty HashSet so addVar works on an instance built with the no-arg constructor;
     * if setVars or the full constructor pass null, addVar and removeVar throw a
     * NullPointerException.
     */
    private Set vars = new HashSet();

    public Sqlmanager() {
    }

    /**
     * Sets every field except id, which stays null.
     */
    public Sqlmanager(String comments, String data_base, int data_type, Timestamp create_time, Timestamp lastmodify_time, String sql_value, Set vars) {
        this.comments = comments;
        this.data_base = data_base;
        this.data_type = data_type;
        this.create_time = create_time;
        this.lastmodify_time = lastmodify_time;
        this.sql_value = sql_value;
        this.vars = vars;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getData_base() {
        return data_base;
    }

    public void setData_base(String data_base) {
        this.data_base = data_base;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public Timestamp getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Timestamp create_time) {
        this.create_time = create_time;
    }

    public Timestamp getLastmodify_time() {
        return lastmodify_time;
    }

    public void setLastmodify_time(Timestamp lastmodify_time) {
        this.lastmodify_time = lastmodify_time;
    }

    public String getSql_value() {
        return sql_value;
    }

    public void setSql_value(String sql_value) {
        this.sql_value = sql_value;
    }

    public Set getVars() {
        return vars;
    }

    public void setVars(Set vars) {
        this.vars = vars;
    }

    /**
     * Adds s to the set, then points s back at this record; if s is null the add succeeds but the
     * back-reference call throws.
     */
    public void addVar(Sqlmanagervar s){
        this.vars.add(s);
        s.setSqlmanager(this);
    }
    
    /**
     * Clears the back-reference before removing s from the set, so s is unlinked even if it was
     * never in this record's set.
     */
    public void removeVar(Sqlmanagervar s){
    
        s.setSqlmanager(null);
        this.vars.remove(s);
    }


}
