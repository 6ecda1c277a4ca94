/*
 * Loads an XML document in the constructor and flattens it into a map from element name to a
 * string array of that element's attribute values, in document order. genConfigMap reads only the
 * root's grandchildren and their children. The root's direct children serve just as groups, and
 * their own attributes are not stored. A name seen again overwrites the earlier entry, whatever
 * its group.
 */
package com.ixbeto.mis2.util;

import com.ixrotor.common.loadresource.SourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public class Analyze {
       private Document document;
       public Analyze(String filePath){
    	   try{
    		   // A load failure is only printed, so document stays null and genConfigMap throws
    		   // later.
    		   document = SourceUtil.commonLoadXml(filePath);
    	   }catch(Exception e){
    		   e.printStackTrace();
    	   }
       }
        public Map genConfigMap() throws Exception {
        	
        	if (document==null)throw new RuntimeException("没有配置misinitconfig.xml文件");
        	Element misInitConfig = document.getRootElement();
        	
        	List tempNodeList=misInitConfig.getChildren();
        	String[] configArr = null;
        	Map configMap=new HashMap(50);
        	Element curr1,curr2,curr3;
        	// A root without children gives null, not an empty map.
        	if (tempNodeList==null||tempNodeList.size()==0)return null;
        	for(int i=0;i<tempNodeList.size();i++){
        		curr1=(Element)tempNodeList.get(i);
        		List curr1childs = curr1.getChildren();
        		for(int j=0;j<curr1childs.size();j++){
        			curr2=(Element)curr1childs.get(j);
        			// An element is stored even when it also has child elements, so <param
        			// a='x'><p1 b='y'/></param> yields param→[x] and p1→[y]. An element with no
        			// attributes still gets an empty array.
        			if (!curr2.getName().startsWith("#") && curr2.getAttributes()!=null){
        				int attributesNum = curr2.getAttributes().size();
        				configArr=new String[attributesNum];        				
        				configArr=fillAttributeValues(attributesNum,configArr,curr2.getAttributes());
        				String nodeName = curr2.getName();
        				configMap.put(nodeName,configArr);
        			}
        			// adjust for like <param><param1/><param2/></param>
        			List curr2childs = curr2.getChildren();
        			for(int k=0;k<curr2childs.size();k++){
        				curr3 = (Element)curr2childs.get(k);
            			if (!curr3.getName().startsWith("#") && curr3.getAttributes()!=null){
            				int attributesNum = curr3.getAttributes().size();
            				configArr=new String[attributesNum];        				
            				configArr=fillAttributeValues(attributesNum,configArr,curr3.getAttributes());
  	
            				configMap.put(curr3.getName(),configArr);
            			}
        				
        			}
        			
        			
        		}
        	}
        	return configMap;
        }
        
        /**
         * Copies the first num attribute values into arr, so num must not exceed the length of
         * either arr or attributes.
         */
        private String[] fillAttributeValues(int num,String[] arr, List attributes){
        	if (arr==null||attributes==null) return arr;
        	for (int i=0;i<num;i++){
        		arr[i]=((Attribute)attributes.get(i)).getValue();
        	}
        	
        	return arr;
        }

}
