/*
 * Builds each tree level from a different SQL statement. The sqldiv parameter lists
 * properties-file keys joined by '-', and the request depth picks the key whose SQL runs.
 * getTreeNodes stores the request map in params before buildSql reads it. Rows give nodes with
 * column 1 as id and column 2 as text, and child queries receive the parent id as their only
 * parameter.
 */
package com.ixrotor.common.treeview;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/** 
 * 配置方法 .<br>
 * treedatasource 树的jndi数据源<br>
 * sqldiv 用"-"分隔的properties文件中的sql配置名，按树展开的层次选取对应的sql语句<br>
 * 
 * 用多层表结构生成树
 */
public class MultiTableTreeView implements ITreeView {
	//  表格展现参数
	private Map params;

	/**
	 * Entry 0 of sqldiv is never read: 'source' uses arr[1] and 'level_id' uses arr[level+1]. With
	 * 'x-roots-cities', '1_10' picks 'cities', while '2_5' needs index 3 and throws.
	 */
	private String buildSql() {
		String sqlResult = "";

		String sqldiv = params.get("sqldiv").toString(); //参数1
		String root = params.get("root").toString(); 	 //参数2

		String[] arr = sqldiv.split("-");
		int currLevel = 1; // 当前的树展开的层次	
		if ("source".equals(root)) {
			currLevel = 1;
		}
		else {
			currLevel = Integer.parseInt(root.substring(0, root.indexOf("_")))+1;
		}
		
		if(currLevel < arr.length){
			String sqlName = arr[currLevel]; //这个从1开始取
			Properties props = TreeViewFactory.getSqlMapByPropsFile();
			sqlResult = props.getProperty(sqlName);
		}else
		{
			throw new RuntimeException("树的请求深度超过了参数的定义深度");
		}	
		
		return sqlResult;
	}

	public List<SynTreeNode> getTreeNodes(Map paramMap) {
		this.params = paramMap;
		// buildSql runs outside the try, so a request deeper than sqldiv allows escapes this
		// method as an exception.
		String sql = buildSql();
		
		String root = params.get("root").toString(); 	 //参数2
		String treedatasource = params.get("treedatasource").toString();  //jndi数据源
		String srcId = params.get("srcId").toString(); // 内容源id
		String isMultiSelect = params.get("isMultiSelect").toString(); // 是否多选
		
		
		int currLevel = 1; // 当前的树展开的层次	
		String notRootColid = null; //非根节点的colId
		if ("source".equals(root)) {
			currLevel = 1;
		}
		else {
			notRootColid = root.substring(root.indexOf("_")+1);
			currLevel = Integer.parseInt(root.substring(0, root.indexOf("_")))+1;
		}
		
		Connection con = null;  
		List<SynTreeNode> nodes = new ArrayList<SynTreeNode>() ; 
		try {  
			
			Context jndiCtx = new InitialContext();
            DataSource jndiSource = (DataSource) jndiCtx.lookup(treedatasource);
            
            con = jndiSource.getConnection();
            PreparedStatement psmt = con.prepareStatement(sql); 
            if (!"source".equals(root)) { //非根节点的id在取值的时候在后面加一个参数即可        
            	 psmt.setObject(1, notRootColid);
            } 
              
            ResultSet rs = psmt.executeQuery();  
            
			// -------------- 多选记忆JavaScript框 传参 ---------------
	        SynTree st = new SynTree();
	        st.setMultiSelect("true".equals(isMultiSelect));// 是否多选
	        st.setSrcId(srcId); //  必传
			
            while(rs.next()){
            	SynTreeNode stn = new SynTreeNode(st);

				// Every node is marked expandable, so the depth limit is enforced only when a
				// too-deep expansion reaches buildSql.
				stn.setHasChildren(true); //注意有子节点的一定要设置为true
				stn.setNodeLevel(currLevel);
				stn.setId(rs.getString(1));
				stn.setText(rs.getString(2));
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
