package com.fendavik.resource.service;

/*
 * 此类描述了ETL数据转换元数据源资源的业务逻辑。 
 */
public class ETLAdapterResourceService extends DefaultResourceService{

}
