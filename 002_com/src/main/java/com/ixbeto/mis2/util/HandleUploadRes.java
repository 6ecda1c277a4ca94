/*
 * Takes an uploaded HTML article and records the images and links it contains as rows of
 * t_res_article. It then stores the article text as its own row, adds a t_res row for the article,
 * and deletes the local cache directory. Handle drives the whole run: it keeps the article,
 * resource ID and user in fields and calls the image collectors only when the text contains "<img"
 * and the link collectors only when it contains "<a href". The collectors share state through
 * StringBuffer fields, joining entries with "&" (file names, codes, orders) or "&&" (HTML, show
 * links, parameters). The save methods split those buffers and pair them up by position, so entry
 * i in every buffer is read as the same resource.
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
 * 处理自定义文章上传的资源文件
 *
 */
public class HandleUploadRes{


	//根据信息发布ID得到该条信息发布的资源fileid
	private int resID = 0;
	//当前用户信息
	private UserInfo userInfo = null;
	//资源本地缓存存放路径
	private String resPath = null;
	//文章中各个图片的文件名，其间用&间隔，imageFilePathes格式为：**.jpg&**.jpg&**.jpg
	private  StringBuffer imageFilePathes = null;
	//存放图片数据信息的code，(其间用&间隔)
	private  StringBuffer imageFileCodes = null;
	//存放图片数据信息的order，(其间用&间隔)
	private  StringBuffer imageFileOrders = null;
	//用于存放文章中所有图片的信息，("&&"间隔)
	private  StringBuffer imageFileURL = null;
	//每一个图片的链接处理路径(如<img src = 'servletPath?path'/>)，其间用&&间隔
	private  StringBuffer imageFileShowLink = null;
	//图片处理servlet的配置参数
	private String[] imageServletParams = null;
	//各个图片的显示参数,其间用&&间隔
	private StringBuffer imageFileShowParam = null;

	//文章中各个平台资源文件的名称(code)，存放时其间用&间隔
	private StringBuffer mis2ResFilePathes = null;
	//存放平台资源的code，(其间用&间隔)
	private  StringBuffer mis2ResFileCodes = null;
	//存放平台资源的order，(其间用&间隔)
	private  StringBuffer mis2ResFileOrders = null;
	//用于存放文章中平台资源的信息，("&&"间隔)
	private  StringBuffer mis2ResURL = null;
	//平台资源的链接处理路径，其间用&&间隔
	private  StringBuffer mis2ResShowLink = null;	
	//平台资源的配置参数
	private String[] mis2ResServletParams = null;
	//各个平台资源的显示参数，其间用&&间隔
	private StringBuffer mis2ResShowParam = null; 


	//文章中图片的个数
	private int image_count = 0;
	//文章中imageCode的个数
	private int imageCode_count = 0;
	//文章中imageorder的个数
	private int imageOrder_count = 0;
	//文章中平台资源的真实个数
	private int mis2Res_count = 0;
	//文章中平台资源的code的个数
	private int mis2ResCode_count = 0;
	//文章中平台资源的order的个数
	private int mis2ResOrder_count = 0;

	/**
	 * resPath is the directory that saveArticleResToDb reads image files from, and the directory
	 * Handle deletes after saving.
	 */
	public HandleUploadRes(String resPath)
	{
		this.resPath = resPath;
	}

	/**
	 * 函数功能：获取所有的资源文件
	 * @param Article 文章内容
	 * @return
	 */
	public boolean Handle(String Article,String resID,UserInfo userInfo,ArticleRes articleRes)
	{	
		//检查输入参数
		if( Article == null || resID == null || userInfo == null )
			throw new RuntimeException("\u5904\u7406\u81ea\u5b9a\u4e49\u6587\u7ae0\u65f6\uff0c\u8f93\u5165\u53c2\u6570\u9519\u8bef\uff01");

		// Stays "localhost" if the host lookup below fails, so the rewrite then maps loopback
		// links back to "localhost".
		String serverAdd = "localhost";

		try
		{
			// Takes the textual IP of this machine, so stored links point to an address other
			// clients can reach, not to a loopback host.
			serverAdd = InetAddress.getLocalHost().getHostAddress();
		}catch(UnknownHostException e)
		{
			// A failed lookup is only printed; processing goes on with the default address.
			e.printStackTrace();
		}

		if( Article.indexOf("http://localhost:") != -1 )
			Article = Article.replaceAll("http://localhost:","http://"+serverAdd+":");
		if( Article.indexOf("http://127.0.0.1:") != -1 )
			Article = Article.replaceAll("http://127.0.0.1:","http://"+serverAdd+":");
		
		//得到信息发布的资源fileid

		this.Article = Article;
		// The field is set here, but saveArticleToTRes takes the resource data from its argument.
		this.articleRes = articleRes;
		// Image name and code buffers are rebuilt on each call, while the URL, show-link and
		// parameter buffers are created once and then appended to.
		imageFilePathes = new StringBuffer();
		imageFileCodes = new StringBuffer();

		// A resource ID that is not numeric throws NumberFormatException here, before any database
		// write.
		this.resID = Integer.parseInt(resID);
		this.userInfo = userInfo;

		//得到所有的图片
		if( Article.indexOf("<img") != -1 )
		{
			// Must run before saving, since saveArticleResToDb takes its counts and entries from
			// the fields filled here. Saving also rewrites this.Article by inserting a key before
			// each image code.
			getAllImageRes();
			//将图片存入到数据库中
			saveArticleResToDb(Article,image_count,imageFilePathes,imageFileCodes,imageFileOrders,imageFileShowLink,imageFileURL,imageFileShowParam,"image_key");
		}

		//得到所有相关系统的资源
		if( Article.indexOf("<a href") != -1 )	
		{
			// This runs after the image step, so it reads this.Article with the image keys already
			// inserted. The text that saveTheArticleToDB stores later carries those keys.
			getAllMis2Res();
			//将平台资源存入到数据库中
			saveMis2ResToDb(Article,mis2Res_count,mis2ResShowLink,mis2ResURL,mis2ResShowParam);
		}

		//将文章保存到数据库中
		saveTheArticleToDB();
		
		
		//将文章表添加到资源表中
		saveArticleToTRes(articleRes);

		//删除导入的文章内容中的临时文件
		deleteTempDir(resPath);

		// True is returned whenever no exception escapes; the boolean results of the steps above
		// are not checked.
		return true;
	}//end Handle


	/**
	 * 函数功能：获取所有图片信息
	 * @return
	 */
	public boolean getAllImageRes()
	{
		// success is never changed, so this method returns true unless a step throws.
		boolean success = true;

		//得到图片处理的各个参数
		imageServletParams = getServletParams("conf_imageServlet");
			//得到所有的图片文件名
			getImageFiles(Article,imageServletParams);
			//得到文章中各个图片的imagecode信息
			getImageCodes(Article,imageServletParams);
			//得到文章中各个图片的imageorder信息
			getImageOrders(Article,imageServletParams);
			//得到文章中各个图片的HTML代码
			getArticleImageURL(Article);
			//得到文章中各个图片的显示路径，<img src = 包括其后的所有属性为图片的显示路径
			getImageShowLink(Article);
			//得到各个图片的显示参数
			getImageShowParam();
		// getArticleImageURL has to run before getImageShowLink and getImageShowParam, because
		// both throw when imageFileURL is still null.
		return success;
	}//end getAllImageRes

	/**
	 * 函数功能：得到文章中所有的平台资源
	 * @return
	 */
	public boolean getAllMis2Res()
	{
		// getMis2ResURL has to come first: it fills mis2ResURL and mis2Res_count, which the
		// show-link and parameter steps and Handle all depend on.
		boolean success = true;

				//得到各个平台资源的HTML代码
				getMis2ResURL(Article);

				//得到各个平台资源的显示路径,形如<A HREF =中包含的处理资源的URL
				getMis2ResShowLink(Article);

				//得到各个平台资源的显示参数
				getMis2ResShowParma();
		return success;
	}//end getAllMis2Res


	/**
	 * 函数功能：得到指定配置文件的所有相关参数。
	 * @param conf_servlet 
	 * @return
	 */
	public String[] getServletParams(String conf_servlet)
	{	
		String[] result = null;
		// A null setting name gives null, and the image collectors then throw on the null array.
		if(conf_servlet == null)	return null;
		// The raw value of the named setting is read through ReadConfInfo; a missing setting also
		// gives null.
		String servletInfo= ReadConfInfo.getPropery(conf_servlet);
		if( servletInfo == null )  return null;
		// The value is split on commas, so "s,p,c,o" gives {"s","p","c","o"}. Index 0 is used as
		// the servlet name, 1 as the path parameter, 2 as the code parameter and 3 as the order
		// parameter.
		result = servletInfo.split(",");

		return result;
	}//end getServletParams

	/**
	 * 函数功能：获得文章中所有图片的文件名
	 * @param Article:文章内容
	 * @param imageServletParams:图片配置文件的参数
	 * @return:成功返回true，失败返回false
	 */
	public boolean getImageFiles(String Article, String[] imageServletParams)
	{
	    // Both arguments are required; a null here throws a RuntimeException instead of returning
	    // false.
	    if(Article == null || imageServletParams == null )
			throw new RuntimeException("\u63d0\u53d6\u6587\u7ae0\u4e2d\u56fe\u7247\u6587\u4ef6\u65f6\u53c2\u6570\u9519\u8bef\uff01");
		
		// Fewer than four values means the code or order parameter names would be missing, so the
		// configuration is rejected up front.
		if( imageServletParams.length < 4 )
			throw new RuntimeException("misInitConfig.xml\u4e2dconf_imageServlet\u8282\u70b9\u914d\u7f6e\u9519\u8bef\uff01");
		
	    // Handle has already created this buffer, so this only covers direct calls made without
	    // Handle.
	    if(imageFilePathes == null)	   imageFilePathes = new StringBuffer();
	    
	    String servletName = imageServletParams[0];
	    String paramPath = imageServletParams[1];	   
		String imageName = "";
		int pathLength = 0;
		// Counts the characters to skip at the front of each match: the servlet name, the path
		// parameter name, and 2 for the "?" and "=".
		pathLength = servletName.length() + paramPath.length()+2;
	    // The configured names go into the regex without quoting, so any regex metacharacters in
	    // them are interpreted as regex syntax. The lazy group ends at the first "&" after the
	    // value.
	    Pattern pattern = Pattern.compile(servletName+"\\?"+paramPath+"=(.+?)&");
		Matcher matcher = pattern.matcher(Article);
		
		while( matcher.find() )
		{
			imageName = matcher.group();
			// Spaces and quote characters are removed before the fixed-offset cut below.
			imageName = imageName.replaceAll(" ","");
			imageName = imageName.replaceAll("'","");
			imageName = imageName.replaceAll("\"","");

			// With servlet "S" and parameter "p", the match "S?p=VAL&" has pathLength 1+1+2=4.
			// substring(4, 8-1) leaves "VAL", the text between "=" and the trailing "&".
			imageName = imageName.substring(pathLength,imageName.length()-1);
			// The path value arrives Base64 encoded and is decoded with Base64Util before the
			// directory part is removed.
			imageName = Base64Util.Base64Decode(imageName);

			// Only the last path segment is kept, for either separator, so "a/b\c.jpg" becomes
			// "c.jpg". That bare name is later joined with resPath to open the file.
			if( imageName.indexOf("/") != -1 )
				imageName = imageName.substring(imageName.lastIndexOf("/")+1);
			if( imageName.indexOf("\\") != -1)
				imageName = imageName.substring(imageName.lastIndexOf("\\")+1);
			
			// image_count is a field that is never reset. Handle passes it to saveArticleResToDb
			// as the number of image rows to create.
			image_count++;
			// The first entry gets no separator, so the buffer reads "x.jpg&y.jpg".
			if(image_count == 1)
				
				imageFilePathes.append(imageName);
			else
			    
				imageFilePathes.append("&").append(imageName);
		}
		return true;
	}//end getImageFiles
	


	public void getSelectImages()
	{
		
	}
	
	
	
	
	
	
	

	/**
	 * 函数功能：获得文章中图片的各个code
	 * @param Article
	 * @param imageServletParams
	 * @return:成功返回true,失败返回false
	 */
	public boolean getImageCodes(String Article,String[] imageServletParams)
	{
		if(Article == null || imageServletParams == null )
			throw new RuntimeException("\u63d0\u53d6\u56fe\u7247Code\u65f6\u53c2\u6570\u51fa\u9519\uff01");
		
		if( imageServletParams.length < 4 )
			throw new RuntimeException("misInitConfig.xml\u4e2dconf_imageServlet\u8282\u70b9\u914d\u7f6e\u9519\u8bef\uff01");
		
	    // The buffer is replaced on each call, but imageCode_count keeps its value, and that count
	    // decides whether a leading "&" is written.
	    imageFileCodes = new StringBuffer();

		String paramCode = imageServletParams[2];		
		String imageCode = "";
		int imageCodeLength = 0;
		// Skips the leading "&", the parameter name and "=". With parameter "c", the match
		// "&c=VAL&" has length 7, and substring(3, 6) gives "VAL".
		imageCodeLength= paramCode.length()+2;
		// A code is read only when another "&" parameter follows it in the same text; a code at
		// the end of a URL does not match.
		Pattern pattern = Pattern.compile("&"+paramCode+ "=(.+?)\\&");
		Matcher matcher = pattern.matcher(Article);
		
		while(matcher.find())
		{	
			imageCode = matcher.group();
			imageCode = imageCode.replaceAll(" ","");
			imageCode = imageCode.replaceAll("'","");
			imageCode = imageCode.replaceAll("\"","");

			imageCode = imageCode.substring(imageCodeLength,imageCode.length()-1);
			// Codes are stored decoded. saveArticleResToDb encodes them again to find their place
			// in the article.
			imageCode = Base64Util.Base64Decode(imageCode);
			imageCode_count++;
			if(imageCode_count == 1)
				imageFileCodes.append(imageCode);
			else
			    imageFileCodes.append("&").append(imageCode);
		}
		return true;
	}//end getImageCodes
	
	/**
	 * Works like getImageCodes, but reads the platform-resource setting names and keeps each code
	 * as it appears, without Base64 decoding.
	 */
	public boolean getMis2ResCodes(String Article,String[] mis2ResServletParams)
	{
		if(Article == null || mis2ResServletParams == null )
			throw new RuntimeException("\u63d0\u53d6\u5e73\u53f0\u8d44\u6e90Code\u65f6\u53c2\u6570\u51fa\u9519\uff01");
		
		if( mis2ResServletParams.length < 4 )
			throw new RuntimeException("misInitConfig.xml\u4e2dconf_mis2ResServlet\u8282\u70b9\u914d\u7f6e\u9519\u8bef\uff01");
		
	    mis2ResFileCodes = new StringBuffer();

		String paramCode = mis2ResServletParams[2];		
		String mis2ResCode = "";
		int mis2ResCodeLength = 0;
		// As in getImageCodes, the length of the parameter name plus 2 covers the leading "&" and
		// the "=".
		mis2ResCodeLength= paramCode.length()+2;
		Pattern pattern = Pattern.compile("&"+paramCode+ "=(.+?)\\&");
		Matcher matcher = pattern.matcher(Article);
		
		while(matcher.find())
		{	
			mis2ResCode = matcher.group();
			mis2ResCode = mis2ResCode.replaceAll(" ","");
			mis2ResCode = mis2ResCode.replaceAll("'","");
			mis2ResCode = mis2ResCode.replaceAll("\"","");

			// Cuts off the "&"+name+"=" prefix and the trailing "&" found by the pattern.
			mis2ResCode = mis2ResCode.substring(mis2ResCodeLength,mis2ResCode.length()-1);

			mis2ResCode_count++;
			if(mis2ResCode_count == 1)
				mis2ResFileCodes.append(mis2ResCode);
			else
			    mis2ResFileCodes.append("&").append(mis2ResCode);
		}
		return true;
	}//end getMis2ResCodes
	
	
	
	
	
	
	

	/**
	 * 函数功能：获得文章中图片的各个orders
	 * @param Article
	 * @param imageServletParams
	 * @return:成功返回true,失败返回false
	 */
	public boolean getImageOrders(String Article,String[] imageServletParams)
	{
		if(Article == null || imageServletParams == null )
			throw new RuntimeException("\u63d0\u53d6\u56fe\u7247Orders\u65f6\u53c2\u6570\u51fa\u9519\uff01");
		
		if( imageServletParams.length < 4 )
			throw new RuntimeException("misInitConfig.xml\u4e2dconf_imageServlet\u8282\u70b9\u914d\u7f6e\u9519\u8bef\uff01");
		
	    imageFileOrders = new StringBuffer();

		// Index 3 of the configuration holds the order parameter name that the pattern below
		// searches for.
		String paramOrder = imageServletParams[3];
		
		String imageOrder = "";
		int imageOrderLength = 0;
		imageOrderLength = paramOrder.length()+2;
		// The order value must be followed by whitespace and then "width", so orders are only
		// found in tags where a width attribute follows the URL.
		Pattern pattern = Pattern.compile("&"+paramOrder+"=(.+?)\\swidth");
		Matcher matcher = pattern.matcher(Article);
		
		while(matcher.find())
		{
			imageOrder = matcher.group();
			imageOrder = imageOrder.replaceAll(" ","");
			imageOrder = imageOrder.replaceAll("'","");
			// Removing the quote is what makes the fixed cut of 5 correct. In `&o=MQ==" width` the
			// quote and space go, leaving "&o=MQ==width" (12 characters), and substring(3, 7)
			// gives "MQ==".
			imageOrder = imageOrder.replaceAll("\"","");			
			// 5 is the length of "width", which ends every match once the whitespace before it has
			// been removed.
			imageOrder = imageOrder.substring(imageOrderLength,imageOrder.length()-5);
			// Orders are Base64 decoded, like file names and codes.
			imageOrder = Base64Util.Base64Decode(imageOrder);
			imageOrder_count++;

			if(imageOrder_count == 1)
				imageFileOrders.append(imageOrder);
			else
			    imageFileOrders.append("&").append(imageOrder);
		}
		return true;
	}//end getImageOrders
	
	
	
	
	
	
	

	/**
	 * 函数功能：获得文章中平台资源的各个orders
	 * @param Article
	 * @param mis2ResServletParams
	 * @return:成功返回true,失败返回false
	 */
	public boolean getMis2ResOrders(String Article,String[] mis2ResServletParams)
	{
		if(Article == null || mis2ResServletParams == null )
			throw new RuntimeException("\u63d0\u53d6\u5e73\u53f0\u8d44\u6e90Order\u65f6\u53c2\u6570\u51fa\u9519\uff01");
		
		if( mis2ResServletParams.length < 4 )
			throw new RuntimeException("misInitConfig.xml\u4e2dconf_mis2ResServlet\u8282\u70b9\u914d\u7f6e\u9519\u8bef\uff01");
		
	    // The buffer is replaced on each call, while mis2ResOrder_count carries over from earlier
	    // calls.
	    mis2ResFileOrders = new StringBuffer();

		String paramOrder = mis2ResServletParams[3];
		
		String mis2ResOrder = "";
		int mis2ResOrderLength = 0;
		mis2ResOrderLength = paramOrder.length()+2;
		// Uses the same "value then whitespace then width" pattern as getImageOrders, applied to
		// the platform-resource order parameter name.
		Pattern pattern = Pattern.compile("&"+paramOrder+"=(.+?)\\swidth");
		Matcher matcher = pattern.matcher(Article);
		
		while(matcher.find())
		{
			mis2ResOrder = matcher.group();
			mis2ResOrder = mis2ResOrder.replaceAll(" ","");
			mis2ResOrder = mis2ResOrder.replaceAll("'","");
			mis2ResOrder = mis2ResOrder.replaceAll("\"","");			
			// The length of the name plus 2 skips "&", the name and "="; the last 5 characters are
			// "width". The value is kept as it appears, without decoding.
			mis2ResOrder = mis2ResOrder.substring(mis2ResOrderLength,mis2ResOrder.length()-5);

			mis2ResOrder_count++;

			if(mis2ResOrder_count == 1)
				mis2ResFileOrders.append(mis2ResOrder);
			else
			    mis2ResFileOrders.append("&").append(mis2ResOrder);
		}
		return true;
	}//end getMis2ResOrders
	
	
	
	
	
	

	/**
	 * 函数功能：获得文章中各个图片的HTML语句
	 * @param Article
	 * @return
	 */
	public boolean getArticleImageURL(String Article)
	{

		// imageServletParams is only checked here, not used, so getAllImageRes must have loaded it
		// first.
		if(Article == null || imageServletParams == null )
			throw new RuntimeException("\u63d0\u53d6\u56fe\u7247\u7684HTML\u4ee3\u7801\u65f6\u53c2\u6570\u51fa\u9519\uff01");
		
		if(imageFileURL==null)		    
			imageFileURL = new StringBuffer();
		int imageCount = 0;
		StringBuffer ArticleStrBuff = new StringBuffer(Article);
		int endIndex = 0;
		// Each pass copies from an "<img" up to and including the next "/>", then continues
		// searching 2 characters after that "/>".
		for(int startIndex = 0;ArticleStrBuff.indexOf("<img",startIndex)!=-1;startIndex=endIndex+2) 
		{
			imageCount++;
			// Tags must be self-closing. If no "/>" follows an "<img", endIndex is -1 and the
			// substring call below throws StringIndexOutOfBoundsException.
			endIndex = ArticleStrBuff.indexOf("/>",startIndex);
			// imageCount is local, so only within this call does it decide whether "&&" is written
			// first.
			if(imageCount==1)
				imageFileURL.append(ArticleStrBuff.substring(ArticleStrBuff.indexOf("<img",startIndex),endIndex+2));
			else
				imageFileURL.append("&&").append(ArticleStrBuff.substring(ArticleStrBuff.indexOf("<img",startIndex),endIndex+2));

		}
		
		return true;
	}//end getArticleImageURL
	
	
	
	
	


	/**
	 * 函数功能：获得文章中相关系统的资源的URL信息
	 * @param Article
	 * @return
	 */
	public boolean getMis2ResURL(String Article)
	{
		if(Article == null)
			throw new RuntimeException("\u63d0\u53d6\u5e73\u53f0\u8d44\u6e90HTML\u4ee3\u7801\u65f6\u53c2\u6570\u51fa\u9519\uff01");
		

		if(mis2ResURL==null)		    
			mis2ResURL = new StringBuffer();
		StringBuffer ArticleStrBuff = new StringBuffer(Article);
		StringBuffer tempStrBuff = new StringBuffer();
		int endIndex = 0;
		// The loop only looks for "<a href=" with no space before "=", then jumps 4 characters
		// past each "</a>".
		for(int startIndex = 0;ArticleStrBuff.indexOf("<a href=",startIndex) != -1;startIndex=endIndex+4) 
		{
			// An anchor with no later "</a>" gives endIndex -1, and the substring call then
			// throws.
			endIndex = ArticleStrBuff.indexOf("</a>",startIndex);
			//通过startIndex，endIndex获取文章中的一整个链接HTML语句
			tempStrBuff = new StringBuffer(ArticleStrBuff.substring(ArticleStrBuff.indexOf("<a href",startIndex),endIndex+4));
			// mis2Res_count is a field; it becomes the number of rows that saveMis2ResToDb
			// inserts.
			mis2Res_count++;
			if(mis2Res_count == 1)
				mis2ResURL.append(tempStrBuff);
			else
		        mis2ResURL.append("&&").append(tempStrBuff);
		}
		
		return true;
	}//end getMis2ResURL





	/**
	 * 函数功能：从文章中获得图片的显示路径
	 * @param Article
	 * @return
	 */
	public boolean getImageShowLink(String Article)
	{

		if(Article == null )
			throw new RuntimeException("\u63d0\u53d6\u56fe\u7247\u7684\u94fe\u63a5\u5904\u7406\u8def\u5f84\u65f6\u53c2\u6570\u51fa\u9519\uff01");
		// getArticleImageURL must have run first; this check guards that order even though the
		// buffer is not read below.
		if(imageFileURL == null )
			throw new RuntimeException("\u63d0\u53d6\u56fe\u7247\u7684\u94fe\u63a5\u5904\u7406\u8def\u5f84\u65f6\uff0c\u56fe\u7247\u7684HTML\u4ee3\u7801\u4e3a\u7a7a\uff01");
		
		if(imageFileShowLink==null)		    
			imageFileShowLink = new StringBuffer();
		int imageShowLinkCount = 0;
		// Matches from "<img" up to and including the first occurrence of the servlet name. So
		// `<img src="S?p=...` gives `<img src="S`, the prefix that links the tag to the image
		// servlet. "." does not match line breaks, so a tag split across lines is not found.
		Pattern pattern = Pattern.compile("<img(.+?)"+ imageServletParams[0]);
		Matcher matcher = pattern.matcher(Article);
		
		while(matcher.find())
		{
			imageShowLinkCount ++;
			if(imageShowLinkCount == 1)
				imageFileShowLink.append(matcher.group());
			else
			    imageFileShowLink.append("&&").append(matcher.group());
		}
		return true;
	}//end getImageShowLink
	
	
	
	
	


	/**
	 * 函数功能：获得平台资源的显示路径
	 * @param Article
	 * @return
	 */
	public boolean getMis2ResShowLink(String Article)
	{
		if(Article == null )
			throw new RuntimeException("\u83b7\u53d6\u5e73\u53f0\u8d44\u6e90\u7684\u94fe\u63a5\u5904\u7406\u8def\u5f84\u65f6\u53c2\u6570\u51fa\u9519\uff01");
		// mis2ResURL must have been filled by getMis2ResURL before this runs.
		if( mis2ResURL == null )
			throw new RuntimeException("\u83b7\u53d6\u5e73\u53f0\u8d44\u6e90\u7684\u94fe\u63a5\u5904\u7406\u8def\u5f84\u65f6,\u5e73\u53f0\u8d44\u6e90\u7684HTML\u4ee3\u7801\u4e3a\u7a7a\uff01");

		if(mis2ResShowLink==null)		    
			mis2ResShowLink = new StringBuffer();
		
		int mis2ResShowLinkCount = 0;
		StringBuffer tempStrBuff = new StringBuffer();
		// Lazily matches from "<a href" to the first "/" and then to the first "?". `<a
		// href="/app/x?id=1">` gives `<a href="/app/x?`.
		Pattern pattern = Pattern.compile("<a href(.+?)/(.+?)\\?");
		Matcher matcher = pattern.matcher(Article);

		while(matcher.find())
		{		
			tempStrBuff = new StringBuffer(matcher.group());
			// The pattern always ends with "?", so this always cuts it off, leaving `<a
			// href="/app/x` in the example.
			if(new String(tempStrBuff).endsWith("?"))
				tempStrBuff = new StringBuffer(tempStrBuff.substring(0,tempStrBuff.length()-1));
			//以&&为连接符连接
			mis2ResShowLinkCount ++;
		    if(mis2ResShowLinkCount == 1)
		    	mis2ResShowLink.append(tempStrBuff);
			else
	            mis2ResShowLink.append("&&").append(tempStrBuff);		    
		}
		
		return true;
	}//end getMis2ResShowLink
	
	
	
	
	
	

	/**
	 * 函数功能：获得系统资源的显示参数
	 * @return 成功true，失败false
	 */
	public boolean getMis2ResShowParma()
	{
		//如果各个平台资源的HTML代码为空
		if( mis2ResURL == null )
			throw new RuntimeException("\u83b7\u53d6\u7cfb\u7edf\u8d44\u6e90\u7684\u663e\u793a\u53c2\u6570\u65f6\uff0c\u7cfb\u7edf\u8d44\u6e90\u7684HTML\u4ee3\u7801\u4e3a\u7a7a\uff01");
			
		if(mis2ResShowParam==null)
			mis2ResShowParam = new  StringBuffer();

		// Works on each stored anchor separately, so a match cannot run from one anchor into the
		// next.
		String[] mis2ResURLStrArray = new String(mis2ResURL).split("&&");
		int mis2ResCount = mis2ResURLStrArray.length;

		String tempShowParam = null;
		// Captures from "?" to the next double quote, so only double-quoted href values give a
		// parameter string.
		Pattern pattern = Pattern.compile("\\?(.+?)\"");
		Matcher matcher = null;

		for(int i=0;i<mis2ResCount;i++)
		{

			matcher = pattern.matcher(mis2ResURLStrArray[i]);
			while(matcher.find())
			{
		    	tempShowParam = matcher.group();
		    	// Drops the leading "?" and the closing quote, so `?id=1"` becomes "id=1".
		    	tempShowParam = tempShowParam.substring(1,tempShowParam.length()-1);
		    	// The separator depends on the anchor index i, not on how many matches there have
		    	// been. Several matches inside the first anchor are therefore joined with nothing
		    	// between them, and an anchor with no match adds nothing.
		    	if(i==0)
		    		mis2ResShowParam.append(tempShowParam);
		    	else
		    		mis2ResShowParam.append("&&").append(tempShowParam);
			}//end while
		}//end for

		return true;
	}//end getMis2ResShowParma
	
	
	
	
	
	

	/**
	 * 函数功能：获得图片的显示参数
	 * @return:成功返回true,失败返回false
	 */
	public boolean getImageShowParam()
	{
		if( imageFileURL == null )
			throw new RuntimeException("\u83b7\u53d6\u56fe\u7247\u7684\u663e\u793a\u53c2\u6570\u65f6\uff0c\u56fe\u7247\u7684HTML\u4ee3\u7801\u4e3a\u7a7a\uff01");
	
		if(imageFileShowParam==null)
			imageFileShowParam = new  StringBuffer();
		
		// Each "&&" piece is the full HTML of one image from getArticleImageURL.
		String[] imageFileStr = new String(imageFileURL).split("&&");
		int imageFileLength = imageFileStr.length;
		String tempStringParam = null;
		String tempStrParam = null;
		// Lazily spans from the "?" in the image URL to the first "width=" after it.
		Pattern pattern = Pattern.compile("\\?(.+?)width=");
		Matcher matcher = null;
		
		for(int i=0;i<imageFileLength;i++)
		{		
		    tempStringParam = imageFileStr[i];
		    matcher = pattern.matcher(tempStringParam);
		    while(matcher.find())
		    {
		    	tempStrParam = matcher.group();
		    	// Removes the "?" and the last 8 characters: the closing quote, a space and
		    	// "width=" (6). `?p=A&o=B" width=` becomes "p=A&o=B".
		    	tempStrParam = tempStrParam.substring(1,tempStrParam.length()-8);
		    	// As in getMis2ResShowParam, the separator depends on the piece index i, not on a
		    	// running count.
		    	if(i==0)
		    		imageFileShowParam.append(tempStrParam);
		    	else
		    		imageFileShowParam.append("&&").append(tempStrParam);
		    }//end while
		}//end for
		
		return true;
	}//end getImageShowParam
	
	
	
	
	
	

	/**
	 * 函数功能：存储 上传文章中的资源文件
	 * @param Article1 文章内容
	 * @param resCount 资源个数
	 * @param FilePathes
	 * @param FileCodes
	 * @param FileOrders
	 * @param FileShowLinks
	 * @param FileURLs
	 * @param FileShowParams
	 * @param keyName
	 * @return
	 */
	public boolean saveArticleResToDb(String Article1,int resCount,
			                        StringBuffer FilePathes,
			                        StringBuffer FileCodes, 
			                        StringBuffer FileOrders, 
			                        StringBuffer FileShowLinks, 
			                        StringBuffer FileURLs, 
			                        StringBuffer FileShowParams,
			                        String keyName)
	{

		// All buffers are required; a null buffer throws here before any database work.
		if(Article1 == null)		  throw new RuntimeException("\u8d44\u6e90\u5165\u5e93\u65f6\uff0cArticle\u53c2\u6570\u4e0d\u6b63\u786e\uff01");
		if(FilePathes == null)		  throw new RuntimeException("\u8d44\u6e90\u5165\u5e93\u65f6\uff0cFilePathes\u53c2\u6570\u4e0d\u6b63\u786e\uff01");
		if(FileCodes == null)         throw new RuntimeException("\u8d44\u6e90\u5165\u5e93\u65f6\uff0cFileCodes\u53c2\u6570\u4e0d\u6b63\u786e\uff01");
		if(FileOrders == null)        throw new RuntimeException("\u8d44\u6e90\u5165\u5e93\u65f6\uff0cFileOrders\u53c2\u6570\u4e0d\u6b63\u786e\uff01");
		if(FileShowLinks == null)     throw new RuntimeException("\u8d44\u6e90\u5165\u5e93\u65f6\uff0cFileShowLinks\u53c2\u6570\u4e0d\u6b63\u786e\uff01");
		if(FileURLs == null)          throw new RuntimeException("\u8d44\u6e90\u5165\u5e93\u65f6\uff0cFileURLs\u53c2\u6570\u4e0d\u6b63\u786e\uff01");
		if(FileShowParams == null)    throw new RuntimeException("\u8d44\u6e90\u5165\u5e93\u65f6\uff0cFileShowParams\u53c2\u6570\u4e0d\u6b63\u786e\uff01");

		String[] filePath = null;
		String[] fileCode = null;
		String[] fileOrder = null;
		String[] fileShowLink = null;
		String[] fileURL = null;
		String[] fileShowParam = null;
		
		// These checks always pass after the null checks above. Name, code and order entries split
		// on "&", and HTML-based entries split on "&&".
		if(FilePathes != null)
			 filePath = new String(FilePathes).split("&");
		if(FileCodes != null)
			 fileCode = new String(FileCodes).split("&");
		if(FileOrders != null)
			 fileOrder = new String(FileOrders).split("&");
		if(FileShowLinks != null)
			 fileShowLink = new String(FileShowLinks).split("&&");
		if(FileURLs != null)
			 fileURL = new String(FileURLs).split("&&");
		if(FileShowParams != null)
			 fileShowParam = new String(FileShowParams).split("&&");

		String theArticleContent= null;
		// Opened only to reserve keys; the finally block closes it before any row is written.
		DBAccess dba = new DBAccess();

		Article[] article = new Article[resCount];
		String[] ArticleResID = null;
		try
		{

			// Reserves resCount values of the named sequence, one primary key per image row. If
			// this fails, the error is printed and false is returned before anything is inserted.
			ArticleResID = dba.getSeq("t_res_article.p_affiliation_id",resCount);
		}catch(SQLException e)
		{
			e.printStackTrace();
			return false;
		}finally
		{
			if(dba != null)  dba.close();
		}

		FileInputStream fileContent = null;
		// The cache directory given to the constructor; each image file is opened as resPath + "/"
		// + file name.
		String serverFilePath = resPath;
		boolean updateArticleURL = false;

		for(int i=0;i<resCount;i++)
		{
			article[i] = new Article();
			try{
				// The stream stays open until doSaveArticle has copied it into bin_content and
				// closed it.
				if(serverFilePath != null)
					fileContent = new FileInputStream(serverFilePath+"/"+filePath[i]);
			}catch(FileNotFoundException e)
			{
				e.printStackTrace();
				// A missing file ends the method with false; no rows from this call are inserted,
				// because doSaveArticle only runs after the loop.
				return false;
			}
			article[i].setP_affiliation_id((ArticleResID == null?null:ArticleResID[i]));
			article[i].setF_res_id(String.valueOf(resID));
			// Type "1" marks an image row; platform links and the article text use "0".
			article[i].setAffiliation_type("1");//“1”表示该资源属于附属于图片资源
			article[i].setBin_content(fileContent);
			// The stored file code is the current user's ID followed by the decoded code.
			article[i].setBin_filecode((fileCode == null?null:userInfo.getUserId() + fileCode[i]));
			article[i].setBin_filename((filePath == null?null:filePath[i]));
			// getFileSuffix throws when a file name has no ".", which ends the whole Handle call.
			article[i].setBin_filesuffix((filePath == null?null:getFileSuffix(filePath[i])));
			article[i].setBin_fileorder((fileOrder == null?null:fileOrder[i]));
			article[i].setBin_fileshowlink((fileShowLink == null?null:fileShowLink[i]));
			article[i].setBin_fileshowhtml((fileURL == null?null:fileURL[i]));
			article[i].setBin_fileshowparam((fileShowParam == null?null:fileShowParam[i]));

			String regFileCodeValue = fileCode[i];
			if(regFileCodeValue != null)
				regFileCodeValue = Base64Util.Base64Encode(regFileCodeValue);

			//在文章中该图片的image_code参数前插入资源主键
			updateArticleURL = setResPrimaryKey(Article,"&image_code="+regFileCodeValue,keyName+"="+ArticleResID[i]);

		}//end for

		// Rows are written only after every file has been opened and every key inserted into the
		// article text.
		doSaveArticle(article);
		return true;
	}//end saveArticleResToDb
	
	
	
	
	
	

	/**
	 * 函数功能：保存上传文章中各个平台资源
	 * @param Article1
	 * @param mis2Res_count
	 * @param mis2ResShowLink
	 * @param mis2ResURL
	 * @param mis2ResShowParam
	 * @return
	 */
	public boolean saveMis2ResToDb(String Article1,int mis2Res_count,
	                                StringBuffer mis2ResShowLink,
									StringBuffer mis2ResURL,
	                                StringBuffer mis2ResShowParam)
	{

		if(Article1 == null)		        throw new RuntimeException("\u8d44\u6e90\u5165\u5e93\u65f6\uff0cArticle\u53c2\u6570\u4e0d\u6b63\u786e\uff01");
		if(mis2ResShowLink == null)		    throw new RuntimeException("\u8d44\u6e90\u5165\u5e93\u65f6\uff0cFileShowLinks\u53c2\u6570\u4e0d\u6b63\u786e\uff01");
		if(mis2ResURL == null)              throw new RuntimeException("\u8d44\u6e90\u5165\u5e93\u65f6\uff0cFileURLs\u53c2\u6570\u4e0d\u6b63\u786e\uff01");
		if(mis2ResShowParam == null)        throw new RuntimeException("\u8d44\u6e90\u5165\u5e93\u65f6\uff0cFileShowParams\u53c2\u6570\u4e0d\u6b63\u786e\uff01");
		
		String[] fileShowLink = null;
		String[] fileURL = null;
		String[] fileShowParam = null;

		if(mis2ResShowLink != null)
			 fileShowLink = new String(mis2ResShowLink).split("&&");
		if(mis2ResURL != null)
			 fileURL = new String(mis2ResURL).split("&&");
		if(mis2ResShowParam != null)
			 fileShowParam = new String(mis2ResShowParam).split("&&");
		
		DBAccess dba = new DBAccess();
		// One row per anchor collected by getMis2ResURL; the passed count sets the array size and
		// the sequence request.
		Article[] article = new Article[mis2Res_count];
		String[] ArticleResID = null;
		try
		{
			// Reserves one key per link row. On failure the error is printed and false is returned
			// with nothing inserted.
			ArticleResID = dba.getSeq("t_res_article.p_affiliation_id",mis2Res_count);
		}catch(SQLException e)
		{
			e.printStackTrace();
			return false;
		}finally
		{
			if(dba != null)  dba.close();
		}

		for(int i=0;i<mis2Res_count;i++)
		{
			article[i] = new Article();
			article[i].setP_affiliation_id((ArticleResID == null?null:ArticleResID[i]));
			article[i].setF_res_id(String.valueOf(resID));
			// Link rows carry no file content, name, code or order; only the anchor's show link,
			// HTML and parameters are filled.
			article[i].setAffiliation_type("0");//“0”表示该资源属于附属于文章内容
			article[i].setBin_content(null);
			article[i].setBin_filecode(null);
			article[i].setBin_filename(null);
			article[i].setBin_filesuffix(null);
			article[i].setBin_fileorder(null);
			article[i].setBin_fileshowlink((fileShowLink == null?null:fileShowLink[i]));
			article[i].setBin_fileshowhtml((fileURL == null?null:fileURL[i]));
			article[i].setBin_fileshowparam((fileShowParam == null?null:fileShowParam[i]));
		}//end for
		
		// The content column is set to null, so doSaveArticle skips closing a stream for these
		// rows.
		doSaveArticle(article);
		return true;
	}//end saveMis2ResToDb
	
	
	
	
	
	

	/**
	 * 函数功能：保存文章
	 * @return
	 */
	public boolean saveTheArticleToDB( )
	{
		// By this point this.Article holds the text with every image key inserted by
		// setResPrimaryKey.
		if(Article == null)						throw new RuntimeException("\u5c06\u6574\u7bc7\u6587\u7ae0\u4fdd\u5b58\u5230\u6570\u636e\u5e93\u4e2d\u65f6\uff0c\u6587\u7ae0\u4e3a\u7a7a\uff01");
		Article[] article = new Article[1];
		DBAccess dba = null;
		String[] ArticleID = null;
		try{
		     dba = new DBAccess();
			 article[0] = new Article();
			 // A single key is reserved for the row holding the full article text.
			 ArticleID = dba.getSeq("t_res_article.p_affiliation_id",1);
			 article[0].setP_affiliation_id(ArticleID[0]);
			 article[0].setF_res_id(String.valueOf(resID));
			 article[0].setAffiliation_type("0");//“0”表示该资源属于附属于文章内容

		     //同时导入文章的内容
			 article[0].setText_content(Article);
			 // doSaveTheArticle opens its own DBAccess; the one created here is only used to
			 // reserve the key and is closed in finally.
			 doSaveTheArticle(article);
		   }//end try
		   catch(Exception e)
		   {
			   // Any failure while reserving the key or building the row is discarded, and the
			   // method still returns true.
			   return true;
		   }finally
		   {
			  if(dba != null)  dba.close();
		   }

		return true;
	}//end saveTheArticleToDB
	
	
	
	
	
	

	/**
	 * 函数功能：获取文件后缀
	 * @param FileName:文件名称
	 * @return 文件后缀名
	 */
	public String getFileSuffix(String FileName)
	{
		if(FileName == null)  throw new RuntimeException("\u83b7\u53d6\u6587\u4ef6\u540e\u7f00\u65f6\uff0c\u6587\u4ef6\u540d\u4e3a\u7a7a\uff01");
		String FileSuffix = null;
	
		//得到文件后缀名
		FileSuffix= FileName.substring(FileName.lastIndexOf("."));
	
		return FileSuffix;
	}//end getFileSuffix
	
	
	
	
	
	

	/**
	 * 函数功能：设置资源的主键
	 * @param Article 文章
	 * @param FileNameRegExp 
	 * @param key 主键名称
	 * @return true 表示设置成功；否 则false
	 */
	public boolean setResPrimaryKey(String Article,String FileNameRegExp,String key)
	{
		
		if(Article == null || FileNameRegExp == null || key == null)
			throw new RuntimeException("\u8bbe\u7f6e\u8d44\u6e90\u7684\u4e3b\u952e\u65f6\uff0c\u53c2\u6570\u51fa\u9519\uff01");
	
		// The key gets a leading "&" so it is inserted as a separate URL parameter.
		key = "&"+key;
		StringBuffer articleStrbuff = new StringBuffer(Article);
		// The search text is compiled as a regex, so any metacharacters in it are treated as regex
		// syntax, not literal text.
		Pattern pattern = Pattern.compile(FileNameRegExp);
		Matcher matcher = pattern.matcher(articleStrbuff);
		int index = 0;
		if(matcher.find()){   
			// When the match is as long as the search text, this is the match's start position.
			// "...&image_code=Yw==..." with key "image_key=42" becomes
			// "...&image_key=42&image_code=Yw==...". Only the first match is changed.
			index = matcher.end()-FileNameRegExp.length();
			articleStrbuff.insert(index,key); 
		}
		// The field is replaced even when nothing matched, and true is returned in both cases.
		this.Article = new String(articleStrbuff);
		return true;
	}//end setResPrimaryKey
	
	
	
	
	

	/**
	 * 函数功能：保存图片相关信息和相关系统的信息
	 * @param article[] 
	 * @return true 表示存储成功；否 则false
	 */
	public boolean doSaveArticle(Article[] article)
	{
		if(article == null)   throw new RuntimeException("\u8d44\u6e90\u5165\u5e93\u65f6article\u6570\u7ec4\u4e3a\u7a7a\uff01");

		DBAccess dba = new DBAccess();
	    try
		{							
		    // The insert writes every column except the binary content, which the update below
		    // sets separately through the same key pair.
		    String sql = "insert into t_res_article(p_affiliation_id,f_res_id,affiliation_type,bin_filecode,bin_filename,bin_filesuffix,bin_fileorder,bin_fileshowlink,bin_fileshowhtml,bin_fileshowparam) values(?,?,?,?,?,?,?,?,?,?)";
		    for(int i=0;i<article.length;i++)
		    {
		    	List params = new ArrayList();
			    params.add(article[i].getP_affiliation_id());
			    params.add(article[i].getF_res_id());
			    params.add(article[i].getAffiliation_type());
			    params.add(article[i].getBin_filecode());
			    // File names are stored Base64 encoded; a null name stays null.
			    params.add((article[i].getBin_filename() == null?null:Base64Util.Base64Encode(article[i].getBin_filename())));
			    params.add(article[i].getBin_filesuffix());
			    params.add(article[i].getBin_fileorder());
			    params.add(article[i].getBin_fileshowlink());
			    params.add(article[i].getBin_fileshowhtml());
			    params.add(article[i].getBin_fileshowparam());
			    dba.executeUpdate(sql,params);
			    // The key values are concatenated into the SQL text, not bound as parameters. The
			    // stream, which is null for link rows, is passed to DBAccess as the value to set.
			    dba.executeUpdate("update t_res_article set bin_content=? where p_affiliation_id="+ article[i].getP_affiliation_id() + " and f_res_id="+article[i].getF_res_id(),article[i].getBin_content());
			    //平台资源没有文件内容
			    if(article[i].getBin_content() != null)
			    	article[i].getBin_content().close();
		    }
		}catch(Exception e)
		{
			e.printStackTrace();
			// Failures are printed and true is still returned, so Handle goes on to store the
			// article.
			return true;
		}finally
		{
			if(dba != null)  dba.close();
		}
		return true;
	}//end doSaveArticle
	
	
	
	
	

	/**
	 * 函数功能：保存文章内容
	 * @param article[] 
	 * @return true 表示存储成功；否 则false
	 */
	public boolean doSaveTheArticle(Article[] article)
	{
		boolean success = true;
		if(article == null)   
			throw new RuntimeException("\u8d44\u6e90\u5165\u5e93\u65f6article\u6570\u7ec4\u4e3a\u7a7a\uff01");

		DBAccess dba = new DBAccess();
	    try
		{
		    // Only the key columns are inserted here; the text goes into a second statement.
		    String sql = "insert into t_res_article(p_affiliation_id,f_res_id,affiliation_type) values(?,?,?)";
			for(int i=0;i<article.length;i++)
			{
				List params = new ArrayList();
				params.add(article[i].getP_affiliation_id());
			    params.add(article[i].getF_res_id());
				params.add(article[i].getAffiliation_type());
			    dba.executeUpdate(sql,params);					
			    // The article text is stored Base64 encoded, and a null text is stored as "".
			    dba.executeUpdate("update t_res_article set text_content=? where p_affiliation_id="+ article[i].getP_affiliation_id() + " and f_res_id="+article[i].getF_res_id(),
					(article[i].getText_content()==null)?"":Base64Util.Base64Encode(article[i].getText_content()));
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally
		{
			if(dba != null)  dba.close();
		}
		// success is never set to false, so this returns true even after a printed exception.
		return success;
	}//end doSaveTheArticle
	
	
	
	
	

	/**
	 * 函数功能：将文章表的字段值存入到资源表中
	 * @param articleRes
	 * @return
	 */
	public boolean saveArticleToTRes(ArticleRes articleRes)
	{
		 DBAccess dba = null;
		 String articleResID = null;
		 String articleOrder = null;
		 String articleFatherID = null;
		 String articleResType = null;
		 String articleResName = null;
		 String articleResDesc = null;
		 String articleResPath = null;
		 String articleHasPostil = null;
		 String articleIsAbsolute = null;
		 String articleIsMenu = "0";
		 String articleIsEncodepath = null;
		 String sys_statu = "1";
		 String articleHasArg = "0";
		 String articleShowleaf = null;
		 String articleUrltarget = null;
		 String articleResisLeaf = null;
		 String articleResCreator = null;

		try{

			// The values for all 17 t_res columns come from articleRes. A null argument throws
			// NullPointerException here, outside the SQLException handler.
			articleResID = articleRes.getArticleResID();
			articleOrder  = articleRes.getArticleOrder();
			articleFatherID  = articleRes.getArticleFatherID();
			articleResType  = articleRes.getArticleResType();
			articleResName  = articleRes.getArticleResName();
			articleResDesc  = articleRes.getArticleResDesc();
			articleResPath  = articleRes.getArticleResPath();
			articleHasPostil  = articleRes.getRes_HasPostil();
			articleIsAbsolute  = articleRes.getArticleIsAbsolute();
			// This getter result replaces the "0" default set above, as the next two fields do for
			// their defaults too.
			articleIsMenu  = articleRes.getArticleIsMenu();
			articleIsEncodepath  = articleRes.getArticleIsEncodepath();
			sys_statu = articleRes.getArticleStatu();
			articleHasArg  = articleRes.getArticleHasarg();
			articleShowleaf  = articleRes.getArticleShowleaf();
			articleUrltarget  = articleRes.getArticleUrltarget();
			articleResisLeaf = articleRes.getArticleResisLeaf();
			articleResCreator = articleRes.getArticleResCreator();

		    dba = new DBAccess();
		    // The placeholder order must match the parameters added below; res_isleaf is tenth,
		    // after res_isabsolute.
		    String sql = "insert into t_res(res_id,res_order,res_fatherid,res_type,res_name,res_des,res_path,Res_HasPostil,res_isabsolute,res_isleaf,res_ismenu,res_creator,res_isencodepath,sys_statu,res_hasarg,res_showleaf,res_urltarget) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		    List params = new ArrayList();
			params.add(articleResID);                        // res_id
			params.add(articleOrder);                        // res_order
			params.add(articleFatherID);                     //res_fatherid
			params.add(articleResType);                      //res_type
			params.add(articleResName);                      //res_name
			params.add(articleResDesc);                      //res_des
			params.add(articleResPath);                      //res_path
			params.add(articleHasPostil);                    //Res_HasPostil
			params.add(articleIsAbsolute);                   // res_isabsolute
			params.add(articleResisLeaf);                    // res_isleaf
			params.add(articleIsMenu);                       //res_ismenu
			params.add(articleResCreator);                   // res_creator
			params.add(articleIsEncodepath);                 // res_isencodepath
			params.add(sys_statu);                           // sys_statu
			params.add(articleHasArg);                       // res_hasarg
			params.add(articleShowleaf);                     // res_showleaf
			params.add(articleUrltarget);                   // res_urltarget
			dba.executeUpdate(sql,params);
		    }catch(SQLException e)
			{
				// dba is created before the insert, which is the only call here that throws
				// SQLException, so it is not null when rolled back.
				dba.rollback();
				e.printStackTrace();
				// After the rollback the error is printed and true is returned, so Handle still
				// goes on to delete the cache directory.
				return true;
			}finally
			{
				if(dba != null)  dba.close();
			}
		return true;
	}//end saveArticleToTRes


	//删除导入的文章内容中的临时文件
	/**
	 * 删除单个目录
	 * @param dir
	 * @return 成功返回true,失败返回false;
	 */
	public static boolean deleteTempDir(String dir)
	{
		// Adds a trailing separator so the messages below print a directory-style path.
		if(!dir.endsWith(File.separator)) dir = dir + File.separator;
		//如果dir对应的文件不存在，则退出
		File dirFile = new File(dir);
		// A missing path or a plain file gives false without deleting anything.
		if((!dirFile.exists()) || (!dirFile.isDirectory()))
		{
			System.out.println("\u5220\u9664\u76ee\u5f55\u5931\u8d25"+dir+"\u76ee\u5f55\u4e0d\u5b58\u5728\uff01");
			return false;
		}
		boolean flag = true;
		//删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// Files are removed with deleteFile and subdirectories through this same method, so the
		// tree is emptied depth first. The loop stops at the first failure.
		for(int i=0;i<files.length;i++)
		{
			//删除子文件
			if(files[i].isFile())
			{
				flag = deleteFile(files[i].getAbsolutePath());
				if(!flag)   break;
			}//end if
			//删除子目录
			else
			{
				flag = deleteTempDir(files[i].getAbsolutePath());
				if(!flag)    break;
			}//end else
		}//end for
		// After any failed child, the directory itself is kept and false is returned.
		if(!flag)
		{
			System.out.println("\u5220\u9664\u76ee\u5f55\u5931\u8d25");
			return false;
		}
		//删除当前目录
		if(dirFile.delete())
		{
			return true;
		}
		else
		{
			System.out.println("\u5220\u9664\u76ee\u5f55"+dir+"\u5931\u8d25\uff01");
			return false;
		}
	}//end deleteTempDir
	

	/**
	 * 删除单个文件
	 * @param fileName 被删除的文件名
	 * @return 如果删除成功,返回true;否则返回false;
	 */
	public static boolean deleteFile(String fileName)
	{
		File file = new File(fileName);
		// Only an existing regular file is deleted; a directory or a missing path prints a message
		// and returns false.
		if(file.isFile() && file.exists())
		{
			// The result of delete() is ignored, so true means the path was a file, not that the
			// file is gone.
			file.delete();
			return true;
		}
		else
		{
			System.out.println("\u5220\u9664\u5355\u4e2a\u6587\u4ef6"+fileName+"\u5931\u8d25\uff01");
			return false;
		}
	}//end deleteFile


	//保存上传文章内容URL,包括文件的上传路径和相关系统的系统路径
	private String Article = null;

	//保存资源信息
	private ArticleRes articleRes = null;
}
