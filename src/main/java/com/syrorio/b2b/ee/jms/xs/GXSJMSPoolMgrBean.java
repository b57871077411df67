package com.syrorio.b2b.ee.jms.xs;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The JMS XS enablers pool manager bean. This bean is used to manage the
 * JMS XS enablers. The UI accessible functions are stop, start, delete, and
 * getPoolInfo.
 * <p>
 * The Java Beans specification lays out the ground rules for what a Java bean
 * is, and basically what is required for a bean to be usable in your JSP
 * scripts. Your beans should conform to the specification. Here is a
 * summary of those rules:
 * <p>
 * <P>1. The bean must have a 0 argument constructor
 * <P>2. Allow access to properties using getter and setter methods
 * <P>3. Support persistence, custom events
 * <P>
 * The pool manager bean as it stands only supports 1 and 2. Allowing access
 * to properties using getter and setter methods enables Java tools to easily
 * construct templates for bean assembly. The getter and setter methods makeup
 * the property signatures.
 *
 */
public class GXSJMSPoolMgrBean implements Serializable  {

	/**
	 * Holds the messages from the most recent call only. Each public operation clears it first.
	 */
	private Vector mErrors = null;  //! A vector to hold any errors

	/**
	 * Constructor for pool manager bean object. This is the default
	 * constructor which just simply allocates memory for a vector
	 * object to keep errors.
	 */
	public GXSJMSPoolMgrBean() {

		mErrors = new Vector();
	}

	/**
	 * Gets the version number of the JMS enabler from the configuration.
	 * This is a method easily accessable in your JSP scripts.
	 *
	 * @return a String with the version number
	 */
	public String getVersionName() {

		String strVer = null;

		// clear any error from a previous call
		mErrors.clear();

		try {
			GNVConfig config = new GNVConfig();
			// Returns null when the configuration lookup fails, and the message is recorded in the
			// error list.
			strVer = config.getChildNodeString("ENABLER_VERSION", config.getXObjectElement("jms"), true);
		}
		catch (GNVException Ex) {
			GNVMsgDebug.printError("!JMS! Exception during version number retrieval !JMS!");
			GNVMsgDebug.printError((Throwable) Ex);
			mErrors.add(Ex.getMessage());
		}

		return strVer;
	}

	/**
	 * Method for getting errors if they exist.
	 *
	 * @return an Enumeration with the errors in it
	 */
	public Enumeration getErrors() {

		return mErrors.elements();
	}

	/**
	 * Method for deleting a pool of JMS XS Enablers, this method has
	 * been overloaded to include a method that simply takes the name
	 * of the pool to delete as a parameter.
	 *
	 * @param poolPropsBean the JMSPoolPropsBean specifying the pool to delete
	 *
	 * @return a boolean for success or failure
	 */
	public boolean delete(GXSJMSPropsBean poolPropsBean) {
		// Throws NullPointerException for a null bean, since the pool name is read before the
		// error list is cleared.
		return delete(poolPropsBean.getPoolName());
	}

	/**
	 * Method for deleting a pool of JMS XS Enablers.
	 *
	 * @param poolName the name of the pool to delete
	 *
	 * @return a boolean for success or failure
	 */
	public boolean delete(String poolName) {

		// clear any error from a previous call
		mErrors.clear();

		try {
			// The result of the list's delete is returned as is. Only a thrown failure is recorded
			// as an error.
			return GXSMsgServiceListenerList.delete(poolName);
		}
		catch (Throwable t) {
			GNVMsgDebug.printError("!JMS! Exception deleting pool !JMS!");
			GNVMsgDebug.printError(t);
			mErrors.add(t.getMessage());
		}

		return false;
	}

	/**
	 * Method for starting a pool of JMS XS Enablers, this method has
	 * been overloaded to include a method that simply takes the name
	 * of the pool to start as a parameter.
	 *
	 * @param poolPropsBean the JMSPoolPropsBean specifying the pool to start
	 *
	 * @return a boolean for success or failure
	 */
	public boolean start(GXSJMSPropsBean poolPropsBean) {
		return start(poolPropsBean.getPoolName());
	}

	/**
	 * Method for starting a pool of JMS XS Enablers.
	 *
	 * @param poolName the name of the pool to start
	 *
	 * @return a boolean for success or failure
	 */
	public boolean start(String poolName) {

		// clear any error from a previous call
		mErrors.clear();

		try {
			// Success means only that no exception was thrown.
			GXSMsgServiceListenerList.start(poolName);
			return true;  		// return success
		}
		catch (Throwable t) {
			GNVMsgDebug.printError("!JMS! Exception starting pool !JMS!");
			GNVMsgDebug.printError(t);
			mErrors.add(t.getMessage());
		}

		return false;
	}

	/**
	 * Method for stopping a pool of JMS XS Enablers, this method has
	 * been overloaded to include a method that simply takes the name
	 * of the pool to stop as a parameter.
	 *
	 * @param poolPropsBean the JMSPoolPropsBean specifying the pool to stop
	 *
	 * @return a boolean for success or failure
	 */
	public boolean stop(GXSJMSPropsBean poolPropsBean) {
		return stop(poolPropsBean.getPoolName());
	}

	/**
	 * Method for stopping a pool of JMS XS Enablers.
	 *
	 * @param poolName the name of the pool to stop
	 *
	 * @return a boolean for success or failure
	 */
	public boolean stop(String poolName) {

		// clear any error from a previous call
		mErrors.clear();

		try {
			// Success means only that no exception was thrown.
			GXSMsgServiceListenerList.stop(poolName);
			return true;  		// return success
		}
		catch (Throwable t) {
			GNVMsgDebug.printError("!JMS! Exception stopping pool !JMS!");
			GNVMsgDebug.printError(t);
			mErrors.add(t.getMessage());
		}

		return false;
	}

	/**
	 * Method for getting pool info
	 *
	 * @return an Enumeration of the results
	 */
	public Enumeration getPoolInfo() {

		Enumeration eResults = null;

		// clear any error from a previous call
		mErrors.clear();

		try {
			eResults = GXSMsgServiceListenerList.getListenerListInfo();
		}
		catch (Throwable t) {
			// On failure an empty enumeration is returned instead of null, so callers can iterate
			// without a check.
			eResults = (new Vector()).elements();
			mErrors.add(t.getMessage());
			GNVMsgDebug.printError("!JMS! Exception in the getPoolInfo() method !JMS!");
			GNVMsgDebug.printError(t);
		}
		
		return eResults;
	}


	/**
	 * Method to query object to see if it has errors yet.
	 *
	 * @return true for errors, false otherwise
	 */
	public boolean hasErrors() {
		return (mErrors.size() > 0) ? true : false;
	}
}
