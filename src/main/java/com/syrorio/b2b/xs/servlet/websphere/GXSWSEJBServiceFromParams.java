package com.syrorio.b2b.xs.servlet.websphere;

import com.syrorio.b2b.xs.servlet.GXSEJBServiceFromParams;

/*
 * A GXSEJBServiceRunner<BR>
 * which gets the jndi name of the EJB
 * from the servlet config.
 */
@SuppressWarnings("serial")
public class GXSWSEJBServiceFromParams extends GXSEJBServiceFromParams
{
	/**
	 * get the jndi name of the EJB in the servlet config
	 */
	public String getJndiServiceName()
	{
		// The EJB is looked up by the "jndiname" init parameter; a missing value gives null.
		return this.getServletConfig().getInitParameter("jndiname");
	}
	//--------------------------------------------------------------------------

	/**
	 * return the name of the root in the servlet config
	 */
	public String getRootName()
	{
		// A missing "rootname" init parameter gives null here, with no default.
		return this.getServletConfig().getInitParameter("rootname");
	}
	//--------------------------------------------------------------------------

}
