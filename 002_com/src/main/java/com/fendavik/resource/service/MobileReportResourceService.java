package com.fendavik.resource.service;

/*
 * 此类描述了移动报表数据源资源的业务逻辑。 
 */
public class MobileReportResourceService extends DefaultResourceService{

}
