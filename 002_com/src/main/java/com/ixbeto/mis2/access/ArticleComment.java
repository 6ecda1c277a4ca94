/*
 * Holds one comment's id, resource id, date, text, author id and two int flags, and its getters
 * and setters pass these values through unchanged.
 */
package com.ixbeto.mis2.access;

/**
 * 为资源添加注释，注释可以添加到资源上；注释可以设置是否，可以公开，或只给创建人看。
 *
 */
public class ArticleComment {
	/**
	 * Int ids start at 0 until set, so an unset id reads as 0 rather than null.
	 */
	private int p_comment_id=0;
	private int f_res_id=0;
	/**
	 * The date is plain text; no format is enforced here.
	 */
	private String comment_date=null;
	private String comment_content=null;
	private String comment_userId=null;
	/**
	 * Both flags are ints that start at 0; nothing here limits them to 0 or 1.
	 */
	private int comment_isshow=0;
	private int comment_ispublic=0;
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	public String getComment_date() {
		return comment_date;
	}
	public void setComment_date(String comment_date) {
		this.comment_date = comment_date;
	}
	public int getComment_ispublic() {
		return comment_ispublic;
	}
	public void setComment_ispublic(int comment_ispublic) {
		this.comment_ispublic = comment_ispublic;
	}
	public int getComment_isshow() {
		return comment_isshow;
	}
	public void setComment_isshow(int comment_isshow) {
		this.comment_isshow = comment_isshow;
	}
	public String getComment_userId() {
		return comment_userId;
	}
	public void setComment_userId(String comment_userId) {
		this.comment_userId = comment_userId;
	}
	public int getF_res_id() {
		return f_res_id;
	}
	public void setF_res_id(int f_res_id) {
		this.f_res_id = f_res_id;
	}
	public int getP_comment_id() {
		return p_comment_id;
	}
	public void setP_comment_id(int p_comment_id) {
		this.p_comment_id = p_comment_id;
	}
}
