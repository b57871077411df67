/*
 * Client-side proxy that forwards each CosTransactions Current operation either directly to a
 * servant in the same process or as a request through the ORB. Every operation follows one
 * pattern. If _is_local() is true, it asks _servant_preinvoke for a servant typed by the
 * CurrentOperations class, which is loaded once and kept in the shared static _opsClass; it calls
 * that servant and then releases it with _servant_postinvoke. If no servant comes back, or the
 * object is remote, it writes the arguments into _request, sends them with _invoke and reads the
 * reply. Declared user exceptions are matched by repository id and rethrown; any other id becomes
 * UNKNOWN, and a RemarshalException makes the operation call itself again.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ObjectImpl;

public class _CurrentStub
        extends ObjectImpl
        implements Current
{

    /**
     * Repository ids this reference reports, with the Current interface first and then the base
     * CORBA Current id it also answers to.
     */
    private static final String[] __ids = {
        "IDL:omg.org/CosTransactions/Current:1.0",
        "IDL:omg.org/CORBA/Current:1.0"};

    public String[] _ids()
    {
        // Returns the shared static array itself, not a copy, so a caller that writes into it
        // changes the ids every instance reports.
        return __ids;
    }

    public void begin()
                throws org.omg.CosTransactions.SubtransactionsUnavailable
    {
        // Locality is checked once at entry; a local reference can still fall through to the
        // remote path below when _servant_preinvoke returns no servant.
        boolean is_local = _is_local();
        final org.omg.CORBA.portable.ServantObject _so;
        org.omg.CORBA.portable.InputStream _is = null;
        try {
            if(is_local)
            {
                // The CurrentOperations class is loaded on the first local call from any operation
                // and cached in _opsClass; the servant object that comes back is then cast to it.
                _so =
                    _servant_preinvoke("begin", _opsClass != null ? _opsClass : (_opsClass = loadClass("org.omg.CosTransactions.CurrentOperations")));
                // a null servant means the call has to go through the ORB
                if (_so != null)
                {
                    CurrentOperations _self = (CurrentOperations)_so.servant;
                    // The servant must be released even if begin throws, which is why postinvoke
                    // sits in its own finally block inside this branch.
                    try
                    {
                        _self.begin();
                    } finally {
                        _servant_postinvoke(_so);
                    }
                    // Returning here still runs the outer finally, where _is is null because this
                    // path never obtained a reply stream.
                    return;
                }
            }
            // Passing true asks the ORB for a reply; begin returns nothing, but
            // SubtransactionsUnavailable can only reach the client inside a reply.
            org.omg.CORBA.portable.OutputStream _os = _request("begin", true);
            _is = _invoke(_os);
        }
        catch(org.omg.CORBA.portable.ApplicationException _ex)
        {
            // The exception's stream is stored in _is so that the outer finally releases it after
            // the Helper has read the exception body from it.
            _is = _ex.getInputStream();
            final String _id = _ex.getId();
            // Only the declared user exception is decoded; any other repository id is raised as a
            // CORBA UNKNOWN system exception with that id as its message.
            if(_id.equals(SubtransactionsUnavailableHelper.id()))
            {
                throw SubtransactionsUnavailableHelper.read(_is);
            } else
            {
                throw new UNKNOWN(_id);
            }
        }
        catch(org.omg.CORBA.portable.RemarshalException _rm)
        {
            // The ORB has asked for the request to be sent again. The retry is a plain recursive
            // call with the same state, so each repeated remarshal adds another stack frame.
            begin();
        }
        finally
        {
            _releaseReply(_is);
        }
    }

    /**
     * Shared by all instances and all operations; it stays null until some operation first takes
     * the local path.
     */
    static Class  _opsClass;
    static Class loadClass(final String klass)
    {
        try
        {
            // The one-argument Class.forName resolves the name through the class loader that
            // defined _CurrentStub.
            return Class.forName(klass);
        }
        catch(final ClassNotFoundException e)
        {
            // The checked lookup failure is rethrown as an Error with the same message, so none of
            // the operations has to declare ClassNotFoundException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void commit(final boolean arg0)
                throws org.omg.CosTransactions.NoTransaction, org.omg.CosTransactions.HeuristicMixed, org.omg.CosTransactions.HeuristicHazard
    {
        boolean is_local = _is_local();
        final org.omg.CORBA.portable.ServantObject _so;
        org.omg.CORBA.portable.InputStream _is = null;
        try {
            if(is_local)
            {
                // Same lazy lookup as begin, sharing the one cached _opsClass value.
                _so =
                    _servant_preinvoke("commit", _opsClass != null ? _opsClass : (_opsClass = loadClass("org.omg.CosTransactions.CurrentOperations")));
                if (_so != null)
                {
                    CurrentOperations _self = (CurrentOperations)_so.servant;
                    try
                    {
                        _self.commit(arg0);
                    } finally {
                        _servant_postinvoke(_so);
                    }
                    return;
                }
            }
            final org.omg.CORBA.portable.OutputStream _os = _request("commit", true);
            // The boolean is the whole request body. It must be written after _request creates the
            // stream and before _invoke sends it.
            _os.write_boolean(arg0);
            _is = _invoke(_os);
        }
        catch(org.omg.CORBA.portable.ApplicationException _ex)
        {
            _is = _ex.getInputStream();
            final String _id = _ex.getId();
            // The three declared exceptions are tried in turn. Each matching branch throws, so at
            // most one Helper reads from the stream, and an id matching none of them ends in
            // UNKNOWN.
            if(_id.equals(NoTransactionHelper.id()))
            {
                throw NoTransactionHelper.read(_is);
            }
            if(_id.equals(HeuristicMixedHelper.id()))
            {
                throw HeuristicMixedHelper.read(_is);
            }
            if(_id.equals(HeuristicHazardHelper.id()))
            {
                throw HeuristicHazardHelper.read(_is);
            } else
            {
                throw new UNKNOWN(_id);
            }
        }
        catch(org.omg.CORBA.portable.RemarshalException _rm)
        {
            // The retry reuses arg0 unchanged, so the resent request has the same body.
            commit(arg0);
        }
        finally
        {
            _releaseReply(_is);
        }
    }

    public org.omg.CosTransactions.Control get_control()
    {
        boolean is_local = _is_local();
        final org.omg.CORBA.portable.ServantObject _so;
        org.omg.CORBA.portable.InputStream _is = null;
        try {
            if(is_local)
            {
                _so =
                    _servant_preinvoke("get_control", _opsClass != null ? _opsClass : (_opsClass = loadClass("org.omg.CosTransactions.CurrentOperations")));
                if (_so != null)
                {
                    CurrentOperations _self = (CurrentOperations)_so.servant;
                    org.omg.CosTransactions.Control control1;
                    try
                    {
                        // The result is captured inside the try so postinvoke runs before it is
                        // returned, even though the value comes from the servant.
                        control1 = _self.get_control();
                    }
                    finally
                    {
                        _servant_postinvoke(_so);
                    }
                    return control1;
                }
            }
            final org.omg.CORBA.portable.OutputStream _os = _request("get_control", true);
            _is = _invoke(_os);
            // The reply body is a single object reference decoded by ControlHelper. Copying it
            // into control1 changes nothing.
            final org.omg.CosTransactions.Control control = ControlHelper.read(_is);
            org.omg.CosTransactions.Control control1 = control;
            return control1;
        }
        catch(org.omg.CORBA.portable.ApplicationException _ex)
        {
            _is = _ex.getInputStream();
            final String _id = _ex.getId();
            // get_control declares no user exceptions, so every ApplicationException, whatever its
            // id, is reported as UNKNOWN.
            throw new UNKNOWN(_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _rm)
        {
            // The result of the retried call is returned as this call's result.
            return get_control();
        }
        finally
        {
            _releaseReply(_is);
        }
    }

    public org.omg.CosTransactions.Status get_status()
    {
        boolean is_local = _is_local();
        final org.omg.CORBA.portable.ServantObject _so;
        org.omg.CORBA.portable.InputStream _is = null;
        try {
            if(is_local)
            {
                _so =
                    _servant_preinvoke("get_status", _opsClass != null ? _opsClass : (_opsClass = loadClass("org.omg.CosTransactions.CurrentOperations")));
                if (_so != null)
                {
                    CurrentOperations _self = (CurrentOperations)_so.servant;
                    org.omg.CosTransactions.Status status1;
                    try
                    {
                        status1 = _self.get_status();
                    }
                    finally
                    {
                        _servant_postinvoke(_so);
                    }
                    return status1;
                }
            }
            final org.omg.CORBA.portable.OutputStream _os = _request("get_status", true);
            _is = _invoke(_os);
            // StatusHelper decodes the enum value that makes up the whole reply.
            final org.omg.CosTransactions.Status status = StatusHelper.read(_is);
            org.omg.CosTransactions.Status status1 = status;
            return status1;
        }
        catch(org.omg.CORBA.portable.ApplicationException _ex)
        {
            _is = _ex.getInputStream();
            final String _id = _ex.getId();
            // As in get_control, no user exception is expected, so any id maps to UNKNOWN.
            throw new UNKNOWN(_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _rm)
        {
            return get_status();
        }
        finally
        {
            _releaseReply(_is);
        }
    }

    public int get_timeout()
    {
        boolean is_local = _is_local();
        final org.omg.CORBA.portable.ServantObject _so;
        org.omg.CORBA.portable.InputStream _is = null;
        try {
            if(is_local)
            {
                _so =
                    _servant_preinvoke("get_timeout", _opsClass != null ? _opsClass : (_opsClass = loadClass("org.omg.CosTransactions.CurrentOperations")));
                if (_so != null)
                {
                    CurrentOperations _self = (CurrentOperations)_so.servant;
                    int timeout;
                    try
                    {
                        // The servant's int is returned unchanged, so the local path never goes
                        // through the unsigned conversion that the remote read does.
                        timeout = _self.get_timeout();
                    }
                    finally
                    {
                        _servant_postinvoke(_so);
                    }
                    return timeout;
                }
            }
            final org.omg.CORBA.portable.OutputStream _os = _request("get_timeout", true);
            _is = _invoke(_os);
            // The IDL unsigned long is read into a signed Java int. A wire value above 2147483647
            // comes out negative; for example, 4294967295 reads as -1.
            final int i = _is.read_ulong();
            int j = i;
            return j;
        }
        catch(org.omg.CORBA.portable.ApplicationException _ex)
        {
            _is = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new UNKNOWN(_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _rm)
        {
            return get_timeout();
        }
        finally
        {
            _releaseReply(_is);
        }
    }

    public String get_transaction_name()
    {
        boolean is_local = _is_local();
        final org.omg.CORBA.portable.ServantObject _so;
        org.omg.CORBA.portable.InputStream _is = null;
        try {
            if(is_local)
            {
                _so =
                    _servant_preinvoke("get_transaction_name", _opsClass != null ? _opsClass : (_opsClass = loadClass("org.omg.CosTransactions.CurrentOperations")));
                if (_so != null)
                {
                    CurrentOperations _self = (CurrentOperations)_so.servant;
                    String s1;
                    try
                    {
                        s1 = _self.get_transaction_name();
                    }
                    finally
                    {
                        _servant_postinvoke(_so);
                    }
                    return s1;
                }
            }
            final org.omg.CORBA.portable.OutputStream _os = _request("get_transaction_name", true);
            _is = _invoke(_os);
            // The name arrives as an IDL string, read directly from the reply with no Helper.
            final String s = _is.read_string();
            String s2 = s;
            return s2;
        }
        catch(org.omg.CORBA.portable.ApplicationException _ex)
        {
            _is = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new UNKNOWN(_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _rm)
        {
            // The retry again goes through the locality check, so a remarshal can switch the call
            // to the local path.
            return get_transaction_name();
        }
        finally
        {
            _releaseReply(_is);
        }
    }

    public void resume(final org.omg.CosTransactions.Control arg0)
                throws org.omg.CosTransactions.InvalidControl
    {
        boolean is_local = _is_local();
        final org.omg.CORBA.portable.ServantObject _so;
        org.omg.CORBA.portable.InputStream _is = null;
        try {
            if(is_local)
            {
                _so =
                    _servant_preinvoke("resume", _opsClass != null ? _opsClass : (_opsClass = loadClass("org.omg.CosTransactions.CurrentOperations")));
                if (_so != null)
                {
                    CurrentOperations _self = (CurrentOperations)_so.servant;
                    try
                    {
                        _self.resume(arg0);
                    } finally {
                        _servant_postinvoke(_so);
                    }
                    return;
                }
            }
            final org.omg.CORBA.portable.OutputStream _os = _request("resume", true);
            // The Control is written as an object reference by ControlHelper, the same encoding
            // that get_control and suspend read back.
            ControlHelper.write(_os, arg0);
            _is = _invoke(_os);
        }
        catch(org.omg.CORBA.portable.ApplicationException _ex)
        {
            _is = _ex.getInputStream();
            final String _id = _ex.getId();
            // InvalidControl is the only user exception resume decodes; any other id becomes
            // UNKNOWN.
            if(_id.equals(InvalidControlHelper.id()))
            {
                throw InvalidControlHelper.read(_is);
            } else
            {
                throw new UNKNOWN(_id);
            }
        }
        catch(org.omg.CORBA.portable.RemarshalException _rm)
        {
            resume(arg0);
        }
        finally
        {
            _releaseReply(_is);
        }
    }

    public void rollback()
                throws org.omg.CosTransactions.NoTransaction
    {
        boolean is_local = _is_local();
        final org.omg.CORBA.portable.ServantObject _so;
        org.omg.CORBA.portable.InputStream _is = null;
        try {
            if(is_local)
            {
                _so =
                    _servant_preinvoke("rollback", _opsClass != null ? _opsClass : (_opsClass = loadClass("org.omg.CosTransactions.CurrentOperations")));
                if (_so != null)
                {
                    CurrentOperations _self = (CurrentOperations)_so.servant;
                    try
                    {
                        _self.rollback();
                    } finally {
                        _servant_postinvoke(_so);
                    }
                    return;
                }
            }
            final org.omg.CORBA.portable.OutputStream _os = _request("rollback", true);
            // rollback sends no arguments, and its reply carries no result, only a possible
            // exception.
            _is = _invoke(_os);
        }
        catch(org.omg.CORBA.portable.ApplicationException _ex)
        {
            _is = _ex.getInputStream();
            final String _id = _ex.getId();
            // NoTransaction is decoded with its Helper; every other id becomes UNKNOWN.
            if(_id.equals(NoTransactionHelper.id()))
            {
                throw NoTransactionHelper.read(_is);
            } else
            {
                throw new UNKNOWN(_id);
            }
        }
        catch(org.omg.CORBA.portable.RemarshalException _rm)
        {
            rollback();
        }
        finally
        {
            _releaseReply(_is);
        }
    }

    public void rollback_only()
                throws org.omg.CosTransactions.NoTransaction
    {
        boolean is_local = _is_local();
        final org.omg.CORBA.portable.ServantObject _so;
        org.omg.CORBA.portable.InputStream _is = null;
        try {
            if(is_local)
            {
                _so =
                    _servant_preinvoke("rollback_only", _opsClass != null ? _opsClass : (_opsClass = loadClass("org.omg.CosTransactions.CurrentOperations")));
                if (_so != null)
                {
                    CurrentOperations _self = (CurrentOperations)_so.servant;
                    try
                    {
                        _self.rollback_only();
                    } finally {
                        _servant_postinvoke(_so);
                    }
                    return;
                }
            }
            final org.omg.CORBA.portable.OutputStream _os = _request("rollback_only", true);
            _is = _invoke(_os);
        }
        catch(org.omg.CORBA.portable.ApplicationException _ex)
        {
            _is = _ex.getInputStream();
            final String _id = _ex.getId();
            // Same single-exception mapping as rollback, with NoTransaction the only id decoded.
            if(_id.equals(NoTransactionHelper.id()))
            {
                throw NoTransactionHelper.read(_is);
            } else
            {
                throw new UNKNOWN(_id);
            }
        }
        catch(org.omg.CORBA.portable.RemarshalException _rm)
        {
            rollback_only();
        }
        finally
        {
            _releaseReply(_is);
        }
    }

    public void set_timeout(final int arg0)
    {
        boolean is_local = _is_local();
        final org.omg.CORBA.portable.ServantObject _so;
        org.omg.CORBA.portable.InputStream _is = null;
        try {
            if(is_local)
            {
                _so =
                    _servant_preinvoke("set_timeout", _opsClass != null ? _opsClass : (_opsClass = loadClass("org.omg.CosTransactions.CurrentOperations")));
                if (_so != null)
                {
                    CurrentOperations _self = (CurrentOperations)_so.servant;
                    try
                    {
                        // Locally, the int goes to the servant as is, negative values included;
                        // only the remote path reinterprets it as unsigned.
                        _self.set_timeout(arg0);
                    } finally {
                        _servant_postinvoke(_so);
                    }
                    return;
                }
            }
            final org.omg.CORBA.portable.OutputStream _os = _request("set_timeout", true);
            // The Java int is written as an IDL unsigned long, so a negative argument is sent as
            // its two's-complement bits; for example, -1 arrives as 4294967295.
            _os.write_ulong(arg0);
            _is = _invoke(_os);
        }
        catch(org.omg.CORBA.portable.ApplicationException _ex)
        {
            _is = _ex.getInputStream();
            final String _id = _ex.getId();
            // set_timeout declares no user exceptions, so any id from the server is reported as
            // UNKNOWN.
            throw new UNKNOWN(_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _rm)
        {
            set_timeout(arg0);
        }
        finally
        {
            _releaseReply(_is);
        }
    }

    public org.omg.CosTransactions.Control suspend()
    {
        boolean is_local = _is_local();
        final org.omg.CORBA.portable.ServantObject _so;
        org.omg.CORBA.portable.InputStream _is = null;
        try {
            if(is_local)
            {
                _so =
                    _servant_preinvoke("suspend", _opsClass != null ? _opsClass : (_opsClass = loadClass("org.omg.CosTransactions.CurrentOperations")));
                if (_so != null)
                {
                    CurrentOperations _self = (CurrentOperations)_so.servant;
                    org.omg.CosTransactions.Control control1;
                    try
                    {
                        control1 = _self.suspend();
                    }
                    finally
                    {
                        _servant_postinvoke(_so);
                    }
                    return control1;
                }
            }
            // No arguments are written, so the request carries only the operation name.
            final org.omg.CORBA.portable.OutputStream _os = _request("suspend", true);
            _is = _invoke(_os);
            // The returned Control is decoded the same way as in get_control; whatever the server
            // sends is passed to the caller unchanged.
            final org.omg.CosTransactions.Control control = ControlHelper.read(_is);
            org.omg.CosTransactions.Control control1 = control;
            return control1;
        }
        catch(org.omg.CORBA.portable.ApplicationException _ex)
        {
            _is = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new UNKNOWN(_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _rm)
        {
            // A remarshal repeats the whole call, and its result is returned as this call's
            // result.
            return suspend();
        }
        finally
        {
            _releaseReply(_is);
        }
    }

}
