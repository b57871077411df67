/*
 * JCo client pool used for components whose connection type is "SAP Service Connection", as chosen
 * by GNVConnectionPoolManager. It takes its force-delete, idle-retry, retry-delay and
 * repository-sharing settings from GNVSAPServiceXObjectFactory instead of the general factory.
 */
package com.syrorio.b2b.ee.sap.rt.pool;

import com.syrorio.b2b.ee.sap.rt.GNVSAPConnectionComponent;
import com.syrorio.b2b.ee.sap.rt.GNVSAPServiceXObjectFactory;
import com.syrorio.b2b.rt.GNVException;

public class GNVManagedServiceConnectionPool extends GNVManagedConnectionPool implements IGNVListManager 
{
	public final static String SERVICE_POOL_TYPE_CONN = "SAP_SERVICE_CONNECTION_POOL";
	
	public GNVManagedServiceConnectionPool(GNVSAPConnectionComponent cc, int timeout) throws GNVException 
	{
		// super(cc) does not create the client pool, so it is added here
		super(cc); 
		// The type is set before the pool is added. Because getConnHandler calls the overridden
		// isShareRepos, the service sharing setting already applies to the test connection taken
		// during addClientPool.
		setType(SERVICE_POOL_TYPE_CONN);
		addClientPool(timeout);
	}
	
	public boolean isForceDelete()
	{
		return GNVSAPServiceXObjectFactory.isServiceForceDelete();	
	}

	public int getIdleRetries()
	{
		return GNVSAPServiceXObjectFactory.getServiceIdleRetries();
	}

	public int getRetryDelay()
	{
		return GNVSAPServiceXObjectFactory.getServiceRetryDelay();	
	}

	public boolean isShareRepos()
	{	
		return GNVSAPServiceXObjectFactory.isServiceShareRepos();
	}
}
