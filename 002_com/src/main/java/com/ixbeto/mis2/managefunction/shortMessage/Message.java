/*
 * Holds one short message as a serializable bean: its text, receiver, sender, sending organisation
 * and time, all kept as plain strings, plus a numeric id. Callers fill it either through the
 * five-argument constructor or through the setters.
 */
package com.ixbeto.mis2.managefunction.shortMessage;

import java.io.Serializable;

public class Message implements Serializable{

	private int id;
	private String content;
	private String receive_person;
	private String send_person;
	private String send_org;
	private String time;	

	public Message() {
	}
	
	
	/**
	 * Sets every field except id, which stays at the int default of 0 until setId is called; no
	 * argument is checked, so nulls are stored as given.
	 */
	public Message(String content, String receive_person, String send_person,
			String send_org, String time) {		
		this.content = content;
		this.receive_person = receive_person;
		this.send_person = send_person;
		this.send_org = send_org;
		this.time = time;
	}


	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	
	public String getReceive_person() {
		return receive_person;
	}


	public void setReceive_person(String receive_person) {
		this.receive_person = receive_person;
	}


	public String getSend_person() {
		return send_person;
	}

	public void setSend_person(String send_person) {
		this.send_person = send_person;
	}

	public String getSend_org() {
		return send_org;
	}

	public void setSend_org(String send_org) {
		this.send_org = send_org;
	}
	
	public String getTime() {
		return time;
	}


	public void setTime(String time) {
		this.time = time;
	}

	

	
}
