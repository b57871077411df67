package com.syrorio.b2b.ee.sap.rt;

import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

/**
 * A class that holds information needed for SAP R/3 connection.
 */
public class GNVSAPConnHandler
{
	/**
 	 * The JCO.Client object. Has all the RFC/TRFC methods needed to
	 * execute a sap function...
	 */
	private JCO.Client mClient = null;
	/* 
	 * The Repository for this R/3 connection
	 */
	private IRepository mRepos = null;

	/*
	 * Constructor
	 */
	private GNVSAPConnHandler(){	}

	/**
	 * Constructor taking mClient and mRepos objects.
	 * @param client JCO.Client object
	 * @param repos IRepository
	 */
	public GNVSAPConnHandler(JCO.Client client, IRepository repos)
	{
		setClient(client);
		setRepository(repos);
	}
	
	/**
	 * Copy constructor.
	 * Takes GNVSAPConnHandler as an argument. Sets instance variables to the values in it.
	 * @param connHandler GNVSAPConnHandler object
	 */
	public GNVSAPConnHandler(GNVSAPConnHandler connHandler)
	{
		// Shares the same client and repository references as the source handler; releasing or
		// disconnecting either handler leaves the other holding a client it no longer owns.
		setClient(connHandler.getClient());			
		setRepository(connHandler.getRepository());
	}

	/**
	 * Connects to the R/3 connection. 
	 */
	public void connect() throws GNVException
	{
		try
		{
			// A handler with no client is a no-op here rather than an error, so connect() on a
			// released handler silently does nothing.
			if (mClient != null) 
			{
				mClient.connect();
				GNVMsgDebug.printInfo("JCo Client connected");
			}
		}
		catch (JCO.Exception e)
		{
			// JCO.Exception is wrapped so callers only need to handle GNVException.
			throw new GNVSAPException("rtSAP001001", e);		
		}

	} 
	
	/**
	 * Executes keep alive by pinging the R/3 connection.
	 */
	public void executeKeepAlive() throws GNVException
	{
		try
		{
			if (mClient != null) 
			{
				// Any JCO failure on ping surfaces as rtSAP001002; isConnected relies on this
				// throwing to report a dead connection.
				mClient.ping();
				GNVMsgDebug.printInfo("JCo Client pinged");
			}
		}
		catch (JCO.Exception e)
		{
			throw new GNVSAPException("rtSAP001002", e);		
		}
	}
	
	/**
	 * Disconnects the R/3 connection and nullifies Client and Repository
	 * objects for this R/3 connection.
	 * <p><strong>NOTE</strong>: 
	 * To release Pooled connection (instead of disconnecting it),
	 * use {@link #release() "release"} method.
	 */
	public void disconnect()
	{
		// Failures are only printed, never thrown, so cleanup paths can call this unconditionally.
		try
		{
			if (mClient != null) 
			{
				mClient.disconnect();
				GNVMsgDebug.printInfo("JCo Client disconnected");
			}
		}
		catch (JCO.Exception e)
		{
			GNVSAPMessage msg = new GNVSAPMessage("rtSAP001003");
			System.err.println(msg.getText());
		}
		finally
		{
			// Fields are cleared even when disconnect throws, so the handler is never reused with
			// a half-closed client.
			mRepos = null;
			mClient = null;
		}
	}

	/**
	 * Releases Client object and nullifies Client and Repository
	 * objects for this R/3 connection.
	 */
	public void release()
	{
		try
		{
			if (mClient != null) 
			{
				// Returns the client to the JCo pool instead of closing it; use disconnect for
				// direct connections.
				JCO.releaseClient(mClient);
				GNVMsgDebug.printInfo("JCo Client released");
			}
		}
		catch (JCO.Exception e)
		{
			GNVSAPMessage msg = new GNVSAPMessage("rtSAP001004");
			System.err.println(msg.getText());
		}
		finally
		{
			// Cleared in finally so a failed release still detaches this handler from the pooled
			// client.
			mRepos = null;
			mClient = null;
		}
	}
	
	/**
	 * Gets the Client object for this R/3 connection
	 */		
	public JCO.Client getClient()
	{
		return mClient;
	}
	
	/**
	 * Sets the Client object for this R/3 connection
	 */
	public void setClient(JCO.Client client)
	{
		mClient = client;		
	}
	
	/**
	 * Gets the Repository object for this R/3 connection
	 */		
	public IRepository getRepository()
	{
		return mRepos;
	}
	
	/**
	 * Sets the Repository object for this R/3 connection
	 */
	public void setRepository(IRepository repos)
	{
		mRepos = repos;		
	}
}
