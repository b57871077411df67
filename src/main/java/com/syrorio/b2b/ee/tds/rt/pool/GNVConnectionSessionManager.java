/*
 * Keeps one pooled 3270/5250 terminal connection per web session: the constructor logs on through
 * getConnection and starts a background thread that calls keepAlive periodically. Each keepAlive
 * tick either runs the keep-alive actions or, when the idle time reaches the release time or the
 * release expression is false, logs off and removes the session value. Callers take the connection
 * with getConnection and give it back with releaseConnection. A status on the pooled connection,
 * claimed by claimIfFree, decides whether a caller, the keep-alive or disconnect owns it at a
 * given moment. When resource names are pooled, a static table shared by all managers and keyed by
 * connection name tracks locked names; each logon locks one name and disconnect unlocks it.
 */
package com.syrorio.b2b.ee.tds.rt.pool;

import FESI.jslib.JSException;

import com.syrorio.b2b.ee.tds.rt.GNVConnection3270;
import com.syrorio.b2b.ee.tds.rt.GNVTdsException;
import com.syrorio.b2b.ee.tds.rt.epi3270.GNVEPIConnection3270;
import com.syrorio.b2b.ee.tds.rt.tn3270.GNVTn3270;
import com.syrorio.b2b.ee.tds.rt.tn5250.GNVTn5250;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSessionNotAvailable;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * The GNVConnectionSessionManager class defines a session manager for the given specified
 * 3270/5250 logon connection component within the current web session
 */

public class GNVConnectionSessionManager implements HttpSessionBindingListener
{   	
	/** internal reference of logon connection property */
	GNVConnection3270 mLogonConnection 	= null;
	/** internal reference of pooled connection for internal process */
	GNVPooledConnection mConnection		= null;  
	/** internal reference of keepalive thread */
	Thread mtKeepAlive;
	/** keep alive thread name */
	public static String KEEP_ALIVE_THREAD = "XC Session TDS Keep Alive"; //$NON-NLS-1$
	/** keeps track of the resource names and their lock status per connection name */
	public static Hashtable mhResourcePool = new Hashtable();

	
	class GNVKeepAlive implements Runnable	
	{
		public GNVKeepAlive(){}
		
		public void run()
		{
			try{
				// The loop sleeps before each check, so after mConnection becomes null (through
				// stopSession or disconnect) the thread ends at its next wake-up; an interrupt
				// also ends it.
				while(mConnection!=null){
					Thread.sleep(mLogonConnection.getKeepAliveTactPeriod());
					keepAlive();
				}
			}catch(InterruptedException ie){}

		}
	}
	
	/**
	 * Instantiates a new instance of the GNVConnectionSessionManager.
	 *
	 * @exception	com.syrorio.b2b.rt.GNVException		if error is occurred in creating/initializing connection   
	 *
	 */
	public GNVConnectionSessionManager(GNVConnectionComponent logonComponent) throws com.syrorio.b2b.rt.GNVException
	{
		//set the logon connection instance for current web session
		setLogonConnection(logonComponent);
		//get pooled connection for internal processing
		boolean bConnected = false;
		// Here mConnection is still null, so getConnection creates a new connection and returns
		// null only when no logon component could be created. If logon throws after mConnection
		// was set, the finally block disconnects it and returns its resource name to the pool.
		try{
			if(getConnection()==null){
				throw new GNVTdsException("rtTds_001101", new Object[]{logonComponent.getFullConnectionName()});
			}
			bConnected = true;
		}finally{
			if(!bConnected && mConnection != null){
				mConnection.disconnect();
				unLockResourceName();
				mConnection = null;
			}
		}
		// The thread is started only once a connection is held, because the GNVKeepAlive loop
		// exits as soon as mConnection is null.
		mtKeepAlive = new Thread(new GNVKeepAlive() , KEEP_ALIVE_THREAD );
		mtKeepAlive.setPriority(Thread.NORM_PRIORITY);
		mtKeepAlive.start();
	}
	
    /**
     * returns release expression in case if the user intend to release connections on mismatch
     */
	public String getReleaseExpression()
	{
		return mLogonConnection.getReleaseExpression();
	}
	
    /**
     * checks if connections need to get released on mismatch as set in the connection property 
     */
	public boolean isReleaseOnMismatch()
	{
		return mLogonConnection.isReleaseOnMismatch();
	}	
	
	public GNVPooledConnection getPooledConnection(){
		return mConnection;
	}
    /**
     * Gets the pool of resource names for the given connection, creating it on first use
     */
	private synchronized Vector getResourcePool(GNVConnectionComponent logonComponent)
	{
		// Each pool entry is a two-element array of resource name and lock state, built once per
		// connection name from the values of the component's resource-name table. Later calls for
		// the same name return the same Vector, so every manager for that connection shares it. An
		// absent table gives an empty pool.
		Vector v = (Vector)mhResourcePool.get(logonComponent.getConnectionName());
		if (v == null){
			v = new Vector();
			
			Hashtable hNames = ((GNVConnection3270) logonComponent).getResourceNames();
			if (hNames != null){
				Enumeration e = hNames.keys();
				while (e.hasMoreElements()){
					String str = (String)e.nextElement();
					String[] value = new String[2];
					value[0] = (String)hNames.get(str);
					value[1] = "Unlocked"; //$NON-NLS-1$
					v.addElement(value);
				}
			}
			
			mhResourcePool.put(logonComponent.getConnectionName(), v);
		}
		return v;
		
	}
	
	private synchronized String lockResourceName(GNVConnectionComponent logonComponent)
	{
		// Takes the first unlocked entry, locks it and moves it to the end of the pool. For
		// example, from [A,B,C] it hands out A and leaves [B,C,A], then hands out B and leaves
		// [C,A,B]. Returns null when the pool is empty or every entry is locked.
		synchronized(mhResourcePool){
		Vector v = getResourcePool(logonComponent);
		if (v != null){
			for (int i = 0; i < v.size(); ++i){
				String[] value = (String[])v.elementAt(i);
				if (value[1].equals("Unlocked")){ //$NON-NLS-1$
					value[1] = "Locked"; //$NON-NLS-1$
					v.addElement(v.remove(i));
					return value[0];
				}
			}
		}
		return null;
		}
	}
	
	private synchronized void unLockResourceName()
	{
		// A connection opened without a resource name has nothing to unlock. This must run while
		// mConnection is still set, which is why callers null it only afterwards.
		if (mConnection.getResourceName() == null)
			return;
			
		synchronized(mhResourcePool){
		Vector v = getResourcePool(mLogonConnection);
		for (int i = 0; i < v.size(); ++i){
			String[] value = (String[])v.elementAt(i);
			if (value[0].equals(mConnection.getResourceName()) && value[1].equals("Locked")){ //$NON-NLS-1$
				value[1] = "Unlocked"; //$NON-NLS-1$
				break;
			}
		}
		}

	}
	
    /**
     * disconnects component from managed connection
     */
	public void disconnect()
	{
		if (mConnection == null)
			return;
		
		GNVLogonComponent3270 logonComponent = null;
		
        // Only an idle connection (status 0) is closed; one held by a caller or by the keep-alive
        // is left open. Status 1 is set first so that claimIfFree cannot hand the connection out
        // during logoff.
        if (mConnection.getStatus() == 0)
        {
        	mConnection.setStatus(1);//lock on busy
        	
			logonComponent = (GNVLogonComponent3270)mConnection.getLogonComponent();
			
			// Logoff errors are swallowed so that the disconnect and the resource-name unlock
			// still happen.
			try{
				
				// logoff for real connection
				logonComponent.executeLogoff();
				
			}catch(GNVException e){}
            mConnection.disconnect();
            unLockResourceName();
            mConnection = null;    
            
        } 
	}
	
	private void removeSessionValue()
	{
		String keyPrefix = createSessionKey(mLogonConnection);
        try
        {
        	// A missing web session is ignored, so stopping a session that has already ended does
        	// not fail.
        	mLogonConnection.getGNVXObjectFactory().getFrameworkFactory().removeSessionValue(keyPrefix);
        }
        catch (GNVSessionNotAvailable e)
        {
        }	
	}
	
    /**
     * constructs key to connection within the logged session
     */
	public static String createSessionKey(GNVConnectionComponent logonComponent)
	{
		//set the session key prefix
        StringBuffer buffer = new StringBuffer();
		// The parts are joined with dots; for example, context ctx, type 3270 Logon Connection and
		// name HOST1 give "ctx.3270 Logon Connection.HOST1".
		buffer.append(logonComponent.getGNVXObjectFactory().getXObjectStoreDriver().getInitialContext());
		buffer.append(".");  
		buffer.append(logonComponent.getConnectionType());
		buffer.append(".");  
		buffer.append(logonComponent.getFullConnectionName());
		return buffer.toString();
	}
	
	public void stopSession()
	{
		// Disconnect runs before the session entry is removed, and it closes the connection only
		// when its status is 0.
		disconnect();
		removeSessionValue();
	}
	
	/**
	 * Takes the idle connection by setting the given status in one step, so the keep-alive and a
	 * caller cannot both take it.
	 */
	private synchronized boolean claimIfFree(int status){
		// Returns false when there is no connection or its status is not 0. getConnection claims
		// with 2 and keepAlive claims with 1.
		if (mConnection != null && mConnection.getStatus() == 0){
			mConnection.setStatus(status);
			return true;
		}
		return false;
	}
	
	public void keepAlive(){
		
		if (mConnection == null)
			return; 
					
		boolean bKeepAlive = false;
		boolean bStop = false;
		// This tick is skipped when a caller or disconnect already holds the connection.
		if (claimIfFree(1)){
			
			long curTime = System.currentTimeMillis();
			
			GNVLogonComponent3270 logonComponent = (GNVLogonComponent3270)mConnection.getLogonComponent();

			bKeepAlive = true;
			try{
				// With release-on-mismatch set and a non-empty expression, the current screen must
				// satisfy the expression for the session to stay alive. An evaluation error counts
				// as a mismatch.
				if (isReleaseOnMismatch() && !getReleaseExpression().equals("")) {//$NON-NLS-1$
					bKeepAlive = logonComponent.evaluateBooleanExpression(getReleaseExpression());
				}
			} catch (GNVException ex){
				bKeepAlive = false;
			}
			
			try{
				// For example, with a release time of 600000 ms and a last access 700000 ms ago,
				// no keep-alive is sent and the session is stopped.
				if (bKeepAlive && (curTime - mConnection.getLastAccesedTime()) < mLogonConnection.getReleaseConnectionTime()){

					logonComponent.executeKeepalive();
					
					
				}else{
					bStop = true;
				}
			}catch(Throwable t){
				// A failing keep-alive also stops the session, because the finally block still
				// runs after this return.
				bStop = true;
				return;
			}
			finally{
				// release the connection before stopping so that disconnect can take it
				if (mConnection != null)
					mConnection.setStatus(0);
				if (bStop)
					stopSession();
					
			}
		}
			
	}
	
	public String getName() {
		if (mLogonConnection != null){
			return mLogonConnection.getFullConnectionName();
		} else {
			return ""; //$NON-NLS-1$
		}
	}
	
	public String getType() {
		if (mLogonConnection != null){
			return mLogonConnection.getConnectionType();
		} else {
			return ""; //$NON-NLS-1$
		}
	}
	
	public boolean hasBusyConnection(){
		boolean bRet = false;
		// True only while a caller holds the connection through getConnection (status 2), not
		// while the keep-alive or disconnect holds it (status 1).
		if (mConnection != null && mConnection.getStatus() == 2){
			bRet = true;
		}
		return bRet;
		
	}
	
	public Object getConnection() throws com.syrorio.b2b.rt.GNVException
	{
		GNVPooledConnection conn = null;
			
		if (mConnection != null){
			// An existing connection is reused: the claim is retried 15 times at 2-second
			// intervals, about 30 seconds in all, and null is returned if it stays taken.
			if (claimIfFree(2)){
				return mConnection;
			}else{
				for (int i = 0; i < 15; ++i){
					if (claimIfFree(2)){
						return mConnection;
					}else{
						try{Thread.sleep(2000);}catch(InterruptedException iE){}
					}
				}
				return null;
			}
		}
		
		String strLogonComponentName;
		// Any connection type other than the 3270 logon type uses the 5250 logon component.
		if (mLogonConnection.getConnectionType().equals("3270 Logon Connection")){
			strLogonComponentName = "3270logon";
		}else{
			strLogonComponentName = "5250logon";
		}
		
		GNVLogonComponent3270 logonComponent = (GNVLogonComponent3270)mLogonConnection.getGNVXObjectFactory().createXObjectByName(strLogonComponentName, mLogonConnection.getConnectVia());
		if(logonComponent != null)
		{
			String userIDPassword[] = new String[2];
			String resourceName = null;
			
			// Credentials and resource name come from the script variables USERID, PASSWORD and
			// RESOURCENAME, read through Rhino or the FESI evaluator. A FESI error gives empty
			// credentials and no resource name.
			if(GNVXObject.evaluateViaRhino()){
				userIDPassword[0] = (String)GNVXObject.getRegisteredObject(logonComponent.getScriptScope(), "USERID");
				userIDPassword[1] = (String)GNVXObject.getRegisteredObject(logonComponent.getScriptScope(), "PASSWORD");
				resourceName = (String)GNVXObject.getRegisteredObject(logonComponent.getScriptScope(),"RESOURCENAME");
			}
			else{
				try {
					userIDPassword[0] = (String) logonComponent.getEvaluator().eval("USERID"); //$NON-NLS-1$
					userIDPassword[1] = (String) logonComponent.getEvaluator().eval("PASSWORD"); //$NON-NLS-1$
					resourceName = (String) logonComponent.getEvaluator().eval("RESOURCENAME"); //$NON-NLS-1$
				} catch (JSException e) {
					userIDPassword[0] = ""; //$NON-NLS-1$
					userIDPassword[1] = ""; //$NON-NLS-1$
					resourceName = null;					
				}
			}

			// With pooled resource names, the script's RESOURCENAME is replaced by a name locked
			// from the shared pool. The lock is retried 15 times 2 seconds apart, and a
			// GNVTdsException is thrown if every name stays locked.
			if(mLogonConnection.isPoolResourceNames()){
				resourceName = lockResourceName(mLogonConnection);
				for (int i = 0; i < 15 && resourceName == null; ++i){
					try{Thread.sleep(2000);}catch(InterruptedException iE){}
					resourceName = lockResourceName(mLogonConnection);
				}
				
				if (resourceName == null){
					throw new GNVTdsException("rtTds_001102");
				}
			}
            //obtain connection with user personal credentials
			conn=new GNVPooledConnection(null,
									     logonComponent,
									     userIDPassword, resourceName);
			// mConnection is assigned before executeLogon so that, if logon throws, the
			// constructor's cleanup can still disconnect it and unlock its resource name.
			mConnection = conn;
			Object connectObj = logonComponent.executeLogon();
			conn.setConnectionObject(connectObj);
			
		}
		return conn;
		
	}
	
	public void releaseConnection(Object obj) {
		
		// The terminal object's screen document is copied into the pooled connection's logon
		// component, the terminal is attached to that component, and the screen is refreshed. An
		// object of any other type goes straight to the release decision.
		GNVLogonComponent3270 mConnectionLogonComponent = (GNVLogonComponent3270)mConnection.getLogonComponent();
			
		try { 
			if(obj instanceof GNVTn3270){
				mConnectionLogonComponent.setXMLScreenDocument( ((GNVTn3270)obj).getXMLScreenDocument() );
				((GNVTn3270)obj).setContext(mConnectionLogonComponent);
				((GNVTn3270)obj).setTerminalListener(mConnectionLogonComponent.getConnection3270());
				mConnectionLogonComponent.getNextScreen();	
				((GNVTn3270)obj).displayUpdate();	
			}
			else if(obj instanceof GNVEPIConnection3270){
				mConnectionLogonComponent.setXMLScreenDocument( ((GNVEPIConnection3270)obj).getXMLScreenDocument() );
				((GNVEPIConnection3270)obj).setContext(mConnectionLogonComponent);
				((GNVEPIConnection3270)obj).setConnection(mConnectionLogonComponent.getConnection3270());
				mConnectionLogonComponent.getNextScreen();	
				((GNVEPIConnection3270)obj).displayUpdate();	
			}
			else if(obj instanceof GNVTn5250){
				mConnectionLogonComponent.setXMLScreenDocument(((GNVTn5250)obj).getXMLScreenDocument());
				((GNVTn5250)obj).setContext(mConnectionLogonComponent);
				((GNVTn5250)obj).setTerminalListener(((GNVLogonComponent3270)mConnectionLogonComponent).getConnection3270());
				mConnectionLogonComponent.getNextScreen();	
				((GNVTn5250)obj).displayUpdate();	
			}
			boolean bRelease = true;
			if (isReleaseOnMismatch() && !getReleaseExpression().equals("")) {//$NON-NLS-1$
				bRelease = mConnectionLogonComponent.evaluateBooleanExpression(getReleaseExpression());
			}
			// A true or absent release expression returns the connection to idle; a false one sets
			// it idle and stops the session.
			if (bRelease){
				mConnection.setStatus(0);
			} else {
				// disconnect inside stopSession closes only an idle connection
				if (mConnection != null){
					mConnection.setStatus(0);
					stopSession();	
				}

				if(!isReleaseOnMismatch())
					getConnection();
			}
		}
		catch(Throwable t) {
			// Any failure during screen handling or evaluation sets the connection idle and stops
			// the session, so it is not left claimed with status 2.
			if (mConnection != null){
				mConnection.setStatus(0);
				stopSession();	
			}
		}
	}
	
	synchronized public void setLogonConnection(GNVConnectionComponent logonConnection)
	{
		// Properties read later, such as the keep-alive period and the release settings, come from
		// this new wrapper built with the component's factory.
		mLogonConnection = new GNVConnection3270(logonConnection.getGNVXObjectFactory(), logonConnection);
	}

	
	/**
	 * session created - not used on this listener
	 */
	public void valueBound(HttpSessionBindingEvent arg0) {
	}

	/**
	 * session is ended/expired - clean-up connection
	 */
	public void valueUnbound(HttpSessionBindingEvent arg0) {
		// The servlet container calls this when the manager is removed from the session or the
		// session ends; the connection is closed only if it is idle.
		if (mConnection != null)
			disconnect();		
	}

}
