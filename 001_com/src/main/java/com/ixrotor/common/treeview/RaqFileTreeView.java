/*
 * Builds tree levels from a report file's data set. The top level runs the SQL of data set dsname
 * in report raqname, binding request values named in dsparamnames. Deeper levels select rows of
 * tablename whose fcol equals the parent id, and ids and texts come from the columns named by
 * idcol and dispcol. buildSql reads the report and sets dataSetConfig, which getTreeNodes uses to
 * pick the data source, so buildSql must run first.
 */
package com.ixrotor.common.treeview;

import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.DataSetMetaData;
import com.ixbeto.report4.usermodel.IConnectionFactory;
import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.usermodel.SQLDataSetConfig;
import com.ixbeto.report4.util.ReportUtils;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * 支持无限级联动
 */
public class RaqFileTreeView implements ITreeView {
	
	//  表格展现参数
	private Map params;
	//参数1：raqname 参数2：dsname 参数3：dsparamnames 参数4：idcol 参数5：dispcol 参数6：tablename 参数7：fcol
	
	
	private Context reportContext = new Context();
	
	/**
	 * Set by each buildSql call. Its data source name, or the context default when empty, opens
	 * the connection for every level.
	 */
	private SQLDataSetConfig dataSetConfig = null;

	private String buildSql() {
		String sql ;

		String root = params.get("root").toString();
		
		String raqname = params.get("raqname").toString(); 	 //参数1
		String dsname = params.get("dsname").toString(); 	 //参数2
		
		String tablename = params.get("tablename").toString(); 	 //参数6
		String fcol = params.get("fcol").toString(); 	 //参数7

		IReport rd;
		try {
			// The report is read from the application's physical path plus the main directory. A
			// read failure becomes a RuntimeException that leaves getTreeNodes, unlike query
			// errors, which are caught.
			rd = ReportUtils.read(PathUtils.getAppPhyPath()+Context.getMainDir()+File.separator+raqname);
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new RuntimeException("找不到报表文件");
		}
		DataSetMetaData dsmd = rd.getDataSetMetaData();
		dataSetConfig = (SQLDataSetConfig)dsmd.getDataSetConfig(dsname);

		
		int currLevel = 1; // 当前的树展开的层次	
		if ("source".equals(root)) {
			currLevel = 1;
			sql = dataSetConfig.getSQL();
		}
		else {
			currLevel = Integer.parseInt(root.substring(0, root.indexOf("_")))+1;
			// Child levels select all columns of tablename instead of the data set SQL, so idcol
			// and dispcol must name columns present in both.
			sql = "select * from "+tablename+" where "+fcol+"=?"; 
		}
		return sql;
	}

	public List<SynTreeNode> getTreeNodes(Map paramMap) {
		this.params = paramMap;
		String sql = buildSql();
		
		String root = params.get("root").toString();
		String dsparamnames = params.get("dsparamnames").toString(); 	 //参数3
		String idcol = params.get("idcol").toString(); 	 //参数4
		String dispcol = params.get("dispcol").toString(); 	 //参数5
		
		String srcId = params.get("srcId").toString(); // 内容源id
		String isMultiSelect = params.get("isMultiSelect").toString(); // 是否多选
		
		int currLevel = 1; // 当前的树展开的层次	
		if ("source".equals(root)) {
			currLevel = 1;
		}
		else {
			currLevel = Integer.parseInt(root.substring(0, root.indexOf("_")))+1;
		}
		
		String dsource = dataSetConfig.getDataSourceName();
		if(dsource==null||"".equals(dsource)){
			dsource = reportContext.getDefDataSourceName();
		}
		
		Connection con = null;  
		List<SynTreeNode> nodes = new ArrayList<SynTreeNode>() ; 
		try {  
			
			IConnectionFactory cf = reportContext.getConnectionFactory(dsource);

		    con = cf.getConnection();
            PreparedStatement psmt = con.prepareStatement(sql); 
            if ("source".equals(root)) { //根节点需要设置数据集的参数
            	// Data set parameters bind in the listed order: with 'year,dept', the request
            	// value 'year' fills placeholder 1 and 'dept' fills 2, and a name absent from
            	// params passes null.
            	String[] argnames = dsparamnames.split(",");
                for (int i = 0; i < argnames.length; i++) {
                    String argname = argnames[i];
                     Object value = params.get(argname);
                     psmt.setObject(i + 1, value);
                }
            	
            } else { //非根节点传入父节点id
            	// The parent id is the text after the first underscore, so root '1_42' binds '42'.
            	psmt.setObject(1, root.substring(root.indexOf("_")+1));
            }
              
            ResultSet rs = psmt.executeQuery();  
            
			// -------------- 多选记忆JavaScript框 传参 ---------------
	        SynTree st = new SynTree();
	        st.setMultiSelect("true".equals(isMultiSelect));// 是否多选
	        st.setSrcId(srcId); //  必传
			
            while(rs.next()){
            	SynTreeNode stn = new SynTreeNode(st);

				stn.setHasChildren(true); //注意有子节点的一定要设置为true
				stn.setId(rs.getString(idcol)); // id
				stn.setNodeLevel(currLevel);
				stn.setText(rs.getString(dispcol));
				stn.setDispHtml(stn.getText());
				nodes.add(stn);
            }
              
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
            try {  
                if (con != null)  
                    con.close();  
            } catch (SQLException e) {  
                e.printStackTrace();  
            }  
        }  
		return nodes;
		
	}

}
