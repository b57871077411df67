package com.syrorio.jts.core;

import org.omg.CosTransactions.HeuristicCommit;
import org.omg.CosTransactions.HeuristicHazard;
import org.omg.CosTransactions.HeuristicMixed;
import org.omg.CosTransactions.HeuristicRollback;
import org.omg.CosTransactions.NotPrepared;
import org.omg.CosTransactions.ResourcePOA;
import org.omg.CosTransactions.Vote;

/**  This Recovering Resource object when presented to a 
 * transaction coordinator will be used to re-establish
 * recovery processing of a transaction that was prepared
 * but coordinator has not notified us or we crashed.
 *<p>
 * The RecoveringResource will be used as the current
 * implementation using a ResourceXA as a TransactionImpl.
 * Any of the CosTransaction methods shall be given
 * for completeion.  If the ResourceXA object must be used (such
 * as for COMM_FAILURE or transactions not yet prepared).
 *<p>
 */
class RecoveringResource extends ResourcePOA
{
    private static final boolean _debug = JtsDebug.haveDebug('R');

    // -----------------------------------------------------------
    RecoveringTransaction _trans;

    org.omg.CORBA.Object  _res;

    /**
     * Used to create the RecoveringResource object
     *
     * @param trans used to drive appropriate commit or rollback
     *              when requested by transaction coordinator
     */
    RecoveringResource(RecoveringTransaction trans)
    {
        _trans  = trans;
        _res	= null;
    }

    /**
     * Called by the transaction coordinator when it requests
     * the transaction be commited.
     * <p>
     * This method shall complete the transaction, if the 
     * transaction can not be completed a HeuristicHazard
     * exception is thrown.  The coordinator shall call forget()
     * or replay_completion() to complete notification of the
     * transaction to completion processing.
     *
     * @exception NotPrepared if commit method called for an
     *            transaction not infact prepared
     * @exception HeuristicRollback if rollback has already occured,
     *            and thus can not be commited
     * @exception HeuristicMixed if some of the resources associated
     *            with the transaction have been rolledback where
     *            as others have been committed
     * @exception HeuristicHazard if some of the resources associated
     *            with the transaction have an unknown status
    */
    public synchronized void commit()
        throws NotPrepared, HeuristicRollback, HeuristicMixed, HeuristicHazard
    {
        // if not completed then throw hazard
        if (_trans.complete(true) == false) {
	    // The resource stays activated: the forget() or completion call the coordinator makes
	    // after HeuristicHazard finishes the remaining work and releases the resource.
            if (_debug)
                RecoveryManager.dp("RecResource commit() -> HeuristicHazard");
            throw new HeuristicHazard();
        }
	// Deactivation comes last, after complete() has returned, so the POA object stays reachable
	// for the whole of the completion call.
	releaseMe();

        if (_debug)
            RecoveryManager.dp("RecResource commit() -> Ok");
    }


    /**
     * Called to inform resource that this transaction is
     * known to only involve this resource.  A normal commit() 
     * should be done, and if pending deactivation of
     * resource should be done.
     * <p>
     * Currently this implementation shall store the object
     * reference to the resource, and should not deactivate
     * the resource until completion method called, this 
     * is required to ensure that POA environment not go away.
     *
     * @exception HeuristicHazard if some of the resources associated
     *            with the transaction have an unknown status
    */
    public synchronized void commit_one_phase() throws HeuristicHazard
    {
        // One-phase commit drives the same completion path as commit(). Resources that are not
        // ready are kept for a later retry, and the coordinator receives HeuristicHazard.
        if (_trans.complete(true) == false) {
            if (_debug)
                RecoveryManager.dp("RecResource commit_one_phase()-> HeuristicHazard");
            throw new HeuristicHazard();
        }
	releaseMe();

        if (_debug)
            RecoveryManager.dp("RecResource commit_one_phase() -> Ok");
    }


    /**
     * Called to inform resource that this transaction is
     * not being commited.  And completes the object communication loop.
     * Normally forget() will be called after prepare() resulting in
     * either a HeuristicCommit or HeuristicMixed response.
     * <P>
     * Any deactivation of resource should be done.
    */
    public synchronized void forget()
    {
        if (_debug)
            RecoveryManager.dp("RecResource forget()");
    
        try {
            // complete(false) rolls back the remaining resources. Any failure is swallowed,
            // because forget() declares no exceptions and must still reach releaseMe().
            _trans.complete(false);
        } catch (Throwable ex) {}

	releaseMe();
    }


    /**
     * Method called to interact with this resource.
     * This method should only be called when it is desired
     * to complete a transaction this is prepared.  I.e. 
     * util such time the prepared transaction may not involve
     * this resource, and thus this resource not be activated
     * within its POA.
     * <P>
     * This method shall always throw a HeuristicHazard exception
     * since the resource can not determine this POA is valid or not.
     *
     * @exception HeuristicMixed if some of the resources associated
     *            with the transaction have been rolledback where
     *            as others have been committed
     * @exception HeuristicHazard to invoke completion operations
    */
    public synchronized Vote prepare()
       throws HeuristicMixed, HeuristicHazard
    {
	if (_debug)
	    RecoveryManager.dp("RecResource prepare() -> HeuristicHazard");

	// The resource stays activated: the coordinator then has to use the completion operations
	// instead of a vote, and the completion method it calls releases the resource.
	throw new HeuristicHazard();
    }

    void releaseMe()
    {
        // _res stays null unless recoverPrepared() handed over the activated reference. In that
        // case there is nothing to deactivate.
        if (_res != null)
	    _trans._rm._tm.deactivate(_res);
    }

    // ---------------------------------------------------------------
    /**
     * Update this transaction that a roll back has been 
     * initiated.  This method shall complete the transaction
     * and throw a HeuristicHazard if a heuristic 
     * decision has occured not to rollback the transaction
     *
     * @exception HeuristicHazard if some of the resources associated
     *            with the transaction have an unknown status
    */
    public synchronized void rollback()
	throws HeuristicCommit, HeuristicMixed, HeuristicHazard
    {
        // if not completed then throw hazard
        if (_trans.complete(false) == false) {
            if (_debug)
                RecoveryManager.dp("RecResource rollback() -> HeuristicHazard");
            throw new HeuristicHazard();
        }
	releaseMe();

        if (_debug)
            RecoveryManager.dp("RecResource rollback() -> Ok");
    }


    // ---------------------------------------------------------------
    // methods called by RecoveringTransaction
    void setRemotedObject(org.omg.CORBA.Object remObj)
    {
	// The reference is kept activated until a completion method calls releaseMe().
	_res = remObj;
    }
}
