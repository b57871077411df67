package com.syrorio.b2b.ee.ericom.rt.pool;

import FESI.jslib.JSException;

import com.syrorio.b2b.ee.ericom.rt.GNVEricomConnectionComponent;
import com.syrorio.b2b.ee.ericom.rt.GNVEricomException;
import com.syrorio.b2b.ee.ericom.rt.IGNVTerminalObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSessionNotAvailable;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/** 
 * GNVConnectionSessionManager manages a single pooled connection bound to a session.
 * It is responsible for the creation and release of the connection. Keep alives
 * on the connection are implemented here and the connection is checked for its
 * ability to be used.
 */
public class GNVConnectionSessionManager implements HttpSessionBindingListener
{
	GNVEricomConnectionComponent mLogonConnection = null;
	GNVPooledConnection mConnection = null;

	Thread mtKeepAlive;
	
	/* Name given to the keep alive thread */	
	public static String KEEP_ALIVE_THREAD = "XC Session TDS Keep Alive";

	
	/**
	 * Constructor for GNVConnectionSessionManager
	 * @param connection a GNVConnectionComponent object
	 */
	public GNVConnectionSessionManager(GNVConnectionComponent connection)
		throws GNVException	{
		// The logon happens here, before the keep-alive thread exists, so a failed logon throws
		// without leaving a thread running.
		setLogonConnection(connection);
		if (getConnection() == null)	{
			throw new GNVEricomException("rtERICOM000901", new Object[] {(connection).getFullConnectionName()});
		}
		// The keep-alive thread loops only while mConnection is non-null, so clearing mConnection
		// in disconnect ends it after its current sleep.
		mtKeepAlive = new Thread(new GNVKeepAlive(), KEEP_ALIVE_THREAD);
		mtKeepAlive.setPriority(Thread.NORM_PRIORITY);
		mtKeepAlive.start();
	}

	/**
	 * Gets the Release expression
	 * @return ReleaseExpression
	 */
	public String getReleaseExpression()
	{	
		return mLogonConnection.getReleaseExpression();
	}
	
	/**
	 * Checks if the release on mismatch is true
	 * @return boolean
	 */
	public boolean isReleaseOnMismatch()
	{
		return mLogonConnection.isReleaseOnMismatch();
	}
	
	/**
	 * If the connection is available, executes the logoff actions
	 * and disconnects the connection.
	 */
	public void disconnect()	{
		if (mConnection == null)	{
			return;
		}
		// Status 0 marks the connection idle; it is set to 1 before logoff so getConnection and
		// the keep-alive skip it while it is being closed. A connection in any other status is
		// left connected.
		if (mConnection.getStatus() == 0)	{
			mConnection.setStatus(1);
			GNVEricomLogonComponent logonConnection = (GNVEricomLogonComponent)mConnection.getLogonComponent();
			try	{
				// A failed logoff is ignored so the terminal connection is still dropped and the
				// field cleared.
				logonConnection.executeLogoff();
			}
			catch(GNVException ex)	{
			}
			mConnection.disconnect();
			mConnection = null;
		}
	}
	
	/**
	 * removeSessionValue is a method that removes a value from the internal session.
	 */
	private void removeSessionValue()	{
		// The key must match the one built by createSessionKey for the same connection, or the
		// stored session value is not found.
		String sessionKey = GNVConnectionSessionManager.createSessionKey(mLogonConnection);
		try	{
			mLogonConnection.getGNVXObjectFactory().getFrameworkFactory().removeSessionValue(sessionKey);
		}
		catch(GNVSessionNotAvailable se)	{
		}
	}
	
	/**
	 * stopSession is a method that calls disconnect and removeSession value to
	 * disconnect from the internal session.
	 */
	public void stopSession() {
		disconnect();
		// Disconnect runs first so the connection is closed even when no session is available to
		// remove the value from.
		removeSessionValue();
	}

	/**
	 * Creates a String key.
	 * @return String
	 */
	public static String createSessionKey(GNVConnectionComponent connection) {
		StringBuffer buff = new StringBuffer();
		buff.append(connection.getGNVXObjectFactory().getXObjectStoreDriver().getInitialContext());
		buff.append(".");
		buff.append(connection.getConnectionType());
		buff.append(".");
		buff.append(connection.getFullConnectionName());
		return buff.toString();
	}
	
	/**
	 * Arranges for the keepalive for the connection.  
	 * If the connection is available and the release connection time has not elapsed,
	 * then perform a keepalive on the connection.  Otherwise, or if the release
	 * expression fails, disconnect the connection and destroy the session. 
	 */
	public void keepAlive()	{
		if (mConnection == null)	{
			return;
		}
		
		boolean disconnectAndDestroy = false;
		// Runs only on an idle connection; a connection taken by a caller (status 2) or being
		// closed is skipped until the next tick.
		if (claimIfFree(1))	{
			long currentTime = System.currentTimeMillis();
			GNVEricomLogonComponent logonConnection = (GNVEricomLogonComponent)mConnection.getLogonComponent();
			boolean releaseCheck = true;
			try	{
				// An empty release expression or release-on-mismatch turned off means the check
				// passes; an expression that fails to evaluate counts as a mismatch.
				if (isReleaseOnMismatch() && !getReleaseExpression().equals(""))
					releaseCheck = logonConnection.evaluateBooleanExpression(getReleaseExpression());
			}	
			catch(GNVException ex)	{
				releaseCheck = false;
			}
			try	{
				// The connection is kept only while idle time is below the release time; reaching
				// it, or any failure in the keep-alive, releases it.
				if (releaseCheck && (currentTime - mConnection.getLastAccessedTime()) < mLogonConnection.getReleaseConnectionTime())	{
						logonConnection.executeKeepalive();
				}
				else	{
					disconnectAndDestroy  = true;
				}
			}
			catch(Throwable ex)	{
				disconnectAndDestroy  = true;
			}
			finally	{
				// The status returns to 0 before stopSession, so disconnect sees an idle
				// connection and runs the logoff; stopSession may set mConnection to null, hence
				// the check.
				if (mConnection != null)	{
					mConnection.setStatus(0);
				}
				if (disconnectAndDestroy)	{
					stopSession();
				}
			}
		}
	}
	
	/**
	 * Takes the idle connection by setting the given status in one step, so the keep-alive and a
	 * caller cannot both take it.
	 */
	private synchronized boolean claimIfFree(int status)	{
		if (mConnection != null && mConnection.getStatus() == 0)	{
			mConnection.setStatus(status);
			return true;
		}
		return false;
	}
	
	/**
	 * getName is a method that gets the fullconnectionName.
	 * @return fullconnectionName
	 */
	public String getName()	{
		if (mLogonConnection != null)	{
			return mLogonConnection.getFullConnectionName();
		}
		return "";
	}
	
	/**
	 * Gets the type.
	 * @return String
	 */
	public String getType()	{
		if (mLogonConnection != null)	{
			return mLogonConnection.getConnectionType();
		}
		return "";
	}
	
	/**
	 * hasBusyConnection is a method that checks the busy connection.
	 * @return true or false
	 */
	public boolean hasBusyConnection()	{
		boolean hasBusy = false;
		if (mConnection != null)	{
			// Status 2 is the only value counted as busy; 1 (closing or keep-alive) is not.
			if (mConnection.getStatus() == 2)	{
				hasBusy = true;
			}
		}
		return hasBusy;
	}
	
	/**
	 * Gets the connection. If a connection already exists, it is returned once it is
	 * available; up to 15 checks are made, 2 seconds apart, after which null is returned.
	 * If no connection exists, a logon component is created, the logon is executed and
	 * the new connection is returned.
	 * @return GNVPooledConnection
	 * @throws GNVException
	 */
	public Object getConnection() throws GNVException	{
		Object mThreadConnection = null;
		if (mConnection != null)	{
			if (claimIfFree(2))	{
				return mConnection;
			}
			else	{
				// Waits up to 15 x 2 s = 30 s for the connection to become idle. An interrupt only
				// shortens one wait, it does not stop the retries.
				for (int Retrys = 0; Retrys < 15; Retrys++)	{
					if (claimIfFree(2))	{
						return mConnection;
					}
					else	{
						try {
							Thread.sleep(2000);
						}
						catch (InterruptedException e)	{
						}
					}
				}
				return null;
			}
		}
		/* Connection not already in plool, must create a connection */       
		String connectionTypeName = mLogonConnection.getConnectionType();
		IGNVTerminalObjectFactory connectionFactory = (IGNVTerminalObjectFactory)mLogonConnection.getGNVXObjectFactory().getConnectionFactoryByConnectionType(connectionTypeName);
		String actionName = connectionFactory.getLogonComponentType();
		GNVEricomLogonComponent xObject = null;
		// A null logon component means nothing is logged on and null is returned.
		xObject = (GNVEricomLogonComponent)mLogonConnection.getGNVXObjectFactory().createXObjectByName(actionName, mLogonConnection.getConnectVia());
		if (xObject != null)	{
			String[] uidPwd = new String[2];
	 		if (GNVXObject.evaluateViaRhino()){
				uidPwd[0] = (String) GNVXObject.getRegisteredObject(xObject.getScriptScope(),"USERID");
				uidPwd[1] = (String) GNVXObject.getRegisteredObject(xObject.getScriptScope(),"PASSWORD");
	 		} else {
			 	try	{
					uidPwd[0] = (String)((xObject).getEvaluator()).eval("USERID");
					uidPwd[1] = (String)((xObject).getEvaluator()).eval("PASSWORD");
			 	}
			 	catch(JSException ex)	{
					// When the script engine has no USERID or PASSWORD, empty credentials are
					// stored instead.
					uidPwd[0] = "";
					uidPwd[1] = "";
			 	}	 
			}	
			// The pooled connection is assigned before the logon runs, so mConnection stays set
			// even if executeLogon throws.
			mConnection = new GNVPooledConnection(null, xObject, uidPwd);
			mThreadConnection = xObject.executeLogon();
			mConnection.setConnectionObject(mThreadConnection);
			return mConnection;
		}
		else	{
			return null;
		}
	}
	
	/**
	 * Release a connection back into the pool.  A test is conducted to see if this
	 * connection should be returned to the pool (which includes making it available),
	 * or the connection should be destroyed and its session be removed.
	 * @param threadConnection - the GNVConnectionComponent to release
	*/
	public void releaseConnection(Object threadConnection)	{
		boolean disconnectAndDestroy = false;
		GNVConnectionComponent connection = null;
		try {
			GNVEricomLogonComponent logonConnection = (GNVEricomLogonComponent)mConnection.getLogonComponent();
			connection = (GNVConnectionComponent)threadConnection;
			// The handler is cleared before the release check so the caller's component no longer
			// refers to this pool entry.
			connection.setConnectionHandler(null);
			boolean releaseCheck = true;
			if (isReleaseOnMismatch() && !getReleaseExpression().equals(""))	{
				releaseCheck = logonConnection.evaluateBooleanExpression(getReleaseExpression());
			}
			// Only a passing check makes the connection idle (status 0) again; otherwise it stays
			// out of use until it is destroyed.
			if (releaseCheck)	{
					mConnection.setStatus(0);
			}
			else	{
				disconnectAndDestroy  = true;
			}
		}
		catch(Throwable ex)	{
			disconnectAndDestroy  = true;
		}
		finally	{
			if (disconnectAndDestroy)	{
				if (mConnection != null)	{
					// The status returns to 0 before stopSession because disconnect inside it acts
					// only on status 0, which a failed release never sets otherwise.
					mConnection.setStatus(0);
					stopSession();
				}
			}
		}
	}
	
	/**
	 * Inner class for marshalling the keep alive thread.
	 */
	class GNVKeepAlive implements Runnable	{
		
		public GNVKeepAlive()	{
		}

		public void run() {
			try	{
				// The loop ends once mConnection is null; an interrupt during the sleep ends the
				// thread too.
				while(mConnection != null)	{
					Thread.sleep(mLogonConnection.getKeepAliveTactPeriod());
					keepAlive();
				}
			} 
			catch (InterruptedException ex)	{
			}
		}
	}
	
	/**
	 * setLogonConnection is a method that sets a connection by calling GNVEricomConnectionComponent.
	 * @param connection
	 */       
	public synchronized void setLogonConnection(GNVConnectionComponent connection)	{
		// The given component is wrapped in a new GNVEricomConnectionComponent rather than kept as
		// passed.
		mLogonConnection = new GNVEricomConnectionComponent(connection);
	}    
     
	public void valueBound(HttpSessionBindingEvent arg0) {
	}

	/**
	 * Upon session removal, destroy the connection.
	 * @param arg0
	 */
	public void valueUnbound(HttpSessionBindingEvent arg0) {
		// Session unbinding closes the connection but does not remove the session value.
		if (mConnection != null) {
			disconnect();
		}
	}
}
