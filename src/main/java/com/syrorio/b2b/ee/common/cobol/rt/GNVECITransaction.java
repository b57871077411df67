/*
 * Tracks one component's ECI logical unit of work (in-transaction flag, LUW token and connection
 * key) and lets scripts begin, continue, commit or roll it back. Each of these operations is
 * rejected when the component uses XA. Gateways are parked in a static table keyed by "URL:token".
 * commit and rollback look the gateway up by the current key, flow an extended-mode ECI request,
 * then reset the state, drop the table entry and close the gateway.
 */
package com.syrorio.b2b.ee.common.cobol.rt;

import com.ibm.ctg.client.ECIRequest;
import com.ibm.ctg.client.JavaGateway;
import com.syrorio.b2b.rt.GNVException;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Tracks an ECI logical unit of work of a component and allows it
 * to be committed or rolled back.
 */
public class GNVECITransaction
{
	// this is the 'unique' key of the connection used by the transaction
	private String	msTransactionKey = null;
	/**
	 * Set to 0 by begin and reset; read back only through getLUW_Token, which also checks the XA
	 * and in-transaction state.
	 */
	private int		miLUWToken;
	private GNVECIComponent	mComponent = null;
	/**
	 * Static, so it is shared by every instance in the JVM; Hashtable rejects null values, so
	 * putting a null gateway throws NullPointerException.
	 */
	public static Hashtable	mConnections = new Hashtable();
	
	boolean			mbIsInTransaction = false;	
	

	
	public GNVECITransaction(GNVECIComponent component)
	{
		mComponent = component;
	}
	
	public void setLUW_Token(int token)
	{
		miLUWToken = token;
	}
	
	public int getLUW_Token() throws GNVException
	{
		if (getECIComponent().isXATransaction() == true)
		{
			throw new GNVException("rt009308");
		}
		else if (isInTransaction() == false )
		{
			throw new GNVException("rt009311");	
		}
		else
		{		
			return miLUWToken;
		}
	}
	
	public void setTransactionKey(Object connectionKey)
	{
		// A null key throws NullPointerException here.
		msTransactionKey = connectionKey.toString();
	}
	
	public String getTransactionKey()
	{
		return msTransactionKey;
	}
	
	public void putConnection(String connectionKey, JavaGateway connection)
	{
		if (connectionKey != null)
		{
			mConnections.put(connectionKey, connection);
		}
	}
	
	public JavaGateway getConnection(String connectionKey)
	{
		if (connectionKey == null)
		{
			return null;
		}
		else
		{
			return (JavaGateway) mConnections.get(connectionKey);
		}		
	}
	
	public void removeConnection(String connectionKey)
	{
		if (connectionKey != null)
		{
			mConnections.remove(connectionKey);
		}		
	}
	
	
	//**************************************************************
	public void commit() throws GNVException
	{	

		if (getECIComponent().isXATransaction() == true)
		{
			throw new GNVException("rt009305");
		}
		else if (isInTransaction() == false )
		{
			throw new GNVException("rt009309");	
		}
		else
		{
			finalizeTransaction(true);
		}
	}
	
	public void rollback()throws GNVException
	{
		if (getECIComponent().isXATransaction() == true)
		{
			throw new GNVException("rt009306");
		}
		else if (isInTransaction() == false )
		{
			throw new GNVException("rt009310");	
		}
		else
		{
			finalizeTransaction(false);
		}
	}
	

	
	
	/**
	 * 
	 * finalize a transaction with either a commit or a rollback
	 * 
	 * @throws GNVException
	 */
	private void finalizeTransaction(boolean bCommit) 
	throws GNVException
	{
		ECIRequest eciRequest = null;
		JavaGateway conn = null;
		
		int hLuw = getLUW_Token();
		// Captured before the finally block's reset rewrites the key to "URL:0".
		String lastTransKey = getTransactionKey();

		int hExtenedCall = 0;
		
		// extended call mode: 2 commits, 4 backs out the unit of work
		if (bCommit == true)
		{
			hExtenedCall = 2;
		}
		else
		{
			hExtenedCall = 4;
		}
		
			
		// For example, URL "gw" with token 5 gives the key "gw:5"; if no gateway was stored under
		// that key, the error reports the token.
		conn = this.getConnection(lastTransKey);
		if(conn == null)
		{
			throw new GNVException("rt009201", new Object[] {Integer.toString(hLuw)});
		}

		// create request to call program
		eciRequest = new ECIRequest(getECIComponent().getConnectionRegion(),
									getECIComponent().getUserName(),
									getECIComponent().getPassword(),
									null, null, hExtenedCall, hLuw);
		try
		{
			conn.flow(eciRequest);
		}
		catch (IOException e)
		{
			if (bCommit == true)
			{
				throw new GNVException("rt009202");
			}
			else
			{
				throw new GNVException("rt009203");
			}
		}
		finally
		{
			// Runs even when flow fails: the state is reset, the table entry is removed and the
			// gateway is closed, with close errors ignored.
			reset();
			removeConnection(lastTransKey);
			try
			{
				if (conn != null)
				{
					conn.close();
				}
			}
			catch (IOException ex)
			{
			}
		}
	}
	
	//**************************************************************
	
	public void begin() throws GNVException
	{
		if (getECIComponent().isXATransaction() == true)
		{
			throw new GNVException("rt009304");
		}
		else
		{
			// need to reset the LUW token!!!!!
			setInTransactionFlag(true);
			// Sets the token to 0 but leaves the transaction key unchanged.
			setLUW_Token(0);
		}	
	}
	
	public void continueTransaction(Object luwToken) throws GNVException
	{
		if (getECIComponent().isXATransaction() == true)
		{
			throw new GNVException("rt009307");
		}
		else
		{
			setInTransactionFlag(true);

			// A token that is not a decimal integer throws NumberFormatException after the
			// in-transaction flag is already set.
			int token = Integer.parseInt(luwToken.toString());

			setLUW_Token(token);

			// Set up the connection transaction key
			GNVECIConnection conn = this.getECIComponent().getECIConnection();
			String url = conn.getVar(GNVECIConnection.GNV_RPC_URL_TYPE);
			
			setTransactionKey(url+":"+token);
		}
	}

	
	GNVECIComponent	getECIComponent()
	{
		return mComponent;
	}
	
	public void setInTransactionFlag(boolean bIsInTransaction)
	{
		mbIsInTransaction = bIsInTransaction;
	}
	
	public boolean isInTransaction()
	{
		return mbIsInTransaction;
	}
	
	public void reset()
	{
		setInTransactionFlag(false);
		
		int hLuw = 0;
		setLUW_Token(hLuw);
		
		// Set up the connection transaction key
		GNVECIConnection conn = this.getECIComponent().getECIConnection();
		// Needs the component to have a connection, or this throws; execute checks this before it
		// calls reset.
		String url = conn.getVar(GNVECIConnection.GNV_RPC_URL_TYPE);
		
		setTransactionKey(url+":"+hLuw);
	}
}
