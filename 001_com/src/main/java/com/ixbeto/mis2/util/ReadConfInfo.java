/*
 * Loads WEB-INF/misInitConfig.xml through init() into a static map and serves typed lookups from
 * it. Elements two and three levels below the root become keys, each mapped to the array of its
 * attribute values in order; getPropery picks the fourth value when set, else the second, and
 * converts it by the type code in the first. setProperty writes the fourth slot back into the same
 * shared arrays, so later reads see the change.
 */
package com.ixbeto.mis2.util;

import com.fendavik.config.utils.GezConfigUtil;
import com.ixbeto.report4.usermodel.Types;
import com.ixrotor.common.log.GEZLoggerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * 加载misInitConfig.xml中的配置属性
 *
 */

public class ReadConfInfo {
    /**
     * Shared, unsynchronized state; it stays null until init() loads the file, and getPropery
     * returns "" while it is null.
     */
    public static Map propertiesMap;

    public static Map getPropertiesMap() {
        return propertiesMap;
    }

    public static void init() {
        try {
            Document doc = GezConfigUtil.loadXMLConfig("WEB-INF/misInitConfig.xml");
            if (doc != null) {
                // The map is replaced only when the file loads; an exception while building leaves
                // the earlier map in place.
                setPropertiesMap(buildPropertiesMap(doc));
                GEZLoggerManager.log("INITIALIZER", GEZLoggerManager.LOGLEVEL_INFO, "加载配置文件：WEB-INF/misInitConfig.xml成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Map buildPropertiesMap(Document doc) throws Exception{
        Element misInitConfig = doc.getRootElement();
        List tempNodeList = misInitConfig.getChildren();
        String[] configArr = null;
        Map configMap = new HashMap(50);
        if (doc == null)
            throw new RuntimeException("没有配置misinitconfig.xml文件");

        if (tempNodeList == null || tempNodeList.size() == 0)
            return null;

        // Only depths two and three are read; a later element with the same name overwrites an
        // earlier one, whatever its parent.
        for (int i = 0; i < tempNodeList.size(); i++) {
            Element curr1 = (Element) tempNodeList.get(i);
            List curr1childs = curr1.getChildren();
            for (int j = 0; j < curr1childs.size(); j++) {
                Element curr2 = (Element) curr1childs.get(j);
                if (!curr2.getName().startsWith("#") && curr2.getAttributes() != null) {
                    int attributesNum = curr2.getAttributes().size();
                    configArr = new String[attributesNum];
                    configArr = fillAttributeValues(attributesNum, configArr, curr2.getAttributes());
                    String nodeName = curr2.getName();
                    configMap.put(nodeName, configArr);
                }
                List curr2childs = curr2.getChildren();
                for (int k = 0; k < curr2childs.size(); k++) {
                    Element curr3 = (Element) curr2childs.get(k);
                    if (!curr3.getName().startsWith("#") && curr3.getAttributes() != null) {
                        int attributesNum = curr3.getAttributes().size();
                        configArr = new String[attributesNum];
                        configArr = fillAttributeValues(attributesNum, configArr, curr3.getAttributes());
                        configMap.put(curr3.getName(), configArr);
                    }
                }
            }
        }
        return configMap;
    }

    /**
     * 将attributes中的值读入一个String数组，然后返回该String数组
     * @param num 属性个数
     * @param arr 数组
     * @param attributes 结点属性
     * @return String[]
     */
    private static String[] fillAttributeValues(int num, String[] arr, List attributes) {
        if (arr == null || attributes == null)
            return arr;
        for (int i = 0; i < num; i++) {
            arr[i] = ((Attribute) attributes.get(i)).getValue();
        }
        return arr;
    }

    public static void setPropertiesMap(Map propertiesMap) {
        ReadConfInfo.propertiesMap = propertiesMap;
    }

    public static String getProperty(String propertyName) {
        return ReadConfInfo.getPropery(propertyName);
    }

    @Deprecated
    public static String getPropery(String propertyName) {
        String tempValue = null;
        String[] arr = null;
        Map tempMap = null;

        tempMap = getPropertiesMap();
        if (tempMap != null) {
            arr = (String[]) tempMap.get(propertyName);
            if (arr != null && arr.length > 0) {
                // Index 3 wins when non-empty, otherwise index 1. Example: values
                // {"x","a","b","c"} pick "c", then parsing "x" as a byte fails, so "x" itself is
                // returned.
                if (arr.length > 3) {
                    tempValue = (arr[3] == null || "".equals(arr[3])) ? arr[1] : arr[3];
                }else{
                    tempValue = "";
                }
                try{
                	// When arr[0] is a valid byte, Types.getProperData converts the chosen text by
                	// that code; other exceptions are printed and the unconverted text is kept.
                	tempValue = Types.getProperData(Byte.parseByte(arr[0]),tempValue).toString();
                }catch(NumberFormatException e){
                	tempValue = arr[0];
                }catch(Exception e){
                	e.printStackTrace();
                }
            }
            tempMap = null;
            arr = null;
        }
        // Unknown names and a missing map give "" rather than null.
        return tempValue == null?"":tempValue;
    }


    public static void setProperty(String propertyName, String cValue) {
        Map tempMap = getPropertiesMap();
    	if (tempMap != null) {
            String[] tempArr = (String[]) tempMap.get(propertyName);
            // The change is made in the cached array itself, so it lasts until the next init() and
            // is not written to the file.
            tempArr[3] = cValue;
            tempMap.put(propertyName, tempArr);
        }
    }
}
