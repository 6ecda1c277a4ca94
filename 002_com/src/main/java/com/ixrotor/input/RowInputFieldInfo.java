/*
 * Describes one field of a row-input configuration as a mutable bean: name, title, kind, data
 * type, source table and expression, url or html, display width, and the hidden, editable and
 * auto-commit flags. All strings except url and width start empty. Those two start null, the flags
 * start false and dataType starts at 0.
 */
package com.ixrotor.input;

/**
 * One field of a row-input configuration; type is db, comp or html.
 */
public class RowInputFieldInfo {
	private String name = "";
	private String title = "";
	/**
	 * Nothing in this class checks the value, so strings other than db, comp or html are stored as
	 * given.
	 */
	private String type = "";
	private int dataType;
	private String table = "";
	private String exp = "";
	/**
	 * url and width are the only strings that start null, so callers of getWidth must allow for
	 * null.
	 */
	private String url;
	private String html = "";
	private boolean hidden;
	private boolean editable;
	private boolean autoCommit;
	private String width;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
