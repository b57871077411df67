/*
 * Client-side proxy for a transactional Resource, covering prepare, commit, rollback,
 * commit_one_phase and forget. Every operation follows the same shape. If the ORB delegate reports
 * the object as local and hands out a servant, the call goes straight to the ResourceOperations
 * servant and is paired with _servant_postinvoke. Otherwise an argument-free request is sent, the
 * reply is read, and user exceptions in the reply are rebuilt from their repository ids. No state
 * is kept besides the static id list, and the stub itself does not enforce that prepare comes
 * before commit or rollback.
 */
package org.omg.CosTransactions;

/**
 * Client stub for Resource.
 */
public class _ResourceStub extends org.omg.CORBA.portable.ObjectImpl implements org.omg.CosTransactions.Resource
{
    /**
     * The single repository id reported by _ids, naming the Resource interface.
     */
    private static final String[] __ids = { "IDL:omg.org/CosTransactions/Resource:1.0" };

    /**
     * Request commit from the Resource.
     */
    public void commit() throws org.omg.CosTransactions.NotPrepared, org.omg.CosTransactions.HeuristicRollback, org.omg.CosTransactions.HeuristicMixed, org.omg.CosTransactions.HeuristicHazard
    {
            // Only a non-null ServantObject from _servant_preinvoke allows the direct call; a null
            // result drops through to the remote request below even for a local object.
            if (_get_delegate().is_local(this)) {
                // Call using upcalls
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("commit",org.omg.CosTransactions.ResourceOperations.class);
                // Without a local servant, fall through to the remote call
                if (_so != null) {
                    try {
                        // The cast relies on _servant_preinvoke having been given
                        // ResourceOperations.class as the expected servant type.
                        org.omg.CosTransactions.ResourceOperations _localServant = (org.omg.CosTransactions.ResourceOperations)_so.servant;
                        _localServant.commit();
                        // Returning here stops the remote request below from also being sent after
                        // the local commit has succeeded.
                        return;
                    } finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
            // Call remotely
            org.omg.CORBA.portable.InputStream _in = null;
            try {
                // commit takes no arguments, so the stream is sent as created; true marks that a
                // reply is expected, which is how the heuristic outcomes below can reach the
                // caller.
                org.omg.CORBA.portable.OutputStream _out = _request("commit", true);
                _in = _invoke(_out);
                return;
            } 
                catch (org.omg.CORBA.portable.ApplicationException _ax)
            {
                _in = _ax.getInputStream();
                String _id = _ax.getId();
                // Each declared exception is matched by repository id and unmarshalled from the
                // reply stream; for example, a reply whose id equals HeuristicMixedHelper.id() is
                // thrown as HeuristicMixed, while an id that none of the four helpers report is
                // wrapped in UNKNOWN.
                if (_id.equals(org.omg.CosTransactions.NotPreparedHelper.id()))
                    throw org.omg.CosTransactions.NotPreparedHelper.read(_in);
                else if (_id.equals(org.omg.CosTransactions.HeuristicRollbackHelper.id()))
                    throw org.omg.CosTransactions.HeuristicRollbackHelper.read(_in);
                else if (_id.equals(org.omg.CosTransactions.HeuristicMixedHelper.id()))
                    throw org.omg.CosTransactions.HeuristicMixedHelper.read(_in);
                else if (_id.equals(org.omg.CosTransactions.HeuristicHazardHelper.id()))
                    throw org.omg.CosTransactions.HeuristicHazardHelper.read(_in);
                else
                    throw new org.omg.CORBA.UNKNOWN(_id);
            } 
                catch (org.omg.CORBA.portable.RemarshalException _rm)
            {
                // Retries the full operation on a remarshal request; since commit is void, control
                // then passes through the finally block and the method returns normally.
                commit();
            } 
                finally {
                // Runs on every way out of the try, whether _in holds a reply, holds an
                // exception's stream, or is still null because _invoke never returned.
                _releaseReply(_in);
            }
    }

    /**
     * This operation directs the Resource to commit using a one-phase commit protocol.
     */
    public void commit_one_phase() throws org.omg.CosTransactions.HeuristicHazard
    {
            if (_get_delegate().is_local(this)) {
                // Call using upcalls
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("commit_one_phase",org.omg.CosTransactions.ResourceOperations.class);
                // Without a local servant, fall through to the remote call
                if (_so != null) {
                    try {
                        org.omg.CosTransactions.ResourceOperations _localServant = (org.omg.CosTransactions.ResourceOperations)_so.servant;
                        _localServant.commit_one_phase();
                        return;
                    } finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
            // Call remotely
            org.omg.CORBA.portable.InputStream _in = null;
            try {
                org.omg.CORBA.portable.OutputStream _out = _request("commit_one_phase", true);
                _in = _invoke(_out);
                return;
            } 
                catch (org.omg.CORBA.portable.ApplicationException _ax)
            {
                _in = _ax.getInputStream();
                String _id = _ax.getId();
                // commit_one_phase declares only HeuristicHazard, so that is the only user
                // exception mapped here; any other id in the reply becomes UNKNOWN.
                if (_id.equals(org.omg.CosTransactions.HeuristicHazardHelper.id()))
                    throw org.omg.CosTransactions.HeuristicHazardHelper.read(_in);
                else
                    throw new org.omg.CORBA.UNKNOWN(_id);
            } 
                catch (org.omg.CORBA.portable.RemarshalException _rm)
            {
                commit_one_phase();
            } 
                finally {
                _releaseReply(_in);
            }
    }

    /**
     * Forget the transaction and therefore forget the Transactional state
     * for this transaction.
     */
    public void forget()
    {
            if (_get_delegate().is_local(this)) {
                // Call using upcalls
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("forget",org.omg.CosTransactions.ResourceOperations.class);
                // Without a local servant, fall through to the remote call
                if (_so != null) {
                    try {
                        org.omg.CosTransactions.ResourceOperations _localServant = (org.omg.CosTransactions.ResourceOperations)_so.servant;
                        _localServant.forget();
                        return;
                    } finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
            // Call remotely
            org.omg.CORBA.portable.InputStream _in = null;
            try {
                org.omg.CORBA.portable.OutputStream _out = _request("forget", true);
                _in = _invoke(_out);
                return;
            } 
                catch (org.omg.CORBA.portable.ApplicationException _ax)
            {
                _in = _ax.getInputStream();
                String _id = _ax.getId();
                    // forget declares no user exceptions, so every ApplicationException is
                    // reported as UNKNOWN carrying the reply's repository id.
                    throw new org.omg.CORBA.UNKNOWN(_id);
            } 
                catch (org.omg.CORBA.portable.RemarshalException _rm)
            {
                // A retry requested by the ORB reruns forget from the start, again checking for a
                // local servant first.
                forget();
            } 
                finally {
                _releaseReply(_in);
            }
    }

    /**
     * This operation directs the Resource to "prepare" to commit.
     */
    public org.omg.CosTransactions.Vote prepare() throws org.omg.CosTransactions.HeuristicMixed, org.omg.CosTransactions.HeuristicHazard
    {
            if (_get_delegate().is_local(this)) {
                // Call using upcalls
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("prepare",org.omg.CosTransactions.ResourceOperations.class);
                // Without a local servant, fall through to the remote call
                if (_so != null) {
                    try {
                        org.omg.CosTransactions.ResourceOperations _localServant = (org.omg.CosTransactions.ResourceOperations)_so.servant;
                        // The Vote comes straight from the servant; VoteHelper and the marshalling
                        // stream are not involved on this path.
                        return _localServant.prepare();
                    } finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
            // Call remotely
            org.omg.CORBA.portable.InputStream _in = null;
            try {
                org.omg.CORBA.portable.OutputStream _out = _request("prepare", true);
                _in = _invoke(_out);
                // On the remote path the Vote is unmarshalled from the reply with VoteHelper, and
                // it must be read here, before the finally block hands the stream back to the ORB.
                org.omg.CosTransactions.Vote _result = org.omg.CosTransactions.VoteHelper.read(_in);
                return _result;
            } 
                catch (org.omg.CORBA.portable.ApplicationException _ax)
            {
                _in = _ax.getInputStream();
                String _id = _ax.getId();
                if (_id.equals(org.omg.CosTransactions.HeuristicMixedHelper.id()))
                    throw org.omg.CosTransactions.HeuristicMixedHelper.read(_in);
                else if (_id.equals(org.omg.CosTransactions.HeuristicHazardHelper.id()))
                    throw org.omg.CosTransactions.HeuristicHazardHelper.read(_in);
                else
                    throw new org.omg.CORBA.UNKNOWN(_id);
            } 
                catch (org.omg.CORBA.portable.RemarshalException _rm)
            {
                // The retried call's Vote is returned as this call's result.
                return prepare();
            } 
                finally {
                _releaseReply(_in);
            }
    }

    /**
     * Request rollback from the Resource.
     */
    public void rollback() throws org.omg.CosTransactions.HeuristicCommit, org.omg.CosTransactions.HeuristicMixed, org.omg.CosTransactions.HeuristicHazard
    {
            if (_get_delegate().is_local(this)) {
                // Call using upcalls
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("rollback",org.omg.CosTransactions.ResourceOperations.class);
                // Without a local servant, fall through to the remote call
                if (_so != null) {
                    try {
                        org.omg.CosTransactions.ResourceOperations _localServant = (org.omg.CosTransactions.ResourceOperations)_so.servant;
                        _localServant.rollback();
                        return;
                    } finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
            // Call remotely
            org.omg.CORBA.portable.InputStream _in = null;
            try {
                org.omg.CORBA.portable.OutputStream _out = _request("rollback", true);
                _in = _invoke(_out);
                return;
            } 
                catch (org.omg.CORBA.portable.ApplicationException _ax)
            {
                _in = _ax.getInputStream();
                String _id = _ax.getId();
                // rollback can report HeuristicCommit, which commit cannot, while only commit can
                // report NotPrepared; each chain of checks mirrors its method's throws clause.
                if (_id.equals(org.omg.CosTransactions.HeuristicCommitHelper.id()))
                    throw org.omg.CosTransactions.HeuristicCommitHelper.read(_in);
                else if (_id.equals(org.omg.CosTransactions.HeuristicMixedHelper.id()))
                    throw org.omg.CosTransactions.HeuristicMixedHelper.read(_in);
                else if (_id.equals(org.omg.CosTransactions.HeuristicHazardHelper.id()))
                    throw org.omg.CosTransactions.HeuristicHazardHelper.read(_in);
                else
                    throw new org.omg.CORBA.UNKNOWN(_id);
            } 
                catch (org.omg.CORBA.portable.RemarshalException _rm)
            {
                rollback();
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
            // Returns the shared static array itself rather than a copy, so a caller that alters
            // it changes the ids seen by every Resource stub.
            return __ids;
    }
} // class _ResourceStub
