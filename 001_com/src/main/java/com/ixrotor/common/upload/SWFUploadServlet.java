/*
 * Stores files from a multipart upload and cleans up files marked as temporary. Each request saves
 * every named file part, either through the IDataWriter from IOManagerUtils or directly below
 * PathUtils.getAppRealPath(), and replies with the saved names. When isTempFile is "true", it also
 * appends each saved path to a record file. init removes timestamp-named directories under
 * /mis2/temp/upload/, deletes the recorded files and then the record itself. After a record
 * exists, execute repeats the record cleanup only when more than 30 minutes have passed; it relies
 * on init having set lastCleanTime.
 */
package com.ixrotor.common.upload;

import com.fendavik.exception.FendavikException;
import com.fendavik.initializers.IInitializer;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.common.servlet.AbstractGezServlet;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.ngr.data.IOManagerUtils;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.utils.IDataWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class SWFUploadServlet extends AbstractGezServlet implements IInitializer {
    /**
     * A pathpos equal to this value treats savePath as absolute. Any other value, including a
     * missing one, treats it as relative to PathUtils.getAppPhyPath().
     */
    public static final String SAVE2ABSOLUTE = "absolute";
    public static final String SAVE2RELATIVE = "relative";
    /**
     * Set once a record is written and never cleared, so from then on execute checks the time on
     * every call.
     */
    private static  boolean hasTempRecords = false;//记录是否产生临时文件
    private static Date lastCleanTime ;//最后一次清理
    private static String lastUseCommonWrite = "false";
    @SuppressWarnings("unchecked")
    public void service(HttpServletRequest request, HttpServletResponse resp) throws ServletException, IOException {
        // The default directory name is the current time in milliseconds, the same form that
        // removeTempFiles parses to find old directories.
        String savePath = Base64Util.Base64Decode("savePath", request);
        if ("".equals(savePath) || savePath == null) {
        	savePath = "/mis2/temp/upload/" + System.currentTimeMillis();
        }
        if(savePath.indexOf("%user_id%") != -1){
        	String userId = (String) request.getSession().getAttribute("sys_UserID");
        	savePath = savePath.replace("%user_id%", userId);
        }
        String limit = request.getParameter("limitsize");
        String pathpos = request.getParameter("pathpos");
        String isUseCommonWrite = request.getParameter("isUseCommonWrite");
        lastUseCommonWrite = isUseCommonWrite;
        String isTempFile = request.getParameter("isTempFile");
        // limitsize is in megabytes and must be a number, or parseInt throws before anything is
        // read. For example, 5 gives 5 * 1024 * 1024 = 5242880 bytes, multiplied as a long.
        int limitMB = Integer.parseInt(limit);
        long limitBytes = (long) limitMB * 1024 * 1024;
        DiskFileItemFactory factory = new DiskFileItemFactory();
        // With the threshold equal to the limit, parts within the limit stay in memory rather than
        // going to the repository.
        factory.setSizeThreshold((int)limitBytes);
        String prepath = savePath;
        // Cuts savePath after the application physical path, e.g. "/srv/app" and "/srv/app/up/x"
        // leave "/up/x", so reported names stay relative.
        if (SAVE2ABSOLUTE.equals(pathpos)) {
            prepath = savePath.substring(savePath.indexOf(PathUtils.getAppPhyPath()) + PathUtils.getAppPhyPath().length());
        }
        // This directory is created when missing and serves as the repository for parts kept on
        // disk.
        String base  = PathUtils.getAppPhyPath() + savePath;
        if(SAVE2ABSOLUTE.equals(pathpos)){
            base = savePath;
        }
        File file = new File(base);
        if(!file.exists()){
            file.mkdirs();
        }
        factory.setRepository(file);
        ServletFileUpload upload = new ServletFileUpload(factory);
        upload.setFileSizeMax(limitBytes);
        upload.setSizeMax(limitBytes);
        upload.setHeaderEncoding("UTF-8");
        PrintWriter printWriter = null;
        StringBuffer sb = new StringBuffer();
        try {
            List items = upload.parseRequest(request);
            FileItem item = null;
            String fileName = null;
            printWriter = resp.getWriter();
            for (int i = 0; i < items.size(); i++) {
                item = (FileItem) items.get(i);
                InputStream is = item.getInputStream();
                byte[] fileBytes = new byte[is.available()];
                is.read(fileBytes);
                String itemName = fileNameOf(item.getName());
                // fileName always starts from prepath, so in absolute mode it holds the relative
                // remainder, not savePath.
                fileName = prepath + File.separator + itemName;
                String filePath = "";
                // Form fields and parts with no usable name are not saved. This leaves filePath
                // empty, so no record line is written for them.
                if ((!item.isFormField()) && itemName != null && itemName.length() > 0) {
                    // Any value other than null or "false" sends the bytes through writeFile at
                    // the relative path; otherwise the part is written under the application real
                    // path.
                    if(isUseCommonWrite!=null&&!"false".equals(isUseCommonWrite)){
                        filePath = fileName;
                        writeFile(fileName, fileBytes);
                     //否则写入应用根目录下
                    }else{
                    	filePath = PathUtils.getAppRealPath() + fileName;
                        item.write(new File(PathUtils.getAppRealPath() + fileName));
                    }
                    // Saved names are appended with no separator, so several files give one joined
                    // string in the reply.
                    sb.append(fileName);
                }
                // The record file is opened in append mode and gets one path per line, which
                // cleanTempFiles later reads back.
                if ("true".equals(isTempFile) && !"".equals(filePath)) {// 是临时文件 记录下来
                    File tempRecords = new File(PathUtils.getAppRealPath() + "/mis2/gezComponents/swfupload/tempFileRecords.txt");
                    if (!tempRecords.exists()) {
                    	tempRecords.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(tempRecords, true);
                    OutputStreamWriter osw = new OutputStreamWriter(fos);
                    osw.write(filePath + "\n");
                    osw.close();
                    hasTempRecords = true;
                }
            }
            printWriter.print(sb.toString());
        } catch (FileUploadException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }

    /**
     * 取上传文件名中的文件名部分（去掉客户端路径）
     */
    private static String fileNameOf(String name) {
        if (name == null) {
            return null;
        }
        // Keeps the text after the last slash or backslash, e.g. "C:\dir\a.txt" gives "a.txt". "."
        // and ".." become empty, so the caller skips them.
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String result = name.substring(idx + 1);
        if (".".equals(result) || "..".equals(result)) {
            return "";
        }
        return result;
    }

    /**
     * 删除临时文件
     */
    private void cleanTempFiles() {
        File tempPathsFile = new File(PathUtils.getAppRealPath() + "/mis2/gezComponents/swfupload/tempFileRecords.txt");
        try {
			if (tempPathsFile.exists()) {
			    BufferedReader br = new BufferedReader(new FileReader(tempPathsFile));
			    String path = null;
			    // Each path is first tried as a local file. If none exists there, a fresh
			    // IDataWriter is asked to delete it and is closed again for that line.
			    while ((path = br.readLine()) != null) {
			        File tempFile = new File(path);
			        if(tempFile.exists()){
			        	tempFile.delete();
			        } else {
			        	IDataWriter writer = IOManagerUtils.getWriter();
			        	if(writer.fileExists(path)) {
			        		writer.deleteFile(path);
			        	}
			        	if(writer != null) {
			        		writer.close();
			        	}
			        }
			    }
			    br.close();
			}
		} catch (Exception e) {
			// Any exception ends the scan, so the remaining recorded paths are not processed.
			e.printStackTrace();
		}
    }

    /**
     * 删除临时文件记录
     */
    private void deleteTempRecordFile() {
        // Must run after cleanTempFiles, since deleting the record first would lose the paths to
        // clean.
        File tempPathsFile = new File(PathUtils.getAppRealPath() + "/mis2/gezComponents/swfupload/tempFileRecords.txt");
        if (tempPathsFile.exists()) {
        	tempPathsFile.delete();
        }
    }

    /**
     * 写入文件内容
     *
     * @param fileName
     * @param fileBytes
     * @throws Exception
     */
    private void writeFile(String fileName, byte[] fileBytes) throws Exception {
        IDataWriter dw = null;
        OutputStream os = null;
        try {
            dw = IOManagerUtils.getWriter();
            os = dw.getOutputStream(fileName);
            os.write(fileBytes);
        } catch (Exception e) {
            throw e;
        } finally {
            if (os != null)
                os.close();
            dw.close();
        }
    }
    /**
     * 删除临时文件
     *
     */
    public void removeTempFiles(long time) {
    	String dirPath =PathUtils.getAppPhyPath() + "/mis2/temp/upload/";
    		try {
    			File file = new File(dirPath);
    			if (file.exists() && file.isDirectory()) {
    				File[] fileList = file.listFiles();
    				for (int i = 0; i < fileList.length; i++) {
    					if (fileList[i].isDirectory()) {
    						String dirName = fileList[i].getName();
    						// Directory names are read as millisecond times. A name that is not a
    						// number throws, and the outer catch ends the whole scan.
    						long temp = Long.parseLong(dirName);
    						if (temp < time ) {
    							// Only files one level inside an old directory are deleted before
    							// the directory itself.
    							for (File f : fileList[i].listFiles()) f.delete();
    							fileList[i].delete();
    						}
    					}
    				}

    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
	@Override
	public void destory() throws FendavikException {
	}
	@Override
    public void init(ServletContext servletContext) throws ServletException {
		super.init();
            GEZLoggerManager.logEnterMethod("SWFUploadServlet", GEZLoggerManager.LOGLEVEL_INFO,
                    "清理上传文件组件临时目录下的文件");
            // Passing the current time removes every timestamp directory created before startup.
            this.removeTempFiles(System.currentTimeMillis());
            cleanTempFiles();
            deleteTempRecordFile();
            lastCleanTime = new Date();
	}
	@Override
	public void execute() throws FendavikException {
		if(hasTempRecords){
			Date dt = new Date();
			// 30 * 60 * 1000 = 1800000 ms, i.e. 30 minutes. lastCleanTime is updated before
			// cleaning, and timestamp directories are not touched here.
			if(dt.getTime() - lastCleanTime.getTime() > 30 * 60 * 1000){
				GEZLoggerManager.log("SWFUploadServlet", GEZLoggerManager.LOGLEVEL_DEBUG, "定时清理上传文件组件临时目录下的文件方法 deleteTempFile()");
				lastCleanTime = dt;
				cleanTempFiles();
					GEZLoggerManager.log("SWFUploadServlet", GEZLoggerManager.LOGLEVEL_DEBUG, "定时清理上传文件组件临时目录下的文件方法 deleteTempFile()结束");
					deleteTempRecordFile();
			}
		}
	}
}
