package com.syrorio.b2b.xs.deploy.wl60;

public class GXSWL60EJBResSourceBuilder 
	extends GXSWL60EJBSourceBuilder 
{
	/**
	 * Returns the resource type used as the prefix of the deployment JAR name.
	 */
	protected String getResourceType( )
	{
		// Only the resource type is overridden, so the deployment JAR is named "EJB-Res-" plus the
		// EJB jar name.
		return( "EJB-Res" );
	}
}
