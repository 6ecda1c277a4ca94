/*
 * Grid data endpoint. Init reads the grid XML under the application's physical path and builds one
 * data accessor per grid node, keyed by name. Each request picks an accessor by gridname and runs
 * the operation named in gridoper. Query results pass through a JSON exporter chosen by gridtype,
 * while insert, delete and update return the accessor's own string. The text is written to stdout
 * and to the response.
 */
package com.ixrotor.common.servlet;

import com.ixrotor.common.grid.GridDataCalcContext;
import com.ixrotor.common.grid.GridExportJsonFactory;
import com.ixrotor.common.grid.IGridDataAccessor;
import com.ixrotor.common.grid.IGridDataSet;
import com.ixrotor.common.grid.IGridExportFactory;
import com.ixrotor.common.grid.IGridExporter;
import com.ixrotor.common.loadresource.SourceUtil;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;

/**
 * grid组件servlet
 */
public class GridCommonServlet extends AbstractGezServlet {

    /**
     * Static, so it is shared by all instances and replaced with a fresh map on each init.
     */
    private static HashMap<String, IGridDataAccessor> dataAccessors = null;

    @SuppressWarnings("unchecked")
    @Override
    public void init( ServletConfig config ) throws ServletException {
        // Runs the inherited init, which stores the config.
        super.init( config );
        dataAccessors = new HashMap<String, IGridDataAccessor>();
        Document doc = SourceUtil.commonLoadXml( PathUtils.getAppPhyPath()
                + "/WEB-INF/gezConfig/gezComponents/gezGrid/gezGrid.xml" );
        Element root = doc.getRootElement();
        List gridList = root.getChildren( "grid" );
        for ( Object object : gridList ) {
            // Any exception for one grid, such as an unknown class or a failing initConfig, skips
            // that grid without logging, and the loop goes on.
            try {
                Element grid = (Element) object;
                IGridDataAccessor iGridDataAccessor = (IGridDataAccessor) Class.forName(
                        grid.getAttributeValue( "className" ) ).newInstance();
                iGridDataAccessor.initConfig( grid );
                dataAccessors.put( grid.getAttributeValue( "name" ),
                        iGridDataAccessor );
            } catch ( Exception e ) {
            }
        }
    }

    @Override
    public void service( HttpServletRequest req, HttpServletResponse resp )
            throws ServletException, IOException {

        String gridtype = req.getParameter( "gridtype" );
        String gridEntity = req.getParameter( "gridname" );
        String gridoper = req.getParameter( "gridoper" );

        IGridDataAccessor iga = dataAccessors.get( gridEntity );
        GridDataCalcContext ctx = new GridDataCalcContext();
        ctx.setSession( req.getSession() );
        // The accessor is one shared instance, so each request replaces the context set by the one
        // before it.
        iga.setCalcContext( ctx );

        // Stays empty for any other gridoper value, so an empty line is written.
        String result = "";

        if ( "query".equals( gridoper ) ) {
            IGridDataSet dataset = iga.queryDataSet();
            IGridExporter exporter = createExporter( gridtype );
            exporter.setDataSet( dataset );
            result = exporter.getExportString();
        } else if ( "insert".equals( gridoper ) ) {
            result = iga.insertDataSet();
        } else if ( "delete".equals( gridoper ) ) {
            result = iga.deleteDataSet();
        } else if ( "update".equals( gridoper ) ) {
            result = iga.updateDataSet();
        }
        System.out.println( result );
        PrintWriter out = resp.getWriter();
        out.println( result );
        out.flush();
    }

    /**
     * Always uses the JSON factory. An absent or unknown type, e.g. null when gridtype is missing,
     * falls back to the normal exporter, the same as "normal".
     */
    private IGridExporter createExporter( String type ) {
        IGridExportFactory ef = new GridExportJsonFactory();
        IGridExporter result = null;
        if ( "normal".equals( type ) ) {
            result = ef.getNormalGridExport();
        } else if ( "tree".equals( type ) ) {
            result = ef.getTreeGridExport();
        } else if ( "group".equals( type ) ) {
            result = ef.getGroupGridExport();
        } else {
            result = ef.getNormalGridExport();
        }
        return result;
    }
}
