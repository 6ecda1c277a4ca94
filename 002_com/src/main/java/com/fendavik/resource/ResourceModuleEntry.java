/*
 * Handles one HTTP request for resource management by choosing a resource service and an entity
 * service, running the requested action on both, and writing the combined result as JSON to the
 * response. Service class names come from request parameters and fall back to the names registered
 * for the numeric resource type, then to the default implementations. For each action the resource
 * service runs first, and its string result is handed to the entity service.
 */
package com.fendavik.resource;

import com.fendavik.common.ModuleEntry;
import com.fendavik.exception.FendavikException;
import com.fendavik.resource.entity.service.DefaultEntityService;
import com.fendavik.resource.entity.service.IEntityService;
import com.fendavik.resource.service.DefaultResourceService;
import com.fendavik.resource.service.IResourceService;
import com.fendavik.resource.type.ResourceTypeItem;
import com.fendavik.resource.type.ResourceTypeService;
import com.ixrotor.common.log.GEZLoggerManager;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ResourceModuleEntry extends ModuleEntry {
	public static final String MODULE_NAME = "resource_module_entry";
	public static final String ACTION_ADD = "add";
	public static final String ACTION_REMOVE = "remove";
	public static final String ACTION_UPDATE = "update";
	public static final String ACTION_GET = "get";
	public static final String ACTION_LIST = "list";
	private ResourceTypeService resourceTypeService = ResourceTypeService.getInstance();
	
	@Override
	public void processRawRequest(HttpServletRequest request, HttpServletResponse response) throws FendavikException {
		// A missing or non-numeric "type" parameter leaves -1, which is still passed to the type
		// lookup.
		int typeId = -1;
		try {
			typeId = Integer.parseInt(request.getParameter("type"));
		} catch (Exception e) {}
		ResourceTypeItem rti = resourceTypeService.getResourceTypeItemById(typeId);
		String resourceServiceName = request.getParameter("resourceService");
		// A non-blank request parameter wins. Otherwise the type item's name is used when a type
		// item was found, and a null or blank name later selects the default service.
		if ((resourceServiceName == null || "".equals(resourceServiceName.trim())) && rti != null) {
			resourceServiceName = rti.getResourceService();
		}
		String entityServiceName = request.getParameter("entityService");
		if ((entityServiceName == null || "".equals(entityServiceName.trim())) && rti != null) {
			entityServiceName = rti.getEntityService();
		}
		IResourceService resourceService = getResourceService(resourceServiceName);
		IEntityService entityService = getEntityService(entityServiceName);
		String action = request.getParameter("action");
		// An unrecognised or missing action only logs an error, so an empty body is written.
		String result = "";
		try {
			if (ACTION_ADD.equals(action)) {
				String resource = resourceService.add(request, response);
				String entity = entityService.add(request, response, resource);
				JSONObject object = new JSONObject();
				object.put("resource", resource);
				object.put("entity", entity);
				result = object.toString();
			} else if (ACTION_REMOVE.equals(action)) {
				String resource = resourceService.remove(request, response);
				String entity = entityService.remove(request, response, resource);
				JSONObject object = new JSONObject();
				object.put("resource", resource);
				object.put("entity", entity);
				result = object.toString();
			} else if (ACTION_UPDATE.equals(action)) {
				String resource = resourceService.update(request, response);
				String entity = entityService.update(request, response, resource);
				JSONObject object = new JSONObject();
				object.put("resource", resource);
				object.put("entity", entity);
				result = object.toString();
			} else if (ACTION_GET.equals(action)) {
				String resource = resourceService.get(request, response);
				String entity = entityService.get(request, response, resource);
				JSONObject object = new JSONObject();
				object.put("resource", resource);
				object.put("entity", entity);
				result = object.toString();
			} else  if (ACTION_LIST.equals(action)) {
				String resourceList = resourceService.list(request, response);
				String entityList = entityService.list(request, response, resourceList);
				JSONObject object = new JSONObject();
				// The list action uses the plural keys "resources" and "entities", unlike the
				// singular keys of the other actions.
				object.put("resources", resourceList);
				object.put("entities", entityList);
				result = object.toString();
			} else {
				GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_ERROR, "错误的动作标识：" + action);
			}
			PrintWriter pw = response.getWriter();
			pw.print(result);
		} catch (Exception e) {
			// Any failure, including one from the services or the writer, is rethrown wrapped with
			// the module name and the cause's message.
			throw new FendavikException(MODULE_NAME, GEZLoggerManager.LOGLEVEL_ERROR, "", e, e.getMessage());
		}
	}
	
	/**
	 * A non-blank name is loaded with this class's loader without running its static initializers
	 * first. It must name a subtype of IResourceService with an accessible no-argument
	 * constructor. Any failure is logged and the default class is instantiated by reflection
	 * instead, and if that also fails the method returns null.
	 */
	private IResourceService getResourceService(String clazz) {
		if (clazz == null || "".equals(clazz.trim())) {
			return new DefaultResourceService();
		} else {
			IResourceService service = null;
			try {
				service = Class.forName(clazz, false, ResourceModuleEntry.class.getClassLoader()).asSubclass(IResourceService.class).newInstance();
			} catch (Exception e) {
				GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_ERROR, "获得资源操作实例时出错：" + e.getMessage());
				GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO, "使用默认资源操作实例：com.fendavik.resource.service.DefaultResourceService");
				try {
					service = (IResourceService)Class.forName("com.fendavik.resource.service.DefaultResourceService").newInstance();
				} catch (Exception e2) {}
			}
			return service;
		}
	}

	/**
	 * Works like getResourceService but for IEntityService, with the same fallback to the default
	 * entity service and the same null result if the fallback also fails.
	 */
	private IEntityService getEntityService(String clazz) {
		if (clazz == null || "".equals(clazz.trim())) {
			return new DefaultEntityService();
		} else {
			IEntityService service = null;
			try {
				service = Class.forName(clazz, false, ResourceModuleEntry.class.getClassLoader()).asSubclass(IEntityService.class).newInstance();
			} catch (Exception e) {
				GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_ERROR, "获得资源实体操作接口实例时出错：" + e.getMessage());
				GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_INFO, "使用默认资源实体操作接口实例：com.fendavik.resource.entity.service.DefaultEntityService");
				try {
					service = (IEntityService)Class.forName("com.fendavik.resource.entity.service.DefaultEntityService").newInstance();
				} catch (Exception e2) {}
			}
			return service;
		}
	}
}
