package com.syrorio.jts.api.admin;

import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/////
/////   CLASS DEFINITION
/////
/** Interface exposed by JTS to administration
  * objects that wish to expose the recovery transactions
  * during recovery phase.   This enables a level of management
  * for recovery transactions including: state inspection and recovery
  * attempts.
  */
public interface RecoveryTransaction
{
	/** The prepared state. */
	int STATE_PREPARED = 1;

	/** The rollback state. */
	int STATE_ROLLBACK_ONLY = 2;

	/** The state that indicates it is prepared as a server remotely. */
	int STATE_PREPARED_REMOTE = 3;

  /////   Required methods
  /////

  /** Returns the recovery exception, if any, if the transaction has been recovered */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public Throwable getRecoverException();

	/** Returns the state of the recovery transaction.
	  * @return The state */
  //// ------------------------------------------------------------------------------------------------------------------------------
	public int getState();


  /** Returns the XAResource objects involved in the transaction. */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public XAResource [] getXAResources();

  /** Returns the Xid (the unique 'id' for the transaction). */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public Xid getXid();

  /** Attempts recovery directly.
    * @return True if recovered successfully, false otherwise.
    */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public boolean recover();

  /** Releases recovery transaction object for GC, if applicable. */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public void release();

  /** Removes recovery transaction object from the recovery log. */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public void remove();
}
