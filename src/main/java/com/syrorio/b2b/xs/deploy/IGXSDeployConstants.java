package com.syrorio.b2b.xs.deploy;

import com.syrorio.b2b.xs.GXSMessage;

/**
 * Descriptions written into the descriptors by the deploy handlers for each kind of generated
 * servlet and bean.
 */
public interface IGXSDeployConstants
{
	/**
	 * As interface fields these are implicitly public static final, so each is one shared instance
	 * for every class that implements or refers to this interface.
	 */
	public static final GXSMessage MSG_SERVLET_DESC = new GXSMessage("xs002350");
	public static final GXSMessage MSG_EJB_SERVLET_DESC = new GXSMessage("xs002352");
	public static final GXSMessage MSG_EJB_DESC = new GXSMessage("xs002353");
	public static final GXSMessage MSG_EJB_RES_DESC = new GXSMessage("xs002354");
	public static final GXSMessage MSG_SOAP_SERVLET_DESC = new GXSMessage("xs002355");
	public static final GXSMessage MSG_RES_SERVLET_DESC = new GXSMessage("xs002366");
}
