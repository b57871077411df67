package com.syrorio.jts.core;

import com.syrorio.jts.api.admin.RecoveryTransaction;
import com.syrorio.jts.util.LinkList;

import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.ORB;
import org.omg.CosTransactions.NotPrepared;
import org.omg.CosTransactions.RecoveryCoordinatorHelper;
import org.omg.CosTransactions.Resource;
import org.omg.CosTransactions.ResourceHelper;
import org.omg.CosTransactions.Status;

/**
 * Recovering transactions are transactions found during a cold
 * start that have not been completed.  They will remain
 * unintialized until a call to recover() is called on the 
 * transaction.
 * <P>
 * The recovering transaction shall be uninitialized until
 * a call to recover() argument orb be made.  This shall
 * set the machanism to use JTS to drive the completion and
 * recovery of the transaction.
 * <p>
 */

class RecoveringTransaction implements RecoveryTransaction
{
    private static final boolean _debug = JtsDebug.haveDebug('R');
		 // constant describing the transaction state, 
		 // possible states are
		static final int _STATE_PREPAR = 1;// completion unknown prepared
		/**
		 * This is the state used for transactions that are only rolled back. recover() sends it
		 * straight to complete(false).
		 */
		static final int _STATE_ROLLBK = 2;// completion rolledback
		/**
		 * In this state a coordinator IOR and an ORB are supplied, so recoverPrepared() asks the
		 * remote coordinator through replay_completion.
		 */
		static final int _STATE_REMOTE = 3;// remoted XA prepared, need PoA

    // -----------------------------------------------------------
    int _state;
    RecoveryManager _rm;
    RecoveringLog   _recLog;

    GlobalTransactionID _xid;

    LinkList _resources;
    String	 _iorCoord;
    ORB 	 _orb;

    // Used by the administration interface
    Throwable _firstException;
    long	  _lastReTry;
    boolean	_released; // marked the logxid done

    // ---------------------------------------------------------------
    // called by RecoveryManager
    RecoveringTransaction(RecoveryManager rm, 
			GlobalTransactionID x, 
			XAResource res)
    {
	// The transaction is built from a recovered XAResource without a log, so it can only be rolled
	// back. _recLog is null, so markDone() leaves the count alone.
	_state = _STATE_ROLLBK;
	_rm = rm;
	_recLog = null;
	_xid = x;
	_resources = new LinkList();
	_iorCoord = null;
	_orb = null;
	_firstException = null;
	_lastReTry = 0;
	add(res);
    }

    // ---------------------------------------------------------------
    RecoveringTransaction(RecoveryManager rm, RecoveringLog recLog, 
			  GlobalTransactionID x)
    {
	_state = _STATE_PREPAR;
	_rm = rm;
	_recLog = recLog;
	_xid = x;
	_resources = new LinkList();
	_iorCoord = null;
	_orb = null;
	_firstException = null;
	_lastReTry = 0;
    }

    RecoveringTransaction(RecoveryManager rm, RecoveringLog recLog, 
                          GlobalTransactionID x,
                          String iorCoord, ORB orb)
    {
	_state = _STATE_REMOTE;
	_rm = rm;
	_recLog = recLog;
	_xid = x;
	_resources = new LinkList();
	_iorCoord = iorCoord;
	_orb = orb;
	_firstException = null;
	_lastReTry = 0;
    }

    // ---------------------------------------------------------------
    // called by resource object
    RecoveringTransaction(RecoveryManager rm, Resource res)
    {
	_state = _STATE_ROLLBK;
	_rm = rm;
	_recLog = null;
	_xid = null;
	_resources = new LinkList();
	_iorCoord = null;
	_orb = null;
	_firstException = null;
	_lastReTry = 0;
        // The remote Resource is wrapped as a ResourceXA. Its entry reports isResource() true, so
        // complete() and removeResource() can match it by IOR.
        add(new ResourceXA(res));
	_released = false;
    }

    // ---------------------------------------------------------------
    // call by RecoveringLog when a transaction already in logxid list
    void add(RecoveringXAResource res)
    {
	_resources.addLast(res);
    }

    void add(XAResource res)
    {
	add(new RecoveringXAResource(res));
    }


    // ---------------------------------------------------------------
    /**
    * Complete transaction based on XA state
    * return false if some resources are not yet committed
    * or rolledback
    */
    boolean complete(boolean commit)
    {
	LinkList notReady = null;
	boolean	 ok = true;
	
	if (_debug)
	    RecoveryManager.dp("completePrepared(" + _resources.size() + ")");
	
	// Every resource is taken off the list. Ones that are not ready go into notReady and are put
	// back afterwards. Ones that fail with a transient XAException are put back the same way,
	// other failures are dropped from the list, and only their first exception is kept.
	while (_resources.size() > 0) {

	    RecoveringXAResource res = (RecoveringXAResource)_resources.removeFirst();
	    
	    try {
	      if (res.readyForRecovery() == false) {

		if (_debug)
		    RecoveryManager.dp("commit-notready: " + res);

		if (notReady == null)
		    notReady = new LinkList();

		notReady.addLast(res);
		ok = false;
		// One resource that is not ready makes the whole call return false. markDone() is skipped
		// so the log entry survives for a retry.
		continue;
	      }
	
	      // A remote resource that no longer exists is neither committed nor rolled back, but it
	      // still counts as handled.
	      if (res.existsForRecovery() == false) {
		if (_debug)
		    RecoveryManager.dp("Recover non-existent: " + res);

	      } else if (commit) {

		if (_debug)
		    RecoveryManager.dp("Recover commit: " + res);

		res.commit(_xid,false);
              } else {

		if (_debug)
		    RecoveryManager.dp("Recover rollback: " + res);
		res.rollback(_xid);
	      }

	      // The resource is unregistered from the manager only after a successful commit or
	      // rollback, or when it no longer exists.
	      if (res.isResource())
		_rm.removeResourceRecTrans(res.getResourceIOR());

	    } catch (XAException xae) {
	    	  XAException ex = xae;
    if (_debug)
	RecoveryManager.dp("Recover " + commit
		           + " XAException: "
			   + TransactionImpl.xaerrcode(ex.errorCode));
	// catch errors and continue.
	if (commit && ex.errorCode != XAException.XAER_NOTA) {

	    _rm._tm.reportWarning("Recovery commit failed for transaction " +_xid + "\n"
			    + "XAException is "
			    + TransactionImpl.xaerrcode(ex.errorCode) + " "
			    + ex.getMessage());
	    if (_debug)
	      ex.printStackTrace();
	}
	if (ex.errorCode == XAException.XA_RETRY || ex.errorCode == XAException.XAER_RMFAIL) {
	    if (notReady == null)
		notReady = new LinkList();
	    notReady.addLast(res);
	    ok = false;
	}
	setFirstException(ex);
	}
    }
    // If ok is true and notReady is null, the list is left empty. If ok is false, the not-ready
    // and transiently failed resources become the new list.
    if (ok)
	markDone();	// transaction no longer prepared and we
			// committed or rolledback
    else if (notReady != null)
	_resources = notReady;

    if (_debug)
	RecoveryManager.dp("complete() -> " + ok);

    return ok;
}
/**
 * Return the first exception raised if any during recovery processing.
 * As part of the {@link RecoveryTransaction} interface.
 *
 * @return	Exception raised while recovering transaction, null if
 *		recovery method has not been called or no exception raise.
 */

public Throwable getRecoverException()
{
    return _firstException;
}

/**
 * Return the current state of the transaction.  As part of the
 * {@link RecoveryTransaction} interface.
 *
 * @return	Current transaction state.
 */

public int getState()
{
    return _state;
}

// ---------------------------------------------------------------
/**
 * Return an array of know XAResource objects used for recovery.
 * As part of the {@link RecoveryTransaction} interface.
 *
 * @return	Array of resource objects, or null if no resources know
 */

public XAResource[] getXAResources()
{
    // An empty list returns null, not a zero-length array.
    if (_resources.size() <= 0) {
	return null;
    }
    RecoveringXAResource[] resources = new RecoveringXAResource[ _resources.size()];
    return (RecoveringXAResource[])_resources.toArray(resources);
}

// ---------------------------------------------------------------
/**
 * Return the recovery XID.  As part of the
 * {@link RecoveryTransaction} interface.
 *
 * @return	Returns the transaction XID.
 */

public Xid getXid()
{
    return _xid;
}

// ---------------------------------------------------------------
    synchronized void markDone()
    {
	// _released guards the counter and the log so they are touched only once, even if remove() and
	// complete() both reach here.
	if (_released == false) {
	    _released = true;
	    if (_recLog != null) {
	      _recLog._count--;
	    }
	    _rm._tm.clearTransactionXid(_xid);
	    _rm._tm.logXidDone(_xid,true);
	}
    }

    // -------------------------------------------------------------------------
    /**
     * Continue with the recovery of a transaction.
     * As part of the {@link RecoveryTransaction} interface.
     *
     *<P>If it was determined that the transaction needed to be commited
     * this method will recommit the transaction using the known
     * list of resources.
     *<P>If it was determined that the transaction needed to be rolledback
     * this method will rollback the transaction using the known
     * list of resources. 
     *<P>This method shall not throw any exception or errors, though the 
     * method {@link #getRecoverException()} may return an error raised while this
     * method's execution
     * Thus failed recoveries shall need to be retried.  And thus the 
     * method {@link #retry()} can be called to determine if 
     * this object should be added to a retry list.
     *
     *  @return Whether the recovery was successful
     */
    public synchronized boolean recover()
    {
	if (_state == _STATE_ROLLBK)
	    return recoverRollbackOnly();
	else
	    return recoverPrepared();
    }


    private boolean recoverPrepared()
    {
	if (_debug)
	    RecoveryManager.dp("recover prepared: " + _xid);

	boolean ok = true;

	    // When there is no coordinator IOR, the outcome cannot be asked for, so the method falls
	    // through and calls complete(true).
	    if (_iorCoord != null) {
		
		Resource ref=null;
		RecoveringResource recRes=null;

		try {
		    recRes = new RecoveringResource(this);
		    // The servant is activated before replay_completion so the coordinator can call back
		    // on it during that call.
		    ref = ResourceHelper.narrow(_rm._tm.activate(recRes,"Resource/",_xid));
		
		    if (_debug)
			RecoveryManager.dp("IOR(" + _iorCoord + ")");

		    Status status = RecoveryCoordinatorHelper.narrow(_orb.string_to_object(_iorCoord))
			.replay_completion(ref);

		    switch (StatusMap.CosStatus_to_XAStatus(status)) {
		      case XAResource.XA_OK:
			// the coordinator drives completion through recRes,
			// keep it activated until then
			recRes.setRemotedObject(ref);
			// Returning false leaves the transaction not done. The coordinator later drives commit
			// or rollback on recRes, and that releases it.
			return false;
		      case javax.transaction.Status.STATUS_MARKED_ROLLBACK:
		      case javax.transaction.Status.STATUS_ROLLING_BACK:
		      case javax.transaction.Status.STATUS_ROLLEDBACK:
		      case javax.transaction.Status.STATUS_NO_TRANSACTION:
			// the coordinator rolled back, or no longer knows the transaction
			ok = false;
			break;
		      default:
			break;
		    }

	    } catch (NotPrepared ex) {
		// NotPrepared leaves ok as true, so the code after the try still commits the resources.
		setFirstException(ex);
	    } catch (SystemException ex) {
		ok = false;
		setFirstException(ex);
	    } catch (COMM_FAILURE ex) {
		// we can assume due to remoting
		if (_debug)
		    RecoveryManager.dp("recover prepared remote: COMM-FAILURE");
		// The reference stays activated, because the coordinator may still reach recRes once
		// communication comes back.
		recRes.setRemotedObject(ref);

		return false;
	    } catch (OBJECT_NOT_EXIST ex) {
		// we can assume due to remoting
		if (_debug)
		    RecoveryManager.dp("recover prepared remote: NOT-EXISTS");
		ok = false;
		setFirstException(ex);
	    } catch (Exception ex) {
		if (_debug)
		    RecoveryManager.dp("recover prepared remote: Exception");
		if (_debug)
		    ex.printStackTrace();
		ok = false;
		setFirstException(ex);
	    }

	    // The code reaches this line only when the coordinator did not take over completion, so
	    // the servant is no longer needed.
	    _rm._tm.deactivate(ref);
	}

	// attempt to complete the transaction
	return complete(ok);
    }

    private boolean recoverRollbackOnly()
    {
	// Resources that are only rolled back need no coordinator; every known resource is rolled
	// back.
	return complete(false);
    }


    // ---------------------------------------------------------------
    /**
     * Indicate a non-invasive release on the recovery objects.
     * As part of the {@link RecoveryTransaction} interface.
     *
     *<P>Calling this indicating that any internal resources currently 
     * being used for a current recovery transaction instance
     * can be release.
     * If resources remain to be retried, this transaction is added
     * to the recovery manager's retry list.
     * <P>This will be used for example if the recovery of this
     * transaction shall be retried later.
     */

    public void release()
    {
	if (retry())
	    _rm.addRetry(this);
    }


    // ---------------------------------------------------------------
    /**
     * Indicate a permanent removal of the recovery objects and should
     * never be used again, removing these objects forever.  As part of the 
     * {@link RecoveryTransaction} interface.
     *
     *<P>Calling this indicating that the abandon recovery
     * should be permanently removed.  
     *<P>This will be used for example if it is very certain that
     * the outcome of the transaction.  For example if an external
     * store is aware that the transaction was completed and will
     * not be prepared.
     */

    public void remove()
    {
	markDone();
    }

    // ---------------------------------------------------------------
    synchronized void removeResource(String iorRes)
    {
	LinkList link = _resources.next();

	while (link != null) {
	    RecoveringXAResource res = (RecoveringXAResource)link.value();
	
	    if (res.isResource() 
	    &&  iorRes.equals(res.getResourceIOR()))
	    {
	      if (_debug)
		RecoveryManager.dp("remove resource (" + iorRes + ")");

	      _resources.remove(link);
	      break;
	    }
	    link = link.next();
    	}
    }

    synchronized Status replay_completion(String id)
    {
	if (_state == _STATE_PREPAR || _state == _STATE_REMOTE) {

	  // A remote resource asking for status is taken off the list, so a later complete() does not
	  // drive it again.
	  removeResource(id);

	  if (_debug)
	    RecoveryManager.dp("replay_completion StatusCommitted (" + id +")");

	  // Both prepared states answer committed to a resource that asks.
	  return Status.StatusCommitted;
	}

	if (_debug)
	    RecoveryManager.dp("replay_completion StatusUnknown (" + id +")");

	return Status.StatusUnknown;

    }

    // ---------------------------------------------------------------
    /**
     * A failed attempt to prepare one of the resources will
     * requires us to retry at some future time.  We need to wait
     * some "reasonable" amount of time to give the DBA a chance 
     * to correct the problem
     */

    boolean retry()
    {
	if (_resources.size() > 0) {
	  // A retry interval of zero means retry every time resources remain.
	  if (_rm._tm.getResourceRetryMillis() == 0)
	    return true;

	  long   stamp = System.currentTimeMillis();

	    // The first call sets a deadline. For example, with a retry setting of 60000 ms, calls
	    // within the next minute return true, and later calls return false.
	    if (_lastReTry == 0)
		_lastReTry = stamp + _rm._tm.getResourceRetryMillis();

	    if (stamp < _lastReTry)
		return true;
        }
	
	return false;
    }


    // -------------------------------------------------------------------------
    private void setFirstException(Throwable ex)
    {
	// Only the first failure is kept. Later errors from the same pass are dropped.
	if (_firstException == null)
	    _firstException = ex;
    }
}
