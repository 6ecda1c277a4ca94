package com.fendavik.resource.service;

/*
 * 此类描述了文件夹资源的业务逻辑。 
 */
public class FolderResourceService extends DefaultResourceService{

}
