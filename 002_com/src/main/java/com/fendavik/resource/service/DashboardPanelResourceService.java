package com.fendavik.resource.service;

/*
 * 此类描述了仪表盘面板数据源资源的业务逻辑。 
 */
public class DashboardPanelResourceService extends DefaultResourceService{

}
