package com.fendavik.resource.service;

/*
 * 此类描述了组合分析数据源资源的业务逻辑。 
 */
public class CombineReportResourceService extends DefaultResourceService{

}
