package com.fendavik.resource.service;

/*
 * 此类描述了填报分组数据源资源的业务逻辑。 
 */
public class InputReportGroupResourceService extends DefaultResourceService{

}
