/*
 * Builds the list of resource types from two XML files under WEB-INF: the standard file first,
 * then the custom one, appended in that order. Each "type" element directly under a root gives one
 * ResourceType with id, name and group. Each child element of that type becomes one of its
 * operations. Both files must exist and parse, because a failed parse leaves a null document that
 * setResourceTypeList dereferences. Types with the same id in both files are both kept.
 */
package com.ixbeto.mis2.configmanager.res.service;

import com.ixbeto.mis2.configmanager.res.domain.ResourceOperation;
import com.ixbeto.mis2.configmanager.res.domain.ResourceType;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ResourceTypeService {

	public List<ResourceType> getResourceTypeList() {
		List<ResourceType> resourceTypeList = new ArrayList<ResourceType>();
		String resTypePath = PathUtils.getAppPhyPath()+"/WEB-INF/resourceType.xml";
		//自定义资源类型的配置文件
		String customerResourceTypeStringPath = PathUtils.getAppPhyPath()+"/WEB-INF/customResourceType.xml";
		
		Document document = parseXml(resTypePath);
		Document document2 = parseXml(customerResourceTypeStringPath);

		setResourceTypeList(resourceTypeList, document);
		
		setResourceTypeList(resourceTypeList, document2);

		return resourceTypeList;

	}

	private List<ResourceOperation> getOperations(Element type) {
		List<ResourceOperation> operationList = new ArrayList<ResourceOperation>();
		// Every child element counts as an operation, whatever its tag name. Missing attributes
		// leave the matching field null.
		List<Element> list = type.getChildren();


		for (int i = 0; i < list.size(); i++) {
			Element operation = list.get(i);
			ResourceOperation ro = new ResourceOperation();
			ro.setId(operation.getAttributeValue("id"));
			ro.setName(operation.getAttributeValue("name"));
			ro.setTarget(operation.getAttributeValue("target"));
			ro.setUrl(operation.getAttributeValue("url"));
			operationList.add(ro);
		}
		return operationList;
	}

	private Document parseXml(String path) {
		SAXBuilder builder = new SAXBuilder();
		// 不加载外部实体和外部DTD
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		InputStream file = null;
		Document document = null;
		try {
			file = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			// Parsing is still attempted when the file failed to open; any caught failure leaves
			// the returned document null.
			document = builder.build(file);
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return document;
	}
	
	private void setResourceTypeList(List<ResourceType> resourceTypeList, Document document) {
		Element root = document.getRootElement();

		// Only direct children named "type" are read; other elements under the root are ignored.
		List<Element> list = root.getChildren("type");
		for (int i = 0; i < list.size(); i++) {
			ResourceType rt = new ResourceType();
			Element type = list.get(i);

			rt.setId(type.getAttributeValue("id"));
			rt.setName(type.getAttributeValue("name"));
			rt.setGroup(type.getAttributeValue("group"));
			rt.setOperationList(this.getOperations(type));

			resourceTypeList.add(rt);
		}
	}
	
	
}
