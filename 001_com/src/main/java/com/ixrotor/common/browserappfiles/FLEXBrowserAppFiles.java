/*
 * Answers a tree-view request with a flat string of XML Node elements for either the file system
 * roots or the children of one directory. The flag parameter picks the source: the roots, a
 * Base64-encoded absolute path, or a path relative to the application's physical directory.
 * getFileXML lists a directory through FileFilterImpl and puts folders before files, and escapeXml
 * guards the label and checkbox attributes. Each node's value carries its path in Base64, so the
 * client can send it back to expand that node.
 */
package com.ixrotor.common.browserappfiles;

import com.ixrotor.common.servlet.AbstractGezServlet;
import com.ixrotor.common.treeview.FileFilterImpl;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 请求文件目录树
 */
public class FLEXBrowserAppFiles extends AbstractGezServlet {
	
	/**
	 * Any other flag value leaves the buffer empty, so the response body is empty.
	 */
	@Override
 	public void service(HttpServletRequest req, HttpServletResponse resp)
 			throws ServletException, IOException {
		//标记(分区/文件)
		String flagStr = req.getParameter("flag");
		//节点的checkbox属性值
		String checkbox = req.getParameter("checkbox");
		//需要过滤显示的文件拓展名
		String fileFilter = req.getParameter("fileFilter");
		//只显示文件夹
		String onlyShowFolder = req.getParameter("onlyShowFolder");
		StringBuffer sb = new StringBuffer();
		PrintWriter pout = null;
		// The root listing ignores fileFilter and onlyShowFolder, and every root is emitted as a
		// folder node.
		if("partition".equals(flagStr)){
			//返回计算机所有分区
			File[] partitions = File.listRoots();
			for(int i=0;i<partitions.length;i++){
				// The value is not escaped here; its Base64 text is what the file branch decodes
				// to expand this node.
				String value = Base64Util.Base64Encode(partitions[i].toString());
				sb.append("<Node label=\""+escapeXml(partitions[i].toString())+"\" checkbox=\""+
						escapeXml(checkbox)+"\" value=\""+value+"\" type=\"folder\"/>");
			}
		}else if("file".equals(flagStr)){
			//返回分区下的文件路径
			String val = Base64Util.Base64Decode(req.getParameter("value"));
			// Backslashes become forward slashes before the File is built, so a root such as C:\
			// becomes C:/.
			File file = new File(val.replaceAll("\\\\","/")); 
			sb.append(getFileXML(file, checkbox, fileFilter, onlyShowFolder));
		}else if("startPath".equals(flagStr)){
			//获取设定的根路径下的文件路径
			String path = PathUtils.getAppPhyPath()+req.getParameter("path");
			File file = new File(path);
			sb.append(getFileXML(file, checkbox, fileFilter, onlyShowFolder));
		}
		try {
			pout = resp.getWriter();
		} catch (IOException e) {
			e.printStackTrace();
		}
		pout.print(sb.toString());
	}
	
	//获取文件夹下的文件信息
	public String getFileXML(File file,String checkbox,String fileFilter,String onlyShowFolder){
		StringBuffer result = new StringBuffer();//所有组装好的xml字符串
		StringBuffer folderStr = new StringBuffer();//文件夹xml
		StringBuffer fileStr = new StringBuffer();//文件xml
		// A path that is not a directory, including one that does not exist, yields an empty
		// string.
		if(file.isDirectory()){
			File[] files = file.listFiles(new FileFilterImpl(fileFilter));
			for(int i=0;i<files.length;i++){
				//对value进行Base64编码
				String v = Base64Util.Base64Encode(files[i].toString());
				String type = "folder";
				if(files[i].isFile()){
					type = "file";
					// Files are skipped only when onlyShowFolder is exactly "true"; folders are
					// emitted in every case.
					if(!"true".equals(onlyShowFolder))
						fileStr.append("<Node label=\""+escapeXml(files[i].getName())+"\" checkbox=\""+
							escapeXml(checkbox)+"\" value=\""+v+"\"  type=\""+type+"\" />");
				}else{
					folderStr.append("<Node label=\""+escapeXml(files[i].getName())+"\" checkbox=\""+
							escapeXml(checkbox)+"\" value=\""+v+"\"  type=\""+type+"\" />");
				}
			}
		}
		// Folders and files go into separate buffers, so every folder node comes before every file
		// node, and each group keeps listFiles order.
		return result.append(folderStr.toString()).append(fileStr.toString()).toString();
	}
	
	//转义XML属性值中的特殊字符
	private static String escapeXml(String s){
		// Null passes through unchanged, and string concatenation then writes it as the text null
		// in the attribute.
		if(s==null) return null;
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;");
	}
	
}
