/*
 * Base for servlets hosted by CommonServlet: each one holds the GezServletEntry of its
 * configuration node and answers init parameters from that node's param children rather than from
 * web.xml. CommonServlet sets the entry before calling init, so init code can already read
 * parameters. execute just forwards to service.
 */
package com.ixrotor.common.servlet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Element;

/**
 * 所有相关的组件的servlet继承的父类
 * 
 */
public abstract class AbstractGezServlet extends HttpServlet {
    /**
     * Set by CommonServlet; both parameter lookups below read its node, so it must be set before
     * either is called.
     */
    private GezServletEntry entry;

    public GezServletEntry getGezServletEntry() {
        return entry;
    }

    public void setGezServletEntry( GezServletEntry gezServletEntry ) {
        this.entry = gezServletEntry;
    }

    public void execute( HttpServletRequest req, HttpServletResponse resp )
            throws Exception {
        service( req, resp );
    }

    @SuppressWarnings("unchecked")
    @Override
    public Enumeration getInitParameterNames() {
        // Names come back in the document order of the param children, and duplicates are kept.
        List result = new ArrayList();
        Element servletElement = entry.getSelf();
        List params = servletElement.getChildren( "param" );
        Iterator iter = params.iterator();
        while ( iter.hasNext() ) {
            Element paramElement = (Element) iter.next();
            String paramName = paramElement.getAttributeValue( "name" );
            result.add( paramName );
        }
        Enumeration names = new Enumerator( result );
        return names;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String getInitParameter( String name ) {
        // Returned when no param has the given name, so callers get an empty string rather than
        // null. A matching param without a value attribute gives null.
        String value = "";
        Element servletElement = entry.getSelf();
        List params = servletElement.getChildren( "param" );
        Iterator iter = params.iterator();
        while ( iter.hasNext() ) {
            Element paramElement = (Element) iter.next();
            String paramName = paramElement.getAttributeValue( "name" );
            if ( name.equals( paramName ) ) {
                value = paramElement.getAttributeValue( "value" );
                break;
            }
        }
        return value;
    }
}
