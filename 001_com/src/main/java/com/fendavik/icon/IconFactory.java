/*
 * Reads an icon font XML config once, when the class is first used, into a static map. Each
 * top-level element's name maps to the serialized markup of its children. The static block fills
 * the map through doc2Strng before any method runs, and getIcon and getIcons only read it after
 * that.
 */
package com.fendavik.icon;

import com.fendavik.config.utils.GezConfigUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Text;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class IconFactory {
    private static Map<String, String> iconMap = new HashMap<>();

    static {
        Document doc = GezConfigUtil.loadXMLConfig("mis2/gezComponents/config/iconfont/iconfont.xml");
        // If the config can't be loaded, the map stays empty and every getIcon call returns null.
        if (doc != null) {
            Element root = doc.getRootElement();
            List<Element> iconElements = root.getChildren();
            for (Element iconElement : iconElements) {
                // The children are passed as a List, so the element's own tag is left out and only
                // its inner markup becomes the value.
                iconMap.put(iconElement.getName(), doc2Strng(iconElement.getChildren()));
            }
        }
    }


    /**
     * 功能: 将XML文档转换为字符串.
     * @param doc 可使 Document or Element or List or Text
     * @return String
     */
    public static String doc2Strng(Object doc) {
        XMLOutputter xo = new XMLOutputter(
                Format.getPrettyFormat().setEncoding("UTF-8")) ;

        ByteArrayOutputStream bo = new ByteArrayOutputStream();

        // Returned as is if output throws; an argument of none of the four types writes nothing
        // and also yields an empty string.
        String xmlStr = "" ;

        try {
            if(doc instanceof Document){
                xo.output((Document) doc , bo) ;
            }else if(doc instanceof Element){
                xo.output((Element) doc , bo) ;
            }else if(doc instanceof List){
                xo.output((List) doc , bo) ;
            }else if(doc instanceof Text) {
                xo.output((Text) doc, bo);
            }

            xmlStr = bo.toString("UTF-8") ;

            // The pretty format ends lines with CRLF, and these are stripped so each icon is one
            // line; indentation spaces remain.
            xmlStr=xmlStr.replace("\r\n", "");
        } catch (IOException e) {
            e.printStackTrace() ;
        }finally{
            try {
                bo.close() ;
            } catch (IOException e) {
                e.printStackTrace() ;
            }
        }

        return xmlStr ;
    }

    public static String getIcon(String name){
        return iconMap.get(name);
    }

    /**
     * Hands out the static map itself, so a caller's change is seen by every later getIcon.
     */
    public static Map<String,String> getIcons(){
        return iconMap;
    }

    public static void main(String[] args) {
        // Any static call triggers the static block, so this only loads the config.
        IconFactory.getIcons();
    }
}
