package com.syrorio.b2b.xs.servlet.weblogic;

import com.syrorio.b2b.xs.servlet.GXSServiceFromContent;

/*
 * A GXSServlet<BR>
 * which gets the name of the metadata
 * from the servlet config.
 */
@SuppressWarnings("serial")
public class GXSWLServiceFromContent extends GXSServiceFromContent
{

	/**
	 * get the name of the metadata in the servlet config
	 */
	public String getServiceName()
	{
		// The service is named by the "servicename" init parameter; if it is missing, service
		// creation is rejected.
		return this.getServletConfig().getInitParameter("servicename");
	}
	//--------------------------------------------------------------------------

}
