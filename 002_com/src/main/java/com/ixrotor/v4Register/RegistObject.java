/*
 * Holds one resource to register and derives its t_res column values on demand. The id comes from
 * a database sequence the first time it is asked for. The type comes from the file itself: 256 for
 * folders, otherwise found by reading the report definition. The show URL follows from that type,
 * and the grade path from the parent's grade path. parse builds an object from one JSON item, and
 * listRegistObjects turns a folder into child objects whose fatherId is this object's id, which
 * Register.regist walks after execute has assigned that id.
 */
package com.ixrotor.v4Register;

import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ResUtil;
import com.ixbeto.mis2.util.TypeConfig;
import com.ixbeto.mis2.util.TypeInfo;
import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.ReportGroup;
import com.ixbeto.report4.usermodel.SubReportConfig;
import com.ixbeto.report4.usermodel.SubReportMetaData;
import com.ixbeto.report4.util.ReportUtils;
import com.ixrotor.common.treeview.FileFilterImpl;
import com.ixrotor.ngr.data.IOManagerUtils;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.utils.IDataReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistObject {
	private String fatherId; //父ID
	/**
	 * "-1" marks an id not yet taken from the sequence; getResId replaces it.
	 */
	private String resId = "-1";//资源ID（即将存入数据库)
	private File file;
	private String serverPath;
	private String name;
	private String desc;
	private String creator = "";
	private int isEncodePath = 0;
	private String resGradePath = "";
	private int resOrder = 10;
	private String hasPostil = "";
	private int isabsolute = 0;
	private int isLeaf = 0;
	private int ismenu = 0;
	private int sysStatu = 1;
	private String oldDir = "";
	private String newDir = "";
	private String fileType = "";
	
	public RegistObject(File file ,String fatherId){
		this.setFile(file);
		this.setName(file.getName());
		this.setFatherId(fatherId);
	}
	
	public RegistObject(File file ,String fatherId, String name, String desc) {
		this.setFile(file);
		this.setFatherId(fatherId);
		this.setName(name);
		this.setDesc(desc);
	}
	
	protected String getFatherId() {
		return fatherId;
	}

	protected void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	protected String getResId() {
		// On SQLException the id stays "-1", so the next call tries the sequence again.
		if("-1".equals(resId)){
			try {
				DBAccess dba = new DBAccess();
				resId = dba.getSeq("T_Res.Res_ID", 1)[0];
				dba.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return resId;
	}

	protected void setResId(String resId) {
		this.resId = resId;
	}

	protected File getFile() {
		return file;
	}

	protected void setFile(File file) {
		this.file = file;
	}

	protected String getServerPath() {
		return serverPath;
	}

	protected void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	protected String getName() {
		return name;
	}

	/**
	 * 获得无后缀名的名称
	 * @return
	 */
	protected String getNameWithoutSuffix(){
		int pos = name.lastIndexOf('.');
		if(pos!=-1){
			return name.substring(0,pos);
		}else{
			return name;
		}
	}
	
	protected void setName(String name) {
		this.name = name;
	}

	protected String getDesc() {
		return desc;
	}

	protected void setDesc(String desc) {
		this.desc = desc;
	}
	
	protected String getCreator() {
		return creator;
	}

	protected void setCreator(String creator) {
		this.creator = creator;
	}

	protected int getResType(){
		// Recomputed on every call, so each call re-reads the report file. An exception from
		// getReportType is printed and leaves the default 4, as does a path that exists but is
		// neither a file nor a folder.
		int rlt = 4;
		if(file.isDirectory()){
			rlt = 256;
		}else if(!file.exists() || file.isFile()){
			try {
				rlt = getReportType(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return rlt;
	}
	
	protected String getResPath(){
		
		int resType = getResType();
		
		// Folders (256) get an empty path. Otherwise the URL is the type's show URL plus oldDir's
		// last segment, so oldDir "/tmp/a.raq" of type 8 gives
		// "<showUrl>?raq=a.raq&sys_docType=8".
		if(resType==4 || file.isFile()){
			TypeInfo info = TypeConfig.getTypeInfoById(resType);
			// report groups (32, 64) are shown through the rpg parameter
			String prefix = (resType==64 || resType==32)?"rpg":"raq";
			String url = info.getTypeShowUrl() 
                         + "?" + prefix + "=" + getOldDir().substring(getOldDir().lastIndexOf("/") + 1) 
                         + "&sys_docType=" + resType;
			if(resType == 32 || 
					resType == 64){
				ReportGroup rg = null;
				try {
					rg = ReportUtils.readReportGroup(new FileInputStream(file));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				SubReportMetaData srm = rg.getReportMetaData();
				SubReportConfig src;
				// Each sub report adds its URL in order as sub0, sub1, and so on.
				for(int i=0;i<srm.getSubReportCount();i++){
					src = srm.getSubReportConfig(i);
					url += "&sub" + i + "=" + src.getURL();
				}
			}
			
			return url;
		}else{
			return "";
		}
	}
	
	protected String getResCreateDate(){
		// Makes a fresh timestamp on each call, at second precision.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		return sdf.format(new Date());
	}
	
	public boolean isFile(){
		if(file!=null){
			return file.isFile();
		}else{
			return false;
		}
	}
	
	public boolean isDirectory(){
		if(file!=null){
			return file.isDirectory();
		}else{
			return false;
		}
	}
	
	public List<RegistObject> listRegistObjects(){
		// Returns null for anything but a folder, which Register.regist takes as having no
		// children.
		if(file!=null && file.isDirectory()){
			List<RegistObject> list = new ArrayList<RegistObject>();
			File[] files = file.listFiles(new FileFilterImpl("raq,rpg"));
			for(File f:files){
				// a child is copied into this folder's place, under its own name
				RegistObject child = new RegistObject(f,resId);
				child.setOldDir(oldDir + "/" + f.getName());
				child.setNewDir(newDir + "/" + file.getName());
				child.setServerPath(serverPath + "/" + f.getName());
				child.setFileType(fileType);
				list.add(child);
			}
			return list;
		}else{
			return null;
		}
	}
	
	public static RegistObject parse(String s) throws org.json.JSONException {
		JSONObject json = new JSONObject(s);
		// Both "file" and "fatherId" must be present, but the file itself is built from "oldDir",
		// so a missing oldDir throws JSONException from getString. name defaults to the file's
		// name.
		if(json.has("file") && json.has("fatherId")){
			RegistObject ro = new RegistObject(new File(json.getString("oldDir")), json.getString("fatherId"));
			if(json.has("name")){
				ro.setName(json.getString("name"));
			}
			if(json.has("desc")){
				ro.setDesc(json.getString("desc"));
			}
			if(json.has("path")){
				ro.setServerPath(json.getString("path"));
			}
			if(json.has("creator")){
				ro.setCreator(json.getString("creator"));
			}
			
			String oldDir = null;
			String newDir = null;
			
			if(json.has("oldDir")){//设置上传或读取的资源文件的位置
				ro.setOldDir(oldDir = json.getString("oldDir"));
			}
			
			if(json.has("newDir")){
				ro.setNewDir(newDir = json.getString("newDir"));
			}
			
			if(json.has("fileType")){
				ro.setFileType(json.getString("fileType"));
			}
		
			// The server path is chosen by case. A full path with ':' keeps the part from the main
			// directory on for "upload" and is used unchanged for "server". Any other newDir,
			// including one with ':' and another fileType, becomes main dir + newDir without its
			// first segment + oldDir's file name. For example, newDir "/reportFiles/sales", oldDir
			// "/tmp/a.raq" and main dir "/reportFiles" give "/reportFiles/sales/a.raq".
			if(newDir == null){
				// no target folder given: no server path
			}else if(newDir.contains(":") && ro.getFileType().equals("upload")){//如果是本地上传到服务器
				newDir = newDir.substring(newDir.indexOf(Context.getMainDir()),newDir.length());
				ro.setServerPath(newDir);
			}else if(newDir.contains(":") && ro.getFileType().equals("server")){
				ro.setServerPath(newDir);
			}else{
				ro.setServerPath(Context.getMainDir() + newDir.substring(newDir.indexOf("/", 1)) + oldDir.substring(oldDir.lastIndexOf("/")));
			}
			
			return ro;
		}else{
			throw new JSONException("字符串格式错误!");
		}
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// getResId here may take a new id from the sequence if none was assigned yet.
		buf.append("资源ID:" + getResId());
		buf.append("\t资源名称:" + getName());
		return buf.toString();
	}
	private int getReportType(File file) throws Exception{
    	
    	int reportType = 4;
    	if(file == null){
    		return reportType;
    	}else{
    		String fileName = file.getName();
    		// The suffix test has no dot, so any name ending in raq matches.
    		if(fileName.endsWith("raq")){
    			String filepath = file.getAbsolutePath();
    			//解决window系统下路径有反斜杠的问题
    			filepath = filepath.replaceAll("\\\\", "/");
    			filepath = filepath.replaceAll("//", "/");
    			// The reader is given the path from "/mis2" onward. A path without it makes
    			// substring throw, which getResType catches.
    			filepath = filepath.substring(filepath.indexOf("/mis2"));
    			
    			//判断是否包含填报格子
    			IDataReader reader = IOManagerUtils.getReader();
    			InputStream fis=reader.getInputStream(filepath);
    			ReportDefine rd = (ReportDefine)ReportUtils.read(fis);
    			byte input = rd.getInput();
    			byte rpt = rd.getReportType();
    			fis.close();
    			// input 0 gives 4, and input 1 gives 8 or 16 for report type 0 or 1; any other
    			// combination keeps 4.
    			if(input == 0){
    				reportType = 4;
    			}else{
    				if(input == 1 && rpt == 0){
    					reportType = 8;
    				}else if(input == 1 && rpt == 1){
    					reportType = 16;
    				}
    			}
    		}else if(fileName.endsWith("rpg")){
    			ReportGroup rg = ReportUtils.readReportGroup(new FileInputStream(file));
				SubReportMetaData srm = rg.getReportMetaData();
				SubReportConfig src;
				byte input = 0;
				// The first sub report with input 1 stops the scan and makes the group 32. A group
				// with none, or with no sub reports, is 64.
				for(int i=0;i<srm.getSubReportCount();i++){
					src = srm.getSubReportConfig(i);
					InputStream is = null;
					byte urlType = src.getURLType();
					if(urlType == 1){
						// sub report given as a file path
						is = new FileInputStream(new File(src.getURL()));
					}else if(urlType == 0){
						// sub report relative to the report main directory
						String path = PathUtils.getAppPhyPath() +"/"
						+ Context.getMainDir() +"/"+ src.getURL(); 
						is = new FileInputStream(new File(path));
					}else if(urlType == 2){
						// sub report given as a URL
						URL url = new URL(src.getURL());
						is = url.openStream();
					}
					ReportDefine rd = (ReportDefine)ReportUtils.read(is);
					is.close();
					if(rd.getInput() == 1){
						input = 1;
						break;
					}
				}
				if(input == 0){
					reportType = 64;
				}else{
					reportType = 32;
				}
    		}else{
    			// Other suffixes throw; getResType catches this and keeps 4.
    			throw new Exception("不识别的报表后缀");
    		}
    	}
    	return reportType;
    }

	protected int getIsEncodePath() {
		return isEncodePath;
	}

	protected void setIsEncodePath(int isEncodePath) {
		this.isEncodePath = isEncodePath;
	}

	protected int getResOrder() {
		return resOrder;
	}

	protected void setResOrder(int resOrder) {
		this.resOrder = resOrder;
	}

	protected String getHasPostil() {
		return hasPostil;
	}

	protected void setHasPostil(String hasPostil) {
		this.hasPostil = hasPostil;
	}

	protected int getIsabsolute() {
		return isabsolute;
	}

	protected void setIsabsolute(int isabsolute) {
		this.isabsolute = isabsolute;
	}

	protected int getIsLeaf() {
		return isLeaf;
	}

	protected void setIsLeaf(int isLeaf) {
		this.isLeaf = isLeaf;
	}

	protected int getIsmenu() {
		return ismenu;
	}

	protected void setIsmenu(int ismenu) {
		this.ismenu = ismenu;
	}

	protected int getSysStatu() {
		return sysStatu;
	}

	protected void setSysStatu(int sysStatu) {
		this.sysStatu = sysStatu;
	}


	protected String getOldDir() {
		return oldDir;
	}

	protected void setOldDir(String oldDir) {
		this.oldDir = oldDir;
	}

	protected String getNewDir() {
		return newDir;
	}

	protected void setNewDir(String newDir) {
		this.newDir = newDir;
	}

	protected String getFileType() {
		return fileType;
	}

	protected void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getResGradePath() {
		// Appends fatherId to the parent's grade path, so parent path "1,5" and fatherId "12" give
		// "1,5,12". A null, empty or "0" parent path gives just "12". fatherId must be numeric for
		// parseInt.
		String fatherid = getFatherId();
		String p = ResUtil.getResGradePath(Integer.parseInt(fatherid));
		if(p==null || "".equals(p) || "0".equals(p)){
			resGradePath = fatherid;
		}else{
			resGradePath = p +","+fatherid;
		}
		return resGradePath;
	}
	
}
