/*
 * Finds the IOrgTree implementation named by the orgTree child of the IOReport element in
 * WEB-INF/GlobalServer.xml and hands out new instances of it. The class is cached in a static
 * field, and getOrgTree calls reload only while that field is null. Each call returns a fresh
 * instance, or null when loading or instantiation fails.
 */
package com.ixbeto.mis2.util;

import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class OrgTreeUtils {
    private static Class orgTreeClass=null;
    public static void reload(){
        try {
            String cfgXML=PathUtils.getAppPhyPath()+"/WEB-INF/GlobalServer.xml";
            File cfgFile=new File(cfgXML);
            if(!cfgFile.exists()){
                throw new Exception("找不到配置文件 GlobalServer.xml");
            }else{
                SAXBuilder sax=new SAXBuilder();
                // 禁止解析外部实体
                sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
                sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document doc = sax.build(cfgFile);
                Element frNode = doc.getRootElement().getChild("IOReport");
                String orgTreeClassName=frNode.getChildText("orgTree");
                // Any failure here, such as a missing file, a missing element or an unknown class,
                // is only printed, and orgTreeClass keeps its earlier value.
                orgTreeClass=Class.forName(orgTreeClassName);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public static IOrgTree getOrgTree(){
        if(orgTreeClass==null){
            reload();
        }
        IOrgTree rlt=null;
        try{
            rlt=(IOrgTree)orgTreeClass.newInstance();
        }catch(Exception e){
            e.printStackTrace();
        }
        return rlt;
    }
}
