/*
 * Rebuilds the stored rows of an edited article from its HTML text. HandleModify runs the steps in
 * order: delete the article's old rows in t_res_article, parse image and anchor data out of the
 * text, insert one row per image with its uploaded file, one per anchor and one for the full text,
 * update t_res, then delete the upload directory. The parse methods pass data to the save methods
 * through instance fields, each a StringBuffer joined with "&" (file names, codes, orders) or "&&"
 * (HTML, links, parameters). The save methods split these lists again and pair them by position,
 * so the i-th entry of every list must describe the same item. The counters never reset, and
 * setResPrimaryKey rewrites the Article field in place.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.Article;
import com.ixbeto.mis2.access.ArticleRes;
import com.ixbeto.mis2.access.UserInfo;
import com.ixrotor.common.util.Base64Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the parse state of one article edit; resPath is fixed at construction, and all other
 * fields are filled during HandleModify.
 */
public class HandleModifyRes {
	//定义成员变量
	//自定义文章的资源ID
	private int resID = 0;   
	//保存修改当前自定义文章的用户对象
	private UserInfo userInfo = null; 
	//上传自定义文章到服务器上的临时存放路径
	private String resPath = null;
	//定义图片文件名路径
	private StringBuffer imageFilePathes = null;   
	//定义图片文件的Code,即上传图片时为其分配的唯一标识符floatCode
	private StringBuffer imageFileCodes = null; 
	//定义图片文件的排序，即图片的位置，与floatOrder含义一致
	private StringBuffer imageFileOrders = null; 
	//定义图片文章HTML代码
	private StringBuffer imageFileURL = null;  
	//定义图片显示的路径
	private StringBuffer imageFileShowLink = null;
	//用于保存获取到的Res的servlet连接数据的字符数组,该字符数组保存的是imageServlet
	private String[] imageServletParams = null; 
	//获取图片资源的显示参数，如imgName
	private StringBuffer imageFileShowParam = null; 
	//定义与平台连接资源的文件路径
	private StringBuffer mis2ResFilePathes = null;  
	//定义与平台连接资源的Code
	private StringBuffer mis2ResFileCodes = null; 
	//定义平台资源排序，即平台资源的位置
	private StringBuffer mis2ResFileOrders = null;   
	//定义平台资源文章HTML代码
	private StringBuffer mis2ResURL = null; 
	//定义平台资源的显示路径
	private StringBuffer mis2ResShowLink = null;
	//用于保存获取到的Res的servlet连接数据的字符数组,该字符数组保存的是mis2ResServlet
	private String[] mis2ResServletParams = null; 
	//获取平台资源的显示参数，如resID
	private StringBuffer mis2ResShowParam = null; 
	//计数器，统计该文章共有多少张图片
	private int image_count = 0; 
	//计数器，统计该文章共有多少张图片的Code
	private int imageCode_count = 0;  
	//计数器，统计该文章共有多少张图片的Order
	private int imageOrder_count = 0;   
	//计数器，文章中所建立的平台关联资源个数
	private int mis2Res_count = 0;  
	//计数器，文章中所建立的平台关联资源的Code
	private int mis2ResCode_count = 0;
	//计数器，文章中所建立的平台关联资源的Order
	private int mis2ResOrder_count = 0;
	//保存自定义文章内容
	private String Article = null;                  
	//从页面上获取到的自定义文章的属性，所对应的ArticleRes类的对象
	private ArticleRes articleRes = null;      
	//设置资源主键时在文章中的查找位置
	private int keyIndex = 0;               
	//设置资源主键时用于修改文章的缓冲
	private static StringBuffer articleStrbuff = new StringBuffer();          
    //构造方法，有参数
	public HandleModifyRes(String resPath){
		// resPath is the directory of uploaded images: saveArticleResToDb opens resPath + "/" +
		// name for each image, and HandleModify deletes the whole directory when it finishes.
		this.resPath = resPath;
	}
	/*
	 * 					修改自定义文章的方法
	 */
	public boolean HandleModify(String Article,String resID,UserInfo userInfo,ArticleRes articleRes){  
		//判断输入参数是否正确
		if(Article == null || resID == null || userInfo == null){
			// articleRes is not checked here; if it is null, modifyArticleToTRes throws a
			// NullPointerException at the end, after the rows have been written.
			throw new RuntimeException("处理自定义文章时，输入参数错误！");
		}
		/*
		 * 处理文章前，先将文章删除
		 * 步骤如下：
		 * 1、删除t_res_article表中当前自定义文章的记录  deleteOldRes(String resID)方法
		 * 
		 */
		deleteOldRes(resID);
		//初始化字符串
		this.Article = Article;                   //将原始的自定义文章内容保存到成员变量中
		// Later steps read this field, not the parameter, and setResPrimaryKey replaces it with a
		// copy that has key parameters inserted.
		this.articleRes = articleRes;              //将保存文章属性的对象赋值给成员变量articleRes
		// Only the file-name and code buffers are reset here; getImageCodes and getImageOrders
		// create their own again, and the URL, link and parameter buffers are created only while
		// still null.
		imageFilePathes = new StringBuffer();
		imageFileCodes = new StringBuffer();
		//将字符串类型的自定义文章ID转换为int类型的
		this.resID = Integer.parseInt(resID);        
		//保存从页面上传递过来的用户对象
		this.userInfo = userInfo;       
		/*
		 * 将自定义文章插入到数据库中
		 * 1、判断文章中是否包含图片： String.indexOf("<img"),若存在，则解析并保存图片资源
		 * 2、判断文章中是否包含平台资源：String.indexOf("<a href"),若存在，则解析并保存平台资源
		 */
		if(Article.indexOf("<img") != -1){
			// Must run before the save, because the save reads only the buffers and image_count
			// that this call fills.
			this.getAllImageRes();                         //获取图片数据
			// image_count comes from getImageFiles and sets how many rows and sequence ids are
			// used; every other list is indexed up to that count.
			this.saveArticleResToDb(Article,image_count,imageFilePathes,imageFileCodes,imageFileOrders,imageFileShowLink,imageFileURL,imageFileShowParam,"image_key");   //将图片资源插入到t_res_article表中
		}
		// The test uses the original parameter, but getAllMis2Res parses the field, which the
		// image save may already have rewritten.
		if(Article.indexOf("<a href") != -1){
            this.getAllMis2Res();
            this.saveMis2ResToDb(Article,mis2Res_count,mis2ResShowLink,mis2ResURL,mis2ResShowParam);
		}
		//将整篇自定义文章插入到数据库中
		this.saveTheArticleToDB();
		
		//更新t_res的对应记录
		this.modifyArticleToTRes(articleRes);
		
		//删除上传的临时目录
		deleteTempDir(resPath);
		// The result is true whenever no exception escapes; the save methods report their own
		// failures only through printed stack traces or ignored return values.
		return true;
	}
	
	/*
	 * 修改自定义文章时，首先删除数据库中所有与当前自定义文章相关的记录
	 * 1、删除数据库表t_res_article中的记录
	 * @param String resID -------自定义文章的资源ID
	 */
	public boolean deleteOldRes(String resID){ 
	    //初始化返回值
		boolean success = true;
		//定义数据库连接类
		DBAccess dba = null;
		//定义删除的SQL语句
		String deleteSQL = "";
		try {
			//实例化DBAccess对象
			dba = new DBAccess();
			// The id is parsed to an int before it is joined into the SQL. A non-numeric id
			// throws; it is caught below, so nothing is deleted, and HandleModify's own parseInt
			// then throws again with no catch.
			deleteSQL = "delete from t_res_article where f_res_id="+Integer.parseInt(resID);
			//执行SQL
			dba.executeUpdate(deleteSQL);
		} catch (Exception e) {
			// Errors are only printed, so success stays true and the caller cannot tell whether
			// the delete happened.
			e.printStackTrace();
		}finally{
			if(dba != null){
				dba.close();
			}
		}
		return success;
	}
	/*
	 * 调用一系列解析方法，解析图片相关的资源数据
	 * 1、getImageFiles------------获取图片的文件名
	 * 2、getImageCodes------------获取图片的FloatCode值
	 * 3、getImageOrders-----------获取图片的顺序
	 * 4、getArticleImageURL-------获取图片的HTML代码
	 * 5、getImageShowLink---------获取图片的显示路径
	 * 6、getImageShowParam--------获取图片的显示参数
	 * 
	 * @return true
	 */
	public boolean getAllImageRes(){
		//初始化返回值
		boolean success = true;
		//获取图片servlet连接的参数值,如conf/misInitConfig.xml的
		//<conf_imageServlet>node此方法返回一个字符串数组
		imageServletParams = getServletParams("conf_imageServlet");
		//获取图片的文件名
		getImageFiles(Article,imageServletParams);
		//获取图片的Code
		getImageCodes(Article,imageServletParams);
		//获取图片的Order
		getImageOrders(Article,imageServletParams);
		//提取图片的HTML代码
		getArticleImageURL(Article);
		//获取图片的显示路径
		getImageShowLink(Article);
		//获取显示的参数
		getImageShowParam();
		// The order of the calls above matters: imageServletParams must be loaded first, and
		// getArticleImageURL must fill imageFileURL before getImageShowLink and getImageShowParam
		// check and read it.
		return success;
	}
	/*
	 * 用于截取平台所有资源配置信息
	 * 1、getMis2ResURL-------------获取文章中平台资源的HTML代码
	 * 2、getMis2ResShowLink--------获取文章中平台资源的显示路径
	 * 3、getMis2ResShowParma-------获取文章中平台资源的显示参数
	 * 
	 */
    public boolean getAllMis2Res(){
		//初始化返回值
    	boolean success = true;
    	// Must come first, because getMis2ResShowLink and getMis2ResShowParma both require
    	// mis2ResURL to be non-null.
    	getMis2ResURL(Article);
    	getMis2ResShowLink(Article);
    	getMis2ResShowParma();
    	return success;
    }
	/**
	 * 获取conf/misInitConfig.xml中指定节点的值
	 * 该方法用于获取图片和平台资源文件的servlet连接，因此参数值如下:
	 * 1、conf_mis2ResServlet
	 * 2、conf_imageServlet
	 *                              
	 * @param conf_servlet -------------配置文件中的节点名称
	 * @return 字符串数组
	 */
	public String[] getServletParams(String conf_servlet){
		String result[] = null;
	    //如果参数为空，直接返回空
		if(conf_servlet == null){
			return null;
		}
		//获取指定节点的值。如conf/misInitConfig.xml的 <conf_mis2ResServlet>node
		String servletInfo = ReadConfInfo.getPropery(conf_servlet);
		// A missing node gives null, and the image parsers then throw a RuntimeException about
		// their parameters.
		if(servletInfo == null){
			return null;
		}
		//将获取的servlet信息拆分为字符数组，由于conf/misInitConfig.xml已将每个字段以","间隔
		result = servletInfo.split(",");
		// Split on "," with no trimming. For a value like
		// "imageServlet,imgName,floatCode,floatOrder", index 0 is the servlet, 1 the file-name
		// parameter, 2 the code parameter and 3 the order parameter. A space after a comma stays
		// in the name and then in each regex.
		return result;
	}
	/*
	 * 解析自定义文章，获取自定义文章中图片的文件名
	 * @return true
	 */
	public boolean getImageFiles(String Article,String[] imageServletParams){
		//判断参数是否正确
		if(Article == null || imageServletParams == null){
			throw new RuntimeException("提取文章中图片文件时参数错误！");
		}
		// Only indexes 0 and 1 are used here, but the same minimum of four is required so that
		// every image parser accepts the same configuration.
		if(imageServletParams.length < 4){
			throw new RuntimeException("misInitConfig.xml中conf_imageServlet节点配置错误！");
		}
		//初始化
		if(imageFilePathes == null){
			imageFilePathes = new StringBuffer();
		}
		//定义图片的显示连接servlet
		String servletName = imageServletParams[0];
		//定义调用servlet时的第一个参数名
		String paramPath = imageServletParams[1];
		//用于调用正则表达式获取的图片文件名
		String imageName = "";
		//匹配结果中文件名之前的字符数
		int pathLength = 0;
		//加上"?"和"="两个间隔的符号
		pathLength = servletName.length() + paramPath.length() + 2;
		/*
		 * 定义正则表达式，匹配 servletName?paramPath=...& 形式的字符串，
		 * 从中获取对应的文件名（paramPath参数的值）
		 */
		Pattern pattern = Pattern.compile(servletName+"\\?"+paramPath+"=(.+?)&");
		// The servlet and parameter names go into the regex unescaped, so a "." in them matches
		// any character. The lazy group stops at the first "&".
		Matcher matcher = pattern.matcher(Article);
		// Each match is one image reference. Because "." does not cross line breaks, the value and
		// its closing "&" must be on one line.
		while (matcher.find()) {
			//匹配成功imageName获取到的形如“imageServlet?imgName=4cULAJA===&"
	        imageName = matcher.group();               
	        /*
	         * 加工imageName的值
	         * 去除空格、单引号和双引号
	         */
	        imageName = imageName.replaceAll(" ", "");
	        // Quotes are stripped before the cut below; since they can only appear in the value
	        // part, the prefix length still holds.
	        imageName = imageName.replaceAll("'", "");
	        imageName = imageName.replaceAll("\"", "");
	        /*
	         * 截取=之后，末尾&之前的字符串
	         */
	        imageName = imageName.substring(pathLength,imageName.length()-1);
	        //解码
	        imageName = Base64Util.Base64Decode(imageName);
	        /*
	         * 客户端可能将上传文件的路径也进行了传递，这里只保留文件名称
	         */
	        if(imageName.indexOf("/") != -1){
	        	// Keeps only the last segment, e.g. a decoded "up/dir/a.png" becomes "a.png",
	        	// which is then looked up directly under resPath.
	        	imageName = imageName.substring(imageName.lastIndexOf("/")+1);
	        }
	        if(imageName.indexOf("\\") != -1){
	        	imageName = imageName.substring(imageName.lastIndexOf("\\")+1);
	        }
	        //计数器增加1
	        image_count ++;
	        // Example: with the names above, pathLength is 12+7+2=21, so
	        // "imageServlet?imgName=abc&" gives substring(21,24)="abc" before decoding. Three
	        // images give "a.png&b.png&c.png", so a decoded name must not contain "&", because the
	        // save splits on it.
	        if(image_count == 1){
	        	imageFilePathes.append(imageName);
	        }else{
	        	imageFilePathes.append("&").append(imageName);
	        }
        }
		return true;
	}
	/*
	 * 获取局部图片的文件名称的方法，暂无实现
	 */
	public void getSelectImages(){
	}
	/*
	 * 解析自定义文章，获取自定义文章中图片的Code
	 * @return true
	 */
	public boolean getImageCodes(String Article,String[] imageServletParams){
		//判断参数是否正确
		if(Article == null || imageServletParams == null){
			// Any "&code=" pair anywhere in the text matches, not only those inside image tags,
			// and the save pairs the i-th code with the i-th file name.
			throw new RuntimeException("提取图片Code时参数出错！");
		}
		if(imageServletParams.length < 4){
			throw new RuntimeException("misInitConfig.xml中conf_imageServlet节点配置错误！");
		}
		//初始化
		imageFileCodes = new StringBuffer();
		//定义调用servlet时的第三个参数名，对于图片而言该参数名为floatCode
		String paramCode = imageServletParams[2];
		//用于调用正则表达式获取的图片文件的Code
		String imageCode = "";
		//匹配结果中Code之前的字符数
		int imageCodeLength = 0;
		//加上"&"和"="两个间隔的符号
		imageCodeLength = paramCode.length() + 2;
		/*
		 * 定义正则表达式，匹配 &paramCode=...& 形式的字符串，
		 * 从中获取对应的文件Code值
		 */
		Pattern pattern = Pattern.compile("\\&"+paramCode+"=(.+?)\\&");
		Matcher matcher = pattern.matcher(Article);
		
		// Example: for floatCode the length is 9+2=11, and "&floatCode=XYZ&" gives
		// substring(11,14)="XYZ". The closing "&" is consumed by the match, so the next parameter
		// must start after it.
		while (matcher.find()) {
			//匹配成功imageCode获取到的形如“&floatCode=B6044CDA76967DC0A0A7E3941914AC0E&"
			imageCode = matcher.group();               
	        /*
	         * 加工imageCode的值
	         * 去除空格、单引号和双引号
	         */
	        imageCode = imageCode.replaceAll(" ", "");
	        imageCode = imageCode.replaceAll("'", "");
	        imageCode = imageCode.replaceAll("\"", "");
	        /*
	         * 截取=之后，末尾&之前的字符串
	         */
	        imageCode = imageCode.substring(imageCodeLength,imageCode.length()-1);
	        //解码
	        imageCode = Base64Util.Base64Decode(imageCode);
	        //计数器增加1
	        imageCode_count ++;
	        // imageCode_count is a field that is never reset, unlike the local counter in
	        // getArticleImageURL.
	        if(imageCode_count == 1){
	        	imageFileCodes.append(imageCode);
	        }else{
	        	imageFileCodes.append("&").append(imageCode);
	        }
        }
		return true;
	}
	/*
	 * 解析自定义文章，获取自定义文章中平台资源的关联Code
	 * @return true
	 */
	public boolean getMis2ResCodes(String Article,String[] mis2ResServletParams){
		//判断参数是否正确
		if(Article == null || mis2ResServletParams == null){
			// Works like getImageCodes but writes mis2ResFileCodes, and the value is kept as
			// found, without Base64 decoding.
			throw new RuntimeException("提取平台资源Code时参数出错！");
		}
		if(mis2ResServletParams.length < 4){
			throw new RuntimeException("misInitConfig.xml中conf_mis2ResServlet节点配置错误！");
		}
		//初始化
		mis2ResFileCodes = new StringBuffer();
		//定义调用servlet时的第三个参数名
		String paramCode = mis2ResServletParams[2];
		//用于调用正则表达式获取的平台资源的Code
		String mis2ResCode = "";
		//匹配结果中Code之前的字符数
		int mis2ResCodeLength = 0;
		//加上"&"和"="两个间隔的符号
		mis2ResCodeLength = paramCode.length() + 2;
		/*
		 * 定义正则表达式，匹配 &paramCode=...& 形式的字符串，
		 * 从中获取对应的Code值
		 */
		Pattern pattern = Pattern.compile("\\&"+paramCode+"=(.+?)\\&");
		Matcher matcher = pattern.matcher(Article);
		
		// HandleModify's anchor path does not call this method, so mis2ResFileCodes stays null in
		// that flow.
		while (matcher.find()) {
			mis2ResCode = matcher.group();               
	        /*
	         * 加工mis2ResCode的值
	         * 去除空格、单引号和双引号
	         */
	        mis2ResCode = mis2ResCode.replaceAll(" ", "");
	        mis2ResCode = mis2ResCode.replaceAll("'", "");
	        mis2ResCode = mis2ResCode.replaceAll("\"", "");
	        /*
	         * 截取=之后，末尾&之前的字符串
	         */
	        mis2ResCode = mis2ResCode.substring(mis2ResCodeLength,mis2ResCode.length()-1);
	        //计数器增加1
	        mis2ResCode_count ++;
	        if(mis2ResCode_count == 1){
	        	mis2ResFileCodes.append(mis2ResCode);
	        }else{
	        	mis2ResFileCodes.append("&").append(mis2ResCode);
	        }
        }
		return true;
	}
	/*
	 * 解析自定义文章，获取自定义文章中图片的Order
	 * @return true
	 */
	public boolean getImageOrders(String Article,String[] imageServletParams){
		//判断参数是否正确
		if(Article == null || imageServletParams == null){
			// The order value must be followed by whitespace and "width", which is how the image
			// tag's width attribute follows its src.
			throw new RuntimeException("提取图片Orders时参数出错！");
		}
		if(imageServletParams.length < 4){
			throw new RuntimeException("misInitConfig.xml中conf_imageServlet节点配置错误！");
		}
		//初始化
		imageFileOrders = new StringBuffer();
		//定义调用servlet时的第四个参数名，对于图片而言该参数名为floatOrder
		String paramOrder = imageServletParams[3];
		//用于调用正则表达式获取的图片文件顺序ID
		String imageOrder = "";
		//匹配结果中Order之前的字符数
		int imageOrderLength = 0;
		//加上"&"和"="两个间隔的符号
		imageOrderLength = paramOrder.length() + 2;
		/*
		 * 定义正则表达式，匹配 &paramOrder=... width 形式的字符串，
		 * 从中获取对应的文件Order值
		 */
		Pattern pattern = Pattern.compile("\\&"+paramOrder+"=(.+?)\\swidth");
		Matcher matcher = pattern.matcher(Article);
		
		// Example: "&floatOrder=X\" width" loses its quote and space to give "&floatOrder=Xwidth";
		// the prefix is 10+2=12 characters, and dropping the last 5 ("width") leaves "X". Only
		// spaces are stripped, so a tab matched by \s would stay at the end of the value.
		while (matcher.find()) {
			imageOrder = matcher.group();               
	        /*
	         * 加工imageOrder的值
	         * 去除空格、单引号和双引号
	         */
	        imageOrder = imageOrder.replaceAll(" ", "");
	        imageOrder = imageOrder.replaceAll("'", "");
	        imageOrder = imageOrder.replaceAll("\"", "");
	        /*
	         * 截取次序字符串时，要将前面的"&floatOrder="和末尾的"width"去除
	         */
	        imageOrder = imageOrder.substring(imageOrderLength,imageOrder.length()-5);
	        //解码
	        imageOrder = Base64Util.Base64Decode(imageOrder);
	        
	        //计数器增加1
	        imageOrder_count ++;
	        // The i-th order is paired with the i-th file name by position in the save step.
	        if(imageOrder_count == 1){
	        	imageFileOrders.append(imageOrder);
	        }else{
	        	imageFileOrders.append("&").append(imageOrder);
	        }
        }
		return true;
	}
	/*
	 * 用于截取平台资源的Order
	 * 解析自定义文章，获取自定义文章中平台资源的Order
	 * @return true
	 */
	public boolean getMis2ResOrders(String Article,String[] mis2ResServletParams){
		//判断参数是否正确
		if(Article == null || mis2ResServletParams == null){
			// Same parsing as getImageOrders, writing to mis2ResFileOrders without decoding; it is
			// not called on the HandleModify path.
			throw new RuntimeException("提取平台资源Order时参数出错！");
		}
		if(mis2ResServletParams.length < 4){
			throw new RuntimeException("misInitConfig.xml中conf_mis2ResServlet节点配置错误！");
		}
		//初始化
		mis2ResFileOrders = new StringBuffer();
		//定义调用servlet时的第四个参数名
		String paramOrder = mis2ResServletParams[3];
		//用于调用正则表达式获取的平台资源顺序ID
		String mis2ResOrder = "";
		//匹配结果中Order之前的字符数
		int mis2ResOrderLength = 0;
		//加上"&"和"="两个间隔的符号
		mis2ResOrderLength = paramOrder.length() + 2;
		/*
		 * 定义正则表达式，匹配 &paramOrder=... width 形式的字符串，
		 * 从中获取对应的Order值
		 */
		Pattern pattern = Pattern.compile("\\&"+paramOrder+"=(.+?)\\swidth");
		Matcher matcher = pattern.matcher(Article);
		
		while (matcher.find()) {
			mis2ResOrder = matcher.group();               
	        /*
	         * 加工mis2ResOrder的值
	         * 去除空格、单引号和双引号
	         */
	        mis2ResOrder = mis2ResOrder.replaceAll(" ", "");
	        mis2ResOrder = mis2ResOrder.replaceAll("'", "");
	        mis2ResOrder = mis2ResOrder.replaceAll("\"", "");
	        /*
	         * 截取次序字符串时，要将前面的"&参数名="和末尾的"width"去除
	         */
	        mis2ResOrder = mis2ResOrder.substring(mis2ResOrderLength,mis2ResOrder.length()-5);
	        mis2ResOrder_count ++;
	        if(mis2ResOrder_count == 1){
	        	mis2ResFileOrders.append(mis2ResOrder);
	        }else{
	        	mis2ResFileOrders.append("&").append(mis2ResOrder);
	        }
        }
		return true;
	}
	/*
	 * 解析自定义文章，获取自定义文章中图片的HTML代码
	 * 这里需要注意有些情况下，一篇自定义文章可能是图片+文字+图片..+文字+图片的混合形式
	 * @return true
	 */
	public boolean getArticleImageURL(String Article){
		//判断参数是否正确
		if(Article == null||imageServletParams == null){
			// Needs imageServletParams only as a sign that getAllImageRes has started; the scan
			// itself uses fixed "<img" and "/>" text.
			throw new RuntimeException("提取图片的HTML代码时参数出错！");
		}
		if(imageFileURL == null){
			imageFileURL = new StringBuffer();
		}
		//定义计算符
		int imageCount = 0;
		//将String转换为StringBuffer对象
		StringBuffer ArticleStrBuff = new StringBuffer(Article);                  
		//定义下标
		int startIndex = 0;
		int endIndex = 0;
		//循环字符串的为<img和/>所在的位置
		while(ArticleStrBuff.indexOf("<img", startIndex) != -1){
			//在while循环中，每循环一次就相应的imageCount对应的自增1
			imageCount ++;
			//将startIndex定位到下一个<img所在的位置
			startIndex = ArticleStrBuff.indexOf("<img", startIndex);
			// endIndex is the first "/>" after the tag start. A tag with no later "/>" gives -1,
			// and the substring below throws.
			endIndex = ArticleStrBuff.indexOf("/>", startIndex);
			//当图片存在的情况下，截取从"<img"到"/>"中间的所有字符串
			if(imageCount == 1){
				// Example: "a<img src=x/>b<img src=y/>" becomes "<img src=x/>&&<img src=y/>". "&&"
				// is used because tags contain "&" inside their URLs.
				imageFileURL.append(ArticleStrBuff.substring(ArticleStrBuff.indexOf("<img", startIndex), endIndex + 2));
				}else{
					imageFileURL.append("&&").append(ArticleStrBuff.substring(ArticleStrBuff.indexOf("<img", startIndex), endIndex + 2));
					}
				//更新下标
				startIndex = endIndex + 2;
			}
		return true;
	}
	/*
	 * 提取文章中平台资源的html代码，其处理逻辑和方法与getArticleImageURL一致
	 * 截取从"<a href"到"</a>"之间的字符串
	 */
	 public boolean getMis2ResURL(String Article){
		 //判断输入的参数是否正确
		 if(Article == null){
			 // The loop checks for "<a href=", but the cut starts at "<a href", and "</a>" is
			 // searched from startIndex, not from the anchor. Text between the two must not hold
			 // an earlier "</a>".
			 throw new RuntimeException("提取平台资源HTML代码时参数出错！");
		 }
	     if(mis2ResURL == null){
	    	 mis2ResURL = new StringBuffer();
	     }
	     //将字符串转换为StringBuffer类
	     StringBuffer ArticleStrBuff = new StringBuffer(Article); 
	     //声明临时字符串，以保存截取到的平台资源HTML代码
	     StringBuffer tempStrBuff = new StringBuffer();         
		//定义开始下标
		int startIndex = 0;   
		//定义结束下标
		int endIndex = 0;
		//循环文章字符串中存在<a href=
		while(ArticleStrBuff.indexOf("<a href=",startIndex) != -1){
			endIndex = ArticleStrBuff.indexOf("</a>",startIndex);
			tempStrBuff = new StringBuffer(ArticleStrBuff.substring(ArticleStrBuff.indexOf("<a href",startIndex),endIndex + 4));
			// mis2Res_count is the field HandleModify passes to saveMis2ResToDb as the number of
			// anchor rows, so it decides how many rows and ids are used.
			mis2Res_count ++;
			if(mis2Res_count == 1){
				mis2ResURL.append(tempStrBuff);
			}else{
				// Each entry runs from "<a href" through "</a>", e.g. "<a
				// href=\"/app/res?id=5\">R</a>".
				mis2ResURL.append("&&").append(tempStrBuff);
			}
			//更新下标
			startIndex = endIndex + 4;
			
		}
		return true;
	 }
	 /*
	 * 获取文章中的图片连接
	 * 该方法用于获取<img与图片servlet名称之间的数据
	 */
	 public boolean getImageShowLink(String Article){
		 //判断参数是否正确
		 if(Article == null){
			 throw new RuntimeException("提取图片的链接处理路径时参数出错！");
		 }
		 if(imageFileURL == null){
			 // Depends on getArticleImageURL having run; it also reads imageServletParams[0],
			 // which getAllImageRes loads first.
			 throw new RuntimeException("提取图片的链接处理路径时，图片的HTML代码为空！");
		 }
		 if(imageFileShowLink == null){
			 imageFileShowLink = new StringBuffer();
		 }
		 //定义计数器
		 int imageShowLinkCount = 0;
		 /*
		  * 定义正则表达式，匹配从<img开始到图片servlet名称（conf/misInitConfig.xml中配置）为止的字符串
		  */
		 Pattern pattern = Pattern.compile("<img(.+?)"+imageServletParams[0]);
		 Matcher matcher = pattern.matcher(Article);
		 while (matcher.find()) {				
			 //计数器自增1
			imageShowLinkCount ++;
			if(imageShowLinkCount == 1){
			 imageFileShowLink.append(matcher.group());
			}else{
				imageFileShowLink.append("&&").append(matcher.group());
			}
		}
		 
		return true;
	 }
	 
    /*
     * 获取文章中平台资源的显示路径，即"<a href"到"?"之前的部分
     */
	public boolean getMis2ResShowLink(String Article){
		 if(Article == null){
			 throw new RuntimeException("获取平台资源的链接处理路径时参数出错！");
		 }
		 if(mis2ResURL == null){
			 throw new RuntimeException("获取平台资源的链接处理路径时,平台资源的HTML代码为空！");
		 }
		if(mis2ResShowLink == null){
			mis2ResShowLink = new StringBuffer();
        }
		// 定义计数器
		int mis2ResShowLinkCount = 0;
		//定义临时字符串，以记录匹配出来的数据
		StringBuffer tempStrBuff = new StringBuffer();
		// Matches from "<a href" to the first "?" that comes after at least one "/". An anchor
		// without "?" makes the match run on into later text, so this list can end up out of step
		// with mis2ResURL.
		Pattern pattern = Pattern.compile("<a href(.+?)/(.+?)\\?");
        Matcher matcher = pattern.matcher(Article);
        while (matcher.find()){
        	tempStrBuff = new StringBuffer(matcher.group());
			// The pattern always ends at "?", so this drops it: "<a href=\"/app/res?" is stored as
			// "<a href=\"/app/res".
			if(new String(tempStrBuff).endsWith("?")){
				tempStrBuff = new StringBuffer(tempStrBuff.substring(0,tempStrBuff.length() - 1));
			}
        	// 计数器自增1
			mis2ResShowLinkCount++;
			if (mis2ResShowLinkCount == 1) {
				mis2ResShowLink.append(tempStrBuff);
			} else {
				mis2ResShowLink.append("&&").append(tempStrBuff);
			}
        }
		 return true;
	 }
	/**
	 * Splits mis2ResURL back into anchors and, from each one, takes the text between "?" and the
	 * next double quote as its display parameters.
	 */
	public boolean getMis2ResShowParma(){
		if(mis2ResURL == null){
			throw new RuntimeException("获取系统资源的显示参数时，系统资源的HTML代码为空！");
		}
		//mis2ResShowParam中是存放获取到系统资源参数值的字符串
		if(mis2ResShowParam == null){
			mis2ResShowParam = new StringBuffer();
        }
		//定义系统资源HTML代码数组
		String[] mis2ResURLStrArray = new String(mis2ResURL).split("&&");
		//数组的长度
		int mis2ResCount = mis2ResURLStrArray.length;
		//定义临时截取参数值
		String tempShowParam = null;
		//定义提取系统资源参数的正则表达式
		Pattern pattern = Pattern.compile("\\?(.+?)\"");
		//定义系统资源匹配正则表达式的操作
		Matcher matcher = null;
		for(int i = 0;i < mis2ResCount;i++){
			// Example: "<a href=\"/app/res?resID=5\">R</a>" gives "?resID=5\"", which is trimmed
			// to "resID=5". An anchor quoted with single quotes has no such match.
			matcher = pattern.matcher(mis2ResURLStrArray[i]);
	        while (matcher.find()){
	        	tempShowParam = matcher.group();
	        	/*
	        	 * 去掉开头的"?"和末尾的双引号，即得到显示参数
	        	 */
	        	tempShowParam = tempShowParam.substring(1,tempShowParam.length()-1);
	        	// The separator depends on the anchor index, not on a counter. If the first anchor
	        	// has no match, the next entry still gets a leading "&&", and an anchor with two
	        	// matches adds two entries.
	        	if(i == 0){
	        		mis2ResShowParam.append(tempShowParam);
	        	}else{
	        		mis2ResShowParam.append("&&").append(tempShowParam);
	        	}
	        }
		}
		return true;
	 }
	
	/*
	 * 定义该方法提取图片的显示参数
	 * @return boolean
	 */
	public boolean getImageShowParam(){
		//判断文章格式化后的imageFileURL是否为空
		if(imageFileURL == null){
			throw new RuntimeException("获取图片的显示参数时，图片的HTML代码为空！");
		}
		//imageShowParam中是存放获取到图片资源参数值的字符串
		if(imageFileShowParam == null){
			imageFileShowParam = new StringBuffer();
        }
		//定义图片资源HTML代码数组
		String[] imageFileStr = new String(imageFileURL).split("&&");
		//数组的长度
		int imageFileLength = imageFileStr.length;
		//定义临时截取参数值
		String tempStringParam = null;
		//定义临时截取末尾参数
		String tempStrParam = null;
		//定义图片资源匹配正则表达式的操作
		Matcher matcher = null;
		//定义提取图片显示参数的正则表达式
		Pattern pattern = Pattern.compile("\\?(.+?)width=");
        // Each image tag from imageFileURL is scanned on its own, so one tag's parameters do not
        // run into the next.
        for(int i = 0;i < imageFileLength;i++){
        	//从图片HTML代码数组中提取从"?"开始的字符串
        	tempStringParam = imageFileStr[i];
        	matcher = pattern.matcher(tempStringParam);
        	while(matcher.find()){
        	    tempStrParam = matcher.group();
        	    // Drops the leading "?" and the last 8 characters: the quote, the space and
        	    // "width=". Example: "?imgName=a&floatOrder=b\" width=" becomes
        	    // "imgName=a&floatOrder=b". This relies on exactly one quote and one space before
        	    // width.
        	    tempStrParam = tempStrParam.substring(1, tempStrParam.length() - 8);
        	    // Uses the tag index as the separator rule, with the same effect as in
        	    // getMis2ResShowParma when a tag has zero or several matches.
        	    if(i == 0){
        	    	imageFileShowParam.append(tempStrParam);
        	    }else{
        	    	imageFileShowParam.append("&&").append(tempStrParam);
        	    }
        	}
        }
		return true;
	}
	/*
	 * 将各类资源依次插入到数据库
	 * 1、saveArticleResToDb------------将图片插入到数据库
	 * 2、saveMis2ResToDb---------------将平台资源插入到数据库
	 * 3、saveTheArticleToDB------------将整篇文章插入到数据库
	 */
	/*
	 * 将图片循环插入到数据库中
	 * @param String Article---------文章内容
	 * @param int resCount-----------建立的资源个数
	 * @param StringBuffer FilePathes--------文章中图片的文件名数组
	 * @param StringBuffer FileCodes--------文章中图片的文件Code数组
	 * @param StringBuffer FileOrders-----------文章中图片的文件顺序数组
	 * @param StringBuffer FileShowLinks--------显示的链接调用数组
	 * @param StringBuffer FileURLs-------------文章中图片的HTML代码数组
	 * @param StringBuffer FileShowParams----------显示的参数调用数组
	 * @param String keyName----------数据库主键参数名（如image_key）
	 * @return boolean
	 */
	public boolean saveArticleResToDb(String articleText,int resCount,StringBuffer FilePathes,StringBuffer FileCodes,
			                     StringBuffer FileOrders,StringBuffer FileShowLinks,StringBuffer FileURLs,
			                     StringBuffer FileShowParams,String keyName){
		//判断输入参数是否正确
		if(articleText == null){
			// Each list must hold at least resCount entries, or the indexing in the loop below
			// throws ArrayIndexOutOfBoundsException.
			throw new RuntimeException("资源入库时，Article参数不正确！");
		}
		if(FilePathes == null){
			throw new RuntimeException("资源入库时，FilePathes参数不正确！");
		}
		if(FileCodes == null){
			throw new RuntimeException("资源入库时，FileCodes参数不正确！");
		}
		if(FileOrders == null){
			throw new RuntimeException("资源入库时，FileOrders参数不正确！");
		}
		if(FileShowLinks == null){
			throw new RuntimeException("资源入库时，FileShowLinks参数不正确！");
		}
		if(FileURLs == null){
			throw new RuntimeException("资源入库时，FileURLs参数不正确！");
		}
		if(FileShowParams == null){
			throw new RuntimeException("资源入库时，FileShowParams参数不正确！");
		}
		//定义字符数组
		String filePath[] = null;          //每次资源的文件名数组
		String fileCode[] = null;          //每次资源的Code数组
		String fileOrder[] = null;         //每次资源的Order数组
		String fileShowLink[] = null;          //每次资源的显示链接数组
		String fileURL[] = null;          //每次资源的HTML数组
		String fileShowParam[] = null;    //每次资源的显示参数数组
		//初始化字符串
		if(FilePathes != null){
			// Example: "a.png&b.png" gives two names. An empty buffer splits to one empty string.
			filePath = new String(FilePathes).split("&");
		}
		if(FileCodes != null){
			fileCode = new String(FileCodes).split("&");
		}	
		if(FileOrders != null){
			fileOrder = new String(FileOrders).split("&");
		}
		if(FileShowLinks != null){
			// The HTML-bearing lists are split on "&&", because their entries contain single "&"
			// characters.
			fileShowLink = new String(FileShowLinks).split("&&");
		}
		if(FileURLs != null){
			fileURL = new String(FileURLs).split("&&");
		}
		if(FileShowParams != null){
			fileShowParam = new String(FileShowParams).split("&&");
		}
		//定义正文内容
		String theArticleContent = null;
		//定义数据库连接类
		DBAccess dba = new DBAccess();
		//定义以文章为模板的类
		Article[] article = new Article[resCount];
		//定义一个用于存放文章ID的字符数组
		String[] ArticleResID = null;
		try {
			// Reserves resCount ids from the sequence up front, one per row. The connection is
			// closed right away, and each later write opens its own.
			ArticleResID = dba.getSeq("t_res_article.p_affiliation_id", resCount);
		} catch (SQLException e) {
			e.printStackTrace();
			// Returning false writes no image rows; HandleModify ignores the result and continues
			// with the anchors and the full text.
			return false;
		}finally{
			if(dba != null){
				dba.close();
			}
		}
		//定义图片文件的"BLOB"对象
		FileInputStream fileContent = null;
		//定义图片存放的临时路径
		String serverFilePath = resPath;
		//判断是否更新正文的图片资源主键
		boolean updateArticleURL = false;
		// The statement after this works on the Article field, not on articleText. It replaces
		// each "&image_key...&" with one "&", e.g. "a.png&image_key=47&floatCode" becomes
		// "a.png&floatCode", so keys from an earlier save do not pile up.
		String tempKey = keyName;
		/*
		 * 将文章中已存在的资源主键参数去除，如：&image_key=47
		 */
		Article = Article.replaceAll("&"+tempKey + "(.+?)&","&");
		// Row i takes the i-th entry of every list, so all lists must follow the same image order.
		for(int i = 0;i < resCount;i++){
			article[i] = new Article();   //实例化article对象
			try {
			    //获取文件的输入流
				if(serverFilePath != null){
					// A missing file stops the whole save with false, after the ids were
					// already reserved.
					fileContent = new FileInputStream(serverFilePath+"/"+filePath[i]);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			//设置主键
			article[i].setP_affiliation_id(ArticleResID == null?null:ArticleResID[i]);
			article[i].setF_res_id(String.valueOf(this.resID));
			// "1" marks an image row; anchor rows and the full-text row both use "0".
			article[i].setAffiliation_type("1");
			// The open stream is passed with the row, and doSaveArticle sends it in its
			// bin_content update.
			article[i].setBin_content(fileContent);
			// The code was Base64-decoded in getImageCodes and is prefixed with the user id here,
			// e.g. user "u1" and code "C9" give "u1C9".
			article[i].setBin_filecode(fileCode==null?null:userInfo.getUserId()+fileCode[i]);
			article[i].setBin_filename(filePath==null?null:filePath[i]);
			article[i].setBin_filesuffix(filePath==null?null:this.getFileSuffix(filePath[i]));
			article[i].setBin_fileorder(fileOrder==null?null:fileOrder[i]);
			article[i].setBin_fileshowlink(fileShowLink==null?null:fileShowLink[i]);
			article[i].setBin_fileshowhtml(fileURL==null?null:fileURL[i]);
			article[i].setBin_fileshowparam(fileShowParam==null?null:fileShowParam[i]);
			// Re-encodes the decoded code so that it matches the form the code has in the article
			// text.
			String regFileCodeValue = fileCode[i];
			if(regFileCodeValue != null){
				regFileCodeValue = Base64Util.Base64Encode(regFileCodeValue);
			}
			// The search text is fixed to "&image_code=", whatever the configured code parameter
			// name. When it is found, "&image_key=<id>" is inserted in front of it in the Article
			// field.
			updateArticleURL = this.setResPrimaryKey(Article,"&image_code=" + regFileCodeValue, keyName + "=" + ArticleResID[i]);
		}
		//调用保存自定义文章方法
		doSaveArticle(article);
		return true;
	}
	/*
	 * 将平台资源循环插入到数据库中
	 * @param String Article---------文章内容
	 * @param int mis2Res_count-----------建立的资源个数
	 * @param StringBuffer mis2ResShowLink--------文章中平台资源的显示路径数组
	 * @param StringBuffer mis2ResURL-------------文章中平台资源显示的HTML代码数组
	 * @param StringBuffer mis2ResShowParam-------文章中平台资源的显示参数数组
	 * @return boolean
	 */
	public boolean saveMis2ResToDb(String articleText,int mis2Res_count,StringBuffer mis2ResShowLink,
			                     StringBuffer mis2ResURL,StringBuffer mis2ResShowParam){
		//判断输入参数是否正确
		if(articleText == null){
			throw new RuntimeException("资源入库时，Article参数不正确！");
		}
		if(mis2ResShowLink == null){
			throw new RuntimeException("资源入库时，FileShowLinks参数不正确！");
		}
		if(mis2ResURL == null){
			throw new RuntimeException("资源入库时，FileURLs参数不正确！");
		}
		if(mis2ResShowParam == null){
			throw new RuntimeException("资源入库时，FileShowParams参数不正确！");
		}
		//定义字符数组
		String fileShowLink[] = null;          //每次资源的显示链接数组
		String fileURL[] = null;          //每次资源的HTML数组
		String fileShowParam[] = null;    //每次资源的显示参数数组
		//初始化字符串
		if(mis2ResShowLink != null){
			// Lists are paired by position with the mis2Res_count anchors; a shorter list throws
			// in the loop.
			fileShowLink = new String(mis2ResShowLink).split("&&");
		}
		if(mis2ResURL != null){
			fileURL = new String(mis2ResURL).split("&&");
		}
		if(mis2ResShowParam != null){
			fileShowParam = new String(mis2ResShowParam).split("&&");
		}
		//定义数据库连接类
		DBAccess dba = new DBAccess();
		//定义以文章为模板的类
		Article[] article = new Article[mis2Res_count];
		//定义一个用于存放文章ID的字符数组
		String[] ArticleResID = null;
		try {
			// One sequence id per anchor, reserved before any insert.
			ArticleResID = dba.getSeq("t_res_article.p_affiliation_id", mis2Res_count);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}finally{
			if(dba != null){
				dba.close();
			}
		}
		for(int i = 0;i < mis2Res_count;i++){
			article[i] = new Article();   //实例化article对象
			//设置主键
			article[i].setP_affiliation_id(ArticleResID == null?null:ArticleResID[i]);
			article[i].setF_res_id(String.valueOf(this.resID));
			// Anchor rows and the full-text row both use type "0"; only the full-text row gets
			// text_content, set in doSaveTheArticle.
			article[i].setAffiliation_type("0");
			// Anchor rows carry no file data, only their link, HTML and parameters.
			article[i].setBin_content(null);
			article[i].setBin_filecode(null);
			article[i].setBin_filename(null);
			article[i].setBin_filesuffix(null);
			article[i].setBin_fileorder(null);
			article[i].setBin_fileshowlink(fileShowLink==null?null:fileShowLink[i]);
			article[i].setBin_fileshowhtml(fileURL==null?null:fileURL[i]);
			article[i].setBin_fileshowparam(fileShowParam==null?null:fileShowParam[i]);
		}
		//调用保存自定义文章方法
		doSaveArticle(article);
		return true;
	}
	/** 
	 * 将整篇自定义文章插入到数据库中
	 * @return boolean
	 */
	public boolean saveTheArticleToDB(){
		//判断参数是否正确
		if(Article == null){
			throw new RuntimeException("将整篇文章保存到数据库中时，文章为空！");
		}
		//获取服务器本地的IP地址
		String serverAdd = "localhost";
		try {
			serverAdd = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		if(Article.indexOf("http://localhost:") != -1){
			//将Article里面所有"http://localhost:"替换为服务器的IP地址
			Article = Article.replaceAll("http://localhost:","http://" + serverAdd + ":");
		}
		// The dots here are regex wildcards, since replaceAll takes a pattern. If the local host
		// lookup failed, serverAdd is still "localhost".
		if(Article.indexOf("http://127.0.0.1:") != -1){
			//将Article里面所有"http://127.0.0.1:"替换为服务器的IP地址
			Article = Article.replaceAll("http://127.0.0.1:","http://" + serverAdd + ":");
		}
		//定义以文章为模板的类
		Article[] article = new Article[1];
		DBAccess dba = null;
		String[] ArticleID = null;
		try {
			/*
			 * 实例化数据访问类对象
			 * 调用获取序列号方法
			 */
			dba = new DBAccess();
			article[0] = new Article();
			// One id is reserved for the single full-text row.
			ArticleID = dba.getSeq("t_res_article.p_affiliation_id",1);
			//设置ID
	    	article[0].setP_affiliation_id(ArticleID[0]);
	    	article[0].setF_res_id(String.valueOf(this.resID));
	    	article[0].setAffiliation_type("0");
				//设置文章内容
				article[0].setText_content(Article);
				//调用方法将自定义文章插入到数据库中
				doSaveTheArticle(article);
		} catch (Exception e) {
			// Any failure, including a failed id request, returns true with no row written.
			return true;
		}finally{
			if(dba != null){
				dba.close();
			}
		}
		return true;
	}
	/*
	 * 提取文件类型的后缀名
	 */
	public String getFileSuffix(String FileName){
		//判断输入参数是否正确
		if(FileName == null){
			throw new RuntimeException("获取文件后缀时，文件名为空！");
		}
		String FileSuffix = null;
		//截取文件名中最后一个"."及之后的部分，即后缀
		FileSuffix = FileName.substring(FileName.lastIndexOf("."));
		return FileSuffix;
	}
	/*
	 * 设置资源的主键
	 * 在文章中FileNameRegExp所在位置的前面插入"&"+key
	 * @param Article------------文章内容
	 * @param FileNameRegExp-----要查找的资源字符串
	 * @param key----------------主键参数（如image_key=47）
	 * @return true
	 */
	public boolean setResPrimaryKey(String Article,String FileNameRegExp,String key){
		//判断传入的参数是否正确
		if(Article == null || FileNameRegExp == null || key == null){
			// saveArticleResToDb passes the Article field each time, so every call builds on the
			// text left by the one before.
			throw new RuntimeException("设置资源的主键时，参数出错！");
		}
		// The "&" prefix makes the key one more query parameter when it is inserted before the
		// code pair.
		key = "&" + key;   //组合后的key
        //声明一个StringBuffer类对象，插入图片主键就是依靠这个StringBuffer类
		articleStrbuff = new StringBuffer(Article);
		/*
		 * keyIndex记录上一次查找到的FileNameRegExp末尾的位置
		 */
		if(articleStrbuff.indexOf(FileNameRegExp,keyIndex) != -1 ){
			// The guard looks for a match at or after keyIndex, but the position used is the first
			// match in the whole text. Example: "&image_code=Q" at 100 (13 chars) sets keyIndex to
			// 113, and "&image_key=47" is inserted at 100.
			keyIndex = articleStrbuff.indexOf(FileNameRegExp) + FileNameRegExp.length();
		    //将主键插入到FileNameRegExp的前面
			articleStrbuff.insert(keyIndex - FileNameRegExp.length(), key);
		}
		
		//将修改后的文章保存到成员变量中
		this.Article = new String(articleStrbuff);
		// articleStrbuff is static, so one buffer serves every instance; it is replaced on each
		// call, and only this copy keeps the result.
		return true;
	}
	/*
	 * 将自定义文章的资源插入到数据库中
	 * @return boolean
	 */
	public boolean doSaveArticle(Article[] article){
		if(article == null){
			throw new RuntimeException("资源入库时article数组为空！");
		}
		//实例化数据库类
		DBAccess dba = new DBAccess();
		try {
			// Parameters are added in exactly the order of the ten columns listed here.
			String sql = "insert into t_res_article(p_affiliation_id,f_res_id,affiliation_type,bin_filecode,bin_filename,bin_filesuffix,bin_fileorder,bin_fileshowlink,bin_fileshowhtml,bin_fileshowparam) values(?,?,?,?,?,?,?,?,?,?)";
			for(int i = 0;i < article.length;i++){
				//容器
				List<Object> params = new ArrayList<Object>();
				params.add(article[i].getP_affiliation_id());
				params.add(article[i].getF_res_id());
				params.add(article[i].getAffiliation_type());
				params.add(article[i].getBin_filecode());
				// Stored names are Base64-encoded, the reverse of the decoding in getImageFiles.
				params.add(article[i].getBin_filename() == null ? null : Base64Util.Base64Encode(article[i].getBin_filename()));
				params.add(article[i].getBin_filesuffix());
				params.add(article[i].getBin_fileorder());
				params.add(article[i].getBin_fileshowlink());
				params.add(article[i].getBin_fileshowhtml());
				params.add(article[i].getBin_fileshowparam());
				//执行SQL语句，存放基本数据
				dba.executeUpdate(sql,params);
				//向表T_RES_Article插入二进制文件
			    dba.executeUpdate("update t_res_article set bin_content=? where p_affiliation_id="+article[i].getP_affiliation_id()+" and f_res_id="+article[i].getF_res_id(), article[i].getBin_content());
			}
		} catch (Exception e) {
			// The first failing row ends the loop; rows before it have already been sent. The
			// method returns true either way.
			e.printStackTrace();
			return true;
		} finally{
			if(dba != null){
				dba.close();
			}
		}
      return true;
	}
	/*
	 * 将整篇自定义文章插入到数据库
	 * 只插入到t_res_article表中
	 *  
	 * @param article---------------一个Article类数组
	 * @return boolean
	 */
	public boolean doSaveTheArticle(Article[] article){
		//初始化返回值
		boolean success = true;
		//判断数组是否为空
		if(article == null){
			throw new RuntimeException("资源入库时article数组为空！");
		}
		//实例化数据库类
		DBAccess dba = new DBAccess();
		try {
			// Same two-step pattern as doSaveArticle: insert the key columns, then set
			// text_content.
			String sql = "insert into t_res_article(p_affiliation_id,f_res_id,affiliation_type) values(?,?,?)";
			for(int i = 0;i < article.length;i++){
				//容器
				List<Object> params = new ArrayList<Object>();
				// The text is stored Base64-encoded; a null text is stored as "".
				params.add(article[i].getP_affiliation_id());
				params.add(article[i].getF_res_id());
				params.add(article[i].getAffiliation_type());
				//执行SQL语句，存放基本数据
				dba.executeUpdate(sql, params);
				//向表T_RES_Article插入正文内容
			    dba.executeUpdate("update t_res_article set text_content=? where p_affiliation_id="+article[i].getP_affiliation_id()+" and f_res_id="+article[i].getF_res_id(), article[i].getText_content()==null?"":Base64Util.Base64Encode(article[i].getText_content()));
			}
		} catch (Exception e) {
			// Errors are printed and success stays true.
			e.printStackTrace();
		}finally{
			if(dba != null){
				dba.close();
			}
		}
		return success;
	}
	//将修改的自定义文章属性同步到数据库的T_RES表中，包括排序、名称、描述、是否有批注、创建者和路径存放形式
	public boolean modifyArticleToTRes(ArticleRes articleRes){
		DBAccess dba = null;
		String articleResID = null;		    //自定义文章ID
		String articleOrder = null;		    //自定义文章排序
		String articleFatherID = null;		//自定义文章父亲ID
		String articleResType = null;		//自定义文章类型
		String articleResName = null;		//自定义文章名称
		String articleResDesc = null;		//自定义文章描述
		String articleResPath = null;       //自定义文章路径
		String articleResHasPostil = null;  //自定义文章是否有批注
		String articleIsAbsolute = null;    //自定义文章路径是否为绝对路径
		// These defaults are overwritten below by the values from articleRes, including null ones.
		String articleIsMenu = "0";         //自定义文章是否为菜单，默认为"0"
		String articleIsEncodepath = null;  //自定义文章的路径存放形式ENCODEPATH
		String sys_statu = "1";             //自定义文章状态,默认是"1"
		String articleHasArg ="0";          //自定义文章是否有参数，默认是"0"
		String articleShowleaf = null;      //自定义文章显示的方式
		String articleUrltarget = null;     //自定义文章打开的方式
		String articleResisLeaf = null;     //自定义文章是否是叶子节点
		String articleResCreator = null;    //自定义文章是哪个用户创建的
		//设置自定义文章内容
		try {
			// A null articleRes throws a NullPointerException here; only SQLException is caught,
			// so it escapes after the finally block runs with dba still null.
			articleResID = articleRes.getArticleResID();
			articleOrder = articleRes.getArticleOrder();
			articleFatherID = articleRes.getArticleFatherID();
			articleResType = articleRes.getArticleResType();
			articleResName = articleRes.getArticleResName();
			articleResDesc = articleRes.getArticleResDesc();
			articleResPath = articleRes.getArticleResPath();
			articleResHasPostil = articleRes.getRes_HasPostil();
			articleIsAbsolute = articleRes.getArticleIsAbsolute();
			articleIsMenu = articleRes.getArticleIsMenu();
			articleIsEncodepath = articleRes.getArticleIsEncodepath();
			sys_statu = articleRes.getArticleStatu();
			articleHasArg = articleRes.getArticleHasarg();
			articleShowleaf = articleRes.getArticleShowleaf();
			articleUrltarget = articleRes.getArticleUrltarget();
			articleResisLeaf = articleRes.getArticleResisLeaf();
			articleResCreator = articleRes.getArticleResCreator();
			String sql = "";
			//实例化数据访问类对象
		    dba = new DBAccess();
		    // The row is chosen by the id held in articleRes, not by the resID passed to
		    // HandleModify. Only six columns are updated; the other values read above are not
		    // written.
		    sql = "update t_res set res_order=?,res_name=?,res_des=?,res_haspostil=?,res_creator=?,res_isencodepath=? where res_id=?";
		    List<Object> paramsRes = new ArrayList<Object>();
			paramsRes.add(articleOrder);
			paramsRes.add(articleResName);
			paramsRes.add(articleResDesc);
			paramsRes.add(articleResHasPostil);
			paramsRes.add(articleResCreator);
			paramsRes.add(articleIsEncodepath);
			paramsRes.add(articleResID);
			dba.executeUpdate(sql,paramsRes);
		} catch (SQLException e) {
			// Rolls back the update and returns true, so the caller sees no failure.
			dba.rollback();
			e.printStackTrace();
			return true;
		}finally{
			if(dba != null){
				dba.close();
			}
		}
	  return true;
	}
	/**
	 * Deletes a directory depth first: files through deleteFile, subdirectories by recursion, then
	 * the directory itself. It stops at the first failure and returns false.
	 */
	public static boolean deleteTempDir(String dir){
		//若dir未以文件分隔符结尾
		if(!dir.endsWith(File.separator)){
			// A trailing separator is added only for the existence check and the messages; a null
			// dir throws a NullPointerException here.
			dir = dir + File.separator;
		}
		File dirFile = new File(dir);
		// A missing path, or one that is a file, returns false without deleting anything.
		if(!dirFile.exists() || !dirFile.isDirectory()){
			System.out.println("删除目录失败"+dir+"目录不存在！");
			return false;
		}
		boolean flag = true;
		File[]	files=	dirFile.listFiles();
		for(int i=0;i<files.length;i++){
			if(files[i].isFile()){
				flag=	deleteFile(files[i].getAbsolutePath());
				// Breaking here leaves the remaining entries in place, and the final delete is
				// skipped.
				if(!flag) break;
			}else{
				flag=	deleteTempDir(files[i].getAbsolutePath());
				if(!flag) break;
			}
		}
		if(!flag){
			System.out.println("删除目录失败");
			return  false;
		}
		// The delete succeeds only once the directory is empty, so the loop must clear it first.
		if(dirFile.delete()){
			return true;
		}else{
			System.out.println("删除目录"+dir+"失败！");
			return false;
		}
	}
	public static boolean deleteFile(String fileName){
		File file=  new File(fileName);
	    // The result of delete() is not checked, so true only means the path was an existing file
	    // when tested.
	    if(file.isFile()&& file.exists()){
	    	file.delete();
	    	return true;
	    }else{
	    	System.out.println("删除单个文件"+fileName+"失败！");
	    	return false;
	    }
	}
}
