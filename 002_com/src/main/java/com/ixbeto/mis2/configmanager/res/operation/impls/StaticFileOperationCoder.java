/*
 * Builds the open-in-new-window script for a static file: it takes the inherited resource URL,
 * reads the res_ID value from it, looks up that resource's stored file id in the database and
 * appends it to the URL.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;

public class StaticFileOperationCoder extends ResourceOperationCoder{
    /*
     * 对于静态文件的另一种显示方法
     */
    @Override
    public String getShowOperationCode() {
        StringBuffer dicResName = new StringBuffer();
        String resUrl = getResUrl();
        dicResName.append("window.open('"+getFileNewPath(resUrl)+"');");
        return dicResName.toString();
    }
    
    /*
     * 根据路径中的res_ID查出静态文件的id，附加到路径上
     */
    private String getFileNewPath(String fileDownloadPath){
        // Takes the text after "res_ID=" (seven characters) up to "&sys_docType", so
        // "...res_ID=42&sys_docType=x" yields "42".
        String fileResID = fileDownloadPath.substring(fileDownloadPath.indexOf("res_ID=")+7,fileDownloadPath.indexOf("&sys_docType"));
        DBAccess dba = null;
        try {
            dba = new DBAccess();
            String sql = "select p_staticfile_id,bin_filename from t_res_staticfile where f_res_id="+Integer.parseInt(fileResID);
            ResultSet rs = dba.executeQuery(sql);
            // Only the first row is used; with no row the path stays unchanged.
            if(rs.next()){
                String resultFileId = rs.getString("p_staticfile_id");
                fileDownloadPath +="&p_staticfile_id="+resultFileId+"&op=1";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a non-numeric id, returns the path without the file id.
            return fileDownloadPath;
        } finally {
            if (dba != null) {
                dba.close();
            }
        }
        return fileDownloadPath;
    }

}
