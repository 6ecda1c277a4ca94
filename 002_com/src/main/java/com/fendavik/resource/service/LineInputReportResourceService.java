package com.fendavik.resource.service;

/*
 * 此类描述了界面填报数据源资源的业务逻辑。 
 */
public class LineInputReportResourceService extends DefaultResourceService{

}
