package com.ixbeto.mis2.managefunction.sqlmanager;

import java.io.Serializable;

/**
 * A variable of a Sqlmanager, linked back to it.
 */
public class Sqlmanagervar implements Serializable {
    private Sqlmanager sqlmanager;

    public void setSqlmanager(Sqlmanager sqlmanager) {
        this.sqlmanager = sqlmanager;
    }
}
