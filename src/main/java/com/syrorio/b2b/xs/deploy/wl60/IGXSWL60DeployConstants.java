package com.syrorio.b2b.xs.deploy.wl60;

/**
 * Defines constants for WebService deployments.
 */
public interface IGXSWL60DeployConstants {
	/**
	 * Service servlet class name
	 */
	public static final String SERVLET_CLASSNAME = "com.syrorio.b2b.xs.service.GXSServiceRunnerEx";

	/**
	 * SOAP servlet class name
	 */
	public static final String SOAP_SERVLET_CLASSNAME = "com.syrorio.b2b.xs.soap.internal.GXSSoapServerSkeleton";

	/**
	 * Resource servlet class name
	 */
	public static final String RESOURCE_SERVLET_CLASSNAME = "com.syrorio.b2b.xs.service.GXSServiceResource";
}
