/*
 * Client-side proxy for a coordinator object that extends the standard CosTransactions
 * coordinator. Every operation follows the same path. If the delegate reports that the target
 * lives in this process and a servant of the operations type is available, it calls that servant
 * directly. Otherwise it marshals the arguments into a request, sends it, and unmarshals the reply
 * or a declared user exception. A RemarshalException restarts the whole operation, and every path
 * releases the reply stream in a finally block.
 */
package com.syrorio.jts;

import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.ControlHelper;
import org.omg.CosTransactions.Inactive;
import org.omg.CosTransactions.InactiveHelper;
import org.omg.CosTransactions.SubtransactionsUnavailable;
import org.omg.CosTransactions.SubtransactionsUnavailableHelper;

/** Client stub for JBCoordinator, the JB specific extension of Coordinator. */
public class _JBCoordinatorStub extends org.omg.CORBA.portable.ObjectImpl implements com.syrorio.jts.JBCoordinator
{

  /**
   * Returns the static array itself, not a copy, so every instance of this proxy shares it; the
   * ORB uses these repository ids to decide which interfaces the proxy supports.
   */
  public String[] _ids ()
  {
    return __ids;
  }

  /**
   * The most derived interface comes first and the base Coordinator id second, so a narrow to
   * either JBCoordinator or Coordinator succeeds against this proxy.
   */
  private static final String[] __ids = {
    "IDL:com.syrorio/jts/JBCoordinator:1.0", 
    "IDL:omg.org/CosTransactions/Coordinator:1.0"
  };

  /**
   * Template for every operation below: first try a direct in-process call, then fall back to a
   * remote request; SubtransactionsUnavailable and Inactive can arrive either straight from a
   * local servant or decoded from a remote reply.
   */
  public Control create_subtransaction ()
      throws SubtransactionsUnavailable, Inactive
  {
    // Starts as null so the finally block can always call _releaseReply, even when the local path
    // returns or marshalling fails before any reply arrives.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // Only when the delegate reports the object as local is the direct servant call attempted; a
      // remote object skips straight to marshalling.
      if (_get_delegate ().is_local (this))
        {
          // The servant is requested for the operations interface; a null result means no servant
          // of that type is available, and the method then continues with the remote call.
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("create_subtransaction", com.syrorio.jts.JBCoordinatorOperations.class);
          // No local servant: fall through to the remote call
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              // Any exception the servant throws propagates unchanged to the caller, because the
              // catch clauses below only handle ORB-level exceptions.
              try
                {
                  return _self.create_subtransaction ();
                }
              finally {
                // Runs even when the servant throws, so every successful preinvoke is matched by
                // exactly one postinvoke.
                _servant_postinvoke (_so);
              }
            }
        }
      // The second argument, true, asks for a reply, which this operation needs in order to return
      // the Control reference.
      org.omg.CORBA.portable.OutputStream _out = _request ("create_subtransaction", true);
      // Sends the request and blocks until a reply arrives; a declared user exception in the reply
      // surfaces as an ApplicationException instead of a normal return.
      $in = _invoke (_out);
      Control $result = ControlHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // Reassigning $in means the finally block releases the exception's reply stream rather than
      // leaving it open.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Each declared exception is matched by its repository id, and its helper decodes the body
      // from the same stream; any id not checked here becomes CORBA UNKNOWN, with the id as its
      // message.
      if (_id.equals (SubtransactionsUnavailableHelper.id ()))
        throw SubtransactionsUnavailableHelper.read ($in);
      else if (_id.equals (InactiveHelper.id ()))
        throw InactiveHelper.read ($in);
      else
        throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The ORB asks for the request to be sent again, for example after a location forward; the
      // recursive call repeats the whole sequence, including the local check, and returns its
      // result.
      return create_subtransaction (        );
    } finally {
      // Runs on every exit path; $in is still null if no reply stream was ever obtained.
      _releaseReply ($in);
    }
  } // create_subtransaction

  /**
   * No user exceptions are declared, so every ApplicationException from the server is converted to
   * CORBA UNKNOWN carrying the received repository id.
   */
  public org.omg.CosTransactions.Status get_parent_status ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("get_parent_status", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  return _self.get_parent_status ();
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("get_parent_status", true);
      $in = _invoke (_out);
      // StatusHelper decodes the enum value sent by the server into a Status instance.
      org.omg.CosTransactions.Status $result = org.omg.CosTransactions.StatusHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // The reply stream was reassigned above, so it is still released by finally even though
      // nothing more is read from it.
      throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return get_parent_status (        );
    } finally {
      _releaseReply ($in);
    }
  } // get_parent_status

  /**
   * Same local-then-remote sequence as get_parent_status, asking for the status of this
   * coordinator's own transaction.
   */
  public org.omg.CosTransactions.Status get_status ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("get_status", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  return _self.get_status ();
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("get_status", true);
      $in = _invoke (_out);
      org.omg.CosTransactions.Status $result = org.omg.CosTransactions.StatusHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return get_status (        );
    } finally {
      _releaseReply ($in);
    }
  } // get_status

  /**
   * Same sequence as get_status, but asks for the status of the outermost transaction.
   */
  public org.omg.CosTransactions.Status get_top_level_status ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("get_top_level_status", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  return _self.get_top_level_status ();
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("get_top_level_status", true);
      $in = _invoke (_out);
      org.omg.CosTransactions.Status $result = org.omg.CosTransactions.StatusHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return get_top_level_status (        );
    } finally {
      _releaseReply ($in);
    }
  } // get_top_level_status

  /**
   * Returns the server's string unchanged; like the status queries, it maps every user exception
   * to UNKNOWN.
   */
  public String get_transaction_name ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("get_transaction_name", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  return _self.get_transaction_name ();
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("get_transaction_name", true);
      $in = _invoke (_out);
      // The reply body is a single string, read with read_string.
      String $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return get_transaction_name (        );
    } finally {
      _releaseReply ($in);
    }
  } // get_transaction_name

  /**
   * Only Unavailable is declared, so it is the only user exception decoded; any other id becomes
   * UNKNOWN.
   */
  public org.omg.CosTransactions.PropagationContext get_txcontext ()
      throws org.omg.CosTransactions.Unavailable
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("get_txcontext", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  return _self.get_txcontext ();
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("get_txcontext", true);
      $in = _invoke (_out);
      // PropagationContextHelper reads the whole structure from the reply in the order the server
      // wrote it.
      org.omg.CosTransactions.PropagationContext $result = org.omg.CosTransactions.PropagationContextHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Repository ids are compared as exact strings, so a server reporting a different id for the
      // same exception ends up as UNKNOWN.
      if (_id.equals (org.omg.CosTransactions.UnavailableHelper.id ()))
        throw org.omg.CosTransactions.UnavailableHelper.read ($in);
      else
        throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return get_txcontext (        );
    } finally {
      _releaseReply ($in);
    }
  } // get_txcontext

  /**
   * The server sends an unsigned 32-bit value but Java has no unsigned int, so results of
   * 2147483648 or more come back negative; for example 4294967295 arrives as -1. Compare these
   * hashes for equality, not by ordering.
   */
  public int hash_top_level_tran ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("hash_top_level_tran", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  return _self.hash_top_level_tran ();
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("hash_top_level_tran", true);
      $in = _invoke (_out);
      // read_ulong returns the raw 32 bits as a signed int, with no range check or conversion.
      int $result = $in.read_ulong ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return hash_top_level_tran (        );
    } finally {
      _releaseReply ($in);
    }
  } // hash_top_level_tran

  /**
   * Same unsigned-to-signed mapping as hash_top_level_tran, applied to this transaction's own
   * hash.
   */
  public int hash_transaction ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("hash_transaction", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  return _self.hash_transaction ();
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("hash_transaction", true);
      $in = _invoke (_out);
      // As above, a hash of 4294967295 is returned as -1.
      int $result = $in.read_ulong ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return hash_transaction (        );
    } finally {
      _releaseReply ($in);
    }
  } // hash_transaction

  /**
   * Unlike the methods above, this sends an argument: the other coordinator reference is
   * marshalled into the request body before the request is sent.
   */
  public boolean is_ancestor_transaction (org.omg.CosTransactions.Coordinator other)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("is_ancestor_transaction", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  return _self.is_ancestor_transaction (other);
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("is_ancestor_transaction", true);
      // Arguments must be written after _request and before _invoke, because _invoke sends
      // whatever the stream holds at that point.
      org.omg.CosTransactions.CoordinatorHelper.write (_out, other);
      $in = _invoke (_out);
      boolean $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry passes the same other reference, so it is marshalled again into a fresh request.
      return is_ancestor_transaction (other        );
    } finally {
      _releaseReply ($in);
    }
  } // is_ancestor_transaction

  /**
   * Same argument-marshalling sequence as is_ancestor_transaction, returning the server's boolean
   * answer.
   */
  public boolean is_descendant_transaction (org.omg.CosTransactions.Coordinator other)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("is_descendant_transaction", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  return _self.is_descendant_transaction (other);
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("is_descendant_transaction", true);
      org.omg.CosTransactions.CoordinatorHelper.write (_out, other);
      $in = _invoke (_out);
      boolean $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return is_descendant_transaction (other        );
    } finally {
      _releaseReply ($in);
    }
  } // is_descendant_transaction

  /**
   * Same sequence again; only the operation name sent to the server differs.
   */
  public boolean is_related_transaction (org.omg.CosTransactions.Coordinator other)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("is_related_transaction", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  return _self.is_related_transaction (other);
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("is_related_transaction", true);
      org.omg.CosTransactions.CoordinatorHelper.write (_out, other);
      $in = _invoke (_out);
      boolean $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return is_related_transaction (other        );
    } finally {
      _releaseReply ($in);
    }
  } // is_related_transaction

  /**
   * Same sequence; the local path hands other straight to the servant without marshalling it.
   */
  public boolean is_same_transaction (org.omg.CosTransactions.Coordinator other)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("is_same_transaction", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  return _self.is_same_transaction (other);
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("is_same_transaction", true);
      org.omg.CosTransactions.CoordinatorHelper.write (_out, other);
      $in = _invoke (_out);
      boolean $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return is_same_transaction (other        );
    } finally {
      _releaseReply ($in);
    }
  } // is_same_transaction

  /**
   * Takes no argument, so the request body is empty and only the boolean reply is read.
   */
  public boolean is_top_level_transaction ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("is_top_level_transaction", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  return _self.is_top_level_transaction ();
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("is_top_level_transaction", true);
      $in = _invoke (_out);
      boolean $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return is_top_level_transaction (        );
    } finally {
      _releaseReply ($in);
    }
  } // is_top_level_transaction

  /**
   * The resource reference is written into the request and a RecoveryCoordinator reference is read
   * back; Inactive is the only user exception decoded.
   */
  public org.omg.CosTransactions.RecoveryCoordinator register_1PH_resource (org.omg.CosTransactions.Resource one_ph_res)
      throws org.omg.CosTransactions.Inactive
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("register_1PH_resource", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  return _self.register_1PH_resource (one_ph_res);
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("register_1PH_resource", true);
      // The resource is marshalled as an object reference, so the server receives a reference to
      // it, not its state.
      org.omg.CosTransactions.ResourceHelper.write (_out, one_ph_res);
      $in = _invoke (_out);
      org.omg.CosTransactions.RecoveryCoordinator $result = org.omg.CosTransactions.RecoveryCoordinatorHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (org.omg.CosTransactions.InactiveHelper.id ()))
        throw org.omg.CosTransactions.InactiveHelper.read ($in);
      else
        throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return register_1PH_resource (one_ph_res        );
    } finally {
      _releaseReply ($in);
    }
  } // register_1PH_resource

  /**
   * Same sequence as register_1PH_resource, under the operation name register_resource.
   */
  public org.omg.CosTransactions.RecoveryCoordinator register_resource (org.omg.CosTransactions.Resource res)
      throws org.omg.CosTransactions.Inactive
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("register_resource", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  return _self.register_resource (res);
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("register_resource", true);
      org.omg.CosTransactions.ResourceHelper.write (_out, res);
      $in = _invoke (_out);
      // RecoveryCoordinatorHelper reads an object reference from the reply, which the caller
      // receives as the result.
      org.omg.CosTransactions.RecoveryCoordinator $result = org.omg.CosTransactions.RecoveryCoordinatorHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (org.omg.CosTransactions.InactiveHelper.id ()))
        throw org.omg.CosTransactions.InactiveHelper.read ($in);
      else
        throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return register_resource (res        );
    } finally {
      _releaseReply ($in);
    }
  } // register_resource

  /**
   * Returns nothing, but a reply is still requested and waited for, so Inactive or
   * NotSubtransaction from the server reach the caller.
   */
  public void register_subtran_aware (org.omg.CosTransactions.SubtransactionAwareResource r)
      throws org.omg.CosTransactions.Inactive, org.omg.CosTransactions.NotSubtransaction
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("register_subtran_aware", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  // The explicit return stops execution from falling through to the remote request
                  // after a successful local call.
                  _self.register_subtran_aware (r);
                  return;
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("register_subtran_aware", true);
      org.omg.CosTransactions.SubtransactionAwareResourceHelper.write (_out, r);
      // The reply has no body to read, but $in is still kept so finally releases it.
      $in = _invoke (_out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Two exception ids are checked in turn, Inactive and then NotSubtransaction; anything else
      // becomes UNKNOWN.
      if (_id.equals (org.omg.CosTransactions.InactiveHelper.id ()))
        throw org.omg.CosTransactions.InactiveHelper.read ($in);
      else if (_id.equals (org.omg.CosTransactions.NotSubtransactionHelper.id ()))
        throw org.omg.CosTransactions.NotSubtransactionHelper.read ($in);
      else
        throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // No return is needed here: after the retry completes, the finally block runs and the method
      // ends.
      register_subtran_aware (r        );
    } finally {
      _releaseReply ($in);
    }
  } // register_subtran_aware

  /**
   * Same void sequence as register_subtran_aware, declaring Inactive and
   * SynchronizationUnavailable as the user exceptions.
   */
  public void register_synchronization (org.omg.CosTransactions.Synchronization sync)
      throws org.omg.CosTransactions.Inactive, org.omg.CosTransactions.SynchronizationUnavailable
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("register_synchronization", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  _self.register_synchronization (sync);
                  return;
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("register_synchronization", true);
      // The Synchronization reference is the only argument, written before the request is sent.
      org.omg.CosTransactions.SynchronizationHelper.write (_out, sync);
      $in = _invoke (_out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Inactive is checked first, then SynchronizationUnavailable; each helper decodes its body
      // from the reassigned reply stream.
      if (_id.equals (org.omg.CosTransactions.InactiveHelper.id ()))
        throw org.omg.CosTransactions.InactiveHelper.read ($in);
      else if (_id.equals (org.omg.CosTransactions.SynchronizationUnavailableHelper.id ()))
        throw org.omg.CosTransactions.SynchronizationUnavailableHelper.read ($in);
      else
        throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      register_synchronization (sync        );
    } finally {
      _releaseReply ($in);
    }
  } // register_synchronization

  /**
   * Takes no arguments and returns nothing; the call still waits for the reply, so an Inactive
   * exception from the server reaches the caller.
   */
  public void rollback_only ()
      throws org.omg.CosTransactions.Inactive
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      if (_get_delegate ().is_local (this))
        {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("rollback_only", com.syrorio.jts.JBCoordinatorOperations.class);
          if (_so != null)
            {
              com.syrorio.jts.JBCoordinatorOperations _self = (com.syrorio.jts.JBCoordinatorOperations) _so.servant;
              try
                {
                  _self.rollback_only ();
                  return;
                }
              finally {
                _servant_postinvoke (_so);
              }
            }
        }
      org.omg.CORBA.portable.OutputStream _out = _request ("rollback_only", true);
      // The request body is empty; waiting for this reply is what confirms the server accepted the
      // request.
      $in = _invoke (_out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (org.omg.CosTransactions.InactiveHelper.id ()))
        throw org.omg.CosTransactions.InactiveHelper.read ($in);
      else
        throw new org.omg.CORBA.UNKNOWN (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry repeats the full local-then-remote sequence; afterwards control falls through to
      // finally and the method ends.
      rollback_only (        );
    } finally {
      _releaseReply ($in);
    }
  } // rollback_only

} // class _JBCoordinatorStub
