package com.ixrotor.fendavik.res.forresourcecenter;

/**
 * Reuses the fast/pivot show URL and edit and save-as links unchanged.
 */
public class PivotReportCenter extends FastAndPivotReportCenter {

}
