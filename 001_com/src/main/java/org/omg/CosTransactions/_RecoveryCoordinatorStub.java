/*
 * Client-side proxy for a RecoveryCoordinator object. replay_completion first tries a servant in
 * the same process through the ORB delegate. Otherwise it marshals the Resource argument into a
 * request, sends it and reads back a Status. User exceptions carried in the reply are rebuilt as
 * NotPrepared, and any other repository id becomes CORBA UNKNOWN.
 */
package org.omg.CosTransactions;

/**
 * Client stub for RecoveryCoordinator. Its replay_completion operation is used to find the
 * outcome of the transaction.
 */
public class _RecoveryCoordinatorStub extends org.omg.CORBA.portable.ObjectImpl implements org.omg.CosTransactions.RecoveryCoordinator
{
    /**
     * Repository id list returned by _ids, naming the one interface this stub proxies.
     */
    private static final String[] __ids = { "IDL:omg.org/CosTransactions/RecoveryCoordinator:1.0" };

    /**
     * Find the outcome of the transaction.
     */
    public org.omg.CosTransactions.Status replay_completion(org.omg.CosTransactions.Resource resource) throws org.omg.CosTransactions.NotPrepared
    {
            // is_local only reports that the target lives in this process; the servant may still
            // be withheld, which is why a null ServantObject below falls back to marshalling.
            if (_get_delegate().is_local(this)) {
                // Call using upcalls
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("replay_completion",org.omg.CosTransactions.RecoveryCoordinatorOperations.class);
                // Without a local servant, fall through to the remote call
                if (_so != null) {
                    try {
                        org.omg.CosTransactions.RecoveryCoordinatorOperations _localServant = (org.omg.CosTransactions.RecoveryCoordinatorOperations)_so.servant;
                        return _localServant.replay_completion(resource);
                    } finally {
                        // Paired with _servant_preinvoke on every exit, including when the servant
                        // throws NotPrepared, so the local dispatch is always closed.
                        _servant_postinvoke(_so);
                    }
                }
            }
            // Call remotely
            org.omg.CORBA.portable.InputStream _in = null;
            try {
                org.omg.CORBA.portable.OutputStream _out = _request("replay_completion", true);
                org.omg.CosTransactions.ResourceHelper.write(_out,resource);
                _in = _invoke(_out);
                org.omg.CosTransactions.Status _result = org.omg.CosTransactions.StatusHelper.read(_in);
                return _result;
            } 
                catch (org.omg.CORBA.portable.ApplicationException _ax)
            {
                _in = _ax.getInputStream();
                String _id = _ax.getId();
                // The reply carries a user exception: its repository id selects the helper that
                // unmarshals it from the same stream, and ids that replay_completion does not
                // declare become UNKNOWN.
                if (_id.equals(org.omg.CosTransactions.NotPreparedHelper.id()))
                    throw org.omg.CosTransactions.NotPreparedHelper.read(_in);
                else
                    throw new org.omg.CORBA.UNKNOWN(_id);
            } 
                catch (org.omg.CORBA.portable.RemarshalException _rm)
            {
                // The ORB asked for the request to be sent again, so the whole call is repeated,
                // including the local check.
                return replay_completion(resource        );
            } 
                finally {
                _releaseReply(_in);
            }
    }

    /**
     * Get the IDs for this type
     */
    public String[] _ids()
    {
            return __ids;
    }
} // class _RecoveryCoordinatorStub
