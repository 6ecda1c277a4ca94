/*
 * Carries one article resource's attributes as strings, plus an array of article ids, through
 * getter and setter pairs that store and return values unchanged. Its fields match those of
 * DocRes, which DocAccess.saveDoc writes to T_Res, plus extra author, creation time, update time
 * and content fields. The fields have no access modifier, so other classes in
 * com.ixbeto.mis2.access can read and write them directly and bypass the setters.
 */
package com.ixbeto.mis2.access;

public class ArticleRes
{
	/**
	 * The array is stored and returned by reference, so any holder's changes to its elements show
	 * through getArticleID.
	 */
	String[] articleID=null;
	String articleResID=null;
	/**
	 * Order is text; nothing here checks that it is numeric.
	 */
	String articleOrder=null;
	/**
	 * The parent id is a plain string; nothing here checks that a resource with that id exists.
	 */
	String articleFatherID=null;
	String articleResType=null;
	String articleResName=null;
	String articleResDesc=null;
	String articleResPath=null;
	/**
	 * The capitalised name differs from the other fields; its setter assigns without this. because
	 * the parameter res_HasPostil differs in case.
	 */
	String Res_HasPostil=null;
	String articleIsAbsolute=null;
	/**
	 * The leaf, menu, encode-path, status, inherit and show-leaf flags are all strings that start
	 * null, so an unset flag reads as null, not false.
	 */
	String articleResisLeaf=null;
	String articleIsMenu=null;
	String articleResCreator=null;
	String articleIsEncodepath=null;
	String articleStatu=null;
	String articleHasarg=null;
	String articleShowleaf=null;
	String articleUrltarget=null;
	String articleIsInherit=null;
	String articleResGradePath=null;
	String articleAutor=null;
	/**
	 * Times are kept as text; no format is enforced here.
	 */
	String articleCreateTime=null;
	String articleUpdateTime=null;
	/**
	 * Content is held as a single String with no size limit.
	 */
	String articleContent=null;
	String articleOpenWith=null;
	public String getArticleOpenWith()
	{
		return articleOpenWith;
	}
	public void setArticleOpenWith(String articleOpenWith)
	{
		this.articleOpenWith=articleOpenWith;
	}
	public String getArticleContent()
	{
		return articleContent;
	}
	public void setArticleContent(String articleContent)
	{
		this.articleContent=articleContent;
	}
	public String getArticleAutor()
	{
		return articleAutor;
	}
	public void setArticleAutor(String articleAutor)
	{
		this.articleAutor=articleAutor;
	}
	public String getArticleResGradePath()
	{
		return articleResGradePath;
	}
	public void setArticleResGradePath(String articleResGradePath)
	{
		this.articleResGradePath=articleResGradePath;
	}
	public String getArticleFatherID()
	{
		return articleFatherID;
	}
	public void setArticleFatherID(String articleFatherID)
	{
		this.articleFatherID=articleFatherID;
	}
	public String getArticleHasarg()
	{
		return articleHasarg;
	}
	public void setArticleHasarg(String articleHasarg)
	{
		this.articleHasarg=articleHasarg;
	}
	public String[] getArticleID()
	{
		return articleID;
	}
	/**
	 * Keeps the caller's array, not a copy; passing null clears it.
	 */
	public void setArticleID(String[] articleID)
	{
		this.articleID=articleID;
	}
	public String getArticleIsAbsolute()
	{
		return articleIsAbsolute;
	}
	public void setArticleIsAbsolute(String articleIsAbsolute)
	{
		this.articleIsAbsolute=articleIsAbsolute;
	}
	public String getArticleIsEncodepath()
	{
		return articleIsEncodepath;
	}
	public void setArticleIsEncodepath(String articleIsEncodepath)
	{
		this.articleIsEncodepath=articleIsEncodepath;
	}
	public String getArticleIsMenu()
	{
		return articleIsMenu;
	}
	public void setArticleIsMenu(String articleIsMenu)
	{
		this.articleIsMenu=articleIsMenu;
	}
	public String getArticleOrder()
	{
		return articleOrder;
	}
	public void setArticleOrder(String articleOrder)
	{
		this.articleOrder=articleOrder;
	}
	public String getArticleResCreator()
	{
		return articleResCreator;
	}
	public void setArticleResCreator(String articleResCreator)
	{
		this.articleResCreator=articleResCreator;
	}
	public String getArticleResDesc()
	{
		return articleResDesc;
	}
	public void setArticleResDesc(String articleResDesc)
	{
		this.articleResDesc=articleResDesc;
	}
	public String getArticleResID()
	{
		return articleResID;
	}
	public void setArticleResID(String articleResID)
	{
		this.articleResID=articleResID;
	}
	public String getArticleResisLeaf()
	{
		return articleResisLeaf;
	}
	public void setArticleResisLeaf(String articleResisLeaf)
	{
		this.articleResisLeaf=articleResisLeaf;
	}
	public String getArticleResName()
	{
		return articleResName;
	}
	public void setArticleResName(String articleResName)
	{
		this.articleResName=articleResName;
	}
	public String getArticleResPath()
	{
		return articleResPath;
	}
	public void setArticleResPath(String articleResPath)
	{
		this.articleResPath=articleResPath;
	}
	public String getArticleResType()
	{
		return articleResType;
	}
	public void setArticleResType(String articleResType)
	{
		this.articleResType=articleResType;
	}
	public String getArticleShowleaf()
	{
		return articleShowleaf;
	}
	public void setArticleShowleaf(String articleShowleaf)
	{
		this.articleShowleaf=articleShowleaf;
	}
	public String getArticleStatu()
	{
		return articleStatu;
	}
	public void setArticleStatu(String articleStatu)
	{
		this.articleStatu=articleStatu;
	}
	public String getArticleUrltarget()
	{
		return articleUrltarget;
	}
	public void setArticleUrltarget(String articleUrltarget)
	{
		this.articleUrltarget=articleUrltarget;
	}
	/**
	 * Named after the field rather than with the article prefix, matching DocRes.getRes_HasPostil.
	 */
	public String getRes_HasPostil()
	{
		return Res_HasPostil;
	}
	public void setRes_HasPostil(String res_HasPostil)
	{
		Res_HasPostil=res_HasPostil;
	}
	public String getArticleIsInherit()
	{
		return articleIsInherit;
	}
	public void setArticleIsInherit(String articleIsInherit)
	{
		this.articleIsInherit=articleIsInherit;
	}
	/**
	 * Creation and update times are set independently; setting one never changes the other.
	 */
	public String getArticleCreateTime()
	{
		return articleCreateTime;
	}
	public void setArticleCreateTime(String articleCreateTime)
	{
		this.articleCreateTime=articleCreateTime;
	}
	public String getArticleUpdateTime()
	{
		return articleUpdateTime;
	}
	public void setArticleUpdateTime(String articleUpdateTime)
	{
		this.articleUpdateTime=articleUpdateTime;
	}
}
