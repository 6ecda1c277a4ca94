/*
 * Runs configured SQL through DBAccess and turns query results into a NormalGridDataSet.
 * initConfig must run first: it reads the query, insert, delete and update child elements and
 * takes each one's CDATA text. It flattens newlines and tabs to spaces and, when a params
 * attribute is present, splices its values into the question marks. Each data method opens a new
 * DBAccess, runs its single statement and closes it in finally. SQL errors are printed and do not
 * reach the caller.
 */
package com.ixrotor.common.grid;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Element;

public class SQLGridAccessor implements IGridDataAccessor {

	/**
	 * Statement texts built by initConfig; a kind with no matching element stays null.
	 */
	private String queryStr;
	private String insertStr;
	private String deleteStr;
	private String updateStr;
    
	@Override
	public String deleteDataSet() {
		// A fresh DBAccess is used per call and closed in finally whether or not the update
		// throws, and null is returned in both cases.
		DBAccess dbAccess=new DBAccess();
		try {
			dbAccess.executeUpdate(deleteStr);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}finally{
			dbAccess.close();
		}	
		return null;
	}

	@Override
	public void initConfig(Element gridElement) {
		// Children with other names are ignored, and a repeated name overwrites the earlier
		// statement.
		List list=gridElement.getChildren();
		for (Object object : list) {
			Element e=(Element)object;
			if ("query".equals(e.getName())) {			
				List l=e.getContent();
				// Takes content item 1 rather than 0, so the CDATA must be the second content
				// node, as it is when text sits before it; any other layout fails the cast or the
				// index.
				CDATA cdata=(CDATA)l.get(1);
				String param=e.getAttributeValue("params");
				if (param!=null) {
					// Only newline and tab become spaces; carriage returns stay in the text.
					queryStr=bindParams(param, (cdata.getText().replaceAll("\\n"," ")).replaceAll("\\t", " "));
				}else {
					queryStr=(cdata.getText().replaceAll("\\n"," ")).replaceAll("\\t", " ");
				}
				continue;
			}
			if ("insert".equals(e.getName())) {
				String param=e.getAttributeValue("params");
				List l=e.getContent();
				CDATA cdata=(CDATA)l.get(1);
			    if (param!=null) {
			    	insertStr=bindParams(param, (cdata.getText().replaceAll("\\n"," ")).replaceAll("\\t", " "));
				}else {
					insertStr=(cdata.getText().replaceAll("\\n"," ")).replaceAll("\\t", " ");
				}
			    continue;
			}
			if ("delete".equals(e.getName())) {
				String param=e.getAttributeValue("params");
				List l=e.getContent();
				CDATA cdata=(CDATA)l.get(1);
			    if (param!=null) {
			    	deleteStr=bindParams(param, (cdata.getText().replaceAll("\\n"," ")).replaceAll("\\t", " "));
				}else {
					deleteStr=(cdata.getText().replaceAll("\\n"," ")).replaceAll("\\t", " ");
				}
			    continue;
			}
			if ("update".equals(e.getName())) {
				String param=e.getAttributeValue("params");
				List l=e.getContent();
				CDATA cdata=(CDATA)l.get(1);
			    if (param!=null) {
			    	updateStr=bindParams(param, (cdata.getText().replaceAll("\\n"," ")).replaceAll("\\t", " "));
				}else {
					updateStr=(cdata.getText().replaceAll("\\n"," ")).replaceAll("\\t", " ");
				}
			   continue;
			}
		
		}

	}

	// 用@...@之间逗号分隔的参数依次替换sql中的?
	private static String bindParams(String params,String sqlString) {
		// Takes the text between the first and last @ and splits it on commas, so "@1,'a'@" gives
		// 1 and 'a', which are inserted as literal SQL text.
		String[] param=params.substring(params.indexOf("@")+1,params.lastIndexOf("@")).split(",");	
		// split drops trailing empty strings, so a statement ending in ? yields as many pieces as
		// placeholders, and one not ending in ? yields one piece more.
		String[] sqlStr=sqlString.split("\\?");
		StringBuffer sb=new StringBuffer();
		// When the number of values does not fit the placeholders, the loop is skipped and the
		// result is the empty string.
		if (sqlString.endsWith("?")) {
			if (param.length==sqlStr.length) {
				for (int i = 0; i < sqlStr.length; i++) {
					sb.append(sqlStr[i]).append(param[i]);
				}
			}
		} else {
			// For example, "id=? and n=1" splits into "id=" and " and n=1", and with params "@5@"
			// the result is "id=5 and n=1".
			if ((param.length+1)==sqlStr.length) {
				for (int i = 0; i < sqlStr.length; i++) {
					if (i==sqlStr.length-1) {
						sb.append(sqlStr[i]);
					}else {
						sb.append(sqlStr[i]).append(param[i]);
					}	
				}
			}	
		}	
		return sb.toString();
	}

	@Override
	public String insertDataSet() {
		DBAccess dbAccess=new DBAccess();
		try {
			dbAccess.executeUpdate(insertStr);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}finally{
			dbAccess.close();
		}	
		return null;
	}

	@Override
	public IGridDataSet queryDataSet() {
		DBAccess dbAccess=new DBAccess();
		NormalGridDataSet iGridDataSet=new NormalGridDataSet();
		ResultSet rs=null;
		try {
			// queryStr must have been set by initConfig before this call.
			rs=dbAccess.executeQuery(queryStr);
			List<List> row=new ArrayList<List>();
			ResultSetMetaData rsmt=rs.getMetaData();	
			while (rs.next()) {
				List col=new ArrayList();
				// JDBC columns are 1-based, hence i+1. Known types are converted to strings and
				// others fall back to getString, so every cell is a String or null.
				for(int i=0;i<rsmt.getColumnCount();i++){
				       if(Types.VARCHAR == rsmt.getColumnType(i+1)){
				    		  String str=rs.getString(i+1);
				    	      col.add(str); 
				           }else if(Types.CHAR == rsmt.getColumnType(i+1)){
				    	      String str=rs.getString(i+1);
				    	      col.add(str); 
				           }else if(Types.INTEGER == rsmt.getColumnType(i+1)){
				        	  // getInt returns 0 for SQL NULL, so a null integer shows as "0";
				        	  // boolean and float columns likewise give "false" and "0.0".
				        	  String str=rs.getInt(i+1)+"";
				    	      col.add(str); 
				           }else if(Types.BOOLEAN == rsmt.getColumnType(i+1)){
				        	   Boolean b = rs.getBoolean(i+1);
				        	   col.add(b.toString());
				           }else if(Types.DATE == rsmt.getColumnType(i+1)){
				        	   // String.valueOf on a null date gives the text "null" rather than a
				        	   // null reference, and the same holds for time.
				        	   col.add(String.valueOf(rs.getDate(i+1)));
				           }else if(Types.FLOAT == rsmt.getColumnType(i+1)){
				        	  Float f= rs.getFloat(i+1);
				        	  col.add(f.toString());
				           }else if(Types.TIME == rsmt.getColumnType(i+1)){
				        	   col.add(String.valueOf(rs.getTime(i+1)));
				           }else{
				        	   col.add(rs.getString(i+1));
				           }
				       }
				row.add(col);
			}
			iGridDataSet.setRowList(row);
			List<GridColModel> colModelList=new ArrayList<GridColModel> ();
			// Column models are built after the rows from the same metadata, and the type is the
			// database's own type name.
			for (int i = 0; i < rsmt.getColumnCount(); i++) {
				GridColModel gridColModel=new GridColModel();
				gridColModel.setColName(rsmt.getColumnName(i+1));
				gridColModel.setColLabel(rsmt.getColumnLabel(i+1));
				gridColModel.setColType(rsmt.getColumnTypeName(i+1));
				colModelList.add(gridColModel);
			}	
			iGridDataSet.setColMetaData(colModelList);
		} catch (SQLException e) {
			e.printStackTrace();
			// On an SQL error the set is returned as it stands: rows are stored only after the
			// whole loop ends and column models only after that, so either may be missing.
			return iGridDataSet;
		}finally{
			dbAccess.close();
		}	
		return iGridDataSet;
	}

	@Override
	public void setCalcContext(GridDataCalcContext ctx) {

	}

	@Override
	public String updateDataSet() {
		DBAccess dbAccess=new DBAccess();
		try {
			dbAccess.executeUpdate(updateStr);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}finally{
			dbAccess.close();
		}	
		return null;
	}

}
