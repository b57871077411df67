/*
 * Every method forwards unchanged to the transaction manager given at construction, so results,
 * exceptions and which transaction is affected all come from that manager. The class keeps no
 * transaction state of its own.
 */
package com.syrorio.jts.core;

import com.syrorio.jbroker.orb.LocalityConstrainedObject;
import com.syrorio.jbroker.orb.ORB;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

/**
 * The JTA UserTransaction of the transaction service: it drives the calling thread's transaction
 * through the transaction manager, whose exceptions are already the JTA ones.
 */
public class UserTransactionImpl extends LocalityConstrainedObject implements UserTransaction
{
	/**
	 * Set once in the constructor and used by every method below; a null manager would make each
	 * call throw NullPointerException.
	 */
	private final TransactionManagerImpl _tm;

	public UserTransactionImpl( ORB orb, TransactionManagerImpl tm )
	{
		_tm = tm;
	}

	public void begin() throws NotSupportedException, SystemException { _tm.begin(); }

	public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
	                            SecurityException, IllegalStateException, SystemException { _tm.commit(); }

	public int getStatus() throws SystemException { return _tm.getStatus(); }

	public void rollback() throws IllegalStateException, SecurityException, SystemException { _tm.rollback(); }

	public void setRollbackOnly() throws IllegalStateException, SystemException { _tm.setRollbackOnly(); }

	/**
	 * The seconds value is passed on without checks, so the manager alone decides how zero or
	 * negative values are treated.
	 */
	public void setTransactionTimeout( int seconds ) throws SystemException { _tm.setTransactionTimeout( seconds ); }
}
