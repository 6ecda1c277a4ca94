/*
 * Builds lazily expanded file-system tree nodes whose ids are Base64 of absolute paths. A 'source'
 * call returns either the configured root path or the system roots, skipping floppy-type drives on
 * Windows. A 'level_id' call lists the decoded directory through FileFilterImpl, skipping hidden
 * entries. It then merges t_binaryfile paths under webAbsPath, adding direct children and creating
 * missing first-level subfolders. createNode replaces backticks and commas in ids with marker
 * strings, and getTreeNodes turns them back on the next request.
 */
package com.ixrotor.common.treeview;

import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.common.util.Base64Util;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileSystemView;

@SuppressWarnings("unchecked")
public class FileTreeImpl implements ITreeView {

	public List<SynTreeNode> getTreeNodes(Map paramMap) {
		List<SynTreeNode> results = new ArrayList<SynTreeNode>();
		
		String srcId = paramMap.get("srcId").toString();
		String root = paramMap.get("root").toString();
		
		//多选情况下，node存在特殊字符，要做一些特殊处理
		root=root.replace("QIEXINGYUQIEXINGYU", "`").replace("JIMWANWANWANWAN", ",");
		
		//custom 输出 根目录文件夹路径;过滤的文件类型
		String rootPath = null;
		String filter = null;
		String customParams = Base64Util.Base64Decode((String)paramMap.get("customParams")); // 自定义用户参数
		
		// customParams decodes to 'rootPath;filter'; an empty decoded string still splits into one
		// element, so rootPath becomes '' and the system roots are used, and only exactly two
		// parts set the filter.
		if(customParams!=null&&(customParams.split(";").length)>0){
			rootPath = customParams.split(";")[0];
			if(customParams.split(";").length==2){
				filter = customParams.split(";")[1];
			}
		}
		
		String multiSelect = paramMap.get("isMultiSelect").toString();
		
		SynTree st = new SynTree();
		st.setMultiSelect(Boolean.parseBoolean(multiSelect));// 是否多选
		
		st.setSrcId(srcId);
		
		if("source".equals(root)){
			String rootId = "1";
			// A configured root path gives a single level-1 node; otherwise each kept file-system
			// root becomes a level-1 node.
			if(rootPath!=null&&!"".equals(rootPath)){
				results.add(createNode(st,Base64Util.Base64Encode(rootPath),1,new File(rootPath)));
			}else{
				File[] roots = File.listRoots();
				List<File> files = new ArrayList();
				String osName = System.getProperty("os.name");
				if (osName.toLowerCase().startsWith("win")) {
					FileSystemView fileSystemView = FileSystemView.getFileSystemView();
					for (File file : roots) {
						// The default means a drive whose type lookup throws is treated as a
						// floppy and skipped.
						String diskType = "软盘";
						try {
							diskType = fileSystemView.getSystemTypeDescription(file);
						} catch (Exception e) {
							System.out.println("获得判读类型出错！");
						}
						if (diskType.contains("软盘")) {
							continue;
						}
						files.add(file);
					}
				} else {
					for (File file : roots) {
						files.add(file);
					}
				}
				
				int count = 0;
				for (File f : files) {
					count++;
					//用Base64加密防止路径含有中文导致编码问题
					String node_id = Base64Util.Base64Encode(f.getAbsolutePath());
					results.add(createNode(st,node_id,1,f));
				}
			}
		}else{ //prelevel_base64(id)
			// For root '2_<id>' the level is 2, the id part is decoded back to the directory to
			// list, and its children get level 3.
			int currLevel = Integer.parseInt(root.substring(0,root.indexOf("_")));
			
			String realId = root.substring(root.indexOf("_")+1);
			File file = new File(Base64Util.Base64Decode(realId));
			
			File[] files = file.listFiles(new FileFilterImpl(filter));
			
			// listFiles returns null when the path is not a readable directory, and then neither
			// disk nor database entries are added.
			if(files!=null){		
				int count = 0;
				for (File f : files) {
					if(f.isHidden()){
						continue;
					}
					count++;
					//用Base64加密防止路径含有中文导致编码问题
					String node_id = Base64Util.Base64Encode(f.getAbsolutePath());
					results.add(createNode(st,node_id,currLevel+1,f));
				}
				
				// The database merge works on paths relative to webAbsPath. With webAbsPath
				// '/srv/web' and first child '/srv/web/upload/a/x.txt', the prefix is stripped and
				// the last segment cut, giving currPath '/upload/a'. An empty directory uses its
				// own path, so '/srv/web/upload/a' gives '/upload'.
				String webAbsPath = paramMap.get("webAbsPath").toString();
				String absPath = files.length>0?files[0].getAbsolutePath():Base64Util.Base64Decode(realId);
				String currPath = "/"+(absPath.replace("\\", "/").split(webAbsPath+"/").length>1?absPath.replace("\\", "/").split(webAbsPath+"/")[1]:"");
				
				currPath = currPath.substring(0,currPath.lastIndexOf("/")).replace("\\", "/");
				
				// A path outside webAbsPath reduces currPath to '', which skips the database
				// lookup.
				List dbFilesPath = "".equals(currPath)?null:queryDbFiles(currPath,filter,webAbsPath);
				
				Map createList = new HashMap() ;
				if(dbFilesPath!=null){
					for(int i=0;i<dbFilesPath.size();i++){
						String purePath = dbFilesPath.get(i).toString().
						substring(0,dbFilesPath.get(i).toString().lastIndexOf("/"));
						
						// The segment right after currPath is taken: with currPath '/upload' and
						// row '/upload/a/x.txt', purePath is '/upload/a' and nextLevelPath is 'a'.
						String nextLevelPath = (dbFilesPath.get(i).toString().split(currPath)).length>1?
								dbFilesPath.get(i).toString().split(currPath)[1].split("/")[1]:"";
						// Rows directly inside currPath become nodes from their database path;
						// deeper rows only make sure their first subfolder exists.
						if(purePath.equals(currPath)){
							File dbFile = new File(webAbsPath+dbFilesPath.get(i));
							String node_id = Base64Util.Base64Encode(dbFile.getAbsolutePath());
							results.add(createNode(st,node_id,currLevel+1,dbFile));
						}else{
							if(!new File(webAbsPath+"/"+currPath+"/"+nextLevelPath).exists()){
								File dbFile = new File(webAbsPath+"/"+currPath+"/"+nextLevelPath);
								if(!dbFile.exists()){
									// createList records folders made in this call, so later rows
									// under the same new folder are skipped; folders already on
									// disk come from the listing above.
									if(createList.containsKey(currPath+"/"+nextLevelPath)){
										continue;
									}
									dbFile.mkdir();
									createList.put(currPath+"/"+nextLevelPath, currPath+"/"+nextLevelPath);
									String node_id = Base64Util.Base64Encode(dbFile.getAbsolutePath());
									results.add(createNode(st,node_id,currLevel+1,dbFile));
								}
							}
							
						}

					}
					
				}
				
			}
			
		}
		
		return results;
	}
	
	/**
	 * Collects t_binaryfile paths starting with path, doubling single quotes inside the literal.
	 * With a filter, directories under absPath always pass and other paths must end with a suffix.
	 * On an error, the rows gathered so far are returned.
	 */
	private List<String> queryDbFiles(String path,String filter,String absPath){

		String[] suffix = null;
		if(filter!=null&&!"".equals(filter)){
			suffix = filter.split(",");
		}
		DBAccess dba = null ;
		ResultSet rs = null ;
		String sql ;
		List files = new ArrayList();
		try {
			dba = new DBAccess();
			sql = "select filepath from t_binaryfile where filePath like '"+path.replace("'", "''")+"%'" ;
			rs = dba.executeQuery(sql);
			while(rs.next()){
				String filePath = rs.getString("filePath");
				if(suffix==null||new File(absPath+filePath).isDirectory()){
					files.add(filePath);
					continue;
				}
				for(String s: suffix){
					if(rs.getString("filePath").endsWith(s)){
						files.add(filePath);
					}
				}
				
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			dba.close();
		}

		return files;
	
	}

	
	/**
	 * Nodes start as leaves and become expandable only for directories. The id's backtick and
	 * comma are swapped for the marker strings that getTreeNodes reverses.
	 */
	private SynTreeNode createNode(SynTree st,String nodeId ,int level ,File file){
		SynTreeNode stn = new SynTreeNode(st);
		stn.setHasChildren(false); 
		//多选情况下，node存在特殊字符，要做一些特殊处理
		nodeId=nodeId.replace("`", "QIEXINGYUQIEXINGYU").replace(",", "JIMWANWANWANWAN");
		stn.setId(nodeId);
		stn.setNodeLevel(level);

		stn.setText(fileDisplayName(file));
		stn.setDispHtml(fileDisplayName(file));
		if(file.isDirectory()){
			stn.setHasChildren(true); 
		}
		return stn;
	}
	
	/**
	 * Roots such as C:\ have an empty name, so their absolute path is shown instead with each
	 * backslash doubled, C:\ becoming C:\\.
	 */
	private String fileDisplayName(File file){
		String fileName = file.getName();
		if(fileName==null||"".equals(fileName)){ // 系统目录，比如:C:\
			String path = file.getAbsolutePath();
			fileName = path.replace("\\", "\\\\");
		}
		return fileName;
	}

}
