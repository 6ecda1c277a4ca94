/*
 * Serves merged JavaScript or CSS text. Init hands the application's real path to FileMerger. Each
 * request passes a file list to FileMerger.mergerFiles and writes back the result. A main method
 * times a full load of the js and css files from a fixed directory, then prints the elapsed time,
 * the change in free memory, the file counts and the CSS keys.
 */
package com.ixrotor.common.servlet;

import com.ixrotor.common.loadresource.SourceUtil;
import com.ixrotor.common.preload.FileMerger;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * servlet用于控制加载合并后的Js、css文件内容
 */
public class PreLoadJSCSSServlet extends AbstractGezServlet {

    @Override
    public void init( ServletConfig config ) throws ServletException {
        super.init( config );
        String pathabs = PathUtils.getAppRealPath();
        // FileMerger is set up here once per init, before any request reaches service.
        FileMerger.init( pathabs );
    }

    public static void main( String[] args ) {
        long free1 = Runtime.getRuntime().freeMemory();
        long time1 = System.currentTimeMillis();
        String path = "E:/Program Files/tomcat5.0.28/webapps/RQLibrary";
        SourceUtil.loadAlljscssFiles( path );

        long time2 = System.currentTimeMillis();
        long free2 = Runtime.getRuntime().freeMemory();
        System.out.println( "all time:>>" + ( time2 - time1 ) );
        // The difference in free memory, which can be negative if a garbage collection ran in
        // between.
        System.out.println( "memory des:>>" + ( free1 - free2 ) );
        System.out.println( "js count:>" + FileMerger.getJSMap().size() );
        System.out.println( "css count:>" + FileMerger.getCSSMap().size() );
        Set<Map.Entry<String, StringBuffer>> entryes = FileMerger.getCSSMap()
                .entrySet();
        for ( Iterator<Map.Entry<String, StringBuffer>> iter = entryes.iterator(); iter.hasNext(); ) {
            Map.Entry<String, StringBuffer> entry = iter.next();
            System.out.println( entry.getKey() );
        }
    }

    @Override
    public void service( HttpServletRequest req, HttpServletResponse resp )
            throws ServletException, IOException {
        String jslist = req.getParameter( "js" );
        String csslist = req.getParameter( "css" );
        // The js list wins whenever it is non-empty; e.g. an empty js with css=a.css gives a.css,
        // and null is passed on when both are absent.
        String filelist = ( jslist != null && !"".equals( jslist ) ) ? jslist : csslist;
        String result = FileMerger.mergerFiles( filelist );
        PrintWriter out = resp.getWriter();
        out.println( result );
        out.flush();
    }
}
