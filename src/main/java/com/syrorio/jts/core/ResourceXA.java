/*
 * Lets a CosTransactions Resource be driven through the XAResource interface, so recovery can
 * treat remote resources like XA ones. An instance either wraps a live Resource or holds an ORB
 * and an IOR string; in the second case readyForRecovery must resolve the reference before an XA
 * call can reach it. Each call ignores its Xid, forwards to the one Resource and turns CORBA and
 * heuristic exceptions into XAException codes. Scanning recover, timeouts and joining are not
 * supported.
 */
package com.syrorio.jts.core;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CosTransactions.HeuristicCommit;
import org.omg.CosTransactions.HeuristicHazard;
import org.omg.CosTransactions.HeuristicMixed;
import org.omg.CosTransactions.HeuristicRollback;
import org.omg.CosTransactions.NotPrepared;
import org.omg.CosTransactions.Resource;
import org.omg.CosTransactions.ResourceHelper;

/**
*  ResourceXA maps a CosTransactions Resource onto the XAResource interface.
*/

class ResourceXA implements XAResource
{
  /**
   * Null for an IOR-built instance until readyForRecovery resolves it.
   */
  Resource _res;
  String _ior;
  ORB    _orb;

  ResourceXA(ORB orb, String str)
  {
      _res = null;
      _ior = str;
      _orb = orb;
  }

  ResourceXA(Resource res)
  {
     _res = res;
     _ior = null;
     _orb = null;
  }

  /**
   * flag is XA's onePhase: true sends commit_one_phase, false the second-phase commit. A missing
   * object is reported as a heuristic hazard, the same code HeuristicHazard gets.
   */
  public void commit(Xid xid, boolean flag) throws XAException
  {
     try {
        if (flag)
           _res.commit_one_phase();
        else
           _res.commit();
     }  catch (OBJECT_NOT_EXIST cosex) {
        throw new XAException(XAException.XA_HEURHAZ);
     } catch (NotPrepared cosex) {
        throw new XAException(XAException.XAER_PROTO);
     } catch (HeuristicRollback cosex) {
        throw new XAException(XAException.XA_HEURRB);
     } catch (HeuristicMixed cosex) {
        throw new XAException(XAException.XA_HEURMIX);
     }  catch (HeuristicHazard cosex) {
        throw new XAException(XAException.XA_HEURHAZ);
     }
  }

  /**
   * A no-op: no call reaches the Resource.
   */
  public void end(Xid xid, int i) throws XAException {
  }

  /**
   * False both when no Resource is held yet and when the existence check throws.
   */
  boolean existsForRecovery()
  {
    if (_res != null) {
        try {
            return  !(_res._non_existent());
        } catch (Throwable ignore) { // _res does not exist
        }
    }
    return false;
  }


  public void forget(Xid xid) throws XAException
  {
    try {
         _res.forget();
     } catch (COMM_FAILURE cosex) {
        throw new XAException(XAException.XA_HEURHAZ);
     } catch (OBJECT_NOT_EXIST cosex) {
        throw new XAException(XAException.XA_HEURHAZ);
     }
  }

  Resource getResource() {
    return _res;
  }

  /**
   * An IOR-built instance returns its stored string; otherwise the reference is rendered through
   * its ORB on every call, with null on failure.
   */
  String getResourceIOR() {

    if (_ior == null) {
        try {
            return ((ObjectImpl) _res)._orb().object_to_string(_res);
        } catch (Exception ex) {
            return null;
        }
    }
    return _ior;
  }

  /**
   * Bytes of the IOR string in the platform default charset; on any failure the trace is printed
   * and null is returned.
   */
  byte[] getResourceId() {
    try {    // reasonable effort, it can fail
        return ((ObjectImpl) _res)._orb().object_to_string(_res).getBytes();
    } catch (Exception ex) {
        ex.printStackTrace();
        return null;
    }
  }

  public int getTransactionTimeout() throws XAException {
    return 0;
  }

  /**
   * Always false, so each instance counts as its own resource manager.
   */
  public boolean isSameRM(XAResource xar) throws XAException
  {
     return false;    // can't know it !
  }

  /**
   * VoteMap converts the CosTransactions vote into an XA prepare result.
   */
  public int prepare(Xid xid) throws XAException
  {
     try {
         return VoteMap.VoteToXA( _res.prepare());
     } catch (COMM_FAILURE cosex) {
        throw new XAException(XAException.XA_HEURHAZ);
     } catch (OBJECT_NOT_EXIST cosex) {
        throw new XAException(XAException.XA_HEURHAZ);
     } catch (HeuristicMixed cosex) {
        throw new XAException(XAException.XA_HEURMIX);
     }  catch (HeuristicHazard cosex) {
        throw new XAException(XAException.XA_HEURHAZ);
     }
  }

  /**
   * Resolves the stored IOR once and reports whether a Resource is now held. A communication
   * failure or a missing object leaves it null so that a later call tries again; other errors are
   * printed and also leave it null.
   */
  boolean readyForRecovery()
  {
    try {
        if (_res == null)
                _res = ResourceHelper.narrow(_orb.string_to_object(_ior));
    } catch (COMM_FAILURE cosex) {
        _res = null;                    // try next time !
    } catch (OBJECT_NOT_EXIST cosex) {  // IOR Ok, but Object gone !!
        _res = null;                    // try next time
    } catch (Throwable thr) {
        thr.printStackTrace();
    }

    return (_res != null);
  }

  /**
   * No scan is supported; the result is null, not an empty array.
   */
  public Xid[] recover(int i) throws XAException {
      return null;
   }

  public void rollback(Xid xid) throws XAException
  {
      try {
         _res.rollback();
     } catch (COMM_FAILURE cosex) {
        throw new XAException(XAException.XA_HEURHAZ);
     } catch (OBJECT_NOT_EXIST cosex) {
        throw new XAException(XAException.XA_HEURHAZ);
     } catch (HeuristicCommit cosex) {
        // A heuristic commit during rollback is reported as a heuristic hazard.
        throw new XAException(XAException.XA_HEURHAZ);
     }  catch (HeuristicMixed cosex) {
        throw new XAException(XAException.XA_HEURMIX);
     }  catch (HeuristicHazard cosex) {
        throw new XAException(XAException.XA_HEURHAZ);
     }
  }

  /**
   * Timeouts are not supported; false tells the caller the value was not set.
   */
  public boolean setTransactionTimeout(int i) throws XAException
  {
     return false;       // Cannot be done
  }

  public void start(Xid xid, int flags) throws XAException
  {
    // Joining an existing branch is refused; any other flag is accepted without a call to the
    // Resource.
    if (flags == XAResource.TMJOIN)
        throw new XAException(XAException.XAER_INVAL);
 }

}
