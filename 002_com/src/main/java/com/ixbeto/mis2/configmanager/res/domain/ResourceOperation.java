/*
 * Write-only holder of an operation's id, name, target and url strings. No getters are defined.
 */
package com.ixbeto.mis2.configmanager.res.domain;

/**
 * An operation of a resource type.
 */
public class ResourceOperation {
	private String id;
	private String name;
	private String target;
	private String url;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
