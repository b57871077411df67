package com.syrorio.jts;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CosTransactions.*;

/** Servant for JBCoordinator that passes every operation to a JBCoordinatorOperations object. */
public class JBCoordinatorPOATie extends org.omg.PortableServer.Servant
       implements JBCoordinatorOperations, org.omg.CORBA.portable.InvokeHandler
{
  /**
   * The JBCoordinator id comes first and the base Coordinator id second; _all_interfaces reports
   * this list.
   */
  private static final String[] __ids = {
    "IDL:com.syrorio/jts/JBCoordinator:1.0",
    "IDL:omg.org/CosTransactions/Coordinator:1.0"
  };

  private final JBCoordinatorOperations _impl;

  public JBCoordinatorPOATie ( JBCoordinatorOperations delegate )
  {
    // The delegate is not checked, so a null one fails only on the first call.
    _impl = delegate;
  }

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // A copy is returned so that callers cannot change the shared array.
    return __ids.clone ();
  }

  /** Unmarshals a remote call, runs it and marshals its result or its user exception. */
  public OutputStream _invoke (String $method, InputStream in, ResponseHandler $rh)
  {
    OutputStream out;
    try {
      // Arguments are read from in before the call. The reply is created only after the call
      // returns, so a user exception thrown by the call gets an exception reply instead.
      switch ($method) {
        case "create_subtransaction": { Control r = create_subtransaction (); out = $rh.createReply (); ControlHelper.write (out, r); break; }
        case "get_status": { Status r = get_status (); out = $rh.createReply (); StatusHelper.write (out, r); break; }
        case "get_parent_status": { Status r = get_parent_status (); out = $rh.createReply (); StatusHelper.write (out, r); break; }
        case "get_top_level_status": { Status r = get_top_level_status (); out = $rh.createReply (); StatusHelper.write (out, r); break; }
        case "get_transaction_name": { String r = get_transaction_name (); out = $rh.createReply (); out.write_string (r); break; }
        case "get_txcontext": { PropagationContext r = get_txcontext (); out = $rh.createReply (); PropagationContextHelper.write (out, r); break; }
        // The int goes out as an IDL unsigned long, so a negative hash is read remotely as a large
        // unsigned value.
        case "hash_top_level_tran": { int r = hash_top_level_tran (); out = $rh.createReply (); out.write_ulong (r); break; }
        case "hash_transaction": { int r = hash_transaction (); out = $rh.createReply (); out.write_ulong (r); break; }
        case "is_ancestor_transaction": { boolean r = is_ancestor_transaction (CoordinatorHelper.read (in)); out = $rh.createReply (); out.write_boolean (r); break; }
        case "is_descendant_transaction": { boolean r = is_descendant_transaction (CoordinatorHelper.read (in)); out = $rh.createReply (); out.write_boolean (r); break; }
        case "is_related_transaction": { boolean r = is_related_transaction (CoordinatorHelper.read (in)); out = $rh.createReply (); out.write_boolean (r); break; }
        case "is_same_transaction": { boolean r = is_same_transaction (CoordinatorHelper.read (in)); out = $rh.createReply (); out.write_boolean (r); break; }
        case "is_top_level_transaction": { boolean r = is_top_level_transaction (); out = $rh.createReply (); out.write_boolean (r); break; }
        case "register_1PH_resource": { RecoveryCoordinator r = register_1PH_resource (ResourceHelper.read (in)); out = $rh.createReply (); RecoveryCoordinatorHelper.write (out, r); break; }
        case "register_resource": { RecoveryCoordinator r = register_resource (ResourceHelper.read (in)); out = $rh.createReply (); RecoveryCoordinatorHelper.write (out, r); break; }
        // Void operations send an empty normal reply.
        case "register_subtran_aware": register_subtran_aware (SubtransactionAwareResourceHelper.read (in)); out = $rh.createReply (); break;
        case "register_synchronization": register_synchronization (SynchronizationHelper.read (in)); out = $rh.createReply (); break;
        case "rollback_only": rollback_only (); out = $rh.createReply (); break;
        // An unknown operation name raises BAD_OPERATION. This is a system exception, not caught
        // below, so it goes back to the ORB.
        default: throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
      }
    } catch (SubtransactionsUnavailable $ex) {
      out = $rh.createExceptionReply (); SubtransactionsUnavailableHelper.write (out, $ex);
    } catch (Inactive $ex) {
      out = $rh.createExceptionReply (); InactiveHelper.write (out, $ex);
    } catch (Unavailable $ex) {
      out = $rh.createExceptionReply (); UnavailableHelper.write (out, $ex);
    } catch (NotSubtransaction $ex) {
      out = $rh.createExceptionReply (); NotSubtransactionHelper.write (out, $ex);
    } catch (SynchronizationUnavailable $ex) {
      out = $rh.createExceptionReply (); SynchronizationUnavailableHelper.write (out, $ex);
    }
    // out is always assigned here, because each case either sets it or throws.
    return out;
  }

  /**
   * Every operation passes straight to _impl with its arguments and exceptions unchanged.
   */
  public Control create_subtransaction () throws SubtransactionsUnavailable, Inactive { return _impl.create_subtransaction (); }
  public Status get_status () { return _impl.get_status (); }
  public Status get_parent_status () { return _impl.get_parent_status (); }
  public Status get_top_level_status () { return _impl.get_top_level_status (); }
  public String get_transaction_name () { return _impl.get_transaction_name (); }
  public PropagationContext get_txcontext () throws Unavailable { return _impl.get_txcontext (); }
  public int hash_top_level_tran () { return _impl.hash_top_level_tran (); }
  public int hash_transaction () { return _impl.hash_transaction (); }
  public boolean is_ancestor_transaction (Coordinator tc) { return _impl.is_ancestor_transaction (tc); }
  public boolean is_descendant_transaction (Coordinator tc) { return _impl.is_descendant_transaction (tc); }
  public boolean is_related_transaction (Coordinator tc) { return _impl.is_related_transaction (tc); }
  public boolean is_same_transaction (Coordinator tc) { return _impl.is_same_transaction (tc); }
  public boolean is_top_level_transaction () { return _impl.is_top_level_transaction (); }
  public RecoveryCoordinator register_1PH_resource (Resource r) throws Inactive { return _impl.register_1PH_resource (r); }
  public RecoveryCoordinator register_resource (Resource r) throws Inactive { return _impl.register_resource (r); }
  public void register_subtran_aware (SubtransactionAwareResource r) throws Inactive, NotSubtransaction { _impl.register_subtran_aware (r); }
  public void register_synchronization (Synchronization sync) throws Inactive, SynchronizationUnavailable { _impl.register_synchronization (sync); }
  public void rollback_only () throws Inactive { _impl.rollback_only (); }
}
