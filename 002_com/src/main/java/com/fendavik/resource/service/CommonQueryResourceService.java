package com.fendavik.resource.service;

/*
 * 此类描述了通用数据源资源的业务逻辑。 
 */
public class CommonQueryResourceService extends DefaultResourceService{

}
