/*
 * Ties a connection component to the adapter registered for its connection type. setConnection
 * copies the settings and asks GNVAdapterLookup for a fresh adapter instance. initAdapter later
 * hands that adapter this connection and an object factory, and connect() on the initialized
 * adapter yields the handler stored on the component. The adapter sits in one field, so every
 * public path follows create, then initialize, then connect, and redoes a step only when its
 * result is missing.
 */
package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVMessage;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

@SuppressWarnings({"unchecked"})

public class GNVAdapterConnection extends GNVConnectionComponent
{

    public static final String GNV_ADAPTER_INTERFACE = "Adapter_Interface";
    public static final String GNV_ADAPTER_PARAMS = "Adapter_Params";
    public static final String GNV_ADAPTER_CONNFACTORY = "ConnFactory";

    private IGNVAdapterInterface mAdapterInterface = null;
    private String msConnUser = "";
    private String msConnPassword = "";
    private boolean mbTransacted = false;
	
	public GNVAdapterConnection(GNVConnectionComponent comp) throws GNVException
	{
		// The adapter is built only when the source already names a connection type; otherwise it
		// stays null until getAdapter or a connect call creates it.
		super(comp.getGNVXObjectFactory(), "connection");
		if (comp.getConnectionType() != null)
			setConnection(comp);
	}
	
	private void createAdapter() throws GNVException
	{
		GNVAdapterLookup adapterLookup = GNVAdapterLookup.getAdapterLookup();
        String sConnType = getConnectionType();
        if (sConnType == null)
        {
            throw new GNVAdapterException("rtJCA000201");
        }
        
        // Check for the adapter implementing the connection
        IGNVAdapterInterface adapterClass=null;
        try
        {
            adapterClass = adapterLookup.getAdapterByConnType(sConnType);
            // The lookup returns null when nothing is registered for the type, which is reported
            // as rtJCA000202 with the type as its insert.
            if (adapterClass == null)
                throw new GNVAdapterException("rtJCA000202", new Object[]{sConnType});
            
            GNVAdapterComponent gnvComp = null;
            if (this.getComponent() != null)
            	gnvComp = (GNVAdapterComponent)getComponent();
            adapterClass.createAdapterWrapper(gnvComp);
            // The field is set only after the wrapper is built, so a failure leaves the field as
            // it was.
            mAdapterInterface = adapterClass;
        }
        catch (GNVException e)
        {
            GNVMsgDebug.printError((IGNVMessage)e);
            throw e;
        }		
	}

	private void createAndInitAdapter(GNVXObjectFactory fctry) throws GNVException
	{
		try
		{
		   createAdapter();
		   initAdapter(fctry);
		}
	   catch (GNVException e)
       {
	       throw e;
       }
	}
	
	
	private void initAdapter(GNVXObjectFactory fctry) throws GNVException
	{
		mAdapterInterface.initAdapter(this, fctry);
	}
	
	public void clearAdapter()
	{
	   mAdapterInterface = null;
	}

	public Object getConnectionHandler(GNVXObjectFactory fctry) throws GNVException
	{
	    // Connects once and caches the handler; later calls return the stored handler without
	    // touching the adapter.
	    if (getConnectionHandler() == null)
	        createConnection(fctry);
		return getConnectionHandler();
	}

	public void createConnection(GNVXObjectFactory fctry) throws GNVException
	{
		if (mAdapterInterface == null)
			createAndInitAdapter(fctry);
		else if (!mAdapterInterface.isInitialized())
			initAdapter(fctry);
		// Unlike getConnectionHandler, this always calls connect() and replaces any handler
		// already stored.
		setConnectionHandler(mAdapterInterface.connect());
	}
	
	public void setConnection(GNVConnectionComponent conn)
	{
		// The old state and the old adapter are dropped before the new settings are copied, so the
		// next adapter matches the new connection type. A creation failure is only printed, which
		// leaves the adapter null so that a later getAdapter retries and throws.
		clear();
		super.setConnection(conn);
		clearAdapter();
		try
		{
			createAdapter();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	public String getAdapterInterfaceName()
	{
		return getVar(GNV_ADAPTER_INTERFACE);
	}
	
	public String getAdapterInterfaceParams()
	{
		return getVar(GNV_ADAPTER_PARAMS);
	}

    public IGNVAdapterInterface getAdapter() throws GNVException
    {
        if (mAdapterInterface == null)
            createAdapter();
        return (mAdapterInterface);
    }

    /**
     * Returns the adapter, creating and initializing it if needed.
     * 
     * @param fctry the object factory used for initialization
     * @return the initialized adapter
     * @throws GNVException 
     */
    public IGNVAdapterInterface getInitAdapter(GNVXObjectFactory fctry) throws GNVException
    {
        if (mAdapterInterface == null)
            createAndInitAdapter(fctry);
        else if (!mAdapterInterface.isInitialized())
        	initAdapter(fctry);
        return (mAdapterInterface);
    }

    public Hashtable getAdapterInfo()
    {
        return (getConnectInfo());
    }
	
	/**
   	 * Returns IGNVAdapterWrapper object from the IGNVAdapterInterface object.
   	 * 
   	 * @return IGNVAdapterWrapper object
   	 * @exception GNVAdapterException
   	 */
	public IGNVAdapterWrapper getAdapterWrapper() throws GNVException
	{
		IGNVAdapterWrapper adapWrapper = null;
		
		try
		{
			IGNVAdapterInterface adapInterface = getAdapter();
			if (adapInterface != null)
				adapWrapper = adapInterface.getAdapterWrapper();
		}
		catch (GNVException ge)
		{
			// Any failure is logged and the method returns null instead of throwing.
			GNVMsgDebug.printError("Error getting wrapper from adapter interface");
		}
		
		return (adapWrapper);
	}
	
	public Map getConnectInfoMap()
	{
	    // Returns a copy, so callers can change the map without altering the connection's own
	    // Hashtable.
	    return (new HashMap(getConnectInfo()));
	}	
}
