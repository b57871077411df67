package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

/**
 * Runtime connection component for SAP R/3 connections.
 */
public class GNVSAPConnectionComponent extends GNVConnectionComponent  
{
	/**
	 * For caching purposes
	 */
	private String msProjectLabel = null;

	/**
	 * Creates a SAP connection component from another connection component.
	 * @param dtConnComp the connection component to take the connection from
	 */ 
	public GNVSAPConnectionComponent(GNVConnectionComponent dtConnComp)
	{
		// The type name "connection" is fixed here; subclasses choose their own through the
		// protected constructor.
		super(dtConnComp.getGNVXObjectFactory(), "connection");
		setConnection(dtConnComp);
	}
	
    protected GNVSAPConnectionComponent(GNVXObjectFactory factory, String typeName)
    {
        super(factory, typeName);
    }   

    public void setConnectionInfo(GNVConnectionComponent dtConnComp)
	{
		setConnection(dtConnComp);
	}
	
	/**
	 * Helper.
	 * Initializes internal members of this component using data from another component.
	 * @param otherComponent The other component.
	 */
	public void quickCopy(GNVConnectionComponent otherComponent)
	{
		super.quickCopy(otherComponent);
		setConnectionInfo(otherComponent);
	}
	
	/**
	 * Checks if connection with this attributes set is established up to the moment.
	 * Performs that operation using JCO client retrieved from GNVSAPConnHandler.
	 * @return true if connection set is valid
	 */
	public boolean isConnected(GNVSAPComponent component)
	{
		boolean bIsConnected = false;
		try
		{
			// With no handler the result is false without any ping or message.
			if (getConnectionHandler() != null)
			{
				GNVSAPConnHandler connHandler = (GNVSAPConnHandler) getConnectionHandler();

				long lTS1 = System.currentTimeMillis();
				// Any exception from the ping, not just GNVException, is caught below and turns
				// into false.
				connHandler.executeKeepAlive();
				long lTS2 = System.currentTimeMillis();
				long lConnMillis = lTS2 - lTS1;
				
				GNVMsgDebug.printInfo("JCO.Client.ping(): successful (" + lConnMillis + "ms)");
				
				bIsConnected = true;
			}
		}
		catch (Exception e)
		{
		    GNVBaseMessage msg = new GNVSAPMessage("rtSAP000201");
		    System.err.println(msg.getText());
		}
     
		return bIsConnected;
	}
	
	
	/**
	 * Checks if this is a pool connection.
     * @return true if the connection is pooled
	 */
	public boolean isPoolConnection()
	{
	    boolean bIsPoolConnection = false;
		// getVar is dereferenced by trim() before the null test, so the null check below never
		// guards anything.
		String sConnType = getVar("CONNSOURCE").trim();
	    if (sConnType != null && sConnType.equals("Pooled"))
	    {
	        bIsPoolConnection = true;
	    }
	    
	    return bIsPoolConnection;
	}
	
	/**
	 * Checks if this is a session connection.
	 * @return true if the connection is a session connection
	 */
	public boolean isSessionConnection()
	{
		String sConnType = getVar("CONNSOURCE").trim();
		boolean bIsSessionConnection = false;
		if (sConnType != null && sConnType.equals("Session"))
		{
			bIsSessionConnection = true;
		}
		
		return bIsSessionConnection;
	}

	/**
	 * Get the time for how long connection is alive.
     * <p><strong>NOTE</strong>: 
	 * This method gets value stored in SESSIONTIMEOUT variable and returns
	 * it as a long. In case this variable is NOT defined (or empty) or is
	 * negative (or zero) it uses 60 min (3600000 milliseconds) as default value.
	 * SESSIONTIMEOUT is number of minutes.
	 * @return number of milliseconds to keep alive connection
	 */	
	public long getReleaseConnectionTime()
	{
		// Default releaseTime = 60 min
	    long lReleaseConnectionTime = 3600000; // 60 * 60 * 1000

		String sSessionTimeout = null;
		Object obj = null;
		
		try
		{
			sSessionTimeout = getVar("SESSIONTIMEOUT");
			// A non-numeric or empty value throws here and falls to the catch, keeping the
			// default; zero or negative keeps the default too.
			int nSessionTimeout = new Integer(sSessionTimeout).intValue();
			if (nSessionTimeout > 0)
			{
				// Minutes to milliseconds, e.g. 30 gives 30 * 60 * 1000 = 1800000; the product is
				// int arithmetic before widening to long.
				lReleaseConnectionTime = nSessionTimeout * 60 * 1000;
			}
			else
			{
		        GNVBaseMessage msg = new GNVSAPMessage("rtSAP000203", new Object[] {sSessionTimeout});
		        System.err.println(msg.getText());
			}
		}
		catch(Exception e)
		{
		    // Empty input is reported as "BLANK" so the message shows something visible.
		    if (sSessionTimeout.length() == 0)
		    {
		        sSessionTimeout = "BLANK";
		    }
		    
		    GNVBaseMessage msg = new GNVSAPMessage("rtSAP000203", new Object[] {sSessionTimeout});
		    System.err.println(msg.getText());
		}
		
		return lReleaseConnectionTime;
	}
	
	/**
	 * Get the Keep Alive timer period.
     * <p><strong>NOTE</strong>: 
	 * This method gets value stored in SESSIONKEEPALIVEDELAY variable and returns
	 * it as a long. In case this variable is NOT defined (or empty) or is
	 * negative (or zero) it uses 5 min (300000 milliseconds) as default value.
	 * SESSIONKEEPALIVEDELAY is number of minutes.
	 * @return number of milliseconds timer will be running
	 */	
	public long getKeepAliveTactPeriod()
	{
		// Default KeepAliveTact = 5 min
		long lKeepAliveTact = 300000; // 5 * 60 * 1000
		
		String sKeepAlive = null;
		Object obj = null;
		
		try
		{
			sKeepAlive = getVar("SESSIONKEEPALIVEDELAY");
			// Same parsing rules as SESSIONTIMEOUT: non-numeric, empty, zero or negative keeps the
			// 5 minute default.
			int nKeepAlive = new Integer(sKeepAlive).intValue();
			if (nKeepAlive > 0)
			{
				// E.g. 2 minutes gives 2 * 60 * 1000 = 120000 ms, computed in int before widening.
				lKeepAliveTact = nKeepAlive * 60 * 1000;
			}
			else
			{
		        GNVBaseMessage msg = new GNVSAPMessage("rtSAP000204", new Object[] {sKeepAlive});
		        System.err.println(msg.getText());
			}
		}
		catch(Exception e)
		{
		    if (sKeepAlive.length() == 0)
		    {
		        sKeepAlive = "BLANK";
		    }
		    
		    GNVBaseMessage msg = new GNVSAPMessage("rtSAP000204", new Object[] {sKeepAlive});		    
		    System.err.println(msg.getText());
		}
		
		return lKeepAliveTact;	
	}
	
	/**
	 * Get the initial max size of the pool.
     * <p><strong>NOTE</strong>: 
	 * This method gets value stored in POOLINITMAXSIZE variable and returns
	 * it as an int. In case this variable is NOT defined (or empty) or is
	 * negative (or zero) it uses 5 as default value.
	 * @return maximum number of connections in the pool 
	 */
	public int getInitMaxPoolSize()
	{
		// default
		int nPoolInitMaxSize = 5; 
		
		String sPoolInitMaxSize = null;
		Object obj = null;
		
		try
		{
			sPoolInitMaxSize = getVar("POOLINITMAXSIZE");
			// Unlike the time values this is a count, used as is with no unit conversion.
			int nSize = new Integer(sPoolInitMaxSize).intValue();
			if (nSize > 0)
			{
				nPoolInitMaxSize = nSize;
			}
			else
			{
		        GNVBaseMessage msg = new GNVSAPMessage("rtSAP000205", new Object[] {sPoolInitMaxSize});
				System.err.println(msg.getText());
			}
		}
		catch(Exception e)
		{
		    if (sPoolInitMaxSize.length() == 0)
		    {
		        sPoolInitMaxSize = "BLANK";
		    }
		    
		    GNVBaseMessage msg = new GNVSAPMessage("rtSAP000205", new Object[] {sPoolInitMaxSize});
			System.err.println(msg.getText());
		}
		
		return nPoolInitMaxSize;
	}
	
	/**
	 * Get the human-friendly connection name.
	 * @return human-friendly connection name
	 */
	public String getFullConnectionName()
	{
		String fullConnectionName = super.getFullConnectionName();
		if (fullConnectionName == null)
		{
			// Placeholder name used when the base class has none.
			fullConnectionName = "Untitled.Test";
		}
		return fullConnectionName;
	}
	
	public String getProjectLabel()
	{
		// Looked up once from the object store driver and cached for the life of this component.
		if (msProjectLabel == null)
		{
			msProjectLabel = getGNVXObjectFactory().getXObjectStoreDriver().getProjectLabel();
		}
		
		return msProjectLabel;
	}
}
