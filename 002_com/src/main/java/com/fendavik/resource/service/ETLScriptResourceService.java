package com.fendavik.resource.service;

/*
 * 此类描述了ETL脚本数据源资源的业务逻辑。 
 */
public class ETLScriptResourceService extends DefaultResourceService{

}
