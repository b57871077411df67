package com.syrorio.b2b.xs.weblogic;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXAResource;
import com.syrorio.b2b.rt.factory.IGNVFrameworkFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSServerTransactionManager;

import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

import weblogic.transaction.TxHelper;

/**
 * This is an extension of GXSTransactionManager for weblogic.
 * The transaction manager is responsible for marshalling all the
 * XAResources, resolving any requests for information, creating proxies,
 * and providing any transaction-specific information.
 */
public class GXSWLServerTransactionManager extends GXSServerTransactionManager
{
	/**
	 * Create base transaction manager.
	 * Should only be used by factories.
	 * @param factory The factory that created this transaction manager.
	 * @param jndiname The JNDI name to use for UserTransaction access.
	 * @throws GNVException If one could not be created.
	 */
	public GXSWLServerTransactionManager(IGNVFrameworkFactory factory, String jndiname)
		throws GNVException
	{
		// The JNDI name is passed to the base class, which handles the UserTransaction lookup.
		super(factory,jndiname);
	}
	/**
	 * Are we "in a transaction"?
	 * In the case of a Weblogic transaction service, this returns true
	 * if the transaction manager is ACTIVE.
	 * @return True if under a transaction, false if not.
	 */
	public boolean isInTransaction()
	{
		try {
			GNVMsgDebug.printInfo("GXSWLServerTransactionManager: isTransactionActive...");
			// WebLogic's own TransactionManager is consulted only when the base check reports no
			// transaction.
			if (super.isInTransaction() == false) {
				TransactionManager lTransManager = TxHelper.getTransactionManager();
				// The status is read here only for the debug line, and the comparison below reads
				// it a second time.
				int status = lTransManager.getStatus();
				GNVMsgDebug.printInfo("GXSWLServerTransactionManager: Transaction manager status = " + Integer.toString(status));
				// Only STATUS_ACTIVE counts, so marked-rollback or preparing transactions report
				// false.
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
		// When the base class already reported true, or a status read failed, the base answer is
		// returned.
		return(super.isInTransaction());
	}
	/**
	 * Get the current transaction if one is active and if the data access
	 * method supports XA transactions.
	 * This returns the implementation of the javax.transaction.Transaction
	 * interface from Weblogic.
	 * @return The current transaction, or null if it could not be obtained.
	 */
	public Transaction getTransaction() 
	{
		TransactionManager lTransManager = null;
		Transaction lTrans = null;
		try {
			GNVMsgDebug.printInfo("GXSWLServerTransactionManager: getTransaction: getting TM via TxHelper...");
			// This asks WebLogic's TxHelper for the manager instead of using a JNDI lookup.
			lTransManager = (TransactionManager)TxHelper.getTransactionManager();
			lTrans = lTransManager.getTransaction();
		}
		catch (SystemException se) {
			se.printStackTrace();
		}
		catch (IllegalStateException ise) {
			ise.printStackTrace();
		}
		// The result is null when no transaction is associated with the thread or when the lookup
		// failed.
		return(lTrans);
	}
	/**
	 * Enlist the resource in the underlying transaction manager
	 * for participation in the two-phase commit.
	 * @param resource The resource to enlist.
	 */
	public void enlistResource(XAResource resource)
	{
		GNVMsgDebug.printInfo("GXSWLServerTransactionManager: enlistResource: starting...");
		// The shared resource holder is created on first enlistment, and every later resource is
		// added to it.
		if (getXAResourcesObject() == null)
			setXAResourcesObject(new GNVXAResource(this));
		getXAResourcesObject().add(resource);
	}	
}
