/*
 * Plain holder for an article's attachment and text data. Every field starts null and is read and
 * written only through its getter and setter pair, with no validation or conversion. All values
 * are strings except bin_content, which is a FileInputStream.
 */
package com.ixbeto.mis2.access;

import java.io.FileInputStream;

public class Article
{
	private String p_affiliation_id=null;
	private String f_res_id=null;
	private String affiliation_type=null;
	/**
	 * Holds the stream object as given; this class never reads, resets or closes it, so closing it
	 * is left to the code that handles the Article.
	 */
	private FileInputStream bin_content=null;
	private String bin_filecode=null;
	private String bin_filename=null;
	private String bin_filesuffix=null;
	/**
	 * Order is stored as text; nothing here checks that it is numeric.
	 */
	private String bin_fileorder=null;
	private String bin_fileshowlink=null;
	private String bin_fileshowhtml=null;
	private String bin_fileshowparam=null;
	private String text_content=null;
	private String article_id=null;
	public String getArticle_id()
	{
		return article_id;
	}
	public void setArticle_id(String article_id)
	{
		this.article_id=article_id;
	}
	public String getAffiliation_type()
	{
		return affiliation_type;
	}
	public void setAffiliation_type(String affiliation_type)
	{
		this.affiliation_type=affiliation_type;
	}
	public FileInputStream getBin_content()
	{
		return bin_content;
	}
	/**
	 * Stores the reference without copying or opening anything; passing null clears it.
	 */
	public void setBin_content(FileInputStream bin_content)
	{
		this.bin_content=bin_content;
	}
	public String getBin_filecode()
	{
		return bin_filecode;
	}
	public void setBin_filecode(String bin_filecode)
	{
		this.bin_filecode=bin_filecode;
	}
	public String getBin_filename()
	{
		return bin_filename;
	}
	public void setBin_filename(String bin_filename)
	{
		this.bin_filename=bin_filename;
	}
	public String getBin_fileorder()
	{
		return bin_fileorder;
	}
	public void setBin_fileorder(String bin_fileorder)
	{
		this.bin_fileorder=bin_fileorder;
	}
	public String getBin_fileshowhtml()
	{
		return bin_fileshowhtml;
	}
	public void setBin_fileshowhtml(String bin_fileshowhtml)
	{
		this.bin_fileshowhtml=bin_fileshowhtml;
	}
	public String getBin_fileshowlink()
	{
		return bin_fileshowlink;
	}
	public void setBin_fileshowlink(String bin_fileshowlink)
	{
		this.bin_fileshowlink=bin_fileshowlink;
	}
	public String getBin_fileshowparam()
	{
		return bin_fileshowparam;
	}
	public void setBin_fileshowparam(String bin_fileshowparam)
	{
		this.bin_fileshowparam=bin_fileshowparam;
	}
	public String getBin_filesuffix()
	{
		return bin_filesuffix;
	}
	public void setBin_filesuffix(String bin_filesuffix)
	{
		this.bin_filesuffix=bin_filesuffix;
	}
	public String getF_res_id()
	{
		return f_res_id;
	}
	public void setF_res_id(String f_res_id)
	{
		this.f_res_id=f_res_id;
	}
	public String getP_affiliation_id()
	{
		return p_affiliation_id;
	}
	public void setP_affiliation_id(String p_affiliation_id)
	{
		this.p_affiliation_id=p_affiliation_id;
	}
	public String getText_content()
	{
		return text_content;
	}
	/**
	 * Text content is stored exactly as given, with no length limit or trimming.
	 */
	public void setText_content(String text_content)
	{
		this.text_content=text_content;
	}
}
