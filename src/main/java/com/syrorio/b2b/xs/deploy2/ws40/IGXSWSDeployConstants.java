package com.syrorio.b2b.xs.deploy2.ws40;

import com.syrorio.b2b.xs.deploy2.IGXSDeployConstants;

/**
 * This interface stores constants used for deployment to WebSphere 4.0.
 */
public interface IGXSWSDeployConstants extends IGXSDeployConstants
{
	static public final String IBM_EXT_APP_DESCRIPTOR =	"ibm-application-ext.xmi"; //NON-NLS-1
	static public final String IBM_WEB_BIND_DESCRIPTOR = "ibm-web-bnd.xmi"; //NON-NLS-1
	
	/**
	 * These are classpath resource names with "/" separators, not file system paths.
	 */
	static public final String EJB_WAS_TEMPLATE_FILE = "com/syrorio/b2b/xs/deploy/ejb/ws40/xcs-was-template.jar"; //NON-NLS-1
	static public final String EJB_WAS_RES_TEMPLATE_FILE = "com/syrorio/b2b/xs/deploy/ejb/ws40/xcs-was-res-template.jar"; //NON-NLS-1

	/**
	 * This is the same system property that printEnv() reports as server.root.
	 */
	static public final String WAS_HOME_PROPERTY = "server.root";
	
	// Conversion property name
	static public final String CONV_MPARTREQ_NO_BUFF = "com.syrorio.b2b.xs.service.conversion.GXSConvertHttpMPReqNonBuff"; //NON-NLS-1
}
