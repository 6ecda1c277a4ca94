package com.ixrotor.fendavik.res.forresourcecenter;

/**
 * 固定组合报表资源中心格式化类
 * 
 * 
 */
public class CombineReportCenter extends FreeComplexCombineAndFlexGraphReportCenter{

}
