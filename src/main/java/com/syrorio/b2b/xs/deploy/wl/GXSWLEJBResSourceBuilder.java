package com.syrorio.b2b.xs.deploy.wl;

/**
* This class is used to construct a Weblogic-specific
* EJB-Res deployment source jar file.
*/
public class GXSWLEJBResSourceBuilder extends GXSWLEJBSourceBuilder 
{
	/**
	 * Return this resource's type. This is used to look up the
	 * the appropriate template package. For EJB-res, the type is
	 * EJB-Res.
	 */
	public String getResourceType()
	{
		// This type selects the EJB-Res template package, not the EJB package used by the parent
		// class.
		return ("EJB-Res");
	}
}
