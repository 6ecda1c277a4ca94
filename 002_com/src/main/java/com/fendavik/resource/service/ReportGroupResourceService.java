/*
 * Declares nothing beyond its parent, so every behavior comes from DefaultResourceService.
 */
package com.fendavik.resource.service;

public class ReportGroupResourceService extends DefaultResourceService{

}
