/*
 * Front servlet that hosts a set of sub-servlets. At init it loads their configuration entries,
 * orders them by sort value, then instantiates and initializes each one, keeping them in a static
 * map by name. Every GET or POST is dispatched to the entry named by the gezTarget request
 * parameter. Each sub-servlet receives this servlet's own ServletConfig.
 */
package com.ixrotor.common.servlet;

import com.ixrotor.common.loadresource.SourceUtil;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 通用组件servlet
 * 
 */
@SuppressWarnings("unchecked")
public class CommonServlet extends HttpServlet {
    private static final long serialVersionUID = 4154992742189403725L;
    /**
     * Keyed by configured name, so a later entry with the same name replaces an earlier one.
     * Shared by all instances, and read by doPost and destroy.
     */
    private static Map<String, HttpServlet> servletObjects = new HashMap<String, HttpServlet>();

    @Override
    public void init( ServletConfig config ) throws ServletException {
        initServlets( config );
        GEZLoggerManager.log( "MODULE_COMMON",
                GEZLoggerManager.LOGLEVEL_DEBUG, "通用组件servlets初始化完毕" );
    }

    /**
     * Selection sort into ascending sort value: for each position i it finds the smallest
     * remaining value and swaps it in, e.g. 3,1,2 becomes 1,3,2 and then 1,2,3. Ties keep no
     * stable order; they follow the HashMap iteration order.
     */
    private List sortServlets( Map<String, GezServletEntry> servlets ) {
        List<GezServletEntry> result = new ArrayList();
        Set<Map.Entry<String, GezServletEntry>> entrys = servlets.entrySet();
        for ( Iterator<Map.Entry<String, GezServletEntry>> iter = entrys.iterator(); iter.hasNext(); ) {
            Map.Entry<String, GezServletEntry> entry = iter.next();
            GezServletEntry gse = entry.getValue();
            result.add( gse );
        }
        int count = result.size();
        for ( int i = 0; i < count; i++ ) {
            GezServletEntry gse = result.get( i );
            int minSortIndex = i;
            int minSortValue = gse.getSort();
            for ( int j = i + 1; j < count; j++ ) {
                GezServletEntry gse2 = result.get( j );
                if ( gse2.getSort() < minSortValue ) {
                    minSortIndex = j;
                    minSortValue = gse2.getSort();
                }
            }
            if ( minSortIndex != i ) {
                GezServletEntry tmp = result.get( i );
                result.set( i, result.get( minSortIndex ) );
                result.set( minSortIndex, tmp );
            }
        }
        return result;
    }

    private void initServlets( ServletConfig config ) {
        Map<String, GezServletEntry> servlets = SourceUtil.loadServletProp();
        List servletsSort = sortServlets( servlets );
        // Used only in the log message: the last path segment of the physical path, e.g.
        // /srv/web/app gives app, or empty when the path is unset.
        String appName = "";
        if ( PathUtils.getAppPhyPath() != null
                && !"".equals( PathUtils.getAppPhyPath() ) ) {
            appName = PathUtils.getAppPhyPath().substring(
                    PathUtils.getAppPhyPath().lastIndexOf( "/" ) + 1 );
        }
        for ( Iterator iter = servletsSort.iterator(); iter.hasNext(); ) {
            GezServletEntry gse = (GezServletEntry) iter.next();
            String name = gse.getName();
            try {
                String className = gse.getClassName();
                GEZLoggerManager.log( "MODULE_COMMON",
                        GEZLoggerManager.LOGLEVEL_DEBUG, appName
                                + "<加载servlet配置>" + name );
                Class clz = Class.forName( className );
                // A declared no-arg constructor is required; a missing or inaccessible one throws
                // and is logged like any other failure.
                Constructor constructor = clz.getDeclaredConstructor();
                HttpServlet obj = (HttpServlet) constructor.newInstance();
                // Stored before init runs, so a servlet whose init throws stays in the map and
                // still receives requests.
                servletObjects.put( name, obj );
                // Attached before init so that getInitParameter calls made inside init can already
                // read the config node.
                if ( obj instanceof AbstractGezServlet ) {
                    ( (AbstractGezServlet) obj ).setGezServletEntry( gse );
                }
                obj.init( config );
            } catch ( Exception e ) {
                GEZLoggerManager.log( "MODULE_COMMON",
                        GEZLoggerManager.LOGLEVEL_DEBUG, "系统初始化SERVLET为"
                                + name + "时发生错误:" + e.getMessage() );
            }
        }
    }

    @Override
    public void destroy() {
        destroyServlets();
    }

    private void destroyServlets() {
        Set<Map.Entry<String, HttpServlet>> entrys = servletObjects.entrySet();
        // Each servlet is destroyed in turn; an exception is logged and does not stop the rest.
        // The map itself is not cleared.
        for ( Iterator<Map.Entry<String, HttpServlet>> iter = entrys.iterator(); iter.hasNext(); ) {
            Map.Entry<String, HttpServlet> entry = iter.next();
            try {
                HttpServlet ags = entry.getValue();
                ags.destroy();
            } catch ( Exception e ) {
                GEZLoggerManager.log( "通用组件",
                        GEZLoggerManager.LOGLEVEL_DEBUG, "系统销毁SERVLET为"
                                + entry.getKey() + "时发生错误:" + e.getMessage() );
            }
        }
    }

    @Override
    protected void doPost( HttpServletRequest req, HttpServletResponse resp )
            throws ServletException, IOException {
        // Must run before the first getParameter call, or parameters may already have been decoded
        // with another encoding.
        req.setCharacterEncoding( "UTF-8" );
        resp.setHeader( "Pragma", "No-cache" );
        resp.setHeader( "Cache-Control", "no-cache" );
        // Only rewrites a content type that already names text/xml, pinning its charset to UTF-8.
        if ( resp.getContentType() != null
                && resp.getContentType().indexOf( "text/xml" ) != -1 ) {
            resp.setContentType( "text/xml;charset=UTF-8" );
        }
        String gezTarget = req.getParameter( "gezTarget" );
        // Records the context path of the first request that arrives while no app name is set.
        if ( PathUtils.getAppName() == null ) {
            PathUtils.setAppName( req.getContextPath() );
        }
        GEZLoggerManager.log( "MODULE_COMMON",
                GEZLoggerManager.LOGLEVEL_DEBUG, "请求的servlet为:>"
                        + gezTarget );
        try {
            // Every target ending in .url is routed to the single entry named .url, e.g.
            // report/show.url goes there.
            if ( gezTarget.endsWith( ".url" ) ) {
                gezTarget = ".url";
            }
            HttpServlet obj = servletObjects.get( gezTarget );
            if ( obj instanceof AbstractGezServlet ) {
                ( (AbstractGezServlet) obj ).execute( req, resp );
            } else {
                obj.service( req, resp );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            throw new RuntimeException( e.getMessage() );
        }
    }

    @Override
    protected void doGet( HttpServletRequest req, HttpServletResponse resp )
            throws ServletException, IOException {
        doPost( req, resp );
    }

}
