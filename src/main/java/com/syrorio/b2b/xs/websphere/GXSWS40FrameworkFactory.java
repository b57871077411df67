package com.syrorio.b2b.xs.websphere;

import com.ibm.ras.RASIMessageLogger;
import com.ibm.websphere.ras.Manager;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.IGNVTransactionManager;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This is an extension of GXSFrameworkFactory for WebSphere.
 * This is the server versions.
 *
 */
public class GXSWS40FrameworkFactory extends GXSWS35FrameworkFactory
{
	protected static RASIMessageLogger mMsgLogger = null;

	static {
		// The logger is created once when the class loads, so a failure here makes the class
		// unusable.
		mMsgLogger = Manager.getManager().createRASMessageLogger("Sample Vendor", "exteNd Composer Server", "Framework factory", "com.syrorio.b2b.xs.websphere.GXSWS40FrameworkFactory");
		mMsgLogger.setMessageFile("com.syrorio.b2b.xs.XSMessages");
	}
	/**
	 * This allows us to get an InitialContext for the server.
	 * The lookup of the lookup() method on specific resources is delayed until later.
	 * @return An InitialContext, ready to use.
	 * @throws NamingException If the lookup failed.
	 */
	public InitialContext getInitialContext() throws NamingException
	{
		Hashtable props = new Hashtable(1);
		// This overrides the older factory class used by the parent for context creation.
		props.put(Context.INITIAL_CONTEXT_FACTORY,"com.ibm.websphere.naming.WsnInitialContextFactory");
		return(new InitialContext(props));
	}
	/**
	 * Write a message to the Websphere log file.
	 * This implementation uses com.ibm.websphere.ras.
	 * @param message The message to log.
	 * @throws GNVException If there is some problem while logging.
	 */
	public void log(String message)	throws GNVException
	{
		// Level 1 is checked first, so a message is written only when that level is enabled.
		if( mMsgLogger.isLoggable(1L) ) {
            // The text goes through message key xs007801 of the message file set above.
            mMsgLogger.message(1L, "eXtend Composer Server", "log", "xs007801", message);
        }
	}
	/**
	 * Create the XA transaction manager.
	 * Note, this is created the first time it is requested.
	 * @return The transaction manager, or null if one could not be created.
	 */
	public IGNVTransactionManager getTransactionManager()
		throws GNVException
	{
		GNVMsgDebug.printInfo("GXSWS40FrameworkFactory: getTransactionManager: starting...");
		if (mTransactionManager == null)
			mTransactionManager = new GXSWSServerTransactionManager(this,getUserTransactionJNDILookupName());
		return(mTransactionManager);
	}
}
