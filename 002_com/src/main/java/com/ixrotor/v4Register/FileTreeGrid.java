/*
 * Produces the rows of a tree grid for choosing report files. A request without nodeid yields one
 * root row per location in the Base64 list, and a request with nodeid lists the raq and rpg
 * entries of that node's folder. Every row's id is stored in the Cache singleton with its absolute
 * path, which is how a later expansion request finds the folder.
 */
package com.ixrotor.v4Register;

import com.ixrotor.common.treegrid.ITreeGrid;
import com.ixrotor.common.treegrid.TreeGridNode;
import com.ixrotor.common.treeview.FileFilterImpl;
import com.ixrotor.common.util.Base64Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileTreeGrid implements ITreeGrid {
	
	@Override
	public List<TreeGridNode> getNodes(Map paramMap) {
		String nodeid = (paramMap.get("nodeid")==null?"":paramMap.get("nodeid").toString());
		int n_level = (paramMap.get("n_level")==null?-1:Integer.parseInt(paramMap.get("n_level").toString()));
		String parentid = (paramMap.get("parentid")==null?"":paramMap.get("parentid").toString());
		
		List<TreeGridNode> nodes = new ArrayList<TreeGridNode>();
		
		if("".equals(nodeid)){
			// For a root request "localtions" must be present, or toString on null throws.
			String localtions = Base64Util.Base64Decode(paramMap.get("localtions").toString());
			String[] locals = localtions.split(";");
			int counter = 0;
			for(String s:locals){
				if(!"".equals(s)){
					// Empty entries between semicolons are skipped without using up a number, so
					// "a;;b" with parentid "r" gives ids "r1" and "r2".
					counter++;
					File temp = new File(s);
					TreeGridNode node = getNode(parentid + counter,temp,null,0);
					nodes.add(node);
				}
			}
			
		}else{
			// The nodeid must have been stored by an earlier getNode call; an unknown id makes
			// toString on null throw.
			File temp = new File(Cache.getInstance().get(nodeid).toString());
			File[] files = temp.listFiles(new FileFilterImpl("raq,rpg"));
			// listFiles returns null when the path is not a readable folder, which gives no rows.
			if(files!=null){
				int counter = 0;
				for(File f:files){
					counter++;
					TreeGridNode node = getNode(parentid + counter,f,nodeid,n_level+1);
					nodes.add(node);
				}
			}
		}
		return nodes;
	}
	
	private TreeGridNode getNode(String nodeId,File f,String fatherid,int level){
		
		if(f==null){
			return null;
		}
		
		TreeGridNode node = new TreeGridNode();
		List datas = new ArrayList();
		datas.add(f.getName());
		String fileRealPath = f.getAbsolutePath();
		// Backslashes become slashes, so the same path text appears in the fileDir attribute and
		// in the shown value.
		fileRealPath = fileRealPath.replace("\\", "/");
		datas.add("<input type='text' onclick='selectDir(this);' fileDir='"+fileRealPath+"'" +" value='"+fileRealPath+"' readonly='readonly'/>");
		datas.add("<input type='text' onchange='checkSourceName(this)' value='"+getNameWithoutSuffix(f.getName())+"'/>");
		datas.add("<input type='text' onclick='selectFolder(this);' dicId='10000' value='资源中心' readonly='readonly'/>");
		datas.add("<input type='text'/>");
		node.setDataList(datas);
		node.setExtend(false);
		node.setFatherid(fatherid);
		node.setHiddenAttr(null);
		node.setLeaf(!f.isDirectory());
		node.setLevel(level);
		node.setNodeid(nodeId);
		
		Cache.getInstance().put(nodeId, f.getAbsolutePath());
		
		return node;
	}
	
	private String getNameWithoutSuffix(String fileName){
		int pos = fileName.lastIndexOf('.');
		if(pos!=-1){
			return fileName.substring(0,pos);
		}else{
			return fileName;
		}
	}

}
