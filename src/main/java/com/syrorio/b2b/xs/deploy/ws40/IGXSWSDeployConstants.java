/*
 * Names used when deploying to the application server: descriptor file names, template jar
 * resource paths, a server-root property key and a converter class name.
 */
package com.syrorio.b2b.xs.deploy.ws40;

import com.syrorio.b2b.xs.deploy.IGXSDeployConstants;

public interface IGXSWSDeployConstants extends IGXSDeployConstants
{
	String IBM_EXT_APP_DESCRIPTOR = "ibm-application-ext.xmi";
	String IBM_WEB_BIND_DESCRIPTOR = "ibm-web-bnd.xmi";
	/**
	 * These are classpath resource paths, not filesystem paths.
	 */
	String EJB_WAS_TEMPLATE_FILE = "com/syrorio/b2b/xs/deploy/ejb/ws40/xcs-was-template.jar";
	String EJB_WAS_RES_TEMPLATE_FILE = "com/syrorio/b2b/xs/deploy/ejb/ws40/xcs-was-res-template.jar";
	
	/**
	 * Holds the property key, not the server root path itself.
	 */
	String WAS_HOME_PROPERTY = "server.root";
	
	String CONV_MPARTREQ_NO_BUFF = "com.syrorio.b2b.xs.service.conversion.GXSConvertHttpMPReqNonBuff";
}
