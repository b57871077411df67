/*
 * Wraps an XAResource that takes part in recovering a transaction, passing every standard
 * XAResource call straight to the wrapped object. The _isResource flag records which constructor
 * was used and decides whether the recovery checks are asked of a ResourceXA or answered with
 * fixed defaults.
 */
package com.syrorio.jts.core;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/** Wraps either a local XAResource or a remote ResourceXA
 * taking part in the recovery of a transaction.
 */

class RecoveringXAResource implements XAResource
{
    /**
     * Set only in the constructors; the ResourceXA casts below depend on it being true only when
     * _res holds a ResourceXA.
     */
    boolean _isResource;

    XAResource _res;

    RecoveringXAResource(XAResource res)
    {
	_isResource = false;
	_res        = res;
    }

    RecoveringXAResource(ResourceXA res)
    {
	_isResource = true;
	_res        = res;
    }

    public void commit(Xid x, boolean onePhase)
	    throws XAException
    {
	_res.commit(x,onePhase);
    }

    public void end(Xid x, int flags)
	    throws XAException
    {
	_res.end(x,flags);
    }

    /**
     * A plain XAResource always counts as existing, so recovery always commits or rolls it back.
     */
    boolean existsForRecovery()
    {
	if (_isResource)
	    return ((ResourceXA)_res).existsForRecovery();
	else
	    return true;
    }

    public void forget(Xid x)
	    throws XAException
    {
	_res.forget(x);
    }

    /**
     * Null for a plain XAResource; callers check isResource() before using the IOR.
     */
    String getResourceIOR()
    {
	if (_isResource)
	    return ((ResourceXA)_res).getResourceIOR();
	else
	    return null;
    }

    public int getTransactionTimeout()
	    throws XAException
    {
	return _res.getTransactionTimeout();
    }

    boolean isLocal()
    {
	return !_isResource;
    }

    boolean isResource()
    {
	return _isResource;
    }

    public boolean isSameRM(XAResource xaRes)
	    throws XAException
    {
	return _res.isSameRM(xaRes);
    }

    public int prepare(Xid x)
	    throws XAException
    {
	return _res.prepare(x);
    }

    /**
     * A plain XAResource is always ready, so it is never deferred to a later retry.
     */
    boolean readyForRecovery()
    {
	if (_isResource)
	    return ((ResourceXA)_res).readyForRecovery();
	else
	    return true;
    }

    public Xid[] recover(int flags)
	    throws XAException
    {
	return _res.recover(flags);
    }

    public void rollback(Xid x)
	    throws XAException
    {
	_res.rollback(x);
    }

    public boolean setTransactionTimeout(int timeout)
	    throws XAException
    {
	return _res.setTransactionTimeout(timeout);
    }

    public void start(Xid x, int flags)
	    throws XAException
    {
	_res.start(x, flags);
    }

}
