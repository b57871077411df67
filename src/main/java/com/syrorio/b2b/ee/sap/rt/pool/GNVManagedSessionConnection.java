/*
 * Single connection outside any pool, tagged SAP_SESSION_CONNECTION. disconnect and
 * executeKeepAlive cast the stored handler to GNVSAPConnHandler and forward to it, so the handler
 * must be of that class and not null, or a ClassCastException or NullPointerException follows.
 */
package com.syrorio.b2b.ee.sap.rt.pool;

import com.syrorio.b2b.ee.sap.rt.GNVSAPConnHandler;
import com.syrorio.b2b.ee.sap.rt.GNVSAPConnectionComponent;
import com.syrorio.b2b.rt.GNVException;

public class GNVManagedSessionConnection extends GNVManagedConnection 
{
	public final static String SESSION_TYPE_CONN = "SAP_SESSION_CONNECTION";
	
	public GNVManagedSessionConnection(Object connHandler, GNVSAPConnectionComponent cc)
	{			
		super(connHandler, cc);
		setType(SESSION_TYPE_CONN);
	}
	
	public void disconnect()
	{
		GNVSAPConnHandler connHandler = (GNVSAPConnHandler)getConnHandler();
		connHandler.disconnect();		
	}
	
	//keepAlive
	public void executeKeepAlive() throws GNVException 
	{
		GNVSAPConnHandler connHandler = (GNVSAPConnHandler)getConnHandler();
		connHandler.executeKeepAlive();		
	}

}
