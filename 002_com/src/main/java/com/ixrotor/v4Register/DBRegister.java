/*
 * Registers one resource: execute inserts a t_res row built from the object's derived values and
 * then adds the same values to the resource cache. hook, which Register.regist calls after
 * execute, copies the report file into the application's report directory. Server-type objects are
 * copied under the configured main directory by copyRaq. Other objects are moved from their
 * temporary location beside the app directory, and the temporary file is deleted. Both copy paths
 * check the target with isWithin before writing, and failures are printed rather than thrown.
 */
package com.ixrotor.v4Register;

import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.report4.usermodel.Context;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;
import com.ixrotor.mis2.resourcetree.ResourceInfo;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBRegister extends Register{

	@Override
	protected void execute(RegistObject obj) {
		DBAccess dba = new DBAccess();
		try {
			String sql = "INSERT INTO t_res(res_id, res_fatherid, res_type, res_name, res_des, "
					+ "res_path, res_server_path, res_creator, res_createdate, "
					+ "res_modifydate, res_isencodepath,res_gradepath,res_order, Res_HasPostil, res_isabsolute, "
					+ "res_isleaf, res_ismenu, sys_statu) VALUES("
					+ "?,?,?,?,?,"
					+ "?,?,?,?,"
					+ "?,?,?,?,?,"
					+ "?,?,?,?)";
			// The 18 values follow the column order of the INSERT. getResId runs first, so a new
			// id is taken from the sequence here and reused by the cache entry and by hook's
			// toString.
			List params = new ArrayList();
			params.add(obj.getResId());
			params.add(obj.getFatherId());
			params.add(obj.getResType());
			params.add(obj.getNameWithoutSuffix());
			params.add(obj.getDesc());
			params.add(obj.getResPath());
			params.add(obj.getServerPath());
			params.add(obj.getCreator());
			params.add(obj.getResCreateDate());
			// res_modifydate gets a second getResCreateDate call, so at registration both dates
			// hold the current time.
			params.add(obj.getResCreateDate());
			params.add(obj.getIsEncodePath());
			params.add(obj.getResGradePath());
			params.add(obj.getResOrder());
			params.add(obj.getHasPostil());
			params.add(obj.getIsabsolute());
			params.add(obj.getIsLeaf());
			params.add(obj.getIsmenu());
			params.add(obj.getSysStatu());
			
			dba.executeUpdate(sql, params);
			
			// Reached only when the insert did not throw, so a failed insert leaves the cache
			// untouched.
			addResToCache(obj);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally{
			if(dba!=null){
				dba.close();
			}
		}
	}
	
	private void addResToCache(RegistObject obj){
		ResourceInfo rti = new ResourceInfo();
		// A parseInt failure is not caught by execute's SQLException handler and propagates after
		// the row is already inserted.
		rti.setResId(Integer.parseInt(obj.getResId()));
		rti.setResFatherId(Integer.parseInt(obj.getFatherId()));
		rti.setResType(obj.getResType());
		rti.setResName(obj.getNameWithoutSuffix());
		rti.setResDes(obj.getDesc());
		rti.setResPath(obj.getResPath());
		rti.setResServerPath(obj.getServerPath());
		rti.setResCreator(obj.getCreator());
		rti.setResCreateDate(obj.getResCreateDate());
		rti.setResModifyDate(obj.getResCreateDate());
		rti.setResIsEncodePath(obj.getIsEncodePath());
		rti.setResOrder(obj.getResOrder());
		rti.setResHasPostil(obj.getHasPostil() + "");
		rti.setResIsAbsulute(obj.getIsabsolute());
		rti.setResIsLeaf(obj.getIsLeaf());
		rti.setResIsMenu(obj.getIsmenu());
		rti.setResGradePath(obj.getResGradePath());
		
		ResourceCacheOperator operator = new ResourceCacheOperator();
		operator.addResource(rti);
	}
	
	@Override
	protected void hook(RegistObject obj) {
		System.out.println("成功注册对象 " + obj.toString() + "\t层:" + getCounter());
		if(obj.getFileType().equals("server")){
			// A newDir containing ':' is treated as a full local path, and nothing is copied.
			if(!obj.getNewDir().contains(":")){
				copyRaq(obj);
			}
		}else{
			String newDir = obj.getNewDir();
			String oldDir = obj.getOldDir();//临时目录
			if(!oldDir.equals(newDir)){
				
				// Keeps oldDir up to where the main directory starts, plus the offset of the main
				// directory's last slash. For oldDir "/app/reportFiles/tmp/a.raq" and main dir
				// "/reportFiles" this gives "/app", and newDir "/reportFiles/x" then becomes
				// "/app/reportFiles/x/a.raq".
				String appDir = oldDir.substring(0,oldDir.indexOf(Context.getMainDir())+Context.getMainDir().lastIndexOf("/"));
				newDir = appDir+newDir + "/";
				newDir+=oldDir.substring(oldDir.lastIndexOf("/")+1);
				try {
					if(!isWithin(appDir, new File(newDir))){
						throw new FileNotFoundException(newDir);
					}
					FileInputStream fis = new FileInputStream(oldDir);
					FileOutputStream fos = new FileOutputStream(newDir);
					int b = 0;
					while((b=fis.read())!=-1){
						fos.write(b);
					}
					fos.flush();
					if(fos!=null){
						fos.close();
					}
					if(fis!=null){
						fis.close();
					}
					
					//删除缓存文件
					File flie = new File(oldDir);
					System.out.println(flie.delete());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * copies the report file into the report main directory
	 */
	private void copyRaq(RegistObject obj){
		String newDir = obj.getNewDir();
		if(!newDir.contains(":")){//quit if window full dir
			String baseDir = PathUtils.getAppPhyPath()+Context.getMainDir();
			if(baseDir.charAt(baseDir.length()-1)!='/'){
				baseDir+="/";
			}
			// Drops newDir's first segment, so "/reportFiles/sales" gives "/sales". newDir needs a
			// slash after its first character, or substring(-1) throws.
			String secondDir = newDir.substring(newDir.indexOf("/",1));
			
			String oldDir = obj.getOldDir();
			// fileName keeps its leading slash, for example "/a.raq".
			String fileName = oldDir.substring(oldDir.lastIndexOf("/"));
			
			try {
				File target = new File(baseDir+secondDir+fileName);
				if(!isWithin(baseDir, target)){
					throw new FileNotFoundException(target.getPath());
				}
				// Missing parent folders are created before the output stream opens.
				target.getParentFile().mkdirs();
				FileInputStream fis = new FileInputStream(obj.getOldDir());
				FileOutputStream fos = new FileOutputStream(target);
				int data = 0;
				while((data=fis.read())!=-1){
					fos.write(data);
				}
				fos.flush();
				fos.close();
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. The base gets a
	 * trailing separator so that "/app2/x" is not counted as inside "/app", while the base itself
	 * counts.
	 */
	private static boolean isWithin(String baseDir, File target) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

}
