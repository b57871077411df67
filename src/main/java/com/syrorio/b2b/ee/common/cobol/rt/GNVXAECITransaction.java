/*
 * Wraps a CICS unit of work reached through a CTG JavaGateway as an XAResource. The constructor
 * builds a key URL:region:user:password:token from the component and enlists the instance unless a
 * gateway for that key is already stored under the current XID. Gateways sit in a shared static
 * table with the XID current when stored, and are found by key minus token plus matching XID.
 * commit and rollback both run finalizeTransaction, which flows an ECIRequest in commit or
 * rollback mode, then drops the entry, resets the key and closes the gateway; prepare, end,
 * forget, recover and the timeout methods only log or return fixed values.
 */
package com.syrorio.b2b.ee.common.cobol.rt;

import com.ibm.ctg.client.ECIRequest;
import com.ibm.ctg.client.JavaGateway;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXAResource;
import com.syrorio.b2b.rt.IGNVTransactionManager;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * This class is an XAResource wrapper for a particular CICS LUW.
 **/

public class GNVXAECITransaction implements XAResource
{
	
	private Xid		mXID					= null;
	/**
	 * Token sent in the ECIRequest; reset and start set it to 0, and getConnection adopts the
	 * token of a matching stored key.
	 */
	private int		miLUWToken;
	/**
	 * Built by reset as URL:region:user:password:token; the text after the last colon is read as
	 * the token, and updateTokenInKey replaces it.
	 */
	private String	msTransactionKey	= null;

	private GNVECIComponent mComponent		= null;

	// Connections keyed by transaction key, shared by all instances
	public static Hashtable mConnections = new Hashtable();

	public GNVXAECITransaction(GNVECIComponent aComponent)
	{
		// Must precede reset, which reads the URL, region, user name and password from the
		// component.
		mComponent = aComponent;
		reset();
		GNVMsgDebug.printInfo("GNVXAECITransaction: constructor: enlisting resource...");
		try {
			IGNVTransactionManager lTM = getECIComponent().getGNVXObjectFactory().getTransactionManager();
			// Enlists only when getConnection finds no stored gateway whose key matches apart from
			// the token and whose XID equals the current one, so a second instance with the same
			// settings in that transaction is not enlisted.
			if (getConnection(getTransactionKey()) == null) {
				lTM.enlistResource(this);
			}
		}
		catch (GNVException ex) {
			// The exception is only printed, so construction succeeds even when enlistment failed.
			ex.printStackTrace();
		}
	}
	
	public void setLUW_Token(int aiToken) {
		miLUWToken = aiToken;
	}
	
	public int getLUW_Token() {
		return miLUWToken;
	}
	
	public void setTransactionKey(Object aKey) {
		msTransactionKey = aKey.toString();
	}
	
	public String getTransactionKey(){
		return msTransactionKey;
	}		

	public void putConnection(String asKey, JavaGateway aConnection)
	{
		GNVMsgDebug.printInfo("GNVXAECITransaction: putConnection: asKey = " + maskPassword(asKey));
		try {
			IGNVTransactionManager lTM = getECIComponent().getGNVXObjectFactory().getTransactionManager();
			// XID of the current transaction, stored together with the connection
			byte[] lXID = lTM.getXAResourcesObject().getXID();

			// Hashtable rejects null keys, so a null key stores nothing; otherwise the gateway is
			// stored with the XID current at this call, which getConnection later compares.
			if(asKey != null) {
				removeConnection(asKey);
				mConnections.put(asKey,new ConnTransSet(aConnection,lXID));				
			}
		}
		catch (GNVException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Keys are compared with their tokens stripped, so 'h:2006:R:U:P:0' and 'h:2006:R:U:P:17' both
	 * become 'h:2006:R:U:P' and match. The hit counts only if its stored XID equals the manager's
	 * current XID; then token 17 is adopted into miLUWToken and the gateway is returned. An entry
	 * from another transaction is skipped, and a null key or no match yields null.
	 */
	public JavaGateway getConnection(String asKey)
	{
		JavaGateway lConnection 	= null;
		String lsCurrKey 			= null;

		if(asKey != null) {
			// strip the LUW token from the incoming key
			String lsStrippedKey = stripKeyOfToken(asKey);
			
			for (Enumeration lKeys = mConnections.keys(); lKeys.hasMoreElements(); ) 
			{
				lsCurrKey = (String) lKeys.nextElement();
				// strip the LUW token from the current key in the collection
				String lsStrippedCurrKey = stripKeyOfToken(lsCurrKey);
				if (lsStrippedKey.equals(lsStrippedCurrKey)) 
				{
					ConnTransSet lConnTransSet = (ConnTransSet) mConnections.get(lsCurrKey);
					if(lConnTransSet != null) {
						try {
							byte[] lXID = lConnTransSet.getXID();
							IGNVTransactionManager lTM = getECIComponent().getGNVXObjectFactory().getTransactionManager();
							GNVXAResource lXAResource = lTM.getXAResourcesObject();
							// A missing XA resources object ends the whole search with null, even
							// if later keys could match.
							if (lXAResource == null) {
								GNVMsgDebug.printInfo("GNVXAECITransaction: getConnection: lXAResource = null");
								return null;
							}
							if (lXAResource.isSameXID(lXID) == true) {
								lConnection = lConnTransSet.getConnection();
								setLUW_Token(getTokenFromKey(lsCurrKey));
								return lConnection;
							}
							
						}
						catch (GNVException ex) {
							ex.printStackTrace();
						}
					}
				}				
			}
		}
		return lConnection;
	}
	
	public void removeConnection(String asKey)
	{
		GNVMsgDebug.printInfo("GNVXAECITransaction: removeConnection: asKey = " + maskPassword(asKey));
		if (asKey != null) {
			// Removes only the exact key, token included; an entry stored under a different token
			// for the same settings stays.
			mConnections.remove(asKey);
		}
	}

	private void finalizeTransaction(boolean abCommit) throws GNVException
	{

		String lsKey 				= getTransactionKey();
		JavaGateway lConnection		= null;
		ECIRequest lRequest 		= null;
		int liECIMode 				= 0; 							// CTG commit/rollback flag - 2 commit, 4 rollback
		int liToken					= getLUW_Token();

		if (abCommit)
			liECIMode = 2;
		else
			liECIMode = 4;

		lConnection = getConnection(lsKey);
		
		GNVMsgDebug.printInfo("GNVXAECITransaction: finalizeTransaction: lsKey = " + maskPassword(lsKey));

		// With no gateway, a non-zero token raises rt008201 carrying that token, while token 0
		// returns at once without removing, resetting or closing anything.
		if (lConnection == null)
		{
			// the connection wasn't received, then throw an exception if Token != 0
			if (getLUW_Token() != 0) {
				throw new GNVException("rt008201", new Object[] { Integer.toString(liToken) });
			} 
			else { // otherwise just print out info message
				GNVMsgDebug.printInfo("GNVXAECITransaction: finalizeTransaction: LUW_Token = 0 - no action performed.");
				return;
			}
		}

		// take the token from the key
		setLUW_Token(Integer.parseInt(getFieldFromKey(lsKey,0)));
		// Fields count back from the end, since the URL may hold any number of colons: 3, 2 and 1
		// are region, user name and password, and 0 is the token.
		lRequest = new ECIRequest(getFieldFromKey(lsKey,3), getFieldFromKey(lsKey,2), getFieldFromKey(lsKey,1), null, null, liECIMode, getLUW_Token());

		// An IOException from flow becomes rt008202 on commit or rt008203 on rollback; the finally
		// block runs on both failure and success.
		try {
			lConnection.flow(lRequest);
		}
		catch (IOException ex) {
			if (abCommit)
				throw new GNVException("rt008202");
			else
				throw new GNVException("rt008203");
		}		
		finally {
			removeConnection(lsKey);
			// Rebuilds the key from the component with token 0.
			this.reset();
			try {
				if (lConnection != null)
					lConnection.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			GNVMsgDebug.printInfo("GNVXAECITransaction: finalizeTransaction: connection closed.");
		}
	}	

	//  ---------------------------------------------------------------------------
	//  Utilities....
	//  ---------------------------------------------------------------------------

	GNVECIComponent getECIComponent() {
		return mComponent;
	}
	
	/**
	 * The token is zeroed before the key is built, so URL 'h:2006', region R, user U and password
	 * P give 'h:2006:R:U:P:0'.
	 */
	private void reset() {
		int liToken = 0; // reset the token
		setLUW_Token(liToken);
		String lsURL		= getECIComponent().getECIConnection().getVar("URL"); 
		String lsRegion		= getECIComponent().getConnectionRegion();
		String lsUserName	= getECIComponent().getUserName();
		String lsPassword	= getECIComponent().getPassword();
		// set key for JavaGateway withing current transaction e.g. hostname:port#:CTG region:username:password
		String lsKey 		= lsURL + ":" + lsRegion + ":" + lsUserName + ":" + lsPassword + ":" + getLUW_Token();
		setTransactionKey(lsKey);
		GNVMsgDebug.printInfo("GNVXAECITransaction: reset: lsKey = " + maskPassword(lsKey));
	}
	
	/**
	 * Replaces the text after the last colon, so 'h:2006:R:U:P:0' with 42 becomes
	 * 'h:2006:R:U:P:42'; miLUWToken is left unchanged.
	 */
	public void updateTokenInKey(int aiNewToken) {
		String lsKey = getTransactionKey();
		int liPos = lsKey.lastIndexOf(":");
		String lsNewToken = Integer.toString(aiNewToken);
		String lsNewKey = lsKey.substring(0,liPos) + ":" + lsNewToken;
		setTransactionKey(lsNewKey);	
	}

	/**
	 * Splits on every colon and counts fields from the end: 'h:2006:R:U:P:5' gives h, 2006, R, U,
	 * P, 5, so field 0 is 5 and field 3 is R. The array holds at most ten fields; an eleventh, or
	 * a field number past the first field, throws ArrayIndexOutOfBoundsException.
	 */
	private String getFieldFromKey(String asKey, int aiFieldNo)	{
		String [] lsFields 	= new String [10];
		int liPos 			= 1;
		int liIndex 		= 0;
		String lsKey 		= new String(asKey);

		while (liPos >= 0)
		{
			liPos = lsKey.indexOf(":");
			if (liPos >= 0)
			{
				lsFields[liIndex++] = lsKey.substring(0, liPos);
				lsKey = lsKey.substring(liPos + 1);
			}
		}
		lsFields[liIndex++] = lsKey;
		return lsFields[liIndex - 1 - aiFieldNo];
	}

	/**
	 * A key with no colon throws StringIndexOutOfBoundsException.
	 */
	private String stripKeyOfToken(String asKey) {
		int liPos = asKey.lastIndexOf(":");
		String lsNewKey = asKey.substring(0,liPos);
		return lsNewKey;
	}

	private int getTokenFromKey(String asKey) {
		int liPos = asKey.lastIndexOf(":");
		String lsToken = asKey.substring(liPos+1);
		return Integer.parseInt(lsToken);
	}	

	// hides the password field (the one before the token) of a key for logging
	private String maskPassword(String asKey) {
		if (asKey == null)
			return null;
		int liTokenPos = asKey.lastIndexOf(":");
		// The password is the field between the last two colons, so 'h:2006:R:U:P:5' logs as
		// 'h:2006:R:U:****:5'; a key with fewer than two colons is returned unchanged.
		int liPasswordPos = liTokenPos > 0 ? asKey.lastIndexOf(":", liTokenPos - 1) : -1;
		if (liPasswordPos < 0)
			return asKey;
		return asKey.substring(0, liPasswordPos + 1) + "****" + asKey.substring(liTokenPos);
	}
	
	/**
	 * Ids are decoded with the platform default charset, and a null Xid logs only the prefix.
	 */
	private void printIt(String asMethod, Xid aXID) {
		String lsGlobalTransID = "GNVXAECITransaction: " + asMethod + ": Xid's GlobalTransID:";
		if (aXID != null) {	
			if (aXID.getGlobalTransactionId() != null)
				lsGlobalTransID += new String(aXID.getGlobalTransactionId());  
			lsGlobalTransID += ": Xid's BranchQualifier:";
			if (aXID.getBranchQualifier() != null)
				lsGlobalTransID += new String(aXID.getBranchQualifier());
		}
		GNVMsgDebug.printInfo(lsGlobalTransID);		
		return;		
	}
	

	/* (non-Javadoc)
	 * @see javax.transaction.xa.XAResource#commit(javax.transaction.xa.Xid, boolean)
	 */
	public void commit(Xid aXID, boolean abOnePhaseCommit) throws XAException {
		// The one-phase flag is only logged; a GNVException becomes XAException XAER_RMERR with it
		// as cause.
		printIt("commit " + abOnePhaseCommit, aXID);		
		try {
			finalizeTransaction(true);
		} 
		catch (GNVException ex) {
			ex.printStackTrace();
			XAException lXAEx = new XAException(XAException.XAER_RMERR);
			lXAEx.initCause(ex);
			throw lXAEx;
		}
	}

	/* (non-Javadoc)
	 * @see javax.transaction.xa.XAResource#end(javax.transaction.xa.Xid, int)
	 */
	public void end(Xid aXID, int aiFlags) throws XAException {
		printIt("end", aXID);
		GNVMsgDebug.printInfo("------ mTransactionKey = " + maskPassword(getTransactionKey()));
		return;
	}

	public void forget(Xid aXID) throws XAException {
		printIt("forget", aXID);
	}

	public int getTransactionTimeout() throws XAException {
		GNVMsgDebug.printInfo("'getTransactionTimeout' method called back.");		
		return 0;
	}
	
	/* (non-Javadoc) Determine if the two Resource-Manager instances represented by 'this' and the passed in parameter are federated. That is, if they share the same resources.
	 * @see javax.transaction.xa.XAResource#isSameRM(javax.transaction.xa.XAResource)
	 */
	public boolean isSameRM(XAResource aResource) throws XAException {
		GNVMsgDebug.printInfo("'isSameRM' method called back, returning "+ (aResource == this));
		// Only this very instance counts as the same resource manager.
		return (aResource == this);
	}

	public int prepare(Xid aXID) throws XAException {
		printIt("prepare", aXID);
		// 0 equals XAResource.XA_OK, so prepare votes to commit without contacting CICS.
		return (0);
	}

	public Xid[] recover(int aiFlag) throws XAException {
		GNVMsgDebug.printInfo("'recover' method called back. Flag param(int): "+ aiFlag);
		return (null);
	}

	/* (non-Javadoc)
	 * @see javax.transaction.xa.XAResource#rollback(javax.transaction.xa.Xid)
	 */
	public void rollback(Xid aXID) throws XAException {
		printIt("Rollback", aXID);
		try {
			finalizeTransaction(false);
		} 
		catch (GNVException ex) {
			ex.printStackTrace();
			XAException lXAEx = new XAException(XAException.XAER_RMERR);
			lXAEx.initCause(ex);
			throw lXAEx;
		}
	}

	public boolean setTransactionTimeout(int aiTimeout) throws XAException {
		GNVMsgDebug.printInfo("'setTransactionTimeout' method called back.");
		return (false);
	}

	/* (non-Javadoc)
	 * @see javax.transaction.xa.XAResource#start(javax.transaction.xa.Xid, int)
	 */
	public void start(Xid aXID, int aiFlags) throws XAException {
		printIt("Start", aXID);
		// Zeroes the token field, but the key string keeps whatever token it already holds.
		mXID = aXID;
		int liToken = 0;
		this.setLUW_Token(liToken);		
		return;
	}


	public void delistResource() {
	}

	//----------------------------------------------------------------------------
	//  The  inner class for  storing the JavaGateway connection and its transactionID
	//----------------------------------------------------------------------------
	class ConnTransSet
	{
		/**
		 * Pairs the gateway with the XID bytes current when putConnection stored it; getConnection
		 * passes them to isSameXID.
		 */
		JavaGateway mConnection = null;
		byte[] mXID = null;
		
		public ConnTransSet(JavaGateway aConnection, byte[] aXID)
		{
			mConnection = aConnection;
			mXID = aXID;
		}

		public JavaGateway getConnection()
		{
			return mConnection;
		}

		public byte[] getXID()
		{
			return mXID;
		}
	}

}
