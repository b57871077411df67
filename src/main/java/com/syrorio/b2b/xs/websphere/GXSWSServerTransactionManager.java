package com.syrorio.b2b.xs.websphere;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.factory.IGNVFrameworkFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSServerTransactionManager;

import java.lang.reflect.Method;

import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

/**
 * This is an extension of GXSTransactionManager for WebSphere.
 * The transaction manager is responsible for marshalling all the
 * XAResources, resolving any requests for information, creating proxies,
 * and providing any transaction-specific information.
 */
public class GXSWSServerTransactionManager extends GXSServerTransactionManager
{
	/**
	 * This stays null when the JTS class is missing, and the methods below then skip the
	 * reflective lookup.
	 */
	static Class mJTSXAClass = null;

	static {
		try {
			// The class is loaded by name so this file has no compile-time link to it.
			mJTSXAClass = Class.forName("com.ibm.ejs.jts.jta.JTSXA");
		}
		catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
	}
	/**
	 * Create base transaction manager.
	 * Should only be used by factories.
	 * @param factory The factory that created this transaction manager.
	 * @param jndiname The JNDI name to use for UserTransaction access.
	 * @throws GNVException If one could not be created.
	 */
	public GXSWSServerTransactionManager(IGNVFrameworkFactory factory, String jndiname)
		throws GNVException
	{
		super(factory,jndiname);
		GNVMsgDebug.printInfo("GXSWSServerTransactionManager: constructor: finishing...");
	}
	/**
	 * Are we "in a transaction"?
	 * In the case of a WebSphere transaction service, this returns true
	 * if the transaction manager status is ACTIVE.
	 * @return True if under a transaction, false if not.
	 */
	public boolean isInTransaction()
	{
		TransactionManager lTransManager = null;
		GNVMsgDebug.printInfo("GXSWSServerTransactionManager: isTransactionActive: getting TM...");
		Method getTMMethod = null;
		if (mJTSXAClass != null) {
			try {
				// getTransactionManager is tried first, and "instance" is used as a fallback when
				// it does not exist.
				getTMMethod = mJTSXAClass.getMethod("getTransactionManager", (Class[])null);
			}
			catch (NoSuchMethodException nsme) {
				try {
					getTMMethod = mJTSXAClass.getMethod("instance", (Class[])null);
				}
				catch (NoSuchMethodException notok) {
					notok.printStackTrace();		
				}	
			}
			if (getTMMethod != null) {
				try {
					// A static no-argument call is made, and any failure leaves the manager null.
					lTransManager = (TransactionManager)getTMMethod.invoke(null,null);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// If no manager was found, the base class answer is used.
		if (lTransManager == null)
			return(super.isInTransaction());
		try {
			GNVMsgDebug.printInfo("GXSWSServerTransactionManager: isTransactionActive: getting status...");
			// Both branches do the same thing: only STATUS_ACTIVE from the JTS manager gives true,
			// whatever the base class reports.
			if (super.isInTransaction() == false) {
				int status = lTransManager.getStatus();
				GNVMsgDebug.printInfo("GXSWSServerTransactionManager: Not isInTran.case: Trans.manager status = " + Integer.toString(status));
				if (lTransManager.getStatus() == Status.STATUS_ACTIVE)
					return(true);
				else
					return(false);
			}
			else {	
				int status = lTransManager.getStatus();
				GNVMsgDebug.printInfo("GXSWSServerTransactionManager: isInTran.case: Trans.manager status = " + Integer.toString(status));
				if (lTransManager.getStatus() == Status.STATUS_ACTIVE)
					return(true);
				else
					return(false);
			}
		}
		catch (SystemException se) {
			se.printStackTrace();
		}
		catch (IllegalStateException ise) {
			ise.printStackTrace();
		}
		// This is reached only after a SystemException or IllegalStateException from a status
		// read.
		return(super.isInTransaction());
	}
	/**
	 * Get the current transaction if one is active and if the data access
	 * method supports XA transactions.
	 * This returns the implementation of the javax.transaction.Transaction
	 * interface from WebSphere.
	 * @return The current transaction, or null if it could not be obtained.
	 */
	public Transaction getTransaction() 
	{
		TransactionManager lTransManager = null;
		Transaction lTrans = null;
		GNVMsgDebug.printInfo("GXSWSServerTransactionManager: getTransaction: getting TM...");
		Method getTMMethod = null;
		// This uses the same reflective lookup as isInTransaction, so without the JTS class it
		// returns null.
		if (mJTSXAClass != null) {
            GNVMsgDebug.printInfo("GXSWSServerTransactionManager: getTransaction: jtsxaClass != null...");
			try {
				getTMMethod = mJTSXAClass.getMethod("getTransactionManager", (Class[])null);
			}
			catch (NoSuchMethodException nsme) {
				try {
					getTMMethod = mJTSXAClass.getMethod("instance", (Class[])null);
				}
				catch (NoSuchMethodException notok) {
					notok.printStackTrace();		
				}	
			}
			if (getTMMethod != null) {
				GNVMsgDebug.printInfo("GXSWSServerTransactionManager: getTransaction: getTMMethod != null...");
				try {
					lTransManager = (TransactionManager)getTMMethod.invoke(null,null);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (lTransManager != null) {
			GNVMsgDebug.printInfo("GXSWSServerTransactionManager: getTransaction: lTransManager != null...");
			try {
				lTrans = lTransManager.getTransaction();
				if (lTrans == null)
					GNVMsgDebug.printInfo("GXSWSServerTransactionManager: getTransaction: lTrans == null...");
				// The status is read only for debugging, yet a SystemException here also throws
				// away a transaction that was already found.
				int status = lTransManager.getStatus();
				GNVMsgDebug.printInfo("GXSWSServerTransactionManager: getTransaction: Trans.manager status = " + Integer.toString(status));
			}
			catch (SystemException se) {
				se.printStackTrace();
				GNVMsgDebug.printInfo("GXSWSServerTransactionManager: getTransaction: lTrans set to null...");
				// On any SystemException the caller gets null rather than a partially valid
				// transaction.
				lTrans = null;
			}
		}
		return(lTrans);
	}
	/**
	 * Enlist the resource in the underlying transaction manager for participation in the two-phase commit.
	 * @param resource The resource to enlist.
	 */
	public void enlistResource(XAResource resource)
	{
		GNVMsgDebug.printInfo("GXSWSServerTransactionManager: enlistResource: starting...");
		if (getXAResourcesObject() == null)
			setXAResourcesObject(new GXSWSXAResourceOnePhase(this));
		getXAResourcesObject().add(resource);
	}
}
