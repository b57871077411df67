package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.ee.tds.rt.epi3270.GNVEPIConnection3270;
import com.syrorio.b2b.ee.tds.rt.pool.GNVConnectionManager;
import com.syrorio.b2b.ee.tds.rt.pool.GNVLogonComponent3270;
import com.syrorio.b2b.ee.tds.rt.terminal.IGNVScreen;
import com.syrorio.b2b.ee.tds.rt.terminal.IGNVTerminalListener;
import com.syrorio.b2b.ee.tds.rt.tn3270.GNVTn3270;
import com.syrorio.b2b.ee.tds.rt.tn5250.GNVTn5250;
import com.syrorio.b2b.rt.GNVConnectionTableVar;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Wraps a host terminal connection definition (TN3270, TN5250 or EPI) and fans terminal events out
 * to registered listeners. At most one of mEPI, mTn3270 and mTn5250 is expected to be set;
 * isConnected is true when any of them is non-null.
 */
public class GNVConnection3270 extends GNVConnectionComponent implements
		IGNVTerminalListener {
	private GNVEPIConnection3270 mEPI = null;

	private GNVTn3270 mTn3270 = null;

	private GNVTn5250 mTn5250 = null;

	private Vector mListenerList = new Vector();

	private boolean mbConnectionValid = true;

	private GNVSystemScreenMatcher mGNVSystemScreenMatcher = null;

	protected Hashtable mUidPwrd;

	protected Hashtable mResourceNames;

	/**
	 * Milliseconds; the default of 120 minutes is 120 * 60 * 1000 = 7,200,000. init() overwrites
	 * it from the "Keep Alive" variable.
	 */
	private long mlReleaseConnectionTime = 120 * 60 * 1000;

	private boolean mb27Compatibility = false;

	private boolean mb50Compatibility = false;

	// constants
	public static String IBM_5555_C01 = "IBM-5555-C01";
	public static String IBM_5555_B01 = "IBM-5555-B01";
	public static String IBM_3477_FC = "IBM-3477-FC";
	public static String IBM_3477_FG = "IBM-3477-FG";
	public static String IBM_3180_2 = "IBM-3180-2";
	public static String IBM_3179_2 = "IBM-3179-2";
	public static String IBM_3196_A1 = "IBM-3196-A1";
	public static String IBM_5292_2 = "IBM-5292-2";
	public static String IBM_5291_1 = "IBM-5291-1";
	public static String IBM_5251_11 = "IBM-5251-11";

	/**
	 * Constructor
	 */
	public GNVConnection3270(GNVXObjectFactory objfac,
			GNVConnectionComponent connection) {
		super(objfac, "connection");

		setConnection(connection);

		// Unlike the other constructors, an empty name is not treated as invalid here; only null
		// is.
		if (getConnectionName() == null)
			setConnectionValid(false);
		else
			setConnectionValid(true);

		init();
	}

	/**
	 * Constructor
	 */
	public GNVConnection3270(GNVXObjectFactory objfac, org.w3c.dom.Element root) {
		super(objfac, "connection");

		readFromDOM(root);

		if (getConnectionName() == null || getConnectionName().equals(""))
			setConnectionValid(false);
		else
			setConnectionValid(true);

		init();
	}

	/**
	 * Constructor using a connection name
	 * 
	 * @param connectname
	 *            the name of the 3270 Connection to use
	 */
	public GNVConnection3270(GNVXObjectFactory objfac, String connectname) {
		super(objfac, "connection");

		// copyExtraVars must run after createConnection because it reads the table vars of the
		// connection just set.
		createConnection(connectname);
		copyExtraVars();

		if (getConnectionName() == null || getConnectionName().equals(""))
			setConnectionValid(false);
		else
			setConnectionValid(true);

		// Logon connection types register themselves with their pool manager, so constructing one
		// has a side effect on the shared connection manager.
		if (getConnectionType() != null
				&& (getConnectionType().equals("3270 Logon Connection") || getConnectionType()
						.equals("5250 Logon Connection"))) {
			GNVConnectionManager connMgr = GNVConnectionManager
					.getConnectionManager();
			connMgr.getConnectionPoolManager(this).setLogonConnection(this);

		}

		// init runs last because the screen matcher and the timing flags read variables of the
		// connection set above.
		init();
	}

	/**
	 * initialize additional info from connection
	 */
	public void init() {
		setupScreenMatcher();
		setReleaseConnectionTime();
		Set27Compatibility();
		Set50Compatibility();
	}

	/**
	 * Read the connection info from another connection
	 */
	public void readConnectionInfo(String connectName) {
		createConnection(connectName);
		copyExtraVars();
	}

	/**
	 * Read the connection info from the DOM Tree
	 */
	public org.w3c.dom.Element readFromDOM(org.w3c.dom.Element root) {
		org.w3c.dom.Element self = com.syrorio.b2b.rt.GNVBase.getSubElement(root,
				"CONNECTION");
		createConnection(new String(com.syrorio.b2b.rt.GNVBase.getSubElementString(
				self, "CONNNAME")));
		copyExtraVars();
		return self;
	}

	/**
	 * Return true if CONNECTION is currently connected
	 */
	public boolean isConnected() {
		if (mEPI != null || mTn3270 != null || mTn5250 != null)
			return true;
		return false;
	}

	/**
	 * Add terminal listener
	 */
	public void addTerminalListener(IGNVTerminalListener aListener) {
		if (aListener != null) {
			// Removing before adding keeps each listener in the list at most once and moves a
			// re-added listener to the end, so it is notified last.
			mListenerList.removeElement(aListener);
			mListenerList.addElement(aListener);
		}
	}

	/**
	 * Remove terminal listener
	 */
	public void removeListener(IGNVTerminalListener aListener) {
		if (aListener != null)
			mListenerList.removeElement(aListener);
	}

	/**
	 * Notify all terminal listeners that connection was made.
	 */
	public void terminalConnected() {
		Enumeration e = mListenerList.elements();
		while (e.hasMoreElements()) {
			IGNVTerminalListener oListener = (IGNVTerminalListener) e
					.nextElement();
			oListener.terminalConnected();
		}
	}

	/**
	 * Notify all terminal listeners that connection was dropped.
	 */
	public void terminalDisconnected() {
		Enumeration e = mListenerList.elements();
		while (e.hasMoreElements()) {
			IGNVTerminalListener oListener = (IGNVTerminalListener) e
					.nextElement();
			oListener.terminalDisconnected();
		}
	}

	/**
	 * Notify all terminal listeners of a connection problem
	 */
	public void terminalError(String aMsg) {
		Enumeration e = mListenerList.elements();
		while (e.hasMoreElements()) {
			IGNVTerminalListener oListener = (IGNVTerminalListener) e
					.nextElement();
			oListener.terminalError(aMsg);
		}
	}

	/**
	 * Notify all terminal listing of status information.
	 */
	public void terminalStatus(String aMsg) {
		Enumeration e = mListenerList.elements();
		while (e.hasMoreElements()) {
			IGNVTerminalListener oListener = (IGNVTerminalListener) e
					.nextElement();
			oListener.terminalStatus(aMsg);
		}
	}

	/**
	 * Notify all terminal listeners of receiving screen data.
	 */
	public void terminalScreen(IGNVScreen aScreen) throws GNVException {
		Enumeration e = mListenerList.elements();
		while (e.hasMoreElements()) {
			IGNVTerminalListener oListener = (IGNVTerminalListener) e
					.nextElement();
			oListener.terminalScreen(aScreen);
		}
	}

	/**
	 * Return the Host value from CONNECTION
	 * 
	 * @return String the host address
	 */
	public String getConnectionHost() {
		// A blank HOST falls back to the URL variable, so either one may carry the host address.
		String sHost = getVar("HOST");
		if (sHost.equals(""))
			sHost = getConnectionURL();

		return sHost;
	}

	/**
	 * Return the URL for the Host of this CONNECTION
	 * 
	 * @return the URL value
	 */
	public String getConnectionURL() {
		return getVar("URL");
	}

	/**
	 * Return the region value.
	 * 
	 * @return String the region name
	 */
	public String getConnectionRegion() {
		return getVar("Region");
	}

	/**
	 * Return the code page value from CONNECTION
	 * 
	 * @return String the code page for host
	 */
	public String getConnectionCodePage() {
		String cp = getVar("Code Page");
		if (cp.equals(""))
			cp = "CP037";
		return cp;
	}

	/**
	 * Return the terminal type value from CONNECTION
	 * 
	 * @return String the terminal type
	 */
	public String getTerminalType() {
		String tt = getVar("Terminal Type");
		int index;

		// Text from the first "(" onward is dropped, so "IBM-3279-2 (color)" becomes "IBM-3279-2".
		if ((index = tt.indexOf("(")) != -1)
			tt = tt.substring(0, index).trim();

		// With no terminal type set, the three 3270 connection types default to a 3270 model, and
		// every other type defaults to a 5250 model.
		if (tt.equals("")) {
			if (getConnectionType().equals("TN3270 Connection")
					|| getConnectionType().equals("EPI 3270 Connection")
					|| getConnectionType()
							.equals("3270 Logon Connection"))
				tt = "IBM-3278-2";
			else
				tt = "IBM-3179-2";
		}
		return tt;
	}

	/**
	 * Return if TN3270E is enabled
	 * 
	 * @return boolean true if the Enable TN3270E value is "true"
	 */
	public boolean getEnableTN3270E() {
		String enable = getVar("Enable TN3270E");
		if (enable.equalsIgnoreCase("true"))
			return true;
		else
			return false;
	}

	/**
	 * Return if the telnet environment option is enabled; same as
	 * getEnableTN3270E
	 * 
	 * @return boolean to indicate if the telnet environment option is enabled
	 */
	public boolean getEnableTelnetEnvOption() {
		return getEnableTN3270E();
	}

	/**
	 * Return the resource name
	 * 
	 * @return String the resource name
	 */
	public String getResourceName() {
		return getVar("Resource Name");
	}

	/**
	 * Sets the resource name
	 * 
	 * @param resourceName
	 *            resource name
	 */
	public void setResourceName(String resourceName) {
		setVar("Resource Name", resourceName);
	}

	/**
	 * Return the Screen Wait value from CONNECTION
	 * 
	 * @return int the maximum time to wait for new screen
	 */
	public int getConnectionScreenWait() {
		String tt = getVar("Screen Wait");
		// default to 60
		if (tt.equals(""))
			tt = "60";
		// A non-numeric value throws NumberFormatException to the caller; no fallback is applied
		// here.
		return Integer.parseInt(tt);
	}

	/**
	 * Return the DBCS Support value from CONNECTION
	 * 
	 * @return String is DBCS is supported
	 */
	public String getConnectionDBCSSupport() {
		return getVar("DBCS Support");
	}

	/**
	 * Return the DBCS Code Page value from CONNECTION
	 * 
	 * @return String the operative DBCS CodePage
	 */
	public String getConnectionDBCSCodePage() {
		return getVar("DBCS Code Page");
	}

	/**
	 * Return the port value from CONNECTION
	 * 
	 * @return int the requested target CONNECTION
	 */
	public int getConnectionPort() {
		String port = getVar("Port");
		// default to tn3270 service port
		if (port.equals(""))
			port = "23";
		return Integer.parseInt(port);
	}

	/**
	 * Return the small wait value (the part before "/" of Small Wait)
	 * 
	 * @return int the minimum size of Small Screen Response
	 */
	public int getConnectionSmallWait() {
		String smallWait = getVar("Small Wait");
		int index;

		// "Small Wait" holds "wait/size"; for example, "1600/24" gives 1600 here. Without a "/",
		// the whole value is taken as the wait.
		if ((index = smallWait.indexOf("/")) >= 0)
			smallWait = smallWait.substring(0, index).trim();

		if (smallWait.equals(""))
			smallWait = "1600";

		return Integer.parseInt(smallWait);
	}

	/**
	 * Return the small size value (the part after "/" of Small Wait)
	 * 
	 * @return int the maximum size of Small Screen Response
	 */
	public int getConnectionSmallSize() {
		String smallSize = getVar("Small Wait");
		int index;

		// A trailing "/" (as in "1600/") or a missing "/" gives the default size of 24.
		if ((index = smallSize.indexOf("/")) >= 0
				&& index < smallSize.length() - 1)
			smallSize = smallSize.substring(index + 1).trim();
		else
			smallSize = "";

		if (smallSize.equals(""))
			smallSize = "24";

		return Integer.parseInt(smallSize);
	}

	/**
	 * Return the CONNECTION used by this CONNECTION
	 * 
	 * @return the requested CONNECTION
	 */
	public GNVConnectionComponent getConnectionInfo() {
		// The copy shares this object's live handler and the same listener Vector, not a copy of
		// it, so listener changes on either object affect both.
		GNVConnection3270 connect = new GNVConnection3270(getGNVXObjectFactory(),
				this);

		if (mEPI != null)
			connect.setEPI3270Connection(mEPI);
		else if (mTn3270 != null)
			connect.setTN3270Connection(mTn3270);
		else if (mTn5250 != null)
			connect.setTN5250Connection(mTn5250);

		connect.setListeners(mListenerList);

		return connect;
	}

	/* Private methods */
	/**
	 * Create a connection using the connection name
	 * 
	 * @param connectname
	 *            value for valid CONNECTION
	 */
	private void createConnection(String connectname) {
		// A null or empty name, or a failed lookup, leaves the current connection unchanged;
		// errors are only printed.
		if (connectname != null && !connectname.equals("")) {
			try {
				GNVConnectionComponent co = (GNVConnectionComponent) getGNVXObjectFactory()
						.createXObjectByName("connection", connectname);
				if (co != null)
					setConnection(co);
			} catch (GNVException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setConnectionHandler(Object connectionhandler) {
		super.setConnectionHandler(connectionhandler);

		// Get handles to the handler property of this object.
		if (connectionhandler != null) {
			if (connectionhandler instanceof GNVTn3270) {
				setTN3270Connection((GNVTn3270) connectionhandler);
			} else if (connectionhandler instanceof GNVEPIConnection3270) {
				setEPI3270Connection((GNVEPIConnection3270) connectionhandler);
			} else if (connectionhandler instanceof GNVTn5250) {
				setTN5250Connection((GNVTn5250) connectionhandler);
			}
		}
	}

	/**
	 * Return the underlying EPI connector
	 * 
	 * @return the GNVEPIConnection3270 instance associated with this object.
	 */
	public GNVEPIConnection3270 getEPI3270Connection() {
		return mEPI;
	}

	/**
	 * Set the underlying EPI connection
	 * 
	 * @param epi
	 *            the GNVEPIConnection3270 to copy
	 */
	public void setEPI3270Connection(GNVEPIConnection3270 epi) {
		mEPI = epi;
	}

	/**
	 * Return the underlying tn3270 connection
	 * 
	 * @return the GNVTN3270 instance associated with this object.
	 */
	public GNVTn3270 getTN3270Connection() {
		return mTn3270;
	}

	/**
	 * Set the underlying TNS3270 connection
	 * 
	 * @param tn
	 *            the GNVTN3270 to copy
	 */
	public void setTN3270Connection(GNVTn3270 tn) {
		mTn3270 = tn;
	}

	/**
	 * Return the underlying tn5250 connection
	 * 
	 * @return the GNVTn5250 instance associated with this object.
	 */
	public GNVTn5250 getTN5250Connection() {
		return mTn5250;
	}

	/**
	 * Set the underlying tn5250 connection
	 * 
	 * @param tn
	 *            the GNVTn5250 to copy
	 */
	public void setTN5250Connection(GNVTn5250 tn) {
		mTn5250 = tn;
	}

	/**
	 * Set all terminal listeners
	 */
	public void setListeners(Vector aNewListeners) {
		mListenerList = aNewListeners;
	}

	/**
	 * Return all TerminalListeners for this connection
	 */
	public Vector getTerminalListeners() {
		return mListenerList;
	}

	/**
	 * Remove all Terminal Listeners and return them as a Vector
	 */
	public Vector removeAllTerminalListeners() {
		Vector vListeners = new Vector();
		Object oListener = null;

		while (!mListenerList.isEmpty()) {
			vListeners.addElement(mListenerList.elementAt(0));
			mListenerList.removeElementAt(0);
		}
		return vListeners;
	}

	/**
	 * Add TerminalListeners specified by a Vector
	 * 
	 * @param vToAdd
	 *            a vector that contains the listeners to be added
	 */
	public void AddTerminalListeners(Vector vToAdd) {
		for (int x = 0; x < vToAdd.size(); x++) {
			if (mListenerList == null)
				mListenerList = new Vector();

			mListenerList.addElement(vToAdd.elementAt(x));
		}
	}

	public void setConnection(GNVConnectionComponent connection) {
		super.setConnection(connection);
		copyExtraVars();
	}

	/**
	 * Rebuilds the credential and resource tables keyed "1", "2" and so on by row. Each row gets
	 * the logon component's values unless overriding is enabled, in which case the row's own
	 * values are used. A logon-component lookup failure leaves those values empty.
	 */
	private void copyExtraVars() {
		// copy the UID/PWD table vars
		GNVConnectionTableVar tvUidPwd = getTableVar("Table UID/PWD");
		String UID = "";
		String PWD = "";
		String rname = "";
		if (tvUidPwd != null) {
			int i, iRows = tvUidPwd.getRowCount();
			// A new table replaces any earlier one, so values set through setUidPwd are lost on
			// the next setConnection.
			mUidPwrd = new Hashtable(iRows);
			GNVXObject logonXObject = null;
			String connectVia = null;
			String connectionType = getConnectionType();
			connectVia = getConnectVia();
			if (connectVia != null
					&& connectVia.length() > 0
					&& (connectionType.equals("3270 Logon Connection") || connectionType
							.equals("5250 Logon Connection"))) {
				String uniqueType = null;
				if (connectionType
						.equals("3270 Logon Connection")) {
					uniqueType = "3270logon";
				} else {
					uniqueType = "5250logon";
				}
				try {
					logonXObject = (GNVLogonComponent3270) getGNVXObjectFactory()
							.createXObjectByName(uniqueType, connectVia);
					if (logonXObject != null) {
						UID = logonXObject.evaluateExpression("USERID");
						PWD = logonXObject.evaluateExpression("PASSWORD");
						rname = logonXObject.evaluateExpression("RESOURCENAME");
					}
				} catch (GNVException ge) {
					ge.printStackTrace();
				}
			}
			for (i = 0; i < iRows; i++) {
				// When overriding is on, every row gets its own userid and password; otherwise all
				// rows share the same UID and PWD.
				if (isOverrideUidPwd()) {
					UID = tvUidPwd.getVar(i, "userid");
					PWD = tvUidPwd.getVar(i, "password");
				}
				Vector v = new Vector(2);
				v.addElement(UID);
				v.addElement(PWD);
				mUidPwrd.put(Integer.toString(i + 1), v);
			}
		}
		// copy the resources table vars
		GNVConnectionTableVar tvResources = getTableVar("Table Resource");
		if (tvResources != null) {
			int j, jRows = tvResources.getRowCount();
			mResourceNames = new Hashtable(jRows);
			for (j = 0; j < jRows; j++) {
				// Without pooled resource names, every row shares the logon component's
				// RESOURCENAME, or "" if there is none.
				if (isPoolResourceNames())
					rname = tvResources.getVar(j, "Resource Name");
				mResourceNames.put(Integer.toString(j + 1), rname);
			}
		}
		setupScreenMatcher();
	}

	public void setConnectionValid(boolean connectionvalid) {
		mbConnectionValid = connectionvalid;
	}

	public boolean isConnectionValid() {

		// If there is no connection, then the getConnectionType will
		// return null.
		if (getConnectionType() == null || getConnectionType().length() == 0)
			return false;
		else

			return mbConnectionValid;
	}

	public String getConnectVia() {
		return getVar("ConnectVia");
	}

	/**
	 * Is this a connection to a session?
	 * 
	 * @return true if Session CONNECTION
	 */
	public boolean isSessionConnection() {
		String is = getUnevaluatedVar("Session Connections");
		if ((is != null) && (is.equals("true")))
			return true;
		else
			return false;

	}

	/**
	 * Return the number of total sessions the POOL is allowed at any time
	 * 
	 * @return int the total sessions allowed
	 */
	public int getSize() {
		String size = getVar("Size");
		// default to 1 session
		if (size.equals(""))
			size = "1";
		return Integer.parseInt(size);
	}

	/**
	 * Return timeout value for discarding connection after release
	 * 
	 * @return int if -1, connections are never discarded. Otherwise returns the
	 *         timeout value
	 */
	public int getDiscardedTimeout() {
		String value = getVar("DiscardTimeout");
		try {
			int discardTimeout = -1;
			// A value that does not parse returns -1 straight away. The finally block cannot
			// change that result, because the return value is already fixed, so zero or negative
			// values also end up as -1.
			try {
				discardTimeout = Integer.parseInt(value);
			} catch (NumberFormatException nfe) {
				return discardTimeout;
			} finally {
				if (discardTimeout <= 0)
					discardTimeout = -1;
			}
			return discardTimeout;
		} catch (Throwable t) {
			return -1;
		}
	}

	/**
	 * Return the maximum number of retries to before giving a warning
	 * 
	 * @return int if -1, no maximum is set
	 */
	public int getDiscardMaxRetryCount() {
		String count = getVar("DiscardMaxRetryCount");
		if (count.equals(""))
			return -1;
		else
			return Integer.parseInt(count);
	}

	/**
	 * Return the wait time to entry a session
	 * 
	 * @return long in milliseconds
	 */
	public long getEntryWait() {
		String value = getVar("Entry Wait");
		// default to 60 secs
		if (value.equals(""))
			value = "60";

		long d = 60000;

		try {
			// NumberFormat parses leading numbers under the default locale and truncates
			// fractions, so "90" becomes 90,000 ms and "1.5" becomes 1,000 ms. If parsing fails,
			// the default of 60,000 stays.
			d = NumberFormat.getInstance().parse(value).longValue();
			d = d * 1000;
		} catch (ParseException e) {
		}

		finally {
			// Returning from finally also swallows any unchecked exception thrown in the try
			// block.
			return d;
		}

	}

	public void Set27Compatibility() {
		String v = getVar("V27 Compatibility");
		// Compatibility is on unless the value is exactly "false", so a blank or unknown value
		// enables it.
		mb27Compatibility = true;
		if (v.equals("false"))
			mb27Compatibility = false;
	}

	public boolean is27Comapatible() {
		return mb27Compatibility;
	}

	public void Set50Compatibility() {
		String v = getVar("V50 Compatibility");
		mb50Compatibility = true;
		if (v.equals("false"))
			mb50Compatibility = false;
	}

	public boolean is50Comapatible() {
		return mb50Compatibility;
	}

	public boolean isDBCSAsiaReply() {
		String is = getVar("DBCS_REPLY");
		// only use DBCS if it was set to true
		if (is.equalsIgnoreCase("true"))
			return true;
		else
			return false;

	}

	/**
	 * Return the keep alive tact period
	 * 
	 * @return long in milliseconds
	 */
	public long getKeepAliveTactPeriod() {
		String value = getVar("Keep Alive Tact");

		long d = 60000 * 5;

		try {
			d = NumberFormat.getInstance().parse(value).longValue();
			// The value is in minutes; for example, "2" becomes 120,000 ms. An empty, unparseable,
			// zero or negative value falls back to 5 minutes (300,000 ms).
			d = d * 60000;
		} catch (ParseException e) {
		}

		finally {
			if (d <= 0)
				d = 60000 * 5;
			return d;
		}

	}

	public void setReleaseConnectionTime() {
		String value = getVar("Keep Alive");
		if (value.equals(""))
			value = "120";

		long releaseTime = 120 * 60 * 1000;

		try {
			releaseTime = NumberFormat.getInstance().parse(value).longValue();
			// The value is in minutes; for example, "30" becomes 1,800,000 ms. An unparseable
			// value keeps the 120-minute default.
			releaseTime = releaseTime * 60 * 1000;
		} catch (ParseException e) {
		}

		finally {
			mlReleaseConnectionTime = releaseTime;
		}
	}

	public long getReleaseConnectionTime() {
		return mlReleaseConnectionTime;
	}

	public boolean isConnectOnTimeout() {
		String is = getVar("Timeout");
		if (is.equals("true"))
			return true;
		else
			return false;
	}

	/**
	 * Get the mUidPwd value
	 * 
	 * @return mUidPwd
	 */
	public Hashtable getUidPwd() {
		return mUidPwrd;
	}

	/**
	 * Set the mUidPwd value
	 */
	public void setUidPwd(Hashtable mUidPwrd) {
		this.mUidPwrd = mUidPwrd;
	}

	/**
	 * Get the mResourceNames value
	 */
	public Hashtable getResourceNames() {
		return mResourceNames;
	}

	/**
	 * Set the mResourceNames value
	 */
	public void setResourceNames(Hashtable resources) {
		mResourceNames = resources;
	}

	public boolean isReleaseOnMismatch() {
		String is = getVar("Release");
		if (is.equals("true"))
			return true;
		else
			return false;
	}

	public String getReleaseExpression() {
		String value = getUnevaluatedVar("Release Expression");
		return value;
	}

	public boolean isOverrideUidPwd() {
		String is = getVar("Override UID/PWD");
		if (is.equals("true"))
			return true;
		else
			return false;
	}

	public boolean isPoolResourceNames() {
		String is = getVar("Pool Resource");
		if (is.equals("true"))
			return true;
		else
			return false;
	}

	public boolean isSequentialConnection() {
		String is = getVar("Sequential Connections");
		if (is.equals("true"))
			return true;
		else
			return false;
	}

	public GNVSystemScreenMatcher getGNVSystemScreenMatcher() {
		return mGNVSystemScreenMatcher;
	}

	private void setupScreenMatcher() {
		// A fresh matcher is built on every call, so rows from earlier connections never carry
		// over.
		mGNVSystemScreenMatcher = new GNVSystemScreenMatcher();
		GNVConnectionTableVar tv = getTableVar("SystemScreen");
		if (tv != null) {
			for (int i = 0; i < tv.getRowCount(); i++) {
				mGNVSystemScreenMatcher.addSystemScreenMatchExpr(tv
						.getUnevaluatedVar(i, "systemScreen"), tv.getVar(i,
						"attnKey"));
			}
		}
	}
}
