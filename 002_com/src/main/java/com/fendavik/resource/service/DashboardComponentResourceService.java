package com.fendavik.resource.service;

/*
 * 此类描述了仪表盘组件数据源资源的业务逻辑。 
 */
public class DashboardComponentResourceService extends DefaultResourceService{

}
