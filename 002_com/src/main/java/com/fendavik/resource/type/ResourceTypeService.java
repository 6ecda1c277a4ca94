/*
 * Builds an in-memory catalog of resource type groups and resource type items from XML config
 * files, then attaches each item to the group whose id equals the item's group id. The catalog is
 * built on the first getInstance call. The private constructor fixes the order: groups first, then
 * the standard item file, then the customer item file, then linking, because linking looks groups
 * up by id and needs them loaded already. Groups and items live in static lists that the getters
 * return directly, so any change a caller makes is seen by every other caller. Lookups by id scan
 * these lists in load order and return the first match.
 */
package com.fendavik.resource.type;

import com.fendavik.config.utils.GezConfigUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ResourceTypeService {
	private static final String RESOURCE_TYPE_GROUP_FILE="mis2/gezConfigManager/resourceTypeGroup.xml";
	private static final String RESOURCE_TYPE_FILE="mis2/gezConfigManager/resTypeConfig.xml";
	private static final String CUSTOM_RESOURCE_TYPE_FILE="mis2/custom/config/resCustomTypeConfig.xml";
	private static List<ResourceTypeGroup> groups=new ArrayList<ResourceTypeGroup>();
	private static List<ResourceTypeItem> items=new ArrayList<ResourceTypeItem>();
	private static ResourceTypeService service=null;
	/**
	 * The first call constructs the instance and so parses every config file; later calls return
	 * the stored instance without reparsing.
	 */
	public static ResourceTypeService getInstance(){
		if(service==null){
			service=new ResourceTypeService();
		}
		return service;
	}
	private ResourceTypeService(){
		this.parseResourceTypeGroupFile(RESOURCE_TYPE_GROUP_FILE);
		this.parseResourceTypeFile(RESOURCE_TYPE_FILE);
		this.parseResourceTypeFile(CUSTOM_RESOURCE_TYPE_FILE);//这是给客户预留的扩充资源类型的配置文件
		this.setGroupItem();		
	}
	
	/**
	 * Opens fileName as a plain file path and builds a JDOM document from it; on a parse or I/O
	 * failure it prints the stack trace and returns null, and the finally block closes the stream
	 * whether or not parsing succeeded.
	 */
	private static Document parseXmlFile(String fileName){
		SAXBuilder saxbuilder=new SAXBuilder();		
		InputStream file=null;
		Document doc=null;
		try {
			file = new FileInputStream(fileName);
			doc = saxbuilder.build(file);
		} catch (JDOMException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}finally{
			if(file!=null){
				try{
					file.close();
				}catch (IOException e) {					
					e.printStackTrace();
				}
			}
		}
		return doc;
	}
	
	/**
	 * An item whose group id matches no loaded group joins no group but stays in items; if two
	 * groups share an id, the item goes to the first of them in the list, so with groups 1, 3, 3
	 * an item with typeGroup 3 joins the second group.
	 */
	private void setGroupItem(){
		ResourceTypeGroup group;
		int groupId;
		for(ResourceTypeItem item:items){
			groupId=item.getGroupId();
			group=this.getResourceTypeGroupById(groupId);
			if(group!=null){
				group.getItems().add(item);
			}
		}
	}
	
	/**
	 * 解析资源类型配置文件
	 *
	 */
	private static void parseResourceTypeFile(String resourceTypeFile){
		Document resourceTypeDoc=GezConfigUtil.loadXMLConfig(resourceTypeFile);
		// A null document ends this method with no items added.
		if(resourceTypeDoc==null){return;}
		Element resourceTypeRoot=resourceTypeDoc.getRootElement();
		List<Element> resourceItemList=resourceTypeRoot.getChildren("resItem");
		ResourceTypeItem item;
		for(Element resourceItemElement:resourceItemList){
			item=new ResourceTypeItem();
			// typeID, typePageMode and typeGroup go through Integer.parseInt, so a missing or
			// non-numeric value throws NumberFormatException out of the constructor; items parsed
			// before it stay in the list.
			item.setId(Integer.parseInt(resourceItemElement.getAttributeValue("typeID")));
			item.setName(resourceItemElement.getAttributeValue("typeName"));
			item.setEditUrl(resourceItemElement.getAttributeValue("typeEditUrl"));
			item.setNewUrl(resourceItemElement.getAttributeValue("typeNewUrl"));
			item.setShowUrl(resourceItemElement.getAttributeValue("typeShowUrl"));
			item.setPageMode(Integer.parseInt(resourceItemElement.getAttributeValue("typePageMode")));
			item.setGroupId(Integer.parseInt(resourceItemElement.getAttributeValue("typeGroup")));
			item.setResourceService(resourceItemElement.getAttributeValue("resourceService"));
			item.setEntityService(resourceItemElement.getAttributeValue("entityService"));
			// Items are appended, so the customer file's entries follow the standard ones; a
			// customer item that reuses a standard typeID is never returned by
			// getResourceTypeItemById, which stops at the first match.
			items.add(item);
		}
	}
	
	/**
	 * 解析资源类型分组文件，放入到资源类型分组列表中
	 *
	 */
	private void parseResourceTypeGroupFile(String resourceTypeGroupFile){		
		Document resourceTypeGroupDoc=GezConfigUtil.loadXMLConfig(resourceTypeGroupFile);
		Element resourceTypeGroupRoot=resourceTypeGroupDoc.getRootElement();
		// Groups come only from group elements nested under column elements of the root; column
		// order and then group order set their list order.
		List<Element> columnElementList=resourceTypeGroupRoot.getChildren("column");
		for(Element columnElement:columnElementList){			
			List<Element> groupElementList=columnElement.getChildren("group");
			for(Element groupElement:groupElementList){
				ResourceTypeGroup group=new ResourceTypeGroup();
				// A missing or non-numeric id attribute throws NumberFormatException from
				// Integer.parseInt.
				group.setId(Integer.parseInt(groupElement.getAttributeValue("id")));
				group.setName(groupElement.getAttributeValue("name"));
				groups.add(group);
			}
		}
	}
	
	/**
	 * Returns the shared static list itself, with each group already holding its linked items.
	 */
	public List<ResourceTypeGroup> getResourceTypeGroups(){
		return groups;
	}
	
	public List<ResourceTypeItem> getResourceTypeItems(){
		return items;
	}
	
	/**
	 * Linear scan; returns null when no group has that id.
	 */
	public ResourceTypeGroup getResourceTypeGroupById(int id){
		for(ResourceTypeGroup group:groups){
			if(group.getId()==id){
				return group;
			}
		}
		return null;
	}
	
	public ResourceTypeItem getResourceTypeItemById(int id){		
		for(ResourceTypeItem item:items){
			if(item.getId()==id){
				return item;
			}
		}
		return null;
	}
}
