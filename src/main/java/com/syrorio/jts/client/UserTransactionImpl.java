/*
 * Adapts the CORBA Current to the JTA UserTransaction interface. Each method calls the matching
 * TransactionCurrentImpl operation and translates CosTransactions exceptions and status values
 * into their javax.transaction counterparts. Any exception not mapped by name becomes a
 * SystemException carrying its toString text. NoTransaction surfaces as IllegalStateException.
 */
package com.syrorio.jts.client;

import com.syrorio.jbroker.orb.LocalityConstrainedObject;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.omg.CORBA.TRANSACTION_ROLLEDBACK;
import org.omg.CosTransactions.HeuristicHazard;
import org.omg.CosTransactions.HeuristicMixed;
import org.omg.CosTransactions.NoTransaction;
import org.omg.CosTransactions.Status;
import org.omg.CosTransactions.SubtransactionsUnavailable;

class UserTransactionImpl extends LocalityConstrainedObject implements UserTransaction
{
  /////
  /////   MEMBER VARIABLES
  /////

	private final TransactionCurrentImpl _txCurent;

  /////
  /////   CONSTRUCTORS
  /////

  //// ------------------------------------------------------------------------------------------------------------------------------
	public UserTransactionImpl( TransactionCurrentImpl current )
	{
	  /////   Inline Code (construction)
		_txCurent = current;
  }

  /// Maps a CosTransactions status to the javax.transaction.Status value.
  //// ------------------------------------------------------------------------------------------------------------------------------
  private static int CosStatus_to_XAStatus( Status status )
  {
    // Each of the ten CosTransactions statuses maps to the JTA constant with the same meaning,
    // compared with equals.
    if( status.equals( Status.StatusActive ) )          return javax.transaction.Status.STATUS_ACTIVE;
		if( status.equals( Status.StatusMarkedRollback ) )  return javax.transaction.Status.STATUS_MARKED_ROLLBACK;
		if( status.equals( Status.StatusPrepared ) )        return javax.transaction.Status.STATUS_PREPARED;
		if( status.equals( Status.StatusCommitted ) )       return javax.transaction.Status.STATUS_COMMITTED;
		if( status.equals( Status.StatusRolledBack ) )      return javax.transaction.Status.STATUS_ROLLEDBACK;
		if( status.equals( Status.StatusUnknown ) )         return javax.transaction.Status.STATUS_UNKNOWN;
		if( status.equals( Status.StatusNoTransaction ) )   return javax.transaction.Status.STATUS_NO_TRANSACTION;
		if( status.equals( Status.StatusPreparing ) )       return javax.transaction.Status.STATUS_PREPARING;
		if( status.equals( Status.StatusCommitting ) )      return javax.transaction.Status.STATUS_COMMITTING;
		if( status.equals( Status.StatusRollingBack ) )     return javax.transaction.Status.STATUS_ROLLING_BACK;

    // Any status not matched above is reported as STATUS_UNKNOWN.
    return javax.transaction.Status.STATUS_UNKNOWN;
  }

  /////
  /////   PUBLIC METHODS
  /////

  /////	Required methods defined by the UserTransaction interface

  //// ------------------------------------------------------------------------------------------------------------------------------
	public void begin() throws NotSupportedException, SystemException
	{
		try
		{
			// TRANSACTION_UNAVAILABLE from the factory, raised when no remote factory is
			// configured or reachable, surfaces as SystemException.
			_txCurent.begin();
		}
		catch( SubtransactionsUnavailable _notsupp ) { throw new NotSupportedException(); }
		catch( Throwable _sysex ) { throw new SystemException( _sysex.toString() ); }
	}

  //// ------------------------------------------------------------------------------------------------------------------------------
  public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException, 
                              SecurityException, IllegalStateException, SystemException
	{
		try
		{
			// Heuristics are always requested; HeuristicMixed and HeuristicHazard both become
			// HeuristicMixedException, TRANSACTION_ROLLEDBACK becomes RollbackException, and the
			// Current clears the thread's control in every case.
			_txCurent.commit( true );
		}
		catch( NoTransaction _notrans ) { throw new IllegalStateException(); }
		catch( HeuristicMixed _heur ) { throw new HeuristicMixedException(); }
		catch( HeuristicHazard _hazard ) { throw new HeuristicMixedException(); }
		catch( TRANSACTION_ROLLEDBACK _rolledback ) { throw new RollbackException( _rolledback.toString() ); }
		catch( Throwable _sysex ) { throw new SystemException( _sysex.toString() ); }
	}

  //// ------------------------------------------------------------------------------------------------------------------------------
  public int getStatus() throws SystemException
	{
		try
		{
			// A thread without a control gets STATUS_NO_TRANSACTION rather than an exception,
			// because get_status falls back to StatusNoTransaction.
			return CosStatus_to_XAStatus( _txCurent.get_status() );
		}
		catch( Throwable _ex ) { throw new SystemException( _ex.toString() ); }
	}

  //// ------------------------------------------------------------------------------------------------------------------------------
	public void rollback() throws IllegalStateException, SecurityException, SystemException
	{
		try
		{
			// The thread is left without a transaction afterwards, even when the rollback itself
			// fails.
			_txCurent.rollback();
		}
		catch( NoTransaction _notrans ) { throw new IllegalStateException(); }
		catch( Throwable _sysex ) { throw new SystemException( _sysex.toString() ); }
	}

  //// ------------------------------------------------------------------------------------------------------------------------------
	public void setRollbackOnly() throws IllegalStateException, SystemException
	{
		try
		{
			// The thread keeps its transaction after marking, so commit or rollback must still be
			// called to end it.
			_txCurent.rollback_only();
		}
		catch( NoTransaction _notrans ) { throw new IllegalStateException(); }
		catch( Throwable _sysex ) { throw new SystemException( _sysex.toString() ); }
	}

  //// ------------------------------------------------------------------------------------------------------------------------------
	public void setTransactionTimeout( int timeout ) throws SystemException
	{
		try
		{
			// Stored as given on the thread's context and used by the next begin; a transaction
			// already running is unaffected.
			_txCurent.set_timeout( timeout );
		}
		catch( Throwable _sysex ) { throw new SystemException( _sysex.toString() ); }
	}
}
