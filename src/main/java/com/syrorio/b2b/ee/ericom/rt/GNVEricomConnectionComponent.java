package com.syrorio.b2b.ee.ericom.rt;

import com.syrorio.b2b.rt.GNVConnectionTableVar;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Vector;

/**
 *	The Ericom Connection Component
 */

public class GNVEricomConnectionComponent extends GNVConnectionComponent {
	
	
	private GNVEricomComponent mEricomComponent = null;
	private boolean mbConnectionValid = true;
	/**
	 * This is replaced from the "Keep Alive" variable whenever setConnectionInfo runs.
	 */
	private long mlReleaseConnectionTime = 120 * 60000; // Default of 120 minutes in milliseconds

	/**
	 * Class constructor.
	 */
	public GNVEricomConnectionComponent(GNVConnectionComponent connInfo) {
		// Creates a new connection object in the same factory and then copies the settings from
		// connInfo into it.
		super(connInfo.getGNVXObjectFactory(), "connection");
		// Copy the connInfo
		setConnectionInfo(connInfo);
	
		// Point to the same handler as the referenced connection.
		setConnectionHandler(connInfo.getConnectionHandler());
	}

	/**
	 * Sets the connection info.
	 * method exposed in js as setConnection
	 */
	public void setConnectionInfo(GNVConnectionComponent con) {
		setConnection(con);
		
		// Copy the user id/password table.
		copyExtraVars();
		
		// Get the Release Connection time
		setReleaseConnectionTime();
	} 

	/**
	 * @see com.syrorio.b2b.rt.connection.GNVConnectionComponent#quickCopy(com.syrorio.b2b.rt.connection.GNVConnectionComponent)
	 */
	public void quickCopy(GNVConnectionComponent connInfo) {
		super.quickCopy(connInfo);
		// Make sure we get out the extra info.
		setConnectionInfo(connInfo);
	} 
	
	/**
	 * Return true if connected
	 * @return true when a connection handler is set
	 */
	public boolean isConnected() {
		// Check for a null connection handler.
		boolean rc = false;
		if (getConnectionHandler() != null)
			rc = true;
		return rc;
	}

	/**
	 * @param ericomComponent The ericomComponent to set.
	 */
	public void setEricomComponent(GNVEricomComponent ericomComponent) {
		this.mEricomComponent = ericomComponent;
	}
	/**
	 * @return Returns the ericomComponent.
	 */
	public GNVEricomComponent getEricomComponent() {
		return this.mEricomComponent;
	}

	//	************************* Connection Property Values. *************************
	
	public String getConnectVia() {
		return getVar("ConnectVia");
	}
	public boolean isSessionConnection() {
		String val = getUnevaluatedVar("Session Connections");
		return (val != null && val.equals("true") ? true : false);
	}
	public int getSize() {
		String val = getVar("Size");
		// An empty Size means 1. Any other non-numeric value throws NumberFormatException.
		if (val.equals("")) val = "1";
		return Integer.parseInt(val); 
	}

	/*
	 *  This returns the time to wait during entry to a mainframe before timing out in milliseconds.
	 */
	public long getEntryWait() {
		String val = getVar("Entry Wait");
		if (val.equals("")) val = "60";
		long result = 60000;
		try {
			NumberFormat nf = NumberFormat.getInstance();
			// Values are in seconds, e.g. "90" gives 90000 ms. An unparsable value keeps the 60000
			// ms default.
			result = nf.parse(val).longValue();
			result = result * 1000; // Seconds to milliseconds
		} catch (ParseException e1) {
			// Do nothing.
		} catch (Throwable ex) {
			// Do nothing.
		}
		return result;

	}

	/**
	 * This method returns the amount of time between each tact.
	 */
	public long getKeepAliveTactPeriod() {
		String val = getVar("Keep Alive Tact");
		if (val.equals("")) val = "1"; 
		long result = 1 * 60000; // The default number of minutes represented in milliseconds.
		try {
			NumberFormat nf = NumberFormat.getInstance();
			// Values are in minutes, e.g. "2" gives 120000 ms.
			result = nf.parse(val).longValue()* 60000;
		} catch (ParseException e1) {
			// Do nothing.
		} catch (Throwable ex) {
			// Do nothing.
		}
		return result;

	}

	public void setReleaseConnectionTime() {
			String val = getVar("Keep Alive");
			if (val.equals("")) val = "120";  
			long result = 120 * 60000; // The default number of minutes represented in milliseconds.
			try {
				NumberFormat nf = NumberFormat.getInstance();
				// A parse error keeps 120 minutes; the finally block stores whatever result holds.
				// Other runtime errors still propagate.
				result = nf.parse(val).longValue()* 60000;
			} catch (ParseException e1) {
				// Do nothing.
			} finally {
				mlReleaseConnectionTime = result;
			}
	} 	
			public long getReleaseConnectionTime() {
				return mlReleaseConnectionTime;
			}
			    
	public boolean isConnectOnTimeout() {
		String val = getVar("Timeout");
		// Only the exact text "true" counts; getVar must not return null here.
		return (val.equals("true") ? true : false);
	}	
	protected Hashtable mUidPwrd; 
	/**
	 * @return Hashtable the user id/password table built by copyExtraVars
	 */
	public Hashtable getUidPwd() {
		return mUidPwrd;  
	}
	public void setUidPwd(Hashtable pwrd) {  
		mUidPwrd = pwrd; // gives the possibility to override the one just built
	}
	public boolean isReleaseOnMismatch() {
      String val = getVar("Release");
      return (val.equals("true") ? true : false);
	}
	/**
	 * @return String the expression on which to check within the release on mismatch
	 */
	public String getReleaseExpression() {
		String val = getUnevaluatedVar("Release Expression"); 
	      
	    return val;
	}
	
	public boolean isOverrideUidPwd() {
		String val = getVar("Override UID/PWD");
	    return (val.equals("true") ? true : false);
	}
	public boolean isSequentialConnection() {
		String sequentialConnection = getVar("Sequential Connections");
		return (sequentialConnection.equals("true") ? true : false);
	}
	 
	private void copyExtraVars() { 
		GNVConnectionTableVar tv = getTableVar("Table UID/PWD");
		if(tv != null) {
			// Build a new table so the original var is not changed.
			int rc = tv.getRowCount();
			// Keys are 1-based row numbers as strings, e.g. "1", and each value is a two-element
			// Vector of userid and password. With no table the previous mUidPwrd is kept.
			mUidPwrd =  new Hashtable(rc); 
			String user = null;
			String pwrd = null;
			Vector vec = null;
			for (int i = 0; i < rc; i++) {
				user = tv.getVar( i, "userid");
				pwrd = tv.getVar( i, "password");
				vec = new Vector(2);
				vec.addElement(user);
				vec.addElement(pwrd);
				mUidPwrd.put(Integer.toString(i+1), vec);						
			}
		}
	}
	public void setConnectionValid(boolean valid) {
		mbConnectionValid = valid;		
	}

	public boolean isConnectionValid() {
		return mbConnectionValid;		
	}

}
