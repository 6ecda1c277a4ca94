/*
 * Declares five operations (add, remove, update, get and list), each in two forms: one reading an
 * HTTP request and response, and one reading a parameter map. Every method returns a string result
 * and may throw FendavikException. In DefaultResourceService, the request form gathers parameters
 * and session attributes, then calls the map form.
 */
package com.fendavik.resource.service;

import com.fendavik.exception.FendavikException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IResourceService {
	public String add(HttpServletRequest request, HttpServletResponse response) throws FendavikException;
	public String add(Map<String, Object> params) throws FendavikException;
	public String remove(HttpServletRequest request, HttpServletResponse response) throws FendavikException;
	public String remove(Map<String, Object> params) throws FendavikException;
	public String update(HttpServletRequest request, HttpServletResponse response) throws FendavikException;
	public String update(Map<String, Object> params) throws FendavikException;
	public String get(HttpServletRequest request, HttpServletResponse response) throws FendavikException;
	public String get(Map<String, Object> params) throws FendavikException;
	public String list(HttpServletRequest request, HttpServletResponse response) throws FendavikException;
	public String list(Map<String, Object> params) throws FendavikException;
}
