package com.syrorio.b2b.xs.servlet.websphere;

import com.syrorio.b2b.xs.servlet.GXSEJBServicePostContent;

/*
 * A GXSEJBServicePostContent<BR>
 * which gets the jndi name of the EJB
 * from the servlet config.
 */
@SuppressWarnings("serial")
public class GXSWSEJBServicePostContent extends GXSEJBServicePostContent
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


}
