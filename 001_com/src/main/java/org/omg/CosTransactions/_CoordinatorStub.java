/*
 * Client-side proxy that turns each Coordinator operation into either a direct call on a servant
 * in the same process or a request sent through the ORB. Every method follows the same pattern:
 * try the local servant first, and if the ORB refuses local dispatch, marshal the arguments,
 * invoke, and unmarshal the reply. Declared user exceptions are rebuilt from the reply stream, and
 * any other user exception becomes a CORBA UNKNOWN. The only shared state is the static
 * `coordinatorOperationsClass` cache, which every method fills on first use and then reuses.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Client stub for the Coordinator interface. Calls go straight to a local
 * servant when one is available; otherwise the request is sent remotely and
 * repeated after a RemarshalException.
 */
public class _CoordinatorStub extends ObjectImpl implements Coordinator
{
    /**
	 * IDL ids.
	 */
    private static final String _ob_ids_[] = { "IDL:omg.org/CosTransactions/Coordinator:1.0" };

    // CoordinatorOperations class, loaded on first use
    static Class coordinatorOperationsClass;

    /**
     * Returns the stub's single repository id. The ORB uses this list for type checks on the
     * reference. The shared static array itself is handed out, not a copy, so callers must not
     * change it.
     */
    public String[] _ids()
    {
        return _ob_ids_;
    }

    /**
     * Wraps `Class.forName` so it can be used inside the inline conditional expressions below. A
     * checked `ClassNotFoundException` is turned into an unchecked `NoClassDefFoundError` that
     * carries only the original message, not the cause.
     */
    static Class loadClass(String className)
    {
        try
        {
            // Resolves the class by name, so a wrong name is found only at runtime, on the first
            // local call.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Asks the coordinator for a nested transaction's Control. Only the two declared exceptions
     * can escape as user exceptions; every other application error becomes UNKNOWN.
     */
    public Control create_subtransaction()
            throws SubtransactionsUnavailable, Inactive
    {
        // Local dispatch is tried only when the reference points into this ORB. Otherwise control
        // goes straight to the remote path.
        if (_is_local())
        {
            // Loads the operations interface once and stores it in the static field shared by
            // every method. Later calls skip `loadClass`. `_servant_preinvoke` checks that the
            // servant implements this interface before handing it out.
            ServantObject servantObject = _servant_preinvoke("create_subtransaction", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            // A null result means the ORB declined local dispatch for this call. Execution then
            // falls through to the same remote path used for non-local references.
            if (servantObject != null)
            {
                try
                {
                    // The servant's own return value and exceptions pass straight to the caller,
                    // with no marshalling or exception translation.
                    return ((CoordinatorOperations) servantObject.servant).create_subtransaction();
                }
                finally
                {
                    // Must run after every successful preinvoke, even when the servant throws, so
                    // the ORB can undo whatever preinvoke set up.
                    _servant_postinvoke(servantObject);
                }
            }
        }
        // Declared outside the try so the finally block can release whichever stream was last
        // assigned: the normal reply, or the exception's stream.
        InputStream in = null;
        // This try covers request building, invocation and reply reading, so marshalling failures
        // also pass through the finally.
        try
        {
            // The `true` flag asks for a response. The operation name must match the IDL name
            // exactly, because the server dispatches on it.
            OutputStream out = _request("create_subtransaction", true);
            in = _invoke(out);
            // Reads the returned object reference from the reply body.
            return ControlHelper.read(in);
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            // The repository id in the exception identifies which user exception the server
            // raised. It is compared with each declared exception's id in turn.
            String id = ex.getId();
            // A match means the stream holds that exception's fields. The helper rebuilds the
            // exception and it is thrown unchanged.
            if (id.equals(SubtransactionsUnavailableHelper.id()))
                throw SubtransactionsUnavailableHelper.read(in);
            if (id.equals(InactiveHelper.id()))
                throw InactiveHelper.read(in);
            // Any id this operation does not declare is reported as a CORBA system exception, with
            // the id as its message.
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            // The ORB asks for the request to be rebuilt, for example after being redirected to
            // another location. The whole method runs again, including the local check. Here `in`
            // is still null, because `_invoke` threw before its result was assigned.
            return create_subtransaction();
        }
        finally
        {
            // Runs on every remote exit path: return, rethrow or retry.
            _releaseReply(in);
        }
    }

    /**
     * Gets the parent transaction's status. No user exceptions are declared, so every application
     * exception becomes UNKNOWN.
     */
    public Status get_parent_status()
    {
        if (_is_local())
        {
            ServantObject servantObject = _servant_preinvoke("get_parent_status", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            if (servantObject != null)
            {
                try
                {
                    return ((CoordinatorOperations) servantObject.servant).get_parent_status();
                }
                finally
                {
                    _servant_postinvoke(servantObject);
                }
            }
        }
        InputStream in = null;
        try
        {
            OutputStream out = _request("get_parent_status", true);
            in = _invoke(out);
            // The status comes back as an IDL enum and is decoded by its helper.
            return StatusHelper.read(in);
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            String id = ex.getId();
            // With no declared exceptions, this branch maps every user exception to UNKNOWN. The
            // reply stream is still assigned to `in` so the finally releases it.
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            // A retry repeats the full call, including local dispatch.
            return get_parent_status();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Returns this transaction's own status, following the same local-then-remote path as the
     * parent query above.
     */
    public Status get_status()
    {
        if (_is_local())
        {
            ServantObject servantObject = _servant_preinvoke("get_status", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            if (servantObject != null)
            {
                try
                {
                    return ((CoordinatorOperations) servantObject.servant).get_status();
                }
                finally
                {
                    _servant_postinvoke(servantObject);
                }
            }
        }
        InputStream in = null;
        try
        {
            OutputStream out = _request("get_status", true);
            in = _invoke(out);
            // Decoded the same way as the other status queries.
            return StatusHelper.read(in);
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            String id = ex.getId();
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            return get_status();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Gets the status of the outermost transaction that encloses this one.
     */
    public Status get_top_level_status()
    {
        if (_is_local())
        {
            ServantObject servantObject = _servant_preinvoke("get_top_level_status", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            if (servantObject != null)
            {
                try
                {
                    return ((CoordinatorOperations) servantObject.servant).get_top_level_status();
                }
                finally
                {
                    _servant_postinvoke(servantObject);
                }
            }
        }
        InputStream in = null;
        try
        {
            OutputStream out = _request("get_top_level_status", true);
            in = _invoke(out);
            // Uses the same enum helper as the other status queries.
            return StatusHelper.read(in);
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            String id = ex.getId();
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            return get_top_level_status();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Fetches the transaction's name as a plain string. No arguments are written to the request.
     */
    public String get_transaction_name()
    {
        if (_is_local())
        {
            ServantObject servantObject = _servant_preinvoke("get_transaction_name", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            if (servantObject != null)
            {
                try
                {
                    return ((CoordinatorOperations) servantObject.servant).get_transaction_name();
                }
                finally
                {
                    _servant_postinvoke(servantObject);
                }
            }
        }
        InputStream in = null;
        try
        {
            OutputStream out = _request("get_transaction_name", true);
            in = _invoke(out);
            // Unmarshals an IDL string directly from the reply, with no helper class involved.
            return in.read_string();
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            String id = ex.getId();
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            return get_transaction_name();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Gets the transaction's propagation context. `Unavailable` is the only user exception passed
     * through as itself.
     */
    public PropagationContext get_txcontext()
            throws Unavailable
    {
        if (_is_local())
        {
            ServantObject servantObject = _servant_preinvoke("get_txcontext", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            if (servantObject != null)
            {
                try
                {
                    return ((CoordinatorOperations) servantObject.servant).get_txcontext();
                }
                finally
                {
                    _servant_postinvoke(servantObject);
                }
            }
        }
        InputStream in = null;
        try
        {
            OutputStream out = _request("get_txcontext", true);
            in = _invoke(out);
            // The context is a structured value decoded by its generated helper.
            return PropagationContextHelper.read(in);
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            String id = ex.getId();
            // `Unavailable` is checked first; all other ids fall to UNKNOWN.
            if (id.equals(UnavailableHelper.id()))
                throw UnavailableHelper.read(in);
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            return get_txcontext();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Returns a hash of the top-level transaction.
     */
    public int hash_top_level_tran()
    {
        if (_is_local())
        {
            ServantObject servantObject = _servant_preinvoke("hash_top_level_tran", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            if (servantObject != null)
            {
                try
                {
                    return ((CoordinatorOperations) servantObject.servant).hash_top_level_tran();
                }
                finally
                {
                    _servant_postinvoke(servantObject);
                }
            }
        }
        InputStream in = null;
        try
        {
            OutputStream out = _request("hash_top_level_tran", true);
            in = _invoke(out);
            // The IDL unsigned long maps to a Java int, so values above 2147483647 come back
            // negative. For example, 4294967295 reads as -1. Callers comparing hashes should treat
            // the bits, not the sign.
            return in.read_ulong();
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            String id = ex.getId();
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            return hash_top_level_tran();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Returns a hash of this transaction, using the same unsigned-to-int reading as the top-level
     * hash.
     */
    public int hash_transaction()
    {
        if (_is_local())
        {
            ServantObject servantObject = _servant_preinvoke("hash_transaction", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            if (servantObject != null)
            {
                try
                {
                    return ((CoordinatorOperations) servantObject.servant).hash_transaction();
                }
                finally
                {
                    _servant_postinvoke(servantObject);
                }
            }
        }
        InputStream in = null;
        try
        {
            OutputStream out = _request("hash_transaction", true);
            in = _invoke(out);
            // The same unsigned mapping applies: 2147483648 arrives as -2147483648.
            return in.read_ulong();
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            String id = ex.getId();
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            return hash_transaction();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Asks whether the given coordinator's transaction is an ancestor of this one. The argument
     * travels as an object reference.
     */
    public boolean is_ancestor_transaction(Coordinator coordinator)
    {
        if (_is_local())
        {
            ServantObject servantObject = _servant_preinvoke("is_ancestor_transaction", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            if (servantObject != null)
            {
                try
                {
                    // Locally, the caller's object goes to the servant as is, without marshalling.
                    return ((CoordinatorOperations) servantObject.servant).is_ancestor_transaction(coordinator);
                }
                finally
                {
                    _servant_postinvoke(servantObject);
                }
            }
        }
        InputStream in = null;
        try
        {
            OutputStream out = _request("is_ancestor_transaction", true);
            // Arguments must be written after the request is created and before `_invoke`, in IDL
            // parameter order, or the server will misread the body.
            CoordinatorHelper.write(out, coordinator);
            in = _invoke(out);
            // A single IDL boolean is the whole reply body.
            return in.read_boolean();
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            String id = ex.getId();
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            // The retry passes the same coordinator, so the argument is marshalled again into a
            // fresh request.
            return is_ancestor_transaction(coordinator);
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Asks whether the given coordinator's transaction descends from this one. The structure
     * matches the ancestor query.
     */
    public boolean is_descendant_transaction(Coordinator coordinator)
    {
        if (_is_local())
        {
            ServantObject servantObject = _servant_preinvoke("is_descendant_transaction", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            if (servantObject != null)
            {
                try
                {
                    return ((CoordinatorOperations) servantObject.servant).is_descendant_transaction(coordinator);
                }
                finally
                {
                    _servant_postinvoke(servantObject);
                }
            }
        }
        InputStream in = null;
        try
        {
            OutputStream out = _request("is_descendant_transaction", true);
            // Written as an object reference through the Coordinator helper.
            CoordinatorHelper.write(out, coordinator);
            in = _invoke(out);
            return in.read_boolean();
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            String id = ex.getId();
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            return is_descendant_transaction(coordinator);
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Asks whether the two transactions are related. It reuses the single-reference-in,
     * boolean-out pattern.
     */
    public boolean is_related_transaction(Coordinator coordinator)
    {
        if (_is_local())
        {
            ServantObject servantObject = _servant_preinvoke("is_related_transaction", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            if (servantObject != null)
            {
                try
                {
                    return ((CoordinatorOperations) servantObject.servant).is_related_transaction(coordinator);
                }
                finally
                {
                    _servant_postinvoke(servantObject);
                }
            }
        }
        InputStream in = null;
        try
        {
            OutputStream out = _request("is_related_transaction", true);
            // Same argument marshalling as the other relationship queries.
            CoordinatorHelper.write(out, coordinator);
            in = _invoke(out);
            return in.read_boolean();
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            String id = ex.getId();
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            return is_related_transaction(coordinator);
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Asks whether the given coordinator belongs to the same transaction as this one.
     */
    public boolean is_same_transaction(Coordinator coordinator)
    {
        if (_is_local())
        {
            ServantObject servantObject = _servant_preinvoke("is_same_transaction", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            if (servantObject != null)
            {
                try
                {
                    return ((CoordinatorOperations) servantObject.servant).is_same_transaction(coordinator);
                }
                finally
                {
                    _servant_postinvoke(servantObject);
                }
            }
        }
        InputStream in = null;
        try
        {
            OutputStream out = _request("is_same_transaction", true);
            // The only argument is marshalled before invocation.
            CoordinatorHelper.write(out, coordinator);
            in = _invoke(out);
            return in.read_boolean();
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            String id = ex.getId();
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            return is_same_transaction(coordinator);
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Reports whether this transaction has no parent. No arguments are sent.
     */
    public boolean is_top_level_transaction()
    {
        if (_is_local())
        {
            ServantObject servantObject = _servant_preinvoke("is_top_level_transaction", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            if (servantObject != null)
            {
                try
                {
                    return ((CoordinatorOperations) servantObject.servant).is_top_level_transaction();
                }
                finally
                {
                    _servant_postinvoke(servantObject);
                }
            }
        }
        InputStream in = null;
        try
        {
            OutputStream out = _request("is_top_level_transaction", true);
            in = _invoke(out);
            // The reply carries only the boolean.
            return in.read_boolean();
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            String id = ex.getId();
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            return is_top_level_transaction();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Registers a resource with the transaction and returns the recovery coordinator handed back.
     * Only `Inactive` passes through as a user exception.
     */
    public RecoveryCoordinator register_resource(Resource resource)
            throws Inactive
    {
        if (_is_local())
        {
            ServantObject servantObject = _servant_preinvoke("register_resource", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            if (servantObject != null)
            {
                try
                {
                    return ((CoordinatorOperations) servantObject.servant).register_resource(resource);
                }
                finally
                {
                    _servant_postinvoke(servantObject);
                }
            }
        }
        InputStream in = null;
        try
        {
            OutputStream out = _request("register_resource", true);
            // The resource reference is the only request argument.
            ResourceHelper.write(out, resource);
            in = _invoke(out);
            // The result is an object reference decoded by its helper.
            return RecoveryCoordinatorHelper.read(in);
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            String id = ex.getId();
            // An inactive transaction is reported with its own exception; anything else becomes
            // UNKNOWN.
            if (id.equals(InactiveHelper.id()))
                throw InactiveHelper.read(in);
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            return register_resource(resource);
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Registers a subtransaction-aware resource. There is no return value, so success is simply
     * normal completion of `_invoke`.
     */
    public void register_subtran_aware(SubtransactionAwareResource resource)
            throws Inactive, NotSubtransaction
    {
        if (_is_local())
        {
            ServantObject servantObject = _servant_preinvoke("register_subtran_aware", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            if (servantObject != null)
            {
                try
                {
                    ((CoordinatorOperations) servantObject.servant).register_subtran_aware(resource);
                    // The explicit return is needed. Without it, a successful local call would
                    // fall through and send the same registration remotely as well.
                    return;
                }
                finally
                {
                    _servant_postinvoke(servantObject);
                }
            }
        }
        InputStream in = null;
        try
        {
            OutputStream out = _request("register_subtran_aware", true);
            // The resource is marshalled with its own specific helper, not the general Resource
            // helper.
            SubtransactionAwareResourceHelper.write(out, resource);
            in = _invoke(out);
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            String id = ex.getId();
            if (id.equals(InactiveHelper.id()))
                throw InactiveHelper.read(in);
            if (id.equals(NotSubtransactionHelper.id()))
                throw NotSubtransactionHelper.read(in);
            // Any id other than the two declared ones becomes UNKNOWN.
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            // The retry's outcome is the method's outcome. The finally then releases the
            // still-null `in` from the abandoned attempt.
            register_subtran_aware(resource);
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Registers a synchronization object with the transaction. The two declared exceptions are
     * rebuilt from the reply.
     */
    public void register_synchronization(Synchronization synchronization)
            throws Inactive, SynchronizationUnavailable
    {
        if (_is_local())
        {
            ServantObject servantObject = _servant_preinvoke("register_synchronization", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            if (servantObject != null)
            {
                try
                {
                    ((CoordinatorOperations) servantObject.servant).register_synchronization(synchronization);
                    // Stops here after local dispatch so the registration is not also sent
                    // remotely.
                    return;
                }
                finally
                {
                    _servant_postinvoke(servantObject);
                }
            }
        }
        InputStream in = null;
        try
        {
            OutputStream out = _request("register_synchronization", true);
            // The synchronization reference is the only request argument.
            SynchronizationHelper.write(out, synchronization);
            in = _invoke(out);
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            String id = ex.getId();
            if (id.equals(InactiveHelper.id()))
                throw InactiveHelper.read(in);
            // Checked after `Inactive`. Since repository ids are distinct, the order only affects
            // which comparison runs first.
            if (id.equals(SynchronizationUnavailableHelper.id()))
                throw SynchronizationUnavailableHelper.read(in);
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            register_synchronization(synchronization);
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Marks the transaction so it can only roll back. No arguments go out and no result comes
     * back.
     */
    public void rollback_only()
            throws Inactive
    {
        if (_is_local())
        {
            ServantObject servantObject = _servant_preinvoke("rollback_only", coordinatorOperationsClass != null ? coordinatorOperationsClass
                    : (coordinatorOperationsClass = loadClass("org.omg.CosTransactions.CoordinatorOperations")));
            if (servantObject != null)
            {
                try
                {
                    ((CoordinatorOperations) servantObject.servant).rollback_only();
                    // Returns after the local call so no remote request follows.
                    return;
                }
                finally
                {
                    _servant_postinvoke(servantObject);
                }
            }
        }
        InputStream in = null;
        try
        {
            // The request still asks for a response, so the caller waits until the server finishes
            // or raises `Inactive`.
            OutputStream out = _request("rollback_only", true);
            in = _invoke(out);
        }
        catch (ApplicationException ex)
        {
            in = ex.getInputStream();
            String id = ex.getId();
            // `Inactive` is the only declared exception; every other id becomes UNKNOWN.
            if (id.equals(InactiveHelper.id()))
                throw InactiveHelper.read(in);
            throw new UNKNOWN(id);
        }
        catch (RemarshalException ex)
        {
            // As in the other void operations, the retry's completion is this call's completion.
            rollback_only();
        }
        finally
        {
            // Releases the reply, or the exception's stream, on every remote exit.
            _releaseReply(in);
        }
    }
}
