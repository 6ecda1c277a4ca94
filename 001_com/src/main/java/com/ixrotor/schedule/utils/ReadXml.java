/*
 * Maps a cycle identifier to its configured display name by reading the schedule configuration XML
 * under the application root with JDOM. The root from PathUtils must already be set. An identifier
 * with no matching entry is returned unchanged.
 */
package com.ixrotor.schedule.utils;

import java.io.File;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ReadXml {
	public static void main(String[] args) {
		ReadXml readXml = new ReadXml();
		String str = readXml.readXmlDom4j("com.ixrotor.schedule.cycle.WeekCycle");
		System.out.println(str);
	}
	
	@SuppressWarnings("unchecked")
	public String readXmlDom4j(String cycleClassReal) {
		// The file is located relative to the root held by PathUtils.
		String reportConfig = PathUtils.getAppPhyPath() + "/mis2/custom/schedule/scheduleCustomConfig.xml";
		SAXBuilder sax = new SAXBuilder();
		// 不解析外部实体
		sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		File reportConfigFile = new File(reportConfig);
		Document docment = null;
		try {
			docment = sax.build(reportConfigFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Element cyclesElement = docment.getRootElement().getChild("cycles");
		List<Element> cycleList = cyclesElement.getChildren("cycle");
		for (int i = 0; i < cycleList.size(); i++) {
			Element cyclElement = (Element) cycleList.get(i);
			String cycleClass = cyclElement.getAttributeValue("class");
			//args或url不为空则用{}包裹后拼在类名后面
			if (cyclElement.getAttribute("args") != null) {
				cycleClass += "{" + cyclElement.getAttributeValue("args") + "}";
			} else if (cyclElement.getAttribute("url") != null) {
				cycleClass += "{" + cyclElement.getAttributeValue("url") + "}";
			}
			String cycleName = cyclElement.getAttributeValue("name");
			// On a match the input is replaced by the entry's name, which is then returned.
			if (cycleClassReal.equals(cycleClass)) {
				cycleClassReal = cycleName;
			}
		}
		return cycleClassReal;
	}

}
