/*
 * Builds an unbounded tree from one self-referencing table. The top level runs the properties-file
 * SQL named by rootsql. Each deeper level selects idcol and dispcol from tablename where fcol
 * equals the parent id. getTreeNodes stores the request map before buildSql reads it, and nodes
 * take column 1 as id and column 2 as text.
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
 * 通过单层的无限级联动表数据构造树 .<br>
 * 支持多层无限展开
 */
public class SingleTableTreeView implements ITreeView {
	
	//  表格展现参数
	private Map params; //单层无限级联动  //参数个数为  数据库jndi数据源 根节点配置名 表名称 id字段 显示字段 父子关系字段

	private String buildSql() {
		String sql ;

		String root = params.get("root").toString();
		
		String rootsql = params.get("rootsql").toString();
		String tablename = params.get("tablename").toString();
		
		

		String fcol = params.get("fcol").toString();
		String idcol = params.get("idcol").toString();
		String dispcol = params.get("dispcol").toString();
		
		if ("source".equals(root)) {
			Properties props = TreeViewFactory.getSqlMapByPropsFile();
			sql = props.getProperty(rootsql);
		}
		else {
			// For root '2_7' with tablename dept, idcol id, dispcol name and fcol parent, this
			// builds 'select id,name from dept where parent=?', and '7' is bound later.
			sql = "select "+idcol+","+dispcol+" from "+tablename+" where "+fcol+"=?"; 
		}
		return sql;
	}

	public List<SynTreeNode> getTreeNodes(Map paramMap) {
		this.params = paramMap;
		String sql = buildSql();
		
		String root = params.get("root").toString();
		String treedatasource = params.get("treedatasource").toString();  //jndi数据源
		
		String srcId = params.get("srcId").toString(); // 内容源id
		String isMultiSelect = params.get("isMultiSelect").toString(); // 是否多选
		
		
		int currLevel = 1; // 当前的树展开的层次	
		if ("source".equals(root)) {
			currLevel = 1;
		}
		else {
			// Results sit one level below the parent, so root '2_7' yields level-3 nodes.
			currLevel = Integer.parseInt(root.substring(0, root.indexOf("_")))+1;
		}
		
		Connection con = null;  
		List<SynTreeNode> nodes = new ArrayList<SynTreeNode>() ; 
		try {  
			
			Context jndiCtx = new InitialContext();
            DataSource jndiSource = (DataSource) jndiCtx.lookup(treedatasource);//jndi数据源

            con = jndiSource.getConnection();
            PreparedStatement psmt = con.prepareStatement(sql); 
            // The root query gets no parameters, so the SQL named by rootsql must have no
            // placeholders.
            if (!"source".equals(root)) { //非根节点传入父节点id
            	psmt.setObject(1, root.substring(root.indexOf("_")+1));
            }
              
            ResultSet rs = psmt.executeQuery();  
            
			// -------------- 多选记忆JavaScript框 传参 ---------------
	        SynTree st = new SynTree();
	        st.setMultiSelect("true".equals(isMultiSelect));// 是否多选
	        st.setSrcId(srcId); //  必传
			
            while(rs.next()){
            	SynTreeNode stn = new SynTreeNode(st);

				// Every node is marked expandable; expanding one with no child rows just returns
				// an empty list.
				stn.setHasChildren(true); //注意有子节点的一定要设置为true
				stn.setNodeLevel(currLevel);
				// The root SQL must also return the id first and the display text second.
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
