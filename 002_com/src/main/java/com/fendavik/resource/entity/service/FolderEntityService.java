package com.fendavik.resource.entity.service;

/**
 * 文件夹实体服务
 */
public class FolderEntityService extends DefaultEntityService {
}
