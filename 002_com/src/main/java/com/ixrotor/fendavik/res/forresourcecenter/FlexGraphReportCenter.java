/*
 * Takes FreeComplexCombineAndFlexGraphReportCenter's view URL and edit link unchanged.
 */
package com.ixrotor.fendavik.res.forresourcecenter;

public class FlexGraphReportCenter extends FreeComplexCombineAndFlexGraphReportCenter {

}
