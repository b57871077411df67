package com.syrorio.b2b.xs.websphere;

import com.ibm.ejs.jts.jta.onephase.OnePhaseXAResource;
import com.syrorio.b2b.rt.GNVXAResource;
import com.syrorio.b2b.rt.IGNVTransactionManager;

/**
 * This is an extension of GNVXAResource that supports WebSphere's OnePhaseXAResource.
 */
public class GXSWSXAResourceOnePhase extends GNVXAResource implements OnePhaseXAResource
{
	public GXSWSXAResourceOnePhase(IGNVTransactionManager manager)
	{
		super(manager);
	}
	/**
	 * Returns a string describing the resource manager.
	 * This allows you to distinguish between this and any other XAResource.
	 * @return A string containing the resource name.
	 */
	public final String getResourceName()
	{
		// A fixed name lets the transaction service tell this resource apart from other XA
		// resources.
		return("GXSWSXAResourceOnePhase");
	}
}
