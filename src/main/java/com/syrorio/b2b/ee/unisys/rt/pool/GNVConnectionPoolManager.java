/*
 * Pools host logon connections for one connection configuration, wrapping each in a
 * GNVPooledConnection whose status marks it idle, locked or busy. getConnectionFromPool hands out
 * an idle entry or logs on a new one, using a credential pair from mUidPwd and a resource name
 * from mResourceNames that stay claimed until removeConnection or resetDiscarded frees them.
 * Logons that fail are parked in mvDiscardedConnections and count against the pool size until they
 * are reset. A keep-alive thread started by the constructor keeps idle entries alive or logs them
 * off, and releaseToPool returns an entry on its own short-lived thread.
 */
package com.syrorio.b2b.ee.unisys.rt.pool;

import com.syrorio.b2b.ee.unisys.rt.GNVUnisysConnectionComponent;
import com.syrorio.b2b.ee.unisys.rt.GNVUnisysException;
import com.syrorio.b2b.ee.unisys.rt.GNVUnisysMessage;
import com.syrorio.b2b.ee.unisys.rt.IGNVTKTERM;
import com.syrorio.b2b.ee.unisys.rt.IGNVUnisysXObjectFactory;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GNVConnectionPoolManager implements IGNVListManager, IGNVObjectManager {
	/**
	 * Wrapped configuration that supplies pool size, wait times, release expression and
	 * release-on-mismatch settings.
	 */
	GNVUnisysConnectionComponent mLogonConnection;
	/**
	 * GNVPooledConnection entries; each scan or status change on them is made while holding this
	 * vector's monitor.
	 */
	Vector mConnections;
	long mlCreationTime;
	long mlLastAccessedTime;
	Thread mtKeepAlive;
	/**
	 * Each element is a String[3] of uid, password and "Locked"/"Unlocked", rebuilt by
	 * setLogonConnection.
	 */
	Vector mUidPwd;
	// the UID/PWD pair locked for each pooled connection, released when it leaves the pool
	Hashtable mLockedUidPwd = new Hashtable();
	/**
	 * Each element is a String[2] of resource name and "Locked"/"Unlocked".
	 */
	Vector mResourceNames;
	/**
	 * Wrappers whose logon failed; they keep their credential and resource claims and count toward
	 * capacity until resetDiscarded.
	 */
	Vector mvDiscardedConnections = new Vector();
	/**
	 * Monitor that lets only one reFillPool run at a time.
	 */
	byte[] mSyncLock = new byte[1];
	public static String KEEP_ALIVE_THREAD = "XC Unisys Keep Alive";
	public static String RELEASE_TO_POOL_THREAD = "XC Unisys Release to Pool";


	/**
	 * setLogonConnection runs before the keep-alive thread starts, so the first keepAlive pass
	 * already sees the configuration and credential lists.
	 */
	GNVConnectionPoolManager(GNVConnectionComponent newConnection) {
		super();

		setLogonConnection(newConnection);
		mlCreationTime = System.currentTimeMillis();
		mlLastAccessedTime = mlCreationTime;

		mConnections = new Vector();

		mtKeepAlive = new Thread(new GNVKeepAlive(), KEEP_ALIVE_THREAD);
		mtKeepAlive.setPriority(Thread.NORM_PRIORITY);

		mtKeepAlive.start();
	}


	public Enumeration getObjectList() {
		return mConnections.elements();
	}


	/**
	 * Builds a fresh vector of the entries whose getType matches; each element must implement
	 * IGNVObjectManager for the cast to succeed.
	 */
	public Enumeration getObjectListByType(String connectionType) {
		Vector vConnections = new Vector();
		Enumeration eConnections = getObjectList();

		while (eConnections.hasMoreElements()) {
			IGNVObjectManager oConnection = (IGNVObjectManager) eConnections.nextElement();
			if (oConnection.getType().equals(connectionType))
				vConnections.addElement(oConnection);
		}
		return vConnections.elements();
	}


	public int getObjectCount() {
		return mConnections.size();
	}


	public int getListCapacity() {
		return mLogonConnection.getSize();
	}


	public String getReleaseExpression() {
		return mLogonConnection.getReleaseExpression();
	}


	public boolean isReleaseOnMismatch() {
		return mLogonConnection.isReleaseOnMismatch();
	}


	public boolean isOverrideUidPwd() {
		return mLogonConnection.isOverrideUidPwd();
	}


	// connection status: 0 = unlocked, 1 = locked, 2 = busy
	public Vector getBusyObjects() {
		// Returns a snapshot taken under the mConnections monitor, so later status changes do not
		// alter the returned vector.
		Vector vBusy = new Vector();
		GNVPooledConnection newConnection = null;
		synchronized (mConnections) {
			for (int i = 0;i < mConnections.size();i++) {
				newConnection = (GNVPooledConnection) mConnections.elementAt(i);
				if (newConnection.getStatus() == 2)
					vBusy.addElement(newConnection);
			}
			return vBusy;  //--> exit from method
		}
	}


	/**
	 * Entries locked by keepAlive or cleanUp (status 1) count as free here, even though
	 * getConnection will not hand them out.
	 */
	public Enumeration getFreeObjects() {
		Vector vIdle = new Vector();
		GNVPooledConnection newConnection = null;
		synchronized (mConnections) {
			for (int i = 0;i < mConnections.size();i++) {
				newConnection = (GNVPooledConnection) mConnections.elementAt(i);
				if ((newConnection.getStatus() == 0) || (newConnection.getStatus() == 1))
					vIdle.addElement(newConnection);
			}
		}
		return vIdle.elements();
	}


	public int getDiscardedObjectsNum() {

		return mvDiscardedConnections.size();
	}


	/**
	 * Frees the credential pair and resource name each discarded wrapper still holds, then drops
	 * it, which releases capacity for new logons.
	 */
	public void resetDiscarded() {
		GNVPooledConnection newConnection = null;
		synchronized (mvDiscardedConnections) {
			while (mvDiscardedConnections.size() > 0) {
				newConnection = (GNVPooledConnection) mvDiscardedConnections.firstElement();
				unLockUidPwd(newConnection);
				unLockResourceName(newConnection);
				mvDiscardedConnections.removeElementAt(0);
			}
		}
	}


	/**
	 * Only idle entries are closed; busy and locked ones stay in the pool, and discarded entries
	 * are reset afterwards.
	 */
	public void cleanUp() {
		GNVPooledConnection newConnection = null;
		GNVUnisysLogonComponent lcConnection = null;
		synchronized (mConnections) {
			for (int i = 0;i < mConnections.size();i++) {
				newConnection = (GNVPooledConnection) mConnections.elementAt(i);
				if (newConnection.getStatus() == 0) {
					// Marking the entry locked first keeps getConnection from handing it out while
					// it is being logged off.
					newConnection.setStatus(1);
					lcConnection = (GNVUnisysLogonComponent) newConnection.getLogonComponent();
					try {
						lcConnection.executeLogoff();
					} catch (GNVException GNVe) {
					}
					newConnection.disconnect();
					removeConnection(newConnection);
					// removeConnection shifts the later entries down one place, so the index steps
					// back to revisit the same slot.
					i--;
				}
			}
		}
		resetDiscarded();
	}


	//To support polling of the idle objects
	public void keepAlive() {

		// An entry handled in this pass gets a lockedAt of now, which is not below this start
		// time, so each entry is visited at most once per pass and the outer loop ends.
		long ctime = System.currentTimeMillis();
		GNVPooledConnection newConnection = null;
		GNVUnisysLogonComponent lcConnection = null;

		boolean doLogoff = true;
		boolean endOfList = false;
		// Each round claims one candidate under the lock, then does the slow host work outside it
		// so other threads can use the pool in the meantime.
		for(;!endOfList;) {
			synchronized (mConnections) {
				int i = 0;
				for (;i < mConnections.size();i++) {
					newConnection = (GNVPooledConnection) mConnections.elementAt(i);
					if ((newConnection.getStatus() == 0) && (newConnection.getLockedAt() < ctime)) {
						newConnection.setStatus(1);
						newConnection.setLockedAt(System.currentTimeMillis());
						break;
					} else {
						newConnection = null;
					}
				}
				if (mConnections.size() == 0) newConnection = null;
				// Reaching the end of the scan means no candidate was found, which ends the pass.
				if (i == mConnections.size()) endOfList = true;
			}  // END SYNCHRONIZED
			if (newConnection != null) {
				long clock = System.currentTimeMillis();
				lcConnection = (GNVUnisysLogonComponent) newConnection.getLogonComponent();
				doLogoff = true;
				try {
					// A false result, or an evaluation error, disconnects the entry without
					// logging off. Example: expression true, release time 60000 ms, idle for 70000
					// ms gives logoff and removal; idle for 30000 ms gives only a keep-alive.
					if (isReleaseOnMismatch() && !getReleaseExpression().equals("")) {
						doLogoff = lcConnection.evaluateBooleanExpression(getReleaseExpression());
					}
				} catch (GNVException GNVe) {
					doLogoff = false;
				}
				if (!doLogoff || (clock - newConnection.getLastAccessedTime()) >= mLogonConnection.getReleaseConnectionTime()) {
					try {
						if (doLogoff) {
							lcConnection.executeLogoff();
						}
					} catch (GNVException GNVe) {
					}
					newConnection.disconnect();
					removeConnection(newConnection);
				} else {
					// recently used...just do a keep alive
					try {
						lcConnection.executeKeepalive();
					} catch (GNVException GNVe) {
						newConnection.disconnect();
						removeConnection(newConnection);
					}
				}
				// For an entry already removed above, this only changes the detached wrapper.
				newConnection.setStatus(0);
			}
		}
	}


	public String getName() {
		if (mLogonConnection != null)
			return mLogonConnection.getFullConnectionName();
		else
			return "";
	}


	public String getType() {
		if (mLogonConnection != null)
			return mLogonConnection.getConnectionType();
		else
			return "";
	}


	public long getCreationTime() {
		return mlCreationTime;
	}


	/**
	 * While any entry is busy the last-accessed time is pushed to now.
	 */
	public long getLastAccessedTime() {
		if (getBusyObjects().size() > 0)
			mlLastAccessedTime = System.currentTimeMillis();

		return mlLastAccessedTime;
	}


	/**
	 * Reports true whenever the pool holds any entry, not only when an entry is in use.
	 */
	public boolean isBusy() {
		if (getObjectCount() > 0)
			return true;
		else
			return false;
	}


	/**
	 * The status change to busy is made inside the monitor, so two callers cannot claim the same
	 * idle entry; null means none is idle.
	 */
	public Object getConnection() {
		GNVPooledConnection newConnection = null;
		synchronized (mConnections) {
			for (int i = 0;i < mConnections.size();i++) {
				newConnection = (GNVPooledConnection) mConnections.elementAt(i);
				if (newConnection.getStatus() == 0) {
					newConnection.setStatus(2);
					return newConnection;
				}
			}
			return null;
		}
	}


	/**
	 * Each configured uid/pwd value is a Vector whose first two elements are the uid and password.
	 * On a later call the list is rebuilt, pairs no longer configured are dropped, and matching
	 * pairs keep their lock state.
	 */
	public synchronized void setLogonConnection(GNVConnectionComponent newConnection) {

		GNVUnisysConnectionComponent uConnection = null;
		GNVUnisysLogonComponent uLogonComponent = null;

		uConnection = new GNVUnisysConnectionComponent(newConnection);
		mLogonConnection = uConnection;

		Hashtable hUidPwd = uConnection.getUidPwd();
		String sUid, sPwd;
		String sConnectionType = uConnection.getConnectionType();

		sUid = "";
		sPwd = "";

		if (hUidPwd != null) {
			Vector vUidPwd;
			Enumeration eUid = hUidPwd.keys();
			Vector vTempUidPwd;
			Object oUid;

			//create, cull/copy
			if (mUidPwd == null) {
				mUidPwd = new Vector();
				while (eUid.hasMoreElements()) {
					oUid = eUid.nextElement();
					vUidPwd = (Vector) hUidPwd.get((String) oUid);
					String[] sUidPwd = new String[3];
					sUidPwd[0] = (String) vUidPwd.elementAt(0);
					sUidPwd[1] = (String) vUidPwd.elementAt(1);
					sUidPwd[2] = "Unlocked";
					mUidPwd.addElement(sUidPwd);
				}
			}
			else {
				vTempUidPwd = new Vector();
				while (eUid.hasMoreElements()) {
					oUid = eUid.nextElement();
					vUidPwd = (Vector) hUidPwd.get((String) oUid);
					String[] sUidPwd = new String[3];
					sUidPwd[0] = (String) vUidPwd.elementAt(0);
					sUidPwd[1] = (String) vUidPwd.elementAt(1);
					sUidPwd[2] = "Unlocked";
					vTempUidPwd.addElement(sUidPwd);
				}

				// A pair matches an old one only when both uid and password are equal; the first
				// match supplies the state.
				for (int i = 0;i < vTempUidPwd.size();i++) {
					String[] sUids = (String[]) vTempUidPwd.elementAt(i);
					for (int j = 0;j < mUidPwd.size();j++) {
						String[] sMasterUids = (String[]) mUidPwd.elementAt(j);
						if (((String) sUids[0]).equals((String) sMasterUids[0]) && ((String) sUids[1]).equals((String) sMasterUids[1])) {
							sUids[2] = (String) sMasterUids[2];
							break;
						}
					}
				}
				mUidPwd = vTempUidPwd;
			}
		} else // create
			{
			if (mUidPwd == null)
				mUidPwd = new Vector();
		}

		// userid and password may be set within the script, so when fewer uid/pwd
		// pairs than the pool size are specified, try to obtain the default uid/pwd
		// from the logon component and use it to fill the list
		if (mUidPwd.size() < uConnection.getSize()) {
			try {
				// A logon component is created here only to read USERID and PASSWORD from its
				// script, and any Throwable leaves the defaults unchanged. Its being non-null also
				// triggers the resource-name setup below.
				String sComponentClass = ((IGNVUnisysXObjectFactory) newConnection.getGNVXObjectFactory().getConnectionFactoryByConnectionType(sConnectionType)).getLogonComponentType();

				uLogonComponent = null;
				// create the component
				uLogonComponent = (GNVUnisysLogonComponent) uConnection.getGNVXObjectFactory().createXObjectByName(sComponentClass, uConnection.getConnectVia());
				if (uLogonComponent != null) {
					if (GNVXObject.evaluateViaRhino()) {
						sUid = (String) GNVXObject.getRegisteredObject(uLogonComponent.getScriptScope(), "USERID");
						sPwd = (String) GNVXObject.getRegisteredObject(uLogonComponent.getScriptScope(), "PASSWORD");
					} else {
						sUid = (String) uLogonComponent.getEvaluator().eval("USERID");
						sPwd = (String) uLogonComponent.getEvaluator().eval("PASSWORD");
					}
				}
			} catch (Throwable GNVe) {
			};

			while (mUidPwd.size() < uConnection.getSize()) {
				String[] sUidPwd = new String[3];
				sUidPwd[0] = sUid;
				sUidPwd[1] = sPwd;
				sUidPwd[2] = "Unlocked";
				mUidPwd.addElement(sUidPwd);
			}
		}

		// Concurrent resource names, set up when configured or when a logon component was created above
		if (uLogonComponent != null || uConnection.getResourceNames() != null) {
			Hashtable htmResourceNames = uConnection.getResourceNames();
			String sResourceName = "";

			if (htmResourceNames != null) {
				Vector vRcDetail;
				Enumeration eRcDetail = htmResourceNames.keys();
				Vector vTempRcDetail;
				Object oRcDetail;

				//create, cull/copy
				if (mResourceNames == null) {
					mResourceNames = new Vector();
					while (eRcDetail.hasMoreElements()) {
						oRcDetail = eRcDetail.nextElement();
						sResourceName = (String) htmResourceNames.get((String) oRcDetail);
						String[] sRcDetail = new String[2];
						sRcDetail[0] = sResourceName;
						sRcDetail[1] = "Unlocked";
						mResourceNames.addElement(sRcDetail);
					}
				} //create
				else {
					vTempRcDetail = new Vector();
					while (eRcDetail.hasMoreElements()) {
						oRcDetail = eRcDetail.nextElement();
						sResourceName = (String) htmResourceNames.get((String) oRcDetail);
						String[] sRcDetail = new String[2];
						sRcDetail[0] = sResourceName;
						sRcDetail[1] = "Unlocked";
						vTempRcDetail.addElement(sRcDetail);
					}

					// As with credentials, a new name keeps the lock state of the first old entry
					// with the same name.
					for (int i = 0;i < vTempRcDetail.size();i++) {
						String[] sRcDetail = (String[]) vTempRcDetail.elementAt(i);
						for (int j = 0;j < mResourceNames.size();j++) {
							String[] sMasterRcDetail = (String[]) mResourceNames.elementAt(j);
							if (((String) sRcDetail[0]).equals((String) sMasterRcDetail[0])) {
								sRcDetail[1] = (String) sMasterRcDetail[1];
								break;
							}
						}
					}
					mResourceNames = vTempRcDetail;
				}
			}
			else // create
				{
				if (mResourceNames == null)
					mResourceNames = new Vector();
			}

			// Missing names are filled with the script's HOSTID, or with an empty string when
			// there is no component or the lookup fails.
			if (mResourceNames.size() < uConnection.getSize()) {
				sResourceName = "";
				try {
					if (uLogonComponent != null) {
						if (GNVXObject.evaluateViaRhino()) {
							sResourceName = (String) GNVXObject.getRegisteredObject(uLogonComponent.getScriptScope(), "HOSTID");
						} else {
							sResourceName = (String) uLogonComponent.getEvaluator().eval("HOSTID");
						}
					}
				} catch (Throwable GNVe) {
				};

				while (mResourceNames.size() < uConnection.getSize()) {
					String[] sRcDetail = new String[2];
					sRcDetail[0] = sResourceName;
					sRcDetail[1] = "Unlocked";
					mResourceNames.addElement(sRcDetail);
				}
			}
		}
	}


	public void addConnection(Object newConnection) {
		mlLastAccessedTime = System.currentTimeMillis();
		synchronized (mConnections) {
			mConnections.addElement(newConnection);
		}
	}


	/**
	 * Accepts either a pooled wrapper or the raw connection object, matched through
	 * getConnectionObject, and frees the claims of whichever wrapper it removes; returns that
	 * wrapper or null.
	 */
	public Object removeConnection(Object newConnection) {
		mlLastAccessedTime = System.currentTimeMillis();
		GNVPooledConnection tmpConnection = null;
		synchronized (mConnections) {
			if (newConnection instanceof GNVPooledConnection) {
				mConnections.removeElement(newConnection);
				unLockUidPwd((GNVPooledConnection) newConnection);
				unLockResourceName((GNVPooledConnection) newConnection);
				return newConnection;
			} else {
				for (int i = 0;i < mConnections.size();i++) {
					tmpConnection = (GNVPooledConnection) mConnections.elementAt(i);
					if (newConnection.equals(tmpConnection.getConnectionObject())) {
						mConnections.removeElementAt(i);
						unLockUidPwd(tmpConnection);
						unLockResourceName(tmpConnection);
						return tmpConnection;
					}
				}
			}
			return null;
		}
	}


	/**
	 * Claims the first unlocked name; returns null when no list exists or all names are locked. It
	 * synchronizes on this, the same monitor as the credential methods.
	 */
	private synchronized String lockResourceName() {
		if (mResourceNames != null) {
			for (int i = 0;i < mResourceNames.size();i++)
				{
				String[] sRcDetail = (String[]) mResourceNames.elementAt(i);
				if (sRcDetail[1].equals("Unlocked")) {
					String sResourceName = sRcDetail[0];
					sRcDetail[1] = "Locked";
					return sResourceName;
				}
			}
		} else
			return null;

		return null;
	}


	/**
	 * Frees only the first locked entry with that name, so duplicate names filled from HOSTID are
	 * released one at a time.
	 */
	private synchronized void unLockResourceName(String sResourceName) {
		if (sResourceName == null)
			return;

		if (mResourceNames == null)
			return;

		for (int i = 0;i < mResourceNames.size();i++)
			{
			String[] sRcDetail = (String[]) mResourceNames.elementAt(i);
			if (sRcDetail[0].equals(sResourceName) && sRcDetail[1].equals("Locked")) {
				sRcDetail[1] = "Unlocked";
				return;
			}
		}
	}


	private void unLockResourceName(GNVPooledConnection newConnection) {

		if (newConnection.getResourceName() != null) {
			unLockResourceName(newConnection.getResourceName());
			// Clearing the name keeps a second call from freeing another entry that has the same
			// name.
			newConnection.setResourceName(null);
		}
	}


	/**
	 * A raw component is matched by comparing its connection handler with each pooled entry's
	 * handler.
	 */
	public Object findConnection(Object newConnection) {
		IGNVTKTERM oHandler = null;
		IGNVTKTERM oInputHandler = null;
		synchronized (mConnections) {
			if (newConnection instanceof GNVPooledConnection)
				return ((mConnections.elementAt(mConnections.indexOf(newConnection)) != null) ? newConnection : null);
			else {
				oInputHandler = (IGNVTKTERM) ((GNVConnectionComponent) newConnection).getConnectionHandler();

				for (int i = 0;i < mConnections.size();i++) {
					oHandler = (IGNVTKTERM) ((GNVConnectionComponent) ((GNVPooledConnection) mConnections.elementAt(i)).getConnectionObject()).getConnectionHandler();
					if (oInputHandler.equals(oHandler)) {
						return mConnections.elementAt(i);
					}
				}
			}
			return null;
		}
	}


	/**
	 * Returns at once; the handover runs in GNVReleaseToPool on a maximum-priority thread.
	 */
	public void releaseToPool(Object newConnection) {

		GNVReleaseToPool rTP = new GNVReleaseToPool(newConnection);
		final Thread tRTP = new Thread(rTP, RELEASE_TO_POOL_THREAD);
		tRTP.setPriority(Thread.MAX_PRIORITY);
		tRTP.start();
	}


	/**
	 * Returns a two-element copy of the first unlocked uid and password and marks that entry
	 * locked; null when no list exists or every pair is locked.
	 */
	private synchronized String[] lockUidPwd() {
		String[] sUidPwd = new String[2];
		sUidPwd[0] = new String("");
		sUidPwd[1] = new String("");

		if (mUidPwd != null) {
			for (int i = 0;i < mUidPwd.size();i++) {
				String[] sTemp = (String[]) mUidPwd.elementAt(i);
				if (sTemp[2].equals("Unlocked")) {
					sUidPwd[0] = sTemp[0];
					sUidPwd[1] = sTemp[1];
					sTemp[2] = "Locked";
					return sUidPwd;
				}
			}
		} else
			return null;

		return null;
	}


	private void unLockUidPwd(GNVPooledConnection poConnection) {
		// The pair recorded at logon time takes precedence because the wrapper's own pair may hold
		// script values instead of the claimed pair; removing the map entry stops a second
		// release.
		String[] sLocked = (String[]) mLockedUidPwd.remove(poConnection);
		unLockUidPwd(sLocked != null ? sLocked : poConnection.getUidPwd());
	}

	private synchronized void unLockUidPwd(String[] sUidPwd) {

		if (sUidPwd == null)
			return;

		if (mUidPwd == null)
			return;

		for (int i = 0;i < mUidPwd.size();i++) {
			String[] sTemp = (String[]) mUidPwd.elementAt(i);
			// The state strings are only ever assigned from the literals, so comparing references
			// with == matches them.
			if (sTemp[0].equals(sUidPwd[0]) && sTemp[1].equals(sUidPwd[1]) && sTemp[2] == "Locked") {
				sTemp[2] = "Unlocked";
				return;
			}
		}
	}


	/**
	 * When reuse is allowed it first tries an idle entry and waits if the pool is full, then logs
	 * on a new connection when it still has none; reFillPool passes true to always create.
	 */
	public Object getConnectionFromPool(GNVConnectionComponent newConnection, boolean doNOTReusePooledConnection) throws com.syrorio.b2b.ee.unisys.rt.GNVUnisysException {
		Object tmpConnection = null;
		GNVPooledConnection newPooledConnection = null;
		String sComponentClass = null;

		String[] sUidPwd = null;
		String sResourceName = null;

		long startTime = System.currentTimeMillis(); //System time as in milli seconds since Jan 1 1970
		long rangeEnd;
		long timeBetweenChecks;


		if (!doNOTReusePooledConnection) {
			tmpConnection = getConnection();

			// Waiting starts only when live plus discarded entries fill the pool. Example: an
			// entry wait of 10000 ms polls every 500 ms, 20 times.
			if ((tmpConnection == null) && ((getObjectCount() + getDiscardedObjectsNum()) == getListCapacity())) {
				rangeEnd = startTime + mLogonConnection.getEntryWait();
				timeBetweenChecks = (rangeEnd - startTime) / 20;
				//Loop continues if connection is null and current time is less than endtime

				while (System.currentTimeMillis() <= rangeEnd) {
					if (tmpConnection != null)
						break;
					else {
						try {
							Thread.sleep(timeBetweenChecks);
						} catch (InterruptedException e) {
						}
						tmpConnection = getConnection();
					}
				}
				// The message ID names discarded entries when any exist, and otherwise only the
				// live count.
				if (tmpConnection == null) {
					if (getDiscardedObjectsNum() > 0)
						throw new com.syrorio.b2b.ee.unisys.rt.GNVUnisysException("rtUNISYS000806", new Object[] {getName(), Integer.toString(getObjectCount()), Integer.toString(getDiscardedObjectsNum())});

					else {
						throw new com.syrorio.b2b.ee.unisys.rt.GNVUnisysException("rtUNISYS000801", new Object[] {getName(), Integer.toString(getObjectCount())});
					}
				}
			}
		}

		// create new connection only if there is a need

		GNVUnisysLogonComponent newObject = null;
		if (tmpConnection == null) {
			boolean isNewTmpConnection = false;  //set when a free connection was taken from the pool instead
			String sConnectionType = null;
			GNVBaseMessage GNVmsg=null;
			sConnectionType = newConnection.getConnectionType();
			boolean isConnected = false;  //flag to check if the connection to the host is complete.

			try {
				sComponentClass = ((IGNVUnisysXObjectFactory) newConnection.getGNVXObjectFactory().getConnectionFactoryByConnectionType(sConnectionType)).getLogonComponentType();
				// create the component

				newObject = (GNVUnisysLogonComponent) newConnection.getGNVXObjectFactory().createXObjectByName(sComponentClass, ((GNVUnisysConnectionComponent) newConnection).getConnectVia());
				if (newObject == null) {
					throw new com.syrorio.b2b.ee.unisys.rt.GNVUnisysException("rtUNISYS000802", new Object[] {getName()});
				}

				// the wait period counts from the start of the request
				rangeEnd = startTime + mLogonConnection.getEntryWait();
				timeBetweenChecks = (rangeEnd - startTime) / 20;

				sUidPwd = null;
				sResourceName = null;

				boolean doC3 = false;   //C3 time for this connection?
				// Each pass either takes an entry that became free while the pool is full, or
				// claims a credential and resource name and attempts a logon.
				while (System.currentTimeMillis() <= rangeEnd) {
					if (isConnected)
						break;
					if (getObjectCount() + getDiscardedObjectsNum() == getListCapacity()) {
						if (!doNOTReusePooledConnection) {
							//is there a connection available?
							tmpConnection = getConnection();
							if (tmpConnection != null) {
								isNewTmpConnection = true;
								isConnected = true;
								break;
							}
						} else {
							tmpConnection = null;
							//don't break yet, we may have a discarded object return to pool yet...
						}
					} else {
						// get a uid and pwd to use
						sUidPwd = lockUidPwd();
						// The name can be null when none is configured or all are claimed; the
						// wrapper then carries no name.
						sResourceName = lockResourceName();
						// No free credential: give back the resource name claimed just above,
						// sleep one tick and try again.
						if (sUidPwd == null) {
							unLockResourceName(sResourceName);
							sResourceName = null;
							try {
								Thread.sleep(timeBetweenChecks);
							} catch (InterruptedException e) {
							}
							continue;
						}

						// Unless the pool's credentials override the script, the claimed pair is
						// replaced by the script's USERID and PASSWORD; the claimed pair is kept
						// so that it can be unlocked later.
						String[] sLocked = new String[] { sUidPwd[0], sUidPwd[1] };
						if (!isOverrideUidPwd()) {
							try {
								// first attempt to get the default uid and pwd from the logon connection name
								if (GNVXObject.evaluateViaRhino()) {
									sUidPwd[0] = (String) GNVXObject.getRegisteredObject(newObject.getScriptScope(), "USERID");
									sUidPwd[1] = (String) GNVXObject.getRegisteredObject(newObject.getScriptScope(), "PASSWORD");
								} else {
									sUidPwd[0] = (String) newObject.getEvaluator().eval("USERID");
									sUidPwd[1] = (String) newObject.getEvaluator().eval("PASSWORD");
								}
							} catch (Throwable GNVt) {
								sUidPwd[0] = "";
								sUidPwd[1] = "";
							}
						}
						// The wrapper is built before logon with no connection object, and the
						// claimed pair is recorded so that removal frees it even if script values
						// replaced it.
						newPooledConnection = new GNVPooledConnection(null, newObject, sUidPwd, sResourceName);
						mLockedUidPwd.put(newPooledConnection, sLocked);

						//Logging on to the host...this might take some time. Until then other calls can come
						//into the pools and allocate connections depending on the pool size
						try {
							//Logon to the host...this might take some time.
							if (mLogonConnection.isSequentialConnection()) {
								// Sequential logons hold this object's monitor, so other threads'
								// lock and unlock calls on credentials and names wait until the
								// logon ends.
								synchronized (this) {
									tmpConnection = newObject.executeLogon();
								}
							} else
								tmpConnection = newObject.executeLogon();
							if (tmpConnection != null)
								isConnected = true;
						}

						// error occured during connection - this connection should be
						// discarded becase it may have rc on the host
						catch (Throwable GNVt) {
							// The failed wrapper keeps its credential and resource name claimed
							// until resetDiscarded.
							mvDiscardedConnections.addElement(newPooledConnection);
							String sTempUid = null;
							if (sUidPwd != null) {
								sTempUid = sUidPwd[0];
							} else {
								if (newObject != null) {
									try {
										if (GNVXObject.evaluateViaRhino()) {
											sTempUid = (String) GNVXObject.getRegisteredObject(newObject.getScriptScope(), "USERID");
										} else {
											sTempUid = (String) newObject.getEvaluator().eval("USERID");
										}
									} catch (Throwable t) {
										sTempUid = "from core connection";
									}
								} else {
									sTempUid = "from core connection";
								}
							}

							GNVmsg = new GNVUnisysMessage("rtUNISYS000807", new Object[] {getName(), sTempUid});
							System.out.println(GNVmsg.getText());

							tmpConnection = null;
							doC3 = false;
							// we want to deal with the exception ONLY if the discarded
							// connections do not breach the size of the pool.  We will
							// create new connections and if needs be deal with the thrown exception
							if ((getObjectCount() + getDiscardedObjectsNum()) < getListCapacity()) {
								isConnected = false;
								doC3 = true;
							}
						}

						if (doC3 && ((getObjectCount() + getDiscardedObjectsNum()) < getListCapacity())) {
							// create a fresh logon component and keep trying until the
							// size of the pool is reached
							newObject = (GNVUnisysLogonComponent) newConnection.getGNVXObjectFactory().createXObjectByName(sComponentClass, ((GNVUnisysConnectionComponent) newConnection).getConnectVia());
							doC3 = false;
						}

					}

				} // - still selecting a connection needs to log on

				// Full pool gives 806 or 801, as in the wait phase; otherwise 808 reports that no
				// logon succeeded before the deadline.
				if (tmpConnection == null) {
					if ((getObjectCount() + getDiscardedObjectsNum()) == getListCapacity()) {
						if (getDiscardedObjectsNum() > 0)
							throw new com.syrorio.b2b.ee.unisys.rt.GNVUnisysException("rtUNISYS000806", new Object[] {getName(), Integer.toString(getObjectCount()), Integer.toString(getDiscardedObjectsNum())});
						else {
							throw new com.syrorio.b2b.ee.unisys.rt.GNVUnisysException("rtUNISYS000801", new Object[] {getName(), Integer.toString(getObjectCount())});
						}
					} else {
						// the loop or logon has returned no connection, so let the app decide
						throw new com.syrorio.b2b.ee.unisys.rt.GNVUnisysException("rtUNISYS000808", new Object[] {getName()});
					}
				}

			} catch (GNVException GNVe) {
				// Unisys exceptions pass through unchanged; other GNVExceptions are wrapped under
				// 802 with the cause kept.
				if (GNVe instanceof GNVUnisysException) {
					throw (com.syrorio.b2b.ee.unisys.rt.GNVUnisysException) GNVe;
				} else {
					throw new com.syrorio.b2b.ee.unisys.rt.GNVUnisysException("rtUNISYS000802", new Object[] {getName()}, GNVe);
				}
			}
			// loop terminates, when a valid connection is selected
			if (isNewTmpConnection == false) {
				newPooledConnection.setConnectionObject(tmpConnection);
			}
			if ((tmpConnection != null) && (isNewTmpConnection == false)) {
				newPooledConnection.setType(newConnection.getConnectionType());
				// Entries created for refill are not marked busy here; reFillPool sets them idle
				// itself.
				if (!doNOTReusePooledConnection)
					newPooledConnection.setStatus(2);

				addConnection(newPooledConnection);
				tmpConnection = newPooledConnection;
			}
		}
		// A result that is not a wrapper is looked up by connection handler and returned as the
		// matching pool entry.
		if (!(tmpConnection instanceof GNVPooledConnection))
			tmpConnection = findConnection(tmpConnection);

		return tmpConnection;
	}


	/**
	 * Creates connections until live plus discarded entries reach the pool size, printing 808
	 * failures and rethrowing any other error.
	 */
	public void reFillPool() throws GNVException {
		synchronized (mSyncLock) {
			Object newConnection = null;
			while ((getObjectCount() + getDiscardedObjectsNum()) < getListCapacity()) {
				try {
					newConnection = getConnectionFromPool(mLogonConnection, true);
					((GNVPooledConnection) newConnection).setStatus(0);
				} catch(GNVUnisysException GNVe) {
					if (GNVe.getID().equals("rtUNISYS000808")) {
						// okay, we cannot create any more connections, so print the message and continue
						System.out.println(GNVe.getMessage());
					} else
						throw GNVe;
				}
			}
		}
	}


	public void preinitializePool(String sCommand) throws GNVException {
	}


	/********************************************************************************************************************
	*********
	********* INNER CLASSES
	*********
	********************************************************************************************************************/

	class GNVKeepAlive implements Runnable {

		public GNVKeepAlive() {
			super();
		}


		/**
		 * The tact period is read before each sleep, so a changed setting applies to the next
		 * cycle; an interrupt ends the thread.
		 */
		public void run() {

			try {
				while (true) {
					Thread.sleep(mLogonConnection.getKeepAliveTactPeriod());
					keepAlive();
				}
			} catch (InterruptedException e) {
			}
		}
	}


	class GNVReleaseToPool implements Runnable {

		private Object mConnection;


		public GNVReleaseToPool(Object iConnection) {
			mConnection = iConnection;
		}


		/**
		 * The wrapper is found first because findConnection matches raw components by connection
		 * handler, which is cleared right after.
		 */
		public void run() {

			GNVPooledConnection pConnection = null;
			boolean reUseConnection;

			GNVUnisysLogonComponent lConnection = null;
			try {
				pConnection = (GNVPooledConnection) findConnection(mConnection);
				lConnection = (GNVUnisysLogonComponent) pConnection.getLogonComponent();

				((GNVConnectionComponent) mConnection).setConnectionHandler(null);

				reUseConnection = true;
				// Unless release-on-mismatch is set with a non-empty expression, the entry is
				// returned to the pool as idle.
				if (isReleaseOnMismatch() && !getReleaseExpression().equals("")) {
					reUseConnection = lConnection.evaluateBooleanExpression(getReleaseExpression());
				}
				if (reUseConnection) {
					pConnection.setStatus(0);
				} else {
					if (pConnection != null) {
						pConnection.disconnect();
						removeConnection(pConnection);
					}
					if (!isReleaseOnMismatch()) {
						GNVConnectionManager.getConnectionManager().getConnectionFromPool(mLogonConnection, true);
					}
				}
			}
			// just incase something in here happens to throw an exception
			// in this case, any pooledConnection can never be used again
			catch (Throwable GNVt) {
				if (pConnection != null) {
					pConnection.disconnect();
					removeConnection(pConnection);
				}
			}
		}
	}


}
