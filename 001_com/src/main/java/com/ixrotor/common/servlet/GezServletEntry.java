/*
 * Wraps one servlet node of the configuration. Name, class and any other attribute are read from
 * the JDOM element on every call, while the init order is held separately in sort. setSelf must be
 * called before any attribute getter or toString.
 */
package com.ixrotor.common.servlet;

import org.jdom.Element;

/**
 * servlet配置节点包装
 * 
 * 
 */
public class GezServletEntry {
    private String name;
    private String className;
    private int sort;
    private Element self;

    /**
     * servlet名，配置文件中的name属性
     * 
     * @return
     */
    public String getName() {
        return getSelf().getAttributeValue( "name" );
    }

    /**
     * servlet类全名
     * 
     * @return
     */
    public String getClassName() {
        return getSelf().getAttributeValue( "class" );
    }

    /**
     * 其他属性值
     * 
     * @param key
     * @return
     */
    public String getAttrValue( String key ) {
        return getSelf().getAttributeValue( key );
    }

    /**
     * servlet配置节点本身
     * 
     * @return
     */
    public Element getSelf() {
        return self;
    }

    public void setSelf( Element self ) {
        this.self = self;
    }

    /**
     * 获取初始化顺序
     * 
     * @return
     */
    public int getSort() {
        // CommonServlet sorts by this ascending, so smaller values are initialized first.
        return sort;
    }

    public void setSort( int sort ) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "[" + getName() + ":" + getClassName() + "-" + sort + "]";
    }
}
